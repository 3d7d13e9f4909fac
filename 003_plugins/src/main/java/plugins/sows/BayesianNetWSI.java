package plugins.sows;

import dk.esthauge.limid.api.LimidChanceNode;
import dk.esthauge.limid.api.LimidDomain;
import dk.esthauge.limid.api.MLPException;
import dk.esthauge.limid.api.MLPImpossibleException;
import dk.esthauge.limid.api.NodeList;
import dk.esthauge.limid.api.NumberedLimidChanceNode;
import dk.esthauge.limid.api.Potential;

import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.Iterator;

/**
 * This class defines a WSI Bayesian Network and provides 
 * functions to use it.
 */
public abstract class BayesianNetWSI {

    NodeList sowNodes;
    NodeList herdNodes;
    NumberedLimidChanceNode parityNode;
    NumberedLimidChanceNode wsiNode;
    LimidDomain wsiBN;
    
    /** Creates a new instance of BayesianNetWSI */
    public BayesianNetWSI(String stateOfCycle, int maxParities, int wsiLevels) {
        // Create the Bayesian Net for calculating WSI
        wsiBN = new LimidDomain(stateOfCycle);
        
        sowNodes = new NodeList();
        herdNodes = new NodeList();
        
        // The order matters. The parity, herd, sow and WSI nodes must all exist before
        // setParityNodePosition, linkVariables and createProbabilities use them, and the network
        // is compiled only after all links and tables are in place. These abstract methods run
        // before any subclass field initializers.
        try {
            parityNode = createParityNode(wsiBN, maxParities);
            herdNodes = createHerdNodes(wsiBN);
            sowNodes = createSowNodes(wsiBN);
            wsiNode = createWSINOde(wsiLevels);
            
            setParityNodePosition();
            
            linkVariables(wsiBN, parityNode, wsiNode);
            createProbabilities(wsiBN);
            wsiBN.compile();
        } catch (MLPException e) {
            // Checked MLPException is rethrown as the unchecked MLPImpossibleException, so the
            // constructor declares no checked exception.
            throw new MLPImpossibleException(e);
        }
    }
    
