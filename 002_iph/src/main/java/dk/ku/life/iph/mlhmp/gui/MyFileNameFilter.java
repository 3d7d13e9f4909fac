/*
 * Accepts only file names ending in .HMP or .hmp; other casings such as .Hmp are rejected.
 */
package dk.ku.life.iph.mlhmp.gui;

import java.io.File;
import java.io.FilenameFilter;

public class MyFileNameFilter implements FilenameFilter{

	@Override
	public boolean accept(File dir, String name) {
		if(!name.endsWith(".HMP")&&!name.endsWith(".hmp"))return false;
		else return true;
	}
}
