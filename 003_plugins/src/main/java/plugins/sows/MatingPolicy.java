package plugins.sows;

import dk.ku.life.iph.mlhmp.api.ArrayProbabilityProvider;
import dk.ku.life.iph.mlhmp.api.ProbabilityProvider;

/**
 * Parameters of one mating option. Parities index the parity arrays at parity-1, so parity must be
 * 1 to 16. Mating attempts index rematingEffect, so lastMating must be at most 5.
 */
public class MatingPolicy implements SowModelElement {
    //Parameters
    float pigletEffect;
    float[] parityEffectOfFailure={0.887f, 0.893f, 0.909f, 0.917f, 0.916f, 0.890f, 0.904f, 0.844f, 0.80f,0.80f,0.80f,0.80f,0.80f,0.80f,0.80f,0.80f};
    float[] rematingEffect={-0.f,-0.03f,-0.06f,-0.09f,-0.12f};
    float wsiEffect=0.2224f;
    float basicConceptionRate;
    int lastMating;
    float price;
    Boar boar;  //A boar on this mating option. Used for effects and price.

    /** Create a mating policy from initial values
     *
     * @param pigletEffect
     * @param conceptionRate
     * @param lastMating 
     * @param price 
     */
    public MatingPolicy(float pigletEffect, float conceptionRate, int lastMating, float price) {
        this.pigletEffect=pigletEffect;
        basicConceptionRate=conceptionRate;
        this.lastMating=lastMating;
        this.price=price;
        this.boar=new Boar(0,1,0,"Default boar");
    }

    /** Create a mating policy from an old mating policy with a new number of maximum matings
     *
     * @param mp
     * @param lastMating
     */
    public MatingPolicy(MatingPolicy mp, int lastMating) {
        this.pigletEffect=mp.pigletEffect;
        this.basicConceptionRate=mp.basicConceptionRate;
        this.lastMating=lastMating;
        this.price=mp.price;
        this.boar = mp.getBoar();
        // These arrays and the boar are shared by reference, not copied. Editing parameters on
        // either policy changes both.
        this.parityEffectOfFailure=mp.parityEffectOfFailure;
        this.rematingEffect=mp.rematingEffect;
    }

    public void setBasicConceptionRate(float rate) {
        basicConceptionRate=rate;
    }

    /** 
     * Copy the relative parity effects of conception rate from the given array
     */
    public void setAdjustmentFactors(float [] factors) {
        // factors needs at least 16 entries. Entries beyond that are ignored.
        for (int i=0;i<parityEffectOfFailure.length;i++) parityEffectOfFailure[i]=factors[i];
    }

    public int getLastMating() {
        return lastMating;
    }

    //Accessory functions
    public ProbabilityProvider getTransition(int parity, float survivalRate) {
        float[] probs = new float[3];
        float failureRate=1.0f;
        for (int i=0; i<lastMating; i++) {
            // Attempt i fails with 1 - rate*parity effect*boar effect - rematingEffect[i], and the
            // product is the chance that every attempt fails. Example: rate 0.9, parity 1 (0.887),
            // boar effect 1 gives 0.2017 for the first attempt and 0.2317 for the second, so two
            // attempts give 0.0467.
            failureRate*=1-basicConceptionRate*parityEffectOfFailure[parity-1]*boar.getconceptionEffect()-rematingEffect[i];
        }
        // Three outcomes: pregnant and surviving, all attempts failed and surviving, and dead.
        // They sum to 1.
        probs[0]=(1-failureRate)*survivalRate;
        probs[1]=failureRate*survivalRate;
        probs[2]=1-survivalRate;
        ProbabilityProvider pp = new ArrayProbabilityProvider(probs);
        return pp;
    }


    /** Adjust basic conception rate using WSI
     *
     * @param wsi
     * @param parity
     * @return
     */
    float adjustBasicConceptionRate(float wsi, int parity) {
        // Logit of the rate. The rate must lie strictly between 0 and 1, or the log gives an
        // infinite or NaN value.
        float y=(float)Math.log(basicConceptionRate/(1.0f-basicConceptionRate));
        // A wsi of 0 returns the unadjusted rate. Example: rate 0.5 gives logit 0, and wsi 1 gives
        // y=0.2224 and a rate of about 0.555.
        y=y+wsiEffect*wsi;
        return (float)(1/(Math.exp(-y)+1));
    }

    float getConceptionProbability(int parity) {
        return getConceptionProbability(0,parity);
    }

    /**
     * Get the conception probability given the model's parameter values and the arguments 
     *
     * @param wsi
     * @param parity
     * @return
     */
    float getConceptionProbability(float wsi, int parity) {
        float failureRate=1.0f;
        for (int i=0; i<lastMating; i++) {
            failureRate*=1-adjustBasicConceptionRate(wsi,parity)*parityEffectOfFailure[parity-1]*boar.getconceptionEffect()-rematingEffect[i];
        }
        return 1-failureRate;
    }

    float getPigletEffect() {
        return pigletEffect;
    }


