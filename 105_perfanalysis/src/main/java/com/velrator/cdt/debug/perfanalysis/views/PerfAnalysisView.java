/*
 * Shows performance-analysis timers for the current debug session in a tree, next to a second tree
 * of timer data loaded from XML; a sash form splits the two trees. The view reacts to property
 * events from its view model (time unit, timer list, support state, enable state, core column,
 * total column name). It also reacts to debugger service events: on resume it programs the timers,
 * on suspend it schedules a job that fetches results, and when the service goes away it resets the
 * timers. Timer state is shared with the controller singleton and the view model. Widget updates
 * are queued through Display.asyncExec because these events arrive off the UI thread. Most action
 * and widget fields stay null until createPartControl has run.
 */
package com.velrator.cdt.debug.perfanalysis.views;

import com.velrator.cdt.debug.adm.IAnalysis;
import com.velrator.cdt.debug.adm.ITimerDetails;
import com.velrator.cdt.debug.adm.ITimerResult;
import com.velrator.cdt.debug.adm.services.IAdmAnalysisService;
import com.velrator.cdt.debug.perfanalysis.Activator;
import com.velrator.cdt.debug.perfanalysis.PerfAnalysisMessages;
import com.velrator.cdt.debug.perfanalysis.action.SelectTimeUnitAction;
import com.velrator.cdt.debug.perfanalysis.controller.PerfAnalysisController;
import com.velrator.cdt.debug.perfanalysis.dialog.LoadPerfAnalysisDialog;
import com.velrator.cdt.debug.perfanalysis.dialog.SavePerfAnalysisDialog;
import com.velrator.cdt.debug.perfanalysis.dialog.TimerDetailsDialog;
import com.velrator.cdt.debug.perfanalysis.job.TimerResultsJob;
import com.velrator.cdt.debug.perfanalysis.model.LoadedDataPerfAnalysisModel;
import com.velrator.cdt.debug.perfanalysis.model.PerfAnalysisViewModel;
import com.velrator.cdt.debug.perfanalysis.model.TimerDetailsNode;
import com.velrator.cdt.dsf.gdb.service.GdbCommandMonitor;
import com.velrator.cdt.dsf.gdb.service.IMulticoreService;
import com.velrator.cdt.dsf.ui.views.AbstractAdmViewPart;
import com.velrator.hardwaredebug.launch.options.CoreSettingsHelper;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

import org.eclipse.cdt.dsf.concurrent.CountingRequestMonitor;
import org.eclipse.cdt.dsf.concurrent.DataRequestMonitor;
import org.eclipse.cdt.dsf.concurrent.ImmediateExecutor;
import org.eclipse.cdt.dsf.concurrent.Query;
import org.eclipse.cdt.dsf.concurrent.RequestMonitor;
import org.eclipse.cdt.dsf.datamodel.DMContexts;
import org.eclipse.cdt.dsf.datamodel.IDMContext;
import org.eclipse.cdt.dsf.debug.service.IRunControl;
import org.eclipse.cdt.dsf.service.DsfServiceEventHandler;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.JobChangeAdapter;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ColumnViewerToolTipSupport;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.TreeViewerColumn;
import org.eclipse.jface.window.ToolTip;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.TreeColumn;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IPartService;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchListener;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * @brief: Performance Analysis view.
 *
 */