    /**
     * Writes the network to this file, relative to the working directory. An IOException is
     * printed, not thrown.
     */
    protected void printNet(String file) {
        try {
            OutputStreamWriter osw = new FileWriter(file);
            try {
                wsiBN.toStream("", osw);
            } finally {
                osw.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    protected abstract NodeList createHerdNodes(LimidDomain wsiBN) throws MLPException;
    
    protected abstract NodeList createSowNodes(LimidDomain wsiBN) throws MLPException;
    
    protected abstract NumberedLimidChanceNode createWSINOde(int wsiLevels) throws MLPException;
    
    /**
     * Creates a parity node. This function will always be used the same way
     * @param bn LimidNetwork passed by the caller; the node is created in this instance's network.
     * @param maxParities Number of parities on transaction dates.
     * @return the parity node
     * @throws dk.esthauge.limid.api.MLPException
     */
    protected NumberedLimidChanceNode createParityNode(LimidDomain bn, int maxParities) throws MLPException{
        NumberedLimidChanceNode parity = new NumberedLimidChanceNode(wsiBN);
        
        parity.setNumberOfStates(maxParities);
        parity.setLabel("Parity");
        
        // State i has label "Parity i+1" and value i+1. For maxParities 3 the values are 1, 2 and
        // 3, which are the weights used when averaging over parity states.
        for (int i = 0; i < maxParities; i++) {
            parity.setStateLabel(i, "Parity " + (i + 1));
            parity.setStateValue(i, i + 1);
        }
        return parity;
    }
    
    protected abstract void linkVariables(LimidDomain wsiBN, NumberedLimidChanceNode parityNode, NumberedLimidChanceNode wsiNode) throws MLPException;
    
    protected abstract void createProbabilities(LimidDomain wsiBN) throws MLPException;
    
    public abstract void setParityNodePosition() throws MLPException;
    
    public NodeList getHerdNodes() {
        return herdNodes;
    }
    public void setHerdNodes(NodeList herdNodes) {
        this.herdNodes = herdNodes;
    }
    public NumberedLimidChanceNode getParityNode() {
        return parityNode;
    }
    public void setParityNode(NumberedLimidChanceNode parityNode) {
        this.parityNode = parityNode;
    }
    public NodeList getSowNodes() {
        return sowNodes;
    }
    public void setSowNodes(NodeList sowNodes) {
        this.sowNodes = sowNodes;
    }
    public LimidDomain getWsiBN() {
        return wsiBN;
    }
    public void setWsiBN(LimidDomain wsiBN) {
        this.wsiBN = wsiBN;
    }
    public NumberedLimidChanceNode getWsiNode() {
        return wsiNode;
    }
    public void setWsiNode(NumberedLimidChanceNode wsiNode) {
        this.wsiNode = wsiNode;
    }
    
    /**
     * Calculates expected WSI by parity conditioned on the evidence 
     * for an individual herd.
     * @param herdEvidence The state index of each herd node for a given herd
     * @return A vector containing expected WSI by parity
     */
    public double[] getHerdMeans(int[] herdEvidence){
        double res[];
        try {
            // Set all the necessary evidence
            if(!wsiBN.isCompiled()) {
                wsiBN.compile();
            }
            // Propagation runs before any herd evidence is set. Evidence entered on nodes stays
            // there after the method returns.
            wsiBN.performFullPropagation();
            
            int c = 0;
            // herdEvidence is matched to herdNodes by iteration order. It needs at least one entry
            // per herd node, or an ArrayIndexOutOfBoundsException is thrown.
            for (Iterator ite = herdNodes.iterator(); ite.hasNext();) {
                LimidChanceNode node = (LimidChanceNode)ite.next();
                node.getEvidence().setSingleStateEvidence(herdEvidence[c]);
                c++;
            }
            
            int sc = parityNode.getNumberOfStates();
            int wsc = wsiNode.getNumberOfStates();
            
            // There is one result per parity state. Java starts each entry at 0.0, so the sum
            // below needs no reset.
            res = new double[sc];
            
            for(int i=0;i<sc;i++){
                // Each pass replaces the parity evidence of the pass before, so the result for
                // state i is conditioned only on parity i and the herd evidence.
                parityNode.getEvidence().setSingleStateEvidence(i);
                
                wsiBN.performFullPropagationWithEvidence();
                
                Potential dist = wsiNode.getMarginalDistribution();
                
                for(int j=0; j<wsc; j++) {
                    // This is the expected value, the sum of p(j) * value(j). With probabilities
                    // (0.25, 0.75) and state values (4, 8), it gives 1 + 6 = 7.
                    res[i] += dist.getDataItem(j) * wsiNode.getStateValue(j);
                }
            }
            return res;
        } catch (MLPException e) {
            throw new MLPImpossibleException(e);
        }
    }
    
    /**
     * Calculates variance of WSI by parity conditioned on the evidence 
     * for an individual herd.
     * @param herdEvidence The state index of each herd node for a given herd
     * @return A vector containing variance of WSI by parity
     */
    public double[] getHerdVariance(int[] herdEvidence){
        double res[];
        try {
            // Set all the necessary evidence
            if(!wsiBN.isCompiled()){
                wsiBN.compile();
            }
            wsiBN.performFullPropagation();
            
            int c = 0;
            for (Iterator ite = herdNodes.iterator(); ite.hasNext();) {
                LimidChanceNode node = (LimidChanceNode)ite.next();
                
                node.getEvidence().setSingleStateEvidence(herdEvidence[c]);
                c++;
            }
            
            int sc = parityNode.getNumberOfStates();
            int wsc = wsiNode.getNumberOfStates();
            
            res = new double[sc];
            
            // This uses the same per-parity conditioning as getHerdMeans, but keeps both the first
            // and second moments.
            for(int i=0;i<sc;i++){
                parityNode.getEvidence().setSingleStateEvidence(i);
                
                wsiBN.performFullPropagationWithEvidence();
                
                Potential dist = wsiNode.getMarginalDistribution();
                
                double ss = 0;
                double mean = 0;
                for(int j = 0; j < wsc; j++) {
                    mean += dist.getDataItem(j) * wsiNode.getStateValue(j);
                    ss += dist.getDataItem(j) * wsiNode.getStateValue(j) * wsiNode.getStateValue(j);
                }
                
                // Var = E[X^2] - E[X]^2. With probabilities (0.5, 0.5) and values (4, 8), mean = 6
                // and ss = 40, so var = 4.
                double var = ss - (mean * mean);
                
                res[i] = var;
            }
            return res;
        } catch (MLPException e) {
            throw new MLPImpossibleException(e);
        }
    }
    
    /**
     * Calculates variance of WSI by parity conditioned on the evidence 
     * for an individual herd and an incomplete set of sow observations.
     * @param observationSet Whether the corresponding sow node has been 
     * observed.
     * @param herdEvidence The state index of each herd node for a given herd
     * @return A vector containing variance of WSI by parity
     */
    public double[] getObservationVariance(boolean[] observationSet, int[] herdEvidence){
        double res[];
        try {
            // Set all the necessary evidence
            if(!wsiBN.isCompiled()){
                wsiBN.compile();
            }
            wsiBN.performFullPropagation();
            
            int c = 0;
            for (Iterator ite = herdNodes.iterator(); ite.hasNext();) {
                LimidChanceNode node = (LimidChanceNode)ite.next();
                node.getEvidence().setSingleStateEvidence(herdEvidence[c]);
                c++;
            }
            c=0;
            // observationSet is matched to sowNodes by iteration order and needs one entry per sow
            // node. Sow nodes whose flag is false get no evidence set here.
            for (Iterator ite = sowNodes.iterator(); ite.hasNext();) {
                LimidChanceNode node = (LimidChanceNode)ite.next();
                if(observationSet[c]){
                    node.getEvidence().setSingleStateEvidence(0);    // If it has a value it is true
                }
                c++;
            }
            
            int sc = parityNode.getNumberOfStates();
            int wsc = wsiNode.getNumberOfStates();
            
            res = new double[sc];
            
            for(int i=0;i<sc;i++){
                parityNode.getEvidence().setSingleStateEvidence(i);
                
                wsiBN.performFullPropagationWithEvidence();
                
                Potential dist = wsiNode.getMarginalDistribution();
                
                double ss = 0;
                double mean = 0;
                for(int j = 0; j < wsc; j++) {
                    mean += dist.getDataItem(j) * wsiNode.getStateValue(j);
                    ss += dist.getDataItem(j) * wsiNode.getStateValue(j) * wsiNode.getStateValue(j);
                }
                
                double var = ss - (mean * mean);
                
                res[i] = var;
            }
            return res;
        } catch (MLPException e) {
            throw new MLPImpossibleException(e);
        }
    }

}
