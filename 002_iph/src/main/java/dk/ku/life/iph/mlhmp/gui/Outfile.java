/*
 * Opens the named file for text output through a PrintWriter and forwards print, println and close
 * to it. Output may wait in the writer until close flushes it.
 */
package dk.ku.life.iph.mlhmp.gui;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

public class Outfile {

	private PrintWriter pr;

	public Outfile (String filename) throws IOException {
       		pr = new PrintWriter(new FileWriter(filename));
	}

	public void print (String s) {
		pr.print (s);
	}

	public void println (String s) {
		pr.println (s);
	}

	public void println () {
		pr.println ();
	}

	public void close () {
		pr.close();
	}

}
