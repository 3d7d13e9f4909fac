/*
 * Picks the icon a JTree cell shows for a model node, after the superclass has set up the label
 * and colours for the cell. The icon depends on the node's type and, for processes, stages, states
 * and actions with a child, on whether the node is expanded. The icons come from the setters. A
 * field that was never set stays null and draws that kind of node with no icon.
 */
package dk.ku.life.iph.mlhmp.gui;

import dk.ku.life.iph.mlhmp.api.Action;
import dk.ku.life.iph.mlhmp.api.LimidStage;
import dk.ku.life.iph.mlhmp.api.NaturalMotherAction;
import dk.ku.life.iph.mlhmp.api.Process;
import dk.ku.life.iph.mlhmp.api.SharingAction;
import dk.ku.life.iph.mlhmp.api.Stage;
import dk.ku.life.iph.mlhmp.api.State;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Draws a tree node as its label with an icon for its kind: process, stage, LIMID stage, state or
 * action, open or closed. An action without a child shows whether it is a natural mother, shares
 * a child, may end the process or has fixed probabilities. The LIMID icon may be null.
 */
public class MlhmpRenderer extends DefaultTreeCellRenderer {

	private static final long serialVersionUID = 1L;
	/**
	 * Each icon stays null until its setter is called, and setIcon then gets null for the nodes of
	 * that kind.
	 */
	ImageIcon processOpenIcon, processClosedIcon, stageOpenIcon, stageClosedIcon;
	ImageIcon stateOpenIcon, stateClosedIcon, actionOpenIcon, actionClosedIcon;
	ImageIcon leafTerminatorIcon, leafSharingActionIcon, actionMotherIcon;
	ImageIcon fixedProbabilityActionIcon, limidIcon;

	public void setProcessOpenIcon(ImageIcon icon) {processOpenIcon = icon;}
	public void setProcessClosedIcon(ImageIcon icon) {processClosedIcon = icon;}
	public void setStageOpenIcon(ImageIcon icon) {stageOpenIcon = icon;}
	public void setStageClosedIcon(ImageIcon icon) {stageClosedIcon = icon;}
	public void setStateOpenIcon(ImageIcon icon) {stateOpenIcon = icon;}
	public void setStateClosedIcon(ImageIcon icon) {stateClosedIcon = icon;}
	public void setActionOpenIcon(ImageIcon icon) {actionOpenIcon = icon;}
	public void setActionClosedIcon(ImageIcon icon) {actionClosedIcon = icon;}
	public void setLeafTerminatorIcon(ImageIcon icon) {leafTerminatorIcon = icon;}
	public void setLeafSharingActionIcon(ImageIcon icon) {leafSharingActionIcon = icon;}
	public void setActionMotherIcon(ImageIcon icon) {actionMotherIcon = icon;}
	public void setFixedProbabilityActionIcon(ImageIcon icon) {fixedProbabilityActionIcon = icon;}
	public void setLimidIcon(ImageIcon icon) {limidIcon = icon;}

	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {
		super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
		// This is the fallback for any value not matched below. It also covers an action with no
		// child that is neither a terminator nor fixed by a pre-known transition.
		Icon icon = getLeafIcon();
		// The first matching branch wins. A LimidStage, natural mother or sharing action that is
		// also a Stage or Action therefore gets its own icon and never the broader one.
		if (value instanceof Process) icon = expanded ? processOpenIcon : processClosedIcon;
		else if (value instanceof LimidStage) icon = limidIcon;
		else if (value instanceof Stage) icon = expanded ? stageOpenIcon : stageClosedIcon;
		else if (value instanceof State) icon = expanded ? stateOpenIcon : stateClosedIcon;
		else if (value instanceof NaturalMotherAction) icon = actionMotherIcon;
		else if (value instanceof SharingAction) icon = leafSharingActionIcon;
		else if (value instanceof Action) {
			Action action = (Action) value;
			// A child makes the action draw like an inner node. A terminator takes its icon before
			// the fixed-probability test. The transition is null-checked so that isPreKnown is
			// only called on an existing provider.
			if (action.child() != null) icon = expanded ? actionOpenIcon : actionClosedIcon;
			else if (action.terminator()) icon = leafTerminatorIcon;
			else if (action.transition() != null && action.transition().isPreKnown()) icon = fixedProbabilityActionIcon;
		}
		// Setting the icon after the super call overrides the one the superclass chose. The same
		// label is returned for every cell.
		setIcon(icon);
		return this;
	}
}
