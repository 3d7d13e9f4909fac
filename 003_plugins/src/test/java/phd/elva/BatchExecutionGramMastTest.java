package phd.elva;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;

/**
 * The batch program run as a user runs it: its own JVM (it ends with System.exit) in an empty
 * folder, where it writes its results. It builds the default model (1.5M states): about 6 minutes.
 */
public class BatchExecutionGramMastTest {

  @Test(timeout = 1800000)
  public void writesTheResultsOfTheDefaultScenario() throws Exception {
    File dir = Files.createTempDirectory("gramMast").toFile();
    File csv = new File(dir, "BasicScenarioResults.csv");
    File log = new File(dir, "out.txt");
    try {
      Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
          System.getProperty("java.class.path"), "phd.elva.BatchExecutionGramMast").directory(dir).redirectErrorStream(true).redirectOutput(log).start();
      assertEquals(0, p.waitFor());
      List<String> lines = Files.readAllLines(csv.toPath());
      assertEquals(2, lines.size());
      String[] names = lines.get(0).split(", ");
      String[] values = lines.get(1).split(", ");
      assertEquals(18, names.length);
      assertEquals("Average net returns over year", names[0]);
      assertTrue(Double.parseDouble(values[0]) > 0);
      // Treated cases of each bacterium per mastitis case: shares of one whole.
      double treated = 0;
      for (int i = 1; i <= 8; i++) treated += Double.parseDouble(values[i]);
      assertTrue(treated > 0 && treated <= 1);
      for (int i = 9; i <= 16; i++) assertTrue(Double.parseDouble(values[i]) >= 0);
    } finally {
      csv.delete();
      log.delete();
      dir.delete();
    }
  }
}
