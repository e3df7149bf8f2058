/*
 * Declares the project wizard's central model: one typed getter/setter pair for each
 * DdscDataModelProperties.Property constant, plus a generic setValue keyed by Property, observable
 * creation for data binding, listener registration and dispose. The config key each property maps
 * to comes from DdscDataModelProperties.getConfigSettingKey, and ConfigurationSettings is exposed
 * for the settings themselves.
 */
package com.velrator.cdt.ddsc.projectwizard.model.data;

import com.velrator.cdt.ddsc.commonutils.settings.ConfigurationSettings;
import com.velrator.cdt.ddsc.internal.project.idegeneric.IIdeProjectType;
import com.velrator.cdt.ddsc.internal.projectgen.template.PredefinedProjectTemplate;
import com.velrator.cdt.ddsc.pagescore.utils.ProjectOptionsHelper;

import java.beans.PropertyChangeListener;

import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.IPath;

public interface IDdscDataModel {
	/**
	 * Whether the produced project is FLAT, NONSECURE or SECURE
	 */
	public enum ProjectTzType {
		/**
		 * Each constant passes its own name as the config setting id; for example, FLAT passes
		 * "FLAT".
		 */
		FLAT("FLAT"), //$NON-NLS-1$
		SECURE("SECURE"), //$NON-NLS-1$
		NONSECURE("NONSECURE"); //$NON-NLS-1$

		private ProjectTzType(final String cfgSettingId) {
			// If a constant's string ever differs from its name, Assert throws during enum
			// initialization, so the string and name() cannot diverge.
			Assert.isTrue(cfgSettingId.equals(name()));
		}
	}

	ConfigurationSettings getConfigurationSettings();

	<T> IObservableValue<T> createObservable(DdscDataModelProperties.Property property, Class<T> clazz);

	/**
	 * Generic counterpart of the typed setters. Each Property declares the value class it expects
	 * through propType(); for example, CPP expects Boolean and SECURE_BUNDLE_LOCATION expects
	 * IPath.
	 */
	void setValue(DdscDataModelProperties.Property property, final Object value);

	/**
	 * Stored under PROJECT_TZ_TYPE, whose config key is "#TrustZoneSecurity#".
	 */
	ProjectTzType getProjectTzType();
	void setProjectTzType(final ProjectTzType projectTzType);

	boolean isLibraryArtifact();
	void setLibraryArtifact(final boolean value);

	/**
	 * EXE_USING_RA_LIB has no entry in the settings map, so getConfigSettingKey returns null for
	 * it, and the same holds for ZONES_OBJECT.
	 */
	boolean isExeUsingRaLib();
	void setExeUsingRaLib(final boolean value);

	String getProjectName();
	void setProjectName(String projectName);

	String getProjectLocation();
	void setProjectLocation(String value);

	IIdeProjectType getIdeProjectType();
	void setIdeProjectType(final IIdeProjectType value);

	String getToolchainName();
	void setToolchainName(final String value);

	String getToolchainId();
	void setToolchainId(final String value);

	String getToolchainVersion();
	void setToolchainVersion(final String value);

	String getDebugger();
	void setDebugger(final String value);

	String getFspVersion();
	void setFspVersion(String fspVersion);

	String getTargetDevice();
	void setTargetDevice(String targetDevice);

	String getTargetDeviceCommand();
	void setTargetDeviceCommand(final String value);

	String getTargetArchitecture();
	void setTargetArchitecture(final String value);

	String getTargetCpuFamily();
	void setTargetCpuFamily(final String value);

	String getTargetCpuType();
	void setTargetCpuType(final String value);

	String getTargetPinCount();
	void setTargetPinCount(final String value);

	String getBoardId();
	void setBoardId(String boardId);

	String getCoreId();
	void setCoreId(String coreId);

	String getBspKey();
	void setBspKey(String value);

	String getRtos();
	void setRtos(final String value);

	ProjectOptionsHelper.RtosOption getRtosObject();
	void setRtosObject(final ProjectOptionsHelper.RtosOption value);

	boolean isCpp();
	void setCpp(boolean isCpp);

	String getPinConfigName();
	void setPinConfigName(String pinConfigName);

	String getLinkerScript();
	void setLinkerScript(String value);

	boolean getUseRaCodeFormatter();
	void setUseRaCodeFormatter(boolean value);

	PredefinedProjectTemplate getProjectTemplate();
	void setProjectTemplate(final PredefinedProjectTemplate value);

	IProject getSecureProject();
	void setSecureProject(final IProject value);

	IPath getSecureBundleLocation();
	void setSecureBundleLocation(final IPath value);

	String getSecureBundleVariableLocation();
	void setSecureBundleVariableLocation(final String string);

	boolean getSecureRefIsProject();
	void setSecureRefIsProject(final boolean value);

	boolean getSecureRefIsBundle();
	void setSecureRefIsBundle(final boolean value);

	/**
	 * Holds the zone list. DdscPgZoneList.validateNext checks a further zone list against it for
	 * clashes in name, security order, core and device constraints.
	 */
	DdscPgZoneList getZonesObject();
	void setZonesObject(final DdscPgZoneList zonesObject);

	boolean isSubCoreSecureStartState();
	void setSubCoreSecureStartState(boolean b);
	void addPropertyChangeListener(final PropertyChangeListener listener);
	void removePropertyChangeListener(final PropertyChangeListener listener);

	void dispose();
}
