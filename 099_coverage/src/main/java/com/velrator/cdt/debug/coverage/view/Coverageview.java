package com.velrator.cdt.debug.coverage.view;

import com.velrator.cdt.debug.adm.IAnalysis;
import com.velrator.cdt.debug.adm.IAnalysisData.CoverageByteSize;
import com.velrator.cdt.debug.adm.IAnalysisData.CoverageDataType;
import com.velrator.cdt.debug.adm.IAnalysisData.ICoverageData;
import com.velrator.cdt.debug.adm.NotReadyException;
import com.velrator.cdt.debug.adm.NotSupportedException;
import com.velrator.cdt.debug.adm.TargetTimeoutException;
import com.velrator.cdt.debug.adm.services.IAdmAnalysisService;
import com.velrator.cdt.debug.adm.services.IAdmAnalysisService.IAdmAnalysisContext;
import com.velrator.cdt.debug.adm.services.IAdmAnalysisService.IAdmAnalysisServiceNotAvailableEvent;
import com.velrator.cdt.debug.coverage.CoveragePlugin;
import com.velrator.cdt.debug.coverage.action.ClearCoverageAction;
import com.velrator.cdt.debug.coverage.action.CoverageSettingsAction;
import com.velrator.cdt.debug.coverage.action.EnableAction;
import com.velrator.cdt.debug.coverage.action.LoadSourceAction;
import com.velrator.cdt.debug.coverage.action.SaveSourceAction;
import com.velrator.cdt.debug.coverage.action.SortAddressAndBinariesAction;
import com.velrator.cdt.debug.coverage.action.ToggleBranchLineAction;
import com.velrator.cdt.debug.coverage.action.ToggleCoveredLineAction;
import com.velrator.cdt.debug.coverage.action.ToggleUnCoveredLineAction;
import com.velrator.cdt.debug.coverage.contextmenu.MenuItemAddFile;
import com.velrator.cdt.debug.coverage.contextmenu.MenuItemAddRange;
import com.velrator.cdt.debug.coverage.contextmenu.MenuItemClearCoverage;
import com.velrator.cdt.debug.coverage.contextmenu.MenuItemCoverageItemEnabled;
import com.velrator.cdt.debug.coverage.contextmenu.MenuItemCoverageSettings;
import com.velrator.cdt.debug.coverage.contextmenu.MenuItemDeleteFile;
import com.velrator.cdt.debug.coverage.contextmenu.MenuItemDeleteRange;
import com.velrator.cdt.debug.coverage.contextmenu.MenuItemEditRange;
import com.velrator.cdt.debug.coverage.contextmenu.MenuItemLoadCoverage;
import com.velrator.cdt.debug.coverage.contextmenu.MenuItemSaveCoverage;
import com.velrator.cdt.debug.coverage.controller.CoverageController;
import com.velrator.cdt.debug.coverage.job.GetCoverageBinaryJob;
import com.velrator.cdt.debug.coverage.job.GetCoverageJob;
import com.velrator.cdt.debug.coverage.job.GetCoverageRangeJob;
import com.velrator.cdt.debug.coverage.model.CoverageAddressRange;
import com.velrator.cdt.debug.coverage.model.CoverageBinary;
import com.velrator.cdt.debug.coverage.model.CoverageModel;
import com.velrator.cdt.debug.coverage.model.CoverageSessionModel;
import com.velrator.cdt.debug.coverage.model.CoverageViewModel;
import com.velrator.cdt.debug.coverage.model.Model;
import com.velrator.cdt.debug.coverage.parsing.LineCoverageParser;
import com.velrator.cdt.debug.coverage.services.DSFCoverageServicesManager;
import com.velrator.cdt.dsf.gdb.service.command.LineObject;
import com.velrator.cdt.dsf.ui.views.AbstractAdmViewPart;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.cdt.dsf.datamodel.IDMContext;
import org.eclipse.cdt.dsf.debug.service.IInstruction;
import org.eclipse.cdt.dsf.debug.service.IMixedInstruction;
import org.eclipse.cdt.dsf.debug.service.IRunControl.IExecutionDMContext;
import org.eclipse.cdt.dsf.debug.service.IRunControl.ISuspendedDMEvent;
import org.eclipse.cdt.dsf.mi.service.MIStack;
import org.eclipse.cdt.dsf.service.DsfServiceEventHandler;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.preferences.ConfigurationScope;
import org.eclipse.core.runtime.preferences.IEclipsePreferences.IPreferenceChangeListener;
import org.eclipse.core.runtime.preferences.IEclipsePreferences.PreferenceChangeEvent;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.TreeViewerColumn;
import org.eclipse.jface.viewers.ViewerComparator;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeColumn;
import org.eclipse.ui.IPartService;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchListener;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.wb.swt.ResourceManager;
import org.osgi.framework.BundleContext;
import org.osgi.service.prefs.BackingStoreException;
import org.osgi.service.prefs.Preferences;

/**
 * The base part is typed on IAdmAnalysisContext, so the new and old contexts handed to
 * contextChanged are of that type. The class also listens to property changes of the viewModel it
 * creates.
 */
public class Coverageview extends AbstractAdmViewPart<IAdmAnalysisContext> implements PropertyChangeListener
{

    public enum pinMode {
        COV_DATA4_SYNC1, COV_DATA8_SYNC2, COV_DATA8_SYNC1,
    }

    /**
     * The toolkit is bound to Display.getCurrent() when the field is initialised, which is null
     * off the UI thread, so the view must be constructed on the UI thread. The toolkit is released
     * in dispose.
     */
    private final FormToolkit toolkit = new FormToolkit(Display.getCurrent());
    /**
     * Holds this instance for use inside anonymous runnables, as in refresh, and is handed to
     * CoverageLabelProvider so that provider can reach the view.
     */
    private Coverageview self;
    private Action enableAction;
    private Action coveredLineAction;
    private Action branchedLineAction;
    private Action uncoveredLineAction;
    private Action loadAction;
    private Action saveAction;
    private Action clearAction;
    private Action coverageSettingsAction;
    /**
     * Per-view model shared with every toolbar action and context menu item. The controller uses
     * it to find the matching session model. Changes to it come back to this view through
     * propertyChange.
     */
    private CoverageViewModel viewModel;

    public static final String ID = "com.velrator.cdt.debug.coverage.view"; //$NON-NLS-1$

    public final static String HELP_CONTEXT = Messages.Coverageview_0;

    /**
     * RX_SIMULATOR is tested as a substring of the analysis debug-hardware string in
     * isRXSimulator.
     */
    public static final String RX_SIMULATOR = "simulator.rx"; //$NON-NLS-1$
    public static final String RX64M_E20 = "hardwaredebug.rx.e20"; //$NON-NLS-1$

    private Composite parentView;

    /**
     * Returns null until createPartControl has built the tree.
     */
    public TreeViewer getTreeViewer()
    {
        return sourceCoverageTreeViewer;
    }

    protected ProjectLabelProvider labelProvider;
    protected CoverageLabelProvider resultsLabelProvider;
    protected DataResultsLabelProvider dataResultsLabelProvider;

    /**
     * Main tree of project, binaries and address ranges. Its selection feeds updateSelection, and
     * its input is replaced through updateSourceCoverageTree.
     */
    protected TreeViewer sourceCoverageTreeViewer;
    protected Text text;
    MIStack stackService;
    /**
     * setLineInstructions reads the session id from this context whenever it is given a non-null
     * analysis, so the context must be set before such a call.
     */
    IExecutionDMContext currentContext;
    private boolean visible;
    private IPartService service2;
    private CoverageViewPartListener2 coverageViewPartListener2;
    private IViewReference ref;
    private ArrayList<CoverageModel> modelAsList;
    /**
     * Keeps the last instruction array passed to setLineInstructions.
     */
    IMixedInstruction[] mixedInstuctions = null;
    IWorkspaceRoot wSR = null;
    protected ViewerComparator binariesAndAddressesSorter;
    /**
     * Refreshed from DSFCoverageServicesManager on every context change. coverageDataAvailable
     * schedules nothing while it is null, and getAnalysis reads its session id.
     */
    private IDMContext dMContext;
    private Label lblStateMessage;
    // lines to change colour in editor
    int coverageModeType = 0;
    /**
     * Line numbers collected by setLineInstructions, one list per classification. Entries
     * accumulate across calls until clearLists empties all three.
     */
    ArrayList<Integer> coveredList = new ArrayList<>();
    ArrayList<Integer> branchedList = new ArrayList<>();
    ArrayList<Integer> unCoveredList = new ArrayList<>();
    /**
     * Bare file name (last path segment) of the line most recently classified by
     * setLineInstructions. It is set together with instructionFName.
     */
    String instructionFileName = ""; //$NON-NLS-1$

    public String getInstructionFileName()
    {
        return instructionFileName;
    }

    public void setInstructionFileName(String instructionFileName)
    {
        this.instructionFileName = instructionFileName;
    }

    public IFile getInstructionFName()
    {
        return instructionFName;
    }

    public void setInstructionFName(IFile instructionFName)
    {
        this.instructionFName = instructionFName;
    }

