package plugins.ddhm_reduced;

import UserInterface.DefaultVisibleObject;

import java.awt.Frame;
import java.util.Vector;

public class Prices extends DefaultVisibleObject {

	public Prices(Frame owner) {
		super(owner);
	}
	
	public Prices(Frame owner, String[] argTitles, Vector defaults,
			String title, int fontSize) {
		super(owner, argTitles, defaults, title, fontSize);
	}

	 /**
     * Constructor which sets all the calculation parameters
     * 
     * @param owner
     */
	public Prices(Frame owner, int fontSize){
		this(owner, new String[] {"Carrier price (€/kg)", "Fat price (€/kg)", "Protein price (€/kg)", 
									"Bull calf price (€/kg)", "Fresh grass price (€/kg DM)",
									"Grass silage price (€/kg DM)", "Maize silage price (€/kg DM)",
									"Concentrate price (€/kg DM)", "Annual interest rate (%)", "Veterinary costs - month 1 (€/month)",
									"Veterinary costs - month 2-4 (€/month)", "Veterinary costs - 1st dry month (€/month)", 
									"Veterinary costs - other months (€/month)", "Total costs of fixed assets (€/month)",
									"Slaughter price (€/kg)", "Replacement-heifer price (€)", "Monthly AI price (€)"}, 
				new Vector(), "Prices and Costs", fontSize);
		
		// Values follow the title order, and each getter reads a fixed position. Inserting a price
		// shifts every later getter.
		Vector parms = new Vector();
		// The default carrier price is negative, so milk carrier lowers the value per kg.
		parms.add(new Float(-0.032));
		parms.add(new Float(2.845));
		parms.add(new Float(7.495));
		parms.add(new Float(2.5));
		parms.add(new Float(0.0716));
		parms.add(new Float(0.1035));
		parms.add(new Float(0.1219));
		parms.add(new Float(0.1625));
		// Interest is entered as a percentage, so 5 means 5 %, not 0.05. getMonthlyInterestRate
		// divides it by 12 and keeps percent units, giving about 0.4167 for the default.
		parms.add(new Float(5));
		parms.add(new Float(40));
		parms.add(new Float(10));
		parms.add(new Float(15));
		parms.add(new Float(5));
		parms.add(new Float(115));
		parms.add(new Float(1.75));
		parms.add(new Float(1500));
		parms.add(new Float(25));

		 setParameterValues(parms);
		
	}
	/**
	 * Returns the price of milk carrier
	 * @return float
	 */
	public float getCarrierPrice(){
		return ((Float) parameterValues.get(0)).floatValue();
	}
	
	/**
	 * Returns the price of milk fat
	 * @return float
	 */
	public float getFatPrice(){
		return ((Float) parameterValues.get(1)).floatValue();
	}
	
	/**
	 * Returns the price of milk protein
	 * @return float
	 */
	public float getProteinPrice(){
		return ((Float) parameterValues.get(2)).floatValue();
	}
	
	/**
	 * Returns the price of a bull calf
	 * @return float
	 */
	public float getBullCalfPricePrice(){
		return ((Float) parameterValues.get(3)).floatValue();
	}
	
	/**
	 * Returns the difference in value beween the Heifer calf at birth and the bull calf
	 * @return float
	 */
	public float getHeiferCalfValueDifference(){
		// At the moment not in the parameters
		float heiferCalfValueDifference = 40;
		return heiferCalfValueDifference;
	}
	
	/**
	 * Returns the costs of feeding a calf
	 * @return float
	 */
	public float getCalfFeedingCosts(){
		// At the moment not in the parameters
		float calfFeedingCosts = 4.5f;
		return calfFeedingCosts;
	}
	
	/**
	 * Returns the price of grass
	 * @return float
	 */
	public float getFreshGrassPrice(){
		return ((Float) parameterValues.get(4)).floatValue();
	}
	/**
	 * Returns the price of grass silage
	 * @return float
	 */
	public float getGrassSilagePrice(){
		return ((Float) parameterValues.get(5)).floatValue();
	}
	/**
	 * Returns the price of maize silage
	 * @return float
	 */
	public float getMaizeSilagePrice(){
		return ((Float) parameterValues.get(6)).floatValue();
	}
	
	/**
	 * Returns the price of concentrate
	 * @return float
	 */
	public float getConcentratePrice(){
		return ((Float) parameterValues.get(7)).floatValue();
	}
	
	/**
	 * Returns the annual interest rate
	 * @return float
	 */
	private float getAnnualInterestRate(){
		return ((Float) parameterValues.get(8)).floatValue();
	}
	
	/**
	 * Returns the monthly interest rate
	 * @return float
	 */
	public float getMonthlyInterestRate(){
		// Determine interst rate (annual interest rate/12)
		return getAnnualInterestRate() / 12;
	}
	
	/**
	 * Returns the veterinary costs in the first month
	 * @return
	 */
	private float getVeterinaryCostsMonth1(){
		return ((Float) parameterValues.get(9)).floatValue();
	}
	
	/**
	 * Returns the veterinary costs from month 2 to 4 
	 * @return
	 */
	private float getVeterinaryCostsMonth2To4(){
		return ((Float) parameterValues.get(10)).floatValue();
	}
	
	/**
	 * Returns the veterinary costs during the first dry month
	 * @return
	 */
	private float getVeterinaryCostsFirstDryMonth(){
		return ((Float) parameterValues.get(11)).floatValue();
	}
	
	/**
	 * Returns the veterinary costs for other months
	 * @return
	 */
	private float getVeterinaryCostsOtherMonths(){
		return ((Float) parameterValues.get(12)).floatValue();
	}
	
	/**
	 * Returns the correct veterinary costs for a given month depending at what stage the lactation is
	 * @param presentMonthsOpen
	 * @param lactationStage
	 * @return float
	 */
	public float getVeterinaryCosts(int presentMonthsOpen, int lactationStage){
		
		float monthlyVeterinaryCosts;
		// The checks run in order, so stages 1 to 4 keep their own costs even when
		// presentMonthsOpen + 8 falls among them.
		if (lactationStage == 1) {
			monthlyVeterinaryCosts = getVeterinaryCostsMonth1();
		}
		else if (lactationStage == 2 || lactationStage == 3 || lactationStage == 4) {
			monthlyVeterinaryCosts = getVeterinaryCostsMonth2To4();
		} 
		else if (lactationStage == presentMonthsOpen + 8) {
			monthlyVeterinaryCosts = getVeterinaryCostsFirstDryMonth();
		}
		else {
			// Covers every other stage, including stages after the first dry month and stages
			// below 1.
			monthlyVeterinaryCosts = getVeterinaryCostsOtherMonths();
		}
		return monthlyVeterinaryCosts;
	}
	
	/**
	 * Returns monthly costs for fixed assets
	 * @return float
	 */
	public float getMonthlyCostsFixedAssets(){
		return ((Float) parameterValues.get(13)).floatValue();
	}
	
	/**
	 * Returns the carcass price
	 * @return float
	 */
	public float getCarcassPrice(){
		return ((Float) parameterValues.get(14)).floatValue();
	}
	
	/**
	 * Returns the price of a replacement heifer
	 * @return float
	 */
	public float getReplacementHeiferPrice(){
		return ((Float) parameterValues.get(15)).floatValue();
	}
	
	/**
	 * Returns the monthly AI (artificial insemination) cost
	 * @return float
	 */
	public float getMonthlyAIPrice(){
		return ((Float) parameterValues.get(16)).floatValue();
	}
}
