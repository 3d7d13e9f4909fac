package UserInterface;

import java.io.FileReader;
import java.io.IOException;
import java.io.StreamTokenizer;
import java.io.StringReader;

/**

LineInput is a decorator class for <code>java.io.StreamTokenizer</code> which returns a
whole line with "virtually the same" characters as in the initial file.
<code>inline</code> returns all characters from the current position to
the next EOL. That is the <em>essence</em> of LineInput
<p>

The backbone is that the inline method can see the EOL, since EOL is
made significant and all other characters are made ordinary. The characters
are appended one by one in order to be converted to a String.

We should also note that IO performed by calling inline is not always
the same as the initial input,
especially when it comes to spaces at the end of lines since they are
not stored and assumed to be of no interest (which is the case as long
as setting files and similar are input to LineInput).

<code>StringTokenizer</code> is very useful for further splitting of
lines returned by the <code>inline()</code> method

*/
public class LineInput {
  private StreamTokenizer ts;
  private FileReader fr;
  char lastlabel;

  public LineInput(String filename) throws IOException{
    fr = new FileReader(filename);
    ts = new StreamTokenizer(fr);
    // Characters 32 to 500 become ordinary, so each one, including space, arrives as its own token
    // with ttype equal to the character. Tabs and other control characters remain whitespace and
    // are dropped.
    ts.ordinaryChars(32,500);
      ts.eolIsSignificant(true);
      // '@' marks that no character has been read yet, so the first call does not append the
      // initial ttype.
      lastlabel='@';
  }


  /**
   * Creates new <code>LineInput</code> instance
   *
   * @param sr a StringReader of what will be input
   */

  public LineInput(StringReader sr){
    ts = new StreamTokenizer(sr);
    ts.ordinaryChars(32,500);
    ts.eolIsSignificant(true);
    lastlabel='@';
  }

  /**
   * Returns a String of from the current reading position to the next
   * end of line. NB: We don't preserve spaces at the end of lines!
   *
  */

  public String inline() throws IOException {
    String s="";
    // -1 is StreamTokenizer.TT_EOF. Once it is reached, every later call returns null.
    if (ts.ttype==-1) { //Already at end of file
          return null;
    }
           // The previous call stopped on this EOL, so step past it first. A second EOL right
           // after it gives an empty string.
           if (ts.ttype==(int)('\n')) {
      ts.nextToken(); //so far blank, advance
      lastlabel=(char)ts.ttype;
      if (ts.ttype==-1) return null; // the line break ended the file
      if (ts.ttype!=(int)('\n')) s = s+current();
      //We are at the next character already, we should preserve
      //the (non blank) character!
    }
    else if (ts.ttype!=-1 && lastlabel!='@') s = s+current();
    //...unless that character was EOF...

    //s = s +(char)ts.ttype is an easy way to append the character ts.ttype.

    while (ts.ttype!=(int)('\n') && ts.ttype!=-1){ //Until the end of the line is reached
       // The loop leaves EOL or EOF in ttype. For example, "a b\nc" returns "a b", then "c", then
       // null.
       ts.nextToken();
       lastlabel=(char)ts.ttype; //Last label processed
       if (ts.ttype!=(int)('\n') && ts.ttype!=-1) s = s +current();
     }
    return s;
  }

  // Characters above 255 are always word characters to StreamTokenizer, so they arrive as a word.
  private String current() {
    return ts.ttype==StreamTokenizer.TT_WORD ? ts.sval : String.valueOf((char)ts.ttype);
  }

  /**
   * Closes the file opened by the filename constructor; a reader passed in is not closed here
   *
   */

  public void close() {
    if (fr != null) {
      try { fr.close(); } catch (IOException e) { }
    }
  }

}
