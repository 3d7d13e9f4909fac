package dk.ku.life.iph.mlhmp.plugins.sows;

import cern.jet.random.Normal;
import cern.jet.random.engine.RandomEngine;
import cern.jet.stat.Probability;

import dk.ku.life.iph.mlhmp.api.ArrayProbabilityProvider;
import dk.ku.life.iph.mlhmp.api.Matrix;

/**
 * This class holds all litter size information and sets up (Kalman) filters
 * for the number of liveborn piglets. The production potential estimate is updated
 * per parity and classified into discrete classes.
 *  
 */
public class ReducedLitterSizeModel implements SowModelElement
{
	/** Amplitude of the Gaussian function in the parity effect of the mean curve. theta(1).*/
	float theta1;
	/** Exponential scale of the Gaussian function in the parity effect of the mean curve.theta(2).*/
	float theta2;
	/** Intercept of the linear function in the parity effect of the mean curve.theta(3).*/
	float theta3;
	/** Persistency in the linear function in the parity effect of the mean curve. theta(4).*/
	float theta4;
	/** Standard deviation of the discrete stochastic process constituting the model.*/
	float sigma;
	/** Standard deviation of the random term in the dynamic structure.*/
	float tau;
	/** Correlation decay parameter in the model description.*/
	float alpha;
	/** Decay constant derived from alpha, used in the state transition.*/
	float a;
	
	/** Current class number in the classification of new values of M.*/
	int classes;
	/** Specification of the lowest possible number of reported liveborn. Normally zero.*/
	int lowest;
	/** Specification of the highest possible number of reported liveborn. Normally 19.*/
	int highest;
	
	/** Initial covariance matrix on the state. Very simple: variance on state and pure random change.*/
	Matrix c0=new Matrix(2,2);
	/** Observation matrix.*/	
	Matrix Z=new Matrix(1,2);
	/** State transition matrix.*/
	Matrix F=new Matrix(2,2);
	/** E-matrix.*/
	Matrix E=new Matrix(2,2);
	/** Prediction error variance.*/
	float[] variance;
	/** A-vector. Calculated for each parity, and saved.*/
	Matrix[] As;

	
	
	
	
	/**
	 * Constructor.
	 * 
	 * @param th1		Gaussian amplitude.
	 * @param th2		Gaussian exponential scale.
	 * @param s			Standard deviation on principal observations.
	 * @param t			Standard deviation on random walk.
	 * @param al		Correlation decay parameter.
	 */
	public ReducedLitterSizeModel(float th1,float th2,float th3,float th4,float s,float t,float al)
	{
		theta1=th1;
		theta2=th2;
		theta3=th3;
		theta4=th4;
		sigma=s;
		tau=t;
		alpha=al;
		// Defaults: 21 classes of production potential, reported liveborn counts 0 to 19.
		classes=21;
		lowest=0;
		highest=19;
		// As in setParameterValues, a is exp(-alpha) scaled by σ²/(σ²+τ²).
		a=(float)Math.exp(-alpha)*sigma*sigma/(sigma*sigma+tau*tau);
		c0.element[0][0]=sigma*sigma;
		c0.element[1][1]=tau*tau;
		Z.element[0][0]=1.0f;
		Z.element[0][1]=1.0f;
		F.element[0][0]=a;
		// F scales the first state component by a, so a²σ² plus this term keeps its variance at
		// σ².
		E.element[0][0]=(1.0f-a*a)*sigma*sigma;
		E.element[1][1]=tau*tau;
		// Variances and gains are precomputed for parities 1..20 only. Index 0 holds no gain, so
		// updateM and getVariance need parity in 1..20.
		variance=getVariances(20);
	}
	
	
	/**
	 * Method for setting lowest reachable number of liveborns.
	 * 
	 * @param l		Lowermost reported number of liveborns.
	 */
	public void setLowest(int l)
	{
		lowest=l;
	}
	
	
	/**
	 * Method for setting highest reachable number of liveborns.
	 * 
	 * @param h		Highest reported number of liveborns.
	 */
	public void setHighest(int h)
	{
		highest=h;
	}
	
	
	
	
	/**
	 * Method for setting the number of discrete classes to use in the classification.
	 * @param c Number of classes.
	 */
	public void setClasses(int c)
	{
		classes=c;
	}
	
	
	
	
	
	/**
	 * Method for returning the (mean) expected consequence.
	 * 
	 * @param n		Parity. Argument of the function.
	 * @return Mean consequence expectation.
	 */
	public float getExpectedLitterSize(int n)
	{
		// At n=1 the exponent is zero, giving -theta1+theta3-theta4.
		return -theta1*(float)Math.exp(-(n*n-1)*theta2)+theta3-theta4*n;
	}
	
	
	
	
	
