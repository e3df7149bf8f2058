/*
 * Key-value wizard data model built on ConfigurationSettings. The generic getValue and
 * setValueByKey read and write its properties. Typed getters and setters for project name,
 * location, natures, toolchain, device and debugger each map to one fixed key. getStringValue
 * filters out non-String values, so the string getters return null rather than failing on a wrong
 * type.
 */
package com.velrator.cdt.synergy.projectwizardexternalsynergy.model;

import com.velrator.cdt.synergy.pagecommon.settings.ConfigurationSettings;
import com.velrator.cdt.synergy.projectwizardexternalsynergy.model.interfaces.ISynergyDataModel;

public class SynergyDataModelBase extends ConfigurationSettings implements ISynergyDataModel {

	public SynergyDataModelBase() {
	}

	public SynergyDataModelBase(ConfigurationSettings copySettings) {
	    // Copies every property of copySettings with notifications off, then turns them back on; a
	    // null argument leaves the model empty.
	    if (copySettings != null) {
	        setNotificationsEnabled(false);
	        setPropertyValues(copySettings.getAllProperties());
	        setNotificationsEnabled(true);
        }
    }

	@Override
	public void setValueByKey(String key, String value) {
		setValueByKey(key, (Object) value);
	}

	@Override
	public void setValueByKey(String key, Object value) {
		Object valueOld = getPropertyValue(key);
		
		// Compares references, not equals: storing the identical object is skipped, while an equal
		// but distinct value, e.g. a new String with the same text, is written again.
		if(valueOld != value) {
			setPropertyValue(key, value);
		}
	}

	@Override
	public Object getValue(String key) {
		return getPropertyValue(key);
	}

	@Override
	public String getStringValue(String key) {
		Object value = getValue(key);
		if (value != null && value instanceof String)
			return (String) value;

		return null;
	}

	/**
	 * Each getter and setter pair below reads and writes one of these keys.
	 */
	private static final String KEY_WIZPRNAME = "projectName";
	private static final String KEY_WIZLOCATION = "locationURI";
	private static final String KEY_PG_PROJECT_NATURES = "ProjectNatures";
	private static final String KEY_TOOLCHAIN_NAME = "ToolchainType";
	private static final String KEY_TOOLCHAIN_ID = "#SELECTED_TOOLCHAIN#";
	private static final String KEY_TOOLCHAIN_VERSION = "TC_VERSION";
	private static final String KEY_DEVICE = "#TargetName#";
	private static final String KEY_DEBUGGER_NAME = "#Device#";

	@Override
	public String getProjectName() {
		return getStringValue(KEY_WIZPRNAME);
	}

	@Override
	public void setProjectName(String projectName) {
		setValueByKey(KEY_WIZPRNAME, projectName);
	}

	@Override
	public String getProjectLocation() {
		return getStringValue(KEY_WIZLOCATION);
	}

	@Override
	public void setProjectLocation(String projectLocationURI) {
		setValueByKey(KEY_WIZLOCATION, projectLocationURI);
	}

	@Override
	public String[] getNatures() {
		// Unlike the string getters, this cast throws ClassCastException when the stored value is
		// not a String array.
		return (String[]) getValue(KEY_PG_PROJECT_NATURES);
	}

	@Override
	public void setNatures(String[] natures) {
		setValueByKey(KEY_PG_PROJECT_NATURES, natures);
	}

	@Override
	public String getToolchainName() {
		return getStringValue(KEY_TOOLCHAIN_NAME);
	}

	@Override
	public String getToolchainID() {
		return getStringValue(KEY_TOOLCHAIN_ID);
	}

	@Override
	public void setToolchain(String tcName, String tcID) {
		// Name and ID are written as two separate property updates, name first.
		setValueByKey(KEY_TOOLCHAIN_NAME, tcName);
		setValueByKey(KEY_TOOLCHAIN_ID, tcID);

	}

	@Override
	public String getToolchainVersion() {
		return getStringValue(KEY_TOOLCHAIN_VERSION);
	}

	@Override
	public void setToolchainVersion(String version) {
		setValueByKey(KEY_TOOLCHAIN_VERSION, version);
	}

	@Override
	public String getDevice() {
		return getStringValue(KEY_DEVICE);
	}

	@Override
	public void setDevice(String device) {
		setValueByKey(KEY_DEVICE, device);
		
	}

	@Override
	public String getDebugger() {
		return getStringValue(KEY_DEBUGGER_NAME);
	}

	@Override
	public void setDebugger(String debugger) {
		setValueByKey(KEY_DEBUGGER_NAME, debugger);
		
	}
}
