/*
 * Adapts an IDdscDataModel to the IConfigurationSettingsProvider interface by passing each read
 * and write straight to the model's key-value store. With a null model, reads give null or false
 * and writes are dropped, so a caller that needs a settings provider can still run.
 */
package com.velrator.cdt.ddsc.internal.projectwizardexternalfsp.model;

import com.velrator.cdt.ddsc.ddsccommon.settings.IConfigurationSettingsProvider;
import com.velrator.cdt.ddsc.internal.projectwizardexternalfsp.model.interfaces.IDdscDataModel;

public class DataModelToConfigSettingsWrapper implements IConfigurationSettingsProvider {
    private IDdscDataModel model = null;

    public DataModelToConfigSettingsWrapper(IDdscDataModel model) 
    {
        this.model = model;
    }

    @Override
    public Object getSetting(String key) 
    {
        if (model != null) 
        { 
            return model.getValue(key);
        }
        return null;
    }

    @Override
    public String getSettingString(String key) 
    {
        if (model != null) 
        { 
            // The cast throws ClassCastException when a non-String is stored under the key; it
            // does not map other types to null.
            return (String)model.getValue(key);
        }
        return null;
    }

    @Override
    public void putSetting(String key, Object value) 
    {
        if (model != null) 
        { 
            model.setValueByKey(key, value);
        }
    }

    @Override
    public boolean getSettingExist(String key) 
    {
        if (model != null) 
        { 
            // A key that maps to null counts as absent, the same as a key never set.
            if(model.getValue(key)!=null) 
            {
                return true;
            } else 
            {
                return false;
            }
        }
        return false;
    } 
}
