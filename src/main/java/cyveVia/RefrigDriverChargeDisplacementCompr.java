/*
 * Simulates a refrigeration cycle at steady state from a Swing form, using a project's evaporator,
 * condenser, compressor, fan and pump. It solves six coupled residual equations for condensing
 * temperature, evaporating temperature, mass flow, both UA values and subcooling. init builds the
 * thermodynamic points and three techno objects once, and bInitialSettings_actionPerformed reads
 * the design state: heat flows, capacity rates, areas, pressure drops, refrigerant load, and
 * compressor speed or swept volume. calculatePilot passes the unknown vector to the Minpack
 * Levenberg-Marquardt routine, which calls back fcn; each call writes trial values into the shared
 * points, recalculates the project, redesigns both exchangers and fills fvec with relative
 * residuals. Nearly all state is held in fields shared between these methods, so values such as
 * mCpCalopEvap, mCpCalopCond, mTot, volLigne and the pressure drops come from the initial-settings
 * step or, for some of them, from readCompParameters.
 */
package cyveVia;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JOptionPane;

import optimization.Lmdif_fcn;
import optimization.Minpack_f77;

import rg.corps.Corps;

/**
	pilot for a refrigeration cycle including the effect of fluid load

	6 residual equations:
	evaporator heat balance (epsilon/NUT)
	condenser heat balance (epsilon/NUT)
	compressor mass flow
	evaporator area
	condenser area
	refrigerant load
	*/
public class RefrigDriverChargeDisplacementCompr extends ExtPilot implements Lmdif_fcn 
{
	
	/**
	 * Set by init; the button handler and calculatePilot call init only while this is false, so
	 * points and technos are built once per window.
	 */
	boolean isInitialized = false;
	boolean isBuilt = false;	
	
	String[] composant;
	String[] nomComposant;
	String[] nomNozz;

	
	/**
	 * Component names are assigned in init; the initial-settings handler skips a component's
	 * section when its name equals the empty string.
	 */
	String compressorName = "";
	
	String evaporatorName;
	String condenserName;
	/**
	 * Hold exchanger characteristics read by readCompParameters, possibly before the technos
	 * exist; init applies them, and saveCompParameters writes them back unchanged while the
	 * technos are still null.
	 */
	String evapSettings = "";
	String condSettings = "";
	String fanName;
	String pumpName;
	
	/**
	 * Created in init and wired to the shared points, so updating a point's state changes what
	 * these designs see.
	 */
	TechnoHx technoEvap;
	TechnoHx technoCond;
	VolumCompr technoCompr;



	
	/** Calculation variables */
	double DeltaHcond;              
	double Te;								// ambient temperature (K)
	/**
	 * Assigned only in the initial-settings handler, from the water temperature at the pump
	 * outlet; the reinitialize guess in calculatePilot starts Tevap from it.
	 */
	double Tf;								// water temperature at the evaporator inlet (K)													
	double massFlow;							// mass flow


	/**
	 * Superheat is read from avalEvap.DTsat and held fixed during solving, whereas subcooling is
	 * the sixth unknown x[6].
	 */
	double DTsurch;							// superheat
	double DTssrefr;							// subcooling

	


	/**
	 * Target areas the solver drives the designed areas towards, read from the form at the start
	 * of calculatePilot.
	 */
	double Aevap;							// area
	double Acond;							// area

	/**
	 * Areas produced by the latest makeDesign of each exchanger; the area residuals compare them
	 * with the design targets.
	 */
	double AevapReel;						// area
	double AcondReel;						// area

	double UAevap;							// UA
	double UAcond;							// UA

	/**
	 * Compressor power, taken from index 4 of the compressor's process property vector in
	 * getTauCompr; it is the COP denominator.
	 */
	double tauCompr;						// net compressor power (W)
	double DeltaHevap;							// refrigerant enthalpy loss (W)

	/**
	 * Scratch results of the epsilon-NTU helper, overwritten first by resEvap and then by resCond
	 * in each fcn call.
	 */
	double mCpmin;
	double mCpmax;
	double NUT;
	double R;
	double epsilon;
	
	
	double AdesignEvap;							// design area
	double AdesignCond;							// design area	

	double lambdaVol;						// volumetric efficiency

	double TamontCompr;								// compressor suction temperature (K)
	double PamontCompr;							// compressor suction pressure
	
	double DeltaH0;

	double T2;

	double Tevap;							// evaporation temperature
	double Pevap;							// evaporation pressure
	double Vevap;							// suction specific volume
	double Hevap;							// suction enthalpy
	double DeltaH_NH3;
	double Tair;
	
	double rotationSpeed;

	double Pcond;							//condensation pressure
	
 

	/**
	 * The refrigerant rates are recomputed inside the residuals; the secondary-fluid rates
	 * (mCpCalop*) stay fixed from the initial settings or from a read file.
	 */
	double mCpRefrigEvap;						// refrigerant heat capacity rate
	double mCpRefrigCond;						// refrigerant heat capacity rate
	double mCpCalopEvap;							// to evaporator
	double mCpCalopCond;							// to condenser

	double Tcond;
	

	double a0_value = 0.96;
	double alpha_value = 0.038;
	/**
	 * Defaults only: init replaces N_value and VsValue with the values shown in the compressor
	 * techno's own fields.
	 */
	double N_value = 872.7969721981;
	double VsValue = 0.0199;
	
	/**
	 * Refrigerant charge bookkeeping: mTot is the target load fixed by the initial settings, and
	 * resLoad compares it with the evaporator, condenser and line loads.
	 */
	double     mCond;
	double     mEvap;
	double     volLigne;
	double     mLigne;
	double     mTot;
	
	double lineLength;

	/** points */   
	PointThopt amontEvap;
	/**
	 * Points are looked up in the project by name; init passes them to the technos, so each is
	 * both a solver input and an exchanger boundary.
	 */
	PointThopt avalEvap;
	PointThopt amontCond;
	PointThopt avalCond;	
	PointThopt waterInlet; // recopie pour accés facile aux valeurs sans update d'état
	PointThopt inAir;
	PointThopt waterOutlet;
	PointThopt outAir;
	
	/**
	 * Passed to the evaporator as its water-side point, so its temperature is the water inlet
	 * temperature used in resEvap.
	 */
	PointThopt waterPumpOutlet;
	PointThopt outFanAir;
	/**
	 * Separators used when composing the saved parameter string.
	 */
	String tab = "\t";
	String ligne = "\n";
	Corps refrig;
	
	/**
	 * Gates only the residual traces in resEvap, resCond and resFlow; the other console prints in
	 * fcn and the residual methods always run.
	 */
	boolean debug = false;
    /**
     * Makes the one-step and two-step radio buttons mutually exclusive; the constructor selects
     * one-step by default.
     */
    final ButtonGroup groupAlgorithm = new ButtonGroup();
	
