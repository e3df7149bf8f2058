package com.velrator.cdt.ddsc.scripting.e2.cli;

import com.velrator.cdt.ddsc.commonutils.toolchain.DdscToolchainAssist;
import com.velrator.cdt.ddsc.internal.commonutils.utility.CommonToolchainUtils;
import com.velrator.cdt.ddsc.project.Adapters;
import com.velrator.cdt.ddsc.project.IDDSCProject;
import com.velrator.cdt.ddsc.scripting.configuration.DDSCConfiguration;
import com.velrator.cdt.ddsc.toolchain.info.IDdscToolchainInfo;
import com.velrator.cdt.newtoolchainmanagement.IToolchainInstance;
import com.velrator.cdt.newtoolchainmanagement.IToolchainManager;
import com.velrator.cdt.newtoolchainmanagement.IToolchainType;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.ServiceCaller;
import org.eclipse.core.runtime.Status;

/**
 * DDSC CLI operations to change toolchain version in FSP projects.
 */
public class DdscChangeToolchainVersionCliOperation extends AbstractDdscCliOperation {
    /**
     * Options are filled by applyOptions before checkOperational and execute run; a null type or
     * version means no filter was given on the command line.
     */
    private String fProjectName;
    private String fToolchainType;
    private String fToolchainVersion;
    /**
     * Set only by the presence of the option; the option takes no argument.
     */
    private boolean fMissingOnly = false;

    /**
     * Cache keyed by toolchain type ID, filled once per type by fetchAvailableToolchainVersions so
     * that many projects with one type query the toolchain manager only once.
     */
    private Map<String, Set<String>> fUsableToolchainVersions = new HashMap<>();
    /**
     * Holds an entry only for types with at least one enabled instance; a missing entry means no
     * version is installed.
     */
    private Map<String, String> fLatestToolchainVersions = new HashMap<>();

    @Override
    public void applyOptions(Map<String, String> commandOptions) {
        super.applyOptions(commandOptions);
        fProjectName = commandOptions.get(DdscCliConstants.OPT_NAME_PROJECT_NAME);
        fToolchainType = commandOptions.get(DdscCliConstants.OPT_NAME_TOOLCHAIN_TYPE);
        fToolchainVersion = commandOptions.get(DdscCliConstants.OPT_NAME_TOOLCHAIN_VERSION);
        // containsKey is used because a flag option is stored with a null value, so get would not
        // tell present from absent.
        fMissingOnly = commandOptions.containsKey(DdscCliConstants.OPT_NAME_MISSING_ONLY);
    }

    @Override
    public IStatus checkOperational() {
        IStatus status = super.checkOperational();

        // With no toolchain type given, the type is checked per project in checkProjectApplicable.
        if (status.isOK() && fToolchainType != null) {
            // Allow only GNU ARM or LLVM ARM toolchains
            if (!DdscToolchainAssist.isAnyGnuArmToolchainTypeId(fToolchainType)
                    && !DdscToolchainAssist.isLlvmArmToolchainTypeId(fToolchainType)) {
                status = Status.error(MessageFormat.format(Messages.DdscChangeToolchainVersionCliOperation_Message_ToolchainNotSupported, fToolchainType));
            }
            // Check whether configured toolchain type exists
            else {
                // One-element array so the lambda passed to ServiceCaller can hand back a result;
                // local variables captured by a lambda must be effectively final.
                IToolchainType[] toolchainType = new IToolchainType[] { null };
                ServiceCaller.callOnce(getClass(), IToolchainManager.class, toolchainManager -> {
                    toolchainType[0] = toolchainManager.getTypeById(fToolchainType);
                });
                // Stays null both when the type is unknown and when the toolchain manager service
                // cannot be reached, and both cases are reported as not installed.
                if (toolchainType[0] == null) {
                    status = Status.error(MessageFormat.format(Messages.DdscChangeToolchainVersionCliOperation_Message_ToolchainNotInstalled, fToolchainType));
                }
                // Check whether project toolchain exists with specific version
                else if (fToolchainVersion != null) {
                    // Check only enabled toolchain instances
                    Set<String> enabledToolchainVersions = new HashSet<>();
                    // Only enabled instances count, matching the set later used in processProject,
                    // so a version that passes here is also accepted per project.
                    ServiceCaller.callOnce(getClass(), IToolchainManager.class, toolchainManager -> {
                        for (IToolchainInstance toolchainInstance : toolchainManager
                                .getEnabledInstancesByType(fToolchainType)) {
                            enabledToolchainVersions.add(toolchainInstance.getVersion().getVersionString());
                        }
                    });
                    if (!enabledToolchainVersions.contains(fToolchainVersion)) {
                        status = Status.error(MessageFormat.format(Messages.DdscChangeToolchainVersionCliOperation_Message_ToolchainVersionNotInstalled, toolchainType[0].getName(), fToolchainVersion));
                    }
                }
            }
        }

        return status;
    }

