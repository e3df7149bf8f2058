/*
 * Generates a DDSC project on CDT managed build, keeping the toolchain type id, device and
 * debugger names given by the caller. The build path is the project location plus the name of the
 * default build configuration. For type-specific resources it first handles the gcc-arm-embedded
 * toolchain, wrapping the inputs of tools whose base id contains "linker" in a link group. It then
 * decides from the wizard settings whether a debug launch configuration is wanted. If so, it works
 * out the debug device name, which changes for multicore devices, and hands it with toolchain, FSP
 * version, board and debugger to SecureLaunchConfiguration.
 */
package com.velrator.cdt.ddsc.internal.projgeneration.processes;

import com.velrator.cdt.ddsc.cmsis.zone.api.ICmsisZoneDeviceCore;
import com.velrator.cdt.ddsc.commonutils.settings.ConfigurationSettings;
import com.velrator.cdt.ddsc.contentgen.projectsettings.IDeviceFamilyIdeSettings;
import com.velrator.cdt.ddsc.contentgen.projectsettings.IdeSettingsContributorFactory;
import com.velrator.cdt.ddsc.contentgen.projectsettings.ToolchainSettingsContributorFactory;
import com.velrator.cdt.ddsc.coreutils.version.SemVersion;
import com.velrator.cdt.ddsc.devicefamilycontext.context.interfaces.IDeviceFamilyContext;
import com.velrator.cdt.ddsc.internal.projectgen.BundleUtils;
import com.velrator.cdt.ddsc.internal.projectgen.helper.GenerateDDSCException;
import com.velrator.cdt.ddsc.internal.projectgen.helper.GenerateDDSCProject;
import com.velrator.cdt.ddsc.project.Adapters;
import com.velrator.cdt.ddsc.project.IDDSCProject;
import com.velrator.cdt.ddsc.project.enums.BuildArtefactType;

import java.util.List;

import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IManagedBuildInfo;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * Generate new DDSC projects for CDT managed based projects.
 *
 *
 */
public class GenerateDDSCCdtManagedProject extends GenerateDDSCProject {

    /**
     * Launch configuration type id passed to createLaunchConfiguration.
     */
    protected static final String DDSC_LAUNCH_CONFIGURATION_TYPE = "com.velrator.cdt.launch.dsf.gdbremote.launchConfigurationType"; //$NON-NLS-1$

    /**
     * Compared with gcc-arm-embedded to decide on linker setup, and passed on to the launch
     * configuration.
     */
    private String toolchainTypeId = ""; //$NON-NLS-1$

    private String debuggerName = ""; //$NON-NLS-1$

    private String deviceName = ""; //$NON-NLS-1$

    /**
     * Constructs a generator for CDT Managed based projects.
     *
     * @param wizardPageData
     * @param familyContext
     * @param toolchainTypeId
     * @param deviceName
     * @param debuggerName
     */
    public GenerateDDSCCdtManagedProject(ConfigurationSettings wizardPageData, IDeviceFamilyContext familyContext,
            String toolchainTypeId, String deviceName,
            String debuggerName) {
        super(wizardPageData, familyContext);
        this.toolchainTypeId = toolchainTypeId;
        this.deviceName = deviceName;
        this.debuggerName = debuggerName;
    }

    /**
     * Example: a project at location L whose default configuration is named Debug gives L/Debug.
     * If the project cannot be adapted to IProject, the bare location is returned.
     */
    @Override
    protected IPath getBuildPath(IDDSCProject ddscProject) {

        IPath buildPath = ddscProject.getLocation();

        // use the default build configuration
        IProject project = Adapters.adapt(ddscProject, IProject.class);
        if (project != null) {
            IManagedBuildInfo buildinfo = ManagedBuildManager.getBuildInfo(project);
            buildPath = buildPath.append(buildinfo.getDefaultConfiguration().getName());
        }

        return buildPath;
    }

