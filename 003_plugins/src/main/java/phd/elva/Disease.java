/*
 * Holds the parameters of one disease as a flat list of 70 float values and reads and writes them
 * by position. The order of the name list in the first constructor fixes the layout: index 0 is
 * the conception odds ratio, 1-36 are three blocks of milk loss by lactation and month, 37-48 are
 * new-case incidences, 49-60 are repeated-case incidences, 61-65 are culling values, and 66-69 are
 * costs, early-disease probability and discarded-milk days. Every getter and setter relies on that
 * layout, and findErrors walks the getters in layout order to confirm each one reads its own slot.
 * getRisks, getMilkLoss and getPregProbs clamp or transform caller arguments before using those
 * getters, and getAllParameters prints the same layout as text.
 */
package phd.elva;

import UserInterface.DefaultVisibleObject;

import java.awt.Frame;
import java.util.Vector;

/**
 * parameterValues, parameterNames, title and width are not declared in this class and come from
 * DefaultVisibleObject; this class only adds position-based access to them.
 */
public class Disease extends DefaultVisibleObject {

	/**
	 * Creates a disease with all 70 values set to zero, so each getter returns 0 until it is set;
	 * name becomes the title.
	 */
	public Disease(Frame fr, String name) {
		super(fr);

		// The position of each name is the index the accessors below use, so inserting or
		// reordering names shifts every later getter and setter and makes findErrors report
		// mismatches.
		String[] ParameterNames = new String[] {"Conception rate OR",

				"Milk loss, case 1, lactation 1, month 0",
				"Milk loss, case 1, lactation 1, month 1",
				"Milk loss, case 1, lactation 1, month 2",
				"Milk loss, case 1, lactation 1, month 3+",
				"Milk loss, case 1, lactation 2, month 0",
				"Milk loss, case 1, lactation 2, month 1",
				"Milk loss, case 1, lactation 2, month 2",
				"Milk loss, case 1, lactation 2, month 3+",
				"Milk loss, case 1, lactation 3+, month 0",
				"Milk loss, case 1, lactation 3+, month 1",
				"Milk loss, case 1, lactation 3+, month 2",
				"Milk loss, case 1, lactation 3+, month 3+",

				"Milk loss, case 2, lactation 1, month 0",
				"Milk loss, case 2, lactation 1, month 1",
				"Milk loss, case 2, lactation 1, month 2",
				"Milk loss, case 2, lactation 1, month 3+",
				"Milk loss, case 2, lactation 2, month 0",
				"Milk loss, case 2, lactation 2, month 1",
				"Milk loss, case 2, lactation 2, month 2",
				"Milk loss, case 2, lactation 2, month 3+",
				"Milk loss, case 2, lactation 3+, month 0",
				"Milk loss, case 2, lactation 3+, month 1",
				"Milk loss, case 2, lactation 3+, month 2",
				"Milk loss, case 2, lactation 3+, month 3+",

				"Milk loss, case 3, lactation 1, month 0",
				"Milk loss, case 3, lactation 1, month 1",
				"Milk loss, case 3, lactation 1, month 2",
				"Milk loss, case 3, lactation 1, month 3+",
				"Milk loss, case 3, lactation 2, month 0",
				"Milk loss, case 3, lactation 2, month 1",
				"Milk loss, case 3, lactation 2, month 2",
				"Milk loss, case 3, lactation 2, month 3+",
				"Milk loss, case 3, lactation 3+, month 0",
				"Milk loss, case 3, lactation 3+, month 1",
				"Milk loss, case 3, lactation 3+, month 2",
				"Milk loss, case 3, lactation 3+, month 3+",

				"Incidence, new case, lactation 1, month 0, CO=0",
				"Incidence, new case, lactation 1, month 1, CO=0",
				"Incidence, new case, lactation 1, month 2, CO=0",
				"Incidence, new case, lactation 1, month 3+, CO=0",

				"Incidence, new case, lactation 2+, month 0, CO=0",
				"Incidence, new case, lactation 2+, month 1, CO=0",
				"Incidence, new case, lactation 2+, month 2, CO=0",
				"Incidence, new case, lactation 2+, month 3+, CO=0",

				"Incidence, new case, lactation 2+, month 0, CO=1",
				"Incidence, new case, lactation 2+, month 1, CO=1",
				"Incidence, new case, lactation 2+, month 2, CO=1",
				"Incidence, new case, lactation 2+, month 3+, CO=1",

				"Incidence, repeated case, lactation 1, hist 1, pastmonths 1",
				"Incidence, repeated case, lactation 1, hist 1, pastmonths 2",
				"Incidence, repeated case, lactation 1, hist 1, pastmonths 3+",

				"Incidence, repeated case, lactation 1, hist 2, pastmonths 1",
				"Incidence, repeated case, lactation 1, hist 2, pastmonths 2",
				"Incidence, repeated case, lactation 1, hist 2, pastmonths 3+",

				"Incidence, repeated case, lactation 2+, hist 1, pastmonths 1",
				"Incidence, repeated case, lactation 2+, hist 1, pastmonths 2",
				"Incidence, repeated case, lactation 2+, hist 1, pastmonths 3+",

				"Incidence, repeated case, lactation 2+, hist 2, pastmonths 1",
				"Incidence, repeated case, lactation 2+, hist 2, pastmonths 2",
				"Incidence, repeated case, lactation 2+, hist 2, pastmonths 3+",

				"Involuntary monthly culling, lactation 1",
				"Involuntary monthly culling, lactation 2",
				"Involuntary monthly culling, lactation 3",
				"Involuntary monthly culling, lactation 4",
				"Involuntary monthly culling, lactation 5",


				"Treatment costs", "Culture costs", "Probability of first disease in 3 days pp",
				"Discarded milk (days)"
		};

		parameterNames = ParameterNames;
		parameterValues = new Vector<Float>();
		// One zero per name keeps the vector exactly as long as the name list; the setters use
		// set, which needs the slot to exist already.
		for (int i=0;i<ParameterNames.length;i++) {
			parameterValues.add(new Float(0));
		}
		title = name;
		width = 600;
	}

