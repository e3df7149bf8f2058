/*
 * Loads the toolchain-info contributions from the plugin's extension point and returns the one
 * that applies to a CDT toolchain. Each "tcinfo" element's class is instantiated once and stored
 * under the element's toolchain attribute. A lookup tries the toolchain's id, then each superclass
 * id in turn. For each id, an exact key match wins; otherwise every key is tried as a regular
 * expression. The map is filled only from the constructor and is only read afterwards. getInstance
 * lazily builds one shared instance over the platform registry, while the protected constructor
 * accepts any registry.
 */
package com.velrator.cdt.ddsc.internal.toolchain.info;

import com.velrator.cdt.ddsc.toolchain.BundleUtils;
import com.velrator.cdt.ddsc.toolchain.info.IDdscToolchainInfo;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;

import org.eclipse.cdt.managedbuilder.core.IToolChain;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;

/**
 * Manages SC Toolchain extensions and holds toolchain info extensions loaded for
 * each toolchain. On access of SC Toolchain Info, it returns extension
 * registered for particular toolchain.
 */
public class DdscToolchainInfoManager {

	private static final String EXTENSION_POINT_ID = "ddsctoolchaininfo"; //$NON-NLS-1$

	private static final String TOOLCHAIN_INFO_ELEMENT_NAME = "tcinfo"; //$NON-NLS-1$
	private static final String CLASS_ATTRIBUTE_NAME = "class"; //$NON-NLS-1$
	private static final String TOOLCHAIN_ATTRIBUTE_NAME = "toolchain"; //$NON-NLS-1$

	private static DdscToolchainInfoManager fInstance;

	private final IExtensionRegistry fRegistry;

	/**
	 * Each key is the raw toolchain attribute and serves both as an exact id and as a regex
	 * pattern; a later element with the same attribute replaces the earlier instance.
	 */
	private final Map<String, IDdscToolchainInfo> fTcInfo = new HashMap<>();

	protected DdscToolchainInfoManager(IExtensionRegistry registry) {
		fRegistry = registry;

		init();
	}

	private DdscToolchainInfoManager() {
		this(Platform.getExtensionRegistry());
	}

	/**
	 * Synchronized so that concurrent first calls create only one instance and run the extension
	 * scan only once.
	 */
	public static synchronized DdscToolchainInfoManager getInstance() {
		if (fInstance == null) {
			fInstance = new DdscToolchainInfoManager();
		}

		return fInstance;
	}

	public IDdscToolchainInfo getToolchainInfo(IToolChain toolchain) {
		return getToolchainInfoInternal(toolchain);
	}

	private void init() {
		IExtensionPoint extensionPoint = fRegistry
				.getExtensionPoint(BundleUtils.PLUGIN_ID, EXTENSION_POINT_ID);
		if (extensionPoint == null) {
			return;
		}

		// When loading a class fails, whether from CoreException, a bad argument or a class that
		// does not implement IDdscToolchainInfo, the error is logged and that element is skipped
		// so the remaining ones still load.
		for (IExtension extension : extensionPoint.getExtensions()) {
			for (IConfigurationElement element : extension.getConfigurationElements()) {
				if (element.getName().equals(TOOLCHAIN_INFO_ELEMENT_NAME)) {
					String toolchain = element.getAttribute(TOOLCHAIN_ATTRIBUTE_NAME);
					try {
						IDdscToolchainInfo tcInfoIF = (IDdscToolchainInfo) element
								.createExecutableExtension(CLASS_ATTRIBUTE_NAME);
						fTcInfo.put(toolchain, tcInfoIF);
					} catch (CoreException | IllegalArgumentException | ClassCastException e) {
						String message = MessageFormat.format(
								"Error creating SC Toolchain Info extension for toolchain {0}", //$NON-NLS-1$
								toolchain);
						BundleUtils.log(Status.error(message, e));
					}
				}
			}
		}
	}

	private IDdscToolchainInfo getToolchainInfoInternal(IToolChain toolchain) {
		IDdscToolchainInfo tcInfo = null;
		if (toolchain != null) {
			// Walks up the superclass chain. For example, if "x.tc.release" has no entry but its
			// superclass "x.tc" does, the entry for "x.tc" is returned.
			do {
				tcInfo = getToolchainInfoInternal(toolchain.getId());

				if (tcInfo != null) {
					return tcInfo;
				}

				toolchain = toolchain.getSuperClass();
			} while (toolchain != null);
		}
		// Still null here when the toolchain is null or no id in its chain matches.
		return tcInfo;
	}

	private IDdscToolchainInfo getToolchainInfoInternal(String toolchain) {
		IDdscToolchainInfo tcInfo = fTcInfo.get(toolchain);

		if (tcInfo == null) {
			tcInfo = getToolchainInfoRegEx(toolchain);
		}

		return tcInfo;
	}

	private IDdscToolchainInfo getToolchainInfoRegEx(String toolchain) {
		for (Entry<String, IDdscToolchainInfo> kvpSettings : fTcInfo.entrySet()) {

			// String.matches must match the whole id, so key "x\\.tc\\..*" matches "x.tc.debug"
			// but not "y.x.tc.debug". HashMap order is unspecified, so when several patterns
			// match, which one is returned is not defined.
			if (toolchain.matches(kvpSettings.getKey())) {
				return kvpSettings.getValue();
			}
		}

		return null;
	}

}
