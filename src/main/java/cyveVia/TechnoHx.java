package cyveVia;

import java.util.Vector;

import javax.swing.JTextField;

import rg.thopt.Projet;

/** A counterflow heat exchanger: area from the project's UA and the two sides' coefficients. */
public class TechnoHx extends Techno {
	public double A;
	public double UA;
	public JTextField ADesign_value = new JTextField();
	/** hot side */
	public TechnoHxSide techc;
	/** cold side */
	public TechnoHxSide techf;

	public TechnoHx(Projet proj, String hxName, PointThopt hotIn, PointThopt hotOut,
			PointThopt coldIn, PointThopt coldOut) {
		super(proj, hxName);
		techc = new TechnoHxSide(hotIn, hotOut);
		techf = new TechnoHxSide(coldIn, coldOut);
	}

	/** UA from the project, U = 1/(1/hc + 1/hf), A = UA/U */
	public void makeDesign() {
		Vector<Object> v = properties("heatEx", name);
		UA = (Double) v.elementAt(15);
		A = UA * (1. / techc.h + 1. / techf.h);
		ADesign_value.setText(Util.aff_d(A, 4));
		techc.design(A, (Double) properties("process", (String) v.elementAt(0)).elementAt(3));
		techf.design(A, (Double) properties("process", (String) v.elementAt(1)).elementAt(3));
	}

	/** the side settings, hot side first, separated by ';' */
	public String saveCaract() {
		return techc.saveCaract() + ";" + techf.saveCaract();
	}

	/** empty settings, as saved before any were read, leave the sides as they are */
	public void readCaract(String settings) {
		if (settings.equals("")) return;
		String[] values = settings.split(";");
		techc.readCaract(values, 0);
		techf.readCaract(values, 4);
	}
}
