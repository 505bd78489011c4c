// Replacement for the COSTO toolbox's Variable, written for this project.
package costo.graph;

public class Variable {

	private String name, type;

	Variable(String name, String type) {
		this.name = name;
		this.type = type;
	}

	public String getName() {
		return name;
	}

	@Override
	public String toString() {
		return name + " : " + type;
	}
}
