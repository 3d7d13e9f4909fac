/*
 * Reports a model that breaks a structural rule, such as a probability error or a founder process
 * with several stages. Callers pass one of the numeric type codes, and getType and getMessage
 * return that code and its fixed message.
 */
package dk.ku.life.iph.mlhmp.parser;

public class InvalidModelException extends Exception {
	
	private static final long serialVersionUID = 1L;
	public static final int PROBABILITY_ERROR = 0;
	public static final int MORE_THAN_ONE_FOUNDER_STAGES = 1;
	public static final int MORE_THAN_ONE_STATES = 2;
	public static final int MORE_THAN_ONE_ACTIONS = 3;
	public static final int INVALID_REWARD_SOURCE = 4;
	public static final int INVALID_OUTPUT_SOURCE = 5;
	public static final int REWARD_AND_OUTPUT_IDENTICAL = 6;
	public static final int INVALID_PARAMETERS_FOR_DISTRIBUTION = 7;
	
	String message;
	int type;

	public InvalidModelException(int type) {
		this.type=type;
		// Each case number matches one of the public constants above. A code outside 0 to 7 leaves
		// message null, so getMessage then returns null.
		switch(type){
		case 0: this.message = "Probability error found - refer to log for details"; break;
		case 1: this.message = "Founder process has more than one stage"; break;
		case 2: this.message = "An initial stage of a process has more than one state - refer to log for details"; break;
		case 3: this.message = "A state of an initial stage has more than one action - refer to log for details"; break;
		case 4: this.message = "The reward source is invalid. Reward reset to default"; break;
		case 5: this.message = "The output source is invalid. Output reset to default"; break;
		case 6: this.message = "The reward source and the output source are identical"; break;
		case 7: this.message = "Invalid parameters for distribution - refer to log for details"; break;
		}
	}
	
	public int getType() {
		return type;
	}
	
	public String getMessage() {
		return message;
	}

}
