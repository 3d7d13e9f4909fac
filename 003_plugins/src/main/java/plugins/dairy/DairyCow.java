package plugins.dairy;

import UserInterface.DefaultVisibleObject;

import dk.ku.life.iph.mlhmp.api.Action;
import dk.ku.life.iph.mlhmp.api.ArrayProbabilityProvider;
import dk.ku.life.iph.mlhmp.api.DummyProbabilityProvider;
import dk.ku.life.iph.mlhmp.api.FixedArrayProbabilityProvider;
import dk.ku.life.iph.mlhmp.api.Hierarchy;
import dk.ku.life.iph.mlhmp.api.Level;
import dk.ku.life.iph.mlhmp.api.ModelElementNode;
import dk.ku.life.iph.mlhmp.api.Stage;
import dk.ku.life.iph.mlhmp.api.State;
import dk.ku.life.iph.mlhmp.gui.MlhmpFrame;
import dk.ku.life.iph.mlhmp.gui.Outfile;
import dk.ku.life.iph.mlhmp.plugins.ModelProvider;

import java.io.IOException;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.JTable;

public class DairyCow extends ModelProvider {
	/** Object used for user interaction regarding some constants for the model. */
	DefaultVisibleObject dvbKonst;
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

	public DairyCow(MlhmpFrame mf) {
		super(mf);
	}
	
