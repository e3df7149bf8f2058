/*
 * Implements the wizard page that imports a common project file (.rcpe or .rcpc) and lets the user
 * confirm each project's target device and debug hardware. Editing the path field, or choosing a
 * file with Browse, runs processSelectedFile. That method builds a converter from an extension
 * point, loads the file in a progress dialog and runs a chain of checks. It then builds one row of
 * controls per project and fills them through setProjectInformation. Three maps link a project
 * name, a target TextMenu and a debug Combo to the same InfoComponent; they are rebuilt for each
 * file. Later user choices reach hadleValues, which writes them into the converter with
 * setDebugValues under keys made from the project name plus a suffix.
 */
package com.velrator.cdt.commonprojectconversion;

import com.velrator.cdt.build.core.internal.utils.TargetXmiHelper;
import com.velrator.cdt.build.core.projectgenerator.IPGDevice;
import com.velrator.cdt.build.core.projectgenerator.targetxmi.XmiPGDevice;
import com.velrator.cdt.core.common.CPUSeriesTreeContentProvider;
import com.velrator.cdt.core.common.RL78CPUSeriesTreeContentProvider;
import com.velrator.cdt.core.common.RXCCPUSeriesTreeContentProvider;
import com.velrator.cdt.core.common.TextMenu;
import com.velrator.cdt.newtoolchainmanagement.IToolchainInstance;
import com.velrator.cdt.ui.UIMessages;
import com.velrator.hardwaredebug.launch.device.GDBServerContribution;
import com.velrator.hardwaredebug.launch.device.GDBServerContributionFactory;
import com.velrator.projgen.model.Activator;

import java.lang.reflect.InvocationTargetException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.cdt.managedbuilder.ui.wizards.MBSCustomPageManager;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.emf.common.util.EList;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.fieldassist.ControlDecoration;
import org.eclipse.jface.fieldassist.FieldDecoration;
import org.eclipse.jface.fieldassist.FieldDecorationRegistry;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.internal.dialogs.ImportExportWizard;

import projgen.Cpu;
import projgen.CpuType;
import projgen.Device;
import projgen.Identifier;
import projgen.PinCount;
import projgen.PinCountRXTC;
import projgen.Velrator_RX_Cpu;
import projgen.impl.DeviceImpl;

public class ImportCPFMainPage extends WizardPage{

	/**
	 * Prefix removed from the converter's endian option before it is upper-cased, e.g.
	 * "-endian=big" becomes "BIG".
	 */
	private static final String ENDIAN_VALUE = "-endian="; //$NON-NLS-1$
	/**
	 * Prefix removed from the converter's CPU type value before it is upper-cased, e.g.
	 * "-cpu=rxv2" becomes "RXV2".
	 */
	private static final String CPU_VALUE = "-cpu="; //$NON-NLS-1$
	/**
	 * Substrings rejected by isPathInvalid anywhere in a project name or source file path; a
	 * single occurrence fails the whole file.
	 */
	private static final List<String> PROJECT_PATH_INVALID_SEQUENCE = Collections.unmodifiableList(Arrays.asList("#", "$", "%"));

	/**
	 * Nature
	 */
	public static final String NATURE = "nature";
	/**
	 * Main-Page-ID
	 */
	public static final String MAIN_PAGE_ID = "";
	/**
	 * Toolchain identifiers compared with the converter's getToolChainType result to choose the
	 * tree provider, the device tree walk and the debug hardware rules.
	 */
	private static final String VELRATOR_RXC = "Velrator_RXC";
	private static final String VELRATOR_CCRL = "Velrator_CCRL";
	private static final String VELRATOR_CCRH = "Velrator_CCRH";
	/**
	 * Serves as both the placeholder combo item and the data stored for that item, so getData on
	 * the "None" entry returns this string and not a GDBServerContribution.
	 */
	private static final String CONSTANT_NONE = "None";

	/**
	 * Keys are built in setProjectInformation as the active debug mode plus "_" plus the CPU
	 * series; values must match combo item labels exactly. A key that is not listed gives null,
	 * and getActiveDebugHWIndex then falls back to index 0.
	 */
	private static final Map<String, String> SC_DEBUG_MODE_MAP = Map.ofEntries(
			Map.entry("unused_RL78", CONSTANT_NONE),
			Map.entry("useUART_RL78", "COM Port (RL78)"),
			Map.entry("E2lite_RL78", "E2 Lite (RL78)"),
			Map.entry("E2_RL78", "E2 (RL78)")
	);
	/**
	 * For toolchains in this list no "None" entry is added to the debug hardware combo, so index 0
	 * is the first real server and becomes the default choice.
	 */
	private static final List<String> NOT_SUPPORT_SIMULATOR_TC_LIST = List.of(VELRATOR_CCRH);

	/**
	 * Path field; every change to its text, typed or set by the Browse dialog, reprocesses the
	 * file.
	 */
	private Text browsetext ;
	private Group infoGroup;
	private Label infoLabel;
	private Composite composite;
	private List<String> importProjectNames = new ArrayList<>();
	/**
	 * Written by the runnable inside initialize and read after the progress dialog returns. A
	 * field is used because a lambda cannot assign to a local variable.
	 */
	private boolean result = true;
	/**
	 * Replaced on every call to processSelectedFile; null when no extension contribution matched,
	 * which makes isPageComplete false.
	 */
	ICommonProjectConverter projectConverter;

	/**
	 * The sub-project label, scroll area and its content composite exist only when the file holds
	 * more than one project; clearCommonSubProjectsArea disposes them and sets them to null.
	 */
	private Label lblSubProjects;
	private ScrolledComposite sc;
	private Composite subComposite;
	private Label lblSelectTarget;
	private Label lblDebugHardware;

	/**
	 * The {@link TextMenu} of Select Target (MainProject)
	 */
	private TextMenu txtSelectTargetMainProject;

	/**
	 * The {@link Combo} of Debug Hardware (MainProject)
	 */
	private Combo cmbDebugHardwareMainProject;

	/**
	 * {@link FieldDecorationRegistry}
	 */
	private FieldDecorationRegistry fieldDecorationRegistry;

	private FieldDecoration errorFieldDecoration;
	private FieldDecoration warningFieldDecoration;
	private FieldDecoration infoFieldDecoration;

	/**
	 * ControlDecoration for Debug Hardware (MainProject)
	 */
	private ControlDecoration ctrlDecDebugHardware;

	/**
	 * ControlDecoration for Select Target List (MainProject)
	 */
	private ControlDecoration ctrlDecSelectTarget;

	/**
	 * Holds the most recently chosen provider. getTreeContentProvider returns this field unchanged
	 * for unknown toolchains, and updateDebugControls clears menu text only once it is non-null.
	 */
	private ITreeContentProvider objTreeContentProvider;

	/**
	 * One listener instance is registered on every target TextMenu and debug Combo on the page,
	 * for the main project and every sub-project.
	 */
	private ListenerForControls listener;

	/**
	 * Map project name and InfoComponent
	 */
	private Map<String, InfoComponent> nameInfoProjectMap = new HashMap<>();

	/**
	 * Map text menu (selected target) and InfoComponent
	 */
	private Map<TextMenu, InfoComponent> targetInfoProjectMap = new HashMap<>();

	/**
	 * Map Combo (debug hardware) and InfoComponent
	 */
	private Map<Combo, InfoComponent> debugInfoProjectMap = new HashMap<>();

	/**
	 * The InfoComponent (main project)
	 */
	private InfoComponent infoComponentMainProject;

	/**
	 * @return the projectConverter
	 */
	public ICommonProjectConverter getProjectConverter() {
		return projectConverter;
	}

	/**
	 * @param projectConverter the projectConverter to set
	 */
	public void setProjectConverter(final ICommonProjectConverter projectConverter) {
		this.projectConverter = projectConverter;
	}

