/*
 * Finds, for a toolchain key, the first ISupplementaryDeviceInfoSupport contributed to the
 * com.velrator.cdt.core supplementaryDeviceInfoSupport extension point whose supportedToolchainKey
 * attribute equals that key, and instantiates it from the element's class attribute. Callers go
 * through a lazily created singleton whose map caches the answer per key. A null answer is cached
 * too when nothing matches, so the extension registry is scanned at most once for each key.
 */
package com.velrator.common.utils;

import com.velrator.cdt.core.RCCorePlugin;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.Platform;

public class SupplementaryDeviceInfoSupportExtensionManager {
    /** The ID of the extension-point */
    private static final String EXTENSION_POINT_ID = "supplementaryDeviceInfoSupport"; //$NON-NLS-1$

    /** The <i>supplementaryDeviceInfoSupport</i> element's <i>class</i> attribute. */
    private static final String CLASS_ATTRIBUTE = "class"; //$NON-NLS-1$

    private static SupplementaryDeviceInfoSupportExtensionManager supplementaryDeviceInfoInstance = null;
 /**
  * A key mapped to null records that no contribution matched; containsKey tells this apart from a
  * key never looked up.
  */
 private Map<String, ISupplementaryDeviceInfoSupport> mapCachedToolchainClients;

    private SupplementaryDeviceInfoSupportExtensionManager() {
        mapCachedToolchainClients = new HashMap<>();
    }

    /**
     * Creates the instance on the first call and returns that same instance afterwards.
     */
    public static SupplementaryDeviceInfoSupportExtensionManager getInstance() {
        if (supplementaryDeviceInfoInstance == null) {
            supplementaryDeviceInfoInstance = new SupplementaryDeviceInfoSupportExtensionManager();
        }
        return supplementaryDeviceInfoInstance;
    }

    /**
     * used because only the first ISupplementaryDeviceInfoSupport for a particular
     * toolchain matters
     * 
     * @param toolchainKey
     */
    public ISupplementaryDeviceInfoSupport getFirstRegisteredClient(String toolchainKey) {
        // do we already have a check?
        if (mapCachedToolchainClients.containsKey(toolchainKey)) {
            // May return null when an earlier lookup for this key found no match.
            return mapCachedToolchainClients.get(toolchainKey);
        }

        // The namespace and simple id resolve to
        // "com.velrator.cdt.core.supplementaryDeviceInfoSupport". Registry order decides which
        // contribution counts as first.
        IExtensionPoint extensionPoint = Platform.getExtensionRegistry().getExtensionPoint("com.velrator.cdt.core", //$NON-NLS-1$
                EXTENSION_POINT_ID);
        // If the extension point is absent, control falls through and null is cached for this key.
        if (extensionPoint != null) {
            for (IExtension extension : extensionPoint.getExtensions()) {
                for (IConfigurationElement element : extension.getConfigurationElements()) {
                    // Only elements with the extension point's own name are considered; other
                    // element kinds in the same extension are skipped.
                    if (EXTENSION_POINT_ID.equals(element.getName())) {
                        String supportedTcKey = element.getAttribute("supportedToolchainKey"); //$NON-NLS-1$
                        // compareTo returns zero only for identical strings, so matching is
                        // case-sensitive. Elements without the attribute are skipped.
                        if (supportedTcKey != null && toolchainKey.compareTo(supportedTcKey) == 0) {
                            try {
                                ISupplementaryDeviceInfoSupport firstMatchingClient = (ISupplementaryDeviceInfoSupport) element
                                        .createExecutableExtension(CLASS_ATTRIBUTE);

                                mapCachedToolchainClients.put(toolchainKey, firstMatchingClient);

                                return firstMatchingClient;
                            } catch (CoreException e) {
                                // If instantiation fails, the error is logged and the scan
                                // continues, so a later matching contribution can still be chosen
                                // and cached.
                                RCCorePlugin.logException(e);
                            }
                        }
                    }
                }
            }
        }

        // there is no supplementaryDeviceInfo for the designated toolchain
        mapCachedToolchainClients.put(toolchainKey, null);
        return null;
    }
}
