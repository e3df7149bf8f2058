/*
 * Gives IDE services to one DDSC project: opening files from its configuration folder, opening a
 * project's settings file, finding the solution configuration and saving editors. Filesystem paths
 * of configuration files are mapped to workspace projects and then adapted to IDDSCProject through
 * Adapters. Opening a configuration file first shows a stale-file warning unless the user has
 * chosen, through the stored preference, to hide it.
 */
package com.velrator.cdt.ddsc.internal.project.workspace;

import com.velrator.cdt.ddsc.devicefamilycontext.constants.DeviceFamilyConstants;
import com.velrator.cdt.ddsc.devicefamilycontext.constants.IDeviceFamilyConstants;
import com.velrator.cdt.ddsc.internal.project.workspace.extension.CdtDdscProjectExtensionManager;
import com.velrator.cdt.ddsc.pagecommon.ui.utils.CommonProjectUiUtils;
import com.velrator.cdt.ddsc.project.Adapters;
import com.velrator.cdt.ddsc.project.IDDSCProject;
import com.velrator.cdt.ddsc.project.IDdscIdeServiceProvider;

import java.util.HashSet;
import java.util.Optional;
import java.util.Set;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.dialogs.MessageDialogWithToggle;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

public class EclipseWorkbenchServiceProvider implements IDdscIdeServiceProvider {

    /**
     * Preference key written by the dialog's toggle; the value ALWAYS suppresses the warning.
     */
    private static final String PREF_HIDE_STALE_FILE_WARNING = "hideStaleFileWarning"; //$NON-NLS-1$
    private IDDSCProject fProject;
    private IDeviceFamilyConstants fDeviceFamilyConstants;

    public EclipseWorkbenchServiceProvider(IDDSCProject project) {
        fProject = project;
        // Built once from the project's device family context; it supplies the configuration
        // folder name used by openConfigFile.
        fDeviceFamilyConstants = new DeviceFamilyConstants(project.getDeviceFamilyContext());
    }

    public boolean openConfigFile(String configFilePath, String selection) {
        // Workspace-relative path made of the project name, then the configuration folder, then
        // the given relative path.
        IPath workspaceRelativePath = new Path(fProject.getName())
                .append(fDeviceFamilyConstants.getConfigFolderName()).append(configFilePath);

        IFile file = ResourcesPlugin.getWorkspace().getRoot().getFile(workspaceRelativePath);
        // The warning comes before the file is opened; the returned value reflects only the open.
        showStaleFileWarningDialog();
        return CdtDdscProjectExtensionManager.getInstance().openFile(file, selection);
    }

    private void showStaleFileWarningDialog() {
        IPreferenceStore store = BundleUtils.getPreferenceStore();
        if (!store.getString(PREF_HIDE_STALE_FILE_WARNING).equals(MessageDialogWithToggle.ALWAYS)) {
            // With no workbench, active window or shell the dialog is skipped and opening
            // continues.
            Optional.ofNullable(PlatformUI.getWorkbench()).map(IWorkbench::getActiveWorkbenchWindow)
                    .map(IWorkbenchWindow::getShell)
                    .ifPresent(s -> MessageDialogWithToggle.openWarning(s, Messages.EclipseWorkbenchServiceProvider_StaleFileWarningTitle,

                            Messages.EclipseWorkbenchServiceProvider_StaleFileWarningMessage, Messages.EclipseWorkbenchServiceProvider_StaleFileWarningToggleMessage,
                            false, store, PREF_HIDE_STALE_FILE_WARNING));
        }
    }

    @Override
    public void openProject(String configurationFile) {
        // An unresolvable path or a project that does not adapt to IDDSCProject does nothing.
        IProject project = getIProject(configurationFile);
        if (project != null) {
            IDDSCProject ddscProject = Adapters.adapt(project, IDDSCProject.class);
            if (ddscProject != null) {
                if (ddscProject.isSolutionProject()) {
                    CommonProjectUiUtils.openSolutionConfigurationSettingsFile(project, false);
                } else {
                    CommonProjectUiUtils.openProjectConfigurationSettingsFile(project, false);
                }
            }
        }
    }

    @Override
    public String getSolutionConfiguration() {
        return findSolutionConfiguration(fProject);
    }

    private IProject getIProject(String file) {
        // getFileForLocation gives null for a location with no workspace file, which callers treat
        // as no project.
        IFile bundleFile = ResourcesPlugin.getWorkspace().getRoot().getFileForLocation(new Path(file));
        if (bundleFile != null) {
            return bundleFile.getProject();
        }
        return null;
    }

    @Override
    public IDDSCProject getDdscProject(String configurationFile) {
        IProject project = getIProject(configurationFile);
        if (project != null) {
            return Adapters.adapt(project, IDDSCProject.class);
        }

        return null;
    }

    /**
     * Follows the secure bundle's project recursively until a solution project is found; a project
     * already followed is not followed again.
     */
    private String findSolutionConfiguration(IDDSCProject ddscProject) {
        return findSolutionConfiguration(ddscProject, new HashSet<>());
    }

    private String findSolutionConfiguration(IDDSCProject ddscProject, Set<IProject> visited) {
        if (ddscProject != null) {
            if (ddscProject.isSolutionProject()) {
                return ddscProject.getConfigurationFile().toString();
            }
            IPath smartBundlePath = ddscProject.getSecureBundlePath(null);
            if (smartBundlePath != null) {
                IFile[] files = ResourcesPlugin.getWorkspace().getRoot().findFilesForLocationURI(smartBundlePath.toFile().toURI());
                // Only the project of the first workspace file found for the bundle location is
                // followed; a project already in visited ends the search with null, so cycles
                // terminate.
                if (files.length > 0 && visited.add(files[0].getProject())) {
                    return findSolutionConfiguration(Adapters.adapt(files[0].getProject(), IDDSCProject.class), visited);
                }
            }
        }

        return null;
    }

    @Override
    public boolean saveAllEditors(boolean confirm) {
        // The extension manager works on the workspace project, so the DDSC project is adapted
        // back to IProject.
        return CdtDdscProjectExtensionManager.getInstance().saveAllEditors(Adapters.adapt(fProject, IProject.class), confirm);
    }
}
