/*
 * Builds the wizard panel where the user picks a board, a target device, an endian and a project
 * type for one toolchain. setToolchain drives the panel: it loads the toolchain's CPU list through
 * the CPU type filter into the device menu, restores a device (the current one, then the one last
 * saved for that toolchain, then the first), and then loads the boards, on a wizard background
 * thread when a container is given. Choosing a board can lock the device menu to that board's
 * device. Choosing a device refreshes the project types and endian and saves the choice per
 * toolchain. Board and device changes fire SWT.Modify so the owner can call validate and the
 * getters.
 */
package com.velrator.cdt.managedbuild.ui.internal.projectgenerator.pages;

import com.velrator.cdt.build.boards.IBoard;
import com.velrator.cdt.build.boards.IBoardService;
import com.velrator.cdt.build.core.internal.utils.TargetXmiHelper;
import com.velrator.cdt.build.core.projectgenerator.IPGDevice;
import com.velrator.cdt.build.core.projectgenerator.targetxmi.XmiPGDevice;
import com.velrator.cdt.core.common.DeviceSelectionDialog;
import com.velrator.cdt.core.common.TextMenu;
import com.velrator.cdt.managedbuild.core.internal.utils.RMBuildPluginUtils;
import com.velrator.cdt.managedbuild.core.projectgenerator.IManagedBuildProjectGenerationModel;
import com.velrator.cdt.managedbuild.core.rtos.IRtosInstance;
import com.velrator.cdt.managedbuild.ui.internal.RCMbUiPluginUtils;
import com.velrator.cdt.managedbuild.ui.internal.projectgenerator.board.PgBoardUiManager;
import com.velrator.cdt.managedbuild.ui.internal.projectgenerator.targetxmi.CPUSeriesTreeContentProvider;
import com.velrator.cdt.managedbuild.ui.internal.projectgenerator.targetxmi.TargetXmiSearcher;
import com.velrator.cdt.managedbuild.ui.projectgenerator.pages.ICpuTypeFilter;
import com.velrator.cdt.managedbuild.ui.projectgenerator.pages.IDeviceSelectionValidationProvider;
import com.velrator.cdt.managedbuild.ui.provisional.projectgenerator.board.IBoardDownloadUi;
import com.velrator.cdt.memorymap.manager.IMemoryMap;
import com.velrator.cdt.memorymap.manager.MemoryMapManager;
import com.velrator.cdt.newtoolchainmanagement.IToolchainInstance;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.regex.Pattern;

import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.core.text.StringMatcher;
import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.jface.wizard.IWizardContainer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.dialogs.PreferencesUtil;
import org.osgi.service.prefs.BackingStoreException;
import org.osgi.service.prefs.Preferences;

import projgen.BuilderOptions;
import projgen.CpuType;
import projgen.Device;
import projgen.Identifier;
import projgen.ProjectGeneratorSetting;
import projgen.impl.DeviceImpl;

public class DeviceSettingsComposite extends Composite implements IDeviceSettingsComposite {

	/**
	 * Indexes into fEndianCombo; they must match the order of the items set in the constructor
	 * (little first, big second).
	 */
	private static final int ENDIAN_INDEX_LITTLE = 0;
	private static final int ENDIAN_INDEX_BIG = 1;
	/**
	 * Values of the ".fixedEndian" builder option that lock the endian combo; any other value
	 * leaves it editable.
	 */
	private static final String ENDIAN_XMI_LITTLE = "LITTLE"; //$NON-NLS-1$
	private static final String ENDIAN_XMI_BIG = "BIG"; //$NON-NLS-1$

