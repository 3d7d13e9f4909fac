package plugins.ddhm_reduced;

import dk.ku.life.iph.mlhmp.api.Action;
import dk.ku.life.iph.mlhmp.api.DummyOptimizationObserver;
import dk.ku.life.iph.mlhmp.api.Hierarchy;
import dk.ku.life.iph.mlhmp.api.Level;
import dk.ku.life.iph.mlhmp.api.LogTable;
import dk.ku.life.iph.mlhmp.api.OptimizationObserver;
import dk.ku.life.iph.mlhmp.gui.ExampleFileFilter;
import dk.ku.life.iph.mlhmp.gui.Outfile;
import dk.ku.life.iph.mlhmp.plugins.ModelProvider;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.StringTokenizer;

import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.tree.TreeNode;

public class DairyCowModel extends ModelProvider {
	Hierarchy hmp;
	String parameterFile		= ""   ;
	float	correctionFactorInvoluntaryCulling =  1.0f;

    /**
     * build() runs on every call before the hierarchy is returned.
     */
    public Hierarchy getHierarchicModel( ) {
        build( );
        return hmp;
    }
    
    public String getName() {
        return "Dutch Dairy-Herd Model"; 
    }
				
    /**
     * Writes each table row as a comma-separated line. Column 0 is a Level and is written as a
     * number. Middle columns are written as strings or as tree positions. The last column is
     * written without a trailing comma.
     */
    public void printTable( JTable print, String cFile) {
        try {
            Outfile  polOut = new Outfile( cFile );
            for( int zx = 0; zx < print.getRowCount( ); zx++) {
                int noQ = print.getColumnCount();
				for( int zt = 0; zt < noQ; zt++) {
					if( zt == 0 ) { 
						int index=0;
                        Level lev = (Level) print.getValueAt( zx, zt );
                        String name = lev.toString( );
						// "Founder process" maps to 0. Any other name must end in an integer
						// token, otherwise the Integer constructor throws NumberFormatException.
						// That includes an empty name, which leaves tok as "".
						if( name.compareToIgnoreCase("Founder process") == 0 )
							index = 0;
						else {
							StringTokenizer st = new StringTokenizer( name );
							String tok = "";
							while( st.hasMoreTokens( ) )
								tok = st.nextToken( );
							index = (new Integer( tok )).intValue( );
						}
						polOut.print( index + "," );	
					} else if ( zt < noQ-1 ) {
						if (print.getValueAt( zx,zt) instanceof String)
							{polOut.print(((String)(print.getValueAt( zx,zt)) + "," ));}
						else {
							// A tree node is written as its position among its parent's children.
							// A node with no parent throws NullPointerException here.
							TreeNode thisNode = (TreeNode) print.getValueAt( zx, zt );
							TreeNode parent = thisNode.getParent( );
							int value = parent.getIndex( thisNode );
							// Column 8 is written by its text instead of its child index.
							if(zt==8)
								polOut.print( String.valueOf( print.getValueAt( zx,zt).toString()) + "," );
							else
								polOut.print( value + "," );
						}
					} else 
                        polOut.print( String.valueOf( print.getValueAt( zx, zt).toString()) );
                }
                polOut.println( "" );
            }
            
            polOut.close( );
       }
       catch( java.io.IOException ex ) {
            // Only IOException is reported to the user. A failed row leaves the rows already
            // printed unclosed.
            JOptionPane.showMessageDialog( getFrame( ), 
                "Error writing to result file " + cFile, "File error",
                 JOptionPane.ERROR_MESSAGE);
       }
    }  
    
