/*
 * Builds a decision model of a robot moving on a 4x4 grid and wraps it as a one-stage hierarchical
 * model. The model rewards the goal cell and penalizes an empty battery away from the goal cell
 * and the cell labelled bat. build first creates an input battery level and a buy decision that
 * feed the first battery node. It then adds eleven stages of battery, location and utility nodes,
 * with two noisy row sensors and a move decision in all but the last stage. Stage 0 and stage 1
 * tables are filled explicitly, and later stages take over the previous stage's probability
 * providers, so stages must be built in increasing order. The final battery feeds the output node,
 * the graph is triangulated by hand, and the result is stored in hmp, which getHierarchicModel
 * returns after rebuilding it.
 */
package plugins.robot;

import dk.esthauge.limid.api.BooleanLimidChanceNode;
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
import dk.ku.life.iph.mlhmp.api.DeterministicProbabilityProvider;
import dk.ku.life.iph.mlhmp.api.Hierarchy;
import dk.ku.life.iph.mlhmp.api.InputDecisionNode;
import dk.ku.life.iph.mlhmp.api.LimidStage;
import dk.ku.life.iph.mlhmp.gui.MlhmpFrame;
import dk.ku.life.iph.mlhmp.plugins.ModelProvider;

import java.awt.Point;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeModel;

public class RobotPartial extends ModelProvider {

  JTree modelTree;
  DefaultTreeModel treeModel;
  /**
   * Model produced by build and returned by getHierarchicModel.
   */
  Hierarchy hmp;
  /**
   * Number of time steps. Sensors and move decisions exist only for stages 0 to stages - 2, so the
   * last stage has only battery, location and utility nodes.
   */
  int stages = 11;
  int gridX;
  int gridY;

  public RobotPartial() {
    super();
  }

  public RobotPartial(MlhmpFrame parent) {
    super(parent);
  }

