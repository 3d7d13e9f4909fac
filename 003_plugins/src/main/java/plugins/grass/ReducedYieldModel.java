/*
 * Models ley grass yield and the precision of an estimate of the ley's potential, and turns them
 * into transition probabilities for a keep decision. initialize copies the dialog parameters into
 * fields and builds the class limits and means for the potential and for the estimate variance C,
 * so it must run before any other method. Each year's yield is the age-based assumed yield times a
 * damage factor F times the potential. Observed yields update the potential estimate with a
 * Kalman-style gain A, and C follows the matching variance recursion. getKeepProbabilities
 * combines the potential, C and damage transitions for every target state into one sparse row.
 */
package plugins.grass;

import UserInterface.DefaultVisibleObject;

import cern.jet.random.Normal;

import dk.ku.life.iph.mlhmp.api.Matrix;
import dk.ku.life.iph.mlhmp.api.SparseProbabilityProvider;

import java.awt.Frame;
import java.util.Vector;

public class ReducedYieldModel extends DefaultVisibleObject {
	
	/**
	 * Age at and beyond which the assumed yield stays at the minimum.
	 */
	int age;
	int maxAge;
	float minimum;
	float maximum;
	float beta_1;
	float beta_2;
	float sigma;
	float sigma_L;
	float sigma_D;
	
	/**
	 * Levels passed to and returned by the classify and estimate methods are centred, so array
	 * index = level + count/2.
	 */
	int potentialClasses;
	int cClasses;
	/**
	 * potentialLimits has one entry fewer than potentialMeans; class j covers values above limit
	 * j-1 up to limit j.
	 */
	float[] potentialLimits;
	float[] potentialMeans;
	float[] cLimits;
	float[] cMeans;
	/**
	 * Filled by createUndamagedVariances with one observed-yield variance per stand age.
	 */
	float[] variances;
	Matrix C0;
	
	Normal standard;
	
	/**
	 * Random engine shared by every Normal this class creates.
	 */
	MyRandomElement r=new MyRandomElement();
	

	public ReducedYieldModel(Frame fr) {
		// Labels and default values must stay in the same order, because setConstants reads the
		// values by position.
		super(fr, new String[] {"First year yield",
								"Minimum yield",
								"Age at minimum yield",
								"Year-to-year standard deviation [sigma]",
								"Standard deviation of ley effect [sigma_L]",
								"Standard deviation of damage estimate [sigma_D]",
								"Damage decrease year 1",
								"Damage decrease, earlier"},
				 new Vector(), "Yield model parameters", 500);
		Vector val=new Vector();
		val.add(new Float(7000.0f));
		val.add(new Float(5000.0f)) ;
		val.add(new Integer(8));
		val.add(new Float(0705f));
		val.add(new Float(0.02f));
		val.add(new Float(0.03f));
		val.add(new Float(0.6666667F));
		val.add(new Float(1f));
		setParameterValues(val);
	}
	
	/**
	 * Index 2 must hold an Integer and every other index a Float, otherwise these casts throw
	 * ClassCastException.
	 */
	private void setConstants(){
		maximum=((Float)parameterValues.elementAt(0)).floatValue();
		minimum=((Float)parameterValues.elementAt(1)).floatValue();
		age=((Integer)parameterValues.elementAt(2)).intValue();
		sigma=((Float)parameterValues.elementAt(3)).floatValue();
		sigma_L=((Float)parameterValues.elementAt(4)).floatValue();
		sigma_D=((Float)parameterValues.elementAt(5)).floatValue();
		beta_1=((Float)parameterValues.elementAt(6)).floatValue();
		beta_2=((Float)parameterValues.elementAt(7)).floatValue();
	}
	
