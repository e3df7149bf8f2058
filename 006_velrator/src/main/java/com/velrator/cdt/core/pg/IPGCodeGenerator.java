package com.velrator.cdt.core.pg;

import org.eclipse.core.runtime.IStatus;

/**
 * Lets a code generator report whether it is installed and whether it handles a given architecture
 * and device.
 */
public interface IPGCodeGenerator {
	/**
	 * Is Smart Configurator installed. If Smart Configurator is not installed,
	 * return false.
	 *
	 * @return true if smart configurator is installed, false otherwise
	 */
	boolean isInstalled();

	/**
	 * Smart Configurator support the information for new Connection. This
	 * method is called to know Smart Configurator component need to be
	 * installed.
	 *
	 * @param architectureID
	 *            Id of architecture which is described on MCU Config of project
	 *            generator
	 * @param deviceInfo
	 *            Connection info is described on MCU Config object.
	 * @return true if smart configurator component need to be installed.
	 */
	boolean isSupported(String architectureID, String deviceInfo);

	/**
	 * Smart Configurator support the information for new Connection. This
	 * method is called to know Smart Configurator component need to be removed.
	 *
	 * @param architectureID
	 *            Id of architecture which is described on MCU Config of project
	 *            generator
	 * @return true if smart configurator component need to be removed.
	 */
	boolean isSupported(String architectureID);

	/**
	 * Status form of the two-argument isSupported check for the same architecture and device pair.
	 */
	IStatus getSupportedStatus(String architectureID, String deviceInfo);
}
