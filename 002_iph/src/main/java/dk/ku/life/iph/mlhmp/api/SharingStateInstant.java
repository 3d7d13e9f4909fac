/*
 * Adds nothing to SharingAction; each constructor just passes its argument to the matching
 * SharingAction constructor.
 */
package dk.ku.life.iph.mlhmp.api;

@Deprecated
public class SharingStateInstant extends SharingAction {
  public SharingStateInstant(Action from) {
    super(from);
  }

  public SharingStateInstant(SharingAction from) {
    super(from);
  }

  public SharingStateInstant(int outcomes) {
    super(outcomes);
  }

  public SharingStateInstant(ProbabilityProvider probabilities) {
    super(probabilities);
  }
}