	/**
	 * Builds an absolute-position form: each control gets explicit bounds, and addNotify later
	 * shifts them all by the window insets.
	 */
	public RefrigDriverChargeDisplacementCompr() 
	{
		super();

	//{{INIT_CONTROLS
		setTitle("Refrigeration pilot");
		// A null layout makes every setBounds call below the final position, before the inset
		// shift.
		getContentPane().setLayout(null);
		setSize(640,618);
		setVisible(false);
		bInitialSettings.setText("Initial settings");
		bInitialSettings.setActionCommand("load");
		getContentPane().add(bInitialSettings);
		bInitialSettings.setBounds(420,12,156,36);
		JLabel6.setText("evaporation pressure");
		getContentPane().add(JLabel6);
		JLabel6.setForeground(java.awt.Color.red);
		JLabel6.setBounds(12,420,156,24);
		getContentPane().add(Pevap_value);
		Pevap_value.setBounds(180,420,120,24);
		Pevap_value.setSelectionColor(new java.awt.Color(204,204,255));
		Pevap_value.setSelectedTextColor(new java.awt.Color(0,0,0));
		Pevap_value.setCaretColor(new java.awt.Color(0,0,0));
		Pevap_value.setDisabledTextColor(new java.awt.Color(153,153,153));
		Pevap_value.setEditable(false);
		JLabel4.setText("condensation pressure");
		getContentPane().add(JLabel4);
		JLabel4.setForeground(java.awt.Color.red);
		JLabel4.setBounds(12,384,156,24);
		Pcond_value.setSelectionColor(new java.awt.Color(204,204,255));
		Pcond_value.setSelectedTextColor(new java.awt.Color(0,0,0));
		Pcond_value.setCaretColor(new java.awt.Color(0,0,0));
		Pcond_value.setDisabledTextColor(new java.awt.Color(153,153,153));
		Pcond_value.setEditable(false);
		getContentPane().add(Pcond_value);
		Pcond_value.setBounds(180,384,120,24);
		AdesignCond_value.setSelectionColor(new java.awt.Color(204,204,255));
		AdesignCond_value.setSelectedTextColor(new java.awt.Color(0,0,0));
		AdesignCond_value.setCaretColor(new java.awt.Color(0,0,0));
		AdesignCond_value.setDisabledTextColor(new java.awt.Color(153,153,153));
		getContentPane().add(AdesignCond_value);
		AdesignCond_value.setBounds(480,96,100,24);
		JLabel5.setText("set condenser area");
		getContentPane().add(JLabel5);
		JLabel5.setForeground(new java.awt.Color(102,102,153));
		JLabel5.setBounds(312,96,156,24);
		bCalculate.setText("Calculate ");
		bCalculate.setActionCommand("Calculate ");
		getContentPane().add(bCalculate);
		bCalculate.setBounds(432,348,156,60);
		JLabel10.setText("Design settings");
		getContentPane().add(JLabel10);
		JLabel10.setForeground(java.awt.Color.blue);
		JLabel10.setFont(new Font("Dialog", Font.BOLD, 18));
		JLabel10.setBounds(12,12,553,25);
		UAcond_value.setSelectionColor(new java.awt.Color(204,204,255));
		UAcond_value.setSelectedTextColor(new java.awt.Color(0,0,0));
		UAcond_value.setCaretColor(new java.awt.Color(0,0,0));
		UAcond_value.setDisabledTextColor(new java.awt.Color(153,153,153));
		UAcond_value.setEditable(false);
		getContentPane().add(UAcond_value);
		UAcond_value.setBounds(480,60,100,24);
		JLabel12.setText("condenser UA");
		getContentPane().add(JLabel12);
		JLabel12.setBounds(312,60,156,24);
		JLabel13.setText("set evaporator area");
		getContentPane().add(JLabel13);
		JLabel13.setForeground(new java.awt.Color(102,102,153));
		JLabel13.setBounds(12,96,161,22);
		getContentPane().add(AdesignEvap_value);
		AdesignEvap_value.setBounds(180,96,100,24);
		JLabel14.setText("Rotation speed");
		getContentPane().add(JLabel14);
		JLabel14.setBounds(312,276,150,23);
		// Initial speed text only; init overwrites it with the compressor techno's speed.
		Nref_value.setText("1500");
		getContentPane().add(Nref_value);
		Nref_value.setBounds(480,276,100,24);
		JLabel16.setText("DeltaH evap");
		getContentPane().add(JLabel16);
		JLabel16.setForeground(java.awt.Color.red);
		JLabel16.setBounds(12,492,144,24);
		DeltaHevap_value.setEditable(false);
		getContentPane().add(DeltaHevap_value);
		DeltaHevap_value.setBounds(180,492,120,24);
		JLabel15.setText("evaporator UA");
		getContentPane().add(JLabel15);
		JLabel15.setBounds(12,60,156,24);
		UAevap_value.setSelectionColor(new java.awt.Color(204,204,255));
		UAevap_value.setSelectedTextColor(new java.awt.Color(0,0,0));
		UAevap_value.setCaretColor(new java.awt.Color(0,0,0));
		UAevap_value.setDisabledTextColor(new java.awt.Color(153,153,153));
		UAevap_value.setEditable(false);
		getContentPane().add(UAevap_value);
		UAevap_value.setBounds(180,60,100,24);
		JLabel1.setText("flow rate");
		getContentPane().add(JLabel1);
		JLabel1.setForeground(java.awt.Color.red);
		JLabel1.setBounds(324,420,156,24);
		massFlow_value.setSelectionColor(new java.awt.Color(204,204,255));
		massFlow_value.setSelectedTextColor(new java.awt.Color(0,0,0));
		massFlow_value.setCaretColor(new java.awt.Color(0,0,0));
		massFlow_value.setDisabledTextColor(new java.awt.Color(153,153,153));
		massFlow_value.setEditable(false);
		getContentPane().add(massFlow_value);
		massFlow_value.setBounds(492,420,120,24);
		JLabel2.setText("air temperature (°C)");
		getContentPane().add(JLabel2);
		JLabel2.setBounds(312,240,156,24);
		Ta_value.setText("0");
		Ta_value.setSelectionColor(new java.awt.Color(204,204,255));
		Ta_value.setSelectedTextColor(new java.awt.Color(0,0,0));
		Ta_value.setCaretColor(new java.awt.Color(0,0,0));
		Ta_value.setDisabledTextColor(new java.awt.Color(153,153,153));
		getContentPane().add(Ta_value);
		Ta_value.setBounds(480,240,100,24);
		JLabel3.setText("compression power");
		getContentPane().add(JLabel3);
		JLabel3.setForeground(java.awt.Color.red);
		JLabel3.setBounds(324,492,156,24);
		tauCompr_value.setSelectionColor(new java.awt.Color(204,204,255));
		tauCompr_value.setSelectedTextColor(new java.awt.Color(0,0,0));
		tauCompr_value.setCaretColor(new java.awt.Color(0,0,0));
		tauCompr_value.setDisabledTextColor(new java.awt.Color(153,153,153));
		tauCompr_value.setEditable(false);
		getContentPane().add(tauCompr_value);
		tauCompr_value.setBounds(492,492,120,24);
		JLabel7.setText("DeltaH cond");
		getContentPane().add(JLabel7);
		JLabel7.setForeground(java.awt.Color.red);
		JLabel7.setBounds(12,456,156,24);
		DeltaHcond_value.setSelectionColor(new java.awt.Color(204,204,255));
		DeltaHcond_value.setSelectedTextColor(new java.awt.Color(0,0,0));
		DeltaHcond_value.setCaretColor(new java.awt.Color(0,0,0));
		DeltaHcond_value.setDisabledTextColor(new java.awt.Color(153,153,153));
		DeltaHcond_value.setEditable(false);
		getContentPane().add(DeltaHcond_value);
		DeltaHcond_value.setBounds(180,456,120,24);
		JLabel8.setText("Simulation results");
		getContentPane().add(JLabel8);
		JLabel8.setForeground(java.awt.Color.red);
		JLabel8.setFont(new Font("Dialog", Font.BOLD, 18));
		JLabel8.setBounds(12,348,553,25);
		JLabel9.setText("calculated evaporator area");
		getContentPane().add(JLabel9);
		JLabel9.setBounds(12,132,156,24);
		AcalculatedEvap_value.setSelectionColor(new java.awt.Color(204,204,255));
		AcalculatedEvap_value.setSelectedTextColor(new java.awt.Color(0,0,0));
		AcalculatedEvap_value.setCaretColor(new java.awt.Color(0,0,0));
		AcalculatedEvap_value.setDisabledTextColor(new java.awt.Color(153,153,153));
		AcalculatedEvap_value.setEditable(false);
		getContentPane().add(AcalculatedEvap_value);
		AcalculatedEvap_value.setBounds(180,132,100,24);
		JLabel11.setText("calculated A Cond");
		getContentPane().add(JLabel11);
		JLabel11.setBounds(312,132,156,24);
		AcalculatedCond_value.setSelectionColor(new java.awt.Color(204,204,255));
		AcalculatedCond_value.setSelectedTextColor(new java.awt.Color(0,0,0));
		AcalculatedCond_value.setCaretColor(new java.awt.Color(0,0,0));
		AcalculatedCond_value.setDisabledTextColor(new java.awt.Color(153,153,153));
		AcalculatedCond_value.setEditable(false);
		getContentPane().add(AcalculatedCond_value);
		AcalculatedCond_value.setBounds(480,132,100,24);
		JLabel17.setText("COeff of Performance");
		getContentPane().add(JLabel17);
		JLabel17.setForeground(java.awt.Color.red);
		JLabel17.setBounds(324,456,156,24);
		COP_value.setSelectionColor(new java.awt.Color(204,204,255));
		COP_value.setSelectedTextColor(new java.awt.Color(0,0,0));
		COP_value.setCaretColor(new java.awt.Color(0,0,0));
		COP_value.setDisabledTextColor(new java.awt.Color(153,153,153));
		COP_value.setEditable(false);
		getContentPane().add(COP_value);
		COP_value.setBounds(492,456,120,24);
		JLabel18.setText("set refrigerant load");
		getContentPane().add(JLabel18);
		JLabel18.setForeground(new java.awt.Color(102,102,153));
		JLabel18.setBounds(12,204,161,22);
		mTot_value.setEditable(false);
		getContentPane().add(mTot_value);
		mTot_value.setBounds(180,204,100,24);
		JLabel19.setText("calculated refrigerant load");
		getContentPane().add(JLabel19);
		JLabel19.setBounds(312,204,156,24);
		mTotCalc_value.setSelectionColor(new java.awt.Color(204,204,255));
		mTotCalc_value.setSelectedTextColor(new java.awt.Color(0,0,0));
		mTotCalc_value.setCaretColor(new java.awt.Color(0,0,0));
		mTotCalc_value.setDisabledTextColor(new java.awt.Color(153,153,153));
		mTotCalc_value.setEditable(false);
		getContentPane().add(mTotCalc_value);
		mTotCalc_value.setBounds(480,204,100,24);
		JLabel20.setText("line length");
		getContentPane().add(JLabel20);
		JLabel20.setForeground(new java.awt.Color(102,102,153));
		JLabel20.setBounds(12,168,161,22);
		// Default line length of 1, used with the condenser hydraulic diameter to size the line
		// volume in the initial settings.
		lineLength_value.setText("1");
		getContentPane().add(lineLength_value);
		lineLength_value.setBounds(180,168,100,24);
		JLabel21.setText("line length load");
		getContentPane().add(JLabel21);
		JLabel21.setForeground(new java.awt.Color(102,102,153));
		JLabel21.setBounds(312,168,161,22);
		mLine_value.setEditable(false);
		getContentPane().add(mLine_value);
		mLine_value.setBounds(480,168,100,24);
		jcheckReInitialize.setText("reinitialize");
		jcheckReInitialize.setActionCommand("reinitialize");
		getContentPane().add(jcheckReInitialize);
		jcheckReInitialize.setBounds(432,312,152,20);
		oneStepAlgorithm.setText("one step algorithm");
		oneStepAlgorithm.setActionCommand("one step algorithm");
		getContentPane().add(oneStepAlgorithm);
		oneStepAlgorithm.setBounds(12,312,168,24);
		twoStepAlgorithm.setText("two steps algorithm");
		twoStepAlgorithm.setActionCommand("two steps algorithm");
		getContentPane().add(twoStepAlgorithm);
		twoStepAlgorithm.setBounds(204,312,168,24);
		getContentPane().add(algorithmResults);
		algorithmResults.setBounds(192,348,222,26);
		JLabel22.setText("Swept volume");
		getContentPane().add(JLabel22);
		JLabel22.setBounds(12,276,150,23);
		Vs_value.setText("0.001");
		getContentPane().add(Vs_value);
		Vs_value.setBounds(180,276,100,24);
		jCheckVs.setText("calculate Vs");
		getContentPane().add(jCheckVs);
		jCheckVs.setBounds(12,252,266,20);
		//}}

		//{{REGISTER_LISTENERS
		SymWindow aSymWindow = new SymWindow( this );
		this.addWindowListener( aSymWindow );
		SymAction lSymAction = new SymAction();
		bInitialSettings.addActionListener(lSymAction);
		bCalculate.addActionListener(lSymAction);
		//}}
		super.type = "Refrig Driver Aux Charge Displacement";
		
		// Grouping must follow the buttons' creation, and the default selection makes the one-step
		// tolerance apply unless the user changes it.
		groupAlgorithm.add(oneStepAlgorithm);
		groupAlgorithm.add(twoStepAlgorithm);
		oneStepAlgorithm.setSelected(true);
		
	}

	
	/**
	 * Returns the type string the constructor assigned to the inherited field.
	 */
	public String getType_2() {
		return super.type;
	}
	
