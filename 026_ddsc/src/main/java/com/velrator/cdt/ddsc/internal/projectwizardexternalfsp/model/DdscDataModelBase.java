/*
 * Provides the typed key-value model behind the project wizard, built on the property store of
 * ConfigurationSettings. The generic setValueByKey, getValue and getStringValue read and write
 * that store directly. The named accessors map project name, location, natures, toolchain,
 * toolchain version, device and debugger onto fixed keys, and subclasses add their own keys in the
 * same way.
 */
package com.velrator.cdt.ddsc.internal.projectwizardexternalfsp.model;

import com.velrator.cdt.ddsc.commonutils.settings.ConfigurationSettings;
import com.velrator.cdt.ddsc.internal.projectwizardexternalfsp.model.interfaces.IDdscDataModel;

public class DdscDataModelBase extends ConfigurationSettings implements IDdscDataModel {

    private static final String KEY_PG_PROJECT_NATURES = "ProjectNatures"; //$NON-NLS-1$
    
    public DdscDataModelBase() {
        super();
    }

    public DdscDataModelBase(ConfigurationSettings copySettings) {
        super();
        // A null source leaves the model empty; otherwise every property of the source is copied
        // in, with notifications turned off during the copy and turned back on afterwards.
        if(copySettings != null) {
            setNotificationsEnabled(false);
            setPropertyValues(copySettings.getAllProperties());
            setNotificationsEnabled(true);              
        }
    }     

    @Override
    public void setValueByKey(String key, String value) {
       // The cast to Object selects the Object overload; without it this method would call itself.
       setValueByKey(key, (Object)value);
    }

    @Override
    public void setValueByKey(String key, Object value) {
        Object valueOld = getPropertyValue(key);
        // Compares references, not equals: an equal but separate String is still stored, while
        // passing the object already held does nothing.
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
        // A value of another type gives null instead of throwing.
        if(value != null && value instanceof String) {
            return (String)value;
        }
        return null;
    }

    @Override
    public String getProjectName() {  
        return getStringValue("projectName"); //$NON-NLS-1$
    }

    @Override
    public void setProjectName(String projectName) {
        setValueByKey("projectName", projectName); //$NON-NLS-1$
    }

    @Override
    public String getProjectLocation() {
        return getStringValue("locationURI"); //$NON-NLS-1$
    }

    @Override
    public void setProjectLocation(String projectLocationURI) {
        setValueByKey("locationURI", projectLocationURI); //$NON-NLS-1$
    }

    @Override
    public String[] getNatures() {
        // Null when unset; throws ClassCastException if something other than a String array was
        // stored under this key.
        return (String[]) getValue(KEY_PG_PROJECT_NATURES);
    }

    @Override
    public void setNatures(String[] natures) {
        setValueByKey(KEY_PG_PROJECT_NATURES, natures);        
    }

    @Override
    public String getToolchainName() {
        return getStringValue("ToolchainType"); //$NON-NLS-1$
    }
    
    @Override
    public String getToolchainID() {
        return getStringValue("#SELECTED_TOOLCHAIN#"); //$NON-NLS-1$
    }

    @Override
    public void setToolchain(String tcName, String tcID) {
        // Name and ID go under separate keys, read back by getToolchainName and getToolchainID, so
        // both must be set together to stay consistent.
        setValueByKey("ToolchainType", tcName); //$NON-NLS-1$
        setValueByKey("#SELECTED_TOOLCHAIN#", tcID); //$NON-NLS-1$
    }

    @Override
    public String getToolchainVersion() {
        return getStringValue("#ToolchainVersion#"); //$NON-NLS-1$
    }

    @Override
    public void setToolchainVersion(String version) {
        setValueByKey("#ToolchainVersion#", version); //$NON-NLS-1$
    }

    @Override
    public String getDevice() {
        return getStringValue("#TargetName#"); //$NON-NLS-1$
    }

    @Override
    public void setDevice(String device) {
        setValueByKey("#TargetName#", device); //$NON-NLS-1$
    }

    @Override
    public String getDebugger() {
        return getStringValue("#Debugger#"); //$NON-NLS-1$
    }

    @Override
    public void setDebugger(String debugger) {
        setValueByKey("#Debugger#", debugger); //$NON-NLS-1$
    }
}
