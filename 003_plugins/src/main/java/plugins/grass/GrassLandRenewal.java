/*
 * Builds a hierarchical stage, state and action model for deciding each year whether to keep or
 * re-seed a ley. build shows an editor for four model elements and reads the class counts from it.
 * It then generates every state label and assembles a founder process whose single action owns a
 * child process of yearly stages. The first acute-damage state of a year opens a nested
 * sub-process through the recursive createChild, and the other acute-damage states share it
 * through SharingAction. The label parsers turn a state index or label into the arguments
 * YieldModel needs for each state's reward and output.
 */
package plugins.grass;

import UserInterface.VisibleObject;
import UserInterface.VisibleObjectCollectionEditor;

import dk.ku.life.iph.mlhmp.api.Action;
import dk.ku.life.iph.mlhmp.api.DeterministicProbabilityProvider;
import dk.ku.life.iph.mlhmp.api.DummyProbabilityProvider;
import dk.ku.life.iph.mlhmp.api.Hierarchy;
import dk.ku.life.iph.mlhmp.api.NaturalMotherAction;
import dk.ku.life.iph.mlhmp.api.NormalProbabilityProvider;
import dk.ku.life.iph.mlhmp.api.SharingAction;
import dk.ku.life.iph.mlhmp.api.Stage;
import dk.ku.life.iph.mlhmp.api.State;
import dk.ku.life.iph.mlhmp.gui.MlhmpFrame;
import dk.ku.life.iph.mlhmp.plugins.ModelProvider;

import java.util.StringTokenizer;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeModel;

public class GrassLandRenewal extends ModelProvider {

  JTree modelTree;
  DefaultTreeModel treeModel;
  
  Hierarchy hmp;
  
  /**
   * Read from ModelIntegers in build. Every label parser divides by it or takes the remainder by
   * it, so it must be positive before they run, or Java throws ArithmeticException.
   */
  int potentialClasses;
  int damageClasses;
  /**
   * Number of observed damage labels: no damage plus the five percentages 20, 30, 40, 50 and 75.
   * It sizes observedLabels and stage1StateLabels.
   */
  int damageFarmer=6;
  
  int maxLeyAge;

  public GrassLandRenewal(MlhmpFrame mf) {
      super(mf);
  }
  public GrassLandRenewal() {}
  

  /**
   * Maps a state index and its label to a damage level from 0 to 5. In stage 1 the index itself is
   * returned. Otherwise it relies on the allStateLabels layout, where potentialClasses no-damage
   * labels come first, followed by five blocks of this-year labels, so a quotient below 6 is the
   * block number. For example, with 21 classes, index 30 gives 30/21 = 1, which is 20% damage this
   * year. Past those blocks, the first label token, such as "40%", selects the level, and an
   * unmatched token leaves 0.
   */
  public int getDamageLevel(int stage, int state, String stat) {
    int level = 0;

    if (stage == 1)
      return state;
    if (state / potentialClasses < 6)
      level = state / potentialClasses;
    else {
      StringTokenizer st = new StringTokenizer(stat);
      String token = st.nextToken();

      if (token.compareTo("20%") == 0)
        level = 1;
      if (token.compareTo("30%") == 0)
        level = 2;
      if (token.compareTo("40%") == 0)
        level = 3;
      if (token.compareTo("50%") == 0)
        level = 4;
      if (token.compareTo("75%") == 0)
        level = 5;
    }
    return level;
  }

  /**
   * Converts a damage level to its damage fraction, so level 3 gives 0.4. Level 0, and any value
   * outside 1 to 5, gives 0.
   */
  public float getAlpha(int damageLevel) {
    float alpha = 0;

    if (damageLevel == 1)
      alpha = (float) 0.2;
    if (damageLevel == 2)
      alpha = (float) 0.3;
    if (damageLevel == 3)
      alpha = (float) 0.4;
    if (damageLevel == 4)
      alpha = (float) 0.5;
    if (damageLevel == 5)
      alpha = (float) 0.75;
    return alpha;
  }

