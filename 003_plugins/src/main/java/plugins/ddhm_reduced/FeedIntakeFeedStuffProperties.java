/*
 * Stores two values per kg dry matter, SV and VEM, for each of four feedstuffs, and returns each
 * through its own getter. Entries are laid out in pairs, SV before VEM, in the order concentrate,
 * fresh grass, grass silage, maize silage.
 */
package plugins.ddhm_reduced;

import UserInterface.DefaultVisibleObject;

import java.awt.Frame;
import java.util.Vector;

/**
 * 
 * The user can give the properties of the feedstuffs.
 *
 *
 * 
 */
public class FeedIntakeFeedStuffProperties
    extends DefaultVisibleObject
{
    public FeedIntakeFeedStuffProperties(Frame parent)
    {
        super(parent);
    }


    public FeedIntakeFeedStuffProperties(Frame parent, final String[] parameterNames,
                                      final Vector parameterValues,
                                      final String visibleName, final int userLevel)
    {
        super(parent, parameterNames, parameterValues, visibleName, userLevel);
    }

    public FeedIntakeFeedStuffProperties(Frame parent, final int userLevel)
    {
        this(parent,
             new String[] {
             "Concentrate: SV/ kg DM",
             "Concentrate: VEM/ kg DM",
             "Fresh grass: SV/ kg DM",
             "Fresh grass: VEM/ kg DM",
             "Grass silage: SV/ kg DM",
             "Grass silage: VEM/ kg DM",
             "Maize silage: SV/ kg DM",
             "Maize silage: VEM/ kg DM",
             },
             new Vector(), "Feed Properties", userLevel);

        // Feedstuff k (0 = concentrate to 3 = maize silage) has its SV at index 2k and its VEM at
        // 2k+1. For example, grass silage has SV 1.03 at index 4 and VEM 889 at index 5.
        Vector parms = new Vector();

        parms.add(new Float(0.32));
        parms.add(new Float(1044));
        parms.add(new Float(0.91));
        parms.add(new Float(955)); // fresh grass
        parms.add(new Float(1.03)); // grass silage
        parms.add(new Float(889));
        parms.add(new Float(0.81)); // maize silage
        parms.add(new Float(958));

        setParameterValues(parms);
    }
    
    /**
     * Each getter's index must match the pair layout. Reordering the names or defaults without the
     * getters changes which value each getter returns.
     */
    public float getConcentrateSV() {
    	
    	return ((Float)parameterValues.get(0)).floatValue();
    	
    }
    
    public float getConcentrateVEM() {
    	
    	return ((Float)parameterValues.get(1)).floatValue();
    	
    }

    public float getFreshGrassSV() {
    	
    	return ((Float)parameterValues.get(2)).floatValue();
    	
    }

    public float getFreshGrassVEM() {
    	
    	return ((Float)parameterValues.get(3)).floatValue();
    	
    }

    public float getGrassSilageSV() {
    	
    	return ((Float)parameterValues.get(4)).floatValue();
    	
    }

    public float getGrassSilageVEM() {
    	
    	return ((Float)parameterValues.get(5)).floatValue();
    	
    }
    
    public float getMaizeSilageSV() {
    	
    	return ((Float)parameterValues.get(6)).floatValue();
    	
    }

    /**
     * Reads the last entry, index 7; a parameter list shorter than eight makes Vector.get throw
     * ArrayIndexOutOfBoundsException.
     */
    public float getMaizeSilageVEM() {
    	
    	return ((Float)parameterValues.get(7)).floatValue();
    	
    }
    
}
