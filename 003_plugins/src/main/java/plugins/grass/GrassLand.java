/*
 * Builds a hierarchical Markov process model for deciding when to re-seed a grass ley, and adds a
 * menu for working with it. build() collects parameters through a dialog and lists every ley state
 * by observed damage, damage age, potential class and variance class. It then assembles one child
 * process whose stages are a dummy stage, the re-seeding year and each ley year, with Keep and
 * Re-seed actions. getHierarchicModel runs build and returns the compiled Hierarchy. The menu
 * actions read ym, fhr and hmp, which only build assigns, so a model must be built before they are
 * used. The getX helpers recover a state's damage level, potential, variance class or damage age
 * from its index or its label text.
 */
package plugins.grass;

import UserInterface.VisibleObject;
import UserInterface.VisibleObjectCollectionEditor;

import dk.ku.life.iph.mlhmp.api.Action;
import dk.ku.life.iph.mlhmp.api.ArrayProbabilityProvider;
import dk.ku.life.iph.mlhmp.api.DeterministicProbabilityProvider;
import dk.ku.life.iph.mlhmp.api.DummyProbabilityProvider;
import dk.ku.life.iph.mlhmp.api.FixedArrayProbabilityProvider;
import dk.ku.life.iph.mlhmp.api.Hierarchy;
import dk.ku.life.iph.mlhmp.api.ProbabilityProvider;
import dk.ku.life.iph.mlhmp.api.Stage;
import dk.ku.life.iph.mlhmp.api.State;
import dk.ku.life.iph.mlhmp.gui.MlhmpFrame;
import dk.ku.life.iph.mlhmp.plugins.ModelProvider;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.StringTokenizer;

import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeModel;

/**
 * Model provider whose state layout is shared between build and the decoding helpers: the first
 * potentialClasses*damageClasses indices are no-damage states, and those above them are parsed
 * from label text.
 */
public class GrassLand extends ModelProvider {

    JTree modelTree;
    DefaultTreeModel treeModel;
    Hierarchy hmp;
    /**
     * Number of estimated-potential classes, read from the ModelIntegers dialog in build. Class
     * offsets run from -potentialClasses/2 upward, e.g. -2..2 for 5 classes.
     */
    int potentialClasses;
    /**
     * Number of variance-of-estimate classes, read in build. They are offset by -damageClasses/2
     * in the same way as the potential classes.
     */
    int damageClasses;
    /**
     * build assigns labels to indices 0 to 5 of an array of this size, so the value must stay at
     * least 6.
     */
    int damageFarmer = 6; // Number of damage-states recognized by the farmer during the life of the ley.
    int maxLeyAge; // Length of the ley period during the model
    JMenu modelMenu; // The menu used to manipulate the model
    FieldHistory fhr; // Objects used to read in and hold field history data
    JMenuItem readHerd = new JMenuItem("Enter field history data"); // Menu item
    JMenuItem showHerd = new JMenuItem("Show field results"); // Menu item   
    JMenuItem simplePolicy = new JMenuItem("Define simple policy");
    JMenuItem removeMenu = new JMenuItem("Remove this menu"); // Menu item
    /**
     * Created during field initialization with whatever frame getFrame() returns at that point.
     */
    SimplePolicy policy = new SimplePolicy(getFrame());
    /**
     * Assigned and initialized in build. It supplies the label estimates, the Keep rewards and
     * outputs, and the Keep transition providers.
     */
    ReducedYieldModel ym;
    JLabel message;
    
    public GrassLand(MlhmpFrame mf) {
        super(mf);
    }

    public GrassLand() {
    }
    
