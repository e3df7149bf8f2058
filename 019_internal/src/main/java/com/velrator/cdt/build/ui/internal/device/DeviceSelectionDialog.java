package com.velrator.cdt.build.ui.internal.device;

import com.velrator.cdt.devicesupport.devicedb.IDeviceConfiguration;

import java.text.NumberFormat;
import java.util.HashMap;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Function;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.layout.TreeColumnLayout;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.ColumnViewerToolTipSupport;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.TreeViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeColumn;
import org.eclipse.ui.dialogs.FilteredTree;
import org.eclipse.ui.dialogs.PatternFilter;

public class DeviceSelectionDialog extends TitleAreaDialog {
	/**
	 * Provides the RAM and ROM sizes of a device.
	 */
	public interface IMemoryInfoProvider {
		public long getRAMSize(IDeviceConfiguration device);

		public long getROMSize(IDeviceConfiguration device);
	}

	/**
	 * Additional column provider for the DDB
	 *
	 * This interface allows creation of additional columns in the tree
	 */
	public interface IDdbColumnProvider {
		final String CHECK = "\u2714"; //$NON-NLS-1$
		final String CROSS = "\u274C"; //$NON-NLS-1$

		/**
		 * Returns the list of columns that are supported.
		 */
		public @NonNull Set<@NonNull String> getColumnIds();

		/**
		 * Returns the user friendly name of a given column
		 */
		public @NonNull String getColumnName(@NonNull String columnId);

		/**
		 * Returns the label for a specific column id and device
		 */
		public String getColumnLabel(@NonNull String columnId, @NonNull IDeviceConfiguration device);

		/**
		 * Returns the tool tip for a specific column id and a device
		 *
		 * This method should return <code>null</code> if no tool tip is needed.
		 *
		 * This default implementation returns <code>null</code> for all cases. Override
		 * to provide tool tips where necessary.
		 *
		 * @param columnId Id of the column
		 * @param device   Device for which to compute the tool tip
		 */
		public default String getColumnToolTip(@NonNull String columnId, @NonNull IDeviceConfiguration device) {
			return null;
		}
	}
	
	private static final String NOT_AVAILABLE = "NA";
	private static final String BYTES = " bytes";
	private static final String BYTE_SUFFIX = " B";
	private static final String KB_SUFFIX = " KB";
	private static final String MB_SUFFIX = " MB";
	private static final String RAM_COLUMN_LABEL = "RAM";
	private static final String ROM_COLUMN_LABEL = "ROM";
	private static final int KB_SIZE = 1024;
	private static final int MB_SIZE = 1024 * 1024;
	private static final int DEVICE_COLUMN_WEIGHT = 2;
	private static final int MIN_DIALOG_WIDTH = 600;
	private static final int MIN_DIALOG_HEIGHT = 600;
	private static final int MIN_COLUMN_WIDTH = 50;
	private final ILabelProvider labelProvider;
	private final ITreeContentProvider contentProvider;
	private TreeViewer treeviewer;
	private Object viwerInput;
	private IDeviceConfiguration selectedDevice;
	private Action copyElementName;
	private Action expandAllAction;
	private Action collapseAllAction;
	private final Function<IDeviceConfiguration, IStatus> deviceRtosValidator;

	/**
	 * Internal ContentProvider wrapper for compressing tree elements.
	 *
	 * This ContentProvider wraps the original ContentProvider. It removes the nodes
	 * that add no additional information to the user and by this helps user focus
	 * more on the leaf node.
	 *
	 * E.g. Devices of VelratorRx family are added to the root node "VelratorRx">
	 * "VelratorRx">(Device) This is really unnecessary information provided to user.
	 * A user needs to expand the node "VelratorRx" to see the list of devices. This
	 * "wrapper" replaces the first node with device. So, the directly devices are
	 * listed below the family, e.g "VelratorRx">(Device)
	 *
	 * This compressed ContentProvider thus provides following benefits to user:
	 * 1). Less clumsy as tree shows less nesting. 2). It highlights the more
	 * important device more quickly.
	 *
	 */
	private static class CompressedTreeContentProvider implements ITreeContentProvider {
		private ITreeContentProvider originalContentProvider;
		private ILabelProvider labelProvider;

		CompressedTreeContentProvider(ITreeContentProvider originalContentProvider, ILabelProvider labelProvider) {
			this.originalContentProvider = originalContentProvider;
			this.labelProvider = labelProvider;
		}

