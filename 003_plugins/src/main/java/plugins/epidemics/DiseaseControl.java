/*
 * Builds a hierarchical Markov decision model for disease control in 20 farms, where each state is
 * the count of susceptible, infected and vaccinated farms. build() first lists every state and
 * fills binomial and factorial tables. It then computes a transition row per state for "do
 * nothing" and for "vaccinate". Next it makes a founder stage whose state 0 holds a natural mother
 * action owning the child process, with a dummy month 0 and twelve monthly stages, and every other
 * founder state shares that child. getHierarchicModel rebuilds all of this on each call.
 */
package plugins.epidemics;

import cern.jet.math.Arithmetic;

import dk.ku.life.iph.mlhmp.api.Action;
import dk.ku.life.iph.mlhmp.api.ArrayProbabilityProvider;
import dk.ku.life.iph.mlhmp.api.DeterministicProbabilityProvider;
import dk.ku.life.iph.mlhmp.api.DummyProbabilityProvider;
import dk.ku.life.iph.mlhmp.api.Hierarchy;
import dk.ku.life.iph.mlhmp.api.NaturalMotherAction;
import dk.ku.life.iph.mlhmp.api.ProbabilityProvider;
import dk.ku.life.iph.mlhmp.api.SharingAction;
import dk.ku.life.iph.mlhmp.api.SparseProbabilityProvider;
import dk.ku.life.iph.mlhmp.api.Stage;
import dk.ku.life.iph.mlhmp.api.State;
import dk.ku.life.iph.mlhmp.gui.MlhmpFrame;
import dk.ku.life.iph.mlhmp.plugins.ModelProvider;

public class DiseaseControl extends ModelProvider {
	Hierarchy hmp;
	
	public DiseaseControl() {
		super();
	}

	public DiseaseControl(MlhmpFrame frame) {
		super(frame);
	}
	