	/**
	 * Child node of the plugin's instance preferences that maps each toolchain id to the short
	 * name of the device last chosen for it.
	 */
	private static final String NODE_SELECTED_DEVICE = "selecteddevice"; //$NON-NLS-1$
	private Combo fEndianCombo;
	private TextMenu fDeviceMenu;
	private String fCurrentToolchain;
	private Device fSelectedDevice;
	private Combo fProjectTypeCombo;
	private Label fLblProjectType;
	/**
	 * Never null: setCpuTypeFilter swaps a null argument for a pass-through filter.
	 */
	private @NonNull ICpuTypeFilter fTypeFilter;
	private @Nullable IToolchainInstance fCurrentToolchainInstance;
	private @Nullable IDeviceSelectionValidationProvider fDeviceSelectionValidator;
	private @Nullable IRtosInstance fCurrentRtosInstance;
	private @NonNull ComboViewer fBoardComboViewer;
	/**
	 * Null means no board is chosen; updateSelectedBoard turns the NullBoard placeholder into null
	 * before storing it here.
	 */
	private IBoard fSelectedBoard;
	private IWizardContainer fWizardContainer;
	private @NonNull Link fManageBoardsLink;

	/**
	 * Gives the device selection dialog RAM and ROM sizes by looking up the device's memory map.
	 */
	private class MemoryInfoProvider implements DeviceSelectionDialog.IMemoryInfoProvider {

		@Override
		public long getRAMSize(String deviceName) {
			IMemoryMap memorymap = MemoryMapManager.getDefault().getMapForDevice(deviceName);
			if (memorymap == null) {
				// A device with no memory map reports a size of 0 rather than failing.
				return 0L;
			} else {
				return memorymap.getDeviceRamSize();
			}
		}

		@Override
		public long getROMSize(String deviceName) {
			IMemoryMap memorymap = MemoryMapManager.getDefault().getMapForDevice(deviceName);
			if (memorymap == null) {
				return 0L;
			} else {
				return memorymap.getDeviceRomSize();
			}
		}
	}

	/**
	 * Filters the board combo by the text typed into it, matching each board's label against a
	 * case-insensitive wildcard pattern.
	 */
	private class TextFilter extends ViewerFilter {
		private final Pattern fStartsWithLiteralOrNumber = Pattern.compile("[0-9A-Za-z]+.*"); //$NON-NLS-1$
		private final Pattern fEndsWithLiteralOrNumber = Pattern.compile(".*[0-9A-Za-z]"); //$NON-NLS-1$
		private StringMatcher fMatcher;
		private LabelProvider labelProvider;

		public TextFilter(@NonNull LabelProvider labelProvider) {
			this.labelProvider = labelProvider;
		}

		@Override
		public boolean select(Viewer viewer, Object parentElement, Object element) {
			// No matcher means no filter text, so every board stays visible.
			if (fMatcher == null) {
				return true;
			}
			String text = labelProvider.getText(element);
			// Elements without a label, such as non-board objects, are always hidden while a
			// filter is active.
			if (text == null) {
				return false;
			}
			return fMatcher.match(text);
		}

		/**
		 * Blank or null text clears the filter. Otherwise the trimmed text gets a leading or
		 * trailing "*" only where it starts or ends with a letter or digit, so typed punctuation
		 * at an edge must match exactly.
		 */
		public void setFilterText(String filterText) {
			if (filterText == null || filterText.isBlank()) {
				fMatcher = null;
				return;
			}
			// Example: "rx 65" becomes "*rx 65*" and matches "Board RX65" only if the label
			// contains "rx 65" in any case. ".x" becomes ".x*" and must begin with ".x".
			// StringMatcher matches the whole label, so without the stars the text would have to
			// equal it.
			filterText = filterText.trim();
			String pattern = ""; //$NON-NLS-1$
			if (fStartsWithLiteralOrNumber.matcher(filterText).matches()) {
				pattern = "*"; //$NON-NLS-1$
			}
			pattern += filterText;
			if (fEndsWithLiteralOrNumber.matcher(filterText).matches()) {
				pattern += "*"; //$NON-NLS-1$
			}
			// The true flag ignores case; the false flag keeps "*" and "?" as wildcards.
			fMatcher = new StringMatcher(pattern, true, false);
		}

	}

	/**
	 * Last text seen by the key listener, so keys that do not change the text, such as arrows, do
	 * not refilter and reopen the list.
	 */
	private String fPrevBoardText = null;
	private TextFilter fBoardFilter;

