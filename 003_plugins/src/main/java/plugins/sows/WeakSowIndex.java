/*
 * Splits a zero-mean normal weak sow index into 2*levels+1 equal-probability intervals for each
 * parity, separately for gestation and lactation. It also derives each interval's conditional
 * mean, the transition probabilities between gestation and lactation levels, and logit-based death
 * and survival adjustments. Herd means and variances come from two Bayesian nets via
 * updateAllValues, which reads the level and autocorrelation parameters by position, queries each
 * net with herd evidence and a mask of observed sow nodes, then rebuilds limits before means. The
 * constructor, both net setters and editParameterValues all end in updateAllValues, and the
 * probability methods read the arrays it fills.
 */
package plugins.sows;

import cern.jet.random.Normal;
import cern.jet.random.engine.RandomEngine;
import cern.jet.stat.Probability;

import dk.esthauge.limid.api.NodeList;
import dk.esthauge.limid.gui.LimidFrame;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;

/**
 * Derived class for Weak Sow Index
 */
public class WeakSowIndex extends ExtendedSowModelElement
{
	/**
	 * Stored as the last two entries of parameterValues; their listeners, added in
	 * createTemporaryValues, open the current net in a LimidFrame.
	 */
	JButton editGestationBN = new JButton ();
	JButton editLactationBN = new JButton ();

	/**
	 * Multiplier applied in createProbGesDead to the result of createProbGesDeadDiseased, keeping
	 * 61% of it.
	 */
	float deadFractionGes = 0.61f;

	/**
	 * Every per-parity array below is sized from this at field initialisation, so it must hold its
	 * value before they are created.
	 */
	int parities = 12;
	
	/**
	 * Replaced by the arrays the nets return in updateAllValues, so after that their length
	 * follows the net, not parities.
	 */
	double[] meanGesHerd = new double [parities];
	double[] meanLacHerd = new double [parities];
	
	/**
	 * For each parity, between-sow variance plus observation variance gives the variance of the
	 * normal whose quantiles set the level limits.
	 */
	double[] varGesBetweenSows = new double [parities];
	double[] varLacBetweenSows = new double [parities];
	
	double[] varGesObs = new double [parities];
	double[] varLacObs = new double [parities];
	
	/**
	 * Filled from parameters 1..parities and parities+1..2*parities in updateAllValues; the
	 * constructor's default is 0.11448.
	 */
	double[] acorreBetweenWISGesLac = new double [parities];
	double[] acorreBetweenWISLacGes = new double [parities];
	
	double[] varFerrorWISGesLac = new double [parities];
	double[] varFerrorWISLacGes = new double [parities];	
	
	/**
	 * Levels on each side of the middle interval; with levels=2 each distribution has 5 intervals,
	 * indexed 0 (lowest) to 4.
	 */
	int levels;
	
	// Sized while levels is still 0; the rows are replaced in updateAllValues
	double [][] lowerLimitsGes = new double [parities][levels*2+1];
	double [][] meanLimitsGes = new double [parities][levels*2+1];
	double [][] upperLimitsGes = new double [parities][levels*2+1];
	
	double [][] lowerLimitsLac = new double [parities][levels*2+1];
	double [][] meanLimitsLac = new double [parities][levels*2+1];
	double [][] upperLimitsLac = new double [parities][levels*2+1];
	
	BayesianNetWSI gestationBN;
	BayesianNetWSI lactationBN;
	
	ObservationPolicy opGest;
	ObservationPolicy opLact;
	
	HerdValues herdGest;
	HerdValues herdLact;
	
