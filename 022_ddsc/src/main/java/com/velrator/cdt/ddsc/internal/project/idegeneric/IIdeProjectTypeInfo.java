package com.velrator.cdt.ddsc.internal.project.idegeneric;

import com.velrator.cdt.ddsc.devicefamilycontext.context.interfaces.IdeProjectFamilyType;

import java.util.List;
import java.util.Map;

/**
 * Gives static information on the project type.
 *
 */
public interface IIdeProjectTypeInfo {

    /** The build configuration name for the Release build configuration. */
    final String BUILD_CONFIGNAME_RELEASE = "Release"; //$NON-NLS-1$

    /** The build configuration name for the Debug build configuration. */
    final String BUILD_CONFIGNAME_DEBUG = "Debug"; //$NON-NLS-1$

    /**
     * Gets the toolchain IDs used by this specific IDE project type.
     *
     * @return Map of toolchain IDs
     */
    Map<String, String> getToolchainIds();

    /**
     * Gets the device ID
     *
     * @param device Base device type
     * @param pinSize Pin size
     * @param pinDisplay Pin display value, if applicable
     * @return Device ID
     */
    String getDeviceId(String device, String pinSize, String pinDisplay);

    /**
     * Gets whether this project type belongs to a particular IDE.
     *
     * @return true if the IDE project type is available on the IDE.
     */
    public default boolean isAvailableOnIde() {
        // Defaults to false, which also makes isAvailableOnStandalone true unless overridden.
        return false;
    }

    /**
     * Gets whether this project is available in standalone mode. By default, this is the case
     * whenever the project type is not available on the IDE.
     *
     * @return true if the project is also available in standalone mode.
     */
    public default boolean isAvailableOnStandalone() {
        // Implementations that override only isAvailableOnIde get exactly one of the two modes.
        return !isAvailableOnIde();
    }

    /**
     * Gets the project file family type.
     * @return The type.
     *
     */
    public default IdeProjectFamilyType getIdeProjectFamily() {
        return IdeProjectFamilyType.CMAKE;
    }

    /**
     * Gets the default build output folder for this project type
     *
     * @return The build output folder, works like a single build-config project. For multiple, use getBuildConfigurations and getBuildOutputFolder.
     */
    public String getDefaultBuildOutputFolder();

    /**
     * Gets the build configurations for this project type
     *
     * @return List of build configurations.
     */
    public default List<String> getBuildConfigurations() {
        // By default, support names 'Debug' and 'Release'.
        return List.of(BUILD_CONFIGNAME_DEBUG, BUILD_CONFIGNAME_RELEASE);
    }

    /**
     * Gets the build output folder for this build configuration.
     *
     * @param configurationName The build configuration name, or null for the default build output folder
     * @return The build output folder
     */
    public default String getBuildOutputFolder(String configurationName) {
        // Null selects the single-config default folder, which need not follow the "build/"
        // pattern.
        if (configurationName == null) {
            return getDefaultBuildOutputFolder();
        }

        // E.g. "Debug" gives "build/Debug"; the name is used as given, without checking it against
        // getBuildConfigurations.
        return "build/" + configurationName; //$NON-NLS-1$
    }

    /**
     * Gets the SmartBundle path used by this IDE project type.
     * By default the given path is returned unchanged.
     *
     * @param path Full path of `smartbundle.json`.
     * @param buildConfigName The build configuration name
     * @return The Smart Bundle path used by this IDE Project Type.
     */
    public default String getSmartBundlePath(String path, String buildConfigName) {
        // Both arguments are ignored here; project types that place the bundle per build
        // configuration override this.
        return path;
    }
}
