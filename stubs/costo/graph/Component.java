// Replacement for the COSTO toolbox's Component, written for this project.
package costo.graph;

import costo.graph.types.CostoType;

import java.util.ArrayList;
import java.util.Map;

public class Component extends Declarations {

	public Map<String, CostoType> getTypes() {
		return types;
	}

	public Map<String, Variable> getVariables() {
		return variables;
	}

	public ArrayList<CostoLibrary> getLibraries() {
		return libraries;
	}

	// line: 0-based
	public Service getServiceFromLine(int line) {
		for (Service service : services) {
			if (service.firstLine <= line && line <= service.lastLine) {
				return service;
			}
		}
		return null;
	}

	public Service getService(String name) {
		for (Service service : services) {
			if (service.getName().equals(name)) {
				return service;
			}
		}
		return null;
	}
}