    /**
     * Returns 0 to 5 as an index into the observed damage labels, decoded from the state index or
     * from the label's first word.
     */
    public int getDamageLevel(int stage, int state, String stat) {
        int level = 0;
        // In the first ley year the state index is itself the damage level, e.g. state 3 gives
        // "40% dam." and level 3.
        if (stage==1) {
            return state;
        }
        // The first potentialClasses*damageClasses states of a later year are the no-damage
        // states, so no parsing is needed for them.
        if (state<potentialClasses*damageClasses) {
            level = 0;
        } else {
            // The first word of a damage label is its percentage: "30% dam. last year, ..." yields
            // "30%" and level 2. A token that matches none of these leaves the level at 0.
            StringTokenizer st = new StringTokenizer(stat);
            String token = st.nextToken();
            if (token.compareTo("20%")==0) {
                level = 1;
            }
            if (token.compareTo("30%")==0) {
                level = 2;
            }
            if (token.compareTo("40%")==0) {
                level = 3;
            }
            if (token.compareTo("50%")==0) {
                level = 4;
            }
            if (token.compareTo("75%")==0) {
                level = 5;
            }            
        }
        return level;
    }
    
    /**
     * Maps damage levels 1 to 5 onto the yield-loss fractions 0.2, 0.3, 0.4, 0.5 and 0.75. Level 0
     * and any other value give 0.
     */
    public float getAlpha(int damageLevel) {
        float alpha = 0.0f;
        if (damageLevel==1) {
            alpha = 0.2f;
        }
        if (damageLevel==2) {
            alpha = 0.3f;
        }
        if (damageLevel==3) {
            alpha = 0.4f;
        }
        if (damageLevel==4) {
            alpha = 0.5f;
        }
        if (damageLevel==5) {
            alpha = 0.75f;
        }
        return alpha;
    }
    
    /**
     * Returns the potential class offset of a state. In the first year it is always 0.
     */
    public int getLeyPotentialClass(int stage, int state, String stat) {
        int level = 0;
        if (stage==1) {
            return 0;
        }
        if (state<potentialClasses*damageClasses) {
            // Potentials vary slowest in the no-damage block. With potentialClasses=5 and
            // damageClasses=3, state 7 gives 7/3=2 and 2-5/2=0.
            level = (state/damageClasses)-potentialClasses/2;
        } else {
            StringTokenizer st = new StringTokenizer(stat);
            String token = " ";
            // A damage label such as "20% dam. this year, Est. ley pot.: X, Var. of est.: Y"
            // splits into 12 whitespace tokens, and the eighth is the value after "pot.:". Labels
            // with another count take the seventh token.
            if (st.countTokens()==12) {
                for (int i=0;i<8;i++) 
                    token = st.nextToken();
            } else {
                for (int i=0;i<7;i++) 
                    token = st.nextToken();                
            }
            // The value token carries the comma that separates label parts, so it is removed
            // before parsing.
            if (token.charAt(token.length()-1)==',') {
                token = token.substring(0,token.length()-1);
            }
            // Parsed as an int, so a token that is not an integer throws NumberFormatException.
            level = new Integer(token).intValue();
        }
        return level;
    }

    /**
     * Returns the variance-of-estimate class offset of a state. In the first year it is always 0.
     */
    public int getEstimatedDamageClass(int stage, int state, String stat) {
        int level = 0;
        if (stage==1) {
            return 0;
        }
        if (state<potentialClasses*damageClasses) {
            // Variance classes vary fastest in the no-damage block. With damageClasses=3, state 7
            // gives 7%3=1 and 1-3/2=0.
            level = (state%damageClasses)-damageClasses/2;
        } else {
            StringTokenizer st = new StringTokenizer(stat);
            String token = " ";
            // In the 12-token label format the last token is the value after "est.:". Labels with
            // another count take the eleventh token.
            if (st.countTokens()==12) {
                for (int i=0;i<12;i++) {
                    token = st.nextToken();
                }
            } else {
                for (int i=0;i<11;i++) {
                    token = st.nextToken();                
                }
            }
            if (token.charAt(token.length()-1)==',') {
                token = token.substring(0,token.length()-1);
            }
            level = new Integer(token).intValue();
        }
        return level;
    }