	/**
	 * parameterNames has 1+2*parities+2 entries, 27 for 12 parities: index 0 the level, 1..12 the
	 * gestation-to-lactation correlations, 13..24 the lactation-to-gestation correlations, 25 and
	 * 26 the buttons; updateAllValues depends on this order.
	 */
	public WeakSowIndex (final int k)
	{
		levels = k;
		title = "Weak Sow Index";
		parameterValues = new Vector<Object> ();
		parameterValues.add (new Integer (k));
		parameterNames = new String [1+parities+parities+2];
		parameterNames[0] = "Level parameter";
		for(int i=0;i<parities;i++){
			acorreBetweenWISLacGes[i] = 0.11448;
			acorreBetweenWISGesLac[i] = 0.11448;
			parameterNames[i+1] = "WIS auto correlation gestation to lactation, parity "+(i+1);
			parameterNames[i+parities+1] = "WIS auto correlation lactation to next gestation, parity "+(i+1);
		}
		for(int i=0; i<parities;i++){
			parameterValues.add (new Float (acorreBetweenWISGesLac[i]));
		}
		for(int i=0; i<parities; i++){
			parameterValues.add (new Float (acorreBetweenWISLacGes[i]));
		}
		
		parameterNames[1+2*parities] = "Gestation Bayesian net WSI";
		parameterNames[2+2*parities] = "Lactation Bayesian net WSI";
		parameterValues.add (editGestationBN);
		parameterValues.add (editLactationBN);
		// Must run last, because it ends in updateAllValues, which reads the parameter values
		// added above.
		createTemporaryValues();
	}
	
	@Override
	public int getWidth ()
	{
		return 520;
	}
	
	/**
	 * Entry i is the i/(2*levels+1) quantile of N(0, std), and entry 0 is minus infinity; with
	 * levels=1 this gives -inf, -0.431*std, 0.431*std.
	 */
	public double[] createLowerLimitsGestation (int parity)
	{
		double std = Math.sqrt(varGesBetweenSows[parity]+varGesObs[parity]);
		double prob = 1.0/(levels*2+1);
		double quantile = 0.0;
		double [] result = new double [levels*2+1];
		result[0] = Double.NEGATIVE_INFINITY;
		
		for(int i=1;i<levels*2+1;i++){
			// The largest quantile reached is 2*levels/(2*levels+1), below 1, so normalInverse
			// never gets 1.
			quantile += prob;
			result[i] = Probability.normalInverse (quantile)*std;
		}
		return result;
	}
	
	public void createAllLowerLimitsGestation ()
	{
		for (int i=0;i<parities;i++){
			lowerLimitsGes[i] = createLowerLimitsGestation (i);
		}
	}
	
	/**
	 * Entry i equals lower limit i+1 and the last entry is plus infinity, so paired with the lower
	 * limits the intervals cover the whole line without overlap.
	 */
	public double[] createUpperLimitsGestation (int parity)
	{
		double std = Math.sqrt(varGesBetweenSows[parity]+varGesObs[parity]);
		double prob = 1.0/(levels*2+1);
		double quantile = 0.0;
		double[] result = new double [levels*2+1];
		for(int i=0;i<levels*2;i++){
			quantile += prob;
			result[i] = Probability.normalInverse (quantile)*std;
		}
		result[levels*2] = Double.POSITIVE_INFINITY;
		return result;
	}
	
	public void createAllUpperLimitsGestation ()
	{
		for (int i=0;i<parities;i++){
			upperLimitsGes[i] = createUpperLimitsGestation (i);
		}
	}
	
	/**
	 * Mean of N(0, std²) truncated to each interval, -σ²(φ(u)-φ(l))/(Φ(u)-Φ(l)); pdf(±inf) is 0,
	 * so the lowest interval gets a negative mean, and the middle one 0 by symmetry.
	 */
	public double[] createMeansGestation(int parity, double [] lower, double [] upper){
		double std = Math.sqrt(varGesBetweenSows[parity]+varGesObs[parity]);
		// The random engine is required by the Normal constructor; only pdf and cdf are used here.
		Normal normal = new Normal (0.0,std,RandomEngine.makeDefault () );
		double [] result = new double[levels*2+1];
		for (int i = 0; i<levels*2+1;i++){
			result[i] = -std*std*(normal.pdf(upper[i])-normal.pdf(lower[i]))/(normal.cdf(upper[i])-normal.cdf(lower[i]));
		}
		return result;
	}

	/**
	 * Writes into meanLimitsGes, so call it only after both limit arrays for every parity are
	 * built.
	 */
	public void createAllMeansGestation (double [][] lower, double [][] upper)
	{
		for (int i=0;i<parities;i++){
			meanLimitsGes[i] = createMeansGestation (i,lower[i],upper[i]);
		}
	}

