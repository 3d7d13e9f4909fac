package dk.ku.life.iph.mlhmp.plugins.sows;

/**
 * This class holds all price information.
 * 
 *
 */

class Prices implements SowModelElement
{
	/** Mating feed price, per day. Supplied by the frame.*/
	float matingFeedPrice;
	/** Gestation feed price, per day. Supplied by the frame.*/
	float gestationFeedPrice;
	/** Suckling feed price, per day. Supplied by the frame.*/
	float sucklingFeedPrice;
	
	/** Piglet feed price, per piglet. Supplied by the frame.*/
	float pigletFeedPrice;
	
	/** Piglet base price, per pig weaned. Supplied by the frame.*/
	float pigletBasePrice;
	
	/** Gilt price. Supplied by the frame.*/
	float giltPrice;
	/** Sow price, per kg. Supplied by the frame.*/
	float oldSowPrice;
	
	/** Dummy factor to account for ill sows at slaughter. Supplied by the frame.*/
	float reductionFactor;
	
	
	
	
	/**
	 * Constructor.
	 * 
	 * @param mfp		Feeding price during mating and the initial part of gestation.
	 * @param gfp		Feeding price during late part of gestation.
	 * @param sfp		Suckling feed price, per day.
	 * @param pfp		Piglet feed price for piglets weaned early.
	 * @param pbp		Basic price for piglets weaned.
	 * @param gp		Gilt price.
	 * @param osp		Old sow price, per kg.
	 * @param rf		Reduction factor for ill sows at slaughterhouses.
	 */
	public Prices(float mfp,float gfp,float sfp,float pfp,float pbp,float gp,float osp,float rf)
	{
		// All eight prices are taken from the caller; the feed prices are per day, and oldSowPrice
		// is per kg.
		matingFeedPrice=mfp;
		gestationFeedPrice=gfp;
		sucklingFeedPrice=sfp;
		pigletFeedPrice=pfp;
		pigletBasePrice=pbp;
		giltPrice=gp;
		oldSowPrice=osp;
		reductionFactor=rf;
		
	}
	
	/**
	 * Constructor with a default reduction factor of 0.70.
	 * 
	 * @param mfp		Feeding price during mating and the initial part of gestation.
	 * @param gfp		Feeding price during late part of gestation.
	 * @param sfp		Suckling feed price, per day.
	 * @param pfp		Piglet feed price for piglets weaned early.
	 * @param pbp		Basic price for piglets weaned.
	 * @param gp		Gilt price.
	 * @param osp		Old sow price, per kg.
	 */
	public Prices(float mfp,float gfp,float sfp,float pfp,float pbp,float gp,float osp)
	{
		// Identical to the eight-argument constructor except that reductionFactor is fixed at
		// 0.70.
		matingFeedPrice=mfp;
		gestationFeedPrice=gfp;
		sucklingFeedPrice=sfp;
		pigletFeedPrice=pfp;
		pigletBasePrice=pbp;
		giltPrice=gp;
		oldSowPrice=osp;
		reductionFactor=0.70f;
		
	}
	
	
	
	/**
	 * Method for exporting the mating feed price.
	 * 
	 * @return Mating feed price.
	 */
	float getMatingFeedPrice()
	{
		return matingFeedPrice;
	}
	
	
	/**
	 * Method for exporting the gestation feed price.
	 * 
	 * @return Gestation feed price.
	 */
	float getGestationFeedPrice()
	{
		return gestationFeedPrice;
	}
	
	
	/**
	 * Method for exporting the suckling feed price.
	 * 
	 * @return Suckling feed price.
	 */
	float getSucklingFeedPrice()
	{
		return sucklingFeedPrice;
	}
	
	
	
	/**
	 * Method for exporting the piglet feed price.
	 * 
	 * @return Piglet feed price.
	 */
	float getPigletFeedPrice()
	{
		return pigletFeedPrice;
	}
	
	
	
	
	/**
	 * Method for exporting the piglet basic price.
	 * 
	 * @return Piglet basic price.
	 */
	float getPigletBasePrice()
	{
		return pigletBasePrice;
	}
	
	
	
	
	/**
	 * Method for exporting the gilt price.
	 * 
	 * @return Gilt price.
	 */
	float getGiltPrice()
	{
		return giltPrice;
	}
	
	
	
	
	/**
	 * Method for exporting the sow price.
	 * 
	 * @return Sow price (per kg).
	 */
	float getOldSowPrice()
	{
		return oldSowPrice;
	}
	
	
	
	
	/**
	 * Method for exporting the reduction factor.
	 * 
	 * @return Reduction factor, to account for diseased sows at slaughter.
	 */
	float getReductionFactor()
	{
		return reductionFactor;
	}

	
	

	
	/**
	 * @return Name of the plug-in item.
	 */

	public String toString()
	{
		return "Prices";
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
		// Names, values and setParameterValues share one order of eight entries; changing one list
		// without the others misassigns prices.
		String[] na={"Feed price, mating period","Feed price, gestation period",
			"Feed price, suckling period","Feed price, piglet feed","Basic price per piglet sold",
			"Price of replacement gilt","Price per kg, old sow","Reduction factor, diseased sows"};
		return na;
	}
	
	public float[] getParameterValues()
	{
		// reductionFactor is last, matching its name at index 7.
		float[] va={matingFeedPrice,gestationFeedPrice,sucklingFeedPrice,pigletFeedPrice,
			pigletBasePrice,giltPrice,oldSowPrice,reductionFactor};
		return va;
	}

	public void setParameterValues(float[] va)
	{
		// va must hold at least eight values or the last reads throw
		// ArrayIndexOutOfBoundsException.
		matingFeedPrice=va[0];
		gestationFeedPrice=va[1];
		sucklingFeedPrice=va[2];
		pigletFeedPrice=va[3];
		pigletBasePrice=va[4];
		giltPrice=va[5];
		oldSowPrice=va[6];
		reductionFactor=va[7];

	}

	public int getWidth()
	{
		return 400;
	}
	
}
