package dk.ku.life.iph.mlhmp.gui;

/**
 * Starts the program: shows the main window.
 */
public class RunMlhmp {

	public static void main(String[] args) {
		MlhmpFrame frame = new MlhmpFrame();
		frame.setVisible(true);
	}
}
