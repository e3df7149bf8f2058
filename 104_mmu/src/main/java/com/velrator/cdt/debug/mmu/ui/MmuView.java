/*
 * Builds an Eclipse debug view that shows MMU register values and page tables for a DSF debug
 * session, and lets the user convert and search addresses through them. The view reacts to DSF
 * run-control events and to property changes on a shared MmuState: a stop enables the widgets and
 * schedules a refresh, and a resume disables them. Each refresh goes through the active
 * MmuContextModel. Registers are read first, then primary page table entries are reloaded. Replies
 * arrive on the DSF executor and are handed to the SWT display thread before any widget is
 * touched. Typed addresses are kept as history files in the launch's project scope location.
 */
package com.velrator.cdt.debug.mmu.ui;

import com.velrator.cdt.debug.mmu.model.AbstractPageTableEntry;
import com.velrator.cdt.debug.mmu.model.BasePageTable;
import com.velrator.cdt.debug.mmu.model.DummyPageTableEntry;
import com.velrator.cdt.debug.mmu.model.MmuContextModel;
import com.velrator.cdt.debug.mmu.model.MmuContextModelManager;
import com.velrator.cdt.debug.mmu.model.MmuMode;
import com.velrator.cdt.debug.mmu.model.PrimaryPageTable;
import com.velrator.cdt.debug.mmu.model.PrimaryPageTableEntry;
import com.velrator.cdt.debug.mmu.model.RZARegisters;
import com.velrator.cdt.debug.mmu.utils.MmuCheckInputUtils;
import com.velrator.cdt.debug.mmu.utils.MmuLogUtils;
import com.velrator.cdt.dsf.ui.views.AbstractDsfViewPart;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;

import org.eclipse.cdt.dsf.concurrent.DataRequestMonitor;
import org.eclipse.cdt.dsf.concurrent.DsfExecutor;
import org.eclipse.cdt.dsf.concurrent.DsfRunnable;
import org.eclipse.cdt.dsf.concurrent.RequestMonitor;
import org.eclipse.cdt.dsf.datamodel.DMContexts;
import org.eclipse.cdt.dsf.datamodel.IDMContext;
import org.eclipse.cdt.dsf.debug.service.IMemory.IMemoryDMContext;
import org.eclipse.cdt.dsf.debug.service.IRunControl;
import org.eclipse.cdt.dsf.debug.service.IRunControl.IContainerSuspendedDMEvent;
import org.eclipse.cdt.dsf.debug.service.IRunControl.IExecutionDMContext;
import org.eclipse.cdt.dsf.debug.service.IRunControl.IResumedDMEvent;
import org.eclipse.cdt.dsf.debug.service.IRunControl.ISuspendedDMEvent;
import org.eclipse.cdt.dsf.mi.service.IMIExecutionDMContext;
import org.eclipse.cdt.dsf.mi.service.command.events.IMIDMEvent;
import org.eclipse.cdt.dsf.mi.service.command.events.MIStoppedEvent;
import org.eclipse.cdt.dsf.service.DsfServiceEventHandler;
import org.eclipse.cdt.dsf.service.DsfServicesTracker;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.cdt.dsf.ui.viewmodel.datamodel.IDMVMContext;
import org.eclipse.core.resources.ProjectScope;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.ui.DebugUITools;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ITreeViewerListener;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.jface.viewers.TreeExpansionEvent;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackAdapter;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Monitor;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeColumn;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.PlatformUI;
import org.eclipse.wb.swt.ResourceManager;
import org.osgi.framework.BundleContext;
import org.osgi.framework.FrameworkUtil;

/**
 * This view displays the MMU settings and the tables used for its operation. It
 * provides functionalities related to address conversion, page table
 * navigation, population, and refresh.
 * 
 */
@SuppressWarnings("restriction")
public class MmuView extends AbstractDsfViewPart<IMemoryDMContext> {
	// The plug-in ID
	public static final String				PLUGIN_ID						= "com.velrator.cdt.debug.mmu"; //$NON-NLS-1$
	/**
	 * The view ID and the help context are both built from PLUGIN_ID, so changing the plug-in ID
	 * changes both.
	 */
	public static final String				ID								= PLUGIN_ID + ".ui.MmuView"; //$NON-NLS-1$
	public static final String				HELP_CONTEXT					= PLUGIN_ID + ".viewContext"; //$NON-NLS-1$
	/**
	 * Upper bound on entries in each address history combo and its file; setHistoryToCombo ignores
	 * a history file with more lines than this.
	 */
	public static final int					MAX_NUMBER_OF_HISTORY			= 10;
	/**
	 * Plain file names; loadHistory appends them to the directory returned by getSaveDirectory.
	 */
	public static final String				CONVERT_HISTORY					= "ConvertHistory.txt"; //$NON-NLS-1$
	public static final String				SEARCH_HISTORY					= "SearchHistory.txt"; //$NON-NLS-1$

	/**
	 * Shown next to an address field when its input is rejected; created in the constructor and
	 * disposed in dispose().
	 */
	private final Image						errorImage;

	/**
	 * Tab index 0 holds address conversion and index 1 the page table; checkPageTableTabSelected
	 * relies on this order of creation.
	 */
	private CTabFolder						tabFolder;
	private CTabItem						tbtAddressConversion;
	private CTabItem						tbtPageTable;
	/**
	 * Shows the whole active primary page table; secondary entries are loaded when a primary node
	 * is expanded.
	 */
	private Tree							pageTableTree;
	private TreeViewer						pageTableTreeViewer;
	/**
	 * Used on the conversion tab to show only the entries that match a converted address, not the
	 * full table.
	 */
	private Tree							primaryTableTree;
	private TreeViewer						primaryTableTreeViewer;
	/**
	 * Register values of the active model; cells become editable only while custom settings mode
	 * is selected.
	 */
	private Tree							registersTree;
	private TreeViewer						registersTreeViewer;

	private SaveAction						saveAction;
	/**
	 * Check box; while it is checked the model is told not to update, so the displayed tables stay
	 * as they are.
	 */
	private Action							lockUpdateAction;
	private Action							collapseAllAction;
	private Action							refreshAllAction;
	private Action							openNewAction;

	private Composite						cmpParent;

	//	fields related to MMU mode selection
	private Button							btnUseCurrentMMU;
	private Button							btnSpecifyWorld;
	private Button							btnUseCustomSettings;
	private Combo							cbSpecifyWorld;

	private Combo							cbTarget;
	private Combo							cbAddressSearch;
	private Combo							cbOperation;
	private Combo							cbAddressConvert;

	private CLabel							lblInvalidValueConvert;
	private CLabel							lblSearchInfo;
	private Label							lblConversionResult;
	private Button							btnConvert;
	private Button							btnSearch;

	//	Model
	private BasePageTable					searchResult					= null;
	/**
	 * Index into the hits of searchResult that is currently selected; repeated searches for the
	 * same text advance it.
	 */
	private int								showId							= 0;
	/**
	 * Text of the previous physical search, compared with new input to decide between cycling hits
	 * and a new query.
	 */
	private String							oldSearch;

	/**
	 * Holds the supported and suspended flags; its property changes reach mmuStateChanged through
	 * updateListener.
	 */
	private MmuState						mmuState;

	/**
	 * Memory context of the last supported session; dispose uses it to leave that session's event
	 * listeners.
	 */
	private IMemoryDMContext				dmContext;

	/**
	 * Full paths of the history files set by loadHistory; they stay null until a session with a
	 * resolvable project location is seen.
	 */
	private String							convertHistorySaveFile;
	private String							searchHistorySaveFile;

	/**
	 * Thread that caused the last stop, handed to the active model as its execution context; once
	 * set it is kept across context changes.
	 */
	private IMIExecutionDMContext			stoppedEventThread				= null;

	/**
	 * Hand-made tooltip window for the register tree, built by createToolTip and placed by
	 * showToolTip.
	 */
	private Shell							fToolTipShell;
	private Label							fToolTipLabel;

