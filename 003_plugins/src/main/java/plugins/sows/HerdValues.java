/*
 * Turns a set of herd nodes into editable parameters, with one drop-down of state labels per node,
 * and reads the chosen state indices back as evidence. After each edit, the owning WeakSowIndex is
 * asked to update its values.
 */
package plugins.sows;

import dk.esthauge.limid.api.DiscreteNode;
import dk.esthauge.limid.api.NodeList;

import java.awt.Frame;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JComboBox;

/**
 * Wrapper around a set of nodes in a BayesianNetWSI that has Herd-split.
 *
 */
public class HerdValues extends ExtendedSowModelElement {

    /**
     * Index i of this list matches parameterNames[i], parameterValues[i] and entry i of
     * getObservedEvidence.
     */
    NodeList herdNodes;
    WeakSowIndex owner;

    /**
     * Each combo box starts on state 0, so evidence read before any edit is all zeros.
     */
    public HerdValues(WeakSowIndex wsi, NodeList herdNodes, String period) {
        this.herdNodes=herdNodes;
        Iterator ite = herdNodes.iterator();
        owner=wsi;
        title="Herd values, "+period;
        width=400;

        parameterNames = new String[herdNodes.size()];
        parameterValues = new Vector<Object>();
        int i=0;
        while (ite.hasNext()){
            DiscreteNode node = (DiscreteNode) ite.next();
            parameterNames[i]=node.getLabel();
            String[] stateLabels = new String[node.getNumberOfStates()];
            for (int j=0; j<stateLabels.length; j++){
                stateLabels[j] = node.getStateLabel(j);
            }
            JComboBox state = new JComboBox(stateLabels);
            state.setSelectedIndex(0);
            parameterValues.add(state);
            i++;
        }
    }


    /**
     * Reads the selected index of each combo box in node order; for example, {0, 2} means the
     * first node is in state 0 and the second in state 2.
     */
    public int[] getObservedEvidence(){
        int[] res = new int[herdNodes.size()];
        for (int i=0; i<res.length ; i++){
         res[i]=((JComboBox) parameterValues.get(i)).getSelectedIndex();
        }
        return res;
    }

    /**
     * The owner is told only after the inherited edit has run, so it sees the new selections.
     */
    public void editParameterValues(Frame arg0) {
        super.editParameterValues(arg0);
        owner.updateAllValues();
    }
}
