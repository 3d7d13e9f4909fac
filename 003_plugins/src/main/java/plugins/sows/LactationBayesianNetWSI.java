/*
 * Builds a lactation-period network in which three herd factors (density, floor type, straw) drive
 * three binary sow findings (vulva bite, claw lesion, lameness) through logistic models. Those
 * findings, together with parity, set a discretised WSI node. createHerdNodes and createSowNodes
 * create the nodes, and linkVariables wires herd factors to findings and findings plus parity to
 * WSI. createProbabilities fills each table, and its row order depends on that parent order. The
 * P(Yes) of each finding is 1/(1+exp(-eff)) of its linear predictor.
 */
package plugins.sows;

import dk.esthauge.limid.api.BooleanLimidChanceNode;
import dk.esthauge.limid.api.DefaultProbabilityPotential;
import dk.esthauge.limid.api.DiscreteNode;
import dk.esthauge.limid.api.LabeledLimidChanceNode;
import dk.esthauge.limid.api.LimidDomain;
import dk.esthauge.limid.api.MLPException;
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
public class LactationBayesianNetWSI  extends BayesianNetWSI {

    /**
     * Herd factors with uniform priors; their position in the herd list decides which findings
     * they feed.
     */
    LabeledLimidChanceNode density;      // 3 states
    LabeledLimidChanceNode floorType;    // 3 states
    LabeledLimidChanceNode straw;        // 3 states

    /**
     * Binary sow findings; each Yes adds 0.4157216 to the WSI predictor.
     */
    LabeledLimidChanceNode vulvaBite;    // 2 states
    LabeledLimidChanceNode clawLesion;   // 2 states
    LabeledLimidChanceNode lame;         // 2 states
    BooleanLimidChanceNode dead;

    public LactationBayesianNetWSI() {
        super("Lactation period",12,75);
        printNet("LactationWSI.xbn");
    }


    /**
     * Returns density, floorType and straw in that order; linkVariables refers to them as
     * herdNodes.get(0), get(1) and get(2).
     */
    protected NodeList createHerdNodes(LimidDomain bn) throws MLPException {
        NodeList nodes = new NodeList();
        density = new LabeledLimidChanceNode(bn);
        nodes.add(density);
        density.setPosition(new Point(10,10));
        density.setLabel("Density");
        density.setNumberOfStates(3);     // 3 states
        density.setStateLabel(0,"Low");
        density.setStateLabel(1,"Normal");
        density.setStateLabel(2,"High");

        floorType = new LabeledLimidChanceNode(bn);
        nodes.add(floorType);
        floorType.setPosition(new Point(110,10));
        floorType.setLabel("Floor type");
        floorType.setNumberOfStates(3);     // 3 states
        floorType.setStateLabel(0,"Solid");
        floorType.setStateLabel(1,"Partly slatted");
        floorType.setStateLabel(2,"Full slatted");

        straw = new LabeledLimidChanceNode(bn);
        nodes.add(straw);
        straw.setPosition(new Point(210,10));
        straw.setLabel("Straw");
        straw.setNumberOfStates(3);     // 3 states
        straw.setStateLabel(0,"Deep litter");
        straw.setStateLabel(1,"Some");
        straw.setStateLabel(2,"None");
        return nodes;
    }

