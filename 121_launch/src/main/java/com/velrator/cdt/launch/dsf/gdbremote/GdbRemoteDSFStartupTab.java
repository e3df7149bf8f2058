/*
 * Provides the Startup tab of a remote GDB launch dialog. It builds controls for reset and halt,
 * init commands, a checkable table of download modules, run options and run commands, and maps
 * them to and from launch configuration attributes. initializeFrom fills the widgets and caches
 * the configuration and target device, which the table's cell editors and the add and edit dialogs
 * later read. performApply writes the widgets back, and isValid checks the rows and fields. Target
 * capabilities, looked up from two attributes on each query, decide which optional columns are
 * shown, edited and validated.
 */
package com.velrator.cdt.launch.dsf.gdbremote;

import com.velrator.cdt.launch.dsf.Activator;
import com.velrator.cdt.launch.dsf.ui.DebugLaunchUtils;
import com.velrator.cdt.launch.dsf.ui.DownloadModuleHelper;
import com.velrator.cdt.launch.dsf.ui.DownloadModuleItem;
import com.velrator.cdt.launch.dsf.ui.DownloadTargetType;
import com.velrator.cdt.launch.dsf.ui.IDownloadModuleItem;
import com.velrator.cdt.launch.dsf.ui.eModuleLoadType;
import com.velrator.hardwaredebug.launch.device.GDBServerContribution;
import com.velrator.hardwaredebug.launch.device.GDBServerContributionFactory;
import com.velrator.hardwaredebug.launch.device.IVelratorGDBDevice;
import com.velrator.hardwaredebug.launch.device.IVelratorTargetDevice;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.eclipse.cdt.debug.gdbjtag.ui.GDBJtagImages;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.variables.VariablesPlugin;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationType;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.ui.AbstractLaunchConfigurationTab;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.custom.TableEditor;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

/**
 * Download modules live only as table rows between initializeFrom and performApply; each row keeps
 * its full file path as item data, and an empty path marks the program binary row.
 */
public class GdbRemoteDSFStartupTab extends AbstractLaunchConfigurationTab {

	/**
	 * Values for the on-connection column; their names are the exact cell text, and performApply
	 * compares the cell back against the Yes name.
	 */
	private enum EnumYesNo {
		Yes, No
	};

	private static final String TAB_NAME = "Startup"; //$NON-NLS-1$

	private static final String TAB_ID = "org.eclipse.cdt.debug.gdbjtag.ui.startuptab"; //$NON-NLS-1$

	/**
	 * Widths used by initializeFrom to reveal the core, download target and destination address
	 * columns; when the target lacks a feature those columns get width 0 instead, which hides
	 * them.
	 */
	private int coreColumnWidth = 77;
	private int dwldTargetColumnWidth = 125;
	private int destAddrColumnWidth = 150;

	Text initCommands;

	Text delay;
	
	Button doReset;

	Button doHalt;

	Button setPcRegister;

	Text pcRegister;

	Button setStopAt;

	Text stopAt;

	Button setResume;

	/**
	 * Mirrors the resume check box; resumeChanged refreshes it on each toggle and once at the end
	 * of initializeFrom.
	 */
	boolean resume = false;

	// Download Modules
	private Table tableDownloadModules;
	private Button btnAddDownloadModule;
	private Button btnEditDownloadModule;
	private Button btnRemoveDownloadModule;
	private Button btnDownloadModuleMoveUp;
	private Button btnDownloadModuleMoveDown;
	/**
	 * Hosts at most one in-place cell editor; the previous editor control is disposed at the start
	 * of every mouse press on the table.
	 */
	private TableEditor tableEditorDownloadModules;

	private final String DOWNLOAD_MODULE_COLUMN_TILE_FILENAME = Messages.GdbRemoteDSFStartupTab_DownloadModules_ColumnTitle_Filename;
	private final String DOWNLOAD_MODULE_COLUMN_TILE_LOADTYPE = Messages.GdbRemoteDSFStartupTab_DownloadModules_ColumnTitle_LoadType;
	private final String DOWNLOAD_MODULE_COLUMN_TILE_OFFSET = Messages.GdbRemoteDSFStartupTab_DownloadModules_ColumnTitle_Offset;
	private final String DOWNLOAD_MODULE_COLUMN_TILE_ONCONNECTION = Messages.GdbRemoteDSFStartupTab_DownloadModules_ColumnTitle_OnConnect;
	private final String DOWNLOAD_MODULE_COLUMN_TILE_CORE = Messages.GdbRemoteDSFStartupTab_DownloadModules_ColumnTitle_CoreAttribute;
	private final String DOWNLOAD_MODULE_COLUMN_TILE_DOWNLOADTARGET = Messages.GdbRemoteDSFStartupTab_DownloadModules_ColumnTitle_DownloadTarget;
	private final String DOWNLOAD_MODULE_COLUMN_TILE_DESTINATIONADDRESS = Messages.GdbRemoteDSFStartupTab_DownloadModules_ColumnTitle_DestinationAddress;


	private final String DOWNLOAD_MODULE_COLUMN_TOOLTIP_FILENAME = Messages.GdbRemoteDSFStartupTab_DownloadModules_ColumnTooltip_Filename;
	private final String DOWNLOAD_MODULE_COLUMN_TOOLTIP_LOADTYPE = Messages.GdbRemoteDSFStartupTab_DownloadModules_ColumnTooltip_LoadType;
	private final String DOWNLOAD_MODULE_COLUMN_TOOLTIP_OFFSET = Messages.GdbRemoteDSFStartupTab_DownloadModules_ColumnTooltip_Offset;
	private final String DOWNLOAD_MODULE_COLUMN_TOOLTIP_ONCONNECTION = Messages.GdbRemoteDSFStartupTab_DownloadModules_ColumnTooltip_OnConnection;
	private final String DOWNLOAD_MODULE_COLUMN_TOOLTIP_CORE = Messages.GdbRemoteDSFStartupTab_DownloadModules_ColumnTooltip_CoreAttribute;
	private final String DOWNLOAD_MODULE_COLUMN_TOOLTIP_DOWNLOADTARGET = Messages.GdbRemoteDSFStartupTab_DownloadModules_ColumnTooltip_DownloadTarget;
	private final String DOWNLOAD_MODULE_COLUMN_TOOLTIP_DESTINATIONADDRESS = Messages.GdbRemoteDSFStartupTab_DownloadModules_ColumnTooltip_DestinationAddress;


	Text runCommands;

	/**
	 * Configuration last loaded by initializeFrom; the cell editors and the add and edit dialogs
	 * read target capabilities and paths from it. It stays null until an initializeFrom call
	 * completes without a CoreException.
	 */
	private ILaunchConfiguration lastInitialisedLaunchConfig = null;
	/**
	 * Target device resolved in initializeFrom; the core combo of the table is filled from it and
	 * stays empty while this is null.
	 */
	private IVelratorTargetDevice velratorTargetDevice = null;

