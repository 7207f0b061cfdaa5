/*
 * Checks the rules the pilot's calculations use: Util.epsi_NUT at equal, nearly equal, infinite
 * and unequal capacity rates, the lookups of saved values, and the charge held by an exchanger
 * side as subcooling and fluid change.
 */
package cyveVia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import rg.thopt.ChillerExample;
import rg.thopt.Projet;

/** The rules the pilot's jobs rest on. */
public class RulesTest {

	@Test
	public void counterflowEffectivenessAndItsLimits() {
		// C1 = C2 = 1000 W/K and UA = 2000 W/K give NTU = 2 and the equal-rate branch 2/(1 + 2) =
		// 2/3.
		double[] r = Util.epsi_NUT(1000., 1000., 2000.);
		assertEquals(2. / 3., r[0], 1e-12);
		assertEquals(1000., r[1], 0.);
		// near equal capacity rates it tends to NTU/(1 + NTU)
		assertEquals(2. / 3., Util.epsi_NUT(1000., 1000.001, 2000.)[0], 1e-6);
		// one infinite capacity rate: 1 - exp(-NTU)
		assertEquals(1. - Math.exp(-2.), Util.epsi_NUT(Double.POSITIVE_INFINITY, 1000., 2000.)[0], 1e-12);
		// Cmin = 500, Cr = 0.25, NTU = 2, so a = 1.5 and effectiveness = (1 - e^-1.5)/(1 - 0.25
		// e^-1.5).
		r = Util.epsi_NUT(2000., 500., 1000.);
		assertEquals(500., r[1], 0.);
		double e = Math.exp(-2. * 0.75);
		assertEquals((1. - e) / (1. - 0.25 * e), r[0], 1e-12);
	}

	@Test
	public void savedValuesAreFoundOrNull() {
		String line = "UAevap=2.5\tN_value=1500.0\t#technoEvap=0.01;20#\t";
		assertEquals("1500.0", Util.extr_value(line, "N_value"));
		assertNull(Util.extr_value(line, "UAcond"));
		// "UA" does not match "UAevap=2.5", because extr_value needs the key followed directly by
		// '='.
		assertNull(Util.extr_value(line, "UA"));
		assertEquals("0.01;20", Util.extr_value3(line, "technoEvap"));
		assertNull(Util.extr_value3(line, "technoCond"));
		// aff_d writes the full Double.toString form, so 0.30000000000000004 reads back exactly.
		assertEquals(0.1 + 0.2, Util.lit_d(Util.aff_d(0.1 + 0.2)), 0.);
	}

	@Test
	public void chargeZonesFollowTheSubcooling() {
		Projet proj = ChillerExample.designPoint();
		PointThopt in = new PointThopt(proj, "2"), out = new PointThopt(proj, "3");
		TechnoCondensor cond = new TechnoCondensor(proj, "condenser", in, out,
				new PointThopt(proj, "air out fan"), new PointThopt(proj, "air outlet"));
		cond.makeDesign();
		double load = cond.techc.getFluidLoad();
		// Side volume A·Dh/4 with Dh = 0.004 m; all vapour at the inlet gives about 40 kg/m3 and
		// all liquid 1200 kg/m3.
		double V = cond.A * 0.004 / 4.;
		// between all liquid and all vapour at the inlet density
		assertTrue(load > V / 0.05 && load < V * 1200.);

		// A 10 K subcooling widens the liquid zone, the densest, so after reading the points again
		// the charge must rise.
		out.DTsat = -10.;
		out.update(false, false, false, false, true, false, "", 0);
		cond.makeDesign();
		assertTrue(cond.techc.getFluidLoad() > load);

		TechnoEvaporator evap = new TechnoEvaporator(proj, "evaporator", new PointThopt(proj, "water out pump"),
				new PointThopt(proj, "water outlet"), new PointThopt(proj, "4"), new PointThopt(proj, "1"));
		evap.makeDesign();
		// The evaporator's hot side is water, a single zone at 0.001 m3/kg, so its charge is the
		// volume A·0.008/4 times 1000 kg/m3.
		assertEquals(evap.A * 0.008 / 4. / 0.001, evap.techc.getFluidLoad(), 1e-9);
	}
}
