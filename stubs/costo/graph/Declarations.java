// Replacement for the COSTO toolbox's model, written for this project: what a component, a library or a service declares.
package costo.graph;

import costo.graph.expressions.KmlSignature;
import costo.graph.types.CostoType;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

abstract class Declarations {

	String name;
	Map<String, CostoType> types = new LinkedHashMap<String, CostoType>();
	Map<String, Variable> constants = new LinkedHashMap<String, Variable>();
	Map<String, Variable> variables = new LinkedHashMap<String, Variable>();
	ArrayList<KmlSignature> functions = new ArrayList<KmlSignature>();
	ArrayList<CostoLibrary> libraries = new ArrayList<CostoLibrary>();
	ArrayList<Service> services = new ArrayList<Service>();

	public String getName() {
		return name;
	}

	public Map<String, Variable> getConstants() {
		return constants;
	}
}