	/**
	 * Only prepares state and images; widgets are built later in createPartControl.
	 */
	public MmuView() {
		// Tells the base view which context type to follow; contextChanged receives contexts of
		// this type.
		super(IMemoryDMContext.class);

		mmuState = new MmuState();

		setTitleImage(ResourceManager.getPluginImage(PLUGIN_ID, "icons/MMUView.ico")); //$NON-NLS-1$
		// The view owns this image and disposes it; the shared cache keeps its own.
		errorImage = ResourceManager.getPluginImageDescriptor(PLUGIN_ID, "icons/error.gif").createImage(); //$NON-NLS-1$
	}

	/**
	 * Stops listening to MmuState, leaves the DSF session, then frees the tooltip shell, the
	 * selection provider and the owned image before the base class cleans up.
	 */
	@Override
	public void dispose() {
		mmuState.removePropertyChangeListener(updateListener);

		// Unregister from the DSF session
		if (dmContext != null) {
			// The listener is removed from a runnable on the session executor, the thread DSF uses
			// for its service event bookkeeping.
			final DsfSession oldSession = DsfSession.getSession(dmContext.getSessionId());
			if (oldSession != null) {
				oldSession.getExecutor().execute(new DsfRunnable() {
					@Override
					public void run() {
						oldSession.removeServiceEventListener(MmuView.this);
					}
				});
			}

		}
		fToolTipShell.dispose();
		getSite().setSelectionProvider(null);
		errorImage.dispose();
		super.dispose();
	}

	/**
	 * Memory context of the last supported session, or null before one was seen.
	 */
	public IMemoryDMContext getDmContext() {
		return dmContext;
	}

