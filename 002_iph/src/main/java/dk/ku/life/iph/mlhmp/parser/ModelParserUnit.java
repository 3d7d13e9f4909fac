/*
 * Turns the parse tree built by MlhmpParser into a Hierarchy of model objects. parseModel reads
 * the model attributes, interest rates, quantity names and reward and output sources from fixed
 * child positions. It then descends through parseProcess, parseStage, parseState and parseAction,
 * which recurse because a non-leaf action embeds a child process. A process given only by a label
 * is not parsed here but wrapped as a FiledProcess for a file in the source file's folder.
 */
package dk.ku.life.iph.mlhmp.parser;

import dk.ku.life.iph.mlhmp.api.Action;
import dk.ku.life.iph.mlhmp.api.ArrayProbabilityProvider;
import dk.ku.life.iph.mlhmp.api.BinomialProbabilityProvider;
import dk.ku.life.iph.mlhmp.api.DeterministicProbabilityProvider;
import dk.ku.life.iph.mlhmp.api.DummyProbabilityProvider;
import dk.ku.life.iph.mlhmp.api.FiledProcess;
import dk.ku.life.iph.mlhmp.api.FixedArrayProbabilityProvider;
import dk.ku.life.iph.mlhmp.api.Hierarchy;
import dk.ku.life.iph.mlhmp.api.NormalProbabilityProvider;
import dk.ku.life.iph.mlhmp.api.PoissonProbabilityProvider;
import dk.ku.life.iph.mlhmp.api.ProbabilityProvider;
import dk.ku.life.iph.mlhmp.api.Process;
import dk.ku.life.iph.mlhmp.api.SparseProbabilityProvider;
import dk.ku.life.iph.mlhmp.api.Stage;
import dk.ku.life.iph.mlhmp.api.State;

import java.io.File;
import java.io.IOException;

public class ModelParserUnit {

	private ModelParserUnit(){
		// Block to create object of class
	}
	
	public static Hierarchy parseModel(MlhmpParser parser, File sourceFile) throws ParseException{
		return parseModel(parser, false, true, sourceFile);
	}
	
	public static Hierarchy parseModel(MlhmpParser parser, boolean checkVersion, File sourceFile) throws ParseException{
		return parseModel(parser, checkVersion, true, sourceFile);
	}
	
	/**
	 * The model node's children must come in this order: attributes, interest list, one node per
	 * quantity name, the source list, then the top process. With checkVersion set, a version above
	 * Hierarchy.getCurrentXMLVersion throws UnsupportedXMLVersionException. A false setNextStage
	 * passes -1 instead of 1 to the Hierarchy constructor.
	 */
	public static Hierarchy parseModel(MlhmpParser parser, boolean checkVersion, boolean setNextStage, File sourceFile) throws ParseException{
		Node sNode = parser.Input();
		Node model=sNode.jjtGetChild(0); // Model node
		Node attr=model.jjtGetChild(0); // ModelAttributes node
		NodeAttribute value=(NodeAttribute)attr.jjtGetChild(0);
		String label=value.getStringValue(); // label
		value=(NodeAttribute)attr.jjtGetChild(1);
		float basis=value.getFloatValue(); // basis
		value=(NodeAttribute)attr.jjtGetChild(2);
		float dsl=(float)value.getFloatValue(); // defaultLength
		value=(NodeAttribute)attr.jjtGetChild(3);
		float prec=(float)value.getFloatValue(); // precision
		value=(NodeAttribute)attr.jjtGetChild(4);
		float version=(float)value.getFloatValue();
		if(checkVersion){
			String mes="XML version of file is "+value.getStringValue();
			if(version>Hierarchy.getCurrentXMLVersion()) throw new UnsupportedXMLVersionException(mes);
		}
		FloatListNode floats=(FloatListNode)model.jjtGetChild(1);
		float[] interests = floats.getFloats();
		// The four children that are not names are the attributes, interest, source-list and
		// process nodes; a model with six children thus has names at positions 2 and 3.
		int quantityCount = model.jjtGetNumChildren()-4;
		String[] quantityNames = new String[model.jjtGetNumChildren()-4];
		for(int i=0; i<quantityCount; i++){
			value=(NodeAttribute)model.jjtGetChild(2+i);
			quantityNames[i] = value.getStringValue();
		}
		Hierarchy.setNames(quantityNames); // Update quantity names

		// Get rewards and output data
		IntListNode quantityDefs=(IntListNode)model.jjtGetChild(model.jjtGetNumChildren()-2);
		int[] quantitiesFrom = quantityDefs.getIntegers();
		// The first integer goes to getRewardFrom and the second to getOutputFrom; a list with one
		// integer throws ArrayIndexOutOfBoundsException.
		Action.getRewardFrom(quantitiesFrom[0]);
		Action.getOutputFrom(quantitiesFrom[1]);
		
		Node process=model.jjtGetChild(model.jjtGetNumChildren()-1); // Top process
		
		Process root=parseProcess(process, sourceFile); // Parse process
		// Only the first interest rate is used, on both the root process and the hierarchy.
		root.setInterestRate(interests[0]);
		root.setBasis(basis);
		
		int crit = 1;
		if( !setNextStage ) crit = -1;
		Hierarchy hmp=new Hierarchy(root,crit,label,dsl);
		hmp.setPrecision(prec);
		hmp.setDefaultStageLength(dsl);
		hmp.setBasis(basis);
		hmp.setInterest(interests[0]);
		return hmp;
	}

