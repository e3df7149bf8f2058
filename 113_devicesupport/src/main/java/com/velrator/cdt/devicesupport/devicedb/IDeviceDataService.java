package com.velrator.cdt.devicesupport.devicedb;

import java.util.Optional;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.jdt.annotation.NonNull;

/**
 * Entry point for looking up devices, device lists and configurations by name or by ID set.
 */
public interface IDeviceDataService {

    public @NonNull Optional<@NonNull IDevice> getDevice(@NonNull String name);


    /**
     * Looks up a device that also offers the given package ID; empty if either is unknown.
     */
    public @NonNull Optional<@NonNull IDevice> getDevice(@NonNull String deviceName, @NonNull String packageId);

    /**
     * Device list for a whole family; empty if the family is unknown.
     */
    public @NonNull Optional<@NonNull IDeviceList> getDeviceList(@NonNull String familyName);

    /**
     * Obtains a device configuration for any device whose IDs matching the one passed in. The
     * expected principle is that if only family + device name are passed then a configuration
     * referencing the base device will be returned. If any additional properties are passed then
     * only devices with an exact match as specified by
     * {@link IDeviceConfigurationIds#idsMatch(IDeviceConfigurationIds)} will be returned. An Empty
     * {@link Optional} is returned if no matching device can be found.
     * @param ids
     * @return an Optional containing an {@link IDeviceConfiguration} instance corresponding to the
     *         passed IDeviceConfigurationId object, or an empty Optional if no matching objects
     *         can be found.
     */
    public @NonNull Optional<@NonNull IDeviceConfiguration> getDeviceConfiguration(@NonNull IDeviceConfigurationIds ids);

    /**
     * Configuration for the base device with the given name; empty if no device matches.
     */
    public @NonNull Optional<@NonNull IDeviceConfiguration> getDeviceConfiguration(@NonNull String deviceName)
            throws CoreException;

    /**
     * Configuration for a device restricted to one package variant; empty if either is unknown.
     */
    public @NonNull Optional<@NonNull IDeviceConfiguration> getDeviceConfiguration(@NonNull String deviceName,
            @NonNull String packageId) throws CoreException;

}