	/**
	 * This method calculates prediction error variances and the A-vector, and saves them internally.
	 * 
	 * @param ml	Maximum parity in prediction by the model.
	 * @return The calculated variances.
	 */
	public float[] getVariances(int ml)
	{
		Matrix[] c=new Matrix[ml+1];
		float[] var=new float[ml+1];
		c[0]=c0;
		Matrix R=new Matrix(2,2);
		Matrix V=new Matrix(1,1);
		Matrix A=new Matrix(2,1);
		Matrix u=new Matrix(1,1);
		As=new Matrix[ml+1];
		// Per parity: predicted covariance R, observation variance V, gain A = R Z' V⁻¹, then the
		// reduced covariance c[i] used in the next step.
		for(int i=1;i<ml+1;i++)
		{
			R=F.mult(c[i-1].mult(F)).add(E);											// Calculate the state uncertainty
			V=Z.mult(R.mult(Z.transpose()));											// Calculate empirical response uncertainty
			A=R.mult(Z.transpose().mult(V.invers()));									// Calculate adjustment vector								
			As[i]=A;																	// Save it
			c[i]=R.subt(A.mult(V.mult(A.transpose())));									// Calculate true state uncertainty (covariance matrix)
			u=Z.mult(F.mult(c[i-1].mult(F.transpose())).add(E)).mult(Z.transpose());	// Calculate prediction error uncertainty for later comparison with new observations
			var[i]=u.element[0][0];														// Save it, too
		}
		return var;
	}
	
	
	
	
	
	/**
	 * This method exports the prediction error variance.
	 * 
	 * @param n Parity number in question.
	 */
	public float getVariance(int n)
	{
		return variance[n];
	}
	
	
	
	
	
	/** 
	 * This method uses the sigma value setting of the class, and returns class delimiters 
	 * for classiying M-values, assuming a zero-centered population.
	 * 
	 * @return Class delimiters.
	 */
	public float[] createClassDelimiters()
	{
		// Delimiters are N(0,σ) quantiles at equal probability steps, so each class holds
		// 1/classes of the population. For example, 4 classes give -0.674σ, 0 and 0.674σ.
		float[] dl=new float[classes-1];
		for(int i=0;i<classes-1;i++)
			dl[i]=(float)Probability.normalInverse((i+1)*1.0/classes)*sigma;
		return dl;
	}
	
	
	
	
	
	/**
	 * This method exports a previously calculated A-vector for the observation equation of the state.
	 * 
	 * @param n Parity in question.
	 * @return A-vector.
	 */
	public Matrix getA(int n)
	{
		return As[n];
	}
	
	
	
	
	
	/**
	 * This method performs the state update.
	 * 
	 * @param parity	Parity for the update.
	 * @param Mhat		Current estimate.
	 * @param piglets	Current observation.
	 * @return New estimate.
	 */
	public float updateM(int parity,float Mhat,int piglets)
	{
		// The new estimate weights the deviation from the parity mean by the gain, and the decayed
		// old estimate by one minus the gain.
		return getA(parity).element[0][0]*(piglets-getExpectedLitterSize(parity))+(1.0f-getA(parity).element[0][0])*a*Mhat;
	}
	
	
	/**
	 * This method classifies an estimate value by finding the class whose delimiters enclose it.
	 * 
	 * @param Mhat	The considered initial state.
	 * @param dm	The delimiters separating classes (length should be at least one less than the desired number of classes).
	 * @return Class or state value, between zero and number of classes minus one.
	 */
	public int classifyM(float Mhat,float[] dm)
	{
		int s=0;
		// s stops at the first delimiter not below Mhat, so a value equal to a delimiter falls
		// into the lower class.
		for(s=0;s<dm.length && Mhat>dm[s];s++)
		{}
		if(s==dm.length)
			return classes-1;
		else
			return s;
	}
	
	
	
	
	
	
	/** This function uses the normal distribution to calculate the Mill's ratio in each of the provided classes.
	 * The returned (mean) values may be directly used as an observation on state M.
	 * 
	 * @param dm	Class delimiters.
	 * @return Class means for M.
	 */
	public float[] createClassMeans(float[] dm)
	{
		Normal normal=new Normal(0.0,sigma,RandomEngine.makeDefault());
		float[] cm=new float[classes];
		// Each class mean is the mean of N(0,σ) truncated to the class. The open ends use pdf 0,
		// cdf 0 below and cdf 1 above, so at least two classes are needed.
		cm[0]=-sigma*sigma*(float)(normal.pdf(dm[0])/normal.cdf(dm[0]));
		for(int i=1;i<classes-1;i++)
			cm[i]=-sigma*sigma*(float)((normal.pdf(dm[i])-normal.pdf(dm[i-1]))/(normal.cdf(dm[i])-normal.cdf(dm[i-1])));
		cm[classes-1]=-sigma*sigma*(float)((0.0-normal.pdf(dm[classes-2]))/(1-normal.cdf(dm[classes-2])));
		return cm;
	}
	

	
	/**
	 * This method exports the number of classes in the classification of the main model state parameter, M.
	 * 
	 * @return Number of classes.
	 */
	public int getNumberOfClasses()
	{
		return classes;
	}
	
	
	
	
	