	/**
	 * One instance is registered as the path field's modify listener and another as the Browse
	 * button's selection listener. Browse only writes the chosen path into browsetext, and that
	 * modification then triggers processing.
	 */
	private class BrowseButtonHandler implements SelectionListener, ModifyListener {
		public void widgetSelected(SelectionEvent e) {
			Button button = (Button)e.getSource();
			FileDialog directPath = new FileDialog(button.getShell());
			// Both lower-case and upper-case extensions are listed so that files with either
			// spelling appear in the dialog.
			directPath.setFilterExtensions(new String[] {"*.rcpe", "*."+"rcpe".toUpperCase(Locale.ENGLISH), "*.rcpc", "*."+"rcpc".toUpperCase(Locale.ENGLISH)}); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			directPath.setText(UIMessages.getString("CPF.ImportBrowseTitle")); //$NON-NLS-1$
			// The dialog opens at whatever the field currently holds, so a previously chosen path
			// is reused as the starting point.
			directPath.setFilterPath(browsetext.getText());
			String dir = directPath.open();
			// open returns null when the dialog is cancelled; the field is left unchanged so no
			// reprocessing happens.
			if (dir != null) {
				browsetext.setText(dir);
			}
		}
		public void modifyText(ModifyEvent e) {
			Text browsedText = (Text)e.getSource();
			// Fires on each keystroke, so partial paths are also processed and usually end in the
			// invalid-location error.
			processSelectedFile(browsedText.getText());
		}
		public void widgetDefaultSelected(SelectionEvent e) {
			//NOP
		}
	}

	/**
	 * Store information (about debug) of main project or sub project
	 *
	 */
	private class InfoComponent {
		/**
		 * Project Name
		 */
		private String projectName;

		/**
		 * TextMenu (selected target)
		 */
		private TextMenu textMenuSelectTarget;

		/**
		 * Combo (debug hardware)
		 */
		private Combo comboDebugHardware;

		/**
		 * ControlDecoration of debug hardware
		 */
		private ControlDecoration ctrlDecDebugHW;

		/**
		 * ControlDecoration of select target - TextMenu
		 */
		private ControlDecoration ctrlDecTarget;

		/**
		 * @param textMenuSelectTarget - TextMenu (selected target)
		 * @param ctrlDecTarget - ControlDecoration for select target - TextMenu
		 * @param comboDebugHardware - Combo (debug hardware)
		 * @param ctrlDecDebugHW - ControlDecoration for debug hardware - Combo
		 */
		public InfoComponent(TextMenu textMenuSelectTarget, ControlDecoration ctrlDecTarget,
				Combo comboDebugHardware, ControlDecoration ctrlDecDebugHW) {
			// Groups one project's target menu, debug combo and their decorations so that a widget
			// event or a project name leads to all of them. The project name is set separately
			// because the main project's component is built in initGUI before any names are known.
			this.textMenuSelectTarget = textMenuSelectTarget;
			this.ctrlDecTarget = ctrlDecTarget;
			this.comboDebugHardware = comboDebugHardware;
			this.ctrlDecDebugHW = ctrlDecDebugHW;
		}

		/**
		 * @return the projectName
		 */
		public String getProjectName() {
			return projectName;
		}

		/**
		 * @param projectName the projectName to set
		 */
		public void setProjectName(String projectName) {
			this.projectName = projectName;
		}

		/**
		 * @return the textMenuSelectTarget
		 */
		public TextMenu getTextMenuSelectTarget() {
			return textMenuSelectTarget;
		}

		/**
		 * @return the comboDebugHardware
		 */
		public Combo getComboDebugHardware() {
			return comboDebugHardware;
		}

		/**
		 * @return the ctrlDecDebugHW
		 */
		public ControlDecoration getCtrlDecDebugHW() {
			return ctrlDecDebugHW;
		}

		/**
		 * @return the ctrlDecTarget
		 */
		public ControlDecoration getCtrlDecTarget() {
			return ctrlDecTarget;
		}
	}

	/**
	 * SubProjectComposite
	 *
	 */
	private class SubProjectComposite {

		/**
		 * Builds one bordered row group per sub-project inside subComposite and registers its
		 * InfoComponent in all three maps. Instances are not kept; their widgets go away when the
		 * sub-project area is disposed.
		 */
		private Group subProjectGroup;
		private Composite parent;

		/**
		 * @param projectName project name
		 * @param composite the Composite
		 */
		public SubProjectComposite(String projectName, Composite composite) {
			parent = composite;
			subProjectGroup = new Group(parent, SWT.NONE);
			subProjectGroup.setLayout(new GridLayout(5, false));
			subProjectGroup.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 5, 1));

