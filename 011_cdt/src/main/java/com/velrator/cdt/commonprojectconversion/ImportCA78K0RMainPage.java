/*
 * Implements a wizard page that imports a .mtpj project. The user's chosen .mtpj is converted by
 * an external tool into a .rcpe beside it, and a converter contributed through an extension point
 * loads that .rcpe. Editing the path drives everything: modifyText checks the extension and waits
 * for any support-file extraction job started in createControl. It then calls
 * handleGenerateRcpeFile, which converts the file and hands it to processCA78K0File to validate
 * the project and fill the target and debug-hardware controls. Choices in those two controls are
 * written back into the converter. Finish is switched through the overridden setVisible, and the
 * wizard reads the checkbox choices through the public getters.
 */
package com.velrator.cdt.commonprojectconversion;

import com.velrator.cdt.build.core.internal.utils.TargetXmiHelper;
import com.velrator.cdt.core.common.RL78CPUSeriesTreeContentProvider;
import com.velrator.cdt.core.common.TextMenu;
import com.velrator.cdt.importexport.commonproject.RCommonImporterPlugin;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;
import com.velrator.cdt.newtoolchainmanagement.IToolchainInstance;
import com.velrator.cdt.ui.UIMessages;
import com.velrator.common.supportfiles.service.ISupportFilesService;
import com.velrator.hardwaredebug.launch.device.GDBServerContribution;
import com.velrator.hardwaredebug.launch.device.GDBServerContributionFactory;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.nio.file.Files;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.variables.VariablesPlugin;
import org.eclipse.emf.common.util.EList;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.fieldassist.ControlDecoration;
import org.eclipse.jface.fieldassist.FieldDecoration;
import org.eclipse.jface.fieldassist.FieldDecorationRegistry;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.internal.dialogs.ImportExportWizard;

import projgen.Cpu;
import projgen.CpuType;
import projgen.Device;
import projgen.Identifier;
import projgen.PinCount;
import projgen.impl.DeviceImpl;

public class ImportCA78K0RMainPage extends WizardPage {

	/**
	 * These prefixes are stripped from the CPU type and endian values read from the project before
	 * upper-casing, so "-cpu=s3" becomes "S3" and "-endian=big" becomes "BIG".
	 */
	private final static String ENDIAN_VALUE = "-endian=";
	private final static String CPU_VALUE = "-cpu=";
	public static final String NATURE = "nature";
	public static final String MAIN_PAGE_ID = "";
	private static final String EXECUTABLE_VELRATOR = UIMessages.getString("Executable_Velrator");
	
	
	
	private Text browsemtpj;
	private Group infoGroup;
	private Label infoLabel;
	private Composite composite;

	/**
	 * Replaced by the parent project name once a file loads; every per-project converter query in
	 * processCA78K0File is keyed on this name.
	 */
	private String importProjectName = "undefined";
	// Added to check possible errors while path loading.
	private boolean result = true;
	/**
	 * Set anew for each loaded .rcpe file and null when no contribution qualifies; isPageComplete
	 * requires it, and hadleValues stores the chosen target and hardware in it.
	 */
	ICommonProjectConverter projectConverter;

	private Label lblSelectTarget;
	/**
	 * TextMenu to show Target dialog to user
	 */
	private TextMenu txtSelectTarget;
	private Label lblDebugHardware;
	private Combo cmbDebugHardware;
	private Button chkConvertCode;

	private Button chkBackupCode;
	private Button chkIODefine;
	private Button chkStartupFile;
	

	
	
	
	private FieldDecorationRegistry fieldDecorationRegistry;
	
	/** Error field decoration */
	private FieldDecoration errorFieldDecoration ;
	
	/** Warning field decoration */
	private FieldDecoration warningFieldDecoration ;
	
	/** Info tooltip field decoration */
	private FieldDecoration infoFieldDecoration ;
	
	/**
	 * ControlDecoration for the debug hardware field
	 */
	private ControlDecoration ctrlDecDebugHardware;

	/**
	 * ControlDecoration for the target field
	 */
	private ControlDecoration ctrlDecSelectTarget;
	/**
	 * Object of Tree Content Provider
	 */
	private ITreeContentProvider objTreeContentProvider; 
	
	public ICommonProjectConverter getProjectConverter() {
		return projectConverter;
	}
	
	public void setProjectConverter(ICommonProjectConverter projectConverter) {
		this.projectConverter = projectConverter;
	}
	
	/**
	 * One class serves both the Browse button and the path text, and initGUI registers a separate
	 * instance for each. Choosing a file only sets the text, so the conversion always starts from
	 * modifyText.
	 */
	private class BrowseMPTJButtonHandler implements SelectionListener, ModifyListener {
		@Override
		public void widgetSelected(SelectionEvent e) {
			Button button = ((Button) e.getSource());
			FileDialog directPath = new FileDialog(button.getShell());
			directPath.setFilterExtensions(new String[] { "*." + "mtpj",
					"*." + "mtpj".toUpperCase(Locale.ENGLISH) });
			directPath.setText(Messages.CA78K0RImportProjectDesc);
			// Seeds the dialog with the typed path, so a previous choice reopens in the same
			// place.
			directPath.setFilterPath(ImportCA78K0RMainPage.this.browsemtpj.getText());
			String dir = directPath.open();
			// A null result means the dialog was cancelled, and the text is left unchanged.
			if (dir != null) {
				ImportCA78K0RMainPage.this.browsemtpj.setText(dir);
			}
		}

		@Override
		public void widgetDefaultSelected(SelectionEvent e) {
		}

		@Override
		public void modifyText(ModifyEvent e) {
			// Runs on every edit of the path, typed or set by Browse, so conversion starts as soon
			// as the text ends in a .mtpj extension.
			Text browsedText = (Text) e.getSource();
			
			if (validateProjectFilePath(browsedText.getText())) {
				try {
					// If the extraction job from createControl is still running, wait up to 5000
					// ms so the conversion tool can be found. After the timeout the conversion
					// goes ahead, and getCSPath may still report the tool missing.
					if (extractFilesJob != null && extractFilesJob.getState() != Job.NONE) {
						extractFilesJob.join(5000, new NullProgressMonitor());
					}
				} catch (Exception ex) {
					RCommonImporterPlugin.logException(ex);
				}
				handleGenerateRcpeFile();
			}
		}

	}

	/**
	 * @see WizardPage#WizardPage(String)
	 */
	public ImportCA78K0RMainPage(String pageName) {
		super(pageName);
	}

	public void setProjectName(String name) {
		importProjectName = name;
	}

	/**
	 * Gets title string
	 * 
	 * @return String as title
	 */
	@Override
	public String getTitle() {
		return Messages.CA78K0RImportProjectTitle;
	}

