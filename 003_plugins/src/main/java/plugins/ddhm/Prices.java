/*
 * Holds the editable prices and costs for the dairy model: seventeen values that the (Frame, int)
 * constructor labels and fills with defaults, plus two fixed constants returned directly. Getters
 * read fixed positions in the inherited parameter list, so labels, defaults and indexes must stay
 * in the same order. Some raw values are private and are only exposed in derived form: the annual
 * interest rate as a monthly rate, and the four veterinary costs through a choice made by
 * lactation stage.
 */
package plugins.ddhm;

import UserInterface.DefaultVisibleObject;

import java.awt.Frame;
import java.util.Vector;

public class Prices extends DefaultVisibleObject {

    public Prices(Frame Parent) {
        super(Parent);
    }
    
    public Prices(Frame Parent, String[] DisplayNames,
			Vector DefaultValues, String ComponentName, int defaultValuePresent) {
		super(Parent, DisplayNames, DefaultValues, ComponentName,
				defaultValuePresent);
	}

    public Prices(Frame Parent, int defaultValuePresent) 	
    {
		this(Parent, new String[] { 
				"Carrier price (€/kg)", 
				"Fat price (€/kg)", 
				"Protein price (€/kg)",
				"Bull calf price (€/kg)",
				"Fresh grass price (€/kg DM)",
                "Grass silage price (€/kg DM)",
				"Maize silage price (€/kg DM)",
				"Concentrate price (€/kg DM)",
				"Annual interest rate (%)",
				"Veterinary costs - month 1 (€/month)",
                "Veterinary costs - month 2-4 (€/month)",
				"Veterinary costs - 1st dry month (€/month)",
				"Veterinary costs - other months (€/month)",
				"Total costs of fixed assets (€/month)",	
				"Slaughter price (€/kg)",	
                "Replacement-heifer price (€)",
                "Monthly AI price (€)"}, new Vector(),
				"Prices and Costs", defaultValuePresent);
		// The values are added in label order, index 0 for the carrier price through index 16 for
		// the AI price, because each getter below reads one fixed index.
		Vector parms = new Vector();
        parms.add(new Float(-0.032));
                
        parms.add(new Float(2.845));
		parms.add(new Float(7.495));
		parms.add(new Float(2.5));

        parms.add(new Float(0.0716));
		parms.add(new Float(0.1035));
		parms.add(new Float(0.1219));
		parms.add(new Float(0.1625));
		
		parms.add(new Float(5));

		parms.add(new Float(40));
		parms.add(new Float(10));
		parms.add(new Float(15));
		parms.add(new Float(5));
		
		parms.add(new Float(115));
		
		parms.add(new Float(1.75));
        parms.add(new Float(1500));
		parms.add(new Float(25));
        
		this.setParameterValues(parms);
	}

    
    
    public float getCarrierPrice() {
        return (Float) parameterValues.get(0);
    }
    
    public float getFatPrice() {
        return (Float) parameterValues.get(1);
    }

    public float getProteinPrice() {
        return (Float) parameterValues.get(2);
    }
    
    public float getBullCalfPricePrice() {
        return (Float) parameterValues.get(3);
    }

    /**
     * Returns a fixed value that is not among the seventeen parameter values, so it cannot be
     * changed through the parameter list.
     */
    public float getHeiferCalfValueDifference() {
        return 40;
    }
    
    /**
     * Also a fixed constant outside the parameter list, like the heifer calf value difference.
     */
    public float getCalfFeedingCosts() {
        return 4.5f;
    }
    
    
    public float getFreshGrassPrice() {
        return (Float) parameterValues.get(4);
    }
    
    public float getGrassSilagePrice() {
        return (Float) parameterValues.get(5);
    }
    
    public float getMaizeSilagePrice() {
        return (Float) parameterValues.get(6);
    }
    
    public float getConcentratePrice() {
        return (Float) parameterValues.get(7);
    }
    
    private float getAnnualInterestRate() {
        return (Float) parameterValues.get(8);
    }
    
    /**
     * Divides by 12 with no scaling from percent, so the result keeps the stored unit; the default
     * 5 gives about 0.4167.
     */
    public float getMonthlyInterestRate() {
    	return (float) (getAnnualInterestRate() / 12.0f);
    	
    }
    
    
    /**
     * The four veterinary cost getters are private; callers reach them only through
     * getVeterinaryCosts, which picks one by stage.
     */
    private float getVeterinaryCostsMonth1() {
        return (Float) parameterValues.get(9);
    }
    
    private float getVeterinaryCostsMonth2To4() {
        return (Float) parameterValues.get(10);
    }
    
    private float getVeterinaryCostsFirstDryMonth() {
        return (Float) parameterValues.get(11);
    }
    
    private float getVeterinaryCostsOtherMonths() {
        return (Float) parameterValues.get(12);
    }
    
    /**
     * Stage 1 and stages 2-4 are checked before the dry month. Otherwise stage presentMonthsOpen +
     * 8 is the first dry month; for example, 3 months open makes stage 11 the first dry month.
     * Every other stage uses the other-months cost.
     */
    public float getVeterinaryCosts(int presentMonthsOpen, int lactationStage) {
    	
    	float monthlyVeterinaryCosts;
    	
    	// With the defaults and presentMonthsOpen 2, stage 1 costs 40, stage 3 costs 10, stage 10
    	// is the first dry month at 15, and stage 12 costs 5.
    	if (lactationStage == 1) 
    		monthlyVeterinaryCosts = this.getVeterinaryCostsMonth1();
    	else if ((lactationStage == 2) || (lactationStage == 3)|| (lactationStage == 4) )
    		monthlyVeterinaryCosts = this.getVeterinaryCostsMonth2To4();
    	else if (lactationStage == presentMonthsOpen + 8)
    		monthlyVeterinaryCosts = this.getVeterinaryCostsFirstDryMonth();
    	else 
    		monthlyVeterinaryCosts = this.getVeterinaryCostsOtherMonths();
    	
    	return monthlyVeterinaryCosts;
    }
    
    public float getMonthlyCostsFixedAssets() {
        return (Float) parameterValues.get(13);
    }
    
    /**
     * Reads index 14, the slot labelled as the slaughter price.
     */
    public float getCarcassPrice() {
        return (Float) parameterValues.get(14);
    }

    public float getReplacementHeiferPrice() {
        return (Float) parameterValues.get(15);
    }
    
    public float getMonthlyAIPrice() {
        return (Float) parameterValues.get(16);
    }

}
