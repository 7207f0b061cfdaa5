/*
 * Drives the refrigeration pilot through its buttons and fields and checks what it shows: the
 * initial settings read from the chiller design point, saved parameters read back by another
 * pilot, the calculation's convergence and how it follows air temperature and condenser area, and
 * stopping. Numbers are read from the text fields with Util.lit_d, so a field holding no number
 * reads as 0 and fails a comparison instead of throwing.
 */
package cyveVia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.awt.event.WindowEvent;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

import rg.thopt.ChillerExample;

/** The pilot's jobs, on the design-point project as the example opens it. */
public class PilotTest {
	/**
	 * JUnit 4 builds a new test instance for each test, so each test gets its own pilot on its own
	 * design-point project.
	 */
	RefrigDriverChargeDisplacementCompr pilot = ChillerExample.openPilot();

	/**
	 * Disposes the window after each test so that no pilot stays open into the next one.
	 */
	@After
	public void close() {
		pilot.dispose();
	}

	static double precision(RefrigDriverChargeDisplacementCompr p) {
		// Any text other than the precision line, such as the abort message, reads as 0 through
		// lit_d.
		return Util.lit_d(p.algorithmResults.getText().replace("Algorithm precision: ", ""));
	}

	/** Initial settings, then the calculated areas typed as set areas */
	void designAreasSet() {
		pilot.bInitialSettings.doClick();
		// Initial settings fills the calculated areas; copying them into the set areas makes the
		// calculation run with exchangers of exactly the design sizes.
		pilot.AdesignEvap_value.setText(pilot.AcalculatedEvap_value.getText());
		pilot.AdesignCond_value.setText(pilot.AcalculatedCond_value.getText());
	}

	@Test
	public void startsDescribesItselfAndClosingDisposes() {
		pilot.setVisible(true);
		assertTrue(pilot.isShowing());
		assertEquals("Refrigeration pilot", pilot.getTitle());
		assertEquals("Refrig Driver Aux Charge Displacement", pilot.getType_2());
		assertTrue(pilot.getClassDescription().startsWith("pilot for refrigeration cycle"));
		// Sending WINDOW_CLOSING rather than calling dispose checks the pilot's own close
		// handling; isDisplayable false means it was disposed.
		pilot.dispatchEvent(new WindowEvent(pilot, WindowEvent.WINDOW_CLOSING));
		assertFalse(pilot.isDisplayable());
	}

	@Test
	public void initialSettingsReadTheDesignPoint() {
		pilot.bInitialSettings.doClick();
		// UA sits at index 15 of the exchanger's properties.
		Double evapUA = (Double) pilot.proj.getProperties(new String[] {"heatEx", "evaporator"}).elementAt(15);
		assertEquals(evapUA, Util.lit_d(pilot.UAevap_value.getText()), 1e-3);
		assertEquals(pilot.technoEvap.A, Util.lit_d(pilot.AcalculatedEvap_value.getText()), 1e-4);
		assertTrue(pilot.technoCond.A > 5 * pilot.technoEvap.A);
		// The total charge shown must equal the condenser, evaporator and line charges added.
		assertEquals(pilot.mCond + pilot.mEvap + pilot.mLigne, Util.lit_d(pilot.mTot_value.getText()), 1e-4);
		// The design point's air inlet is 303.15 K, shown here in degrees Celsius with four
		// decimals.
		assertEquals("30.0000", pilot.Ta_value.getText());
		// "calculate Vs" clear: the speed follows from the compressor's swept volume
		assertEquals(1500., Util.lit_d(pilot.Nref_value.getText()), 1e-6);
		double Vs = Util.lit_d(pilot.Vs_value.getText());

		// set: the swept volume follows from the typed speed
		pilot.jCheckVs.setSelected(true);
		pilot.Nref_value.setText("3000");
		pilot.bInitialSettings.doClick();
		// Vs = flow·V·60/(N·lambda) as in VolumCompr.makeDesign, so going from 1500 to 3000 rpm at
		// the same flow halves the swept volume.
		assertEquals(Vs / 2, Util.lit_d(pilot.Vs_value.getText()), 1e-8);
	}

