/*
 * Keeps the running plugin instance for static access, caches bundle icons in the plugin's image
 * registry, and gives a component factory for a folder and the bundle's localized resource bundle.
 */
package obnonix.ui;

import costo.graph.ComponentFactory;

import java.util.ResourceBundle;

import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

public class Activator extends AbstractUIPlugin {

	/**
	 * Set by start and cleared by stop, so getDefault returns null while the plugin is not active.
	 */
	private static Activator plugin;

	@Override
	public void start(BundleContext context) throws Exception {
		super.start(context);
		plugin = this;
	}

	@Override
	public void stop(BundleContext context) throws Exception {
		plugin = null;
		super.stop(context);
	}

	public static Activator getDefault() {
		return plugin;
	}

	// path in the bundle, e.g. icons/variable.gif
	public Image getIcon(String path) {
		ImageRegistry registry = getImageRegistry();
		// The descriptor is registered only on the first request for a path; later calls return
		// the same registry-owned Image, which callers must not dispose.
		if (registry.getDescriptor(path) == null) {
			registry.put(path, ImageDescriptor.createFromURL(getBundle().getEntry(path)));
		}
		return registry.get(path);
	}

	public ComponentFactory getComponentFactory(String folder) {
		return new ComponentFactory(folder);
	}

	// plugin.properties
	public ResourceBundle getResourceBundle() {
		return Platform.getResourceBundle(getBundle());
	}
}
