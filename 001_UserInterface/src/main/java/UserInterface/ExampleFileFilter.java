/*
 * Filters a file chooser's list by extension: addExtension stores each extension in lower case,
 * accept lets folders through and compares the text after a file's last dot case-insensitively,
 * and getDescription appends the stored extensions to the description.
 */
package UserInterface;

import java.io.File;
import java.util.Vector;

import javax.swing.filechooser.FileFilter;

/**
 * A file chooser filter that accepts folders and the files with one of the added extensions.
 */
public class ExampleFileFilter extends FileFilter {
  private Vector extensions = new Vector();
  private String description = "";

  public void addExtension(String extension) {
    extensions.add(extension.toLowerCase());
  }

  public void setDescription(String description) {
    this.description = description;
  }

  public boolean accept(File f) {
    if (f.isDirectory()) return true;
    String name = f.getName();
    int dot = name.lastIndexOf('.');
    // A name without a dot is rejected, and "a.tar.gz" is matched on "gz" only.
    return dot >= 0 && extensions.contains(name.substring(dot + 1).toLowerCase());
  }

  public String getDescription() {
    String list = "";
    for (int i = 0; i < extensions.size(); i++) list += (i > 0 ? ", *." : "*.") + extensions.elementAt(i);
    return description + " (" + list + ")";
  }
}
