/*
 * Builds one 19-month, three-disease lactation LIMID and shows it in a LimidFrame. If building
 * throws MLPException, the stack trace is printed and setVisible is never reached.
 */
package plugins.elva;

import dk.esthauge.limid.api.LimidDomain;
import dk.esthauge.limid.api.MLPException;
import dk.esthauge.limid.gui.LimidFrame;

public class RunLactation
{
    public static void main(String[] args)
    {
        try
        {
            LactationAsLimid limid = new LactationAsLimid(19, 3);

            LimidFrame myLimid = new LimidFrame();

            LimidDomain model = limid.createLimid("Lactation");

            myLimid.addLimid(model);
            myLimid.setVisible(true);


        }
        catch (MLPException e)
        {
            e.printStackTrace();
        }
    }
}
