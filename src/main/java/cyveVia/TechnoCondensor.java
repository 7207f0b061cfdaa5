package cyveVia;

import rg.thopt.Projet;

/** Air-cooled condenser: refrigerant on the hot side, air on the cold side. */
public class TechnoCondensor extends TechnoHx {
	public TechnoCondensor(Projet proj, String hxName, PointThopt refrigIn, PointThopt refrigOut,
			PointThopt airIn, PointThopt airOut) {
		super(proj, hxName, refrigIn, refrigOut, airIn, airOut);
		techc.settings(0.004, 45, 2000., 0.03);
		techf.settings(0.004, 15000, 60., 0.05);
	}
}