  public void build() {
    // Battery levels 0 to 10 units; the same 11 labels serve SI, SO and every battery node.
    String[] batLabels = new String[11];
    for (int i = 0; i < 11; i++) {
      batLabels[i] = "Bat. units ".concat(String.valueOf(String.valueOf(i)));
    }

    // Location index s = x * 4 + y, with x the row and y the column, both 0-based while the label
    // is 1-based. For example, x = 3, y = 0 gives s = 12, labelled "Loc. (4, 1), goal", and s = 3
    // is the cell marked bat.
    String[] locLabels = new String[16];
    for (int x = 0; x < 4; x++) {
      for (int y = 0; y < 4; y++) {
        int s = x * 4 + y;

        String label = String.valueOf(String.valueOf(new StringBuffer("Loc. (").
                append(x + 1).append(", ").append(
                y + 1).append(")")));

        if (s == 3) {
          label = label.concat(", bat");
        }
        if (s == 12) {
          label = label.concat(", goal");
        }

        locLabels[s] = label;
      }
    }

    // The order matters: the location tables below read decision state 0 as north, 1 as south, 2
    // as west and 3 as east.
    String[] decLabels = {
                         "Move north",
                         "Move south", "Move west",
                         "Move east"};

    // founder receives the single LimidStage built at the end; ordering collects that stage's
    // decision nodes.
    dk.ku.life.iph.mlhmp.api.Process founder = new dk.ku.life.iph.mlhmp.api.Process();
    NodeList ordering = new NodeList();

    LimidDomain robot = new LimidDomain("Robot problem");

    try {
      // Input battery level with a uniform prior of 1/11 over the 11 levels.
      LabeledLimidChanceNode input = new LabeledLimidChanceNode(robot);
      input.setLabel("SI");
      input.setNumberOfStates(11);

      LabeledLimidChanceNode output = new LabeledLimidChanceNode(robot);
      output.setLabel("SO");
      output.setNumberOfStates(11);

      for (int i = 0; i < 11; i++) {
        input.setStateLabel(i, batLabels[i]);
        input.getTable().setDataItem(i, (float) 1. / 11);

        output.setStateLabel(i, batLabels[i]);
      }
      input.setPosition(new Point(20, 20));
      output.setPosition(new Point(1200, 20));

      // Future-value node on the output level; its time table is filled near the end, after
      // batteries[0] is added as a second parent.
      TimeUtilityNode outputUtility = new TimeUtilityNode(robot);
      outputUtility.addParent(output);
      outputUtility.setPosition(new Point(1100, 20));
      outputUtility.setLabel("Fut.");

      // Option i adds 5 * i units in batteries[0] and costs 5 * i in inputCosts. The table starts
      // at 1/3 per option for every input level.
      InputDecisionNode inputDecision = new InputDecisionNode(robot);
      inputDecision.setLabel("Buy");
      inputDecision.setNumberOfStates(3);
      inputDecision.setStateLabel(0, "Buy 0");
      inputDecision.setStateLabel(1, "Buy 5");
      inputDecision.setStateLabel(2, "Buy 10");
      inputDecision.setPosition(new Point(20, 100));
      inputDecision.addParent(input);
      Potential tab = inputDecision.getTable();
      for (int n = 0; n < tab.getSize(); n++) {
        tab.setDataItem(n, (double) (1. / 3.));
      }

      // Reward of -5 * i for option i (0, -5, -10), with zero time and zero duration.
      TimeUtilityNode inputCosts = new TimeUtilityNode(robot);
      inputCosts.setPosition(new Point(20, 180));
      inputCosts.setLabel("Costs");
      inputCosts.addParent(inputDecision);
      for (int i = 0; i < 3; i++) {
        inputCosts.getTable().setDataItem(i, -i * 5.0);
        inputCosts.getTimeTable().setDataItem(i, 0.0);
        inputCosts.getDurationTable().setDataItem(i, 0.0);
      }

      LabeledLimidChanceNode[] batteries = new LabeledLimidChanceNode[stages];
      LabeledLimidChanceNode[] location = new LabeledLimidChanceNode[stages];
      BooleanLimidChanceNode[] northSensor = new BooleanLimidChanceNode[
          stages];
      BooleanLimidChanceNode[] southSensor = new BooleanLimidChanceNode[
          stages];
      DiscreteDecisionChanceNode[] lActions = new
          DiscreteDecisionChanceNode[stages];
      TimeUtilityNode[] costs = new TimeUtilityNode[stages];

      // Each pass creates stage n's nodes and wires them to stage n - 1. Stages from 2 on copy
      // stage n - 1's providers, so the passes must run in increasing n.
      for (int n = 0; n < stages; n++) {
        batteries[n] = new LabeledLimidChanceNode(robot);
        batteries[n].setLabel("b".concat(String.valueOf(String.valueOf(n))));
        batteries[n].setNumberOfStates(11);
        batteries[n].setPosition(new Point( (n + 1) * 100, 80));
        for (int s = 0; s < 11; s++) {
          batteries[n].setStateLabel(s, batLabels[s]);
        }

        location[n] = new LabeledLimidChanceNode(robot);
        location[n].setLabel("l".concat(String.valueOf(String.valueOf(n))));
        location[n].setNumberOfStates(16);
        location[n].setPosition(new Point( (n + 1) * 100, 260));
        for (int s = 0; s < 16; s++) {
          location[n].setStateLabel(s, locLabels[s]);
        }

        // The stage utility depends on the same stage's battery and location; its tables are
        // filled at the end of this pass.
        costs[n] = new TimeUtilityNode(robot);
        costs[n].setLabel("u".concat(String.valueOf(String.valueOf(n))));
        costs[n].setPosition(new Point( (n + 1) * 100, 170));
        costs[n].addParent(batteries[n]);
        costs[n].addParent(location[n]);

        // location[n] takes lActions[n - 1] as a parent, so a move decision at the last stage
        // would have no location node to feed.
        if (n < stages - 1) {
          northSensor[n] = new BooleanLimidChanceNode(robot);
          northSensor[n].setLabel("ns".concat(String.valueOf(String.valueOf(n))));
          northSensor[n].setPosition(new Point( (n + 1) * 100 + 40, 180));
          northSensor[n].addParent(location[n]);
          // The stage-0 table reads index 0 as the location and index 1 as the sensor state. On
          // locations 0 to 3 (row 1), state 1 gets 0.95 and state 0 gets 0.05; elsewhere it is the
          // reverse, so each parent column sums to 1.
          if (n == 0) {
            DefaultProbabilityPotential table = (DefaultProbabilityPotential)
                                                northSensor[n].getTable();
            table.initialize();

            int[] nodeStates;

            while (table.hasNextState()) {
              nodeStates = table.nextState();

              if (nodeStates[0] < 4) {
                if (nodeStates[1] == 0) {
                  table.setDataItem(nodeStates, 0.05);
                }
                else {
                  table.setDataItem(nodeStates, 0.95);
                }
              }
              else {
                if (nodeStates[1] == 0) {
                  table.setDataItem(nodeStates, 0.95);
                }
                else {
                  table.setDataItem(nodeStates, 0.05);
                }
              }
            }
          }
          else {
            // For every parent configuration s, later stages receive the provider stage n - 1
            // holds, which chains back to the stage-0 values.
            for (int s = 0; s < northSensor[n].getTable().getParentStateCount();
                 s++) {
              ((DefaultProbabilityPotential) northSensor[n].getTable()).
                  setProbabilityProvider(s,
                                         ((DefaultProbabilityPotential)
                                          northSensor[n - 1].getTable()).
                                         getProbabilityProvider(s));
            }
          }
          southSensor[n] = new BooleanLimidChanceNode(robot);
          southSensor[n].setLabel("ss".concat(String.valueOf(String.valueOf(n))));
          southSensor[n].setPosition(new Point( (n + 1) * 100 + 50, 230));
          southSensor[n].addParent(location[n]);
          if (n == 0) {
            DefaultProbabilityPotential table = (DefaultProbabilityPotential)
                southSensor[n].getTable();
            table.initialize();

            int[] nodeStates;

            while (table.hasNextState()) {
              nodeStates = table.nextState();

              // Mirror of the north sensor: locations 12 to 15 (row 4) give state 1 with
              // probability 0.95.
              if (nodeStates[0] > 11) {
                if (nodeStates[1] == 0) {
                  table.setDataItem(nodeStates, 0.05);
                }
                else {
                  table.setDataItem(nodeStates, 0.95);
                }
              }
              else {
                if (nodeStates[1] == 0) {
                  table.setDataItem(nodeStates, 0.95);
                }
                else {
                  table.setDataItem(nodeStates, 0.05);
                }
              }
            }
          }
          else {
            for (int s = 0; s < southSensor[n].getTable().getParentStateCount();
                 s++) {
              ((DefaultProbabilityPotential) southSensor[n].getTable()).
                  setProbabilityProvider(s,
                                         ((DefaultProbabilityPotential)
                                          southSensor[n - 1].getTable()).
                                         getProbabilityProvider(s));
            }
          }
          // The move decision has no location parent; its view of position comes only through the
          // two sensors and the battery level.
          lActions[n] = new DiscreteDecisionChanceNode(robot);
          lActions[n].setNumberOfStates(4);
          lActions[n].setLabel("d".concat(String.valueOf(String.valueOf(n))));
          lActions[n].setPosition(new Point( (n + 1) * 100 + 50, 110));
          for (int s = 0; s < 4; s++) {
            lActions[n].setStateLabel(s, decLabels[s]);
          }
          lActions[n].addParent(batteries[n]);
          lActions[n].addParent(northSensor[n]);
          lActions[n].addParent(southSensor[n]);
        }

        // From stage 1 on, battery n depends on the battery and location of stage n - 1.
        if (n > 0) {
          batteries[n].addParent(batteries[n - 1]);
          batteries[n].addParent(location[n - 1]);
          if (n == 1) {
            DefaultProbabilityPotential table = (DefaultProbabilityPotential)
                batteries[n].getTable();
            table.initialize();
            int pIndex;
            int[] nodeStates;
            int target;
            while (table.hasNextState()) {
              nodeStates = table.nextState();
              // Providers are set once per parent configuration, so only the visit with child
              // state 0 is used. That visit reads index 0 as the previous battery and index 1 as
              // the previous location. The level stays on cells 3 and 12 and otherwise drops by
              // one, floored at 0: level 4 on cell 5 gives 3, and level 0 on cell 5 stays 0.
              if (nodeStates[2] == 0) {
                if (nodeStates[1] == 3 || nodeStates[1] == 12) {
                  target = nodeStates[0];
                }
                else {
                  target = Math.max(0, nodeStates[0] - 1);
                }
                pIndex = table.convertToParentIndex(nodeStates);
                table.setProbabilityProvider(pIndex,
                                             new DeterministicProbabilityProvider(
                    target));
              }
            }
          }
          else {
            // Stages 2 and up take over batteries[n - 1]'s provider for each parent configuration.
            for (int s = 0; s < batteries[n].getTable().getParentStateCount();
                 s++) {
              ((DefaultProbabilityPotential) batteries[n].getTable()).
                  setProbabilityProvider(s, ((DefaultProbabilityPotential)
                                             batteries[n - 1].getTable()).
                                         getProbabilityProvider(s));
            }

            // Runs once, right after batteries[2] has taken over the stage-1 providers.
            // batteries[1] is refilled so that only goal cell 12 keeps the level and cell 3 also
            // costs a unit. Stage 1 therefore differs from stages 2 and up, which took the earlier
            // rule that keeps the level on both cells.
            if (n == 2) {
              DefaultProbabilityPotential table;
              table = (DefaultProbabilityPotential) batteries[n - 1].getTable();
              table.initialize();
              int pIndex;
              int[] nodeStates;
              int target;
              while (table.hasNextState()) {
                nodeStates = table.nextState();
                if (nodeStates[2] == 0) {
                  if (nodeStates[1] == 12) {
                    target = nodeStates[0];
                  }
                  else {
                    target = Math.max(0, nodeStates[0] - 1);
                  }
                  pIndex = table.convertToParentIndex(nodeStates);
                  table.setProbabilityProvider(pIndex,
                                               new DeterministicProbabilityProvider(
                      target));
                }
              }

            }
          }

          // The table below reads index 0 as the previous location, 1 as the previous battery, 2
          // as the move and 3 as the new location.
          location[n].addParent(location[n - 1]);
          location[n].addParent(batteries[n - 1]);
          location[n].addParent(lActions[n - 1]);
          if (n == 1) {
            DefaultProbabilityPotential table = (DefaultProbabilityPotential)
                location[n].getTable();
            table.initialize();
            int[] nodeStates;
            while (table.hasNextState()) {
              nodeStates = table.nextState();
              // With an empty battery, or when already on cell 3, the robot ends on cell 3 with
              // probability 1 whatever the move.
              if (nodeStates[1] == 0 || nodeStates[0] == 3) {
                if (nodeStates[3] == 3) {
                  table.setDataItem(nodeStates, 1);
                }
                else {
                  table.setDataItem(nodeStates, 0);
                }
              }
              else {
                // All other entries start at 0. Each move then puts 0.9 on the intended neighbour
                // and 0.1 on the opposite one, clamping coordinates to 0..3. On a 4-wide grid the
                // two clamped targets always differ, so each column sums to 1.
                table.setDataItem(nodeStates, 0);
                // Cell 5 gives x1 = 1, y1 = 1, so west puts 0.9 on cell 4 and 0.1 on cell 6. From
                // cell 4 (y1 = 0), west clamps to cell 4 itself with 0.9 and puts 0.1 on cell 5.
                int x1 = nodeStates[0] / 4;
                int y1 = nodeStates[0] % 4;
                int x2;
                int y2;

                if (nodeStates[2] == 2) { // Move west
                  x2 = x1;
                  y2 = Math.max(y1 - 1, 0);
                  int target = x2 * 4 + y2;

                  if (nodeStates[3] == target) {
                    table.setDataItem(nodeStates, 0.9);
                  }

                  y2 = Math.min(y1 + 1, 3);
                  target = x2 * 4 + y2;
                  if (nodeStates[3] == target) {
                    table.setDataItem(nodeStates, 0.1);
                  }
                }

                // East mirrors west, putting 0.9 on the larger column; south likewise mirrors
                // north on the row.
                if (nodeStates[2] == 3) { // Move east
                  x2 = x1;
                  y2 = Math.max(y1 - 1, 0);
                  int target = x2 * 4 + y2;

                  if (nodeStates[3] == target) {
                    table.setDataItem(nodeStates, 0.1);
                  }

                  y2 = Math.min(y1 + 1, 3);
                  target = x2 * 4 + y2;
                  if (nodeStates[3] == target) {
                    table.setDataItem(nodeStates, 0.9);
                  }
                }

                // North lowers the row index: from cell 5, it puts 0.9 on cell 1 and 0.1 on cell
                // 9.
                if (nodeStates[2] == 0) { // Move north
                  x2 = Math.max(x1 - 1, 0);
                  y2 = y1;
                  int target = x2 * 4 + y2;

                  if (nodeStates[3] == target) {
                    table.setDataItem(nodeStates, 0.9);
                  }

                  x2 = Math.min(x1 + 1, 3);
                  target = x2 * 4 + y2;
                  if (nodeStates[3] == target) {
                    table.setDataItem(nodeStates, 0.1);
                  }
                }

                if (nodeStates[2] == 1) { // Move south
                  x2 = Math.max(x1 - 1, 0);
                  y2 = y1;
                  int target = x2 * 4 + y2;

                  if (nodeStates[3] == target) {
                    table.setDataItem(nodeStates, 0.1);
                  }

                  x2 = Math.min(x1 + 1, 3);
                  target = x2 * 4 + y2;
                  if (nodeStates[3] == target) {
                    table.setDataItem(nodeStates, 0.9);
                  }
                }
              }

              // Applied last, so it overrides the move entries: from goal cell 12 the next
              // location is cell 3 with probability 1.
              if (nodeStates[0] == 12) { // Goal location
                if (nodeStates[3] == 3) {
                  table.setDataItem(nodeStates, 1);
                }
                else {
                  table.setDataItem(nodeStates, 0);
                }
              }
            }
          }
          else {
            // Stages 2 and up take over location[n - 1]'s provider for each parent configuration.
            for (int s = 0; s < location[n].getTable().getParentStateCount(); s++) {
              ( (DefaultProbabilityPotential) location[n].getTable()).
                  setProbabilityProvider(s,
                                         ( (DefaultProbabilityPotential)
                                          location[n - 1].getTable()).
                                         getProbabilityProvider(s));

            }
            // Runs once, after location[2] has taken over the stage-1 providers. A fresh table
            // over location[1]'s nodes is filled like the stage-1 table, except that being on cell
            // 3 no longer forces staying there. Its providers then replace those of location[1],
            // so the robot can leave cell 3 in stage 1 but stays there from stage 2 on.
            if (n == 2) {
              DefaultProbabilityPotential table = new
                  DefaultProbabilityPotential(location[n - 1].getTable().getNodes());
              table.initialize();
              int[] nodeStates;
              while (table.hasNextState()) {
                nodeStates = table.nextState();
                // Here only an empty battery forces cell 3.
                if (nodeStates[1] == 0) {
                  if (nodeStates[3] == 3) {
                    table.setDataItem(nodeStates, 1);
                  }
                  else {
                    table.setDataItem(nodeStates, 0);
                  }
                }
                else {
                  table.setDataItem(nodeStates, 0);
                  int x1 = nodeStates[0] / 4;
                  int y1 = nodeStates[0] % 4;
                  int x2;
                  int y2;

                  if (nodeStates[2] == 2) { // Move west
                    x2 = x1;
                    y2 = Math.max(y1 - 1, 0);
                    int target = x2 * 4 + y2;

                    if (nodeStates[3] == target) {
                      table.setDataItem(nodeStates, 0.9);
                    }

                    y2 = Math.min(y1 + 1, 3);
                    target = x2 * 4 + y2;
                    if (nodeStates[3] == target) {
                      table.setDataItem(nodeStates, 0.1);
                    }
                  }

                  if (nodeStates[2] == 3) { // Move east
                    x2 = x1;
                    y2 = Math.max(y1 - 1, 0);
                    int target = x2 * 4 + y2;

                    if (nodeStates[3] == target) {
                      table.setDataItem(nodeStates, 0.1);
                    }

                    y2 = Math.min(y1 + 1, 3);
                    target = x2 * 4 + y2;
                    if (nodeStates[3] == target) {
                      table.setDataItem(nodeStates, 0.9);
                    }
                  }

                  if (nodeStates[2] == 0) { // Move north
                    x2 = Math.max(x1 - 1, 0);
                    y2 = y1;
                    int target = x2 * 4 + y2;

                    if (nodeStates[3] == target) {
                      table.setDataItem(nodeStates, 0.9);
                    }

                    x2 = Math.min(x1 + 1, 3);
                    target = x2 * 4 + y2;
                    if (nodeStates[3] == target) {
                      table.setDataItem(nodeStates, 0.1);
                    }
                  }

                  if (nodeStates[2] == 1) { // Move south
                    x2 = Math.max(x1 - 1, 0);
                    y2 = y1;
                    int target = x2 * 4 + y2;

                    if (nodeStates[3] == target) {
                      table.setDataItem(nodeStates, 0.1);
                    }

                    x2 = Math.min(x1 + 1, 3);
                    target = x2 * 4 + y2;
                    if (nodeStates[3] == target) {
                      table.setDataItem(nodeStates, 0.9);
                    }
                  }
                }

                if (nodeStates[0] == 12) { // Goal location
                  if (nodeStates[3] == 3) {
                    table.setDataItem(nodeStates, 1);
                  }
                  else {
                    table.setDataItem(nodeStates, 0);
                  }
                }
              }

              // Install the fresh providers into location[1] for every parent configuration.
              for (int s = 0; s < location[n - 1].getTable().getParentStateCount();
                   s++) {
                ( (DefaultProbabilityPotential) location[n - 1].getTable()).
                    setProbabilityProvider(s, table.getProbabilityProvider(s));
              }
            }
          }
        }
        else {
          // Stage 0: the battery starts from the input level plus the bought units.
          batteries[n].addParent(input);

          batteries[n].addParent(inputDecision);
          batteries[n].getTable().initialize();
          int target;
          int[] nodeStates;
          int parentIndex;
          while (batteries[n].getTable().hasNextState()) {
            nodeStates = batteries[n].getTable().nextState();

            // One deterministic provider per parent configuration, read as (input level, buy
            // option). The target is input + 5 * option, capped at 10: input 7 with Buy 5 gives
            // 12, capped to 10.
            if (nodeStates[2] == 0) {
              target = Math.min(10, nodeStates[0] + nodeStates[1] * 5);
              parentIndex = ( (DefaultProbabilityPotential) batteries[n].
                             getTable()).convertToParentIndex(nodeStates);
              ( (DefaultProbabilityPotential) batteries[n].getTable()).
                  setProbabilityProvider(parentIndex,
                                         new
                                         DeterministicProbabilityProvider(target));

            }
          }

          // The robot starts on cell 3, labelled "Loc. (1, 4), bat", with certainty.
          for (int s = 0; s < 16; s++) {
            if (s == 3) {
              location[n].getTable().setDataItem(s, 1);
            }
            else {
              location[n].getTable().setDataItem(s, 0);
            }

          }
        }

        // The stage-n utility tables are filled per (battery, location) pair, read as indices 0
        // and 1.
        PotentialTable duration = (PotentialTable) costs[n].
            getDurationTable();
        PotentialTable reward = (PotentialTable) costs[n].getTable();
        PotentialTable time = (PotentialTable) costs[n].getTimeTable();

        reward.initialize();
        int[] nodeStates;

        while (reward.hasNextState()) {
          nodeStates = reward.nextState();

          // By default each entry occurs at time n, lasts 1 and earns 0; the checks below override
          // these values.
          time.setDataItem(nodeStates, n);
          duration.setDataItem(nodeStates, 1.);
          reward.setDataItem(nodeStates, 0.0);

          // An empty battery away from cells 3 and 12 costs 100. The goal cell earns 100 and cell
          // 3 earns 0. All three cases get zero duration.
          if (nodeStates[0] == 0 && nodeStates[1] != 3 && nodeStates[1] != 12) {
            reward.setDataItem(nodeStates, -100);
            duration.setDataItem(nodeStates, 0.0);
          }

          if (nodeStates[1] == 12) {
            reward.setDataItem(nodeStates, 100);
            duration.setDataItem(nodeStates, 0.0);

          }

          if (nodeStates[1] == 3) {
            reward.setDataItem(nodeStates, 0);
            duration.setDataItem(nodeStates, 0.0);
          }
        }
      }

      // Output copies the final battery level: probability 1 when both indices match, 0 otherwise.
      output.addParent(batteries[stages - 1]);
      {
        DefaultProbabilityPotential table = (DefaultProbabilityPotential)
                                            output.getTable();
        table.initialize();
        int[] nodeStates;
        while (table.hasNextState()) {
          nodeStates = table.nextState();
          if (nodeStates[0] == nodeStates[1]) {
            table.setDataItem(nodeStates, 1);
          }
          else {
            table.setDataItem(nodeStates, 0);
          }
        }
      }
      {
        // The time is the second state index minus the first, floored at 0: indices (3, 8) give 5
        // and (8, 3) give 0.
        outputUtility.addParent(batteries[0]);
        PotentialTable time = (PotentialTable) outputUtility.getTimeTable();
        time.initialize();
        int[] nodeStates;
        while (time.hasNextState()) {
          nodeStates = time.nextState();
          time.setDataItem(nodeStates, Math.max(nodeStates[1] - nodeStates[0], 0));
        }
      }

      robot.setInputOutputNodes(input, output);

      // Decision ordering runs from the last move back to the first, d9 down to d0.
      for (int n = stages - 2; n >= 0; n--) {
        ordering.add(lActions[n]);
      }

      // After moralization, fill-in edges are added by hand from the final battery node to
      // batteries 0..8 and locations 1..8. If testTriangulation then reports false, the exception
      // below is thrown.
      robot.moralize();
      for (int n = 0; n < stages - 2; n++) {
        batteries[stages - 1].addFillInEdge(batteries[n]);
      }

      for (int n = 1; n < stages - 2; n++) {
        batteries[stages - 1].addFillInEdge(location[n]);
      }

      if (!robot.testTriangulation()) {
        throw new MLPOperationNotAllowedException("Manual triangulation failed");
      }

      robot.setInputDecision(inputDecision);
    }
    catch (MLPDuplicateNodeNameException ex) {
      System.out.println(ex.getMessage());
    }
    catch (MLPOperationNotAllowedException ex) {
      System.out.println(ex.getMessage());
    }

    // The domain and its decision ordering become stage 0 of the single founder process.
    LimidStage mainStage = new LimidStage(robot);
    mainStage.setOrdering(ordering);

    founder.insert(mainStage, 0);

    System.out.println("Created");
    // Prints total and free JVM memory before and after the Hierarchy is constructed.
    System.out.println(String.valueOf(String.valueOf( (new StringBuffer(String.
        valueOf(String.valueOf(Runtime.getRuntime().totalMemory())))).append(" ").
        append(Runtime.getRuntime().freeMemory()))));
    // Builds the Hierarchy from founder; its two named indices are then labelled Reward and
    // Output.
    hmp = new Hierarchy(founder, 1, getName(), 1.0f);
    System.out.println("Compiled");
    System.out.println(String.valueOf(String.valueOf( (new StringBuffer(String.
        valueOf(String.valueOf(Runtime.getRuntime().totalMemory())))).append(" ").
        append(Runtime.getRuntime().freeMemory()))));
    hmp.setName(0, "Reward");
    hmp.setName(1, "Output");
  }

  /**
   * Also passed to the Hierarchy as its name.
   */
  public String getName() {
    return "Robot navigation with partial observability";
  }

  /**
   * Rebuilds the whole model on every call and returns the new hmp.
   */
  public Hierarchy getHierarchicModel() {
    build();
    return hmp;
  }

}
