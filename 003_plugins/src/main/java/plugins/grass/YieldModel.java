/*
 * Models expected ley grass yield and the spread of its forecast as a two-part state: a
 * multiplicative yield potential near 1 and a yield loss caused by damage. The constructor
 * registers eight editable parameters with defaults, and initialize must run before any getter,
 * because it copies those parameters into fields and builds the class tables. It then runs a
 * Kalman-style covariance recursion over the ley's life. getZ, getF, getE and getTheta supply the
 * matrices that this recursion and getKeepOutput multiply.
 */
package plugins.grass;

import UserInterface.DefaultVisibleObject;

import cern.jet.random.Normal;

import dk.ku.life.iph.mlhmp.api.Matrix;
import dk.ku.life.iph.mlhmp.gui.Outfile;

import java.awt.Frame;
import java.io.IOException;
import java.util.Vector;

public class YieldModel extends DefaultVisibleObject
{

	int age;
	int maxAge;
	float minimum;
	float maximum;
	float beta_1, beta_2;
	float sigma, sigma_L, sigma_D;
	int potentialClasses;
	int damageClasses;
	float potentialLimits[];
	float potentialMeans[];
	float damageLimits[];
	float damageMeans[];

	/**
	 * Forecast variance for each ley year, where index i-1 holds year i; it is filled for years 1
	 * to maxAge by createUndamagedVariances.
	 */
	float variances[];

	/**
	 * Starting state covariance: the potential has variance sigma_L squared, and the damage
	 * component starts with no uncertainty.
	 */
	Matrix C0;

	MyRandomElement r = new MyRandomElement();

	public YieldModel(Frame fr)
	{
		super(fr,
			new String[] {
				"First year yield", "Minimum yield", "Age at minimum yield", "Year-to-year standard deviation [sigma]", "Standard deviation of ley effect [sigma_L]", "Standard deviation of damage estimate [sigma_D]", "Damage decrease year 1", "Damage decrease, earlier",
			},
			new Vector(),
			"Yield model parameters", 500);
		// Defaults follow the label order above, and setConstants reads them back by index with
		// casts, so index 2 must stay an Integer and every other entry a Float.
		Vector val = new Vector();
		val.add(new Float(7000));
		val.add(new Float(5000));
		val.add(new Integer(8));
		val.add(new Float(705));
		val.add(new Float(0.02));
		val.add(new Float(200));
		val.add(new Float(2f/3));
		val.add(new Float(1));
		setParameterValues(val);
	}

	private void setConstants()
	{
		maximum = ((Float)parameterValues.elementAt(0)).floatValue();
		minimum = ((Float)parameterValues.elementAt(1)).floatValue();
		age = ((Integer)parameterValues.elementAt(2)).intValue();
		sigma = ((Float)parameterValues.elementAt(3)).floatValue();

		sigma_L = ((Float)parameterValues.elementAt(4)).floatValue();
		sigma_D = ((Float)parameterValues.elementAt(5)).floatValue();
		beta_1 = ((Float)parameterValues.elementAt(6)).floatValue();
		beta_2 = ((Float)parameterValues.elementAt(7)).floatValue();
	}

