/*
 * A modal dialog for entering or choosing the path of a module, which the caller reads back
 * through getModulePathName after the dialog closes. The path can be typed, or filled in by four
 * pickers: a string variable inserted at the caret, a binary of the launch configuration's C
 * project, a workspace resource, or a file on disk. Every picker writes into the one text field,
 * and its modify listener keeps OK enabled only while the trimmed text is non-empty. On OK the
 * path is checked for existence, and a missing file only produces a warning. Call
 * setLaunchConfiguration before open so that the project search and relative-path resolution can
 * find a project.
 */
package com.velrator.cdt.launch.dsf.gdbremote;

import com.velrator.cdt.core.ReCorePlugin;
import com.velrator.cdt.launch.dsf.ui.DownloadModuleHelper;

import java.io.File;

import org.eclipse.cdt.core.model.CModelException;
import org.eclipse.cdt.core.model.IBinary;
import org.eclipse.cdt.core.model.ICElement;
import org.eclipse.cdt.core.model.ICProject;
import org.eclipse.cdt.debug.core.CDebugUtils;
import org.eclipse.cdt.launch.internal.ui.LaunchUIPlugin;
import org.eclipse.cdt.ui.CElementLabelProvider;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.variables.VariablesPlugin;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.ui.DebugUITools;
import org.eclipse.debug.ui.StringVariableSelectionDialog;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.dialogs.ElementTreeSelectionDialog;
import org.eclipse.ui.dialogs.TwoPaneElementSelector;
import org.eclipse.ui.model.WorkbenchContentProvider;
import org.eclipse.ui.model.WorkbenchLabelProvider;
import org.eclipse.ui.views.navigator.ResourceComparator;

public class DownloadModuleAddDialog extends Dialog {

	private static final String DIALOG_TITLE_ADD = LaunchMessages
			.getString("DownloadModuleAddDialog_Title_AddModule"); //$NON-NLS-1$

	private static final String DIALOG_TITLE_EDIT = LaunchMessages
			.getString("DownloadModuleAddDialog_Title_EditModule"); //$NON-NLS-1$

	private static final String WARNING_NON_WORKSPACE_FILE = LaunchMessages
			.getString("DownloadModuleAddDialog_Warning_ModuleNotPresentInWorkspace"); //$NON-NLS-1$

	/**
	 * Path given to the constructor and possibly null; when it is non-empty it prefills the text
	 * field and switches the title to the edit variant.
	 */
	private String initialModulePathName = ""; //$NON-NLS-1$
	private Text textModulePathName;
	/**
	 * Result of the dialog; it stays empty unless OK is pressed with non-empty text, so a
	 * cancelled dialog returns an empty string.
	 */
	private String modulePathName = ""; //$NON-NLS-1$
	/**
	 * Null until setLaunchConfiguration is called; while it is null the project search shows a
	 * message and any relative path triggers the not-in-workspace warning.
	 */
	private ILaunchConfiguration launchConfiguration = null;

	/**
	 * Create the dialog.
	 */
	public DownloadModuleAddDialog(Shell parentShell, String defaultModulePathName) {
		super(parentShell);
		// No SWT.RESIZE is given, so the shell keeps the size computed in getInitialSize.
		setShellStyle(SWT.APPLICATION_MODAL | SWT.CLOSE);
		initialModulePathName = defaultModulePathName;
	}

	@Override
	public void configureShell(Shell shell) {
		super.configureShell(shell);
		// Runs when the shell is created, after the constructor has set initialModulePathName, so
		// the add/edit choice in getTitle is already settled.
		shell.setText(getTitle());
	}

	/**
	 * Set The debug configuration.
	 */
	public void setLaunchConfiguration(ILaunchConfiguration configuration) {
		launchConfiguration = configuration;
	}

	/**
	 * Get The debug configuration.
	 */
	private ILaunchConfiguration getLaunchConfiguration() {
		return launchConfiguration;
	}

