package com.velrator.cdt.projectconverter.ccrx.gnurx.importwizard;

import com.velrator.cdt.projectconverter.ccrx.gnurx.converter.Activator;
import com.velrator.cdt.projectconverter.ccrx.gnurx.utilities.CCRXConversionUtilities;
import com.velrator.cdt.projectconverter.ccrx.gnurx.utilities.CCRXConverterConstants;
import com.velrator.cdt.projectconverter.ccrx.gnurx.utilities.CCRXImportPageUtilities;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.SubMonitor;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.actions.WorkspaceModifyOperation;

/**
 * The page of the CC-RX import wizard: the directory of the CC-RX project, the name it gets in the
 * workspace and the source conversion options. Finishing imports the project in place, so that the
 * conversion that follows works on its files.
 */
public class CCRXImportWizardPage extends WizardPage {

	private static final String DIRECTORY_SETTING = "directory"; //$NON-NLS-1$
	private static final String PROJECT_NAME_XPATH = "/projectDescription/name"; //$NON-NLS-1$
	private static final String DOT_PROJECT = ".project"; //$NON-NLS-1$

	/**
	 * The name and location of the project that the page imports.
	 */
	public static class ProjectProperties {
		private final String projectName;
		private final String location;

		ProjectProperties(String projectName, String location) {
			this.projectName = projectName;
			this.location = location;
		}

		public String getProjectName() {
			return projectName;
		}

		public String getLocation() {
			return location;
		}
	}

	private Text directoryText;
	private Text projectNameText;
	private Button endianButton;
	private Button interruptButton;
	private ProjectProperties projectProperties;

	/**
	 * @param pageName the page name, also the dialog settings section of the wizard
	 * @param selection the selection the wizard was started on (not used to fill the page)
	 */
	public CCRXImportWizardPage(String pageName, IStructuredSelection selection) {
		super(pageName);
		setTitle(Messages.TITLE);
		setDescription(Messages.DESCRIPTION);
		setPageComplete(false);
	}

