/*
 * Collects a run of numeric tokens, starting at a given token, into a list of floats that the
 * model parser reads back as a primitive array.
 */
package dk.ku.life.iph.mlhmp.parser;

import java.util.LinkedList;

public class FloatListNode extends SimpleNode {

	public final static int NODEATTRIBUTE=-3;
	
	private LinkedList<Float> floatList;
	
	public FloatListNode(Token t){
		super(NODEATTRIBUTE);
		Token current=t;
		floatList = new LinkedList<Float>();
		Float f = new Float(current.image);
		floatList.add(f);
		// The first token is always parsed, so it must hold a number; following tokens join while
		// their kind is NEGINT, DECIMAL or NONNEGINT, so "0.5 -2 >" yields [0.5, -2.0].
		while(current.next!=null && (current.next.kind==MlhmpParserConstants.NEGINT || current.next.kind==3 || current.next.kind==5)){
			current=current.next;
			f = new Float(current.image);
			floatList.add(f);
		}
	}
	
	public float[] getFloats(){
		float[] fs = new float[floatList.size()];
		Float[] fos = new Float[floatList.size()];
		floatList.toArray(fos);
		for(int i=0; i<fs.length; i++){
			fs[i]=fos[i];
		}
		return fs;
	}
	
	public String toString(){
		return "FloatList";
	}

}
