/*
 * Shows a resizable dialog in which the user picks one device from a filterable tree. The caller
 * passes a label provider, a tree content provider and optional RTOS, extra-column and memory
 * providers, then calls setInput before the dialog is opened. The content provider is wrapped so
 * that a node whose only child has the same label is shown as that child. createTree builds the
 * tree, adds a column for each optional provider that was given, and wires up selection,
 * double-click, the context menu and Ctrl+C. updateSelection keeps selectedDevice and the OK
 * button in step, and cancel or a window close resets selectedDevice to null.
 */
package com.velrator.cdt.core.common;

import java.text.NumberFormat;
import java.util.HashMap;
import java.util.Set;
import java.util.function.Function;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.emf.ecore.EObject;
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

import projgen.Device;
import projgen.PinCount;
import projgen.PinCountRXTC;
import projgen.PinCountRZTC;

public class DeviceSelectionDialog extends TitleAreaDialog {

    /**
     * Text shown in the RAM and ROM columns when the memory provider reports a size of 0.
     */
    private static final String NOT_AVAILABLE = "NA";
    
    private static final String BYTES = " bytes";
    private static final String BYTE_SUFFIX = " B";
    private static final String KB_SUFFIX = " KB";
    private static final String MB_SUFFIX = " MB";

    private static final String RAM_COLUMN_LABEL = "RAM";
    private static final String ROM_COLUMN_LABEL = "ROM";

    /**
     * Binary units: KB_SIZE is 1024 and MB_SIZE is 1048576, as used by convertSizeUnit.
     */
    private static final int KB_SIZE = 1024;
    private static final int MB_SIZE = 1024*1024;

    /**
     * Makes the device column twice the weight of the other columns, and createColumn gives it a
     * minimum width of 50*2 = 100.
     */
    private static final int DEVICE_COLUMN_WEIGHT = 2;
    private static final int MIN_DIALOG_WIDTH = 600;
    private static final int MIN_DIALOG_HEIGHT = 600;
    
    private static final int MIN_COLUMN_WIDTH = 50;
	
    private final ILabelProvider labelProvider;
    private final ITreeContentProvider contentProvider;
	
	private TreeViewer treeviewer;
	/**
	 * Passed to the viewer only in createTree, so setInput has to run before the dialog area is
	 * built; setting it later does not refresh a tree that already exists.
	 */
	private Object viwerInput;
	/**
	 * The element confirmed by the user, or null when there is no acceptable selection or the
	 * dialog was cancelled or closed.
	 */
	private Object selectedDevice;
	private Action copyElementName;
    private Action expandAllAction;
    private Action collapseAllAction;
    /**
     * May be null, in which case no RTOS column is created.
     */
    private final Function<Device, IStatus> deviceRtosValidator;

    /**
     * Each id returned by getColumnIds becomes one column, in the set's iteration order; labels
     * and tooltips are requested only for Device rows, and all other rows get empty text. CHECK
     * and CROSS hold the same code points that the RTOS column shows.
     */
    public interface IColumnProvider {

        public static final java.lang.String CHECK = "\u2714";
        public static final java.lang.String CROSS = "\u274c";

        public @NonNull Set<@NonNull String> getColumnIds();

        public @NonNull String getColumnName(@NonNull String columnId);

        public String getColumnLabel(@NonNull String columnId, @NonNull Device device);

        /**
         * A null return leaves the cell without a tooltip.
         */
        default public String getColumnToolTip(@NonNull String columnId, @NonNull Device device) {
            return null;
        }
    }

    /**
     * When this provider is given, RAM and ROM columns are added, and a size of 0 is shown as NA.
     */
    public interface IMemoryInfoProvider {

        /**
         * Returns the size of RAM in bytes.
         * 
         * @param deviceName 
         *          name of the device. Can be obtained by calling getShortName() method of Device Object. 
         * @return 
         *          size of RAM in bytes
         */
        public long getRAMSize(String deviceName);

