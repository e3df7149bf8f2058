/*
 * Stores project wizard selections as bean properties backed by ConfigurationSettings, one key per
 * DdscDataModelProperties.Property, and fires a PropertyChangeEvent named after the property on
 * each write so Eclipse data-binding observables follow changes. createObservable builds such
 * observables over this bean and registers them with an ObservablesManager, which dispose
 * releases. Typed getters read the raw setting and turn absent or mistyped values into null, or
 * false for flags. Every setter except setExeUsingRaLib goes through setValue, which reads the
 * previous value, writes the setting, then fires the event; that flag lives in a field and fires
 * its own event.
 */
package com.velrator.cdt.ddsc.internal.projectwizard.model.data;

import com.velrator.cdt.ddsc.commonutils.settings.ConfigurationSettings;
import com.velrator.cdt.ddsc.internal.project.idegeneric.IIdeProjectType;
import com.velrator.cdt.ddsc.internal.projectgen.template.PredefinedProjectTemplate;
import com.velrator.cdt.ddsc.pagescore.utils.ProjectOptionsHelper;
import com.velrator.cdt.ddsc.projectwizard.BundleUtils;
import com.velrator.cdt.ddsc.projectwizard.model.data.DdscDataModelProperties;
import com.velrator.cdt.ddsc.projectwizard.model.data.DdscPgZoneList;
import com.velrator.cdt.ddsc.projectwizard.model.data.IDdscDataModel;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import org.eclipse.core.databinding.ObservablesManager;
import org.eclipse.core.databinding.beans.typed.BeanProperties;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.IPath;

public class DdscDataModel implements IDdscDataModel
{
    /**
     * Event source for bean-style observers; BeanProperties observables attach through
     * addPropertyChangeListener and removePropertyChangeListener below.
     */
    private final PropertyChangeSupport pcs;
    /**
     * Backing store for every property except the exe-using-lib flag.
     */
    private final ConfigurationSettings settings;
    /**
     * Holds each observable made by createObservable so that dispose releases them together.
     */
    private final ObservablesManager obsManager;
    /**
     * Kept in a field, not in settings, so the generic setValue with EXE_USING_RA_LIB writes a
     * setting that isExeUsingRaLib does not read.
     */
    private boolean isExeUsingRaLib;

    /**
     * Constructor
     */
    public DdscDataModel()
    {
        // Events carry this model as their source.
        pcs = new PropertyChangeSupport(this);
        settings = new ConfigurationSettings();
        obsManager = new ObservablesManager();
    }

    @Override
    public ConfigurationSettings getConfigurationSettings()
    {
        return settings;
    }

    @Override
    public <T> IObservableValue<T> createObservable(DdscDataModelProperties.Property property, Class<T> propType)
    {
        // Assert throws an AssertionFailedException when the requested class differs from the
        // property's declared type, so callers cannot get an observable of the wrong type.
        Assert.isTrue(propType == property.propType());
        // The observable reads and writes through the getter and setter matching the property name
        // and listens for events of that name. The name must therefore match both the bean
        // accessors and the name fired by setValue.
        IObservableValue<T> value = BeanProperties.value(property.propName(), propType).observe(this);
        // Registered so dispose can release it; the caller does not need to dispose it separately.
        obsManager.addObservable(value);
        return value;
    }

    @Override
    public void addPropertyChangeListener(PropertyChangeListener listener)
    {
        pcs.addPropertyChangeListener(listener);
    }

    @Override
    public void removePropertyChangeListener(PropertyChangeListener listener)
    {
        pcs.removePropertyChangeListener(listener);
    }

    @Override
    public ProjectTzType getProjectTzType()
    {
        // Stored as the enum constant's name, so SECURE is kept as "SECURE" and valueOf turns it
        // back. An unknown string is logged and null returned, the same as when nothing is stored.
        String projType = getStringValue(DdscDataModelProperties.Property.PROJECT_TZ_TYPE);
        if (projType != null) {
            try {
                return ProjectTzType.valueOf(projType);
            } catch (IllegalArgumentException e) {
                BundleUtils.logException(e);
            }
        }
        return null;
    }

    @Override
    public void setProjectTzType(ProjectTzType type)
    {
        // A null type stores null, which reads back as null.
        setValue(DdscDataModelProperties.Property.PROJECT_TZ_TYPE, type != null ? type.name() : null);
    }

