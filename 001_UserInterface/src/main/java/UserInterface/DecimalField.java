package UserInterface;

import java.text.DecimalFormat;
import java.text.ParseException;

import javax.swing.JTextField;

/**
 * A text field for a decimal value, shown in the given format.
 */
public class DecimalField extends JTextField {
  private DecimalFormat format;

  public DecimalField(float value, int columns, DecimalFormat f) {
    super(columns);
    format = f;
    setValue(value);
  }

  /**
   * The value typed in the field, or 0 when it is not a number.
   */
  public float getValue() {
    try {
      return format.parse(getText().trim()).floatValue();
    }
    catch (ParseException e) {
      return 0;
    }
  }

  public void setValue(float value) {
    setText(format.format(value));
  }
}
