/*
 * Builds three feed rows, each a DefaultVisibleObject with a name, three Floats and a combo box
 * under one shared names array, groups them in a RowBasedTableVisibleObject shown as a table, and
 * opens it in a modal VisibleObjectCollectionEditor.
 */
package UserInterface;

import java.util.Vector;

import javax.swing.JComboBox;

/**
 * Description: <p>
 *
 * Example showing three feedstuffs in a RowBasedTableVisibleObject.
 *
 */

public class RunRowTable {

  public static void main(String[] args) {
        String[] names = {"Name", "Energy", "Protein", "Fill", "Type"};

        VisibleObject[] vos = new VisibleObject[3];

        // Values must follow the order of names, since printVisualObject and readVisualObject pair
        // index i with names[i] and parse each line by the type stored at that index.
        Vector parms1 = new Vector();
        parms1.add("Barley");
        parms1.add(new Float(0.99f));
        parms1.add(new Float(0.89f));
        parms1.add(new Float(0.20f));
        // Each row gets its own combo box: readVisualObject sets the selected index on the stored
        // box, so one shared box would tie all rows to the same choice.
        JComboBox type1 = new JComboBox(new String[]{"Both","Summer","Winter"});
        type1.setSelectedIndex(0);
        parms1.add(type1);
        vos[0] = new DefaultVisibleObject(null,names,parms1,"Feed 1", 420);

        Vector parms2 = new Vector();
        parms2.add("Hay");
        parms2.add(new Float(0.89f));
        parms2.add(new Float(0.95f));
        parms2.add(new Float(0.70f));
        JComboBox type2 = new JComboBox(new String[]{"Both","Summer","Winter"});
        type2.setSelectedIndex(0);
        parms2.add(type2);
        vos[1] = new DefaultVisibleObject(null,names,parms2,"Feed 2", 420);

        Vector parms3 = new Vector();
        parms3.add("Silage");
        parms3.add(new Float(0.99f));
        parms3.add(new Float(0.89f));
        parms3.add(new Float(0.20f));
        JComboBox type3 = new JComboBox(new String[]{"Both","Summer","Winter"});
        type3.setSelectedIndex(0);
        parms3.add(type3);
        vos[2] = new DefaultVisibleObject(null,names,parms3,"Feed 3", 420);

        VisibleObject[] feeds = new VisibleObject[1];
        // Table height 200, table width 650 and editor width 350; with showAsTable true,
        // editParameterValues sets the table viewport to 600 by 100.
        feeds[0] = new RowBasedTableVisibleObject(null,vos,"Feedstuffs",true,true,200,650,350);


        VisibleObjectCollectionEditor voce = new VisibleObjectCollectionEditor(null,"Edit feeds",true, feeds, 450);
        voce.setVisible(true);

  }
}
