/*
 * Builds the wizard panel where a user picks a board, a target device, an endianness and an
 * optional device mode for project generation. Setting a toolchain drives it: inside the wizard
 * container's runnable, the family's device list is loaded from the device data service and
 * filtered to devices with tool data for that toolchain. The result is grouped into a series,
 * group and pin-count tree for the device menu, and then the board list is reloaded. A board that
 * names a device pins the device menu, and each chosen device refreshes the modes and endian and
 * is saved per toolchain in instance preferences. Changes fire SWT.Modify so the page can call
 * validate and the getters; data is loaded off the UI thread and pushed back through
 * Display.syncExec.
 */
package com.velrator.cdt.managedbuild.ui.internal.projectgenerator.pages;

import com.velrator.cdt.build.boards.IBoard;
import com.velrator.cdt.build.boards.IBoardService;
import com.velrator.cdt.build.core.projectgenerator.IPGDevice;
import com.velrator.cdt.build.core.projectgenerator.devicedb.DdbPGDevice;
import com.velrator.cdt.build.ui.internal.device.DeviceConfigurationMenu;
import com.velrator.cdt.build.ui.internal.device.DeviceSelectionDialog;
import com.velrator.cdt.devicesupport.devicedb.IDevice;
import com.velrator.cdt.devicesupport.devicedb.IDeviceConfiguration;
import com.velrator.cdt.devicesupport.devicedb.IDeviceDataService;
import com.velrator.cdt.devicesupport.devicedb.IDeviceList;
import com.velrator.cdt.devicesupport.devicedb.IDeviceMode;
import com.velrator.cdt.devicesupport.devicedb.IDeviceModeType;
import com.velrator.cdt.managedbuild.core.internal.utils.RMBuildPluginUtils;
import com.velrator.cdt.managedbuild.core.projectgenerator.IManagedBuildProjectGenerationModel;
import com.velrator.cdt.managedbuild.core.rtos.IRtosInstance;
import com.velrator.cdt.managedbuild.ui.internal.RCMbUiPluginUtils;
import com.velrator.cdt.managedbuild.ui.internal.projectgenerator.board.PgBoardUiManager;
import com.velrator.cdt.managedbuild.ui.projectgenerator.pages.ICpuTypeFilter;
import com.velrator.cdt.managedbuild.ui.projectgenerator.pages.IDeviceModeSupportProvider;
import com.velrator.cdt.managedbuild.ui.projectgenerator.pages.IDeviceSelectionValidationProvider;
import com.velrator.cdt.managedbuild.ui.provisional.projectgenerator.board.IBoardDownloadUi;
import com.velrator.cdt.memorymap.manager.IMemoryMap;
import com.velrator.cdt.memorymap.manager.MemoryMapManager;
import com.velrator.cdt.newtoolchainmanagement.IToolchainInstance;

import java.lang.reflect.InvocationTargetException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.TreeMap;
import java.util.function.Function;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.ServiceCaller;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.core.text.StringMatcher;
import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.ITreeContentProvider;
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

import projgen.CpuType;

public class DdbDeviceSettingsComposite extends Composite implements IDeviceSettingsComposite {

	/**
	 * Feeds RAM and ROM sizes to the device selection dialog by looking up the memory map for the
	 * configuration's full name. A device with no memory map reports 0 for both instead of
	 * failing.
	 */
	private class MemoryInfoProvider implements DeviceSelectionDialog.IMemoryInfoProvider {
		@Override
		public long getRAMSize(IDeviceConfiguration device) {
			IMemoryMap memorymap = MemoryMapManager.getDefault()
					.getMapForDevice(device.getFullName());
			if (memorymap == null) {
				return 0;
			}
			return memorymap.getDeviceRamSize();
		}

		@Override
		public long getROMSize(IDeviceConfiguration device) {
			IMemoryMap memorymap = MemoryMapManager.getDefault()
					.getMapForDevice(device.getFullName());
			if (memorymap == null) {
				return 0;
			}
			return memorymap.getDeviceRomSize();
		}
	}

	/**
	 * Hides board combo entries whose displayed label does not match the text typed into the
	 * combo; it matches against the same label provider the combo uses.
	 */
	private class TextFilter extends ViewerFilter {

		/**
		 * Together with the next pattern, this decides whether a wildcard is added in front of or
		 * behind the typed text. It is added only when that end is a letter or digit, so text
		 * ending in punctuation or an explicit '*' is kept as typed at that end.
		 */
		private final @NonNull Pattern fStartsWithLiteralOrNumber = Pattern.compile("[0-9A-Za-z]+.*");
		private final @NonNull Pattern fEndsWithLiteralOrNumber = Pattern.compile(".*[0-9A-Za-z]");

		/**
		 * Null means no filter is active, and every element passes.
		 */
		private StringMatcher fMatcher;

		private @NonNull LabelProvider labelProvider;

		public TextFilter(@NonNull LabelProvider labelProvider) {
			this.labelProvider = labelProvider;
		}

		@Override
		public boolean select(@Nullable Viewer viewer, @Nullable Object parentElement, @Nullable Object element) {
			// With a filter active, elements whose label is null (anything that is not an IBoard)
			// are hidden.
			if (fMatcher == null) {
				return true;
			}

			var text = labelProvider.getText(element);
			if (text == null) {
				return false;
			}
			return fMatcher.match(text);
		}