	public String getClassDescription() {
		return 
		   "pilot for refrigeration cycle with fluid load\n\n\nauthor : J. Martin march 2009";
	}

	/**
	 * Empty hook called from init before any point is created.
	 */
	void setupProject() {

	}

	
	/**
	 * Each time the window is shown it is moved back to screen position (50, 50).
	 */
	public void setVisible(boolean b)
	{
		if(b)
		{
			setLocation(50, 50);
		}
		super.setVisible(b);
	}

	/**
	 * Runs after the peer exists, so the insets are known; the size read beforehand is grown by
	 * the insets so that the content area keeps its designed size.
	 */
	public void addNotify()
	{
		// Record the size of the window prior to calling parents addNotify.
		Dimension d = getSize();

		super.addNotify();

		// addNotify can run more than once, and without this guard the components would be shifted
		// by the insets again each time.
		if (fComponentsAdjusted)
			return;

		// Adjust components according to the insets
		Insets ins = getInsets();
		// Example: with a designed size of 640x618 and insets of 8 on each side with a 30-pixel
		// top, the frame becomes 656x656.
		setSize(ins.left + ins.right + d.width, ins.top + ins.bottom + d.height);
		Component components[] = getContentPane().getComponents();
		for (int i = 0; i < components.length; i++)
		{
			Point p = components[i].getLocation();
			p.translate(ins.left, ins.top);
			components[i].setLocation(p);
		}
		fComponentsAdjusted = true;
	}

	// Used for addNotify check.
	boolean fComponentsAdjusted = false;

	/**
	 * Static, so the enclosing form is passed in explicitly and only events whose source is that
	 * form are forwarded.
	 */
	static class SymWindow extends WindowAdapter
	{
		final RefrigDriverChargeDisplacementCompr owner;
		
		SymWindow(RefrigDriverChargeDisplacementCompr owner_) {
			owner = owner_;
		}
		
		/**
		 * Events from any other source are ignored.
		 */
		public void windowClosing(WindowEvent event)
		{
			Object object = event.getSource();
			if (object == owner)
			owner.RefrigDriverChargeDisplacementCompr_WindowClosing(event);
		}
	}

	/**
	 * Only disposes the window; nothing is saved here.
	 */
	void RefrigDriverChargeDisplacementCompr_WindowClosing(WindowEvent event)
	{
		dispose();			// free the system resources

	}

	//{{DECLARE_CONTROLS
	javax.swing.JButton bInitialSettings = new javax.swing.JButton();
	javax.swing.JLabel JLabel6 = new javax.swing.JLabel();
	javax.swing.JTextField Pevap_value = new javax.swing.JTextField();
	javax.swing.JLabel JLabel4 = new javax.swing.JLabel();
	javax.swing.JTextField Pcond_value = new javax.swing.JTextField();
	javax.swing.JTextField AdesignCond_value = new javax.swing.JTextField();
	javax.swing.JLabel JLabel5 = new javax.swing.JLabel();
	javax.swing.JButton bCalculate = new javax.swing.JButton();
	javax.swing.JLabel JLabel10 = new javax.swing.JLabel();
	javax.swing.JTextField UAcond_value = new javax.swing.JTextField();
	javax.swing.JLabel JLabel12 = new javax.swing.JLabel();
	javax.swing.JLabel JLabel13 = new javax.swing.JLabel();
	javax.swing.JTextField AdesignEvap_value = new javax.swing.JTextField();
	javax.swing.JLabel JLabel14 = new javax.swing.JLabel();
	javax.swing.JTextField Nref_value = new javax.swing.JTextField();
	javax.swing.JLabel JLabel16 = new javax.swing.JLabel();
	javax.swing.JTextField DeltaHevap_value = new javax.swing.JTextField();
	javax.swing.JLabel JLabel15 = new javax.swing.JLabel();
	javax.swing.JTextField UAevap_value = new javax.swing.JTextField();
	javax.swing.JLabel JLabel1 = new javax.swing.JLabel();
	javax.swing.JTextField massFlow_value = new javax.swing.JTextField();
	javax.swing.JLabel JLabel2 = new javax.swing.JLabel();
	javax.swing.JTextField Ta_value = new javax.swing.JTextField();
	javax.swing.JLabel JLabel3 = new javax.swing.JLabel();
	javax.swing.JTextField tauCompr_value = new javax.swing.JTextField();
	javax.swing.JLabel JLabel7 = new javax.swing.JLabel();
	javax.swing.JTextField DeltaHcond_value = new javax.swing.JTextField();
	javax.swing.JLabel JLabel8 = new javax.swing.JLabel();
	javax.swing.JLabel JLabel9 = new javax.swing.JLabel();
	javax.swing.JTextField AcalculatedEvap_value = new javax.swing.JTextField();
	javax.swing.JLabel JLabel11 = new javax.swing.JLabel();
	javax.swing.JTextField AcalculatedCond_value = new javax.swing.JTextField();
	javax.swing.JLabel JLabel17 = new javax.swing.JLabel();
	javax.swing.JTextField COP_value = new javax.swing.JTextField();
	javax.swing.JLabel JLabel18 = new javax.swing.JLabel();
	javax.swing.JTextField mTot_value = new javax.swing.JTextField();
	javax.swing.JLabel JLabel19 = new javax.swing.JLabel();
	javax.swing.JTextField mTotCalc_value = new javax.swing.JTextField();
	javax.swing.JLabel JLabel20 = new javax.swing.JLabel();
	javax.swing.JTextField lineLength_value = new javax.swing.JTextField();
	javax.swing.JLabel JLabel21 = new javax.swing.JLabel();
	javax.swing.JTextField mLine_value = new javax.swing.JTextField();
	javax.swing.JCheckBox jcheckReInitialize = new javax.swing.JCheckBox();
	javax.swing.JRadioButton oneStepAlgorithm = new javax.swing.JRadioButton();
	javax.swing.JRadioButton twoStepAlgorithm = new javax.swing.JRadioButton();
	javax.swing.JLabel algorithmResults = new javax.swing.JLabel();
	javax.swing.JLabel JLabel22 = new javax.swing.JLabel();
	javax.swing.JTextField Vs_value = new javax.swing.JTextField();
	javax.swing.JCheckBox jCheckVs = new javax.swing.JCheckBox();
	//}}

