/*
 * Builds a two-level hierarchical model of a cow's life. One founder stage holds five permanent
 * states. Each state owns a child process whose first stage is a single-state, single-action dummy
 * and whose next eight stages are lactation LIMIDs built by LactationAsLimid. build assembles this
 * tree into hmp, and getHierarchicModel runs build and returns the result, so every call
 * constructs a fresh model of 40 LIMIDs.
 */
package plugins.elva;

import dk.esthauge.limid.api.LimidDomain;
import dk.esthauge.limid.api.MLPException;
import dk.ku.life.iph.mlhmp.api.Action;
import dk.ku.life.iph.mlhmp.api.ArrayProbabilityProvider;
import dk.ku.life.iph.mlhmp.api.DummyProbabilityProvider;
import dk.ku.life.iph.mlhmp.api.Hierarchy;
import dk.ku.life.iph.mlhmp.api.LimidStage;
import dk.ku.life.iph.mlhmp.api.Process;
import dk.ku.life.iph.mlhmp.api.Stage;
import dk.ku.life.iph.mlhmp.api.State;
import dk.ku.life.iph.mlhmp.gui.MlhmpFrame;
import dk.ku.life.iph.mlhmp.plugins.ModelProvider;

public class DairyCowMastitisLimid extends ModelProvider {

    Hierarchy hmp;

    public DairyCowMastitisLimid(MlhmpFrame f) {
        super(f);
    }

    public DairyCowMastitisLimid() {
    }

    public void build() throws MLPException
    {
        int nPeriods = 8;
        int nPermanent = 5;

        String[] permanentStateLabels = new String[nPermanent];

        for (int i = 0; i < nPermanent; i++)
        {
            // Labels are centred on zero: with nPermanent 5 the offset is (5 - 1) / 2 = 2, so i =
            // 0 to 4 gives Permanent -2 to Permanent 2, and each LIMID name uses the same offset.
            permanentStateLabels[i] = "Permanent " + (i - (nPermanent - 1) / 2);
        }

        String dummyKeep = "Dummy keep";
        String dummy = "Dummy";

        Process f = new Process();
        Stage founderStage = new Stage(new State[0]);
        founderStage.setLabel("Life span of cow");
        f.insert(founderStage, 0);

        // One builder serves every state; each createLimid call returns a new LimidDomain with 19
        // months and 3 diseases.
        LactationAsLimid limid = new LactationAsLimid(19, 3);

        // for each state
        for (int i = 0; i < nPermanent; i++)
        {
            State cowPmyState = new State(new Action[0]);
            cowPmyState.setLabel(permanentStateLabels[i]);
            founderStage.insert(cowPmyState, founderStage.getChildCount());

            Action actionDummyKeep = new Action(new DummyProbabilityProvider());
            actionDummyKeep.setLabel(dummyKeep);
            cowPmyState.insert(actionDummyKeep, cowPmyState.getChildCount());

            Process keep = new Process();
            actionDummyKeep.insert(keep, 0);

            Action[] dummyActions = new Action[1];
            // The single dummy action reaches its single outcome with probability 1.
            dummyActions[0] = new Action(new ArrayProbabilityProvider(new float[]
                    {1.0f}));
            dummyActions[0].setLabel(dummy);

            State[] dummyStates = new State[1];
            dummyStates[0] = new State(dummyActions);
            dummyStates[0].setLabel(dummy);

            Stage dummyStage = new Stage(dummyStates);
            dummyStage.setLabel(dummy);
            // The dummy stage takes child position 0, so the lactations fill positions 1 to
            // nPeriods.
            keep.insert(dummyStage, 0);

            //insert all lactations
            for (int n = 0; n < nPeriods; n++)
            {
                System.out.println("i=" + i + ", n=" + (n + 1));
                LimidDomain lact = limid.createLimid("PMY = " + (i - (nPermanent - 1) / 2) + ", Lactation " + (n + 1));
                LimidStage lactation = new LimidStage(lact);
                keep.insert(lactation, n + 1);
            }
        }

        // Created only after the whole process tree is filled in.
        hmp = new Hierarchy(f, 1, getName(), 1.0f);
        // setName is called on the class rather than on hmp.
        Hierarchy.setName(0, "Reward");
        Hierarchy.setName(1, "Output");

        System.out.println("Total RAM (GB) allocated by the VM: " + (Runtime.getRuntime().totalMemory() / 1073741824.0f) + "\t" + "Not used from the allocated (GB): " + (Runtime.getRuntime().freeMemory() / 1073741824.0f));
    }

    public String getName()
    {
        return "Mastitis model with lactations as LIMIDs";
    }

    public Hierarchy getHierarchicModel()
    {
        try
        {
            // The model is rebuilt on every call. If build throws, the trace is printed and hmp is
            // returned as it stands, which is null when no build has finished.
            build();
        }
        catch (MLPException e)
        {
            e.printStackTrace();
        }
        return hmp;
    }
}
