/*
 * A process whose stages are stored in a model file, either plain or zip-compressed, and are
 * parsed only when first needed. Every policy, simulation and probability override calls
 * loadProcess before delegating to Process. Those overrides turn I/O and parse failures into
 * RuntimeExceptions that name the file. Loading takes the stages of the first process on level 0
 * of the parsed hierarchy, reparents them to this object and links their actions through
 * setNextStageFields, which reads nextParentStage. So setNextParentStage must be called before the
 * first load. unloadProcess empties the stages and clears the flag, so the next use parses the
 * file again.
 */
package dk.ku.life.iph.mlhmp.api;

import dk.ku.life.iph.mlhmp.parser.MlhmpParser;
import dk.ku.life.iph.mlhmp.parser.ModelParserUnit;
import dk.ku.life.iph.mlhmp.parser.ParseException;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.Vector;
import java.util.zip.ZipInputStream;

public class FiledProcess extends Process
{
	File file;
	boolean compressed;
	/**
	 * Makes repeated loadProcess calls no-ops until unloadProcess resets it. getChildCount, isLeaf
	 * and isVisible also report from it.
	 */
	boolean isLoaded = false;
	/**
	 * The successor for the last stage and for terminating actions. It is read only while loading,
	 * so setting it later does not relink stages that are already loaded.
	 */
	Stage nextParentStage;

	/**
	 * @deprecated
	 */

	@Deprecated
	public FiledProcess(Vector identity, File readFrom, boolean compressedFile)
	{
		super(identity);
		file = readFrom;
		compressed = compressedFile;
	}

	public FiledProcess(File readFrom, boolean compressedFile)
	{
		file = readFrom;
		compressed = compressedFile;
	}

	public void loadProcess()
	throws IOException, ParseException
	{
		// Uses the compression flag given at construction.
		loadProcess(compressed);
	}

	/**
	 * The parameter shadows the field, so this call's flag decides how the file is opened without
	 * changing the stored setting.
	 */
	public void loadProcess(boolean compressed)
	throws IOException, ParseException
	{
		if (!isLoaded)
		{
			MlhmpParser parser;
			InputStreamReader stream;

			if (compressed)
			{
				ZipInputStream zipIn = new ZipInputStream( new BufferedInputStream( new FileInputStream(file)));
				try
				{
					// Only the first zip entry is read. If positioning fails, the zip stream is
					// closed here because no reader owns it yet.
					zipIn.getNextEntry();
				}
				catch (IOException ex)
				{
					zipIn.close();
					throw ex;
				}
				stream = new InputStreamReader(zipIn);
				parser = new MlhmpParser(stream);
			}
			else
			{
				BufferedInputStream bufIn = new BufferedInputStream( new FileInputStream(file));
				stream = new InputStreamReader(bufIn);
				parser = new MlhmpParser(stream);
			}

			Hierarchy hmp;
			try
			{
				hmp = ModelParserUnit.parseModel(parser, true, file);
			}
			finally
			{
				// Closing the reader also closes the wrapped file or zip stream, whether parsing
				// succeeded or threw.
				stream.close();
			}
			// This process's criterion is handed to the parsed hierarchy before its stages are
			// taken over.
			hmp.setCriterion(criterion);
			setStages(hmp.levels[0].processes[0].stage());
			for (int i=0; i<stage.length; i++)
			{
				// The parsed stages belonged to the parsed hierarchy's process, so each one is
				// pointed back at this object.
				stage[i].setParent(this);
			}
			isLoaded = true;
			// This call must follow setting isLoaded, because setNextStageFields does nothing
			// while the flag is false.
			setNextStageFields();
		}
	}

	public void unloadProcess()
	{
		setStages( new Stage[0] );
		isLoaded = false;
	}

	public boolean isVisible()
	{
		return isLoaded  ;
	}

	public String toString()
	{
		String p =  "Filed Process: ";
		p += identity + ": ";
		p += file.getName();
		return p;
	}



