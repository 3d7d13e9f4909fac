/*
 * Holds per-parity sow weights and stage-wise retention rates, and derives the rates from
 * quadratic logit coefficients. For each of 14 parities, calculateProbabilities takes the smallest
 * logit of a coefficient row over values 0 to 19 and turns it into a drop-out probability q. It
 * then splits q between stage 0 and stage 2, storing the stage-0 share in the previous parity's
 * row. getSurvivalRate undoes that offset and caps parity at 14. The editor methods flatten
 * weights followed by three coefficients per parity, and setParameterValues reads the same layout
 * back before recomputing the rates.
 */
package plugins.sows;

/**
  * Sow properties: weights and retention rates by parity.
  */
public class Sow implements SowModelElement {
    /**
     * Indexed by parity minus one, as getWeight shows; its length also sets how many weight
     * parameters the editor sees.
     */
    float[] weight;
    // Setting up default retention rates
    float[][] marginalSurvivalRates={
        {.902f,    1f, 0.976f},
        {.904f,    1f, 0.976f},
        {.904f,    1f, 0.976f},
        {.904f,    1f, 0.976f},
        {.904f,    1f, 0.976f},
        {.683f,    1f, 0.921f},
        {.683f,    1f, 0.921f},
        {.683f,    1f, 0.921f},
        {.683f,    1f, 0.921f},
        {.683f,    1f, 0.921f},
        {.683f,    1f, 0.921f},
        {.683f,    1f, 0.921f},
        {.683f,    1f, 0.921f},
        {.683f,    1f, 0.921f}
    };
    float beta1=-1.996f;
    float[] beta2_5 = {2.687f, -0.598f, 0.019f};
    float[] beta6 = {2.324f, -0.370f, 0.012f};
    /**
     * Logit coefficients per row (constant, linear, square term); calculateProbabilities and the
     * editor methods read only as many rows as marginalSurvivalRates has.
     */
    float[][] betas={
        {-3.7202f, 0f, 0f},
        {-2.6485f, 0f, 0f},
        {-0.3372f, -0.3665f, 0.0137f},
        {2.6208f, -.5334f, .0137f},
        {2.6208f, -.5334f, .0137f},
        {2.6208f, -.5334f, .0137f},  // 5
        {2.0149f, -.4676f, .0137f},
        {2.0149f, -.4676f, .0137f},
        {2.0149f, -.4676f, .0137f},
        {2.0149f, -.4676f, .0137f},
        {2.0149f, -.4676f, .0137f},  // 10
        {2.0149f, -.4676f, .0137f},
        {2.0149f, -.4676f, .0137f},
        {2.0149f, -.4676f, .0137f},
        {2.0149f, -.4676f, .0137f},
        {2.0149f, -.4676f, .0137f}  // 15
    };    
    /**
     * Filled by calculateProbabilities with the value of i that gave each row's smallest logit.
     */
    int[] minParity=new int[15];
    int minParity2_5;
    int minParity6;
    float[] gamma = new float[2];
    
    public Sow(float[] we) {
        weight=we;
        calculateProbabilities();
    }
    
    public void calculateProbabilities() {
            // 500 is a start value that the first computed logit replaces; on ties the lower i is
            // kept.
            float logit=500;
            for(int p=0;p<14;p++) {                
                minParity[p]=0;
                logit=500;
                for(int i=0;i<20;i++) {
                    // Scanning i from 0 to 19 finds the minimum of this quadratic, which by the
                    // logistic transform gives the lowest drop-out probability for the row.
                    float value=betas[p][0]+betas[p][1]*i+betas[p][2]*i*i;
                    if (value<logit) {
                        logit=value;
                        minParity[p]=i;
                    }
                }
                // For p>0 the stage-0 drop-out d below is the smaller root of d²-5d+4q=0, so
                // (1-d)(1-d/4)=1-q; e.g. q=0.1 gives d≈0.081, stage rates 0.919 and 0.980, product
                // 0.900.
                float q=(float)Math.exp(logit)/(1+(float)Math.exp(logit));
                System.out.println("q = "+q);
                // Create survival rates for the three stages
                if(p==0) {
                    marginalSurvivalRates[p][1]=1;
                    // Parity 1 only has the stage 2 drop-out; row {-3.7202,0,0} gives logit
                    // -3.7202, q≈0.024 and a rate of about 0.976.
                    marginalSurvivalRates[p][2]=1-q;
                } else {
                    // The stage 0 rate of parity p is stored with the previous parity
                    marginalSurvivalRates[p-1][0]=1-(-5f/4f+(float)Math.sqrt(25./16.-1.*q))/(-2)/(1f/4f);
                    // Stage 1 never has a drop-out risk.
                    marginalSurvivalRates[p][1]=1;
                    // Stage 2 from the stage 0 rate set just above from the same q
                    marginalSurvivalRates[p][2]=1-(1-marginalSurvivalRates[p-1][0])*.25f;
                }
            }
    }
    
