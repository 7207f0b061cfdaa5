package optimization;

/**
 * Replacement for the MINPACK-in-Java callback (the served library lacks lmdif2_f77): the
 * residual function that Minpack_f77.lmdif2_f77 minimises.
 */
public interface Lmdif_fcn {
	/** fills fvec[1..m] at x[1..n]; iflag[1] is 1 for function values, 2 for Jacobian columns */
	void fcn(int m, int n, double[] x, double[] fvec, int[] iflag);
}
