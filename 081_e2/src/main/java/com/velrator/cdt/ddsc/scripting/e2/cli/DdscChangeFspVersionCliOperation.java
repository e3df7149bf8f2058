package com.velrator.cdt.ddsc.scripting.e2.cli;

import com.velrator.cdt.ddsc.coreutils.version.SemVersion;
import com.velrator.cdt.ddsc.devicefamilycontext.context.interfaces.IDeviceFamilyContext;
import com.velrator.cdt.ddsc.packs.io.IPackIOManager;
import com.velrator.cdt.ddsc.packs.io.PackIOManagerFactory;
import com.velrator.cdt.ddsc.project.Adapters;
import com.velrator.cdt.ddsc.project.IDDSCProject;
import com.velrator.cdt.ddsc.scripting.configuration.DDSCConfiguration;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.Status;

/**
 * CLI operation implementation for DDSC change FSP version.
 */
public class DdscChangeFspVersionCliOperation extends AbstractDdscCliOperation {

    /**
     * The project filter (optional).
     */
    private String fProjectName;
    /**
     * The target FSP version (optional). If not set the highest available FSP version is used.
     */
    private String fFspVersion;
    /**
     * Adjust only projects with no installed FSP version.
     */
    private boolean fMissingOnly = false;

    private Map<String, Set<String>> fInstalledFspVersions = new HashMap<>();
    private Map<String, String> fLatestFspVersions = new HashMap<>();

    @Override
    public void applyOptions(Map<String, String> options) {
        super.applyOptions(options);
        fProjectName = options.get("projectName");
        fFspVersion = options.get("fspVersion");
        // Presence of the key is enough; its value is ignored, so missingOnly=false still turns
        // the flag on.
        fMissingOnly = options.containsKey("missingOnly");
    }

    @Override
    public IStatus checkOperational() {
        IStatus status = super.checkOperational();
        // If filtering on a particular device family then validate that the target FSP version is available
        // if set. Otherwise it may or may not be available each project. If not available then only the
        // projects of that family will report that the FSP version is not installed.
        if (status.isOK() && fDeviceFamily != null && fFspVersion != null) {
            // Validate that the FSP version is installed.
            IDeviceFamilyContext familyContext = getFamilyContext();
            IPackIOManager manager = PackIOManagerFactory.getInstance().getPackManager(familyContext);
            if (!manager.getFSPPackFilesVersions().containsValue(fFspVersion)) {
                status = Status.error(MessageFormat.format(Messages.DdscChangeFspVersionCliOperation_Message_FspVersionNotInstalled,
                        familyContext.getFamilyDisplayName(), fFspVersion));
            }
        }
        return status;
    }

    @Override
    protected IStatus execute(IWorkspace workspace) {
        MultiStatus status = new MultiStatus(DdscChangeFspVersionCliOperation.class, 0, null);
        // Iterate over the projects in the workspace.
        Map<IProject, IStatus> projectsStatus = checkProjectsApplicable(workspace);
        // LinkedHashMap keeps the workspace order, so the merged statuses appear in the same order
        // the projects were checked.
        for (Map.Entry<IProject, IStatus> projectStatus : projectsStatus.entrySet()) {
            if (projectStatus.getValue().isOK()) {
                status.merge(processProject(projectStatus.getKey()));
            } else {
                status.merge(projectStatus.getValue());
            }
        }
        return status;
    }

    private Map<IProject, IStatus> checkProjectsApplicable(IWorkspace workspace) {
        Map<IProject, IStatus> projectsStatus = new LinkedHashMap<>();
        // A named project is always reported, even when it fails a check, so the caller sees why
        // that project was skipped.
        if (fProjectName != null) {
            IProject project = workspace.getRoot().getProject(fProjectName);
            projectsStatus.put(project, checkProjectApplicable(project));
        } else {
            for (IProject project : workspace.getRoot().getProjects()) {
                IStatus status = checkProjectApplicable(project);
                // If the operation is running on all projects filter to just those
                // with the specified family.
                if (fDeviceFamily == null || status.isOK()) {
                    projectsStatus.put(project, status);
                }
            }
        }
        return projectsStatus;
    }

