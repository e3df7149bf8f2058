/*
 * Eclipse view that reports how a project's linker map file uses device memory. It shows either an
 * error page with a clickable link or a main page of charts and tables. Project selections,
 * workspace changes, toolbar actions and the first start all follow the same path: set
 * selectedMapFile, selectedToolchainId and selectedDevice, reset errorCode to 0, call
 * updateMapFileInformation to validate and parse the map file, then call refreshMemoryUsageView.
 * That last call posts a runnable to the UI thread, which reads errorCode only when it runs, so
 * the code must be final before then. Compare mode replaces the live data with merged data loaded
 * from a JSON snapshot. Each region object is built with this view and can read state back through
 * the view's getters.
 */
package com.velrator.cdt.debug.memoryusage.view;

import com.velrator.cdt.build.memoryusage.linkerscriptfile.LinkerScriptParser;
import com.velrator.cdt.debug.memoryusage.LocalMessages;
import com.velrator.cdt.debug.memoryusage.dialogs.SelectMapFileDialog;
import com.velrator.cdt.debug.memoryusage.dialogs.SelectSnapshotFileDialog;
import com.velrator.cdt.debug.memoryusage.mapfile.parsers.MapFileValidation;
import com.velrator.cdt.debug.memoryusage.mapfile.utils.ProjectUtils;
import com.velrator.cdt.debug.memoryusage.mapfile.utils.Utils;
import com.velrator.cdt.debug.memoryusage.models.MapFileReadInfo;
import com.velrator.cdt.debug.memoryusage.models.MergedDataModel;
import com.velrator.cdt.debug.memoryusage.view.actions.ExportAction;
import com.velrator.cdt.debug.memoryusage.view.actions.ExportSnapshotAction;
import com.velrator.cdt.debug.memoryusage.view.provider.MemoryUsageSelectionProvider;
import com.velrator.cdt.memorymap.manager.IMemoryMap;
import com.velrator.cdt.memorymap.manager.MemoryMapManager;
import com.velrator.common.selectionmanager.IResourceSelectionListener;
import com.velrator.common.selectionmanager.SelectedResourceManager;
import com.velrator.common.utils.DeviceNameUtils;

import java.io.File;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.eclipse.cdt.core.CCorePlugin;
import org.eclipse.cdt.core.cdtvariables.ICdtVariableManager;
import org.eclipse.cdt.core.settings.model.ICConfigurationDescription;
import org.eclipse.cdt.core.settings.model.ICProjectDescription;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IManagedBuildInfo;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;
import org.eclipse.core.filesystem.EFS;
import org.eclipse.core.filesystem.IFileStore;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.variables.IStringVariableManager;
import org.eclipse.core.variables.VariablesPlugin;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Layout;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.PreferencesUtil;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.part.ViewPart;
import org.eclipse.wb.swt.ResourceManager;
import org.eclipse.wb.swt.SWTResourceManager;

/**
 * Registers itself with ViewManager when constructed, listens to SelectedResourceManager for
 * project selections, and listens to the workspace for resource changes once the first non-null
 * selection arrives. The shared field errorCode drives everything shown: 0 means valid data; 1 and
 * 11 show the cannot-get-data text with its link; 2 means not supported; 3 and 31 mean the map
 * file cannot be opened (application or library); 4 and 41 mean invalid format; 32 uses the
 * library "not have" warning.
 */
public class MemoryUsageView extends ViewPart implements IMemoryUsageView, IResourceSelectionListener, IResourceChangeListener {

    // *** Constant *** //
    private static final String HELP_CONTEXT = "com.velrator.cdt.build.memoryusage.MemoryUsage_Helpviewer";
    /**
     * Property page shown by openMapFileOutputPage, and by openSectionPage when the project uses
     * the Velrator toolchain.
     */
    private static final String BUILDER_SETTING_PAGE_ID = "org.eclipse.cdt.managedbuilder.ui.properties.Page_BuildSettings"; 
    /**
     * Extensions accepted when opening linker scripts. They are compared with
     * IPath.getFileExtension, which returns only the part after the last dot, so "app.ld" matches
     * and "app.ld.bak" does not.
     */
    private static final List<String> LINKER_SCRIPT_EXTS = List.of("ld", "lld", "lds");

    // *** Error code *** //
    private int errorCode = 0;
    /**
     * Copy of errorCode taken at the end of each refresh runnable. The link listeners test this
     * copy rather than errorCode, so the link reacts only while the page on screen shows code 1 or
     * 11, even while errorCode is being recomputed for the next refresh.
     */
    private int currentErrorCode = 0;
    /**
     * When true, the next refresh with a non-zero code also opens a modal warning and then clears
     * the flag. User-started actions (refresh, choosing a map file) set it; passive selection
     * changes and resource events clear it, so those never pop up a dialog.
     */
    private boolean showWarningDlg = false;

    // *** Initial Mapfile Data ** //
    private MapFileReadInfo mapData;
    /**
     * Set only when compare mode accepts a snapshot file; it keeps its last value after compare
     * mode is turned off.
     */
    private MergedDataModel mergedData;

    // *** Action *** //
    private Action actionSelectMapFile;
    private Action actionRefresh;
    private Action actionOpenOutputLink;
    private Action actionOpenSectionPage;
    private Action actionGoToMapFile;
    private Action actionExport;
	private Action actionExportSnapshot;
	private Action actionCompareMode;

    // *** Infomation *** //
    private String selectedToolchainId;
    private String selectedDevice;
    private String selectedMapFile;
    private SelectMapFileDialog selectMapFileDialog;
    private SelectSnapshotFileDialog selectSnapshotFileDialog;
    /**
     * Path returned by the snapshot dialog; reset to an empty string when compare mode is switched
     * off.
     */
    private String snapshotFile;
    private IProject selectedProject;

    // *** Main Components *** //
    private Composite rightComposite;
    private Composite ramromComposite;
    private Composite memoryRegionComposite;
    private ScrolledComposite ramromScrolledComposite;
    private ScrolledComposite memoryRegionScrolledComposite;
    private MemoryRegionUsageViewRegion viewMemoryRegionUsage;
    private DeviceMemoryUsageRegion viewDeviceMemoryUsage;
	private boolean isCompareMode = false;
    private Cursor cursor; 
    
    private boolean canBeUpgraded;

    // *** UI controls *** //
    private CTabItem usageTab;
    private boolean isFocusedProjectItem;
    /**
     * Holds compositeError and compositeMain as its two children and shows exactly one of them;
     * switchLayout chooses which.
     */
    private StackLayout stackLayout;
    private Composite compositeMain;
    private Composite compositeContainer;
    private Composite compositeError;
    private IMemoryUsageViewRegion viewRegionRAMROMUsage;
    private IMemoryUsageViewRegion viewRegionMemorySize;
    private IMemoryUsageViewRegion viewRegionTables;

    // *** Variables *** //
    private long totalRam;
    /**
     * Device RAM and ROM sizes, with totalRam, written as a side effect of getMCUInfo.
     * updateFromSelectMapFileDialog saves both before trying a new file and restores them if that
     * file is rejected.
     */
    private long totalRom;
    private StyledText linkSelectMapFile;
    private Color blue;
    /**
     * Offset and length of the link words inside the message after its anchor tags are removed.
     * showReadOnlyMessage uses them to underline the link, and isMouseOnLink uses them for hit
     * testing.
     */
    private int linkSelectMapFileIndex;
    private int linkSelectMapFileLength;
    /**
     * These four page names are filled by refreshTargetOptionPagePath from the project's
     * toolchain; an empty string means that page has no entry for that kind of project.
     */
    private String sectionPageToolName;
    private String sectionPageCategoryName;
    private String outputFilePageToolName;
    private String outputFilePageCategoryName;
    private ProjectUtils projectUtils;

    /**
     * Constructor
     */
    public MemoryUsageView() {
        // Registers with the ViewManager singleton as soon as the view object exists, before
        // createPartControl builds any widget.
        ViewManager.getInstance().setMemoryUsageView(this);
    }

    public boolean getCanBeUpgraded() {
        return canBeUpgraded;
    }

