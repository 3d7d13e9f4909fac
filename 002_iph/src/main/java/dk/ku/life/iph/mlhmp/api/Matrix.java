package dk.ku.life.iph.mlhmp.api;

/**
 * A float matrix. element[i] is row i, so a row can be assigned as a whole. Every operation
 * returns a new matrix and leaves its operands unchanged.
 */
public class Matrix {

	public float[][] element;

	/**
	 * A rows by cols matrix of zeros.
	 */
	public Matrix(int rows, int cols) {
		element = new float[rows][cols];
	}

	/**
	 * With type 'I', the identity matrix (ones on the diagonal); any other type gives zeros.
	 */
	public Matrix(int rows, int cols, char type) {
		this(rows, cols);
		if (type == 'I')
			for (int i = 0; i < rows && i < cols; i++) element[i][i] = 1;
	}

	public Matrix mult(Matrix m) {
		Matrix res = new Matrix(element.length, m.element[0].length);
		for (int i = 0; i < element.length; i++)
			for (int k = 0; k < m.element.length; k++) {
				float a = element[i][k];
				if (a != 0)
					for (int j = 0; j < res.element[i].length; j++) res.element[i][j] += a * m.element[k][j];
			}
		return res;
	}

	public Matrix mult(float f) {
		Matrix res = new Matrix(element.length, element[0].length);
		for (int i = 0; i < element.length; i++)
			for (int j = 0; j < element[i].length; j++) res.element[i][j] = f * element[i][j];
		return res;
	}

	public Matrix add(Matrix m) {
		Matrix res = new Matrix(element.length, element[0].length);
		for (int i = 0; i < element.length; i++)
			for (int j = 0; j < element[i].length; j++) res.element[i][j] = element[i][j] + m.element[i][j];
		return res;
	}

	public Matrix subt(Matrix m) {
		Matrix res = new Matrix(element.length, element[0].length);
		for (int i = 0; i < element.length; i++)
			for (int j = 0; j < element[i].length; j++) res.element[i][j] = element[i][j] - m.element[i][j];
		return res;
	}

	public Matrix transpose() {
		Matrix res = new Matrix(element[0].length, element.length);
		for (int i = 0; i < element.length; i++)
			for (int j = 0; j < element[i].length; j++) res.element[j][i] = element[i][j];
		return res;
	}

	/**
	 * The inverse of a square matrix, by Gauss-Jordan elimination with partial pivoting in double.
	 * It never throws: a singular matrix (a model whose quantities leave the system undetermined)
	 * gives infinite or NaN entries, which the solver shows in its log.
	 */
	public Matrix invers() {
		int n = element.length;
		double[][] a = new double[n][2 * n];
		for (int i = 0; i < n; i++) {
			for (int j = 0; j < n; j++) a[i][j] = element[i][j];
			a[i][n + i] = 1;
		}
		for (int c = 0; c < n; c++) {
			int p = c;
			for (int i = c + 1; i < n; i++) if (Math.abs(a[i][c]) > Math.abs(a[p][c])) p = i;
			double[] t = a[c]; a[c] = a[p]; a[p] = t;
			double pivot = a[c][c];
			for (int j = 0; j < 2 * n; j++) a[c][j] /= pivot;
			for (int i = 0; i < n; i++) {
				double f = a[i][c];
				if (i != c && f != 0) for (int j = 0; j < 2 * n; j++) a[i][j] -= f * a[c][j];
			}
		}
		Matrix res = new Matrix(n, n);
		for (int i = 0; i < n; i++)
			for (int j = 0; j < n; j++) res.element[i][j] = (float) a[i][n + j];
		return res;
	}

	/**
	 * Returns row i itself, not a copy.
	 */
	public float[] getRow(int i) {
		return element[i];
	}

}
