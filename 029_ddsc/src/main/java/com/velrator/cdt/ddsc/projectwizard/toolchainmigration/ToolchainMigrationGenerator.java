/*
 * Creates the migrated project in three steps. First it creates a workspace project under the new
 * name as a copy of the source, with the CMake nature removed and the files imported with
 * overwrite. Next it runs the model-driven project generator on that project. Finally it merges
 * include paths, preprocessor symbols and source entries from the source's build configurations
 * into the matching configurations of the new project. The constructor applies the source settings
 * to the model again while keeping the toolchain name, version and ID the model already held.
 */
package com.velrator.cdt.ddsc.projectwizard.toolchainmigration;

import com.velrator.cdt.core.internal.datatransfer.ProjectImportUtils;
import com.velrator.cdt.ddsc.commonutils.settings.ConfigurationSettings;
import com.velrator.cdt.ddsc.internal.commonutils.utility.CommonProjectUtils;
import com.velrator.cdt.ddsc.internal.contentgen.builder.DdscCMakeNature;
import com.velrator.cdt.ddsc.project.IDDSCProject;
import com.velrator.cdt.ddsc.project.IToolchainSettingsDelegate;
import com.velrator.cdt.ddsc.project.workspace.utils.CommonOptionUtils;
import com.velrator.cdt.ddsc.projectgen.helper.ProjectCreationHelper;
import com.velrator.cdt.ddsc.projectwizard.Messages;
import com.velrator.cdt.ddsc.projectwizard.generate.DdscProjectGenerator;
import com.velrator.cdt.ddsc.projectwizard.model.IDdscPgModel;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.net.URI;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.eclipse.cdt.core.resources.RefreshScopeManager;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.Adapters;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.SubMonitor;
import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.tools.templates.core.IGenerator;
import org.eclipse.ui.dialogs.IOverwriteQuery;
import org.eclipse.ui.wizards.datatransfer.FileSystemStructureProvider;
import org.eclipse.ui.wizards.datatransfer.ImportOperation;

class ToolchainMigrationGenerator implements IGenerator
{

    //Overwrite Directory Query callback
    private class OverwriteQuery implements IOverwriteQuery
    {
        @Override
        public String queryOverwrite(String pathString)
        {
            // Every overwrite prompt is answered YES, so the import replaces existing files
            // without asking.
            return YES;
        }
    }

    private final IDDSCProject sourceDdscProject;
    private final IDdscPgModel pgModel;
    private final DdscProjectGenerator ddscProjectGenerator;
    /**
     * Names the project that is created, moved and later returned by getFilesToOpen.
     */
    private final String newProjectName;

    public ToolchainMigrationGenerator(@NonNull IDDSCProject sourceDdscProject,
            @NonNull ConfigurationSettings sourceConfigurationSettings,
            @NonNull IDdscPgModel model, @NonNull String newProjectName)
    {

        this.sourceDdscProject = sourceDdscProject;
        this.pgModel = model;
        this.newProjectName = newProjectName;

        // Remember the toolchain selected in the model
        String toolchainName = this.pgModel.getBackendDataModel().getToolchainName();
        String toolchainVersion = this.pgModel.getBackendDataModel().getToolchainVersion();
        String toolchainId = this.pgModel.getBackendDataModel().getToolchainId();

        // Override configuration settings from outside
        this.pgModel.getBackendDataModel().getConfigurationSettings().setPropertyValues(sourceConfigurationSettings.getAllProperties());

        // Override ToolchainVersion in this.ConfigurationSettings
        this.pgModel.getBackendDataModel().setToolchainName(toolchainName);
        this.pgModel.getBackendDataModel().setToolchainVersion(toolchainVersion);

        // Also Override ToolchainID
        this.pgModel.getBackendDataModel().setToolchainId(toolchainId);

        // The project creation helper gets the backend model's library-artifact flag.
        this.ddscProjectGenerator = new DdscProjectGenerator(sourceDdscProject.getDeviceFamilyContext(),
                this.pgModel,
                new ProjectCreationHelper(this.pgModel.getBackendDataModel().isLibraryArtifact(), true));
    }

