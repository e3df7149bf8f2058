package com.velrator.cdt.devicesupport.devicedb;

import org.eclipse.jdt.annotation.NonNull;

/**
 * This is a base interface for classes that are children of {@link IDevice} in the memory model
 *
 */
public interface IDeviceChild {

    /**
     * Get the {@link IDevice} to which this object's data belongs
     * @return the parent Device
     */
    public @NonNull IDevice getDevice();
}