  /**
   * Returns the estimated ley potential, centred on zero. Stage 1 gives 0. Inside the first six
   * label blocks it is the index remainder shifted down by potentialClasses/2. With 21 classes,
   * index 30 gives 30 % 21 = 9, minus 10, which is -1, and the range is -10 to 10. Beyond those
   * blocks the number is read from the label text.
   */
  public int getLeyPotentialClass(int stage, int state, String stat) {
    int level = 0;

    if (stage == 1)
      return 0;
        if (state / potentialClasses < 6)
          level = (state % potentialClasses)-potentialClasses/2;
    else {
      StringTokenizer st = new StringTokenizer(stat);
      String token = " ";
      // A label with "last year" has 12 tokens, and the potential is token 8. An "earlier" label
      // has one token fewer before the number, so it is token 7. For example, "20% damage earlier,
      // Estimated ley potential: -3, Estimated winter damage: 2" yields "-3,".
      if(st.countTokens()==12) {
              for(int i=0;i<8;i++)
                      token = st.nextToken();
      } else {
              for(int i=0;i<7;i++)
                      token = st.nextToken();
      }
      // The potential number is followed by a comma in the label. The comma must be removed, or
      // Integer parsing throws NumberFormatException.
      if (token.charAt(token.length()-1)==',') {
              token = token.substring(0,token.length()-1);
      }
      level = new Integer(token).intValue();
    }
    return level;
  }
  /**
   * Reads the estimated winter damage class as the last token of a damage-with-age label: the 12th
   * or the 11th, by the same token-count rule. For example, a label ending "Estimated winter
   * damage: 2" gives 2. Stage 1 and the first six label blocks give 0.
   */
  public int getEstimatedDamageClass(int stage, int state, String stat) {
    int level = 0;

    if (stage == 1)
      return 0;
        if (state / potentialClasses < 6)
          level = 0;
    else {
      StringTokenizer st = new StringTokenizer(stat);
      String token = " ";
      if(st.countTokens()==12) {
              for(int i=0;i<12;i++)
                      token = st.nextToken();
      } else {
              for(int i=0;i<11;i++)
                      token = st.nextToken();
      }
      if (token.charAt(token.length()-1)==',') {
              token = token.substring(0,token.length()-1);
      }
      level = new Integer(token).intValue();
    }
    return level;
  }
  
