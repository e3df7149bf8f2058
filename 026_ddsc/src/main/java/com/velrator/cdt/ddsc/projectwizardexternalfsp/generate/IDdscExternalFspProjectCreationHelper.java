/*
 * Declares the steps used while a project is created: storing the toolchain, setting processor,
 * optimization, entry symbol and extra options on build configurations, writing template tool
 * options into a project, and choosing the application project type.
 * DefaultDdscExternalFspProjectCreationHelper implements it, and the wizard obtains one from
 * getProjectCreationHelper.
 */
package com.velrator.cdt.ddsc.projectwizardexternalfsp.generate;

import com.velrator.cdt.ddsc.toolchain.core.IDdscToolchainSettings;
import com.velrator.cdt.ddsc.toolchain.settings.DdscToolchainSettingsException;

import java.util.List;

import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IProjectType;
import org.eclipse.core.resources.IBuildConfiguration;
import org.eclipse.core.resources.IProject;

public interface IDdscExternalFspProjectCreationHelper {

    void storeToolchain(List<IConfiguration> configs, String toolchainId, String toolchainVersion);

    void setProcessorAndFloatingPoint(IDdscToolchainSettings ddscToolchainSettings,
        IBuildConfiguration buildConfiguration,
        IDdscToolchainSettings ddscToolchainSettingsLib,
        IBuildConfiguration buildConfigurationLib) throws DdscToolchainSettingsException;

    /**
     * Each configuration setter may fail with DdscToolchainSettingsException, which callers must
     * handle.
     */
    void setOptimization(IDdscToolchainSettings ddscToolchainSettings, IBuildConfiguration buildConfiguration)
        throws DdscToolchainSettingsException;

    void setEntrySymbol(IDdscToolchainSettings ddscToolchainSettings, IBuildConfiguration buildConfiguration)
        throws DdscToolchainSettingsException;

    void setAdditionalOptions(IDdscToolchainSettings ddscToolchainSettings, IBuildConfiguration buildConfiguration)
        throws DdscToolchainSettingsException;

    /**
     * Unlike the other setters this works on a whole project and declares no checked exception.
     */
    void setDdscTemplateOptions(IProject project, String toolchainId);

    IProjectType getApplicationProjectType(String toolchainTypeId);
}