    /**
     * Workspace file resolved for that line under the project folder. It is null when the project
     * is missing or closed or the folder does not exist.
     */
    IFile instructionFName = null;
    private int previousLineNumber;
    private int currentLineNumber;
    /**
     * Only one GetCoverageJob is referenced at a time; coverageDataAvailable cancels the previous
     * one before this reference is overwritten.
     */
    private Job getCoverageJob;
    private Job getCoverageBinaryJob;
    /**
     * Binary and range jobs keyed by a name: concatenated file names for binary jobs, and the
     * value of getStartAddress() + getEndAddress() for range jobs. cancelGetResultsJob cancels
     * every entry and empties the map.
     */
    private Map<String, Job> runningCoverageJob = new HashMap<>();
    private MenuItem menuCoverageItemEnabled;
    private MenuItem menuLoadData;
    private MenuItem menuSaveData;
    private MenuItem menuClearData;
    private MenuItem menuAddRange;
    private MenuItem menuDeleteRange;
    private MenuItem menuEditRange;
    private MenuItem menuAddFile;
    private MenuItem menuDeleteFile;
    private MenuItem menuCoverageSettings;
    private File currentFile = null;
    private File previousFile = null;
    private Action sortAddressAndBinaries_action;
    private CTabFolder tabFolder;
    private CTabItem tbtmNewItem;
    private Table table;
    private TableViewer dataTableViewer;
    private CTabItem tbtmNewItem_1;
    private TableColumn tblclmnNewColumn_11;
    private TableViewerColumn tableViewerColumn_11;
    private TableColumn tblclmnNewColumn;
    private TableColumn tblclmnNewColumn_1;
    private TableColumn tblclmnNewColumn_2;
    private TableColumn tblclmnNewColumn_4;
    private TableColumn tblclmnNewColumn_5;
    private TableColumn tblclmnNewColumn_7;
    private TableColumn tblclmnNewColumn_8;
    private TableColumn tblclmnNewColumn_9;
    private TableColumn tblclmnNewColumn_10;
    /**
     * The window that was active when createPartControl ran. Its part service receives the part
     * listener.
     */
    IWorkbenchWindow iworkbenchwindow;

    public static final String EDITORS_QUALIFIER = "org.eclipse.ui.editors"; //$NON-NLS-1$
    /**
     * Editor annotation preference keys are matched by these prefixes together with the Highlight
     * or Text suffix in the preference listener below. For example, "lineCoverHighlight" maps to
     * the covered-line action.
     */
    public static final String LINE_COVER_PREFS = "lineCover"; // keys used by annotation prefs //$NON-NLS-1$
    public static final String LINE_UNCOVER_PREFS = "lineUncover";
    public static final String LINE_BRANCH_PREFS = "lineBranch";
    public static final String ANNOTATION_HIGHLIGHT_OPTION_STRING = "Highlight"; // $NON-NLS-1$
    public static final String ANNOTATION_SQUIGGLY_OPTION_STRING = "Text"; // $NON-NLS-1$

    /**
     * Column indices passed to DataCoverageSorter.doSort from the data table header listeners.
     */
    public static final int VARIABLE_NAME_COLUMN = 0;
    public static final int ATTRIBUTE_NAME_COLUMN = 1;
    public static final int TYPE_COLUMN = 2;
    public static final int MEMBERS_COLUMN = 3;
    public static final int ADDRESS_COLUMN = 4;
    public static final int SIZE_COLUMN = 5;
    public static final int READ_COUNT_COLUMN = 6;
    public static final int WRITE_COUNT_COLUMN = 7;
    public static final int MAX_VALUE_COLUMN = 8;
    public static final int MIN_VALUE_COLUMN = 9;
    public static final int COVERAGE_COLUMN = 10;
    public static final int RESULTS_COLUMN = 11;

    /**
     * preShutdown sets this flag on the workbench thread, and dispose code reads it. When true,
     * the parent dispose listener skips saving the enabled preference, and dispose leaves the
     * workbench listener registered.
     */
    private volatile boolean isWorkbenchClosing = false;
    /**
     * Both listeners are kept in fields so that dispose can unregister them.
     */
    private IWorkbenchListener workbenchListener;
    private IPreferenceChangeListener preferenceChangeListener;

    /**
     * The base class receives IAdmAnalysisContext.class as the context type. The view model is
     * created and subscribed before any widget exists, so nothing here touches SWT apart from the
     * title image.
     */
    public Coverageview()
    {
        super(IAdmAnalysisContext.class);
        self = this;
        viewModel = new CoverageViewModel();
        viewModel.addPropertyChangeListener(this);

        setContentDescription(Messages.Coverageview_1);
        setTitleImage(ResourceManager.getPluginImage(Messages.Coverageview_2, Messages.Coverageview_3));
        setPartName(Messages.Coverageview_4);
    }

    /**
     * Create contents of the view part.
     * 
     * @param parent
     */
    @Override
    public void createPartControl(Composite parent)
    {

        // create the left-hand sash form
        SashForm sashForm = new SashForm(parent, 4);
        // Layout is a sash holding one left composite. That composite stacks the state label above
        // a tab folder with the source tree tab and the data table tab.
        sashForm.setLayout(new GridLayout(1, false));
        GridData sashFormgData = new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1);

        sashForm.setLayoutData(sashFormgData);

        // create the left-hand composite for the tab folders
        Composite cLeft = new Composite(sashForm, SWT.BORDER | 4);
        GridLayout glLeft = new GridLayout(1, false);
        glLeft.horizontalSpacing = 0;
        glLeft.verticalSpacing = 0;
        glLeft.marginHeight = 0;
        glLeft.marginWidth = 0;
        cLeft.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        cLeft.setLayout(glLeft);

        // The help context is attached to the left composite, so context help applies to the label
        // and both tabs.
        PlatformUI.getWorkbench().getHelpSystem().setHelp(cLeft, HELP_CONTEXT);

        labelProvider = new ProjectLabelProvider();

        // The part listener is registered on the part service of the window active at this moment.
        // dispose removes it through service2.
        IWorkbench iworkbench = PlatformUI.getWorkbench();
        iworkbenchwindow = iworkbench.getActiveWorkbenchWindow();
        service2 = iworkbenchwindow.getService(IPartService.class);
        coverageViewPartListener2 = new CoverageViewPartListener2(this);
        service2.addPartListener(coverageViewPartListener2);