    public void setWeight(float[] we) {
        weight=we;
    }
    
    /**
     * calculateProbabilities writes into whichever table is held here, and its row count sets how
     * many coefficient rows the editor methods expose.
     */
    public void setSurvivalRates(float[][] svr) {
        marginalSurvivalRates=svr;
    }
    
    public float getWeight(int parity) {
        return weight[parity-1];
    }
    
    public float getSurvivalRate(int parity, int stage) {
        // Parities above 14 reuse the parity-14 rates. Stage 0 of parity P is read from row P-2,
        // which the loop pass for row P-1 filled, so stages 0 and 2 of a parity share one q.
        int correctedParity=parity;
        if (correctedParity>14) correctedParity=14;
        float sr;
        if(correctedParity==1) {
            // In the first parity only the last stage has a drop-out risk
            if (stage<2) {
                sr=1;
            } else {
                sr=marginalSurvivalRates[correctedParity-1][stage];
            }
        } else {
            // Stage 0 rates of later parities are stored with the previous parity
            if (stage==0) {
                sr=marginalSurvivalRates[correctedParity-2][stage];
            } else {
                sr=marginalSurvivalRates[correctedParity-1][stage];
            }
        }        
        return sr;
    }
    
    public String toString() {
        return "Sow properties";
    }
    
    public void editParameters() {
        SowModelElementEditor smee = new SowModelElementEditor(null,toString(),true,this,getWidth());
        smee.setVisible(true);
    }
    
    public SowModelElement getObject() {
        return this;
    }
    
    public String[] getParameterNames() {
        // The layout is all weights, then three coefficients per rate row, in the same order as
        // getFloatParameterValues and setParameterValues, so index weight.length+3*row+j always
        // refers to betas[row][j].
        int number=weight.length+marginalSurvivalRates.length*3;
        String[] pn=new String[number];
        for(int i=0 ; i<weight.length ; i++) {
            pn[i] = "Sow weight, parity "+(i+1);
        }
        int i=0;
        String[] stages = {"constant [beta_0]","litter size effect [beta_1]","square of litter size [beta_2]"};
        for(int parity=0 ; parity<marginalSurvivalRates.length ; parity++) {
            for(int j=0 ; j<3 ; j++) {
                i=weight.length+parity*3+j;
                pn[i] = "Drop-out, parity "+(parity+1)+", "+stages[j];
            }
        }
        return pn;
    }
    
    public float[] getFloatParameterValues() {
        int number=weight.length+marginalSurvivalRates.length*3;
        float[] pn=new float[number];
        for(int i=0 ; i<weight.length ; i++) {
            pn[i] = weight[i];
        }
        int i=0;
        for(int parity=0 ; parity<marginalSurvivalRates.length ; parity++) {
            for(int j=0 ; j<3 ; j++) {
                i=weight.length+parity*3+j;
                pn[i] = betas[parity][j];
            }
        }
        return pn;
    }
    
    public void setParameterValues(float[] va) {
        int c=0;
        for(int i=0 ; i<weight.length ; i++) {
            weight[i]=va[c];
            c++;
        }
        for(int i=0 ; i<marginalSurvivalRates.length ; i++) {
            for(int j=0; j<3 ; j++) {
                betas[i][j]=va[c];
                c++;
            }
        }
        // Recomputing here makes edited coefficients take effect on the rates at once.
        calculateProbabilities();
    }
    
    public int getWidth() {
        return 520;
    }
    
}
