/*
 * Modal dialog that gathers the settings of one eventpoint, new or edited, and hands the result
 * back through getEventpoint. Callers construct it, may call setEventpoint and setAvailableTypes,
 * then open it. createDialogArea builds either a shader layout or a general layout, depending on
 * the device id attribute in the launch configuration of the manager's DSF session. In each layout
 * a StackLayout shows an execution-address panel or a data-access panel, chosen by the type combo,
 * and displaySetEvent fills it from an edited eventpoint. On OK the matching update method
 * validates the widgets, resolves addresses through the manager and replaces editingEventPoint
 * only on success.
 */
package com.velrator.cdt.debug.eventpoints.dialog;

import com.velrator.cdt.debug.adm.IAddress;
import com.velrator.cdt.debug.adm.IEvent;
import com.velrator.cdt.debug.adm.IEventCombination;
import com.velrator.cdt.debug.adm.IEventOA;
import com.velrator.cdt.debug.adm.IEventOA.EventDataAccessSize;
import com.velrator.cdt.debug.adm.IEventOA.EventDataAccessType;
import com.velrator.cdt.debug.adm.IEventOA.EventDataBusType;
import com.velrator.cdt.debug.adm.ITimerDetails;
import com.velrator.cdt.debug.adm.eventpoints.EventCombinationSupportInfo;
import com.velrator.cdt.debug.adm.eventpoints.EventOaSupportInfo;
import com.velrator.cdt.debug.eventpoints.EventpointsMessages;
import com.velrator.cdt.debug.eventpoints.EventpointsPlugin;
import com.velrator.cdt.debug.eventpoints.core.IEventpointManager;
import com.velrator.cdt.debug.eventpoints.model.EventpointAddress;
import com.velrator.cdt.debug.eventpoints.model.EventpointCombination;
import com.velrator.cdt.debug.eventpoints.model.EventpointEvent;
import com.velrator.cdt.debug.eventpoints.model.EventpointOA;
import com.velrator.cdt.debug.eventpoints.model.EventpointSourceLine;
import com.velrator.cdt.debug.eventpoints.model.EventpointsModel;
import com.velrator.cdt.debug.eventpoints.model.ShaderEventpointAddress;
import com.velrator.cdt.debug.eventpoints.model.ShaderEventpointOA;
import com.velrator.cdt.debug.eventpoints.model.SourceLineLocation;
import com.velrator.cdt.debug.eventpoints.utils.EventpointUtils;
import com.velrator.cdt.launch.ui.AddressComposite;
import com.velrator.hardwaredebug.launch.options.CoreSettingsHelper;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import org.eclipse.cdt.dsf.concurrent.DataRequestMonitor;
import org.eclipse.cdt.dsf.concurrent.ImmediateExecutor;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * This class is responsible for showing the Add and Edit Eventpoint dialogs.
 */
@SuppressWarnings("restriction")
public class EventpointEditDialog extends Dialog {
	/**
	 * Device markers that checkCurrentDevice matches as substrings of the configuration's device
	 * id. ID_RX together with ID_SIMULATOR disables the mask and range radios. ID_RH and ID_RL
	 * lower the trigger count limit. ID_IMP_X5 switches both the layout and the save path to the
	 * shader variants.
	 */
	private static final String ID_RX = ".rx";
	private static final String ID_RL = ".rl";
	private static final String ID_RH = ".rh";
	private static final String ID_IMP_X5 = ".Trace32DebugHardware";
	private static final String ID_SIMULATOR = "simulator";

	/**
	 * Markers behind isE2ARM and isJLinkARM. Those flags move the access-size combo under the
	 * compare settings and tie its enabled state to the compare checkbox. isE2ARM also limits the
	 * mask combo to Equals and keeps stored mask values from being shown.
	 */
	private static final String ID_E2ARM = "arm.e2";
	private static final String ID_JLINKARM = "rz.jlink";
	
	/**
	 * Items of comboMaskValue. Index 0 maps to an address mask type of false and index 1 to true,
	 * both when saving and when displaying.
	 */
	private static final String GUI_COMP_EQUALS = "Equals";
	private static final String GUI_COMP_NOT_EQUALS = "Not Equals";
	
	private Text textTriggerCount;
	private Combo comboTimerNo;
	private Text textComment;
	private AddressComposite textAddress;
	private AddressComposite textEndAddress;
	private Text textMaskValue;
	private Text textCompare;
	private Text textMask;
	private AddressComposite textPcAddress;
	
	private Composite settingsComposite;
	/**
	 * Shows one of the two type panels at a time. Whoever changes topControl must call layout() on
	 * settingsComposite for the swap to appear, as the type combo listeners do.
	 */
	private StackLayout settingsStack;
	private CTabFolder dataAccessTabFolder;
	
	private Group grpAddress;
	
	private Combo comboEventpointType;
	/**
	 * The eventpoint being edited, set by setEventpoint and read by displaySetEvent while the
	 * widgets are built. After a successful OK it holds the newly built eventpoint instead, which
	 * getEventpoint returns. It stays null when adding without setEventpoint.
	 */
	private EventpointEvent editingEventPoint;
	private Button btnRadioNone;
	private Button btnRadioMask;
	private Button btnRadioRange;
	private Combo comboMaskValue;
	private Combo comboAddrRangeType;

	private Combo comboReadwrite;
	private Button btnCheckTriggerCount;
	private Combo comboSize;
	private Combo comboComparison;
	private Button btnCheckCompareSettings;
	/**
	 * Action type passed by the caller. It stamps new eventpoints and selects the model
	 * combination whose support info gates the mask, range and compare widgets. The timer combo is
	 * filled only when it is PerfStart or PerfStop.
	 */
	private IEventCombination.EventActionType eventActionType;
	private Combo comboBusType;
	private IEventpointManager fEventpointManager;
	/**
	 * Largest compare value and compare mask allowed for each access size, checked in
	 * updateEventpoint. For example a Byte access accepts 0 to 0xFF, so entering 0x100 is
	 * rejected. NONE shares the 32-bit limit of LONG, and MIN_VALUE gives the lower bound for
	 * every size.
	 */
	private static final EnumMap<EventDataAccessSize, Number> MAP_MAX = 
			new EnumMap<IEventOA.EventDataAccessSize, Number>(IEventOA.EventDataAccessSize.class);
	private static final long MIN_VALUE = 0;
	
	/**
	 * Set in createEventpointDialogArea from the device id and read later by the listeners and by
	 * displaySetEvent. They stay false in the shader layout.
	 */
	private boolean isE2ARM = false;
	private boolean isJLinkARM = false;
	/**
	 * Editing switch fixed by the constructor. When false, every input that honours it is created
	 * or later set disabled, so the dialog only displays the eventpoint.
	 */
	private boolean enableEdit;
	/**
	 * False only for an EventpointAddress without a parent, as decided in setEventpoint. It then
	 * keeps textAddress and textPcAddress disabled. It is read while the widgets are built, so it
	 * must be set before the dialog opens.
	 */
	private boolean enablePcAddressEdit = true;
	
	static {
		// put in max values
		MAP_MAX.put(EventDataAccessSize.EV_DATA_SIZE_BYTE, Long.decode("0xFF"));
		MAP_MAX.put(EventDataAccessSize.EV_DATA_SIZE_WORD, Long.decode("0xFFFF"));
		MAP_MAX.put(EventDataAccessSize.EV_DATA_SIZE_LONG, Long.decode("0xFFFFFFFF"));
		MAP_MAX.put(EventDataAccessSize.EV_DATA_SIZE_NONE, Long.decode("0xFFFFFFFF"));
	}

	/**
	 * Eventpoint type = 0 (execution address), 1 (data access)
	 */
	private static final int EVENTPOINT_TYPE_ELEMENTS = 2;

	/**
	 * Returning before super.okPressed keeps the dialog open with the user's input after a
	 * validation error dialog. History lists are saved only on the general path, whose layout
	 * creates all three address composites, and only after the eventpoint was accepted.
	 */
	@Override
	protected void okPressed() {
		if (checkCurrentDevice(ID_IMP_X5)) {
			if (!updateShaderEventpoint())
				return;
		}
		else {
			if (!updateEventpoint())
				return;
			
			textPcAddress.saveMruList();
			textAddress.saveMruList();
			// The end address is enabled only while the range radio is chosen and editing is
			// allowed, so end-address text entered for other choices is not remembered.
			if (textEndAddress.isEnabled())
				textEndAddress.saveMruList();
		}

		super.okPressed();
	}

	@Override
	public void configureShell(Shell shell) {
		super.configureShell(shell);
		shell.setText(EventpointsMessages.EventpointEditDialog_shell_text);
	}

	/**
	 * Takes the editing permission from the manager, which the other constructor overrides.
	 * setEventpoint and setAvailableTypes must follow before open, because createDialogArea reads
	 * the fields they set.
	 */
	public EventpointEditDialog(Shell parentShell, IEventCombination.EventActionType eventActionType, IEventpointManager manager) {
		super(parentShell);
		fEventpointManager = manager;
		this.eventActionType = eventActionType;
		setShellStyle(SWT.CLOSE | SWT.TITLE | SWT.APPLICATION_MODAL);
		enableEdit = fEventpointManager.isEditEnabled();
	}

	/**
	 * Same as the first constructor, but uses forceEditEnabled instead of asking the manager
	 * whether editing is allowed.
	 */
	public EventpointEditDialog(Shell parentShell, boolean forceEditEnabled, 
			IEventCombination.EventActionType eventActionType, IEventpointManager manager) {
		super(parentShell);
		fEventpointManager = manager;
		this.eventActionType = eventActionType;
		setShellStyle(SWT.CLOSE | SWT.TITLE | SWT.APPLICATION_MODAL);
		enableEdit = forceEditEnabled;
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite container = (Composite) super.createDialogArea(parent);
		// The device id decides both the layout built here and the save path in okPressed. Both
		// call checkCurrentDevice with ID_IMP_X5, so the two choices always agree for one session.
		if (checkCurrentDevice(ID_IMP_X5)) {
			createIMPXEventpointDialogArea(container);
		}
		else {
			createEventpointDialogArea(container);
		}
		return container;
	}

