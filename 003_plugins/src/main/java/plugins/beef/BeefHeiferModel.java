/*
 * Builds a three-level hierarchic Markov process for rearing beef heifers and returns it to the
 * host through getHierarchicModel, which runs build and then returns the Hierarchy held in hmp.
 * build first names 74 output quantities and creates the parameter components, then shows them in
 * an editor. It then nests the tree: a founder stage of twelve birth-month states, a ten-stage
 * suckling process under each feed-supplement action, and a dummy stage plus 32 rearing stages
 * under each weaning choice. Transition probabilities come from normal weight-growth distributions
 * split into weight classes and multiplied by survival, heat and pregnancy probabilities. After
 * the hierarchy is compiled, a final pass re-points terminating actions at month-indexed states,
 * using the month and age helpers at the end of the class.
 */
package plugins.beef;

import UserInterface.VisibleObject;
import UserInterface.VisibleObjectCollectionEditor;

import cern.jet.random.Normal;
import cern.jet.random.engine.RandomEngine;

import dk.ku.life.iph.mlhmp.api.Action;
import dk.ku.life.iph.mlhmp.api.ArrayProbabilityProvider;
import dk.ku.life.iph.mlhmp.api.DeterministicProbabilityProvider;
import dk.ku.life.iph.mlhmp.api.DummyProbabilityProvider;
import dk.ku.life.iph.mlhmp.api.Hierarchy;
import dk.ku.life.iph.mlhmp.api.Level;
import dk.ku.life.iph.mlhmp.api.Stage;
import dk.ku.life.iph.mlhmp.api.State;
import dk.ku.life.iph.mlhmp.gui.MlhmpFrame;
import dk.ku.life.iph.mlhmp.plugins.ModelProvider;

import java.util.StringTokenizer;

import javax.swing.JProgressBar;

/**
 * A ModelProvider plugin whose only state is hmp. Each call of getHierarchicModel rebuilds the
 * whole tree, including new component objects and a new editor.
 */
public class BeefHeiferModel extends ModelProvider {
    /**
     * Compiled hierarchy. It stays null until build has run, and each later build replaces it.
     */
    Hierarchy hmp;
    
    public BeefHeiferModel() {
    }
    
    /**
     * Passes the host frame to ModelProvider; build hands getFrame() to every parameter component
     * and to the editor.
     */
    public BeefHeiferModel(MlhmpFrame mf){
        super(mf);
    }
    
    /**
     * A state's parent is its stage and the stage's parent is its process, so this reports the
     * level of the process that owns the state.
     */
    public int getLevel(State stat){
        return ((dk.ku.life.iph.mlhmp.api.Process)stat.getParent().getParent()).getLevel();
    }
    
    /**
     * Converts a state's position into an age in months, in the same units used by getAgeChild1 at
     * level 1 and getAgeChild2 at level 2.
     */
    public int getAgeFromStage(State stat, int stage){
        int age=0;
        int l = getLevel(stat);
        // The result depends only on where the state sits: the stage argument is overwritten here
        // by the index of the state's stage within its process.
        stage = ((dk.ku.life.iph.mlhmp.api.Process)stat.getParent().getParent()).getIndex((Stage)stat.getParent());
        if (l==0) age = 0;
        // At level 1 the suckling stage index is the age in months. Otherwise the stage index is
        // offset by one for the dummy stage that opens each rearing process, so rearing stage n2
        // sits at index n2+1. For example, index 4 gives 10+(3*21)/30.5 = 12.07, cast to 12, which
        // equals getAgeChild2 for n2 = 3.
        if (l==1)
        age = stage;
        else
        age = (int)(10+(stage-1)*21/30.5f);
        return age;
    }
    /**
     * Returns the calendar month (0 = January, as in monthNames) in which the animal is at the
     * given state. It climbs to the founder birth-month state, takes its index and adds the age in
     * months modulo 12.
     */
    public int getActualMonth(State stat){
        int l = getLevel(stat); //level
        int month = 0;
        int stage = 0;
        int st = 0;
        // In the founder stage, the state's own index is its birth month.
        if (l==0) {st = ((Stage)stat.getParent()).getIndex(stat);month = st;}
        
        if (l==1) {
            // Four steps up from a suckling state: stage, suckling process, feed-supplement
            // action, founder birth-month state. For example, a heifer born in October (index 9)
            // at suckling stage 5 gives (9+5)%12 = 2, which is March.
            State ps= (State)stat.getParent().getParent().getParent().getParent();
            
            int currentAge;
            currentAge = getAgeFromStage(stat, stage);
            
            month = ((((Stage)ps.getParent()).getIndex(ps) + currentAge) % 12);
        }
        else
        {
            // Eight steps up from a rearing state: stage, rearing process, weaning action,
            // suckling state, suckling stage, suckling process, feed-supplement action, founder
            // state. Born in June (index 5) at rearing index 4, the age is 12, so the month is
            // (12+5)%12 = 5.
            State fs= (State)stat.getParent().getParent().getParent().getParent().getParent().getParent().getParent().getParent();
            st = ((Stage)fs.getParent()).getIndex(fs);
            int currentAge;
            currentAge = getAgeFromStage(stat, stage);
            
            month = (currentAge + st) % 12;
        }
        return month;
    }
    
     /**
      * Walks up the tree exactly as getActualMonth does but returns the birth month alone, without
      * adding the age.
      */
     public int getActualMonth1(State stat){
        int l = getLevel(stat); //level
        int month = 0;
        int st = 0;
        if (l==0) {st = ((Stage)stat.getParent()).getIndex(stat);month = st;}
        
        if (l==1) {
            // Four steps up reaches the founder birth-month state of a suckling state; its index
            // in the founder stage is the birth month.
            State ps= (State)stat.getParent().getParent().getParent().getParent();
            month = ((((Stage)ps.getParent()).getIndex(ps)));
            
        }
        else
        {
            // Eight steps up reaches the founder state of a rearing state.
            State fs= (State)stat.getParent().getParent().getParent().getParent().getParent().getParent().getParent().getParent();
            st = ((Stage)fs.getParent()).getIndex(fs);
            month = st;
        }
            return month;
     }
    