	/**
	 * Creates the probabilities of each of the gestation levels, using the variances of the first parity
	 *
	 * @param	lower		double[]	the lower limits for the gestation values
	 * @param	upper		double[]	the upper limits for the gestation values
	 * @return	a double vector with levels*2+1 probabilities
	 */
	public double[] createprobEGes (double [] lower, double [] upper)
	{
		double std = Math.sqrt (varGesBetweenSows[0]+varGesObs[0]); // Lets assume that std and variance are the same for all...
		Normal normal = new cern.jet.random.Normal (0.0,std,RandomEngine.makeDefault ());
		double [] result = new double [levels*2+1];
      		for(int i =0; i<levels*2+1;i++){
			// The limits are quantiles of this same distribution for parity 0, so each entry is
			// about 1/(2*levels+1), e.g. 0.2 for levels=2.
			result[i] = normal.cdf (upper[i])-normal.cdf (lower[i]);
		}
		return result;
	}
	
	/**
	 * Uses the parity-0 limits, so it is only meaningful after updateAllValues has built them.
	 */
	public double[] createprobEGes (){
		return (createprobEGes(lowerLimitsGes[0],upperLimitsGes[0]));
	}
	
	public double[] createLowerLimitsLactation (int parity)
	{
		double std = Math.sqrt(varLacBetweenSows[parity]+varLacObs[parity]);
		double prob = 1.0/(levels*2+1);
		double quantile = 0.0;
		double [] result = new double [levels*2+1];
		result[0] = Double.NEGATIVE_INFINITY;
		
		for(int i=1;i<levels*2+1;i++){
			quantile += prob;
			result[i] = Probability.normalInverse (quantile)*std;
		}
		return result;
	}
	
	public void createAllLowerLimitsLactation ()
	{
		for (int i=0;i<parities;i++){
			lowerLimitsLac[i] = createLowerLimitsLactation (i);
		}
	}
	
	public double[] createUpperLimitsLactation (int parity)
	{
		double std = Math.sqrt(varLacBetweenSows[parity]+varLacObs[parity]);
		double prob = 1.0/(levels*2+1);
		double quantile = 0.0;
		double[] result = new double [levels*2+1];
		for(int i=0;i<levels*2;i++){
			quantile += prob;
			result[i] = Probability.normalInverse (quantile)*std;
		}
		result[levels*2] = Double.POSITIVE_INFINITY;
		return result;
	}
	
	public void createAllUpperLimitsLactation ()
	{
		for (int i=0;i<parities;i++){
			upperLimitsLac[i] = createUpperLimitsLactation (i);
		}
	}
	
	public double[] createMeansLactation(int parity, double [] lower, double [] upper){
		double std = Math.sqrt(varLacBetweenSows[parity]+varLacObs[parity]);
		Normal normal = new Normal (0.0,std,RandomEngine.makeDefault () );
		double [] result = new double[levels*2+1];
		for (int i = 0; i<levels*2+1;i++){
			result[i] = -std*std*(normal.pdf(upper[i])-normal.pdf(lower[i]))/(normal.cdf(upper[i])-normal.cdf(lower[i]));
		}
		return result;
	}

	public void createAllMeansLactation (double[][] lower, double[][] upper)
	{
		for (int i=0;i<parities;i++){
			meanLimitsLac[i] = createMeansLactation (i,lower[i],upper[i]);
		}
	}
		
	/**
	 * Gives one row of a gestation-to-lactation transition for this parity: the lactation index is
	 * normal with mean ρ·varLacBetween·(gestation level mean)/varGesBetween and the variance in
	 * the formula, and each entry is its mass in one lactation interval. It needs a nonzero
	 * varGesBetweenSows.
	 */
	public double[] createProbGesLac(int parity, int level){
		double std = Math.sqrt((1+acorreBetweenWISGesLac[parity]*(varGesObs[parity]/(varGesBetweenSows[parity])-1)) * varLacBetweenSows[parity]+varLacObs[parity]);
		double mean = acorreBetweenWISGesLac[parity] * varLacBetweenSows[parity] * meanLimitsGes[parity][level] / (varGesBetweenSows[parity]);
		Normal normal = new Normal (mean,std,RandomEngine.makeDefault () );
		double [] result = new double [2*levels+1];
		for(int i =0; i<2*levels+1;i++){
			result[i] = normal.cdf (upperLimitsLac[parity][i])-normal.cdf (lowerLimitsLac[parity][i]);
		}
		return result;
	}
	
