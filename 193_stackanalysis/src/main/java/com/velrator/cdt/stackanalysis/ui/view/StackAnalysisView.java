/*
 * Shows stack-usage analysis for a C/C++ project in an Eclipse view. It picks the project from the
 * selection service or from the first open project whose managed-build toolchain id matches a
 * supported prefix, and it chooses one of three import paths from that toolchain: a .sni file for
 * the CC toolchains, or the build artifact plus its build folder for the GCC and LLVM toolchains.
 * Each import runs in an ImportStackFileJob, and jobs sharing one static scheduling rule run one
 * at a time; when the job ends it rebuilds the call tree, the details pane and the functions table
 * on the UI thread. Tree items are tied to SymbolInfo objects through an integer handle stored on
 * each item and looked up in the active tree's handle map. Searches run as background jobs that
 * wrap around the tree, and workspace change events trigger a re-import when the relevant output
 * files change.
 */
package com.velrator.cdt.stackanalysis.ui.view;

import com.velrator.cdt.stackanalysis.dialogs.MessageDlg;
import com.velrator.cdt.stackanalysis.dialogs.RadixDlg;
import com.velrator.cdt.stackanalysis.dialogs.ULibOptionsDlg;
import com.velrator.cdt.stackanalysis.model.ConditionAnalysis;
import com.velrator.cdt.stackanalysis.model.ElfFileContents;
import com.velrator.cdt.stackanalysis.model.FileInfo;
import com.velrator.cdt.stackanalysis.model.StackAnalyzer;
import com.velrator.cdt.stackanalysis.model.TreeController;
import com.velrator.cdt.stackanalysis.model.common.ShowMaxStackSizeInclude;
import com.velrator.cdt.stackanalysis.model.common.StackAnalysisModel;
import com.velrator.cdt.stackanalysis.model.sni.OutputList;
import com.velrator.cdt.stackanalysis.model.sni.StackFileReader;
import com.velrator.cdt.stackanalysis.model.sni.Symbol;
import com.velrator.cdt.stackanalysis.model.sni.SymbolInfo;
import com.velrator.cdt.stackanalysis.model.sni.SymbolTreeData;
import com.velrator.cdt.stackanalysis.model.sni.UserLib;
import com.velrator.cdt.stackanalysis.ui.Activator;
import com.velrator.cdt.stackanalysis.ui.LocalMessages;
import com.velrator.cdt.stackanalysis.ui.actions.CollapseAllAction;
import com.velrator.cdt.stackanalysis.ui.actions.DoNotShowStackSizeAction;
import com.velrator.cdt.stackanalysis.ui.actions.ExpandAllAction;
import com.velrator.cdt.stackanalysis.ui.actions.FindAction;
import com.velrator.cdt.stackanalysis.ui.actions.FindNextAction;
import com.velrator.cdt.stackanalysis.ui.actions.FindPreviousAction;
import com.velrator.cdt.stackanalysis.ui.actions.ImportStackFileAction;
import com.velrator.cdt.stackanalysis.ui.actions.JumpToSourceAction;
import com.velrator.cdt.stackanalysis.ui.actions.OutputListAction;
import com.velrator.cdt.stackanalysis.ui.actions.RadixAction;
import com.velrator.cdt.stackanalysis.ui.actions.SetUserLibraryAction;
import com.velrator.cdt.stackanalysis.ui.actions.ShowAllSymbolsAction;
import com.velrator.cdt.stackanalysis.ui.actions.ShowRequiredStackAction;
import com.velrator.cdt.stackanalysis.ui.actions.ShowSimpleSymbolsAction;
import com.velrator.cdt.stackanalysis.ui.actions.ShowUsedStackAction;
import com.velrator.common.selectionmanager.IResourceSelectionListener;
import com.velrator.common.selectionmanager.SelectedResourceManager;

import java.io.File;
import java.lang.reflect.InaccessibleObjectException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.eclipse.cdt.core.CCorePlugin;
import org.eclipse.cdt.core.IBinaryParser.IBinaryObject;
import org.eclipse.cdt.core.IBinaryParser.ISymbol;
import org.eclipse.cdt.core.cdtvariables.ICdtVariableManager;
import org.eclipse.cdt.core.model.CModelException;
import org.eclipse.cdt.core.model.CoreModel;
import org.eclipse.cdt.core.model.IBinary;
import org.eclipse.cdt.core.model.IBinaryContainer;
import org.eclipse.cdt.core.model.ICContainer;
import org.eclipse.cdt.core.model.ICElement;
import org.eclipse.cdt.core.model.ICModel;
import org.eclipse.cdt.core.model.ICProject;
import org.eclipse.cdt.core.model.ISourceRoot;
import org.eclipse.cdt.core.settings.model.ICConfigurationDescription;
import org.eclipse.cdt.core.settings.model.ICProjectDescription;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IToolChain;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.ISchedulingRule;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.core.variables.VariablesPlugin;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.TreeEvent;
import org.eclipse.swt.events.TreeListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.contexts.IContextService;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.part.ViewPart;
import org.eclipse.ui.texteditor.ITextEditor;
import org.eclipse.wb.swt.ResourceManager;
import org.eclipse.wb.swt.SWTResourceManager;
import org.osgi.service.prefs.BackingStoreException;
import org.osgi.service.prefs.Preferences;

/**
 * Listens both to the shared resource-selection service and to workspace changes;
 * createPartControl registers both listeners and dispose removes them, so the view reacts to
 * project switches and to rebuilt output files.
 */
public class StackAnalysisView extends ViewPart implements IResourceSelectionListener, IResourceChangeListener {
	private static final String BUILDER_TYPE_GNUDA = "ilg.gnuarmeclipse.managedbuild.cross.toolchain.elf"; //$NON-NLS-1$
	private static final String BUILDER_TYPE_CCRH = "com.velrator.cdt.managedbuild.velrator.ccrh"; //$NON-NLS-1$
	private static final String BUILDER_TYPE_LLVM_ARM = "com.velrator.cdt.managedbuild.llvm.arm.toolchain"; //$NON-NLS-1$
	/**
	 * Static, so every ImportStackFileJob of every view instance shares it; because the mutex
	 * conflicts only with itself, at most one import job runs at any moment.
	 */
	private static final ImportStackFileJobMutex rule = new ImportStackFileJobMutex();
	/**
	 * Held by findItem and findAllItems, so two search jobs never walk the call tree or change the
	 * selection at the same time.
	 */
	private final Object lockObj = new Object();
	private static final String GET_TOOLCHAIN_FAILED = "Get toolchain failed"; //$NON-NLS-1$

	public static final String PLUGIN_ID = "com.velrator.cdt.stackanalysis.ui"; //$NON-NLS-1$
	public static final String VIEW_CONTEXT_ID = PLUGIN_ID + ".context"; //$NON-NLS-1$
	public static final String HELP_CONTEXT = PLUGIN_ID + ".StackAnalysis_HelpContext"; //$NON-NLS-1$
	/**
	 * Result codes returned by activeTree.updateUserLibOptions and checked in
	 * applyUserLibraryOptions: 1 only recaptions the existing items, 2 rebuilds the whole tree,
	 * and 0 leaves the view as it is.
	 */
	public static final int ULIB_OPTIONS_UNCHANGE = 0;
	public static final int ULIB_OPTIONS_UPDATE_STACKSIZE = 1;
	public static final int ULIB_OPTIONS_NONDISPLAY = 2;
	public static final int MAXIMUM_SEARCHING_ITEMS = 20;
	/**
	 * Above this many visible items refreshAllView only warns and still builds the tree; findAll
	 * and findAllOnPath also stop collecting matches at this count.
	 */
	public static final int MAXIMUM_VISIBLE_ITEMS = 65535;
	/**
	 * Show-all mode is refused above this many visible items; the actions are switched back to
	 * simple mode and a warning is shown.
	 */
	public static final int MAXIMUM_FUNCTIONS_TO_SHOWALL = 100000;

	private CollapseAllAction collapseAllAction;
	private ExpandAllAction expandAllAction;
	private ImportStackFileAction importStackFile;
	private OutputListAction outputListAction;
	private FindAction findAction;
	private FindNextAction findNextAction;
	private FindPreviousAction findPreviousAction;
	private JumpToSourceAction jumpToSourceAction;
	private SetUserLibraryAction applyUserLibraryAction;
	private ShowAllSymbolsAction showAllSymbolsAction;
	private ShowSimpleSymbolsAction showSimpleSymbolsAction;
	private ShowRequiredStackAction showRequiredStackAction;
	private ShowUsedStackAction showUsedStackAction;
	private DoNotShowStackSizeAction doNotShowStackSizeAction;
	private RadixAction radixAction;
	private ULibOptionsDlg userLibraryOptionsDlg;

	/**
	 * Depth limit for lazy insertion when ignoreLv is false. A call at level 0 creates items at
	 * levels 1 and 2 and stops at 3, so the node gets its children and grandchildren; in simple
	 * mode the initial build therefore shows the root plus two levels.
	 */
	private static final int MAX_LEVEL = 3;

	/**
	 * Search directions passed to SearchSymbolJob; ALL_DIRECTION collects every match into the
	 * right pane instead of moving the selection.
	 */
	private static final int FORWARD_DIRECTION = 0;
	private static final int BACKWARD_DIRECTION = 1;
	private static final int ALL_DIRECTION = 2;

	private static final int SYMBOLDETAILS_TABINDEX = 0;
	/**
	 * Milliseconds DelayForSearchJob waits between checks of isSearching.
	 */
	private static final int DELAYED_DURATION = 350;
	private static final int WAITING_SEARCHPROGRESS = 2000;

	/**
	 * Key under which each TreeItem stores its integer handle; the handle indexes
	 * activeTree.getMapHandleIDToSymbolInfo, which is how any tree item is mapped back to its
	 * SymbolInfo.
	 */
	private static final String WIDGET_HANDLE = "WIDGET_HANDLE"; //$NON-NLS-1$

	/**
	 * Absolute .sni path built from the builder working directory and the resolved artifact name;
	 * with "/" as the separator, "/ws/demo/Debug" and "demo" give "/ws/demo/Debug/demo.sni".
	 */
	private static final String STACK_FILE_NAME_FORMAT = "%s" + File.separator + "%s.sni"; //$NON-NLS-1$ //$NON-NLS-2$
	/**
	 * Workspace-relative .sni path of project, configuration and artifact; "demo", "Debug" and
	 * "demo" give "/demo/Debug/demo.sni", which resourceChanged looks up in the resource delta.
	 */
	private static final String FIXED_STACK_FILE_NAME_FORMAT = File.separator + "%s" + File.separator + "%s" + File.separator + "%s.sni"; //$NON-NLS-1$  //$NON-NLS-2$  //$NON-NLS-3$//$NON-NLS-4$
	/**
	 * Artifact file name with its extension, for example "demo" and "elf" give "demo.elf"; the
	 * second format puts that name inside the build directory.
	 */
	private static final String ARTIFACT_FILE_NAME_FORMAT = "%s.%s"; //$NON-NLS-1$
	private static final String ARTIFACT_FILE_PATH_FORMAT = "%s" + File.separator + "%s"; //$NON-NLS-1$ //$NON-NLS-2$
	private static final String BUILDER_TYPE_CCRX = "com.velrator.cdt.managedbuild.velrator.ccrx"; //$NON-NLS-1$
	private static final String BUILDER_TYPE_CCRL = "com.velrator.cdt.managedbuild.velrator.ccrl"; //$NON-NLS-1$
	private static final String BUILDER_TYPE_GCCRX = "com.velrator.cdt.managedbuild.gcc.rx"; //$NON-NLS-1$
	private static final String BUILDER_TYPE_GCCRL78 = "com.velrator.cdt.managedbuild.gcc.rl78"; //$NON-NLS-1$
	private static final String BUILDER_TYPE_LLVMRL78 = "com.velrator.cdt.managedbuild.llvm.rl78"; //$NON-NLS-1$
	private static final String BUILDER_TYPE_LLVMRISCV = "com.velrator.cdt.managedbuild.llvm.riscvmcu"; //$NON-NLS-1$
	private static final String BUILDER_TYPE_GCCRZ = "com.velrator.cdt.managedbuild.gcc.rz"; //$NON-NLS-1$
	private static final String BUILDER_TYPE_GCCASSP = "com.velrator.cdt.managedbuild.assp.toolchain.gcc"; //$NON-NLS-1$
	private static final String BUILDER_TYPE_GCCRA = "com.velrator.cdt.managedbuild.gnuarm.toolchain.elf"; //$NON-NLS-1$
	/**
	 * Extensions here have no leading dot because IPath.getFileExtension returns them that way;
	 * isStackInformationFilesEnough passes the dotted forms to the file reader.
	 */
	private static final String STACK_FILE_EXTENSION = "su"; //$NON-NLS-1$
	private static final String CALL_GRAPH_FILE_EXTENSION = "pro_and_epilogue"; //$NON-NLS-1$
	/**
	 * Matched case-sensitively by List.contains, so only the spellings listed count as C++
	 * sources; a file with no extension gives null, which never matches.
	 */
	private static final List<String> CPPSOURCE_EXTENSION = Arrays.asList("CC", "cc", "CXX", "cxx", "CPP", "cpp", "c++", "C++", "cp", "CP");//$NON-NLS-1$

	/* Members */
	private Font italicFont = null;
	/**
	 * Replaced in createPartControl by the root item's font, then used by updateTreeItem to
	 * restore items that no longer hold the maximum stack symbol.
	 */
	private Font defaultFont = null;
	private Color redColor = null;
	private Color blackColor = null;

	/**
	 * Project whose data the view shows; it may be set to an unsupported or null project, in which
	 * case resetAllView shows the generic label.
	 */
	private IProject activeProject; // active project

	/* SWT controls */
	private Composite compositeContainer;
	private Composite compositeInvalidData;
	private Composite compositeValidData;
	private StackLayout commonStackLayout;
	private TabFolder tabFolder;
	private TabItem tableTab;
	private Label errorMessage;
	private Tree callTree;
	/**
	 * Created once and reused for every import; refreshes only remove its children, and it always
	 * carries handle 0.
	 */
	private TreeItem rootTreeItem;
	/**
	 * Last item whose selection was fully processed; treeSelectionchanged skips a repeat of it,
	 * and searches start from it, or from the root when it is null.
	 */
	private TreeItem selectingTreeItem;
	private SAFunctionsTable stackAnalysisFunctionsTable;
	/**
	 * Last view instance constructed; getInstance hands it out to code that has no reference to
	 * the part.
	 */
	private static StackAnalysisView instance;
	/**
	 * Created here and handed out through getSearchingTexts; this class itself never adds to it.
	 */
	private ArrayList<String> searchingTexts;

	/* Variables for checking with thread */
	private boolean showAllSymbols;
	private ShowMaxStackSizeInclude showRequiredStack;
	/**
	 * Set by ImportStackFileJob, cleared at the start of every import and when a cancel arrives;
	 * refreshAllView uses it to choose between the data composite and the error message.
	 */
	private boolean isImportSuccessful;
	/**
	 * Becomes true once startUpdateAllTreeItem has built every node; while it is false, selecting
	 * a node inserts its missing descendants lazily. Each new import or refresh resets it.
	 */
	private boolean isUpdatedForAllSymbol;
	/**
	 * The SymbolTreeData behind the current tree; null means no data, and most tree operations
	 * return early in that case.
	 */
	private SymbolTreeData activeTree;
	private RightPaneComposite rightPane;
	/**
	 * Last user library maps applied to activeTree; applyUserLibraryOptions compares the UserLib
	 * maps against these to skip work when nothing changed.
	 */
	private HashMap<String, Long> uLibModule;
	private HashMap<String, Long> uLibNonDisplayModule;
	/**
	 * Running SearchSymbolJobs, newest at index 0; the list is also the monitor used when adding
	 * or removing jobs.
	 */
	private ArrayList<Job> searchingList;
	private ImportStackFileJob importStackFileJob;
	private DelayForSearchJob delayForSearchJob;
	/**
	 * True while any search job is registered; DelayForSearchJob keeps waiting until it becomes
	 * false.
	 */
	private boolean isSearching;

