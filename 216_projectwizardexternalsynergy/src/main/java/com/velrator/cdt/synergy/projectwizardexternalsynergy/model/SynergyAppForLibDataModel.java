/*
 * Extends the base wizard data model with the settings for an application built against an
 * existing library: the library's type, name, project and linker script, the list of build
 * configurations, and the include paths of each configuration. Each value is stored under its own
 * key in the inherited property store. Include paths are kept together as one map from
 * configuration name to list.
 */
package com.velrator.cdt.synergy.projectwizardexternalsynergy.model;

import com.velrator.cdt.synergy.projectwizardexternalsynergy.model.interfaces.ISynergyAppForLibDataModel;
import com.velrator.cdt.synergy.projectwizardexternalsynergy.model.interfaces.IncludePath;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.resources.IProject;

public class SynergyAppForLibDataModel extends SynergyDataModelBase implements ISynergyAppForLibDataModel {

    private static final String KEY_PG_EXISTING_LIB_NAME = "ExistingSynergyLibraryName";
    private static final String KEY_PG_EXISTING_LIB_TYPE = "ExistingSynergyLibraryType";
    private static final String KEY_PG_EXISTING_LIB_RESOURCE = "ExistingSynergyLibraryResource";
    private static final String KEY_PG_CONFIGS = "Configurations";
    private static final String KEY_PG_INCLUDEPATHS = "IncludePaths";
    private static final String KEY_PG_LINKERSCRIPT = "LinkerScript";

    @Override
    public ExistingLibraryType getExistingLibraryType() {
        // Throws ClassCastException if something other than an ExistingLibraryType was stored
        // under this key.
        return (ExistingLibraryType) getValue(KEY_PG_EXISTING_LIB_TYPE);
    }

    @Override
    public void setExistingLibraryType(ExistingLibraryType type) {
        setValueByKey(KEY_PG_EXISTING_LIB_TYPE, type);
    }

    @Override
    public String getExistingLibraryName() {
        return getStringValue(KEY_PG_EXISTING_LIB_NAME);
    }

    @Override
    public void setExistingLibraryName(String pathName) {
        setValueByKey(KEY_PG_EXISTING_LIB_NAME, pathName);
    }

    @Override
    public IProject getExistingLibraryResource() {
        return (IProject) getValue(KEY_PG_EXISTING_LIB_RESOURCE);
    }

    @Override
    public void setExistingLibraryResource(IProject resource) {
        setValueByKey(KEY_PG_EXISTING_LIB_RESOURCE, resource);
    }

    @Override
    public String getLibraryLinkerScript() {
        return  getStringValue(KEY_PG_LINKERSCRIPT);
    }

    @Override
    public void setLibraryLinkerScript(String linkerscript) {
        setValueByKey(KEY_PG_LINKERSCRIPT, linkerscript);
    }

    @Override
    public void setConfigurationIncludePaths(String configName,
            List<IncludePath> includePaths) {
        // When a map is already stored, it is changed in place, so setValueByKey receives the same
        // reference and skips setPropertyValue; only the first call, which creates a new HashMap,
        // actually stores a value.
        Map<String, List<IncludePath>> mapConfigToIncludePaths = null;
        Object value = getValue(KEY_PG_INCLUDEPATHS);
        if (value != null && value instanceof Map<?, ?>) {
            mapConfigToIncludePaths = (Map<String, List<IncludePath>>)value;
        } else {
            mapConfigToIncludePaths = new HashMap<>();
        }

        mapConfigToIncludePaths.put(configName, includePaths);

        setValueByKey(KEY_PG_INCLUDEPATHS, mapConfigToIncludePaths);
    }

    @Override
    public List<IncludePath> getConfigurationIncludePaths(String configName) {
        Object value = getValue(KEY_PG_INCLUDEPATHS);
        if (value != null && value instanceof Map<?, ?>) {
            @SuppressWarnings("unchecked")
            Map<String, List<IncludePath>> mapConfigToIncludePaths = (Map<String, List<IncludePath>>)getValue(KEY_PG_INCLUDEPATHS);
            // Returns null for a configuration without an entry, but an empty list when no map is
            // stored at all.
            return mapConfigToIncludePaths.get(configName);
        }
        return new ArrayList<>();
    }

    /**
     * The setter stores a List; this getter returns its entries as an insertion-ordered Set.
     */
    @SuppressWarnings("unchecked")
    @Override
    public Set<String> getConfigurations() {
        Object value = getValue(KEY_PG_CONFIGS);
        if(value instanceof List<?>) {
            // Copies the list, e.g. [Debug, Release, Debug] becomes {Debug, Release}, dropping
            // duplicates but keeping first-seen order.
            return new LinkedHashSet<>((List<String>) value);
        }
        // Reached when nothing or a non-List was stored; null is returned as is, and any value
        // that is not a Set throws ClassCastException.
        return (Set<String>) value;
    }

    @Override
    public void setConfigurations(List<String> listConfigurations) {
        setValueByKey(KEY_PG_CONFIGS, listConfigurations);
    }

}
