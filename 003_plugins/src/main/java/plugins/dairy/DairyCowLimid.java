/*
 * Builds a hierarchical decision model of a dairy cow in which each lactation cycle is an
 * influence diagram instead of a plain chain of stages. build first lets the user edit six model
 * constants in a dialog, then creates a founder process with one main stage of three genetic
 * classes. Each class gets a single Keep action whose child process holds one LimidStage. That
 * stage has yield nodes Y1–Y4, decisions D1–D4, rewards R1–R4, an input node, an output node and a
 * future-time utility. getHierarchicModel rebuilds the whole model on every call.
 */
package plugins.dairy;

import UserInterface.DefaultVisibleObject;

import dk.esthauge.limid.api.DefaultProbabilityPotential;
import dk.esthauge.limid.api.DiscreteDecisionChanceNode;
import dk.esthauge.limid.api.LabeledLimidChanceNode;
import dk.esthauge.limid.api.LimidDomain;
import dk.esthauge.limid.api.MLPDuplicateNodeNameException;
import dk.esthauge.limid.api.MLPOperationNotAllowedException;
import dk.esthauge.limid.api.NodeList;
import dk.esthauge.limid.api.Potential;
import dk.esthauge.limid.api.PotentialTable;
import dk.esthauge.limid.api.TimeUtilityNode;
import dk.ku.life.iph.mlhmp.api.Action;
import dk.ku.life.iph.mlhmp.api.ArrayProbabilityProvider;
import dk.ku.life.iph.mlhmp.api.DummyProbabilityProvider;
import dk.ku.life.iph.mlhmp.api.Hierarchy;
import dk.ku.life.iph.mlhmp.api.InputDecisionNode;
import dk.ku.life.iph.mlhmp.api.LimidStage;
import dk.ku.life.iph.mlhmp.api.Stage;
import dk.ku.life.iph.mlhmp.api.State;
import dk.ku.life.iph.mlhmp.gui.MlhmpFrame;
import dk.ku.life.iph.mlhmp.plugins.ModelProvider;

import java.awt.Point;
import java.util.Vector;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeModel;

public class DairyCowLimid extends ModelProvider {
	/** Object used for user interaction regarding some constants for the model. */
	DefaultVisibleObject dvbKonst;
	JTree modelTree;
	DefaultTreeModel treeModel;
	Hierarchy hmp;
	/** Probability of self to self transition. */
	float pSelfToSelf = 0.6f;
	/** Probability of high or low to average transition. */
	float pHighLowToAvg = 0.3f;
	/** Probability of high to low or low to high transition. */
	float pHighLowToLowHigh = 0.1f;
	/** Probability of average to high or average to low transition. */
	float pAvgToHighLow = 0.2f;
	/** Transition probabilities from the current state. */
	float[] p = new float[3];
	/** Reward for the transition. */
	float reward;
	/** Milk output in the given stage. */
	float output;
	/** Basic milk production. */
	float mBase = 3000f;
	/** Milk production addition per yield state level. */
	float raiseState = 1000f;
	/** Milk production addition due to genetics. */
	float raiseGenetic = 1000f;
	/** Replacement price. */
	float replacementPrice = 1000f;
	/** Factor to multiply output by when determining the reward. */
	float outputFactor = 2f;
	/** Value of a replaced cow. */
	float replacementFactor = 500f;
	/** Output bonus for later lactations. */
	float lactationBonus = 1000f;

	public DairyCowLimid(MlhmpFrame mf) {
		super(mf);
	}
	
	public DairyCowLimid() {
	}

