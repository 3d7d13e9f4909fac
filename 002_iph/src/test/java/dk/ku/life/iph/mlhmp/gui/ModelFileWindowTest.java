/*
 * Drives the main window through its File menu to check that Save As, Open, Save, export and
 * import write and read model files, and that malformed or newer-version files raise the expected
 * dialogs. Menu clicks are queued on the event thread while the test thread answers the dialogs
 * they open. Short polling loops on file length and on which menu items are enabled stand in for
 * waiting on the window.
 */
package dk.ku.life.iph.mlhmp.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import dk.ku.life.iph.mlhmp.api.Models;
import dk.ku.life.iph.mlhmp.parser.ModelFileTest;

import java.io.File;
import java.nio.file.Files;

import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import UserInterface.GuiTestUtil;

/**
 * Opening and saving model files from the main window's File menu, as a user does.
 */
public class ModelFileWindowTest {

	@Rule public TemporaryFolder dir = new TemporaryFolder();

	MlhmpFrame frame;

	/**
	 * Resets the static quantity names and reward and output settings that loading a model
	 * changes.
	 */
	@After public void close() {
		frame.dispose();
		new ModelFileTest().standardQuantities();
	}

	void start() throws Exception {
		frame = new MlhmpFrame();
		frame.setVisible(true);
		frame.setModel(Models.hierarchical());
	}

	void choose(final JMenuItem item, File file) {
		// invokeLater returns at once, so the test thread can work the file dialog the click
		// opens.
		SwingUtilities.invokeLater(new Runnable() { public void run() { item.doClick(); } });
		GuiTestUtil.chooseFile(file);
	}

	static String content(File f) throws Exception {
		// A missing file also has length 0, so this waits up to 100 pauses of 50 ms for the event
		// thread's save to create and fill it.
		for (int i = 0; i < 100 && f.length() == 0; i++) GuiTestUtil.pause(50);
		return new String(Files.readAllBytes(f.toPath()));
	}

	/** File > Close, answering No to "save model before exit?". */
	void closeModel() {
		SwingUtilities.invokeLater(new Runnable() { public void run() { frame.menuClose.doClick(); } });
		GuiTestUtil.click(GuiTestUtil.waitForWindow("Save model?"), "No");
		// Open becoming enabled marks the model as closed; the loop gives up silently after about
		// five seconds.
		for (int i = 0; i < 100 && !frame.menuOpen.isEnabled(); i++) GuiTestUtil.pause(50);
	}

	void waitForModel() {
		for (int i = 0; i < 100 && !frame.menuClose.isEnabled(); i++) GuiTestUtil.pause(50);
	}

	@Test(timeout = 60000)
	public void savesOpensExportsAndImportsAModel() throws Exception {
		start();
		choose(frame.menuSaveAs, new File(dir.getRoot(), "m"));    // ".hmp" is appended
		File saved = new File(dir.getRoot(), "m.hmp");
		String text = content(saved);
		assertEquals(ModelFileTest.text(frame.read.hmp()), text);

		closeModel();
		choose(frame.menuOpen, saved);
		waitForModel();
		assertEquals(saved.getPath(), frame.label2.getText());
		// Deleting first means the check below passes only if Save rewrote the opened path.
		saved.delete();
		GuiTestUtil.onEdt(new Runnable() { public void run() { frame.menuSave.doClick(); } });
		assertEquals(text, content(saved));

		choose(frame.menuExport2, new File(dir.getRoot(), "m.zip"));
		File zip = new File(dir.getRoot(), "m.zip.hmp");                // ".hmp" is appended here too
		content(zip);
		closeModel();
		choose(frame.menuImport2, zip);
		waitForModel();
		assertFalse(frame.menuSave.isEnabled());
		choose(frame.menuSaveAs, new File(dir.getRoot(), "n.hmp"));
		assertEquals(text, content(new File(dir.getRoot(), "n.hmp")));
	}

	@Test(timeout = 60000)
	public void warnsOfANewerVersionAndReportsAMalformedFile() throws Exception {
		start();
		choose(frame.menuSaveAs, new File(dir.getRoot(), "m.hmp"));
		String text = content(new File(dir.getRoot(), "m.hmp"));
		File newer = ModelFileTest.write(new File(dir.getRoot(), "newer.hmp"), text.replace("version='1.2'", "version='9.9'"));
		File broken = ModelFileTest.write(new File(dir.getRoot(), "broken.hmp"), text.replaceFirst("</g>", ""));
		closeModel();
		choose(frame.menuOpen, broken);
		GuiTestUtil.click(GuiTestUtil.waitForWindow("File error"), "OK");
		choose(frame.menuOpen, newer);
		GuiTestUtil.click(GuiTestUtil.waitForWindow("Warning"), "OK");
		waitForModel();
		assertEquals(text, ModelFileTest.text(frame.read.hmp()));
	}
}
