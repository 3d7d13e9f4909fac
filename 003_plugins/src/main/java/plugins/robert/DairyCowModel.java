/*
 * Builds a four-level hierarchical Markov decision model of a dairy cow's life, then optimises and
 * simulates it. build fills 31 parameter objects from a file or an editor dialog and feeds them to
 * a BioEconomicModule. It then nests lactations under one founder stage, months under each
 * calving-interval block of a lactation, and pregnancy runs under months 3 to 10. Each nested
 * process is built by a NaturalMotherAction and reused by SharingActions that enter it at their
 * own state. installMenu uses the hmp left by the last build for one optimisation and sixteen
 * simulations, saved to a CSV file.
 */
package plugins.robert;

import UserInterface.VisibleObject;
import UserInterface.VisibleObjectCollectionEditor;

import cern.jet.stat.Probability;

import dk.ku.life.iph.mlhmp.api.Action;
import dk.ku.life.iph.mlhmp.api.ArrayProbabilityProvider;
import dk.ku.life.iph.mlhmp.api.DeterministicProbabilityProvider;
import dk.ku.life.iph.mlhmp.api.DummyOptimizationObserver;
import dk.ku.life.iph.mlhmp.api.DummyProbabilityProvider;
import dk.ku.life.iph.mlhmp.api.Hierarchy;
import dk.ku.life.iph.mlhmp.api.Level;
import dk.ku.life.iph.mlhmp.api.LogTable;
import dk.ku.life.iph.mlhmp.api.NaturalMotherAction;
import dk.ku.life.iph.mlhmp.api.OptimizationObserver;
import dk.ku.life.iph.mlhmp.api.SharingAction;
import dk.ku.life.iph.mlhmp.api.SparseProbabilityProvider;
import dk.ku.life.iph.mlhmp.api.Stage;
import dk.ku.life.iph.mlhmp.api.State;
import dk.ku.life.iph.mlhmp.gui.MlhmpFrame;
import dk.ku.life.iph.mlhmp.gui.Outfile;
import dk.ku.life.iph.mlhmp.plugins.ModelProvider;

import java.io.IOException;
import java.util.ArrayList;
import java.util.StringTokenizer;

import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.tree.TreeNode;

// Dairy Cow Modelling Project
public class DairyCowModel extends ModelProvider
{
  // Problem variables
  Hierarchy hmp;
  /**
   * Path of a parameter file. While it is empty, build opens the editor dialog and drives the
   * progress bar and message label. Once setParameters(String[]) stores a non-empty path, build
   * loads the values from that file instead and leaves both untouched.
   */
  String parameterFile = "";
  /**
   * Multiplier handed to the bio-economic module just before the life cycle is built. It starts at
   * 1, and only a call to setParameters(double[]) made before build changes the model that build
   * produces.
   */
  float correctionFactorInvoluntaryCulling = 1f;

  /**
   * Both constructors only hand over to ModelProvider and build nothing, so hmp stays null until
   * build has run.
   */
  public DairyCowModel(MlhmpFrame mf)
  {
    super(mf);
  }

  public DairyCowModel()
  {
    super();
  }
  
  
  /**
   * Decodes the temporary (X) class, counted from 1, from a state index. In level-2 months 3 to 10
   * each A/X pair holds a pregnant and an open state, so the index is first reduced modulo 2 *
   * XClassCount and then halved. For example, XClassCount 3, month 5 and state 7 give 7 % 6 = 1,
   * then 1 / 2 = 0, so X = 1. Indices past the A/X block, such as diseased or after-calving
   * states, still return a number.
   */
  public int getXClass(int level, int stage, int state, int XClassCount)
  {
    int index = 0;
    if (level == 2)
    {
	// The calving month has no X variation, so every state gets the middle class: XClassCount 5
	// gives 5 / 2 + 1 = 3, and XClassCount 4 also gives 3. The factor 2 in the branch for months 3
	// to 10 matches the two pregnancy statuses per A/X pair used in the state layouts of build.
	if (stage == 1) index = XClassCount / 2 + 1; // Middle X class in the calving month
	else if (stage == 2) index = (state % XClassCount) + 1;
	else if (stage >= 3 && stage <= 10) index = (state % (XClassCount * 2)) / 2 + 1; // States are split into pregnant and open
	else index = (state % XClassCount) + 1;
    }
    else index = (state % XClassCount) + 1; // Any level other than 2, i.e. level 3
    return index;
  }
  
  /**
   * Counterpart of getXClass: returns the breeding-value (A) class, counted from 1, by dividing
   * the state index by the width of one A block. With XClassCount 3 in month 5, state 7 lies in
   * block 7 / 6 = 1, so A = 2. In month 2 and in months 11 and later the block is just XClassCount
   * wide, so state 7 gives 7 / 3 + 1 = 3.
   */
  public int getAClass(int level, int stage, int state, int XClassCount)
  {
    int index = 0;
    if (level == 2)
    {
	// Month 1 has one state per A class and no X split, so the class is the index plus one.
	if (stage == 1) index = state + 1; // Calving month: one state per A class
	else if (stage == 2) index = (state / XClassCount) + 1;
	else if (stage >= 3 && stage <= 10) index = (state / (XClassCount * 2)) + 1; // States are split into pregnant and open
	else index = (state / XClassCount) + 1;
    }
    else index = (state / XClassCount) + 1; // Any level other than 2, i.e. level 3
    return index;
  }
  
  /**
   * Returns the open months counted so far for the state being built. In a pregnancy run (level 3)
   * placed in lactation month n, conception happened one month earlier, giving n - 1. At level 2
   * the month number is used with a floor of 2: months 1 and 2 both give 2, and month 12 gives 12.
   */
  public int getPresentMonthsOpen(int level, int child2Stage)
  {
    int index = 0;
    if (level == 3) index = child2Stage - 1;
    else if (child2Stage > 9) index = child2Stage;
    else if (child2Stage < 2) index = 2;
    else index = child2Stage;
    return index;
  }

  /**
   * Returns the previous open period, in months, by finding which calving-interval block of the
   * lactation's states the cow sits in. Each block holds child1AClassCount states, and block i
   * stands for i + 2 months, matching the 'Pmo' labels. With 5 A classes, state 12 lies in block 2
   * and yields 4.
   */
  public int getPreviousMonthsOpen(int child1Stage, int child1State, int child1AClassCount)
  {
    int index = 0;
    // The first lactation has no preceding calving interval and is treated as if that interval had
    // 3 open months.
    if (child1Stage == 1) index = 3;
    else index = (int) (child1State / child1AClassCount) + 2;
    return index;
  }

  /**
   * The parity equals the lactation stage number, because lactation stages are numbered from 1 and
   * stage 0 is a dummy entry stage.
   */
  public int getParity(int child1Stage)
  {
    int index = child1Stage; // Stage n = parity n
    return index;
  }

  /**
   * Returns the lactation month the state stands for. For a month state, the month number is used.
   * Inside a pregnancy run placed in month n, pregnancy month m counts as lactation month n - 1 +
   * m; for example, month 5 with pregnancy month 3 gives 7.
   */
  public int getLactationStage(int level, int child2Stage, int child3Stage)
  {
    int index;
    if (level == 2) index = child2Stage;
    else index = child2Stage - 1 + child3Stage; // child2Stage - 1 means pregnancy month
    return index;
  }

