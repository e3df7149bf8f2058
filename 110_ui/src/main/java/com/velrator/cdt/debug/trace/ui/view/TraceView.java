/*
 * Shows trace records from a debug target in a workbench view. The left pane holds a page book
 * that switches between a bus table, used for the bus and disassembly modes, and a source-line
 * table, used for source-only mode. The right pane lists trace data loaded from a file. DSF
 * service events, through the @DsfServiceEventHandler methods, and property change events fired by
 * the shared TraceViewModel both drive the view. The view asks the TraceController singleton about
 * support, enablement and target state, then sets the enable state of its actions and resets
 * viewer inputs. Most widget work is queued with asyncExec on the display thread. While the view
 * is hidden, the DSF handlers only set isDirty, and refresh later replays one session
 * initialization.
 */
package com.velrator.cdt.debug.trace.ui.view;

import com.velrator.cdt.debug.adm.ITraceData;
import com.velrator.cdt.debug.adm.services.IAdmTraceService;
import com.velrator.cdt.debug.adm.services.IAdmTraceService.IAdmTraceContext;
import com.velrator.cdt.debug.adm.services.IAdmTraceService.IAdmTraceServiceAvailableEvent;
import com.velrator.cdt.debug.adm.services.IAdmTraceService.IAdmTraceServiceNotAvailableEvent;
import com.velrator.cdt.debug.adm.services.IAdmTraceService.IAdmTraceStatusChangedEvent;
import com.velrator.cdt.debug.trace.ui.TraceMessages;
import com.velrator.cdt.debug.trace.ui.TracePlugin;
import com.velrator.cdt.debug.trace.ui.actions.AcquisitionAction;
import com.velrator.cdt.debug.trace.ui.actions.BusModeAction;
import com.velrator.cdt.debug.trace.ui.actions.DisassemblyModeAction;
import com.velrator.cdt.debug.trace.ui.actions.EnableAction;
import com.velrator.cdt.debug.trace.ui.actions.FilterAction;
import com.velrator.cdt.debug.trace.ui.actions.FindAction;
import com.velrator.cdt.debug.trace.ui.actions.GoToSourceAction;
import com.velrator.cdt.debug.trace.ui.actions.LoadAction;
import com.velrator.cdt.debug.trace.ui.actions.ResumeTraceAcquisitionAction;
import com.velrator.cdt.debug.trace.ui.actions.ReverseOrderAction;
import com.velrator.cdt.debug.trace.ui.actions.RunBackwardAction;
import com.velrator.cdt.debug.trace.ui.actions.RunForwardAction;
import com.velrator.cdt.debug.trace.ui.actions.SaveAction;
import com.velrator.cdt.debug.trace.ui.actions.SourceModeAction;
import com.velrator.cdt.debug.trace.ui.actions.StepBackwardAction;
import com.velrator.cdt.debug.trace.ui.actions.StepForwardAction;
import com.velrator.cdt.debug.trace.ui.actions.SuspendTraceAcquisitionAction;
import com.velrator.cdt.debug.trace.ui.actions.ViewLoadedDataAction;
import com.velrator.cdt.debug.trace.ui.controller.TraceController;
import com.velrator.cdt.debug.trace.ui.model.DisassembleTraceNode;
import com.velrator.cdt.debug.trace.ui.model.ITraceNode;
import com.velrator.cdt.debug.trace.ui.model.InitializationState;
import com.velrator.cdt.debug.trace.ui.model.SourceTraceNode;
import com.velrator.cdt.debug.trace.ui.model.TraceAcquisitionModel;
import com.velrator.cdt.debug.trace.ui.model.TraceViewModel;
import com.velrator.cdt.dsf.gdb.service.GdbCommandMonitor.IAboutToResumeDMEvent;
import com.velrator.cdt.dsf.ui.views.AbstractAdmViewPart;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.cdt.dsf.datamodel.IDMContext;
import org.eclipse.cdt.dsf.debug.service.IRunControl.IResumedDMEvent;
import org.eclipse.cdt.dsf.debug.service.IRunControl.ISuspendedDMEvent;
import org.eclipse.cdt.dsf.service.DsfServiceEventHandler;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TreeColumnViewerLabelProvider;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IPartService;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchListener;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.PageBook;
import org.osgi.framework.BundleContext;

/**
 * Trace view displays the data from bus, assembler code, source code
 * levels.
 */
@SuppressWarnings("restriction")
public class TraceView extends AbstractAdmViewPart<IAdmTraceContext> implements PropertyChangeListener {

	public static final String ID = "com.velrator.cdt.debug.trace.ui.view.TraceView"; //$NON-NLS-1$

	/**
	 * Used to blank the status label and to reset the stepping model's current source file.
	 */
	private static final String BLANK_STRING = ""; //$NON-NLS-1$
	// Constants
	private static final String HELP_CONTEXT = "com.velrator.cdt.debug.trace.ui.traceContext"; //$NON-NLS-1$
	/**
	 * Written into the Now cell of the source row that stepping has reached; see
	 * setSelectedSourceLine.
	 */
	private static final String LINE_MARKER = ">>"; //$NON-NLS-1$
	/**
	 * The column-name constants below are compared in addBusTableColumns with the names the
	 * controller supplies, to pick each bus column's tooltip. The match is exact and
	 * case-sensitive, and a name not listed gets no tooltip.
	 */
	private static final String Cycle_Column = "Cycle"; //$NON-NLS-1$
	private static final String PTR_Column = "PTR"; //$NON-NLS-1$
	private static final String Record_Column = "Record"; //$NON-NLS-1$
	private static final String Label_Column = "Label"; //$NON-NLS-1$
	private static final String Address_Column = "Address"; //$NON-NLS-1$
	private static final String Status_Column = "Status"; //$NON-NLS-1$
	private static final String FetchAddress_Column = "Fetch Address"; //$NON-NLS-1$
	private static final String FetchData_Column = "FetchData"; //$NON-NLS-1$
	private static final String ReadAddress_Column = "Read Address"; //$NON-NLS-1$
	private static final String ReadData_Column = "Read Data"; //$NON-NLS-1$
	private static final String WriteAddress_Column = "Write Address"; //$NON-NLS-1$
	private static final String TimeStamp_Column = "TimeStamp (Count)"; //$NON-NLS-1$
	private static final String JumpAddress_Column = "Jump Address"; //$NON-NLS-1$ 
	private static final String SourceAddress_Column = "Source Address"; //$NON-NLS-1$ 
	private static final String DestinationAddress_Column = "Destination Address"; //$NON-NLS-1$
	private static final String Data_Column = "Data"; //$NON-NLS-1$
	private static final String Size_Column = "Size"; //$NON-NLS-1$
	private static final String RW_Column = "R/W"; //$NON-NLS-1$
	private static final String BUSMaster_Column = "BUS Master"; //$NON-NLS-1$
	private static final String Type_Column = "Type"; //$NON-NLS-1$
	private static final String BCN_Column = "BCN"; //$NON-NLS-1$
	private static final String BranchType_Column = "Branch Type"; //$NON-NLS-1$
	private static final String Channel_Column = "Channel"; //$NON-NLS-1$
	private static final String WriteData_Column = "Write Data"; //$NON-NLS-1$
	private static final String Core_Column = "Core"; //$NON-NLS-1$
	private static final String Source_Column = "Source"; //$NON-NLS-1$


	/**
	 * Created once in the constructor and passed to every provider and action. Its property change
	 * events come back to propertyChange and drive most updates here.
	 */
	private TraceViewModel viewModel;

	// Trace Data Viewers.
	private TableViewer busModeViewer;
	/**
	 * Right-pane table for trace data read from a file. Its input stays null until
	 * setDataFileForLoadTrace hands it a File.
	 */
	private TableViewer loadedDataBusModeViewer;
	/**
	 * Source-only mode table with four fixed columns, built by addSourceTableColumns.
	 */
	private TableViewer sourceModeViewer;
	/**
	 * Either busModeViewer or sourceModeViewer, assigned by displayPage. updateVisisbleRows and
	 * getCurrentViewer read it.
	 */
	private TableViewer currentViewer;
	/**
	 * Left pane that shows one viewer at a time. displayPage picks the page.
	 */
	private PageBook pageBook;
	/**
	 * Right pane that shows only the loaded-data viewer. The sash weights decide whether it is
	 * visible.
	 */
	private PageBook loadedDataPageBook;

