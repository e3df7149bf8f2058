package com.velrator.cdt.ddsc.internal.configurator.model.threads;

import com.velrator.cdt.ddsc.configurator.model.Activator;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;

/**
 * Finds the module factory provider of a device family among the extensions of the
 * moduleFactoryProvider extension point; each provider is created once.
 */
public final class DdscModuleFactoryProviderManager {

	private static final String EXTENSION_POINT_ID = Activator.PLUGIN_ID + ".moduleFactoryProvider"; //$NON-NLS-1$
	private static final String ATTRIB_FAMILY = "family"; //$NON-NLS-1$
	private static final String ATTRIB_CLASS = "class"; //$NON-NLS-1$

	private static DdscModuleFactoryProviderManager instance;

	private final Map<String, DdscModuleFactoryProvider> fProviders = new HashMap<>();

	private DdscModuleFactoryProviderManager() {
	}

	public static synchronized DdscModuleFactoryProviderManager getInstance() {
		if (instance == null) {
			instance = new DdscModuleFactoryProviderManager();
		}
		return instance;
	}

	/**
	 * @return the provider declared for the family, or null when there is none (or outside a
	 *         running platform)
	 */
	public synchronized DdscModuleFactoryProvider getProvider(String familyId) {
		if (familyId == null) {
			return null;
		}
		if (fProviders.containsKey(familyId)) {
			return fProviders.get(familyId);
		}
		DdscModuleFactoryProvider provider = null;
		if (Platform.getExtensionRegistry() != null) {
			for (IConfigurationElement element : Platform.getExtensionRegistry()
					.getConfigurationElementsFor(EXTENSION_POINT_ID)) {
				if (familyId.equals(element.getAttribute(ATTRIB_FAMILY))) {
					try {
						provider = (DdscModuleFactoryProvider) element.createExecutableExtension(ATTRIB_CLASS);
						break;
					} catch (CoreException | ClassCastException e) {
						Activator.logException(e);
					}
				}
			}
		}
		fProviders.put(familyId, provider);
		return provider;
	}
}
