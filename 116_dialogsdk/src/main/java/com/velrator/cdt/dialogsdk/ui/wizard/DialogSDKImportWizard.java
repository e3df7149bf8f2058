/*
 * Eclipse import wizard that creates workspace projects from an SDK selection and then adapts them
 * for building and debugging. One page picks projects and the SDK and reports SDK changes to the
 * toolchain page. On finish, createProjects runs inside a workspace operation: it creates and
 * opens each project, adds the nature, runs the build-configuration migration, and creates debug
 * launch configurations. After that it rewrites the SDK's script launch files once. Failures from
 * each project are collected into one status and shown in an error dialog.
 */
package com.velrator.cdt.dialogsdk.ui.wizard;

import com.velrator.cdt.dialogsdk.ui.DialogSDKUIPlugin;
import com.velrator.cdt.dialogsdk.ui.Messages;
import com.velrator.cdt.dialogsdk.ui.project.DialogSDKProjectType;
import com.velrator.cdt.dialogsdk.ui.project.ProjectImport;
import com.velrator.cdt.newtoolchainmanagement.IToolchainInstance;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.cdt.debug.core.ICDTLaunchConfigurationConstants;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IManagedBuildInfo;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;
import org.eclipse.cdt.ui.CUIPlugin;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.SubMonitor;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunchConfigurationType;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.IImportWizard;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.actions.WorkspaceModifyOperation;

public class DialogSDKImportWizard extends Wizard implements IImportWizard {
	private static final String DIALOG_SDK_IMPORT_WIZARD = "DIALOG_SDK_IMPORT_WIZARD"; //$NON-NLS-1$
	private static final String NATURE_ID = "com.velrator.cdt.dialogsdk.dialogsdkNature"; //$NON-NLS-1$
	private static final String VELRATOR_LAUNCH_CONFIGURATION_TYPE = "com.velrator.cdt.launch.dsf.gdbremote.launchConfigurationType"; //$NON-NLS-1$

	private DialogSDKProjectImportPage projectImportPage;
	private DialogSDKToolchainSettingPage toolchainSettingPage;

	/**
	 * Reuses the wizard's dialog-settings section if it already exists; otherwise it is created on
	 * first use, so remembered page values persist across wizard runs.
	 */
	public DialogSDKImportWizard() {
		IDialogSettings workbenchSettings = CUIPlugin.getDefault().getDialogSettings();
		IDialogSettings wizardSettings = workbenchSettings.getSection(DIALOG_SDK_IMPORT_WIZARD);

		if (wizardSettings == null) {
			wizardSettings = workbenchSettings.addNewSection(DIALOG_SDK_IMPORT_WIZARD);
		}

		setDialogSettings(wizardSettings);
	}
	
	@Override	
	public void init(IWorkbench workbench, IStructuredSelection selection) {
		// Do nothing
	}

	@Override
	public boolean performFinish() {
		// Saves the page's values before the import, so they are stored even if the import then
		// fails.
		projectImportPage.saveWidgetValues();
		return createProjects();
	}

	@Override
	public void addPages() {
		super.addPages();

		projectImportPage = new DialogSDKProjectImportPage(Messages.ImportPage_ImportProjectsTitle);
		addPage(projectImportPage);

		toolchainSettingPage = new DialogSDKToolchainSettingPage(Messages.ToolchainSettingPage_ToolchainSettingTitle);
		addPage(toolchainSettingPage);
		
		// Makes the toolchain page react when the SDK chosen on the import page changes.
		projectImportPage.setSDKChangeListener(toolchainSettingPage);
	} 

	@Override
	public boolean canFinish() {
		IWizardPage currentPage = getContainer().getCurrentPage();
		// If the user selected only utility projects then there is no need to go to the Toolchain page
       	if(currentPage == projectImportPage) {				
			List<DialogSDKProjectType> projectTypes = projectImportPage.getImportModel().getProjectTypes();
       		// Finishing from the first page is allowed only when the page is complete and the
       		// selection contains exactly one project type, which is UTILITY; any other mix has to
       		// go through the toolchain page.
       		return projectImportPage.isPageComplete() && projectTypes.size() == 1 && DialogSDKProjectType.UTILITY.equals(projectTypes.get(0));
       		
       	} else if (currentPage == toolchainSettingPage) {			
			// On the toolchain page, finishing follows the default rule that every page must be
			// complete.
			return super.canFinish();
		}
       	
		return false;
	}

