/*
 * Stores the share of four feedstuffs in the ration and derives the roughage share and each
 * roughage feed's share of it. The three roughage-share getters call getRoughageProportionRation,
 * which sums the fresh grass, grass silage and maize silage entries. The concentrate entry is
 * stored but is not part of that sum.
 */
package plugins.ddhm_reduced;

import UserInterface.DefaultVisibleObject;

import java.awt.Frame;
import java.util.Vector;

/**
 * 
 * The user can define the feed intake feedstuff composition.
 *
 *
 * 
 */
public class FeedIntakeFeedStuffComposition
    extends DefaultVisibleObject
{
    public FeedIntakeFeedStuffComposition(Frame parent)
    {
        super(parent);
    }


    public FeedIntakeFeedStuffComposition(Frame parent, final String[] parameterNames,
                                      final Vector parameterValues,
                                      final String visibleName, final int userLevel)
    {
        super(parent, parameterNames, parameterValues, visibleName, userLevel);
    }

    public FeedIntakeFeedStuffComposition(Frame parent, final int userLevel)
    {
        this(parent,
             new String[] {
             "Concentrate proportion in ration",
             "Fresh grass proportion in ration",
             "Grass silage proportion in ration",
             "Maize silage proportion in ration"
             },
             new Vector(), "Feed Intake: feedstuff composition", userLevel);

        // The concentrate default of 0.28 plus roughage of 0.19 + 0.29 + 0.24 = 0.72 sums to 1.00.
        // Nothing here checks that edited values still sum to one.
        Vector parms = new Vector();

        parms.add(new Float(0.28));
        parms.add(new Float(0.19));
        parms.add(new Float(0.29));
        parms.add(new Float(0.24));

        setParameterValues(parms);
    }
    
    public float getConcentrateProportionRation() {
    	
    	return ((Float)parameterValues.get(0)).floatValue();
    	
    }

    public float getFreshGrassProportionRation() {
    	
    	return ((Float)parameterValues.get(1)).floatValue();
    	
    }

    public float getGrassSilageProportionRation() {
    	
    	return ((Float)parameterValues.get(2)).floatValue();
    	
    }

    public float getMaizeSilageProportionRation() {
    	
    	return ((Float)parameterValues.get(3)).floatValue();
    	
    }
    
    public float getRoughageProportionRation() {
    	
    	// Recomputed from the stored values on each call, so edits take effect at once.
    	float roughageProportionRation = getFreshGrassProportionRation()+getGrassSilageProportionRation()+getMaizeSilageProportionRation();
    	
    	return roughageProportionRation;
    }
    
    public float getFreshGrassProportionRoughage() {
    	
    	// With defaults this gives 0.19 / 0.72 ≈ 0.264. If all three roughage entries are 0, the
    	// float division yields NaN rather than throwing.
    	float freshGrassProportionRoughage = getFreshGrassProportionRation()/getRoughageProportionRation();
    	
    	return freshGrassProportionRoughage;
    }

    public float getGrassSilageProportionRoughage() {
    	
    	// Defaults give 0.29 / 0.72 ≈ 0.403, and maize silage below gives 0.24 / 0.72 ≈ 0.333. The
    	// three shares sum to about one whenever the roughage total is non-zero.
    	float grassSilageProportionRoughage = getGrassSilageProportionRation()/getRoughageProportionRation();
    	
    	return grassSilageProportionRoughage;
    }

    public float getMaizeSilageProportionRoughage() {
    	
    	float maizeSilageProportionRoughage = getMaizeSilageProportionRation()/getRoughageProportionRation();
    	
    	return maizeSilageProportionRoughage;
    }
    
}
