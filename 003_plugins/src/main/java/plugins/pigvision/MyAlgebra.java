package plugins.pigvision;

import cern.colt.matrix.DoubleMatrix2D;
import cern.colt.matrix.linalg.Algebra;
import cern.jet.math.Functions;

/**
 * Colt's Algebra (mult, transpose, inverse) with element-wise addition and subtraction. Like
 * mult, both return a new matrix and leave their arguments as they were.
 */
public class MyAlgebra extends Algebra {

	public DoubleMatrix2D add(DoubleMatrix2D a, DoubleMatrix2D b) {
		return a.copy().assign(b, Functions.plus);
	}

	public DoubleMatrix2D subtract(DoubleMatrix2D a, DoubleMatrix2D b) {
		return a.copy().assign(b, Functions.minus);
	}
}