	// Content Providers	
	private TraceViewBusModeContentProvider busModeContentProvider;
	/**
	 * Built with both this view and the model, unlike the other content providers.
	 */
	private TraceViewLoadedDataBusModeContentProvider loadedDataBusModeContentProvider;
	private TraceViewSourceModeContentProvider srcModeContentProvider;
	// Label providers
	private TraceViewBusModeLabelProvider busModeLabelProvider;
	private TraceViewLoadedDataBusLabelProvider busModeLoadedDataLabelProvider;
	private TraceViewSourceModeLabelProvider srcModeLabelProvider;

	/**
	 * Registered with the part service in createPartControl and removed from the same service in
	 * dispose.
	 */
	private TraceViewPartListener2 traceViewPartListener2;

	/**
	 * Every action is created in createActions around the shared viewModel. Their enable states
	 * are changed by many methods below, so the most recent call wins.
	 */
	private IAction enableAction;  
	private IAction busModeAction;
	private IAction disassemblyModeAction;
	private IAction sourceModeAction;
	private IAction reverseOrderAction;
	private IAction saveAction;
	private IAction loadAction;
	private IAction filterAction;
	private IAction acquisitionAction;
	private IAction findAction;
	private IAction viewLoadedDataAction;
	private IAction gotoSourceAction;

	private IAction stepFwdAction;
	private IAction stepBwdAction;
	private IAction runFwdAction;
	private IAction runBwdAction;
	/**
	 * Set through setVisible. While it is false, the DSF event handlers skip their work and mark
	 * the view dirty.
	 */
	private boolean visible =  false;
	/**
	 * Records that at least one event arrived while the view was hidden. refresh clears it after
	 * one initializeSession call.
	 */
	private boolean isDirty = false;
	/**
	 * Kept so dispose can remove the part listener from the same service it was added to.
	 */
	private IPartService iPartService;

	private IAction suspendTraceAcquisitionAction;
	private IAction resumeTraceAcquisitionAction;

	/**
	 * Splits the view into the live data pane on the left and the loaded data pane on the right.
	 * Weights {1, 0} hide the right pane, and {1, 1} split the width equally.
	 */
	private SashForm sashForm;
	/** Status Label */
	private Label statusLabel;
	/**
	 * Shows "Listing" followed by the loaded file's name. clearLabels does not reset it.
	 */
	private Label loadedStatusLabel;
	/**
	 * Trace context from the last contextChanged call. A non-null value means the previous session
	 * is disconnected before the next switch, and dispose passes it to the controller as the old
	 * context.
	 */
	private IAdmTraceContext context = null;
	/**
	 * DSF data model context captured on each context change. It must be non-null for
	 * contextChanged to initialize a session and for saveAllJobDone to re-enable the mode actions.
	 */
	private IDMContext dmContext = null;
	/**
	 * Added in createPartControl and removed in dispose.
	 */
	private IWorkbenchListener workbenchListener;

	/**
	 * Registers for model events before any widget exists. viewOpened here is paired with
	 * viewClosed in dispose.
	 */
	public TraceView() {
		super(IAdmTraceContext.class);
		viewModel = new TraceViewModel();
		viewModel.addPropertyChangeListener(this);
		TraceController.getInstance().viewOpened();

	}