	class SymAction implements ActionListener	{
		/**
		 * Routes each button to its handler by source identity; other sources do nothing.
		 */
		public void actionPerformed(ActionEvent event)		{
			Object object = event.getSource();
			if (object == bInitialSettings)
				bInitialSettings_actionPerformed(event);
			else if (object == bCalculate)
				bCalculate_actionPerformed(event);
		}
	}

	/**
	 * Marks the form initialized first, then creates the points, technos and designs; both the
	 * initial-settings handler and calculatePilot depend on these objects.
	 */
	public void init() {
		isInitialized = true;
		
		// The project reference must be set before any PointThopt or techno is created, because
		// each of them is bound to it.
		super.proj = getProjet() ;
  		setupProject();
  
	    // création des points
		amontEvap = new PointThopt(super.proj , "4");
		// The numbered names must match point names in the project; the evaporator runs from point
		// 4 to point 1, the compressor from 1 to 2 and the condenser from 2 to 3.
		avalEvap =  new PointThopt(super.proj , "1");
		amontCond = new PointThopt(super.proj , "2");
		avalCond =  new PointThopt(super.proj , "3");

		waterInlet = new PointThopt(super.proj , "water inlet");
		waterOutlet = new PointThopt(super.proj , "water outlet");
		inAir = new PointThopt(super.proj , "air inlet");
		outAir = new PointThopt(super.proj , "air outlet");
		
		// Properties are loaded first so that lecorps holds the refrigerant used later for every
		// saturation lookup.
		avalCond.getProperties();
		refrig = avalCond.lecorps;
		
		waterPumpOutlet = new PointThopt(super.proj , "water out pump");
		waterPumpOutlet.getProperties();
		outFanAir = new PointThopt(super.proj , "air out fan");
		outFanAir.getProperties();
		
		// technos
		evaporatorName = "evaporator";
		condenserName = "condenser";
		compressorName = "compressor";
		fanName = "fan";
		pumpName = "pump";
		
		
		// The evaporator pairs the water side (pump outlet to water outlet) with the refrigerant
		// side (point 4 to point 1); the condenser pairs refrigerant 2 to 3 with air from the fan
		// outlet.
		technoEvap = new TechnoEvaporator(super.proj, evaporatorName , waterPumpOutlet , waterOutlet , amontEvap , avalEvap);
		addTechnoVector(technoEvap);
		
		technoCond = new TechnoCondensor(super.proj , condenserName , amontCond , avalCond , outFanAir , outAir);
		addTechnoVector(technoCond);
  
		technoCompr = new VolumCompr(super.proj , compressorName , avalEvap , amontCond);
		addTechnoVector(technoCompr);
		// exchanger settings read before init
		technoEvap.readCaract(evapSettings);
		technoCond.readCaract(condSettings);
  
		// design des technos
		setupTechnoDesigns(vTechno);
		
		// récupère informations sur technoCompr
		VsValue = Util.lit_d(technoCompr.Vs_value.getText());
		// The form fields now mirror the compressor techno's swept volume and speed, which
		// calculatePilot later reads back.
		Vs_value.setText(Util.aff_d(VsValue, 8));
		N_value = Util.lit_d(technoCompr.N_value.getText());
		Nref_value.setText(Util.aff_d(N_value, 4));
	   
	}
		

	/**
	 * Collects design-point data from the project for each named component, then updates the fan
	 * and pump outlets; it must precede calculatePilot for the capacity rates, pressure drops,
	 * line volume and target load to be set.
	 */
	void bInitialSettings_actionPerformed(ActionEvent event) {
		// Lets this button work before any calculation by building the points on first use.
		if (!isInitialized) init() ; 
		
		if (!evaporatorName.equals("")) {
			String [] args = new String[2];
			args[0] = "heatEx";
			args[1] = evaporatorName;	    
			// Index 15 of the heat exchanger vector is read as UA and index 0 as the name of the
			// hot fluid's process.
			Vector vProp = super.proj.getProperties(args); 			
			UAevap = (Double) vProp.elementAt(15); 
	
			String fluideChaud = (String) vProp.elementAt(0);  		
		// 	lecture de la surface dans process reliée au fluideChaud						
		  	args[0] = "process";
		  	args[1] = fluideChaud;	    
	    	vProp = super.proj.getProperties(args);
			// The hot-side process reports a negative value, so it is negated to give a positive
			// evaporator heat flow.
			double DeltaH = -(Double) vProp.elementAt(4); 
	
	
	 		amontEvap.getProperties();
	    	avalEvap.getProperties();
			// Superheat stored on the evaporator outlet point is kept as the fixed DTsurch for the
			// solver.
			DTsurch = avalEvap.DTsat; // Tvaporisation + surchauffe
	 
			waterInlet.getProperties();
			waterOutlet.getProperties();
			waterPumpOutlet.getProperties();
	    	// Both secondary capacity rates divide a heat flow by a temperature difference; equal
	    	// temperatures make the divisor zero and give an infinite or NaN rate.
	    	Tf = waterPumpOutlet.T;	
	
			// DeltaH est la puissance thermique cédée par le fluide chaud
			mCpCalopEvap = DeltaH / (waterPumpOutlet.T - waterOutlet.T);
			// Example: DeltaH = 10000 W with refrigerant at 270 K in and 275 K out gives 2000 W/K.
			mCpRefrigEvap = DeltaH / (avalEvap.T - amontEvap.T);
			DeltaHevap = DeltaH;
			
			// affichages
			UAevap_value.setText(Util.aff_d(UAevap,4));

			//dimensionnement évaporateur
			technoEvap.makeDesign();
			// The designed area is parsed back from the techno's display text, so it carries that
			// field's rounding.
			AevapReel = Util.lit_d(technoEvap.ADesign_value.getText());
			AcalculatedEvap_value.setText(technoEvap.ADesign_value.getText());
			
			// Pressure drops come from the refrigerant side (techf) and water side (techc) of this
			// design; fcn later uses them to offset the point pressures.
			dPevap = dPmult * technoEvap.techf.getPressureDrop();
			dPwater = dPmult * technoEvap.techc.getPressureDrop();
		}
		
		if (!condenserName.equals("")) {
		// lecture de l'UA
			String [] args = new String[2];
			args[0] = "heatEx";
			args[1] = condenserName;	    
			Vector vProp = super.proj.getProperties(args); 			
			UAcond = (Double) vProp.elementAt(15); 
			
		// 	lecture de la surface dans process reliée au fluideFroid						
			String fluideFroid = (String) vProp.elementAt(1);  		
		  	args[0] = "process";
		  	args[1] = fluideFroid;	    
	    	vProp = super.proj.getProperties(args);
			// Unlike the evaporator, the cold-fluid process value is used with its sign unchanged
			// as the heat taken up by the air.
			double DeltaH = (Double) vProp.elementAt(4); 
			
		// calcul de DTssrefr
		    avalCond.getProperties();	
			amontCond.getProperties(); // temperature at condenser inlet (sensible heat + latent heat
			// Subcooling at the condenser outlet becomes the starting value of the sixth unknown.
			DTssrefr = avalCond.DTsat;
			
		// récupère l'air en entrée et sortie
			inAir.getProperties();
			outAir.getProperties();
			Tair = inAir.T;
			// The air inlet temperature is shown in °C; calculatePilot reads it back and adds
			// 273.15.
			Ta_value.setText(Util.aff_d(Tair - 273.15,4));

		// DeltaH est la puissance thermique reçue par l'air
			mCpCalopCond =  DeltaH /  (outAir.T - outFanAir.T);
			// Refrigerant rate over the whole condenser temperature drop, from inlet (sensible
			// plus latent) to subcooled outlet.
			mCpRefrigCond = DeltaH / (amontCond.T - avalCond.T);
			
			// affichages
			UAcond_value.setText(Util.aff_d(UAcond,4));
			
			// dimensionnement condenseur
			technoCond.makeDesign();
			AcondReel = Util.lit_d(technoCond.ADesign_value.getText());
			AcalculatedCond_value.setText(technoCond.ADesign_value.getText());
			
			// On the condenser the refrigerant is on the techc side and the air on techf, the
			// reverse of the evaporator.
			dPcond = dPmult * technoCond.techc.getPressureDrop();
			dPair = dPmult * technoCond.techf.getPressureDrop();
			
			System.out.println("dPevap: " + dPevap + ", dPcond " + dPcond);
	
			mEvap = technoEvap.techf.getFluidLoad();
			mCond = technoCond.techc.getFluidLoad();
			lineLength = Util.lit_d(lineLength_value.getText());
			double dh = Util.lit_d(technoCond.techc.Dh_value.getText());
			// Example: dh = 0.01 m and length 1 give pi * 0.0001 / 4 = 7.854e-5 m³; with a
			// specific volume of 0.001 m³/kg at the condenser outlet the line holds 0.0785 kg.
			volLigne = Math.PI * dh*dh/4.0 * lineLength;
			mLigne = volLigne / avalCond.V;
			mLine_value.setText(Util.aff_d(mLigne,4));
			// This total becomes the fixed charge that resLoad holds the cycle to during the
			// solve.
			mTot = mCond + mEvap + mLigne;
			mTot_value.setText(Util.aff_d(mTot,4));
			
			System.out.println("mEvap: " + mEvap + ", mCond " + mCond + ", mLigne " + mLigne + ", mTot " + mTot );
	    }
		
		// Sizes the compressor so that it delivers the recorded mass flow at the suction state.
		if (!compressorName.equals("")) {
		// 	lecture du débit dans process relié au compresseur
			String [] args = new String[2];
			args[0] = "process";
			args[1] = compressorName;	    
			Vector vProp = super.proj.getProperties(args);
			String amont = (String) vProp.elementAt(1); // PointThopt amontCompr
			String aval = (String) vProp.elementAt(2); // PointThopt avalCompr
			// Index 3 of the compressor process vector is the mass flow, which becomes the
			// starting value of x[3].
			massFlow = (Double) vProp.elementAt(3); 
			lambdaVol = technoCompr.getLambdaVol(); // correction sur lambdaVol par technoCompr

			// Unchecked keeps the swept volume and solves for speed; checked keeps the typed speed
			// and solves for swept volume. Example: 0.05 kg/s, suction volume 0.05 m³/kg, Vs 0.001
			// and lambdaVol 0.8 give N = 0.05*60*0.05/0.001/0.8 = 187.5.
			if ((!jCheckVs.isSelected())){
				N_value = (massFlow*60*(avalEvap.V) / VsValue) / lambdaVol ;
				technoCompr.setN(N_value);
				Nref_value.setText(Util.aff_d(N_value,4));
			}
			else {
				N_value = Util.lit_d(Nref_value.getText());
				technoCompr.setN(N_value);
				// Same relation rearranged for Vs; a zero speed or lambdaVol gives an infinite Vs.
				VsValue = (massFlow*60*(avalEvap.V) / N_value) /lambdaVol;
				technoCompr.setVs(VsValue);
				Vs_value.setText(Util.aff_d(VsValue, 8));
			}
		}
		
	// mise à jour du ventilateur de condenseur
			outFanAir.P = inAir.P + dPair;
			// The fan outlet pressure is raised by the air pressure drop before the fan process is
			// recalculated, so that the fan balances the condenser's air-side loss; dPair stays 0
			// if the condenser section was skipped.
			outFanAir.update(! UPDATE_T, UPDATE_P, ! UPDATE_X); 
				updateprocess(fanName, "Compression",
                      RECALCULATE, ! IS_SET_FLOW, ! UPDATE_FLOW, 0., ! UPDATE_ETA, 0.);

			outFanAir.getProperties();
						
	// mise à jour de la pompe d'évaporateur
			waterPumpOutlet.P = waterInlet.P + dPwater;
			// Same treatment for the pump, which covers the evaporator's water-side drop.
			waterPumpOutlet.update(! UPDATE_T, UPDATE_P, ! UPDATE_X); 
				updateprocess(pumpName, "Compression",
                      RECALCULATE, ! IS_SET_FLOW, ! UPDATE_FLOW, 0., ! UPDATE_ETA, 0.);

				waterPumpOutlet.getProperties();
			
			
	}

