package cyveVia;

import rg.thopt.Projet;

/** Evaporator of a water chiller: water on the hot side, refrigerant on the cold side. */
public class TechnoEvaporator extends TechnoHx {
	public TechnoEvaporator(Projet proj, String hxName, PointThopt waterIn, PointThopt waterOut,
			PointThopt refrigIn, PointThopt refrigOut) {
		super(proj, hxName, waterIn, waterOut, refrigIn, refrigOut);
		techc.settings(0.008, 20, 4000., 0.03);
		techf.settings(0.008, 14, 2500., 0.03);
	}
}
