/*
 * Finds the settings implementation contributed for a toolchain id. On first use, every "settings"
 * element of the plugin's settings extension point is read, and its class is instantiated and
 * stored under the element's toolchain attribute. getToolchainSettings first looks up the exact
 * id, then falls back to the first key that matches the id as a regular expression. The single
 * shared instance is built lazily with a check-then-lock pattern, while the protected constructor
 * accepts any registry.
 */
package com.velrator.cdt.ddsc.toolchain.core;

import com.velrator.cdt.ddsc.toolchain.BundleUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;

/**
 * Manages SC Toolchain extensions and holds settings extensions loaded for
 * each toolchain. On access of SC Toolchain Settings, it returns extension
 * registered for particular toolchain.
 */
public class DdscToolchainSettingsManager {

	private static final String PLUGIN_ID = BundleUtils.PLUGIN_ID;
	private static final String EXTENSION_POINT_ID = "ddsctoolchainsettings";

	private static final String SETTINGS_ELEMENT_NAME = "settings";
	private static final String TOOLCHAIN_ATTRIBUTE_NAME = "toolchain";
	private static final String CLASS_ATTRIBUTE_NAME = "class";

	private static DdscToolchainSettingsManager fInstance;

	private final IExtensionRegistry fRegistry;

	/**
	 * Keyed by the toolchain attribute; when two elements declare the same attribute, the one
	 * loaded later replaces the earlier one.
	 */
	private final Map<String, IDdscToolchainSettings> fSettings = new HashMap<>();

	protected DdscToolchainSettingsManager(IExtensionRegistry registry) {
		fRegistry = registry;

		init();
	}

	private DdscToolchainSettingsManager() {
		this(Platform.getExtensionRegistry());
	}

	/**
	 * The check outside the lock skips synchronization once the instance exists; createInstance
	 * repeats the check under the lock.
	 */
	public static DdscToolchainSettingsManager getInstance() {
		if (fInstance == null) {
			createInstance();
		}

		return fInstance;
	}

	private static synchronized void createInstance() {
		// The second check is needed because two threads may both see null before either takes the
		// lock; without it, each would build and scan separately.
		if (fInstance == null) {
			fInstance = new DdscToolchainSettingsManager();
		}
	}

	/**
	 * Get toolchain settings for specified family and toolchain.
	 *
	 * @param family Family
	 * @param toolchain Toolchain
	 * @return Toolchain settings
	 * @deprecated Use {@link #getToolchainSettings(String)} instead
	 */
	@Deprecated(since = "1.15", forRemoval = true)
	public IDdscToolchainSettings getToolchainSettings(String family, String toolchain) {
		// The family argument is ignored; the result depends only on the toolchain id.
		return getToolchainSettings(toolchain);
	}

	/**
	 * Get toolchain settings for specified toolchain.
	 *
	 * @param toolchain Toolchain
	 * @return Toolchain settings
	 */
	public IDdscToolchainSettings getToolchainSettings(String toolchain) {
		// The exact lookup runs first, so an exact key wins over any pattern that would also match
		// the same id.
		IDdscToolchainSettings tcSettings = fSettings.get(toolchain);

		if (tcSettings == null) {
			tcSettings = getToolchainSettingsRegEx(fSettings, toolchain);
		}

		return tcSettings;
	}

	private static IDdscToolchainSettings getToolchainSettingsRegEx(Map<String, IDdscToolchainSettings> candidates,
			String toolchain) {
		for (Entry<String, IDdscToolchainSettings> kvpSettings : candidates.entrySet()) {

			// The whole id must match the key; for example, key "x\\.tc\\..*" matches
			// "x.tc.debug". With several matching keys, HashMap iteration order decides which one
			// is returned.
			if (toolchain.matches(kvpSettings.getKey())) {
				return kvpSettings.getValue();
			}
		}

		return null;
	}

	private void init() {
		IExtensionPoint extensionPointDdsc = fRegistry.getExtensionPoint(PLUGIN_ID,
				EXTENSION_POINT_ID);
		loadExtensions(extensionPointDdsc);

	}

	private void loadExtensions(IExtensionPoint extensionPoint) {
		// getExtensionPoint returns null when the point is not declared; in that case the map
		// stays empty and every lookup returns null.
		if (extensionPoint == null) {
			return;
		}

		for (IExtension extension : extensionPoint.getExtensions()) {
			for (IConfigurationElement element : extension.getConfigurationElements()) {
				if (element.getName().equals(SETTINGS_ELEMENT_NAME)) {
					String toolchain = element.getAttribute(TOOLCHAIN_ATTRIBUTE_NAME);
					try {
						IDdscToolchainSettings settings = (IDdscToolchainSettings) element
								.createExecutableExtension(CLASS_ATTRIBUTE_NAME);
						fSettings.put(toolchain, settings);
					} catch (CoreException e) {
						BundleUtils.log(new Status(IStatus.ERROR, PLUGIN_ID,
								"Error creating ARM SC Toolchain Settings extension for toolchain '"
										+ toolchain + "'",
								e));
					}
				}
			}
		}
	}

}
