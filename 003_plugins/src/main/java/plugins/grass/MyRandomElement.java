/*
 * A MersenneTwister random engine created through the superclass's no-argument constructor.
 */
package plugins.grass;

import cern.jet.random.engine.MersenneTwister;

public class MyRandomElement extends MersenneTwister {

	public MyRandomElement() {
	}
}
