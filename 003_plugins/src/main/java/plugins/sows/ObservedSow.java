/*
 * Turns one text line describing a sow into its litter history. From that history it derives two
 * estimates, before and after the latest litter, and their classes. After findState has placed the
 * sow in the model's hierarchy, it returns a table row. The constructor parses the line and then
 * estimates, so the other fields are ready only once it returns.
 */
package plugins.sows;

import dk.ku.life.iph.mlhmp.api.Hierarchy;
import dk.ku.life.iph.mlhmp.api.State;

import java.util.StringTokenizer;
import java.util.Vector;

public class ObservedSow {
    String ID;
    int [] litterSizes;
    String line;
    float Mhat;
    float MhatNew;
    int MhatClass;
    int MhatNewClass;
    int parity;
    State state;
    State mating;

    /** Creates a new instance of ObservedSow */
    public ObservedSow(String sowLine, ReducedLitterSizeModel litterSizeModel) {
        line=sowLine;
        readSow();
        setEstimate(litterSizeModel);
    }

    /**
     * Reads whitespace-separated tokens: an ID, then one litter size per parity, each capped at
     * 19. A non-integer token throws NumberFormatException. For example, "S7 11 22 0" gives sizes
     * [11,19,0] and parity 3, and the trailing zero then reduces this to [11,19] and parity 2.
     */
    public void readSow() {
        StringTokenizer st = new StringTokenizer (line);
        String token=st.nextToken();
        ID=token;
        parity=st.countTokens();
        litterSizes=new int [parity];
        for (int i=0; i<parity; i++) {
            token=st.nextToken();
            litterSizes[i]=new Integer(token).intValue();
            if (litterSizes[i]>19) litterSizes[i]=19;
        }
        // Only the last litter is checked, so a zero earlier in the list stays as a real litter of
        // size 0.
        if (parity>0 && litterSizes[parity-1]==0) {
            parity--;
            int [] ls=new int [parity];
            for (int i=0;i<parity;i++) ls[i]=litterSizes[i];
            litterSizes=ls;
        }
    }

    /**
     * Mhat folds updateM over every litter except the last, and MhatNew adds the last one on top.
     * With parity 0 the loop does not run, Mhat stays 0, and MhatNewClass keeps its earlier value.
     */
    public void setEstimate(ReducedLitterSizeModel litterSizeModel) {
            Mhat=0f;
            for (int i=0; i<litterSizes.length-1; i++) {
                Mhat=litterSizeModel.updateM(i+1, Mhat, litterSizes[i]);
            }
            if (parity>0)
            MhatNew=litterSizeModel.updateM(litterSizes.length,Mhat, litterSizes[litterSizes.length-1]);
            else MhatNew=0f;
            MhatClass=litterSizeModel.classifyM(Mhat,litterSizeModel.createClassDelimiters());
            if (parity>0)
            MhatNewClass=litterSizeModel.classifyM(MhatNew,litterSizeModel.createClassDelimiters());
    }

    /**
     * With, for example, a child count of 23: w=21 and k=10, and class 3 with last litter 12 gives
     * state 3*21+10=73 and child state 12*21+10=262.
     */
    public void findState(Hierarchy hierarchy) {
        // Parity 1 uses class 0. With parity 0, state and mating stay null. States are laid out as
        // class x (2k+1) + WSI class, and the gestation stage has 2k+3 states; the herd file has
        // no WSI, so a sow is read from WSI=0 (index k).
        int w = hierarchy.getLevels()[2].getProcesses()[0].stage(2).getChildCount() - 2, k = w / 2;
        if (parity>1)
            state=hierarchy.getLevels()[1].getProcesses()[0].stage(litterSizes.length).state(MhatClass*w+k).options(0).child().stage(3).state(litterSizes[litterSizes.length-1]*w+k);
        else if (parity==1)
            state=hierarchy.getLevels()[1].getProcesses()[0].stage(litterSizes.length).state(0).options(0).child().stage(3).state(litterSizes[litterSizes.length-1]*w+k);
        // The mating state sits one stage later than the sow's current stage and uses the class
        // that includes the latest litter.
        if (parity>1)
            mating=hierarchy.getLevels()[1].getProcesses()[0].stage(litterSizes.length+1).state(MhatNewClass*w+k).options(0).child().stage(1).state(0);
        else if (parity==1)
            mating=hierarchy.getLevels()[1].getProcesses()[0].stage(litterSizes.length+1).state(k).options(0).child().stage(1).state(0);
    }


    /**
     * Requires findState to have run with parity at least 1. With parity 0, litterSizes[parity-1],
     * state and mating would fail. The row holds seven values, and both classes are shifted down
     * by 10.
     */
    public Vector getRow() {
        Vector row = new Vector(3);
        row.addElement(ID);
        row.addElement(new Integer(parity));
        row.addElement(new Integer(MhatClass-10));
        row.addElement(new Integer(litterSizes[parity-1]));
        row.addElement(new Integer(MhatNewClass-10));
        row.addElement(new Float(state.options(0).result()-state.options(1).result()));
        row.addElement(new Integer(mating.action()+1));
        return row;
    }
}