	/**Utility function, using the normal distribution
	 * 
	 * @param j
	 * @param parity
	 * @param Mhat
	 * @return Probability of possible number of liveborns, on condition of proper, current or inherited production potential.
	 */
	public float getProbabilityOfLitterSize(int j,int parity,float Mhat)
	{
		float p=0.0f;
		float mean;
		// Parity 1 ignores Mhat because no earlier litter exists to inform it.
		if(parity==1)
			mean=getExpectedLitterSize(parity);
		else
			mean=getExpectedLitterSize(parity)+a*Mhat;
		float std=(float)Math.sqrt(getVariance(parity));
		Normal normal=new Normal(mean,std,RandomEngine.makeDefault());
		// A continuity correction of ±0.5 is used. The lowest count takes all mass below it, and
		// the highest takes all mass above (this overrides the j>lowest branch), so
		// lowest..highest sums to 1.
		if(j==lowest)
			p=(float)normal.cdf(j+0.5);
		if(j>lowest)
			p=(float)(normal.cdf(j+0.5)-normal.cdf(j-0.5));
		if(j==highest) // extra terms added up and included, to make sure no probability mass is lost
			p=1.0f-(float)normal.cdf(j-0.5);
		if(j>highest)					// we do not allow numbers of liveborns beyond this
			p=0.0f;
		return p;
	}
	
	
	
	
	/**
	 * Calculates consequence distribution for a given history.
	 * 
	 * @param parity 			Sow parity.
	 * @param Mhat		Historical M-value.
	 * @param survivalRate		Survival rate for piglet mortality.
	 * @return Consequence distribution.
	 */
	public ArrayProbabilityProvider getDistribution(int parity,float Mhat,float survivalRate)
	{
		// One slot per count from 0 plus a final death slot. Index j is litter size j, and all
		// entries sum to 1.
		float[] pp=new float[highest+2];
		for(int j=0;j<pp.length-1;j++)
			pp[j]=getProbabilityOfLitterSize(j,parity,Mhat)*survivalRate;	
		pp[pp.length-1]=1.0f-survivalRate;				// non-survival
		return new ArrayProbabilityProvider(pp);
	}
	
	
	
	/**
	 * @return Name of the plug-in item.
	 */

	public String toString()
	{
		return "Litter size model";
	}
	
	
	/**
	 * A self-reference method to make compatible with the framework. 
	 */
	public SowModelElement getObject()
	{
		return this;
	}
	
	
	
	/**
	 *Dummy method to make compatible with the framework. 
	 */
	public void editParameters()
	{
	}
	
	
	
	public String[] getParameterNames()
	{
		String[] na={"Mean curve, exp. scale [theta_1]","Mean curve, gaussian parameter [theta_2]",
			"Mean curve, linear intercept [theta_3]","Mean curve, persistency [theta_4]",
			"Standard deviation, stat. proc. [sigma]","Standard deviation, random term [tau]",
			"Discount factor, correlation [alpha]",	"Number of production potential classes",
			"Lowest class for litter size","Highest class for litter size"};
		return na;
	}
	
	
	
	public float[] getParameterValues()
	{
		// The integer settings travel as floats in the shared parameter array.
		float[] va={theta1,theta2,theta3,theta4,sigma,tau,alpha, classes,lowest,highest};
		return va;
	}

	
	
	public void setParameterValues(float[] va)
	{
		theta1=va[0];
		theta2=va[1];
		theta3=va[2];
		theta4=va[3];
		sigma=va[4];
		tau=va[5];
		alpha=va[6];
		// The small offset keeps a value such as 20.99999 from truncating to 20.
		classes=(int)(va[7]+0.00001);
		lowest=(int)(va[8]+0.00001);
		highest=(int)(va[9]+0.00001);
		// Here a is also scaled by σ²/(σ²+τ²); with σ equal to τ it is half of exp(-alpha).
		a=(float)Math.exp(-alpha)*sigma*sigma/(sigma*sigma+tau*tau);
		c0.element[0][0]=sigma*sigma;
		c0.element[1][1]=tau*tau;
		Z.element[0][0]=1.0f;
		Z.element[0][1]=1.0f;
		F.element[0][0]=a;
		E.element[0][0]=(1.0f-a*a)*sigma*sigma;
		E.element[1][1]=tau*tau;
		// Variances and gains are recomputed so they follow the new parameters.
		variance=getVariances(20);
	}

	
	
	public int getWidth()
	{
		return 420;
	}
	
}