	/**
	 * Builds a disease from supplied names and values; the accessors assume the values follow the
	 * 70-slot layout and hold Float objects, otherwise the casts in the getters throw.
	 */
	public Disease(Frame fr, String[] parameterNames, Vector parameterValues, String title, int width) {
		super(fr, parameterNames, parameterValues, title, width);
	}

	
	public void setConceptionOR(float cor) {
		parameterValues.set(0, new Float(cor));
	}

	public float getConceptionOR() {
		return ((Float)parameterValues.get(0)).floatValue();
	}
	
	


//Milk losses

	public void setMilkLossC1(int lactation, float[] losses) {
		// lactation is 0-based (0, 1, 2 for lactation 1, 2, 3+) and losses fill consecutive months
		// from month 0, so four values for lactation 1 land in slots 5-8.
		for(int i=0;i<losses.length;i++) {
			parameterValues.set(1+ (lactation*4+i), new Float(losses[i]));
		}
	}

		
	public float getMilkLossC1(int lactation, int pastmonths) {
		// Index is 1 + lactation*4 + pastmonths with both 0-based; for example, lactation 2 (the
		// 3+ row) and month 3 give slot 12, the last case 1 value.
		return ((Float) parameterValues.get(1+(lactation*4+pastmonths))).floatValue();
	}

    public void setMilkLossC2(int lactation, float[] losses) {
		for(int i=0;i<losses.length;i++) {
			// Same layout as case 1 shifted to base 13, covering slots 13-24.
			parameterValues.set(13+ (lactation*4+i), new Float(losses[i]));
		}
    }

    public float getMilkLossC2(int lactation, int pastmonths) {
        return ((Float) parameterValues.get(13+(lactation*4+pastmonths))).floatValue();
    }

    public void setMilkLossC3(int lactation, float[] losses) {
		for(int i=0;i<losses.length;i++) {
			// Same layout shifted to base 25, covering slots 25-36.
			parameterValues.set(25+ (lactation*4+i), new Float(losses[i]));
		}
    }

