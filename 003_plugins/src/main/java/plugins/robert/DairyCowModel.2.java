package plugins.robert;

import dk.ku.life.iph.mlhmp.api.Action;
import dk.ku.life.iph.mlhmp.api.DummyOptimizationObserver;
import dk.ku.life.iph.mlhmp.api.Hierarchy;
import dk.ku.life.iph.mlhmp.api.Level;
import dk.ku.life.iph.mlhmp.api.LogTable;
import dk.ku.life.iph.mlhmp.api.OptimizationObserver;
import dk.ku.life.iph.mlhmp.gui.Outfile;
import dk.ku.life.iph.mlhmp.plugins.ModelProvider;

import java.io.IOException;
import java.util.ArrayList;
import java.util.StringTokenizer;

import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.tree.TreeNode;

// Dairy Cow Modelling Project
public class DairyCowModel extends ModelProvider {

	Hierarchy hmp;				// Hierarchy object

	String parameterFile = "";
	/**
	 * Stays 1 until setParameters(double[]) supplies a factor.
	 */
	float correctionFactorInvoluntaryCulling = 1f;
	
	public Hierarchy getHierarchicModel( ) {
		build();
		return hmp;
	}
	
	public String getName( ) {
		return "Dutch Dairy Cow Replacement Model";
	}
	
