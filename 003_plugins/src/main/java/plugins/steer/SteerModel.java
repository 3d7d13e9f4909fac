/*
 * Builds a four-level hierarchical Markov model of raising steers for at most 30 months and
 * returns it as a Hierarchy. build() registers 64 quantity names and shows the price, feeding,
 * growth and culling modules for editing. It then grows the tree top-down: birth months, then
 * alternating stable and grazing periods over age-weight states, then monthly fattening decisions
 * from 14 months, then up to four fattening months. Rewards and transitions are set as each node
 * is inserted, using getActual* helpers that walk parent links, so a node must be inserted before
 * they are called on it. A final pass points process-ending actions at month-matched states of the
 * next stage.
 */
package plugins.steer;

import UserInterface.VisibleObject;
import UserInterface.VisibleObjectCollectionEditor;

import dk.ku.life.iph.mlhmp.api.ArrayProbabilityProvider;
import dk.ku.life.iph.mlhmp.api.DeterministicProbabilityProvider;
import dk.ku.life.iph.mlhmp.api.DummyProbabilityProvider;
import dk.ku.life.iph.mlhmp.api.Hierarchy;
import dk.ku.life.iph.mlhmp.api.Level;
import dk.ku.life.iph.mlhmp.api.NormalProbabilityProvider;
import dk.ku.life.iph.mlhmp.api.PoissonProbabilityProvider;
import dk.ku.life.iph.mlhmp.api.Process;
import dk.ku.life.iph.mlhmp.api.SparseProbabilityProvider;
import dk.ku.life.iph.mlhmp.api.Stage;
import dk.ku.life.iph.mlhmp.api.State;
import dk.ku.life.iph.mlhmp.api.StateInstant;
import dk.ku.life.iph.mlhmp.gui.MlhmpFrame;
import dk.ku.life.iph.mlhmp.plugins.ModelProvider;

import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JProgressBar;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeModel;

/** Provides a predefined MLHMP model of feeding, fattening and slaughter of steers.
 * The <code>Hierarchy</code> is built by <code>build()</code>.
 */
public class SteerModel extends ModelProvider {



    JTree modelTree;
    DefaultTreeModel treeModel;
    /**
     * Hierarchy produced by the latest build(); getHierarchicModel returns it. It stays null until
     * build() has run once.
     */
    Hierarchy hmp;
    /**
     * Weight-class bounds per age in months. Row a holds the lowest and highest index into the
     * weights array (40 + 10·i kg) allowed at age a. build() fills rows for ages 0 to 31, so
     * findLowestIndex and findHighestIndex throw NullPointerException if called before build().
     * Example: row 10 is {16, 24}, meaning 200 to 280 kg.
     */
    int[][] limits;
    /**
     * Progress bar taken from the host in build(); it is advanced once per birth month while the
     * tree is built and set to 100 before the Hierarchy is compiled.
     */
    JProgressBar bar;
  /** Creates the model provider.
   * @param frame The frame passed on to the model provider
   */
    public SteerModel(MlhmpFrame frame){
      super(frame);
    }

  /** Dummy constructor.
   */
    public SteerModel() {
  }  

    /**
     * Lowest allowed index into weights for an age in months, read from limits. Ages outside 0 to
     * 31 throw ArrayIndexOutOfBoundsException. Example: age 3 gives 4, so the lightest class is
     * weights[4] = 80 kg.
     */
    public int findLowestIndex(int age) {
        return limits[age][0];
    }  

    /**
     * Maps a level-1 stage index and a birth-month index (0 = January) to the steer's age in
     * months when that period starts. Stage 0 is the dummy stage, so 1 is the first stable period
     * and 6 the third grazing period. For stages 3 and 5 the age makes birth month plus age land
     * on month index 10; for stages 4 and 6 it lands on index 4. From June births on, this happens
     * a year later. Example: stage 3 and birth month 2 give 10 - 2 = 8; birth month 5 gives 22 - 5
     * = 17, and 5 + 17 = 22 ≡ 10.
     */
    public int getAgeFromStageAndParent(int stage, int parentState) {
      int month, age=0;
      month = parentState;
      switch (stage) {
            case 1: age = 0; break;
            // Stage 2 repeats the length of the first stable period used in build(): 4 months for
            // January, 3 for February to May, and 16 - month from June on. Example: a June birth
            // (5) gives 11, so grazing starts at month index 4 of the following year.
            case 2: if ((month>0)&&(month<5)) age=3;
                    if (month==0 ) age=4;
                    if (month>4) age=16-month; break; // First grazing period
            case 3: if (month<5) age=10-month;
                    else age = 22-month; break; // Second stable period
            case 4: if (month<5) age = 16-month; 
                    else age = 28-month; break; // Second grazing period
            case 5: if (month<5) age = 22-month; 
                    else age= 34-month; break; // Third stable period
            case 6: if (month<5) age = 28-month;
                    else age= 40-month; break;  // Third grazing period
            // Stage 0 and any index above 6 match no case and return age 0.
            default: break;
      }
      return age;
    }
    

    /**
     * Derives a state's age in months from its place in the tree, not from its label. Birth-month
     * states are 0. Level-1 states use their stage index and the birth month stored in their
     * process identity. Deeper levels add months to the age of the owning state four parent links
     * up (state, stage, process, action, state). Every case follows parent links, so the state
     * must already be inserted.
     */
    public int getActualAge(State state) {
      // Return the actual age associated with this node.
      int level = getLevel(state);
      int age=0, stage=0, parentState=0;
      switch (level) {
        case 0: age = 0; break;
        case 1:
          // Position of the stage within the level-1 process. Index 0 is the dummy stage, so the
          // first real period is 1, as getAgeFromStageAndParent expects.
          stage = ((Process)state.getParent().getParent()).getIndex((Stage)state.getParent());
          // Element 0 of a level-1 process identity is the birth-month index put there by build()
          // when it creates identity2.
          parentState = ((Integer)((Process)state.getParent().getParent()).get_identity().elementAt(0)).intValue();
          age = getAgeFromStageAndParent(stage, parentState);
          break;
        case 2:
          // Four getParent steps climb from this state through its stage, its process and the
          // owning action to the level-1 state whose decision created this monthly process.
          int parentAge = getActualAge((State)state.getParent().getParent().getParent().getParent());
          stage = ((Process)state.getParent().getParent()).getIndex((Stage)state.getParent());
          // Stage 1 is the first stage after the dummy stage, and it starts at the age of the
          // parent state.
          if (stage==1) {
            age = parentAge;
            break;
          }
          int startMonth = 0;
          // The first real stage of a monthly process is labelled May in grazing periods and
          // November otherwise. Its label therefore tells whether months are counted from index 4
          // or from index 10.
          if (((Process)state.getParent().getParent()).getChildAt(1).toString().compareTo("May")==0) 
            startMonth = 4; 
          else 
            startMonth = 10;
          int thisMonth = 0;
          Stage currentStage = (Stage) state.getParent();
          // January to April map to 12 to 15, so months after December keep counting upward from a
          // November start. Example: a November start (10) and a February stage (13) give age =
          // parentAge + 3.
          if (currentStage.toString().compareTo("January")==0) thisMonth=12;
          if (currentStage.toString().compareTo("February")==0) thisMonth=13;
          if (currentStage.toString().compareTo("March")==0) thisMonth=14;
          if (currentStage.toString().compareTo("April")==0) thisMonth=15;
          if (currentStage.toString().compareTo("May")==0) thisMonth=4;
          if (currentStage.toString().compareTo("June")==0) thisMonth=5;
          if (currentStage.toString().compareTo("July")==0) thisMonth=6;
          if (currentStage.toString().compareTo("August")==0) thisMonth=7;
          if (currentStage.toString().compareTo("September")==0) thisMonth=8;
          if (currentStage.toString().compareTo("October")==0) thisMonth=9;
          if (currentStage.toString().compareTo("November")==0) thisMonth=10;
          if (currentStage.toString().compareTo("December")==0) thisMonth=11;
          age = parentAge + thisMonth-startMonth;
          break;
        case 3:
          // Each fattening stage after the first is one month, so stage s adds s - 1 months to the
          // age of the level-2 state that chose fattening. Example: parent age 27 and stage 3 give
          // 29.
          parentAge = getActualAge((State)state.getParent().getParent().getParent().getParent());
          stage = ((Process)state.getParent().getParent()).getIndex((Stage)state.getParent());
          if (stage==1) {
            age = parentAge;
            break;
          }
          age = parentAge+stage-1;
          break;
      }
      return age;
    }

    /**
     * Derives a state's weight in kilograms. The calf starts at 42 kg, and level-1 states read
     * their weight from the third token of their label. Level-2 and level-3 states add the
     * cumulative gain in their label's first token to the weight of the owning state four parent
     * links up. Labels are parsed with new Integer, so a token that is not an integer throws
     * NumberFormatException.
     */
    public int getActualWeight(State state) {
      // Return the actual weight associated with this node.
      int level = getLevel(state);
      int weight=0, stage=0, parentState=0;
      if ((state.toString()).compareToIgnoreCase("Replaced")==0 
          ||  (state.toString()).compareToIgnoreCase("Diseased")==0) {
           weight = getActualWeight((State)state.getParent().getChildAt(0));
      }
      switch (level) {
        case 0: weight = 42; break;
        case 1:
          // The first stable period holds only the dummy state, so its weight is the birth weight
          // of 42 kg.
          stage = ((Process)state.getParent().getParent()).getIndex((Stage)state.getParent());
          // In other periods a label such as "17 months; 340 kg.; Low previously" yields 340
          // through getWeight(State).
          if (stage==1) weight=42;
          else weight = getWeight(state);
          break;
        case 2:
          int parentWeight = getActualWeight((State)state.getParent().getParent().getParent().getParent());
          stage = ((Process)state.getParent().getParent()).getIndex((Stage)state.getParent());
          int growth = 0;
          // The first monthly stage holds only "No weight gain yet", whose text is never parsed.
          // Later labels such as "72 kg. gain" give growth 72.
          if (stage==1) growth = 0; 
          else {
            StringTokenizer st = new StringTokenizer(state.toString());
            String token = st.nextToken();
            growth = new Integer(token).intValue();
          }
          weight = parentWeight + growth;
          break;
        case 3:
          // Same rule one level deeper. The parent is the level-2 state that chose fattening, and
          // its own weight already includes its cumulative gain.
          parentWeight = getActualWeight((State)state.getParent().getParent().getParent().getParent());
          stage = ((Process)state.getParent().getParent()).getIndex((Stage)state.getParent());
          growth = 0;
          if (stage==1) growth = 0; 
          else {
            StringTokenizer st = new StringTokenizer(state.toString());
            String token = st.nextToken();
            growth = new Integer(token).intValue();
          }
          weight = parentWeight + growth;
          break;
      }
      return weight;
    }

    /**
     * Derives the calendar month index (0 = January) of a state. Birth-month states use their
     * position in the founder stage. Level-1 states take the period's start month: the birth
     * month, birth month plus age, 10 for stages 3 and 5, or 4 for stages 4 and 6. Deeper levels
     * shift the parent's month by the age difference, modulo 12.
     */
    public int getActualMonth(State state) {
      // Return the actual calendar month associated with this node.
      int level = getLevel(state);
      int month=0, stage=0,parentState=0;
      int index = 0;
      switch (level) {
        case 0:
          // build() inserts the founder stage's states in month order, so a state's position
          // equals its birth month.
          index = ((Stage)state.getParent()).getIndex(state);
          month = index;
          break;
        case 1:
          parentState = getActualMonth((State)state.getParent().getParent().getParent().getParent());
          stage = ((Process)state.getParent().getParent()).getIndex((Stage)state.getParent());
          if (stage==1) month=parentState;
          // First grazing period. Example: a steer born in March (2), at age 3, gives month 5.
          if (stage==2) month = (parentState+getActualAge(state))%12;
          if (stage==3 || stage==5) month = 10;
          if (stage==4 || stage==6) month = 4;
          break;
        case 2:
          parentState = getActualMonth((State)state.getParent().getParent().getParent().getParent());
          int parentAge = getActualAge((State)state.getParent().getParent().getParent().getParent());
          int currentAge = getActualAge(state);
          // Example: parent month 10 at age 8 and this state at age 11 give (10 + 11 - 8) % 12 =
          // 1.
          month = (parentState + currentAge - parentAge) %12;
          break;
        case 3:
          parentState = getActualMonth((State)state.getParent().getParent().getParent().getParent());  
          parentAge = getActualAge((State)state.getParent().getParent().getParent().getParent());
          currentAge = getActualAge(state);
          month = (parentState + currentAge - parentAge) %12;
          break;
      }
      return month;
    }