    @Override
    protected IStatus execute(IWorkspace workspace) {
        // Child statuses from every project are merged, so one failing project does not stop the
        // others from being processed.
        MultiStatus status = new MultiStatus(DdscChangeToolchainVersionCliOperation.class, IStatus.OK, null);

        Map<IProject, IStatus> projectsStatus = checkProjectsApplicable(workspace);
        for (Map.Entry<IProject, IStatus> projectStatus : projectsStatus.entrySet()) {
            // Only projects that passed the applicability check are changed; the rest report their
            // check error.
            if (projectStatus.getValue().isOK()) {
                status.merge(processProject(projectStatus.getKey()));
            } else {
                status.merge(projectStatus.getValue());
            }
        }

        return status;
    }

    /**
     * Checks the projects on which the DDSC operations are applicable.
     *
     * @param workspace the Eclipse workspace containing projects
     *
     * @return pairs of projects and their statuses
     */
    private Map<IProject, IStatus> checkProjectsApplicable(IWorkspace workspace) {
        // LinkedHashMap keeps the workspace project order, so output messages follow that order.
        Map<IProject, IStatus> projectsStatus = new LinkedHashMap<>();

        if (fProjectName == null) {
            for (IProject project : workspace.getRoot().getProjects()) {
                IStatus status = checkProjectApplicable(project);
                // Without family or toolchain filters include all projects, otherwise only applicable ones
                if (fDeviceFamily == null && fToolchainType == null || status.isOK()) {
                    projectsStatus.put(project, status);
                }
            }
        }
        // Only the specified project is checked
        else {
            // getProject returns a handle even when no such project exists; the base check reports
            // a missing or closed project.
            IProject project = workspace.getRoot().getProject(fProjectName);
            projectsStatus.put(project, checkProjectApplicable(project));
        }

        return projectsStatus;
    }

    @Override
    protected IStatus checkProjectApplicable(IProject project) {
        IStatus status = super.checkProjectApplicable(project);

        if (status.isOK()) {
            // Managed build project is required
            if (ManagedBuildManager.getBuildInfo(project) == null) {
                status = Status.error(getProjectMessage(project, Messages.DdscChangeToolchainVersionCliOperation_Message_ProjectNotManagedBuild));
            }
            // Check whether project toolchain type exists
            else {
                String projectToolchain = getProjectToolchain(project);
                if (fToolchainType != null) {
                    // Projects with specified toolchain type are applicable
                    if (!fToolchainType.equals(projectToolchain)) {
                        status = Status.error(getProjectMessage(project, MessageFormat.format(
                                Messages.DdscChangeToolchainVersionCliOperation_Message_ToolchainMismatch,
                                projectToolchain, fToolchainType)));
                    }
                }
                // Only GNU ARM or LLVM ARM projects are applicable
                else if (!DdscToolchainAssist.isAnyGnuArmToolchainTypeId(projectToolchain)
                        && !DdscToolchainAssist.isLlvmArmToolchainTypeId(projectToolchain)) {
                    status = Status.error(getProjectMessage(project, MessageFormat
                            .format(Messages.DdscChangeToolchainVersionCliOperation_Message_ToolchainNotSupported, projectToolchain)));
                }
                // Check whether project toolchain type exists
                else {
                    IToolchainType[] toolchainType = new IToolchainType[] { null };
                    ServiceCaller.callOnce(getClass(), IToolchainManager.class, toolchainManager -> {
                        toolchainType[0] = toolchainManager.getTypeById(projectToolchain);
                    });
                    if (toolchainType[0] == null) {
                        status = Status.error(getProjectMessage(project, MessageFormat
                                .format(Messages.DdscChangeToolchainVersionCliOperation_Message_ToolchainNotInstalled, projectToolchain)));
                    }
                }
            }
        }

        return status;
    }

