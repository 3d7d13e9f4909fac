package plugins.sows;

public class Feeding implements SowModelElement{
     
    float  goldFoder, // Daily feed intake, mating period
           dragtig1,  // Feed intake for week 1-4
           dragtig2,  // Feed intake for week 5-12
           dragtig3,  // Feed intake for week 13-16
           dragtig4, // Feed intake for the last days of pregnancy
           prGris3,   // Feed intake for piglet in week 3
           prGris4,   // Feed intake for piglet in week 4
           prGris5,   // Feed intake for piglet in week 5
           c0,        // Coef: constant
           c1,        // Coef: parity
           c2,        // Coef: parity squared
           c3,        // Coef: piglets
           c4,        // Coef: piglets squared
           c5,        // Coef: weight gain
           c6;        // Coef: weaning age


    /** Creates a new instance of Feeding */
    public Feeding(float gf, float dr1, float dr2, float dr3, float dr4, float pg3, float pg4, float pg5) {
    goldFoder = gf;
    dragtig1 = dr1;
    dragtig2 = dr2;
    dragtig3 = dr3;
    dragtig4 = dr4;
    prGris3 = pg3;
    prGris4 = pg4;
    prGris5  = pg5;
    // The regression coefficients are not taken from constructor arguments. They change only
    // through setParameterValues.
    c0 = 2.192f;
    c1 = 0.297f;
    c2 = -0.022f;
    c3 = 0.224f;
    c4 = -0.008f;
    c5 = -0.007f;
    c6  = 0.015f;
  }

  float getDieFoder(int daysbeforeweaning, int parity) {
    return(4.0f);
  }

  public float getDieFoder(float daysbeforeweaning, float parity) {
    return(4.0f);
  }

  /**
   * The bracketed daily intake is multiplied by 7 * daysbeforecleaning. With default coefficients,
   * parity 1, daysbeforecleaning 1 and the other inputs 0, the bracket is 2.192 + 0.297 - 0.022 +
   * 0.105 = 2.572, giving 18.004.
   */
  public float getDiefoder(int parity,
						   float daysbeforeweaning,
						   float daysbeforecleaning,
						   float gainduringlactation) {
    return((c0 + c1*parity + c2*parity*parity +
			c3*daysbeforeweaning + c4*daysbeforeweaning*daysbeforeweaning +
			c5*gainduringlactation +
			c6*daysbeforecleaning*7.0f)*7.0f*daysbeforecleaning);
  }

  /**
   * The week 3 intake always counts. dpc above 3.5 adds week 4 and above 4.5 adds week 5, so dpc 4
   * gives prGris3 + prGris4. dpi does not affect the result.
   */
  public float getPigletFoder(float dpi, float dpc) {
    float Pigletfeeding = prGris3;
	float newdpc = dpc;
    if (newdpc > 3.5) Pigletfeeding += prGris4; 
    if (newdpc > 4.5) Pigletfeeding += prGris5;
    return(Pigletfeeding);
  }

  public float getDragtigFoder() {
    // The daily rates are weighted by days: 28, 56 and 28 days, then 3 for the last period. With
    // all rates at 1 the total is 115.
    return(dragtig1*4.0f*7.0f + dragtig2*8.0f*7.0f + dragtig3*4.0f*7.0f + dragtig4*3.0f);
  }

  public float getGoldFoder(MatingPolicy mp, int parity) {
    // The daily mating-period intake is multiplied by mp.getTime(parity).
    return(mp.getTime(parity)*goldFoder);
  }

    public String toString() { return "Feeding"; }
    
    public void editParameters() {
        SowModelElementEditor smee = new SowModelElementEditor(null, toString(),true, this, getWidth());
        smee.setVisible(true);
    }
    
    public SowModelElement getObject() { return this;}
    
    public String[] getParameterNames() {
        String [] na = { "Daily feed intake, mating period",
        "Daily feed intage, pregnancy, week 1-4",
        "Daily feed intage, pregnancy, week 5-12",
        "Daily feed intage, pregnancy, week 13-16",
        "Daily feed intage, pregnancy, last days",
        "Piglet feed intake per piglet, 3rd week",
        "Piglet feed intake per piglet, 4th week",
        "Piglet feed intake per piglet, 5th week",
        "Ad libitum feed intake, constant term [c0]",
        "Ad libitum feed intake, regression on parity [c1]",
        "Ad libitum feed intake, regression on squared parity [c2]",
        "Ad libitum feed intake, regression on piglets [c3]",
        "Ad libitum feed intake, regression on squared piglets [c4]",
        "Ad libitum feed intake, regression on weight gain [c5]",
        "Ad libitum feed intake, regression on weaning age [c6]"};
        return na;
    }
    
    
    public float[] getFloatParameterValues() {
        float[] va = {goldFoder,
                      dragtig1,  // Feed intake for week 1-4
                      dragtig2,  // Feed intake for week 5-12
                      dragtig3,  // Feed intake for week 13-16
                      dragtig4, // Feed intake for the last days of pregnancy
                      prGris3,   // Feed intake for piglet in week 3
                      prGris4,   // Feed intake for piglet in week 4
                      prGris5,   // Feed intake for piglet in week 5
                      c0,        // Coef: constant
                      c1,        // Coef: parity
                      c2,        // Coef: parity squared
                      c3,        // Coef: piglets
                      c4,        // Coef: piglets squared
                      c5,        // Coef: weight gain
                      c6};        // Coef: weaning age
        return va;
    }
    
    /**
     * va must hold 15 values. Indices 0 to 14 follow the order of getParameterNames and
     * getFloatParameterValues.
     */
    public void setParameterValues(float[] va) {
        goldFoder = va[0];
        dragtig1 = va[1];  // Feed intake for week 1-4
        dragtig2 = va[2];  // Feed intake for week 5-12
        dragtig3 = va[3];  // Feed intake for week 13-16
        dragtig4 = va[4]; // Feed intake for the last days of pregnancy
        prGris3 = va[5];   // Feed intake for piglet in week 3
        prGris4 = va[6];   // Feed intake for piglet in week 4
        prGris5 = va[7];   // Feed intake for piglet in week 5
        c0 = va[8];        // Coef: constant
        c1 = va[9];        // Coef: parity
        c2 = va[10];        // Coef: parity squared
        c3 = va[11];        // Coef: piglets
        c4 = va[12];        // Coef: piglets squared
        c5 = va[13];        // Coef: weight gain
        c6 = va[14];
    }
    
    /**
     * Get the width of the editor
     * @return width
     */
    public int getWidth() {
        return 520;
    }
    
}
