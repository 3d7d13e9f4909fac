package plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * A batch program run as a user runs it: its own JVM, started in a folder that holds the parameter
 * set (saved with the model's editor) at the path the program names, relative to that folder.
 */
public class DairyHerdBatchTest {

  @Test(timeout = 300000)
  public void ddhmBatchPrintsTheHerdLifeOfEachFactor() throws Exception {
    File dir = Files.createTempDirectory("batch").toFile();
    File set = new File(dir, "C:/JBuilder2007/workspace/Dairy Cow Replacement/DefaultSet.txt");
    set.getParentFile().mkdirs();
    Files.copy(DairyHerdJobsTest.SMALL_SET.toPath(), set.toPath());
    // The factors the program loops over.
    int factors = 0;
    for (double factor = 1.0915; factor <= 1.092; factor += 0.0001) factors++;

    Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
        System.getProperty("java.class.path"), "plugins.ddhm.BatchExecution").directory(dir).redirectErrorStream(true).start();
    final Process child = p;
    Runtime.getRuntime().addShutdownHook(new Thread() { public void run() { child.destroy(); } });
    // The program prints its last herd life and then stays up (its parameter editors keep AWT
    // alive), so the output is read up to that line.
    List<Double> lives = new ArrayList<Double>();
    BufferedReader out = new BufferedReader(new InputStreamReader(p.getInputStream()));
    try {
      String line;
      while (lives.size() < factors + 1 && (line = out.readLine()) != null) {
        assertTrue(line, !line.startsWith("Error"));
        if (line.contains("herd life")) lives.add(Double.valueOf(line.substring(line.lastIndexOf(' ') + 1)));
      }
    } finally {
      p.destroy();
      for (File f = set; !f.equals(dir.getParentFile()); f = f.getParentFile()) f.delete();
    }
    assertEquals(factors + 1, lives.size());
    // A higher involuntary culling rate shortens the life of a cow under the default policy.
    for (int i = 1; i < lives.size(); i++) assertTrue(lives.toString(), lives.get(i) < lives.get(i - 1));
    assertTrue(lives.toString(), lives.get(0) > 12 && lives.get(0) <= 54);
  }
}
