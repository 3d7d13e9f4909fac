/*
 * Builds a lactation-period sow network with two herd nodes (herd size, feeding system), three sow
 * nodes (BCS, shoulder ulcer, vulva colour), a WSI node and a Dead/Euthanized node that has WSI as
 * its parent. createHerdNodes and createSowNodes make the nodes, and linkVariables makes WSI a
 * child of every sow node and of parity. It also gives shoulder ulcer both herd nodes as parents.
 * createProbabilities fills the tables from logistic coefficients and spreads the WSI state values
 * evenly over the range of the linear predictor. The constructor's dead-node table reads those
 * state values, so they must be set before it runs.
 */
package plugins.sows;

import dk.esthauge.limid.api.BooleanLimidChanceNode;
import dk.esthauge.limid.api.DefaultProbabilityPotential;
import dk.esthauge.limid.api.DiscreteNode;
import dk.esthauge.limid.api.LabeledLimidChanceNode;
import dk.esthauge.limid.api.LimidDomain;
import dk.esthauge.limid.api.MLPDuplicateNodeNameException;
import dk.esthauge.limid.api.MLPException;
import dk.esthauge.limid.api.MLPOperationNotAllowedException;
import dk.esthauge.limid.api.NodeList;
import dk.esthauge.limid.api.NumberedLimidChanceNode;
import dk.ku.life.iph.probabilities.ArrayProbabilityProvider;
import dk.ku.life.iph.probabilities.DeterministicProbabilityProvider;

import java.awt.Point;
import java.util.Iterator;

/**
 * BayesianNetWSI for lactation period.
 *
 */
public class LactationBayesianNetFinalWSI  extends BayesianNetWSI {

    /**
     * Herd-level parents of shoulderUlcer; both get uniform priors in createProbabilities.
     */
    LabeledLimidChanceNode herdSize;      // 3 states
    LabeledLimidChanceNode feedingSystem;      // 3 states

    /**
     * Sow-level nodes made in createSowNodes; each one becomes a parent of the WSI node.
     */
    LabeledLimidChanceNode shoulderUlcer; // 3 states
    LabeledLimidChanceNode bcs;           // 3 states
    BooleanLimidChanceNode vulvaColor;
    BooleanLimidChanceNode dead;

    public LactationBayesianNetFinalWSI() {
        super("Lactation period",12,75);


        try{
        // adding dead node
        BooleanLimidChanceNode uc = new BooleanLimidChanceNode(wsiBN);
        // WSI is the only parent, so the table has one row per WSI state, and c counts those
        // states in order.
        uc.setPosition(new Point(230,210));
        uc.addParent(wsiNode);
        uc.setLabel("Dead/Euthanized");
        uc.setStateLabel(0,"No");
        uc.setStateLabel(1,"Yes");

        int c=0;
        for (int i=0; i < wsiNode.getNumberOfStates(); i++){
            float eff = (float) wsiNode.getStateValue(i);
            // The logistic of the WSI state value gives P(Yes); a value of 0 gives {0.5, 0.5}, and
            // -2 gives about {0.88, 0.12}.
            float[] probs={(float) (1-1/(1+Math.exp(-eff))),(float) (1/(1+Math.exp(-eff)))};
            ((DefaultProbabilityPotential) uc.getTable()).setProbabilityProvider(c,new ArrayProbabilityProvider(probs));
            c++;
        }
        }
      catch (MLPDuplicateNodeNameException e) { e.printStackTrace();}
      catch (MLPOperationNotAllowedException e) {e.printStackTrace();}

        printNet("LactationWSI.xbn");
    }


    /**
     * Adds herdSize and then feedingSystem; linkVariables takes herdNodes.get(0) and get(1) as
     * these two, in this order.
     */
    protected NodeList createHerdNodes(LimidDomain bn) throws MLPException {
        NodeList nodes = new NodeList();
        herdSize = new LabeledLimidChanceNode(bn);
        nodes.add(herdSize);
        herdSize.setPosition(new Point(30,10));
        herdSize.setLabel("Herd Size");
        herdSize.setNumberOfStates(3);     // 3 states
        herdSize.setStateLabel(0,"Small");
        herdSize.setStateLabel(1,"Medium");
        herdSize.setStateLabel(2,"Large");

        feedingSystem = new LabeledLimidChanceNode(bn);
        nodes.add(feedingSystem);
        feedingSystem.setPosition(new Point(130,10));
        feedingSystem.setLabel("Feeding system");
        feedingSystem.setNumberOfStates(3);     // 3 states
        feedingSystem.setStateLabel(0,"ESF, FitMix");
        feedingSystem.setStateLabel(1,"Feeding in box");
        feedingSystem.setStateLabel(2,"Competition");

        return nodes;
    }