	/**
	 * Needs at least three potential classes, since the limit spacing divides by
	 * potentialClasses-2, and at least two C classes.
	 */
	public void initialize(ModelIntegers mi){
		potentialClasses=mi.getLeyPotentialClasses();
		cClasses=mi.getDamageClasses();
		maxAge=mi.getMaxLeyAge();
		
		
		setConstants();
		potentialLimits=new float[potentialClasses-1];
		potentialMeans=new float[potentialClasses];
		Normal normal=new Normal(1, sigma_L, r);
		standard=new Normal(0,1, r);
		
		// Step down from 1+4*sigma_L until the upper tail holds half a class of probability
		int i=0;
		// The step is sigma_L/1000, so the loop stops where the upper tail is at most
		// 1/(2*potentialClasses); with 10 classes that tail is 0.05.
		while(normal.cdf(1+4*sigma_L-sigma_L*i/1000)>1-1/((float)potentialClasses)/2){
			i=i+1;
		}
		float maximumLimit=1+4*sigma_L-sigma_L*i/1000;
		// The lowest limit is fixed, and the others are evenly spaced so that the last one lands
		// exactly on maximumLimit.
		float minimumLimit=(float).275;
		float distP=(maximumLimit-minimumLimit)/(potentialClasses-2);
		for(int j=0;j<potentialClasses-1;j++){
			potentialLimits[j]=minimumLimit+distP*j;
		}
		// The bottom class mean is fixed at 0.25; middle classes use the midpoint of their two
		// limits.
		potentialMeans[0]=0.25f;
		for(int j=1;j<potentialClasses-1;j++){
			potentialMeans[j]=potentialLimits[j-1]+(potentialLimits[j]-potentialLimits[j-1])/2;
		}
		
		// Mean of the upper tail of the ley effect distribution
		potentialMeans[potentialClasses-1]=1+(float)(standard.pdf((potentialLimits[potentialClasses-2]-1)/sigma_L)/
				(1-standard.cdf((potentialLimits[potentialClasses-2]-1)/sigma_L)))*sigma_L;
		
		// Limits and means of the C classes
		Vector damages=new Vector();
		// An empty pattern runs maxAge undamaged years, so the smallest C class is the variance
		// reached after the longest undamaged stand.
		float minStdDev=createUndamagedVariances(damages);
		cLimits=new float[cClasses-1];
		cMeans=new float[cClasses];
		// C classes split the range evenly, with limits halfway between means; with 3 classes the
		// means are min, midpoint and max, and the limits fall at one quarter and three quarters
		// of the range.
		float maxStdDev=4*sigma_L*sigma_L+sigma_D*sigma_D;
		float dist=(maxStdDev-minStdDev)/(cClasses-1);
		cLimits[0]=minStdDev+dist/2;
		cMeans[0]=minStdDev;
		for(int j=1;j<cClasses-1;j++){
			cLimits[j]=cLimits[0]+j*dist;
			cMeans[j]=cMeans[0]+j*dist;
		}
		cMeans[cClasses-1]=maxStdDev;
		
		
	}
	
	// Returns the assumed yield given the age
	// NB: age is from 1 to maxAge
	public float getAssumedYield(int n){
		// Otherwise this equals minimum + (maximum-minimum)*(1-(n-1)/(age-1))^2, falling from
		// maximum at n=1; with defaults 7000, 5000 and age 8, n=4 gives 5000+2000*(4/7)^2 ≈ 5653.
		if(n>=age){
			return minimum;
		}
		return maximum-2*(maximum-minimum)*(n-1)/(age-1)
			+(maximum-minimum)*(n-1)*(n-1)/(age-1)/(age-1);
	}
	
		
	public float getActualPotentialEstimate(int level){
		// With 5 classes, level -2 maps to index 0 and level 2 to index 4.
		return potentialMeans[level+potentialClasses/2];
	}
	
	public float getActualCEstimate(int level){
		return cMeans[level+cClasses/2];
	}
	
	
	
	
	/**
	 * Returns the assumed yield whatever the damage flag is.
	 */
	public float getZ(int n, boolean damage){
		return getAssumedYield(n);
	}
	
	
	/**
	 * New damage takes priority over lastYear; with d=0.3 and beta_1=2/3, F is 0.7 in the damage
	 * year and 0.8/0.7 ≈ 1.143 the next year.
	 */
	public float getF(int n, float damageLevel, boolean lastYear, boolean newDamage){
		float F=0;
		if(newDamage==true){
			F=1-damageLevel;
		} else if(lastYear==true){
			F=(1-beta_1*damageLevel)/(1-damageLevel);
		} else F=1;
		return F;
	}
	
	/**
	 * Adds the damage-estimate variance only in a year of new damage; damageLevel does not change
	 * the result.
	 */
	public float getE(float damageLevel, boolean newDamage){
		float E=0;
		if(newDamage==true){
			E=sigma_D*sigma_D;
		}else E=0;
		return E;
	}
	
	
	
	
	