	/**
	 * Needs at least three potential classes and three damage classes, because both class spacings
	 * divide by the class count minus two.
	 */
	public void initialize(ModelIntegers mi)
	{
		potentialClasses = mi.getLeyPotentialClasses();
		damageClasses = mi.getDamageClasses();
		maxAge = mi.getMaxLeyAge();
		setConstants();

		potentialLimits = new float[potentialClasses-1];
		potentialMeans = new float[potentialClasses];
		int i;

		Normal normal = new Normal(1.0, sigma_L, r);
		Normal standard = new Normal(0,1,r);
		// step the upper bound down until only half a class width of probability lies above it
		for (i=0; normal.cdf(1+4*sigma_L-sigma_L*i/1000.0f)>1-1.0f/potentialClasses/2; i++) {
			}
			// Places limits evenly from 1-w to 1+w, where w is the half-width found by the loop
			// above. With sigma_L 0.02 and 5 classes, the loop stops where the cdf reaches 0.9, at
			// w ≈ 0.0256, giving limits ≈ 0.9744, 0.9915, 1.0085, 1.0256.
			for (int j=0; j<potentialClasses-1; j++) {
				potentialLimits[j] = 1 - (4*sigma_L-sigma_L*i / 1000.0f) + 2*(4*sigma_L-sigma_L*i / 1000.0f) / (potentialClasses - 2) * j;
			}
			// Each class mean is the mean of the normal distribution truncated to that class: the
			// lower tail uses 1 - sigma_L·pdf/cdf, middle classes use the pdf difference over the
			// cdf difference, and the upper tail uses pdf/(1-cdf).
			potentialMeans[0] = 1 + (float)(-standard.pdf((potentialLimits[0]-1)/sigma_L)/standard.cdf((potentialLimits[0]-1)/sigma_L) * sigma_L);
			for (int j=1; j<potentialClasses-1; j++) {
				potentialMeans[j] = 1 + 
(float)((standard.pdf((potentialLimits[j-1]-1)/sigma_L)-standard.pdf((potentialLimits[j]-1)/sigma_L))/(standard.cdf((potentialLimits[j]-1)/sigma_L)-standard.cdf((potentialLimits[j-1]-1)/sigma_L))) * sigma_L;
			}
			potentialMeans[potentialClasses-1] = 1 + (float)(standard.pdf((potentialLimits[potentialClasses-2]-1)/sigma_L) / (1-standard.cdf((potentialLimits[potentialClasses-2]-1)/sigma_L))) * sigma_L;


		damageLimits = new float[damageClasses-1];
		damageMeans = new float[damageClasses];
		for (int j=0; j<damageClasses-1; j++) {
			// Damage classes span from 0.2·(minimum-sigma_D) to 0.75·(maximum+sigma_D), and each
			// mean is half a width below its limit. With the defaults and 4 classes, this gives
			// limits 960, 3180, 5400 and means -150, 2070, 4290, and 6510 for the top class.
			damageLimits[j] = 0.2f * (minimum-sigma_D) + (0.75f * (maximum + sigma_D) - 0.2f * (minimum-sigma_D)) / (damageClasses-2) * j;
			damageMeans[j] = damageLimits[j] - (0.75f * (maximum + sigma_D) - 0.2f * (minimum-sigma_D)) / (damageClasses-2)/2;
		}
		damageMeans[damageClasses-1] = damageLimits[damageClasses-2] + (0.75f * (maximum + sigma_D) - 0.2f * (minimum-sigma_D)) / (damageClasses-2)/2;

		Vector damages = new Vector();
		damages.add(new Integer(6));
		damages.add(new Integer(10));
		createUndamagedVariances(damages);
	}

	/**
	 * A parabola from maximum in year 1 down to minimum at year age, with zero slope there, then
	 * flat at minimum. With the defaults, year 4 gives 7000 - 1714.3 + 367.3 ≈ 5653.
	 */
	public float getAssumedYield(int n)
	{
		if (n>=age)
			return minimum;
		return 
			maximum - 2*(maximum-minimum)*(n-1)/(age-1) + 
			(maximum-minimum)*(n-1) * (n-1)/(age-1)/(age-1);
	}

	public float getActualPotentialEstimate(int level)
	{
		// The level is centred: with 5 classes, levels -2 to 2 map to indices 0 to 4.
		return potentialMeans[level+potentialClasses/2];
	}

	public float getActualDamageEstimate(int level)
	{
		return damageMeans[level+damageClasses/2];
	}

	public Matrix getZ(int n, boolean damage)
	{
		Matrix Z = new Matrix(1,2);
		// The observed yield is assumed yield × potential, minus the damage loss only when damage
		// is in play.
		Z.element[0][0] = getAssumedYield(n);
		if (damage)
			Z.element[0][1] = -1;
		else
			Z.element[0][1] = 0;
		return Z;
	}