	/**
	 * Predicts this parity's gestation level from the lactation level of parity-1, so parity must
	 * be at least 1, otherwise meanLimitsLac[-1] throws.
	 */
	public double[] createProbLacGes(int parity, int level){
		double std = Math.sqrt((1+acorreBetweenWISLacGes[parity]*(varLacObs[parity]/(varLacBetweenSows[parity])-1)) * varGesBetweenSows[parity]+varGesObs[parity]);
		double mean = acorreBetweenWISLacGes[parity] * varGesBetweenSows[parity] * meanLimitsLac[parity-1][level] / (varLacBetweenSows[parity]);
		Normal normal = new Normal (mean,std,RandomEngine.makeDefault () );
		double [] result = new double [2*levels+1];
		for(int i =0; i<2*levels+1;i++){
			result[i] = normal.cdf (upperLimitsGes[parity][i])-normal.cdf (lowerLimitsGes[parity][i]);
		}
		return result;
	}
	
	public double getMeanGesHerd (final int parity)
	{
		return meanGesHerd[parity];
	}
	
	public double getMeanLacHerd (final int parity)
	{
		return meanLacHerd[parity];
	}


	/**
	 *
	 * Creates for a known parity and WSI level the probability of being dead with the incident diseased
	 * 
	 * @param	parity	corresponds to the parity level of the sow
 	 * @param	wsi 	corresponds to the WSI level of the sow	
	 * @return	the probability that a sow a the specified parity has the specified WSI level dead and diseased
	 */
	public double createProbGesDeadDiseased(int parity, int wsi){
		// A higher level mean lowers the logit; e.g. herd mean -2 and level mean 0 give logit -2
		// and probability 0.119.
		double logit = meanGesHerd[parity]-meanLimitsGes[parity][wsi];
		return(Math.exp(logit)/(1+Math.exp(logit)));
	} 

	
	/**
	 * Creates for a known parity and WSI level the probability of being dead conditional on the level of WSI for Gestation
	 *
	 * @param 	parity 	corresponds to the parity level of the sow
	 * @param 	wsi 	corresponds to the WSI level of the sow
	 * @return 	the final probability for being dead for a sow a the specified parity and WSI level
	 */
	public double createProbGesDead(int parity, int wsi){
		return(deadFractionGes*createProbGesDeadDiseased(parity,wsi));
	}

	/**
	 *
	 * Creates for a known parity and WSI level the probability of being dead during lactation
	 *
	 * @param	parity	corresponds to the parity level of the sow
	 * @param	wsi	corresponds to the WSI level of the sow 
	 * @return 	the probability that a sow at the specified parity and WSI level dies during lactation
	 */
	public double createProbLacDead(int parity, int wsi){
		// Same logit as for gestation, with no death fraction applied.
		double logit = meanLacHerd[parity]-meanLimitsLac[parity][wsi];
		return (Math.exp(logit)/(1+Math.exp(logit)));
	}

	/**
	 * Turns survival into an involuntary rate, takes its logit, subtracts the level's mean and
	 * maps back. For survival 0.9 the rate is 0.1 and the logit -2.197; with level mean -0.5 this
	 * becomes -1.697, rate 0.155 and survival 0.845. The middle level (mean 0) leaves the rate
	 * unchanged, and survival of exactly 0 or 1 comes back unchanged through the infinite logits.
	 */
	public float correctSurvivalRateGestation (final float basicSurvivalRate, final int wsiState, final int parity)
	{
		float basicInvoluntaryRate = (float) (1 - basicSurvivalRate);
		float logitBasic = (float) Math.log(basicInvoluntaryRate/(1-basicInvoluntaryRate));
		float logitAdjusted = (float) (logitBasic-meanLimitsGes[parity][wsiState]);
		float adjustedInvoluntaryRate = (float) (1f/(Math.exp(-logitAdjusted)+1));
		return (float) (1-adjustedInvoluntaryRate);

	}