    private IStatus processProject(IProject project) {
        IStatus status = Status.OK_STATUS;
        IDDSCProject ddscProject = Adapters.adapt(project, IDDSCProject.class);
        // Non-null here because execute only calls this for projects that passed
        // checkProjectApplicable.
        IDeviceFamilyContext familyContext = ddscProject.getDeviceFamilyContext();
        // Pack versions are read once per family and cached for this operation instance.
        if (!fInstalledFspVersions.containsKey(familyContext.getFamilyId())) {
            fetchAvailableFspVersion(familyContext);
        }
        String currentFspVersion = getProjectFspVersion(project);

        // Skipping needs the missingOnly flag and a current version that is installed; a project
        // with no version, or one whose version is not installed, is still changed.
        if (currentFspVersion != null && fInstalledFspVersions.get(familyContext.getFamilyId()).contains(currentFspVersion) && fMissingOnly) {
            // Skip project with current FSP version installed.
            return status;
        }

        if (fFspVersion != null) {
            // Change the project to the target FSP version.
            if (fInstalledFspVersions.get(familyContext.getFamilyId()).contains(fFspVersion)) {
                status = changeFspVersion(project, currentFspVersion, fFspVersion);
            } else {
                status = Status.error(getProjectMessage(project, MessageFormat.format(Messages.DdscChangeFspVersionCliOperation_Message_FspVersionNotInstalled,
                        familyContext.getFamilyDisplayName(), fFspVersion)));
            }
        } else {
            // Change project to latest available version.
            // Validate that at least one FSP version is installed.
            String latestFspVersion = fLatestFspVersions.get(familyContext.getFamilyId());
            if (latestFspVersion != null) {
                status = changeFspVersion(project, currentFspVersion, latestFspVersion);
            } else {
                status = Status.error(getProjectMessage(project, MessageFormat.format(Messages.DdscChangeFspVersionCliOperation_Message_NoFspVersionInstalled,
                        familyContext.getFamilyDisplayName())));
            }
        }
        return status;
    }

    private void fetchAvailableFspVersion(IDeviceFamilyContext familyContext) {
        IPackIOManager manager = PackIOManagerFactory.getInstance().getPackManager(familyContext);
        // Duplicate versions across pack files collapse into one set.
        Set<String> installedFspVersions = Set.copyOf(manager.getFSPPackFilesVersions().values());
        fInstalledFspVersions.put(familyContext.getFamilyId(), installedFspVersions);

        // Sort and select the latest version
        String latestFspVersion = installedFspVersions.stream()
              .map(SemVersion::getValidatedVersion)
              .max((v1, v2)-> SemVersion.compareVersions(v1, v2, true))
              .map(SemVersion::toString)
              .orElse(null);
        fLatestFspVersions.put(familyContext.getFamilyId(), latestFspVersion);
    }

    private String getProjectFspVersion(IProject project) {
        return getConfigurationSetting(project, "#FSPVersion#");
    }

    private IStatus changeFspVersion(IProject project, String currentFspVersion, String newFspVersion) {
        // A null current version always differs, so such a project is always written; an equal
        // version just reports that it is unchanged.
        if (!newFspVersion.equals(currentFspVersion)) {
            try {
                new DDSCConfiguration(Adapters.adapt(project, IDDSCProject.class), newFspVersion).save();
                return Status.info(getProjectMessage(project, MessageFormat.format(Messages.DdscChangeFspVersionCliOperation_Message_FspVersionChanged,
                        currentFspVersion, newFspVersion)));
            } catch (CoreException e) {
                ILog.get().error("Error changing FSP version", e);
                return Status.error(getProjectMessage(project, MessageFormat.format(Messages.DdscChangeFspVersionCliOperation_Message_FspVersionChangeFailed, e.getLocalizedMessage())));
            }
        } else {
            return Status.info(getProjectMessage(project, MessageFormat.format(Messages.DdscChangeFspVersionCliOperation_Message_FspVersionUnchanged, currentFspVersion)));
        }
    }
}
