/*
 * Models an action whose outcome probabilities and values come from a linked NaturalMotherAction.
 * Each transition probability is the initial distribution's expectation over a row of the mother's
 * firstSubStage. The reward and output quantities are the initial distribution's expectations over
 * stage 1 of the mother's child. setNaturalMother must be called before any getParameters method,
 * since each of them dereferences naturalMother.
 */
package dk.ku.life.iph.mlhmp.api;

public class SharingAction extends Action {
  /**
   * Starts as a one-outcome array provider until setInitialDistribution replaces it.
   */
  ProbabilityProvider initial = new ArrayProbabilityProvider(1);

  NaturalMotherAction naturalMother = null;

  public SharingAction(Action from) {
    super(from);
    child = null;
  }

  public SharingAction(SharingAction from) {
    super(from);
    // Shares the source's distribution and mother by reference rather than copying them.
    initial = from.initial;
    naturalMother = from.naturalMother;
    child = null;
  }

  public SharingAction(int outcomes) {
    super(outcomes);
    child = null;
  }

  public SharingAction(ProbabilityProvider probabilities) {
    super(probabilities);
    child = null;
  }

  protected void getParameters0() {
    if (transition instanceof DummyProbabilityProvider)
      transition = new ArrayProbabilityProvider(next_stage.getChildCount());

    for (int oui = 0; oui < next_stage.getChildCount(); oui++) 
      transition.set(oui, initial.getAnyExpected (naturalMother.firstSubStage.getRow(oui)));

    quantities[rewardFrom] = initial.getExpected1
        (((NaturalMotherAction) naturalMother).child.stage(1));
  }
  
  protected void getParameters1 () {
    getParameters2();
  }

  protected void getParameters2() {
    // A transition known in advance keeps its values; only the reward and output quantities are
    // recomputed.
    if (! transition.isPreKnown()) {
    if (transition instanceof DummyProbabilityProvider)
      transition = new ArrayProbabilityProvider(next_stage.getChildCount());

    for (int oui = 0; oui < next_stage.getChildCount(); oui++) 
      transition.set(oui, initial.getAnyExpected (naturalMother.firstSubStage.getRow(oui)));
    }

    quantities[rewardFrom] = initial.getExpected1
      (((NaturalMotherAction) naturalMother).child.stage(1));
    quantities[outputFrom] = initial.getExpected2
      (((NaturalMotherAction) naturalMother).child.stage(1));
  }

  public void setInitialDistribution(ProbabilityProvider provider){
    initial = provider;
  }

  public void setNaturalMother(NaturalMotherAction mother) {
    naturalMother = mother;
  }

  public String toString() {
    return label + " - links to " + ((Action) naturalMother).child;
  }

  public ProbabilityProvider initial() {
    return initial;
  }

  public NaturalMotherAction naturalMother() {
    return naturalMother;
  }

  public boolean getAllowsChildren() {
    return false;
  }
  public boolean hasChild() {
    // isBarren is always false here, so this reports true even though getAllowsChildren is false.
    return ! isBarren();
  }
  public boolean isBarren(){
    return false;
  }
}