    /**
     * Every table is filled here, and each row index follows the parent order that linkVariables
     * sets.
     */
    protected void createProbabilities(LimidDomain bn) throws MLPException {
        float[] probs =new float[]{(float) 1/3,(float) 1/3,(float) 1/3};
        ((DefaultProbabilityPotential) density.getTable()).setProbabilityProvider(0,new ArrayProbabilityProvider(probs));
        ((DefaultProbabilityPotential) floorType.getTable()).setProbabilityProvider(0,new ArrayProbabilityProvider(probs));
        ((DefaultProbabilityPotential) straw.getTable()).setProbabilityProvider(0,new ArrayProbabilityProvider(probs));

        int par = parityNode.getNumberOfStates();
        probs=new float[par];
        for (int i=0;i<par; i++) probs[i]=1.0f/par;
        ((DefaultProbabilityPotential) parityNode.getTable()).setProbabilityProvider(0,new ArrayProbabilityProvider(probs));

        // Vulva bite depends only on density: Low gives eff -2.9444 and P(Yes) about 0.05, while
        // High gives about 0.09.
        float[] densityEffectVulva = {-2.9444f,-2.5866f,-2.3136f};
        for (int i=0; i<3; i++){
            float eff=densityEffectVulva[i];
            probs=new float[]{(float) (1-1/(1+Math.exp(-eff))),(float) (1/(1+Math.exp(-eff)))};
            ((DefaultProbabilityPotential) vulvaBite.getTable()).setProbabilityProvider(i,new ArrayProbabilityProvider(probs));
        }

        // Lame rows are c = 3*floor + straw; for example, Solid with Deep litter gives eff -3.4444
        // and P(Yes) about 0.031.
        float[] floorEffectLame = {-2.9444f,-2.5866f,-2.3136f};
        float[] strawEffectLame = {-0.5f,0,0.5f};

        int c=0;
        for (int i=0; i<3; i++){
            for (int j=0; j<3; j++){
                float eff=floorEffectLame[i]+strawEffectLame[j];
                probs=new float[]{(float) (1-1/(1+Math.exp(-eff))),(float) (1/(1+Math.exp(-eff)))};
                ((DefaultProbabilityPotential) lame.getTable()).setProbabilityProvider(c,new ArrayProbabilityProvider(probs));
            c++;
            }
        }

        // Claw lesion has 27 rows, with density outermost and straw innermost; the row with every
        // factor at its middle level uses the intercept alone, giving P(Yes) about 0.05.
        float intercept=-2.9444f;
        float[] densityEffectClaw = {-0.5f,0,0.5f};
        float[] floorEffectClaw = {-0.7f,0,0.7f};
        float[] strawEffectClaw = {-0.5f,0,0.5f};

        c=0;
        for (int i=0; i<3; i++){
            for (int j=0; j<3; j++){
                for (int k=0; k<3; k++){
                    float eff=intercept+densityEffectClaw[i]+floorEffectClaw[j]+strawEffectClaw[k];
                    probs=new float[]{(float) (1-1/(1+Math.exp(-eff))),(float) (1/(1+Math.exp(-eff)))};
                    ((DefaultProbabilityPotential) clawLesion.getTable()).setProbabilityProvider(c,new ArrayProbabilityProvider(probs));
                c++;
                }
            }
        }

        // The WSI predictor is the intercept plus 0.4157216 for each Yes finding plus the parity
        // effect.
        intercept=-3.8918f;
        float vulvaEffect=0.4157216f;
        float clawEffect=0.4157216f;
        float lameEffect=0.4157216f;
        // This array has 12 entries, so parityNode may have at most 12 states.
        float[] parityEffect ={0.71376f,0.41572f,0.0f,0.0f,0.0f,0.0f,0.22825f,0.41572f,0.57504f,0.57504f,0.57504f,0.57504f};
        c=0;

        // lowest assumes no findings and the smallest parity effect, and highest assumes all three
        // findings and the largest: -3.8918 up to -3.8918+0.71376+3*0.4157216 = -1.9309.
        float minPar = Float.POSITIVE_INFINITY;
        float maxPar = Float.NEGATIVE_INFINITY;
        for (int i=0;i<parityEffect.length;i++) {
            if (parityEffect[i] < minPar) minPar = parityEffect[i];
            if (parityEffect[i] > maxPar) maxPar = parityEffect[i];
        }
        float lowest = intercept + minPar;
        float highest = intercept + maxPar + vulvaEffect + clawEffect + lameEffect;
        int sc = wsiNode.getNumberOfStates();
        // This is half the spacing between state values and needs sc of at least 2.
        float hi = ((highest-lowest) /(sc-1))/2;

        for (int i=0; i<sc; i++){
            float val = lowest+((highest-lowest) /(sc-1))*i;
            wsiNode.setStateLabel(i,"v="+val);
            wsiNode.setStateValue(i, val);
        }
        // Loop bounds of 2 match the binary findings; rows run vulvaBite, clawLesion, lame, parity
        // from outermost, as linkVariables adds WSI's parents.
        for (int i=0; i<2; i++){
            for (int j=0; j<2; j++){
                for (int k=0; k<2; k++){
                    for (int l=0; l<parityNode.getNumberOfStates(); l++){
                        float eff=intercept + vulvaEffect*i + clawEffect*j + lameEffect*k + parityEffect[l];
                        // Snaps eff to the nearest state: no findings with a zero parity effect
                        // gives -3.8918 and state 0, while all findings with the largest parity
                        // effect give state sc-1.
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
     * The order vulvaBite, clawLesion, lame matters: linkVariables picks herd parents by position,
     * and the WSI rows are filled in this order.
     */
    protected NodeList createSowNodes(LimidDomain bn) throws MLPException {
        NodeList nodes = new NodeList();

        vulvaBite = new LabeledLimidChanceNode(bn);
        nodes.add(vulvaBite);
        vulvaBite.setPosition(new Point(10,110));
        vulvaBite.setLabel("Vulva bite");
        vulvaBite.setNumberOfStates(2);     // 2 states
        vulvaBite.setStateLabel(0, "No");
        vulvaBite.setStateLabel(1, "Yes");

        clawLesion = new LabeledLimidChanceNode(bn);
        nodes.add(clawLesion);
        clawLesion.setPosition(new Point(110,110));
        clawLesion.setLabel("Claw lesion");
        clawLesion.setNumberOfStates(2);     // 2 states
        clawLesion.setStateLabel(0, "No");
        clawLesion.setStateLabel(1, "Yes");

        lame = new LabeledLimidChanceNode(bn);
        nodes.add(lame);
        lame.setPosition(new Point(210,110));
        lame.setLabel("Lame");
        lame.setNumberOfStates(2);     // 2 states
        lame.setStateLabel(0, "No");
        lame.setStateLabel(1, "Yes");

        return nodes;
    }

    protected NumberedLimidChanceNode createWSINOde(int wsiLevels) throws MLPException {
        NumberedLimidChanceNode wsi = new NumberedLimidChanceNode(getWsiBN());
        wsi.setLabel("WSI");
        wsi.setNumberOfStates(wsiLevels);
        wsi.setPosition(new Point(110, 210));

        return wsi;
    }

    /**
     * Vulva bite gets density, claw lesion gets all three herd nodes, and lame gets floor type and
     * straw; the table loops in createProbabilities assume these parent orders.
     */
    protected void linkVariables(LimidDomain bn, NumberedLimidChanceNode parity, NumberedLimidChanceNode wsiNode) throws MLPException {
        Iterator ite = sowNodes.iterator();
        int i=0;
        while (ite.hasNext()){
            DiscreteNode node = (DiscreteNode) ite.next();
            wsiNode.addParent(node);
            if (i==0) {
                node.addParent((DiscreteNode)herdNodes.get(0));
            }
            if (i==1) {
                node.addParent((DiscreteNode)herdNodes.get(0));
                node.addParent((DiscreteNode)herdNodes.get(1));
                node.addParent((DiscreteNode)herdNodes.get(2));
            }
            if (i==2) {
                node.addParent((DiscreteNode)herdNodes.get(1));
                node.addParent((DiscreteNode)herdNodes.get(2));
            }
            i++;
        }
        wsiNode.addParent(parity);

    }

    /**
     * Places the parity node to the right of the sow nodes.
     */
    public void setParityNodePosition(){
        getParityNode().setPosition(new Point(310,110));
    }

}