		/**
		 * Example: "rx65" becomes "*rx65*" and matches "Starter RX65N". "*65" gets no extra
		 * leading star but a trailing one, giving "*65*". "kit." ends in a dot, so the pattern is
		 * "*kit." and the label must end with "kit.". Blank or null text removes the filter.
		 */
		public void setFilterText(String filterText) {
			if (filterText == null || filterText.isBlank()) {
				fMatcher = null;
			} else {
				filterText = filterText.trim();
				String pattern = "";
				if (fStartsWithLiteralOrNumber.matcher(filterText).matches()) {
					pattern = "*";
				}
				pattern += filterText;
				if (fEndsWithLiteralOrNumber.matcher(filterText).matches()) {
					pattern += "*";
				}
				// StringMatcher(pattern, ignoreCase=true, ignoreWildCards=false): matching ignores
				// case and treats '*' and '?' as wildcards.
				fMatcher = new StringMatcher(pattern, true, false);
			}
		}

	}

	/**
	 * ServiceCaller looks the service up on each call and runs the lambda only when one is
	 * registered. If none is, deviceList keeps whatever value it already had.
	 */
	private final @NonNull ServiceCaller<@NonNull IDeviceDataService> devDataService = new ServiceCaller<>(
			DdbDeviceSettingsComposite.class, IDeviceDataService.class);

	/**
	 * Holds the family's device list, the configurations filtered for one toolchain, and the
	 * series tree built from them. The wizard runnable fills it, and the device menu uses the same
	 * instance as its input.
	 */
	private class DeviceListContent {
		private IDeviceList deviceList;
		private ArrayList<IDeviceConfiguration> deviceReferences;
		private final @NonNull String family;
		/**
		 * The toolchain id the references were last filtered for; a repeat filter call with the
		 * same id returns early without rebuilding anything.
		 */
		private String lastKey;
		private ArrayList<DeviceSeries> deviceSeriesList;

		/**
		 * This class stores the device list content.
		 * <p>
		 * Getters must be called from {@link Display#syncExec(Runnable)} on the UI Thread.
		 *
		 * @param family
		 *            Device family that this object will represent.
		 */
		public DeviceListContent(@NonNull String family) {
			this.family = family;
		}

		/**
		 * This method loads data from DDB. Must be called from background thread.
		 */
		public void loadForFamily() {
			// The fresh lists and the null lastKey make the next filterByToolchainData call
			// rebuild the references and the tree from empty, even for the same toolchain.
			deviceReferences = new ArrayList<>();
			deviceSeriesList = new ArrayList<>();
			lastKey = null;
			if (deviceList == null || family.equals(deviceList.getFamily())) {
				devDataService.call(s -> s.getDeviceList(family).ifPresent(l -> deviceList = l));
			}
		}

		/**
		 * This method filters the device list by toolchainId. Must be called from background thread.
		 *
		 * @param key
		 *            key to filter for. This is ToolchainId when using ddb.
		 */
		public void filterByToolchainData(@NonNull String key) {
			// Keeps devices that report tool data for the key and expands each into one
			// configuration per package variant; devices with no variants contribute nothing.
			// deviceList must have been set by loadForFamily first.
			if (lastKey == null || !lastKey.equals(key)) {
				List<IDevice> devices = deviceList.getMatching(d -> d.hasToolData(key));
				var ref = new ArrayList<IDeviceConfiguration>();
				for (IDevice device : devices) {
					if (!device.getPackageVariants().isEmpty()) {
						ref.addAll(device.getPackageVariants().stream().map(IDeviceConfiguration::of)
								.collect(Collectors.toList()));
					}
					// No package variants is invalid
				}
				this.deviceReferences = ref;
				this.lastKey = key;
			} else {
				// already filtered, so do nothing.
				return;
			}
			// The tree is regrouped only after a new filter result.
			generateDeviceTreeStructure();
		}

		/**
		 * Returns the first configuration in filter order (device order from getMatching, then
		 * variant order), or null when nothing matched. The callers use it as the fallback
		 * selection.
		 */
		public IDeviceConfiguration getFirst() {
			if (deviceReferences.isEmpty()) {
				return null;
			}
			return deviceReferences.get(0);
		}

		/**
		 * Check if a device is in the filtered list of devices.
		 *
		 * @param device
		 *            The device.
		 * @return true if the device is in the list, false otherwise.
		 */
		public boolean contains(IDeviceConfiguration device) {
			// Relies on the configuration's equals; setToolchain uses it to keep the previous
			// selection across a reload.
			return deviceReferences.contains(device);
		}

		/**
		 * Find a device in the filtered list of devices.
		 *
		 * @param deviceName
		 *            full device name.
		 * @return Device or null if device is not in list.
		 */
		public @Nullable IDeviceConfiguration findDevice(String deviceName) {
			// Linear search by full name, where the first match wins. Names come from
			// IBoard.getDevice and from the full names stored by saveSelectedDevice.
			var device = deviceReferences.stream()
					.filter(d -> d.getFullName().equals(deviceName))
					.findFirst();

			if (device.isPresent()) {
				return device.get();
			} else {
				return null;
			}
		}

		public DeviceSeries[] getDeviceSeriesList() {
			// Returns a new array on each call, so callers cannot change the held list.
			return deviceSeriesList.toArray(new DeviceSeries[0]);
		}