    /**
     * Runs an exact optimization under criterion 0, then one simulation per reported figure under
     * criterion 1. The names and values are written to a user-chosen CSV file. The list order is
     * fixed, because later derived rows read earlier entries by index.
     */
    public void installMenu() {
    	
    	System.out.println("Optimization started");
		hmp.setCriterion(0);
    	OptimizationObserver optObs = new DummyOptimizationObserver(); 
    	LogTable log = hmp.exactOptimization(0,0,optObs);
    	System.out.println("Optimization completed");
		ArrayList<String> names = new ArrayList<String>();
		ArrayList<Float> values = new ArrayList<Float>();

        hmp.setCriterion(1);
        // The reward and output selections are set statically on Action before each simulate call.
        // They are reset after each block so the next pair starts from a clean state.
        Action.getRewardFrom(31);
        Action.getOutputFrom(18);
        log = hmp.simulate(optObs);
    	names.add("Productive herd life (months/cow)");
    	System.out.print("1. Productive herd life (months/cow) = ");
    	// The figure is taken from the last row and last column of the simulation log.
    	values.add((Float)log.getValueAt(log.getRowCount( )-1,log.getColumnCount( )-1));
    	System.out.println((Float)log.getValueAt(log.getRowCount( )-1,log.getColumnCount( )-1));
        Action.resetOutput();
        Action.resetReward(); 
        
        hmp.setCriterion(1);
        Action.getRewardFrom(32);
        Action.getOutputFrom(34);
        log = hmp.simulate(optObs);
    	names.add("Calving interval (days/cow)");
    	System.out.print("2. Calving interval (days/cow) = ");
    	values.add((Float)log.getValueAt(log.getRowCount( )-1,log.getColumnCount( )-1));
    	System.out.println((Float)log.getValueAt(log.getRowCount( )-1,log.getColumnCount( )-1));
        Action.resetOutput();
        Action.resetReward(); 
        
        hmp.setCriterion(1);
        Action.getRewardFrom(33);
        Action.getOutputFrom(34);
        log = hmp.simulate(optObs);
    	names.add("Proportion of cows with long (>= 14 months) calving intervals (%)");
    	System.out.print("3. Proportion of cows with long (>= 14 months) calving intervals (%) = ");
    	// The simulated fraction is multiplied by 100 to give a percent.
    	values.add(((Float)log.getValueAt(log.getRowCount( )-1,log.getColumnCount( )-1))*100);
    	System.out.println(((Float)log.getValueAt(log.getRowCount( )-1,log.getColumnCount( )-1))*100);
        Action.resetOutput();
        Action.resetReward(); 
        
      	names.add("Annual total culling rate (%)");
    	System.out.print("4. Annual total culling rate (%) = ");
    	// Annual culling rate is the inverse of herd life in years, as a percent. For example, 36
    	// months is 3 years, giving 33.3%. This reads values.get(0), so herd life must stay first
    	// in the list. A herd life of 0 gives Infinity rather than an exception, because this is
    	// float division.
    	values.add( (1/((values.get(0))/12))*100 );
    	System.out.println(values.get(3));
        
        hmp.setCriterion(1);
        Action.getRewardFrom(23);
        Action.getOutputFrom(18);
        log = hmp.simulate(optObs);
    	names.add("Proportion of involuntary cullings (%)");
    	System.out.print("5. Proportion of involuntary cullings (%) = ");
    	values.add(((Float)log.getValueAt(log.getRowCount( )-1,log.getColumnCount( )-1))*100);
    	System.out.println(((Float)log.getValueAt(log.getRowCount( )-1,log.getColumnCount( )-1))*100);
        Action.resetOutput();
        Action.resetReward(); 
        
     	names.add("Proportion of voluntary cullings (%)");
    	System.out.print("6. Proportion of voluntary cullings (%) = ");
    	// Involuntary and voluntary proportions are taken to sum to 100, so this is derived from
    	// index 4 rather than simulated. For example, 40 gives 60.
    	values.add(100-values.get(4));
    	System.out.println(values.get(5));
        
        hmp.setCriterion(1);
        Action.getRewardFrom(1);
        Action.getOutputFrom(31);
        log = hmp.simulate(optObs);
    	names.add("Milk yield (kg/cow/month)");
    	System.out.print("7. Milk yield (kg/cow/month) = ");
    	values.add((Float)log.getValueAt(log.getRowCount( )-1,log.getColumnCount( )-1));
    	System.out.println((Float)log.getValueAt(log.getRowCount( )-1,log.getColumnCount( )-1));

        Action.resetOutput();
        Action.resetReward(); 
        
        hmp.setCriterion(1);
        Action.getRewardFrom(11);
        Action.getOutputFrom(31);
        log = hmp.simulate(optObs);
    	names.add("Fat yield (kg/cow/month)");
    	System.out.print("8. Fat yield (kg/cow/month) = ");
    	values.add((Float)log.getValueAt(log.getRowCount( )-1,log.getColumnCount( )-1));
    	System.out.println((Float)log.getValueAt(log.getRowCount( )-1,log.getColumnCount( )-1));
        Action.resetOutput();
        Action.resetReward(); 
        
        hmp.setCriterion(1);
        Action.getRewardFrom(13);
        Action.getOutputFrom(31);
        log = hmp.simulate(optObs);
    	names.add("Protein yield (kg/cow/month)");
    	System.out.print("9. Protein yield (kg/cow/month) = ");
    	values.add((Float)log.getValueAt(log.getRowCount( )-1,log.getColumnCount( )-1));
    	System.out.println((Float)log.getValueAt(log.getRowCount( )-1,log.getColumnCount( )-1));
        Action.resetOutput();
        Action.resetReward(); 
        
        hmp.setCriterion(1);
        Action.getRewardFrom(14);
        Action.getOutputFrom(31);
        log = hmp.simulate(optObs);
    	names.add("Energy requirement (kVEM/cow/month)");
    	System.out.print("10. Energy requirement (kVEM/cow/month) = ");
    	// Divided by 1000 to express the value in kVEM.
    	values.add(((Float)log.getValueAt(log.getRowCount( )-1,log.getColumnCount( )-1))/1000);
    	System.out.println(((Float)log.getValueAt(log.getRowCount( )-1,log.getColumnCount( )-1))/1000);
        Action.resetOutput();
        Action.resetReward(); 
        
       hmp.setCriterion(1);
        Action.getRewardFrom(15);
        Action.getOutputFrom(31);
        log = hmp.simulate(optObs);
    	names.add("Feed intake capacity (SV/cow/month)");
    	System.out.print("11. Feed intake capacity (SV/cow/month) = ");
    	values.add((Float)log.getValueAt(log.getRowCount( )-1,log.getColumnCount( )-1));
    	System.out.println((Float)log.getValueAt(log.getRowCount( )-1,log.getColumnCount( )-1));
        Action.resetOutput();
        Action.resetReward(); 
        
        hmp.setCriterion(1);
        Action.getRewardFrom(16);
        Action.getOutputFrom(31);
        log = hmp.simulate(optObs);
    	names.add("Roughage intake (kg DM/cow/month)");
    	System.out.print("12. Roughage intake (kg DM/cow/month) = ");
    	values.add((Float)log.getValueAt(log.getRowCount( )-1,log.getColumnCount( )-1));
    	System.out.println((Float)log.getValueAt(log.getRowCount( )-1,log.getColumnCount( )-1));
        Action.resetOutput();
        Action.resetReward(); 
        
        hmp.setCriterion(1);
        Action.getRewardFrom(17);
        Action.getOutputFrom(31);
        log = hmp.simulate(optObs);
    	names.add("Concentrate intake (kg DM/cow/month)");
    	System.out.print("13. Concentrate intake (kg DM/cow/month) = ");
    	values.add((Float)log.getValueAt(log.getRowCount( )-1,log.getColumnCount( )-1));
    	System.out.println((Float)log.getValueAt(log.getRowCount( )-1,log.getColumnCount( )-1));
        Action.resetOutput();
        Action.resetReward(); 
        
        hmp.setCriterion(1);
        Action.getRewardFrom(2);
        Action.getOutputFrom(31);
        log = hmp.simulate(optObs);
    	names.add("Milk revenue (€/cow/month)");
    	System.out.print("14. Milk revenue (€/cow/month) = ");
    	values.add((Float)log.getValueAt(log.getRowCount( )-1,log.getColumnCount( )-1));
    	System.out.println((Float)log.getValueAt(log.getRowCount( )-1,log.getColumnCount( )-1));
        Action.resetOutput();
        Action.resetReward(); 
        
        hmp.setCriterion(1);
        Action.getRewardFrom(3);
        Action.getOutputFrom(31);
        log = hmp.simulate(optObs);
    	names.add("Feed cost (€/cow/month)");
    	System.out.print("15. Feed cost (€/cow/month) = ");
    	values.add((Float)log.getValueAt(log.getRowCount( )-1,log.getColumnCount( )-1));
    	System.out.println((Float)log.getValueAt(log.getRowCount( )-1,log.getColumnCount( )-1));
        Action.resetOutput();
        Action.resetReward(); 
        
        hmp.setCriterion(1);
        Action.getRewardFrom(5);
        Action.getOutputFrom(31);
        log = hmp.simulate(optObs);
    	names.add("Average slaughter value (€/cow)");
    	System.out.print("16. Average slaughter value (€/cow) = ");
    	values.add((Float)log.getValueAt(log.getRowCount( )-1,log.getColumnCount( )-1));
    	System.out.println((Float)log.getValueAt(log.getRowCount( )-1,log.getColumnCount( )-1));
        Action.resetOutput();
        Action.resetReward(); 
        
        hmp.setCriterion(1);
        Action.getRewardFrom(7);
        Action.getOutputFrom(18);
        log = hmp.simulate(optObs);
    	names.add("Insemination cost (€/cow/year)");
    	System.out.print("17. Insemination cost (€/cow/year) = ");
   		// The simulated total is spread over the productive herd life (values.get(0)) and scaled
   		// to a year. For example, 120 over 40 months gives 36 per year.
   		values.add(((Float)log.getValueAt(log.getRowCount( )-1,log.getColumnCount( )-1)/values.get(0))*12);
    	System.out.println(((Float)log.getValueAt(log.getRowCount( )-1,log.getColumnCount( )-1)/values.get(0))*12);
        Action.resetOutput();
        Action.resetReward(); 
        
       hmp.setCriterion(1);
        Action.getRewardFrom(0);
        Action.getOutputFrom(31);
        log = hmp.simulate(optObs);
    	names.add("Net revenue - per cow (€/cow/month)");
    	System.out.print("18. Net revenue - per cow (€/cow/month) = ");
    	values.add((Float)log.getValueAt(log.getRowCount( )-1,log.getColumnCount( )-1));
    	System.out.println((Float)log.getValueAt(log.getRowCount( )-1,log.getColumnCount( )-1));
        Action.resetOutput();
        Action.resetReward(); 

      	names.add("Net revenue - per herd (€1000/75 cows/year)");
    	System.out.print("19. Net revenue - per herd (€1000/75 cows/year) = ");
    	// This scales net revenue per cow per month (index 17) to 75 cows over 12 months, in
    	// thousands. For example, 50 gives 50*75*12/1000 = 45.
    	values.add( ((values.get(17)*75)*12)/1000 );
    	System.out.println(values.get(18));

      	names.add("Net revenue - per milk (€/100kg milk)");
    	System.out.print("20. Net revenue - per milk (€/100kg milk) = ");
    	// Net revenue per cow per month (index 17) divided by milk kg per cow per month (index 6),
    	// per 100 kg. For example, 50/700*100 = 7.14. Inserting a row above either index shifts
    	// these references.
    	values.add( ((values.get(17))/values.get(6))*100 );
    	System.out.println(values.get(19));
   
    	try {
            JFileChooser jf = new JFileChooser( ) {
                public void approveSelection( ) {
                File f = getSelectedFile( );
                // A name without .csv gets the extension appended before the overwrite check, so
                // the check looks at the file actually written.
                if (!(f.getName().endsWith(".csv")) && !(f.getName( ).endsWith(".csv"))) {
                    setSelectedFile(new File(f.getAbsolutePath() + ".csv") );

                    f = getSelectedFile( );
                }

                if( f != null && f.exists( ) ) {
                    int answer = showSaveDisplayQuestion(this, f);

                    // Only an explicit No keeps the chooser open. Closing the question dialog
                    // falls through and approves the save.
                    if( answer == JOptionPane.NO_OPTION) 
                        return;
                }
                super.approveSelection();
                }
            };
            jf.setAutoscrolls( true) ;
 			ExampleFileFilter filter = new ExampleFileFilter( );
            filter.addExtension( "csv" );
            filter.setDescription( "Comma Separated Values" );
			jf.setFileFilter( filter );                
            jf.setDialogTitle( "Save optimization and simulation results to disk" );
            int returnVal = jf.showSaveDialog( getFrame() );
            if ( returnVal == JFileChooser.APPROVE_OPTION ) {
                String cFile = jf.getSelectedFile( ).getAbsolutePath( ); 
            	Outfile  polOut = new Outfile( cFile );
				for( int i=0;i<names.size();i++) {
						// One "name, value" line per figure. The names list and values list are
						// always the same length here.
						polOut.print( names.get(i)+ ", " );
						polOut.println( "" + values.get(i) );
				}				
				polOut.close( );
			}
		} catch( IOException  e){
			e.printStackTrace( );
		}
    }
    
    private int showSaveDisplayQuestion(JComponent comp, File f) {
        String msg = "File " + f.getAbsolutePath() + " already exists. OK to overwrite?";
        int type = JOptionPane.YES_NO_OPTION;
        int icon = JOptionPane.WARNING_MESSAGE;
        return JOptionPane.showOptionDialog(comp, msg, "Save Warning", type, icon, null,null,null);
    }
     
    public void setParameters(double[] parVec ) {
    	// Only the first element is used. An empty array throws ArrayIndexOutOfBoundsException.
    	correctionFactorInvoluntaryCulling = (float) parVec[0];
    }

    public void setParameters(String[] pnames) {
    	// Only the first name is kept. An empty array throws ArrayIndexOutOfBoundsException.
    	parameterFile = pnames[0];
    }
    
}
