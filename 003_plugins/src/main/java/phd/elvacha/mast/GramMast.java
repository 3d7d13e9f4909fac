/*
 * Builds a hierarchical Markov decision model that the labels describe as the life span of a cow,
 * and hands it to the mlhmp framework through ModelProvider. build() names the output quantities,
 * shows an editor for prices and model parameters, and reads the edited values back. It then nests
 * Process, Stage, State and Action objects: five yield-potential states at the top, eight
 * lactations below each, and a monthly process inside each lactation whose states combine disease
 * class, pregnancy class and milk class. Each monthly action carries rewards, counters, a stage
 * length and a transition, and the finished tree is wrapped in a Hierarchy kept in hmp.
 * getHierarchicModel() runs build() again on every call and returns that result.
 */
package phd.elvacha.mast;

import UserInterface.VisibleObject;
import UserInterface.VisibleObjectCollectionEditor;

import dk.ku.life.iph.mlhmp.api.Action;
import dk.ku.life.iph.mlhmp.api.ArrayProbabilityProvider;
import dk.ku.life.iph.mlhmp.api.DeterministicProbabilityProvider;
import dk.ku.life.iph.mlhmp.api.DummyProbabilityProvider;
import dk.ku.life.iph.mlhmp.api.Hierarchy;
import dk.ku.life.iph.mlhmp.api.NaturalMotherAction;
import dk.ku.life.iph.mlhmp.api.Process;
import dk.ku.life.iph.mlhmp.api.SharingAction;
import dk.ku.life.iph.mlhmp.api.SparseProbabilityProvider;
import dk.ku.life.iph.mlhmp.api.Stage;
import dk.ku.life.iph.mlhmp.api.State;
import dk.ku.life.iph.mlhmp.gui.MlhmpFrame;
import dk.ku.life.iph.mlhmp.plugins.ModelProvider;

/**
 * Model provider for the plugin; each build() replaces the tree held in hmp.
 */
public class GramMast extends ModelProvider {

	/**
	 * Stays null until build() has run; every later build() replaces it with a new Hierarchy.
	 */
	Hierarchy hmp;

	/**
	 * Passes the frame to ModelProvider; build() later gets the parent for its dialogs through
	 * getFrame().
	 */
	public GramMast(MlhmpFrame mf) {
		super(mf);
	}
	
	/**
	 * Leaves all setup to the no-argument ModelProvider constructor.
	 */
	public GramMast() {
		super();
	}