	/**
	 * Check the validity of the data in the tab.
	 * 
	 * @param launchConfig launch configuration to validate
	 * @return true if valid and false otherwise
	 */
	@Override
	public boolean isValid(ILaunchConfiguration launchConfig) {

		if (!super.isValid(launchConfig)) {
			return false;
		}

		// Clear earlier messages so that a configuration that became valid shows no stale error.
		setErrorMessage(null);
		setMessage(null);

		// Holds one key per checked row; a second row producing the same key fails validation.
		// Unchecked rows are neither validated nor counted.
		Set<String> listUniqueModules = new HashSet<>();
		
		// Rows are checked in table order and validation stops at the first failing row, so only
		// that row's message is shown.
		for (int index = 0; index < tableDownloadModules.getItemCount(); index++) {
			TableItem tableItem = tableDownloadModules.getItem(index);
			
			// Module Path name (Fullpath)
			String modulePathName = (String) tableItem.getData();
	
			// Validate only if its enabled
			if (tableItem.getChecked()) {
				// An empty path marks the program binary row, whose file is not checked here.
				// Other paths are expanded for string variables, turned into absolute paths where
				// they refer to project files, and must then exist on disk.
				if (!modulePathName.isEmpty()) {
					try {
						String path = VariablesPlugin.getDefault().getStringVariableManager()
								.performStringSubstitution(modulePathName.trim());
	
						String absolutePath = DownloadModuleHelper.tryConvertProjectFileToAbsolutePath(path, launchConfig);
						if (absolutePath != null) {
							path = absolutePath;
						}
	
						IPath filePath = new Path(path);
						// The existence test runs on the expanded path, e.g. a path starting with
						// ${workspace_loc} is resolved before the file system is asked.
						if (!filePath.toFile().exists()) {
							setErrorMessage(
									org.eclipse.cdt.debug.gdbjtag.ui.Messages.getString("GDBJtagStartupTab.imageFileName_does_not_exist") + " (" + path + ")"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
							return false;
						}
					} catch (CoreException e) {
						// A substitution failure, such as an undefined variable, is reported with
						// the unexpanded path as typed.
						setErrorMessage(org.eclipse.cdt.debug.gdbjtag.ui.Messages.getString("GDBJtagStartupTab.imageFileName_does_not_exist") + " (" //$NON-NLS-1$ //$NON-NLS-2$
								+ modulePathName + ")"); //$NON-NLS-1$
						return false;
					}
				}

				// The offset is column 2; an empty offset is accepted, any other text must pass
				// the hex check.
				String hexOffset = tableItem.getText(2);
				if (!hexOffset.isEmpty() && !DebugLaunchUtils.isValidHex(hexOffset)) {
					setErrorMessage(Messages.GdbRemoteDSFStartupTab_DownloadModule_Offset_Invalid);
					return false;
				}

				// Memory type and destination address
				String memoryType = tableItem.getText(5);
				// Column 5 holds the download target display string; a row with no text in that
				// column does not count as internal memory.
				boolean isInternalMemory = DownloadTargetType.INTERNAL_MEMORY.toDisplayString().equals(tableItem.getText(5));
				String destAddress = tableItem.getText(6);
				// With separate memory spaces, a row targeting anything other than internal memory
				// needs a valid hex destination address in column 6; internal memory rows skip
				// this check.
				if (getSeparateMemorySpaceSupport(launchConfig) && !DebugLaunchUtils.isValidHex(destAddress)
						&& !isInternalMemory) {
					setErrorMessage(Messages.GdbRemoteDSFStartupTab_DownloadModule_DestinationAddress_Invalid);
					return false;
				}

				// Duplicate Module Check
				boolean loadImage = eModuleLoadType.ToStringValue(eModuleLoadType.ImageAndSymbols).equals(tableItem.getText(1))
						|| eModuleLoadType.ToStringValue(eModuleLoadType.ImageOnly).equals(tableItem.getText(1));
				// The load type in column 1 is decoded into the same flags performApply saves:
				// Image and Symbols sets both image and symbols, Image Only sets only image,
				// Symbols Only sets only symbols.
				boolean loadSymbols = eModuleLoadType.ToStringValue(eModuleLoadType.ImageAndSymbols).equals(tableItem.getText(1))
						|| eModuleLoadType.ToStringValue(eModuleLoadType.SymbolsOnly).equals(tableItem.getText(1));
				boolean loadRawBinary = eModuleLoadType.ToStringValue(eModuleLoadType.RAW_BINARY).equals(tableItem.getText(1));
				// Without multicore support every row gets the same placeholder core, so the core
				// never tells two rows apart.
				String coreType = "No core"; // default core   		
				if (getMulticoreSupport(launchConfig)) {
				   coreType = tableItem.getText(4);
				   
				   // If a core is written and the core list does not contain it, issue an error
				   List<String> cores = getCores(launchConfig);
				   // The cell text must be one of the target's current cores, e.g. a row saved for
				   // a core the newly selected device does not have fails here.
				   if (!cores.contains(coreType))
				   {
					   setErrorMessage(Messages.GdbRemoteDSFStartupTab_DownloadModule_Core_Message);
					   return false;
				   }
				}
				// The key is built from the path, offset, load flags, core, memory type,
				// destination address and raw binary flag; when an equal key is already in the
				// set, add returns false and the row is reported as a duplicate.
				String moduleUniqueKey = DownloadModuleHelper.getUniqueKey(launchConfig, modulePathName, hexOffset, loadImage, loadSymbols, coreType, memoryType, destAddress, loadRawBinary);
				if (!listUniqueModules.add(moduleUniqueKey)) {
					setErrorMessage(Messages.GdbRemoteDSFStartupTab_DownloadModule_Duplicate_DownloadModules);
					return false;
				}
			}
		}

		// A checked PC register or stop-at box needs non-blank text; whitespace only, such as two
		// spaces, counts as empty after trim.
		if (setPcRegister.getSelection()) {
			if (pcRegister.getText().trim().length() == 0) {
				setErrorMessage(org.eclipse.cdt.debug.gdbjtag.ui.Messages.getString("GDBJtagStartupTab.pcRegister_not_specified")); //$NON-NLS-1$
				return false;
			}
		} else {
			setErrorMessage(null);
		}
		if (setStopAt.getSelection()) {
			if (stopAt.getText().trim().length() == 0) {
				setErrorMessage(org.eclipse.cdt.debug.gdbjtag.ui.Messages.getString("GDBJtagStartupTab.stopAt_not_specified")); //$NON-NLS-1$
				return false;
			}
		} else {
			setErrorMessage(null);
		}

		return true;
	}

	@Override
	public String getName() {
		return TAB_NAME;
	}

	@Override
	public Image getImage() {
		return GDBJtagImages.getStartupTabImage();
	}

	public String getId() {
		return TAB_ID;
	}

	/**
	 * The whole tab sits in a scrolled composite whose minimum size is the content's preferred
	 * size, so scroll bars appear once the dialog is smaller than that. Groups are stacked top to
	 * bottom in creation order.
	 */
	public void createControl(Composite parent) {
		final ScrolledComposite sc = new ScrolledComposite(parent, SWT.H_SCROLL | SWT.V_SCROLL);
		sc.setExpandHorizontal(true);
		sc.setExpandVertical(true);

		setControl(sc);
		Composite comp = new Composite(sc, SWT.NONE);
		sc.setContent(comp);
		GridLayout layout = new GridLayout();
		comp.setLayout(layout);

		createInitGroup(comp);

		createLoadGroup(comp);

		createRunOptionGroup(comp);
		createRunGroup(comp);
		// Computed only after every group exists; computing it earlier would size just part of the
		// content.
		sc.setMinSize(comp.computeSize(SWT.DEFAULT, SWT.DEFAULT));
	}

	/**
	 * Text edits here go through scheduleUpdateJob, while check box toggles update the dialog at
	 * once.
	 */
	public void createInitGroup(Composite parent) {
		Group group = new Group(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		group.setLayout(layout);
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		group.setLayoutData(gd);
		group.setText(org.eclipse.cdt.debug.gdbjtag.ui.Messages.getString("GDBJtagStartupTab.initGroup_Text")); //$NON-NLS-1$

		Composite comp = new Composite(group, SWT.NONE);
		layout = new GridLayout();
		layout.numColumns = 2;
		layout.marginHeight = 0;
		comp.setLayout(layout);

		doReset = new Button(comp, SWT.CHECK);
		doReset.setText(org.eclipse.cdt.debug.gdbjtag.ui.Messages.getString("GDBJtagStartupTab.doReset_Text")); //$NON-NLS-1$

		doReset.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Enables or disables the delay field to match the box before the dialog
				// revalidates.
				doResetChanged();
				updateLaunchConfigurationDialog();
			}
		});
		delay = new Text(comp, SWT.BORDER);
		gd = new GridData();
		gd.horizontalSpan = 1;
		gd.widthHint = 60;
		delay.setLayoutData(gd);
		// Reset delay accepts only edits, typed or pasted, that leave it empty or a whole number.
		// This keeps Integer.parseInt in performApply from failing.
		delay.addVerifyListener(e -> e.doit = isValidDelay(
				delay.getText().substring(0, e.start) + e.text + delay.getText().substring(e.end)));
		delay.addModifyListener(e -> scheduleUpdateJob());

		comp = new Composite(group, SWT.NONE);
		layout = new GridLayout();
		layout.numColumns = 1;
		layout.marginHeight = 0;
		comp.setLayout(layout);