        /**
         * Returns the size of ROM in bytes.
         * 
         * @param deviceName 
         *          name of the device. Can be obtained by calling getShortName() method of Device Object. 
         * @return 
         *          size of ROM in bytes
         */
        public long getROMSize(String deviceName);
    }

	/**
	 * Hides chains of the form parent → single child that has the same label. For example, a node
	 * "X" whose only child is also labelled "X" is shown in its parent's list as the child itself,
	 * so the user does not have to open an extra level. Only one level is replaced for each listed
	 * element.
	 */
	private static class CompressedTreeContentProvider implements ITreeContentProvider {
		
		@Override
		public Object[] getElements(Object inputElement) {
			// Both levels go through getElements here, so the original provider's getElements is
			// also called with each top-level element.
			return compressElements(inputElement, e -> originalContentProvider.getElements(e));
		}
		
		@Override
		public Object[] getChildren(Object parentElement) {
			return compressElements(parentElement, e -> originalContentProvider.getChildren(e));
		}
		
		@Override
		public Object getParent(Object element) {
			// Follows the compression in reverse: if this element has the same label as its parent
			// and is that parent's only child, the parent was hidden, so the search moves one
			// level higher, and it repeats while such chains continue.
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
			// Compressed elements are the real children, so asking the original provider about
			// them gives their true child state.
			return originalContentProvider.hasChildren(element);
		}
		
	    private ITreeContentProvider originalContentProvider;
		private ILabelProvider labelProvider;

		CompressedTreeContentProvider(@NonNull ITreeContentProvider originalContentProvider, @NonNull ILabelProvider labelProvider) {
			this.originalContentProvider = originalContentProvider;
			this.labelProvider = labelProvider;
		}
		
		/**
		 * Gets the elements of inputElement, then the sub-elements of each one through the same
		 * function; a null result is passed through unchanged.
		 */
		private Object[] compressElements(Object inputElement, Function<Object, Object[]> subElementProvider) {
			Object[] orgElements = subElementProvider.apply(inputElement);
			if (orgElements == null) {
				return orgElements;
			}
			// The array has the same length as the original, so compression only swaps entries and
			// never removes or merges them.
			Object[] compressedElements = new Object[orgElements.length];
			for (int i = 0; i < orgElements.length; ++i) {
				Object[] subElements = subElementProvider.apply(orgElements[i]);
				if (isCompressable(orgElements[i], subElements)) {
					compressedElements[i] = subElements[0];
				}
				else {
					compressedElements[i] = orgElements[i];
				}
			}
			return compressedElements;
		}
		
		/**
		 * Compressible only when there is exactly one child and its label is not null and equals
		 * the element's label.
		 */
		private boolean isCompressable(Object element, Object[] children) {
			if (children != null && children.length == 1) {
				final String childText = labelProvider.getText(children[0]);
				if (childText != null && childText.equals(labelProvider.getText(element))) {
					return true;
				}
			}
			return false;
		}
	}
	
	/**
	 * pContentProvider must not be null; the RTOS validator, column provider and memory provider
	 * may each be null, which skips their columns.
	 */
	public DeviceSelectionDialog(
			Shell parent,
			ILabelProvider pLabelProvider,
			ITreeContentProvider pContentProvider,
			Function<Device, IStatus> pDeviceRTOSValidator,
			IColumnProvider pColumnProvider,
            IMemoryInfoProvider pMemoryInfoProvider
	) {
		super(parent);
		if (pLabelProvider == null) {
			// The default LabelProvider labels elements by their toString text.
			this.labelProvider = new LabelProvider();
		}
		else {
			this.labelProvider = pLabelProvider;
		}
		this.contentProvider = new CompressedTreeContentProvider(pContentProvider, this.labelProvider);
		this.deviceRtosValidator = pDeviceRTOSValidator;
		this.columnProvider = pColumnProvider;
        this.memoryInfoProvider = pMemoryInfoProvider;
	}
	
	
	/**
	 * Clears the selection and both RTOS caches so that results from an earlier input are not
	 * reused.
	 */
	public void setInput(Object input) {
		viwerInput = input;
		selectedDevice = null;
		// Cache cleanup
        rtosSupportLabelCache = new HashMap<>();
        rtosSupportTooltipCache = new HashMap<>();
	}
	