	/**
	 * Pass-through filter that keeps all CPU types; it is the default value of fTypeFilter.
	 */
	public class NullCpuTypeFilter implements ICpuTypeFilter {

		@Override
		public Collection<CpuType> filterTypes(Collection<CpuType> allTypes, IToolchainInstance instance) {
			return allTypes;
		}
	}

	/**
	 * Placeholder entry for "no board". It has no device, so choosing it leaves the device menu
	 * free. It is always created first in the board list.
	 */
	public class NullBoard implements IBoard {

		@Override
		public @NonNull String getId() {
			return "CUSTOM"; //$NON-NLS-1$
		}

		@Override
		public @NonNull String getDisplayName() {
			String name = Messages.DeviceSettingsComposite_Board_ValueNone;
			// Guarantees the non-null return the interface requires, even if the message is
			// missing.
			Assert.isNotNull(name);
			return name;
		}

		@Override
		public @Nullable String getDevice() {
			return null;
		}

	}

	/**
	 * Constructor
	 */
	public DeviceSettingsComposite(Composite parent, int style) {
		// Shows every widget, including endian and project type, and has no wizard container, so
		// boards load on the calling thread.
		this(parent, style, false);
	}

	/**
	 * Constructor
	 *
	 * @param parent
	 * @param style
	 * @param deviceOnly
	 */
	public DeviceSettingsComposite(Composite parent, int style, boolean deviceOnly) {
		// Without a container, loadBoards fetches boards on the UI thread.
		this(parent, style, deviceOnly, null);
	}