    /**
     * Process a project to change its toolchain version.
     *
     * @param project project to process
     *
     * @return status of project processing
     */
    private IStatus processProject(IProject project) {
        IStatus status = Status.OK_STATUS;

        // Only projects that passed checkProjectApplicable reach here, so the toolchain is a
        // supported and installed type.
        String projectToolchain = getProjectToolchain(project);

        // Retrieve the set of toolchain versions usable for the project toolchain type
        if (!fUsableToolchainVersions.containsKey(projectToolchain)) {
            // After this call the map always holds a set for the type, possibly empty, so the get
            // calls below do not return null.
            fetchAvailableToolchainVersions(projectToolchain);
        }

        // With "missingOnly" only projects with a missing or unusable toolchain version are changed
        String currentToolchainVersion = Adapters.adapt(project, IDDSCProject.class).getToolchainVersion();
        // Without missingOnly every project is changed; with it, only those whose version is null
        // or not among the enabled versions.
        if (currentToolchainVersion == null
                || !fUsableToolchainVersions.get(projectToolchain).contains(currentToolchainVersion)
                || !fMissingOnly) {
            // Specified toolchain version must be installed
            if (fToolchainVersion != null) {
                // Checked again per project because, with no toolchain type option,
                // checkOperational did not validate the version against this project's type.
                if (fUsableToolchainVersions.get(projectToolchain).contains(fToolchainVersion)) {
                    status = changeToolchainVersion(project, currentToolchainVersion, fToolchainVersion);
                } else {
                    // Specified version of toolchain does not exist
                    status = Status.error(getProjectMessage(project, MessageFormat
                            .format(Messages.DdscChangeToolchainVersionCliOperation_Message_ToolchainVersionNotInstalled,
                                    projectToolchain, fToolchainVersion)));
                }
            }
            // Use the latest available version of toolchain
            else {
                String latestToolchainVersion = fLatestToolchainVersions.get(projectToolchain);
                if (latestToolchainVersion != null) {
                    status = changeToolchainVersion(project, currentToolchainVersion, latestToolchainVersion);
                } else {
                    // There are no installed versions of toolchain
                    status = Status.error(getProjectMessage(project, MessageFormat
                            .format(Messages.DdscChangeToolchainVersionCliOperation_Message_NoToolchainVersionInstalled,
                                    projectToolchain)));
                }
            }
        }

        return status;
    }

    /**
     * Fetch available versions of specified toolchain type.
     * <p>
     * The fetched toolchain versions are in internal collections.
     * </p>
     *
     * @param toolchainType the ID of toolchain type
     */
    private void fetchAvailableToolchainVersions(String toolchainType) {
        List<String> toolchainVersions = new ArrayList<>();
        ServiceCaller.callOnce(DdscChangeToolchainVersionCliOperation.class, IToolchainManager.class, toolchainManager -> {
            // Usable toolchain versions must be enabled
            for (IToolchainInstance toolchainInstance : toolchainManager.getEnabledInstancesByType(toolchainType)) {
                toolchainVersions.add(toolchainInstance.getVersion().getVersionString());
            }
        });
        fUsableToolchainVersions.computeIfAbsent(toolchainType, k -> new HashSet<>()).addAll(toolchainVersions);
        // Most recent version is the first one in the ordered collection of available toolchain versions
        if (!toolchainVersions.isEmpty()) {
            // Relies on the toolchain manager returning enabled instances newest first; the list
            // order is not sorted here.
            fLatestToolchainVersions.put(toolchainType, toolchainVersions.get(0));
        }
    }