	/**
	 * Builds the shader layout. A two-column execution panel holds cluster, thread, address and
	 * optional X/Y coordinates. A two-column data-access panel holds cluster, thread, register,
	 * value and coordinates. The two panels are stacked so the type combo shows one, and an edited
	 * eventpoint is displayed at the end.
	 */
	private void createIMPXEventpointDialogArea(Composite container) {
		Composite composite = new Composite(container, SWT.NONE);
		composite.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
		composite.getShell().computeSize(-1, -1);
		
		// Placed with fixed bounds because its composite has no layout. Index 0 is the execution
		// address type and index 1 the data access type, as in the general layout.
		comboEventpointType = new Combo(composite, SWT.READ_ONLY);
		comboEventpointType.setItems(new String[] {"IMP-X5 Execution Address", "IMP-X5 Data Access" });
		comboEventpointType.setBounds(104, 0, 190, 21);
		comboEventpointType.select(0);

		Label lblEventpointType = new Label(composite, SWT.NONE);
		lblEventpointType.setAlignment(SWT.RIGHT);
		lblEventpointType.setBounds(0, 3, 98, 20);
		lblEventpointType.setText(EventpointsMessages.EventpointEditDialog_lblEventpointType_text);
		
		// Composite to store the stack view of the two layouts
		settingsComposite = new Composite(container, SWT.NONE);
		settingsStack = new StackLayout();
		settingsComposite.setLayout(settingsStack);
		settingsComposite.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));

		// ----------------------------------------------------------------------
		// ===== Composite for execution address specification
		// ----------------------------------------------------------------------
		execAddrComposite = new Composite(settingsComposite, SWT.NONE);
		GridLayout groupAddressGL = new GridLayout();
		groupAddressGL.numColumns = 2;
		execAddrComposite.setLayout(groupAddressGL);

		Label lblpcCluster = new Label (execAddrComposite, SWT.NONE);
		lblpcCluster.setText(EventpointsMessages.EventpointEditDialog_lblClusterCombo_text);
		
		pcClusterCombo = new Combo(execAddrComposite, SWT.NONE);
		ILaunchConfiguration launchConfig = getLaunchConfiguration();
		List<String> enabledIMPX5CoreList = CoreSettingsHelper.getEnabledCores(launchConfig);
		// Drops every enabled core whose name lacks the literal, so both cluster combos list only
		// matching cores. The combos are editable, so an empty list still lets a name be typed.
		enabledIMPX5CoreList.removeIf(s -> !s.contains("IMP-X5"));
		String[] enabledIMPX5Cores = enabledIMPX5CoreList.toArray(new String[enabledIMPX5CoreList.size()]);
		pcClusterCombo.setItems(enabledIMPX5Cores);
		pcClusterCombo.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		
		Label lblpcThread = new Label (execAddrComposite, SWT.NONE);
		lblpcThread.setText(EventpointsMessages.EventpointEditDialog_lblThreadCombo_text);

		pcThreadCombo = new Combo (execAddrComposite, SWT.NONE);
		pcThreadCombo.setItems(new String[] { "Vertex", "Pixel" });
		pcThreadCombo.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));

		Label lblExecutionAddress = new Label(execAddrComposite, SWT.NONE);
		lblExecutionAddress.setText(EventpointsMessages.EventpointEditDialog_lblExecutionAddress_text);

		// The key passed here is the same string the general layout uses for its data-access
		// address field.
		textPcAddress = new AddressComposite(execAddrComposite, SWT.NONE, launchConfig, "eventpointDataAccessAddress");
		GridData textPcAddressGD = new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1);
		textPcAddress.setLayoutData(textPcAddressGD);
		
		pcCoordinatesBtn = new Button(execAddrComposite, SWT.CHECK);
		pcCoordinatesBtn.setText(EventpointsMessages.EventpointEditDialog_btnCheckCoordinates_text);
		GridData pcCoordinatesBtnGD = new GridData();
		pcCoordinatesBtnGD.horizontalAlignment = SWT.FILL;
		pcCoordinatesBtnGD.horizontalSpan = 2;
		pcCoordinatesBtn.setLayoutData(pcCoordinatesBtnGD);
		
		Label pcLblXCoord = new Label(execAddrComposite, SWT.NONE);
		pcLblXCoord.setText(EventpointsMessages.EventpointEditDialog_lblxCoord_text);
		
		pcXCoordText = new Text(execAddrComposite, SWT.BORDER);
		GridData textXCoordGD = new GridData();
		textXCoordGD.horizontalAlignment = SWT.FILL;
		pcXCoordText.setLayoutData(textXCoordGD);
		
		Label pcLblYCoord = new Label(execAddrComposite, SWT.NONE);
		pcLblYCoord.setText(EventpointsMessages.EventpointEditDialog_lblyCoord_text);

		pcYCoordText = new Text(execAddrComposite, SWT.BORDER);
		GridData textYCoordGD = new GridData();
		textYCoordGD.horizontalAlignment = SWT.FILL;
		pcYCoordText.setLayoutData(textYCoordGD);
		
		pcCoordinatesBtn.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				enablePCCoordinates();
			}
		});
		// Called once after the listener is attached, so the coordinate fields start disabled to
		// match the unchecked box.
		enablePCCoordinates();
		
		settingsStack.topControl = execAddrComposite;
		
		// ----------------------------------------------------------------------
		// ===== Composite for data access specification
		// ----------------------------------------------------------------------	
		dataAccessComposite = new Composite(settingsComposite, SWT.NONE);
		GridLayout dataAccessGroupAddressGL = new GridLayout();
		dataAccessGroupAddressGL.numColumns = 2;
		dataAccessComposite.setLayout(dataAccessGroupAddressGL);
		
		Label lblDataAccessCluster = new Label(dataAccessComposite, SWT.NONE);
		lblDataAccessCluster.setText(EventpointsMessages.EventpointEditDialog_lblClusterCombo_text);
		dataAccessClusterCombo = new Combo(dataAccessComposite, SWT.NONE);
		dataAccessClusterCombo.setItems(enabledIMPX5Cores);
		dataAccessClusterCombo.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		
		Label lblDataAccessThread = new Label(dataAccessComposite, SWT.NONE);
		lblDataAccessThread.setText(EventpointsMessages.EventpointEditDialog_lblThreadCombo_text);
		dataAccessThreadCombo = new Combo(dataAccessComposite, SWT.NONE);
		dataAccessThreadCombo.setItems(new String[] { "Vertex", "Pixel" });
		dataAccessThreadCombo.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		
		Label lblRegister = new Label(dataAccessComposite, SWT.NONE);
		GridData lblRegisterGD = new GridData ();
		lblRegisterGD.horizontalAlignment = SWT.LEFT;
		lblRegisterGD.grabExcessHorizontalSpace = true;
		lblRegister.setLayoutData(lblRegisterGD);
		lblRegister.setText("Register:");
		registerNameCombo = new Combo(dataAccessComposite, SWT.NONE);
		// Fixed list of the 31 names r1 to r31. The combo is editable, so other text can still be
		// typed and is stored as typed.
		registerNameCombo.setItems(new String[] {
			"r1","r2","r3","r4","r5","r6","r7","r8","r9","r10","r11","r12","r13","r14","r15","r16",
			"r17","r18","r19","r20","r21","r22","r23","r24","r25","r26","r27","r28","r29","r30","r31" });
		registerNameCombo.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		
		Label lblRegisterValue = new Label(dataAccessComposite, SWT.NONE);
		lblRegisterValue.setText(EventpointsMessages.EventpointEditDialog_lblRegisterValue_text);

		registerValueText = new Text(dataAccessComposite, SWT.BORDER);
		GridData registerValueTextGD = new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1);
		registerValueText.setLayoutData(registerValueTextGD);
		
		registerCoordinatesBtn = new Button(dataAccessComposite, SWT.CHECK);
		registerCoordinatesBtn.setText(EventpointsMessages.EventpointEditDialog_btnCheckCoordinates_text);
		GridData registerCoordinatesBtnGD = new GridData();
		registerCoordinatesBtnGD.horizontalAlignment = SWT.FILL;
		registerCoordinatesBtnGD.horizontalSpan = 2;
		registerCoordinatesBtn.setLayoutData(registerCoordinatesBtnGD);
		registerCoordinatesBtn.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				enableRegisterCoordinates();
			}
		});

		Label registerLblXCoord = new Label(dataAccessComposite, SWT.NONE);
		GridData registerLblXCoordGD = new GridData ();
		registerLblXCoordGD.horizontalAlignment = SWT.FILL;
		registerLblXCoordGD.grabExcessHorizontalSpace = true;
		registerLblXCoord.setLayoutData(registerLblXCoordGD);
		registerLblXCoord.setText("X coordinate:");
		
		registerXCoordText = new Text(dataAccessComposite, SWT.BORDER);
		GridData xCoordGD = new GridData();
		xCoordGD.horizontalAlignment = SWT.FILL;
		registerXCoordText.setLayoutData(xCoordGD);
		
		Label registerLblYCoord = new Label(dataAccessComposite, SWT.NONE);
		GridData registerLblYCoordGD = new GridData ();
		registerLblYCoordGD.horizontalAlignment = SWT.FILL;
		registerLblYCoordGD.grabExcessHorizontalSpace = true;
		registerLblYCoord.setLayoutData(registerLblYCoordGD);
		registerLblYCoord.setText("Y coordinate:");
		
		registerYCoordText = new Text(dataAccessComposite, SWT.BORDER);
		GridData registerTextYCoordGD = new GridData();
		registerTextYCoordGD.horizontalAlignment = SWT.FILL;
		registerYCoordText.setLayoutData(registerTextYCoordGD);
		
		settingsComposite.setTabList(new Control[] { execAddrComposite, dataAccessComposite });
		
		enableRegisterCoordinates();
		// ----------------------------------------------------------------------
		// ===== Update the settingsStack container depending on what is selected
		// ----------------------------------------------------------------------
		comboEventpointType.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				if (comboEventpointType.getSelectionIndex() == 1) {
					settingsStack.topControl = dataAccessComposite;
				}
				else {
					settingsStack.topControl = execAddrComposite;
				}
				settingsComposite.layout();
			}
		});

		// editingEventPoint is set here only if setEventpoint ran before open, which is what turns
		// the dialog into an edit dialog.
		if (editingEventPoint != null) {
			displaySetEvent();
		}
	}
	
	/**
	 * Keeps the X and Y fields in step with the checkbox. While it is unchecked their text stays,
	 * but updateShaderEventpoint does not store it.
	 */
	private void enablePCCoordinates() {
		boolean hasCoordinates = pcCoordinatesBtn.getSelection();
		pcXCoordText.setEnabled(hasCoordinates);
		pcYCoordText.setEnabled(hasCoordinates);
	}
	
	private void enableRegisterCoordinates() {
		boolean hasCoordinates = registerCoordinatesBtn.getSelection();
		registerXCoordText.setEnabled(hasCoordinates);
		registerYCoordText.setEnabled(hasCoordinates);
	}

	/**
	 * Builds the general layout: a type combo, then a stack holding a two-tab data-access folder
	 * (address conditions and data settings) and an execution address group, then trigger count,
	 * timer and comment. Which controls exist and which start enabled depends on enableEdit, the
	 * device id and the support info of the model's combination for eventActionType. It then
	 * either shows the edited eventpoint or applies the allowed types, and finally may lock the
	 * address conditions.
	 */
	private void createEventpointDialogArea(Composite container) {
		// Both substrings must be present; only then are the mask and range radios disabled on
		// this account.
		boolean isUsingRXSimulator = checkCurrentDevice(ID_RX) && checkCurrentDevice(ID_SIMULATOR);
		isE2ARM = checkCurrentDevice(ID_E2ARM);
		isJLinkARM = checkCurrentDevice(ID_JLINKARM);

		Composite composite = new Composite(container, SWT.NONE);
		composite.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
		composite.setLayout(new GridLayout(2, false));
		composite.getShell().computeSize(-1, -1);
		
		Label lblEventpointType = new Label(composite, SWT.NONE);
		lblEventpointType.setText(EventpointsMessages.EventpointEditDialog_lblEventpointType_text);
		
		// Combo for selecting the Eventpoint Type
		comboEventpointType = new Combo(composite, SWT.READ_ONLY);
		// Programmatic select calls do not fire SWT selection listeners. For that reason
		// displaySetEvent and enforceConstraints set topControl themselves.
		comboEventpointType.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				if (comboEventpointType.getSelectionIndex() == 1) {
					settingsStack.topControl = dataAccessTabFolder;
				} else {
					settingsStack.topControl = grpAddress;
				}
				settingsComposite.layout();
			}
		});
		comboEventpointType.setItems(new String[] { "Execution Address", "Data Access" });
		comboEventpointType.setBounds(104, 0, 190, 21);
		comboEventpointType.select(0);
		comboEventpointType.setEnabled(enableEdit);
		
		// Composite to store the stack view of the two layouts
		settingsComposite = new Composite(container, SWT.NONE);
		settingsStack = new StackLayout();
		settingsComposite.setLayout(settingsStack);
		GridData gd_settingsComposite = new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1);
		settingsComposite.setLayoutData(gd_settingsComposite);
		
		// ----------------------------------------------------------------------
		// ===== TAB FOLDER FOR DATA SETTINGS AND ADDRESS SETTINGS
		// ----------------------------------------------------------------------
		dataAccessTabFolder = new CTabFolder(settingsComposite, SWT.NONE);
		
		// The address tab is selected first, so the data-access panel opens on its address
		// conditions.
		CTabItem tbtmAddressSettings = new CTabItem(dataAccessTabFolder, SWT.NONE);
		dataAccessTabFolder.setSelection(tbtmAddressSettings);
		tbtmAddressSettings.setText(EventpointsMessages.EventpointEditDialog_tbtmAddressSettings_text);
		
		Composite composite_3 = new Composite(dataAccessTabFolder, SWT.NONE);
		tbtmAddressSettings.setControl(composite_3);
		composite_3.setLayout(new GridLayout(2, false));
		composite_3.getShell().computeSize(-1, -1); //compute size of composite
		
		Label lblAddress = new Label(composite_3, SWT.NONE);
		lblAddress.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1));
		lblAddress.setAlignment(SWT.RIGHT);
		lblAddress.setText(EventpointsMessages.EventpointEditDialog_lblAddress_text);
		
		ILaunchConfiguration launchConfig = getLaunchConfiguration();
		textAddress = new AddressComposite (composite_3, SWT.NONE, launchConfig, "eventpointDataAccessAddress");
		GridData gd_textAddress = new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1);
		gd_textAddress.widthHint = 164;
		textAddress.setLayoutData(gd_textAddress);
		// Uses the same pair of flags as textPcAddress, so an address eventpoint without a parent
		// keeps both address fields read only.
		textAddress.setEnabled(enableEdit && enablePcAddressEdit);

		Group grpAddressConditions = new Group(composite_3, SWT.NONE);
		grpAddressConditions.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false, 2, 1));
		grpAddressConditions.setText(EventpointsMessages.EventpointEditDialog_grpAddressConditions_text);
		// Four columns, with filler labels padding the rows so the inputs line up. The mask radio
		// spans two cells and is followed by three fillers. Two of them close its row and the
		// third indents the next row, leaving the value label, value text and mask combo in its
		// last three cells. The range rows are laid out the same way.
		grpAddressConditions.setLayout(new GridLayout(4, false));

		// Radio button for specifying NO address conditions (this is the default choice).
		btnRadioNone = new Button(grpAddressConditions, SWT.RADIO);
		btnRadioNone.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false, 2, 1));
		btnRadioNone.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				do_dataAccessRadioButtonChanged();
			}
		});
		// None is the default radio and, unlike mask and range, needs no support check. While it
		// is selected, do_dataAccessRadioButtonChanged disables every mask and range input.
		btnRadioNone.setSelection(true);
		btnRadioNone.setText(EventpointsMessages.EventpointEditDialog_btnRadioNone_text);
		btnRadioNone.setEnabled(enableEdit);
		
		new Label(grpAddressConditions, SWT.NONE);
		new Label(grpAddressConditions, SWT.NONE);
		
		// Radio button for specifying a mask value for selecting addresses.
		btnRadioMask = new Button(grpAddressConditions, SWT.RADIO);
		btnRadioMask.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false, 2, 1));
		btnRadioMask.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				do_dataAccessRadioButtonChanged();
			}
		});
		btnRadioMask.setText(EventpointsMessages.EventpointEditDialog_btnRadioMask_text);
		// Enabled only when editing is allowed, the simulator case does not apply and the
		// combination reports a non-zero address mask limit.
		btnRadioMask.setEnabled(enableEdit && !isUsingRXSimulator && isSupportedAddressMask());
		
		new Label(grpAddressConditions, SWT.NONE);
		new Label(grpAddressConditions, SWT.NONE);
		new Label(grpAddressConditions, SWT.NONE);
		
		
		// Enter the mask value for this radio button.
		Label lblValue = new Label(grpAddressConditions, SWT.NONE);
		lblValue.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1));
		lblValue.setText(EventpointsMessages.EventpointEditDialog_lblValue_text);
		lblValue.setAlignment(SWT.RIGHT);

		textMaskValue = new Text(grpAddressConditions, SWT.BORDER);
		textMaskValue.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		textMaskValue.setEnabled(false);
		
		// Mask type selection combo (equals/not equals)
		comboMaskValue = new Combo(grpAddressConditions, SWT.READ_ONLY);
		// With isE2ARM only Equals is offered, so a true address mask type (index 1) cannot be
		// chosen on that device.
		if (isE2ARM) {
			comboMaskValue.setItems(new String[] { GUI_COMP_EQUALS });
		}
		else {
			comboMaskValue.setItems(new String[] { GUI_COMP_EQUALS, GUI_COMP_NOT_EQUALS });
		}
		comboMaskValue.setEnabled(false);
		comboMaskValue.select(0);
		
		// Radio button for selecting an address range.
		btnRadioRange = new Button(grpAddressConditions, SWT.RADIO);
		btnRadioRange.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false, 2, 1));
		btnRadioRange.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				do_dataAccessRadioButtonChanged();
			}
		});
		btnRadioRange.setText(EventpointsMessages.EventpointEditDialog_btnRadioRange_text);
		// isMaxRangeEqualZero is true only when the support info is fully present and reports
		// zero, so missing info leaves ranges allowed.
		btnRadioRange.setEnabled(enableEdit && !isUsingRXSimulator && !isMaxRangeEqualZero());
			
		new Label(grpAddressConditions, SWT.NONE);
		new Label(grpAddressConditions, SWT.NONE);
		new Label(grpAddressConditions, SWT.NONE);
		
		
		// Enter the end address here
		Label lblEndAddress = new Label(grpAddressConditions, SWT.NONE);
		lblEndAddress.setAlignment(SWT.RIGHT);
		lblEndAddress.setText(EventpointsMessages.EventpointEditDialog_lblEndAddress_text);

		textEndAddress = new AddressComposite(grpAddressConditions, SWT.NONE, launchConfig, "eventpointDataAccessEndAddress");
		textEndAddress.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 2, 1));
		textEndAddress.setEnabled(false);
		
		new Label(grpAddressConditions, SWT.NONE);
		
		Label lblType = new Label(grpAddressConditions, SWT.NONE);
		GridData gd_lblType = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		lblType.setLayoutData(gd_lblType);
		lblType.setText(EventpointsMessages.EventpointEditDialog_lblType_text);
		lblType.setAlignment(SWT.RIGHT);

		EventpointsModel model = fEventpointManager.getModel();
		
		comboAddrRangeType = new Combo(grpAddressConditions, SWT.READ_ONLY);
		// Range type items come from the model. Index 1 is stored as a range type of true and
		// index 0 as false.
		comboAddrRangeType.setItems(model.getAddressRangeTypes().stream().toArray(String[]::new));
		comboAddrRangeType.select(0);
		comboAddrRangeType.setEnabled(false);
		
		new Label(grpAddressConditions, SWT.NONE);
		
		CTabItem tbtmDataAccessSettings = new CTabItem(dataAccessTabFolder, SWT.NONE);
		tbtmDataAccessSettings.setText(EventpointsMessages.EventpointEditDialog_tbtmDataAccessSettings_text);
		
		Composite composite_4 = new Composite(dataAccessTabFolder, SWT.NONE);
		tbtmDataAccessSettings.setControl(composite_4);
		composite_4.setLayout(new GridLayout(2, false));
		composite_4.getShell().computeSize(-1, -1); //compute size of composite
	
		Label lblDataSettings = new Label(composite_4, SWT.NONE);
		lblDataSettings.setText(EventpointsMessages.EventpointEditDialog_lblDataSettings_text);
		new Label(composite_4, SWT.NONE);
		
		Label lblReadwrite = new Label(composite_4, SWT.NONE);
		GridData lblReadwriteGD = new GridData ();
		lblReadwriteGD.grabExcessHorizontalSpace = true;
		lblReadwrite.setLayoutData(lblReadwriteGD);
		lblReadwrite.setText(EventpointsMessages.EventpointEditDialog_lblReadwrite_text);
		
		comboReadwrite = new Combo(composite_4, SWT.READ_ONLY);
		GridData comboReadwriteGD = new GridData ();
		comboReadwriteGD.horizontalAlignment = SWT.FILL;
		comboReadwriteGD.grabExcessHorizontalSpace = true;
		comboReadwrite.setLayoutData(comboReadwriteGD);
		// The item order Read, Read/Write, Write is relied on by both displaySetEvent and
		// updateEventpoint. Read/Write is the default.
		comboReadwrite.setItems(new String[] { "Read", "Read/Write", "Write" });
		comboReadwrite.select(1);
		comboReadwrite.setEnabled(enableEdit);		
		
		// Exactly one of this block and the matching block after textCompare creates comboSize, so
		// it always exists. Only its position and its enable rule differ between the two.
		if (!isE2ARM && !isJLinkARM) {
			//Remove Access size for E2ARM & JLink ARM
			Label lblSize = new Label(composite_4, SWT.NONE);
			GridData lblSizeGD = new GridData ();
			lblSizeGD.horizontalAlignment = SWT.FILL;
			lblSizeGD.grabExcessHorizontalSpace = true;
			lblSize.setLayoutData(lblSizeGD);
			lblSize.setText(EventpointsMessages.EventpointEditDialog_lblSize_text);
			
			comboSize = new Combo(composite_4, SWT.READ_ONLY);
			comboSize.setItems(model.getDataAccessSizes().toArray(new String[0]));
			comboSize.select(0);
			// An empty size list leaves the combo empty and disabled. The save path then falls
			// back to the NONE size.
			comboSize.setEnabled(enableEdit && !model.getDataAccessSizes().isEmpty());
		}
		
		Label lblBusWidth = new Label(composite_4, SWT.NONE);
		GridData lblBusWidthGD = new GridData ();
		lblBusWidthGD.horizontalAlignment = SWT.FILL;
		lblBusWidthGD.grabExcessHorizontalSpace = true;
		lblBusWidth.setLayoutData(lblBusWidthGD);
		lblBusWidth.setText("Bus Master:");
		
		comboBusType = new Combo(composite_4, SWT.READ_ONLY);
		// CPU is always item 0. The DMA item 1, and an enabled combo, exist only when the model
		// supports DMA bus types, and updateEventpoint checks that support again before honouring
		// index 1.
		comboBusType.add(EventpointsMessages.EventpointEditDialog_BusType_EnableCPU, 0);
		if (model.isDMABusTypeSupport()) {
			comboBusType.setEnabled(enableEdit);
			comboBusType.add(EventpointsMessages.EventpointEditDialog_BusType_EnableDMA, 1);
		} else {
			comboBusType.setEnabled(false);
		}
		comboBusType.select(0);
		GridData comboBusTypeGD = new GridData ();
		comboBusTypeGD.horizontalAlignment = SWT.FILL;
		comboBusTypeGD.grabExcessHorizontalSpace = true;
		comboBusType.setLayoutData(comboBusTypeGD);
		
		btnCheckCompareSettings = new Button(composite_4, SWT.CHECK);
		btnCheckCompareSettings.setText(EventpointsMessages.EventpointEditDialog_btnCheckCompareSettings_text);
		// The checkbox itself needs compare support. The listener then enables the compare value
		// and comparison when compare support exists, and the mask only when both the mask and
		// compare limits are non-zero.
		btnCheckCompareSettings.setEnabled(enableEdit && isSupportedDataCompares());
		btnCheckCompareSettings.addSelectionListener(new SelectionListener() {
			
			@Override
			public void widgetSelected(SelectionEvent e) {
				textCompare.setEnabled(btnCheckCompareSettings.getSelection() && enableEdit && isSupportedDataCompares());
				textMask.setEnabled(btnCheckCompareSettings.getSelection() && enableEdit && isSupportedDataMasks());
				comboComparison.setEnabled(btnCheckCompareSettings.getSelection() && enableEdit && isSupportedDataCompares());
				// comboSize is assigned later in this method, but this listener only runs on user
				// clicks after construction, by which time it exists.
				if (isE2ARM || isJLinkARM) {
					//DataSize option for E2ARM depends on Compares option
					comboSize.setEnabled(enableEdit && btnCheckCompareSettings.getSelection());
				}
			}
			
			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});
		
		new Label(composite_4, SWT.NONE);
		
		Label lblCompare = new Label(composite_4, SWT.NONE);
		GridData lblCompareGD = new GridData ();
		lblCompareGD.horizontalAlignment = SWT.FILL;
		lblCompareGD.grabExcessHorizontalSpace = true;
		lblCompare.setLayoutData(lblCompareGD);
		lblCompare.setText(EventpointsMessages.EventpointEditDialog_lblCompare_text);
		
		textCompare = new Text(composite_4, SWT.BORDER);
		GridData textCompareGD = new GridData ();
		textCompareGD.horizontalAlignment = SWT.FILL;
		textCompareGD.grabExcessHorizontalSpace = true;
		textCompare.setLayoutData(textCompareGD);
		textCompare.setText(EventpointsMessages.EventpointEditDialog_textCompare_text);
		textCompare.setEnabled(false);
		
		if (isE2ARM || isJLinkARM) {
			//Add Access size for E2ARM & JLink ARM
			Label lblSize = new Label(composite_4, SWT.NONE);
			GridData lblSizeGD = new GridData ();
			lblSizeGD.horizontalAlignment = SWT.FILL;
			lblSizeGD.grabExcessHorizontalSpace = true;
			lblSize.setLayoutData(lblSizeGD);
			lblSize.setText(EventpointsMessages.EventpointEditDialog_lblSize_text);
			
			comboSize = new Combo(composite_4, SWT.READ_ONLY);
			comboSize.setItems(model.getDataAccessSizes().toArray(new String[0]));
			comboSize.select(0);
			// Here the size combo also needs the compare box, which is unchecked at creation. It
			// therefore starts disabled until the user checks the box or displaySetEvent restores
			// a compare condition.
			comboSize.setEnabled(enableEdit && !model.getDataAccessSizes().isEmpty() && btnCheckCompareSettings.getSelection());
		}
		
		Label lblMaskValue = new Label(composite_4, SWT.NONE);
		GridData lblMaskValueGD = new GridData ();
		lblMaskValueGD.horizontalAlignment = SWT.FILL;
		lblMaskValueGD.grabExcessHorizontalSpace = true;
		lblMaskValue.setLayoutData(lblMaskValueGD);
		lblMaskValue.setText(EventpointsMessages.EventpointEditDialog_lblMaskValue_text);
		
		textMask = new Text(composite_4, SWT.BORDER);
		GridData textMaskGD = new GridData ();
		textMaskGD.horizontalAlignment = SWT.FILL;
		textMaskGD.grabExcessHorizontalSpace = true;
		textMask.setLayoutData(textMaskGD);
		textMask.setText(EventpointsMessages.EventpointEditDialog_textMask_text);
		textMask.setEnabled(false);
		
		Label lblComparison = new Label(composite_4, SWT.NONE);
		GridData lblComparisonGD = new GridData ();
		lblComparisonGD.horizontalAlignment = SWT.FILL;
		lblComparisonGD.grabExcessHorizontalSpace = true;
		lblComparison.setLayoutData(lblComparisonGD);
		lblComparison.setText(EventpointsMessages.EventpointEditDialog_lblComparison_text);
		
		comboComparison = new Combo(composite_4, SWT.READ_ONLY);
		GridData comboComparisonGD = new GridData ();
		comboComparisonGD.horizontalAlignment = SWT.FILL;
		comboComparisonGD.grabExcessHorizontalSpace = true;
		comboComparison.setLayoutData(comboComparisonGD);
		// Index 0 is stored as a data condition type of true and index 1 as false.
		comboComparison.setItems(model.getDataComparisonTypes().stream().toArray(String[]::new));
		comboComparison.select(0);
		comboComparison.setEnabled(false);
			
		// ----------------------------------------------------------------------
		// ===== Composite for address specification 
		// ----------------------------------------------------------------------
		grpAddress = new Group(settingsComposite, SWT.NONE);
		grpAddress.setText(EventpointsMessages.EventpointEditDialog_grpAddress_text);
		grpAddress.setLayout(new GridLayout(2, false));
		
		Label lblExecutionAddress = new Label(grpAddress, SWT.NONE);
		lblExecutionAddress.setText(EventpointsMessages.EventpointEditDialog_lblExecutionAddress_text);
		lblExecutionAddress.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1));
		
		// Execution addresses use their own history key, separate from the keys of the data-access
		// start and end address fields.
		textPcAddress = new AddressComposite (grpAddress, SWT.NONE, launchConfig, "eventpointExecutionAddress");
		textPcAddress.setEnabled(enableEdit  && enablePcAddressEdit);
		// Uses its own GridData with the same settings as gd_textAddress.
		GridData gd_textPcAddress = new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1);
		gd_textPcAddress.widthHint = 164;
		textPcAddress.setLayoutData(gd_textPcAddress);

		settingsComposite.setTabList(new Control[] { grpAddress, dataAccessTabFolder });
		
		Composite composite_2 = new Composite(container, SWT.NONE);
		// Five columns. The trigger box spans two, then the count text, timer label and timer
		// combo fill the first row; the comment label and its four-column text form the second
		// row.
		composite_2.setLayout(new GridLayout(5, false));
		GridData gd_composite_2 = new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1);
		composite_2.setLayoutData(gd_composite_2);
		
		btnCheckTriggerCount = new Button(composite_2, SWT.CHECK);
		btnCheckTriggerCount.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, true, false, 2, 1));
		btnCheckTriggerCount.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				if (textTriggerCount != null) {
					textTriggerCount.setEnabled(btnCheckTriggerCount.getSelection() && enableEdit);
				}
			}
		});
		btnCheckTriggerCount.setText(EventpointsMessages.EventpointEditDialog_btnCheckTriggerCount_text);
		// Disabled when the global support info reports zero pass counts. The count text stays
		// disabled until the box is checked.
		btnCheckTriggerCount.setEnabled(enableEdit && !isPassCountsEqualZero());
		
		textTriggerCount = new Text(composite_2, SWT.BORDER);
		GridData gd_textTriggerCount = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_textTriggerCount.widthHint = 64;
		textTriggerCount.setLayoutData(gd_textTriggerCount);
		textTriggerCount.setEnabled(false);
		
		lblTimerLabel = new Label(composite_2, SWT.NONE);
		lblTimerLabel.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1));
		lblTimerLabel.setText(EventpointsMessages.EventpointEditDialog_lblTimerNo_text);
		
		comboTimerNo = new Combo (composite_2, SWT.BORDER | SWT.READ_ONLY);
	
		Label lblComment = new Label(composite_2, SWT.NONE);
		lblComment.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, false, false, 1, 1));
		lblComment.setAlignment(SWT.RIGHT);
		lblComment.setText(EventpointsMessages.EventpointEditDialog_lblComment_text);
		
		textComment = new Text(composite_2, SWT.BORDER);
		GridData gd_textComment = new GridData(SWT.FILL, SWT.FILL, true, true, 4, 1);
		gd_textComment.widthHint = 306;
		textComment.setLayoutData(gd_textComment);
		textComment.setEnabled(enableEdit);
		
		// Timers are offered only for PerfStart and PerfStop actions. With several timers the
		// first is preselected, and the combo is usable only when a launch configuration exists.
		// With exactly one timer it is shown but locked, and with none it stays empty and
		// disabled.
		if ((eventActionType == IEventCombination.EventActionType.PerfStart) || 
				(eventActionType == IEventCombination.EventActionType.PerfStop)) {
			for(ITimerDetails timerDetails : fEventpointManager.getModel().getTimers()){
				comboTimerNo.add(timerDetails.getTimerID());
			}
			
			if (fEventpointManager.getModel().getTimers().size() > 1) {
				comboTimerNo.setText(fEventpointManager.getModel().getTimers().get(0).getTimerID());
				comboTimerNo.setEnabled(launchConfig != null); 
			} else {
				comboTimerNo.setEnabled(false);
				if (fEventpointManager.getModel().getTimers().size() == 1) {
					comboTimerNo.setText(fEventpointManager.getModel().getTimers().get(0).getTimerID());
				}
			}
		}
		else {
			comboTimerNo.setEnabled(false);
		}
		// Select a default settings layout when launching the dialog
		settingsStack.topControl = grpAddress;

		// Editing restores the stored values. Adding instead applies the caller's available types,
		// which may close the dialog before it is shown.
		if (editingEventPoint != null) {
			displaySetEvent();
		}
		else {
			// apply constraints for comboEventpointType	 
			enforceConstraints();
		}

		// Disable address conditions for RL78
		if (launchConfig != null) {
			try {
				// This runs after displaySetEvent, so it also applies to an edited eventpoint.
				// When the upper-cased device id contains the literal, None is selected and all
				// three radios are disabled. A failure to read the attribute only prints the stack
				// trace and leaves the radios as they were.
				String targetID = launchConfig.getAttribute("com.velrator.cdt.core.jtagDeviceId", "");
				if (targetID.toUpperCase(Locale.ENGLISH).contains("RL78")) {
					btnRadioNone.setSelection(true);

					btnRadioNone.setEnabled(false);
					btnRadioMask.setEnabled(false);
					btnRadioRange.setEnabled(false);
				}
			} catch (CoreException e) {
				e.printStackTrace();
			}
		}	
	}

	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		// OK is the default button, so Enter triggers okPressed and its validation.
		createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
		createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);
	}

	@Override
	protected Point getInitialSize() {
		// Sizes the shell to the preferred size of its contents, which depends on which layout was
		// built for the device.
		return getShell().computeSize(SWT.DEFAULT, SWT.DEFAULT);
	}
	
	/**
	 * Copies editingEventPoint into the widgets of whichever layout was built: the first two
	 * branches fill the general layout and the shader branches fill the shader layout. The
	 * eventpoint's class picks the type combo entry and the top panel, and the combo is then
	 * locked so the type can't change while editing. Finally the shell title tells adding from
	 * editing, replacing the text set in configureShell.
	 */
	private void displaySetEvent() {
		if (editingEventPoint instanceof EventpointOA) {
			EventpointOA oaEventPoint = (EventpointOA) editingEventPoint;

			// Display DataAccess Settings
			comboEventpointType.select(1);
			settingsStack.topControl = dataAccessTabFolder;
			textAddress.setText(oaEventPoint.getAddressInfo());
			// A stored mask is shown only when there is no range and isE2ARM is false. It is shown
			// in hex, so a mask of 255 appears as 0xff, which updateEventpoint parses back.
			if (oaEventPoint.isAddressConditionEnabled()) {
				// Only display address mask when it is used.
				// Mask values are not shown for range conditions or on E2ARM.
				if (!oaEventPoint.hasAddressRange() && !isE2ARM) {
					textMaskValue.setText("0x" + Long.toHexString(oaEventPoint.getAddressMask()));
					btnRadioNone.setSelection(false);
					btnRadioMask.setSelection(true);
					btnRadioRange.setSelection(false);
					textEndAddress.setEnabled(false);

					if (oaEventPoint.getAddressMaskType()) {
						comboMaskValue.select(1);
					} else {
						comboMaskValue.select(0);
					}
					// The enable states set for the four address-condition inputs here and in the
					// next block are recomputed further down by do_dataAccessRadioButtonChanged,
					// from whichever radio ends up selected.
					comboAddrRangeType.setEnabled(true);
				}
			}
			
			if (oaEventPoint.hasAddressRange()) {
				// With isJLinkARM a stored range is not restored: the end address stays empty and
				// the range radio is disabled and left unselected.
				if (isJLinkARM) { //disable for JLinkARM
					textEndAddress.setEnabled(false);
					comboAddrRangeType.setEnabled(false);
					btnRadioRange.setEnabled(false);
				}
				else {	
					textEndAddress.setText(oaEventPoint.getAddress2Info());
					textEndAddress.setEnabled(enableEdit);
					comboAddrRangeType.setEnabled(enableEdit);
					btnRadioRange.setEnabled(true);
					btnRadioRange.setSelection(true);
				}

				// Index 1 matches a range type of true, as in updateEventpoint.
				if (oaEventPoint.isRangeType()) {
					comboAddrRangeType.select(1);
				} else {
					comboAddrRangeType.select(0);
				}
				
				btnRadioNone.setSelection(false);
				btnRadioMask.setSelection(false);
			}
			else if (isJLinkARM) { //disable range radio button for JLinkARM
				textEndAddress.setEnabled(false);
				comboAddrRangeType.setEnabled(false);
				btnRadioRange.setEnabled(false);
			}
			
			switch (oaEventPoint.getDataAccessType()) {
				case EV_DATA_READ:
					comboReadwrite.select(0);
					break;
				case EV_DATA_WRITE:
					comboReadwrite.select(2);
					break;
				case EV_DATA_RW:
					comboReadwrite.select(1);
					break;
				default:
					break;
		    }
			// Selects the size item whose text equals the stored size's message, falling back to
			// the first item when none matches.
			String dataAccessSize = oaEventPoint.getDataAccessSize().getMessage();
			comboSize.select(0);
			for (int i=0; i<comboSize.getItemCount(); i++) {
				if (comboSize.getItem(i).equals(dataAccessSize)) {
					comboSize.select(i);
					break;
				}
			}
			
			switch (oaEventPoint.getDataBusType()) {
			case EV_DATABUS_CPU:
				comboBusType.select(0);
				break;
			case EV_DATABUS_DMAC:
				comboBusType.select(1);
				break;
			default:
				break;
			}

			// Recomputes the enable state of the mask and range inputs from the radios selected
			// above, overriding the setEnabled calls made earlier for those inputs.
			do_dataAccessRadioButtonChanged();
		
			// Only display addresses when the settings is enabled.
			btnCheckCompareSettings.setSelection(oaEventPoint.isDataConditionEnable());
			// On these devices the access size combo follows the compare box, as in the checkbox
			// listener, and additionally needs compare support.
			if (isE2ARM || isJLinkARM) {
				//DataSize option for E2ARM depends on Compares option
				comboSize.setEnabled(enableEdit && btnCheckCompareSettings.getSelection() && isSupportedDataCompares());
			}
			if (oaEventPoint.isDataConditionEnable()) {
				// The compare value and mask are shown in hex with a 0x prefix, the form that
				// Long.decode reads back on save.
				textCompare.setText("0x"+Long.toHexString(oaEventPoint.getData()));
				textCompare.setEnabled(enableEdit);
				textMask.setText("0x"+Long.toHexString(oaEventPoint.getDataMask()));
				textMask.setEnabled(enableEdit && isSupportedDataMasks());
				if (oaEventPoint.isDataConditionType()) {
					comboComparison.select(0);
				} else {
					comboComparison.select(1);
				}
				comboComparison.setEnabled(enableEdit);
			}
			
		} else if (editingEventPoint instanceof EventpointAddress) {
			// Display Address Settings
			EventpointAddress oaEventPoint = (EventpointAddress) editingEventPoint;
			comboEventpointType.select(0);
			settingsStack.topControl = grpAddress;
			
			textPcAddress.setText(oaEventPoint.getAddressInfo());
		} else if (editingEventPoint instanceof ShaderEventpointOA) {
			ShaderEventpointOA shaderOAEventPoint = (ShaderEventpointOA) editingEventPoint;
			
			comboEventpointType.select(1);

			settingsStack.topControl = dataAccessComposite;
			
			dataAccessClusterCombo.setText(shaderOAEventPoint.getCluster());
			dataAccessThreadCombo.setText(shaderOAEventPoint.getThread());
			registerNameCombo.setText(shaderOAEventPoint.getRegisterName());
			registerValueText.setText(shaderOAEventPoint.getRegisterValue());

			boolean hasCoordinates = shaderOAEventPoint.hasCoordinates();
			registerCoordinatesBtn.setSelection(hasCoordinates);
			registerXCoordText.setEnabled(hasCoordinates);
			registerYCoordText.setEnabled(hasCoordinates);
			if (hasCoordinates) {
				registerXCoordText.setText(shaderOAEventPoint.getXcoord());
				registerYCoordText.setText(shaderOAEventPoint.getYcoord());
			}
			
		} else if (editingEventPoint instanceof ShaderEventpointAddress) {
			// Display Address Settings
			ShaderEventpointAddress shaderAddressEventPoint = (ShaderEventpointAddress) editingEventPoint;
			
			comboEventpointType.select(0);
			
			settingsStack.topControl = execAddrComposite;
			pcClusterCombo.setText(shaderAddressEventPoint.getCluster());
			pcThreadCombo.setText(shaderAddressEventPoint.getThread());
			textPcAddress.setText(shaderAddressEventPoint.getAddressInfo());

			boolean hasCoordinates = shaderAddressEventPoint.hasCoordinates();
			pcCoordinatesBtn.setSelection(hasCoordinates);
			pcXCoordText.setEnabled(hasCoordinates);
			pcYCoordText.setEnabled(hasCoordinates);
			if (hasCoordinates) {
				pcXCoordText.setText(shaderAddressEventPoint.getXcoord());
				pcYCoordText.setText(shaderAddressEventPoint.getYcoord());
			}
		}

		// Only the general eventpoints carry comment, trigger count and timer into the dialog. The
		// trigger text is enabled only when counting is on.
		if ((editingEventPoint instanceof EventpointOA) || (editingEventPoint instanceof EventpointAddress)) {
			comboEventpointType.setEnabled(false);
			textComment.setText(editingEventPoint.getCommentInfo());
			btnCheckTriggerCount.setSelection(editingEventPoint.getCountEnable());
			if (editingEventPoint.getCountEnable()) {
				textTriggerCount.setEnabled(enableEdit);
				textTriggerCount.setText(editingEventPoint.getCountInfo());
			}
			comboTimerNo.setText(editingEventPoint.getTimerInfo());
		}

		if (editingEventPoint instanceof ShaderEventpointOA
				|| editingEventPoint instanceof ShaderEventpointAddress) {
			comboEventpointType.setEnabled(false);
		}

		// isAdding picks the title, since the caller may pass an eventpoint that is still being
		// added.
		if (editingEventPoint.isAdding()) {
			getShell().setText(EventpointsMessages.EventpointEditDialog_shell_text);
		} else {
			getShell().setText(EventpointsMessages.EventpointsView_editorAction_edit);
		}
	}

	/*
	 * Need to grey out the types that are disabled here
	 */
	private void enforceConstraints() {
		// Applies the types allowed by setAvailableTypes to a new eventpoint. With the field
		// defaults (address false, data access true) the dialog opens locked on data access. When
		// both are false, an information dialog appears, the return code becomes CANCEL and the
		// dialog closes during creation. When both are true nothing is locked.
		if (editingEventPoint == null) {
			if (canSetAddress && !canSetOa) {
				comboEventpointType.select(0);
				settingsStack.topControl = grpAddress;
				comboEventpointType.setEnabled(false);
			}
			else if (!canSetAddress && canSetOa) {
				comboEventpointType.select(1);
				settingsStack.topControl = dataAccessTabFolder;
				comboEventpointType.setEnabled(false);
			}		
			else if (!canSetAddress || !canSetOa) {
				MessageDialog.openInformation(getShell(), EventpointsMessages.EventpointEditDialog_Messages_noTypesTitle,
					EventpointsMessages.evenpointsEditDialogEventReachMaximumError);
				// Cancel the dialog
				setReturnCode(IDialogConstants.CANCEL_ID);
				close();
			}
		}
	}

	/**
	 * Defaults used when setAvailableTypes is never called: only the data-access type is allowed.
	 */
	private boolean canSetAddress = false;
	private boolean canSetOa = true;
	private Label lblTimerLabel;
	private Combo pcClusterCombo;
	private Combo dataAccessClusterCombo;
	private Combo pcThreadCombo;
	private Combo dataAccessThreadCombo;
	private Button pcCoordinatesBtn;
	private Text pcXCoordText;
	private Text pcYCoordText;
	private Combo registerNameCombo;
	private Text registerXCoordText;
	private Text registerYCoordText;
	private Button registerCoordinatesBtn;
	private Text registerValueText;
	private Composite execAddrComposite;
	private Composite dataAccessComposite;
	
	/**
	 * Must be called before open, because enforceConstraints reads these only while the dialog
	 * area is built for a new eventpoint.
	 */
	public void setAvailableTypes (boolean addressAva, boolean oaAva) {
		canSetAddress = addressAva;
		canSetOa = oaAva;
	}

	/**
	 * Builds a new general eventpoint from the widgets and leaves the edited one untouched until
	 * everything passes. Most input errors show their own dialog and set error, so later checks
	 * still run and several dialogs may appear. Out-of-range compare values instead return false
	 * at once. The branch follows the edited eventpoint's class or, when adding, the type combo.
	 * Trigger count, timer, channel, count enable and comment are then applied to both kinds.
	 */
	private boolean updateEventpoint() {
		EventpointEvent newEp = null;
		boolean error = false;
		EventpointAddress newAddressEp = null;
		boolean replaceMarker = false;

		if (editingEventPoint instanceof EventpointOA || comboEventpointType.getSelectionIndex() == 1) {
			// The -1 is only a placeholder; the mask is used only when the mask radio is selected
			// and its text parsed.
			long addressMask = -1;
			boolean addressMaskType = false;
			IAddress startAddress = null, endAddress = null;
			

			try {
				startAddress = EventpointUtils.addressFromString(textAddress.getText());
			} catch (NumberFormatException ex) {
				MessageDialog.openError(getShell(), EventpointsMessages.EventpointEditDialog_Messages_invalidStartAddressTitle,
						EventpointsMessages.evenpointsEditDialogInvalidInputStartAddressError);
				error = true;
			}

			if (btnRadioMask.getSelection()) {
				try {
					addressMask = EventpointUtils.stringToLong(textMaskValue.getText());
					// Index 1 is Not Equals, stored as an address mask type of true.
					addressMaskType = comboMaskValue.getSelectionIndex() == 1;
				} catch (IllegalArgumentException ex) {
					MessageDialog.openError(getShell(), EventpointsMessages.EventpointEditDialog_Messages_invalidAddressMaskTitle,
							EventpointsMessages.evenpointsEditDialogInvalidInputMaskAddressError);
					EventpointsPlugin.logError(ex.getMessage(), ex);
					error = true;
				}
			}			

			boolean isRange = btnRadioRange.getSelection();
			if (isRange) {
				try {
					endAddress = EventpointUtils.addressFromString(textEndAddress.getText());
				} catch (NumberFormatException ex) {
					MessageDialog.openError(getShell(), EventpointsMessages.EventpointEditDialog_Messages_invalidEndAddressTitle,
							EventpointsMessages.evenpointsEditDialogInvalidInputEndAddressError);
					error = true;
				}
			}

			EventDataAccessType access = null;
			// Any index other than 0 or 2, including Read/Write, maps to read/write.
			switch (comboReadwrite.getSelectionIndex()) {
				case 0:
					access = IEventOA.EventDataAccessType.EV_DATA_READ;
					break;
				case 2:
					access = IEventOA.EventDataAccessType.EV_DATA_WRITE;
					break;
				default:
					access = IEventOA.EventDataAccessType.EV_DATA_RW;
					break;
			}
	
			// Convert default strings to the appropriate enumerations
			EventDataAccessSize accessSize = null;
			// Maps the size item text to the enum. Any other text, including that of an empty
			// combo, becomes NONE, whose limit in MAP_MAX is 0xFFFFFFFF.
			switch (comboSize.getText()) { 
				case "Byte":
					accessSize = IEventOA.EventDataAccessSize.EV_DATA_SIZE_BYTE;
					break;
				case "Word":
					accessSize = IEventOA.EventDataAccessSize.EV_DATA_SIZE_WORD;
					break;
				case "Long":
					accessSize = IEventOA.EventDataAccessSize.EV_DATA_SIZE_LONG;
					break;
				default:
					accessSize = IEventOA.EventDataAccessSize.EV_DATA_SIZE_NONE;
					break;
			}
			
			// CPU unless the model supports DMA and item 1 is selected.
			EventDataBusType busType = IEventOA.EventDataBusType.EV_DATABUS_CPU;
			if (fEventpointManager.getModel() != null && fEventpointManager.getModel().isDMABusTypeSupport()) {
				switch (comboBusType.getSelectionIndex()) {
				case 1:
					busType = IEventOA.EventDataBusType.EV_DATABUS_DMAC;
					break;
				default:
					busType = IEventOA.EventDataBusType.EV_DATABUS_CPU;
					break;
				}
			}
			
			// Read/validate compare value and mask values
			boolean isCompare = btnCheckCompareSettings.getSelection();
			long compare = 0;
			long compareMask = 0;
			if (isCompare) {
				try {
					String addressString = textCompare.getText();
					// Long.decode accepts decimal, 0x or # hex, and leading-zero octal, so "010"
					// means 8. The value must lie between MIN_VALUE and the access-size maximum:
					// with Word, 0xFFFF passes, while 0x10000 shows the dialog and returns false.
					compare = Long.decode(addressString);
					if (compare < MIN_VALUE || compare > MAP_MAX.get(accessSize).longValue()) {
						MessageDialog.openError(getShell(), EventpointsMessages.EventpointEditDialog_Messages_invalidDataCompareTitle,
								EventpointsMessages.EventpointEditDialog_Messages_exceedsAccessSizeDataCompareText);
						return false;
					}
				} catch (NumberFormatException ex) {
					MessageDialog.openError(getShell(), EventpointsMessages.EventpointEditDialog_Messages_invalidDataCompareTitle,
							EventpointsMessages.evenpointsEditDialogInvalidInputCompareDataError);
					error = true;
				}
                // The mask is parsed and bounded the same way as the compare value, so a Byte
                // access accepts masks from 0 to 0xFF.
                try {
                    String addressString = textMask.getText();
                    compareMask = Long.decode(addressString);
                    if (compareMask < MIN_VALUE || compareMask > MAP_MAX.get(accessSize).longValue()) {
                        MessageDialog.openError(getShell(), EventpointsMessages.EventpointEditDialog_Messages_invalidDataMaskTitle,
                                EventpointsMessages.EventpointEditDialog_Messages_exceedsAccessSizeDataMaskText);
                        return false;
                    }
                } catch (NumberFormatException ex) {
					MessageDialog.openError(getShell(), EventpointsMessages.EventpointEditDialog_Messages_invalidDataMaskTitle,
							EventpointsMessages.evenpointsEditDialogInvalidInputCompareDataMaskError);
					error = true;
				}
			}

			if (!error) {
				EventpointOA newOaEp;
				// Editing builds from the existing eventpoint, its parent and its action type;
				// adding starts from a new eventpoint with the dialog's action type.
				if (editingEventPoint != null)
					newOaEp = new EventpointOA((EventpointOA) editingEventPoint, editingEventPoint.getParent(), editingEventPoint.getEventActionType());
				else
					newOaEp = new EventpointOA(eventActionType);
	
				// Setup address conditions
				newOaEp.setAddressConditionEnabled(btnRadioRange.getSelection() || btnRadioMask.getSelection());

				// The radios are exclusive, so at most one of the mask and range blocks sets
				// address 2. With neither selected, address 2 stays null and the mask is 0.
				if (btnRadioMask.getSelection()) {
					// Mask
					newOaEp.setAddressMask(addressMask);
					newOaEp.setAddressMaskType(addressMaskType);
					newOaEp.setAddress2(null);
				} else {
					newOaEp.setAddressMask(0);
				}

				// Set Start address
				newOaEp.setAddress1(startAddress);

				// Check for range mode for end-addresses
				if (isRange) {
					newOaEp.setRangeType((comboAddrRangeType.getSelectionIndex() == 1));
					newOaEp.setAddress2(endAddress);
				} else {
					newOaEp.setAddress2(null);
				}

				newOaEp.setDataAccessType(access);
				newOaEp.setDataAccessSize(accessSize);
				newOaEp.setDataBusType(busType);
				// Compare values
				newOaEp.setDataConditionEnable(isCompare);
				newOaEp.setDataConditionType(comboComparison.getSelectionIndex() == 0);
				newOaEp.setData(compare);
				newOaEp.setDataMask(compareMask);
				
				// Blocks until the manager has resolved the address text, so the range check below
				// sees the returned values.
				getAddressValue(newOaEp);
				
				EventpointEvent.addressStatus status = newOaEp.isAddressRangeValid();
				if (status == EventpointEvent.addressStatus.INVALID_START_ADDR) {
					MessageDialog.openError(getShell(), EventpointsMessages.EventpointEditDialog_Messages_invalidStartAddressTitle,
							EventpointsMessages.evenpointsEditDialogInvalidInputStartAddressError);
					error = true;
				} else if ((status == EventpointEvent.addressStatus.INVALID_END_ADDR) && (btnRadioRange.getSelection())) {
					MessageDialog.openError(getShell(), EventpointsMessages.EventpointEditDialog_Messages_invalidEndAddressTitle,
							EventpointsMessages.evenpointsEditDialogInvalidInputEndAddressError);
					error = true;
				} else if ((status == EventpointEvent.addressStatus.END_ADDR_SMALLER_START_ADDR) && (btnRadioRange.getSelection())) {
					MessageDialog.openError(getShell(), EventpointsMessages.EventpointEditDialog_Messages_invalidEndAddressTitle,
							EventpointsMessages.evenpointsEditDialogEndAddressCannotSmallerStartAddressError);
					error = true;
				} else {
					newEp = newOaEp;
				}
			}
		} else if (editingEventPoint instanceof EventpointAddress || comboEventpointType.getSelectionIndex() == 0) {
			// Note: use EventpointAddress output
			IAddress startAddress = null;
			
			String currentAddress = textPcAddress.getText().trim();
			// Text recognised as a source location becomes a source-line eventpoint that keeps the
			// edited one's enabled state. It gets no new marker here, but an edited eventpoint's
			// old marker is still removed below.
			if (EventpointUtils.isGdbSourceLocation(currentAddress)) {
				EventpointSourceLine newOaEp;
				newOaEp = new EventpointSourceLine(SourceLineLocation.parse(currentAddress), eventActionType);
				if (editingEventPoint != null)
					newOaEp.setEnabled(editingEventPoint.isEnabled());
				newEp = newOaEp;
			} else {
				try {
					startAddress = EventpointUtils.addressFromString(currentAddress);
				} catch (NumberFormatException ex) {
					MessageDialog.openError(getShell(), EventpointsMessages.EventpointEditDialog_Messages_invalidStartAddressTitle,
							EventpointsMessages.EventpointEditDialog_Messages_invalidStartAddressText);
					
					error = true; 
				}

				if (!error) {
					EventpointAddress newOaEp;
					
					if (editingEventPoint != null) {
						// The copy receives a new guid through resetGuid.
						newOaEp = new EventpointAddress((EventpointAddress) editingEventPoint, editingEventPoint.getParent(), editingEventPoint.getEventActionType());
						newOaEp.resetGuid();
					}
					else {
						newOaEp = new EventpointAddress(eventActionType);
					}
					
					newOaEp.setAddress(startAddress);
					getAddressValue(newOaEp);					
					if (newOaEp.hasAddressError()) {
						MessageDialog.openError(getShell(), EventpointsMessages.EventpointEditDialog_Messages_invalidStartAddressTitle,
								EventpointsMessages.evenpointsEditDialogInvalidInputStartAddressError);
						error = true;
					} else {
						// The marker is created at the end, once every input has been accepted,
						// so a rejected input never leaves a marker behind.
						newAddressEp = newOaEp;
						newEp = newOaEp;
					}
				}
			}

			// The old marker is removed at the end, once every input has been accepted.
			replaceMarker = (editingEventPoint != null);
		}

		// Checks here so that we have an existing/populated eventpoint
		if (newEp != null) {
			// The count must be an integer from 1 to 256, or to 255 when the device id contains
			// ID_RH or ID_RL. For example 300 shows the range dialog with the limit filled in,
			// while non-numeric text only sets error, without a dialog.
			if (btnCheckTriggerCount.getSelection()) {
				try {
					int trigCount = Integer.parseInt(textTriggerCount.getText());
					int maxTrigCount = 256;
					
					if (checkCurrentDevice(ID_RH) || checkCurrentDevice(ID_RL))
						maxTrigCount = 255;
					
					if ((trigCount < 1) || (trigCount > maxTrigCount)) {
						MessageDialog.openError(getShell(), EventpointsMessages.EventpointEditDialog_Messages_invalidTriggerCountTitle, 
								String.format(EventpointsMessages.EventpointEditDialog_Messages_invalidTriggerCountText, maxTrigCount));
						error = true;
					} else {
						newEp.setCount(trigCount);
					}
				}
				catch (Exception ex) {
					error = true;
				}
			}
			// The remaining setters run only if the count check passed, so a rejected count leaves
			// the new eventpoint partly filled and unused.
			if(!error) {
				newEp.setTimerID(comboTimerNo.getText());
			}
			if (!error) {
				newEp.setChannel(null);
			}
			if (!error) {
				newEp.setCountEnable(btnCheckTriggerCount.getSelection());
			}
			if (!error) {
				newEp.setComment(textComment.getText());
			}
		}

		if (!error && newAddressEp != null) {
			// The manager creates the marker, which is stored on the new eventpoint before the old
			// marker is deleted below.
			IMarker marker = fEventpointManager.createMarkerWithEventpointAddress(newAddressEp);
			newAddressEp.setMarker(marker);
		}

		// Remove old marker
		if (replaceMarker && !error) {
			// The old marker is deleted only after the new one exists. A delete failure is logged
			// and does not fail the OK.
			IMarker oldMarker = ((EventpointAddress) editingEventPoint).getMarker();
			if (oldMarker != null) {
				try {
					oldMarker.delete();
				} catch (CoreException e) {
					EventpointsPlugin.logError("Cannot delete marker", e);
				}
			}
		}

		if (!error) {
			// Only on success does getEventpoint return the new eventpoint; after a failure it
			// still returns the original.
			editingEventPoint = newEp;
		}
		return !error;
	}
	
	/**
	 * Builds a fresh shader eventpoint from the widgets. It returns false, after showing an error,
	 * when the execution address cannot be parsed; otherwise it returns true.
	 */
	private boolean updateShaderEventpoint() {
		// The branch follows the edited shader type or, when adding, the read-only type combo,
		// which has index 0 or 1 selected from creation. One branch therefore assigns
		// editingEventPoint before resetGuid. Unlike the general path, the edited eventpoint is
		// always replaced by a fresh object, and only the execution address is validated.
		if (editingEventPoint instanceof ShaderEventpointAddress || comboEventpointType.getSelectionIndex() == 0) {
			String addressString = textPcAddress.getText().trim();
			IAddress address;
			try {
				address = EventpointUtils.addressFromString(addressString);
			} catch (NumberFormatException ex) {
				MessageDialog.openError(getShell(), EventpointsMessages.EventpointEditDialog_Messages_invalidStartAddressTitle,
						EventpointsMessages.EventpointEditDialog_Messages_invalidStartAddressText);
				return false;
			}
			ShaderEventpointAddress shaderEventpointAddress = new ShaderEventpointAddress(address, eventActionType, IEvent.EventAccessType.EV_SHADER_ADDR_PC);
			shaderEventpointAddress.setCluster(pcClusterCombo.getText());
			shaderEventpointAddress.setThread(pcThreadCombo.getText());
			shaderEventpointAddress.setAddress(address);
			boolean hasCoordinates = pcCoordinatesBtn.getSelection();
			shaderEventpointAddress.setCoordinates(hasCoordinates);
			if (hasCoordinates) {
				// Coordinates are copied only when the box is checked; otherwise any X/Y text is
				// dropped.
				shaderEventpointAddress.setXCoord(pcXCoordText.getText());
				shaderEventpointAddress.setYCoord(pcYCoordText.getText());
			}
			editingEventPoint = shaderEventpointAddress;
		}
		else if (editingEventPoint instanceof ShaderEventpointOA || comboEventpointType.getSelectionIndex() == 1) {
			String registerName = registerNameCombo.getText();
			String registerValue = registerValueText.getText();
			ShaderEventpointOA shaderEventpointOA = new ShaderEventpointOA(registerName, registerValue, eventActionType, IEvent.EventAccessType.EV_SHADER_OA);
			shaderEventpointOA.setCluster(dataAccessClusterCombo.getText());
			shaderEventpointOA.setThread(dataAccessThreadCombo.getText());
			shaderEventpointOA.setRegisterName(registerName);
			shaderEventpointOA.setRegisterValue(registerValue);
			boolean hasCoordinates = registerCoordinatesBtn.getSelection();
			shaderEventpointOA.setCoordinates(hasCoordinates);
			if (hasCoordinates) {
				shaderEventpointOA.setXCoord(registerXCoordText.getText());
				shaderEventpointOA.setYCoord(registerYCoordText.getText());
			}
			editingEventPoint = shaderEventpointOA;
		}
		editingEventPoint.resetGuid();
		return true;
	}

	/**
	 * Accepts only the four supported eventpoint classes and throws IllegalArgumentException
	 * naming any other class. It must run before open, because widget creation reads
	 * editingEventPoint and enablePcAddressEdit.
	 */
	public void setEventpoint(EventpointEvent toEdit) {
		// False only for an EventpointAddress with no parent, which keeps both address fields
		// disabled.
		enablePcAddressEdit = (toEdit.getParent() != null) || !(toEdit instanceof EventpointAddress); 
		
		if (toEdit instanceof EventpointOA) {
			editingEventPoint = toEdit;
		} else if (toEdit instanceof EventpointAddress) {
			editingEventPoint = toEdit;
		} else if (toEdit instanceof ShaderEventpointAddress) {
			editingEventPoint = toEdit;
		} else if (toEdit instanceof ShaderEventpointOA) {
			editingEventPoint = toEdit;
		} else {
			throw new IllegalArgumentException(EventpointsMessages.EventpointEditDialog_Messages_invalidType + toEdit.getClass().getSimpleName());
		}
	}

	public EventpointEvent getEventpoint(){
		return editingEventPoint;
	}

	/**
	 * Maps the selected radio to the enable state of the mask value, mask type, end address and
	 * range type inputs. Each input is enabled only for its own radio and only when editing is
	 * allowed, and all four are disabled for None.
	 */
	private void do_dataAccessRadioButtonChanged() {
		if (btnRadioMask.getSelection()) {
			textMaskValue.setEnabled(enableEdit);
			textEndAddress.setEnabled(false);
			comboMaskValue.setEnabled(enableEdit);
			comboAddrRangeType.setEnabled(false);
		} else if (btnRadioRange.getSelection()) {
			textMaskValue.setEnabled(false);
			textEndAddress.setEnabled(enableEdit);
			comboMaskValue.setEnabled(false);
			comboAddrRangeType.setEnabled(enableEdit);
		} else {
			textMaskValue.setEnabled(false);
			textEndAddress.setEnabled(false);
			comboMaskValue.setEnabled(false);
			comboAddrRangeType.setEnabled(false);
		}
	}

	/**
	 * Looks up the DSF session by the manager's session id; callers treat a null result as having
	 * no launch.
	 */
	private DsfSession getSession(){
		String sessionID = fEventpointManager != null ? fEventpointManager.getSessionId() : "";
		return DsfSession.getSession(sessionID);
	}
	
	/**
	 * Returns null when there is no session or the session has no ILaunch adapter.
	 */
	private ILaunchConfiguration getLaunchConfiguration(){
		DsfSession session = getSession();
		if (session != null) {
			ILaunch launch = session.getModelAdapter(ILaunch.class);
			return launch == null? null : launch.getLaunchConfiguration();
		}
		
		return null;
	}
	
	/**
	 * A substring match on the JTAG device id, so ".rl" also matches any id containing it. A
	 * missing session, launch or configuration, or a read failure, counts as no match.
	 */
	private boolean checkCurrentDevice(String device) {
		DsfSession session = getSession();
		String currentDebugger = "";
		ILaunch launch = session == null ? null : session.getModelAdapter(ILaunch.class);
		ILaunchConfiguration config = launch == null ? null : launch.getLaunchConfiguration();
		if (config == null)
			return false;
		try {
			currentDebugger = config.getAttribute("com.velrator.cdt.core.jtagDeviceId", "");
		} catch (CoreException e) {
			//do nothing
		}
		return  currentDebugger.contains(device);
	}
	
	/**
	 * True only when the manager, model and global support info all exist and the pass count is
	 * zero. Any missing link leaves trigger counting available.
	 */
	private boolean isPassCountsEqualZero() {
		if (fEventpointManager != null) {
			EventpointsModel model = fEventpointManager.getModel();
			if (model != null) {
				EventCombinationSupportInfo info = model.getGlobalSupportInfo();
				if (info != null && info.getSupportedPassCounts() == 0)
					return true;
			}
		}
		return false;
	}
	
	/**
	 * True only when the whole chain from manager to data-access support info for eventActionType
	 * exists and reports a maximum range of zero. A missing link leaves the range radio available.
	 */
	private boolean isMaxRangeEqualZero() {
		if (fEventpointManager != null) {
			   EventpointsModel model = fEventpointManager.getModel();
		 	   if (model != null && eventActionType != null) {	
					EventpointCombination combination = model.getCombination(eventActionType);
					if (combination != null) {
						EventCombinationSupportInfo combinationInfo = combination.getSupportInfo();
						if (combinationInfo != null) {
							EventOaSupportInfo oaSupportInfo = combinationInfo.getOaSupport();
							if (oaSupportInfo != null && oaSupportInfo.getMaxRangeSupported() == 0)
								return true;
						}
					}	
				}
		 	}
		return false;
	}
	
	/**
	 * Data masks need both a non-zero mask limit and a non-zero compare limit. Missing info counts
	 * as unsupported here, unlike in the range and pass-count checks.
	 */
	private boolean isSupportedDataMasks() {
		EventpointsModel model = fEventpointManager != null ? fEventpointManager.getModel() : null;
		if (model != null && eventActionType != null) {	
			EventpointCombination combination = model.getCombination(eventActionType);
			EventCombinationSupportInfo combinationInfo = combination != null ? combination.getSupportInfo() : null;
			EventOaSupportInfo oaSupportInfo = combinationInfo != null ? combinationInfo.getOaSupport() : null;
			if (oaSupportInfo != null && oaSupportInfo.getDataMaskLimit() != 0 && oaSupportInfo.getDataComapreLimit() != 0) {
				return true;
			}
        }	
		return false;
	}
	
	/**
	 * Compare support needs only a non-zero compare limit; missing info counts as unsupported.
	 */
	private boolean isSupportedDataCompares() {
		EventpointsModel model = fEventpointManager != null ? fEventpointManager.getModel() : null;
		if (model != null && eventActionType != null) {	
			EventpointCombination combination = model.getCombination(eventActionType);
			EventCombinationSupportInfo combinationInfo = combination != null ? combination.getSupportInfo() : null;
			EventOaSupportInfo oaSupportInfo = combinationInfo != null ? combinationInfo.getOaSupport() : null;
			if (oaSupportInfo != null && oaSupportInfo.getDataComapreLimit() != 0) {
				return true;
			}
        }	
		return false;
	}
	
	/**
	 * Address masks need a non-zero address mask limit; missing info counts as unsupported.
	 */
	private boolean isSupportedAddressMask() {
		EventpointsModel model = fEventpointManager != null ? fEventpointManager.getModel() : null;
		if (model != null && eventActionType != null) {	
			EventpointCombination combination = model.getCombination(eventActionType);
			EventCombinationSupportInfo combinationInfo = combination != null ? combination.getSupportInfo() : null;
			EventOaSupportInfo oaSupportInfo = combinationInfo != null ? combinationInfo.getOaSupport() : null;
			if (oaSupportInfo != null && oaSupportInfo.getAddressMaskLimit() != 0) {
				return true;
			}
        }	
		return false;
	}
	
	private void updateEnableAttributeForMarker(IMarker marker) {
		if (marker != null) {
			if (editingEventPoint != null) {
				try {
					marker.setAttribute("com.velrator.cdt.debug.eventpoints.eventpointEnable", editingEventPoint.isEnabled());
				} catch (CoreException e) {
					EventpointsPlugin.logError("Cannot set ENABLE_ATTRIBUTE_ID for marker", e);
				}
			}
		}
	}

	/**
	 * Sends the start address text, plus the end address text when it is non-empty and different,
	 * to the manager. It then blocks the calling thread until the monitor completes and passes the
	 * returned map to updateAddresses. For example, start 0x100 with end 0x100 queries one string.
	 * The latch has no timeout, so queryAddressValue must complete the monitor on every outcome.
	 * An interrupted wait is logged and returns at once.
	 */
	private void getAddressValue(EventpointEvent newOaEp) {		
		List<String> addrList = new ArrayList<String>();
		if (!newOaEp.getAddressInfo().isEmpty()) {
			addrList.add(newOaEp.getAddressInfo());
		}
		if (newOaEp instanceof EventpointOA) {
			if (!((EventpointOA) newOaEp).getAddress2Info().isEmpty() &&
				!((EventpointOA) newOaEp).getAddress2Info().equals(newOaEp.getAddressInfo())) 
			{
				addrList.add(((EventpointOA) newOaEp).getAddress2Info());
			}
		}
				
		CountDownLatch waitUpdateAddrDone = new CountDownLatch(1);
		DataRequestMonitor<HashMap<String, Long>> monitorUpdateAddr = new DataRequestMonitor<HashMap<String, Long>>(
				ImmediateExecutor.getInstance(), null) {
			@Override
			protected void handleCompleted() {
				// With ImmediateExecutor, handleCompleted runs on whichever thread completes the
				// request, for success and failure alike, so updateAddresses receives whatever
				// data the request set.
				newOaEp.updateAddresses((Map<String, Long>) getData());
				waitUpdateAddrDone.countDown();
			}

		};
		fEventpointManager.queryAddressValue(addrList, monitorUpdateAddr);
		try {
			waitUpdateAddrDone.await();
		} catch (Exception e) {
			EventpointsPlugin.logError("Exception when getting address value of event", e);
		}
	}
}
