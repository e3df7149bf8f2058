package com.velrator.cdt.qe.project.config.proxy;

import java.util.Collections;
import java.util.Map;

/**
 * Read-only view of a project's configuration, as supplied by a registered provider.
 */
public interface IProjectConfiguration {

    // ====================
    // Method Declaration
    // ====================

    /**
     * Returns the device information obtained from the project configuration.
     * Device information is specified as key value pairs.
     *
     * @return a Map containing device information
     */
    Map<String, String> getDeviceInfo();

    /**
     * Returns the clock information obtained from the project configuration. Clock
     * information is configured as a hierarchy.
     *
     * @return the clock parameters obtained from the project configuration
     */
    Map<String, Double> getClockInfo();

    /**
     * Returns the pin information common for both input and output cases.
     * <p>
     * Pin Label is the key, while Location is the value.
     *
     * @return the key value pair of Pin Map.
     */
    Map<String, String> getAssignedPinInfo();

    /**
     * Returns the component information found in the project configuration.
     *
     * @return a Map containing component information
     */
    Map<String, String> getComponentInfo();

    /**
     * Retrieves the map of BSP (Board Support Package) related properties. * * @return a map
     * containing BSP properties as key-value pairs. Returns an empty map by default.
     */
    default Map<String, String> getBspInfo() {
        // Providers that have no BSP data can leave this default, which returns an immutable empty
        // map.
        return Collections.emptyMap();
    }

    /**
     * Retrieves the map of project-specific properties. * * @return a map containing project properties
     * as key-value pairs. Returns an empty map by default.
     */
    default Map<String, String> getProjectInfo() {
        return Collections.emptyMap();
    }

    /**
     * Returns the configuration of the specified component. Configuration is
     * specified as a key-value pairs.
     * <p>
     * Returns empty Map, if the specified component has no configurable properties.
     *
     * @param moduleFactoryId
     *            the id of the specified component.
     * @return the configuration of the specified component.
     */
    default Map<String, Map<String, String>> getModuleConfiguration(String moduleFactoryId) {
        // Default for providers without per-component data: an immutable empty map, the same
        // result as for a component with no configurable properties.
        return Collections.emptyMap();
    }

    /**
     * Returns hierarchies of the specified component.
     *
     * @param moduleFactoryId
     *            the id of the specified component.
     * @return hierarchies of the specified component.
     */
    default Map<String, IModuleConfiguration> getModuleConfigurationHierarchies(String moduleFactoryId) {
        // Default for providers that expose no component hierarchy.
        return Collections.emptyMap();
    }

    // ===================
    // Inner Declarations
    // ===================

    /**
     * This class provides the keys for the device info.
     */
    final class DeviceInfoKey {
        /**
         * the MCU Series.
         */
        public static final String SERIES = "Series";

        /**
         * the MCU Group.
         */
        public static final String GROUP = "Group";

        /**
         * the MCU PartNo.
         */
        public static final String PART_NO = "PartNo";

        /**
         * the Pin count.
         */
        public static final String PIN_COUNT = "PinCount";

		/**
		 * Determines if the MCU Arm Trust Zone is supported or not.
		 */
		public static final String ARM_TRUSTZONE_SUPPORTED = "ArmTrustZoneSupported";

		/**
		 * Freindly name string used to display alongside the board in UI components.
		 */
		public static final String BOARD_DISPLAY_NAME = "BoardDisplayName";

        /**
         * Deny Instantiation
         *
         */
        private DeviceInfoKey() {
            // Close constuctor for private
        }
    }

	/**
	 * This class provides the properties for the BSP info.
	 */
	final class ProjectInfoKey {
		/**
		 * the generated source path
		 */
		public static final String GENERATED_SRC_PATH = "GeneratedSrcPath";

		/**
		 * the Arm TrustZone project type
		 */
		public static final String ARM_TRUSTZONE_PROJECT_TYPE = "ArmTrustZoneProjectType";
		
		/**
		 * Key of the FSP version entry in the project info map.
		 */
		public static final String FSP_VERSION = "FspVersion";

        /**
         * Deny Instantiation
         *
         */
        private ProjectInfoKey() {
            // Close constuctor for private
        }
	}

	/**
	 * This class provides properties for the Arm TrustZone project type values.
	 */
	final class ArmTrustZoneProjectType {
		/**
		 * Possible values stored under ProjectInfoKey.ARM_TRUSTZONE_PROJECT_TYPE; note that
		 * NON_SECURE is spelled without an underscore.
		 */
		public static final String FLAT = "FLAT";
		public static final String SECURE = "SECURE";
		public static final String NON_SECURE = "NONSECURE";

        /**
         * Deny Instantiation
         *
         */
        private ArmTrustZoneProjectType() {
            // Close constuctor for private
        }
	}
}