public class PerfAnalysisView extends AbstractAdmViewPart<IAdmAnalysisService.IAdmAnalysisContext> implements
        PropertyChangeListener {
    /**
     * Index of the total-time column in the order createTreeColumns adds columns (timer 0, mode 1,
     * core 2, measurement order 3, pass count 4, total 5, max 6, min 7). updateTotalColumnName
     * uses it to rename that column, so it must change if the column order does.
     */
    final public static int LOCATION_OF_TOTAL_COLUMN = 5;
    
    /**
     * Regex with two groups: a shortest possible prefix, then everything from a fixed
     * package-style literal to the end of the string.
     */
    private static final String KEY_VALUE_PATTERN = "^(.*?)(com.renesas.*)$"; //$NON-NLS-1$
    
    /**
     * Performance analysis view id.
     */
    final public static String ID = "com.velrator.cdt.debug.performanceanalysis.views.PerformanceAnalysisView"; //$NON-NLS-1$

    /**
     * Context id.
     */
    private static final String HELP_CONTEXT = "com.velrator.cdt.debug.perfanalysis.performanceAnalysisContext"; //$NON-NLS-1$
    
    /**
     * Store all timer informations.
     */
    private PerfAnalysisViewModel viewModel;
    
    /**
     * Performance Analysis tree viewer.
     */
    private TreeViewer perfAnalysisTreeViewer;
    
    /**
     * Loaded Performance Analysis tree viewer.
     */
    private TreeViewer loadedPerfAnalysisTreeViewer;

    /**
     * Action of button Reset. 
     */
    private Action resetAction;

    /**
     * Action of button Remove. 
     */
    private Action removeAction;

    /**
     * Action of button Remove All. 
     */
    private Action removeAllAction;

    /**
     * Action of button Save. 
     */
    private Action saveAction;

    /**
     * Action of button Load. 
     */
    private Action loadAction;

    /**
     * Action of button Enable. 
     */
    private Action enableAction;

    /**
     * Action of double click on record. 
     */
    private Action doubleClickAction;

    /**
     * Action of Time unit button. 
     */
    private SelectTimeUnitAction selectTimeUnitAction;
    
    /**
     * Information of columns.
     */
    private ArrayList<String> columnNames;

    /**
     * The service that notifies the part lifecycles of workbench window.
     */
    private IPartService iPartService;

    /**
     * PerpAnalysisViewPartListener2. 
     */
    private PerfAnalysisViewPartListener2 perfAnalysisViewPartListener2;

    /**
     * View visible flag. 
     */
    private boolean visible;

    /**
     * Holds the selected timer results only when every selected tree item is a result; otherwise
     * the selection listener leaves it empty. removeSelectedTimerResults reads it.
     */
    protected List<ITimerResult> selectedTimerResults = new ArrayList<ITimerResult>();

    /**
     * Holds the selected timer nodes only when every selected tree item is a node; otherwise it is
     * emptied. resetAction iterates it.
     */
    protected List<TimerDetailsNode> selectedTimers = new ArrayList<TimerDetailsNode>();

    /**
     * Points to this view so that anonymous action and listener classes can pass the view to
     * dialogs, where a bare this would mean the anonymous instance.
     */
    private PerfAnalysisView perfViewRef;

    /**
     * Holds the live pane and the loaded-data pane. Weights {1, 0} hide the loaded pane.
     * isDisposed also reads this field, so isDisposed may only be called after createPartControl.
     */
    private SashForm sashForm;

    /**
     * Header above the loaded-data tree. It starts as "No File loaded" and setLoadedDataTitle
     * replaces the text.
     */
    private Text textLoadedData;

    private Action viewLoadedDataAction;

    private IProject project = null;

    /**
     * The most recent result-fetching job, replaced on each matching suspend event and cancelled
     * by disConnected.
     */
    private TimerResultsJob getTimerResultsJob;

    /**
     * Set in contextChanged from the current session, or null when there is no session.
     */
    private String currentSessionId;
    
    /**
     * Bold label above the live tree that shows why performance analysis is unsupported, or empty
     * text.
     */
    private Label lblStateMessage;
    
    /**
     * Performance-target value from the launch configuration that makes results load for whichever
     * core is suspended. It is compared ignoring case.
     */
    public final static String allCoresPerformanceTarget = "All cores"; //$NON-NLS-1$

    /**
     * Workspace listener for pre-delete events. It is removed either in dispose or in the
     * workbench preShutdown callback, whichever runs.
     */
    private IResourceChangeListener resourceChangeListener;

    /**
     * Created only when the plug-in supplies a workbench; dispose removes it when non-null.
     */
    private IWorkbenchListener workbenchListener;

    /**
     * Index of the core column. displayCoreColumn finds the column by this position, so it must
     * match the third column created in createTreeColumns.
     */
    final public static int LOCATION_OF_CORE_COLUMN = 2;

    /**
     * Width used when the core column is shown. displayCoreColumn sets width 0 to hide it and
     * compares against this value to decide whether the column is resizable.
     */
    final public static int WIDTH_OF_CORE_COLUMN = 180;

    /**
     * Constructor. 
     */
    public PerfAnalysisView() {
        // Passes the context type the base view part tracks; contextChanged receives values of
        // this type.
        super(IAdmAnalysisService.IAdmAnalysisContext.class);
        this.viewModel = new PerfAnalysisViewModel();
        // Subscribes to the model so propertyChange sees its events; dispose removes this view
        // again.
        viewModel.addPropertyChangeListener(this);
        this.perfViewRef = this;
        // The field is always null while the constructor runs, so this always creates the
        // listener. It is registered for pre-delete events only and removed in dispose or
        // preShutdown.
        if (resourceChangeListener == null) {
            resourceChangeListener = new IResourceChangeListener() {
                public void resourceChanged(IResourceChangeEvent event) {
                }
            };
        }
        // The workspace is checked before registering so that construction does not fail when no
        // workspace is available.
        if (ResourcesPlugin.getWorkspace() != null) {
            ResourcesPlugin.getWorkspace().addResourceChangeListener(resourceChangeListener,
                    IResourceChangeEvent.PRE_DELETE);
        }
    }
    
    /**
     * Create the controls of the view.
     * @param parent Parent
     */
    @Override
    public void createPartControl(final Composite parent) {
        // The left child becomes the live-results pane and the right child the loaded-file pane,
        // in creation order, which setWeights relies on.
        this.sashForm = new SashForm(parent, SWT.FILL);
     // layout on the top level to fill the view but no more
        sashForm.setLayout(new GridLayout(1, true));
        GridData sashFormLayoutData = new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1);
        sashForm.setLayoutData(sashFormLayoutData);
        
        
        // Zero margins and spacing let the state label and the tree fill the pane edge to edge.
        Composite cLeft = new Composite(sashForm, SWT.BORDER | SWT.FILL);
        GridLayout glLeft = new GridLayout(1, false);
        glLeft.horizontalSpacing = 0;
        glLeft.verticalSpacing = 0;
        glLeft.marginHeight = 0;
        glLeft.marginWidth = 0;
        cLeft.setLayout(glLeft);
        cLeft.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        
        lblStateMessage = new Label(cLeft, SWT.FILL);
        lblStateMessage.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false));
        lblStateMessage.setText("");
        // Builds a bold variant of the label's current font from its first FontData entry. SWT
        // fonts made this way are not freed automatically, so the dispose listener below releases
        // the font along with the label.
        FontData[] fdCurr = lblStateMessage.getFont().getFontData();
        final Font fontCurr = new Font(Display.getCurrent(), new FontData(fdCurr[0].getName(),fdCurr[0].getHeight(), SWT.BOLD));
        lblStateMessage.setFont(fontCurr);
        lblStateMessage.addDisposeListener(new DisposeListener() {
            @Override
            public void widgetDisposed(DisposeEvent e){
                fontCurr.dispose();
            }
        });

        // SWT.MULTI allows mixed selections of timer nodes and results; the selection listener
        // below sorts them out.
        perfAnalysisTreeViewer = new TreeViewer(cLeft, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL | SWT.FULL_SELECTION);
        perfAnalysisTreeViewer.getTree().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        perfAnalysisTreeViewer.setContentProvider(new PerfAnalysisViewContentProvider(viewModel));
        // Input is the controller's timer list for this view model; the content provider turns
        // each node into a parent of its results.
        perfAnalysisTreeViewer.setInput(PerfAnalysisController.getInstance().getTimers(viewModel));
        perfAnalysisTreeViewer.getTree().setHeaderVisible(true);
        perfAnalysisTreeViewer.getTree().setLinesVisible(true);
        
        // Rebuilds both selection lists from scratch on every selection. Two flags track whether
        // the selection is only results or only nodes. For example, selecting one node and one
        // result clears both flags, so remove and reset are both disabled and both lists are
        // emptied. An empty selection leaves both flags true, which enables both actions with
        // empty lists, so running them does nothing.
        perfAnalysisTreeViewer.getTree().addSelectionListener(new SelectionListener() {
            
            @Override
            public void widgetSelected(SelectionEvent e) {
                selectedTimers.clear();
                selectedTimerResults.clear();
                TreeItem[] selections = perfAnalysisTreeViewer.getTree().getSelection();
                boolean isAllTimerDetailNodeSelected = true;
                boolean isAllTimerResultSelected = true;
                for (TreeItem item : selections) {
                    Object obj = item.getData();
                    if (obj instanceof TimerDetailsNode) {
                        selectedTimers.add((TimerDetailsNode)obj);
                        isAllTimerResultSelected = false;
                    } else if (obj instanceof ITimerResult) {
                        selectedTimerResults.add((ITimerResult)obj);
                        isAllTimerDetailNodeSelected = false;
                    }
                }
                // Remove applies only to a pure result selection and reset only to a pure node
                // selection.
                removeAction.setEnabled(isAllTimerResultSelected);
                resetAction.setEnabled(isAllTimerDetailNodeSelected);
                if (!isAllTimerResultSelected) {
                    selectedTimerResults.clear();
                }
                if (!isAllTimerDetailNodeSelected) {
                    selectedTimers.clear();
                }
                
            }
            
            @Override
            public void widgetDefaultSelected(SelectionEvent e) {
            }
        });
        
        // The Delete key acts like the remove action on whatever is currently in
        // selectedTimerResults.
        perfAnalysisTreeViewer.getTree().addListener(SWT.KeyDown, new Listener() {
            @Override
            public void handleEvent(Event event) {
                if (event.keyCode == SWT.DEL) {
                    removeSelectedTimerResults();
                }
            }
            
        });
        
        perfAnalysisTreeViewer.getControl().addListener(SWT.MeasureItem, new Listener() {
            
            @Override
            public void handleEvent(Event event) {
            }
        });
        
        // Adds the eight labelled columns; the loaded tree below gets the same set so both panes
        // line up.
        createTreeColumns(perfAnalysisTreeViewer);

        Composite cRight = new Composite(sashForm, SWT.BORDER | SWT.FILL);
        GridLayout glRight = new GridLayout(1, false);
        glRight.horizontalSpacing = 0;
        glRight.verticalSpacing = 0;
        glRight.marginHeight = 0;
        glRight.marginWidth = 0;
        cRight.setLayout(glRight);
        cRight.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

        
        
        textLoadedData = new Text(cRight, SWT.FILL);
        textLoadedData.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false));
        textLoadedData.setText("No File loaded"); //$NON-NLS-1$
        // The bold font is derived from the state label's font, not from the text field's own
        // font, and is freed when the text field is disposed.
        FontData[] fdLoad = lblStateMessage.getFont().getFontData();
        final Font fontLoad = new Font(Display.getCurrent(), new FontData(fdLoad[0].getName(),fdLoad[0].getHeight(), SWT.BOLD));
        textLoadedData.setFont(fontLoad);
        textLoadedData.addDisposeListener(new DisposeListener() {
            @Override
            public void widgetDisposed(DisposeEvent e){
                fontLoad.dispose();
            }
        });
        // Shows the singleton loaded-data model, which is independent of the debug session.
        // dispose clears that model.
        loadedPerfAnalysisTreeViewer = new TreeViewer(cRight, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL | SWT.FULL_SELECTION);
        loadedPerfAnalysisTreeViewer.getTree().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        loadedPerfAnalysisTreeViewer.setContentProvider(new PerfAnalysisViewLoadedDataContentProvider());
        loadedPerfAnalysisTreeViewer.setInput(LoadedDataPerfAnalysisModel.getInstance().getTimers());
        loadedPerfAnalysisTreeViewer.getTree().setHeaderVisible(true);
        loadedPerfAnalysisTreeViewer.getTree().setLinesVisible(true);
        
        loadedPerfAnalysisTreeViewer.getControl().addListener(SWT.MeasureItem, new Listener() {
            
            @Override
            public void handleEvent(Event event) {
            }
        });
        createTreeColumns(loadedPerfAnalysisTreeViewer);
        
        // Actions must exist before the menu, double-click and toolbar hooks run, because those
        // methods add or run the action fields directly.
        createActions();
        hookContextMenu();
        hookDoubleClickAction();
        contributeToActionBars();
        
        expandTreeViewer();

        // The loaded-data pane starts collapsed; viewLoadedDataAction toggles it between weights
        // {1, 1} and {1, 0}.
        sashForm.setWeights(new int[] { 1, 0 });
        
        // Add for part listener
        IWorkbench workbench = PlatformUI.getWorkbench();
        // The part listener is registered with the active window's part service and removed again
        // in dispose.
        IWorkbenchWindow workbenchWindow = workbench.getActiveWorkbenchWindow();
        iPartService = workbenchWindow.getService(IPartService.class);
        perfAnalysisViewPartListener2 = new PerfAnalysisViewPartListener2(this);
        iPartService.addPartListener(perfAnalysisViewPartListener2);
        PlatformUI.getWorkbench().getHelpSystem()
                .setHelp(perfAnalysisTreeViewer.getControl(), HELP_CONTEXT);

        // At workbench shutdown the workspace listener is removed in preShutdown. Returning true
        // there never vetoes the shutdown.
        IWorkbench wb = Activator.getDefault().getWorkbench();
        if (wb != null) {
            workbenchListener = new IWorkbenchListener() {

                @Override
                public void postShutdown(IWorkbench workbench) {
                }

                @Override
                public boolean preShutdown(IWorkbench workbench, boolean forced) {
                    if (resourceChangeListener != null) {
                        ResourcesPlugin.getWorkspace().removeResourceChangeListener(resourceChangeListener);
                    }
                    return true;
                }
            };
            wb.addWorkbenchListener(workbenchListener);
        }
        
        // The debug context is pulled here only when a session exists, so a view opened during a
        // running debug session starts populated.
        if (isConnected()) {
            updateDebugContext();
        } 
        perfAnalysisTreeViewer.refresh();
        // Registers the view's own selection provider with the site; dispose sets it back to null.
        this.getSite().setSelectionProvider(new SelectionProvider());
    }
    
    /**
     * Returns true when the view already has a session, or else when the first active DSF
     * session's id resolves to a session. It returns false when there are no active sessions.
     */
    private boolean isConnected() {
        DsfSession currentSession = getSession();
        if (currentSession != null) {
            return true;
        }
        DsfSession[] sessions = DsfSession.getActiveSessions();
        if (sessions.length > 0) {
            String currentSessionID = sessions[0].getId();
            if (currentSessionID != null) {
                currentSession = DsfSession.getSession(currentSessionID);
                if (currentSession != null) {
                    return true;
                }
            }
            return false;
        } else {
            return false;
        }
    }
    
    /**
     * Create Tree columns.
     * @param treeViewer Tree Viewer
     */    
    private void createTreeColumns(final TreeViewer treeViewer){
        // The name list is replaced on every call, so after both trees are built it holds the
        // names from the second call. Both calls add the same eight names in the same order, and
        // the save dialog receives that list.
        columnNames = new ArrayList<String>();
        // NO_RECREATE keeps one tooltip shell and updates it instead of rebuilding it for every
        // hovered cell.
        ColumnViewerToolTipSupport.enableFor(treeViewer, ToolTip.NO_RECREATE);
        
        TreeViewerColumn timerViewerColumn = new TreeViewerColumn(treeViewer, SWT.NONE);
        TreeColumn timerColumn = timerViewerColumn.getColumn();
        timerColumn.setWidth(180);
        timerColumn.setText(PerfAnalysisMessages.PerfAnalysisView_Timer_Column);
        columnNames.add(timerColumn.getText());
        // Each label provider gets the index of its column; the indices run 0 to 7 in the same
        // order the columns are added here.
        timerViewerColumn.setLabelProvider(new PerfAnalysisColumnLabelProvider(
                0, viewModel));
        
        TreeViewerColumn timerModeViewerColumn = new TreeViewerColumn(treeViewer, SWT.NONE);
        TreeColumn timerModeColumn = timerModeViewerColumn.getColumn();
        timerModeColumn.setWidth(180);
        timerModeColumn.setText(PerfAnalysisMessages.PerfAnalysisView_Mode_Column);
        columnNames.add(timerModeColumn.getText());
        timerModeViewerColumn.setLabelProvider(new PerfAnalysisColumnLabelProvider(
                1, viewModel));
        
        TreeViewerColumn timerCoreIdViewerColumn = new TreeViewerColumn(treeViewer, SWT.NONE);
        TreeColumn timerCoreIdColumn = timerCoreIdViewerColumn.getColumn();
        timerCoreIdColumn.setWidth(WIDTH_OF_CORE_COLUMN);
        timerCoreIdColumn.setText(PerfAnalysisMessages.PerfAnalysisView_Core_Column);
        columnNames.add(timerCoreIdColumn.getText());
        timerCoreIdViewerColumn.setLabelProvider(new PerfAnalysisColumnLabelProvider(
                2, viewModel));
        
        TreeViewerColumn measurementNumViewerColumn = new TreeViewerColumn(treeViewer, SWT.NONE);
        TreeColumn meassurementNumColumn = measurementNumViewerColumn.getColumn();
        meassurementNumColumn.setWidth(180);
        meassurementNumColumn.setText(PerfAnalysisMessages.PerfAnalysisView_MeasurementOrder_Column);
        columnNames.add(meassurementNumColumn.getText());
        measurementNumViewerColumn.setLabelProvider(new PerfAnalysisColumnLabelProvider(
                3, viewModel));
        
        TreeViewerColumn passCountViewerColumn = new TreeViewerColumn(treeViewer, SWT.NONE);
        TreeColumn passCountColumn = passCountViewerColumn.getColumn();
        passCountColumn.setWidth(180);
        passCountColumn.setText(PerfAnalysisMessages.PerfAnalysisView_PassCount_Column);
        columnNames.add(passCountColumn.getText());
        passCountViewerColumn.setLabelProvider(new PerfAnalysisColumnLabelProvider(
                4, viewModel));
        
        TreeViewerColumn totalTimeViewerColumn = new TreeViewerColumn(treeViewer, SWT.NONE);
        TreeColumn totalTimeColumn = totalTimeViewerColumn.getColumn();
        totalTimeColumn.setWidth(180);
        totalTimeColumn.setText(PerfAnalysisMessages.PerfAnalysisView_TotalTime_Column);
        columnNames.add(totalTimeColumn.getText());
        totalTimeViewerColumn.setLabelProvider(new PerfAnalysisColumnLabelProvider(
                5, viewModel));
        
        TreeViewerColumn maxViewerColumn = new TreeViewerColumn(treeViewer, SWT.NONE);
        TreeColumn maxColumn = maxViewerColumn.getColumn();
        maxColumn.setWidth(180);
        maxColumn.setText(PerfAnalysisMessages.PerfAnalysisView_Max_Column);
        columnNames.add(maxColumn.getText());
        maxViewerColumn.setLabelProvider(new PerfAnalysisColumnLabelProvider(
                6, viewModel));
        
        TreeViewerColumn minViewerColumn = new TreeViewerColumn(treeViewer, SWT.NONE);
        TreeColumn minColumn = minViewerColumn.getColumn();
        minColumn.setWidth(180);
        minColumn.setText(PerfAnalysisMessages.PerfAnalysisView_Min_Column);
        columnNames.add(minColumn.getText());
        minViewerColumn.setLabelProvider(new PerfAnalysisColumnLabelProvider(
                7, viewModel));
    }
    
    /**
     * Create context Menu.
     */
    private void hookContextMenu() {
        // With setRemoveAllWhenShown the menu is emptied before each display and refilled by
        // fillContextMenu, so it always shows the current action objects.
        MenuManager menuMgr = new MenuManager("#PopupMenu"); //$NON-NLS-1$
        menuMgr.setRemoveAllWhenShown(true);
        menuMgr.addMenuListener(new IMenuListener() {
            @Override
            public void menuAboutToShow(IMenuManager manager) {
                fillContextMenu(manager);
            }
        });
        Menu menu = menuMgr.createContextMenu(perfAnalysisTreeViewer.getControl());
        perfAnalysisTreeViewer.getControl().setMenu(menu);
        // Registering the menu with the site lets other contributions add to it using this tree
        // viewer as the selection provider.
        getSite().registerContextMenu(menuMgr, perfAnalysisTreeViewer);
    }

    /**
     * Add actions to actions bar.
     */
    private void contributeToActionBars() {
        IActionBars bars = getViewSite().getActionBars();
        fillLocalPullDown(bars.getMenuManager());
        fillLocalToolBar(bars.getToolBarManager());
    }

    /**
     * Add actions to menu manager.
     * @param manager Menu manager
     */
    private void fillLocalPullDown(IMenuManager manager) {
        // The view's pull-down menu holds only the toggle for the loaded-data pane.
        manager.add(viewLoadedDataAction);
    }

    /**
     * Add actions to right-click menu.
     * @param manager Menu manager
     */
    private void fillContextMenu(IMenuManager manager) {
        // The context menu offers removal of the selected results and the time-unit choice.
        manager.add(removeAction);
        manager.add(selectTimeUnitAction);
    }

    /**
     * Add actions to tool bar.
     * @param manager ToolBar manager
     */
    private void fillLocalToolBar(IToolBarManager manager) {
        // Toolbar groups, split by separators: reset; remove and remove all; save and load;
        // enable.
        manager.add(resetAction);
        manager.add(new Separator());
        
        manager.add(removeAction);
        manager.add(removeAllAction);
        manager.add(new Separator());

        manager.add(saveAction);
        manager.add(loadAction);
        manager.add(new Separator());

        manager.add(enableAction);
    }

    /**
     * Create actions.
     */
    private void createActions() {
        // Create time unit actions
        selectTimeUnitAction = new SelectTimeUnitAction(viewModel);
        // Stays disabled until updateActions finds at least one timer.
        selectTimeUnitAction.setEnabled(false);

        // Clears each selected node's previous timer result. The tree is not refreshed here, and
        // the timer result lists are left as they are.
        resetAction = new Action() {
            public void run() {
                for (TimerDetailsNode selectedTimer : selectedTimers) {
                    selectedTimer.setPreviousTimerResult(null);
                }

            }
        };

        resetAction.setText(PerfAnalysisMessages.PerfAnalysisView_Reset_Timer);
        resetAction.setToolTipText(PerfAnalysisMessages.PerfAnalysisView_Reset_Timer);
        resetAction.setImageDescriptor(getImageDescriptor("icons/reset.gif")); //$NON-NLS-1$
        // Enabled only by the selection listener, when the selection contains timer nodes and no
        // results.
        resetAction.setEnabled(false);
        
        removeAction = new Action() {
            public void run() {
                removeSelectedTimerResults();
            }
        };
        removeAction.setText(PerfAnalysisMessages.PerfAnalysisView_Delete_Timer_Result);
        removeAction.setToolTipText(PerfAnalysisMessages.PerfAnalysisView_Delete_Timer_Result);
        removeAction.setImageDescriptor(getImageDescriptor("icons/delete_edit.gif")); //$NON-NLS-1$
        // Enabled only when the selection contains no timer nodes; it is disabled again once the
        // selected results have been removed.
        removeAction.setEnabled(false);

        // Empties each timer's result list but keeps the timers themselves. It then disables
        // everything that needs results and refreshes the tree asynchronously on the UI thread.
        removeAllAction = new Action() {
            public void run() {
                for (TimerDetailsNode timerDetailsNode : PerfAnalysisController.getInstance().getTimers(viewModel)) {
                    if (timerDetailsNode.getTimerResults() != null) {
                        timerDetailsNode.getTimerResults().clear();
                    }
                }
                removeAction.setEnabled(false);
                removeAllAction.setEnabled(false);
                resetAction.setEnabled(false);
                saveAction.setEnabled(false);
                Display.getDefault().asyncExec(new Runnable() {
                    public void run() {
                        refreshTreeViewer();
                    }
                });
            }
        };

        removeAllAction.setText(PerfAnalysisMessages.PerfAnalysisView_Clear_All_Timer_Results);
        removeAllAction.setToolTipText(PerfAnalysisMessages.PerfAnalysisView_Clear_All_Timer_Results);
        removeAllAction.setImageDescriptor(getImageDescriptor("icons/rem_all_co.gif")); //$NON-NLS-1$
        removeAllAction.setEnabled(false);

        // Opens the save dialog with the view model and the column header names; only XML files
        // are offered.
        saveAction = new Action() {
            public void run() {
                Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
                SavePerfAnalysisDialog saveDialog = new SavePerfAnalysisDialog(
                        viewModel, shell, columnNames);
                saveDialog.setFilterExtensions(new String[] { "*.xml" }); //$NON-NLS-1$
                saveDialog.open();
            }
        };

        saveAction.setText(PerfAnalysisMessages.PerfAnalysisView_Save);
        saveAction.setToolTipText(PerfAnalysisMessages.PerfAnalysisView_Save);
        saveAction.setImageDescriptor(getImageDescriptor("icons/save.gif")); //$NON-NLS-1$
        saveAction.setEnabled(false);

        // A non-null return from the dialog means a file was loaded. If the loaded pane is hidden,
        // checking the toggle and calling run reveals it, because run reads the checked state.
        loadAction = new Action() {
            public void run() {
                Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
                LoadPerfAnalysisDialog loadDialog = new LoadPerfAnalysisDialog(shell, perfViewRef);
                loadDialog.setFilterExtensions(new String[] { "*.xml" }); //$NON-NLS-1$
                if ((loadDialog.open() != null) && !viewLoadedDataAction.isChecked()) {
                    viewLoadedDataAction.setChecked(true);
                    viewLoadedDataAction.run();
                }
            }
        };

        loadAction.setText(PerfAnalysisMessages.PerfAnalysisView_Load);
        loadAction.setToolTipText(PerfAnalysisMessages.PerfAnalysisView_Load);
        loadAction.setImageDescriptor(getImageDescriptor("icons/open.gif")); //$NON-NLS-1$
        
        // Because setChecked is called on it below, this action behaves as a toggle, and run sees
        // the new checked state. Checked shows both panes at equal weight and expands the loaded
        // tree one level; unchecked collapses the loaded pane to zero width.
        viewLoadedDataAction = new Action() {
            public void run() {
                if (viewLoadedDataAction.isChecked()) {
                    sashForm.setWeights(new int[] { 1, 1 });
                    loadedPerfAnalysisTreeViewer.expandToLevel(1);
                } else {
                    sashForm.setWeights(new int[] { 1, 0 });
                }
            }
        };

        viewLoadedDataAction.setText(PerfAnalysisMessages.PerfAnalysisView_ViewLoadedData);
        viewLoadedDataAction.setToolTipText(PerfAnalysisMessages.PerfAnalysisView_ViewLoadedData_TooltipText);
        viewLoadedDataAction.setImageDescriptor(getImageDescriptor("icons/open.gif")); //$NON-NLS-1$
        viewLoadedDataAction.setChecked(false);

        // The toggled state is forwarded to the controller. Disabled and unchecked at start;
        // support and suspend events enable it, and resume events disable it.
        enableAction = new Action() {
            public void run() {
                PerfAnalysisController.getInstance().setPerfAnalysisEnabled(viewModel, enableAction.isChecked());
            }
        };

        enableAction.setText(PerfAnalysisMessages.PerfAnalysisView_Enable);
        enableAction.setToolTipText(PerfAnalysisMessages.PerfAnalysisView_Enable_TooltipText);
        enableAction.setImageDescriptor(getImageDescriptor("icons/enable.gif")); //$NON-NLS-1$
        enableAction.setEnabled(false);
        enableAction.setChecked(false);

        // Opens the details dialog for the first selected element only when it is a timer node;
        // double-clicking a result does nothing.
        doubleClickAction = new Action() {
            public void run() {
                ISelection selection = perfAnalysisTreeViewer.getSelection();
                Object obj = ((IStructuredSelection) selection).getFirstElement();
                if (obj instanceof TimerDetailsNode) {
                    TimerDetailsNode timerDetailsNode = (TimerDetailsNode) obj;
                    Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
                    TimerDetailsDialog timerDetailsDialog = new TimerDetailsDialog(perfViewRef, shell,
                            timerDetailsNode, viewModel);
                    timerDetailsDialog.open();
                }
            }
        };

    }

    /**
     * Delete Timer result information.
     * @param selectedTimerResult Selected result
     */
    protected void deleteTimerResult(ITimerResult selectedTimerResult) {
        // Compares results by identity, not equals, against every timer's list and removes the
        // match from the list being scanned. Timers whose result list is null are skipped.
        ITimerResult timerResultToRemove = null;
        for (TimerDetailsNode timerNode : PerfAnalysisController.getInstance().getTimers(viewModel)) {
            if (timerNode.getTimerResults() != null) {
                for (ITimerResult timerResult : timerNode.getTimerResults()) {
                    if (timerResult == selectedTimerResult) {
                        timerResultToRemove = selectedTimerResult;
                    }
                }
                timerNode.getTimerResults().remove(timerResultToRemove);
            }
        }
    }
    
    /**
     * Is empty inside model?
     * @return true if no timer has results
     */
    protected boolean isModelEmpty() {
        // Returns false at the first timer that has a non-empty result list. A model with no
        // timers, or only null or empty lists, counts as empty.
        for(TimerDetailsNode timerNode : PerfAnalysisController.getInstance().getTimers(viewModel)) {
            if (timerNode.getTimerResults() != null) {
                if (timerNode.getTimerResults().size() > 0) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Delete Timer result information.
     * @param timerNode selected timer
     */
    protected void deleteTimerResults(TimerDetailsNode timerNode) {
        // A null result list is left as null rather than created.
        if (timerNode.getTimerResults() != null) {
            timerNode.getTimerResults().clear();
        }
    }
    /**
     * Get icon.
     * @param id ID 
     * @return ImageDescription Image Description
     */
    private ImageDescriptor getImageDescriptor(String id) {
        // Resolves the icon path inside the bundle with this literal id. A missing resource yields
        // a null descriptor, and the action then has no image.
        return AbstractUIPlugin.imageDescriptorFromPlugin(
                "com.velrator.cdt.debug.perfanalysis", //$NON-NLS-1$,
                id);
    }

    /**
     * Handle double click on results.
     */
    private void hookDoubleClickAction() {
        perfAnalysisTreeViewer.addDoubleClickListener(new IDoubleClickListener() {
            public void doubleClick(DoubleClickEvent event) {
                // Routing through the action keeps double-click and any other caller of
                // doubleClickAction on the same node-only behaviour.
                doubleClickAction.run();
            }
        });
    }

    /**
     * Show dialog message.
     * @param message Text that shows on dialog.
     */
    @SuppressWarnings("unused")
    private void showMessage(String message) {
        // Uses the tree's shell as the parent, so it needs createPartControl to have run.
        MessageDialog.openInformation(perfAnalysisTreeViewer.getControl().getShell(),
                PerfAnalysisMessages.PerfAnalysisDialog_Title, message);
    }

    /**
     * Set focus to the tree viewer.
     */
    public void setFocus() {
        perfAnalysisTreeViewer.getControl().setFocus();
    }

    /**
     * Set visible flag.
     * @param visible Visible flag
     */
    public void setVisible(boolean visible) {
        // Only stores the flag; nothing in this class reads it except isVisible.
        this.visible = visible;
    }

    /**
     * Get visible flag.
     * @return visible Visible falg
     */
    public boolean isVisible() {
        return this.visible;
    }

    /**
     * This method is to disable all actions.
     */
    public void disableAllActions() {
        // The time-unit action is not touched here; its state is set only by updateActions and
        // createActions.
        resetAction.setEnabled(false);
        removeAction.setEnabled(false);
        removeAllAction.setEnabled(false);
        saveAction.setEnabled(false);
        loadAction.setEnabled(false);
        viewLoadedDataAction.setEnabled(false);
        enableAction.setEnabled(false);
    }
    
    /**
     * This method is to update all actions.
     */
    public void updateActions() {
        // With results present, only remove-all and save are switched on. Remove and reset stay
        // under the control of the selection listener. With no results, every result-dependent
        // action is switched off.
        if (!isModelEmpty()) {
            removeAllAction.setEnabled(true);
            saveAction.setEnabled(true);
        } else {
            resetAction.setEnabled(false);
            removeAction.setEnabled(false);
            removeAllAction.setEnabled(false);
            saveAction.setEnabled(false);
        }
        // Time units can be changed whenever timers exist, even if they have no results yet.
        selectTimeUnitAction.setEnabled(!PerfAnalysisController.getInstance().getTimers(viewModel).isEmpty());
        
        // Can always load
        loadAction.setEnabled(true);
        // The loaded-data pane toggle works without a session, like load.
        viewLoadedDataAction.setEnabled(true);
    }
    
    /**
     * This method is to get treeViewer.
     * @return perfAnalysisTreeViewer TreeViewer
     */
    public TreeViewer getTreeViewer() {
        return perfAnalysisTreeViewer;
    }
    
    /**
     * This method is to get Loaded data treeViewer.
     * @return loadedPerfAnalysisTreeViewer TreeViewer
     */
    public TreeViewer getLoadedPerfAnalysisViewer() {
        return loadedPerfAnalysisTreeViewer;
    }
    
    /**
     * This method is called on disposing event.
     */
    @Override
    public void dispose() {
        // Teardown requires createPartControl to have run, since it uses the part service and
        // listener it created. The loaded-data singleton is emptied so its contents do not outlive
        // this view.
        super.dispose();
        viewModel.removePropertyChangeListener(this);
        iPartService.removePartListener(perfAnalysisViewPartListener2);
        LoadedDataPerfAnalysisModel.getInstance().removeTimers();
        if (resourceChangeListener != null && ResourcesPlugin.getWorkspace() != null) {
            ResourcesPlugin.getWorkspace().removeResourceChangeListener(resourceChangeListener);
        }
        if (workbenchListener != null) {
            Activator.getDefault().getWorkbench().removeWorkbenchListener(workbenchListener);
        }

        getSite().setSelectionProvider(null);
    }
    
    /**
     * Expand Tree Viewer.
     */
    public void expandTreeViewer() {
        // Expands by one level only timers that currently have results, so empty timers stay
        // collapsed. Nothing happens when the controller returns no list.
        if (PerfAnalysisController.getInstance().getTimers(viewModel) != null) {
            for (TimerDetailsNode timer : PerfAnalysisController.getInstance().getTimers(viewModel)) {
                if ((timer.getTimerResults() != null) && !timer.getTimerResults().isEmpty()) {
                    perfAnalysisTreeViewer.expandToLevel(timer, 1);
                }
            }
        } else {
           return; 
        }
    }
    
    /**
     * Refresh Tree Viewer.
     */
    public void refreshTreeViewer(){
        // Skips the refresh once the view's widgets are disposed; asynchronous callers can run
        // after the view has closed.
        if ((perfAnalysisTreeViewer != null) && !isDisposed()) {
            perfAnalysisTreeViewer.refresh();
        } 
    }
    
    /**
     * Refresh Tree Viewer.
     */
    public void refreshLoadedDataTreeViewer() {
        // Same disposal guard as refreshTreeViewer, applied to the loaded-data tree.
        if ((loadedPerfAnalysisTreeViewer != null) && !isDisposed()) {
            loadedPerfAnalysisTreeViewer.refresh();
        }
    }
    
    /**
     * Return true if PA is Enable.
     * @return boolean
     */
    public boolean isPerfAnalysisEnabled() {
        // The enable toggle's checked state is the single source of truth for whether analysis is
        // on; it needs createActions to have run.
        return enableAction.isChecked();
    }
    
    /**
     * @return the project
     */
    public IProject getProject() {
        return project;
    }
    
    /**
     * @param timers timers whose results are cleared
     */
    private void removeOldTimerResults(List<TimerDetailsNode> timers) {
        // Remove all local data
        for (TimerDetailsNode timer : timers) {
            if (timer.getTimerResults() != null) {
                timer.getTimerResults().clear();
            }
        }
    }
    
    /**
     * setLoadedDataTitle.
     * @param filename filename
     */
    public void setLoadedDataTitle(String filename) {
        // Must be called on the UI thread after createPartControl.
        textLoadedData.setText(filename);
    }
    
    protected boolean isDisposed() {
        // Reports disposal of the sash form, which is the root of all of this view's widgets.
        return sashForm.isDisposed();
    }
    /**
     * The analysis context last passed to contextChanged. It is also used to look up the analysis
     * interface in getAnalysisFromNonDSFThread.
     */
    private IAdmAnalysisService.IAdmAnalysisContext context = null;
    
    /**
     * @param oldContext IAdmAnalysisContext oldContext
     * @param newContext IAdmAnalysisContext newContext
     */
    @Override
    protected void contextChanged(IAdmAnalysisService.IAdmAnalysisContext oldContext,
            IAdmAnalysisService.IAdmAnalysisContext newContext) {
        // If a previous context existed, its timers are reset as in a service-loss event before
        // the controller switches models.
        if (context != null) {
            disConnected();
        }
        // The controller is updated before the enable state below is computed, because
        // isPerfAnalysisSupported reads the model it updates.
        PerfAnalysisController.getInstance().contextChanged(viewModel, oldContext, newContext);
        
        // enableAction is null when the context changes before createPartControl.
        if (enableAction != null) {
            // Disable PA action while GDB env is running.
            enableAction.setEnabled(PerfAnalysisController.getInstance().isPerfAnalysisSupported(viewModel) && !isRunning());
        }
        currentSessionId = (getSession() != null) ? getSession().getId() : null;
        // Refreshes the cached simulator flag for the new session so that non-DSF threads can read
        // it through isRL78SDMA1SimulatorFromNonDSFThread.
        isRL78SDMA1Simulator();
        context = newContext;
        // A null context clears the tree and shows a generic message; otherwise the controller's
        // reason text, possibly empty, is shown.
        if (context == null) {
            updateViewWithNonSupportSession();
        } else {
            showUnsupportReasonMessage(
                    PerfAnalysisController.getInstance().getUnsupportReasonMessage(viewModel));
        }
    }
    
    protected BundleContext getBundleContext() {
        return Activator.getBundleContext();
    }

    @DsfServiceEventHandler
    public void handleEvent(IAdmAnalysisService.IAdmAnalysisServiceNotAvailableEvent event) {
        // Losing the analysis service is handled the same way as switching away from a context.
        disConnected();
    }
    
    private void disConnected() {
        // Does nothing unless the model reports analysis as supported. Otherwise it marks counters
        // for reset, forgets previous results, updates actions, cancels a running fetch, and
        // finally detaches the tree's input on the UI thread.
        if (PerfAnalysisController.getInstance().isPerfAnalysisSupported(viewModel)) {
            needToResetCounter();
            resetPreviousTimerResult();
            updateActions();
            if (getTimerResultsJob != null) {
                getTimerResultsJob.cancel();
            }
            Display.getDefault().asyncExec(() -> {
                perfAnalysisTreeViewer.setInput(null);
                refreshTreeViewer();
            });
        }
    }
    
    /*
    * Need to reset counter.
    */
    private void needToResetCounter() {
        // Every timer is flagged so that its counter is reset on the next use.
        for (TimerDetailsNode timerDetailsNode : PerfAnalysisController.getInstance().getTimers(viewModel)) {
            timerDetailsNode.setIsNeedToResetCounter(true);
        }
    }

    /*
     * Reset PreviousTimerResult when disconnect debugger
     */
    private void resetPreviousTimerResult() {
        // Clearing previous results keeps anything computed from them from carrying over into the
        // next connection.
        List<TimerDetailsNode> timerDetailsNodes = PerfAnalysisController.getInstance().getTimers(viewModel);
        for (TimerDetailsNode timerDetailsNode : timerDetailsNodes) {
            timerDetailsNode.setPreviousTimerResult(null);
        }
    }
    
    @DsfServiceEventHandler
    public void handleEvent(GdbCommandMonitor.IAboutToResumeDMEvent event) {
        // Events can arrive after the view is closed; the disposal check keeps the handler away
        // from dead widgets.
        if ((perfViewRef != null) && !isDisposed()) {
            // Disable PA action while GDB env is running.
            enableAction.setEnabled(false);
            IAdmAnalysisService analysisService = PerfAnalysisController.getInstance().getAnalysisService(viewModel);
            IAdmAnalysisService.IAdmAnalysisContext analysisContext = PerfAnalysisController.getInstance().getAnalysisContext(viewModel);
            // Timers are sent only when analysis is supported, switched on, and the model changed
            // since the last send.
            if (PerfAnalysisController.getInstance().isPerfAnalysisSupported(viewModel)
                    && isPerfAnalysisEnabled()
                    && PerfAnalysisController.getInstance().isModelChanged(viewModel)) {
                // The changed flag is cleared before sending, so later resumes skip sending until
                // the model changes again.
                PerfAnalysisController.getInstance().setModelChanged(viewModel, false);
                // After start resume, invoke ADM command
                if (analysisService != null 
                        && analysisContext != null) {
                    sendTimerDetails(analysisService, analysisContext);
                }
            }
        }
    }
    
    /**
     * Get AnalysisService from non-DSF thread.
     * @return IAnalysis analysis service.
     */
    public IAnalysis getAnalysisFromNonDSFThread() {
        // Runs the service lookup as a Query on the session executor and blocks the calling thread
        // until it answers, so it must not be called from that executor thread. Interruption or
        // failure is printed and yields null; a missing tracker, executor or service also yields
        // null.
        if (getServicesTracker() != null) {
            Query<IAdmAnalysisService> getServiceQuery = new Query<IAdmAnalysisService>() {
                @Override
                protected void execute(final DataRequestMonitor<IAdmAnalysisService> rm) {
                    // Get service tracker.
                    IAdmAnalysisService service = getServicesTracker().getService(IAdmAnalysisService.class);
                    if (service != null) {
                        rm.setData(service);
                    } else {
                        rm.setData(null);
                    }
                    rm.done();
                }
            };
            if (getExecutor() != null) {
                getExecutor().submit(getServiceQuery);
                IAdmAnalysisService service = null;
                try {
                    service = getServiceQuery.get();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                }
                if (service != null) {
                    // Asks the service for the interface belonging to the context field, which
                    // contextChanged last set.
                    return service.getInterface(context);
                }
            }
        }
        return null;
    }
    
    /**
     * sendTimerDetails
     * @param analysisService analysis serivce
     * @param analysisContext analysis context
     */
    public void sendTimerDetails(final IAdmAnalysisService analysisService,
            final IAdmAnalysisService.IAdmAnalysisContext analysisContext) {
        // In linked mode the linkable timer's details are sent repeatedly: first as timer 1 with
        // linking off, then in its completion callback as each timer number from 2 to size-1. Only
        // after all of those complete is setPerfTimerMode called. Non-linked mode goes straight to
        // setPerfTimerMode.
        final List<TimerDetailsNode> list = PerfAnalysisController.getInstance().getTimers(viewModel);
        final boolean isTimersLinked = PerfAnalysisController.getInstance().isLinkTimers(viewModel);
        if (isTimersLinked) {
            ITimerDetails timerDetails = PerfAnalysisController.getInstance().getLinkableTimer(viewModel).getTimerDetails();
            timerDetails.setTimerNo(1);
            timerDetails.setLinkTimer(false);
            analysisService.setPerformanceTimerMode(analysisContext, 
                    timerDetails, new RequestMonitor(ImmediateExecutor.getInstance(), null) {
                        @Override
                        public void handleCompleted() {
                            CountingRequestMonitor crm = new CountingRequestMonitor(ImmediateExecutor.getInstance(), null) {
                                @Override
                                public void handleCompleted() {
                                    // setPerfTimerMode runs once, after all inner requests complete.
                                    setPerfTimerMode(analysisService, analysisContext, list, isTimersLinked);
                                }
                            };
                            // For four timers this sends timer numbers 2 and 3 and sets the done
                            // count to 2, so setPerfTimerMode runs after both replies.
                            for (int i = 2; i < list.size(); i++) {
                                timerDetails.setTimerNo(i);
                                analysisService.setPerformanceTimerMode(analysisContext, timerDetails, crm);
                            }
                            // The counting monitor tolerates completions that arrive before the
                            // count is set. With one or two timers the count is 0, so it completes
                            // at once.
                            crm.setDoneCount(Math.max(0, list.size() - 2));
                        }
                    });
        } else {
            setPerfTimerMode(analysisService, analysisContext, list, isTimersLinked);
        }
    }
    
    /**
     * Set mode of timer.
     * @param analysisService analysis serivce
     * @param analysisContext analysis context
     * @param list set all information of timer
     */
    private void setPerfTimerMode(final IAdmAnalysisService analysisService,
            final IAdmAnalysisService.IAdmAnalysisContext analysisContext, final List<TimerDetailsNode> list, final boolean isTimersLinked) {
        // Each timer is sent with its own index as its number. In linked mode the linkable timer
        // keeps its details with the link flag set, and every other timer's details have the flag
        // cleared. Replies are not awaited.
        for (int i = 0; i < list.size(); i++) {
            TimerDetailsNode timerNode = list.get(i);
            ITimerDetails timerDetails = null;

            if (isTimersLinked) {
                timerDetails = PerfAnalysisController.getInstance().getLinkableTimer(viewModel).getTimerDetails();
                if (timerDetails != timerNode.getTimerDetails() ){
                    timerDetails = timerNode.getTimerDetails();
                    timerDetails.setLinkTimer(false);
                } else {
                    timerDetails.setLinkTimer(true);
                }
            } else {
                timerDetails = timerNode.getTimerDetails();
            }
            timerDetails.setTimerNo(timerNode.getTimerIndex());
            analysisService.setPerformanceTimerMode(analysisContext, 
                    timerDetails, new RequestMonitor(ImmediateExecutor.getInstance(), null));
        }
    }
    
    
    @DsfServiceEventHandler
    public void handleEvent(IRunControl.ISuspendedDMEvent event) {
        // Runs only for a live view whose model supports analysis; results are fetched only when
        // analysis is switched on.
        if ((perfViewRef != null) && !isDisposed()) {
            if (PerfAnalysisController.getInstance().isPerfAnalysisSupported(viewModel)) {
                // Enable PA action while GDB env is suspended.
                enableAction.setEnabled(true);
                if (isPerfAnalysisEnabled()) {
                    // The launch configuration of the suspended session supplies the performance
                    // target core setting.
                    DsfSession session = DsfSession.getSession(((IDMContext) event.getDMContext()).getSessionId());
                    ILaunch launch = session.getModelAdapter(ILaunch.class);
                    ILaunchConfiguration config = launch.getLaunchConfiguration();
                    String perfTarget;
    
                    perfTarget = CoreSettingsHelper.getASyncTargetPerformance(config);
                    final IMulticoreService multicoreService = getServicesTracker().getService(IMulticoreService.class);
                    // Without a multicore service nothing is fetched. Otherwise results load when
                    // the target is null or empty, names the suspended core ignoring case, or
                    // equals the all-cores value. For example, a target of "all cores" matches any
                    // suspended core.
                    if (multicoreService != null) {
                       String coreName = multicoreService.getSelectedCore(event.getDMContext());
                       if ((perfTarget == null) 
                               || perfTarget.isEmpty()
                               || ((coreName.compareToIgnoreCase(perfTarget)) == 0) 
                               || (perfTarget.compareToIgnoreCase(allCoresPerformanceTarget) == 0)) {
                           // A new job is created per matching suspend and replaces the field, so
                           // disConnected cancels only the latest job.
                           getTimerResultsJob = new TimerResultsJob(PerfAnalysisMessages.PerfAnalysisView_Get_Timer_Results_Job_Name,
                                   PerfAnalysisController.getInstance().getSessionModel(viewModel), coreName);
                           // When the job ends, successfully or not, actions, the tree contents
                           // and the expansion state are refreshed on the UI thread.
                           getTimerResultsJob.addJobChangeListener(new JobChangeAdapter() {
                               @Override
                               public void done(IJobChangeEvent event) {
                                   Display.getDefault().asyncExec(new Runnable() {
                                       @Override
                                       public void run() {
                                           updateActions();
                                           refreshTreeViewer();
                                           expandTreeViewer();
                                       }
                                   });
                               }
                           });
                           getTimerResultsJob.schedule();
                       } 
                    }
                }
            }
        }
    }
    
    /**
     * Remove the selected timer results.
     */
    private void removeSelectedTimerResults() {
        // Each selected result is removed by identity from whichever timer list holds it.
        for (ITimerResult selectedTimerResult : selectedTimerResults) {
            deleteTimerResult(selectedTimerResult);
        }
        removeAction.setEnabled(false);
        // Remove-all, reset and save are switched off only when no timer has results left.
        if (isModelEmpty()) {
            removeAllAction.setEnabled(false);
            resetAction.setEnabled(false);
            saveAction.setEnabled(false);
        }
        Display.getDefault().asyncExec(new Runnable() {
            public void run() {
                refreshTreeViewer();
            }
        });
        
    }
    
    /**
     * Cached result of the launch-configuration check, so threads outside DSF can read it without
     * touching the session.
     */
    boolean isSDMA1Simulator = false;
    /**
     * Check RL78 SDMA1 simulator.
     */
    private boolean isRL78SDMA1Simulator() {
        // Both attributes default to empty, so a missing attribute or a read error leaves the
        // check false. The flag becomes true only when the device id and the second debugger
        // executable each contain their fixed substring.
        String debugHW = ""; //$NON-NLS-1$
        String secondGgdbExe = ""; //$NON-NLS-1$
        if (getSession() != null) {
            ILaunch launch = getSession().getModelAdapter(ILaunch.class);
            ILaunchConfiguration config = launch.getLaunchConfiguration();

            try {
                debugHW = config.getAttribute("com.velrator.cdt.core.jtagDeviceId", ""); //$NON-NL$
                secondGgdbExe = config.getAttribute("com.velrator.cdt.core.secondGDBExe", ""); //$NON-NL$
            } catch (CoreException e) {
                // A read failure is logged with the session id, and the method carries on with
                // empty values.
                Activator.getDefault();
                Activator.log(
                        "Unable to get debug hardware type for session " //$NON-NL$
                                + getSession().getId());
            }
            if (debugHW.contains("simulator.rl78") && secondGgdbExe.contains("green_dsp-elf-gdb")) {
                isSDMA1Simulator = true;
                return isSDMA1Simulator;
            }
            
        }
        // No session, or values that do not match, reset the cached flag to false.
        isSDMA1Simulator = false;
        return isSDMA1Simulator;
    }
    
    /**
     * isRL78SDMA1SimulatorFromNonDSFThread
     * @return boolean
     */
    public boolean isRL78SDMA1SimulatorFromNonDSFThread() {
        return isSDMA1Simulator;
    }
    
    /**
     * Is the execution context of the current debug context running?
     * @return boolean
     */
    public boolean isRunning() {
        // Walks up from the current debug context to its execution context and asks run control
        // whether it is suspended. It returns false when there is no context, no execution
        // ancestor, or no run-control service.
        IDMContext contextDM = getDsfDMContext();
        if (contextDM == null) {
            return false;
        }
        IRunControl.IExecutionDMContext excCtx = DMContexts.getAncestorOfType(contextDM, IRunControl.IExecutionDMContext.class);
        if (excCtx != null) {
            IRunControl runControlService = PerfAnalysisController.getInstance().getRunControlService(viewModel);
            if (runControlService == null) {
                return false;
            }
            return !runControlService.isSuspended(excCtx);
        }
        return false;
    }
    
    /**
     * @param enabled Enabled flag
     */
    public void setEnableAction(boolean enabled) {
        // Safe to call before createPartControl; it does nothing until the action exists.
        if (enableAction != null) {
            enableAction.setEnabled(enabled);
        }
    }

    /**
     * Update time unit menu.
     */
    private synchronized void updateTimeUnitMenu() {
        // Only acts while analysis is switched on. The UI-thread task selects the controller's
        // current time unit in the menu and rebinds the tree input so labels are redrawn in that
        // unit. The synchronized modifier only covers queuing the task, not its run.
        if (isPerfAnalysisEnabled()) {
            Display.getDefault().asyncExec(new Runnable() {
                public void run() {
                    selectTimeUnitAction.setSelection(PerfAnalysisController
                            .getInstance().getTimeUnit(viewModel));

                    perfAnalysisTreeViewer.setInput(PerfAnalysisController
                            .getInstance().getTimers(viewModel));
                    refreshTreeViewer();
                    expandTreeViewer();
                }
            });
        } 
    }
    
    /** 
     * Show Unsupport reason into label state
     * 
     * @param message Unsupport reason
     */
    private void showUnsupportReasonMessage(final String message) {
        // The label may be disposed by the time the queued task runs, hence the check; pack
        // resizes it to fit the new text.
        Display.getDefault().asyncExec(new Runnable() {
            public void run() {
                if (lblStateMessage != null && !lblStateMessage.isDisposed()) {
                    lblStateMessage.setText(message);
                    lblStateMessage.pack();
                }
            }
        });
    }
    
    /**
     * Update timer detail on tree viewer.
     * @param timers Timers.
     */
    private synchronized void updateTimer(final List<TimerDetailsNode> timers) {
        // Ignored while analysis is switched off. Otherwise the given list becomes the tree input
        // on the UI thread, followed by a refresh and re-expansion.
        if (isPerfAnalysisEnabled()) {
            Display.getDefault().asyncExec(new Runnable() {
                public void run() {
                    // Update detail of timer for tree viewer
                    perfAnalysisTreeViewer.setInput(timers);
                    refreshTreeViewer();
                    expandTreeViewer();
                }
            });
        }
    }
    
    private void displayCoreColumn(boolean display) {
        // A width of 0 hides the core column and also locks it against resizing; showing it
        // restores the fixed width and makes it resizable again.
        Display.getDefault().asyncExec(() -> {
            TreeColumn timerCoreIdColumn = perfAnalysisTreeViewer.getTree().getColumns()[LOCATION_OF_CORE_COLUMN];
            final int width = display ? WIDTH_OF_CORE_COLUMN : 0;
            timerCoreIdColumn.setWidth(width);
            timerCoreIdColumn.setResizable(width == WIDTH_OF_CORE_COLUMN);
        });
    }
    
    private void updateSupportModel(boolean isSupported) {
        // Support state drives the enable action directly. Supported sessions re-evaluate actions
        // and reload timers if analysis was already on; unsupported sessions disable every action
        // except the time-unit action.
        enableAction.setEnabled(isSupported);
        if (isSupported) {
            updateActions();
            if (enableAction.isChecked()) {
                PerfAnalysisController.getInstance().loadTimer(viewModel);
            }
        } else {
            // Disable all actions when not support.
            disableAllActions();
        }
    }

    /**
     * Handle of PropertyChangeEvent.
     * @param event Events
     */
    @Override
    public void propertyChange(final PropertyChangeEvent event) {
        
        // Dispatches on the property name. Each case casts the event's new value to the type it
        // expects, so the model must send a list, a boolean or a value whose string form is used,
        // as each case requires.
        switch (event.getPropertyName()) {
        case "TIME_UNIT_CHANGED": //$NON-NLS-1$
            updateTimeUnitMenu();
            break;
        case "UPDATED_TIMER": //$NON-NLS-1$
            updateTimer((List<TimerDetailsNode>)event.getNewValue());
            break;
        case "PERF_UNSUPPORTED_MESSAGE_CHANGED": //$NON-NLS-1$
            showUnsupportReasonMessage(String.valueOf(event.getNewValue()));
            break;
        case "CHANGE_TOTAL_COLUMN_NAME": //$NON-NLS-1$
            updateTotalColumnName(String.valueOf(event.getNewValue()));
            break;
        case "PERF_ANALYSIS_ENABLED": //$NON-NLS-1$
            // Runs on the UI thread and blocks it while the service lookup completes. The tree
            // input is changed only when an analysis interface is found: switched on rebinds the
            // timers, switched off detaches the input.
            Display.getDefault().asyncExec(() -> {
                IAnalysis analysis = getAnalysisFromNonDSFThread();
                boolean isEnable =  (boolean)event.getNewValue();
                enableAction.setChecked(isEnable);
                if (enableAction.isChecked() && analysis != null) {
                    perfAnalysisTreeViewer.setInput(PerfAnalysisController.getInstance().getTimers(viewModel));
                    refreshTreeViewer();
                    expandTreeViewer();
                }
                if (!enableAction.isChecked() && analysis != null) {
                    perfAnalysisTreeViewer.setInput(null);
                    refreshTreeViewer();
                }
            });
            break;
        case "DISPLAY_CORE_COLUMN": //$NON-NLS-1$
            displayCoreColumn((boolean)event.getNewValue());
            break;
        case "SESSION_SUPPORTED_CHANGED": //$NON-NLS-1$
            updateSupportModel((boolean)event.getNewValue());
            break; 
        default:
            break;
        }
    }  
    
    private void updateViewWithNonSupportSession() {
        enableAction.setEnabled(false);
        // The message is empty when no DSF session is active and explains the unsupported context
        // otherwise. The tree input is detached either way.
        final String message = DsfSession.getActiveSessions().length > 0 ? PerfAnalysisMessages.PerfAnalysisView_UnsupportSelectedContext : ""; //$NON-NLS-1$
        showUnsupportReasonMessage(message);
        Display.getDefault().asyncExec(() -> {
            perfAnalysisTreeViewer.setInput(null);
            refreshTreeViewer();
        });
    }
    
    private void updateTotalColumnName(String totalColumnName) {
        Display.getDefault().asyncExec(() -> {
            // Renames the total-time column, found by its fixed index, on the UI thread.
            TreeColumn timerTotalColumn = perfAnalysisTreeViewer.getTree().getColumns()[LOCATION_OF_TOTAL_COLUMN];
            timerTotalColumn.setText(totalColumnName);
        });
    }
}