	/**
	 * Builds parent, sash form, two composites, each with a status label over a page book, then
	 * the three viewers, the actions and the menus. Order matters: createActions must run before
	 * the action bars, the context menu, displayPage and the reverse-order call, because they read
	 * the action fields.
	 */
	@Override
	public void createPartControl(Composite parent) {
		final GridLayout parentGL = new GridLayout(1, true);
		parentGL.horizontalSpacing = 0;
		parentGL.verticalSpacing = 0;
		parentGL.marginWidth = 0;
		parentGL.marginHeight = 0;
		parent.setLayout(parentGL);

		// Assumes an active workbench window while the part is being created.
		iPartService = PlatformUI.getWorkbench()
				.getActiveWorkbenchWindow().getService(IPartService.class);
		traceViewPartListener2 = new TraceViewPartListener2(this);
		iPartService.addPartListener(traceViewPartListener2);

		GridData compositeGridData = new GridData(SWT.FILL, SWT.FILL, true,
				true, 1, 1);
		parent.setLayoutData(compositeGridData);

		// Both sides of the sash share one GridLayout instance with zero margins.
		sashForm = new SashForm(parent, SWT.FILL);
		sashForm.setLayout(new GridLayout(1, true));
		GridData sashFormGridData = new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1);
		sashForm.setLayoutData(sashFormGridData);
		sashForm.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));

		GridLayout sashCompositeLayout = new GridLayout(1, true);
		sashCompositeLayout.marginHeight = 0;
		sashCompositeLayout.marginWidth = 0;

		Composite sashLeftComposite = new Composite(sashForm, SWT.NONE);
		sashLeftComposite.setLayout(sashCompositeLayout);
		sashLeftComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true,true, 1, 1));
		sashLeftComposite.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_LIST_BACKGROUND));

		Composite sashRightComposite = new Composite(sashForm, SWT.NONE);
		sashRightComposite.setLayout(sashCompositeLayout);
		sashRightComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true,true, 1, 1));
		sashRightComposite.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_LIST_BACKGROUND));

		statusLabel = new Label(sashLeftComposite, SWT.NONE);
		GridData statusGridData = new GridData(GridData.FILL, SWT.TOP, true, false, 1, 1);
		statusGridData.horizontalIndent = 3;
		statusLabel.setLayoutData(statusGridData);
		statusLabel.setText(BLANK_STRING);

		pageBook = new PageBook (sashLeftComposite, SWT.FILL);
		GridData pageBookGridData = new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1);
		pageBook.setLayoutData(pageBookGridData);

		loadedStatusLabel = new Label(sashRightComposite, SWT.NONE);
		// The loaded-data label has its own GridData object with the same layout settings as the
		// status label.
		GridData loadedStatusGridData = new GridData(GridData.FILL, SWT.TOP, true, false, 1, 1);
		loadedStatusGridData.horizontalIndent = 3;
		loadedStatusLabel.setLayoutData(loadedStatusGridData);

		loadedDataPageBook = new PageBook (sashRightComposite, SWT.FILL);
		GridData loadedDataPageBookGridData = new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1);
		loadedDataPageBook.setLayoutData(loadedDataPageBookGridData);

		// Hides the loaded-data pane until the view-loaded-data option turns on; see viewLoadTrace
		// and displayPage.
		sashForm.setWeights(new int [] {1, 0});

		// Bus Mode Viewer.
		busModeViewer = createBusTableViewer(pageBook);
		// The bus table starts with no columns. getColumnsAndRecords adds them once the session
		// reports trace enabled.
		busModeContentProvider = new TraceViewBusModeContentProvider(viewModel);
		busModeLabelProvider = new TraceViewBusModeLabelProvider(viewModel);
		// Colors disassembly rows dark blue and source rows dark cyan before the wrapped provider
		// fills the cell. Other nodes do not get a foreground set here.
		TreeColumnViewerLabelProvider busDisSrcLabelProvider = new TreeColumnViewerLabelProvider(busModeLabelProvider) {
			@Override
			public void update(ViewerCell cell) {
				Object element = cell.getElement();
				if (element instanceof DisassembleTraceNode) {
					cell.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_DARK_BLUE));
				} else if (element instanceof SourceTraceNode) {
					cell.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_DARK_CYAN));
				}
				super.update(cell);
			}
		};
		busModeViewer.setContentProvider(busModeContentProvider);
		busModeViewer.setLabelProvider(busDisSrcLabelProvider);
		// Hash lookup lets JFace find the table item of an element without scanning every item,
		// which matters for large virtual tables.
		busModeViewer.setUseHashlookup(true);
		busModeViewer.setInput(viewModel.getTraceData().getBusNodes());
		// Stores the clicked record index in the model. A disassembly row's parent node becomes
		// the selected source node, and the cast expects that parent to be a SourceTraceNode.
		busModeViewer.getTable().addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				Object selectedTableItem = ((TableItem) e.item).getData();
				if (selectedTableItem instanceof ITraceNode) {
					viewModel.setSelectedRecordIndex(((ITraceNode) selectedTableItem).getRecordIndex());
					if (selectedTableItem instanceof SourceTraceNode) {
						viewModel.setSelectedSourceNode((SourceTraceNode) selectedTableItem);
					} else if (selectedTableItem instanceof DisassembleTraceNode) {
						viewModel.setSelectedSourceNode((SourceTraceNode) ((DisassembleTraceNode) selectedTableItem).getParentNode());
					}
				}

				// Go to source applies only to source and disassembly rows. Plain bus records
				// disable it.
				gotoSourceAction.setEnabled(selectedTableItem instanceof SourceTraceNode || selectedTableItem instanceof DisassembleTraceNode );
			}
		});

		// Load Data Viewer.
		loadedDataBusModeViewer = createBusTableViewer(loadedDataPageBook);
		loadedDataBusModeContentProvider = new TraceViewLoadedDataBusModeContentProvider(this, viewModel);
		loadedDataBusModeViewer.setContentProvider(loadedDataBusModeContentProvider);		
		busModeLoadedDataLabelProvider = new TraceViewLoadedDataBusLabelProvider(this);
		TreeColumnViewerLabelProvider loadedBusDisSrcLabelProvider = new TreeColumnViewerLabelProvider(
				busModeLoadedDataLabelProvider) {
			@Override
			public void update(ViewerCell cell) {
				Object element = cell.getElement();
				if (element instanceof DisassembleTraceNode) {
					cell.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_DARK_BLUE));
				} else if (element instanceof SourceTraceNode) {
					cell.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_DARK_CYAN));
				}
				super.update(cell);
			}
		};

		loadedDataBusModeViewer.setLabelProvider(loadedBusDisSrcLabelProvider);
		loadedDataBusModeViewer.setUseHashlookup(true);
		// No file is loaded yet. setDataFileForLoadTrace supplies the input later.
		loadedDataBusModeViewer.setInput(null);

		// Source Mode Viewer.
		sourceModeViewer = createSourceTableViewer(pageBook);
		// Takes no model, because its input, the source node collection, is passed through
		// setInput.
		srcModeContentProvider = new TraceViewSourceModeContentProvider();
		srcModeLabelProvider = new TraceViewSourceModeLabelProvider(viewModel);
		sourceModeViewer.setContentProvider(srcModeContentProvider);
		sourceModeViewer.setLabelProvider(srcModeLabelProvider);
		sourceModeViewer.setUseHashlookup(true);
		sourceModeViewer.setInput(viewModel.getTraceData().getSourceNodes());

		// A source row without an address, for example a comment line, disables all four step and
		// run actions. A row with an address enables them.
		sourceModeViewer.getTable().addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				gotoSourceAction.setEnabled(true);
				viewModel.setSelectedSourceNode((SourceTraceNode)((TableItem)e.item).getData());
				enableStepAndRunActions(viewModel.getSelectedSourceNode().getAddress() != null);
			}
		});

		createActions();
		contributeToActionBars();
		hookContextMenu();
		// Sets the bus viewer as current so the first row count can be measured before displayPage
		// runs.
		currentViewer = busModeViewer;
		updateVisisbleRows();
		/** Add resize listener to display trace records according to size of view */
		currentViewer.getTable().addControlListener(new ControlListener() {

			@Override
			public void controlMoved(ControlEvent e) {
			}

			@Override
			public void controlResized(ControlEvent e) {
				updateVisisbleRows();
			}
		});

		// Queues the mode-specific setup. Its synchronous part already needs gotoSourceAction and
		// reverseOrderAction.
		displayPage();
		PlatformUI.getWorkbench().getHelpSystem().setHelp(sashForm, HELP_CONTEXT);

		// Never vetoes shutdown. After shutdown it cancels the save, retrieval and step jobs.
		workbenchListener = new IWorkbenchListener() {

			@Override
			public boolean preShutdown(IWorkbench workbench, boolean forced) {
				return true;
			}

			@Override
			public void postShutdown(IWorkbench workbench) {
				cancelJobs();
			}
		};
		PlatformUI.getWorkbench().addWorkbenchListener(workbenchListener);
		// Overrides the state displayPage set a few lines above, so reverse order stays off until
		// updateActions or setEnabledModeActions turns it on.
		reverseOrderAction.setEnabled(false);

		// Runs after all widgets and actions exist, because handlers such as contextChanged and
		// initializeSession use them.
		super.createPartControl(parent);
		// dispose resets the provider to null.
		getSite().setSelectionProvider(new SelectionProvider());
	}

	/**
	 * Rounds a partial row up. For example, a client height of 210, a header of 20 and an item
	 * height of 18 give (210 - 20 + 17) / 18 = 11 rows. Only the bus content provider is told,
	 * even when the source viewer is current.
	 */
	private void updateVisisbleRows() {
		Table table = currentViewer.getTable();
		Rectangle rect = table.getClientArea();
		int itemHeight = table.getItemHeight();
		int headerHeight = table.getHeaderHeight();
		int visibleCount = (rect.height - headerHeight + itemHeight - 1) / itemHeight;
		busModeContentProvider.setVisibleRows(visibleCount);
	}

	/**
	 * Virtual style means items are created only as the content provider supplies them. Multi
	 * selection and full-row selection are on. Columns are added separately by addBusTableColumns.
	 */
	private TableViewer createBusTableViewer(Composite parent) {
		int style = SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL | SWT.VIRTUAL | SWT.FULL_SELECTION;
		TableViewer viewer = new TableViewer(parent, style);
		viewer.getTable().setHeaderVisible(true);
		viewer.getTable().setLinesVisible(false);
		return viewer;	
	}

	/**
	 * Same style as the bus table, but the four source columns are created right away.
	 */
	private TableViewer createSourceTableViewer(Composite parent) {
		int style = SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL | SWT.VIRTUAL | SWT.FULL_SELECTION;
		TableViewer viewer = new TableViewer(parent, style);
		viewer.getTable().setHeaderVisible(true);
		viewer.getTable().setLinesVisible(false);
		addSourceTableColumns(viewer);
		return viewer;
	}

	/**
	 * Adds Line, Address, Now and Source with widths of 79, 80, 61 and 364 pixels.
	 * traceEnableChanged removes these columns when trace is turned off, and displayPage or
	 * traceEnableChanged calls this again when they are missing.
	 */
	private void addSourceTableColumns(TableViewer viewer) {
		// Source mode columns.
		final TableColumn lineColumn = new TableColumn(viewer.getTable(), SWT.NONE);
		lineColumn.setWidth(79);
		lineColumn.setText(TraceMessages.TraceView_Source_Viewer_Line);
		lineColumn.setToolTipText(TraceMessages.TraceView_LineColumn_Message);
		final TableColumn addressColumn = new TableColumn(viewer.getTable(), SWT.NONE);
		addressColumn.setWidth(80);
		addressColumn.setText(TraceMessages.TraceView_Source_Viewer_Address);
		addressColumn.setToolTipText(TraceMessages.TraceView_AddressColumn_Message);
		final TableColumn nowColumn = new TableColumn(viewer.getTable(), SWT.NONE);
		nowColumn.setWidth(61);
		nowColumn.setText(TraceMessages.TraceView_Source_Viewer_Now);
		nowColumn.setToolTipText(TraceMessages.TraceView_NowColumn_Message);
		final TableColumn sourceColumn = new TableColumn(viewer.getTable(), SWT.NONE);
		sourceColumn.setWidth(364);
		sourceColumn.setText(TraceMessages.TraceView_Source_Viewer_Source);
		sourceColumn.setToolTipText(TraceMessages.TraceView_SourceColumn_Message);
	}

	/**
	 * Only rebuilds the bus table's columns, on the display thread. It disposes index 0 until none
	 * remain, then asks the controller for the current list. Records are not fetched here. Nothing
	 * happens if the table has been disposed.
	 */
	public void getColumnsAndRecords () {
		PlatformUI.getWorkbench().getDisplay().asyncExec(() -> {
			if (!busModeViewer.getControl().isDisposed() ) {
				while(busModeViewer.getTable().getColumnCount() > 0) {
					busModeViewer.getTable().getColumns()[0].dispose();
				}
				addBusTableColumns();
			}
		});
	}

	/**
	 * An empty name list leaves the table with no columns. Each column is inserted at its list
	 * position with a width of 70.
	 */
	protected void addBusTableColumns() {
		List<String> columnNameList =  TraceController.getInstance().getColumnNameList(viewModel);
		if (columnNameList.isEmpty()) return;
		for (int i = 0; i < columnNameList.size(); i++) {
			String columnName = columnNameList.get(i);
			final TableColumn tableColumn = new TableColumn(busModeViewer.getTable(), 
					SWT.NONE, i);

			// Work around/Use this condition to calculate proper column width for Timestamp Column

			if (TraceMessages.TraceView_Timestamp_Column_Name.equalsIgnoreCase(columnName) 
					&& !TraceController.getInstance().needDisplayTimestamp(viewModel)) {
				tableColumn.setWidth(0);
				tableColumn.setResizable(false);
			}	else {
				tableColumn.setWidth(70);
				tableColumn.setResizable(true);
			}
			tableColumn.setText(columnName);
			// Cycle, PTR and Record share one tooltip. The other names each get their own message.
			switch (columnName) {
			case Cycle_Column:
			case PTR_Column:
			case Record_Column: 
				tableColumn.setToolTipText(TraceMessages.TraceView_CyclePTRColumn_Message);
				break;
			case Label_Column:
				tableColumn.setToolTipText(TraceMessages.TraceView_LabelColumn_Message);
				break;
			case Address_Column:
				tableColumn.setToolTipText(TraceMessages.TraceView_AddressColumn_Message);
				break;
			case Status_Column:
				tableColumn.setToolTipText(TraceMessages.TraceView_StatusColumn_Message);
				break;
			case FetchAddress_Column:
				tableColumn.setToolTipText(TraceMessages.TraceView_FetchAddressColumn_Message);
				break;
			case FetchData_Column:
				tableColumn.setToolTipText(TraceMessages.TraceView_FetchDataColumn_Message);
				break;	
			case ReadAddress_Column:
				tableColumn.setToolTipText(TraceMessages.TraceView_ReadAddressColumn_Message);
				break;
			case ReadData_Column:
				tableColumn.setToolTipText(TraceMessages.TraceView_ReadDataColumn_Message);
				break;
			case WriteAddress_Column:
				tableColumn.setToolTipText(TraceMessages.TraceView_WriteAddressColumn_Message);
				break;
			case WriteData_Column:
				tableColumn.setToolTipText(TraceMessages.TraceView_WriteDatavalueColumn_Message);
				break;
			case TimeStamp_Column:
				tableColumn.setToolTipText(TraceMessages.TraceView_TimestampColumn_Message);
				break;
			case JumpAddress_Column:
				tableColumn.setToolTipText(TraceMessages.TraceView_JumpAddressColumn_Message);
				break;
			case SourceAddress_Column:
				tableColumn.setToolTipText(TraceMessages.TraceView_SourceAddressColumn_Message);
				break;
			case Size_Column:
				tableColumn.setToolTipText(TraceMessages.TraceView_SizeColumn_Message);
				break;
			case BUSMaster_Column:
				tableColumn.setToolTipText(TraceMessages.TraceView_BusMasterColumn_Message);
				break;
			case Type_Column:
				tableColumn.setToolTipText(TraceMessages.TraceView_TypeColumn_Message);
				break;
			case BCN_Column:
				tableColumn.setToolTipText(TraceMessages.TraceView_BCNColumn_Message);
				break;
			case BranchType_Column:
				tableColumn.setToolTipText(TraceMessages.TraceView_BranchtypeColumn_Message);
				break;
			case Channel_Column:
				tableColumn.setToolTipText(TraceMessages.TraceView_ChannelColumn_Message);	
				break;
			case DestinationAddress_Column:
				tableColumn.setToolTipText(TraceMessages.TraceView_DestinationAddressColumn_Message);
				break;
			case RW_Column:
				tableColumn.setToolTipText(TraceMessages.TraceView_RWColumn_Message);
				break;
			case Data_Column:
				tableColumn.setToolTipText(TraceMessages.TraceView_DataColumn_Message);
				break;
			case Core_Column:
				tableColumn.setToolTipText(TraceMessages.TraceView_CoreColumn_Message);	
				break;
			case Source_Column:
				tableColumn.setToolTipText(TraceMessages.TraceView_SourceColumn_Message);	
				break;
			}
		}
	}


	/**
	 * Clears the model data at once on the calling thread. The widget part runs later on the
	 * display thread: the bus table is emptied, the status label blanked, the source viewer
	 * refreshed and every bus column disposed. The loaded-data viewer is left as it is.
	 */
	public void clearData(){
		viewModel.getTraceData().clear();
		Display.getDefault().asyncExec(new Runnable() {

			@Override
			public void run() {
				if (!busModeViewer.getControl().isDisposed()) {
					busModeViewer.getTable().setItemCount(0);
					statusLabel.setText(BLANK_STRING);
					sourceModeViewer.refresh();
					while(busModeViewer.getTable().getColumnCount() > 0) {
						busModeViewer.getTable().getColumns()[0].dispose();
					}
				}
			}
		});
	}

	/**
	 * The context menu is attached only to the bus table. Remove-all-when-shown makes
	 * fillContextMenu rebuild it on every opening. Registering it with the site lets other
	 * plug-ins contribute entries.
	 */
	private void hookContextMenu() {
		MenuManager menuMgr = new MenuManager("#PopupMenu"); //$NON-NLS-1$
		menuMgr.setRemoveAllWhenShown(true);
		menuMgr.addMenuListener(new IMenuListener() {
			public void menuAboutToShow(IMenuManager manager) {
				TraceView.this.fillContextMenu(manager);
			}
		});
		Menu menu = menuMgr.createContextMenu(busModeViewer.getControl());
		busModeViewer.getControl().setMenu(menu);
		getSite().registerContextMenu(menuMgr, busModeViewer);
	}

	/**
	 * The view's pull-down menu holds only the view-loaded-data toggle. The toolbar holds
	 * everything else.
	 */
	private void contributeToActionBars() {
		IActionBars bars = getViewSite().getActionBars();
		fillLocalPullDown(bars.getMenuManager());
		fillLocalToolBar(bars.getToolBarManager());
	}

	private void fillLocalPullDown(IMenuManager manager) {
		manager.add(viewLoadedDataAction);
	}

	private void fillContextMenu(IMenuManager manager) {
		manager.add(gotoSourceAction);
	}

	/**
	 * Toolbar groups, separated in order: acquisition control, filter/find/go to source,
	 * save/load, stepping, view modes with reverse order, and the enable toggle.
	 */
	private void fillLocalToolBar(IToolBarManager manager) {
		manager.add(acquisitionAction);
		manager.add(resumeTraceAcquisitionAction); 
		manager.add(suspendTraceAcquisitionAction);  
		manager.add(new Separator());
		manager.add(filterAction);
		manager.add(findAction);
		manager.add(gotoSourceAction);
		manager.add(new Separator());
		manager.add(saveAction);
		manager.add(loadAction);
		manager.add(new Separator());
		manager.add(stepFwdAction);
		manager.add(stepBwdAction);
		manager.add(runFwdAction);
		manager.add(runBwdAction);
		manager.add(new Separator());
		manager.add(busModeAction);
		manager.add(disassemblyModeAction);
		manager.add(sourceModeAction);
		manager.add(reverseOrderAction);
		manager.add(new Separator());
		manager.add(enableAction);
	}

	/**
	 * Each action works through the shared model. Its effects come back here as property change
	 * events, for example VIEW_MODE_CHANGED leads to displayPage.
	 */
	private void createActions() {
		// Enable trace data Query.
		acquisitionAction = new AcquisitionAction(viewModel);
		// Filter Trace Acquisition data.
		filterAction = new FilterAction(viewModel);
		// Find Trace acquisition data.
		findAction =  new FindAction(viewModel);
		// Save Trace acquisition data.
		saveAction = new SaveAction(viewModel);
		// Load Trace acquisition data.
		loadAction = new LoadAction(viewModel);
		// View Load data.
		viewLoadedDataAction = new ViewLoadedDataAction(viewModel);
		// go to source.
		gotoSourceAction = new GoToSourceAction(viewModel);
		// Stepping functions.
		stepFwdAction = new StepForwardAction(viewModel);
		stepBwdAction = new StepBackwardAction(viewModel);
		runFwdAction = new RunForwardAction(viewModel);
		runBwdAction = new RunBackwardAction(viewModel);
		// Bus Switching for Trace view modes.
		busModeAction = new BusModeAction(viewModel);
		disassemblyModeAction = new DisassemblyModeAction(viewModel);
		sourceModeAction = new SourceModeAction(viewModel);
		reverseOrderAction = new ReverseOrderAction(viewModel);
		//Enable Trace view
		enableAction = new EnableAction(viewModel);
		// suspending the trace  record display.
		suspendTraceAcquisitionAction = new SuspendTraceAcquisitionAction(viewModel);
		//resuming the trace display.
		resumeTraceAcquisitionAction = new ResumeTraceAcquisitionAction(viewModel);
	}

	/**
	 * Guards against a call before createPartControl has built the sash form or after it was
	 * disposed.
	 */
	@Override
	public void setFocus() {
		if (sashForm != null && !sashForm.isDisposed())
			sashForm.setFocus();
	}

	/**
	 * Go to source is turned off and reverse order follows the mode right away. The rest runs on
	 * the display thread: scroll to the top, clear the record selection to -1 and reset stepping.
	 * Bus and disassembly modes refresh the model data and the bus input. Source-only mode
	 * restores any removed columns, limits the actions and steps forward once to load the first
	 * source position.
	 */
	private void displayPage() {
		gotoSourceAction.setEnabled(false);
		reverseOrderAction.setEnabled(!viewModel.isSourceOnlyMode());
		PlatformUI.getWorkbench().getDisplay().asyncExec(() -> {
			currentViewer.getTable().setTopIndex(0);
			viewModel.setSelectedRecordIndex(-1);
			viewModel.getSteppingModel().reset();
			if (!viewModel.isSourceOnlyMode()){
				updateFilterFindAction(true);
				viewModel.getSteppingModel().setCurrentFileLoadedInSourceView(BLANK_STRING);
				enableStepAndRunActions(false);
				// Half the width goes to the loaded-data pane when its toggle is checked.
				if (viewLoadedDataAction.isChecked()) {
					loadedDataPageBook.showPage(loadedDataBusModeViewer.getTable());
					sashForm.setWeights(new int [] {1,1});			
				}
				currentViewer = busModeViewer;
				// The data is cleared in either case. The bus input is reset only when trace is
				// supported and enabled.
				viewModel.getTraceData().clear();
				if (TraceController.getInstance().isTraceSupported(viewModel)
						&& TraceController.getInstance().isTraceEnabled(viewModel)) {
					busModeViewer.setInput(viewModel.getTraceData().getBusNodes());
				}
				currentViewer = busModeViewer;
			} else {
				currentViewer = sourceModeViewer;
				// Columns may have been removed by traceEnableChanged when trace was turned off.
				if ( sourceModeViewer != null ) {
					if(sourceModeViewer.getTable().getColumnCount() == 0) {
						addSourceTableColumns(sourceModeViewer);
					}
				}
				// Disable unsupported actions.
				filterAction.setEnabled(false);
				findAction.setEnabled(false);
				stepBwdAction.setEnabled(false);
				runBwdAction.setEnabled(false);
				stepFwdAction.setEnabled(true);
				runFwdAction.setEnabled(true);
				saveAction.setEnabled(false);
				// Clear all existing data.
				viewModel.getTraceData().clear();
				statusLabel.setText(BLANK_STRING);

				if (TraceController.getInstance().isTraceSupported(viewModel)
						&& TraceController.getInstance().isTraceEnabled(viewModel)) {
					// Steps once without user request so the view shows the current source
					// position.
					viewModel.getSteppingModel().stepForward(false);
				}
			}
			pageBook.showPage(currentViewer.getControl());
		});
	}

	public TableViewer getLoadedDataBusModeViewer() {
		return loadedDataBusModeViewer;
	}

	/**
	 * Not gated by visible. A service that becomes available always triggers session
	 * initialization unless the bus table is gone.
	 */
	@DsfServiceEventHandler
	public void handleEvent(IAdmTraceServiceAvailableEvent event) {
		if (!busModeViewer.getControl().isDisposed()) {
			initializeSession();
		}
	}

	/** Initialize User Session */
	private void initializeSession() {
		InitializationState initializationState  = TraceController.getInstance().
				getSessionInitializationState(viewModel);
		if ( initializationState == InitializationState.NOT_INITIALIZED) {
			TraceController.getInstance().initializeSession(viewModel);
		} else if ( (initializationState == InitializationState.INITIALIZED) 
				&& TraceController.getInstance().isTraceSupported(viewModel)) {
			updateActionsAndGetTrace(TraceController.getInstance().isTraceEnabled(viewModel));
		} else {
			updateStatus();
		}
	}

	/**
	 * With the target running, work happens only when trace is enabled. Data is loaded only if
	 * acquisition is not running, and the resume/suspend actions are updated when supported. With
	 * the target stopped, all actions are first disabled, then re-enabled by trace state, and the
	 * data loads when trace is enabled.
	 */
	private void updateActionsAndGetTrace( boolean isTraceEnabled ) {
		final boolean isTargetRunning = TraceController.getInstance().isTargetRunning(viewModel);
		if (isTargetRunning) {
			if ( isTraceEnabled ) {
				getColumnsAndRecords();
				boolean isTraceAcquisitionRunning = TraceController.getInstance().isTraceAcquisitionRunning(viewModel);
				if (!isTraceAcquisitionRunning) {
					traceDataAvailable();
				}
				if (TraceController.getInstance().isTraceResumeSuspendSupported(viewModel)) {
					updateTraceAcquisitionActions(isTargetRunning, isTraceAcquisitionRunning, 
							TraceController.getInstance().isTraceEventAvailable(viewModel));
				}
			}
		} else {
			disableAllActions();
			clearLabels();
			updateActions(isTraceEnabled);
			updateAcquisitionEnableAction(isTargetRunning, isTraceEnabled);
			if (isTraceEnabled) {
				getColumnsAndRecords();
				traceDataAvailable();
			}	
		}
	}

	/**
	 * Delegates to disConnected, which contextChanged also uses.
	 */
	@DsfServiceEventHandler
	public void handleEvent(IAdmTraceServiceNotAvailableEvent event) {
		disConnected();
	}

	/**
	 * Does nothing unless the controller reports trace support. Jobs are cancelled before the data
	 * and the controller cache are cleared, so no job keeps working on cleared data. Passing true
	 * as the running flag makes updateAcquisitionEnableAction disable both the acquisition and
	 * enable actions.
	 */
	public void disConnected() {
		if ( TraceController.getInstance().isTraceSupported(viewModel)) {
			cancelJobs();
			clearData(); 
			TraceController.getInstance().clearCachedData(viewModel);
			viewModel.getSteppingModel().setCurrentFileLoadedInSourceView(BLANK_STRING);
			if (!busModeViewer.getControl().isDisposed() ) {
				clearLabels();
				updateActions(false);
				enableStepAndRunActions(false);
				updateAcquisitionEnableAction(true,false);
				setEnabledTraceAcquisitionActions(false, false);
			}
		}
	}

	/**
	 * Hidden views only mark themselves dirty. When visible with trace on, only full trace mode
	 * reloads. For other modes, or when there is no acquisition model, the early return also skips
	 * disabling the enable action. Otherwise stepping is reset, and the data and acquisition
	 * actions are refreshed on the display thread with acquisition reported as not running.
	 */
	@DsfServiceEventHandler
	public void handleEvent(IAdmTraceStatusChangedEvent event) {  
		if (visible) {
			if (TraceController.getInstance().isTraceSupported(viewModel)  
					&& TraceController.getInstance().isTraceEnabled(viewModel)) {
				TraceAcquisitionModel tam = TraceController.getInstance().getAcquisitionModel(viewModel);
				if ( tam ==null ||tam.getTraceMode()!=ITraceData.TraceMode.TM_FULL) {  
					return;
				}
				viewModel.getSteppingModel().reset();
				Display.getDefault().asyncExec(new Runnable() {

					@Override
					public void run() {	
						if (busModeViewer.getControl().isDisposed() ) {
							return;
						}
						if (viewModel.isSourceOnlyMode()) {
							viewModel.getSteppingModel().stepForward(false);
						} else {
							busModeViewer.setInput(viewModel.getTraceData().getBusNodes());
						}

						if (TraceController.getInstance().isTraceResumeSuspendSupported(viewModel)) {
							updateTraceAcquisitionActions(TraceController.getInstance().isTargetRunning(viewModel), false, 
									TraceController.getInstance().isTraceEventAvailable(viewModel));
						}
					}
				});
				// Runs at once, before the queued reload.
				viewModel.setSelectedRecordIndex(-1);
			}
			enableAction.setEnabled(false);
		} else {
			isDirty = true;
		}
	}

	/**
	 * A suspended target reinitializes the session. With the target stopped, both resume and
	 * suspend actions turn off. The acquisition action follows whether trace is enabled.
	 */
	@DsfServiceEventHandler
	public void handleEvent(ISuspendedDMEvent suspendedEvent) {
		if (visible) {
			if (!busModeViewer.getControl().isDisposed() ) {
				initializeSession();
			}
			if (TraceController.getInstance().isTraceResumeSuspendSupported(viewModel)) {
				updateTraceAcquisitionActions(false, false, false);
			}
			updateAcquisitionEnableAction(false,TraceController.getInstance().isTraceEnabled(viewModel));
		} else {
			isDirty = true;
		} 
	}

	/**
	 * Without trace support, this only disables the enable action. With support and trace enabled,
	 * it resets stepping and re-enables the actions on the display thread. Source-only mode then
	 * steps forward once, and the other modes reset the bus input so the rows are read again. With
	 * support but trace disabled, nothing happens.
	 */
	public void traceDataAvailable() {                   
		if (TraceController.getInstance().isTraceSupported(viewModel)) {
			if (TraceController.getInstance().isTraceEnabled(viewModel)) {
				Display.getDefault().asyncExec(new Runnable() {

					@Override
					public void run() {
						viewModel.getSteppingModel().reset();
						updateActions(true);
						if (viewModel.isSourceOnlyMode()) {
							viewModel.getSteppingModel().stepForward(false);
						} else {
							busModeViewer.setInput(viewModel.getTraceData()
									.getBusNodes());
						}
					}
				});
				viewModel.setSelectedRecordIndex(-1);
			}
		} else {
			enableAction.setEnabled(false);
		}
	}

	public void setSelectedSourceLine(int lineNo) {
		if (currentViewer!= sourceModeViewer){
			return;
		}
		Display.getDefault().asyncExec(new Runnable() {

			@Override
			public void run() {
				// Refreshes first so the row being selected reflects the current nodes.
				sourceModeViewer.refresh();
				sourceModeViewer.getTable().setSelection(lineNo - 1);

				if (sourceModeViewer.getTable().getSelection().length > 0) {
					SourceTraceNode selectedSourceNode = (SourceTraceNode)sourceModeViewer.getTable()
							.getSelection()[0].getData();
					selectedSourceNode.setNow(LINE_MARKER);
					viewModel.setSelectedSourceNode(selectedSourceNode);
					gotoSourceAction.setEnabled(true);
				}  
			}
		});
	}

	/**
	 * The enable action is usable only when trace is supported and the target is stopped, and its
	 * check mark mirrors the enabled state. Save needs a mode other than source-only and at least
	 * one bus node. Mode check marks are synced only when enabled is true. Go to source always
	 * resets to off until a row is selected.
	 */
	public void updateActions(boolean enabled) {
		this.enableAction.setEnabled(TraceController.getInstance().isTraceSupported(viewModel)
				&& !TraceController.getInstance().isTargetRunning(viewModel));
		enableAction.setChecked(TraceController.getInstance().isTraceEnabled(viewModel));
		saveAction.setEnabled(!viewModel.isSourceOnlyMode() && !viewModel.getTraceData().getBusNodes().isEmpty());
		updateFilterFindAction(enabled);
		busModeAction.setEnabled(enabled);
		disassemblyModeAction.setEnabled(enabled);
		sourceModeAction.setEnabled(enabled);
		if (viewModel.isSourceOnlyMode()) {
			reverseOrderAction.setEnabled(false);	
		} else {
			reverseOrderAction.setEnabled(enabled);
		}
		if (enabled) {
			busModeAction.setChecked(viewModel.isBusModeSelected());
			disassemblyModeAction.setChecked(viewModel.isDisassemblyModeSelected());
			sourceModeAction.setChecked(viewModel.isSourceModeSelected());
		}
		gotoSourceAction.setEnabled(false);
	}

	/**
	 * Sets the backward and forward pairs together. The property events below can also toggle each
	 * pair separately.
	 */
	private void enableStepAndRunActions(boolean enable) {
		enableStepAndRunBackwardActions(enable);
		enableStepAndRunForwardActions(enable);
	}

	private void enableStepAndRunBackwardActions(boolean enable) {
		stepBwdAction.setEnabled(enable);
		runBwdAction.setEnabled(enable);
	}

	private void enableStepAndRunForwardActions(boolean enable) {
		stepFwdAction.setEnabled(enable);
		runFwdAction.setEnabled(enable);
	}

	/**
	 * A resumed target with trace on cancels pending jobs. When resume/suspend is supported, it
	 * marks acquisition as running, which enables suspend and disables resume if event points
	 * allow it.
	 */
	@DsfServiceEventHandler
	public void handleEvent(IResumedDMEvent event) {
		if (visible) {
			if ( TraceController.getInstance().isTraceSupported(viewModel)
					&& ( TraceController.getInstance().isTraceEnabled(viewModel))) {
				cancelJobs();
				if (TraceController.getInstance().isTraceResumeSuspendSupported(viewModel)) {
					updateTraceAcquisitionActions(true, true, 
							TraceController.getInstance().isTraceEventAvailable(viewModel));
				}
			}
		} else {
			isDirty = true;
		}
	}

	/**
	 * Shows the model's status text when trace is supported and enabled, and otherwise the
	 * controller's unsupported message. The label is updated asynchronously through
	 * displayMessage.
	 */
	private void updateStatus() {
		String message = BLANK_STRING;
		if (TraceController.getInstance().isTraceSupported(viewModel) && TraceController.getInstance().isTraceEnabled(viewModel)) {
			message = viewModel.getViewStatus();
		} else {
			message = TraceController.getInstance().getUnsupportMessage(viewModel);
		}
		displayMessage(message);
	}

	/**
	 * Uses only the file's name, without its directory.
	 */
	public void setLoadedStatus(File traceDataFile) {
		loadedStatusLabel.setText("Listing " + traceDataFile.getName()); //$NON-NLS-1$
	}

	/**
	 * Locks save and the mode actions while a save job runs, so the mode cannot change mid-save.
	 * saveAllJobDone restores them.
	 */
	private void saveStarting() {
		saveAction.setEnabled(false);
		busModeAction.setEnabled(false);
		disassemblyModeAction.setEnabled(false);
		sourceModeAction.setEnabled(false);
		reverseOrderAction.setEnabled(false);
	}

	/**
	 * Restores the mode actions only when trace is supported, enabled and a DSF context is
	 * present. Otherwise everything locked by saveStarting stays off.
	 */
	private void saveAllJobDone() {
		if (TraceController.getInstance().isTraceSupported(viewModel) 
				&& TraceController.getInstance().isTraceEnabled(viewModel)
				&& dmContext != null ) { 
			busModeAction.setEnabled(true);
			disassemblyModeAction.setEnabled(true);
			sourceModeAction.setEnabled(true);
			reverseOrderAction.setEnabled(true);
			saveAction.setEnabled(!viewModel.isSourceOnlyMode() && !viewModel.getTraceData().getBusNodes().isEmpty());
		} else {
			saveAction.setEnabled(false);
			busModeAction.setEnabled(false);
			disassemblyModeAction.setEnabled(false);
			sourceModeAction.setEnabled(false);
			reverseOrderAction.setEnabled(false);

		}
	}

	/**
	 * Same visible/dirty gate as the other DSF handlers.
	 */
	@DsfServiceEventHandler
	public void handleEvent(IAboutToResumeDMEvent event) {
		if (visible) {
			targetAboutToResume();    
		} else {
			isDirty = true;
		}
	}

	/**
	 * With trace on, cancels jobs and clears the model data. On the display thread it empties the
	 * viewers and, if the acquisition model has unsaved changes, applies them to the target once
	 * and clears its dirty flag before the target runs. The final call passes true as running, so
	 * the acquisition and enable actions are always disabled here.
	 */
	public void targetAboutToResume() {
		if ( TraceController.getInstance().isTraceSupported(viewModel)
				&& (TraceController.getInstance().isTraceEnabled(viewModel))) {
			cancelJobs();
			viewModel.getTraceData().clear();
			Display.getDefault().asyncExec(new Runnable() {

				@Override
				public void run() {
					if (!busModeViewer.getControl().isDisposed()) {
						statusLabel.setText(BLANK_STRING);
						busModeViewer.getTable().setItemCount(0);
						busModeViewer.refresh();
						sourceModeViewer.refresh();
						TraceAcquisitionModel tam = TraceController.getInstance().getAcquisitionModel(viewModel);
						if (tam !=null) {
							if (tam.isDirty()) {
								tam.applyToTarget(false);
								tam.setDirty(false);
							}
						}
					} 
				}
			});
			updateActions(false);
			enableStepAndRunActions(false);
		}
		updateAcquisitionEnableAction(true, TraceController.getInstance().isTraceEnabled(viewModel));
	}

	public TableViewer getCurrentViewer() {
		return currentViewer;
	}

	/**
	 * Inserts one 90-pixel column per name, in list order.
	 */
	public void addLoadedDataColumns(List<String> columns) {
		List<TableColumn> tableColumns = new ArrayList <> ();
		for ( int columnIndex = 0; columnIndex < columns.size();  columnIndex++) {
			final TableColumn tableColumn = new TableColumn(loadedDataBusModeViewer.getTable(), 
					SWT.NONE, columnIndex);
			tableColumn.setWidth(90);
			tableColumn.setText(columns.get(columnIndex));
			tableColumns.add(tableColumn);
		}
	}

	/**
	 * Disposes column 0 until the loaded-data table has no columns.
	 */
	public void removeLoadedDataColumns() {
		while(loadedDataBusModeViewer.getTable().getColumnCount() > 0) {
			if (loadedDataBusModeViewer.getTable() != null) {
				loadedDataBusModeViewer.getTable().getColumns()[0].dispose();
			}
		}	
	}

	/**
	 * The superclass is disposed first, then model data is cleared. The display-thread part of
	 * clearData checks for disposal, so only the model data is affected. The listeners are
	 * removed, the controller is told the context is gone, and viewClosed pairs with the
	 * constructor's viewOpened.
	 */
	@Override 
	public void dispose() {
		super.dispose();
		clearData();
		viewModel.removePropertyChangeListener(this);
		iPartService.removePartListener(traceViewPartListener2);
		PlatformUI.getWorkbench().removeWorkbenchListener(workbenchListener);
		TraceController.getInstance().contextChanged(viewModel, context, null, null);
		getSite().setSelectionProvider(null);
		TraceController.getInstance().viewClosed();
	}

	/**
	 * Clears only the live-data status label.
	 */
	private void clearLabels() {
		PlatformUI.getWorkbench().getDisplay().asyncExec(() -> {
			if (!statusLabel.isDisposed()){
				statusLabel.setText(BLANK_STRING);
			}
		});
	}

	/**
	 * Leaves the enable, acquisition, load, view-loaded-data, resume and suspend actions
	 * unchanged.
	 */
	public void disableAllActions() {
		saveAction.setEnabled(false);
		filterAction.setEnabled(false);
		findAction.setEnabled(false);
		gotoSourceAction.setEnabled(false);
		stepFwdAction.setEnabled(false);
		stepBwdAction.setEnabled(false);
		runFwdAction.setEnabled(false);
		runBwdAction.setEnabled(false);
		busModeAction.setEnabled(false);
		disassemblyModeAction.setEnabled(false);
		sourceModeAction.setEnabled(false);
		reverseOrderAction.setEnabled(false);
	}

	/**
	 * Cancels the save job, the bus retrieval job and the step job, in that order.
	 */
	private void cancelJobs(){
		TraceController.getInstance().cancelSaveJob(viewModel);
		busModeContentProvider.cancelRetrievalJob();
		TraceController.getInstance().cancelStepJob(viewModel);

	}

	/**
	 * The sash form is the root widget created in createPartControl, so its state stands for the
	 * whole view.
	 */
	protected boolean isDisposed() {
		return sashForm.isDisposed();
	}

	/**
	 * Captures the DSF context first, because both the controller call and the branch below use
	 * it. A previous context is disconnected before the controller switches. When either context
	 * is missing, the status shows the unsupported message if any DSF session is active, and blank
	 * otherwise.
	 */
	@Override
	protected void contextChanged(IAdmTraceService.IAdmTraceContext oldContext,
			IAdmTraceService.IAdmTraceContext newContext) {
		dmContext = getDsfDMContext();
		if (context != null) {
			disConnected();
		}
		TraceController.getInstance().contextChanged(viewModel, oldContext, newContext, dmContext);
		context = newContext;
		if (context != null && dmContext != null) {
			initializeSession();	
		} else {
			updateViewWithTraceSessionModel();
		}
	}

	/**
	 * Supplies the trace plug-in's bundle context.
	 */
	protected BundleContext getBundleContext() {
		return TracePlugin.getBundleContext();
	}

	/**
	 * Acquisition needs trace enabled and the program stopped. The enable toggle needs trace
	 * support and the program stopped. For example, (true, true) disables both.
	 */
	private void updateAcquisitionEnableAction(boolean isProgramRunning, boolean isTraceEnbled) {
		acquisitionAction.setEnabled(isTraceEnbled && !isProgramRunning);
		enableAction.setEnabled(TraceController.getInstance().isTraceSupported(viewModel) && !isProgramRunning);
	}

	/**
	 * Callers pass the general enabled flag as the argument. Filter and find are offered only in
	 * bus mode. Filter also stays available while a filter is active and has hidden every record.
	 * Find needs at least one bus node.
	 */
	private void updateFilterFindAction(boolean isTraceSupported) {
		if (isTraceSupported && viewModel.isBusModeSelected()) {
			filterAction.setEnabled(TraceController.getInstance().isFilterSupported(viewModel) 
					&& (TraceController.getInstance().isFilterActive(viewModel) ||
							!viewModel.getTraceData().getBusNodes().isEmpty()));

			findAction.setEnabled( TraceController.getInstance().isFindSupported(viewModel) 
					&& !viewModel.getTraceData().getBusNodes().isEmpty());
		} else {
			filterAction.setEnabled(false);
			findAction.setEnabled(false);
		}
	}

	/**
	 * With the program stopped, both resume and suspend turn off and the mode actions are left
	 * alone. With it running, event points count as ready only when no event-point event is
	 * available and the controller allows resume/suspend. Example: running, acquisition running,
	 * ready → resume off, suspend on, mode actions off.
	 */
	public void updateTraceAcquisitionActions(boolean isProgramRunning, boolean isTraceAcquisitionRunning, 
			boolean isEventPointEventAvailable) {
		if (isProgramRunning) {
			boolean isEventPointsCreated = !isEventPointEventAvailable && 
					TraceController.getInstance().canEnableTraceResumeSuspend(viewModel);
			if (!isEventPointsCreated){
				setEnabledTraceAcquisitionActions(false, false);
				setEnabledModeActions(false);
			} else {
				setEnabledTraceAcquisitionActions(!isTraceAcquisitionRunning, isTraceAcquisitionRunning);
				setEnabledModeActions(!isTraceAcquisitionRunning);
			}
		} else {
			setEnabledTraceAcquisitionActions(false, false);
		}
	}

	/**
	 * The enable states are queued on the display thread. They take effect after runnables already
	 * queued, such as those from displayPage.
	 */
	private void setEnabledTraceAcquisitionActions (boolean enableResume, boolean enableSuspend) {
		Display.getDefault().asyncExec(() -> {
			resumeTraceAcquisitionAction.setEnabled(enableResume);
			suspendTraceAcquisitionAction.setEnabled(enableSuspend);
		});
	}

	/**
	 * Also queued on the display thread. Save follows the flag directly here, while updateActions
	 * also requires bus nodes.
	 */
	public void setEnabledModeActions (boolean isEnabled) {
		Display.getDefault().asyncExec(() -> {
			updateFilterFindAction(isEnabled);
			saveAction.setEnabled(isEnabled);
			busModeAction.setEnabled(isEnabled);
			disassemblyModeAction.setEnabled(isEnabled);
			sourceModeAction.setEnabled(isEnabled);
			if (viewModel.isSourceOnlyMode()) {
				reverseOrderAction.setEnabled(false);	
			} else {
				reverseOrderAction.setEnabled(isEnabled);
			}
		});
	}

	/**
	 * Dispatches on the property name. These literal names must match what the model and actions
	 * fire. Any name not listed goes to handleTraceDataRetrievalRelatedProperties, which ignores
	 * unknown names.
	 */
	@Override
	public void propertyChange(PropertyChangeEvent event) {
		switch (event.getPropertyName()) {
		case "TRACE_ENABLE_CHANGING": //$NON-NLS-1$
			traceEnableChanging();
			break;
		case "TRACE_ENABLE_CHANGED": //$NON-NLS-1$
			traceEnableChanged();
			break;	
		case "TRACE_FILTER_CHANGED": //$NON-NLS-1$
			traceFilterChanged();
			break;
		case "TRACE_FIND_COMPLETED": //$NON-NLS-1$
			// The new value is the found record index, or -1 when nothing was found.
			traceFindCompleted((Integer)event.getNewValue());
			break;
		case "VIEW_MODE_CHANGED": //$NON-NLS-1$
			displayPage();
			break;
		case "TRACE_ACQUISITION_SETTING_CHANGED": //$NON-NLS-1$
			traceAcquisitionSettingChanged();
			break;			
		case "SESSION_INITIALIZED": //$NON-NLS-1$
			// Completes the path begun by initializeSession's uninitialized branch.
			updateActionsAndGetTrace(TraceController.getInstance().isTraceEnabled(viewModel));
			updateStatus();
			break;
		case "LOAD_TRACE_DATA_FILE": //$NON-NLS-1$
			setDataFileForLoadTrace();
			break;
		case "VIEW_LOADED_DATA_CHANGED": //$NON-NLS-1$
			viewLoadTrace();
			break;
		case "TRACE_SUSPEND_CHANGING": //$NON-NLS-1$
			traceSuspendChanging();
			break;
		case "TRACE_SUSPEND_CHANGED": //$NON-NLS-1$
			traceSuspendChanged();
			break;
		case "TRACE_EVENTPOINT_CHANGED": //$NON-NLS-1$
			// The event's Boolean new value says whether an event-point event is available. The
			// running states are queried fresh.
			boolean isTargetRunning = TraceController.getInstance().isTargetRunning(viewModel);
			boolean isTraceAcquisitionRunning = TraceController.getInstance().isTraceAcquisitionRunning(viewModel);
			boolean isTraceEventAvailable = (Boolean)event.getNewValue();
			updateTraceAcquisitionActions(isTargetRunning, isTraceAcquisitionRunning, isTraceEventAvailable);
			break;
		case "TRACE_RESUME_ACQUISITION": //$NON-NLS-1$
			traceResumeAcquisition();
			break;
		default:
			handleTraceDataRetrievalRelatedProperties(event);
			break;
		}
	}

	/** Handles the properties raised while retrieving, stepping and saving trace data. */
	private void handleTraceDataRetrievalRelatedProperties(PropertyChangeEvent event) {
		switch (event.getPropertyName()) {
		case "TRACE_SOURCE_VIEWER_NODE_UPDATED": //$NON-NLS-1$
			updateSourceNode((SourceTraceNode)event.getNewValue());
			break;
		case "TRACE_STEP_COMPLETED": //$NON-NLS-1$
			traceStepCompleted();
			break;
		case "TRACE_RETRIEVAL_COMPLETED": //$NON-NLS-1$
			updateActions(true);
			break;
		case "TRACE_STEP_STATUS_CHANGED": //$NON-NLS-1$
		case "RECORD_COUNT_UPDATED": //$NON-NLS-1$
			updateStatus();
			break;
		case "TRACE_SAVE_STARTING": //$NON-NLS-1$
			saveStarting();
			break;
		case "TRACE_SAVE_COMPLETED": //$NON-NLS-1$
			saveAllJobDone();
			break;
		case "TRACE_STEPRUN_FORWARD_STATE_CHANGED": //$NON-NLS-1$
			enableStepAndRunForwardActions((Boolean)event.getNewValue());
			break;
		case "TRACE_STEPRUN_BACKWARD_STATE_CHANGED": //$NON-NLS-1$
			enableStepAndRunBackwardActions((Boolean)event.getNewValue());
			break;
		case "TRACE_SOURCE_FILE_LOADED": //$NON-NLS-1$
			// Moves the source table selection to the line of the node currently being stepped.
			setSelectedSourceLine(viewModel.getSteppingModel().getSourceNodeBeingStepped().getLineNumber());
			break;
		default:
			break;
		}
	}

	/**
	 * Pack resizes the label to fit the new text. The null and disposal checks cover calls made
	 * before creation or after disposal.
	 */
	private void displayMessage(String message) {
		Display.getDefault().asyncExec(new Runnable() {
			@Override
			public void run() {
				if (statusLabel != null && !statusLabel.isDisposed()) {
					statusLabel.setText(message);
					statusLabel.pack();
				}
			}
		});
	}

	/**
	 * Syncs the toggle's check mark with the model, then shows the loaded pane at half width or
	 * hides it.
	 */
	public void viewLoadTrace() {
		this.viewLoadedDataAction.setChecked(viewModel.isViewLoadedDataSelected());
		if ( viewModel.isViewLoadedDataSelected()) {
			sashForm.setWeights(new int [] {1,1});
			loadedDataPageBook.showPage(loadedDataBusModeViewer.getTable());
		} else {
			sashForm.setWeights(new int [] {1, 0});
		}

	}

	/**
	 * The model holds the path, and the loaded-data viewer receives a File built from it as its
	 * input.
	 */
	public void setDataFileForLoadTrace() {
		loadedDataBusModeViewer.setInput(new File(viewModel.getTraceDataFile()));
	}

	/**
	 * Resuming acquisition is handled like a target resume, which clears data and stops jobs.
	 * Acquisition is then marked as running.
	 */
	private void traceResumeAcquisition() {
		targetAboutToResume();
		updateTraceAcquisitionActions(true, true, TraceController.getInstance().
				isTraceEventAvailable(viewModel)); 
	}

	/**
	 * Reports acquisition as stopped, so resume can be enabled and suspend disabled while the
	 * program keeps running.
	 */
	private void traceSuspendChanging() {
		updateTraceAcquisitionActions(true, false, TraceController.getInstance().
				isTraceEventAvailable(viewModel)); 
	}

	/**
	 * Once acquisition is suspended, the collected data is loaded.
	 */
	private void traceSuspendChanged() {
		traceDataAvailable(); 
	}

	/**
	 * The model already reports the new state. Jobs are cancelled only when trace is being turned
	 * off.
	 */
	private void traceEnableChanging() {
		if(!TraceController.getInstance().isTraceEnabled(viewModel)) {
			cancelJobs();
		}
	}

	/**
	 * The check mark is taken from the controller, then the method branches on it. Turning trace
	 * off clears the data, disables all actions, and empties the source viewer and removes its
	 * columns. Turning it on rebuilds the bus columns. The display thread then restores source
	 * columns in source mode and runs displayPage and updateActions.
	 */
	private void traceEnableChanged() {
		enableAction.setChecked(TraceController.getInstance().isTraceEnabled(viewModel));
		if (!enableAction.isChecked()) {
			clearData();
			disableAllActions();
			PlatformUI.getWorkbench().getDisplay().asyncExec(() -> {
				if (!sourceModeViewer.getControl().isDisposed()) {
					sourceModeViewer.setItemCount(0);
					statusLabel.setText(BLANK_STRING);
					while(sourceModeViewer.getTable().getColumnCount() > 0) {
						sourceModeViewer.getTable().getColumns()[0].dispose();
					}
				}
			});
		} else {
			getColumnsAndRecords();
			Display.getDefault().asyncExec(new Runnable() {
				@Override
				public void run() {
					if (viewModel.isSourceModeSelected()) {
						if (sourceModeViewer.getTable().getColumnCount() == 0) {
							addSourceTableColumns(sourceModeViewer);
						}
					}
					displayPage();
					updateActions(true);
				}
			});
			updateStatus();
		}
		updateAcquisitionEnableAction(TraceController.getInstance().isTargetRunning(viewModel), enableAction.isChecked());
	}

	/**
	 * Clears the data and resets the bus input, so records that pass the new filter are read again
	 * from the start.
	 */
	private void traceFilterChanged() {
		viewModel.getTraceData().clear();
		PlatformUI.getWorkbench().getDisplay().asyncExec(() -> {
			if (!busModeViewer.getControl().isDisposed()) {
				busModeViewer.setInput(viewModel.getTraceData().getBusNodes());
			}
		});
	}

	/**
	 * A found index makes the content provider schedule a job that brings that record into view.
	 * An index of -1 shows a warning dialog instead.
	 */
	private void  traceFindCompleted(int index) {
		Display.getDefault().asyncExec(() -> {
			if (!busModeViewer.getControl().isDisposed()) {
				if (index !=-1){
					busModeContentProvider.scheduleLazyTraceWorkerJobForFinding(index);
				} else {
					MessageDialog.openWarning(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), 
							"Warning", "Trace Record not found in current search direction");
				}
			}
		});
	}
	/**
	 * Acquisition settings can change the column list the controller returns, so the data and
	 * columns are rebuilt before the page is set up again.
	 */
	private void traceAcquisitionSettingChanged() {
		clearData();
		getColumnsAndRecords();
		displayPage();
	}


	/**
	 * Redraws one source row. A null property list makes JFace update all of that row's labels.
	 */
	private void  updateSourceNode(SourceTraceNode tnode) {
		PlatformUI.getWorkbench().getDisplay().asyncExec(() -> {
			if (!sourceModeViewer.getControl().isDisposed()) {
				sourceModeViewer.update(tnode, null);						
			}
		});
	}

	/**
	 * Updates the status before moving the selection to the stepped line.
	 */
	private void traceStepCompleted() {
		updateStatus();
		setSelectedSourceLine(viewModel.getSteppingModel().getSourceNodeBeingStepped().getLineNumber());
	}

	/**
	 * One initializeSession call covers all events missed while the view was hidden.
	 */
	private void refresh() {
		if(isDirty) {
			initializeSession();
			isDirty=false;
		}
	}

	/**
	 * refresh runs on every call, whether the view is shown or hidden.
	 */
	public void setVisible(boolean visible) {
		this.visible = visible;
		refresh();
	}

	public boolean isVisible() {
		return this.visible;
	}

	/**
	 * Used when the new trace context or the DSF context is missing.
	 */
	private void updateViewWithTraceSessionModel() {
		String message;
		if ( DsfSession.getActiveSessions().length > 0) {
			message = TraceMessages.TraceView_UnsupportSelectedContext;
		} else {
			message = BLANK_STRING;
		}
		displayMessage(message);
	}
}
