/*
 * Steers triangulation so that nodes adjacent to one target node are eliminated first, giving them
 * a large negative score and leaving every other node to the inherited minimum-cardinality score.
 */
package plugins.robot;

import dk.esthauge.limid.api.DiscreteNode;
import dk.esthauge.limid.api.LimidDomain;
import dk.esthauge.limid.api.LimidDomain.MinimumCardinalityCriterion;
import dk.esthauge.limid.api.LimidDomain.TriangulationCriterion;
import dk.esthauge.limid.api.NodeList;

import java.util.Iterator;

public class LastBatteryNodeCriterion
    extends MinimumCardinalityCriterion
{

    DiscreteNode targetNode;
    TriangulationCriterion defaultCriterion = LimidDomain.MINIMUM_CARDINALITY;

    public LastBatteryNodeCriterion(DiscreteNode node)
    {
        targetNode = node;
        System.out.println("Preferred node = " + node);
    }

        
    @Override
    public double criterion(DiscreteNode node)
    {
        NodeList neighbours = node.getUndirectedEdges();
        Iterator it = neighbours.iterator();
        double value = 10.0;
        // neighbours of the target node get a very low value so they are eliminated first
        while (it.hasNext())
        {
            DiscreteNode n = (DiscreteNode)it.next();
            // Identity comparison: only the exact target instance matches, and one match sets the
            // score to -9999999.0 whatever the other neighbours are.
            if (n == targetNode)
            {
                value = -9999999.0;
            }
        }

       // The 10.0 start value only marks that no target neighbour was found and is never returned.
       if (value > 0.0)
            value = super.criterion(node);
        System.out.println("Test af knude: " + value);
        return value;
    }

}
