/*
 * Contract for the wizard's key-value data model. It offers untyped access by key, typed accessors
 * for common project settings, and property change listener registration with a switch to suspend
 * notifications.
 */
package com.velrator.cdt.synergy.projectwizardexternalsynergy.model.interfaces;

import java.beans.PropertyChangeListener;

public interface ISynergyDataModel {

	Object getValue(String key);

	String getStringValue(String key);

	void setValueByKey(String key, String value);

	void setValueByKey(String key, Object value);

	String getProjectName();

	void setProjectName(String projectName);

	String getProjectLocation();

	void setProjectLocation(String projectLocationURI);

	String[] getNatures();

	void setNatures(String[] natures);

	String getToolchainName();

	String getToolchainID();

	void setToolchain(String tcName, String tcID);

	String getToolchainVersion();

	void setToolchainVersion(String version);

	String getDevice();

	void setDevice(String device);

	String getDebugger();

	void setDebugger(String debugger);

    void addPropertyChangeListener(PropertyChangeListener listener);
    void removePropertyChangeListener(PropertyChangeListener listener);
    /**
     * The shown implementation turns notifications off while copying many properties at once and
     * turns them back on afterwards.
     */
    void setNotificationsEnabled(boolean enabled);
}