		@Override
		public Object[] getElements(Object inputElement) {
			return compressElements(inputElement, e -> originalContentProvider.getElements(e));
		}

		@Override
		public Object[] getChildren(Object parentElement) {
			return compressElements(parentElement, e -> originalContentProvider.getChildren(e));
		}

		@Override
		public Object getParent(Object element) {
			// Walks up past a parent whose label equals the element's and which has exactly one
			// child, because that parent was replaced by this element in compressElements;
			// returning it would point at a node the viewer never shows. The recursion repeats
			// this for chains of identically named single-child nodes.
			Object orgParent = originalContentProvider.getParent(element);
			String parentText = labelProvider.getText(orgParent);
			if (parentText != null && parentText.equals(labelProvider.getText(element))) {
				Object[] children = originalContentProvider.getChildren(orgParent);
				if (children != null && children.length == 1) {
					return getParent(orgParent);
				}
			}
			return orgParent;
		}

		@Override
		public boolean hasChildren(Object element) {
			// Delegates to the original provider and is not adjusted for compression, which is
			// consistent because a compressed node's replacement child is itself a real node of
			// the original tree.
			return originalContentProvider.hasChildren(element);
		}

		private Object[] compressElements(Object inputElement, Function<Object, Object[]> subElementProvider) {
			Object[] orgElements = subElementProvider.apply(inputElement);
			// A null result from the wrapped provider is passed through unchanged rather than
			// turned into an empty array.
			if (orgElements == null) {
				return orgElements;
			}
			Object[] compressedElements = new Object[orgElements.length];
			for (int i = 0; i < orgElements.length; ++i) {
				// Each element's children are fetched here only to decide compression, so the
				// original provider is queried one level deeper than the viewer asks for. Only one
				// level is collapsed per call, so a chain of several same-named nodes is shortened
				// by one step at each level.
				Object[] subElements = subElementProvider.apply(orgElements[i]);
				if (isCompressable(orgElements[i], subElements)) {
					// Replaces a node by its single child when both have the same label, e.g.
					// "VelratorRx" with the one child "VelratorRx" becomes that child. Nodes with
					// zero or several children, or with a differing label, are kept as they are.
					compressedElements[i] = subElements[0];
				} else {
					compressedElements[i] = orgElements[i];
				}
			}
			return compressedElements;
		}

		private boolean isCompressable(Object element, Object[] children) {
			if (children != null && children.length == 1) {
				// A null child label never counts as a match, so unlabeled nodes are never
				// collapsed.
				String childText = labelProvider.getText(children[0]);
				if (childText != null && childText.equals(labelProvider.getText(element))) {
					return true;
				}
			}
			return false;
		}
	}

	private HashMap<IDeviceConfiguration, String> rtosSupportLabelCache = new HashMap<>();
	private HashMap<IDeviceConfiguration, String> rtosSupportTooltipCache = new HashMap<>();
	private TreeColumnLayout treeColumnLayout;
	private IMemoryInfoProvider memoryInfoProvider;
	private IDdbColumnProvider columnProvider;

	/**
	 * Creates the Device Selection dialog. The device are displayed in a tree form
	 * where organization of device is controled by the ContentProvider. The
	 * labelProvider provides the text/image of the tree nodes.
	 *
	 * The Selection dialog has search field and allows user to filter the device
	 * tree based on search string The search is regular expression based.
	 *
	 * This dialog can also display the "required RAM" "required ROM" information.
	 * If MemoryInfoProvider is available then devices are annotated with minimum
	 * RAM and ROM requirement.
	 *
	 * Details on MemoryInfoProvider can be seen under
	 * {@link DeviceSelectionDialog.IMemoryInfoProvider}
	 *
	 * No different dialog is created for the selection of RTOS enabled devices. In
	 * order to reflect the status of RTOS a "RTOS" column is added to the dialog.
	 * An extra column is necessary (instead of enabling/disabling of tree element)
	 * because
	 * 1). User might want to choose another device which meets the RTOS requirement
	 * so there is no need to dismiss the dialog. 2). User can see the reason why
	 * the device can not be selected. In case a tool tip is enabled, user can also
	 * get immediate information about the supported RTOS verison.
	 *
	 *
	 * @param parent      The parent shell under which this dialog will be opened
	 * @param labelProvider  The label provider for the device tree
	 * @param contentProvider The content provider of the device tree
	 * @param deviceRtosValidator is a callback method to validate if a given RTOS
	 *                            version is supported on a device. If null then RTOS
	 *                            column is not displayed. Validator returns status
	 *                            IStatus.OK if device supports given RTOS and
	 *                            IStatus !=OK if RTOS is not supported.
	 *                            RTOS support status is cached internally so
	 *                            validator is called only once for each device
	 * @param memoryInfoProvider  Optional MemoryInfoProvider.
	 * @param columnProvider      Optional column provider. Pass null if not desired
	 *                            to show additional columns in the DDB
	 */
	public DeviceSelectionDialog(Shell parent, ILabelProvider labelProvider, ITreeContentProvider contentProvider,
			Function<IDeviceConfiguration, IStatus> deviceRtosValidator, IMemoryInfoProvider memoryInfoProvider,
			IDdbColumnProvider columnProvider) {
		super(parent);

		// Setup label provider. Falls back to a simple default provider if none is given.
		if (labelProvider == null) {
			this.labelProvider = new LabelProvider();
		} else {
			this.labelProvider = labelProvider;
		}
		this.contentProvider = new CompressedTreeContentProvider(contentProvider, this.labelProvider);
		this.deviceRtosValidator = deviceRtosValidator;

		this.memoryInfoProvider = memoryInfoProvider;

		this.columnProvider = columnProvider;
	}

