/*
 * Builds a monthly dynamic LIMID for one lactation. For each of maxLength months it creates chance
 * nodes C, M, D, H and P, a decision node and a utility node, then links each month to the one
 * before. The first and last months are tied to input, output and future-value nodes, so the LIMID
 * can sit as a stage in a hierarchy. The constructor precomputes the node names for each month and
 * the shared state labels; createLimid can be called repeatedly and returns a separate LimidDomain
 * each time. maxLength must be at least 1, and diseaseCount at most 3, because dLabels holds four
 * labels.
 */
package plugins.elva;

import dk.esthauge.limid.api.DefaultProbabilityPotential;
import dk.esthauge.limid.api.LabeledDiscreteDecisionChanceNode;
import dk.esthauge.limid.api.LabeledLimidChanceNode;
import dk.esthauge.limid.api.LimidDomain;
import dk.esthauge.limid.api.MLPException;
import dk.esthauge.limid.api.NodeList;
import dk.esthauge.limid.api.TimeUtilityNode;
import dk.ku.life.iph.mlhmp.api.InputDecisionNode;
import dk.ku.life.iph.probabilities.EnumeratedProbabilityDistribution;
import dk.ku.life.iph.probabilities.NormalProbabilityDistribution;

import java.awt.Point;
import java.util.Date;

public class LactationAsLimid {

    String inputName;
    String outputName;
    String inputDecName;
    String dummy;

    String[] inputLabels;
    String futureName;

    /**
     * Node names for each month, indexed from 0, with length maxMonths set in the constructor.
     */
    String[] cNames;
    String[] mNames;
    String[] dNames;
    String[] hNames;
    String[] pNames;
    String[] decNames;
    String[] uNames;

    /**
     * State labels shared by every month; their lengths must cover the state counts used in
     * createLimid, which are 2, 5, 4, 9 and 3, with dLabels needing diseaseCount + 1 entries.
     */
    String[] cLabels;
    String[] mLabels;
    String[] dLabels;
    String[] hLabels;
    String[] pLabels;
    String[] decLabels;


    int maxLength;
    int diseaseCount;

    public LactationAsLimid(int maxMonths, int nDiseases)
    {
        maxLength = maxMonths;
        diseaseCount = nDiseases;
        inputName = "CO_I";
        outputName = "CO_O";
        inputDecName = "I";

        inputLabels = new String[]{"Alive", "Culled"};
        futureName = "Fut.";
        dummy = "Dummy";

        cNames = new String[maxMonths];
        mNames = new String[maxMonths];
        dNames = new String[maxMonths];
        hNames = new String[maxMonths];
        pNames = new String[maxMonths];
        decNames = new String[maxMonths];
        uNames = new String[maxMonths];

        for (int i = 0; i < maxMonths; i++)
        {
            cNames[i] = "C" + i;
            mNames[i] = "M" + i;
            dNames[i] = "D" + i;
            hNames[i] = "H" + i;
            pNames[i] = "P" + i;
            decNames[i] = "IR" + i;
            uNames[i] = "U" + i;
        }

        cLabels = new String[]{"Alive", "Culled"};
        mLabels = new String[]{"Milk = -2", "Milk = -1", "Milk = 0", "Milk = 1", "Milk = 2"};
        dLabels = new String[]{"Healthy", "Gram pos", "Gram neg", "Other bac."};
        hLabels = new String[]{"This month", "Previous month", "Two months ago", "More than 2"};
        pLabels = new String[]{"Open", "Pregnant 12", "Pregnant 13", "Pregnant 14", "Pregnant 15", "Pregnant 16", "Pregnant 17", "Pregnant 18", "Pregnant 19"};
        decLabels = new String[]{"Keep", "Inseminate", "Replace"};
    }

