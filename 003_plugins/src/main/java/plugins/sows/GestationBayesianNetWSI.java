/*
 * Builds a gestation-period Bayesian network on BayesianNetWSI in which density, floor type and
 * straw (herd level) drive vulva bite, claw lesion and lameness (sow level), and those three plus
 * parity set a discretised WSI node. The node-creating methods store nodes in fields that
 * createProbabilities later fills, and linkVariables attaches parents by list position. Each
 * conditional table is filled with a counter whose loop nesting follows the order in which parents
 * are added.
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

public class GestationBayesianNetWSI extends BayesianNetWSI{

	LabeledLimidChanceNode density;
	LabeledLimidChanceNode floorType;
	LabeledLimidChanceNode straw;
	LabeledLimidChanceNode vulvaBite;
	LabeledLimidChanceNode clawLesion;
	LabeledLimidChanceNode lame;
	BooleanLimidChanceNode dead;
	
	public GestationBayesianNetWSI(){
		super("Gestation period", 12, 75);
		printNet("GestationWSI.xbn");
	}
	@Override
	protected NodeList createHerdNodes(LimidDomain bn) throws MLPException {
		NodeList nodes = new NodeList();
		density = new LabeledLimidChanceNode(bn);
		nodes.add(density);
		density.setPosition(new Point(10,10));
		density.setLabel("Density");
		density.setNumberOfStates(3);
		density.setStateLabel(0, "Low");
		density.setStateLabel(1,"Normal");
		density.setStateLabel(2,"High");
		floorType = new LabeledLimidChanceNode(bn);
		nodes.add(floorType);
		floorType.setPosition(new Point(110,10));
		floorType.setLabel("Floor type");
		floorType.setNumberOfStates(3);
		floorType.setStateLabel(0,"Solid");
		floorType.setStateLabel(1,"Partly slatted");
		floorType.setStateLabel(2,"Full slatted");
		straw = new LabeledLimidChanceNode(bn);
		nodes.add(straw);
		straw.setPosition(new Point(210,10));
		straw.setLabel("Straw");
		straw.setNumberOfStates(3);
		straw.setStateLabel(0,"Deep litter");
		straw.setStateLabel(1,"Some");
		straw.setStateLabel(2,"None");
		return nodes;
	}

	@Override
	protected void createProbabilities(LimidDomain bn) throws MLPException{
		// One uniform array serves all three herd priors; it is then replaced by a uniform parity
		// prior sized to the parity node.
		float[] probs = {1.0f/3,1.0f/3,1.0f/3};
		((DefaultProbabilityPotential) density.getTable()).setProbabilityProvider(0, new ArrayProbabilityProvider(probs));
		((DefaultProbabilityPotential) floorType.getTable()).setProbabilityProvider(0, new ArrayProbabilityProvider(probs));
		((DefaultProbabilityPotential) straw.getTable()).setProbabilityProvider(0, new ArrayProbabilityProvider(probs));
		int par= parityNode.getNumberOfStates();
		probs = new float[par];
		for(int i=0;i<par;i++){
			probs[i]=1f/par; 
		}
		((DefaultProbabilityPotential) parityNode.getTable()).setProbabilityProvider(0, new ArrayProbabilityProvider(probs));
		// Vulva bite depends only on density and has no separate intercept, so each entry is the
		// whole logit: Low gives P(Yes) = 1/(1+e^2.9444) ≈ 0.05.
		float[] densityEffectVulva = {-(float)2.9444,-(float)2.5866,-(float)2.3136};
		for(int i=0;i<3;i++){
			probs = new float[]{(float)(1-1/(1+Math.exp(-densityEffectVulva[i]))),(float)(1/(1+Math.exp(-densityEffectVulva[i])))};
			((DefaultProbabilityPotential)vulvaBite.getTable()).setProbabilityProvider(i, new ArrayProbabilityProvider(probs));
		}
		// Lame sums the floor and straw effects over 9 rows, c = 3*floor + straw, matching
		// linkVariables adding floor type before straw. Full slatted with no straw gives eff =
		// -1.8136, so P(Yes) ≈ 0.14.
		float[] floorEffectLame = {-(float)2.9444,-(float)2.5866,-(float)2.3136};
		float[] strawEffectLame = {-(float)0.5,(float)0,(float)0.5};
		int c=0;
		for(int i=0;i<3;i++){
			for(int j=0;j<3;j++){
				float eff = floorEffectLame[i]+strawEffectLame[j];
				probs = new float[]{(float)(1-1/(1+Math.exp(-eff))),(float)(1/(1+Math.exp(-eff)))};
				((DefaultProbabilityPotential)lame.getTable()).setProbabilityProvider(c, new ArrayProbabilityProvider(probs));
				c++;
			}
		}
		
		
		// Claw lesion uses all three herd nodes over 27 rows, c = 9*density + 3*floor + straw. The
		// middle level of every factor leaves only the intercept, so P(Yes) ≈ 0.05.
		float intercept = -(float)2.9444;
		float[] densityEffectClaw = { -(float)0.5,(float)0,(float)0.5};
		float[] floorEffectClaw = {-(float)0.7,(float)0,(float)0.7};
		float[] strawEffectClaw = {-(float)0.5,(float)0,(float)0.5};
		c =0;
		for(int i=0;i<3;i++){
			for(int j=0;j<3;j++){
				for(int k=0;k<3;k++){
					float eff = intercept + densityEffectClaw[i] + floorEffectClaw[j]+strawEffectClaw[k];
					probs = new float[]{(float)(1-1/(1+Math.exp(-eff))),(float)(1/(1+Math.exp(-eff)))};
					((DefaultProbabilityPotential)clawLesion.getTable()).setProbabilityProvider(c, new ArrayProbabilityProvider(probs));
					c++;
				}
			}
		}
		// The WSI score is the intercept, plus a fixed effect for each sow condition present, plus
		// a parity effect indexed by parity state. parityEffect has 12 entries, so the parity node
		// must have at most 12 states.
		intercept = -(float)4.8918;
		float vulvaEffect = (float)0.4157216;
		float clawEffect = (float)0.4157216;
		float lameEffect = (float)0.4157216;
		float[] parityEffect = {(float)0.71376,(float)0.41572,(float)0,(float)0,(float)0,(float)0,(float)0.22825,(float)0.41572,(float)0.57504,(float)0.57504,(float)0.57504,(float)0.57504};
		c=0;
		float minPar=Float.POSITIVE_INFINITY, maxPar=Float.NEGATIVE_INFINITY;
		for(int i=0;i<parityEffect.length;i++){
			if(parityEffect[i]<minPar)
				minPar=parityEffect[i];
			if(parityEffect[i]>maxPar)
				maxPar=parityEffect[i];
		}
		// With no conditions and minimal parity, lowest = -4.8918. highest = -4.8918 + 0.71376 +
		// 3*0.4157216 ≈ -2.9309. States are spaced evenly between these, and hi is half the
		// spacing, so at least two states are needed.
		float lowest =intercept+minPar;
		float highest = intercept+maxPar+vulvaEffect+clawEffect+lameEffect;
		int sc = wsiNode.getNumberOfStates();
		float hi =(float)((highest-lowest)/(sc-1))/2;
		for (int i=0; i<sc;i++){
			float val = lowest+(float)((highest-lowest)/(sc-1))*i;
			wsiNode.setStateLabel(i,"v="+val);
			wsiNode.setStateValue(i, val);
		}
		// The loops hard-code two states per sow node, in parent order vulva, claw, lame, then
		// parity; a change to any sow node's state count must be matched here. No conditions at
		// parity index 0 gives eff = -4.17804.
		for(int i=0; i<2; i++){
			for(int j=0;j<2;j++){
				for(int k=0;k<2;k++){
					for (int l=0; l<parityNode.getNumberOfStates(); l++){
						float eff = intercept + vulvaEffect*i+clawEffect*j+lameEffect*k+parityEffect[l];
						// find the WSI state whose value interval contains eff
						int t=0;
						// The scan stops at the nearest grid value, with ties going down. eff is
						// at most highest, so the scan ends by the last state.
						while(eff > (wsiNode.getStateValue(t)+hi))
							t++;
						((DefaultProbabilityPotential)wsiNode.getTable()).setProbabilityProvider(c, new DeterministicProbabilityProvider(t));
						c++;
					}
				}
			}
		}
	}

	@Override
	protected NodeList createSowNodes(LimidDomain bn) throws MLPException {
		NodeList nodes = new NodeList();
		// The list order (vulva bite, claw lesion, lame) is what linkVariables and the WSI loops
		// index by.
		vulvaBite = new LabeledLimidChanceNode(bn);
		nodes.add(vulvaBite);
		vulvaBite.setPosition(new Point(10,110));
		vulvaBite.setLabel("Vulva bite");
		vulvaBite.setNumberOfStates(2);
		vulvaBite.setStateLabel(0, "No");
		vulvaBite.setStateLabel(1,"Yes");
		clawLesion = new LabeledLimidChanceNode(bn);
		nodes.add(clawLesion);
		clawLesion.setPosition(new Point(110,110));
		clawLesion.setLabel("Claw lesion");
		clawLesion.setNumberOfStates(2);
		clawLesion.setStateLabel(0, "No");
		clawLesion.setStateLabel(1,"Yes");
		lame = new LabeledLimidChanceNode(bn);
		nodes.add(lame);
		lame.setPosition(new Point(210,110));
		lame.setLabel("Lame");
		lame.setNumberOfStates(2);
		lame.setStateLabel(0, "No");
		lame.setStateLabel(1,"Yes");
		return nodes;
	}
	
	@Override
	protected NumberedLimidChanceNode createWSINOde(int wsiLevels)
			throws MLPException {
		NumberedLimidChanceNode wsi = new NumberedLimidChanceNode(this.getWsiBN());
		wsi.setLabel("WSI");
		wsi.setNumberOfStates(wsiLevels);
		wsi.setPosition(new Point(110,210));
		return wsi;
	}
	@Override
	protected void linkVariables(LimidDomain bn, NumberedLimidChanceNode parity, NumberedLimidChanceNode wsiNode) throws MLPException {
		// Each sow node feeds WSI. Position 0 (vulva bite) gets density, position 1 (claw lesion)
		// gets all three herd nodes, and position 2 (lame) gets floor type and straw. Parity is
		// the last WSI parent.
		Iterator ite=sowNodes.iterator();
		int i=0;
		while(ite.hasNext()){
			DiscreteNode node = (DiscreteNode)ite.next();
			wsiNode.addParent(node);
			if(i==0){
				node.addParent((DiscreteNode)herdNodes.get(0));
				
			}
			if(i==1){
				node.addParent((DiscreteNode)herdNodes.get(0));
				node.addParent((DiscreteNode)herdNodes.get(1));
				node.addParent((DiscreteNode)herdNodes.get(2));
			}
			if(i==2){
				node.addParent((DiscreteNode)herdNodes.get(1));
				node.addParent((DiscreteNode)herdNodes.get(2));
			}
			i++;
		}
		wsiNode.addParent(parity);
	}
	@Override
	public void setParityNodePosition() {
		this.getParityNode().setPosition(new Point(310,110));
	}
	
}