    @Override
    protected IStatus createProjectTypeSpecificResources(IDDSCProject ddscProject, IProgressMonitor monitor)
            throws GenerateDDSCException {
        IProject project = Adapters.adapt(ddscProject, IProject.class);

        // Reported as an error status rather than thrown, so the caller decides how to handle it.
        if (project == null) {
            return new Status(IStatus.ERROR, "com.velrator.cdt.ddsc.projectgen", //$NON-NLS-1$
                    "Unable to get project when creating type-specific resources"); //$NON-NLS-1$
        }

        if (toolchainTypeId.equals("gcc-arm-embedded")) { //$NON-NLS-1$
            // A false result, meaning no managed build info, is only logged; launch configuration
            // creation still goes ahead.
            if (!setupGnuProjectLinkerCommandLinePattern(project)) {
                BundleUtils.logError("Error setting linker command line pattern for project " + project.getName()); //$NON-NLS-1$
                     }
        }

        // Launch config should only be created if the user has selected a specific debugger for the debug configuration
        ConfigurationSettings configurationSettings = getWizardPageData();
        // A debugger counts as selected only when this property is a non-blank String; a missing,
        // blank or non-String value means no launch configuration.
        Object debuggerValue = configurationSettings.getPropertyValue("#Debugger#"); //$NON-NLS-1$
        boolean isDebuggerSelected = false;
        if (debuggerValue instanceof String) {
            String debugHardware = (String) debuggerValue;
            if (!debugHardware.isBlank()) {
                isDebuggerSelected = true;
            }
        }
        boolean isExecutableProject = ddscProject.getBuildArtefactType() == BuildArtefactType.EXECUTABLE;
        boolean isSolutionGeneration = false;
        Object solutionValue = configurationSettings
                .getPropertyValue("isSolutionGeneration"); //$NON-NLS-1$
        // Only a Boolean true sets the flag; a missing or non-Boolean value leaves it false. The
        // same holds for the last-project flag below.
        if (solutionValue instanceof Boolean) {
            Boolean isSolution = (Boolean) solutionValue;
            if (isSolution) {
                isSolutionGeneration = true;
            }
        }

        boolean isSolutionLastProject = false;
        Object lastProjectValue = configurationSettings
                .getPropertyValue("isSolutionLastProject"); //$NON-NLS-1$
        if (lastProjectValue instanceof Boolean) {
            Boolean isLastProject = (Boolean) lastProjectValue;
            if (isLastProject) {
                isSolutionLastProject = true;
            }
        }
        // Since && binds tighter than ||, this skips when there is no debugger, when the project
        // is not executable, or during solution generation for any project but the last. Example:
        // debugger set, executable, isSolutionGeneration true and isSolutionLastProject false
        // returns OK with no launch configuration.
        if (!isDebuggerSelected || !isExecutableProject || isSolutionGeneration && !isSolutionLastProject) {
            // No launch configuration will be created hence returning OK status
            return Status.OK_STATUS;
        }
        monitor.subTask(Messages.GenerateDDSCCdtManagedProject_Task_CreatingLaunchConfig);

        String debugDeviceName = deviceName;
        boolean isGenerateMulticoreDebugConfigEnabled = false;

        // Check if the selected device has multiple cores, which needs a multicore debug device name
        Object coreValue = configurationSettings.getPropertyValue("Core"); //$NON-NLS-1$

        // The validated FSP version is used both for the core lookup and, as a string, for the
        // launch configuration.
        SemVersion ddscFSPVersion = SemVersion.getValidatedVersion((String) configurationSettings
                .getPropertyValue("#FSPVersion#")); //$NON-NLS-1$
        // Lists the cores of the target device for this FSP version and device family. Only the
        // count of cores is used here.
        List<ICmsisZoneDeviceCore> cmsisCores = ToolchainSettingsContributorFactory.getInstance()
                .getToolchainSettingsContributor(getFamilyContext())
                .getDeviceCores(ddscFSPVersion, (String) configurationSettings
                        .getPropertyValue("#TargetName#"), //$NON-NLS-1$
                getFamilyContext().getFamilyId());

        // The debug device name changes only when Core is a String and the device has more than
        // one core. With a single core, deviceName is used as is and the multicore flag stays
        // false.
        if (coreValue instanceof String && cmsisCores.size() > 1) {

            IDeviceFamilyIdeSettings deviceFamilyIdeSettings = IdeSettingsContributorFactory.getInstance()
                    .getIdeSettingsContributor(ddscProject.getDeviceFamilyContext())
                    .getDeviceFamilyIdeSettings(ddscProject, configurationSettings, false);
            debugDeviceName = deviceFamilyIdeSettings.getMultiCoreDebugDeviceName(deviceName, (String) coreValue);
            isGenerateMulticoreDebugConfigEnabled = deviceFamilyIdeSettings.isGenerateMulticoreDebugConfigEnabled();
        }

        String boardId = (String) configurationSettings.getPropertyValue("#Board#"); //$NON-NLS-1$

        SecureLaunchConfiguration secureLaunchConfiguration = new SecureLaunchConfiguration(project, toolchainTypeId,
                debugDeviceName,
                ddscFSPVersion.toString(), boardId, debuggerName);
        // Boolean.TRUE.equals treats a missing or non-Boolean value as false without a cast.
        boolean secureRefIsProject = Boolean.TRUE.equals(configurationSettings
                .getPropertyValue("secureRefIsProject")); //$NON-NLS-1$
        boolean secureRefIsBundle = Boolean.TRUE.equals(configurationSettings
                .getPropertyValue("secureRefIsBundle")); //$NON-NLS-1$
        // The secure project is read only when the reference is a project; otherwise null is
        // passed on.
        IProject secureProject = secureRefIsProject ? (IProject) configurationSettings
                .getPropertyValue("secureProjectName") : null; //$NON-NLS-1$
        String solutionName = (String) configurationSettings
                .getPropertyValue("solutionName"); //$NON-NLS-1$
        // The status from creating the launch configuration becomes this method's result.
        return secureLaunchConfiguration.createLaunchConfiguration(DDSC_LAUNCH_CONFIGURATION_TYPE, secureRefIsProject,
                secureRefIsBundle,
                secureProject,
                isGenerateMulticoreDebugConfigEnabled, isSolutionGeneration, solutionName);
    }

