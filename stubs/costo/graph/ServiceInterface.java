// Replacement for the COSTO toolbox's interface of a service, written for this project.
package costo.graph;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ServiceInterface {

	// by the word that lists them
	Map<String, ArrayList<String>> names = new HashMap<String, ArrayList<String>>();

	public ArrayList<String> getExtrequired() {
		return names.get("extrequires");
	}

	public ArrayList<String> getIntrequired() {
		return names.get("intrequires");
	}

	public ArrayList<String> getCalrequired() {
		return names.get("calrequires");
	}

	public ArrayList<String> getSubprovided() {
		return names.get("subprovides");
	}
}