	/* COMMON MODEL */
	private StackAnalysisModel saModel;

	/* Others */
	private StackAnalyzer stackAnalyzer = null;
	/**
	 * Next handle to assign. Each inserted item takes the current value and the counter then
	 * increments, and it is reset to 0 whenever the root symbol is inserted again.
	 */
	private int widgetIndex = 0;

	/**
	 * Toolchain id prefixes the view accepts; isSupportedToolchain matches with startsWith, so ids
	 * that extend one of these prefixes also count.
	 */
	private List<String> supportedToolChains = new ArrayList<>(Arrays.asList(BUILDER_TYPE_CCRX, BUILDER_TYPE_CCRL, BUILDER_TYPE_GCCRX,
			BUILDER_TYPE_GCCRL78, BUILDER_TYPE_GCCRZ, BUILDER_TYPE_GCCASSP, BUILDER_TYPE_GCCRA, BUILDER_TYPE_LLVMRL78, BUILDER_TYPE_CCRH, BUILDER_TYPE_LLVMRISCV, BUILDER_TYPE_LLVM_ARM, BUILDER_TYPE_GNUDA));

	/**
	 * Path of the .sni file behind the current data; it is empty after GCC or LLVM imports and
	 * after a failed reset, and resourceChanged only reacts to a missing file delta when it is
	 * non-empty.
	 */
	private String currentSniFile = ""; //$NON-NLS-1$

	/**
	 * Registers itself as the static instance so getInstance returns the part the workbench
	 * created.
	 */
	public StackAnalysisView() {
		stackAnalyzer = new StackAnalyzer();
		searchingTexts = new ArrayList<String>();
		showAllSymbols = false;
		showRequiredStack = ShowMaxStackSizeInclude.NONE;
		isImportSuccessful = false;
		activeProject = null;
		isUpdatedForAllSymbol = false;
		saModel = new StackAnalysisModel();
		instance = this;
	}

	/**
	 * Creates a view lazily if none exists yet; such a view has no controls until the workbench
	 * calls createPartControl.
	 */
	public static StackAnalysisView getInstance() {
		if (instance == null) {
			instance = new StackAnalysisView();
		}

		return instance;
	}

	/**
	 * Null until createPartControl has run, so callers opening dialogs before that get no parent
	 * shell.
	 */
	public Shell getShell() {
		if (compositeContainer != null) {
			return compositeContainer.getShell();
		}

		return null;
	}

	public ArrayList<String> getSearchingTexts() {
		return this.searchingTexts;
	}

	/**
	 * Created once on first use and owned by the view, which disposes it in dispose;
	 * Display.getCurrent requires the caller to be on the UI thread.
	 */
	public Font getItalicFont() {
		if (italicFont == null) {
			italicFont = new Font(Display.getCurrent(), "Segoe UI", 9, SWT.ITALIC);
		}

		return italicFont;
	}

	/**
	 * Normally already set from the root item's font in createPartControl; the fallback font is
	 * created only if this runs earlier.
	 */
	public Font getDefaultFont() {
		if (defaultFont == null) {
			defaultFont = new Font(Display.getCurrent(), "Segoe UI", 8, SWT.NORMAL);
		}

		return defaultFont;
	}

	/**
	 * Taken from the shared SWTResourceManager cache and only remembered here, so the view does
	 * not dispose them.
	 */
	public Color getRedColor() {
		if (redColor == null) {
			redColor = SWTResourceManager.getColor(SWT.COLOR_RED);
		}

		return redColor;
	}

	public Color getBlackColor() {
		if (blackColor == null) {
			blackColor = SWTResourceManager.getColor(SWT.COLOR_BLACK);
		}

		return blackColor;
	}

	/**
	 * Computed from the active configuration on each call; it returns an empty string when there
	 * is no active project or no managed configuration.
	 */
	public String getActiveStackFileName() {
		return getStackFileNameFromProject(activeProject);
	}

	public SymbolTreeData getActiveSymbolTreeData() {
		return activeTree;
	}

	public boolean getShowAllSymbols() {
		return showAllSymbols;
	}

	public void setShowAllSymbols(boolean b) {
		this.showAllSymbols = b;
	}

	public ShowMaxStackSizeInclude getShowMaxStackSize() {
		return showRequiredStack;
	}

	public void setShowRequiredStack(ShowMaxStackSizeInclude type) {
		this.showRequiredStack = type;
	}