	/**
	 * Runs R = F*C*F (+E), V = Z*Z*R + sigma², A = R*Z/V, C = R - A*A*V from the prior sigma_L²
	 * through every age, stores each V in variances and returns the last C. damagePattern holds
	 * damage years as Integers. Listed years are handled in the damaged branch, with damage 0.3
	 * for the first and 0.5 after. Other years in that branch use the last-year factor. Progress
	 * is printed to standard output.
	 */
	private float createUndamagedVariances(Vector damagePattern){
		
		float alpha=0.3f;
		boolean more=false;
		int next=0;
		int pos=0;
		int count=damagePattern.size();
		if(damagePattern.size()>0){
			more=true;
			next=((Integer)damagePattern.elementAt(0)).intValue();
		}
		System.out.println(next+",  "+count);
		variances=new float[maxAge];
		float Cn;
		// We start from initial values for C
		float C0=sigma_L*sigma_L;
		
		Cn=C0;
		boolean any=false;
		
		boolean damaged=false;
		boolean lastYear=false;
		boolean second=false;
		
		for(int i=1;i<maxAge+1;i++){
			if(!damaged){
				float Rn=getF(i,0,false,false)*Cn*getF(i,0,false, false);
				variances[i-1]=getZ(i,false)*Rn*getZ(i,false)+sigma*sigma;
				float An=Rn*getZ(i,false)/variances[i-1];
				// This posterior variance becomes the C that feeds the next year's R.
				Cn=Rn-An*An*variances[i-1];
				if(more&&next==i+1){
					damaged=true;
				}
				
			} else {
				if(more&&next==i){
					alpha=0.3f;
					if(second){
						alpha=(float).5;
					}
					second=true;
				System.out.println("Alpha er "+alpha);
				float Rn=getF(i,alpha,false, true)*Cn*getF(i,alpha,false, true)+getE(alpha,true);
				variances[i-1]=getZ(i,true)*Rn*getZ(i,true)+sigma*sigma;
				float An=Rn*getZ(i,true)/variances[i-1];
				Cn=Rn-An*An*variances[i-1];
				if(pos<count-1){
					more=true;
					next=((Integer)damagePattern.elementAt(pos+1)).intValue();
					pos=pos+1;
				}else {
					more=false;
				}
				damaged=true;
				lastYear=true;
			} else {
				System.out.println("Sidste år");
				float Rn=getF(i,0,true, false)*Cn*getF(i,0,true,false);
				variances[i-1]=getZ(i,true)*Rn*getZ(i,true)+sigma*sigma;
				float An=Rn*getZ(i,true)/variances[i-1];
				Cn=Rn-An*An*variances[i-1];
				lastYear=false;
			}
			
			
			}
			
		}
		return Cn;
	}
	
		
	/**
	 * Gain applied to an observed yield when updating the potential estimate, built from the same
	 * R and variance as the C recursion.
	 */
	public float getA(int n, float Cn, float damageLevel, 
									boolean lastYear, boolean newDamage){
		float R=getF(n,damageLevel, lastYear,newDamage)*Cn*getF(n,damageLevel, lastYear,newDamage);
		if(newDamage==true){
			R=R+sigma_D*sigma_D;
		}
		float variance=getAssumedYield(n)*getAssumedYield(n)*R+sigma*sigma;
		return R*getZ(n,false)/variance;
	}
	
	/**
	 * A value equal to a limit stays in the lower class. With 5 classes and limits l0..l3, a value
	 * between l1 and l2 passes two limits and returns 2-2=0.
	 */
	public int classifyL(float l){
		//Classifies a potential level
		int i=0;
		if(l<potentialLimits[0]){
			return 0-potentialClasses/2;
		}
		while(i<potentialLimits.length && l>potentialLimits[i]){
			i=i+1;
		}
		return i-potentialClasses/2;
	}
	
	/**
	 * Uses the same boundary rule as classifyL, applied to cLimits.
	 */
	public int classifyC(float l){
		//Classifies the current precision level
		int i=0;
		if(l<cLimits[0]){
			return 0-cClasses/2;
		}
		while(i<cLimits.length && l>cLimits[i]){
			i=i+1;
		}
		return i-cClasses/2;
	}
	
