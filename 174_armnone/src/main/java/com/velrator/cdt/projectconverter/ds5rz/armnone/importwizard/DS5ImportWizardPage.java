/*
 * Wizard page that lets the user pick a project directory on disk, checks it, and creates a
 * workspace project from it with the directory's contents imported. Typing in the text field and
 * choosing through the directory dialog both reach handleValues through ListenerForControls. Both
 * paths then run isValid, which stops at the first failing check, shows its message and keeps the
 * page incomplete. Validation stores a ProjectProperties in projectObject, and createProject and
 * getProjectProperties both read that field, so they depend on an earlier successful validation.
 * The static prevBrowsedDir is shared by every instance of the page and remembers the last
 * directory chosen in the dialog.
 */
package com.velrator.cdt.projectconverter.ds5rz.armnone.importwizard;

import com.velrator.cdt.managedbuild.gcc.rz.utils.RZUtils;
import com.velrator.cdt.managedbuild.gnuarm.internal.management.GnuArmEmbeddedToolchainVersion;
import com.velrator.cdt.managedbuild.gnuarm.management.GnuArmEmbeddedToolchainType;
import com.velrator.cdt.newtoolchainmanagement.IToolchainInstance;
import com.velrator.cdt.newtoolchainmanagement.ToolchainManager;
import com.velrator.cdt.projectconverter.ds5rz.armnone.converter.DS5ImportActivator;
import com.velrator.cdt.projectconverter.ds5rz.armnone.utilites.DS5ImportPageUtilities;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.WorkspaceModifyOperation;
import org.eclipse.ui.dialogs.WizardDataTransferPage;
import org.eclipse.ui.wizards.datatransfer.FileSystemStructureProvider;
import org.eclipse.ui.wizards.datatransfer.ImportOperation;

public class DS5ImportWizardPage extends WizardDataTransferPage {

	//Wizard name
	private static final String PROJECT_WIZARD = "ProjectConvertWizard"; //$NON-NLS-N$

	//Declaration of member variables used in the code
	private Text txtBrowse;
	private Button btnBrowse;
	private ListenerForControls listener;
	/**
	 * Result of the last initializeProjectObject call: null until a scanned directory held both
	 * .project and .cproject, and reset to null at the start of each new scan.
	 */
	private ProjectProperties projectObject = null;
	public static final String IDE_WORKBENCH = "org.eclipse.ui.ide"; //$NON-NLS-N$
	/**
	 * Attribute path passed to getAttributeValues on .cproject; getChildren leaves out any
	 * top-level entry whose name appears among the values it returns.
	 */
	private static final String EXPRESSION = "/cproject/storageModule/cconfiguration/storageModule/@name"; //$NON-NLS-N$
	/**
	 * Static, so the last dialog choice carries over to later instances of this page; while it is
	 * empty the dialog opens at the workspace root.
	 */
	private static String prevBrowsedDir = ""; //$NON-NLS-N$
	/**
	 * Together with lastCopyFiles this is the cache key for initializeProjectObject; lastCopyFiles
	 * turns true after the first scan and never goes back to false.
	 */
	private String lastPath;
	private boolean lastCopyFiles = false;
	private DS5DebugControls debugControls = null;
	private DS5ImportPageUtilities pageUtilities;

	/**
	 * Constructor for the Convert Existing DS-5 Projects Wizard Page
	 */
	public DS5ImportWizardPage() {
		this(PROJECT_WIZARD);
	}

	protected DS5ImportWizardPage(String pageName) {
		super(pageName);
		// The page starts incomplete, and only a passing validation in textFieldHandler or
		// browseButtonHandler enables Finish.
		setPageComplete(false);
		setTitle(Messages.DS5ImportWizardPage_Wizard_Title);
		setDescription(Messages.DS5ImportWizardPage_Wizard_Description);
		// The debug controls and the listener are created here because initUI, which runs later
		// from createControl, attaches both to widgets.
		debugControls = new DS5DebugControls(this);
		pageUtilities = DS5ImportPageUtilities.getInstance();
		listener = new ListenerForControls(this);

	}

	@Override
	public void createControl(Composite parent) {
		initializeDialogUnits(parent);

		Composite composite = new Composite (parent, SWT.NONE);
		setControl(composite);

		// define the layout
		composite.setLayout (new GridLayout(3, false));

		GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1);
		composite.setLayoutData(gridData);