  /**
   * Builds hmp from scratch: it reads the parameters, registers the attribute names, nests
   * lactation, month and pregnancy processes under one founder stage, and compiles the Hierarchy.
   * Each call creates new parameter objects and, in interactive mode, shows the editor again.
   * Nested stages are built from last to first, because the final and terminating transitions of a
   * stage use the state count of the following stage, which must already exist.
   */
  public void build()
  {
    // Show a progress bar and set it to zero
    if (parameterFile.length() == 0)
    {
      // Resets the bar before the long build, and repaints the container two levels up so that the
      // cleared bar is drawn; none of this runs when a parameter file is used.
      getProgressBar().setMaximum(100);
      getProgressBar().setValue(0);
      getProgressBar().getParent().getParent().repaint();
    }

    // Instantiate variable collections
    InitializeStatesAndStages isas = new InitializeStatesAndStages(getFrame(), 500);
    MilkYieldAgeFactors myaf = new MilkYieldAgeFactors(getFrame(), 500);
    MilkYieldLactationCurve mylc = new MilkYieldLactationCurve(getFrame(), 500);
    MilkYieldPreviousDaysOpenAdjustmentFactors mypdoaf = new MilkYieldPreviousDaysOpenAdjustmentFactors(getFrame(), 500);
    MilkYieldSSMPermanentEffect mype = new MilkYieldSSMPermanentEffect(getFrame(), 500);
    MilkYieldSSMTemporaryEffect myte = new MilkYieldSSMTemporaryEffect(getFrame(), 500);
    MilkYieldSSMAutocorrelationAndPrecision myap = new MilkYieldSSMAutocorrelationAndPrecision(getFrame(), 500);
    FatPercentageAgeFactors fpaf = new FatPercentageAgeFactors(getFrame(), 500);
    FatPercentageLactationStageFactors fplsf = new FatPercentageLactationStageFactors(getFrame(), 500);
    ProteinPercentageAgeFactors ppaf = new ProteinPercentageAgeFactors(getFrame(), 500);
    ProteinPercentageLactationStageFactors pplsf = new ProteinPercentageLactationStageFactors(getFrame(), 500);
    FeedIntakeLiveWeightCurve filwc = new FeedIntakeLiveWeightCurve(getFrame(), 500);
    FeedIntakeFatAndProteinCorrectedMilk fifapcm = new FeedIntakeFatAndProteinCorrectedMilk(getFrame(), 500);
    FeedIntakeEnergyMaintenanceAndMilk fiemam = new FeedIntakeEnergyMaintenanceAndMilk(getFrame(), 500);
    FeedIntakeEnergyMobilizationAndGrowth fiemag = new FeedIntakeEnergyMobilizationAndGrowth(getFrame(), 500);
    FeedIntakeEnergyPregnancy fiep = new FeedIntakeEnergyPregnancy(getFrame(), 500);
    FeedIntakeCapacity fic = new FeedIntakeCapacity(getFrame(), 500);
    FeedIntakeFeedStuffComposition fifsc = new FeedIntakeFeedStuffComposition(getFrame(), 500);
    FeedIntakeFeedStuffProperties fifsp = new FeedIntakeFeedStuffProperties(getFrame(), 500);
    NewbornCalf nbc = new NewbornCalf(getFrame(), 500);
    SlaughteredCowVoluntary scv = new SlaughteredCowVoluntary(getFrame(), 500);
    Prices prices = new Prices(getFrame(), 500);
    InvoluntaryCullingPercentagesPerParity icpp = new InvoluntaryCullingPercentagesPerParity(getFrame(), 500);
    InvoluntaryCullingPercenatgesWithinParity icpwp = new InvoluntaryCullingPercenatgesWithinParity(getFrame(), 500);
    InvoluntaryCullingMilkLossPerParity icmlpp = new InvoluntaryCullingMilkLossPerParity(getFrame(), 500);
    InvoluntaryCullingMilkLossWithinParity icmlwp = new InvoluntaryCullingMilkLossWithinParity(getFrame(), 500);
    InvoluntaryCullingOtherCosts icoc = new InvoluntaryCullingOtherCosts(getFrame(), 500);
    InseminationDistributionFirstInseminations idfi = new InseminationDistributionFirstInseminations(getFrame(), 500);
    InseminationConceptionRatePerParity icrpp = new InseminationConceptionRatePerParity(getFrame(), 500);
    InseminationConceptionRateWithinParity icrwp = new InseminationConceptionRateWithinParity(getFrame(), 500);
    InseminationOtherInputs ioi = new InseminationOtherInputs(getFrame(), 500);

    // Combine them in a visible object array
    VisibleObject[] vo = new VisibleObject[31];
    // The 31 slots take exactly the 31 objects created above. The editor receives these same
    // instances and the bio-economic module is later built from them, so whatever the file or the
    // user puts into them is what the model computes with.
    vo[0] = isas;
    vo[1] = myaf;
    vo[2] = mylc;
    vo[3] = mypdoaf;
    vo[4] = mype;
    vo[5] = myte;
    vo[6] = myap;
    vo[7] = fpaf;
    vo[8] = fplsf;
    vo[9] = ppaf;
    vo[10] = pplsf;
    vo[11] = filwc;
    vo[12] = fifapcm;
    vo[13] = fiemam;
    vo[14] = fiemag;
    vo[15] = fiep;
    vo[16] = fic;
    vo[17] = fifsc;
    vo[18] = fifsp;
    vo[19] = nbc;
    vo[20] = scv;
    vo[21] = prices;
    vo[22] = icpp;
    vo[23] = icpwp;
    vo[24] = icmlpp;
    vo[25] = icmlwp;
    vo[26] = icoc;
    vo[27] = idfi;
    vo[28] = icrpp;
    vo[29] = icrwp;
    vo[30] = ioi;

    // Show them in a visible object collection editor
    VisibleObjectCollectionEditor voce = new VisibleObjectCollectionEditor(getFrame(), "Edit model properties", true, vo, 600);

    // A non-empty parameter file replaces the dialog, so the model can be built with no user
    // interaction; the progress bar and message label are also skipped in that mode.
    if (parameterFile.length() > 0) // load parameters from file if so desired
    {
      voce.loadFromFile(parameterFile);
    }
    else // else let the user edit them manually
    {
      // The user edits the same objects that the bio-economic module below is constructed from.
      voce.setVisible(true);
    }

    // Build a bio-economic module that 
    // uses the info entered by the user
    BioEconomicModule bem = new BioEconomicModule(
            isas,
            myaf,
            mylc,
            mypdoaf,
            fpaf,
            fplsf,
            ppaf,
            pplsf,
            mype,
            myte,
            myap,
            filwc,
            fifapcm,
            fiemam,
            fiemag,
            fiep,
            fic,
            fifsc,
            fifsp,
            nbc,
            scv,
            prices,
            icpp,
            icpwp,
            icmlpp,
            icmlwp,
            icoc,
            idfi,
            icrpp,
            icrwp,
            ioi);

    // Tuning parameter
    bem.setInvoluntaryCullingCorrectionFactor(correctionFactorInvoluntaryCulling);

    // ************************************
    //         Set up life cycle
    // ************************************
    System.out.println(" ");

    // Number of lactation stages. In the last one, n1 == lactationCount, every exit from the cow's
    // life cycle leads back to the founder states instead of to a following lactation.
    int lactationCount = isas.getLactationCount();
    isas.getLactationLength();
    // Number of lactation months, that is, the stages of each monthly process. The final pregnancy
    // month indexes month n2 + 1 for n2 up to 10, so at least 11 months are needed. Open cows
    // leave the lactation at the last of these months.
    int monthCountOpen = isas.getLactationLengthOpen();
    // Number of stages of each pregnancy run. Transitions treat the two months before the last one
    // and the last month itself differently from the others.
    int pregnantMonthCount = isas.getPregnancyDuration();

    // State classes at the founder and in child 1 (lactations)
    int founderStateCount = isas.getBreedingValueClassesFounder();
    // Lactations from the second onward hold A classes times calving-interval blocks, plus the
    // culled, diseased and infertile statuses. For example, 5 A classes and 8 intervals give 40 +
    // 3 = 43 states. The first lactation uses only the A classes.
    int child1BreedingValueCount = isas.getBreedingValueClassesChild1();
    int child1CalvingIntervalCount = isas.getOpenPeriodCountChild1();
    int child1CulledStatusCount = isas.getCulledStatusCountChild1();
    int child1DiseasedStatusCount = isas.getDiseasedStatusCountChild1();
    int child1InfertileStatusCount = isas.getInfertileStatusCountChild1();

    // State classes in child 2 (months of a lactation)
    int child2BreedingValueBeforeCalvingCount = isas.getBreedingValueClassesBeforeCalvingChild2();
    // Month states combine A classes and X classes, split into pregnant and open states in months
    // 3 to 10. They are followed by the diseased, after-calving and replaced states, in the
    // layouts built below.
    int child2TemporaryValueBeforeCalvingCount = isas.getTemporaryValueClassesBeforeCalvingChild2();
    int child2PregnancyStatusCount = isas.getPregnancyStatusCountChild2();
    int child2BreedingValueAfterCalvingCount = isas.getBreedingValueClassesAfterCalvingChild2();
    int child2InvoluntarilyReplacedCount = isas.getInvoluntaryReplacedStatusCountChild2();
    int child2CulledStatusCount = isas.getCulledStatusCountChild2();

    // State classes in child 3 (pregnancy months)
    int child3BreedingValueWhilePregnant = isas.getBreedingValueClassesDuringPregnancyChild3();
    // Each pregnancy month has A times X states, plus one trailing diseased state.
    int child3TemporaryValueWhilePregnant = isas.getTemporaryValueClassesDuringPregnancyChild3();
    int child3InvoluntarilyReplacedCountWhilePregnant = isas.getInvoluntaryReplacedStatusCountChild3();

    // Founder state labels
    String[] founderStateLabels = new String[founderStateCount];
    // Founder state i carries class A = i + 1. Each founder state later enters the first lactation
    // at index i, which is that same class.
    for (int i = 0; i < founderStateCount; i++)
      founderStateLabels[i] = "A = " + (i + 1);

    // Child 1 state labels without calving interval
    String[] child1OnlyBreedingValues = new String[child1BreedingValueCount];
    for (int i = 0; i < child1BreedingValueCount; i++)
      child1OnlyBreedingValues[i] = "A = " + (i + 1);

    // Child 1 state labels with calving interval
    String[] child1WithCalvingIntervals = new String[child1BreedingValueCount * child1CalvingIntervalCount + child1CulledStatusCount + child1DiseasedStatusCount + child1InfertileStatusCount];
    // Calving-interval block i and A class j go to index i * A + j with Pmo i + 2, the encoding
    // that getPreviousMonthsOpen decodes. With 5 A classes, index 11 is 'A = 2, Pmo 4'.
    int c = 0;
    for (int i = 0; i < child1CalvingIntervalCount; i++)
    {
      for (int j = 0; j < child1BreedingValueCount; j++)
      {
        c = child1BreedingValueCount * i + j;
        child1WithCalvingIntervals[c] = "A = " + (j + 1) + ", Pmo " + (i + 2);
      }
    }

    // Infertile, diseased or replaced
    child1WithCalvingIntervals[child1BreedingValueCount * child1CalvingIntervalCount + child1CulledStatusCount + child1DiseasedStatusCount + child1InfertileStatusCount - 3] = "Infertile";
    // The three status labels fill the last three positions. They cover all status states only
    // when the culled, diseased and infertile counts add up to three. With 43 states they are 40
    // Infertile, 41 Diseased and 42 Replaced, the slots that later transitions address as count -
    // 3, count - 2 and count - 1.
    child1WithCalvingIntervals[child1BreedingValueCount * child1CalvingIntervalCount + child1CulledStatusCount + child1DiseasedStatusCount + child1InfertileStatusCount - 2] = "Diseased";
    child1WithCalvingIntervals[child1BreedingValueCount * child1CalvingIntervalCount + child1CulledStatusCount + child1DiseasedStatusCount + child1InfertileStatusCount - 1] = "Replaced";

    // Child 2 stage 1 state labels
    String[] child2Stage1 = new String[child2BreedingValueBeforeCalvingCount];
    // Calving month: one label per A class, with the fixed middle X class, mirroring getXClass for
    // month 1.
    for (int i = 0; i < child2BreedingValueBeforeCalvingCount; i++)
      child2Stage1[i] = "A = " + (i + 1) + ", X = " + (child2TemporaryValueBeforeCalvingCount / 2 + 1);

    // Child 2 stage 2 state labels
    String[] child2Stage2 = new String[child2BreedingValueBeforeCalvingCount * child2TemporaryValueBeforeCalvingCount + child2InvoluntarilyReplacedCount];
    // Month 2 layout: the A/X pair for A index i and X index j sits at X * i + j, followed by the
    // single diseased state at the end.
    int x = 0;
    for (int i = 0; i < child2BreedingValueBeforeCalvingCount; i++)
    {
      for (int j = 0; j < child2TemporaryValueBeforeCalvingCount; j++)
      {
        x = child2TemporaryValueBeforeCalvingCount * i + j;
        child2Stage2[x] = "A = " + (i + 1) + ", X = " + (j + 1);
      }
    }

    // Diseased
    child2Stage2[child2BreedingValueBeforeCalvingCount * child2TemporaryValueBeforeCalvingCount + child2InvoluntarilyReplacedCount - 1] = "Diseased";

    // Child 2 stage 3 state labels
    String[] child2Stage3 = new String[child2BreedingValueBeforeCalvingCount * child2TemporaryValueBeforeCalvingCount * child2PregnancyStatusCount + child2InvoluntarilyReplacedCount];
    int e = 0;
    for (int i = 0; i < child2BreedingValueBeforeCalvingCount; i++)
    {
      for (int j = 0; j < child2TemporaryValueBeforeCalvingCount; j++)
      {
        for (int k = 0; k < child2PregnancyStatusCount; k++)
        {
          // Month 3 layout: each A/X pair takes P consecutive indices, P * X * i + P * j + k,
          // followed by the diseased state. For example, X = 3, i = 1, j = 0, k = 1 gives 7, which
          // is 'A = 2, X = 1, Open'.
          e = child2PregnancyStatusCount * child2TemporaryValueBeforeCalvingCount * i + child2PregnancyStatusCount * j + k;
          // With P equal to 2, the part P * X * i + P * j is always even, so the parity of e
          // equals k: k = 0 is labelled pregnant and k = 1 open.
          if (e != 0 && e % 2 != 0)
            child2Stage3[e] = "A = " + (i + 1) + ", X = " + (j + 1) + ", Open";
          else
            child2Stage3[e] = "A = " + (i + 1) + ", X = " + (j + 1) + ", Pregnant";
        }
      }
    }

    // Diseased
    child2Stage3[child2BreedingValueBeforeCalvingCount * child2TemporaryValueBeforeCalvingCount * child2PregnancyStatusCount + child2InvoluntarilyReplacedCount - 1] = "Diseased";

    // Child 2 stage 4 to 10 state labels
    String[] child2Stage4To10 = new String[child2BreedingValueBeforeCalvingCount * child2TemporaryValueBeforeCalvingCount * child2PregnancyStatusCount + child2InvoluntarilyReplacedCount + child2BreedingValueAfterCalvingCount + child2CulledStatusCount];
    // Months 4 to 10 add one after-calving state per A class and a replaced state after the
    // pregnant/open pairs. With A = 5, X = 3, P = 2 and one state per status, there are 37 states:
    // pairs at 0-29, after-calving at 30-34, Diseased at 35 and Replaced at 36.
    int f = 0;
    for (int i = 0; i < child2BreedingValueBeforeCalvingCount; i++)
    {
      for (int j = 0; j < child2TemporaryValueBeforeCalvingCount; j++)
      {
        for (int k = 0; k < child2PregnancyStatusCount; k++)
        {
          f = child2PregnancyStatusCount * child2TemporaryValueBeforeCalvingCount * i + child2PregnancyStatusCount * j + k;
          if (f != 0 && f % 2 != 0)
            child2Stage4To10[f] = "A = " + (i + 1) + ", X = " + (j + 1) + ", Open";
          else
            child2Stage4To10[f] = "A = " + (i + 1) + ", X = " + (j + 1) + ", Pregnant";
        }
      }
    }

    // Fills from the end: i = 0 writes 'After calving A = 5' at total - 3, and i = 4 writes 'A =
    // 1' at total - 7. In the 37-state layout, A class r therefore sits at index 29 + r.
    for (int i = 0; i < child2BreedingValueAfterCalvingCount; i++)
      child2Stage4To10[child2BreedingValueBeforeCalvingCount * child2TemporaryValueBeforeCalvingCount * child2PregnancyStatusCount + child2InvoluntarilyReplacedCount + child2BreedingValueAfterCalvingCount + child2CulledStatusCount - i - 3] = "After calving A = " + (child2BreedingValueAfterCalvingCount - i);

    // Diseased, replaced
    child2Stage4To10[child2BreedingValueBeforeCalvingCount * child2TemporaryValueBeforeCalvingCount * child2PregnancyStatusCount + child2InvoluntarilyReplacedCount + child2BreedingValueAfterCalvingCount + child2CulledStatusCount - 2] = "Diseased";
    child2Stage4To10[child2BreedingValueBeforeCalvingCount * child2TemporaryValueBeforeCalvingCount * child2PregnancyStatusCount + child2InvoluntarilyReplacedCount + child2BreedingValueAfterCalvingCount + child2CulledStatusCount - 1] = "Replaced";

    // Child 2 stage 11 state labels
    String[] child2Stage11 = new String[child2BreedingValueBeforeCalvingCount * child2TemporaryValueBeforeCalvingCount + child2InvoluntarilyReplacedCount + child2BreedingValueAfterCalvingCount + child2CulledStatusCount];
    // Month 11 has no pregnancy split. It holds the A/X states, then after-calving, diseased and
    // replaced. With A = 5 and X = 3 that is 15 + 5 + 2 = 22 states, with after-calving at 15-19.
    int g = 0;
    for (int i = 0; i < child2BreedingValueBeforeCalvingCount; i++)
    {
      for (int j = 0; j < child2TemporaryValueBeforeCalvingCount; j++)
      {
        g = child2TemporaryValueBeforeCalvingCount * i + j;
        child2Stage11[g] = "A = " + (i + 1) + ", X = " + (j + 1);
      }
    }

    for (int i = 0; i < child2BreedingValueAfterCalvingCount; i++)
      child2Stage11[child2BreedingValueBeforeCalvingCount * child2TemporaryValueBeforeCalvingCount + child2InvoluntarilyReplacedCount + child2BreedingValueAfterCalvingCount + child2CulledStatusCount - i - 3] = "After calving A = " + (child2BreedingValueAfterCalvingCount - i);

    // Diseased, replaced
    child2Stage11[child2BreedingValueBeforeCalvingCount * child2TemporaryValueBeforeCalvingCount + child2InvoluntarilyReplacedCount + child2BreedingValueAfterCalvingCount + child2CulledStatusCount - 2] = "Diseased";
    child2Stage11[child2BreedingValueBeforeCalvingCount * child2TemporaryValueBeforeCalvingCount + child2InvoluntarilyReplacedCount + child2BreedingValueAfterCalvingCount + child2CulledStatusCount - 1] = "Replaced";

    // Child 2 stage 12 to 18 state labels
    String[] child2Stage12To18 = new String[child2BreedingValueBeforeCalvingCount * child2TemporaryValueBeforeCalvingCount + child2InvoluntarilyReplacedCount + child2CulledStatusCount];
    // Months 12 and later hold only open A/X states, with diseased and replaced in the last two
    // positions.
    int h = 0;
    for (int i = 0; i < child2BreedingValueBeforeCalvingCount; i++)
    {
      for (int j = 0; j < child2TemporaryValueBeforeCalvingCount; j++)
      {
        h = child2TemporaryValueBeforeCalvingCount * i + j;
        child2Stage12To18[h] = "A = " + (i + 1) + ", X = " + (j + 1);
      }
    }

    // Diseased, replaced
    child2Stage12To18[child2BreedingValueBeforeCalvingCount * child2TemporaryValueBeforeCalvingCount + child2InvoluntarilyReplacedCount + child2CulledStatusCount - 2] = "Diseased";
    child2Stage12To18[child2BreedingValueBeforeCalvingCount * child2TemporaryValueBeforeCalvingCount + child2InvoluntarilyReplacedCount + child2CulledStatusCount - 1] = "Replaced";

    // Child 3 state labels
    String[] child3PregnancyStates = new String[child3BreedingValueWhilePregnant * child3TemporaryValueWhilePregnant + child3InvoluntarilyReplacedCountWhilePregnant];
    // Pregnancy months: the A/X state for A index i and X index j sits at X * i + j, and the
    // diseased state comes last.
    int l = 0;
    for (int i = 0; i < child3BreedingValueWhilePregnant; i++)
    {
      for (int j = 0; j < child3TemporaryValueWhilePregnant; j++)
      {
        l = child3TemporaryValueWhilePregnant * i + j;
        child3PregnancyStates[l] = "A = " + (i + 1) + ", X = " + (j + 1);
      }
    }

    // Diseased
    child3PregnancyStates[child3BreedingValueWhilePregnant * child3TemporaryValueWhilePregnant + child3InvoluntarilyReplacedCountWhilePregnant - 1] = "Diseased";

    // Decision labels
    String dummy = new String("Dummy");
    // Labels shared by every action and state built below. The attribute names registered next fix
    // the indices 0 to 34. Every setQuantity call writes into those slots, and installMenu later
    // picks its rewards and outputs by the same numbers.
    String keep = "Keep";
    String replace = "Replace";
    String inseminate = "Inseminate";

    // Attribute labels
    Hierarchy.setNames(new String[]
    {
    "NET REVENUE (€)", // 0
    "TOTAL MILK YIELD (kg)", // 1
    "MILK REVENUE (€)", // 2
    "FEED COST (€)", // 3
    "SUNDRY COST (€)", // 4
    "SLAUGHTER REVENUE (€)", // 5
    "DISEASE COST (€)", // 6
    "INSEMINATION COST (€)", // 7
    "Av. milk yield (kg)", // 8
    "Res. milk yield (kg)", // 9
    "Fat %", // 10
    "Fat yield (kg)", // 11
    "Protein %", // 12
    "Protein yield (kg)", // 13
    "Energy requirement (VEM)", // 14
    "Feed intake capacity (SV)", // 15
    "Roughage (kg DM)", // 16
    "Concentrate (kg DM)", // 17
    "Replacement heifer", // 18
    "REPLACEMENT COST (€)", // 19
    "Newborn calf", // 20
    "CALF REVENUE (€)", // 21
    "Voluntary culling", // 22
    "Involuntary culling", // 23
    "Infertile culling", // 24
    "STATE: A", // 25
    "STATE: X", // 26
    "STATE: Present open", // 27
    "STATE: Previous open", // 28
    "STATE: Parity", // 29
    "STATE: Lactation stage", // 30
    "Lifetime (months)", // 31
    "Lenght of calving interval (mo)", // 32
    "Proportion of >=14 mo calving intervals (%)", // 33
    "Completed lactations" // 34
    });
    
    // Only one founder process
    dk.ku.life.iph.mlhmp.api.Process founder = new dk.ku.life.iph.mlhmp.api.Process();
    // One state per founder A class. The loop fills them in index order, which the sharing founder
    // states rely on when they read states[0].
    State[] states = new State[founderStateCount];

    for (int i = 0; i < founderStateCount; i++)
    {
      Action[] founderActions = new Action[1];
      Action founderAction;

      if (i == 0) // the natural mother builds the whole lactation process; the other founder states share it
      {
        // The founder's natural mother holds the whole lactation process. Its own deterministic
        // start index is 0, the state of A class 1.
        NaturalMotherAction nmsiFounder = new NaturalMotherAction(new DummyProbabilityProvider());
        int aClassFromFounder = i + 1;
        int initialTargetAtChild1 = aClassFromFounder - 1;
        DeterministicProbabilityProvider initialDPPAtChild1 = new DeterministicProbabilityProvider(initialTargetAtChild1);
        nmsiFounder.setInitialDistribution(initialDPPAtChild1);

        // Dummy stage 0 of the lactation process
        Action[] dummyActionsChild1 = new Action[1];
        // Stage 0 of every nested process is a dummy with one state. Its single action forwards
        // through the same deterministic provider that serves as the initial distribution, so both
        // lead to the same entry state.
        Action dummyActionChild1 = new Action(new DummyProbabilityProvider());
        dummyActionChild1.setTransition(initialDPPAtChild1);
        dummyActionChild1.setLabel(dummy);
        dummyActionsChild1[0] = dummyActionChild1;
        State[] dummyStatesChild1 = new State[1];
        State dummyStateChild1 = new State(dummyActionsChild1);
        dummyStateChild1.setLabel(dummy);
        dummyStatesChild1[0] = dummyStateChild1;
        // Index 0 is the dummy stage and indices 1 to lactationCount are the lactations, so n1
        // also serves as the parity.
        Stage[] child1Stages = new Stage[lactationCount + 1];
        Stage dummyStageChild1 = new Stage(dummyStatesChild1);
        dummyStageChild1.setLabel(dummy);
        child1Stages[0] = dummyStageChild1;

        // Lactations are built from the last down to the first, because exits from lactation n1
        // size and address their targets through child1Stages[n1 + 1].getChildCount(), which must
        // already be filled.
        for (int n1 = lactationCount; n1 > 0; n1--) // n1 is the lactation number
        {
          if (parameterFile.length() == 0)
          {
            // Uses integer arithmetic. With 12 lactations, 70 / 12 = 5, so building lactation 12
            // shows 6 and lactation 1 shows 61; the bar is set to 100 after compiling.
            getProgressBar().setValue(70 / lactationCount * (lactationCount + 1 - n1) + 1);
            updateMessageLabel("Building lactation " + n1);
          }

          int child1StateCount;
          // The first lactation has no previous calving interval and no status states, so it holds
          // just one state per A class.
          if (n1 == 1) child1StateCount = child1BreedingValueCount;
          else child1StateCount = child1BreedingValueCount * child1CalvingIntervalCount + child1CulledStatusCount + child1DiseasedStatusCount + child1InfertileStatusCount;
          State[] child1States = new State[child1StateCount];

          for (int i1 = 0; i1 < child1StateCount; i1++)
          {
            Action[] child1Actions = new Action[1];
            Action child1Action;

            // The first state of each calving-interval block builds its own monthly process.
            // Previous open months depend on the block and enter every yield and cost inside that
            // process. The other states of the block share it. Status states at or beyond A * C
            // never hold a process.
            if ((i1 == 0 || i1 % child1BreedingValueCount == 0) && i1 < child1BreedingValueCount * child1CalvingIntervalCount)
            {
              NaturalMotherAction nmsiChild1 = new NaturalMotherAction(new DummyProbabilityProvider());
              int aClassFromChild1 = i1 + 1;
              // For a natural mother, i1 is a multiple of A, so this always resolves to class 1.
              // For example, A = 5 and i1 = 10 give 11 % 5 = 1.
              if (n1 > 1)
              {
                if (i1 < isas.getBreedingValueClassesChild1())
                {
                  aClassFromChild1 = i1 + 1;
                }
                else
                {
                  aClassFromChild1 = (i1 + 1) % isas.getBreedingValueClassesChild1();
                  if (aClassFromChild1 == 0) aClassFromChild1 = isas.getBreedingValueClassesChild1();
                }
              }
              // Index aClass - 1 picks the calving-month state of this A class, both as the
              // initial distribution and as the forward transition of dummy stage 0.
              int initialTargetAtChild2 = aClassFromChild1 - 1;
              DeterministicProbabilityProvider initialDPPAtChild2 = new DeterministicProbabilityProvider(initialTargetAtChild2);
              nmsiChild1.setInitialDistribution(initialDPPAtChild2);

              // Dummy stage 0 of the monthly process
              Action[] dummyActionsChild2 = new Action[1];
              Action dummyActionChild2 = new Action(new DummyProbabilityProvider());
              dummyActionChild2.setTransition(initialDPPAtChild2);
              dummyActionChild2.setLabel(dummy);
              dummyActionsChild2[0] = dummyActionChild2;
              State[] dummyStatesChild2 = new State[1];
              State dummyStateChild2 = new State(dummyActionsChild2);
              dummyStateChild2.setLabel(dummy);
              dummyStatesChild2[0] = dummyStateChild2;
              // Month stages 1 to monthCountOpen, plus dummy stage 0.
              Stage[] child2Stages = new Stage[monthCountOpen + 1];
              Stage dummyStageChild2 = new Stage(dummyStatesChild2);
              dummyStageChild2.setLabel(dummy);
              child2Stages[0] = dummyStageChild2;

              // Months are built from the last to the first for the same reason as the lactations:
              // transitions in month n2 use child2Stages[n2 + 1].getChildCount().
              for (int n2 = monthCountOpen; n2 > 0; n2--)
              {
                int child2StateCount;
                // State counts follow the label layouts. With A = 5, X = 3, P = 2 and one state
                // per status they are 5, 16, 31, 37 (months 4-10), 22 (month 11) and 17 (month 12
                // onward).
                if (n2 == 1) child2StateCount = child2BreedingValueBeforeCalvingCount;
                else if (n2 == 2) child2StateCount = child2BreedingValueBeforeCalvingCount * child2TemporaryValueBeforeCalvingCount + child2InvoluntarilyReplacedCount;
                else if (n2 == 3) child2StateCount = child2BreedingValueBeforeCalvingCount * child2TemporaryValueBeforeCalvingCount * child2PregnancyStatusCount + child2InvoluntarilyReplacedCount;
                else if (4 <= n2 && n2 <= 10) child2StateCount = child2BreedingValueBeforeCalvingCount * child2TemporaryValueBeforeCalvingCount * child2PregnancyStatusCount + child2InvoluntarilyReplacedCount + child2BreedingValueAfterCalvingCount + child2CulledStatusCount;
                else if (n2 == 11) child2StateCount = child2BreedingValueBeforeCalvingCount * child2TemporaryValueBeforeCalvingCount + child2InvoluntarilyReplacedCount + child2BreedingValueAfterCalvingCount + child2CulledStatusCount;
                else child2StateCount = child2BreedingValueBeforeCalvingCount * child2TemporaryValueBeforeCalvingCount + child2InvoluntarilyReplacedCount + child2CulledStatusCount;

                State[] child2States = new State[child2StateCount];
                for (int i2 = 0; i2 < child2StateCount; i2++)
                {
                  // The state variables are decoded from the month index and the enclosing
                  // lactation state. They feed every bio-economic call and are recorded as
                  // attributes 25 to 30.
                  int xClassAtChild2 = getXClass(2, n2, i2, child2TemporaryValueBeforeCalvingCount);
                  int aClassAtChild2 = getAClass(2, n2, i2, child2TemporaryValueBeforeCalvingCount);
                  int presentMonthsOpenAtChild2 = getPresentMonthsOpen(2, n2);
                  // Depends on i1, which is why each calving-interval block needs its own monthly
                  // process.
                  int previousMonthsOpenAtChild2 = getPreviousMonthsOpen(n1, i1, child1BreedingValueCount);
                  int parityNumberAtChild2 = getParity(n1);
                  int lactationStageAtChild2 = getLactationStage(2, n2, 0);

                  if (n2 >= 3 && n2 <= 10) // months where the cow may be pregnant
                  {
                    if (i2 == 0) // natural mother of the pregnancy process
                    {
                      Action[] child2Actions = new Action[1];
                      NaturalMotherAction nmsiChild2 = new NaturalMotherAction(new DummyProbabilityProvider());
                      // State 0 of a month decodes to A = 1 and X = 1, so the natural mother's
                      // pregnancy run starts at index 0. The formula is the same one the sharing
                      // pregnant states use.
                      int aClassFromChild2 = getAClass(2, n2, i2, isas.getTemporaryValueClassesBeforeCalvingChild2());
                      int xClassFromChild2 = getXClass(2, n2, i2, isas.getTemporaryValueClassesBeforeCalvingChild2());
                      int initialTargetAtChild3 = (aClassFromChild2 - 1) * isas.getTemporaryValueClassesDuringPregnancyChild3() + (xClassFromChild2 - 1);
                      DeterministicProbabilityProvider initialDPPAtChild3 = new DeterministicProbabilityProvider(initialTargetAtChild3);
                      nmsiChild2.setInitialDistribution(initialDPPAtChild3);

                      // Dummy stage 0 of the pregnancy process
                      Action[] dummyActionsChild3 = new Action[1];
                      Action dummyActionChild3 = new Action(new DummyProbabilityProvider());
                      dummyActionChild3.setTransition(initialDPPAtChild3);
                      dummyActionChild3.setLabel(dummy);
                      dummyActionsChild3[0] = dummyActionChild3;
                      State[] dummyStatesChild3 = new State[1];
                      State dummyStateChild3 = new State(dummyActionsChild3);
                      dummyStateChild3.setLabel(dummy);
                      dummyStatesChild3[0] = dummyStateChild3;
                      // Pregnancy stages 1 to pregnantMonthCount, plus dummy stage 0.
                      Stage[] child3Stages = new Stage[pregnantMonthCount + 1];
                      Stage dummyStageChild3 = new Stage(dummyStatesChild3);
                      dummyStageChild3.setLabel(dummy);
                      child3Stages[0] = dummyStageChild3;

                      // Pregnancy months are built from last to first; the last month's exits are
                      // sized by the following lactation month, which the outer month loop has
                      // already built.
                      for (int n3 = pregnantMonthCount; n3 > 0; n3--)
                      {
                        // Every pregnancy month has the same number of states.
                        int child3StateCount = child3BreedingValueWhilePregnant * child3TemporaryValueWhilePregnant + child3InvoluntarilyReplacedCountWhilePregnant;
                        State[] child3States = new State[child3StateCount];

                        for (int i3 = 0; i3 < child3StateCount; i3++)
                        {
                          // Level-3 decoding gives A = i3 / X3 + 1 and X = i3 % X3 + 1. For
                          // example, X3 = 3 and state 4 give A = 2 and X = 2.
                          int xClassAtChild3 = getXClass(3, n3, i3, child3TemporaryValueWhilePregnant);
                          int aClassAtChild3 = getAClass(3, n3, i3, child3TemporaryValueWhilePregnant);
                          // The open months at conception, n2 - 1, stay fixed for the whole
                          // pregnancy run.
                          int presentMonthsOpenAtChild3 = getPresentMonthsOpen(3, n2);
                          int previousMonthsOpenAtChild3 = getPreviousMonthsOpen(n1, i1, child1BreedingValueCount);
                          int parityNumberAtChild3 = getParity(n1);
                          // Pregnancy month n3 inside lactation month n2 counts as lactation month
                          // n2 - 1 + n3.
                          int lactationStageAtChild3 = getLactationStage(3, n2, n3);

                          if (i3 < child3StateCount - 1) // if not the diseased state
                          {
                            float averageMilkYield = bem.getAverageMonthlyMilkYield(parityNumberAtChild3, presentMonthsOpenAtChild3, previousMonthsOpenAtChild3, lactationStageAtChild3);
                            float residualMilkYield = bem.getMonthlyResidualMilkYield(parityNumberAtChild3, presentMonthsOpenAtChild3, lactationStageAtChild3, aClassAtChild3, xClassAtChild3);
                            float totalMilkYield = bem.getMonthlyTotalMilkYield(parityNumberAtChild3, presentMonthsOpenAtChild3, previousMonthsOpenAtChild3, lactationStageAtChild3, aClassAtChild3, xClassAtChild3);
                            float monthlyFatPercentage;
                            // The two final pregnancy months get a fat and protein percentage of
                            // 0, which also makes the fat and protein yields derived from them 0.
                            if (n3 <= pregnantMonthCount - 2) monthlyFatPercentage = bem.getMonthlyFatPercentage(parityNumberAtChild3, lactationStageAtChild3);
                            else monthlyFatPercentage = 0.0F;
                            float monthlyFatYield = totalMilkYield * monthlyFatPercentage / 100.0F;
                            float monthlyProteinPercentage;
                            if (n3 <= pregnantMonthCount - 2) monthlyProteinPercentage = bem.getMonthlyProteinPercentage(parityNumberAtChild3, lactationStageAtChild3);
                            else monthlyProteinPercentage = 0.0F;
                            float monthlyProteinYield = totalMilkYield * monthlyProteinPercentage / 100.0F;
                            float milkRevenue = bem.getMonthlyMilkRevenue(parityNumberAtChild3, presentMonthsOpenAtChild3, previousMonthsOpenAtChild3, lactationStageAtChild3, aClassAtChild3, xClassAtChild3);
                            // The leading 3 tells the module that the state lies in a pregnancy
                            // run; month states pass 2.
                            float totalEnergyRequirement = bem.getMonthlyTotalEnergyRequirement(3, parityNumberAtChild3, presentMonthsOpenAtChild3, previousMonthsOpenAtChild3, lactationStageAtChild3, aClassAtChild3, xClassAtChild3);
                            float totalFeedIntakeCapacity = bem.getMonthlyFeedIntakeCapacity(parityNumberAtChild3, presentMonthsOpenAtChild3, lactationStageAtChild3, aClassAtChild3);
                            float[] monthlyRation = bem.getMonthlyRationFloat(parityNumberAtChild3, presentMonthsOpenAtChild3, previousMonthsOpenAtChild3, lactationStageAtChild3, aClassAtChild3, xClassAtChild3);
                            float roughage = monthlyRation[0];
                            float concentrate = monthlyRation[1];
                            float feedCost = bem.getMonthlyFeedCost(parityNumberAtChild3, presentMonthsOpenAtChild3, previousMonthsOpenAtChild3, lactationStageAtChild3, aClassAtChild3, xClassAtChild3);
                            float sundryCost = bem.getMonthlySundryCost(parityNumberAtChild3, presentMonthsOpenAtChild3, lactationStageAtChild3, aClassAtChild3);

                            // Probability for involuntary culling (disease)
                            float pinv = bem.getMarginalProbabilityInvoluntaryCulling(parityNumberAtChild3, presentMonthsOpenAtChild3, lactationStageAtChild3);
                            float involuntaryCost = bem.getTotalCostsInvoluntaryCulling(3, parityNumberAtChild3, presentMonthsOpenAtChild3, previousMonthsOpenAtChild3, lactationStageAtChild3, aClassAtChild3, xClassAtChild3);
                            float slaughterRevenueKeep = bem.getCarcassValue(parityNumberAtChild3, presentMonthsOpenAtChild3, lactationStageAtChild3, aClassAtChild3);
                            // Expected monthly net revenue of keeping the cow. With probability
                            // pinv she is culled involuntarily, and the carcass value minus the
                            // involuntary cost is added. For example, pinv 0.02, a margin of 300,
                            // a carcass of 800 and a cost of 200 give 0.98 * 300 + 0.02 * 900 =
                            // 312.
                            float netRevenuesKeep = (1.0F - pinv) * (milkRevenue - feedCost - sundryCost) + pinv * (milkRevenue - feedCost - sundryCost + slaughterRevenueKeep - involuntaryCost);
                            float calfRevenue = bem.getCalfRevenue();
                            // In the last pregnancy month of the last lactation the cow calves and
                            // then leaves, so the carcass value and the calf revenue are added in
                            // both outcomes.
                            if (n1 == lactationCount && n3 == pregnantMonthCount)
                              netRevenuesKeep = (1.0F - pinv) * (milkRevenue - feedCost - sundryCost + slaughterRevenueKeep + calfRevenue) + pinv * (milkRevenue - feedCost - sundryCost + slaughterRevenueKeep - involuntaryCost + calfRevenue);

                            // Keep
                            Action[] child3Actions = new Action[2];
                            Action child3ActionKeep = new Action(new DummyProbabilityProvider());
                            child3ActionKeep.setLabel(keep);
                            child3Actions[0] = child3ActionKeep;

                            // Attribute slots follow the names registered above. Keep in a
                            // pregnancy run leaves slot 7, insemination cost, unset.
                            child3ActionKeep.setQuantity(0, netRevenuesKeep);
                            child3ActionKeep.setQuantity(1, totalMilkYield);
                            child3ActionKeep.setQuantity(2, milkRevenue);
                            child3ActionKeep.setQuantity(3, feedCost);
                            child3ActionKeep.setQuantity(4, sundryCost);
                            child3ActionKeep.setQuantity(5, slaughterRevenueKeep);
                            child3ActionKeep.setQuantity(6, involuntaryCost);
                            child3ActionKeep.setQuantity(8, averageMilkYield);
                            child3ActionKeep.setQuantity(9, residualMilkYield);
                            child3ActionKeep.setQuantity(10, monthlyFatPercentage);
                            child3ActionKeep.setQuantity(11, monthlyFatYield);
                            child3ActionKeep.setQuantity(12, monthlyProteinPercentage);
                            child3ActionKeep.setQuantity(13, monthlyProteinYield);
                            child3ActionKeep.setQuantity(14, totalEnergyRequirement);
                            child3ActionKeep.setQuantity(15, totalFeedIntakeCapacity);
                            child3ActionKeep.setQuantity(16, roughage);
                            child3ActionKeep.setQuantity(17, concentrate);
                            child3ActionKeep.setQuantity(25, aClassAtChild3);
                            child3ActionKeep.setQuantity(26, xClassAtChild3);
                            child3ActionKeep.setQuantity(27, presentMonthsOpenAtChild3);
                            child3ActionKeep.setQuantity(28, previousMonthsOpenAtChild3);
                            child3ActionKeep.setQuantity(29, parityNumberAtChild3);
                            child3ActionKeep.setQuantity(30, lactationStageAtChild3);
                            // The final calving of the last lactation records a newborn calf, its
                            // revenue, a voluntary exit, the closing calving interval and one
                            // completed lactation. The repeated condition guards each slot.
                            if (n1 == lactationCount && n3 == pregnantMonthCount)
                              child3ActionKeep.setQuantity(20, 1.0F);
                            if (n1 == lactationCount && n3 == pregnantMonthCount)
                              child3ActionKeep.setQuantity(21, calfRevenue);
                            if (n1 == lactationCount && n3 == pregnantMonthCount)
                              child3ActionKeep.setQuantity(22, 1.0F); // voluntary culling
                            // The calving interval is the open months plus 9, multiplied by 30.5.
                            // For example, 4 open months give 13 * 30.5 = 396.5 and miss the
                            // 14-month mark, while 5 open months reach 14 and also set slot 33.
                            if (n1 == lactationCount && n3 == pregnantMonthCount)
                              child3ActionKeep.setQuantity(32, (presentMonthsOpenAtChild3 + 9.0F) * 30.5F); // last calving interval
                            if (n1 == lactationCount && n3 == pregnantMonthCount && presentMonthsOpenAtChild3 + 9.0F >= 14.0F) // calving interval >= 14 months
                              child3ActionKeep.setQuantity(33, 1.0F);
                            if (n1 == lactationCount && n3 == pregnantMonthCount) // last lactation
                              child3ActionKeep.setQuantity(34, 1.0F);

                            // Keep advances time by one month, and slot 31 counts that month so
                            // that simulations can total lifetime months.
                            child3ActionKeep.setStageLength(1.0F);
                            child3ActionKeep.setQuantity(31, 1.0F);

                            // There are three cases. Early pregnancy months move to the next
                            // pregnancy month with A/X transitions. The last month leaves the run
                            // for the after-calving states of month n2 + 1. The two months before
                            // the last keep A and X unchanged.
                            if (n3 < pregnantMonthCount - 2)
                            {
                              // Transition to the next pregnancy month
                              int stateCountAtNextStage = child3StateCount;
                              float[] probabilities = new float[stateCountAtNextStage];
                              // Each non-diseased entry is the module's A/X transition probability
                              // scaled by survival, 1 - pinv, and the last entry, the diseased
                              // state, takes pinv. The row therefore sums to 1 whenever the
                              // module's A/X probabilities do.
                              for (int j = 0; j < stateCountAtNextStage - 1; j++)
                              {
                                int nextAAtChild3 = getAClass(3, n3 + 1, j, child3TemporaryValueWhilePregnant);
                                int nextXAtChild3 = getXClass(3, n3 + 1, j, child3TemporaryValueWhilePregnant);
                                probabilities[j] = (1.0F - pinv) * (float) bem.getTransitionProbability(parityNumberAtChild3, lactationStageAtChild3, aClassAtChild3, xClassAtChild3, nextAAtChild3, nextXAtChild3);
                              }
                              probabilities[stateCountAtNextStage - 1] = pinv; // Involuntary culling probability
                              float sum = 0.0F;
                              for (int k = 0; k < stateCountAtNextStage; k++) sum += probabilities[k];
                              // The row sum is checked to within about 1e-6. A deviation only
                              // prints the state variables and the sum to standard output, and the
                              // row is still used unchanged.
                              if (sum > 1.000001 || sum < 0.999999) System.out.println(parityNumberAtChild3 + " " + presentMonthsOpenAtChild3 + " " + previousMonthsOpenAtChild3 + " " + lactationStageAtChild3 + " " + aClassAtChild3 + " " + xClassAtChild3 + " " + sum);
                              ArrayProbabilityProvider APPAtChild3 = new ArrayProbabilityProvider(probabilities);
                              // The dense row is wrapped in a sparse provider of the same length.
                              child3ActionKeep.setTransition(new SparseProbabilityProvider(APPAtChild3, probabilities.length));
                            }
                            else if (n3 != pregnantMonthCount - 2 && n3 != pregnantMonthCount - 1)
                            {
                              // Transition into the next month of the lactation (after calving)
                              int stateCountAtChild2 = child2Stages[n2 + 1].getChildCount();
                              // The length comes from month n2 + 1, which the descending month
                              // loop has already built. Since n2 is at most 10 here, month 11 must
                              // exist.
                              float[] probabilities = new float[stateCountAtChild2];
                              for (int j = 0; j < stateCountAtChild2 - isas.getBreedingValueClassesAfterCalvingChild2() - isas.getCulledStatusCountChild2() - isas.getInvoluntaryReplacedStatusCountChild2(); j++)
                                probabilities[j] = 0.0F;
                              for (int k = 1; k <= isas.getBreedingValueClassesAfterCalvingChild2(); k++)
                              {
                                // The cow lands in the after-calving state of her own A class with
                                // probability 1 - pinv. With 37 states in month n2 + 1 and 5
                                // after-calving classes, class 2 goes to 37 - 2 - 5 + 2 - 1 = 31,
                                // the 'After calving A = 2' state. Other entries stay 0, since new
                                // float arrays are zero-filled.
                                if (aClassAtChild3 == k) probabilities[stateCountAtChild2 - 2 - isas.getBreedingValueClassesAfterCalvingChild2() + k - 1] = 1.0F - pinv;
                                else probabilities[stateCountAtChild2 - 2 - isas.getBreedingValueClassesAfterCalvingChild2() + k] = 0.0F;
                              }
                              // pinv goes to the diseased state, second to last, and the replaced
                              // state, last, gets 0.
                              probabilities[stateCountAtChild2 - 2] = pinv;
                              probabilities[stateCountAtChild2 - 1] = 0.0F;
                              float sum = 0.0F;
                              for (int k = 0; k < stateCountAtChild2; k++) sum += probabilities[k];
                              if (sum > 1.000001 || sum < 0.999999) System.out.println(parityNumberAtChild3 + " " + presentMonthsOpenAtChild3 + " " + previousMonthsOpenAtChild3 + " " + lactationStageAtChild3 + " " + aClassAtChild3 + " " + xClassAtChild3 + " " + sum);
                              ArrayProbabilityProvider APPAtChild3 = new ArrayProbabilityProvider(probabilities);
                              child3ActionKeep.setTransition(new SparseProbabilityProvider(APPAtChild3, probabilities.length));
                            }
                            else
                            {
                              // Last two months before the final one: the state is kept
                              int stateCountAtNextStage = child3StateCount;
                              float[] probabilities = new float[stateCountAtNextStage];
                              // In the two months before the last, A and X stay fixed: the current
                              // state i3 gets 1 - pinv and the diseased state gets pinv.
                              for (int j = 0; j < stateCountAtNextStage - 1; j++)
                              {
                                probabilities[j] = 0.0F;
                                if (j == i3) probabilities[j] = 1.0F - pinv;
                              }
                              probabilities[stateCountAtNextStage - 1] = pinv;
                              float sum = 0.0F;
                              for (int k = 0; k < stateCountAtNextStage; k++) sum += probabilities[k];
                              if (sum > 1.000001 || sum < 0.999999) System.out.println(parityNumberAtChild3 + " " + presentMonthsOpenAtChild3 + " " + previousMonthsOpenAtChild3 + " " + lactationStageAtChild3 + " " + aClassAtChild3 + " " + xClassAtChild3 + " " + sum);
                              ArrayProbabilityProvider APPAtChild3 = new ArrayProbabilityProvider(probabilities);
                              child3ActionKeep.setTransition(new SparseProbabilityProvider(APPAtChild3, probabilities.length));
                            }

                            // Replace
                            Action child3ActionReplace = new Action(new DummyProbabilityProvider());
                            child3ActionReplace.setLabel(replace);
                            child3Actions[1] = child3ActionReplace;

                            // Replace may end the pregnancy run early in any month except the
                            // final one, where the run ends anyway.
                            if (n3 < pregnantMonthCount) child3ActionReplace.setAllowsTermination(true);
                            float slaughterRevenueReplace = bem.getCarcassValue(parityNumberAtChild3, presentMonthsOpenAtChild3, lactationStageAtChild3, aClassAtChild3);

                            // Replacing yields only the carcass value. Milk is 0, and slot 22
                            // marks a voluntary exit.
                            float netRevenuesReplace = slaughterRevenueReplace;
                            child3ActionReplace.setQuantity(0, netRevenuesReplace);
                            child3ActionReplace.setQuantity(1, 0.0F);
                            child3ActionReplace.setQuantity(5, slaughterRevenueReplace);
                            child3ActionReplace.setQuantity(22, 1.0F);
                            child3ActionReplace.setQuantity(25, aClassAtChild3);
                            child3ActionReplace.setQuantity(26, xClassAtChild3);
                            child3ActionReplace.setQuantity(27, presentMonthsOpenAtChild3);
                            child3ActionReplace.setQuantity(28, previousMonthsOpenAtChild3);
                            child3ActionReplace.setQuantity(29, parityNumberAtChild3);
                            child3ActionReplace.setQuantity(30, lactationStageAtChild3);

                            // A zero stage length means replacing takes no time, so slot 31 is 0
                            // as well.
                            child3ActionReplace.setStageLength(0.0F);
                            child3ActionReplace.setQuantity(31, 0.0F);

                            // Only when a following lactation month exists is an exit set, and it
                            // leads to that month's last state.
                            if (n2 < monthCountOpen)
                            {
                              int stateCountAtNextStage = child3StateCount;
                              // The target index runs past this run's next pregnancy month into
                              // lactation month n2 + 1 and lands on its last state, 'Replaced'.
                              // With 16 pregnancy states and 37 states in month n2 + 1, the target
                              // is 16 + 37 - 1 = 52. In the final pregnancy month no next
                              // pregnancy month exists, so the 16 are removed, giving 36.
                              int targetAtChild2 = stateCountAtNextStage + child2Stages[n2 + 1].getChildCount() - 1;
                              if (n3 == pregnantMonthCount) targetAtChild2 -= stateCountAtNextStage;
                              DeterministicProbabilityProvider DPPReplaceAtChild3 = new DeterministicProbabilityProvider(targetAtChild2);
                              child3ActionReplace.setTransition(DPPReplaceAtChild3);
                            }

                            State child3State = new State(child3Actions);
                            child3States[i3] = child3State;
                            child3State.setLabel(child3PregnancyStates[i3]);
                          }
                          else // diseased
                          {
                            // The diseased pregnancy state has one dummy action worth nothing. It
                            // flags involuntary culling in slot 23 and takes no time.
                            Action[] child3Actions = new Action[1];
                            Action child3ActionDummy = new Action(new DummyProbabilityProvider());
                            child3ActionDummy.setLabel(dummy);
                            child3Actions[0] = child3ActionDummy;

                            if (n3 < pregnantMonthCount) child3ActionDummy.setAllowsTermination(true);

                            child3ActionDummy.setQuantity(0, 0.0F);
                            child3ActionDummy.setQuantity(1, 0.0F);
                            child3ActionDummy.setQuantity(23, 1.0F); // involuntary culling of the cow
                            child3ActionDummy.setStageLength(0.0F);
                            child3ActionDummy.setQuantity(31, 0.0F);

                            // It exits to the same 'Replaced' state of month n2 + 1 as the Replace
                            // action, using the same index arithmetic.
                            int stateCountAtNextStage = child3StateCount;
                            if (n2 < monthCountOpen)
                            {
                              int targetAtChild2 = stateCountAtNextStage + child2Stages[n2 + 1].getChildCount() - 1;
                              if (n3 == pregnantMonthCount) targetAtChild2 -= stateCountAtNextStage;
                              DeterministicProbabilityProvider DPPDummyAtChild3 = new DeterministicProbabilityProvider(targetAtChild2);
                              child3ActionDummy.setTransition(DPPDummyAtChild3);
                            }

                            State child3State = new State(child3Actions);
                            child3States[i3] = child3State;
                            child3State.setLabel(child3PregnancyStates[i3]);
                          }
                        }

                        Stage child3Stage = new Stage(child3States);
                        child3Stage.setLabel("Pregnancy Month " + n3);
                        child3Stages[n3] = child3Stage;
                      }

                      // The finished pregnancy process is placed under the natural mother in month
                      // state 0. The other pregnant states of the month reach it through
                      // SharingActions.
                      dk.ku.life.iph.mlhmp.api.Process child3 = new dk.ku.life.iph.mlhmp.api.Process(child3Stages, 1);
                      nmsiChild2.insert(child3, 0);

                      Action child2Action = nmsiChild2;
                      child2Action.setLabel(dummy);
                      child2Actions[0] = child2Action;
                      State child2State = new State(child2Actions);
                      child2States[i2] = child2State;
                    }
                    else if (i2 % 2 == 0 && i2 > 0 && i2 < child2BreedingValueBeforeCalvingCount * child2TemporaryValueBeforeCalvingCount * child2PregnancyStatusCount)
                    {
                      // Pregnant states share the pregnancy process of state 0
                      Action[] child2Actions = new Action[1];
                      SharingAction ssiChild2 = new SharingAction(new DummyProbabilityProvider());
                      // The sharing action points at state 0's natural mother, which exists
                      // because states are built in ascending index order and state 0 comes first.
                      ssiChild2.setNaturalMother((NaturalMotherAction) child2States[0].options(0));
                      Action child2Action = ssiChild2;

                      int aClass2 = getAClass(2, n2, i2, isas.getTemporaryValueClassesBeforeCalvingChild2());
                      int xClass2 = getXClass(2, n2, i2, isas.getTemporaryValueClassesBeforeCalvingChild2());
                      // Each pregnant state enters the shared run at its own A/X position. With X
                      // = 3 and 3 pregnancy X classes, state 8 decodes to A = 2 and X = 2, so it
                      // starts at 1 * 3 + 1 = 4.
                      int initialTargetAtChild3 = (aClass2 - 1) * isas.getTemporaryValueClassesDuringPregnancyChild3() + (xClass2 - 1);
                      DeterministicProbabilityProvider initialDPPAtChild3 = new DeterministicProbabilityProvider(initialTargetAtChild3);
                      ssiChild2.setInitialDistribution(initialDPPAtChild3);

                      child2Action.setLabel(dummy);
                      child2Actions[0] = child2Action;
                      State child2State = new State(child2Actions);
                      child2States[i2] = child2State;
                    }
                    else if (i2 % 2 == 1 && i2 < child2BreedingValueBeforeCalvingCount * child2TemporaryValueBeforeCalvingCount * child2PregnancyStatusCount)
                    {
                      // Open states
                      if (n2 >= 3 && n2 <= 9)
                      {
                        // Open cows in months 3 to 9 may be inseminated, kept open or replaced.
                        // Month 10 offers no insemination, because month 11 has no pregnancy
                        // split.
                        float averageMilkYield = bem.getAverageMonthlyMilkYieldOpen(parityNumberAtChild2, presentMonthsOpenAtChild2, previousMonthsOpenAtChild2, lactationStageAtChild2);
                        float residualMilkYield = bem.getMonthlyResidualMilkYieldOpen(parityNumberAtChild2, lactationStageAtChild2, aClassAtChild2, xClassAtChild2);
                        float totalMilkYield = bem.getMonthlyTotalMilkYieldOpen(parityNumberAtChild2, presentMonthsOpenAtChild2, previousMonthsOpenAtChild2, lactationStageAtChild2, aClassAtChild2, xClassAtChild2);
                        float monthlyFatPercentage = bem.getMonthlyFatPercentage(parityNumberAtChild2, lactationStageAtChild2);
                        float monthlyFatYield = totalMilkYield * monthlyFatPercentage / 100.0F;
                        float monthlyProteinPercentage = bem.getMonthlyProteinPercentage(parityNumberAtChild2, lactationStageAtChild2);
                        float monthlyProteinYield = totalMilkYield * monthlyProteinPercentage / 100.0F;
                        float milkRevenue = bem.getMonthlyMilkRevenueOpen(parityNumberAtChild2, presentMonthsOpenAtChild2, previousMonthsOpenAtChild2, lactationStageAtChild2, aClassAtChild2, xClassAtChild2);
                        float totalEnergyRequirement = bem.getMonthlyTotalEnergyRequirement(2, parityNumberAtChild2, presentMonthsOpenAtChild2, previousMonthsOpenAtChild2, lactationStageAtChild2, aClassAtChild2, xClassAtChild2);
                        float totalFeedIntakeCapacity = bem.getMonthlyFeedIntakeCapacity(parityNumberAtChild2, presentMonthsOpenAtChild2, lactationStageAtChild2, aClassAtChild2);
                        float[] monthlyRation = bem.getMonthlyRationFloatOpen(parityNumberAtChild2, presentMonthsOpenAtChild2, previousMonthsOpenAtChild2, lactationStageAtChild2, aClassAtChild2, xClassAtChild2);
                        float roughage = monthlyRation[0];
                        float concentrate = monthlyRation[1];
                        float feedCost = bem.getMonthlyFeedCostOpen(parityNumberAtChild2, presentMonthsOpenAtChild2, previousMonthsOpenAtChild2, lactationStageAtChild2, aClassAtChild2, xClassAtChild2);
                        float sundryCost = bem.getMonthlySundryCost(parityNumberAtChild2, presentMonthsOpenAtChild2, lactationStageAtChild2, aClassAtChild2);
                        float pinv = bem.getMarginalProbabilityInvoluntaryCulling(parityNumberAtChild2, presentMonthsOpenAtChild2, lactationStageAtChild2); // disease probability
                        float involuntaryCost = bem.getTotalCostsInvoluntaryCulling(2, parityNumberAtChild2, presentMonthsOpenAtChild2, previousMonthsOpenAtChild2, lactationStageAtChild2, aClassAtChild2, xClassAtChild2);
                        float slaughterRevenueInseminate = bem.getCarcassValue(parityNumberAtChild2, presentMonthsOpenAtChild2, lactationStageAtChild2, aClassAtChild2);
                        // The insemination cost is one value, independent of the state.
                        float inseminationCost = bem.getMonthlyInseminationCost();
                        // Uses the same expected-value form as Keep, with the insemination cost
                        // also deducted in both outcomes.
                        float netRevenuesInseminate = (1.0F - pinv) * (milkRevenue - feedCost - sundryCost - inseminationCost) + pinv * (milkRevenue - feedCost - sundryCost - inseminationCost + slaughterRevenueInseminate - involuntaryCost);

                        // Inseminate
                        Action[] child2Actions = new Action[3];
                        Action child2ActionInseminate = new Action(new DummyProbabilityProvider());
                        child2ActionInseminate.setLabel(inseminate);
                        child2Actions[0] = child2ActionInseminate;
                        child2ActionInseminate.setQuantity(0, netRevenuesInseminate);
                        child2ActionInseminate.setQuantity(1, totalMilkYield);
                        child2ActionInseminate.setQuantity(2, milkRevenue);
                        child2ActionInseminate.setQuantity(3, feedCost);
                        child2ActionInseminate.setQuantity(4, sundryCost);
                        child2ActionInseminate.setQuantity(5, slaughterRevenueInseminate);
                        child2ActionInseminate.setQuantity(6, involuntaryCost);
                        child2ActionInseminate.setQuantity(7, inseminationCost);
                        child2ActionInseminate.setQuantity(8, averageMilkYield);
                        child2ActionInseminate.setQuantity(9, residualMilkYield);
                        child2ActionInseminate.setQuantity(10, monthlyFatPercentage);
                        child2ActionInseminate.setQuantity(11, monthlyFatYield);
                        child2ActionInseminate.setQuantity(12, monthlyProteinPercentage);
                        child2ActionInseminate.setQuantity(13, monthlyProteinYield);
                        child2ActionInseminate.setQuantity(14, totalEnergyRequirement);
                        child2ActionInseminate.setQuantity(15, totalFeedIntakeCapacity);
                        child2ActionInseminate.setQuantity(16, roughage);
                        child2ActionInseminate.setQuantity(17, concentrate);
                        child2ActionInseminate.setQuantity(25, aClassAtChild2);
                        child2ActionInseminate.setQuantity(26, xClassAtChild2);
                        child2ActionInseminate.setQuantity(27, presentMonthsOpenAtChild2);
                        child2ActionInseminate.setQuantity(28, previousMonthsOpenAtChild2);
                        child2ActionInseminate.setQuantity(29, parityNumberAtChild2);
                        child2ActionInseminate.setQuantity(30, lactationStageAtChild2);
                        child2ActionInseminate.setStageLength(1.0F);
                        child2ActionInseminate.setQuantity(31, 1.0F);

                        // The next-month row follows the layout of months 4 to 10: pregnant/open
                        // pairs, then after-calving, diseased and replaced.
                        int stateCountAtNextStage = child2BreedingValueBeforeCalvingCount * child2TemporaryValueBeforeCalvingCount * child2PregnancyStatusCount + child2InvoluntarilyReplacedCount + child2BreedingValueAfterCalvingCount + child2CulledStatusCount;
                        float[] probabilitiesInseminate = new float[stateCountAtNextStage];
                        for (int j = 0; j < child2BreedingValueBeforeCalvingCount * child2TemporaryValueBeforeCalvingCount * child2PregnancyStatusCount; j++)
                        {
                          int nextAAtChild2 = getAClass(2, n2 + 1, j, child2TemporaryValueBeforeCalvingCount);
                          int nextXAtChild2 = getXClass(2, n2 + 1, j, child2TemporaryValueBeforeCalvingCount);
                          // Each pair splits the survival probability between conception (even
                          // index, pregnant) and no conception (odd index, open). For example,
                          // pinv 0.02, conception 0.4 and an A/X transition of 0.5 give pregnant
                          // 0.98 * 0.4 * 0.5 = 0.196 and open 0.98 * 0.6 * 0.5 = 0.294.
                          float ppreg = bem.getMarginalMonthlyProbabilityConception(parityNumberAtChild2, lactationStageAtChild2);
                          // Even states are pregnant, odd states are open
                          if (j % 2 == 0) probabilitiesInseminate[j] = (1.0F - pinv) * ppreg * (float) bem.getTransitionProbability(parityNumberAtChild2, lactationStageAtChild2, aClassAtChild2, xClassAtChild2, nextAAtChild2, nextXAtChild2);
                          else probabilitiesInseminate[j] = (1.0F - pinv) * (1.0F - ppreg) * (float) bem.getTransitionProbability(parityNumberAtChild2, lactationStageAtChild2, aClassAtChild2, xClassAtChild2, nextAAtChild2, nextXAtChild2);
                        }
                        // count - culled - 1 is the diseased slot; with 37 states and one replaced
                        // state it is index 35.
                        probabilitiesInseminate[stateCountAtNextStage - child2CulledStatusCount - 1] = pinv; // Involuntary culling probability
                        // An open month cannot lead into the after-calving or replaced states of
                        // the next month, so those slots are set to 0; in the 37-state layout that
                        // is indices 30 to 34 and 36.
                        for (int j = 1; j <= child2BreedingValueAfterCalvingCount; j++) probabilitiesInseminate[stateCountAtNextStage - 2 - j] = 0.0F;
                        probabilitiesInseminate[stateCountAtNextStage - 1] = 0.0F;
                        float sumInseminate = 0.0F;
                        for (int k = 0; k < stateCountAtNextStage; k++) sumInseminate += probabilitiesInseminate[k];
                        if (sumInseminate > 1.000001 || sumInseminate < 0.999999) System.out.println(parityNumberAtChild2 + " " + presentMonthsOpenAtChild2 + " " + previousMonthsOpenAtChild2 + " " + lactationStageAtChild2 + " " + aClassAtChild2 + " " + xClassAtChild2 + " " + sumInseminate);
                        ArrayProbabilityProvider APPAtChild2Inseminate = new ArrayProbabilityProvider(probabilitiesInseminate);
                        child2ActionInseminate.setTransition(new SparseProbabilityProvider(APPAtChild2Inseminate, probabilitiesInseminate.length));

                        // Keep (enter next oestrus)
                        Action child2ActionKeep = new Action(new DummyProbabilityProvider());
                        child2ActionKeep.setLabel(keep);
                        child2Actions[1] = child2ActionKeep;

                        // Keep carries the same expected revenue as in the pregnancy months,
                        // without any insemination cost.
                        float slaughterRevenueKeep = bem.getCarcassValue(parityNumberAtChild2, presentMonthsOpenAtChild2, lactationStageAtChild2, aClassAtChild2);
                        float netRevenuesKeep = (1.0F - pinv) * (milkRevenue - feedCost - sundryCost) + pinv * (milkRevenue - feedCost - sundryCost + slaughterRevenueKeep - involuntaryCost);
                        child2ActionKeep.setQuantity(0, netRevenuesKeep);
                        child2ActionKeep.setQuantity(1, totalMilkYield);
                        child2ActionKeep.setQuantity(2, milkRevenue);
                        child2ActionKeep.setQuantity(3, feedCost);
                        child2ActionKeep.setQuantity(4, sundryCost);
                        child2ActionKeep.setQuantity(5, slaughterRevenueKeep);
                        child2ActionKeep.setQuantity(6, involuntaryCost);
                        child2ActionKeep.setQuantity(8, averageMilkYield);
                        child2ActionKeep.setQuantity(9, residualMilkYield);
                        child2ActionKeep.setQuantity(10, monthlyFatPercentage);
                        child2ActionKeep.setQuantity(11, monthlyFatYield);
                        child2ActionKeep.setQuantity(12, monthlyProteinPercentage);
                        child2ActionKeep.setQuantity(13, monthlyProteinYield);
                        child2ActionKeep.setQuantity(14, totalEnergyRequirement);
                        child2ActionKeep.setQuantity(15, totalFeedIntakeCapacity);
                        child2ActionKeep.setQuantity(16, roughage);
                        child2ActionKeep.setQuantity(17, concentrate);
                        child2ActionKeep.setQuantity(25, aClassAtChild2);
                        child2ActionKeep.setQuantity(26, xClassAtChild2);
                        child2ActionKeep.setQuantity(27, presentMonthsOpenAtChild2);
                        child2ActionKeep.setQuantity(28, previousMonthsOpenAtChild2);
                        child2ActionKeep.setQuantity(29, parityNumberAtChild2);
                        child2ActionKeep.setQuantity(30, lactationStageAtChild2);
                        child2ActionKeep.setStageLength(1.0F);
                        child2ActionKeep.setQuantity(31, 1.0F);

                        float[] probabilitiesKeep = new float[stateCountAtNextStage];
                        for (int j = 0; j < child2BreedingValueBeforeCalvingCount * child2TemporaryValueBeforeCalvingCount * child2PregnancyStatusCount; j++)
                        {
                          int nextAAtChild2 = getAClass(2, n2 + 1, j, child2TemporaryValueBeforeCalvingCount);
                          int nextXAtChild2 = getXClass(2, n2 + 1, j, child2TemporaryValueBeforeCalvingCount);
                          // Without insemination the cow stays open, so each pregnant slot is 0
                          // and each open slot takes survival times the A/X transition.
                          if (j % 2 == 0) probabilitiesKeep[j] = 0.0F;
                          else probabilitiesKeep[j] = (1.0F - pinv) * (float) bem.getTransitionProbability(parityNumberAtChild2, lactationStageAtChild2, aClassAtChild2, xClassAtChild2, nextAAtChild2, nextXAtChild2);
                        }
                        probabilitiesKeep[stateCountAtNextStage - child2CulledStatusCount - 1] = pinv; // Involuntary culling probability
                        for (int j = 1; j <= child2BreedingValueAfterCalvingCount; j++) probabilitiesKeep[stateCountAtNextStage - 2 - j] = 0.0F;
                        probabilitiesKeep[stateCountAtNextStage - 1] = 0.0F;
                        float sumKeep = 0.0F;
                        for (int k = 0; k < stateCountAtNextStage; k++) sumKeep += probabilitiesKeep[k];
                        if (sumKeep > 1.000001 || sumKeep < 0.999999) System.out.println(parityNumberAtChild2 + " " + presentMonthsOpenAtChild2 + " " + previousMonthsOpenAtChild2 + " " + lactationStageAtChild2 + " " + aClassAtChild2 + " " + xClassAtChild2 + " " + sumKeep);
                        ArrayProbabilityProvider APPAtChild2Keep = new ArrayProbabilityProvider(probabilitiesKeep);
                        child2ActionKeep.setTransition(new SparseProbabilityProvider(APPAtChild2Keep, probabilitiesKeep.length));

                        // Replace
                        Action child2ActionReplace = new Action(new DummyProbabilityProvider());
                        child2ActionReplace.setLabel(replace);
                        child2Actions[2] = child2ActionReplace;
                        // Except in the last month, Replace may end the monthly process at once.
                        if (n2 < monthCountOpen) child2ActionReplace.setAllowsTermination(true);

                        float slaughterRevenueReplace = bem.getCarcassValue(parityNumberAtChild2, presentMonthsOpenAtChild2, lactationStageAtChild2, aClassAtChild2);
                        float netRevenuesReplace = slaughterRevenueReplace;
                        child2ActionReplace.setQuantity(0, netRevenuesReplace);
                        child2ActionReplace.setQuantity(1, 0.0F);
                        child2ActionReplace.setQuantity(5, slaughterRevenueReplace);
                        child2ActionReplace.setQuantity(22, 1.0F);
                        child2ActionReplace.setQuantity(25, aClassAtChild2);
                        child2ActionReplace.setQuantity(26, xClassAtChild2);
                        child2ActionReplace.setQuantity(27, presentMonthsOpenAtChild2);
                        child2ActionReplace.setQuantity(28, previousMonthsOpenAtChild2);
                        child2ActionReplace.setQuantity(29, parityNumberAtChild2);
                        child2ActionReplace.setQuantity(30, lactationStageAtChild2);
                        child2ActionReplace.setStageLength(0.0F);
                        child2ActionReplace.setQuantity(31, 0.0F);

                        // In the last lactation no following lactation exists, so the replacement
                        // leads directly to the founder states, spread over the founder classes.
                        if (n1 >= lactationCount) // replace to the founder
                        {
                          // The row reserves the next month's states first and the founder states
                          // after them. In the final month no next month exists, and only founder
                          // states remain.
                          int stateCountAtFounder = stateCountAtNextStage + founderStateCount;
                          if (n2 == monthCountOpen) stateCountAtFounder -= stateCountAtNextStage;
                          float[] newTransitionProbabilitiesToFounderReplace = new float[stateCountAtFounder];
                          float varianceEBV = myap.getVarianceEBV();
                          for (int t = 1; t <= founderStateCount; t++)
                          {
                            float lowerLimit = bem.getPermanentLowerLimit(0, t);
                            float upperLimit = bem.getPermanentUpperLimit(0, t);
                            // Colt's Probability.normal(mean, variance, x) is the normal
                            // distribution function. The difference is therefore the chance that a
                            // value drawn from a normal with mean 0 and variance varianceEBV falls
                            // between the class limits of founder class t.
                            double probabilityReplace = Probability.normal(0.0, varianceEBV, upperLimit) - Probability.normal(0.0, varianceEBV, lowerLimit);
                            // Class t is written at length - t, so class 1 fills the last slot and
                            // the highest class fills the first founder slot.
                            newTransitionProbabilitiesToFounderReplace[stateCountAtFounder - t] = (float) probabilityReplace;
                          }
                          ArrayProbabilityProvider APPAtChild2Replace = new ArrayProbabilityProvider(newTransitionProbabilitiesToFounderReplace);
                          child2ActionReplace.setTransition(new SparseProbabilityProvider(APPAtChild2Replace, newTransitionProbabilitiesToFounderReplace.length));
                        }
                        else // replace to child 1
                        {
                          // Deterministic exit to the last state of the next lactation,
                          // 'Replaced', offset past the 37 states of month n2 + 1. With 43
                          // lactation states the target is 37 + 43 - 1 = 79.
                          int targetAtChild1 = stateCountAtNextStage + child1Stages[n1 + 1].getChildCount() - 1;
                          if (n2 == monthCountOpen) targetAtChild1 -= stateCountAtNextStage;
                          DeterministicProbabilityProvider DPPAtChild2Replace = new DeterministicProbabilityProvider(targetAtChild1);
                          child2ActionReplace.setTransition(DPPAtChild2Replace);
                        }

                        State child2State = new State(child2Actions);
                        child2States[i2] = child2State;
                      }
                      else
                      {
                        // Open states of month 10 can only be kept or replaced, and their rows
                        // follow month 11's layout.
                        float averageMilkYield = bem.getAverageMonthlyMilkYieldOpen(parityNumberAtChild2, presentMonthsOpenAtChild2, previousMonthsOpenAtChild2, lactationStageAtChild2);
                        float residualMilkYield = bem.getMonthlyResidualMilkYieldOpen(parityNumberAtChild2, lactationStageAtChild2, aClassAtChild2, xClassAtChild2);
                        float totalMilkYield = bem.getMonthlyTotalMilkYieldOpen(parityNumberAtChild2, presentMonthsOpenAtChild2, previousMonthsOpenAtChild2, lactationStageAtChild2, aClassAtChild2, xClassAtChild2);
                        float monthlyFatPercentage = bem.getMonthlyFatPercentage(parityNumberAtChild2, lactationStageAtChild2);
                        float monthlyFatYield = totalMilkYield * monthlyFatPercentage / 100.0F;
                        float monthlyProteinPercentage = bem.getMonthlyProteinPercentage(parityNumberAtChild2, lactationStageAtChild2);
                        float monthlyProteinYield = totalMilkYield * monthlyProteinPercentage / 100.0F;
                        float milkRevenue = bem.getMonthlyMilkRevenueOpen(parityNumberAtChild2, presentMonthsOpenAtChild2, previousMonthsOpenAtChild2, lactationStageAtChild2, aClassAtChild2, xClassAtChild2);
                        float totalEnergyRequirement = bem.getMonthlyTotalEnergyRequirement(2, parityNumberAtChild2, presentMonthsOpenAtChild2, previousMonthsOpenAtChild2, lactationStageAtChild2, aClassAtChild2, xClassAtChild2);
                        float totalFeedIntakeCapacity = bem.getMonthlyFeedIntakeCapacity(parityNumberAtChild2, presentMonthsOpenAtChild2, lactationStageAtChild2, aClassAtChild2);
                        float[] monthlyRation = bem.getMonthlyRationFloatOpen(parityNumberAtChild2, presentMonthsOpenAtChild2, previousMonthsOpenAtChild2, lactationStageAtChild2, aClassAtChild2, xClassAtChild2);
                        float roughage = monthlyRation[0];
                        float concentrate = monthlyRation[1];
                        float feedCost = bem.getMonthlyFeedCostOpen(parityNumberAtChild2, presentMonthsOpenAtChild2, previousMonthsOpenAtChild2, lactationStageAtChild2, aClassAtChild2, xClassAtChild2);
                        float sundryCost = bem.getMonthlySundryCost(parityNumberAtChild2, presentMonthsOpenAtChild2, lactationStageAtChild2, aClassAtChild2);
                        float pinv = bem.getMarginalProbabilityInvoluntaryCulling(parityNumberAtChild2, presentMonthsOpenAtChild2, lactationStageAtChild2); // disease probability
                        float involuntaryCost = bem.getTotalCostsInvoluntaryCulling(2, parityNumberAtChild2, presentMonthsOpenAtChild2, previousMonthsOpenAtChild2, lactationStageAtChild2, aClassAtChild2, xClassAtChild2);
                        float slaughterRevenueKeep = bem.getCarcassValue(parityNumberAtChild2, presentMonthsOpenAtChild2, lactationStageAtChild2, aClassAtChild2);
                        float netRevenuesKeep = (1.0F - pinv) * (milkRevenue - feedCost - sundryCost) + pinv * (milkRevenue - feedCost - sundryCost + slaughterRevenueKeep - involuntaryCost);

                        // Keep (enter next oestrus)
                        Action[] child2Actions = new Action[2];
                        Action child2ActionKeep = new Action(new DummyProbabilityProvider());
                        child2ActionKeep.setLabel(keep);
                        child2Actions[0] = child2ActionKeep;
                        child2ActionKeep.setQuantity(0, netRevenuesKeep);
                        child2ActionKeep.setQuantity(1, totalMilkYield);
                        child2ActionKeep.setQuantity(2, milkRevenue);
                        child2ActionKeep.setQuantity(3, feedCost);
                        child2ActionKeep.setQuantity(4, sundryCost);
                        child2ActionKeep.setQuantity(5, slaughterRevenueKeep);
                        child2ActionKeep.setQuantity(6, involuntaryCost);
                        child2ActionKeep.setQuantity(8, averageMilkYield);
                        child2ActionKeep.setQuantity(9, residualMilkYield);
                        child2ActionKeep.setQuantity(10, monthlyFatPercentage);
                        child2ActionKeep.setQuantity(11, monthlyFatYield);
                        child2ActionKeep.setQuantity(12, monthlyProteinPercentage);
                        child2ActionKeep.setQuantity(13, monthlyProteinYield);
                        child2ActionKeep.setQuantity(14, totalEnergyRequirement);
                        child2ActionKeep.setQuantity(15, totalFeedIntakeCapacity);
                        child2ActionKeep.setQuantity(16, roughage);
                        child2ActionKeep.setQuantity(17, concentrate);
                        child2ActionKeep.setQuantity(25, aClassAtChild2);
                        child2ActionKeep.setQuantity(26, xClassAtChild2);
                        child2ActionKeep.setQuantity(27, presentMonthsOpenAtChild2);
                        child2ActionKeep.setQuantity(28, previousMonthsOpenAtChild2);
                        child2ActionKeep.setQuantity(29, parityNumberAtChild2);
                        child2ActionKeep.setQuantity(30, lactationStageAtChild2);
                        child2ActionKeep.setStageLength(1.0F);
                        child2ActionKeep.setQuantity(31, 1.0F);

                        // Month 11 row: A/X states without a pregnancy split, then after-calving,
                        // diseased and replaced. pinv goes to the diseased slot and the rest stay
                        // 0.
                        int stateCountAtNextStage = child2BreedingValueBeforeCalvingCount * child2TemporaryValueBeforeCalvingCount + child2InvoluntarilyReplacedCount + child2BreedingValueAfterCalvingCount + child2CulledStatusCount;
                        float[] probabilitiesKeep = new float[stateCountAtNextStage];
                        for (int j = 0; j < child2BreedingValueBeforeCalvingCount * child2TemporaryValueBeforeCalvingCount; j++)
                        {
                          int nextAAtChild2 = getAClass(2, n2 + 1, j, child2TemporaryValueBeforeCalvingCount);
                          int nextXAtChild2 = getXClass(2, n2 + 1, j, child2TemporaryValueBeforeCalvingCount);
                          probabilitiesKeep[j] = (1.0F - pinv) * (float) bem.getTransitionProbability(parityNumberAtChild2, lactationStageAtChild2, aClassAtChild2, xClassAtChild2, nextAAtChild2, nextXAtChild2);
                        }
                        probabilitiesKeep[stateCountAtNextStage - child2CulledStatusCount - 1] = pinv; // Involuntary culling probability
                        for (int j = 1; j <= child2BreedingValueAfterCalvingCount; j++) probabilitiesKeep[stateCountAtNextStage - 2 - j] = 0.0F;
                        probabilitiesKeep[stateCountAtNextStage - 1] = 0.0F;
                        float sum = 0.0F;
                        for (int k = 0; k < stateCountAtNextStage; k++) sum += probabilitiesKeep[k];
                        if (sum > 1.000001 || sum < 0.999999) System.out.println(parityNumberAtChild2 + " " + presentMonthsOpenAtChild2 + " " + previousMonthsOpenAtChild2 + " " + lactationStageAtChild2 + " " + aClassAtChild2 + " " + xClassAtChild2 + " " + sum);
                        ArrayProbabilityProvider APPAtChild2Keep = new ArrayProbabilityProvider(probabilitiesKeep);
                        child2ActionKeep.setTransition(new SparseProbabilityProvider(APPAtChild2Keep, probabilitiesKeep.length));

                        // Replace
                        Action child2ActionReplace = new Action(new DummyProbabilityProvider());
                        child2ActionReplace.setLabel(replace);
                        child2Actions[1] = child2ActionReplace;
                        if (n2 < monthCountOpen) child2ActionReplace.setAllowsTermination(true);

                        float slaughterRevenueReplace = bem.getCarcassValue(parityNumberAtChild2, presentMonthsOpenAtChild2, lactationStageAtChild2, aClassAtChild2);
                        float netRevenuesReplace = slaughterRevenueReplace;
                        child2ActionReplace.setQuantity(0, netRevenuesReplace);
                        child2ActionReplace.setQuantity(1, 0.0F);
                        child2ActionReplace.setQuantity(5, slaughterRevenueReplace);
                        // Replacing an open cow in the last lactation is counted as an infertility
                        // culling, slot 24.
                        if (n1 == lactationCount) child2ActionReplace.setQuantity(24, 1.0F);
                        child2ActionReplace.setQuantity(25, aClassAtChild2);
                        child2ActionReplace.setQuantity(26, xClassAtChild2);
                        child2ActionReplace.setQuantity(27, presentMonthsOpenAtChild2);
                        child2ActionReplace.setQuantity(28, previousMonthsOpenAtChild2);
                        child2ActionReplace.setQuantity(29, parityNumberAtChild2);
                        child2ActionReplace.setQuantity(30, lactationStageAtChild2);
                        child2ActionReplace.setStageLength(0.0F);
                        child2ActionReplace.setQuantity(31, 0.0F);

                        if (n1 >= lactationCount) // replace to the founder
                        {
                          int stateCountAtFounder = stateCountAtNextStage + founderStateCount;
                          if (n2 == monthCountOpen) stateCountAtFounder -= stateCountAtNextStage;
                          float[] newTransitionProbabilitiesToFounderReplace = new float[stateCountAtFounder];
                          float varianceEBV = myap.getVarianceEBV();
                          for (int t = 1; t <= founderStateCount; t++)
                          {
                            float lowerLimit = bem.getPermanentLowerLimit(0, t);
                            float upperLimit = bem.getPermanentUpperLimit(0, t);
                            double probabilityReplace = Probability.normal(0.0, varianceEBV, upperLimit) - Probability.normal(0.0, varianceEBV, lowerLimit);
                            newTransitionProbabilitiesToFounderReplace[stateCountAtFounder - t] = (float) probabilityReplace;
                          }
                          ArrayProbabilityProvider APPAtChild2Replace = new ArrayProbabilityProvider(newTransitionProbabilitiesToFounderReplace);
                          child2ActionReplace.setTransition(new SparseProbabilityProvider(APPAtChild2Replace, newTransitionProbabilitiesToFounderReplace.length));
                        }
                        else // replace to child 1
                        {
                          // Here the target is count - 3 of the next lactation, its 'Infertile'
                          // state, rather than 'Replaced'. For example, 22 + 43 - 3 = 62 gives
                          // lactation index 40.
                          int targetAtChild1 = stateCountAtNextStage + child1Stages[n1 + 1].getChildCount() - 3;
                          if (n2 == monthCountOpen) targetAtChild1 -= stateCountAtNextStage;
                          DeterministicProbabilityProvider DPPAtChild2Replace = new DeterministicProbabilityProvider(targetAtChild1);
                          child2ActionReplace.setTransition(DPPAtChild2Replace);
                        }

                        State child2State = new State(child2Actions);
                        child2States[i2] = child2State;
                      }
                    }
                    else // diseased or after-calving dummy states
                    {
                      // Covers the states past the pregnant/open block in months 3 to 10
                      // (diseased, after-calving and replaced), each with a single zero-time dummy
                      // action.
                      Action[] child2Actions = new Action[1];
                      Action child2ActionDummy = new Action(new DummyProbabilityProvider());
                      child2ActionDummy.setLabel(dummy);
                      if (n2 < monthCountOpen) child2ActionDummy.setAllowsTermination(true);
                      child2Actions[0] = child2ActionDummy;

                      // Month 3 has only the diseased state past the pairs. In months 4 to 10 only
                      // the second-to-last state is diseased, so after-calving and replaced states
                      // do not count as involuntary culling.
                      if (n2 == 3)
                        child2ActionDummy.setQuantity(23, 1.0F); // involuntary culling of the cow
                      else if (i2 == child2BreedingValueBeforeCalvingCount * child2TemporaryValueBeforeCalvingCount * child2PregnancyStatusCount + child2InvoluntarilyReplacedCount + child2BreedingValueAfterCalvingCount + child2CulledStatusCount - 2)
                        child2ActionDummy.setQuantity(23, 1.0F); // involuntary culling of the cow

                      child2ActionDummy.setStageLength(0.0F);
                      child2ActionDummy.setQuantity(31, 0.0F);

                      // In the last lactation every such state returns to the founder. The row is
                      // sized by the next month's layout: months 4-10 for n2 from 3 to 9, and
                      // month 11 for n2 = 10.
                      if (n1 >= lactationCount) // replace to the founder
                      {
                        if (n2 == 3)
                        {
                          int stateCountNext = child2BreedingValueBeforeCalvingCount * child2TemporaryValueBeforeCalvingCount * child2PregnancyStatusCount + child2InvoluntarilyReplacedCount + child2BreedingValueAfterCalvingCount + child2CulledStatusCount;
                          int stateCountAtFounder = stateCountNext + founderStateCount;
                          if (n2 == monthCountOpen) stateCountAtFounder -= stateCountNext;
                          float[] newTransitionProbabilitiesToFounderDummy = new float[stateCountAtFounder];
                          float varianceEBV = myap.getVarianceEBV();
                          for (int t = 1; t <= founderStateCount; t++)
                          {
                            float lowerLimit = bem.getPermanentLowerLimit(0, t);
                            float upperLimit = bem.getPermanentUpperLimit(0, t);
                            double probabilityDummy = Probability.normal(0.0, varianceEBV, upperLimit) - Probability.normal(0.0, varianceEBV, lowerLimit);
                            newTransitionProbabilitiesToFounderDummy[stateCountAtFounder - t] = (float) probabilityDummy;
                          }
                          ArrayProbabilityProvider APPAtChild2Dummy = new ArrayProbabilityProvider(newTransitionProbabilitiesToFounderDummy);
                          child2ActionDummy.setTransition(new SparseProbabilityProvider(APPAtChild2Dummy, newTransitionProbabilitiesToFounderDummy.length));
                        }
                        else if (n2 >= 4 && n2 <= 9)
                        {
                          int stateCountNext = child2BreedingValueBeforeCalvingCount * child2TemporaryValueBeforeCalvingCount * child2PregnancyStatusCount + child2InvoluntarilyReplacedCount + child2BreedingValueAfterCalvingCount + child2CulledStatusCount;
                          int stateCountAtFounder = stateCountNext + founderStateCount;
                          if (n2 == monthCountOpen) stateCountAtFounder -= stateCountNext;
                          float[] newTransitionProbabilitiesToFounderDummy = new float[stateCountAtFounder];
                          float varianceEBV = myap.getVarianceEBV();
                          for (int t = 1; t <= founderStateCount; t++)
                          {
                            float lowerLimit = bem.getPermanentLowerLimit(0, t);
                            float upperLimit = bem.getPermanentUpperLimit(0, t);
                            double probabilityDummy = Probability.normal(0.0, varianceEBV, upperLimit) - Probability.normal(0.0, varianceEBV, lowerLimit);
                            newTransitionProbabilitiesToFounderDummy[stateCountAtFounder - t] = (float) probabilityDummy;
                          }
                          ArrayProbabilityProvider APPAtChild2Dummy = new ArrayProbabilityProvider(newTransitionProbabilitiesToFounderDummy);
                          child2ActionDummy.setTransition(new SparseProbabilityProvider(APPAtChild2Dummy, newTransitionProbabilitiesToFounderDummy.length));
                        }
                        else
                        {
                          int stateCountNext = child2BreedingValueBeforeCalvingCount * child2TemporaryValueBeforeCalvingCount + child2InvoluntarilyReplacedCount + child2BreedingValueAfterCalvingCount + child2CulledStatusCount;
                          int stateCountAtFounder = stateCountNext + founderStateCount;
                          if (n2 == monthCountOpen) stateCountAtFounder -= stateCountNext;
                          float[] newTransitionProbabilitiesToFounderDummy = new float[stateCountAtFounder];
                          float varianceEBV = myap.getVarianceEBV();
                          for (int t = 1; t <= founderStateCount; t++)
                          {
                            float lowerLimit = bem.getPermanentLowerLimit(0, t);
                            float upperLimit = bem.getPermanentUpperLimit(0, t);
                            double probabilityDummy = Probability.normal(0.0, varianceEBV, upperLimit) - Probability.normal(0.0, varianceEBV, lowerLimit);
                            newTransitionProbabilitiesToFounderDummy[stateCountAtFounder - t] = (float) probabilityDummy;
                          }
                          ArrayProbabilityProvider APPAtChild2Dummy = new ArrayProbabilityProvider(newTransitionProbabilitiesToFounderDummy);
                          child2ActionDummy.setTransition(new SparseProbabilityProvider(APPAtChild2Dummy, newTransitionProbabilitiesToFounderDummy.length));
                        }
                      }
                      else if (n2 == 3)
                      {
                        int stateCount = child2BreedingValueBeforeCalvingCount * child2TemporaryValueBeforeCalvingCount * child2PregnancyStatusCount + child2InvoluntarilyReplacedCount + child2BreedingValueAfterCalvingCount + child2CulledStatusCount;
                        // Outside the last lactation, the diseased state of month 3 exits to
                        // 'Replaced' of the next lactation, offset past month 4's states: 37 + 43
                        // - 1 = 79.
                        int targetAtChild1 = stateCount + child1Stages[n1 + 1].getChildCount() - 1;
                        DeterministicProbabilityProvider DPPAtChild2Dummy = new DeterministicProbabilityProvider(targetAtChild1);
                        child2ActionDummy.setTransition(DPPAtChild2Dummy);
                      }
                      else if (n2 >= 4 && n2 <= 9)
                      {
                        int stateCount = child2BreedingValueBeforeCalvingCount * child2TemporaryValueBeforeCalvingCount * child2PregnancyStatusCount + child2InvoluntarilyReplacedCount + child2BreedingValueAfterCalvingCount + child2CulledStatusCount;
                        // The after-calving states sit just before diseased and replaced, at
                        // indices count - 2 - A_after to count - 3, which is 30 to 34 with 37
                        // states.
                        if (i2 <= stateCount - 3 && i2 >= stateCount - 2 - child2BreedingValueAfterCalvingCount)
                        {
                          // After calving: move to the matching calving interval class in the next lactation
                          for (int r = 1; r <= child2BreedingValueAfterCalvingCount; r++)
                          {
                            if (i2 == child2BreedingValueBeforeCalvingCount * child2TemporaryValueBeforeCalvingCount * child2PregnancyStatusCount - 1 + r)
                            {
                              // The calving ended a pregnancy run placed in month n2 - 1, whose
                              // open months were n2 - 2. That number becomes the next lactation's
                              // previous open period.
                              int previousOpenMonths = n2 - 2;
                              // Past the next month's states, the lactation index is (Pmo - 2) * A
                              // + r - 1, the 'A = r, Pmo' state. With A = 5, n2 = 6 and r = 2: Pmo
                              // is 4, the target is 37 - 1 + 10 + 2 = 48, and the lactation index
                              // is 11.
                              int targetAtChild1 = stateCount - 1 + (previousOpenMonths - 2) * child1BreedingValueCount + r;
                              if (n2 == monthCountOpen) targetAtChild1 -= stateCount;
                              DeterministicProbabilityProvider DPPAtChild2Dummy = new DeterministicProbabilityProvider(targetAtChild1);
                              child2ActionDummy.setTransition(DPPAtChild2Dummy);
                            }
                          }
                        }
                        else
                        {
                          // Diseased and replaced states exit to the next lactation's 'Replaced'
                          // state.
                          int targetAtChild1 = stateCount + child1Stages[n1 + 1].getChildCount() - 1;
                          if (n2 == monthCountOpen) targetAtChild1 -= stateCount;
                          DeterministicProbabilityProvider DPPAtChild2Dummy = new DeterministicProbabilityProvider(targetAtChild1);
                          child2ActionDummy.setTransition(DPPAtChild2Dummy);
                        }
                      }
                      else
                      {
                        // Month 10 locates its after-calving states in its own 37-state layout but
                        // offsets its targets past month 11's 22 states. Its after-calving states
                        // lead to Pmo 8; for example, r = 1 gives 21 + 30 + 1 = 52.
                        int stateCountPresent = child2BreedingValueBeforeCalvingCount * child2TemporaryValueBeforeCalvingCount * child2PregnancyStatusCount + child2InvoluntarilyReplacedCount + child2BreedingValueAfterCalvingCount + child2CulledStatusCount;
                        int stateCountNext = child2BreedingValueBeforeCalvingCount * child2TemporaryValueBeforeCalvingCount + child2InvoluntarilyReplacedCount + child2BreedingValueAfterCalvingCount + child2CulledStatusCount;
                        if (i2 <= stateCountPresent - 3 && i2 >= stateCountPresent - 2 - child2BreedingValueAfterCalvingCount)
                        {
                          for (int r = 1; r <= child2BreedingValueAfterCalvingCount; r++)
                          {
                            if (i2 == child2BreedingValueBeforeCalvingCount * child2TemporaryValueBeforeCalvingCount * child2PregnancyStatusCount - 1 + r)
                            {
                              int previousOpenMonths = n2 - 2;
                              int targetAtChild1 = stateCountNext - 1 + (previousOpenMonths - 2) * child1BreedingValueCount + r;
                              if (n2 == monthCountOpen) targetAtChild1 -= stateCountNext;
                              DeterministicProbabilityProvider DPPAtChild2Dummy = new DeterministicProbabilityProvider(targetAtChild1);
                              child2ActionDummy.setTransition(DPPAtChild2Dummy);
                            }
                          }
                        }
                        else
                        {
                          int targetAtChild1 = stateCountNext + child1Stages[n1 + 1].getChildCount() - 1;
                          if (n2 == monthCountOpen) targetAtChild1 -= stateCountNext;
                          DeterministicProbabilityProvider DPPAtChild2Dummy = new DeterministicProbabilityProvider(targetAtChild1);
                          child2ActionDummy.setTransition(DPPAtChild2Dummy);
                        }
                      }

                      State child2State = new State(child2Actions);
                      child2States[i2] = child2State;
                    }
                  }
                  else if (n2 == 1) // calving month
                  {
                    // The calving month of every lactation: one dummy action per A class with no
                    // decision, and revenues that include the calf.
                    float averageMilkYield = bem.getAverageMonthlyMilkYieldOpen(parityNumberAtChild2, presentMonthsOpenAtChild2, previousMonthsOpenAtChild2, lactationStageAtChild2);
                    float residualMilkYield = bem.getMonthlyResidualMilkYieldOpen(parityNumberAtChild2, lactationStageAtChild2, aClassAtChild2, xClassAtChild2);
                    float totalMilkYield = bem.getMonthlyTotalMilkYieldOpen(parityNumberAtChild2, presentMonthsOpenAtChild2, previousMonthsOpenAtChild2, lactationStageAtChild2, aClassAtChild2, xClassAtChild2);
                    float monthlyFatPercentage = bem.getMonthlyFatPercentage(parityNumberAtChild2, lactationStageAtChild2);
                    float monthlyFatYield = totalMilkYield * monthlyFatPercentage / 100.0F;
                    float monthlyProteinPercentage = bem.getMonthlyProteinPercentage(parityNumberAtChild2, lactationStageAtChild2);
                    float monthlyProteinYield = totalMilkYield * monthlyProteinPercentage / 100.0F;
                    float milkRevenue = bem.getMonthlyMilkRevenueOpen(parityNumberAtChild2, presentMonthsOpenAtChild2, previousMonthsOpenAtChild2, lactationStageAtChild2, aClassAtChild2, xClassAtChild2);
                    float totalEnergyRequirement = bem.getMonthlyTotalEnergyRequirement(2, parityNumberAtChild2, presentMonthsOpenAtChild2, previousMonthsOpenAtChild2, lactationStageAtChild2, aClassAtChild2, xClassAtChild2);
                    float totalFeedIntakeCapacity = bem.getMonthlyFeedIntakeCapacity(parityNumberAtChild2, presentMonthsOpenAtChild2, lactationStageAtChild2, aClassAtChild2);
                    float[] monthlyRation = bem.getMonthlyRationFloatOpen(parityNumberAtChild2, presentMonthsOpenAtChild2, previousMonthsOpenAtChild2, lactationStageAtChild2, aClassAtChild2, xClassAtChild2);
                    float roughage = monthlyRation[0];
                    float concentrate = monthlyRation[1];
                    float feedCost = bem.getMonthlyFeedCostOpen(parityNumberAtChild2, presentMonthsOpenAtChild2, previousMonthsOpenAtChild2, lactationStageAtChild2, aClassAtChild2, xClassAtChild2);
                    float sundryCost = bem.getMonthlySundryCost(parityNumberAtChild2, presentMonthsOpenAtChild2, lactationStageAtChild2, aClassAtChild2);
                    float pinv = bem.getMarginalProbabilityInvoluntaryCulling(parityNumberAtChild2, presentMonthsOpenAtChild2, lactationStageAtChild2);
                    float involuntaryCost = bem.getTotalCostsInvoluntaryCulling(2, parityNumberAtChild2, presentMonthsOpenAtChild2, previousMonthsOpenAtChild2, lactationStageAtChild2, aClassAtChild2, xClassAtChild2);
                    float slaughterRevenueDummy = bem.getCarcassValue(parityNumberAtChild2, presentMonthsOpenAtChild2, lactationStageAtChild2, aClassAtChild2);
                    // The replacement heifer is paid for once per cow, in the calving month of her
                    // first lactation.
                    float replacementCost = bem.getReplacementCost();
                    float calfRevenue = bem.getCalfRevenue();
                    // For example, pinv 0.02, milk 500, calf 100, feed 250, sundry 50, carcass 800
                    // and cost 200 give 0.98 * 300 + 0.02 * 900 = 312.
                    float netRevenuesDummy = (1.0F - pinv) * (milkRevenue + calfRevenue - feedCost - sundryCost) + pinv * (milkRevenue + calfRevenue - feedCost - sundryCost + slaughterRevenueDummy - involuntaryCost);
                    // The replacement cost is deducted in both outcomes, so it lowers the value by
                    // exactly that cost. A cost of 1000 turns 312 into 0.98 * (-700) + 0.02 *
                    // (-100) = -688.
                    if (n1 == 1) // first lactation also bears the cost of the replacement heifer
                      netRevenuesDummy = (1.0F - pinv) * (milkRevenue + calfRevenue - feedCost - sundryCost - replacementCost) + pinv * (milkRevenue + calfRevenue - feedCost - sundryCost - replacementCost + slaughterRevenueDummy - involuntaryCost);

                    Action[] child2Actions = new Action[1];
                    Action child2ActionDummy = new Action(new DummyProbabilityProvider());
                    child2ActionDummy.setLabel(dummy);
                    child2Actions[0] = child2ActionDummy;
                    child2ActionDummy.setQuantity(0, netRevenuesDummy);
                    child2ActionDummy.setQuantity(1, totalMilkYield);
                    child2ActionDummy.setQuantity(2, milkRevenue);
                    child2ActionDummy.setQuantity(3, feedCost);
                    child2ActionDummy.setQuantity(4, sundryCost);
                    child2ActionDummy.setQuantity(5, slaughterRevenueDummy);
                    child2ActionDummy.setQuantity(6, involuntaryCost);
                    child2ActionDummy.setQuantity(8, averageMilkYield);
                    child2ActionDummy.setQuantity(9, residualMilkYield);
                    child2ActionDummy.setQuantity(10, monthlyFatPercentage);
                    child2ActionDummy.setQuantity(11, monthlyFatYield);
                    child2ActionDummy.setQuantity(12, monthlyProteinPercentage);
                    child2ActionDummy.setQuantity(13, monthlyProteinYield);
                    child2ActionDummy.setQuantity(14, totalEnergyRequirement);
                    child2ActionDummy.setQuantity(15, totalFeedIntakeCapacity);
                    child2ActionDummy.setQuantity(16, roughage);
                    child2ActionDummy.setQuantity(17, concentrate);
                    child2ActionDummy.setQuantity(25, aClassAtChild2);
                    child2ActionDummy.setQuantity(26, xClassAtChild2);
                    child2ActionDummy.setQuantity(27, presentMonthsOpenAtChild2);
                    child2ActionDummy.setQuantity(28, previousMonthsOpenAtChild2);
                    child2ActionDummy.setQuantity(29, parityNumberAtChild2);
                    child2ActionDummy.setQuantity(30, lactationStageAtChild2);
                    // Slots 18 and 19 count one replacement heifer and its cost per cow, booked
                    // only at her first calving. installMenu uses slot 18 as the per-cow output.
                    if (n1 == 1) child2ActionDummy.setQuantity(18, 1.0F);
                    if (n1 == 1) child2ActionDummy.setQuantity(19, replacementCost);
                    child2ActionDummy.setQuantity(20, 1.0F);
                    child2ActionDummy.setQuantity(21, calfRevenue);
                    // From the second lactation on, this calving closes the previous interval. For
                    // example, 5 previous open months give (5 + 9) * 30.5 = 427 and set slot 33;
                    // slot 34 counts the completed lactation.
                    if (n1 >= 2) child2ActionDummy.setQuantity(32, (previousMonthsOpenAtChild2 + 9.0F) * 30.5F);
                    if (n1 >= 2 && previousMonthsOpenAtChild2 + 9.0F >= 14.0F) child2ActionDummy.setQuantity(33, 1.0F);
                    if (n1 >= 2) child2ActionDummy.setQuantity(34, 1.0F);
                    child2ActionDummy.setStageLength(1.0F);
                    child2ActionDummy.setQuantity(31, 1.0F);

                    // Month 2 row: A/X states, then the diseased state with pinv.
                    int stateCountAtNextStage = child2BreedingValueBeforeCalvingCount * child2TemporaryValueBeforeCalvingCount + child2InvoluntarilyReplacedCount;
                    float[] probabilitiesDummy = new float[stateCountAtNextStage];
                    for (int j = 0; j < child2BreedingValueBeforeCalvingCount * child2TemporaryValueBeforeCalvingCount; j++)
                    {
                      int nextAAtChild2 = getAClass(2, n2 + 1, j, child2TemporaryValueBeforeCalvingCount);
                      int nextXAtChild2 = getXClass(2, n2 + 1, j, child2TemporaryValueBeforeCalvingCount);
                      // For month 2, the next A is j / X + 1 and the next X is j % X + 1.
                      probabilitiesDummy[j] = (1.0F - pinv) * (float) bem.getTransitionProbability(parityNumberAtChild2, lactationStageAtChild2, aClassAtChild2, xClassAtChild2, nextAAtChild2, nextXAtChild2);
                    }
                    probabilitiesDummy[stateCountAtNextStage - 1] = pinv;
                    float sum = 0.0F;
                    for (int k = 0; k < stateCountAtNextStage; k++) sum += probabilitiesDummy[k];
                    if (sum > 1.000001 || sum < 0.999999) System.out.println(parityNumberAtChild2 + " " + presentMonthsOpenAtChild2 + " " + previousMonthsOpenAtChild2 + " " + lactationStageAtChild2 + " " + aClassAtChild2 + " " + xClassAtChild2 + " " + sum);
                    ArrayProbabilityProvider APPAtChild2Keep = new ArrayProbabilityProvider(probabilitiesDummy);
                    child2ActionDummy.setTransition(new SparseProbabilityProvider(APPAtChild2Keep, probabilitiesDummy.length));

                    State child2State = new State(child2Actions);
                    child2States[i2] = child2State;
                  }
                  else if (n2 == 2)
                  {
                    // Every month-2 state except the final diseased one may be inseminated or
                    // kept; month 2 offers no Replace action.
                    if (i2 != child2BreedingValueBeforeCalvingCount * child2TemporaryValueBeforeCalvingCount + child2InvoluntarilyReplacedCount - 1)
                    {
                      float averageMilkYield = bem.getAverageMonthlyMilkYieldOpen(parityNumberAtChild2, presentMonthsOpenAtChild2, previousMonthsOpenAtChild2, lactationStageAtChild2);
                      float residualMilkYield = bem.getMonthlyResidualMilkYieldOpen(parityNumberAtChild2, lactationStageAtChild2, aClassAtChild2, xClassAtChild2);
                      float totalMilkYield = bem.getMonthlyTotalMilkYieldOpen(parityNumberAtChild2, presentMonthsOpenAtChild2, previousMonthsOpenAtChild2, lactationStageAtChild2, aClassAtChild2, xClassAtChild2);
                      float monthlyFatPercentage = bem.getMonthlyFatPercentage(parityNumberAtChild2, lactationStageAtChild2);
                      float monthlyFatYield = totalMilkYield * monthlyFatPercentage / 100.0F;
                      float monthlyProteinPercentage = bem.getMonthlyProteinPercentage(parityNumberAtChild2, lactationStageAtChild2);
                      float monthlyProteinYield = totalMilkYield * monthlyProteinPercentage / 100.0F;
                      float milkRevenue = bem.getMonthlyMilkRevenueOpen(parityNumberAtChild2, presentMonthsOpenAtChild2, previousMonthsOpenAtChild2, lactationStageAtChild2, aClassAtChild2, xClassAtChild2);
                      float totalEnergyRequirement = bem.getMonthlyTotalEnergyRequirement(2, parityNumberAtChild2, presentMonthsOpenAtChild2, previousMonthsOpenAtChild2, lactationStageAtChild2, aClassAtChild2, xClassAtChild2);
                      float totalFeedIntakeCapacity = bem.getMonthlyFeedIntakeCapacity(parityNumberAtChild2, presentMonthsOpenAtChild2, lactationStageAtChild2, aClassAtChild2);
                      float[] monthlyRation = bem.getMonthlyRationFloatOpen(parityNumberAtChild2, presentMonthsOpenAtChild2, previousMonthsOpenAtChild2, lactationStageAtChild2, aClassAtChild2, xClassAtChild2);
                      float roughage = monthlyRation[0];
                      float concentrate = monthlyRation[1];
                      float feedCost = bem.getMonthlyFeedCostOpen(parityNumberAtChild2, presentMonthsOpenAtChild2, previousMonthsOpenAtChild2, lactationStageAtChild2, aClassAtChild2, xClassAtChild2);
                      float sundryCost = bem.getMonthlySundryCost(parityNumberAtChild2, presentMonthsOpenAtChild2, lactationStageAtChild2, aClassAtChild2);
                      float pinv = bem.getMarginalProbabilityInvoluntaryCulling(parityNumberAtChild2, presentMonthsOpenAtChild2, lactationStageAtChild2);
                      float involuntaryCost = bem.getTotalCostsInvoluntaryCulling(2, parityNumberAtChild2, presentMonthsOpenAtChild2, previousMonthsOpenAtChild2, lactationStageAtChild2, aClassAtChild2, xClassAtChild2);
                      float slaughterRevenueInseminate = bem.getCarcassValue(parityNumberAtChild2, presentMonthsOpenAtChild2, lactationStageAtChild2, aClassAtChild2);
                      float inseminationCost = bem.getMonthlyInseminationCost();
                      float netRevenuesInseminate = (1.0F - pinv) * (milkRevenue - feedCost - sundryCost - inseminationCost) + pinv * (milkRevenue - feedCost - sundryCost - inseminationCost + slaughterRevenueInseminate - involuntaryCost);

                      // Inseminate
                      Action[] child2Actions = new Action[2];
                      Action child2ActionInseminate = new Action(new DummyProbabilityProvider());
                      child2ActionInseminate.setLabel(inseminate);
                      child2Actions[0] = child2ActionInseminate;
                      child2ActionInseminate.setQuantity(0, netRevenuesInseminate);
                      child2ActionInseminate.setQuantity(1, totalMilkYield);
                      child2ActionInseminate.setQuantity(2, milkRevenue);
                      child2ActionInseminate.setQuantity(3, feedCost);
                      child2ActionInseminate.setQuantity(4, sundryCost);
                      child2ActionInseminate.setQuantity(5, slaughterRevenueInseminate);
                      child2ActionInseminate.setQuantity(6, involuntaryCost);
                      child2ActionInseminate.setQuantity(7, inseminationCost);
                      child2ActionInseminate.setQuantity(8, averageMilkYield);
                      child2ActionInseminate.setQuantity(9, residualMilkYield);
                      child2ActionInseminate.setQuantity(10, monthlyFatPercentage);
                      child2ActionInseminate.setQuantity(11, monthlyFatYield);
                      child2ActionInseminate.setQuantity(12, monthlyProteinPercentage);
                      child2ActionInseminate.setQuantity(13, monthlyProteinYield);
                      child2ActionInseminate.setQuantity(14, totalEnergyRequirement);
                      child2ActionInseminate.setQuantity(15, totalFeedIntakeCapacity);
                      child2ActionInseminate.setQuantity(16, roughage);
                      child2ActionInseminate.setQuantity(17, concentrate);
                      child2ActionInseminate.setQuantity(25, aClassAtChild2);
                      child2ActionInseminate.setQuantity(26, xClassAtChild2);
                      child2ActionInseminate.setQuantity(27, presentMonthsOpenAtChild2);
                      child2ActionInseminate.setQuantity(28, previousMonthsOpenAtChild2);
                      child2ActionInseminate.setQuantity(29, parityNumberAtChild2);
                      child2ActionInseminate.setQuantity(30, lactationStageAtChild2);
                      child2ActionInseminate.setStageLength(1.0F);
                      child2ActionInseminate.setQuantity(31, 1.0F);

                      // Month 3 row: pregnant/open pairs, then the diseased state. Conception
                      // splits each pair as in months 3 to 9.
                      int stateCountAtNextStage = child2BreedingValueBeforeCalvingCount * child2TemporaryValueBeforeCalvingCount * child2PregnancyStatusCount + child2InvoluntarilyReplacedCount;
                      float[] probabilitiesInseminate = new float[stateCountAtNextStage];
                      for (int j = 0; j < child2BreedingValueBeforeCalvingCount * child2TemporaryValueBeforeCalvingCount * child2PregnancyStatusCount; j++)
                      {
                        int nextAAtChild2 = getAClass(2, n2 + 1, j, child2TemporaryValueBeforeCalvingCount);
                        int nextXAtChild2 = getXClass(2, n2 + 1, j, child2TemporaryValueBeforeCalvingCount);
                        float ppreg = bem.getMarginalMonthlyProbabilityConception(parityNumberAtChild2, lactationStageAtChild2);
                        if (j % 2 == 0) probabilitiesInseminate[j] = (1.0F - pinv) * ppreg * (float) bem.getTransitionProbability(parityNumberAtChild2, lactationStageAtChild2, aClassAtChild2, xClassAtChild2, nextAAtChild2, nextXAtChild2);
                        else probabilitiesInseminate[j] = (1.0F - pinv) * (1.0F - ppreg) * (float) bem.getTransitionProbability(parityNumberAtChild2, lactationStageAtChild2, aClassAtChild2, xClassAtChild2, nextAAtChild2, nextXAtChild2);
                      }
                      probabilitiesInseminate[stateCountAtNextStage - 1] = pinv;
                      float sumInseminate = 0.0F;
                      for (int k = 0; k < stateCountAtNextStage; k++) sumInseminate += probabilitiesInseminate[k];
                      if (sumInseminate > 1.000001 || sumInseminate < 0.999999) System.out.println(parityNumberAtChild2 + " " + presentMonthsOpenAtChild2 + " " + previousMonthsOpenAtChild2 + " " + lactationStageAtChild2 + " " + aClassAtChild2 + " " + xClassAtChild2 + " " + sumInseminate);
                      ArrayProbabilityProvider APPAtChild2Inseminate = new ArrayProbabilityProvider(probabilitiesInseminate);
                      child2ActionInseminate.setTransition(new SparseProbabilityProvider(APPAtChild2Inseminate, probabilitiesInseminate.length));

                      // Keep
                      Action child2ActionKeep = new Action(new DummyProbabilityProvider());
                      child2ActionKeep.setLabel(keep);
                      child2Actions[1] = child2ActionKeep;
                      float slaughterRevenueKeep = bem.getCarcassValue(parityNumberAtChild2, presentMonthsOpenAtChild2, lactationStageAtChild2, aClassAtChild2);
                      float netRevenuesKeep = (1.0F - pinv) * (milkRevenue - feedCost - sundryCost) + pinv * (milkRevenue - feedCost - sundryCost + slaughterRevenueKeep - involuntaryCost);
                      child2ActionKeep.setQuantity(0, netRevenuesKeep);
                      child2ActionKeep.setQuantity(1, totalMilkYield);
                      child2ActionKeep.setQuantity(2, milkRevenue);
                      child2ActionKeep.setQuantity(3, feedCost);
                      child2ActionKeep.setQuantity(4, sundryCost);
                      child2ActionKeep.setQuantity(5, slaughterRevenueKeep);
                      child2ActionKeep.setQuantity(6, involuntaryCost);
                      child2ActionKeep.setQuantity(8, averageMilkYield);
                      child2ActionKeep.setQuantity(9, residualMilkYield);
                      child2ActionKeep.setQuantity(10, monthlyFatPercentage);
                      child2ActionKeep.setQuantity(11, monthlyFatYield);
                      child2ActionKeep.setQuantity(12, monthlyProteinPercentage);
                      child2ActionKeep.setQuantity(13, monthlyProteinYield);
                      child2ActionKeep.setQuantity(14, totalEnergyRequirement);
                      child2ActionKeep.setQuantity(15, totalFeedIntakeCapacity);
                      child2ActionKeep.setQuantity(16, roughage);
                      child2ActionKeep.setQuantity(17, concentrate);
                      child2ActionKeep.setQuantity(25, aClassAtChild2);
                      child2ActionKeep.setQuantity(26, xClassAtChild2);
                      child2ActionKeep.setQuantity(27, presentMonthsOpenAtChild2);
                      child2ActionKeep.setQuantity(28, previousMonthsOpenAtChild2);
                      child2ActionKeep.setQuantity(29, parityNumberAtChild2);
                      child2ActionKeep.setQuantity(30, lactationStageAtChild2);
                      child2ActionKeep.setStageLength(1.0F);
                      child2ActionKeep.setQuantity(31, 1.0F);

                      float[] probabilitiesKeep = new float[stateCountAtNextStage];
                      for (int j = 0; j < child2BreedingValueBeforeCalvingCount * child2TemporaryValueBeforeCalvingCount * child2PregnancyStatusCount; j++)
                      {
                        int nextAAtChild2 = getAClass(2, n2 + 1, j, child2TemporaryValueBeforeCalvingCount);
                        int nextXAtChild2 = getXClass(2, n2 + 1, j, child2TemporaryValueBeforeCalvingCount);
                        // Keep leaves every pregnant slot at 0.
                        if (j % 2 == 0) probabilitiesKeep[j] = 0.0F;
                        else probabilitiesKeep[j] = (1.0F - pinv) * (float) bem.getTransitionProbability(parityNumberAtChild2, lactationStageAtChild2, aClassAtChild2, xClassAtChild2, nextAAtChild2, nextXAtChild2);
                      }
                      probabilitiesKeep[stateCountAtNextStage - 1] = pinv;
                      float sumKeep = 0.0F;
                      for (int k = 0; k < stateCountAtNextStage; k++) sumKeep += probabilitiesKeep[k];
                      if (sumKeep > 1.000001 || sumKeep < 0.999999) System.out.println(parityNumberAtChild2 + " " + presentMonthsOpenAtChild2 + " " + previousMonthsOpenAtChild2 + " " + lactationStageAtChild2 + " " + aClassAtChild2 + " " + xClassAtChild2 + " " + sumKeep);
                      ArrayProbabilityProvider APPAtChild2Keep = new ArrayProbabilityProvider(probabilitiesKeep);
                      child2ActionKeep.setTransition(new SparseProbabilityProvider(APPAtChild2Keep, probabilitiesKeep.length));

                      State child2State = new State(child2Actions);
                      child2States[i2] = child2State;
                    }
                    else // diseased
                    {
                      // The diseased state of month 2 is a zero-time dummy that flags involuntary
                      // culling.
                      Action[] child2Actions = new Action[1];
                      Action child2ActionDummy = new Action(new DummyProbabilityProvider());
                      child2ActionDummy.setLabel(dummy);
                      if (n2 < monthCountOpen) child2ActionDummy.setAllowsTermination(true);
                      child2Actions[0] = child2ActionDummy;
                      child2ActionDummy.setQuantity(0, 0.0F);
                      child2ActionDummy.setQuantity(1, 0.0F);
                      child2ActionDummy.setQuantity(23, 1.0F); // involuntary culling of the cow
                      child2ActionDummy.setStageLength(0.0F);
                      child2ActionDummy.setQuantity(31, 0.0F);

                      if (n1 >= lactationCount) // replace to the founder
                      {
                        // The row is sized by month 3's layout followed by the founder states.
                        int stateCountNext = child2BreedingValueBeforeCalvingCount * child2TemporaryValueBeforeCalvingCount * child2PregnancyStatusCount + child2InvoluntarilyReplacedCount;
                        int stateCountAtFounder = stateCountNext + founderStateCount;
                        float[] newTransitionProbabilitiesToFounderDummy = new float[stateCountAtFounder];
                        float varianceEBV = myap.getVarianceEBV();
                        for (int t = 1; t <= founderStateCount; t++)
                        {
                          float lowerLimit = bem.getPermanentLowerLimit(0, t);
                          float upperLimit = bem.getPermanentUpperLimit(0, t);
                          double probabilityDummy = Probability.normal(0.0, varianceEBV, upperLimit) - Probability.normal(0.0, varianceEBV, lowerLimit);
                          newTransitionProbabilitiesToFounderDummy[stateCountAtFounder - t] = (float) probabilityDummy;
                        }
                        ArrayProbabilityProvider APPAtChild2Dummy = new ArrayProbabilityProvider(newTransitionProbabilitiesToFounderDummy);
                        child2ActionDummy.setTransition(new SparseProbabilityProvider(APPAtChild2Dummy, newTransitionProbabilitiesToFounderDummy.length));
                      }
                      else
                      {
                        int stateCountNext = child2BreedingValueBeforeCalvingCount * child2TemporaryValueBeforeCalvingCount * child2PregnancyStatusCount + child2InvoluntarilyReplacedCount;
                        // Exits to the next lactation's 'Replaced' state, offset past month 3's 31
                        // states: 31 + 43 - 1 = 73.
                        int targetAtChild1 = stateCountNext + child1Stages[n1 + 1].getChildCount() - 1;
                        DeterministicProbabilityProvider DPPAtChild2Dummy = new DeterministicProbabilityProvider(targetAtChild1);
                        child2ActionDummy.setTransition(DPPAtChild2Dummy);
                      }

                      State child2State = new State(child2Actions);
                      child2States[i2] = child2State;
                    }
                  }
                  else if (i2 < child2BreedingValueBeforeCalvingCount * child2TemporaryValueBeforeCalvingCount) // open months after the insemination period
                  {
                    // Months 11 onward: open A/X states that may only be kept or replaced.
                    float averageMilkYield = bem.getAverageMonthlyMilkYieldOpen(parityNumberAtChild2, presentMonthsOpenAtChild2, previousMonthsOpenAtChild2, lactationStageAtChild2);
                    float residualMilkYield = bem.getMonthlyResidualMilkYieldOpen(parityNumberAtChild2, lactationStageAtChild2, aClassAtChild2, xClassAtChild2);
                    float totalMilkYield = bem.getMonthlyTotalMilkYieldOpen(parityNumberAtChild2, presentMonthsOpenAtChild2, previousMonthsOpenAtChild2, lactationStageAtChild2, aClassAtChild2, xClassAtChild2);
                    float monthlyFatPercentage = bem.getMonthlyFatPercentage(parityNumberAtChild2, lactationStageAtChild2);
                    float monthlyFatYield = totalMilkYield * monthlyFatPercentage / 100.0F;
                    float monthlyProteinPercentage = bem.getMonthlyProteinPercentage(parityNumberAtChild2, lactationStageAtChild2);
                    float monthlyProteinYield = totalMilkYield * monthlyProteinPercentage / 100.0F;
                    float milkRevenue = bem.getMonthlyMilkRevenueOpen(parityNumberAtChild2, presentMonthsOpenAtChild2, previousMonthsOpenAtChild2, lactationStageAtChild2, aClassAtChild2, xClassAtChild2);
                    float totalEnergyRequirement = bem.getMonthlyTotalEnergyRequirement(2, parityNumberAtChild2, presentMonthsOpenAtChild2, previousMonthsOpenAtChild2, lactationStageAtChild2, aClassAtChild2, xClassAtChild2);
                    float totalFeedIntakeCapacity = bem.getMonthlyFeedIntakeCapacity(parityNumberAtChild2, presentMonthsOpenAtChild2, lactationStageAtChild2, aClassAtChild2);
                    float[] monthlyRation = bem.getMonthlyRationFloatOpen(parityNumberAtChild2, presentMonthsOpenAtChild2, previousMonthsOpenAtChild2, lactationStageAtChild2, aClassAtChild2, xClassAtChild2);
                    float roughage = monthlyRation[0];
                    float concentrate = monthlyRation[1];
                    float feedCost = bem.getMonthlyFeedCostOpen(parityNumberAtChild2, presentMonthsOpenAtChild2, previousMonthsOpenAtChild2, lactationStageAtChild2, aClassAtChild2, xClassAtChild2);
                    float sundryCost = bem.getMonthlySundryCost(parityNumberAtChild2, presentMonthsOpenAtChild2, lactationStageAtChild2, aClassAtChild2);
                    float pinv = bem.getMarginalProbabilityInvoluntaryCulling(parityNumberAtChild2, presentMonthsOpenAtChild2, lactationStageAtChild2);
                    float involuntaryCost = bem.getTotalCostsInvoluntaryCulling(2, parityNumberAtChild2, presentMonthsOpenAtChild2, previousMonthsOpenAtChild2, lactationStageAtChild2, aClassAtChild2, xClassAtChild2);
                    float slaughterRevenueKeep = bem.getCarcassValue(parityNumberAtChild2, presentMonthsOpenAtChild2, lactationStageAtChild2, aClassAtChild2);
                    float netRevenuesKeep = (1.0F - pinv) * (milkRevenue - feedCost - sundryCost) + pinv * (milkRevenue - feedCost - sundryCost + slaughterRevenueKeep - involuntaryCost);
                    // In the final month a kept cow leaves the lactation, so the carcass value is
                    // added in both outcomes.
                    if (n2 == monthCountOpen)
                      netRevenuesKeep = (1.0F - pinv) * (milkRevenue - feedCost - sundryCost + slaughterRevenueKeep) + pinv * (milkRevenue - feedCost - sundryCost + slaughterRevenueKeep - involuntaryCost);

                    // Keep
                    Action[] child2Actions = new Action[2];
                    Action child2ActionKeep = new Action(new DummyProbabilityProvider());
                    child2ActionKeep.setLabel(keep);
                    child2Actions[0] = child2ActionKeep;
                    child2ActionKeep.setQuantity(0, netRevenuesKeep);
                    child2ActionKeep.setQuantity(1, totalMilkYield);
                    child2ActionKeep.setQuantity(2, milkRevenue);
                    child2ActionKeep.setQuantity(3, feedCost);
                    child2ActionKeep.setQuantity(4, sundryCost);
                    child2ActionKeep.setQuantity(5, slaughterRevenueKeep);
                    child2ActionKeep.setQuantity(6, involuntaryCost);
                    child2ActionKeep.setQuantity(8, averageMilkYield);
                    child2ActionKeep.setQuantity(9, residualMilkYield);
                    child2ActionKeep.setQuantity(10, monthlyFatPercentage);
                    child2ActionKeep.setQuantity(11, monthlyFatYield);
                    child2ActionKeep.setQuantity(12, monthlyProteinPercentage);
                    child2ActionKeep.setQuantity(13, monthlyProteinYield);
                    child2ActionKeep.setQuantity(14, totalEnergyRequirement);
                    child2ActionKeep.setQuantity(15, totalFeedIntakeCapacity);
                    child2ActionKeep.setQuantity(16, roughage);
                    child2ActionKeep.setQuantity(17, concentrate);
                    child2ActionKeep.setQuantity(25, aClassAtChild2);
                    child2ActionKeep.setQuantity(26, xClassAtChild2);
                    child2ActionKeep.setQuantity(27, presentMonthsOpenAtChild2);
                    child2ActionKeep.setQuantity(28, previousMonthsOpenAtChild2);
                    child2ActionKeep.setQuantity(29, parityNumberAtChild2);
                    child2ActionKeep.setQuantity(30, lactationStageAtChild2);
                    // At the end of the last lactation a kept open cow leaves. The exit is split
                    // in expectation between involuntary culling (pinv) and infertility culling (1
                    // - pinv).
                    if (n1 == lactationCount && n2 == monthCountOpen) child2ActionKeep.setQuantity(23, 1.0F * pinv);
                    if (n1 == lactationCount && n2 == monthCountOpen) child2ActionKeep.setQuantity(24, 1.0F * (1.0F - pinv));
                    child2ActionKeep.setStageLength(1.0F);
                    child2ActionKeep.setQuantity(31, 1.0F);

                    // While months remain, the row targets the next month. After the final month
                    // of a non-final lactation it targets the next lactation's status states, and
                    // after the final month of the last lactation it targets the founder.
                    if (n1 < lactationCount)
                    {
                      if (n2 < monthCountOpen)
                      {
                        // Row in the layout of months 12 onward: A/X states, diseased and
                        // replaced, with pinv on diseased and 0 on replaced.
                        int stateCountAtNextStage = child2BreedingValueBeforeCalvingCount * child2TemporaryValueBeforeCalvingCount + child2InvoluntarilyReplacedCount + child2CulledStatusCount;
                        float[] probabilitiesKeep = new float[stateCountAtNextStage];
                        for (int j = 0; j < child2BreedingValueBeforeCalvingCount * child2TemporaryValueBeforeCalvingCount; j++)
                        {
                          int nextAAtChild2 = getAClass(2, n2 + 1, j, child2TemporaryValueBeforeCalvingCount);
                          int nextXAtChild2 = getXClass(2, n2 + 1, j, child2TemporaryValueBeforeCalvingCount);
                          probabilitiesKeep[j] = (1.0F - pinv) * (float) bem.getTransitionProbability(parityNumberAtChild2, lactationStageAtChild2, aClassAtChild2, xClassAtChild2, nextAAtChild2, nextXAtChild2);
                        }
                        probabilitiesKeep[stateCountAtNextStage - child2CulledStatusCount - 1] = pinv;
                        probabilitiesKeep[stateCountAtNextStage - 1] = 0.0F;
                        float sumKeep = 0.0F;
                        for (int k = 0; k < stateCountAtNextStage; k++) sumKeep += probabilitiesKeep[k];
                        if (sumKeep > 1.000001 || sumKeep < 0.999999) System.out.println(parityNumberAtChild2 + " " + presentMonthsOpenAtChild2 + " " + previousMonthsOpenAtChild2 + " " + lactationStageAtChild2 + " " + aClassAtChild2 + " " + xClassAtChild2 + " " + sumKeep);
                        ArrayProbabilityProvider APPAtChild2Keep = new ArrayProbabilityProvider(probabilitiesKeep);
                        child2ActionKeep.setTransition(new SparseProbabilityProvider(APPAtChild2Keep, probabilitiesKeep.length));
                      }
                      else
                      {
                        // Last open month: the cow leaves as infertile or diseased
                        int stateCountAtChild1 = child1Stages[n1 + 1].getChildCount();
                        // The row indexes the next lactation directly. Interval states get 0,
                        // 'Infertile' gets 1 - pinv and 'Diseased' gets pinv. With 43 states:
                        // index 40 is 1 - pinv, 41 is pinv and 42 is 0.
                        float[] probabilitiesKeep = new float[stateCountAtChild1];
                        for (int j = 0; j < isas.getBreedingValueClassesChild1() * isas.getOpenPeriodCountChild1(); j++) probabilitiesKeep[j] = 0.0F;
                        probabilitiesKeep[stateCountAtChild1 - 3] = 1.0F - pinv;
                        probabilitiesKeep[stateCountAtChild1 - 2] = pinv;
                        probabilitiesKeep[stateCountAtChild1 - 1] = 0.0F;
                        float sumKeep = 0.0F;
                        for (int k = 0; k < stateCountAtChild1; k++) sumKeep += probabilitiesKeep[k];
                        if (sumKeep > 1.000001 || sumKeep < 0.999999) System.out.println(parityNumberAtChild2 + " " + presentMonthsOpenAtChild2 + " " + previousMonthsOpenAtChild2 + " " + lactationStageAtChild2 + " " + aClassAtChild2 + " " + xClassAtChild2 + " " + sumKeep);
                        ArrayProbabilityProvider APPAtChild2Keep = new ArrayProbabilityProvider(probabilitiesKeep);
                        child2ActionKeep.setTransition(new SparseProbabilityProvider(APPAtChild2Keep, probabilitiesKeep.length));
                      }
                    }
                    else if (n2 < monthCountOpen)
                    {
                      int stateCountAtNextStage = child2BreedingValueBeforeCalvingCount * child2TemporaryValueBeforeCalvingCount + child2InvoluntarilyReplacedCount + child2CulledStatusCount;
                      float[] probabilitiesKeep = new float[stateCountAtNextStage];
                      for (int j = 0; j < child2BreedingValueBeforeCalvingCount * child2TemporaryValueBeforeCalvingCount; j++)
                      {
                        int nextAAtChild2 = getAClass(2, n2 + 1, j, child2TemporaryValueBeforeCalvingCount);
                        int nextXAtChild2 = getXClass(2, n2 + 1, j, child2TemporaryValueBeforeCalvingCount);
                        probabilitiesKeep[j] = (1.0F - pinv) * (float) bem.getTransitionProbability(parityNumberAtChild2, lactationStageAtChild2, aClassAtChild2, xClassAtChild2, nextAAtChild2, nextXAtChild2);
                      }
                      probabilitiesKeep[stateCountAtNextStage - child2CulledStatusCount - 1] = pinv;
                      probabilitiesKeep[stateCountAtNextStage - 1] = 0.0F;
                      float sumKeep = 0.0F;
                      for (int k = 0; k < stateCountAtNextStage; k++) sumKeep += probabilitiesKeep[k];
                      if (sumKeep > 1.000001 || sumKeep < 0.999999) System.out.println(parityNumberAtChild2 + " " + presentMonthsOpenAtChild2 + " " + previousMonthsOpenAtChild2 + " " + lactationStageAtChild2 + " " + aClassAtChild2 + " " + xClassAtChild2 + " " + sumKeep);
                      ArrayProbabilityProvider APPAtChild2Keep = new ArrayProbabilityProvider(probabilitiesKeep);
                      child2ActionKeep.setTransition(new SparseProbabilityProvider(APPAtChild2Keep, probabilitiesKeep.length));
                    }
                    else
                    {
                      // Only founder states remain. Here class t is written at index t - 1, so
                      // class 1 fills the first slot.
                      float[] newTransitionProbabilitiesToFounderKeep = new float[founderStateCount];
                      float varianceEBV = myap.getVarianceEBV();
                      for (int t = 1; t <= founderStateCount; t++)
                      {
                        float lowerLimit = bem.getPermanentLowerLimit(0, t);
                        float upperLimit = bem.getPermanentUpperLimit(0, t);
                        double probabilityKeep = Probability.normal(0.0, varianceEBV, upperLimit) - Probability.normal(0.0, varianceEBV, lowerLimit);
                        newTransitionProbabilitiesToFounderKeep[t - 1] = (float) probabilityKeep;
                      }
                      ArrayProbabilityProvider APPAtChild2Keep = new ArrayProbabilityProvider(newTransitionProbabilitiesToFounderKeep);
                      child2ActionKeep.setTransition(new SparseProbabilityProvider(APPAtChild2Keep, newTransitionProbabilitiesToFounderKeep.length));
                    }

                    // Replace
                    Action child2ActionReplace = new Action(new DummyProbabilityProvider());
                    child2ActionReplace.setLabel(replace);
                    child2Actions[1] = child2ActionReplace;
                    if (n2 < monthCountOpen) child2ActionReplace.setAllowsTermination(true);

                    float slaughterRevenueReplace = bem.getCarcassValue(parityNumberAtChild2, presentMonthsOpenAtChild2, lactationStageAtChild2, aClassAtChild2);
                    float netRevenuesReplace = slaughterRevenueReplace;
                    child2ActionReplace.setQuantity(0, netRevenuesReplace);
                    child2ActionReplace.setQuantity(1, 0.0F);
                    child2ActionReplace.setQuantity(5, slaughterRevenueReplace);
                    // As for the open states of month 10, Replace in the last lactation counts as
                    // infertility culling.
                    if (n1 == lactationCount) child2ActionReplace.setQuantity(24, 1.0F);
                    child2ActionReplace.setQuantity(25, aClassAtChild2);
                    child2ActionReplace.setQuantity(26, xClassAtChild2);
                    child2ActionReplace.setQuantity(27, presentMonthsOpenAtChild2);
                    child2ActionReplace.setQuantity(28, previousMonthsOpenAtChild2);
                    child2ActionReplace.setQuantity(29, parityNumberAtChild2);
                    child2ActionReplace.setQuantity(30, lactationStageAtChild2);
                    child2ActionReplace.setStageLength(0.0F);
                    child2ActionReplace.setQuantity(31, 0.0F);

                    if (n1 >= lactationCount) // replace to the founder
                    {
                      int stateCountAtNextStage = child2BreedingValueBeforeCalvingCount * child2TemporaryValueBeforeCalvingCount + child2InvoluntarilyReplacedCount + child2CulledStatusCount;
                      int stateCountAtFounder = stateCountAtNextStage + founderStateCount;
                      if (n2 == monthCountOpen) stateCountAtFounder -= stateCountAtNextStage;
                      float[] newTransitionProbabilitiesToFounderReplace = new float[stateCountAtFounder];
                      float varianceEBV = myap.getVarianceEBV();
                      for (int t = 1; t <= founderStateCount; t++)
                      {
                        float lowerLimit = bem.getPermanentLowerLimit(0, t);
                        float upperLimit = bem.getPermanentUpperLimit(0, t);
                        double probabilityReplace = Probability.normal(0.0, varianceEBV, upperLimit) - Probability.normal(0.0, varianceEBV, lowerLimit);
                        newTransitionProbabilitiesToFounderReplace[stateCountAtFounder - t] = (float) probabilityReplace;
                      }
                      ArrayProbabilityProvider APPAtChild2Replace = new ArrayProbabilityProvider(newTransitionProbabilitiesToFounderReplace);
                      child2ActionReplace.setTransition(new SparseProbabilityProvider(APPAtChild2Replace, newTransitionProbabilitiesToFounderReplace.length));
                    }
                    else // replace to child 1
                    {
                      int stateCountAtNextStage = child2BreedingValueBeforeCalvingCount * child2TemporaryValueBeforeCalvingCount + child2InvoluntarilyReplacedCount + child2CulledStatusCount;
                      // Outside the last lactation, Replace leads to the next lactation's
                      // 'Infertile' state: 17 + 43 - 3 = 57, which is lactation index 40.
                      int targetAtChild1 = stateCountAtNextStage + child1Stages[n1 + 1].getChildCount() - 3;
                      if (n2 == monthCountOpen) targetAtChild1 -= stateCountAtNextStage;
                      DeterministicProbabilityProvider DPPAtChild2Replace = new DeterministicProbabilityProvider(targetAtChild1);
                      child2ActionReplace.setTransition(DPPAtChild2Replace);
                    }

                    State child2State = new State(child2Actions);
                    child2States[i2] = child2State;
                  }
                  else // diseased, replaced or after-calving dummy states
                  {
                    // Months 11 onward, states past the open block: after-calving (month 11 only),
                    // diseased and replaced, each with one zero-time dummy action.
                    Action[] child2Actions = new Action[1];
                    Action child2ActionDummy = new Action(new DummyProbabilityProvider());
                    child2ActionDummy.setLabel(dummy);
                    if (n2 < monthCountOpen) child2ActionDummy.setAllowsTermination(true);
                    child2Actions[0] = child2ActionDummy;
                    // Only the second-to-last state, the diseased one, flags involuntary culling.
                    if (i2 == child2StateCount - 2) child2ActionDummy.setQuantity(23, 1.0F); // involuntary culling of the cow
                    child2ActionDummy.setStageLength(0.0F);
                    child2ActionDummy.setQuantity(31, 0.0F);

                    if (n1 >= lactationCount) // replace to the founder
                    {
                      // The row is sized by the layout of months 12 onward plus the founder
                      // states; in the final month only the founder states are kept.
                      int stateCountNext = child2BreedingValueBeforeCalvingCount * child2TemporaryValueBeforeCalvingCount + child2InvoluntarilyReplacedCount + child2CulledStatusCount;
                      int stateCountAtFounder = stateCountNext + founderStateCount;
                      if (n2 == monthCountOpen) stateCountAtFounder -= stateCountNext;
                      float[] newTransitionProbabilitiesToFounderDummy = new float[stateCountAtFounder];
                      float varianceEBV = myap.getVarianceEBV();
                      for (int t = 1; t <= founderStateCount; t++)
                      {
                        float lowerLimit = bem.getPermanentLowerLimit(0, t);
                        float upperLimit = bem.getPermanentUpperLimit(0, t);
                        double probabilityDummy = Probability.normal(0.0, varianceEBV, upperLimit) - Probability.normal(0.0, varianceEBV, lowerLimit);
                        newTransitionProbabilitiesToFounderDummy[stateCountAtFounder - t] = (float) probabilityDummy;
                      }
                      ArrayProbabilityProvider APPAtChild2Dummy = new ArrayProbabilityProvider(newTransitionProbabilitiesToFounderDummy);
                      child2ActionDummy.setTransition(new SparseProbabilityProvider(APPAtChild2Dummy, newTransitionProbabilitiesToFounderDummy.length));
                    }
                    else
                    {
                      int stateCountPresent = child2BreedingValueBeforeCalvingCount * child2TemporaryValueBeforeCalvingCount + child2InvoluntarilyReplacedCount + child2BreedingValueAfterCalvingCount + child2CulledStatusCount;
                      int stateCountNext = child2BreedingValueBeforeCalvingCount * child2TemporaryValueBeforeCalvingCount + child2InvoluntarilyReplacedCount + child2CulledStatusCount;
                      // Only month 11 holds after-calving states, from pregnancy runs that ended
                      // in month 10. They lead to Pmo 9 in the next lactation.
                      if (n2 == 11)
                      {
                        if (i2 <= stateCountPresent - 3 && i2 >= stateCountPresent - 2 - child2BreedingValueAfterCalvingCount)
                        {
                          // After calving: move to the matching calving interval class in the next lactation
                          for (int r = 1; r <= child2BreedingValueAfterCalvingCount; r++)
                          {
                            if (i2 == child2BreedingValueBeforeCalvingCount * child2TemporaryValueBeforeCalvingCount - 1 + r)
                            {
                              int previousOpenMonths = n2 - 2;
                              // Offset past month 12's 17 states. With A = 5 and r = 2 the target
                              // is 17 - 1 + 7 * 5 + 2 = 53, lactation index 36, 'A = 2, Pmo 9'.
                              int targetAtChild1 = stateCountNext - 1 + (previousOpenMonths - 2) * child1BreedingValueCount + r;
                              if (n2 == monthCountOpen) targetAtChild1 -= stateCountNext;
                              DeterministicProbabilityProvider DPPAtChild2Dummy = new DeterministicProbabilityProvider(targetAtChild1);
                              child2ActionDummy.setTransition(DPPAtChild2Dummy);
                            }
                          }
                        }
                        else
                        {
                          // The other states exit to the next lactation's 'Replaced' state.
                          int targetAtChild1 = stateCountNext + child1Stages[n1 + 1].getChildCount() - 1;
                          if (n2 == monthCountOpen) targetAtChild1 -= stateCountNext;
                          DeterministicProbabilityProvider DPPAtChild2Dummy = new DeterministicProbabilityProvider(targetAtChild1);
                          child2ActionDummy.setTransition(DPPAtChild2Dummy);
                        }
                      }
                      else
                      {
                        int targetAtChild1 = stateCountNext + child1Stages[n1 + 1].getChildCount() - 1;
                        if (n2 == monthCountOpen) targetAtChild1 -= stateCountNext;
                        DeterministicProbabilityProvider DPPAtChild2Dummy = new DeterministicProbabilityProvider(targetAtChild1);
                        child2ActionDummy.setTransition(DPPAtChild2Dummy);
                      }
                    }

                    State child2State = new State(child2Actions);
                    child2States[i2] = child2State;
                  }

                  // The label comes from the array matching this month's layout, indexed by i2.
                  if (n2 == 1) child2States[i2].setLabel(child2Stage1[i2]);
                  else if (n2 == 2) child2States[i2].setLabel(child2Stage2[i2]);
                  else if (n2 == 3) child2States[i2].setLabel(child2Stage3[i2]);
                  else if (4 <= n2 && n2 <= 10) child2States[i2].setLabel(child2Stage4To10[i2]);
                  else if (n2 == 11) child2States[i2].setLabel(child2Stage11[i2]);
                  else child2States[i2].setLabel(child2Stage12To18[i2]);
                }

                Stage child2Stage = new Stage(child2States);
                child2Stage.setLabel("Month " + n2);
                child2Stages[n2] = child2Stage;
              }

              // The finished monthly process is placed under this block's natural mother. The
              // block's other A classes reach it through SharingActions.
              dk.ku.life.iph.mlhmp.api.Process child2 = new dk.ku.life.iph.mlhmp.api.Process(child2Stages, 1);
              nmsiChild1.insert(child2, 0);
              child1Action = nmsiChild1;
            }
            else if (i1 % child1BreedingValueCount == 0 || i1 >= child1BreedingValueCount * child1CalvingIntervalCount)
            {
              // Infertile, diseased or replaced
              child1Action = new Action(new DummyProbabilityProvider());
              // Status states (infertile, diseased and replaced) of lactations 2 onward: a
              // zero-time dummy that returns the cow to the founder. Block starts below A * C were
              // caught by the first branch, so only indices at or beyond A * C arrive here.
              if (n1 < lactationCount) child1Action.setAllowsTermination(true);

              // Diseased (count - 2) counts as involuntary culling and infertile (count - 3) as
              // infertility culling. The replaced state adds neither, because the actions that
              // lead into it already flag their own culling reason.
              if (i1 == child1BreedingValueCount * child1CalvingIntervalCount + child1CulledStatusCount + child1DiseasedStatusCount + child1InfertileStatusCount - 2)
                child1Action.setQuantity(23, 1.0F);
              if (i1 == child1BreedingValueCount * child1CalvingIntervalCount + child1CulledStatusCount + child1DiseasedStatusCount + child1InfertileStatusCount - 3) // infertile
                child1Action.setQuantity(24, 1.0F);

              child1Action.setStageLength(0.0F);
              child1Action.setQuantity(31, 0.0F);

              // Replace to the founder
              int stateCountNext = child1BreedingValueCount * child1CalvingIntervalCount + child1CulledStatusCount + child1DiseasedStatusCount + child1InfertileStatusCount;
              // The row reserves the next lactation's states and then the founder states. In the
              // last lactation only the founder states remain.
              int stateCountAtFounder = stateCountNext + founderStateCount;
              if (n1 == lactationCount) stateCountAtFounder -= stateCountNext;
              float[] newTransitionProbabilitiesToFounder = new float[stateCountAtFounder];
              float varianceEBV = myap.getVarianceEBV();
              for (int t = 1; t <= founderStateCount; t++)
              {
                float lowerLimit = bem.getPermanentLowerLimit(0, t);
                float upperLimit = bem.getPermanentUpperLimit(0, t);
                double probability = Probability.normal(0.0, varianceEBV, upperLimit) - Probability.normal(0.0, varianceEBV, lowerLimit);
                newTransitionProbabilitiesToFounder[stateCountAtFounder - t] = (float) probability;
              }
              ArrayProbabilityProvider APPAtChild1Dummy = new ArrayProbabilityProvider(newTransitionProbabilitiesToFounder);
              child1Action.setTransition(new SparseProbabilityProvider(APPAtChild1Dummy, newTransitionProbabilitiesToFounder.length));
            }
            else
            {
              // Share the lactation process of the natural mother of this calving interval
              SharingAction ssiChild1 = new SharingAction(new DummyProbabilityProvider());
              // Integer division rounds down to the block's first state. With A = 5, state 13
              // shares the process held by state 10.
              int natMotherChild1 = i1 / child1BreedingValueCount * child1BreedingValueCount;
              ssiChild1.setNaturalMother((NaturalMotherAction) child1States[natMotherChild1].options(0));
              child1Action = ssiChild1;

              // Computes the A class within the block. With A = 5, state 13 gives 14 % 5 = 4, and
              // state 14 gives 15 % 5 = 0, which is mapped to 5.
              int aClassFromChild1 = i1 + 1;
              if (n1 > 1) // if not the first lactation
              {
                if (i1 < isas.getBreedingValueClassesChild1())
                {
                  aClassFromChild1 = i1 + 1;
                }
                else
                {
                  aClassFromChild1 = (i1 + 1) % isas.getBreedingValueClassesChild1();
                  if (aClassFromChild1 == 0) aClassFromChild1 = isas.getBreedingValueClassesChild1();
                }
              }
              // The shared monthly process is entered at this class's calving-month state.
              int initialTargetAtChild2 = aClassFromChild1 - 1;
              DeterministicProbabilityProvider initialDPPAtChild2 = new DeterministicProbabilityProvider(initialTargetAtChild2);
              ssiChild1.setInitialDistribution(initialDPPAtChild2);
            }

            child1Action.setLabel(dummy);
            child1Actions[0] = child1Action;
            State child1State = new State(child1Actions);
            child1States[i1] = child1State;

            // The first lactation has only A-class states, so it uses the shorter label set.
            if (n1 == 1) child1State.setLabel(child1OnlyBreedingValues[i1]);
            else child1State.setLabel(child1WithCalvingIntervals[i1]);
          }

          Stage child1Stage = new Stage(child1States);
          child1Stage.setLabel("Lactation " + n1);
          child1Stages[n1] = child1Stage;
        }

        // The lactation process is placed under founder state 0's natural mother; the other
        // founder states share it.
        dk.ku.life.iph.mlhmp.api.Process child1 = new dk.ku.life.iph.mlhmp.api.Process(child1Stages, 1);
        nmsiFounder.insert(child1, 0);
        founderAction = nmsiFounder;
      }
      else // share the lactation process of founder state 0
      {
        // Founder states after 0 reuse the lactation process and enter it at index i, the state of
        // A class i + 1. That index must exist among the first lactation's A-class states.
        SharingAction ssiFounder = new SharingAction(new DummyProbabilityProvider());
        ssiFounder.setNaturalMother((NaturalMotherAction) states[0].options(0));
        founderAction = ssiFounder;
        int aClassFromFounder = i + 1;
        int initialTargetAtChild1 = aClassFromFounder - 1;
        DeterministicProbabilityProvider initialDPPAtChild1 = new DeterministicProbabilityProvider(initialTargetAtChild1);
        ssiFounder.setInitialDistribution(initialDPPAtChild1);
      }

      founderActions[0] = founderAction;
      founderAction.setLabel(dummy);
      State founderState = new State(founderActions);
      founderState.setLabel(founderStateLabels[i]);
      states[i] = founderState;
    }

    // All founder states form the single founder stage.
    Stage founderStage = new Stage(states);
    founderStage.setLabel("Life span of a cow");
    founder.insert(founderStage, 0);

    if (parameterFile.length() == 0) updateMessageLabel("Compiling model ...");

    // Prints the heap figures before and after compiling, in units of 2^30 bytes, to standard
    // output.
    System.out.println("Total RAM (GB) allocated by the VM: " + (Runtime.getRuntime().totalMemory() / (float)1073741824) + "\t" + "Not used from the allocated (GB): " + (Runtime.getRuntime().freeMemory() / (float)1073741824));
    
    // Compiles the nested processes into the model that getHierarchicModel returns and that
    // installMenu optimises.
    hmp = new Hierarchy(founder, 1, getName(), 1.0F);

    System.out.println("Total RAM (GB) allocated by the VM: " + (Runtime.getRuntime().totalMemory() / (float)1073741824) + "\t" + "Not used from the allocated (GB): " + (Runtime.getRuntime().freeMemory() / (float)1073741824));

    // ************************************
    //      Set model interest rate
    // ************************************
    hmp.setInterest(0.05F);

    // Set basis for import schemes
    hmp.setBasis(12.0F);

    // Interactive builds finish the bar at 100.
    if (parameterFile.length() == 0) getProgressBar().setValue(100);
    
  }

