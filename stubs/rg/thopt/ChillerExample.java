package rg.thopt;

import javax.swing.SwingUtilities;

import cyveVia.RefrigDriverChargeDisplacementCompr;
import rg.corps.Corps;

/**
 * Stand-in for the host simulator's part (the host program is not rebuilt here): builds the
 * design point of a water chiller with an air-cooled condenser, calculates it, and opens the
 * refrigeration pilot on it.
 */
public class ChillerExample {

	public static Projet designPoint() {
		Corps r = Corps.REFRIGERANT;
		double Pevap = r.getSatPressure(273.15, 1.), Pcond = r.getSatPressure(318.15, 1.);
		Projet p = new Projet();
		p.addPoint("1", r, 278.15, Pevap);
		p.addPoint("2", r, 350., Pcond);
		p.addPoint("3", r, 313.15, Pcond);
		p.addPoint("4", r, 273.15, Pevap);
		p.addPoint("water inlet", Corps.WATER, 285.15, 1.e5);
		p.addPoint("water out pump", Corps.WATER, 285.15, 1.e5);
		p.addPoint("water outlet", Corps.WATER, 280.15, 1.e5);
		p.addPoint("air inlet", Corps.AIR, 303.15, 1.013e5);
		p.addPoint("air out fan", Corps.AIR, 303.15, 1.013e5);
		p.addPoint("air outlet", Corps.AIR, 313.15, 1.013e5);

		p.addProcess("compressor", "Compression", "1", "2", 0.1, 0.7);
		p.addProcess("condensation", "Exchange", "2", "3", 0.1, 1.);
		p.addProcess("valve", "Throttling", "3", "4", 0.1, 1.);
		p.addProcess("evaporation", "Exchange", "4", "1", 0.1, 1.);
		p.addProcess("pump", "Compression", "water inlet", "water out pump", 0.7, 0.6);
		p.addProcess("fan", "Compression", "air inlet", "air out fan", 1.9, 0.6);
		p.addProcess("evaporator water", "Exchange", "water out pump", "water outlet", 0.7, 1.);
		p.addProcess("condenser air", "Exchange", "air out fan", "air outlet", 1.9, 1.);

		p.addHeatEx("evaporator", "evaporator water", "evaporation");
		p.addHeatEx("condenser", "condensation", "condenser air");
		p.calcThopt();
		return p;
	}

	/** the pilot, handed the design-point project as the host does */
	public static RefrigDriverChargeDisplacementCompr openPilot() {
		RefrigDriverChargeDisplacementCompr pilot = new RefrigDriverChargeDisplacementCompr();
		pilot.setProjet(designPoint());
		return pilot;
	}

	public static void main(String[] args) {
		SwingUtilities.invokeLater(() -> openPilot().setVisible(true));
	}
}
