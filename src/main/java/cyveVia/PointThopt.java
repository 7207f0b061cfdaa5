package cyveVia;

import java.util.Vector;

import rg.corps.Corps;
import rg.thopt.Projet;

/** The pilot's copy of one of the project's points, read and written through the project. */
public class PointThopt {
	Projet proj;
	String name;

	public Corps lecorps;
	public double T, P, H, V, DTsat, x;

	public PointThopt(Projet proj, String name) {
		this.proj = proj;
		this.name = name;
	}

	/** copies the point's state from the project */
	public void getProperties() {
		Vector<Object> v = proj.getProperties(new String[] {"point", name});
		lecorps = (Corps) v.elementAt(0);
		T = (Double) v.elementAt(1);
		P = (Double) v.elementAt(2);
		H = (Double) v.elementAt(3);
		V = (Double) v.elementAt(4);
		x = (Double) v.elementAt(5);
		DTsat = (Double) v.elementAt(6);
	}

	/** sends the flagged values to the project, which recomputes the point's state */
	public void update(boolean updateT, boolean updateP, boolean updateX) {
		update(updateT, updateP, updateX, false, false, false, "", 0);
	}

	public void update(boolean updateT, boolean updateP, boolean updateX, boolean b4,
			boolean updateDTsat, boolean b6, String s7, double d8) {
		proj.updatePoint(name, updateT, T, updateP, P, updateX, x, b4, updateDTsat, DTsat, b6, s7, d8);
	}
}
