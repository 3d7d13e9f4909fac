package dk.ku.life.iph.mlhmp.gui;

/**
 * The file filter of the UserInterface library, under the name the program's windows use.
 */
public class ExampleFileFilter extends UserInterface.ExampleFileFilter {
}