    @Override
    public void generate(IProgressMonitor pm) throws CoreException
    {
        // Work units for the sub-monitor: 19 + 1 = 20.
        int creationWork = 19;
        int importWork = 1;
        int totalWork = creationWork + importWork;
        SubMonitor subMon = SubMonitor.convert(pm, Messages.ToolchainMigrationGenerator_MigrationTaskName, totalWork);

        // A null URI keeps the default workspace location. The copy has to exist before the
        // project generator runs, and the synchronization comes last because it reads the project
        // that the generator produced.
        renameAndImportProject(null, subMon);
        ddscProjectGenerator.generate(pm);
        synchronizeToolchainSettings();
    }

    /**
     * Returns false when the generator produced no project or the source cannot be adapted to
     * IProject, and true otherwise. Only configuration names present in both projects are merged:
     * for example, a source with Debug and Release and a new project with only Debug get Debug
     * merged.
     */
    private boolean synchronizeToolchainSettings()
    {
        IProject newProject = ddscProjectGenerator.getProject();
        if (newProject == null)
        {
            return false;
        }
        IProject srcProject = Adapters.adapt(sourceDdscProject, IProject.class);
        if (srcProject == null)
        {
            return false;
        }
        IToolchainSettingsDelegate srcToolchainSettingsDelegate = sourceDdscProject.getToolchainSettingsDelegate();
        IDDSCProject newDdscProject = newProject.getAdapter(IDDSCProject.class);
        IToolchainSettingsDelegate newToolchainSettingsDelegate = newDdscProject.getToolchainSettingsDelegate();

        // A set gives constant-time lookups of the new project's configuration names.
        Set<String> newConfigs = new HashSet<>(newToolchainSettingsDelegate.getBuildConfigNames());
        for (String buildConfigName : srcToolchainSettingsDelegate.getBuildConfigNames())
        {
            if (!newConfigs.contains(buildConfigName))
            {
                continue;
            }
            synchronizeIncludePaths(srcToolchainSettingsDelegate, newToolchainSettingsDelegate, buildConfigName);
            synchronizePreprocessorSymbols(srcToolchainSettingsDelegate, newToolchainSettingsDelegate, buildConfigName);
            CommonOptionUtils.copySourceEntries(srcProject, newProject);
        }
        return true;
    }

    /**
     * Adds only symbols missing from the new configuration and never removes any. For example, a
     * new project with {A} and a source with {A, B} gets B added.
     */
    private void synchronizePreprocessorSymbols(IToolchainSettingsDelegate srcToolchainSettingsDelegate,
            IToolchainSettingsDelegate newToolchainSettingsDelegate,
            String buildConfigName)
    {
        // Retrieve and copy Preprocessor symbols
        Set<String> existingSymbols = new HashSet<>(newToolchainSettingsDelegate.getPreprocessorSymbols(buildConfigName));
        for (String symbol : srcToolchainSettingsDelegate.getPreprocessorSymbols(buildConfigName))
        {
            if (!existingSymbols.contains(symbol))
            {
                newToolchainSettingsDelegate.addPreprocessorSymbols(buildConfigName, symbol);
            }
        }
    }

    /**
     * Same merge as for symbols: source include paths not already in the new configuration are
     * appended, and existing ones are kept.
     */
    private void synchronizeIncludePaths(IToolchainSettingsDelegate srcToolchainSettingsDelegate,
            IToolchainSettingsDelegate newToolchainSettingsDelegate,
            String buildConfigName)
    {
        // Retrieve and copy Include paths
        Set<String> existingIncludePaths = new HashSet<>(newToolchainSettingsDelegate.getIncludePaths(buildConfigName));
        for (String includePath : srcToolchainSettingsDelegate.getIncludePaths(buildConfigName))
        {
            if (!existingIncludePaths.contains(includePath))
            {
                newToolchainSettingsDelegate.addIncludePath(buildConfigName, includePath);
            }
        }
    }

