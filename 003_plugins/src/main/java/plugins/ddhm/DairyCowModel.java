/*
 * Builds a hierarchical Markov decision model of a dairy cow's life from parameter tables, then
 * optimizes it and simulates herd key figures. build() fills the parameter objects from an editor
 * dialog or a parameter file and hands them to a BioEconomicModule, which supplies monthly yields,
 * costs, culling and conception probabilities and (A, X) transition probabilities. It then nests
 * four processes: founder A classes, lactations, months of the open and lactating period, and
 * pregnancy months. At each level, one natural-mother state builds the child process and the other
 * states of its group reach it through SharingAction. The finished Hierarchy is kept in hmp, which
 * installMenuBack optimizes and then simulates figure by figure before saving the figures as CSV.
 * setParameters has to be called before build for its values to take effect, and printTable writes
 * a result table as comma-separated text.
 */
package plugins.ddhm;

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
import dk.ku.life.iph.mlhmp.gui.ExampleFileFilter;
import dk.ku.life.iph.mlhmp.gui.MlhmpFrame;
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
 * Builds a four-level hierarchical Markov process: a founder stage of A classes, lactations at
 * child 1, lactation months at child 2 and pregnancy months at child 3. Quantity indices passed to
 * setQuantity are positions in the quantityNames array.
 *
 * Dutch dairy-herd model: writes result tables, runs the optimization and
 * simulation steps that produce the summary figures, and handles the
 * parameter settings.
 */
public class DairyCowModel extends ModelProvider {
	/**
	 * Holds the model made by the latest build() and is assigned nowhere else. installMenuBack
	 * reads it, so hmp stays null until build has run, and each further build (including each
	 * getHierarchicModel call) replaces it with a new Hierarchy.
	 */
	Hierarchy hmp;

	/**
	 * An empty value means interactive use: build then drives the progress bar and shows the
	 * parameter editor. A non-empty value, set through setParameters(String[]), makes build load
	 * the editor's values from this file and skips every progress-bar and message-label update.
	 */
	String parameterFile = "";

	/**
	 * Handed to the BioEconomicModule in build through setInvoluntaryCullingCorrectionFactor. It
	 * starts at 1 and is changed only by setParameters(double[]), so that call must come before
	 * build for the factor to reach the model.
	 */
	float correctionFactorInvoluntaryCulling = 1;

	/**
	 * Passes the main frame to ModelProvider; build later uses getFrame() as the owner of every
	 * parameter object, of the editor dialog and of the error dialogs.
	 */
	public DairyCowModel(MlhmpFrame mf) {
		super(mf);
	}

	public DairyCowModel() {
		super();
	}

