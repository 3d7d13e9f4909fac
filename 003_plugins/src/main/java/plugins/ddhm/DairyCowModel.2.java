package plugins.ddhm;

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

/**
 * Dutch dairy-herd model: writes result tables, runs the optimization and
 * simulation steps that produce the summary figures, and handles the
 * parameter settings.
 */
public class DairyCowModel extends ModelProvider{

	Hierarchy hmp;
	String parameterFile = "";

	public Hierarchy getHierarchicModel(){
		// build the model
		build();

		// return the model
		return hmp;
	}
	/**
	 * @see dk.ku.life.iph.mlhmp.plugins.ModelProvider#getName()
	 */
	public String getName() {
		return "Dutch Dairy-Herd Model";
	}

	public void printTable(JTable resultTable, String filename){

		try{
			Outfile resultOut = new Outfile(filename);
			for (int i = 0; i < resultTable.getRowCount(); i++){
				int cols = resultTable.getColumnCount();
				for (int j = 0; j < cols; j++){
					if (j == 0){
						// extract the last token
						int index = 0;
						// Column 0 must hold a Level whose name is "Founder process", which is
						// written as 0, or ends in an integer token. Any other last token throws
						// NumberFormatException, which only the IOException catch below does not
						// handle.
						Level lev = (Level) resultTable.getValueAt(i, j);
						String name = lev.toString();
						if (name.compareToIgnoreCase("Founder process") != 0){
							StringTokenizer st = new StringTokenizer(name);
							String tok = "";
							while (st.hasMoreTokens()) tok = st.nextToken();
							index = (new Integer(tok)).intValue();
						} else {
							index = 0;
						}
						resultOut.print(index + ",");
					} else if (j < cols-1){
						if (resultTable.getValueAt(i, j) instanceof String)
							resultOut.print(resultTable.getValueAt(i, j) + ",");
						else{
							TreeNode thisNode = (TreeNode) resultTable.getValueAt(i, j);
							TreeNode parent = thisNode.getParent();
							int value = parent.getIndex(thisNode);
							// Column 8 is written by its text, while the other tree-node columns
							// are written as the node's position among its parent's children.
							if (j == 8)
								resultOut.print(resultTable.getValueAt(i, j).toString() + ",");
							else
								resultOut.print(value + ",");
						}
					} else{
						// The last column carries no trailing comma, so each row has exactly one
						// value per column.
						resultOut.print(resultTable.getValueAt(i, j).toString());
					}
				}
				resultOut.println("");
			}
			resultOut.close();

		}
		catch(IOException ex){
			JOptionPane.showMessageDialog(getFrame(), "Error writing to result file " + filename, "File error", JOptionPane.ERROR_MESSAGE);
		}
	}
	/**
	 * Runs the optimization, simulates a set of key figures and saves them
	 * to a CSV file chosen by the user.
	 */
	public void installMenuBack(){

		// values is read back by position further down (index 0 herd life, 4 involuntary share, 6
		// milk yield, 17 net revenue per cow), so inserting, removing or reordering a figure
		// shifts those reads and corrupts the derived figures.
		ArrayList<String> names = new ArrayList<String>();
		ArrayList<Float> values = new ArrayList<Float>();

		// Run the optimization
		System.out.println("Optimization started");
		// Criterion 0 is used only for the single optimization. Every simulation after it switches
		// to criterion 1 first.
		hmp.setCriterion(0);

		OptimizationObserver optObs = new DummyOptimizationObserver();
		LogTable log = hmp.exactOptimization(0, 0.0f, optObs);
		System.out.println("Optimization completed");

		hmp.setCriterion(1);
		// Reward and output sources are set on Action itself, not per simulation, so every run
		// must be followed by resetOutput and resetReward or the next figure picks up the previous
		// sources.
		Action.getRewardFrom(31);
		Action.getOutputFrom(18);

		log = hmp.simulate(optObs);
		names.add("Productive herd life (months/cow)");
		System.out.print("1. Productive herd life (months/cow) = ");
		// Each key figure is the bottom-right cell of the simulation log.
		values.add((Float)log.getValueAt(log.getRowCount()-1, log.getColumnCount()-1));
		System.out.println((Float)log.getValueAt(log.getRowCount()-1, log.getColumnCount()-1));

		
		// remove the output
		Action.resetOutput();
		// reset the rewards of all actions back to 0
		Action.resetReward();


		hmp.setCriterion(1);
		Action.getRewardFrom(32);
		Action.getOutputFrom(34);

		log = hmp.simulate(optObs);
		names.add("Calving interval (days/cow)");
		System.out.print("2. Calving interval (days/cow) = ");
		values.add((Float)log.getValueAt(log.getRowCount()-1, log.getColumnCount()-1));
		System.out.println((Float)log.getValueAt(log.getRowCount()-1, log.getColumnCount()-1));

		// remove the output
		Action.resetOutput();
		// reset the rewards of all actions back to 0
		Action.resetReward();

		hmp.setCriterion(1);
		Action.getRewardFrom(33);
		Action.getOutputFrom(34);

		log = hmp.simulate(optObs);
		names.add("Proportion of cows with long (>= 14 months) calving intervals (%)");
		System.out.print("3. Proportion of cows with long (>= 14 months) calving intervals (%) = ");
		// The simulated value is a fraction, and it is stored as a percentage.
		values.add(((Float)log.getValueAt(log.getRowCount()-1, log.getColumnCount()-1))*100.0f);
		System.out.println(((Float)log.getValueAt(log.getRowCount()-1, log.getColumnCount()-1))*100.0f);

		// remove the output
		Action.resetOutput();
		// reset the rewards of all actions back to 0
		Action.resetReward();


		names.add("Annual total culling rate (%)");
		System.out.print("4. Annual total culling rate (%) = ");
		// Culling rate is the inverse of herd life in years, as a percentage; 36 months gives
		// 1/(36/12)*100 = 33.3. A herd life of 0 yields float Infinity, not an exception.
		values.add((1.0f/(values.get(0)/12.0f)) * 100.0f);
		System.out.println(values.get(3));

		hmp.setCriterion(1);
		Action.getRewardFrom(23);
		Action.getOutputFrom(18);

		log = hmp.simulate(optObs);
		names.add("Proportion of involuntary cullings (%)");
		System.out.print("5. Proportion of involuntary cullings (%) = ");
		values.add(((Float)log.getValueAt(log.getRowCount()-1, log.getColumnCount()-1))*100.0f);
		System.out.println(((Float)log.getValueAt(log.getRowCount()-1, log.getColumnCount()-1))*100.0f);

		// remove the output
		Action.resetOutput();
		// reset the rewards of all actions back to 0
		Action.resetReward();

		names.add("Proportion of voluntary cullings (%)");
		System.out.print("6. Proportion of voluntary cullings (%) = ");
		// Derived from the involuntary share at index 4, so that entry must be added before this
		// one.
		values.add(100.0f - values.get(4));
		System.out.println(values.get(5));

		hmp.setCriterion(1);
		Action.getRewardFrom(1);
		Action.getOutputFrom(31);

		log = hmp.simulate(optObs);
		names.add("Milk yield (kg/cow/month)");
		System.out.print("7. Milk yield (kg/cow/month) = ");
		values.add((Float)log.getValueAt(log.getRowCount()-1, log.getColumnCount()-1));
		System.out.println((Float)log.getValueAt(log.getRowCount()-1, log.getColumnCount()-1));

		Action.resetOutput();
		Action.resetReward();



		// What is the average fat yield
		hmp.setCriterion(1);
		Action.getRewardFrom(11);
		Action.getOutputFrom(31);
		log = hmp.simulate(optObs);
		names.add("Fat yield (kg/cow/month)");
		System.out.print("8. Fat yield (kg/cow/month) = ");
		values.add((Float)log.getValueAt(log.getRowCount()-1, log.getColumnCount()-1));
		System.out.println((Float)log.getValueAt(log.getRowCount()-1, log.getColumnCount()-1));
		// remove the output
		Action.resetOutput();
		// reset the rewards of all actions back to 0
		Action.resetReward();


		// What is the average protein yield
		hmp.setCriterion(1);
		Action.getRewardFrom(13);
		Action.getOutputFrom(31);
		log = hmp.simulate(optObs);
		names.add("Protein yield (kg/cow/month)");
		System.out.print("9. Protein yield (kg/cow/month) = ");
		values.add((Float)log.getValueAt(log.getRowCount()-1, log.getColumnCount()-1));
		System.out.println((Float)log.getValueAt(log.getRowCount()-1, log.getColumnCount()-1));
		// remove the output
		Action.resetOutput();
		// reset the rewards of all actions back to 0
		Action.resetReward();


		// 10. Energy requirement (kVEM/cow/month)
		hmp.setCriterion(1);
		Action.getRewardFrom(14);
		Action.getOutputFrom(31);
		log = hmp.simulate(optObs);
		names.add("Energy requirement (kVEM/cow/month)");
		System.out.print("10. Energy requirement (kVEM/cow/month) = ");
		// The simulated value is divided by 1000 to match the kVEM unit in the label.
		values.add(((Float)log.getValueAt(log.getRowCount()-1, log.getColumnCount()-1))/1000.0f);
		System.out.println(((Float)log.getValueAt(log.getRowCount()-1, log.getColumnCount()-1))/1000.0f);

		// remove the output
		Action.resetOutput();
		// reset the rewards of all actions back to 0
		Action.resetReward();


		// 11. Feed intake capacity (SV/cow/month)
		hmp.setCriterion(1);
		Action.getRewardFrom(15);
		Action.getOutputFrom(31);
		log = hmp.simulate(optObs);
		names.add("Feed intake capacity (SV/cow/month)");
		System.out.print("11. Feed intake capacity (SV/cow/month) = ");
		values.add((Float)log.getValueAt(log.getRowCount()-1, log.getColumnCount()-1));
		System.out.println((Float)log.getValueAt(log.getRowCount()-1, log.getColumnCount()-1));

		// remove the output
		Action.resetOutput();
		// reset the rewards of all actions back to 0
		Action.resetReward();





		// 12. Roughage intake (kg DM/cow/month)
		hmp.setCriterion(1);
		Action.getRewardFrom(16);
		Action.getOutputFrom(31);
		log = hmp.simulate(optObs);
		names.add("Roughage intake (kg DM/cow/month)");
		System.out.print("12. Roughage intake (kg DM/cow/month) = ");
		values.add((Float)log.getValueAt(log.getRowCount()-1, log.getColumnCount()-1));
		System.out.println((Float)log.getValueAt(log.getRowCount()-1, log.getColumnCount()-1));
		// remove the output
		Action.resetOutput();
		// reset the rewards of all actions back to 0
		Action.resetReward();


		// 13. Concentrate intake (kg DM/cow/month)
		hmp.setCriterion(1);
		Action.getRewardFrom(17);
		Action.getOutputFrom(31);
		log = hmp.simulate(optObs);
		names.add("Concentrate intake (kg DM/cow/month)");
		System.out.print("13. Concentrate intake (kg DM/cow/month) = ");
		values.add((Float)log.getValueAt(log.getRowCount()-1, log.getColumnCount()-1));
		System.out.println((Float)log.getValueAt(log.getRowCount()-1, log.getColumnCount()-1));
		// remove the output
		Action.resetOutput();
		// reset the rewards of all actions back to 0
		Action.resetReward();


		hmp.setCriterion(1);
		Action.getRewardFrom(2);
		Action.getOutputFrom(31);
		log = hmp.simulate(optObs);
		names.add("Milk revenue (\u20ac/cow/month)");
		System.out.print("14. Milk revenue (\u20ac/cow/month) = ");
		values.add((Float)log.getValueAt(log.getRowCount()-1, log.getColumnCount()-1));
		System.out.println((Float)log.getValueAt(log.getRowCount()-1, log.getColumnCount()-1));

		// remove the output
		Action.resetOutput();
		// reset the rewards of all actions back to 0
		Action.resetReward();


		hmp.setCriterion(1);
		Action.getRewardFrom(3);
		Action.getOutputFrom(31);
		log = hmp.simulate(optObs);
		names.add("Feed cost (\u20ac/cow/month)");
		System.out.print("15. Feed cost (\u20ac/cow/month) = ");
		values.add((Float)log.getValueAt(log.getRowCount()-1, log.getColumnCount()-1));
		System.out.println((Float)log.getValueAt(log.getRowCount()-1, log.getColumnCount()-1));

		// remove the output
		Action.resetOutput();
		// reset the rewards of all actions back to 0
		Action.resetReward();


		hmp.setCriterion(1);
		Action.getRewardFrom(5);
		Action.getOutputFrom(31);
		log = hmp.simulate(optObs);
		names.add("Average slaughter value (\u20ac/cow)");
		System.out.print("16. Average slaughter value (\u20ac/cow) = ");
		values.add((Float)log.getValueAt(log.getRowCount()-1, log.getColumnCount()-1));
		System.out.println((Float)log.getValueAt(log.getRowCount()-1, log.getColumnCount()-1));

		// remove the output
		Action.resetOutput();
		// reset the rewards of all actions back to 0
		Action.resetReward();

		hmp.setCriterion(1);
		Action.getRewardFrom(7);
		Action.getOutputFrom(18);
		log = hmp.simulate(optObs);
		names.add("Insemination cost (\u20ac/cow/year)");
		System.out.print("17. Insemination cost (\u20ac/cow/year) = ");
		// The simulated total is spread over the herd life and scaled to a year; 60 over a
		// 36-month herd life gives 60/36*12 = 20 per cow per year.
		values.add(((Float)log.getValueAt(log.getRowCount()-1, log.getColumnCount()-1)/values.get(0)) * 12.0f);
		System.out.println(((Float)log.getValueAt(log.getRowCount()-1, log.getColumnCount()-1)/values.get(0)) * 12.0f);

		// remove the output
		Action.resetOutput();
		// reset the rewards of all actions back to 0
		Action.resetReward();


		hmp.setCriterion(1);
		Action.getRewardFrom(0);
		Action.getOutputFrom(31);
		log = hmp.simulate(optObs);
		names.add("Net revenue - per cow (\u20ac/cow/month)");
		System.out.print("18. Net revenue - per cow (\u20ac/cow/month) = ");
		values.add((Float)log.getValueAt(log.getRowCount()-1, log.getColumnCount()-1));
		System.out.println((Float)log.getValueAt(log.getRowCount()-1, log.getColumnCount()-1));

		// remove the output
		Action.resetOutput();
		// reset the rewards of all actions back to 0
		Action.resetReward();

		names.add("Net revenue - per herd (\u20ac1000/75 cows/year)");
		System.out.print("19. Net revenue - per herd (\u20ac1000/75 cows/year) = ");
		// Per-cow monthly net revenue scaled to 75 cows over 12 months, in thousands; 100 per cow
		// per month gives 100*75*12/1000 = 90.
		values.add(values.get(17) * 75.0f*12.0f /1000.0f);
		System.out.println(values.get(18));

		names.add("Net revenue - per milk (\u20ac/100kg milk)");
		System.out.print("20. Net revenue - per milk (\u20ac/100kg milk) = ");
		// Net revenue per cow per month over milk per cow per month, per 100 kg; 100 and 650 kg
		// give 15.38. Zero milk yield gives a float Infinity or NaN.
		values.add(values.get(17) / values.get(6) * 100.0f);
		System.out.println(values.get(19));

		// Output the results to disk
		try{
      JFileChooser chooser = new JFileChooser(){
        public void approveSelection(){
          File file = getSelectedFile();
          // A ".csv" suffix is appended before the existence check, so the overwrite question
          // concerns the file that will actually be written.
          if ((!file.getName().endsWith(".csv")) && (!file.getName().endsWith(".csv")))
            setSelectedFile(new File(file.getAbsolutePath()+".csv"));
          file = getSelectedFile();
      
          if(file != null && file.exists()) {
            int answer = showSaveDisplayQuestion(this, file);
            // Only an explicit No keeps the chooser open. Yes, or closing the question dialog,
            // goes on to approve and overwrite.
            switch (answer) {
              case JOptionPane.NO_OPTION:
                return;
            }
          }  
          super.approveSelection();
        }
        
      };
      chooser.setAutoscrolls(true);

      ExampleFileFilter filter = new ExampleFileFilter();
      filter.addExtension("csv");
      filter.setDescription("Comma Separated Values");
      chooser.setFileFilter(filter);
      chooser.setDialogTitle("Save optimization and simulation results to disk");
      int returnVal = chooser.showSaveDialog(getFrame());
      if ( returnVal == JFileChooser.APPROVE_OPTION) {
        String filename = chooser.getSelectedFile().getAbsolutePath();
      	Outfile resultOut = new Outfile(filename);
        for (int i =0; i < names.size(); i++){
        	// Each line is the label, a comma and space, then the value. The rows come in the same
        	// order the figures were computed.
        	resultOut.print(names.get(i) + ", ");
        	resultOut.println("" + values.get(i));
        }
        resultOut.close();
      }      
    } catch (IOException e){
      e.printStackTrace();
    }
	}
  private int showSaveDisplayQuestion(JComponent comp, File file) {
    String message = "File " + file.getAbsolutePath() + " already exists. OK to overwrite?";
    
    return JOptionPane.showOptionDialog(comp, message, "Save Warning", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE, null, null, null);
  }

    float correctionFactorInvoluntaryCulling = 1.0f;

    public void setParameters(double[] params){
    	// Only the first element is used, and an empty array throws
    	// ArrayIndexOutOfBoundsException.
    	correctionFactorInvoluntaryCulling = (float)params[0];        
    }
    public void setParameters(String[] params){
        // Only the first element is used, and an empty array throws
        // ArrayIndexOutOfBoundsException.
        parameterFile = params[0];
    }
}
