/*
 * Finds the download UI for an RTOS by searching the plugin extension registry, and keeps every
 * result in a static map keyed by RTOS id.
 */
package com.velrator.cdt.managedbuild.velrator.ccrx.ui.wizardpage;

import com.velrator.cdt.managedbuild.core.rtos.IRtosInstance;
import com.velrator.cdt.managedbuild.velrator.ccrx.internal.ui.CCRXMBUIPluginUtils;
import com.velrator.cdt.managedbuild.ui.projectgenerator.rtos.IRtosDownloadUi;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;

public class VelratorCCRXWizardPageUtils {

	/**
	 * The map is static, so entries stay for as long as the class is loaded and are shared by
	 * every caller.
	 */
	private static Map<String, IRtosDownloadUi> mapRtosDownload = new HashMap<>();

	private VelratorCCRXWizardPageUtils() {
	}

	// Get IRtosDownloadUi instance from rtos instance.
	public static IRtosDownloadUi getRtosDownloadUI(IRtosInstance rtosInstance) {

		String rtosId = rtosInstance.getId();
		// On a cache miss, the whole extension point is scanned and every contributed
		// rtosDownloadUi is registered, not just the requested one. If an id has no contribution,
		// every call for it scans again.
		if (mapRtosDownload.get(rtosId)==null) {
			String extensionId = "com.velrator.cdt.managedbuild.ui.pgRtosDownloadUi";

			IConfigurationElement[] configs = Platform.getExtensionRegistry().getConfigurationElementsFor(extensionId);
			for (IConfigurationElement element : configs) {
				if("rtosDownloadUi".equals(element.getName())) {
					try {
						// A failure to instantiate one contribution is logged and skipped, so the
						// remaining contributions still load.
						Object downloader = element.createExecutableExtension("class");

						if (downloader instanceof IRtosDownloadUi) {
							mapRtosDownload.put(element.getAttribute("rtosId"), (IRtosDownloadUi)downloader);
						}

					} catch (Exception e) {
						CCRXMBUIPluginUtils.logException("Error loading rtos download UI from plugin", e);
					}
				}
			}
		}
		// Returns null when no contribution declares the requested rtosId.
		return mapRtosDownload.get(rtosId);
	}
}