    @Override
    public boolean isLibraryArtifact()
    {
        // Boolean.TRUE.equals makes an unset or non-Boolean setting read as false.
        return Boolean.TRUE.equals(getValue(DdscDataModelProperties.Property.LIBRARY_ARTIFACT));
    }

    @Override
    public void setLibraryArtifact(boolean isLibrary)
    {
        setValue(DdscDataModelProperties.Property.LIBRARY_ARTIFACT, isLibrary);
    }

    @Override
    public boolean isSubCoreSecureStartState()
    {
        return Boolean.TRUE.equals(getValue(DdscDataModelProperties.Property.SUB_CORE_SECURE_STARTSTATE));
    }

    @Override
    public void setSubCoreSecureStartState(boolean subCoreSecureStartState)
    {
        setValue(DdscDataModelProperties.Property.SUB_CORE_SECURE_STARTSTATE, subCoreSecureStartState);
    }

    @Override
    public boolean isExeUsingRaLib()
    {
        return this.isExeUsingRaLib;
    }

    @Override
    public void setExeUsingRaLib(boolean isExeUsingRaLib)
    {
        // The old value is captured first so the event reports the transition;
        // PropertyChangeSupport sends nothing when old and new are equal.
        boolean oldValue = this.isExeUsingRaLib;
        this.isExeUsingRaLib = isExeUsingRaLib;
        this.pcs.firePropertyChange(DdscDataModelProperties.Property.EXE_USING_RA_LIB.propName(), oldValue, isExeUsingRaLib);
    }

    @Override
    public String getProjectName()
    {
        // Like the other string getters, returns null when the setting is unset or holds a
        // non-String.
        return getStringValue(DdscDataModelProperties.Property.PROJECT_NAME);
    }

    @Override
    public void setProjectName(String projectName)
    {
        setValue(DdscDataModelProperties.Property.PROJECT_NAME, projectName);
    }

    @Override
    public String getProjectLocation()
    {
        return getStringValue(DdscDataModelProperties.Property.PROJECT_LOCATION);
    }

    @Override
    public void setProjectLocation(String projectLocationURI)
    {
        setValue(DdscDataModelProperties.Property.PROJECT_LOCATION, projectLocationURI);
    }

    @Override
    public IIdeProjectType getIdeProjectType()
    {
        // getValueOrNull returns null when the stored object is not an IIdeProjectType, instead of
        // throwing.
        return getValueOrNull(DdscDataModelProperties.Property.IDE_PROJECT_TYPE, IIdeProjectType.class);
    }

    @Override
    public void setIdeProjectType(IIdeProjectType projectType)
    {
        setValue(DdscDataModelProperties.Property.IDE_PROJECT_TYPE, projectType);
    }

    @Override
    public String getToolchainName()
    {
        return getStringValue(DdscDataModelProperties.Property.TOOLCHAIN_NAME);
    }

    @Override
    public void setToolchainName(String tcName)
    {
        setValue(DdscDataModelProperties.Property.TOOLCHAIN_NAME, tcName);
    }

    @Override
    public String getToolchainId()
    {
        return getStringValue(DdscDataModelProperties.Property.TOOLCHAIN_ID);
    }

    @Override
    public void setToolchainId(String tcId)
    {
        setValue(DdscDataModelProperties.Property.TOOLCHAIN_ID, tcId);
    }

    @Override
    public String getToolchainVersion()
    {
        return getStringValue(DdscDataModelProperties.Property.TOOLCHAIN_VER);
    }

    @Override
    public void setToolchainVersion(String version)
    {
        setValue(DdscDataModelProperties.Property.TOOLCHAIN_VER, version);
    }

    @Override
    public String getDebugger()
    {
        return getStringValue(DdscDataModelProperties.Property.DEBUGGER);
    }

    @Override
    public void setDebugger(String debugger)
    {
        setValue(DdscDataModelProperties.Property.DEBUGGER, debugger);
    }

    @Override
    public String getFspVersion()
    {
        return getStringValue(DdscDataModelProperties.Property.FSP_VERSION);
    }

    @Override
    public void setFspVersion(String fspVersion)
    {
        setValue(DdscDataModelProperties.Property.FSP_VERSION, fspVersion);
    }

    @Override
    public String getTargetDevice()
    {
        return getStringValue(DdscDataModelProperties.Property.TARGET_DEVICE);
    }

    @Override
    public void setTargetDevice(String devicePartName)
    {
        setValue(DdscDataModelProperties.Property.TARGET_DEVICE, devicePartName);
    }

