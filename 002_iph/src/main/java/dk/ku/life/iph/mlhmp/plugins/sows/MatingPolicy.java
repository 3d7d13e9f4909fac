package dk.ku.life.iph.mlhmp.plugins.sows;

import dk.ku.life.iph.mlhmp.api.ArrayProbabilityProvider;
import dk.ku.life.iph.mlhmp.api.ProbabilityProvider;

/**
 * This class holds all information about the sow mating strategy.<br>
 *
 */
class MatingPolicy implements SowModelElement
{
	/** Number of piglets weaned per conception.<br>Supplied by user.*/
	float pigletEffect;
	/** Basic conception rate, first mating. Supplied by user.*/
	float basicConceptionRate;
	/** Maximum number of allowed matings for the sow at a heat time.<br>Supplied by user. */
	int lastMating;
	/** Suppied price for first mating. Supplied by user*/
	float price;
	/** Relative parity effect on conception rate, indexed by parity minus one.<br>Supplied by user.*/
	float[] parityEffectOfFailure={0.963f,0.967f,1.000f,0.987f,0.967f,0.976f,1.015f,0.962f,0.886f,0.886f,0.886f,0.886f,0.886f,0.886f,0.886f,0.886f};
	/** Effect of remating on conception rate.<br>Supplied by user.*/
	float[] rematingEffect={-0.0f,-0.03f,-0.06f,-0.09f,-0.12f};
	/** Boar to be used for the mating.*/
	Boar boar;
	
	
	
	
	
	/**
	 * @param pe		Suppied piglet effect, in pigs.
	 * @param bcr		Basic conception rate.
	 * @param lm		Maximum number of mating attempts.
	 * @param pr		Basic mating price.
	 */
	public MatingPolicy(float pe,float bcr,int lm,float pr)
	{
		// Every policy starts with a default boar, so the transition, time and price methods never
		// meet a null boar unless setBoar(null) is called.
		pigletEffect=pe;
		basicConceptionRate=bcr;
		lastMating=lm;
		price=pr;
		boar=new Boar(0,1,0,"Default boar");
	}
	
	
	/** 
	 * Copy constructor with a new maximum number of matings.
	 * 
	 * @param mp
	 * @param lm
	 */
	public MatingPolicy(MatingPolicy mp,int lm)
	{
		// The boar and both effect arrays are shared by reference with mp, so setParameterValues
		// on either policy changes the arrays of both.
		pigletEffect=mp.pigletEffect;
		basicConceptionRate=mp.basicConceptionRate;
		lastMating=lm;
		price=mp.price;
		boar=mp.getBoar();
		parityEffectOfFailure=mp.parityEffectOfFailure;
		rematingEffect=mp.rematingEffect;
	}
	
	

	/** Calculates state transition information for the mating strategy.<br><br>
	 * Note: conditional transition from parity to state due to conceptions at mating stage.
	 * 
	 * @param parity								Sow parity.
	 * @param policies				Number of policy options in the transition stage.
	 * @param state									State that the sow is transferred into upon conception.
	 * @return ProbabilityProvider					with the conception probability at the given state
	 * 												and the failure probability at the last index.
	 */
	ProbabilityProvider getTransition(int parity,int policies,int state)
	{
		// Length is policies+1. Index state gets the conception probability, index policies gets
		// the failure probability and every other entry stays zero, so state must be below
		// policies.
		float[] probs=new float[policies+1];
		float failureRate=1.0f;
		// parity must lie in 1..16 (parityEffectOfFailure) and lastMating must be at most 5
		// (rematingEffect), or the arrays are indexed out of range.
		for(int i=0;i<lastMating;i++)
		{
			// Failure over all attempts is the product of the per-attempt failures. Example: rate
			// 0.9, parity effect 1.0, boar effect 1, two matings: (1-0.9+0.0)*(1-0.9+0.03) =
			// 0.1*0.13 = 0.013.
			failureRate*=(1.0f-basicConceptionRate*parityEffectOfFailure[parity-1]*boar.getconceptionEffect()-rematingEffect[i]);
		}
		probs[state]=1.0f-failureRate;
		probs[policies]=failureRate;
		ProbabilityProvider pp=new ArrayProbabilityProvider(probs);
		return pp;
	}
	
	
	
	/** Calculates state transition information for the mating strategy, with a survival rate input.<br><br>
	 * Note: conditional transition from parity to state due to conceptions at mating stage.
	 * 
	 * @param parity	Sow parity.
	 * @param survivalRate	Survival rate of the sow.
	 * @return ProbabilityProvider					with probabilities of conception, no conception and death.
	 */
	ProbabilityProvider getTransition(int parity,float survivalRate)
	{
		float[] probs=new float[3];
		float failureRate=1.0f;
		for(int i=0;i<lastMating;i++)
		{
			failureRate*=(1.0f-basicConceptionRate*parityEffectOfFailure[parity-1]*boar.getconceptionEffect()-rematingEffect[i]);
		}
		// The three outcomes sum to 1; survival scales conception and failure, and death takes the
		// rest.
		probs[0]=(1.0f-failureRate)*survivalRate;			//conception
		probs[1]=failureRate*survivalRate;					//no conception
		probs[2]=1.0f-survivalRate;					//dead
		ProbabilityProvider pp=new ArrayProbabilityProvider(probs);
		return pp;
	}
	
	
	
	
	
