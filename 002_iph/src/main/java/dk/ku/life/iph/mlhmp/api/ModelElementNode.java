package dk.ku.life.iph.mlhmp.api;

import java.util.Enumeration;

/**
 * A node of the model tree: Process, Stage, State and Action. The parent chain runs state, stage,
 * process, action, state, ... up to the founder process, whose parent is null.
 */
public interface ModelElementNode {

	public void insert(ModelElementNode child, int index);

	public void remove(int index);

	public void remove(ModelElementNode node);

	public void setUserObject(Object object);

	public void removeFromParent();

	public void setParent(ModelElementNode newParent);

	public ModelElementNode getChildAt(int childIndex);

	public int getChildCount();

	public ModelElementNode getParent();

	public int getIndex(ModelElementNode node);

	public boolean getAllowsChildren();

	public boolean isLeaf();

	public Enumeration children();

}
