// Replacement for the COSTO toolbox's Service, written for this project.
package costo.graph;

import costo.graph.expressions.KmlSignature;

import java.util.Map;

public class Service extends Declarations {

	private KmlSignature signature;
	private ServiceInterface serviceInterface = new ServiceInterface();
	int firstLine, lastLine = Integer.MAX_VALUE;

	Service(KmlSignature signature, int firstLine) {
		this.signature = signature;
		this.firstLine = firstLine;
		name = signature.getName();
	}

	public Map<String, Variable> getVariables() {
		return variables;
	}

	public ServiceInterface getInterface() {
		return serviceInterface;
	}

	public KmlSignature getKmlSignature() {
		return signature;
	}
}
