// Replacement for the COSTO toolbox's CostoLibrary, written for this project.
package costo.graph;

import costo.graph.expressions.KmlSignature;
import costo.graph.types.CostoType;

import java.util.ArrayList;
import java.util.Map;

public class CostoLibrary extends Declarations {

	public Map<String, CostoType> getTypes() {
		return types;
	}

	public ArrayList<KmlSignature> getFunctions() {
		return functions;
	}
}