	/**
	 * input needs to be set in order to display the devices to pick from. This
	 * needs to be done before the dialog is opened.
	 *
	 * @param input input to populate the tree
	 */
	public void setInput(Object input) {
		viwerInput = input;
		this.selectedDevice = null;
		// New maps rather than clearing the old ones, so RTOS results computed for a previous
		// input never leak into the new tree.
		this.rtosSupportLabelCache = new HashMap<>();
		this.rtosSupportTooltipCache = new HashMap<>();
	}

	/**
	 * Returns the device selected by user. If this method is called after the
	 * dialog returned with cancel then null is returned.
	 *
	 * @return device selected by user. null if selection has been cancelled
	 */
	public IDeviceConfiguration getSelectedDevice() {
		return selectedDevice;
	}

	/**
	 * Configures the dialog on first open
	 */
	@Override
	public void create() {
		super.create();
		setTitle("Device Selection");
		setMessage("You can filter devices by regular expression");
	}

	/**
	 * Creates the dialog area
	 */
	@Override
	protected Control createDialogArea(Composite parent) {
		Composite area = (Composite) super.createDialogArea(parent);
		Composite container = new Composite(area, SWT.NONE);
		container.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		GridLayout layout = new GridLayout(1, false);
		container.setLayout(layout);

		createTree(container);

		return area;
	}

	@Override
	protected boolean isResizable() {
		return true;
	}

	/**
	 * Called when dialog is cancelled. clear the selectedDevice so that no device
	 * is returned.
	 */
	@Override
	protected void cancelPressed() {
		// Clears the field before closing, so after a cancel getSelectedDevice returns null even
		// if a device had been selected.
		selectedDevice = null;
		super.cancelPressed();
	}

	/**
	 * Called when dialog is closed via Escape or the window close button. clear the
	 * selectedDevice so that no device is returned.
	 */
	@Override
	protected void handleShellCloseEvent() {
		selectedDevice = null;
		super.handleShellCloseEvent();
	}

	/**
	 * Defines the initial size of the dialog. Define dialog size: width 600 &
	 * height 600
	 */
	@Override
	protected Point getInitialSize() {
		return new Point(MIN_DIALOG_WIDTH, MIN_DIALOG_HEIGHT);
	}