			Label lblStringProjectName = new Label(subProjectGroup, SWT.NONE);
			lblStringProjectName.setText(Messages.ProjectName);
			lblStringProjectName.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1));

			Label lblProjectName = new Label(subProjectGroup, SWT.NONE);
			lblProjectName.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 4, 1));
			lblProjectName.setText(projectName);

			Label lblSelectTargetSubProject = new Label(subProjectGroup, SWT.NONE);
			lblSelectTargetSubProject.setText(UIMessages.getString("ImportMainPage.SELECT_TARGET")); //$NON-NLS-1$
			lblSelectTargetSubProject.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1));

			TextMenu txtSelectTargetSubProject = new TextMenu(subProjectGroup, SWT.NONE);
			// Stays disabled until populateDebugData fills the tree for this project's toolchain.
			txtSelectTargetSubProject.setEnabled(false);
			txtSelectTargetSubProject.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 4, 1));
			txtSelectTargetSubProject.addListener(SWT.Selection, listener);
			ControlDecoration ctrlDecSelectTargetSubProject = new ControlDecoration(txtSelectTargetSubProject, SWT.TOP);

			Label lblDebugHardwareSubProject = new Label(subProjectGroup, SWT.NONE);
			lblDebugHardwareSubProject.setText(UIMessages.getString("ImportMainPage.DEBUG_HARDWARE")); //$NON-NLS-1$
			lblDebugHardwareSubProject.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1));

			Combo cmbDebugHardwareSubProject = new Combo(subProjectGroup, SWT.READ_ONLY);
			// Placeholder entry so the read-only combo shows a value before debug hardware is
			// loaded.
			cmbDebugHardwareSubProject.add(CONSTANT_NONE);
			cmbDebugHardwareSubProject.select(0);
			cmbDebugHardwareSubProject.setEnabled(false);
			cmbDebugHardwareSubProject.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 4, 1));
			cmbDebugHardwareSubProject.addListener(SWT.Selection, listener);
			ControlDecoration ctrlDecDebugHardwareSubProject = new ControlDecoration(cmbDebugHardwareSubProject, SWT.TOP);

			InfoComponent infoComponent = new InfoComponent(txtSelectTargetSubProject, ctrlDecSelectTargetSubProject,
					cmbDebugHardwareSubProject, ctrlDecDebugHardwareSubProject);

			infoComponent.setProjectName(projectName);

			// Save to map
			putInfoComponentToMap(projectName, infoComponent);
			// Registering under the name, the TextMenu and the Combo lets setProjectInformation
			// look up by name and hadleValues look up by the widget that fired.
			putInfoComponentToMap(txtSelectTargetSubProject, infoComponent);
			putInfoComponentToMap(cmbDebugHardwareSubProject, infoComponent);
		}

		/**
		 * remove subproject
		 */
		public void remove() {
			// Null check plus reset makes repeated calls harmless.
			if (subProjectGroup != null) {
				subProjectGroup.dispose();
				subProjectGroup = null;
			}
		}
	}

	/**
	 * Constructor
	 * @param pageName - Page name
	 */
	public ImportCPFMainPage(String pageName) {
		super(pageName);
		// Created before createControl so that every control built later can register the same
		// listener.
		listener = new ListenerForControls(this);
	}

	/**
	 * Set project name
	 * @param projectName - the project name to set
	 */
	public void setProjectName(String projectName) {
		// Appends rather than replaces; processSelectedFile later overwrites the whole list with
		// the converter's project names.
		importProjectNames.add(projectName);

	}

	@Override
	public String getTitle() {
		return UIMessages.getString("CPF.ImportWizardTitle"); //$NON-NLS-1$
	}

	@Override
	public String getDescription() {
		return UIMessages.getString("CPF.ImportBrowseTitle"); //$NON-NLS-1$
	}

	@Override
	public void setVisible(boolean visible) {
		// Inside ImportCPFWizard the flag does not hide the page; it enables Finish only when
		// visible is true and the page is complete. Callers such as handleErrorMessages and
		// setTargetError pass false to block Finish.
		if (getWizard() instanceof ImportCPFWizard) {
			((ImportCPFWizard)getWizard()).setCanFinish(visible && isPageComplete());
			getWizard().getContainer().updateButtons();
		}
		else {
			super.setVisible(visible);
		}
		// The content stays shown when the page is made visible. It is hidden only when the
		// current page belongs to the generic import/export wizard.
		if (visible) {
			composite.setVisible(visible);
		}
		else if (this.getContainer().getCurrentPage().getWizard() instanceof ImportExportWizard) {
			composite.setVisible(visible);
		}
	}

	@Override
	public boolean canFlipToNextPage() {
		// This page never leads to another one; completion is signalled through setCanFinish
		// instead.
		return false;
	}

	@Override
	public void createControl(Composite parent) {
		initGUI(parent);
		parent.setVisible(true);
		parent.setDragDetect(false);
	}

	private void initGUI(Composite parent) {
		setTitle(getTitle());
		setDescription(getDescription());
		composite = new Composite(parent, SWT.NONE);
		// Five columns: a label, the path field spanning three, and the Browse button; later rows
		// span columns to fit this grid.
		GridLayout gridLayout = new GridLayout(5, false);
		gridLayout.horizontalSpacing = 10;
		composite.setLayout(gridLayout);
		GridData gdata = new GridData(SWT.FILL, SWT.FILL, false, true, 1, 1);
		composite.setLayoutData(gdata);

		GridData labelGriddata = new GridData(SWT.FILL, SWT.CENTER, true, false, 6, 1);

		Label versionLabel = new Label(composite, SWT.NONE);
		versionLabel.setText(UIMessages.getString("CPF.Version.Msg")); //$NON-NLS-1$
		versionLabel.setLayoutData(labelGriddata);

		Label buildLabel = new Label(composite, SWT.NONE);
		buildLabel.setText(UIMessages.getString("CPF.BuildPhase.Import.Msg")); //$NON-NLS-1$
		buildLabel.setLayoutData(labelGriddata);

		Label lblText = new Label(composite, SWT.NONE);
		lblText.setText(UIMessages.getString("CPF.ImportSelectTitle")); //$NON-NLS-1$

		browsetext = new Text(composite, SWT.BORDER);
		browsetext.setSelection(0);
		browsetext.setEditable(true);
		browsetext.setEnabled(true);
		browsetext.setFocus();

		GridData browsetextdata = new GridData(SWT.FILL, SWT.CENTER, true, false, 3, 1);
		browsetext.setLayoutData(browsetextdata);
		browsetext.addModifyListener(new BrowseButtonHandler());

		Button exeBrowseButton = new Button(composite, SWT.NONE);
		exeBrowseButton.setText(UIMessages.getString("Browse"));
		exeBrowseButton.addSelectionListener(new BrowseButtonHandler());

		// Get field decoration registry instance: Error, Warning, Info.
		fieldDecorationRegistry = FieldDecorationRegistry.getDefault();
		// Only the error and information images are used later, by setHWDebugError, setTargetError
		// and setTargetInformation.
		errorFieldDecoration = fieldDecorationRegistry.getFieldDecoration(FieldDecorationRegistry.DEC_ERROR);
		warningFieldDecoration = fieldDecorationRegistry.getFieldDecoration(FieldDecorationRegistry.DEC_WARNING);
		infoFieldDecoration = fieldDecorationRegistry.getFieldDecoration(FieldDecorationRegistry.DEC_INFORMATION);

		lblSelectTarget = new Label(composite, SWT.NONE);
		lblSelectTarget.setText(UIMessages.getString("ImportMainPage.SELECT_TARGET")); //$NON-NLS-1$
		lblSelectTarget.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1));

		// Select Target of main Project
		txtSelectTargetMainProject = new TextMenu(composite, SWT.NONE);
		txtSelectTargetMainProject.setEnabled(false);
		txtSelectTargetMainProject.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 4, 1));
		txtSelectTargetMainProject.addListener(SWT.Selection, listener);
		ctrlDecSelectTarget = new ControlDecoration(txtSelectTargetMainProject, SWT.TOP);

		lblDebugHardware = new Label(composite, SWT.NONE);
		lblDebugHardware.setText(UIMessages.getString("ImportMainPage.DEBUG_HARDWARE")); //$NON-NLS-1$
		lblDebugHardware.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1));

		// Debug Hardware of main Project
		cmbDebugHardwareMainProject = new Combo(composite, SWT.READ_ONLY);
		cmbDebugHardwareMainProject.add(CONSTANT_NONE);
		cmbDebugHardwareMainProject.select(0);
		cmbDebugHardwareMainProject.setEnabled(false);
		cmbDebugHardwareMainProject.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 4, 1));
		cmbDebugHardwareMainProject.addListener(SWT.Selection, listener);
		ctrlDecDebugHardware = new ControlDecoration(cmbDebugHardwareMainProject, SWT.TOP);

		// The main project's component is created once and reused for every file;
		// createSubProjectArea re-registers it under each new first project name.
		infoComponentMainProject = new InfoComponent(txtSelectTargetMainProject, ctrlDecSelectTarget, cmbDebugHardwareMainProject, ctrlDecDebugHardware);

		/**Composite to display information/description */
		infoGroup = new Group(composite, SWT.NONE);
		// The information group starts hidden and is shown only by showInformation with a non-null
		// message.
		GridLayout infoGroupLayOut = new GridLayout(1, true);
		infoGroup.setLayout(infoGroupLayOut);
		GridData configGroupLData = new GridData(SWT.FILL, SWT.FILL, true, false, 5, 1);
		infoGroup.setLayoutData(configGroupLData);
		infoLabel = new Label(infoGroup, SWT.WRAP);
		GridData descriptionGroupData = new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1);
		infoLabel.setLayoutData(descriptionGroupData);
		infoLabel.setText("");
		infoGroup.setVisible(false);
		composite.pack(true);

		setControl(composite);
	}

	/**
	 * A null message hides the group. Otherwise both the group and the whole page are laid out
	 * again so that the wrapped label gets room for its new text.
	 */
	private void showInformation (String message) {
		if(message == null) {
			infoGroup.setVisible(false);
			return;
		}
		infoGroup.setVisible(true);
		infoLabel.setText(message);
		infoGroup.pack(true);
		composite.layout(true,true);
	}

	private boolean initialize(final String filePath) throws NoSuchFieldException, IllegalAccessException, InvocationTargetException {

		// Reset before each load so a failure from an earlier file does not carry over.
		result =true;
		// An empty or null path counts as success without loading anything.
		if(filePath == null || filePath.isEmpty()) {
			return result;
		}
		final ProgressMonitorDialog dialog = new ProgressMonitorDialog(getShell());

		// Runs in the dialog's worker thread because of fork=true; a false return from the loader
		// marks the load as failed.
		IRunnableWithProgress runnable = (pm -> {
			if( ! projectConverter.LoadCommonProjectFile(filePath)) {
				result = false;
			}
		});
		try {
			// Cancel is allowed; cancelling surfaces as InterruptedException and the load is
			// reported as failed. An InvocationTargetException from the runnable propagates to
			// processSelectedFile, which catches it.
			dialog.run(true, true, runnable);
		} catch (InterruptedException e) {
			return false;
		}
		return result;
	}

	private ICommonProjectConverter createProjectConvertor(String hwpPath) {
		// Scans contributions to the import data provider extension point and instantiates the
		// first one whose artifact_Extension is ".rcpe" or ".rcpc" and that has a class attribute.
		// The path is only checked for being non-empty here; its real extension is checked later
		// in processSelectedFile.
		IConfigurationElement[] config = Platform.getExtensionRegistry().getConfigurationElementsFor(
				"com.velrator.cdt.importexport.commonproject.importCPFDataProvider"); //$NON-NLS-1$

		for (IConfigurationElement iConfigurationElement : config) {
			String extFromExtPt = null;
			if (iConfigurationElement.getAttribute("artifact_Extension") != null) {
				extFromExtPt = iConfigurationElement.getAttribute("artifact_Extension");
			}
			if (hwpPath != null && !hwpPath.isEmpty() && (".rcpe".equals(extFromExtPt)
					|| ".rcpc".equals(extFromExtPt))
					&& iConfigurationElement.getAttribute("class") != null) {
				try {
					return (ICommonProjectConverter) iConfigurationElement
							.createExecutableExtension("class");
				} catch (CoreException e) {
					// A contribution that fails to instantiate is skipped and the loop tries the
					// next one; null is returned when none succeed.
					e.printStackTrace();
				}
			}
		}
		return null;
	}

	@Override
	public boolean isPageComplete() {
		// Complete only when a converter exists and every registered project has a selected
		// target.
		if ( projectConverter != null
				&& isEnableFinish())
		{
			return true;
		}

		return false;
	}

	private boolean isEnableFinish() {
		// Scans every project registered by name. With an empty map, as before any file is loaded,
		// the result is true.
		boolean isProjectValid = true;
		for (InfoComponent info : nameInfoProjectMap.values()) {
			if (info.getTextMenuSelectTarget().getValue() == null) {
				isProjectValid = false;
				break;
			}
		}
		return isProjectValid;
	}

	private void createSubProjectArea(Composite composite, List<String> projectNameList) {
		// The first name is always the main project, so the list must not be empty; the scrolled
		// sub-project area is built only for two or more projects.
		int numberOfProjects = projectNameList.size();
		clearCommonSubProjectsArea();
		if (numberOfProjects > 1) {
			createCommonSubProjectsArea(composite);
		}
		if ((sc != null && !sc.isDisposed()) && numberOfProjects >1) {
			// Minimum height grows by 120 pixels per sub-project, e.g. three projects give two
			// sub-projects and a height of 240.
			sc.setMinSize(100, 120 * (numberOfProjects - 1));
		}

		// Cleared before registration so that widgets belonging to the previous file are no longer
		// looked up or validated.
		clearAllInfoComponentMap();

		// put info component for main project
		infoComponentMainProject.setProjectName(projectNameList.get(0));
		putInfoComponentToMap(projectNameList.get(0), infoComponentMainProject);
		putInfoComponentToMap(txtSelectTargetMainProject, infoComponentMainProject);
		putInfoComponentToMap(cmbDebugHardwareMainProject, infoComponentMainProject);

		// Create sub projects
		for (int index = 1; index < numberOfProjects; index++) {
			new SubProjectComposite(projectNameList.get(index), subComposite);
		}
		// Needed because the sub-project controls are added after the page was first laid out.
		composite.layout();
	}

	private void createCommonSubProjectsArea(Composite composite) {
		// The label and scroll area are appended below the existing rows; the scroll area spans
		// all five columns, and subComposite becomes its content, holding one group per
		// sub-project.
		lblSubProjects = new Label(composite, SWT.NONE);
		lblSubProjects.setText(Messages.SubProjects);
		sc = new ScrolledComposite(composite, SWT.V_SCROLL | SWT.BORDER);
		sc.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 5, 1));
		sc.setLayout(new GridLayout(1, false));
		sc.setExpandHorizontal(true);
		sc.setExpandVertical(true);
		subComposite = new Composite(sc, SWT.NONE);
		subComposite.setLayout(new GridLayout(5, true));
		subComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		sc.setContent(subComposite);
	}

	private void clearCommonSubProjectsArea() {
		// Each field is set to null after disposal so the null checks here and in
		// createSubProjectArea see that the area is gone.
		if (lblSubProjects != null) {
			lblSubProjects.dispose();
			lblSubProjects = null;
		}
		if (sc != null) {
			sc.dispose();
			sc = null;
		}
		if (subComposite != null) {
			subComposite.dispose();
			subComposite = null;
		}
	}

	private void putInfoComponentToMap(Object key, InfoComponent value) {
		// Dispatches on the key's runtime type; keys of any other type are ignored without error.
		if (key instanceof String) {
			nameInfoProjectMap.put((String)key, value);
		}
		else if (key instanceof TextMenu) {
			targetInfoProjectMap.put((TextMenu)key, value);
		}
		else if (key instanceof Combo) {
			debugInfoProjectMap.put((Combo)key, value);
		}
	}

	private InfoComponent getInfoComponentFromMap(Object key) {
		// Returns null for an unregistered key or for a key of another type.
		InfoComponent value = null;
		if (key instanceof String) {
			value = nameInfoProjectMap.get(key);
		}
		else if (key instanceof TextMenu) {
			value = targetInfoProjectMap.get(key);
		}
		else if (key instanceof Combo) {
			value = debugInfoProjectMap.get(key);
		}
		return value;
	}

	private void clearAllInfoComponentMap() {
		// All three maps are cleared together so that they stay consistent with one another.
		nameInfoProjectMap.clear();
		targetInfoProjectMap.clear();
		debugInfoProjectMap.clear();
	}

	private void processSelectedFile(String filePath) {
		// Clears the information panel and any error from the previous file before starting.
		showInformation(null);
		setErrorMessage(null);
		// A null converter means no extension matched or the path was empty, which leads to the
		// invalid-location error in the else branch.
		projectConverter = createProjectConvertor(filePath);
		if(projectConverter != null) {
			try {
				Path commonFilePath = new Path(filePath);
				String fileExt = commonFilePath.getFileExtension();
				// This extension check sets an error and resets the controls but does not return,
				// so loading is still attempted.
				if(fileExt == null || !("rcpc".equalsIgnoreCase(fileExt) || "rcpe".equalsIgnoreCase(fileExt))) {
					handleErrorMessages(UIMessages.getString("CPF.Invalid.Location.Error")); //$NON-NLS-1$
					updateDebugControls();
				}
				// Each following check reports its own message through handleErrorMessages, resets
				// the debug controls and stops processing.
				if(!initialize(filePath)) {
					handleErrorMessages(UIMessages.getString("CPF.Invalid.Hwp.File.Error")); //$NON-NLS-1$
					updateDebugControls();
					return;
				}
				if (!isProjectPathsValid()) {
					handleErrorMessages(Messages.InvalidPathErrorMessage);
					updateDebugControls();
					return;
				}
				if(projectConverter.isEclipseProjectInBaseDirectory()) {
					handleErrorMessages(UIMessages.getString("CPF.CprojectFile.Already.Exists.Error")); //$NON-NLS-1$
					updateDebugControls();
					return;
				}
				if(projectConverter.areProjectsInWorkspace()) {
					handleErrorMessages(UIMessages.getString("WizardProjectsImportPage_projectsInWorkspace")); //$NON-NLS-1$
					updateDebugControls();
					return;
				}
				String projectName;
				// Returns the name of the first project that fails the location test, or null when
				// all projects pass.
				if ((projectName = projectConverter.passesLocationValidationTest()) != null) {
					handleErrorMessages(UIMessages.getString("CPF.ProjectLocationValidation")+ UIMessages.getString("ImportCPFMainPage.32") + projectName); //$NON-NLS-1$ //$NON-NLS-2$
					updateDebugControls();
					showInformation(UIMessages.getString("CPF.ProjectLocationValidationInfo1") + //$NON-NLS-1$
							UIMessages.getString("CPF.ProjectLocationValidationInfo2") + //$NON-NLS-1$
							UIMessages.getString("CPF.ProjectLocationValidationInfo3") + //$NON-NLS-1$
							UIMessages.getString("CPF.ProjectLocationValidationInfo4") + //$NON-NLS-1$
							UIMessages.getString("CPF.ProjectLocationValidationInfo5") + //$NON-NLS-1$
							UIMessages.getString("CPF.ProjectLocationValidationInfo6") ); //$NON-NLS-1$
					return;
				}

				if(!projectConverter.isVersionSupported()) {
					handleErrorMessages(UIMessages.getString("CPF.Wrong.Version")); //$NON-NLS-1$
					updateDebugControls();
					return;
				}
				// The converter's names replace the list, and its first entry becomes the main
				// project in createSubProjectArea.
				importProjectNames = projectConverter.getProjectNames();
				createSubProjectArea(composite, importProjectNames);
				// Projects are handled one at a time. A failed version or series check skips only
				// that project with continue, leaving its controls disabled, while the error
				// message disables Finish.
				for (String importProjectName : importProjectNames) {
					String selectedTc = projectConverter.getToolChainType(importProjectName);
					boolean isSHTarget = "GNU_SH".equals(selectedTc) || "Velrator_SHC".equals(selectedTc);

					if ("GNU_SH".equals(selectedTc) && !isGNUSHVersionSupported(importProjectName)) {
						handleErrorMessages(UIMessages.getString("GNUSH.Toolchain.Version.Message")); //$NON-NLS-1$
						updateDebugControls();
						continue;
					}

					if (isSHTarget && !isSHTargetSupported(importProjectName)) {
						handleErrorMessages(UIMessages.getString("Non.SH2.Targets.Error.Message")); //$NON-NLS-1$
						updateDebugControls();
						continue;
					}
					// The full path of the chosen file is passed, once for each project that
					// passes the checks.
					projectConverter.setUserBrowsedProjectDirectory(filePath);

					setProjectInformation(importProjectName, selectedTc);
				}
			} catch (Exception e1) {
				Activator.logException(e1);
				handleErrorMessages(UIMessages.getString("CPF.Invalid.Hwp.File.Error")); //$NON-NLS-1$
				updateDebugControls();
			}
		} else {
			handleErrorMessages(UIMessages.getString("CPF.ProjectImport.Invalid.Location.Error")); //$NON-NLS-1$
			updateDebugControls();
		}
	}

	private void setProjectInformation(String importProjectName, String selectedTc) {
		// Reads the project's settings from the converter, stores the derived debug values and
		// then fills and decorates the project's controls.
		String deviceName = this.projectConverter
				.getDeviceName(importProjectName);
		String cpuType = this.projectConverter
				.getCPUTypeValue(importProjectName);
		// Get information of Active Debug on scfg file
		String activeDebugOnScfgFile = "";
		// Check CPF file
		if (this.projectConverter instanceof CommonProjectConvertor) {
			// The active debug mode is built only for this converter type, e.g. mode "E2" with
			// series "RL78" gives "E2_RL78", which SC_DEBUG_MODE_MAP turns into "E2 (RL78)". Other
			// converters leave it empty, so index 0 is chosen.
			CommonProjectConvertor converter = (CommonProjectConvertor) this.projectConverter;
			activeDebugOnScfgFile = converter.getActiveDebug(importProjectName) +
					"_" + this.projectConverter.getCPUSeries(importProjectName);
		}

		String endian = this.projectConverter.getEndianOption(importProjectName);
		List<CommonProject.CommonBuildMode> listBuildModes = this.projectConverter.getBuildModes(importProjectName);
		// Store the active build mode
		for (CommonProject.CommonBuildMode buildMode : listBuildModes) {
			// Every active build mode is written under the same key, so when several are flagged
			// active the last one wins.
			if (buildMode.IsActive) {
				this.projectConverter.setDebugValues(importProjectName + "#CONFIGURATION#", buildMode.Name);
			}
		}

		// An empty CPU type is left untouched; otherwise only the prefix is removed and the value
		// is upper-cased to compare with CpuType short names.
		if (!"".equals(cpuType)) {
			cpuType = cpuType.replace(CPU_VALUE, "");
			cpuType = cpuType.toUpperCase(Locale.ENGLISH);
		}
		if (!"".equals(endian)) {
			endian = endian.replace(ENDIAN_VALUE, "");
			endian = endian.toUpperCase(Locale.ENGLISH);
			this.projectConverter.setDebugValues(importProjectName + "#Endian#", endian);
		}
		else {
			// Without an endian option the stored value defaults to "Little".
			this.projectConverter.setDebugValues(importProjectName + "#Endian#", "Little");
		}

		// Get info component from project name
		InfoComponent infoComponent = this.getInfoComponentFromMap(importProjectName);
		// A project that is not registered by name gets no control updates; its endian and
		// configuration values are still stored.
		if (infoComponent != null) {
			// Get controls
			TextMenu selectTargetTextMenu = infoComponent.getTextMenuSelectTarget();
			Combo cmbDebugHW = infoComponent.getComboDebugHardware();
			List<GDBServerContribution> lstServers = this.populateDebugData(selectTargetTextMenu, cmbDebugHW, selectedTc, deviceName, cpuType,
					activeDebugOnScfgFile);

			validateToolchainVersion(importProjectName);

			/* init page property */
			MBSCustomPageManager.init();
			// The page manager is reset and the converter stored again for each project processed;
			// the empty MAIN_PAGE_ID is used as the page key.
			MBSCustomPageManager.addPageProperty(MAIN_PAGE_ID, "Convertor Object", this.projectConverter);
			// Routes through the overridden setVisible, which enables Finish only once every
			// project has a target.
			setVisible(isPageComplete());
			this.getContainer().updateButtons();
			// Get controls
			ControlDecoration ctrlDecoSelectTarget = infoComponent.getCtrlDecTarget();
			ControlDecoration ctrlDecoDebugHardware = infoComponent.getCtrlDecDebugHW();
			// Decorations are checked only after the controls are filled, so they reflect the
			// automatic selection.
			if (ctrlDecoSelectTarget != null && ctrlDecoDebugHardware != null && lstServers != null) {
				this.validateDebugData(ctrlDecoSelectTarget, ctrlDecoDebugHardware, lstServers, deviceName);
			}
		}
	}

	private boolean isSHTargetSupported(String importProjectName) {
		// Only the five listed series pass; each comparison is exact except "SH-2A", which ignores
		// case.
		String cpuSeries = this.projectConverter.getCPUSeries(importProjectName);
		return "SH-2".equals(cpuSeries) || "SH-2A".equalsIgnoreCase(cpuSeries) || "SH2A-FPU".equals(cpuSeries)
				|| "SH2a-NoFPU".equals(cpuSeries) || "SH2-DSP".equals(cpuSeries);
	}

	private void handleErrorMessages(String errorMsg)
	{
		// Passing false to setVisible disables Finish in ImportCPFWizard, and updateButtons
		// refreshes the wizard buttons to match.
		setErrorMessage(errorMsg);
		setVisible(false);
		this.getContainer().updateButtons();
	}

	private boolean isGNUSHVersionSupported(String importProjectName) {
		// Both version strings are reduced to a number the same way, and the project's version
		// passes when it is not below the resource-defined threshold.
		String strToolchainVersion = this.projectConverter.getToolChainVersion(importProjectName);
		String threshold = UIMessages.getString("ImportCPFMainPage.44");

		String strToolchainVersionString = "";
		// Removes every dot, then drops the first remaining character and parses the rest as an
		// integer, e.g. "V4.00.03" gives "V40003" and then 40003. This only orders versions
		// correctly when both strings have the same number of digits.
		for(int i=0; i<strToolchainVersion.length(); i++) {
			if(strToolchainVersion.charAt(i) !=  '.') {
				strToolchainVersionString = strToolchainVersionString.concat(String.valueOf(strToolchainVersion.charAt(i)));
			}
		}
		int toolchainVersion=0, thresholdInt=0;
		strToolchainVersionString = strToolchainVersionString.substring(1).toString();
		// A non-numeric remainder throws NumberFormatException, which processSelectedFile catches.
		toolchainVersion = Integer.parseInt(strToolchainVersionString);

		String thresholdStr = "";
		for(int i=0; i<threshold.length(); i++) {
			if(threshold.charAt(i) !=  '.') {
				thresholdStr = thresholdStr.concat(String.valueOf(threshold.charAt(i)));
			}
		}
		thresholdStr = thresholdStr.substring(1).toString();
		thresholdInt = Integer.parseInt(thresholdStr);

		if(toolchainVersion >= thresholdInt)
			return true;
		else
			return false;
	}

	/**
	 * Get the {@link ITreeContentProvider} according the selected toolchain
	 *
	 * @param toolchain - The toolchain
	 * @return The {@link ITreeContentProvider}
	 */
	private ITreeContentProvider getTreeContentProvider(String toolchain) {
		// The CCRL and CCRH toolchains share the RL78 provider. Any other toolchain returns the
		// previously stored provider, or null if none was ever set.
		if("GNU_RX".equals(toolchain)) {
			objTreeContentProvider = new CPUSeriesTreeContentProvider();
		} else if(VELRATOR_RXC.equals(toolchain)) {
			objTreeContentProvider = new RXCCPUSeriesTreeContentProvider();
		} else if(VELRATOR_CCRL.equals(toolchain)) {
			objTreeContentProvider = new RL78CPUSeriesTreeContentProvider();
		} else if (VELRATOR_CCRH.equals(toolchain)) {
			objTreeContentProvider = new RL78CPUSeriesTreeContentProvider();
		}
		return objTreeContentProvider;
	}

	private Collection<CpuType> fetchTarget(String toolchain) {
		// A null toolchain returns null, which makes populateDebugData skip the target tree.
		if (toolchain != null)
			return TargetXmiHelper.fetchCPUObject(toolchain);
		return null;
	}

	/**
	 * To fetch the debug hardware for selected target
	 *
	 * @param toolchain - The toolchain
	 * @return list of debug hardware
	 */
	private List<GDBServerContribution> fetchDeviceList(String toolchain) {
		// Map the toolchain to the prefix of the hardware debug contribution ID
		String tcShortName = getToolchainShortName(toolchain).toLowerCase(Locale.ENGLISH);
		// Maps the toolchain to a lower-case suffix of the hardware debug server ID prefix. For
		// example the RXC toolchain gives "RXC", then "rxc", which contains "rx" and so becomes
		// "rx". A short name containing "ccrl" becomes "rl78"; any other name is used lower-cased
		// as it is.
		String rx = "RX".toLowerCase(Locale.ENGLISH);
		if (tcShortName.contains(rx)) {
			tcShortName = rx;
		} else if (tcShortName.contains("ccrl".toLowerCase(Locale.ENGLISH))) {
			tcShortName = "RL78".toLowerCase(Locale.ENGLISH);
		}

		String hardwareDebugID = "com.velrator.hardwaredebug.";
		List<GDBServerContribution> lstServers = new ArrayList<>();
		GDBServerContribution[] gdbServerContributions = GDBServerContributionFactory.getInstance().getGDBServerContribution();
		for (GDBServerContribution serverContributions : gdbServerContributions) {
			String serverId = serverContributions.getServerId();
			// Keeps only contributions whose server ID starts with the fixed prefix plus the
			// suffix chosen above.
			if (serverId.startsWith(hardwareDebugID + tcShortName)) {
				lstServers.add(serverContributions);
			}
		}
		return lstServers;
	}

	private String getToolchainShortName(String tcName) {
		// Only the RXC and CCRL toolchain IDs are shortened; every other name is returned
		// unchanged.
		if(VELRATOR_RXC.equals(tcName)) {
			return "rxc".toUpperCase(Locale.ENGLISH);
		} else if (VELRATOR_CCRL.equals(tcName)) {
			return "ccrl".toUpperCase(Locale.ENGLISH);
		}
		return tcName;
	}

	private List<GDBServerContribution> populateDebugData(TextMenu txtSelectTarget, Combo cmbDebugHardware, String selectedTc, String deviceName, String cpuType, String debugModeOnScfgFile) {
		// Returns an empty list without touching anything if either control is missing.
		if (txtSelectTarget == null || cmbDebugHardware == null) {
			return Collections.emptyList();
		}

		// The target tree is filled only when both a provider and a CPU list exist for the
		// toolchain; an empty CPU list returns early and leaves the debug combo unchanged.
		ITreeContentProvider treeContentProvider = this.getTreeContentProvider(selectedTc);
		Collection<CpuType> lstCpuTypes = this.fetchTarget(selectedTc);
		if (lstCpuTypes != null && treeContentProvider != null) {
			if(lstCpuTypes.isEmpty()){
				return Collections.emptyList();
			}
			txtSelectTarget.setContentProvider(treeContentProvider);
			// Tree nodes that are Identifier instances show their short name; any other node shows
			// a blank label.
			txtSelectTarget.setLabelProvider(new LabelProvider() {
				@Override
				public String getText(Object element) {
					if (element instanceof Identifier) {
						Identifier e = (Identifier) element;
						return e.getShortName();
					}
					return "";
				}
			});
			txtSelectTarget.setInput(lstCpuTypes);
			// Preselects the project's device, or a fallback device chosen by CPU type, before the
			// menu is enabled.
			this.setTextFieldValue(txtSelectTarget, selectedTc, deviceName, cpuType, lstCpuTypes);
			txtSelectTarget.setEnabled(true);
		}

		String debuggerDeviceName = this.getDebuggerDeviceName(txtSelectTarget);
		// The server list depends on the debugger device name of whatever target is now selected;
		// an empty name is passed on unchanged when nothing is selected.
		List<GDBServerContribution> lstServers = HEWUtilities.getInstance().fetchDebugHardware(debuggerDeviceName);
		// When no server is found the combo keeps its "None" placeholder and stays disabled;
		// validateDebugData then marks both controls as errors.
		if (!lstServers.isEmpty()) {
			cmbDebugHardware.removeAll();
			if (!NOT_SUPPORT_SIMULATOR_TC_LIST.contains(selectedTc)) {
				cmbDebugHardware.add(CONSTANT_NONE);
				cmbDebugHardware.setData(CONSTANT_NONE, CONSTANT_NONE);
			}
			for (GDBServerContribution device : lstServers) {
				cmbDebugHardware.add(device.getServerName());
				// Each item's label is also its data key, so getData(getItem(index)) returns the
				// matching GDBServerContribution or the "None" string.
				cmbDebugHardware.setData(device.getServerName(), device);
			}
			cmbDebugHardware.select(this.getActiveDebugHWIndex(debugModeOnScfgFile, cmbDebugHardware));
			cmbDebugHardware.setEnabled(true);
		}

		InfoComponent infoComponent = this.getInfoComponentFromMap(cmbDebugHardware);
		if (!lstServers.isEmpty() && infoComponent != null) {
			String importProjectName = infoComponent.getProjectName();
			// These keys append a suffix with no separator to the project name, and hadleValues
			// and updateDebugHardware use the same keys, so all three must change together.
			projectConverter.setDebugValues(importProjectName + "TARGET VALUE", txtSelectTarget.getValue());
			projectConverter.setDebugValues(importProjectName + "DEBUG_HARDWARE_VALUE",
					cmbDebugHardware.getData(cmbDebugHardware.getItem(cmbDebugHardware.getSelectionIndex())));
		}
		return lstServers;
	}

	/**
	 * Get index of debug hardware
	 * E.g Active debug mode on scfg file is unused_RL78 >> uncheck debug hw >> return 0
	 * @param activeDebugModeOnScFile - active debug mode on scfg file (E.g unused_RL78)
	 * @param cmbDebugHardware - {@link Combo} containing debug hardware
	 * @return the index
	 */
	private int getActiveDebugHWIndex(String activeDebugModeOnScFile, Combo cmbDebugHardware) {
		// Looks up the combo label for the mode and returns the index of the first item with
		// exactly that label. For example "useUART_RL78" maps to "COM Port (RL78)", and if that is
		// item 2 the result is 2; an unknown mode or a missing label gives 0.
		String labelDebug = SC_DEBUG_MODE_MAP.get(activeDebugModeOnScFile);
		int index = 0;
		if (cmbDebugHardware != null) {
			for (int i = 0; i < cmbDebugHardware.getItemCount(); i++) {
				String selection = cmbDebugHardware.getItem(i);
				if (labelDebug != null && labelDebug.equals(selection)) {
					index = i;
					break;
				}
			}
		}
		return index;
	}

	private void setTextFieldValue(TextMenu txtSelectTarget, String selectedTc, String deviceName, String strCPUType,
			Collection<CpuType> lstCpuTypes) {
		// First pass: searches the device tree for a device whose short name equals the project's
		// device name, and sets it and returns on the first match.
		boolean flag = true;
		Iterator<CpuType> iterator = lstCpuTypes.iterator();
		while (iterator.hasNext()) {
			CpuType cpuType = iterator.next();
			if (VELRATOR_RXC.equals(selectedTc)) {
				// For the RXC toolchain the path is CpuType, then RX Cpu, then PinCountRXTC, then
				// Device.
				EList<Velrator_RX_Cpu> velratorRXCpu = cpuType.getVelrator_RX_Cpu();
				for (Velrator_RX_Cpu cpu : velratorRXCpu) {
					EList<PinCountRXTC> pincounts = cpu.getPinCountRXTC();
					for (PinCountRXTC pincount : pincounts) {
						EList<Device> devices = pincount.getDevice();
						for (Device device : devices) {
							if (device.getShortName().equals(deviceName)) {
								txtSelectTarget.setText(device);
								return;
							}
						}
					}
				}

			} else if (VELRATOR_CCRL.equals(selectedTc) || VELRATOR_CCRH.equals(selectedTc)) {
				// For CCRL and CCRH the path is CpuType, then PinCount, then Cpu, then Device.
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
		// Fallback pass, reached only when no device matched: selects the first device under a CPU
		// type whose short name equals the CPU type value. The loop does not stop at a match, so
		// the last matching type wins.
		if (flag == true) {
			iterator = lstCpuTypes.iterator();
			while (iterator.hasNext()) {
				CpuType cpuType = iterator.next();
				if (VELRATOR_RXC.equals(selectedTc)) {
					if (cpuType.getShortName().equals(strCPUType)) {
						// get(0) at each level expects the matching CPU type to have at least one
						// entry at every level; the RXC branch sets the Device object itself.
						txtSelectTarget.setText(cpuType.getVelrator_RX_Cpu().get(0).getPinCountRXTC().get(0)
								.getDevice().get(0));
					}
				} else if (VELRATOR_CCRL.equals(selectedTc) || VELRATOR_CCRH.equals(selectedTc)) {
					if (cpuType.getShortName().equals(strCPUType)) {
						// This branch sets the device's short name string rather than the Device
						// object.
						txtSelectTarget.setText(cpuType.getPinCount().get(0).getCpu().get(0).getDevice().get(0)
								.getShortName());
					}
				}
			}
		}
	}

	private void validateDebugData(ControlDecoration ctrlDecSelectTarget, ControlDecoration ctrlDecDebugHardware,
			List<GDBServerContribution> lstServers, String deviceName) {
		// Skipped while the page already shows an error, so an earlier failure is not covered by
		// decorations.
		if (this.getErrorMessage() != null) {
			return;
		}
		if (!lstServers.isEmpty()) {
			// A null target is an error. A selected device whose short name differs from the
			// file's device gets an information decoration showing both names; otherwise the
			// decoration is hidden.
			TextMenu txtTarget = (TextMenu) ctrlDecSelectTarget.getControl();
			Object value = txtTarget.getValue();
			if (value == null) {
				this.setTargetError(ctrlDecSelectTarget);
			} else if (value instanceof DeviceImpl) {
				DeviceImpl deviceImpl = (DeviceImpl) value;
				if (!deviceImpl.getShortName().equals(deviceName)) {
					this.setTargetInformation(ctrlDecSelectTarget, deviceName, deviceImpl.getShortName());
				} else {
					ctrlDecSelectTarget.hide();
				}
			} else {
				ctrlDecSelectTarget.hide();
			}
		}
		// With no debug hardware available, both controls get error decorations, and
		// setTargetError also blocks Finish.
		if (lstServers.isEmpty()) {
			this.setHWDebugError(ctrlDecDebugHardware);
			this.setTargetError(ctrlDecSelectTarget);
		}
	}

	private void updateDebugControls()
	{
		// Resets every registered target menu and debug combo to an empty, disabled state. The
		// decorations hidden here are the main project's fields, not the sub-projects'
		// decorations.
		for (TextMenu textMenu : targetInfoProjectMap.keySet()) {
			if (textMenu != null) {
				textMenu.setInput(null);
				if (this.objTreeContentProvider != null) {
					// Text is cleared only once some tree provider has been chosen at least once.
					textMenu.setText("");
				}
				textMenu.setEnabled(false);
				this.ctrlDecSelectTarget.hide();
			}
		}
		for (Combo combo : debugInfoProjectMap.keySet()) {
			if (combo != null) {
				combo.removeAll();
				// Restores the single "None" placeholder, matching the state the combos are
				// created in.
				combo.add(CONSTANT_NONE);
				combo.select(0);
				combo.setEnabled(false);
				this.ctrlDecDebugHardware.hide();
			}
		}
	}

	/**
	 * Entry point for selection events from the page's target menus and debug combos; it records
	 * the choice in the converter and then recomputes whether Finish is allowed.
	 */
	public void hadleValues(Event event) {
		Object selection = event.widget;
		if(selection instanceof TextMenu) {
			TextMenu selectTarget = (TextMenu)selection;
			Object value = selectTarget.getValue();
			// Get InfoComponent
			InfoComponent infoComponent = getInfoComponentFromMap(selectTarget);
			if (infoComponent != null) {
				ControlDecoration ctrlDecoSelectTarget = infoComponent.getCtrlDecTarget();
				// Clearing a target shows an error; choosing one records it and rebuilds that
				// project's debug hardware list for its toolchain.
				if(value == null){
					this.setTargetError(ctrlDecoSelectTarget);
				}else{
					ctrlDecoSelectTarget.hide();
					String importProjectName = infoComponent.getProjectName();
					projectConverter.setDebugValues(importProjectName + "TARGET VALUE", selectTarget.getValue());
					Combo cmbDebugHW = infoComponent.getComboDebugHardware();
					this.updateDebugHardware(selectTarget, cmbDebugHW, this.projectConverter.getToolChainType(importProjectName));
				}
			}
		} else if(selection instanceof Combo) {
			Combo debugHardware = (Combo)selection;
			// Get InfoComponent
			InfoComponent infoComponent = getInfoComponentFromMap(debugHardware);
			if (infoComponent != null) {
				ControlDecoration ctrlDecoDebugHardware = infoComponent.getCtrlDecDebugHW();
				String importProjectName = infoComponent.getProjectName();
				// Stores the data behind the selected label, either a GDBServerContribution or the
				// "None" string.
				projectConverter.setDebugValues(importProjectName + "DEBUG_HARDWARE_VALUE", debugHardware.getData(debugHardware.getItem(debugHardware.getSelectionIndex())));
			}
		}

		boolean isSelectAllTarget = true;
		// Finish is allowed only when every registered target menu, main and sub-projects alike,
		// has a value.
		for (TextMenu textMenu : targetInfoProjectMap.keySet()) {
			if (textMenu.getValue() == null) {
				isSelectAllTarget =  false;
				break;
			}
		}

		setVisible(isSelectAllTarget);
	}

	/**
	 * To fill debug hardware data
	 *
	 * @param txtSelectTarget - The target which is selected
	 * @param cmbDebugHardware The {@link Combo} of debug hardware
	 * @param toolchain - The toolchain
	 */
	private void updateDebugHardware(TextMenu txtSelectTarget, Combo cmbDebugHardware, String toolchain) {
		// Rebuilds the debug combo for a newly chosen target while trying to keep the previously
		// chosen server.
		String debuggerDeviceName = this.getDebuggerDeviceName(txtSelectTarget);
		List<GDBServerContribution> lstServers = HEWUtilities.getInstance().fetchDebugHardware(debuggerDeviceName);
		String currentServerName = null;
		// The current server name is remembered unless "None" is selected, so the same server can
		// be reselected after the rebuild.
		if (!CONSTANT_NONE
				.equals(cmbDebugHardware.getText())) {
			// Safe to cast because only the "None" entry carries non-contribution data, and that
			// case is excluded above.
			currentServerName = ((GDBServerContribution)cmbDebugHardware.getData(cmbDebugHardware.getItem(cmbDebugHardware.getSelectionIndex()))).getServerName();
		}

		cmbDebugHardware.removeAll();
		if (!NOT_SUPPORT_SIMULATOR_TC_LIST.contains(toolchain)) {
			cmbDebugHardware.add(CONSTANT_NONE);
			cmbDebugHardware.setData(CONSTANT_NONE, CONSTANT_NONE);
		}
		InfoComponent infoComponent = this.getInfoComponentFromMap(cmbDebugHardware);
		if (infoComponent != null) {
			String importProjectName = infoComponent.getProjectName();
			// No data available for selected target
			if (lstServers.isEmpty()) {
				// No servers for this target: select the first entry, show the error and clear the
				// stored hardware value.
				cmbDebugHardware.select(0);
				this.setHWDebugError(infoComponent.getCtrlDecDebugHW());
				projectConverter.setDebugValues(importProjectName + "DEBUG_HARDWARE_VALUE", null);
				return;
			}
			infoComponent.getCtrlDecDebugHW().hide();

			// valid data available for selected target
			GDBServerContribution selectedDebugHardware = null;
			for (GDBServerContribution device : lstServers) {
				cmbDebugHardware.add(device.getServerName());
				cmbDebugHardware.setData(device.getServerName(), device);
				if (currentServerName != null && device.getServerName().equals(currentServerName)) {
					selectedDebugHardware = device;
				}
			}
			// Reselects the previous server if the new list still offers it and records it.
			if( selectedDebugHardware !=  null) {
				cmbDebugHardware.select(cmbDebugHardware.indexOf(selectedDebugHardware.getServerName()));
				projectConverter.setDebugValues(importProjectName + "DEBUG_HARDWARE_VALUE", selectedDebugHardware);
			}
			else {
				// Otherwise index 0 is selected. For toolchains without "None" that is the first
				// server, which is recorded; for others "None" is selected and null is stored.
				cmbDebugHardware.select(0);
				projectConverter.setDebugValues(importProjectName + "DEBUG_HARDWARE_VALUE",
						NOT_SUPPORT_SIMULATOR_TC_LIST.contains(toolchain) ? lstServers.get(0) : null);
			}
		}
		// Enabled even when no InfoComponent was found, in which case the combo holds only the
		// optional "None" entry.
		cmbDebugHardware.setEnabled(true);
	}

	private String getDebuggerDeviceName(TextMenu txtSelectTarget) {
		// No control or no selection gives an empty name.
		if (txtSelectTarget == null || txtSelectTarget.getValue() == null) {
			return "";
		}

		IPGDevice pgDevice = null;
		Object value = txtSelectTarget.getValue();
		// A Device is wrapped directly; a Cpu uses its first device. Any other node type, or a Cpu
		// with no devices, gives an empty name.
		if(value instanceof Device) {
			Device devImpl = (Device) value;
			if (devImpl != null) {
				pgDevice = new XmiPGDevice(devImpl);
			}
		}
		else if (value instanceof Cpu) {
			Cpu cpuImpl = (Cpu) value;
			if (!cpuImpl.getDevice().isEmpty()) {
				Device dev = cpuImpl.getDevice().get(0);
				if (dev != null) {
					pgDevice = new XmiPGDevice(dev);
				}
			}
		}

		return pgDevice != null ? pgDevice.getDebuggerDeviceName() : "";
	}


	/**
	 * Show the error decoration on the debug hardware control
	 * @param ctrlDecDebugHardware - ControlDecoration of debug hardware
	 */
	private void setHWDebugError(ControlDecoration ctrlDecDebugHardware) {
		// Uses the same error text as the target error; unlike setTargetError, it does not change
		// whether Finish is allowed.
		ctrlDecDebugHardware.setDescriptionText(UIMessages.getString("HEWProjectImport.Error")); //$NON-NLS-1$
		ctrlDecDebugHardware.setImage(errorFieldDecoration.getImage());
		ctrlDecDebugHardware.show();
	}

	/**
	 * Show the error decoration on the select target control
	 * @param ctrlDecSelectTarget - ControlDecoration of select target
	 */
	private void setTargetError(ControlDecoration ctrlDecSelectTarget) {
		ctrlDecSelectTarget.setDescriptionText(UIMessages.getString("HEWProjectImport.Error")); //$NON-NLS-1$
		ctrlDecSelectTarget.setImage(errorFieldDecoration.getImage());
		ctrlDecSelectTarget.show();
		// Also blocks Finish through the overridden setVisible.
		this.setVisible(false);
	}

	/**
	 * @param ctrlDecSelectTarget - ControlDecoration of select target
	 * @param originalValue - device name from the project file
	 * @param modifiedValue - device name that was selected
	 */
	private void setTargetInformation(ControlDecoration ctrlDecSelectTarget, String originalValue, String modifiedValue) {
		String[] args = { originalValue, modifiedValue };
		// The file's device name is passed as the first format argument and the selected device
		// name as the second.
		ctrlDecSelectTarget.setDescriptionText(UIMessages.getFormattedString("CubeSuiteProjectImport.Select.Target.Information",args)); //$NON-NLS-1$
		ctrlDecSelectTarget.setImage(infoFieldDecoration.getImage());
		ctrlDecSelectTarget.show();
	}

	private void validateToolchainVersion(String importProjectName) {
		// Select toolchain page
		if (!projectConverter.isToolChainVersionAvailable(importProjectName)) {
			// Only when the converter reports the version as unavailable: keep the leading letter,
			// digit, two digits and two digits. For example "V3.01.00abc" becomes "V3.01.00",
			// while an exact match is left as it is.
			String currentVersion = projectConverter.getToolChainVersion(importProjectName);
			String toolchainVersionFormat = "^\\w\\d\\.\\d{2}\\.\\d{2}";
			Pattern pattern = Pattern.compile(toolchainVersionFormat);
			Matcher matcher = pattern.matcher(currentVersion);
			if(matcher.find() && !currentVersion.matches(toolchainVersionFormat)) {
				currentVersion = matcher.group();
			}

			IToolchainInstance convertedToolchain = null;
			// Check CPF file
			if (projectConverter instanceof CommonProjectConvertor) {
				// A toolchain instance is looked up only for this converter type; when none is
				// found, no warning is shown.
				CommonProjectConvertor convertor = (CommonProjectConvertor)projectConverter;
				CommonProject commonProject = convertor.getProjectByName(importProjectName);
				convertedToolchain = VelratorImportExportUltilities.getInstance().getToolchainInstance(
						convertor.getToolChainType(importProjectName),
						commonProject.GetToolchainVersion());
			}

			if (convertedToolchain != null) {
				this.setMessage(MessageFormat.format(Messages.MissingVersionMessage,
						projectConverter.getToolChainType(importProjectName),
						currentVersion),
						IMessageProvider.WARNING);
			}
		}
		else {
			// When the version is available, the normal description replaces any warning shown for
			// an earlier project.
			this.setMessage(UIMessages.getString("CPF.ImportBrowseTitle"), IMessageProvider.NONE);//$NON-NLS-1$
		}
	}

	private boolean isProjectPathsValid() {
		// Checks each project name and then each of its source files, returning false at the first
		// invalid path.
		for (String projectName : projectConverter.getProjectNames()) {
			if (isPathInvalid(projectName)) {
				return false;
			}
			for (String sourceFile : projectConverter.getSourceFiles(projectName)) {
				if (isPathInvalid(sourceFile)) {
					return false;
				}
			}
		}
		return true;
	}

	private boolean isPathInvalid(String path)
	{
		// Plain substring checks, so a rejected character anywhere in the path fails it.
		for ( String invalidChar : PROJECT_PATH_INVALID_SEQUENCE ) {
			if (path.contains(invalidChar)) {
				return true;
			}
		}
		return false;
	}
}
