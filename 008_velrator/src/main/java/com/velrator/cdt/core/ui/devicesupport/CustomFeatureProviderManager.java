/*
 * Lazily created singleton that reads this plug-in's customFeatureDeviceSupport extension point
 * once, in its constructor. It keeps the resulting providers keyed by id, in the order the
 * registry returned them. Each extension needs non-empty id, name and shortName attributes. A
 * class attribute, if present, is instantiated and kept only when it implements
 * IDeviceSupportTypeExtension. Lookups by feature id then return the provider's names or extension
 * object, or null for unknown ids.
 */
package com.velrator.cdt.core.ui.devicesupport;

import com.velrator.cdt.core.ui.RCCoreUIPlugin;
import com.velrator.cdt.core.ui.devicesupport.api.IDeviceSupportTypeExtension;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;

public class CustomFeatureProviderManager {
    /**
     * Insertion order is what getCustomFeatureIdsOrdered exposes. A later extension with an id
     * already present replaces the stored provider but keeps the first entry's position.
     */
    private Map<String, ICustomFeatureDeviceSupportProvider> fCustomDeviceFeatures = new LinkedHashMap<>();

    private static CustomFeatureProviderManager fInstance = null;

    private static final String CUSTOM_FEATURE_DEVICE_SUPPORT_EXT_POINT_PLUGIN = RCCoreUIPlugin.PLUGIN_ID;
    private static final String CUSTOM_DEVICE_SUPPORT_EXT_POINT_NAME = "customFeatureDeviceSupport"; //$NON-NLS-1$

    private CustomFeatureProviderManager() {
        initCustomFeatureDeviceSupportProviders();
    }

    /**
     * Synchronized so that concurrent first calls create a single instance. The registry is read
     * only at that point, so extensions added later are not seen.
     */
    public static synchronized CustomFeatureProviderManager getDefault() {
        if (fInstance == null) {
            fInstance = new CustomFeatureProviderManager();
        }
        return fInstance;
    }

    public Collection<ICustomFeatureDeviceSupportProvider> getCustomFeatureProviders() {
        // Returns the map's live values view, not a copy.
        return fCustomDeviceFeatures.values();
    }

    private synchronized void initCustomFeatureDeviceSupportProviders() {
        ICustomFeatureDeviceSupportProvider[] cfdsps = getCustomFeatureDeviceSupportProviders();
        for (ICustomFeatureDeviceSupportProvider cfdsp : cfdsps) {
            fCustomDeviceFeatures.put(cfdsp.getId(), cfdsp);
        }
    }

    private synchronized ICustomFeatureDeviceSupportProvider[] getCustomFeatureDeviceSupportProviders() {
        List<ICustomFeatureDeviceSupportProvider> retVal = new ArrayList<>();
        final IConfigurationElement[] config = Platform.getExtensionRegistry()
                .getConfigurationElementsFor(
                        CUSTOM_FEATURE_DEVICE_SUPPORT_EXT_POINT_PLUGIN,
                        CUSTOM_DEVICE_SUPPORT_EXT_POINT_NAME);

        for (IConfigurationElement element : config) {
            CustomFeatureDeviceSupportProvider cfdsp = null;

            // All three attributes are read before the check, so each missing or empty one is
            // logged separately.
            String id = getAndCheckAttr(element, "id"); //$NON-NLS-1$
            String name = getAndCheckAttr(element, "name"); //$NON-NLS-1$
            String shortName = getAndCheckAttr(element, "shortName"); //$NON-NLS-1$

            if (id != null && !id.isEmpty() && name != null && !name.isEmpty() && shortName != null
                    && !shortName.isEmpty()) {
                // A declared class that fails to load is logged and its entry dropped. One that
                // loads but does not implement IDeviceSupportTypeExtension is dropped without a
                // log entry.
                if (element.getAttribute("class") != null) {
                    try {
                        final Object object = element.createExecutableExtension("class");

                        if (object instanceof IDeviceSupportTypeExtension) {
                            cfdsp = new CustomFeatureDeviceSupportProvider(id, name, shortName,
                                    (IDeviceSupportTypeExtension) object);
                        }
                    } catch (final CoreException ex) {
                        RCCoreUIPlugin.logException(
                                "Error: malformed customFeatureDeviceSupport extension point attribute; class unreadable. ",
                                ex);
                    }
                } else {
                    // Without a class attribute the provider is still registered, with a null
                    // extension.
                    cfdsp = new CustomFeatureDeviceSupportProvider(id, name, shortName);
                }
            }

            if (cfdsp != null) {
                retVal.add(cfdsp);
            }
        }

        return retVal.toArray(new ICustomFeatureDeviceSupportProvider[retVal.size()]);
    }

    private String getAndCheckAttr(IConfigurationElement element, String name) {
        String retVal = element.getAttribute(name);
        // Logs the problem but still returns the value, which may be null or empty; the caller
        // decides whether to skip the element.
        if (retVal == null || retVal.isEmpty()) {
            RCCoreUIPlugin.log(String.format(
                    "Error: malformed customFeatureDeviceSupport extension point attributes: attributeName=%s, value=%s",
                    name, retVal));
        }
        return retVal;
    }

    public String[] getCustomFeatureIdsOrdered() {
        // Ids come back in registration order, and the array is empty when no extension was valid.
        return fCustomDeviceFeatures.keySet().toArray(new String[] {});
    }

    public String getCustomFeatureName(String featureId) {
        String retVal = null;
        ICustomFeatureDeviceSupportProvider cfdsp = getCustomFeatureDeviceSupportProvider(featureId);

        if (cfdsp != null) {
            retVal = cfdsp.getName();
        }

        return retVal;
    }

    public String getCustomFeatureShortName(String featureId) {
        String retVal = null;
        ICustomFeatureDeviceSupportProvider cfdsp = getCustomFeatureDeviceSupportProvider(featureId);

        if (cfdsp != null) {
            retVal = cfdsp.getShortName();
        }

        return retVal;
    }

    public IDeviceSupportTypeExtension getCustomFeatureDeviceSupportClass(String featureId) {
        IDeviceSupportTypeExtension retVal = null;
        // Unknown ids give null, and so do providers built without a class.
        ICustomFeatureDeviceSupportProvider cfdsp = fCustomDeviceFeatures.get(featureId);

        if (cfdsp != null) {
            retVal = cfdsp.getCustomFeatureDeviceSupportClass();
        }

        return retVal;
    }

    private ICustomFeatureDeviceSupportProvider getCustomFeatureDeviceSupportProvider(String featureId) {
        ICustomFeatureDeviceSupportProvider retVal = null;
        if (fCustomDeviceFeatures != null) {
            retVal = fCustomDeviceFeatures.get(featureId);
        }
        return retVal;
    }
}