	public void printTable( JTable resultTable, String filename ) {
		try {
			Outfile resultOut = new Outfile( filename);
			for( int i = 0; i < resultTable.getRowCount(); i++) {
				int cols = resultTable.getColumnCount();
				for( int j = 0; j < cols; j++) {
					
					if( j == 0) {
						// The level number is the last token of the level's name
						int index = 0;
						Level lev = ((Level) resultTable.getValueAt(i, j));
						String name = lev.toString();
						// The comparison ignores case, so "founder process" also maps to index 0.
						if( name.compareToIgnoreCase("Founder process") != 0) {
							StringTokenizer st = new StringTokenizer( name);
							String tok = "";
							while( st.hasMoreTokens()) {
								tok = st.nextToken();
							}
							// Every level name other than "Founder process" must end in an integer
							// token. For "Level 2" the last token is "2", which gives index 2.
							index = new Integer( tok).intValue();
						} else {
							index = 0;
						}							
						resultOut.print( index + ",");
					} else if( j < (cols-1)) {
						if( resultTable.getValueAt(i, j) instanceof String) {
							resultOut.print( resultTable.getValueAt(i, j) + ",");
						} else {
							// Tree nodes are written as their index within the parent
							TreeNode thisNode = (TreeNode) resultTable.getValueAt(i, j);
							TreeNode parent = thisNode.getParent();
							// A node is written as its position among its parent's children, so a
							// third child prints 2. The parent must be non-null even in column 8,
							// because this runs before the column check.
							int value = parent.getIndex( thisNode);
							
							// Column 8 is the exception: its node is written as its text rather
							// than its index.
							if( j == 8) {
								resultOut.print( (resultTable.getValueAt(i, j).toString()) + ",");
							} else {
								resultOut.print( value + ",");
							}
						}
					} else {
						// The last column gets no trailing comma, so each row has one comma fewer
						// than it has columns.
						resultOut.print( resultTable.getValueAt(i, j).toString()) ;
					}
				}
				resultOut.println("");
			}	
			resultOut.close();
		} catch( IOException ex) {
			// On a write failure the user sees a dialog, and the method returns without
			// rethrowing.
			JOptionPane.showMessageDialog( getFrame(), 
					"Error writing to result file " + filename, "File error",
					JOptionPane.ERROR_MESSAGE );
		}
	}

	
	public void installMenu() {
		System.out.println("Optimization started");
		
		// Criterion 0 is used for the optimization. Every simulation below switches to criterion 1
		// before it runs.
		hmp.setCriterion( 0);
		
 		OptimizationObserver optObs = new DummyOptimizationObserver( );
 		
 		LogTable log;

 		log = hmp.exactOptimization( 0, 0.0f, optObs);
 		System.out.println("Optimization completed");
 		
 		// SIMULATIONS; setup a table and read the values
 		// (each value is the last cell of the simulation log)

 		ArrayList<String> names = new ArrayList<String>();
 		// names and values are appended in step, so entry i of one belongs to entry i of the other
 		// in the CSV.
 		ArrayList<Float> values = new ArrayList<Float>();
 		
 		// Simulation 1. Productive herd life
 		hmp.setCriterion( 1);
 		// These static selections on Action decide what the next hmp.simulate call accumulates.
 		// Each block pairs one reward index with one output index, here 31 with 18.
 		Action.getRewardFrom( 31);
 		Action.getOutputFrom( 18);
 		
 		log = hmp.simulate( optObs);
 		
 		names.add( "Productive herd life");
 		System.out.print( "1. Productive herd life = ");
 		// The cast requires the log's last cell to hold a Float. The same cell is read again for
 		// the console line.
 		values.add( (Float) log.getValueAt( log.getRowCount()-1, log.getColumnCount()-1));
 		System.out.println( (Float) log.getValueAt( log.getRowCount()-1, log.getColumnCount()-1));

 		
 		// Simulation 2. Calving interval
 		Action.resetOutput( );
 		Action.resetReward( );
 		hmp.setCriterion( 1);
 		Action.getRewardFrom( 32);
 		Action.getOutputFrom( 34);
 		
 		log = hmp.simulate( optObs);
		// Get the value
 		
 		names.add( "Average calving interval");
 		System.out.print( "2. Calving interval = ");
 		values.add( (Float) log.getValueAt( log.getRowCount()-1, log.getColumnCount()-1));
 		System.out.println( (Float) log.getValueAt( log.getRowCount()-1, log.getColumnCount()-1));

 		// Simulation 3. Proportion cows above or equal 14 months
 		Action.resetOutput( );
 		Action.resetReward( );
 		hmp.setCriterion( 1);
 		Action.getRewardFrom( 33);
 		Action.getOutputFrom( 34);
 		
 		log = hmp.simulate( optObs);
 		names.add( "Proportion >= 14 mo calving interval");
 		System.out.print( "3. Proportion >= 14 mo calving interval = ");
 		values.add( (Float) log.getValueAt( log.getRowCount()-1, log.getColumnCount()-1));
 		System.out.println( (Float) log.getValueAt( log.getRowCount()-1, log.getColumnCount()-1));
 		
 		// Simulation 4. Proportion of involuntary culling
 		Action.resetOutput( );
 		Action.resetReward( );
 		hmp.setCriterion( 1);
 		Action.getRewardFrom( 23);
 		Action.getOutputFrom( 18);
 		log = hmp.simulate( optObs);
 		names.add( "Proportion of involuntary cullings");
 		System.out.print( "4. Proportion of involuntary cullings = ");
 		values.add( (Float) log.getValueAt( log.getRowCount()-1, log.getColumnCount()-1));
 		System.out.println( (Float) log.getValueAt( log.getRowCount()-1, log.getColumnCount()-1));
		
 		// Simulation 5. Monthly milk amount
 		Action.resetOutput( );
 		Action.resetReward( );
 		hmp.setCriterion( 1);
 		Action.getRewardFrom( 1);
 		Action.getOutputFrom( 31);
 		
 		log = hmp.simulate( optObs);
 		names.add( "Monthly milk yield");
 		System.out.print( "5. Monthly milk yield = ");
 		values.add( (Float) log.getValueAt( log.getRowCount()-1, log.getColumnCount()-1));
 		System.out.println( (Float) log.getValueAt( log.getRowCount()-1, log.getColumnCount()-1));
 		
 		// Simulation 6. Monthly fat amount
 		Action.resetOutput( );
 		Action.resetReward( );
 		hmp.setCriterion( 1);
 		Action.getRewardFrom( 11);
 		Action.getOutputFrom( 31);
 		
 		log = hmp.simulate( optObs);
 		names.add( "Monthly fat yield");
 		System.out.print( "6. Monthly fat yield = ");
 		values.add( (Float) log.getValueAt( log.getRowCount()-1, log.getColumnCount()-1));
 		System.out.println( (Float) log.getValueAt( log.getRowCount()-1, log.getColumnCount()-1));
		
 		// Simulation 7. Monthly protein amount
 		Action.resetOutput( );
 		Action.resetReward( );
 		hmp.setCriterion( 1);
 		Action.getRewardFrom( 13);
 		Action.getOutputFrom( 31);
 		
 		log = hmp.simulate( optObs);
 		names.add( "Monthly protein yield");
 		System.out.print( "7. Monthly protein yield = ");
 		values.add( (Float) log.getValueAt( log.getRowCount()-1, log.getColumnCount()-1));
 		System.out.println( (Float) log.getValueAt( log.getRowCount()-1, log.getColumnCount()-1));
 		
 		// Simulation 8. Monthly energy requirements
 		Action.resetOutput( );
 		Action.resetReward( );
 		hmp.setCriterion( 1);
 		Action.getRewardFrom( 14);
 		Action.getOutputFrom( 31);
 		
 		log = hmp.simulate( optObs);
 		names.add( "Monthly energy requirement");
 		System.out.print( "8. Monthly energy requirement = ");
 		values.add( (Float) log.getValueAt( log.getRowCount()-1, log.getColumnCount()-1));
 		System.out.println( (Float) log.getValueAt( log.getRowCount()-1, log.getColumnCount()-1));
 		
 		// Simulation 9. Monthly feed intake capacity
 		Action.resetOutput( );
 		Action.resetReward( );
 		hmp.setCriterion( 1);
 		Action.getRewardFrom( 15);
 		Action.getOutputFrom( 31);
 		
 		log = hmp.simulate( optObs);
 		names.add( "Monthly feed intake capacity");
 		System.out.print( "9. Monthly feed intake capacity = ");
 		values.add( (Float) log.getValueAt( log.getRowCount()-1, log.getColumnCount()-1));
 		System.out.println( (Float) log.getValueAt( log.getRowCount()-1, log.getColumnCount()-1));
 		
 		// Simulation 10. Monthly roughage intake
 		Action.resetOutput( );
 		Action.resetReward( );
 		hmp.setCriterion( 1);
 		Action.getRewardFrom( 16);
 		Action.getOutputFrom( 31);
 		
 		log = hmp.simulate( optObs);
 		names.add( "Monthly roughage intake");
 		System.out.print( "10. Monthly roughage intake = ");
 		values.add( (Float) log.getValueAt( log.getRowCount()-1, log.getColumnCount()-1));
 		System.out.println( (Float) log.getValueAt( log.getRowCount()-1, log.getColumnCount()-1));
 		
 		// Simulation 11. Monthly concentrate intake
 		Action.resetOutput( );
 		Action.resetReward( );
 		hmp.setCriterion( 1);
 		Action.getRewardFrom( 17);
 		Action.getOutputFrom( 31);
 		
 		log = hmp.simulate( optObs);
 		names.add( "Monthly concentrate intake");
 		System.out.print( "11. Monthly concentrate intake = ");
 		values.add( (Float) log.getValueAt( log.getRowCount()-1, log.getColumnCount()-1));
 		System.out.println( (Float) log.getValueAt( log.getRowCount()-1, log.getColumnCount()-1));
 		
 		// Simulation 12. Monthly milk revenue
 		Action.resetOutput( );
 		Action.resetReward( );
 		hmp.setCriterion( 1);
 		Action.getRewardFrom( 2);
 		Action.getOutputFrom( 31);
 		
 		log = hmp.simulate( optObs);
 		names.add( "Monthly milk revenue");
 		System.out.print( "12. Monthly milk revenue = ");
 		values.add( (Float) log.getValueAt( log.getRowCount()-1, log.getColumnCount()-1));
 		System.out.println( (Float) log.getValueAt( log.getRowCount()-1, log.getColumnCount()-1));
 		
 		// Simulation 13. Monthly feed cost
 		Action.resetOutput( );
 		Action.resetReward( );
 		hmp.setCriterion( 1);
 		Action.getRewardFrom( 3);
 		Action.getOutputFrom( 31);
 		
 		log = hmp.simulate( optObs);
 		names.add( "Monthly feed cost");
 		System.out.print( "13. Monthly feed cost = ");
 		values.add( (Float) log.getValueAt( log.getRowCount()-1, log.getColumnCount()-1));
 		System.out.println( (Float) log.getValueAt( log.getRowCount()-1, log.getColumnCount()-1));
 		
 		// Simulation 14. Average slaughter value

 		Action.resetOutput( );
 		Action.resetReward( );
 		hmp.setCriterion( 1);
 		Action.getRewardFrom( 5);
 		Action.getOutputFrom( 31);
 		
 		log = hmp.simulate( optObs);
 		names.add( "Average slaughter value");
 		System.out.print( "14. Average slaughter value = ");
 		values.add( (Float) log.getValueAt( log.getRowCount()-1, log.getColumnCount()-1));
 		System.out.println( (Float) log.getValueAt( log.getRowCount()-1, log.getColumnCount()-1));
 		
 		// Simulation 15. Lifetime insemination costs
 		
 		Action.resetOutput( );
 		Action.resetReward( );
 		hmp.setCriterion( 1);
 		Action.getRewardFrom( 7);
 		Action.getOutputFrom( 18);
 		
 		log = hmp.simulate( optObs);
 		names.add( "Lifetime insemination cost");
 		System.out.print( "15. Lifetime insemination cost = ");
 		values.add( (Float) log.getValueAt( log.getRowCount()-1, log.getColumnCount()-1));
 		System.out.println( (Float) log.getValueAt( log.getRowCount()-1, log.getColumnCount()-1));
 		
 		// Simulation 16. Monthly net revenue
 		
 		Action.resetOutput( );
 		Action.resetReward( );
 		hmp.setCriterion( 1);
 		Action.getRewardFrom( 0);
 		Action.getOutputFrom( 31);
 		
 		log = hmp.simulate( optObs);
 		names.add( "Monthly net revenue");
 		System.out.print( "16. Monthly net revenue = ");
 		values.add( (Float) log.getValueAt( log.getRowCount()-1, log.getColumnCount()-1));
 		System.out.println( (Float) log.getValueAt( log.getRowCount()-1, log.getColumnCount()-1));
 		
 		// Writing the result to the file: a line of names, then a line of values
		try {
			// Each line ends with ", " and then " ", so splitting a line on commas gives one
			// trailing blank field.
			Outfile resultOut = new Outfile( "results_21.csv");

 			for( int i=0; i < names.size(); i++) {
 				resultOut.print( names.get( i) + ", ");
 			}
 			resultOut.println( " ");
 			for( int i = 0; i < values.size(); i++) {
 				resultOut.print( values.get( i) + ", ");
 			}
 			resultOut.println( " ");
 			resultOut.close();
		} catch( IOException e) {
			// A write failure is only printed here. The simulation results still appear on
			// standard output.
			e.printStackTrace();
		}
 		
		
	}
	
	public void setParameters( double[] correctionFactors) {
		// Only the first factor is read, and it is narrowed to float. The array must hold at least
		// one element.
		correctionFactorInvoluntaryCulling = (float) correctionFactors[0];
	}
	
	public void setParameters( String[] args) {
		// Only the first argument is kept, as the parameter file name. args must not be empty.
		this.parameterFile = args[0];
	}

}
