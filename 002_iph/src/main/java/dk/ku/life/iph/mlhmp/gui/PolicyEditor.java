package dk.ku.life.iph.mlhmp.gui;

import dk.ku.life.iph.mlhmp.api.State;

import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JTable;

/**
 * Editor of the result table's action cells: a combo box of the actions of the state in the cell
 * to the left, with the current action selected. The chosen action is the value handed back, and
 * the table model makes it the state's action.
 */
public class PolicyEditor extends DefaultCellEditor {

	private static final long serialVersionUID = 1L;

	public PolicyEditor() {
		super(new JComboBox());
	}

	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
		Object state = column > 0 ? table.getValueAt(row, column - 1) : null;
		if (state instanceof State)
			((JComboBox) getComponent()).setModel(new DefaultComboBoxModel(((State) state).options()));
		else
			((JComboBox) getComponent()).setModel(new DefaultComboBoxModel());
		return super.getTableCellEditorComponent(table, value, isSelected, row, column);
	}
}