	/**
	 * The Calculate button only delegates, so calculatePilot can also be called from outside the
	 * form.
	 */
	void bCalculate_actionPerformed(ActionEvent event) {
		calculatePilot();
	}
	
	/**
	 * Reads the design targets and compressor settings from the form, sets initial guesses, solves
	 * the six equations once or in two passes, and displays the final state.
	 */
	public void calculatePilot() {
		if (!isInitialized) init() ; 
		  
	/// Design settings lus en entrée
		AdesignEvap = Util.lit_d(AdesignEvap_value.getText());
		AdesignCond = Util.lit_d(AdesignCond_value.getText());
		// Speed and swept volume are pushed into the compressor before solving, because resFlow
		// asks the techno for its mass flow.
		N_value = Util.lit_d(Nref_value.getText());
		technoCompr.setN(N_value);
		VsValue = Util.lit_d(Vs_value.getText());
		technoCompr.setVs(VsValue);
		
	// récupère l'air en entrée et sortie
		Tair = Util.lit_d(Ta_value.getText()) + 273.15;
    	// Only the temperature is updated on the air inlet; its pressure is kept.
    	inAir.T = Tair;
		inAir.update(UPDATE_T, ! UPDATE_P, ! UPDATE_X);
		inAir.getProperties();
			
	// mise à jour du ventilateur de condenseur
			outFanAir.P = inAir.P + dPair;
			// The fan and pump outlets are refreshed with the current pressure drops before the
			// points are read, so the first residual evaluation starts from consistent pressures.
			outFanAir.update(! UPDATE_T, UPDATE_P, ! UPDATE_X); 
				updateprocess(fanName, "Compression",
                      RECALCULATE, ! IS_SET_FLOW, ! UPDATE_FLOW, 0., ! UPDATE_ETA, 0.);

			outFanAir.getProperties();
						
	// mise à jour de la pompe d'évaporateur
			waterPumpOutlet.P = waterInlet.P + dPwater;
			waterPumpOutlet.update(! UPDATE_T, UPDATE_P, ! UPDATE_X); 
				updateprocess(pumpName, "Compression",
                      RECALCULATE, ! IS_SET_FLOW, ! UPDATE_FLOW, 0., ! UPDATE_ETA, 0.);

			waterPumpOutlet.getProperties();
		
	// récupère l'état des différents points
		amontEvap.getProperties();
		// These reads feed the fixed superheat and the starting subcooling used in x[6].
		avalEvap.getProperties();
		amontCond.getProperties(); 	
		avalCond.getProperties(); 	
		DTsurch = avalEvap.DTsat;
		DTssrefr = avalCond.DTsat;	
		algorithmResults.setText("");			
				
	// initialisations
		if (jcheckReInitialize.isSelected()) {
			// Reinitialize restarts from guesses of 15 K above the air and 12 K below the water
			// inlet temperature; otherwise the current saturation temperatures at the condenser
			// outlet and evaporator inlet pressures are used, which continues from the last
			// solution.
			Tcond = Tair + 15.; 
			Tevap =  Tf - 12.;
		}		
		else {
			// Pressures in the project are stored per point, so each saturation temperature is
			// read back at the pressure on that point.
			Tcond = refrig.getSatTemperature(avalCond.P, 1.0);
			Tevap = refrig.getSatTemperature(amontEvap.P, 1.0);
		}

		
		// Console check comparing the solver's UA with the techno's own UA and designed area.
		System.out.println("UAevap : \t" + UAevap + "\t Aréel \t" + Util.lit_d(technoEvap.ADesign_value.getText()) 
				+ "\t technoEvap.UA \t" + technoEvap.UA);
		System.out.println("UAcond : \t" + UAcond + "\t Aréel \t" + Util.lit_d(technoCond.ADesign_value.getText()) 
				+ "\t technoCond.UA \t" +  technoCond.UA);
		
	// résolution
		int m = 6;
		// Six equations in six unknowns; the arrays are sized m+1 and n+1 because the Minpack port
		// used here indexes from 1, leaving index 0 unused.
		int n = 6;
        double[] fvec = new double[m+1];
        double[] x = new double[n+1];
        int[] info = new int[2];
		int[] iflag = new int[2];
		
		// Unknown order: condensing temperature, evaporating temperature, mass flow, evaporator
		// UA, condenser UA, subcooling; fcn unpacks them in the same order.
		x[1] = Tcond;
		x[2] = Tevap;
		x[3] = massFlow;
		x[4] = UAevap;
		x[5] = UAcond;
		x[6] = DTssrefr;
	// affichage de l'erreur initiale
		fcn(m, n, x, fvec, iflag); // les valeurs calculées sont affichées
		// One direct evaluation gives the starting residual norm and also updates the displayed
		// values.
		double residu0 = Minpack_f77.enorm_f77 (m , fvec);
		
		// epsi is the residual tolerance and epsfcn the finite-difference step for the Jacobian;
		// the two-step mode loosens the first pass to 1e-2 and tightens the second.
		double epsi = 5.e-4;
        double epsfcn = 1.e-6;
		if (twoStepAlgorithm.isSelected()) epsi = 1.e-2;
        // x and fvec are updated in place by the solver, so the second pass starts from the first
        // pass's solution.
        Minpack_f77.lmdif2_f77(this, m, n, x, fvec, epsi, epsfcn, info);			
			
		
		double residu1 = Minpack_f77.enorm_f77 (m , fvec);
		System.out.println();
		System.out.println(" Initial L2 norm of the residuals: " + residu0);
		System.out.println("Final L2 norm of the residuals: " + residu1);
		// The counters are not reset between calculations, so the printed counts include every
		// earlier run.
		System.out.println("Number of function evaluations: "  + nfev);
		System.out.println("Number of Jacobian evaluations: " + njev);
		System.out.println("Info value: "                     + info[1]);
		System.out.println("Final approximate solution: "     + x[1] + ", " + x[2] + ", " + x[3]);
		System.out.println();	
		algorithmResults.setText("Algorithm precision: " + Util.aff_d(residu1, 8));				
		
		// The second pass reuses x from the first with a residual tolerance of 5e-5 and an epsfcn
		// of 1e-9.
		if (twoStepAlgorithm.isSelected()) {
			epsi = 5.e-5; // critère sur la fonction
			epsfcn = 1.e-9;// critère sur la dérivée
			Minpack_f77.lmdif2_f77(this, m, n, x, fvec, epsi, epsfcn, info);
			residu1 = Minpack_f77.enorm_f77 (m , fvec);
			System.out.println();
			System.out.println(" Initial L2 norm of the residuals: " + residu0);
			System.out.println("Final L2 norm of the residuals: " + residu1);
			System.out.println("Number of function evaluations: "  + nfev);
			System.out.println("Number of Jacobian evaluations: " + njev);
			System.out.println("Info value: "                     + info[1]);
			System.out.println("Final approximate solution: "     + x[1] + ", " + x[2] + ", " + x[3]);
			System.out.println();	
			algorithmResults.setText("Algorithm precision: " + Util.aff_d(residu1, 8));	
		}
		
	// affichages
		UAevap_value.setText(Util.aff_d(UAevap,4));
		UAcond_value.setText(Util.aff_d(UAcond,4));
		AcalculatedEvap_value.setText(technoEvap.ADesign_value.getText());
		AcalculatedCond_value.setText(technoCond.ADesign_value.getText());
		// COP is the evaporator heat over compressor power; a zero power gives an infinite or NaN
		// display.
		COP_value.setText(Util.aff_d(DeltaHevap / tauCompr,4));
		DeltaHevap_value.setText(Util.aff_d(DeltaHevap,4));
		massFlow_value.setText(Util.aff_d(massFlow,4));
		DeltaHcond_value.setText(Util.aff_d(DeltaHcond,4));
		Pevap_value.setText(Util.aff_d(Pevap ,4));
		// The condenser pressure is shown from the outlet point, which fcn sets half a pressure
		// drop below saturation at Tcond.
		Pcond_value.setText(Util.aff_d(avalCond.P ,4));
		tauCompr_value.setText(Util.aff_d(tauCompr ,4));	
		
	} // calculatePilot
	  	