    /**
     * Returns -1 for no damage. In the first year any damaged state gives 0. In later years a
     * label whose third word is "last" gives 1, and any other third word gives 2.
     */
    public int getDamageAge(int stage, int state, String stat) {
        int level = 0;
        if (stage==1) {
            if (state==0) {
                level = -1;
            } else {
                level = 0;
            }
        } else {
            if (state<potentialClasses*damageClasses) {
                level = -1;
            } else {
                StringTokenizer st = new StringTokenizer(stat);
                String token = " ";
                // The third word of a damage label is "this" or "last", taken from the damage-age
                // labels built in build.
                for (int i=0;i<3;i++) {
                    token = st.nextToken();    
                }
                if (token.compareTo("last")==0) {
                    level = 1;
                } else {
                    level = 2;
                }
            }
        }
        return level;
    }
    
    /**
     * Asks the user for parameters, then builds the complete process tree and stores the compiled
     * model in hmp. It replaces any model built earlier.
     */
    public void build() {
        
        // Step 0: Names of the quantities
        String names[] = new String[3];
        // The setQuantity indices used below follow this order: 0 for net returns, 1 for dry
        // matter, 2 for re-seedings.
        names[0] = "Net returns";
        names[1] = "Dry matter produced";
        names[2] = "Re-seedings";    
        
        Hierarchy.setNames(names);
        
        // Step 1: Build list of labels for model states and actions.
        
        // Stage: Ley period of 1 to n years:
        
        String observedLabels[] = new String[damageFarmer];
        // The index into these labels is the damage level used by getDamageLevel and getAlpha.
        observedLabels[0] = "No dam.";
        observedLabels[1] = "20% dam.";
        observedLabels[2] = "30% dam.";
        observedLabels[3] = "40% dam.";
        observedLabels[4] = "50% dam.";
        observedLabels[5] = "75% dam.";
        
        // Get the parameters and data from the user
        
        VisibleObject vos[] = new VisibleObject[5];

        // Each parameter object is placed in the collection editor so the user can edit them all
        // before the model is built.
        ModelIntegers mi = new ModelIntegers(getFrame());
        vos[0] = mi;

        ym = new ReducedYieldModel(getFrame());
        vos[1] = ym;

        DamageProbabilities dt = new DamageProbabilities(getFrame(),observedLabels);
        vos[2] = dt;

        Costs costs = new Costs(getFrame());
        vos[3] = costs;

        fhr = new FieldHistory(getFrame());
        vos[4] = fhr;

        VisibleObjectCollectionEditor voce =
                new VisibleObjectCollectionEditor(getFrame(),"Select model element",true,vos,400);
        // The class counts and the yield model are read right after the editor is shown. Whatever
        // values the objects hold at that moment define the state space.
        voce.setVisible(true);
        
        potentialClasses = mi.getLeyPotentialClasses();
        damageClasses = mi.getDamageClasses();
        maxLeyAge = mi.getMaxLeyAge();
        // ym is initialized here, before the label loops below call its estimate methods.
        ym.initialize(mi);
                
        String dummy = "Dummy";
        
        String renewed = "Already renewed";
       
        String grassActions[] = new String[2];
        grassActions[0] = "Grass mix 1";
        grassActions[1] = "Grass mix 2";


        String actionLabels[] = new String[2];
        actionLabels[0] = "Keep";
        actionLabels[1] = "Re-seed";
        
                       
        // Label i shows the estimate for offset i-potentialClasses/2, e.g. offsets -2..2 for five
        // classes.
        String potentialLabels[] = new String[potentialClasses];
        for (int i = 0; i<potentialClasses; i++) {
            potentialLabels[i] = "Est. ley pot.: " + ym.getActualPotentialEstimate(i-potentialClasses/2);
        }
        
        String damageLabels[] = new String[damageClasses];
        for (int i = 0; i<damageClasses; i++) {
            damageLabels[i] = "Var. of est.: " + ym.getActualCEstimate(i-damageClasses/2);
        }  
        
        String damageAgeLabels[] = new String[2];
        damageAgeLabels[0] = "this year";
        damageAgeLabels[1] = "last year";

        String stageLabels[] = new String[maxLeyAge];
        for (int i=0;i<maxLeyAge;i++) {
            stageLabels[i] = "Year " + (i+1);
            stageLabels[i] = stageLabels[i] + " after re-seeding";            
        }
        
        // The first ley year has only these six observed-damage states, such as "20% dam. this
        // year". Its state index equals the damage level.
        String stage1StateLabels[] = new String[damageFarmer];
        for (int i = 0;i<damageFarmer;i++) {
            stage1StateLabels[i] = observedLabels[i] + " ";
            stage1StateLabels[i] = stage1StateLabels[i] + damageAgeLabels[0];            
        }

        // No-damage block: index i*damageClasses+j with potential offset i-P/2, variance offset
        // j-D/2, damage 0 and age -1.
        String noDamageStateLabels[] = new String[potentialClasses*damageLabels.length];
        int noDamagePotentials[] = new int[potentialClasses*damageLabels.length];
        int noDamageCs[] = new int[potentialClasses*damageLabels.length];
        int noDamageDamages[] = new int[potentialClasses*damageLabels.length];
        int noDamageAges[] = new int[potentialClasses*damageLabels.length];
        for (int i = 0;i<potentialClasses;i++) {
            for (int j = 0;j<damageLabels.length;j++) {
                noDamageStateLabels[i*damageClasses+j] = observedLabels[0]+", ";
                noDamageStateLabels[i*damageClasses+j] = noDamageStateLabels[i*damageClasses+j].concat(potentialLabels[i]+", ");
                noDamageStateLabels[i*damageClasses+j] = noDamageStateLabels[i*damageClasses+j].concat(damageLabels[j]);
                noDamagePotentials[i*damageClasses+j] = i-potentialClasses/2;
                noDamageCs[i*damageClasses+j] = j-damageClasses/2;
                noDamageDamages[i*damageClasses+j] = 0;
                noDamageAges[i*damageClasses+j] = -1;
            }
        }

        // Damage block size is 4*P*D*2, because only levels 1 to 4 (20% to 50%) are crossed with
        // both damage ages. With P=5 and D=3 that is 120 states.
        String damageStateLabels[] = new String[(observedLabels.length-2)*potentialLabels.length*damageLabels.length*damageAgeLabels.length];
        int damagePotentials[] = new int[(observedLabels.length-2)*potentialLabels.length*damageLabels.length*damageAgeLabels.length];
        int damageCs[] = new int[(observedLabels.length-2)*potentialLabels.length*damageLabels.length*damageAgeLabels.length];
        int damageDamages[] = new int[(observedLabels.length-2)*potentialLabels.length*damageLabels.length*damageAgeLabels.length];
        int damageAges[] = new int[(observedLabels.length-2)*potentialLabels.length*damageLabels.length*damageAgeLabels.length];
        for (int i = 1;i<observedLabels.length-1;i++) {
            for (int j = 0;j<damageAgeLabels.length;j++) {
                for (int k = 0;k<potentialLabels.length;k++) {
                    for (int l = 0;l<damageLabels.length;l++) {
                        String buf = observedLabels[i]+" ";
                        buf = buf.concat(damageAgeLabels[j]+", ");
                        buf = buf.concat(potentialLabels[k]+", ");
                        buf = buf.concat(damageLabels[l]);
                        // The index nests damage level, then age, then potential, then variance.
                        // With P=5 and D=3, "30% dam. last year" with k=1 and l=2 lands at
                        // 1*30+1*15+1*3+2=50.
                        damageStateLabels[(i-1)*damageAgeLabels.length*potentialLabels.length*damageLabels.length+j*potentialLabels.length*damageLabels.length+k*damageLabels.length+l] = buf;
                        damagePotentials[(i-1)*damageAgeLabels.length*potentialLabels.length*damageLabels.length+j*potentialLabels.length*damageLabels.length+k*damageLabels.length+l] = k-potentialClasses/2;
                        damageCs[(i-1)*damageAgeLabels.length*potentialLabels.length*damageLabels.length+j*potentialLabels.length*damageLabels.length+k*damageLabels.length+l] = l-damageClasses/2;
                        damageDamages[(i-1)*damageAgeLabels.length*potentialLabels.length*damageLabels.length+j*potentialLabels.length*damageLabels.length+k*damageLabels.length+l] = i;
                        damageAges[(i-1)*damageAgeLabels.length*potentialLabels.length*damageLabels.length+j*potentialLabels.length*damageLabels.length+k*damageLabels.length+l] = j;                        
                    }
                }
            }
        }

        // Total states: no-damage block, plus damage block, plus one 75% state. With P=5 and D=3
        // this is 15+120+1=136.
        String allStateLabels[] = new String[noDamageStateLabels.length+damageStateLabels.length+1];
        int allPotentials[] = new int[noDamageStateLabels.length+damageStateLabels.length+1];
        int allCs[] = new int[noDamageStateLabels.length+damageStateLabels.length+1];
        int allDamages[] = new int[noDamageStateLabels.length+damageStateLabels.length+1];
        int allAges[] = new int[noDamageStateLabels.length+damageStateLabels.length+1];

        int kk = 0;
        for (int i = 0;i<noDamageStateLabels.length;i++) {
            allStateLabels[kk] = noDamageStateLabels[i];
            allPotentials[kk] = noDamagePotentials[i];
            allCs[kk] = noDamageCs[i];
            allDamages[kk] = noDamageDamages[i];
            allAges[kk] = noDamageAges[i];
            kk++;
        }
        for (int i = 0;i<damageStateLabels.length;i++) {
            allStateLabels[kk] = damageStateLabels[i];
            allPotentials[kk] = damagePotentials[i];
            allCs[kk] = damageCs[i];
            allDamages[kk] = damageDamages[i];
            allAges[kk] = damageAges[i];
            kk++;
        }
        // The single 75% state goes last, with zero potential and variance offsets, damage level 5
        // and age 0. It gets only the Re-seed action.
        allStateLabels[kk] = observedLabels[observedLabels.length-1]+" ";
        allStateLabels[kk] = allStateLabels[kk].concat(damageAgeLabels[0]);
        allPotentials[kk] = 0;
        allCs[kk] = 0;
        allDamages[kk] = observedLabels.length-1;
        allAges[kk] = 0;
        System.out.println("Slut med det: "+allStateLabels.length);
        StringTokenizer strt = new StringTokenizer(allStateLabels[allStateLabels.length-1]);
        System.out.println("Tokens: "+strt.countTokens());

        // Per-state cache of the Keep transitions computed in year ym.age, reused in the years
        // after it.
        ProbabilityProvider transes[] = new ProbabilityProvider[allStateLabels.length];

        // Create root node:

        dk.ku.life.iph.mlhmp.api.Process founder = new dk.ku.life.iph.mlhmp.api.Process();

        founder.setCriterion(1);

        State states[] = new State[0];

        // Insert first stage with states
        Stage stage = new Stage(states);
        stage.setLabel("Life span of a ley");
        founder.insert(stage,0);

        Action actions[] = new Action[0];
        // Both loops run once, giving one founder state with one action that holds the whole ley
        // process.
        for (int i = 0;i<1;i++) { // Starting states
            State newState = new State(actions);
            newState.setLabel("Present ley");
            stage.insert(newState,stage.getChildCount());
            for (int j = 0;j<1;j++) { // Defining actions
                // A single-outcome transition with probability 1.
                float transFounder[] = new float[1];
                transFounder[0] = 1f;
                Action newAction = new Action(new FixedArrayProbabilityProvider(transFounder));
                newAction.setLabel(dummy);
                newState.insert(newAction,newState.getChildCount());

                // Child process under the founder action. Its stages are indexed 0 for the dummy
                // stage, 1 for the re-seeding year and n1+2 for ley year n1+1, which the policy
                // menu relies on.
                dk.ku.life.iph.mlhmp.api.Process child1 = new dk.ku.life.iph.mlhmp.api.Process();
                child1.setCriterion(1);
                newAction.insert(child1,0);

                Stage childStage1 = new Stage(states);
                childStage1.setLabel(dummy);
                child1.insert(childStage1,0);

                State childState1 = new State(actions);
                childState1.setLabel(dummy);
                childStage1.insert(childState1,0);

                // Dummy stage before the year of re-seeding.
                Action childAction1 = new Action(new DeterministicProbabilityProvider(0));
                // A zero-length stage with zero quantities that leads deterministically to state 0
                // of the next stage, the single "New pasture" state.
                childAction1.setQuantity(0,0f);
                childAction1.setQuantity(1,0f);
                childAction1.setStageLength(0f);
                childAction1.setLabel(dummy);
                childState1.insert(childAction1,0);

                // Year of reseeding
                childStage1 = new Stage(states);
                childStage1.setLabel("Year of re-seeding");
                child1.insert(childStage1,child1.getChildCount());

                childState1 = new State(actions);
                childState1.setLabel("New pasture");
                childStage1.insert(childState1,0);

                // Outcome j of the re-seeding year is first-year state j, so the damage
                // probabilities are ordered like the observed labels.
                float trans1[] = new float[observedLabels.length];
                for (int j1 = 0;j1<trans1.length;j1++) {
                    trans1[j1] = dt.getDamageProbability(j1);
                }
                childAction1 = new Action(new ArrayProbabilityProvider(trans1));
                // The re-seeding year yields the negated re-seeding cost, a fixed 4000 of dry
                // matter and one re-seeding.
                childAction1.setQuantity(0,-costs.getReSeedingCosts());
                childAction1.setQuantity(1,4000f);
                childAction1.setQuantity(2,1f);
                childAction1.setStageLength(1f);
                childAction1.setLabel(dummy);
                childState1.insert(childAction1,0);

                // Each pass appends one stage, "Year n1+1 after re-seeding".
                for (int n1 = 0;n1<this.maxLeyAge;n1++) {

                    updateMessageLabel("Building year: "+(n1+1));
                    System.out.println("Building year: "+(n1+1));

                    int stateCount;
                    // Present stage.
                    if (n1==0) {
                        // Year 1 uses the six observed-damage states. Later years use the full
                        // list, e.g. 136 states.
                        stateCount = stage1StateLabels.length;
                    } else {
                        stateCount = allStateLabels.length;
                    }

                    State childStates[] = new State[stateCount];

                    // The last state index is skipped here and built after this loop with Re-seed
                    // as its only action.
                    for (int i1 = 0;i1<stateCount-1;i1++) { // Starting states
                        Action childActions[] = new Action[2]; // Defining actions: Keep or re-seed
                        for (int j1 = 0;j1<2;j1++) {  // 0: Keep stand
                            if (j1==0) {
                                childAction1 = new Action(new DummyProbabilityProvider());
                            } else {
                              // The target index equals the number of states, one past the last
                              // state, e.g. 136 when there are 136 states.
                              childAction1 = new Action(new DeterministicProbabilityProvider(allStateLabels.length));  // Re-seed: Add re-seeding category
                              // Re-seeding may end the child process in every year except the
                              // last.
                              if (n1<this.maxLeyAge - 1)
                                childAction1.setAllowsTermination(true); 
                            }
                            childAction1.setLabel(actionLabels[j1]);
                            childActions[j1] = childAction1;
                            childAction1.setStageLength(0f);
                            childAction1.setQuantity(0,0f);
                            childAction1.setQuantity(1,0f);
                            // In the final year, Re-seed returns to state 0.
                            if (n1==this.maxLeyAge-1) {
                                // Last year: go back to the first state.
                                childAction1.setTransition(new DeterministicProbabilityProvider(0));
                            }
                        }
                        childState1 = new State(childActions);
                        if (n1==0) {
                            childState1.setLabel(stage1StateLabels[i1]);
                        } else {
                            childState1.setLabel(allStateLabels[i1]);
                        }
                        int age;
                        // In year 1, alpha comes from the state index itself, age is -1 for state
                        // 0 and 0 otherwise, and the potential is ym.classifyL(1.0f).
                        if (n1==0) { // Set values for the first year of grazing.
                            if (i1==0) {
                                age = -1;
                            } else {
                                age = 0;
                            }
                            ((Action)childState1.getChildAt(0)).setQuantity(0,ym.getKeepReward(n1+1,ym.classifyL(1.0f),this.getAlpha(i1),age,costs));
                            ((Action)childState1.getChildAt(0)).setQuantity(1,ym.getKeepOutput(n1+1,ym.classifyL(1.0f),this.getAlpha(i1),age));
                            ((Action)childState1.getChildAt(0)).setStageLength(1f);
                        } else {
                            // Give values to keeping a stand.
                            ((Action)childState1.getChildAt(0)).setQuantity(0,ym.getKeepReward(n1+1,allPotentials[i1],this.getAlpha(allDamages[i1]),allAges[i1],costs));
                            ((Action)childState1.getChildAt(0)).setQuantity(1,ym.getKeepOutput(n1+1,allPotentials[i1],this.getAlpha(allDamages[i1]),allAges[i1]));
                            ((Action)childState1.getChildAt(0)).setStageLength(1f);
                        }

                        // The provider chosen here is set on the Keep action after the action
                        // loop, so it replaces the final-year provider set above. Re-seed keeps
                        // its own transition.
                        ProbabilityProvider transit;
                        if (n1==0) {
                            int age1;
                            if (i1==0) {
                                age1 = -1;
                            } else {
                                age1 = 0;
                            }
                            // Year 1 starts from potential classifyL(1.0f) and variance class
                            // classifyC(sigma_L squared), with the state index as the damage
                            // level.
                            transit = ym.getKeepProbabilities(dt,allStateLabels.length,n1+1,this.getAlpha(i1),ym.classifyL(1.0f),ym.classifyC(ym.sigma_L*ym.sigma_L),i1,age1,allPotentials,allCs,allDamages,allAges);
                        } else {
                            // With ym.age=3 and ym.maxAge=6, years n1=1 and n1=2 compute Keep
                            // transitions and n1=2 caches them. Years 3 and 4 reuse the cache, and
                            // from n1=5 onward Keep goes to state 0.
                            if (n1<ym.age) { // Transitional age.
                                transit = ym.getKeepProbabilities(dt,allStateLabels.length,n1+1,this.getAlpha(allDamages[i1]),allPotentials[i1],allCs[i1],allDamages[i1],allAges[i1],allPotentials,allCs,allDamages,allAges);
                                if (n1==ym.age-1) {
                                    transes[i1] = transit;
                                }    
                            } else if (n1<ym.maxAge-1) { // From now on the state space is staying
                                 transit = transes[i1];
                            } else { // Last year: go back to the first state.
                                transit = new DeterministicProbabilityProvider(0);                               
                            }
                        } 
                        ((Action)childState1.getChildAt(0)).setTransition(transit);                       
                        childStates[i1] = childState1;
                    }
                    // Define states already "reseeded"
                    Action childActions[] = new Action[1]; // Only action: re-seed
                    // States that are already "reseeded" lead only to the re-seeding target, one
                    // past the last state index.
                    childAction1 = new Action(new DeterministicProbabilityProvider(allStateLabels.length));  // Re-seed: Add re-seeding category
                    if (n1<this.maxLeyAge - 1)
                        childAction1.setAllowsTermination(true); 
                    childAction1.setLabel(actionLabels[1]);
                    childActions[0] = childAction1;
                    childAction1.setStageLength(0f);
                    childAction1.setQuantity(0,0f);
                    childAction1.setQuantity(1,0f);
                    if (n1==this.maxLeyAge-1) {
                        // Last year: go back to the first state.
                        childAction1.setTransition(new DeterministicProbabilityProvider(0));
                    }
                    childState1 = new State(childActions);
                    childStates[stateCount-1] = childState1;
                    // In year 1 this is "75% dam. this year". Later years use the last label of
                    // the full list.
                    if (n1==0) {
                        childState1.setLabel(stage1StateLabels[stage1StateLabels.length-1]);
                    } else {
                        childState1.setLabel(allStateLabels[stateCount-1]);
                    }
                    
                    // Appended after the existing stages, so the ley year n1+1 ends up at child
                    // stage index n1+2.
                    childStage1 = new Stage(childStates);
                    childStage1.setLabel(stageLabels[n1]);
                    child1.insert(childStage1,child1.getChildCount());
                }
            }
        }
        updateMessageLabel("Compiling model...");
        // Compiles the founder tree, using getName() as the model name. Interest and basis are set
        // on the result afterwards.
        hmp = new Hierarchy(founder, getName());
        hmp.setInterest(0.05f);
        hmp.setBasis(1f);
    } // Of build
    
