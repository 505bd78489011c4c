// Replacement for the COSTO toolbox's KmlSignature, written for this project.
package costo.graph.expressions;

public class KmlSignature {

	private String text;

	// as written, e.g. "max (a : Integer, b : Integer) : Integer"
	public KmlSignature(String text) {
		this.text = text;
	}

	public String getName() {
		return text.split("[\\s(]", 2)[0];
	}

	@Override
	public String toString() {
		return text;
	}
}