    /**
     * Returns 0 for every state.
     */
    public int getFeedingLevel(State state) {
        return 0;
    }  

    /**
     * Level of the process that owns the state, found through its stage and then its process. In
     * this model 0 is the founder, 1 the periods, 2 the monthly decisions and 3 the fattening
     * months.
     */
    public int getLevel(State state) {
        Process proc = (Process) state.getParent().getParent();
        return ((Process) state.getParent().getParent()).getLevel();
    }  

    /**
     * Highest allowed index into weights for an age. Example: age 30 gives 66, which is 700 kg.
     */
    public int findHighestIndex(int age) {
      return limits[age][1];
    }

    /**
     * First whitespace token of the label as an integer. Example: "17 months; 340 kg." gives 17.
     */
    public int getAge(State state) {
      StringTokenizer st = new StringTokenizer(state.toString());
      String token = st.nextToken();
      return new Integer(token).intValue();
    }
    
    /**
     * Third whitespace token of an age-weight label. "17 months; 340 kg.; High previously" splits
     * into "17", "months;" and "340", so 340 is returned. Labels with fewer than three tokens make
     * StringTokenizer throw NoSuchElementException.
     */
    public int getWeight(State state) {
      StringTokenizer st = new StringTokenizer(state.toString());
      String token = st.nextToken();
      token = st.nextToken();
      token = st.nextToken();
      return new Integer(token).intValue();
    }
    
    /**
     * Leading integer of a string such as an entry of weights. Example: "340 kg." gives 340.
     */
    public int getWeight(String name) {
      StringTokenizer st = new StringTokenizer(name);
      String token = st.nextToken();
      return new Integer(token).intValue();
    }