		doHalt = new Button(comp, SWT.CHECK);
		doHalt.setText(org.eclipse.cdt.debug.gdbjtag.ui.Messages.getString("GDBJtagStartupTab.doHalt_Text")); //$NON-NLS-1$
		gd = new GridData();
		gd.horizontalSpan = 1;
		doHalt.setLayoutData(gd);
		// Halt has no dependent field, so only the dialog is updated.
		doHalt.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				updateLaunchConfigurationDialog();
			}
		});

		initCommands = new Text(group, SWT.MULTI | SWT.WRAP | SWT.V_SCROLL | SWT.BORDER);
		gd = new GridData(GridData.FILL_BOTH);
		gd.heightHint = 60;
		initCommands.setLayoutData(gd);
		initCommands.addModifyListener(evt -> scheduleUpdateJob());
	}

	/**
	 * Create the group control that contains the download image information
	 * 
	 * @param parent
	 */
	private void createLoadGroup(Composite parent)
	{
		Group compGroup = new Group(parent, SWT.NONE);
		compGroup.setText(Messages.GdbRemoteDSFStartupTab_LoadImageAndSymbols_GroupName);

		// Two columns: the module table fills the left and grows, the button column sits on the
		// right.
		GridLayout layout = new GridLayout(2, false);
		compGroup.setLayout(layout);

		GridData gd = new GridData(GridData.FILL_BOTH);
		compGroup.setLayoutData(gd);


		// ADD TABLE
		tableDownloadModules = new Table(compGroup,
				SWT.BORDER | SWT.FULL_SELECTION | SWT.CHECK | SWT.MULTI);
		tableDownloadModules.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		tableDownloadModules.setHeaderVisible(true);
		tableDownloadModules.setLinesVisible(true);

		// Mouse presses open the in-place cell editor for the clicked column.
		tableDownloadModules.addMouseListener(new MouseAdapter() {
			public void mouseDown(MouseEvent event) {
				do_mouseDownForDownloadModulesTable(event);
			}
		});

		// Selection events with detail CHECK come from a row's check box, which changes what
		// isValid and performApply see, so the dialog is updated; every selection change also
		// refreshes the button states.
		tableDownloadModules.addListener(SWT.Selection, event -> {
			if (event.detail == SWT.CHECK) {
				updateLaunchConfigurationDialog();
			}
			updateDownloadModuleButtons();
		});

		// Column order is fixed and other methods index cells by it: 0 file name, 1 load type, 2
		// offset, 3 on connection, 4 core, 5 download target, 6 destination address.
		TableColumn tblclmnFileName = new TableColumn(tableDownloadModules, SWT.NONE);
		tblclmnFileName.setWidth(164);
		tblclmnFileName.setText(DOWNLOAD_MODULE_COLUMN_TILE_FILENAME);
		tblclmnFileName.setToolTipText(DOWNLOAD_MODULE_COLUMN_TOOLTIP_FILENAME);

		TableColumn tblclmnLoadType = new TableColumn(tableDownloadModules, SWT.NONE);
		tblclmnLoadType.setWidth(125);
		tblclmnLoadType.setText(DOWNLOAD_MODULE_COLUMN_TILE_LOADTYPE);
		tblclmnLoadType.setToolTipText(DOWNLOAD_MODULE_COLUMN_TOOLTIP_LOADTYPE);

		TableColumn tblclmnOffset = new TableColumn(tableDownloadModules, SWT.NONE);
		tblclmnOffset.setWidth(81);
		tblclmnOffset.setText(DOWNLOAD_MODULE_COLUMN_TILE_OFFSET);
		tblclmnOffset.setToolTipText(DOWNLOAD_MODULE_COLUMN_TOOLTIP_OFFSET);

		TableColumn tblclmnDownloadOnConnection = new TableColumn(tableDownloadModules, SWT.NONE);
		tblclmnDownloadOnConnection.setWidth(77);
		tblclmnDownloadOnConnection.setText(DOWNLOAD_MODULE_COLUMN_TILE_ONCONNECTION);
		tblclmnDownloadOnConnection.setToolTipText(DOWNLOAD_MODULE_COLUMN_TOOLTIP_ONCONNECTION);

		TableColumn tblclmnCore = new TableColumn(tableDownloadModules, SWT.NONE);
		// Core, download target and destination address start hidden at width 0; initializeFrom
		// widens them when the target supports them.
		tblclmnCore.setWidth(0);
		tblclmnCore.setText(DOWNLOAD_MODULE_COLUMN_TILE_CORE);
		tblclmnCore.setToolTipText(DOWNLOAD_MODULE_COLUMN_TOOLTIP_CORE);

		TableColumn tblclmnDownloadTarget = new TableColumn(tableDownloadModules, SWT.NONE);
		tblclmnDownloadTarget.setWidth(0);
		tblclmnDownloadTarget.setText(DOWNLOAD_MODULE_COLUMN_TILE_DOWNLOADTARGET);
		tblclmnDownloadTarget.setToolTipText(DOWNLOAD_MODULE_COLUMN_TOOLTIP_DOWNLOADTARGET);

		TableColumn tblclmnDestinationAddress = new TableColumn(tableDownloadModules, SWT.NONE);
		tblclmnDestinationAddress.setWidth(0);
		tblclmnDestinationAddress.setText(DOWNLOAD_MODULE_COLUMN_TILE_DESTINATIONADDRESS);
		tblclmnDestinationAddress.setToolTipText(DOWNLOAD_MODULE_COLUMN_TOOLTIP_DESTINATIONADDRESS);

		Composite compButtons = new Composite(compGroup, SWT.NONE);
		layout = new GridLayout(1, false);
		layout.marginHeight = 0;
		compButtons.setLayout(layout);

		// Add buttons for download module
		GridData gdButtons;
		// One GridData is shared by all five buttons so they follow the same fill and width rules.
		gdButtons = new GridData(SWT.FILL, SWT.NONE, true, false);
		// minimumWidth keeps short button labels from narrowing the column below 85 pixels.
		gdButtons.minimumWidth = 85;

		btnAddDownloadModule = new Button(compButtons, SWT.NONE);
		btnAddDownloadModule.setLayoutData(gdButtons);
		btnAddDownloadModule.setText(Messages.GdbRemoteDSFStartupTab_DownloadModules_Button_Add);
		btnAddDownloadModule.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				doOpenAddDownloadModuleDialog();
			}
		});

		btnEditDownloadModule = new Button(compButtons, SWT.NONE);
		btnEditDownloadModule.setText(Messages.GdbRemoteDSFStartupTab_DownloadModules_Button_Edit);
		btnEditDownloadModule.setLayoutData(gdButtons);
		btnEditDownloadModule.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				doOpenEditDownloadModuleDialog();
			}
		});

		btnRemoveDownloadModule = new Button(compButtons, SWT.NONE);
		btnRemoveDownloadModule.setText(Messages.GdbRemoteDSFStartupTab_DownloadModules_Button_Remove);
		btnRemoveDownloadModule.setLayoutData(gdButtons);
		btnRemoveDownloadModule.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				doRemoveSelectedDownloadModules();
			}
		});

		btnDownloadModuleMoveUp = new Button(compButtons, SWT.NONE);
		btnDownloadModuleMoveUp.setText(Messages.GdbRemoteDSFStartupTab_DownloadModules_Button_MoveUp);
		btnDownloadModuleMoveUp.setLayoutData(gdButtons);
		btnDownloadModuleMoveUp.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				doMoveSelectedDownloadModule(false);
			}
		});

		btnDownloadModuleMoveDown = new Button(compButtons, SWT.NONE);
		btnDownloadModuleMoveDown.setText(Messages.GdbRemoteDSFStartupTab_DownloadModules_Button_MoveDown);
		btnDownloadModuleMoveDown.setLayoutData(gdButtons);
		btnDownloadModuleMoveDown.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				doMoveSelectedDownloadModule(true);
			}
		});

		// grabHorizontal makes each editor fill the full width of its cell.
		tableEditorDownloadModules = new TableEditor(tableDownloadModules);
		tableEditorDownloadModules.grabHorizontal = true;
	}

	/**
	 * Update download modules buttons enable state
	 */
	private void updateDownloadModuleButtons() {
		// Edit and move need exactly one selected row; remove needs any selection that excludes
		// the program binary row. Example: with four rows and row 0 selected, Move Up is off and
		// Move Down on; with row 3 selected it is the reverse.
		int countSelected = tableDownloadModules.getSelectionCount();

		if (countSelected > 0) {
			// No support for more than one selection for edit and move up/down
			if (countSelected != 1) {

				// If any of the selected modules is program binary, disable remove
				boolean isProgramBinarySelected = false;
				for (TableItem tiNext : tableDownloadModules.getSelection()) {
					// Data is the full path; an empty path identifies the program binary.
					if (((String) tiNext.getData()).isEmpty()) {
						isProgramBinarySelected = true;
						break;
					}
				}

				btnEditDownloadModule.setEnabled(false);
				btnRemoveDownloadModule.setEnabled(!isProgramBinarySelected);
				btnDownloadModuleMoveUp.setEnabled(false);
				btnDownloadModuleMoveDown.setEnabled(false);
			} else {
				// The program binary can be neither edited nor removed
				TableItem selectedItem = tableDownloadModules.getSelection()[0];
				boolean isProgramBinarySelected = ((String) selectedItem.getData()).isEmpty();

				btnEditDownloadModule.setEnabled(!isProgramBinarySelected);
				btnRemoveDownloadModule.setEnabled(!isProgramBinarySelected);
				btnDownloadModuleMoveUp.setEnabled(tableDownloadModules.getSelectionIndex() > 0);
				btnDownloadModuleMoveDown.setEnabled(tableDownloadModules.getSelectionIndex() < tableDownloadModules.getItemCount() - 1);
			}
		} else {
			btnEditDownloadModule.setEnabled(false);
			btnRemoveDownloadModule.setEnabled(false);
			btnDownloadModuleMoveUp.setEnabled(false);
			btnDownloadModuleMoveDown.setEnabled(false);
		}

		btnAddDownloadModule.setEnabled(true);
	}

	public void do_mouseDownForDownloadModulesTable(MouseEvent event) {
		// Dispose the table editor if it exists
		Control old = tableEditorDownloadModules.getEditor();
		// Disposing first ends any open edit when the user clicks elsewhere; text typed so far was
		// already copied into the cell by the editor's modify listener.
		if (old != null) {
			old.dispose();
		}

		// Update button enable states
		updateDownloadModuleButtons();

		// Get the widget
		Point pt = new Point(event.x, event.y);
		// Read from the configuration cached by initializeFrom, so it reflects the target at load
		// time.
		boolean isSeparateMemSpaceSupported = getSeparateMemorySpaceSupport(lastInitialisedLaunchConfig);
		// Clicks below the last row hit no item and open no editor.
		final TableItem tableItemThis = tableDownloadModules.getItem(pt);
		if (tableItemThis == null) {
			return;
		}

		// Get the column information
		int column = -1;
		int n = tableDownloadModules.getColumnCount();
		// Finds the column whose cell bounds contain the point; column stays -1 when the click is
		// outside every cell, and then no branch below opens an editor.
		for (int i = 0; i < n; i++) {
			Rectangle rect = tableItemThis.getBounds(i);
			if (rect.contains(pt)) {
				column = i;
				break;
			}
		}

		// File Path column - no edit is allowed
		if (column == 0) {
			return;
		} else if (column == 2 || column == 6) {
			// Add/Edit field to edit Offset/DestinationAddress
			final Text text = new Text(tableDownloadModules, SWT.NONE);
			text.setForeground(tableItemThis.getForeground());
			final String originalText = tableItemThis.getText(column); // <--- offset or destination address
			text.setText(originalText);
			text.setForeground(tableItemThis.getForeground());
			text.selectAll();
			text.setFocus();

			// With separate memory spaces only one of the two fields applies: the offset is
			// editable for internal memory rows and the destination address for the others, e.g.
			// an external flash row gets a disabled offset editor.
			if (isSeparateMemSpaceSupported)
			{
				boolean isInternalMemory = tableItemThis.getText(5).equals(DownloadTargetType.INTERNAL_MEMORY.toDisplayString());
				text.setEnabled(column == 2 ? isInternalMemory : !isInternalMemory);
			}

			tableEditorDownloadModules.minimumWidth = text.getBounds().width;
			tableEditorDownloadModules.setEditor(text, tableItemThis, column);

			final int col = column; // <--- offset or destination address - Used below
			// Copies each change into the cell at once, so isValid and performApply read it from
			// the item without the editor being closed; unchanged text triggers no dialog update.
			text.addModifyListener(event1 -> {
				if (!tableItemThis.getText(col).equals(text.getText())) {
					tableItemThis.setText(col, text.getText());
					updateLaunchConfigurationDialog();
				}
			});

			// Filters keys to hex digits and editing keys: key code 0x37 for '7' and 0x62 for 'b'
			// pass, while 0x67 for 'g' or a minus sign is cancelled.
			text.addListener(SWT.KeyDown, e -> {
				if ((e.keyCode >= 0x30 && e.keyCode <= 0x39) // Number keys
						|| (e.keyCode >= 0x41 && e.keyCode <= 0x46) // 'A-F'
						|| (e.keyCode >= 0x61 && e.keyCode <= 0x66) // 'a-f' - for hexadecimal
						|| (e.keyCode == 127) // Delete key
						|| (e.keyCode == 8) // Back space
						|| (e.keyCode == SWT.ARROW_LEFT) || (e.keyCode == SWT.ARROW_RIGHT)
						|| (e.keyCode == SWT.HOME) || (e.keyCode == SWT.END)) {
					e.doit = true; // Do not cancel the event(key press) 
				} else {
					e.doit = false;
				}
			});
		}

		// Setup a combo for Load Type/OnConnection/Core/Download Target
		if (column == 1 || column == 3 || column == 4 || column == 5) {
			// Read-only so only the listed values can be chosen.
			final CCombo combo = new CCombo(tableDownloadModules, SWT.READ_ONLY);

			if (column == 1) {
				combo.add(eModuleLoadType.ToStringValue(eModuleLoadType.ImageAndSymbols));
				combo.add(eModuleLoadType.ToStringValue(eModuleLoadType.ImageOnly));
				combo.add(eModuleLoadType.ToStringValue(eModuleLoadType.SymbolsOnly));
				combo.add(eModuleLoadType.ToStringValue(eModuleLoadType.RAW_BINARY));
				// With separate memory spaces the load type can be changed only on internal memory
				// rows.
				if (isSeparateMemSpaceSupported)
					combo.setEnabled(tableItemThis.getText(5).equals(DownloadTargetType.INTERNAL_MEMORY.toDisplayString()));
			} else if (column == 3) {
				combo.add(EnumYesNo.Yes.name());
				combo.add(EnumYesNo.No.name());
			} else if (column == 4) {
				// Without a cached target the core combo has no entries.
				if (velratorTargetDevice != null) {
					List<String> cores = getCores(velratorTargetDevice, lastInitialisedLaunchConfig);
					for (String core : cores) {
						combo.add(core);
					}
				}
			} else if (column == 5) {
				combo.add(DownloadTargetType.INTERNAL_MEMORY.toDisplayString());
				combo.add(DownloadTargetType.EXTERNAL_FLASH.toDisplayString());
			}

			// indexOf returns -1 when the cell text is not among the entries, e.g. an empty cell,
			// so nothing is selected and oldSelection is -1; any choice then counts as a change.
			combo.select(combo.indexOf(tableItemThis.getText(column)));
			final int oldSelection = combo.getSelectionIndex();

			// The editor is at least as wide as the combo's preferred width.
			tableEditorDownloadModules.minimumWidth = combo.computeSize(SWT.DEFAULT, SWT.DEFAULT).x;
			combo.setFocus();
			tableEditorDownloadModules.setEditor(combo, tableItemThis, column);

			final int col = column;
			combo.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent event) {
					// Choosing the value already shown leaves the row alone; either way the combo
					// is disposed after a single choice.
					if (oldSelection != combo.getSelectionIndex()) {
						tableItemThis.setText(col, combo.getText());

						if (isSeparateMemSpaceSupported)
						{
							// Changing the download target also resets load type, offset and
							// destination address to suit the new target.
							adaptBasedOnDownloadTargetSelection(tableItemThis, col, combo);
						}

						updateLaunchConfigurationDialog();
					}
					// Disposing closes the editor; the next click on the table creates a fresh
					// one.
					combo.dispose();
				}
			});
		}
	}

	/**
	 * Pairs each check box with its text field in two columns; the resume box has no field.
	 */
	public void createRunOptionGroup(Composite parent) {
		Group group = new Group(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		group.setLayout(layout);
		layout.numColumns = 2;
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.horizontalSpan = 1;
		group.setLayoutData(gd);
		group.setText(org.eclipse.cdt.debug.gdbjtag.ui.Messages.getString("GDBJtagStartupTab.runOptionGroup_Text")); //$NON-NLS-1$

		setPcRegister = new Button(group, SWT.CHECK);
		setPcRegister.setText(org.eclipse.cdt.debug.gdbjtag.ui.Messages.getString("GDBJtagStartupTab.setPcRegister_Text")); //$NON-NLS-1$
		gd = new GridData();
		gd.horizontalSpan = 1;
		setPcRegister.setLayoutData(gd);
		setPcRegister.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				pcRegisterChanged();
				updateLaunchConfigurationDialog();
			}
		});
		pcRegister = new Text(group, SWT.BORDER);
		gd = new GridData();
		gd.horizontalSpan = 1;
		gd.widthHint = 100;
		pcRegister.setLayoutData(gd);
		// Checked per typed character: digits, control characters such as backspace, and a to f in
		// either case pass, so typing 0x is stopped at the x while 8000ABCD is accepted.
		pcRegister.addVerifyListener(e -> e.doit = Character.isDigit(e.character) || Character.isISOControl(e.character)
				|| "abcdef".contains(String.valueOf(e.character).toLowerCase(Locale.ENGLISH))); //$NON-NLS-1$
		pcRegister.addModifyListener(e -> scheduleUpdateJob());

		setStopAt = new Button(group, SWT.CHECK);
		setStopAt.setText(org.eclipse.cdt.debug.gdbjtag.ui.Messages.getString("GDBJtagStartupTab.setStopAt_Text")); //$NON-NLS-1$
		gd = new GridData();
		gd.horizontalSpan = 1;
		setStopAt.setLayoutData(gd);
		setStopAt.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				stopAtChanged();
				updateLaunchConfigurationDialog();
			}
		});
		stopAt = new Text(group, SWT.BORDER);
		gd = new GridData();
		gd.horizontalSpan = 1;
		gd.widthHint = 100;
		stopAt.setLayoutData(gd);
		stopAt.addModifyListener(e -> scheduleUpdateJob());

		setResume = new Button(group, SWT.CHECK);
		setResume.setText(org.eclipse.cdt.debug.gdbjtag.ui.Messages.getString("GDBJtagStartupTab.setResume_Text")); //$NON-NLS-1$
		gd = new GridData();
		gd.horizontalSpan = 1;
		setResume.setLayoutData(gd);
		setResume.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				resumeChanged();
				updateLaunchConfigurationDialog();
			}
		});
	}

	/**
	 * Called from the check box listener and from initializeFrom, so loaded settings also set the
	 * field's enabled state.
	 */
	private void doResetChanged() {
		delay.setEnabled(doReset.getSelection());
	}

	/**
	 * Tests the text an edit would produce: empty and 15 pass, while 1a and 99999999999 fail
	 * because parseInt rejects a non-digit and a value above Integer.MAX_VALUE.
	 */
	private static boolean isValidDelay(String value) {
		if (value.isEmpty()) {
			return true;
		}
		try {
			Integer.parseInt(value);
			return true;
		} catch (NumberFormatException ex) {
			return false;
		}
	}

	private void pcRegisterChanged() {
		pcRegister.setEnabled(setPcRegister.getSelection());
	}

	private void stopAtChanged() {
		stopAt.setEnabled(setStopAt.getSelection());
	}

	private void resumeChanged() {
		resume = setResume.getSelection();
	}

	/**
	 * Its text is only read back in performApply; edits just schedule a dialog update.
	 */
	public void createRunGroup(Composite parent) {
		Group group = new Group(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		group.setLayout(layout);
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		group.setLayoutData(gd);
		group.setText(org.eclipse.cdt.debug.gdbjtag.ui.Messages.getString("GDBJtagStartupTab.runGroup_Text")); //$NON-NLS-1$

		// Load Run Commands here
		runCommands = new Text(group, SWT.MULTI | SWT.WRAP | SWT.V_SCROLL | SWT.BORDER);
		gd = new GridData(GridData.FILL_BOTH);
		gd.heightHint = 60;
		runCommands.setLayoutData(gd);
		runCommands.addModifyListener(evt -> scheduleUpdateJob());
	}

	public void initializeFrom(ILaunchConfiguration configuration) {
		try {

			// Migrate deprecated attributes
			boolean needsMigration = configuration.isMigrationCandidate();
			// Migration runs only when the configuration is a candidate and the user answers yes;
			// declining loads the stored attributes as they are.
			if(needsMigration && MessageDialog.openQuestion(getShell(),
					Messages.GdbRemoteDSFDebuggerTab_Error_Migration_Title,
					Messages.GdbRemoteDSFDebuggerTab_ErrorDialog_Migration_Message)) {
				configuration.migrate();
			}

			// Sets column wdith for core
			if (getMulticoreSupport(configuration)) {
				tableDownloadModules.getColumn(4).setWidth(coreColumnWidth);
				tableDownloadModules.getColumn(4).setResizable(true);
			} else {
				tableDownloadModules.getColumn(4).setWidth(0);
				tableDownloadModules.getColumn(4).setResizable(false);
			}

			// Sets column wdith for downloadTarget and destinationAddress
			// Note : These columns are visible only if separate memory space support is available
			if (getSeparateMemorySpaceSupport(configuration)) {
				// Download target and destination address are shown or hidden together.
				tableDownloadModules.getColumn(5).setWidth(dwldTargetColumnWidth);
				tableDownloadModules.getColumn(5).setResizable(true);

				tableDownloadModules.getColumn(6).setWidth(destAddrColumnWidth);
				tableDownloadModules.getColumn(6).setResizable(true);
			} else {
				tableDownloadModules.getColumn(5).setWidth(0);
				tableDownloadModules.getColumn(5).setResizable(false);
				
				tableDownloadModules.getColumn(6).setWidth(0);
				tableDownloadModules.getColumn(6).setResizable(false);
			}

			// Each read supplies a default for configurations that lack the attribute, e.g. stop
			// at main is enabled with symbol main.
			doReset.setSelection(configuration
					.getAttribute("org.eclipse.cdt.debug.gdbjtag.core.doReset", false)); //$NON-NLS-1$
			delay.setText(String.valueOf(configuration
					.getAttribute("org.eclipse.cdt.debug.gdbjtag.core.delay", 0))); //$NON-NLS-1$
			doHalt.setSelection(
					configuration.getAttribute("org.eclipse.cdt.debug.gdbjtag.core.doHalt", false)); //$NON-NLS-1$

			initCommands.setText(
					configuration.getAttribute("org.eclipse.cdt.debug.gdbjtag.core.initCommands", "")); //$NON-NLS-1$ //$NON-NLS-2$

			// Initialize the download modules table
			tableDownloadModules.removeAll();

			boolean programBinaryAdded = false;
			boolean upgradePerformed = false;

			List<IDownloadModuleItem> listDownloadModules = null;

			// The upgrade flag, written as true by performApply and setDefaults, chooses the
			// reader: with it the stored module list is read; without it a list is built from the
			// older single-image attributes and upgradePerformed is set.
			if(configuration.getAttribute("com.velrator.cdt.launch.dsf.downloadImagesUpgradedV30", false)) { //$NON-NLS-1$
				listDownloadModules = DownloadModuleHelper.getDownloadModulesList(configuration);
			}
			else {
				listDownloadModules = DownloadModuleHelper.upgradeDeprecatedGDBDownloadModule(configuration);
				upgradePerformed = true;
			}

			// Rows follow list order. When no item is flagged as the program binary, a default one
			// is appended after them, unchecked when the list came from the older attributes and
			// checked otherwise.
			if (listDownloadModules != null && !listDownloadModules.isEmpty()) {

				for (IDownloadModuleItem dlItem : listDownloadModules) {
					addTableEntryDownloadModule(dlItem, configuration);
					if (dlItem.getProgramBinary()) {
						programBinaryAdded = true;
					}
				}
			}

			// Ensure that project binary is always entry of the table
			// This will be applicable
			// - For first time when debug is launched; if legacy download image list didn't contain project binary
			// or
			// - This will be applicable for new configuration
			if (!programBinaryAdded) {
				// Initialize it as disabled, if deprecated/legacy launch configuration is used
				addTableEntryProgramBinaryDefault(configuration, !upgradePerformed);
			}

			// Update button states for above added elements
			updateDownloadModuleButtons();

			setPcRegister.setSelection(
					configuration.getAttribute("org.eclipse.cdt.debug.gdbjtag.core.setPcRegister", false)); //$NON-NLS-1$
			pcRegister.setText(
					configuration.getAttribute("org.eclipse.cdt.debug.gdbjtag.core.pcRegister", "")); //$NON-NLS-1$ //$NON-NLS-2$

			setStopAt.setSelection(
					configuration.getAttribute("org.eclipse.cdt.debug.gdbjtag.core.setStopAt", true)); //$NON-NLS-1$
			stopAt.setText(configuration.getAttribute("org.eclipse.cdt.debug.gdbjtag.core.stopAt", "main")); //$NON-NLS-1$ //$NON-NLS-2$

			setResume.setSelection(
					configuration.getAttribute("org.eclipse.cdt.debug.gdbjtag.core.setResume", false)); //$NON-NLS-1$

			runCommands.setText(
					configuration.getAttribute("org.eclipse.cdt.debug.gdbjtag.core.runCommands", "")); //$NON-NLS-1$ //$NON-NLS-2$

			// Syncs the enabled states of the delay, PC register and stop-at fields and the resume
			// flag with the values just loaded.
			doResetChanged();
			pcRegisterChanged();
			stopAtChanged();
			resumeChanged();

			// Cached after the table is built; addTableEntryDownloadModule looked the device up
			// from the configuration itself.
			velratorTargetDevice = getTargetDevice(configuration);

			// Recorded last, so after a CoreException the previously loaded configuration stays
			// cached.
			lastInitialisedLaunchConfig = configuration;
		} catch (CoreException e) {
			// Errors are only logged; widgets already filled keep their values.
			Activator.getDefault().getLog().log(e.getStatus());
		}
	}

	public void performApply(ILaunchConfigurationWorkingCopy configuration) {
		configuration.setAttribute("org.eclipse.cdt.debug.gdbjtag.core.doReset", doReset.getSelection()); //$NON-NLS-1$

		// An empty delay is written back as 0, both in the field and the attribute; the verify
		// listener keeps any other text parseable.
		if (delay.getText().isEmpty()) {
			// Default to 0 seconds
			delay.setText("0"); //$NON-NLS-1$
		}
		configuration.setAttribute("org.eclipse.cdt.debug.gdbjtag.core.delay", //$NON-NLS-1$
				Integer.parseInt(delay.getText()));
		configuration.setAttribute("org.eclipse.cdt.debug.gdbjtag.core.doHalt", doHalt.getSelection()); //$NON-NLS-1$
		configuration.setAttribute("org.eclipse.cdt.debug.gdbjtag.core.initCommands", initCommands.getText()); //$NON-NLS-1$

		// Initialize the list for downloadModules Data/Info(i.e., Table Data)
		List<IDownloadModuleItem> downloadModulesList = new ArrayList<>();

		// Initialize the list for downloadModules Attributes
		List<String> downloadModulesAttributesList = new ArrayList<>();

		// This will be only used if separate memory space is supported
		List<String> extFlashModulePathList = new ArrayList<>();
		List<String> extFlashDestAddressList = new ArrayList<>();

		// Every row is saved in table order, checked or not; the check box becomes the enabled
		// flag.
		for (int index = 0; index < tableDownloadModules.getItemCount(); index++) {
			TableItem tableItem = tableDownloadModules.getItem(index);

			// Module Path name (Fullpath)
			String modulePathName = (String) tableItem.getData();

			boolean loadImage = eModuleLoadType.ToStringValue(eModuleLoadType.ImageAndSymbols)
					.equals(tableItem.getText(1))
					|| eModuleLoadType.ToStringValue(eModuleLoadType.ImageOnly).equals(tableItem.getText(1));
			boolean loadSymbols = eModuleLoadType.ToStringValue(eModuleLoadType.ImageAndSymbols)
					.equals(tableItem.getText(1))
					|| eModuleLoadType.ToStringValue(eModuleLoadType.SymbolsOnly).equals(tableItem.getText(1));

			boolean loadRawBinary = eModuleLoadType.ToStringValue(eModuleLoadType.RAW_BINARY).equals(tableItem.getText(1));

			// Placeholder core when multicore is unsupported, the same value isValid uses for its
			// key.
			String coreType = "No core"; //$NON-NLS-1$
			// Core is relevant only if multicore supported device is selected
			if (getMulticoreSupport(configuration)) {
				coreType = tableItem.getText(4);
			}

			// Memory type and destination address
			String memoryTypeDisplayString = tableItem.getText(5);
			DownloadTargetType memoryType = DownloadTargetType.fromDisplayString(memoryTypeDisplayString);
			boolean isInternalMemory = (memoryType == DownloadTargetType.INTERNAL_MEMORY);

			String destinationAddress = tableItem.getText(6);
			// External flash rows also go into two parallel lists where entry i of the path list
			// pairs with entry i of the address list. Example: a.hex to external flash at 8000 and
			// b.elf to internal memory give paths [a.hex] and addresses [8000].
			if (getSeparateMemorySpaceSupport(configuration)) {
				if (!isInternalMemory) {
					// Keep separate list of images which will be downloaded to external flash
					extFlashModulePathList.add(modulePathName);
					extFlashDestAddressList.add(destinationAddress);
				}
			}

			// Create new download module
			DownloadModuleItem dlItemNew = new DownloadModuleItem(modulePathName, tableItem.getChecked(),
					loadImage, loadSymbols, tableItem.getText(2),
					EnumYesNo.Yes.name().equals(tableItem.getText(3)), coreType, 
					memoryTypeDisplayString, destinationAddress, loadRawBinary);

			// Add Download module to the list
			downloadModulesList.add(dlItemNew);

			// Add Download module Data/Info to Attribute Set
			downloadModulesAttributesList.add(DownloadModuleHelper.convertDownloadModuleToAttributeString(dlItemNew));
		}

		// Store the modules attributes list in the launch configuration
		configuration.setAttribute("com.velrator.cdt.launch.dsf.downloadImages", //$NON-NLS-1$
				downloadModulesAttributesList);

		// Set the flag to identify that list of images(downloadImages Attribute) is upgraded
		configuration.setAttribute("com.velrator.cdt.launch.dsf.downloadImagesUpgradedV30", true); //$NON-NLS-1$

		// Set external memory download module list
		configuration.setAttribute("com.velrator.cdt.launch.dsf.externalFlashDownloadModules", extFlashModulePathList); //$NON-NLS-1$
		configuration.setAttribute("com.velrator.cdt.launch.dsf.externalFlashDestinationAddresses", extFlashDestAddressList); //$NON-NLS-1$

		// Set internal download parameters

		List<IDownloadModuleItem> enabledDownloadModulesList = new ArrayList<>();
		// The single-image attributes below describe one module: the program binary row when it is
		// checked or when no row is checked, otherwise the first checked row in table order.
		// Example: program binary unchecked, a.elf checked, b.elf checked selects a.elf.
		enabledDownloadModulesList = DownloadModuleHelper.getEnabledDownloadModulesList(downloadModulesList);

		IDownloadModuleItem dlProgramBinary = DownloadModuleHelper.getProgramBinaryModule(downloadModulesList);
		IDownloadModuleItem dlModuleToUse = DownloadModuleHelper.getProgramBinaryModule(downloadModulesList);
		// For the program binary the path comes from getProgramBinaryName and stays empty when
		// that returns null.
		String modulePathName = "";
		// Use the program binary if it is enabled or if none are enabled, otherwise the first enabled module
		if ((dlProgramBinary != null && dlProgramBinary.getEnabled()) || enabledDownloadModulesList.size() == 0) {
			dlModuleToUse = dlProgramBinary;
			String programBinaryName = DownloadModuleHelper.getProgramBinaryName(configuration, true, false);
			if(programBinaryName != null) {
				modulePathName = programBinaryName.trim();
			}
		} else {
			dlModuleToUse = enabledDownloadModulesList.get(0);
			modulePathName = dlModuleToUse.getFilePath().trim();
		}

		// dlModuleToUse is null only when no row is checked and no program binary row exists; then
		// these attributes keep their previous values. Load flags require the module to be
		// enabled, so a program binary picked because nothing is checked is written with loading
		// off.
		if (dlModuleToUse != null) {
			configuration.setAttribute("org.eclipse.cdt.debug.gdbjtag.core.loadImage", //$NON-NLS-1$
					dlModuleToUse.getEnabled() && dlModuleToUse.getLoadImage());
			configuration.setAttribute("org.eclipse.cdt.debug.gdbjtag.core.loadSymbols", //$NON-NLS-1$
					dlModuleToUse.getEnabled() && dlModuleToUse.getLoadSymbols());

			// Image and symbols share one file name and one offset, both taken from the chosen
			// module.
			configuration.setAttribute("org.eclipse.cdt.debug.gdbjtag.core.imageFileName", modulePathName); //$NON-NLS-1$
			configuration.setAttribute("org.eclipse.cdt.debug.gdbjtag.core.symbolsFileName", modulePathName); //$NON-NLS-1$

			// The project binary and file flags are written as opposites for both image and
			// symbols.
			configuration.setAttribute("org.eclipse.cdt.debug.gdbjtag.core.useProjBinaryForImage", //$NON-NLS-1$
					dlModuleToUse.getProgramBinary());
			configuration.setAttribute("org.eclipse.cdt.debug.gdbjtag.core.useProjBinaryForSymbols", //$NON-NLS-1$
					dlModuleToUse.getProgramBinary());

			configuration.setAttribute("org.eclipse.cdt.debug.gdbjtag.core.useFileForImage", //$NON-NLS-1$
					!dlModuleToUse.getProgramBinary());
			configuration.setAttribute("org.eclipse.cdt.debug.gdbjtag.core.useFileForSymbols", //$NON-NLS-1$
					!dlModuleToUse.getProgramBinary());

			configuration.setAttribute("org.eclipse.cdt.debug.gdbjtag.core.imageOffset", //$NON-NLS-1$
					dlModuleToUse.getOffset());
			configuration.setAttribute("org.eclipse.cdt.debug.gdbjtag.core.symbolsOffset", //$NON-NLS-1$
					dlModuleToUse.getOffset());
		}

		configuration.setAttribute("org.eclipse.cdt.debug.gdbjtag.core.setPcRegister", //$NON-NLS-1$
				setPcRegister.getSelection());
		configuration.setAttribute("org.eclipse.cdt.debug.gdbjtag.core.pcRegister", pcRegister.getText()); //$NON-NLS-1$
		configuration.setAttribute("org.eclipse.cdt.debug.gdbjtag.core.setStopAt", setStopAt.getSelection()); //$NON-NLS-1$
		configuration.setAttribute("org.eclipse.cdt.debug.gdbjtag.core.stopAt", stopAt.getText()); //$NON-NLS-1$
		configuration.setAttribute("org.eclipse.cdt.debug.gdbjtag.core.setResume", setResume.getSelection()); //$NON-NLS-1$

		// The stop-at choice is also written to the generic CDT launch attributes so both sets
		// agree.
		configuration.setAttribute("org.eclipse.cdt.launch.DEBUGGER_STOP_AT_MAIN", //$NON-NLS-1$
				setStopAt.getSelection());
		configuration.setAttribute("org.eclipse.cdt.launch.DEBUGGER_STOP_AT_MAIN_SYMBOL", //$NON-NLS-1$
				stopAt.getText());
		configuration.setAttribute("org.eclipse.cdt.debug.gdbjtag.core.runCommands", runCommands.getText()); //$NON-NLS-1$
	}

	public void setDefaults(ILaunchConfigurationWorkingCopy configuration) {
		// Determine if this is an attach configuration
		ILaunchConfigurationType configType = null;
		// When the type cannot be read the configuration is treated as not an attach
		// configuration.
		try {
			configType = configuration.getType();
		} catch (CoreException e) {
			e.printStackTrace();
		}
		// It is an attach configuration only if the type is known and matches the attach launch type
		boolean attachConfig = configType != null ? configType.getIdentifier().contentEquals("com.velrator.cdt.launch.dsf.gdbattach.launchConfigurationType") : false; //$NON-NLS-1$

		// Attach configurations default to no image loading, no symbol loading and no stop at
		// main; other types enable all three.
		configuration.setAttribute("org.eclipse.cdt.debug.gdbjtag.core.doReset", false); //$NON-NLS-1$
		configuration.setAttribute("org.eclipse.cdt.debug.gdbjtag.core.delay", 0); //$NON-NLS-1$
		configuration.setAttribute("org.eclipse.cdt.debug.gdbjtag.core.doHalt", false); //$NON-NLS-1$
		configuration.setAttribute("org.eclipse.cdt.debug.gdbjtag.core.initCommands", ""); //$NON-NLS-1$ //$NON-NLS-2$

		// Project binary module
		DownloadModuleItem dlProgramBinary = new DownloadModuleItem("",
				true, true, true, "0", true, "No core", DownloadTargetType.getDefaultTypeDisplayString(), "", false);

		// The default list holds only the program binary, marked by an empty path: enabled, image
		// and symbols, offset 0, downloaded on connection.
		String programBinaryModuleAttribute = DownloadModuleHelper.convertDownloadModuleToAttributeString(dlProgramBinary);
		List<String> downloadModulesAttributesList = new ArrayList<String>();
		downloadModulesAttributesList.add(programBinaryModuleAttribute);

		// Add ONLY Project binary as default download module
		configuration.setAttribute("com.velrator.cdt.launch.dsf.downloadImages", downloadModulesAttributesList); //$NON-NLS-1$

		// These properties are kept for GDB Interface level API's and their values are
		// synchronised with the GDBRemote specific attributes on apply.
		configuration.setAttribute("org.eclipse.cdt.debug.gdbjtag.core.loadImage", !attachConfig); //$NON-NLS-1$
		configuration.setAttribute("org.eclipse.cdt.debug.gdbjtag.core.useProjBinaryForImage", true); //$NON-NLS-1$
		configuration.setAttribute("org.eclipse.cdt.debug.gdbjtag.core.useFileForImage", false); //$NON-NLS-1$
		configuration.setAttribute("org.eclipse.cdt.debug.gdbjtag.core.imageFileName", ""); //$NON-NLS-1$ //$NON-NLS-2$
		configuration.setAttribute("org.eclipse.cdt.debug.gdbjtag.core.imageOffset", ""); //$NON-NLS-1$ //$NON-NLS-2$

		configuration.setAttribute("org.eclipse.cdt.debug.gdbjtag.core.loadSymbols", !attachConfig); //$NON-NLS-1$
		configuration.setAttribute("org.eclipse.cdt.debug.gdbjtag.core.useProjBinaryForSymbols", true); //$NON-NLS-1$
		configuration.setAttribute("org.eclipse.cdt.debug.gdbjtag.core.useFileForSymbols", false); //$NON-NLS-1$
		configuration.setAttribute("org.eclipse.cdt.debug.gdbjtag.core.symbolsFileName", ""); //$NON-NLS-1$ //$NON-NLS-2$
		configuration.setAttribute("org.eclipse.cdt.debug.gdbjtag.core.symbolsOffset", ""); //$NON-NLS-1$ //$NON-NLS-2$

		// Set the flag to identify that list of images(downloadImages Attribute) is upgraded
		configuration.setAttribute("com.velrator.cdt.launch.dsf.downloadImagesUpgradedV30", true); //$NON-NLS-1$

		configuration.setAttribute("org.eclipse.cdt.debug.gdbjtag.core.setPcRegister", false); //$NON-NLS-1$
		configuration.setAttribute("org.eclipse.cdt.debug.gdbjtag.core.pcRegister", ""); //$NON-NLS-1$ //$NON-NLS-2$
		configuration.setAttribute("org.eclipse.cdt.debug.gdbjtag.core.setStopAt", !attachConfig); //$NON-NLS-1$
		configuration.setAttribute("org.eclipse.cdt.debug.gdbjtag.core.stopAt", "main"); //$NON-NLS-1$ //$NON-NLS-2$
		configuration.setAttribute("org.eclipse.cdt.debug.gdbjtag.core.setResume", false); //$NON-NLS-1$
		configuration.setAttribute("org.eclipse.cdt.launch.DEBUGGER_STOP_AT_MAIN", !attachConfig); //$NON-NLS-1$
		configuration.setAttribute("org.eclipse.cdt.launch.DEBUGGER_STOP_AT_MAIN_SYMBOL", "main"); //$NON-NLS-1$ //$NON-NLS-2$

		configuration.setAttribute("org.eclipse.cdt.debug.gdbjtag.core.runCommands", ""); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * @param dlItem
	 */
	protected void addTableEntryDownloadModule(IDownloadModuleItem dlItem, ILaunchConfiguration configuration) {
		TableItem tableItem = new TableItem(tableDownloadModules, SWT.NONE);
		tableItem.setChecked(dlItem.getEnabled());

		// The cell shows a formatted name; the raw path is stored as item data at the end, and
		// that is what validation and saving read.
		String fileNameDescription = DownloadModuleHelper.getFormattedDownloadModuleName(dlItem, true, configuration);

		// Precedence: raw binary wins; otherwise image without symbols gives Image Only, symbols
		// without image gives Symbols Only, and both or neither stay Image and Symbols. Example:
		// loadImage true, loadSymbols false, raw false gives Image Only.
		String loadType = eModuleLoadType.ToStringValue(eModuleLoadType.ImageAndSymbols); // By default use this
																							// option
		if (dlItem.getLoadRawBinary()) {
			loadType = eModuleLoadType.ToStringValue(eModuleLoadType.RAW_BINARY);
		}
		else if (dlItem.getLoadImage() || dlItem.getLoadSymbols()) {
			if (!dlItem.getLoadSymbols()) {
				loadType = eModuleLoadType.ToStringValue(eModuleLoadType.ImageOnly);
			} else if (!dlItem.getLoadImage()) {
				loadType = eModuleLoadType.ToStringValue(eModuleLoadType.SymbolsOnly);
			} else {
				// Use default loadType : "Image and Symbols"
			}
		}

		String offset = dlItem.getOffset();
		String onConnect = EnumYesNo.Yes.name();
		if (!dlItem.getDownloadOnConnection()) {
			onConnect = EnumYesNo.No.name();
		}

		// Depending on these flags four, five or seven cells are filled; cells left unfilled read
		// back as empty text.
		boolean supportMulticore = getMulticoreSupport(configuration);
		boolean supportSeparateMemSpace = getSeparateMemorySpaceSupport(configuration);
		// Copied as stored; it is only shown when separate memory spaces are supported.
		String downloadTarget = dlItem.getMemoryType();
		// If multicore is supoorted, show core column with available list of cores and set value appropriately
		// This will allow user to select any of the available cores
		if (supportMulticore) {
			List<String> cores = getCores(configuration);
			if ((cores != null) && !cores.isEmpty()) {
				String core = dlItem.getCore();
				// A row saved without a real core shows the target's first core, e.g. No core
				// becomes the first entry returned by getCores.
				if (core.isEmpty() || "No core".equals(core)) { //$NON-NLS-1$
					core = cores.get(0);
				}
				if (supportSeparateMemSpace) {
					tableItem.setText(new String[] { fileNameDescription, loadType, offset, onConnect, core, downloadTarget,
							dlItem.getDestinationAddress()});
				} else {
					tableItem.setText(new String[] { fileNameDescription, loadType, offset, onConnect, core });
				}
			} else {
				if (supportSeparateMemSpace) {
					tableItem.setText(new String[] { fileNameDescription, loadType, offset, onConnect, "No core", downloadTarget,
							dlItem.getDestinationAddress() }); //$NON-NLS-1$
				} else {
					tableItem.setText(new String[] { fileNameDescription, loadType, offset, onConnect });
				}
			}
		} else {
			if (supportSeparateMemSpace) {
				tableItem.setText(new String[] { fileNameDescription, loadType, offset, onConnect, "No core", downloadTarget,
						dlItem.getDestinationAddress() }); //$NON-NLS-1$
			} else{
				tableItem.setText(new String[] { fileNameDescription, loadType, offset, onConnect });
			}
		}

		// Hidden information - File path
		// Add full file path as extra data
		tableItem.setData(dlItem.getFilePath());
	}

	/**
	 * @param configuration
	 */
	protected void addTableEntryProgramBinaryDefault(ILaunchConfiguration configuration, boolean enabledState) {

		// Starts from the standard defaults; the empty path is what marks this row as the program
		// binary throughout the tab.
		DownloadModuleItem dlProgramBinary = getNewDownloadModuleItem();
		dlProgramBinary.setFilePath("");//$NON-NLS-1$
		dlProgramBinary.setEnabled(enabledState);
		addTableEntryDownloadModule(dlProgramBinary, configuration);
	}

	protected void doOpenAddDownloadModuleDialog() {
		// Opens with an empty path; on OK the trimmed path becomes a new row appended at the end,
		// built from a DownloadModuleItem made with its no-argument constructor.
		DownloadModuleAddDialog dialog = new DownloadModuleAddDialog(getShell(), ""); //$NON-NLS-1$
		dialog.setLaunchConfiguration(lastInitialisedLaunchConfig);

		if (dialog.open() == Dialog.OK) {
			String newModulePathName = dialog.getModulePathName().trim();
			DownloadModuleItem dlItemNew = new DownloadModuleItem();
			dlItemNew.setFilePath(newModulePathName);
			addTableEntryDownloadModule(dlItemNew, lastInitialisedLaunchConfig);

			// Update the button controls
			updateDownloadModuleButtons();

			// Update the launch configuration dialog
			updateLaunchConfigurationDialog();
		}
	}

	protected void doOpenEditDownloadModuleDialog() {
		// Uses the first selected row; the Edit button is enabled only for exactly one selected
		// row that is not the program binary.
		TableItem tableItem = tableDownloadModules.getSelection()[0];
		if (tableItem != null) {
			String existingModulePathName = (String) tableItem.getData();

			// The program binary row, with an empty path, is never edited here.
			if (existingModulePathName != null && !existingModulePathName.isEmpty()) {
				DownloadModuleAddDialog dialog = new DownloadModuleAddDialog(getShell(), existingModulePathName);
				dialog.setLaunchConfiguration(lastInitialisedLaunchConfig);

				if (dialog.open() == Dialog.OK) {
					// Update the download module name
					String newModulePathName = dialog.getModulePathName().trim();
					String formattedName = DownloadModuleHelper.getFormattedDownloadModuleName(newModulePathName, true);

					// Only the file name cell and the stored path change; the other columns of the
					// row keep their values.
					tableItem.setText(formattedName);
					tableItem.setData(newModulePathName); // Note: Hidden information - which is file path in this case

					// Update the button controls
					updateDownloadModuleButtons();

					// Update the launch configuration dialog
					updateLaunchConfigurationDialog();
				}
			}
		}
	}

	protected void doRemoveSelectedDownloadModules() {
		if (tableDownloadModules.getSelectionCount() > 0) {
			// Removes every selected row in one call; the button is disabled whenever the program
			// binary is among them.
			int[] selected = tableDownloadModules.getSelectionIndices();
			tableDownloadModules.remove(selected);

			// Update the button controls
			updateDownloadModuleButtons();

			// Update the launch configuration dialog
			updateLaunchConfigurationDialog();
		}
	}

	protected void doMoveSelectedDownloadModule(boolean down) {
		if(tableDownloadModules.getSelectionCount() != 1) {
			return;
		}

		// SWT tables cannot reorder items, so the row's cell texts, check state and data are
		// copied, the item is removed, and an equal item is inserted one index up or down.
		// Example: moving index 2 down removes it and inserts at 3; button enablement keeps the
		// new index inside the table.
		int indexCurrent = tableDownloadModules.getSelectionIndex();
		int numOfColumns = tableDownloadModules.getColumnCount();
		
		TableItem tiMove = tableDownloadModules.getItem(indexCurrent);
		
		// Get all the values of the current selected item 
		String[] columnsText = new String[numOfColumns];
		for(int  column=0;column < numOfColumns; column++) {
			columnsText[column] = tiMove.getText(column);
		}
		boolean enabled = tiMove.getChecked();
		Object data = tiMove.getData();

		// Remove selected item and dispose the existing widget
		tableDownloadModules.remove(indexCurrent);
		tiMove.dispose();

		// Create a new TableItem with Index and populate it
		int newIndex = down ? indexCurrent + 1 : indexCurrent - 1;
		// Inserting at newIndex shifts the following rows down by one.
		TableItem newTableItem = new TableItem(tableDownloadModules, SWT.NONE, newIndex);
		newTableItem.setText(columnsText);
		newTableItem.setChecked(enabled);
		// Data is carried over so a moved program binary row keeps its empty-path marker.
		newTableItem.setData(data);

		// Set selection on same item
		tableDownloadModules.select(newIndex);

		// Update the button controls
		updateDownloadModuleButtons();

		// Update the launch configuration dialog
		updateLaunchConfigurationDialog();
	}

	/**
	 *	For a new download module addition/initialisation, all the 
	 *  default properties/params must be set using this function.
	 *  
	 *  Note: When default value for each parameter changes, the value(s) mut be changed overhere
	 * @return
	 */
	protected DownloadModuleItem getNewDownloadModuleItem() {
		// Argument order, matching performApply: path, enabled, load image, load symbols, offset,
		// download on connection, core, memory type, destination address, raw binary.
		return new DownloadModuleItem(
				"", true, true, true, "0", true, "No core", DownloadTargetType.getDefaultTypeDisplayString(), "", false); //$NON-NLS-1$
	}

	protected static IVelratorTargetDevice getTargetDevice(ILaunchConfiguration config) throws CoreException, NullPointerException {
		IVelratorTargetDevice targetDevice = null;
		// Resolves the device in two steps: the JTAG device id picks a server contribution, and
		// its server supplies the named device only if it supports that name; failing either step
		// yields null.
		String jtagDeviceId = config.getAttribute("com.velrator.cdt.core.jtagDeviceId", ""); //$NON-NLS-1$ //$NON-NLS-2$
		String targetDeviceName = config.getAttribute("com.velrator.cdt.core.targetDevice", ""); //$NON-NLS-1$ //$NON-NLS-2$

		GDBServerContribution availableDevice = GDBServerContributionFactory.getInstance()
				.getGDBServerContribution(jtagDeviceId);
		if (availableDevice != null) {
			IVelratorGDBDevice gdbJtagDevice = availableDevice.getServer();
			if (gdbJtagDevice.supportsTargetDevice(targetDeviceName)) {
				targetDevice = gdbJtagDevice.getDevice(targetDeviceName);
			}
		}
		return targetDevice;
	}

	protected boolean getMulticoreSupport(ILaunchConfiguration config) {
		List<String> cores = null;
		try {
			IVelratorTargetDevice target = getTargetDevice(config);
			if (target == null) {
				return false;
			}
			cores = target.getCores();
		} catch (CoreException e) {
			e.printStackTrace();
		}
		// True only for a resolved target reporting at least one core; no target, a null or empty
		// core list, or a CoreException all give false.
		if (cores != null && cores.size() > 0) {
			return true;
		}
		return false;
	}

	/**
	 * Reads cores from an already resolved device, the one cached by initializeFrom.
	 */
	protected List<String> getCores(IVelratorTargetDevice target, ILaunchConfiguration config) {
		return target.getCores();
	}

	protected List<String> getCores(ILaunchConfiguration config) {
		// Returns null, after logging, when the target cannot be resolved or the lookup throws.
		try {
			IVelratorTargetDevice target = getTargetDevice(config);

			if(target != null) {
				return target.getCores();
			} else {
				Activator.logError("Unable to get cores: Target is null"); //$NON-NLS-1$
			}
		} catch (CoreException e) {
			Activator.logException("Unable to get cores", e); //$NON-NLS-1$
		}
		return null;
	}

	protected boolean getSeparateMemorySpaceSupport(ILaunchConfiguration config)
	{
		// An unresolved target or a failed lookup counts as no separate memory space support.
		try {
			IVelratorTargetDevice target = getTargetDevice(config);
			if (target == null) {
				return false;
			}
			return target.isSeparateMemorySpaceSupported();
		} catch (CoreException e) {
			return false;
		}
	}

	/**
	 * Adapt UI controls based on Download Target selection
	 * @param tableItem
	 * @param column
	 * @param combo
	 */
	private void adaptBasedOnDownloadTargetSelection(TableItem tableItem, int column, CCombo combo)
	{
		// Download target - Adapt Download Type and Destination Address
		if(column == 5)
		{
			// Leaving internal memory sets Image Only, clears the offset and sets destination
			// address 0; returning to internal memory sets Image and Symbols, offset 0 and clears
			// the destination address. This pairing matches the editors, where offset is editable
			// only for internal memory and destination address only otherwise.
			if(!combo.getText().equals(DownloadTargetType.INTERNAL_MEMORY.toDisplayString()))
			{
				tableItem.setText(1, eModuleLoadType.ToStringValue(eModuleLoadType.ImageOnly));
				tableItem.setText(2, ""); //  Reset offset
				tableItem.setText(6, "0"); //  Reset DestinationAddress - Default to 0x0
			}
			else {
				tableItem.setText(1, eModuleLoadType.ToStringValue(eModuleLoadType.ImageAndSymbols));
				tableItem.setText(2, "0"); //  Reset offset - Default to 0x0
				tableItem.setText(6, ""); // Reset DestinationAddress
			}
		}
	}
}
