package cyveVia;

import javax.swing.JTextField;

import rg.corps.Corps;

/**
 * One side of a heat exchanger: N parallel channels of hydraulic diameter Dh (m), heat-transfer
 * coefficient h (W/m2K) and Darcy friction factor f, over the exchanger area A.
 */
public class TechnoHxSide {
	public JTextField Dh_value = new JTextField();
	double N, h, f;
	PointThopt in, out;
	double A, flow;

	TechnoHxSide(PointThopt in, PointThopt out) {
		this.in = in;
		this.out = out;
	}

	void settings(double Dh, double N, double h, double f) {
		Dh_value.setText(Util.aff_d(Dh));
		this.N = N;
		this.h = h;
		this.f = f;
	}

	void design(double A, double flow) {
		this.A = A;
		this.flow = flow;
		in.getProperties();
		out.getProperties();
	}

	double volume() {
		return A * Util.lit_d(Dh_value.getText()) / 4.;
	}

	/** f (L/Dh) G^2 / (2 rho), rho the side's mean density (Pa) */
	public double getPressureDrop() {
		double Dh = Util.lit_d(Dh_value.getText());
		double L = A / (N * Math.PI * Dh);
		double G = flow / (N * Math.PI * Dh * Dh / 4.);
		return f * L / Dh * G * G / (2. * getFluidLoad() / volume());
	}

	/**
	 * Fluid held by the side (kg). The refrigerant's enthalpy span is cut at the saturated liquid
	 * and vapour enthalpies into zones, each holding the share of the volume that it has of the
	 * span, at the mean density of its end specific volumes.
	 */
	public double getFluidLoad() {
		Corps corps = in.lecorps;
		double P = (in.P + out.P) / 2.;
		double ha = Math.min(in.H, out.H), hb = Math.max(in.H, out.H);
		double[] cuts = {ha, hb};
		if (corps == Corps.REFRIGERANT) {
			double Tsat = corps.getSatTemperature(P, 1.);
			double hl = corps.getEnthalpy(Tsat, P, 0.), hv = corps.getEnthalpy(Tsat, P, 1.);
			cuts = new double[] {ha, Math.min(Math.max(hl, ha), hb), Math.min(Math.max(hv, ha), hb), hb};
		}
		double load = 0., V = volume();
		for (int i = 1; i < cuts.length; i++) {
			if (cuts[i] <= cuts[i - 1]) continue;
			double va = corps.getState(P, cuts[i - 1])[1], vb = corps.getState(P, cuts[i])[1];
			double density = va == vb ? 1. / va : Math.log(vb / va) / (vb - va);
			load += V * (cuts[i] - cuts[i - 1]) / (hb - ha) * density;
		}
		return load;
	}

	String saveCaract() {
		return Dh_value.getText() + ";" + Util.aff_d(N) + ";" + Util.aff_d(h) + ";" + Util.aff_d(f);
	}

	void readCaract(String[] values, int first) {
		Dh_value.setText(values[first]);
		N = Util.lit_d(values[first + 1]);
		h = Util.lit_d(values[first + 2]);
		f = Util.lit_d(values[first + 3]);
	}
}