		private String getSeries(IDeviceConfiguration deviceReference) {
			// A configuration without a series is grouped under "", which the TreeMap sorts ahead
			// of every other key.
			return deviceReference.getProperties().getSeries().orElse("");
		}

		/**
		 * Creates the device tree.
		 */
		private void generateDeviceTreeStructure() {
			// Grouping into a TreeMap makes the series nodes come out in sorted key order, while
			// each node keeps its configurations in filter order. Example: series "B", "", "A"
			// give nodes "", "A", "B".
			var seriesCollector = Objects.requireNonNull(
					Collectors.groupingBy(this::getSeries, TreeMap::new, Collectors.<IDeviceConfiguration>toList()));

			this.deviceReferences.stream().collect(seriesCollector)
					.forEach((key, value) -> deviceSeriesList.add(new DeviceSeries(family, key, value)));
		}
	}

	/**
	 * Node contract for the device menu: when getChildren is empty, the content provider shows
	 * getDevices as the leaves instead. Both defaults return empty arrays.
	 */
	private interface IDeviceTreeNode {
		default IDeviceTreeNode[] getChildren() {
			return new IDeviceTreeNode[0];
		}

		default IDeviceConfiguration[] getDevices() {
			return new IDeviceConfiguration[0];
		}
	}

	/**
	 * Top tree level; its constructor splits its configurations by group into DeviceGroup
	 * children, sorted by group name with "" first.
	 */
	private class DeviceSeries implements IDeviceTreeNode {

		private String family;
		private String series;
		private List<IDeviceConfiguration> deviceReferences;
		private List<DeviceGroup> deviceGroupList;

		public DeviceSeries(String family, String series, List<IDeviceConfiguration> deviceReferences) {
			this.family = family;
			this.series = series;
			this.deviceReferences = Collections.unmodifiableList(deviceReferences);

			this.deviceGroupList = new ArrayList<>();
			var groupCollector = Objects.requireNonNull(
					Collectors.groupingBy(this::getGroup, TreeMap::new, Collectors.<IDeviceConfiguration>toList()));

			deviceReferences.stream().collect(groupCollector)
					.forEach((key, value) -> deviceGroupList.add(new DeviceGroup(family, key, value)));
		}

		@Override
		public String toString() {
			// Label is the upper-cased family followed by the series, e.g. family "rx" and series
			// "65N" give "RX65N".
			return family.toUpperCase() + series;
		}

		@Override
		public IDeviceTreeNode @NonNull [] getChildren() {
			return deviceGroupList.toArray(new DeviceGroup[0]);
		}

		@Override
		public IDeviceConfiguration @NonNull [] getDevices() {
			// Returns every configuration in the series. The content provider uses it only when
			// there are no children, and a series holding any configuration has at least one group
			// child.
			return deviceReferences.toArray(new IDeviceConfiguration[0]);
		}

		private String getGroup(IDeviceConfiguration deviceReference) {
			return deviceReference.getProperties().getGroup().orElse("");
		}
	}

	/**
	 * Second tree level; its children are DevicePinCount nodes in ascending pin count, because the
	 * TreeMap is keyed by Integer.
	 */
	private class DeviceGroup implements IDeviceTreeNode {
		private String family;
		private String group;
		private List<IDeviceConfiguration> deviceReferences;
		private List<DevicePinCount> devicePinCountList;

		public DeviceGroup(String family, String group, List<IDeviceConfiguration> deviceReferences) {
			this.family = family;
			this.group = group;
			this.deviceReferences = Collections.unmodifiableList(deviceReferences);

			this.devicePinCountList = new ArrayList<>();
			var pinCountCollector = Objects.requireNonNull(
					Collectors.groupingBy(this::getPinCount, TreeMap::new, Collectors.<IDeviceConfiguration>toList()));

			deviceReferences.stream().collect(pinCountCollector)
					.forEach((key, value) -> devicePinCountList
							.add(new DevicePinCount(family, group, key, value)));
		}

		@Override
		public String toString() {
			return family.toUpperCase() + group;
		}

		@Override
		public IDeviceTreeNode @NonNull [] getChildren() {
			return devicePinCountList.toArray(new DevicePinCount[0]);
		}

		@Override
		public IDeviceConfiguration @NonNull [] getDevices() {
			return deviceReferences.toArray(new IDeviceConfiguration[0]);
		}

		private Integer getPinCount(IDeviceConfiguration deviceReference) {
			// A missing pin count is grouped as 0, so those devices sort ahead of all others.
			return deviceReference.getProperties().getPinCount().orElse(0);
		}
	}

	/**
	 * Lowest node level; it has no children, so the content provider lists its configurations
	 * directly beneath it.
	 */
	private class DevicePinCount implements IDeviceTreeNode {

		private String family;
		private String group;
		private Integer pinCount;
		private List<IDeviceConfiguration> deviceReferences;

		public DevicePinCount(String family, String group, Integer pinCount,
				List<IDeviceConfiguration> deviceReferences) {
			this.family = family;
			this.group = group;
			this.pinCount = pinCount;
			this.deviceReferences = Collections.unmodifiableList(deviceReferences);
		}

		@Override
		public String toString() {
			// The label comes from the pin-count message template, filled with the upper-cased
			// family, the group and the pin count; a null format result becomes "".
			String result = MessageFormat.format(Messages.DeviceSettingsComposite_DevicePinCountTemplate,
					family.toUpperCase(), group, pinCount);

			return result != null ? result : ""; //$NON-NLS-1$
		}