        // Label on top of the left-hand composite to display state messages
        lblStateMessage = new Label(cLeft, 4);
        lblStateMessage.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false));
        lblStateMessage.setText(""); //$NON-NLS-1$
        // Builds a bold copy of the label's font from its first FontData entry only. The new Font
        // holds an OS resource, so the dispose listener below frees it together with the label.
        FontData[] fdCurr = lblStateMessage.getFont().getFontData();
        final Font fontCurr = new Font(Display.getCurrent(), new FontData(fdCurr[0].getName(), fdCurr[0].getHeight(), SWT.BOLD));
        // Set font to Bold
        lblStateMessage.setFont(fontCurr);

        // Dispose font if label is disposed
        lblStateMessage.addDisposeListener(new DisposeListener()
        {
            @Override
            public void widgetDisposed(DisposeEvent e)
            {
                fontCurr.dispose();
            }
        });

        tabFolder = new CTabFolder(cLeft, SWT.BORDER);
        tabFolder.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        // The folder has no items yet at this point; the visible tab is chosen later by showItem
        // after both tabs exist.
        tabFolder.setSelection(0);
        toolkit.adapt(tabFolder);
        toolkit.paintBordersFor(tabFolder);
        tabFolder.setSelectionBackground(Display.getCurrent().getSystemColor(35));

        tbtmNewItem_1 = new CTabItem(tabFolder, SWT.NONE);
        tbtmNewItem_1.setText(Messages.Coverageview_tbtmNewItem_1_text);

        // SWT.MULTI lets several binaries and ranges be selected at once. updateSelection gathers
        // all of them into the view model.
        sourceCoverageTreeViewer = new TreeViewer(tabFolder, SWT.MULTI | SWT.FULL_SELECTION);
        Tree sourceFilesTree = sourceCoverageTreeViewer.getTree();

        tbtmNewItem_1.setControl(sourceFilesTree);
        sourceFilesTree.setHeaderVisible(true);
        toolkit.paintBordersFor(sourceFilesTree);
        // Hash lookup speeds the update(element, null) calls made from propertyChange and
        // setLineInstructions. It relies on tree elements keeping stable equals and hashCode while
        // shown.
        sourceCoverageTreeViewer.setUseHashlookup(true);
        TreeViewerColumn treeViewerColumn = new TreeViewerColumn(sourceCoverageTreeViewer, SWT.NONE);
        TreeColumn trclmnNewColumn = treeViewerColumn.getColumn();
        trclmnNewColumn.setWidth(300);
        trclmnNewColumn.setText(Messages.Coverageview_7);
        // Only the first column is editable, through TreeEditingSupport.
        treeViewerColumn.setEditingSupport(new TreeEditingSupport(sourceCoverageTreeViewer));
        sourceCoverageTreeViewer.setContentProvider(new CoverageContentProvider());
        sourceCoverageTreeViewer.setLabelProvider(labelProvider);

        TreeViewerColumn treeViewerColumn_1 = new TreeViewerColumn(sourceCoverageTreeViewer, SWT.NONE);
        TreeColumn trclmnNewColumn_1 = treeViewerColumn_1.getColumn();
        trclmnNewColumn_1.setWidth(200);
        trclmnNewColumn_1.setText(Messages.Coverageview_8);

        // The results column receives the view itself, so its label provider can call back into
        // the view.
        resultsLabelProvider = new CoverageLabelProvider(treeViewerColumn_1, sourceCoverageTreeViewer, self);
        treeViewerColumn_1.setLabelProvider(resultsLabelProvider);

        TreeViewerColumn treeViewerColumn_2 = new TreeViewerColumn(sourceCoverageTreeViewer, SWT.NONE);
        TreeColumn trclmnNewColumn_2 = treeViewerColumn_2.getColumn();
        trclmnNewColumn_2.setWidth(80);
        trclmnNewColumn_2.setText(Messages.Coverageview_9);
        treeViewerColumn_2.setLabelProvider(new StatusLabelProvider(treeViewerColumn_2, sourceCoverageTreeViewer));

        // The context menu items are created here, before createActions. Both sets share
        // viewModel.
        createContextMenu(sourceFilesTree);

        this.sourceCoverageTreeViewer.refresh(treeViewerColumn);
        this.sourceCoverageTreeViewer.expandAll();

        tbtmNewItem = new CTabItem(tabFolder, SWT.NONE);
        tbtmNewItem.setText(Messages.Coverageview_tbtmNewItem_text);

        // Second tab: data-variable coverage. Its input is the data variable list of the session's
        // variable root, set by updateVariableCoverageTable.
        dataTableViewer = new TableViewer(tabFolder, SWT.BORDER | SWT.FULL_SELECTION);
        dataTableViewer.setUseHashlookup(true);
        dataTableViewer.setContentProvider(new CoverageViewLabelContentProvider());
        dataTableViewer.setLabelProvider(new DataCoverageLabelProvider());
        // Every header listener below casts getSorter() to DataCoverageSorter, so the sorter set
        // here must stay that type or header clicks throw ClassCastException.
        dataTableViewer.setSorter(new DataCoverageSorter());

        table = dataTableViewer.getTable();
        table.setLinesVisible(true);
        table.setHeaderVisible(true);
        tbtmNewItem.setControl(table);
        toolkit.paintBordersFor(table);

        // Each header click passes its index constant to doSort and then refreshes so the sorter
        // reorders the rows. The visible order does not match the constants one to one: the fourth
        // header sorts by ADDRESS_COLUMN (4), and the last header sorts by RESULTS_COLUMN (11).
        tblclmnNewColumn = new TableColumn(table, SWT.NONE);
        tblclmnNewColumn.setWidth(100);
        tblclmnNewColumn.setText(Messages.Coverageview_tblclmnNewColumn_1_text_1);
        tblclmnNewColumn.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent event)
            {
                ((DataCoverageSorter)dataTableViewer.getSorter()).doSort(Coverageview.VARIABLE_NAME_COLUMN);
                dataTableViewer.refresh();
            }
        });

        tblclmnNewColumn_1 = new TableColumn(table, SWT.NONE);
        tblclmnNewColumn_1.setWidth(100);
        tblclmnNewColumn_1.setText(Messages.Coverageview_tblclmnNewColumn_5_text_1);
        tblclmnNewColumn_1.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent event)
            {
                ((DataCoverageSorter)dataTableViewer.getSorter()).doSort(Coverageview.ATTRIBUTE_NAME_COLUMN);
                dataTableViewer.refresh();
            }
        });
        tblclmnNewColumn_2 = new TableColumn(table, SWT.NONE);
        tblclmnNewColumn_2.setWidth(100);
        tblclmnNewColumn_2.setText(Messages.Coverageview_tblclmnNewColumn_6_text);
        tblclmnNewColumn_2.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent event)
            {
                ((DataCoverageSorter)dataTableViewer.getSorter()).doSort(Coverageview.TYPE_COLUMN);
                dataTableViewer.refresh();
            }
        });
        tblclmnNewColumn_4 = new TableColumn(table, SWT.NONE);
        tblclmnNewColumn_4.setWidth(100);
        tblclmnNewColumn_4.setText(Messages.Coverageview_tblclmnNewColumn_7_text);
        tblclmnNewColumn_4.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent event)
            {
                ((DataCoverageSorter)dataTableViewer.getSorter()).doSort(Coverageview.ADDRESS_COLUMN);
                dataTableViewer.refresh();
            }
        });

        tblclmnNewColumn_5 = new TableColumn(table, SWT.NONE);
        tblclmnNewColumn_5.setWidth(100);
        tblclmnNewColumn_5.setText(Messages.Coverageview_tblclmnNewColumn_8_text);
        tblclmnNewColumn_5.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent event)
            {
                ((DataCoverageSorter)dataTableViewer.getSorter()).doSort(Coverageview.SIZE_COLUMN);
                dataTableViewer.refresh();
            }
        });
        tblclmnNewColumn_7 = new TableColumn(table, SWT.NONE);
        tblclmnNewColumn_7.setWidth(100);
        tblclmnNewColumn_7.setText(Messages.Coverageview_tblclmnNewColumn_9_text);
        tblclmnNewColumn_7.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent event)
            {
                ((DataCoverageSorter)dataTableViewer.getSorter()).doSort(Coverageview.READ_COUNT_COLUMN);
                dataTableViewer.refresh();
            }
        });
        tblclmnNewColumn_8 = new TableColumn(table, SWT.NONE);
        tblclmnNewColumn_8.setWidth(100);
        tblclmnNewColumn_8.setText(Messages.Coverageview_tblclmnNewColumn_10_text);
        tblclmnNewColumn_8.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent event)
            {
                ((DataCoverageSorter)dataTableViewer.getSorter()).doSort(Coverageview.WRITE_COUNT_COLUMN);
                dataTableViewer.refresh();
            }
        });
        tblclmnNewColumn_9 = new TableColumn(table, SWT.NONE);
        tblclmnNewColumn_9.setWidth(100);
        tblclmnNewColumn_9.setText(Messages.Coverageview_tblclmnNewColumn_3_text_2);
        tblclmnNewColumn_9.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent event)
            {
                ((DataCoverageSorter)dataTableViewer.getSorter()).doSort(Coverageview.MAX_VALUE_COLUMN);
                dataTableViewer.refresh();
            }
        });
        tblclmnNewColumn_10 = new TableColumn(table, SWT.NONE);
        tblclmnNewColumn_10.setWidth(100);
        tblclmnNewColumn_10.setText(Messages.Coverageview_tblclmnNewColumn_4_text_1);
        tblclmnNewColumn_10.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent event)
            {
                ((DataCoverageSorter)dataTableViewer.getSorter()).doSort(Coverageview.MIN_VALUE_COLUMN);
                dataTableViewer.refresh();
            }
        });

        // Only this last column is built through a TableViewerColumn, so it can carry its own
        // DataResultsLabelProvider while the table keeps DataCoverageLabelProvider.
        tableViewerColumn_11 = new TableViewerColumn(dataTableViewer, SWT.NONE);
        tblclmnNewColumn_11 = tableViewerColumn_11.getColumn();
        tblclmnNewColumn_11.setWidth(100);
        tblclmnNewColumn_11.setText(Messages.Coverageview_tblclmnNewColumn_5_text);
        tblclmnNewColumn_11.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent event)
            {
                ((DataCoverageSorter)dataTableViewer.getSorter()).doSort(Coverageview.RESULTS_COLUMN);
                dataTableViewer.refresh();
            }
        });

        this.dataResultsLabelProvider = new DataResultsLabelProvider(tableViewerColumn_11, dataTableViewer);
        tableViewerColumn_11.setLabelProvider(dataResultsLabelProvider);

        // updateSelection must run first, because updateMenuAndActionState reads the selected
        // ranges and binaries that updateSelection stores in the view model.
        sourceCoverageTreeViewer.addSelectionChangedListener(new ISelectionChangedListener() {
            @Override
            public void selectionChanged(SelectionChangedEvent event)
            {
                updateSelection();
                updateMenuAndActionState();
            }
        });

        // The actions must exist before the toolbar, the menu and getCoverageEnabledPreference use
        // the action fields.
        createActions();
        createFiltersAndSorters();
        initializeToolBar();
        initializeMenu();
        tabFolder.showItem(tbtmNewItem_1);
        // Saves the enabled flag when the view's parent is disposed. During workbench shutdown the
        // save is skipped, because preShutdown has already set isWorkbenchClosing.
        parent.addDisposeListener(new DisposeListener() {
            @Override
            public void widgetDisposed(DisposeEvent e)
            {
                if (isWorkbenchClosing)
                    return;
                setCoverageEnabledPreference();
            }
        });

        if (PlatformUI.getWorkbench() != null)
        {
            // preShutdown returns true, so shutdown is never vetoed; it only raises the flag.
            // After shutdown the controller is asked to send a coverage-disable message for this
            // view model.
            PlatformUI.getWorkbench().addWorkbenchListener(workbenchListener = new IWorkbenchListener() {
                @Override
                public boolean preShutdown(final IWorkbench workbench, final boolean forced)
                {
                    isWorkbenchClosing = true;
                    return true;
                }

                @Override
                public void postShutdown(final IWorkbench workbench)
                {
                    getController().sendCoverageEnableMessageToADM(viewModel, false);
                }
            });
        }

        // Loads the persisted enabled state into enableAction and the controller before the first
        // state update below.
        getCoverageEnabledPreference();
        updateMenuAndActionState();
        // Starts listening to editor annotation preferences, so the three line toggles follow
        // changes made on the annotation preference page.
        handlePreferenceAnnotationChanges();
        // The base class setup runs only after all of this view's widgets and actions exist.
        super.createPartControl(parent);
        // The site's selection provider is replaced here and reset to null in dispose.
        getSite().setSelectionProvider(new SelectionProvider());
    }

    // Context menu for the coverage view
    private void createContextMenu(Tree sourceFilesTree)
    {
        // Each item is given viewModel and kept in a field, so updateMenuAndActionState can enable
        // or disable it. The separators split the items into data, range/file and settings groups.
        Menu menu = new Menu(sourceFilesTree);
        sourceFilesTree.setMenu(menu);

        // A check item; its checked state mirrors the single selected binary or range in
        // updateMenuAndActionState.
        menuCoverageItemEnabled = new MenuItemCoverageItemEnabled(menu, SWT.CHECK, viewModel);
        menuLoadData = new MenuItemLoadCoverage(menu, SWT.NONE, viewModel);
        menuSaveData = new MenuItemSaveCoverage(menu, SWT.NONE, viewModel);
        menuClearData = new MenuItemClearCoverage(menu, SWT.NONE, viewModel);
        new MenuItem(menu, SWT.SEPARATOR);
        menuAddRange = new MenuItemAddRange(menu, SWT.NONE, viewModel);
        menuEditRange = new MenuItemEditRange(menu, SWT.NONE, viewModel);
        menuDeleteRange = new MenuItemDeleteRange(menu, SWT.NONE, viewModel);
        menuAddFile = new MenuItemAddFile(menu, SWT.NONE, viewModel);
        menuDeleteFile = new MenuItemDeleteFile(menu, SWT.NONE, viewModel);
        new MenuItem(menu, SWT.SEPARATOR);
        menuCoverageSettings = new MenuItemCoverageSettings(menu, SWT.NONE, viewModel);
    }

    // Updates the view model with information that is required for the context menu and performing the load/ save / clear functions
    private void updateSelection()
    {
        IStructuredSelection selection = (IStructuredSelection)sourceCoverageTreeViewer.getSelection();

        // An empty selection returns early and leaves the previously stored selection lists in the
        // view model untouched.
        if (!selection.isEmpty())
        {
            viewModel.clearSelectedBinaries();
            viewModel.clearSelectedRanges();

            // The lists are rebuilt from the clears above with one set call per matching element.
            // For example, two ranges plus one binary give two setSelectedRanges calls and one
            // setSelectedBinaries call; any other element type is ignored.
            for (Iterator<?> iterator = selection.iterator(); iterator.hasNext();)
            {
                Object model = iterator.next();

                if (model instanceof CoverageAddressRange)
                {
                    viewModel.setSelectedRanges((CoverageAddressRange)model);
                }

                if (model instanceof CoverageBinary)
                {
                    viewModel.setSelectedBinaries((CoverageBinary)model);
                }
            }
        }
    }

    // Updates the view menu and action state
    private void updateMenuAndActionState()
    {
        // Runs later on the UI thread, so it may be called from any thread. The analysis, session
        // model and selection are read when the runnable runs, not when it is queued.
        Display.getDefault().asyncExec(new Runnable() {
            @Override
            public void run()
            {
                IAnalysis analysis = getAnalysisFromNonDSFThread();
                CoverageSessionModel sessionModel = getController().getSessionModel(viewModel);
                // Because && short-circuits, the sessionModel methods below are reached only when
                // isEnabled is true, so a null session model is never dereferenced here.
                boolean isEnabled = analysis != null && sessionModel != null && sessionModel.isCoverageEnabled() && sessionModel.isCoverageSupported();
                List<CoverageBinary> selectedBinaries = viewModel.getSelectedBinaries();
                List<CoverageAddressRange> selectedRanges = viewModel.getSelectedRanges();

                // Enable or disable toolbar items
                loadAction.setEnabled(isEnabled);
                // Load needs only isEnabled. Save and clear also need loaded data and a suspended
                // state. Settings, sorting and the range/file menu items need a suspended state.
                saveAction.setEnabled(isEnabled && sessionModel.isCoverageDataLoaded() && sessionModel.isCoverageSuspended());
                clearAction.setEnabled(isEnabled && sessionModel.isCoverageDataLoaded() && sessionModel.isCoverageSuspended());
                menuLoadData.setEnabled(isEnabled);
                menuSaveData.setEnabled(isEnabled && sessionModel.isCoverageDataLoaded() && sessionModel.isCoverageSuspended());
                menuClearData.setEnabled(isEnabled && sessionModel.isCoverageDataLoaded() && sessionModel.isCoverageSuspended());
                coveredLineAction.setEnabled(isEnabled);
                uncoveredLineAction.setEnabled(isEnabled);
                branchedLineAction.setEnabled(isEnabled);
                coverageSettingsAction.setEnabled(isEnabled && sessionModel.isCoverageSuspended());
                menuCoverageSettings.setEnabled(isEnabled && sessionModel.isCoverageSuspended());
                sortAddressAndBinaries_action.setEnabled(isEnabled && sessionModel.isCoverageSuspended());

                // Enable or disable context menu items
                menuCoverageItemEnabled.setEnabled(isEnabled && sessionModel.isCoverageSuspended() && (!selectedRanges.isEmpty() || !selectedBinaries.isEmpty()));
                menuAddRange.setEnabled(isEnabled && sessionModel.isCoverageSuspended());
                menuAddFile.setEnabled(isEnabled && sessionModel.isCoverageSuspended());
                menuEditRange.setEnabled(isEnabled && sessionModel.isCoverageSuspended() && !selectedRanges.isEmpty() && selectedRanges.size() == 1);
                menuDeleteRange.setEnabled(isEnabled && sessionModel.isCoverageSuspended() && !selectedRanges.isEmpty());
                menuDeleteFile.setEnabled(isEnabled && sessionModel.isCoverageSuspended() && !selectedBinaries.isEmpty());

                // Set selection on enable/disable check box
                if (selectedBinaries.size() == 1 && selectedRanges.isEmpty())
                {
                    menuCoverageItemEnabled.setSelection(selectedBinaries.get(0).getIsEnabled());
                }
                else if (selectedRanges.size() == 1 && selectedBinaries.isEmpty())
                {
                    menuCoverageItemEnabled.setSelection(selectedRanges.get(0).getIsEnabled());
                }

            }
        });
    }

    public String getProjectNameFromSession()
    {
        // Returns "" when there is no active session. Any exception while reading the launch
        // configuration, including a missing launch, is logged and also yields "".
        String projectName = ""; //$NON-NLS-1$

        DsfSession currentSession = getSession();
        if (currentSession != null && currentSession.isActive())
        {
            try
            {
                ILaunch launch = currentSession.getModelAdapter(ILaunch.class);
                ILaunchConfiguration config = launch.getLaunchConfiguration();
                projectName = config.getAttribute("org.eclipse.cdt.launch.PROJECT_ATTR", ""); //$NON-NLS-1$ //$NON-NLS-2$
            }
            catch (Exception e)
            {
                CoveragePlugin.logException(e);
            }
        }

        return projectName;
    }

    private void getCoverageEnabledPreference()
    {
        // Reads the configuration-scope node Coverage/CoverageEnabled. The fallback "default" goes
        // through Boolean.valueOf, which is true only for "true" ignoring case, so a missing entry
        // means disabled.
        Preferences preferences = ConfigurationScope.INSTANCE.getNode("Coverage"); //$NON-NLS-1$
        Preferences traceEnabled = preferences.node("CoverageEnabled"); //$NON-NLS-1$
        enableAction.setChecked(Boolean.valueOf(traceEnabled.get("CoverageEnabled", "default"))); //$NON-NLS-1$  //$NON-NLS-2$
        getController().setCoverageEnabled(viewModel, Boolean.valueOf(traceEnabled.get("CoverageEnabled", "default")));  //$NON-NLS-1$//$NON-NLS-2$
    }

    private void setCoverageEnabledPreference()
    {
        Preferences preferences = ConfigurationScope.INSTANCE.getNode("Coverage"); //$NON-NLS-1$
        Preferences traceEnabled = preferences.node("CoverageEnabled"); //$NON-NLS-1$

        // The controller's current flag is written as "true" or "false". The parent node is
        // flushed, and a BackingStoreException is only logged, leaving the value unsaved.
        traceEnabled.put("CoverageEnabled", String.valueOf(getController().isCoverageEnabled(viewModel))); //$NON-NLS-1$
        try
        {
            preferences.flush();
        }
        catch (BackingStoreException e)
        {
            CoveragePlugin.logException(e);
        }
    }

    private void createFiltersAndSorters()
    {
        // The sorter is created but not installed; it is applied only when VIEW_SORTED_CHANGED
        // reports true.
        binariesAndAddressesSorter = new BinariesAndAddressesSorter();
    }

    public ArrayList<CoverageBinary> getCoverageBinary()
    {
        // Walks the children of the project folder up to the first one whose folder type is
        // "binaries", ignoring case. A missing project folder or a missing binaries folder yields
        // a new empty list.
        Iterator<CoverageModel> nodeProjectCoverageIterator = getCoverageProjectFolderNode();
        if (nodeProjectCoverageIterator != null)
        {
            CoverageModel nodeCoverageModel;
            do
            {
                if (!nodeProjectCoverageIterator.hasNext())
                    return new ArrayList<CoverageBinary>();
                nodeCoverageModel = nodeProjectCoverageIterator.next();
            }
            while (!nodeCoverageModel.getFolderType().equalsIgnoreCase("binaries")); //$NON-NLS-1$
            return nodeCoverageModel.getBinaries();
        }
        else
        {
            return new ArrayList<CoverageBinary>();
        }
    }

    public ArrayList<CoverageAddressRange> getCoverageAddressRanges()
    {
        Iterator<CoverageModel> nodeProjectCoverageIterator = getCoverageProjectFolderNode();
        if (nodeProjectCoverageIterator != null)
        {
            CoverageModel nodeCoverageModel;
            do
            {
                if (!nodeProjectCoverageIterator.hasNext())
                    return new ArrayList<CoverageAddressRange>();
                nodeCoverageModel = nodeProjectCoverageIterator.next();
            }
            while (!nodeCoverageModel.getFolderType().equalsIgnoreCase("addresses")); //$NON-NLS-1$
            return nodeCoverageModel.getAddressRanges();
        }
        else
        {
            return new ArrayList<CoverageAddressRange>();
        }
    }

    // Only the first child of the root is checked for the project folder
    private Iterator<CoverageModel> getCoverageProjectFolderNode()
    {
        // The expected shape is root, then a first child of type "project", then folders such as
        // "binaries" and "addresses" below it.
        CoverageModel node = getController().getSourceCoverageRoot(viewModel);
        if (node != null)
        {
            // modelAsList is overwritten on every call. The method returns null when there is no
            // root, no child, or a first child that is not a project folder, and both callers
            // treat null as empty.
            modelAsList = node.getProjects();
            Iterator<CoverageModel> iterator = modelAsList.iterator();
            if (iterator.hasNext())
            {
                CoverageModel cm = iterator.next();
                if (cm.getFolderType().equalsIgnoreCase("project")) //$NON-NLS-1$
                {
                    return cm.getProjects().iterator();
                }
            }
            return null;
        }
        return null;
    }

    protected void addSourceFile(Coverageview coverageView)
    {
        new FileDialog(parentView.getShell(), SWT.OPEN);
    }

    public void removeSelected(Class<?> classType)
    {
        // Nothing is removed when the selection is empty.
        if (sourceCoverageTreeViewer.getSelection().isEmpty())
        {
            return;
        }
        final IStructuredSelection selection = (IStructuredSelection)sourceCoverageTreeViewer.getSelection();
        // Redraw is switched off while removing, so the tree is not repainted once per removed
        // element, and switched back on afterwards.
        sourceCoverageTreeViewer.getTree().setRedraw(false);

        for (Iterator<?> iterator = selection.iterator(); iterator.hasNext();)
        {
            // Every selected element must be a Model, or the cast throws.
            Model tempModel = (Model)iterator.next();
            // Matching is on the exact runtime class, so subclasses of classType are not removed.
            if (tempModel.getClass() == classType)
            {
                CoverageModel parent = tempModel.getParent();
                parent.remove(tempModel);
            }
        }
        sourceCoverageTreeViewer.getTree().setRedraw(true);
        sourceCoverageTreeViewer.getTree().getItem(0);
        // After removal the first top-level item of the tree becomes the selection.
        sourceCoverageTreeViewer.getTree().select(sourceCoverageTreeViewer.getTree().getItem(0));
    }

    protected void hookListeners()
    {
        sourceCoverageTreeViewer.addSelectionChangedListener(new ISelectionChangedListener() {

            @Override
            public void selectionChanged(SelectionChangedEvent event)
            {
                // An empty selection shows a fixed message instead of item labels.
                if (event.getSelection().isEmpty())
                {
                    text.setText(Messages.Coverageview_43);
                    return;
                }
                if (event.getSelection() instanceof IStructuredSelection)
                {
                    IStructuredSelection selection = (IStructuredSelection)event.getSelection();
                    StringBuffer toShow = new StringBuffer();
                    for (@SuppressWarnings("rawtypes")
                    Iterator iterator = selection.iterator(); iterator.hasNext();)
                    {
                        Model domain = (Model)iterator.next();
                        String value = labelProvider.getText(domain);
                        toShow.append(value);
                        toShow.append(Messages.Coverageview_44);
                    }
                    if (toShow.length() > 0)
                    {
                        // The trailing separator is cut by removing two characters, which matches
                        // a separator message exactly two characters long.
                        toShow.setLength(toShow.length() - 2);
                    }
                    text.setText(toShow.toString());
                }
            }
        });
    }

    public ArrayList<CoverageModel> getModel()
    {
        final ArrayList<CoverageModel> cmList = new ArrayList<>();
        // syncExec blocks the caller until the UI thread has run the body, so cmList is complete
        // on return. It runs directly when already called on the UI thread.
        Display.getDefault().syncExec(new Runnable() {
            @Override
            public void run()
            {
                // Expanding everything first makes every element that has children report as
                // expanded. Leaf elements have no expanded state and are not collected, and the
                // tree stays fully expanded afterwards.
                sourceCoverageTreeViewer.expandAll();
                for (Object element : sourceCoverageTreeViewer.getExpandedElements())
                {
                    if (element != null && element instanceof CoverageModel)
                        cmList.add((CoverageModel)element);
                }
            }
        });
        return cmList;
    }

    @Override
    public void dispose()
    {
        // The model is saved first, while everything is still connected. The enabled flag is
        // stored after super.dispose, from the controller state, which dispose does not clear.
        viewModel.doSave();
        toolkit.dispose();
        super.dispose();
        setCoverageEnabledPreference();
        viewModel.removePropertyChangeListener(this);
        if (service2 != null)
            service2.removePartListener(coverageViewPartListener2);
        if (preferenceChangeListener != null)
            InstanceScope.INSTANCE.getNode(EDITORS_QUALIFIER).removePreferenceChangeListener(preferenceChangeListener);
        // During workbench shutdown the workbench listener is left registered, matching the
        // isWorkbenchClosing check in the parent dispose listener.
        if (workbenchListener != null && !isWorkbenchClosing)
            PlatformUI.getWorkbench().removeWorkbenchListener(workbenchListener);

        // When View closes, disconnect the Controller's listener to
        // this View's Model.
        getController().removePropertyChangeListener(viewModel);
        // Resets the selection provider installed at the end of createPartControl.
        getSite().setSelectionProvider(null);

    }

    public IViewReference isCoverageViewOpen()
    {
        // ref is only refreshed while an active window exists. Without one, the reference found by
        // an earlier call is returned.
        if (PlatformUI.getWorkbench().getActiveWorkbenchWindow() != null)
        {
            IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
            String viewId = Messages.Coverageview_57;
            ref = page.findViewReference(viewId);
        }
        if (ref != null)
        {
            return ref;
        }
        return null;
    }

    /**
     * Initialize the toolbar.
     */
    private void initializeToolBar()
    {
        // Toolbar groups: load/save, clear, the three line toggles, then the enable toggle.
        IToolBarManager tbm = getViewSite().getActionBars().getToolBarManager();
        tbm.add(loadAction);
        tbm.add(saveAction);
        tbm.add(new Separator());
        tbm.add(clearAction);
        tbm.add(new Separator());
        tbm.add(coveredLineAction);
        tbm.add(branchedLineAction);
        tbm.add(uncoveredLineAction);
        tbm.add(new Separator());
        tbm.add(enableAction);

    }

    /**
     * Initialize the menu.
     */
    private void initializeMenu()
    {
        // The view menu holds only the settings and sort actions, whose enablement is also driven
        // by updateMenuAndActionState.
        IMenuManager manager = getViewSite().getActionBars().getMenuManager();
        manager.add(coverageSettingsAction);
        manager.add(sortAddressAndBinaries_action);
    }

    @Override
    public void setFocus()
    {
        // Guards against a call after the tab folder has been disposed.
        if (tabFolder != null && !tabFolder.isDisposed())
        {
            tabFolder.setFocus();
        }

    }

    // variable used to check visibility of coverage view
    public void setVisible(boolean visible)
    {
        this.visible = visible;
    }

    public boolean isVisible()
    {
        return this.visible;
    }

    /**
     * Create the actions.
     */
    private void createActions()
    {
        // Every action shares viewModel. The preference listener casts the three line actions back
        // to their toggle classes, so these fields must keep those concrete types.
        enableAction = new EnableAction(viewModel);
        coveredLineAction = new ToggleCoveredLineAction(viewModel);
        branchedLineAction = new ToggleBranchLineAction(viewModel);
        uncoveredLineAction = new ToggleUnCoveredLineAction(viewModel);

        loadAction = new LoadSourceAction(viewModel);
        saveAction = new SaveSourceAction(viewModel);
        clearAction = new ClearCoverageAction(viewModel);
        sortAddressAndBinaries_action = new SortAddressAndBinariesAction(viewModel);
        coverageSettingsAction = new CoverageSettingsAction(viewModel);
    }

    private void updateViewWithNonSupportSession()
    {
        // Pending jobs are cancelled before markers are removed, so a running job is asked to stop
        // before the editor annotations are cleared.
        cancelGetResultsJob();
        // Removes the coverage markers across the workspace, not only those of this session.
        LineCoverageParser.deleteMarkersFromWorkspace();
        enableAction.setEnabled(false);
        updateMenuAndActionState();
        // The inputs are cleared on the UI thread. The enableAction change above happens directly
        // on the calling thread.
        Display.getDefault().asyncExec(new Runnable() {
            @Override
            public void run()
            {
                sourceCoverageTreeViewer.setInput(null);
                dataTableViewer.setInput(null);

                sourceCoverageTreeViewer.refresh();
                dataTableViewer.refresh();
            }
        });
    }

    private void cancelGetResultsJob()
    {
        // Job.cancel only requests cancellation; a running job stops when it next checks its
        // progress monitor. The two job fields keep their references after this.
        if (getCoverageJob != null)
        {
            getCoverageJob.cancel();
        }

        if (getCoverageBinaryJob != null)
        {
            getCoverageBinaryJob.cancel();
        }

        for (Job job : runningCoverageJob.values())
        {
            if (job != null)
                job.cancel();
        }
        // Emptying the map means later requests with the same name start with no job to cancel.
        runningCoverageJob.clear();
    }

    private void coverageDataAvailable(ISuspendedDMEvent suspendedEvent)
    {
        // A job is scheduled only with a data-model context and coverage both supported and
        // enabled. The previous job is cancelled before its reference is overwritten.
        if (dMContext != null && getController().isCoverageSupported(viewModel) && getController().isCoverageEnabled(viewModel))
        {
            if (getCoverageJob != null)
                getCoverageJob.cancel();
            // suspendedEvent may be null when this is reached from contextChanged, or from a
            // COVERAGE_DATA_AVAILABLE event whose value is not a suspended event.
            getCoverageJob = new GetCoverageJob(Messages.Coverageview_124, CoverageController.getInstance().getSessionModel(viewModel), suspendedEvent);
            getCoverageJob.setUser(true);
            getCoverageJob.schedule();
        }
    }

    /***
     * Stores the given file and line as the previous pointer position.
     */
    public void setCurrentPointer(File currentFile, int currentLineNo)
    {
        // Both values are stored as the previous position; the currentFile field is not assigned
        // here.
        previousLineNumber = currentLineNo;
        previousFile = currentFile;
    }

    // Marks the source line lastLine as covered, branched or uncovered from the coverage data of its instructions
    public void setLineInstructions(IMixedInstruction[] mixedInstructions, int lastLine, File fileName,
            CoverageBinary itemCoverageBinary, IAnalysis analysis)
    {
        // addresDiff sums address gaps between consecutive instructions of the line, and
        // fetchCount sums fetches minus one per coverage query. Comparing the two decides the
        // line's classification.
        long addresDiff = 0;
        int instuctionHitCount = 0;
        int fetchCount = 0;
        ILaunchConfiguration fLaunchConfig = null;
        ILaunch fLaunch = null;
        // The given array is also kept in the mixedInstuctions field.
        mixedInstuctions = mixedInstructions;
        String mixedInsFileName = Messages.Coverageview_101;
        IFile fname = null;
        String projectName = Messages.Coverageview_102;
        ResourcesPlugin.getWorkspace();
        int count = 0;
        ICoverageData coverageDataObject = null;
        if (analysis != null)
        {
            // currentContext must be non-null here whenever analysis is non-null.
            DsfSession session = DsfSession.getSession(currentContext.getSessionId());
            for (int i = 0; i < mixedInstuctions.length; i++) // find the mixed instructions of the requested line
            {
                // Every entry whose line equals lastLine is processed. The counters declared above
                // are not reset between such entries, so a second matching entry adds to the
                // totals of the first.
                if (mixedInstuctions[i].getLineNumber() == lastLine)
                {
                    mixedInsFileName = mixedInstructions[i].getFileName();

                    IInstruction[] ins = mixedInstuctions[i].getInstructions();
                    IInstruction[] ins2 = null;
                    // instructions of the following mixed instruction, if any
                    if (i < mixedInstuctions.length - 1)
                        ins2 = mixedInstuctions[i + 1].getInstructions();
                    else
                        ins2 = mixedInstuctions[i].getInstructions();

                    // get file name from the path
                    String fileNameBuilder[] = mixedInsFileName.split("/"); //$NON-NLS-1$
                    // Keeps the last "/" segment, for example "src/app/main.c" becomes "main.c". A
                    // path without "/" is kept whole.
                    String newName = fileNameBuilder[fileNameBuilder.length - 1];
                    mixedInsFileName = newName.toString();
                    // With no session, the launch configuration stays null and the default project
                    // name from the messages is used.
                    if (session != null)
                    {
                        fLaunch = session.getModelAdapter(ILaunch.class);
                        fLaunchConfig = fLaunch.getLaunchConfiguration();
                    }
                    try
                    {
                        // If the session is null, fLaunchConfig is still null here and the
                        // default project name is kept.
                        if (fLaunchConfig != null)
                            projectName = fLaunchConfig.getAttribute("org.eclipse.cdt.launch.PROJECT_ATTR", Messages.Coverageview_104); //$NON-NLS-1$
                    }
                    catch (CoreException e1)
                    {
                        CoveragePlugin.logException(e1);
                    }

                    if (projectName != null)
                    {
                        String defaultProjectName = Messages.Coverageview_105;
                    }
                    // fname is resolved only when the project exists and is open and the folder
                    // named by the message exists; otherwise it stays null and null is passed on
                    // to markFile.
                    IWorkspaceRoot myWorkspaceRoot = ResourcesPlugin.getWorkspace().getRoot();
                    IProject myWebProject = myWorkspaceRoot.getProject(projectName);

                    if (myWebProject.exists() && myWebProject.isOpen())
                    {
                        IFolder imagesFolder = myWebProject.getFolder(Messages.Coverageview_106);

                        if (imagesFolder.exists())
                        {

                            fname = imagesFolder.getFile(mixedInsFileName);
                        }
                    }

                    // Final copies let the queued marking runnables capture the line, the file
                    // name and the file.
                    final int lineNumberMarker = lastLine;
                    final String finalFileName = mixedInsFileName;
                    final IFile finalFName = fname;
                    // Records the file name and resource of this line, read back through
                    // getInstructionFileName and getInstructionFName.
                    setInstructionFileName(finalFileName);
                    setInstructionFName(fname);

                    getInstructionFileName();
                    getInstructionFName();

                    /****************************************
                     * Marking line from coverage start
                     *******************************/
                    LineCoverageParser lineParser = new LineCoverageParser();
                    // First pass: each instruction whose arguments contain no plus sign followed
                    // by digits is queried from its own address to the address of the next one.
                    // With addresses 0x100, 0x102 and 0x106, the queries cover 0x100 to 0x102,
                    // 0x102 to 0x106, and 0x106 to 0x106 for the clamped last one.
                    for (int j = 0; j < ins.length; j++)
                    {
                        String sourceString = ins[j].getArgs();
                        // The pattern matches a plus sign followed by one or more digits anywhere
                        // in the argument string; such instructions are skipped without a query.
                        String regex = "(\\+)(\\d+)"; //$NON-NLS-1$
                        Pattern p = Pattern.compile(regex);
                        Matcher m = p.matcher(sourceString);
                        if (m.find())
                        {
                            continue;
                        }
                        // equalization of hex address length
                        if (count < ins.length - 1)
                        {
                            // count follows j + 1 but is clamped to the last index, so the end
                            // address never points past the array. Once count reaches the last
                            // index it stays there.
                            count = j + 1;

                            if (count >= ins.length) // Do not read beyond the instructions length
                                count = ins.length - 1;
                        }
                        if (analysis != null)
                        {
                            try
                            {
                                if (count >= ins.length)
                                    count = ins.length - 1;
                                // A failed query is logged and the line is left unmarked.
                                coverageDataObject = analysis.getCoverageData(ins[j].getAdress().longValue(), ins[count].getAdress().longValue(),
                                        CoverageDataType.COV_AVG, CoverageByteSize.COV_MODE_1);
                            }
                            catch (NotSupportedException e)
                            {
                                CoveragePlugin.logException(e);
                                coverageDataObject = null;
                                break;
                            }
                            catch (TargetTimeoutException e)
                            {
                                CoveragePlugin.logException(e);
                                coverageDataObject = null;
                                break;
                            }
                            catch (NotReadyException e)
                            {
                                CoveragePlugin.logException(e);
                                coverageDataObject = null;
                                break;
                            }
                            // Only fetches above one count: 3 fetches add 2 and 1 fetch adds 0. A
                            // null result adds nothing.
                            if (coverageDataObject != null && coverageDataObject.getFetches() > 0)
                                fetchCount += (coverageDataObject.getFetches() - 1);
                        }
                    }

                    // The second pass runs only when the last query returned data. An empty
                    // instruction array or a query that broke out with an exception leaves the
                    // line unmarked.
                    if (coverageDataObject != null && ins.length > 0)
                    {
                        // k runs one step ahead of j, so each step adds the gap to the next
                        // address. For 0x100, 0x102 and 0x106 the gaps are 2 and 4, and the
                        // clamped last step adds 0, giving addresDiff 6.
                        int k = 1;
                        int j = 0;
                        while (j < ins.length)
                        {
                            String sourceString = ins[j].getArgs();
                            String regex = "(\\+)(\\d+)"; //$NON-NLS-1$
                            Pattern p = Pattern.compile(regex);
                            Matcher m = p.matcher(sourceString);
                            if (m.find())
                            {
                                k++;
                                j++;
                            }
                            // Clamping makes the final step subtract the last address from itself,
                            // contributing zero.
                            if (k >= ins.length)
                                k = ins.length - 1;
                            if (j < ins.length)
                            {
                                // An instruction matching the pattern is stepped over, together
                                // with k, so its gap is not added.
                                addresDiff += ins[k].getAdress().longValue() - ins[j].getAdress().longValue();
                                j++;
                                k++;
                            }
                        }
                        // With addresDiff 6: fetchCount 0 marks uncovered, 6 or 5 mark covered, 1
                        // to 4 mark branched, and 7 or more match no branch and leave the line
                        // unmarked.
                        if (fetchCount == 0) // determine whether the line is uncovered
                        {
                            // The list is updated at once on the calling thread, while the editor
                            // marker is applied later on the UI thread.
                            unCoveredList.add(lineNumberMarker);
                            Display.getDefault().asyncExec(new Runnable() {

                                @Override
                                public void run()
                                {
                                    String mark = Messages.Coverageview_108;
                                    lineParser.markFile(lineNumberMarker, finalFileName, mark, finalFName);
                                }
                            });
                        }
                        else if (fetchCount == addresDiff) // determine whether the line is covered
                        {
                            // The hit-line total of the binary is read and written back plus
                            // instuctionHitCount, which adds one line for a single matching entry.
                            // The tree row is then refreshed on the UI thread.
                            instuctionHitCount++;

                            coveredList.add(lineNumberMarker);
                            Display.getDefault().asyncExec(new Runnable() {
                                @Override
                                public void run()
                                {
                                    String mark = Messages.Coverageview_109;
                                    lineParser.markFile(lineNumberMarker, finalFileName, mark, finalFName);
                                }
                            });

                            if (itemCoverageBinary != null)
                            {
                                int currentHitCount = itemCoverageBinary.getHitLines();
                                itemCoverageBinary.setNumberOfHitLines(instuctionHitCount + currentHitCount);
                                final CoverageBinary displayBinary = itemCoverageBinary;
                                Display.getDefault().asyncExec(new Runnable() {
                                    @Override
                                    public void run()
                                    {
                                        sourceCoverageTreeViewer.update(displayBinary, null);
                                    }
                                });
                            }
                        }

                        else if (addresDiff - fetchCount == 1) // determine whether the line is covered, but branched before completing all its instructions
                        {
                            // The case where exactly one address unit is not matched by fetches is
                            // counted and marked like a fully covered line, including the hit-line
                            // increase for the binary.
                            instuctionHitCount++;

                            coveredList.add(lineNumberMarker);
                            Display.getDefault().asyncExec(new Runnable() {

                                @Override
                                public void run()
                                {
                                    String mark = Messages.Coverageview_109;
                                    lineParser.markFile(lineNumberMarker, finalFileName, mark, finalFName);
                                }
                            });

                            if (itemCoverageBinary != null)
                            {
                                int currentHitCount = itemCoverageBinary.getHitLines();
                                itemCoverageBinary.setNumberOfHitLines(instuctionHitCount + currentHitCount);
                                final CoverageBinary displayBinary = itemCoverageBinary;
                                Display.getDefault().asyncExec(new Runnable() {
                                    @Override
                                    public void run()
                                    {
                                        sourceCoverageTreeViewer.update(displayBinary, null);
                                    }
                                });
                            }
                        }
                        else if (addresDiff > fetchCount) // determine whether the line is covered, but branched as block size is longer than number of fetches
                        {
                            // Branched lines get their own marker but do not add to the binary's
                            // hit-line count.
                            branchedList.add(lineNumberMarker);
                            Display.getDefault().asyncExec(new Runnable() {

                                @Override
                                public void run()
                                {
                                    String mark = Messages.Coverageview_110;
                                    lineParser.markFile(lineNumberMarker, finalFileName, mark, finalFName);
                                }
                            });
                        }
                    }

                }
            }
        }

    }

    public void getSourceLinesForInstructions(List<LineObject> lineItems)
    {
        List<LineObject> sourceLines = lineItems;
        Iterator<LineObject> lineObjectsIter = sourceLines.iterator();

        while (lineObjectsIter.hasNext())
        {
            LineObject lineObject = lineObjectsIter.next();
            lineObject.getAddress();
        }
    }

    public void refresh()
    {
        // Queued on the UI thread, and skipped when the view has been disposed by the time the
        // runnable runs.
        Display.getDefault().asyncExec(new Runnable() {
            @Override
            public void run()
            {
                if (self != null && !self.isDisposed())
                {
                    sourceCoverageTreeViewer.refresh();
                    dataTableViewer.refresh();
                }
            }
        });
    }

    // Clear Annotations Lists
    public void clearLists()
    {
        // Empties only the three line lists; markers already placed in the editor stay.
        branchedList.clear();
        coveredList.clear();
        unCoveredList.clear();
    }

    public TableViewer getTableViewer()
    {
        return this.dataTableViewer;
    }

    public boolean isDisposed()
    {
        // Disposal is judged by the tab folder, so this needs createPartControl to have run.
        return tabFolder.isDisposed();
    }

    /**
     * The latest context handed to contextChanged. getAnalysis passes it to the coverage service
     * to obtain the analysis interface.
     */
    private IAdmAnalysisContext context = null;

    @Override
    protected void contextChanged(IAdmAnalysisContext oldContext, IAdmAnalysisContext newContext)
    {
        // The services manager is updated first, so the data-model context read on the next line
        // reflects the new debug context.
        DSFCoverageServicesManager.getInstance().debugContextChanged(super.getDsfDMContext());
        dMContext = DSFCoverageServicesManager.getInstance().getDataModelContext();
        // The controller processes the change before the unsupported message is read below, so
        // that message belongs to the new context.
        getController().contextChanged(viewModel, oldContext, newContext);
        context = newContext;
        String message = CoverageController.getInstance().getUnsupportedMessage(viewModel);
        if (context != null)
        {
            if (getController().isCoverageSupported(viewModel))
            {
                // Target support information is fetched once per session model; later context
                // changes take the branch below instead.
                if (!getController().isCheckedSupportInformation(viewModel))
                {
                    getController().initialiseWithTargetInfo(viewModel);
                }
                else
                {
                    // Pending coverage data schedules a job with no suspended event. dMContext was
                    // already set above, because coverageDataAvailable checks it.
                    if (getController().isCoverageDataPending(viewModel))
                    {
                        coverageDataAvailable(null);
                    }
                    getController().validateDataPending(viewModel);
                }
            }
            else
            {
                // Device or Debug engine does not support coverage
                updateViewWithNonSupportSession();
            }
        }
        else
        {
            // Without a context the view is cleared. The message says the selection is unsupported
            // only while some DSF session is active; otherwise it is empty.
            updateViewWithNonSupportSession();
            if (DsfSession.getActiveSessions().length > 0)
            {
                message = Messages.Coverageview_UnsupportSelectedContext;
            }
            else
            {
                message = ""; //$NON-NLS-1$
            }
        }
        // Every path ends by showing the chosen message, which may be empty and then clears the
        // label.
        displayUnsupportedReason(message);

    }

    protected BundleContext getBundleContext()
    {
        return CoveragePlugin.getBundleContext();
    }

    public IAnalysis getAnalysis()
    {
        // Returns null when there is no services tracker or the session has no coverage service;
        // otherwise the service's interface for the current context.
        if (getServicesTracker() != null)
        {
            // Looks the session model up by the session id of dMContext, so dMContext must be set
            // whenever a services tracker exists.
            IAdmAnalysisService service = CoverageController.getInstance().getCoverageSessionModel(dMContext.getSessionId()).getCoverageService();
            if (service != null)
            {
                return service.getInterface(context);
            }
        }
        return null;
    }

    // Used by Menu thread and Main thread
    public IAnalysis getAnalysisFromNonDSFThread()
    {
        // Delegates to getAnalysis directly on the calling thread, with no thread switch.
        return getAnalysis();
    }

    /**
     * DSF delivers this event type here through the handler annotation; the body takes no action.
     */
    @DsfServiceEventHandler
    public void handleEvent(IAdmAnalysisServiceNotAvailableEvent event)
    {}

    public boolean isRXSimulator(IAnalysis analysis)
    {
        // A plain substring test; analysis must be non-null.
        String debugHardwareString = analysis.getDebugHardware();
        if (debugHardwareString.contains(RX_SIMULATOR))
        {
            return true; // RX Simulator
        }
        else
        {
            return false;
        }
    }

    @Override
    public void propertyChange(final PropertyChangeEvent evt)
    {
        // Runs on whichever thread fired the event. Cases that touch the trees, the table or the
        // label queue their work with asyncExec, but enableAction changes run directly. Unknown
        // names fall through to default and are ignored.
        CoverageSessionModel ssModel;
        switch (evt.getPropertyName())
        {
            // The new value is a single binary, which becomes a one-element list for the binary
            // job.
            case "SOURCE_FILE_CHANGED": //$NON-NLS-1$
                runGetCoverageBinaryJob(Arrays.asList((CoverageBinary)evt.getNewValue()));
                break;
            // The old value is the map key of the previous range job, to be cancelled; the new
            // value is the range to query.
            case "ADDRESS_RANGE_CHANGED": //$NON-NLS-1$
                runGetCoverageRangeJob((String)evt.getOldValue(), (CoverageAddressRange)evt.getNewValue());
                break;
            case "SOURCE_DATA_CHANGED": //$NON-NLS-1$
                // Unchecked cast of the new value to a list of models. It is copied into an array
                // so the queued runnable updates exactly those elements.
                List<Model> models = (List<Model>)evt.getNewValue();
                final Model[] modelsArr = models.toArray(new Model[models.size()]);
                Display.getDefault().asyncExec(new Runnable() {
                    @Override
                    public void run()
                    {
                        sourceCoverageTreeViewer.update(modelsArr, null);
                    }
                });
                break;
            // Replaces the whole tree input, while the session-variable case replaces the data
            // table input.
            case "SESSION_SOURCE_ROOT_CHANGED": //$NON-NLS-1$
                updateSourceCoverageTree((CoverageModel)evt.getNewValue());
                break;
            case "SESSION_VARIABLE_ROOT_CHANGED": //$NON-NLS-1$
                updateVariableCoverageTable((CoverageModel)evt.getNewValue());
                break;
            // A completed download cancels every outstanding result job.
            case "SESSION_DOWNLOAD_COMPLETED": //$NON-NLS-1$
                cancelGetResultsJob();
                break;
            // Losing support also clears the view, cancels jobs and removes markers.
            case "COVERAGE_SUPPORTED": //$NON-NLS-1$
                enableAction.setEnabled((Boolean)evt.getNewValue());
                if (!(Boolean)evt.getNewValue())
                {
                    updateViewWithNonSupportSession();
                }
                break;
            // Only the check state of the toggle changes here; enablement is recomputed by
            // updateMenuAndActionState.
            case "COVERAGE_ENABLED": //$NON-NLS-1$
                enableAction.setChecked((Boolean)evt.getNewValue());
                updateMenuAndActionState();
                break;
            case "VIEW_SORTED_CHANGED": //$NON-NLS-1$
                updateSourceCoverageItemsOrder((Boolean)evt.getNewValue());
                break;
            // After a remap the toggle, the menus and both inputs are all taken from the new
            // session model. The toggle can be pressed only while coverage is supported and
            // suspended.
            case "SESSION_REMAP": //$NON-NLS-1$
                ssModel = (CoverageSessionModel)evt.getNewValue();
                enableAction.setChecked(ssModel.isCoverageEnabled());
                enableAction.setEnabled(ssModel.isCoverageSupported() && ssModel.isCoverageSuspended());
                updateMenuAndActionState();
                updateSourceCoverageTree(ssModel.getSourceCoverageRoot());
                updateVariableCoverageTable(ssModel.getVariableCoverageRoot());
                break;
            // Result jobs are cancelled before execution resumes, so they do not run while the
            // target is running.
            case "PRE_ABOUT_TO_RESUME": //$NON-NLS-1$
                cancelGetResultsJob();
                break;
            // The enable toggle can be used only while suspended and supported.
            case "COVERAGE_SUSPENDED": //$NON-NLS-1$
                enableAction.setEnabled((Boolean)evt.getNewValue() && getController().isCoverageSupported(viewModel));
                updateMenuAndActionState();
                break;
            // String.valueOf turns a null new value into the text "null".
            case "UNSUPPORTED_MESSAGE_CHANGED": //$NON-NLS-1$
                displayUnsupportedReason(String.valueOf(evt.getNewValue()));
                break;
            // The new value is the model class to remove from the current tree selection.
            case "SOURCE_DATA_REMOVED": //$NON-NLS-1$
                removeSelected((Class<?>)evt.getNewValue());
                break;
            // Any value other than a suspended event schedules the job with a null event.
            case "COVERAGE_DATA_AVAILABLE": //$NON-NLS-1$
                if (evt.getNewValue() instanceof ISuspendedDMEvent)
                {
                    coverageDataAvailable((ISuspendedDMEvent)evt.getNewValue());
                }
                else
                {
                    coverageDataAvailable(null);
                }
                break;
            case "LOAD_SOURCE_MODEL_DONE": //$NON-NLS-1$
                updateMenuAndActionState();
                break;
            default:
                break;
        }

    }

    private void displayUnsupportedReason(final String message)
    {
        Display.getDefault().asyncExec(new Runnable() {
            @Override
            public void run()
            {
                // The label may already be gone when the queued runnable runs.
                if (lblStateMessage == null || lblStateMessage.isDisposed())
                    return;
                lblStateMessage.setText(message);
                // pack resizes the label to fit the new text.
                lblStateMessage.pack();
            }
        });

    }

    private void runGetCoverageBinaryJob(List<CoverageBinary> binaries)
    {
        // The job is built from the current session model. With binaries "a.c" and "b.c", the key
        // is "a.cb.c".
        CoverageSessionModel sessionModel = getController().getSessionModel(viewModel);
        GetCoverageBinaryJob getCoverageNewBinaryJob = new GetCoverageBinaryJob(Messages.Coverageview_124, sessionModel, binaries);
        // The job key is the concatenation of the file names, so the same set of binaries in the
        // same order cancels and replaces the earlier job.
        StringBuilder stbName = new StringBuilder();
        for (CoverageBinary bin : binaries)
        {
            stbName.append(bin.getFileName());
        }
        // A job already stored under the same key is cancelled, but only after the new job has
        // been built; the new one then replaces it in the map.
        Job oldBinaryJob = runningCoverageJob.get(stbName.toString());
        if (oldBinaryJob != null)
            oldBinaryJob.cancel();
        getCoverageNewBinaryJob.setUser(true);
        getCoverageNewBinaryJob.schedule();
        runningCoverageJob.put(stbName.toString(), getCoverageNewBinaryJob);
    }

    private void runGetCoverageRangeJob(String oldRangeName, CoverageAddressRange range)
    {
        if (oldRangeName != null)
        {
            // The entry stored under oldRangeName must be a GetCoverageRangeJob, or this cast
            // throws.
            GetCoverageRangeJob oldJob = (GetCoverageRangeJob)runningCoverageJob.get(oldRangeName);
            if (oldJob != null)
            {
                oldJob.cancel();
                runningCoverageJob.remove(oldRangeName);
            }

        }
        GetCoverageRangeJob getCoverageRangeJob = new GetCoverageRangeJob(Messages.Coverageview_124, CoverageController.getInstance().getSessionModel(viewModel), range);
        getCoverageRangeJob.setUser(true);
        getCoverageRangeJob.schedule();
        // The new job is stored under the key of the new range, so a later edit can cancel it by
        // passing that key as the old name.
        runningCoverageJob.put(range.getStartAddress() + range.getEndAddress(), getCoverageRangeJob);

    }

    private void updateSourceCoverageItemsOrder(boolean sortRequired)
    {
        // Sorting installs the comparator created in createFiltersAndSorters; false restores the
        // model order.
        if (sortRequired)
            sourceCoverageTreeViewer.setComparator(binariesAndAddressesSorter);
        else
            sourceCoverageTreeViewer.setComparator(null);
    }

    private void handlePreferenceAnnotationChanges()
    {
        // Listens to the editor annotation preference node and forwards relevant changes to the
        // matching toggle action, which reads its state from the changed node.
        preferenceChangeListener = new IPreferenceChangeListener() {
            @Override
            public void preferenceChange(PreferenceChangeEvent event)
            {
                try
                {
                    String key = event.getKey();
                    // Only keys ending in Highlight or Text are considered. The prefix then picks
                    // the action; "lineUncover" does not start with "lineCover", so the two never
                    // collide.
                    if (key.endsWith(ANNOTATION_HIGHLIGHT_OPTION_STRING) || key.endsWith(ANNOTATION_SQUIGGLY_OPTION_STRING))
                    {
                        Preferences preference = event.getNode();
                        if (key.startsWith(LINE_COVER_PREFS))
                        {
                            ((ToggleCoveredLineAction)coveredLineAction).reflectionFromAnnotationPage(preference);
                        }
                        else if (key.startsWith(LINE_BRANCH_PREFS))
                        {
                            ((ToggleBranchLineAction)branchedLineAction).reflectionFromAnnotationPage(preference);
                        }
                        else if (key.startsWith(LINE_UNCOVER_PREFS))
                        {
                            ((ToggleUnCoveredLineAction)uncoveredLineAction).reflectionFromAnnotationPage(preference);
                        }
                    }
                }
                catch (Exception ex)
                {
                    // Any failure while reflecting a preference change is logged, so the
                    // preference event itself is not interrupted.
                    CoveragePlugin.logException(ex);
                }
            }
        };

        // The listener is added on every createPartControl and is removed in dispose.
        InstanceScope.INSTANCE.getNode(EDITORS_QUALIFIER).addPreferenceChangeListener(preferenceChangeListener);

    }

    private CoverageController getController()
    {
        // All controller access goes through the process-wide singleton, which holds one session
        // model per view model.
        return CoverageController.getInstance();
    }

    private void updateVariableCoverageTable(final CoverageModel model)
    {
        Display.getDefault().asyncExec(new Runnable() {
            public void run()
            {
                // The model is dereferenced inside the queued runnable, so a null model fails on
                // the UI thread rather than in the caller.
                dataTableViewer.setInput(model.getDataVariables());
                dataTableViewer.refresh();
            }
        });
    }

    private void updateSourceCoverageTree(final CoverageModel model)
    {
        // The stored selections are cleared at once, before the new input is shown, so the menu
        // state does not refer to elements of the old tree.
        viewModel.clearSelectedBinaries();
        viewModel.clearSelectedRanges();
        Display.getDefault().asyncExec(new Runnable() {
            public void run()
            {
                // The new input is shown, refreshed, the selection cleared and every node
                // expanded, in that order on the UI thread.
                sourceCoverageTreeViewer.setInput(model);
                sourceCoverageTreeViewer.refresh();
                sourceCoverageTreeViewer.setSelection(null);
                sourceCoverageTreeViewer.expandAll();
            }
        });
    }
}