	public static Process parseProcess(Node node, File source){
		Node child = node.jjtGetChild(0);
		Process process;
		// An inline process has stages as its children. A process whose first child is a label
		// refers to a process file, and any further child marks that file as compressed.
		if(!(child instanceof NodeAttribute)){
			Stage[] stages=new Stage[node.jjtGetNumChildren()];
			for(int i=0; i<stages.length; i++){
				stages[i]=parseStage(node.jjtGetChild(i), source);
			}
			process=new Process(stages,1);
			return process;
		} else {
			NodeAttribute lab=(NodeAttribute)child;
			String label=lab.getStringValue();
			// The label is resolved against the folder of the file being parsed, so nested process
			// files are found relative to their parent file.
			File sourceFile = resolveInFolder(source.getParentFile(),label);
			process=new FiledProcess(sourceFile, node.jjtGetNumChildren()>1); // zip='t' adds a compressed node
			return process;
		}
	}
	
	/**
	 * Returns the file only if its canonical path lies under the folder's canonical path; a null
	 * folder means the working directory. The separator is appended before the prefix test so that
	 * a sibling folder such as models2 does not match folder models.
	 */
	private static File resolveInFolder(File folder, String name){
		File file = new File(folder, name);
		File dir = (folder != null ? folder : new File("")).getAbsoluteFile();
		try {
			String dirPath = dir.getCanonicalPath();
			if(!dirPath.endsWith(File.separator)) dirPath = dirPath + File.separator;
			String filePath = file.getAbsoluteFile().getCanonicalPath();
			if(!filePath.startsWith(dirPath)){
				throw new IllegalArgumentException("Process file is not located in the model folder: "+name);
			}
		} catch(IOException e){
			throw new IllegalArgumentException("Process file cannot be resolved: "+name, e);
		}
		return file;
	}
	
	public static Stage parseStage(Node node, File source){
		Node child = node.jjtGetChild(0);
		// The label is optional, and cor shifts child indices past it: a stage with a label and
		// three states has four children and yields three State objects. parseState and
		// parseAction handle labels the same way.
		int cor=0;
		String label="";
		if( child instanceof NodeAttribute ){
			cor=1;
			NodeAttribute lab=(NodeAttribute)child;
			label=lab.getStringValue();
		}
		State[] states=new State[node.jjtGetNumChildren()-cor];
		for(int i=0; i<states.length; i++){
			states[i]=parseState(node.jjtGetChild(i+cor),source);
		}
		Stage stage=new Stage(states);
		stage.setLabel(label);
		return stage;
	}
	
	public static State parseState(Node node, File source){
		Node child = node.jjtGetChild(0);
		int cor=0;
		String label="";
		if( child instanceof NodeAttribute ){
			cor=1;
			NodeAttribute lab=(NodeAttribute)child;
			label=lab.getStringValue();
		}
		Action[] actions=new Action[node.jjtGetNumChildren()-cor];
		for(int i=0; i<actions.length; i++){
			actions[i]=parseAction(node.jjtGetChild(i+cor), source);
		}
		State state=new State(actions);
		state.setLabel(label);
		return state;
	}
	
