/*
 * Loads the contributed project-content generators from one extension point and creates a new
 * instance per declaration on each call. Creation failures and wrong types are logged and skipped,
 * so the list can be shorter than the declarations.
 */
package com.velrator.cdt.synergy.pagecommon.pages;

import com.velrator.cdt.synergy.pagecommon.Activator;

import java.util.List;
import java.util.Vector;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;

public class SynergyProjectGeneratorContentAssistManager {

	private static final String SYNERGY_EXTERNAL_GENERATION_EXTENSION_POINT_ID = "com.velrator.cdt.synergy.pagecommon.synergyProjectGenContentClient";
	private static final String CLASS_ATTRIBUTE = "class";

	public SynergyProjectGeneratorContentAssistManager() {
	}

	/**
	 * Static, so no instance is needed to call it. Returns a mutable Vector in registry order,
	 * which is empty when there are no contributions.
	 */
	public static List<ISynergyProjectGeneratorContentAssist> getRegisteredExtensionPointPages() {
		ISynergyProjectGeneratorContentAssist extensionClient;
		Vector<ISynergyProjectGeneratorContentAssist> extensionPointClients = new Vector<ISynergyProjectGeneratorContentAssist>();
		IConfigurationElement[] decls = Platform.getExtensionRegistry().getConfigurationElementsFor(SYNERGY_EXTERNAL_GENERATION_EXTENSION_POINT_ID);
		for (IConfigurationElement decl : decls) {
			try {
				// A contributed class of the wrong type throws ClassCastException here, which is
				// logged and skipped like a CoreException.
				extensionClient = (ISynergyProjectGeneratorContentAssist) decl.createExecutableExtension(CLASS_ATTRIBUTE);
				extensionPointClients.add(extensionClient);
			} catch (CoreException | ClassCastException e) {
				Activator.logException(e);
			}
		}
		return extensionPointClients;
	}

}
