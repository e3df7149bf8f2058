package com.velrator.cdt.devicesupport.devicedb;

import java.util.List;
import java.util.Optional;

import org.eclipse.jdt.annotation.NonNull;

/**
 * Represents a type of device configuration. That is think user selectable configuration options to
 * select between different flash sizes of a device or the deactivation of some interface by
 * configuration.
 */
public interface IDeviceModeType extends IDeviceChild {

    /**
     * ID used as the key in IDevice.getMode and in configuration mode IDs.
     */
    public String getId();

    public String getName();

    /**
     * Looks up a mode of this type by name; empty if none matches.
     */
    public @NonNull Optional<@NonNull IDeviceMode> getMode(String modeName);

    public List<@NonNull IDeviceMode> getModes();
}