	/**
	 * Exports piglets weaned per conception.
	 * 
	 * @return Piglet effect.
	 */
	float getPigletEffect()
	{
		return pigletEffect;
	}
	
	
	
	
	
	/**
	 * Exports the expected number of days of the mating period, given conception.
	 * 
	 * @return Expected number of days of the mating period.
	 */
	float getTime(int parity)
	{
		// tr is the per-attempt conception rate before the remating adjustment.
		float tr=basicConceptionRate*parityEffectOfFailure[parity-1]*boar.getconceptionEffect();
		float sum=0.0f;
		float ic=1.0f;
		float prob=0.0f;
		for(int i=0;i<lastMating;i++)
		{
			float redtr=tr+rematingEffect[i];
			// Attempt i is counted at day i*21+6, so conception at the first attempt counts 6 days
			// and at the second 27.
			sum+=ic*redtr*(i*21+6);
			prob+=ic*redtr;
			ic*=(1.0f-redtr);
		}
			
		// Dividing by the total conception probability gives the mean conditional on conception; a
		// zero total gives NaN.
		return sum/prob;
	}
	
	
	/**
	 * Exports total price for matings attempts.
	 * 
	 * @return Price for mating attempts.
	 */
	float getPrice(int parity)
	{
		float tr=basicConceptionRate*parityEffectOfFailure[parity-1]*boar.getconceptionEffect();
		float numberOfMatings=0.0f;
		float ic=1.0f;
		float sum=0.0f;
		float prob=0.0f;
		for(int i=0;i<lastMating;i++)
		{
			float redtr=tr+rematingEffect[i];	
			// Weighting by i+1 gives the expected number of matings given conception, on the same
			// terms as getTime.
			sum+=ic*redtr*(i+1);
			prob+=ic*redtr;
			ic*=(1.0f-redtr);
		}
		numberOfMatings=sum/prob;
		
		// The fixed price is paid once, and the boar effect is paid per expected mating.
		return price+boar.getMatingPriceEffect()*numberOfMatings;
	}
	
	
	
	
	
	/**
	 * This method sets the boar for the mating. 
	 * 
	 * @param b	Chosen boar.
	 */
	void setBoar(Boar b)
	{
		boar=b;
	}
	
	
	/**
	 * This method returns the current boar.
	 * 
	 *  @return Current boar.
	 */
	Boar getBoar()
	{
		return boar;
	}
	
	
	
	/**
	 * @return Name of the plug-in item.
	 */
	public String toString()
	{
		return "Mating policy";
	}
	
	/**
	 *Dummy method to make compatible with the framework. 
	 */
	public void editParameters()
	{
	}
	
	/**
	 * A self-reference method to make compatible with the framework. 
	 */
	public SowModelElement getObject()
	{
		return this;
	}
	
	public String[] getParameterNames()
	{
		// Layout: index 0 conception rate, 1 price, 2..17 parity effects, then remating effects.
		// getParameterValues and setParameterValues must keep the same layout. pigletEffect and
		// lastMating are not part of it.
		int number=parityEffectOfFailure.length+2+rematingEffect.length;
		String[] na=new String[number];
		na[0]="Basic conception rate";
		na[1]="Fixed price of mating";
		for(int i=0;i<parityEffectOfFailure.length;i++)
			na[i+2]="Relative parity effect of conception rate, parity "+(i+1);
		for(int i=0;i<rematingEffect.length;i++)
			na[i+2+parityEffectOfFailure.length]="Effect of remating "+i+" on conception rate";
		return na;
	}
	
	public float[] getParameterValues()
	{
		int number=parityEffectOfFailure.length+2+rematingEffect.length;
		float[] na=new float[number];
		na[0]=basicConceptionRate;
		na[1]=price;
		for(int i=0;i<parityEffectOfFailure.length;i++)
			na[i+2]=parityEffectOfFailure[i];
		for(int i=0;i<rematingEffect.length;i++)
			na[i+2+parityEffectOfFailure.length]=rematingEffect[i];
		return na;
	}
	
	public void setParameterValues(float[] na)
	{
		basicConceptionRate=na[0];
		price=na[1];
		for(int i=0;i<parityEffectOfFailure.length;i++)
			parityEffectOfFailure[i]=na[i+2];
		// The arrays are overwritten in place, and na must hold at least 2+16+5 values.
		for(int i=0;i<rematingEffect.length;i++)
			rematingEffect[i]=na[i+2+parityEffectOfFailure.length];
	}
	
	public int getWidth()
	{
		return 500;
	}
	
}
