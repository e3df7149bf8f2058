package com.velrator.cdt.ddsc.dpm;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;

/**
 * Reads the device families whose partition manager support files can be installed: each
 * {@code supportFileTarget} element of the {@code supportFileLocation} extension point, keyed by
 * its support-file target id. Its {@code familyElement} children (id, value) and the
 * {@code vendorProbe} elements of the point describe the family and the usable probes.
 */
public class DpmSupportFileLocationExtensionRegistry {
	public static final String EXTENSION_POINT_ID = BundleUtils.PLUGIN_ID + ".supportFileLocation"; //$NON-NLS-1$
	static final String ELEMENT_TARGET = "supportFileTarget"; //$NON-NLS-1$
	static final String ELEMENT_VENDOR_PROBE = "vendorProbe"; //$NON-NLS-1$
	static final String ATTR_TARGET = "target"; //$NON-NLS-1$

	private static DpmSupportFileLocationExtensionRegistry instance;

	private final Map<String, IConfigurationElement> supportFileTargets = new LinkedHashMap<>();
	private final Map<String, VendorProbe> vendorProbes = new LinkedHashMap<>();

	DpmSupportFileLocationExtensionRegistry(IExtensionRegistry registry) {
		if (registry == null) {
			return;
		}
		for (IConfigurationElement element : registry.getConfigurationElementsFor(EXTENSION_POINT_ID)) {
			if (ELEMENT_TARGET.equals(element.getName()) && element.getAttribute(ATTR_TARGET) != null) {
				supportFileTargets.put(element.getAttribute(ATTR_TARGET), element);
			} else if (ELEMENT_VENDOR_PROBE.equals(element.getName()) && element.getAttribute("id") != null) { //$NON-NLS-1$
				vendorProbes.put(element.getAttribute("id"), new VendorProbe(element.getAttribute("id"), //$NON-NLS-1$ //$NON-NLS-2$
						element.getAttribute("description"), element.getAttribute("dllName"), //$NON-NLS-1$ //$NON-NLS-2$
						Boolean.parseBoolean(element.getAttribute("x64")))); //$NON-NLS-1$
			}
		}
	}

	public static synchronized DpmSupportFileLocationExtensionRegistry getInstance() {
		if (instance == null) {
			instance = new DpmSupportFileLocationExtensionRegistry(Platform.getExtensionRegistry());
		}
		return instance;
	}

	/** Support-file target id to its declaring element, in the order they were declared. */
	public Map<String, IConfigurationElement> getSupportFileTargets() {
		return Collections.unmodifiableMap(supportFileTargets);
	}

	/** Probe id to the vendor probe. */
	public Map<String, VendorProbe> getVendorProbes() {
		return Collections.unmodifiableMap(vendorProbes);
	}
}
