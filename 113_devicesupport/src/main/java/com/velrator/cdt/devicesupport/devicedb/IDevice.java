package com.velrator.cdt.devicesupport.devicedb;

import java.util.List;
import java.util.Optional;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.jdt.annotation.NonNull;

/**
 * Class corresponds to the hierarchy level called "<b>Device</b>", or
 * "<b>MCU</b>" for the purposes of these classes API contracts
 *
 */
public interface IDevice {

    /**
     * Returns the name of this device
     *
     * @return device name
     */
    public @NonNull String getDeviceName();

    /**
     * Family this device belongs to; DeviceConfiguration copies it when it is built.
     */
    public @NonNull String getFamily();

    /**
     * Get {@link IDeviceModeType}s supported by this device
     *
     * @return a List of Mode types for this device
     */
    public @NonNull List<IDeviceModeType> getModeTypes();

    /**
     * Looks up the mode this device uses for the given mode type ID; empty if the device has none
     * for that type.
     */
    public @NonNull Optional<@NonNull IDeviceMode> getMode(@NonNull String modeTypeId);

    /**
     * Determine whether this device has particular tool data
     *
     * @param tooltype - the tool ID to check for
     * @return true if this device has data for the specified tool
     */
    public boolean hasToolData(@NonNull String tooltype);

    /**
     * Return tool specific data if any is available
     * @param tooltype - ID of tool to get data for
     * @param dataClass - Class object defining how the data should be converted. This class must
     * inherit from {@link IDeviceToolData}
     * @return an instance of type {@code <T>} representing the tool data for this device
     * @throws CoreException If an error occurs obtaining and/or processing the data
     */
    public <T extends IDeviceToolData> @NonNull Optional<@NonNull T> getToolData(@NonNull String tooltype,
            @NonNull Class<T> dataClass) throws CoreException;

    /**
     * Device-level properties; DeviceConfigurationProperties falls back to these when the package
     * gives no value.
     */
    @NonNull
    public ICommonDeviceProperties getProperties();

    /**
     * All package variants of this device, e.g. one per pin count.
     */
    public List<@NonNull IDevicePackage> getPackageVariants();

    /**
     * Looks up a package variant by name; empty if the device has no variant of that name.
     */
    @NonNull
    public Optional<@NonNull IDevicePackage> getPackageVariant(String name);

    /**
     * Looks up a mode type by name; empty if the device does not support it.
     */
    @NonNull
    public Optional<@NonNull IDeviceModeType> getModeType(@NonNull String modeTypeName);
}
