package UserInterface;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Description: <p>
 * This class provides a more convenient replacement for <code>PrintWriter</code>
 */

public class Outfile
{
/**
 * Each Outfile instance has its own writer; close() closes only this instance's writer.
 */
private PrintWriter pr;

 /**
 * Creates a PrintWriter to be used by this class
 *
 * @param filename a String containing the filename to write to
 */


  public Outfile(String filename) throws IOException {
    pr = new PrintWriter(new FileWriter(filename));
  }

  /**
   * Creates a PrintWriter that writes into a StringWriter
   *
   * @param sw a StringWriter to receive the data
   */

  public Outfile(StringWriter sw) {
    pr = new PrintWriter(sw);
  }


  /**
   *
   * Writes the string without a line break
   *
   */


  public void print(String s) {
    pr.print(s);
  }

  public PrintWriter getPrintWriter(){ return pr; }

  /**
    * Writes the string followed by a line break
    *
    */


  public void println(String s) {
    pr.println(s);
  }


  /**
    * Puts in an empty line
    *
    */


  public void println() {
    pr.println();
  }



  /**
    * Close the filehandle
    *
    */

  public void close(){
    // Flushes buffered output; text printed to a file reaches disk only after this call.
    pr.close();
  }

}