	/**
	 * The last child is the content. Leaf content has four children: quantities, distribution
	 * type, parameters and stage lengths. Non-leaf content ends in a child process, optionally
	 * preceded by a type and its parameters.
	 */
	public static Action parseAction(Node node, File source){
		Node child = node.jjtGetChild(0);
		int cor=0;
		String label="";
		if( child instanceof NodeAttribute ){
			cor=1;
			NodeAttribute lab=(NodeAttribute)child;
			label=lab.getStringValue();
		}
		Action action=new Action(new DummyProbabilityProvider());
		// One child beyond the optional label and the content marks the action as allowing
		// termination.
		boolean terminator = node.jjtGetNumChildren()==2+cor;
		action.setAllowsTermination(terminator);
		action.setLabel(label);
		Node content=node.jjtGetChild(node.jjtGetNumChildren()-1);
		if(content.jjtGetNumChildren()==4){
			FloatListNode quant = (FloatListNode)(content.jjtGetChild(0));
			action.setQuantities(quant.getFloats());
			FloatListNode dist = (FloatListNode)(content.jjtGetChild(2));
			float[] par = dist.getFloats();
			NodeAttribute distType= (NodeAttribute)(content.jjtGetChild(1));
			String type = distType.getStringValue();
			ProbabilityProvider pp = new DummyProbabilityProvider();
			// Type letters match without regard to case, and an unrecognised letter keeps the
			// DummyProbabilityProvider.
			if(type.equalsIgnoreCase("a") || type.equalsIgnoreCase("e")){
				pp = new ArrayProbabilityProvider(par);
			}
			if(type.equalsIgnoreCase("n")){
				// Integer parameters arrive as floats, so 0.0001 is added before truncating: a
				// stored 2.9999998 becomes 3 rather than 2.
				pp = new NormalProbabilityProvider(par[0], par[1], (int)(par[2]+0.0001));
			}
			if(type.equalsIgnoreCase("b")){
				pp = new BinomialProbabilityProvider(par[0], (int)(par[1]+0.0001));
			}
			if(type.equalsIgnoreCase("p")){
				pp = new PoissonProbabilityProvider(par[0], (int)(par[1]+0.0001));
			}
			if(type.equalsIgnoreCase("d")){
				pp = new DeterministicProbabilityProvider((int)(par[0]+0.0001f));
			}
			if(type.equalsIgnoreCase("s")){
				pp = new SparseProbabilityProvider(par);
			}
			
			action.setTransition(pp);
			FloatListNode lengths = (FloatListNode)(content.jjtGetChild(3));
			float[] stageLengths = lengths.getFloats();
			// A single value sets a fixed stage length, while several values go to the array
			// overload.
			if(stageLengths.length==1)
				action.setStageLength(stageLengths[0]);
			else
				action.setStageLength(stageLengths);
		} else {
			// Three children mean the non-leaf content carries its own transition. Here a and e
			// build a FixedArrayProbabilityProvider, and only a, e, n, b and p are recognised.
			if(content.jjtGetNumChildren()==3){
				FloatListNode dist = (FloatListNode)(content.jjtGetChild(1));
				float[] par = dist.getFloats();
				NodeAttribute distType= (NodeAttribute)(content.jjtGetChild(0));
				String type = distType.getStringValue();
				ProbabilityProvider pp = new DummyProbabilityProvider();
				if(type.equalsIgnoreCase("a") || type.equalsIgnoreCase("e")){
					pp = new FixedArrayProbabilityProvider(par);
				}
				if(type.equalsIgnoreCase("n")){
					pp = new NormalProbabilityProvider(par[0], par[1], (int)(par[2]+0.0001));
				}
				if(type.equalsIgnoreCase("b")){
					pp = new BinomialProbabilityProvider(par[0], (int)(par[1]+0.0001));
				}
				if(type.equalsIgnoreCase("p")){
					pp = new PoissonProbabilityProvider(par[0], (int)(par[1]+0.0001));
				}
				
				action.setTransition(pp);
			}
			
			// Parsing recurses here, so the nesting depth of the model sets the depth of the call
			// stack.
			Process process=parseProcess(content.jjtGetChild(content.jjtGetNumChildren()-1), source);
			action.insert(process, 0);
		}
		
		return action;
	}
	
}