	/**
	 * Constructor
	 *
	 * @param parent
	 * @param style
	 * @param deviceOnly
	 * @param container
	 *            optional parent wizard container
	 */
	public DeviceSettingsComposite(Composite parent, int style, boolean deviceOnly,
			IWizardContainer container) {
		// When deviceOnly is set, the endian and project type widgets are still created but
		// hidden, so their getters keep working with default values.
		super(parent, style);

		// Two columns: a label and its control. Each link spans both columns on its own row.
		setLayout(new GridLayout(2, false));

		fWizardContainer = container;
		fTypeFilter = new NullCpuTypeFilter();

		// Board
		Label lblBoard = new Label(this, SWT.NONE);
		lblBoard.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1));
		lblBoard.setText(Messages.DeviceSettingsComposite_Board_Label);
		fBoardComboViewer = new ComboViewer(this, SWT.BORDER);
		GridData gd_boardCombo = new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1);
		fBoardComboViewer.getCombo().setLayoutData(gd_boardCombo);
		fBoardComboViewer.setContentProvider(new ArrayContentProvider());
		// The same label provider drives both the combo entries and the typed-text filter, so
		// filtering matches exactly what the user sees.
		LabelProvider boardLabelProvider = new LabelProvider() {
			@Override
			public String getText(Object element) {
				if (element instanceof IBoard) {
					return ((IBoard) element).getDisplayName();
				}
				return null;
			}
		};
		fBoardComboViewer.setLabelProvider(boardLabelProvider);
		fBoardFilter = new TextFilter(boardLabelProvider);
		fBoardComboViewer.addFilter(fBoardFilter);

		fBoardComboViewer.getCombo().addKeyListener(new KeyAdapter() {
			@Override
			public void keyReleased(KeyEvent e) {
				String boardFilterText = fBoardComboViewer.getCombo().getText();
				// Only a real change in text refilters. This also skips the event caused by the
				// setText call below.
				if (boardFilterText.equals(fPrevBoardText)) {
					return;
				}
				fPrevBoardText = boardFilterText;
				fBoardFilter.setFilterText(boardFilterText);
				Combo combo = fBoardComboViewer.getCombo();
				// refresh() rebuilds the combo items and overwrites the edit text, so the typed
				// text and caret range are saved here and put back after it.
				Point selection = combo.getSelection();
				fBoardComboViewer.refresh();
				combo.setText(boardFilterText);
				combo.setSelection(selection);
				// Opens the drop-down so the user sees the filtered boards while typing.
				if (!combo.getListVisible()) {
					combo.setListVisible(true);
				}
			}
		});

		// Each board selection recomputes fSelectedBoard and may lock or unlock the device menu.
		fBoardComboViewer.addSelectionChangedListener(e -> {
			updateSelectedBoard();
		});

		fManageBoardsLink = new Link(this, SWT.NONE);
		// Shown by loadBoards only when the current toolchain has a board download UI.
		fManageBoardsLink.setVisible(false);
		fManageBoardsLink.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 2, 1));
		fManageBoardsLink.setText(Messages.DeviceSettingsComposite_Board_DownloadLink);
		fManageBoardsLink.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				boolean refresh = false;
				Shell shell = getShell();
				String toolchain = fCurrentToolchain;
				// Needs both a shell and a loaded toolchain. Boards are reloaded only when the
				// download dialog reports a change.
				if (shell != null && toolchain != null) {
					IBoardDownloadUi downloadUi = PgBoardUiManager.getInstance()
							.getDownloadUI(toolchain);
					if (downloadUi != null) {
						refresh = downloadUi.open(shell, toolchain);
					}
				}
				if (refresh && toolchain != null) {
					loadBoards(toolchain);
				}
			}
		});

		// Target device
		Label lblTargetDevice = new Label(this, SWT.NONE);
		lblTargetDevice.setText(Messages.DeviceSettingsComposite_TargetDevice);

		fDeviceMenu = new TextMenu(this, SWT.NONE);
		fDeviceMenu.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		fDeviceMenu.setContentProvider(new CPUSeriesTreeContentProvider());
		fDeviceMenu.setMemoryInfoProvider(new MemoryInfoProvider());

		fDeviceMenu.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				updateSelectedDevice();
			}
		});
		fDeviceMenu.setLabelProvider(new LabelProvider() {
			@Override
			public String getText(Object element) {
				if (element instanceof Identifier) {
					return ((Identifier) element).getShortName();
				}
				return ""; //$NON-NLS-1$
			}
		});

		Link unlockDevicesLink = new Link(this, SWT.NONE);
		unlockDevicesLink.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 2, 1));
		unlockDevicesLink.setText(Messages.DeviceSettingsComposite_UnlockDevicesLink);
		unlockDevicesLink.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// The dialog blocks until closed, so refreshDeviceList runs after any change to
				// the unlocked devices is made there.
				PreferenceDialog dialog = PreferencesUtil.createPreferenceDialogOn(null,
						"com.velrator.ws.support.preferences.WsPreferencePage", //$NON-NLS-1$
						new String[0], null);
				dialog.setBlockOnOpen(true);
				dialog.open();
				// Refresh list after dialog closes
				refreshDeviceList();
			}

		});

		// Endian
		Label lblEndian = new Label(this, SWT.NONE);
		lblEndian.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		lblEndian.setText(Messages.DeviceSettingsComposite_Endian);
		lblEndian.setVisible(!deviceOnly);
		fEndianCombo = new Combo(this, SWT.READ_ONLY);
		fEndianCombo.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		fEndianCombo.setItems(new String[] { Messages.DeviceSettingsComposite_Endian_Little,
				Messages.DeviceSettingsComposite_Endian_Big });
		// Little endian is the default until a device's fixed endian option says otherwise.
		fEndianCombo.select(ENDIAN_INDEX_LITTLE);
		fEndianCombo.setVisible(!deviceOnly);

		// Project Type
		fLblProjectType = new Label(this, SWT.NONE);
		fLblProjectType.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		fLblProjectType.setText(Messages.DeviceSettingsComposite_ProjectType);
		fLblProjectType.setVisible(!deviceOnly);
		fProjectTypeCombo = new Combo(this, SWT.READ_ONLY);
		fProjectTypeCombo.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		fProjectTypeCombo.setVisible(!deviceOnly);

	}

	/**
	 * Returns the NullBoard placeholder first, then the boards the board service reports for the
	 * toolchain, sorted by display name. With no service, only the placeholder is returned, so the
	 * list is never empty.
	 */
	private List<IBoard> fetchBoards(@NonNull String toolchain) {
		IBoardService srv = RMBuildPluginUtils.getService(IBoardService.class);
		List<IBoard> boards = new ArrayList<>();
		// NullBoard should be top of list
		boards.add(new NullBoard());
		if (srv != null) {
			boards.addAll(srv.getBoards(toolchain, new NullProgressMonitor()));
		}
		// The comparator keeps NullBoard ahead of all others regardless of its display name.
		boards.sort((IBoard e1, IBoard e2) -> {
			if (e1 instanceof NullBoard) {
				return -1;
			}
			if (e2 instanceof NullBoard) {
				return 1;
			}
			return e1.getDisplayName().compareTo(e2.getDisplayName());
		});
		return boards;
	}

	/**
	 * Fills the board combo for the toolchain and tries to keep the board chosen before. It falls
	 * back to the first entry (NullBoard) when that board is not in the new list, and disables the
	 * combo when the placeholder is the only entry.
	 */
	private void loadBoards(@NonNull String toolchain) {
		// Read before the reload because setting the input and selection fires
		// updateSelectedBoard, which overwrites fSelectedBoard.
		IBoard currentBoard = fSelectedBoard;
		if (fWizardContainer != null) {
			try {
				// Runs forked and cancelable in the wizard's progress area. Only the fetch runs
				// off the UI thread; widget updates are sent back with syncExec.
				fWizardContainer.run(true, true, m -> {
					m.beginTask(Messages.DeviceSettingsComposite_Board_LoadingTask,
							IProgressMonitor.UNKNOWN);
					List<IBoard> boards = fetchBoards(toolchain);
					Display.getDefault().syncExec(() -> {
						fBoardComboViewer.setInput(boards);
						if (currentBoard != null && boards.contains(currentBoard)) {
							fBoardComboViewer.setSelection(new StructuredSelection(currentBoard));
						} else {
							// Index 0 always exists because fetchBoards always adds the
							// placeholder.
							fBoardComboViewer.setSelection(new StructuredSelection(boards.get(0)));
						}
						fBoardComboViewer.getCombo().setEnabled(boards.size() > 1);
					});
					m.done();
				});
			} catch (InvocationTargetException | InterruptedException e) {
				// A failed or interrupted load is logged and the combo keeps its previous content.
				RCMbUiPluginUtils.logException(Messages.DeviceSettingsComposite_Board_LoadError, e);
			}
		} else {
			List<IBoard> boards = fetchBoards(toolchain);
			fBoardComboViewer.setInput(boards);
			if (currentBoard != null && boards.contains(currentBoard)) {
				fBoardComboViewer.setSelection(new StructuredSelection(currentBoard));
			} else {
				fBoardComboViewer.setSelection(new StructuredSelection(boards.get(0)));
			}
			fBoardComboViewer.getCombo().setEnabled(boards.size() > 1);
		}

		// Runs after either branch, so the manage-boards link always reflects the toolchain just
		// loaded.
		fManageBoardsLink
				.setVisible(PgBoardUiManager.getInstance().getDownloadUI(toolchain) != null);
	}

	/**
	 * Reads the chosen board. A board naming a device locks the device menu to the first match for
	 * that name in the current CPU list. Otherwise the menu is unlocked and gets a first device if
	 * it has none.
	 */
	private void updateSelectedBoard() {
		fSelectedBoard = (IBoard) fBoardComboViewer.getStructuredSelection().getFirstElement();
		TargetXmiSearcher searcher = null;
		Object cpus = fDeviceMenu.getInput();
		// The device menu input is the CPU type collection set by setToolchain. Before that, there
		// is no searcher and the device value is left untouched.
		if (cpus instanceof Collection<?>) {
			searcher = new TargetXmiSearcher((Collection<CpuType>) cpus);
		}
		String deviceName = fSelectedBoard != null ? fSelectedBoard.getDevice() : null;
		if (deviceName != null) {
			fDeviceMenu.setEnabled(false);
			if (searcher != null) {
				projgen.Device dev = searcher.findFirstDevice(deviceName);
				fDeviceMenu.setValue(dev);
			}
		} else {
			fDeviceMenu.setEnabled(true);
			// Keeps the user's earlier device when switching to a board without a fixed device.
			if (fDeviceMenu.getValue() == null && searcher != null) {
				projgen.Device dev = searcher.findFirstDevice();
				fDeviceMenu.setValue(dev);
			}
			// The placeholder is stored as null so getSelectedBoard and validate treat "none" as
			// no board.
			if (fSelectedBoard instanceof NullBoard) {
				fSelectedBoard = null;
			}
		}
		// Clears the typed filter and refreshes so the full board list is back for the next
		// drop-down.
		fBoardFilter.setFilterText(""); //$NON-NLS-1$
		fBoardComboViewer.refresh();
		notifyListeners(SWT.Modify, null);
	}

	/**
	 * Copies the device menu value into fSelectedDevice. A null value clears it; a non-null value
	 * that is not a DeviceImpl leaves the previous device in place. The dependent combos are then
	 * updated and the choice is saved.
	 */
	private void updateSelectedDevice() {
		Object selectedTarget = fDeviceMenu.getValue();
		if (selectedTarget == null) {
			fSelectedDevice = null;
		} else if (selectedTarget instanceof DeviceImpl) {
			fSelectedDevice = (Device) selectedTarget;
		}
		notifyListeners(SWT.Modify, null);

		// Project types and endian are derived from fSelectedDevice, so they must run after it is
		// assigned.
		updateProjectTypes();
		updateEndian();
		saveSelectedDevice();
	}

	/**
	 * Fills the project type combo with the short names of the device's project generator
	 * settings. With no device or no settings, it shows one disabled default entry, which makes
	 * getSelectedProjectType return null.
	 */
	private void updateProjectTypes() {
		Device selectedDev = fSelectedDevice;
		List<ProjectGeneratorSetting> types = new ArrayList<>();
		if (selectedDev != null) {
			types = TargetXmiHelper.getProjectTypesForDevice(selectedDev);
		}

		if (!types.isEmpty()) {
			List<String> values = new ArrayList<>(types.size());
			for (ProjectGeneratorSetting settings : types) {
				values.add(settings.getShortName());
			}
			fProjectTypeCombo.setItems(values.toArray(new String[0]));
			fProjectTypeCombo.setEnabled(true);
		} else {
			fProjectTypeCombo.setEnabled(false);
			fProjectTypeCombo.setItems(new String[] { Messages.DeviceSettingsComposite_ProjectType_Default });
		}
		// Always selects the first entry, so a device change resets the project type choice.
		fProjectTypeCombo.select(0);
	}

	/**
	 * Locks the endian combo when the device's ".fixedEndian" option is LITTLE or BIG. Any other
	 * value unlocks the combo but keeps its current choice. Without the option, the combo is
	 * enabled only when a device is chosen.
	 */
	private void updateEndian() {
		Device selectedDev = fSelectedDevice;
		Map<String, BuilderOptions> options = new HashMap<>();
		if (selectedDev != null) {
			options = TargetXmiHelper.getBuilderOptionsMapForDevice(selectedDev);
		}

		BuilderOptions fixedEndianValue = options.get(".fixedEndian"); //$NON-NLS-1$
		if (fixedEndianValue != null) {
			String endianString = fixedEndianValue.getValue();
			if (ENDIAN_XMI_LITTLE.equals(endianString)) {
				fEndianCombo.select(ENDIAN_INDEX_LITTLE);
				fEndianCombo.setEnabled(false);
			} else if (ENDIAN_XMI_BIG.equals(endianString)) {
				fEndianCombo.select(ENDIAN_INDEX_BIG);
				fEndianCombo.setEnabled(false);
			} else {
				fEndianCombo.setEnabled(true);
			}
		} else {
			fEndianCombo.setEnabled(selectedDev != null);
		}
	}

	@Override
	public void setToolchain(@NonNull String toolchain) {
		setToolchain(toolchain, false);
	}

	@Override
	public void setToolchain(@NonNull String toolchain, boolean forceUpdate) {
		// Reloads only when the toolchain id changes, unless forceUpdate is set (used after the
		// filter inputs or unlocked devices change).
		if (!toolchain.equals(fCurrentToolchain) || forceUpdate) {
			// Read before the new input replaces the menu's content, so the same device can be
			// found again by name in the new list.
			Device currentSelection = fDeviceMenu.getValue() instanceof Device ? (Device) fDeviceMenu.getValue() : null;

			Collection<CpuType> cpuTypes = TargetXmiHelper.fetchCPUObject(toolchain);
			// The filter sees the current toolchain and RTOS instances, which is why
			// setToolchainInstance forces a reload.
			Collection<CpuType> filteredCpuTypes = fTypeFilter.filterTypes(cpuTypes, fCurrentToolchainInstance, fCurrentRtosInstance);
			fDeviceMenu.setInput(filteredCpuTypes);

			Device newSelection = null;
			// If the filter returns null, the menu gets null input and no device is chosen.
			if (filteredCpuTypes != null) {
				TargetXmiSearcher searcher = new TargetXmiSearcher(filteredCpuTypes);

				if (currentSelection != null) {
					String currentName = currentSelection.getShortName();
					// Example: if "DEV-A" was chosen and the new toolchain also lists it, it stays
					// chosen. If not, the saved device for this toolchain is not tried; the first
					// device is picked instead.
					newSelection = searcher.findFirstDevice(currentName != null ? currentName : ""); //$NON-NLS-1$
				} else {
					String lastSelectedDevice = getLastSelectedDevice(toolchain);
					if (lastSelectedDevice != null) {
						newSelection = searcher.findFirstDevice(lastSelectedDevice);
					}
				}

				if (newSelection == null) {
					newSelection = searcher.findFirstDevice();
				}
			}

			fDeviceMenu.setValue(newSelection);

			// Assigned only after the device menu is updated, then boards for the same toolchain
			// are loaded.
			fCurrentToolchain = toolchain;

			loadBoards(toolchain);
		}
	}

	@Override
	protected void checkSubclass() {
		// We want to allow this to be subclassed
	}

	@Override
	public IStatus validate() {
		// A device is required first. When a board names a device that could not be found, a
		// dedicated error explains that instead of the generic one.
		IDeviceSelectionValidationProvider validator = fDeviceSelectionValidator;
		if (fSelectedDevice == null) {
			if (fSelectedBoard != null && fSelectedBoard.getDevice() != null) {
				return new Status(IStatus.ERROR, "unknown", //$NON-NLS-1$
						Messages.DeviceSettingsComposite_Error_MissingBoardDevice);
			} else {
				return new Status(IStatus.ERROR, "unknown", //$NON-NLS-1$
						Messages.DeviceSettingsComposite_Error_NoDeviceSelected);
			}
		}
		// With a validator set, its status replaces OK; the device is wrapped as a new XmiPGDevice
		// for the call.
		if (validator != null) {
			return validator.validateDeviceSelection(fCurrentToolchainInstance,
					getSelectedDevice());
		} else {
			return Status.OK_STATUS;
		}
	}

	@Override
	public IPGDevice getSelectedDevice() {
		// Returns a new wrapper on each call, or null when no device is chosen.
		Device selectedDevice = fSelectedDevice;
		if (selectedDevice == null) {
			return null;
		}
		return new XmiPGDevice(selectedDevice);
	}

	@Override
	public @Nullable IBoard getSelectedBoard() {
		return fSelectedBoard;
	}

	@Override
	public @Nullable String getSelectedProjectType() {
		// A disabled combo holds only the default placeholder, so null is returned instead of its
		// text.
		if(fProjectTypeCombo.isEnabled()) {
			return fProjectTypeCombo.getText();
		}
		return null;
	}

	@Override
	public IManagedBuildProjectGenerationModel.@NonNull Endian getSelectedEndian() {
		// Any index other than little, including -1 for no selection, is reported as BIG.
		if (fEndianCombo.getSelectionIndex() == ENDIAN_INDEX_LITTLE) {
			return IManagedBuildProjectGenerationModel.Endian.LITTLE;
		} else {
			return IManagedBuildProjectGenerationModel.Endian.BIG;
		}
	}

	@Override
	public void setToolchainInstance(@Nullable IToolchainInstance instance,
			@Nullable IRtosInstance  rtosInstance) {
		// Compared by identity; the device list is rebuilt only when either instance object
		// changes.
		if (fCurrentToolchainInstance != instance || fCurrentRtosInstance != rtosInstance) {
			fCurrentToolchainInstance = instance;
			fCurrentRtosInstance = rtosInstance;
			refreshDeviceList();
		}
	}

	private void refreshDeviceList() {
		String currentToolchain = fCurrentToolchain;
		// Does nothing until setToolchain has run at least once.
		if (currentToolchain != null) {
			setToolchain(currentToolchain, true /* forceUpdate */);
		}
	}

	@Override
	public void setCpuTypeFilter(@Nullable ICpuTypeFilter cpuTypeFilter) {
		// A null filter is replaced by the pass-through filter. The list is not refreshed here, so
		// the filter applies on the next setToolchain or refresh.
		if (cpuTypeFilter == null) {
			fTypeFilter = new NullCpuTypeFilter();
		} else {
			fTypeFilter = cpuTypeFilter;
		}
	}

	@Override
	public void setDeviceSelectionValidator(
			@Nullable IDeviceSelectionValidationProvider deviceSelectionValidator) {
		fDeviceSelectionValidator = deviceSelectionValidator;
	}

	@Override
	public void setDeviceRtosValidator(
			@Nullable Function<IPGDevice, IStatus> deviceRtosValidator) {
		if (deviceRtosValidator == null) {
			fDeviceMenu.setDeviceRtosValidator(null);
		} else {
			// Adapts the caller's validator, which works on IPGDevice, to the device menu, which
			// passes raw Device objects, by wrapping each device.
			fDeviceMenu.setDeviceRtosValidator((Device device) -> {
				// No device yields no status, and the caller's validator is not called.
				if (device == null) {
					return null;
				}
				return deviceRtosValidator.apply(new XmiPGDevice(device));
			});
		}
	}

	@Override
	public void setDeviceDialogColumnProvider(DeviceSelectionDialog.IColumnProvider columnProvider) {
		fDeviceMenu.setColumnProvider(columnProvider);
	}

	private String getLastSelectedDevice(String toolchain) {
		// Returns null when nothing has been saved for this toolchain.
		return InstanceScope.INSTANCE.getNode("com.velrator.cdt.managedbuild.ui").node(NODE_SELECTED_DEVICE) //$NON-NLS-1$
				.get(toolchain, null);
	}

	private void saveSelectedDevice() {
		// Saving needs a toolchain, a device and its short name, since the short name is the
		// stored value keyed by toolchain id.
		if (fCurrentToolchain != null && fSelectedDevice != null && fSelectedDevice.getShortName() != null) {
			try {
				Preferences prefs = InstanceScope.INSTANCE.getNode("com.velrator.cdt.managedbuild.ui") //$NON-NLS-1$
						.node(NODE_SELECTED_DEVICE);
				prefs.put(fCurrentToolchain, fSelectedDevice.getShortName());
				// flush writes the preference to the backing store at once instead of waiting for
				// shutdown.
				prefs.flush();
			} catch (BackingStoreException e) {
				// A storage failure is only logged; the selection in the panel is unaffected.
				RCMbUiPluginUtils.logException("Error saving selected device", e); //$NON-NLS-1$
			}
		}
	}
}