    public LimidDomain createLimid(String name) throws MLPException
    {
        LimidDomain model = new LimidDomain(name);
        // This is the decision ordering handed to the domain at the end. Every insert goes to the
        // front, so the finished list runs from dec[maxLength - 1] down to dec[0] and ends with
        // inputDec.
        NodeList ordering = new NodeList();

        LabeledLimidChanceNode[] C = new LabeledLimidChanceNode[maxLength];
        LabeledLimidChanceNode[] M = new LabeledLimidChanceNode[maxLength];
        LabeledLimidChanceNode[] D = new LabeledLimidChanceNode[maxLength];
        LabeledLimidChanceNode[] H = new LabeledLimidChanceNode[maxLength];
        LabeledLimidChanceNode[] P = new LabeledLimidChanceNode[maxLength];
        LabeledDiscreteDecisionChanceNode[] dec = new LabeledDiscreteDecisionChanceNode[maxLength];
        TimeUtilityNode[] u = new TimeUtilityNode[maxLength];

        // The input node carries Alive or Culled from the previous stage; only C[0] and D[0]
        // depend on it.
        LabeledLimidChanceNode history = new LabeledLimidChanceNode(model);

        history.setLabel(inputName);
        history.setNumberOfStates(2);

        for (int i = 0; i < 2; i++)
        {
            history.setStateLabel(i, inputLabels[i]);
        }

        history.setPosition(new Point(10, 10));

        // The input decision has a single Dummy state, depends on the input node, and is
        // registered below as the domain's input decision.
        InputDecisionNode inputDec = new InputDecisionNode(model);
        inputDec.setLabel(inputDecName);
        inputDec.setPosition(new Point(10, 110));

        inputDec.addParent(history);

        inputDec.setNumberOfStates(1);
        inputDec.setStateLabel(0, dummy);

        ordering.add(0, inputDec);

        // The output node reports Alive or Culled to the next stage; its parents are set after the
        // loop, from the last month's D and C.
        LabeledLimidChanceNode newHistory = new LabeledLimidChanceNode(model);

        newHistory.setLabel(outputName);
        newHistory.setNumberOfStates(2);

        for (int i = 0; i < 2; i++)
        {
            newHistory.setStateLabel(i, inputLabels[i]);
        }

        // Placed one column past the last month, since month i sits at x = 110 + 200 * i; with 19
        // months the output lands at x = 3910.
        newHistory.setPosition(new Point(110 + 200 * maxLength, 10));

        // The future utility depends on the last C and on newHistory.
        TimeUtilityNode future = new TimeUtilityNode(model);
        future.setLabel(futureName);
        future.setPosition(new Point(110 + 200 * maxLength, 110));

        // used to keep track of which commands take up the most time.
        long time1 = new Date().getTime();
        long time2 = new Date().getTime();

        for (int i = 0; i < maxLength; i++)
        {

            // Each month forms a column: chance nodes sit at y 110 to 510 in steps of 100, and the
            // decision and utility are shifted 80 px right at y 360 and 460.
            C[i] = new LabeledLimidChanceNode(model);
            C[i].setLabel(cNames[i]);
            C[i].setNumberOfStates(2);

            for (int j = 0; j < 2; j++)
            {
                C[i].setStateLabel(j, cLabels[j]);
            }

            C[i].setPosition(new Point(110 + 200 * i, 110));

            time2 = new Date().getTime();
            long dif = time2 - time1;
            time1 = time2;

            M[i] = new LabeledLimidChanceNode(model);
            M[i].setLabel(mNames[i]);
            M[i].setNumberOfStates(5);

            for (int j = 0; j < 5; j++)
            {
                M[i].setStateLabel(j, mLabels[j]);
            }

            M[i].setPosition(new Point(110 + 200 * i, 210));

            time2 = new Date().getTime();
            dif = time2 - time1;
            time1 = time2;

            D[i] = new LabeledLimidChanceNode(model);
            D[i].setLabel(dNames[i]);
            // The state count grows with diseaseCount, one healthy state plus one per disease, so
            // 3 diseases give 4 states.
            D[i].setNumberOfStates(diseaseCount + 1);

            for (int j = 0; j < diseaseCount + 1; j++)
            {
                D[i].setStateLabel(j, dLabels[j]);
            }

            D[i].setPosition(new Point(110 + 200 * i, 310));

            time2 = new Date().getTime();
            dif = time2 - time1;
            time1 = time2;


            H[i] = new LabeledLimidChanceNode(model);
            H[i].setLabel(hNames[i]);
            H[i].setNumberOfStates(4);


            for (int j = 0; j < 4; j++)
            {
                H[i].setStateLabel(j, hLabels[j]);
            }

            H[i].setPosition(new Point(110 + 200 * i, 410));

            time2 = new Date().getTime();
            dif = time2 - time1;
            time1 = time2;

            P[i] = new LabeledLimidChanceNode(model);
            P[i].setLabel(pNames[i]);
            P[i].setNumberOfStates(9);

            for (int j = 0; j < 9; j++)
            {
                P[i].setStateLabel(j, pLabels[j]);
            }

            P[i].setPosition(new Point(110 + 200 * i, 510));

            time2 = new Date().getTime();
            dif = time2 - time1;
            time1 = time2;

            dec[i] = new LabeledDiscreteDecisionChanceNode(model);
            dec[i].setLabel(decNames[i]);
            dec[i].setNumberOfStates(3);

            for (int j = 0; j < 3; j++)
            {
                dec[i].setStateLabel(j, decLabels[j]);
            }

            dec[i].setPosition(new Point(190 + 200 * i, 360));

            // Each decision is prepended, so later months come earlier in the ordering.
            ordering.add(0, dec[i]);

            time2 = new Date().getTime();
            dif = time2 - time1;
            time1 = time2;

            // The decision depends on all five chance nodes of its own month.
            dec[i].unsafeAddParent(C[i]);
            dec[i].unsafeAddParent(M[i]);
            dec[i].unsafeAddParent(D[i]);
            dec[i].unsafeAddParent(H[i]);
            dec[i].unsafeAddParent(P[i]);

            time2 = new Date().getTime();
            dif = time2 - time1;
            time1 = time2;


            // The monthly utility depends on the same five chance nodes and on this month's
            // decision.
            u[i] = new TimeUtilityNode(model);
            u[i].setLabel(uNames[i]);
            u[i].setPosition(new Point(190 + 200 * i, 460));

            u[i].unsafeAddParent(C[i]);
            u[i].unsafeAddParent(M[i]);
            u[i].unsafeAddParent(D[i]);
            u[i].unsafeAddParent(H[i]);
            u[i].unsafeAddParent(P[i]);
            u[i].unsafeAddParent(dec[i]);

            time2 = new Date().getTime();
            dif = time2 - time1;
            time1 = time2;

            // Month 0 gets no arcs from an earlier month; after the loop, only C[0] and D[0] are
            // linked, to history.
            if (i > 0)
            {
                // C depends on the previous month's C, D, H and decision.
                C[i].unsafeAddParent(C[i - 1]);
                C[i].unsafeAddParent(D[i - 1]);
                C[i].unsafeAddParent(H[i - 1]);
                C[i].unsafeAddParent(dec[i - 1]);
                M[i].unsafeAddParent(M[i - 1]);

                // The table is read only after the arc from M[i-1] exists, and j runs over that
                // parent's 5 states. Each row is an EnumeratedProbabilityDistribution over 5
                // states, built from a NormalProbabilityDistribution with arguments j, 1.0 and 5.
                DefaultProbabilityPotential table = (DefaultProbabilityPotential) M[i].getTable();
                for (int j = 0; j < 5; j++)
                {
                    table.setProbabilityProvider(j, new EnumeratedProbabilityDistribution(new NormalProbabilityDistribution(j, 1.0f, 5), 5));
                }

                D[i].unsafeAddParent(D[i - 1]);
                H[i].unsafeAddParent(H[i - 1]);
                H[i].unsafeAddParent(D[i - 1]);
                // H also depends on this month's D, which the loop has already created earlier in
                // the same iteration.
                H[i].unsafeAddParent(D[i]);
                // P depends on the previous month's P, D, H and decision.
                P[i].unsafeAddParent(P[i - 1]);
                P[i].unsafeAddParent(D[i - 1]);
                P[i].unsafeAddParent(H[i - 1]);
                P[i].unsafeAddParent(dec[i - 1]);

                time2 = new Date().getTime();
                dif = time2 - time1;
                time1 = time2;

            }
            time2 = new Date().getTime();
            dif = time2 - time1;
            time1 = time2;
        }

        // Only the first month depends on the incoming stage's node.
        D[0].unsafeAddParent(history);
        C[0].unsafeAddParent(history);

        // Indexing with maxLength - 1 needs at least one month; with maxLength 0 this throws.
        newHistory.unsafeAddParent(D[maxLength - 1]);
        newHistory.unsafeAddParent(C[maxLength - 1]);

        future.unsafeAddParent(C[maxLength - 1]);
        future.unsafeAddParent(newHistory);

        // Boundary nodes, the input decision and the decision ordering are declared only after
        // every node and arc exists.
        model.setInputOutputNodes(history, newHistory);
        model.setInputDecision(inputDec);
        model.unsafeDeclareSoluble(ordering);

        return model;
    }
}
