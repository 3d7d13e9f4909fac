/*
 * Lets the user choose which clinical nodes of a sow are observed in one period, with one
 * "No"/"Yes" choice per node. The constructor builds the choices in node order. getObservedNodes
 * later reads them back by the same index into the node list. After an edit, the owning index
 * object is told to recompute its values.
 */
package plugins.sows;

import dk.esthauge.limid.api.DiscreteNode;
import dk.esthauge.limid.api.Node;
import dk.esthauge.limid.api.NodeList;

import java.awt.Frame;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JComboBox;

/**
 * Position i in parameterNames and parameterValues always refers to the node at position i in
 * clinicalNodes.
 */
public class ObservationPolicy extends ExtendedSowModelElement {
    NodeList clinicalNodes;
    WeakSowIndex owner;

    /** Creates a new instance of ObservationPolicy */
    public ObservationPolicy(WeakSowIndex wsi, NodeList sowNodes, String period) {
        owner=wsi;
        clinicalNodes=sowNodes;
        Iterator i=sowNodes.iterator();
        title="Observ. pol., "+period;
        width=400;

        //Parameters
        parameterNames=new String [sowNodes.size()];
        parameterValues=new Vector();
        int i2=0;
        // Each node gets a label and a combo box preset to "Yes", so before any edit every node
        // counts as observed.
        while (i.hasNext()) {
            DiscreteNode node=(DiscreteNode)i.next();
            parameterNames[i2]=node.getLabel();
            JComboBox noYes=new JComboBox(new String[]{"No","Yes"});
            noYes.setSelectedIndex(1);
            parameterValues.add(noYes);
            i2++;
        }
    }
    
    /**
     * Returns a new list of the nodes whose combo box shows index 1 ("Yes"), keeping their order
     * in clinicalNodes.
     */
    public NodeList getObservedNodes() {
        NodeList observed = new NodeList();
        for (int i=0; i<parameterValues.size();i++) {
            JComboBox item=(JComboBox)parameterValues.get(i);
            if (item.getSelectedIndex()==1) observed.add((Node)clinicalNodes.get(i));
        }
        return observed;
    }
    
    
    /**
     * The owner is refreshed only after the superclass edit returns, so it always recomputes from
     * the choices just made.
     */
    public void editParameterValues(Frame frame) {
        super.editParameterValues(frame);
        owner.updateAllValues();
    }

}
