package com.velrator.cdt.devicesupport.devicedb;

import java.util.Optional;

import org.eclipse.jdt.annotation.NonNull;

/**
 * Represents a mode variant; one value for a {@link IDeviceModeType}
 *
 */
public interface IDeviceMode extends IDeviceChild {

    /**
     * Unique identifier for this mode; typically unique within a {@link IDeviceModeType}, but
     * not necessarily unique within a {@link IDevice}
     * @return the unique id
     */
    public @NonNull String getId();

    /**
     * Identifier of this mode within its {@link IDeviceModeType}; {@link #getId()} joins it to the
     * mode type's ID.
     * @return the mode ID
     */
    public String getModeId();

    /**
     * Name presented to users to identify this mode within the possible values for its
     * {@link IDeviceModeType}
     * @return the name of this specific mode
     */
    public String getName();

    /**
     * Type this mode belongs to.
     * @return the {@link IDeviceModeType} that this mode belongs to
     */
    public @NonNull IDeviceModeType getModeType();

    /**
     * Suffix appended after "_" in IDeviceConfiguration.getFullName; when empty, the mode leaves
     * the full name unchanged.
     */
    public @NonNull Optional<@NonNull String> getDeviceNameSuffix();
}