    @Override
    public String getTargetDeviceCommand()
    {
        return getStringValue(DdscDataModelProperties.Property.DEVICE_COMMAND);
    }

    @Override
    public void setTargetDeviceCommand(String deviceCommand)
    {
        setValue(DdscDataModelProperties.Property.DEVICE_COMMAND, deviceCommand);
    }

    @Override
    public String getTargetArchitecture()
    {
        return getStringValue(DdscDataModelProperties.Property.DEVICE_ARCH);
    }

    @Override
    public void setTargetArchitecture(String arch)
    {
        setValue(DdscDataModelProperties.Property.DEVICE_ARCH, arch);
    }

    @Override
    public String getTargetCpuFamily()
    {
        return getStringValue(DdscDataModelProperties.Property.DEVICE_CPU_FAMILY);
    }

    @Override
    public void setTargetCpuFamily(String cpuFamily)
    {
        setValue(DdscDataModelProperties.Property.DEVICE_CPU_FAMILY, cpuFamily);
    }

    @Override
    public String getTargetCpuType()
    {
        return getStringValue(DdscDataModelProperties.Property.TARGET_CPU_TYPE);
    }

    @Override
    public void setTargetCpuType(String cpuType)
    {
        setValue(DdscDataModelProperties.Property.TARGET_CPU_TYPE, cpuType);
    }

    @Override
    public String getTargetPinCount()
    {
        return getStringValue(DdscDataModelProperties.Property.TARGET_PIN_COUNT);
    }

    @Override
    public void setTargetPinCount(String pinCount)
    {
        setValue(DdscDataModelProperties.Property.TARGET_PIN_COUNT, pinCount);
    }

    @Override
    public String getBoardId()
    {
        return getStringValue(DdscDataModelProperties.Property.BOARD_ID);
    }

    @Override
    public void setBoardId(String boardId)
    {
        setValue(DdscDataModelProperties.Property.BOARD_ID, boardId);
    }

    @Override
    public String getCoreId()
    {
        return getStringValue(DdscDataModelProperties.Property.CORE_ID);
    }

    @Override
    public void setCoreId(String coreId)
    {
        setValue(DdscDataModelProperties.Property.CORE_ID, coreId);
    }

    @Override
    public String getBspKey()
    {
        return getStringValue(DdscDataModelProperties.Property.BSP_KEY);
    }

    @Override
    public void setBspKey(String bspKey)
    {
        setValue(DdscDataModelProperties.Property.BSP_KEY, bspKey);
    }

    @Override
    public ProjectOptionsHelper.RtosOption getRtosObject()
    {
        return getValueOrNull(DdscDataModelProperties.Property.RTOS_OBJECT, ProjectOptionsHelper.RtosOption.class);
    }

    @Override
    public void setRtosObject(ProjectOptionsHelper.RtosOption rtos)
    {
        setValue(DdscDataModelProperties.Property.RTOS_OBJECT, rtos);
    }

    @Override
    public String getRtos()
    {
        return getStringValue(DdscDataModelProperties.Property.RTOS);
    }

    @Override
    public void setRtos(String rtosId)
    {
        setValue(DdscDataModelProperties.Property.RTOS, rtosId);
    }

    @Override
    public boolean isCpp()
    {
        // Defaults to false until set; the selections model sets it to false on creation as well.
        return Boolean.TRUE.equals(getValue(DdscDataModelProperties.Property.CPP));
    }

    @Override
    public void setCpp(boolean isCPP)
    {
        setValue(DdscDataModelProperties.Property.CPP, isCPP);
    }

    @Override
    public String getPinConfigName()
    {
        return getStringValue(DdscDataModelProperties.Property.PIN_CONFIG_NAME);
    }

    @Override
    public void setPinConfigName(String pinConfig)
    {
        setValue(DdscDataModelProperties.Property.PIN_CONFIG_NAME, pinConfig);
    }

    @Override
    public String getLinkerScript()
    {
        return getStringValue(DdscDataModelProperties.Property.LINKER_SCRIPT);
    }

    @Override
    public void setLinkerScript(String linkerScript)
    {
        setValue(DdscDataModelProperties.Property.LINKER_SCRIPT, linkerScript);
    }

    @Override
    public boolean getUseRaCodeFormatter()
    {
        // Reads false until set; the selections model defaults it to true.
        return Boolean.TRUE.equals(getValue(DdscDataModelProperties.Property.USE_RA_FORMATTER));
    }

