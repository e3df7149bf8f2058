package com.velrator.cdt.devicesupport.devicedb;

import com.velrator.cdt.devicesupport.internal.devicedb.DeviceConfiguration;

import java.util.Optional;
import java.util.Set;

import org.eclipse.jdt.annotation.NonNull;

/**
 * This describes all relevant aspects of a device in the context of a tool chain.
 *
 */
public interface IDeviceConfiguration extends IDeviceConfigurationIds {

    /**
     * Returns the device on which this configuration is based
     * @return device
     */
    public @NonNull IDevice getDevice();

    /**
     * Returns the package specified by this configuration if any.
     * @return If the configuration is not based on any specific package, an empty Optional;
     * otherwise an Optional containing the package.
     */
    public @NonNull Optional<@NonNull IDevicePackage> getPackage();

    /**
     * Returns the modes specified by this configuration if any.
     * @return If the configuration is not based on any mode, an empty Set;
     * otherwise a Set containing the modes.
     */
    public @NonNull Set<@NonNull IDeviceMode> getModes();

    /**
     * Returns the core specified by this configuration if any.
     * @return If the configuration is not based on any core, an empty Optional;
     * otherwise an Optional containing the core.
     */
    public @NonNull Optional<@NonNull IDeviceCore> getCore();

    /**
     * Returns the full name for this configuration. This is a string that incorporates the device
     * name and any sub-components specified by this object.
     * @return a String. The exact format of the string may change. Currently it looks like this:
     *         <pre>deviceName + optional(packageId) + optional(_ + modeSuffix)</pre>
     *         where the single '+' operator stands for simple concatenation.
     */
    public @NonNull String getFullName();

    /**
     * Properties for this configuration; package values take precedence over device values where
     * both exist.
     */
    public @NonNull ICommonDeviceProperties getProperties();

    /**
     * Configuration with only the base device, with no package and no mode.
     */
    public @NonNull static IDeviceConfiguration of(@NonNull IDevice device) {
        return new DeviceConfiguration(device);
    }

    /**
     * Configuration for a package variant; the device is taken from the package itself so the two
     * always agree.
     */
    public @NonNull static IDeviceConfiguration of(@NonNull IDevicePackage devPackage) {
        return new DeviceConfiguration(devPackage.getDevice(), devPackage);
    }

    /**
     * Create a new {@link IDeviceConfiguration} object with a specified {@link IDeviceMode}
     * @param mode - the mode to add to this configuration's modes
     * @return a new {@link IDeviceConfiguration} object which includes all of this one's correspondent
     *         data and the mode item.
     */
    public @NonNull IDeviceConfiguration with(@NonNull IDeviceMode mode);

}
