package dk.ku.life.iph.mlhmp.parser;

/**
 * A node holding one attribute value token: a quoted label or file name, a number or a
 * distribution letter. It is pushed by hand by the parser, so its id is not a JJTree id.
 */
public class NodeAttribute extends SimpleNode {

	public final static int NODEATTRIBUTE=-2;
	
	private String image;
	
	public NodeAttribute(Token t){
		super(NODEATTRIBUTE);
		image=t.image;
	}
	
	/**
	 * The value as written, without the quotes around a label.
	 */
	public String getStringValue(){
		if(image.length()>=2 && (image.charAt(0)=='\'' || image.charAt(0)=='"'))
			return image.substring(1, image.length()-1);
		return image;
	}
	
	public float getFloatValue(){
		return Float.parseFloat(getStringValue());
	}
	
	public String toString(){
		return "Attribute: "+getStringValue();
	}

}