	@Test
	public void savedParametersAreReadBackWithExchangerSettings() {
		designAreasSet();
		// Changing a cold-side diameter and the line length before saving checks that non-default
		// values travel through the saved text.
		pilot.technoEvap.techf.Dh_value.setText("0.009");
		pilot.lineLength_value.setText("2");
		String saved = pilot.saveCompParameters();

		// A second pilot on a new project reads the saved text; each field compared below must
		// then match the first pilot's.
		RefrigDriverChargeDisplacementCompr opened = ChillerExample.openPilot();
		opened.bInitialSettings.doClick();
		opened.readCompParameters(saved);
		assertEquals(pilot.UAevap_value.getText(), opened.UAevap_value.getText());
		assertEquals(pilot.AdesignCond_value.getText(), opened.AdesignCond_value.getText());
		assertEquals(pilot.Nref_value.getText(), opened.Nref_value.getText());
		assertEquals(2., Util.lit_d(opened.lineLength_value.getText()), 0.);
		assertEquals("0.009", opened.technoEvap.techf.Dh_value.getText());
		assertEquals(pilot.technoCond.saveCaract(), opened.technoCond.saveCaract());
		opened.dispose();

		// read and saved again as the host opens a project, before the pilot is initialised
		RefrigDriverChargeDisplacementCompr fresh = ChillerExample.openPilot();
		fresh.readCompParameters(saved);
		// extr_value3 takes the text between "#technoEvap=" and the next '#', so only the
		// evaporator settings block is compared, after a read and save done before any initial
		// settings.
		assertEquals(Util.extr_value3(saved, "technoEvap"), Util.extr_value3(fresh.saveCompParameters(), "technoEvap"));
		fresh.bInitialSettings.doClick();
		// Parameters saved by a pilot that was never initialised are read here, and the check
		// expects the 0.009 read earlier to remain.
		fresh.readCompParameters(ChillerExample.openPilot().saveCompParameters());
		assertEquals("0.009", fresh.technoEvap.techf.Dh_value.getText());
		fresh.dispose();
	}

	@Test
	public void calculateConvergesAndFollowsAirTemperatureAndCondenserArea() {
		designAreasSet();
		pilot.bCalculate.doClick();
		assertTrue(precision(pilot) < 1e-3);
		double Pcond = Util.lit_d(pilot.Pcond_value.getText()), COP = Util.lit_d(pilot.COP_value.getText());
		// 1.166 MPa is the saturation pressure at 318.15 K, exp(22.33 - 2660/318.15); 14760
		// matches 0.1 kg/s times (403600 - 256000) J/kg across the evaporator.
		assertEquals(1.166e6, Pcond, 0.03e6);
		assertEquals(0.1, Util.lit_d(pilot.massFlow_value.getText()), 0.003);
		assertEquals(14760., Util.lit_d(pilot.DeltaHevap_value.getText()), 300.);

		// A hotter air inlet must raise the condensing pressure and lower the COP; the looser
		// precision bound allows for a point away from the design start.
		pilot.Ta_value.setText("35");
		pilot.bCalculate.doClick();
		assertTrue(precision(pilot) < 5e-3);
		assertTrue(Util.lit_d(pilot.Pcond_value.getText()) > Pcond + 50000);
		assertTrue(Util.lit_d(pilot.COP_value.getText()) < COP - 0.1);

		pilot.Ta_value.setText("30");
		// A condenser 10 % larger than calculated, with the same air, must condense at a lower
		// pressure.
		pilot.AdesignCond_value.setText(Util.aff_d(1.1 * Util.lit_d(pilot.AcalculatedCond_value.getText()), 4));
		pilot.bCalculate.doClick();
		assertTrue(precision(pilot) < 5e-3);
		assertTrue(Util.lit_d(pilot.Pcond_value.getText()) < Pcond - 30000);
	}

	@Test
	public void twoStepsFromReinitializedStartConverge() {
		designAreasSet();
		pilot.Ta_value.setText("35");
		pilot.twoStepAlgorithm.setSelected(true);
		pilot.jcheckReInitialize.setSelected(true);
		pilot.bCalculate.doClick();
		assertTrue(precision(pilot) < 1e-4);
		// At 35 °C the condensing pressure must lie above the 1.166 MPa of the design point.
		assertTrue(Util.lit_d(pilot.Pcond_value.getText()) > 1.2e6);
	}

	@Test
	public void calculateBeforeInitialSettingsInitialisesAndEnds() {
		// Calculate without Initial settings first must still build the compressor model and
		// report a precision.
		pilot.bCalculate.doClick();
		assertNotNull(pilot.technoCompr);
		assertTrue(pilot.algorithmResults.getText().startsWith("Algorithm precision: "));
	}

	@Test
	public void stopShowsItsMessageAndRefreshesTheResults() throws Exception {
		designAreasSet();
		pilot.bCalculate.doClick();
		String Pcond = pilot.Pcond_value.getText();
		// Clearing Pcond shows whether stopping refreshes the results: the value of the last
		// calculation is expected back.
		pilot.Pcond_value.setText("");
		final String[] message = new String[1];
		final AtomicBoolean stopped = new AtomicBoolean();
		// In case the message dialog holds stopPilotCalculations until it is closed, a second
		// thread finds the showing JDialog, takes its JOptionPane message and disposes it on the
		// event thread.
		Thread closer = new Thread(() -> {
			while (!stopped.get()) {
				for (Window w : Window.getWindows()) {
					if (w instanceof JDialog && w.isShowing()) {
						message[0] = (String) ((JOptionPane) ((JDialog) w).getContentPane().getComponent(0)).getMessage();
						SwingUtilities.invokeLater(w::dispose);
					}
				}
				// Busy loop that yields until the stop call has returned.
				Thread.yield();
			}
		});
		closer.start();
		pilot.stopPilotCalculations();
		stopped.set(true);
		assertEquals("calculations aborted by user", message[0]);
		assertEquals("Calculations aborted by the user", pilot.algorithmResults.getText());
		assertEquals(Pcond, pilot.Pcond_value.getText());
	}
}