    public float getMilkLossC3(int lactation, int pastmonths) {
        return ((Float) parameterValues.get(25+(lactation*4+pastmonths))).floatValue();
    }

    
//Conditional and unconditional risks...

	public void setNewCaseIncidenceCO0(int lactation, float[] incidences) {
        for(int i=0;i<incidences.length;i++) {
            // Unlike milk loss, lactation here is 1-based: lactation 1 writes from slot 37 and
            // lactation 2 (meaning 2+) writes from slot 41.
            parameterValues.set(37 + ((lactation-1)*4 + i), new Float(incidences[i]));
        }

	}

	public float getNewCaseIncidenceCO0(int lactation, int lactationMonth) {
		// lactationMonth is also 1-based, so month 1 is the month-0 name; lactation 2, month 4
		// gives 37 + 4 + 3 = 44, the month 3+ entry for lactation 2+.
		return ((Float)parameterValues.get(37+(lactation-1)*4+(lactationMonth-1))).floatValue();
	}

    public void setNewCaseIncidenceCO1(int lactation, float[] incidences) {
        // Only one CO=1 block exists (slots 45-48, named for lactation 2+), so callers pass
        // lactation 1 to stay inside it; lactation 2 would start at 49, inside the repeated-case
        // block.
        for(int i=0;i<incidences.length;i++) {
            parameterValues.set(45 + ((lactation-1)*4 + i), new Float(incidences[i]));
        }

    }

    public float getNewCaseIncidenceCO1(int lactation, int lactationMonth) {
        // Same formula as the CO=0 getter with base 45.
        return ((Float)parameterValues.get(45+(lactation-1)*4+(lactationMonth-1))).floatValue();
    }

	
	public void setRepeatedCaseIncidence(int lactation, float[] repeatedincidences) {
        for(int i=0;i<repeatedincidences.length;i++) {
            // Each lactation spans six slots, three past-month values for hist 1 followed by three
            // for hist 2, so an array of six fills both histories of one lactation.
            parameterValues.set(49 + ((lactation-1)*6 + i), new Float(repeatedincidences[i]));
        }
	}

	public float getRepeatedCaseIncidence(int lactation, int hist, int pastmonths) {

		// All three arguments are 1-based; for example, lactation 2, hist 2, pastmonths 3 gives 49
		// + 6 + 3 + 2 = 60, the last repeated-case slot.
		return (((Float)(parameterValues.get(49+((lactation-1)*6+(hist-1)*3+pastmonths-1)))).floatValue());
	}
	
	
//Involuntary culling

	public void setInvoluntaryMonthlyCulling(float[] culling) {
        for(int i=0;i<culling.length;i++) {
            // Values go in order into slots 61 onward, one per lactation 1-5.
            parameterValues.set(61 + (i), new Float(culling[i]));
        }
	}

	public float getInvoluntaryMonthlyCulling(int lactation) {
			// lactation is 1-based, so lactation 5 reads slot 65.
			return(((Float)(parameterValues.get(61+(lactation-1)))).floatValue());
	}


	
	//Costs
	public void setTreatmentCosts(float txtc) {
		
		parameterValues.set(66, new Float(txtc));
	}

	public float gettxtc() {
		return ((Float)(parameterValues.get(66))).floatValue();
	}

	public void setCultureCosts(float culc) {
		parameterValues.set(67, new Float(culc));
	}

	public float getCulturec() {
		return ((Float)(parameterValues.get(67))).floatValue();
	}

	
	public void setDiseaseProbability3pp(float disProb) {
		// Autoboxing stores a Float here, the same type the other setters store and the getters
		// cast to.
		parameterValues.set(68, disProb);
	}
	
	public float getDiseaseProbability3pp() {
		return (Float)(parameterValues.get(68));
	}
	
	public void setDiscardedMilkDays(float discMilk) {
		parameterValues.set(69, discMilk);
	}
	
