package dk.ku.life.iph.mlhmp.plugins.sows;

/**
 * Class to hold the data structures necessary to handle
 * the data for a sow.
 * 
 */
class Sow implements SowModelElement {

    /**
     * A constructor for sow data.
     *
     * @param we Weights for the different parities
     *
     */
    public Sow(float[] we) {
        // The array is kept, not copied, so setParameterValues later writes into the caller's
        // array.
        weight = we;
        calculateProbabilities();
    }

    /**
     * Rebuilds the survival rates for parity rows 0 to 13 from the quadratics in betas. Row 13
     * column 0 is never written here, so it keeps its table value.
     */
    public void calculateProbabilities() {
        float logit = 500;
        for (int p = 0; p < 14; p++) {
            minParity[p] = 0;
            logit = 500;
            // Finds the minimum of beta0 + beta1*i + beta2*i*i over i from 0 to 19. The strict
            // comparison keeps the smallest i on ties. 500 only serves as a starting value.
            for (int i = 0; i < 20; i++) {
                float tmp = (betas[p][0] + betas[p][1] * i + betas[p][2] * i * i);
                if (tmp < logit) {
                    logit = tmp;
                    minParity[p] = i;
                }
            }
            // Logistic transform of the minimum. For row 0, beta0 = -3.7202 gives q of about
            // 0.024, so the stage 2 rate is about 0.976.
            float q = (float) Math.exp(logit) / (1 + (float) Math.exp(logit));
            System.out.println("q = " + q);
            if (p == 0) {
                marginalSurvivalRates[p][1] = 1;
                marginalSurvivalRates[p][2] = 1 - q;
            } else {
                // Sets the previous row's stage 0 rate. As q runs from 0 to 1, this rate goes from
                // 1 down to 0; for example, q = 0.5 gives about 0.562.
                marginalSurvivalRates[p - 1][0] = 1 - (-1.25f + (float) Math.sqrt(1.5625 - 1 * q)) / (-2) / 0.25f;
                marginalSurvivalRates[p][1] = 1;
                // Stage 2 of this row loses a quarter of the stage 0 drop-out set just above from
                // the same q, so the two stages together lose q.
                marginalSurvivalRates[p][2] = 1 - (1 - marginalSurvivalRates[p - 1][0]) * 0.25f;
            }
        }
    }

    /**
     * Modifies the array of sow weights.
     *
     * @param we An array of sow weights at different parities.
     *
     */
    public void setWeight(float[] we) {
        weight = we;
    }

    /**
     * Modifies the array of sow survival rates.
     *
     * @param svr An array of sow survival rates at different parities and
     * lifecycle stages. lifecycle stages are according to the states above,
     * parities are according to the measure a state vector represents.
     *
     */
    public void setSurvivalRates(float[][] svr) {
        // calculateProbabilities writes rows 0 to 13, so the array needs at least 14 rows of 3.
        // Its row count also sets how many beta triplets are named, exported and read back.
        marginalSurvivalRates = svr;
    }

    /**
     * Gives the total weight of a sow.
     *
     * @param parity Indicates parity.
     *
     */
    public float getWeight(int parity) {
        // Parity is counted from 1, so weight[0] holds parity 1.
        return weight[parity - 1];
    }

    /**
     * Gives the current survival rate of a sow.
     *
     * @param parity Indicates parity.
     * @param stage may be 0 (never died), 1 (gave birth) or 2 (piglets
     * disappeared). values larger than 2 are illegal (wrong state number
     * passed).
     *
     * @return The relative proportion of sows not having died or having gotten rid
     * of the piglets gets returned. Parity above 14 is moved to 14, since only one
     * parameterset is used for these sows. If stage=0, gives the survival rate from last
     * litter and up to give birth.
     * 
     */
    public float getSurvivalRate(int parity, int stage) {
        // Parity must be at least 1. Lower values index outside the table.
        float sr;
        int correctedParity = parity;
        // Parities above 14 share the last row.
        if (correctedParity >14) {
            correctedParity = 14;
        }
        if (correctedParity == 1) {
            // Gilts are assumed to be alive, and having enough food, to
            // give birth, when they are introduced to a pen with a boar
            if (stage < 2)
                sr = 1;
            else
                sr = marginalSurvivalRates[correctedParity - 1][stage];
        } else {
            // From parity 2 on, stage 0 is read from the row of the previous parity.
            if (stage == 0) {
                // Go back 1 parity if lifestage is 0, to get
                // rate from last parity up to give birth
                sr = marginalSurvivalRates[correctedParity - 2][stage];
            } else {
                sr = marginalSurvivalRates[correctedParity - 1][stage];
            }
        }
        return sr;
    }

