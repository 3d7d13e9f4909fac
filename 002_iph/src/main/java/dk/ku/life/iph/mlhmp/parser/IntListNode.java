/*
 * Collects consecutive integer tokens, starting at a given token, into a list that the model
 * parser reads back as an int array.
 */
package dk.ku.life.iph.mlhmp.parser;

import java.util.LinkedList;

public class IntListNode extends SimpleNode {

	public final static int NODEATTRIBUTE=-4;
	
	private LinkedList<Integer> intList;
	
	public IntListNode(Token t){
		super(NODEATTRIBUTE);
		Token current=t;
		intList = new LinkedList<Integer>();
		int kind=t.kind;
		Integer f = new Integer(current.image);
		intList.add(f);
		// The run continues only while tokens share the first token's kind, so a NEGINT after
		// NONNEGINT tokens ends the list.
		while(current.next!=null && current.next.kind==kind){
			current=current.next;
			f = new Integer(current.image);
			intList.add(f);
		}
	}
	
	public int[] getIntegers(){
		int[] fs = new int[intList.size()];
		Integer[] fos = new Integer[intList.size()];
		intList.toArray(fos);
		for(int i=0; i<fs.length; i++){
			fs[i]=fos[i];
		}
		return fs;
	}
	
	public String toString(){
		return "IntegerList";
	}

}
