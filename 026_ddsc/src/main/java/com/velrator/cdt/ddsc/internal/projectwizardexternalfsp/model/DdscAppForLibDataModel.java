/*
 * Stores the wizard's choices for building an application project against an existing library: the
 * library's name, type and project, its linker scripts, the build configurations, include paths
 * for each configuration, and the device family context. Each value sits in the inherited property
 * store under a fixed string key, and each getter casts whatever was last stored under its key.
 * The device family context is set once, by the constructor, since there is no public setter for
 * it.
 */
package com.velrator.cdt.ddsc.internal.projectwizardexternalfsp.model;

import com.velrator.cdt.ddsc.devicefamilycontext.context.interfaces.IDeviceFamilyContext;
import com.velrator.cdt.ddsc.internal.projectwizardexternalfsp.model.interfaces.IDdscAppForLibDataModel;
import com.velrator.cdt.ddsc.internal.projectwizardexternalfsp.model.interfaces.IncludePath;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.resources.IProject;

public class DdscAppForLibDataModel extends DdscDataModelBase implements IDdscAppForLibDataModel {
    private static final String KEY_PG_EXISTING_LIB_NAME = "ExistingDdscLibraryName"; //$NON-NLS-1$
    private static final String KEY_PG_EXISTING_LIB_TYPE = "ExistingDdscLibraryType"; //$NON-NLS-1$
    private static final String KEY_PG_EXISTING_LIB_RESOURCE = "ExistingDdscLibraryResource"; //$NON-NLS-1$
    
    private static final String KEY_PG_CONFIGS = "Configurations"; //$NON-NLS-1$
    private static final String KEY_PG_INCLUDEPATHS = "IncludePaths"; //$NON-NLS-1$
    private static final String KEY_PG_LINKERSCRIPT = "LinkerScript"; //$NON-NLS-1$
    private static final String KEY_PG_LINKERSCRIPTS = "LinkerScripts"; //$NON-NLS-1$
    private static final String KEY_PG_DEVICEFAMILYCONTEXT = "DeviceFamilyContext"; //$NON-NLS-1$
    
    public DdscAppForLibDataModel(IDeviceFamilyContext context) {
        super();
        setDeviceFamilyContext(context);
    }

    @Override
    public ExistingLibraryType getExistingLibraryType() {
        // Null when unset; throws ClassCastException if some other type was stored under this key
        // through the generic setValueByKey.
        return (ExistingLibraryType)getValue(KEY_PG_EXISTING_LIB_TYPE);
    }

    @Override
    public void setExistingLibraryType(ExistingLibraryType type) {
        setValueByKey(KEY_PG_EXISTING_LIB_TYPE, type);
    }

    @Override
    public String getExistingLibraryName() {
        // getStringValue gives null both when the key is unset and when the stored value is not a
        // String.
        return getStringValue(KEY_PG_EXISTING_LIB_NAME);
    }

    @Override
    public void setExistingLibraryName(String pathName) {
        setValueByKey(KEY_PG_EXISTING_LIB_NAME, pathName);
    }

    @Override
    public IProject getExistingLibraryResource() {
        return (IProject)getValue(KEY_PG_EXISTING_LIB_RESOURCE);
    }

    @Override
    public void setExistingLibraryResource(IProject resource) {
        setValueByKey(KEY_PG_EXISTING_LIB_RESOURCE, resource);
    }

    @Override
    public String getLibraryLinkerScript() {
        return getStringValue(KEY_PG_LINKERSCRIPT);
    }

    @Override
    public void setLibraryLinkerScript(String linkerscript) {
        setValueByKey(KEY_PG_LINKERSCRIPT, linkerscript);
    }

    @SuppressWarnings("unchecked")
    @Override
    public List<String> getLibraryLinkerScripts() {
        Object value = getValue(KEY_PG_LINKERSCRIPTS);
        // Any value that is not a List, including null, yields an immutable empty list, so callers
        // must not add to the result.
        if(value instanceof List<?>) {
            return (List<String>) value;
        }
        return Collections.emptyList();
    }

    @Override
    public void setLibraryLinkerScripts(List<String> linkerscripts) {
        setValueByKey(KEY_PG_LINKERSCRIPTS, linkerscripts);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void setConfigurationIncludePaths(String configName, List<IncludePath> includePaths) {
        final Map<String, List<IncludePath>> mapConfigToIncludePaths;
        Object value = getValue(KEY_PG_INCLUDEPATHS);
        // A missing or non-Map value starts a new HashMap; otherwise the existing map is extended,
        // so include paths already set for other configurations stay in place.
        if(value != null && value instanceof Map<?, ?>) {
            mapConfigToIncludePaths = (Map<String, List<IncludePath>>) value;
        } else {
            mapConfigToIncludePaths = new HashMap<>();
        }
        // Setting the same configName again replaces its list: set("Debug", a), then
        // set("Release", b), then set("Debug", c) leaves {Debug=c, Release=b}.
        mapConfigToIncludePaths.put(configName, includePaths);
        // When the map was created above this stores it; when it is the same object already held,
        // setValueByKey sees the same reference and does not store it again.
        setValueByKey(KEY_PG_INCLUDEPATHS, mapConfigToIncludePaths);
    }

    @SuppressWarnings("unchecked")
    @Override
    public List<IncludePath> getConfigurationIncludePaths(String configName) {
        Object value = getValue(KEY_PG_INCLUDEPATHS);
        if(value != null && value instanceof Map<?, ?>) {
            Map<String, List<IncludePath>> mapConfigToIncludePaths = 
                    (Map<String, List<IncludePath>>) getValue(KEY_PG_INCLUDEPATHS);
            // Gives null for a configuration with no entry, although a model with no map at all
            // gives a new empty list.
            return mapConfigToIncludePaths.get(configName);
        }
        return new ArrayList<>();
    }

    @SuppressWarnings("unchecked")
    @Override
    public Set<String> getConfigurations() {
        // The setter stores a List; this getter returns its entries as an insertion-ordered Set.
        Object value = getValue(KEY_PG_CONFIGS);
        if(value instanceof List<?>) {
            // Duplicates are dropped and first occurrence order is kept:
            // ["Debug","Release","Debug"] becomes {Debug, Release}.
            return new LinkedHashSet<>((List<String>) value);
        }
        // Otherwise the value is cast as it stands: null when unset, ClassCastException when it is
        // neither a List nor a Set.
        return (Set<String>) value;
    }

    @Override
    public void setConfigurations(List<String> listConfigurations) {
        setValueByKey(KEY_PG_CONFIGS, listConfigurations);
    }

    @Override
    public IDeviceFamilyContext getDeviceFamilyContext() {
        // Null only when the constructor was given a null context.
        return (IDeviceFamilyContext)getValue(KEY_PG_DEVICEFAMILYCONTEXT);        
    }

    private void setDeviceFamilyContext(IDeviceFamilyContext context) {
        setValueByKey(KEY_PG_DEVICEFAMILYCONTEXT, context);
    }
}