	public float getDiscardedMilkDays() {
		return ((Float)(parameterValues.get(69))).floatValue();
	}
	
	
//Printing

	public StringBuffer getAllParameters() {
		// Builds one line per value in layout order; milk loss months are printed 0-based, while
		// incidence months and histories are printed 1-based, matching the arguments each getter
		// takes.
		StringBuffer sb = new StringBuffer();
		sb.append("Concept OR "+getConceptionOR()+'\n');
		for(int l = 0; l<3;l++) {
			for (int m = 0; m<4; m++) {
				sb.append("Milk loss case 1, lact "+(l+1) + " month "+m+" = "+ getMilkLossC1(l, m)+'\n');
			}
		}
        for(int l = 0; l<3;l++) {
            for (int m = 0; m<4; m++) {
                sb.append("Milk loss case 2, lact "+(l+1) + " month "+m+" = "+ getMilkLossC2(l, m)+'\n');
            }
        }
        for(int l = 0; l<3;l++) {
            for (int m = 0; m<4; m++) {
                sb.append("Milk loss case 3, lact "+(l+1) + " month "+m+" = "+ getMilkLossC3(l, m)+'\n');
            }
        }
        for(int l = 0; l<2; l++) {
            for(int m=0; m<4; m++) {
                sb.append("Incidence, new, co = 0, lact "+(l+1)+" month "+(m+1)+" = "+getNewCaseIncidenceCO0(l+1, m+1)+'\n');
            }
        }
        for(int m=0; m<4; m++) {
            // The CO=1 block is read with lactation 1 but labelled lactation 2, since its names
            // describe lactation 2+.
            sb.append("Incidence, new, co = 1, lact 2 month "+(m+1)+" = "+getNewCaseIncidenceCO1(1, m+1)+'\n');
        }
        for(int l = 0; l<2; l++) {
            for(int h=0; h<2; h++) {
                for (int m = 0; m<3; m++) {
                    sb.append("Incidence, repeated, lact "+(l+1) + " history "+(h+1)+" month "+(m+1)+
                            " = "+ getRepeatedCaseIncidence(l+1, h+1, m+1)+'\n');
                }
            }
        }
        for(int l=0; l<5; l++) {
            sb.append("Involuntary monthly culling, lact"+(l+1)+" = "+getInvoluntaryMonthlyCulling(l+1)+'\n');
        }

        sb.append("Treatment costs = "+gettxtc()+'\n');
        sb.append("Culture costs = "+getCulturec()+'\n');
        sb.append("Probability of first disease in 3 days pp = "+ getDiseaseProbability3pp()+'\n');
        sb.append("Discarded milk (days) = "+getDiscardedMilkDays()+'\n');

		return sb;

	}

	/**
	 * Reads a slot directly by position, bypassing the named getters, as the reference value for
	 * findErrors.
	 */
	private float getParameter(int i) {
		return((Float)getParameterValues().get(i)).floatValue();
		}

	private boolean checkDistance(float target, int index) {
		// The tolerance of 0.0001 absorbs float rounding; a NaN value compares false and counts as
		// a mismatch.
		if(Math.abs(target-getParameter(index))<0.0001f) return true;
		else return false;
	}

