package UserInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.StringReader;

import org.junit.Test;

/** Settings, herd and pen files are read a line at a time through LineInput. */
public class LineInputTest {

  @Test
  public void linesKeepCharactersAbove255AndALastLineBreakEndsTheFile() throws Exception {
    LineInput li = new LineInput(new StringReader("12 Milk price (\u20ac/kg)\n\nS1 13\n"));
    assertEquals("12 Milk price (\u20ac/kg)", li.inline());
    assertEquals("", li.inline());
    assertEquals("S1 13", li.inline());
    assertNull(li.inline());
  }
}