	public DairyCow() {
	}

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
		// Values are read back by position below, so the add order must match the read order.
		// replacementFactor and the transition probabilities are not offered for editing and keep
		// their defaults.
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
		Stage child2;
		State child3, child5[] = new State[0];
		Action child4, child6[] = new Action[0];
		Stage mainStage = new Stage(child5);
		mainStage.setLabel("Main stage");
		founder.insert(mainStage, 0);
		int i, i1, j1, n1;
		for(i=0;i<3;i++){
			child3 = new State(child6);
			child3.setLabel(mainStageLabels[i]);
			mainStage.insert(child3,mainStage.getChildCount());
			child4 = new Action(new DummyProbabilityProvider());
			child4.setLabel(actionLabels[0]);
			child3.insert(child4,child3.getChildCount());
			child = new dk.ku.life.iph.mlhmp.api.Process();
			child4.insert(child,0);
			// Each child process starts with a one-state Dummy stage. Its action gives one third
			// to each of three destinations, ahead of the four lactation stages.
			child2 = new Stage(child5);
			child2.setLabel(dummy);
			child.insert(child2,0);
			child3 = new State(child6);
			child3.setLabel(dummy);
			child2.insert(child3,0);
			child4 = new Action(new ArrayProbabilityProvider(pIndexmain));
			child4.setLabel(dummy);
			child3.insert(child4,0);
			
			for(n1=1;n1<5;n1++){
				child2 = new Stage(child5);
				child2.setLabel("Lactation #" + n1 );
				child.insert(child2,child.getChildCount());
				for(i1=0;i1<3;i1++) {
				//create states for the actual process
					child3 = new State(child6);
					child3.setLabel(stateLabels[i1]);
					child2.insert(child3,child2.getChildCount());
					for (j1=0;j1<2;j1++) {
						p = probalities(i1);
						child4 = new Action(new FixedArrayProbabilityProvider(p));
						// Replace in lactations 1 to 3 uses a six-entry transition whose first
						// three entries are zero, and it is marked as allowing termination further
						// down.
						if (j1==1) {
					// To allow for termination in lactation
							child4.setTransition(new ArrayProbabilityProvider(pIndexmainTermination));
						}
						// In the last lactation the increment skips Keep. Each state then gets a
						// single Replace action whose transition gives one third to each of three
						// destinations, and it never allows termination.
						if (n1==4) {
					// The terminal transition
							child4.setTransition(new ArrayProbabilityProvider(pIndexmain));
							j1++;
						}
						child4.setLabel(actionLabels[j1]);
						child3.insert(child4,child3.getChildCount());
						if (j1==1&&n1<4) {
							child4.setAllowsTermination(true);
						}
						// Example with the defaults: genetic class 1, yield Average, lactation 2
						// gives 3000+1000+1000 plus the 1000 bonus, so 6000 output. The reward is
						// then 12000 for Keep and 11000 for Replace.
						output=mBase+i1*raiseState+i*raiseGenetic;
						if (n1>1 && n1<4) {
							output+=lactationBonus;
						}
						reward=output*outputFactor;
						if (child4.getAllowsTermination()) {
							reward-=replacementPrice;
						}
						// This runs after the reward is computed, so replacementFactor raises only
						// the last lactation's output quantity, not its reward.
						if (n1==4) {
							output+=replacementFactor;
						}
						child4.setStageLength(1);
						child4.setQuantity(0,reward);
						child4.setQuantity(1,output);
					}
				}
			}
		}
		// Quantity 0 holds the reward and quantity 1 the output, matching the setQuantity calls
		// above.
		hmp = new Hierarchy(founder,1,"Dairy cow model",1);
		Hierarchy.setName(0,"Reward");
		Hierarchy.setName(1,"Output");
	}

	@Override
	public String getName() {
		return "Dairy cow model";
	}

	public void printTable(JTable resultTable, String filename) {
		try {
			// Open file for printing
			Outfile resultOut = new Outfile(filename);
			try {
			// Run through all rows in result table
			for (int i = 0; i < resultTable.getRowCount(); i++){
				int cols=resultTable.getColumnCount();
				//print the values to the file
				for(int j=0; j < cols; j++){
					if (j==0) {
						int index=0;
						Level lev = (Level)resultTable.getValueAt(i,j);
						String name = lev.toString();
						if (name.compareToIgnoreCase("Founder process")!=0) {
							StringTokenizer st = new StringTokenizer(name);
							String tok="";
							while (st.hasMoreTokens()) {
								tok = st.nextToken();
							}
							// The last whitespace-separated token of the level name must be an
							// integer. Any other text raises NumberFormatException, which the
							// IOException handler does not catch.
							index = new Integer(tok).intValue();
						} else {
							index = 0;
						}
						resultOut.print(index+",");
					} else if (j<(cols-1)) { // If there are more columns to print
						// Cells that are not strings must be ModelElementNode. Except in column 8,
						// the node's index among its parent's children is written instead of its
						// text.
						if (!(resultTable.getValueAt(i,j) instanceof String)){
							ModelElementNode thisNode = (ModelElementNode)(resultTable.getValueAt(i,j));
							ModelElementNode parent = thisNode.getParent();
							int value = parent.getIndex(thisNode);
							if (j==8) { //if current node is State
								resultOut.print(String.valueOf(resultTable.getValueAt(i,j).toString()) + ",");
							} else { //if current node is not State
								resultOut.print(value + ","); //Insert element into file and goto next column
							}
						} else { // directly printed actions
							resultOut.print(resultTable.getValueAt(i,j) + ",");
						}
					} else resultOut.print(String.valueOf(resultTable.getValueAt(i,j).toString()));
				}
				resultOut.println(""); //Go to next row
			}
			} finally {
			resultOut.close(); 
			}
		}catch (IOException ex) { JOptionPane.showMessageDialog(this.getFrame(), "Error writing to result file " + filename, "File error", JOptionPane.ERROR_MESSAGE); }
	}

	@Override
	public void installMenu() {
	}

	/**
	 * The model is rebuilt on every call, which reopens the constants dialog. The values edited
	 * last time become the new defaults.
	 */
	public Hierarchy getHierarchicModel() {
		build();
		return hmp;
	}

	/**
	 *	Transition matrix
	 */
	private float[] probalities(int i1){
		// Row i1 of the yield transition matrix. With the defaults each row sums to 1 (0.6+0.3+0.1
		// and 0.2+0.6+0.2). An i1 outside 0 to 2 gives all zeros. A new array is made on each
		// call, so no two actions share one.
		float p[] = new float[3];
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