	/** to stop calculation of thermodynamic charts */
public void stopPilotCalculations() {

	// Shows a dialog and then settles the project with the same recalculation sequence fcn uses,
	// so the displayed values match whatever state was reached.
	String message = "calculations aborted by user";
	JOptionPane.showMessageDialog(this, message);
	algorithmResults.setText("Calculations aborted by the user");
	// Three project passes and three alternating exchanger recalculations let the coupled point
	// states settle; fewer passes could leave them stale.
	for (int j = 0; j < 3; j++) {
		super.proj.calcThopt(); // convergence des états de points
	}
			
	updateHx( evaporatorName , RECALCULATE, ! UPDATE_UA, 0., ! UPDATE_EPSI, 0., ! UPDATE_DTMIN, 0.);
	updateHx( condenserName , RECALCULATE, ! UPDATE_UA, 0., ! UPDATE_EPSI, 0., ! UPDATE_DTMIN, 0.);
	updateHx( evaporatorName , RECALCULATE, ! UPDATE_UA, 0., ! UPDATE_EPSI, 0., ! UPDATE_DTMIN, 0.);
	updateHx( condenserName , RECALCULATE, ! UPDATE_UA, 0., ! UPDATE_EPSI, 0., ! UPDATE_DTMIN, 0.);
	updateHx( evaporatorName , RECALCULATE, ! UPDATE_UA, 0., ! UPDATE_EPSI, 0., ! UPDATE_DTMIN, 0.);
	updateHx( condenserName , RECALCULATE, ! UPDATE_UA, 0., ! UPDATE_EPSI, 0., ! UPDATE_DTMIN, 0.);

	// affichages
	UAevap_value.setText(Util.aff_d(UAevap,4));
	UAcond_value.setText(Util.aff_d(UAcond,4));
	AcalculatedEvap_value.setText(technoEvap.ADesign_value.getText());
	AcalculatedCond_value.setText(technoCond.ADesign_value.getText());
	COP_value.setText(Util.aff_d(DeltaHevap / tauCompr,4));
	DeltaHevap_value.setText(Util.aff_d(DeltaHevap,4));
	massFlow_value.setText(Util.aff_d(massFlow,4));
	DeltaHcond_value.setText(Util.aff_d(DeltaHcond,4));
	Pevap_value.setText(Util.aff_d(Pevap ,4));
	Pcond_value.setText(Util.aff_d(avalCond.P ,4));
	tauCompr_value.setText(Util.aff_d(tauCompr ,4));	

} // stopPilotCalculations

/**
 * Pressure drops from the latest exchanger designs, multiplied by dPmult; fcn reads them at its
 * start and replaces them at its end, so each evaluation uses the drops from the one before.
 */
double dPevap;
double dPcond;
double dPair;
double dPwater;
/**
 * A value of 0 would remove every pressure-drop effect; 1 keeps them as designed.
 */
double dPmult = 1.;

/**
 * Counted from the iflag values fcn receives: 1 counts an evaluation and 2 a Jacobian evaluation.
 */
int nfev = 0;
int njev = 0;
/**
 * Residual callback for the solver. It sets the cycle points from x, computes the heat flows and
 * the first three residuals, recalculates the project and the exchangers, redesigns them, and only
 * then computes the area and charge residuals, because those depend on the new designs.
 */
public void fcn(int m, int n, double[] x, double[] fvec, int iflag[])
{
	   
	if ( iflag[1] == 1 ) nfev ++;
	if ( iflag[1] == 2 ) njev ++;
	

// récupère les variables
	Tcond = x[1];
	// Solver values are written straight into the shared fields, so after solving they hold the
	// state of the last evaluation.
	Tevap = x[2];
	massFlow = x[3];
	UAevap = x[4];
	UAcond = x[5];
	DTssrefr = x[6];	
	
	Pcond = refrig.getSatPressure(Tcond, 1.0);
	avalCond.T = Tcond + DTssrefr;
	// The condenser outlet sits half a pressure drop below saturation at Tcond, and its
	// temperature is re-derived at that pressure plus subcooling.
	avalCond.P = Pcond - dPcond / 2.0;
	avalCond.T = refrig.getSatTemperature(avalCond.P, 1.0) + DTssrefr;
	avalCond.DTsat = DTssrefr;
	avalCond.update(UPDATE_T, UPDATE_P, ! UPDATE_X, false, UPDATE_DTSAT, false, "",0);
	avalCond.getProperties();

	// Example: with dPevap = 20000 Pa the evaporator outlet is 20000 Pa below saturation at Tevap,
	// and its temperature is saturation at that lower pressure plus the fixed superheat.
	Pevap = refrig.getSatPressure(Tevap, 1.0);
	
	avalEvap.P = Pevap - dPevap;
	avalEvap.T = refrig.getSatTemperature(Pevap - dPevap, 1.0) + DTsurch;
	avalEvap.DTsat = DTsurch;
	avalEvap.update(UPDATE_T, UPDATE_P, ! UPDATE_X, false, UPDATE_DTSAT, false, "",0);
	avalEvap.getProperties();

	Pcond = refrig.getSatPressure(Tcond, 1.0);
	// The condenser inlet is half a drop above saturation, so the condensing pressure lies midway
	// along the condenser.
	amontCond.P = Pcond + dPcond / 2.0;
	amontCond.update(! UPDATE_T, UPDATE_P, ! UPDATE_X);
	amontCond.getProperties();

	// The evaporator inlet is set at full saturation pressure and Tevap; the rest of its
	// properties come from the update.
	amontEvap.P = Pevap; // toutes les autres propriétés	seront mises à jour par la méthode qui suit
	amontEvap.T = Tevap;
	amontEvap.update(UPDATE_T, UPDATE_P, ! UPDATE_X);
	

// ppuissances thermiques froid et chaud
	DeltaHevap = getDeltaHEvap();	// calcul de la puissance thermique à l'évaporateur
	// Energy balance: condenser heat equals evaporator heat plus compressor work; getTauCompr also
	// pushes the trial mass flow into the compressor, which resFlow relies on.
	DeltaHcond = DeltaHevap + getTauCompr(); // puissance condenseur
	
// calcul des valeurs du vecteur résidu fvec[]

	fvec[1] = resEvap();
	// These three residuals use the points as set above, before the project recalculation below
	// changes them.
	fvec[2] = resCond();
	fvec[3] = resFlow();
	
	// Repeated passes let the interdependent point states converge before the exchangers are
	// recalculated.
	for (int j = 0; j < 3; j++) {
		super.proj.calcThopt(); // convergence des états de points
	}
	// The evaporator and condenser are recalculated alternately three times because each one's
	// boundary points feed the other.
	updateHx( evaporatorName , RECALCULATE, ! UPDATE_UA, 0., ! UPDATE_EPSI, 0., ! UPDATE_DTMIN, 0.);
	updateHx( condenserName , RECALCULATE, ! UPDATE_UA, 0., ! UPDATE_EPSI, 0., ! UPDATE_DTMIN, 0.);
	updateHx( evaporatorName , RECALCULATE, ! UPDATE_UA, 0., ! UPDATE_EPSI, 0., ! UPDATE_DTMIN, 0.);
	updateHx( condenserName , RECALCULATE, ! UPDATE_UA, 0., ! UPDATE_EPSI, 0., ! UPDATE_DTMIN, 0.);
	updateHx( evaporatorName , RECALCULATE, ! UPDATE_UA, 0., ! UPDATE_EPSI, 0., ! UPDATE_DTMIN, 0.);
	updateHx( condenserName , RECALCULATE, ! UPDATE_UA, 0., ! UPDATE_EPSI, 0., ! UPDATE_DTMIN, 0.);

	// The points are re-read after recalculation so that the designs and load computations below
	// see current states.
	amontEvap.getProperties();
	avalEvap.getProperties();		
	amontCond.getProperties(); // temperature at condenser inlet (sensible heat + latent heat
	avalCond.getProperties(); // temperature at condenser outlet

	// mise à jour de waterInlet et waterOutlet sans traitement
	waterInlet.getProperties();
	waterOutlet.getProperties();
	inAir.getProperties();
	outAir.getProperties();

// mise à jour du ventilateur de condenseur
	outFanAir.P = inAir.P + dPair;
	outFanAir.update(! UPDATE_T, UPDATE_P, ! UPDATE_X); 
		updateprocess(fanName, "Compression",
              RECALCULATE, ! IS_SET_FLOW, ! UPDATE_FLOW, 0., ! UPDATE_ETA, 0.);

	outFanAir.getProperties();
						
// mise à jour de la pompe d'évaporateur
	waterPumpOutlet.P = waterInlet.P + dPwater;
	waterPumpOutlet.update(! UPDATE_T, UPDATE_P, ! UPDATE_X); 
		updateprocess(pumpName, "Compression",
              RECALCULATE, ! IS_SET_FLOW, ! UPDATE_FLOW, 0., ! UPDATE_ETA, 0.);

	waterPumpOutlet.getProperties();

	
	// Redesign both exchangers at the new state; the area and load residuals read their results.
	technoEvap.makeDesign(); 
	technoCond.makeDesign();

	AcalculatedEvap_value.setText(technoEvap.ADesign_value.getText());
	AcalculatedCond_value.setText(technoCond.ADesign_value.getText());
	// New pressure drops from these designs take effect in the next fcn call.
	dPevap = dPmult * technoEvap.techf.getPressureDrop();
	dPcond = dPmult * technoCond.techc.getPressureDrop();
	
	// pertes de charge eau (évaporateur) et air (condenseur)
	dPwater = dPmult * technoEvap.techc.getPressureDrop();
	dPair = dPmult * technoCond.techf.getPressureDrop();
	
	System.out.println("dPevap: " + dPevap + ", dPcond " + dPcond);

	// Per-residual weights, all 1, applied to the last three equations only.
	double multLoad = 1.;
	double multAevap = 1.;
	double multAcond = 1.;	
	
	// These residuals are evaluated after makeDesign, so they reflect the exchanger geometry of
	// this trial point.
	fvec[4] = resAevap() * multAevap;
	fvec[5] = resAcond() * multAcond;
	fvec[6] = resLoad() * multLoad;
}


