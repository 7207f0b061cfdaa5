package optimization;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.math3.exception.MathIllegalStateException;
import org.apache.commons.math3.exception.TooManyEvaluationsException;
import org.apache.commons.math3.fitting.leastsquares.LeastSquaresBuilder;
import org.apache.commons.math3.fitting.leastsquares.LevenbergMarquardtOptimizer;
import org.apache.commons.math3.fitting.leastsquares.ValueAndJacobianFunction;
import org.apache.commons.math3.linear.Array2DRowRealMatrix;
import org.apache.commons.math3.linear.ArrayRealVector;
import org.apache.commons.math3.linear.RealMatrix;
import org.apache.commons.math3.linear.RealVector;
import org.apache.commons.math3.util.Pair;

/**
 * Replacement for the two MINPACK-in-Java calls the pilot makes (the served library lacks
 * lmdif2_f77). The Levenberg-Marquardt work is handed to commons-math3; the Jacobian is built
 * by forward differences, as MINPACK's lmdif does, from a base point valued again just before.
 * Arrays are 1-based: index 0 is not used.
 */
public class Minpack_f77 {

	/**
	 * Minimises the sum of fvec[1..m]^2 over x[1..n], with tol the relative tolerance on that
	 * sum and on x. On return x and fvec hold the best point and its residuals, fcn having last
	 * been called there; info[1] is 1 on convergence, 5 when 200 (n + 1) calls were spent, 0
	 * when the residuals are not numbers.
	 */
	public static void lmdif2_f77(final Lmdif_fcn fcn, final int m, final int n, double[] x,
			double[] fvec, double tol, double epsfcn, int[] info) {
		final double step = Math.sqrt(Math.max(epsfcn, Math.ulp(1.)));
		final double[] best = Arrays.copyOf(x, n + 1);
		final double[] bestNorm = {Double.POSITIVE_INFINITY};
		final int[] nfev = {0};
		// residuals of each point valued, computed once as MINPACK keeps them
		final Map<String, double[]> valued = new HashMap<>();

		ValueAndJacobianFunction model = new ValueAndJacobianFunction() {
			double[] call(double[] point, int flag) {
				nfev[0] += 2;
				if (nfev[0] > 200 * (n + 1)) throw new TooManyEvaluationsException(200 * (n + 1));
				double[] xx = new double[n + 1], ff = new double[m + 1];
				System.arraycopy(point, 0, xx, 1, n);
				settled(fcn, m, n, xx, ff, flag);
				return ff;
			}

			double[] values(double[] point) {
				double[] ff = valued.get(Arrays.toString(point));
				if (ff == null) {
					ff = call(point, 1);
					valued.put(Arrays.toString(point), ff);
					double norm = enorm_f77(m, ff);
					if (norm < bestNorm[0]) {
						bestNorm[0] = norm;
						System.arraycopy(point, 0, best, 1, n);
					}
				}
				return ff;
			}

			public RealVector computeValue(double[] point) {
				return new ArrayRealVector(values(point), 1, m);
			}

			public RealMatrix computeJacobian(double[] point) {
				double[] f0 = call(point, 2);
				double[][] jac = new double[m][n];
				for (int j = 0; j < n; j++) {
					double h = point[j] == 0. ? step : step * Math.abs(point[j]);
					double[] moved = point.clone();
					moved[j] += h;
					double[] f = call(moved, 2);
					for (int i = 0; i < m; i++) jac[i][j] = (f[i + 1] - f0[i + 1]) / h;
				}
				return new Array2DRowRealMatrix(jac, false);
			}

			public Pair<RealVector, RealMatrix> value(RealVector point) {
				double[] p = point.toArray();
				return new Pair<RealVector, RealMatrix>(computeValue(p), computeJacobian(p));
			}
		};

		info[1] = 1;
		try {
			new LevenbergMarquardtOptimizer().withCostRelativeTolerance(tol)
					.withParameterRelativeTolerance(tol).withOrthoTolerance(0.)
					.optimize(new LeastSquaresBuilder().model(model).lazyEvaluation(true)
							.target(new double[m]).start(Arrays.copyOfRange(x, 1, n + 1))
							.maxEvaluations(Integer.MAX_VALUE).maxIterations(Integer.MAX_VALUE)
							.build());
		} catch (MathIllegalStateException e) {
			// 5 when the calls are spent, 0 when the Jacobian can't be decomposed (NaN residuals)
			info[1] = e instanceof TooManyEvaluationsException ? 5 : 0;
		}
		System.arraycopy(best, 1, x, 1, n);
		settled(fcn, m, n, x, fvec, 1);
	}

	/**
	 * Calls fcn twice at x and keeps the second values. A residual function that carries state
	 * from its call before (the pilot takes its pressure drops from the previous call) then
	 * answers for x alone, and the differences of the Jacobian mix no other point.
	 */
	static void settled(Lmdif_fcn fcn, int m, int n, double[] x, double[] fvec, int flag) {
		fcn.fcn(m, n, x, fvec, new int[] {0, flag});
		fcn.fcn(m, n, x, fvec, new int[] {0, flag});
	}

	/** Euclidean norm of fvec[1..m] */
	public static double enorm_f77(int m, double[] fvec) {
		double sum = 0.;
		for (int i = 1; i <= m; i++) sum += fvec[i] * fvec[i];
		return Math.sqrt(sum);
	}
}