	/**
	 * Creates the device tree. A search field is created in which device can be
	 * searched by RegExp search. The tree is populated with registered
	 * ContentProvider and LabelProvider.
	 *
	 */
	private void createTree(Composite container) {
		PatternFilter filter = new PatternFilter();
		// A leading wildcard lets the search match text anywhere in a label, not only at its
		// start.
		filter.setIncludeLeadingWildcard(true);
		FilteredTree filteredTree = new FilteredTree(container,
				SWT.SINGLE | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER | SWT.FULL_SELECTION, filter, true, true);
		filteredTree.setInitialText("Search Device");
		filteredTree.setQuickSelectionMode(true);
		treeviewer = filteredTree.getViewer();
		treeviewer.setContentProvider(contentProvider);
		treeviewer.setLabelProvider(labelProvider);
		// The viewer is built from whatever input is set when the dialog area is created, so
		// setInput must come before open; a later call only resets the fields and caches.
		treeviewer.setInput(viwerInput);
		treeviewer.setAutoExpandLevel(0);
		// Every selection change updates selectedDevice and the OK button; choosing a non-device
		// node such as a family clears the selection and disables OK.
		treeviewer.addSelectionChangedListener(event -> updateSelection(event.getSelection()));
		ColumnViewerToolTipSupport.enableFor(treeviewer);
		treeviewer.addDoubleClickListener((DoubleClickEvent event) -> {
			// A double click closes the dialog only on a device; on a group node it just updates
			// the state. close() is used rather than okPressed, and selectedDevice keeps the
			// chosen device.
			if (updateSelection(event.getSelection())) {
				close();
			}
		});

		Tree tree = treeviewer.getTree();
		treeColumnLayout = new TreeColumnLayout();
		// TreeColumnLayout must be set on the tree's parent, and this must happen before any
		// column is created, because createColumn registers column data with it.
		tree.getParent().setLayout(treeColumnLayout);
		tree.setHeaderVisible(true);
		tree.setLinesVisible(true);
		TreeViewerColumn deviceColumn = createColumn("Device", DEVICE_COLUMN_WEIGHT);
		deviceColumn.setLabelProvider(new ColumnLabelProvider() {
			@Override
			public String getText(Object element) {
				return labelProvider.getText(element);
			}

			@Override
			public Image getImage(Object element) {
				return labelProvider.getImage(element);
			}
		});

		// The RAM and ROM columns appear only when a memory provider was given, placed between the
		// device and pin columns.
		if (memoryInfoProvider != null) {
			createMemoryColumns();
		}
		TreeViewerColumn deviceConfigurationsColumns = createColumn("Pin");
		deviceConfigurationsColumns.setLabelProvider(new ColumnLabelProvider() {
			@Override
			public String getText(Object element) {
				if (element instanceof IDeviceConfiguration) {
					IDeviceConfiguration deviceConfig = (IDeviceConfiguration) element;
					// Holds the value from the Optional lambda; when no pin count is present,
					// get() returns null and the cell shows nothing.
					AtomicReference<String> pincount = new AtomicReference<>();
					deviceConfig.getProperties().getPinCount()
							.ifPresent(p -> pincount.set(p.toString()));
					return pincount.get();
				}
				return "";
			}
		});

		// Without a validator the RTOS column is left out entirely.
		if (deviceRtosValidator != null) {
			TreeViewerColumn rtosVersionColumn = createColumn("RTOS");
			rtosVersionColumn.setLabelProvider(new ColumnLabelProvider() {

				@Override
				public String getText(Object element) {
					if (element instanceof IDeviceConfiguration) {
						IDeviceConfiguration device = (IDeviceConfiguration)element;
						// The validator runs at most once per device until setInput clears the
						// caches; the label and tool tip caches are filled together here, so the
						// tool tip is only available after this text has been computed for the
						// device.
						if (rtosSupportLabelCache.containsKey(device)) {
							return rtosSupportLabelCache.get(device);
						}
						// A null status yields an empty cell and no tool tip; any status other
						// than OK shows the cross mark.
						IStatus status = deviceRtosValidator.apply(device);
						String result = getRtosSupportText(status);
						rtosSupportLabelCache.put(device, result);
						String toolTipText = getRtosSupportToolTip(status);
						rtosSupportTooltipCache.put(device, toolTipText);
						return result;
					}
					return "";
				}
				
						
				@Override
				public String getToolTipText(Object element) {
					if (element instanceof IDeviceConfiguration) {
						// Reads only the cache filled by getText and never calls the validator, so
						// it returns null for devices whose RTOS cell has not been rendered yet.
						if (rtosSupportTooltipCache.containsKey((IDeviceConfiguration)element)) {
							return rtosSupportTooltipCache.get((IDeviceConfiguration)element);
						}
					}
					return null;
				}

				public String getRtosSupportText(IStatus status) {
					if (status == null) {
						return ""; //$NON-NLS-1$
					} else if (status.isOK()) {
						return IDdbColumnProvider.CHECK;
					}
					return IDdbColumnProvider.CROSS;
				}
				
				public String getRtosSupportToolTip(IStatus status) {
					// An empty message gives no tool tip instead of an empty one.
					if (status != null && !status.getMessage().isEmpty()) {
						return status.getMessage();
					}
					return null;
				}

				
			});

		}

		if (columnProvider != null) {
			// Additional columns follow in the order the provider's id set returns them, which a
			// plain Set does not fix.
			for (final String columnId : columnProvider.getColumnIds()) {
				TreeViewerColumn deviceColumnProviderColumn = createColumn(columnProvider.getColumnName(columnId));
				deviceColumnProviderColumn.setLabelProvider(new ColumnLabelProvider() {
					@Override
					public String getText(Object element) {
						IDeviceConfiguration device = getDevice(element);
						if (device != null) {
							return columnProvider.getColumnLabel(columnId, device);
						}
						return ""; //$NON-NLS-1$
					}

					@Override
					public String getToolTipText(Object element) {
						IDeviceConfiguration device = getDevice(element);
						if (device != null) {
							return columnProvider.getColumnToolTip(columnId, device);
						}
						return null;
					}

					private IDeviceConfiguration getDevice(Object element) {
						if(element instanceof IDeviceConfiguration) {
							return (IDeviceConfiguration)element;
						}
						return null;
					}

				});
			}
		}
		createActions();
		MenuManager menuManager = new MenuManager("");
		// The menu is emptied and refilled by fillContextMenu every time it is shown, so the three
		// actions must exist before it opens.
		menuManager.setRemoveAllWhenShown(true);
		menuManager.addMenuListener(this::fillContextMenu);
		Menu menu = menuManager.createContextMenu(treeviewer.getControl());
		treeviewer.getControl().setMenu(menu);
		treeviewer.getControl().addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				// Requires exactly Ctrl with no other modifier, so Ctrl+Shift+C does not copy.
				if ((e.stateMask == SWT.CTRL) && (e.keyCode == 'c' || e.keyCode == 'C')) {
					copyElementName.run();
				}
			}
		});
	}

	private void fillContextMenu(IMenuManager manager) {
		manager.add(copyElementName);
		manager.add(expandAllAction);
		manager.add(collapseAllAction);
	}

	private void createActions() {
		// define copy action
		copyElementName = new Action() {
			@Override
			public void run() {
				ISelection selection = treeviewer.getSelection();
				// With nothing selected, or an empty label, nothing is copied: the clipboard
				// rejects empty text.
				Object firstSelection = ((IStructuredSelection) selection).getFirstElement();
				if (firstSelection == null) {
					return;
				}
				String clipboardContent = labelProvider.getText(firstSelection);
				if (clipboardContent == null || clipboardContent.isEmpty()) {
					return;
				}
				Display display = treeviewer.getControl().getDisplay();
				Clipboard cb = new Clipboard(display);
				TextTransfer textTransfer = TextTransfer.getInstance();
				cb.setContents(new Object[] { clipboardContent }, new Transfer[] { textTransfer });
				// The clipboard holds native resources and is disposed right after setting the
				// contents; the copied text stays on the system clipboard.
				cb.dispose();
			}
		};
		copyElementName.setText("&Copy");
		copyElementName.setToolTipText("Copy");

		expandAllAction = new Action() {
			@Override
			public void run() {
				treeviewer.expandAll();
			}
		};
		expandAllAction.setText("&Expand All");
		expandAllAction.setToolTipText("Expand All");

		collapseAllAction = new Action() {
			@Override
			public void run() {
				treeviewer.collapseAll();
			}
		};
		collapseAllAction.setText("&Collapse All");
		collapseAllAction.setToolTipText("Collapse All");
	}

	private boolean updateSelection(ISelection selection) {
		if (selection instanceof IStructuredSelection) {
			IStructuredSelection structuredSelection = (IStructuredSelection) selection;
			Object firstSelection = structuredSelection.getFirstElement();
			if (firstSelection instanceof IDeviceConfiguration) {
				selectedDevice = (IDeviceConfiguration) firstSelection;
				// Enabling OK here keeps the button in step with selectedDevice, which
				// getSelectedDevice returns after the dialog ends.
				getButton(IDialogConstants.OK_ID).setEnabled(true);
				return true;
			}
		}
		selectedDevice = null;
		getButton(IDialogConstants.OK_ID).setEnabled(false);
		return false;
	}

	/**
	 * Creates a Tree-Column with default weight for the tree
	 *
	 * @param columnName name of the device column
	 * @return the tree column with label provider
	 */
	private TreeViewerColumn createColumn(String columnName) {
		return createColumn(columnName, 1.0);
	}

	/**
	 * Creates a Tree-Column
	 *
	 * @param columnName   name of the device column
	 * @param columnWeight The width to be assigned to this column in the tree. The
	 *                     default value for 1 is 50
	 * @return the tree column with label provider
	 */
	private TreeViewerColumn createColumn(String columnName, double columnWeight) {
		TreeViewerColumn treeViewColumn = new TreeViewerColumn(treeviewer, SWT.LEFT);
		// The minimum width scales with the weight: weight 1.0 gives 50 pixels and the device
		// column's weight 2 gives 100.
		int minWidth = (int) (MIN_COLUMN_WIDTH * columnWeight);
		TreeColumn column = treeViewColumn.getColumn();
		column.setWidth(minWidth);
		column.setMoveable(true);
		column.setText(columnName);
		column.setToolTipText(columnName);
		// The weight is truncated to int for ColumnWeightData, so fractional weights lose their
		// fraction, e.g. 1.5 becomes 1 while its minimum width stays 75.
		treeColumnLayout.setColumnData(column, new ColumnWeightData((int) columnWeight, minWidth));
		return treeViewColumn;
	}

	/**
	 * Creates the RAM and ROM columns if an IMemoryInfoProvider is available.
	 */
	private void createMemoryColumns() {
		TreeViewerColumn requiredRAMColumn = createColumn(RAM_COLUMN_LABEL);
		requiredRAMColumn.setLabelProvider(new ColumnLabelProvider() {
			@Override
			public String getText(Object element) {
				return computeIfDevice(element,
						deviceName -> convertSizeUnit(memoryInfoProvider.getRAMSize(deviceName)));
			}

			@Override
			public String getToolTipText(Object element) {
				// The tool tip shows the exact byte count, e.g. "2048 bytes", next to the rounded
				// text of the cell; non-device nodes get no tool tip instead of an empty one.
				return computeIfDevice(element, deviceName -> memoryInfoProvider.getRAMSize(deviceName) + BYTES, null);
			}
		});
		TreeViewerColumn requiredROMColumn = createColumn(ROM_COLUMN_LABEL);
		requiredROMColumn.setLabelProvider(new ColumnLabelProvider() {
			@Override
			public String getText(Object element) {
				return computeIfDevice(element,
						deviceName -> convertSizeUnit(memoryInfoProvider.getROMSize(deviceName)));
			}

			@Override
			public String getToolTipText(Object element) {
				return computeIfDevice(element, deviceName -> memoryInfoProvider.getROMSize(deviceName) + BYTES, null);
			}
		});
	}

	/**
	 * Converts the size to more readable form.
	 *
	 * @param size Size in bytes
	 * @return Size converted in higher units like KB, MB
	 */
	private String convertSizeUnit(long size) {
		NumberFormat numberFormat = NumberFormat.getNumberInstance();
		// Up to four decimals in the default locale's format, e.g. 1536 bytes gives "1.5 KB" and
		// 1048577 bytes gives "1 MB" after rounding.
		numberFormat.setMaximumFractionDigits(4);
		if (size >= MB_SIZE) {
			double result = size / (double) MB_SIZE;
			return numberFormat.format(result) + MB_SUFFIX;
		}
		if (size >= KB_SIZE) {
			double result = size / (double) KB_SIZE;
			return numberFormat.format(result) + KB_SUFFIX;
		}
		// Zero is treated as an unknown size and shown as "NA"; sizes from 1 to 1023 are shown as
		// plain bytes, e.g. "512 B". Negative values also fall through to that byte form.
		if (size == 0) {
			return NOT_AVAILABLE;
		}
		return size + BYTE_SUFFIX;
	}

	private String computeIfDevice(Object element, Function<IDeviceConfiguration, String> function) {
		return computeIfDevice(element, function, "");
	}

	private String computeIfDevice(Object element, Function<IDeviceConfiguration, String> function,
			String defaultValue) {
		if (element instanceof IDeviceConfiguration) {
			return function.apply((IDeviceConfiguration) element);
		}
		return defaultValue;
	}

	@Override
	protected Control createButtonBar(Composite parent) {
		Control control = super.createButtonBar(parent);
		// OK starts disabled and is enabled only by updateSelection once a device is selected. The
		// button exists only after the button bar is created, so the selection listeners depend on
		// this running first.
		getButton(IDialogConstants.OK_ID).setEnabled(false);
		return control;
	}
}