    /**
     * Sets uniform priors for the herd and parity nodes, a cumulative-logit table for shoulder
     * ulcer and fixed priors for BCS and vulva colour, then the WSI state values and a
     * deterministic WSI table.
     */
    protected void createProbabilities(LimidDomain bn) throws MLPException {
        float[] probs3 ={(float) 1/3,(float) 1/3,(float) 1/3};
        float[] probs2 ={0.5f,0.5f};

        ((DefaultProbabilityPotential) herdSize.getTable()).setProbabilityProvider(0,new ArrayProbabilityProvider(probs3));
        ((DefaultProbabilityPotential) feedingSystem.getTable()).setProbabilityProvider(0,new ArrayProbabilityProvider(probs3));

        // Parity gets a uniform prior over however many states parityNode has.
        int par = parityNode.getNumberOfStates();
        float[] probs=new float[par];
        for (int i=0;i<par; i++) probs[i]=1.0f/par;
        ((DefaultProbabilityPotential) parityNode.getTable()).setProbabilityProvider(0,new ArrayProbabilityProvider(probs));

        // These are the two cut-points of a cumulative logit: intercept1 is for reaching state 2
        // and intercept2 for state 1 or higher. Because intercept1 < intercept2 and both share
        // eff, the middle probability never goes negative.
        float intercept1=-2.0284f;
        float intercept2=-0.9467f;
        float[] herdSizeEffect ={0.2590f, 1.27830f, 0};
        float[] feedingSystemEffect ={0.8261f, -0.1208f, 0};
        // The last level of each factor, and every interaction involving it, is 0, so Large herd
        // with Competition feeding uses the intercepts alone.
        float[][] herdSizeFeedingSystem ={{-0.8214f,-0.4492f,0},{-2.2932f,-0.5723f,0},{0,0,0}};

        // c runs with herdSize outer and feedingSystem inner, which matches the parent order
        // linkVariables gives shoulderUlcer.
        int c=0;
        for (int i=0; i<herdSize.getNumberOfStates(); i++){
            for (int j=0; j<feedingSystem.getNumberOfStates(); j++){
                float eff=herdSizeEffect[i]+feedingSystemEffect[j]+herdSizeFeedingSystem[i][j];
                float eff1=intercept1+eff;
                float eff2=intercept2+eff;
                // Differences of logistics give the three state probabilities; for example, i=2
                // and j=2 give eff=0 and about {0.720, 0.163, 0.116}.
                probs=new float[]{(float) (1-1/(1+Math.exp(-eff2))),(float) (1/(1+Math.exp(-eff2)))-(float) (1/(1+Math.exp(-eff1))),(float) (1/(1+Math.exp(-eff1)))};
                ((DefaultProbabilityPotential) shoulderUlcer.getTable()).setProbabilityProvider(c,new ArrayProbabilityProvider(probs));
                c++;
            }
        }

        // BCS and vulva colour have no parents, so only row 0 is set.
        probs2 =new float[]{0.99f,0.01f};
        ((DefaultProbabilityPotential) vulvaColor.getTable()).setProbabilityProvider(0,new ArrayProbabilityProvider(probs2));
        probs3 =new float[]{0.12f,0.59f,0.29f};
        ((DefaultProbabilityPotential) bcs.getTable()).setProbabilityProvider(0,new ArrayProbabilityProvider(probs3));

        float intercept=-0.8098f;
        float[] shoulderUlcerEffect ={-0.9763f,-1.101f,0};
        float[] bcsEffect ={1.3086f,0.3006f,0};
        float[] vulvaColorEffect ={-2.6063f,0};
        // Because every entry is zero, parity leaves the WSI predictor unchanged, but the array
        // still needs an entry for each parity state (12 here).
        float[] parityEffect ={0,0,0,0,0,0,0,0,0,0,0,0};   //not included in model

        // Finds the range of the linear predictor over every BCS, shoulder ulcer and vulva colour
        // combination: the minimum is -0.8098-1.101-2.6063 = -4.5171 and the maximum is
        // -0.8098+1.3086 = 0.4988.
        float minProb=Float.POSITIVE_INFINITY;
        float maxProb=Float.NEGATIVE_INFINITY;
        for (int i=0; i<bcs.getNumberOfStates(); i++){
            for (int j=0; j<shoulderUlcer.getNumberOfStates(); j++){
                for (int k=0; k<vulvaColor.getNumberOfStates(); k++){
                    float eff=intercept+bcsEffect[i]+shoulderUlcerEffect[j]+vulvaColorEffect[k];
                    if (eff>maxProb) maxProb=eff;
                    if (eff<minProb) minProb=eff;
                }
            }
        }
        // At least two WSI states are needed, since the step divides by sc-1.
        int sc = wsiNode.getNumberOfStates();
        //value difference between states/2 -> so message fits in range to next value on either side
        float hi = ((maxProb-minProb) /(sc-1))/2;

        // State i gets the value min + i*step, so state 0 holds -4.5171 and the last state holds
        // 0.4988; the label repeats that number.
        for (int i=0; i<sc; i++){
            float val = minProb+((maxProb-minProb) /(sc-1))*i;
            wsiNode.setStateLabel(i,"v="+val);
            wsiNode.setStateValue(i, val);
        }
        // c runs bcs, shoulderUlcer, vulvaColor, parity from outermost to innermost, the same
        // order in which linkVariables adds WSI's parents.
        c=0;
        for (int i=0; i<bcs.getNumberOfStates(); i++){
            for (int j=0; j<shoulderUlcer.getNumberOfStates(); j++){
                for (int k=0; k<vulvaColor.getNumberOfStates(); k++){
                    for (int p=0; p<parityNode.getNumberOfStates(); p++){
                        float eff=intercept+bcsEffect[i]+shoulderUlcerEffect[j]+vulvaColorEffect[k]+parityEffect[p];
                        // t stops at the first state whose value plus half a step reaches eff,
                        // which is the nearest state. eff never exceeds the top value, so t stays
                        // below sc.
                        int t=0;
                        while (eff > wsiNode.getStateValue(t)+hi){
                            t++;
                        }
                        ((DefaultProbabilityPotential) wsiNode.getTable()).setProbabilityProvider(c,new DeterministicProbabilityProvider(t));
                        c++;
                    }
                }
            }
        }
    }