	/**
	 * Builds the whole tree from nothing on each call. The edited values are read back right after
	 * the editor's setVisible(true), and restMonth and cI must be known before any loop runs,
	 * because they set how many monthly stages and pregnancy classes the tree gets.
	 */
	public void build() {
//		Economic model parameters

		// Quantities
		String quantityNames[] = new String[] { 
				"Net returns", "Milk produced", "Month", "Year",
				"Involuntary culling", "Voluntary culling",
				"Low fertility cows", "mastitis cases", "Parity 1 calving",
				"Parity 2 calving", "Parity 3 calving", "Parity 4 calving",
				"Parity 5 calving", "Parity 6 calving", "Parity 7 calving",
				"Parity 8 calving", "Any calving", "volCull healthy",
				"volCull mastitis", "Dry-off month", "Dry-off", "Healthy state",
				"GramMast index 1", "GramMast index 2", "GramMast index 3",
				"GramMast index 4", "GramMast index 5", "GramMast index 6",
				"GramMast index 7", "GramMast index 8", "GramMast index 9",
				"GramMast index 10", "GramMast index 11", "GramMast index 12", 
				"mastitis cows culled",
				"Gram + treated", "Gram - treated", "Other treated", "Mastitis cows treated",
				"Open mastitis cows" };	      		
		
		// Each name's position is the quantity index used by setQuantity below, e.g. 0 is net
		// returns, 1 milk, 4 involuntary culls and 39 the last counter.
		Hierarchy.setNames(quantityNames);
		//Prices
		float priceHeifer = 1600; //purchase cost
		float returnBeef = 400; //value of cull cow
		// Start value only: 1600 - 400 = 1200. Inside the month loop it is recomputed from a
		// month-dependent beef loss factor before each use.
		float costReplacement = priceHeifer-returnBeef; //net cost of replacing
		float costMaintenance = 150; //ordinary maintenance feeding per month
		float costInsamin = 20; //cost of insemination
		float costCulture = 10; //cost of Test for treatment culture
		float costTreat1 = 73.5f;
		float costTreat2 = 35.5f;
		float costTreat3 = 49.5f;
		// Applied per kg to the monthly milk yield, e.g. 1067.5 kg * 0.222 = 236.985 in net
		// returns.
		float milkReturn = 0.222f; // milk sales revenue kg
		float calfReturn = 200f; // calf sales revenue

		// costCulture and costReplacement are not passed in, so the editor cannot change them, and
		// costCulture keeps its value of 10.
		Prices prices = new Prices(getFrame(), priceHeifer, returnBeef,
				costMaintenance, costInsamin, costTreat1, costTreat2,
				costTreat3, milkReturn, calfReturn);
		
		//Assumptions
		float beefLossVol[] = new float[]{0.8f, 0.8f, 0.85f, 0.85f, 0.9f, 0.95f, 0.95f, 1f}; //loss in value of voluntary cull
		// Indexed by month m2 for months 0 to 6; month 7 and later use entry 7.
		float beefLossInv[] = new float[]{0.4f, 0.52f, 0.55f, 0.55f, 0.58f, 0.64f, 0.64f, 0.65f}; //loss in value for involuntary culls
		// Entries 0 to 2 serve lactation 1, 3 to 5 lactation 2 and 6 to 8 later lactations. Months
		// 1 to 3 read their own entry, e.g. n1 = 1, m2 = 2 gives meanMilk[4] = 47.7; later months
		// start from the group's last entry.
		float meanMilk[] = new float[]{26.3f, 34.4f, 36.8f, 39.1f, 47.7f, 46.6f, 40.3f, 48.9f, 47.8f}; //mean milk yield
		// One rate per parity group: after month 3 the daily yield falls by (m2 - 3) times this
		// value.
		float dropMilk[] = new float[]{0.9f, 2.25f, 2.35f}; //reduction/month in milk yield after first 3 month
		float stdMilk[] = new float[]{2f, 2f, 2f}; //std in milk yield
		float potMilk = 2.5f; //increase per unit of potential
		float oldLoss = 0.75f; //loss of milk per parity greater than 2
		// Daily milk loss indexed by disease class d2, read only for d2 below dNum. milkLoss1
		// serves lactation 1, milkLoss2 lactation 2 and milkLoss3 all later ones, each scaled by
		// milkLoss.
		float milkLoss1[] = new float[]{0f, 0f, 3.10f, 2.25f, 1.0f, 0f, 5.4f, 3.35f, 2.6f, 0f, 3.38f, 2.03f, 1.7f};
		float milkLoss2[] = new float[]{0f, 0f, 3.43f, 1.48f, 0.9f, 0f, 7.58f, 3.65f, 2.4f, 0f, 2.88f, 1.23f, 0.6f};
		float milkLoss3[] = new float[]{0f, 0f, 3.43f, 1.48f, 0.9f, 0f, 7.58f, 3.65f, 2.4f, 0f, 2.88f, 1.23f, 0.6f};
		float std = 1f; //std in milk yield not used
		//Constants
		int dNum = 10; //number of disease states
		float pRateH = 0.21f; //pregnancy rate of heifers
		float pRateA = 0.21f;
		float oRprateD1 = 0.76f; //odds ratio of successful insemination with disease 1
		float oRprateD2 = 0.65f;
		float oRprateD3 = 0.84f;
		
		// Turns a probability and an odds ratio into the adjusted probability p*OR/(1-p+p*OR). For
		// example 0.21*0.76/(0.79+0.1596) = 0.1596/0.9496 ≈ 0.168.
		float pRateHD1 = pRateH*oRprateD1/(1-pRateH+pRateH*oRprateD1);
		float pRateAD1 = pRateA*oRprateD1/(1-pRateA+pRateA*oRprateD1);		
		float pRateHD2 = pRateH*oRprateD2/(1-pRateH+pRateH*oRprateD2);
		float pRateAD2 = pRateA*oRprateD2/(1-pRateA+pRateA*oRprateD2);		
		float pRateHD3 = pRateH*oRprateD3/(1-pRateH+pRateH*oRprateD3);
		float pRateAD3 = pRateA*oRprateD3/(1-pRateA+pRateA*oRprateD3);		
		// Up to this month only pregnancy class 0 exists and no insemination action is added.
		// Later months allow m2 - restMonth + 1 pregnancy classes.
		int restMonth = 3; //months before insemination is allowed
		// Number of monthly stages in each lactation process. The last stage, index cI - 1, is
		// labelled the dry period.
		int cI = 20; //Maximal calving interval
		float calvCull = 0.02f;
		float prD1Cal = 0f; //extra cull of cows with clinical mastitis in lactation
		float prD2Cal = 0f;
		float prD3Cal = 0f;
		float mortality1 = 0.02f;
		float mortality2 = 0.04f;
		float milkLoss = 1f;
		float carryLoss = 0f;

		// Carries the defaults for both pregnancy rates, restMonth, cI and calvCull, so the user
		// can edit them next to prices.
		GramModel modelPar = new GramModel(getFrame(), pRateH, pRateA, restMonth, cI, calvCull);
		VisibleObjectCollectionEditor voce =
			new VisibleObjectCollectionEditor(getFrame(), "Edit model parameters", true,
					new VisibleObject[] {prices, modelPar}, 400);
		// The values read below are the ones shown in the editor when this call returns.
		voce.setVisible(true);

		priceHeifer = prices.getHeiferCost();
		returnBeef = prices.getReturnBeef();
		costMaintenance = prices.getMaintenanceCost();
		costInsamin = prices.getInseminationCost();
		costTreat1 = prices.getTreatmentCost1();
		costTreat2 = prices.getTreatmentCost2();
		costTreat3 = prices.getTreatmentCost3();
		milkReturn = prices.getMilkReturns();
		calfReturn = prices.getCalfReturns();
		
		// These replace the defaults before any structure is built, so a changed restMonth or cI
		// changes the number of stages and states.
		pRateH = modelPar.getPRH();
		pRateA = modelPar.getPRA();
		restMonth = modelPar.getRest();
		cI = modelPar.getCI();
		calvCull = modelPar.getCalvCull();

		// Biological model parameters
//		Probabilities
		float mtxCull[] = new float[]{0.006f,0.01f,0.02f,0.03f,0.04f,0.05f,0.06f,0.07f};
		// One entry per lactation n1, from 0 to 7.
		float mtxCullPr[] = new float[]{0.024f,0.04f,0.08f,0.12f,0.15f,0.15f,0.15f,0.15f};
//		D1
		float mtxD1L1[] = new float[]{0.019f,0.005f,0.006f,0.006f}; 
		float mtxD1L2[] = new float[]{0.017f,0.01f,0.013f,0.010f};
		float mtxD1L3[] = new float[]{0.020f,0.012f,0.016f,0.013f};
		float mtxD1L4[] = new float[]{0.026f,0.013f,0.02f,0.016f};
		float mtxD1L1R[] = new float[]{0.035f,0.015f,0.013f,0.01f}; 
		float mtxD1L2R[] = new float[]{0.042f,0.03f,0.024f,0.02f};
		float mtxD1L3R[] = new float[]{0.043f,0.03f,0.025f,0.02f};
		float mtxD1L4R[] = new float[]{0.039f,0.03f,0.023f,0.02f};
//		D2
		float mtxD2L1[] = new float[]{0.008f,0.006f,0.005f,0.005f}; 
		float mtxD2L2[] = new float[]{0.018f,0.02f,0.020f,0.013f};
		float mtxD2L3[] = new float[]{0.024f,0.026f,0.027f,0.017f};
		float mtxD2L4[] = new float[]{0.027f,0.03f,0.03f,0.02f};
		float mtxD2L1R[] = new float[]{0.03f,0.020f,0.015f,0.01f}; 
		float mtxD2L2R[] = new float[]{0.046f,0.044f,0.026f,0.017f};
		float mtxD2L3R[] = new float[]{0.054f,0.052f,0.044f,0.021f};
		float mtxD2L4R[] = new float[]{0.051f,0.049f,0.029f,0.019f};
//		D3
		float mtxD3L1[] = new float[]{0.015f,0.008f,0.007f,0.006f}; 
		float mtxD3L2[] = new float[]{0.022f,0.015f,0.016f,0.013f};
		float mtxD3L3[] = new float[]{0.027f,0.019f,0.02f,0.016f};
		float mtxD3L4[] = new float[]{0.032f,0.023f,0.023f,0.02f};
		float mtxD3L1R[] = new float[]{0.04f,0.02f,0.01f,0.01f}; 
		float mtxD3L2R[] = new float[]{0.065f,0.048f,0.035f,0.031f};
		float mtxD3L3R[] = new float[]{0.077f,0.074f,0.042f,0.037f};
		float mtxD3L4R[] = new float[]{0.075f,0.056f,0.041f,0.037f};

		// Sixteen weights matched one to one with inxCal: calvCull first, then each of three prD
		// values split evenly over five milk classes.
		float[] transit = new float[] {calvCull, prD1Cal/5, prD1Cal/5, prD1Cal/5, prD1Cal/5, prD1Cal/5, prD2Cal/5, prD2Cal/5, prD2Cal/5, prD2Cal/5, prD2Cal/5, prD3Cal/5, prD3Cal/5, prD3Cal/5, prD3Cal/5, prD3Cal/5};
		// Spread over the five milk classes; the weights sum to 1.0.
		float[] quintile = new float[] {0.1f, 0.2f, 0.4f, 0.2f, 0.1f};

		// Five weights summing to 1.0 (0.1+0.2+0.35+0.23+0.12), paired with inxReplace,
		// inxReplaceOld or inxInvCullOld.
		float[] transReplace = new float[]{0.1f,0.2f,0.35f,0.23f,0.12f}; 
		// Target indices for the initial distribution: 0, then three runs of five consecutive
		// indices (6-10, 26-30, 46-50), one per milk class.
		int[] inxCal = new int[] {0, 6, 7, 8, 9, 10, 26, 27, 28, 29, 30, 46, 47, 48, 49, 50};
		int[] inxReplace = new int[]{2, 3, 4, 5, 6};
		int[] inxReplaceOld = new int[]{0, 1, 2, 3, 4};
		// With dNum = 10 this gives 51 to 55, five consecutive targets weighted by transReplace.
		int[] inxInvCullOld = new int[]{dNum*5+1, dNum*5+2, dNum*5+3, dNum*5+4, dNum*5+5};
		
		int lower = 1;
		int upper = 5;
		int lowerP = 6;
		int upperP = 10;
		String dummy = "Dummy";
		
		// Healthy and most disease classes use entries 0 to 2. Disease classes 1, 5 and 9 are
		// offset by 3, so they get "Sell", "Treat" and "Treat+Ins".
		String actionLabels[] = { "Replace", "Keep", "Inseminate", "Sell",
				"Treat", "Treat+Ins" };

		// Root process; it is passed to the Hierarchy at the end.
		Process founder = new Process();
		
		// The entry node is set to be an empty stage
		State[] states = new State[0];
		// Created with an empty array; states are added through insert afterwards.
		Stage stage = new Stage(states);
		stage.setLabel("Life span of a cow");
		founder.insert(stage, 0);
		Action [] actions = new Action[0];
		// Five yield-potential states labelled -2 to 2. The loop variable i stays in scope down to
		// the milk formula, where potMilk*(i-2) adds between -5 and +5 kg per day.
		for (int i = 0; i < 5; i++) {
			State newState = new State(actions);
			newState.setLabel("Yield Potential " + (i-2));
			stage.insert(newState, stage.getChildCount());
//			 Add each action of each state of the ym state
			for (int j = 0; j < 1; j++) {
				Action newAction = new Action(new DummyProbabilityProvider());
				newAction.setLabel(actionLabels[j+1]);
				newState.insert(newAction, newState.getChildCount());
				Process child1 = new Process();
				newAction.insert(child1, 0);	
				//Stage 1
				Stage childStage1 = new Stage(states);
				childStage1.setLabel(dummy);
				child1.insert(childStage1, 0);
				State childState1 = new State(actions);
				childState1.setLabel(dummy);
				childStage1.insert(childState1, 0);
				Action childAction1 = new Action(new DummyProbabilityProvider());
				childAction1.setLabel(dummy);
				childState1.insert(childAction1, 0);
// Initial distribution of y0
				childAction1.setTransition(new DeterministicProbabilityProvider(0));
// Lactations 1-8
				for (int n1 = 0; n1 < 8; n1++) {
					childStage1 = new Stage(states);
					childStage1.setLabel("Lactation " + (n1+1));	
					child1.insert(childStage1, child1.getChildCount());		
					// State 0 is the dry state that runs a lactation; state 1 is the replaced
					// state, which only redirects.
					for (int i1 = 0; i1 < 2; i1++) {
						childState1 = new State(actions);	
						if (i1 == 0) {
							childState1.setLabel("Dryed at #" + n1);
						}
						if (i1 == 1) {
							childState1.setLabel("Replaced at #" + n1);
						}
						childStage1.insert(childState1, childStage1.getChildCount());
						for (int j1 = 0; j1 < 1; j1++) {
							childAction1 = new Action(new DummyProbabilityProvider());
							if (i1 != 1) {
								childAction1.setLabel("keep");
							}
							if (i1 == 1) {
								childAction1.setLabel("replaced");
							}
							childState1.insert(childAction1, childState1.getChildCount());
//							Replace but not in last lactation
							if (i1 == 1 && n1 < 7) {
								childAction1.setAllowsTermination(true);
							}
							if (i1 == 1 && n1 < 7) {
								// Spreads the replacement over the five targets in inxReplace (2
								// to 6) with the weights in transReplace.
								childAction1.setTransition(new ArrayProbabilityProvider(new DummyProbabilityProvider(), 0, 6, inxReplace, transReplace));
							}
							if (i1 == 1 && n1 == 7) {
								childAction1.setTransition(new SparseProbabilityProvider(inxReplaceOld, transReplace));
							}
//							Only dry state may run a lactation
							if (i1 != 1) {
//								Initial distribution of yield potential in new levels
								Process child2 = new Process();
								childAction1.insert(child2, 0);
//								Initial distribution of yield potential then eval stage
								Stage childStage2 = new Stage(states);
								childStage2.setLabel(dummy);
								child2.insert(childStage2, 0);
								State childState2 = new State(actions);
								childState2.setLabel(dummy);
								childStage2.insert(childState2, 0);
								Action childAction2 = new Action(new DummyProbabilityProvider());
								childAction2.setLabel(dummy);
								childState2.insert(childAction2, 0);
//								All states in age class have initial distribution specified in yield potential
								childAction2.setTransition(new SparseProbabilityProvider(new ArrayProbabilityProvider(quintile), 1, 5, inxCal, transit));

//								Run through the months of the calving interval
								for (int m2 = 0; m2 < cI; m2++) {
									childStage2 = new Stage(states);
									childStage2.setLabel("Month " + m2);	
									// The last month is labelled as the two-month dry period; its
									// actions use stage length 2 and 2.5 months of maintenance.
									if (m2 == cI-1) {
										childStage2.setLabel("Dry period");
									}
									child2.insert(childStage2, child2.getChildCount());
//									Involuntary culling
									childState2 = new State(actions);
									childState2.setLabel("invCull");
									childStage2.insert(childState2, childStage2.getChildCount());
									childAction2 = new Action(new DummyProbabilityProvider());
									childAction2.setLabel("InvCulled");
									childState2.insert(childAction2, childState2.getChildCount());
									if (n1 < 7 && m2 < cI-1) {
										childAction2.setAllowsTermination(true);
									}
									// Target index depends on the month. Before restMonth it is
									// 52. From restMonth to restMonth + 7 it is
									// dNum*5*(m2-restMonth+2)+2, e.g. m2 = 5 with restMonth 3
									// gives 50*4+2 = 202. After that it is 452. For the dry month
									// the provider at index 1 is assigned last.
									if (n1 < 7 && m2 < restMonth) {
										childAction2.setTransition(new DeterministicProbabilityProvider(dNum*5+2));
									}
									if (n1 < 7 && m2 >= restMonth && m2 - restMonth <= 7) {
										childAction2.setTransition(new DeterministicProbabilityProvider(dNum*5*(m2-restMonth+2)+2));
									}
									if (n1 < 7 && m2 -restMonth > 7) {
										childAction2.setTransition(new DeterministicProbabilityProvider(dNum*45+2));
									}
									if (n1 < 7 && m2 == cI-1) {
										childAction2.setTransition(new DeterministicProbabilityProvider(1));
									}
									if (n1 == 7 && m2 < cI-1) {
										childAction2.setAllowsTermination(true);
									}
									if (n1 == 7 && m2 < cI-1) {
										// For the last lactation, involuntary culls go to the five
										// inxInvCullOld targets (51 to 55) with the transReplace
										// weights.
										childAction2.setTransition(new ArrayProbabilityProvider(new DummyProbabilityProvider(), 0, 6, inxInvCullOld, transReplace));
									}
									if (n1 == 7 && m2 == cI-1) {
										childAction2.setTransition(new SparseProbabilityProvider(inxReplaceOld, transReplace));
									}
//									Culling loss
									if (m2 < 7) {
										costReplacement = priceHeifer-returnBeef*beefLossInv[m2];
									}
									else {
										costReplacement = priceHeifer-returnBeef*beefLossInv[7];
									}
									childAction2.setQuantity(0, 0-costReplacement);
//									Count of involuntary culls
									childAction2.setQuantity(4, 1);
//									Run through diseases with yield potential
									for (int d2 = 0; d2 < dNum; d2++) {
										for (int p2 = 0; p2 < 9; p2++) {
											for (int my2 = 0; my2 < 5; my2++) {
												childState2 = new State(actions);
												childState2.setLabel("Disease=" + d2 + " P=" + p2+ " Milk=" + (my2-2));
												if (m2 <= restMonth  && p2 == 0) {
													childStage2.insert(childState2, childStage2.getChildCount());
												}
												if (n1 < 7  && m2 > restMonth && p2 <= m2-restMonth) {
													childStage2.insert(childState2, childStage2.getChildCount());
												}
												if (n1 == 7  && m2 > restMonth && p2 == 0) {
													childStage2.insert(childState2, childStage2.getChildCount());
												}
//												Healthy states also get the insemination decision
												int decisions = 2;
												if (d2 == 0) decisions = 3;
												
												for (int j2 = 0; j2 < decisions; j2++) {
													childAction2 = new Action(new DummyProbabilityProvider());
//													Diseased states share the child process of the first milk class
													if (d2>0 && j2 >0) {
														if (my2 == 0) {
															childAction2 = new NaturalMotherAction(new DummyProbabilityProvider());
															((NaturalMotherAction)childAction2).setInitialDistribution(new DeterministicProbabilityProvider(my2));
														}
														else {
															childAction2 = new SharingAction(new DummyProbabilityProvider());
															((SharingAction)childAction2).setInitialDistribution(new DeterministicProbabilityProvider(my2));
															int currentState = childStage2.getIndex(childState2);
															// getIndex gives -1 for a state that was not
															// inserted; such states get no mother.
															if (currentState > -1) {
																NaturalMotherAction mother = (NaturalMotherAction)childStage2.state(currentState-my2).options(1);
																((SharingAction)childAction2).setNaturalMother(mother);
															}
														}
													}
													if (d2!= 1 && d2!= 5 && d2!= 9) {
														childAction2.setLabel(actionLabels[j2]);
													}	
													else {
														childAction2.setLabel(actionLabels[j2+3]);
													}	
													// These conditions mirror the state insertion rules,
													// so only inserted states receive actions.
													// Insemination is added only from restMonth on, only
													// for p2 = 0 and never in the last lactation.
													if (j2!= 2  && m2 <= restMonth && p2 == 0) {
														childState2.insert(childAction2, childState2.getChildCount());
													}
													if (j2!= 2  && n1 < 7   && m2 > restMonth && p2 <= m2-restMonth) {
														childState2.insert(childAction2, childState2.getChildCount());
													}
													if (j2!= 2  && n1 == 7   && m2 > restMonth && p2 == 0) {
														childState2.insert(childAction2, childState2.getChildCount());
													}
													if (j2== 2  && n1 < 7  && m2 >= restMonth && p2 == 0) {
														childState2.insert(childAction2, childState2.getChildCount());
													}
													
													// Builds index and probability arrays for the
													// healthy keep decision. Example: restMonth 3, m2 =
													// 5, my2 = 1, p2 = 0 gives {0, 22, 102, 182}. The
													// probabilities take mtxCull[n1] and the disease
													// tables for the current lactation group, with the
													// month index capped at 3.
													if (d2 == 0) {
														int inxKeep[]; 
														if (m2 < restMonth) {
															inxKeep = new int[]{0, 6+my2, 26+my2, 46+my2};
														}
														else if (m2-restMonth < 8) {
															inxKeep = new int[]{0, (m2-restMonth+2)*5+1+my2, (m2-restMonth+2)*25+1+my2, (m2-restMonth+2)*45+1+my2};
														}
														else {
															inxKeep = new int[]{0, 46+my2, 226+my2, 406+my2};
														}
														if (n1 == 7) {
															inxKeep = new int[]{0, 6+my2, 26+my2, 46+my2};
														}
														// For p2 > 0 this runs after the last-lactation
														// override and moves each target up by (p2+1)*5.
														if (m2-restMonth < 8 && p2 > 0) {
															inxKeep = new int[]{0, (m2-restMonth+2)*5+(p2+1)*5+1+my2, (m2-restMonth+2)*25+(p2+1)*5+1+my2, (m2-restMonth+2)*45+(p2+1)*5+1+my2};
														}
														else if (p2 > 0) {
															inxKeep = new int[]{0, 46+(p2+1)*5+my2, 226+(p2+1)*5+my2, 406+(p2+1)*5+my2};
														}
														float mtxKeep[];
														if (n1 == 0) {
															if (m2 <= 3) {
																mtxKeep = new float[]{mtxCull[n1], mtxD1L1[m2], mtxD2L1[m2], mtxD3L1[m2]};
															}
															else {
																mtxKeep = new float[]{mtxCull[n1], mtxD1L1[3], mtxD2L1[3], mtxD3L1[3]};
															}
														}
														else if (n1 == 1) {
															if (m2 <= 3) {
																mtxKeep = new float[]{mtxCull[n1], mtxD1L2[m2], mtxD2L2[m2], mtxD3L2[m2]};
															}
															else {
																mtxKeep = new float[]{mtxCull[n1], mtxD1L2[3], mtxD2L2[3], mtxD3L2[3]};
															}
														}
														else if (n1 == 2) {
															if (m2 <= 3) {
																mtxKeep = new float[]{mtxCull[n1], mtxD1L3[m2], mtxD2L3[m2], mtxD3L3[m2]};
															}
															else {
																mtxKeep = new float[]{mtxCull[n1], mtxD1L3[3], mtxD2L3[3], mtxD3L3[3]};
															}
														}
														else {
															if (m2 <= 3) {
																mtxKeep = new float[]{mtxCull[n1], mtxD1L4[m2], mtxD2L4[m2], mtxD3L4[m2]};
															}
															else {
																mtxKeep = new float[]{mtxCull[n1], mtxD1L4[3], mtxD2L4[3], mtxD3L4[3]};
															}
														}
													}
//													State sick
													else if (j2 > 0 && my2 == 0) {
														Process child3 = new Process();
														childAction2.insert(child3, 0);
														int child3StageCount = cI-m2;
														if (p2 > 0) {
															child3StageCount = 9 - p2 - 2 + 1;
														}
														Action childAction3; 
														// Entry stage of the child process: one dummy state
														// whose action uses an ArrayProbabilityProvider
														// built with 5.
														childAction3 = new Action(new ArrayProbabilityProvider(5));
														childAction3.setLabel(dummy);
														State childState3 = new State(new Action[]{childAction3});
														childState3.setLabel(dummy);
														Stage childStage3 = new Stage(new State[]{childState3});
														childStage3.setLabel(dummy);
														child3.insert(childStage3, 0);
// Run from first alive month and prolong with one pregnancy stage possibility for each subsequent level
														for (int n3 = 0; n3 < child3StageCount; n3++) {
															childStage3 = new Stage(states);
															int pregnancyClasses = 1;
															childStage3.setLabel("Month " + (m2+n3));
															child3.insert(childStage3, child3.getChildCount());
															if (p2 == 0) {
																pregnancyClasses = 1 + n3;
															}
															else {
																pregnancyClasses = 1;
															}
															if (m2 + n3 < restMonth) {
																pregnancyClasses = 1;
															}
															int recurrence = 2;
															if (n3 == 0) {
																recurrence = 1;
															}
															for (int p3 = 0; p3 < pregnancyClasses; p3++) {
																for (int my3 = 0; my3 < 5; my3++) {
																	for (int r3 = 0; r3 < recurrence; r3++) {
																		childState3 = new State(actions);
																		if (p2 == 0) {
																			childState3.setLabel("P="+p3+" Milk="+(my3-2)+" Rc="+r3);
																		}
																		else {
																			// When already pregnant, the class label advances
																			// with the stage, p2 + n3.
																			childState3.setLabel("P="+(p2+n3)+" Milk="+(my3-2)+" Rc="+r3);
																		}
																		// Same insertion rules as the monthly states,
																		// applied to the absolute month m2 + n3.
																		if (m2 + n3 <= restMonth && p3 == 0) {
																			childStage3.insert(childState3, childStage3.getChildCount());
																		}
																		if (n1 < 7 && m2 + n3 > restMonth && p3 <= m2 + n3 -restMonth) {
																			childStage3.insert(childState3, childStage3.getChildCount());
																		}
																		if (n1 == 7 && m2 + n3 > restMonth && p3 == 0) {
																			childStage3.insert(childState3, childStage3.getChildCount());
																		}
																		// Replace, Keep and Inseminate, inserted under the
																		// same conditions as in the monthly stage.
																		for (int j3 = 0; j3 < 3; j3++) {
																			childAction3 = new Action(new DummyProbabilityProvider());
																			childAction3.setLabel(actionLabels[j3]);
																			if (j3!= 2  && m2 + n3 <= restMonth && p3 == 0) {
																				childState3.insert(childAction3, childState3.getChildCount());
																			}
																			if (j3!= 2  && n1 < 7   && n3 + m2 > restMonth && p3 <= n3 + m2 -restMonth) {
																				childState3.insert(childAction3, childState3.getChildCount());
																			}
																			if (j3!= 2  && n1 == 7   && n3 + m2 > restMonth && p3 == 0) {
																				childState3.insert(childAction3, childState3.getChildCount());
																			}
																			if (j3== 2  && n1 < 7  && n3 + m2 >= restMonth && p3 == 0) {
																				childState3.insert(childAction3, childState3.getChildCount());
																			}
																		}
																	}
																}
															}
														}
													}

													// Healthy insemination odds: the pregnancy rate
													// times the probability of no disease, followed by
													// the three disease probabilities. For n1 = 0:
													// 0.21*(1-0.006-0.005-0.006) = 0.21*0.983 ≈ 0.2064.
													if (d2 == 0) {
//														Transitions depending on pregancy
														if (n1 == 0 && m2 >= restMonth && p2 == 0) {
															float mtxIns[] = new float[]{mtxCull[n1], pRateH*(1-mtxD1L1[3]-mtxD2L1[3]-mtxD3L1[3]), mtxD1L1[3], mtxD2L1[3], mtxD3L1[3]};
														}
														else if (n1 == 1 && m2 >= restMonth && p2 == 0) {
															float mtxIns[] = new float[]{mtxCull[n1], pRateA*(1-mtxD1L2[3]-mtxD2L2[3]-mtxD3L2[3]), mtxD1L2[3], mtxD2L2[3], mtxD3L2[3]};
														}
														else if (n1 == 2 && m2 >= restMonth && p2 == 0) {
															float mtxIns[] = new float[]{mtxCull[n1], pRateA*(1-mtxD1L3[3]-mtxD2L3[3]-mtxD3L3[3]), mtxD1L3[3], mtxD2L3[3], mtxD3L3[3]};
														}
														else {
															float mtxIns[] = new float[]{mtxCull[n1], pRateA*(1-mtxD1L4[3]-mtxD2L4[3]-mtxD3L4[3]), mtxD1L4[3], mtxD2L4[3], mtxD3L4[3]};
														}
														int inxIns[];
														if (m2-restMonth < 8) {
															inxIns = new int[]{0, 6+my2, 5*(m2-restMonth+2)+1+my2, 25*(m2-restMonth+2)+1+my2, 45*(m2-restMonth+2)+1+my2};
														}
														else {
															int[] inxIns1 = new int[]{0, 6+my2, 46+my2, 226+my2, 406+my2};
														}
													}
													// Each n1 falls into one branch, so the 0.01 start
													// value is always replaced. Example: n1 = 0, d2 = 2
													// gives 3.10 kg per day.
													float dLoss = 0.01f;
													float carryMilkLoss = 0;
													float pLoss = 0;
													float pregLoss[] = new float[]{0.05f, 0.10f, 0.15f};
													if (n1 == 0) { 
														dLoss = milkLoss1[d2]*milkLoss;
													}
													if (n1 == 1) {
														dLoss = milkLoss2[d2]*milkLoss;
													}
													if (n1 > 1) {
														dLoss = milkLoss3[d2]*milkLoss;
													}
													if (i1 == 0) {
														carryMilkLoss = 0;
													}
													if (i1 == 99) {
														carryMilkLoss = carryLoss;
													}
													// Pregnancy classes 5, 6 and 7 cut late-lactation
													// yield by 5, 10 and 15 %; other classes leave it
													// unchanged.
													if (p2<5) {
														pLoss = 0;
													}
													if (p2==5 || p2==6 || p2==7) { 
														pLoss = pregLoss[p2-5];
													}
// 													Voluntary culling beef value per month 
													if (m2 < 7 && d2 != 5) {
														costReplacement = priceHeifer-returnBeef*beefLossVol[m2];
													}
													else {
														if (m2 < 7 && d2 == 5 && n1 == 0) {
															costReplacement = priceHeifer-returnBeef*beefLossVol[m2]*(1-mortality1);
														}
														else {
															if (m2 < 7 && d2 == 5 && n1 > 0) {
																costReplacement = priceHeifer-returnBeef*beefLossVol[m2]*(1-mortality2);
															}
															else {
																if (d2 == 5 && n1 == 0) {
																	costReplacement = priceHeifer-returnBeef*beefLossVol[7]*(1-mortality1);
																}
																else {
																	if (d2 == 5 && n1 > 0) {
																		costReplacement = priceHeifer-returnBeef*beefLossVol[7]*(1-mortality2);
																	}
																	else {
																		costReplacement = priceHeifer-returnBeef*beefLossVol[7]; 
																	}
																}
															}
														}
													}
													// Daily kg times 30.5 days. Months 1 to 3 read
													// meanMilk directly, and months 4 to cI - 2 decline
													// by dropMilk and are scaled by 1 - pLoss. Month 0
													// and the dry month keep 0.01. Example: n1 = 0, m2 =
													// 5, middle milk and potential, healthy: (36.8 -
													// 2*0.9)*30.5 = 1067.5 kg.
													float milkYield = 0.01f;
													if (n1 == 0 && m2 < 4 && m2 > 0) {
														milkYield = (meanMilk[m2-1]+stdMilk[0]*(my2-2)+potMilk*(i-2)-dLoss-carryMilkLoss)*30.5f;
													}
													if (n1 == 0 && m2 > 3 && m2 < cI-1) {
														milkYield = (meanMilk[2]-(m2-3)*dropMilk[0]+stdMilk[0]*(my2-2)+potMilk*(i-2)-dLoss-carryMilkLoss)*30.5f*(1-pLoss);
													}
													if (n1 == 1 && m2 < 4 && m2 > 0) {
														milkYield = (meanMilk[m2+2]+stdMilk[1]*(my2-2)+potMilk*(i-2)-dLoss-carryMilkLoss)*30.5f;
													}
													if (n1 == 1 && m2 > 3 && m2 < cI-1) {
														milkYield = (meanMilk[5]-(m2-3)*dropMilk[1]+stdMilk[1]*(my2-2)+potMilk*(i-2)-dLoss-carryMilkLoss)*30.5f*(1-pLoss);
													}
													if (n1 > 1 && m2 < 4 && m2 > 0) {
														// Lactations after the second also lose oldLoss per
														// extra parity, e.g. n1 = 4 loses 1.5 kg per day.
														milkYield = (meanMilk[m2+5]+stdMilk[2]*(my2-2)+potMilk*(i-2)-(n1-2)*oldLoss-dLoss- carryMilkLoss)*30.5f;
													} 
													if (n1 > 1 && m2 > 3 && m2 < cI-1) {
														milkYield = (meanMilk[8]-(m2-3)*dropMilk[2]+stdMilk[2]*(my2-2)+potMilk*(i-2)-(n1-2)*oldLoss-dLoss-carryMilkLoss)*30.5f*(1-pLoss);
													} 
													childAction2.setQuantity(1, milkYield);
//													Calving month
													if (m2 == 0 && j2 == 0) {
														childAction2.setQuantity(0, calfReturn-costReplacement);
													}
													if (m2 == 0 && j2 == 0 && d2 == 1) {
														childAction2.setQuantity(0, calfReturn-costCulture-costReplacement);
													}
													if (m2 == 0 && j2 == 0 && d2 == 5) {
														childAction2.setQuantity(0, calfReturn-costCulture-costReplacement);
													}
													if (m2 == 0 && j2 == 0 && d2 == 9) {
														childAction2.setQuantity(0, calfReturn-costCulture-costReplacement);
													}
													if (m2 == 0 && j2 == 1) { 
														childAction2.setQuantity(0, calfReturn);
													}
													if (m2 == 0 && j2 == 1 && d2 == 1) {
														childAction2.setQuantity(0, calfReturn-costTreat1);
													}
													if (m2 == 0 && j2 == 1 && d2 == 5) {
														childAction2.setQuantity(0, calfReturn-costTreat2);
													}
													if (m2 == 0 && j2 == 1 && d2 == 9) {
														childAction2.setQuantity(0, calfReturn-costTreat3);
													}
// Other months
													if (m2 > 0 && m2 < cI-1 && j2 == 0) {
														childAction2.setQuantity(0, milkYield*milkReturn-costReplacement-costMaintenance);
													}
													if (m2 > 0 && m2 < cI-1 && j2 == 0 && d2 == 1) {
														childAction2.setQuantity(0, milkYield*milkReturn-costReplacement-costMaintenance-costCulture);
													}
													if (m2 > 0 && m2 < cI-1 && j2 == 0 && d2 == 5) {
														childAction2.setQuantity(0, milkYield*milkReturn-costReplacement-costMaintenance-costCulture);
													}
													if (m2 > 0 && m2 < cI-1 && j2 == 0 && d2 == 9) {
														childAction2.setQuantity(0, milkYield*milkReturn-costReplacement-costMaintenance-costCulture);
													}
													if (m2 > 0 && m2 < cI-1 && j2 == 1) {
														childAction2.setQuantity(0, milkYield*milkReturn-costMaintenance);
													}
													if (m2 > 0 && m2 < cI-1 && j2 == 1 && d2 == 1) {
														childAction2.setQuantity(0, milkYield*milkReturn-costMaintenance-costTreat1);
													}
													if (m2 > 0 && m2 < cI-1 && j2 == 1 && d2 == 5) {
														childAction2.setQuantity(0, milkYield*milkReturn-costMaintenance-costTreat2);
													}
													if (m2 > 0 && m2 < cI-1 && j2 == 1 && d2 == 9) {
														childAction2.setQuantity(0, milkYield*milkReturn-costMaintenance-costTreat3);
													}
													if (m2 > 0 && m2 < cI-1 && j2 == 2) {
														childAction2.setQuantity(0, milkYield*milkReturn-costInsamin-costMaintenance);
													}
													if (m2 > 0 && m2 < cI-1 && j2 == 2 && d2 == 1) {
														childAction2.setQuantity(0, milkYield*milkReturn-costInsamin-costMaintenance-costTreat1);
													}
													if (m2 > 0 && m2 < cI-1 && j2 == 2 && d2 == 5) {
														childAction2.setQuantity(0, milkYield*milkReturn-costInsamin-costMaintenance-costTreat2);
													}
													if (m2 > 0 && m2 < cI-1 && j2 == 2 && d2 == 9) {
														childAction2.setQuantity(0, milkYield*milkReturn-costInsamin-costMaintenance-costTreat3);
													}
// Months
													if (m2 > 0 && m2 < cI-1 && p2 != 8) {
														childAction2.setQuantity(2, 1);
													}
													if (m2 == cI-1) {
														childAction2.setQuantity(2, 2);
													}
													if (m2 == 0) {
														childAction2.setQuantity(2, 0.1f);
													}
// Years
													if (m2 > 0 && m2 < cI-1 && p2 != 8) {
														childAction2.setQuantity(3, 0.083333333f);
													}
													if (m2 == cI-1) {
														childAction2.setQuantity(3, 0.1666667f);
													}
													if (m2 == 0) {
														childAction2.setQuantity(3, 0.008333333f);
													}
// Voluntary culling
													if (j2 == 0 && m2 < cI-1) {
														childAction2.setQuantity(5, 1);
													}
// Low fertility cows
													if (p2 == 0 && m2 == 7) {
														childAction2.setQuantity(6, 1);
													}
// Mastitis cases
													if ((d2 == 1 || d2 == 5 || d2 == 9) && p2 != 8) {
														childAction2.setQuantity(7, 1);
													}
// Calvings per parity
													if (n1 == 0 && m2 == 0) {
														childAction2.setQuantity(8, 1);
													}
													if (n1 == 1 && m2 == 0) {
														childAction2.setQuantity(9, 1);
													}
													if (n1 == 2 && m2 == 0) {
														childAction2.setQuantity(10, 1);
													}
													if (n1 == 3 && m2 == 0) {
														childAction2.setQuantity(11, 1);
													}
													if (n1 == 4 && m2 == 0) {
														childAction2.setQuantity(12, 1);
													}
													if (n1 == 5 && m2 == 0) {
														childAction2.setQuantity(13, 1);
													}
													if (n1 == 6 && m2 == 0) {
														childAction2.setQuantity(14, 1);
													}
													if (n1 > 6 && m2 == 0) {
														childAction2.setQuantity(15, 1);
													}
// Any calving
													if (m2 == 0) {
														childAction2.setQuantity(16, 1);
													}
// Voluntary culling of healthy cows
													if (j2 == 0 && m2 < cI-1 && d2 == 0) {
														childAction2.setQuantity(17, 1);
													}
// Voluntary culling of mastitis cows
													if (j2 == 0 && m2 < cI-1 && d2 != 0) {
														childAction2.setQuantity(18, 1);
													}
// Dry-off month
													if (p2 == 7) {
														childAction2.setQuantity(19, m2);
													}
// Dry-off
													if (p2 == 7) {
														childAction2.setQuantity(20, 1);
													}
//													Healthy month running
													if (d2 == 0 && m2 > 0  && m2  < cI-1 && p2 != 8) {
														childAction2.setQuantity(21, 1);
													}
													if (d2 == 0 && m2 == 0) {
														childAction2.setQuantity(21, 0.1f);
													}
// Not healthy cows number in a month
													if (d2 == 1 && m2 < cI-1 && p2 != 8) {
														childAction2.setQuantity(22, 1);
													}
													if (d2 == 2 && m2 < cI-1 && p2 != 8) {
														childAction2.setQuantity(23, 1);
													}
													if (d2 == 3 && m2 < cI-1 && p2 != 8) {
														childAction2.setQuantity(24, 1);
													}
													if (d2 == 4 && m2 < cI-1 && p2 != 8) {
														childAction2.setQuantity(25, 1);
													}
													if (d2 == 5 && m2 < cI-1 && p2 != 8) {
														childAction2.setQuantity(26, 1);
													}
													if (d2 == 6 && m2 < cI-1 && p2 != 8) {
														childAction2.setQuantity(27, 1);
													}
													if (d2 == 7 && m2 < cI-1 && p2 != 8) {
														childAction2.setQuantity(28, 1);
													}
													if (d2 == 8 && m2 < cI-1 && p2 != 8) {
														childAction2.setQuantity(29, 1);
													}
													if (d2 == 9 && m2 < cI-1 && p2 != 8) {
														childAction2.setQuantity(30, 1);
													}
													if (d2 == 10 && m2 < cI-1 && p2 != 8) {
														childAction2.setQuantity(31, 1);
													}
													if (d2 == 11 && m2 < cI-1 && p2 != 8) {
														childAction2.setQuantity(32, 1);
													}
													if (d2 == 12 && m2 < cI-1 && p2 != 8) {
														childAction2.setQuantity(33, 1);
													}
// Mastitis cows culled
													if ((d2 == 1 || d2 == 5 || d2 == 9) && p2 != 8 && j2 == 0) {
														childAction2.setQuantity(34, 1);
													}
// Treatments 1
													if (d2 == 1 && p2 != 8 && (j2 == 1 || j2 == 2)) {
														childAction2.setQuantity(35, 1);
													}
// Treatments 2
													if (d2 == 5 && p2 != 8 && (j2 == 1 || j2 == 2)) {
														childAction2.setQuantity(36, 1);
													}
// Treatments 3
													if (d2 == 9 && p2 != 8 && (j2 == 1 || j2 == 2)) {
														childAction2.setQuantity(37, 1);
													}
// Treatments Gram +/- 
													if ((d2 == 1 || d2 == 5 || d2 == 9) && p2 != 8 && (j2 == 1 || j2 == 2)) {
														childAction2.setQuantity(38, 1);
													}
													if ((d2 == 1 || d2 == 5 || d2 == 9) && p2 == 0) {
														childAction2.setQuantity(39, 1);
													}
// Stage lengths
													if (m2 > 0 && m2 < cI-1 && p2 != 8) {
														childAction2.setStageLength(1);
													}
													if (m2 > 0 && m2 < cI-1 && p2 == 8) {
														childAction2.setStageLength(0f);
													}
													if (m2 == 0) {
														childAction2.setStageLength(.1f);
													}
													if (m2 == cI-1) {
														childAction2.setStageLength(2f);
													}
// Pregnancy class 8: quantities forced to 0
													if (p2 == 8 && m2 < cI-1) {
														childAction2.setQuantity(1, 0);
													}
													if (p2 == 8 && m2 < cI-1 && j2 == 1) {
														childAction2.setQuantity(0, 0);
													}
													if (p2 == 8 && m2 < cI-1 && j2 == 0) {
														childAction2.setQuantity(0, 0-costReplacement);
													}
// Transitions at the end of the dry period
													if (m2 == cI-1 && p2 == 8 && j2>0 && d2 == 0) {
														childAction2.setTransition(new DeterministicProbabilityProvider(0));
													}
													if (m2 == cI-1 && p2 == 8 && j2>0 && d2 != 0) {
														childAction2.setTransition(new DeterministicProbabilityProvider(0));
													}
													if (m2 == cI-1 && p2<8 && j2>0) {
														childAction2.setTransition(new DeterministicProbabilityProvider(1));
													}
// Maintenance during dry period only for final period
													if (m2 == cI-1 && p2 == 8 && j2 == 0) {
														childAction2.setQuantity(0, 0-costMaintenance*2.5f-costReplacement);
													}
													if (m2 == cI-1 && p2 == 8 && j2 == 1) {
														childAction2.setQuantity(0, 0-costMaintenance*2.5f);
													}
													if (m2 == cI-1 && p2 == 8 && j2 == 2) {
														childAction2.setQuantity(0, 0-costMaintenance*2.5f-costInsamin);
													}
													if (m2 == cI-1 && p2 != 8) {
														childAction2.setQuantity(0, 0-costMaintenance*2.5f-costReplacement);
													}
													if (n1 == 7 && m2 == cI-1) {
														// childAction1 is the lactation-level action of this
														// dry state, so in the last lactation its net return
														// is overwritten with the current costReplacement on
														// each pass.
														childAction1.setQuantity(0, 0-costReplacement);
													}
//  Replacement leads on to the next lactation
													if (m2 < cI-1 && j2 == 0) {
														childAction2.setAllowsTermination(true);
													}
													if (m2 < cI-1 && m2 < restMonth && n1 < 7  && j2 == 0) {
														childAction2.setTransition(new DeterministicProbabilityProvider(dNum*5+2));
													}
													if (m2 < cI-1 && m2 >= restMonth && m2 - restMonth <= 7  && n1 < 7  && j2 == 0) {
														childAction2.setTransition(new DeterministicProbabilityProvider(dNum*5*(m2-restMonth+2)+2));
													}
													if (m2 < cI-1 && m2 -restMonth > 7  && n1 < 7 && j2 == 0) {
														childAction2.setTransition(new DeterministicProbabilityProvider(dNum*45+2));
													}
													if (m2 < cI-1 && n1 == 7 && j2 == 0) {
														childAction2.setTransition(new ArrayProbabilityProvider(new DummyProbabilityProvider(), 0, 7, inxInvCullOld, transReplace));
													}
													if (m2 == cI-1 && n1 < 7  && j2 == 0) {
														childAction2.setTransition(new DeterministicProbabilityProvider(1));
													}
													if (m2 == cI-1 && n1 == 7) {
														childAction2.setTransition(new SparseProbabilityProvider(inxReplaceOld, transReplace));
													}
												}
											}
										}
									}
									// From month 1, appends one terminate state per disease class
									// 1 to dNum - 1. Each has a single two-month action that
									// points to index nextStageStateCount.
									if (m2 > 0) {
										// Pregnancy classes of the next month, capped at 9.
										// Example restMonth 3, m2 = 5 gives 4 classes, so the
										// target is 5*10*4 + 10 = 210; m2 = 1 gives 1 class and
										// 60.
										int pStates = 1;
										if (m2+1 > restMonth) {
											pStates = m2+1+1-restMonth;
										}
										if (pStates > 9) {
											pStates = 9;
										}
//										Actions pointing to state with disease state from previous
										int nextStageStateCount = 5*dNum*pStates+dNum;
										for (int d2 = 1; d2 < dNum; d2++) {
											Action terminateLactation[] = new Action[]{new Action(new DeterministicProbabilityProvider(nextStageStateCount))};
											terminateLactation[0].setLabel("Dry, d="+d2);
											terminateLactation[0].setAllowsTermination(true);
											terminateLactation[0].setStageLength(2);	//Two months stay in dry
											State terminate = new State(terminateLactation);
											terminate.setLabel("d="+d2);
											childStage2.insert(terminate, childStage2.getChildCount());
										}
									}
								}
							}
						}
					}
				}
			}
		}
		// Wraps the finished root process together with the number 1, the model name and 1.0f.
		hmp = new Hierarchy(founder, 1, "GramMast", 1.0f);
	}

	public String getName() {
		return "GramMast";
	}

	/**
	 * Calls build() each time, so the editor is shown and a new tree replaces hmp on every
	 * request.
	 */
	public Hierarchy getHierarchicModel() {
		build();
		return hmp;
	}

}
