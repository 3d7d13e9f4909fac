package plugins.sows;

import cern.jet.random.Normal;
import cern.jet.random.engine.RandomEngine;
import cern.jet.stat.Probability;

import dk.ku.life.iph.mlhmp.api.ArrayProbabilityProvider;
import dk.ku.life.iph.mlhmp.api.Matrix;

/**
  * Litter size model where a sow's production potential is
  * estimated by a Kalman filter from her observed litter sizes.
  */
public class ReducedLitterSizeModel implements SowModelElement {
    float theta1;
    float theta2;
    float theta3;
    float theta4;
    float sigma;
    float tau;
    float alpha;
    float a;
    int classes;
    int lowest;
    int highest;
    Matrix c0 = new Matrix(2,2);
    Matrix Z = new Matrix(1,2);
    Matrix F = new Matrix(2,2);
    Matrix E = new Matrix(2,2);
    float[] variance;
    Matrix[] As;
    
    public ReducedLitterSizeModel(float th1, float th2, float th3, float th4, float s, float t, float al) {
        theta1=th1;
        theta2=th2;
        theta3=th3;
        theta4=th4;
        sigma=s;
        tau=t;
        alpha=al;
        classes=21;
        lowest=0;
        highest=19;
        // The carry-over factor, for example 0.5 when alpha=0 and sigma=tau; it must be set before
        // F and E, which are built from it.
        a=(float)Math.exp(-alpha)*sigma*sigma/(sigma*sigma+tau*tau);
        // Initialize matrices
        c0.element[0][0]=sigma*sigma;
        c0.element[1][1]=tau*tau;
        // Z=[1,1] makes the observed deviation the sum of both state components.
        Z.element[0][0]=1;
        Z.element[0][1]=1;
        F.element[0][0]=a;
        // With F[0][0]=a, this keeps the variance of the first state component at sigma² from
        // parity to parity: a²σ² + (1-a²)σ² = σ².
        E.element[0][0]=(1-a*a)*sigma*sigma;
        E.element[1][1]=tau*tau;
        // Create variances
        variance=getVariances(20);  // Compute variances for the first 20 litters.
    }
    
    public void setLowest(int l) {
        lowest=l;
    }
    
    public void setHighest(int h) {
        highest=h;
    }
    
    public void setClasses(int c) {
        classes=c;
    }
    
    /**
      * Expected litter size of a sow in a given parity.
      */
    public float getExpectedLitterSize(int n) {
        return -theta1*(float)Math.exp(-(n*n-1)*theta2)+theta3-theta4*n;
    }
    
    /**
      * Create Kalman filter variances for all parities from 
      * 1 to the supplied max parity ml.
      */
    public float[] getVariances(int ml) {
        // Index 0 holds the prior; var[0] stays 0, so valid parities run from 1 to ml.
        Matrix[] c = new Matrix[ml+1];
        float[] var = new float[ml+1];
        c[0]=c0;
        Matrix R=new Matrix(2,2);
        Matrix V=new Matrix(1,1);
        Matrix A=new Matrix(2,1);
        Matrix u=new Matrix(1,1);
        
        As=new Matrix[ml+1];
        for(int i=1;i<ml+1;i++) {
            // Compute R
            R=F.mult(c[i-1].mult(F)).add(E);
            // Compute V
            V=Z.mult(R.mult(Z.transpose()));
            // Compute A            
            A=R.mult(Z.transpose().mult(V.invers()));
            // getA and updateM read this gain, so As must be rebuilt whenever the parameters
            // change.
            As[i]=A;
            // Compute c[i]
            c[i]=R.subt(A.mult(V.mult(A.transpose())));
            // Compute litter size variance
            u=Z.mult(F.mult(c[i-1].mult(F.transpose())).add(E)).mult(Z.transpose());
            var[i]=u.element[0][0];
        }
        return var;
    }
    
    /**
      * Returns the precomputed litter size variance for parity n.
      */
    public float getVariance(int n) {
        return variance[n];
    }
    
    /**
      * Class delimiters as quantiles of a normal distribution with
      * standard deviation sigma, giving classes of equal probability.
      */
    public float[] createClassDelimiters() {
        // There are classes-1 cut points; classes=2 gives a single cut at 0.
        float[] dl = new float[classes-1];
        for(int i=0;i<classes-1;i++) {
            dl[i]=(float)Probability.normalInverse((i+1)*1./classes)*sigma;
        }
        return dl;
    }
    
    public Matrix getA(int n) {
        return As[n];
    }
    
    /**
      * Update the aggregate random effect.
      */
    public float updateM(int parity, float Mhat, int piglets) {
        // Kalman update of the first state component: a*Mhat is the prediction, and A00 weights
        // the innovation; parity must lie within 1..20.
        return getA(parity).element[0][0]*(piglets-getExpectedLitterSize(parity))+(1-getA(parity).element[0][0])*a*Mhat;
    }
        
    /**
      * Find the distribution class that contains
      * the estimated (aggregate) value of the
      * production potential.
      */
    public int classifyM(float Mhat, float[] dm) {
        int s=0;
        // This stops at the first delimiter not below Mhat, so a value equal to a delimiter falls
        // in the lower class.
        for(s=0;(s<dm.length && Mhat>dm[s]);s++);
        if (s==dm.length) {
            return classes-1;
        } else {
            return s;
        }
    }
    
