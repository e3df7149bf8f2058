/*
 * Prepares a project-generation model for copying an existing project onto a different toolchain.
 * The constructor loads the source project's configuration settings and builds a model whose
 * toolchain choices leave out the source's current toolchain. It then initializes that model,
 * copies every source property into it, and seeds board, core, FSP version, target device and
 * TrustZone type from the settings. A listener seeds these values again whenever the TrustZone
 * type changes. getGenerator passes the source project, the settings, the model and the entered
 * project name to a ToolchainMigrationGenerator.
 */
package com.velrator.cdt.ddsc.projectwizard.toolchainmigration;

import com.velrator.cdt.ddsc.commonutils.settings.ConfigurationSettings;
import com.velrator.cdt.ddsc.commonutils.settings.ConfigurationSettingsProviderAdapter;
import com.velrator.cdt.ddsc.coreutils.version.SemVersion;
import com.velrator.cdt.ddsc.internal.project.idegeneric.IIdeProjectType;
import com.velrator.cdt.ddsc.internal.projectwizard.model.DdscPgInputsProvider;
import com.velrator.cdt.ddsc.internal.projectwizard.model.DdscPgModel;
import com.velrator.cdt.ddsc.project.IDDSCProject;
import com.velrator.cdt.ddsc.projectwizard.model.IDdscPgModel;
import com.velrator.cdt.ddsc.projectwizard.model.ToolchainInfo;
import com.velrator.cdt.ddsc.projectwizard.model.data.IDdscDataModel;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.tools.templates.core.IGenerator;

public class ToolchainMigrationController
{
    /**
     * Built once in loadModel; every generator from getGenerator shares this instance.
     */
    private IDdscPgModel model;
    private IDDSCProject sourceDdscProject;
    /**
     * Loaded from the source project; the generator copies its properties onto the model a second
     * time.
     */
    private ConfigurationSettings sourceConfigurationSettings;

    public ToolchainMigrationController(IDDSCProject theSourceDdscProject) throws CoreException
    {
        this.sourceDdscProject = theSourceDdscProject;
        loadModel(sourceDdscProject);
    }

    private void loadModel(IDDSCProject sourceDdscProject) throws CoreException
    {
        //Load configuration settings from the sourceDdscProject
        this.sourceConfigurationSettings = new ConfigurationSettings();
        sourceConfigurationSettings.load(sourceDdscProject);
        ConfigurationSettingsProviderAdapter settings = new ConfigurationSettingsProviderAdapter(sourceConfigurationSettings);
        // The source project's toolchain ID, used below to remove that toolchain from the offered
        // choices.
        String sourceToolchainId = settings.getSettingString("#SELECTED_TOOLCHAIN#");
        // Create model for new project (based on settings of other project)
        this.model = new DdscPgModel(new DdscPgInputsProvider(sourceDdscProject.getDeviceFamilyContext(),
            s -> sourceDdscProject.getTargetDeviceNameTester().test(s))
        {
            @Override
            public List<ToolchainInfo> getAvailableToolchains(IIdeProjectType projectType)
            {
                // The parent's list is copied and then filtered. For example, with toolchains A
                // and B available and A as the source's toolchain, only B is offered. If the
                // setting is missing (null), equals never matches and nothing is removed.
                // Stream.toList returns an unmodifiable list.
                List<ToolchainInfo> toolchainList = new ArrayList<>(super.getAvailableToolchains(projectType));
                return toolchainList.stream().filter(e -> !e.getId().equals(sourceToolchainId)).toList();
            }
        });

        // Clear the toolchain version so the source project's version is not reused
        settings.putSetting("#ToolchainVersion#", "");

        // Use model API to initialize the flow
        model.initStarted();
        // The source properties are copied only after init has run.
        model.init(new NullProgressMonitor());

        // Override configuration settings from extension
        model.getBackendDataModel().getConfigurationSettings().setPropertyValues(sourceConfigurationSettings.getAllProperties());

        // Seeds the user selections; the listener added next repeats this whenever the TrustZone
        // type changes.
        setInitialValues(sourceDdscProject, settings);

        // when TrustZone Type is changed, re-apply the initial values to the model
        model.getUserSelDataModel().getTzType().addChangeListener(event -> setInitialValues(sourceDdscProject, settings));

    }

    /**
     * Reads board, CPU, FSP version and target name from the settings and writes them into the
     * user-selection model, and the target also into the backend model. The TrustZone type is set
     * in both models: NONSECURE is checked first, then SECURE, otherwise FLAT. A project that
     * reports both nonsecure and secure therefore becomes NONSECURE.
     */
    private void setInitialValues(IDDSCProject sourceDdscProject, ConfigurationSettingsProviderAdapter settings)
    {
        String boardId = settings.getSettingString("#Board#");
        String cpu = settings.getSettingString("CPU");
        SemVersion fspVersion = SemVersion.getValidatedVersion(settings.getSettingString("#FSPVersion#"));

        model.getUserSelDataModel().getBoardId().setValue(boardId);
        model.getUserSelDataModel().getCoreId().setValue(cpu);
        model.getUserSelDataModel().getFspVersion().setValue(fspVersion);
        // The target device goes into both the backend model and the user-selection model.
        model.getBackendDataModel().setTargetDevice(settings.getSettingString("#TargetName#"));
        model.getUserSelDataModel().getTargetDevice().setValue(settings.getSettingString("#TargetName#"));

        if (sourceDdscProject.isNonSecureProject())
        {
            model.getUserSelDataModel().getTzType().setValue(IDdscDataModel.ProjectTzType.NONSECURE);
            model.getBackendDataModel().setProjectTzType(IDdscDataModel.ProjectTzType.NONSECURE);
        }
        else if (sourceDdscProject.isSecureProject())
        {
            model.getUserSelDataModel().getTzType().setValue(IDdscDataModel.ProjectTzType.SECURE);
            model.getBackendDataModel().setProjectTzType(IDdscDataModel.ProjectTzType.SECURE);
        }
        else
        {
            model.getUserSelDataModel().getTzType().setValue(IDdscDataModel.ProjectTzType.FLAT);
            model.getBackendDataModel().setProjectTzType(IDdscDataModel.ProjectTzType.FLAT);
        }
    }

    public IDdscPgModel getModel()
    {
        return model;
    }

    public IDDSCProject getSourceProject()
    {
        return sourceDdscProject;
    }

    /**
     * Returns true when the source is a nonsecure project or has a secure bundle path for a null
     * argument. For example, a flat project with no bundle gets false.
     */
    public boolean isSecureBundleSectionRequired()
    {
        //... in the case that the source project isn't a nonsecure project and has no secure bundle,
        //    there is no need to render any controls for optional versions of secure bundles
        if (sourceDdscProject.isNonSecureProject() || getSourceProject().getSecureBundlePath(null) != null)
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * Builds a new generator on each call and reads the project name at that moment, so it
     * reflects whatever name has been entered by then.
     */
    public IGenerator getGenerator()
    {
        return new ToolchainMigrationGenerator(sourceDdscProject, sourceConfigurationSettings, model, model.getUserSelDataModel()
            .getProjectName()
            .getValue());
    }

}