	void build() {
	// Parameters for the single time step model
		int farms=20;
		// Monthly infection probability of a susceptible farm is beta times the infected share
		// plus outside pressure, e.g. 5 of 20 infected gives 0.1*0.25+0.001=0.026.
		double pOut=0.001, beta=0.1; // infection probability = beta*(I/farms)+pOut
		double pEffV=0.95, // vaccination: probSV = pEffV, probSI = (1-pEffV)*(infection probability)
			probIS=0.02, probVS=0.1;
			
		// Cost per infected farm per month and per farm vaccinated; both are negative, so the
		// rewards are costs.
		float Cd=-1, Cv=-7;
		
		// Building loops over possible states and predicting transition probabilities
		int stateCount=(farms+2)*(farms+1)/2;
		int[] sFarms=new int[stateCount], iFarms=new int[stateCount], vFarms=new int[stateCount];
		
		// Actions
		String vaccinate="Vaccinate", leave="Do nothing", dummy="Dummy";
		
		dk.ku.life.iph.mlhmp.api.Process founder=new dk.ku.life.iph.mlhmp.api.Process();
		// The order fixes the quantity indices 0 to 5 set on the monthly actions.
		Hierarchy.setNames (new String[]
				{"Rewards","Disease costs","Vaccination costs","Susceptible farms","Infected farms","Vaccinated farms"});

// The multiply and store trick to speed up M(n,k) = n!/(k!(n-k)!)
		System.out.println("Creating coefficients ...");
		// Tables indexed 0..farms so the transition sums reuse them instead of recomputing them in
		// the innermost loops.
		double[] factorial=new double[farms+1];
		double[][] combinatorial=new double[farms+1][farms+1];
		for (int n=0; n<farms+1; n++) {
			if (n%10==0) System.out.println(n);
			factorial[n]=Arithmetic.factorial(n);
			for (int k=0; k<farms+1; k++) {
				combinatorial[n][k] = Arithmetic.binomial(n, k);
			}
		}
		System.out.println("Coefficients created!");
// End of coefficient stuff
// child for month 0
		dk.ku.life.iph.mlhmp.api.Process child=new dk.ku.life.iph.mlhmp.api.Process();
		
		Action[] dummyActions=new Action[1];
		// Month 0 has one state with one action whose transition is deterministic on index 0.
		dummyActions[0]=new Action(new DeterministicProbabilityProvider(0));
		dummyActions[0].setLabel(dummy);
		
		State[] dummyStates=new State[1];
		dummyStates[0]=new State(dummyActions);
		dummyStates[0].setLabel(dummy);

		Stage dummyStage=new Stage(dummyStates);
		dummyStage.setLabel(dummy);
		
		child.insert(dummyStage, 0);
// End child for month 0

		State[] founderStates=new State[stateCount];
		// String on state labels
		String[] stateNames=new String[stateCount];
		// Counts states with s outer and i inner, so index 0 is (0,0,20), and the same index
		// orders sFarms, iFarms, vFarms, stateNames and the probability rows.
		int c=0;
		for (int s=0; s<=farms; s++) {
			for (int i=0; i<=farms-s; i++) {
				String name=s+"";
				name=name+","+i;
				int v=farms-s-i;
				name=name+","+v;
				stateNames[c]=name;
				sFarms[c]=s;
				iFarms[c]=i;
				vFarms[c]=v;

				Action[] actions=new Action[1];
				// Only state 0 owns the child process; later states share it through
				// founderStates[0], so state 0 must be built first. Each state's initial
				// distribution is deterministic on its own index c.
				if (c==0) {
					NaturalMotherAction natMother=new NaturalMotherAction(new DummyProbabilityProvider());
					natMother.setInitialDistribution(new DeterministicProbabilityProvider(c));
					natMother.insert(child,0);
					actions[0]=natMother;
				}
				else {
					SharingAction sharing=new SharingAction(new DummyProbabilityProvider());
					sharing.setInitialDistribution(new DeterministicProbabilityProvider(c));
					sharing.setNaturalMother((NaturalMotherAction) founderStates[0].options(0));
					actions[0]=sharing;
				}
				actions[0].setLabel(dummy);
				founderStates[c]=new State(actions);
				founderStates[c].setLabel(stateNames[c]);
				c++;
			}
		}
		
		
		Stage founderStage=new Stage(founderStates);
		founderStage.setLabel("One year");
		founder.insert(founderStage, 0);

		{ // Making probabilities (width-first)
			ProbabilityProvider[][] probabilities=new ProbabilityProvider[2][stateCount];
		
			for (int here=0; here<stateCount; here++) { // here-state
				int h=sFarms[here], i=iFarms[here], j=vFarms[here]; 
				float[] probsN=new float[stateCount];
				float[] probsV=new float[stateCount];
				
				if (here%1000==0) System.out.println(here); 
				for (int next=0; next<stateCount; next++) { // next-state
					int l=sFarms[next], m=iFarms[next], n=vFarms[next];
					// Recomputed for every next state because the vaccination part further down
					// overwrites probSI and probSS.
					double probSI=beta*i/farms+pOut, probSS=1-probSI, probII=1-probIS, probVV=1-probVS;

	// Natural transmission
	//				sumN=\sum_{u=0}^{h} \binom{h}{u}{probSI^u}{ProbSS^{h-u}}
	//				 \binom{i}{min = v=u-(m-i) >= 0 }
	//				{probIS^{v}}{probII^{i-v}}
	//				\binom{j}{w}
	//				{probVS^{w}}{probVV^{j-w}}
	//				with constraint l=h-u+w+v
					double sumN=0;
					// Without vaccination, farms only leave the vaccinated group (w of them lose
					// immunity), so next states with more vaccinated farms keep probability 0.
					if (n<=j) { // constraint on the number of vaccinated
						int w=j-n, dif=m-i;
						for (int u=0; u<=h; u++) { // Number actually getting infected
							// u infections and v recoveries give m-i=u-v. E.g. (3,1,16) to
							// (2,2,16): w=0, u=1, v=0, giving 3*probSI*probSS^2*probII*probVV^16.
							int v=u-dif;
							if (l==h-u+w+v&&v>=0) sumN+=(float) (combinatorial[h][u]
							  *Math.pow(probSI, u)*Math.pow(probSS, h-u)*combinatorial[i][v]
							  			*Math.pow(probIS, v)*Math.pow(probII, i-v)
							  *combinatorial[j][w]*Math.pow(probVS, w)*Math.pow(probVV, j-w));
						}
					} // end additions
					// assigning
					probsN[next]=(float) sumN;
	// End natural transmission
	//				
	// Transmission with vaccination with the sum
	//sumV=\sum_{u_1=0}^{h} \sum_{u_2=0}^{h-u_1} \binom{h}{u_1,u_2,u_3\equiv h-u_1-u_2}{probSV^{u_2}}{probSI^{u_1}}{probSS^{h-u_1-u_2}}
	//				 \binom{i}{min = v=i-m+u_1 >= 0 }
	//				{probIS^{v}}{probII^{i-v}}
	//				\binom{j}{min = w=j-n+u_2 >= 0 }
	//				{probVS^{w}}{probVV^{j-w}}
					double sumV=0;
					// Under vaccination each susceptible farm is vaccinated with pEffV, infected
					// with (1-pEffV) times the infection probability, or stays susceptible, which
					// gives the trinomial over u1, u2, u3.
					double probSV= pEffV;
					probSI=(1-pEffV)*probSI;
					probSS=1-probSV-probSI;
					for (int u1=0; u1<=h; u1++) { // Number actually getting infected
						for (int u2=0; u2<=h-u1; u2++) {
							int u3=h-u1-u2;
							// v recoveries and w losses of immunity follow from m=i+u1-v and
							// n=j+u2-w.
							int v=i-m+u1, w=j-n+u2;
							if (u3>=0&&v>=0&&w>=0) sumV+=(float) (factorial[h]/factorial[u1]/factorial[u2]/factorial[u3]
								*Math.pow(probSI, u1)*Math.pow(probSV, u2)*Math.pow(probSS, u3)
								  			*combinatorial[i][v]
								  			*Math.pow(probIS, v)*Math.pow(probII, i-v)
								  *combinatorial[j][w]*Math.pow(probVS, w)*Math.pow(probVV, j-w));
						}
					} // end additions
					// assigning
					probsV[next]=(float) sumV;
	// End transmission with vaccination
				} // end for next
				// Row 0 holds the do-nothing transitions and row 1 the vaccination transitions,
				// each indexed by the current state.
				probabilities[0][here]=new SparseProbabilityProvider(
					new ArrayProbabilityProvider(probsN),probsN.length);
				probabilities[1][here]=new SparseProbabilityProvider(
					new ArrayProbabilityProvider(probsV),probsV.length);
			} // end for here
 	
	// Creating a child for each month
		String[] months={"January","February","March","April","May","June",
				"July","August","September","October","November","December"};
		for (int n=1; n<=12; n++) {
			State[] states=new State[stateCount];
			for (int i=0; i<stateCount; i++) {
				Action[] actions=new Action[1];
				// Only January states get a second action, vaccinate; the other months offer
				// do-nothing only.
				if (n==1) actions=new Action[2];
				actions[0]=new Action(probabilities[0][i]);
				actions[0].setLabel(leave);
				// Reward is the disease cost, e.g. 4 infected farms give -4.
				actions[0].setQuantity(0, iFarms[i]*Cd);
				actions[0].setQuantity(1, iFarms[i]*Cd);
				actions[0].setQuantity(2, 0);
				actions[0].setQuantity(3, sFarms[i]);
				actions[0].setQuantity(4, iFarms[i]);
				actions[0].setQuantity(5, vFarms[i]);
				actions[0].setStageLength(1);
				if (n==1) {
					actions[1]=new Action(probabilities[1][i]);
					actions[1].setLabel(vaccinate);
					// Vaccination is charged on susceptible plus vaccinated farms, e.g. state
					// (10,4,6) gives 4*-1+16*-7=-116.
					actions[1].setQuantity(0, iFarms[i]*Cd+(sFarms[i]+vFarms[i])*Cv);
					actions[1].setQuantity(1, iFarms[i]*Cd);
					actions[1].setQuantity(2, (sFarms[i]+vFarms[i])*Cv);
					actions[1].setQuantity(3, sFarms[i]);
					actions[1].setQuantity(4, iFarms[i]);
					actions[1].setQuantity(5, vFarms[i]);
					actions[1].setStageLength(1);
				}
				states[i]=new State(actions);
				states[i].setLabel(stateNames[i]);
			}
			Stage stage=new Stage(states);
			stage.setLabel(months[n-1]);
			// Monthly stages take positions 1 to 12, after the dummy stage at 0.
			child.insert(stage, n);
		}
		}
		hmp=new Hierarchy(founder,1,getName(),1);
		hmp.setBasis(12);
		hmp.setInterest(0.0304592f);
	}
	
	@Override
	public Hierarchy getHierarchicModel() {
		// Rebuilds the whole model, including every state-pair sum, on each call.
		build();
		return hmp;
	}

	@Override
	public String getName() {
		return "Disease Control Model";
	}
	
}