	@Override
	public void createControl(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(new GridLayout(3, false));

		new Label(composite, SWT.NONE).setText(Messages.SELECT_ROOT);
		directoryText = new Text(composite, SWT.BORDER);
		directoryText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		Button browse = new Button(composite, SWT.PUSH);
		browse.setText(Messages.BROWSE);
		browse.addListener(SWT.Selection, e -> {
			DirectoryDialog dialog = new DirectoryDialog(getShell());
			dialog.setMessage(Messages.SELECT_CCRX_PROJECT_DIRECTORY);
			dialog.setFilterPath(directoryText.getText());
			String selected = dialog.open();
			if (selected != null) {
				directoryText.setText(selected);
			}
		});

		new Label(composite, SWT.NONE).setText(Messages.PROJECT_NAME);
		projectNameText = new Text(composite, SWT.BORDER);
		projectNameText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));

		Group conversion = new Group(composite, SWT.NONE);
		conversion.setText(Messages.CONVERSION_GROUP);
		conversion.setLayout(new GridLayout(1, false));
		conversion.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false, 3, 1));
		endianButton = new Button(conversion, SWT.CHECK);
		endianButton.setText(Messages.PRAGMA_ENDIAN);
		endianButton.setSelection(true);
		interruptButton = new Button(conversion, SWT.CHECK);
		interruptButton.setText(Messages.PRAGMA_INTERRUPT);
		interruptButton.setSelection(true);

		directoryText.addModifyListener(e -> {
			String name = readProjectName(directoryText.getText().trim());
			if (name != null) {
				projectNameText.setText(name);
			}
			validate();
		});
		projectNameText.addModifyListener(e -> validate());

		if (getDialogSettings() != null && getDialogSettings().get(DIRECTORY_SETTING) != null) {
			directoryText.setText(getDialogSettings().get(DIRECTORY_SETTING));
		}
		setControl(composite);
	}

	/**
	 * The project name that the directory's .project file gives; null if it has none.
	 */
	private static String readProjectName(String directory) {
		List<String> names = CCRXImportPageUtilities.getInstance()
				.getAttributeValues(directory + File.separator + DOT_PROJECT, PROJECT_NAME_XPATH);
		return names.isEmpty() ? null : names.get(0);
	}

	/**
	 * The reason the directory cannot be imported as a CC-RX project; null if it can.
	 */
	static String checkProjectDirectory(String directory) {
		if (directory.isEmpty()) {
			return Messages.SELECT_CCRX_PROJECT_DIRECTORY;
		}
		if (!new File(directory).isDirectory()) {
			return Messages.FILE_DOES_NOT_EXISTS_MESSAGE;
		}
		if (!new File(directory, DOT_PROJECT).isFile() || !new File(directory, CCRXConverterConstants.DOT_C_PROJECT).isFile()) {
			return Messages.INVALID_E2STUDIO_PROJECT_DIRECTOY_MESSAGE;
		}
		if (CCRXImportPageUtilities.getProjectToolchainversion(directory).isEmpty()) {
			return Messages.NOT_CCRX_PROJECT_MESSAGE;
		}
		return null;
	}

	private void validate() {
		String error = checkProjectDirectory(directoryText.getText().trim());
		String name = projectNameText.getText().trim();
		if (error == null && name.isEmpty()) {
			error = Messages.PROJECT_NAME;
		} else if (error == null) {
			IStatus nameStatus = ResourcesPlugin.getWorkspace().validateName(name, IResource.PROJECT);
			if (!nameStatus.isOK()) {
				error = nameStatus.getMessage();
			}
		}
		setErrorMessage(error);
		setPageComplete(error == null);
	}

	/**
	 * The project imported by {@link #createProject()}; null before.
	 */
	public ProjectProperties getProjectProperties() {
		return projectProperties;
	}

	/**
	 * Imports the CC-RX project in place into the workspace under the name given, after the user
	 * agrees to replace a workspace project of that name, and hands the source conversion options
	 * on to the conversion.
	 *
	 * @return true when the project was imported
	 */
	public boolean createProject() {
		final String directory = directoryText.getText().trim();
		final String name = projectNameText.getText().trim();
		final IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(name);
		if (project.exists() && !MessageDialog.openQuestion(getShell(), Messages.QUESTION,
				Messages.PROJECT_EXISTS_DO_YOU_WISH_TO_OVERWRITE)) {
			return false;
		}

		CCRXConversionUtilities.getDefault().setPragmaEndian(endianButton.getSelection() ? "-pragma_endian " : ""); //$NON-NLS-1$ //$NON-NLS-2$
		CCRXConversionUtilities.getDefault().setPragmaInterrupt(interruptButton.getSelection() ? "-pragma_interrupt " : ""); //$NON-NLS-1$ //$NON-NLS-2$
		CCRXImportPageUtilities.getInstance().setDestFolder(directory);
		if (getDialogSettings() != null) {
			getDialogSettings().put(DIRECTORY_SETTING, directory);
		}

		WorkspaceModifyOperation op = new WorkspaceModifyOperation() {
			@Override
			protected void execute(IProgressMonitor monitor) throws CoreException {
				SubMonitor sub = SubMonitor.convert(monitor, Messages.CRATING, 3);
				if (project.exists()) {
					// Only the workspace entry goes; the files stay for the import below.
					project.delete(false, true, sub.split(1));
				}
				IProjectDescription description = ResourcesPlugin.getWorkspace()
						.loadProjectDescription(new Path(directory).append(DOT_PROJECT));
				description.setName(name);
				IPath defaultLocation = ResourcesPlugin.getWorkspace().getRoot().getLocation().append(name);
				description.setLocation(defaultLocation.equals(new Path(directory)) ? null : new Path(directory));
				project.create(description, sub.split(1));
				project.open(sub.split(1));
			}
		};
		try {
			getContainer().run(true, true, op);
		} catch (InterruptedException e) {
			return false;
		} catch (InvocationTargetException e) {
			Throwable cause = e.getTargetException();
			Activator.log(Messages.ERROR_OCCURRED_DURING_OPERATION, cause);
			if (cause instanceof CoreException) {
				ErrorDialog.openError(getShell(), Messages.IMPORT_PROBLEMS, null, ((CoreException) cause).getStatus());
			} else {
				MessageDialog.openError(getShell(), Messages.IMPORT_PROBLEMS, Messages.INTERNAL_ERROR);
			}
			return false;
		}
		projectProperties = new ProjectProperties(name, directory);
		return true;
	}
}
