/*
 * Wraps one feed as an editable parameter row: a name, a price, three nutrient Floats and a season
 * combo box, all kept in parameterValues by fixed position. Each getter and setter reads or
 * replaces one position and casts it to its stored type, so changing the constructor's order would
 * break them all.
 */
package plugins.beef;

import UserInterface.DefaultVisibleObject;

import java.awt.Frame;
import java.util.Vector;

import javax.swing.JComboBox;

public class Feedstuff extends DefaultVisibleObject {

	public Feedstuff(Frame fr, String nam, float pri, float en, float pr,float fillU,int usedWhen) {
		
		super(fr, new String[]{"Name",  "Price", "UFL", "PDI", "CFU", "Season"}, new Vector(), "Feedstuff properties", 400);
		Vector parm=new Vector();
		
		
		parm.add(nam);
		parm.add(new Float(pri));
		parm.add(new Float(en));
		parm.add(new Float(pr));
		parm.add(new Float(fillU));
		// The season is the combo index: 0 both, 1 summer only, 2 winter only; FeedstuffTable
		// filters on these numbers. An index outside -1..2 makes setSelectedIndex throw
		// IllegalArgumentException.
		JComboBox choice=new JComboBox(new String [] {"Both summer and winter", "Only summer", "Only winter"});
		choice.setSelectedIndex(usedWhen);
		parm.add(choice);
		setParameterValues(parm);
			
		
	}
	/**
	 * Numeric getters widen the stored Float to double; setters take a float and store a new Float
	 * in the same slot.
	 */
	public double getFillUnit(){
		
		return ((Float)parameterValues.get(4)).doubleValue();
	}
	
	public void setFillUnit(float fillUnit){
		
		parameterValues.set(4,new Float (fillUnit));
	}
	
	public String getName(){
		return (String)parameterValues.get(0);
	}

    public void setName(String name){
        parameterValues.set(0,name);
    }

    public double getPrice(){
		return ((Float)parameterValues.get(1)).doubleValue();
	}
	public void setPrice(float price){
		parameterValues.set(1,new Float(price));
	}
	
	public double getEnergy(){
		return ((Float)parameterValues.get(2)).doubleValue();
	}
	
	public void setEnergy(float energy){
		parameterValues.set(2,new Float(energy));
	}
	
	public double getProtein(){
		return ((Float)parameterValues.get(3)).doubleValue();
	}
	
	public void setProtein(float protein){
			parameterValues.set(3, new Float(protein));
	}
	
	public int getSeasonOfUse(){
		return ((JComboBox)parameterValues.get(5)).getSelectedIndex();
	}
	
	public void setSeasonOfUse(int use){
		((JComboBox)parameterValues.get(5)).setSelectedIndex(use);
	}
	
}