  /**
   * Returns -1 for no damage, 0 for damage this year, 1 for last year and 2 for earlier. In stage
   * 1, index 0 gives -1 and any other index gives 0. In later stages, an index of at least
   * 6*potentialClasses lies in the damage-with-age block, and the third token decides: "last"
   * gives 1, and anything else, such as "earlier,", gives 2. Lower indices give -1 in the first,
   * no-damage block and 0 in the this-year blocks.
   */
  public int getDamageAge(int stage, int state, String stat) {
    int level = 0;

    if (stage == 1) {
            if(state==0) level=-1;
            else level = 0;
    }
        else if (state / potentialClasses >= 6) {
      StringTokenizer st = new StringTokenizer(stat);
      String token = " ";
      for(int i=0;i<3;i++)
              token = st.nextToken();
      if(token.compareTo("last")==0) {
              level=1;
              return level;
      }
      level = 2;
      return level;
    } else {
      if (state < potentialClasses)
        level = -1;
      else
        level = 0;
    }
    return level;
  }

  
  /**
   * Recursively builds the nested sub-process reached from an acute-damage state and returns its
   * NaturalMotherAction parent. level selects childStateLabels[level-2] and the first observed
   * label used. age is the year the sub-process starts and maxAge its last year. The returned
   * action holds one process: a dummy stage, then one stage per year. Each deeper call raises
   * level by one until maxLevel. Re-seed actions jump back to founderStage.
   */
  public Action createChild(int level,int age,int stage,int state,
		  int action,int maxLevel,String[][] labels,int potentialClasses,
		  String dum,int maxAge,String[] actionLabels,Stage founderStage,
		  String[] stageLabels,String[] observedLabels){
	  
	  dk.ku.life.iph.mlhmp.api.Process p = new dk.ku.life.iph.mlhmp.api.Process();
	  Action thisAction = new NaturalMotherAction(new DummyProbabilityProvider());
	  Action intAction = new Action(new DummyProbabilityProvider());
	  intAction.setLabel(dum);
	  Action[] opt = new Action[1];
	  opt[0]=intAction;
	  State intState = new State(opt);
	  intState.setLabel(dum);
	  State[] sta = new State[1];
	  sta[0]=intState;
	  Stage stag = new Stage(sta);
	  stag.setLabel(dum);
	  p.insert(stag,0);
	  
	  thisAction.insert(p,0);
	  
	  // One stage per year from age through maxAge inclusive; for example, age 3 and maxAge 20
	  // give 18 stages.
	  Stage[] stages = new Stage[maxAge-age+1];
	  for(int n=0;n<stages.length;n++) {
		int stateCount; 
		// The first stage lists only the observed damage labels from level-1 upward, so level 2
		// gives 5 states (20% to 75%) and level 6 gives only 75%. Later stages use the full label
		// set for this level.
		if(n==0) stateCount=7-level;
		else stateCount = labels[level-2].length;
		State[] states = new State[stateCount];
	  
		for(int i=0;i<states.length;i++) {
			Action[] actions;
			Action thisChild;
			// Keep and Re-seed go to the no-acute-damage first half of the labels, to every state
			// in the first stage, and to every state when the sub-process starts in the last year.
			// The acute-damage half gets a single action that leads deeper instead.
			if(i<labels[level-2].length/2||maxAge==age||n==0){
				actions = new Action[2];
				for(int j=0;j<actions.length;j++) {
				
					if(j==0) thisChild = new Action(new DummyProbabilityProvider());
					else {
						thisChild = new Action(new DeterministicProbabilityProvider(0));
						// Re-seed restarts the ley by pointing to the founder's stage, except in
						// the final stage, which has no later year.
						if(n<stages.length-1) thisChild.setNextStage(founderStage);
					}
					thisChild.setLabel(actionLabels[j]);
					actions[j]=thisChild;
					// In the last year both actions get a deterministic transition, which closes
					// this sub-process.
					if(n==maxAge-age) thisChild.setTransition(new DeterministicProbabilityProvider(0));
				}
			} else {
				actions = new Action[1];
				if(level<maxLevel) {
					// Only the middle state, which holds the first acute-damage label, builds the
					// deeper sub-process. It passes age+n so that the deeper years line up with
					// this stage.
					if(i==labels[level-2].length/2)	{
						thisChild = createChild(level+1,age+n,n,i,0,maxLevel,
								labels,potentialClasses,dum,maxAge,actionLabels,
								founderStage,stageLabels,observedLabels);
						thisChild.setLabel(dum);
					} else {
						// The remaining acute-damage states reuse that sub-process by sharing the
						// middle state's NaturalMotherAction. This works because states are filled
						// in rising index order, so the middle state already exists.
						thisChild = new SharingAction(new DummyProbabilityProvider());
						((SharingAction)thisChild).setNaturalMother((NaturalMotherAction)states[labels[level-2].length/2].getChildAt(0));
					}
				} else {
					// At the deepest level no further nesting is built, and the single action is
					// labelled Re-seed.
					thisChild = new Action(new DummyProbabilityProvider());
					thisChild.setLabel(actionLabels[1]);
				}
				actions[0]=thisChild;
			}
			State newState = new State(actions);
			// First-stage labels are offset into observedLabels by level-1; for example, level 3
			// with i 0 gives "30% damage".
			if(n==0)
					newState.setLabel(observedLabels[(level-1)+i]);
			else newState.setLabel(labels[level-2][i]);
			states[i]=newState;
		}
		Stage newStage = new Stage(states);
		// stageLabels is zero-based while years start at 1, hence the -1. The first stage of a
		// sub-process started at age a is labelled with year a.
		newStage.setLabel(stageLabels[age+n-1]);
		p.insert(newStage,p.getChildCount());
	  }
	  return thisAction;
  }
  
