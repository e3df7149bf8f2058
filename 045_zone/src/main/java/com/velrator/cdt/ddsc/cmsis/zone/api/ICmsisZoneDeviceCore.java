package com.velrator.cdt.ddsc.cmsis.zone.api;

/**
 * The CMSIS TrustZone configuration of a device's core.
 */
public interface ICmsisZoneDeviceCore {
	/**
	 * Get if the core has TrustZone available.
	 * 
	 * @return If TrustZone is available.
	 */
	boolean getHasTrustZone();

	/**
	 * Get the core's name.
	 * 
	 * @return The name.
	 */
	default String getName() {
		// These defaults let older implementations of this interface compile. Callers must expect
		// null or false.
		return null;
	}

	/**
	 * Get the name to display to the user.
	 * 
	 * @return The display name.
	 */
	default String getDisplay() {
		return null;
	}

	/**
	 * Get the core type.
	 * 
	 * @return The core.
	 */
	default String getCore() {
		return null;
	}

	/**
	 * Get the core's FPU setting.
	 * 
	 * @return The FPU setting.
	 */
	default String getFpu() {
		// There is no default FPU setting, so null here means not provided.
		return null;
	}

	/**
	 * Get if the core has MPU available.
	 * 
	 * @return If MPU is available.
	 */
	default boolean getHasMpu() {
		return false;
	}

	/**
	 * Get if the core has DSP available.
	 * 
	 * @return If DSP is available.
	 */
	default boolean getHasDsp() {
		return false;
	}
}
