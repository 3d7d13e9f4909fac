/*
 * Wraps a public float array of the given length, with every element starting at zero.
 */
package dk.ku.life.iph.mlhmp.api;

public class MyVector {
	
	public float[] element;
	
	public MyVector(int n) {
		element = new float[n];
	}

}
