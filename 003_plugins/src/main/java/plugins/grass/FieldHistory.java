/*
 * Holds up to 20 years of observed damage and yield since re-seeding. calculateEstimatedValues
 * runs a filter over the observed rows to estimate the yield potential and its variance, and
 * records the damage state of the first unobserved year. The getters return those stored results,
 * so they are only meaningful after that call.
 */
package plugins.grass;

import UserInterface.TableVisibleObject;
import UserInterface.TableVisibleObjectModel;

import java.awt.Frame;
import java.util.Vector;

import javax.swing.JTable;

/*
 *   Frame for the observed field history
 */
public class FieldHistory extends TableVisibleObject {
	float potential, variance;
	boolean lastYear, newDamage;
	float damageLevel;
	int year;
	public FieldHistory(Frame fr) {
		super(fr,
				"Field History",360,500,330);
		Vector colsName=new Vector(3);
		colsName.add("Year after reseeding");
		colsName.add("Observed damage (%)");
		colsName.add("Observed yield (kg DM)");

		Vector row;
		Vector rowdata = new Vector();
		for (int i=0; i<20; i++) {
			row = new Vector();
			row.add("Year "+(i+1));
			row.add(new Float(0.0f));
			row.add(new Float(0.0f));
			rowdata.add(row);
		}
	
		
		table=new JTable(rowdata,colsName);
		dtm = new TableVisibleObjectModel(rowdata,colsName);
		table.setModel(dtm);
		setShowAsTable(false);
		try {
			jbInit();
			pack();
		}
		catch (Exception ex) {
			ex.printStackTrace();
		 }
	}
	public float getValueAt (int row, int column) {
		// Damage is entered in percent, as its header says, and read as a fraction.
		return ((Float) dtm.getValueAt(row, column)).floatValue()/(column==1?100:1);
	}
	public void calculateEstimatedValues(ReducedYieldModel ym) {
		year=0;
		float L=1, C=ym.sigma_L*ym.sigma_L;
		lastYear=false;
		newDamage=false;
		// Stops at the first row with yield at or below 0.001, so rows after a blank are ignored.
		while (year<dtm.getRowCount() && getValueAt(year, 2)>0.001) {
			lastYear=false;
			// Damage in the previous year marks this year as last-year-damaged, but damage in this
			// year overrides that.
			if (newDamage) {
				lastYear=true;
				newDamage=false;
			}
			if (getValueAt(year, 1)>0) {
				newDamage=true;
				lastYear=false;
			}
			// New potential is the prediction F*L plus gain A times the difference between
			// observed and expected yield.
			L=ym.getF(year+1,getValueAt(year,1),lastYear,newDamage)*L
				+ym.getA(year+1,C,getValueAt(year,1),lastYear,newDamage)
				*(getValueAt(year,2)-ym.getAssumedYield(year+1)
				*ym.getF(1,getValueAt(year,1),lastYear,newDamage)*L);
			// R is the predicted variance, V the variance of the yield observation, and C the
			// updated variance.
			float R=ym.getF(year+1,getValueAt(year,1),lastYear,newDamage)
				*ym.getF(year+1,getValueAt(year,1),lastYear,newDamage)*C
				+ym.getE(getValueAt(year, 1),newDamage);
			float V=ym.getAssumedYield(year+1)*ym.getAssumedYield(year+1)*R+ym.sigma*ym.sigma;
			C=R-ym.getA(year+1, C, getValueAt(year, 1),lastYear, newDamage)
				*ym.getA(year+1,C,getValueAt(year, 1),lastYear, newDamage)*V;
			year++;
		}

		// Damage of the next year comes from the first unprocessed row, or 0 when all 20 rows were
		// used.
		damageLevel=year<dtm.getRowCount()?getValueAt(year, 1):0;
		lastYear=false;
		if (newDamage) {
			lastYear=true;
			newDamage=false;
		}
		if (damageLevel>0.001) {
			newDamage=true;
			lastYear=false;
		}

		// If damage occurred last year and not now, the reported level is last year's.
		if (lastYear) damageLevel=getValueAt(year-1, 1);
		potential=L;
		variance=C;
	}
	public float getEstimatedPotential() {
		return potential;
	}
	public float getEstimatedVariance() {
		return variance;
	}
	/**
	 * 0 means new damage, 1 means damage one year ago, -1 means none.
	 */
	public int getDamageAge() {
		if (newDamage) return 0;
		if (lastYear) return 1;
		return -1;
	}
	public float getDamageLevel() {
		return damageLevel;
	}
	public int getYear() {
		return year+1;
	}
}
