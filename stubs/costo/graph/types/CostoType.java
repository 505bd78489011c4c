// Replacement for the COSTO toolbox's CostoType, written for this project.
package costo.graph.types;

public class CostoType {

	private String name;

	public CostoType(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