	/**
	 * Gets description string
	 * 
	 * @return String as description
	 */
	@Override
	public String getDescription() {
		return Messages.CA78K0RImportProjectDesc;
	}

	/**
	 * @param visible
	 *            - True if the dialog should be visible
	 */
	public void setVisible(boolean visible) {
		// For this wizard, visibility doubles as the Finish switch: the wizard gets canFinish =
		// visible && isPageComplete(). So setVisible(false) on error paths disables Finish without
		// hiding the page, and super.setVisible runs only for other wizards.
		if (getWizard() instanceof ImportCA78K0RWizard) {
			((ImportCA78K0RWizard) getWizard()).setCanFinish(visible && isPageComplete());
			getWizard().getContainer().updateButtons();
		} else {
			super.setVisible(visible);
		}
		if (visible) {
			this.composite.setVisible(visible);
		} else if (getContainer().getCurrentPage().getWizard() instanceof ImportExportWizard) {
			this.composite.setVisible(visible);
		}
	}

	/**
	 * The page has no successor, so the wizard can only finish from here.
	 */
	public boolean canFlipToNextPage() {
		return false;
	}
	@Override
	public void createControl(Composite parent) {
		
		// An empty path means the conversion tool is not yet at the support location, so its
		// extraction runs in a background job. modifyText joins this job before converting.
		String path = getCSPath();
		if (path.isEmpty()) {
			extractFilesJob = new Job("Extract CA78K0R support files") {
				protected IStatus run(IProgressMonitor monitor) {
					return extractCA78K0RSupportFiles(monitor);
				}
			};
			extractFilesJob.schedule();
		}
		initGUI(parent);
		setControl(composite);
		parent.setVisible(true);
		parent.setDragDetect(false);

		parent.setVisible(true);
	}

