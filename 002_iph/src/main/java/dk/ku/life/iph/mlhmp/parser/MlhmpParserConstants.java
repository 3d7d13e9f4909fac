package dk.ku.life.iph.mlhmp.parser;

/**
 * Token literal values and constants.
 */
public interface MlhmpParserConstants {

  /** End of File. */
  int EOF = 0;
  /** RegularExpression Id. */
  int DECIMAL = 3;
  /** RegularExpression Id. */
  int EXPONENT = 4;
  /** RegularExpression Id. */
  int NONNEGINT = 5;
  /** RegularExpression Id. */
  int NEGINT = 6;
  /** RegularExpression Id. */
  int STAGO = 7;
  /** RegularExpression Id. */
  int ETAGO = 8;
  /** RegularExpression Id. */
  int MLHMP = 9;
  /** RegularExpression Id. */
  int QUANT = 10;
  /** RegularExpression Id. */
  int PROC = 11;
  /** RegularExpression Id. */
  int SOURCES = 12;
  /** RegularExpression Id. */
  int Q = 13;
  /** RegularExpression Id. */
  int P = 14;
  /** RegularExpression Id. */
  int D = 15;
  /** RegularExpression Id. */
  int S = 16;
  /** RegularExpression Id. */
  int A = 17;
  /** RegularExpression Id. */
  int G = 18;
  /** RegularExpression Id. */
  int I = 19;
  /** RegularExpression Id. */
  int TAGC = 24;
  /** RegularExpression Id. */
  int TAGCC = 25;
  /** RegularExpression Id. */
  int A_EQ = 26;
  /** RegularExpression Id. */
  int TERM = 27;
  /** RegularExpression Id. */
  int ZIP = 28;
  /** RegularExpression Id. */
  int LAB = 29;
  /** RegularExpression Id. */
  int PARM = 30;
  /** RegularExpression Id. */
  int L_EQ = 32;
  /** RegularExpression Id. */
  int LABEL = 34;
  /** RegularExpression Id. */
  int TRUE = 35;
  /** RegularExpression Id. */
  int VAL = 36;
  /** RegularExpression Id. */
  int DIST = 37;

  /** Lexical state. */
  int DEFAULT = 0;
  /** Lexical state. */
  int TAG = 1;
  /** Lexical state. */
  int ATTLIST = 2;
  /** Lexical state. */
  int ATTRVAL = 3;
  /** Lexical state. */
  int LABEQ = 4;
  /** Lexical state. */
  int LABELREAD = 5;
  /** Lexical state. */
  int ATTCOMM = 6;

  /** Literal token values. */
  String[] tokenImage = {
    "<EOF>",
    "<token of kind 1>",
    "<token of kind 2>",
    "<DECIMAL>",
    "<EXPONENT>",
    "<NONNEGINT>",
    "<NEGINT>",
    "\"<\"",
    "\"</\"",
    "\"mlhmp\"",
    "\"quantities\"",
    "\"proc\"",
    "\"sources\"",
    "\"q\"",
    "\"p\"",
    "\"d\"",
    "\"s\"",
    "\"a\"",
    "\"g\"",
    "\"i\"",
    "<token of kind 20>",
    "<token of kind 21>",
    "\"--\"",
    "<token of kind 23>",
    "\">\"",
    "\"/>\"",
    "\"=\"",
    "\"term\"",
    "\"zip\"",
    "<LAB>",
    "<PARM>",
    "<token of kind 31>",
    "\"=\"",
    "<token of kind 33>",
    "<LABEL>",
    "\"t\"",
    "<VAL>",
    "<DIST>",
    "<token of kind 38>",
    "<token of kind 39>",
    "\"--\"",
  };

}
