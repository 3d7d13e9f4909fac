/*
 * Minimal ModelProvider named "Test plug-in" that supplies no model: getHierarchicModel returns
 * null, so callers must handle a null Hierarchy.
 */
package phd.elvacha.mast;

import dk.ku.life.iph.mlhmp.api.Hierarchy;
import dk.ku.life.iph.mlhmp.gui.MlhmpFrame;
import dk.ku.life.iph.mlhmp.plugins.ModelProvider;

public class TestPlugin extends ModelProvider{

  public TestPlugin() {
    super();    
  }
  
  public TestPlugin(MlhmpFrame mf) {
    super(mf);    
  }

  public Hierarchy getHierarchicModel() {
    return null;
  }

  public String getName() {
    return "Test plug-in";
  }

}