	/**
	 * Creates the UI of this page
	 * 
	 * @param parent
	 */
	private void initGUI(Composite parent) {
		setTitle(getTitle());
		setDescription(getDescription());
		composite = new Composite(parent, SWT.NONE);
		// Five columns: the label, a path text spanning three columns and the Browse button fill
		// the first row, and later rows span four or five columns.
		GridLayout gridLayout = new GridLayout(5, false);

		gridLayout.horizontalSpacing = 10;
		composite.setLayout(gridLayout);

		GridData gdata = new GridData(SWT.FILL, SWT.FILL, false, true, 1, 1);
		composite.setLayoutData(gdata);

		Label lblText = new Label(composite, SWT.NONE);
		lblText.setText(Messages.CA78K0RTextboxMTPJ);

		browsemtpj = new Text(composite, SWT.BORDER);
		browsemtpj.setEditable(true);
		browsemtpj.setEnabled(true);
		browsemtpj.setFocus();
		browsemtpj.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 3, 1));
		browsemtpj.addModifyListener(new BrowseMPTJButtonHandler());


		Button exeBrowseButton = new Button(composite, SWT.NONE);
		exeBrowseButton.setText(UIMessages.getString("Browse"));
		exeBrowseButton.addSelectionListener(new BrowseMPTJButtonHandler());

		fieldDecorationRegistry = FieldDecorationRegistry.getDefault();
		errorFieldDecoration = fieldDecorationRegistry.getFieldDecoration(FieldDecorationRegistry.DEC_ERROR);
		warningFieldDecoration = fieldDecorationRegistry.getFieldDecoration(FieldDecorationRegistry.DEC_WARNING);
		infoFieldDecoration = fieldDecorationRegistry.getFieldDecoration(FieldDecorationRegistry.DEC_INFORMATION);

		lblSelectTarget = new Label(composite, SWT.NONE);
		lblSelectTarget.setText(UIMessages.getString("ImportMainPage.SELECT_TARGET"));

		txtSelectTarget = new TextMenu(composite, SWT.NONE);
		// The target menu and the hardware combo start disabled until populateDebugData enables
		// them after a project loads. Both report selections to the shared listener, which
		// forwards them to hadleValues.
		txtSelectTarget.setEnabled(false);
		txtSelectTarget.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 4, 1));
		txtSelectTarget.addListener(SWT.Selection, listener);
		ctrlDecSelectTarget = new ControlDecoration(txtSelectTarget, SWT.TOP);

		// Add Debug Hardware field
		lblDebugHardware = new Label(composite, SWT.NONE);
		lblDebugHardware.setText(Messages.CA78K0RDebugHardware);

		cmbDebugHardware = new Combo(composite, SWT.READ_ONLY);
		// "None" at index 0 means no hardware is chosen; isEnableFinish, hadleValues and
		// validateDebugData compare the combo text with it.
		cmbDebugHardware.add("None");
		cmbDebugHardware.select(0);
		cmbDebugHardware.setEnabled(false);
		cmbDebugHardware.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 4, 1));
		cmbDebugHardware.addListener(SWT.Selection, listener);
		ctrlDecDebugHardware = new ControlDecoration(cmbDebugHardware, SWT.TOP);

		Composite convertSoureComp = new Composite(composite, SWT.None);
		GridLayout gLayoutConvertSource = new GridLayout(1, true);
		gLayoutConvertSource.marginHeight = 0;
		gLayoutConvertSource.marginTop = 5;

		convertSoureComp.setLayout(gLayoutConvertSource);
		gdata = new GridData(SWT.FILL, SWT.BOTTOM, false, false, 5, 1);
		convertSoureComp.setLayoutData(gdata);

		chkConvertCode = new Button(convertSoureComp, SWT.CHECK);
		chkConvertCode.setLayoutData(new GridData(SWT.LEFT, SWT.BOTTOM, false, false, 1, 1));
		chkConvertCode.setText(Messages.CA78K0RConvertSource);
		chkConvertCode.addSelectionListener(new HandleCheckConvertSource());

		Composite backupSoureComp = new Composite(composite, SWT.None);
		gLayoutConvertSource = new GridLayout(1, true);
		gLayoutConvertSource.marginHeight = 0;
		gLayoutConvertSource.marginLeft = 20;
		
		backupSoureComp.setLayout(gLayoutConvertSource);
		gdata = new GridData(SWT.FILL, SWT.TOP, false, false, 5, 1);
		backupSoureComp.setLayoutData(gdata);
		chkBackupCode = new Button(backupSoureComp, SWT.CHECK);
		chkBackupCode.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, false, false, 1, 1));
		chkBackupCode.setText(Messages.CA78K0RBackupSource);
		// HandleCheckConvertSource enables this box only when the source converter executable
		// exists.
		chkBackupCode.setEnabled(false);
		
		// The two generation options default to checked, and the wizard reads them through
		// isGenerateIoDefine and isGenerateStartupFile.
		chkIODefine = createCheckBox(Messages.CA78K0RIODefineFile);
		chkIODefine.setSelection(true);
		
		chkStartupFile = createCheckBox(Messages.CA78K0RProjectStartupFile);
		chkStartupFile.setSelection(true);
		
		Composite warningMessComp = new Composite(composite, SWT.BORDER);
		GridLayout warningMessGrid = new GridLayout(2, false);
		warningMessGrid.marginHeight = 10;
		warningMessGrid.marginLeft = 5;

		warningMessComp.setLayout(warningMessGrid);
		gdata = new GridData(SWT.FILL, SWT.BOTTOM, false, false, 5, 1);
		warningMessComp.setLayoutData(gdata);

		Label iconWarning = new Label(warningMessComp, SWT.NONE);
		Display display = Display.getCurrent();
		Image img = display.getSystemImage(SWT.ICON_WARNING);
		iconWarning.setImage(img);

		Label msgWarning = new Label(warningMessComp, SWT.NONE);
		msgWarning.setText(Messages.CA78K0RConvertWarning);

		infoGroup = new Group(composite, SWT.NONE);
		infoGroup.setLayout(new GridLayout(1, true));
		infoGroup.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 5, 1));

		infoLabel = new Label(infoGroup, SWT.WRAP);
		infoLabel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		infoLabel.setText("");//$NON-NLS-1$

		// Stays hidden until showInformation receives a non-null message.
		infoGroup.setVisible(false);

		composite.pack(true);

	}

	private void showInformation(String message) {
		// A null message hides the group. Otherwise the wrapped text is shown and the whole page
		// is laid out again so the group gets its height.
		if (null == message) {
			infoGroup.setVisible(false);
			return;
		}
		infoGroup.setVisible(true);
		infoLabel.setText(message);
		infoGroup.pack(true);
		composite.layout(true, true);
	}

	/**
	 * @return true if page is complete
	 */
	@Override
	public boolean isPageComplete() {

		// Finish needs a converter from a successful load plus a target and hardware, as checked
		// by isEnableFinish.
		if (projectConverter != null && isEnableFinish()) {
			return true;
		}
		return false;
	}
	/**
	 * Function to check enable or disable Finish button
	 */
	private boolean isEnableFinish() {
		// True only when the combo is off "None" and the target menu holds a value. Both controls
		// are null before createControl, which makes the result false.
		if ((cmbDebugHardware != null) && ((!"None".equals(cmbDebugHardware.getText())) && (txtSelectTarget != null)
				&& (txtSelectTarget.getValue() != null))) {
			return true;
		}
		return false;
	}

	private boolean validateProjectFilePath(String filePath) {

		// Clears any information text from a previous attempt before checking.
		showInformation(null);
		boolean isValid = true;
		try {
			Path commonFilePath = new Path(filePath);
			String fileExt = commonFilePath.getFileExtension();

			// Only the extension is checked, case-insensitively, so "demo.MTPJ" passes while
			// "demo.mtp" or a name without a dot fails. The file's existence is not tested here.
			if (fileExt == null || !"mtpj".equalsIgnoreCase(fileExt)) {
				handleErrorMessages(Messages.CA78K0RLocationInvalid);
				updateDebugControls();
				isValid = false;
			}
		} catch (Exception e) {
			isValid = false;
			RCommonImporterPlugin.logException(e);
		}

		return isValid;
	}

	private void handleErrorMessages(String errorMsg) {

		// The error shows in the wizard header, and setVisible(false) turns Finish off for this
		// wizard.
		setErrorMessage(errorMsg);
		setVisible(false);
	
		getContainer().updateButtons();
	}
	
	/**
	 * Implementation of event handlers
	 */
	class ListenerForControls implements Listener {
	    /**
	     * Page that receives each forwarded event.
	     */
	    private ImportCA78K0RMainPage importCA78K0RMainPage;

		public ListenerForControls( ImportCA78K0RMainPage importCA78K0RMainPage) {
	        this.importCA78K0RMainPage = importCA78K0RMainPage;
	    }
		public void handleEvent(Event event) {
			importCA78K0RMainPage.hadleValues(event);
		}
	}

	private ListenerForControls listener = new ListenerForControls(this);

	public void hadleValues(Event event) {
		// A null target or "None" hardware shows an error decoration and disables Finish. A valid
		// choice hides the decoration and is stored in the converter under "TARGET VALUE" or
		// "DEBUG_HARDWARE_VALUE". The hardware value is the GDBServerContribution that
		// populateDebugData attached to the combo, keyed by its displayed server name.
		Object value = txtSelectTarget.getValue();
		if (event.widget.equals(txtSelectTarget)) {
			if (value == null) {
				setTargetError();
			} else {
				ctrlDecSelectTarget.hide();
				projectConverter.setDebugValues("TARGET VALUE", txtSelectTarget.getValue());
			}
		}
		if (event.widget.equals(cmbDebugHardware)) {
			if ("None".equals(cmbDebugHardware.getText())) {
				setHWDebugError();
			} else {
				ctrlDecDebugHardware.hide();
			    projectConverter.setDebugValues("DEBUG_HARDWARE_VALUE", cmbDebugHardware.getData(cmbDebugHardware.getItem(cmbDebugHardware.getSelectionIndex())));
			}
		}
		
		// Finish comes back only when both controls hold a valid choice, whichever one changed.
		if (value != null && !"None".equals(cmbDebugHardware.getText())) {
			setVisible(true);
		}
	
	}
	
	/**
	 * Display the error required after the debug hardware value is changed to 'None'.
	 */
	private void setHWDebugError() {
		// Both error decorations use the same message key and turn Finish off.
		ctrlDecDebugHardware.setDescriptionText(UIMessages.getString("HEWProjectImport.Error"));//$NON-NLS-1$
		ctrlDecDebugHardware.setImage(errorFieldDecoration.getImage());
		ctrlDecDebugHardware.show();
		setVisible(false);
	}
	
	/**
	 * Display the error required after the target is changed to empty value. 
	 */
	private void setTargetError() {
		ctrlDecSelectTarget.setDescriptionText(UIMessages.getString("HEWProjectImport.Error"));//$NON-NLS-1$
		ctrlDecSelectTarget.setImage(errorFieldDecoration.getImage());
		ctrlDecSelectTarget.show();
		setVisible(false);
	}

	/**
	 * Background job that extracts support files; it stays null when the conversion tool was
	 * already present at createControl.
	 */
	private Job extractFilesJob;
	
	private void handleGenerateRcpeFile() {
		// The tool writes a .rcpe with the same base name beside the .mtpj, for example
		// C:\work\app.mtpj gives C:\work\app.rcpe. An existing .rcpe leads to a three-way prompt,
		// and Cancel leaves everything untouched.
		String linkMTPJFile = browsemtpj.getText();
		String linkCSFile = getCSPath();
		
		IPath rcpePath = new Path(linkMTPJFile);
		rcpePath = rcpePath.removeFileExtension().addFileExtension("rcpe");
		boolean isGenerateUniqueFile = false;
		boolean isOverwriteRcpe = false;
		String guid = "";
		
		//Show error when missing cs+
		if (linkCSFile.isEmpty()) {
			// Without the conversion tool nothing can be converted, so the error is shown and the
			// debug controls are reset.
			handleErrorMessages(Messages.CA78K0RConvertError);
			updateDebugControls();
			return;
		}
		
		if (rcpePath.toFile().exists()) {
			MessageBox message = new MessageBox(getShell(), SWT.YES | SWT.NO | SWT.CANCEL | SWT.ICON_QUESTION);
			message.setMessage(Messages.CA78K0RAskingOverWrite);
			int messResult = message.open();
			if (messResult == SWT.YES) {
				// Yes: the old .rcpe is renamed to a random-UUID name in the same folder, so it
				// cannot clash with the new output. It is deleted after a successful conversion
				// and renamed back after a failed one.
				guid = UUID.randomUUID().toString();
				IPath temp = rcpePath.removeLastSegments(1).append(guid).addFileExtension("rcpe");
				rcpePath.toFile().renameTo(temp.toFile());
				isOverwriteRcpe = true;
			} else if (messResult == SWT.NO) {
				// No: for app.rcpe, where app1.rcpe exists and app2.* does not, newFilename is
				// "app2". app.mtpj is copied to app2.mtpj so the tool writes app2.rcpe.
				String newFilename = generateUniqueFileName(rcpePath);
				String currentName = rcpePath.removeFileExtension().lastSegment();
				IPath containerFolder = rcpePath.removeLastSegments(1);
				File oldMtpjFile = containerFolder.append(currentName).addFileExtension("mtpj").toFile();
				File newMtpjFile = containerFolder.append(newFilename).addFileExtension("mtpj").toFile();
				rcpePath = rcpePath.removeLastSegments(1).append(newFilename).addFileExtension("rcpe");
				// Later steps use the copy's path, so the delete at the end removes the copy and
				// not the user's .mtpj.
				linkMTPJFile =  newMtpjFile.toString();
				try {
					// If the copy fails, for instance because the target already exists, the error
					// is shown and nothing is converted.
					Files.copy(oldMtpjFile.toPath(), newMtpjFile.toPath());
					isGenerateUniqueFile = true;
				} catch (IOException e) {
					handleErrorMessages(Messages.CA78K0RConvertError);
					updateDebugControls();
					return;
				}
			
			} else {
				return;
			}
		} 

		// Success needs both a zero exit code from the tool and the expected .rcpe on disk.
		boolean convertResult = doConvertMtpjToRcpe(linkCSFile, linkMTPJFile);
		if (convertResult && rcpePath.toFile().exists()) {
			processCA78K0File(rcpePath.toOSString());
			// The backup is dropped once the new .rcpe exists, even when processCA78K0File then
			// reports a validation error.
			if (isOverwriteRcpe) {
				IPath temp = rcpePath.removeLastSegments(1).append(guid).addFileExtension("rcpe");
				temp.toFile().delete();
			}
		} else {
			handleErrorMessages(Messages.CA78K0RConvertError);
			updateDebugControls();
			if (isOverwriteRcpe) {
				IPath temp = rcpePath.removeLastSegments(1).append(guid).addFileExtension("rcpe");
				// Puts the backed-up .rcpe back under its original name after a failed conversion.
				temp.toFile().renameTo(rcpePath.toFile());				
			}
		}
		
		// Deletes the temporary .mtpj copy from the No branch, whether the conversion succeeded or
		// not.
		if (isGenerateUniqueFile) {
			File dummyFile = new File(linkMTPJFile);
			if (dummyFile.exists()) {
				dummyFile.delete();
			}
		}
	}
	private void processCA78K0File(String filePath) {
		
		// Clears messages left by a previous file before checking. The checks below run in order
		// and stop at the first failure, which shows an error and resets the debug controls.
		showInformation(null);
		setErrorMessage(null);
		projectConverter = createProjectConvertor(filePath);
			if (projectConverter != null) {
			try {
				// Returns false when loading fails or is cancelled in the progress dialog.
				if (!initialize(filePath)) {
					handleErrorMessages(Messages.CA78K0RLocationInvalid);
					updateDebugControls();
					return;
				}

				if (projectConverter.isEclipseProjectInBaseDirectory()) {
					handleErrorMessages(UIMessages.getString("CPF.CprojectFile.Already.Exists.Error")); //$NON-NLS-1$
					updateDebugControls();
					return;
				}

				// Every later converter query is keyed on this name.
				importProjectName = projectConverter.getParentProjectName();

				if (projectConverter.areProjectsInWorkspace()) {
					handleErrorMessages(UIMessages.getString("WizardProjectsImportPage_projectsInWorkspace")); //$NON-NLS-1$
					updateDebugControls();
					return;
				}
				String projectName;
				// A non-null result names the project that fails location validation. An error is
				// shown along with the six-part explanation in the information group.
				projectName = projectConverter.passesLocationValidationTest();
				if (projectName != null) {
					handleErrorMessages(UIMessages.getString("CPF.ProjectLocationValidation") //$NON-NLS-1$
							+ UIMessages.getString("ImportCPFMainPage.32") + projectName); //$NON-NLS-1$
					updateDebugControls();
					
					showInformation(
							UIMessages.getString("CPF.ProjectLocationValidationInfo1")  //$NON-NLS-1$
									+ UIMessages.getString("CPF.ProjectLocationValidationInfo2")  //$NON-NLS-1$
									+ UIMessages.getString("CPF.ProjectLocationValidationInfo3")  //$NON-NLS-1$
									+ UIMessages.getString("CPF.ProjectLocationValidationInfo4")  //$NON-NLS-1$
									+ UIMessages.getString("CPF.ProjectLocationValidationInfo5")  //$NON-NLS-1$
									+ UIMessages.getString("CPF.ProjectLocationValidationInfo6"));  //$NON-NLS-1$
					return;
				}

				if (projectConverter.isVersionSupported()) {
					String selectedTc = projectConverter.getToolChainType(importProjectName);

					// Only a toolchain id ending in "Velrator_CCRL" is accepted; any other
					// toolchain gets the "not integrated" error.
					if (selectedTc.endsWith("Velrator_CCRL")) {
						String shortName = projectConverter.getDeviceName(importProjectName);
						String strCPUType = projectConverter.getCPUTypeValue(importProjectName);
						String strEndianOption = projectConverter.getEndianOption(importProjectName);
						List<CommonProject.CommonBuildMode> listBuildModes = projectConverter.getBuildModes(importProjectName);
						for(CommonProject.CommonBuildMode buildMode: listBuildModes){
							// Only the active build mode's name is stored, under
							// "#CONFIGURATION#". If several are flagged active, the last one wins.
							if(buildMode.IsActive){
								projectConverter.setDebugValues("#CONFIGURATION#", buildMode.Name);
							}
						}
						
						// if mtpj file has -cpu or -endian data then removes -cpu or -endian.
						if (!"".equals(strCPUType)) {				
							strCPUType = strCPUType.replace(CPU_VALUE, "");
							strCPUType = strCPUType.toUpperCase(Locale.ENGLISH);
						}
						
						// Without an endian option the converter receives "Little"; with one, for
						// example "-endian=big", it receives "BIG".
						if (!"".equals(strEndianOption)) {
							strEndianOption = strEndianOption.replace(ENDIAN_VALUE, "");
							strEndianOption = strEndianOption.toUpperCase(Locale.ENGLISH);
							projectConverter.setDebugValues("#Endian#", strEndianOption);
						} else {
							projectConverter.setDebugValues("#Endian#", "Little");
						}
						// Must run before validateDebugData, which reads the controls this call
						// fills.
						List<GDBServerContribution> lstServers = populateDebugData(selectedTc, shortName, strCPUType);

						boolean isToolchainVersionAvailable = projectConverter.isToolChainVersionAvailable(importProjectName);
						if (!isToolchainVersionAvailable) {

							String currentVersion = projectConverter.getToolChainVersion(importProjectName);

							// Expects a word character, a digit, then two dot-separated two-digit
							// groups, such as "V1.10.00". A version that only starts this way,
							// such as "V1.10.00 beta", is cut to "V1.10.00" for the message; an
							// exact match or a non-match is left as is.
							String toolchainVersionFormat = "^\\w\\d\\.\\d{2}\\.\\d{2}";
							Pattern pattern = Pattern.compile(toolchainVersionFormat);
							Matcher matcher = pattern.matcher(currentVersion);

							if (matcher.find() && !currentVersion.matches(toolchainVersionFormat)) {
								currentVersion = matcher.group();
							}
							IToolchainInstance convertedToolchain = null;
							// The warning appears only when the converter is a
							// CommonProjectConvertor and a toolchain instance exists for the
							// project's recorded version. The value 2 is the JFace warning message
							// type.
							if (projectConverter instanceof CommonProjectConvertor) {
								CommonProjectConvertor convertor = (CommonProjectConvertor) projectConverter;
								CommonProject commonProject = convertor.getProjectByName(importProjectName);
								 convertedToolchain = VelratorImportExportUltilities.getInstance()
										.getToolchainInstance(convertor.getToolChainType(importProjectName),
												commonProject.GetToolchainVersion());
							}
							if (convertedToolchain != null) {
								setMessage(MessageFormat.format(Messages.MissingVersionMessage,
										projectConverter.getToolChainType(importProjectName), currentVersion), 2);
							}

						} else {
							// Clears a warning left by a previously loaded file.
							setMessage(null);
						}

						// The converter receives the .rcpe path as the browsed project location.
						projectConverter.setUserBrowsedProjectDirectory(filePath);

						// Finish is computed here, before validateDebugData, which may still
						// switch it off again through setVisible(false).
						setVisible(isPageComplete());
						getContainer().updateButtons();
						// An empty CPU type list yields an empty server list. Any exception in
						// this block is logged and shown as an error.
						validateDebugData(lstServers, shortName);
					} else {
						handleErrorMessages(UIMessages.getString("No.Toolchain.Integrated.With.e2studio")); //$NON-NLS-1$
						updateDebugControls();
					}

				} else {
					handleErrorMessages(UIMessages.getString("CPF.Wrong.Version")); //$NON-NLS-1$
					updateDebugControls();
				}
			} catch (Exception e) {
				// Any exception, including an InvocationTargetException thrown out of initialize,
				// is logged and reported as an invalid location.
				RCommonImporterPlugin.logException(e);
				handleErrorMessages(Messages.CA78K0RLocationInvalid);
				updateDebugControls();
			}
		}else {
			handleErrorMessages(Messages.CA78K0RLocationInvalid);
			updateDebugControls();
		}
	}

	/**
	 * Function to createProjectConvertor instance returns corresponding project
	 * Converter
	 * 
	 * @param hwpPath
	 *            -path of the selected artifact file
	 */
	private ICommonProjectConverter createProjectConvertor(String hwpPath) {
		// Scans the importCPFDataProvider extension point and instantiates the first contribution
		// that declares artifact_Extension ".rcpe" and a class. A contribution that fails to
		// instantiate is logged and the scan moves on. Returns null when hwpPath is null or empty
		// or nothing qualifies.
		IConfigurationElement[] config = Platform.getExtensionRegistry().getConfigurationElementsFor(
				"com.velrator.cdt.importexport.commonproject.importCPFDataProvider");
		for (IConfigurationElement iConfigurationElement : config) {
			String extFromExtPt = null;
			if (iConfigurationElement.getAttribute("artifact_Extension") != null) {
				extFromExtPt = iConfigurationElement.getAttribute("artifact_Extension");
			}
			if (null != hwpPath && !hwpPath.isEmpty() && ".rcpe".equals(extFromExtPt)) {
				if (iConfigurationElement.getAttribute("class") != null) {
					try {
						return (ICommonProjectConverter) iConfigurationElement
								.createExecutableExtension("class");
					} catch (CoreException e) {
						RCommonImporterPlugin.logException(e);
					}
				}
			}
		}
		return null;
	}

	/**
	 * Updates controls of debug page
	 */
	private void updateDebugControls() {
		// Returns both debug controls to their disabled initial state, with "None" selected and no
		// decorations. The target text is cleared only once a tree content provider has been
		// created.
		if (txtSelectTarget != null) {
			txtSelectTarget.setInput(null);
			if (objTreeContentProvider != null) {
				txtSelectTarget.setText("");
			}
			txtSelectTarget.setEnabled(false);
			ctrlDecSelectTarget.hide();
		}
		if (cmbDebugHardware != null) {
			cmbDebugHardware.removeAll();
			cmbDebugHardware.add("None");
			cmbDebugHardware.select(0);
			cmbDebugHardware.setEnabled(false);
			ctrlDecDebugHardware.hide();
		}
	}

	/**
	 * Common function to initialize the classes.
	 * 
	 * @param filePath
	 *            Gives the file path for initialize.
	 * @return true - initialization is successful, else return false.
	 * @throws InvocationTargetException
	 * @throws IllegalAccessException
	 * @throws NoSuchFieldException
	 */
	private boolean initialize(String filePath) throws NoSuchFieldException, IllegalAccessException, InvocationTargetException {

		// The runnable sets result to false when the load fails. Reading result after dialog.run
		// relies on run blocking until the forked work ends.
		this.result = true;
		// An empty path counts as success without loading anything.
		if (filePath == null || filePath.isEmpty())
			return this.result;
		ProgressMonitorDialog dialog = new ProgressMonitorDialog(getShell());
		IRunnableWithProgress runnable = pm -> {

			if (!projectConverter.LoadCommonProjectFile(filePath))
				this.result = false;

		};

		try {
			// Runs forked and cancelable. An InterruptedException counts as failure, while an
			// InvocationTargetException propagates to processCA78K0File.
			dialog.run(true, true, runnable);
		} catch (InterruptedException e) {
			return false;
		}
		return this.result;
	}

	/**
	 * Function to validate the debug hardware and target values and show the
	 * corresponding decorations.
	 * 
	 * @param lstServers
	 *            - List of available GDB servers
	 * @param deviceName
	 *            - Name of the device read from the mtpj file
	 */

	private void validateDebugData(List<GDBServerContribution> lstServers, String deviceName) {

		// With no servers for the toolchain, the debug controls are reset. If no error is set, the
		// hardware combo then gets a warning decoration rather than an error.
		if (lstServers.isEmpty()) {
			updateDebugControls();
		}
		if (getErrorMessage() == null) {
			if (!lstServers.isEmpty()) {
				String debugHWValue = cmbDebugHardware.getText();
				// populateDebugData has just selected "None", so a fresh load with servers shows
				// the hardware error until the user picks hardware.
				if ("None".equals(debugHWValue)) {
					setHWDebugError();
				} else
					ctrlDecDebugHardware.hide();
				Object value = txtSelectTarget.getValue();
				if (value == null) {
					setTargetError();
				} else {
					// Only a DeviceImpl value is compared with the device name from the project. A
					// different short name shows an information decoration naming both, and any
					// other value just hides the decoration.
					if (value instanceof DeviceImpl) {
						if (!((DeviceImpl) value).getShortName().equals(deviceName)) {
							setTargetInformation(deviceName, ((DeviceImpl) value).getShortName());

						}else{
							ctrlDecSelectTarget.hide();
						}
					} else {
						ctrlDecSelectTarget.hide();
					}
				}

				if (value != null && !"None".equals(debugHWValue)) {
					setVisible(true);
				} 
			} 

			if (lstServers.isEmpty()) {
				ctrlDecDebugHardware.setDescriptionText(UIMessages.getString("HEWProjectImport.Debug.Harware.Warning"));//$NON-NLS-1$
				ctrlDecDebugHardware.setImage(warningFieldDecoration.getImage());
				ctrlDecDebugHardware.show();
			}
		}

	}

	/**
	 * Show the information message after the target value is changed.
	 * 
	 * @param deviceName
	 */
	private void setTargetInformation(String deviceName, String fileName) {
		// Arguments in order: the device name from the project, then the short name of the
		// selected device (the parameter called fileName).
		String[] args = new String[] { deviceName, fileName };
		ctrlDecSelectTarget.setDescriptionText(UIMessages.getFormattedString(
				"CubeSuiteProjectImport.Select.Target.Information", args));//$NON-NLS-1$
		ctrlDecSelectTarget.setImage(infoFieldDecoration.getImage());
		ctrlDecSelectTarget.show();
	}

	/**
	 * Function populates data in debug Hardware and controls.
	 * 
	 * @param selectedTc
	 *            - Selected toolchain
	 * @param strCPUType
	 *            - CPU Type read from mtpj file
	 * @param deviceName
	 *            - Device name read from mtpj file
	 * @return - lst of servers available for GDB server.
	 */
	private List<GDBServerContribution> populateDebugData(String selectedTc, String deviceName, String strCPUType) {

		// Returns null when the controls have not been created yet.
		if (txtSelectTarget == null || cmbDebugHardware == null)
			return null;

		ITreeContentProvider treeContentProvider = getTreeContentProvider(selectedTc);
		Collection<CpuType> lstCpuTypes = fetchTarget(selectedTc);
		// Without CPU data or a content provider, the target menu is left as it is and only the
		// hardware list is filled. An empty CPU collection returns an empty list at once and
		// leaves the combo untouched.
		if (lstCpuTypes == null || treeContentProvider == null)
			;
		else {
			if (lstCpuTypes.isEmpty()) {

				return new ArrayList<GDBServerContribution>();
			}

			txtSelectTarget.setContentProvider(treeContentProvider);
			// Tree nodes that are Identifiers show their short name, and any other node shows as
			// blank.
			txtSelectTarget.setLabelProvider(new LabelProvider() {

				@Override
				public String getText(Object element) {

					if (element instanceof Identifier) {

						return ((Identifier) element).getShortName();
					}

					return "";
				}
			});

			// The CPU type collection becomes the tree input, and the project's device is then
			// preselected where one matches.
			txtSelectTarget.setInput(lstCpuTypes);

			setTextFieldValue(selectedTc, deviceName, strCPUType, lstCpuTypes);

			txtSelectTarget.setEnabled(true);
		}
		List<GDBServerContribution> lstServers = fetchDeviceList(selectedTc);
		if (!lstServers.isEmpty()) {

			// The combo is rebuilt with "None" at index 0 and then one entry per server. Each
			// entry's data, keyed by its displayed name, maps back to its GDBServerContribution
			// for hadleValues.
			cmbDebugHardware.removeAll();
			cmbDebugHardware.add("None");
			cmbDebugHardware.setData("None", "None");
			for (GDBServerContribution device : lstServers) {
				cmbDebugHardware.add(device.getServerName());
				cmbDebugHardware.setData(device.getServerName(), device);
			}
			cmbDebugHardware.select(0);
			cmbDebugHardware.setEnabled(true);

		}

		if (!lstServers.isEmpty()) {
			// Stores whatever target the preselection produced, possibly null, as the converter's
			// initial target.
			projectConverter.setDebugValues("TARGET VALUE", txtSelectTarget.getValue());
		}

		return lstServers;

	}

	/**
	 * Function to find tool chain item from tree
	 * 
	 * @param tree
	 * @param label
	 * @return
	 */
	private static TreeItem findToolchainByLabel(Tree tree, String label, String parentLabel) {
		// Searches the roots in order and returns the first match found by
		// findToolchainInProjectType, or null.
		for (TreeItem item : tree.getItems()) {
			TreeItem foundItem = findToolchainInProjectType(item, label, parentLabel);
			if (foundItem != null) {
				return foundItem;
			}
		}
		return null;
	}

	/**
	 * Function to find tool chain item from tree
	 * 
	 * @param item
	 * @param label
	 * @return
	 */
	private static TreeItem findToolchainInProjectType(TreeItem item, String label, String parentLabel) {
		// Pre-order depth-first search for an item whose text equals label and whose parent's text
		// equals parentLabel. Roots have parent text "", so an empty parentLabel matches only
		// top-level items.
		if (item.getText().equals(label) && getParentText(item).equals(parentLabel)) {
			return item;
		}
		for (TreeItem child : item.getItems()) {
			TreeItem foundItem = findToolchainInProjectType(child, label, parentLabel);
			if (foundItem != null) {
				return foundItem;
			}
		}
		return null;
	}

	/**
	 * Get parrent tree item information
	 * 
	 * @param item
	 * @return string value data
	 */
	private static String getParentText(TreeItem item) {

		// Returns "" for a null item or a root item.
		if (item != null && item.getParentItem() != null) {
			return item.getParentItem().getText();
		}
		return "";
	}

	/**
	 * Function to fetch list of debug hardware based on toolChain selected
	 * 
	 * @param toolchain
	 * @return List of GDB servers for the selected toolchain
	 */
	private List<GDBServerContribution> fetchDeviceList(String toolchain) {
		// Servers are matched by an id prefix built from the toolchain. "Velrator_RXC" gives
		// "com.velrator.hardwaredebug.rx", and any other value, the CCRL toolchain included, gives
		// "com.velrator.hardwaredebug.rl78". Contributions keep the factory's order.
		String tcShortName;
		String hardwareDebugID = "com.velrator.hardwaredebug.";
		if ("Velrator_RXC".equals(toolchain)) {
			tcShortName = ("RX".toLowerCase(Locale.ENGLISH));
		} else {
			tcShortName = ("RL78").toLowerCase(Locale.ENGLISH);
		}

		List<GDBServerContribution> lstServers = new ArrayList<GDBServerContribution>();

		for (GDBServerContribution serverContributions : GDBServerContributionFactory.getInstance()
				.getGDBServerContribution()) {

			String serverId = serverContributions.getServerId();

			if (serverId.startsWith(hardwareDebugID + tcShortName)) {
				lstServers.add(serverContributions);

			}
		}
		return lstServers;
	}

	/**
	 * Set the text field values from- toolchain, device name and cpu type.
	 * 
	 * @param selectedTc
	 * @param deviceName
	 * @param strCPUType
	 * @param lstCpuTypes
	 */
	private void setTextFieldValue(String selectedTc, String deviceName, String strCPUType,
			Collection<CpuType> lstCpuTypes) {

		// Both passes act only for exactly "Velrator_CCRL". The first pass walks cpu type, pin
		// count, cpu and device, selects the first device whose short name equals the project's
		// device name, and returns.
		for (CpuType cpuType : lstCpuTypes) {
			if ("Velrator_CCRL".equals(selectedTc)) {
				EList<PinCount> pinCounts = cpuType.getPinCount();
				for (PinCount pinCount : pinCounts) {
					EList<Cpu> cpus = pinCount.getCpu();
					for (Cpu cpu : cpus) {
						EList<Device> devices = cpu.getDevice();
						for (Device device : devices) {
							if (device.getShortName().equals(deviceName)) {
								txtSelectTarget.setText(device);
								return;
							}

						}
					}
				}
			}
		}

		// Fallback when no device matched: for a CPU type whose short name equals strCPUType, it
		// sets the short name of the first device under its first pin count and CPU. If several
		// types match, the last one wins.
		for (CpuType cpuType : lstCpuTypes) {
			if ("Velrator_CCRL".equals(selectedTc)) {
				if (cpuType.getShortName().equals(strCPUType)) {
					txtSelectTarget.setText(cpuType.getPinCount().get(0).getCpu().get(0).getDevice().get(0)
							.getShortName());

				}
			}
		}

	}

	/**
	 * Fetch the list of CPUTypes for the selected toolchain.
	 * 
	 * @param toolchain
	 * @return - List of CPUTypes
	 */
	private Collection<CpuType> fetchTarget(String toolchain) {
		// A null toolchain gives null, which populateDebugData treats as having no target data.
		if (toolchain != null) {
			return TargetXmiHelper.fetchCPUObject(toolchain);
		}
		return null;
	}

	/**
	 * Function to get content provider based on selected tool chain
	 * 
	 * @param toolchain
	 *            Selected tool chain name
	 * @return Content Provider
	 */
	private ITreeContentProvider getTreeContentProvider(String toolchain) {
		// The provider is kept in a field that updateDebugControls also reads. For any other
		// toolchain, the previously created provider is returned, or null if none was ever made.
		if ("Velrator_CCRL".equals(toolchain)) {
			objTreeContentProvider = new RL78CPUSeriesTreeContentProvider();
		}
		return objTreeContentProvider;
	}

	private String generateUniqueFileName(IPath filePath) {
		// Appends 1, 2 and so on to the base name until neither a .rcpe nor a .mtpj with that name
		// exists in the folder, and returns the base name without an extension. A null last
		// segment is returned unchanged.
		String rcpeFile = filePath.removeFileExtension().lastSegment();
		IPath parrentFoler = filePath.removeLastSegments(1);
		if (null != rcpeFile) {
			for (int i = 1; i < Integer.MAX_VALUE; i++) {
				IPath newPath = parrentFoler.append(rcpeFile + i).addFileExtension("rcpe");
				File newFile = newPath.toFile();
				if (!newFile.exists() && !parrentFoler.append(rcpeFile + i).addFileExtension("mtpj").toFile().exists()) {
					rcpeFile += i;
					break;
				}
			}
		}
		return rcpeFile;
	}
	
	private boolean doConvertMtpjToRcpe(String cubeSuite, String mptjFile) {
		// The shared result field carries the tool's outcome out of the forked runnable. It is
		// restored to its earlier value afterwards, so initialize's state is left as it was.
		boolean originalResult = this.result;
		IRunnableWithProgress runnable = pm -> {
			try {
				// Runs the tool with /nosvprof and /cve on the .mtpj, with both paths
				// double-quoted by VelratorToolUtilities.
				ProcessBuilder builder = new ProcessBuilder(VelratorToolUtilities.doubleQuotePath(cubeSuite), "/nosvprof", "/cve", VelratorToolUtilities.doubleQuotePath(mptjFile));
				// Merges stderr into stdout so one read loop drains all output. This keeps the
				// child from stalling on a full pipe before waitFor, and only a zero exit code
				// counts as success.
				builder.redirectErrorStream(true);
	            Process process = builder.start();
				try (InputStream in = process.getInputStream()) {
					byte[] buffer = new byte[4096];
					while (in.read(buffer) != -1) {
						// output is not used
					}
				}
				this.result = process.waitFor() == 0;
			} catch (IOException e1) {
				RCommonImporterPlugin.logException(e1);
				this.result = false;
			}
		};

		ProgressMonitorDialog dialog = new ProgressMonitorDialog(getShell());
		try {
			// If the dialog throws, the exception is logged and result keeps the value it held
			// before this call.
			dialog.run(true, true, runnable);
		} catch (InterruptedException | InvocationTargetException e) {
			RCommonImporterPlugin.logException(e);
		}
		boolean isConvertSuccesss = this.result;
		this.result = originalResult;
		return isConvertSuccesss;
	}
	
	/**
	 * Resolves the path under the velrator-csplus support target variable. If substitution fails,
	 * the raw relative path is returned, and it then normally fails the exists() checks.
	 */
	private String resolveSupportFileRelativePath(String path) {
		try {
			// The path is appended to the velrator-csplus support target location variable, so
			// "CS+/CubeSuite+.exe" becomes that location plus the relative path, in OS form.
			IPath toResolve = new Path("${velrator.support.targetLoc:velrator-csplus}").addTrailingSeparator().append(path);
			return VariablesPlugin.getDefault().getStringVariableManager().performStringSubstitution(toResolve.toOSString());
		} catch (CoreException e) {
			RCommonImporterPlugin.logException(e);
		}
		return path;
	}

	private String getCSPath() {
		// Returns an empty string when the tool file does not exist. createControl and
		// handleGenerateRcpeFile test for that empty value.
		String path = resolveSupportFileRelativePath("CS+/CubeSuite+.exe");
		File file = new File(path);
		if (!file.exists()) {
			path = "";
		}
		return path;
	}
	
	public String getSourceConverter() {
		// Returns an empty string when the source converter is absent, which
		// HandleCheckConvertSource uses to refuse the conversion option.
		String path = resolveSupportFileRelativePath("SourceCodeConverter/CA78K0R/CcnvCA78K0R.exe");
		File file = new File(path);
		if (!file.exists()) {
			path = "";
		}
		return path;
	}
	
	/**
	 * Implementation of the selection listener for converting source code checkBox
	 */
	private class HandleCheckConvertSource implements SelectionListener {
			/**
			 * (non-Javadoc)
			 * 
			 * @see org.eclipse.swt.events.SelectionListener#widgetSelected(org.eclipse.swt.events.SelectionEvent)
			 */
		public void widgetSelected(SelectionEvent e) {
			// Checking the box without the converter executable unchecks it again and shows a
			// warning; with the executable, the backup option is enabled. Unchecking disables the
			// backup option.
			if(chkConvertCode.getSelection()) {
				String converterPath = getSourceConverter();
				if (converterPath.isEmpty()) {
					chkConvertCode.setSelection(false);
					MessageDialog.openWarning(getShell(), null,
							Messages.CA78K0RMissingConvertSourceModule);				
				} else {
					chkBackupCode.setEnabled(true);
				}
			} else {
				chkBackupCode.setEnabled(false);
			}
		}
	
		/**
		 * (non-Javadoc)
		 * 
		 * @see org.eclipse.swt.events.SelectionListener#widgetDefaultSelected(org.eclipse.swt.events.SelectionEvent)
		 */
		public void widgetDefaultSelected(SelectionEvent e) {
			// nothing to do here
		}
	}
	
	/**
	 * Return the current value of the "Convert source code" checkbox setting
	 * 
	 * @return True if the value of the checkbox is checked. If not, return false.
	 */
	public boolean isConvertSource() {
		return chkConvertCode.getSelection();
	}
	
	public boolean isGenerateIoDefine() {
		return chkIODefine.getSelection();
	}
	
	public boolean isGenerateStartupFile() {
		return chkStartupFile.getSelection();
	}

	/**
	 * Return the current value of the "Keep backup Source" checkbox setting
	 * 
	 * @return True if the value of the checkbox is checked. If not, return false.
	 */
	public boolean isKeepBackupSource() {
		// A backup is reported only when source conversion is also selected, whatever the backup
		// box itself shows.
		boolean isKeepBackupSource = false;
		if (isConvertSource()) {
			isKeepBackupSource = chkBackupCode.getSelection();
		} 
		return isKeepBackupSource;
	}
	
	private Button createCheckBox(String caption) {
		// Each checkbox gets its own composite spanning all five columns, so it sits on its own
		// row with a top margin of 5.
		Composite comp = new Composite(composite, SWT.None);
		GridLayout gLayoutConvertSource = new GridLayout(1, true);
		gLayoutConvertSource.marginHeight = 0;
		gLayoutConvertSource.marginTop = 5;

		comp.setLayout(gLayoutConvertSource);
		GridData gdata = new GridData(SWT.FILL, SWT.BOTTOM, false, false, 5, 1);
		comp.setLayoutData(gdata);
		Button chkbox = new Button(comp, SWT.CHECK);
		chkbox.setLayoutData(new GridData(SWT.LEFT, SWT.BOTTOM, false, false, 1, 1));
		chkbox.setText(caption);
		return chkbox;
	}
	
	private IStatus extractCA78K0RSupportFiles(IProgressMonitor monitor) {
		// Asks the support files service to extract the CS+ target. Any failure, including a
		// missing service, is only logged and the job always returns OK, so a missing tool shows
		// up later only through getCSPath.
		if (monitor == null) {
			monitor = new NullProgressMonitor();
		}
		try {
			ISupportFilesService srv =RCommonImporterPlugin.getService(ISupportFilesService.class);
			if (srv == null) {
				throw new CoreException(new Status(IStatus.ERROR, "com.velrator.cdt.importexport.commonproject", "Support file service missing"));
			}
			srv.extractTarget("com.velrator.cdt.importexport.commonproject.csplus.supportFileTarget", false, monitor);
		} catch (Exception e) {
			RCommonImporterPlugin.logException("Error extracting build support files.", e);
		}
		return new Status(IStatus.OK, "com.velrator.cdt.importexport.commonproject", "");
	}

}