	public Matrix getF(int n, float damageLevel, boolean lastYear, boolean newDamage)
	{
		Matrix F = new Matrix(2,2);
		F.element[0][0] = 1;
		F.element[0][1] = 0;
		
		// A new damage sets the loss to damageLevel × assumed yield × potential, while an older
		// loss shrinks by beta_1 in the year after the damage and by beta_2 after that.
		if (newDamage) {
			F.element[1][0] = damageLevel * getAssumedYield(n);
			F.element[1][1] = 0;
		} else {
			F.element[1][0] = 0;
			if (lastYear)
				F.element[1][1] = beta_1;
			else
				F.element[1][1] = beta_2;

		}
		return F;
	}

	public float getFloatF(int age, float alpha_1, float alpha_2, float alpha_3)
	{
		float f = 0;
		// Example: with beta_1 = 2/3, age 2 and alpha_3 = alpha_2 = 0.3, the middle branch gives
		// (1-0.2)/0.7 ≈ 1.143.
		if (alpha_3==0 || (age>2 && alpha_3 == alpha_2 && alpha_3==alpha_1)) {
			f = 1;
		} else if (age>1 && alpha_3==alpha_2) {
			f = (1-beta_1*alpha_3) / (1-alpha_3);
		} else {
			f = (1-alpha_3) / (1-beta_1*alpha_2);
		}
		return f;
	}

	public Matrix getE(float damageLevel, boolean newDamage)
	{
		Matrix e = new Matrix(2,2);
		e.element[0][0] = 0;
		e.element[0][1] = 0;
		e.element[1][0] = 0;
		if (newDamage) {
			// Only the loss gets noise, and only in a damage year. For example, alpha 0.3 and
			// sigma_D 200 give 0.09·40000 = 3600.
			e.element[1][1] = damageLevel*damageLevel * sigma_D*sigma_D;
		} else {
			e.element[1][1] = 0;
		}
		return e;
	}

	public Matrix getTheta(int potentialClass, int damageClass)
	{
		Matrix theta = new Matrix(2,1);
		theta.element[0][0] = getActualPotentialEstimate(potentialClass);
		theta.element[1][0] = getActualDamageEstimate(damageClass);
		return theta;
	}

