package com.velrator.cdt.ddsc.internal.projectwizardexternalfsp.model.interfaces;

import java.beans.PropertyChangeListener;

/**
 * Retrieves state values for the Project Wizard.
 *
 */
public interface IDdscDataModel {

	/**
	 * Returns a generic data element stored in the model.
	 *
	 * @param key
	 *            The key used to find the matching value
	 * @return The {@link Object} value stored against the key, or {@code null} if no match is found.
	 */
	public Object getValue(String key);

	/**
	 * Returns a String value from the model.
	 *
	 * @param key
	 *            The key to match to the value
	 * @return The value stored in the model or {@code null} if no match is made
	 */
	public String getStringValue(String key);

	/**
	 * Stores a {@link String} model value
	 *
	 * @param key
	 *            The key under which to store the value
	 * @param value
	 *            The value.
	 */
	public void setValueByKey(String key, String value);

	/**
	 * Stores an {@link Object} model value
	 *
	 * @param key
	 *            The key under which to store the value
	 * @param value
	 *            The value.
	 */
	public void setValueByKey(String key, Object value);

	/**
	 * A short name used to identify what this project represents.
	 *
	 * @return The short name or {@code null} if not set
	 */
	public String getProjectName();

	/**
	 * Stores the short name of the project
	 *
	 * @param projectName
	 *            The name or {@code null} if not set
	 */
	public void setProjectName(String projectName);

	/**
	 * Where the project will reside in the file system.
	 *
	 * @return The file path where the project will reside. If {@code null} then the project does not yet know where it will live.
	 */
	public String getProjectLocation();

	/**
	 * Sets the file system path where the project will reside.
	 *
	 * @param projectLocation
	 *            The location to store the project or {@code null}
	 */
	public void setProjectLocation(String projectLocation);

	/**
	 * Returns the CDT project nature IDs enabled for this project.
	 *
	 * @return Array containing the list of enabled project natures.
	 */
	public String[] getNatures();

	/**
	 * Assigns the project natures to the project.
	 *
	 * @param natures
	 *            The natures
	 */
	public void setNatures(String[] natures);

	/**
	 * Returns the name of the currently selected toolchain
	 *
	 * @return The toolchain's name or {@code null} if none has yet been selected
	 */
	public String getToolchainName();

	/**
	 * Returns the toolchain identifier of the currently selected toolchain.
	 *
	 * @return The ID string or {@code null} if no toolchain has been selected.
	 */
	public String getToolchainID();

	/**
	 * Sets the toolchain selection details.
	 *
	 * @param toolchainName
	 *            The toolchain name or {@code null} if not set
	 * @param toolchainId
	 *            The toolchain id or {@code null} if not set
	 */
	public void setToolchain(String toolchainName, String toolchainId);

	/**
	 * Returns the toolchain version selected.
	 *
	 * @return The string detailing the toolchain version or {@code null} if it has yet to be selected.
	 */
	public String getToolchainVersion();

	/**
	 * Stores the toolchain version selected.
	 *
	 * @param version
	 *            The version string or {@code null}
	 */
	public void setToolchainVersion(String version);

	/**
	 * Returns the DDSC name of the selected device
	 *
	 * @return The device's name or {@code null} if not selected yet
	 */
	public String getDevice();

	/**
	 * Stores the name of the selected device
	 *
	 * @param device
	 *            The device name or {@code null} if not specified
	 */
	public void setDevice(String device);

	/**
	 * Returns the debugger elected to be used for this project.
	 *
	 * @return The name of the debugger or {@code null}
	 */
	public String getDebugger();

	/**
	 * Stores the name of the debugger selected for this project.
	 *
	 * @param debugger
	 *            The name of the debugger or {@code null}
	 *
	 */
	public void setDebugger(String debugger);

	/**
	 * Registers the interest of a {@link PropertyChangeListener}
	 *
	 * @param listener
	 */
	public void addPropertyChangeListener(PropertyChangeListener listener);

	/**
	 * Removes a previously registered {@link PropertyChangeListener}
	 *
	 * @param listener
	 */
	public void removePropertyChangeListener(PropertyChangeListener listener);

	/**
	 * Enables or disables sending of change notifications to listeners
	 *
	 * @param enabled
	 *            TRUE to enable the sending of notifications
	 */
	void setNotificationsEnabled(boolean enabled);
}
