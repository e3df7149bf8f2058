package com.velrator.cdt.devicesupport.devicedb;

/**
 * Core of a device; DeviceConfiguration never reports one, so getCoreId there is always empty.
 */
public interface IDeviceCore extends IDeviceChild {

    /**
     * Get the unique numeric ID string for this core
     * @return a string representing the unique ID
     */
    public String getCoreId();

    /**
     * Get the display name for this core
     * @return a String displaying the name of this core
     */
    public String getDisplayName(); // TODO: this may need a rethinking. Having to provide device specific names for
                                   // cores of the same architecture may not entirely make sense.

}
