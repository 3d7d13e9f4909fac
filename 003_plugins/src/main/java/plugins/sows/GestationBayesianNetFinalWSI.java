/*
 * Builds a gestation-period Bayesian network on BayesianNetWSI. Three herd-level nodes (herd size,
 * feeding system, deep bedding) drive three sow-level nodes (unwilling to stand, lameness, vulva
 * bite), and those three plus parity set a discretised WSI node; a culling node hangs off WSI.
 * createHerdNodes and createSowNodes store their nodes in fields, linkVariables attaches parents
 * by list position, and createProbabilities then fills the tables through those fields. Each
 * conditional table is filled by a counter whose loop nesting follows the order in which the
 * parents were added.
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
import dk.ku.life.iph.mlhmp.api.ArrayProbabilityProvider;
import dk.ku.life.iph.mlhmp.api.DeterministicProbabilityProvider;

import java.awt.Point;
import java.util.Iterator;

public class GestationBayesianNetFinalWSI extends BayesianNetWSI{

	LabeledLimidChanceNode herdSize;
	LabeledLimidChanceNode feedingSystem;
	LabeledLimidChanceNode flockDynamics;
	LabeledLimidChanceNode lameness;
	BooleanLimidChanceNode deepBedding;
	BooleanLimidChanceNode vulvaBite;
	BooleanLimidChanceNode willingStand;
	BooleanLimidChanceNode dead;
	
	public GestationBayesianNetFinalWSI(){
		super("Gestation period", 12, 75);
		try{
			// Culling's P(Yes) is the logistic of each WSI state's numeric value, so those values
			// must already be set when this runs; a value of -2.084 gives P(Yes) = 1/(1+e^2.084) ≈
			// 0.11.
			BooleanLimidChanceNode involuntaryCull = new BooleanLimidChanceNode(wsiBN);
			involuntaryCull.setPosition(new Point(230,210));
			involuntaryCull.addParent(wsiNode);
			involuntaryCull.setLabel("Involuntarily culled");
			involuntaryCull.setStateLabel(0,"No");
			involuntaryCull.setStateLabel(1,"Yes");
			int c=0;
			for(int i=0; i<wsiNode.getNumberOfStates();i++){
				float eff = (float)wsiNode.getStateValue(i);
				float[] probs = {(float)(1-1/(1+Math.exp(-eff))),(float)(1/(1+Math.exp(-eff)))};
				((DefaultProbabilityPotential)involuntaryCull.getTable()).setProbabilityProvider(c, new ArrayProbabilityProvider(probs));
				c++;
			}
		}catch (MLPDuplicateNodeNameException e){
			e.printStackTrace();
		}catch (MLPOperationNotAllowedException e){
			e.printStackTrace();
		}
		printNet("GestationWSI.xbn");
	}
	@Override
	protected NodeList createHerdNodes(LimidDomain bn) throws MLPException {
		NodeList nodes = new NodeList();
		herdSize = new LabeledLimidChanceNode(bn);
		nodes.add(herdSize);
		herdSize.setPosition(new Point(30,10));
		herdSize.setLabel("Herd Size");
		herdSize.setNumberOfStates(3);
		herdSize.setStateLabel(0, "Small");
		herdSize.setStateLabel(1,"Medium");
		herdSize.setStateLabel(2,"Large");
		feedingSystem = new LabeledLimidChanceNode(bn);
		nodes.add(feedingSystem);
		feedingSystem.setPosition(new Point(130,10));
		feedingSystem.setLabel("Feeding system");
		feedingSystem.setNumberOfStates(3);
		feedingSystem.setStateLabel(0,"ESF, FitMix");
		feedingSystem.setStateLabel(1,"Feeding in box");
		feedingSystem.setStateLabel(2,"Competition");
		deepBedding = new BooleanLimidChanceNode(bn);
		nodes.add(deepBedding);
		deepBedding.setPosition(new Point(230,10));
		deepBedding.setLabel("Deep bedding");
		deepBedding.setStateLabel(0,"No");
		deepBedding.setStateLabel(1,"Yes");
		return nodes;
	}

	@Override
	protected void createProbabilities(LimidDomain bn) throws MLPException{
		float[] probs3 = {1.0f/3,1.0f/3,1.0f/3};
		float[] probs2 = {1.0f/2,1.0f/2};
		((DefaultProbabilityPotential) herdSize.getTable()).setProbabilityProvider(0, new ArrayProbabilityProvider(probs3));
		((DefaultProbabilityPotential) feedingSystem.getTable()).setProbabilityProvider(0, new ArrayProbabilityProvider(probs3));
		((DefaultProbabilityPotential) deepBedding.getTable()).setProbabilityProvider(0, new ArrayProbabilityProvider(probs2));
		// The parity prior is uniform over however many parity states exist.
		int par= parityNode.getNumberOfStates();
		float[] probs = new float[par];
		for(int i=0;i<par;i++){
			probs[i]=1f/par; 
		}
		((DefaultProbabilityPotential) parityNode.getTable()).setProbabilityProvider(0, new ArrayProbabilityProvider(probs));
		// Unwilling to stand has P(Yes) = 1/(1+e^-eff), where eff is the intercept plus the
		// herd-size and feeding-system effects; the interaction matrix is all zero and the last
		// level of each factor has effect 0. For example, Small with ESF gives eff =
		// -0.467-0.2852+0.6146 = -0.1376, so P(Yes) ≈ 0.466.
		float intercept = -(float)0.467; 
		float[] herdSizeEffect = { -(float)0.2852,-(float)1.0944,(float)0};
		float[] feedingSystemEffect = {(float)0.6146,-(float)0.5601,(float)0};
		float[][] herdSizeFeedingSystem ={{(float)0,(float)0,(float)0},{(float)0,(float)0,(float)0},{(float)0,(float)0,(float)0}};
		// c = 3*i + j, herd-size-major, matching the parent order herd size then feeding system
		// set in linkVariables.
		int c=0;
		for(int i=0;i<herdSize.getNumberOfStates();i++){
			for(int j=0;j<feedingSystem.getNumberOfStates();j++){
				float eff = intercept+herdSizeEffect[i]+feedingSystemEffect[j]+herdSizeFeedingSystem[i][j];
				probs = new float[]{(float)(1-1/(1+Math.exp(-eff))),(float)(1/(1+Math.exp(-eff)))};
				((DefaultProbabilityPotential)willingStand.getTable()).setProbabilityProvider(c, new ArrayProbabilityProvider(probs));
				c++;
			}
		}
		
		// Lameness is a cumulative logit with one shared effect and two cut-points:
		// P(Severe)=σ(intercept1+eff), P(No)=1-σ(intercept2+eff), and A little takes the gap,
		// which stays positive because intercept1 < intercept2. Large with Competition (eff = 0)
		// gives about 0.547, 0.202, 0.251.
		float intercept1 = -(float)1.0925;
		float intercept2 =-(float)0.1875;
		herdSizeEffect = new float[]{-(float)0.7532,-(float)0.9281,(float)0};
		feedingSystemEffect = new float[]{-(float)0.2754,-(float)0.7973,(float)0};
		herdSizeFeedingSystem =new float[][]{{(float)0,(float)0,(float)0},{(float)0,(float)0,(float)0},{(float)0,(float)0,(float)0}};
		c=0;
		for(int i=0;i<herdSize.getNumberOfStates();i++){
			for(int j=0;j<feedingSystem.getNumberOfStates();j++){
				float eff = herdSizeEffect[i]+feedingSystemEffect[j]+herdSizeFeedingSystem[i][j];
				float eff1 = intercept1 + eff;
				float eff2 = intercept2 + eff;
				probs = new float[]{(float)(1-1/(1+Math.exp(-eff2))),(float)(1/(1+Math.exp(-eff2)))-(float)(1/(1+Math.exp(-eff1))),(float)(1/(1+Math.exp(-eff1)))};
				((DefaultProbabilityPotential)lameness.getTable()).setProbabilityProvider(c, new ArrayProbabilityProvider(probs));
				c++;
			}
		}
		
		// Vulva bite depends only on deep bedding: No gives eff = -2.1076 (P(Yes) ≈ 0.108), Yes
		// gives -1.2666 (≈ 0.220).
		intercept =-(float)1.2666;
		float[] deepBeddingEffect = {-(float)0.8410,(float)0};
		c=0;
		for(int i=0;i<deepBedding.getNumberOfStates();i++){
			float eff = intercept+deepBeddingEffect[i];
			probs = new float[]{(float)(1-1/(1+Math.exp(-eff))),(float)(1/(1+Math.exp(-eff)))};
			((DefaultProbabilityPotential)vulvaBite.getTable()).setProbabilityProvider(c, new ArrayProbabilityProvider(probs));
			c++;
		}
		
		// WSI score = intercept + factorLoadingEffect × (0.44 × unwilling index + 0.51 × lameness
		// index) + vulva-bite effect + parity effect. All parity effects are zero here, and
		// parityEffect has 12 entries, so the parity node must have at most 12 states.
		intercept = -(float)2.5718;
		float[] vulvaBiteEffect = {-(float)0.7417,(float)0};
		float factorLoadingEffect = (float)0.3340;
		float[] parityEffect = {(float)0,(float)0,(float)0,(float)0,(float)0,(float)0,(float)0,(float)0,(float)0,(float)0,(float)0,(float)0};
		float lameLoading = (float)0.51, willingLoading = (float)0.44;
		float factorLame =lameLoading, factorWilling = willingLoading;
		c=0; 
		float minPar=Float.POSITIVE_INFINITY, maxPar=Float.NEGATIVE_INFINITY;
		for(int i=0;i<parityEffect.length;i++){
			if(parityEffect[i]<minPar)
				minPar=parityEffect[i];
			if(parityEffect[i]>maxPar)
				maxPar=parityEffect[i];
		}
		float maxFactor=0;
		for(int i=0;i<willingStand.getNumberOfStates(); i++){
			for(int j=0; j<lameness.getNumberOfStates(); j++){
				float fact= i*factorWilling+j*factorLame;
				if(fact>maxFactor)
					maxFactor=fact;
			}
		}
		float minVulva=Float.POSITIVE_INFINITY, maxVulva=Float.NEGATIVE_INFINITY;
		for(int i=0;i<vulvaBiteEffect.length;i++){
			if(vulvaBiteEffect[i]<minVulva)
				minVulva=vulvaBiteEffect[i];
			if(vulvaBiteEffect[i]>maxVulva)
				maxVulva=vulvaBiteEffect[i];
		}
		// Bounds cover every reachable score: maxFactor = 1*0.44 + 2*0.51 = 1.46, so lowest =
		// -2.5718 + 0 - 0.7417 = -3.3135 and highest = -2.5718 + 0 + 0 + 1.46*0.334 ≈ -2.0842.
		float lowest =intercept+minPar+minVulva;
		float highest = intercept+maxPar+maxVulva+maxFactor*factorLoadingEffect;
		int sc = wsiNode.getNumberOfStates();
		// The sc state values are spaced evenly from lowest to highest, and hi is half the
		// spacing. The spacing divides by sc-1, so at least two WSI states are needed.
		float hi =(float)((highest-lowest)/(sc-1))/2;
		for (int i=0; i<sc;i++){
			float val = lowest+(float)((highest-lowest)/(sc-1))*i;
			wsiNode.setStateLabel(i,"v="+val);
			wsiNode.setStateValue(i, val);
		}
		c=0;
		// The nesting order (unwilling, lameness, vulva bite, parity) mirrors the order of the WSI
		// parents added in linkVariables, so c addresses the matching row.
		for(int i=0;i<willingStand.getNumberOfStates(); i++){
			for(int j=0; j<lameness.getNumberOfStates(); j++){
				float fact= i*factorWilling+j*factorLame; 
				for(int k=0; k<vulvaBite.getNumberOfStates(); k++){
					for (int l=0; l<parityNode.getNumberOfStates(); l++){
						float eff = intercept + fact*factorLoadingEffect + vulvaBiteEffect[k]+ parityEffect[l];
						// find the WSI state whose value interval contains eff
						int t=0;
						// The scan stops at the nearest grid value, with ties going to the lower
						// state. eff is at most highest and the last bound lies half a step above
						// it, so t ends by the last state. The all-zero configuration maps to
						// state 0.
						while(eff > (wsiNode.getStateValue(t)+hi)){
							++t;
						}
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
		willingStand = new BooleanLimidChanceNode(bn);
		nodes.add(willingStand);
		willingStand.setPosition(new Point(30,110));
		willingStand.setLabel("Unwilling to stand");
		willingStand.setStateLabel(0, "No");
		willingStand.setStateLabel(1,"Yes");
		lameness = new LabeledLimidChanceNode(bn);
		nodes.add(lameness);
		lameness.setPosition(new Point(130,110));
		lameness.setLabel("Lameness");
		lameness.setNumberOfStates(3);
		lameness.setStateLabel(0, "No");
		lameness.setStateLabel(1,"A little");
		lameness.setStateLabel(2,"Severe");
		vulvaBite = new BooleanLimidChanceNode(bn);
		nodes.add(vulvaBite);
		vulvaBite.setPosition(new Point(230,110));
		vulvaBite.setLabel("Vulva bite");
		vulvaBite.setStateLabel(0, "No");
		vulvaBite.setStateLabel(1,"Yes");
		return nodes;
	}
	
	@Override
	protected NumberedLimidChanceNode createWSINOde(int wsiLevels)
			throws MLPException {
		// The node is built in getWsiBN(), not bn; its state count is what createProbabilities
		// spreads over the score range.
		NumberedLimidChanceNode wsi = new NumberedLimidChanceNode(this.getWsiBN());
		wsi.setLabel("WSI");
		wsi.setNumberOfStates(wsiLevels);
		wsi.setPosition(new Point(130,210));
		return wsi;
	}
	@Override
	protected void linkVariables(LimidDomain bn, NumberedLimidChanceNode parity, NumberedLimidChanceNode wsiNode) throws MLPException {
		// Each sow node becomes a WSI parent. Positions 0 and 1 also get herd size and feeding
		// system, and position 2 gets deep bedding. Parity is added last, which the WSI table loop
		// relies on.
		Iterator ite=sowNodes.iterator();
		int i=0;
		while(ite.hasNext()){
			DiscreteNode node = (DiscreteNode)ite.next();
			wsiNode.addParent(node);
			if(i==0 || i==1){
				node.addParent((DiscreteNode)herdNodes.get(0));
				node.addParent((DiscreteNode)herdNodes.get(1));
			}
			if(i==2){
				node.addParent((DiscreteNode)herdNodes.get(2));
			}
			i++;
		}
		wsiNode.addParent(parity);
	}
	@Override
	public void setParityNodePosition() {
		this.getParityNode().setPosition(new Point(320,110));		
	}
	
}