	/**
	 * Inverts the update new = (1-A*Z)*F*mean + A*y to find the observed yield y at which the
	 * updated estimate reaches the lower limit of the target class; the bottom class gets -100000
	 * as an open bound.
	 */
	public float getLowerY(int n, int potentialClass1, int potentialClass2, float Cn, float damageLevel, 
														boolean lastYear, boolean newDamage){
		if(potentialClass2==0-potentialClasses/2){
			return -100000f;
		}
		// Note class1 is only used to calculate the anticipated standard
		// potential output
		
		potentialClass2=potentialClass2+potentialClasses/2;
		potentialClass1=potentialClass1+potentialClasses/2;
		float lower=potentialLimits[potentialClass2-1];
		float mean=potentialMeans[potentialClass1];
		return (lower-(1-
				getA(n,Cn,damageLevel, lastYear, newDamage)
				*getZ(n,false))
				*getF(n,damageLevel, lastYear,newDamage)* 
					mean)
					/getA(n,Cn,damageLevel, lastYear,newDamage);
	}
	
	/**
	 * Same inversion against the target class's upper limit; the top class gets 100000 as an open
	 * bound.
	 */
	public float getUpperY(int n, int potentialClass1, int potentialClass2, float Cn, float damageLevel, 
														boolean lastYear, boolean newDamage){
		potentialClass2=potentialClass2+potentialClasses/2;
		potentialClass1=potentialClass1+potentialClasses/2;
		if(potentialClass2==potentialClasses-1){
			return 100000f;
		} 
		
		float upper=potentialLimits[potentialClass2];
		float mean=potentialMeans[potentialClass1];
		return (upper-(1-
				getA(n,Cn,damageLevel, lastYear, newDamage)*getZ(n,false))
				*getF(n,damageLevel,lastYear,newDamage)*mean)
				/getA(n,Cn,damageLevel, lastYear, newDamage);
	}
	
	//Anticipated output, given that the grass keeps growing
	public float getKeepOutput(int stage, int potentialClass, float damageLevel, int damageAge){
    	// damageAge 0 marks new damage and 1 a recovery year; any other value gives F=1.
    	float Z=getZ(stage, damageAge>=0);
		boolean lastYear;
    	if(damageAge==1){
    		lastYear=true;
    	} else {
    		lastYear=false;
    	}
    	
    	float F=getF(stage,damageLevel, lastYear, damageAge==0);
    	return Z*F*
    		getActualPotentialEstimate(potentialClass);
	}
	
	public float getKeepReward(int stage, int potentialClass, float damageLevel, int damageAge, Costs costs){
		float output=getKeepOutput(stage, potentialClass, damageLevel, damageAge);
    	// Revenue at the fodder price minus the variable costs of the same output.
    	return output*costs.getFodderPrice()-costs.getVariableCosts(output);
	}
	
	
	
	
	
	
	
	
	
	// Returns the probability of the new potential between the limits of the target class
	// @param n age of stand
	// @param potClass1 source potential class
	// @param potClass2 target potential class
	// @param damClass current damage class
	// @param damage output this year is damaged by this amount
	// @param cClass current C class
	// @param lastYear grass was damaged last year
	// @param newDamage grass has been damaged this year
	public float getPi(Normal normal, int n, int potClass1, int potClass2, int damClass, float damage, int cClass, boolean lastYear, boolean newDamage){
		
		// damageAge is rebuilt from newDamage and damClass>0, and the result is the mass of the
		// given normal between the two yield bounds.
		float Cn=getActualCEstimate(cClass);
		int damageAge;
		if(newDamage){
			damageAge=0;
		} else if(damClass>0){
			damageAge=1;
		} else damageAge=-1;

		
		return (float)(normal.cdf(this.getUpperY(n, potClass1, potClass2, Cn, damage, damageAge==1,damageAge==0)) -
		normal.cdf(this.getLowerY(n, potClass1, potClass2, Cn, damage, damageAge==1,damageAge==0)));
	}
	