	/**
	 * Builds a StackLayout that swaps between an error label and a tab folder holding the call
	 * tree with its details pane and the functions table. It then creates and contributes the
	 * actions, registers the listeners and imports data for the last selected project, or for the
	 * first supported project when nothing was selected.
	 */
	@Override
	public void createPartControl(Composite parent) {
		this.compositeContainer = parent;
		setTitleToolTip(LocalMessages.StackAnalysis_name);
		commonStackLayout = new StackLayout();
		compositeContainer.setLayout(commonStackLayout);

		/*Layout for nodata composite*/
		this.compositeInvalidData = new Composite(compositeContainer, SWT.NONE);
		FillLayout fl_nodataComposite = new FillLayout(SWT.HORIZONTAL);
		fl_nodataComposite.marginWidth = 5;
		fl_nodataComposite.marginHeight = 5;
		this.compositeInvalidData.setLayout(fl_nodataComposite);
		this.errorMessage = new Label(compositeInvalidData, SWT.HORIZONTAL | SWT.WRAP);
		this.errorMessage.setText(LocalMessages.LeftPane_RootNodeLabel);

		/*Layout for data composite*/
		this.compositeValidData = new Composite(compositeContainer, SWT.NONE);
		this.tabFolder = new TabFolder(compositeValidData, SWT.NONE);

		TabItem treeTab = new TabItem(tabFolder, SWT.NONE);
		treeTab.setText(LocalMessages.TreeTab_Name);

		this.tableTab = new TabItem(tabFolder, SWT.NONE);
		this.tableTab.setText(LocalMessages.TableTab_Name);
		this.tabFolder.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent event) {
				// Tree-only toolbar actions are disabled while the table tab is shown and enabled
				// again on the tree tab.
				updateStatusToolBarItems(!event.item.equals(tableTab));
			}
		});
		compositeValidData.setLayout(new FillLayout());

		SashForm sashForm = new SashForm(this.tabFolder, SWT.HORIZONTAL);
		sashForm.setSashWidth(2);
		treeTab.setControl(sashForm);

		Composite leftPane = new Composite(sashForm, SWT.NONE);
		leftPane.setLayout(new FillLayout());
		callTree = new Tree(leftPane, SWT.BORDER);
		callTree.setSize(193, 459);

		callTree.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				treeSelectionchanged();
			}
		});
		// Expanding or collapsing an item also selects it, so the details pane and lazy insertion
		// follow the item the user just touched.
		callTree.addTreeListener(new TreeListener() {
			@Override
			public void treeExpanded(TreeEvent e) {
				TreeItem selectedItem = (TreeItem) e.item;
				callTree.setSelection(selectedItem);
				treeSelectionchanged();
			}

			@Override
			public void treeCollapsed(TreeEvent e) {
				TreeItem selectedItem = (TreeItem) e.item;
				callTree.setSelection(selectedItem);
				treeSelectionchanged();
			}
		});
		/* Create root tree item for Tree*/
		widgetIndex = 0;
		rootTreeItem = new TreeItem(callTree, SWT.NONE);
		rootTreeItem.setImage(ResourceManager.getPluginImage(PLUGIN_ID, "icons/t_file.gif")); //$NON-NLS-1$
		rootTreeItem.setText(LocalMessages.LeftPane_RootNodeLabel);
		rootTreeItem.setData(WIDGET_HANDLE, widgetIndex);

		rightPane = new RightPaneComposite(this, sashForm, SWT.NONE);
		stackAnalysisFunctionsTable = new SAFunctionsTable(tabFolder, SWT.NONE);
		tableTab.setControl(stackAnalysisFunctionsTable);

		// The error composite stays on top until an import succeeds and refreshAllView swaps in
		// the data composite.
		defaultFont = rootTreeItem.getFont();
		commonStackLayout.topControl = compositeInvalidData;

		/* COMMON FEATURE */
		/* Create actions */
		makeActions();

		/* Create context menu if need */
		makeContextMenus();

		/* Add feature of menu bar and tool bar */
		contributeToActionBars();

		// Both listeners must be removed again in dispose.
		SelectedResourceManager.getInstance().addResourceListener(this);
		ResourcesPlugin.getWorkspace().addResourceChangeListener(this);
		PlatformUI.getWorkbench().getHelpSystem()
				.setHelp(compositeContainer, HELP_CONTEXT);

		/* Activate the context id for accessing view command (short key)*/
		IContextService contextService = this.getSite().getService(IContextService.class);
		// Activating this context enables the view's key bindings while the part is active.
		contextService.activateContext(VIEW_CONTEXT_ID);

		/* Check last active project is acceptable tool chain if possible */
		IResource lastResource = SelectedResourceManager.getInstance().getLastValidResource();
		if (lastResource != null) {
			activeProject = lastResource.getProject();
			if (activeProject != null && activeProject.isOpen()) {
				if (isSupportedToolchain(activeProject)) {
					importStackInformation(activeProject);
				}
			}
		} else {
			/* Check other acceptable project if last active one is NONE */
			activeProject = getDefaultProject();
			if (activeProject != null && activeProject.isOpen()) {
				if (isSupportedToolchain(activeProject)) {
					importStackInformation(activeProject);
				}
			}
		}
	}

	/**
	 * TreeItem data can only be read on the UI thread, so the lookup runs through syncExec; search
	 * jobs call this from worker threads, and on the UI thread syncExec runs it directly. It
	 * returns null when no tree is loaded, the item is disposed or it has no handle.
	 */
	public SymbolInfo convertToSymbolInfo(TreeItem treeItem) {
		SymbolInfo result = null;

		if (treeItem != null && activeTree != null) {
			RetrieveSymbolInfoRunner runner = new RetrieveSymbolInfoRunner(treeItem);
			Display.getDefault().syncExec(runner);
			result = runner.getSymbolInfo();
		}

		return result;
	}

	/**
	 * Besides returning the .sni path of the first open project with a supported toolchain, it
	 * makes that project the active one; it returns an empty string when none qualifies or the C
	 * model fails.
	 */
	public String getDefaultStackFileName() {
		String defaultFileName = ""; //$NON-NLS-1$
		ICProject[] projects = null;

		try {
			projects = CoreModel.getDefault().getCModel().getCProjects();
			for (ICProject cProject : projects) {
				if (cProject != null) {
					IProject project = cProject.getProject();
					if (project != null && project.isOpen()) {
						if (isSupportedToolchain(project)) {
							defaultFileName = getStackFileNameFromProject(project);
							activeProject = project;
							break;
						}
					}

				}
			}

			return defaultFileName;
		} catch (CModelException e) {
			Activator.logError(e.getMessage(), e);
		}

		return defaultFileName;
	}

	/**
	 * Same scan as getDefaultStackFileName but without side effects; it returns null when the C
	 * model is missing, no project qualifies or an exception is logged.
	 */
	private IProject getDefaultProject() {

		try {
			ICModel cModel = CoreModel.getDefault().getCModel();
			ICProject[] projects = cModel != null ? cModel.getCProjects() : null;
			if (projects == null) {
				return null;
			}
			for (ICProject cProject : projects) {
				if (cProject != null) {
					IProject project = cProject.getProject();
					if (project != null && project.isOpen()) {
						if (isSupportedToolchain(project)) {
							return project;
						}
					}
				}
			}
		} catch (CModelException e) {
			Activator.logError(e.getMessage(), e);
		}
		return null;
	}

	/**
	 * Updates the details pane for the single selected item and, until the whole tree is built,
	 * inserts that item's children and grandchildren. A repeat of selectingTreeItem returns early
	 * because selection and expand events can both fire for the same item.
	 */
	public void treeSelectionchanged() {
		TreeItem selTreeItem = getSelectedSymbolFromLeftPane();
		if (selTreeItem == null || activeTree == null) {
			rightPane.clearDetailsTable();
			return;
		}

		if (selTreeItem == selectingTreeItem) {
			return;
		}

		selectingTreeItem = selTreeItem;
		rightPane.activeTabIndex(SYMBOLDETAILS_TABINDEX);
		SymbolInfo selNode = convertToSymbolInfo(selectingTreeItem);
		int imgID;
		if (selNode != null) {
			imgID = selNode.getImage();

			// In simple mode an omitted symbol is treated as image 7, the same substitution
			// insertTreeItem makes when it creates the item.
			if (selNode.isOmitted()) {
				if (!showAllSymbols) {
					imgID = 7;
				}
			}

			// These image ids are the ones at which tree insertion stops descending, so such items
			// get neither details nor lazily inserted children.
			if (imgID == 7
					|| imgID == 17
					|| imgID == 3
					|| imgID == 13) {
				rightPane.clearDetailsTable();
			} else {
				rightPane.refreshSymbolDetails(selNode);
				if (!isUpdatedForAllSymbol) {
					insertTreeItem(selTreeItem, 0);
				}
			}
		} else {
			rightPane.clearDetailsTable();
		}
	}

	public void showSymbolsInTree(boolean isShowAll) {
		this.showAllSymbols = isShowAll;

		if (isImportSuccessful && commonStackLayout.topControl == compositeValidData) {
			// Over MAXIMUM_FUNCTIONS_TO_SHOWALL items, show-all
			// mode is refused and both menu radio actions are set back to simple mode.
			if (showAllSymbols && activeTree.getTotalVisibleItemCount() > MAXIMUM_FUNCTIONS_TO_SHOWALL) {
				showAllSymbolsAction.setChecked(false);
				showSimpleSymbolsAction.setChecked(true);
				showAllSymbols = false;

				MessageDialog.openWarning(getShell(), LocalMessages.StackAnalysis_name,
						LocalMessages.StackAnalysis_WarningMessage_Over100000 + System.lineSeparator()
								+ LocalMessages.StackAnalysis_WarningMessage_CannotDisplay);
			} else {
				// Show-all mode rebuilds the whole tree at full depth, while simple mode rebuilds
				// the root and two levels.
				refreshAllView();
			}
		}
	}

	/**
	 * Tells the analyzer which stack sizes to report, then recaptions every existing item and
	 * refreshes details, radix and table through updateStackSizeOnView; nothing happens before the
	 * analyzer exists.
	 */
	public void showRequiredStack(ShowMaxStackSizeInclude type) {
		if (stackAnalyzer != null) {
			this.showRequiredStack = type;

			switch (showRequiredStack) {
			case NONE:
				stackAnalyzer.doNotStackSize();
				break;
			case CALLEES:
				stackAnalyzer.showRequiredStack();
				break;
			case CALLERS:
				stackAnalyzer.showUsedStack();
				break;
			default:
				break;
			}

			updateStackSizeOnView();
		}

	}

	/* Unchecks all stack size display options. */
	public void uncheckAllShowStackSizeSelection() {
		if (showRequiredStackAction.isChecked()) {
			showRequiredStackAction.setChecked(false);
		}

		if (showUsedStackAction.isChecked()) {
			showUsedStackAction.setChecked(false);
		}

		if (doNotShowStackSizeAction.isChecked()) {
			doNotShowStackSizeAction.setChecked(false);
		}
	}

	/**
	 * Clears tree, details and analyzer data, then picks an error text from the toolchain and the
	 * files present. The generic label covers a missing stack file name, an unsupported toolchain
	 * and a GCC project with C++ sources; otherwise existing input files lead to an import-failed
	 * text and missing ones to toolchain-specific instructions.
	 */
	public void resetAllView() {
		rootTreeItem.removeAll();
		rightPane.clearAll();
		rightPane.activeTabIndex(SYMBOLDETAILS_TABINDEX);
		stackAnalyzer.clearData();

		/* Update invalid message */
		String errorContents = ""; //$NON-NLS-1$
		String activeStackFileName = getActiveStackFileName();

		Boolean isGCCToolchains = isGCCToolchains(activeProject);
		if (activeStackFileName.isEmpty() || !isSupportedToolchain(activeProject)
				|| (isGCCToolchains && containsCppSource(activeProject))) {
			errorContents = LocalMessages.LeftPane_RootNodeLabel;
		} else {

			if (isGCCToolchains) {
				// GCC output with at least one .su and one .pro_and_epilogue file means the input
				// exists but could not be read, so the user is told to clean the project.
				if (isStackInformationFilesEnough(activeProject)) {
					errorContents = LocalMessages.StackAnalysis_WarningMessage_ImportUnsuccessful + System.lineSeparator()
							+ LocalMessages.StackAnalysis_WarningMessage_CleanProject;
				} else {
					// BUILDER_TYPE_GCCRZ, BUILDER_TYPE_GCCASSP and BUILDER_TYPE_GNUDA get one
					// instruction text, BUILDER_TYPE_GCCRA another, and the remaining GCC
					// toolchains a general one.
					if (isGCCARMEmbeddedToolchain(activeProject)) {
						errorContents = LocalMessages.StackAnalysis_WarningMessage_CannotOpenFiles_GCCARM_Toolchain
								+ System.lineSeparator() + System.lineSeparator()
								+ LocalMessages.StackAnalysis_WarningMessage_Instruction_GNUARM_Toolchain;
					} else if (isGCCARMEmbeddedForRA(activeProject)) {
						errorContents = LocalMessages.StackAnalysis_WarningMessage_CannotOpenFiles_GCCARM_Toolchain_RA_Device
								+ System.lineSeparator() + System.lineSeparator()
								+ LocalMessages.StackAnalysis_WarningMessage_Instruction_GNUARM_Toolchain_RA_Device;
					} else {
						errorContents = LocalMessages.StackAnalysis_WarningMessage_CannotOpenFiles + System.lineSeparator()
								+ System.lineSeparator()
								+ LocalMessages.StackAnalysis_WarningMessage_Instruction_GNU_Toolchain;
					}
				}

			} else if (isLLVMToolchains(activeProject)) {

				if (isLLVMArm(activeProject)) {
					errorContents = LocalMessages.StackAnalysis_WarningMessage_Instruction_LLVM_Toolchain_RA_Device;
				} else {
					errorContents = LocalMessages.StackAnalysis_WarningMessage_CannotOpenFiles_LLVM;
				}

			} else {

				// For the CC toolchains a missing .sni file is reported with its full path plus a
				// CCRH-specific or general instruction; an existing file means the import itself
				// failed.
				if (!FileInfo.exists(activeStackFileName)) {
					errorContents = LocalMessages.StackAnalysis_WarningMessage_CannotOpenAFile + System.lineSeparator()
							+ activeStackFileName + System.lineSeparator();
					if (isCCRHToolchain(activeProject)) {
						errorContents += LocalMessages.StackAnalysis_WarningMessage_Instruction_CCRH_Toolchain;
					} else {
						errorContents += LocalMessages.StackAnalysis_WarningMessage_Instruction_CC_Toolchain;
					}
				} else {
					errorContents = LocalMessages.StackAnalysis_WarningMessage_ImportUnsuccessful + System.lineSeparator()
							+ LocalMessages.StackAnalysis_WarningMessage_CleanProject;
				}

			}

		}

		errorMessage.setText(errorContents);

		// The swap to the error composite is queued and isImportSuccessful is checked only when
		// the runnable executes, so if a later import has succeeded by then the data composite
		// stays on top.
		Display.getDefault().asyncExec(new Runnable() {

			@Override
			public void run() {
				if (!isImportSuccessful) {
					commonStackLayout.topControl = compositeInvalidData;
					if (compositeContainer != null && !compositeContainer.isDisposed()) {
						compositeContainer.layout();
					}
					currentSniFile = ""; //$NON-NLS-1$
				}
			}
		});
	}

	/**
	 * True only when the active build folder yields at least one .su file and at least one
	 * .pro_and_epilogue file.
	 */
	private boolean isStackInformationFilesEnough(IProject activeProject) {
		StackFileReader stackFileReader = new StackFileReader();
		String buildOutputFolder = getBuildOutputFolder(activeProject);
		List<File> stackSizeInformationFiles = stackFileReader.collectFileByExtension(new File(buildOutputFolder), ".su"); //$NON-NLS-1$
		List<File> callGraphInformationFiles = stackFileReader.collectFileByExtension(new File(buildOutputFolder),
				".pro_and_epilogue"); //$NON-NLS-1$
		return !(stackSizeInformationFiles.isEmpty()) && !(callGraphInformationFiles.isEmpty());
	}

	/**
	 * Drops only the reference to the tree data; the widgets stay until resetAllView or
	 * refreshAllView rebuilds them.
	 */
	public void clearOldData() {
		activeTree = null;
	}

	/**
	 * Touches widgets, so it must run on the UI thread; the import job calls it through syncExec.
	 * After a failed import it shows the error message, after a success it rebuilds the tree from
	 * the analyzer, and in both cases it refreshes the table model.
	 */
	public void refreshAllView() {

		if (!isImportSuccessful) {
			clearOldData();
			resetAllView();
		} else {
			activeTree = stackAnalyzer.getTreeData();
			rightPane.clearAll();
			rightPane.activeTabIndex(SYMBOLDETAILS_TABINDEX);

			if (showAllSymbols && activeTree.getTotalVisibleItemCount() > MAXIMUM_FUNCTIONS_TO_SHOWALL) {
				showAllSymbolsAction.setChecked(false);
				showSimpleSymbolsAction.setChecked(true);
				showAllSymbols = false;

				MessageDialog.openWarning(getShell(), LocalMessages.StackAnalysis_name,
						LocalMessages.StackAnalysis_WarningMessage_Over100000 + System.lineSeparator()
								+ LocalMessages.StackAnalysis_WarningMessage_CannotDisplay);
			} else if (activeTree.getTotalVisibleItemCount() > MAXIMUM_VISIBLE_ITEMS) {
				MessageDialog.openWarning(getShell(), LocalMessages.StackAnalysis_name,
						LocalMessages.StackAnalysis_WarningMessage_OverMaximumItems + System.lineSeparator()
								+ LocalMessages.StackAnalysis_WarningMessage_NeedMoreTimeToDisplay);
			}

			// The selection moves to the root before its children are removed, and
			// selectingTreeItem is cleared so the next selection of any item is processed again.
			callTree.setSelection(rootTreeItem);
			selectingTreeItem = null;
			rootTreeItem.removeAll();
			isUpdatedForAllSymbol = false;
			SymbolInfo rootNodeInfo = activeTree.getRootSymbolInfo();
			// Passing showAllSymbols as ignoreLv builds every level in show-all mode and only
			// three levels in simple mode.
			insertTreeItem(rootNodeInfo, null, 0, showAllSymbols);
			rootTreeItem.setExpanded(true);
			commonStackLayout.topControl = compositeValidData;
			compositeContainer.layout();
		}

		updateStackAnalysisModel();
	}

	/**
	 * Returns null when nothing or more than one item is selected, so callers act only on a single
	 * selection.
	 */
	public TreeItem getSelectedSymbolFromLeftPane() {
		TreeItem selectedItem = null;

		if (callTree != null) {
			TreeItem[] selectedItems = callTree.getSelection();

			if (selectedItems != null && selectedItems.length == 1) {
				selectedItem = selectedItems[0];
			}
		}

		return selectedItem;
	}
	/**
	 * Create the actions.
	 */
	public void makeActions() {
		importStackFile = new ImportStackFileAction(this);
		outputListAction = new OutputListAction(this);
		collapseAllAction = new CollapseAllAction(this);
		expandAllAction = new ExpandAllAction(this);
		findAction = new FindAction(this);
		findNextAction = new FindNextAction(this);
		findPreviousAction = new FindPreviousAction(this);
		jumpToSourceAction = new JumpToSourceAction(this);
		radixAction = new RadixAction(this);
		applyUserLibraryAction = new SetUserLibraryAction(this);
		showAllSymbolsAction = new ShowAllSymbolsAction(this);
		// Fires on any property change of the show-all action; while showAllSymbols is still false
		// it unchecks the simple action. The null check is needed because setChecked(false) below
		// fires this listener before the simple action exists.
		showAllSymbolsAction.addPropertyChangeListener(new IPropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent event) {
				if (StackAnalysisView.this.showSimpleSymbolsAction != null) {
					if (!showAllSymbols) {
						StackAnalysisView.this.showSimpleSymbolsAction.setChecked(false);
					}
				}
			}
		});
		showAllSymbolsAction.setChecked(false);
		showSimpleSymbolsAction = new ShowSimpleSymbolsAction(this);
		// Mirror of the listener above: while showAllSymbols is true, any property change of the
		// simple action unchecks the show-all action.
		showSimpleSymbolsAction.addPropertyChangeListener(new IPropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent event) {
				if (StackAnalysisView.this.showAllSymbolsAction != null) {
					if (showAllSymbols) {
						StackAnalysisView.this.showAllSymbolsAction.setChecked(false);
					}
				}
			}
		});
		showSimpleSymbolsAction.setChecked(true);
		showUsedStackAction = new ShowUsedStackAction(this);
		showUsedStackAction.setChecked(false);
		showRequiredStackAction = new ShowRequiredStackAction(this);
		showRequiredStackAction.setChecked(false);
		doNotShowStackSizeAction = new DoNotShowStackSizeAction(this);
		doNotShowStackSizeAction.setChecked(true);
	}

	/**
	 * Case-insensitive lookup of the four actions other classes may need; "FindAction" and
	 * "findaction" both return findAction, and any other name or null returns null.
	 */
	public IAction getAction(String name) {
		IAction action = null;

		if (name != null) {
			name = name.toLowerCase(Locale.ENGLISH);
			if (name.equals("outputlistaction")) {
				action = outputListAction;
			} else if (name.equals("findaction")) {
				action = findAction;
			} else if (name.equals("findnextaction")) {
				action = findNextAction;
			} else if (name.equals("findpreviousaction")) {
				action = findPreviousAction;
			}

		}

		return action;
	}

	/**
	 * Context menus are not used.
	 */
	public void makeContextMenus() {
	}

	/**
	 * Contribute actions to the view menu and the tool bar.
	 */
	public void contributeToActionBars() {
		IActionBars bars = getViewSite().getActionBars();
		fillLocalPullDown(bars.getMenuManager());
		fillLocalToolBar(bars.getToolBarManager());
	}

	/**
	 * Fill the local pull-down menu with actions
	 */
	public void fillLocalPullDown(IMenuManager manager) {
		manager.add(applyUserLibraryAction);
		manager.add(new Separator());
		manager.add(showRequiredStackAction);
		manager.add(showUsedStackAction);
		manager.add(doNotShowStackSizeAction);
		manager.add(new Separator());
		manager.add(showAllSymbolsAction);
		manager.add(showSimpleSymbolsAction);
		manager.add(new Separator());
		manager.add(radixAction);
	}

	/**
	 * Fill the local tool bar with actions
	 */
	public void fillLocalToolBar(IToolBarManager manager) {
		manager.add(outputListAction);
		manager.add(new Separator());
		manager.add(expandAllAction);
		manager.add(collapseAllAction);
		manager.add(new Separator());
		manager.add(findAction);
		manager.add(findNextAction);
		manager.add(findPreviousAction);
		manager.add(new Separator());
		manager.add(jumpToSourceAction);
	}

	/**
	 * The output and import actions are not touched, so exporting still works while the table tab
	 * is active.
	 */
	private void updateStatusToolBarItems(boolean isEnabled) {
		expandAllAction.setEnabled(isEnabled);
		collapseAllAction.setEnabled(isEnabled);
		findAction.setEnabled(isEnabled);
		findNextAction.setEnabled(isEnabled);
		findPreviousAction.setEnabled(isEnabled);
		jumpToSourceAction.setEnabled(isEnabled);
	}

	/**
	 * Passing the focus request to the container
	 */
	@Override
	public void setFocus() {
		compositeContainer.setFocus();
	}

	/**
	 * The order matters: GCC ids are tested first, then LLVM, and any other supported id falls
	 * through to the .sni path.
	 */
	private void importStackInformation(IProject project) {
		if (isGCCToolchains(project)) {
			importGCCStackFiles(project);
		} else if (isLLVMToolchains(project)) {
			importStackFiles(project);
		} else {
			importStackFile(getStackFileNameFromProject(project));
		}
	}

	/**
	 * Public entry for .sni imports. Any pending import is cancelled first, so only the newest
	 * request produces data; an unreadable file clears the view synchronously instead of
	 * scheduling a job.
	 */
	public void importStackFile(String stackFileName) {
		if (importStackFileJob != null) {
			importStackFileJob.cancel();
			importStackFileJob = null;
		}

		if (rightPane != null) {
			// Marks the right pane for a Velrator CC toolchain (.sni input); the GCC and LLVM paths
			// clear this flag.
			rightPane.setVelratorCCToolchain(true);
		}

		// Both flags are reset before scheduling, so nothing reads the old result as valid while
		// the job runs.
		isImportSuccessful = false;
		isUpdatedForAllSymbol = false;

		if (FileInfo.canRead(stackFileName)) {
			importStackFileJob = new ImportStackFileJob(stackFileName);
			importStackFileJob.schedule();
		} else {
			clearOldData();
			// syncExec lets non-UI callers such as workspace change notifications reset the
			// widgets; on the UI thread it runs at once.
			Display.getDefault().syncExec(new Runnable() {
				@Override
				public void run() {
					resetAllView();
				}
			});
		}
	}

	/**
	 * GCC import needs an existing artifact file and a known build folder, and the project must
	 * contain no C++ sources; otherwise the view is reset to its error message.
	 */
	private void importGCCStackFiles(IProject project) {

		if (importStackFileJob != null) {
			importStackFileJob.cancel();
			importStackFileJob = null;
		}

		if (rightPane != null) {
			rightPane.setVelratorCCToolchain(false);
		}

		isImportSuccessful = false;
		isUpdatedForAllSymbol = false;
		String artifactFilePath = getArtifactFilePath(project);
		String buildOutputFolder = getBuildOutputFolder(project);

		if (!FileInfo.exists(artifactFilePath) || buildOutputFolder.isEmpty() || containsCppSource(project)) {

			clearOldData();
			Display.getDefault().syncExec(new Runnable() {
				@Override
				public void run() {
					resetAllView();
				}
			});
		} else {
			importStackFileJob = new ImportStackFileJob(project, artifactFilePath, buildOutputFolder);
			importStackFileJob.schedule();
		}
	}

	/**
	 * LLVM import has the same preconditions as the GCC path except that C++ sources are allowed.
	 */
	private void importStackFiles(IProject project) {

		if (importStackFileJob != null) {
			importStackFileJob.cancel();
			importStackFileJob = null;
		}

		if (rightPane != null) {
			rightPane.setVelratorCCToolchain(false);
		}

		isImportSuccessful = false;
		isUpdatedForAllSymbol = false;
		String artifactFilePath = getArtifactFilePath(project);
		String buildOutputFolder = getBuildOutputFolder(project);

		if (!FileInfo.exists(artifactFilePath) || buildOutputFolder.isEmpty()) {
			clearOldData();
			Display.getDefault().syncExec(new Runnable() {
				@Override
				public void run() {
					resetAllView();
				}
			});
		} else {
			importStackFileJob = new ImportStackFileJob(project, artifactFilePath, buildOutputFolder);
			importStackFileJob.schedule();
		}
	}

	/**
	 * Exports the visible table rows when the table tab is active and the analyzer's tree listing
	 * otherwise; the success dialog appears only when the writer reports success, and nothing
	 * happens before a successful import.
	 */
	public void outputList(String outputFileName) {
		if (isImportSuccessful()) {
			boolean isSuccess = false;
			if (isTableTabActive()) {
				List<LinkedList<String>> rows = new ArrayList<>();
				List<String> columnHeaders = new ArrayList<>();
				readStackTableInfo(rows, columnHeaders);
				isSuccess = OutputList.outputStackTable(outputFileName, columnHeaders, rows);
			} else {
				isSuccess = stackAnalyzer.outputList(outputFileName, showAllSymbols);
			}

			if (isSuccess) {
				MessageDialog.openInformation(
						Display.getCurrent().getActiveShell(),
						LocalMessages.StackAnalysis_name,
						String.format(LocalMessages.StackAnalysis_InfoMessage_ExportSuccessful, outputFileName));
			}
		}

	}

	/**
	 * Copies the table as shown, header texts first and then each item's text for every column, so
	 * the export keeps the table's current row order; a missing table leaves both lists empty.
	 */
	private void readStackTableInfo(List<LinkedList<String>> rows, List<String> columnHeaders) {
		SAFunctionsTable tb = getStackAnalysisFunctionsTable();
		if (tb == null || tb.getSaTableViewer() == null || tb.getSaTableViewer().getTable() == null) {
			return;
		}

		for (TableColumn col : tb.getSaTableViewer().getTable().getColumns()) {
			columnHeaders.add(col.getText());
		}
		int columnNumber = tb.getSaTableViewer().getTable().getColumnCount();
		for (TableItem item : tb.getSaTableViewer().getTable().getItems()) {
			LinkedList<String> rowdata = new LinkedList<>();
			for (int columnIndex = 0; columnIndex < columnNumber; columnIndex++) {
				rowdata.add(item.getText(columnIndex));
			}
			rows.add(rowdata);
		}
	}

	/**
	 * Case-insensitive, so "app.SNI" is accepted; null gives false, which is how GCC and LLVM
	 * jobs, whose stackFileName stays null, reach the artifact branch.
	 */
	public boolean isSupportStackFile(String stackFileName) {
		boolean result = false;

		if (stackFileName != null) {
			if (stackFileName.toLowerCase(Locale.ENGLISH).endsWith(".sni")) { //$NON-NLS-1$
				result = true;
			}
		}

		return result;
	}

	/**
	 * Accepts an id that begins with any supported prefix; a missing toolchain, a null id or any
	 * exception, which is logged, gives false.
	 */
	public boolean isSupportedToolchain(IProject project) {
		try {
			IToolChain toolChain = getToolChain(project);
			if (toolChain != null) {
				String toolChainId = toolChain.getId();
				if (toolChainId == null) {
					return false;
				}
				for (String id : supportedToolChains) {
					if (toolChainId.startsWith(id)) {
						return true;
					}
				}
				return false;
			} else {
				return false;
			}
		} catch (Exception ex) {
			Activator.logError(ex.getMessage(), ex);
			return false;
		}
	}

	/**
	 * The three CC prefixes mark the projects whose data comes from a .sni file; resourceChanged
	 * only watches that file for these.
	 */
	private boolean isCCToolchains(IProject project) {
		try {
			IToolChain toolchain = getToolChain(project);
			if (toolchain == null) {
				return false;
			}

			String toolchainId = toolchain.getId();
			if (toolchainId != null
					&& (toolchainId.startsWith(BUILDER_TYPE_CCRX) || toolchainId.startsWith(BUILDER_TYPE_CCRL)
					|| toolchainId.startsWith(BUILDER_TYPE_CCRH))) {
				return true;
			}

			return false;
		} catch (Exception ex) {
			Activator.logError("Cannot get toolchain", ex);
		}

		return false;
	}

	/**
	 * Only selects which instruction text resetAllView appends for a missing .sni file.
	 */
	private boolean isCCRHToolchain(IProject project) {
		IToolChain toolchain = getToolChain(project);

		if (toolchain != null) {
			String toolchainId = toolchain.getId();
			if (toolchainId != null && toolchainId.startsWith(BUILDER_TYPE_CCRH)) {
				return true;
			}

			return false;
		}

		return false;
	}

	/**
	 * Six prefixes count as GCC: the RX, RL78 and RZ builders plus BUILDER_TYPE_GCCASSP,
	 * BUILDER_TYPE_GCCRA and BUILDER_TYPE_GNUDA.
	 */
	private boolean isGCCToolchains(IProject project) {
		try {
			IToolChain toolchain = getToolChain(project);
			if (toolchain == null) {
				return false;
			}

			String toolchainId = toolchain.getId();
			if (toolchainId == null) {
				return false;
			}

			boolean isGCCRXRLRZ = toolchainId.startsWith(BUILDER_TYPE_GCCRX) || toolchainId.startsWith(BUILDER_TYPE_GCCRL78)
					|| toolchainId.startsWith(BUILDER_TYPE_GCCRZ);
			boolean isGCCASSPRADA = toolchainId.startsWith(BUILDER_TYPE_GCCASSP) || toolchainId.startsWith(BUILDER_TYPE_GCCRA)
					|| toolchainId.startsWith(BUILDER_TYPE_GNUDA);

			if (isGCCRXRLRZ || isGCCASSPRADA) {
				return true;
			}

			return false;
		} catch (Exception ex) {
			Activator.logError(ex.getMessage(), ex);
		}

		return false;
	}

	// LLVM RL78
	public static boolean isLLVMRL78(IProject project) {
		try {
			IToolChain toolchain = getToolChain(project);
			if (toolchain == null) {
				return false;
			}

			String toolchainId = toolchain.getId();
			if (toolchainId != null && toolchainId.startsWith(BUILDER_TYPE_LLVMRL78)) {
				return true;
			}

			return false;
		} catch (Exception ex) {
			Activator.logError(GET_TOOLCHAIN_FAILED, ex);
		}

		return false;
	}

	// LLVM RISCV
	public static boolean isLLVMRISCV(IProject project) {
		try {
			IToolChain toolchain = getToolChain(project);
			if (toolchain == null) {
				return false;
			}

			String toolchainId = toolchain.getId();
			if (toolchainId != null && toolchainId.startsWith(BUILDER_TYPE_LLVMRISCV)) {
				return true;
			}

			return false;
		} catch (InaccessibleObjectException ex) {
			Activator.logError(GET_TOOLCHAIN_FAILED, ex);
		}

		return false;
	}

	// LLVM arm
	public static boolean isLLVMArm(IProject project) {
		try {
			IToolChain toolchain = getToolChain(project);
			if (toolchain == null) {
				return false;
			}

			String toolchainId = toolchain.getId();
			if (toolchainId != null && toolchainId.startsWith(BUILDER_TYPE_LLVM_ARM)) {
				return true;
			}

			return false;
		} catch (InaccessibleObjectException ex) {
			Activator.logError(GET_TOOLCHAIN_FAILED, ex);
		}

		return false;
	}

	// LLVM
	public static boolean isLLVMToolchains(IProject project) {
		try {
			IToolChain toolchain = getToolChain(project);
			if (toolchain == null) {
				return false;
			}

			String toolchainId = toolchain.getId();
			if (toolchainId != null
					&& (toolchainId.startsWith(BUILDER_TYPE_LLVMRL78) || toolchainId.startsWith(BUILDER_TYPE_LLVMRISCV) || toolchainId.startsWith(BUILDER_TYPE_LLVM_ARM))) {
				return true;
			}

			return false;
		} catch (InaccessibleObjectException ex) {
			Activator.logError("GET_TOOLCHAIN_FAILED", ex);
		}

		return false;
	}

	public static boolean isGCCForRL78(IProject project) {
		try {
			IToolChain toolchain = getToolChain(project);
			if (toolchain == null) {
				return false;
			}

			String toolchainId = toolchain.getId();
			if (toolchainId != null && toolchainId.startsWith(BUILDER_TYPE_GCCRL78)) {
				return true;
			}

			return false;
		} catch (Exception ex) {
			Activator.logError(GET_TOOLCHAIN_FAILED, ex);
		}

		return false;
	}

	public static boolean isGCCForRX(IProject project) {
		try {
			IToolChain toolchain = getToolChain(project);
			if (toolchain == null) {
				return false;
			}

			String toolchainId = toolchain.getId();
			if (toolchainId != null && toolchainId.startsWith(BUILDER_TYPE_GCCRX)) {
				return true;
			}

			return false;
		} catch (Exception ex) {
			Activator.logError(GET_TOOLCHAIN_FAILED, ex);
		}

		return false;
	}

	/**
	 * Covers BUILDER_TYPE_GCCRZ, BUILDER_TYPE_GCCASSP and BUILDER_TYPE_GCCRA, but not
	 * BUILDER_TYPE_GNUDA.
	 */
	public static boolean isGCCForARM(IProject project) {
		try {
			IToolChain toolchain = getToolChain(project);
			if (toolchain == null) {
				return false;
			}

			String toolchainId = toolchain.getId();
			if (toolchainId != null && (toolchainId.startsWith(BUILDER_TYPE_GCCRZ) || toolchainId.startsWith(BUILDER_TYPE_GCCASSP)
					|| toolchainId.startsWith(BUILDER_TYPE_GCCRA))) {
				return true;
			}

			return false;
		} catch (Exception ex) {
			Activator.logError(GET_TOOLCHAIN_FAILED, ex);
		}

		return false;
	}

	/**
	 * Covers BUILDER_TYPE_GCCRZ, BUILDER_TYPE_GCCASSP and BUILDER_TYPE_GNUDA; BUILDER_TYPE_GCCRA
	 * is tested separately by isGCCARMEmbeddedForRA, and resetAllView checks this one first.
	 */
	private boolean isGCCARMEmbeddedToolchain(IProject project) {
		try {
			IToolChain toolchain = getToolChain(project);
			if (toolchain == null) {
				return false;
			}
			if (toolchain.getId() != null && (toolchain.getId().startsWith(BUILDER_TYPE_GCCRZ) || toolchain.getId().startsWith(BUILDER_TYPE_GCCASSP)
					|| toolchain.getId().startsWith(BUILDER_TYPE_GNUDA))) {
				return true;
			}

			return false;
		} catch (Exception ex) {
			Activator.logError(ex.getMessage(), ex);
		}

		return false;
	}

	private boolean isGCCARMEmbeddedForRA(IProject project) {
		try {
			IToolChain toolchain = getToolChain(project);
			if (toolchain == null) {
				return false;
			}
			if (toolchain.getId() != null
					&& toolchain.getId().startsWith(BUILDER_TYPE_GCCRA)) {
				return true;
			}

			return false;
		} catch (Exception ex) {
			Activator.logError(ex.getMessage(), ex);
		}

		return false;
	}

	/**
	 * False for the four toolchains BUILDER_TYPE_GCCRZ, BUILDER_TYPE_GCCASSP, BUILDER_TYPE_GCCRA
	 * and BUILDER_TYPE_GNUDA and for a missing toolchain, true for any other id; the flag is
	 * handed to stackAnalyzer.importGCCStackFiles.
	 */
	private boolean symbolHasPrefix() {
		IToolChain builder = getToolChain(activeProject);
		if (builder == null || builder.getId() == null) {
			return false;
		}
		if (builder.getId().startsWith(BUILDER_TYPE_GCCRZ)) {
			return false;
		} else if (builder.getId().startsWith(BUILDER_TYPE_GCCASSP)) {
			return false;
		} else if (builder.getId().startsWith(BUILDER_TYPE_GCCRA)) {
			return false;
		} else if (builder.getId().startsWith(BUILDER_TYPE_GNUDA)) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Reads the toolchain of the active managed-build configuration; it returns null for a null
	 * project, a project without a C project description or managed configuration, or when an
	 * exception is logged.
	 */
	private static IToolChain getToolChain(IProject project) {
		IToolChain toolChain = null;
		if (project != null) {

			try {
				ICProjectDescription projectDescription = CCorePlugin.getDefault().getProjectDescription(project);
				if (projectDescription == null) {
					return null;
				}

				ICConfigurationDescription configurationDescription = projectDescription.getActiveConfiguration();
				IConfiguration configuration = null;
				if (configurationDescription != null) {
					configuration = ManagedBuildManager.getConfigurationForDescription(configurationDescription);
				}

				if (configuration == null) {
					toolChain = null;
				} else {
					toolChain = configuration.getToolChain();
				}
			} catch (Exception ex) {
				Activator.logError(ex.getMessage(), ex);
			}
		}

		return toolChain;
	}

	public void collapseAll() {
		if (rootTreeItem != null) {
			setExpandedElement(rootTreeItem, false);
		}
	}

	/**
	 * Builds every remaining node before expanding, because lazily built branches stop two levels
	 * below the last selected item.
	 */
	public void expandAll() {
		if (rootTreeItem != null) {
			startUpdateAllTreeItem();
			setExpandedElement(rootTreeItem, true);
		}
	}

	/**
	 * Recurses into children before setting the node itself, so a whole subtree is expanded or
	 * collapsed, down to its deepest items.
	 */
	public void setExpandedElement(TreeItem node, boolean isExpanded) {
		for (TreeItem child : node.getItems()) {
			setExpandedElement(child, isExpanded);
		}
		node.setExpanded(isExpanded);
	}

	public void findNext() {
		startSearchingJob(FORWARD_DIRECTION);
	}

	public void findPrev() {
		startSearchingJob(BACKWARD_DIRECTION);
	}

	/**
	 * Runs only when ConditionAnalysis reports ready criteria. A find-all first stops every
	 * running search and the delay job; each call then schedules a hidden search job, while a
	 * one-shot timer schedules the visible DelayForSearchJob 1650 ms later, which keeps waiting
	 * while isSearching stays true.
	 */
	public void startSearchingJob(int dir) {
		if (ConditionAnalysis.getInstance().isReadyForSearch()) {
			if (searchingList == null) {
				searchingList = new ArrayList<Job>();
			}
			if (delayForSearchJob == null) {
				delayForSearchJob = new DelayForSearchJob();
			}

			synchronized (searchingList) {
				if (dir == ALL_DIRECTION) {
					if (searchingList != null && searchingList.size() > 0) {
						// The clone is iterated because each stop call removes its job from
						// searchingList.
						ArrayList<Job> jobs = (ArrayList<Job>) searchingList.clone();
						for (Job job : jobs) {
							SearchSymbolJob searchJob = (SearchSymbolJob) job;
							searchJob.stop();
						}
					}
					delayForSearchJob.stop();
				}

				isSearching = true;
				Timer timer = new Timer();
				TimerTask timerTask = new TimerTask() {
					@Override
					public void run() {
						if (delayForSearchJob != null) {
							delayForSearchJob.schedule();
						}
						// The timer fires once and then cancels itself, ending its background
						// thread.
						timer.cancel();
					}
				};
				timer.schedule(timerTask, 1650L);
				SearchSymbolJob job = new SearchSymbolJob(dir);
				job.schedule();
			}
		}
	}

	/**
	 * Starts from the last processed selection, or from the root when nothing is selected; on a
	 * hit the details are refreshed asynchronously for the newly focused item, on a miss a message
	 * names the search condition.
	 */
	public void findItem(int direction, ConditionAnalysis conditionAnalysis) {
		synchronized (lockObj) {
			boolean isSearchSuccessful = false;
			TreeItem selectItem = selectingTreeItem;
			if (selectItem == null) {
				selectItem = rootTreeItem;
			}
			isSearchSuccessful = find(selectItem, direction, conditionAnalysis);

			if (isSearchSuccessful) {
				Display.getDefault().asyncExec(new Runnable() {
					@Override
					public void run() {
						treeSelectionchanged();
					}
				});
			} else {
				MessageDlg.showMessage(LocalMessages.StackAnalysis_name, String.format(LocalMessages.FindDialog_CannotFindSymbol, ConditionAnalysis.getInstance().getConditionDescription()));
			}
		}
	}

	public void findAllItems(ConditionAnalysis conditionAnalysis) {
		synchronized (lockObj) {
			boolean isSearchSuccessful = false;
			isSearchSuccessful = findAll(conditionAnalysis);
			if (!isSearchSuccessful) {
				MessageDlg.showMessage(LocalMessages.StackAnalysis_name, String.format(LocalMessages.FindDialog_CannotFindSymbol, ConditionAnalysis.getInstance().getConditionDescription()));
			}
		}
	}

	/**
	 * Walks the tree item by item from the start item and wraps past the end, checking the start
	 * item last. Forward from B in root, A, B, C: C is checked, the walk wraps to root, which is
	 * skipped, then A and finally B, and it stops at C again. Backward starts from the bottom item
	 * when the start is the root.
	 */
	private boolean find(TreeItem item, int direction, ConditionAnalysis conditionAnalysis) {
		boolean success = false;
		boolean onlyCurrentPath = conditionAnalysis.getOnlyCurrentPathOpt();
		boolean allItemChecked = false;

		// With the current-path option, any start other than the root limits the search to the
		// item's subtree and its ancestors.
		if (onlyCurrentPath && item != rootTreeItem) {
			success = findOnPath(item, direction, conditionAnalysis);
		} else {
			TreeController treeController = TreeController.getInstance();
			TreeItem bottomItem = treeController.getBottomTreeItem(rootTreeItem, true);
			TreeItem firstItem = null;
			TreeItem matchedItem = null;

			if (activeTree != null && item != null) {
				if (direction == FORWARD_DIRECTION)
				{
					TreeItem nextItem = rootTreeItem;
					if (item == bottomItem) {
						nextItem = rootTreeItem;
					} else {
						nextItem = treeController.getNextItem(item, true);
					}
					firstItem = nextItem;

					while (nextItem != null && (!nextItem.isDisposed()) && allItemChecked == false) {
						if (nextItem != rootTreeItem) {
							SymbolInfo loopSymInfo = convertToSymbolInfo(nextItem);
							if (conditionAnalysis.checkValid(loopSymInfo)) {
								matchedItem = nextItem;
								success = true;
								break;
							}
						}

						nextItem = treeController.getNextItem(nextItem, true);
						if (nextItem == null) {
							nextItem = rootTreeItem;
						}

						allItemChecked = (nextItem == firstItem);
					}
				} else {
					TreeItem prevItem = null;
					if (item == rootTreeItem) {
						prevItem = bottomItem;
					} else {
						prevItem = treeController.getPrevItem(item, true);
					}
					firstItem = prevItem;

					while (prevItem != null && (!prevItem.isDisposed()) && allItemChecked == false) {
						if (prevItem != rootTreeItem) {
							SymbolInfo loopSymInfo = convertToSymbolInfo(prevItem);
							if (conditionAnalysis.checkValid(loopSymInfo)) {
								matchedItem = prevItem;
								success = true;
								break;
							}
						}

						prevItem = treeController.getPrevItem(prevItem, true);
						if (prevItem == null) {
							prevItem = bottomItem;
						}

						allItemChecked = (prevItem == firstItem);
					}
				}
			}
			if (success && matchedItem != null) {
				focusTreeItem(matchedItem, true);
			}
		}

		return success;
	}

	/**
	 * Restricts the search to the item's branch. Forward checks the descendants after the item
	 * until the next sibling is reached, then the ancestors; backward checks the ancestors from
	 * the nearest parent up, then the descendants from last to first, with the item itself checked
	 * last.
	 */
	private boolean findOnPath(TreeItem item, int direction, ConditionAnalysis conditionAnalysis) {
		boolean success = false;
		TreeController treeController = TreeController.getInstance();
		TreeItem firstItem = null;
		TreeItem matchedItem = null;

		if (activeTree != null && item != null) {
			if (direction == FORWARD_DIRECTION) {
				TreeItem nextBrotherTreeItem = treeController.getNextBrotherItem(item, true);
				ArrayList<TreeItem> parentTreeItems = treeController.getParentTreeItems(item, true);

				TreeItem nextItem = null;
				if (treeController.hasChildItem(item, true)) {
					nextItem = treeController.getNextItem(item, true);
				} else {
					nextItem = null;
				}
				firstItem = nextItem;
				while (nextItem != null && nextItem != nextBrotherTreeItem) {
					SymbolInfo loopSymInfo = convertToSymbolInfo(nextItem);
					if (conditionAnalysis.checkValid(loopSymInfo)) {
						matchedItem = nextItem;
						success = true;
						break;
					}

					nextItem = treeController.getNextItem(nextItem, true);
					if (nextItem == firstItem) {
						break;
					}
				}
				// If not found, check the parent items until the first match
				if (!success) {
					for (TreeItem loopItem : parentTreeItems) {
						if (loopItem != rootTreeItem) {
							SymbolInfo loopSymInfo = convertToSymbolInfo(loopItem);
							if (conditionAnalysis.checkValid(loopSymInfo)) {
								matchedItem = loopItem;
								success = true;
								break;
							}
						}
					}
				}
			} else {
				ArrayList<TreeItem> childTreeItems = treeController.getChildTreeItems(item, true);
				childTreeItems.add(0, item);
				TreeItem loopItem = treeController.getParentTreeItem(item, true);
				while (loopItem != null) {
					if (loopItem != rootTreeItem) {
						SymbolInfo loopSymInfo = convertToSymbolInfo(loopItem);
						if (conditionAnalysis.checkValid(loopSymInfo)) {
							matchedItem = loopItem;
							success = true;
							break;
						}
					}
					loopItem = treeController.getParentTreeItem(loopItem, true);
				}

				if (!success) {
					for (int i = childTreeItems.size() - 1; i >= 0; i--) {
						loopItem = childTreeItems.get(i);
						SymbolInfo loopSymInfo = convertToSymbolInfo(loopItem);
						if (conditionAnalysis.checkValid(loopSymInfo)) {
							matchedItem = loopItem;
							success = true;
							break;
						}
					}
				}
			}
		}

		if (success && matchedItem != null) {
			focusTreeItem(matchedItem, true);
		}

		return success;
	}

	/**
	 * Collects matches in tree order, up to MAXIMUM_VISIBLE_ITEMS, and hands them to the right
	 * pane. Unless the search is by symbol name, a symbol at address 4096 named "foo" that appears
	 * under two callers is keyed "4096,foo" and listed once. Any exception is logged and reported
	 * as no match.
	 */
	private boolean findAll(ConditionAnalysis conditionAnalysis) {
		boolean success = false;

		try {
			TreeController treeController = TreeController.getInstance();
			boolean onlyCurrentPath = conditionAnalysis.getOnlyCurrentPathOpt();
			boolean isReadyForSymbolNameSearch = conditionAnalysis.isReadyForSymbolNameSearch();

			if (onlyCurrentPath && (selectingTreeItem != null || selectingTreeItem != rootTreeItem)) {
				success = findAllOnPath(conditionAnalysis);
			} else {
				ArrayList<SymbolInfo> matchedSymbols = new ArrayList<SymbolInfo>();
				ArrayList<Widget> widgets = new ArrayList<>();

				ArrayList<String> existFunctions = new ArrayList<>();

				int noOfFound = 0;
				for (TreeItem loopItem = treeController.getNextItem(rootTreeItem, true); loopItem != null && noOfFound < MAXIMUM_VISIBLE_ITEMS; loopItem = treeController.getNextItem(loopItem, true)) {
					SymbolInfo symInfo = convertToSymbolInfo(loopItem);

					if (symInfo != null && conditionAnalysis.checkValid(symInfo)) {
						// Unless searching by symbol name, symbols with the same address and name are listed only once.
						if (!isReadyForSymbolNameSearch) {
							String idForCheck = String.valueOf(symInfo.getAddress()) + "," + symInfo.getName(); //$NON-NLS-1$
							if (!existFunctions.contains(idForCheck)) {
								//If the function is not in existFunctions, add it to both existFunctions and matchedSymbols
								existFunctions.add(idForCheck);
								matchedSymbols.add(symInfo);
								widgets.add(loopItem);
								noOfFound++;
							}
						} else {
							matchedSymbols.add(symInfo);
							widgets.add(loopItem);
							noOfFound++;

						}

					}
				}

				if (noOfFound > 0) {
					success = true;
				}

				// The pane receives the lists even when they are empty, so an earlier result set
				// is replaced.
				if (!rightPane.isDisposed()) {
					rightPane.setSearchResultData(matchedSymbols, widgets);
				}
			}
		} catch (Exception e) {
			success = false;
			Activator.logError(e.getMessage(), e);
		}
		return success;
	}

	/**
	 * Same collection as findAll restricted to the selected branch: descendants up to the next
	 * sibling first, then the ancestors, with the root excluded and the same cap on the number of
	 * matches.
	 */
	private boolean findAllOnPath(ConditionAnalysis conditionAnalysis) throws InterruptedException {
		boolean success = false;
		TreeController treeController = TreeController.getInstance();
		TreeItem item = selectingTreeItem;
		if (item == null) {
			item = rootTreeItem;
		}

		TreeItem nextBrotherTreeItem = treeController.getNextBrotherItem(item, true);
		ArrayList<TreeItem> parentTreeItems = treeController.getParentTreeItems(item, true);

		ArrayList<SymbolInfo> matchedSymbols = new ArrayList<SymbolInfo>();
		ArrayList<Widget> widgets = new ArrayList<Widget>();
		int noOfFound = 0;

		TreeItem nextItem = null;
		if (treeController.hasChildItem(item, true)) {
			nextItem = treeController.getNextItem(item, true);
		} else {
			nextItem = null;
		}

		while (nextItem != null && nextItem != nextBrotherTreeItem && noOfFound < MAXIMUM_VISIBLE_ITEMS) {
			SymbolInfo loopSymInfo = convertToSymbolInfo(nextItem);
			if (conditionAnalysis.checkValid(loopSymInfo)) {
				matchedSymbols.add(loopSymInfo);
				widgets.add(nextItem);
				noOfFound++;
			}
			nextItem = treeController.getNextItem(nextItem, true);
		}

		// Search on parent tree path
		for (TreeItem treeItem : parentTreeItems) {
			if (noOfFound >= MAXIMUM_VISIBLE_ITEMS) {
				break;
			}

			if (treeItem != rootTreeItem) {
				SymbolInfo loopSymInfo = convertToSymbolInfo(treeItem);
				if (conditionAnalysis.checkValid(loopSymInfo)) {
					matchedSymbols.add(loopSymInfo);
					widgets.add(treeItem);
					noOfFound++;
				}
			}
		}

		if (noOfFound > 0) {
			success = true;
		}

		if (!rightPane.isDisposed()) {
			rightPane.setSearchResultData(matchedSymbols, widgets);
		}

		return success;
	}

	/**
	 * Runs at most once per loaded tree: it builds every node on the UI thread and then marks the
	 * tree complete, so selections stop inserting items lazily.
	 */
	public void startUpdateAllTreeItem() {
		if (isUpdatedForAllSymbol == false) {
			synchronized (callTree) {
				Display.getDefault().syncExec(new Runnable() {
					@Override
					public void run() {
						insertAllTreeItem(null);
					}
				});
				isUpdatedForAllSymbol = true;
			}
		}
	}

	/**
	 * Walks the existing items and builds the full depth below each. An item is reused and
	 * recursed into only when it already has as many items as its symbol has children; otherwise
	 * its items are removed and recreated with ignoreLv set.
	 */
	public void insertAllTreeItem(TreeItem activeTreeItem) {
		if (activeTreeItem == null) {
			activeTreeItem = rootTreeItem;
		}

		if (activeTree != null) {
			SymbolInfo nodeInfo = convertToSymbolInfo(activeTreeItem);
			if (nodeInfo == null || nodeInfo.isNoneDisplay()) {
				return;
			}

			int currentImageID = nodeInfo.getImage();
			if (nodeInfo.isOmitted()) {
				if (!showAllSymbols) {
					currentImageID = 7;
				}
			}

			if (currentImageID == 7 || currentImageID == 3
					|| currentImageID == 17
					|| currentImageID == 13) {
				return;
			}

			TreeItem[] childTreeItems = activeTreeItem.getItems();
			// Parsed as (size > 0 && items != null) ? size == length : false; a symbol with 3
			// children whose item holds 3 items is reused, while one holding 0 items is rebuilt.
			if (nodeInfo.getChildItemsSize() > 0 && childTreeItems != null ? nodeInfo.getChildItemsSize() == childTreeItems.length : false) {
				for (TreeItem child : activeTreeItem.getItems()) {
					insertAllTreeItem(child);
				}

			} else {
				activeTreeItem.removeAll();

				if (nodeInfo.getChildItemsSize() > 0) {
					for (SymbolInfo child : nodeInfo.getChildItems()) {
						insertTreeItem(child, activeTreeItem, 0, true);
					}

				} else if (nodeInfo.isOmitted() && showAllSymbols) {
					// An omitted symbol has no children of its own; in show-all mode they come
					// from the non-omitted counterpart held in getMapOmittedSymbol.
					SymbolInfo notOmittedSymbol = activeTree.getMapOmittedSymbol().get(nodeInfo);
					if (notOmittedSymbol != null && notOmittedSymbol.getChildItemsSize() > 0 && notOmittedSymbol.getChildItemsSize() != activeTreeItem.getItemCount()) {
						for (SymbolInfo child : notOmittedSymbol.getChildItems()) {
							insertTreeItemForOmitted(child, activeTreeItem);
						}
					}
				}
			}
		}
	}

	/**
	 * Lazy insertion used in simple mode only, since show-all mode has already built the whole
	 * tree. Starting at level 0 it ensures children and grandchildren below the item, reusing
	 * existing items when their count matches the symbol's child count.
	 */
	public void insertTreeItem(TreeItem activeTreeItem, int level) {
		if (showAllSymbols || activeTreeItem == null) {
			return;
		}

		if (level < 0 || level >= MAX_LEVEL) {
			return;
		}

		SymbolInfo nodeInfo = convertToSymbolInfo(activeTreeItem);
		if (nodeInfo == null || nodeInfo.isNoneDisplay()) {
			return;
		}
		int currentImageID = nodeInfo.getImage();
		if (nodeInfo.isOmitted() && !showAllSymbols) {
			currentImageID = 7;
		}

		if (currentImageID == 7
				|| currentImageID == 3
				|| currentImageID == 17
				|| currentImageID == 13) {
			return;
		}

		TreeItem[] childTreeItems = activeTreeItem.getItems();
		if (nodeInfo.getChildItemsSize() > 0 && childTreeItems != null ? nodeInfo.getChildItemsSize() == childTreeItems.length : false) {
			for (TreeItem child : activeTreeItem.getItems()) {
				insertTreeItem(child, level + 1);
			}

		} else {
			activeTreeItem.removeAll();

			if (nodeInfo.getChildItemsSize() > 0) {
				for (SymbolInfo child : nodeInfo.getChildItems()) {
					insertTreeItem(child, activeTreeItem, level + 1, false);
				}

			} else if (nodeInfo.isOmitted() && showAllSymbols) {
				SymbolInfo notOmittedSymbol = activeTree.getMapOmittedSymbol().get(nodeInfo);
				if (notOmittedSymbol != null && notOmittedSymbol.getChildItemsSize() > 0 && notOmittedSymbol.getChildItemsSize() != activeTreeItem.getItemCount()) {
					for (SymbolInfo child : notOmittedSymbol.getChildItems()) {
						insertTreeItemForOmitted(child, activeTreeItem);
					}
				}
			}
		}
	}

	/**
	 * Creates the item for one symbol, registers its handle and recurses into the children,
	 * limited to MAX_LEVEL unless ignoreLv is set. Symbols that do not exist or are marked
	 * none-display are skipped along with their whole subtree.
	 */
	public void insertTreeItem(SymbolInfo activeSymbolInfo, TreeItem parentTreeItem, int level, boolean ignoreLv) {
		if (!ignoreLv
				&& (level < 0 || level >= MAX_LEVEL)) {
			return;
		}

		if (activeTree == null || activeSymbolInfo == null || !activeSymbolInfo.isExist() || activeSymbolInfo.isNoneDisplay()) {
			return;
		}

		activeSymbolInfo.getKey();
		TreeItem newTreeitem = null;
		SymbolInfo parentNodeInfo = activeSymbolInfo.getParentNodeInfo();
		SymbolInfo notOmittedSymbol = null;
		int nImage = activeSymbolInfo.getImage();
		boolean isMaxSymbol = activeSymbolInfo.isMaxSymbol();

		// An omitted symbol, unless it has image 3 or 13, is shown as image 7 without children in
		// simple mode, except for function pointers; otherwise its caption and children come from
		// the non-omitted counterpart.
		if (activeSymbolInfo.isOmitted()
				&& (3 != nImage) && (13 != nImage)) {
			if (!showAllSymbols && !activeSymbolInfo.isFunctionPointer()) {
				nImage = 7;
			} else {
				notOmittedSymbol = activeTree.getMapOmittedSymbol().get(activeSymbolInfo);
			}
		}

		// The root symbol reuses rootTreeItem and resets widgetIndex, so it is stored under handle
		// 0, matching the value set in createPartControl.
		if (parentNodeInfo == null) {
			/* Set title for RootSymbolInfo in Tree*/
			widgetIndex = 0;
			newTreeitem = rootTreeItem;
			newTreeitem.setText(activeSymbolInfo.getCaption(showRequiredStack, RadixDlg.isHexStackSizeDisplay));
		} else {
			/* Create a child tree item */
			newTreeitem = new TreeItem(parentTreeItem, SWT.NONE);

			if (notOmittedSymbol != null) {
				newTreeitem.setText(notOmittedSymbol.getCaption(showRequiredStack, RadixDlg.isHexStackSizeDisplay));
			} else {
				newTreeitem.setText(activeSymbolInfo.getCaption(showRequiredStack, RadixDlg.isHexStackSizeDisplay));
			}

			newTreeitem.setImage(getImage(nImage));
			newTreeitem.setData(WIDGET_HANDLE, widgetIndex);

			if (isMaxSymbol) {
				newTreeitem.setFont(getItalicFont());
				newTreeitem.setForeground(getRedColor());
			}
		}

		// Map the symbol info with details information to map
		if (newTreeitem.getData(WIDGET_HANDLE) != null) {
			activeTree.getMapHandleIDToSymbolInfo().put(widgetIndex, activeSymbolInfo);
			widgetIndex++;
		}

		// Update for children data
		if (3 == nImage
				|| 13 == nImage
				|| 7 == nImage
				|| 17 == nImage) {
			return;
		}

		if (activeSymbolInfo.getChildItemsSize() > 0) {
			for (SymbolInfo child : activeSymbolInfo.getChildItems()) {
				insertTreeItem(child, newTreeitem, level + 1, ignoreLv);
			}

		} else if (activeSymbolInfo.isOmitted() && showAllSymbols) {
			if (notOmittedSymbol != null && notOmittedSymbol.getChildItemsSize() > 0 && notOmittedSymbol.getChildItemsSize() != newTreeitem.getItemCount()) {
				for (SymbolInfo child : notOmittedSymbol.getChildItems()) {
					insertTreeItemForOmitted(child, newTreeitem);
				}
			}
		}

	}

	/**
	 * Show-all counterpart of insertTreeItem for the children of an omitted symbol. Each omitted
	 * child is replaced by its counterpart, items are built at full depth, and only image 3 stops
	 * the descent.
	 */
	private void insertTreeItemForOmitted(SymbolInfo symbolInf, TreeItem parentTreeItem) {
		if (activeTree == null || !showAllSymbols || symbolInf == null || !symbolInf.isExist() || symbolInf.isNoneDisplay()) {
			return;
		}

		if (symbolInf.isOmitted()) {
			symbolInf = activeTree.getMapOmittedSymbol().get(symbolInf);
		}

		int nImage = symbolInf.getImage();
		String caption = symbolInf.getCaption(showRequiredStack, RadixDlg.isHexStackSizeDisplay);
		boolean isMaxSymbol = symbolInf.isMaxSymbol();

		/* Create a child tree item */
		TreeItem newTreeitem = new TreeItem(parentTreeItem, SWT.NONE);
		newTreeitem.setImage(getImage(nImage));
		newTreeitem.setText(caption);
		newTreeitem.setData(WIDGET_HANDLE, widgetIndex);
		if (isMaxSymbol) {
			newTreeitem.setFont(getItalicFont());
			newTreeitem.setForeground(getRedColor());
		}

		// Map the symbol info with details information to map
		if (newTreeitem.getData(WIDGET_HANDLE) != null) {
			activeTree.getMapHandleIDToSymbolInfo().put(widgetIndex, symbolInf);
			widgetIndex++;
		}

		// Update for children data
		if (3 == nImage) {
			return;
		}

		if (symbolInf.getChildItemsSize() > 0) {
			for (SymbolInfo child : symbolInf.getChildItems()) {
				insertTreeItemForOmitted(child, newTreeitem);
			}
		}
	}

	/**
	 * Recaptions an item and its subtree for the current stack-size mode and radix, resetting font
	 * and color so that only symbols now flagged as maximum keep the italic red style.
	 */
	public void updateTreeItem(TreeItem treeItem, TreeItem parentTreeItem) {
		if (treeItem == null || activeTree == null) {
			return;
		}

		SymbolInfo nodeInfo = convertToSymbolInfo(treeItem);
		if (nodeInfo == null || nodeInfo.isNoneDisplay()) {
			return;
		}

		if (showAllSymbols && nodeInfo.isOmitted()) {
			nodeInfo = activeTree.getMapOmittedSymbol().get(nodeInfo);
		}

		boolean isMaxSymbol = nodeInfo.isMaxSymbol();
		treeItem.setText(nodeInfo.getCaption(showRequiredStack, RadixDlg.isHexStackSizeDisplay));
		if (isMaxSymbol) {
			treeItem.setFont(getItalicFont());
			treeItem.setForeground(getRedColor());
		} else {
			treeItem.setFont(getDefaultFont());
			treeItem.setForeground(getBlackColor());
		}

		for (TreeItem childTreeItem : treeItem.getItems()) {
			updateTreeItem(childTreeItem, treeItem);
		}
	}

	/**
	 * Updates captions in place instead of rebuilding, keeping expansion and selection, then
	 * refreshes the details of the selected item, the radix display and the table model.
	 */
	public void updateStackSizeOnView() {
		if (activeTree != null && rightPane != null) {
			TreeItem root = rootTreeItem;

			rootTreeItem.setText(activeTree.getRootSymbolInfo().getCaption(showRequiredStack, RadixDlg.isHexStackSizeDisplay));
			for (TreeItem childTreeItem : root.getItems()) {
				updateTreeItem(childTreeItem, root);
			}

			SymbolInfo selSymbolInf = convertToSymbolInfo(selectingTreeItem);
			if (selSymbolInf != null) {
				rightPane.refreshSymbolDetails(selSymbolInf);
			}

			rightPane.updateRadixInfo();
		}

		updateStackAnalysisModel();
	}

	/**
	 * Opens the source of the selected function. It searches the ELF symbols of the active binary
	 * for a function at the symbol's address and opens that symbol's file at its start line;
	 * failing that, it uses the file and line the stack data recorded. Without a match, the ELF
	 * reader's error text or a generic message is shown.
	 */
	public void jumpToSource() {
		TreeItem selectedItem = getSelectedSymbolFromLeftPane();

		if (selectedItem == null || selectedItem == rootTreeItem) {
			return;
		}

		if (activeTree == null) {
			return;
		}
		boolean isOpened = false;
		String error = ""; //$NON-NLS-1$
		ElfFileContents elfFileContents = new ElfFileContents();
		SymbolInfo selNode = convertToSymbolInfo(selectedItem);
		if (selNode != null && activeProject != null) {
			if (activeProject.isAccessible()) {
				int indexInTree = selNode.getIndexInTreeData();
				Symbol selectedSymbol = activeTree.getSymbol(indexInTree);
				if (selectedSymbol != null) {
					try {

						ICProject proj = CoreModel.getDefault().create(activeProject);
						IBinaryContainer bc = proj.getBinaryContainer();
						IBinary bin = getCorrectBinary(bc);
						IBinaryObject binary = bin != null ? elfFileContents.getBinary(bin.getResource()) : null;
						ISymbol[] symbolFunctions = null;
						if (binary != null) {
							symbolFunctions = binary.getSymbols();
						}

						if (symbolFunctions != null && symbolFunctions.length > 0) {
							long selectedSymbolAddress = selectedSymbol.getAddress();
							long address = 0L;
							for (ISymbol iSymbol : symbolFunctions) {
								if (iSymbol.getType() == ISymbol.FUNCTION) {
									if (iSymbol.getAddress() != null) {
										address = iSymbol.getAddress().getValue().longValue();
									}
									if (selectedSymbolAddress == address) {
										if (iSymbol.getFilename() != null) {
											IPath fileName = iSymbol.getFilename();
											IFile fileToBeOpened = ResourcesPlugin.getWorkspace().getRoot().getFileForLocation(fileName);
											// The line is moved to the zero-based index that
											// IDocument.getLineInformation expects.
											int lineNumber = iSymbol.getStartLine() - 1;
											isOpened = openEditor(fileToBeOpened, lineNumber);
											break;
										}
									}
								}
							}
							if (!isOpened && selectedSymbol.getLineNumber() > 0) {
								if (selectedSymbol.getResource() != null) {
									IFile fileToBeOpened = ResourcesPlugin.getWorkspace().getRoot().getFileForLocation(selectedSymbol.getResource());
									isOpened = openEditor(fileToBeOpened, selectedSymbol.getLineNumber() - 1);
								}
							}
						}
					} catch (Exception e) {
						Activator.logError(e.getMessage(), e);
					}
				}
			}
		}

		if (!isOpened) {
			String message = ""; //$NON-NLS-1$
			error = elfFileContents.getErrorMessage();
			if (!error.isEmpty()) {
				message = error;
			} else {
				message = LocalMessages.StackAnalysis_InfoMessage_CannotOpenSource_LackInfo;
			}
			MessageDialog.openInformation(getShell(), LocalMessages.StackAnalysis_name, message);
		}
	}

	/**
	 * Picks the binary of the active configuration: its name must equal the resolved artifact name
	 * plus the extension, and its parent element must carry the configuration's name. It returns
	 * null when there is no extension or no match.
	 */
	private IBinary getCorrectBinary(IBinaryContainer bc) {
		try {
			String artifactFileName = null;
			String currentConfig = null;
			ICProjectDescription projDes = CCorePlugin.getDefault().getProjectDescription(activeProject);
			if (projDes != null) {
				ICConfigurationDescription configurationDescription = projDes.getActiveConfiguration();
				IConfiguration configuration = ManagedBuildManager.getConfigurationForDescription(configurationDescription);
				if (configuration != null) {
					ICdtVariableManager varManager = CCorePlugin.getDefault().getCdtVariableManager();
					String artifactName = configuration.getArtifactName();

					artifactName = varManager.resolveValue(artifactName, "", "", configurationDescription); //$NON-NLS-1$ //$NON-NLS-2$
					artifactName = artifactName.isEmpty() ? activeProject.getName() : artifactName;

					String artifactExtension = configuration.getArtifactExtension();
					if (artifactExtension != null) {
						artifactFileName = artifactName + "." + artifactExtension; //$NON-NLS-1$
					}
					currentConfig = configuration.getName();

				}
			}

			if (bc.getBinaries() != null && artifactFileName != null && currentConfig != null) {

				for (IBinary binCurrent : bc.getBinaries()) {
					if (artifactFileName.equals(binCurrent.toString())) {
						if (currentConfig.equals(binCurrent.getParent().getElementName())) {
							return binCurrent;
						}
					}
				}
			}
		} catch (CoreException e) {
			ILog.of(StackAnalysisView.class).error("Error when getting the active binary file", e); //$NON-NLS-1$
		}
		return null;
	}

	/**
	 * Returns true once the file is open in an editor, even when the line cannot be located; a
	 * null or missing file gives false, and any failure, including a non-text editor, is logged.
	 */
	public boolean openEditor(IFile file, int lineNumber) {
		boolean isOpened = false;

		try {
			if (file != null && file.exists()) {
				IWorkbenchWindow win = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
				IWorkbenchPage page = win.getActivePage();
				IEditorPart editorPart = IDE.openEditor(page, file);

				ITextEditor editor = (ITextEditor) editorPart;
				IDocument document = editor.getDocumentProvider().getDocument(editor.getEditorInput());
				if (document != null) {
					IRegion lineInfo = null;
					try {
						lineInfo = document.getLineInformation(lineNumber);
					} catch (BadLocationException e) {
						Activator.logError(e.getMessage(), e);
					}
					if (lineInfo != null) {
						editor.selectAndReveal(lineInfo.getOffset(), 0);
					}
				}

				isOpened = true;
			}
		} catch (Exception ex) {
			Activator.logError(ex.getMessage(), ex);
		}

		return isOpened;
	}

	/**
	 * Ids 0 to 10 each have their own icon; any other id, including 13 and 17, falls back to the
	 * c_obj icon.
	 */
	public Image getImage(int imageID) {
		Image result = null;

		switch (imageID) {
		case 0:
			result = ResourceManager.getPluginImage(PLUGIN_ID, "icons/t_file.gif"); //$NON-NLS-1$
			break;
		case 1:
			result = ResourceManager.getPluginImage(PLUGIN_ID, "icons/c_obj.gif"); //$NON-NLS-1$
			break;
		case 2:
			result = ResourceManager.getPluginImage(PLUGIN_ID, "icons/s_obj.gif"); //$NON-NLS-1$
			break;
		case 3:
			result = ResourceManager.getPluginImage(PLUGIN_ID, "icons/t_recurs.bmp"); //$NON-NLS-1$
			break;
		case 4:
			result = ResourceManager.getPluginImage(PLUGIN_ID, "icons/unreference_obj.gif"); //$NON-NLS-1$
			break;
		case 5:
			result = ResourceManager.getPluginImage(PLUGIN_ID, "icons/unaddress.bmp"); //$NON-NLS-1$
			break;
		case 6:
			result = ResourceManager.getPluginImage(PLUGIN_ID, "icons/t_itron.bmp"); //$NON-NLS-1$
			break;
		case 7:
			result = ResourceManager.getPluginImage(PLUGIN_ID, "icons/t_omitte.bmp"); //$NON-NLS-1$
			break;
		case 8:
			result = ResourceManager.getPluginImage(PLUGIN_ID, "icons/t_variadic.bmp"); //$NON-NLS-1$
			break;
		case 9:
			result = ResourceManager.getPluginImage(PLUGIN_ID, "icons/RTOStask.bmp"); //$NON-NLS-1$
			break;
		case 10:
			result = ResourceManager.getPluginImage(PLUGIN_ID, "icons/t_RTOShandler.bmp"); //$NON-NLS-1$
			break;
		default:
			result = ResourceManager.getPluginImage(PLUGIN_ID, "icons/c_obj.gif"); //$NON-NLS-1$
			break;
		}

		return result;
	}

	/**
	 * Re-imports when a different supported project is selected, or when the same project is
	 * selected again while the error message is showing. Any other project, supported or not,
	 * becomes active with its data cleared, which makes the error composite show the generic
	 * label.
	 */
	@Override
	public void resourceSelectionChanged(IResource selected, String device) {
		if (selected != null) {
			IProject project = selected.getProject();

			if (project != null && project.isAccessible() && project.isOpen() && isSupportedToolchain(project)) {
				if (activeProject == null || !project.getName().equals(activeProject.getName())) {
					if (activeProject != project) {
						activeProject = project;
					}
					importStackInformation(activeProject);
				} else {
					if (commonStackLayout.topControl == compositeInvalidData) {
						importStackInformation(activeProject);
					}
				}
			} else {
				isImportSuccessful = false;
				if (importStackFileJob != null) {
					importStackFileJob.cancel();
					importStackFileJob = null;
				}
				activeProject = project;
				clearOldData();
				Display.getDefault().syncExec(new Runnable() {
					@Override
					public void run() {
						resetAllView();
					}
				});
			}
		}
	}

	/**
	 * Handles POST_CHANGE events only. For CC projects it watches the .sni file of the last
	 * selected project; then it gives GCC and LLVM projects their own checks. Resets run through
	 * syncExec because these notifications can arrive off the UI thread.
	 */
	@Override
	public void resourceChanged(IResourceChangeEvent event) {
		if (event.getType() != IResourceChangeEvent.POST_CHANGE) {
			return;
		}
		try {
			IResourceDelta rootDelta = event.getDelta();
			if (rootDelta != null) {

				IResource lastValidResource = SelectedResourceManager.getInstance().getLastValidResource();
				IProject project = lastValidResource != null ? lastValidResource.getProject() : null;
				if (isCCToolchains(project)) {

					String stackFileName = getStackFileNameFromProject(project);
					String fixedStackFileName = getFixedStackFileName();
					// Only applies when the absolute .sni path contains the workspace-relative
					// one, that is when the build folder sits in the project under the
					// configuration's name; "/ws/demo/Debug/demo.sni" contains
					// "/demo/Debug/demo.sni".
					if (stackFileName.indexOf(fixedStackFileName) != -1) {
						IResourceDelta fileDelta = rootDelta.findMember(new Path(fixedStackFileName));

						// With no delta for that file, a loaded .sni that has since disappeared
						// clears the view, and a different expected path, as after switching
						// configurations, triggers a fresh import.
						if (fileDelta == null) {
							if (!currentSniFile.isEmpty()) {
								if (!FileInfo.exists(stackFileName)) {
									isImportSuccessful = false;
									clearOldData();
									Display.getDefault().syncExec(new Runnable() {
										@Override
										public void run() {
											resetAllView();
										}
									});
								} else if (!stackFileName.equals(currentSniFile)) {
									importStackFile(stackFileName);
								}
							}
						} else {
							// An added or removed file, or one whose content changed, is
							// re-imported; a CHANGED delta without the CONTENT flag is ignored.
							if (fileDelta.getKind() != IResourceDelta.CHANGED || ((fileDelta.getFlags() & IResourceDelta.CONTENT) != 0)) {
								importStackFile(stackFileName);
							}
						}
					}
				}

				importNoneCCStackFiles(project, rootDelta);
			}
		} catch (Throwable e) {
			// errors during change handling are ignored
		}
	}

	/**
	 * GCC projects re-import when any .su or .pro_and_epilogue file of the project changed, LLVM
	 * projects when a file named like the artifact changed.
	 */
	private void importNoneCCStackFiles(IProject project, IResourceDelta rootDelta) {
		if (isGCCToolchains(project) && isGCCStackFilesChanged(rootDelta, project.getName())) {
			importGCCStackFiles(project);
		} else if (isSupportedToolchain(project) && isLLVMToolchains(project) && isExecutableFileChanged(rootDelta, project)) {
			importStackFiles(project);
		}
	}

	/**
	 * Resolves build macros in the artifact name, falls back to the project name when it resolves
	 * empty, and then expands workspace string variables in the joined path. It returns an empty
	 * string when no managed configuration exists or an exception is logged.
	 */
	public String getStackFileNameFromProject(IProject project) {
		String stackFileName = ""; //$NON-NLS-1$

		if (project != null) {
			try {
				ICProjectDescription projDes = CCorePlugin.getDefault().getProjectDescription(project);
				if (projDes != null) {
					ICConfigurationDescription configurationDescription = projDes.getActiveConfiguration();
					IConfiguration configuration = ManagedBuildManager.getConfigurationForDescription(configurationDescription);
					if (configuration != null) {
						String configDir = configurationDescription.getBuildSetting().getBuilderCWD().toOSString();
						ICdtVariableManager varManager = CCorePlugin.getDefault().getCdtVariableManager();
						String artifactName = configuration.getArtifactName();

						artifactName = varManager.resolveValue(artifactName, "", "", configurationDescription); //$NON-NLS-1$ //$NON-NLS-2$
						artifactName = artifactName.isEmpty() ? project.getName() : artifactName;
						String stackFileNameFormat = String.format(STACK_FILE_NAME_FORMAT, configDir, artifactName);
						stackFileName = VariablesPlugin.getDefault().getStringVariableManager()
								.performStringSubstitution(stackFileNameFormat, false);
					}
				}
			} catch (Exception ex) {
				Activator.logError(ex.getMessage(), ex);
			}
		}

		return stackFileName;
	}

	/**
	 * Built from the last selected resource, not from activeProject, so resourceChanged compares
	 * paths of the same project.
	 */
	public String getFixedStackFileName() {
		String fixedStackFileName = ""; //$NON-NLS-1$

		IResource lastValidResource = SelectedResourceManager.getInstance().getLastValidResource();
		if (lastValidResource != null && lastValidResource.getProject() != null) {
			try {
				IProject project = lastValidResource.getProject();
				ICProjectDescription projDes = CCorePlugin.getDefault().getProjectDescription(project);
				if (projDes != null) {
					ICConfigurationDescription configurationDescription = projDes.getActiveConfiguration();
					IConfiguration configuration = ManagedBuildManager.getConfigurationForDescription(configurationDescription);
					if (configuration != null) {
						String activeConfigName = configurationDescription.getName();
						ICdtVariableManager varManager = CCorePlugin.getDefault().getCdtVariableManager();
						String artifactName = configuration.getArtifactName();

						artifactName = varManager.resolveValue(artifactName, "", "", configurationDescription); //$NON-NLS-1$ //$NON-NLS-2$
						artifactName = artifactName.isEmpty() ? project.getName() : artifactName;
						fixedStackFileName = String.format(FIXED_STACK_FILE_NAME_FORMAT,
								project.getName(),
								activeConfigName,
								artifactName);
					}
				}
			} catch (Exception ex) {
				Activator.logError(ex.getMessage(), ex);
			}
		}

		return fixedStackFileName;
	}

	/**
	 * The extension is appended only when one is set; with artifact "${ProjName}" resolving to
	 * "demo" and extension "elf", the result is the build directory plus "demo.elf". Failures give
	 * an empty path, which FileInfo.exists then rejects.
	 */
	private String getArtifactFilePath(IProject project) {
		String artifactFilePath = ""; //$NON-NLS-1$
		if (project != null) {
			try {
				ICProjectDescription projectDescription = CCorePlugin.getDefault().getProjectDescription(project);
				if (projectDescription != null) {
					ICConfigurationDescription configurationDescription = projectDescription.getActiveConfiguration();
					IConfiguration configuration = ManagedBuildManager.getConfigurationForDescription(configurationDescription);
					if (configuration != null) {
						String configurationDirectory = configurationDescription.getBuildSetting().getBuilderCWD().toOSString();
						ICdtVariableManager variableManager = CCorePlugin.getDefault().getCdtVariableManager();
						String varFormat = configuration.getArtifactExtension().isEmpty() ? configuration.getArtifactName() : String.format(ARTIFACT_FILE_NAME_FORMAT, configuration.getArtifactName(),
								configuration.getArtifactExtension());
						String artifactName = variableManager.resolveValue(varFormat, "", "", configurationDescription); //$NON-NLS-1$ //$NON-NLS-2$
						artifactName = artifactName.isEmpty() ? project.getName() : artifactName;
						String artifactFilePathFormat = String.format(ARTIFACT_FILE_PATH_FORMAT,
								configurationDirectory,
								artifactName);
						artifactFilePath = VariablesPlugin.getDefault().getStringVariableManager().performStringSubstitution(artifactFilePathFormat, false);
					}
				}
			} catch (Exception ex) {
				Activator.logError(ex.getMessage(), ex);
				artifactFilePath = ""; //$NON-NLS-1$
			}
		}

		return artifactFilePath;
	}

	/**
	 * Builder working directory with workspace variables expanded; an empty result makes the GCC
	 * and LLVM imports reset the view.
	 */
	private String getBuildOutputFolder(IProject project) {
		String buildOutputFolder = ""; //$NON-NLS-1$
		if (project != null) {
			try {
				ICProjectDescription projectDescription = CCorePlugin.getDefault().getProjectDescription(project);
				if (projectDescription != null) {
					ICConfigurationDescription configurationDescription = projectDescription.getActiveConfiguration();
					IConfiguration configuration = ManagedBuildManager.getConfigurationForDescription(configurationDescription);
					if (configuration != null) {
						String configurationDirectory = configurationDescription.getBuildSetting().getBuilderCWD().toOSString();
						buildOutputFolder = VariablesPlugin.getDefault().getStringVariableManager().performStringSubstitution(configurationDirectory, false);
					}
				}
			} catch (Exception ex) {
				Activator.logError(ex.getMessage(), ex);
				buildOutputFolder = ""; //$NON-NLS-1$
			}
		}
		return buildOutputFolder;
	}

	/**
	 * Stores the user library history as ULibNumber plus one-based keys Ulib1 through UlibN and
	 * flushes so it survives restarts; a flush failure is only logged.
	 */
	public void savePluginSettings() {
		ArrayList<String> uLibs = ULibOptionsDlg.getHistoryULibs();

		if (uLibs != null) {
			try {
				Preferences prefs = InstanceScope.INSTANCE.getNode(PLUGIN_ID);
				int uLibNumber = uLibs.size();

				prefs.putInt("ULibNumber", uLibNumber); //$NON-NLS-1$
				if (uLibNumber > 0) {
					for (int i = 1; i <= uLibNumber; i++) {
						String key = String.format("Ulib%d", i); // Create the key //$NON-NLS-1$
						prefs.put(key, uLibs.get(i - 1));
					}
				}

				prefs.flush();
			} catch (BackingStoreException ex) {
				Activator.logError(ex.getMessage(), ex);
			}
		}
	}

	/**
	 * Restores the user library history and loads every enabled, readable library. In each entry
	 * the last comma-separated field is the enabled flag and the fields before it are concatenated
	 * to form the path: "/libs/one,1" loads "/libs/one" if readable, while "/libs/two,0" is kept
	 * only in the history.
	 */
	public void loadPluginSettings() {
		Preferences prefs = InstanceScope.INSTANCE.getNode(PLUGIN_ID);
		if (prefs != null) {
			try {
				prefs.sync();
			} catch (BackingStoreException e) {
				Activator.logError(e.getMessage(), e);
			}
			ArrayList<String> uLibs = new ArrayList<String>();
			ArrayList<String> availableUlibs = new ArrayList<String>();

			int uLibNumber = 0; // Default is 0
			uLibNumber = prefs.getInt("ULibNumber", //$NON-NLS-1$
					uLibNumber);

			if (uLibNumber > 0) {
				for (int i = 1; i <= uLibNumber; i++) {
					String key = String.format("Ulib%d", i); // Create the key //$NON-NLS-1$
					String contents = ""; //$NON-NLS-1$

					contents = prefs.get(key, contents); // get the value
					uLibs.add(contents);

					String[] datatmp = contents.split(","); //$NON-NLS-1$
					if (datatmp != null) {
						int length = datatmp.length;
						boolean status = datatmp[length - 1].equals("1"); //$NON-NLS-1$
						if (status) {
							String filePath = ""; //$NON-NLS-1$
							for (int j = 0; j < length - 1; j++) {
								filePath += datatmp[j];
							}

							if (FileInfo.canRead(filePath)) {
								availableUlibs.add(filePath);
							}
						}
					}
				}
			}

			ULibOptionsDlg.setHistoryULibs(uLibs);
			int lengthOfAvailableULibs = availableUlibs.size();

			if (lengthOfAvailableULibs > 0) {
				String[] ublibFilePaths = new String[lengthOfAvailableULibs];
				availableUlibs.toArray(ublibFilePaths);
				UserLib.getInstance().readAllULibDataFile(ublibFilePaths);
			}
		}
	}

	/**
	 * The dialog object is created once and reused; the options are applied only when the user
	 * confirms with OK.
	 */
	public void openUserLibraryOptionsDlg() {
		if (userLibraryOptionsDlg == null) {
			userLibraryOptionsDlg = new ULibOptionsDlg(this);
		}

		if (userLibraryOptionsDlg.open() == Window.OK) {
			applyUserLibraryOptions();
		}
	}

	/**
	 * Applies only to .sni data; GCC and LLVM projects and an empty view are left alone. The
	 * cached maps are replaced only when one of the two UserLib maps differs, and the tree's
	 * result code decides between recaptioning and a full rebuild.
	 */
	public void applyUserLibraryOptions() {
		if (activeTree == null) {
			return;
		}

		if (isGCCToolchains(activeProject) || isLLVMToolchains(activeProject)) {
			return;
		}

		HashMap<String, Long> ulib = UserLib.getInstance().getULibModule();
		HashMap<String, Long> ulibNonDisplay = UserLib.getInstance().getULibNonDisplayModule();

		// Each condition is true when the maps differ, either of them being null; a cached null
		// and a new empty map count as a change.
		boolean cond1 = uLibModule != null && !uLibModule.equals(ulib) || ulib != null && !ulib.equals(uLibModule);
		boolean cond2 = uLibNonDisplayModule != null && !uLibNonDisplayModule.equals(ulibNonDisplay) || ulibNonDisplay != null && !ulibNonDisplay.equals(uLibNonDisplayModule);
		if (cond1 || cond2) {
			uLibModule = ulib;
			uLibNonDisplayModule = ulibNonDisplay;
			int hasChanges = ULIB_OPTIONS_UNCHANGE;

			hasChanges = activeTree.updateUserLibOptions(uLibModule, uLibNonDisplayModule);

			if (hasChanges == ULIB_OPTIONS_UPDATE_STACKSIZE) {
				updateStackSizeOnView();
			} else if (hasChanges == ULIB_OPTIONS_NONDISPLAY) {
				refreshAllView();
			}
		}
	}

	/**
	 * showItem expands the ancestors and scrolls so the found item is visible before it is
	 * selected.
	 */
	private void focusTreeItem(TreeItem targetItem) {
		if (targetItem != null) {
			callTree.showItem(targetItem);
			callTree.select(targetItem);
		}
	}

	/**
	 * A true flag runs the focusing through syncExec, as the search jobs need; false runs it
	 * directly on the current thread.
	 */
	public void focusTreeItem(final TreeItem targetItem, boolean inUIThread) {
		if (targetItem != null) {

			if (inUIThread) {
				Display.getDefault().syncExec(new Runnable() {
					@Override
					public void run() {
						focusTreeItem(targetItem);
					}
				});
			} else {
				focusTreeItem(targetItem);
			}
		}
	}

	/**
	 * Maps each function symbol of the project's artifact binary by name, with a later symbol of
	 * the same name replacing an earlier one. It returns an empty map when the project is
	 * inaccessible, no binary matches the artifact file name or reading fails.
	 */
	public Map<String, ISymbol> getLoadModuleSymbolMapByName() {
		Map<String, ISymbol> symbolMapByName = new HashMap<>();
		if (activeProject != null && activeProject.isAccessible()) {
			try {

				ICProject project = CoreModel.getDefault().create(activeProject);
				IBinaryContainer binaryContainer = project != null ? project.getBinaryContainer() : null;
				IBinary[] binaries = binaryContainer != null ? binaryContainer.getBinaries() : null;

				IBinary binary = null;
				File executableFile = new File(getArtifactFilePath(activeProject));

				if (binaries != null) {
					for (IBinary bin : binaries) {
						if (executableFile.getName().equals(bin.getElementName())) {
							binary = bin;
							break;
						}
					}
				}

				ElfFileContents elfFileContents = new ElfFileContents();
				IBinaryObject binaryObject = null;
				if (binary != null) {
					binaryObject = elfFileContents.getBinary(binary.getResource());
				}

				ISymbol[] loadModuleSymbols = null;
				if (binaryObject != null) {
					loadModuleSymbols = binaryObject.getSymbols();
				}

				if (loadModuleSymbols != null) {
					for (ISymbol symbol : loadModuleSymbols) {
						if (symbol != null && symbol.getType() == ISymbol.FUNCTION) {
							symbolMapByName.put(symbol.getName(), symbol);
						}
					}

					return symbolMapByName;
				}

			} catch (Exception e) {
				Activator.logError(e.getMessage(), e);
			}

			return symbolMapByName;
		}

		return symbolMapByName;
	}

	/**
	 * Scans every source root of the C project; a project unknown to the C model counts as having
	 * no C++ sources.
	 */
	private boolean containsCppSource(IProject project) {
		if (project == null) {
			return false;
		}

		try {
			ICModel cModel = CoreModel.getDefault().getCModel();
			ICProject cProject = cModel != null ? cModel.getCProject(project.getName()) : null;
			if (cProject != null) {
				for (ISourceRoot root : cProject.getAllSourceRoots()) {
					if (containsCppSource(root)) {
						return true;
					}
				}
			} else {
				return false;
			}
		} catch (CModelException e) {
			Activator.logError(e.getMessage(), e);
		}

		return false;
	}

	/**
	 * Recurses into nested containers before checking direct children; "main.cpp" matches, while
	 * "main.c" and files without an extension do not.
	 */
	private boolean containsCppSource(ICContainer container) {
		if (container == null) {
			return false;
		}

		try {
			for (ICContainer cContainer : container.getCContainers()) {
				if (containsCppSource(cContainer)) {
					return true;
				}
			}

			for (ICElement cElement : container.getChildren()) {
				IPath path = cElement != null ? cElement.getPath() : null;
				String fileExtension = path != null ? path.getFileExtension() : null;
				if (CPPSOURCE_EXTENSION.contains(fileExtension)) {
					return true;
				}
			}
		} catch (CModelException e) {
			Activator.logError(e.getMessage(), e);
		}

		return false;
	}

	/**
	 * Recursive delta walk; "/demo/Debug/src/main.su" matches project "demo", while the same file
	 * under another project does not.
	 */
	private boolean isGCCStackFilesChanged(IResourceDelta resourceDelta, String projectName) {
		if (resourceDelta == null || projectName.isEmpty()) {
			return false;
		}

		IPath path = resourceDelta.getFullPath();
		String root = path.segment(0);
		String fileExtension = path.getFileExtension();
		if (projectName.equals(root) && (STACK_FILE_EXTENSION.equals(fileExtension) || CALL_GRAPH_FILE_EXTENSION.equals(fileExtension))) {
			return true;
		}

		for (IResourceDelta delta : resourceDelta.getAffectedChildren()) {
			if (isGCCStackFilesChanged(delta, projectName)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Compares only the last path segment with the artifact file name, at every level of the
	 * delta; the artifact path is recomputed on each recursive call.
	 */
	private boolean isExecutableFileChanged(IResourceDelta resourceDelta, IProject project) {
		String fileName = new File(getArtifactFilePath(project)).getName();
		if (resourceDelta != null) {
			IPath path = resourceDelta.getFullPath();
			String changedFile = null;
			if (path != null) {
				changedFile = path.lastSegment();
				if (fileName != null && fileName.equals(changedFile)) {
					return true;
				}
			}

			for (IResourceDelta delta : resourceDelta.getAffectedChildren()) {
				if (isExecutableFileChanged(delta, project)) {
					return true;
				}
			}
		} else {
			return false;
		}

		return false;
	}

	/**
	 * Cancels a pending import, stops the newest search and the delay job, saves the user library
	 * history, unregisters both listeners and disposes the italic font the view created.
	 */
	@Override
	public void dispose() {
		if (importStackFileJob != null) {
			importStackFileJob.cancel();
			importStackFileJob = null;
		}

		if (searchingList != null && !searchingList.isEmpty()) {
			SearchSymbolJob job = (SearchSymbolJob) searchingList.get(0);
			job.stop();

			searchingList = null;
			delayForSearchJob.stop();
			delayForSearchJob = null;
		}

		savePluginSettings();
		SelectedResourceManager.getInstance().removeResourceListener(this);
		ResourcesPlugin.getWorkspace().removeResourceChangeListener(this);
		stackAnalyzer.dispose();
		if (italicFont != null && !italicFont.isDisposed()) {
			italicFont.dispose();
		}
		italicFont = null;
	}

	/**
	 * Rebuilds the table model from the analyzer's current document, leaving out the non-display
	 * user library modules and using the current stack-size mode; it is called both from the
	 * import job and from refreshes on the UI thread.
	 */
	public void updateStackAnalysisModel() {
		StackFileReader reader = stackAnalyzer.getActiveDocument();
		Set<String> uLibNonDisplayModuleList = new HashSet<>();
		if (UserLib.getInstance().getULibNonDisplayModule() != null) {
			uLibNonDisplayModuleList = UserLib.getInstance().getULibNonDisplayModule().keySet();
		}

		ShowMaxStackSizeInclude stackSizeType = getShowMaxStackSize();
		saModel.updateNodeList(reader, uLibNonDisplayModuleList, stackSizeType);
		stackAnalysisFunctionsTable.updateTable(saModel);
	}

	public SAFunctionsTable getStackAnalysisFunctionsTable() {
		return stackAnalysisFunctionsTable;
	}

	/**
	 * True only when the selected tab is the table tab; false before the controls exist.
	 */
	public boolean isTableTabActive() {
		if (tabFolder == null || tableTab == null) {
			return false;
		}

		if (tabFolder.getSelectionIndex() == tabFolder.indexOf(tableTab)) {
			return true;
		}

		return false;
	}

	public boolean isImportSuccessful() {
		return isImportSuccessful;
	}

	/**
	 * Hidden system job for one search. It registers itself at the front of searchingList while
	 * running and removes itself at the end, clearing isSearching once no search remains.
	 */
	private class SearchSymbolJob extends Job {
		IProgressMonitor currentMonitor;
		private int direction;

		SearchSymbolJob(int dir) {
			super(LocalMessages.JobTitle_Searching);
			this.setPriority(SHORT);
			this.setSystem(true);
			direction = dir;
		}

		/**
		 * Called to end a search early: it unregisters the job, stops result updates in the right
		 * pane and marks the monitor done.
		 */
		public void stop() {
			ArrayList<Job> list = searchingList;
			if (list != null) {
				synchronized (list) {
					list.remove(this);
					if (list.isEmpty()) {
						isSearching = false;
					}
				}
			} else {
				isSearching = false;
			}

			rightPane.stopUpdateSearchResult();
			currentMonitor.done();
		}

		@Override
		protected IStatus run(IProgressMonitor monitor) {
			currentMonitor = monitor;
			IStatus state = Status.OK_STATUS;
			ConditionAnalysis conditionAnalysis = ConditionAnalysis.getInstance();

			// Locking the job's class object lets only one search run at a time, and the
			// ConditionAnalysis singleton stays locked for the whole search.
			synchronized (this.getClass()) {
				synchronized (conditionAnalysis) {

					try {
						if (searchingList == null) {
							searchingList = new ArrayList<Job>();
						}

						ArrayList<Job> list = searchingList;
						synchronized (list) {
							list.add(0, this);
						}

						if (conditionAnalysis.isReadyForSearch()) {
							monitor.beginTask(LocalMessages.JobTitle_Searching, IProgressMonitor.UNKNOWN);
							isSearching = true;
							if (direction != ALL_DIRECTION) {
								findItem(direction, conditionAnalysis);
							} else {
								// The right pane is switched into search mode on the UI thread
								// before matches are collected.
								Display.getDefault().syncExec(new Runnable() {
									@Override
									public void run() {
										rightPane.startSearching();
									}
								});

								findAllItems(conditionAnalysis);
							}
						}
					} catch (Exception e) {
						state = Status.CANCEL_STATUS;
						Activator.logError(e.getMessage(), e);
					} finally {
						ArrayList<Job> list = searchingList;
						if (list != null) {
							synchronized (list) {
								list.remove(this);
								if (list.isEmpty()) {
									isSearching = false;
								}
							}
						} else {
							isSearching = false;
						}

						monitor.done();
					}
				}
			}

			return state;
		}
	}

	/**
	 * Conflicts only with itself, so jobs sharing the static instance never run concurrently.
	 */
	static class ImportStackFileJobMutex implements ISchedulingRule {
		public boolean isConflicting(ISchedulingRule rule) {
			if (rule == this) {
				return true;
			}
			return false;
		}

		public boolean contains(ISchedulingRule rule) {
			if (rule == this) {
				return true;
			}
			return false;
		}
	}

	/**
	 * Imports either a .sni file or GCC/LLVM output. With the two-argument constructor the project
	 * stays null, so importGCCOrLLVMStackFiles finds no toolchain and reports failure.
	 */
	private class ImportStackFileJob extends Job {
		private String stackFileName;
		private String artifactFilePath;
		private String buildOutputFolder;
		private boolean isOnProgress;
		private IProject project;

		ImportStackFileJob(String stackFileName) {
			super(LocalMessages.JobTitle_Importing);
			this.setRule(rule);
			this.setPriority(SHORT);
			this.stackFileName = stackFileName;
		}

		ImportStackFileJob(String artifactFilePath, String buildOutputFolder) {
			super(LocalMessages.JobTitle_Importing);
			this.setRule(rule);
			this.setPriority(SHORT);
			this.artifactFilePath = artifactFilePath;
			this.buildOutputFolder = buildOutputFolder;
		}

		ImportStackFileJob(IProject project, String artifactFilePath, String buildOutputFolder) {
			super(LocalMessages.JobTitle_Importing);
			this.setRule(rule);
			this.setPriority(SHORT);
			this.project = project;
			this.artifactFilePath = artifactFilePath;
			this.buildOutputFolder = buildOutputFolder;
		}

		/**
		 * Clearing isOnProgress makes run discard a result that arrives after the cancel, and the
		 * analyzer is asked to stop reading.
		 */
		@Override
		protected void canceling() {
			isOnProgress = false;
			stackAnalyzer.stopImportingStackFile();
			clearOldData();
		}

		/**
		 * Chooses the .sni or the GCC/LLVM branch, stores the tree, and for .sni data applies the
		 * current user library options. Whatever happens, the finally block refreshes the view on
		 * the UI thread, so success shows the tree and failure or cancel shows the error message.
		 */
		@Override
		protected IStatus run(IProgressMonitor monitor) {
			isOnProgress = true;
			IStatus state = Status.OK_STATUS;
			boolean hasProblem = false;

			try {
				monitor.beginTask(LocalMessages.JobTitle_Importing,
						IProgressMonitor.UNKNOWN);

				if (!monitor.isCanceled()) {
					if (isSupportStackFile(stackFileName)) {
						isImportSuccessful = stackAnalyzer.importStackFile(stackFileName);

						// isOnProgress is checked again so that an import cancelled while reading
						// does not install its tree.
						if (isImportSuccessful && isOnProgress) {
							activeTree = stackAnalyzer.getTreeData();
							if (activeTree != null) {
								// Add user library file and update data after imports file
								uLibModule = UserLib.getInstance().getULibModule();
								uLibNonDisplayModule = UserLib.getInstance().getULibNonDisplayModule();
								if ((uLibModule != null || uLibNonDisplayModule != null) && isOnProgress) {
									activeTree.updateUserLibOptions(uLibModule, uLibNonDisplayModule);
								}
							}
							currentSniFile = stackFileName;
						} else {
							clearOldData();
						}
					} else {
						if (artifactFilePath != null && buildOutputFolder != null) {
							isImportSuccessful = importGCCOrLLVMStackFiles();
							if (isImportSuccessful && isOnProgress) {
								activeTree = stackAnalyzer.getTreeData();
								currentSniFile = ""; //$NON-NLS-1$
							} else {
								clearOldData();
							}
						}
					}
					// Runs after failures too, so the table is emptied along with the tree.
					updateStackAnalysisModel();
				}
			} catch (Exception e) {
				state = Status.CANCEL_STATUS;
				hasProblem = true;
				Activator.logError(e.getMessage(), e);
			} finally {
				// A cancelled or failed import also clears the analyzer's data.
				if (monitor.isCanceled() || hasProblem) {
					stackAnalyzer.clearData();
				}

				if (!isOnProgress) {
					isImportSuccessful = false;
				}

				Display.getDefault().syncExec(new Runnable() {
					@Override
					public void run() {
						rightPane.removeSortIndicator();
						refreshAllView();
					}
				});

				isOnProgress = false;
				monitor.done();
			}

			return state;
		}

		/**
		 * Picks the analyzer call by toolchain; a project matching neither family returns false.
		 */
		private boolean importGCCOrLLVMStackFiles() {
			boolean result = false;
			if (isGCCToolchains(project)) {
				result = stackAnalyzer.importGCCStackFiles(artifactFilePath, buildOutputFolder, getLoadModuleSymbolMapByName(), symbolHasPrefix());
			} else if (isLLVMToolchains(project)) {
				result = stackAnalyzer.analyze(artifactFilePath, project, buildOutputFolder, getLoadModuleSymbolMapByName());
			}
			return result;
		}
	}

	/**
	 * Visible job that waits while any search is running, checking every DELAYED_DURATION ms.
	 * Cancelling it from the progress UI stops the newest search job.
	 */
	private class DelayForSearchJob extends Job {
		IProgressMonitor currentMonitor;

		DelayForSearchJob() {
			super(LocalMessages.JobTitle_Searching);
			this.setPriority(SHORT);
		}

		@Override
		protected void canceling() {
			ArrayList<Job> list = searchingList;
			SearchSymbolJob job = null;
			if (list != null) {
				synchronized (list) {
					if (list.size() > 0) {
						job = (SearchSymbolJob) list.get(0);
					}
				}
			}
			if (job != null) {
				job.stop();
			}

			this.stop();
		}

		public void stop() {
			if (currentMonitor != null) {
				currentMonitor.done();
			}
		}

		@Override
		protected IStatus run(IProgressMonitor monitor) {
			currentMonitor = monitor;
			IStatus state = Status.OK_STATUS;
			monitor.beginTask(LocalMessages.JobTitle_Searching, IProgressMonitor.UNKNOWN);

			synchronized (this.getClass()) {
				try {
					while (isSearching) {
						// The wait requires the monitor held by the synchronized block; nothing in
						// this class notifies it, so each wait ends on its timeout.
						this.getClass().wait(DELAYED_DURATION);
					}
				} catch (InterruptedException e) {
					Activator.logError(e.getMessage(), e);
				} finally {
					monitor.done();
				}
			}

			return state;
		}
	}

	/**
	 * Runs on the UI thread through syncExec and keeps the looked-up SymbolInfo for the caller to
	 * read afterwards; it stays null for a disposed item or one without a handle.
	 */
	private class RetrieveSymbolInfoRunner implements Runnable {
		private TreeItem treeItem;
		private SymbolInfo result;

		public RetrieveSymbolInfoRunner(TreeItem treeItem) {
			this.treeItem = treeItem;
		}

		@Override
		public void run() {
			try {
				if (!treeItem.isDisposed()) {
					if (treeItem.getData(WIDGET_HANDLE) != null) {
						result = activeTree.getMapHandleIDToSymbolInfo().get(treeItem.getData(WIDGET_HANDLE));
					}
				}
			} catch (Exception ex) {
				Activator.logError(ex.getMessage(), ex);
			}
		}

		public SymbolInfo getSymbolInfo() {
			return result;
		}
	}
}
