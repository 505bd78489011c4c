// Replacement for the COSTO toolbox's ComponentFactory, written for this project: reads the Kmelia text
// of a component, and that of each library in its USES from <folder>/<Name>.kml.
package costo.graph;

import costo.graph.expressions.KmlSignature;
import costo.graph.types.CostoType;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

public class ComponentFactory {

	private String folder;

	public ComponentFactory(String folder) {
		this.folder = folder;
	}

	public Component loadComponent(Reader reader) throws IOException {
		Component component = new Component();
		if (!"COMPONENT".equals(read(reader, component))) {
			throw new IOException("not a Kmelia component: no COMPONENT header");
		}
		return component;
	}

	// a library that is not in the folder throws FileNotFoundException, which names its file
	private CostoLibrary loadLibrary(String name) throws IOException {
		CostoLibrary library = new CostoLibrary();
		try (Reader reader = new FileReader(new File(folder, name + ".kml"))) {
			read(reader, library);
		}
		return library;
	}

	// one entry a line, a trailing ; allowed, section words in any case; returns the header word
	private String read(Reader reader, Declarations target) throws IOException {
		List<String> lines = new BufferedReader(reader).lines().toList();
		String header = null, section = "";
		Service service = null;
		for (int i = 0; i < lines.size(); i++) {
			String line = lines.get(i).replaceFirst(";?\\s*$", "").trim();
			if (line.isEmpty()) {
				continue;
			}
			String word = line.split("\\s+")[0], key = word.toUpperCase();
			String rest = line.substring(word.length()).trim();
			switch (key) {
			case "COMPONENT", "LIBRARY" -> {
				header = key;
				target.name = rest;
			}
			case "USES" -> {
				for (String name : names(rest)) {
					target.libraries.add(loadLibrary(name));
				}
			}
			case "PROVIDED", "REQUIRED" -> {
				service = new Service(new KmlSignature(rest), i);
				target.services.add(service);
				section = "";
			}
			case "END" -> {
				if (service != null) {
					service.lastLine = i;
				}
				service = null;
			}
			case "TYPES", "CONSTANTS", "VARIABLES", "FUNCTIONS", "INTERFACE", "BEHAVIOR", "SERVICES", "END_SERVICES",
					"END_LIBRARY" -> section = key;
			default -> add(service != null ? service : target, section, line);
			}
		}
		return header;
	}

	// name : Type [:= value], a signature, or word : {names}
	private void add(Declarations scope, String section, String line) {
		String declaration = line.split(":=")[0];
		int colon = declaration.indexOf(':');
		if (colon < 0) {
			return;
		}
		String name = declaration.substring(0, colon).trim();
		String type = declaration.substring(colon + 1).trim();
		switch (section) {
		case "TYPES" -> scope.types.put(name, new CostoType(name));
		case "CONSTANTS" -> scope.constants.put(name, new Variable(name, type));
		case "VARIABLES" -> scope.variables.put(name, new Variable(name, type));
		case "FUNCTIONS" -> scope.functions.add(new KmlSignature(line));
		case "INTERFACE" -> {
			if (scope instanceof Service service) {
				service.getInterface().names.put(name.toLowerCase(), names(type));
			}
		}
		}
	}

	private ArrayList<String> names(String list) {
		ArrayList<String> names = new ArrayList<String>();
		for (String name : list.split("[\\s{},]+")) {
			if (!name.isEmpty()) {
				names.add(name);
			}
		}
		return names;
	}
}
