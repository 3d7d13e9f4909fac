/*
 * Keeps a tree selection as an array of TreePath objects and builds a new array each time a path
 * is added or removed. The array starts null, so setSelectionPath, setSelectionPaths or
 * clearSelection must run before any method that reads its length. The row methods return fixed
 * values that do not depend on the selection. At most one selection listener and one property
 * listener are held: adding replaces the earlier one, and removing clears it whatever argument is
 * passed.
 */
package dk.ku.life.iph.mlhmp.gui;

import java.beans.PropertyChangeListener;

import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.RowMapper;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class MySelectionionModel implements TreeSelectionModel, RowMapper{
  int selectionMode = TreeSelectionModel.SINGLE_TREE_SELECTION;
  TreePath[] path = null;
  RowMapper rm;
  TreeSelectionListener tsl;
  PropertyChangeListener pcl;
  
  public void setSelectionMode(int mode){
    selectionMode = mode;
  }
  public int getSelectionMode(){
    return selectionMode;
  }
  public void setSelectionPath(TreePath path){
    this.path = null;
    this.path = new TreePath[1];
    this.path[0] = path;
  }
  /**
   * Stores the caller's array itself, so later changes to that array change the selection.
   */
  public void setSelectionPaths(TreePath[] paths){
    path = null;
    path = new TreePath[paths.length];
    path = paths;
  }
  /**
   * Paths are compared with equals and duplicates are skipped: adding C to [A, B] gives [A, B, C],
   * while adding B leaves [A, B].
   */
  public void addSelectionPath(TreePath path){
    boolean id = false;
    for(int i =0;i<this.path.length;i++){
      if(this.path[i].equals(path))id=true;
    }
    if(!id){
    TreePath[] newPath = new TreePath[this.path.length+1];
    for(int i=0;i<this.path.length;i++)newPath[i]=this.path[i];
      newPath[this.path.length]=path;
      this.path = null;
      this.path = new TreePath[newPath.length];
      for(int i =0;i<this.path.length;i++)this.path[i]=newPath[i];
    } 
  }
  public void addSelectionPaths(TreePath[] paths){
    for(int i = 0;i<paths.length;i++)addSelectionPath(paths[i]);
  }
  /**
   * When the path occurs more than once, only the last match is removed. Removing B from [A, B, C]
   * gives [A, C], and removing an absent path changes nothing.
   */
  public void removeSelectionPath(TreePath path){
    boolean id = false;
    int index = 0;
    for(int i =0;i<this.path.length;i++){
      if(this.path[i].equals(path)){
        id=true;
        index=i;
      }
    }
    if(id){
      TreePath[] newPath = new TreePath[this.path.length-1];
      for(int i=0;i<index;i++)newPath[i]=this.path[i];
      for(int i=(index);i<newPath.length;i++)newPath[i]=this.path[i+1];
      this.path=null;
      this.path=new TreePath[newPath.length];
      for(int i =0;i<this.path.length;i++)this.path[i]=newPath[i];
    }
  }
  public void removeSelectionPaths(TreePath[] paths){
    for (int i=0;i<paths.length;i++)removeSelectionPath(paths[i]);
  }
  /**
   * The first stored path stands for the whole selection, and getLeadSelectionPath returns the
   * same one.
   */
  public TreePath getSelectionPath(){
    if(path==null||path.length==0)return null;
    return path[0];
  }
  /**
   * Returns the internal array itself, not a copy.
   */
  public TreePath[] getSelectionPaths(){
    return path;
  }
  public int getSelectionCount(){
    return path.length;
  }
  public boolean isPathSelected(TreePath path){
    boolean id = false;
    for(int i =0;i<this.path.length;i++){
      if(this.path[i].equals(path))id=true;
    }
    return id;
  }
  public boolean isSelectionEmpty(){
    boolean id = false;
    if(path.length==0)id=true;
    return id;
  }
  public void clearSelection(){
    path=null;
    path = new TreePath[0];
  }
  public void setRowMapper(RowMapper newMapper){
    rm = newMapper;
  }
  public RowMapper getRowMapper(){
    return rm;
  }
  public int[] getSelectionRows(){
    int[] rap = new int[8];
    return rap;
  }
  public int getMinSelectionRow(){
    return 5;
  }
  public int getMaxSelectionRow(){
    return 7;
  }
  public boolean isRowSelected(int row){
    return false;
  }
  public void resetRowSelection(){

  }
  public int getLeadSelectionRow(){
    return 1;
  }
  public TreePath getLeadSelectionPath(){
    return getSelectionPath();
  }
  public void addPropertyChangeListener(PropertyChangeListener listener){
    pcl = listener;
  }
  public void removePropertyChangeListener(PropertyChangeListener listener){
    pcl = null;
  }
  public void addTreeSelectionListener(TreeSelectionListener x){
    tsl = x ;
  }
  public void removeTreeSelectionListener(TreeSelectionListener x){
    tsl = null;
  }
  public int[] getRowsForPaths(TreePath[] path){
    int[] rap = new int[8];
    return rap;
  }
}