	/**
	 * Relative difference between designed and target evaporator area, normalised by their mean.
	 * Example: 11 m² designed against 10 m² target gives 2*1/21 = 0.0952.
	 */
	double resAevap() {
		UAevap_value.setText(Util.aff_d(UAevap,4));
		// Reads the area field set by makeDesign in fcn, so it must follow that call.
		AevapReel = technoEvap.A;
		AcalculatedEvap_value.setText(Util.aff_d(AevapReel,4));
		double z = AevapReel - AdesignEvap;
		System.out.println("resAevap: " + z + ", " + UAevap + ", " + UAcond);
		System.out.println();
		// Normalising makes the residual dimensionless and on the same scale as the others; a
		// designed area summing to zero with the target would give a division by zero.
		z = 2.0*z/(AevapReel + AdesignEvap);
		return z;
	}

	
	
	/**
	 * Same relative form for the condenser area against its target.
	 */
	double resAcond() {
		UAcond_value.setText(Util.aff_d(UAcond,4));
		AcondReel = technoCond.A;
		AcalculatedCond_value.setText(Util.aff_d(AcondReel,4));
		double z = AcondReel - AdesignCond;
		System.out.println("resAcond: " + z + ", " + UAevap + ", " + UAcond);
		z = 2.0*z/(AcondReel + AdesignCond);
		return z;
	}
	
	/**
	 * Relative difference between the fixed charge mTot and the charge held by the two exchangers
	 * and the line at the current state.
	 */
	double resLoad() {
		mEvap = technoEvap.techf.getFluidLoad();
		System.out.println("mEvap: " + mEvap);
		mCond = technoCond.techc.getFluidLoad();
		// The line mass uses the current condenser-outlet specific volume, with volLigne fixed by
		// the initial settings; a denser liquid raises it.
		mLigne = volLigne / avalCond.V;
		mLine_value.setText(Util.aff_d(mLigne,4));
		System.out.println("mCond " + mCond + ", mLigne " + mLigne + ", mTot " + mTot );
		double load = mCond + mEvap + mLigne;
		mTotCalc_value.setText(Util.aff_d(load,4));
		// Positive when the cycle holds less refrigerant than the target; adjusting subcooling
		// changes the condenser load, so this equation mostly drives x[6].
		double res = mTot - load;
		System.out.println("resLoad: " + res + ", DTssrefr " + DTssrefr);
		System.out.println();
		// Example: target 2.0 kg against a computed 1.8 kg gives 2*0.2/3.8 = 0.105.
		res = 2.0*res/(mTot + load);
		return res;
	}
	
	/** returns the heat at the evaporator */
	double getDeltaHEvap() {
		// Evaporator heat is the mass flow times the enthalpy rise from the condenser outlet (the
		// throttled liquid) to the superheated evaporator outlet.
		return massFlow * (avalEvap.H - avalCond.H);
	}
	

	/** returns the residual for the evaporator heat balance */
	double resEvap() {
		// efficacite de l'evaporateur
		mCpRefrigEvap = DeltaHevap / DTsurch;
		// The refrigerant rate is the heat over the superheat; a zero superheat gives an infinite
		// rate. The helper returns the effectiveness at index 0 and the smaller capacity rate at
		// index 1.
		double[] res = Util.epsi_NUT(mCpRefrigEvap, mCpCalopEvap, UAevap);
		epsilon = res[0];
		mCpmin = res[1];
		// Zero when DeltaHevap = epsilon * mCpmin * (water inlet - Tevap). Example: 10000 W,
		// epsilon 0.5 and mCpmin 4000 W/K require a 5 K approach, so water at 285 K balances at
		// Tevap = 280 K.
		double z = Tevap - waterPumpOutlet.T + DeltaHevap / epsilon / mCpmin;
		if (debug) {
			System.out.println("resEvap: " + z + ", " + Tcond + ", " + Tevap + ", " + massFlow);
		}
		// Divides by the sum of Tevap and the implied water inlet temperature, giving a relative
		// error in kelvin terms.
		z = 2.0*z/(Tevap + waterPumpOutlet.T - DeltaHevap / epsilon / mCpmin);
		return z;
	}
	