    @Override
    public void setUseRaCodeFormatter(boolean useRAFormatter)
    {
        setValue(DdscDataModelProperties.Property.USE_RA_FORMATTER, useRAFormatter);
    }

    @Override
    public PredefinedProjectTemplate getProjectTemplate()
    {
        return getValueOrNull(DdscDataModelProperties.Property.PROJECT_TEMPLATE, PredefinedProjectTemplate.class);
    }

    @Override
    public void setProjectTemplate(PredefinedProjectTemplate template)
    {
        setValue(DdscDataModelProperties.Property.PROJECT_TEMPLATE, template);
    }

    @Override
    public IProject getSecureProject()
    {
        return getValueOrNull(DdscDataModelProperties.Property.SECURE_PROJECT, IProject.class);
    }

    @Override
    public void setSecureProject(IProject project)
    {
        setValue(DdscDataModelProperties.Property.SECURE_PROJECT, project);
    }

    @Override
    public IPath getSecureBundleLocation()
    {
        return getValueOrNull(DdscDataModelProperties.Property.SECURE_BUNDLE_LOCATION, IPath.class);
    }

    @Override
    public void setSecureBundleLocation(IPath location)
    {
        setValue(DdscDataModelProperties.Property.SECURE_BUNDLE_LOCATION, location);
    }

    @Override
    public String getSecureBundleVariableLocation()
    {
        return getValueOrNull(DdscDataModelProperties.Property.SECURE_BUNDLE_VARIABLE_LOCATION, String.class);
    }

    @Override
    public void setSecureBundleVariableLocation(String location)
    {
        setValue(DdscDataModelProperties.Property.SECURE_BUNDLE_VARIABLE_LOCATION, location);
    }

    @Override
    public boolean getSecureRefIsProject()
    {
        return Boolean.TRUE.equals(getValue(DdscDataModelProperties.Property.SECURE_REF_IS_PROJECT));
    }

    @Override
    public void setSecureRefIsProject(boolean valid)
    {
        setValue(DdscDataModelProperties.Property.SECURE_REF_IS_PROJECT, valid);
    }

    @Override
    public boolean getSecureRefIsBundle()
    {
        return Boolean.TRUE.equals(getValue(DdscDataModelProperties.Property.SECURE_REF_IS_BUNDLE));
    }

    @Override
    public void setSecureRefIsBundle(boolean valid)
    {
        setValue(DdscDataModelProperties.Property.SECURE_REF_IS_BUNDLE, valid);
    }

    @Override
    public DdscPgZoneList getZonesObject()
    {
        // Returns null unless a DdscPgZoneList is stored; the selections model binding supplies
        // one built from the computed zone list.
        return getValueOrNull(DdscDataModelProperties.Property.ZONES_OBJECT, DdscPgZoneList.class);
    }

    @Override
    public void setZonesObject(DdscPgZoneList zones)
    {
        setValue(DdscDataModelProperties.Property.ZONES_OBJECT, zones);
    }

    @Override
    public void dispose()
    {
        // Releases only the observables; stored settings and registered listeners are left as they
        // are.
        obsManager.dispose();
    }

    private void setValue(DdscDataModelProperties.Property prop, String value)
    {
        // The cast to Object selects the public overload; without it, this call would resolve to
        // this same String method and recurse without end.
        setValue(prop, (Object) value);
    }

    @Override
    public void setValue(DdscDataModelProperties.Property prop, Object value)
    {
        // The previous value is read before the write so the event carries both values; an
        // identical non-null value produces no event.
        Object prev = getValue(prop);
        // Each property maps to its own settings key, so distinct properties do not overwrite each
        // other.
        settings.setPropertyValue(DdscDataModelProperties.getConfigSettingKey(prop), value);
        pcs.firePropertyChange(prop.propName(), prev, value);
    }

    private Object getValue(DdscDataModelProperties.Property prop)
    {
        return settings.getPropertyValue(DdscDataModelProperties.getConfigSettingKey(prop));
    }

    private String getStringValue(DdscDataModelProperties.Property prop)
    {
        Object value = getValue(prop);
        // Any non-String value, such as a Boolean stored under a string property, reads as null.
        return (value != null && value instanceof String) ? (String)value : null;
    }

    private <T> T getValueOrNull(DdscDataModelProperties.Property prop, Class<T> clazz)
    {
        Object value = getValue(prop);
        // isInstance is false for null, so an unset property yields null; a value of another type
        // yields null too.
        return clazz.isInstance(value) ? clazz.cast(value) : null;
    }
}
