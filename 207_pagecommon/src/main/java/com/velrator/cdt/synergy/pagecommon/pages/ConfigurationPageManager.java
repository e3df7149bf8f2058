/*
 * Instantiates the configuration pages contributed through the Eclipse extension registry, with
 * one list for project wizards and one for file wizards. Both public methods run the same loader
 * with a different extension point id, so each call builds fresh page instances. A contribution
 * that cannot be created, or has the wrong type, is logged and left out rather than failing the
 * whole list.
 */
package com.velrator.cdt.synergy.pagecommon.pages;

import com.velrator.cdt.synergy.pagecommon.Activator;

import java.util.List;
import java.util.Vector;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;

public class ConfigurationPageManager {

	private static final String PROJECT_WIZARD_EXTENSION_POINT_ID = "com.velrator.cdt.synergy.pagecommon.wizardPageClient";
	private static final String FILE_WIZARD_EXTENSION_POINT_ID = "com.velrator.cdt.synergy.pagecommon.fileWizardPageClient";
	private static final String CLASS_ATTRIBUTE = "class";

	public static List<IConfigurationPage> getProjectWizardPages() {
		return getPages(PROJECT_WIZARD_EXTENSION_POINT_ID);
	}

	public static List<IConfigurationPage> getFileWizardPages() {
		return getPages(FILE_WIZARD_EXTENSION_POINT_ID);
	}

	/**
	 * The result keeps the order in which the registry returns the elements, and it is empty when
	 * nothing is contributed.
	 */
	private static List<IConfigurationPage> getPages(String extensionPointId) {
		IConfigurationElement[] decls;
		decls = Platform.getExtensionRegistry().getConfigurationElementsFor(extensionPointId);
		IConfigurationPage extensionClient;
		Vector<IConfigurationPage> extensionPointClients = new Vector<IConfigurationPage>();
		for (int i = 0; i < decls.length; i++) {
			try {
				// A class that does not implement IConfigurationPage throws ClassCastException
				// here, which is logged and skipped below.
				extensionClient = (IConfigurationPage) decls[i].createExecutableExtension(CLASS_ATTRIBUTE);
				extensionPointClients.add(extensionClient);
			} catch (CoreException | ClassCastException e) {
				Activator.logException(e);
			}
		}
		// A new mutable Vector is built on each call and owned by the caller.
		return extensionPointClients;
	}

}