	/**
	 * Same transform as the gestation version, using the lactation level means.
	 */
	public float correctSurvivalRateLactation (final float basicSurvivalRate, final int wsiState, final int parity)
	{
		float basicInvoluntaryRate = (float) (1 - basicSurvivalRate);
		float logitBasic = (float) Math.log(basicInvoluntaryRate/(1-basicInvoluntaryRate));
		float logitAdjusted = (float) (logitBasic-meanLimitsLac[parity][wsiState]);
		float adjustedInvoluntaryRate = (float) (1f/(Math.exp(-logitAdjusted)+1));
		return (float) (1-adjustedInvoluntaryRate);
	}

	@Override
	public float[] getFloatParameterValues()
	{
		return super.getFloatParameterValues();
	}
	
	/**
	 * The listeners read gestationBN and lactationBN when clicked, so they show whichever net was
	 * set last.
	 */
	private void createTemporaryValues()
	{
		editLactationBN.setText ("Edit net");
		editGestationBN.setText ("Edit net");
		
		editGestationBN.addActionListener (new ActionListener() {
			@Override
			public void actionPerformed (ActionEvent e)
			{
				LimidFrame fram = new LimidFrame (false);
				fram.addLimid (gestationBN.getWsiBN ());
				// Centres the frame using at most the screen size, so the offsets are never
				// negative.
				Dimension screenSize = Toolkit.getDefaultToolkit ().getScreenSize ();
				Dimension frameSize = fram.getSize ();
				if (frameSize.height > screenSize.height)
				{
					frameSize.height = screenSize.height;
				}
				if (frameSize.width > screenSize.width)
				{
					frameSize.width = screenSize.width;
				}
				fram.setLocation ((screenSize.width - frameSize.width) / 2, (screenSize.height - frameSize.height) / 2);
				// Excluding the frame from application modality keeps it usable while a modal
				// dialog such as the parameter editor is open.
				fram.setModalExclusionType (Dialog.ModalExclusionType.APPLICATION_EXCLUDE);
				fram.setVisible (true);
			}
			
		});
		
		editLactationBN.addActionListener (new ActionListener() {
			@Override
			public void actionPerformed (ActionEvent e)
			{
				LimidFrame fram = new LimidFrame (false);
				fram.addLimid (lactationBN.getWsiBN ());
				Dimension screenSize = Toolkit.getDefaultToolkit ().getScreenSize ();
				Dimension frameSize = fram.getSize ();
				if (frameSize.height > screenSize.height)
				{
					frameSize.height = screenSize.height;
				}
				if (frameSize.width > screenSize.width)
				{
					frameSize.width = screenSize.width;
				}
				fram.setLocation ((screenSize.width - frameSize.width) / 2, (screenSize.height - frameSize.height) / 2);
				fram.setModalExclusionType (Dialog.ModalExclusionType.APPLICATION_EXCLUDE);
				fram.setVisible (true);
				fram.setVisible (true);
			}
			
		});
		
		// Each net gets an observation policy and herd values built from its own nodes;
		// updateAllValues uses all six objects, so it runs only after they exist.
		lactationBN = new LactationBayesianNetFinalWSI ();
		opLact = new ObservationPolicy(this, lactationBN.getSowNodes(), "Lactation");
		herdLact = new HerdValues(this, lactationBN.getHerdNodes(), "Lactation");
		
		gestationBN = new GestationBayesianNetFinalWSI ();
		opGest = new ObservationPolicy(this, gestationBN.getSowNodes(), "Gestation");
		herdGest = new HerdValues(this, gestationBN.getHerdNodes(), "Gestation");
		
		updateAllValues ();
	}
	
	public BayesianNetWSI getGestationBN ()
	{
		return gestationBN;
	}
	
	/**
	 * Replaces the policy and herd values with new ones for the new net's nodes, then recomputes
	 * all limits and means.
	 */
	public void setGestationBN (final BayesianNetWSI gestationBN)
	{
		this.gestationBN = gestationBN;
		opGest = new ObservationPolicy(this, gestationBN.getSowNodes(), "Gestation");
		herdGest = new HerdValues(this, gestationBN.getHerdNodes(), "Gestation");
		updateAllValues ();
	}
	
	public BayesianNetWSI getLactationBN ()
	{
		return lactationBN;
	}
	
