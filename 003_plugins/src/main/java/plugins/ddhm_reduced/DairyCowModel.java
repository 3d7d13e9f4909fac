/*
 * Builds a nested hierarchical Markov process of a dairy cow's life, then optimizes and simulates
 * it through the MLHMP framework. build() reads bio-economic parameters from a dialog or a
 * parameter file. It nests a founder stage of breeding-value classes, a process with one stage per
 * lactation, a process with one stage per month, and, for pregnant states, a process with one
 * stage per pregnancy month. Each process is filled from its last stage backwards, because exits
 * look up the size of the following stage. installMenu() needs hmp from an earlier build;
 * setParameters() must come before build().
 */
package plugins.ddhm_reduced;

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
 * Plugin that supplies the framework with a cow replacement model. getHierarchicModel() builds it
 * and installMenu() evaluates it. The index helpers below turn a position in a stage into the cow
 * traits that every reward and probability lookup takes as arguments.
 */
public class DairyCowModel
	extends ModelProvider
{

	/**
	 * Model made by the latest build(). installMenu() reads it, so it stays null until
	 * getHierarchicModel() has run at least once.
	 */
	Hierarchy hmp;
	/**
	 * Path of a parameter file. While it is empty, build() drives the progress bar and opens the
	 * editing dialog. Once setParameters(String[]) sets it, the dialog is skipped and the editor
	 * loads its values from that file instead.
	 */
	String parameterFile = "";
	/**
	 * Multiplier handed to the bio-economic module for involuntary culling; 1.0 leaves the
	 * module's own figures as they are. Only setParameters(double[]) changes it, and only a later
	 * build() passes the new value on.
	 */
	float correctionFactorInvoluntaryCulling = 1.0F;

	/**
	 * Hands the main window to the base class. build() and installMenu() later call getFrame() for
	 * dialog owners and parameter objects.
	 */
	public DairyCowModel(MlhmpFrame mf)
	{
		super(mf);
	}

	public DairyCowModel()
	{

	}

// Classes defined
//*****************************************************
	public int getXClass(int level, int stage, int state, int XClassCount)
	{
		// Turns a state index into its 1-based temporary (X) class, using the layout of the given
		// level and month stage. At level 2, month 1 has no X dimension and months 3 to 10
		// interleave a pregnancy flag. Every other case, including the pregnancy level 3, lays
		// states out A-major and X-minor.
		if (level==2) {
			if (stage==1) {
					// Month 1 holds only A classes, so every state reports the middle X class:
					// with 3 X classes 3/2+1 = 2, with 4 classes 4/2+1 = 3.
					return(XClassCount/2+1);
			} else if (stage==2) {
					// Month 2 numbers states as (A-1)·XClassCount + (X-1), so X comes from the
					// remainder: with 3 X classes, state 7 gives 7%3+1 = 2.
					return( state%XClassCount+1);
			} else if (stage>=3 && stage<=10) {
					 // Months 3 to 10 number states as (A-1)·2·XClassCount + 2·(X-1) + flag, where
					 // flag 0 is pregnant and 1 is open. With 3 X classes, state 13 gives 13%6 =
					 // 1, then 1/2 = 0, so X = 1, and the odd index marks an open cow.
					 return ((state%(XClassCount*2))/2+1);
			} else return(state%XClassCount+1);
		} else return(state%XClassCount+1);
	}
	
	/**
	 * Partner of getXClass. It returns the 1-based breeding-value (A) class for the same layouts,
	 * using integer division where getXClass uses the remainder.
	 */
	public int getAClass(int level, int stage, int state, int XClassCount)
	{
		if (level==2) {
			if (stage==1) {
					// Month 1 states are the A classes themselves in order, so state 0 is A = 1.
					return(state+1);
			} else if (stage==2) {
				// Each A class spans XClassCount states in month 2: state 7 with 3 X classes gives
				// 7/3+1 = 3.
				return(state/XClassCount+1);
			} else if (stage>=3 && stage<=10) {
				// Each A class spans 2·XClassCount states here. State 13 with 3 X classes gives
				// 13/6+1 = 3, which matches the label "A = 3, X = 1, Open".
				return(state/(XClassCount*2)+1);
			} else return(state/XClassCount+1);
		} else return(state/XClassCount+1);
	}
	
	/**
	 * Months open so far in the current lactation, taken only from the month stage; the lactation
	 * number plays no part.
	 */
	public int getPresentMonthsOpen(int level, int child2Stage)
	{
		if (level==3) {
			// At the pregnancy level the argument is the parent month stage, and the result is one
			// less: a pregnancy process started from month 5 reports 4 for all its months.
			return( child2Stage-1);
		} else {
			// At level 2 the result is the month stage, raised to 2 when it is smaller. Month 1
			// reports 2, month 2 reports 2 and month 12 reports 12.
			if (child2Stage>9) {
				return(child2Stage);
			} else {
				if (child2Stage<2) {
					return(2);
				} else {
					return(child2Stage);
				}
			}
		}
	}
	
	/**
	 * Open months of the previous lactation, read from the lactation-level state. From the second
	 * lactation on, those states form blocks of child1AClassCount states per open-period class,
	 * and the first block stands for 2 months.
	 */
	public int getPreviousMonthsOpen(int child1Stage, int child1State, int child1AClassCount)
	{
		// The first lactation has no previous one and uses a fixed 3. Otherwise, with 5 A classes,
		// state 12 lies in block 12/5 = 2 and gives 2+2 = 4 months.
		if (child1Stage==1) return(3);
		else return(child1State/child1AClassCount+2);
	}
	
	/**
	 * Parity is the 1-based lactation stage number itself, so stage 3 is the third lactation.
	 */
	public int getParity(int child1Stage)
	{
		return (child1Stage);
	}
	
	/**
	 * Month of lactation. At level 2 it is the month stage. Inside a pregnancy it is the parent
	 * month plus the pregnancy month minus 1, so parent month 5 with pregnancy month 3 gives 7.
	 */
	public int getLactationStage(int level, int child2Stage, int child3Stage)
	{
		if (level==2) return(child2Stage);
		else return (child2Stage-1+child3Stage);
	}


//  Method Build()
//*****************************************************
	public void build()
	{
			
//*****************************************************
// GUI - read the user's input

		// if input file not provided read the standard parameters through the GUI, otherwise read the parameter files
		// ***********
		if (parameterFile.length()==0) getProgressBar().setMaximum(100);
		// The progress bar is touched only when no parameter file is set. Runs driven by a file
		// leave it alone for the whole of build().
		if (parameterFile.length()==0) getProgressBar().setValue(0);
		// Repaints the container two levels above the bar, so the reset to 0 shows before the long
		// build begins.
		if (parameterFile.length()==0) getProgressBar().getParent().getParent().repaint();
		
		// Parameter groups, each created with the main window. All of them go to the bio-economic
		// module below, which the model loops query for yields, revenues, costs and probabilities.
		InitializeStatesAndStages			isas	 = new InitializeStatesAndStages(getFrame(), 500);
		MilkYieldAgeFactors 				myaf	 = new MilkYieldAgeFactors(getFrame(), 500);
		MilkYieldLactationCurve				mylc	 = new MilkYieldLactationCurve(getFrame(), 500);
		MilkYieldPreviousDaysOpenAdjustmentFactors mypdoaf = new MilkYieldPreviousDaysOpenAdjustmentFactors(getFrame(), 500);
		MilkYieldSSMPermanentEffect mype = new MilkYieldSSMPermanentEffect(getFrame(), 500);
		MilkYieldSSMTemporaryEffect myte = new MilkYieldSSMTemporaryEffect(getFrame(), 500);
		MilkYieldSSMAutocorrelationAndPrecision myap = new MilkYieldSSMAutocorrelationAndPrecision(getFrame(), 500);
		FatPercentageAgeFactors 			fpaf = new FatPercentageAgeFactors(getFrame(), 500);
		FatPercentageLactationStageFactors 	fplsf	 = new FatPercentageLactationStageFactors(getFrame(), 500);
		ProteinPercentageAgeFactors 		ppaf = new ProteinPercentageAgeFactors(getFrame(), 500);
		ProteinPercentageLactationStageFactors 	pplsf	 = new ProteinPercentageLactationStageFactors(getFrame(), 500);
		FeedIntakeLiveWeightCurve			filwc	 = new FeedIntakeLiveWeightCurve(getFrame(), 500);
		FeedIntakeFatAndProteinCorrectedMilk	fifapcm	 = new FeedIntakeFatAndProteinCorrectedMilk(getFrame(), 500);
		FeedIntakeEnergyMaintenanceAndMilk	fiemam	 = new FeedIntakeEnergyMaintenanceAndMilk(getFrame(), 500);
		FeedIntakeEnergyMobilizationAndGrowth	fiemag	 = new FeedIntakeEnergyMobilizationAndGrowth(getFrame(), 500);
		FeedIntakeEnergyPregnancy			fiep	 = new FeedIntakeEnergyPregnancy(getFrame(), 500);
		FeedIntakeCapacity					fic	 = new FeedIntakeCapacity(getFrame(), 500);
		FeedIntakeFeedStuffComposition		fifsc	 = new FeedIntakeFeedStuffComposition(getFrame(), 500);
		FeedIntakeFeedStuffProperties		fifsp	 = new FeedIntakeFeedStuffProperties(getFrame(), 500);
		NewbornCalf							nbc		= new NewbornCalf(getFrame(), 500);
		SlaughteredCowVoluntary				scv		= new SlaughteredCowVoluntary(getFrame(), 500);
		Prices								prices	= new Prices(getFrame(), 500);
		InvoluntaryCullingPercentagesPerParity	icpp = new InvoluntaryCullingPercentagesPerParity(getFrame(), 500);
		InvoluntaryCullingPercenatgesWithinParity	icpwp = new InvoluntaryCullingPercenatgesWithinParity(getFrame(), 500);
		InvoluntaryCullingMilkLossPerParity			icmlpp = new InvoluntaryCullingMilkLossPerParity(getFrame(), 500);
		InvoluntaryCullingMilkLossWithinParity		icmlwp = new InvoluntaryCullingMilkLossWithinParity(getFrame(), 500);

		InvoluntaryCullingOtherCosts		icoc	= new InvoluntaryCullingOtherCosts(getFrame(), 500);
		InseminationDistributionFirstInseminations	idfi = new InseminationDistributionFirstInseminations(getFrame(), 500);
		InseminationConceptionRatePerParity			icrpp = new InseminationConceptionRatePerParity(getFrame(), 500);
		InseminationConceptionRateWithinParity		icrwp = new InseminationConceptionRateWithinParity(getFrame(), 500);
		InseminationOtherInputs				ioi		= new InseminationOtherInputs(getFrame(), 500);

		// use the collection editor to edit the values
		// ***********
		VisibleObject[] vo = new VisibleObject[3];
		// Only these three groups go into the editor; the others are not edited in this dialog.
		vo[0] = myaf;
		vo[1] = fifsp;
		vo[2] = prices;
		// Its OK button is relabelled Run and the Cancel button is removed, so the dialog offers a
		// single way forward into the model build.
		VisibleObjectCollectionEditor voce = new VisibleObjectCollectionEditor(getFrame(), "Edit model properties", true, vo, 600);
		voce.setOkButtonText("Run");
		voce.removeCancelButton();

		// either load the variables from the parameter file or set visible for changing parameter values
		if (parameterFile.length()>0) 	voce.loadFromFile(parameterFile);
		else voce.setVisible(true);

		// ***********
		// specify all the parameters
		BioEconomicModule bem = new BioEconomicModule( isas, myaf, mylc, mypdoaf, fpaf, fplsf, ppaf, pplsf, mype, myte, myap, filwc, 
		fifapcm, fiemam, fiemag, fiep, fic, fifsc, fifsp, nbc, scv, prices, icpp, icpwp, icmlpp, icmlwp, icoc, idfi, icrpp, icrwp, ioi);
		// Applies the factor set through setParameters(double[]). It is set here, before any
		// involuntary-culling query is made in the loops below.
		bem.setInvoluntaryCullingCorrectionFactor( correctionFactorInvoluntaryCulling );

		
// Initialisation
//*****************************************************
		
		int lactationCount	=	isas.getLactationCount();
		isas.getLactationLength();
		// Number of month stages per lactation. Months 1 to 11 have their own layouts, and every
		// month from 12 up to this count uses the layout labelled 12-to-18.
		int monthCountOpen	=	isas.getLactationLengthOpen();
		// Number of pregnancy-month stages in each pregnancy process. Its last two months get zero
		// fat and protein percentages, and its last month exits to the calving states.
		int pregnantMonthCount =	isas.getPregnancyDuration();
		
		// Number of founder states. It is also the number of prior A classes a new cow can start
		// in when a cow leaves.
		int founderStateCount =	isas.getBreedingValueClassesFounder();
		int child1BreedingValueCount = isas.getBreedingValueClassesChild1();
		// Number of previous-open-period blocks in lactations after the first; block i stands for
		// i+2 months open.
		int child1CalvingIntervalCount =	isas.getOpenPeriodCountChild1();
		int child1CulledStatusCount =	isas.getCulledStatusCountChild1();
		int child1DiseasedStatusCount =	isas.getDiseasedStatusCountChild1();
		int child1InfertileStatusCount =	isas.getInfertileStatusCountChild1();
		
		// Month-level sizes: A and X classes, the pregnancy split (which the even/odd labelling
		// treats as pregnant and open), after-calving classes and exit slots.
		int child2BreedingValueBeforeCalvingCount = isas.getBreedingValueClassesBeforeCalvingChild2();
		int child2TemporaryValueBeforeCalvingCount =	isas.getTemporaryValueClassesBeforeCalvingChild2();
		int child2PregnancyStatusCount =	isas.getPregnancyStatusCountChild2();
		int child2BreedingValueAfterCalvingCount =	isas.getBreedingValueClassesAfterCalvingChild2();
		int child2InvoluntarilyReplacedCount = isas.getInvoluntaryReplacedStatusCountChild2();
		int child2CulledStatusCount =	isas.getCulledStatusCountChild2();

		// Pregnancy-level sizes: A and X classes plus the diseased exit slot.
		int child3BreedingValueWhilePregnant = isas.getBreedingValueClassesDuringPregnancyChild3();
		int child3TemporaryValueWhilePregnant = isas.getTemporaryValueClassesDuringPregnancyChild3();
		int child3InvoluntarilyReplacedCountWhilePregnant = isas.getInvoluntaryReplacedStatusCountChild3();
		
		// state labels
		String[] founderStateLabels = new String[founderStateCount];
		// Founder labels are the plain 1-based A classes.
		for (int i=0; i<founderStateCount; i++) {
			founderStateLabels[i] = "A = "+ (i+1);
		}
		
		String[] child1OnlyBreedingValues = new String[child1BreedingValueCount];
		for (int i=0; i<child1BreedingValueCount; i++) {
			child1OnlyBreedingValues[i] = "A = "+ (i+1);
		}
		// From the second lactation on, states are blocks of A classes per previous-open-period
		// class, followed by the exit slots labelled below.
		String[] child1WithCalvingIntervals = new String[(child1BreedingValueCount*child1CalvingIntervalCount +child1CulledStatusCount
			+child1DiseasedStatusCount+child1InfertileStatusCount)];
		int c=0;
		for (int i=0; i<child1CalvingIntervalCount;i++) {
			for (int j=0; j<child1BreedingValueCount;j++) {
				// Block-major index: with 5 A classes, block 1 and A index 2 give state 7,
				// labelled "A = 3, Pmo 3".
				c=child1BreedingValueCount*i+j;
				child1WithCalvingIntervals[c] = "A = "+(j+1) + ", Pmo "+(i+2);
			
			}
		}
		// The last three slots are fixed as Infertile, Diseased and Replaced, in that order. The
		// model code addresses them as count-3, count-2 and count-1; with 5 A classes and 4 blocks
		// that is 20, 21 and 22.
		child1WithCalvingIntervals[(child1BreedingValueCount*child1CalvingIntervalCount + child1CulledStatusCount 
			+ child1DiseasedStatusCount + child1InfertileStatusCount)-3] = "Infertile";
		child1WithCalvingIntervals[(child1BreedingValueCount*child1CalvingIntervalCount + child1CulledStatusCount 
			+ child1DiseasedStatusCount + child1InfertileStatusCount)-2] = "Diseased";
		child1WithCalvingIntervals[(child1BreedingValueCount*child1CalvingIntervalCount + child1CulledStatusCount 
			+ child1DiseasedStatusCount + child1InfertileStatusCount)-1] = "Replaced";
	
		String[] child2Stage1 = new String[child2BreedingValueBeforeCalvingCount];
		for (int i=0; i<child2BreedingValueBeforeCalvingCount; i++) {
			// Month 1 labels carry the single middle X class that getXClass returns for that
			// month.
			child2Stage1[i] = "A = "+(i+1)+ ", X = "+(child2TemporaryValueBeforeCalvingCount/2+1);
		}

		// Month 2 holds A-major, X-minor states plus a final Diseased slot. With 3 A and 3 X
		// classes, Diseased is state 9.
		String[] child2Stage2 = new String[(child2BreedingValueBeforeCalvingCount*child2TemporaryValueBeforeCalvingCount + child2InvoluntarilyReplacedCount)];
		int x=0;
		for (int i=0; i<child2BreedingValueBeforeCalvingCount;i++) {
			for (int j=0; j<child2TemporaryValueBeforeCalvingCount;j++) {
				x=child2TemporaryValueBeforeCalvingCount*i+j;
				child2Stage2[ x ] = "A = "+(i+1) + ", X = "+(j+1);
			
			}
		}		
		child2Stage2[(child2BreedingValueBeforeCalvingCount*child2TemporaryValueBeforeCalvingCount + child2InvoluntarilyReplacedCount)-1] = "Diseased";

		// Month 3 splits each A,X pair into a pregnant and an open state and adds a final Diseased
		// slot.
		String[] child2Stage3 = new String[(child2BreedingValueBeforeCalvingCount*child2TemporaryValueBeforeCalvingCount*child2PregnancyStatusCount + child2InvoluntarilyReplacedCount)];
		int e=0;
		for (int i=0; i<child2BreedingValueBeforeCalvingCount;i++) {
			for (int j=0; j<child2TemporaryValueBeforeCalvingCount;j++) {
				for (int k=0; k<child2PregnancyStatusCount;k++) {
					// Index = P·X·(A-1) + P·(X-1) + k, with P the pregnancy status count. With 3 X
					// classes and P = 2, A = 2, X = 3, k = 1 gives 6+4+1 = 11.
					e=child2PregnancyStatusCount*child2TemporaryValueBeforeCalvingCount*i+child2PregnancyStatusCount*j+k;
					// Even indices are labelled Pregnant and odd ones Open. The transition code
					// below relies on the same j%2 rule, so the two must change together.
					if (e==0 || e%2==0) child2Stage3[e] = "A = "+(i+1) + ", X = "+(j+1) + ", Pregnant";
					else child2Stage3[e] = "A = "+(i+1) + ", X = "+(j+1) + ", Open";
				}
			}
		}		
		child2Stage3[(child2BreedingValueBeforeCalvingCount*child2TemporaryValueBeforeCalvingCount * child2PregnancyStatusCount + child2InvoluntarilyReplacedCount)-1] = "Diseased";

		// Months 4 to 10 extend the month-3 layout with after-calving states, then put Diseased
		// and Replaced at the very end.
		String[] child2Stage4To10 = new String[(child2BreedingValueBeforeCalvingCount*child2TemporaryValueBeforeCalvingCount*child2PregnancyStatusCount + child2InvoluntarilyReplacedCount
													+ child2BreedingValueAfterCalvingCount + child2CulledStatusCount)];
		int f=0;
		for (int i=0; i<child2BreedingValueBeforeCalvingCount;i++) {
			for (int j=0; j<child2TemporaryValueBeforeCalvingCount;j++) {
				for (int k=0; k<child2PregnancyStatusCount;k++) {
					f=child2PregnancyStatusCount*child2TemporaryValueBeforeCalvingCount*i+child2PregnancyStatusCount*j+k;
					if (f==0 || f%2==0) child2Stage4To10[f] = "A = "+(i+1) + ", X = "+(j+1) + ", Pregnant";
					else child2Stage4To10[f] = "A = "+(i+1) + ", X = "+(j+1) + ", Open";
				}
			}
		}		
		// After-calving labels are written backwards from slot count-3. With 3 after-calving
		// classes and count 23 (18 pregnancy states and one slot each for diseased and culled),
		// A=3 lands on 20, A=2 on 19 and A=1 on 18, directly after the pregnancy block.
		for (int i=0; i<child2BreedingValueAfterCalvingCount;i++) child2Stage4To10[(child2BreedingValueBeforeCalvingCount*child2TemporaryValueBeforeCalvingCount * child2PregnancyStatusCount + child2InvoluntarilyReplacedCount + child2BreedingValueAfterCalvingCount + child2CulledStatusCount)-(1+i+2)] = "After calving A = "+ (child2BreedingValueAfterCalvingCount-i);
		// Diseased and Replaced take the last two slots. The after-calving labels stop at count-3,
		// so nothing else is overwritten.
		child2Stage4To10[(child2BreedingValueBeforeCalvingCount*child2TemporaryValueBeforeCalvingCount * child2PregnancyStatusCount + child2InvoluntarilyReplacedCount + child2BreedingValueAfterCalvingCount + child2CulledStatusCount)-(2)] = "Diseased";
		child2Stage4To10[(child2BreedingValueBeforeCalvingCount*child2TemporaryValueBeforeCalvingCount * child2PregnancyStatusCount + child2InvoluntarilyReplacedCount + child2BreedingValueAfterCalvingCount + child2CulledStatusCount)-(1)] = "Replaced";

		// Month 11 drops the pregnancy split but keeps after-calving states and both exit slots.
		// With 3 A, 3 X and 3 after-calving classes, the 14 states are 9 regular ones,
		// after-calving at 9 to 11, Diseased at 12 and Replaced at 13.
		String[] child2Stage11 = new String[(child2BreedingValueBeforeCalvingCount*child2TemporaryValueBeforeCalvingCount + child2InvoluntarilyReplacedCount
													+ child2BreedingValueAfterCalvingCount + child2CulledStatusCount)];
		int g=0;
		for (int i=0; i<child2BreedingValueBeforeCalvingCount;i++) {
			for (int j=0; j<child2TemporaryValueBeforeCalvingCount;j++) {
				g=child2TemporaryValueBeforeCalvingCount*i+j;
				child2Stage11[g] = "A = "+(i+1) + ", X = "+(j+1);
			}
		}		
		for (int i=0; i<child2BreedingValueAfterCalvingCount;i++) child2Stage11[(child2BreedingValueBeforeCalvingCount*child2TemporaryValueBeforeCalvingCount + child2InvoluntarilyReplacedCount + child2BreedingValueAfterCalvingCount + child2CulledStatusCount)-(1+i+2)] = "After calving A = "+ (child2BreedingValueAfterCalvingCount-i);
		child2Stage11[(child2BreedingValueBeforeCalvingCount*child2TemporaryValueBeforeCalvingCount + child2InvoluntarilyReplacedCount + child2BreedingValueAfterCalvingCount + child2CulledStatusCount)-(2)] = "Diseased";
		child2Stage11[(child2BreedingValueBeforeCalvingCount*child2TemporaryValueBeforeCalvingCount + child2InvoluntarilyReplacedCount + child2BreedingValueAfterCalvingCount + child2CulledStatusCount)-(1)] = "Replaced";

		// Months from 12 on hold only A,X pairs plus Diseased and Replaced; they have no
		// after-calving states.
		String[] child2Stage12To18 = new String[(child2BreedingValueBeforeCalvingCount*child2TemporaryValueBeforeCalvingCount + child2InvoluntarilyReplacedCount
													+ child2CulledStatusCount)];
		int h=0;
		for (int i=0; i<child2BreedingValueBeforeCalvingCount;i++) {
			for (int j=0; j<child2TemporaryValueBeforeCalvingCount;j++) {
				h=child2TemporaryValueBeforeCalvingCount*i+j;
				child2Stage12To18[h] = "A = "+(i+1) + ", X = "+(j+1);
			}
		}		
		child2Stage12To18[(child2BreedingValueBeforeCalvingCount*child2TemporaryValueBeforeCalvingCount + child2InvoluntarilyReplacedCount + child2CulledStatusCount)-(2)] = "Diseased";
		child2Stage12To18[(child2BreedingValueBeforeCalvingCount*child2TemporaryValueBeforeCalvingCount + child2InvoluntarilyReplacedCount + child2CulledStatusCount)-(1)] = "Replaced";

		// Pregnancy months hold A,X pairs and one final Diseased slot.
		String[] child3PregnancyStates = new String[(child3BreedingValueWhilePregnant*child3TemporaryValueWhilePregnant + child3InvoluntarilyReplacedCountWhilePregnant)];
		int l=0;
		for (int i=0; i<child3BreedingValueWhilePregnant;i++) {
			for (int j=0; j<child3TemporaryValueWhilePregnant;j++) {
				l=child3TemporaryValueWhilePregnant*i+j;
				child3PregnancyStates[ l ] = "A = "+(i+1) + ", X = "+(j+1);
			}
		}		
		child3PregnancyStates[(child3BreedingValueWhilePregnant*child3TemporaryValueWhilePregnant + child3InvoluntarilyReplacedCountWhilePregnant)-1] = "Diseased";

		
		// action labels
		String dummy = new String("Dummy");
		String keep = "Keep";
		String replace = "Replace";
		String inseminate = "Inseminate";
		
		// quantity names (order important)
		Hierarchy.setNames(new String[]	{ "NET REVENUE (€)", "TOTAL MILK YIELD (kg)", "MILK REVENUE (€)","FEED COST (€)","SUNDRY COST (€)",
						"SLAUGHTER REVENUE (€)","DISEASE COST (€)","INSEMINATION COST (€)",
						"Av. milk yield (kg)","Res. milk yield (kg)",
						"Fat %","Fat yield (kg)","Protein %","Protein yield (kg)",
						"Energy requirement (VEM)","Feed intake capacity (SV)","Roughage (kg DM)","Concentrate (kg DM)",
						"Replacement heifer","REPLACEMENT COST (€)","Newborn calf","CALF REVENUE (€)",
						"Voluntary culling","Involuntary culling",	"Infertile culling",
						"STATE: A","STATE: X","STATE: Present open","STATE: Previous open","STATE: Parity","STATE: Lactation stage",	
						"Lifetime (months)","Lenght of calving interval (mo)","Proportion of >=14 mo calving intervals (%)","Completed lactations" } );

		
// Model
//*****************************************************
		dk.ku.life.iph.mlhmp.api.Process founder = new dk.ku.life.iph.mlhmp.api.Process();
		// One founder state per prior A class. Only state 0 carries the whole nested model; the
		// others share it and differ only in where they enter it.
		State[] states = new State[founderStateCount];
		for(int i = 0;  i<founderStateCount; i++){
			Action[] founderActions = new Action[1];
			Action founderAction;
			// The first founder state builds the nested lactation process. Sharing states created
			// later fetch its natural-mother action through states[0], so this state must be built
			// first.
			if (i==0) {
				NaturalMotherAction nmsiFounder = new NaturalMotherAction(new DummyProbabilityProvider());
				int aClassFromFounder = i+1;
				
				// define the initial distribution for the child process
				int initialTargetAtChild1=aClassFromFounder-1;
				// Entry target aClass-1, which is 0 here. The same provider becomes the initial
				// distribution and also the transition of the dummy stage-0 action below.
				DeterministicProbabilityProvider initialDPPAtChild1 = new DeterministicProbabilityProvider(initialTargetAtChild1);
				nmsiFounder.setInitialDistribution(initialDPPAtChild1);
						
				Action[] dummyActionsChild1 = new Action[1];
				// Stage 0 of each child process is a single dummy state whose only action carries
				// the entry target. Real lactations occupy stages 1 to lactationCount.
				Action dummyActionChild1 = new Action(new DummyProbabilityProvider());
				dummyActionChild1.setTransition(initialDPPAtChild1);
				dummyActionChild1.setLabel(dummy);
				dummyActionsChild1[0] = dummyActionChild1;
				
				State[] dummyStatesChild1 = new State[1];
				State dummyStateChild1 = new State(dummyActionsChild1);
				dummyStateChild1.setLabel(dummy);
				dummyStatesChild1[0] = dummyStateChild1;				
					
				// Sized lactationCount+1 so that lactation n sits at index n. Stages are filled
				// from the last lactation down, because exit transitions in lactation n read
				// child1Stages[n+1].getChildCount().
				Stage[] child1Stages = new Stage[lactationCount+1];
				Stage dummyStageChild1 = new Stage(dummyStatesChild1);
				dummyStageChild1.setLabel(dummy);
				child1Stages[0] = dummyStageChild1;
						
				// The progress bar also advances here, in integer steps. With 10 lactations 70/10
				// = 7, so the bar shows 8 while lactation 10 is built and 71 at lactation 1; with
				// 8 lactations it ends at 65.
				for(int n1 = lactationCount;  n1>0; n1--){
					// set the main progress bar
					if (parameterFile.length()==0) getProgressBar().setValue(70/lactationCount*(lactationCount+1-n1)+1);
					if (parameterFile.length()==0) updateMessageLabel("Running model...");
					
					// The first lactation has only A classes, since there is no previous open
					// period. Later lactations add the open-period blocks and the exit slots.
					int child1StateCount;
					if (n1==1) {
						child1StateCount = child1BreedingValueCount;
					} else {
						child1StateCount = child1BreedingValueCount*child1CalvingIntervalCount +child1CulledStatusCount
							+child1DiseasedStatusCount+child1InfertileStatusCount;
					}
					State[] child1States = new State[child1StateCount];
					// States are built in ascending order, because each sharing state looks up the
					// natural-mother action of the first state of its block, which must already be
					// stored.
					for(int i1 = 0;  i1<child1StateCount; i1++){
						Action[] child1Actions = new Action[1];
						Action child1Action;
						// The first state of each open-period block, below the exit slots, builds
						// its own month process. With 5 A classes these are states 0, 5, 10 and so
						// on.
						if ((i1==0 || i1%child1BreedingValueCount==0) && i1<child1BreedingValueCount*child1CalvingIntervalCount ) { // natural mother states
							NaturalMotherAction nmsiChild1 = new NaturalMotherAction(new DummyProbabilityProvider());
							
							// 1-based A class of this state. For later lactations it is (i1+1) mod
							// the A count, with 0 mapped to the full count: with 5 classes, state
							// 7 gives 3 and state 9 gives 5.
							int aClassFromChild1=i1+1;
							if (n1>1) {
								if (i1<isas.getBreedingValueClassesChild1()) aClassFromChild1 = i1+1;
								else {
									aClassFromChild1 = (i1+1)%isas.getBreedingValueClassesChild1();
									if (aClassFromChild1==0) aClassFromChild1=isas.getBreedingValueClassesChild1();
								}
							}
							// define the initial distribution for the child process
							int initialTargetAtChild2=aClassFromChild1-1;
							// Enters month 1 at index A-1, since month 1 states are the A classes
							// in order.
							DeterministicProbabilityProvider initialDPPAtChild2 = new DeterministicProbabilityProvider(initialTargetAtChild2);
							nmsiChild1.setInitialDistribution(initialDPPAtChild2);
							
							// Same entry pattern as one level up: a dummy stage-0 state whose
							// action carries the target into month 1.
							Action[] dummyActionsChild2 = new Action[1];
							Action dummyActionChild2 = new Action(new DummyProbabilityProvider());					
							dummyActionChild2.setTransition(initialDPPAtChild2);
							dummyActionChild2.setLabel(dummy);
							dummyActionsChild2[0] = dummyActionChild2;
							
							State[] dummyStatesChild2 = new State[1];
							State dummyStateChild2 = new State(dummyActionsChild2);
							dummyStateChild2.setLabel(dummy);
							dummyStatesChild2[0] = dummyStateChild2;				
							
							// Index n2 holds month n2. Months are filled from the last down,
							// because transitions in every month read
							// child2Stages[n2+1].getChildCount().
							Stage[] child2Stages = new Stage[monthCountOpen+1];
							Stage dummyStageChild2 = new Stage(dummyStatesChild2);
							dummyStageChild2.setLabel(dummy);
							child2Stages[0] = dummyStageChild2;											
						
							// Every month process below a natural-mother lactation state is
							// rebuilt for that state, since previous open months and parity differ
							// between blocks and lactations.
							for(int n2 = monthCountOpen;  n2>0; n2--){
								// Month layouts: month 1 has A states; month 2 adds X and a
								// diseased slot; month 3 adds the pregnant/open split; months 4–10
								// add after-calving and culled slots; month 11 drops the split;
								// months 12 on drop the after-calving states. These sizes must
								// match the label arrays and the offsets used in the transitions.
								int child2StateCount;
								if (n2==1) {
									child2StateCount = child2BreedingValueBeforeCalvingCount;
								} else if (n2==2) {
									child2StateCount = child2BreedingValueBeforeCalvingCount*child2TemporaryValueBeforeCalvingCount 
									+ child2InvoluntarilyReplacedCount;
								} else if (n2==3) {
									child2StateCount = child2BreedingValueBeforeCalvingCount*child2TemporaryValueBeforeCalvingCount
										*child2PregnancyStatusCount +child2InvoluntarilyReplacedCount; 
								} else if (4<=n2 && n2<=10) {
									child2StateCount = child2BreedingValueBeforeCalvingCount*child2TemporaryValueBeforeCalvingCount
										*child2PregnancyStatusCount+child2InvoluntarilyReplacedCount+ child2BreedingValueAfterCalvingCount
										+ child2CulledStatusCount; 
								} else if (n2==11) {
									child2StateCount = child2BreedingValueBeforeCalvingCount*child2TemporaryValueBeforeCalvingCount
										+ child2InvoluntarilyReplacedCount+ child2BreedingValueAfterCalvingCount
										+ child2CulledStatusCount; 
								} else {
									child2StateCount = child2BreedingValueBeforeCalvingCount*child2TemporaryValueBeforeCalvingCount
										+ child2InvoluntarilyReplacedCount+child2CulledStatusCount; 
								}
								State[] child2States = new State[child2StateCount];

							// Ascending order matters, because pregnant sharing states read
							// child2States[0], which is built first.
							for(int i2 = 0;  i2<child2StateCount; i2++){
								Action[] child2Actions;
								Action child2Action;

								// Cow descriptors for this state. They are passed to every
								// bio-economic lookup and also recorded as quantities 25 to 30.
								int xClassAtChild2 = getXClass(2, n2, i2, child2TemporaryValueBeforeCalvingCount);
								int aClassAtChild2 = getAClass(2, n2, i2, child2TemporaryValueBeforeCalvingCount);
								int presentMonthsOpenAtChild2 = getPresentMonthsOpen(2, n2);
								// Previous open months come from the enclosing lactation state i1,
								// so each month process under a different block carries a
								// different value.
								int previousMonthsOpenAtChild2 = getPreviousMonthsOpen(n1, i1, child1BreedingValueCount);
								int parityNumberAtChild2 = getParity(n1);
								int lactationStageAtChild2 = getLactationStage(2, n2, 0); 
		
				
				// n3 stages (pregnancy)
								if (n2>=3 && n2<=10) {
									// The first pregnant state (A=1, X=1) builds the pregnancy
									// process, and the other pregnant states share it. It has a
									// single action, so there is no decision in the state that
									// starts a pregnancy.
									if (i2==0) {
										child2Actions = new Action[1];
										NaturalMotherAction nmsiChild2 = new NaturalMotherAction(new DummyProbabilityProvider());
										
										// A,X of this state under the months-3-to-10 layout; for
										// state 0 both are 1.
										int aClassFromChild2 = getAClass(2,n2, i2, isas.getTemporaryValueClassesBeforeCalvingChild2());
										int xClassFromChild2 = getXClass(2,n2, i2, isas.getTemporaryValueClassesBeforeCalvingChild2());
										
										// define the initial distribution for the child process
										int initialTargetAtChild3 = (aClassFromChild2-1)*isas.getTemporaryValueClassesDuringPregnancyChild3()
												+(xClassFromChild2-1);
										// The starting pregnancy state is (A - 1) × child3 X count
										// + (X - 1), so A = 2 and X = 3 with 3 X classes give 5.
										DeterministicProbabilityProvider initialDPPAtChild3 = new DeterministicProbabilityProvider(initialTargetAtChild3);
										nmsiChild2.setInitialDistribution(initialDPPAtChild3);
										
										int aClassAtChild3, xClassAtChild3;
										// Stage 0 of the pregnancy process is again a dummy state
										// that carries the entry target.
										Action[] dummyActionsChild3 = new Action[1];
										Action dummyActionChild3 = new Action(new DummyProbabilityProvider());					
										dummyActionChild3.setTransition(initialDPPAtChild3);
										dummyActionChild3.setLabel(dummy);
										dummyActionsChild3[0] = dummyActionChild3;
										
										State[] dummyStatesChild3 = new State[1];
										State dummyStateChild3 = new State(dummyActionsChild3);
										dummyStateChild3.setLabel(dummy);
										dummyStatesChild3[0] = dummyStateChild3;				
										
										// Index n3 holds pregnancy month n3.
										Stage[] child3Stages = new Stage[pregnantMonthCount+1];
										Stage dummyStageChild3 = new Stage(dummyStatesChild3);
										dummyStageChild3.setLabel(dummy);
										child3Stages[0] = dummyStageChild3;
				
										int child3StateCount;
										// Built backwards like the other levels. The last
										// pregnancy month reads child2Stages[n2+1], which already
										// exists because months are built backwards too.
										for(int n3 = pregnantMonthCount;  n3>0; n3--){
											// Every pregnancy month has the same size, so the next
											// month's count equals this one.
											child3StateCount = child3BreedingValueWhilePregnant*child3TemporaryValueWhilePregnant
																	+child3InvoluntarilyReplacedCountWhilePregnant;	
											State[] child3States = new State[child3StateCount];
																		
											for(int i3 = 0;  i3< child3StateCount; i3++){
												Action[] child3Actions;
												Action child3ActionKeep, child3ActionReplace, child3ActionDummy;
												
												// Level 3 uses the plain A-major, X-minor layout in
												// both helpers.
												xClassAtChild3 = getXClass(3, n3, i3, child3TemporaryValueWhilePregnant);
												aClassAtChild3 = getAClass(3, n3, i3, child3TemporaryValueWhilePregnant);
												// Months open stay fixed for the whole pregnancy at
												// the parent month minus 1.
												int presentMonthsOpenAtChild3 = getPresentMonthsOpen(3, n2);
												int previousMonthsOpenAtChild3 = getPreviousMonthsOpen(n1, i1, child1BreedingValueCount);
												int parityNumberAtChild3 = getParity(n1);
												// Lactation stage keeps advancing through the
												// pregnancy: parent month 5 with pregnancy month 3
												// gives 7.
												int lactationStageAtChild3 = getLactationStage(3, n2, n3); 
												
												// All states but the last are regular; the last is
												// the Diseased slot.
												if (i3 < child3StateCount-1) {
													
												// get parameters
												float averageMilkYield = bem.getAverageMonthlyMilkYield(parityNumberAtChild3, presentMonthsOpenAtChild3,
															previousMonthsOpenAtChild3, lactationStageAtChild3);
												float residualMilkYield = bem.getMonthlyResidualMilkYield(parityNumberAtChild3, presentMonthsOpenAtChild3, 
															lactationStageAtChild3, aClassAtChild3, xClassAtChild3);
												float totalMilkYield = bem.getMonthlyTotalMilkYield(parityNumberAtChild3, presentMonthsOpenAtChild3, 
															previousMonthsOpenAtChild3, lactationStageAtChild3, aClassAtChild3, xClassAtChild3);
												// no fat and protein in the last two months before calving
												float monthlyFatPercentage = 0;
												// Fat and protein percentages stay 0 in the last two
												// pregnancy months. With 9 pregnancy months, months
												// 8 and 9 get 0, so their fat and protein yields are
												// 0 as well.
												if (n3<=pregnantMonthCount-2) {
													monthlyFatPercentage =  bem.getMonthlyFatPercentage(parityNumberAtChild3, 
														lactationStageAtChild3);
												}
												// Converts percent to kilograms: 800 kg of milk at
												// 4.2 % gives 33.6 kg of fat.
												float monthlyFatYield = totalMilkYield*monthlyFatPercentage/100;
												float monthlyProteinPercentage = 0;
												if (n3<=pregnantMonthCount-2) {
													monthlyProteinPercentage =  bem.getMonthlyProteinPercentage(parityNumberAtChild3, 
														lactationStageAtChild3);
												}
												float monthlyProteinYield = totalMilkYield*monthlyProteinPercentage/100;
												float milkRevenue =  bem.getMonthlyMilkRevenue(parityNumberAtChild3, presentMonthsOpenAtChild3,
															previousMonthsOpenAtChild3, lactationStageAtChild3, aClassAtChild3, xClassAtChild3);
												float totalEnergyRequirement =  bem.getMonthlyTotalEnergyRequirement(3,parityNumberAtChild3,
															presentMonthsOpenAtChild3, previousMonthsOpenAtChild3,
															lactationStageAtChild3, aClassAtChild3, xClassAtChild3);
												float totalFeedIntakeCapacity = bem.getMonthlyFeedIntakeCapacity( parityNumberAtChild3,
															presentMonthsOpenAtChild3, lactationStageAtChild3, aClassAtChild3 ); 
												// The ration array holds roughage at element 0 and
												// concentrate at element 1, which are recorded as
												// quantities 16 and 17.
												float[] monthlyRation= bem.getMonthlyRationFloat( parityNumberAtChild3,
															presentMonthsOpenAtChild3, previousMonthsOpenAtChild3, lactationStageAtChild3, aClassAtChild3,
															xClassAtChild3);
												float roughage = monthlyRation[0];
												float concentrate = monthlyRation[1];
																
												float feedCost = bem.getMonthlyFeedCost( parityNumberAtChild3,
															presentMonthsOpenAtChild3, previousMonthsOpenAtChild3,
															lactationStageAtChild3, aClassAtChild3, xClassAtChild3);
												float sundryCost = bem.getMonthlySundryCost(parityNumberAtChild3, presentMonthsOpenAtChild3,
														lactationStageAtChild3, aClassAtChild3);
												// Monthly probability of involuntary culling. It
												// weights the two revenue outcomes and becomes the
												// probability of reaching the Diseased slot.
												float pinv = bem.getMarginalProbabilityInvoluntaryCulling(parityNumberAtChild3, 
														presentMonthsOpenAtChild3, lactationStageAtChild3);
												float involuntaryCost = bem.getTotalCostsInvoluntaryCulling(3, parityNumberAtChild3, presentMonthsOpenAtChild3,
														previousMonthsOpenAtChild3, lactationStageAtChild3, aClassAtChild3, xClassAtChild3);
												float slaughterRevenueKeep = bem.getCarcassValue(parityNumberAtChild3, presentMonthsOpenAtChild3,
														lactationStageAtChild3, aClassAtChild3);	
													
												// Expected net revenue over two outcomes. Without
												// culling it is milk minus feed and sundry costs;
												// with culling it adds the carcass value and
												// subtracts the involuntary cost. With pinv 0.02,
												// margin 200, carcass 600 and cost 100: 0.98·200 +
												// 0.02·700 = 210.
												float netRevenuesKeep = (1-pinv)*( milkRevenue - feedCost
																- sundryCost) + pinv*( milkRevenue - feedCost - sundryCost + 
																slaughterRevenueKeep - involuntaryCost);
												
												// In the last pregnancy month of the final
												// lactation, the net revenue is recomputed so that
												// both outcomes also include carcass value and calf
												// revenue.
												float calfRevenue = bem.getCalfRevenue();
												// if at the end of last lactation
												if (n1==lactationCount && n3==pregnantMonthCount) netRevenuesKeep = (1-pinv)*( milkRevenue - feedCost
																- sundryCost + slaughterRevenueKeep + calfRevenue ) + pinv*( milkRevenue - feedCost 
																- sundryCost + slaughterRevenueKeep - involuntaryCost + calfRevenue );														
													
												// Regular pregnancy states offer two actions: Keep
												// at index 0 and Replace at index 1.
												child3Actions = new Action[2];
												child3ActionKeep = new Action(new DummyProbabilityProvider());
												child3ActionKeep.setLabel(keep);
												child3Actions[0] = child3ActionKeep;
												// Quantity indices follow the order passed to
												// Hierarchy.setNames: 0 net revenue, 1 total milk, 2
												// milk revenue, 3 feed cost, 4 sundry cost, 5
												// slaughter revenue and 6 disease cost. Index 7
												// (insemination cost) is set only on Inseminate
												// actions.
												child3ActionKeep.setQuantity(0, netRevenuesKeep);	
												child3ActionKeep.setQuantity(1, totalMilkYield);	
												child3ActionKeep.setQuantity(		2, milkRevenue);
												child3ActionKeep.setQuantity( 		3, feedCost);
												child3ActionKeep.setQuantity(		4, sundryCost);
												child3ActionKeep.setQuantity(		5, slaughterRevenueKeep);
												child3ActionKeep.setQuantity( 		6, involuntaryCost);
												child3ActionKeep.setQuantity(		8, averageMilkYield);
												child3ActionKeep.setQuantity(		9, residualMilkYield); 
												child3ActionKeep.setQuantity( 		10, monthlyFatPercentage);
												child3ActionKeep.setQuantity( 		11, monthlyFatYield);
												child3ActionKeep.setQuantity( 		12, monthlyProteinPercentage);
												child3ActionKeep.setQuantity( 		13, monthlyProteinYield);
												child3ActionKeep.setQuantity( 		14, totalEnergyRequirement);
												child3ActionKeep.setQuantity( 		15, totalFeedIntakeCapacity);
												child3ActionKeep.setQuantity( 		16, roughage);
												child3ActionKeep.setQuantity( 		17, concentrate);
												// Indices 25 to 30 fill the columns STATE: A through
												// STATE: Lactation stage with this state's
												// descriptors.
												child3ActionKeep.setQuantity( 		25, aClassAtChild3);
												child3ActionKeep.setQuantity( 		26, xClassAtChild3);
												child3ActionKeep.setQuantity( 		27, presentMonthsOpenAtChild3);
												child3ActionKeep.setQuantity( 		28, previousMonthsOpenAtChild3);
												child3ActionKeep.setQuantity( 		29, parityNumberAtChild3);
												child3ActionKeep.setQuantity( 		30, lactationStageAtChild3); 
												// Set only at the last pregnancy month of the final
												// lactation: one newborn calf and its revenue (20,
												// 21), one voluntary culling (22), the calving
												// interval in days (32), a long-interval flag (33)
												// and one completed lactation (34). For example, 3
												// open months give (3+9)·30.5 = 366 days with no
												// flag, while 5 give 427 days and set the flag.
												if (n1==lactationCount && n3==pregnantMonthCount)	child3ActionKeep.setQuantity( 		20, (float) 1 );
												if (n1==lactationCount && n3==pregnantMonthCount)	child3ActionKeep.setQuantity( 		21, calfRevenue  );
												if (n1==lactationCount && n3==pregnantMonthCount)	child3ActionKeep.setQuantity( 		22, (float) 1 );
												// calving interval
												if (n1==lactationCount && n3==pregnantMonthCount)	child3ActionKeep.setQuantity( 		32, (float) (presentMonthsOpenAtChild3+9)*(float) 30.5 );
												if (n1==lactationCount && n3==pregnantMonthCount && presentMonthsOpenAtChild3+9>=14)	
														child3ActionKeep.setQuantity( 		33, (float) 1 );
												if (n1==lactationCount && n3==pregnantMonthCount)	child3ActionKeep.setQuantity( 		34, (float) 1 );

												// One month of time passes. Quantity 31 counts
												// months of life, which installMenu uses for herd
												// life and as the per-month denominator.
												child3ActionKeep.setStageLength((float) 1);
												child3ActionKeep.setQuantity( 		31, (float) 1);
								
									
												// Regular pregnancy months move between A,X states
												// using the bio-economic transition probability
												// scaled by the survival chance 1-pinv.
												if (n3<pregnantMonthCount-2) {
													int stateCountAtNextStage = child3StateCount;	
													float[] probabilities = new float[stateCountAtNextStage]; 
													// Every state except the final Diseased slot gets an
													// A,X transition.
													for (int j = 0; j<stateCountAtNextStage-1; j++) {
														int nextAAtChild3 = getAClass(3, n3+1, j, child3TemporaryValueWhilePregnant);
														int nextXAtChild3 = getXClass(3, n3+1, j, child3TemporaryValueWhilePregnant);
														probabilities[j] = (1-pinv)*(float) bem.getTransitionProbability(parityNumberAtChild3,
														lactationStageAtChild3, aClassAtChild3, xClassAtChild3, nextAAtChild3, nextXAtChild3);
														} 
														// The Diseased slot takes pinv, so the row sums to
														// (1-pinv) times the A,X row sum, plus pinv.
														probabilities[stateCountAtNextStage-1] = pinv;	
		
														// check that the probabilities add up to 1
														float sum=0;
														for (int k=0; k<stateCountAtNextStage; k++) sum+=probabilities[k];
														// A sum off by more than 1e-6 is only printed
														// together with the cow descriptors; the array is
														// used as it is.
														if (sum>1.000001 || sum<0.999999) {
															System.out.println(parityNumberAtChild3+ " "+ presentMonthsOpenAtChild3 + " " + previousMonthsOpenAtChild3+ " " + lactationStageAtChild3
																+ " " + aClassAtChild3 + " " + xClassAtChild3 + " "+ sum);
														}
														ArrayProbabilityProvider APPAtChild3 = new ArrayProbabilityProvider(probabilities);
														// Wrapped as a sparse provider over the full
														// next-stage size.
														child3ActionKeep.setTransition(new SparseProbabilityProvider(APPAtChild3, probabilities.length));	
													// last two months before calving: stay in the same state
												} else if ( n3==(pregnantMonthCount-2) || n3==(pregnantMonthCount-1)) {
													// Out of the third-to-last and second-to-last
													// pregnancy months, the cow keeps its A,X state. The
													// two zero-fat months therefore see no A,X change.
													int stateCountAtNextStage = child3StateCount;	
													float[] probabilities = new float[stateCountAtNextStage]; 
													for (int j = 0; j<stateCountAtNextStage-1; j++) {
														probabilities[j] = 0;
														// Only the state's own index gets 1-pinv.
														if (j==i3) probabilities[j] = (1-pinv);
													} 
													probabilities[stateCountAtNextStage-1] = pinv;
													// check that the probabilities add up to 1
														float sum=0;
														for (int k=0; k<stateCountAtNextStage; k++) sum+=probabilities[k];
														if (sum>1.000001 || sum<0.999999) {
															System.out.println(parityNumberAtChild3+ " "+ presentMonthsOpenAtChild3 + " " + previousMonthsOpenAtChild3+ " " + lactationStageAtChild3
																+ " " + aClassAtChild3 + " " + xClassAtChild3 + " "+ sum);
														}
														ArrayProbabilityProvider APPAtChild3 = new ArrayProbabilityProvider(probabilities);
														child3ActionKeep.setTransition(new SparseProbabilityProvider(APPAtChild3, probabilities.length));
												// last pregnancy month
												} else {
													// The last pregnancy month exits to month n2+1 of
													// the lactation, which holds the after-calving
													// states.
													int stateCountAtNextStage = child2Stages[n2+1].getChildCount();
													float[] probabilities = new float[stateCountAtNextStage];

													// All states before the after-calving block get 0.
													for (int j = 0; j<stateCountAtNextStage
															-isas.getBreedingValueClassesAfterCalvingChild2()-isas.getCulledStatusCountChild2()
															-isas.getInvoluntaryReplacedStatusCountChild2(); j++) {
														probabilities[j] = 0;
													}
													for (int k=1; k<=isas.getBreedingValueClassesAfterCalvingChild2(); k++) {
														// The cow calves into the after-calving state with
														// its own A class, at slot count-3-afterCount+A.
														// With 3 after-calving classes and count 23, A=2
														// gives 19, the slot labelled "After calving A = 2".
														if (aClassAtChild3==k) probabilities[stateCountAtNextStage-2-isas.getBreedingValueClassesAfterCalvingChild2()+k-1] = 1-pinv;
														else probabilities[ stateCountAtNextStage-2-isas.getBreedingValueClassesAfterCalvingChild2()+(k)] = 0;	// After calving A ...
													}
													// Diseased takes pinv and Replaced takes nothing, so
													// the row sums to 1.
													probabilities[ stateCountAtNextStage-2 ] = pinv;
													probabilities[ stateCountAtNextStage-1 ] = 0;
													// check that the probabilities add up to 1
													float sum=0;
													for (int k=0; k<stateCountAtNextStage; k++) sum+=probabilities[k];
													if (sum>1.000001 || sum<0.999999) {
														System.out.println(parityNumberAtChild3+ " "+ presentMonthsOpenAtChild3 + " " + previousMonthsOpenAtChild3+ " " + lactationStageAtChild3
															+ " " + aClassAtChild3 + " " + xClassAtChild3 + " "+ sum);
													}
													ArrayProbabilityProvider APPAtChild3 = new ArrayProbabilityProvider(probabilities);
													child3ActionKeep.setTransition(new SparseProbabilityProvider(APPAtChild3, probabilities.length));
												}
												
												// replace cow -> from every present state with possibility to replace
												child3ActionReplace = new Action(new DummyProbabilityProvider());	
												// Replace may end the pregnancy process early in
												// every pregnancy month except the last.
												child3ActionReplace.setLabel(replace);
												child3Actions[1] = child3ActionReplace;
												if (n3 < pregnantMonthCount) child3ActionReplace.setAllowsTermination(true); 
												float slaughterRevenueReplace = bem.getCarcassValue(parityNumberAtChild3, presentMonthsOpenAtChild3,
																lactationStageAtChild3, aClassAtChild3);
												
												// Replacing earns only the carcass value, with no
												// milk, feed or sundry terms.
												float netRevenuesReplace = slaughterRevenueReplace;
												
												child3ActionReplace.setQuantity(0, netRevenuesReplace);	
												child3ActionReplace.setQuantity(1, 0);
												child3ActionReplace.setQuantity(5, slaughterRevenueReplace);	
												// Quantity 22 counts one voluntary culling.
												child3ActionReplace.setQuantity(22, (float) 1);	
												child3ActionReplace.setQuantity( 	25, aClassAtChild3);
												child3ActionReplace.setQuantity( 	26, xClassAtChild3);
												child3ActionReplace.setQuantity 	(27, presentMonthsOpenAtChild3);
												child3ActionReplace.setQuantity  	(28, previousMonthsOpenAtChild3);
												child3ActionReplace.setQuantity( 	29, parityNumberAtChild3);
												child3ActionReplace.setQuantity( 	30, lactationStageAtChild3); 
												// Zero stage length and zero on quantity 31, so the
												// replacement itself takes no time.
												child3ActionReplace.setStageLength( (float) 0);
												child3ActionReplace.setQuantity( 		31, (float) 0);		
												
												// action leads to next cow's state
												if (n2<monthCountOpen) {
													int stateCountAtNextStage = child3StateCount;
													// Targets the Replaced slot of the next lactation
													// month. Exit indices count the next pregnancy
													// month's states first, then the parent's next
													// month: with 10 pregnancy states and 23 next-month
													// states, the target is 10+23-1 = 32.
													int targetAtChild2=stateCountAtNextStage+child2Stages[n2+1].getChildCount()-1; 
													// In the last pregnancy month there is no next
													// pregnancy month, so its states are not counted and
													// the target becomes 22.
													if (n3==pregnantMonthCount) targetAtChild2 = targetAtChild2 - stateCountAtNextStage;
													
													DeterministicProbabilityProvider DPPReplaceAtChild3 = new DeterministicProbabilityProvider(targetAtChild2);
													child3ActionReplace.setTransition(DPPReplaceAtChild3);
												}
												
												State child3State = new State(child3Actions);
												child3States[i3] = child3State;
												// The label is taken by index from the pregnancy
												// label array, so that array's size must equal the
												// state count.
												child3State.setLabel(child3PregnancyStates[ (i3) ]);
												
											} else {
												// Diseased slot: one dummy action that takes no time
												// and moves to the next month's Replaced slot by the
												// same offsets as Replace.
												child3Actions = new Action[1];
												child3ActionDummy = new Action(new DummyProbabilityProvider());	
												child3ActionDummy.setLabel(dummy);
												child3Actions[0] = child3ActionDummy;
												// It may end the process early except in the last
												// pregnancy month.
												if (n3<pregnantMonthCount) child3ActionDummy.setAllowsTermination(true); 
												
												child3ActionDummy.setQuantity(0, (float) 0);	
												child3ActionDummy.setQuantity(1, (float) 0);
												child3ActionDummy.setQuantity(23, (float) 1);	
												child3ActionDummy.setStageLength( (float) 0);
												child3ActionDummy.setQuantity( 		31, (float) 0);															
												// action leads to next cow's state
												int stateCountAtNextStage = child3StateCount;	
												if (n2<monthCountOpen) {
													int targetAtChild2=stateCountAtNextStage+child2Stages[n2+1].getChildCount()-1; 
													if (n3==pregnantMonthCount) targetAtChild2 = targetAtChild2 - stateCountAtNextStage;															
													DeterministicProbabilityProvider DPPDummyAtChild3 = new DeterministicProbabilityProvider(targetAtChild2);
													child3ActionDummy.setTransition(DPPDummyAtChild3);
												}
												
												State child3State = new State(child3Actions);
												child3States[i3] = child3State;
												child3State.setLabel(child3PregnancyStates[ (i3) ]);
											}
										}
								
									// Stage n3 is stored at index n3, so stage 0 stays the dummy
									// entry.
									Stage child3Stage = new Stage(child3States);
									child3Stage.setLabel("Pregnancy Month "+n3);
									child3Stages[n3]=child3Stage;

									}
									// The pregnancy process goes into the natural-mother action of
									// the first pregnant state, and sharing states reuse it.
									dk.ku.life.iph.mlhmp.api.Process child3 = new dk.ku.life.iph.mlhmp.api.Process(child3Stages, 1);
									nmsiChild2.insert(child3, 0);
									
									child2Action = nmsiChild2;
										child2Action.setLabel(dummy);
										child2Actions[0] = child2Action;
								
										State child2State = new State(child2Actions);
										child2States[i2] = child2State;
										
									// Label lookup by month layout. The same chain repeats after
									// each branch and must stay aligned with the state counts
									// above.
									if (n2==1) {
										child2State.setLabel(child2Stage1[ (i2) ]);
									} else if (n2==2) {
										child2State.setLabel(child2Stage2[ (i2) ]);
									} else if (n2==3) {
										child2State.setLabel(child2Stage3[ (i2) ]);
									} else if (4<= n2 && n2<=10) {
										child2State.setLabel(child2Stage4To10[ (i2) ]);
									} else if (n2==11) {
										child2State.setLabel(child2Stage11[ (i2) ]);
									} else {
										child2State.setLabel(child2Stage12To18[ (i2) ]);
									}
										
								
								// sharing states (pregnant)
								} else if (i2%2==0 && i2>0 && i2<child2BreedingValueBeforeCalvingCount*child2TemporaryValueBeforeCalvingCount
										*child2PregnancyStatusCount )  {
									// Other pregnant states in months 3 to 10 share the pregnancy
									// process of state 0 and differ only in their entry state.
									child2Actions = new Action[1];
									SharingAction ssiChild2 = new SharingAction(new DummyProbabilityProvider());
									
									// natural mother's action to get sharing to work
									NaturalMotherAction nmsiChild2 = (NaturalMotherAction) (child2States[0].options(0));
									ssiChild2.setNaturalMother(nmsiChild2);
									child2Action = ssiChild2;
	
											// define the initial distribution for the child process
											int aClass2 = getAClass(2, n2, i2, isas.getTemporaryValueClassesBeforeCalvingChild2());
											int xClass2 = getXClass(2, n2, i2, isas.getTemporaryValueClassesBeforeCalvingChild2());
											// Same entry rule as the natural mother, so each
											// pregnant state enters the pregnancy with its own
											// A,X.
											int initialTargetAtChild3=(aClass2-1)*isas.getTemporaryValueClassesDuringPregnancyChild3()+(xClass2-1);
											DeterministicProbabilityProvider initialDPPAtChild3 = new DeterministicProbabilityProvider(initialTargetAtChild3);
											ssiChild2.setInitialDistribution(initialDPPAtChild3);								
											child2Action.setLabel(dummy);										
											child2Actions[0] = child2Action;							
									
									State child2State = new State(child2Actions);
									child2States[i2] = child2State;
									
									if (n2==1) {
										child2State.setLabel(child2Stage1[ (i2) ]);
									} else if (n2==2) {
										child2State.setLabel(child2Stage2[ (i2) ]);
									} else if (n2==3) {
										child2State.setLabel(child2Stage3[ (i2) ]);
									} else if (4<= n2 && n2<=10) {
										child2State.setLabel(child2Stage4To10[ (i2) ]);
									} else if (n2==11) {
										child2State.setLabel(child2Stage11[ (i2) ]);
									} else {
										child2State.setLabel(child2Stage12To18[ (i2) ]);
									}
								
								} else if (i2%2==1 && i2<child2BreedingValueBeforeCalvingCount*child2TemporaryValueBeforeCalvingCount
										*child2PregnancyStatusCount )  {
								// open months 
									
									if (n2>=3 && n2<=9) {	// open cow

										// Open cows in months 3 to 9 can be inseminated, kept or
										// replaced. In month 10, handled in the next branch,
										// insemination is no longer offered.
										float averageMilkYield = bem.getAverageMonthlyMilkYieldOpen(parityNumberAtChild2, presentMonthsOpenAtChild2,
												previousMonthsOpenAtChild2, lactationStageAtChild2);
										float residualMilkYield = bem.getMonthlyResidualMilkYieldOpen(parityNumberAtChild2, 
												lactationStageAtChild2, aClassAtChild2, xClassAtChild2);
										float totalMilkYield = bem.getMonthlyTotalMilkYieldOpen(parityNumberAtChild2, presentMonthsOpenAtChild2, 
												previousMonthsOpenAtChild2, lactationStageAtChild2, aClassAtChild2, xClassAtChild2);
										float monthlyFatPercentage =  bem.getMonthlyFatPercentage(parityNumberAtChild2, lactationStageAtChild2);
										float monthlyFatYield = totalMilkYield*monthlyFatPercentage/100; 
										float monthlyProteinPercentage = bem.getMonthlyProteinPercentage(parityNumberAtChild2, lactationStageAtChild2);
										float monthlyProteinYield = totalMilkYield*monthlyProteinPercentage/100;
										float milkRevenue =  bem.getMonthlyMilkRevenueOpen(parityNumberAtChild2, presentMonthsOpenAtChild2,
												previousMonthsOpenAtChild2, lactationStageAtChild2, aClassAtChild2, xClassAtChild2);
										float totalEnergyRequirement =  bem.getMonthlyTotalEnergyRequirement(2, parityNumberAtChild2,
												presentMonthsOpenAtChild2, previousMonthsOpenAtChild2,
												lactationStageAtChild2, aClassAtChild2, xClassAtChild2);
										float totalFeedIntakeCapacity = bem.getMonthlyFeedIntakeCapacity( parityNumberAtChild2,
												presentMonthsOpenAtChild2, lactationStageAtChild2, aClassAtChild2 ); 
										float[] monthlyRation= bem.getMonthlyRationFloatOpen( parityNumberAtChild2, presentMonthsOpenAtChild2,
												previousMonthsOpenAtChild2, lactationStageAtChild2, aClassAtChild2, xClassAtChild2);
										float roughage = monthlyRation[0];
										float concentrate = monthlyRation[1];
										float feedCost = bem.getMonthlyFeedCostOpen( parityNumberAtChild2,
												presentMonthsOpenAtChild2, previousMonthsOpenAtChild2,
												lactationStageAtChild2, aClassAtChild2, xClassAtChild2);
										float sundryCost = bem.getMonthlySundryCost(parityNumberAtChild2, presentMonthsOpenAtChild2,
												lactationStageAtChild2, aClassAtChild2);
										float pinv = bem.getMarginalProbabilityInvoluntaryCulling(parityNumberAtChild2, 
												presentMonthsOpenAtChild2, lactationStageAtChild2);
										float involuntaryCost = bem.getTotalCostsInvoluntaryCulling(2, parityNumberAtChild2, presentMonthsOpenAtChild2,
												previousMonthsOpenAtChild2, lactationStageAtChild2, aClassAtChild2, xClassAtChild2);
					
										// insemination costs
										float slaughterRevenueInseminate = bem.getCarcassValue(parityNumberAtChild2, presentMonthsOpenAtChild2,
												lactationStageAtChild2, aClassAtChild2);	
										// Monthly insemination cost, charged in both outcomes of
										// the Inseminate action only.
										float inseminationCost = bem.getMonthlyInseminationCost();
										// Same expectation as Keep, but with the insemination cost
										// subtracted in both outcomes.
										float netRevenuesInseminate = (1-pinv)*( milkRevenue - feedCost
																- sundryCost - inseminationCost) + pinv*( milkRevenue - feedCost - 
																sundryCost - inseminationCost + slaughterRevenueInseminate - involuntaryCost);
										
										// Action order here: Inseminate 0, Keep 1, Replace 2.
										child2Actions = new Action[3];
										Action child2ActionInseminate = new Action(new DummyProbabilityProvider());
										child2ActionInseminate.setLabel(inseminate);
										child2Actions[0] = child2ActionInseminate;
										child2ActionInseminate.setQuantity(0, netRevenuesInseminate);	
										child2ActionInseminate.setQuantity(1, totalMilkYield);	
										child2ActionInseminate.setQuantity(		2, milkRevenue);
										child2ActionInseminate.setQuantity( 		3, feedCost);
										child2ActionInseminate.setQuantity(		4, sundryCost);
										child2ActionInseminate.setQuantity(		5, slaughterRevenueInseminate);
										child2ActionInseminate.setQuantity( 		6, involuntaryCost);
										// Quantity 7 is set only on Inseminate actions.
										child2ActionInseminate.setQuantity(		7, inseminationCost);
										child2ActionInseminate.setQuantity(		8, averageMilkYield);
										child2ActionInseminate.setQuantity(		9, residualMilkYield); 
										child2ActionInseminate.setQuantity( 		10, monthlyFatPercentage);
										child2ActionInseminate.setQuantity( 		11, monthlyFatYield);
										child2ActionInseminate.setQuantity( 		12, monthlyProteinPercentage);
										child2ActionInseminate.setQuantity( 		13, monthlyProteinYield);
										child2ActionInseminate.setQuantity( 		14, totalEnergyRequirement);
										child2ActionInseminate.setQuantity( 		15, totalFeedIntakeCapacity);
										child2ActionInseminate.setQuantity( 		16, roughage);
										child2ActionInseminate.setQuantity( 		17, concentrate);
										child2ActionInseminate.setQuantity( 		25, aClassAtChild2);
										child2ActionInseminate.setQuantity( 		26, xClassAtChild2);
										child2ActionInseminate.setQuantity( 		27, presentMonthsOpenAtChild2);
										child2ActionInseminate.setQuantity( 		28, previousMonthsOpenAtChild2);
										child2ActionInseminate.setQuantity( 		29, parityNumberAtChild2);
										child2ActionInseminate.setQuantity( 		30, lactationStageAtChild2); 
										child2ActionInseminate.setStageLength((float) 1);
										child2ActionInseminate.setQuantity( 		31, (float) 1);
										
										// action leads to next cow's state
										int stateCountAtNextStage = child2BreedingValueBeforeCalvingCount
																	*child2TemporaryValueBeforeCalvingCount*child2PregnancyStatusCount+
																	child2InvoluntarilyReplacedCount + child2BreedingValueAfterCalvingCount
																	+ child2CulledStatusCount;
										// The next month uses the 4-to-10 layout: pregnant/open
										// pairs, then after-calving slots, Diseased and Replaced.
										float[] probabilitiesInseminate = new float[stateCountAtNextStage];
										for (int j = 0; j<child2BreedingValueBeforeCalvingCount*child2TemporaryValueBeforeCalvingCount
																	*child2PregnancyStatusCount; j++) {
											int nextAAtChild2 = getAClass(2, n2+1, j, child2TemporaryValueBeforeCalvingCount);
											int nextXAtChild2 = getXClass(2, n2+1, j, child2TemporaryValueBeforeCalvingCount);		
											// probability of conception
											float ppreg = bem.getMarginalMonthlyProbabilityConception(parityNumberAtChild2,
												lactationStageAtChild2);
											// test if pregnant or not
											if ( j%2==0) {
												// Even slots are pregnant: survival times conception
												// times the A,X transition. Odd slots get the
												// non-conception share, so each pregnant/open pair
												// together carries (1-pinv)·T.
												probabilitiesInseminate[j] = (1-pinv)*ppreg*(float) bem.getTransitionProbability(parityNumberAtChild2,
													lactationStageAtChild2, aClassAtChild2, xClassAtChild2, nextAAtChild2, nextXAtChild2);
											} else {
												probabilitiesInseminate[j] = (1-pinv)*(1-ppreg)*(float) bem.getTransitionProbability(parityNumberAtChild2,
													lactationStageAtChild2, aClassAtChild2, xClassAtChild2, nextAAtChild2, nextXAtChild2);
											}						
										}																											
											// Slot count-culled-1 is Diseased (count-2 with one
											// culled slot) and receives pinv.
											probabilitiesInseminate[stateCountAtNextStage - child2CulledStatusCount-1] = pinv;
											for (int j =1; j<= child2BreedingValueAfterCalvingCount; j++) {
												// After-calving slots sit just before Diseased and
												// stay 0, because an open cow cannot calve in the
												// next month.
												probabilitiesInseminate[stateCountAtNextStage -1-1 -j] = 0;
											}
											// The Replaced slot stays 0 under insemination.
											probabilitiesInseminate[stateCountAtNextStage-1] = 0;
											
											
											// check that the probabilities add up to 1
										float sumInseminate=0;
											for (int k=0; k<stateCountAtNextStage; k++) {
													sumInseminate+=probabilitiesInseminate[k];}
											if (sumInseminate>1.000001 || sumInseminate<0.999999) {
												System.out.println(parityNumberAtChild2+ " "+ presentMonthsOpenAtChild2 + " " + previousMonthsOpenAtChild2+ " " + lactationStageAtChild2
												+ " " + aClassAtChild2 + " " + xClassAtChild2 + " "+ sumInseminate);
											}
										ArrayProbabilityProvider APPAtChild2Inseminate = new ArrayProbabilityProvider(probabilitiesInseminate);
										child2ActionInseminate.setTransition(new SparseProbabilityProvider(APPAtChild2Inseminate, probabilitiesInseminate.length));	
								
									
										// keep cow
										Action child2ActionKeep = new Action(new DummyProbabilityProvider());
										// Keep means no insemination this month.
										child2ActionKeep.setLabel(keep);
										child2Actions[1] = child2ActionKeep;
										float slaughterRevenueKeep = bem.getCarcassValue(parityNumberAtChild2, presentMonthsOpenAtChild2,
												lactationStageAtChild2, aClassAtChild2);	
										float netRevenuesKeep = (1-pinv)*( milkRevenue - feedCost
														- sundryCost) + pinv*( milkRevenue - feedCost - sundryCost + 
														slaughterRevenueKeep - involuntaryCost);
										child2ActionKeep.setQuantity(0, netRevenuesKeep);	
										child2ActionKeep.setQuantity(1, totalMilkYield);	
										child2ActionKeep.setQuantity(		2, milkRevenue);
										child2ActionKeep.setQuantity( 		3, feedCost);
										child2ActionKeep.setQuantity(		4, sundryCost);
										child2ActionKeep.setQuantity(		5, slaughterRevenueKeep);
										child2ActionKeep.setQuantity( 		6, involuntaryCost);
										child2ActionKeep.setQuantity(		8, averageMilkYield);
										child2ActionKeep.setQuantity(		9, residualMilkYield); 
										child2ActionKeep.setQuantity( 		10, monthlyFatPercentage);
										child2ActionKeep.setQuantity( 		11, monthlyFatYield);
										child2ActionKeep.setQuantity( 		12, monthlyProteinPercentage);
										child2ActionKeep.setQuantity( 		13, monthlyProteinYield);
										child2ActionKeep.setQuantity( 		14, totalEnergyRequirement);
										child2ActionKeep.setQuantity( 		15, totalFeedIntakeCapacity);
										child2ActionKeep.setQuantity( 		16, roughage);
										child2ActionKeep.setQuantity( 		17, concentrate);
										child2ActionKeep.setQuantity( 		25, aClassAtChild2);
										child2ActionKeep.setQuantity( 		26, xClassAtChild2);
										child2ActionKeep.setQuantity( 		27, presentMonthsOpenAtChild2);
										child2ActionKeep.setQuantity( 		28, previousMonthsOpenAtChild2);
										child2ActionKeep.setQuantity( 		29, parityNumberAtChild2);
										child2ActionKeep.setQuantity( 		30, lactationStageAtChild2);
														
										child2ActionKeep.setStageLength((float) 1);	
										child2ActionKeep.setQuantity( 		31, (float) 1);
						
										// action leads to next cow's state
										float[] probabilitiesKeep = new float[stateCountAtNextStage];
										for (int j = 0; j<child2BreedingValueBeforeCalvingCount*child2TemporaryValueBeforeCalvingCount
																*child2PregnancyStatusCount; j++) {
											int nextAAtChild2 = getAClass(2, n2+1, j, child2TemporaryValueBeforeCalvingCount);
											int nextXAtChild2 = getXClass(2, n2+1, j, child2TemporaryValueBeforeCalvingCount);						
											// test if pregnant or not
											if ( j%2==0) {
												// Under Keep no pregnant state can be reached; the
												// odd (open) slots take (1-pinv)·T.
												probabilitiesKeep[j] = 0;
											} else {
												probabilitiesKeep[j] = (1-pinv)*(float) bem.getTransitionProbability(parityNumberAtChild2,
													lactationStageAtChild2, aClassAtChild2, xClassAtChild2, nextAAtChild2, nextXAtChild2);
											}						
										}																											
											probabilitiesKeep[stateCountAtNextStage - child2CulledStatusCount-1] = pinv;
											for (int j =1; j<= child2BreedingValueAfterCalvingCount; j++) {
												probabilitiesKeep[stateCountAtNextStage -1-1 -j] = 0;
											}
											probabilitiesKeep[stateCountAtNextStage-1] = 0;
											
										
											// check that the probabilities add up to 1
										float sumKeep=0;
											for (int k=0; k<stateCountAtNextStage; k++) {
													sumKeep+=probabilitiesKeep[k];}
											if (sumKeep>1.000001 || sumKeep<0.999999) {
												System.out.println(parityNumberAtChild2+ " "+ presentMonthsOpenAtChild2 + " " + previousMonthsOpenAtChild2+ " " + lactationStageAtChild2
												+ " " + aClassAtChild2 + " " + xClassAtChild2 + " "+ sumKeep);
											}
										ArrayProbabilityProvider APPAtChild2Keep = new ArrayProbabilityProvider(probabilitiesKeep);
										child2ActionKeep.setTransition(new SparseProbabilityProvider(APPAtChild2Keep, probabilitiesKeep.length));								
							
										// replace cow -> from every present state with possibility to replace
										Action child2ActionReplace = new Action(new DummyProbabilityProvider());	
										child2ActionReplace.setLabel(replace);	
										child2Actions[2] = child2ActionReplace;
										// Replace may end the month process early in any month but
										// the last.
										if (n2 < monthCountOpen) child2ActionReplace.setAllowsTermination(true); 
										float slaughterRevenueReplace = bem.getCarcassValue(parityNumberAtChild2, presentMonthsOpenAtChild2,
																lactationStageAtChild2, aClassAtChild2);
										float netRevenuesReplace = slaughterRevenueReplace;	
										child2ActionReplace.setQuantity(0, netRevenuesReplace);	
										child2ActionReplace.setQuantity(1, 0);
										child2ActionReplace.setQuantity(5, slaughterRevenueReplace);	
										// Quantity 22 counts one voluntary culling.
										child2ActionReplace.setQuantity(22, 1);
										child2ActionReplace.setQuantity( 	25, aClassAtChild2);
										child2ActionReplace.setQuantity( 	26, xClassAtChild2);
										child2ActionReplace.setQuantity 	(27, presentMonthsOpenAtChild2);
										child2ActionReplace.setQuantity  	(28, previousMonthsOpenAtChild2);
										child2ActionReplace.setQuantity( 	29, parityNumberAtChild2);
										child2ActionReplace.setQuantity( 	30, lactationStageAtChild2); 
										child2ActionReplace.setStageLength((float) 0);
										child2ActionReplace.setQuantity( 		31, (float) 0);	
										
										// action leads to next cow's state
										if (n1>=lactationCount) {
											// In the final lactation, Replace leads to a new
											// founder state. The array covers the next month's
											// states, all left at 0, and then the founder states;
											// in the last month only the founder part remains.
											int founderStateCountInCulling = stateCountAtNextStage+founderStateCount;
											// automatically goes to end state if at the end of last lactation period
											if (n2==monthCountOpen) founderStateCountInCulling = founderStateCountInCulling-stateCountAtNextStage;
											float[] newTransitionProbabilitiesToFounderReplace = new float[founderStateCountInCulling];
											
											// get EBV variance for the trait from milk yield (a proxy)
											float VarianceEBV = myap.getVarianceEBV();

											// prior distribution of EBV
											for (int t=1; t<=founderStateCount; t++) {	// replace -> prior A*
												// EBV interval of founder class t, taken from the
												// bio-economic module.
												float lowerLimit = bem.getPermanentLowerLimit (0, t);
												float upperLimit = bem.getPermanentUpperLimit (0, t);
												
												// Prior probability of class t: the normal CDF with
												// mean 0 and the EBV variance, at the upper limit
												// minus at the lower limit. With variance 1 and
												// limits ±0.5 this is 0.6915 − 0.3085 ≈ 0.383.
												double probabilityReplace = Probability.normal(0, VarianceEBV, upperLimit) -
													Probability.normal(0, VarianceEBV, lowerLimit);
												// The founder probabilities fill the last
												// founderStateCount slots, with class t at slot size
												// − t.
												newTransitionProbabilitiesToFounderReplace[founderStateCountInCulling-t] = (float) probabilityReplace;
											} 
												
											ArrayProbabilityProvider APPAtChild2Replace = new ArrayProbabilityProvider(newTransitionProbabilitiesToFounderReplace);
											child2ActionReplace.setTransition(new SparseProbabilityProvider(APPAtChild2Replace,
												newTransitionProbabilitiesToFounderReplace.length));									
										} else {		// not last lactation
											// Earlier lactations move deterministically to the
											// last slot (Replaced) of the next lactation, offset
											// by the next month's states.
											int targetAtChild1 = stateCountAtNextStage + child1Stages[n1+1].getChildCount()-1;
											// In the last month there is no next month, so that
											// offset is removed.
											if (n2==monthCountOpen) targetAtChild1 = targetAtChild1 - stateCountAtNextStage;
											DeterministicProbabilityProvider DPPAtChild2Replace = new DeterministicProbabilityProvider(targetAtChild1);
											child2ActionReplace.setTransition(DPPAtChild2Replace);
										}

									} else {	// last open month before the insemination period ends

										// Open cow in month 10: insemination is no longer offered,
										// only Keep or Replace.
										float averageMilkYield = bem.getAverageMonthlyMilkYieldOpen(parityNumberAtChild2, presentMonthsOpenAtChild2,
												previousMonthsOpenAtChild2, lactationStageAtChild2);
										float residualMilkYield = bem.getMonthlyResidualMilkYieldOpen(parityNumberAtChild2, 
												lactationStageAtChild2, aClassAtChild2, xClassAtChild2);
										float totalMilkYield = bem.getMonthlyTotalMilkYieldOpen(parityNumberAtChild2, presentMonthsOpenAtChild2, 
												previousMonthsOpenAtChild2, lactationStageAtChild2, aClassAtChild2, xClassAtChild2);
										float monthlyFatPercentage =  bem.getMonthlyFatPercentage(parityNumberAtChild2, lactationStageAtChild2);
										float monthlyFatYield = totalMilkYield*monthlyFatPercentage/100; 
										float monthlyProteinPercentage = bem.getMonthlyProteinPercentage(parityNumberAtChild2, lactationStageAtChild2);
										float monthlyProteinYield = totalMilkYield*monthlyProteinPercentage/100;
										float milkRevenue =  bem.getMonthlyMilkRevenueOpen(parityNumberAtChild2, presentMonthsOpenAtChild2,
												previousMonthsOpenAtChild2, lactationStageAtChild2, aClassAtChild2, xClassAtChild2);
										float totalEnergyRequirement =  bem.getMonthlyTotalEnergyRequirement(2, parityNumberAtChild2,
												presentMonthsOpenAtChild2, previousMonthsOpenAtChild2,
												lactationStageAtChild2, aClassAtChild2, xClassAtChild2);
										float totalFeedIntakeCapacity = bem.getMonthlyFeedIntakeCapacity( parityNumberAtChild2,
												presentMonthsOpenAtChild2, lactationStageAtChild2, aClassAtChild2 ); 
										float[] monthlyRation= bem.getMonthlyRationFloatOpen( parityNumberAtChild2, presentMonthsOpenAtChild2,
												previousMonthsOpenAtChild2, lactationStageAtChild2, aClassAtChild2, xClassAtChild2);
										float roughage = monthlyRation[0];
										float concentrate = monthlyRation[1];
										float feedCost = bem.getMonthlyFeedCostOpen( parityNumberAtChild2,
												presentMonthsOpenAtChild2, previousMonthsOpenAtChild2,
												lactationStageAtChild2, aClassAtChild2, xClassAtChild2);
										float sundryCost = bem.getMonthlySundryCost(parityNumberAtChild2, presentMonthsOpenAtChild2,
												lactationStageAtChild2, aClassAtChild2);
										float pinv = bem.getMarginalProbabilityInvoluntaryCulling(parityNumberAtChild2, 
												presentMonthsOpenAtChild2, lactationStageAtChild2);
										float involuntaryCost = bem.getTotalCostsInvoluntaryCulling(2, parityNumberAtChild2, presentMonthsOpenAtChild2,
												previousMonthsOpenAtChild2, lactationStageAtChild2, aClassAtChild2, xClassAtChild2);
										float slaughterRevenueKeep = bem.getCarcassValue(parityNumberAtChild2, presentMonthsOpenAtChild2,
												lactationStageAtChild2, aClassAtChild2);	
										float netRevenuesKeep = (1-pinv)*( milkRevenue - feedCost
														- sundryCost) + pinv*( milkRevenue - feedCost - sundryCost + 
														slaughterRevenueKeep - involuntaryCost);

										// Keep at index 0 and Replace at index 1.
										child2Actions = new Action[2];
										Action child2ActionKeep = new Action(new DummyProbabilityProvider());
										child2ActionKeep.setLabel(keep);
										child2Actions[0] = child2ActionKeep;
										child2ActionKeep.setQuantity(0, netRevenuesKeep);	
										child2ActionKeep.setQuantity(1, totalMilkYield);	
										child2ActionKeep.setQuantity(		2, milkRevenue);
										child2ActionKeep.setQuantity( 		3, feedCost);
										child2ActionKeep.setQuantity(		4, sundryCost);
										child2ActionKeep.setQuantity(		5, slaughterRevenueKeep);
										child2ActionKeep.setQuantity( 		6, involuntaryCost);
										child2ActionKeep.setQuantity(		8, averageMilkYield);
										child2ActionKeep.setQuantity(		9, residualMilkYield); 
										child2ActionKeep.setQuantity( 		10, monthlyFatPercentage);
										child2ActionKeep.setQuantity( 		11, monthlyFatYield);
										child2ActionKeep.setQuantity( 		12, monthlyProteinPercentage);
										child2ActionKeep.setQuantity( 		13, monthlyProteinYield);
										child2ActionKeep.setQuantity( 		14, totalEnergyRequirement);
										child2ActionKeep.setQuantity( 		15, totalFeedIntakeCapacity);
										child2ActionKeep.setQuantity( 		16, roughage);
										child2ActionKeep.setQuantity( 		17, concentrate);
										child2ActionKeep.setQuantity( 		25, aClassAtChild2);
										child2ActionKeep.setQuantity( 		26, xClassAtChild2);
										child2ActionKeep.setQuantity( 		27, presentMonthsOpenAtChild2);
										child2ActionKeep.setQuantity( 		28, previousMonthsOpenAtChild2);
										child2ActionKeep.setQuantity( 		29, parityNumberAtChild2);
										child2ActionKeep.setQuantity( 		30, lactationStageAtChild2);
										child2ActionKeep.setStageLength((float) 1);	
										child2ActionKeep.setQuantity( 		31, (float) 1);

										// action leads to next cow's state
										int stateCountAtNextStage = child2BreedingValueBeforeCalvingCount*child2TemporaryValueBeforeCalvingCount
																+ child2InvoluntarilyReplacedCount + child2BreedingValueAfterCalvingCount
																+ child2CulledStatusCount;
										// The next month is month 11: A,X states without the
										// pregnancy split, followed by after-calving slots,
										// Diseased and Replaced.
										float[] probabilitiesKeep = new float[stateCountAtNextStage];
										for (int j = 0; j<child2BreedingValueBeforeCalvingCount*child2TemporaryValueBeforeCalvingCount; j++) {
											int nextAAtChild2 = getAClass(2, n2+1, j, child2TemporaryValueBeforeCalvingCount);
											int nextXAtChild2 = getXClass(2, n2+1, j, child2TemporaryValueBeforeCalvingCount);
											probabilitiesKeep[j] = (1-pinv)*(float) bem.getTransitionProbability(parityNumberAtChild2,
												lactationStageAtChild2, aClassAtChild2, xClassAtChild2, nextAAtChild2, nextXAtChild2);
										}
										// The Diseased slot takes pinv, and the after-calving and
										// Replaced slots stay 0.
										probabilitiesKeep[stateCountAtNextStage - child2CulledStatusCount-1] = pinv;
										for (int j =1; j<= child2BreedingValueAfterCalvingCount; j++) {
											probabilitiesKeep[stateCountAtNextStage -1-1 -j] = 0;
										}
										probabilitiesKeep[stateCountAtNextStage-1] = 0;

										// check that the probabilities add up to 1
										float sum=0;
										for (int k=0; k<stateCountAtNextStage; k++) sum += probabilitiesKeep[k];
										if (sum > 1.000001 || sum < 0.999999) {
											System.out.println(parityNumberAtChild2+ " "+ presentMonthsOpenAtChild2 + " " + previousMonthsOpenAtChild2+ " " + lactationStageAtChild2
												+ " " + aClassAtChild2 + " " + xClassAtChild2 + " "+ sum);
										}
										ArrayProbabilityProvider APPAtChild2Keep = new ArrayProbabilityProvider(probabilitiesKeep);
										child2ActionKeep.setTransition(new SparseProbabilityProvider(APPAtChild2Keep, probabilitiesKeep.length));

										// replace cow -> from every present state with possibility to replace
										Action child2ActionReplace = new Action(new DummyProbabilityProvider());	
										child2ActionReplace.setLabel(replace);	
										child2Actions[1] = child2ActionReplace;
										if (n2 < monthCountOpen) child2ActionReplace.setAllowsTermination(true); 
										float slaughterRevenueReplace = bem.getCarcassValue(parityNumberAtChild2, presentMonthsOpenAtChild2,
																lactationStageAtChild2, aClassAtChild2);
										float netRevenuesReplace = slaughterRevenueReplace;		
										child2ActionReplace.setQuantity(0, netRevenuesReplace);	
										child2ActionReplace.setQuantity(1, 0);
										child2ActionReplace.setQuantity(5, slaughterRevenueReplace);	
										// In the final lactation, this replacement counts as an
										// infertile culling (quantity 24); no voluntary culling is
										// recorded.
										if (n1==lactationCount)	child2ActionReplace.setQuantity(24, 1);
										child2ActionReplace.setQuantity( 	25, aClassAtChild2);
										child2ActionReplace.setQuantity( 	26, xClassAtChild2);
										child2ActionReplace.setQuantity 	(27, presentMonthsOpenAtChild2);
										child2ActionReplace.setQuantity  	(28, previousMonthsOpenAtChild2);
										child2ActionReplace.setQuantity( 	29, parityNumberAtChild2);
										child2ActionReplace.setQuantity( 	30, lactationStageAtChild2); 
										child2ActionReplace.setStageLength((float) 0);
										child2ActionReplace.setQuantity( 		31, (float) 0);	

										// action leads to next cow's state
										if (n1>=lactationCount) {
											// Same founder exit as for open cows in months 3 to 9,
											// with the month-11 size as the leading block.
											int founderStateCountInCulling = stateCountAtNextStage+founderStateCount;
											// automatically goes to end state if at the end of last lactation period
											if (n2==monthCountOpen) founderStateCountInCulling = founderStateCountInCulling-stateCountAtNextStage;
											float[] newTransitionProbabilitiesToFounderReplace = new float[founderStateCountInCulling];

											// get EBV variance for the trait from milk yield (a proxy)
											float VarianceEBV = myap.getVarianceEBV();

											// prior distribution of EBV
											for (int t=1; t<=founderStateCount; t++) {	// replace -> prior A*
												float lowerLimit = bem.getPermanentLowerLimit (0, t);
												float upperLimit = bem.getPermanentUpperLimit (0, t);
												double probabilityReplace = Probability.normal(0, VarianceEBV, upperLimit) -
													Probability.normal(0, VarianceEBV, lowerLimit);
												newTransitionProbabilitiesToFounderReplace[founderStateCountInCulling-t] = (float) probabilityReplace;
											}
											ArrayProbabilityProvider APPAtChild2Replace = new ArrayProbabilityProvider(newTransitionProbabilitiesToFounderReplace);
											child2ActionReplace.setTransition(new SparseProbabilityProvider(APPAtChild2Replace,
												newTransitionProbabilitiesToFounderReplace.length));
										} else {		// not last lactation
											// Earlier lactations move deterministically to the
											// third-from-last slot of the next lactation, the one
											// labelled Infertile.
											int targetAtChild1 = stateCountAtNextStage + child1Stages[n1+1].getChildCount()-3;
											if (n2==monthCountOpen) targetAtChild1 = targetAtChild1 - stateCountAtNextStage;
											DeterministicProbabilityProvider DPPAtChild2Replace = new DeterministicProbabilityProvider(targetAtChild1);
											child2ActionReplace.setTransition(DPPAtChild2Replace);
										}
									}
									State child2State = new State(child2Actions);
									child2States[i2] = child2State;
									
									if (n2==1) {
										child2State.setLabel(child2Stage1[ (i2) ]);
									} else if (n2==2) {
										child2State.setLabel(child2Stage2[ (i2) ]);
									} else if (n2==3) {
										child2State.setLabel(child2Stage3[ (i2) ]);
									} else if (4<= n2 && n2<=10) {
										child2State.setLabel(child2Stage4To10[ (i2) ]);
									} else if (n2==11) {
										child2State.setLabel(child2Stage11[ (i2) ]);
									} else {
										child2State.setLabel(child2Stage12To18[ (i2) ]);
									}

								} else {
								// diseased, after calving and replaced states during the insemination period
									child2Actions = new Action[1];
									// The remaining month-3-to-10 states are Diseased,
									// after-calving and Replaced slots. Each has one dummy action
									// that takes no time.
									Action child2ActionDummy = new Action(new DummyProbabilityProvider());	
									child2ActionDummy.setLabel(dummy);
									if (n2 < monthCountOpen) child2ActionDummy.setAllowsTermination(true); 
									child2Actions[0] = child2ActionDummy;

									// In month 3 the only such state is Diseased; in months 4 to
									// 10 it is the slot at count-2. Both record one involuntary
									// culling.
									if (n2==3) {
										child2ActionDummy.setQuantity(23, (float) 1);
									} else if (i2==child2BreedingValueBeforeCalvingCount*child2TemporaryValueBeforeCalvingCount
											*child2PregnancyStatusCount+child2InvoluntarilyReplacedCount
											+child2BreedingValueAfterCalvingCount+child2CulledStatusCount-2) {
										child2ActionDummy.setQuantity(23, (float) 1);
									}
									child2ActionDummy.setStageLength( (float) 0);
									child2ActionDummy.setQuantity( 		31, (float) 0);

									// action leads to next cow's state
									if (n1 >= lactationCount) {
										// In the final lactation every such state leads to a new
										// founder state drawn from the EBV prior. The three cases
										// differ only in the size of the leading block, which
										// follows the layout of the next month.
										if (n2==3) {
											int stateCountNext = child2BreedingValueBeforeCalvingCount*child2TemporaryValueBeforeCalvingCount
													*child2PregnancyStatusCount+child2InvoluntarilyReplacedCount
													+child2BreedingValueAfterCalvingCount+child2CulledStatusCount;
											int founderStateCountInCulling = stateCountNext+founderStateCount;
											if (n2 == monthCountOpen) founderStateCountInCulling -= stateCountNext;
											float[] newTransitionProbabilitiesToFounderDummy = new float[founderStateCountInCulling];

											// get EBV variance for the trait from milk yield (a proxy)
											float VarianceEBV = myap.getVarianceEBV();
											// prior distribution of EBV
											for (int t=1; t<=founderStateCount; t++) {	// replace -> prior A*
												float lowerLimit = bem.getPermanentLowerLimit (0, t);
												float upperLimit = bem.getPermanentUpperLimit (0, t);
												double probabilityDummy = Probability.normal(0, VarianceEBV, upperLimit) -
													Probability.normal(0, VarianceEBV, lowerLimit);
												newTransitionProbabilitiesToFounderDummy[founderStateCountInCulling-t] = (float) probabilityDummy;
											}
											ArrayProbabilityProvider APPAtChild2Dummy = new ArrayProbabilityProvider(newTransitionProbabilitiesToFounderDummy);
											child2ActionDummy.setTransition(new SparseProbabilityProvider(APPAtChild2Dummy,
												newTransitionProbabilitiesToFounderDummy.length));
										} else if (n2>=4 && n2<=9) {
											// Months 4 to 9 are followed by another month with the
											// 4-to-10 layout.
											int stateCountNext = child2BreedingValueBeforeCalvingCount*child2TemporaryValueBeforeCalvingCount
													*child2PregnancyStatusCount+child2InvoluntarilyReplacedCount
													+child2BreedingValueAfterCalvingCount+child2CulledStatusCount;
											int founderStateCountInCulling = stateCountNext+founderStateCount;
											if (n2 == monthCountOpen) founderStateCountInCulling -= stateCountNext;
											float[] newTransitionProbabilitiesToFounderDummy = new float[founderStateCountInCulling];

											// get EBV variance for the trait from milk yield (a proxy)
											float VarianceEBV = myap.getVarianceEBV();
											// prior distribution of EBV
											for (int t=1; t<=founderStateCount; t++) {	// replace -> prior A*
												float lowerLimit = bem.getPermanentLowerLimit (0, t);
												float upperLimit = bem.getPermanentUpperLimit (0, t);
												double probabilityDummy = Probability.normal(0, VarianceEBV, upperLimit) -
													Probability.normal(0, VarianceEBV, lowerLimit);
												newTransitionProbabilitiesToFounderDummy[founderStateCountInCulling-t] = (float) probabilityDummy;
											}
											ArrayProbabilityProvider APPAtChild2Dummy = new ArrayProbabilityProvider(newTransitionProbabilitiesToFounderDummy);
											child2ActionDummy.setTransition(new SparseProbabilityProvider(APPAtChild2Dummy,
												newTransitionProbabilitiesToFounderDummy.length));
										} else {
											// Month 10 is followed by month 11, which has no
											// pregnancy split.
											int stateCountNext = child2BreedingValueBeforeCalvingCount*child2TemporaryValueBeforeCalvingCount
													+child2InvoluntarilyReplacedCount
													+child2BreedingValueAfterCalvingCount+child2CulledStatusCount;
											int founderStateCountInCulling = stateCountNext+founderStateCount;
											if (n2 == monthCountOpen) founderStateCountInCulling -= stateCountNext;
											float[] newTransitionProbabilitiesToFounderDummy = new float[founderStateCountInCulling];

											// get EBV variance for the trait from milk yield (a proxy)
											float VarianceEBV = myap.getVarianceEBV();
											// prior distribution of EBV
											for (int t=1; t<=founderStateCount; t++) {	// replace -> prior A*
												float lowerLimit = bem.getPermanentLowerLimit (0, t);
												float upperLimit = bem.getPermanentUpperLimit (0, t);
												double probabilityDummy = Probability.normal(0, VarianceEBV, upperLimit) -
													Probability.normal(0, VarianceEBV, lowerLimit);
												newTransitionProbabilitiesToFounderDummy[founderStateCountInCulling-t] = (float) probabilityDummy;
											}
											ArrayProbabilityProvider APPAtChild2Dummy = new ArrayProbabilityProvider(newTransitionProbabilitiesToFounderDummy);
											child2ActionDummy.setTransition(new SparseProbabilityProvider(APPAtChild2Dummy,
												newTransitionProbabilitiesToFounderDummy.length));
										}
									} else if (n2==3) {
										// Earlier lactation, month 3: the Diseased state goes to
										// the Replaced slot of the next lactation.
										int stateCount = child2BreedingValueBeforeCalvingCount*child2TemporaryValueBeforeCalvingCount
												*child2PregnancyStatusCount+child2InvoluntarilyReplacedCount
												+child2BreedingValueAfterCalvingCount+child2CulledStatusCount;
										int targetAtChild1 = stateCount + child1Stages[n1+1].getChildCount()-1;
										DeterministicProbabilityProvider DPPAtChild2Dummy = new DeterministicProbabilityProvider(targetAtChild1);
										child2ActionDummy.setTransition(DPPAtChild2Dummy);
									} else if (n2>=4 && n2<=9) {
										// Months 4 to 9: after-calving states start the next
										// lactation, and the other states go to its Replaced slot.
										int stateCount = child2BreedingValueBeforeCalvingCount*child2TemporaryValueBeforeCalvingCount
												*child2PregnancyStatusCount+child2InvoluntarilyReplacedCount
												+child2BreedingValueAfterCalvingCount+child2CulledStatusCount;
										// after calving states go to the next lactation with the previous open period
										if (i2<=stateCount-3 && i2>=stateCount-2-child2BreedingValueAfterCalvingCount) {
											// After-calving class r sits at slot A·X·P−1+r.
											for (int r=1; r<=child2BreedingValueAfterCalvingCount; r++) {
												if (i2==child2BreedingValueBeforeCalvingCount*child2TemporaryValueBeforeCalvingCount
														*child2PregnancyStatusCount-1+r) {
													int previousOpenMonths = n2-2;
													// Previous open months for the next lactation are
													// n2−2. The target skips the next month's states and
													// lands on block prevOpen−2, class r. With 23
													// next-month states, n2=6 and 5 A classes, r=3 gives
													// 23−1+10+3 = 35, which is next-lactation index 12,
													// "A = 3, Pmo 4".
													int targetAtChild1 = stateCount-1+(previousOpenMonths-2)*child1BreedingValueCount+r;
													if (n2==monthCountOpen) targetAtChild1 = targetAtChild1 - stateCount;
													DeterministicProbabilityProvider DPPAtChild2Dummy = new DeterministicProbabilityProvider(targetAtChild1);
													child2ActionDummy.setTransition(DPPAtChild2Dummy);
												}
											}
										} else {
											// Diseased and Replaced slots go to the Replaced slot
											// of the next lactation.
											int targetAtChild1 = stateCount + child1Stages[n1+1].getChildCount()-1;
											if (n2==monthCountOpen) targetAtChild1 = targetAtChild1 - stateCount;
											DeterministicProbabilityProvider DPPAtChild2Dummy = new DeterministicProbabilityProvider(targetAtChild1);
											child2ActionDummy.setTransition(DPPAtChild2Dummy);
										}
									} else {
										// Month 10 still has the 4-to-10 layout, but the next
										// month (11) has no pregnancy split, so the offsets use
										// two different counts.
										int stateCountPresent = child2BreedingValueBeforeCalvingCount*child2TemporaryValueBeforeCalvingCount
												*child2PregnancyStatusCount+child2InvoluntarilyReplacedCount
												+child2BreedingValueAfterCalvingCount+child2CulledStatusCount;
										int stateCountNext = child2BreedingValueBeforeCalvingCount*child2TemporaryValueBeforeCalvingCount
												+child2InvoluntarilyReplacedCount
												+child2BreedingValueAfterCalvingCount+child2CulledStatusCount;
										// after calving states go to the next lactation with the previous open period
										if (i2<=stateCountPresent-3 && i2>=stateCountPresent-2-child2BreedingValueAfterCalvingCount) {
											for (int r=1; r<=child2BreedingValueAfterCalvingCount; r++) {
												if (i2==child2BreedingValueBeforeCalvingCount*child2TemporaryValueBeforeCalvingCount
														*child2PregnancyStatusCount-1+r) {
													int previousOpenMonths = n2-2;
													// Same block rule, with the month-11 size as the
													// offset: n2 = 10 gives 8 previous open months,
													// which is block 6.
													int targetAtChild1 = stateCountNext-1+(previousOpenMonths-2)*child1BreedingValueCount+r;
													if (n2==monthCountOpen) targetAtChild1 = targetAtChild1 - stateCountNext;
													DeterministicProbabilityProvider DPPAtChild2Dummy = new DeterministicProbabilityProvider(targetAtChild1);
													child2ActionDummy.setTransition(DPPAtChild2Dummy);
												}
											}
										} else {
											int targetAtChild1 = stateCountNext + child1Stages[n1+1].getChildCount()-1;
											if (n2==monthCountOpen) targetAtChild1 = targetAtChild1 - stateCountNext;
											DeterministicProbabilityProvider DPPAtChild2Dummy = new DeterministicProbabilityProvider(targetAtChild1);
											child2ActionDummy.setTransition(DPPAtChild2Dummy);
										}
									}

									State child2State = new State(child2Actions);
									child2States[i2] = child2State;
									
									if (n2==1) {
										child2State.setLabel(child2Stage1[ (i2) ]);
									} else if (n2==2) {
										child2State.setLabel(child2Stage2[ (i2) ]);
									} else if (n2==3) {
										child2State.setLabel(child2Stage3[ (i2) ]);
									} else if (4<= n2 && n2<=10) {
										child2State.setLabel(child2Stage4To10[ (i2) ]);
									} else if (n2==11) {
										child2State.setLabel(child2Stage11[ (i2) ]);
									} else {
										child2State.setLabel(child2Stage12To18[ (i2) ]);
									}
								}

								// first month after calving
								} else if (n2==1) {

										// Month 1 after calving has a single forced action and no
										// decision. Calf revenue is earned in this month.
										float averageMilkYield = bem.getAverageMonthlyMilkYieldOpen(parityNumberAtChild2, presentMonthsOpenAtChild2,
												previousMonthsOpenAtChild2, lactationStageAtChild2);
										float residualMilkYield = bem.getMonthlyResidualMilkYieldOpen(parityNumberAtChild2, 
												lactationStageAtChild2, aClassAtChild2, xClassAtChild2);
										float totalMilkYield = bem.getMonthlyTotalMilkYieldOpen(parityNumberAtChild2, presentMonthsOpenAtChild2, 
												previousMonthsOpenAtChild2, lactationStageAtChild2, aClassAtChild2, xClassAtChild2);
										float monthlyFatPercentage =  bem.getMonthlyFatPercentage(parityNumberAtChild2, lactationStageAtChild2);
										float monthlyFatYield = totalMilkYield*monthlyFatPercentage/100; 
										float monthlyProteinPercentage = bem.getMonthlyProteinPercentage(parityNumberAtChild2, lactationStageAtChild2);
										float monthlyProteinYield = totalMilkYield*monthlyProteinPercentage/100;
										float milkRevenue =  bem.getMonthlyMilkRevenueOpen(parityNumberAtChild2, presentMonthsOpenAtChild2,
												previousMonthsOpenAtChild2, lactationStageAtChild2, aClassAtChild2, xClassAtChild2);
										float totalEnergyRequirement =  bem.getMonthlyTotalEnergyRequirement(2,parityNumberAtChild2,
												presentMonthsOpenAtChild2, previousMonthsOpenAtChild2,
												lactationStageAtChild2, aClassAtChild2, xClassAtChild2);
										float totalFeedIntakeCapacity = bem.getMonthlyFeedIntakeCapacity( parityNumberAtChild2,
												presentMonthsOpenAtChild2, lactationStageAtChild2, aClassAtChild2 ); 
										float[] monthlyRation= bem.getMonthlyRationFloatOpen( parityNumberAtChild2, presentMonthsOpenAtChild2,
												previousMonthsOpenAtChild2, lactationStageAtChild2, aClassAtChild2, xClassAtChild2);
										float roughage = monthlyRation[0];
										float concentrate = monthlyRation[1];
																
										float feedCost = bem.getMonthlyFeedCostOpen( parityNumberAtChild2,
												presentMonthsOpenAtChild2, previousMonthsOpenAtChild2,
												lactationStageAtChild2, aClassAtChild2, xClassAtChild2);
										float sundryCost = bem.getMonthlySundryCost(parityNumberAtChild2, presentMonthsOpenAtChild2,
												lactationStageAtChild2, aClassAtChild2);
										float pinv = bem.getMarginalProbabilityInvoluntaryCulling(parityNumberAtChild2, 
												presentMonthsOpenAtChild2, lactationStageAtChild2);
										float involuntaryCost = bem.getTotalCostsInvoluntaryCulling(2, parityNumberAtChild2, presentMonthsOpenAtChild2,
												previousMonthsOpenAtChild2, lactationStageAtChild2, aClassAtChild2, xClassAtChild2);
										
										float slaughterRevenueDummy = bem.getCarcassValue(parityNumberAtChild2, presentMonthsOpenAtChild2,
												lactationStageAtChild2, aClassAtChild2);	
										
										// In the first lactation, the price of the replacement
										// heifer is also subtracted from both outcomes below.
										float replacementCost = bem.getReplacementCost();
										float calfRevenue = bem.getCalfRevenue();
											
										// Calf revenue enters both outcomes. For example, margin
										// 200, calf 100, pinv 0.02, carcass 600 and cost 100 give
										// 0.98·300 + 0.02·800 = 310.
										float netRevenuesDummy = (1-pinv)*( milkRevenue + calfRevenue - feedCost
													- sundryCost) + pinv*( milkRevenue + calfRevenue - feedCost - sundryCost + 
													slaughterRevenueDummy - involuntaryCost);

										// replacement heifer cost in the first lactation
										if (n1==1)	netRevenuesDummy =  (1-pinv)*( milkRevenue + calfRevenue - feedCost
															- sundryCost - replacementCost) + pinv*( milkRevenue + calfRevenue - feedCost 
															- sundryCost - replacementCost + slaughterRevenueDummy - involuntaryCost); 							
										child2Actions = new Action[1];
										Action child2ActionDummy = new Action(new DummyProbabilityProvider());	
										child2ActionDummy.setLabel(dummy);
										child2Actions[0] = child2ActionDummy;

										child2ActionDummy.setQuantity(0, netRevenuesDummy);	
										child2ActionDummy.setQuantity(1, totalMilkYield);	
										child2ActionDummy.setQuantity(		2, milkRevenue);
										child2ActionDummy.setQuantity( 		3, feedCost);
										child2ActionDummy.setQuantity(		4, sundryCost);
										child2ActionDummy.setQuantity(		5, slaughterRevenueDummy);
										child2ActionDummy.setQuantity( 		6, involuntaryCost);
										child2ActionDummy.setQuantity(		8, averageMilkYield);
										child2ActionDummy.setQuantity(		9, residualMilkYield); 
										child2ActionDummy.setQuantity( 		10, monthlyFatPercentage);
										child2ActionDummy.setQuantity( 		11, monthlyFatYield);
										child2ActionDummy.setQuantity( 		12, monthlyProteinPercentage);
										child2ActionDummy.setQuantity( 		13, monthlyProteinYield);
										child2ActionDummy.setQuantity( 		14, totalEnergyRequirement);
										child2ActionDummy.setQuantity( 		15, totalFeedIntakeCapacity);
										child2ActionDummy.setQuantity( 		16, roughage);
										child2ActionDummy.setQuantity( 		17, concentrate);
										child2ActionDummy.setQuantity( 		25, aClassAtChild2);
										child2ActionDummy.setQuantity( 		26, xClassAtChild2);
										child2ActionDummy.setQuantity( 		27, presentMonthsOpenAtChild2);
										child2ActionDummy.setQuantity( 		28, previousMonthsOpenAtChild2);
										child2ActionDummy.setQuantity( 		29, parityNumberAtChild2);
										child2ActionDummy.setQuantity( 		30, lactationStageAtChild2); 
										// The first lactation records one replacement heifer (18)
										// and its cost (19). installMenu uses quantity 18 as the
										// output in several simulations to get per-cow figures.
										if (n1==1)	child2ActionDummy.setQuantity(		18, 1);
										if (n1==1)	child2ActionDummy.setQuantity(		19, replacementCost);
										child2ActionDummy.setQuantity(		20, 1);
										child2ActionDummy.setQuantity(		21, calfRevenue);
										// From the second lactation on, the interval just
										// completed is recorded as (previous open months + 9)
										// times 30.5 days. For example, 4 months give 396.5 days,
										// below the 14-month flag.
										if (n1>=2)	child2ActionDummy.setQuantity(		32, (float) (previousMonthsOpenAtChild2+9)*(float) 30.5);	// calv. int.
										if (n1>=2 && previousMonthsOpenAtChild2+9>=14)
												child2ActionDummy.setQuantity(		33, 1);	// if calv int >= 14 months
										// One completed lactation, the denominator for the
										// calving-interval figures in installMenu.
										if (n1>=2)	child2ActionDummy.setQuantity(		34, 1);
										
										child2ActionDummy.setStageLength((float) 1);	
										child2ActionDummy.setQuantity( 		31, (float) 1);
						
										// action leads to next cow's state
										int stateCountAtNextStage = child2BreedingValueBeforeCalvingCount*child2TemporaryValueBeforeCalvingCount
																	+ child2InvoluntarilyReplacedCount;
										// The next month is month 2: A,X states and the Diseased
										// slot.
										float[] probabilitiesDummy = new float[stateCountAtNextStage];
										for (int j = 0; j<child2BreedingValueBeforeCalvingCount*child2TemporaryValueBeforeCalvingCount; j++) {
											int nextAAtChild2 = getAClass(2, n2+1, j, child2TemporaryValueBeforeCalvingCount);
											int nextXAtChild2 = getXClass(2, n2+1, j, child2TemporaryValueBeforeCalvingCount);			
											probabilitiesDummy[j] = (1-pinv)*(float) bem.getTransitionProbability(parityNumberAtChild2,
													lactationStageAtChild2, aClassAtChild2, xClassAtChild2, nextAAtChild2, nextXAtChild2);											
										}		
																																	
											// The Diseased slot takes pinv.
											probabilitiesDummy[stateCountAtNextStage-1] = pinv;		
		
										// check that the probabilities add up to 1
										float sum=0;
										for (int k=0; k<stateCountAtNextStage; k++) sum += probabilitiesDummy[k];
										if (sum > 1.000001 || sum < 0.999999) {
											System.out.println(parityNumberAtChild2+ " "+ presentMonthsOpenAtChild2 + " " + previousMonthsOpenAtChild2+ " " + lactationStageAtChild2
												+ " " + aClassAtChild2 + " " + xClassAtChild2 + " "+ sum);
										}
										ArrayProbabilityProvider APPAtChild2Keep = new ArrayProbabilityProvider(probabilitiesDummy);
										child2ActionDummy.setTransition(new SparseProbabilityProvider(APPAtChild2Keep, probabilitiesDummy.length));									

								State child2State = new State(child2Actions);
								child2States[i2] = child2State;
								
								if (n2==1) {
									child2State.setLabel(child2Stage1[ (i2) ]);
								} else if (n2==2) {
									child2State.setLabel(child2Stage2[ (i2) ]);
								} else if (n2==3) {
									child2State.setLabel(child2Stage3[ (i2) ]);
								} else if (4<= n2 && n2<=10) {
									child2State.setLabel(child2Stage4To10[ (i2) ]);
								} else if (n2==11) {
									child2State.setLabel(child2Stage11[ (i2) ]);
								} else {
									child2State.setLabel(child2Stage12To18[ (i2) ]);
								}													
								
								// n2 = 2
								} else if (n2==2) {
									// The last slot of month 2 is Diseased: one dummy action, one
									// involuntary culling and no time.
									if (i2==child2BreedingValueBeforeCalvingCount*child2TemporaryValueBeforeCalvingCount
										+child2InvoluntarilyReplacedCount-1) {
										// diseased state
										child2Actions = new Action[1];
										Action child2ActionDummy = new Action(new DummyProbabilityProvider());
										child2ActionDummy.setLabel(dummy);
										if (n2 < monthCountOpen) child2ActionDummy.setAllowsTermination(true); 
										child2Actions[0] = child2ActionDummy;
										child2ActionDummy.setQuantity(0, (float) 0);	
										child2ActionDummy.setQuantity(1, (float) 0);
										child2ActionDummy.setQuantity(23, (float) 1);	
										child2ActionDummy.setStageLength( (float) 0);
										child2ActionDummy.setQuantity( 		31, (float) 0);
										// In the final lactation it goes to a new founder state.
										// The leading block has month 3's size, with no last-month
										// adjustment.
										if (n1 >= lactationCount) {
											int stateCountNext = child2BreedingValueBeforeCalvingCount*child2TemporaryValueBeforeCalvingCount
																	*child2PregnancyStatusCount+child2InvoluntarilyReplacedCount;
											
											int founderStateCountInCulling = stateCountNext+founderStateCount;
											float[] newTransitionProbabilitiesToFounderDummy = new float[founderStateCountInCulling];
											
											// get EBV variance for the trait from milk yield (a proxy)
											float VarianceEBV = myap.getVarianceEBV();
												
											// prior distribution of EBV
											for (int t=1; t<=founderStateCount; t++) {	// replace -> prior A*
												float lowerLimit = bem.getPermanentLowerLimit (0, t);
												float upperLimit = bem.getPermanentUpperLimit (0, t);
													
												double probabilityDummy = Probability.normal(0, VarianceEBV, upperLimit) -
													Probability.normal(0, VarianceEBV, lowerLimit);
												newTransitionProbabilitiesToFounderDummy[founderStateCountInCulling-t] = (float) probabilityDummy;
											}
											ArrayProbabilityProvider APPAtChild2Dummy = new ArrayProbabilityProvider(newTransitionProbabilitiesToFounderDummy);
											child2ActionDummy.setTransition(new SparseProbabilityProvider(APPAtChild2Dummy,
												newTransitionProbabilitiesToFounderDummy.length));									
										} else {
											int stateCountNext = child2BreedingValueBeforeCalvingCount*child2TemporaryValueBeforeCalvingCount
																	*child2PregnancyStatusCount+child2InvoluntarilyReplacedCount;
											// In an earlier lactation it goes to the Replaced slot
											// of the next lactation.
											int targetAtChild1 = stateCountNext + child1Stages[n1+1].getChildCount()-1;
											DeterministicProbabilityProvider DPPAtChild2Dummy = new DeterministicProbabilityProvider(targetAtChild1);
											child2ActionDummy.setTransition(DPPAtChild2Dummy);
										}
										
									} else {
										// A regular month-2 state offers insemination or keep;
										// there is no Replace action in this month.
										float averageMilkYield = bem.getAverageMonthlyMilkYieldOpen(parityNumberAtChild2, presentMonthsOpenAtChild2,
												previousMonthsOpenAtChild2, lactationStageAtChild2);
										float residualMilkYield = bem.getMonthlyResidualMilkYieldOpen(parityNumberAtChild2, 
												lactationStageAtChild2, aClassAtChild2, xClassAtChild2);
										float totalMilkYield = bem.getMonthlyTotalMilkYieldOpen(parityNumberAtChild2, presentMonthsOpenAtChild2, 
												previousMonthsOpenAtChild2, lactationStageAtChild2, aClassAtChild2, xClassAtChild2);
										float monthlyFatPercentage =  bem.getMonthlyFatPercentage(parityNumberAtChild2, lactationStageAtChild2);
										float monthlyFatYield = totalMilkYield*monthlyFatPercentage/100; 
										float monthlyProteinPercentage = bem.getMonthlyProteinPercentage(parityNumberAtChild2, lactationStageAtChild2);
										float monthlyProteinYield = totalMilkYield*monthlyProteinPercentage/100;
										float milkRevenue =  bem.getMonthlyMilkRevenueOpen(parityNumberAtChild2, presentMonthsOpenAtChild2,
												previousMonthsOpenAtChild2, lactationStageAtChild2, aClassAtChild2, xClassAtChild2);
										float totalEnergyRequirement =  bem.getMonthlyTotalEnergyRequirement(2,parityNumberAtChild2,
												presentMonthsOpenAtChild2, previousMonthsOpenAtChild2,
												lactationStageAtChild2, aClassAtChild2, xClassAtChild2);
										float totalFeedIntakeCapacity = bem.getMonthlyFeedIntakeCapacity( parityNumberAtChild2,
												presentMonthsOpenAtChild2, lactationStageAtChild2, aClassAtChild2 ); 
										float[] monthlyRation= bem.getMonthlyRationFloatOpen( parityNumberAtChild2, presentMonthsOpenAtChild2,
												previousMonthsOpenAtChild2, lactationStageAtChild2, aClassAtChild2, xClassAtChild2);
										float roughage = monthlyRation[0];
										float concentrate = monthlyRation[1];
										float feedCost = bem.getMonthlyFeedCostOpen( parityNumberAtChild2,
												presentMonthsOpenAtChild2, previousMonthsOpenAtChild2,
												lactationStageAtChild2, aClassAtChild2, xClassAtChild2);
										float sundryCost = bem.getMonthlySundryCost(parityNumberAtChild2, presentMonthsOpenAtChild2,
												lactationStageAtChild2, aClassAtChild2);
										float pinv = bem.getMarginalProbabilityInvoluntaryCulling(parityNumberAtChild2, 
												presentMonthsOpenAtChild2, lactationStageAtChild2);
										float involuntaryCost = bem.getTotalCostsInvoluntaryCulling(2, parityNumberAtChild2, presentMonthsOpenAtChild2,
												previousMonthsOpenAtChild2, lactationStageAtChild2, aClassAtChild2, xClassAtChild2);
										
										// insemination costs
										float slaughterRevenueInseminate = bem.getCarcassValue(parityNumberAtChild2, presentMonthsOpenAtChild2,
												lactationStageAtChild2, aClassAtChild2);	
										float inseminationCost = bem.getMonthlyInseminationCost();
									
										// Same formula as in months 3 to 9, so the insemination
										// cost is paid whatever the outcome.
										float netRevenuesInseminate = (1-pinv)*( milkRevenue - feedCost
																- sundryCost - inseminationCost) + pinv*( milkRevenue - feedCost - 
																sundryCost - inseminationCost + slaughterRevenueInseminate - involuntaryCost);
										// Inseminate at index 0 and Keep at index 1.
										child2Actions = new Action[2];
										Action child2ActionInseminate = new Action(new DummyProbabilityProvider());
										child2ActionInseminate.setLabel(inseminate);
										child2Actions[0] = child2ActionInseminate;
										child2ActionInseminate.setQuantity(0, netRevenuesInseminate);	
										child2ActionInseminate.setQuantity(1, totalMilkYield);	
										child2ActionInseminate.setQuantity(		2, milkRevenue);
										child2ActionInseminate.setQuantity( 		3, feedCost);
										child2ActionInseminate.setQuantity(		4, sundryCost);
										child2ActionInseminate.setQuantity(		5, slaughterRevenueInseminate);
										child2ActionInseminate.setQuantity( 		6, involuntaryCost);
										child2ActionInseminate.setQuantity(		7, inseminationCost);
										child2ActionInseminate.setQuantity(		8, averageMilkYield);
										child2ActionInseminate.setQuantity(		9, residualMilkYield); 
										child2ActionInseminate.setQuantity( 		10, monthlyFatPercentage);
										child2ActionInseminate.setQuantity( 		11, monthlyFatYield);
										child2ActionInseminate.setQuantity( 		12, monthlyProteinPercentage);
										child2ActionInseminate.setQuantity( 		13, monthlyProteinYield);
										child2ActionInseminate.setQuantity( 		14, totalEnergyRequirement);
										child2ActionInseminate.setQuantity( 		15, totalFeedIntakeCapacity);
										child2ActionInseminate.setQuantity( 		16, roughage);
										child2ActionInseminate.setQuantity( 		17, concentrate);
										child2ActionInseminate.setQuantity( 		25, aClassAtChild2);
										child2ActionInseminate.setQuantity( 		26, xClassAtChild2);
										child2ActionInseminate.setQuantity( 		27, presentMonthsOpenAtChild2);
										child2ActionInseminate.setQuantity( 		28, previousMonthsOpenAtChild2);
										child2ActionInseminate.setQuantity( 		29, parityNumberAtChild2);
										child2ActionInseminate.setQuantity( 		30, lactationStageAtChild2); 
										child2ActionInseminate.setStageLength((float) 1);
										child2ActionInseminate.setQuantity( 		31, (float) 1);
										
										// action leads to next cow's state
										int stateCountAtNextStage = child2BreedingValueBeforeCalvingCount*child2TemporaryValueBeforeCalvingCount
																*child2PregnancyStatusCount+ child2InvoluntarilyReplacedCount;
										// The next month is month 3: pregnant/open pairs and the
										// Diseased slot.
										float[] probabilitiesInseminate = new float[stateCountAtNextStage];
										for (int j = 0; j<child2BreedingValueBeforeCalvingCount*child2TemporaryValueBeforeCalvingCount
																*child2PregnancyStatusCount; j++) {
											int nextAAtChild2 = getAClass(2, n2+1, j, child2TemporaryValueBeforeCalvingCount);
											int nextXAtChild2 = getXClass(2, n2+1, j, child2TemporaryValueBeforeCalvingCount);		
											// probability of conception
											float ppreg = bem.getMarginalMonthlyProbabilityConception(parityNumberAtChild2,
												lactationStageAtChild2);
											// test if pregnant or not
											if ( j%2==0) {
												// Even slots are pregnant, with the conception
												// share, and odd slots are open, with the remainder.
												probabilitiesInseminate[j] = (1-pinv)*ppreg*(float) bem.getTransitionProbability(parityNumberAtChild2,
													lactationStageAtChild2, aClassAtChild2, xClassAtChild2, nextAAtChild2, nextXAtChild2);
											} else {
												probabilitiesInseminate[j] = (1-pinv)*(1-ppreg)*(float) bem.getTransitionProbability(parityNumberAtChild2,
													lactationStageAtChild2, aClassAtChild2, xClassAtChild2, nextAAtChild2, nextXAtChild2);
											}						
										}																											
											// The Diseased slot is last and takes pinv.
											probabilitiesInseminate[stateCountAtNextStage-1] = pinv;		
		
										// check that the probabilities add up to 1
										float sumInseminate=0;
											for (int k=0; k<stateCountAtNextStage; k++) {
												sumInseminate+=probabilitiesInseminate[k];}
										if (sumInseminate>1.000001 || sumInseminate<0.999999) {
											System.out.println(parityNumberAtChild2+ " "+ presentMonthsOpenAtChild2 + " " + previousMonthsOpenAtChild2+ " " + lactationStageAtChild2
											+ " " + aClassAtChild2 + " " + xClassAtChild2 + " "+ sumInseminate);
										}
										ArrayProbabilityProvider APPAtChild2Inseminate = new ArrayProbabilityProvider(probabilitiesInseminate);
										child2ActionInseminate.setTransition(new SparseProbabilityProvider(APPAtChild2Inseminate, probabilitiesInseminate.length));	
										
										// keep cow
										Action child2ActionKeep = new Action(new DummyProbabilityProvider());
										child2ActionKeep.setLabel(keep);
										child2Actions[1] = child2ActionKeep;
										float slaughterRevenueKeep = bem.getCarcassValue(parityNumberAtChild2, presentMonthsOpenAtChild2,
												lactationStageAtChild2, aClassAtChild2);	
										float netRevenuesKeep = (1-pinv)*( milkRevenue - feedCost
														- sundryCost) + pinv*( milkRevenue - feedCost - sundryCost + 
														slaughterRevenueKeep - involuntaryCost);
										child2ActionKeep.setQuantity(0, netRevenuesKeep);	
										child2ActionKeep.setQuantity(1, totalMilkYield);
										child2ActionKeep.setQuantity(		2, milkRevenue);
										child2ActionKeep.setQuantity( 		3, feedCost);
										child2ActionKeep.setQuantity(		4, sundryCost);
										child2ActionKeep.setQuantity(		5, slaughterRevenueKeep);
										child2ActionKeep.setQuantity( 		6, involuntaryCost);
										child2ActionKeep.setQuantity(		8, averageMilkYield);
										child2ActionKeep.setQuantity(		9, residualMilkYield); 
										child2ActionKeep.setQuantity( 		10, monthlyFatPercentage);
										child2ActionKeep.setQuantity( 		11, monthlyFatYield);
										child2ActionKeep.setQuantity( 		12, monthlyProteinPercentage);
										child2ActionKeep.setQuantity( 		13, monthlyProteinYield);
										child2ActionKeep.setQuantity( 		14, totalEnergyRequirement);
										child2ActionKeep.setQuantity( 		15, totalFeedIntakeCapacity);
										child2ActionKeep.setQuantity( 		16, roughage);
										child2ActionKeep.setQuantity( 		17, concentrate);
										child2ActionKeep.setQuantity( 		25, aClassAtChild2);
										child2ActionKeep.setQuantity( 		26, xClassAtChild2);
										child2ActionKeep.setQuantity( 		27, presentMonthsOpenAtChild2);
										child2ActionKeep.setQuantity( 		28, previousMonthsOpenAtChild2);
										child2ActionKeep.setQuantity( 		29, parityNumberAtChild2);
										child2ActionKeep.setQuantity( 		30, lactationStageAtChild2);
														
										child2ActionKeep.setStageLength((float) 1);	
										child2ActionKeep.setQuantity( 		31, (float) 1);
						
										// action leads to next cow's state
										float[] probabilitiesKeep = new float[stateCountAtNextStage];
										for (int j = 0; j<child2BreedingValueBeforeCalvingCount*child2TemporaryValueBeforeCalvingCount
																*child2PregnancyStatusCount; j++) {
											int nextAAtChild2 = getAClass(2, n2+1, j, child2TemporaryValueBeforeCalvingCount);
											int nextXAtChild2 = getXClass(2, n2+1, j, child2TemporaryValueBeforeCalvingCount);						
											// test if pregnant or not
											if ( j%2==0) {
												// Under Keep the pregnant slots get 0.
												probabilitiesKeep[j] = 0;
											} else {
												probabilitiesKeep[j] = (1-pinv)*(float) bem.getTransitionProbability(parityNumberAtChild2,
													lactationStageAtChild2, aClassAtChild2, xClassAtChild2, nextAAtChild2, nextXAtChild2);
											}						
										}																											
											probabilitiesKeep[stateCountAtNextStage-1] = pinv;		
										// check that the probabilities add up to 1
										float sumKeep=0;
											for (int k=0; k<stateCountAtNextStage; k++) {
													sumKeep+=probabilitiesKeep[k];}
											if (sumKeep>1.000001 || sumKeep<0.999999) {
												System.out.println(parityNumberAtChild2+ " "+ presentMonthsOpenAtChild2 + " " + previousMonthsOpenAtChild2+ " " + lactationStageAtChild2
												+ " " + aClassAtChild2 + " " + xClassAtChild2 + " "+ sumKeep);
											}
										ArrayProbabilityProvider APPAtChild2Keep = new ArrayProbabilityProvider(probabilitiesKeep);
										child2ActionKeep.setTransition(new SparseProbabilityProvider(APPAtChild2Keep, probabilitiesKeep.length));

									}
								State child2State = new State(child2Actions);
								child2States[i2] = child2State;
								
								if (n2==1) {
									child2State.setLabel(child2Stage1[ (i2) ]);
								} else if (n2==2) {
									child2State.setLabel(child2Stage2[ (i2) ]);
								} else if (n2==3) {
									child2State.setLabel(child2Stage3[ (i2) ]);
								} else if (4<= n2 && n2<=10) {
									child2State.setLabel(child2Stage4To10[ (i2) ]);
								} else if (n2==11) {
									child2State.setLabel(child2Stage11[ (i2) ]);
								} else {
									child2State.setLabel(child2Stage12To18[ (i2) ]);
								}		
	
								// regular states after the insemination period
								} else if (i2<(child2BreedingValueBeforeCalvingCount*child2TemporaryValueBeforeCalvingCount)) {								
									// Regular states from month 11 on offer only Keep or Replace,
									// with no insemination.
									float averageMilkYield = bem.getAverageMonthlyMilkYieldOpen(parityNumberAtChild2, presentMonthsOpenAtChild2,
												previousMonthsOpenAtChild2, lactationStageAtChild2);
											float residualMilkYield = bem.getMonthlyResidualMilkYieldOpen(parityNumberAtChild2, 
												lactationStageAtChild2, aClassAtChild2, xClassAtChild2);
											float totalMilkYield = bem.getMonthlyTotalMilkYieldOpen(parityNumberAtChild2, presentMonthsOpenAtChild2, 
												previousMonthsOpenAtChild2, lactationStageAtChild2, aClassAtChild2, xClassAtChild2);
											float monthlyFatPercentage =  bem.getMonthlyFatPercentage(parityNumberAtChild2, lactationStageAtChild2);
											float monthlyFatYield = totalMilkYield*monthlyFatPercentage/100; 
											float monthlyProteinPercentage = bem.getMonthlyProteinPercentage(parityNumberAtChild2, lactationStageAtChild2);
											float monthlyProteinYield = totalMilkYield*monthlyProteinPercentage/100;
											float milkRevenue =  bem.getMonthlyMilkRevenueOpen(parityNumberAtChild2, presentMonthsOpenAtChild2,
												previousMonthsOpenAtChild2, lactationStageAtChild2, aClassAtChild2, xClassAtChild2);
											float totalEnergyRequirement =  bem.getMonthlyTotalEnergyRequirement(2,parityNumberAtChild2,
												presentMonthsOpenAtChild2, previousMonthsOpenAtChild2,
												lactationStageAtChild2, aClassAtChild2, xClassAtChild2);
											float totalFeedIntakeCapacity = bem.getMonthlyFeedIntakeCapacity( parityNumberAtChild2,
												presentMonthsOpenAtChild2, lactationStageAtChild2, aClassAtChild2 ); 
											float[] monthlyRation= bem.getMonthlyRationFloatOpen( parityNumberAtChild2, presentMonthsOpenAtChild2,
												previousMonthsOpenAtChild2, lactationStageAtChild2, aClassAtChild2, xClassAtChild2);
											float roughage = monthlyRation[0];
											float concentrate = monthlyRation[1];
																
											float feedCost = bem.getMonthlyFeedCostOpen( parityNumberAtChild2,
												presentMonthsOpenAtChild2, previousMonthsOpenAtChild2,
												lactationStageAtChild2, aClassAtChild2, xClassAtChild2);
											float sundryCost = bem.getMonthlySundryCost(parityNumberAtChild2, presentMonthsOpenAtChild2,
												lactationStageAtChild2, aClassAtChild2);
											float pinv = bem.getMarginalProbabilityInvoluntaryCulling(parityNumberAtChild2, 
												presentMonthsOpenAtChild2, lactationStageAtChild2);
											float involuntaryCost = bem.getTotalCostsInvoluntaryCulling(2, parityNumberAtChild2, presentMonthsOpenAtChild2,
												previousMonthsOpenAtChild2, lactationStageAtChild2, aClassAtChild2, xClassAtChild2);
											float slaughterRevenueKeep = bem.getCarcassValue(parityNumberAtChild2, presentMonthsOpenAtChild2,
														lactationStageAtChild2, aClassAtChild2);	
										float netRevenuesKeep = (1-pinv)*( milkRevenue - feedCost
														- sundryCost) + pinv*( milkRevenue - feedCost - sundryCost + 
														slaughterRevenueKeep - involuntaryCost);

										// at the end of the open period
										if (n2 == monthCountOpen) {
												// In the last month the carcass value is earned in
												// both outcomes, because Keep from here leads only
												// to an exit slot of the next lactation or to a new
												// founder state.
												netRevenuesKeep = (1-pinv)*( milkRevenue - feedCost 
														- sundryCost + slaughterRevenueKeep ) + pinv*( milkRevenue - feedCost 
														- sundryCost + slaughterRevenueKeep - involuntaryCost );														
										}	
										
										child2Actions = new Action[2];
										Action child2ActionKeep = new Action(new DummyProbabilityProvider());
										child2ActionKeep.setLabel(keep);
										child2Actions[0] = child2ActionKeep;
										child2ActionKeep.setQuantity(0, netRevenuesKeep);	
										child2ActionKeep.setQuantity(1, totalMilkYield);	
										child2ActionKeep.setQuantity(		2, milkRevenue);
										child2ActionKeep.setQuantity( 		3, feedCost);
										child2ActionKeep.setQuantity(		4, sundryCost);
										child2ActionKeep.setQuantity(		5, slaughterRevenueKeep);
										child2ActionKeep.setQuantity( 		6, involuntaryCost);
										child2ActionKeep.setQuantity(		8, averageMilkYield);
										child2ActionKeep.setQuantity(		9, residualMilkYield); 
										child2ActionKeep.setQuantity( 		10, monthlyFatPercentage);
										child2ActionKeep.setQuantity( 		11, monthlyFatYield);
										child2ActionKeep.setQuantity( 		12, monthlyProteinPercentage);
										child2ActionKeep.setQuantity( 		13, monthlyProteinYield);
										child2ActionKeep.setQuantity( 		14, totalEnergyRequirement);
										child2ActionKeep.setQuantity( 		15, totalFeedIntakeCapacity);
										child2ActionKeep.setQuantity( 		16, roughage);
										child2ActionKeep.setQuantity( 		17, concentrate);
										child2ActionKeep.setQuantity( 		25, aClassAtChild2);
										child2ActionKeep.setQuantity( 		26, xClassAtChild2);
										child2ActionKeep.setQuantity( 		27, presentMonthsOpenAtChild2);
										child2ActionKeep.setQuantity( 		28, previousMonthsOpenAtChild2);
										child2ActionKeep.setQuantity( 		29, parityNumberAtChild2);
										child2ActionKeep.setQuantity( 		30, lactationStageAtChild2);
										// At the very end of the final lactation, the exit is
										// split into involuntary culling with pinv (23) and
										// infertile culling with 1−pinv (24).
										if (n1==lactationCount && n2==monthCountOpen)	child2ActionKeep.setQuantity(		23, 1*(pinv));
										if (n1==lactationCount && n2==monthCountOpen)	child2ActionKeep.setQuantity(		24, 1*(float) (1-pinv));
										child2ActionKeep.setStageLength((float) 1);
										child2ActionKeep.setQuantity( 		31, (float) 1);
									
										// action leads to next lactations stage
										if (n1<lactationCount) {
											if (n2<monthCountOpen) {
												// The next month, from 12 on, holds A,X states,
												// Diseased and Replaced.
												int stateCountAtNextStage = child2BreedingValueBeforeCalvingCount
																			*child2TemporaryValueBeforeCalvingCount+child2InvoluntarilyReplacedCount+child2CulledStatusCount;
												float[] probabilitiesKeep = new float[stateCountAtNextStage];
												for (int j = 0; j<child2BreedingValueBeforeCalvingCount*child2TemporaryValueBeforeCalvingCount; j++) {
													int nextAAtChild2 = getAClass(2, n2+1, j, child2TemporaryValueBeforeCalvingCount);
													int nextXAtChild2 = getXClass(2, n2+1, j, child2TemporaryValueBeforeCalvingCount);		
													probabilitiesKeep[j] = (1-pinv)*(float) bem.getTransitionProbability(parityNumberAtChild2,
														lactationStageAtChild2, aClassAtChild2, xClassAtChild2, nextAAtChild2, nextXAtChild2);											
												}						
												// Diseased takes pinv and Replaced takes 0.
												probabilitiesKeep[stateCountAtNextStage - child2CulledStatusCount-1] = pinv;
												probabilitiesKeep[stateCountAtNextStage-1] = 0;
											
												// check that the probabilities add up to 1
												float sumKeep=0;
												for (int k=0; k<stateCountAtNextStage; k++) {
													sumKeep+=probabilitiesKeep[k];}
												if (sumKeep>1.000001 || sumKeep<0.999999) {
													System.out.println(parityNumberAtChild2+ " "+ presentMonthsOpenAtChild2 + " " + previousMonthsOpenAtChild2+ " " + lactationStageAtChild2
													+ " " + aClassAtChild2 + " " + xClassAtChild2 + " "+ sumKeep);
												}
												ArrayProbabilityProvider APPAtChild2Keep = new ArrayProbabilityProvider(probabilitiesKeep);
												child2ActionKeep.setTransition(new SparseProbabilityProvider(APPAtChild2Keep, probabilitiesKeep.length));
											} else {
												// In the last month of a non-final lactation, the
												// cow, never pregnant, goes to the next lactation's
												// exit slots.
												int stateCountAtChild1 = child1Stages[n1+1].getChildCount();
												float[] probabilitiesKeep = new float[stateCountAtChild1];

												// infertile cow: to the infertile or diseased state of the next lactation
												for (int j = 0; j<isas.getBreedingValueClassesChild1()* isas.getOpenPeriodCountChild1(); j++) {
													probabilitiesKeep[j]=0;
												}
												// The Infertile slot (count-3) gets 1−pinv and
												// Diseased (count-2) gets pinv, while all A by
												// open-period states stay 0.
												probabilitiesKeep[stateCountAtChild1-3] = 1*(1-pinv);
												probabilitiesKeep[stateCountAtChild1-2] = 1*pinv;
												probabilitiesKeep[stateCountAtChild1-1] = 0;																											
												// check that the probabilities add up to 1
												float sumKeep=0;
												for (int k=0; k<stateCountAtChild1; k++) {
													sumKeep+=probabilitiesKeep[k];}
												if (sumKeep>1.000001 || sumKeep<0.999999) {
													System.out.println(parityNumberAtChild2+ " "+ presentMonthsOpenAtChild2 + " " + previousMonthsOpenAtChild2+ " " + lactationStageAtChild2
													+ " " + aClassAtChild2 + " " + xClassAtChild2 + " "+ sumKeep);
												}
												ArrayProbabilityProvider APPAtChild2Keep = new ArrayProbabilityProvider(probabilitiesKeep);
												child2ActionKeep.setTransition(new SparseProbabilityProvider(APPAtChild2Keep, probabilitiesKeep.length));
											}
										} else {
											if (n2<monthCountOpen) {
												// action leads to next cow's state
												int stateCountAtNextStage = child2BreedingValueBeforeCalvingCount
																*child2TemporaryValueBeforeCalvingCount+child2InvoluntarilyReplacedCount+child2CulledStatusCount;
												float[] probabilitiesKeep = new float[stateCountAtNextStage];
												for (int j = 0; j<child2BreedingValueBeforeCalvingCount*child2TemporaryValueBeforeCalvingCount; j++) {
													int nextAAtChild2 = getAClass(2, n2+1, j, child2TemporaryValueBeforeCalvingCount);
													int nextXAtChild2 = getXClass(2, n2+1, j, child2TemporaryValueBeforeCalvingCount);		
													probabilitiesKeep[j] = (1-pinv)*(float) bem.getTransitionProbability(parityNumberAtChild2,
														lactationStageAtChild2, aClassAtChild2, xClassAtChild2, nextAAtChild2, nextXAtChild2);											
												}							
												probabilitiesKeep[stateCountAtNextStage - child2CulledStatusCount-1] = pinv;
												probabilitiesKeep[stateCountAtNextStage-1] = 0;
												
												// check that the probabilities add up to 1
												float sumKeep=0;
												for (int k=0; k<stateCountAtNextStage; k++) {
													sumKeep+=probabilitiesKeep[k];}
												if (sumKeep>1.000001 || sumKeep<0.999999) {
													System.out.println(parityNumberAtChild2+ " "+ presentMonthsOpenAtChild2 + " " + previousMonthsOpenAtChild2+ " " + lactationStageAtChild2
													+ " " + aClassAtChild2 + " " + xClassAtChild2 + " "+ sumKeep);
												}
												ArrayProbabilityProvider APPAtChild2Keep = new ArrayProbabilityProvider(probabilitiesKeep);
												child2ActionKeep.setTransition(new SparseProbabilityProvider(APPAtChild2Keep, probabilitiesKeep.length));
											} else {
												// In the last month of the final lactation, Keep
												// goes straight to a new founder state. The array
												// holds only founder entries.
												int founderStateCountInCulling = founderStateCount;
												float[] newTransitionProbabilitiesToFounderKeep = new float[founderStateCountInCulling];
										
												// get EBV variance for the trait from milk yield (a proxy)
												float VarianceEBV = myap.getVarianceEBV();
											
												// prior distribution of EBV
												for (int t=1; t<=founderStateCount; t++) {	// replace -> prior A*
													float lowerLimit = bem.getPermanentLowerLimit (0, t);
													float upperLimit = bem.getPermanentUpperLimit (0, t);
												
													double probabilityKeep = Probability.normal(0, VarianceEBV, upperLimit) -
														Probability.normal(0, VarianceEBV, lowerLimit);
													// Here class t is written at slot t−1.
													newTransitionProbabilitiesToFounderKeep[t-1] = (float) probabilityKeep;
												}
												ArrayProbabilityProvider APPAtChild2Keep = new ArrayProbabilityProvider(newTransitionProbabilitiesToFounderKeep);
												child2ActionKeep.setTransition(new SparseProbabilityProvider(APPAtChild2Keep, newTransitionProbabilitiesToFounderKeep.length));									
											}
										}
										// replace cow -> from every present state with possibility to replace
										Action child2ActionReplace = new Action(new DummyProbabilityProvider());	
										child2ActionReplace.setLabel(replace);	
										child2Actions[1] = child2ActionReplace;
										if (n2 < monthCountOpen) child2ActionReplace.setAllowsTermination(true); 
										float slaughterRevenueReplace = bem.getCarcassValue(parityNumberAtChild2, presentMonthsOpenAtChild2,
																lactationStageAtChild2, aClassAtChild2);
										float netRevenuesReplace = slaughterRevenueReplace;		
										child2ActionReplace.setQuantity(0, netRevenuesReplace);	
										child2ActionReplace.setQuantity(1, 0);
										child2ActionReplace.setQuantity(5, slaughterRevenueReplace);	
										// Replacing in the final lactation counts as an infertile
										// culling.
										if (n1==lactationCount)	child2ActionReplace.setQuantity(24, 1);
										child2ActionReplace.setQuantity( 	25, aClassAtChild2);
										child2ActionReplace.setQuantity( 	26, xClassAtChild2);
										child2ActionReplace.setQuantity 	(27, presentMonthsOpenAtChild2);
										child2ActionReplace.setQuantity  	(28, previousMonthsOpenAtChild2);
										child2ActionReplace.setQuantity( 	29, parityNumberAtChild2);
										child2ActionReplace.setQuantity( 	30, lactationStageAtChild2); 
										child2ActionReplace.setStageLength((float) 0);
										child2ActionReplace.setQuantity( 		31, (float) 0);	
										
										// action leads to next cow's state
										if (n1>=lactationCount) {
											// The leading block has the size of a month from 12
											// on, and it is dropped in the last month.
											int stateCountAtNextStage = child2BreedingValueBeforeCalvingCount*child2TemporaryValueBeforeCalvingCount
																+ child2InvoluntarilyReplacedCount + child2CulledStatusCount;
											int founderStateCountInCulling = stateCountAtNextStage+founderStateCount;
											// automatically goes to end state if at the end of last lactation period
											if (n2==monthCountOpen) founderStateCountInCulling = founderStateCountInCulling-stateCountAtNextStage;
											float[] newTransitionProbabilitiesToFounderReplace = new float[founderStateCountInCulling];
											
											// get EBV variance for the trait from milk yield (a proxy)
											float VarianceEBV = myap.getVarianceEBV();

											// prior distribution of EBV
											for (int t=1; t<=founderStateCount; t++) {	// replace -> prior A*
												float lowerLimit = bem.getPermanentLowerLimit (0, t);
												float upperLimit = bem.getPermanentUpperLimit (0, t);
												
												double probabilityReplace = Probability.normal(0, VarianceEBV, upperLimit) -
													Probability.normal(0, VarianceEBV, lowerLimit);
												newTransitionProbabilitiesToFounderReplace[founderStateCountInCulling-t] = (float) probabilityReplace;
											} 
												
											ArrayProbabilityProvider APPAtChild2Replace = new ArrayProbabilityProvider(newTransitionProbabilitiesToFounderReplace);
											child2ActionReplace.setTransition(new SparseProbabilityProvider(APPAtChild2Replace,
												newTransitionProbabilitiesToFounderReplace.length));								
										} else {		// not last lactation
											int stateCountAtNextStage = child2BreedingValueBeforeCalvingCount*child2TemporaryValueBeforeCalvingCount
																+ child2InvoluntarilyReplacedCount + child2CulledStatusCount;
											// Earlier lactations go to the Infertile slot of the
											// next lactation.
											int targetAtChild1 = stateCountAtNextStage + child1Stages[n1+1].getChildCount()-3;
											if (n2==monthCountOpen) targetAtChild1 = targetAtChild1 - stateCountAtNextStage;
											DeterministicProbabilityProvider DPPAtChild2Replace = new DeterministicProbabilityProvider(targetAtChild1);
											child2ActionReplace.setTransition(DPPAtChild2Replace);
										}
										
									
									State child2State = new State(child2Actions);
									child2States[i2] = child2State;
									
									if (n2==1) {
										child2State.setLabel(child2Stage1[ (i2) ]);
									} else if (n2==2) {
										child2State.setLabel(child2Stage2[ (i2) ]);
									} else if (n2==3) {
										child2State.setLabel(child2Stage3[ (i2) ]);
									} else if (4<= n2 && n2<=10) {
										child2State.setLabel(child2Stage4To10[ (i2) ]);
									} else if (n2==11) {
										child2State.setLabel(child2Stage11[ (i2) ]);
									} else {
										child2State.setLabel(child2Stage12To18[ (i2) ]);
									}										
															
								} else {
								// diseased, after calving and replaced states after the insemination period
									child2Actions = new Action[1];
									// Non-regular states from month 11 on: after-calving states
									// (month 11 only), Diseased and Replaced.
									Action child2ActionDummy = new Action(new DummyProbabilityProvider());	
									child2ActionDummy.setLabel(dummy);
									if (n2 < monthCountOpen) child2ActionDummy.setAllowsTermination(true); 
									child2Actions[0] = child2ActionDummy;
									
									// Diseased is second-to-last and counts one involuntary
									// culling.
									if (i2==child2StateCount-2) child2ActionDummy.setQuantity(23, (float) 1);
									child2ActionDummy.setStageLength( (float) 0);
									child2ActionDummy.setQuantity( 		31, (float) 0);															
									// action leads to next cow's state
									if (n1 >= lactationCount) {
										// In the final lactation they go to a new founder state;
										// the leading block has the size of a month from 12 on.
										int stateCountNext = child2BreedingValueBeforeCalvingCount*child2TemporaryValueBeforeCalvingCount
												+child2InvoluntarilyReplacedCount+child2CulledStatusCount;
									
										int founderStateCountInCulling = stateCountNext+founderStateCount;
										if (n2 == monthCountOpen) founderStateCountInCulling -= stateCountNext;
										float[] newTransitionProbabilitiesToFounderDummy = new float[founderStateCountInCulling];
										
										// get EBV variance for the trait from milk yield (a proxy)
										float VarianceEBV = myap.getVarianceEBV();
										// prior distribution of EBV
										for (int t=1; t<=founderStateCount; t++) {	// replace -> prior A*
											float lowerLimit = bem.getPermanentLowerLimit (0, t);
											float upperLimit = bem.getPermanentUpperLimit (0, t);
											double probabilityDummy = Probability.normal(0, VarianceEBV, upperLimit) -
												Probability.normal(0, VarianceEBV, lowerLimit);
											newTransitionProbabilitiesToFounderDummy[founderStateCountInCulling-t] = (float) probabilityDummy;
										} 
											
										ArrayProbabilityProvider APPAtChild2Dummy = new ArrayProbabilityProvider(newTransitionProbabilitiesToFounderDummy);
										child2ActionDummy.setTransition(new SparseProbabilityProvider(APPAtChild2Dummy,
											newTransitionProbabilitiesToFounderDummy.length));
										
									} else {
										int stateCountPresent = child2BreedingValueBeforeCalvingCount*child2TemporaryValueBeforeCalvingCount
											+ child2InvoluntarilyReplacedCount + child2BreedingValueAfterCalvingCount + child2CulledStatusCount;
										int stateCountNext = child2BreedingValueBeforeCalvingCount*child2TemporaryValueBeforeCalvingCount
											+ child2InvoluntarilyReplacedCount+child2CulledStatusCount;
										// Month 11 still holds after-calving states, which start
										// the next lactation.
										if (n2==11) {
											// after calving states go to the next lactation with the previous open period
											if (i2<=stateCountPresent-3 && i2>=stateCountPresent-2-child2BreedingValueAfterCalvingCount) {
												for (int r=1; r<=child2BreedingValueAfterCalvingCount; r++) {
													// After-calving class r sits at slot A·X−1+r.
													if (i2==child2BreedingValueBeforeCalvingCount*child2TemporaryValueBeforeCalvingCount-1+r) {
														int previousOpenMonths = n2-2;
														// Previous open months are 11−2 = 9, which is block
														// 7. With an 11-state month 12, 5 A classes and r=2,
														// the target is 11−1+35+2 = 47, which is
														// next-lactation index 36, "A = 2, Pmo 9".
														int targetAtChild1 = stateCountNext-1+(previousOpenMonths-2)*child1BreedingValueCount+r;
														if (n2==monthCountOpen) targetAtChild1 = targetAtChild1 - stateCountNext;
														DeterministicProbabilityProvider DPPAtChild2Dummy = new DeterministicProbabilityProvider(targetAtChild1);
														child2ActionDummy.setTransition(DPPAtChild2Dummy);
													}
												}
											} else {
												// Diseased and Replaced go to the Replaced slot of
												// the next lactation.
												int targetAtChild1=stateCountNext +child1Stages[n1+1].getChildCount()-1;
												if (n2==monthCountOpen) targetAtChild1 =  targetAtChild1 - stateCountNext;
												DeterministicProbabilityProvider DPPAtChild2Dummy = new DeterministicProbabilityProvider(targetAtChild1);
												child2ActionDummy.setTransition(DPPAtChild2Dummy);
											}
										} else {
											int targetAtChild1=stateCountNext +child1Stages[n1+1].getChildCount()-1;
											if (n2==monthCountOpen) targetAtChild1 =  targetAtChild1 - stateCountNext;
											
											DeterministicProbabilityProvider DPPAtChild2Dummy = new DeterministicProbabilityProvider(targetAtChild1);
											child2ActionDummy.setTransition(DPPAtChild2Dummy);
										}
									}
									
									State child2State = new State(child2Actions);
									child2States[i2] = child2State;
									
									if (n2==1) {
										child2State.setLabel(child2Stage1[ (i2) ]);
									} else if (n2==2) {
										child2State.setLabel(child2Stage2[ (i2) ]);
									} else if (n2==3) {
										child2State.setLabel(child2Stage3[ (i2) ]);
									} else if (4<= n2 && n2<=10) {
										child2State.setLabel(child2Stage4To10[ (i2) ]);
									} else if (n2==11) {
										child2State.setLabel(child2Stage11[ (i2) ]);
									} else {
										child2State.setLabel(child2Stage12To18[ (i2) ]);
									}	
								}
							}
							// Month n2 is stored at index n2, and index 0 stays the dummy entry.
							Stage child2Stage = new Stage(child2States);
							child2Stage.setLabel("Month "+n2);
							child2Stages[n2]=child2Stage; 

							}
							
							// The month process hangs under this block's natural-mother action,
							// and the block's sharing states reuse it.
							dk.ku.life.iph.mlhmp.api.Process child2 = new dk.ku.life.iph.mlhmp.api.Process(child2Stages, 1);
							nmsiChild1.insert(child2, 0);
							
							child1Action = nmsiChild1;
							
						} else if (i1%child1BreedingValueCount==0 || i1>=child1BreedingValueCount*child1CalvingIntervalCount) { 
							// infertile, diseased or replaced: cow leaves production in lactation n1
							
							child1Action = new Action(new DummyProbabilityProvider());
							// Only states past the A by open-period block reach this branch. They
							// may end the lactation process early, except in the final lactation.
							if (n1 < lactationCount) child1Action.setAllowsTermination(true);
							// Diseased (count-2) counts as involuntary culling and Infertile
							// (count-3) as infertile culling; Replaced records neither.
							if (i1==(child1BreedingValueCount*child1CalvingIntervalCount+child1CulledStatusCount+child1DiseasedStatusCount
											+child1InfertileStatusCount)-2) {
												child1Action.setQuantity(23, (float) 1);
							}	else if (i1==(child1BreedingValueCount*child1CalvingIntervalCount+child1CulledStatusCount+child1DiseasedStatusCount
											+child1InfertileStatusCount)-3) {
												child1Action.setQuantity(24, (float) 1);
							} 
							child1Action.setStageLength( (float) 0);
							
							child1Action.setQuantity( 		31, (float) 0);															
							
							// Every exit leads to a new founder state. The next lactation's states
							// come first in the array and stay 0; in the final lactation they are
							// left out.
							int stateCountNext = child1BreedingValueCount*child1CalvingIntervalCount+child1CulledStatusCount
												+child1DiseasedStatusCount+child1InfertileStatusCount;
							int founderStateCountInCulling = stateCountNext+founderStateCount;
							if (n1 == lactationCount) founderStateCountInCulling -= stateCountNext;
							float[] newTransitionProbabilitiesToFounder = new float[founderStateCountInCulling];
											
							// get EBV variance for the trait from milk yield (a proxy)
							float VarianceEBV = myap.getVarianceEBV();
											
							// prior distribution of EBV
							for (int t=1; t<=founderStateCount; t++) {	// replace -> prior A*
								float lowerLimit = bem.getPermanentLowerLimit (0, t);
								float upperLimit = bem.getPermanentUpperLimit (0, t);
												
								double probability = Probability.normal(0, VarianceEBV, upperLimit) -
									Probability.normal(0, VarianceEBV, lowerLimit);
								// Class t again goes to slot size − t.
								newTransitionProbabilitiesToFounder[founderStateCountInCulling-t] = (float) probability;
							} 
											
							ArrayProbabilityProvider APPAtChild1Dummy = new ArrayProbabilityProvider(newTransitionProbabilitiesToFounder);
							child1Action.setTransition(new SparseProbabilityProvider(APPAtChild1Dummy,
								newTransitionProbabilitiesToFounder.length));									
							
						} else {
							// sharing action
							SharingAction ssiChild1 = new SharingAction(new DummyProbabilityProvider());		
							
							// natural mother's action
							int natMotherChild1 = 0;
							// First state of this state's block: with 5 A classes, state 13 shares
							// with state 10.
							natMotherChild1 = ((i1)/child1BreedingValueCount)*child1BreedingValueCount;
							// The natural-mother state must already be built, which the ascending
							// loop over i1 ensures.
							NaturalMotherAction nmsiChild1 = (NaturalMotherAction) (child1States[natMotherChild1].options(0));
							ssiChild1.setNaturalMother(nmsiChild1);
							child1Action = ssiChild1;
							
							// define the initial distribution for the child process
							int aClassFromChild1=i1+1;
							if (n1>1) {
								if (i1<isas.getBreedingValueClassesChild1()) aClassFromChild1 = i1+1;
								else {
									aClassFromChild1 = (i1+1)%isas.getBreedingValueClassesChild1();
									if (aClassFromChild1==0) aClassFromChild1=isas.getBreedingValueClassesChild1();
								}
							}
							// Each sharing state enters month 1 at its own A class.
							int initialTargetAtChild2=aClassFromChild1-1;
							DeterministicProbabilityProvider initialDPPAtChild2 = new DeterministicProbabilityProvider(initialTargetAtChild2);
							ssiChild1.setInitialDistribution(initialDPPAtChild2);
						}
						// Every lactation-level action is labelled Dummy, whatever its kind.
						child1Action.setLabel(dummy);
						child1Actions[0] = child1Action;
						
						State child1State = new State(child1Actions);
						child1States[i1] = child1State;
						
						// First-lactation labels have no open-period part.
						if (n1==1) {
							child1State.setLabel(child1OnlyBreedingValues[ (i1) ]);
						} else {
							child1State.setLabel(child1WithCalvingIntervals[ (i1) ]); 
						}
					}
					Stage child1Stage = new Stage(child1States);
					child1Stage.setLabel("Lactation "+n1);
					child1Stages[n1]=child1Stage;
				}
				// The lactation process hangs under founder state 0's natural-mother action.
				dk.ku.life.iph.mlhmp.api.Process child1 = new dk.ku.life.iph.mlhmp.api.Process(child1Stages, 1);
				nmsiFounder.insert(child1, 0);
				
				founderAction = nmsiFounder;
							
			} else {
			// if not the first individual
	
			SharingAction ssiFounder = new SharingAction(new DummyProbabilityProvider());
			// Founder states after the first reuse state 0's nested model and enter the first
			// lactation at their own index i.
			NaturalMotherAction nmsiFounder = (NaturalMotherAction) (states[0].options(0));
			ssiFounder.setNaturalMother(nmsiFounder);
			founderAction = ssiFounder;
			
			int aClassFromFounder = i+1;
			
			// define the initial distribution for the child process
			int initialTargetAtChild1=aClassFromFounder-1;
			DeterministicProbabilityProvider initialDPPAtChild1 = new DeterministicProbabilityProvider(initialTargetAtChild1);
			ssiFounder.setInitialDistribution(initialDPPAtChild1);
		}
		founderActions[0] = founderAction;
		founderAction.setLabel(dummy);
		State founderState = new State(founderActions);
		founderState.setLabel(founderStateLabels[ (i) ]);
		states[i] = founderState;
		}
		// The founder process consists of this single stage, which holds every founder state.
		Stage founderStage = new Stage(states);
		founderStage.setLabel("Life span of a cow");
		founder.insert(founderStage, 0);

		
//	Run Model
//*****************************************************
		if (parameterFile.length()==0) updateMessageLabel("Running model ...");
		// Memory report before and after the Hierarchy is created. 1073741824 is 2^30 bytes, so
		// the figures are in GiB.
		System.out.println("Total RAM (GB) allocated by the VM: "+(float) Runtime.getRuntime().totalMemory()/ (float) 1073741824 + "\t" + "Not used from the allocated (GB): " + (float) Runtime.getRuntime().freeMemory()/ (float) 1073741824);

		// Creates the model from the founder process, named by getName().
		hmp = new Hierarchy(founder, 1, this.getName(), 1.0f);
		System.out.println("Total RAM (GB) allocated by the VM: "+(float) Runtime.getRuntime().totalMemory()/ (float) 1073741824 + "\t" + "Not used from the allocated (GB): " + (float) Runtime.getRuntime().freeMemory()/ (float) 1073741824);
		hmp.setInterest(0.05f);
		hmp.setBasis(12.0f);
		
		// set the progress bar to 100 %
		if (parameterFile.length()==0) getProgressBar().setValue(100);
	}

    /**
     * Rebuilds the whole model on each call, so parameters set beforehand take effect. The result
     * is also stored in hmp for installMenu().
     */
    public Hierarchy getHierarchicModel( ) {
        build( );
        return hmp;
    }
    
    /**
     * Also passed as the model name when build() creates the Hierarchy.
     */
    public String getName() {
        return "Dutch Dairy-Herd Model"; 
    }
				
    /**
     * Writes a table row by row as comma-separated text. Column 0 becomes a level number; middle
     * columns become strings or a child's position in its parent (column 8 its text); the last
     * column becomes its text with no trailing comma.
     */
    public void printTable( JTable print, String cFile) {
        try {
            Outfile  polOut = new Outfile( cFile );
            try {
            for( int zx = 0; zx < print.getRowCount( ); zx++) {
                int noQ = print.getColumnCount();
				for( int zt = 0; zt < noQ; zt++) {
					if( zt == 0 ) { 
						int index=0;
                        // Column 0 holds Level objects. The founder level is written as 0 and any
                        // other as the number at the end of its name.
                        Level lev = (Level) print.getValueAt( zx, zt );
                        String name = lev.toString( );
						if( name.compareToIgnoreCase("Founder process") == 0 )
							index = 0;
						else {
							// Keeps the last whitespace-separated token, so "Lactation 3" gives 3.
							// A non-numeric token makes the Integer constructor throw
							// NumberFormatException, which the IOException handler does not catch.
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
							// Non-string cells are tree nodes, written as their position among
							// their parent's children.
							TreeNode thisNode = (TreeNode) print.getValueAt( zx, zt );
							TreeNode parent = thisNode.getParent( );
							int value = parent.getIndex( thisNode );
							// Column 8 is the exception: its text is written instead of the
							// position.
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
            } finally {
            polOut.close( );
            }
       }
       catch( java.io.IOException ex ) {
            // Only IOException is reported to the user. A failed row still closes the file.
            JOptionPane.showMessageDialog( getFrame( ), 
                "Error writing to result file " + cFile, "File error",
                 JOptionPane.ERROR_MESSAGE);
       }
    }  
    
    /**
     * Needs hmp from a prior build. It optimizes, then runs one simulation per figure with a
     * chosen reward and output quantity, derives more figures from earlier ones, and offers to
     * save every name and value as CSV.
     */
    public void installMenu() {
    	
    	System.out.println("Optimization started");
		// Criterion 0 is set for the exact optimization; each simulation below sets criterion 1
		// first.
		hmp.setCriterion(0);
    	OptimizationObserver optObs = new DummyOptimizationObserver(); 
    	LogTable log = hmp.exactOptimization(0,0,optObs);
    	System.out.println("Optimization completed");
		// Parallel lists where names.get(i) labels values.get(i). Derived figures read earlier
		// entries by position, so inserting a figure shifts those indices.
		ArrayList<String> names = new ArrayList<String>();
		ArrayList<Float> values = new ArrayList<Float>();

        hmp.setCriterion(1);
        // Static selectors on Action pick quantity 31 (months of life) as reward and 18
        // (replacement heifer) as output for the next simulation. The reset calls after it clear
        // the choice before the next pair is set.
        Action.getRewardFrom(31);
        Action.getOutputFrom(18);
        log = hmp.simulate(optObs);
    	names.add("Productive herd life (months/cow)");
    	System.out.print("1. Productive herd life (months/cow) = ");
    	// The figure is the bottom-right cell of the simulation log.
    	values.add((Float)log.getValueAt(log.getRowCount( )-1,log.getColumnCount( )-1));
    	System.out.println((Float)log.getValueAt(log.getRowCount( )-1,log.getColumnCount( )-1));
        Action.resetOutput();
        Action.resetReward(); 
        
        hmp.setCriterion(1);
        Action.getRewardFrom(32);
        // Calving interval in days (32) over completed lactations (34).
        Action.getOutputFrom(34);
        log = hmp.simulate(optObs);
    	names.add("Calving interval (days/cow)");
    	System.out.print("2. Calving interval (days/cow) = ");
    	values.add((Float)log.getValueAt(log.getRowCount( )-1,log.getColumnCount( )-1));
    	System.out.println((Float)log.getValueAt(log.getRowCount( )-1,log.getColumnCount( )-1));
        Action.resetOutput();
        Action.resetReward(); 
        
        hmp.setCriterion(1);
        // Long-interval flag (33) over completed lactations, shown as a percent.
        Action.getRewardFrom(33);
        Action.getOutputFrom(34);
        log = hmp.simulate(optObs);
    	names.add("Proportion of cows with long (>= 14 months) calving intervals (%)");
    	System.out.print("3. Proportion of cows with long (>= 14 months) calving intervals (%) = ");
    	values.add(((Float)log.getValueAt(log.getRowCount( )-1,log.getColumnCount( )-1))*100);
    	System.out.println(((Float)log.getValueAt(log.getRowCount( )-1,log.getColumnCount( )-1))*100);
        Action.resetOutput();
        Action.resetReward(); 
        
      	names.add("Annual total culling rate (%)");
    	System.out.print("4. Annual total culling rate (%) = ");
    	// Turnover from herd life: 36 months per cow gives 36/12 = 3 years, and 1/3·100 ≈ 33.3 %.
    	// A herd life of 0 gives Infinity in float arithmetic.
    	values.add( (1/((values.get(0))/12))*100 );
    	System.out.println(values.get(3));
        
        hmp.setCriterion(1);
        // Involuntary cullings (23) per replacement heifer (18), as a percent.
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
    	// The voluntary share is 100 minus the involuntary share stored at index 4.
    	values.add(100-values.get(4));
    	System.out.println(values.get(5));
        
        hmp.setCriterion(1);
        // Per-month figures use quantity 31 (months of life) as output; here the reward is total
        // milk (1).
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
    	// Energy is divided by 1000 to report kVEM.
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
   		// Insemination cost per cow becomes a yearly figure by dividing by herd life in months
   		// (index 0) and multiplying by 12: 60 € over 36 months gives 20 € per year.
   		values.add(((Float)log.getValueAt(log.getRowCount( )-1,log.getColumnCount( )-1)/values.get(0))*12);
    	System.out.println(((Float)log.getValueAt(log.getRowCount( )-1,log.getColumnCount( )-1)/values.get(0))*12);
        Action.resetOutput();
        Action.resetReward(); 
        
       hmp.setCriterion(1);
        // Net revenue (0) per month of life; it is read again below as index 17.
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
    	// Scaled to a 75-cow herd for a year, in thousands: 100 € per cow per month gives
    	// 100·75·12/1000 = 90.
    	values.add( ((values.get(17)*75)*12)/1000 );
    	System.out.println(values.get(18));

      	names.add("Net revenue - per milk (€/100kg milk)");
    	System.out.print("20. Net revenue - per milk (€/100kg milk) = ");
    	// Net revenue over milk yield (index 6), per 100 kg: 100 € and 800 kg give 12.5.
    	values.add( ((values.get(17))/values.get(6))*100 );
    	System.out.println(values.get(19));
   
    	try {
            // Chooser subclass that appends .csv to names without it and asks before overwriting
            // an existing file.
            JFileChooser jf = new JFileChooser( ) {
                public void approveSelection( ) {
                File f = getSelectedFile( );
                // A name such as results becomes results.csv before the existence check.
                if (!(f.getName().endsWith(".csv")) && !(f.getName( ).endsWith(".csv"))) {
                    setSelectedFile(new File(f.getAbsolutePath() + ".csv") );

                    f = getSelectedFile( );
                }

                if( f != null && f.exists( ) ) {
                    int answer = showSaveDisplayQuestion(this, f);

                    // Only an explicit Yes approves the save. Closing the question dialog
                    // keeps the chooser open.
                    if( answer != JOptionPane.YES_OPTION) 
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
            // Nothing is written unless the user approves a file.
            int returnVal = jf.showSaveDialog( getFrame() );
            if ( returnVal == JFileChooser.APPROVE_OPTION ) {
                String cFile = jf.getSelectedFile( ).getAbsolutePath( ); 
            	Outfile  polOut = new Outfile( cFile );
				// One line per figure: the name, a comma and a space, then the value.
				for( int i=0;i<names.size();i++) {
						polOut.print( names.get(i)+ ", " );
						polOut.println( "" + values.get(i) );
				}				
				polOut.close( );
			}
		} catch( IOException  e){
			// Write errors are printed and reported in a dialog; the figures were already printed
			// to standard output.
			e.printStackTrace( );
			JOptionPane.showMessageDialog( getFrame( ), 
				"Error writing to result file", "File error",
				JOptionPane.ERROR_MESSAGE);
		}
    }
    
    /**
     * Asks whether to overwrite, with Yes/No buttons and a warning icon, and returns the chosen
     * option constant.
     */
    private int showSaveDisplayQuestion(JComponent comp, File f) {
        String msg = "File " + f.getAbsolutePath() + " already exists. OK to overwrite?";
        int type = JOptionPane.YES_NO_OPTION;
        int icon = JOptionPane.WARNING_MESSAGE;
        return JOptionPane.showOptionDialog(comp, msg, "Save Warning", type, icon, null,null,null);
    }
     
    /**
     * Only the first element is read. It sets the involuntary-culling factor used by the next
     * build().
     */
    public void setParameters(double[] parVec ) {
    	correctionFactorInvoluntaryCulling = (float) parVec[0];
    }

    /**
     * Only the first name is read, as the parameter file path. A non-empty path makes build() load
     * values from it and skip the dialog and the progress bar.
     */
    public void setParameters(String[] pnames) {
    	parameterFile = pnames[0];
    }
    
}