		@Override
		public IDeviceConfiguration @NonNull [] getDevices() {
			return deviceReferences.toArray(new IDeviceConfiguration[0]);
		}
	}

	/**
	 * The "none" entry placed first in every board list. It has no device, so choosing it leaves
	 * the device menu enabled, and updateSelectedBoard turns it into fSelectedBoard = null.
	 * fetchBoards creates a new instance on each call, so it is recognised by instanceof.
	 */
	public class NullBoard implements IBoard {

		@Override
		public @NonNull String getId() {
			return "CUSTOM"; //$NON-NLS-1$
		}

		@Override
		public @NonNull String getDisplayName() {
			String name = Messages.DeviceSettingsComposite_Board_ValueNone;
			Assert.isNotNull(name);
			return name;
		}

		@Override
		public @Nullable String getDevice() {
			return null;
		}

	}

	/**
	 * Passes every CPU type through unchanged.
	 */
	public class NullCpuTypeFilter implements ICpuTypeFilter {
		@Override
		public Collection<CpuType> filterTypes(Collection<CpuType> allTypes, IToolchainInstance instance) {
			return allTypes;
		}
	}

	/**
	 * Preference child node that maps a toolchain id to the full name of the device last chosen
	 * for it.
	 */
	private static final String NODE_SELECTED_DEVICE = "selecteddevice"; //$NON-NLS-1$
	/**
	 * Index of the little-endian item in the endian combo; getSelectedEndian reports any other
	 * index as big endian.
	 */
	private static final int ENDIAN_INDEX_LITTLE = 0;

	private @NonNull ComboViewer fBoardComboViewer;
	private @NonNull Link fManageBoardsLink;

	private @NonNull DeviceConfigurationMenu fDeviceMenu;
	private Combo fEndianCombo;
	private ComboViewer fModeComboViewer;
	private String fCurrentToolchain;
	private IDeviceConfiguration fSelectedDevice;
	private @Nullable IToolchainInstance fCurrentToolchainInstance;
	private @Nullable IDeviceSelectionValidationProvider fDeviceSelectionValidator;
	private @Nullable IRtosInstance fCurrentRtosInstance;
	private IDeviceModeSupportProvider fModeSupportProvider;
	private IWizardContainer fWizardContainer;
	
	private final @NonNull String deviceFamily;

	/**
	 * Last combo text applied to the filter. Key releases that leave the text unchanged, such as
	 * arrow keys, skip the refresh.
	 */
	private String fPrevBoardText = null;
	private TextFilter fBoardFilter;
	private IBoard fSelectedBoard;
	/**
	 * A single instance for the composite's lifetime, reloaded on each toolchain change.
	 */
	private @NonNull DeviceListContent deviceListContent;

	private Label fLblProjectType;