    /**
     * Returns true whenever build info exists, however many linker tools are found. It returns
     * false only when the project has no managed build info.
     */
    private boolean setupGnuProjectLinkerCommandLinePattern(IProject project) {
        boolean isSuccess = false;

        IManagedBuildInfo buildInfo = ManagedBuildManager.getBuildInfo(project);
        if (buildInfo != null) {
            // foreach project config
            for (IConfiguration config : buildInfo.getManagedProject().getConfigurations()) {
                // get all linker tools for each config
                for (ITool tool : config.getToolChain().getTools()) {
                    // Tools are picked by substring of their base id, so every tool whose id
                    // contains "linker" in every configuration is changed.
                    if (tool.getBaseId().contains("linker")) { //$NON-NLS-1$
                        // Wrap the {INPUTS} variable with -Wl,--start-group and -Wl,--end-group
                        // Note: the matching string is case-insensitive
                        String oldPattern = tool.getCommandLinePattern();
                        // (?i) matches ${INPUTS} in any case and $0 puts the matched text back.
                        // For example, "gcc ${INPUTS} -o x" becomes "gcc -Wl,--start-group
                        // ${INPUTS} -Wl,--end-group -o x". Every occurrence in the pattern is
                        // wrapped.
                        String newPattern = oldPattern.replaceAll("(?i)\\$\\{INPUTS\\}", //$NON-NLS-1$
                                "-Wl,--start-group $0 -Wl,--end-group"); //$NON-NLS-1$
                        tool.setCommandLinePattern(newPattern);
                    }
                }
            }
            // Set even when no tool matched and nothing was changed.
            isSuccess = true;

        }

        return isSuccess;
    }
}