	/**
	 * Lactation counterpart of setGestationBN, with the same rebuild and recomputation.
	 */
	public void setLactationBN (final BayesianNetWSI lactationBN)
	{
		this.lactationBN = lactationBN;
		opLact = new ObservationPolicy(this, lactationBN.getSowNodes(), "Lactation");
		herdLact = new HerdValues(this, lactationBN.getHerdNodes(), "Lactation");
		updateAllValues ();
	}
	
	public int getLevelParameter()
	{
		return levels;
	}
	
	// Testing
	public static void main (String args[])
	{
		final WeakSowIndex wsi = new WeakSowIndex (2);
		LimidFrame fr = new LimidFrame ();
		fr.addLimid (wsi.lactationBN.getWsiBN ());
		fr.addLimid (wsi.gestationBN.getWsiBN ());
		fr.setVisible (true);
		
		for (int i = 0; i < wsi.meanLacHerd.length; i++)
		{
			System.out.println ("i = " + i + ": " + wsi.meanLacHerd[i] + ", Var = " + wsi.varLacBetweenSows[i] + ", Obs var = " + wsi.varLacObs[i]);
		}
		
		for (int i = 0; i < wsi.meanGesHerd.length; i++)
		{
			System.out.println ("i = " + i + ": " + wsi.meanGesHerd[i] + ", Var = " + wsi.varGesBetweenSows[i] + ", Obs var = " + wsi.varGesObs[i]);
		}
	}
	
	void updateAllValues ()
	{
		// Parameters are read by position and cast, so the list must keep the constructor's order
		// and types.
		levels = ((Integer)getParameterValues ().get (0)).intValue ();
		for(int i=0;i<parities;i++){
			acorreBetweenWISGesLac[i] = ((Float)getParameterValues ().get (i+1)).doubleValue();
			acorreBetweenWISLacGes[i] = ((Float)getParameterValues ().get (i+parities+1)).doubleValue();
		}
		
		// Lactation
		int[] herdEvidence = herdLact.getObservedEvidence ();
		NodeList observed = opLact.getObservedNodes ();
		NodeList sowNodes = lactationBN.getSowNodes ();
		// Entry i is true when the i-th sow node is in the policy's observed list; the net
		// receives the mask in getSowNodes order.
		boolean[] observedLogic = new boolean[sowNodes.size ()];
		for (int i = 0; i < observedLogic.length; i++)
		{
			observedLogic[i] = observed.contains (sowNodes.get (i));
		}
		meanLacHerd = lactationBN.getHerdMeans (herdEvidence);
		varLacBetweenSows = lactationBN.getHerdVariance (herdEvidence);
		varLacObs = lactationBN.getObservationVariance (observedLogic, herdEvidence);
		// Gestation
		herdEvidence = herdGest.getObservedEvidence ();
		observed = opGest.getObservedNodes ();
		sowNodes = gestationBN.getSowNodes ();
		observedLogic = new boolean[sowNodes.size ()];
		for (int i = 0; i < observedLogic.length; i++)
		{
			observedLogic[i] = observed.contains (sowNodes.get (i));
		}
		meanGesHerd = gestationBN.getHerdMeans (herdEvidence);
		varGesBetweenSows = gestationBN.getHerdVariance (herdEvidence);
		varGesObs = gestationBN.getObservationVariance (observedLogic, herdEvidence);
		
		
		// The means use the limits computed just before them, so this order matters; rows are
		// rebuilt with length 2*levels+1, which resizes them when the level parameter changes.
		createAllLowerLimitsGestation ();
		createAllUpperLimitsGestation ();
		createAllMeansGestation (lowerLimitsGes,upperLimitsGes);

		createAllLowerLimitsLactation ();
		createAllUpperLimitsLactation ();
		createAllMeansLactation (lowerLimitsLac,upperLimitsLac);
	}
	
	/**
	 * Recomputes after the dialog so that edited levels or correlations reach the limits and
	 * means.
	 */
	@Override
	public void editParameterValues (final Frame frame)
	{
		super.editParameterValues (frame);
		updateAllValues ();
	}

	public HerdValues getHerdGest()
	{
		return herdGest;
	}

	public HerdValues getHerdLact()
	{
		return herdLact;
	}

	public ObservationPolicy getOpGest()
	{
		return opGest;
	}

	public ObservationPolicy getOpLact()
	{
		return opLact;
	}
}
