/*
 * Exposes a Process hierarchy to a JTree. It casts every node to ModelElementNode and delegates
 * child count, child lookup, index and leaf tests to it. Edits made in the tree are ignored. Code
 * that changes the hierarchy calls structureHasChanged, which walks parent links to build the
 * root-first path and sends treeStructureChanged to every registered listener.
 */
package dk.ku.life.iph.mlhmp.gui;

import dk.ku.life.iph.mlhmp.api.ModelElementNode;

import java.util.Vector;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

public class MLHMPTreeModel implements TreeModel
{
	dk.ku.life.iph.mlhmp.api.Process root;
	Vector<TreeModelListener> listeners;
	
	public MLHMPTreeModel(dk.ku.life.iph.mlhmp.api.Process root)
	{
		this.root = root;
		listeners = new Vector<TreeModelListener>();
	}
	
	public void addTreeModelListener(TreeModelListener l) 
	{
		listeners.add(l);
	}

	public Object getChild(Object parent, int index) 
	{
		ModelElementNode node = (ModelElementNode)parent;
		return node.getChildAt(index);
	}

	public int getChildCount(Object parent) 
	{
		return ((ModelElementNode)parent).getChildCount();
	}

	public int getIndexOfChild(Object parent, Object child) 
	{
		return ((ModelElementNode)parent).getIndex((ModelElementNode) child);
	}

	public Object getRoot() 
	{
		return root;
	}

	public boolean isLeaf(Object node) 
	{
		return ((ModelElementNode)node).isLeaf();
	}

	public void removeTreeModelListener(TreeModelListener l) 
	{
		listeners.remove(l);
	}

	/**
	 * Left empty, so values edited in the tree are not written back to the nodes.
	 */
	public void valueForPathChanged(TreePath path, Object newValue) 
	{
	}

	private Object[] getPathToNode(ModelElementNode node) 
	{
		ModelElementNode current = node;
		Vector<ModelElementNode> path = new Vector<ModelElementNode>();
		
		// Compares by reference, so node must lie under root. Otherwise the walk runs past the
		// top, getParent yields null, and the next step throws NullPointerException.
		while (current != root) 
		{
			// Inserting at the front gives the root-first order that TreeModelEvent expects. For
			// node C under B under root A, the path is [A, B, C].
			path.add(0, current);
			current = (ModelElementNode)current.getParent();
		}
		
		path.add(0, current);
	
		return path.toArray();
	}
	  
	protected void fireTreeStructureChanged(ModelElementNode node)
	{
		TreeModelEvent e = new TreeModelEvent(this, getPathToNode(node));
		
		for (TreeModelListener tml : listeners)
		{
			tml.treeStructureChanged(e);
		}
	}
	
	public void structureHasChanged()
	{
		// Firing from the root makes listeners reload the whole tree.
		fireTreeStructureChanged(root);
	}
	
	public void structureHasChanged(ModelElementNode node)
	{
		fireTreeStructureChanged(node);
	}
}
