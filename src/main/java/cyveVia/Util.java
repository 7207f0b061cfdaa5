package cyveVia;

import java.util.Locale;

/** Number display and reading, saved-parameter lookup and the counterflow epsilon-NTU relation. */
public class Util {

	/** writes a number with '.', in full, so that lit_d reads back the same value */
	public static String aff_d(double d) {
		return Double.toString(d);
	}

	/** writes a number with '.' and the given number of decimals */
	public static String aff_d(double d, int decimals) {
		return String.format(Locale.ROOT, "%." + decimals + "f", d);
	}

	/** reads a number written by aff_d; a field that holds no number reads as 0 */
	public static double lit_d(String s) {
		try {
			return Double.parseDouble(s.trim());
		} catch (NumberFormatException e) {
			return 0.;
		}
	}

	/** value of key in a tab-separated line of key=value pairs, null when absent */
	public static String extr_value(String line, String key) {
		for (String pair : line.split("\t")) {
			if (pair.startsWith(key + "=")) return pair.substring(key.length() + 1);
		}
		return null;
	}

	/** text between "#key=" and the next '#', null when absent */
	public static String extr_value3(String line, String key) {
		int start = line.indexOf("#" + key + "=");
		if (start < 0) return null;
		start += key.length() + 2;
		int end = line.indexOf('#', start);
		return end < 0 ? null : line.substring(start, end);
	}

	/**
	 * Counterflow exchanger of capacity rates C1 and C2 (W/K) and conductance UA (W/K): returns
	 * {effectiveness, Cmin}. Equal capacity rates give NTU/(1 + NTU).
	 */
	public static double[] epsi_NUT(double C1, double C2, double UA) {
		double Cmin = Math.min(C1, C2);
		double Cr = Cmin / Math.max(C1, C2);
		double NTU = UA / Cmin;
		if (Cr == 1.) return new double[] {NTU / (1. + NTU), Cmin};
		double a = NTU * (1. - Cr);
		return new double[] {-Math.expm1(-a) / ((1. - Cr) - Cr * Math.expm1(-a)), Cmin};
	}
}