  /**
   * Shows the editor over the four model elements and copies the constants from ModelIntegers. It
   * then initialises the yield model, builds all labels and the process tree, and stores the
   * compiled model in hmp.
   */
  public void build() {
    VisibleObject[] vos = new VisibleObject[4];
    ModelIntegers mi = new ModelIntegers(getFrame());
    vos[0]=mi;
    
    YieldModel ym = new YieldModel(getFrame());
    vos[1]=ym;
    
    DamageTransitions dt = new DamageTransitions(getFrame());
    vos[2]=dt;
    
    Costs costs = new Costs(getFrame());
    vos[3]=costs;
    
    VisibleObjectCollectionEditor voce = new VisibleObjectCollectionEditor(
              getFrame(), "Select model element", true, vos, 400);
    voce.setVisible(true);

    // These values are read after setVisible returns, so edits made in the editor are used. The
    // label parsers depend on the potentialClasses set here.
    potentialClasses = mi.getLeyPotentialClasses();
    damageClasses = mi.getDamageClasses();
    maxLeyAge = mi.getMaxLeyAge();
    
    ym.initialize(mi);

    String dummy = "Dummy";
    String renewed = "Already renewed";

    String[] grassActions = { "Grass mix 1", "Grass mix 2" };

    String[] actionLabels = { "Keep", "Re-seed" };
    String[] acuteDamage = { "No acute damage",
                             "Acute damage" };
    // Potential labels are centred on zero; with 21 classes they run from -10 to 10.
    String[] potentialLabels = new String[potentialClasses];
    for (int i = 0; i < potentialClasses; i++) {
      potentialLabels[i] =
          "Estimated ley potential: "+(i-potentialClasses/2);
    }
    // Two blocks of potentialClasses labels each: no acute damage first, then acute damage. The
    // year loop treats the second half as the acute-damage states.
    String[] topStateLabels = new String[potentialClasses *
        acuteDamage.length];
    for (int i = 0; i < acuteDamage.length; i++) {
      for (int j = 0; j < potentialClasses; j++) {
        topStateLabels[i * potentialClasses + j] = acuteDamage[i] +
            ", " + potentialLabels[j];
      }
    }
    String[] observedLabels = new String[damageFarmer];
    observedLabels[0]="No damage";
    observedLabels[1]="20% damage";
    observedLabels[2]="30% damage";
    observedLabels[3]="40% damage";
    observedLabels[4]="50% damage";
    observedLabels[5]="75% damage";
    
    String[][] childStateLabels;
    childStateLabels = new String[5][];
    // childStateLabels[k] combines acute damage, observed damage from observedLabels[k+1] up to
    // 75%, and potential, so each deeper level has one damage label fewer. The index is
    // i*(5-k)*potentialClasses + (h-1-k)*potentialClasses + j. With 21 classes and k 0 there are
    // 210 labels, and "Acute damage, 30% damage, Estimated ley potential: -10" sits at 105 + 21 +
    // 0 = 126.
    childStateLabels[0] = new String[potentialClasses * acuteDamage.length *(observedLabels.length-1)];
    for (int i = 0; i < acuteDamage.length; i++) {
      for(int h=1;h<observedLabels.length;h++) {
    	  for(int j=0;j<potentialClasses;j++){
    		  childStateLabels[0][i*(observedLabels.length-1) * potentialClasses +
    		                     (h-1) * potentialClasses + j] =
    			                      acuteDamage[i] +
                    ", " + observedLabels[h]+", "+potentialLabels[j];
    	  }
      }
    }
    childStateLabels[1] = new String[potentialClasses * acuteDamage.length *(observedLabels.length-2)];
    for (int i = 0; i < acuteDamage.length; i++) {
      for(int h=2;h<observedLabels.length;h++) {
    	  for(int j=0;j<potentialClasses;j++){
    		  childStateLabels[1][i*(observedLabels.length-2) * potentialClasses +
    		                     (h-2) * potentialClasses + j] =
    			                      acuteDamage[i] +
                    ", " + observedLabels[h]+", "+potentialLabels[j];
    	  }
      }
    }
    childStateLabels[2] = new String[potentialClasses * acuteDamage.length *(observedLabels.length-3)];
    for (int i = 0; i < acuteDamage.length; i++) {
      for(int h=3;h<observedLabels.length;h++) {
    	  for(int j=0;j<potentialClasses;j++){
    		  childStateLabels[2][i*(observedLabels.length-3) * potentialClasses +
    		                     (h-3) * potentialClasses + j] =
    			                      acuteDamage[i] +
                    ", " + observedLabels[h]+", "+potentialLabels[j];
    	  }
      }
    }
    childStateLabels[3] = new String[potentialClasses * acuteDamage.length *(observedLabels.length-4)];
    for (int i = 0; i < acuteDamage.length; i++) {
      for(int h=4;h<observedLabels.length;h++) {
    	  for(int j=0;j<potentialClasses;j++){
    		  childStateLabels[3][i*(observedLabels.length-4) * potentialClasses +
    		                     (h-4) * potentialClasses + j] =
    			                      acuteDamage[i] +
                    ", " + observedLabels[h]+", "+potentialLabels[j];
    	  }
      }
    }
    childStateLabels[4] = new String[potentialClasses * acuteDamage.length *(observedLabels.length-5)];
    for (int i = 0; i < acuteDamage.length; i++) {
      for(int h=5;h<observedLabels.length;h++) {
    	  for(int j=0;j<potentialClasses;j++){
    		  childStateLabels[4][i*(observedLabels.length-5) * potentialClasses +
    		                     (h-5) * potentialClasses + j] =
    			                      acuteDamage[i] +
                    ", " + observedLabels[h]+", "+potentialLabels[j];
    	  }
      }
    }

    // CALCULATION OF DAMAGE ESTIMATION
    String[] damageLabels = new String[damageClasses];
    for (int i = 0; i < damageClasses; i++) {
      damageLabels[i] =
          "Estimated winter damage: "+(i-damageClasses/2);
    }


    String[] damageAgeLabels = new String[3];
    damageAgeLabels[0] = "this year";
    damageAgeLabels[1] = "last year";
    damageAgeLabels[2] = "earlier";

    String[] stageLabels = new String[maxLeyAge];
    for(int i=0;i<maxLeyAge;i++)
      stageLabels[i] = "Year "+(i+1)+" after re-seeding";

    String[] stage1StateLabels =
        new String[damageFarmer];
    for (int i = 0; i < damageFarmer; i++) {
      stage1StateLabels[i] = observedLabels[i] + " " +
          damageAgeLabels[0];
    }

    String[] noDamageStateLabels =
        new String[potentialClasses];
    for (int i = 0; i < potentialClasses; i++) {
      noDamageStateLabels[i] = observedLabels[0] + ", " +
          potentialLabels[i];
    }

    String[] thisYearDamageStateLabels =
        new String[(observedLabels.length - 1) * potentialLabels.length];
    for (int i = 1; i < observedLabels.length; i++) {
      for (int j = 0; j < potentialLabels.length; j++) {
        thisYearDamageStateLabels[ (i - 1) * potentialLabels.length +
            j] = observedLabels[i] + " " + damageAgeLabels[0] + ", " +
            potentialLabels[j];
      }
    }

    // Labels for damage seen last year or earlier: 5 damage levels times 2 ages times potential
    // classes times winter damage classes. With the defaults that is 5*2*21*21 = 4410.
    String[] damageStateLabels =
        new String[ ( (observedLabels.length - 1) *
                     (damageAgeLabels.length - 1) * potentialLabels.length *
                     damageLabels.length)];
    for (int i = 1; i < observedLabels.length; i++) {
      for (int j = 1; j < damageAgeLabels.length; j++) {
        for (int k = 0; k < potentialLabels.length; k++) {
          for (int l = 0; l < damageLabels.length; l++) {
            damageStateLabels[ (i - 1) *
                (damageAgeLabels.length - 1) * potentialLabels.length *
                damageLabels.length + (j - 1) * potentialLabels.length *
                damageLabels.length + k * damageLabels.length + l] =
                observedLabels[i] + " " + damageAgeLabels[j] + ", " +
                potentialLabels[k] +", "+damageLabels[l];
          }
        }
      }
    }

    // The order is potentialClasses no-damage labels, then 5*potentialClasses this-year labels,
    // then the age labels. The index arithmetic in the label parsers assumes this order. The
    // defaults give 21 + 105 + 4410 = 4536 labels.
    String[] allStateLabels =
        new String[noDamageStateLabels.length +
        thisYearDamageStateLabels.length +
        damageStateLabels.length];
    int kk=0;
    for(int i=0;i<noDamageStateLabels.length;i++) {
            allStateLabels[kk]=noDamageStateLabels[i];
            kk++;
    }
    for(int i=0;i<thisYearDamageStateLabels.length;i++) {
            allStateLabels[kk]=thisYearDamageStateLabels[i];
            kk++;
    }
    for(int i=0;i<damageStateLabels.length;i++) {
            allStateLabels[kk]=damageStateLabels[i];
            kk++;
    }
    System.out.println("Slut med det: "+allStateLabels.length);
    StringTokenizer strt = new StringTokenizer(allStateLabels[allStateLabels.length-1]);
    System.out.println("Tokens: "+strt.countTokens());

    // CREATING ACTUAL MODEL
    dk.ku.life.iph.mlhmp.api.Process founder = new dk.ku.life.iph.mlhmp.api.Process();
    State[] states = new State[0];
    Stage stage = new Stage(states);
    stage.setLabel("Life span of a ley");
    founder.insert(stage, 0);
    Action[] actions = new Action[0];
    for (int i = 0; i < 1; i++) {
      State newState = new State(actions);
      newState.setLabel("Present ley");
      stage.insert(newState, stage.getChildCount());
      for (int j = 0; j < 1; j++) {
        Action newAction = new Action(new dk.ku.life.iph.mlhmp.api.
                                      DummyProbabilityProvider());
        newAction.setLabel(dummy);
        newState.insert(newAction, newState.getChildCount());
        // The present ley's single action owns this child process, whose stages are the ley's
        // years.
        dk.ku.life.iph.mlhmp.api.Process child1 = new dk.ku.life.iph.mlhmp.api.Process();
        newAction.insert(child1, 0);
        Stage childStage1 = new Stage(states);
        childStage1.setLabel(dummy);
        child1.insert(childStage1, 0);
        State childState1 = new State(actions);
        childState1.setLabel(dummy);
        childStage1.insert(childState1, 0);
        Action childAction1 =
            new Action(new dk.ku.life.iph.mlhmp.api.NormalProbabilityProvider((float) 3,
            (float) (1.5), 5));
        childAction1.setLabel(dummy);
        childState1.insert(childAction1, 0);
        
        for (int n1 = 0; n1 < maxLeyAge; n1++) {
        	getMessageLabel().setText("Building year "+(n1+1)+"...");
          int stateCount;
          // Year 1 has only the two acute-damage states. Later years have 2*potentialClasses
          // states from topStateLabels.
          if(n1==0) stateCount = 2;
          else stateCount = topStateLabels.length;
          State[] childStates = new State[stateCount];
          for (int i1 = 0; i1 < stateCount; i1++) {
            Action[] childActions;
            // The no-acute-damage half, and every state in the last year, get Keep and Re-seed
            // directly. In the last year both actions get a deterministic transition.
            if(i1<stateCount/2 || n1 == maxLeyAge-1) {
                    childActions = new Action[actionLabels.length];
                    for(int j1=0;j1<childActions.length;j1++) {
                            if(j1==0) childAction1 = new Action(new DummyProbabilityProvider());
                            else {
                                    childAction1 = new Action(new DeterministicProbabilityProvider(0));
                                    if(n1<maxLeyAge-1) childAction1.setNextStage(stage);
                            }
                            childAction1.setLabel(actionLabels[j1]);
                            childActions[j1]=childAction1;

                            if(n1==maxLeyAge-1) childAction1.setTransition(new DeterministicProbabilityProvider(0));
                    }
            } else {
                    childActions = new Action[1];
                    // The first acute-damage state, at index stateCount/2, builds the nested
                    // sub-process starting at level 2 in this year, with maxLevel 6.
                    if(i1==stateCount/2) childAction1 = createChild(2,n1+1,n1+1,
                                    i1,0,6,childStateLabels,potentialClasses,dummy,maxLeyAge,actionLabels,stage,stageLabels,observedLabels);
                    else {
                            // The other acute-damage states share that sub-process.
                            // childStates[stateCount/2] was filled earlier in this loop because
                            // the indices rise.
                            childAction1 =new SharingAction(new DummyProbabilityProvider());
            ((SharingAction)childAction1).setNaturalMother((NaturalMotherAction)childStates[stateCount/2].getChildAt(0));
                    }
                    childAction1.setLabel(dummy);
                childActions[0]=childAction1;
            }
            
            // The state's first action gets quantity 0 from getKeepReward, using costs, and
            // quantity 1 from getKeepOutput. Both take the label parsers applied to year n1+1,
            // index i1 and allStateLabels[i1]. The action also gets a stage length of 1.
            childState1 = new State(childActions);
            	if(n1==0) childState1.setLabel(acuteDamage[i1]);
            else childState1.setLabel(topStateLabels[i1]);

            ((Action) childState1.getChildAt(0)).setQuantity(0,
                ym.getKeepReward(n1 + 1,
                                 getLeyPotentialClass(n1 + 1, i1,
                allStateLabels[i1]),
                                 getEstimatedDamageClass(n1 + 1, i1,
                allStateLabels[i1]),
                                 getAlpha(getDamageLevel(n1 + 1,
                i1, allStateLabels[i1])),
                                 getDamageAge(n1 + 1, i1,
                                 allStateLabels[i1]),costs));
            ((Action) childState1.getChildAt(0)).setQuantity(1,
                ym.getKeepOutput(n1 + 1,
                                 getLeyPotentialClass(n1 + 1, i1,
                allStateLabels[i1]),
                                 getEstimatedDamageClass(n1 + 1, i1,
                allStateLabels[i1]),
                                 getAlpha(getDamageLevel(n1 + 1,
                i1, allStateLabels[i1])),
                                 getDamageAge(n1 + 1, i1,
                                 allStateLabels[i1])));
            ((Action) childState1.getChildAt(0)).setStageLength((float) 1.0);
            childStates[i1] = childState1;
          }
          childStage1 = new Stage(childStates);
          childStage1.setLabel(stageLabels[n1]);
          child1.insert(childStage1, child1.getChildCount());
        }
      }
    }
    getMessageLabel().setText("Compiling model...");
    // Names quantities 0 and 1 to match the reward and output set on each action.
    hmp = new Hierarchy(founder, -1, getName(), (float) 1);
    Hierarchy.setName(0, "Net returns");
    Hierarchy.setName(1, "Items produced");
  }

  public String getName() {
    return "Optimal economic length of leys";
  }

  /**
   * Rebuilds the model on every call, showing the editor again, and returns the new hierarchy.
   */
  public Hierarchy getHierarchicModel() {
    build();
    return hmp;
  }
}
