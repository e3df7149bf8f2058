/*
 * Holds a custom feature's id, name, short name and optional extension object, which are set only
 * in the constructors and returned unchanged by the getters.
 */
package com.velrator.cdt.core.ui.devicesupport;

import com.velrator.cdt.core.ui.devicesupport.api.IDeviceSupportTypeExtension;

public class CustomFeatureDeviceSupportProvider implements ICustomFeatureDeviceSupportProvider {
    private String fId;
    private String fName;
    private String fShortName;
    /**
     * Stays null when the provider is built with the three-argument constructor.
     */
    private IDeviceSupportTypeExtension fCustomDeviceFeature;

    public CustomFeatureDeviceSupportProvider(String id, String name, String shortName,
            IDeviceSupportTypeExtension customDeviceFeature) {
        fId = id;
        fName = name;
        fShortName = shortName;
        fCustomDeviceFeature = customDeviceFeature;
    }

    /**
     * Used for extensions that declare no class, so getCustomFeatureDeviceSupportClass returns
     * null for such providers.
     */
    public CustomFeatureDeviceSupportProvider(String id, String name, String shortName) {
        fId = id;
        fName = name;
        fShortName = shortName;
    }

    @Override
    public String getName() {
        return fName;
    }

    @Override
    public String getShortName() {
        return fShortName;
    }

    @Override
    public String getId() {
        return fId;
    }

    @Override
    public IDeviceSupportTypeExtension getCustomFeatureDeviceSupportClass() {
        return fCustomDeviceFeature;
    }

}