    /**
     * The order bcs, shoulderUlcer, vulvaColor matters: linkVariables finds shoulderUlcer by its
     * position 1, and the WSI rows are filled in this order.
     */
    protected NodeList createSowNodes(LimidDomain bn) throws MLPException {
        NodeList nodes = new NodeList();

        bcs = new LabeledLimidChanceNode(bn);
        nodes.add(bcs);
        bcs.setPosition(new Point(30,110));
        bcs.setLabel("BCS");
        bcs.setNumberOfStates(3);     // 3 states
        bcs.setStateLabel(0, "Below average");
        bcs.setStateLabel(1, "Average");
        bcs.setStateLabel(2, "Above average");

        shoulderUlcer = new LabeledLimidChanceNode(bn);
        nodes.add(shoulderUlcer);
        shoulderUlcer.setPosition(new Point(130,110));
        shoulderUlcer.setNumberOfStates(3);     // 3 states
        shoulderUlcer.setLabel("Shoulder ulcer");
        shoulderUlcer.setStateLabel(0, "None");
        shoulderUlcer.setStateLabel(1, "Red/scar");
        shoulderUlcer.setStateLabel(2, "Ulcer/wound");

        vulvaColor = new BooleanLimidChanceNode(bn);
        nodes.add(vulvaColor);
        vulvaColor.setPosition(new Point(230,110));
        vulvaColor.setLabel("Vulva color");
        vulvaColor.setStateLabel(0, "Normal");
        vulvaColor.setStateLabel(1, "Pale/bluish");

        return nodes;
    }

    /**
     * Only creates and places the WSI node; its state values and table are set in
     * createProbabilities.
     */
    protected NumberedLimidChanceNode createWSINOde(int wsiLevels) throws MLPException {
        NumberedLimidChanceNode wsi = new NumberedLimidChanceNode(getWsiBN());
        wsi.setLabel("WSI");
        wsi.setNumberOfStates(wsiLevels);
        wsi.setPosition(new Point(130, 210));

        return wsi;
    }

    /**
     * Makes each sow node a parent of WSI in list order and gives the second one (shoulderUlcer)
     * both herd nodes as parents. Parity is added last, which fixes the row order of the WSI
     * table.
     */
    protected void linkVariables(LimidDomain bn, NumberedLimidChanceNode parity, NumberedLimidChanceNode wsiNode) throws MLPException {
        Iterator ite = sowNodes.iterator();
        int i=0;
        while (ite.hasNext()){
            DiscreteNode node = (DiscreteNode) ite.next();
            wsiNode.addParent(node);
            if (i==1) {
                node.addParent((DiscreteNode)herdNodes.get(0));
                node.addParent((DiscreteNode)herdNodes.get(1));
            }
            i++;
        }
        wsiNode.addParent(parity);

    }

    /**
     * Places the parity node to the right of the sow nodes.
     */
    public void setParityNodePosition(){
        getParityNode().setPosition(new Point(320,110));
    }

}