    /**
     * Get the number of days it takes on average before the sow becomes pregnant at this mating 
     *
     * @param parity
     * @return
     */
    public float getTime(int parity) {
        float tr=basicConceptionRate*parityEffectOfFailure[parity-1]*boar.getconceptionEffect();
        float sum=0f;
        float ic=1f;
        float prob=0f;
        for (int i=0; i<lastMating; i++) {
            float redtr=tr+rematingEffect[i];
            // Attempt i happens on day i*21+6, that is day 6, 27, 48 and so on. ic is the chance
            // that all earlier attempts failed. The result is the expected day given conception,
            // and it is NaN when lastMating is 0 or no attempt can succeed.
            sum+=ic*redtr*(i*21+6);
            prob+=ic*redtr;
            ic*=1.0f-redtr;
        }
        return sum/prob;
    }

    /**
     * Get the number of days it takes on average before the sow becomes pregnant at this mating 
     *
     * @param parity
     * @return
     */
    public float getTime(float wsi, int parity) {
        float tr=adjustBasicConceptionRate(wsi, parity)*parityEffectOfFailure[parity-1]*boar.getconceptionEffect();
        float sum=0f;
        float ic=1f;
        float prob=0f;
        for (int i=0; i<lastMating; i++) {
            float redtr=tr+rematingEffect[i];
            sum+=ic*redtr*(i*21+6);
            prob+=ic*redtr;
            ic*=1.0f-redtr;
        }
        return sum/prob;
    }

    /**
     * Get the mating price on average for this mating (using the conception rate of the parameter values) 
     *
     * @param parity
     * @return
     */
    public float getPrice(int parity) {
        float tr=basicConceptionRate*parityEffectOfFailure[parity-1]*boar.getconceptionEffect();
        float numberOfMatings=0f;
        float ic=1f;
        float sum=0f;
        float prob=0f;
        for (int i=0; i<lastMating; i++) {
            float redtr=tr+rematingEffect[i];
            // Expected number of matings given conception, weighted the same way as the days in
            // getTime.
            sum+=ic*redtr*(i+1);
            prob+=ic*redtr;
            ic*=1.0f-redtr;
        }
        numberOfMatings=sum/prob;
        // A fixed price, plus the boar's price effect for each expected mating.
        return price+boar.getMatingPriceEffect()*numberOfMatings;
    }

    /**
     * Get the mating price on average for this mating.
     *
     * @param wsi 
     * @param parity
     */
    float getPrice(float wsi, int parity) {
        float tr=adjustBasicConceptionRate(wsi,parity)*parityEffectOfFailure[parity-1]*boar.getconceptionEffect();
        float numberOfMatings=0f;
        float ic=1f;
        float sum=0f;
        float prob=0f;
        for (int i=0; i<lastMating; i++) {
            float redtr=tr+rematingEffect[i];
            sum+=ic*redtr*(i+1);
            prob+=ic*redtr;
            ic*=1.0f-redtr;
        }
        numberOfMatings=sum/prob;
        return price+boar.getMatingPriceEffect()*numberOfMatings;
    }

    public void setBoar(Boar newBoar) {
        boar=newBoar;
    }

    public Boar getBoar() {
        return boar;
    }

    //From SowModelElement
    public String toString() {
        return "Mating policy";
    }

    public void editParameters() {
        SowModelElementEditor smee=new SowModelElementEditor(null, toString(),true, this, getWidth());
        smee.setVisible(true);
    }

    public SowModelElement getObject() {
        return this;
    }

    public String[] getParameterNames() {
        // The layout is rate, price, 16 parity effects, 5 remating effects and the WSI effect, 24
        // entries in all. The order must match getFloatParameterValues and setParameterValues.
        int number=parityEffectOfFailure.length+3+rematingEffect.length;
        String [] na=new String[number];
        na[0]="Basic conception rate";
        na[1]="Fixed price of mating";
        for (int i=0;i<parityEffectOfFailure.length;i++) na[i+2]=("Relative parity effect of conception rate, parity "+(i+1));
        for (int i=0;i<rematingEffect.length;i++) na[i+2+parityEffectOfFailure.length]=("Effect of remating "+i+" on conception rate");
        na[number-1]="Logistic effect of WSI";
        return na;
    }

    public float[] getFloatParameterValues() {
        int number=parityEffectOfFailure.length+3+rematingEffect.length;
        float [] na=new float[number];
        na[0]=basicConceptionRate;
        na[1]=price;
        for (int i=0;i<parityEffectOfFailure.length;i++) na[i+2]=parityEffectOfFailure[i];
        for (int i=0;i<rematingEffect.length;i++) na[i+2+parityEffectOfFailure.length]=rematingEffect[i];
        na[number-1]=wsiEffect;
        return na;
    }

    public void setParameterValues(float [] values) {
        basicConceptionRate=values[0];
        price=values[1];
        for (int i=0;i<parityEffectOfFailure.length;i++) parityEffectOfFailure[i]=values[i+2];
        for (int i=0;i<rematingEffect.length;i++) rematingEffect[i]=values[i+2+parityEffectOfFailure.length];
        // The WSI effect is read from the last slot, so values must have exactly the length
        // produced by getFloatParameterValues.
        wsiEffect=values[values.length-1];
    }

    public int getWidth() {
        return 500;
    }



}