	/**
	 * Builds a sash with the two-tab folder on the left and, on the right, the MMU mode selector
	 * above the register tree. It then creates the actions, fills the toolbar and menu, and
	 * disables everything until contextChanged finds a supported, suspended session.
	 */
	@Override
	public void createPartControl(Composite parent) {

		cmpParent = parent;

		SashForm sashForm = new SashForm(parent, SWT.NONE);

		// Tabs are drawn at the bottom of the folder.
		tabFolder = new CTabFolder(sashForm, SWT.BOTTOM);

		tbtAddressConversion = new CTabItem(tabFolder, SWT.NONE);
		tbtAddressConversion.setText(MmuViewMessages.MmuView_tbtmAddressConversion_text);

		Composite addressConversionComposite = new Composite(tabFolder, SWT.NONE);
		tbtAddressConversion.setControl(addressConversionComposite);
		addressConversionComposite.setLayout(new GridLayout(1, false));

		Composite addressConversionTopComposite = new Composite(addressConversionComposite, SWT.NONE);
		// Five columns: operation label, operation combo, address label, address box with its
		// error label, and the Convert button.
		GridLayout glAddressConversionTopComposite = new GridLayout(5, false);
		glAddressConversionTopComposite.marginWidth = 0;
		addressConversionTopComposite.setLayout(glAddressConversionTopComposite);

		Label lblOperation = new Label(addressConversionTopComposite, SWT.NONE);
		lblOperation.setLayoutData(new GridData(SWT.RIGHT, SWT.TOP, false, false, 1, 1));
		lblOperation.setText(MmuViewMessages.MmuView_lblOperation_text);

		cbOperation = new Combo(addressConversionTopComposite, SWT.READ_ONLY);
		cbOperation.setItems(new String[] { MmuViewMessages.MmuView_cbVirtualToPhysical_text,
				MmuViewMessages.MmuView_cbPhisycalToVirtual_text });
		// Index 0 means virtual to physical; doConvertAddress reads the selection index, so item
		// order and this index must match.
		cbOperation.select(0);
		cbOperation.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false, 1, 1));

		Label lblAddressConvert = new Label(addressConversionTopComposite, SWT.NONE);
		lblAddressConvert.setLayoutData(new GridData(SWT.RIGHT, SWT.TOP, false, false, 1, 1));
		lblAddressConvert.setText(MmuViewMessages.MmuView_lblAddress_text);

		// Nested composite stacks the address combo above its error label inside one grid cell.
		Composite addressConversionTextboxComposite = new Composite(addressConversionTopComposite, SWT.NONE);
		addressConversionTextboxComposite.setLayoutData(new GridData(SWT.RIGHT, SWT.TOP, false, false, 1, 1));

		GridLayout glAddressConversionTextboxComposite = new GridLayout(1, false);
		glAddressConversionTextboxComposite.marginHeight = 1;
		addressConversionTextboxComposite.setLayout(glAddressConversionTextboxComposite);

		// Editable drop-down, so an address can be typed while earlier entries from the history
		// file are offered.
		cbAddressConvert = new Combo(addressConversionTextboxComposite, SWT.DROP_DOWN);
		GridData gdCbAddressConvert = new GridData(SWT.FILL, SWT.TOP, false, false, 1, 1);
		gdCbAddressConvert.widthHint = 120;
		cbAddressConvert.setLayoutData(gdCbAddressConvert);

		// Stays empty until doConvertAddress rejects an input, then holds the error text and
		// errorImage.
		lblInvalidValueConvert = new CLabel(addressConversionTextboxComposite, SWT.NONE);
		GridData gdLblInvalidValueConvert = new GridData(SWT.FILL, SWT.TOP, false, false, 1, 1);
		gdLblInvalidValueConvert.widthHint = 120;
		lblInvalidValueConvert.setLayoutData(gdLblInvalidValueConvert);
		lblInvalidValueConvert.setText(""); //$NON-NLS-1$

		btnConvert = new Button(addressConversionTopComposite, SWT.NONE);
		btnConvert.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				doConvertAddress();
			}
		});
		btnConvert.setLayoutData(new GridData(SWT.RIGHT, SWT.TOP, false, false, 1, 1));
		btnConvert.setText(MmuViewMessages.MmuView_btnConvert_text);

		lblConversionResult = new Label(addressConversionComposite, SWT.NONE);
		lblConversionResult.setLayoutData(new GridData(SWT.FILL, SWT.LEFT, false, false, 1, 1));
		lblConversionResult.setText(MmuViewMessages.MmuView_lblConversionResult_text);

		primaryTableTreeViewer = new TreeViewer(addressConversionComposite, SWT.BORDER | SWT.H_SCROLL
				| SWT.FULL_SELECTION);
		primaryTableTree = primaryTableTreeViewer.getTree();
		primaryTableTree.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		// Hash lookup lets the viewer find tree items for model elements quickly, as setSelection
		// and refresh do.
		primaryTableTreeViewer.setUseHashlookup(true);
		primaryTableTreeViewer.setColumnProperties(new String[0]);

		primaryTableTree.setLinesVisible(true);
		primaryTableTree.setHeaderVisible(true);

		//set header of tree

		for (int i = 0; i < PageTableColumnsInfo.COLUMN_NAME.length; i++) {
			TreeColumn column = new TreeColumn(primaryTableTree, SWT.NONE, i);
			column.setText(PageTableColumnsInfo.COLUMN_NAME[i]);
			column.setWidth(PageTableColumnsInfo.COLUMN_WIDTH[i]);
			column.setToolTipText(PageTableColumnsInfo.COLUMN_TOOLTIP[i]);
			column.setMoveable(true);
		}

		//set model and label provider for tree viewer
		primaryTableTreeViewer.setContentProvider(new MmuPageTableContentProvider());

		primaryTableTreeViewer.setLabelProvider(new MmuPageTableLabelProvider());

		// Second tab, index 1, which checkPageTableTabSelected tests for.
		tbtPageTable = new CTabItem(tabFolder, SWT.NONE);
		tbtPageTable.setText(MmuViewMessages.MmuView_tbtmPagetable_text);

		Composite pageTableComposite = new Composite(tabFolder, SWT.NONE);
		tbtPageTable.setControl(pageTableComposite);
		pageTableComposite.setLayout(new GridLayout(1, false));

		Composite pageTableTopComposite = new Composite(pageTableComposite, SWT.NONE);
		GridLayout glPageTableTopComposite = new GridLayout(5, false);
		glPageTableTopComposite.marginWidth = 0;
		pageTableTopComposite.setLayout(glPageTableTopComposite);

		Label lblTarget = new Label(pageTableTopComposite, SWT.NONE);
		lblTarget.setLayoutData(new GridData(SWT.RIGHT, SWT.TOP, false, false, 1, 1));
		lblTarget.setText(MmuViewMessages.MmuView_lblNewLabel_text);

		// Index 0 searches by virtual address and index 1 by physical address, as read by
		// doSearchAddress.
		cbTarget = new Combo(pageTableTopComposite, SWT.READ_ONLY);
		cbTarget.setItems(new String[] { MmuViewMessages.MmuView_cbVirtualAddress_text,
				MmuViewMessages.MmuView_cbPhisycalAddres_text });
		cbTarget.select(0);
		cbTarget.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false, 1, 1));

		Label lblAddressSearch = new Label(pageTableTopComposite, SWT.NONE);
		lblAddressSearch.setLayoutData(new GridData(SWT.RIGHT, SWT.TOP, false, false, 1, 1));
		lblAddressSearch.setText(MmuViewMessages.MmuView_lblAddress_text);

		// The layout is replaced a few lines below by one with a one-pixel margin height, matching
		// the conversion tab's address box.
		Composite pageTableTextboxComposite = new Composite(pageTableTopComposite, SWT.NONE);
		pageTableTextboxComposite.setLayoutData(new GridData(SWT.RIGHT, SWT.TOP, false, false, 1, 1));
		pageTableTextboxComposite.setLayout(new GridLayout(1, false));

		GridLayout glPageTableTextboxComposite = new GridLayout(1, false);
		glPageTableTextboxComposite.marginHeight = 1;
		pageTableTextboxComposite.setLayout(glPageTableTextboxComposite);

		cbAddressSearch = new Combo(pageTableTextboxComposite, SWT.DROP_DOWN);
		GridData gdCbAddressSearch = new GridData(SWT.FILL, SWT.TOP, false, false, 1, 1);
		gdCbAddressSearch.widthHint = 120;
		cbAddressSearch.setLayoutData(gdCbAddressSearch);

		lblSearchInfo = new CLabel(pageTableTextboxComposite, SWT.NONE);
		GridData gdLblInvalidValueSearch = new GridData(SWT.FILL, SWT.TOP, false, false, 1, 1);
		gdLblInvalidValueSearch.widthHint = 120;
		lblSearchInfo.setLayoutData(gdLblInvalidValueSearch);
		lblSearchInfo.setText(""); //$NON-NLS-1$

		btnSearch = new Button(pageTableTopComposite, SWT.NONE);
		btnSearch.setText(MmuViewMessages.MmuView_btnSearch_text);
		btnSearch.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				doSearchAddress();
			}
		});
		btnSearch.setLayoutData(new GridData(SWT.RIGHT, SWT.TOP, false, false, 1, 1));

		pageTableTreeViewer = new TreeViewer(pageTableComposite, SWT.BORDER | SWT.FULL_SELECTION);
		pageTableTree = pageTableTreeViewer.getTree();
		pageTableTree.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		pageTableTreeViewer.setUseHashlookup(true);
		pageTableTreeViewer.setColumnProperties(new String[0]);

		pageTableTree.setLinesVisible(true);
		pageTableTree.setHeaderVisible(true);

		//set header of tree

		for (int i = 0; i < PageTableColumnsInfo.COLUMN_NAME.length; i++) {
			TreeColumn column = new TreeColumn(pageTableTree, SWT.NONE, i);
			column.setText(PageTableColumnsInfo.COLUMN_NAME[i]);
			column.setWidth(PageTableColumnsInfo.COLUMN_WIDTH[i]);
			column.setToolTipText(PageTableColumnsInfo.COLUMN_TOOLTIP[i]);
			column.setMoveable(true);
		}

		//set model and label provider for tree viewer
		pageTableTreeViewer.setContentProvider(new MmuPageTableContentProvider());

		pageTableTreeViewer.setLabelProvider(new MmuPageTableLabelProvider());

		// Secondary entries are loaded lazily, only for the primary entry the user expands.
		pageTableTreeViewer.addTreeListener(new ITreeViewerListener() {
			@Override
			public void treeCollapsed(TreeExpansionEvent event) {
			}

			@Override
			public void treeExpanded(TreeExpansionEvent event) {
				// The cast assumes that only primary page table entries have children in this
				// tree.
				PrimaryPageTableEntry ppte = (PrimaryPageTableEntry) event.getElement();
				if (ppte != null) {
					updateSecondaryPageTableEntries(ppte);
				}
			}
		});

		Composite rightComposite = new Composite(sashForm, SWT.NONE);
		rightComposite.setLayout(new GridLayout(1, false));

		Composite rightTopComposite = new Composite(rightComposite, SWT.BORDER);
		rightTopComposite.setLayout(new GridLayout(2, false));

		// Default mode; selecting it switches the active model back to current register settings.
		btnUseCurrentMMU = new Button(rightTopComposite, SWT.RADIO);
		btnUseCurrentMMU.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				if (btnUseCurrentMMU.getSelection()) {
					mmuModeChanged(MmuMode.CURRENTSETTINGS);
				}
			}
		});
		// Starts selected, matching the model's default use of the current MMU settings.
		btnUseCurrentMMU.setSelection(true);
		btnUseCurrentMMU.setText(MmuViewMessages.MmuView_btnUseCurrentMMU_text);

		// empty filler cell of the two-column grid
		new Label(rightTopComposite, SWT.NONE);
		rightComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false, 1, 1));

		// Selecting this radio, or changing the world combo, goes through specifyWorldChanged,
		// which acts only while the radio is selected.
		btnSpecifyWorld = new Button(rightTopComposite, SWT.RADIO);
		btnSpecifyWorld.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				specifyWorldChanged();
			}
		});
		btnSpecifyWorld.setText(MmuViewMessages.MmuView_btnSpecifyWorld_text);

		// Index 0 is the normal world and index 1 the secure world, as mapped in
		// specifyWorldChanged.
		cbSpecifyWorld = new Combo(rightTopComposite, SWT.READ_ONLY);
		cbSpecifyWorld.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				specifyWorldChanged();
			}
		});
		cbSpecifyWorld
				.setItems(new String[] { MmuViewMessages.MmuView_cbNormalWorld_text,
						MmuViewMessages.MmuView_cbSecureWorld_text });
		cbSpecifyWorld.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
		cbSpecifyWorld.select(0);

		// Custom settings mode turns the register tree into an editor for register values; leaving
		// it removes the editors.
		btnUseCustomSettings = new Button(rightTopComposite, SWT.RADIO);
		btnUseCustomSettings.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				if (btnUseCustomSettings.getSelection()) {
					// The cell modifier identifies columns by these property names, so they are
					// set before the modifier and editors.
					registersTreeViewer.setColumnProperties(RegisterColumnsInfo.COLUMN_NAME);
					MmuRegisterCellEditSupportProvider regEditProvider = new MmuRegisterCellEditSupportProvider(
							registersTreeViewer, mmuState);
					registersTreeViewer.setCellModifier(regEditProvider);
					// Only column 1 gets a text editor; the null slot keeps column 0, the register
					// name used for tooltips, read-only.
					CellEditor[] editors = new CellEditor[2];
					editors[1] = new TextCellEditor(registersTree);
					CellEditor[] cellAR = editors;
					registersTreeViewer.setCellEditors(cellAR);
					mmuModeChanged(MmuMode.CUSTOMSETTINGS);
				} else {
					// An array of nulls removes every editor when another mode is selected.
					registersTreeViewer.setCellEditors(new CellEditor[2]);
				}
			}
		});

		btnUseCustomSettings.setText(MmuViewMessages.MmuView_btnUseCustomSettings_text);

		// empty filler cell of the two-column grid
		new Label(rightTopComposite, SWT.NONE);

		// The tooltip shell must exist before the mouse listener below can show or hide it.
		createToolTip(parent);

		registersTreeViewer = new TreeViewer(rightComposite, SWT.BORDER | SWT.FULL_SELECTION);
		registersTree = registersTreeViewer.getTree();
		registersTree.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		registersTreeViewer.setUseHashlookup(true);

		registersTree.setLinesVisible(true);
		registersTree.setHeaderVisible(true);

		//set header of tree

		for (int i = 0; i < RegisterColumnsInfo.COLUMN_NAME.length; i++) {
			TreeColumn column = new TreeColumn(registersTree, SWT.NONE, i);
			column.setText(RegisterColumnsInfo.COLUMN_NAME[i]);
			column.setWidth(RegisterColumnsInfo.COLUMN_WIDTH[i]);
		}

		// Custom hover tooltip for the register tree: the text comes from RZARegisters, keyed by
		// the name in column 0 of the hovered row.
		registersTree.addMouseTrackListener(new MouseTrackAdapter() {
			@Override
			public void mouseExit(MouseEvent e) {
				fToolTipShell.setVisible(false);
			}

			@Override
			public void mouseHover(MouseEvent e) {
				Point hoverPoint = new Point(e.x, e.y);
				Tree selectedTree = (Tree) e.getSource();
				// getItem returns null when the pointer is over empty space below the rows, which
				// hides the tooltip.
				TreeItem selectedItem = selectedTree.getItem(hoverPoint);

				if (selectedItem != null) {
					showToolTip(e, RZARegisters.getTooltip(selectedItem.getText(0)));
				} else
					fToolTipShell.setVisible(false);
			}
		});

		registersTreeViewer.setContentProvider(new MmuRegisterContentProvider());

		registersTreeViewer.setLabelProvider(new MmuRegisterLabelProvider());

		// Removed again in dispose, so the shared state holds no reference to a closed view.
		mmuState.addPropertyChangeListener(updateListener);

		PlatformUI.getWorkbench().getHelpSystem().setHelp(tabFolder, HELP_CONTEXT);

		createActions();

		initializeToolBar();

		initializeMenu();

		// Widgets start disabled; contextChanged and mmuStateChanged enable them once a supported,
		// suspended session is known.
		setEnabled(false);

		// Save and collapse apply only to the page table tab, so they are recomputed whenever the
		// tab changes.
		tabFolder.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				saveAction.setEnabled(checkPageTableTabSelected() && !lockUpdateAction.isChecked()
						&& pageTableTree.getEnabled());
				collapseAllAction.setEnabled(checkPageTableTabSelected() && pageTableTree.getEnabled());
			}
		});

		super.createPartControl(parent);

		// Replaced with null in dispose.
		getSite().setSelectionProvider(new SelectionProvider());
	}

	/**
	 * Creates a hidden, always-on-top shell with one label; showToolTip reuses it for every hover
	 * instead of creating a new window.
	 */
	private void createToolTip(Composite parent) {

		fToolTipShell = new Shell(parent.getShell(), SWT.ON_TOP | SWT.RESIZE);
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 1;
		gridLayout.marginWidth = 2;
		gridLayout.marginHeight = 0;
		fToolTipShell.setLayout(gridLayout);
		fToolTipShell.setVisible(false);

		fToolTipLabel = new Label(fToolTipShell, SWT.NONE);
		fToolTipLabel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL | GridData.VERTICAL_ALIGN_CENTER));
	}

	/**
	 * Stores the mode on the active model and refreshes with a full register read; with no active
	 * model the selection has no effect on the model.
	 */
	protected void mmuModeChanged(MmuMode mode) {
		MmuContextModel activeModel = MmuContextModelManager.getInstance().getActiveModel();
		if (activeModel != null) {
			activeModel.setCurrentMmuMode(mode);
			update(false);
		}
	}

	/**
	 * Maps the world combo index to a mode, but only while the "specify world" radio is selected.
	 */
	private void specifyWorldChanged() {
		if (btnSpecifyWorld.getSelection()) {
			if (cbSpecifyWorld.getSelectionIndex() == 0) {
				mmuModeChanged(MmuMode.NORMALWORLD);
			} else {
				mmuModeChanged(MmuMode.SECUREWORLD);
			}
		}
	}

	/**
	 * True only when the page table tab, index 1, is selected; false before the folder exists.
	 */
	private boolean checkPageTableTabSelected() {
		if (tabFolder == null) {
			return false;
		}
		if (tabFolder.getSelectionIndex() == 1) {
			return true;
		} else {
			return false;
		}

	}

	/**
	 * Handles MmuState property events by name. A register edit triggers a refresh. A change of
	 * the suspended flag decides whether the model may update and enables or disables the widgets.
	 */
	protected void mmuStateChanged(String propertyName) {
		if (propertyName.equals("registerChanged")) { //$NON-NLS-1$
			update(false);
		} else if (propertyName.equals("suspended")) { //$NON-NLS-1$
			MmuContextModel activeModel = MmuContextModelManager.getInstance().getActiveModel();
			if (activeModel != null) {
				// Updates are allowed only while suspended and not locked; update() and the
				// secondary entry loads check this flag before reading target memory.
				activeModel.setCanUpdate(mmuState.isSuspended() && !lockUpdateAction.isChecked());
			}

			// This may run on the DSF executor, for example from handleEvent, so widget changes
			// are posted to the display thread.
			Display.getDefault().asyncExec(new Runnable() {
				@Override
				public void run() {
					setEnabled(mmuState.isSuspended());
				}
			});

		}
	}

	/**
	 * Forwards the property name of each change to mmuStateChanged.
	 */
	private PropertyChangeListener	updateListener		= new PropertyChangeListener() {
															@Override
															public void propertyChange(PropertyChangeEvent evt) {
																mmuStateChanged(evt.getPropertyName());
															}
														};

	/**
	 * Runs after the viewers exist, because createSaveAction reads the page table label provider;
	 * the toolbar and menu are filled only after all actions exist.
	 */
	private void createActions() {
		createCollapseAction();
		createRefreshAction();
		createSaveAction();
		createLockUpdateAction();
		createOpenNewAction();
	}

	private void createOpenNewAction() {
		openNewAction = new Action(MmuViewMessages.MmuView_openNewAction_text) {
			public void run() {
			}
		};
		openNewAction.setToolTipText(MmuViewMessages.MmuView_openNewAction_text);
		openNewAction.setImageDescriptor(ResourceManager.getPluginImageDescriptor(MmuView.PLUGIN_ID,
				"icons/MMU_Open_New.gif")); //$NON-NLS-1$
	}

	/**
	 * Check-box action; when run() is called, isChecked() already reports the new state the user
	 * just chose.
	 */
	private void createLockUpdateAction() {
		lockUpdateAction = new Action(MmuViewMessages.MmuView_lockUpdateAction_text, IAction.AS_CHECK_BOX) {

			@Override
			public void run() {

				MmuContextModel mcm = MmuContextModelManager.getInstance().getActiveModel();
				if (mcm == null) {
					return;
				}

				// Unlocking while suspended allows updates again and marks saveAction as needing
				// confirmation; update() clears that mark once the table has been reloaded.
				if (!isChecked() && mmuState.isSuspended()) {
					mcm.setCanUpdate(true);
					saveAction.setNeedsUpdateConfirm(true);
				} else {
					// Locking, or unlocking while the target runs, keeps the model from updating.
					mcm.setCanUpdate(false);
				}

				// Saving is offered only while the view is unlocked.
				saveAction.setEnabled(!isChecked());
			}
		};
		lockUpdateAction.setEnabled(false);
		lockUpdateAction.setImageDescriptor(ResourceManager.getPluginImageDescriptor(PLUGIN_ID,
				"icons/MMU_Lock_Refresh.gif")); //$NON-NLS-1$
	}

	/**
	 * SaveAction gets the parent composite, the page table label provider and this view; the cast
	 * holds because createPartControl sets an MmuPageTableLabelProvider before calling
	 * createActions.
	 */
	private void createSaveAction() {
		saveAction = new SaveAction(MmuViewMessages.MmuView_saveAction_text, cmpParent,
				(MmuPageTableLabelProvider) pageTableTreeViewer.getLabelProvider(), this);
		saveAction.setToolTipText(MmuViewMessages.MmuView_saveAction_text);
		saveAction.setImageDescriptor(ResourceManager.getPluginImageDescriptor(PLUGIN_ID, "icons/MMU_Save.gif")); //$NON-NLS-1$
	}

	private void createRefreshAction() {

		// Refresh reads registers and the page table again through update(false).
		refreshAllAction = new Action(MmuViewMessages.MmuView_refreshAllAction_text) {
			@Override
			public void run() {
				MmuView.this.update(false);
			}
		};
		refreshAllAction.setImageDescriptor(ResourceManager.getPluginImageDescriptor(PLUGIN_ID,
				"icons/MMU_Refresh.gif")); //$NON-NLS-1$
		refreshAllAction.setEnabled(true);
	}

	private void createCollapseAction() {

		// Collapses only the page table tab's tree, not the conversion result tree.
		collapseAllAction = new Action(MmuViewMessages.MmuView_collapseAllAction_text) {
			@Override
			public void run() {
				MmuView.this.pageTableTreeViewer.collapseAll();
			}
		};
		collapseAllAction.setToolTipText(MmuViewMessages.MmuView_collapseAllAction_text);

		// Command and action ID both come from the message bundle, so they must match the declared
		// command.
		collapseAllAction.setActionDefinitionId(MmuViewMessages.MmuView_collapseAllAction_id);
		collapseAllAction.setId(MmuViewMessages.MmuView_collapseAllAction_id);
		collapseAllAction.setImageDescriptor(ResourceManager.getPluginImageDescriptor(PLUGIN_ID,
				"icons/MMU_Collapse.gif")); //$NON-NLS-1$
	}

	/**
	 * Toolbar order: collapse, then refresh and lock, then save, then open new, with separators
	 * between groups.
	 */
	private void initializeToolBar() {
		IToolBarManager toolbarManager = getViewSite().getActionBars().getToolBarManager();
		toolbarManager.add(collapseAllAction);
		toolbarManager.add(new Separator());
		toolbarManager.add(refreshAllAction);
		toolbarManager.add(lockUpdateAction);
		toolbarManager.add(new Separator());
		toolbarManager.add(saveAction);
		toolbarManager.add(new Separator());
		toolbarManager.add(openNewAction);
	}

	/**
	 * Initialize the menu.
	 */
	private void initializeMenu() {
		IMenuManager menuManager = getViewSite().getActionBars().getMenuManager();

		menuManager.add(refreshAllAction);
		menuManager.add(lockUpdateAction);
		menuManager.add(new Separator());
		menuManager.add(collapseAllAction);
		menuManager.add(new Separator());
		menuManager.add(saveAction);
		menuManager.add(new Separator());
		menuManager.add(openNewAction);

		MenuManager contexMenuManger = new MenuManager();
		contexMenuManger.add(new Separator());
		contexMenuManger.add(refreshAllAction);
		contexMenuManger.add(lockUpdateAction);
		contexMenuManger.add(collapseAllAction);
		contexMenuManger.add(new Separator());
		contexMenuManger.add(saveAction);

		contexMenuManger.add(new Separator());
		contexMenuManger.add(openNewAction);
	}

	/**
	 * Guards against focus requests arriving before the folder is created or after it is disposed.
	 */
	@Override
	public void setFocus() {
		if (tabFolder != null && !tabFolder.isDisposed()) {
			tabFolder.setFocus();
		}
	}

	protected void updateDisplay(boolean enabled) {
	}

	/**
	 * Runs on the DSF executor. A resume only clears the suspended flag; mmuStateChanged then
	 * blocks updates and disables the widgets.
	 */
	@DsfServiceEventHandler
	public void handleEvent(IResumedDMEvent event) {
		if (!mmuState.isSupported()) {
			return;
		}
		mmuState.setSuspended(false);

	}

	/**
	 * Handles stops only for supported devices and only for events that carry an MI event. It
	 * records the stopping thread, hands it to the active model, marks the target suspended and
	 * schedules a background refresh.
	 */
	@DsfServiceEventHandler
	public void handleEvent(ISuspendedDMEvent event) {
		if (!mmuState.isSupported()) {
			return;
		}

		if (event instanceof IMIDMEvent) {
			Object miEvent = ((IMIDMEvent) event).getMIEvent();

			if (miEvent instanceof MIStoppedEvent) {
				// For a container-wide stop the first triggering context is used. Otherwise the
				// event's own context is used if it is a thread. If neither applies, the previous
				// stoppedEventThread stays in place.
				if (event instanceof IContainerSuspendedDMEvent) {
					IExecutionDMContext[] triggerContexts = ((IContainerSuspendedDMEvent) event).getTriggeringContexts();
					if (triggerContexts.length != 0 && triggerContexts[0] instanceof IMIExecutionDMContext)
						stoppedEventThread = (IMIExecutionDMContext) triggerContexts[0];
				} else {
					IDMContext dmc = event.getDMContext();
					if (dmc instanceof IMIExecutionDMContext) {
						stoppedEventThread = (IMIExecutionDMContext) dmc;
					}
				}
			}

			// Without an active model the thread is still kept in stoppedEventThread for later use
			// by contextChanged.
			MmuContextModel activeModel = MmuContextModelManager.getInstance().getActiveModel();
			if (activeModel != null) {
				activeModel.setExecutionDMContext(stoppedEventThread);
			}

			// Set before the refresh is scheduled; update() returns early unless the model's
			// canUpdate flag, which mmuStateChanged derives from the suspended state, is true.
			mmuState.setSuspended(true);

			// The refresh runs in a Job rather than in the event handler; as a system job it stays
			// out of the progress UI.
			final Job updateJob = new Job("Updating MMU view...") { //$NON-NLS-1$
				@Override
				protected IStatus run(IProgressMonitor monitor) {
					update(false);
					monitor.done();
					return Status.OK_STATUS;
				}
			};
			updateJob.setPriority(Job.LONG);
			updateJob.setSystem(true);
			updateJob.schedule();
		}

	}

	/**
	 * On a null context the viewers, address fields and result label are cleared and disabled.
	 * Otherwise it checks the device, binds the model for the new context, derives the suspended
	 * state if no stop was seen yet, loads history and refreshes.
	 */
	@Override
	protected void contextChanged(IMemoryDMContext oldContext, IMemoryDMContext newContext) {

		if (newContext == null) {
			registersTreeViewer.setInput(null);
			registersTreeViewer.refresh();
			pageTableTreeViewer.setInput(null);
			pageTableTreeViewer.refresh();
			primaryTableTreeViewer.setInput(null);
			primaryTableTreeViewer.refresh();
			cbAddressSearch.setText(""); //$NON-NLS-1$
			cbAddressConvert.setText(""); //$NON-NLS-1$
			lblConversionResult.setText(MmuViewMessages.MmuView_lblConversionResult_text);

			setEnabled(false);
		} else {
			// For an unsupported device the method stops here, leaving dmContext and the widgets
			// as they were.
			mmuState.setSupported(checkDeviceSupported(newContext));

			if (!mmuState.isSupported()) {
				return;
			}

			dmContext = newContext;

			MmuContextModel activeModel = MmuContextModelManager.getInstance().getModel(newContext);

			// The model needs the view's services tracker to read registers and memory in later
			// updates.
			activeModel.setDsfervicesTracker(getServicesTracker());

			// Done only while no stop event has been recorded, such as when the view opens on a
			// session that is already suspended; later stops arrive through handleEvent.
			if (stoppedEventThread == null) {
				IAdaptable debugContext = DebugUITools.getPartDebugContext(getSite());
				if (debugContext instanceof IDMVMContext) {
					IDMContext idmContext = ((IDMVMContext) debugContext).getDMContext();
					stoppedEventThread = DMContexts.getAncestorOfType(idmContext, IMIExecutionDMContext.class);
					activeModel.setExecutionDMContext(stoppedEventThread);
					// isRunning returns false when the state cannot be determined, so an unknown
					// state counts as suspended here.
					Boolean isSuspended = !isRunning(idmContext);
					mmuState.setSuspended(isSuspended);
					activeModel.setCanUpdate(isSuspended);
				}
			}

			setEnabled(mmuState.isSuspended());

			// History is loaded before the refresh so the combos match the new session's project.
			loadHistory();

			// Passing true makes update() show the stored model even when updates are blocked.
			update(true);
		}

	}

	/**
	 * Asks the session's IRunControl whether the context's execution ancestor is suspended. It
	 * returns false when there is no context, no execution ancestor or no service.
	 */
	private boolean isRunning(IDMContext contextDM) {
		if (contextDM == null) {
			return false;
		}
		final DsfServicesTracker tracker = new DsfServicesTracker(getBundleContext(), contextDM.getSessionId());
		IExecutionDMContext excCtx = DMContexts.getAncestorOfType(contextDM, IExecutionDMContext.class);
		if (excCtx != null) {
			IRunControl runControlService = tracker.getService(IRunControl.class);
			if (runControlService == null) {
				return false;
			}
			return !runControlService.isSuspended(excCtx);
		}
		return false;
	}

	/**
	 * Refreshes in two chained steps. updateCp15Registers completes rm1, which shows the registers
	 * and starts reloading the primary page table entries; that reload completes rm2, which shows
	 * the table. When updates are blocked nothing is read; after a context change the stored model
	 * is still shown.
	 */
	private void update(boolean fromContextChange) {
		final DsfSession session = getSession();

		if (session == null) {
			return;
		}

		final MmuContextModel activeModel = MmuContextModelManager.getInstance().getActiveModel();

		if (activeModel == null) {
			return;
		}

		if (!activeModel.getCanUpdate()) {
			if (fromContextChange) {

				Display.getDefault().asyncExec(new Runnable() {
					@Override
					public void run() {
						pageTableTreeViewer.setInput(activeModel.getActivePrimaryPageTable());
						pageTableTreeViewer.getTree().clearAll(true);
						pageTableTreeViewer.refresh();
						registersTreeViewer.setInput(activeModel);
						registersTreeViewer.getTree().clearAll(true);
						registersTreeViewer.refresh();
					}
				});
			}
			return;
		}

		DsfExecutor executor = session.getExecutor();

		// Completed by updateAllEntriesByCache once the primary table has been reloaded.
		final RequestMonitor rm2 = new RequestMonitor(executor, null) {
			@Override
			protected void handleCompleted() {

				Display.getDefault().asyncExec(new Runnable() {
					@Override
					public void run() {
						pageTableTreeViewer.setInput(activeModel.getActivePrimaryPageTable());
						pageTableTreeViewer.getTree().clearAll(true);
						pageTableTreeViewer.refresh();
						// After a reload the table matches the target again, so no save
						// confirmation is needed.
						saveAction.setNeedsUpdateConfirm(false);
						// Table entries were replaced, so the stored search hits are dropped and
						// the next physical search queries again.
						searchResult = null;
					}
				});
			}
		};

		// handleCompleted runs on success and on failure alike, so the table reload starts even if
		// the register read failed.
		RequestMonitor rm1 = new RequestMonitor(executor, rm2) {
			protected void handleCompleted() {

				PrimaryPageTable activePageTable = activeModel.getActivePrimaryPageTable();
				activePageTable.updateAllEntriesByCache(activeModel.getDsfervicesTracker(),
						(IMemoryDMContext) activeModel.getDsfDMContext(), rm2);

				// The registers are shown at once, while the table reload continues on the
				// executor.
				Display.getDefault().asyncExec(new Runnable() {
					@Override
					public void run() {
						registersTreeViewer.setInput(activeModel);
						registersTreeViewer.getTree().clearAll(true);
						registersTreeViewer.refresh();
					}
				});
			}
		};
		// Starts the chain; nothing is shown until the model completes rm1.
		activeModel.updateCp15Registers(rm1);
	}

	/**
	 * Bundle context of this plug-in, used to create the services tracker in isRunning.
	 */
	protected BundleContext getBundleContext() {
		return FrameworkUtil.getBundle(getClass()).getBundleContext();
	}

	protected boolean isDisposed() {
		return false;
	}

	protected void doTabFolderWidgetSelected(SelectionEvent e) {

	}

	/**
	 * Enables or disables every control together. The world and custom-setting radios, the world
	 * combo and openNewAction are disabled whatever isEnabled is. Save and collapse also need the
	 * page table tab, and save needs the view to be unlocked.
	 */
	private void setEnabled(boolean isEnabled) {
		registersTree.setEnabled(isEnabled);
		pageTableTree.setEnabled(isEnabled);
		primaryTableTree.setEnabled(isEnabled);
		collapseAllAction.setEnabled(isEnabled && checkPageTableTabSelected());
		refreshAllAction.setEnabled(isEnabled);
		saveAction.setEnabled(isEnabled && !lockUpdateAction.isChecked() && checkPageTableTabSelected());
		lockUpdateAction.setEnabled(isEnabled);
		openNewAction.setEnabled(false);

		btnUseCurrentMMU.setEnabled(isEnabled);
		btnSpecifyWorld.setEnabled(false);
		btnUseCustomSettings.setEnabled(false);

		cbSpecifyWorld.setEnabled(false);

		cbTarget.setEnabled(isEnabled);
		cbAddressSearch.setEnabled(isEnabled);
		cbOperation.setEnabled(isEnabled);
		cbAddressConvert.setEnabled(isEnabled);
		btnConvert.setEnabled(isEnabled);
		btnSearch.setEnabled(isEnabled);
	}

	/**
	 * Reads the target device attribute from the session's launch configuration and accepts only
	 * names that start with one of two fixed prefixes. A null context, a missing attribute (left
	 * as the empty default) or a configuration read error counts as unsupported; the error is also
	 * logged.
	 */
	boolean checkDeviceSupported(IMemoryDMContext dmContext) {
		if (dmContext != null) {
			String device = ""; //$NON-NLS-1$
			try {
				DsfSession session = DsfSession.getSession(dmContext.getSessionId());
				ILaunch launch = session.getModelAdapter(ILaunch.class);
				ILaunchConfiguration config = launch.getLaunchConfiguration();
				device = config.getAttribute("com.velrator.cdt.core.targetDevice", device);
			} catch (CoreException e) {
				MmuLogUtils.logException(e);
				return false;
			}
			if (device.startsWith("R7S72") || device.startsWith("R7S92")) //$NON-NLS-1$ //$NON-NLS-2$
				return true;
		}
		return false;
	}

	/**
	 * Replaces the conversion results with a table holding one placeholder entry; used when the
	 * input is empty or rejected.
	 */
	private void showPageTableDummy() {
		BasePageTable dummy = new BasePageTable(0);
		dummy.getAllEntries().add(new DummyPageTableEntry());
		primaryTableTreeViewer.setInput(dummy);
		primaryTableTreeViewer.getTree().clearAll(true);
		primaryTableTreeViewer.refresh();
	}

	/**
	 * Validates the typed address, records it in history and starts the selected conversion. Empty
	 * input or no active model only shows the placeholder table.
	 */
	private void doConvertAddress() {
		MmuContextModel activeModel = MmuContextModelManager.getInstance().getActiveModel();
		String input = cbAddressConvert.getText();
		if (activeModel == null || input.isEmpty()) {
			showPageTableDummy();
			return;
		}

		// input type 3 is not a valid address
		if (MmuCheckInputUtils.checkTypeOfInput(input) == 3) {
			showPageTableDummy();
			lblInvalidValueConvert.setText(MmuViewMessages.InvalidValue);
			lblInvalidValueConvert.setImage(errorImage);
			lblInvalidValueConvert.pack();
			return;
		} else {
			// A valid input clears any error left by an earlier rejected one.
			lblInvalidValueConvert.setText(""); //$NON-NLS-1$
			lblInvalidValueConvert.setImage(null);
		}

		//update combobox history
		addInputHistory(convertHistorySaveFile, cbAddressConvert);

		//virtual to physical
		if (cbOperation.getSelectionIndex() == 0) {

			convertVirtualToPhysicalAddress(input, activeModel);
		} else {
			// Physical-to-virtual conversion shows a progress text and disables the result tree;
			// the reply handler in convertPhysicalToVirtualAddress enables it again.
			lblConversionResult.setText(MmuViewMessages.Converting);
			lblConversionResult.pack();
			primaryTableTree.setEnabled(false);
			convertPhysicalToVirtualAddress(input, activeModel);
		}

	}

	/**
	 * Sends two independent requests to the model, one for the converted address text and one for
	 * the matching entry. Each reply is applied on the display thread in whatever order the
	 * replies finish.
	 */
	private void convertVirtualToPhysicalAddress(String input, MmuContextModel activeModel) {
		DataRequestMonitor<String> drm = new DataRequestMonitor<String>(getExecutor(), null) {
			@Override
			public void handleCompleted() {
				Display.getDefault().asyncExec(new Runnable() {
					@Override
					public void run() {
						lblConversionResult.setText(MmuViewMessages.MmuView_lblConversionResult_text + getData());
						lblConversionResult.pack();
					}
				});
			}
		};
		activeModel.convertAddressFromVirtualToPhysical(input, drm);

		DataRequestMonitor<AbstractPageTableEntry> drm2 = new DataRequestMonitor<AbstractPageTableEntry>(
				getExecutor(), null) {
			@Override
			public void handleCompleted() {
				Display.getDefault().asyncExec(new Runnable() {
					@Override
					public void run() {
						AbstractPageTableEntry entry = getData();
						BasePageTable dummy = null;

						if (entry != null) {

							dummy = new BasePageTable(0);

							// An entry with no parent is a primary entry and is shown alone. A
							// secondary entry is shown under a new copy of its primary parent that
							// holds only that child, so the child list of the real table entry is
							// left unchanged.
							if (entry.getParent() == null) {
								dummy.getAllEntries().add(entry);
							} else {
								PrimaryPageTableEntry parent = (PrimaryPageTableEntry) entry.getParent();
								PrimaryPageTableEntry copiedPrimaryEntry = new PrimaryPageTableEntry(parent.getNumber(),
										parent.getAddress(), parent.getData());
								copiedPrimaryEntry.getChildList().add(entry);
								dummy.getAllEntries().add(copiedPrimaryEntry);
							}
						}

						// A null input, when no entry matched, leaves the result tree empty.
						primaryTableTreeViewer.setInput(dummy);
						primaryTableTreeViewer.getTree().clearAll(true);
						primaryTableTreeViewer.expandAll();
						primaryTableTreeViewer.refresh();
					}
				});
			}
		};
		activeModel.getTableEntryByVirtualAddress(input, drm2);
	}

	/**
	 * Same two-request pattern as the virtual case, but one physical address can match several
	 * entries, so the model returns a whole table.
	 */
	private void convertPhysicalToVirtualAddress(String input, MmuContextModel activeModel) {

		DataRequestMonitor<String> drm = new DataRequestMonitor<String>(getExecutor(), null) {
			@Override
			public void handleCompleted() {
				Display.getDefault().asyncExec(new Runnable() {
					@Override
					public void run() {
						lblConversionResult.setText(MmuViewMessages.MmuView_lblConversionResult_text + getData());
						lblConversionResult.pack();
					}
				});
			}
		};
		activeModel.convertAddressFromPhysicalToVirtual(input, drm);

		DataRequestMonitor<BasePageTable> drm2 = new DataRequestMonitor<BasePageTable>(getExecutor(), null) {
			@Override
			public void handleCompleted() {
				Display.getDefault().asyncExec(new Runnable() {
					@Override
					public void run() {
						BasePageTable temp = getData();

						primaryTableTreeViewer.setInput(temp);
						primaryTableTreeViewer.getTree().clearAll(true);
						// Redraw is turned off around expandAll so the tree is painted once rather
						// than after each node opens.
						primaryTableTreeViewer.getTree().setRedraw(false);
						primaryTableTreeViewer.expandAll();
						primaryTableTreeViewer.getTree().setRedraw(true);
						primaryTableTreeViewer.refresh();
						// Re-enables the tree disabled in doConvertAddress before the request was
						// sent.
						primaryTableTreeViewer.getTree().setEnabled(true);
					}
				});
			}
		};
		activeModel.getTableEntryByPhysicalAddress(input, drm2);
	}

	/**
	 * Reloads secondary entries for the whole active primary table and refreshes the page table
	 * viewer when done; nothing happens while updates are blocked or without a session.
	 */
	private void updateSecondaryPageTableEntries() {
		final DsfSession session = getSession();
		if (session == null) {
			return;
		}

		final MmuContextModel activeModel = MmuContextModelManager.getInstance().getActiveModel();

		if (activeModel == null || !activeModel.getCanUpdate()) {
			return;
		}

		DsfExecutor executor = session.getExecutor();

		RequestMonitor rm = new RequestMonitor(executor, null) {
			@Override
			protected void handleCompleted() {
				Display.getDefault().asyncExec(new Runnable() {
					@Override
					public void run() {
						pageTableTreeViewer.refresh();
					}
				});
			}
		};

		PrimaryPageTable activePageTable = activeModel.getActivePrimaryPageTable();
		activePageTable.updateAllSecondaryPageTableEntriesByCache(activeModel.getDsfervicesTracker(),
				(IMemoryDMContext) activeModel.getDsfDMContext(), rm);
	}

	/**
	 * Called when one primary entry is expanded; loads only that entry's secondary entries rather
	 * than the whole table.
	 */
	private void updateSecondaryPageTableEntries(PrimaryPageTableEntry ppte) {
		final DsfSession session = getSession();
		if (session == null) {
			return;
		}

		MmuContextModel activeModel = MmuContextModelManager.getInstance().getActiveModel();

		// While updates are blocked, expansion shows whatever children the entry already holds.
		if (activeModel == null || !activeModel.getCanUpdate()) {
			return;
		}

		DsfExecutor executor = session.getExecutor();

		RequestMonitor rm = new RequestMonitor(executor, null) {
			@Override
			protected void handleCompleted() {
				Display.getDefault().asyncExec(new Runnable() {
					@Override
					public void run() {
						pageTableTreeViewer.refresh();
					}
				});
			}
		};

		ppte.updateSecondaryPageTableEntriesByCache(activeModel.getDsfervicesTracker(),
				(IMemoryDMContext) activeModel.getDsfDMContext(), rm);
	}

	/**
	 * Validates the search address, records it in history and selects the matching entries in the
	 * page table tree. Empty input or no active model does nothing, unlike conversion, which shows
	 * a placeholder.
	 */
	private void doSearchAddress() {
		MmuContextModel activeModel = MmuContextModelManager.getInstance().getActiveModel();
		String input = cbAddressSearch.getText();
		if (activeModel == null || input.isEmpty()) {
			return;
		}

		// input type 3 is not a valid address
		if (MmuCheckInputUtils.checkTypeOfInput(input) == 3) {
			lblSearchInfo.setText(MmuViewMessages.InvalidValue);
			lblSearchInfo.setImage(errorImage);
			lblSearchInfo.pack();
			return;
		} else {
			lblSearchInfo.setText(""); //$NON-NLS-1$
			lblSearchInfo.setImage(null);
		}

		//update combobox history
		addInputHistory(searchHistorySaveFile, cbAddressSearch);

		//search by virtual address
		if (cbTarget.getSelectionIndex() == 0) {
			searchVirtualAddress(input, activeModel);
		} else {

			// The progress text is cleared by searchPhysicalAddress once results are shown or a
			// repeated search cycles.
			lblSearchInfo.setText(MmuViewMessages.Searching);
			lblSearchInfo.pack();
			searchPhysicalAddress(input, activeModel);
		}

	}

	/**
	 * Asks the model for the single entry covering the virtual address and selects it in the page
	 * table tree; with no match a dialog reports it.
	 */
	private void searchVirtualAddress(String input, MmuContextModel activeModel) {
		DataRequestMonitor<AbstractPageTableEntry> drm = new DataRequestMonitor<AbstractPageTableEntry>(
				getExecutor(), null) {
			@Override
			public void handleCompleted() {
				Display.getDefault().asyncExec(new Runnable() {
					@Override
					public void run() {
						AbstractPageTableEntry entry = getData();

						if (entry != null) {
							pageTableTreeViewer.setSelection(new StructuredSelection(entry));
							pageTableTreeViewer.refresh();
						} else {
							displayNotFound();
						}
					}
				});
			}
		};
		activeModel.getTableEntryByVirtualAddress(input, drm);
	}

	/**
	 * Modal message box; open() blocks until the user closes it.
	 */
	private void displayNotFound() {
		MessageBox notFoundBox = new MessageBox(cmpParent.getShell(), SWT.OK);
		notFoundBox.setMessage(MmuViewMessages.Search_NotFound);
		notFoundBox.open();
	}

	/**
	 * Repeating the same physical search cycles through the stored hits without asking the model
	 * again. New text, or a searchResult cleared by update(), starts a new query from hit 0. With
	 * 3 hits, showId goes 0, 1, 2, then wraps back to 0.
	 */
	private void searchPhysicalAddress(String input, MmuContextModel activeModel) {

		String newSearch = input;

		if (searchResult != null && newSearch.equals(oldSearch)) {
			showId++;
			if (showId >= searchResult.getHitEntriesCount()) {
				showId = 0;
			}
			pageTableTreeViewer.setSelection(new StructuredSelection(searchResult.getHitEntry(showId)));
			pageTableTreeViewer.refresh();
			lblSearchInfo.setText(""); //$NON-NLS-1$
		} else {
			DataRequestMonitor<BasePageTable> drm = new DataRequestMonitor<BasePageTable>(getExecutor(), null) {
				@Override
				public void handleCompleted() {
					Display.getDefault().asyncExec(new Runnable() {
						@Override
						public void run() {

							searchResult = getData();

							if (searchResult != null) {
								if (!searchResult.getAllEntries().isEmpty()) {
									// showId is 0 here because it is reset before the query, so
									// the first entry is used. If that entry has children, its
									// first child is selected instead.
									AbstractPageTableEntry entry = searchResult.getAllEntries().get(showId);
									if (!entry.hasChildNodes()) {
										pageTableTreeViewer.setSelection(new StructuredSelection(entry));
									} else {
										pageTableTreeViewer.setSelection(new StructuredSelection(entry.getChildList()
												.get(0)));
									}
									pageTableTreeViewer.refresh();
								} else {
									// An empty result is cleared so that searching the same text
									// again queries the model again instead of cycling.
									searchResult = null;
									displayNotFound();
								}
							} else {
								displayNotFound();
							}
							lblSearchInfo.setText(""); //$NON-NLS-1$
						}
					});
				}
			};
			// Reset before the query so the reply starts from the first hit.
			showId = 0;
			activeModel.getTableEntryByPhysicalAddress(newSearch, drm);
		}
		oldSearch = newSearch;
	}

	/**
	 * Moves the text to the top of the combo, drops its older duplicate, trims the list to
	 * MAX_NUMBER_OF_HISTORY and writes every item, one per line in UTF-8, to the history file.
	 */
	private void addInputHistory(String saveFilePath, Combo cb) {
		String temp = cb.getText();

		// Inserting at 0 first lets the duplicate search start at index 1 and find only an older
		// copy: items B, A with text A become A, B, A, and removing index 2 leaves A, B.
		cb.add(temp, 0);

		int duplicate = cb.indexOf(temp, 1);
		if (duplicate != -1) {
			cb.remove(duplicate);
		}

		// One item is added per call and loaded histories hold at most MAX_NUMBER_OF_HISTORY
		// lines, so at most one surplus item, at index 10, is removed here.
		int items = cb.getItemCount();
		if (items > MAX_NUMBER_OF_HISTORY) {
			for (int i = MAX_NUMBER_OF_HISTORY; i < items; i++) {
				cb.remove(i);
			}
		}

		String[] allHistory = cb.getItems();
		Path pathSaveFile;
		// Write failures are only logged and do not undo the change to the combo items.
		try {
			pathSaveFile = Paths.get(saveFilePath);
			Files.write(pathSaveFile, Arrays.asList(allHistory), StandardCharsets.UTF_8);
		} catch (Exception e) {
			MmuLogUtils.logException(e);
		}

		// The text is set again after the items change, so the field keeps showing the address the
		// user entered.
		cb.setText(temp);
	}

	/**
	 * Resolves the project scope location of the launch's project, named in the launch
	 * configuration, with a trailing separator so file names can be appended. It returns null when
	 * the session is missing or inactive, or when the lookup fails; failures are also logged.
	 */
	private String getSaveDirectory(DsfSession session) {

		String location = null;

		if (session != null && session.isActive()) {
			try {
				ILaunch launch = session.getModelAdapter(ILaunch.class);

				ILaunchConfiguration config = launch.getLaunchConfiguration();
				String projectName = config.getAttribute(
						"org.eclipse.cdt.launch.PROJECT_ATTR", ""); //$NON-NLS-1$ //$NON-NLS-2$
				location = new ProjectScope(ResourcesPlugin.getWorkspace().getRoot().getProject(projectName))
						.getLocation().addTrailingSeparator().toOSString();
			} catch (Exception e) {
				MmuLogUtils.logException(e);
			}

		}
		return location;
	}

	/**
	 * Points both history files at the current session's project and refills both combos from
	 * them.
	 */
	private void loadHistory() {

		String saveDirectory = getSaveDirectory(getSession());

		// Without a directory, the file paths and the combo items are left unchanged.
		if (saveDirectory == null) {
			return;
		}

		convertHistorySaveFile = saveDirectory + CONVERT_HISTORY;
		searchHistorySaveFile = saveDirectory + SEARCH_HISTORY;

		setHistoryToCombo(convertHistorySaveFile, cbAddressConvert);
		setHistoryToCombo(searchHistorySaveFile, cbAddressSearch);
	}

	/**
	 * Empties the combo, then fills it from the file, one item per line. A missing file, a read
	 * error or more than MAX_NUMBER_OF_HISTORY lines leaves it empty.
	 */
	private void setHistoryToCombo(String saveFilePath, Combo cb) {
		cb.removeAll();
		File saveFile = new File(saveFilePath);
		if (saveFile.exists()) {
			List<String> values = null;
			try {
				values = Files.readAllLines(saveFile.toPath());

			} catch (Exception e) {
				MmuLogUtils.logException(e);
			}

			if (values != null && values.size() <= MAX_NUMBER_OF_HISTORY) {
				cb.setItems(values.toArray(new String[0]));
			}
		}
	}

	/**
	 * Shows the tooltip shell with the given text near the mouse position, kept
	 * inside the screen the mouse is on.
	 * 
	 * @param e
	 * @param str
	 */
	private void showToolTip(MouseEvent e, String str) {
		fToolTipLabel.setText(str);
		// Packing first sizes the shell to the new text, so the bounds read below have the right
		// width and height.
		fToolTipShell.pack();

		Control control = null;
		if (e.widget instanceof Control)
			control = (Control) e.widget;

		if (control == null)
			return;

		Point hoverPoint = new Point(e.x, e.y);
		hoverPoint = control.toDisplay(hoverPoint);

		Rectangle shellBounds = fToolTipShell.getBounds();
		// Starts 10 pixels right of and 15 pixels below the pointer, in display coordinates.
		shellBounds.x = hoverPoint.x + 10;
		shellBounds.y = hoverPoint.y + 15;

		Monitor[] screens = cmpParent.getDisplay().getMonitors();
		// Finds the monitor containing the pointer and pulls the shell back from its right and
		// bottom edges. With a monitor spanning x 0 to 1920, pointer x 1900 and width 200, x 1910
		// overflows and becomes 1720.
		for (Monitor screen : screens) {
			Rectangle screenBound = screen.getBounds();
			int maxX = screenBound.width + screenBound.x;
			int maxY = screenBound.height + screenBound.y;
			if (hoverPoint.x > screenBound.x && hoverPoint.x < maxX && hoverPoint.y > screenBound.y
					&& hoverPoint.y < maxY) {
				if (shellBounds.x + shellBounds.width > maxX) {
					shellBounds.x = maxX - shellBounds.width;
				}
				if (shellBounds.y + shellBounds.height > maxY) {
					shellBounds.y = maxY - shellBounds.height;
				}
				break;
			}
		}

		// True only when both coordinates were pulled back past the pointer; the shell is then
		// placed with its bottom-right corner at the pointer so it does not sit under it.
		if (hoverPoint.x > shellBounds.x && hoverPoint.y > shellBounds.y) {
			shellBounds.x = hoverPoint.x - shellBounds.width;
			shellBounds.y = hoverPoint.y - shellBounds.height;
		}

		fToolTipShell.setBounds(shellBounds);
		fToolTipShell.setVisible(true);
		// Brings the tooltip to the front so it is not hidden behind the workbench window.
		fToolTipShell.forceActive();
	}

	/**
	 * Same project scope directory as the history files; null under the same conditions as
	 * getSaveDirectory.
	 */
	public String getSaveFilePath() {
		return getSaveDirectory(getSession());
	}

}