	// runs the variance recursion year by year for the given damage years and writes each step to a file
	private void createUndamagedVariances(Vector damagePattern)
	{
		float alpha = 0.3f;
		boolean more = false;
		int next = 0;
		int pos = 0;
		int count = damagePattern.size();
		if (damagePattern.size()>0) {
			more = true;
			next = ((Integer)damagePattern.elementAt(0)).intValue();
		}
		System.out.println(next + ",  " + count);
		variances = new float[maxAge];

		C0 = new Matrix(2,2);
		C0.element[0][0] = sigma_L*sigma_L;
		C0.element[0][1] = 0;
		C0.element[1][0] = 0;
		C0.element[1][1] = 0;

		Matrix R = new Matrix(2,2);
		Matrix A = new Matrix(2,1);

		Matrix C = C0;

		boolean last=false;
		boolean damaged = false;
		boolean lastYear = false;
		boolean second = false;

		// The trace file is written only where it can be opened; the variances are computed anyway.
		Outfile ofi = null;
		try{
		ofi = new Outfile("C:/zip/vars.txt");
		}
		catch (IOException E) {

		}

		// Each year predicts R = F·C·Fᵀ (+E in a damage year), takes the output variance Z·R·Zᵀ +
		// sigma², forms the gain A = R·Zᵀ/variance, and updates C = R - A·variance·Aᵀ.
		for (int i=1; i<maxAge+1; i++) {
			if (damaged == false) {
				System.out.println("Uskadt");
				R = getF(i,0,false,false).mult(C).mult(getF(i,0,false,false).transpose());
				variances[i-1] = (float)(getZ(i,false).mult(R).mult(getZ(i,false).transpose()).element[0][0] + sigma*sigma);
				A = R.mult(getZ(i,false).transpose());
				A.element[0][0] = A.element[0][0] / variances[i-1];
				A.element[1][0] = A.element[1][0] / variances[i-1];
				C = R.subt(((A.mult(variances[i-1])).mult(A.transpose())));
				// The switch is made one year ahead, so the damage branch is taken in year next.
				// With the pattern 6 and 10, years 1–5 stay undamaged.
				if (more && next==i+1) damaged = true;
			} else {
				if (more && next==i) {
					if (second) {
						// The first damage year uses alpha 0.3 and every later one uses 0.5. After
						// each damage year, the following year takes the beta_1 branch, and
						// further years take the beta_2 branch.
						alpha=0.5f;
					} else
						alpha=0.3f;
					second=true;
					System.out.println("Alpha er " + alpha);
					R = getF(i,alpha,false,true).mult(C).mult(getF(i,alpha,false,true).transpose()).add(getE(alpha,true));
					variances[i-1] = (float)(getZ(i,true).mult(R).mult(getZ(i,true).transpose()).element[0][0] + sigma*sigma);
					A = R.mult(getZ(i,true).transpose());
					A.element[0][0] = A.element[0][0] / variances[i-1];
					A.element[1][0] = A.element[1][0] / variances[i-1];
					C = R.subt(((A.mult(variances[i-1])).mult(A.transpose())));
					// Advances to the next damage year in the pattern. When the pattern runs out,
					// no further damage years occur, and the remaining years alternate only
					// between the beta_1 and beta_2 branches.
					if (pos + 1 < count) {
						more = true;
						next = ((Integer)damagePattern.elementAt(pos+1)).intValue();
						pos = pos + 1;
					} else {
						more = false;
					}
					damaged=true;
					lastYear = true;
				} else {
					if (lastYear) {
						System.out.println("Sidste år");
						R = getF(i,0,true,false).mult(C).mult(getF(i,0,true,false).transpose());
						variances[i-1] = (float)(getZ(i,true).mult(R).mult(getZ(i,true).transpose()).element[0][0] + sigma*sigma);
						A = R.mult(getZ(i,true).transpose());
						A.element[0][0] = A.element[0][0] / variances[i-1];
						A.element[1][0] = A.element[1][0] / variances[i-1];
						C = R.subt(((A.mult(variances[i-1])).mult(A.transpose())));
						lastYear = false;
					} else {
						System.out.println("Ældre");
						R = getF(i,0,false,false).mult(C).mult(getF(i,0,false,false).transpose());
						variances[i-1] = (float)(getZ(i,true).mult(R).mult(getZ(i,true).transpose()).element[0][0] + sigma*sigma);

						A = R.mult(getZ(i,true).transpose());
						A.element[0][0] = A.element[0][0] / variances[i-1];
						A.element[1][0] = A.element[1][0] / variances[i-1];
						C = R.subt(((A.mult(variances[i-1])).mult(A.transpose())));
					}
				}
			}
			if (ofi != null) {
			// Each row holds R, the gain, the standard deviations from the diagonal of C, the
			// output standard deviation, and the precision 1/variance.
			ofi.print(R.element[0][0] + ", " + R.element[0][1] + ", " + R.element[1][0] + ", " + R.element[1][1] + ", ");
			ofi.print(A.element[0][0] + ",  " + A.element[1][0] + ",   ");
			ofi.print(Math.sqrt(C.element[0][0]) + ",  " + Math.sqrt(C.element[1][1]) + ",   ");
			ofi.println(Math.sqrt(variances[i-1]) + ",    " + 1/variances[i-1]);
			}
		}
		if (ofi != null) ofi.close();
	}


	public float getKeepOutput(int i, int k, int l, float alpha, int alphaAge)
	{
		// A negative alphaAge means no damage. alphaAge 0 means damage in this year, and 1 means
		// the year after. In a damage year, Z·F·theta reduces to yield·p·(1-alpha), so 7000, p 1
		// and alpha 0.3 give 4900.
		Matrix Z = getZ(i,alphaAge>=0);
		Matrix F = getF(i,alpha,alphaAge==1,alphaAge==0);
		Matrix R = Z.mult(F).mult(getTheta(k,l));
		return R.element[0][0];
	}

	public float getKeepReward(int i, int k, int l, float alpha, int alphaAge, Costs costs)
	{
		// Values the predicted output at the fodder price minus the variable costs per unit.
		return getKeepOutput(i,k,l,alpha,alphaAge)*(costs.getFodderPrice()-costs.getVariableCosts());
	}

}
