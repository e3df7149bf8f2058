/*
 * Collects every client contributed to the project-generation content extension point and turns
 * each declaration into a live object. Each entry's "class" attribute is instantiated through the
 * Eclipse extension registry and cast to IDDSCProjectGeneratorContentAssist.
 */
package com.velrator.cdt.ddsc.internal.pagecommon.genassist;

import com.velrator.cdt.ddsc.coreutils.version.SemVersion;
import com.velrator.cdt.ddsc.devicefamilycontext.context.interfaces.IDeviceFamilyContext;
import com.velrator.cdt.ddsc.pagecommon.nonui.BundleUtils;

import java.util.List;
import java.util.Vector;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;

public class DDSCProjectGeneratorContentAssistManager {

	/**
	 * Must match the extension point id that client plug-ins declare, or no clients are found.
	 */
	private static final String DDSC_EXTERNAL_GENERATION_EXTENSION_POINT_ID = "com.velrator.cdt.ddsc.pagecommon.ddscProjectGenContentClient"; //$NON-NLS-1$
	// configuration element attributes
	private static final String CLASS_ATTRIBUTE = "class"; //$NON-NLS-1$

	static public List<IDDSCProjectGeneratorContentAssist> getRegisteredExtensionPointPages(IDeviceFamilyContext context,
		String deviceName, SemVersion fspVersion) {
		IConfigurationElement[] decls = Platform.getExtensionRegistry()
			.getConfigurationElementsFor(DDSC_EXTERNAL_GENERATION_EXTENSION_POINT_ID);
		Vector<IDDSCProjectGeneratorContentAssist> extensionPointClients = new Vector<>();
		// The loop visits the registry declarations in order, and the returned list keeps that
		// order.
		for (int i = 0; i < decls.length; i++) {
			try {
				// createExecutableExtension builds a new instance on every call, so each call of
				// this method returns fresh client objects.
				IDDSCProjectGeneratorContentAssist extensionClient = (IDDSCProjectGeneratorContentAssist) decls[i]
					.createExecutableExtension(CLASS_ATTRIBUTE);
				extensionPointClients.add(extensionClient);
			} catch (CoreException | ClassCastException e) {
				BundleUtils.logException(e);
			}
		}

		return extensionPointClients;
	}

}