	/**
	 * Builds the whole tree and stores it in hmp. The parameter objects are filled before the
	 * BioEconomicModule reads them, and the counts from isas fix every label array and state
	 * count. Each process's stages are created from the highest index down, because transitions
	 * that leave a stage size their vectors from getChildCount() of stage n + 1 of the same level,
	 * which must exist by then. Within a stage, states are built in ascending index, so that
	 * sharing states find their natural mother at a lower index.
	 */
	public void build() {
		//Create the decision tree. We do this by defining the stages and
		//actions from top to bottom. Therefore we must determine the
		//number of stages and actions first. This is done through an
		//InitializeStatesAndStages object
		if (parameterFile.length() == 0) {
			// The bar runs from 0 to 100: at most 71 while lactations are built (see the update in
			// the n1 loop) and 100 once hmp exists.
			getProgressBar().setMaximum(100);
			getProgressBar().setValue(0);
			// Repaints the container two levels above the bar, so the reset value is redrawn
			// before the editor and the build work start.
			getProgressBar().getParent().getParent().repaint();
		}

		// Every parameter object gets the frame and the same value 500. isas supplies all the
		// counts read below, and myap also supplies the breeding-value variance used for founder
		// transitions. The remaining objects are only passed on to BioEconomicModule, and most of
		// them also to the editor.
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

		// Only the 25 objects in this array are shown in the editor and loaded from a parameter
		// file. isas, mype, myte, myap, idfi and fifsc are created above but not placed here, so
		// they are neither edited nor loaded through voce.
		VisibleObject[] vo = new VisibleObject[25];
		vo[0] = myaf;
		vo[1] = mylc;
		vo[2] = mypdoaf;
		vo[3] = fpaf;
		vo[4] = fplsf;
		vo[5] = ppaf;
		vo[6] = pplsf;
		vo[7] = filwc;
		vo[8] = fifapcm;
		vo[9] = fiemam;
		vo[10] = fiemag;
		vo[11] = fiep;
		vo[12] = fic;
		vo[13] = fifsp;
		vo[14] = nbc;
		vo[15] = scv;
		vo[16] = prices;
		vo[17] = icpp;
		vo[18] = icpwp;
		vo[19] = icmlpp;
		vo[20] = icmlwp;
		vo[21] = icoc;
		vo[22] = ioi;
		vo[23] = icrpp;
		vo[24] = icrwp;

		// The same object references go to BioEconomicModule afterwards. The model therefore uses
		// the values these objects hold once the editor or loadFromFile has finished with them.
		// The OK button is relabelled Run and Cancel is removed, so Run is the way to leave the
		// dialog.
		VisibleObjectCollectionEditor voce = new VisibleObjectCollectionEditor(getFrame(), "Edit model properties", true, vo, 600);
		voce.setOkButtonText("Run");
		voce.removeCancelButton();

		// With a parameter file the dialog is never shown, so the whole build runs without user
		// input.
		if (parameterFile.length() > 0)
			voce.loadFromFile(parameterFile);
		else
			voce.setVisible(true);

		// The argument order must match BioEconomicModule's constructor. Every yield, cost,
		// revenue, culling and conception probability and (A, X) transition probability in the
		// tree comes from this bem.
		BioEconomicModule bem = new BioEconomicModule(isas, myaf, mylc, mypdoaf, fpaf, fplsf, ppaf, pplsf, mype, myte, myap, filwc, fifapcm, fiemam, fiemag, fiep,
				fic, fifsc, fifsp, nbc, scv, prices, icpp, icpwp, icmlpp, icmlwp, icoc, idfi, icrpp, icrwp, ioi);

		// Set before the first bem query below, so every involuntary-culling figure requested
		// later is asked for after the factor from setParameters(double[]) is in place.
		bem.setInvoluntaryCullingCorrectionFactor(correctionFactorInvoluntaryCulling);

		// Stage counts per level: lactations for child 1, months for child 2 and pregnancy months
		// for child 3. Each child process gets one extra stage slot at index 0 for its dummy
		// stage.
		int lactationCount = isas.getLactationCount();
		isas.getLactationLength();
		int monthCountOpen = isas.getLactationLengthOpen();
		int pregnantMonthCount = isas.getPregnancyDuration();

		// One founder state per A class. Founder state 0 builds the full tree, and every other
		// founder state shares it.
		int founderStateCount = isas.getBreedingValueClassesFounder();

		int child1BreedingValueCount = isas.getBreedingValueClassesChild1();
		// For lactation 2 onward, child 1 states come in blocks of A classes, one block per
		// calving-interval class, followed by the status states. Lactation 1 has only the first
		// block.
		int child1CalvingIntervalCount = isas.getOpenPeriodCountChild1();
		int child1CulledStatusCount = isas.getCulledStatusCountChild1();
		int child1DiseasedStatusCount = isas.getDiseasedStatusCountChild1();
		int child1InfertileStatusCount = isas.getInfertileStatusCountChild1();

		// Child 2 counts: before calving, states cross A with X, and in months 3 to 10 also with
		// pregnancy status. After-calving A classes, an involuntary-replacement slot and a culled
		// slot are appended in the months that need them (see the count cases in the n2 loop).
		int child2BreedingValueBeforeCalvingCount = isas.getBreedingValueClassesBeforeCalvingChild2();
		int child2TemporaryValueBeforeCalvingCount = isas.getTemporaryValueClassesBeforeCalvingChild2();
		int child2PregnancyStatusCount = isas.getPregnancyStatusCountChild2();
		int child2BreedingValueAfterCalvingCount = isas.getBreedingValueClassesAfterCalvingChild2();
		int child2InvoluntarilyReplacedCount = isas.getInvoluntaryReplacedStatusCountChild2();
		int child2CulledStatusCount = isas.getCulledStatusCountChild2();

		// Child 3 crosses A and X during pregnancy and adds trailing involuntary-replacement
		// state(s), labelled Diseased.
		int child3BreedingValueWhilePregnant = isas.getBreedingValueClassesDuringPregnancyChild3();
		int child3TemporaryValueWhilePregnant = isas.getTemporaryValueClassesDuringPregnancyChild3();
		int child3InvoluntarilyReplacedCountWhilePregnant = isas.getInvoluntaryReplacedStatusCountChild3();

		//Create an string with labels for the initial node state as well as for the states on individual nodes
		String[] founderStateLabels = new String[founderStateCount];

		for (int i = 0; i < founderStateCount; i++) {
			founderStateLabels[i] = new StringBuilder().append("A = ").append(i + 1).toString();
		}

		// Lactation 1 labels carry no previous-open part, matching getPreviousMonthsOpen, which
		// returns a fixed 3 for lactation 1 rather than reading a block.
		String[] child1OnlyBreedingValues = new String[child1BreedingValueCount];

		for (int i = 0; i < child1BreedingValueCount; i++) {
			child1OnlyBreedingValues[i] = new StringBuilder().append("A = ").append(i + 1).toString();
		}

		// Labels for lactation 2 onward. The size equals child1StateCount as computed for n1 > 1,
		// so label index and state index coincide.
		String[] child1WithCalvingIntervals = new String[child1BreedingValueCount * child1CalvingIntervalCount + child1CulledStatusCount
				+ child1DiseasedStatusCount + child1InfertileStatusCount];

		int c = 0;

		for (int i = 0; i < child1CalvingIntervalCount; i++) {
			for (int j = 0; j < child1BreedingValueCount; j++) {
				// Index A-count × i + j is block i, whose previous months open are i + 2 by
				// getPreviousMonthsOpen, with A class j + 1. With 3 A classes, i = 1 and j = 2
				// give index 5, labelled "A = 3, Pmo 3".
				c = child1BreedingValueCount * i + j;
				child1WithCalvingIntervals[c] = new StringBuilder().append("A = ").append(j + 1).append(", Pmo ").append(i + 2).toString();
			}
		}

		// The three status labels take the last three slots whatever the individual status counts
		// are. Transitions address these same positions as count − 3 (Infertile), count − 2
		// (Diseased) and count − 1 (Replaced), so the labels and targets stay aligned.
		child1WithCalvingIntervals[child1BreedingValueCount * child1CalvingIntervalCount + child1CulledStatusCount + child1DiseasedStatusCount
				+ child1InfertileStatusCount - 3] = "Infertile";
		child1WithCalvingIntervals[child1BreedingValueCount * child1CalvingIntervalCount + child1CulledStatusCount + child1DiseasedStatusCount
				+ child1InfertileStatusCount - 2] = "Diseased";
		child1WithCalvingIntervals[child1BreedingValueCount * child1CalvingIntervalCount + child1CulledStatusCount + child1DiseasedStatusCount
				+ child1InfertileStatusCount - 1] = "Replaced";

		String[] child2Stage1 = new String[child2BreedingValueBeforeCalvingCount];

		for (int i = 0; i < child2BreedingValueBeforeCalvingCount; i++) {
			// Month 1 has one state per A class, all at the middle X class, temporary-count / 2 +
			// 1 (2 when the count is 3). This is the same value getXClass returns for stage 1.
			child2Stage1[i] = new StringBuilder().append("A = ").append(i + 1).append(", X = ").append(child2TemporaryValueBeforeCalvingCount / 2 + 1)
					.toString();
		}

		// Month 2 crosses A and X at index X-count × (A − 1) + (X − 1) and appends the involuntary
		// slot, labelled Diseased, at the end.
		String[] child2Stage2 = new String[child2BreedingValueBeforeCalvingCount * child2TemporaryValueBeforeCalvingCount
				+ child2InvoluntarilyReplacedCount];

		int x = 0;

		for (int i = 0; i < child2BreedingValueBeforeCalvingCount; i++) {
			for (int j = 0; j < child2TemporaryValueBeforeCalvingCount; j++) {
				x = child2TemporaryValueBeforeCalvingCount * i + j;
				child2Stage2[x] = new StringBuilder().append("A = ").append(i + 1).append(", X = ").append(j + 1).toString();
			}
		}

		child2Stage2[child2BreedingValueBeforeCalvingCount * child2TemporaryValueBeforeCalvingCount + child2InvoluntarilyReplacedCount - 1] = "Diseased";

		String[] child2Stage3 = new String[child2BreedingValueBeforeCalvingCount * child2TemporaryValueBeforeCalvingCount * child2PregnancyStatusCount
				+ child2InvoluntarilyReplacedCount];

		int e = 0;
		for (int i = 0; i < child2BreedingValueBeforeCalvingCount; i++) {
			for (int j = 0; j < child2TemporaryValueBeforeCalvingCount; j++) {
				for (int k = 0; k < child2PregnancyStatusCount; k++) {
					// With a pregnancy status count of 2 the first two terms are even, so k = 0
					// gives the even index labelled Pregnant and k = 1 the odd index labelled
					// Open. The build below relies on this parity: even states below A × X × 2
					// build or share the pregnancy process, and odd ones are open cows.
					e = child2PregnancyStatusCount * child2TemporaryValueBeforeCalvingCount * i + child2PregnancyStatusCount * j + k;
					if (e == 0 || e % 2 == 0) {
						child2Stage3[e] = new StringBuilder().append("A = ").append(i + 1).append(", X = ").append(j + 1).append(", Pregnant").toString();
					} else {
						child2Stage3[e] = new StringBuilder().append("A = ").append(i + 1).append(", X = ").append(j + 1).append(", Open").toString();
					}
				}
			}
		}

		// Month 3's last slot is its only state outside the (A, X, status) block; month 3 has no
		// after-calving or replaced slots yet.
		child2Stage3[child2BreedingValueBeforeCalvingCount * child2TemporaryValueBeforeCalvingCount * child2PregnancyStatusCount
				+ child2InvoluntarilyReplacedCount - 1] = "Diseased";

		// Months 4 to 10 append after-calving A classes, a Diseased slot and a Replaced slot to
		// the month 3 layout, and this array's size equals child2StateCount for those months.
		String[] child2Stage4To10 = new String[child2BreedingValueBeforeCalvingCount * child2TemporaryValueBeforeCalvingCount * child2PregnancyStatusCount
				+ child2InvoluntarilyReplacedCount + child2BreedingValueAfterCalvingCount + child2CulledStatusCount];

		int f = 0;
		for (int i = 0; i < child2BreedingValueBeforeCalvingCount; i++) {
			for (int j = 0; j < child2TemporaryValueBeforeCalvingCount; j++) {
				for (int k = 0; k < child2PregnancyStatusCount; k++) {
					f = child2PregnancyStatusCount * child2TemporaryValueBeforeCalvingCount * i + child2PregnancyStatusCount * j + k;
					if (f == 0 || f % 2 == 0) {
						child2Stage4To10[f] = new StringBuilder().append("A = ").append(i + 1).append(", X = ").append(j + 1).append(", Pregnant").toString();
					} else {
						child2Stage4To10[f] = new StringBuilder().append("A = ").append(i + 1).append(", X = ").append(j + 1).append(", Open").toString();
					}
				}
			}
		}

		for (int i = 0; i < child2BreedingValueAfterCalvingCount; i++) {
			// After-calving labels fill slots count − 3 down to count − 2 − after-count in
			// descending A order, so "After calving A = k" sits at count − 3 − after-count + k.
			// With count 23 and 3 after-calving classes, A = 1, 2, 3 sit at 18, 19, 20, and 21 and
			// 22 are Diseased and Replaced.
			child2Stage4To10[child2BreedingValueBeforeCalvingCount * child2TemporaryValueBeforeCalvingCount * child2PregnancyStatusCount + child2InvoluntarilyReplacedCount
					+ child2BreedingValueAfterCalvingCount + child2CulledStatusCount - i - 3] = new StringBuilder().append("After calving A = ")
					.append(child2BreedingValueAfterCalvingCount - i).toString();
		}

		child2Stage4To10[child2BreedingValueBeforeCalvingCount * child2TemporaryValueBeforeCalvingCount * child2PregnancyStatusCount + child2InvoluntarilyReplacedCount
				+ child2BreedingValueAfterCalvingCount + child2CulledStatusCount - 2] = "Diseased";
		child2Stage4To10[child2BreedingValueBeforeCalvingCount * child2TemporaryValueBeforeCalvingCount * child2PregnancyStatusCount + child2InvoluntarilyReplacedCount
				+ child2BreedingValueAfterCalvingCount + child2CulledStatusCount - 1] = "Replaced";

		// Month 11 drops the pregnant/open split but still receives cows calving out of month 10's
		// pregnancy process, so it keeps the after-calving slots.
		String[] child2Stage11 = new String[child2BreedingValueBeforeCalvingCount * child2TemporaryValueBeforeCalvingCount + child2InvoluntarilyReplacedCount
				+ child2BreedingValueAfterCalvingCount + child2CulledStatusCount];

		int g = 0;
		for (int i = 0; i < child2BreedingValueBeforeCalvingCount; i++) {
			for (int j = 0; j < child2TemporaryValueBeforeCalvingCount; j++) {
				g = child2TemporaryValueBeforeCalvingCount * i + j;
				child2Stage11[g] = new StringBuilder().append("A = ").append(i + 1).append(", X = ").append(j + 1).toString();
			}
		}

		for (int i = 0; i < child2BreedingValueAfterCalvingCount; i++) {
			child2Stage11[child2BreedingValueBeforeCalvingCount * child2TemporaryValueBeforeCalvingCount + child2InvoluntarilyReplacedCount
					+ child2BreedingValueAfterCalvingCount + child2CulledStatusCount - i - 3] = new StringBuilder().append("After calving A = ")
					.append(child2BreedingValueAfterCalvingCount - i).toString();
		}

		child2Stage11[child2BreedingValueBeforeCalvingCount * child2TemporaryValueBeforeCalvingCount + child2InvoluntarilyReplacedCount
				+ child2BreedingValueAfterCalvingCount + child2CulledStatusCount - 2] = "Diseased";
		child2Stage11[child2BreedingValueBeforeCalvingCount * child2TemporaryValueBeforeCalvingCount + child2InvoluntarilyReplacedCount
				+ child2BreedingValueAfterCalvingCount + child2CulledStatusCount - 1] = "Replaced";

		// From month 12 on, only A × X open states remain, plus the Diseased slot at count − 2 and
		// the Replaced slot at count − 1.
		String[] child2Stage12To18 = new String[child2BreedingValueBeforeCalvingCount * child2TemporaryValueBeforeCalvingCount + child2InvoluntarilyReplacedCount
				+ child2CulledStatusCount];

		int h = 0;
		for (int i = 0; i < child2BreedingValueBeforeCalvingCount; i++) {
			for (int j = 0; j < child2TemporaryValueBeforeCalvingCount; j++) {
				h = child2TemporaryValueBeforeCalvingCount * i + j;
				child2Stage12To18[h] = new StringBuilder().append("A = ").append(i + 1).append(", X = ").append(j + 1).toString();
			}
		}

		child2Stage12To18[child2BreedingValueBeforeCalvingCount * child2TemporaryValueBeforeCalvingCount + child2InvoluntarilyReplacedCount
				+ child2CulledStatusCount - 2] = "Diseased";
		child2Stage12To18[child2BreedingValueBeforeCalvingCount * child2TemporaryValueBeforeCalvingCount + child2InvoluntarilyReplacedCount
				+ child2CulledStatusCount - 1] = "Replaced";

		// Child 3 layout: index X3-count × (A − 1) + (X − 1), matching the entry index computed
		// from child 2, then the Diseased state at the end.
		String[] child3PregnancyStates = new String[child3BreedingValueWhilePregnant * child3TemporaryValueWhilePregnant +
				child3InvoluntarilyReplacedCountWhilePregnant];

		int l = 0;

		for (int i = 0; i < child3BreedingValueWhilePregnant; i++) {
			for (int j = 0; j < child3TemporaryValueWhilePregnant; j++) {
				l = child3TemporaryValueWhilePregnant*i + j;
				child3PregnancyStates[l] = new StringBuilder().append("A = ").append(i + 1).append(", X = ").append(j + 1).toString();
			}
		}
		child3PregnancyStates[child3BreedingValueWhilePregnant*child3TemporaryValueWhilePregnant+child3InvoluntarilyReplacedCountWhilePregnant-1]="Diseased";

		// The Dummy label marks states and actions that exist only to carry a transition or to
		// hold a child process; they offer the optimizer no choice.
		String dummy = new String("Dummy");
		String keep = "Keep";
		String replace = "Replace";
		String inseminate = "Inseminate";

		//Setup the names of quantities used for reporting in decision trees and roll-outs
		String[] quantityNames = new String[35];
		quantityNames[0] = "NET REVENUE (€)"; //Quantity 0
		quantityNames[1] = "TOTAL MILK YIELD (kg)"; //Quantity 1
		quantityNames[2] = "MILK REVENUE (€)"; //Quantity 2
		quantityNames[3] = "FEED COST (€)"; //Quantity 3
		quantityNames[4] = "SUNDRY COST (€)"; //Quantity 4
		quantityNames[5] = "SLAUGHTER REVENUE (€)"; //Quantity 5
		quantityNames[6] = "DISEASE COST (€)"; //Quantity 6
		quantityNames[7] = "INSEMINATION COST (€)"; //Quantity 7
		quantityNames[8] = "Av. milk yield (kg)"; //Quantity 8
		quantityNames[9] = "Res. milk yield (kg)"; //Quantity 9
		quantityNames[10] = "Fat %"; //Quantity 10
		quantityNames[11] = "Fat yield (kg)"; //Quantity 11
		quantityNames[12] = "Protein %"; //Quantity 12
		quantityNames[13] = "Protein yield (kg)"; //Quantity 13
		quantityNames[14] = "Energy requirement (VEM)"; //Quantity 14
		quantityNames[15] = "Feed intake capacity (SV)"; //Quantity 15
		quantityNames[16] = "Roughage (kg DM)"; //Quantity 16
		quantityNames[17] = "Concentrate (kg DM)"; //Quantity 17
		quantityNames[18] = "Replacement heifer"; //Quantity 18
		quantityNames[19] = "REPLACEMENT COST (€)"; //Quantity 19
		quantityNames[20] = "Newborn calf"; //Quantity 20
		quantityNames[21] = "CALF REVENUE (€)"; //Quantity 21
		quantityNames[22] = "Voluntary culling"; //Quantity 22
		quantityNames[23] = "Involuntary culling"; //Quantity 23
		quantityNames[24] = "Infertile culling"; //Quantity 24
		quantityNames[25] = "STATE: A"; //Quantity 25
		quantityNames[26] = "STATE: X"; //Quantity 26
		quantityNames[27] = "STATE: Present open"; //Quantity 27
		quantityNames[28] = "STATE: Previous open"; //Quantity 28
		quantityNames[29] = "STATE: Parity"; //Quantity 29
		quantityNames[30] = "STATE: Lactation stage"; //Quantity 30
		quantityNames[31] = "Lifetime (months)"; //Quantity 31
		// build stores (open months + 9) × 30.5 in this quantity, and installMenuBack reports its
		// average against completed lactations in days per cow.
		quantityNames[32] = "Lenght of calving interval (mo)"; //Quantity 32
		quantityNames[33] = "Proportion of >=14 mo calving intervals (%)"; //Quantity 33
		quantityNames[34] = "Completed lactations"; //Quantity 34

		// Registers the names on Hierarchy before any Action gets quantities. installMenuBack
		// picks figures by these same indices through getRewardFrom and getOutputFrom, so the
		// order here must stay in step with every setQuantity call and with those selections.
		Hierarchy.setNames(quantityNames);
		// The founder process is the root. It receives its single stage only after the whole tree
		// below state 0 has been built.
		dk.ku.life.iph.mlhmp.api.Process
			founder = new dk.ku.life.iph.mlhmp.api.Process();

		// Filled in ascending order, because founder states 1 onward read states[0].options(0) as
		// their natural mother.
		State[] states = new State[founderStateCount];

		for (int i = 0; i < founderStateCount; i++) {
			Action[] founderActions = new Action[1];
			Action founderAction;

			// Only founder state 0 builds the lactation process. It enters child 1 at index 0 (A =
			// 1), while the sharing founder states in the else branch enter at their own index i.
			if (i == 0) {
				NaturalMotherAction nmsiFounder = new NaturalMotherAction(new DummyProbabilityProvider());

				int aClassFromFounder = (i + 1);

				int initialTargetAtChild1 = aClassFromFounder - 1;

				// The entry into child 1 is fixed to one state index; this same provider also
				// serves as the transition of the dummy stage 0 action below.
				DeterministicProbabilityProvider initialDPPAtChild1 = new DeterministicProbabilityProvider(initialTargetAtChild1);

				nmsiFounder.setInitialDistribution(initialDPPAtChild1);

				Action[] dummyActionsChild1 = new Action[1];

				Action dummyActionChild1 = new Action(new DummyProbabilityProvider());

				// Stage 0 of every child process is a one-state dummy whose only action carries
				// the same target as the initial distribution. The real stages start at index 1.
				dummyActionChild1.setTransition(initialDPPAtChild1);

				dummyActionChild1.setLabel(dummy);

				dummyActionsChild1[0] = dummyActionChild1;

				State[] dummyStatesChild1 = new State[1];

				State dummyStateChild1 = new State(dummyActionsChild1);

				dummyStateChild1.setLabel(dummy);

				dummyStatesChild1[0] = dummyStateChild1;

				// Index 0 holds the dummy stage and indices 1 to lactationCount the lactations, so
				// child1Stages[n1] is lactation n1.
				Stage[] child1Stages = new Stage[lactationCount + 1];
				Stage dummyStageChild1 = new Stage(dummyStatesChild1);

				dummyStageChild1.setLabel(dummy);

				child1Stages[0] = dummyStageChild1;

				// Lactations are built from the last to the first. A cow leaving lactation n1
				// targets states of child1Stages[n1 + 1] through its getChildCount(), which must
				// already be built when lactation n1 is.
				for (int n1 = lactationCount; n1 > 0; n1--) {
					if (parameterFile.length() == 0) {
						// Integer division: with 6 lactations, 70 / 6 = 11, so the bar shows 12
						// while lactation 6 is built and 67 for lactation 1.
						getProgressBar().setValue(70 / lactationCount * (lactationCount + 1 - n1) + 1);
						updateMessageLabel("Running model...");
					}
					int child1StateCount;

					// Lactation 1 holds only A classes. Later lactations add the previous-open
					// blocks and the three status states, matching the two label arrays.
					if (n1 == 1) {
						child1StateCount = child1BreedingValueCount;
					} else {
						child1StateCount = child1BreedingValueCount * child1CalvingIntervalCount + child1CulledStatusCount + child1DiseasedStatusCount +
								child1InfertileStatusCount;
					}

					State[] child1States = new State[child1StateCount];

					for (int i1 = 0; i1 < child1StateCount; i1++) {
						Action[] child1Actions = new Action[1];
						Action child1Action;
						// The first state of each calving-interval block is a natural mother that
						// builds a child 2 process; with 3 A classes these are indices 0, 3, 6 and
						// so on. Indices from A-count × interval-count upward fail this test and
						// never build a child process.
						if ((i1 == 0 || (i1 % child1BreedingValueCount == 0)) && i1 < child1BreedingValueCount * child1CalvingIntervalCount) {
							NaturalMotherAction nmsiChild1 = new NaturalMotherAction(new DummyProbabilityProvider());

							// A class of this child 1 state. It picks the entry state in month 1
							// of child 2.
							int aClassFromChild1 = i1 + 1;

							if (n1 > 1) {
								if (i1 < isas.getBreedingValueClassesChild1()) {
									aClassFromChild1 = i1 + 1;
								} else {
									// For later lactations this equals i1 % A-count + 1, with a
									// zero remainder turned into the top class. With 3 classes, i1
									// = 4 gives 5 % 3 = 2, and i1 = 5 gives 0, replaced by 3.
									aClassFromChild1 = (i1 + 1) % isas.getBreedingValueClassesChild1();
									if (aClassFromChild1 == 0) {
										aClassFromChild1 = isas.getBreedingValueClassesChild1();
									}
								}
							}

							// Month 1 of child 2 has one state per A class in order, so A − 1 is
							// its index.
							int initialTargetAtChild2 = aClassFromChild1 - 1;

							DeterministicProbabilityProvider initialDPPAtChild2 = new DeterministicProbabilityProvider(initialTargetAtChild2);

							nmsiChild1.setInitialDistribution(initialDPPAtChild2);

							Action[] dummyActionsChild2 = new Action[1];

							Action dummyActionChild2 = new Action(new DummyProbabilityProvider());

							dummyActionChild2.setTransition(initialDPPAtChild2);

							dummyActionChild2.setLabel(dummy);

							dummyActionsChild2[0] = dummyActionChild2;

							State[] dummyStatesChild2 = new State[1];

							State dummyStateChild2 = new State(dummyActionsChild2);

							dummyStateChild2.setLabel(dummy);

							dummyStatesChild2[0] = dummyStateChild2;

							// Slot 0 holds the dummy stage and slots 1 to monthCountOpen hold the
							// months, so child2Stages[n2] is month n2.
							Stage[] child2Stages = new Stage[monthCountOpen + 1];
							Stage dummyStageChild2 = new Stage(dummyStatesChild2);

							dummyStageChild2.setLabel(dummy);

							child2Stages[0] = dummyStageChild2;

							// Months are built from the last down. The calving transitions from
							// child 3 and several status transitions size their vectors from
							// child2Stages[n2 + 1].getChildCount(), which must already be built.
							for (int n2 = monthCountOpen; n2 > 0; n2--) {
								int child2StateCount;

								// These counts must match the label arrays above and the
								// next-month sizes written into transition vectors. Month 1 has A
								// only; month 2 has A × X plus Diseased; month 3 adds the
								// pregnant/open split; months 4–10 also add after-calving,
								// Diseased and Replaced; month 11 drops the split but keeps
								// after-calving; later months keep A × X, Diseased and Replaced.
								if (n2 == 1) {
									child2StateCount = child2BreedingValueBeforeCalvingCount;
								} else if (n2 == 2) {
									child2StateCount = child2BreedingValueBeforeCalvingCount * child2TemporaryValueBeforeCalvingCount +
											child2InvoluntarilyReplacedCount;
								} else if (n2 == 3) {
									child2StateCount = child2BreedingValueBeforeCalvingCount * child2TemporaryValueBeforeCalvingCount *
											child2PregnancyStatusCount + child2InvoluntarilyReplacedCount;
								} else if (4 <= n2 && n2 <= 10) {
									child2StateCount = child2BreedingValueBeforeCalvingCount * child2TemporaryValueBeforeCalvingCount *
											child2PregnancyStatusCount + child2InvoluntarilyReplacedCount + child2BreedingValueAfterCalvingCount +
											child2CulledStatusCount;
								} else if (n2 == 11) {
									child2StateCount = child2BreedingValueBeforeCalvingCount * child2TemporaryValueBeforeCalvingCount +
											child2InvoluntarilyReplacedCount + child2BreedingValueAfterCalvingCount + child2CulledStatusCount;
								} else {
									child2StateCount = child2BreedingValueBeforeCalvingCount * child2TemporaryValueBeforeCalvingCount +
											child2InvoluntarilyReplacedCount + child2CulledStatusCount;
								}

								State[] child2States = new State[child2StateCount];

								for (int i2 = 0; i2 < child2StateCount; i2++) {
									// The class and time values are computed for every state,
									// status states included. Only the branches that model a live
									// cow use them; the status-state branches ignore them.
									int xClassAtChild2 = getXClass(2, n2, i2, child2TemporaryValueBeforeCalvingCount);

									int aClassAtChild2 = getAClass(2, n2, i2, child2TemporaryValueBeforeCalvingCount);

									// Present months open equal n2, except month 1, which gives 2.
									// Previous months open depend only on the child 1 block of i1,
									// so every child 1 state sharing this child 2 process gets the
									// values of its natural mother.
									int presentMonthsOpenAtChild2 = getPresentMonthsOpen(2, n2);

									int previousMonthsOpenAtChild2 = getPreviousMonthsOpen(n1, i1, child1BreedingValueCount);

									// Parity is the lactation number n1, and the lactation stage
									// at this level is the month n2.
									int parityNumberAtChild2 = getParity(n1);

									int lactationStageAtChild2 = getLactationStage(2, n2, 0);

									// Months 3 to 10 carry the pregnant/open split. Even indices
									// below A × X × 2 are pregnant, odd ones are open, and indices
									// from there upward are status states.
									if (n2 >= 3 && n2 <= 10) {
										// State 0 of the month is the natural mother for all
										// pregnant states of that month. It builds the whole child
										// 3 pregnancy process, and the other even states share it
										// with their own entry index.
										if (i2 == 0) {
											Action[] child2Actions = new Action[1];

											NaturalMotherAction nmsiChild2 = new NaturalMotherAction(new DummyProbabilityProvider());

											// The A and X of this pregnant state decide where the
											// pregnancy process is entered.
											int aClassFromChild2 = getAClass(2, n2, i2, isas.getTemporaryValueClassesBeforeCalvingChild2());

											int xClassFromChild2 = getXClass(2, n2, i2, isas.getTemporaryValueClassesBeforeCalvingChild2());

											// Index into child 3 stage 1 is (A - 1) × the child 3
											// temporary value count + (X - 1). With that count at
											// 3, A = 2 and X = 3 give 5, which is labelled "A = 2,
											// X = 3".
											int initialTargetAtChild3 = ((aClassFromChild2 - 1) * isas.getTemporaryValueClassesDuringPregnancyChild3()) +
													(xClassFromChild2 - 1);

											DeterministicProbabilityProvider initialDPPAtChild3 = new DeterministicProbabilityProvider(initialTargetAtChild3);

											nmsiChild2.setInitialDistribution(initialDPPAtChild3);

											Action[] dummyActionsChild3 = new Action[1];

											Action dummyActionChild3 = new Action(new DummyProbabilityProvider());

											dummyActionChild3.setTransition(initialDPPAtChild3);

											dummyActionChild3.setLabel(dummy);

											dummyActionsChild3[0] = dummyActionChild3;

											State[] dummyStatesChild3 = new State[1];

											State dummyStateChild3 = new State(dummyActionsChild3);

											dummyStateChild3.setLabel(dummy);

											dummyStatesChild3[0] = dummyStateChild3;

											// Slot 0 holds the dummy stage and slots 1 to
											// pregnantMonthCount hold the pregnancy months.
											Stage[] child3Stages = new Stage[pregnantMonthCount + 1];
											Stage dummyStageChild3 = new Stage(dummyStatesChild3);
											dummyStageChild3.setLabel(dummy);

											child3Stages[0] = dummyStageChild3;

											// Pregnancy months are built from the last to the
											// first, the same downward order as the other levels.
											for (int n3 = pregnantMonthCount; n3 > 0; n3--) {

												// The same count is used in every pregnancy month: A
												// × X live states plus the involuntary slot(s), with
												// the Diseased state at count − 1.
												int child3StateCount = child3BreedingValueWhilePregnant * child3TemporaryValueWhilePregnant + child3InvoluntarilyReplacedCountWhilePregnant;
												State[] child3States = new State[child3StateCount];

												for (int i3 = 0; i3 < (child3StateCount); i3++) {

													// At child 3, present months open are fixed at n2 −
													// 1, and the lactation stage continues from the
													// entry month as (n2 − 1) + n3. Entering from month
													// 4, pregnancy month 3 is lactation stage 6 with 3
													// open months.
													int xClassAtChild3 = getXClass(3, n3, i3, child3TemporaryValueWhilePregnant);
													int aClassAtChild3 = getAClass(3, n3, i3, child3TemporaryValueWhilePregnant);
													int presentMonthsOpenAtChild3 = getPresentMonthsOpen(3, n2);

													int previousMonthsOpenAtChild3 = getPreviousMonthsOpen(n1, i1, child1BreedingValueCount);

													int parityNumberAtChild3 = getParity(n1);

													int lactationStageAtChild3 = getLactationStage(3, n2, n3);

													// Every index below the last is a live pregnant cow
													// with Keep and Replace. The last index is the
													// Diseased state handled in the else branch.
													if (i3 < child3StateCount - 1) {
														float averageMilkYield = bem.getAverageMonthlyMilkYield(parityNumberAtChild3, presentMonthsOpenAtChild3, previousMonthsOpenAtChild3, lactationStageAtChild3);

														float residualMilkYield = bem.getMonthlyResidualMilkYield(parityNumberAtChild3, presentMonthsOpenAtChild3, lactationStageAtChild3,
																aClassAtChild3, xClassAtChild3);

														float totalMilkYield = bem.getMonthlyTotalMilkYield(parityNumberAtChild3, presentMonthsOpenAtChild3,
																previousMonthsOpenAtChild3, lactationStageAtChild3, aClassAtChild3, xClassAtChild3);

														float monthlyFatPercentage;
														// In the last two pregnancy months the fat and
														// protein percentages are set to 0, which also
														// zeroes fat and protein yield. With 9 pregnancy
														// months that applies to months 8 and 9.
														if (n3 <= pregnantMonthCount - 2) {
															monthlyFatPercentage = bem.getMonthlyFatPercentage(parityNumberAtChild3, lactationStageAtChild3);
														} else {
															monthlyFatPercentage = 0;
														}

														float monthlyFatYield = totalMilkYield * monthlyFatPercentage / 100;

														float monthlyProteinPercentage;
														if (n3 <= pregnantMonthCount - 2) {
															monthlyProteinPercentage = bem.getMonthlyProteinPercentage(parityNumberAtChild3, lactationStageAtChild3);
														} else {
															monthlyProteinPercentage = 0;
														}

														float monthlyProteinYield = totalMilkYield * monthlyProteinPercentage / 100;

														float milkRevenue = bem.getMonthlyMilkRevenue(parityNumberAtChild3, presentMonthsOpenAtChild3,
																previousMonthsOpenAtChild3, lactationStageAtChild3, aClassAtChild3, xClassAtChild3);

														float totalEnergyRequirement = bem.getMonthlyTotalEnergyRequirement(3, parityNumberAtChild3,
																presentMonthsOpenAtChild3, previousMonthsOpenAtChild3, lactationStageAtChild3, aClassAtChild3, xClassAtChild3);

														float totalFeedIntakeCapacity = bem.getMonthlyFeedIntakeCapacity(parityNumberAtChild3,
																presentMonthsOpenAtChild3, lactationStageAtChild3, aClassAtChild3);

														float[] monthlyRation = bem.getMonthlyRationFloat(parityNumberAtChild3, presentMonthsOpenAtChild3, previousMonthsOpenAtChild3,
																lactationStageAtChild3, aClassAtChild3, xClassAtChild3);
														float roughage = monthlyRation[0];
														float concentrate = monthlyRation[1];

														float feedCost = bem.getMonthlyFeedCost(parityNumberAtChild3, presentMonthsOpenAtChild3, previousMonthsOpenAtChild3,
																lactationStageAtChild3, aClassAtChild3, xClassAtChild3);

														float sundryCost = bem.getMonthlySundryCost(parityNumberAtChild3, presentMonthsOpenAtChild3, lactationStageAtChild3,
																aClassAtChild3);
														float pinv = bem.getMarginalProbabilityInvoluntaryCulling(parityNumberAtChild3, presentMonthsOpenAtChild3,
																lactationStageAtChild3);
														float involuntaryCost = bem.getTotalCostsInvoluntaryCulling(3, parityNumberAtChild3, presentMonthsOpenAtChild3,
																previousMonthsOpenAtChild3, lactationStageAtChild3, aClassAtChild3, xClassAtChild3);

														float slaughterRevenueKeep = bem.getCarcassValue(parityNumberAtChild3, presentMonthsOpenAtChild3, lactationStageAtChild3, aClassAtChild3);

														// Expected net revenue of keeping: with probability
														// 1 − pinv the cow stays, and with probability pinv
														// she is culled involuntarily, which adds the
														// carcass value and subtracts the involuntary cost.
														// With margin 300, pinv 0.02, carcass 800 and cost
														// 200: 0.98 × 300 + 0.02 × 900 = 312.
														float netRevenuesKeep = (1 - pinv) * (milkRevenue - feedCost - sundryCost) + pinv * (milkRevenue - feedCost - sundryCost + slaughterRevenueKeep -
																involuntaryCost);

														float calfRevenue = bem.getCalfRevenue();

														//Will be run once - calf revenue is gained
														if (n1 == lactationCount && n3 == pregnantMonthCount) {
															// At the last pregnancy month of the last lactation,
															// both the carcass value and the calf revenue are
															// added in each branch. The after-calving states
															// reached from this month send the last lactation on
															// to the founder states.
															netRevenuesKeep = (1 - pinv) * (milkRevenue - feedCost - sundryCost + slaughterRevenueKeep + calfRevenue) + pinv * (milkRevenue - feedCost -
																	sundryCost + slaughterRevenueKeep - involuntaryCost + calfRevenue);
														}

														Action[] child3Actions = new Action[2];
														Action child3ActionKeep = new Action(new DummyProbabilityProvider());

														child3ActionKeep.setLabel(keep);

														child3Actions[0] = child3ActionKeep;

														// Quantity indices follow quantityNames. Indices 7,
														// 18 and 19 are not set on this action, while 20–22
														// and 32–34 are set only by the conditions below.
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

														// The calf born at the end of the last lactation has
														// no following month 1 to book it, so this keep
														// books newborn calf (20), calf revenue (21),
														// quantity 22, the interval figure (32), the
														// long-interval flag (33) and a completed lactation
														// (34). Every other calving is booked on the month 1
														// action of the lactation it starts.
														if (n1 == lactationCount && n3 == pregnantMonthCount) {
															child3ActionKeep.setQuantity(20, 1.0f);
														}

														if (n1 == lactationCount && n3 == pregnantMonthCount) {
															child3ActionKeep.setQuantity(21, calfRevenue);
														}

														if (n1 == lactationCount && n3 == pregnantMonthCount) {
															child3ActionKeep.setQuantity(22, 1.0f);
														}

														if (n1 == lactationCount && n3 == pregnantMonthCount) {
															// The open months at child 3 are n2 − 1, so entering
															// pregnancy from month 4 gives (3 + 9) × 30.5 = 366.
															child3ActionKeep.setQuantity(32, (presentMonthsOpenAtChild3 + 9) * 30.5f);
														}

														if (n1 == lactationCount && n3 == pregnantMonthCount) {
															// Flags the interval once open months + 9 reach 14,
															// that is from 5 open months onward; 33 over 34
															// becomes the long-interval share in
															// installMenuBack.
															if ((presentMonthsOpenAtChild3 + 9) >= 14) {
																child3ActionKeep.setQuantity(33, 1);
															}
														}

														if (n1 == lactationCount && n3 == pregnantMonthCount) {
															child3ActionKeep.setQuantity(34, 1);
														}

														// Keep takes one time unit and books 1 on quantity
														// 31. installMenuBack uses quantity 31 as output for
														// the monthly figures and as reward for herd life.
														child3ActionKeep.setStageLength(1);

														child3ActionKeep.setQuantity(31, 1);

														// Three transition cases. Before the last two
														// months, the pregnancy moves through the (A, X)
														// transition matrix. In months pregnantMonthCount −
														// 2 and − 1 the cow stays in her state. In month
														// pregnantMonthCount she calves into child 2.
														if (n3 < pregnantMonthCount - 2) {
															int stateCountAtNextStage = child3StateCount;
															float[] probabilities = new float[stateCountAtNextStage];

															for (int j = 0; j < stateCountAtNextStage-1; j++) { //Ordinary pregnancy keep
																int nextAAtChild3 = getAClass(3, n3 + 1, j, child3TemporaryValueWhilePregnant);
																int nextXAtChild3 = getXClass(3, n3 + 1, j, child3TemporaryValueWhilePregnant);

																// Next state j of pregnancy month n3 + 1 takes its
																// classes from the child 3 layout and gets the
																// survival share (1 − pinv) of bem's (A, X) → (A',
																// X') probability.
																probabilities[j] = (1-pinv) * (float) bem.getTransitionProbability(parityNumberAtChild3, lactationStageAtChild3, aClassAtChild3, xClassAtChild3, nextAAtChild3, nextXAtChild3);
															}

															// The trailing Diseased state takes pinv, so the
															// vector sums to 1 whenever bem's transition row
															// does.
															probabilities[stateCountAtNextStage-1] = pinv;

															float sum = 0;
															for (int k = 0; k < stateCountAtNextStage; k++) {
																sum += probabilities[k];
															}

															// The sum is only checked and printed with the
															// state's time and class values when it is off by
															// more than 1e-6. Nothing is rescaled; the vector is
															// used as it stands, and the same check recurs after
															// every vector below.
															if (sum > 1.000001 || sum < 0.999999) {
																System.out.println(parityNumberAtChild3+" "+presentMonthsOpenAtChild3+" "+previousMonthsOpenAtChild3+" "+
																		lactationStageAtChild3+" "+aClassAtChild3+" "+xClassAtChild3+" "+sum);
															}

															ArrayProbabilityProvider APPAtChild3 = new ArrayProbabilityProvider(probabilities);

															child3ActionKeep.setTransition(new SparseProbabilityProvider(APPAtChild3, probabilities.length));
														}
														else if (n3 != pregnantMonthCount-2 && n3 != pregnantMonthCount-1) {
															// Calving: transition to the after-calving states at child2
															int stateCountAtChild2 = child2Stages[n2+1].getChildCount();
															// The vector spans the states of child 2 month n2 +
															// 1, which is already built because months are built
															// downward. Here n2 is at most 10, so this is month
															// 11 at most.
															float[] probabilities = new float[stateCountAtChild2];

															//No transitions to pregnant states at child 2
															for (int j = 0; j < stateCountAtChild2-isas.getBreedingValueClassesAfterCalvingChild2()-isas.getCulledStatusCountChild2()-isas.getInvoluntaryReplacedStatusCountChild2(); j++) {
																// Zeros cover every state before the after-calving
																// slots, so a calving cow can land only in an
																// after-calving, Diseased or Replaced state.
																probabilities[j] = 0;
															}

															// The cow keeps her A class: A = k goes to index
															// count − 3 − after-count + k, the slot labelled
															// "After calving A = k". With 3 A classes, 3 X
															// classes and single status slots the month count is
															// 23, and A = 2 lands on 19.
															for (int k = 1; k <= isas.getBreedingValueClassesAfterCalvingChild2(); k++) {
																if (aClassAtChild3 == k)
																	probabilities[stateCountAtChild2-2-isas.getBreedingValueClassesAfterCalvingChild2()+k-1] = 1-pinv;
																else
																	probabilities[stateCountAtChild2-2-isas.getBreedingValueClassesAfterCalvingChild2()+k] = 0;
															}

															//Involuntary culling
															probabilities[stateCountAtChild2-2] = pinv;

															//No transitions to replaced states at child 2
															probabilities[stateCountAtChild2-1] = 0;

															float sum = 0;
															for (int k = 0; k < stateCountAtChild2; k++) {
																sum += probabilities[k];
															}

															if (sum > 1.000001 || sum < 0.999999) {
																System.out.println(parityNumberAtChild3+" "+presentMonthsOpenAtChild3+" "+previousMonthsOpenAtChild3+" "+
																		lactationStageAtChild3+" "+aClassAtChild3+" "+xClassAtChild3+" "+sum);
															}

															ArrayProbabilityProvider APPAtChild3 = new ArrayProbabilityProvider(probabilities);

															child3ActionKeep.setTransition(new SparseProbabilityProvider(APPAtChild3, probabilities.length));
														}
														else { // Stay in the present state
															// In months pregnantMonthCount − 2 and − 1 the cow
															// stays at index i3 with probability 1 − pinv. The
															// only other exit is the Diseased state.
															int stateCountAtNextStage = child3StateCount;
															float[] probabilities = new float[stateCountAtNextStage];

															for (int j = 0; j < stateCountAtNextStage-1; j++) {
																probabilities[j] = 0;
																if (j == i3) {
																	probabilities[j] = 1-pinv;
																}
															}

															probabilities[stateCountAtNextStage-1] = pinv;

															float sum = 0;
															for (int k = 0; k < stateCountAtNextStage; k++) {
																sum += probabilities[k];
															}

															if (sum > 1.000001 || sum < 0.999999) {
																System.out.println(parityNumberAtChild3+" "+presentMonthsOpenAtChild3+" "+previousMonthsOpenAtChild3+" "+
																		lactationStageAtChild3+" "+aClassAtChild3+" "+xClassAtChild3+" "+sum);
															}
															ArrayProbabilityProvider APPAtChild3 = new ArrayProbabilityProvider(probabilities);

															child3ActionKeep.setTransition(new SparseProbabilityProvider(APPAtChild3, probabilities.length));
														}

														// Replace ends the cow's stay with no milk and stage
														// length 0. The carcass value is the whole net
														// revenue, and one voluntary culling is booked.
														Action child3ActionReplace = new Action(new DummyProbabilityProvider());
														child3ActionReplace.setLabel(replace);
														child3Actions[1] = child3ActionReplace;

														// Termination is allowed in every pregnancy month
														// but the last. This matches the target below, which
														// counts past the next child 3 stage only when such
														// a stage exists.
														if (n3 < pregnantMonthCount) {
															child3ActionReplace.setAllowsTermination(true);
														}

														float slaughterRevenueReplace = bem.getCarcassValue(parityNumberAtChild3, presentMonthsOpenAtChild3, lactationStageAtChild3, aClassAtChild3);

														float netRevenuesReplace = slaughterRevenueReplace;

														child3ActionReplace.setQuantity(0, netRevenuesReplace);
														child3ActionReplace.setQuantity(1, 0);
														child3ActionReplace.setQuantity(5, slaughterRevenueReplace);
														child3ActionReplace.setQuantity(22, 1);
														child3ActionReplace.setQuantity(25, aClassAtChild3);
														child3ActionReplace.setQuantity(26, xClassAtChild3);
														child3ActionReplace.setQuantity(27, presentMonthsOpenAtChild3);
														child3ActionReplace.setQuantity(28, previousMonthsOpenAtChild3);
														child3ActionReplace.setQuantity(29, parityNumberAtChild3);
														child3ActionReplace.setQuantity(30, lactationStageAtChild3);
														child3ActionReplace.setStageLength(0);
														child3ActionReplace.setQuantity(31, 0);

														if (n2 < monthCountOpen) {
															int stateCountAtNextStage = child3StateCount;

															// The target index passes the next child 3 stage's
															// states and then indexes child 2 month n2 + 1,
															// whose last entry is the Replaced slot. With 10
															// child 3 states and 23 month states this gives 32,
															// or 22 from the last pregnancy month, where the
															// child 3 offset is taken off.
															int targetAtChild2 = stateCountAtNextStage + child2Stages[n2+1].getChildCount() - 1;

															if (n3 == pregnantMonthCount) {
																targetAtChild2 -= stateCountAtNextStage;
															}

															DeterministicProbabilityProvider DPPReplaceAtChild3 = new DeterministicProbabilityProvider(targetAtChild2);

															child3ActionReplace.setTransition(DPPReplaceAtChild3);
														}

														State child3State = new State(child3Actions);

														child3States[i3] = child3State;

														child3State.setLabel(child3PregnancyStates[i3]); //States within pregnancy
													}
													else {
														// The Diseased state has one dummy action. It books
														// one involuntary culling (23) and moves the cow,
														// with no time passing, to the same Replaced slot
														// that Replace targets.
														Action[] child3Actions = new Action[1];

														Action child3ActionDummy = new Action(new DummyProbabilityProvider());

														child3ActionDummy.setLabel(dummy);

														child3Actions[0] = child3ActionDummy;

														if (n3 < pregnantMonthCount) {
															child3ActionDummy.setAllowsTermination(true);
														}

														child3ActionDummy.setQuantity(0, 0);
														child3ActionDummy.setQuantity(1, 0);
														child3ActionDummy.setQuantity(23, 1);
														child3ActionDummy.setStageLength(0);
														child3ActionDummy.setQuantity(31, 0);

														int stateCountAtNextStage = child3StateCount;

														if (n2 < monthCountOpen) {
															int targetAtChild2 = stateCountAtNextStage + child2Stages[n2+1].getChildCount() - 1;

															if (n3 == pregnantMonthCount) {
																targetAtChild2 -= stateCountAtNextStage;
															}

															DeterministicProbabilityProvider DPPDummyAtChild3 = new DeterministicProbabilityProvider(targetAtChild2);

															child3ActionDummy.setTransition(DPPDummyAtChild3);
														}

														State child3State = new State(child3Actions);

														child3States[i3] = child3State;

														child3State.setLabel(child3PregnancyStates[i3]);
													}
												} //i3 loop

												//Stage level
												Stage child3Stage = new Stage(child3States);

												// Stage n3 is stored at index n3, leaving index 0
												// for the dummy stage.
												child3Stage.setLabel(new StringBuilder().append("Pregnancy Month ").append(n3).toString());

												child3Stages[n3] = child3Stage;
											} //n3 loop
											// One pregnancy process is built per child 2 month and
											// inserted under state 0's natural mother; the other
											// pregnant states of the month reach it through
											// SharingAction.
											dk.ku.life.iph.mlhmp.api.Process child3 = new dk.ku.life.iph.mlhmp.api.Process(child3Stages, 1);

											nmsiChild2.insert(child3, 0);

											Action child2Action = nmsiChild2;

											child2Action.setLabel(dummy);

											child2Actions[0] = child2Action;

											State child2State = new State(child2Actions);

											child2States[i2] = child2State;

											if (n2 == 1) {
												child2State.setLabel(child2Stage1[i2]);
											} else if (n2 == 2) {
												child2State.setLabel(child2Stage2[i2]);
											} else if (n2 == 3) {
												child2State.setLabel(child2Stage3[i2]);
											} else if (4 <= n2 && n2 <= 10) {
												child2State.setLabel(child2Stage4To10[i2]);
											} else if (n2 == 11) {
												child2State.setLabel(child2Stage11[i2]);
											} else {
												child2State.setLabel(child2Stage12To18[i2]);
											}

										} //ends pregnancy nodes

										else if (i2 % 2 == 0 && i2 > 0 && i2 < child2BreedingValueBeforeCalvingCount * child2TemporaryValueBeforeCalvingCount
												* child2PregnancyStatusCount) {

											Action[] child2Actions = new Action[1];

											SharingAction ssiChild2 = new SharingAction(new DummyProbabilityProvider());

											// The natural mother is option 0 of state 0 of this
											// same month. It exists already because i2 ascends,
											// and the cast holds because state 0 of months 3–10 is
											// built with a NaturalMotherAction.
											ssiChild2.setNaturalMother((NaturalMotherAction) child2States[0].options(0));

											Action child2Action = ssiChild2;

											int aClass2 = getAClass(2, n2, i2, isas.getTemporaryValueClassesBeforeCalvingChild2());
											int xClass2 = getXClass(2, n2, i2, isas.getTemporaryValueClassesBeforeCalvingChild2());

											// Same entry formula as for state 0: with 3 X classes
											// during pregnancy, A = 1 and X = 2 enter child 3 at
											// index 1.
											int initialTargetAtChild3 = ((aClass2 - 1) * isas.getTemporaryValueClassesDuringPregnancyChild3()) + (xClass2 -
													1);

											DeterministicProbabilityProvider initialDPPAtChild3 = new DeterministicProbabilityProvider(initialTargetAtChild3);

											ssiChild2.setInitialDistribution(initialDPPAtChild3);

											child2Action.setLabel(dummy);

											child2Actions[0] = child2Action;

											State child2State = new State(child2Actions);

											child2States[i2] = child2State;

											if (n2 == 1) {
												child2State.setLabel(child2Stage1[i2]);
											} else if (n2 == 2) {
												child2State.setLabel(child2Stage2[i2]);
											} else if (n2 == 3) {
												child2State.setLabel(child2Stage3[i2]);
											} else if (4 <= n2 && n2 <= 10) {
												child2State.setLabel(child2Stage4To10[i2]);
											} else if (n2 == 11) {
												child2State.setLabel(child2Stage11[i2]);
											} else {
												child2State.setLabel(child2Stage12To18[i2]);
											}

										} //ends sharing nodes

										else if (i2 % 2 == 1 && i2 < child2BreedingValueBeforeCalvingCount * child2TemporaryValueBeforeCalvingCount
												* child2PregnancyStatusCount) {
											// Months 3 to 9 give an open cow Inseminate, Keep and
											// Replace. Month 10, in the else branch, drops
											// Inseminate because month 11 has no pregnant states
											// to reach.
											if (n2 >= 3 && n2 <= 9) { //beginning of the loop for normal open nodes

												float averageMilkYield = bem.getAverageMonthlyMilkYieldOpen(parityNumberAtChild2, presentMonthsOpenAtChild2, previousMonthsOpenAtChild2,
														lactationStageAtChild2);

												float residualMilkYield = bem.getMonthlyResidualMilkYieldOpen(parityNumberAtChild2, lactationStageAtChild2, aClassAtChild2, xClassAtChild2);
												float totalMilkYield = bem.getMonthlyTotalMilkYieldOpen(parityNumberAtChild2, presentMonthsOpenAtChild2, previousMonthsOpenAtChild2, lactationStageAtChild2,
														aClassAtChild2, xClassAtChild2);

												float monthlyFatPercentage = bem.getMonthlyFatPercentage(parityNumberAtChild2, lactationStageAtChild2);

												float monthlyFatYield = totalMilkYield * monthlyFatPercentage / 100;

												float monthlyProteinPercentage = bem.getMonthlyProteinPercentage(parityNumberAtChild2, lactationStageAtChild2);

												float monthlyProteinYield = totalMilkYield * monthlyProteinPercentage / 100;

												float milkRevenue = bem.getMonthlyMilkRevenueOpen(parityNumberAtChild2, presentMonthsOpenAtChild2,
														previousMonthsOpenAtChild2, lactationStageAtChild2, aClassAtChild2, xClassAtChild2);

												float totalEnergyRequirement = bem.getMonthlyTotalEnergyRequirement(2, parityNumberAtChild2, presentMonthsOpenAtChild2,
														previousMonthsOpenAtChild2, lactationStageAtChild2, aClassAtChild2, xClassAtChild2);

												float totalFeedIntakeCapacity = bem.getMonthlyFeedIntakeCapacity(parityNumberAtChild2, presentMonthsOpenAtChild2,
														lactationStageAtChild2, aClassAtChild2);
												float[] monthlyRation = bem.getMonthlyRationFloatOpen(parityNumberAtChild2, presentMonthsOpenAtChild2, previousMonthsOpenAtChild2,
														lactationStageAtChild2, aClassAtChild2, xClassAtChild2);
												float roughage = monthlyRation[0];
												float concentrate = monthlyRation[1];
												float feedCost = bem.getMonthlyFeedCostOpen(parityNumberAtChild2, presentMonthsOpenAtChild2, previousMonthsOpenAtChild2,
														lactationStageAtChild2, aClassAtChild2, xClassAtChild2);

												float sundryCost = bem.getMonthlySundryCost(parityNumberAtChild2, presentMonthsOpenAtChild2, lactationStageAtChild2,
														aClassAtChild2);

												// pinv, bem's involuntary-culling probability for
												// this parity, open months and stage, weights every
												// revenue below and sits on the Diseased slot of
												// each transition vector.
												float pinv = bem.getMarginalProbabilityInvoluntaryCulling(parityNumberAtChild2, presentMonthsOpenAtChild2, lactationStageAtChild2);

												float involuntaryCost = bem.getTotalCostsInvoluntaryCulling(2, parityNumberAtChild2, presentMonthsOpenAtChild2, previousMonthsOpenAtChild2,
														lactationStageAtChild2, aClassAtChild2, xClassAtChild2);

												float slaughterRevenueInseminate = bem.getCarcassValue(parityNumberAtChild2, presentMonthsOpenAtChild2, lactationStageAtChild2,
														aClassAtChild2);

												float inseminationCost = bem.getMonthlyInseminationCost();

												// Same form as the keep revenue, with the
												// insemination cost subtracted in both branches.
												float netRevenuesInseminate = (1 - pinv) * (milkRevenue - feedCost - sundryCost - inseminationCost)
														+ pinv * (milkRevenue - feedCost - sundryCost - inseminationCost + slaughterRevenueInseminate - involuntaryCost);

												// Option order for open cows in months 3–9: 0
												// Inseminate, 1 Keep, 2 Replace.
												Action[] child2Actions = new Action[3];

												//*Insemination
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

												child2ActionInseminate.setStageLength(1);
												child2ActionInseminate.setQuantity(31, 1);

												// The next month, n2 + 1 (at most 10), uses the
												// layout of months 4–10.
												int stateCountAtNextStage = child2BreedingValueBeforeCalvingCount * child2TemporaryValueBeforeCalvingCount * child2PregnancyStatusCount +
														child2InvoluntarilyReplacedCount + child2BreedingValueAfterCalvingCount + child2CulledStatusCount;

												float[] probabilitiesInseminate = new float[stateCountAtNextStage];

												// Under the months 3–10 layout, indices j and j + 1
												// share (A', X'). The even index gets conception
												// ppreg and the odd one 1 − ppreg, so each pair
												// carries (1 − pinv) × bem's (A, X) → (A', X')
												// probability. With 3 X classes, j = 6 and j = 7
												// both map to A' = 2, X' = 1.
												for (int j = 0; j < child2BreedingValueBeforeCalvingCount * child2TemporaryValueBeforeCalvingCount * child2PregnancyStatusCount; j++) {
													// Pregnancy probabilities next stage
													int nextAAtChild2 = getAClass(2, n2 + 1, j, child2TemporaryValueBeforeCalvingCount);
													int nextXAtChild2 = getXClass(2, n2 + 1, j, child2TemporaryValueBeforeCalvingCount);

													// ppreg depends only on parity and lactation stage,
													// so every j in this loop gets the same value.
													float ppreg = bem.getMarginalMonthlyProbabilityConception(parityNumberAtChild2, lactationStageAtChild2);
													if (j % 2 == 0) {
														//<- conception
														probabilitiesInseminate[j] = (1 - pinv) * ppreg * (float) bem.getTransitionProbability(parityNumberAtChild2, lactationStageAtChild2,
																aClassAtChild2, xClassAtChild2, nextAAtChild2, nextXAtChild2);
													} else { //<- not conceived
														probabilitiesInseminate[j] = (1 - pinv) * (1 - ppreg) * (float) bem.getTransitionProbability(parityNumberAtChild2, lactationStageAtChild2,
																aClassAtChild2, xClassAtChild2, nextAAtChild2, nextXAtChild2);
													}
												}

												// With one culled slot, count − culled − 1 is count
												// − 2, the Diseased slot. The after-calving and
												// Replaced entries stay 0, so an inseminated cow
												// reaches only pregnant, open or Diseased states
												// next month.
												probabilitiesInseminate[stateCountAtNextStage - child2CulledStatusCount - 1] = pinv; //<-- Culling transition probability

												for (int j = 1; j <= child2BreedingValueAfterCalvingCount; j++) { //<-- After calving states
													probabilitiesInseminate[stateCountAtNextStage - 2 - j] = 0;
												}
												probabilitiesInseminate[stateCountAtNextStage - 1] = 0; //<- Replaced state

												float sumInseminate = 0;
												for (int k = 0; k < stateCountAtNextStage; k++) {
													sumInseminate += probabilitiesInseminate[k];
												}

												if (sumInseminate > 1.000001 || sumInseminate < 0.999999) {
													System.out.println(parityNumberAtChild2 + " " + presentMonthsOpenAtChild2 + " " + previousMonthsOpenAtChild2 + " " + lactationStageAtChild2
															+ " " + aClassAtChild2 + " " + xClassAtChild2 + " " + sumInseminate);
												}
												ArrayProbabilityProvider APPAtChild2Inseminate = new ArrayProbabilityProvider(probabilitiesInseminate);

												child2ActionInseminate.setTransition(new SparseProbabilityProvider(APPAtChild2Inseminate, probabilitiesInseminate.length));
												//*Insemination

												//*Keep open
												Action child2ActionKeep = new Action(new DummyProbabilityProvider());

												child2ActionKeep.setLabel(keep);

												child2Actions[1] = child2ActionKeep;

												float slaughterRevenueKeep = bem.getCarcassValue(parityNumberAtChild2, presentMonthsOpenAtChild2, lactationStageAtChild2,
														aClassAtChild2);

												// Keeping an open cow costs no insemination; the
												// rest of the revenue form matches Inseminate.
												float netRevenuesKeep = (1 - pinv) * (milkRevenue - feedCost - sundryCost) + pinv * (milkRevenue - feedCost - sundryCost +
														slaughterRevenueKeep - involuntaryCost);

												//quantities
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

												child2ActionKeep.setStageLength(1);
												child2ActionKeep.setQuantity(31, 1);

												float[] probabilitiesKeep = new float[stateCountAtNextStage];

												for (int j = 0; j < child2BreedingValueBeforeCalvingCount * child2TemporaryValueBeforeCalvingCount * child2PregnancyStatusCount; j++) {
													int nextAAtChild2 = getAClass(2, n2 + 1, j, child2TemporaryValueBeforeCalvingCount);
													int nextXAtChild2 = getXClass(2, n2 + 1, j, child2TemporaryValueBeforeCalvingCount);

													// Keep means no insemination. Pregnant entries get
													// 0, and each open entry gets the full survival
													// share of the (A, X) transition.
													if (j % 2 == 0) {
														probabilitiesKeep[j] = 0;
													} else { //<- not conceived
														probabilitiesKeep[j] = (1 - pinv) * (float) bem.getTransitionProbability(parityNumberAtChild2, lactationStageAtChild2, aClassAtChild2, xClassAtChild2,
																nextAAtChild2, nextXAtChild2);
													}
												}

												probabilitiesKeep[stateCountAtNextStage - child2CulledStatusCount - 1] = pinv; //<-- Culling transition probability

												for (int j = 1; j <= child2BreedingValueAfterCalvingCount; j++) { //<-- After calving states
													probabilitiesKeep[stateCountAtNextStage - 2 - j] = 0;
												}

												probabilitiesKeep[stateCountAtNextStage - 1] = 0; //<- Replaced state

												float sumKeep = 0;
												for (int k = 0; k < stateCountAtNextStage; k++) {
													sumKeep += probabilitiesKeep[k];
												}
												if (sumKeep > 1.000001 || sumKeep < 0.999999) {
													System.out.println(parityNumberAtChild2 + " " + presentMonthsOpenAtChild2 + " " + previousMonthsOpenAtChild2 + " " + lactationStageAtChild2 + " " + aClassAtChild2 + " " + xClassAtChild2 + " " + sumKeep);
												}
												ArrayProbabilityProvider APPAtChild2Keep = new ArrayProbabilityProvider(probabilitiesKeep);

												child2ActionKeep.setTransition(new SparseProbabilityProvider(APPAtChild2Keep, probabilitiesKeep.length));
												//*Keep open

												//*Replace open
												Action child2ActionReplace = new Action(new DummyProbabilityProvider());

												child2ActionReplace.setLabel(replace);

												child2Actions[2] = child2ActionReplace;

												// When later months exist, Replace may end the child
												// 2 process early, and its vector then begins with
												// the next month's states before reaching a higher
												// level.
												if (n2 < monthCountOpen) {
													child2ActionReplace.setAllowsTermination(true);
												}

												float slaughterRevenueReplace = bem.getCarcassValue(parityNumberAtChild2,
														presentMonthsOpenAtChild2, lactationStageAtChild2, aClassAtChild2);

												float netRevenuesReplace = slaughterRevenueReplace;

												child2ActionReplace.setQuantity(0, netRevenuesReplace);
												child2ActionReplace.setQuantity(1, 0);
												child2ActionReplace.setQuantity(5, slaughterRevenueReplace);
												child2ActionReplace.setQuantity(22, 1);
												child2ActionReplace.setQuantity(25, aClassAtChild2);
												child2ActionReplace.setQuantity(26, xClassAtChild2);
												child2ActionReplace.setQuantity(27, presentMonthsOpenAtChild2);
												child2ActionReplace.setQuantity(28, previousMonthsOpenAtChild2);
												child2ActionReplace.setQuantity(29, parityNumberAtChild2);
												child2ActionReplace.setQuantity(30, lactationStageAtChild2);
												child2ActionReplace.setStageLength(0);
												child2ActionReplace.setQuantity(31, 0);

												// In the last lactation a replaced cow goes straight
												// to the founder states. The vector spans the next
												// month's states followed by the founder states,
												// with the next-month part dropped in the last
												// month. The founder part receives the normal
												// probability mass of each A class's breeding-value
												// interval, with mean 0 and variance from myap.
												if (n1 >= lactationCount) {
													int stateCountAtFounder = stateCountAtNextStage + founderStateCount;

													if (n2 == monthCountOpen) {
														stateCountAtFounder -= stateCountAtNextStage;
													}

													float[] newTransitionProbabilitiesToFounderReplace = new float[stateCountAtFounder];
													float varianceEBV = myap.getVarianceEBV();
													for (int t = 1; t <= founderStateCount; t++) {
														float lowerLimit = bem.getPermanentLowerLimit(0, t);
														float upperLimit = bem.getPermanentUpperLimit(0, t);
														// Probability.normal(mean, variance, x) is the
														// normal distribution function, so each entry is the
														// mass between class t's lower and upper limits.
														// Class t goes to index size − t: t = 1 fills the
														// last slot, founder state F − 1, and t = F fills
														// the first founder slot.
														double probabilityReplace = Probability.normal(0, varianceEBV, upperLimit) - Probability.normal(0, varianceEBV,
																lowerLimit);
														newTransitionProbabilitiesToFounderReplace[stateCountAtFounder - t] = (float) probabilityReplace;
													}
													ArrayProbabilityProvider APPAtChild2Replace = new ArrayProbabilityProvider(newTransitionProbabilitiesToFounderReplace);

													child2ActionReplace.setTransition(new SparseProbabilityProvider(APPAtChild2Replace, newTransitionProbabilitiesToFounderReplace.length));
												} else {
													// Earlier lactations send the replaced cow to the
													// last state, Replaced, of the next lactation's
													// child 1 stage. The index is offset past the next
													// month's states unless this is the last month.
													int targetAtChild1 = stateCountAtNextStage + child1Stages[n1 + 1].getChildCount() - 1;

													if (n2 == monthCountOpen) {
														targetAtChild1 -= stateCountAtNextStage;
													}

													DeterministicProbabilityProvider DPPAtChild2Replace = new DeterministicProbabilityProvider(targetAtChild1);

													child2ActionReplace.setTransition(DPPAtChild2Replace);
												}
												//*Replace open

												State child2State = new State(child2Actions);

												child2States[i2] = child2State;

												if (n2 == 1) {
													child2State.setLabel(child2Stage1[i2]);
												} else if (n2 == 2) {
													child2State.setLabel(child2Stage2[i2]);
												} else if (n2 == 3) {
													child2State.setLabel(child2Stage3[i2]);
												} else if (4 <= n2 && n2 <= 10) {
													child2State.setLabel(child2Stage4To10[i2]);
												} else if (n2 == 11) {
													child2State.setLabel(child2Stage11[i2]);
												} else {
													child2State.setLabel(child2Stage12To18[i2]);
												}

											} //ends normal open stages

											else { //last open stage where only keep or replace options exist

												float averageMilkYield = bem.getAverageMonthlyMilkYieldOpen(parityNumberAtChild2, presentMonthsOpenAtChild2, previousMonthsOpenAtChild2,
														lactationStageAtChild2);

												float residualMilkYield = bem.getMonthlyResidualMilkYieldOpen(parityNumberAtChild2, lactationStageAtChild2, aClassAtChild2, xClassAtChild2);

												float totalMilkYield = bem.getMonthlyTotalMilkYieldOpen(parityNumberAtChild2, presentMonthsOpenAtChild2, previousMonthsOpenAtChild2, lactationStageAtChild2,
														aClassAtChild2, xClassAtChild2);

												float monthlyFatPercentage = bem.getMonthlyFatPercentage(parityNumberAtChild2, lactationStageAtChild2);

												float monthlyFatYield = totalMilkYield * monthlyFatPercentage / 100;

												float monthlyProteinPercentage = bem.getMonthlyProteinPercentage(parityNumberAtChild2, lactationStageAtChild2);

												float monthlyProteinYield = totalMilkYield * monthlyProteinPercentage / 100;

												float milkRevenue = bem.getMonthlyMilkRevenueOpen(parityNumberAtChild2, presentMonthsOpenAtChild2,
														previousMonthsOpenAtChild2, lactationStageAtChild2, aClassAtChild2, xClassAtChild2);

												float totalEnergyRequirement = bem.getMonthlyTotalEnergyRequirement(2, parityNumberAtChild2, presentMonthsOpenAtChild2,
														previousMonthsOpenAtChild2, lactationStageAtChild2, aClassAtChild2, xClassAtChild2);

												float totalFeedIntakeCapacity = bem.getMonthlyFeedIntakeCapacity(parityNumberAtChild2, presentMonthsOpenAtChild2,
														lactationStageAtChild2, aClassAtChild2);

												float[] monthlyRation = bem.getMonthlyRationFloatOpen(parityNumberAtChild2, presentMonthsOpenAtChild2, previousMonthsOpenAtChild2,
														lactationStageAtChild2, aClassAtChild2, xClassAtChild2);
												float roughage = monthlyRation[0];
												float concentrate = monthlyRation[1];
												float feedCost = bem.getMonthlyFeedCostOpen(parityNumberAtChild2, presentMonthsOpenAtChild2, previousMonthsOpenAtChild2,
														lactationStageAtChild2, aClassAtChild2, xClassAtChild2);

												float sundryCost = bem.getMonthlySundryCost(parityNumberAtChild2, presentMonthsOpenAtChild2, lactationStageAtChild2,
														aClassAtChild2);

												float pinv = bem.getMarginalProbabilityInvoluntaryCulling(parityNumberAtChild2, presentMonthsOpenAtChild2, lactationStageAtChild2);

												float involuntaryCost = bem.getTotalCostsInvoluntaryCulling(2, parityNumberAtChild2, presentMonthsOpenAtChild2, previousMonthsOpenAtChild2,
														lactationStageAtChild2, aClassAtChild2, xClassAtChild2);

												float slaughterRevenueKeep = bem.getCarcassValue(parityNumberAtChild2, presentMonthsOpenAtChild2, lactationStageAtChild2,
														aClassAtChild2);

												float netRevenuesKeep = (1 - pinv) * (milkRevenue - feedCost - sundryCost) + pinv * (milkRevenue - feedCost - sundryCost +
														slaughterRevenueKeep - involuntaryCost);

												Action[] child2Actions = new Action[2];

												//*Keep open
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

												child2ActionKeep.setStageLength(1);
												child2ActionKeep.setQuantity(31, 1);

												// Month 11 follows, using its layout of A × X,
												// after-calving, Diseased and Replaced slots. Keep
												// moves only through the (A, X) block, the Diseased
												// slot gets pinv, and the remaining slots stay 0.
												int stateCountAtNextStage = child2BreedingValueBeforeCalvingCount * child2TemporaryValueBeforeCalvingCount +
														child2InvoluntarilyReplacedCount + child2BreedingValueAfterCalvingCount + child2CulledStatusCount;

												float[] probabilitiesKeep = new float[stateCountAtNextStage];

												for (int j = 0; j < child2BreedingValueBeforeCalvingCount * child2TemporaryValueBeforeCalvingCount; j++) {
													int nextAAtChild2 = getAClass(2, n2 + 1, j, child2TemporaryValueBeforeCalvingCount);
													int nextXAtChild2 = getXClass(2, n2 + 1, j, child2TemporaryValueBeforeCalvingCount);

													// Under the month 11 layout, j maps to A = j /
													// X-count + 1 and X = j % X-count + 1, without the
													// pregnant/open pairing of months 3–10.
													probabilitiesKeep[j] = (1 - pinv) * (float) bem.getTransitionProbability(parityNumberAtChild2, lactationStageAtChild2, aClassAtChild2, xClassAtChild2,
															nextAAtChild2, nextXAtChild2);
												}

												probabilitiesKeep[stateCountAtNextStage - child2CulledStatusCount - 1] = pinv; //<-- Culling transition probability

												for (int j = 1; j <= child2BreedingValueAfterCalvingCount; j++) { //<-- After calving states
													probabilitiesKeep[stateCountAtNextStage - 2 - j] = 0;
												}

												probabilitiesKeep[stateCountAtNextStage - 1] = 0; //<- Replaced state

												float sum = 0;
												for (int k = 0; k < stateCountAtNextStage; k++) {
													sum += probabilitiesKeep[k];
												}

												if (sum > 1.000001 || sum < 0.999999) {
													System.out.println(parityNumberAtChild2 + " " + presentMonthsOpenAtChild2 + " " + previousMonthsOpenAtChild2 + " " + lactationStageAtChild2
															+ " " + aClassAtChild2 + " " + xClassAtChild2 + " " + sum);
												}
												ArrayProbabilityProvider APPAtChild2Keep = new ArrayProbabilityProvider(probabilitiesKeep);

												child2ActionKeep.setTransition(new SparseProbabilityProvider(APPAtChild2Keep, probabilitiesKeep.length));
												//*Keep open

												//*Replace open
												Action child2ActionReplace = new Action(new DummyProbabilityProvider());

												child2ActionReplace.setLabel(replace);

												child2Actions[1] = child2ActionReplace;

												if (n2 < monthCountOpen) {
													child2ActionReplace.setAllowsTermination(true);
												}

												float slaughterRevenueReplace = bem.getCarcassValue(parityNumberAtChild2, presentMonthsOpenAtChild2,
														lactationStageAtChild2, aClassAtChild2);

												float netRevenuesReplace = slaughterRevenueReplace;

												child2ActionReplace.setQuantity(0, netRevenuesReplace);
												child2ActionReplace.setQuantity(1, 0);
												child2ActionReplace.setQuantity(5, slaughterRevenueReplace);

												// In month 10, replacing an open cow counts as an
												// infertile culling (24), but only in the last
												// lactation.
												if (n1 == lactationCount) {
													child2ActionReplace.setQuantity(24, 1);
												}

												child2ActionReplace.setQuantity(25, aClassAtChild2);
												child2ActionReplace.setQuantity(26, xClassAtChild2);
												child2ActionReplace.setQuantity(27, presentMonthsOpenAtChild2);
												child2ActionReplace.setQuantity(28, previousMonthsOpenAtChild2);
												child2ActionReplace.setQuantity(29, parityNumberAtChild2);
												child2ActionReplace.setQuantity(30, lactationStageAtChild2);
												child2ActionReplace.setStageLength(0);
												child2ActionReplace.setQuantity(31, 0);

												if (n1 >= lactationCount) {
													int stateCountAtFounder = stateCountAtNextStage + founderStateCount;

													if (n2 == monthCountOpen) {
														stateCountAtFounder -= stateCountAtNextStage;
													}

													float[] newTransitionProbabilitiesToFounderReplace = new float[stateCountAtFounder];
													float varianceEBV = myap.getVarianceEBV();
													for (int t = 1; t <= founderStateCount; t++) {
														float lowerLimit = bem.getPermanentLowerLimit(0, t);
														float upperLimit = bem.getPermanentUpperLimit(0, t);
														double probabilityReplace = Probability.normal(0, varianceEBV, upperLimit) - Probability.normal(0, varianceEBV,
																lowerLimit);
														newTransitionProbabilitiesToFounderReplace[stateCountAtFounder - t] = (float) probabilityReplace;
													}
													ArrayProbabilityProvider APPAtChild2Replace = new ArrayProbabilityProvider(newTransitionProbabilitiesToFounderReplace);

													child2ActionReplace.setTransition(new SparseProbabilityProvider(APPAtChild2Replace, newTransitionProbabilitiesToFounderReplace.length));
												} else {
													// In earlier lactations the target is count − 3 of
													// the next child 1 stage, the Infertile slot,
													// instead of Replaced. The next-month offset is
													// taken off only in the last month.
													int targetAtChild1 = stateCountAtNextStage + child1Stages[n1 + 1].getChildCount() - 3;

													if (n2 == monthCountOpen) {
														targetAtChild1 -= stateCountAtNextStage;
													}

													DeterministicProbabilityProvider DPPAtChild2Replace = new DeterministicProbabilityProvider(targetAtChild1);

													child2ActionReplace.setTransition(DPPAtChild2Replace);
												}
												//*Replace open

												State child2State = new State(child2Actions);

												child2States[i2] = child2State;

												if (n2 == 1) {
													child2State.setLabel(child2Stage1[i2]);
												} else if (n2 == 2) {
													child2State.setLabel(child2Stage2[i2]);
												} else if (n2 == 3) {
													child2State.setLabel(child2Stage3[i2]);
												} else if (4 <= n2 && n2 <= 10) {
													child2State.setLabel(child2Stage4To10[i2]);
												} else if (n2 == 11) {
													child2State.setLabel(child2Stage11[i2]);
												} else {
													child2State.setLabel(child2Stage12To18[i2]);
												}
											}

										} else { //after calving, diseased and replaced states

											Action[] child2Actions = new Action[1];

											Action child2ActionDummy = new Action(new DummyProbabilityProvider());

											child2ActionDummy.setLabel(dummy);

											if (n2 < monthCountOpen) {
												child2ActionDummy.setAllowsTermination(true);
											}

											child2Actions[0] = child2ActionDummy;

											// Every status state of month 3 books an involuntary
											// culling, and month 3's only status slot is Diseased.
											// In months 4–10 only index count − 2 (Diseased) books
											// one; the after-calving and Replaced slots do not.
											if (n2 == 3) {
												child2ActionDummy.setQuantity(23, 1);
											} else {
												if (i2 == child2BreedingValueBeforeCalvingCount * child2TemporaryValueBeforeCalvingCount * child2PregnancyStatusCount + child2InvoluntarilyReplacedCount + child2BreedingValueAfterCalvingCount + child2CulledStatusCount - 2) {
													child2ActionDummy.setQuantity(23, 1);
												}
											}

											child2ActionDummy.setStageLength(0);
											child2ActionDummy.setQuantity(31, 0);

											// All status states of the last lactation,
											// after-calving ones included, move to the founder
											// states. The three cases differ only in the next
											// month's size: the months 4–10 layout for months 3–9,
											// and the month 11 layout for month 10.
											if (n1 >= lactationCount) {
												if (n2 == 3) {
													int stateCountNext = child2BreedingValueBeforeCalvingCount * child2TemporaryValueBeforeCalvingCount * child2PregnancyStatusCount + child2InvoluntarilyReplacedCount + child2BreedingValueAfterCalvingCount +
															child2CulledStatusCount;

													int stateCountAtFounder = stateCountNext + founderStateCount;

													if (n2 == monthCountOpen) {
														stateCountAtFounder -= stateCountNext;
													}

													float[] newTransitionProbabilitiesToFounderDummy = new float[stateCountAtFounder];
													float varianceEBV = myap.getVarianceEBV();
													for (int t = 1; t <= founderStateCount; t++) {
														float lowerLimit = bem.getPermanentLowerLimit(0, t);
														float upperLimit = bem.getPermanentUpperLimit(0, t);
														double probabilityDummy = Probability.normal(0, varianceEBV, upperLimit) - Probability.normal(0, varianceEBV,
																lowerLimit);
														newTransitionProbabilitiesToFounderDummy[stateCountAtFounder - t] = (float) probabilityDummy;
													}
													ArrayProbabilityProvider APPAtChild2Dummy = new ArrayProbabilityProvider(newTransitionProbabilitiesToFounderDummy);

													child2ActionDummy.setTransition(new SparseProbabilityProvider(APPAtChild2Dummy, newTransitionProbabilitiesToFounderDummy.length));
												} else if (n2 >= 4 && n2 <= 9) { //normal last open stages

													int stateCountNext = child2BreedingValueBeforeCalvingCount * child2TemporaryValueBeforeCalvingCount * child2PregnancyStatusCount + child2InvoluntarilyReplacedCount + child2BreedingValueAfterCalvingCount +
															child2CulledStatusCount;

													int stateCountAtFounder = stateCountNext + founderStateCount;

													if (n2 == monthCountOpen) {
														stateCountAtFounder -= stateCountNext;
													}

													float[] newTransitionProbabilitiesToFounderDummy = new float[stateCountAtFounder];
													float varianceEBV = myap.getVarianceEBV();
													for (int t = 1; t <= founderStateCount; t++) {
														float lowerLimit = bem.getPermanentLowerLimit(0, t);
														float upperLimit = bem.getPermanentUpperLimit(0, t);
														double probabilityDummy = Probability.normal(0, varianceEBV, upperLimit) - Probability.normal(0, varianceEBV,
																lowerLimit);
														newTransitionProbabilitiesToFounderDummy[stateCountAtFounder - t] = (float) probabilityDummy;
													}
													ArrayProbabilityProvider APPAtChild2Dummy = new ArrayProbabilityProvider(newTransitionProbabilitiesToFounderDummy);

													child2ActionDummy.setTransition(new SparseProbabilityProvider(APPAtChild2Dummy, newTransitionProbabilitiesToFounderDummy.length));

												} else {

													int stateCountNext = child2BreedingValueBeforeCalvingCount * child2TemporaryValueBeforeCalvingCount + child2InvoluntarilyReplacedCount + child2BreedingValueAfterCalvingCount +
															child2CulledStatusCount;

													int stateCountAtFounder = stateCountNext + founderStateCount;

													if (n2 == monthCountOpen) {
														stateCountAtFounder -= stateCountNext;
													}

													float[] newTransitionProbabilitiesToFounderDummy = new float[stateCountAtFounder];
													float varianceEBV = myap.getVarianceEBV();
													for (int t = 1; t <= founderStateCount; t++) {
														float lowerLimit = bem.getPermanentLowerLimit(0, t);
														float upperLimit = bem.getPermanentUpperLimit(0, t);
														double probabilityDummy = Probability.normal(0, varianceEBV, upperLimit) - Probability.normal(0, varianceEBV,
																lowerLimit);
														newTransitionProbabilitiesToFounderDummy[stateCountAtFounder - t] = (float) probabilityDummy;
													}
													ArrayProbabilityProvider APPAtChild2Dummy = new ArrayProbabilityProvider(newTransitionProbabilitiesToFounderDummy);

													child2ActionDummy.setTransition(new SparseProbabilityProvider(APPAtChild2Dummy, newTransitionProbabilitiesToFounderDummy.length));

												}
											} else if (n2 == 3) {
												int stateCount = child2BreedingValueBeforeCalvingCount * child2TemporaryValueBeforeCalvingCount * child2PregnancyStatusCount + child2InvoluntarilyReplacedCount + child2BreedingValueAfterCalvingCount +
														child2CulledStatusCount;
												// Month 3's status state goes to Replaced of the
												// next lactation, offset past month 4's states.
												int targetAtChild1 = stateCount + child1Stages[n1+1].getChildCount() - 1;
												DeterministicProbabilityProvider DPPAtChild2Dummy = new DeterministicProbabilityProvider(targetAtChild1);

												child2ActionDummy.setTransition(DPPAtChild2Dummy);
											} else if (n2 >= 4 && n2 <= 9) {
												int stateCount = child2BreedingValueBeforeCalvingCount * child2TemporaryValueBeforeCalvingCount * child2PregnancyStatusCount + child2InvoluntarilyReplacedCount + child2BreedingValueAfterCalvingCount +
														child2CulledStatusCount;
												// After-calving slots run from count − 2 −
												// after-count to count − 3. The loop finds this
												// state's class r through i2 = A × X × 2 − 1 + r.
												if (i2 <= stateCount - 3 && i2 >= stateCount - 2 - child2BreedingValueAfterCalvingCount) { //if we're are a stage with an option to keep voluntarily
													for (int r = 1; r <= child2BreedingValueAfterCalvingCount; r++) {
														if (i2 == child2BreedingValueBeforeCalvingCount * child2TemporaryValueBeforeCalvingCount * child2PregnancyStatusCount - 1 + r) { // we're in a last stage and have option to keep
															// Keep
															int previousOpenMonths = n2 - 2;
															// A cow calving out of month n2 − 1's pregnancy
															// process had n2 − 2 open months, from
															// getPresentMonthsOpen(3, n2 − 1). She enters the
															// next lactation at block n2 − 4 with A = r, the
															// state labelled "A = r, Pmo n2 − 2". With 3 A
															// classes, n2 = 5 and r = 2 give child 1 index 4,
															// plus the next-month offset count.
															int targetAtChild1 = stateCount - 1 + (((previousOpenMonths) - 2) * child1BreedingValueCount) + r;
															if (n2 == monthCountOpen) {
																targetAtChild1 -= stateCount;
															}
															DeterministicProbabilityProvider DPPAtChild2Dummy = new DeterministicProbabilityProvider(targetAtChild1);

															child2ActionDummy.setTransition(DPPAtChild2Dummy);
														}
													}
												} else {
													// The Diseased and Replaced slots go to Replaced of
													// the next lactation.
													int targetAtChild1 = stateCount + child1Stages[n1+1].getChildCount() - 1;
													if (n2 == monthCountOpen) {
														targetAtChild1 -= stateCount;
													}
													DeterministicProbabilityProvider DPPAtChild2Dummy = new DeterministicProbabilityProvider(targetAtChild1);

													child2ActionDummy.setTransition(DPPAtChild2Dummy);
												}
											} else {
												// For month 10 the present layout (months 4–10)
												// locates the after-calving slots, while the offset
												// uses the size of month 11.
												int stateCountPresent = child2BreedingValueBeforeCalvingCount * child2TemporaryValueBeforeCalvingCount * child2PregnancyStatusCount + child2InvoluntarilyReplacedCount + child2BreedingValueAfterCalvingCount +
														child2CulledStatusCount;
												int stateCountNext = child2BreedingValueBeforeCalvingCount * child2TemporaryValueBeforeCalvingCount + child2InvoluntarilyReplacedCount + child2BreedingValueAfterCalvingCount +
														child2CulledStatusCount;
												if (i2 <= stateCountPresent - 3 && i2 >= stateCountPresent - 2 - child2BreedingValueAfterCalvingCount) { //if we're are a stage with an option to keep voluntarily
													for (int r = 1; r <= child2BreedingValueAfterCalvingCount; r++) {
														if (i2 == child2BreedingValueBeforeCalvingCount * child2TemporaryValueBeforeCalvingCount * child2PregnancyStatusCount - 1 + r) { // we're in a last stage and have option to keep
															// Keep
															int previousOpenMonths = n2 - 2;
															int targetAtChild1 = stateCountNext - 1 + (((previousOpenMonths) - 2) * child1BreedingValueCount) + r;
															if (n2 == monthCountOpen) {
																targetAtChild1 -= stateCountNext;
															}
															DeterministicProbabilityProvider DPPAtChild2Dummy = new DeterministicProbabilityProvider(targetAtChild1);

															child2ActionDummy.setTransition(DPPAtChild2Dummy);
														}
													}
												} else {
													int targetAtChild1 = stateCountNext + child1Stages[n1+1].getChildCount() - 1;
													if (n2 == monthCountOpen) {
														targetAtChild1 -= stateCountNext;
													}
													DeterministicProbabilityProvider DPPAtChild2Dummy = new DeterministicProbabilityProvider(targetAtChild1);

													child2ActionDummy.setTransition(DPPAtChild2Dummy);
												}
											}

											State child2State = new State(child2Actions);

											child2States[i2] = child2State;

											if (n2 == 1) {
												child2State.setLabel(child2Stage1[i2]);
											} else if (n2 == 2) {
												child2State.setLabel(child2Stage2[i2]);
											} else if (n2 == 3) {
												child2State.setLabel(child2Stage3[i2]);
											} else if (4 <= n2 && n2 <= 10) {
												child2State.setLabel(child2Stage4To10[i2]);
											} else if (n2 == 11) {
												child2State.setLabel(child2Stage11[i2]);
											} else {
												child2State.setLabel(child2Stage12To18[i2]);
											}

										}
									} else {
										// Month 1 is the calving month and offers no choice. Its
										// one dummy action books milk and calf revenue, and in
										// lactation 1 also the replacement heifer's cost.
										if (n2 == 1) {
											float averageMilkYield = bem.getAverageMonthlyMilkYieldOpen(parityNumberAtChild2, presentMonthsOpenAtChild2, previousMonthsOpenAtChild2,
													lactationStageAtChild2);

											float residualMilkYield = bem.getMonthlyResidualMilkYieldOpen(parityNumberAtChild2, lactationStageAtChild2, aClassAtChild2, xClassAtChild2);

											float totalMilkYield = bem.getMonthlyTotalMilkYieldOpen(parityNumberAtChild2, presentMonthsOpenAtChild2, previousMonthsOpenAtChild2, lactationStageAtChild2,
													aClassAtChild2, xClassAtChild2);

											float monthlyFatPercentage = bem.getMonthlyFatPercentage(parityNumberAtChild2, lactationStageAtChild2);

											float monthlyFatYield = totalMilkYield * monthlyFatPercentage / 100;

											float monthlyProteinPercentage = bem.getMonthlyProteinPercentage(parityNumberAtChild2, lactationStageAtChild2);

											float monthlyProteinYield = totalMilkYield * monthlyProteinPercentage / 100;

											float milkRevenue = bem.getMonthlyMilkRevenueOpen(parityNumberAtChild2, presentMonthsOpenAtChild2,
													previousMonthsOpenAtChild2, lactationStageAtChild2, aClassAtChild2, xClassAtChild2);

											float totalEnergyRequirement = bem.getMonthlyTotalEnergyRequirement(2, parityNumberAtChild2, presentMonthsOpenAtChild2,
													previousMonthsOpenAtChild2, lactationStageAtChild2, aClassAtChild2, xClassAtChild2);

											float totalFeedIntakeCapacity = bem.getMonthlyFeedIntakeCapacity(parityNumberAtChild2, presentMonthsOpenAtChild2,
													lactationStageAtChild2, aClassAtChild2);

											float[] monthlyRation = bem.getMonthlyRationFloatOpen(parityNumberAtChild2, presentMonthsOpenAtChild2, previousMonthsOpenAtChild2,
													lactationStageAtChild2, aClassAtChild2, xClassAtChild2);
											float roughage = monthlyRation[0];
											float concentrate = monthlyRation[1];
											float feedCost = bem.getMonthlyFeedCostOpen(parityNumberAtChild2, presentMonthsOpenAtChild2, previousMonthsOpenAtChild2,
													lactationStageAtChild2, aClassAtChild2, xClassAtChild2);

											float sundryCost = bem.getMonthlySundryCost(parityNumberAtChild2, presentMonthsOpenAtChild2, lactationStageAtChild2,
													aClassAtChild2);
											float pinv = bem.getMarginalProbabilityInvoluntaryCulling(parityNumberAtChild2, presentMonthsOpenAtChild2, lactationStageAtChild2);

											float involuntaryCost = bem.getTotalCostsInvoluntaryCulling(2, parityNumberAtChild2, presentMonthsOpenAtChild2, previousMonthsOpenAtChild2,
													lactationStageAtChild2, aClassAtChild2, xClassAtChild2);

											float slaughterRevenue = bem.getCarcassValue(parityNumberAtChild2, presentMonthsOpenAtChild2, lactationStageAtChild2, aClassAtChild2);

											float replacementCost = bem.getReplacementCost();

											float calfRevenue = bem.getCalfRevenue();

											// Calf revenue is added in both branches. With margin
											// 300, calf 100, pinv 0.02, carcass 800 and cost 200:
											// 0.98 × 400 + 0.02 × 1000 = 412.
											float netRevenuesDummy = (1 - pinv) * (milkRevenue + calfRevenue - feedCost - sundryCost) + pinv * (milkRevenue + calfRevenue - feedCost -
													sundryCost + slaughterRevenue - involuntaryCost);

											// In lactation 1 the first month also subtracts the
											// replacement cost and books one replacement heifer
											// (18). installMenuBack uses quantity 18 as the output
											// for herd life, culling shares and insemination cost.
											if (n1 == 1) {
												netRevenuesDummy = (1 - pinv) * (milkRevenue + calfRevenue - feedCost - sundryCost - replacementCost)
														+ pinv * (milkRevenue + calfRevenue - feedCost - sundryCost - replacementCost + slaughterRevenue - involuntaryCost);
											}

											Action[] child2Actions = new Action[1];

											Action child2ActionDummy = new Action(new DummyProbabilityProvider());

											child2ActionDummy.setLabel(dummy);

											child2Actions[0] = child2ActionDummy;

											child2ActionDummy.setQuantity(0, netRevenuesDummy);
											child2ActionDummy.setQuantity(1, totalMilkYield);
											child2ActionDummy.setQuantity(2, milkRevenue);
											child2ActionDummy.setQuantity(3, feedCost);
											child2ActionDummy.setQuantity(4, sundryCost);
											child2ActionDummy.setQuantity(5, slaughterRevenue);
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

											if (n1 == 1) {
												child2ActionDummy.setQuantity(18, 1.0f);
											}

											if (n1 == 1) {
												child2ActionDummy.setQuantity(19, replacementCost);
											}

											child2ActionDummy.setQuantity(20, 1.0f);

											child2ActionDummy.setQuantity(21, calfRevenue);

											// From lactation 2 on, the open period before this
											// calving is booked as (previous open months + 9) ×
											// 30.5. Four open months give 396.5 and are not
											// flagged as long; five give 427 and are flagged.
											if (n1 >= 2) {
												child2ActionDummy.setQuantity(32, (previousMonthsOpenAtChild2 + 9) * 30.5f);
											}

											if (n1 >= 2) {
												if ((previousMonthsOpenAtChild2 + 9) >= 14) {
													child2ActionDummy.setQuantity(33, 1);
												}
											}

											if (n1 >= 2) {
												child2ActionDummy.setQuantity(34, 1);
											}

											child2ActionDummy.setStageLength(1);

											child2ActionDummy.setQuantity(31, 1);

											// Month 2 layout: A × X states plus the Diseased slot
											// at count − 1, which receives pinv.
											int stateCountAtNextStage = child2BreedingValueBeforeCalvingCount * child2TemporaryValueBeforeCalvingCount + child2InvoluntarilyReplacedCount;

											float[] probabilitiesDummy = new float[stateCountAtNextStage];

											for (int j = 0; j < child2BreedingValueBeforeCalvingCount * child2TemporaryValueBeforeCalvingCount; j++) {
												int nextAAtChild2 = getAClass(2, n2 + 1, j, child2TemporaryValueBeforeCalvingCount);
												int nextXAtChild2 = getXClass(2, n2 + 1, j, child2TemporaryValueBeforeCalvingCount);

												probabilitiesDummy[j] = (1 - pinv) * (float) bem.getTransitionProbability(parityNumberAtChild2, lactationStageAtChild2, aClassAtChild2, xClassAtChild2,
														nextAAtChild2, nextXAtChild2);
											}

											probabilitiesDummy[stateCountAtNextStage - 1] = pinv;

											float sum = 0;
											for (int k = 0; k < stateCountAtNextStage; k++) {
												sum += probabilitiesDummy[k];
											}

											if (sum > 1.000001 || sum < 0.999999) {
												System.out.println(parityNumberAtChild2 + " " + presentMonthsOpenAtChild2 + " " + previousMonthsOpenAtChild2 + " " + lactationStageAtChild2
														+ " " + aClassAtChild2 + " " + xClassAtChild2 + " " + sum);
											}
											ArrayProbabilityProvider APPAtChild2Keep = new ArrayProbabilityProvider(probabilitiesDummy);

											child2ActionDummy.setTransition(new SparseProbabilityProvider(APPAtChild2Keep, probabilitiesDummy.length));

											State child2State = new State(child2Actions);

											child2States[i2] = child2State;

											if (n2 == 1) {
												child2State.setLabel(child2Stage1[i2]);
											} else if (n2 == 2) {
												child2State.setLabel(child2Stage2[i2]);
											} else if (n2 == 3) {
												child2State.setLabel(child2Stage3[i2]);
											} else if (4 <= n2 && n2 <= 10) {
												child2State.setLabel(child2Stage4To10[i2]);
											} else if (n2 == 11) {
												child2State.setLabel(child2Stage11[i2]);
											} else {
												child2State.setLabel(child2Stage12To18[i2]);
											}
										} //ends the calving node
										else if (n2 == 2) { // 2nd stage involuntarily replaced option only
											// Every month 2 state except the last (Diseased)
											// offers Inseminate and Keep. Month 2 has no Replace.
											if (i2 != child2BreedingValueBeforeCalvingCount * child2TemporaryValueBeforeCalvingCount + child2InvoluntarilyReplacedCount - 1) {
												float averageMilkYield = bem.getAverageMonthlyMilkYieldOpen(parityNumberAtChild2, presentMonthsOpenAtChild2, previousMonthsOpenAtChild2,
														lactationStageAtChild2);

												float residualMilkYield = bem.getMonthlyResidualMilkYieldOpen(parityNumberAtChild2, lactationStageAtChild2, aClassAtChild2, xClassAtChild2);

												float totalMilkYield = bem.getMonthlyTotalMilkYieldOpen(parityNumberAtChild2, presentMonthsOpenAtChild2, previousMonthsOpenAtChild2, lactationStageAtChild2,
														aClassAtChild2, xClassAtChild2);

												float monthlyFatPercentage = bem.getMonthlyFatPercentage(parityNumberAtChild2, lactationStageAtChild2);

												float monthlyFatYield = totalMilkYield * monthlyFatPercentage / 100;

												float monthlyProteinPercentage = bem.getMonthlyProteinPercentage(parityNumberAtChild2, lactationStageAtChild2);

												float monthlyProteinYield = totalMilkYield * monthlyProteinPercentage / 100;

												float milkRevenue = bem.getMonthlyMilkRevenueOpen(parityNumberAtChild2, presentMonthsOpenAtChild2,
														previousMonthsOpenAtChild2, lactationStageAtChild2, aClassAtChild2, xClassAtChild2);

												float totalEnergyRequirement = bem.getMonthlyTotalEnergyRequirement(2, parityNumberAtChild2, presentMonthsOpenAtChild2,
														previousMonthsOpenAtChild2, lactationStageAtChild2, aClassAtChild2, xClassAtChild2);

												float totalFeedIntakeCapacity = bem.getMonthlyFeedIntakeCapacity(parityNumberAtChild2, presentMonthsOpenAtChild2,
														lactationStageAtChild2, aClassAtChild2);

												float[] monthlyRation = bem.getMonthlyRationFloatOpen(parityNumberAtChild2, presentMonthsOpenAtChild2, previousMonthsOpenAtChild2,
														lactationStageAtChild2, aClassAtChild2, xClassAtChild2);
												float roughage = monthlyRation[0];
												float concentrate = monthlyRation[1];
												float feedCost = bem.getMonthlyFeedCostOpen(parityNumberAtChild2, presentMonthsOpenAtChild2, previousMonthsOpenAtChild2,
														lactationStageAtChild2, aClassAtChild2, xClassAtChild2);

												float sundryCost = bem.getMonthlySundryCost(parityNumberAtChild2, presentMonthsOpenAtChild2, lactationStageAtChild2,
														aClassAtChild2);

												float pinv = bem.getMarginalProbabilityInvoluntaryCulling(parityNumberAtChild2, presentMonthsOpenAtChild2, lactationStageAtChild2);

												float involuntaryCost = bem.getTotalCostsInvoluntaryCulling(2, parityNumberAtChild2, presentMonthsOpenAtChild2, previousMonthsOpenAtChild2,
														lactationStageAtChild2, aClassAtChild2, xClassAtChild2);

												float slaughterRevenueInseminate = bem.getCarcassValue(parityNumberAtChild2, presentMonthsOpenAtChild2, lactationStageAtChild2,
														aClassAtChild2);

												float inseminationCost = bem.getMonthlyInseminationCost();

												float netRevenuesInseminate = (1 - pinv) * (milkRevenue - feedCost - sundryCost - inseminationCost)
														+ pinv * (milkRevenue - feedCost - sundryCost - inseminationCost + slaughterRevenueInseminate - involuntaryCost);

												Action[] child2Actions = new Action[2];

												//*Insemination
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

												child2ActionInseminate.setStageLength(1);
												child2ActionInseminate.setQuantity(31, 1);

												// Month 3 layout: A × X × 2 paired pregnant/open
												// states plus the Diseased slot. There are no
												// after-calving or Replaced slots yet, so pinv goes
												// to the last index.
												int stateCountAtNextStage = child2BreedingValueBeforeCalvingCount * child2TemporaryValueBeforeCalvingCount * child2PregnancyStatusCount +
														child2InvoluntarilyReplacedCount;

												float[] probabilitiesInseminate = new float[stateCountAtNextStage];

												for (int j = 0; j < child2BreedingValueBeforeCalvingCount * child2TemporaryValueBeforeCalvingCount * child2PregnancyStatusCount; j++) {
													// Pregnancy probabilities next stage
													int nextAAtChild2 = getAClass(2, n2 + 1, j, child2TemporaryValueBeforeCalvingCount);
													int nextXAtChild2 = getXClass(2, n2 + 1, j, child2TemporaryValueBeforeCalvingCount);

													float ppreg = bem.getMarginalMonthlyProbabilityConception(parityNumberAtChild2, lactationStageAtChild2);

													if (j % 2 == 0) {
														//<- conception
														probabilitiesInseminate[j] = (1 - pinv) * ppreg * (float) bem.getTransitionProbability(parityNumberAtChild2, lactationStageAtChild2,
																aClassAtChild2, xClassAtChild2, nextAAtChild2, nextXAtChild2);
													} else { //<- not conceived
														probabilitiesInseminate[j] = (1 - pinv) * (1 - ppreg) * (float) bem.getTransitionProbability(parityNumberAtChild2, lactationStageAtChild2,
																aClassAtChild2, xClassAtChild2, nextAAtChild2, nextXAtChild2);
													}
												}

												probabilitiesInseminate[stateCountAtNextStage-1] = pinv; //<-- Involuntary culling

												float sumInseminate = 0;
												for (int k = 0; k < stateCountAtNextStage; k++) {
													sumInseminate += probabilitiesInseminate[k];
												}

												if (sumInseminate > 1.000001 || sumInseminate < 0.999999) {
													System.out.println(parityNumberAtChild2 + " " + presentMonthsOpenAtChild2 + " " + previousMonthsOpenAtChild2 + " " + lactationStageAtChild2
															+ " " + aClassAtChild2 + " " + xClassAtChild2 + " " + sumInseminate);
												}
												ArrayProbabilityProvider APPAtChild2Inseminate = new ArrayProbabilityProvider(probabilitiesInseminate);

												child2ActionInseminate.setTransition(new SparseProbabilityProvider(APPAtChild2Inseminate, probabilitiesInseminate.length));
												//*Insemination

												//*Keep open
												Action child2ActionKeep = new Action(new DummyProbabilityProvider());

												child2ActionKeep.setLabel(keep);

												child2Actions[1] = child2ActionKeep;

												float slaughterRevenueKeep = bem.getCarcassValue(parityNumberAtChild2, presentMonthsOpenAtChild2, lactationStageAtChild2,
														aClassAtChild2);

												float netRevenuesKeep = (1 - pinv) * (milkRevenue - feedCost - sundryCost) + pinv * (milkRevenue - feedCost - sundryCost +
														slaughterRevenueKeep - involuntaryCost);

												//quantities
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

												child2ActionKeep.setStageLength(1);
												child2ActionKeep.setQuantity(31, 1);

												float[] probabilitiesKeep = new float[stateCountAtNextStage];

												for (int j = 0; j < child2BreedingValueBeforeCalvingCount * child2TemporaryValueBeforeCalvingCount * child2PregnancyStatusCount; j++) {
													int nextAAtChild2 = getAClass(2, n2 + 1, j, child2TemporaryValueBeforeCalvingCount);
													int nextXAtChild2 = getXClass(2, n2 + 1, j, child2TemporaryValueBeforeCalvingCount);

													if (j % 2 == 0) {
														probabilitiesKeep[j] = 0;
													} else { //<- not conceived
														probabilitiesKeep[j] = (1 - pinv) * (float) bem.getTransitionProbability(parityNumberAtChild2, lactationStageAtChild2, aClassAtChild2, xClassAtChild2,
																nextAAtChild2, nextXAtChild2);
													}
												}

												probabilitiesKeep[stateCountAtNextStage-1] = pinv; //<-- Involuntary culling

												float sumKeep = 0;
												for (int k = 0; k < stateCountAtNextStage; k++) {
													sumKeep += probabilitiesKeep[k];
												}

												if (sumKeep > 1.000001 || sumKeep < 0.999999) {
													System.out.println(parityNumberAtChild2 + " " + presentMonthsOpenAtChild2 + " " + previousMonthsOpenAtChild2 + " " + lactationStageAtChild2
															+ " " + aClassAtChild2 + " " + xClassAtChild2 + " " + sumKeep);
												}
												ArrayProbabilityProvider APPAtChild2Keep = new ArrayProbabilityProvider(probabilitiesKeep);

												child2ActionKeep.setTransition(new SparseProbabilityProvider(APPAtChild2Keep, probabilitiesKeep.length));

												State child2State = new State(child2Actions);

												child2States[i2] = child2State;

												if (n2 == 1) {
													child2State.setLabel(child2Stage1[i2]);
												} else if (n2 == 2) {
													child2State.setLabel(child2Stage2[i2]);
												} else if (n2 == 3) {
													child2State.setLabel(child2Stage3[i2]);
												} else if (4 <= n2 && n2 <= 10) {
													child2State.setLabel(child2Stage4To10[i2]);
												} else if (n2 == 11) {
													child2State.setLabel(child2Stage11[i2]);
												} else {
													child2State.setLabel(child2Stage12To18[i2]);
												}
											} else {
												// The Diseased state of month 2 books one
												// involuntary culling and moves on without time. In
												// the last lactation it goes to the founder states;
												// otherwise it goes to Replaced of the next
												// lactation. The next-month offset is always added
												// here.
												Action[] child2Actions = new Action[1];

												Action child2ActionDummy = new Action(new DummyProbabilityProvider());

												child2ActionDummy.setLabel(dummy);

												if (n2 < monthCountOpen) {
													child2ActionDummy.setAllowsTermination(true);
												}

												child2Actions[0] = child2ActionDummy;

												child2ActionDummy.setQuantity(0, 0);

												child2ActionDummy.setQuantity(1, 0);

												child2ActionDummy.setQuantity(23, 1);

												child2ActionDummy.setStageLength(0);
												child2ActionDummy.setQuantity(31, 0);

												if (n1 >= lactationCount) {
													// Sized as month 3 plus the founder states, with the
													// founder part after month 3's states; no last-month
													// reduction is applied.
													int stateCountNext = child2BreedingValueBeforeCalvingCount * child2TemporaryValueBeforeCalvingCount * child2PregnancyStatusCount + child2InvoluntarilyReplacedCount;
													int stateCountAtFounder = stateCountNext + founderStateCount;

													float[] newTransitionProbabilitiesToFounderDummy = new float[stateCountAtFounder];
													float varianceEBV = myap.getVarianceEBV();
													for (int t = 1; t <= founderStateCount; t++) {
														float lowerLimit = bem.getPermanentLowerLimit(0, t);
														float upperLimit = bem.getPermanentUpperLimit(0, t);
														double probabilityDummy = Probability.normal(0, varianceEBV, upperLimit) - Probability.normal(0, varianceEBV,
																lowerLimit);
														newTransitionProbabilitiesToFounderDummy[stateCountAtFounder - t] = (float) probabilityDummy;
													}
													ArrayProbabilityProvider APPAtChild2Dummy = new ArrayProbabilityProvider(newTransitionProbabilitiesToFounderDummy);

													child2ActionDummy.setTransition(new SparseProbabilityProvider(APPAtChild2Dummy, newTransitionProbabilitiesToFounderDummy.length));
												}
												else {
													int stateCountNext = child2BreedingValueBeforeCalvingCount * child2TemporaryValueBeforeCalvingCount * child2PregnancyStatusCount + child2InvoluntarilyReplacedCount;
													int targetAtChild1 = stateCountNext + child1Stages[n1+1].getChildCount() - 1;
													DeterministicProbabilityProvider DPPAtChild2Dummy = new DeterministicProbabilityProvider(targetAtChild1);
													child2ActionDummy.setTransition(DPPAtChild2Dummy);
												}

												State child2State = new State(child2Actions);

												child2States[i2] = child2State;

												if (n2 == 1) {
													child2State.setLabel(child2Stage1[i2]);
												} else if (n2 == 2) {
													child2State.setLabel(child2Stage2[i2]);
												} else if (n2 == 3) {
													child2State.setLabel(child2Stage3[i2]);
												} else if (4 <= n2 && n2 <= 10) {
													child2State.setLabel(child2Stage4To10[i2]);
												} else if (n2 == 11) {
													child2State.setLabel(child2Stage11[i2]);
												} else {
													child2State.setLabel(child2Stage12To18[i2]);
												}
											}
										} else if (i2 < child2BreedingValueBeforeCalvingCount * child2TemporaryValueBeforeCalvingCount) {
											// From month 11 on, an open cow has only Keep and
											// Replace. Indices from A × X upward are status
											// states, handled in the final else branch.
											float averageMilkYield = bem.getAverageMonthlyMilkYieldOpen(parityNumberAtChild2, presentMonthsOpenAtChild2, previousMonthsOpenAtChild2,
													lactationStageAtChild2);

											float residualMilkYield = bem.getMonthlyResidualMilkYieldOpen(parityNumberAtChild2, lactationStageAtChild2, aClassAtChild2, xClassAtChild2);

											float totalMilkYield = bem.getMonthlyTotalMilkYieldOpen(parityNumberAtChild2, presentMonthsOpenAtChild2, previousMonthsOpenAtChild2, lactationStageAtChild2,
													aClassAtChild2, xClassAtChild2);

											float monthlyFatPercentage = bem.getMonthlyFatPercentage(parityNumberAtChild2, lactationStageAtChild2);

											float monthlyFatYield = totalMilkYield * monthlyFatPercentage / 100;

											float monthlyProteinPercentage = bem.getMonthlyProteinPercentage(parityNumberAtChild2, lactationStageAtChild2);

											float monthlyProteinYield = totalMilkYield * monthlyProteinPercentage / 100;

											float milkRevenue = bem.getMonthlyMilkRevenueOpen(parityNumberAtChild2, presentMonthsOpenAtChild2,
													previousMonthsOpenAtChild2, lactationStageAtChild2, aClassAtChild2, xClassAtChild2);

											float totalEnergyRequirement = bem.getMonthlyTotalEnergyRequirement(2, parityNumberAtChild2, presentMonthsOpenAtChild2,
													previousMonthsOpenAtChild2, lactationStageAtChild2, aClassAtChild2, xClassAtChild2);

											float totalFeedIntakeCapacity = bem.getMonthlyFeedIntakeCapacity(parityNumberAtChild2, presentMonthsOpenAtChild2,
													lactationStageAtChild2, aClassAtChild2);

											float[] monthlyRation = bem.getMonthlyRationFloatOpen(parityNumberAtChild2, presentMonthsOpenAtChild2, previousMonthsOpenAtChild2,
													lactationStageAtChild2, aClassAtChild2, xClassAtChild2);
											float roughage = monthlyRation[0];
											float concentrate = monthlyRation[1];
											float feedCost = bem.getMonthlyFeedCostOpen(parityNumberAtChild2, presentMonthsOpenAtChild2, previousMonthsOpenAtChild2,
													lactationStageAtChild2, aClassAtChild2, xClassAtChild2);

											float sundryCost = bem.getMonthlySundryCost(parityNumberAtChild2, presentMonthsOpenAtChild2, lactationStageAtChild2,
													aClassAtChild2);
											float pinv = bem.getMarginalProbabilityInvoluntaryCulling(parityNumberAtChild2, presentMonthsOpenAtChild2, lactationStageAtChild2);

											float involuntaryCost = bem.getTotalCostsInvoluntaryCulling(2, parityNumberAtChild2, presentMonthsOpenAtChild2, previousMonthsOpenAtChild2,
													lactationStageAtChild2, aClassAtChild2, xClassAtChild2);

											float slaughterRevenueKeep = bem.getCarcassValue(parityNumberAtChild2, presentMonthsOpenAtChild2, lactationStageAtChild2,
													aClassAtChild2);

											// Same keep revenue as in earlier months; the last
											// month adds the carcass value in the block below.
											float netRevenuesKeep = (1 - pinv) * (milkRevenue - feedCost - sundryCost) + pinv * (milkRevenue - feedCost - sundryCost + slaughterRevenueKeep - involuntaryCost);

											//In the last open month the carcass value is also gained when kept
											if (n2 == monthCountOpen) {
												netRevenuesKeep = (1 - pinv) * (milkRevenue - feedCost - sundryCost + slaughterRevenueKeep) + pinv * (milkRevenue - feedCost - sundryCost +
														slaughterRevenueKeep - involuntaryCost);
											}

											Action[] child2Actions = new Action[2];

											//*Keep open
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

											// In the last month of the last lactation, Keep sends
											// the cow to the founder states. Her exit is therefore
											// split: pinv counts as involuntary culling (23) and 1
											// − pinv as infertile culling (24).
											if (n1 == lactationCount && n2 == monthCountOpen) {
												child2ActionKeep.setQuantity(23, 1 * pinv);
											}

											if (n1 == lactationCount && n2 == monthCountOpen) {
												child2ActionKeep.setQuantity(24, 1 * (1 - pinv));
											}

											child2ActionKeep.setStageLength(1);

											child2ActionKeep.setQuantity(31, 1);

											// Keep targets depend on position. Before the last
											// month it moves to the next month's A × X, Diseased
											// and Replaced layout. At the last month of an earlier
											// lactation it goes to the next lactation's status
											// slots. At the last month of the last lactation it
											// goes to the founder states.
											if (n1 < lactationCount) {
												if (n2 < monthCountOpen) {
													int stateCountAtNextStage = child2BreedingValueBeforeCalvingCount * child2TemporaryValueBeforeCalvingCount + child2InvoluntarilyReplacedCount + child2CulledStatusCount;

													float[] probabilitiesKeep = new float[stateCountAtNextStage];

													for (int j = 0; j < child2BreedingValueBeforeCalvingCount * child2TemporaryValueBeforeCalvingCount; j++) {
														int nextAAtChild2 = getAClass(2, n2 + 1, j, child2TemporaryValueBeforeCalvingCount);
														int nextXAtChild2 = getXClass(2, n2 + 1, j, child2TemporaryValueBeforeCalvingCount);

														probabilitiesKeep[j] = (1 - pinv) * (float) bem.getTransitionProbability(parityNumberAtChild2, lactationStageAtChild2, aClassAtChild2, xClassAtChild2,
																nextAAtChild2, nextXAtChild2);
													}

													probabilitiesKeep[stateCountAtNextStage - child2CulledStatusCount - 1] = pinv; //<-- Culling transition probability
													probabilitiesKeep[stateCountAtNextStage - 1] = 0; //<-- Replaced state

													float sumKeep = 0;
													for (int k = 0; k < stateCountAtNextStage; k++) {
														sumKeep += probabilitiesKeep[k];
													}

													if (sumKeep > 1.000001 || sumKeep < 0.999999) {
														System.out.println(parityNumberAtChild2 + " " + presentMonthsOpenAtChild2 + " " + previousMonthsOpenAtChild2 + " " + lactationStageAtChild2
																+ " " + aClassAtChild2 + " " + xClassAtChild2 + " " + sumKeep);
													}

													ArrayProbabilityProvider APPAtChild2Keep = new ArrayProbabilityProvider(probabilitiesKeep);

													child2ActionKeep.setTransition(new SparseProbabilityProvider(APPAtChild2Keep, probabilitiesKeep.length));
												} else {
													// The vector spans only the next child 1 stage, with
													// no next-month offset; Keep never calls
													// setAllowsTermination. 1 − pinv goes to Infertile
													// at count − 3, and pinv to Diseased at count − 2.
													int stateCountAtChild1 = child1Stages[n1+1].getChildCount();

													float[] probabilitiesKeep = new float[stateCountAtChild1];

													for (int j = 0; j < isas.getBreedingValueClassesChild1() * isas.getOpenPeriodCountChild1(); j++) {
														probabilitiesKeep[j] = 0;
													}

													probabilitiesKeep[stateCountAtChild1 - 3] = 1 - pinv; //<-- Infertile
													probabilitiesKeep[stateCountAtChild1 - 2] = pinv; //<-- Diseased
													probabilitiesKeep[stateCountAtChild1 - 1] = 0; //<-- Replaced

													float sumKeep = 0;
													for (int k = 0; k < stateCountAtChild1; k++) {
														sumKeep += probabilitiesKeep[k];
													}

													if (sumKeep > 1.000001 || sumKeep < 0.999999) {
														System.out.println(parityNumberAtChild2 + " " + presentMonthsOpenAtChild2 + " " + previousMonthsOpenAtChild2 + " " + lactationStageAtChild2
																+ " " + aClassAtChild2 + " " + xClassAtChild2 + " " + sumKeep);
													}

													ArrayProbabilityProvider APPAtChild2Keep = new ArrayProbabilityProvider(probabilitiesKeep);

													child2ActionKeep.setTransition(new SparseProbabilityProvider(APPAtChild2Keep, probabilitiesKeep.length));
												}
											} else {
												if (n2 < monthCountOpen) {
													int stateCountAtNextStage = child2BreedingValueBeforeCalvingCount * child2TemporaryValueBeforeCalvingCount + child2InvoluntarilyReplacedCount + child2CulledStatusCount;

													float[] probabilitiesKeep = new float[stateCountAtNextStage];

													for (int j = 0; j < child2BreedingValueBeforeCalvingCount * child2TemporaryValueBeforeCalvingCount; j++) {
														int nextAAtChild2 = getAClass(2, n2 + 1, j, child2TemporaryValueBeforeCalvingCount);
														int nextXAtChild2 = getXClass(2, n2 + 1, j, child2TemporaryValueBeforeCalvingCount);

														probabilitiesKeep[j] = (1 - pinv) * (float) bem.getTransitionProbability(parityNumberAtChild2, lactationStageAtChild2, aClassAtChild2, xClassAtChild2,
																nextAAtChild2, nextXAtChild2);
													}

													probabilitiesKeep[stateCountAtNextStage - child2CulledStatusCount - 1] = pinv; //<-- Culling transition probability
													probabilitiesKeep[stateCountAtNextStage - 1] = 0; //<-- Replaced state

													float sumKeep = 0;
													for (int k = 0; k < stateCountAtNextStage; k++) {
														sumKeep += probabilitiesKeep[k];
													}

													if (sumKeep > 1.000001 || sumKeep < 0.999999) {
														System.out.println(parityNumberAtChild2 + " " + presentMonthsOpenAtChild2 + " " + previousMonthsOpenAtChild2 + " " + lactationStageAtChild2
																+ " " + aClassAtChild2 + " " + xClassAtChild2 + " " + sumKeep);
													}

													ArrayProbabilityProvider APPAtChild2Keep = new ArrayProbabilityProvider(probabilitiesKeep);

													child2ActionKeep.setTransition(new SparseProbabilityProvider(APPAtChild2Keep, probabilitiesKeep.length));
												} else {
													// Sized to the founder states only. Class t goes to
													// index t − 1, so founder state i receives the mass
													// of class i + 1.
													float[] newTransitionProbabilitiesToFounderKeep = new float[founderStateCount];
													float varianceEBV = myap.getVarianceEBV();
													for (int t = 1; t <= founderStateCount; t++) {
														float lowerLimit = bem.getPermanentLowerLimit(0, t);
														float upperLimit = bem.getPermanentUpperLimit(0, t);
														double probabilityKeep = Probability.normal(0, varianceEBV, upperLimit) - Probability.normal(0, varianceEBV,
																lowerLimit);
														newTransitionProbabilitiesToFounderKeep[t - 1] = (float) probabilityKeep;
													}
													ArrayProbabilityProvider APPAtChild2Keep = new ArrayProbabilityProvider(newTransitionProbabilitiesToFounderKeep);

													child2ActionKeep.setTransition(new SparseProbabilityProvider(APPAtChild2Keep, newTransitionProbabilitiesToFounderKeep.length));
												}
											}
											//*Keep open

											//*Replace open
											Action child2ActionReplace = new Action(new DummyProbabilityProvider());

											child2ActionReplace.setLabel(replace);

											child2Actions[1] = child2ActionReplace;

											if (n2 < monthCountOpen) {
												child2ActionReplace.setAllowsTermination(true);
											}

											float slaughterRevenueReplace = bem.getCarcassValue(parityNumberAtChild2, presentMonthsOpenAtChild2,
													lactationStageAtChild2, aClassAtChild2);

											float netRevenuesReplace = slaughterRevenueReplace;

											child2ActionReplace.setQuantity(0, netRevenuesReplace);
											child2ActionReplace.setQuantity(1, 0);
											child2ActionReplace.setQuantity(5, slaughterRevenueReplace);

											// From month 11 on, Replace counts as infertile
											// culling in the last lactation; in earlier lactations
											// the target is the Infertile slot (count − 3) of the
											// next lactation.
											if (n1 == lactationCount) {
												child2ActionReplace.setQuantity(24, 1);
											}

											child2ActionReplace.setQuantity(25, aClassAtChild2);
											child2ActionReplace.setQuantity(26, xClassAtChild2);
											child2ActionReplace.setQuantity(27, presentMonthsOpenAtChild2);
											child2ActionReplace.setQuantity(28, previousMonthsOpenAtChild2);
											child2ActionReplace.setQuantity(29, parityNumberAtChild2);
											child2ActionReplace.setQuantity(30, lactationStageAtChild2);
											child2ActionReplace.setStageLength(0);
											child2ActionReplace.setQuantity(31, 0);

											// Last lactation: founder states follow the next
											// month's states, and that offset is dropped in the
											// last month. Class t fills index size − t.
											if (n1 >= lactationCount) {
												int stateCountAtNextStage = child2BreedingValueBeforeCalvingCount * child2TemporaryValueBeforeCalvingCount + child2InvoluntarilyReplacedCount + child2CulledStatusCount;

												int stateCountAtFounder = stateCountAtNextStage + founderStateCount;

												if (n2 == monthCountOpen) {
													stateCountAtFounder -= stateCountAtNextStage;
												}

												float[] newTransitionProbabilitiesToFounderReplace = new float[stateCountAtFounder];
												float varianceEBV = myap.getVarianceEBV();
												for (int t = 1; t <= founderStateCount; t++) {
													float lowerLimit = bem.getPermanentLowerLimit(0, t);
													float upperLimit = bem.getPermanentUpperLimit(0, t);
													double probabilityReplace = Probability.normal(0, varianceEBV, upperLimit) - Probability.normal(0, varianceEBV,
															lowerLimit);
													newTransitionProbabilitiesToFounderReplace[stateCountAtFounder - t] = (float) probabilityReplace;
												}
												ArrayProbabilityProvider APPAtChild2Replace = new ArrayProbabilityProvider(newTransitionProbabilitiesToFounderReplace);

												child2ActionReplace.setTransition(new SparseProbabilityProvider(APPAtChild2Replace, newTransitionProbabilitiesToFounderReplace.length));
											} else {
												int stateCountAtNextStage = child2BreedingValueBeforeCalvingCount * child2TemporaryValueBeforeCalvingCount + child2InvoluntarilyReplacedCount + child2CulledStatusCount;

												int targetAtChild1 = stateCountAtNextStage + child1Stages[n1 + 1].getChildCount() - 3;

												if (n2 == monthCountOpen) {
													targetAtChild1 -= stateCountAtNextStage;
												}

												DeterministicProbabilityProvider DPPAtChild2Replace = new DeterministicProbabilityProvider(targetAtChild1);

												child2ActionReplace.setTransition(DPPAtChild2Replace);
											}
											//*Replace open

											State child2State = new State(child2Actions);

											child2States[i2] = child2State;

											if (n2 == 1) {
												child2State.setLabel(child2Stage1[i2]);
											} else if (n2 == 2) {
												child2State.setLabel(child2Stage2[i2]);
											} else if (n2 == 3) {
												child2State.setLabel(child2Stage3[i2]);
											} else if (4 <= n2 && n2 <= 10) {
												child2State.setLabel(child2Stage4To10[i2]);
											} else if (n2 == 11) {
												child2State.setLabel(child2Stage11[i2]);
											} else {
												child2State.setLabel(child2Stage12To18[i2]);
											}
										} //ends last open node
										else { //Last dummy states (after calving, diseased and replaced)

											Action[] child2Actions = new Action[1];

											Action child2ActionDummy = new Action(new DummyProbabilityProvider());

											child2ActionDummy.setLabel(dummy);

											if (n2 < monthCountOpen) {
												child2ActionDummy.setAllowsTermination(true);
											}

											child2Actions[0] = child2ActionDummy;

											// Only the Diseased slot, count − 2, books an
											// involuntary culling among these status states.
											if (i2 == child2StateCount - 2) {
												child2ActionDummy.setQuantity(23, 1);
											}

											child2ActionDummy.setStageLength(0);
											child2ActionDummy.setQuantity(31, 0);

											//Keep to child1
											if (n1 >= lactationCount) {
												int stateCountNext = child2BreedingValueBeforeCalvingCount * child2TemporaryValueBeforeCalvingCount + child2InvoluntarilyReplacedCount + child2CulledStatusCount;
												int stateCountAtFounder = stateCountNext + founderStateCount;

												if (n2 == monthCountOpen) {
													stateCountAtFounder -= stateCountNext;
												}

												float[] newTransitionProbabilitiesToFounderDummy = new float[stateCountAtFounder];
												float varianceEBV = myap.getVarianceEBV();
												for (int t = 1; t <= founderStateCount; t++) {
													float lowerLimit = bem.getPermanentLowerLimit(0, t);
													float upperLimit = bem.getPermanentUpperLimit(0, t);
													double probabilityDummy = Probability.normal(0, varianceEBV, upperLimit) - Probability.normal(0, varianceEBV,
															lowerLimit);
													newTransitionProbabilitiesToFounderDummy[stateCountAtFounder - t] = (float) probabilityDummy;
												}
												ArrayProbabilityProvider APPAtChild2Dummy = new ArrayProbabilityProvider(newTransitionProbabilitiesToFounderDummy);

												child2ActionDummy.setTransition(new SparseProbabilityProvider(APPAtChild2Dummy, newTransitionProbabilitiesToFounderDummy.length));
											} else {
												//Calculate the number of states in the present and in the next stage
												int stateCountPresent = child2BreedingValueBeforeCalvingCount * child2TemporaryValueBeforeCalvingCount + child2InvoluntarilyReplacedCount + child2BreedingValueAfterCalvingCount +
														child2CulledStatusCount;
												int stateCountNext = child2BreedingValueBeforeCalvingCount * child2TemporaryValueBeforeCalvingCount + child2InvoluntarilyReplacedCount + child2CulledStatusCount;

												// Only month 11 among these months has after-calving
												// states, reached by calvings from month 10's
												// pregnancy process. They lead into the next
												// lactation with 9 open months; with 3 A classes and
												// A = r, the child 1 index is 21 + r − 1.
												if (n2 == 11) {
													if (!(i2 > stateCountPresent - 3 || i2 < stateCountPresent - 2 - child2BreedingValueAfterCalvingCount)) { //if we're are a stage with an option to keep voluntarily
														for (int r = 1; r <= child2BreedingValueAfterCalvingCount; r++) {
															if (i2 == child2BreedingValueBeforeCalvingCount * child2TemporaryValueBeforeCalvingCount - 1 + r) { // we're in a last stage and have option to keep
																//Keep child2 to child1
																int previousOpenMonths = n2 - 2;

																// The next-month offset is size − 1, then (open
																// months − 2) × A-count + r adds the child 1 index
																// of "A = r, Pmo 9".
																int targetAtChild1 = stateCountNext - 1 + ((previousOpenMonths - 2) * child1BreedingValueCount) + r;
																if (n2 == monthCountOpen) {
																	targetAtChild1 -= stateCountNext;
																}
																DeterministicProbabilityProvider DPPAtChild2Dummy = new DeterministicProbabilityProvider(targetAtChild1);

																child2ActionDummy.setTransition(DPPAtChild2Dummy);
															}
														}
													} else {
														//Keep child2 to child1
														int targetAtChild1 = stateCountNext + child1Stages[n1+1].getChildCount() - 1;
														if (n2 == monthCountOpen) {
															targetAtChild1 -= stateCountNext;
														}
														DeterministicProbabilityProvider DPPAtChild2Dummy = new DeterministicProbabilityProvider(targetAtChild1);

														child2ActionDummy.setTransition(DPPAtChild2Dummy);
													}
												} else {
													//Keep child2 to child1
													int targetAtChild1 = stateCountNext + child1Stages[n1+1].getChildCount() - 1;
													if (n2 == monthCountOpen) {
														targetAtChild1 -= stateCountNext;
													}
													DeterministicProbabilityProvider DPPAtChild2Dummy = new DeterministicProbabilityProvider(targetAtChild1);

													child2ActionDummy.setTransition(DPPAtChild2Dummy);
												}
											}
											//Ends keep to child1

											State child2State = new State(child2Actions);

											child2States[i2] = child2State;

											if (n2 == 1) {
												child2State.setLabel(child2Stage1[i2]);
											} else if (n2 == 2) {
												child2State.setLabel(child2Stage2[i2]);
											} else if (n2 == 3) {
												child2State.setLabel(child2Stage3[i2]);
											} else if (4 <= n2 && n2 <= 10) {
												child2State.setLabel(child2Stage4To10[i2]);
											} else if (n2 == 11) {
												child2State.setLabel(child2Stage11[i2]);
											} else {
												child2State.setLabel(child2Stage12To18[i2]);
											}

										} //ends final open node
									}
								} //state loop

								// Month n2 is stored at index n2, leaving index 0 for the dummy
								// stage.
								Stage child2Stage = new Stage(child2States);

								child2Stage.setLabel(new StringBuilder().append("Month ").append(n2).toString());

								child2Stages[n2] = child2Stage;
							}

							// The child 2 process hangs under the block's natural mother. The
							// other states of the block share it and enter month 1 at their own A
							// class.
							dk.ku.life.iph.mlhmp.api.Process child2 = new dk.ku.life.iph.mlhmp.api.Process(child2Stages, 1);

							nmsiChild1.insert(child2, 0);

							child1Action = nmsiChild1;
						}
						else if (i1 % child1BreedingValueCount == 0 || i1 >= child1BreedingValueCount * child1CalvingIntervalCount) {
							// Status states of lactations 2 onward (Infertile, Diseased,
							// Replaced); the first branch's test sends every index from A ×
							// interval-count upward here.
							child1Action = new Action(new DummyProbabilityProvider());

							// Termination is allowed except in the last lactation, where the
							// vector below holds founder states only.
							if (n1 < lactationCount) {
								child1Action.setAllowsTermination(true);
							}

							// Diseased books an involuntary culling and Infertile an infertile
							// culling; Replaced books neither.
							if (i1 == child1BreedingValueCount * child1CalvingIntervalCount + child1CulledStatusCount + child1DiseasedStatusCount +
									child1InfertileStatusCount - 2) {
								child1Action.setQuantity(23, 1);
							}

							if (i1 == child1BreedingValueCount * child1CalvingIntervalCount + child1CulledStatusCount + child1DiseasedStatusCount +
									child1InfertileStatusCount - 3) {
								child1Action.setQuantity(24, 1);
							}

							child1Action.setStageLength(0);
							child1Action.setQuantity(31, 0);

							int stateCountNext = child1BreedingValueCount * child1CalvingIntervalCount + child1CulledStatusCount + child1DiseasedStatusCount +
									child1InfertileStatusCount;
							// The founder states follow the next lactation's states, with that
							// offset dropped in the last lactation. Class t goes to index size −
							// t.
							int stateCountAtFounder = stateCountNext + founderStateCount;

							if (n1 == lactationCount) {
								stateCountAtFounder -= stateCountNext;
							}

							float[] newTransitionProbabilitiesToFounder = new float[stateCountAtFounder];
							float varianceEBV = myap.getVarianceEBV();
							for (int t = 1; t <= founderStateCount; t++) {
								float lowerLimit = bem.getPermanentLowerLimit(0, t);
								float upperLimit = bem.getPermanentUpperLimit(0, t);
								double probability = Probability.normal(0, varianceEBV, upperLimit) - Probability.normal(0, varianceEBV,
										lowerLimit);
								newTransitionProbabilitiesToFounder[stateCountAtFounder - t] = (float) probability;
							}
							ArrayProbabilityProvider APPAtChild1Dummy = new ArrayProbabilityProvider(newTransitionProbabilitiesToFounder);

							child1Action.setTransition(new SparseProbabilityProvider(APPAtChild1Dummy, newTransitionProbabilitiesToFounder.length));
						}
						else {
							// Sharing nodes
							SharingAction ssiChild1 = new SharingAction(new DummyProbabilityProvider());

							// Index of the block's first state: with 3 A classes, i1 = 4 gives (4
							// / 3) × 3 = 3, which was built earlier in this ascending loop.
							int natMotherChild1 = (i1 / child1BreedingValueCount) * child1BreedingValueCount;

							ssiChild1.setNaturalMother((NaturalMotherAction) child1States[natMotherChild1].options(0));

							child1Action = ssiChild1;

							int aClassFromChild1 = i1+1;

							if (n1 > 1) {
								if (i1 < isas.getBreedingValueClassesChild1()) {
									aClassFromChild1 = i1 + 1;
								} else {
									aClassFromChild1 = (i1 + 1) % isas.getBreedingValueClassesChild1();
									if (aClassFromChild1 == 0) {
										aClassFromChild1 = isas.getBreedingValueClassesChild1();
									}
								}
							}

							// The sharing state enters month 1 of the shared child 2 process at
							// its own A class. Its time values stay those of the block's natural
							// mother.
							int initialTargetAtChild2 = aClassFromChild1 - 1;

							DeterministicProbabilityProvider initialDPPAtChild2 = new DeterministicProbabilityProvider(initialTargetAtChild2);

							ssiChild1.setInitialDistribution(initialDPPAtChild2);
						}

						child1Action.setLabel(dummy);

						child1Actions[0] = child1Action;

						State child1State = new State(child1Actions);

						child1States[i1] = child1State;

						// Lactation 1 uses the A-only labels; later lactations use the block
						// labels with previous-open months and status names.
						if (n1 == 1) {
							child1State.setLabel(child1OnlyBreedingValues[i1]);
						} else {
							child1State.setLabel(child1WithCalvingIntervals[i1]);
						}
					}

					Stage child1Stage = new Stage(child1States);

					child1Stage.setLabel(new StringBuilder().append("Lactation ").append(n1).toString());

					// Lactation n1 is stored at index n1, leaving index 0 for the dummy stage.
					child1Stages[n1] = child1Stage;
				}
				dk.ku.life.iph.mlhmp.api.Process child1 = new dk.ku.life.iph.mlhmp.api.Process(child1Stages, 1);

				nmsiFounder.insert(child1, 0);

				founderAction = nmsiFounder;
			}
			else {
				SharingAction ssiFounder = new SharingAction(new DummyProbabilityProvider());

				// Founder states from 1 onward share the tree built under state 0 and enter
				// lactation 1 at their own index, that is, A class i + 1.
				ssiFounder.setNaturalMother((NaturalMotherAction) states[0].options(0));

				founderAction = ssiFounder;

				int aClassFromFounder = (i+1);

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

		// The founder process has a single stage that holds one state per A class.
		Stage founderStage = new Stage(states);

		founderStage.setLabel("Life span of a cow");

		founder.insert(founderStage, 0);

		if (parameterFile.length() == 0) {
			updateMessageLabel("Running model ...");
		}

		// Prints the heap totals, in units of 1024³ bytes, around the Hierarchy constructor to
		// show the memory it takes.
		System.out.println("Total RAM (GB) allocated by the VM: " +Runtime.getRuntime().totalMemory()/(1024f*1024f*1024f) +"\t" +  "Not used from the allocated (GB): "+ Runtime.getRuntime().freeMemory()/(1024f*1024f*1024f));
		// Wraps the founder process in the Hierarchy that installMenuBack optimizes and simulates;
		// it replaces any earlier hmp.
		hmp = new Hierarchy(founder, 1, getName(), 1f);
		System.out.println("Total RAM (GB) allocated by the VM: " +Runtime.getRuntime().totalMemory()/(1024f*1024f*1024f) +"\t" +  "Not used from the allocated (GB): "+ Runtime.getRuntime().freeMemory()/(1024f*1024f*1024f));

		// Interest 0.05 and basis 12 are set on the finished model, so they are in place before
		// installMenuBack optimizes.
		hmp.setInterest(0.05f);
		hmp.setBasis(12);

		if (parameterFile.length() == 0) {
			getProgressBar().setValue(100);
		}
	}

	/**
	 * Reverses the label layouts to get an X class. Stage 1 at child 2 has only A classes and
	 * returns the middle X (count / 2 + 1). Months 3–10 pair pregnant and open states, so the
	 * index is halved within each A block. Other months and child 3 use state % count. With count
	 * 3, month 5 state 7 gives 7 % 6 / 2 + 1 = 1.
	 */
	public int getXClass(int level, int stage, int state, int XClassCount) {
		int XClass = 0;
		if (level == 2) {
			if (stage == 1) {
				XClass = XClassCount / 2 + 1;
			} else if (stage == 2) {
				XClass = state % XClassCount + 1;
			} else if (stage >= 3 && stage <= 10) {
				XClass = state % (XClassCount * 2) / 2 + 1;
			} else {
				XClass = state % XClassCount + 1;
			}
		} else {
			XClass = state % XClassCount + 1;
		}

		return XClass;
	}

	/**
	 * Same layouts for the A class: stage 1 gives state + 1, months 3–10 give state / (2 × count)
	 * + 1, and all others give state / count + 1. With count 3, month 5 state 7 gives 7 / 6 + 1 =
	 * 2, and month 2 state 7 gives 7 / 3 + 1 = 3. Status-state indices give values above the A
	 * range.
	 */
	public int getAClass(int level, int stage, int state, int XClassCount) {
		int AClass = 0;

		if (level == 2) {
			if (stage == 1) {
				AClass = state + 1;
			} else if (stage == 2) {
				AClass = state / XClassCount + 1;
			} else if (stage >= 3 && stage <= 10) {
				AClass = state / (XClassCount * 2) + 1;
			} else {
				AClass = state / XClassCount + 1;
			}
		} else {
			AClass = state /XClassCount + 1;
		}

		return AClass;
	}

	/**
	 * At child 3, present months open are the entry month minus one, so entering from month 6
	 * gives 5. At child 2 they equal the month, except month 1, which returns 2.
	 */
	public int getPresentMonthsOpen(int level, int child2Stage) {
		int presentMonthsOpen = 0;

		if (level == 3) {
			presentMonthsOpen = child2Stage - 1;
		} else {
			if (child2Stage > 9) {
				presentMonthsOpen = child2Stage;
			} else if (child2Stage < 2) {
				presentMonthsOpen = 2;
			} else {
				presentMonthsOpen = child2Stage;
			}
		}

		return presentMonthsOpen;
	}

	/**
	 * Lactation 1 uses a fixed 3. Later lactations read the value from the child 1 block, where
	 * block b means b + 2 months, as in the "Pmo" labels; with 3 A classes, state 7 gives 7 / 3 +
	 * 2 = 4.
	 */
	public int getPreviousMonthsOpen(int child1Stage, int child1State, int child1AClassCount) {
		int previousMonthsOpen = 0;

		if (child1Stage == 1) {
			previousMonthsOpen = 3;
		}
		else {
			previousMonthsOpen = child1State / child1AClassCount + 2;
		}

		return previousMonthsOpen;
	}

	/**
	 * The lactation stage index n1 is used directly as the parity.
	 */
	public int getParity(int child1Stage) {
		return child1Stage;
	}

	/**
	 * At child 2 the lactation stage is the month. At child 3 it continues from the entry month:
	 * entering from month 4, pregnancy month 1 is stage 4 and month 9 is stage 12.
	 */
	public int getLactationStage(int level, int child2Stage, int child3Stage) {
		int lactationStage = 0;

		if (level == 2) {
			lactationStage = child2Stage;
		} else {
			lactationStage = (child2Stage - 1) + child3Stage;
		}

		return lactationStage;
	}

	/**
	 * Rebuilds the whole model on every call, including the editor or file load and the
	 * progress-bar updates, then returns the new hmp.
	 */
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

	/**
	 * Writes a result table row by row as comma-separated text. The column types must be as read
	 * below: a Level in column 0, String or TreeNode in the middle columns, and any object in the
	 * last column.
	 */
	public void printTable(JTable resultTable, String filename){

		try{
			Outfile resultOut = new Outfile(filename);
			try {
			for (int i = 0; i < resultTable.getRowCount(); i++){
				int cols = resultTable.getColumnCount();
				for (int j = 0; j < cols; j++){
					if (j == 0){
						// extract the last token
						int index = 0;
						// Column 0 holds a Level whose text ends in its number, and that integer
						// is written; the founder level is written as 0. A last token that is not
						// an integer throws NumberFormatException, which the IOException handler
						// does not catch.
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
						// Middle columns: strings are written as they are, and tree nodes as their
						// position among their parent's children, except column 8, whose node is
						// written as text.
						if (resultTable.getValueAt(i, j) instanceof String)
							resultOut.print(resultTable.getValueAt(i, j) + ",");
						else{
							TreeNode thisNode = (TreeNode) resultTable.getValueAt(i, j);
							TreeNode parent = thisNode.getParent();
							int value = parent.getIndex(thisNode);
							if (j == 8)
								resultOut.print(resultTable.getValueAt(i, j).toString() + ",");
							else
								resultOut.print(value + ",");
						}
					} else{
						// The last column gets no trailing comma, so each row has one comma fewer
						// than it has columns.
						resultOut.print(resultTable.getValueAt(i, j).toString());
					}
				}
				resultOut.println("");
			}
			} finally {
				// The file is closed even when writing a row throws.
				resultOut.close();
			}

		}
		catch(IOException ex){
			// IOExceptions, including one from opening the file, end here in an error dialog
			// naming the file.
			JOptionPane.showMessageDialog(getFrame(), "Error writing to result file " + filename, "File error", JOptionPane.ERROR_MESSAGE);
		}
	}
	/**
	 * Runs the optimization, simulates a set of key figures and saves them
	 * to a CSV file chosen by the user.
	 */
	public void installMenuBack(){

		// names and values are parallel lists. Derived figures read earlier values by position (0
		// herd life, 4 involuntary share, 6 milk yield, 17 net revenue per cow), so adding or
		// reordering a figure shifts those indices.
		ArrayList<String> names = new ArrayList<String>();
		ArrayList<Float> values = new ArrayList<Float>();

		// Run the optimization
		System.out.println("Optimization started");
		// Requires hmp from build. Criterion 0 is used for the optimization and criterion 1 for
		// every simulation after it.
		hmp.setCriterion(0);

		OptimizationObserver optObs = new DummyOptimizationObserver();
		LogTable log = hmp.exactOptimization(0, 0.0f, optObs);
		System.out.println("Optimization completed");

		hmp.setCriterion(1);
		// Each figure pairs a reward quantity with an output quantity, simulates, and reads one
		// cell of the log. Here the reward is lifetime months (31) and the output is replacement
		// heifers (18), reported as months per cow.
		Action.getRewardFrom(31);
		Action.getOutputFrom(18);

		log = hmp.simulate(optObs);
		names.add("Productive herd life (months/cow)");
		System.out.print("1. Productive herd life (months/cow) = ");
		// The bottom-right cell of the simulation log is taken as the figure; every simulated
		// figure below is read the same way.
		values.add((Float)log.getValueAt(log.getRowCount()-1, log.getColumnCount()-1));
		System.out.println((Float)log.getValueAt(log.getRowCount()-1, log.getColumnCount()-1));

		
		// remove the output
		Action.resetOutput();
		// reset the rewards of all actions back to 0
		Action.resetReward();


		hmp.setCriterion(1);
		// Calving-interval days (32) against completed lactations (34).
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
		// Long-interval flags (33) against completed lactations (34), scaled to percent.
		Action.getRewardFrom(33);
		Action.getOutputFrom(34);

		log = hmp.simulate(optObs);
		names.add("Proportion of cows with long (>= 14 months) calving intervals (%)");
		System.out.print("3. Proportion of cows with long (>= 14 months) calving intervals (%) = ");
		values.add(((Float)log.getValueAt(log.getRowCount()-1, log.getColumnCount()-1))*100.0f);
		System.out.println(((Float)log.getValueAt(log.getRowCount()-1, log.getColumnCount()-1))*100.0f);

		// remove the output
		Action.resetOutput();
		// reset the rewards of all actions back to 0
		Action.resetReward();


		names.add("Annual total culling rate (%)");
		System.out.print("4. Annual total culling rate (%) = ");
		// The culling rate comes from herd life alone: 36 months per cow gives 1 / 3 × 100 ≈ 33.3
		// % per year.
		values.add((1.0f/(values.get(0)/12.0f)) * 100.0f);
		System.out.println(values.get(3));

		hmp.setCriterion(1);
		// Involuntary cullings (23) per replacement heifer (18), in percent.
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
		// The voluntary share is the rest of 100 %, taken from values index 4.
		values.add(100.0f - values.get(4));
		System.out.println(values.get(5));

		hmp.setCriterion(1);
		// Milk yield (1) against lifetime months (31), which gives kg per cow per month. Figures 8
		// to 16 and 18 use the same monthly output.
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
		// The energy requirement is divided by 1000 for the kVEM figure.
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
		// Slaughter revenue (5) against lifetime months (31).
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
		// Insemination cost per replacement heifer, divided by herd life in months and multiplied
		// by 12 for a yearly figure: 60 € over 36 months gives 20 € per cow per year.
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
		// Scales the monthly net revenue per cow (index 17) to a 75-cow herd per year in
		// thousands: 100 € gives 100 × 75 × 12 / 1000 = 90.
		values.add(values.get(17) * 75.0f*12.0f /1000.0f);
		System.out.println(values.get(18));

		names.add("Net revenue - per milk (\u20ac/100kg milk)");
		System.out.print("20. Net revenue - per milk (\u20ac/100kg milk) = ");
		// Net revenue per cow per month over milk yield per cow per month (index 6), per 100 kg:
		// 100 € and 800 kg give 12.5.
		values.add(values.get(17) / values.get(6) * 100.0f);
		System.out.println(values.get(19));

		// Output the results to disk
		try{
      // Overrides approveSelection to force a .csv suffix and to confirm overwriting before the
      // chooser closes.
      JFileChooser chooser = new JFileChooser(){
        public void approveSelection(){
          File file = getSelectedFile();
          // A name without .csv gets it appended, and the existence check below uses the renamed
          // file.
          if ((!file.getName().endsWith(".csv")) && (!file.getName().endsWith(".csv")))
            setSelectedFile(new File(file.getAbsolutePath()+".csv"));
          file = getSelectedFile();
      
          // Returning without super.approveSelection keeps the chooser open after No. Any other
          // answer, including closing the question box, goes on to save.
          if(file != null && file.exists()) {
            int answer = showSaveDisplayQuestion(this, file);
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
      // Nothing is written when the user cancels the chooser.
      if ( returnVal == JFileChooser.APPROVE_OPTION) {
        String filename = chooser.getSelectedFile().getAbsolutePath();
      	Outfile resultOut = new Outfile(filename);
        try {
        for (int i =0; i < names.size(); i++){
        	// Each figure becomes one line: its name, a comma and a space, then its value.
        	resultOut.print(names.get(i) + ", ");
        	resultOut.println("" + values.get(i));
        }
        } finally {
          resultOut.close();
        }
      }      
    } catch (IOException e){
      // Errors from creating or writing the file end in a stack trace and a dialog; the figures
      // were already printed to the console above.
      e.printStackTrace();
      JOptionPane.showMessageDialog(getFrame(), "Error writing to result file", "File error", JOptionPane.ERROR_MESSAGE);
    }
	}
  /**
   * Asks whether to overwrite an existing file and returns the JOptionPane option the user chose.
   */
  private int showSaveDisplayQuestion(JComponent comp, File file) {
    String message = "File " + file.getAbsolutePath() + " already exists. OK to overwrite?";
    
    return JOptionPane.showOptionDialog(comp, message, "Save Warning", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE, null, null, null);
  }

    /**
     * Only params[0] is read. It takes effect only when build runs afterwards, since build hands
     * it to the BioEconomicModule.
     */
    public void setParameters(double[] params){
    	correctionFactorInvoluntaryCulling = (float)params[0];        
    }
    /**
     * Only params[0] is read, as the parameter file path. Any non-empty value makes the next build
     * load that file and run without the dialog or progress updates.
     */
    public void setParameters(String[] params){
        parameterFile = params[0];
    }
}
