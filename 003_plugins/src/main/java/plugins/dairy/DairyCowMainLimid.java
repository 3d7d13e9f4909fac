/*
 * Builds a four-stage LIMID of a dairy cow's life as one stage of a hierarchical Markov process.
 * Each stage has a yield level, a Keep-or-Replace decision and a reward that depends on yield,
 * decision and the cow's genetic class. build first lets the user edit six economic constants in a
 * dialog, then creates the nodes, fills their tables from those constants and the fixed transition
 * probabilities, and wraps the domain in a founder process. Parents are added to each node before
 * its table is filled, because the filling loops read parent states from each table entry.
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
import dk.ku.life.iph.mlhmp.api.ArrayProbabilityProvider;
import dk.ku.life.iph.mlhmp.api.Hierarchy;
import dk.ku.life.iph.mlhmp.api.InputDecisionNode;
import dk.ku.life.iph.mlhmp.api.LimidStage;
import dk.ku.life.iph.mlhmp.api.State;
import dk.ku.life.iph.mlhmp.gui.MlhmpFrame;
import dk.ku.life.iph.mlhmp.plugins.ModelProvider;

import java.awt.Point;
import java.util.Vector;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeModel;

public class DairyCowMainLimid extends ModelProvider {

  DefaultVisibleObject dvbKonst;
  JTree modelTree;
  DefaultTreeModel treeModel;
  Hierarchy hmp;
  /**
   * Yield transition probabilities between Low, Average and High; the two row patterns sum to one:
   * 0.6+0.3+0.1 from Low or High, and 0.2+0.6+0.2 from Average.
   */
  float pSelfToSelf = 0.6f;
  float pHighLowToAvg = 0.3f;
  float pHighLowToLowHigh = 0.1f;
  float pAvgToHighLow = 0.2f;

  /**
   * Shared buffer that probalities overwrites and returns, so each call changes the array returned
   * by earlier calls.
   */
  float[] p = new float[3];
  float reward, output;
  /**
   * Defaults that build shows in the dialog and then replaces with the edited values.
   */
  float mBase = 3000f;
  float raiseState = 1000f;
  float raiseGenetic = 1000f;
  float replacementPrice = 1000f;
  float outputFactor = 2f;
  
  
  
  /**
   * Subtracted from the last stage's milk output; unlike the six constants above it, it is not
   * offered in the dialog.
   */
  float replacementFactor = 500f;
  float lactationBonus = 1000f;
  
  public DairyCowMainLimid(MlhmpFrame mf) {
    super(mf);
  }

  public DairyCowMainLimid() {
  }

  public void build() {
    // The six labels must stay in the same order as the values added below and the indexes read
    // back afterwards.
    dvbKonst = new DefaultVisibleObject(getFrame(),
                                        new String[] {
                                        "Basis output", "State valueaddition","Genetic valueaddition","Replacement costs", "Output factor", "Lactation bonus"}, 
                                        new Vector(), "Model Constants", 300);
    Vector values = new Vector();
    values.add(new Float(mBase));
    values.add(new Float(raiseState));
    values.add(new Float(raiseGenetic));
    values.add(new Float(replacementPrice));
    values.add(new Float(outputFactor));
    values.add(new Float(lactationBonus));
    dvbKonst.setParameterValues(values);
    dvbKonst.editParameterValues(getFrame());
    // The constants are read back after the edit call, so the model uses whatever values the
    // dialog object then holds.
    values = dvbKonst.getParameterValues();
    mBase = ( (Float) values.elementAt(0)).floatValue();
    raiseState = ((Float)values.elementAt(1)).floatValue();
    raiseGenetic = ((Float)values.elementAt(2)).floatValue();
    replacementPrice = ((Float)values.elementAt(3)).floatValue();
    outputFactor = ((Float)values.elementAt(4)).floatValue();
    lactationBonus = ((Float)values.elementAt(5)).floatValue();



    // Uniform prior over the three genetic classes, also used for the first yield and for the
    // output node.
    float[] pIndexmain = new float[] {1 / 3f, 1 / 3f, 1 / 3f};
    float[] pIndexmainTermination = new float[] {0, 0, 0, 1 / 3f, 1 / 3f, 1 / 3f};

    String dummy = "Dummy";
    String[] actionLabels = {"Keep", "Replace"};
    String[] stateLabels = {"Low", "Average", "High"};
    String[] mainStageLabels = {"Bad", "Average", "Good"};

    dk.ku.life.iph.mlhmp.api.Process founder = new dk.ku.life.iph.mlhmp.api.
        Process();

    State[] states = new State[0];

    NodeList ordering;

    LabeledLimidChanceNode input;
    LabeledLimidChanceNode output;
    TimeUtilityNode outputUtility;

    InputDecisionNode inputDecision;

    int n;
    LabeledLimidChanceNode[] yields;
    DiscreteDecisionChanceNode[] lActions;
    TimeUtilityNode[] rewards;

    LimidDomain aCow = new LimidDomain("Life span of a cow");

    ordering = new NodeList();

    try {
//Input node
      input = new LabeledLimidChanceNode(aCow);
      input.setLabel("Gen. cl.");
      input.setNumberOfStates(3);
      output = new LabeledLimidChanceNode(aCow);
      output.setLabel("Gen. cl.");
      for (int i = 0; i < 3; i++)
        input.setStateLabel(i, mainStageLabels[i]);
      input.setPosition(new Point(20, 20));
      ( (DefaultProbabilityPotential) input.getTable()).
          setProbabilityProvider(0,
                                 new ArrayProbabilityProvider(pIndexmain));

      output.setNumberOfStates(3);
      for (int s = 0; s < 3; s++)
        output.setStateLabel(s, mainStageLabels[s]);
      output.setPosition(new Point(500, 20));

      // The future utility node depends on the output class and, added further down, on the last
      // yield node, whose state gives the stage's elapsed time.
      outputUtility = new TimeUtilityNode(aCow);
      outputUtility.addParent(output);
      outputUtility.setPosition(new Point(500, 100));
      outputUtility.setLabel("Fut.");

      // The input decision has a single state, so it offers no real choice.
      inputDecision = new InputDecisionNode(aCow);
      inputDecision.setLabel("Action");
      inputDecision.setStateLabel(0, "Dummy keep");
      inputDecision.setPosition(new Point(20, 100));

      inputDecision.addParent(input);

    yields = new LabeledLimidChanceNode[4];
    lActions = new DiscreteDecisionChanceNode[4];
    rewards = new TimeUtilityNode[4];
    for ( n = 0; n < 4; n++) {
      yields[n] = new LabeledLimidChanceNode(aCow);
      yields[n].setLabel(String.valueOf("Y" + (n + 1)));
      // Three yield levels plus one "Replaced k" state for each earlier stage, so Y4 has six
      // states.
      yields[n].setNumberOfStates(3 + n);
      yields[n].setPosition(new Point((n + 1) * 100, 80));
      for (int s = 0; s < 3; s++) {
        yields[n].setStateLabel(s, stateLabels[s]);
      }

      lActions[n] = new DiscreteDecisionChanceNode(aCow);
      lActions[n].setNumberOfStates(2);
      lActions[n].setLabel(String.valueOf("D" + (n + 1)));
      lActions[n].setPosition(new Point( (n + 1) * 100+50, 140));
      for (int s = 0; s < 2; s++) {
        lActions[n].setStateLabel(s, actionLabels[s]);
      }
      lActions[n].addParent(yields[n]);
      lActions[n].addParent(input);

      rewards[n] = new TimeUtilityNode(aCow);
      rewards[n].addParent(yields[n]);
      rewards[n].addParent(lActions[n]);
      rewards[n].addParent(input);
      rewards[n].setLabel(String.valueOf("R" + (n + 1)));
      rewards[n].setPosition(new Point((n + 1) * 100, 200));

      // Later stages condition on the previous yield and decision; the first stage gets the
      // uniform prior instead.
      if (n > 0) {
        yields[n].setStateLabel(3, "Replaced 1");
        if (n > 1)
          yields[n].setStateLabel(4, "Replaced 2");
        if (n > 2)
          yields[n].setStateLabel(5, "Replaced 3");
        yields[n].addParent(yields[n-1]);
        yields[n].addParent(lActions[n - 1]);

        DefaultProbabilityPotential probs = (DefaultProbabilityPotential)
                                            yields[
                                            n].
                                            getTable();
        // The checks read index 2 as this yield's state, 0 as the previous yield's and 1 as the
        // previous decision's; later checks overwrite earlier ones for the same entry.
        probs.initialize();
        while (probs.hasNextState()) {
          int[] nodeStates = (int[]) probs.nextState();
          // A "Replaced" state of this node is almost certain only when the previous node was
          // already in that same state.
          if (nodeStates[2] > 2) {
            if (nodeStates[0] == nodeStates[2] && n>1)
            	  probs.setDataItem(nodeStates,0.999997);
            else
              probs.setDataItem(nodeStates,0.000001);
          }
          else {
            // Example: previous Average to this High has distance 1 from Average, giving
            // pAvgToHighLow 0.2; previous High to Low has distance 2, giving 0.1.
            if (nodeStates[0] == nodeStates[2])
              probs.setDataItem(nodeStates, pSelfToSelf);
            if (Math.abs(nodeStates[2] - nodeStates[0]) == 2)
              probs.setDataItem(nodeStates, pHighLowToLowHigh);
            if (Math.abs(nodeStates[2] - nodeStates[0]) == 1 &&
                nodeStates[0] == 1)
              probs.setDataItem(nodeStates, pAvgToHighLow);
            if (Math.abs(nodeStates[2] - nodeStates[0]) == 1 &&
                nodeStates[0] != 1)
              probs.setDataItem(nodeStates, pHighLowToAvg);
          }
          // Replace sends the cow to this stage's newest "Replaced" state; for n=1 that is
          // 0.999997 plus three times 0.000001, summing to one.
          if (nodeStates[1] == 1) {
            if (nodeStates[2] == (3 + n) - 1)
              probs.setDataItem(nodeStates, 0.999997);
            else
              probs.setDataItem(nodeStates, 0.000001);
          }
          // A cow already replaced stays in the same "Replaced" state, overriding every rule
          // above.
          if (nodeStates[0]>2) {	            
            if (nodeStates[2] == nodeStates[0]) {
                probs.setDataItem(nodeStates, 0.999997);
              }
              else
                probs.setDataItem(nodeStates, 0.000001);
              }
        }

      }
      else
        ( (DefaultProbabilityPotential) yields[n].getTable()).
            setProbabilityProvider(0, new ArrayProbabilityProvider(pIndexmain));

      // The four reward tables share one entry order, so the state array from the reward iteration
      // indexes all of them: yield, decision, then genetic class.
      PotentialTable duration = (PotentialTable)rewards[n].getDurationTable();
      PotentialTable reward = (PotentialTable)rewards[n].getTable();
      PotentialTable milk = (PotentialTable)rewards[n].getOutputTable();
      PotentialTable time = (PotentialTable)rewards[n].getTimeTable();
      reward.initialize();

      while (reward.hasNextState()) {
          int[] nodeStates = (int[]) reward.nextState();
          // Example with the defaults: n=1, Average yield, Good class gives 3000+1000+2000+1000 =
          // 7000.
          float m = mBase+nodeStates[0]*raiseState+nodeStates[2]*raiseGenetic;
          if (n>0)
              m += lactationBonus;
          if (n==3)
             m -= replacementFactor;
          // Replaced states give no milk, no duration and zero time, so a cow that has left earns
          // nothing there.
          if (nodeStates[0]>2)
             m = 0;
          milk.setDataItem(nodeStates,m);
          if (nodeStates[0]>2) {
            duration.setDataItem(nodeStates, 0.);
            time.setDataItem(nodeStates, 0.);
          }
          else {
            duration.setDataItem(nodeStates, 1.);
            time.setDataItem(nodeStates, n);
          }


          // Example: 7000 milk times factor 2 gives reward 14000, less the replacement price when
          // it applies.
          float r = m*outputFactor;

          // Replacement is charged on Replace or always at the last stage, but never for a cow
          // already replaced.
          if ((nodeStates[1]==1 || n==3) && nodeStates[0]<3) {
            r -= replacementPrice;

          }
          reward.setDataItem(nodeStates,r);
      }
      
    }

    // Every state of the last yield node maps to the uniform genetic class distribution.
    output.addParent(yields[3]);
    for (int s = 0; s < output.getTable().getParentStateCount(); s++)
      ( (DefaultProbabilityPotential) output.getTable()).
          setProbabilityProvider(s, new ArrayProbabilityProvider(pIndexmain));

    outputUtility.addParent(yields[3]);
    Potential probs = outputUtility.getTimeTable();
    probs.initialize();
    // Time is the stage at which the cow left: "Replaced 1" (state 3) gives 1, up to 3 for
    // "Replaced 3"; a cow never replaced gives the full 4.
    while (probs.hasNextState()) {
        int[] stateI = (int[])probs.nextState();
        if (stateI[1]>2)
            probs.setDataItem(stateI,1.*(stateI[1]-2));
        else
            probs.setDataItem(stateI,4.);
    }

    ( (LimidDomain) aCow).setInputOutputNodes(input, output);

    ordering.add(lActions[3]);
    ordering.add(lActions[2]);
    ordering.add(lActions[1]);
    ordering.add(lActions[0]);
    ordering.add(inputDecision);
    aCow.setInputDecision(inputDecision);
    }
    catch (MLPDuplicateNodeNameException ex) {
      // Errors are printed and the method still goes on to wrap the domain in a stage.
      System.out.println(ex.getMessage());
    }
    catch (MLPOperationNotAllowedException ex) {
      System.out.println(ex.getMessage());

    }

    LimidStage mainStage = new LimidStage(aCow);
    founder.insert(mainStage, 0);

    // Hierarchy.setName is static, so the two names apply at class level, not only to this model.
    hmp = new Hierarchy(founder,1,getName(),1f);
    Hierarchy.setName(0,"Reward");
    Hierarchy.setName(1,"Output");

  }

  public String getName() {
    return "Dairy cow model with main stage as a LIMID";
  }

  /**
   * Rebuilds the model, including the dialog, on every call.
   */
  public Hierarchy getHierarchicModel() {
    build();
    return hmp;
  }

  /**
   * Fills p with the transition row from state index 0 (Low), 1 (Average) or 2 (High); any other
   * index returns p unchanged.
   */
  private float[] probalities(int index) {
    if (index==0) {
      p[0] = pSelfToSelf;
      p[1] = pHighLowToAvg;
      p[2] = pHighLowToLowHigh;
    }
    if (index==1) {
      p[0] = pAvgToHighLow;
      p[1] = pSelfToSelf;
      p[2] = pAvgToHighLow;
    }
    if (index==2) {
      p[0] = pHighLowToLowHigh;
      p[1] = pHighLowToAvg;
      p[2] = pSelfToSelf;
    }
    return p;

  }


}