    @Override
    public IFile[] getFilesToOpen()
    {
        // Resolves the configuration file of the new project by name through the workspace root.
        return new IFile[] { ResourcesPlugin.getWorkspace().getRoot().getProject(newProjectName).getFile(CommonProjectUtils.getProjectConfigurationFileName()) };
    }

    /**
     * A null URI uses the default location, and an invalid location throws with the validation
     * status. Returns true on completion; failures surface as CoreException.
     */
    private boolean renameAndImportProject(URI externalProjectUri, SubMonitor monitor) throws CoreException
    {
        // Create the new project description based on the source project
        IProject sourceProject = sourceDdscProject.getAdapter(IProject.class);
        IProjectDescription description = sourceProject.getDescription();
        final IWorkspace workspace = ResourcesPlugin.getWorkspace();
        final IProject project = workspace.getRoot().getProject(newProjectName);
        // IProject.getDescription returns a copy, so renaming it leaves the source project
        // untouched.
        description.setName(newProjectName);
        // The fresh description carries only the fields copied below; anything else from the
        // source description, such as its location, is not taken over.
        IProjectDescription desc = workspace.newProjectDescription(newProjectName);
        desc.setBuildSpec(description.getBuildSpec());
        desc.setComment(description.getComment());
        desc.setDynamicReferences(description.getDynamicReferences());
        // The copy is made a managed build project below, so a CMake source's build system nature stays behind.
        desc.setNatureIds(Arrays.stream(description.getNatureIds()).filter(n -> !DdscCMakeNature.NATURE_ID.equals(n)).toArray(String[]::new));
        desc.setReferencedProjects(description.getReferencedProjects());

        if (externalProjectUri != null)
        {
            // set the location in the project description
            IStatus result = ResourcesPlugin.getWorkspace().validateProjectLocationURI(project, externalProjectUri);
            if (!result.isOK())
            {
                throw new CoreException(result);
            }
            desc.setLocationURI(externalProjectUri);
        }
        // From here on the new description is used for both creation and the later move.
        description = desc;
        try
        {
            // Create the project and copy the source project's content into it
            int creationPercentage = 30;
            int openingPercentage = 70;
            project.create(description, monitor.split(creationPercentage));
            // BACKGROUND_REFRESH opens the project without waiting for a full refresh of its local
            // content.
            project.open(IResource.BACKGROUND_REFRESH, monitor.slice(openingPercentage));

            OverwriteQuery overwriteQuery = new OverwriteQuery();
            File importSource = sourceProject.getLocation().toFile();
            // Copies the source project's folder contents into the new project.
            ImportOperation operation = new ImportOperation(project.getFullPath(), importSource,
                    FileSystemStructureProvider.INSTANCE, overwriteQuery);

            operation.setContext(null);
            operation.setOverwriteResources(true);
            // With container structure off, files land directly under the project instead of
            // beneath folders that mirror the source path.
            operation.setCreateContainerStructure(false);

            operation.run(monitor);

            description.setName(newProjectName);
            // Applies the new-name description again after the import, which may have brought in
            // the source's project metadata.
            project.move(description, IResource.FORCE | IResource.KEEP_HISTORY, monitor);
            String oldName = sourceDdscProject.getName();
            // Updates launch configurations and build output that still refer to the old project
            // name.
            ProjectImportUtils.updateLaunchAndBuildOutput(monitor, project, oldName, newProjectName, false);

            // Loads refresh-scope settings for the new project, then clears its device name.
            RefreshScopeManager.getInstance().loadSettings(project.getWorkspace().getRoot(), project);
            // Clear the device name of the new project
            CommonProjectUtils.setProjectDeviceName(project, "");
        }
        catch (InvocationTargetException | InterruptedException e)
        {
            // Import failures and interruptions are rethrown as CoreException with the original
            // exception as the cause.
            throw new CoreException(new Status(IStatus.ERROR, this.getClass(), "Exception during copying project content", e));
        }
        finally
        {
            // The monitor is marked done whether the copy succeeded or failed.
            monitor.done();
        }

        return true;
    }

}
