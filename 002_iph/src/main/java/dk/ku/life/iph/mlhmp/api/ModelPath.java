/*
 * Path of ModelElementNode objects from a root down to a node. Adding a child or taking the parent
 * copies into a new array and returns a new path, leaving this one as it was. The array
 * constructor keeps the given array rather than copying it.
 */
package dk.ku.life.iph.mlhmp.api;

public class ModelPath {
	
	ModelElementNode[] nodes;

	public ModelPath() { 
		nodes = new ModelElementNode[0];
	}
	
	public ModelPath(final ModelElementNode root) {
		nodes = new ModelElementNode[1];
		this.nodes[0] = root;
	}
	
	public ModelPath(ModelElementNode[] nodes) {
		this.nodes = nodes;
	}
	
	/**
	 * On an empty path the index is -1, so this throws ArrayIndexOutOfBoundsException.
	 */
	public ModelElementNode getLastPathComponent() {
		return this.nodes[nodes.length-1];
	}
	
	public ModelPath pathByAddingChild(final ModelElementNode child) {
		ModelElementNode[] newPath = new ModelElementNode [nodes.length+1];
		for (int i=0; i<nodes.length; i++) {
			newPath[i] = nodes[i];
		}
		newPath[nodes.length] = child;
		return new ModelPath(newPath);
	}
	
	/**
	 * A root-only path and an empty path both give an empty path.
	 */
	public ModelPath getParentPath() {
		if(nodes.length >0) {
			ModelElementNode[] newPath = new ModelElementNode[nodes.length-1];
			for (int i=0; i<newPath.length; i++) {
				newPath[i] = nodes[i];
			}
			return new ModelPath(newPath);
		}
		else {
			return new ModelPath(new ModelElementNode[0]);
		}
	}
	
}