	/**
	 * The dialog is pre-filled with the current constants, and the edited values are read back by
	 * position 0–5, so the label array, the add order and the elementAt indices must stay aligned.
	 */
	public void build() {
	// Building a model of the tree structure
		dvbKonst = new DefaultVisibleObject(getFrame(), new String[] {
			"Basis output", "State valueaddition", "Genetic valueaddition",	"Replacement costs", 
			"Output factor", "Lactation bonus", }, new Vector(), "Model Constants", 300);
		Vector values = new Vector();
		values.add(new Float(mBase));
		values.add(new Float(raiseState));
		values.add(new Float(raiseGenetic));
		values.add(new Float(replacementPrice));
		values.add(new Float(outputFactor));
		values.add(new Float(lactationBonus));
		dvbKonst.setParameterValues(values); 
		dvbKonst.editParameterValues(getFrame()); 
		values = dvbKonst.getParameterValues();
		mBase = ((Float)values.elementAt(0)).floatValue();
		raiseState = ((Float)values.elementAt(1)).floatValue();
		raiseGenetic = ((Float)values.elementAt(2)).floatValue();
		replacementPrice = ((Float)values.elementAt(3)).floatValue();
		outputFactor = ((Float)values.elementAt(4)).floatValue();
		lactationBonus = ((Float)values.elementAt(5)).floatValue();
		float pIndexmain[] = {.33333334f,.33333334f,.33333334f};
		float pIndexmainTermination[] = {0,0,0,.33333334f,.33333334f,.33333334f};
		String dummy = "Dummy";
		String actionLabels[] = {"Keep", "Replace"};
		String stateLabels[] = {"Low", "Average", "High"};
		String mainStageLabels[] = {"Bad", "Average", "Good"};
		dk.ku.life.iph.mlhmp.api.Process child, founder = new dk.ku.life.iph.mlhmp.api.Process();
		State child3, child5[] = new State[0];
		Action child4, child6[] = new Action[0];
		Stage mainStage = new Stage(child5);
		mainStage.setLabel("Main stage");
		founder.insert(mainStage, 0);
		int i;
		LimidStage stage;
		// i is the genetic class, from Bad as 0 to Good as 2; it is used later as the multiplier
		// of raiseGenetic in each reward table.
		for(i=0;i<3;i++){
			child3 = new State(child6);
			child3.setLabel(mainStageLabels[i]);
			mainStage.insert(child3,mainStage.getChildCount());
			child4 = new Action(new DummyProbabilityProvider());
			child4.setLabel(actionLabels[0]);
			child3.insert(child4,child3.getChildCount());
			child = new dk.ku.life.iph.mlhmp.api.Process();
			child4.insert(child,0);
			// Filled only at the end of the try block with the decisions in reverse order; it is
			// handed to the stage even if an exception cut construction short.
			NodeList ordering = new NodeList();
			LimidDomain aCow = new LimidDomain("Dairy cow: "+mainStageLabels[i]);
			try {
				LabeledLimidChanceNode input=new LabeledLimidChanceNode(aCow);
				input.setLabel(mainStageLabels[i]);
				// A one-state input node with probability 1 so the diagram always enters in the
				// genetic class of this branch.
				input.setNumberOfStates(1);
				LabeledLimidChanceNode output=new LabeledLimidChanceNode(aCow);
				output.setLabel("Gen. cl.");
				input.setStateLabel(0,mainStageLabels[i]);
				input.setPosition(new Point(20,20));
				float one[] = {1f};
				((DefaultProbabilityPotential)input.getTable()).setProbabilityProvider(0,new ArrayProbabilityProvider(one));
				output.setNumberOfStates(3);
				for(int s=0;s<3;s++){
					output.setStateLabel(s,mainStageLabels[s]);
				}
				output.setPosition(new Point(500,20));
				TimeUtilityNode outputUtility=new TimeUtilityNode(aCow);
				outputUtility.addParent(output);
				outputUtility.setPosition(new Point(500,100));
				outputUtility.setLabel("Fut.");
				InputDecisionNode inputDecision=new InputDecisionNode(aCow);
				inputDecision.setLabel("Action");
				inputDecision.setStateLabel(0,"Dummy keep");
				inputDecision.setPosition(new Point(20,100));
				inputDecision.addParent(input);
				LabeledLimidChanceNode[] yields=new LabeledLimidChanceNode[4];
				DiscreteDecisionChanceNode[] lActions=new DiscreteDecisionChanceNode[4];
				TimeUtilityNode[] rewards=new TimeUtilityNode[4];
				for(int n=0;n<4;n++){
					yields[n]=new LabeledLimidChanceNode(aCow);
					StringBuffer identifier = new StringBuffer("Y");
					identifier.append(n+1);
					yields[n].setLabel(identifier+"");
					// Yield node n has three yield levels plus n replacement states, so Y1 has 3
					// states and Y4 has 6; a replacement in lactation k is recorded as state 2+k.
					yields[n].setNumberOfStates(3+n);
					yields[n].setPosition(new Point((n+1)*100,80));
					for(int s=0;s<3;s++){
						yields[n].setStateLabel(s,stateLabels[s]);
					}
					lActions[n]=new DiscreteDecisionChanceNode(aCow);
					lActions[n].setNumberOfStates(2);
					StringBuffer dentifier = new StringBuffer("D");
					dentifier.append(n+1);
					lActions[n].setLabel(dentifier+"");
					lActions[n].setPosition(new Point((n+1)*100+50,140));
					for(int s=0;s<2;s++){
						lActions[n].setStateLabel(s,actionLabels[s]);
					}
					rewards[n]=new TimeUtilityNode(aCow);
					lActions[n].addParent(yields[n]);
					rewards[n].addParent(yields[n]);
					rewards[n].addParent(lActions[n]);
					StringBuffer ridentifier = new StringBuffer("R");
					ridentifier.append(n+1);
					rewards[n].setLabel(ridentifier+"");
					rewards[n].setPosition(new Point((n+1)*100,200));
// generate probabilities stepwise due to varying number of parent states
					if(n>0){
						yields[n].setStateLabel(3,"Replaced 1");
						if(n>1){
							yields[n].setStateLabel(4,"Replaced 2");
						}
						if(n>2){
							yields[n].setStateLabel(5,"Replaced 3");
						}
						yields[n].addParent(yields[n-1]);
						yields[n].addParent(lActions[n-1]);
						DefaultProbabilityPotential probs=(DefaultProbabilityPotential)yields[n].getTable();
						probs.initialize();
						int nodeStates[];
						while(probs.hasNextState()){
							nodeStates=probs.nextState();
							// This node's replacement states keep only a small residual
							// probability while the parent is a live yield level.
							if(nodeStates[2]>2){
								if(nodeStates[0]==nodeStates[2]&&n>1){
									probs.setDataItem(nodeStates,0.999997);
								}else {
									probs.setDataItem(nodeStates,0.000001);
								}
							}else{
								// Normal yield transitions: staying gives 0.6, jumping Low↔High
								// gives 0.1, leaving Average gives 0.2, and moving from Low or
								// High to Average gives 0.3.
								if(nodeStates[0]==nodeStates[2]){
									probs.setDataItem(nodeStates,pSelfToSelf);
								}
								if(Math.abs(nodeStates[2]-nodeStates[0])==2){
									probs.setDataItem(nodeStates,pHighLowToLowHigh);
								}
								if(Math.abs(nodeStates[2]-nodeStates[0])==1&&nodeStates[0]==1){
									probs.setDataItem(nodeStates,pAvgToHighLow);
								}
								if(Math.abs(nodeStates[2]-nodeStates[0])==1&&nodeStates[0]!=1){
									probs.setDataItem(nodeStates,pHighLowToAvg);
								}
							}
							// Replace sends the cow to the newest replacement state 3+n-1; for
							// example, at n=2 that is index 4, "Replaced 2".
							if(nodeStates[1]==1){
								if(nodeStates[2]==3+n-1){
									probs.setDataItem(nodeStates,0.999997);
								}else{
									probs.setDataItem(nodeStates,0.000001);
								}
							}
							// A cow that was already replaced stays in the same replacement state
							// for the rest of the diagram.
							if(nodeStates[0]>2){
								if(nodeStates[2]==nodeStates[0]){
									probs.setDataItem(nodeStates,0.999997);
								}else {
									probs.setDataItem(nodeStates,0.000001);
								}
							}
						}
					}else{
						// Y1 depends only on the single-state input, and its three yield levels
						// are equally likely.
						yields[n].addParent(input);
						((DefaultProbabilityPotential)yields[n].getTable()).setProbabilityProvider(0,new ArrayProbabilityProvider(pIndexmain));
					}
					PotentialTable duration=(PotentialTable)rewards[n].getDurationTable();
					PotentialTable reward=(PotentialTable)rewards[n].getTable();
					PotentialTable milk=(PotentialTable)rewards[n].getOutputTable();
					PotentialTable time=(PotentialTable)rewards[n].getTimeTable();
					reward.initialize();
					// The reward table is indexed by nodeStates[0] as the yield state and
					// nodeStates[1] as the decision.
					while(reward.hasNextState()){
						int[] nodeStates=reward.nextState();
						// Example: a Good class (i=2) in lactation 2 at High yield gives
						// 3000+2*1000+2*1000+1000 = 8000 milk and a reward of 16000. Choosing
						// Replace lowers the reward to 15000.
						float m=mBase+nodeStates[0]*raiseState+i*raiseGenetic;
						if(n>0){
							m+=lactationBonus;
						}
						if(n==3){
							m-=replacementFactor;
						}
						// Replacement states produce no milk, last no time and sit at time 0; live
						// states last one period starting at time n.
						if(nodeStates[0]>2){
							m=0;
						}
						milk.setDataItem(nodeStates,m);
						if(nodeStates[0]>2){
							duration.setDataItem(nodeStates,0.0);
							time.setDataItem(nodeStates,0.0);
						}else{
							duration.setDataItem(nodeStates,1.0);
							time.setDataItem(nodeStates,n);
						}
						float r=m*outputFactor;
						// The replacement price is charged on Replace and always in the last
						// lactation, unless the cow is already in a replacement state.
						if(nodeStates[1]==1||n==3){
							if(nodeStates[0]<3){
								r-=replacementPrice;
							}
						}
						reward.setDataItem(nodeStates,r);
					}
				}
				// The output node takes a uniform distribution over the three genetic classes for
				// every state of Y4.
				output.addParent(yields[3]);
				for(int s=0;s<output.getTable().getParentStateCount();s++){
					((DefaultProbabilityPotential)output.getTable()).setProbabilityProvider(s,new ArrayProbabilityProvider(pIndexmain));
				}
				// outputUtility's time table is indexed as [output, Y4]. A live Y4 gives time 4;
				// replacement state 2+k gives time k, for example "Replaced 2" (index 4) gives 2.
				outputUtility.addParent(yields[3]);
				Potential probs=outputUtility.getTimeTable();
				probs.initialize();
				while(probs.hasNextState()){
					int stateI[]=probs.nextState();
					if(stateI[1]>2){
						probs.setDataItem(stateI,1.0*(stateI[1]-2));
					}else{
						probs.setDataItem(stateI,4.0);
					}
				}
				aCow.setInputOutputNodes(input,output);
				// Decisions are listed from the last lactation back to the input decision, and
				// this list becomes the stage ordering at the end of the loop.
				ordering.add(lActions[3]);
				ordering.add(lActions[2]);
				ordering.add(lActions[1]);
				ordering.add(lActions[0]);
				ordering.add(inputDecision);
				aCow.setInputDecision(inputDecision);
			}catch (MLPDuplicateNodeNameException ex) { System.out.println( ex.getMessage()); }
			catch (MLPOperationNotAllowedException ex) { System.out.println( ex.getMessage()); }
			System.out.println("i er "+i);
			stage = new LimidStage(aCow);
			stage.setOrdering(ordering);
			child.insert(stage,child.getChildCount());
			
		}
		// The first argument is the root process, the middle arguments are passed as 1 and 1, and
		// getName supplies the model label. setName is called on the class, so the names for
		// quantities 0 and 1 are set through the Hierarchy class itself.
		hmp = new Hierarchy(founder,1,getName(),1);
		Hierarchy.setName(0,"Reward");
		Hierarchy.setName(1,"Output");
	}
		
	@Override
	public String getName() {
		return "Dairy cow model with 3 LIMIDs as children";
	}

	@Override
	public Hierarchy getHierarchicModel() {
		// Each call reopens the constants dialog and builds a fresh hierarchy.
		build();
		return hmp;
	}

	/**
	 *	Transition matrix
	 */
	private float[] probalities(int i1){
		// Fills the shared field p in place and returns that same array, so a caller keeping the
		// result sees it change on the next call. For an index outside 0–2 it returns p unchanged.
		if (i1==0) {
			p[0] = pSelfToSelf;
			p[1] = pHighLowToAvg;
			p[2] = pHighLowToLowHigh;
		}
		if (i1==1) {
			p[0] = pAvgToHighLow;
			p[1] = pSelfToSelf;
			p[2] = pAvgToHighLow;
		}
		if (i1==2) {
			p[0] = pHighLowToLowHigh;
			p[1] = pHighLowToAvg;
			p[2] = pSelfToSelf;
		}
		return p;
	}
}