	@Override
	public void createPartControl(Composite parent) {
	
	    // Builds a stack of two pages, sets up the link handling on the error page, builds the
	    // charts and tables on the main page, then adds toolbar actions and listeners. The first
	    // data load is posted to run after this method returns.
	    projectUtils = ProjectUtils.getInstance();
	
	    blue = parent.getDisplay().getSystemColor(SWT.COLOR_BLUE);
	    compositeContainer = parent;
	    setTitleToolTip(LocalMessages.MemoryUsage_this_name);
	
	    //*** Stack layout ***//
	    stackLayout = new StackLayout();
	    // Each composite created directly on compositeContainer becomes a page of this stack
	    // layout.
	    compositeContainer.setLayout(stackLayout);
	
	    // register the Help
	    PlatformUI.getWorkbench().getHelpSystem().setHelp(compositeContainer, HELP_CONTEXT);
	
	    //*** Layout for warning partial ***//
	    compositeError = new Composite(compositeContainer, SWT.NONE);
	    FillLayout flNodataComposite = new FillLayout(SWT.HORIZONTAL);
	    flNodataComposite.marginWidth = 5;
	    flNodataComposite.marginHeight = 5;
	    compositeError.setLayout(flNodataComposite);
	
	    linkSelectMapFileIndex = LocalMessages.MemoryUsageView_cannotgetData_text.indexOf(LocalMessages.HTMLTag_a_begin);
	    // The index is taken in the tagged text. Because nothing before the opening tag changes
	    // when the tags are stripped, it is also the link's start in the stripped text. Example:
	    // opening tag at 10 and closing tag at 25 gives a link of 25 − 10 − 3 = 12 characters
	    // starting at offset 10.
	    linkSelectMapFileLength = LocalMessages.MemoryUsageView_cannotgetData_text.indexOf(LocalMessages.HTMLTag_a_end) - linkSelectMapFileIndex - 3;
	    linkSelectMapFile = new StyledText(compositeError, SWT.WRAP | SWT.READ_ONLY);
	    linkSelectMapFile.setText(LocalMessages.MemoryUsageView_cannotgetData_text);
	    linkSelectMapFile.setEditable(false);
	    // A read-only StyledText with no caret behaves like a wrapping label while still reporting
	    // text bounds for hit testing.
	    linkSelectMapFile.setCaret(null);

        // This first cursor is replaced on each setLinkCursor call; the dispose listener below
        // releases whichever cursor is current when the text widget goes away.
        cursor = new Cursor(parent.getDisplay(), SWT.CURSOR_ARROW);
        linkSelectMapFile.setCursor(cursor);
	
	    linkSelectMapFile.addListener(SWT.MouseMove, new Listener() {
	        @Override
	        public void handleEvent(final Event event) {
	            updateCursor(event);
	        }
	    });
	
	    linkSelectMapFile.addListener(SWT.MouseExit, new Listener() {
	        @Override
	        public void handleEvent(final Event event) {
	            // Resets the cursor to an arrow on exit only while the link is active (code 1 or
	            // 11); for other messages the cursor is never changed.
	            if (currentErrorCode == 1 || currentErrorCode == 11) {
	                setLinkCursor(SWT.CURSOR_ARROW);
	            }
	        }
	    });
	
	    linkSelectMapFile.addListener(SWT.MouseDown, new Listener() {
	        @Override
	        public void handleEvent(final Event event) {
	            // Acts only on the left button, only while the link is active, and only when the
	            // press falls on one of the link words.
	            if (event != null && event.button == 1
	                    && (currentErrorCode == 1 || currentErrorCode == 11)) {
	                Point mousePoint = new Point(event.x, event.y);
	                if (isMouseOnLink(mousePoint)) {
	                    btnSelectMapFileSelected();
	                    // After the modal dialog closes, a MouseUp is sent to the text with no
	                    // event data.
	                    linkSelectMapFile.notifyListeners(SWT.MouseUp, null);
	                }
	            }
	        }
	
	    });
	
	    linkSelectMapFile.addDisposeListener(new DisposeListener() {
	        @Override
	        public void widgetDisposed(final DisposeEvent e) {
	            // The field holds the latest cursor made by setLinkCursor, so this releases the
	            // only cursor still alive.
	            if (cursor != null && !cursor.isDisposed()) {
	                cursor.dispose();
	            }
	        }
	
	    });
	
	    //*** Main Layout ***//
	    compositeMain = new Composite(compositeContainer, SWT.NONE);
		compositeMain.setLayout(new FillLayout(SWT.HORIZONTAL));
	    
        // The upper pane holds the memory size chart and the tab folder side by side;
        // DetailTableViewRegion later adds the detail tables as the lower pane.
        SashForm parentSash = new SashForm(compositeMain, SWT.VERTICAL);

        Composite topComposite = new Composite(parentSash, SWT.TOP);
        topComposite.setLayout(new FillLayout(SWT.HORIZONTAL));

        // create sashform to move an item between ram/rom usage and memory size viewer
        SashForm horizoneSplitter = new SashForm(topComposite, SWT.NONE);
        
	    //*** Memory size composite ***//
	    ScrolledComposite scrolledComposite = new ScrolledComposite(horizoneSplitter, SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL);
	    scrolledComposite.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
	    scrolledComposite.setExpandHorizontal(true);
	    scrolledComposite.setExpandVertical(true);
	
	    Composite leftComposite = new Composite(scrolledComposite, SWT.NONE);
	    leftComposite.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
	    leftComposite.setLayout(new FillLayout());

	    viewRegionMemorySize = new MemorySizeViewRegion(this);
	    viewRegionMemorySize.createPartControl(leftComposite);

	    scrolledComposite.setContent(leftComposite);
	    // Below 450 by 200 pixels the content stops shrinking and scrollbars appear.
	    scrolledComposite.setMinWidth(450);
	    scrolledComposite.setMinHeight(200);

	    //*** RAM_ROM usage composite ***//
	    rightComposite = new Composite(horizoneSplitter, SWT.NONE);
	    
        FillLayout rightCompositeLayout = new FillLayout();
	    rightComposite.setLayout(rightCompositeLayout);
	
	    CTabFolder tabFolder = new CTabFolder(rightComposite, SWT.BORDER);
	    // Colours the selected tab header with the system inactive-title colour.
	    tabFolder.setSelectionBackground(Display.getCurrent().getSystemColor(SWT.COLOR_TITLE_INACTIVE_BACKGROUND_GRADIENT));
	
	    addUsageTab(tabFolder);
	
	    addDeviceMemoryUsageTab(tabFolder);

	    //*** Detail tables composite ***//
	    viewRegionTables = new DetailTableViewRegion(this);
	    viewRegionTables.createPartControl(parentSash);

        // The upper and lower panes share the height 220 to 280, so the charts get 220 / 500 = 44
        // % and the tables 56 %.
        parentSash.setWeights(new int[] { 220, 280 });

	    // *** Set Layout *** //
	    stackLayout.topControl = compositeError;
	    // The error page is shown until the first refresh finds a valid map file.
	    compositeContainer.layout();
	    // Index 0 is the usage tab, because addUsageTab runs before addDeviceMemoryUsageTab.
	    tabFolder.setSelection(0);
	
	    rightComposite.layout();
	
	    // Create the actions
	    makeActions();
	    // The actions must exist before fillLocalToolBar adds them to the toolbar.
	    contributeToActionBars();
	
	    // *** RESOURCE SELECTION CHANGED *** //
	    SelectedResourceManager.getInstance().addResourceListener(this);
	
	    //*** Refresh mapfile database ***//
	    projectUtils.refreshMapFileList();

	    // Posted to the UI thread, so the first load runs after this method and the workbench have
	    // finished building the part.
	    displayForFirstStart();
	}