    public String getName() {
        return "Optimal economic length of leys";
    }
    
    /**
     * Each call runs build again, which reopens the parameter dialog and replaces hmp, ym and fhr.
     */
    public dk.ku.life.iph.mlhmp.api.Hierarchy getHierarchicModel() {
        build();
        return hmp;
    }
    
    /**
     * fhr and ym exist only after build, so this needs a model built first. The field history
     * dialog is shown first, then estimates are computed with the yield model.
     */
    public void readFieldData() {
        fhr.setVisible(true);
        fhr.calculateEstimatedValues(ym);
    }
   
    /**
     * The menu items are fields, so each call adds one more listener to the same item.
     */
    public void installMenu() {
        MlhmpFrame mf = (MlhmpFrame)getFrame();
        // A menu bar with more than six menus is taken to hold an older model menu at index 6,
        // which is removed.
        if (mf.getJMenuBar().getMenuCount() > 6) {
            ((MlhmpFrame)getFrame()).getJMenuBar().remove(6);  // Remove old model menu
        }
        modelMenu = new JMenu("Grass model");
        readHerd.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Field results stay disabled until field data has been entered once.
                readFieldData();
                showHerd.setEnabled(true);
            }
        });
        modelMenu.add(readHerd);
        showHerd.setEnabled(false);
        showHerd.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Combines the field history, the yield model and the compiled hierarchy into a
                // results view.
                FieldStateResults fs = new FieldStateResults(getFrame(),fhr,ym,hmp);
                fs.editParameterValues(getFrame());
            }
        });
        modelMenu.add(showHerd);
        simplePolicy.setEnabled(true);
        simplePolicy.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The dialog supplies an age limit in years and a damage limit in percent.
                policy.editParameterValues(getFrame());
                int ageLimit = policy.getAgeLimit();
                int damageLimit = policy.getDamageLimit();
                // Stages 1 to maxLeyAge+1 of the child process are set. The stage number passed on
                // is n-1, so Year 1 (n=2) is read with stage 1, where the state index is the damage level.
                for (int n = 1;n<maxLeyAge+2;n++) {
                    for (int i = 0;i<hmp.getLevel(1).getProcess(0).getStages()[n].getChildCount();i++) {
                        int damageLevel = getDamageLevel(n-1,i,((Object)hmp.getLevel(1).getProcess(0).getStages()[n].getChildAt(i)).toString());
                        // With ageLimit=4 and damageLimit=40, a 30% state in Year 2 (n=3, n-1=2)
                        // has alpha 0.3 below 0.4 and is kept. A 40% state is re-seeded. States
                        // with one action get action 0, which for the last state is Re-seed.
                        float alpha = getAlpha(damageLevel);
                        // Keep young, little damaged leys and states without a choice; re-seed the rest.
                        if (((n-1<ageLimit)&&!(alpha>=damageLimit/100f))||((State)hmp.getLevel(1).getProcess(0).getStages()[n].getChildAt(i)).getChildCount()<=1) {
                            ((State)hmp.getLevel(1).getProcess(0).getStages()[n].getChildAt(i)).setAction(0);
                        } else {
                            ((State)hmp.getLevel(1).getProcess(0).getStages()[n].getChildAt(i)).setAction(1);
                        }               
                    }
                }
                ((MlhmpFrame)getFrame()).updateResultTable();
            }
        });
        modelMenu.add(simplePolicy);
        // Removes the menu added by installMenu. It is removed by reference, not by index.
        removeMenu.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                removeMenu();
            }
        });
        modelMenu.addSeparator();
        modelMenu.add(removeMenu);
        ((MlhmpFrame)getFrame()).getJMenuBar().add(modelMenu);        
    }
    
    /**
     * Removes the modelMenu object currently held in the field.
     */
    public void removeMenu() {
        ((MlhmpFrame)getFrame()).getJMenuBar().remove(modelMenu);
    }    
}
