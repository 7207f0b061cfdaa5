package cyveVia;

import java.util.Vector;

import javax.swing.JTextField;

import rg.thopt.Projet;

/** Volumetric compressor: swept volume Vs (m3), speed N (rpm), lambda = a0 - alpha r. */
public class VolumCompr extends Techno {
	public JTextField Vs_value = new JTextField();
	public JTextField N_value = new JTextField();
	double a0 = 0.96, alpha = 0.038;
	double Vs, N = 1500., etaIsentr;
	PointThopt inlet, outlet;

	public VolumCompr(Projet proj, String name, PointThopt inlet, PointThopt outlet) {
		super(proj, name);
		this.inlet = inlet;
		this.outlet = outlet;
		setN(N);
	}

	/** volumetric efficiency at the pressure ratio r */
	double lambda(double r) {
		return a0 - alpha * r;
	}

	/** volumetric efficiency at the points' current pressure ratio */
	public double getLambdaVol() {
		return lambda(outlet.P / inlet.P);
	}

	/** mass flow (kg/s) at suction specific volume v and pressure ratio r */
	public double getMassFlow(double v, double r) {
		return lambda(r) * Vs * N / (60. * v);
	}

	public double getRisentr() {
		return etaIsentr;
	}

	public void setN(double N) {
		this.N = N;
		N_value.setText(Util.aff_d(N));
	}

	public void setVs(double Vs) {
		this.Vs = Vs;
		Vs_value.setText(Util.aff_d(Vs));
	}

	/** reads flow and isentropic efficiency from the project and sizes Vs at the speed N */
	public void makeDesign() {
		Vector<Object> v = properties("process", name);
		etaIsentr = (Double) v.elementAt(5);
		inlet.getProperties();
		outlet.getProperties();
		setVs((Double) v.elementAt(3) * inlet.V * 60. / (N * getLambdaVol()));
	}
}
