/*
 * Holds the actions available in one decision state together with the results that the Stage
 * optimizer writes into it. Stage reads options and writes action, value1, value2 and max_value
 * through package access, and the getters return them afterwards. Insert and remove rebuild the
 * options array through a Vector, and toStream writes the state and its actions as nested tags,
 * quoting the label with quote.
 */
package dk.ku.life.iph.mlhmp.api;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

public class State implements ModelElementNode {

	String label;
	Action[] options;  // the options available at the state
	/**
	 * Index into options; it is -1 until an optimize pass sets it, so options(action) fails before
	 * then.
	 */
	int action; // the optimal action in the state
	/**
	 * Set by Stage for the chosen option: value1 from rewards, value2 from output or time, each
	 * with expected future terms except in a last stage.
	 */
	float value1, value2;
	/**
	 * Best option result from the latest optimize pass; the main-process passes write it only
	 * after all states are scored.
	 */
	float max_value;
	ModelElementNode parent;

	public State(Action[] options) {
		// Parents are set before the array is stored; null entries are skipped, and the array
		// itself is kept, not copied.
		for(int i=0; i<options.length; i++) if(options[i]!=null) options[i].setParent(this);

		this.options = options;
		this.action = -1; 
		this.value1 = 0;
		this.value2 = 0;
		this.max_value=0f;

		this.label = null;
	}

	public void setLabel(String name){
		label = name;
	}

	public String toString(){
		return label;
	}

	///////////////// Implementation ModelElementNode ///////////////////////

	public void insert(ModelElementNode child, int index) {
		Vector<Action> actions = new Vector<Action>();
		for(int i=0;i<options.length;i++) actions.addElement(options[i]);
		// index must be from 0 to the length, or Vector throws; the array is rebuilt, so earlier
		// arrays from options() are unchanged.
		actions.insertElementAt( ((Action)child) , index);
		options = new Action[actions.size()];
		actions.copyInto(options);
		child.setParent(this);
	}

	public void remove(int index) {
		Vector<Action> actions = new Vector<Action>();
		for(int i=0;i<options.length;i++) actions.addElement(options[i]);
		actions.removeElementAt(index);
		options = new Action[actions.size()];
		actions.copyInto(options);
	}

	public void remove(ModelElementNode node) {
		Vector<Action> actions = new Vector<Action>();
		for(int i=0;i<options.length;i++) actions.addElement(options[i]);
		// Removes the first entry matching node and does nothing if none matches.
		actions.removeElement((Action)node);
		options = new Action[actions.size()];
		actions.copyInto(options);
	}

	public void setUserObject(Object obj) {
	}

	public void removeFromParent() {
		((Stage)parent).remove(this);
		parent = null;
	}

	public void setParent(ModelElementNode newParent) {
		parent = newParent;
	}

	public ModelElementNode getChildAt(int childIndex) {
		// An index at or past the end gives null; a negative index throws.
		if(childIndex<options.length) return options[childIndex];
		else return null;
	}

	public int getChildCount() {
		return options.length;
	}
	public ModelElementNode getParent() {
		return parent;
	}

	public int getIndex(ModelElementNode node) {
		Vector<Action> actions = new Vector<Action>();
		for(int i=0;i<options.length;i++) actions.addElement(options[i]);
		// Returns -1 when the node is not among the options.
		return actions.indexOf(((Action)node));
	}

	public boolean getAllowsChildren() {
		return true;
	}

	public boolean isLeaf() {
		if(options.length==0) return true;
		else return false;
	}

	public Enumeration children() {
		Vector<Action> actions = new Vector<Action>();
		for(int i=0;i<options.length;i++) actions.addElement(options[i]);
		return actions.elements();
	}
	
	///////////////// Getters and Setters ///////////////////////

	public Action[] options() {
		return options;
	}

	public final Action options(int i) {
		return options[i];
	}
	
	public final List getActionsAsList(){
		ArrayList<Action> list = new ArrayList<Action>(options.length);
		for(int i=0; i<options.length; i++) list.add(options[i]);
		return list;
	}

	public void setActions(Action[] actions){
		this.options = actions;
	}

	public final void setValue1(float v){
		this.value1 = v;
	}

	public final void setValue2(float v){
		this.value2 = v;
	}

	public final void setMax_value(float v){
		this.max_value = v;
	}

	public final int action() {
		return action;
	}

	public final void setAction(int action) {
		this.action = action;
	}

	public final float value1() {
		return value1;
	}

	public final float value2() {
		return value2;
	}

	public final float max_value() {
		return max_value;
	}

	public void toStream(String blanks, OutputStreamWriter stream)
	throws IOException {
		stream.write(blanks + "<s l=" + quote(label) + ">\n");
		blanks = blanks.concat("  ");
		for(int i=0;i< options.length;i++) options[i].toStream(blanks, stream);
		blanks = blanks.substring(2);
		stream.write(blanks + "</s>\n");
	}
	
	public String getLabel() {
		return label;
	}

	// A label holding ' is put between double quotes, which the model-file parser also reads.
	static String quote(Object label) {
		// A label holding no ' gets single quotes, so A becomes 'A', while it's becomes "it's"; a
		// null label is written as 'null'.
		String q = String.valueOf(label).indexOf('\'') >= 0 ? "\"" : "'";
		return q + label + q;
	}
	
	
}