	/**
	 * Creates two scrolled panes on the same tab folder, one for RAM/ROM usage and one for memory
	 * regions. usageTab gets neither a control nor a title here; refreshMemoryUsageView attaches
	 * one of the two panes and sets the matching text on each refresh.
	 */
	private void addUsageTab(CTabFolder parent) {

	    // Kept in a field so the refresh can change this tab's control and title.
	    usageTab = new CTabItem(parent, SWT.SINGLE);

        ramromScrolledComposite = new ScrolledComposite(parent, SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL);

	    ramromScrolledComposite.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
	    ramromScrolledComposite.setExpandHorizontal(true);
	    ramromScrolledComposite.setExpandVertical(true);

	    // Minimum size of the RAM/ROM content before scrollbars appear.
	    ramromScrolledComposite.setMinWidth(430);
	    ramromScrolledComposite.setMinHeight(190);

	    ramromComposite = new Composite(ramromScrolledComposite, SWT.NONE);
	    ramromComposite.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));

        ramromComposite.setLayout(new FillLayout());

	    viewRegionRAMROMUsage = new RAMROMUsageViewRegion(this);
	    viewRegionRAMROMUsage.createPartControl(ramromComposite);

	
	    // Used for GCC, GNU ARM and LLVM toolchains; its minimum size is set on each refresh from
	    // the computed size of the region view.
	    memoryRegionScrolledComposite = new ScrolledComposite(parent, SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL);

	    memoryRegionScrolledComposite.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
	    memoryRegionScrolledComposite.setExpandHorizontal(true);
	    memoryRegionScrolledComposite.setExpandVertical(true);

	    memoryRegionScrolledComposite.addListener(SWT.Activate, new Listener() {
	        @Override
	        public void handleEvent(final Event event) {
	            // Takes keyboard focus whenever the pane is activated.
	            memoryRegionScrolledComposite.setFocus();
	        }
	    });

	    memoryRegionComposite = new Composite(memoryRegionScrolledComposite, SWT.NONE);
	    memoryRegionComposite.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));

        memoryRegionComposite.setLayout(new FillLayout());

	    viewMemoryRegionUsage = new MemoryRegionUsageViewRegion(this);
	    viewMemoryRegionUsage.createPartControl(memoryRegionComposite);

	    ramromScrolledComposite.setContent(ramromComposite);
	    memoryRegionScrolledComposite.setContent(memoryRegionComposite);
	}

	/**
	 * Builds the second tab. Its control is fixed here, unlike the usage tab, so it needs no
	 * per-refresh switching.
	 */
	private void addDeviceMemoryUsageTab(CTabFolder parent) {

	    CTabItem deviceMemoryUsageTab = new CTabItem(parent, SWT.SINGLE);
	    deviceMemoryUsageTab.setText(LocalMessages.memoryUsage_Tab_DeviceMemoryUsage);

	    Composite container = new Composite(parent, SWT.NONE);
	    container.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
	    container.setLayout(new FillLayout());
	    deviceMemoryUsageTab.setControl(container);

	    viewDeviceMemoryUsage = new DeviceMemoryUsageRegion(this);
	    viewDeviceMemoryUsage.createPartControl(container);
	}

	/**
	 * Focuses the error text while the error page is on top; otherwise the focus goes to the
	 * detail tables.
	 */
	@Override
	public void setFocus() {
	    if (stackLayout.topControl == compositeError) {
	        compositeError.setFocus();
	    } else {
	        if (viewRegionTables != null) {
	            viewRegionTables.forceFocus();
	        }
	    }
	}

    /**
     * Returns null until createPartControl has set compositeContainer.
     */
    @Override
    public Shell getShell() {
        if (compositeContainer != null) {
            return compositeContainer.getShell();
        }

        return null;
    }

    /**
     * Detaches both listeners so no selection or workspace event reaches a disposed view, then
     * disposes three of the region objects.
     */
    @Override
    public void dispose() {
        SelectedResourceManager.getInstance().removeResourceListener(this);
        ResourcesPlugin.getWorkspace().removeResourceChangeListener(this);

        if (viewRegionMemorySize != null) {
            viewRegionMemorySize.dispose();
        }
        
        if (viewRegionTables != null) {
            viewRegionTables.dispose();
        }

        if (viewRegionRAMROMUsage != null) {
            viewRegionRAMROMUsage.dispose();
        }
    }

    /**
     * Contribute to actionToolbar
     */
    private void contributeToActionBars() {
        IActionBars bars = getViewSite().getActionBars();
        fillLocalToolBar(bars.getToolBarManager());
    }

    /**
     * Create ToolBar
     */
    private void fillLocalToolBar(IToolBarManager manager) { 
		// Toolbar order from left to right: compare, snapshot, select map file, refresh, a
		// separator, then export, go to map file, output page and section page.
		manager.add(actionCompareMode);
		manager.add(actionExportSnapshot);
		manager.add(actionSelectMapFile); // select map file
        manager.add(actionRefresh); // refresh
        manager.add(new Separator());
        manager.add(actionExport);
        manager.add(actionGoToMapFile); // go toMapfile
        manager.add(actionOpenOutputLink);
        manager.add(actionOpenSectionPage);
	}

    /**
     * Create Action for ToolBar
     * 
     */
    private void makeActions() {
        // Refresh
        actionRefresh = new Action() {

            @Override
            public void run() {
                btnRefreshSelected();
            }
        };
        actionRefresh.setText(LocalMessages.MemoryUsage_Refresh_text);
        actionRefresh.setToolTipText(LocalMessages.MemoryUsage_Refresh_text);
        actionRefresh.setImageDescriptor(ResourceManager.getPluginImageDescriptor("com.velrator.cdt.build.memoryusage", "icons/refresh.gif"));

        // Select mapfile
        actionSelectMapFile = new Action() {

            @Override
            public void run() {
                btnSelectMapFileSelected();
            }
        };
        actionSelectMapFile.setText(LocalMessages.SelectMapFile_title);
        actionSelectMapFile.setToolTipText(LocalMessages.MemoryUsage_SelectMapfile_tooltip);
        actionSelectMapFile.setImageDescriptor(ResourceManager.getPluginImageDescriptor("com.velrator.cdt.build.memoryusage", "icons/selectMap.gif"));

        // Go to mapfile
        actionGoToMapFile = new Action() {

            @Override
            public void run() {
                btnGoToMapFileSelected();
            }
        };
        actionGoToMapFile.setText(LocalMessages.MemoryUsage_goToMapfile_button);
        actionGoToMapFile.setToolTipText(LocalMessages.MemoryUsage_goToMapfile_tooltip);
        actionGoToMapFile.setImageDescriptor(ResourceManager.getPluginImageDescriptor("com.velrator.cdt.build.memoryusage", "icons/goMap.gif"));

        // Open mapfile output page
        actionOpenOutputLink = new Action() {

            @Override
            public void run() {
                openMapFileOutputPage();
            }
        };
        actionOpenOutputLink.setText(LocalMessages.MemoryUsage_openMapFileOutputPage_button);
        actionOpenOutputLink.setToolTipText(LocalMessages.MemoryUsage_openMapFileOutputPage_tooltip);
        actionOpenOutputLink.setImageDescriptor(ResourceManager.getPluginImageDescriptor("com.velrator.cdt.build.memoryusage", "icons/openMapFile.gif"));

        // Open section page
        actionOpenSectionPage = new Action() {

            @Override
            public void run() {
                openSectionPage();
            }
        };
        actionOpenSectionPage.setText(LocalMessages.MemoryUsage_openSectionPage_button);
        actionOpenSectionPage.setToolTipText(LocalMessages.MemoryUsage_openSectionPage_tooltip);
        actionOpenSectionPage.setImageDescriptor(ResourceManager.getPluginImageDescriptor("com.velrator.cdt.build.memoryusage", "icons/openSection.gif"));

        // Export action
        actionExport = new ExportAction(this);
		
        //Export Snapshot Action
		actionExportSnapshot = new ExportSnapshotAction(this);

		//Open compare mode
		actionCompareMode = new Action(LocalMessages.MemoryUsage_openCompareMode_button, IAction.AS_CHECK_BOX) {
			// A check-box action, so isChecked already holds the new state when run is called.
			// Turning it on opens the snapshot dialog; an empty result unchecks it again. Turning
			// it off clears the snapshot path. In both cases isCompareMode copies the final
			// checked state and the view is refreshed.
			@Override
			public void run() {
				if (isChecked()) {
					selectSnapshotFileDialog = new SelectSnapshotFileDialog(MemoryUsageView.this);
					snapshotFile = selectSnapshotFileDialog.open();
					// Treats an empty path from the dialog as a cancel and leaves compare mode
					// off.
					if (snapshotFile.isEmpty()) {
						actionCompareMode.setChecked(false);
					} else {
				    	// Export, snapshot export and map file selection stay disabled for as long
				    	// as compare mode is on; setActionStatus keeps them disabled on later
				    	// refreshes.
				    	setActionDisable();
						mergedData = selectSnapshotFileDialog.getMergedData();
					}
		        } else {
		        	snapshotFile = "";
		            actionCompareMode.setChecked(false);
		        }
				isCompareMode = actionCompareMode.isChecked();
				refreshMemoryUsageView();
			}
		};
		actionCompareMode.setToolTipText(LocalMessages.MemoryUsage_openCompareMode_tooltip);
		actionCompareMode.setImageDescriptor(ResourceManager.getPluginImageDescriptor("org.eclipse.compare", "icons/full/elcl16/twowaycompare_co.png"));
    }

    /**
     * Re-analysis mapfile
     * 
     */
    @Override
    public void btnRefreshSelected() {

        // Set so a failure found by this user-started refresh also opens a warning dialog.
        showWarningDlg = true;
        errorCode = 0;

        // Refresh mapfile database
        projectUtils.refreshMapFileList();

        // The project of the last valid workbench selection wins; selectedProject is used only
        // when there is no such selection.
        IResource lastValidResource = SelectedResourceManager.getInstance().getLastValidResource();
        IProject project = null;

        if (lastValidResource != null) {
            project = lastValidResource.getProject();
        }
        // If have MapFile in workspace
        if (!projectUtils.isEmptyMapFileList()) {
            // Select project
            if (project == null) {
                // This fallback is applied only when map files exist; in the branch below, project
                // stays null when no resource is selected.
                project = selectedProject;
            }
            // Get info from selected project
            selectedMapFile = projectUtils.getMapFileNameFromProject(project); // Get MapFile name
            selectedToolchainId = projectUtils.getToolchainIdFromProject(project); // Get toolchain id
            selectedDevice = DeviceNameUtils.getProjectDevice(project);
            setSelectedProject(project);
            // Update memory usage details
            updateMapFileInformation(project);
        } else {
            // Selected project exist
            if (SelectedResourceManager.getInstance().getLastValidResource() != null) {
                // With no map files in the workspace the code depends on the project: closed
                // project gives 11; a library project gives 32 for GCC, GNU ARM or LLVM and 31
                // otherwise; any other project gives 3; no selection at all gives 11.
                if (project != null && !project.isOpen()) {
                    errorCode = 11;
                } else if (projectUtils.isLibraryProject(project)) {
                    // Project is Library
                    errorCode = projectUtils.isGccToolchain(projectUtils.getToolchainIdFromProject(project))
                            || projectUtils.isGnuArmToolchain(projectUtils.getToolchainIdFromProject(project))
                            || projectUtils.isLLVMToolchain(projectUtils.getToolchainIdFromProject(project)) ? 32 : 31;
                } else {
                    // Project is Application
                    errorCode = 3;
                }
            } else {
                // No mapfile, no selected project
                errorCode = 11;
            }
        }

        // Shows the resulting page and, because showWarningDlg is true, a warning dialog when
        // errorCode is non-zero.
        refreshMemoryUsageView();
    }

    /**
     * Get Memory Usage Data From Map File
     * 
     * @param filePath
     *            Map File path
     */
    public void getDataFromMapFile(final String filePath) {
        // The project that owns the map file decides whether library-specific codes are used; if
        // none owns it, selectedProject is used instead.
        IProject currentProject = projectUtils.getProjectFromMapFile(filePath);
        if (currentProject == null) {
            currentProject = selectedProject;
        }

        boolean isLibraryProject = projectUtils.isLibraryProject(currentProject);

        // Each of the three failure checks maps to 31 for a library project and 3 for an
        // application; only a parse error gives 41 or 4.
        if (!MapFileValidation.isExist(filePath)) {
            errorCode = isLibraryProject ? 31 : 3;
        } else if (projectUtils.isEmptyMapFileList()) {
            errorCode = isLibraryProject ? 31 : 3;
        } else {
            IProject project = projectUtils.getProjectFromMapFile(filePath);
            if (project == null) {
                errorCode = isLibraryProject ? 31 : 3;
            } else {
                // The data is read from the owning project, not from filePath directly. mapData is
                // replaced even when the read reports an error.
                mapData = new MapFileReadInfo(project);
                if (mapData.isError()) {
                    errorCode = isLibraryProject ? 41 : 4;
                }
            }
        }
    }

    /**
     * Go to Map File
     */
    @Override
    public void btnGoToMapFileSelected() {
        // Uses the project that owns the current map file, falling back to selectedProject; a
        // missing or closed project shows the generic warning.
        IProject currentProject = projectUtils.getProjectFromMapFile(selectedMapFile);
        if (currentProject == null) {
            currentProject = selectedProject;
        }
        if (currentProject == null || !currentProject.isOpen()) {
            showMessage(LocalMessages.SelectMapFile_warning_cannotOpen_unknown);

            return;
        }

        boolean isLibraryProject = projectUtils.isLibraryProject(currentProject);
        try {

            // Get open page and open selected Map File
            IWorkbenchWindow win = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
            IWorkbenchPage page = win.getActivePage();
            IPath path = new Path(selectedMapFile);
            // Maps the absolute path to a workspace file handle before opening it in the workspace
            // editor.
            IFile fileToBeOpened = ResourcesPlugin.getWorkspace().getRoot().getFileForLocation(path);
            // if file was not exist, maybe it was not build yet
            if (MapFileValidation.isExist(selectedMapFile)) {
                // Opens the map file in the plain text editor, whatever editor is associated with
                // its extension.
                IDE.openEditor(page, fileToBeOpened, "org.eclipse.ui.DefaultTextEditor");
            } else {
                showMessage(isLibraryProject ? LocalMessages.SelectMapFile_warning_cannotOpenLib : LocalMessages.SelectMapFile_warning_cannotOpen);
            }
        } catch (final Throwable ex) {
            // Any failure while opening, including runtime errors, shows the same library or
            // application warning instead of propagating.
            showMessage(isLibraryProject ? LocalMessages.SelectMapFile_warning_cannotOpenLib : LocalMessages.SelectMapFile_warning_cannotOpen);
        }
    }

    /**
     * Select Map File
     */
    @Override
    public void btnSelectMapFileSelected() {
        // Refresh mapfile database
        projectUtils.refreshMapFileList();
        // Rescans first, so the dialog opens only when at least one map file exists; otherwise the
        // last dialog reference is dropped and a warning is shown.
        if (!projectUtils.isEmptyMapFileList()) {
            updateFromSelectMapFileDialog();
        } else {
            selectMapFileDialog = null;
            showMessage(LocalMessages.SelectMapFile_warning_cannotFindMapfile);
        }
    }

    @Override
    public String getSelectedToolchainId() {
        return selectedToolchainId;
    }

    @Override
    public String getSelectedMapFile() {
        return selectedMapFile;
    }

    /**
     * Update all Overview of input data by Select MapFile Dialog
     */
    private void updateFromSelectMapFileDialog() {
        // A new dialog is built each time and opened with the current map file, which the dialog
        // can use as its initial choice.
        selectMapFileDialog = new SelectMapFileDialog(this);
        String fileName = selectMapFileDialog.open(selectedMapFile);
        if (!(fileName == null || fileName.isEmpty())) {
            // Set up new selct project
            selectedProject = projectUtils.getProjectFromMapFile(fileName);
            setSelectedProject(selectedProject);
            showWarningDlg = true;

            String toolchainId = projectUtils.getToolchainIdFromMapFile(fileName);
            String deviceName = projectUtils.getDeviceNameFromMapFile(fileName);

            // getMCUInfo below overwrites totalRam and totalRom; these copies restore the old
            // sizes if the new file is rejected.
            long totalRamBak = totalRam;
            long totalRomBak = totalRom;

            errorCode = 0;

            // Device memory sizes are not required for GCC, GNU ARM or LLVM toolchains or for
            // library projects. For example, a GCC map file with an unknown device passes, while
            // another toolchain with an unknown device shows the cannot-get-MCU warning.
            boolean ignoreGettingMCU = false || ((toolchainId == null) ? false
                    : ((projectUtils.isGccToolchain(toolchainId) || projectUtils.isGnuArmToolchain(toolchainId)) || projectUtils.isLLVMToolchain(toolchainId)))
                            || projectUtils.isLibraryProject(selectedProject);

            // Warning cannot get MCU info
            if (!(getMCUInfo(deviceName) || ignoreGettingMCU)) {
                showMessage(LocalMessages.SelectMapFile_warning_cannotGetMCU);
            } else {
                // A file that fails the format check for its toolchain leaves the selection
                // unchanged and only restores the saved sizes, with no message.
                boolean isValid = (MapFileValidation.isValidMapFile(fileName, toolchainId));
                // if mapfile format not support, reset mcu
                if (isValid) {
                    selectedMapFile = fileName;
                    selectedToolchainId = toolchainId;
                    selectedDevice = deviceName;
                    updateMapFileInformation(selectedProject);
                    // A non-zero code after parsing keeps the new selection but restores the old
                    // sizes and shows a format warning; only a clean parse refreshes the view
                    // here.
                    if (errorCode != 0) {
                        totalRam = totalRamBak;
                        totalRom = totalRomBak;
                        // Warning invalid mapfile format
                        showMessage(projectUtils.isLibraryProject(selectedProject) ? LocalMessages.SelectMapFile_warning_invalidFormatLib : LocalMessages.SelectMapFile_warning_invalidFormat);
                    } else {
                        refreshMemoryUsageView();
                    }
                } else {
                    totalRam = totalRamBak;
                    totalRom = totalRomBak;
                }
            }
        }
    }

    /**
     * Switch Layout
     * 
     * @param isValid
     */
    @Override
    public void switchLayout(final boolean isValid) {
        // Calls layout only when the top page actually changes, so repeated refreshes with the
        // same validity do no relayout. An SWTException from layout is logged and not rethrown.
        if (isValid == false) {
            if (stackLayout.topControl != compositeError) {
                stackLayout.topControl = compositeError;
                try {
                    compositeContainer.layout();
                } catch (SWTException ex) {
                    ILog.of(MemoryUsageView.class).error("Error switching layout", ex);
                }
            }
        } else {
            if (stackLayout.topControl != compositeMain) {
                stackLayout.topControl = compositeMain;
                try {
                    compositeContainer.layout();
                } catch (SWTException ex) {
                    ILog.of(MemoryUsageView.class).error("Error switching layout", ex);
                }
            }
        }
    }

    /**
     * Select new project item on project explorer
     * 
     * @param project
     *            Selected project
     * @param device
     *            Device of the selected project
     */
    @Override
    public void projectSelectionChanged(final IProject project, final String device) {
        // Ignores null and the project already shown. This method is reached from selection
        // events, so showWarningDlg is cleared and failures appear only as text on the error page.
        if (project == null || selectedProject == project) {
            return;
        }

        // Resetting errorCode to 0 is required, because updateMapFileInformation does nothing when
        // it starts with a non-zero code.
        showWarningDlg = false;

        errorCode = 0;

        projectUtils.refreshMapFileList();

        if (!isFocusedProjectItem) {
            isFocusedProjectItem = true;
        }

        selectedDevice = device;
        // Get MapFile name
        selectedMapFile = projectUtils.getMapFileNameFromProject(project);
        // Get toolchain id
        selectedToolchainId = projectUtils.getToolchainIdFromProject(project);
        setSelectedProject(project);
        updateMapFileInformation(project);
        refreshMemoryUsageView();
    }

    /**
     * Get MCU Information from Selected Device name
     * 
     * @return MCU
     */
    private boolean getMCUInfo(final String deviceName) {
        // Returns true only when the device name is non-empty and MemoryMapManager has a map for
        // it; on success it also stores the device RAM and ROM sizes. Any throwable is logged and
        // gives false.
        boolean result = false;
        if (deviceName != null && !deviceName.isEmpty()) {
            try {
                IMemoryMap memorymap = MemoryMapManager.getDefault().getMapForDevice(deviceName);
                if (memorymap != null) {
                    totalRam = memorymap.getDeviceRamSize();
                    totalRom = memorymap.getDeviceRomSize();
                    result = true;
                }
            } catch (final Throwable e) {
                result = false;
                ILog.of(MemoryUsageView.class).error("Error getting MCU info", (Exception)e);
            }
        }
        return result;
    }

    /**
     * Handles POST_CHANGE events only. When the map file path built for the active configuration
     * is part of selectedMapFile, the view reloads only if that file is part of the delta and, for
     * a change, only if its content changed. Other map file paths reload on every change.
     * Exceptions are logged and not rethrown.
     */
    @Override
    public void resourceChanged(final IResourceChangeEvent event) {
        /*
         * Only listen to CHANGE event
         */
        if (event.getType() != IResourceChangeEvent.POST_CHANGE) {
            return;
        }

        // Get the root of the resource delta tree
        IResourceDelta rootDelta = event.getDelta();
        if (rootDelta == null) {
            return;
        }

        try {
            showWarningDlg = false;

            errorCode = 0;
            // Refresh mapfile database
            projectUtils.refreshMapFileList();

            /*
             * Only reload when the selected map file is affected by the change
             */
            String fixedMapFileName = getFixedMapFileName();

            // An empty fixed name, meaning no selection or no active configuration, skips the
            // delta filtering, so any change triggers a reload.
            if (!fixedMapFileName.isEmpty()) {
                if (selectedMapFile.endsWith(fixedMapFileName)) {
                    // The fixed name starts with the project name, so it is looked up relative to
                    // the workspace root in the delta tree.
                    IResourceDelta fileDelta = rootDelta.findMember(new Path(fixedMapFileName));
                    if (fileDelta == null) {
                        // Not related to our Map file
                        return;
                    }
                    // Changed, but the content is unchanged
                    if (fileDelta.getKind() == IResourceDelta.CHANGED) {
                        // Marker or property-only changes leave the CONTENT flag clear and do not
                        // cause a reload.
                        if ((fileDelta.getFlags() & IResourceDelta.CONTENT) == 0) {
                            // Not relate to our Map file. Do next thing
                            return;
                        }
                    }
                }
            }
            if (event.getType() != IResourceChangeEvent.PRE_DELETE) {
                // Reloads and then replaces the selection provider to match the project now shown.
                runReloadPrompt();

                // The selection provider is replaced here with one for the shown project, or
                // cleared when no project is shown.
                getSite().setSelectionProvider(selectedProject != null
                        ? new MemoryUsageSelectionProvider(new StructuredSelection(selectedProject)) : null);
            }
        } catch (final Exception ex) {
            ILog.of(MemoryUsageView.class).error("Error notifying resource changes", ex);
        }
    }

    /**
     * Run Reload Prompt
     */
    public void runReloadPrompt() {
        // Takes the project and device from the last valid selection, or falls back to
        // selectedProject. It sets code 1 when no map file name is found, parses when one is
        // found, and always ends with a refresh.
        IResource lastValidResource = SelectedResourceManager.getInstance().getLastValidResource();
        if (lastValidResource != null) {
            IProject prj = lastValidResource.getProject();

            selectedDevice = SelectedResourceManager.getInstance().getLastValidResourceDevice();
            // Get MapFile name
            selectedMapFile = projectUtils.getMapFileNameFromProject(prj);
            // Get toolchain id
            selectedToolchainId = projectUtils.getToolchainIdFromProject(prj);

            // With no map files indexed, a non-empty name from the project still gives code 0, so
            // the project's own file is tried and checked by updateMapFileInformation.
            if (projectUtils.isEmptyMapFileList()) {
                errorCode = 1;
                if (!selectedMapFile.isEmpty()) {
                    errorCode = 0;
                }
            } else {
                if (selectedMapFile == null || selectedMapFile.isEmpty()) {
                    errorCode = 1;
                }
            }

            updateMapFileInformation(prj);
        } else {
            // Without a workbench selection the previous project's map file is rechecked, passing
            // a null project, so library-specific codes are not chosen from it.
            if (selectedProject != null) {
                // Get MapFile name
                selectedMapFile = projectUtils.getMapFileNameFromProject(selectedProject);
                if (selectedMapFile.isEmpty()) {
                    errorCode = 1;
                } else {
                    updateMapFileInformation(null);
                }
            } else {
                errorCode = 1;
            }
        }
        refreshMemoryUsageView();
    }

    /**
     * Get Fixed Mapfile. In Case there are many mapfile in workspace.
     * 
     * @return MAPFILE
     */
    public String getFixedMapFileName() {

        // Builds the path separator, project name, active configuration name, separator, resolved
        // artifact name, ".map". An empty string is returned when there is no selection or no
        // project description, and also after any error.
        String fixedMapFileName = "";

        IResource lastValidResource = SelectedResourceManager.getInstance().getLastValidResource();

        if (lastValidResource != null) {
            if (lastValidResource.getProject() != null) {
                try {

                    IProject project = lastValidResource.getProject();

                    ICProjectDescription projDes = CCorePlugin.getDefault().getProjectDescription(project);
                    if (projDes == null) {
                        return fixedMapFileName;
                    }
                    ICConfigurationDescription configurationDescription = projDes.getActiveConfiguration();

                    if (configurationDescription != null) {
                        String activeConfigName = configurationDescription.getName();
                        IConfiguration config = ManagedBuildManager.getConfigurationForDescription(configurationDescription);
                        String outputName = "";
                        if (config != null) {
                            ICdtVariableManager varManager = CCorePlugin.getDefault().getCdtVariableManager();
                            String artifactName = config.getArtifactName();
                            // Resolves build variables in the artifact name for the active
                            // configuration; when the configuration or the resolved name is empty,
                            // the project name is used instead.
                            outputName = varManager.resolveValue(artifactName, "", "", configurationDescription);
                        }

                        if (outputName.isEmpty()) {
                            outputName = project.getName();
                        }

                        String separator = File.separator;

                        // Example: project "Blinky", configuration "Debug" and an empty artifact
                        // name give "/Blinky/Debug/Blinky.map" with "/" as the separator.
                        fixedMapFileName = String.format(separator + "%s" + separator + "%s" + separator + "%s.map", project.getName(), activeConfigName, outputName);
                    }
                } catch (Throwable ex) {
                    // Errors are printed to standard error and the method returns whatever name
                    // was built so far, normally the empty string.
                    ex.printStackTrace();
                }
            }
        }

        return fixedMapFileName;
    }

    @Override
    public void resourceSelectionChanged(final IResource selected, final String device) {
        if (selected == null) {
            return;
        }
        // Workspace change listening starts with the first non-null selection, not when the view
        // is created; dispose removes it.
        ResourcesPlugin.getWorkspace().addResourceChangeListener(this);
        // Resources inside the project already shown are ignored; only a change of project
        // reloads.
        if (selectedProject != selected.getProject()) {
            projectSelectionChanged(selected.getProject(), device);
        }
    }

    /**
     * Refresh All Memory Usage Information
     */
    private void refreshMemoryUsageView() {
        // Runs on the UI thread later. It therefore uses errorCode and the selection fields as
        // they are when it runs, not when this method was called.
        Display.getDefault().asyncExec(new Runnable() {

            @Override
            public void run() {

                boolean isValid = errorCode == 0;

                switchLayout(isValid);

                if (isValid) {

                    // GCC, GNU ARM and LLVM projects show the memory-region pane in the usage tab
                    // and also refresh the RAM/ROM region; other toolchains show only the RAM/ROM
                    // pane.
                    if (projectUtils.isGccToolchain(selectedToolchainId) || projectUtils.isGnuArmToolchain(selectedToolchainId) || projectUtils.isLLVMToolchain(selectedToolchainId)) {

                        usageTab.setControl(memoryRegionScrolledComposite);
                        usageTab.setText(LocalMessages.memoryUsage_Tab_MemoryRegionUage);

                        viewMemoryRegionUsage.refreshViewPart(isValid);
                        // Show RAM/ROM Usage chart even though the project is GCC/LLVM
                        viewRegionRAMROMUsage.refreshViewPart(isValid);
                        // Sets the scroll minimum from the region's computed size so scrollbars
                        // match the drawn content.
                        memoryRegionScrolledComposite.setMinSize(viewMemoryRegionUsage.computeSize());

                    } else {

                        usageTab.setControl(ramromScrolledComposite);
                        usageTab.setText(LocalMessages.memoryUsage_Tab_RAMROMUsage);

                        viewRegionRAMROMUsage.refreshViewPart(isValid);
                    }
                }
                
                // The device tab, actions, tables and size chart are refreshed for both valid and
                // invalid data; each receives the validity flag.
                viewDeviceMemoryUsage.refreshViewPart(isValid);

                // Set Action Status
                setActionStatus(isValid);

                viewRegionTables.refreshViewPart(isValid);
                viewRegionMemorySize.refreshViewPart(isValid);
                if (!isValid) {
                    // The page text comes from getErrorMessage, so codes 1 and 11 show the link
                    // text and the other codes show plain warnings.
                    String message = getErrorMessage(errorCode);
                    // Show warning showed
                    showReadOnlyMessage(message);

                    // Show error warning dialog
                    if (showWarningDlg) {
                        // The dialog text differs from the page text for codes 1, 3, 11, 31 and
                        // 32; codes 2, 4 and 41 reuse the page text.
                        if (errorCode == 3 || errorCode == 1) {
                            message = LocalMessages.SelectMapFile_warning_cannotOpen;
                        } else if (errorCode == 31) {
                            message = LocalMessages.SelectMapFile_warning_cannotOpenLib;
                        } else if (errorCode == 32) {
                            message = LocalMessages.SelectMapFile_warning_notHaveLib;
                        } else if (errorCode == 11) {
                            message = LocalMessages.SelectMapFile_warning_cannotOpen_unknown;
                        }

                        MemoryUsageView.this.showMessage(message);
                        // Cleared after one dialog, so a later passive refresh with the same code
                        // shows no second dialog.
                        showWarningDlg = false;
                    }
                }

                // Published last, after the page text is set, so the link listeners switch to the
                // new state only once the text on screen matches it.
                currentErrorCode = errorCode;
            }
        });
    }

    /**
     * Show Block Message
     * 
     * @param message:
     *            message to show
     */
    public void showMessage(final String message) {
        // Opens a modal warning on the active shell and blocks until it is closed.
        MessageDialog.openWarning(Display.getCurrent().getActiveShell(), LocalMessages.MemoryUsage_this_name, message);
    }

    /**
     * Does nothing once the text widget is disposed. Only the link message has its tags stripped
     * and the stored range drawn blue and underlined; any other message replaces the text and
     * removes all styles.
     */
    public void showReadOnlyMessage(final String message) {
        String newMessage = message;
        if (!linkSelectMapFile.isDisposed()) {
            if (newMessage.equals(LocalMessages.MemoryUsageView_cannotgetData_text)) {
                newMessage = newMessage.replace(LocalMessages.HTMLTag_a_begin, "");
                newMessage = newMessage.replace(LocalMessages.HTMLTag_a_end, "");
                linkSelectMapFile.setText(newMessage);
                // Uses the offsets measured in createPartControl, which stay valid only because
                // the stripped text is the same message each time.
                StyleRange range = new StyleRange(linkSelectMapFileIndex, linkSelectMapFileLength, blue, null);
                range.underline = true;
                linkSelectMapFile.setStyleRange(range);
            } else {
                linkSelectMapFile.setText(newMessage);
                linkSelectMapFile.setStyleRange(null);
            }
        }
    }

    @Override
    public String getErrorMessage(final int errorCode) {
        String errorMessage = "";
        // Maps each error code to the text for the error page; codes with a file name insert
        // selectedMapFile. Code 0 or any unlisted code returns an empty string.
        switch (errorCode) {
            case 1:
            case 11:
                errorMessage = LocalMessages.MemoryUsageView_cannotgetData_text;
                break;
            case 2:
                errorMessage = LocalMessages.MemoryUsage_warning_notsupport;
                break;
            case 3:
                errorMessage = String.format(LocalMessages.MemoryUsage_warning_cannotOpen, selectedMapFile);
                break;
            case 4:
                errorMessage = String.format(LocalMessages.MemoryUsage_warning_invalidFormat, selectedMapFile);
                break;
            case 31:
                errorMessage = String.format(LocalMessages.MemoryUsage_warning_cannotOpenLib, selectedMapFile);
                break;
            case 32:
                errorMessage = LocalMessages.SelectMapFile_warning_notHaveLib;
                break;
            case 41:
                errorMessage = String.format(LocalMessages.MemoryUsage_warning_invalidFormatLib, selectedMapFile);
                break;
        }

        return errorMessage;
    }

    @Override
    public MapFileReadInfo getMapData() {
        return mapData;
    }

    /**
     * Display information
     */
    private void displayForFirstStart() {

        // Runs on the UI thread after createPartControl. With a workbench selection it loads that
        // project's map file; without one it picks one indexed map file at random, or shows code 1
        // when none exist.
        Display.getDefault().asyncExec(new Runnable() {

            @Override
            public void run() {

                errorCode = 0;
                showWarningDlg = false;

                IResource lastResource = SelectedResourceManager.getInstance().getLastValidResource();

                IProject project = null;

                if (lastResource == null) {
                    // No selected resource

                    if (!projectUtils.isEmptyMapFileList()) {

                        // The candidates are the values of the map file name map; the index comes
                        // from Utils.randInt between 0 and length − 1.
                        Object[] mapfiles = projectUtils.getMapofMapFileNames().values().toArray();

                        if (mapfiles != null && mapfiles.length > 0) {

                            // Pick a random mapfile
                            selectedMapFile = (String) mapfiles[Utils.randInt(0, mapfiles.length - 1)];
                            selectedDevice = projectUtils.getDeviceNameFromMapFile(selectedMapFile);
                            selectedToolchainId = projectUtils.getToolchainIdFromMapFile(selectedMapFile);

                            project = projectUtils.getProjectFromMapFile(selectedMapFile);
                            setSelectedProject(project);
                        }

                    } else {
                        // No selection and no map files leave project null;
                        // updateMapFileInformation then sees the non-zero code and only updates
                        // the toolbar buttons.
                        errorCode = 1;
                    }

                    isFocusedProjectItem = false;
                } else {

                    // Selected resource exist
                    project = lastResource.getProject();

                    selectedDevice = SelectedResourceManager.getInstance().getLastValidResourceDevice();
                    // Get MapFile name
                    selectedMapFile = projectUtils.getMapFileNameFromProject(project);
                    // Get toolchain id
                    selectedToolchainId = projectUtils.getToolchainIdFromProject(project);

                    setSelectedProject(project);
                    isFocusedProjectItem = true;
                }

                // Always called, even with a null project, so the toolbar buttons get their state
                // on first start.
                updateMapFileInformation(project);

                refreshMemoryUsageView();
            }
        });
    }

    /**
     * Update Memory Usage Information by Map File
     */
    private void updateMapFileInformation(final IProject project) {

        // Acts only when errorCode is still 0, so callers must reset it first. In order it checks:
        // closed project with no map file name, supported toolchain, known device, map file
        // present on disk, device memory sizes unless they are not needed, map file format, and
        // finally the parse.
        if (errorCode == 0) {

            // A closed project with no map file name gives 11, the code that shows the
            // select-map-file link; the toolbar buttons are not refreshed on this path.
            if (project != null && project.isOpen() == false && selectedMapFile.isEmpty()) {
                errorCode = 11;
                return;
            }
            if (projectUtils.isSupportedToolchain(selectedToolchainId)) {
                // A supported toolchain with no device name gives 1, which also shows the link
                // page.
                if (selectedDevice == null) {
                    errorCode = 1;
                } else {
                    // Get mcu
                    boolean isLibraryProject = projectUtils.isLibraryProject(project);

                    boolean isExistMapFile = MapFileValidation.isExist(selectedMapFile);

                    // A missing name or file gives 3 for an application, and for a library 32 with
                    // GCC, GNU ARM or LLVM or 31 otherwise, matching the codes btnRefreshSelected
                    // uses.
                    if (selectedMapFile == null || selectedMapFile.isEmpty() || isExistMapFile == false) {
                        errorCode = isLibraryProject
                                ? (projectUtils.isGccToolchain(projectUtils.getToolchainIdFromProject(project)) || projectUtils.isGnuArmToolchain(projectUtils.getToolchainIdFromProject(project))) || projectUtils.isLLVMToolchain(projectUtils
                                        .getToolchainIdFromProject(project)) ? 32 : 31
                                : 3;

                    } else {
                        isLibraryProject = projectUtils.isLibraryProject(selectedProject);

                        // Same rule as in updateFromSelectMapFileDialog: device sizes are required
                        // only for toolchains other than GCC, GNU ARM or LLVM in application
                        // projects. When they are required and missing, the code is 2.
                        boolean ignoreGettingMCU = (((selectedToolchainId == null) ? false
                                : ((projectUtils.isGccToolchain(selectedToolchainId) || projectUtils.isGnuArmToolchain(selectedToolchainId)) || projectUtils.isLLVMToolchain(selectedToolchainId))))
                                        || isLibraryProject;
                        if (getMCUInfo(selectedDevice) || ignoreGettingMCU) {
                            // Get memory usage data
                            if (MapFileValidation.isValidMapFile(selectedMapFile, selectedToolchainId)) {
                                // Parsing can still set 3, 31, 4 or 41 inside getDataFromMapFile.
                                getDataFromMapFile(selectedMapFile);
                            } else {
                                errorCode = isLibraryProject ? 41 : 4;
                            }
                        } else {
                            errorCode = 2;
                        }
                    }
                }

            } else {
                // An unsupported toolchain, including a null id, gives 2, the not-supported
                // message.
                errorCode = 2;
            }
        }
        
        // Runs for every outcome, apart from the early return above, so the button states follow
        // the current project even when the data is invalid.
        refreshOpenOptionPageButtons(project);
    }

    /**
     * Get Parent Composite
     * 
     * @return Composite
     */
    @Override
    public Composite getParent() {
        return compositeContainer;
    }

    /**
     * Get Layout
     * 
     * @return Layout
     */
    @Override
    public Layout getLayout() {
        return stackLayout;
    }
    
    @Override
    public int getCurrentErrorCode() {
        return currentErrorCode;
    }
    
    private void updateCursor(Event event) {
        // Only while the link is active: hand cursor over a link word, arrow elsewhere. Other
        // messages keep whatever cursor is set.
        if (currentErrorCode == 1 || currentErrorCode == 11) {
            Point mousePoint = new Point(event.x, event.y);
            if (isMouseOnLink(mousePoint)) {
                setLinkCursor(SWT.CURSOR_HAND);
            } else {
                setLinkCursor(SWT.CURSOR_ARROW);
            }
        }        
    }

    private void setLinkCursor(final int style) {
        // Creates a new cursor on each mouse move and disposes the old one after the widget has
        // switched, so the widget never holds a disposed cursor.
        Cursor oldCursor = cursor;
        cursor = new Cursor(linkSelectMapFile.getDisplay(), style);
        linkSelectMapFile.setCursor(cursor);
        if (oldCursor != null && !oldCursor.isDisposed()) {
            oldCursor.dispose();
        }
    }
    
    private boolean isMouseOnLink(final Point mousePoint) {
        // Splits the link text into words and gets the on-screen bounds of each. The link counts
        // as hit when the point is inside any word's rectangle, so a wrapped link spanning two
        // lines still works.
        String linkText = linkSelectMapFile.getText().substring(linkSelectMapFileIndex, linkSelectMapFileIndex + linkSelectMapFileLength);
        String[] listLinkText = linkText.split(" ");
        List<Rectangle> listRect = new ArrayList<>();
        int wordIndex = 0;
        for (int i = 0; i < listLinkText.length; i++) {
            // indexOf returns the first place the word appears in the whole text, which is the
            // position used for its bounds.
            wordIndex = linkSelectMapFile.getText().indexOf(listLinkText[i]);
            listRect.add(linkSelectMapFile.getTextBounds(wordIndex, wordIndex + listLinkText[i].length()));
        }
        boolean result = false;
        for (Rectangle rect : listRect) {
            if (isPointInRect(mousePoint, rect)) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * Detect if a point in on the rectangle
     * @param point: the given point
     * @param rect: the given rectangle
     * @return true if the point in on the rectangle
     * <p>
     *      Otherwise, return false
     */
    private boolean isPointInRect(final Point point, final Rectangle rect) {
        // Edges are inclusive: for x = 10 and width = 40, points with x from 10 to 50 pass the
        // horizontal test.
        if (!(point.x >= rect.x && point.x <= rect.x + rect.width && point.y >= rect.y && point.y <= rect.y + rect.height)) {
            return false;
        }

        return true;
    }

    /**
     * Enable or disable the tool bar buttons that open the map file and the option pages that set the linker section
     * and output file.
     */
    private void refreshOpenOptionPageButtons(IProject inputProject) {

        // All three buttons stay disabled unless the project is open and uses a supported
        // toolchain. Go-to-map-file is then enabled except for GCC library projects, the section
        // button only for applications, and the output button by the rule below.
        boolean enableOpenButton = false;
        boolean enableMapOutputButton = false;
        boolean enableSectionButton = false;
        
        // The owner of the current map file takes priority over the project passed in.
        IProject project = projectUtils.getProjectFromMapFile(selectedMapFile);
        if (project == null) {
            project = inputProject;
        }

        if (project == null || !project.isOpen()) {
            // Nothing to do if the selected project not open
        } else {
            String toolchainId = projectUtils.getToolchainIdFromProject(project);
            if (toolchainId != null && !toolchainId.isEmpty() && projectUtils.isSupportedToolchain(toolchainId)) {
                boolean isLib = projectUtils.isLibraryProject(project);
                
                // Example: a GCC library gives false, while a GNU ARM library or a GCC application
                // gives true.
                if (!(isLib && projectUtils.isGccToolchain(toolchainId))) {
                    enableOpenButton = true;
                }

                //Get the the Linker and TargetBitmap path
                refreshTargetOptionPagePath(toolchainId, isLib);
                
                // The output page button is enabled for Velrator library projects and for non-GNU
                // ARM applications.
                if ((isLib && projectUtils.isVelratorToolchain(toolchainId)) ||
                    (!isLib && !projectUtils.isGnuArmToolchain(toolchainId))) {
                    enableMapOutputButton = true;
                }
                
                // Library projects never get the section page button.
                if (!isLib) {
                    enableSectionButton = true;
                }
            }
        }
        
        actionGoToMapFile.setEnabled(enableOpenButton);
        actionOpenSectionPage.setEnabled(enableSectionButton);
        actionOpenOutputLink.setEnabled(enableMapOutputButton);
    }

    /**
     * Refresh tool name and page name based on selected project
     * 
     * @param toolChainId - selected toolChainId
     * @param isLibraryProject - project is library project or not
     */
    private void refreshTargetOptionPagePath(String toolChainId, boolean isLibraryProject) {
        
        // Output file page
        projectUtils = ProjectUtils.getInstance();
        // Chooses the tool and category names for the output page and the section page from the
        // toolchain family; GNU ARM and library projects get empty section names.
        if (projectUtils.isGccToolchain(toolChainId) || projectUtils.isLLVMToolchain(toolChainId)) {
            outputFilePageCategoryName = (!isLibraryProject) ? LocalMessages.OptionPage_Path_Category_Other : "";
            outputFilePageToolName = (!isLibraryProject) ? LocalMessages.OptionPage_Path_Tool_Linker : "";
        } else if (projectUtils.isVelratorToolchain(toolChainId)) {
            String tool;
            // Only a Velrator library whose toolchain id starts with this prefix points at the
            // librarian; applications and other Velrator libraries point at the linker.
            if (!isLibraryProject || !toolChainId.startsWith("com.velrator.cdt.managedbuild.velrator.ccrl")) {
                tool = LocalMessages.OptionPage_Path_Tool_Linker;
            } else {
                tool = LocalMessages.OptionPage_Path_Tool_Librarian;
            }
            outputFilePageCategoryName = LocalMessages.OptionPage_Path_Category_List;
            outputFilePageToolName = tool;
        } else if (projectUtils.isGnuArmToolchain(toolChainId)) {
            outputFilePageCategoryName = outputFilePageToolName = "";
        }
        
        // Section page
        sectionPageToolName = LocalMessages.OptionPage_Path_Tool_Linker;                
        // GCC and LLVM use the plural sections category, other toolchains the singular one; the
        // line below can still blank both names.
        sectionPageCategoryName = (projectUtils.isGccToolchain(toolChainId) || projectUtils.isLLVMToolchain(toolChainId)) ? LocalMessages.OptionPage_Path_Category_Sections : LocalMessages.OptionPage_Path_Category_Section;

        if (isLibraryProject || projectUtils.isGnuArmToolchain(toolChainId)) {
            sectionPageCategoryName = sectionPageToolName = "";
        }
    }

    /**
     * Get selected project
     * 
     * @return IProject
     */
    public IProject getSelectedProject() {
        return selectedProject;
    }

    /**
     * Set selected project
     * 
     * @param project
     *            selected project
     */
    private void setSelectedProject(final IProject project) {
        // Ignores null and the current project. A real change installs a new selection provider
        // for the project so the site's selection and action states follow the shown project.
        if (project != null && selectedProject != project) {
            selectedProject = project;

            /*
             * Fire up an update on project set
             */
            StructuredSelection selection = new StructuredSelection(project);
            ISelectionProvider selectionProvider = new MemoryUsageSelectionProvider(selection);
            getSite().setSelectionProvider(selectionProvider); // Set selection so the site updates its enablement
        }
    }

    /**
     * Open section page
     */
    private void openSectionPage() {

		// Velrator projects get the build settings property dialog. GCC, GNU ARM and LLVM projects
		// instead open each linker script in an editor. Any other toolchain does nothing.
		ProjectUtils prjUtils = ProjectUtils.getInstance();
		String toolchainId = prjUtils.getToolchainIdFromProject(selectedProject);

		//Open build setting dialog for velrator toolchain.
		if (prjUtils.isVelratorToolchain(toolchainId)) {
			final PreferenceDialog dialog = PreferencesUtil.createPropertyDialogOn(Display.getDefault().getActiveShell(), selectedProject, BUILDER_SETTING_PAGE_ID, null, null);
			if (dialog != null) {
				dialog.open();
			}
		} else if (prjUtils.isGccToolchain(toolchainId) || prjUtils.isGnuArmToolchain(toolchainId) || prjUtils.isLLVMToolchain(toolchainId)) {
			openMultipleLinkerScriptFiles();
		}
	}

    private void openMultipleLinkerScriptFiles() {
	    // Reads the default configuration's linker files; with no build info or configuration
	    // nothing is opened.
	    IManagedBuildInfo info = ManagedBuildManager.getBuildInfo(selectedProject);
	    IConfiguration configuration = info != null ? info.getDefaultConfiguration() : null;
	    if (configuration == null) {
	        return;
	    }
	
	    for (String file : LinkerScriptParser.getLinkerFiles(configuration)) {
	        // Check file is linker script or not
	        IPath filePath = new Path(file);
	        IFileStore file2Open = EFS.getLocalFileSystem().getStore(filePath);
	        // Opens only existing files with a linker script extension, skipping directories. A
	        // failure to open one file is logged and the loop continues with the next.
	        if (LINKER_SCRIPT_EXTS.contains(filePath.getFileExtension()) && !file2Open.fetchInfo().isDirectory() && file2Open.fetchInfo().exists()) {
	            try {
	                IDE.openEditorOnFileStore(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage(), file2Open);
	            } catch (PartInitException e) {
	                ILog.of(MemoryUsageView.class).error("Error opening multiple linker script files", e);
	            }
	        }
	    }
	}
    
    /**
     * Open Map File Option Page
     */
    private void openMapFileOutputPage() {
        // Opens the build settings property page for selectedProject; a null dialog is skipped.
        final PreferenceDialog dialog = PreferencesUtil.createPropertyDialogOn(Display.getDefault().getActiveShell(), selectedProject, BUILDER_SETTING_PAGE_ID, null, null);
        if (dialog != null) {
            dialog.open();
        }
    }
    
    private String getActiveConfigurationPath() {
		String configPath = null;

		IResource lastValidResource = SelectedResourceManager.getInstance().getLastValidResource();
		if (lastValidResource != null) {
		    if (lastValidResource.getProject() != null) {
		        try {

		            IProject project = lastValidResource.getProject();

		            ICProjectDescription projDes = CCorePlugin.getDefault().getProjectDescription(project);
		            if (projDes == null) {
		                return null;
		            }
		            ICConfigurationDescription configurationDescription = projDes.getActiveConfiguration();

		            IConfiguration configuration = ManagedBuildManager.getConfigurationForDescription(configurationDescription);

		            if (configuration == null) {
		                return null;
		            }
		            String configDir = configurationDescription.getBuildSetting().getBuilderCWD().toOSString();
		            IStringVariableManager manager = VariablesPlugin.getDefault().getStringVariableManager();
		            configPath = manager.performStringSubstitution(configDir, false);
		        } catch (final Exception ex) {
		            ILog.of(MemoryUsageView.class).error("Error getting Active Configuration path", ex);
		            configPath = null;
		        }
		    }
		}

        return configPath;
    }
    
    // Export Detail Table to Excel file
    public void exportMemoryUsageDetail() {
        // Asks for an .xlsx path and exports the detail table; a success dialog appears only when
        // the export reports success, and a cancelled dialog does nothing.
        if (viewRegionTables != null) {
            boolean isFileExported = false;
            String[] filterOptions = new String[] {"Excel workbook (*.xlsx)"};
            String[] filterExtensions = new String[] {"*.xlsx"};

            // Default name is the project name plus "_DetailRegionTable", so this needs a selected
            // project.
            String fileName = selectedProject.getName() + "_DetailRegionTable";

            String filePath = getOutputFilePath(LocalMessages.MemoryUsage_Export_Text, fileName, filterOptions, filterExtensions);
            IPath path = filePath != null ? new Path(filePath) : null;
            
            // A null path means the dialog was cancelled; path stays null then, but the success
            // dialog cannot run because nothing was exported.
            if (filePath != null && !filePath.isEmpty()) {
                DetailTableViewRegion detailTableRegion = (DetailTableViewRegion)viewRegionTables;
                isFileExported = detailTableRegion.exportTableViewerToExcelFile(filePath);
            }
            
            if (isFileExported) {
                // Splits the chosen path into folder and file name for the message;
                // "out/Blinky_DetailRegionTable.xlsx" gives "out" and
                // "Blinky_DetailRegionTable.xlsx".
                MessageDialog.openInformation(Display.getCurrent().getActiveShell(), LocalMessages.MemoryUsage_Export_Text,
                        String.format(LocalMessages.MemoryUsage_Export_Message_Successful, path.removeLastSegments(1).toOSString(), path.lastSegment()));
            }
        }
    }
    
    /**
     * Shows a save dialog filtered to one file type, starting in the selected project's folder or
     * in the workspace root, and returns the chosen path or null when cancelled.
     */
    private String getOutputFilePath(final String title, String fileName, final String[] filterOptions, final String[] filterExtensions) {
        
        // Show Export file dialog
        FileDialog fileDlg = new FileDialog(Display.getCurrent().getActiveShell(), SWT.SAVE);
        fileDlg.setText(title);
        fileDlg.setFilterNames(filterOptions);
        fileDlg.setFilterExtensions(filterExtensions);
        // Asks for confirmation when the chosen file already exists.
        fileDlg.setOverwrite(true);
        
        // Get default file path
        IResource lastValidResource = SelectedResourceManager.getInstance().getLastValidResource();
        String filePath;
        // Uses the project of the last valid selection, which may differ from selectedProject, to
        // choose the starting folder.
        if (lastValidResource != null && lastValidResource.getProject() != null) {
            filePath = lastValidResource.getProject().getLocation().toOSString();
        } else {
            filePath = ResourcesPlugin.getWorkspace().getRoot().getLocation().toOSString();
        }
        
        fileDlg.setFilterPath(filePath);
        fileDlg.setFileName(fileName);
        // Show dialog
        filePath = fileDlg.open();
        // FileDialog.open returns null on cancel, and that null is passed back to the caller.
        if (filePath != null) {
            return filePath;
        }
        return null;
    }
    
    // Export current data of detail table to JSON file
    public void snapshotMemoryUsageDetail() {
        if (viewRegionTables != null) {
            // Same flow as exportMemoryUsageDetail, but writes the detail table to a JSON file
            // that compare mode can load later.
            boolean isSnapshotSuccessful = false;
            String[] filterOptions = new String[] {"JSON file (*.json)"};
            String[] filterExtensions = new String[] {"*.json"};
            
            // Create default file name
            String fileName = selectedProject.getName() + "_Snapshot_" + getTimeString();
            // The default name adds a timestamp so repeated snapshots of one project get different
            // names.
            String filePath = getOutputFilePath(LocalMessages.MemoryUsage_outputSnapshot_button, fileName, filterOptions, filterExtensions);
            IPath path = filePath != null ? new Path(filePath) : null;
            
            if (filePath != null && !filePath.isEmpty()) {
                DetailTableViewRegion detailTableRegion = (DetailTableViewRegion)viewRegionTables;
                isSnapshotSuccessful = detailTableRegion.exportTableViewerToJsonFile(filePath);
            }
            
            if (isSnapshotSuccessful) {
                MessageDialog.openInformation(Display.getCurrent().getActiveShell(), LocalMessages.MemoryUsage_outputSnapshot_button,
                        String.format(LocalMessages.MemoryUsage_Export_Message_Successful, path.removeLastSegments(1).toOSString(), path.lastSegment()));
            }
        }
    }
    
    /**
     * Formats the current local time as four-digit year, month, day, an underscore, then hours,
     * minutes and seconds, all zero-padded, for example fifteen characters such as 8 digits, "_",
     * 6 digits.
     */
    public String getTimeString() {
        LocalDateTime now = LocalDateTime.now();          
        DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyyMMdd_HHmmss", Locale.ENGLISH);
        
        return now.format(formatter);
    }
    
    public void setActionStatus(final boolean isEnable) {
    	// In compare mode only the three actions blocked by setActionDisable are updated and the
    	// rest keep their state. Otherwise all seven listed actions follow isEnable.
    	if (isCompareMode) {
    		setActionDisable();
    	} else {
    		actionCompareMode.setEnabled(isEnable);
    		actionExportSnapshot.setEnabled(isEnable);
    		actionExport.setEnabled(isEnable);
    		actionGoToMapFile.setEnabled(isEnable);
    		actionOpenOutputLink.setEnabled(isEnable);
    		actionOpenSectionPage.setEnabled(isEnable);
    		actionSelectMapFile.setEnabled(isEnable);
    	}
    }
    
    /**
     * Disables snapshot export, export and map file selection but leaves compare mode enabled, so
     * compare mode can still be switched off.
     */
    public void setActionDisable() {
    	actionExportSnapshot.setEnabled(false);
		actionExport.setEnabled(false);
		actionSelectMapFile.setEnabled(false);
    }
    
    @Override
    public MergedDataModel getMergedData() {
		// Merged data from the last accepted snapshot; null until compare mode has been used once.
		return mergedData;
	}
    
    @Override
    public boolean isCompareMode() {
        return isCompareMode;
    }
    
    @Override
    public String getSelectedSnapshotFile() {
        // Empty while compare mode is off after being used; null before it is first used.
        return snapshotFile;
    }
   }