	// Counts the getters whose value differs from the parameter at the expected position
	public int findErrors() {
		StringBuffer sb = new StringBuffer();
		// count tracks the slot each getter should hit: it starts at 0 for the conception odds
		// ratio and rises by one per value, reaching 69 at the last check.
		int count = 0;
		int errors = 0;
		// A result of 0 shows every index formula matches the layout only when the slots hold
		// distinct values; with all slots equal, as after the first constructor, the comparisons
		// cannot tell positions apart.
		if (!checkDistance(getConceptionOR(), count)) errors++;

		for(int l = 0; l<3;l++) {
			for (int m = 0; m<4; m++) {
				count++;
				if (!(checkDistance(getMilkLossC1(l, m), count))) errors++;

			}
		}

        for(int l = 0; l<3;l++) {
            for (int m = 0; m<4; m++) {
                count++;
                if (!(checkDistance(getMilkLossC2(l, m), count))) errors++;
            }
        }

        for(int l = 0; l<3;l++) {
            for (int m = 0; m<4; m++) {
                count++;
                if (!(checkDistance(getMilkLossC3(l, m), count))) errors++;
            }
        }

        for(int l = 0; l<2; l++) {
            for(int m=0; m<4; m++) {
                count++;
                if (!(checkDistance(getNewCaseIncidenceCO0(l + 1, m + 1), count))) errors++;
            }
        }
        for(int m=0; m<4; m++) {
            count++;
            // Lactation 1 keeps these reads on slots 45-48, the positions count reaches here.
            if (!(checkDistance(getNewCaseIncidenceCO1(1, m + 1), count))) errors++;
        }

        for(int l = 0; l<2; l++) {
            for(int h=0; h<2; h++) {
                for (int m = 0; m<3; m++) {
                    count++;
                    if (!(checkDistance(getRepeatedCaseIncidence(l + 1, h + 1, m + 1), count))) errors++;
                }
            }
        }
        for(int l=0; l<5; l++) {
            count++;
            if (!(checkDistance(getInvoluntaryMonthlyCulling(l+1), count))) errors++;
        }

        count++;
        if (!(checkDistance(gettxtc(), count))) errors++;
        count++;
        if (!(checkDistance(getCulturec(), count))) errors++;
        count++;
        if (!(checkDistance(getDiseaseProbability3pp(), count))) errors++;
        count++;
        if (!(checkDistance(getDiscardedMilkDays(), count))) errors++;

		return errors;
	}


	public float getRisks(int incidenceType, int lactation, int month, int history, int pastMonths) {

		// lactation and month arrive 0-based and are capped at the last available row: lactation 1
		// (2+) and month 3 (3+).
		if (lactation>1) lactation=1;
		if (month>3) month = 3;

        // A history above 1 becomes 1, so only hist 1 repeated-case rows are reached from here;
        // pastMonths is capped at 2 (3+).
        if (history>1) history=1;
		if (pastMonths>2) pastMonths=2;

        // history 0 means a new case: incidenceType 0 selects CO=0, type 1 selects the single CO=1
        // block, and any other type returns -1.
        if (history == 0) {
            if (incidenceType == 0) {
                return getNewCaseIncidenceCO0(lactation+1, month+1);
            }

            else if (incidenceType == 1) {
                return getNewCaseIncidenceCO1(1, month + 1);
            } else return -1;

        } else {
            // For example, lactation 3, history 2 and pastMonths 4 become 1, 1 and 2, giving
            // getRepeatedCaseIncidence(2, 1, 3), which reads slot 49 + 6 + 0 + 2 = 57.
            return getRepeatedCaseIncidence(lactation+1, history, pastMonths+1);
        }


        }

	public float getMilkLoss(int lactation, int milkCase, int pastMonths) {
    // lactation is 0-based and capped at 2 (3+); milkCase 0-2 picks case 1-3 and always reads the
    // month-0 column, while any other case returns -1.
    if (lactation>2) lactation = 2;
		if(milkCase == 0) return getMilkLossC1(lactation, 0);
		else if(milkCase == 1) return getMilkLossC2(lactation, 0);
		else if(milkCase == 2) return getMilkLossC3(lactation, 0);
		else return -1;
	}


	//returns the probabilities of having 1 or 0
	public float getPregProbs(int nP) {
		// With p = 0.21 and odds ratio OR, this computes p*OR/(1 - p + p*OR), which multiplies the
		// odds p/(1-p) by OR and converts back to a probability; OR 1 gives 0.21, OR 2 gives
		// 0.42/1.21 ≈ 0.347, and nP 0 returns the complement.
		if(nP == 1) return (0.21f*getConceptionOR())/(1-0.21f+0.21f*getConceptionOR());
		else if (nP == 0) return  1-(0.21f*getConceptionOR())/(1-0.21f+0.21f*getConceptionOR());
		else return -1;

	}


}