		initUI(composite);
		Dialog.applyDialogFont(composite);
	}

	private void initUI(Composite composite) {
		Label lblSelectProject = new Label(composite, SWT.NONE);
		lblSelectProject.setText(Messages.DS5ImportWizardPage_Select_Project);

		txtBrowse = new Text(composite, SWT.BORDER);
		GridData gData = new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1);
		txtBrowse.setLayoutData(gData);
		// Modify fires on every edit, so the full validation, including the directory scan for a
		// new path, runs once per keystroke.
		txtBrowse.addListener(SWT.Modify, listener);

		btnBrowse = new Button(composite, SWT.NONE);
		btnBrowse.setText(Messages.DS5ImportWizardPage_Browse);
		btnBrowse.addListener(SWT.Selection, listener);
		debugControls.createUI(composite);
		new Label(composite, SWT.NONE);  //empty label
		new Label(composite, SWT.NONE); //empty label
	}

	/**
	 * Dispatches on widget identity; an event from any other widget is ignored.
	 */
	public void handleValues(Event event) {
		if (event.widget.equals(txtBrowse)) {
			textFieldHandler();
		} else if (event.widget.equals(btnBrowse)) {
			browseButtonHandler();
		}

	}

	protected void textFieldHandler() {
		String directoryPath = (txtBrowse.getText()).trim();
		// On failure isValid has already set the message and disabled Finish, so there is nothing
		// left to do here.
		if (isValid(directoryPath)) {
			debugControls.populateAndValidateDebugData();
			setErrorMessage(null);
			setPageComplete(true);
		} else {
			return;
		}
	}

	private void browseButtonHandler() {

		DirectoryDialog dialog = new DirectoryDialog(btnBrowse.getShell(),
				SWT.SHEET);
		dialog.setMessage(Messages.DS5ImportWizardPage_Browse_Button_Title);

		// Chooses the dialog's start folder: the typed text first, then the last dialog choice,
		// then the workspace root. A typed path that does not exist sets no filter path, so the
		// dialog opens at its own default.
		String dirName = this.txtBrowse.getText().trim();

		// If the browse entry (textField) is empty, the previous selected
		// directory will be navigated to in the dialog
		if (dirName.length() == 0) {
			dirName = DS5ImportWizardPage.prevBrowsedDir;
		}

		// if no parent folder has been previously selected,
		// then the workspace location should be navigated to in the
		// dialog
		if (dirName.length() == 0) {
			dialog.setFilterPath(ResourcesPlugin.getWorkspace().getRoot()
					.getLocation().toOSString());
		} else {
			File path = new File(dirName);
			if (path.exists()) {
				dialog.setFilterPath(new Path(dirName).toOSString());
			}
		}

		String browsedDirPath = dialog.open();
		// Null means the dialog was cancelled, and the text field and the remembered directory
		// stay unchanged.
		if (browsedDirPath == null) {
			return;
		}

		DS5ImportWizardPage.prevBrowsedDir = browsedDirPath;
		// setText fires a Modify event, so textFieldHandler validates this path first; the isValid
		// call below then finds the path already cached in initializeProjectObject.
		this.txtBrowse.setText(DS5ImportWizardPage.prevBrowsedDir);
		if (isValid(DS5ImportWizardPage.prevBrowsedDir)) {
			// Only a directory chosen in the dialog is recorded in the shared utilities; a path
			// typed by hand is not.
			DS5ImportPageUtilities.getInstance().setBrowsedDirectory(
					DS5ImportWizardPage.prevBrowsedDir);
			debugControls.populateAndValidateDebugData();
			setErrorMessage(null);
			setPageComplete(true);
		} else {
			return;
		}
	}

	/**
	 * @return IToolchainInstance
	 */
	protected IToolchainInstance getToolchainInstance(){

		IToolchainInstance instance =DS5ImportPageUtilities.getInstance().getToolchain();
		// Without a configured toolchain, an instance with an empty path and the version name
		// "version" is built, so the libgen check in isValid always receives a non-null instance.
		if(instance == null){
			IPath empty = new Path(""); //$NON-NLS-1$
			instance = new GnuArmEmbeddedToolchainType.GnuArmEmbeddedToolchainInstance(empty,
				new GnuArmEmbeddedToolchainVersion("version", ""));//$NON-NLS-1$ //$NON-NLS-2$

		}
		return instance;
	}


	private boolean isToolchainInstalled() {

		// The toolchain counts as installed when at least one enabled instance of type
		// "gcc-arm-embedded" exists.
		final IToolchainInstance[] gnuarmInstances = ToolchainManager.getInstance().getEnabledInstancesByType("gcc-arm-embedded");//$NON-NLS-1$
		if (gnuarmInstances.length != 0) {
			return true;
		}
		return false;
	}
	private boolean isValid(String directoryPath) {
		// Checks run in a fixed order and the first failure wins. A blank path sets a null
		// message, so an empty field disables Finish without showing an error. The scan in
		// initializeProjectObject runs only after the cheaper file, toolchain and name checks
		// pass.
		boolean isValid = true;

		if("".equals(directoryPath)) { //$NON-NLS-N$
			disableFinish(null);
			isValid = false;
		} else if (!(new File(directoryPath).exists())) {
			disableFinish(Messages.DS5ImportWizardPage_Invalid_Path);
			isValid = false;
		} else if(!isToolchainInstalled()){
			disableFinish(Messages.DS5ImportWizardPage_Toolchain_Missing);
			isValid = false;
		}else if(!RZUtils.isLibgenInstalled(getToolchainInstance())){

			disableFinish(Messages.DS5ImportWizardPage_Libgen_Missing);
			isValid = false;
		}else if (!(new File(directoryPath + File.separator + ".project").exists())) { //$NON-NLS-1$
			disableFinish(Messages.DS5ImportWizardPage_DOT_Project_File_Missing);
			isValid = false;
		} else if (pageUtilities.isProjectInWorkspace(new File(directoryPath).getName()) ||
				pageUtilities.isProjectInWorkspacePath(new File(directoryPath).getName())) {
			disableFinish(Messages.DS5ImportWizardPage_Project_Existing_In_Workspace);
			isValid = false;
		} else if ((initializeProjectObject(directoryPath)) == null) {
			disableFinish(Messages.DS5ImportWizardPage_Mandatory_Files_Missing);
			isValid = false;
		} else if (!(pageUtilities.isValidDS5Project(directoryPath))) {
			disableFinish(Messages.DS5ImportWizardPage_Invalid_Project);
			isValid = false;
		}
		return isValid;
	}

	private void disableFinish(String errorMessage) {
		setErrorMessage(errorMessage);
		setPageComplete(false);

	}

	private ProjectProperties initializeProjectObject(String directoryPath) {
		// A path equal to the previous one returns the cached result without a new scan, even when
		// that result was null.
		if (directoryPath.equals(this.lastPath) && this.lastCopyFiles) {
			return projectObject;
		}

		this.lastPath = directoryPath;
		this.lastCopyFiles = true;
		// Cleared before scanning, so a directory that fails returns null instead of the previous
		// directory's record.
		projectObject = null;
		try {
			// fork=false runs the scan on the UI thread and cancelable=false hides the Cancel
			// button, so the isCanceled check below only returns early if something else cancels
			// the monitor.
			this.getContainer().run(false, false,
					new IRunnableWithProgress() {
						public void run(IProgressMonitor monitor)
								throws InvocationTargetException,
								InterruptedException {
							monitor.beginTask(
									Messages.DS5ImportWizardPage_Searching_For_Project,
									100);
							monitor.worked(10);
							File directory = new File(directoryPath);
							if (directory.isDirectory()) {

								if (monitor.isCanceled()) {
									return;
								}

								if (!directory.exists()) {
									return;
								}
								monitor.subTask(directory.getPath());

								if (!directory.exists()) {
									return;
								}
								String canonicalPath = ""; //$NON-NLS-1$
								try {
									canonicalPath = directory
											.getCanonicalPath();
								} catch (IOException e) {
									DS5ImportActivator.logException(e);
								}
								if (new File(canonicalPath + File.separator
										+ ".project") //$NON-NLS-1$
												.exists()
										&& new File(canonicalPath
												+ File.separator
												+ ".cproject") //$NON-NLS-1$
												.exists()) {
									monitor.subTask(Messages.DS5ImportWizardPage_Processing_Results);
									// The record keeps the original directory File, not the
									// canonical path used for the file checks above.
									projectObject = new ProjectProperties(
											directory);

								}
							}
							monitor.done();
						}
					});
		} catch (InvocationTargetException | InterruptedException e) {
			// Failures are only logged, and the method then returns whatever projectObject holds,
			// null if the scan never got as far as creating the record.
			DS5ImportActivator.logException(e);
		}

		return projectObject;

	}

	/**
	 * Runs the workspace operation forked and cancelable, and returns true only when it finishes.
	 * A CoreException cause is shown with its own status; any other cause is wrapped in an ERROR
	 * status under IDE_WORKBENCH with code 1. An interruption is only logged.
	 */
	public boolean createProject() {
		WorkspaceModifyOperation workModifyOp = new WorkspaceModifyOperation() {

			@Override
			protected void execute(IProgressMonitor monitor)
					throws CoreException, InvocationTargetException,
					InterruptedException {
				try {
					// The single unit of work is handed over to the SubProgressMonitor given to
					// createExistingProject.
					monitor.beginTask("", 1); //$NON-NLS-1$
					if (monitor.isCanceled()) {
						throw new OperationCanceledException();
					}

					createExistingProject(projectObject,
							new SubProgressMonitor(monitor, 1));

				} finally {
					monitor.done();
				}
			}
		};

		try {
			getContainer().run(true, true, workModifyOp);
		} catch (InvocationTargetException ex) {

			Throwable throwable = ex.getTargetException();
			String message = Messages.DS5ImportWizardPage_Creation_Problems;
			IStatus status;

			if (throwable instanceof CoreException) {
				status = ((CoreException) throwable).getStatus();
			} else {
				status = new Status(IStatus.ERROR, IDE_WORKBENCH,
						1, message, throwable);
			}

			ErrorDialog.openError(getShell(), message, null, // no special
					// message
					status);
			return false;
		} catch (InterruptedException e) {
			DS5ImportActivator.logException(e);
			return false;
		}
		return true;
	}

	protected void createExistingProject(final ProjectProperties record,
			SubProgressMonitor subMonitor) throws InvocationTargetException,
			InterruptedException {
		// A description exists only when ProjectProperties found a default-location directory;
		// otherwise a new one is made here. The location is then set to the source directory so it
		// can be validated.
		String projectName = record.getProjectName();
		final IWorkspace workspace = ResourcesPlugin.getWorkspace();
		final IProject project = workspace.getRoot().getProject(projectName);

		if (record.projDescription == null) {

			record.projDescription = workspace.newProjectDescription(projectName);
		} else {

			record.projDescription.setName(projectName);
		}

		IPath locationPath = new Path(record.projectSystemFile.getAbsolutePath());
		record.projDescription.setLocation(locationPath);

		URI trueProjectLocation = null;
		File importSource = null;

		// The location was set just above, so the URI is normally non-null and the import branch
		// below runs.
		trueProjectLocation = record.projDescription.getLocationURI();
		if (trueProjectLocation != null) {
			IStatus result = ResourcesPlugin.getWorkspace().validateProjectLocationURI(
				project, trueProjectLocation);

			if (!result.isOK()) {
				throw new InvocationTargetException(new CoreException(result));
			}

			importSource = new File(trueProjectLocation);
			// The new description copies the build spec, references, comment and natures but sets
			// no location. The project is therefore created at the default workspace location, and
			// the source files are copied into it afterwards.
			IProjectDescription desc = workspace
					.newProjectDescription(projectName);
			desc.setBuildSpec(record.projDescription.getBuildSpec());
			desc.setDynamicReferences(record.projDescription
					.getDynamicReferences());
			desc.setComment(record.projDescription.getComment());
			desc.setNatureIds(record.projDescription.getNatureIds());
			desc.setReferencedProjects(record.projDescription
					.getReferencedProjects());
			record.projDescription = desc;
		}

		try {

			subMonitor.beginTask(Messages.DS5ImportWizardPage_Creating_Project, 100);
			// The 100 work units are split 30 to creation and 70 to opening.
			project.create(record.projDescription, new SubProgressMonitor(
					subMonitor, 30));

			// With BACKGROUND_REFRESH, open returns without waiting for the full refresh of the
			// new project's contents.
			project.open(IResource.BACKGROUND_REFRESH, new SubProgressMonitor(
					subMonitor, 70));
		} catch (CoreException e) {
			throw new InvocationTargetException(e);
		} finally {
			subMonitor.done();
		}

		if (importSource != null) {
			// import the project files, leaving out the build configuration folders
			List<File> filesToImport = getChildren(importSource);
			ImportOperation operation = new ImportOperation(project
					.getFullPath(), importSource,
					FileSystemStructureProvider.INSTANCE, this, filesToImport);
			operation.setContext(getShell());
			// Overwriting lets imported files replace ones that project.create already wrote, such
			// as .project. Leaving out the container structure places the source directory's
			// children directly under the project root.
			operation.setOverwriteResources(true);
			operation.setCreateContainerStructure(false);
			operation.run(subMonitor);
		}
	}

	private List<File> getChildren(File element) {

		// Returns the top-level entries of the directory, minus those named as configurations in
		// its .cproject. For example, entries src, Debug and .project with configList [Debug] give
		// src and .project.
		List<String> configList = pageUtilities.getAttributeValues(element
				.getAbsolutePath() + File.separator
				+ ".cproject", EXPRESSION); //$NON-NLS-1$

		List<File> result;
		File folder = element;
		String[] children = folder.list();
		// A directory that cannot be listed gives null from list(); this yields capacity 0 and an
		// empty loop.
		int childrenLength = children == null ? 0 : children.length;
		result = new ArrayList<>(childrenLength);

		// Loops over children; a folder that cannot be listed (null) yields an empty result.
		for (String childName : children == null ? new String[0] : children) {
			if (!configList.contains(childName)) {
				result.add(new File(folder, childName));
			}
		}

		return result;
	}

	/**
	 * Method to get the ProjectProperties.
	 * @return ProjectPoperties.
	 */
	public ProjectProperties getProjectProperties() {

		// Marks the record as conflicting when its name is already taken in the workspace; the
		// flag is only ever set to true, never cleared here.
		if (pageUtilities.isProjectInWorkspacePath(projectObject
				.getProjectName()) ||
				pageUtilities.isProjectInWorkspace(projectObject
						.getProjectName())) {
			projectObject.hasConflicts = true;
		}


		return projectObject;
	}

	/**
	 * Project properties class.
	 *
	 */
	class ProjectProperties {

		private final File projectSystemFile;
		private String projectName;
		/**
		 * Set only for a directory at the default location; createExistingProject fills it in
		 * otherwise and then replaces it.
		 */
		private IProjectDescription projDescription;
		private boolean hasConflicts;

		/**
		 * @param file instance.
		 */
		public ProjectProperties(File file) {
			projectSystemFile = file;
			setProjectName();
		}

		private void setProjectName() {
			// Runs once from the constructor. Both branches give the last path segment as the
			// name; only the default-location branch also creates a description.
			if (projectName == null) {
				IPath path = new Path(projectSystemFile.getPath());

				if (isDefaultLocation(path)) {
					projectName = path.segment(path.segmentCount() - 1);
					projDescription = ResourcesPlugin.getWorkspace()
							.newProjectDescription(projectName);
				} else {
					projectName = projectSystemFile.getName();
				}
			}
		}

		private boolean isDefaultLocation(IPath path) {
			// A path with fewer than two segments has no grandparent, so it cannot sit at the
			// default location.
			if (path.segmentCount() < 2) {
				return false;
			}

			// The default location here means the directory's grandparent equals the platform
			// location, i.e. the path is <location>/<x>/<name>.
			return path.removeLastSegments(2).toFile().equals(
					Platform.getLocation().toFile());
		}

		public String getProjectName() {
			return projectName;
		}

	}

	/**
	 * Left empty because the page's widgets send their events to ListenerForControls, which calls
	 * handleValues.
	 */
	@Override
	public void handleEvent(Event event) {

	}

	@Override
	protected boolean allowNewContainerName() {
		return true;
	}

	@Override
	public void performHelp() {
		// Opens a PDF bundled in the help plugin through the workbench help system.
		PlatformUI.getWorkbench().getHelpSystem().displayHelpResource(
				"/com.velrator.cdt.projectconverter.ds5rz.armnone.help/doc/DS5_To_e2s_QSG.pdf"); //$NON-NLS-N$
	}
}
