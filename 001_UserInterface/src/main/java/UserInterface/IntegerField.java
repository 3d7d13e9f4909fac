package UserInterface;

import javax.swing.JTextField;

/**
 * A text field for a whole number.
 */
public class IntegerField extends JTextField {

  public IntegerField(int value, int columns) {
    super(Integer.toString(value), columns);
  }

  /**
   * The value typed in the field, or 0 when it is not a whole number.
   */
  public int getValue() {
    try {
      return Integer.parseInt(getText().trim());
    }
    catch (NumberFormatException e) {
      return 0;
    }
  }
}