	/**
	 * Constructor
	 * @param parent    parent composite (SWT)
	 * @param style     style (SWT)
	 * @param deviceOnly whether we are only looking for devices
	 */
	public DdbDeviceSettingsComposite(Composite parent, int style, boolean deviceOnly, @NonNull String deviceFamily, IWizardContainer container) {
		super(parent, style);
		// Two columns: each row is a label plus its control, and the links span both columns. No
		// data is loaded here; the board and device lists stay empty until setToolchain is called.
		this.setLayout(new GridLayout(2, false));
		fWizardContainer = container;
		new NullCpuTypeFilter();
		this.deviceFamily = deviceFamily;
		deviceListContent = new DeviceListContent(deviceFamily);

		Label lblBoard = new Label(this, SWT.NONE);
		lblBoard.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1));
		lblBoard.setText(Messages.DeviceSettingsComposite_Board_Label);
		// Not read-only, so the user can type filter text into the board combo.
		fBoardComboViewer = new ComboViewer(this, SWT.BORDER);
		GridData gdBoardCombo = new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1);
		fBoardComboViewer.getCombo().setLayoutData(gdBoardCombo);
		fBoardComboViewer.setContentProvider(new ArrayContentProvider());
		var boardLabelProvider = new LabelProvider() {
			@Override
			public String getText(Object element) {
				if (element instanceof IBoard) {
					return (((IBoard) element).getDisplayName());
				}
				return null;
			}
		};
		fBoardComboViewer.setLabelProvider(boardLabelProvider);
		fBoardFilter = new TextFilter(boardLabelProvider);
		fBoardComboViewer.addFilter(fBoardFilter);
		// Each key release turns the combo text into the filter. refresh would reset the text and
		// caret, so both are saved and restored, and the dropdown is reopened so the filtered
		// matches are visible.
		fBoardComboViewer.getCombo().addKeyListener(new KeyAdapter() {
			@Override
			public void keyReleased(KeyEvent e) {
				String boardFilterText = fBoardComboViewer.getCombo().getText();
				if (boardFilterText.equals(fPrevBoardText)) {
					return;
				}
				fPrevBoardText = boardFilterText;
				fBoardFilter.setFilterText(boardFilterText);
				// refresh while preserving text, cursor position, and re-show dropdown
				Combo combo = fBoardComboViewer.getCombo();
				Point selection = combo.getSelection();
				fBoardComboViewer.refresh();
				combo.setText(boardFilterText);
				combo.setSelection(selection);
				if (!combo.getListVisible()) {
					combo.setListVisible(true);
				}
			}
		});
		// Programmatic selections made by loadBoards also pass through updateSelectedBoard.
		fBoardComboViewer.addSelectionChangedListener(e -> updateSelectedBoard());

		fManageBoardsLink = new Link(this, SWT.NULL);
		fManageBoardsLink.setVisible(false); // init to hidden
		fManageBoardsLink.setLayoutData(new GridData(SWT.END, SWT.CENTER, false, false, 2, 1));
		fManageBoardsLink.setText(Messages.DeviceSettingsComposite_Board_DownloadLink);
		// Opens the toolchain's board download UI; the boards are reloaded only when open returns
		// true.
		fManageBoardsLink.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				boolean refresh = false;

				Shell shell = getShell();
				String toolchain = fCurrentToolchain;
				if (shell != null && toolchain != null) {
					IBoardDownloadUi downloadUi = PgBoardUiManager.getInstance().getDownloadUI(toolchain);
					if (downloadUi != null) {
						refresh = downloadUi.open(shell, toolchain);
					}
				}
				if (refresh && toolchain != null) {
					loadBoards(toolchain);
				}
			}
		});

		Label lblTargetDevice = new Label(this, SWT.NONE);
		lblTargetDevice.setText(Messages.DeviceSettingsComposite_TargetDevice);
		fDeviceMenu = new DeviceConfigurationMenu(this, SWT.NONE);
		GridData gdDeviceCombo = new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1);
		fDeviceMenu.setLayoutData(gdDeviceCombo);
		// Uses the DeviceListContent input to supply series nodes as roots. A node without
		// children shows its configurations, getParent is null so the tree cannot be walked
		// upward, and hasChildren answers true for every node without counting.
		fDeviceMenu.setContentProvider(new ITreeContentProvider() {
			@Override
			public Object[] getElements(Object inputElement) {
				if (inputElement instanceof DeviceListContent content) {
					return content.getDeviceSeriesList();
				} else {
					return new Object[0];
				}
			}

			@Override
			public Object[] getChildren(Object parentElement) {
				if (parentElement instanceof IDeviceTreeNode deviceTreeNode) {
					Object[] children = deviceTreeNode.getChildren();
					
					if (children == null || children.length == 0) {
						return deviceTreeNode.getDevices();
					}
					
					return children;
				} else {
					return new Object[0];
				}
			}

			@Override
			public Object getParent(Object element) {
				return null;
			}

			@Override
			public boolean hasChildren(Object element) {
				return element instanceof IDeviceTreeNode;
			}
			
		});


		// A configuration with a package shows the package's full name, otherwise the device name;
		// tree nodes show their toString.
		var deviceLabelProvider = new LabelProvider() {
			@Override
			public String getText(Object element) {
				if (element instanceof IDevice dev) {
					return dev.getDeviceName();
				} else if (element instanceof IDeviceConfiguration devRef) {
					if (devRef.getPackage().isPresent()) {
						return devRef.getPackage().get().getFullName();
					} else {
						return devRef.getDeviceName();
					}
				} else if (element instanceof IDeviceTreeNode deviceTreeNode) {
					return deviceTreeNode.toString();
				}
				return null;
			}
		};

		fDeviceMenu.setLabelProvider(deviceLabelProvider);
		fDeviceMenu.setMemoryInfoProvider(new MemoryInfoProvider());
		fDeviceMenu.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				updateSelectedDevice();
			}
		});

		Link unlockDevicesLink = new Link(this, SWT.NULL);
		unlockDevicesLink.setLayoutData(new GridData(SWT.END, SWT.CENTER, false, false, 2, 1));
		unlockDevicesLink.setText(Messages.DeviceSettingsComposite_UnlockDevicesLink);
		// Opens a preference page and blocks until it closes, then force-reloads the device list
		// for the current toolchain whatever the dialog result.
		unlockDevicesLink.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				final String WS_DEVICE_PREFERENCE_PAGE = "com.velrator.ws.support.preferences.WsPreferencePage"; //$NON-NLS-1$
				PreferenceDialog dialog = PreferencesUtil.createPreferenceDialogOn(null,
						WS_DEVICE_PREFERENCE_PAGE, new String[0], null);
				dialog.setBlockOnOpen(true);
				dialog.open();
				refreshDeviceList();
			}
		});

		Label lblEndian = new Label(this, SWT.NONE);
		lblEndian.setLayoutData(new GridData(SWT.END, SWT.CENTER, false, false, 1, 1));
		lblEndian.setText(Messages.DeviceSettingsComposite_Endian);
		// deviceOnly hides the endian row and the mode label here, but setModeSupportProvider can
		// show the mode controls again later.
		lblEndian.setVisible(!deviceOnly);
		fEndianCombo = new Combo(this, SWT.READ_ONLY);
		fEndianCombo.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		fEndianCombo.setItems(new String[] { Messages.DeviceSettingsComposite_Endian_Little,
				Messages.DeviceSettingsComposite_Endian_Big });
		// Little endian is the default.
		fEndianCombo.select(ENDIAN_INDEX_LITTLE);
		fEndianCombo.setVisible(!deviceOnly);

		fLblProjectType = new Label(this, SWT.NONE);
		fLblProjectType.setLayoutData(new GridData(SWT.END, SWT.CENTER, false, false, 1, 1));
		fLblProjectType.setText("Bank Mode"); //$NON-NLS-1$
		fLblProjectType.setVisible(!deviceOnly);

		fModeComboViewer = new ComboViewer(this, SWT.READ_ONLY | SWT.BORDER);
		GridData gdModeCombo = new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1);
		fModeComboViewer.getCombo().setLayoutData(gdModeCombo);
		fModeComboViewer.setContentProvider(new ArrayContentProvider());
		var modeLabelProvider = new LabelProvider() {
			@Override
			public String getText(Object element) {
				if (element instanceof IDeviceMode devMode) {
					return devMode.getName();
				}
				return null;
			}
		};
		fModeComboViewer.setLabelProvider(modeLabelProvider);

		// Starts disabled; updateModes enables it only when the selected device has at least one
		// mode of the provider's type.
		fModeComboViewer.getCombo().setEnabled(false);
		fModeComboViewer.addSelectionChangedListener(e -> notifyListeners(SWT.Modify, null));
	}

	/**
	 * Builds the "none" entry plus the service's boards for the family, sorted so "none" comes
	 * first and the rest by display name. Example: boards "Zeta" and "Alpha" give none, Alpha,
	 * Zeta. Without the service, only "none" is returned. It runs inside the background runnable,
	 * so it must not touch widgets.
	 */
	private List<IBoard> fetchBoards() {
		IBoardService srv = RMBuildPluginUtils.getService(IBoardService.class);
		List<IBoard> boards = new ArrayList<>();
		boards.add(new NullBoard());
		if (srv != null) {
			boards.addAll(srv.getBoards(deviceFamily, new NullProgressMonitor()));
		}

		// Sort null first and the rest in alphabetical order
		boards.sort((IBoard e1, IBoard e2) -> {
			if (e1 instanceof NullBoard) {
				return -1;
			} else if (e2 instanceof NullBoard) {
				return 1;
			} else {
				return e1.getDisplayName().compareTo(e2.getDisplayName());
			}
		});
		return boards;
	}

	/**
	 * Reloads the board list while keeping the previous board if the new list still contains it
	 * (by equals); otherwise index 0, the "none" entry, is selected. The combo is enabled only
	 * when at least one real board exists. With a container, loading runs forked and cancelable,
	 * and widget updates go through syncExec.
	 */
	private void loadBoards(@NonNull String toolchain) {
		IBoard currentBoard = fSelectedBoard;
		if (fWizardContainer != null) {
			try {
				fWizardContainer.run(true, true, m -> {
					m.beginTask(Messages.DeviceSettingsComposite_Board_LoadingTask, -1);
					List<IBoard> loadedBoards = fetchBoards();
					Display.getDefault().syncExec(() -> {
						fBoardComboViewer.setInput(loadedBoards);
						if (currentBoard != null && loadedBoards.contains(currentBoard)) {
							fBoardComboViewer.setSelection(new StructuredSelection(currentBoard));
						} else {
							// default to none
							fBoardComboViewer.setSelection(new StructuredSelection(loadedBoards.get(0)));
						}
						fBoardComboViewer.getCombo().setEnabled(loadedBoards.size() > 1);
					});
					m.done();
				});
			} catch (InvocationTargetException | InterruptedException e) {
				// A failed or cancelled load is logged, and the combo keeps its previous contents.
				RCMbUiPluginUtils.logException(Messages.DeviceSettingsComposite_Board_LoadError, e);
			}
		} else {
			List<IBoard> boards = fetchBoards();
			fBoardComboViewer.setInput(boards);
			if (currentBoard != null && boards.contains(currentBoard)) {
				fBoardComboViewer.setSelection(new StructuredSelection(currentBoard));
			} else {
				// default to none
				fBoardComboViewer.setSelection(new StructuredSelection(boards.get(0)));
			}
			fBoardComboViewer.getCombo().setEnabled(boards.size() > 1);
		}
		// show or hide the download link based on whether the toolchain exports a
		// download UI
		fManageBoardsLink.setVisible(PgBoardUiManager.getInstance().getDownloadUI(toolchain) != null);
	}

	/**
	 * A board that names a device locks the device menu and looks that name up in the filtered
	 * list; if it is absent, fSelectedDevice becomes null and validate reports the missing board
	 * device. A board with no device unlocks the menu and fills an empty menu with the first
	 * device.
	 */
	private void updateSelectedBoard() {
		fSelectedBoard = (IBoard) fBoardComboViewer.getStructuredSelection().getFirstElement();

		// updates the device selection when a new board is selected
		String deviceName = fSelectedBoard != null ? fSelectedBoard.getDevice() : null;
		if (deviceName != null) {
			fDeviceMenu.setEnabled(false);
			IDeviceConfiguration dev = deviceListContent.findDevice(deviceName);
			fSelectedDevice = dev;
			if (fSelectedDevice != null) {
				fDeviceMenu.setValue(fSelectedDevice);
			}
		} else {
			fDeviceMenu.setEnabled(true);
			if(fDeviceMenu.getValue() == null) {
				IDeviceConfiguration firstDevice = deviceListContent.getFirst();
				if(firstDevice != null) {
					fDeviceMenu.setValue(firstDevice);
				}
			}
			// The "none" entry is normalised to null, so getSelectedBoard returns null when no
			// board is chosen.
			if (fSelectedBoard instanceof NullBoard) {
				fSelectedBoard = null;
			}
		}
		// The filter is cleared after a choice so the full list shows the next time the dropdown
		// opens.
		fBoardFilter.setFilterText(""); //$NON-NLS-1$
		fBoardComboViewer.refresh();
		notifyListeners(SWT.Modify, null);
	}

	
	/**
	 * Order matters: the device is read first because modes and endian depend on it, then it is
	 * saved, and listeners are notified last so they see the settled state.
	 */
	private void updateSelectedDevice() {
		fSelectedDevice = fDeviceMenu.getValue();
		updateModes();
		updateEndian();
		saveSelectedDevice();
		notifyListeners(SWT.Modify, null);
	}

	/**
	 * Gets the device mode type that is supported. Does nothing by default.
	 *
	 * NOTE: If you override this, be sure to override
	 * {@link #getSupportedModeTypeDisplayString()} as well.
	 *
	 * @return device mode type id that this composite supports. Returns empty string by
	 *         default.
	 */
	protected @Nullable String getSupportedModeTypeId() {
		return ""; //$NON-NLS-1$
	}

	/**
	 * Gets the device mode type that is supported. Does nothing by default.
	 *
	 * NOTE: If you override this, be sure to override {@link #getSupportedModeTypeId()}.
	 *
	 * @return device mode type name that this composite supports, for displaying to a
	 *         user. Returns empty string by default
	 */
	protected @Nullable String getSupportedModeTypeDisplayString() {
		return ""; //$NON-NLS-1$
	}

	/**
	 * Example: the provider's type id matches a mode type with modes [A, B], so the combo gets [A,
	 * B], A is selected and the combo is enabled. An empty mode list, no matching type, no
	 * provider or no device leaves the combo disabled with no selection, and getSelectedDevice
	 * then omits the mode.
	 */
	private void updateModes() {
		var selectedDev = fSelectedDevice;

		boolean enable = false;
		if (fModeSupportProvider == null || selectedDev == null) {
			// no device selected or no supported mode
			// Clear modes
			fModeComboViewer.setInput(null);
		} else {
			Optional<IDeviceModeType> type = selectedDev.getDevice().getModeType(fModeSupportProvider.getModeTypeId());
			if (type.isPresent()) {
				List<IDeviceMode> modes = type.get().getModes();
				fModeComboViewer.setInput(modes);

				// Select first mode if available
				if (!modes.isEmpty()) {
					fModeComboViewer.setSelection(new StructuredSelection(modes.get(0)));
					enable = true;
				}
			} else {
				fModeComboViewer.setInput(null);
			}
		}

		fModeComboViewer.getCombo().setEnabled(enable);
	}
	
	private void updateEndian() {
		// Endian can be changed only while a device is selected.
		fEndianCombo.setEnabled(fSelectedDevice != null);
	}

	@Override
	public void setToolchain(String toolchain) {
		setToolchain(toolchain, false);
	}

	/**
	 * Set toolchain.
	 *
	 * @param toolchain      toolchain name
	 * @param forceUpdate    force an update, even if the toolchain is the same
	 */
	@Override
	public void setToolchain(String toolchain, boolean forceUpdate) {
		// Runs only when the toolchain differs or an update is forced; toolchain must be non-null.
		// The device is restored in this order: the previous device if it is still in the filtered
		// list, then the last device saved for this toolchain, then the first device, which may be
		// null.
		if (!toolchain.equals(fCurrentToolchain) || forceUpdate) {
			IDeviceConfiguration currentDevice = fSelectedDevice;

			// Checked before any loading, so nothing changes when there is no container.
			if (fWizardContainer == null) {
				throw new UnsupportedOperationException("Must be in a wizard container"); //$NON-NLS-1$
			}
			
			try {
				fWizardContainer.run(true, true, m -> {
					
					m.beginTask("Loading devices...", IProgressMonitor.UNKNOWN);
					
					deviceListContent.loadForFamily();
					deviceListContent.filterByToolchainData(toolchain);
					
					Display.getDefault().syncExec(() -> {
						fDeviceMenu.setInput(deviceListContent);
						if (currentDevice != null && deviceListContent.contains(currentDevice)) {
							fDeviceMenu.setValue(currentDevice);
						} else {
							var newSelection = getLastSelectedDevice(toolchain);

							IDeviceConfiguration newDevice = null;
							if (newSelection != null) {
								newDevice = deviceListContent.findDevice(newSelection);
							}
							// fall back to the first device
							if (newDevice == null) {
								newDevice = deviceListContent.getFirst();
							}
							fDeviceMenu.setValue(newDevice);
						}
					});
					m.done();
				});
			} catch (InvocationTargetException | InterruptedException e) {
				RCMbUiPluginUtils.logException(Messages.DeviceSettingsComposite_Board_LoadError, e);
			}
			
			// Set after the runnable, so saveSelectedDevice in updateSelectedDevice stores the
			// device under the new toolchain. It is set even when loading failed.
			this.fCurrentToolchain = toolchain;
			updateSelectedDevice();

			// Boards load after devices, so updateSelectedBoard can find a board's device in the
			// newly filtered list.
			loadBoards(toolchain);

			notifyListeners(SWT.Modify, null);
		}
	}

	@Override
	protected void checkSubclass() {
		// Disable the check that prevents subclassing of SWT components
	}

	@Override
	public IStatus validate() {
		var validator = fDeviceSelectionValidator;

		if (fSelectedDevice == null) {
			if (fSelectedBoard != null && fSelectedBoard.getDevice() != null) {
				String errMessage = Messages.DeviceSettingsComposite_Error_MissingBoardDevice;
				return new Status(Status.ERROR, "unknown", errMessage); //$NON-NLS-1$
			} else {
				String errMessage = Messages.DeviceSettingsComposite_Error_NoDeviceSelected;
				return new Status(Status.ERROR, "unknown", errMessage); //$NON-NLS-1$
			}
		}

		if (validator != null) {
			return validator.validateDeviceSelection(fCurrentToolchainInstance, getSelectedDevice());
		} else {
			return Status.OK_STATUS;
		}
	}

	@Override
	public IPGDevice getSelectedDevice() {
		// Wraps the configuration for project generation and applies the selected mode through
		// with(mode) when there is one; returns null with no device.
		var selectedDevice = fSelectedDevice;
		if (selectedDevice == null) {
			return null;
		}

		IDeviceMode mode = getSelectedMode();
		if (mode != null) {
			return new DdbPGDevice(selectedDevice.with(mode));
		}

		return new DdbPGDevice(selectedDevice);
	}

	private IDeviceMode getSelectedMode() {
		var selectedDevice = fModeComboViewer.getStructuredSelection().getFirstElement();
		if (selectedDevice instanceof IDeviceMode mode) {
			return mode;
		} else {
			return null;
		}
	}

	@Override
	public IBoard getSelectedBoard() {
		return fSelectedBoard;
	}

	@Override
	public String getSelectedProjectType() {
		return null;
	}

	@Override
	public IManagedBuildProjectGenerationModel.Endian getSelectedEndian() {
		if (fEndianCombo.getSelectionIndex() == ENDIAN_INDEX_LITTLE) {
			return IManagedBuildProjectGenerationModel.Endian.LITTLE;
		}
		return IManagedBuildProjectGenerationModel.Endian.BIG;

	}

	@Override
	public void setToolchainInstance(IToolchainInstance instance, IRtosInstance rtosInstance) {
		// Compared by identity, so any new instance forces a device reload even for the same
		// toolchain.
		if (fCurrentToolchainInstance != instance || fCurrentRtosInstance != rtosInstance) {
			fCurrentToolchainInstance = instance;
			fCurrentRtosInstance = rtosInstance;

			refreshDeviceList();
		}
	}

	
	private void refreshDeviceList() {
		// Does nothing until a toolchain has been set.
		var currentToolchain = fCurrentToolchain;
		if (currentToolchain != null) {
			setToolchain(currentToolchain, true);
		}
	}

	@Override
	public void setCpuTypeFilter(ICpuTypeFilter cpuTypeFilter) {
		if(cpuTypeFilter == null) {
			new NullCpuTypeFilter();
		}
	}

	@Override
	public void setDeviceSelectionValidator(IDeviceSelectionValidationProvider deviceSelectionValidator) {
		fDeviceSelectionValidator = deviceSelectionValidator;
	}

	@Override
	public void setModeSupportProvider(IDeviceModeSupportProvider modeSupportProvider) {
		fModeSupportProvider = modeSupportProvider;
		// The mode label and combo are visible only while a mode provider is set.
		fLblProjectType.setVisible(fModeSupportProvider != null);
		fModeComboViewer.getCombo().setVisible(fModeSupportProvider != null);
	}

	@Override
	public void setDeviceRtosValidator(@Nullable Function<@Nullable IPGDevice, @Nullable IStatus> deviceRtosValidator) {
		// The device menu passes configurations, which are wrapped as DdbPGDevice for the
		// validator. A null device yields a null status without calling the validator.
		if (deviceRtosValidator == null) {
			fDeviceMenu.setDeviceRtosValidator(null);
		} else {
			fDeviceMenu.setDeviceRtosValidator(device -> {
				if (device == null) {
					return null;
				}

				return deviceRtosValidator.apply(new DdbPGDevice(device));
			});
		}
	}

	/**
	 * Returns null when nothing has been saved for this toolchain.
	 */
	private String getLastSelectedDevice(String toolchain) {
		return InstanceScope.INSTANCE.getNode("com.velrator.cdt.managedbuild.ui").node(NODE_SELECTED_DEVICE) //$NON-NLS-1$
				.get(toolchain, null);
	}

	/**
	 * Saves only when both a toolchain and a device are known. flush writes the preference at
	 * once; a write failure is logged and the selection still stands.
	 */
	private void saveSelectedDevice() {
		if (this.fCurrentToolchain != null && this.fSelectedDevice != null) {
			try {
				Preferences prefs = InstanceScope.INSTANCE.getNode("com.velrator.cdt.managedbuild.ui") //$NON-NLS-1$
						.node(NODE_SELECTED_DEVICE);
				prefs.put(this.fCurrentToolchain, this.fSelectedDevice.getFullName());
				prefs.flush();
			} catch (BackingStoreException e) {
				RCMbUiPluginUtils.logException("Error saving selected device", e); //$NON-NLS-1$
			}
		}
	}

	@Override
	public void setDdbDeviceDialogColumnProvider(DeviceSelectionDialog.@Nullable IDdbColumnProvider columnProvider) {
		fDeviceMenu.setColumnProvider(columnProvider);
	}

}
