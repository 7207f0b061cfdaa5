package cyveVia;

import java.util.Vector;

import rg.thopt.Projet;

/** A component model of the pilot, sized on the project's design point. */
public abstract class Techno {
	Projet proj;
	String name;

	Techno(Projet proj, String name) {
		this.proj = proj;
		this.name = name;
	}

	public abstract void makeDesign();

	/** the project's properties of a "process" or "heatEx" of that name */
	Vector<Object> properties(String kind, String of) {
		return proj.getProperties(new String[] {kind, of});
	}
}
