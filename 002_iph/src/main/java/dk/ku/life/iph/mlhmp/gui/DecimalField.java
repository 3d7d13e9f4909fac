package dk.ku.life.iph.mlhmp.gui;

import java.text.DecimalFormat;

/**
 * The decimal field of the UserInterface library, under the name the program's dialogs use.
 */
public class DecimalField extends UserInterface.DecimalField {

  public DecimalField(float value, int columns, DecimalFormat f) {
    super(value, columns, f);
  }
}