	/**
	*	returns the compressor power
	* and updates the compressor with the required massflow
	*/
	double getTauCompr() {
		// The isentropic efficiency from the compressor techno is passed with the trial mass flow
		// so that the process recalculates power at the current state.
		double eta_is = technoCompr.getRisentr();	
		// Imposes the trial mass flow on the compressor process; the project then recomputes the
		// compressor outlet and power.
		updateprocess( compressorName, "Compression" , RECALCULATE ,
              	IS_SET_FLOW, UPDATE_FLOW, massFlow, UPDATE_ETA, eta_is);
				
		// Re-reading the compressor outlet here gives resCond a current condenser inlet
		// temperature.
		amontCond.getProperties();
				
		String [] args = new String[2];
		args[0] = "process";
		args[1] = compressorName;	    
		Vector	vProp = super.proj.getProperties(args); 
		// Index 4 of the compressor process vector is read as the power and cached in tauCompr.
		tauCompr = (Double) vProp.elementAt(4); 
		return tauCompr;
	}
	

	
	/** return the residual for the compressor sizing equation (volume flow) */
	double resFlow() {
		// Compares the solver's mass flow with what the compressor can deliver at the current
		// suction volume and pressure ratio.
		Vevap = avalEvap.V;
		// Pressure ratio from the condenser inlet to the evaporator outlet, both including their
		// pressure-drop offsets.
		double rCompr = amontCond.P/avalEvap.P;
		// calcul de massFlow à partir de la cylindrée (Vs) et de Vevap
		double y  = technoCompr.getMassFlow(Vevap, rCompr);
		// Positive when the assumed flow exceeds what the compressor delivers.
		double z = massFlow - y;
		if (debug) {
			System.out.println("resFlow: " + z + ", " + Tcond + ", " + Tevap + ", " + massFlow);
		}
		// Example: assumed 0.05 kg/s against a delivered 0.048 gives 2*0.002/0.098 = 0.0408.
		z = 2.0*z/(massFlow + y);
		return z;
	}
	
	/** return the residual for the condenser heat loss */
	double resCond() {
		
		// Refrigerant rate over the drop from the condenser inlet temperature to the subcooled
		// outlet at Tcond + DTssrefr; an inlet at that temperature would divide by zero.
		mCpRefrigCond = DeltaHcond / (amontCond.T - (Tcond + DTssrefr));
		// The effectiveness and minimum capacity rate are overwritten here, so values left by
		// resEvap are no longer available.
		double[] res = Util.epsi_NUT(mCpRefrigCond, mCpCalopCond, UAcond);
		epsilon = res[0];
		mCpmin = res[1];
		// Inverts the epsilon-NTU balance to find the refrigerant inlet temperature implied by the
		// air inlet at the fan outlet and the heat to reject.
		double Tentree_refrig = outFanAir.T + DeltaHcond / epsilon / mCpmin;
		// The outlet follows from removing the heat at the refrigerant capacity rate.
		double Tsortie_refrig = Tentree_refrig - DeltaHcond / mCpRefrigCond ;
		
		// Zero when Tcond equals the computed refrigerant outlet minus the subcooling.
		double z = Tcond - (Tsortie_refrig - DTssrefr);
		if (debug) {
			System.out.println("resCond: " + z + ", " + Tcond + ", " + Tevap + ", " + massFlow);
		}
		// Normalised by the sum of the two compared temperatures, like the other temperature
		// residuals.
		z = 2.0*z/(Tcond + Tsortie_refrig - DTssrefr);
		return z;
	}
		

  /** reading and save functions */
  public void readCompParameters(String ligne_data){ 
	// Every key is optional: a missing key leaves the current field and display unchanged, so
	// partial strings can be read in any order relative to init.
	String value = Util.extr_value(ligne_data, "mCpRefrigEvap");
	if (value != null) mCpRefrigEvap = Util.lit_d(value);
	value = Util.extr_value(ligne_data, "mCpRefrigCond");
	if (value != null) mCpRefrigCond = Util.lit_d(value);
	value = Util.extr_value(ligne_data, "N_value");
	if (value != null) {
		N_value = Util.lit_d(value);
		Nref_value.setText(Util.aff_d(N_value, 4));
	}
	value = Util.extr_value(ligne_data, "UAevap");
	if (value != null) {
		UAevap = Util.lit_d(value);
		UAevap_value.setText(Util.aff_d(UAevap,4));
	}
	value = Util.extr_value(ligne_data, "UAcond");
	if (value != null) {
		UAcond = Util.lit_d(value);
		UAcond_value.setText(Util.aff_d(UAcond,4));
	}
	value = Util.extr_value(ligne_data, "mCpCalopEvap");
	if (value != null) mCpCalopEvap = Util.lit_d(value);
	value = Util.extr_value(ligne_data, "mCpCalopCond");
	if (value != null) {
		mCpCalopCond = Util.lit_d(value);
	}
	
	value = Util.extr_value(ligne_data, "DeltaHevap");
	if (value != null) {
		DeltaHevap = Util.lit_d(value);
		DeltaHevap_value.setText(Util.aff_d(DeltaHevap,4)); 
	}
	value = Util.extr_value(ligne_data, "DeltaHcond");
	if (value != null) {
		DeltaHcond = Util.lit_d(value);
		DeltaHcond_value.setText(Util.aff_d(DeltaHcond,4));
	}
	value = Util.extr_value(ligne_data, "tauCompr");
	if (value != null) {
		tauCompr = Util.lit_d(value);
		tauCompr_value.setText(Util.aff_d(tauCompr,4));
	}

	value = Util.extr_value(ligne_data, "AdesignEvap");
	if (value != null) {
		AdesignEvap = Util.lit_d(value);
		AdesignEvap_value.setText(Util.aff_d(AdesignEvap,4));
	}
	value = Util.extr_value(ligne_data, "AdesignCond");
	if (value != null) {
		AdesignCond = Util.lit_d(value);
		AdesignCond_value.setText(Util.aff_d(AdesignCond,4));
	}
	
	value = Util.extr_value(ligne_data, "lineLength");
	if (value != null) {
		lineLength = Util.lit_d(value);
		lineLength_value.setText(Util.aff_d(lineLength,4));
	}
	
	// Techno blocks use extr_value3 because they are wrapped in '#' markers; they apply at once if
	// the technos exist, otherwise init applies them later.
	value = Util.extr_value3(ligne_data, "technoEvap");
	if (value != null) {
		evapSettings = value;
		if (technoEvap != null) {
			technoEvap.readCaract(value);
		}
	}
	// Same handling for the condenser settings.
	value = Util.extr_value3(ligne_data, "technoCond");
	if (value != null) {
		condSettings = value;
		if (technoCond != null) {
			technoCond.readCaract(value);
		}}
		
	} // readCompParameters

	/** save methods in a readable format */
	public String saveCompParameters() {  		
		// Tab-separated key=value pairs. The techno blocks are wrapped in '#' for extr_value3.
		// Before init the exchanger settings kept by readCompParameters are saved.
		String h = 
		"mCpRefrigEvap=" + Util.aff_d(mCpRefrigEvap) + tab 
		+ "mCpRefrigCond=" + Util.aff_d(mCpRefrigCond) + tab
		+ "N_value=" + Util.aff_d(N_value) + tab
		+ "UAevap=" + Util.aff_d(UAevap) + tab
		+ "UAcond=" + Util.aff_d(UAcond) + tab 
		+ "mCpCalopEvap=" + Util.aff_d(mCpCalopEvap) + tab
		+ "mCpCalopCond=" + Util.aff_d(mCpCalopCond) + tab
		+ "DeltaHevap=" + Util.aff_d(DeltaHevap) + tab
		+ "DeltaHcond=" + Util.aff_d(DeltaHcond) + tab
		+ "tauCompr=" + Util.aff_d(tauCompr) + tab
		+ "AdesignEvap=" + AdesignEvap_value.getText() + tab
		+ "AdesignCond=" + AdesignCond_value.getText() + tab
		+ "lineLength=" + lineLength_value.getText() + tab
		+ "#technoEvap="  + (technoEvap != null ? technoEvap.saveCaract() : evapSettings) + "#" + tab 
		+ "#technoCond=" + (technoCond != null ? technoCond.saveCaract() : condSettings) + "#"  + tab
		;
		// The three design fields are saved as their raw text, while the other values go through
		// aff_d with its default format.
		return h;
	} // saveCompParameters

}
