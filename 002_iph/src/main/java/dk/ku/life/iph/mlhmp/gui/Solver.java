/*
 * Runs one long hierarchy computation on a background thread and reports the result to the main
 * frame. The constructor fixes the hierarchy, the task number and the output widgets, and builds a
 * single optimization observer on those widgets. The simulation kind and original criterion
 * setters must be called before start for run to use them. run marks the frame as solving and
 * dispatches on the task to exact optimization, value iteration or one of two simulations. It then
 * hands the resulting log table to the matching finish method on the frame, prints the elapsed
 * time and re-enables cell editing.
 */
package dk.ku.life.iph.mlhmp.gui;

import dk.ku.life.iph.mlhmp.api.Hierarchy;
import dk.ku.life.iph.mlhmp.api.LogTable;

import java.util.Date;

import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.JTextArea;

/**
 * Solver class.
 */
public class Solver extends Thread{



    /** Hierarchy. */
    Hierarchy hmp;
    /** LogTable. */
    LogTable jta;
    /** Text Area. */
    JTextArea textArea1;
    /** Progress Bar. */
    JProgressBar jProgressBar1;
    /** Frame. */
    MlhmpFrame fram;
    /** Time. */
    Date time;
    /** Task. */
    int task;
    /** Kind of simulation. */
    int simulationKind = 1;
    /** Criterion. */
    int orgCrit = 1;

    /** Optimization observer. */
    MLHMPOptimizationObserver obs;

    /**
     * Constructs solver.
     * @param h hierarchy to solve
     * @param i task
     * @param ta text area
     * @param jpb progress bar
     * @param fr parent frame
     */
    public Solver(Hierarchy h, int i, JTextArea ta, JProgressBar jpb,
                  MlhmpFrame fr)
    {
        hmp = h;
        task = i;
        textArea1 = ta;
        jProgressBar1 = jpb;
        fram = fr;
        // The start time for the elapsed-time report is taken here, so the reported time also
        // counts any wait between construction and the call to start.
        time = new Date();
        // The observer is bound to the widgets given now; the later setters for text area and
        // progress bar replace only this class's fields, not the observer's targets.
        obs = new MLHMPOptimizationObserver(textArea1, jProgressBar1);
    }

    /**
     * Sets text area.
     * @param ta text area
     */
    public void setTextArea(JTextArea ta)
    {
        // Only the timing lines that run appends at the end go to the new area.
        textArea1 = ta;
    }

    /**
     * Sets progress bar.
     * @param jpb progress bar
     */
    public void setProgressBar(JProgressBar jpb)
    {
        jProgressBar1 = jpb;
    }

    /**
     * Sets task.
     * @param t task
     */
    public void setTask(int t)
    {
        task = t;
    }

    /**
     * Overrides superclass.
     */
    @Override
    public void run()
    {
        fram.setSolving();
        long ms1 = time.getTime();
        int it;
        switch(task)
         {
             case 0:
                 // A single stage in the first process of level 0 picks the policy iteration
                 // label, otherwise finite time value iteration; the same exactOptimization call
                 // runs in both cases.
                 if(hmp.getLevel(0).getProcess(0).stage().length == 1)
                     this.setName("Policy iteration");
                 else
                this.setName("Finite time value iteration");
                 jta = hmp.exactOptimization(0, 0.0f,obs);
                 fram.finishOptimization(jta);
                 break;
             case 1:
                 this.setName("Value iteration");
                 Integer[] iterations = new Integer[100];
                 for(int i=0;i<100;i++)
                     iterations[i] = new Integer(i+1);
                 // Offers the choices 1 to 100 with 50 preselected; cancelling returns null, so
                 // the iteration count stays at 50.
                 Object obt = JOptionPane.showInputDialog(fram,"Select number of iterations",
                                                   "Number of iterations to perform",-1, null, iterations, iterations[49]);
                 it = 50;
                 if(obt != null)
                     it = ((Integer) obt).intValue();
                 jta = hmp.valueIterationTable(0,it,0.0f,obs);
                 fram.finishValueIteration(jta);
                  break;
             case 2:
                 this.setName("Markov chain simulation");
                 jta = hmp.simulate(simulationKind,obs);
                 fram.finishSimulation(jta);
                 // After a kind 0 simulation the hierarchy criterion is reset to the value given
                 // to setOriginalCriterion, which defaults to 1.
                 if(simulationKind == 0)
                     hmp.setCriterion(orgCrit);
                 break;
             case 3:
                 this.setName("Value iteration: Finite time process");
                 jta=hmp.simulate(obs);
                 fram.finishSimulation(jta);
                 break;
         }
        time = new Date();
        long ms2 = time.getTime();
        // Only runs longer than 45 seconds get a pop-up; a task number outside 0 to 3 runs nothing
        // and is still timed and reported under the thread's default name.
        if(ms2-ms1 > 45000)
            JOptionPane.showMessageDialog(fram,(String) (this.getName()+" finished!"),
                                               "Task executed",JOptionPane.INFORMATION_MESSAGE);
        textArea1.append("-----------------------------------------\n");
        // Integer division reports whole seconds, e.g. 45999 ms prints as 45.
        textArea1.append("Time spent on "+this.getName()+": "+(ms2-ms1)/1000+" seconds."+'\n');
        textArea1.append("-----------------------------------------\n");
        textArea1.append("\n");
        textArea1.append("\n");
        fram.setCellEditing();

    }

    /**
     * Sets Simulation kind.
     * @param kind kind
     */
    public void setSimulationKind(int kind)
    {
        simulationKind = kind;
    }

    /**
     * Sets original criterion.
     * @param crit criterion
     */
    public void setOriginalCriterion(int crit)
    {
        orgCrit = crit;
    }
}