	/**
	 * Every call rebuilds the model from scratch, and in interactive mode shows the editor again,
	 * before returning it. installMenu works on this same hmp.
	 */
	public Hierarchy getHierarchicModel( ) {
		build();
		return hmp;
	}
	
	/**
	 * build also passes this name to the Hierarchy it compiles.
	 */
	public String getName( ) {
		return "Dutch Dairy Cow Replacement Model";
	}
	
	/**
	 * Writes each table row as one comma-separated line: the level as a number, string cells as
	 * they are, tree-node cells as their index within their parent, and the last column by
	 * toString with no trailing comma. Write failures show an error dialog instead of propagating.
	 */
	public void printTable( JTable resultTable, String filename ) {
		try {
			Outfile resultOut = new Outfile( filename);
			try {
			for( int i = 0; i < resultTable.getRowCount(); i++) {
				int cols = resultTable.getColumnCount();
				for( int j = 0; j < cols; j++) {
					
					if( j == 0) {
						// The level number is the last token of the level's name
						int index = 0;
						// Column 0 must hold a Level.
						Level lev = ((Level) resultTable.getValueAt(i, j));
						String name = lev.toString();
						// 'Founder process', in any letter case, maps to level 0. Any other name
						// is read from its last whitespace-separated token, so 'Level 2' gives 2.
						// A last token that is not an integer throws NumberFormatException.
						if( name.compareToIgnoreCase("Founder process") != 0) {
							StringTokenizer st = new StringTokenizer( name);
							String tok = "";
							while( st.hasMoreTokens()) {
								tok = st.nextToken();
							}
							index = new Integer( tok).intValue();
						} else {
							index = 0;
						}							
						resultOut.print( index + ",");
					} else if( j < (cols-1)) {
						// Middle string cells are copied verbatim.
						if( resultTable.getValueAt(i, j) instanceof String) {
							resultOut.print( resultTable.getValueAt(i, j) + ",");
						} else {
							// Tree nodes are written as their index within the parent
							TreeNode thisNode = (TreeNode) resultTable.getValueAt(i, j);
							// Any other middle cell is cast to TreeNode and written as its index
							// within its parent. Column 8 is cast the same way, so it also needs a
							// parent, but it is printed by toString.
							TreeNode parent = thisNode.getParent();
							int value = parent.getIndex( thisNode);
							
							if( j == 8) {
								resultOut.print( (resultTable.getValueAt(i, j).toString()) + ",");
							} else {
								resultOut.print( value + ",");
							}
						}
					} else {
						resultOut.print( resultTable.getValueAt(i, j).toString()) ;
					}
				}
				resultOut.println("");
			}	
			} finally {
			// The file is closed even when writing a row fails.
			resultOut.close();
			}
		} catch( IOException ex) {
			JOptionPane.showMessageDialog( getFrame(), 
					"Error writing to result file " + filename, "File error",
					JOptionPane.ERROR_MESSAGE );
		}
	}

	
	/**
	 * Runs the analysis on the model from the last build: one exact optimisation, then sixteen
	 * simulations that each read one figure, and finally writes all names and figures to
	 * results_21.csv. build must have run first, or hmp is null.
	 */
	public void installMenu() {
		System.out.println("Optimization started");
		
		// The optimisation runs under criterion 0. Each simulation then switches to criterion 1
		// with a reward attribute and an output attribute chosen by index.
		hmp.setCriterion( 0);
		
 		// The same do-nothing observer is passed to the optimisation and to every simulation.
 		OptimizationObserver optObs = new DummyOptimizationObserver( );
 		
 		LogTable log;

 		log = hmp.exactOptimization( 0, 0.0f, optObs);
 		System.out.println("Optimization completed");
 		
 		// SIMULATIONS; setup a table and read the values
 		// (each value is the last cell of the simulation log)

 		ArrayList<String> names = new ArrayList<String>();
 		ArrayList<Float> values = new ArrayList<Float>();
 		
 		// Simulation 1. Productive herd life
 		hmp.setCriterion( 1);
 		// Pairs reward slot 31 (lifetime months) with output slot 18 (one replacement heifer per
 		// cow, set at her first calving).
 		Action.getRewardFrom( 31);
 		Action.getOutputFrom( 18);
 		
 		log = hmp.simulate( optObs);
 		
 		names.add( "Productive herd life");
 		System.out.print( "1. Productive herd life = ");
 		// The figure kept is the bottom-right cell of the simulation log, cast to Float.
 		values.add( (Float) log.getValueAt( log.getRowCount()-1, log.getColumnCount()-1));
 		System.out.println( (Float) log.getValueAt( log.getRowCount()-1, log.getColumnCount()-1));

 		
 		// Simulation 2. Calving interval
 		Action.resetOutput( );
 		// The reward and output choices are static on Action and persist between runs, so each
 		// later simulation clears them before setting its own pair.
 		Action.resetReward( );
 		hmp.setCriterion( 1);
 		// Pairs slot 32 (calving interval) with slot 34 (completed lactations).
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
 		// Pairs slot 33 (1 for each interval of at least 14 months) with completed lactations,
 		// slot 34.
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
 		// Pairs slot 23 (involuntary culling flags) with replacement heifers, slot 18.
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
 		// Monthly figures pair a quantity with slot 31, which adds one for every month that
 		// passes; here the quantity is total milk, slot 1.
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
 		// Fat yield, slot 11, against months.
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
 		// Protein yield, slot 13, against months.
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
 		// Energy requirement, slot 14, against months.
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
 		// Feed intake capacity, slot 15, against months.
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
 		// Roughage, slot 16, against months.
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
 		// Concentrate, slot 17, against months.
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
 		// Milk revenue, slot 2, against months.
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
 		// Feed cost, slot 3, against months.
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
 		// Slot 5 is set on Keep actions as well as on Replace, so this figure includes the carcass
 		// value booked with each kept month.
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
 		// Insemination cost, slot 7, is set only on Inseminate actions. It is paired here with
 		// replacement heifers, slot 18, rather than with months.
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
 		// Net revenue, slot 0, the same attribute the optimisation used, against months.
 		Action.getRewardFrom( 0);
 		Action.getOutputFrom( 31);
 		
 		log = hmp.simulate( optObs);
 		names.add( "Monthly net revenue");
 		System.out.print( "16. Monthly net revenue = ");
 		values.add( (Float) log.getValueAt( log.getRowCount()-1, log.getColumnCount()-1));
 		System.out.println( (Float) log.getValueAt( log.getRowCount()-1, log.getColumnCount()-1));
 		
 		// Writing the result to the file: a line of names, then a line of values
		try {
			// The file gets two lines, names then values, with each entry followed by a comma and
			// a space.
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
			// A write failure is only printed; each value was already printed to standard output
			// above.
			e.printStackTrace();
		}
 		
		
	}
	
	/**
	 * Only the first element is used, as the involuntary culling correction factor, and it takes
	 * effect only if set before build. An empty array throws ArrayIndexOutOfBoundsException.
	 */
	public void setParameters( double[] correctionFactors) {
		correctionFactorInvoluntaryCulling = (float) correctionFactors[0];
	}
	
	/**
	 * Stores the first argument as the parameter file, so the next build loads from that file
	 * without a dialog or progress updates.
	 */
	public void setParameters( String[] args) {
		this.parameterFile = args[0];
	}

}