	/**
	 * While unloaded, the process reports no children, so inspecting it never triggers a file
	 * read.
	 */
	public int getChildCount()
	{
		if (!isLoaded) return 0;
		return super.getChildCount();
	}

	public boolean isLeaf()
	{
		if (isLoaded && super.getChildCount()>0)
			return false;
		else
			return true;
	}

	protected void determinePolicy0(float g)
	{
		try
		{
			loadProcess();
			super.determinePolicy0(g);
		}
		catch (IOException ex)
		{
			// Only the file is named in the new exception; the original exception is not attached.
			throw new RuntimeException("Error reading process from file: "+file);
		}
		catch (ParseException ex)
		{
			throw new RuntimeException("Error parsing process from file: "+file);
		}
	}


	protected void determinePolicy1(float g)
	{
		try
		{
			loadProcess();
			super.determinePolicy1(g);
		}
		catch (IOException ex)
		{
			throw new RuntimeException("Error reading process from file: "+file);
		}
		catch (ParseException ex)
		{
			throw new RuntimeException("Error parsing process from file: "+file);
		}
	}


	protected void determinePolicy2(float g)
	{
		try
		{
			loadProcess();
			super.determinePolicy2(g);
		}
		catch (IOException ex)
		{
			throw new RuntimeException("Error reading process from file: "+file);
		}
		catch (ParseException ex)
		{
			throw new RuntimeException("Error parsing process from file: "+file);
		}
	}

	protected float[] mainDeterminePolicy0(float g)
	{
		try
		{
			loadProcess();
			float[] res = super.mainDeterminePolicy0(g);
			return res;
		}
		catch (IOException ex)
		{
			throw new RuntimeException("Error reading process from file: "+file);
		}
		catch (ParseException ex)
		{
			throw new RuntimeException("Error parsing process from file: "+file);
		}
	}


	protected float[] mainDeterminePolicy1(float g)
	{
		try
		{
			loadProcess();
			float[] res = super.mainDeterminePolicy1(g);
			return res;
		}
		catch (IOException ex)
		{
			throw new RuntimeException("Error reading process from file: "+file);
		}
		catch (ParseException ex)
		{
			throw new RuntimeException("Error parsing process from file: "+file);
		}
	}


	protected void mainSimulationUpdate2(float g)
	{
		try
		{
			loadProcess();
			super.mainSimulationUpdate2(g);
		}
		catch (IOException ex)
		{
			throw new RuntimeException("Error reading process from file: "+file);
		}
		catch (ParseException ex)
		{
			throw new RuntimeException("Error parsing process from file: "+file);
		}
	}


	protected void mainDeterminePolicy2(float g)
	{
		try
		{
			loadProcess();
			super.mainDeterminePolicy2(g);
		}
		catch (IOException ex)
		{
			throw new RuntimeException("Error reading process from file: "+file);
		}
		catch (ParseException ex)
		{
			throw new RuntimeException("Error parsing process from file: "+file);
		}
	}


	protected void mainSimulationUpdate0(float g)
	{
		try
		{
			loadProcess();
			super.mainSimulationUpdate0(g);
		}
		catch (IOException ex)
		{
			throw new RuntimeException("Error reading process from file: "+file);
		}
		catch (ParseException ex)
		{
			throw new RuntimeException("Error parsing process from file: "+file);
		}
	}


	protected void mainSimulationUpdate1(float g)
	{
		try
		{
			loadProcess();
			super.mainSimulationUpdate1(g);
		}
		catch (IOException ex)
		{
			throw new RuntimeException("Error reading process from file: "+file);
		}
		catch (ParseException ex)
		{
			throw new RuntimeException("Error parsing process from file: "+file);
		}
	}


	protected void simulationUpdate0(float g)
	{
		try
		{
			loadProcess();
			super.simulationUpdate0(g);
		}
		catch (IOException ex)
		{
			throw new RuntimeException("Error reading process from file: "+file);
		}
		catch (ParseException ex)
		{
			throw new RuntimeException("Error parsing process from file: "+file);
		}
	}


