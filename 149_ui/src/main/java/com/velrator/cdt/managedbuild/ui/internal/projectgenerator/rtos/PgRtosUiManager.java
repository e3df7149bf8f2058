/*
 * Keeps one shared registry of contributed RTOS download dialogs, keyed by RTOS id. The first
 * getInstance call builds it by scanning the extension point's rtosDownloadUi elements. The scan
 * runs only once, in the constructor.
 */
package com.velrator.cdt.managedbuild.ui.internal.projectgenerator.rtos;

import com.velrator.cdt.managedbuild.ui.internal.RCMbUiPluginUtils;
import com.velrator.cdt.managedbuild.ui.projectgenerator.rtos.IRtosDownloadUi;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;

/**
 * Utility class that looks up EP UI for RTOS in the plugins
 *
 */
public class PgRtosUiManager {

	/**
	 * Replaced as a whole once the scan ends, so lookups see either the empty default or the
	 * complete map.
	 */
	private Map<String, ContributedRtosDownloadUi> fRtosDownloadUiExtensions = new HashMap<>();

	private static @Nullable PgRtosUiManager fInstance;

	private PgRtosUiManager() {
		initalise();
	}

	/**
	 * Synchronized so two threads cannot both build an instance on first use.
	 */
	public synchronized static PgRtosUiManager getInstance(){
		if (fInstance == null) {
			fInstance = new PgRtosUiManager();
		}

		PgRtosUiManager ext = fInstance;
		Assert.isNotNull(ext);

		return ext;
	}

	private void initalise() {
		initaliseDownloadExtensions();
	}

	private void initaliseDownloadExtensions() {
		Map<String, ContributedRtosDownloadUi> loadedExtension = new HashMap<>();
		IExtensionPoint extension = Platform.getExtensionRegistry()
				.getExtensionPoint("com.velrator.cdt.managedbuild.ui","pgRtosDownloadUi"); //$NON-NLS-1$ //$NON-NLS-2$

		if (extension != null) {
			IExtension[] extensions = extension.getExtensions();
			for (IExtension ext : extensions) {
				IConfigurationElement[] configElements = ext.getConfigurationElements();
				for (IConfigurationElement configElement : configElements) {
					// Other element names under the extension are ignored.
					if ("rtosDownloadUi".equals(configElement.getName())) { //$NON-NLS-1$

						ContributedRtosDownloadUi extn = null;
						try {
							extn = ContributedRtosDownloadUi.create(configElement);
						} catch (CoreException e) {
							// A failing element is logged and skipped, leaving the others loaded.
							RCMbUiPluginUtils.logException("Error loading toolchain detector from plugin", e); //$NON-NLS-1$
						}
						if (extn != null) {
							// Duplicate RTOS ids keep the element scanned last.
							loadedExtension.put(extn.getRtosId(), extn);
						}
					}
				}
			}
		}

		fRtosDownloadUiExtensions = loadedExtension;
	}

	/**
	 * Returns null for an RTOS id with no contribution.
	 */
	public @Nullable IRtosDownloadUi getDownloadUI(@NonNull String rtosId) {
		return fRtosDownloadUiExtensions.get(rtosId);
	}

}