    /**
     * Changes the version of toolchain used in specified project.
     * <p>
     * Both the project settings and configuration are updated.
     * </p>
     *
     * @param project the project to modify
     * @param currentToolchainVersion the current version of toolchain
     * @param newToolchainVersion the new version of toolchain to set
     *
     * @return status of operation
     */
    private IStatus changeToolchainVersion(IProject project, String currentToolchainVersion,
            String newToolchainVersion) {
        // Always assigned in one of the branches below before use.
        IStatus status = null;

        // Change the toolchain version in project settings
        if (!newToolchainVersion.equals(currentToolchainVersion)) {
            boolean toolchainVersionSet = false;
            for (IConfiguration configuration : ManagedBuildManager.getBuildInfo(project).getManagedProject()
                    .getConfigurations()) {
                IDdscToolchainInfo toolchainInfo = CommonToolchainUtils.getToolchainInfo(configuration);
                if (toolchainInfo != null) {
                    // The version is set in every configuration that has toolchain info;
                    // configurations without it are skipped.
                    toolchainInfo.setToolchainVersion(configuration, newToolchainVersion);
                    toolchainVersionSet = true;
                }
            }
            // If no configuration had toolchain info, nothing was changed and the DDSC
            // configuration is left alone.
            if (toolchainVersionSet) {
                status = Status.info(getProjectMessage(project, MessageFormat.format(
                        Messages.DdscChangeToolchainVersionCliOperation_Message_ToolchainVersionChanged,
                        currentToolchainVersion, newToolchainVersion)));
            } else {
                status = Status.error(getProjectMessage(project, MessageFormat.format(
                        Messages.DdscChangeToolchainVersionCliOperation_Message_ToolchainVersionChangeFailed,
                        Messages.DdscChangeToolchainVersionCliOperation_Message_UnknownToolchain)));
            }
        } else {
            status = Status.info(getProjectMessage(project, MessageFormat.format(
                    Messages.DdscChangeToolchainVersionCliOperation_Message_ToolchainVersionUnchanged,
                    currentToolchainVersion)));
        }
        // An unchanged project setting still goes on to sync the DDSC configuration, which may
        // hold a different version.
        if (!status.matches(IStatus.ERROR)) {
            // Change also the toolchain version stored in the configuration of DDSC project
            try {
                String configToolchainVersion = getConfigToolchainVersion(project);
                if (!newToolchainVersion.equals(configToolchainVersion)) {
                    DDSCConfiguration configuration = new DDSCConfiguration(Adapters.adapt(project, IDDSCProject.class),
                            null);
                    configuration.setToolchainVersion(newToolchainVersion);
                    configuration.save();

                    // Replaces the earlier info status, so only the configuration change is
                    // reported when both changed.
                    status = Status.info(getProjectMessage(project, MessageFormat.format(
                            Messages.DdscChangeToolchainVersionCliOperation_Message_ToolchainVersionChanged,
                            configToolchainVersion, newToolchainVersion)));
                }
            } catch (CoreException e) {
                // Full exception goes to the log; the CLI output shows only its message.
                ILog.get().error("Error updating toolchain version in the configuration", e); //$NON-NLS-1$
                status = Status.error(getProjectMessage(project, MessageFormat.format(
                        Messages.DdscChangeToolchainVersionCliOperation_Message_ToolchainVersionChangeFailed,
                        e.getMessage())));
            }
        }

        return status;
    }

    /**
     * Gets the project toolchain.
     *
     * @param project project to retrieve the setting value
     *
     * @return toolchain of the project
     */
    private String getProjectToolchain(IProject project) {
        // The key is a DDSC configuration setting name, read through the base class.
        return getConfigurationSetting(project, "#SELECTED_TOOLCHAIN#"); //$NON-NLS-1$
    }

    /**
     * Gets the toolchain version setting in the configuration of DDSC project.
     *
     * @param project project to retrieve the setting value
     *
     * @return toolchain version of the project
     */
    private String getConfigToolchainVersion(IProject project) {
        return getConfigurationSetting(project, "#ToolchainVersion#"); //$NON-NLS-1$
    }
}