	protected void simulationUpdate1(float g)
	{
		try
		{
			loadProcess();
			super.simulationUpdate1(g);
		}
		catch (IOException ex)
		{
			throw new RuntimeException("Error reading process from file: "+file);
		}
		catch (ParseException ex)
		{
			throw new RuntimeException("Error parsing process from file: "+file);
		}
	}


	protected void simulationUpdate2(float g)
	{
		try
		{
			loadProcess();
			super.simulationUpdate2(g);
		}
		catch (IOException ex)
		{
			throw new RuntimeException("Error reading process from file: "+file);
		}
		catch (ParseException ex)
		{
			throw new RuntimeException("Error parsing process from file: "+file);
		}
	}

	public void toStream(String blanks, OutputStreamWriter stream)
	throws IOException
	{
		// Writes a reference element holding the file name, plus zip='t' when compressed, instead
		// of the stage contents.
		stream.write( blanks + "<proc file='" + file.getName() );
		stream.write( "' " );
		if (compressed)
			stream.write( "zip='t' />\n" );
		else
			stream.write( "/>\n" );
	}

	protected float[] getProbabilities()
	{
		try
		{
			loadProcess();
			float[] res = super.getProbabilities();
			return res;
		}
		catch (IOException ex)
		{
			throw new RuntimeException("Error reading process from file: "+file);
		}
		catch (ParseException ex)
		{
			throw new RuntimeException("Error parsing process from file: "+file);
		}
	}


	protected Matrix getProbabilitiesAsMatrix()
	{
		try
		{
			loadProcess();
			Matrix res = super.getProbabilitiesAsMatrix();
			return res;
		}
		catch (IOException ex)
		{
			throw new RuntimeException("Error reading process from file: "+file);
		}
		catch (ParseException ex)
		{
			throw new RuntimeException("Error parsing process from file: "+file);
		}
	}


	protected float[] getProbabilities0()
	{
		try
		{
			loadProcess();
			float[] res = super.getProbabilities0();
			return res;
		}
		catch (IOException ex)
		{
			throw new RuntimeException("Error reading process from file: "+file);
		}
		catch (ParseException ex)
		{
			throw new RuntimeException("Error parsing process from file: "+file);
		}
	}


	protected Matrix getProbabilitiesAsMatrix0()
	{
		try
		{
			loadProcess();
			Matrix res = super.getProbabilitiesAsMatrix0();
			return res;
		}
		catch (IOException ex)
		{
			throw new RuntimeException("Error reading process from file: "+file);
		}
		catch (ParseException ex)
		{
			throw new RuntimeException("Error parsing process from file: "+file);
		}
	}


	public void setNextParentStage(Stage stage)
	{
		nextParentStage = stage;
	}

	/**
		Links every action of the loaded stages to its next stage; the
		last stage and terminating actions lead on to the parent's next stage.
	*/


	private void setNextStageFields()
	{
		if (isLoaded)
		{
			// The loops walk every action of every loaded stage and give each one its successor.
			// For example, with 3 stages, all actions in stage 2 lead to nextParentStage.
			// Non-terminating actions in stages 0 and 1 lead to stages 1 and 2.
			for (int n=stage().length-1; n>=0; n--)
				for (int i=0; i<stage()[n].state().length; i++)
					for (int d=0; d<stage()[n].state()[i].options().length; d++)
					{
						// In the last stage, every action goes to nextParentStage, whether or not
						// it terminates.
						if (n==stage().length-1) // last
							stage()[n].state()[i].options()[d].setNextStage(nextParentStage);
						else if (stage()[n].state()[i].options()[d].terminator())
						{
							// A terminating action before the last stage gets a new Stage object
							// built from stage n+1 and nextParentStage, not stage n+1 itself.
							Stage next = new Stage(stage()[n+1],nextParentStage);
							stage()[n].state()[i].options()[d].setNextStage(next);
						}
						else
							stage()[n].state()[i].options()[d].setNextStage(stage()[n+1]);
					}
		}
	}
}