    /**
     * Builds the tree bottom-up in nested loops: birth month i, feed supplement j, suckling stage
     * n1, weight state j1, weaning action j2, rearing stage n2, rearing state j3 and rearing
     * action j4. The integer first argument of every setQuantity call indexes the names array set
     * at the start. Each parent node is inserted into its container before its children are filled
     * in, except the founder states, which are created after their actions are complete.
     */
    public void build(){
           
            // Name layout: slots 0–13 come from oldNames, followed by five blocks of twelve per
            // birth month. These are 14–25 net returns, 26–37 heifer inserted, 38–49 pregnant,
            // 50–61 age at pregnant and 62–73 weight at pregnant. The array needs 74 slots because
            // the highest index written is 11+62 = 73.
            String[] names = new String[74];
            // original 14
            String [] oldNames = new String[] {"Gross margin",//0
                "Heifer inserted", //1
                "Body weight", //2
                "Age",//3
                "Month", //4
                "Energy",//5    
                "Protein",//6
                "Feed intake", //7
                "Voluntary culling",//8
                "Involuntary culling",//9
                "Weight at pregnant",//10
                "Age at pregnant",//11
                "Month at pregnant",//12
                "Pregnant"};
            for (int i=0 ; i< 14; i++)
                names[i]=oldNames[i];
            
            // i runs from 1 to 12, so the label number is one more than the birth-month index used
            // later. For example, March (i = 2 in build) writes its net return to 14+2 = 16, which
            // is named "Net returns-3".
            for (int i=1; i<13; i++)
                names[i+13] = "Net returns-"+i;
            
            for (int i=1; i<13; i++){
                names[i+25] = "Heifer-"+i;
                names[i+25] = names[i+25].concat(" inserted");
            }
            
            for (int i=1; i<13; i++)
                names[i+37] = "Pregnant-"+i;
            for (int i=1; i<13; i++)
                names[i+49] = "Age at pregnant-"+i;
            for (int i=1; i<13; i++)
                names[i+61] = "Weight at pregnant-"+i;
          
             
            // Names are registered before any action receives quantities, so every slot written
            // below has a label.
            Hierarchy.setNames(names);
            // Ten fixed feedstuffs. The table is later asked for feeds by a season flag from
            // getSeason or getSeasonChild2, and ration prices are computed against the feeds it
            // returns.
            Feedstuff[] feedstuffs = new Feedstuff[10];
            feedstuffs[0] = new Feedstuff(this.getFrame(),"Hay",0.220f,0.610f,55.0f,0.94f,0);
            feedstuffs[1] = new Feedstuff(this.getFrame(),"Pasture",0.04f,0.150f,14.0f,0.18f, 1);
            feedstuffs[2] = new Feedstuff(this.getFrame(),"Maize silage",0.082f,0.270f,16.0f,0.34f,2);
            feedstuffs[3] = new Feedstuff(this.getFrame(),"Wilted grass silage",0.071f,0.220f,21.00f,0.39f,2);
            feedstuffs[4] = new Feedstuff(this.getFrame(),"Wheat",0.713f,1.030f,74.0f,0.00f,0);
            feedstuffs[5] = new Feedstuff(this.getFrame(),"Wheat bran",0.630f,0.780f,84.000f,0.00f,0);
            feedstuffs[6] = new Feedstuff(this.getFrame(),"Barley",0.700f,1.000f,69.00f,0.00f,0);
            feedstuffs[7] = new Feedstuff(this.getFrame(),"Corn",0.718f,1.100f,71.000f,0.00f,0);
            feedstuffs[8]  = new Feedstuff(this.getFrame(),"Rapeseed",0.709f,0.940f,143.0f,0.00f,0);
            feedstuffs[9] = new Feedstuff(this.getFrame(),"Soybean meal",1.240f,1.040f,231.00f,0.00f,0);
            // Every model component takes the host frame. These objects supply the weight classes,
            // state labels, growth, survival, pregnancy, feeding and price figures read throughout
            // build.
            FeedstuffTable table = new FeedstuffTable(this.getFrame(),feedstuffs);
            NewGrowthModel growthModel = new NewGrowthModel(this.getFrame());
            BeefHeiferReproduction reproduction  = new  BeefHeiferReproduction(this.getFrame());
            BeefHeiferSurvival survival = new BeefHeiferSurvival(this.getFrame());
            BeefHeiferFeeding feeding = new BeefHeiferFeeding(this.getFrame());
            BeefHeiferPrices prices = new BeefHeiferPrices(this.getFrame());
            BeefHeiferRevenue revenue = new BeefHeiferRevenue(this.getFrame());
            // Growth, reproduction, survival, feeding, feedstuffs, prices and revenue are offered
            // together in one editor before any of them is read by the loops below.
            VisibleObjectCollectionEditor editor = new VisibleObjectCollectionEditor(this.getFrame(),"Edit Model Compnent",true,new VisibleObject[] {growthModel,reproduction,survival,feeding,table,prices,revenue},400);
            editor.setVisible(true);
            String dummy = "Dummy";
            String replace = "Replace";
            String diseased = "Diseased";
            String feedlevel = "Continue feeding";
            // Indexed by the birth month i; January is 0, matching the month arithmetic in the
            // helpers.
            String[] monthNames = new String[] {"January",
                "February",
                "March",
                "April", "May",
                "June",
                "July",
                "August",
                "September",
                "October",
                "November",
                "December"};
            // Ten labels, one per suckling stage n1 = 0..9.
            String[] suckling = new String[] {"Suckling I","Suckling II","Suckling III","Suckling IV",
                "Suckling V","Suckling VI",
                "Suckling VII","Suckling VIII",
                "Suckling IX","Suckling X"};
            // The index j2 of the weaning choice is also passed to the growth and reproduction
            // components, so the order of these labels is tied to those arguments. "Keep" is
            // offered only before the final suckling stage.
            String[] weaning = new String[]{"Weaning 800" , "Weaning 600", "Weaning 400" , "Keep"} ;
            String[] feedSuppl = new String[]{"With FeedSuppl", "Without FeedSuppl"};
            // Thirty-two labels, one per rearing stage n2 = 0..31; each rearing stage covers one
            // 21-day cycle.
            String[] rearing = new String[]{" I cycle","II cycle","III cycle","IV cycle",
                " V cycle"," VI cycle"," VII cycle"," VIII cycle","IX cycle","X cycle",
                "XI cycle","XII cycle"," XIII cycle"," XIV cycle"," XV cycle"," XVI cycle",
                "XVII cycle","XVIII cycle","IXX cycle","XX cycle"," XXI cycle"," XXII cycle"," XXIII cycle"," XXIV cycle",
                "XXV cycle","XXVI cycle","XXVII cycle","XXVIII cycle"," IXXX cycle"," XXX cycle"," XXXI cycle", " XXXII cycle"};
            
            // Index 0 breeds and index 1 keeps; the action loops below branch on j4 with this
            // order.
            String[] mating = new String[]{"Breeding", "Keep"};
            // Index 0 keeps and index 1 replaces; the replace branch is the one that sets
            // termination.
            String[] nonEstrus = new String[]{"Keep", "Replace"};
            String waitForCalving = "Wait for calving";
            // Thirteen labels, but only the first twelve are used, by the month loop rs over the
            // Replaced-in states.
            String[] replacedIn = new String [] {"Replaced in January",
                "Replaced in February",
                "Replaced in March",
                "Replaced in April",
                "Replaced in May",
                "Replaced in June",
                "Replaced in July",
                "Replaced in August",
                "Replaced in September",
                "Replaced in October",
                "Replaced in November",
                "Replaced in December",
                "Involuntary"};
            // Placeholder distribution of 1/12 per entry. Most actions get it at construction and
            // have it swapped by setTransition once their real probabilities are known.
            float[] uniform = new float[12];
            for (int m=0; m < 12; m++)
                uniform[m] = (float)1/12;
            // The bar advances once per birth month; it reaches 100 only after all twelve months
            // are built.
            JProgressBar bar = super.getProgressBar();
            bar.setMinimum(0);
            bar.setMaximum(100);
            bar.setValue(0);
            // Root process with a single stage. Each of its twelve states is one birth month,
            // appended at the end of the month loop.
            dk.ku.life.iph.mlhmp.api.Process founder = new dk.ku.life.iph.mlhmp.api.Process();
            State[] states = new State[0];
            Stage stage = new Stage(states);
            stage.setLabel("Life span of a beef heifer born in:");
            founder.insert(stage,0);
            Action[] actions = new Action[0];
            Action childAction1 = null;
            int min = 0,max = 12;
            for (int i=min; i < max; i++){
                super.updateMessageLabel("Creating month "+(i+1));
                // Integer percentage of months finished. For example, i = 5 gives 500/12 = 41.
                bar.setValue((i*100)/max);
                // Repaints the bar through its own Graphics so the change shows while build is
                // still running.
                bar.update(bar.getGraphics());
                // Two actions per birth month, with and without feed supplement. j == 0 selects
                // the supplement both in the price branches and in the boolean passed to the
                // growth model.
                Action[] founderActions = new Action[2];
                for (int j=0; j < 2; j++){
                    
                    // Founder actions are given no transition distribution in this method.
                    Action newAction = new Action(new DummyProbabilityProvider());
                    founderActions[j] = newAction;
                    
                    newAction.setLabel(feedSuppl[j]);
                    dk.ku.life.iph.mlhmp.api.Process child1 = new dk.ku.life.iph.mlhmp.api.Process();
                    // Each feed-supplement action owns its own suckling process. This is the level
                    // that getActualMonth reaches four steps up from.
                    newAction.insert(child1,0);
                    // Ten monthly suckling stages. Stage 9 is the last, where weaning is forced
                    // and the stage length drops to 0.
                    int stageCount =10;
                    for (int n1=0; n1 < stageCount; n1++){
                        Stage childStage1 = new Stage(states);
                        childStage1.setLabel(suckling[n1]);
                        child1.insert(childStage1,child1.getChildCount());
                        // Number of weight classes for this age and supplement choice, plus one
                        // extra state for Diseased.
                        int stateCount = growthModel.getWeightClasses(0,getAgeChild1(i,n1),j==0,0)+1;// diseased as +weightclasses
                        String[] stateLabels = growthModel.getStateLabels(0,getAgeChild1(i,n1),j==0,0);
                        // The first suckling stage has only two states, the birth weight and
                        // Diseased, whatever the growth model reports.
                        if (n1 < 1) stateCount = 2;
                        for (int j1=0; j1 < stateCount; j1++){
                            State childState1 = new State(actions);
                            childStage1.insert(childState1,childStage1.getChildCount());
                            if (n1 < 1){
                                if (j1 < 1) {
                                    float bw=growthModel.getBirthWeight();
                                    // The label begins with the weight, because weightFromLabel
                                    // later parses the first token. For example, a birth weight of
                                    // 35 gives "35.0 kg".
                                    childState1.setLabel(bw+" kg");
                                } else{
                                    childState1.setLabel(diseased);
                                }
                            }else{
                                // In later suckling stages the weight states follow the growth
                                // model's labels, and the last index is Diseased.
                                if (j1 < stateCount-1) {
                                    childState1.setLabel(stateLabels[j1]);
                                } else {
                                    childState1.setLabel(diseased);
                                }
                            }
                            
                            // Each suckling stage lasts one month, but the last has length 0
                            // because its actions hand straight over to rearing.
                            int length = 1;
                            if (n1==9) length = 0;
                            // Only non-diseased states get weaning actions; the Diseased state
                            // falls to the Replace branch at the end of this loop.
                            if (j1 != stateCount-1){
                                int actionCount = 4;
                                // At the last suckling stage there are three actions, one per
                                // weaning option, with no Keep.
                                if (n1==9) actionCount = 3;
                                for (int j2=0;j2<actionCount; j2++) {
                                    childAction1 = new Action(new ArrayProbabilityProvider(uniform));
                                    childAction1.setLabel(weaning[j2]);
                                    childState1.insert(childAction1,childState1.getChildCount());
                                    Feedstuff[] feeds = table.getFeeds(getSeason(i,n1));
                                    
                                    // With supplement, the cost adds the supplement price for this
                                    // age. At the first stage it also adds the cow feed price, and
                                    // in the cold season getExtraCostsCalves1 adds the winter
                                    // extra. The cost is written negative, both to gross margin
                                    // (0) and to this birth month's net-return slot (14+i).
                                    if(j==0){
                                        if(n1==0){
                                            float price = feeding.getFeedingSupplementPrice(getAgeChild1(i,n1)) +prices.getCowFeedPrice()+getExtraCostsCalves1(i,n1,0,prices.getPriceExtraFeedingWinter());
                                            childAction1.setQuantity(0,-price);
                                            childAction1.setQuantity(14+i,-price);
                                        }else{
                                            float price = feeding.getFeedingSupplementPrice(getAgeChild1(i,n1)) +getExtraCostsCalves1(i,n1,0,prices.getPriceExtraFeedingWinter());
                                            childAction1.setQuantity(0,-price);
                                            childAction1.setQuantity(14+i,-price);
                                        }
                                    }
                                    // Without supplement, only the cow feed price at the first
                                    // stage and the winter extra are charged.
                                    if(j==1){
                                        if(n1==0){
                                            float price = prices.getCowFeedPrice()+getExtraCostsCalves1(i,n1,0, prices.getPriceExtraFeedingWinter());
                                            childAction1.setQuantity(0,-price);
                                            childAction1.setQuantity(14+i,-price);
                                        }else{
                                            float price = getExtraCostsCalves1(i,n1,0, prices.getPriceExtraFeedingWinter());
                                            childAction1.setQuantity(0,-price);
                                            childAction1.setQuantity(14+i,-price);
                                        }
                                        
                                    }
                                    
                                    // Requirements are taken at the weight parsed from the state
                                    // label, the suckling age, and the daily gain chosen by the
                                    // supplement flag; the post-weaning gain argument is 0 here.
                                    float energy = feeding.getEnergyNetto(weightFromLabel(childState1.getLabel()),getAgeChild1(i,n1), growthModel.getDailyGainSuckling(j==0), 0);
                                    float protein = feeding.getProtein(weightFromLabel(childState1.getLabel()),getAgeChild1(i,n1), growthModel.getDailyGainSuckling(j==0), 0);
                                    float intake = feeding.getFeedIntake(weightFromLabel(childState1.getLabel()));
                                    float currentWeight=weightFromLabel(childState1.getLabel());
                                    // Growth over a 30.5-day month is divided by 1000 before it is
                                    // added to the current weight, and the standard deviation is
                                    // scaled the same way.
                                    float expectedGrowth = growthModel.getExpectedGrowth(currentWeight,true,j,30.5f)/1000;
                                    float meanNextStage = currentWeight+expectedGrowth;
                                    float stdNextStage = growthModel.getGrowthStdDev(currentWeight,true,j,30.5f)/1000;
                                    Normal normal = new Normal(meanNextStage,stdNextStage,RandomEngine.makeDefault());
                                    // Class count of the next suckling stage for this weaning
                                    // choice, plus one slot for Diseased. At n1 = 9, getAgeChild1
                                    // is asked for stage 10.
                                    int nsc = growthModel.getWeightClasses(0,getAgeChild1(i,n1+1),j==0,j2) + 1;
                                    int nwc = nsc-1;
                                    float[] probs = new float[nsc ];
                                    float[] delimiters = growthModel.getWeightDelimiters(0,getAgeChild1(i,n1+1),j==0,j2);
                                    
                                    // Each weight class receives the normal mass between its
                                    // delimiters times the survival rate, and the last slot
                                    // receives the death probability. For example, with masses
                                    // 0.2/0.5/0.3 and survival 0.98 the entries are 0.196, 0.49,
                                    // 0.294 and then 0.02.
                                    for (int k=0;k<nwc; k++)
                                        probs[k] = (float)((normal.cdf(delimiters[k+1]) - normal.cdf(delimiters[k]))*survival.getSurvivalRate(getAgeChild1(i,n1),length));
                                    probs[nwc] = 1-survival.getSurvivalRate(getAgeChild1(i,n1),length);
                                    childAction1.setTransition(new ArrayProbabilityProvider(probs));
                                    // Only the last action carries the descriptive quantities and
                                    // the stage length: Keep before the final stage, or the third
                                    // weaning option at n1 = 9.
                                    if (j2==actionCount-1){
                                        int age = getAgeChild1(i,n1);
                                        childAction1.setQuantity(1, getHeiferInserted(n1,j2));
                                        childAction1.setQuantity(2, weightFromLabel(childState1.getLabel()));
                                        childAction1.setQuantity(3,age);
                                        childAction1.setQuantity(4,getCurrentMonthChild1(i,n1));
                                        childAction1.setQuantity(5,energy);
                                        childAction1.setQuantity(6,protein);
                                        childAction1.setQuantity(7,intake);
                                        // Marks the heifer as inserted in this birth month's own
                                        // slot 26+i as well as in the general slot 1.
                                        childAction1.setQuantity(26+i, getHeiferInserted(n1,j2));
                                        childAction1.setStageLength(length);
                                    }
                                    // && binds tighter than ||. Before the last stage every
                                    // weaning option except Keep opens a rearing process; at n1 =
                                    // 9 every action does.
                                    if ((n1<9) && (j2<(actionCount-1))||(n1==9) && (j2<actionCount)){
                                        
                                        // The rearing process opens with a single dummy stage. Its
                                        // one Continue-feeding action covers the months left until
                                        // age 10, so rearing stage n2 starts at the age computed
                                        // by getAgeChild2.
                                        dk.ku.life.iph.mlhmp.api.Process child2 = new dk.ku.life.iph.mlhmp.api.Process();
                                        childAction1.insert(child2,0);
                                        Stage childStage2 = new Stage(states);
                                        childStage2.setLabel(dummy);
                                        child2.insert(childStage2,0);
                                        State childState2 = new State(actions);
                                        childState2.setLabel(dummy);
                                        childStage2.insert(childState2,0);
                                        Action childAction2 = new Action(new ArrayProbabilityProvider(uniform));
                                        childAction2.setLabel(feedlevel);
                                        // Months of continued feeding until age 10. For example,
                                        // weaning at suckling stage 4 gives 6.
                                        int length1=10-n1;  
                                        // Twenty-one days expressed in 30.5-day months (21/30.5),
                                        // the length of one rearing cycle.
                                        float length2=0.6885246f;
                                        // Zero length is used for actions that end the animal's
                                        // course: sales, replacements and calving.
                                        int length3=0;
                                        childAction2.setStageLength(length1);
                                        // getAgeChild1 returns 0 only at the first suckling stage,
                                        // so only that case adds the cow feed price to the
                                        // continued-feeding ration cost.
                                        if(getAgeChild1(i,n1)==0){
                                            feeds= table.getFeeds(getSeasonChild2(i,n1,0));
                                            float price = feeding.getRationContinueFeedingPrice(expectedGrowth,length1,weightFromLabel(childState1.getLabel()),getAgeChild1(i,n1), (growthModel.getDailyGainSuckling(j==0)),0, feeds) +prices.getCowFeedPrice();
                                            childAction2.setQuantity(0,-price);
                                            childAction2.setQuantity(14+i,-price);
                                        }else{
                                            feeds= table.getFeeds(getSeasonChild2(i,n1,0));
                                            float price = feeding.getRationContinueFeedingPrice(expectedGrowth,length1,weightFromLabel(childState1.getLabel()),getAgeChild1(i,n1),(growthModel.getDailyGainSuckling(j==0)),0,feeds);
                                            childAction2.setQuantity(0,-price);
                                            childAction2.setQuantity(14+i,-price);
                                        }
                                        
                                        childAction2.setQuantity(1, getHeiferInserted(n1,j2));
                                        childAction2.setQuantity(2, weightFromLabel(childState1.getLabel()));
                                        childAction2.setQuantity(4,getCurrentMonthChild1(i,n1));
                                        childAction2.setQuantity(3,getAgeChild1(i,n1));
                                        childAction2.setQuantity(26+i, getHeiferInserted(n1,j2));
                                        
                                        childState2.insert(childAction2,0);
                                        // The monthly growth and its standard deviation are scaled
                                        // linearly by the number of months length1.
                                        float expectedGrowth1 = growthModel.getExpectedGrowth(currentWeight,true,j,30.5f)/1000*length1;
                                        float meanNextStage1 = currentWeight+expectedGrowth1;
                                        float stdNextStage1 = growthModel.getGrowthStdDev(currentWeight,true,j,30.5f)/1000*length1;
                                        float[] delimitersa = growthModel.getWeightDelimiters(0,getAgeChild2(i,n1,1),j==0,j2);
                                        float[] delimitersPub = growthModel.getWeightDelimitersPub(0,getAgeChild2(i,n1,1),j==0,j2);
                                        // The transition loop reads from this copy of the
                                        // delimiters for the first rearing stage.
                                        float[] delimiters1 = (float[])delimitersa.clone();
                                        Normal normal1 = new Normal(meanNextStage1,stdNextStage1,RandomEngine.makeDefault());
                                        int sc = growthModel.getWeightClasses(0,getAgeChild2(i,n1,1),j==0,j2) + 1;
                                        // The transition is laid out like the first rearing stage:
                                        // two oestrus entries per weight class and then one
                                        // Diseased entry. For example, sc = 5 gives nsc1 = 9, nwc1
                                        // = 4, entries 0–7 in pairs, and entry 8 for death.
                                        int nsc1 = (2*sc-1); // transition stage
                                        int nwc1 = (nsc1-1)/2;
                                        float[] probs1 = new float[nsc1];
                                        // Puberty weight is modelled as normal. Its cdf at a
                                        // class's puberty delimiter is the chance the heifer has
                                        // reached puberty, and so is in heat, at that weight.
                                        Normal probHeat = new Normal(growthModel.getMeanWeightAtPuberty(),growthModel.getWeightAtPubertyStdDev(),RandomEngine.makeDefault());
                                        int c=0;
                                        for(int wc=0;wc<nwc1;wc++){
                                            // For example, a mean puberty weight of 300, a
                                            // standard deviation of 20 and a delimiter of 320 give
                                            // pHeat of about 0.84. The pair of entries then gets
                                            // 0.84 and 0.16 of the class mass times survival.
                                            float pHeat = (float)probHeat.cdf(delimitersPub[wc]);
                                            for(int h=0;h<2;h++){
                                                float multpHeat=pHeat;
                                                if(h==1)  multpHeat=1-pHeat;
                                                // Entry 2*wc is in heat (h = 0) and entry 2*wc+1 is
                                                // not in heat. This matches the j3 % 2 split used
                                                // when the first rearing stage's states are given
                                                // actions.
                                                probs1[c] = (float)(normal1.cdf(delimiters1[wc+1])-normal1.cdf(delimiters1[wc]))*survival.getSurvivalRate(getAgeChild2(i,n1,0),length1)*multpHeat ;
                                                c++;
                                            }
                                        }
                                        // The last entry, after every weight-class pair, is the
                                        // death probability over the length1 months.
                                        probs1[nwc1*2] = 1- survival.getSurvivalRate(getAgeChild2(i,n1,0),length1);
                                        childAction2.setTransition(new ArrayProbabilityProvider(probs1));
                                        
                                        // The 32 rearing stages are appended after the dummy
                                        // stage, so their process indices run 1..32.
                                        for (int n2=0; n2 < 32; n2++){
                                            int weightClasses = growthModel.getWeightClasses(n2,getAgeChild2(i,n1,n2),j==0,j2);
                                            String[] child2StateLabels = growthModel.getChild2StateLabels(n2,n2==0,getAgeChild2(i,n1,n2),j==0,j2);
                                            int oestrusClasses = 2;
                                            if (n2 > 0) oestrusClasses = 3; // in heat->0, not in heat->1, pregnant->2
                                            childStage2 = new Stage(states);
                                            childStage2.setLabel(rearing[n2]);
                                            child2.insert(childStage2,child2.getChildCount());
                                            // For example, with 5 weight classes at n2 > 0 there
                                            // are 16 states; indices 0–14 cycle in heat, not in
                                            // heat and pregnant, and index 15 is Diseased.
                                            int state2Count = weightClasses*oestrusClasses+1; //1-> Involuntary
                                            // The first rearing stage has no pregnant states: even
                                            // j3 is in heat and gets mating actions, odd j3 is not
                                            // in heat and gets keep or replace.
                                            if (n2 == 0){
                                                for (int j3=0; j3<state2Count; j3++){
                                                    childState2 = new State(actions);
                                                    childStage2.insert(childState2,childStage2.getChildCount());
                                                    if (j3 != state2Count-1){
                                                        childState2.setLabel(child2StateLabels[j3]);
                                                        if (j3 % oestrusClasses == 1) {
                                                            
                                                            // Keep (j4 = 0) feeds for one cycle; Replace (j4 =
                                                            // 1) sells the heifer and ends her course.
                                                            for (int j4=0; j4<2; j4++) {
                                                                childAction2 = new Action(new ArrayProbabilityProvider(uniform));
                                                                childAction2.setLabel(nonEstrus[j4]); //keep or replace
                                                                childAction2.setStageLength(length2);
                                                                feeds= table.getFeeds(getSeasonChild2(i,n1,n2));
                                                                float[] rationmating = feeding.getFeedRation(weightFromLabel(childState2.getLabel()),getAgeChild2(i,n1,n2), growthModel.getDailyGainSuckling(j==0), growthModel.getDailyGainWeaned(j2), feeds);
                                                                // Daily ration price times 21 days gives the feed
                                                                // cost of one rearing cycle.
                                                                float pricemating = table.getFeedRationPrice(rationmating,feeds)*21;
                                                                float currentWeight2= weightFromLabel(childState2.getLabel());
                                                                float expectedGrowth2 = growthModel.getExpectedGrowth(currentWeight2,false,j2,21)/1000;
                                                                float meanNextStage2 = currentWeight2+expectedGrowth2;
                                                                float stdNextStage2 = growthModel.getGrowthStdDev(currentWeight2,false,j2,30.5f)/1000*length2;
                                                                // Delimiters come from the D variant for the next
                                                                // rearing stage n2+1, which the transition targets.
                                                                float[] delimiters2 = growthModel.getWeightDelimitersD(n2+1,getAgeChild2(i,n1,n2),j==0,j2);
                                                                float[] delimitersPub2 = growthModel.getWeightDelimitersPub(n2+1,getAgeChild2(i,n1,n2),j==0,j2);
                                                                Normal normal2 = new Normal(meanNextStage2,stdNextStage2,RandomEngine.makeDefault());
                                                                int sc2 = growthModel.getWeightClasses(n2+1,getAgeChild2(i,n1,n2),j==0,j2) + 1;
                                                                // Three entries per weight class plus Diseased. For
                                                                // example, sc2 = 5 gives nsc2 = 13, nwc2 = 4, and
                                                                // the death entry at index 12.
                                                                int nsc2 = (3*sc2-2);
                                                                int nwc2 = (nsc2-1)/3;
                                                                float[] probs2=new float[nsc2];
                                                                
                                                                // pnonPreg stays 1, so a kept heifer splits between
                                                                // in heat (pHeat) and not in heat (1-pHeat), and the
                                                                // pregnant entry gets pHeat times 0.
                                                                int d=0;
                                                                for(int wc=0;wc<nwc2;wc++){
                                                                    float pnonPreg=1;
                                                                    float pHeat = (float)probHeat.cdf(delimitersPub2[wc]);
                                                                    for(int h=0;h<3;h++){
                                                                        float multpHeat=pHeat;
                                                                        float multpnonPreg=pnonPreg;
                                                                        if(h==1)  multpHeat=1-pHeat;
                                                                        if(h==2)multpnonPreg=1-pnonPreg;
                                                                        probs2[d]=(float)(normal2.cdf(delimiters2[wc+1])-normal2.cdf(delimiters2[wc]))*survival.getSurvivalRate(getAgeChild2(i,n1,n2),length2)*multpHeat*multpnonPreg;
                                                                        d++;
                                                                    }
                                                                }
                                                                probs2[nwc2*3] = 1-survival.getSurvivalRate(getAgeChild2(i,n1,n2),length2);
                                                                childAction2. setTransition(new ArrayProbabilityProvider (probs2));
                                                                float energy1 = feeding.getEnergyNetto(weightFromLabel(childState2.getLabel()),getAgeChild2(i,n1,n2), growthModel.getDailyGainSuckling(j==0), growthModel.getDailyGainWeaned(j2));
                                                                float protein1 = feeding.getProtein(weightFromLabel(childState2.getLabel()),getAgeChild2(i,n1,n2), growthModel.getDailyGainSuckling(j==0), growthModel.getDailyGainWeaned(j2));
                                                                float intake1 = feeding.getFeedIntake(weightFromLabel(childState2.getLabel()));
                                                                // The sale returns body weight times heifer price to
                                                                // gross margin and to the net-return slot, flags
                                                                // voluntary culling in slot 8, and zeroes the stage
                                                                // length after the default length2 set above.
                                                                if (j4==1){
                                                                    childAction2.setAllowsTermination(true);
                                                                    feeds= table.getFeeds(getSeasonChild2(i,n1,n2));
                                                                    childAction2.setQuantity(0,weightFromLabel(childState2.getLabel())*prices.getHeiferPrice());
                                                                    childAction2.setQuantity(2,weightFromLabel(childState2.getLabel()));
                                                                    childAction2.setQuantity(3,getAgeChild2(i,n1,n2));
                                                                    childAction2.setQuantity(4,getCurrentMonthChild2(i,n1,n2));
                                                                    childAction2.setQuantity(5,energy1);
                                                                    childAction2.setQuantity(6,protein1);
                                                                    childAction2.setQuantity(7,intake1);
                                                                    childAction2.setQuantity(8,1);
                                                                    childAction2.setQuantity(14+i, weightFromLabel(childState2.getLabel())*prices.getHeiferPrice());
                                                                    childState2.insert(childAction2,childState2.getChildCount());
                                                                    childAction2.setStageLength(length3);
                                                                } else{
                                                                    // Keeping charges one cycle's ration and records
                                                                    // weight, age, month and requirements.
                                                                    childAction2.setQuantity(0,-pricemating);
                                                                    childAction2.setQuantity(2, currentWeight2);
                                                                    childAction2.setQuantity(3,getAgeChild2(i,n1,n2)); //age
                                                                    childAction2.setQuantity(4,getCurrentMonthChild2(i,n1,n2)); // month
                                                                    childAction2.setQuantity(5, energy1);
                                                                    childAction2.setQuantity(6, protein1);
                                                                    childAction2.setQuantity(7, intake1);
                                                                    childAction2.setQuantity(14+i,-pricemating);
                                                                    childState2.insert(childAction2,childState2.getChildCount());
                                                                    
                                                                }
                                                                
                                                                
                                                            }
                                                        } else{
                                                            // In-heat states at the first rearing stage choose
                                                            // between Breeding and Keep.
                                                            for (int j4=0; j4<2; j4++){
                                                                childAction2 = new Action(new ArrayProbabilityProvider(uniform));
                                                                childAction2.setLabel(mating[j4]);
                                                                feeds= table.getFeeds(getSeasonChild2(i,n1,n2));
                                                                float[] rationmating = feeding.getFeedRation(weightFromLabel(childState2.getLabel()),getAgeChild2(i,n1,n2), growthModel.getDailyGainSuckling(j==0), growthModel.getDailyGainWeaned(j2), feeds);
                                                                // As for the other actions, this is one 21-day cycle
                                                                // of feed at the current weight and age.
                                                                float pricemating = table.getFeedRationPrice(rationmating,feeds)*21;
                                                                float energy1 = feeding.getEnergyNetto(weightFromLabel(childState2.getLabel()),getAgeChild2(i,n1,n2), growthModel.getDailyGainSuckling(j==0), growthModel.getDailyGainWeaned(j2));
                                                                float protein1 = feeding.getProtein(weightFromLabel(childState2.getLabel()),getAgeChild2(i,n1,n2), growthModel.getDailyGainSuckling(j==0), growthModel.getDailyGainWeaned(j2));
                                                                float intake1 = feeding.getFeedIntake(weightFromLabel(childState2.getLabel()));
                                                                childAction2.setQuantity(0,-pricemating);
                                                                childAction2.setQuantity(2, weightFromLabel(childState2.getLabel()));
                                                                childAction2.setQuantity(3,getAgeChild2(i,n1,n2)); //age
                                                                childAction2.setQuantity(4,getCurrentMonthChild2(i,n1,n2)); // month
                                                                childAction2.setQuantity(5, energy1);
                                                                childAction2.setQuantity(6, protein1);
                                                                childAction2.setQuantity(7, intake1);
                                                                childAction2.setQuantity(14+i,-pricemating);
                                                                childAction2.setStageLength(length2);
                                                                childState2.insert(childAction2,childState2.getChildCount());
                                                                float currentWeight2= weightFromLabel(childState2.getLabel());
                                                                // Growth and its standard deviation are scaled by
                                                                // length2, i.e. 21 days of a 30.5-day month.
                                                                float expectedGrowth2 = growthModel.getExpectedGrowth(currentWeight2,false,j2,30.5f)/1000*length2;
                                                                float meanNextStage2 = currentWeight2+expectedGrowth2;
                                                                float stdNextStage2 = growthModel.getGrowthStdDev(currentWeight2,false,j2,30.5f)/1000*length2;
                                                                float[] delimiters2 = growthModel.getWeightDelimitersD(n2+1,getAgeChild2(i,n1,n2),j==0,j2);
                                                                float[] delimitersPub2 = growthModel.getWeightDelimitersPub(n2+1,getAgeChild2(i,n1,n2),j==0,j2);
                                                                Normal normal2 = new Normal(meanNextStage2,stdNextStage2,RandomEngine.makeDefault());
                                                                int sc2 = growthModel.getWeightClasses(n2+1,getAgeChild2(i,n1,n2),j==0,j2) + 1;
                                                                int nsc2 = (3*sc2-2);
                                                                int nwc2= (nsc2-1)/3;
                                                                float[] probs2=new float[nsc2];
                                                                // The death entry is filled first; the loops below
                                                                // write the weight-class entries into the same
                                                                // probs2 array.
                                                                probs2[nwc2*3] = 1-survival.getSurvivalRate(getAgeChild2(i,n1,n2),length2);
                                                                childAction2. setTransition(new ArrayProbabilityProvider(probs2));
                                                                // Keep (j4 = 1) uses the same heat or no-heat split
                                                                // as the non-oestrus states.
                                                                if (j4 == 1) {
                                                                    int d=0;
                                                                    for(int wc=0;wc<nwc2;wc++){
                                                                        float pnonPreg=1;
                                                                        float pHeat = (float)probHeat.cdf(delimitersPub2[wc]);
                                                                        for(int h=0;h<3;h++){
                                                                            float multpHeat=pHeat;
                                                                            float multpnonPreg=pnonPreg;
                                                                            if(h==1)  multpHeat=1-pHeat;
                                                                            if(h==2)multpnonPreg=1-pnonPreg;
                                                                            probs2[d]=(float)(normal2.cdf(delimiters2[wc+1])-normal2.cdf(delimiters2[wc]))*survival.getSurvivalRate(getAgeChild2(i,n1,n2),length2)*multpHeat*multpnonPreg;
                                                                            d++;
                                                                        }
                                                                    }
                                                                } else{
                                                                    // Breeding adds the season's mating price to the
                                                                    // feed cost.
                                                                    childAction2.setQuantity(0, -(pricemating+prices.getMatingPrice(getSeasonChild2(i,n1,n2))));
                                                                    childAction2. setQuantity(14+i, -(pricemating+prices.getMatingPrice(getSeasonChild2(i,n1,n2))));
                                                                    int d=0;
                                                                    for(int wc=0;wc<nwc2;wc++){
                                                                        // The pregnancy probability depends on season, body
                                                                        // weight, mature cow weight and both management
                                                                        // choices, but not on wc, so every class gets the
                                                                        // same split.
                                                                        float  Preg =reproduction.getPregnancyProbability(getSeasonChild2(i,n1,n2),weightFromLabel(childState2.getLabel()), growthModel.getAvarageBwMatureCow(), j, j2);
                                                                        // With pHeat fixed at 1, the h = 1 entry is zero. A
                                                                        // heifer that stays open stays in heat with 1-Preg
                                                                        // and becomes pregnant with Preg. For example, a
                                                                        // class mass of 0.5, survival of 0.99 and Preg of
                                                                        // 0.6 give entries 0.198, 0 and 0.297.
                                                                        float pHeat = 1;
                                                                        for(int h=0;h<3;h++){
                                                                            float multpHeat=pHeat;
                                                                            float multpnonPreg=1-Preg;
                                                                            
                                                                            if(h==1)  multpHeat=1-pHeat;
                                                                            if(h==2)  multpnonPreg=Preg;
                                                                            probs2[d]=(float)(normal2.cdf(delimiters2[wc+1])-normal2.cdf(delimiters2[wc]))*survival.getSurvivalRate(getAgeChild2(i,n1,n2),length2)*multpHeat*multpnonPreg;
                                                                            d++;
                                                                            
                                                                        }
                                                                    }
                                                                }
                                                                
                                                            }
                                                        }
                                                    }else{ //involuntary
                                                        
                                                        // The Diseased state of the first rearing stage: a
                                                        // terminating Replace that sells at 90% of the
                                                        // average weight for this stage and flags
                                                        // involuntary culling in slot 9.
                                                        childAction2 = new Action(new ArrayProbabilityProvider(uniform));
                                                        childAction2.setLabel(replace);
                                                        childState2.insert(childAction2,childState2.getChildCount());
                                                        childAction2.setAllowsTermination(true);
                                                        feeds= table.getFeeds(getSeasonChild2(i,n1,n2));
                                                        float[] rationmating = feeding.getFeedRation(growthModel.getAverageWeight(n2,getAgeChild2(i,n1,n2),true,j2),getAgeChild2(i,n1,n2), growthModel.getDailyGainSuckling(j==0), growthModel.getDailyGainWeaned(j2), feeds);
                                                        float pricemating = table.getFeedRationPrice(rationmating,feeds)*21;
                                                        childAction2.setQuantity(0,0.9f*growthModel.getAverageWeight(n2,getAgeChild2(i,n1,n2),true,j2)*prices.getHeiferPrice());
                                                        childAction2.setQuantity(2, growthModel.getAverageWeight(n2,getAgeChild2(i,n1,n2),true,j2));
                                                        childAction2.setQuantity(3,getAgeChild2(i,n1,n2)); //age
                                                        childAction2.setQuantity(4,getCurrentMonthChild2(i,n1,n2)); // month
                                                        childAction2.setQuantity(9,1);
                                                        childAction2.setQuantity(14+i, 0.9f*growthModel.getAverageWeight(n2,getAgeChild2(i,n1,n2),true,j2)*prices.getHeiferPrice());
                                                        childAction2.setStageLength(length3);
                                                        childState2.setLabel(diseased);
                                                    }
                                                }
                                            } else{
                                                // From the second rearing stage onward there are
                                                // three oestrus classes. The last index is Diseased
                                                // and the rest cycle in heat (0), not in heat (1)
                                                // and pregnant (2).
                                                for (int j3=0; j3<state2Count; j3++){
                                                    childState2 = new State(actions);
                                                    childStage2.insert(childState2,childStage2.getChildCount());
                                                    // The Diseased state sells at 90% of the average
                                                    // weight. It may end the animal's course at every
                                                    // rearing stage except the last, n2 = 31.
                                                    if (j3 == weightClasses*oestrusClasses){
                                                        childAction2 = new Action(new ArrayProbabilityProvider(uniform));
                                                        childAction2.setLabel(replace);
                                                        childState2.insert(childAction2,childState2.getChildCount());
                                                        feeds= table.getFeeds(getSeasonChild2(i,n1,n2));
                                                        float[] rationmating = feeding.getFeedRation(growthModel.getAverageWeight(n2,getAgeChild2(i,n1,n2),true,j2),getAgeChild2(i,n1,n2), growthModel.getDailyGainSuckling(j==0), growthModel.getDailyGainWeaned(j2), feeds);
                                                        float pricemating = table.getFeedRationPrice(rationmating,feeds)*21;
                                                        childAction2.setQuantity(0,(0.9f*growthModel.getAverageWeight(n2,getAgeChild2(i,n1,n2),true,j2)*prices.getHeiferPrice()));
                                                        childAction2.setQuantity(2, growthModel.getAverageWeight(n2,getAgeChild2(i,n1,n2),true,j2));
                                                        childAction2.setQuantity(3,getAgeChild2(i,n1,n2)); //age
                                                        childAction2.setQuantity(4,getCurrentMonthChild2(i,n1,n2)); // month
                                                        childAction2.setQuantity(9,1);
                                                        childAction2.setQuantity(14+i, (0.9f*growthModel.getAverageWeight(n2,getAgeChild2(i,n1,n2),true,j2)*prices.getHeiferPrice()));
                                                        childAction2.setStageLength(length3);
                                                        if (n2 < 31) childAction2.setAllowsTermination(true);
                                                        childState2.setLabel(diseased);
                                                    }else{
                                                        childState2.setLabel(child2StateLabels[j3]);
                                                        feeds= table.getFeeds(getSeasonChild2(i,n1,n2));
                                                        // Not-in-heat states use the heat or no-heat split,
                                                        // with the pregnant entry zero as described above.
                                                        if (j3 % oestrusClasses == 1) {
                                                            float currentWeight2= weightFromLabel(childState2.getLabel());
                                                            float expectedGrowth2 = growthModel.getExpectedGrowth(currentWeight2,false,j2,30.5f)/1000*length2;
                                                            float meanNextStage2 = currentWeight2+expectedGrowth2;
                                                            float stdNextStage2 = growthModel.getGrowthStdDev(currentWeight2,false,j2,30.5f)/1000*length2;
                                                            float[] delimiters2 = growthModel.getWeightDelimiters(n2+1,getAgeChild2(i,n1,n2),j==0,j2);
                                                            float[] delimitersPub2 = growthModel.getWeightDelimitersPub(n2+1,getAgeChild2(i,n1,n2),j==0,j2);
                                                            Normal normal2 = new Normal(meanNextStage2,stdNextStage2,RandomEngine.makeDefault());
                                                            int sc2 = growthModel.getWeightClasses(n2+1,getAgeChild2(i,n1,n2),j==0,j2)+ 1;
                                                            int nsc2 = (3*sc2-2);
                                                            int nwc2= (nsc2-1)/3;
                                                            float[] probs2=new float[nsc2];
                                                            int d=0;
                                                            for(int wc=0;wc<nwc2;wc++){
                                                                float pnonPreg=1;
                                                                float pHeat = (float)probHeat.cdf(delimitersPub2[wc]);
                                                                for(int h=0;h<3;h++){
                                                                    float multpHeat=pHeat;
                                                                    float multpnonPreg=pnonPreg;
                                                                    if(h==1)  multpHeat=1-pHeat;
                                                                    if(h==2) multpnonPreg=1-pnonPreg;
                                                                    probs2[d]=(float)(normal2.cdf(delimiters2[wc+1])-normal2.cdf(delimiters2[wc]))*survival.getSurvivalRate(getAgeChild2(i,n1,n2),length2)*multpHeat*multpnonPreg;
                                                                    d++;
                                                                }
                                                            }
                                                            probs2[nwc2*3] = 1-survival.getSurvivalRate(getAgeChild2(i,n1,n2),length2);
                                                            // At the final rearing stage the only choice is
                                                            // Replace, labelled without any quantities.
                                                            if (n2 == 31) {
                                                                childAction2 = new Action(new ArrayProbabilityProvider(uniform));
                                                                childAction2.setLabel(replace);
                                                                childState2.insert(childAction2,childState2.getChildCount());
                                                            } else{
                                                                for (int j4=0; j4<2; j4++){
                                                                    childAction2 = new Action(new ArrayProbabilityProvider(uniform));
                                                                    childAction2. setLabel(nonEstrus[j4]);
                                                                    float[] rationmating = feeding.getFeedRation(weightFromLabel(childState2.getLabel()),getAgeChild2(i,n1,n2), growthModel.getDailyGainSuckling(j==0), growthModel.getDailyGainWeaned(j2), feeds);
                                                                    float pricemating = table.getFeedRationPrice(rationmating,feeds)*21;
                                                                    childAction2. setTransition(new ArrayProbabilityProvider (probs2));
                                                                    float energy1 = feeding.getEnergyNetto(weightFromLabel(childState2.getLabel()),getAgeChild2(i,n1,n2), growthModel.getDailyGainSuckling(j==0),  growthModel.getDailyGainWeaned(j2));
                                                                    float protein1 = feeding.getProtein(weightFromLabel(childState2.getLabel()),getAgeChild2(i,n1,n2), growthModel.getDailyGainSuckling(j==0), growthModel.getDailyGainWeaned(j2));
                                                                    float intake1 = feeding.getFeedIntake(weightFromLabel(childState2.getLabel()));
                                                                    // Culling (j4 = 1) sells at full label weight times
                                                                    // heifer price and flags voluntary culling. Feeding
                                                                    // (j4 = 0) charges one cycle's ration and lasts
                                                                    // length2.
                                                                    if (j4 == 1){  //0= feeding , 1= cull
                                                                        childAction2.setAllowsTermination(true);
                                                                        childAction2.setQuantity(0,weightFromLabel(childState2.getLabel())*prices.getHeiferPrice());
                                                                        childAction2.setQuantity(2,weightFromLabel(childState2.getLabel()));
                                                                        childAction2.setQuantity(3,getAgeChild2(i,n1,n2));
                                                                        childAction2.setQuantity(4,getCurrentMonthChild2(i,n1,n2));
                                                                        childAction2.setQuantity(8,1);
                                                                        childAction2.setQuantity(14+i,weightFromLabel(childState2.getLabel())*prices.getHeiferPrice());
                                                                        childState2.insert(childAction2,childState2.getChildCount());
                                                                        childAction2.setStageLength(length3);
                                                                    } else{
                                                                        childAction2.setQuantity(0, -pricemating);
                                                                        childAction2.setQuantity(2, weightFromLabel(childState2.getLabel()));
                                                                        childAction2.setQuantity(3, getAgeChild2(i,n1,n2)); //age
                                                                        childAction2.setQuantity(4,getCurrentMonthChild2(i,n1,n2)); // month
                                                                        childAction2.setQuantity(5, energy1);
                                                                        childAction2.setQuantity(6, protein1);
                                                                        childAction2.setQuantity(7, intake1);
                                                                        childAction2.setQuantity(14+i, -pricemating);
                                                                        childAction2.setStageLength(length2);
                                                                        childState2.insert(childAction2,childState2.getChildCount());
                                                                        
                                                                    }
                                                                    
                                                                }
                                                            }
                                                            
                                                        }
                                                        // In-heat states choose between Breeding (j4 = 0)
                                                        // and Keep (j4 = 1), except at the final stage,
                                                        // which only offers Replace.
                                                        if(j3 % oestrusClasses == 0){
                                                            if(n2!=31) {
                                                                for (int j4=0; j4<2; j4++) {
                                                                    float energy1 = feeding.getEnergyNetto(weightFromLabel(childState2.getLabel()),getAgeChild2(i,n1,n2), growthModel.getDailyGainSuckling(j==0), growthModel.getDailyGainWeaned(j2));
                                                                    float protein1 = feeding.getProtein(weightFromLabel(childState2.getLabel()),getAgeChild2(i,n1,n2), growthModel.getDailyGainSuckling(j==0), growthModel.getDailyGainWeaned(j2));
                                                                    float intake1 = feeding.getFeedIntake(weightFromLabel(childState2.getLabel()));
                                                                    // The descriptive quantities and length2 are shared
                                                                    // by both choices; only the cost and the transition
                                                                    // differ below.
                                                                    childAction2 = new Action(new ArrayProbabilityProvider(uniform));
                                                                    childAction2.setQuantity(2,weightFromLabel(childState2.getLabel()));
                                                                    childAction2.setQuantity(3,getAgeChild2(i,n1,n2));
                                                                    childAction2.setQuantity(4,getCurrentMonthChild2(i,n1,n2));
                                                                    childAction2.setQuantity(5,energy1);
                                                                    childAction2.setQuantity(6,protein1);
                                                                    childAction2.setQuantity(7,intake1);
                                                                    childAction2.setStageLength(length2);
                                                                    childAction2.setLabel(mating[j4]);
                                                                    childState2.insert(childAction2,childState2.getChildCount());
                                                                    float currentWeight2= weightFromLabel(childState2.getLabel());
                                                                    float expectedGrowth2 = growthModel.getExpectedGrowth(currentWeight2,false,j2,30.5f)/1000*length2;
                                                                    float meanNextStage2 = currentWeight2+expectedGrowth2;
                                                                    float stdNextStage2 = growthModel.getGrowthStdDev(currentWeight2,false,j2,30.5f)/1000*length2;
                                                                    float[] delimiters2 = growthModel.getWeightDelimiters(n2+1,getAgeChild2(i,n1,n2),j==0,j2);
                                                                    float[] delimitersPub2 = growthModel.getWeightDelimitersPub(n2+1,getAgeChild2(i,n1,n2),j==0,j2);
                                                                    Normal normal2 = new Normal(meanNextStage2,stdNextStage2,RandomEngine.makeDefault());
                                                                    int sc2 = growthModel.getWeightClasses(n2+1,getAgeChild2(i,n1,n2),j==0,j2)+ 1;
                                                                    int nsc2 = (3*sc2-2);
                                                                    int nwc2= (nsc2-1)/3;
                                                                    float[] probs2=new float[nsc2];
                                                                    // The death entry is filled here, and the branches
                                                                    // below write the weight-class entries into the same
                                                                    // array.
                                                                    probs2[nwc2*3] = 1-survival.getSurvivalRate(getAgeChild2(i,n1,n2),length2);
                                                                    childAction2. setTransition(new ArrayProbabilityProvider (probs2));
                                                                    // Keep: heat and no-heat split by the puberty
                                                                    // probability, at the cost of one cycle's ration
                                                                    // only.
                                                                    if (j4 == 1) {
                                                                        int d=0;
                                                                        for(int wc=0;wc<nwc2;wc++){
                                                                            float pnonPreg=1;
                                                                            float pHeat = (float)probHeat.cdf(delimitersPub2[wc]);
                                                                            for(int h=0;h<3;h++){
                                                                                float multpHeat=pHeat;
                                                                                float multpnonPreg=pnonPreg;
                                                                                if(h==1)  multpHeat=1-pHeat;
                                                                                if(h==2) multpnonPreg=1-pnonPreg;
                                                                                probs2[d]=(float)(normal2.cdf(delimiters2[wc+1])-normal2.cdf(delimiters2[wc]))*survival.getSurvivalRate(getAgeChild2(i,n1,n2),length2)*multpHeat*multpnonPreg;
                                                                                d++;
                                                                            }
                                                                        }
                                                                        float[] rationmating1 = feeding.getFeedRation(weightFromLabel(childState2.getLabel()),getAgeChild2(i,n1,n2), growthModel.getDailyGainSuckling(j==0), growthModel.getDailyGainWeaned(j2), feeds);
                                                                        float pricemating1 = table.getFeedRationPrice(rationmating1,feeds)*21;
                                                                        float finalP= pricemating1;
                                                                        childAction2.setQuantity(0, -finalP); //set cost
                                                                        childAction2. setQuantity(14+i,-finalP);
                                                                    }else{ //breeding
                                                                        // Breeding: stays in heat with 1-Preg and becomes
                                                                        // pregnant with Preg. The cost adds the mating price
                                                                        // for the season of this stage.
                                                                        int d=0;
                                                                        for(int wc=0;wc<nwc2;wc++){
                                                                            float Preg=reproduction.getPregnancyProbability(getSeasonChild2(i,n1,n2),weightFromLabel(childState2.getLabel()), growthModel.getAvarageBwMatureCow(), j, j2);
                                                                            float pHeat = 1;
                                                                            for(int h=0;h<3;h++){
                                                                                float multpHeat=pHeat;
                                                                                float multpnonPreg=1-Preg;
                                                                                
                                                                                if(h==1)  multpHeat=1-pHeat;
                                                                                if(h==2)  multpnonPreg=Preg;
                                                                                probs2[d]=(float)(normal2.cdf(delimiters2[wc+1])-normal2.cdf(delimiters2[wc]))*survival.getSurvivalRate(getAgeChild2(i,n1,n2),length2)*multpHeat*multpnonPreg;
                                                                                d++;
                                                                                
                                                                            }
                                                                            
                                                                        }
                                                                        float[] rationmating1 = feeding.getFeedRation(weightFromLabel(childState2.getLabel()),getAgeChild2(i,n1,n2), growthModel.getDailyGainSuckling(j==0), growthModel.getDailyGainWeaned(j2), feeds);
                                                                        float pricemating1 = table.getFeedRationPrice(rationmating1,feeds)*21 ;
                                                                        float finalP= pricemating1+prices.getMatingPrice(getSeasonChild2(i,n1,n2));
                                                                        childAction2.setQuantity(0, -finalP); //set cost
                                                                        childAction2. setQuantity(2,weightFromLabel(childState2.getLabel()));
                                                                        childAction2. setQuantity(3,getAgeChild2(i,n1,n2)); //age
                                                                        childAction2. setQuantity(4,getCurrentMonthChild2(i,n1,n2)); // month
                                                                        childAction2. setQuantity(14+i,-finalP);
                                                                    }
                                                                }
                                                            }else {
                                                                childAction2 = new Action(new ArrayProbabilityProvider(uniform));
                                                                childAction2.setLabel(replace);
                                                                childState2.insert(childAction2,childState2.getChildCount());
                                                            }
                                                            
                                                        }
                                                        // Pregnant states wait for calving and end the
                                                        // animal's course, except at the final stage, which
                                                        // offers only Replace.
                                                        if(j3 % oestrusClasses == 2){
                                                            childAction2 = new Action(new ArrayProbabilityProvider(uniform));
                                                            if(n2==31) {
                                                                childAction2.setLabel(replace);
                                                                childState2.insert(childAction2,childState2.getChildCount());
                                                            } else{
                                                                childAction2.setLabel(waitForCalving);
                                                                // The cow feed price plus the seasonal extra calf
                                                                // cost, divided by 250, becomes the multiplier
                                                                // applied to weight in the second getPricePregnant
                                                                // call below.
                                                                float priceextra=(prices.getCowFeedPrice()+getExtraCostsCalves(i,n1,n2,prices.getPriceExtraFeedingWinter()))/250.0f;
                                                                childAction2.setAllowsTermination(true);
                                                                childState2.insert(childAction2,childState2.getChildCount());
                                                                // Gross margin is the pregnant-heifer value at this
                                                                // month, age and weight times the weaned-calf price,
                                                                // minus the same function evaluated at weight times
                                                                // priceextra.
                                                                childAction2.setQuantity(0, (revenue.getPricePregnant(getCurrentMonthChild2(i,n1,n2),getAgeChild2(i,n1,n2),weightFromLabel(childState2.getLabel())) *prices.getPriceWeandCalves()-revenue.getPricePregnant(getCurrentMonthChild2(i,n1,n2),getAgeChild2(i,n1,n2),(weightFromLabel(childState2.getLabel())*priceextra))));
                                                                childAction2.setQuantity(2, weightFromLabel(childState2.getLabel()));
                                                                childAction2.setQuantity(3, getAgeChild2(i,n1,n2));
                                                                childAction2.setQuantity(4,getCurrentMonthChild2(i,n1,n2));
                                                                childAction2.setQuantity(5,getExtraCostsCalves(i,n1,n2,prices.getPriceExtraFeedingWinter()));
                                                                childAction2.setQuantity(6,getAgeFromStage(childState2, n2));
                                                                // Slots 10–13 record the weight, age and month at
                                                                // pregnancy and a pregnancy flag for the whole
                                                                // model.
                                                                childAction2.setQuantity(10,weightFromLabel(childState2.getLabel()));//weight at pregnant
                                                                childAction2.setQuantity(11, getAgeChild2(i,n1,n2));//age at pregnant
                                                                childAction2.setQuantity(12,getCurrentMonthChild2(i,n1,n2));//month at pregnant
                                                                childAction2.setQuantity(13,1);
                                                                childAction2. setQuantity(14+i,(revenue.getPricePregnant(getCurrentMonthChild2(i,n1,n2),getAgeChild2(i,n1,n2),weightFromLabel(childState2.getLabel()))*prices.getPriceWeandCalves()-revenue.getPricePregnant(getCurrentMonthChild2(i,n1,n2),getAgeChild2(i,n1,n2), (weightFromLabel(childState2.getLabel())*priceextra))));
                                                                // Slots 38+i, 50+i and 62+i hold the per-birth-month
                                                                // pregnancy flag, age and weight. For example, a
                                                                // January-born heifer uses 38, 50 and 62.
                                                                childAction2.setQuantity(i+38, 1);
                                                                childAction2.setQuantity(i+50,getAgeChild2(i,n1,n2));
                                                                childAction2.setQuantity(i+62,weightFromLabel(childState2.getLabel()));
                                                                childAction2.setStageLength(length3);
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            } else {
                                // The Diseased suckling state replaces the calf at 90% of the
                                // average weight times the weaned-calf price and flags involuntary
                                // culling. Its last growth-model argument is the state index j1.
                                childAction1 = new Action(new ArrayProbabilityProvider(uniform));
                                childAction1.setLabel(replace);
                                childAction1.setQuantity(0,0.9f*growthModel.getAverageWeight(0,getAgeChild1(i,n1),true,j1) *prices.getPriceWeandCalves());
                                childAction1.setQuantity(2, growthModel.getAverageWeight(0,getAgeChild1(i,n1),true,j1));
                                childAction1. setQuantity(9,1);
                                childAction1. setQuantity(14+i, 0.9f*growthModel.getAverageWeight(0,getAgeChild1(i,n1),true,j1)*prices.getPriceWeandCalves());
                                childState1.insert(childAction1,childState1.getChildCount());
                                // It may end the animal's course at every suckling stage except
                                // the last.
                                if(n1<9)
                                    childAction1.setAllowsTermination(true);
                            }
                        }
                        // Every suckling stage ends with twelve Replaced-in states, one per
                        // calendar month. Their single Dummy action goes deterministically to rs,
                        // and the final pass re-points the terminating ones by month.
                        for( int rs =0;rs <12;rs++){
                            Action[] ca = new Action[1];
                            ca[0] = new Action(new DeterministicProbabilityProvider(rs));
                            ca[0].setLabel("Dummy");
                            // Termination is allowed at every suckling stage except the last,
                            // mirroring the Diseased Replace actions.
                            if (n1 < stageCount-1) ca[0].setAllowsTermination(true);
                            State childState1 = new State(ca);
                            childState1.setLabel(replacedIn[rs]);
                            childStage1.insert(childState1,childStage1.getChildCount());
                        }
                    }
                }
                // Each birth-month state is created only after both of its feed-supplement
                // subtrees are complete, and is appended in month order so its index is the birth
                // month used by getActualMonth.
                State newState = new State(founderActions);
                newState.setLabel(monthNames[i]);
                stage.insert(newState,stage.getChildCount());
            }
            bar.setValue(100);
            bar.update(bar.getGraphics());
            // Reports the JVM's total and free heap in GiB (bytes divided by 2^30), printed before
            // and after the hierarchy is compiled.
            System.out.println("Total RAM (GB) allocated by the VM: " + (Runtime.getRuntime().totalMemory() / 1073741824f) + " " + "Not used from the allocated (GB):\t" + Runtime.getRuntime().freeMemory() / 1073741824f);
            updateMessageLabel("Compiling Beef Heifer Model...");
            // Compiles the finished founder tree. The transition fix-up below works on the
            // compiled levels, so it must come after this.
            hmp = new Hierarchy(founder,1,this.getName(),1.0f);
            System.out.println("Total RAM (GB) allocated by the VM: " + (Runtime.getRuntime().totalMemory() / 1073741824f) + " " + "Not used from the allocated (GB):\t" + Runtime.getRuntime().freeMemory() / 1073741824f);
            hmp.setBasis(365);
            hmp.setInterest(0.05f);
            // Walks every action of every state, stage, process and level of the compiled
            // hierarchy to point ending actions deterministically at one of the last twelve states
            // of their next stage.
            for (int l=0; l < hmp.getLevelCount(); l++){
                Level level = hmp.getLevel(l);
                for (int p=0; p<level.getProcessCount(); p++){
                    dk.ku.life.iph.mlhmp.api.Process proc = level.getProcess(p);
                    for (int n=0; n < proc.getChildCount(); n++){
                        Stage stag = proc.getStages()[n];
                        for (int i=0; i<stag.getChildCount(); i++){
                            State state = (State)stag.getChildAt(i);
                            for (int d=0; d<state.getChildCount(); d++){
                                Action action = (Action)state.getChildAt(d);
                                
                                // The condition holds for terminating level-1 actions, and for any
                                // action of a process's last stage whose state is among its last
                                // twelve. In build the terminating level-1 actions are the
                                // Diseased Replace actions and the Replaced-in dummies.
                                if((l == 1 && action.getAllowsTermination() ) || (proc.atEnd(n)&& (i > stag.getChildCount()-12 - 1))){
                                    // For a state among the last twelve, this is its position
                                    // among them. For example, in a 20-state stage, i = 15 gives
                                    // month 7 and the target index nextCount-12+7, so a
                                    // Replaced-in state maps to the same month.
                                    int month = i-stag.getChildCount()+ 12;
                                    int year =12;
                                    action.setTransition(new DeterministicProbabilityProvider(action.getNextStage().getChildCount()-year+month));
                                }
                                // Diseased suckling states take the calendar month from the tree
                                // instead. This overwrites the transition just set above, because
                                // this check runs second.
                                if ((l == 1) && state.toString().compareTo(diseased) == 0){
                                    // getActualMonth climbs to the birth month and adds the
                                    // suckling age, so a calf born in November (10) that falls ill
                                    // at stage 3 goes to month (10+3)%12 = 1.
                                    int month = getActualMonth(state);
                                    
                                    action.setTransition(new DeterministicProbabilityProvider(action.getNextStage().getChildCount()-12+month));//year=12
                                }                         
                                // At the rearing level every terminating action, and the last
                                // twelve states of a last stage, go to the month slot given by the
                                // state's actual calendar month.
                                if (l == 2 && (action.getAllowsTermination() || (proc.atEnd(n) && (i > stag.getChildCount()-12 - 1)))){
                                    int month = getActualMonth(state);
                                    int year =12;
                                    action.setTransition(new DeterministicProbabilityProvider(action.getNextStage().getChildCount()-year+month));
                                }
                            }
                        }
                    }
                }
            }
    }
          /**
           * The suckling stage index counts months since birth, so the current month is the birth
           * month shifted by the stage, wrapping past December. For example, born in November
           * (10), stage 3 gives 1, which is February.
           */
          int getCurrentMonthChild1(int birthMonth, int childStage){
        if (childStage < 1)
            return birthMonth;
        else{   
        return (birthMonth + childStage) % 12;
        }
    }
        
    /**
     * Ignores child1Stage: rearing starts at age 10 and adds 21/30.5 month per cycle; the sum is
     * cast before the modulo. For example, born in June (5), n2 = 3 gives (int)(5+10+2.07) = 17,
     * and 17%12 = 5.
     */
    int getCurrentMonthChild2(int birthMonth, int child1Stage, int child2Stage){
        return (int)(birthMonth + 10+(child2Stage*21/30.5f))%12;
    }
    
    /**
     * Returns the suckling stage index itself, since the birth month cancels out, and 0 for the
     * first stage.
     */
    int getAgeChild1(int birthMonth, int childStage){
        if (childStage < 1)
            return 0;
        else{
        return birthMonth + childStage - birthMonth;
        }
    }
  
    /**
     * Age in whole months at rearing stage child2Stage: the float sum is truncated, so n2 = 31
     * gives (int)(10+651/30.5) = 31.
     */
    int getAgeChild2(int birthMonth, int child1Stage, int child2Stage){
        return (int)(birthMonth + 10+ (child2Stage*21/30.5f)-birthMonth);
    }
    /**
     * Reads the owning process of a suckling stage and returns the value its getParentState
     * reports.
     */
    int getBirthMonth(Stage child1Stage){
        dk.ku.life.iph.mlhmp.api.Process process = (dk.ku.life.iph.mlhmp.api.Process)child1Stage.getParent();
        return process.getParentState();
    }
    /**
     * Parses the first whitespace-separated token of a label as a float, so "35.0 kg" gives 35.0.
     * It relies on weight labels starting with the number.
     */
    float weightFromLabel(String label){
        StringTokenizer st = new StringTokenizer(label) ;
        String token = st.nextToken();
        float result = new Float(token).floatValue();
        return result;
    }
    /**
     * In build the second argument is the weaning index j2, which is not negative, so the result
     * is 1 only for the first suckling stage. Actions there count the heifer as inserted.
     */
    int getHeiferInserted(int child1Stage, int child2Stage){
        if ((child1Stage == 0) || (child2Stage < 0))
            return 1;
        else
            return 0;
        
    }
    /**
     * True for calendar months 4–9 (May to October) of the suckling stage, and false otherwise.
     * The flag selects seasonal feeds and whether the winter extra applies.
     */
    boolean getSeason(int birthMonth, int childStage){
        if((getCurrentMonthChild1(birthMonth, childStage) > 3) && (getCurrentMonthChild1(birthMonth, childStage) < 10)) return true;
        return false;
    }
    /**
     * Same window as getSeason but for the rearing-stage month. For example, born in January (0)
     * at n2 = 0, the month is 10, so the result is false.
     */
    boolean getSeasonChild2(int birthMonth, int child1Stage, int child2Stage){
        if((getCurrentMonthChild2(birthMonth, child1Stage, child2Stage) > 3) && (getCurrentMonthChild2(birthMonth, child1Stage, child2Stage) < 10)) return true;
        return false;
    }
    /**
     * Caps a length at 7 and returns shorter lengths unchanged.
     */
    int getLengthExtra(int length1){
         if(length1>7) return 7;
         else return length1;
                 
    }
    
    /**
     * The winter extra is weighted by distance from midsummer: 1× in July and August (6, 7),
     * rising by one step per month outward, to 6× in January and February. For example, an extra
     * of 10 in November (10) gives 40.
     */
    float getExtraCostsCalves(int birthMonth, int child1Stage, int child2Stage, float extraWinter){
        float cost=0.0f;
        // The int month is widened to float, but the comparisons below are still exact because it
        // holds a whole number 0–11.
        float nSeason =getCurrentMonthChild2(birthMonth, child1Stage, child2Stage);
                
                if(nSeason == 6 || nSeason == 7) cost=extraWinter;
                else if(nSeason == 5 || nSeason == 8) cost=2*extraWinter;
                else if(nSeason == 4 || nSeason == 9) cost=3*extraWinter;
                else if(nSeason == 3 || nSeason == 10) cost=4*extraWinter;
                else if(nSeason == 2 || nSeason == 11) cost=5*extraWinter;
                else cost=6*extraWinter;
       
        return cost;
    }
    /**
     * Charges the full winter extra when the suckling stage falls outside May–October, and nothing
     * otherwise; child2Stage has no effect.
     */
    float getExtraCostsCalves1(int birthMonth, int child1Stage, int child2Stage, float extraWinter){
        float cost=0.0f;
        boolean season = getSeason(birthMonth, child1Stage);
        if(season==false) cost=extraWinter;
        else cost=0;
        return cost;
    }
    /**
     * Rebuilds the model on every call, so the editor is shown again and hmp is replaced each
     * time.
     */
    public Hierarchy getHierarchicModel(){
        build();
        return hmp;
    }
    /**
     * This name is also passed to the Hierarchy constructor during build.
     */
    public String getName(){
        return "Beef heifer model";
    }
}
