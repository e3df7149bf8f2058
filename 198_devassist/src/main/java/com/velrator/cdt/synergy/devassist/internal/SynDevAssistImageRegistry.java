/*
 * Lazily created singleton that registers the image descriptor of each Icons constant in one
 * ImageRegistry, keyed by the constant's name, and returns the Image for a constant on request.
 */
package com.velrator.cdt.synergy.devassist.internal;

import com.velrator.cdt.synergy.devassist.SynergyDevAssistPlugin;

import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.plugin.AbstractUIPlugin;

public class SynDevAssistImageRegistry {

	public enum Icons {

		SYNERGY("icons/synergy.png"),
		MODULE("icons/module_icon.gif"),
		PUBLIC_FUNC("icons/function.png"),
		TEMPLATE("icons/templates.png"),
		THREAD("icons/thread_icon.gif"),
		HAL_THREAD("icons/hal_icon.gif"),
		PROGRESS("icons/progress_task.png"),
		STOP("icons/progress_stop.png");

		private final String fPath;

		private Icons(final String iconPath) {
			fPath = iconPath;
		}

		private String getIconPath() {
			return fPath;
		}
	}

	private static SynDevAssistImageRegistry instance;

	private final ImageRegistry fRegistry;

	private SynDevAssistImageRegistry() {
		fRegistry = new ImageRegistry();

		for (final Icons icon : Icons.values()) {
			// Paths are resolved inside this plugin's bundle by its ID; the registry creates each
			// Image only when getImage first asks for it.
			fRegistry.put(icon.name(), AbstractUIPlugin.imageDescriptorFromPlugin(
			        SynergyDevAssistPlugin.ID, icon.getIconPath()));
		}
	}

	public static SynDevAssistImageRegistry getInstance() {
		// The lock is taken only while the instance is null, and createInstance checks again under
		// it so only one registry is built.
		if (instance == null) {
			createInstance();
		}
		return instance;
	}

	private static synchronized void createInstance() {
		if (instance == null) {
			instance = new SynDevAssistImageRegistry();
		}
	}

	public Image getImage(final Icons icon) {
		return fRegistry.get(icon.name());
	}
}