	// Returns 1 if the updated C from class oldC falls in class newC, otherwise 0
	// @param n age of stand
	// @param oldC old class
	// @param newC new class
	// @param damage output this year is damaged by this amount
	// @param damageAge -1 not damaged, 0 just damaged, 1 damaged last year
	public float getPsi(int n, int oldC, int newC, float damage, int damageAge){
		// C moves deterministically, so this is an indicator: the updated variance is computed as
		// in the recursion and then classified.
		float Cn=getActualCEstimate(oldC);
		float R=getF(n,damage,damageAge==1, damageAge==0)*Cn*getF(n,damage,damageAge==1, damageAge==0);
		if(damageAge==0){
			R=R+sigma_D*sigma_D;
		}
		float variance=getAssumedYield(n)*getAssumedYield(n)*R+sigma*sigma;
		float cn1=R-getA(n,Cn,damage,damageAge==1, damageAge==0)*
			getA(n,Cn,damage,damageAge==1, damageAge==0)*variance;
		int cl2=classifyC(cn1);
		if (cl2==newC){
			return 1;
		} else return 0;
	}
	
	
	// Returns the probability of the transition between damage classes and damage ages
	public float getDelta(DamageProbabilities dp, int age1, int age2,
										int damageClass1, int damageClass2){
		// New damage takes the probability of the target damage class. Keeping the class after a
		// new-damage year, or becoming undamaged from any age but 0, takes the probability of
		// class 0. All other moves get 0.
		if(age2==0){
			if(damageClass1==0&&(age1==1)){
				return dp.getDamageProbability(damageClass2);
			} else return dp.getDamageProbability(damageClass2);
		} else if ((damageClass2==damageClass1&&age1==0)||(age2==-1&&age1!=0)){
			return dp.getDamageProbability(0);
		} else  return 0;
	}
	
	
	public float getKeepProbability(Normal normal, DamageProbabilities dp, int n, float damage,
     		  int potentialClass1, int cClass1, int damageClass1, int damageAge1,
         	  int potentialClass2, int cClass2, int damageClass2, int damageAge2){
		//damageAge=-1 -> not damaged
		//damageAge=0 -> just damaged
		//damageAge=1 -> damaged last year
		
    	// Damage class 5 is taken directly from the damage probabilities
    	if(damageClass2==5){
    		return dp.getDamageProbability(5);
    	}
    	
    	float psi=getPsi(n,cClass1,cClass2, damage, damageAge1);
		float delta=0; 
		float pi=0;
		// Each later factor is evaluated only when the earlier ones are positive, so impossible
		// targets skip the normal cdf calls.
		if(psi>0){
			delta=getDelta(dp,damageAge1, damageAge2,damageClass1, 
					  		damageClass2);
			if(delta>0){
				pi=getPi(normal,n,potentialClass1, potentialClass2, damageClass1, damage, cClass1,
					damageAge1==1,damageAge1==0);
			}
		}

		return pi*psi*delta;
	}
	
	// Returns the transition probabilities from the given state which are above 1e-16
	// The indexes refer to positions in the state arrays
	// (allPotentials, allCs, allDamages, allAges)
	public SparseProbabilityProvider getKeepProbabilities(DamageProbabilities dp,
														  int states,
			int n, float damage,
     		  int potentialClass1, int cClass1, int damageClass1, int damageAge1,
         	  int[] allPotentials, int[] allCs, int[] allDamages, int[] allAges){
		
		float Cn=getActualCEstimate(cClass1);
		float R=getF(n,damage,damageAge1==1, damageAge1==0)*Cn*getF(n,damage,damageAge1==1, damageAge1==0);
		if(damageAge1==0){
			R=R+sigma_D*sigma_D;
		}
		float variance=getAssumedYield(n)*getAssumedYield(n)*R+sigma*sigma;
		float mean=getKeepOutput(n, potentialClass1, damage, damageAge1);
		// Observed yield is normal with the keep output as mean and Z*Z*R+sigma² as variance;
		// every target state is scored against this one distribution.
		Normal normal=new Normal(mean, Math.sqrt(variance), r);
		
		// Holds temporary results
		float[] trans=new float[states];
		int[] indexes=new int[states];
		int length=0;
		for(int k=0;k<states;k++){
			float prob=getKeepProbability(normal,dp,n,damage,
					 potentialClass1, cClass1, damageClass1, damageAge1,
					 allPotentials[k], allCs[k], allDamages[k], allAges[k]);
			// Probabilities at or below 1e-16 are dropped, and kept entries stay in ascending
			// state order.
			if(prob>1e-16){
				trans[length]=prob;
				indexes[length]=k;
				length++;
			}
			
		}
		
		// Copies into arrays sized to the kept count, so the provider holds no padding.
		int[] realIndexes=new int[length];
		float[] values=new float[length];
		for(int i=0;i<length;i++){
			realIndexes[i]=indexes[i];
			values[i]=trans[i];
		}
		
		return new SparseProbabilityProvider(realIndexes, values);
		

	}
		
}
