/*
 * Finds the plug-ins that extend the supplementaryPGDeviceSupport extension point of
 * com.velrator.cdt.core for a given toolchain key, creates an object for each, and gathers the CPU
 * type lists they supply. getSupplementaryPGDeviceFiles drives the flow: it asks the private
 * lookup for matching extension objects, then calls each one for its toolchain families. The
 * lookup rebuilds the registeredExtensions vector on every call, so each query makes fresh
 * extension objects.
 */
package com.velrator.cdt.core.pg;

import com.velrator.cdt.core.RCCorePlugin;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;
import org.eclipse.emf.common.util.EList;

import projgen.CpuType;

public class SupplementaryPGDeviceSupportExtensionManager {

	private static final String EXTENSION_POINT_ID = "supplementaryPGDeviceSupport"; //$NON-NLS-1$
	private static final String CLASS_ATTRIBUTE = "class"; //$NON-NLS-1$
	/**
	 * Created on the first getInstance call and reused after that.
	 */
	private static SupplementaryPGDeviceSupportExtensionManager supplementaryPGDeviceInstance = null;

	/**
	 * Replaced by a new vector on each lookup; it holds only the extensions matched by the latest
	 * toolchain key.
	 */
	Vector<ISupplementaryPGDeviceSupport> registeredExtensions;

	private SupplementaryPGDeviceSupportExtensionManager() {
		// Nothing needs to be done.
	}

	public static SupplementaryPGDeviceSupportExtensionManager getInstance() {
		if (supplementaryPGDeviceInstance == null) {
			supplementaryPGDeviceInstance = new SupplementaryPGDeviceSupportExtensionManager();
		}
		return supplementaryPGDeviceInstance;
	}

	/**
	 * This method gets all registered extensions which are associated with a
	 * plug-in and supports the supplementaryPGDeviceSupport.
	 *
	 * @return list of registered extensions associated with a plug-in which
	 *         supports supplementaryPGDeviceSupport
	 */
	private List<ISupplementaryPGDeviceSupport> getRegisteredSupplementarySupport(String toolchainKey) {
		// Get All Extensions for SupplementaryPGDeviceSupport
		IExtensionRegistry registry = Platform.getExtensionRegistry();

		IExtensionPoint extensionPoint = registry.getExtensionPoint("com.velrator.cdt.core", EXTENSION_POINT_ID); //$NON-NLS-1$
		registeredExtensions = new Vector<ISupplementaryPGDeviceSupport>();
		if (extensionPoint != null) {
			// Check for all the extensions for a plug-in and add them into the
			// vector.
			IExtension[] extensions = extensionPoint.getExtensions();
			for (IExtension extension : extensions) {
				IConfigurationElement[] config = extension.getConfigurationElements();

				for (IConfigurationElement element : config) {
					// Only child elements with the extension point's own name are considered;
					// other elements in the same extension are ignored.
					if (EXTENSION_POINT_ID.equals(element.getName())) {
						String supportedTcKey = element.getAttribute("supportedToolchainKey"); //$NON-NLS-1$
						// The match is exact and case-sensitive. Elements with no
						// supportedToolchainKey attribute are skipped.
						if (supportedTcKey != null && toolchainKey.compareTo(supportedTcKey) == 0) {
							try {
								registeredExtensions
										.add((ISupplementaryPGDeviceSupport) element.createExecutableExtension(CLASS_ATTRIBUTE));
							} catch (CoreException e) {
								RCCorePlugin.logException(e);
							}
						}
					}
				}
			}
		}
		return registeredExtensions;
	}

	public List<EList<CpuType>> getSupplementaryPGDeviceFiles(String toolchainKey) {
		List<EList<CpuType>> listSuppPGDeviceFiles = new ArrayList<>();
		List<ISupplementaryPGDeviceSupport> registeredPlugins = getRegisteredSupplementarySupport(toolchainKey);
		for (ISupplementaryPGDeviceSupport plugInExt : registeredPlugins) {
			// A failure in one extension is logged and skipped, so the remaining extensions still
			// contribute.
			try {
				EList<CpuType> listPGDevices = plugInExt.getToolchainFamilies();
				// Null or empty results are dropped: three extensions returning [a,b], null and []
				// give a single entry.
				if (listPGDevices != null && !listPGDevices.isEmpty()) {
					listSuppPGDeviceFiles.add(listPGDevices);
				}
			} catch (Exception e) {
				RCCorePlugin.logException(e);
			}
		}
		// The result holds one list per contributing extension, not merged, and is empty when
		// nothing matches.
		return listSuppPGDeviceFiles;
	}
}