    /**
      * Returns the conditional mean of M within each class.
      */
    public float[] createClassMeans(float[] dm) {
        Normal normal=new Normal(0,sigma,RandomEngine.makeDefault());
        float[] cm = new float[classes];
        // Conditional mean of N(0,σ) truncated to a class:
        // -σ²(pdf(upper)-pdf(lower))/(cdf(upper)-cdf(lower)); the end classes use pdf=0 and cdf 0
        // or 1.
        cm[0]=(float)-sigma*sigma*(float)(normal.pdf(dm[0])/normal.cdf(dm[0]));
        for(int i=1;i<classes-1;i++) {
            cm[i]=(float)-sigma*sigma*(float)((normal.pdf(dm[i])-normal.pdf(dm[i-1]))/(normal.cdf(dm[i])-normal.cdf(dm[i-1])));
        }
        cm[classes-1]=(float)-sigma*sigma*(float)((0-normal.pdf(dm[classes-2]))/(1-normal.cdf(dm[classes-2])));
        return cm;
    }
    
    public int getNumberOfClasses() {
        return classes;
    }
    
    public float getProbabilityOfLitterSize(int j, int parity, float Mhat) {
        // A parity-1 sow has no observed litter, so the expected litter size is used
        float p=0;
        float mean;
        if(parity==1) {
            mean=getExpectedLitterSize(parity);
        } else {
            // A parity-1 sow has no updated potential, so Mhat is ignored there.
            mean=getExpectedLitterSize(parity)+a*Mhat;
        }        
        float std=(float)Math.sqrt(getVariance(parity));
        Normal normal = new Normal(mean,std,RandomEngine.makeDefault());
        // The order of these tests matters: the highest check overrides the interval above, giving
        // both end classes their open tail; j below lowest keeps 0.
        if (j==lowest) p=(float)(normal.cdf(j+.5));
        if (j>lowest) p=(float)(normal.cdf(j+.5)-normal.cdf(j-.5));
        if (j==highest) p=(float)(1-normal.cdf(j-.5));
        if (j>highest) p=0;        
        return p;
    }
    
    public ArrayProbabilityProvider getDistribution(int parity, float Mhat, float survivalRate) {
        // There is one entry per litter size from 0, plus a last entry for the drop-out mass, so
        // the entries sum to 1 when the litter-size probabilities do.
        float[] pp = new float[highest+2];
        for(int j=0;j<pp.length-1;j++) {
            pp[j]=getProbabilityOfLitterSize(j,parity,Mhat)*survivalRate;
        }
        pp[pp.length-1]=1-survivalRate;
        return new ArrayProbabilityProvider(pp);
    }
    
    public float[] getDistributionOfPiglets(int parity, float Mhat) {
        float[] pp = new float[highest+1];
        for(int j=0;j<pp.length;j++) {
            pp[j]=getProbabilityOfLitterSize(j,parity,Mhat);
        }
        return pp;
    }
    
    public String toString() {
        return "Litter size model";
    }
    
    public SowModelElement getObject() {
        return this;
    }
    
    public void editParameters() {
        SowModelElementEditor smee = new SowModelElementEditor(null,toString(),true,this,getWidth());
        smee.setVisible(true);
    }
    
    public String[] getParameterNames() {
        String[] na = {"Mean curve, exp. scale [theta_1]",
                       "Mean curve, gaussian parameter [theta_2]",
                       "Mean curve, linear intercept [theta_3]",
                       "Mean curve, persistency [theta_4]",
                       "Standard deviation, stat. proc. [sigma]",
                       "Standard deviation, random term [tau]",
                       "Discount factor, correlation [alpha]",
                       "Number of production potential classes",
                       "Lowest class for litter size",
                       "Highest class for litter size"
        };
        return na;
    }

    public float[] getFloatParameterValues() {
        float[] va = {theta1,
                      theta2,
                      theta3,
                      theta4,
                      sigma,
                      tau,
                      alpha,
                      classes,
                      lowest,
                      highest
        };
        return va;
    }
    
    public void setParameterValues(float[] va) {
        theta1 = va[0];
        theta2 = va[1];
        theta3 = va[2];
        theta4 = va[3];
        sigma = va[4];
        tau = va[5];
        alpha = va[6];
        // Precaution for rounding error of double
        classes = (int)(va[7]+.00001);
        lowest = (int)(va[8]+.00001);
        highest = (int)(va[9]+.00001);
        // Recompute variables
        a=(float)Math.exp(-alpha)*sigma*sigma/(sigma*sigma+tau*tau);
        // Recompute c0, Z, F, and E
        c0.element[0][0]=sigma*sigma;
        c0.element[1][1]=tau*tau;
        Z.element[0][0]=1;
        Z.element[0][1]=1;
        F.element[0][0]=a;
        E.element[0][0]=(1-a*a)*sigma*sigma;
        E.element[1][1]=tau*tau;
        // Create variances
        variance=getVariances(20);  // Compute variances for the first 20 litters.
   }

    public int getWidth() {
        return 420;
    }
}