    /**
     * Returns the name of the set of properties
     */
    public String toString() {
        return "Sow properties";
    }

    /**
     * Editing the parameters is not done here
     */
    public void editParameters() {

    }

    public SowModelElement getObject() {
        return this;
    }

    /**
     * Gives the names of the parameters
     */
    public String[] getParameterNames() {
        String[] pn;
        // First gather the parameters to make up names for
        int number = weight.length + marginalSurvivalRates.length * 3;
        pn = new String[number];
        // First the weights
        for (int i = 0; i < weight.length; i++) {
            pn[i] = "Sow weight, parity " + (i + 1);
        }
        int c = 0;
        String[] stages = new String[]{"constant [beta_0]", "litter size effect [beta_1]", "square of litter size [beta_2]"};
        // Only as many beta rows as marginalSurvivalRates has rows get names, so the last two rows
        // of betas stay out of the list.
        for (int parity = 0; parity < marginalSurvivalRates.length; parity++)
            for (int i = 0; i < 3; i++) {
                c = weight.length + parity * 3 + i;
                pn[c] = "Drop-out, parity " + (parity + 1) + ", " + stages[i];
            }
        return pn;
    }

    /**
     * Gives the values of the parameters
     */
    public float[] getParameterValues() {
        float[] pn;
        int number = weight.length + marginalSurvivalRates.length * 3;
        pn = new float[number];
        // First the weights
        for (int i = 0; i < weight.length; i++) {
            pn[i] = weight[i];
        }
        int c = 0;
        // This uses the same row count as getParameterNames, so names and values line up by
        // position.
        for (int parity = 0; parity < marginalSurvivalRates.length; parity++)
            for (int i = 0; i < 3; i++) {
                c = weight.length + parity * 3 + i;
                pn[c] = betas[parity][i];
            }

        return pn;
    }

    /**
     * Takes a set of float values and updates the parameters
     */
    public void setParameterValues(float[] va) {
        // va must hold at least weight.length values plus three per survival-rate row, in the
        // order of getParameterValues. Extra values are ignored.
        int c = 0;
        for (int i = 0; i < weight.length; i++) {
            weight[i] = va[c];
            c++;
        }

        // Survival rates are calculated based on the beta's
        // therefore update only the betas
        for (int i = 0; i < marginalSurvivalRates.length; i++) {
            for (int j = 0; j < 3; j++) {
                betas[i][j] = va[c];
                c++;
            }
        }

        // This must follow the beta update so that the survival rates reflect the new values.
        calculateProbabilities();
    }

    public int getWidth() {
        // Passed to SowModelElementEditor as the width of the editing frame.
        return 520;
    }

    float[] weight;
    // Marginal survival rates rows=parity, columns=lifestage
    float[][] marginalSurvivalRates = new float[][]{{0.902f, 1.000f, 0.976f},
            {0.904f, 1.000f, 0.976f},
            {0.904f, 1.000f, 0.976f},
            {0.904f, 1.000f, 0.976f},
            {0.904f, 1.000f, 0.976f},
            {0.683f, 1.000f, 0.921f},
            {0.683f, 1.000f, 0.921f},
            {0.683f, 1.000f, 0.921f},
            {0.683f, 1.000f, 0.921f},
            {0.683f, 1.000f, 0.921f},
            {0.683f, 1.000f, 0.921f},
            {0.683f, 1.000f, 0.921f},
            {0.683f, 1.000f, 0.921f},
            {0.683f, 1.000f, 0.921f}};
    float beta1 = -1.996f;
    float[] beta2_5 = new float[]{2.687f, -0.598f, 0.019f};
    float[] beta6 = new float[]{2.324f, -0.370f, 0.012f};
    float[][] betas = new float[][]{{-3.7202f, 0f, 0f},
            {-2.6485f, 0f, 0f},
            {-0.3372f, -0.3665f, 0.0137f},
            {2.6208f, -0.5334f, 0.0137f},
            {2.6208f, -0.5334f, 0.0137f},
            {2.6208f, -0.5334f, 0.0137f},
            {2.0149f, -0.4676f, 0.0137f},
            {2.0149f, -0.4676f, 0.0137f},
            {2.0149f, -0.4676f, 0.0137f},
            {2.0149f, -0.4676f, 0.0137f},
            {2.0149f, -0.4676f, 0.0137f},
            {2.0149f, -0.4676f, 0.0137f},
            {2.0149f, -0.4676f, 0.0137f},
            {2.0149f, -0.4676f, 0.0137f},
            {2.0149f, -0.4676f, 0.0137f},
            {2.0149f, -0.4676f, 0.0137f}};

    int[] minParity = new int[15];
    int minParity2_5, minParity6;
    float[] gamma = new float[2];

}
