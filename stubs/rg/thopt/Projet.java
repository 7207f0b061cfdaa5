package rg.thopt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

import rg.corps.Corps;

/**
 * Stand-in for the host simulator's project (the host program is not rebuilt here): points,
 * processes ("Compression", "Throttling", "Exchange") and counterflow heat exchangers, with the
 * plain models of shared/DESIGN.md. The pilot reads it with getProperties and changes it with
 * the updates.
 */
public class Projet {

	static class Point {
		Corps corps;
		double T, P, H, V, x, DTsat;
	}

	static class Process {
		String type, in, out;
		double flow, energy, eta;
	}

	static class HeatEx {
		String hot, cold;
		double epsilon, NTU, DTmin, Q, Ch, Cc, UA;
	}

	final Map<String, Point> points = new LinkedHashMap<>();
	final Map<String, Process> processes = new LinkedHashMap<>();
	final Map<String, HeatEx> heatExs = new LinkedHashMap<>();

	/** a point at T and P, two-phase at quality 0 if the refrigerant is at saturation */
	public void addPoint(String name, Corps corps, double T, double P) {
		Point p = new Point();
		p.corps = corps;
		points.put(name, p);
		updatePoint(name, true, T, true, P, false, 0., false, false, 0., false, "", 0.);
	}

	public void addProcess(String name, String type, String in, String out, double flow, double eta) {
		Process pr = new Process();
		pr.type = type;
		pr.in = in;
		pr.out = out;
		pr.flow = flow;
		pr.eta = eta;
		processes.put(name, pr);
	}

	public void addHeatEx(String name, String hotProcess, String coldProcess) {
		HeatEx hx = new HeatEx();
		hx.hot = hotProcess;
		hx.cold = coldProcess;
		heatExs.put(name, hx);
	}

	/**
	 * {"point", name}: corps, T, P, H, V, x, DTsat. {"process", name}: type, inlet, outlet, flow,
	 * energy, isentropic efficiency. {"heatEx", name}: hot process, cold process, epsilon, NTU,
	 * DTmin, duty, Ch, Cc, and UA at index 15.
	 */
	public Vector<Object> getProperties(String[] args) {
		Vector<Object> v = new Vector<>();
		if (args[0].equals("point")) {
			Point p = points.get(args[1]);
			v.add(p.corps);
			for (double d : new double[] {p.T, p.P, p.H, p.V, p.x, p.DTsat}) v.add(d);
		} else if (args[0].equals("process")) {
			Process pr = processes.get(args[1]);
			v.add(pr.type);
			v.add(pr.in);
			v.add(pr.out);
			for (double d : new double[] {pr.flow, pr.energy, pr.eta}) v.add(d);
		} else {
			HeatEx hx = heatExs.get(args[1]);
			v.add(hx.hot);
			v.add(hx.cold);
			for (double d : new double[] {hx.epsilon, hx.NTU, hx.DTmin, hx.Q, hx.Ch, hx.Cc}) v.add(d);
			v.setSize(15);
			v.add(hx.UA);
		}
		return v;
	}

	/**
	 * Sets the flagged values and recomputes the point. With DTsat, T = Tsat(P) + DTsat, vapour
	 * above saturation and liquid below. The arguments after DTsat are not used here.
	 */
	public void updatePoint(String name, boolean updateT, double T, boolean updateP, double P,
			boolean updateX, double x, boolean b4, boolean updateDTsat, double DTsat, boolean b6,
			String s7, double d8) {
		Point p = points.get(name);
		if (updateP) p.P = P;
		if (updateT) p.T = T;
		if (updateX) {
			p.x = x;
			p.T = p.corps.getSatTemperature(p.P, x);
		}
		if (updateDTsat) {
			p.T = p.corps.getSatTemperature(p.P, 1.) + DTsat;
			if (DTsat != 0.) p.x = DTsat > 0. ? 1. : 0.;
		}
		setPH(p, p.P, p.corps.getEnthalpy(p.T, p.P, p.x));
	}

	void setPH(Point p, double P, double H) {
		double[] s = p.corps.getState(P, H);
		p.P = P;
		p.H = H;
		p.T = s[0];
		p.V = s[1];
		p.x = s[2];
		p.DTsat = s[3];
	}

	/** sets flow and efficiency as flagged; a set flow goes to every process of the same fluid */
	public void updateProcess(String name, String type, boolean recalculate, boolean isSetFlow,
			boolean updateFlow, double flow, boolean updateEta, double eta) {
		Process pr = processes.get(name);
		if (updateFlow) pr.flow = flow;
		if (updateEta) pr.eta = eta;
		if (isSetFlow) {
			for (Process other : processes.values()) {
				if (points.get(other.in).corps == points.get(pr.in).corps) other.flow = pr.flow;
			}
		}
		if (recalculate) calcProcess(pr);
	}

	/** recalculates the exchanger; its UA, effectiveness and DTmin are results here, never set */
	public void updateHx(String name, boolean recalculate, boolean updateUA, double UA,
			boolean updateEpsi, double epsi, boolean updateDTmin, double DTmin) {
		if (recalculate) calcHx(heatExs.get(name));
	}

	/** every process in the order it was built, then every exchanger */
	public void calcThopt() {
		for (Process pr : processes.values()) calcProcess(pr);
		for (HeatEx hx : heatExs.values()) calcHx(hx);
	}

	void calcProcess(Process pr) {
		Point in = points.get(pr.in), out = points.get(pr.out);
		if (pr.type.equals("Compression")) {
			setPH(out, out.P, in.H + in.corps.getIsentropicRise(in.T, in.P, in.V, out.P) / pr.eta);
		} else if (pr.type.equals("Throttling")) {
			setPH(out, out.P, in.H);
		}
		pr.energy = pr.flow * (out.H - in.H);
	}

	/** the refrigerant side is given; the other side's outlet follows from the heat balance */
	void calcHx(HeatEx hx) {
		Process hot = processes.get(hx.hot), cold = processes.get(hx.cold);
		boolean hotGiven = points.get(hot.in).corps == Corps.REFRIGERANT;
		Process given = hotGiven ? hot : cold, other = hotGiven ? cold : hot;
		hx.Q = Math.abs(given.energy);
		Point in = points.get(other.in), out = points.get(other.out);
		setPH(out, out.P, in.H + (hotGiven ? hx.Q : -hx.Q) / other.flow);
		other.energy = other.flow * (out.H - in.H);

		double Thi = points.get(hot.in).T, Tho = points.get(hot.out).T;
		double Tci = points.get(cold.in).T, Tco = points.get(cold.out).T;
		hx.Ch = hx.Q / (Thi - Tho);
		hx.Cc = hx.Q / (Tco - Tci);
		double Cmin = Math.min(hx.Ch, hx.Cc), Cr = Cmin / Math.max(hx.Ch, hx.Cc);
		hx.epsilon = hx.Q / (Cmin * (Thi - Tci));
		// counterflow NTU from the effectiveness; equal capacity rates give epsilon / (1 - epsilon)
		hx.NTU = Cr == 1. ? hx.epsilon / (1. - hx.epsilon)
				: Math.log1p(hx.epsilon * (1. - Cr) / (1. - hx.epsilon)) / (1. - Cr);
		hx.UA = hx.NTU * Cmin;
		hx.DTmin = Math.min(Thi - Tco, Tho - Tci);
	}
}