	public Object getSelectedDevice() {
		return selectedDevice;
	}
	

	@Override
	public void create() {
		super.create();
		// Called after super.create() because the title area exists only once the dialog is
		// created.
		setTitle("Device Selection");
		setMessage("You can filter devices by regular expression");
	}

	
	@Override
	protected Control createDialogArea(Composite parent) {
		Composite area = (Composite) super.createDialogArea(parent);
		Composite container = new Composite(area, SWT.NONE);
		container.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true));
		GridLayout layout = new GridLayout(1, false);
		container.setLayout(layout);
		
		createTree(container);
		return area;
	}

	@Override
	protected boolean isResizable() {
	    return true;
	}
	
	@Override
	protected void cancelPressed() {
		selectedDevice = null;
		super.cancelPressed();
	}

	@Override
	protected void handleShellCloseEvent() {
		// Closing the window counts as a cancel here as well.
		selectedDevice = null;
		super.handleShellCloseEvent();
	}
	
	@Override
	protected Point getInitialSize () {		
	    return new Point (MIN_DIALOG_WIDTH, MIN_DIALOG_HEIGHT);
	}
	
	private void createTree(Composite container) {

		PatternFilter filter = new PatternFilter();
		// A leading wildcard makes the pattern match anywhere in a label, not only at its start.
		filter.setIncludeLeadingWildcard(true);
		// SWT.SINGLE allows only one selected row, which matches the single selectedDevice.
		FilteredTree filteredTree = new FilteredTree(container, SWT.SINGLE | SWT.H_SCROLL | SWT.V_SCROLL | SWT.FULL_SELECTION | SWT.BORDER, filter, true, true);
		filteredTree.setInitialText("Search Device");
		filteredTree.setQuickSelectionMode(true);
			
		treeviewer = filteredTree.getViewer();
		
		// The wrapping content provider must be set before setInput so that the first content
		// request already goes through the compression.
		treeviewer.setContentProvider(contentProvider);
		treeviewer.setLabelProvider(labelProvider);
		treeviewer.setInput(viwerInput);
		treeviewer.setAutoExpandLevel(0);
		
		// Each selection change updates selectedDevice and the OK button state.
		treeviewer.addSelectionChangedListener(event -> updateSelection(event.getSelection()));
		ColumnViewerToolTipSupport.enableFor(treeviewer);
		
		treeviewer.addDoubleClickListener((DoubleClickEvent event) -> {
			// A double-click closes the dialog only on an acceptable element, and selectedDevice
			// stays set when it does.
			if (updateSelection(event.getSelection())) {
				this.close();
			}
		});
		
		Tree tree = treeviewer.getTree();
		
		// Must exist before any createColumn call, because each column registers its weight data
		// here; the layout goes on the tree's parent composite.
		treeColumnLayout = new TreeColumnLayout();
		tree.getParent().setLayout(treeColumnLayout);
		
		// Header
		tree.setHeaderVisible(true);
		tree.setLinesVisible(true);
		
		createColumn("Device", DEVICE_COLUMN_WEIGHT).setLabelProvider(new ColumnLabelProvider() {
			public String getText(Object element) {
				return labelProvider.getText(element);
			}
			public Image getImage(Object element) {
				return labelProvider.getImage(element);
			}

		});

		if (memoryInfoProvider != null) {
		    createMemoryColumns();
		}

		// Shows the Pin column only if the first branch of the input reaches a Device.
		if (inputHasDeviceInTree()) {
			createColumn("Pin").setLabelProvider(new ColumnLabelProvider() {
				public String getText(Object element) {
					if (element instanceof Device) {
						return getPinCount((EObject) element);
					}
					return "";
				}
			});
		}
		
		if (deviceRtosValidator != null) {
			createColumn("RTOS").setLabelProvider(new ColumnLabelProvider() {
				
				public String getText(Object element) {
					if (element instanceof Device) {
						Device device = (Device)element;
						// The cache is keyed by Device, so the validator runs once per device for
						// each input; the label and tooltip are stored together, so a tooltip is
						// only found for a row whose text was already drawn.
						if (rtosSupportLabelCache.containsKey(device)) {
						    return rtosSupportLabelCache.get(device);
						}
						IStatus status = deviceRtosValidator.apply(device);
						String result = getRtosSupportText(status);
						rtosSupportLabelCache.put(device, result);
						String toolTipText = getRtosSupportToolTip(status);
						rtosSupportTooltipCache.put(device, toolTipText);
						return result;
					}
					return "";
				}
				
				public String getToolTipText(Object element) {
					if (element instanceof Device && rtosSupportTooltipCache.containsKey((Device)element)) {
						return rtosSupportTooltipCache.get((Device)element);
					}
					return null;
				}
				
				public String getRtosSupportText(IStatus status) {
					// A null status means no verdict, so the cell is left blank.
					if (status == null) {
						return "";
					}
					if (status.isOK()) {
						return "\u2714"; // CHECK MARK
					}
					return "\u274C"; // CROSS MARK
				}
				
				public String getRtosSupportToolTip(IStatus status) {
					// An empty message gives a null tooltip, so none is shown.
					if (status == null || status.getMessage().isEmpty()) {
						return null;
					}
					return status.getMessage();
				}
			});
		}
		
		if (columnProvider != null) {
		    
		    // Adds one column for each id, labelled with the provider's column name.
		    for (String columnId : columnProvider.getColumnIds()) {
		        createColumn(columnProvider.getColumnName(columnId)).setLabelProvider(new ColumnLabelProvider() {
		            public String getText(Object element) {
		                Device device = getDevice(element);
		                if (device != null) {
		                    return columnProvider.getColumnLabel(columnId, device);
		                }
		                return "";
		            }
		            
		            public String getToolTipText(Object element) {
		                Device device = getDevice(element);
		                if (device != null) {
		                    return columnProvider.getColumnToolTip(columnId, device);
		                }
		                return null;
		            }
		            
		            private Device getDevice(Object element) {
		                if (element instanceof Device) {
		                    return (Device)element;
		                }
		                return null;
		            }
		        });
		    }
		}
		
		// The actions must exist before the menu and the key listener below, which use
		// copyElementName.
		createActions();
		MenuManager menuManager = new MenuManager(""); //$NON-NLS-1$
		// The menu is cleared every time it opens and filled again by fillContextMenu.
		menuManager.setRemoveAllWhenShown(true);
		menuManager.addMenuListener(this::fillContextMenu);
		Menu menu = menuManager.createContextMenu(treeviewer.getControl());
		treeviewer.getControl().setMenu(menu);
		treeviewer.getControl().addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				// stateMask must equal SWT.CTRL exactly, so any extra modifier such as Shift does
				// not start a copy.
				if ((e.stateMask == SWT.CTRL) && (e.keyCode == 'c' || e.keyCode == 'C')) {
					copyElementName.run();
				}
			}
		});

	}
	
	/**
	 * Looks for a Device only along the first element of each level, using the compressed view of
	 * the tree.
	 */
	private boolean inputHasDeviceInTree() {
		Object[] elements = contentProvider.getElements(viwerInput);
		if (elements != null && elements.length > 0) {
			return containsDevice(elements);
		}
		return false;
	}
	
	/**
	 * Recurses into the first element's children and stops with false at an empty or null level.
	 */
	private boolean containsDevice(Object[] elements) {
		if (elements == null || elements.length == 0) {
			return false;
		}
		Object element = elements[0];
		if (element instanceof Device) {
			return true;
		}
		return containsDevice(contentProvider.getChildren(element));
	}
	
	private void fillContextMenu(IMenuManager manager) {
		manager.add(copyElementName);
		manager.add(expandAllAction);
		manager.add(collapseAllAction);
	}

	private void createActions() {
		copyElementName = new Action() {
			@Override
			public void run() {
				ISelection selection = treeviewer.getSelection();
				// A TreeViewer selection is structured, and only its first element is copied.
				Object firstSelection = ((IStructuredSelection) selection).getFirstElement();
				if (firstSelection == null) {
					return;
				}
				// Copies the element's displayed label, and nothing is copied when that label is
				// null or empty.
				String clipboardContent = labelProvider.getText(firstSelection);
				if (clipboardContent == null || clipboardContent.isEmpty()) {
					return;
				}
				Display display = treeviewer.getControl().getDisplay();
				// The SWT Clipboard is disposed right after setContents; the copied text stays on
				// the system clipboard.
				Clipboard cb = new Clipboard(display);
				TextTransfer textTransfer = TextTransfer.getInstance();
				cb.setContents(new Object[] { clipboardContent }, new Transfer[] { textTransfer });
				cb.dispose();
			}
		};
		copyElementName.setText("&Copy"); //$NON-NLS-1$
		copyElementName.setToolTipText("Copy"); //$NON-NLS-1$

		expandAllAction = new Action() {
			@Override
			public void run() {
				treeviewer.expandAll();
			}
		};
		expandAllAction.setText("&Expand All"); //$NON-NLS-1$
		expandAllAction.setToolTipText("Expand All"); //$NON-NLS-1$

		collapseAllAction = new Action() {
			@Override
			public void run() {
				treeviewer.collapseAll();
			}
		};
		collapseAllAction.setText("&Collapse All"); //$NON-NLS-1$
		collapseAllAction.setToolTipText("Collapse All"); //$NON-NLS-1$
	}
		

	
	private boolean updateSelection(ISelection selection) {
		
		if (selection instanceof IStructuredSelection) {
			Object firstSelection = ((IStructuredSelection)selection).getFirstElement();
			// Accepts a Device or any non-null element with no children, so leaf nodes of other
			// types can also be confirmed. It returns true when accepted, and otherwise clears the
			// selection and disables OK.
			if (firstSelection instanceof Device || (firstSelection!=null && !contentProvider.hasChildren(firstSelection))) {
				selectedDevice = firstSelection;
				getButton(IDialogConstants.OK_ID).setEnabled(true);
				return true;
			}
		}
		selectedDevice = null;
		getButton(IDialogConstants.OK_ID).setEnabled(false);
		return false;
	}

	/**
	 * Walks up the EMF containers until it reaches one of the three pin-count types and returns
	 * its pin number. It returns "" when the element or its chain reaches a null container first,
	 * for example a Device placed directly under a PinCountRXTC gives that container's pin number.
	 */
	private String getPinCount(EObject eObject) {
		if (eObject == null || eObject.eContainer() == null) {
			return "";
		}
		EObject container = eObject.eContainer();
		if (container instanceof PinCountRXTC) {
			return ((PinCountRXTC)container).getPinNumber();
		}
		else if (container instanceof PinCount) {
			return ((PinCount)container).getPinNumber();
		}
		else if (container instanceof PinCountRZTC) {
			return ((PinCountRZTC)container).getPinNumber();
		}
		return getPinCount(container);
	}
    /**
     * Replaced by setInput; keys depend on Device equality.
     */
    private HashMap<Device, String> rtosSupportLabelCache = new HashMap<>();
    private HashMap<Device, String> rtosSupportTooltipCache = new HashMap<>();
    private TreeColumnLayout treeColumnLayout;
    private IColumnProvider columnProvider;
    private IMemoryInfoProvider memoryInfoProvider;

	private TreeViewerColumn createColumn(String columnName) {
	    // Weight 1 gives a minimum width of 50.
	    return createColumn(columnName, 1.0d);
	}
	
    private TreeViewerColumn createColumn(String columnName, double columnWeight) {
        TreeViewerColumn treeViewColumn = new TreeViewerColumn(treeviewer, SWT.LEFT);
        // The minimum width scales with the weight, for example 50*2 = 100, while the layout
        // weight is cast to int, so a weight of 1.5 would give a width of 75 and a weight of 1.
        final int minWidth = (int)(MIN_COLUMN_WIDTH*columnWeight);
        TreeColumn column = treeViewColumn.getColumn();
        column.setWidth(minWidth);
        column.setMoveable(true);
        column.setText(columnName);
        column.setToolTipText(columnName);
        treeColumnLayout.setColumnData(column, new ColumnWeightData((int)columnWeight, minWidth));
        return treeViewColumn;
    }

    /**
     * The cell text shows the size in scaled units and the tooltip shows the exact byte count;
     * rows that are not devices get "" as text and no tooltip.
     */
    private void createMemoryColumns() {
        
        createColumn(RAM_COLUMN_LABEL).setLabelProvider(new ColumnLabelProvider() {
            @Override
            public String getText(Object element) {
                return computeIfDevice(element, deviceName ->convertSizeUnit(memoryInfoProvider.getRAMSize(deviceName)));
            }
            @Override
            public String getToolTipText(Object element) {
                return computeIfDevice(element, deviceName -> memoryInfoProvider.getRAMSize(deviceName) + BYTES, null);
            }
        });

        createColumn(ROM_COLUMN_LABEL).setLabelProvider(new ColumnLabelProvider() {
            @Override
            public String getText(Object element) {
                return computeIfDevice(element, deviceName ->convertSizeUnit(memoryInfoProvider.getROMSize(deviceName)));
            }
            @Override
            public String getToolTipText(Object element) {
                return computeIfDevice(element, deviceName -> memoryInfoProvider.getROMSize(deviceName) + BYTES, null);
            }
        });
    }
    
    /**
     * Picks the largest unit that fits and formats it for the default locale with up to 4
     * decimals. For example, 1536 gives 1536/1024 = "1.5 KB", 3145728 gives "3 MB", 512 gives "512
     * B" and 0 gives NA. Negative sizes fall through to the byte form.
     */
    private String convertSizeUnit(long size) {

        NumberFormat numberFormat = NumberFormat.getNumberInstance();
        numberFormat.setMaximumFractionDigits(4);
        
        if (size >= MB_SIZE) {
            return numberFormat.format(size / (double)MB_SIZE) + MB_SUFFIX;
        }
        else if (size >= KB_SIZE) {
            return numberFormat.format(size / (double)KB_SIZE) + KB_SUFFIX;
        }
        else if (size == 0){
            return NOT_AVAILABLE;
        }
        return size + BYTE_SUFFIX;
    }
    
    /**
     * The function receives the device's short name, the key the memory provider expects.
     */
    private String computeIfDevice(Object element, Function<String, String> function) {
        return computeIfDevice(element, function, "");
    }
    
    private String computeIfDevice(Object element, Function<String, String> function, String defaultValue) {
        if (element instanceof Device) {
            Device device = (Device)element;
            return function.apply(device.getShortName());
        }
        return defaultValue;
    }
    
    @Override
    protected Control createButtonBar(Composite parent) {
        // This is from class Dialog. Overriding this to change the default enablement of the OK button
        Control control = super.createButtonBar(parent);
        // Buttons exist only after super.createButtonBar, so this is the first point at which OK
        // can be disabled until updateSelection accepts an element.
        getButton(IDialogConstants.OK_ID).setEnabled(false);
        return control;
    }

}
