/*
 * Plain holder for a reward and the outputs tied to it (feed use, pigs and live weight
 * slaughtered, revenue, feed costs, animal units); each field has a setter and getter and all
 * start at zero.
 */
package plugins.pigvision;

public class RewardsAndOutputs {
	
	/**
	 * reward is stored as given; setting revenue or costs never changes it.
	 */
	double reward;
	double feedConsumption;
	double pigsSlaughtered;
	double liveWeightSlaughtered;
	double slaughterRevenue;
	double feedCosts;
	double animalUnits;
	
	public RewardsAndOutputs () {
		
	}
	
	public void setAnimalUnits (double au) {
		this.animalUnits = au;
	}
	
	public double getAnimalUnits () {
		return this.animalUnits;
	}
	
	public void setReward (double r) {
		this.reward = r;
	}
	
	public void setSlaughterRevenue (double sr) {
		this.slaughterRevenue = sr;
	}
	
	public void setFeedCosts (double fc) {
		this.feedCosts = fc;
	}
	
	public double getSlaughterRevenue () {
		return slaughterRevenue;
	}

	public double getFeedCosts () {
		return feedCosts;
	}

	public double getReward () {
		return reward;
	}
	
	public void setFeedConsumption (double fc) {
		this.feedConsumption = fc;
	}
	
	public double getFeedConsumption () {
		return this.feedConsumption;
	}
	
	public void setPigsSlaughtered (double ps) {
		this.pigsSlaughtered = ps;
	}
	
	public double getPigsSlaughtered () {
		return this.pigsSlaughtered;
	}
	
	public void setLiveWeightSlaughtered (double lw) {
		this.liveWeightSlaughtered = lw;
	}
	
	public double getLiveWeightSlaughtered () {
		return this.liveWeightSlaughtered;
	}

}
