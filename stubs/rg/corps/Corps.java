package rg.corps;

/**
 * Stand-in for the host simulator's substances (the host program is not rebuilt here): one
 * refrigerant, liquid water and air, with the plain property models of shared/DESIGN.md.
 * Enthalpies in J/kg, temperatures in K, pressures in Pa, specific volumes in m3/kg.
 */
public class Corps {
	public static final Corps REFRIGERANT = new Corps(1000., 81.5);
	public static final Corps WATER = new Corps(4186., 0.);
	public static final Corps AIR = new Corps(1005., 287.);

	/** heat capacity (of the vapour for the refrigerant) and gas constant */
	final double cp, r;

	Corps(double cp, double r) {
		this.cp = cp;
		this.r = r;
	}

	/** refrigerant saturation pressure at T; x is not used */
	public double getSatPressure(double T, double x) {
		return Math.exp(22.33 - 2660. / T);
	}

	/** refrigerant saturation temperature at P; x is not used */
	public double getSatTemperature(double P, double x) {
		return 2660. / (22.33 - Math.log(P));
	}

	/** refrigerant saturated liquid enthalpy and vaporisation enthalpy at Tsat */
	static double[] satEnthalpies(double Tsat) {
		return new double[] {200000. + 1400. * (Tsat - 273.15), 198600. - 890. * (Tsat - 273.15)};
	}

	/**
	 * Enthalpy at T and P. Refrigerant within 1e-6 K of saturation is two-phase at quality x,
	 * below it liquid, above it vapour.
	 */
	public double getEnthalpy(double T, double P, double x) {
		if (this != REFRIGERANT) return cp * (T - 273.15);
		double Tsat = getSatTemperature(P, x);
		double[] h = satEnthalpies(Tsat);
		if (Math.abs(T - Tsat) < 1e-6) return h[0] + x * h[1];
		return T < Tsat ? h[0] + 1400. * (T - Tsat) : h[0] + h[1] + cp * (T - Tsat);
	}

	/** state at P and H: {T, V, x, DTsat} */
	public double[] getState(double P, double H) {
		if (this == WATER) return new double[] {H / cp + 273.15, 0.001, 0., 0.};
		if (this == AIR) {
			double T = H / cp + 273.15;
			return new double[] {T, r * T / P, 0., 0.};
		}
		double Tsat = getSatTemperature(P, 1.);
		double[] h = satEnthalpies(Tsat);
		double vl = 1. / 1200., vv = r * Tsat / P;
		if (H < h[0]) return new double[] {Tsat + (H - h[0]) / 1400., vl, 0., (H - h[0]) / 1400.};
		if (H > h[0] + h[1]) {
			double T = Tsat + (H - h[0] - h[1]) / cp;
			return new double[] {T, r * T / P, 1., T - Tsat};
		}
		double x = (H - h[0]) / h[1];
		return new double[] {Tsat, vl + x * (vv - vl), x, 0.};
	}

	/** isentropic enthalpy rise from (T1, P1, V1) to P2: v.dP for water, ideal gas otherwise */
	public double getIsentropicRise(double T1, double P1, double V1, double P2) {
		if (this == WATER) return V1 * (P2 - P1);
		return cp * T1 * (Math.pow(P2 / P1, r / cp) - 1.);
	}
}
