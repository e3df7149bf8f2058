/*
 * Adapts an ISynergyDataModel to IConfigurationSettingsProvider by forwarding each get and put to
 * the model's key-value store. With a null model, reads return null or false and writes are
 * ignored.
 */
package com.velrator.cdt.synergy.projectwizardexternalsynergy.model;

import com.velrator.cdt.synergy.pagecommon.settings.IConfigurationSettingsProvider;
import com.velrator.cdt.synergy.projectwizardexternalsynergy.model.interfaces.ISynergyDataModel;

public class DataModelToConfigSettingsWrapper implements IConfigurationSettingsProvider {
    private ISynergyDataModel model = null;

    public DataModelToConfigSettingsWrapper(ISynergyDataModel model) {
        this.model = model;
    }

    public Object getSetting(String key) {
        if (model != null) {
            return model.getValue(key);
        }

        return null;
    }

    @Override
    public String getSettingString(String key) {
        if (model != null) {
            // Throws ClassCastException if the stored value is not a String.
            return (String)model.getValue(key);
        }

        return null;
    }

    public void putSetting(String key, Object value) {
        if (model != null) {
            model.setValueByKey(key, value);
        }
    }

    /**
     * A key counts as existing only when the model holds a non-null value for it.
     */
    public boolean getSettingExist(String key) {
        if (model != null) {
            Object value = model.getValue(key);
            if (value != null) {
                return true;
            }
            return false;
        }

        return false;
    }

}
