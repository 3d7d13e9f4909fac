/*
 * Collects the economic inputs of the model (milk component prices, calf values and costs, feed
 * prices, interest, veterinary costs, fixed costs, carcass, replacement heifer and AI prices) as
 * one editable parameter set. Most getters return a single entry by fixed index, so the order of
 * labels and defaults in the defaulting constructor is the contract they share. Two methods derive
 * values instead: the monthly interest rate, and the veterinary cost, which picks one of four
 * rates from the lactation stage and the present months open.
 */
package plugins.robert;

import UserInterface.DefaultVisibleObject;

import java.awt.Frame;
import java.util.Vector;

public class Prices extends DefaultVisibleObject
{

    public Prices(Frame f)
    {super(f);}

    public Prices(Frame f, String[] parameterNames, Vector parameterValues, String name, int visible)
    {super(f, parameterNames, parameterValues, name, visible);}

    /**
     * Nineteen labels and nineteen defaults; a new input must be added at the same position in
     * both lists and given its own index in a getter.
     */
    public Prices(Frame f, int visible)
    {
        this(f, new String[] {"Milk price (€/kg)",
                              "Fat price (€/kg)",
                              "Protein price (€/kg)",
                              "Bull calf price (€/kg)",
                              "Heifer calf value difference (€)",
                              "Calf feeding costs (€/1 week)",
                              "Fresh grass price (€/kg DM)",
                              "Grass silage price (€/kg DM)",
                              "Maize silage price (€/kg DM)",
                              "Concentrate price (€/kg DM)",
                              "Annual interest rate (%)",
                              "Veterinary costs - month 1 (€/month)",
                              "Veterinary costs - month 2-4 (€/month)",
                              "Veterinary costs - 1st dry month (€/month)",
                              "Veterinary costs - other months (€/month)",
                              "Total costs of fixed production assets (€/month)",
                              "Carcass price (€/kg)",
                              "Replacement heifer price (€)",
                              "Monthly AI price (€)"},new Vector(),"Prices and other inputs", visible);
        Vector parms = new Vector();
        parms.add(new Float(-0.032));
        parms.add(new Float(2.845));
        parms.add(new Float(7.495));
        parms.add(new Float(2.5));
        parms.add(new Float(40.0));
        parms.add(new Float(4.5));
        parms.add(new Float(0.0716));
        parms.add(new Float(0.1035));
        parms.add(new Float(0.1219));
        parms.add(new Float(0.1625));
        parms.add(new Float(5));
        parms.add(new Float(40));
        parms.add(new Float(10));
        parms.add(new Float(15));
        parms.add(new Float(5));
        parms.add(new Float(115));
        parms.add(new Float(1.75));
        parms.add(new Float(1500));
        parms.add(new Float(25.0));
        setParameterValues(parms);
    }

    /**
     * Reads index 0, labelled as the milk price; the default is -0.032 and is returned unchanged.
     */
    public float getCarrierPrice()
    {
        return (Float) parameterValues.get(0);
    }

    public float getFatPrice()
    {
        return (Float) parameterValues.get(1);
    }

    public float getProteinPrice()
    {
        return (Float) parameterValues.get(2);
    }

    public float getBullCalfPricePrice()
    {
        return (Float) parameterValues.get(3);
    }

    /**
     * Heifer calf value difference is an amount in euros, not per kg like the bull calf price at
     * index 3.
     */
    public float getHeiferCalfValueDifference()
    {
        return (Float) parameterValues.get(4);
    }

    public float getCalfFeedingCosts()
    {
        return (Float) parameterValues.get(5);
    }

    public float getFreshGrassPrice()
    {
        return (Float) parameterValues.get(6);
    }

    public float getGrassSilagePrice()
    {
        return (Float) parameterValues.get(7);
    }

    public float getMaizeSilagePrice()
    {
        return (Float) parameterValues.get(8);
    }

    public float getConcentratePrice()
    {
        return (Float) parameterValues.get(9);
    }

    /**
     * The annual rate and the four veterinary rates below are private and reached only through
     * getMonthlyInterestRate and getVeterinaryCosts.
     */
    private float getAnnualInterestRate() { return (Float) parameterValues.get(10); }

    /**
     * Divides the annual figure by 12 without compounding; the default 5 gives about 0.417, in the
     * same percent units as the input.
     */
    public float getMonthlyInterestRate() { return getAnnualInterestRate()/12; }

    private float getVeterinaryCostsMonth1()
    {
        return (Float) parameterValues.get(11);
    }

    private float getVeterinaryCostsMonth2To4() {return (Float) parameterValues.get(12);}

    private float getVeterinaryCostsFirstDryMonth()
    {
        return (Float) parameterValues.get(13);
    }

    private float getVeterinaryCostsOtherMonths()
    {
        return (Float) parameterValues.get(14);
    }

    /**
     * Chooses the monthly veterinary cost by lactation stage: stage 1 has its own rate, stages 2
     * to 4 share one, and later stages use the other-months rate except for the single first dry
     * month.
     */
    public float getVeterinaryCosts(int presentMonthsOpen, int lactationStage)
    {
        float monthlyVeterinaryCosts;
        if (lactationStage==1)
        {
            monthlyVeterinaryCosts = getVeterinaryCostsMonth1();
        }
        else
        {
            if (lactationStage==2 || lactationStage==3 || lactationStage==4)
            {
                monthlyVeterinaryCosts = getVeterinaryCostsMonth2To4();
            }
            else
            {
                // The first dry month is stage presentMonthsOpen + 8. With 3 months open, stage 11
                // costs 15 by default, while stages 5-10 and 12 onward cost 5.
                if (lactationStage==presentMonthsOpen+8)
                {
                    monthlyVeterinaryCosts = getVeterinaryCostsFirstDryMonth();
                }
                else
                {
                    monthlyVeterinaryCosts = getVeterinaryCostsOtherMonths();
                }
            }
        }
        return monthlyVeterinaryCosts;
    }

    /**
     * The fixed production asset cost is already a monthly figure, returned as entered (default
     * 115).
     */
    public float getMonthlyCostsFixedAssets()
    {
        return (Float) parameterValues.get(15);
    }

    public float getCarcassPrice()
    {
        return (Float) parameterValues.get(16);
    }

    public float getReplacementHeiferPrice()
    {
        return (Float) parameterValues.get(17);
    }

    /**
     * The AI price is likewise a monthly amount, default 25.
     */
    public float getMonthlyAIPrice()
    {
        return (Float) parameterValues.get(18);
    }
}
