/*
 * Numbers the node types of the parse tree and gives each a printable name; jjtNodeName is indexed
 * by these numbers, so JJTMODEL, which is 2, maps to "Model".
 */
package dk.ku.life.iph.mlhmp.parser;

/**
 *
 * This interfaces describes the node types and tree structure
 * produced by the parser.
 */
public interface MlhmpParserTreeConstants
{
  public int JJTVOID = 0;
  public int JJTINPUT = 1;
  public int JJTMODEL = 2;
  public int JJTLEAFACTIONCONTENT = 3;
  public int JJTTERMINATOR = 4;
  public int JJTCOMPRESSED = 5;
  public int JJTNONLEAFACTIONCONTENT = 6;
  public int JJTACTION = 7;
  public int JJTSTATE = 8;
  public int JJTSTAGE = 9;
  public int JJTPROCESS = 10;
  public int JJTMODELATTRIBUTES = 11;


  public String[] jjtNodeName = {
    "void",
    "Input",
    "Model",
    "leafActionContent",
    "terminator",
    "compressed",
    "nonLeafActionContent",
    "Action",
    "State",
    "Stage",
    "Process",
    "modelAttributes",
  };
}