	private boolean createProjects() {
		ProjectImport[] projects = projectImportPage.getSelectedProjects();

		WorkspaceModifyOperation op = new WorkspaceModifyOperation() {
			@Override
			protected void execute(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
				// Each selected project gets one unit of work.
				SubMonitor subMonitor = SubMonitor.convert(monitor, projects.length);
				MultiStatus status = new MultiStatus("com.velrator.cdt.dialogsdk.ui", 1, //$NON-NLS-1$
						Messages.ImportPage_ProjectsConflictAndInvalid, null);
				boolean projectImported = false;
				for (ProjectImport project : projects) {
					IStatus result = createProject(project, subMonitor.split(1));
					status.add(result);
					// Remembers whether at least one project succeeded; a failure in one project
					// does not stop the others.
					projectImported |= result.isOK();
				}
				if(projectImported) {
					// Runs once after the loop, not once per project, and only if at least one
					// project succeeded.
					migrateScriptLauncher();
				}

				if (!status.isOK()) {
					// Wrapping the combined status lets the catch block below show every project's
					// problem in one dialog.
					throw new InvocationTargetException(new CoreException(status));
				}
			}
		};

		try {
			// Runs in a forked, cancellable context; cancelling yields InterruptedException, and
			// the wizard then stays open.
			getContainer().run(true, true, op);
		} catch (InterruptedException e) {
			return false;
		} catch (InvocationTargetException e) {
			DialogSDKUIPlugin.logException(Messages.ImportPage_CreationsProblemErrorMessage, e);
			Throwable t = e.getTargetException();

			String message = Messages.ImportPage_CreationsProblemErrorMessage;

			IStatus status;
			// A CoreException carries the combined per-project status; any other failure gets a
			// generic error status.
			if (t instanceof CoreException) {
				status = ((CoreException) t).getStatus();
			} else {
				status = new Status(IStatus.ERROR, "com.velrator.cdt.dialogsdk.ui", 1, message, t); //$NON-NLS-1$
			}

			ErrorDialog.openError(getShell(), message, null, status);
			return false;
		}

		return true;
	}

	private IStatus createProject(ProjectImport projectImport, IProgressMonitor monitor) {
		// Work is split 40 for create, 40 for open, 15 for the nature and 5 for the launch
		// configuration, and the build-configuration migration is not counted in the progress.
		SubMonitor subMonitor = SubMonitor.convert(monitor, 100);
		String projectName = projectImport.getProjectName();
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(projectName);
		try {
			// Create the project
			subMonitor.setTaskName(Messages.ImportPage_CreateProjectsTask);
			project.create(projectImport.getProjectDescription(), subMonitor.split(40));

			// Open the project
			project.open(IResource.BACKGROUND_REFRESH, subMonitor.split(40));

			if(!DialogSDKProjectType.UTILITY.equals(projectImport.getProjectType())) {
				addNature(project, subMonitor.split(15));
			}

			// The migration may rename a configuration to Debug_RAM_<device>, and it runs before
			// addLaunchConfiguration, which reads the configuration names.
			if(projectImport.isToolchainRequired()) {	
				migrateBuildConfigurations(project, projectImport.getToolchainInstance(), projectImport.getDeviceName());
			}
			
			if(projectImport.isDeviceRequired()) {
				addLaunchConfiguration(project, projectImport.getDeviceName(), subMonitor.split(5));
			}
			
			subMonitor.setTaskName(""); //$NON-NLS-1$

		} catch (CoreException e) {
			DialogSDKUIPlugin.logException(Messages.ImportPage_CreationsProblemErrorMessage, e);
			// A CoreException from any step ends this project with its status, and the steps after
			// it are not run for this project.
			return e.getStatus();
		}
		return Status.OK_STATUS;
	}
	
	private void addNature(IProject project, IProgressMonitor pm) throws CoreException {
		IProjectDescription description = project.getDescription();
		List<String> natures = new ArrayList<>(Arrays.asList(description.getNatureIds()));
		// Returns early if the nature is already present, so the nature list never holds
		// duplicates.
		if(natures.contains(NATURE_ID)) {
			return;
		}
		natures.add(NATURE_ID);
		description.setNatureIds(natures.toArray(new String[0]));
		project.setDescription(description, pm);
	}
	
	private void migrateBuildConfigurations(IProject project, IToolchainInstance toolchainInstance, String deviceName) {
		DialogSDKBuildConfigMigrationHelper helper = new DialogSDKBuildConfigMigrationHelper(project, toolchainInstance, deviceName);
		helper.migrateBuildConfigurations();
	}
	
