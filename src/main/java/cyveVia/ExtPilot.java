package cyveVia;

import java.util.Vector;

import javax.swing.JFrame;

import rg.thopt.Projet;

/**
 * Base of the pilots: a window that the host simulator opens on one of its projects. It keeps
 * the pilot's technos and hands its point, process and exchanger changes to the project.
 */
public class ExtPilot extends JFrame {

	public static final boolean UPDATE_T = true;
	public static final boolean UPDATE_P = true;
	public static final boolean UPDATE_X = true;
	public static final boolean UPDATE_DTSAT = true;
	public static final boolean RECALCULATE = true;
	public static final boolean UPDATE_UA = true;
	public static final boolean UPDATE_EPSI = true;
	public static final boolean UPDATE_DTMIN = true;
	public static final boolean IS_SET_FLOW = true;
	public static final boolean UPDATE_FLOW = true;
	public static final boolean UPDATE_ETA = true;

	protected String type = "";
	/** the project the pilot works on */
	protected Projet proj;
	protected Vector<Techno> vTechno = new Vector<>();

	/** called by the host with the project it opens the pilot on */
	public void setProjet(Projet projet) {
		proj = projet;
	}

	public Projet getProjet() {
		return proj;
	}

	public void addTechnoVector(Techno techno) {
		vTechno.addElement(techno);
	}

	/** sizes each techno on the project's design point */
	public void setupTechnoDesigns(Vector<Techno> technos) {
		for (Techno techno : technos) techno.makeDesign();
	}

	public void updateHx(String name, boolean recalculate, boolean updateUA, double UA,
			boolean updateEpsi, double epsi, boolean updateDTmin, double DTmin) {
		proj.updateHx(name, recalculate, updateUA, UA, updateEpsi, epsi, updateDTmin, DTmin);
	}

	public void updateprocess(String name, String type, boolean recalculate, boolean isSetFlow,
			boolean updateFlow, double flow, boolean updateEta, double eta) {
		proj.updateProcess(name, type, recalculate, isSetFlow, updateFlow, flow, updateEta, eta);
	}
}
