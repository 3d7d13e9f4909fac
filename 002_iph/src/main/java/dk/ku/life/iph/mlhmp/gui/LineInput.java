/*
 * Reads text one line per call from a file or a URL, rebuilding each line from StreamTokenizer
 * tokens. Characters from space upward are made ordinary, so each one arrives as its own token.
 * End-of-line is made significant, which lets inline stop at line breaks. Tabs and other control
 * characters stay whitespace and are dropped.
 */
package dk.ku.life.iph.mlhmp.gui;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StreamTokenizer;
import java.net.URL;

public class LineInput 
{
	private StreamTokenizer ts;	
	char lastlabel;
  
	public LineInput(String filename) throws IOException
	{
		ts = new StreamTokenizer(new FileReader(filename));
		ts.ordinaryChars(32,500);
		ts.eolIsSignificant(true);
		// '@' marks that no token has been read yet, which inline checks before its first read.
		lastlabel='@';
	}
	
	public LineInput(URL u) throws Exception
	{
		
		ts = new StreamTokenizer(new BufferedReader(new InputStreamReader(u.openStream())));
		ts.ordinaryChars(32,500);
		ts.eolIsSignificant(true);
		lastlabel='@';
	}

	public String inline() throws IOException
	{
		String s = "";
		
		// end of stream
		if (ts.ttype == -1) return null;
		
		// The previous call stopped on its line's EOL, so step past it. An immediate second EOL is
		// an empty line and yields "". For input "ab\n\ncd", successive calls return "ab", "",
		// "cd" and then null.
		if (ts.ttype == ts.TT_EOL)
		{
			ts.nextToken();
			
			lastlabel = (char)ts.ttype;
			
			if (ts.ttype == ts.TT_EOF) return null;
			
			if (ts.ttype != ts.TT_EOL) s += current();
		}
		else
		{
			// On the first call ttype is still TT_NOTHING and lastlabel is still '@', so nothing
			// is appended before the loop reads the first token.
			if ((ts.ttype != ts.TT_EOF) && (lastlabel != '@')) s += current();
		}
	
      	// Stops at EOL or EOF, so a last line without a trailing newline is still returned, and
      	// the next call returns null.
      	while ((ts.ttype != ts.TT_EOL) && (ts.ttype != ts.TT_EOF))
		{
			ts.nextToken();	
			
			lastlabel = (char)ts.ttype;
			
			if ((ts.ttype != ts.TT_EOL) && (ts.ttype != ts.TT_EOF)) s += current();
      	}
      	
      	return s;
	}

	// Characters above 255 are always word characters to StreamTokenizer, so they arrive as a word.
	private String current()
	{
		return ts.ttype == ts.TT_WORD ? ts.sval : String.valueOf((char)ts.ttype);
	}
}