	private void addLaunchConfiguration(IProject project, String deviceName, IProgressMonitor monitor) {
		IManagedBuildInfo info = ManagedBuildManager.getBuildInfo(project);
		for(IConfiguration config : info.getManagedProject().getConfigurations()) {
			String defaultConfigurationName = config.getName();
			// Only configurations whose name contains Debug get a launch configuration, for
			// example project blinky with Debug_RAM_DA14531 proposes the name "blinky
			// Debug_RAM_DA14531".
			if(defaultConfigurationName.contains("Debug")) { //$NON-NLS-1$
				String launchConfigurationNameProposal = project.getName() + " " + defaultConfigurationName; //$NON-NLS-1$
				String launchConfigurationName = DebugPlugin.getDefault().getLaunchManager().generateLaunchConfigurationName(launchConfigurationNameProposal);
				// When a matching .launch file already exists in the project folder, the method
				// returns rather than continuing, so later Debug configurations are not processed
				// either.
				if(project.getLocation().append(launchConfigurationName).addFileExtension("launch").toFile().exists()) { //$NON-NLS-1$
					return;
				}
				String defaultBuildArtifactFileName = DialogSDKDebugConfigMigrationHelper.getProjectProgramFileName(project); 
				// The program path is relative, formed as the configuration name followed by the
				// build artifact file name.
				IPath defaultProgramPath = new Path(defaultConfigurationName).append(defaultBuildArtifactFileName);

				ILaunchConfigurationType launchConfigurationType = DebugPlugin.getDefault().getLaunchManager().getLaunchConfigurationType(VELRATOR_LAUNCH_CONFIGURATION_TYPE);
		        try {
			        ILaunchConfigurationWorkingCopy wc = launchConfigurationType.newInstance(project, launchConfigurationName);
					wc.setMappedResources(new IResource[] {project});
					wc.setAttribute(ICDTLaunchConfigurationConstants.ATTR_PROGRAM_NAME, defaultProgramPath.toString());
			        wc.setAttribute(ICDTLaunchConfigurationConstants.ATTR_PROJECT_NAME, project.getName());
			        wc.setAttribute(ICDTLaunchConfigurationConstants.ATTR_WORKING_DIRECTORY, (String) null);
			        // The launch configuration is migrated and saved only when the hardware debug
			        // attributes were set; otherwise the working copy is discarded.
			        boolean canSave = DialogSDKDebugConfigMigrationHelper.setHardwareDebugAttributes(wc, deviceName, project, projectImportPage.getImportModel().getSDKPath(), monitor);
			        if(canSave) {
				        DialogSDKDebugConfigMigrationHelper migrationHelper = new DialogSDKDebugConfigMigrationHelper(project, wc);
				        migrationHelper.migrateDebugConfiguration();
				        wc.doSave();
			        }
				} catch (CoreException e) {
					DialogSDKUIPlugin.logException("Error adding launch debug configuration to project", e);
				}
			}
		}
	}
	
	private void migrateScriptLauncher() {
		File scriptLaunchersFolder = DialogSDKInfoHelper.getScriptLaunchersFolder(projectImportPage.getSdkRoot());
		if(scriptLaunchersFolder != null) {
			for(File file : scriptLaunchersFolder.listFiles()) {
				// Any file whose name ends in launch is rewritten in place in the SDK folder, so
				// the change affects every later use of these launchers.
				if(file.isFile() && file.getName().endsWith("launch")) { //$NON-NLS-1$
					try {
						String content = Files.readString(file.toPath(), StandardCharsets.UTF_8);
						// Replace python
						String pythonExecutable = "win32".equals(Platform.getOS()) ?
								"${system_property:e2studio.ease.python3}" :
								"${system_path:python3}";
						content = content.replace("${python_exe}", pythonExecutable);
						// Update paths
						content = content.replace("${toolchain_path}", "${velrator.da.toolchain_path:${project_name}}")
								.replace("${jlink_path}", "${velrator.da.jlink_path}");
						// Outside Windows, a bare python reference from the system path is also
						// redirected to python3.
						if(!"win32".equals(Platform.getOS())) {							
							// Use python3 outside Windows
							content = content.replace("${system_path:python}", pythonExecutable);
						}
						// The content is written back with the default encoding of
						// Files.writeString, which is UTF-8, matching how it was read.
						Files.writeString(file.toPath(), content);
					} catch (IOException e) {
						DialogSDKUIPlugin.logException("Error migrating python script launch configuration", e);
					}
				}
			}
		}
	}
}