  /**
   * Creates the whole tree and stores it in hmp. Each birth-month index b is written to quantity
   * slots 4+b, 16+b, 28+b, 40+b and 52+b next to the totals at 0 to 3. The final pass must run
   * after the Hierarchy constructor, because it walks the Hierarchy's levels rather than the raw
   * tree.
   */
  public void build() {
    int i,j,k,n1,n2,n3,i2,i3,j1,j2,j3;
    int index;
    
    // Quantity names by index: 0 net returns, 1 steers inserted, 2 gain, 3 feed. Then, for month i
    // = 1..12, net returns at i+3, steers at i+15, gain at i+27, feed at i+39 and time at i+51.
    // Birth index b = i - 1 hits the same slots through 4+b, 16+b and so on. Example: January (b =
    // 0) uses 4, 16, 28, 40 and 52.
    String[] names = new String[64]; // Net returns, steers inserted, gain and feed intake FE,
                   //  in total and per birth month

    // Fill in names
    String[] oldNames = {"Net returns", "Steers inserted", "Gain, kg.", "Feed intake FE"};
    for (i=0;i<4;i++) {
      names[i] = oldNames[i];
    }
    for (i=1;i<13;i++) {
      names[i+3]= "Net returns-" + i;
    }
    // Now insert the same values for each birth month.
    for (i=1;i<13;i++) {
      names[i+15]= "Steer-" + i;
      names[i+15] = names[i+15].concat(" inserted");
    }
    for (i=1;i<13;i++) {
      names[i+27]= "Gain-" + i;
    }
    for (i=1;i<13;i++) {
      names[i+39]= "Feed-" + i;
    }
    for (i=1;i<13;i++) {
      names[i+51]= "Time-" + i; // Time elapsed
    }
    // Set before the tree is built, with 64 names matching every quantity index written below.
    Hierarchy.setNames(names);

    // Label of the replaced state for each month. Position m matches month index m, which is the
    // order the final pass relies on when it turns a month into a state index.
    String[] replacedIn = {"Replaced in January", "Replaced in February",
            "Replaced in March", "Replaced in April", "Replaced in May",
            "Replaced in June", "Replaced in July", "Replaced in August",
            "Replaced in September", "Replaced in October", "Replaced in November",
            "Replaced in December"};
    
    // _________________ Transitions and Quantities ________________

    VisibleObject[] w1 = new VisibleObject[9];
     
      // Model of prices of feed, bedding, calves and steers
      SteerModelPrices sp = 
         new SteerModelPrices(this.getFrame(), 1800, 10,
               2, 1, 1.2f, 0.65f, 0.35f,
               1.4f, 0.05f, 0.7f);
      // Model of feed intake
      SteerFeeding sf = new SteerFeeding(this.getFrame());
      // Winter gain
      SteerModelWinterGrowth wg = new SteerModelWinterGrowth(getFrame(),
              700, 500,
              800, 200,
              200, 200,
              200);
      
      // Summer gain
      SteerModelSummer1Growth g1 = new SteerModelSummer1Growth(getFrame());
      // Four summer growth modules. Which one a grazing period uses depends on the
      // previous-intensity block c and the grazing action j1; see the gain sums further down.
      SteerModelSummer2Growth g2 = new SteerModelSummer2Growth(getFrame());
      SteerModelSummer3Growth g3 = new SteerModelSummer3Growth(getFrame());
      SteerModelSummer4Growth g4 = new SteerModelSummer4Growth(getFrame());
      
      // Finishing gain
      SteerFatteningGain fg = new SteerFatteningGain(getFrame());
      
      // Involuntary culling rate
      SteerModelSurvival sr = new SteerModelSurvival(getFrame());

      // Modules in the order the editor lists them. The local variables refer to the same objects,
      // so every value read below comes from the modules as they are after the editor.
      w1[0]=sp;
      w1[1]=sf;
      w1[2]=wg;
      w1[3]=g1;
      w1[4]=g2;
      w1[5]=g3;
      w1[6]=g4;
      w1[7]=fg;
      w1[8]=sr;
      
      // All nine modules are offered for editing before any of them is queried further down.
      VisibleObjectCollectionEditor egw = new 
        VisibleObjectCollectionEditor(getFrame(), "Steer model modules", 
        true, w1, 500); 
      egw.show();

    // Progress runs from 0 to 100 and is advanced once per birth month.
    bar = getProgressBar();
    bar.setMinimum(0);
    bar.setMaximum(100);
    bar.setValue(0);

    // Ages 0 to 30 months, and 67 weight classes from 40 kg in 10 kg steps up to 700 kg.
    final int ageStates = 31;
    int weightStates = 67;

    // Row a gives the lowest and highest weights index for age a. Rows 0 to 2 are {0, 0}, and rows
    // run up to age 31. Example: age 20 allows indices 29 to 48, which is 330 to 520 kg.
    limits = new int[][] {
    // Limits on weight by age
    new int[] {0,0},new int[] {0,0},new int[] {0,0},new int[] {4,9},
    new int[] {5,11},new int[] {7,14},new int[] {10,16},new int[] {12,19},
    new int[] {13,20},new int[] {14,22},new int[] {16,24},new int[] {17,28},
    new int[] {18,29},new int[] {19,31},new int[] {20,32},new int[] {22,36},
    new int[] {24,38},new int[] {26,40},new int[] {27,42},new int[] {28,44},
    new int[] {29,48},new int[] {30,51},new int[] {31,56},new int[] {33,58},
    new int[] {35,60},new int[] {37,62},new int[] {39,64},
    new int[] {41,65},new int[] {43,66},new int[] {45,66},new int[] {47,66},
    new int[] {45,66}};

    // Labels of the placeholder stages, states and actions that start each child process and the
    // single action of each birth-month state.
    String dummy = "Dummy";
    String dummyKeep = "Dummy keep";
    String[] monthNames = {"January", "February", "March", "April",
        "May", "June", "July", "August", "September", "October", "November", 
        "December"};
    // The period index n1 selects the label. Even n1 are stable periods and odd n1 are grazing
    // periods, which the n1 % 2 tests further down rely on.
    String[] childStageNames = {"First stable period", "First grazing period",
      "Second stable period", "Second grazing period", "Third stable period",
      "Third grazing period", "Finishing period"};
    String diseased = "Diseased";
    String replaced = "Replaced";
    String replace = "Replace";
    String keep = "Keep";
    // The action index j1 chooses between these two labels in stable periods, and between the two
    // summerGrazing labels in grazing periods. j1 is also passed on to the gain, feed-price and
    // std lookups.
    String[] winterFeedingIntensity = {"Low feeding intensity", "High feeding intensity"};
    String[] summerGrazing = {"Clover grazing", "Marginal grazing"};
    // Index j2 of a monthly decision: 0 continues with the period's regime, 1 opens the level-3
    // fattening process and 2 sells the steer.
    String[] fattening = {"Continue as usual", "Start fattening", "Slaughter"};

    // Make matrix with gain values
    int[][] gainValuesWinter = new int[10][10];
    // Row r holds cumulative winter gains after r + 1 months, (r + 1)·(10 + 4i) kg for i = 0..9.
    // Example: row 0 is 10, 14, ..., 46 and row 3 is 40, 56, ..., 184. A period of L months uses
    // row L - 1.
    for (i=0;i<10;i++) {
      gainValuesWinter[0][i] = 10+i*4;
    }
    for (i=0;i<10;i++) {
      gainValuesWinter[1][i] = 20+i*8;
    }
    for (i=0;i<10;i++) {
      gainValuesWinter[2][i] = 30+i*12;
    }
    for (i=0;i<10;i++) {
      gainValuesWinter[3][i] = 40+i*16;
    }
    for (i=0;i<10;i++) {
      gainValuesWinter[4][i] = 50+i*20;
    }
    for (i=0;i<10;i++) {
      gainValuesWinter[5][i] = 60+i*24;
    }
    for (i=0;i<10;i++) {
      gainValuesWinter[6][i] = 70+i*28;
    }
    for (i=0;i<10;i++) {
      gainValuesWinter[7][i] = 80+i*32;
    }
    for (i=0;i<10;i++) {
      gainValuesWinter[8][i] = 90+i*36;
    }
    for (i=0;i<10;i++) {
      gainValuesWinter[9][i] = 100+i*40;
    }
    
    // Labels of the form "<value> kg. gain". getActualWeight reads the value back from the first
    // token and adds it to the parent weight.
    String[][] gainLevelsWinter = new String[10][10];
    for (i=0;i<10;i++) {
      gainLevelsWinter[0][i] = gainValuesWinter[0][i]+" kg. gain";
    }
    for (i=0;i<10;i++) {
      gainLevelsWinter[1][i] = gainValuesWinter[1][i]+" kg. gain";
    }
    for (i=0;i<10;i++) {
      gainLevelsWinter[2][i] = gainValuesWinter[2][i]+" kg. gain";
    }
    for (i=0;i<10;i++) {
      gainLevelsWinter[3][i] = gainValuesWinter[3][i]+" kg. gain";
    }
    for (i=0;i<10;i++) {
      gainLevelsWinter[4][i] = gainValuesWinter[4][i]+" kg. gain";
    }
    for (i=0;i<10;i++) {
      gainLevelsWinter[5][i] = gainValuesWinter[5][i]+" kg. gain";
    }
    for (i=0;i<10;i++) {
      gainLevelsWinter[6][i] = gainValuesWinter[6][i]+" kg. gain";
    }
    for (i=0;i<10;i++) {
      gainLevelsWinter[7][i] = gainValuesWinter[7][i]+" kg. gain";
    }
    for (i=0;i<10;i++) {
      gainLevelsWinter[8][i] = gainValuesWinter[8][i]+" kg. gain";
    }
    for (i=0;i<10;i++) {
      gainLevelsWinter[9][i] = gainValuesWinter[9][i]+" kg. gain";
    }

    // Summer rows are -50 + 15r + 10(r + 1)i kg, so low columns can be weight losses. Example: row
    // 0 runs -50, -40, ..., 40 and row 4 runs 10, 60, ..., 460.
    int[][] gainValuesSummer = new int[10][10];
    for (i=0;i<10;i++) {
      gainValuesSummer[0][i] = -50+i*10;
    }
    for (i=0;i<10;i++) {
      gainValuesSummer[1][i] = -35+i*20;
    }
    for (i=0;i<10;i++) {
      gainValuesSummer[2][i] = -20+i*30;
    }
    for (i=0;i<10;i++) {
      gainValuesSummer[3][i] = -5+i*40;
    }
    for (i=0;i<10;i++) {
      gainValuesSummer[4][i] = 10+i*50;
    }
    for (i=0;i<10;i++) {
      gainValuesSummer[5][i] = 25+i*60;
    }
    for (i=0;i<10;i++) {
      gainValuesSummer[6][i] = 40+i*70;
    }
    for (i=0;i<10;i++) {
      gainValuesSummer[7][i] = 55+i*80;
    }
    for (i=0;i<10;i++) {
      gainValuesSummer[8][i] = 70+i*90;
    }
    for (i=0;i<10;i++) {
      gainValuesSummer[9][i] = 85+i*100;
    }
    
    String[][] gainLevelsSummer = new String[10][10];
    for (i=0;i<10;i++) {
      gainLevelsSummer[0][i] = gainValuesSummer[0][i]+" kg. gain";
    }
    for (i=0;i<10;i++) {
      gainLevelsSummer[1][i] = gainValuesSummer[1][i]+" kg. gain";
    }
    for (i=0;i<10;i++) {
      gainLevelsSummer[2][i] = gainValuesSummer[2][i]+" kg. gain";
    }
    for (i=0;i<10;i++) {
      gainLevelsSummer[3][i] = gainValuesSummer[3][i]+" kg. gain";
    }
    for (i=0;i<10;i++) {
      gainLevelsSummer[4][i] = gainValuesSummer[4][i]+" kg. gain";
    }
    for (i=0;i<10;i++) {
      gainLevelsSummer[5][i] = gainValuesSummer[5][i]+" kg. gain";
    }
    for (i=0;i<10;i++) {
      gainLevelsSummer[6][i] = gainValuesSummer[6][i]+" kg. gain";
    }
    for (i=0;i<10;i++) {
      gainLevelsSummer[7][i] = gainValuesSummer[7][i]+" kg. gain";
    }
    for (i=0;i<10;i++) {
      gainLevelsSummer[8][i] = gainValuesSummer[8][i]+" kg. gain";
    }
    for (i=0;i<10;i++) {
      gainLevelsSummer[9][i] = gainValuesSummer[9][i]+" kg. gain";
    }

    // Label of the single state in each first monthly or first fattening stage. Its first token is
    // never parsed, because gain parsing is guarded by n2 > 0 or n3 > 0.
    String nullGain = "No weight gain yet";

    // weights[i] is 40 + 10·i kg. Example: weights[30] is "340 kg.". getWeight(String) turns an
    // entry back into its number.
    String[] weights = new String[weightStates];
    for (i=0;i<weights.length;i++) weights[i] = (40+i*10)+" kg.";

    String[] ages = new String[ageStates];
    for (i=0;i<ages.length;i++) ages[i] = i+" months";


    // Labels of age-weight states: "a months; w kg." with "Low previously" or "High previously"
    // appended in grazing periods. The suffix marks the block that stable-period actions j1 = 0
    // and j1 = 1 lead into.
    String[][] ageXweightLow = new String[ages.length][weights.length];
    String[][] ageXweightHigh = new String[ages.length][weights.length];
    String[][] ageXweight = new String[ages.length][weights.length]; // Used in stable periods.
    for (i=0;i<ages.length;i++) {
      for (j=0;j<weights.length;j++) {
        ageXweightLow[i][j] = ages[i]+"; ";
        ageXweightLow[i][j] = ageXweightLow[i][j].concat(weights[j]+"; Low previously");
        ageXweightHigh[i][j] = ages[i]+"; ";
        ageXweightHigh[i][j] = ageXweightHigh[i][j].concat(weights[j]+"; High previously");
        ageXweight[i][j] = ages[i]+"; ";
        ageXweight[i][j] = ageXweight[i][j].concat(""+weights[j]);
      }
    }

    // The founder process has an empty identity. Child processes get lists that start with the
    // birth index and grow at each level.
    Vector identity = new Vector();

    // The founder has one stage, which will hold one state per birth month.
    Process founder = new Process(identity);
    State[] states = new State[0];
    Stage stage = new Stage(states);
    stage.setLabel("Life span of a steer born in:");
    founder.insert(stage,0);

    // Shared empty arrays passed to every State and Stage constructor; children are added later by
    // insert.
    StateInstant[] actions = new StateInstant[0];

      State state;
      StateInstant action;

    // Loop through all birth months
    int min=0, max=12;
    // One subtree per birth-month index, 0 = January to 11 = December.
    for (index=min;index<max;index++) {

      // Integer progress. Example: index 5 gives 100·5/12 = 41.
      bar.setValue((100*index/(max)));
      bar.update(bar.getGraphics());
      // Birth month
      state = new State(actions);
      state.setLabel(monthNames[index]);
      // Appended in order, so the state's position equals its birth-month index, which
      // getActualMonth relies on.
      stage.insert(state, stage.getChildCount());

      // A single branch below each birth month
      for (k=0;k<1;k++) {
        // The birth-month state's only action owns the level-1 process, which gets identity [birth
        // index, 0]. getActualAge reads element 0 of that identity.
        action = new StateInstant(new DummyProbabilityProvider());
        action.setLabel(dummyKeep);
        state.insert(action, state.getChildCount());

        Vector identity2 = new Vector();
        identity2.addElement(new Integer(index));
        identity2.addElement(new Integer(k));
        Process process = new Process(identity2);
        action.insert(process, 0);

        // Placeholder first stage: one state whose single action moves deterministically to state
        // 0 of the next stage. All real periods therefore start at process index 1.
        Stage stage1 = new Stage(states);
        stage1.setLabel(dummy);
        process.insert(stage1, 0);
        
        {
          State state1 = new State(actions);
          state1.setLabel(dummy);
          stage1.insert(state1, 0);
          StateInstant action1 = new StateInstant(new DeterministicProbabilityProvider(0));
          action1.setLabel(dummy);
          state1.insert(action1, 0);

          // n1 = 0..5 creates process stages 1 to 6 in the order of childStageNames.
          for (n1=0;n1<6;n1++) { // For all periods of the steer (alternating stable/grazing)
            stage1 = new Stage(states);
            stage1.setLabel(childStageNames[n1]);
            process.insert(stage1, process.getChildCount());
            
            
            // The first stable period starts from the newborn calf, so it has one state with a low
            // and a high feeding-intensity action.
            if (n1==0) { 
              // Only one initial state
              state1 = new State(actions);
              state1.setLabel(dummy);
              stage1.insert(state1, stage1.getChildCount());
              
              for (j1=0;j1<2;j1++) {
                // The Poisson provider given here is replaced by setTransition below.
                action1 = new StateInstant(new 
                        PoissonProbabilityProvider(2+2*j1,4));
                action1.setLabel(winterFeedingIntensity[j1]);
                state1.insert(action1, state1.getChildCount());
                
                // Length of this first period
                int length = 4;
                if (index>0 && index<5) length = 3;
                if (index>4) length=16-index;
                int nextAge = length;
                
                // Number of weight classes allowed at the age that ends the period. Example:
                // nextAge 3 gives 9 - 4 + 1 = 6 classes from 80 kg (lv) to 130 kg (hv), with dif =
                // 10 kg.
                int values = findHighestIndex(nextAge)-
                  findLowestIndex(nextAge)+1;

                int lv = getWeight(weights[findLowestIndex(nextAge)]); // Low value
                int hv = getWeight(weights[findHighestIndex(nextAge)]); //High value
                int dif = getWeight(weights[findLowestIndex(nextAge)+1])-lv; // Difference 

                // The first three months use the first gain of the wg module (true) and the
                // remaining months the second (false), both for intensity j1.
                float smallDailyGain = wg.getAverageGain(true, j1);
                float bigDailyGain = wg.getAverageGain(false, j1);

                // Calculate feed and prices
                float smallCalfFE = 0;
                // Each month the weight grows by 30.5 days times the daily gain divided by 1000.
                // Daily gains are therefore in grams per day while weights are in kilograms. The
                // running weight pw feeds the intake model.
                float pw = getActualWeight(state1); // weight at start
                for (int s=0;s<3;s++) {
                  smallCalfFE += sf.getMonthlyFeedIntake(smallDailyGain, pw);
                  pw += (30.5f*smallDailyGain/1000f);
                }

                float bigCalfFE=0;
                // Runs length - 3 times, which is zero times when the period is 3 months long.
                for (int s=3;s<length;s++) {
                  bigCalfFE += sf.getMonthlyFeedIntake(bigDailyGain, pw);
                  pw += (30.5f*bigDailyGain/1000f);
                }

                // Costs of feed, bedding and purchase of the calf
                float costs = 0-smallCalfFE*sp.getFeedPrice(getActualAge(state1),
                  getActualMonth(state1), j1==1,false)
                  - bigCalfFE*sp.getFeedPrice(getActualAge(state1)+3,
                  3, j1==1,false)
                  - 30.5f*sp.getBedingPrice()*length - sp.getCalfPrice(index);

                // Weight gain = average daily gain times 30.5 * number of months 
                float gain = wg.getAverageGain(true,j1)*30.5f*3f/1000f
                         +wg.getAverageGain(false,j1)*30.5f*(length-3f)/1000f;

                // Standard deviation of gain
                float std = wg.getStdGain(true, j1)*30.5f*3f/1000+
                      wg.getStdGain(false,j1)*30.5f*(length-3f)/1000;

                // Mean in weight-class units: end weight minus lv, divided by dif. Example: 42 kg
                // start plus 58 kg gain, with lv 80 and dif 10, gives 2.0, the third class. The
                // std is scaled the same way. The costs above are negative: feed for three months
                // priced at the current age and month, the rest at age + 3, bedding for 30.5 days
                // per month, and the calf price for this birth month.
                float mean = ( gain + getActualWeight(state1) - lv)/dif;
                float stdDev = std/dif;

                // The next stage, the first grazing period, holds a Low block and a High block of
                // values states each, followed by its Diseased state. Index 2·values therefore
                // gets the culling probability va.
                int[] ind = new int[1];
                ind[0] = values+values;
                
                float[] va = new float[1];
                va[0] = sr.getInvoluntaryCullingRate(getActualAge(state1),length);

                // The normal distribution over values classes is placed at positions j1·values to
                // (j1 + 1)·values - 1. Low intensity lands in the Low block and high intensity in
                // the High block. Example: values 6 and j1 = 1 give states 6 to 11.
                action1.setTransition(new SparseProbabilityProvider(
                  new NormalProbabilityProvider(mean,stdDev, values),
                  j1*values, (j1+1)*values-1, ind, va));

                action1.setStageLength(length);
                
                // Each amount is written twice: once at the overall index and once in the
                // birth-month slot, 4, 16, 28, 40 or 52 plus index.
                action1.setQuantity(0,costs);
                action1.setQuantity(4+index,costs);
                action1.setQuantity(1,1f);
                action1.setQuantity(16+index,1f);
                action1.setQuantity(2,gain);
                action1.setQuantity(28+index,gain);
                action1.setQuantity(3,smallCalfFE+bigCalfFE); // Fe
                action1.setQuantity(40+index,smallCalfFE+bigCalfFE);
                // Time elapsed.
                action1.setQuantity(52+index,length);
                
                if (n1==9) {
                  action1.setTransition(new NormalProbabilityProvider(5,2,9));
                }

              }
            }
            else { // All the other periods (grazing and stable)
              // Later periods get states for every allowed weight at the starting age. Grazing
              // periods repeat these states once per previous-intensity block c.
              if (n1<6) { 
               int ageClasses = 1, startValue=3;
               if (n1>1) startValue = -2;
               int age=0;
               // Stage index n1 + 1 matches the stage's position in the process, after the
               // placeholder stage.
               age = getAgeFromStageAndParent(n1+1,index);

               int j1Max=2;
               // Counts the states added to this stage. The count goes into child-process
               // identities so that the processes of different states differ.
               int stateNumber=-1;
               // Grazing periods get two blocks, c = 0 (Low previously) and c = 1 (High
               // previously), matching the two blocks that stable-period transitions target.
               // Stable periods get one.
               if (n1==1 || n1==3 || n1==5) j1Max=2; // Grazing period
               else j1Max=1;
              
                for (int c=0;c<j1Max;c++) {
                  // Ages past 30 get no states in this stage.
                  if (age>30) break; // Don't add new states.
                  for (int i1=0;i1<ageClasses*weights.length;i1++) {
                    // Only weight classes within limits[age] become states. Example: age 11 keeps
                    // indices 17 to 28, which is 210 to 320 kg.
                    if (i1 % weights.length >= findLowestIndex(age)
                      && i1 % weights.length <= findHighestIndex(age)) {

                    state1 = new State(actions);

                    if (n1==1 || n1==3 || n1==5) // Grazing period
                      if (c==0)
                        state1.setLabel(ageXweightLow[age][i1%weights.length]); 
                      else
                        state1.setLabel(ageXweightHigh[age][i1%weights.length]); 
                    else
                      state1.setLabel(ageXweight[age][i1%weights.length]); 

                    stage1.insert(state1, stage1.getChildCount());
                    stateNumber++;

                    for (j1=0;j1<2;j1++) {// Insert actions
                      action1 = new StateInstant(new 
                                DummyProbabilityProvider());
                      if (n1==1 || n1==3 || n1==5) // Grazing period
                        action1.setLabel(summerGrazing[j1]);
                      else
                        action1.setLabel(winterFeedingIntensity[j1]);
                      // At 30 months only the first action is inserted into the state.
                      if (j1 ==0 || age<30) // Only one action at 30 months.
                        state1.insert(action1,state1.getChildCount());

                      // Ages 14 to 29 hand the period to a level-2 process of monthly decisions.
                      // Younger steers and age 30 take the single-step branch near the end of this
                      // loop.
                      if (age>=14 && age!=30) { // From 14 months on, a level for fattening decisions follows.
                        // The identity [birth index, branch, period stage, state number, action]
                        // separates this process from those of every other state and action.
                        Vector identity3 = new Vector();
                        identity3.addElement(new Integer(index));
                        identity3.addElement(new Integer(k));
                        identity3.addElement(new Integer(n1+1));
                        identity3.addElement(new Integer(stateNumber)); // Use number to identify state
                        identity3.addElement(new Integer(j1));

                        Process process3 = new Process(identity3);
                        action1.insert(process3, 0);

                        // Placeholder first stage again, so monthly stages start at index 1 as
                        // getActualAge and getActualWeight expect.
                        Stage stage3 = new Stage(states);
                        stage3.setLabel(dummy);
                        process3.insert(stage3, 0);
                        {
                          State state3 = new State(actions);
                          state3.setLabel(dummy);
                          stage3.insert(state3, 0);
                          StateInstant action3 = new StateInstant(new DeterministicProbabilityProvider(0));
                          action3.setLabel(dummy);
                          state3.insert(action3, 0);
                              // Number of monthly stages: age - 12, capped at 6, or 31 - age after
                              // 24 months. Examples: age 15 gives 3, age 20 gives 6 and age 27
                              // gives 4.
                              int stageCount = age-12;
                              if (stageCount > 6) stageCount=6;
                              if (age>24) stageCount = 31-age;
                          for (n2=0;n2<stageCount;n2++) {
                            stage3 = new Stage(states);
                            // The first stage is labelled with the period's start month, November
                            // for stable periods and May for grazing periods. Before 19 months it
                            // spans 7 - stageCount months, and later stages are single months.
                            // Example: stageCount 3 in a stable period gives November, then March
                            // and April.
                            if (n2==0) {
                              if (n1==2 || n1==4) // Stable period
                                stage3.setLabel(monthNames[10]);
                              else
                                stage3.setLabel(monthNames[4]);
                            }
                            else {
                              if (n1==2 || n1==4)
                                stage3.setLabel(monthNames[(n2+10+6-stageCount)%12]);
                              else
                                stage3.setLabel(monthNames[n2+4+6-stageCount]);
                            }
                            // After 24 months the stages are consecutive months from the start
                            // month. Example: age 27 in grazing gives May, June, July and August.
                            if (age>24) {
                              if (n1==2 || n1==4)
                                stage3.setLabel(monthNames[(n2+10)%12]);
                              else
                                stage3.setLabel(monthNames[n2+4]);
                            }
                            process3.insert(stage3, process3.getChildCount());
                            // The first monthly stage has one state with no gain yet. Before 19
                            // months that state offers only "Continue as usual".
                            if (n2==0) { // First state has no gain yet
                              state3 = new State(actions);
                              state3.setLabel(nullGain);
                              stage3.insert(state3, stage3.getChildCount());
                              int actionCount = 3;
                                if (age<19) { // Only continuing as usual before 19 months.
                                  actionCount = 1;
                                }
                              for (j2 = 0; j2 < actionCount; j2++) {
                                action3 = new StateInstant(new 
                                  PoissonProbabilityProvider(2+2*j1,4));
                                action3.setLabel(fattening[j2]);
                                state3.insert(action3,state3.getChildCount());

                                // Start fattening below 30 months opens a level-3 process. Like
                                // other actions that own a child process, its own transition is a
                                // DummyProbabilityProvider.
                                if (j2 == 1 && getActualAge(state3)<30 ) { // Fattening for up to four months
                                  action3.setTransition(new DummyProbabilityProvider());
                                   
                                  // The identity extends the parent's with the monthly stage n2 +
                                  // 1, the gain state (0 in the first stage, i2 later) and the
                                  // decision j2.
                                  Vector identity4 = new Vector();
                                  identity4.addElement(new Integer(index));
                                  identity4.addElement(new Integer(k));
                                  identity4.addElement(new Integer(n1+1));
                                  identity4.addElement(new Integer(stateNumber)); // Use number to identify state
                                  identity4.addElement(new Integer(j1));
                                  identity4.addElement(new Integer(n2+1));
                                  identity4.addElement(new Integer(0));
                                  identity4.addElement(new Integer(j2));

                                  Process process4 = new Process(identity4);
                                  action3.insert(process4, 0);

                                  Stage stage4 = new Stage(states);
                                  stage4.setLabel(dummy);
                                  process4.insert(stage4, 0);
                                  {
                                    State state4 = new State(actions);
                                    state4.setLabel(dummy);
                                    stage4.insert(state4, 0);
                                    StateInstant action4 = new StateInstant(new 
                                      DeterministicProbabilityProvider(0));
                                    action4.setLabel(dummy);
                                    state4.insert(action4, 0);
                                    // Number of fattening months
                                    int stageCount4 = 30-getActualAge(state3) + 1;
                                    if (stageCount4 > 4) stageCount4 = 4;
                                    for (n3=0;n3<stageCount4;n3++) {
                                      stage4 = new Stage(states);
                                      // Each fattening stage is labelled with the age it
                                      // represents, starting at the age of the state that chose
                                      // fattening.
                                      stage4.setLabel(ages[this.getActualAge(state3)+n3]);
                                      process4.insert(stage4, process4.getChildCount());
                                      // The first fattening month has one state with only Keep,
                                      // because j3 runs just once here.
                                      if (n3==0) {
                                        state4 = new State(actions);
                                        state4.setLabel(nullGain);
                                        stage4.insert(state4, stage4.getChildCount());
                                        for (j3=0;j3<1;j3++) {// Insert actions
                                          action4 = new StateInstant(new 
                                            PoissonProbabilityProvider(2+2*j1,4));
                                          if (j3==0) action4.setLabel(keep);
                                          else action4.setLabel(replace);
                                          state4.insert(action4,state4.getChildCount());
                                          // Termination possible after replacement.
                                          if (j3>0 && n3<stageCount4-1) action4.setAllowsTermination(true);
                                          // Replace takes no time and Keep one month. The
                                          // elapsed-time quantity is set to match.
                                          if (j3>0) {
                                            action4.setStageLength(0);
                                            action4.setQuantity(52+index, 0);
                                          }
                                          else {
                                            action4.setStageLength(1);
                                            action4.setQuantity(52+index, 1);
                                          }
                                          // Period length
                                          int length = 1;
                                          int values = 3;

                                          float bigCalfFE = 0;
                                          float pw = getActualWeight(state4); // weight at start

                                          // The next stage has three states labelled from row 0,
                                          // columns 1, 4 and 7 (14, 26 and 38 kg gain). lv = 14
                                          // and dif = 12 make them classes 0, 1 and 2.
                                          int lv = gainValuesWinter[length-1][1]; // Low value
                                          int hv = gainValuesWinter[length-1][7]; //High value
                                          int dif = gainValuesWinter[length-1][4]-gainValuesWinter[length-1][1]; // Difference

                                          float gain, std;

                                          // Gain comes from the fattening-gain module. Grazing
                                          // periods pass 1 - j1 and the block c; stable periods
                                          // pass j1 and 1. The monthly std comes from the
                                          // winter-growth module.
                                          if (n1==1 || n1==3 || n1==5) { // Grazing period?
                                            gain = fg.getFatteningGain(1, 1-j1, c, n2+1, n3+1);
                                            std = wg.getSummerStdGain()*30.5f*length/1000f;
                                          } else {
                                            gain = fg.getFatteningGain(1,j1,1,n2+1, n3+1);
                                            std = wg.getStdGain(false, j1)*30.5f*length/1000f;
                                          }

                                          StringTokenizer st = new StringTokenizer(
                                            state4.toString());
                                          String token = st.nextToken();
                                          float currentGain=0;
                                          // n3 is 0 in this branch, so currentGain stays 0 and the
                                          // label is never parsed.
                                          if (n3>0) currentGain = new Float(token).floatValue();

                                          float mean = ( gain + currentGain - lv)/dif;
                                          float stdDev = std/dif;

                                          int[] ind = new int[1];
                                          ind[0] = values;
                                          float[] va = new float[1];
                                          va[0] = sr.getInvoluntaryCullingRate(getActualAge(state4),1);

                                          // Keep converts the month's gain to grams per day (×1000
                                          // / 30.5) for the feed model and prices the feed with
                                          // the last flag true. Stable periods (even n1) add a
                                          // month of bedding. The normal distribution is spread
                                          // over the next stage's three gain states.
                                          if (j3==0) {
                                            float bigDailyGain = gain*1000/30.5f;
                                            bigCalfFE = sf.getMonthlyFeedIntake(bigDailyGain, pw);
                                            float costs = -bigCalfFE*sp.getFeedPrice(getActualAge(state4),getActualMonth(state4),false, true);
                                            if (n1%2==0) {
                                              costs -= 30.5f*sp.getBedingPrice(); // Stable period with bedding
                                            }
                                            action4.setQuantity(0,costs);
                                            action4.setQuantity(2,gain);
                                            action4.setQuantity(3,bigCalfFE);
                                            action4.setQuantity(4+index,costs);
                                            action4.setQuantity(28+index,gain);
                                            action4.setQuantity(40+index,bigCalfFE);
                                            action4.setTransition(new ArrayProbabilityProvider(
                                                  new NormalProbabilityProvider(mean,stdDev, values),3));
                                          } else { // Slaughter of steer, fetch slaughter weight price
                                            // Replace sells the steer at the price for its current
                                            // age, month and weight, and leads deterministically
                                            // to state 0.
                                            action4.setTransition(new DeterministicProbabilityProvider(0));
                                            action4.setQuantity(0,sp.getSteerPrice(getActualAge(state4),getActualMonth(state4),getActualWeight(state4)));
                                            action4.setQuantity(4+index,sp.getSteerPrice(getActualAge(state4),getActualMonth(state4),getActualWeight(state4)));
                                          }
                                        } //for (j3 ... Actions in first stage
                                      } // first stage
                                      else {
                                        // All the other stages
                                        for (i3=0;i3<3;i3++) {
                                          // Later fattening months have three states labelled from
                                          // row n3 - 1, columns 1, 4 and 7. Example: n3 = 2 gives
                                          // 28, 52 and 76 kg gain.
                                          state4 = new State(actions);
                                          state4.setLabel(gainLevelsWinter[n3-1][i3*3+1]);
                                          stage4.insert(state4, stage4.getChildCount());
                                          for (j3=0;j3<2;j3++) {// Insert actions
                                            action4 = new StateInstant(new
                                              PoissonProbabilityProvider(2+2*j1,4));
                                            if (j3==0) action4.setLabel(keep);
                                            else action4.setLabel(replace);
                                              state4.insert(action4,state4.getChildCount());
                                            // Termination possible after replacement.
                                            if (j3>0 && n3<stageCount4-1) action4.setAllowsTermination(true);
                                            if (j3>0) {
                                              action4.setStageLength(0);
                                              action4.setQuantity(52+index, 0);
                                            }
                                            else {
                                              action4.setStageLength(1);
                                              action4.setQuantity(52+index, 1);
                                            }
                                            // Period length
                                            int length = 1;

                                            int values = 3;

                                            // lv and dif from row n3 describe the next stage's
                                            // three states, so the mean is a class position.
                                            // Example: n3 = 1, current gain 26 and gain 20 give lv
                                            // 28, dif 24 and mean (20 + 26 - 28) / 24 = 0.75.
                                            int lv = gainValuesWinter[n3][1]; // Low value
                                            int hv = gainValuesWinter[n3][7]; //High value
                                            int dif = gainValuesWinter[n3][4]-gainValuesWinter[n3][1]; // Difference

                                            float gain, std;

                                            if (n1==1 || n1==3 || n1==5) { // Grazing period?
                                              gain = fg.getFatteningGain(1, 1-j1, c, n2+1, n3+1);
                                              std = wg.getSummerStdGain()*30.5f*length/1000f;
                                            } else {
                                              gain = fg.getFatteningGain(1,j1,1,n2+1, n3+1);
                                              std = wg.getStdGain(false, j1)*30.5f*length/1000f;
                                            }

                                            StringTokenizer st = new StringTokenizer(
                                              state4.toString());
                                            String token = st.nextToken();
                                            float currentGain=0;
                                            // The first token of the label is the cumulative gain
                                            // so far in this fattening process.
                                            if (n3>0) currentGain = new Float(token).floatValue();

                                            float mean = ( gain + currentGain - lv)/dif;
                                            float stdDev = std/dif;
                                            int[] ind = new int[1];
                                            ind[0] = values;
                                            float[] va = new float[1];
                                            va[0] = sr.getInvoluntaryCullingRate(getActualAge(state4),1);

                                            if (j3==0) {
                                              float bigCalfFE = 0;
                                              float pw = getActualWeight(state4); // weight at start
                                              float bigDailyGain = gain*1000/30.5f;
                                              bigCalfFE = sf.getMonthlyFeedIntake(bigDailyGain, pw);
                                              float costs = -bigCalfFE*sp.getFeedPrice(getActualAge(state4),getActualMonth(state4),false, true);
                                              if (n1%2==0) {
                                                costs -= 30.5f*sp.getBedingPrice(); // Stable period with bedding
                                              }
                                              action4.setQuantity(0,costs);
                                              action4.setQuantity(2,gain);
                                              action4.setQuantity(3,bigCalfFE);
                                              action4.setQuantity(4+index,costs);
                                              action4.setQuantity(28+index,gain);
                                              action4.setQuantity(40+index,bigCalfFE);
                                              action4.setTransition(new ArrayProbabilityProvider(
                                                new NormalProbabilityProvider(mean,stdDev, values),3));
                                            } else { // Slaughter of steer, fetch slaughter weight price
                                              action4.setTransition(new DeterministicProbabilityProvider(0));
                                              action4.setQuantity(0,sp.getSteerPrice(getActualAge(state4),getActualMonth(state4),getActualWeight(state4)));
                                              action4.setQuantity(4+index,sp.getSteerPrice(getActualAge(state4),getActualMonth(state4),getActualWeight(state4)));
                                            }
                                          } // for (j3=0... Actions in mid stages
                                          // In the last fattening month Keep, the first action, is
                                          // removed, leaving only Replace.
                                          if (n3==stageCount4-1) //Last stage
                                            state4.remove(0); // Only replacement is possible in the last stage.
                                        } // for states in mid stages for this steer
                                      } // not first stage
                                    } // Stages in last process level below actions.


                                  }
                                }
                              else { // Not fattening
                                // Period length
                                int length = 7-stageCount;
                                // The first monthly stage lasts 7 - stageCount months, or one
                                // month from 19 months on. It is cut so that it ends by 30 months
                                // and is kept at least 1. Example: age 15 with stageCount 3 gives
                                // 4 months.
                                if (age>=19) length = 1;
                                int nextAge = age+length;
                                if (nextAge>30) {
                                  length+=30-nextAge; // Ends at 30
                                  nextAge=30;
                                }
                                if (length<1) length=1;
                                // The next stage has five gain states labelled from the row for
                                // this length at columns 0, 2, 4, 6 and 8. lv is column 0 and dif
                                // the two-column step. Example: winter, length 4: 40, 72, 104, 136
                                // and 168, with dif 32.
                                int values = 5;

                                float bigCalfFE = 0;
                                float bigDailyGain = wg.getAverageGain(false, j1);
                                float pw = getActualWeight(state3); // weight at start
                                int lv;
                                int hv;
                                int dif;
                                if (n1%2==1) { // Summer gain levels
                                  lv = gainValuesSummer[length - 1][0]; // Low value
                                  hv = gainValuesSummer[length - 1][8]; //High value
                                  dif = gainValuesSummer[length - 1][2] - gainValuesSummer[length - 1][0]; // Difference
                                }
                                else { // Winter gain levels
                                  lv = gainValuesWinter[length-1][0]; // Low value
                                  hv = gainValuesWinter[length-1][8]; //High value
                                  dif = gainValuesWinter[length-1][2]-gainValuesWinter[length-1][0]; // Difference
                                }
                                   
                                float gain,std;
                                // Grazing gain sums a summer module's monthly kg gain over the
                                // period's calendar months. Block c = 0 uses g2 for j1 = 0 and g4
                                // otherwise; c = 1 uses g1 and g3. Each month's gain is converted
                                // to grams per day for the intake model and added to pw.
                                if (n1==1 || n1==3 || n1==5) {
                                  if (c == 0) {
                                    if (j1==0) { // Def. Summer 2 feed intake
                                      gain = 0.0f;
                                      int startMonth = getActualMonth(state3);
                                      for (int m = startMonth;m < length+startMonth;m++) {
                                        bigDailyGain = g2.getAverageGain(getActualWeight(state3), 
                                          index, (n1-1)%2, m)*1000/30.5f;
                                        bigCalfFE += sf.getMonthlyFeedIntake(bigDailyGain, pw);
                                        pw += bigDailyGain*30.5f/1000f;
                                        gain += g2.getAverageGain(getActualWeight(state3),
                                            index, (n1-1)%2, m);
                                      }
                                    } else { // Def. Summer 4 feed intake
                                      gain = 0.0f;
                                      int startMonth = getActualMonth(state3);
                                      for (int m = startMonth;m < length+startMonth;m++) {
                                        bigDailyGain = g4.getAverageGain(getActualWeight(state3), 
                                          index, (n1-1)%2, m)*1000/30.5f;
                                        bigCalfFE += sf.getMonthlyFeedIntake(bigDailyGain, pw);
                                        pw += bigDailyGain*30.5f/1000f;
                                        gain += g4.getAverageGain(getActualWeight(state3),
                                            index, (n1-1)%2, m);
                                      }
                                          
                                    }
                                  } else if (j1==0) { // Def. Summer 1 feed intake
                                    gain = 0.0f;
                                    int startMonth = getActualMonth(state3);
                                    for (int m = startMonth;m < length+startMonth;m++) {
                                      bigDailyGain = g1.getAverageGain(getActualWeight(state3), 
                                          index, (n1-1)%2, m)*1000/30.5f;
                                      bigCalfFE += sf.getMonthlyFeedIntake(bigDailyGain, pw);
                                      pw += bigDailyGain*30.5f/1000f;
                                      gain += g1.getAverageGain(getActualWeight(state3),
                                            index, (n1-1)%2, m);
                                    }
                                  } else { // Def. Summer 3 feed intake
                                    gain = 0.0f;
                                    int startMonth = getActualMonth(state3);
                                    for (int m = startMonth;m < length+startMonth;m++) {
                                      bigDailyGain = g3.getAverageGain(getActualWeight(state3), 
                                          index, (n1-1)%2, m)*1000/30.5f;
                                      bigCalfFE += sf.getMonthlyFeedIntake(bigDailyGain, pw);
                                      pw += bigDailyGain*30.5f/1000f;
                                      gain += g3.getAverageGain(getActualWeight(state3),
                                          index, (n1-1)%2, m);
                                    }
                                  }
                                } else {
                                    // Stable gain is the daily gain times 30.5·length days,
                                    // converted to kg. Feed is summed month by month as the weight
                                    // rises.
                                    gain = wg.getAverageGain(false, j1)*30.5f*length/1000f;
                                    int startMonth = getActualMonth(state3);
                                    bigDailyGain = wg.getAverageGain(false, j1);
                                    for (int m = startMonth;m < length+startMonth;m++) {
                                      bigCalfFE += sf.getMonthlyFeedIntake(bigDailyGain, pw);
                                      pw += bigDailyGain*30.5f/1000f;
                                    }
                                }
                                if (n1==1 || n1==3 || n1==5) {
                                  std = wg.getSummerStdGain()*30.5f*length/1000f;
                                } else {
                                  std = wg.getStdGain(false, j1)*30.5f*length/1000f;
                                }

                                StringTokenizer st = new StringTokenizer(
                                  state3.toString());
                                String token = st.nextToken();
                                float currentGain=0;
                                if (n2>0) currentGain = new Float(token).floatValue();

                                float mean = ( gain + currentGain - lv)/dif;
                                float stdDev = std/dif;
                                // ind = values points one past the five gain states, at the
                                // Diseased state that every later monthly stage appends.
                                int[] ind = new int[1];
                                ind[0] = values;
                                float[] va = new float[1];
                                va[0] = sr.getInvoluntaryCullingRate(getActualAge(state3),length);
                                // Continue as usual moves to the gain states of the next stage.
                                // The feed-price flag is true for grazing with j1 = 0 or stable
                                // feeding with j1 = 1. Stable periods add bedding for the whole
                                // length.
                                if (j2==0)
                                  {
                                  action3.setTransition(
                                    new ArrayProbabilityProvider(
                                    new NormalProbabilityProvider(mean,stdDev, values),
                                    0,values-1, ind, va));
                                  // Summer grazing has low fattening intensity
                                  float costs = -bigCalfFE*sp.getFeedPrice(age,
                                       getActualMonth(state3),
                                       (n1%2==1 && j1==0)
                                       || (n1%2==0 && j1==1), false);
                                  if (n1%2==0) {
                                     costs -= 30.5f*sp.getBedingPrice()*length; 
                                  }

                                  action3.setQuantity(0,costs);
                                  action3.setQuantity(2,gain);
                                  action3.setQuantity(3,bigCalfFE);
                                  action3.setQuantity(4+index,costs);
                                  action3.setQuantity(28+index,gain);
                                  action3.setQuantity(40+index,bigCalfFE);
                                } else {
                                    // Other decisions get a deterministic transition. Slaughter
                                    // (j2 = 2) also earns the steer price for the current age,
                                    // month and weight.
                                    action3.setTransition(new DeterministicProbabilityProvider(10));
                                  // Last choice (Slaughter)
                                  if (j2==2) {
                                    action3.setQuantity(0,sp.getSteerPrice(getActualAge(state3),getActualMonth(state3),getActualWeight(state3)));
                                    action3.setQuantity(4+index,sp.getSteerPrice(getActualAge(state3),getActualMonth(state3),getActualWeight(state3)));
                                  }
                                }
                                // Only Continue as usual gets a stage length and an elapsed-time
                                // quantity here.
                                if (j2==0) {
                                  action3.setStageLength(length);
                                  action3.setQuantity(52+index, length);
                                }
                                // Termination possible after slaughter or fattening.
                                if (j2>0 && n2<stageCount-1) action3.setAllowsTermination(true);
                              }
                            }
                            // A state at 30 months loses its first two actions and keeps only
                            // Slaughter.
                            if (getActualAge(state3)==30)  {
                              state3.remove(0); // Only slaughter at 30 months.
                              state3.remove(0);
                            }
                          }
                          else { // All the stages after the first month at this level
                            // Later monthly stages have five gain states, each with the three
                            // decisions.
                            for (i2=0;i2<5;i2++) {
                              state3 = new State(actions);
                              stage3.insert(state3, stage3.getChildCount());
                              // Row of the gain labels: 5 - stageCount + n2, or n2 - 1 from 19
                              // months. It equals the row the previous stage's lv came from.
                              // Example: stageCount 3 and n2 = 1 give row 3, matching a 4-month
                              // first stage.
                              int levels = 5-stageCount+n2;
                              if (age>=19) levels = n2-1;
                              if (n1%2==1) {
                                    state3.setLabel(gainLevelsSummer[levels][i2*2]);
                              }
                              else {
                                    state3.setLabel(gainLevelsWinter[levels][i2*2]);
                              }
                              for (j2=0;j2<3;j2++) {// Next level insert actions

                                action3 = new StateInstant(new 
                                  PoissonProbabilityProvider(2+2*j1,4));
                                action3.setLabel(fattening[j2]);
                                state3.insert(action3,state3.getChildCount());

                                // Same fattening subtree as in the first stage, but the gain state
                                // i2 goes into the identity.
                                if (j2==1 && getActualAge(state3)<30) { // Fattening for up to four months
                                  action3.setTransition(new DummyProbabilityProvider());

                                  Vector identity4 = new Vector();
                                  identity4.addElement(new Integer(index));
                                  identity4.addElement(new Integer(k));
                                  identity4.addElement(new Integer(n1+1));
                                  identity4.addElement(new Integer(stateNumber)); // Use number to identify state
                                  identity4.addElement(new Integer(j1));
                                  identity4.addElement(new Integer(n2+1));
                                  identity4.addElement(new Integer(i2));
                                  identity4.addElement(new Integer(j2));

                                  Process process4 = new Process(identity4);
                                  action3.insert(process4, 0);

                                  Stage stage4 = new Stage(states);
                                  stage4.setLabel(dummy);
                                  process4.insert(stage4, 0);
                                  {
                                    State state4 = new State(actions);
                                    state4.setLabel(dummy);
                                    stage4.insert(state4, 0);
                                    StateInstant action4 = new StateInstant(new
                                      DeterministicProbabilityProvider(0));
                                    action4.setLabel(dummy);
                                    state4.insert(action4, 0);
                                    // Number of fattening months
                                    int stageCount4 = 30-getActualAge(state3) + 1;
                                    if (stageCount4 > 4) stageCount4 = 4;
                                    for (n3=0;n3<stageCount4;n3++) {
                                      stage4 = new Stage(states);
                                      stage4.setLabel(ages[this.getActualAge(state3)+n3]);
                                      process4.insert(stage4, process4.getChildCount());
                                      if (n3==0) {
                                        state4 = new State(actions);
                                        state4.setLabel(nullGain);
                                        stage4.insert(state4, stage4.getChildCount());
                                        for (j3=0;j3<1;j3++) {// Insert actions
                                          action4 = new StateInstant(new
                                            PoissonProbabilityProvider(2+2*j1,4));
                                          if (j3==0) action4.setLabel(keep);
                                          else action4.setLabel(replace);
                                          state4.insert(action4,state4.getChildCount());
                                          // Termination possible after replacement.
                                          if (j3>0 && n3<stageCount4-1) action4.setAllowsTermination(true);
                                          if (j3>0) {
                                            action4.setStageLength(0);
                                            action4.setQuantity(52+index, 0);
                                          }
                                          else {
                                            action4.setStageLength(1);
                                            action4.setQuantity(52+index, 1);
                                          }
                                          // Period length
                                          int length = 1;

                                          int values = 3;

                                          float bigCalfFE = 0;
                                          float pw = getActualWeight(state4); // weight at start

                                          int lv = gainValuesWinter[length - 1][1]; // Low value
                                          int hv = gainValuesWinter[length - 1][7]; //High value
                                          int dif = gainValuesWinter[length - 1][4] - gainValuesWinter[length - 1][1]; // Difference

                                          float gain, std;

                                          if (n1 == 1 || n1 == 3 || n1 == 5) { // Grazing period?
                                            gain = fg.getFatteningGain(1, 1 - j1, c, n2 + 1, n3 + 1);
                                          } else {
                                            gain = fg.getFatteningGain(1, j1, 1, n2 + 1, n3 + 1);
                                          }
                                          if (n1 == 1 || n1 == 3 || n1 == 5) { // Grazing period?
                                            std = wg.getSummerStdGain() * 30.5f * length / 1000f;
                                          } else {
                                            std = wg.getStdGain(false, j1) * 30.5f * length / 1000f;
                                          }

                                          StringTokenizer st = new StringTokenizer(
                                            state4.toString());
                                          String token = st.nextToken();
                                          float currentGain = 0;
                                          if (n3 > 0) currentGain = new Float(token).floatValue();

                                          float mean = (gain + currentGain - lv) / dif;
                                          float stdDev = std / dif;
                                          int[] ind = new int[1];
                                          ind[0] = values;
                                          float[] va = new float[1];
                                          va[0] = sr.getInvoluntaryCullingRate(getActualAge(state4),1);

                                          if (j3 == 0) {
                                            float bigDailyGain = gain*1000/30.5f;
                                            bigCalfFE = sf.getMonthlyFeedIntake(bigDailyGain, pw);
                                            float costs = -bigCalfFE*sp.getFeedPrice(getActualAge(state4),getActualMonth(state4),false, true);
                                            if (n1%2==0) {
                                              costs -= 30.5f*sp.getBedingPrice(); // Stable period with bedding
                                            }
                                            action4.setQuantity(0,costs);
                                            action4.setQuantity(2,gain);
                                            action4.setQuantity(3,bigCalfFE);
                                            action4.setQuantity(2,gain);
                                            action4.setQuantity(4+index,costs);
                                            action4.setQuantity(28+index,gain);
                                            action4.setQuantity(40+index,bigCalfFE);
                                            action4.setTransition(new ArrayProbabilityProvider(
                                              new NormalProbabilityProvider(mean, stdDev, values), 3));
                                          } else { // Slaughter of steer, fetch slaughter weight price
                                            action4.setTransition(new DeterministicProbabilityProvider(0));
                                            action4.setQuantity(0,sp.getSteerPrice(getActualAge(state4),getActualMonth(state4),getActualWeight(state4)));
                                            action4.setQuantity(4+index,sp.getSteerPrice(getActualAge(state4),getActualMonth(state4),getActualWeight(state4)));
                                          }
                                        } //for (j3 ... Actions in first stage
                                      } // first stage
                                      else {
                                        // All the other stages
                                        for (i3=0;i3<3;i3++) {
                                          state4 = new State(actions);
                                          state4.setLabel(gainLevelsWinter[n3-1][i3*3+1]);
                                          stage4.insert(state4, stage4.getChildCount());
                                          for (j3=0;j3<2;j3++) {// Insert actions
                                            action4 = new StateInstant(new
                                              PoissonProbabilityProvider(2+2*j1,4));
                                            if (j3==0) action4.setLabel(keep);
                                            else action4.setLabel(replace);
                                              state4.insert(action4,state4.getChildCount());
                                            // Termination possible after replacement.
                                            if (j3>0 && n3<stageCount4-1) action4.setAllowsTermination(true);
                                            if (j3>0) {
                                              action4.setStageLength(0);
                                              action4.setQuantity(52+index, 0);
                                            }
                                            else {
                                              action4.setStageLength(1);
                                              action4.setQuantity(52+index, 1);
                                            }
                                            // Period length
                                            int length = 1;

                                            int values = 3;

                                            int lv = gainValuesWinter[n3][1]; // Low value
                                            int hv = gainValuesWinter[n3][7]; //High value
                                            int dif = gainValuesWinter[n3][4]-gainValuesWinter[n3][1]; // Difference

                                            float gain, std;

                                            if (n1==1 || n1==3 || n1==5) { // Grazing period?
                                              gain = fg.getFatteningGain(1, 1-j1, c, n2+1, n3+1);
                                            } else {
                                              gain = fg.getFatteningGain(1,j1,1,n2+1, n3+1);
                                            }
                                            if (n1==1 || n1==3 || n1==5) {
                                              std = wg.getSummerStdGain()*30.5f*length/1000f;
                                            } else {
                                              std = wg.getStdGain(false, j1)*30.5f*length/1000f;
                                            }

                                            StringTokenizer st = new StringTokenizer(
                                              state4.toString());
                                            String token = st.nextToken();
                                            float currentGain=0;
                                            if (n3>0) currentGain = new Float(token).floatValue();

                                            float mean = ( gain + currentGain - lv)/dif;
                                            float stdDev = std/dif;
                                            int[] ind = new int[1];
                                            ind[0] = values;
                                            float[] va = new float[1];
                                            va[0] = sr.getInvoluntaryCullingRate(getActualAge(state4),1);

                                            if (j3==0) {
                                              float bigCalfFE = 0;
                                              float pw = getActualWeight(state4); // weight at start
                                              float bigDailyGain = gain*1000/30.5f;
                                              bigCalfFE = sf.getMonthlyFeedIntake(bigDailyGain, pw);
                                              float costs = -bigCalfFE*sp.getFeedPrice(getActualAge(state4), getActualMonth(state4), false, true);
                                              if (n1%2==0) {
                                                costs -= 30.5f*sp.getBedingPrice(); // Stable period with bedding
                                              }
                                              action4.setQuantity(0,costs);
                                              action4.setQuantity(2,gain);
                                              action4.setQuantity(3,bigCalfFE);
                                              action4.setQuantity(4+index,costs);
                                              action4.setQuantity(28+index,gain);
                                              action4.setQuantity(40+index,bigCalfFE);
                                              action4.setTransition(new ArrayProbabilityProvider(
                                                new NormalProbabilityProvider(mean,stdDev, values),3));
                                            } else { // Slaughter of steer, fetch slaughter weight price
                                              action4.setTransition(new DeterministicProbabilityProvider(0));
                                              action4.setQuantity(0,sp.getSteerPrice(getActualAge(state4),getActualMonth(state4),getActualWeight(state4)));
                                              action4.setQuantity(4+index,sp.getSteerPrice(getActualAge(state4),getActualMonth(state4),getActualWeight(state4)));
                                            }
                                          } // for (j3=0... Actions in mid stages
                                          if (n3==stageCount4-1) //Last stage
                                            state4.remove(0); // Only replacement is possible in the last stage.
                                        } // for states in mid stages for this steer
                                      } // not first stage
                                    } // Stages in last process level below actions.


                                  }
                                } else { // Not fattening
                                  // Without fattening, later monthly stages last one month, cut so
                                  // that they end by 30 months.
                                  int localAge = getActualAge(state3);
                                  int length = 1;
                                  int nextAge = localAge+length;
                                  if (nextAge>30) {
                                    length+=30-nextAge; // Ends at 30
                                    nextAge=30;
                                  }
                                  float bigCalfFE = 0;
                                  float bigDailyGain = wg.getAverageGain(false, j1);
                                  float pw = getActualWeight(state3); // weight at start
                                  int values;
                                  int lv;
                                  int hv;
                                  int dif;
                                  // Middle stages target the next stage's five gain states, taken
                                  // from row levels + 1. The last stage targets the weight classes
                                  // of the next level-1 period at nextAge, which are 10 kg apart.
                                  if (n2<stageCount-1) {
                                    values = 5;
                                    if (n1%2==1) { // Summer gain levels
                                      lv = gainValuesSummer[levels+1][0]; // Low value
                                      hv = gainValuesSummer[levels+1][8]; //High value
                                      dif = gainValuesSummer[levels+1][2]-gainValuesSummer[levels+1][0]; // Difference
                                    }
                                    else { // Winter gain levels
                                      lv = gainValuesWinter[levels+1][0]; // Low value
                                      hv = gainValuesWinter[levels+1][8]; //High value
                                      dif = gainValuesWinter[levels+1][2]-gainValuesWinter[levels+1][0]; // Difference
                                    }
                                  } else { // Last stage returns to the weight levels of the parent
                                    values = findHighestIndex(nextAge)-
                                      findLowestIndex(nextAge)+1;
                                    lv = getWeight(weights[findLowestIndex(nextAge)]); // Low value
                                    hv = getWeight(weights[findHighestIndex(nextAge)]); //High value
                                    dif = getWeight(weights[findLowestIndex(nextAge)+1])-lv; // Difference
                                  }

                                  float gain,std;
                                  if (n1==1 || n1==3 || n1==5) {
                                    if (c == 0) {
                                      if (j1==0) { // Def. Summer 2 feed intake
                                        gain = 0.0f;
                                        int startMonth = getActualMonth(state3);
                                        for (int m = startMonth;m < length+startMonth;m++) {
                                          bigDailyGain = g2.getAverageGain(getActualWeight(state3), 
                                            index, (n1-1)%2, m)*1000/30.5f;
                                          bigCalfFE += sf.getMonthlyFeedIntake(bigDailyGain, pw);
                                          pw += bigDailyGain*30.5f/1000f;
                                          gain += g2.getAverageGain(getActualWeight(state3),
                                              index, (n1-1)%2, m);
                                        }
                                      } else { // Def. Summer 4 feed intake
                                        gain = 0.0f;
                                        int startMonth = getActualMonth(state3);
                                        for (int m = startMonth;m < length+startMonth;m++) {
                                          bigDailyGain = g4.getAverageGain(getActualWeight(state3), 
                                            index, (n1-1)%2, m)*1000/30.5f;
                                          bigCalfFE += sf.getMonthlyFeedIntake(bigDailyGain, pw);
                                          pw += bigDailyGain*30.5f/1000f;
                                          gain += g4.getAverageGain(getActualWeight(state3),
                                              index, (n1-1)%2, m);
                                        }
                                      }
                                    } else if (j1==0) { // Def. Summer 1 feed intake
                                      gain = 0.0f;
                                      int startMonth = getActualMonth(state3);
                                      for (int m = startMonth;m < length+startMonth;m++) {
                                        bigDailyGain = g1.getAverageGain(getActualWeight(state3), 
                                            index, (n1-1)%2, m)*1000/30.5f;
                                        bigCalfFE += sf.getMonthlyFeedIntake(bigDailyGain, pw);
                                        pw += bigDailyGain*30.5f/1000f;
                                        gain += g1.getAverageGain(getActualWeight(state3),
                                              index, (n1-1)%2, m);
                                      }
                                    } else { // Def. Summer 3 feed intake
                                      gain = 0.0f;
                                      int startMonth = getActualMonth(state3);
                                      for (int m = startMonth;m < length+startMonth;m++) {
                                        bigDailyGain = g3.getAverageGain(getActualWeight(state3), 
                                            index, (n1-1)%2, m)*1000/30.5f;
                                        bigCalfFE += sf.getMonthlyFeedIntake(bigDailyGain, pw);
                                        pw += bigDailyGain*30.5f/1000f;
                                        gain += g3.getAverageGain(getActualWeight(state3),
                                            index, (n1-1)%2, m);
                                      }
                                    }
                                  } else {
                                      gain = wg.getAverageGain(false, j1)*30.5f*length/1000f;
                                      int startMonth = getActualMonth(state3);
                                      bigDailyGain = wg.getAverageGain(false, j1);
                                      for (int m = startMonth;m < length+startMonth;m++) {
                                        bigCalfFE += sf.getMonthlyFeedIntake(bigDailyGain, pw);
                                        pw += bigDailyGain*30.5f/1000f;
                                      }
                                  }
                                  if (n1==1 || n1==3 || n1==5) {
                                    std = wg.getSummerStdGain()*30.5f*length/1000f;
                                  } else {
                                    std = wg.getStdGain(false, j1)*30.5f*length/1000f;
                                  }

                                  StringTokenizer st = new StringTokenizer(
                                    state3.toString());
                                  String token = st.nextToken();
                                  float currentGain=0;
                                  float mean;
                                  if (n2<stageCount-1) {
                                    if (n2>0) currentGain = new Float(token).floatValue();
                                    mean = ( gain + currentGain - lv)/dif;
                                  } else {
                                    // In the last stage the mean uses this state's full weight,
                                    // not its cumulative gain, because the target classes are
                                    // absolute weights.
                                    mean = ( gain + getActualWeight(state3) - lv)/dif;
                                  }
                                  float stdDev = std/dif;
                                  int[] ind = new int[1];
                                  ind[0] = values;
                                  // The last stage of a stable period leads into a grazing period
                                  // with two blocks, so the Diseased state sits at 2·values there.
                                  if (n2==stageCount-1 && n1%2==0) ind[0] = 2*values;
                                  float[] va = new float[1];
                                  va[0] = sr.getInvoluntaryCullingRate(getActualAge(state3),length);
                                  if (j2==0) {
                                    // Middle stages go to the gain states. The last stage of a
                                    // stable period picks block j1 of the grazing period, while a
                                    // grazing period's last stage has a single block.
                                    if (n2<stageCount-1) {
                                      action3.setTransition(
                                        new ArrayProbabilityProvider(
                                        new NormalProbabilityProvider(mean,stdDev, values),
                                        0,values-1, ind, va));
                                    } else if (n1!=1 && n1!=3 && n1!=5) {
                                      action3.setTransition(new SparseProbabilityProvider(
                                        new NormalProbabilityProvider(mean,stdDev, values),
                                        j1*values, (j1+1)*values-1, ind, va));
                                    } else {
                                      action3.setTransition(
                                        new ArrayProbabilityProvider(
                                        new NormalProbabilityProvider(mean,stdDev, values),
                                        0,values-1, ind, va));
                                    }
                                    action3.setQuantity(2,gain);
                                    // Summer grazing has low fattening intensity
                                    float costs = -bigCalfFE*sp.getFeedPrice(age,
                                         getActualMonth(state3),
                                         (n1%2==1 && j1==0)
                                         || (n1%2==0 && j1==1), false);
                                    if (n1%2==0) {
                                       costs -= 30.5f*sp.getBedingPrice()*length; 
                                    }
                                    action3.setQuantity(0,costs);
                                    action3.setQuantity(3,bigCalfFE);
                                    action3.setQuantity(4+index,costs);
                                    action3.setQuantity(28+index,gain);
                                    action3.setQuantity(40+index,bigCalfFE);
                                  } else {
                                    action3.setTransition(new DeterministicProbabilityProvider(10));
                                    action3.setQuantity(0,sp.getSteerPrice(getActualAge(state3),getActualMonth(state3),getActualWeight(state3)));
                                    action3.setQuantity(4+index,sp.getSteerPrice(getActualAge(state3),getActualMonth(state3),getActualWeight(state3)));
                                  }
                                  // Continue as usual lasts one month; selling takes no time.
                                  if (j2==0) {
                                    action3.setStageLength(1);
                                    action3.setQuantity(52+index, 1);
                                  } else {
                                    action3.setStageLength(0);
                                    action3.setQuantity(52+index, 0);
                                  }
                                  // Termination possible after slaughter or fattening.
                                  if (j2>0 && n2<stageCount-1) action3.setAllowsTermination(true);
                                }
                              }
                              if (getActualAge(state3)==30) {
                                state3.remove(0); // Only slaughter at 30 months.
                                state3.remove(0);
                              }
                            }

                          } // end else
                          // From the second monthly stage on, each stage ends with one Diseased
                          // state and twelve Replaced states, one per month. The final pass treats
                          // the last twelve states of a stage as month slots.
                          if (n2>0) { // Diseased and replaced states from the second stage on
                            // This is the weight at end of term
                            float weight = getWeight(weights[findLowestIndex(getActualAge(state3))]);
                            float pw = getActualWeight(state3); // weight before any replacement.
                            state3 = new State(actions);
                            state3.setLabel(diseased);
                            stage3.insert(state3, stage3.getChildCount());

                            action3 = new StateInstant(new DummyProbabilityProvider());
                            // Replace after disease adds no gain and takes no time. Except in the
                            // last stage it may end the process.
                            action3.setQuantity(2,0);
                            action3.setQuantity(28+index,0);
                            action3.setLabel(replace);
                            action3.setStageLength(0);
                            if (n2<stageCount-1) action3.setAllowsTermination(true);
                            state3.insert(action3,state3.getChildCount());

                            // Diseased steers are sold at a reduced price
                            action3.setQuantity(0,sp.getSteerPrice(getActualAge(state3),getActualMonth(state3),weight)*sp.getReduction());
                            action3.setQuantity(4+index,sp.getSteerPrice(getActualAge(state3),getActualMonth(state3),weight)*sp.getReduction());

                            // Replaced state m holds one action whose deterministic target m may
                            // be reset by the final pass.
                            for (int m=0;m<12;m++) { // one replaced state for each month
                              state3 = new State(actions);
                              state3.setLabel(replacedIn[m]);
                              stage3.insert(state3, stage3.getChildCount());
                              action3 = new StateInstant(new DeterministicProbabilityProvider(
                                m));
                              action3.setLabel(dummy);
                              action3.setStageLength(0);
                              if (n2<stageCount-1) action3.setAllowsTermination(true);
                              state3.insert(action3,state3.getChildCount());
                              
                            }
                          }
                        } // end for stage processes below levels of actions
                        }
                      } // end if age>=14
                      else {
                        // Single-step periods, before 14 months or at 30, run until month index 10
                        // (length 10 - month) when they start away from months 4 and 10. Otherwise
                        // they last 6 months. Example: start month 7 gives 3 months.
                        int length;
                        if (getActualMonth(state1)!=4 && getActualMonth(state1)!=10)
                          length = 6-getActualMonth(state1)+4;
                        else
                          length = 6;
                        int nextAge = age+length;
                        // At 30 months the action becomes Slaughter with no duration. It gets a
                        // deterministic target instead of a weight distribution.
                        if (age==30) { // Slaughter at 30 months
                          length = 0;
                          action1.setLabel(fattening[2]);
                          if (n1%2==1)
                            action1.setTransition(new DeterministicProbabilityProvider(4));
                          else
                            action1.setTransition(new DeterministicProbabilityProvider(10));
                        } else {
                          float bigCalfFE = 0;
                          float bigDailyGain = wg.getAverageGain(false, j1);
                          float pw = getActualWeight(state1); // weight at start
                          // Weight classes of the age that ends this period, with lv the lightest
                          // class in kg and dif the 10 kg step.
                          int values = findHighestIndex(nextAge)-
                            findLowestIndex(nextAge)+1;
                          int lv = getWeight(weights[findLowestIndex(nextAge)]); // Low value
                          int hv = getWeight(weights[findHighestIndex(nextAge)]); //High value
                          int dif = getWeight(weights[findLowestIndex(nextAge)+1])-lv; // Difference

                          float gain,std;
                          if (n1==1 || n1==3 || n1==5) {
                            if (c == 0) {
                              if (j1==0) { // Def. Summer 2 feed intake
                                gain = 0.0f;
                                int startMonth = getActualMonth(state1);
                                for (int m = startMonth;m < length+startMonth;m++) {
                                  bigDailyGain = g2.getAverageGain(getActualWeight(state1), 
                                    index, (n1-1)%2, m)*1000/30.5f;
                                  bigCalfFE += sf.getMonthlyFeedIntake(bigDailyGain, pw);
                                  pw += bigDailyGain*30.5f/1000f;
                                  gain += g2.getAverageGain(getActualWeight(state1),
                                      index, (n1-1)%2, m);
                                }
                              } else { // Def. Summer 4 feed intake
                                gain = 0.0f;
                                int startMonth = getActualMonth(state1);
                                for (int m = startMonth;m < length+startMonth;m++) {
                                  bigDailyGain = g4.getAverageGain(getActualWeight(state1), 
                                    index, (n1-1)%2, m)*1000/30.5f;
                                  bigCalfFE += sf.getMonthlyFeedIntake(bigDailyGain, pw);
                                  pw += bigDailyGain*30.5f/1000f;
                                  gain += g4.getAverageGain(getActualWeight(state1),
                                      index, (n1-1)%2, m);
                                }
                              }
                            } else if (j1==0) { // Def. Summer 1 feed intake
                              gain = 0.0f;
                              int startMonth = getActualMonth(state1);
                              for (int m = startMonth;m < length+startMonth;m++) {
                                bigDailyGain = g1.getAverageGain(getActualWeight(state1), 
                                    index, (n1-1)%2, m)*1000/30.5f;
                                bigCalfFE += sf.getMonthlyFeedIntake(bigDailyGain, pw);
                                pw += bigDailyGain*30.5f/1000f;
                                gain += g1.getAverageGain(getActualWeight(state1),
                                      index, (n1-1)%2, m);
                              }
                            } else { // Def. Summer 3 feed intake
                              gain = 0.0f;
                              int startMonth = getActualMonth(state1);
                              for (int m = startMonth;m < length+startMonth;m++) {
                                bigDailyGain = g3.getAverageGain(getActualWeight(state1), 
                                    index, (n1-1)%2, m)*1000/30.5f;
                                bigCalfFE += sf.getMonthlyFeedIntake(bigDailyGain, pw);
                                pw += bigDailyGain*30.5f/1000f;
                                gain += g3.getAverageGain(getActualWeight(state1),
                                    index, (n1-1)%2, m);
                              }
                            }
                          } else {
                            gain = wg.getAverageGain(false, j1)*30.5f*length/1000f;
                            int startMonth = getActualMonth(state1);
                            for (int m = startMonth;m < length+startMonth;m++) {
                              bigDailyGain = wg.getAverageGain(false, j1);
                              bigCalfFE += sf.getMonthlyFeedIntake(bigDailyGain, pw);
                              pw += bigDailyGain*30.5f/1000f;
                            }
                          }
                          if (n1==1 || n1==3 || n1==5) {
                            std = wg.getSummerStdGain()*30.5f*length/1000f;
                          } else {
                            std = wg.getStdGain(false, j1)*30.5f*length/1000f;
                          }

                          // Mean in weight classes of nextAge: (gain + start weight - lv) / dif.
                          float mean = ( gain + getActualWeight(state1) - lv)/dif;
                          float stdDev = std/dif;
                          int[] ind = new int[1];
                          // Stable periods lead into two-block grazing, so the Diseased state lies
                          // at 2·values and the normal distribution lands in block j1. Grazing
                          // periods lead into a single block.
                          if (n1!=1 && n1!=3 && n1!=5)
                            ind[0] = 2*values;
                          else
                            ind[0] = values;
                          float[] va = new float[1];
                          va[0] = sr.getInvoluntaryCullingRate(getActualAge(state1),length);
                          if (n1!=1 && n1!=3 && n1!=5) {
                            action1.setTransition(new SparseProbabilityProvider(
                              new NormalProbabilityProvider(mean,stdDev, values),
                              j1*values, (j1+1)*values-1, ind, va));
                          } else {
                            action1.setTransition(new ArrayProbabilityProvider(
                              new NormalProbabilityProvider(mean,stdDev, values),
                              0,values-1, ind, va));
                          }
                          // Feed-price flag as in the monthly stages. Stable periods add bedding
                          // for length·30.5 days.
                          float costs = -bigCalfFE*sp.getFeedPrice(age,
                               getActualMonth(state1),
                               (n1%2==1 && j1==0)
                               || (n1%2==0 && j1==1), false);
                          if (n1%2==0) {
                             costs -= length*30.5f*sp.getBedingPrice(); 
                          }
                          action1.setQuantity(0,costs);
                          action1.setQuantity(2,gain);
                          action1.setQuantity(3,bigCalfFE);
                          action1.setQuantity(4+index,costs);
                          action1.setQuantity(28+index,gain);
                          action1.setQuantity(40+index,bigCalfFE);
                        }
                        // At 30 months this sets length 0.
                        action1.setStageLength(length);
                        action1.setQuantity(52+index,length);
                      }
                    } // end for actions
                  } // end if ageXweight
                } // end for weights
                } // end for c
              } // Stage 2 and onwards
            }

              // Each level-1 stage ends with a Diseased state. Any state of the stage gives the
              // same age, because level-1 age depends only on the stage and the birth month.
              if (getActualAge(state1) >= 20) { // From 20 months the diseased steer is
                                      // sold at the lowest weight of its age
                                      // and a replaced branch is made.

                float weight = getWeight(weights[findLowestIndex(getActualAge(state1))]);

                  state1 = new State(actions);
                  state1.setLabel(diseased);
                  stage1.insert(state1, stage1.getChildCount());

                  // Insert replace action
                  int month = getActualMonth(state1);
                  // The deterministic target is the month index, and the final pass may redirect
                  // it.
                  action1 = new StateInstant(new DeterministicProbabilityProvider(
                    month));
                  action1.setLabel(replace);
                  action1.setStageLength(0);
                  action1.setQuantity(52+index, 0);
                  // Termination is allowed except in the last period (n1 = 5).
                  if (n1<5) action1.setAllowsTermination(true);
                  state1.insert(action1,state1.getChildCount());
                  // Diseased steers are sold at a reduced price
                  action1.setQuantity(0,sp.getSteerPrice(getActualAge(state1),getActualMonth(state1),weight)*sp.getReduction());
                  action1.setQuantity(4+index,sp.getSteerPrice(getActualAge(state1),getActualMonth(state1),weight)*sp.getReduction());

                  // one replaced state for each month
                  for (int m=0;m<12;m++) { 
                    state1 = new State(actions);
                    state1.setLabel(replacedIn[m]);
                    stage1.insert(state1, stage1.getChildCount());
                    action1 = new StateInstant(new DeterministicProbabilityProvider(
                      m));
                    action1.setLabel(dummy);
                    action1.setStageLength(0);
                    if (n1<5) action1.setAllowsTermination(true);
                    state1.insert(action1,state1.getChildCount());
                  }
              }
              
              else { // Age<20 months, diseased steer sold at its current weight
               
                // Weight of the last state inserted before the Diseased state. In the first period
                // that is the 42 kg placeholder state.
                float weight = getActualWeight(state1);
                state1 = new State(actions);
                state1.setLabel(diseased);
                stage1.insert(state1, stage1.getChildCount());
                int month = getActualMonth(state1);
                action1 = new StateInstant(new DeterministicProbabilityProvider(
                  month));
                action1.setLabel(replace);
                action1.setStageLength(0);
                action1.setQuantity(52+index, 0);
                // Below 20 months the Replace action may always end the process.
                action1.setAllowsTermination(true);
                // Diseased steers are sold at a reduced price
                action1.setQuantity(0,sp.getSteerPrice(getActualAge(state1),getActualMonth(state1),weight)*sp.getReduction());
                action1.setQuantity(4+index,sp.getSteerPrice(getActualAge(state1),getActualMonth(state1),weight)*sp.getReduction());
                state1.insert(action1,state1.getChildCount());
              }
          } // for periods
        }
      } // for branches
    } // for index

    {
        bar.setValue(100);
        bar.update(bar.getGraphics());
        this.getMessageLabel().setText("Compiling Steer Model...");
        // The Hierarchy is built from the finished tree. The pass below needs its levels.
        hmp = new Hierarchy(founder, "Steer model");
    }

    // Direct actions ending a process to the state of their month in the next stage.
    for (int k1=0;k1<hmp.getLevelCount(); k1++) {
      Level level = hmp.getLevel(k1);
      for (i=0;i<level.getProcessCount();i++) {
        Process proc = level.getProcess(i);
        for (n2=0;n2<proc.getChildCount();n2++) {
          Stage stag = (Stage) proc.getStages()[n2];
          for (n3=0;n3<stag.getChildCount();n3++) {
            State endState = (State) stag.getChildAt(n3);
            for (i2=0;i2<endState.getChildCount();i2++) {
                StateInstant endAction = (StateInstant) endState.getChildAt(i2);
                if (endAction.getChildCount()==0) {  // End of a process.
                  // Monthly level: the third action (Slaughter), when it may end the process or
                  // sits in the last stage, goes to the slot of this state's month.
                  if (k1==2 && ((endAction.getAllowsTermination() 
                                 || (proc.atEnd(n2) && (endAction.getChildCount()==0)))
                             )&& i2==2) {
                    int month = getActualMonth(endState);
                    int count = 12;
                    endAction.setTransition(new DeterministicProbabilityProvider(endAction.getNextStage().getChildCount()-count+month));
                  }
                  // Fattening level: every action allowed to end the process goes to the slot of
                  // its state's month.
                  if (k1==3 && (endAction.getAllowsTermination()
                             )&& endAction.getChildCount()==0) {
                    int month = getActualMonth(endState);
                    int count = 12;
                    endAction.setTransition(new DeterministicProbabilityProvider(endAction.getNextStage().getChildCount()-count+month));
                  }
                  // States among the last twelve of a stage keep their month. Their position among
                  // those twelve gives the month, and the same slot of the next stage is targeted.
                  // count is max - min at level 1, also 12.
                  if ((k1==1 || k1==2) && ((endAction.getAllowsTermination() 
                                 || (proc.atEnd(n2) && (endAction.getChildCount()==0)))
                             )
                            && n3 > (stag.getChildCount()-12 -1) // Replaced states at the end of the stage
                      ) {
                    int month = n3-stag.getChildCount()+12;
                    int count;
                    if (k1==1) 
                      count = max-min;
                    else
                      count = 12;
                    endAction.setTransition(new DeterministicProbabilityProvider(endAction.getNextStage().getChildCount()-count+month));
                  }
                  // Actions beyond the second, and every fattening-level action, in a last stage
                  // go to their state's month.
                  if ((i2>1 || k1==3) && proc.atEnd(n2) && ((endAction.getChildCount()==0))) {
                    int month = getActualMonth(endState);
                    endAction.setTransition(new DeterministicProbabilityProvider(endAction.getNextStage().getChildCount()-12+month));
                  }
                  if (k1==2 && proc.atEnd(n2) && ((endState.toString().compareTo(diseased)==0)&& (endAction.getChildCount()==0))) {
                    int month = getActualMonth(endState);
                    endAction.setTransition(new DeterministicProbabilityProvider(endAction.getNextStage().getChildCount()-12+month));
                  }
                  // Diseased states at the monthly level always go to their month slot.
                  if (k1==2 && ((endState.toString().compareTo(diseased)==0)&& (endAction.getChildCount()==0))) {
                    int month = getActualMonth(endState);
                    endAction.setTransition(new DeterministicProbabilityProvider(endAction.getNextStage().getChildCount()-12+month));
                  }
                  // A first action at 30 months in the last stage returns to the slot of the
                  // current month.
                  if (k1==2 && proc.atEnd(n2) && i2==0 && getActualAge(endState)==30) {
                    // Return at final termination.
                    int month = getActualMonth(endState);
                    endAction.setTransition(new DeterministicProbabilityProvider(endAction.getNextStage().getChildCount()-12+month));
                  }
                  // Continue as usual at 29 months in the last stage, skipping the Diseased and
                  // Replaced states, moves to the next month's slot. It also adds the sale price
                  // at 30 months for the weight plus this action's gain to the total and the
                  // birth-month net returns.
                  if (k1==2 && proc.atEnd(n2) && i2==0 && getActualAge(endState)==29 && n3<(stag.getChildCount()-13)) {
                    // Sold at 30 months in the following month.
                    int month = getActualMonth(endState)+1;
                    endAction.setTransition(new DeterministicProbabilityProvider(endAction.getNextStage().getChildCount()-12+month));
                    float reward = endAction.getReward();
                    reward += sp.getSteerPrice(30,month,getActualWeight(endState)+endAction.getQuantity(2));
                    endAction.setQuantity(0,reward);
                    endAction.setQuantity(4+((Integer)proc.get_identity().elementAt(0)).intValue(),reward);
                  }
                }
              } // for (i2=0; i2<endState.getChildCount... actions
            } // for (n3=0;n3<stag .. states
          } // for (n2=0;n2<proc ... stages
        } // for (i=0;i<level ... processes
      }
    }
    public String getName() {return "Steer Model";}

    /**
     * Builds a fresh model on every call, which shows the module editor again and replaces hmp,
     * and then returns it.
     */
    public Hierarchy getHierarchicModel() {
        build();
        return hmp;
    }

}