	/**
	 * Create contents of the dialog area.
	 */
	@Override
	protected Control createDialogArea(Composite parent) {
		Composite container = (Composite) super.createDialogArea(parent);
		container.setLayout(new GridLayout(1, false));

		Composite compositeModuleDetails = new Composite(container, SWT.NONE);
		compositeModuleDetails.setLayout(new GridLayout(1, false));
		compositeModuleDetails.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));

		GridData gdLayout = new GridData();
		gdLayout.grabExcessHorizontalSpace = true;

		Label lblLabel = new Label(compositeModuleDetails, SWT.NONE);
		lblLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		lblLabel.setText(LaunchMessages.getString(
				"DownloadModuleAddDialog_Label_SpecifyModuleName")); //$NON-NLS-1$

		textModulePathName = new Text(compositeModuleDetails, SWT.BORDER);
		textModulePathName.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		// JFace builds the dialog area before the button bar, so the setText below fires this
		// listener while OK does not exist yet; updateButtonStateOK therefore tolerates a null
		// button.
		textModulePathName.addModifyListener(e -> updateButtonStateOK());
		if(initialModulePathName != null && !initialModulePathName.isEmpty())
			textModulePathName.setText(initialModulePathName);

		Composite compositeBrowseButtons;
		compositeBrowseButtons = new Composite(container, SWT.NONE);
		compositeBrowseButtons.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false, 1, 1));
		FillLayout fl_compositeBrowseButtons = new FillLayout(SWT.HORIZONTAL);
		fl_compositeBrowseButtons.spacing = 5;
		fl_compositeBrowseButtons.marginHeight = 3;
		compositeBrowseButtons.setLayout(fl_compositeBrowseButtons);

		Button btnBrowseVariables;
		btnBrowseVariables = new Button(compositeBrowseButtons, SWT.NONE);
		btnBrowseVariables.setText(LaunchMessages.getString(
				"DownloadModuleAddDialog_ButtonName_SearchVariables")); //$NON-NLS-1$
		btnBrowseVariables.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				doBrowseVariables();
			}
		});

		Button buttonSearchProject;
		buttonSearchProject= new Button(compositeBrowseButtons, SWT.NONE);
		buttonSearchProject.setText (LaunchMessages.getString(
				"DownloadModuleAddDialog_ButtonName_SearchProject")); //$NON-NLS-1$
		buttonSearchProject.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				doSearchProject();
			}
		});

		Button buttonBrowseWorkspace;
		buttonBrowseWorkspace = new Button(compositeBrowseButtons, SWT.NONE);
		buttonBrowseWorkspace.setText(LaunchMessages.getString(
				"DownloadModuleAddDialog_ButtonName_SearchWorkspace")); //$NON-NLS-1$
		buttonBrowseWorkspace.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				doBrowseWorkspace();
			}
		});

		Button buttonBrowseFileSystem;
		buttonBrowseFileSystem = new Button(compositeBrowseButtons, SWT.NONE);
		buttonBrowseFileSystem.setText (LaunchMessages.getString(
				"DownloadModuleAddDialog_ButtonName_SearchFileSystem")); //$NON-NLS-1$
		buttonBrowseFileSystem.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				doBrowseFileSystem();
			}
		});

		return container;
	}

	/**
	 * Create contents of the button bar.
	 */
	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		createButton(parent,
				IDialogConstants.OK_ID,
				IDialogConstants.OK_LABEL,
				true);

		createButton(parent,
				IDialogConstants.CANCEL_ID,
				IDialogConstants.CANCEL_LABEL,
				false);

		// Needed because the listener call made while prefilling the text ran before this OK
		// button existed, so a prefilled path would otherwise leave OK in its default state.
		updateButtonStateOK();
	}

	/**
	 * Return the initial size of the dialog.
	 */
	@Override
	protected Point getInitialSize() {
		// Sizes the shell to the preferred size of its contents rather than a fixed size.
		return getShell().computeSize(SWT.DEFAULT, SWT.DEFAULT);
	}

	@Override
	protected void okPressed() {
		// The trimmed text, with any variable expressions left unexpanded, becomes the result; the
		// converted path below is used only for the existence check.
		modulePathName = textModulePathName.getText().trim();
		// Empty text does nothing and keeps the dialog open; the disabled OK button normally
		// prevents reaching this.
		if(!modulePathName.isEmpty()) {
			String filePath = DownloadModuleHelper.tryConvertVariablePlaceholders(modulePathName);
			IPath path = new Path(filePath);
			try {
				// A relative path is appended to the project's file-system location, e.g.
				// "Debug/app.elf" becomes "<project location>/Debug/app.elf".
				if(!path.isAbsolute()) {
					// Relative paths are resolved against the project location.
					ICProject cProject = getLaunchConfiguration() == null ? null
							: CDebugUtils.getCProject(getLaunchConfiguration());
					// With no configuration, or no project resolved from it, a relative path
					// cannot be anchored, so it gets the same warning as a missing file.
					if(cProject == null)
						throw ReCorePlugin.createErrorException(WARNING_NON_WORKSPACE_FILE);
					IProject project = cProject.getProject();
					path = project.getLocation().append(path);
				}
				if(!path.toFile().exists())
					// Thrown so the warning is shown in a dialog below.
					throw ReCorePlugin.createErrorException(WARNING_NON_WORKSPACE_FILE);
			} catch (CoreException e) {
				// Only a warning: execution falls through to super.okPressed, so the dialog closes
				// and the unverified path is still returned.
				MessageDialog.openWarning(getShell(), getTitle(), e.getMessage());
			}
			super.okPressed();
		}
	}

	protected void doSearchProject() {
		// Two separate checks give the same message: no configuration at all, or a configuration
		// whose project cannot be resolved, with any CoreException swallowed so that project stays
		// null.
		if(getLaunchConfiguration() == null) {
			MessageDialog.openInformation(getShell(),
					org.eclipse.cdt.dsf.gdb.launching.LaunchMessages.getString("CMainTab.Project_required"), //$NON-NLS-1$
					org.eclipse.cdt.dsf.gdb.launching.LaunchMessages.getString("CMainTab.Enter_project_before_searching_for_program")); //$NON-NLS-1$
			return;
		}
		ICProject project = null;
		try {
			project = CDebugUtils.getCProject(getLaunchConfiguration());
		} catch (CoreException e1) {
			// Nothing to do. 
		}
		if(project == null) {
			MessageDialog.openInformation(getShell(),
					org.eclipse.cdt.dsf.gdb.launching.LaunchMessages.getString("CMainTab.Project_required"), //$NON-NLS-1$
					org.eclipse.cdt.dsf.gdb.launching.LaunchMessages.getString("CMainTab.Enter_project_before_searching_for_program")); //$NON-NLS-1$
			return;
		}
		// Upper list of the two-pane selector: binaries are shown by file name only, and
		// executables get the run icon.
		ILabelProvider programLabelProvider = new CElementLabelProvider() {
			@Override
			public String getText(Object element) {
				if (element instanceof IBinary) {
					IBinary bin = (IBinary) element;
					StringBuilder name = new StringBuilder();
					name.append(bin.getPath().lastSegment());
					return name.toString();
				}
				return super.getText(element);
			}

			@Override
			public Image getImage(Object element) {
				if (element instanceof ICElement) {
					ICElement celement = (ICElement) element;
					if (celement.getElementType() == ICElement.C_BINARY) {
						IBinary belement = (IBinary) celement;
						if (belement.isExecutable())
							return DebugUITools.getImage("IMG_ACT_RUN"); //$NON-NLS-1$

					}
					return super.getImage(element);
				}
				return super.getImage(element);
			}
		};

		// Lower list separates binaries that share a file name; e.g. a little-endian binary whose
		// getCPU returns "arm" shows as "armle - " followed by its full path.
		ILabelProvider qualifierLabelProvider = new CElementLabelProvider() {
			@Override
			public String getText(Object element) {
				if (element instanceof IBinary) {
					// we know its a binary
					IBinary bin = (IBinary) element;
					StringBuilder name = new StringBuilder();
					name.append(bin.getCPU() + (bin.isLittleEndian() ? "le" : "be")); //$NON-NLS-1$ //$NON-NLS-2$
					name.append(" - "); //$NON-NLS-1$
					name.append(bin.getPath().toString());
					return name.toString();
				}

				return super.getText(element);
			}
		};

		TwoPaneElementSelector dialog = new TwoPaneElementSelector(getShell(),
				programLabelProvider,
				qualifierLabelProvider);

		// getBinaryFiles returns null when the project does not exist, and also when reading the
		// binaries fails.
		dialog.setElements(getBinaryFiles(project));
		dialog.setMessage(org.eclipse.cdt.dsf.gdb.launching.LaunchMessages.getString("CMainTab.Choose_program_to_run")); //$NON-NLS-1$
		dialog.setTitle(org.eclipse.cdt.dsf.gdb.launching.LaunchMessages.getString("CMainTab.Program_Selection")); //$NON-NLS-1$
		dialog.setUpperListLabel(org.eclipse.cdt.dsf.gdb.launching.LaunchMessages.getString("Launch.common.BinariesColon")); //$NON-NLS-1$
		dialog.setLowerListLabel(org.eclipse.cdt.dsf.gdb.launching.LaunchMessages.getString("Launch.common.QualifierColon")); //$NON-NLS-1$
		dialog.setMultipleSelection(false);

		if ( dialog.open () == Window.OK ) {
			IBinary binary = (IBinary) dialog.getFirstResult();
			if (binary != null) {
				// Use the path relative to the project
				String binaryPathName = binary.getResource().getProjectRelativePath().toString();
				if(binaryPathName != null && !binaryPathName.isEmpty()) {
					textModulePathName.setText(binaryPathName);
				}
			}
		}
	}

	protected void doBrowseWorkspace() {
		ElementTreeSelectionDialog dialog = new ElementTreeSelectionDialog(getShell(),
				new WorkbenchLabelProvider(),
				new WorkbenchContentProvider());
		dialog.setTitle(getTitle());
		dialog.setMessage(org.eclipse.cdt.debug.gdbjtag.ui.Messages.getString("GDBJtagStartupTab.FileBrowseWs_Message")); //$NON-NLS-1$
		dialog.setInput(ResourcesPlugin.getWorkspace().getRoot());
		dialog.setComparator(new ResourceComparator(ResourceComparator.NAME));

		if ( dialog.open() == Window.OK ) {
			IResource resource = (IResource) dialog.getFirstResult();
			if (resource == null)
				return;
			String arg = resource.getFullPath().toOSString();
			// Wraps the workspace path in a workspace_loc variable expression instead of an
			// absolute location, so the text holds "${workspace_loc:" plus the path plus "}".
			String fileLoc = VariablesPlugin.getDefault().getStringVariableManager().generateVariableExpression("workspace_loc", arg); //$NON-NLS-1$

			if ( fileLoc != null && !fileLoc.isEmpty() ) {
				textModulePathName.setText(fileLoc);
			}
		}
	}

	protected void doBrowseFileSystem() {
		FileDialog dialog = new FileDialog(getShell(), SWT.NONE);
		dialog.setText(getTitle());
		String pathName = textModulePathName.getText().trim();
		// When the current text contains the platform separator, the file dialog starts in its
		// folder, e.g. "/opt/out/app.elf" opens in "/opt/out"; otherwise the dialog chooses its
		// own start folder.
		int lastSeparatorIndex = pathName.lastIndexOf(File.separator);
		if (lastSeparatorIndex != -1) {
			dialog.setFilterPath(pathName.substring(0, lastSeparatorIndex));
		}
		// open returns null on cancel, and the check below then leaves the text field unchanged.
		pathName = dialog.open();
		if ( pathName != null && !pathName.isEmpty() ) {
			textModulePathName.setText(pathName);
		}
	}

	protected void doBrowseVariables() {
		StringVariableSelectionDialog dialog = new StringVariableSelectionDialog(getShell());
		if ( dialog.open() == Window.OK ) {
			String variable = dialog.getVariableExpression();
			if ( variable != null && !variable.isEmpty() ) {
				String content= textModulePathName.getText();
				// The selection x..y is replaced by the variable; with no selection x equals y, so
				// it is inserted at the caret, e.g. text "abc" with the caret at 1 becomes
				// "a${var}bc".
				Point selection= textModulePathName.getSelection();
				content = content.substring(0, selection.x )
						+ variable
						+ content.substring(selection.y , content.length());
				textModulePathName.setText(content);
			}
		}
	}

	protected IBinary[] getBinaryFiles( final ICProject cproject ) {
		if ( cproject != null && cproject.exists() ) {
			Display display;
			// The shell is null before the dialog is opened, so the display is taken from the
			// plugin's shell instead.
			if(getShell() == null)
				display = LaunchUIPlugin.getShell().getDisplay();
			else
				display = getShell().getDisplay();

			// A one-element array lets the lambda hand back its result; the element stays null if
			// getBinaries throws, after the error dialog has been shown.
			final Object[] ret = new Object[1];
			// showWhile runs the runnable synchronously on the calling thread, showing a busy
			// cursor while the binaries are read.
			BusyIndicator.showWhile( display, () -> {
				try {
					ret[0] = cproject.getBinaryContainer().getBinaries();
				} catch ( CModelException e ) {
					LaunchUIPlugin.errorDialog( "Launch UI internal error", e ); //$NON-NLS-1$
				}
			});
			return ( IBinary[] ) ret[0];
		}
		return null;
	}

	protected String getTitle() {
		// Same test as the prefill in createDialogArea, so a prefilled field always comes with the
		// edit title.
		if(initialModulePathName != null && !initialModulePathName.isEmpty())
			return DIALOG_TITLE_EDIT;

		return DIALOG_TITLE_ADD;
	}

	public String getModulePathName() {
		return modulePathName;
	}

	protected void updateButtonStateOK() {
		// This local shadows the field and only reads the text; the stored result changes only in
		// okPressed.
		String modulePathName = textModulePathName.getText().trim();
		Button btnOK = getButton(IDialogConstants.OK_ID);
		// The button is null while createDialogArea runs, before createButtonsForButtonBar has
		// made it.
		if (btnOK != null)
			getButton(IDialogConstants.OK_ID).setEnabled(!modulePathName.isEmpty());
	}
}
