/*
 * Builds and runs the board support page shared by project wizards and configuration editors,
 * where the user picks an SSP version, a board and a device, plus a toolchain version and debugger
 * in project-generator mode. Every choice is written as a keyed entry into the shared settings
 * provider, which other pages read and which feeds back through propertyChangeNotication. Once a
 * document has been opened, the choices are also mirrored into the BspConfiguration model fConfig.
 * createContents first runs initDefault to fetch debuggers, CPU families, boards and toolchain
 * versions under a progress dialog, then builds and fills the controls, and attaches the SSP
 * combo's listener only after filling. In editors, openContent caches the document,
 * openContentDeferred builds the model from it, and saveContent installs the linker script and
 * writes the model back. Changes cascade: an SSP change refetches boards and CPU families, and a
 * device change may switch to the custom board and update the model.
 */
package com.velrator.cdt.synergy.pagescore.internal.pages;

import com.velrator.cdt.core.common.RZCPUSeriesTreeContentProvider;
import com.velrator.cdt.newtoolchainmanagement.IToolchainInstance;
import com.velrator.cdt.newtoolchainmanagement.IToolchainVersion;
import com.velrator.cdt.newtoolchainmanagement.ToolchainManager;
import com.velrator.cdt.synergy.configurator.model.bsp.BspBoard;
import com.velrator.cdt.synergy.configurator.model.bsp.BspConfiguration;
import com.velrator.cdt.synergy.configurator.model.properties.ISwpConfigurationChangeListener;
import com.velrator.cdt.synergy.packs.model.ModuleUtils;
import com.velrator.cdt.synergy.packs.utils.LinkerScriptUtils;
import com.velrator.cdt.synergy.packs.utils.PackUtils;
import com.velrator.cdt.synergy.pagecommon.pages.IConfigurationPageSession;
import com.velrator.cdt.synergy.pagecommon.pages.IEditorPageSupport;
import com.velrator.cdt.synergy.pagecommon.pages.IWizardPageSupport;
import com.velrator.cdt.synergy.pagecommon.settings.IConfigurationSettingsProvider;
import com.velrator.cdt.synergy.pagecommon.settings.SynergyReportRecord;
import com.velrator.cdt.synergy.pagecommon.ui.CommonFilteredTextMenu;
import com.velrator.cdt.synergy.pagecommon.ui.ITextMenuDevicesFilter;
import com.velrator.cdt.synergy.pagecommon.ui.SelectionProviderIntermediate;
import com.velrator.cdt.synergy.pagecommon.ui.TextMenuFilterDevicesByToolchain;
import com.velrator.cdt.synergy.pagecommon.utils.AvailableSynergyComponent;
import com.velrator.cdt.synergy.pagecommon.utils.CommonHTMLUtils;
import com.velrator.cdt.synergy.pagecommon.utils.CommonProjectUtils;
import com.velrator.cdt.synergy.pagecommon.utils.CommonUiUtils;
import com.velrator.cdt.synergy.pagescore.Activator;
import com.velrator.cdt.synergy.pagescore.internal.ui.bsp.BoardPropertyHelpInvocationContext;
import com.velrator.cdt.synergy.pagescore.internal.ui.bsp.BoardPropertySource;
import com.velrator.cdt.synergy.pagescore.internal.ui.bsp.BoardViewerContentProvider;
import com.velrator.cdt.synergy.pagescore.internal.ui.bsp.BoardViewerFilter;
import com.velrator.cdt.synergy.pagescore.internal.ui.bsp.BoardViewerLabelProvider;
import com.velrator.cdt.synergy.pagescore.internal.ui.ssp.SSPVersionHelper;
import com.velrator.cdt.synergy.project.Adapters;
import com.velrator.cdt.synergy.project.ISynergyProject;
import com.velrator.cdt.synergy.synergycommon.simpleutils.StringPair;
import com.velrator.cdt.synergy.synergycommon.version.SynergyVersion;
import com.velrator.cdt.synergy.synergycore.deviceinfosupport.SynergyDeviceInfoUtils;
import com.velrator.cdt.synergy.synergycore.devicepgsupport.SynergyPGDeviceSupportProvider;
import com.velrator.cdt.synergy.synergycore.ui.wizards.WizardImportCMSISPack;
import com.velrator.common.utilities.PGUtilities;
import com.velrator.hardwaredebug.launch.device.GDBServerContribution;
import com.velrator.hardwaredebug.launch.device.GDBServerContributionFactory;
import com.velrator.projgen.model.XMLGenerator;

import java.beans.PropertyChangeEvent;
import java.io.IOException;
import java.net.JarURLConnection;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.nio.file.Paths;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.jar.JarFile;
import java.util.regex.PatternSyntaxException;

import org.eclipse.cdt.ui.text.ICHelpInvocationContext;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.common.util.BasicEList;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.fieldassist.ControlDecoration;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.ViewerComparator;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.forms.editor.FormEditor;
import org.eclipse.ui.forms.events.HyperlinkAdapter;
import org.eclipse.ui.forms.events.HyperlinkEvent;
import org.eclipse.ui.forms.widgets.FormText;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ScrolledForm;
import org.eclipse.ui.forms.widgets.Section;
import org.w3c.dom.Document;

import projgen.Cpu;
import projgen.CpuType;
import projgen.Device;
import projgen.Identifier;
import projgen.PinCountRZTC;
import projgen.Target;
import projgen.impl.CpuImpl;
import projgen.impl.CpuTypeImpl;
import projgen.impl.DeviceImpl;
import projgen.impl.PinCountRZTCImpl;

/**
 * Page to select BSP, device and tools settings.
 */
@SuppressWarnings("restriction")
public abstract class AbstractPageSelectDeviceTools
        implements IConfigurationPageSession, ISwpConfigurationChangeListener {
    /**
     * Returned unchanged by getPageSummaryPriority, whatever the page's state.
     */
    private static final int SUMMARY_PAGE_ORDER_PRIORITY = 10;

    /**
     * Returned as they stand by getPageId, getPageName, getPageDescription and getPageIdPreceding.
     */
    private static final String pageId = "DeviceAndToolSelection"; //$NON-NLS-1$
    private static final String pageName = "Board Support Package Configuration"; //$NON-NLS-1$
    private static final String PAGE_SHORT_NAME = "BSP"; //$NON-NLS-1$
    private static final String pageDescription = "Select the board support that you require."; //$NON-NLS-1$
    private static final String pageIdPrecedingThis = "Summary"; //$NON-NLS-1$

    /**
     * Task and sub-task labels shown by initDefault's progress dialog, in the order its fetch
     * steps run; the RTOS label also covers the manuals fetch that follows it.
     */
    private static final String PROGRESS_INIT_TASKNAME = "Configuring Synergy project wizard..."; //$NON-NLS-1$
    private static final String PROGRESS_INIT_TASK_DEBUGGERS = "Fetching debuggers..."; //$NON-NLS-1$
    private static final String PROGRESS_INIT_TASK_CPUS = "Fetching CPUs..."; //$NON-NLS-1$
    private static final String PROGRESS_INIT_TASK_BOARDS = "Extracting board data from pack files..."; //$NON-NLS-1$
    private static final String PROGRESS_INIT_TASK_TC = "Fetching toolchain data..."; //$NON-NLS-1$
    private static final String PROGRESS_INIT_TASK_RTOS = "Fetching RTOS data..."; //$NON-NLS-1$

    /**
     * Joined with the platform line separator by getPageSummaryDescription; the third line gets no
     * trailing separator.
     */
    private static final String pageSummaryDescription1 = "  + Allows board and device selection"; //$NON-NLS-1$
    private static final String pageSummaryDescription2 = "  + The board type is optional"; //$NON-NLS-1$
    private static final String pageSummaryDescription3 = "  + Board properties can be modified in the Properties view"; //$NON-NLS-1$
    private static final String PAGE_SUMMARY_BOARD = "Board"; //$NON-NLS-1$
    private static final String PAGE_SUMMARY_DEVICE = "Device"; //$NON-NLS-1$
    private static final String PAGE_SUMMARY_TOOLCHAIN = "Toolchain"; //$NON-NLS-1$
    private static final String PAGE_SUMMARY_TCVER = "Toolchain Version"; //$NON-NLS-1$
    private static final String PAGE_SUMMARY_SSPVER = "SSP Version"; //$NON-NLS-1$

    private static final String LABEL_DEVICE_SELECTION = "Device Selection"; //$NON-NLS-1$
    private static final String LABEL_DEVICE_SUMMARY = "Device Summary"; //$NON-NLS-1$
    private static final String LABEL_TOOLS_SELECTION = "Select Tools"; //$NON-NLS-1$
    private static final String LABEL_TOOLS_AVAILABLE = "Available Tools"; //$NON-NLS-1$
    private static final String LABEL_SSP_VER = "SSP version:"; //$NON-NLS-1$
    private static final String LABEL_DEVICE = "Device:"; //$NON-NLS-1$
    private static final String LABEL_BOARD = "Board:"; //$NON-NLS-1$
    private static final String LABEL_BOARD_DETAILS = "Board Details"; //$NON-NLS-1$
    private static final String LABEL_ENDIAN = "Endian:"; //$NON-NLS-1$
    private static final String LABEL_TOOLCHAIN = "Toolchain:"; //$NON-NLS-1$
    private static final String LABEL_TOOLCHAIN_VER = "Toolchain version:"; //$NON-NLS-1$
    private static final String LABEL_DEBUGGER = "Debugger:"; //$NON-NLS-1$
    /**
     * Fixed captions placed in the device summary tree by fillDeviceGroupSummary; no device values
     * are appended to them there.
     */
    private static final String LABEL_DEVICESUMMARY_NAME = "<Device Name>"; //$NON-NLS-1$
    private static final String LABEL_DEVICESUMMARY_SPEED = "Speed: "; //$NON-NLS-1$
    private static final String LABEL_DEVICESUMMARY_MEMORY = "Memory: "; //$NON-NLS-1$
    private static final String LABEL_DEVICESUMMARY_FLASH = "Flash: "; //$NON-NLS-1$
    private static final String LABEL_AVAILABLETOOLS_DEBUGGERS = "Debuggers"; //$NON-NLS-1$
    private static final String LABEL_AVAILABLETOOLS_RTOS = "RTOS"; //$NON-NLS-1$
    private static final String LABEL_AVAILABLETOOLS_MANUALS = "Smart Manual"; //$NON-NLS-1$
    private static final String LABEL_RESTORE_DEFAULTS = "Restore Defaults"; //$NON-NLS-1$
    private static final String TOOLTIP_IMPORT_PACK = "Import a CMSIS Pack"; //$NON-NLS-1$
    private static final String TOOLTIP_BSP_RESTORE_DEFAULTS = "Restores all BSP properties to their default values for the selected board"; //$NON-NLS-1$

    /**
     * Markup delimiters checked by isSurroundedBy: a board description is parsed as form markup
     * only when its trimmed text starts and ends with one matching pair.
     */
    private static final String FORM_OPEN = "<form>"; //$NON-NLS-1$
    private static final String FORM_CLOSE = "</form>"; //$NON-NLS-1$
    private static final String HTML_OPEN = "<HTML>"; //$NON-NLS-1$
    private static final String HTML_CLOSE = "</HTML>"; //$NON-NLS-1$

    /**
     * Messages set by validate, each paired with IMessageProvider.ERROR.
     */
    private static final String ERROR_INVALID_DEVICE_SELECTED = "Invalid device selected."; //$NON-NLS-1$
    private static final String ERROR_INVALID_ENDIAN_SELECTED = "Invalid endian selected."; //$NON-NLS-1$
    private static final String ERROR_INVALID_TC_VERSION_SELECTED = "Invalid toolchain version selected."; //$NON-NLS-1$
    private static final String ERROR_INVALID_SSP_VERSION_SELECTED = "Invalid SSP version selected."; //$NON-NLS-1$
    private static final String ERROR_INVALID_DEBUGGER_HW_SELECTED = "Invalid debug hardware selected."; //$NON-NLS-1$
    private static final String ERROR_INVALID_SSP_FOR_CPP_SELECTED =
            "Synergy C++ projects require SSP version 1.2.0 or later."; //$NON-NLS-1$
    /**
     * validate fills {0} through MessageFormat with "2.0.0", so the text begins "SSP versions
     * 2.0.0 or later are supported."
     */
    private static final String ERROR_UNSUPPORTED_SSP_VERSION_SELECTED_PG =
            "SSP versions {0} or later are supported. Select a later SSP version, or use e\u00B2 studio 2021-07 or earlier"; //$NON-NLS-1$

    /**
     * Warning lines combined by updateSSPVersionStatus into the tooltip of the SSP version
     * decoration, one line per detected issue, separated by newlines.
     */
    private static final String WARNING_SSPVER_NO_BSP_SELECTED =
            "Warning: There are no BSP components selected on the [Components] tab"; //$NON-NLS-1$
    private static final String WARNING_SSPVER_NOT_ALL_COMPONENTS_MATCH_SSPVER =
            "Warning: Some selected components do not match this SSP version"; //$NON-NLS-1$
    private static final String WARNING_SSPVER_PACK_MISSING =
            "Warning: the selected SSP pack file is missing"; //$NON-NLS-1$
    private static final String WARNING_SSPVER_NO_PACKS =
            "Warning: there are no Synergy SSP pack files installed"; //$NON-NLS-1$
    private static final String WARNING_SSPVER_1X_DEPRECATION =
            "Warning: this version of SSP is now deprecated. The minimum supported version is 2.0"; //$NON-NLS-1$

    /**
     * String.format fills %s with the pin configuration file name carried by a
     * "#pinconfiguration#" property change; the decoration showing this text is made visible
     * separately by showDeviceChangedWarning.
     */
    private static final String WARNING_DEVICE_CHANGED =
              "Warning: the selected device has changed:"
            + "\n\n  + The pin configuration file '%s' has been selected " //$NON-NLS-1$
            + "\n  + An appropriate linker script will be copied into your project " //$NON-NLS-1$
            + "\n      (the linker script option may need to set again manually)"; //$NON-NLS-1$

    /**
     * Title and question of the confirmation dialog opened by the toolbar's restore item;
     * resetBoardProperties runs only when the user confirms.
     */
    private static final String RESTORE_CONF_TITLE = "Restore BSP Board Settings"; //$NON-NLS-1$

    private static final String RESTORE_CONF_MESSAGE =
            "Are you sure you want to restore all BSP board settings to their default values for the selected board?"; //$NON-NLS-1$

    /**
     * Lowest accepted SSP version: validate reports an error below it, and updateSSPVersionStatus
     * adds the deprecation warning below it.
     */
    private static final SynergyVersion SSP_VERSION_MIN_SUPPORTED = SynergyVersion.getValidatedVersion("2.0.0"); //$NON-NLS-1$

    /**
     * Filled by fillDeviceGroupSummary only when it is non-null; addDeviceGroupSummary creates it.
     */
    private Tree treeDeviceSummary;

    /**
     * Created by addToolsGroupAvailableTools, which runs in project-generator mode only, and
     * rebuilt by fillToolsGroupAvailableTools.
     */
    private Tree treeAvailableTools;

    /**
     * Device picker whose value is a projgen model object; getSelectedDeviceName and
     * deviceSelected read the chosen Device from getValue.
     */
    private CommonFilteredTextMenu textmenuDevice;

    /**
     * Board combo fed from fBoardsList; its elements are checked for BoardPropertySource and
     * unwrapped with getContainer, and filterBoardViewer limits which entries are shown.
     */
    private ComboViewer viewerBoard;
    private BoardViewerFilter filterBoardViewer;

    /**
     * addDeviceGroupSelection creates comboSSPVersion on every call. comboEndian exists only in
     * project-generator mode with endian selection allowed; otherwise it stays null, which
     * validate checks for.
     */
    private Combo comboSSPVersion, comboEndian;
    /**
     * These tool controls are created only by addToolsGroupSelection, which runs in
     * project-generator mode, so they stay null in the other modes.
     */
    private Combo comboToolchainVersion;
    private Combo comboDebugger;
    private Label labelToolchainName;

    /**
     * Id passed to the last selectBoard call. It starts empty, and selectBoard marks the page
     * dirty only when this is already non-empty, so the first selection does not count as a
     * change.
     */
    private String                  selectedBoard;
    private Image                   imageTreeNodeSymbol    = null;
    private Image                   imageTreeNodeEndSymbol = null;
    private Image                   imageWarning           = null;
    private Image                   imageImportPack        = null;
    private Image                   imageRestoreDefaults   = null;
    private ControlDecoration       decoratorSSPVersion; // shows overall SSP version problems (related to components as well)
    private ControlDecoration       decoratorDevice; // used to show device selection changed warning
    private ControlDecoration       decoratorToolchainVersion;
    /**
     * Version strings of enabled toolchain instances, newest first as ordered by
     * fetchAvailableToolchainVersions; the first entry becomes the default selection.
     */
    private List<String>            availableToolchainVersions = new ArrayList<String>(); // fetchAvailableToolchainVersions
    /**
     * GDB servers whose id starts with the toolchain prefix at fetch time. Null until
     * fetchDebuggersList runs; fillToolsGroupSelection and fillToolsGroupAvailableTools read it.
     */
    private List<GDBServerContribution> debuggersList; // fetchDebuggersList
    /**
     * CPU families used as the device picker's input and as the board filter's families;
     * fetchCPUObject replaces the list whenever the SSP version changes.
     */
    private EList<CpuType>          listCpuTypes; // fetchCPUObject
    private List<String>            RTOSList; // fetchRTOSList
    private List<String>            manualsList; // fetchManualsList
    /**
     * Names taken from the device containment chain. deviceSelected rebuilds all four from the
     * chosen device, and fetchTarget sets the first three from the default target; each is also
     * written to its own setting key.
     */
    private String                  valueCPUTYPE = ""; //$NON-NLS-1$ // fetchTarget
    private String                  valueCPU = ""; //$NON-NLS-1$ // fetchTarget
    private String                  valuePinCount = ""; //$NON-NLS-1$ // fetchTarget
    private String                  valueCpuArch = "";  //$NON-NLS-1$

    /**
     * BSP model built by openContentDeferred from the opened document. It stays null in flows that
     * never open a document, and most methods branch on it to choose between settings-only and
     * model-backed behaviour.
     */
    private BspConfiguration        fConfig;
    /**
     * Boards offered in the combo: scanned from pack module descriptions while fConfig is null,
     * otherwise taken from fConfig.getBoards.
     */
    private List<BspBoard>          fBoardsList;
    /**
     * Maps a lower-cased board id to the module description key chosen for it in fetchBoardsList.
     * The value is published as "#BSPKey#", and is null when a board id has no entry.
     */
    private Map<String, String>     mapBoardIdToComponentKey;           // fetchBoardsList 
    /**
     * Document handed to openContent and loaded later by openContentDeferred.
     */
    private Document                fDocument;

    /**
     * Set at the end of createContents; until then updateSSPVersionStatus and
     * updateToolchainVersionStatus return without touching the decorations.
     */
    private boolean                 initialisedUI = false;

    /**
     * Module description URIs, fetched on the first fetchBoardsList call and reused on every later
     * call, since nothing resets the field.
     */
    private List<URI>               fXmlUriCache = null;
    /**
     * Configuration fragments received before fConfig exists; openContentDeferred loads them right
     * after the opened document.
     */
    private List<Document>          fImportFragments;
    /**
     * SSP version stored in the settings when openPagesCompleted ran; saveContent compares it with
     * the current version to detect a change from 1.1.x to 1.2.x.
     */
    private String                  fInitialSspVersion = null;

    private static final String workingSamplePath = "internal/projectgen/OtherTargets/SYNERGY"; //$NON-NLS-1$
    private static final String NONE_AVAILABLE = "<None>"; //$NON-NLS-1$
    private static final String NONE_KEYWORD = "None"; //$NON-NLS-1$
    private static final String NO_BSP_MODULE_ENTRY = "<No BSP module>"; //$NON-NLS-1$

    /**
     * Shared key/value store through which this page exchanges values such as "#SSPVersion#",
     * "#Board#" and "#TargetName#" with other pages.
     */
    protected IConfigurationSettingsProvider settingsProvider = null;
    /**
     * When present, it is pointed at the board viewer on activation and after SSP changes, so
     * selection consumers follow the board selection.
     */
    private SelectionProviderIntermediate selectionProvider = null;
    private FormEditor                    parentEditor       = null;
    protected IEditorPageSupport                 parentCallback     = null;
    private IWizardPageSupport                   wizardPageCallback = null;
    private Composite   content   = null;
    /**
     * Read by isDirty and written through setDirty, which also notifies the parent callback.
     */
    boolean isDirty = false;
    SSPVersionHelper sspHelper = null;

    /**
     * Fixed at construction. createContents refuses to run without it, and the PageMode sets
     * GENERATORS and EDITORS decide which controls and behaviours apply.
     */
    private final PageMode pageMode;
    
    /**
     * Assigned only here. While it is false, the endian row is not built, fillDeviceGroupSelection
     * skips filling it, and validate skips the endian check.
     */
    private boolean isEndianSelectionAllowed = false;
    /**
     * Set by fetchBoardsList when it scans packs. It is false when no compatible board was found,
     * and validate reports that as a warning.
     */
    private boolean isBspAvailable = true;

    /**
     * Result of the last validate run, returned by getMessage and getMessageType; it is null with
     * NONE when every check passed.
     */
    private String  message     = null;
    private int     messageType = IMessageProvider.NONE;

    /**
     * Help context given to the board viewer's content provider; null when the project cannot be
     * adapted to an IProject.
     */
    private ICHelpInvocationContext fHelpContext;
    /**
     * Component list last received through the "#AvailableSynergyComponents#" property;
     * configurationChanged republishes it and openPagesCompleted checks it.
     */
    private List<AvailableSynergyComponent> fComponents;

    /**
     * Cleared briefly by resetBoardProperties, so that re-setting the same selection reaches other
     * selection consumers without the board listener reselecting the board or changing the device.
     */
    private boolean fBoardSelectionListenerEnabled;

    /**
     * Color image used for a warning decoration.
     */
    private static final Image WARNING_IMAGE = PlatformUI.getWorkbench().getSharedImages()
            .getImageDescriptor(ISharedImages.IMG_OBJS_WARN_TSK).createImage();
    /**
     * Flag indicating if this page has a problem. Used to decorate the page icon.
     */
    private boolean fHasProblem = false;

    /**
     * Last known SSP version, set by createBspConfig and by "#SSPVersion#" events; a change from
     * 1.1.x to 1.2.x triggers the model's upgrade step.
     */
    private String fSSPVersion;

    /**
     * Read-only form text inside scrolledFormBD showing the selected board's description; its
     * hyperlinks open in an external browser.
     */
    private FormText boardDescriptionText;

    private ScrolledForm scrolledFormBD;

    /**
     * Decides whether validate applies the C++ minimum SSP version check.
     */
    abstract boolean isCppProject();

    /**
     * Sets up empty collections and the SSP helper and loads the images. The images are released
     * by dispose or by the tree dispose listeners, while the widgets themselves are made later by
     * createContents.
     */
    public AbstractPageSelectDeviceTools(PageMode pageMode) {
        selectedBoard = new String();
        fBoardsList = new ArrayList<>();
        fImportFragments = new ArrayList<>();
        mapBoardIdToComponentKey = new HashMap<>();
        sspHelper = new SSPVersionHelper();
        imageTreeNodeSymbol = CommonUiUtils.getPluginImage("icons/treeitemchildline.png", "com.velrator.cdt.synergy.pagescore"); //$NON-NLS-1$ //$NON-NLS-2$
        imageTreeNodeEndSymbol = CommonUiUtils.getPluginImage("icons/treeitemchildendline.png", "com.velrator.cdt.synergy.pagescore"); //$NON-NLS-1$ //$NON-NLS-2$
        imageWarning = CommonUiUtils.getPluginImage("icons/decorator_warning.png", "com.velrator.cdt.synergy.pagescore"); //$NON-NLS-1$ //$NON-NLS-2$
        imageImportPack = CommonUiUtils.getPluginImage("icons/import_wiz.gif", "com.velrator.cdt.synergy.pagescore"); //$NON-NLS-1$ //$NON-NLS-2$
        imageRestoreDefaults = Activator.getImageDescriptor("icons/defaults_ps.gif").createImage(); //$NON-NLS-1$
        fBoardSelectionListenerEnabled = true;
        this.pageMode = pageMode;
    }

    /**
     * Stores the callbacks used by getToolkit, getProject and setDirty. Should run before
     * createContents: without it getToolkit returns null, so the page is built with plain groups,
     * and the board viewer receives no help context.
     */
    @Override
    public void initialize(SelectionProviderIntermediate selectionProvider,
                            IEditorPageSupport parentCallback,
                            FormEditor parentEditor) {
        this.selectionProvider = selectionProvider;
        this.parentCallback    = parentCallback;
        this.parentEditor      = parentEditor;

        ISynergyProject synergyProject = getProject();
        IProject project = Adapters.adapt(synergyProject, IProject.class);
        // No help context is made when the project does not adapt to an IProject, so the board
        // viewer's content provider then receives null.
        if (project != null) {
            fHelpContext = new BoardPropertyHelpInvocationContext(project);
        }
    }

    @Override
    public void setConfigurationSettingsProvider(IConfigurationSettingsProvider settingsProvider) {
        // Also handed to the SSP helper, so that filling and checking the SSP combo read the same
        // store.
        this.settingsProvider = settingsProvider;

        if (sspHelper != null)
            sspHelper.setSettingsProvider(settingsProvider);
    }

    @Override
    public void setConfigurationPageSupport(IWizardPageSupport wizardPageSupport) {
        this.wizardPageCallback = wizardPageSupport;
    }

    @Override
    public String getPageId() {
        return pageId;
    }

    @Override
    public String getPageName() {
        return pageName;
    }

    public String getPageShortName() {
        return PAGE_SHORT_NAME;
    }

    @Override
    public String getPageDescription() {
        return pageDescription;
    }

    @Override
    public String getPageIdPreceding() {
        return pageIdPrecedingThis;
    }

    @Override
    public void setFocus() {
        // Does nothing before createContents has built the device picker.
        if (textmenuDevice != null)
            textmenuDevice.getMenuButton().setFocus();
    }

    /**
     * Initialise defaults and fetch boards list and CPU object.
     */
    protected void initDefault() {
        // Runs the slow fetches in a forked, non-cancellable progress dialog, in a fixed order. An
        // exception in any step is logged and skips the remaining steps, leaving their fields as
        // they were; for example, debuggersList then stays null.
        ProgressMonitorDialog dialog =
                new ProgressMonitorDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell());
        dialog.setCancelable(false);
        try {
            dialog.run(true, false, new IRunnableWithProgress() {
                @Override
                public void run(IProgressMonitor monitor) {
                    try {
                        // The total amount of work is unknown, so the dialog shows indeterminate
                        // progress.
                        monitor.beginTask(PROGRESS_INIT_TASKNAME, IProgressMonitor.UNKNOWN);

                        monitor.subTask(PROGRESS_INIT_TASK_DEBUGGERS);
                        // Debuggers come first; this step reads only the toolchain prefix from the
                        // settings.
                        fetchDebuggersList();

                        monitor.subTask(PROGRESS_INIT_TASK_CPUS);
                        // CPU families depend on the stored "#SSPVersion#"; the boards step after
                        // it reads the same setting.
                        fetchCPUObject();

                        monitor.subTask(PROGRESS_INIT_TASK_BOARDS);
                        fetchBoardsList();

                        monitor.subTask(PROGRESS_INIT_TASK_TC);
                        fetchAvailableToolchainVersions();

                        monitor.subTask(PROGRESS_INIT_TASK_RTOS);
                        fetchRTOSList();
                        fetchManualsList();

                        monitor.done();
                    } catch (Exception e) {
                        Activator.logException(e);
                    }
                }
            });
        } catch (Exception e) {
            // Failures of the dialog itself are logged too; createContents then continues with
            // whatever fields were filled.
            Activator.logException(e);
        }

        // Without a BSP model, meaning no document has been opened, a default target is written
        // into the settings from the fetched CPU families.
        if (fConfig == null) {
            fetchTarget();
        }
    }

    @Override
    public Control createContents(Composite parent) {
        // Fails fast with a NullPointerException when no page mode was given.
        if (pageMode == null)
            throw new NullPointerException("ISettablePageMode#setPageMode() must be set before page can be used."); //$NON-NLS-1$

        // The fetch must come before any widget is built, because the board viewer input, the
        // device picker content and the tool combos read the fields it fills.
        initDefault();

        // The root is a one-column grid, so each group added below becomes a row.
        content = CommonUiUtils.createAdaptedComposite(getToolkit(), parent, SWT.NONE);
        content.setLayout(new GridLayout(1, false));
        content.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));

        // Add configurator client toolbar
        if (PageMode.EDITORS.contains(pageMode)) {
            // The restore-defaults toolbar is added in editor modes only.
            addConfiguratorClientToolbar(content);
        }

        Composite compositeDeviceAndSummary = CommonUiUtils.createAdaptedComposite(getToolkit(), content, SWT.NONE);
        compositeDeviceAndSummary.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));
        GridLayout compositeDeviceAndSummaryLayout = new GridLayout(1, false);

        // Without a forms toolkit, the device row gets no top or bottom margin; the side margins
        // are removed in both cases.
        if (getToolkit() == null) {
            compositeDeviceAndSummaryLayout.marginHeight = 0;
        }
        compositeDeviceAndSummaryLayout.marginWidth = 0;

        compositeDeviceAndSummary.setLayout(compositeDeviceAndSummaryLayout);
        addDeviceGroup(compositeDeviceAndSummary);

        // Toolchain and debugger selection and the available-tools tree exist only in
        // project-generator mode; comboToolchainVersion and related fields stay null otherwise.
        if (pageMode == PageMode.PROJECT_GENERATOR) {
            Composite compositeToolsAndAvailability = CommonUiUtils.createAdaptedComposite(getToolkit(), content, SWT.NONE);
            compositeToolsAndAvailability.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
            GridLayout compositeToolsAndAvailabilityLayout = new GridLayout(2, false);
            compositeToolsAndAvailabilityLayout.marginHeight = 0;
            compositeToolsAndAvailabilityLayout.marginWidth = 0;
            compositeToolsAndAvailability.setLayout(compositeToolsAndAvailabilityLayout);
            addToolsGroup(compositeToolsAndAvailability);

            fillToolsGroupSelection();
            fillToolsGroupAvailableTools();
        }

        if (PageMode.GENERATORS.contains(pageMode)) {
            // Generator modes publish the first RTOS name under "#RTOS#"; fetchRTOSList puts
            // exactly one entry in the list.
            if (RTOSList != null && !RTOSList.isEmpty()) {
                settingsProvider.putSetting("#RTOS#", RTOSList.get(0)); //$NON-NLS-1$
            }
        }

        // fillDeviceGroupSelection and the calls it makes set the dirty flag repeatedly. Its
        // return value is the SSP helper's fill result, and setDirty below applies it, so that
        // result decides the final state.
        boolean dirty = fillDeviceGroupSelection();

        if (PageMode.GENERATORS.contains(pageMode)) {
            // fillDeviceGroupSummary checks treeDeviceSummary for null and does nothing when the
            // tree was not created.
            fillDeviceGroupSummary();
        }

        setDirty(dirty);

        // Only from here on do SSP and toolchain status updates change the decorations.
        initialisedUI = true;

        if (pageMode == PageMode.PROJECT_GENERATOR) {
            // Clears the toolchain warning and recomputes the page's problem flag from the SSP
            // decoration.
            updateToolchainVersionStatus();
        }

        return content;
    }

    @Override
    public boolean canFlipToNextPage() {
        // The page never blocks moving on; problems are reported through validate's message
        // instead.
        return true;
    }

    @Override
    public void validate() {
        // Checks run in a fixed order, and the first failing one sets the message and returns; a
        // null or empty device name fails at once. Example: with a device chosen, the other combos
        // filled and SSP "1.7.5", the SSP check fails and the message becomes the
        // unsupported-version error with 2.0.0 filled in.
        String selectedDeviceName = getSelectedDeviceName();
        if (selectedDeviceName != null && !selectedDeviceName.isEmpty()) {
            // Validate device selection - check if a device is selected (valid)
            if (comboEndian != null && comboEndian.getText().isEmpty()) {
                // An empty endian text counts as invalid; this check only applies when the endian
                // combo was created.
                message = ERROR_INVALID_ENDIAN_SELECTED;
                messageType = IMessageProvider.ERROR;
                return;
            }

            if (comboToolchainVersion != null && comboToolchainVersion.getText().trim().isEmpty()) {
                // An empty toolchain version is an error only when the selected toolchain id
                // equals the literal compared here; for any other toolchain the empty combo
                // passes.
                String toolchainId = settingsProvider.getSettingString("#SELECTED_TOOLCHAIN#"); //$NON-NLS-1$
                if (toolchainId != null && !toolchainId.isEmpty() && toolchainId.equals("gcc-arm-embedded")) { //$NON-NLS-1$
                    message = ERROR_INVALID_TC_VERSION_SELECTED;
                    messageType = IMessageProvider.ERROR;
                    return;
                }
            }

            // An empty debugger text counts as invalid; the "None" entry has text, so it passes.
            if (comboDebugger != null && comboDebugger.getText().isEmpty()) {
                message = ERROR_INVALID_DEBUGGER_HW_SELECTED;
                messageType = IMessageProvider.ERROR;
                return;
            }

            if (isBspAvailable != true) {
                // Check on BSP presence
                message = "No BSP module available"; //$NON-NLS-1$
                messageType = IMessageProvider.WARNING;
                return;
            }
            
            if (comboSSPVersion != null) {
                if (comboSSPVersion.getText().isEmpty()) {
                    message = ERROR_INVALID_SSP_VERSION_SELECTED;
                    messageType = IMessageProvider.ERROR;
                    return;
                } else {
                    // Check for forward compatibility
                    SynergyVersion sspVersion = SynergyVersion.getValidatedVersion(comboSSPVersion.getText());
                    // Versions below SSP_VERSION_MIN_SUPPORTED are rejected; the same limit raises
                    // the deprecation warning in updateSSPVersionStatus.
                    if (!SynergyVersion.isVersionEqualOrHigher(sspVersion, SSP_VERSION_MIN_SUPPORTED)) {
                        message = MessageFormat.format(ERROR_UNSUPPORTED_SSP_VERSION_SELECTED_PG, new Object[] { "2.0.0" }); //$NON-NLS-1$
                        messageType = IMessageProvider.ERROR;
                        return;
                    }

                    //...and for C++
                    SynergyVersion sspVersionCppMinimum = SynergyVersion.getValidatedVersion("1.2.0-b.1"); //$NON-NLS-1$
                    // The C++ minimum applies only when the subclass reports a C++ project.
                    if (isCppProject()) {
                        if (!SynergyVersion.isVersionEqualOrHigher(sspVersion, sspVersionCppMinimum)) {
                            message = ERROR_INVALID_SSP_FOR_CPP_SELECTED;
                            messageType = IMessageProvider.ERROR;
                            return;
                        }
                    }
                }
            }

            // Every check passed, so any earlier message is cleared.
            message = null;
            messageType = IMessageProvider.NONE;
        } else {
            message = ERROR_INVALID_DEVICE_SELECTED;
            messageType = IMessageProvider.ERROR;
        }
    }

    @Override
    public ImageDescriptor getIcon() {
        return null;
    }

    @Override
    public void generateProjectContent(ISynergyProject synergyProject, Document configDoc) {
        try {
            // The clocks header is exported first; an IOException is logged, and the remaining
            // project settings are still applied.
            fConfig.exportClocksHeaderFile(synergyProject);
        } catch (IOException e) {
            Activator.logException(e);
        }

        // Target architecture and device command come from the values deviceSelected stored; when
        // a setting is missing, the project value is left unchanged.
        Object cpuType = settingsProvider.getSetting("#TargetARCHITECTURE#"); //$NON-NLS-1$
        if (cpuType != null) {
            synergyProject.setCpuType((String) cpuType);
        }

        // Store target name in design.xml 
        Object targetDeviceName = settingsProvider.getSetting("#DeviceCommand#"); //$NON-NLS-1$
        if (targetDeviceName != null) {
            synergyProject.setTargetDeviceName((String) targetDeviceName);
        }

        // The entry symbol is set to the same fixed name for every generated project.
        synergyProject.setEntrySymbol("Reset_Handler"); //$NON-NLS-1$

        // get the class name of the concrete project (where to store linker script)
        String selectedProjectClass = synergyProject.getClass().getName().toLowerCase();
        if (selectedProjectClass.contains("standalone")) { //$NON-NLS-1$
            IPath linkerScript = LinkerScriptUtils.installLinkerScript(synergyProject, settingsProvider);
            if (linkerScript != null) {
                // also add the linker script to design.xml to notify pgen for copying only this file
                synergyProject.setOmittedLinkerScript(linkerScript);
            }
        }
    }

    @Override
    public void propertyChangeNotication(PropertyChangeEvent evt) {
        // Dispatches on the property name; names not listed here are ignored.
        if (evt.getPropertyName().equals("ToolchainType")) { //$NON-NLS-1$
            // A toolchain change rebuilds the version and tool lists first and then the device
            // list, because the device filter is built from the toolchain settings.
            updateForToolchainSelection();
            applyTextMenuDeviceContent();
        } else if (evt.getPropertyName().equals("TC_VERSION")) { //$NON-NLS-1$
            if (pageMode == PageMode.PROJECT_GENERATOR)
                updateToolchainVersionStatus();
        } else if (evt.getPropertyName().equals("#AvailableSynergyComponents#")) { //$NON-NLS-1$
            if (evt.getNewValue() instanceof List<?>) {
                // Cast without an element check; the list is kept so configurationChanged can
                // republish it later.
                fComponents = (List<AvailableSynergyComponent>) evt.getNewValue();
                if (fConfig != null) {
                    // The page is marked dirty only when setModules reports a change.
                    if (fConfig.setModules(fComponents)) {
                        setDirty(true);
                    }

                    // syncExec runs the board refresh on the UI thread and blocks the caller until
                    // it finishes, which covers events arriving from another thread. With a model
                    // present, fetchBoardsList just takes the model's boards.
                    Display.getDefault().syncExec(new Runnable() {
                        @Override
                        public void run() {
                            fetchBoardsList();
                            updateBoardsViewer();
                        }
                    });
                }

                // The SSP status is recomputed whether or not a model exists; it does nothing
                // before the UI is initialised.
                Display.getDefault().syncExec(new Runnable() {
                    @Override
                    public void run() {
                        updateSSPVersionStatus(fComponents);
                    }
                });
            }
        } else if (evt.getPropertyName().equals("#AvailableSynergyComponentSelections#")) { //$NON-NLS-1$
            if (evt.getNewValue() instanceof List<?>) {
                // Selection changes only re-evaluate the SSP warnings; boards are not refetched.
                final List<AvailableSynergyComponent> components = (List<AvailableSynergyComponent>) evt.getNewValue();
                Display.getDefault().syncExec(new Runnable() {
                    @Override
                    public void run() {
                        updateSSPVersionStatus(components);
                    }
                });
            }
        } else if (evt.getPropertyName().equals("ImportConfigurationFragment")) { //$NON-NLS-1$
            if (evt.getNewValue() instanceof Document) {
                // Fragments arriving before the model exists are queued by
                // importConfigurationFragment.
                importConfigurationFragment((Document) evt.getNewValue());
            }
        } else if (evt.getPropertyName().equals("#pinconfiguration#")) { //$NON-NLS-1$
            // Only the decoration text is updated here; the decoration stays hidden until
            // deviceSelected shows it in the file editor.
            if (evt.getNewValue() instanceof String && decoratorDevice != null && !decoratorDevice.getControl().isDisposed()) {
                decoratorDevice.setDescriptionText(String.format(WARNING_DEVICE_CHANGED, (String) evt.getNewValue()));
            }
        } else if (evt.getPropertyName().equals("#SSPVersion#")) { //$NON-NLS-1$
            String newVersion = (String) evt.getNewValue();
            // A change from any 1.1.x version to any 1.2.x version, for example "1.1.3" to
            // "1.2.0", runs the model's upgrade step. The new version is stored afterwards, so
            // each such change triggers the step once.
            if (fSSPVersion != null && fConfig != null && fSSPVersion.startsWith("1.1.") && newVersion.startsWith("1.2.")) { //$NON-NLS-1$ //$NON-NLS-2$
                fConfig.setupSsp11ToSsp12Upgrade();
            }
            fSSPVersion = newVersion;
        }
    }

    private void importConfigurationFragment(Document document) {
        // Queues the fragment while no model exists, and openContentDeferred replays the queue;
        // otherwise the fragment is loaded straight away.
        if (fConfig == null) {
            fImportFragments.add(document);
        } else {
            fConfig.load(document);
        }
    }

    private void addDeviceGroup(Composite parent) {
        // Wraps the selection area in its own grid composite.
        Composite compositeDeviceSelection = CommonUiUtils.createAdaptedComposite(getToolkit(), parent, SWT.NONE);
        compositeDeviceSelection.setLayout(new GridLayout());
        compositeDeviceSelection.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));
        addDeviceGroupSelection(compositeDeviceSelection);
    }

    private void addDeviceGroupSelection(Composite parent) {
        // local variable for later re-parenting
        Composite parentDeviceDetails = null;

        // Outside a form editor, a plain titled Group holds the controls; inside one, a Section
        // with a title bar is used and the inner composite becomes its client.
        if (getToolkit() == null) {
            Group groupDeviceSelection = CommonUiUtils.createAdaptedGroup(getToolkit(), parent, SWT.NONE);
            groupDeviceSelection.setText(LABEL_DEVICE_SELECTION);
            GridLayout layoutDeviceSelection = new GridLayout(1, false);
            groupDeviceSelection.setLayout(layoutDeviceSelection);
            groupDeviceSelection.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false));

            parentDeviceDetails = CommonUiUtils.createAdaptedComposite(getToolkit(), groupDeviceSelection, SWT.NONE);
        } else {
            Section sectionDeviceSelection = getToolkit().createSection(parent, Section.TITLE_BAR);
            sectionDeviceSelection.setText(LABEL_DEVICE_SELECTION);
            sectionDeviceSelection.setLayout(new GridLayout(1, false));
            sectionDeviceSelection.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false));
            parentDeviceDetails = CommonUiUtils.createAdaptedComposite(getToolkit(), sectionDeviceSelection, SWT.NONE);
            sectionDeviceSelection.setClient(parentDeviceDetails);
        }

        // Two columns: the selection grid on the left and the board details group on the right.
        parentDeviceDetails.setLayout(new GridLayout(2, false));
        parentDeviceDetails.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false));

        Composite parentDeviceSelection = CommonUiUtils.createAdaptedComposite(getToolkit(), parentDeviceDetails, SWT.NONE);
        GridLayout layout = new GridLayout(2, false);
        layout.marginRight = 10; // spacing between left and right panel
        parentDeviceSelection.setLayout(layout);

        Group boardDetailsParent = CommonUiUtils.createAdaptedGroup(getToolkit(), parentDeviceDetails, SWT.NONE);
        boardDetailsParent.setText(LABEL_BOARD_DETAILS);
        boardDetailsParent.setLayout(new FillLayout());
        GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, false);
        // The width and height hints give the details box a fixed preferred size; longer
        // descriptions scroll vertically.
        gridData.widthHint = 300;
        gridData.heightHint = 80;
        boardDetailsParent.setLayoutData(gridData);

        scrolledFormBD =
                CommonUiUtils.createAdaptedScrolledForm(getToolkit(), boardDetailsParent, SWT.V_SCROLL);
        scrolledFormBD.getBody().setLayout(new FillLayout());
        scrolledFormBD.setExpandHorizontal(true);
        scrolledFormBD.setExpandVertical(true);
        scrolledFormBD.setAlwaysShowScrollBars(false);
        // On each resize, the minimum content size is recomputed for the new width, so wrapped
        // text gets a matching scroll range.
        scrolledFormBD.addListener(SWT.Resize, e -> {
            boardDescriptionScrollResize();
        });
        boardDescriptionText = CommonUiUtils.createAdaptedFormText(getToolkit(), scrolledFormBD.getBody(),
                SWT.NO_FOCUS | SWT.WRAP | SWT.READ_ONLY);
        boardDescriptionText.addHyperlinkListener(new HyperlinkAdapter() {
            @Override
            public void linkActivated(HyperlinkEvent event) {
                // Only string hrefs are opened, in the workbench's external browser; malformed
                // URLs and browser failures are logged.
                if (event.getHref() != null && event.getHref() instanceof String) {
                    try {
                        URL url = new URL((String) event.getHref());
                        PlatformUI.getWorkbench().getBrowserSupport().getExternalBrowser().openURL(url);
                    } catch (PartInitException | MalformedURLException e) {
                        Activator.logException(e);
                    }
                }
            }
        });



        // Select SSP version
        Label lblSSPVer = CommonUiUtils.createAdaptedLabel(getToolkit(), parentDeviceSelection, "", SWT.NONE); //$NON-NLS-1$
        lblSSPVer.setText(LABEL_SSP_VER);
        // Read-only combo filled by the SSP helper; its modify listener is attached only at the
        // end of fillDeviceGroupSelection.
        comboSSPVersion = new Combo(parentDeviceSelection, SWT.DROP_DOWN | SWT.READ_ONLY);
        GridData gd_comboSSPVer = new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1);
        comboSSPVersion.setLayoutData(gd_comboSSPVer);
        // add a decorator for warnings against SSP version
        decoratorSSPVersion = new ControlDecoration(comboSSPVersion, SWT.RIGHT);
        // Stays hidden until updateSSPVersionStatus finds an issue.
        decoratorSSPVersion.hide();
        decoratorSSPVersion.setMarginWidth(3);
        decoratorSSPVersion.setDescriptionText(""); //$NON-NLS-1$
        decoratorSSPVersion.setImage(imageWarning);

        // Select Board
        Label lblBoard = CommonUiUtils.createAdaptedLabel(getToolkit(), parentDeviceSelection, "", SWT.NONE); //$NON-NLS-1$
        lblBoard.setText(LABEL_BOARD);

        Composite compositeBoard = CommonUiUtils.createAdaptedComposite(getToolkit(), parentDeviceSelection, SWT.NONE);
        compositeBoard.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));

        GridLayout glCompositeBoard;
        // Editor modes need a second column for the pack import button next to the board combo.
        if (!PageMode.GENERATORS.contains(pageMode)) {
            glCompositeBoard = new GridLayout(2, false);
        } else {
            glCompositeBoard = new GridLayout(1, false);
        }
        glCompositeBoard.marginWidth = 0;
        glCompositeBoard.marginHeight = 0;
        compositeBoard.setLayout(glCompositeBoard);

        viewerBoard = new ComboViewer(compositeBoard, SWT.READ_ONLY);
        GridData gd_viewerBoard = new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1);
        viewerBoard.getCombo().setLayoutData(gd_viewerBoard);

        // The content provider receives the help context from initialize, which may be null.
        viewerBoard.setContentProvider(new BoardViewerContentProvider(fHelpContext));
        viewerBoard.setLabelProvider(new BoardViewerLabelProvider());
        // The input is an array copied from fBoardsList, so updateBoardsViewer must reset it after
        // the list changes. The ViewerComparator sorts the entries by their labels.
        viewerBoard.setInput(fBoardsList.toArray(new BspBoard[fBoardsList.size()]));
        viewerBoard.setComparator(new ViewerComparator());

        viewerBoard.addSelectionChangedListener(new ISelectionChangedListener() {
            @Override
            public void selectionChanged(SelectionChangedEvent event) {
                // Skipped while resetBoardProperties re-sets the same selection.
                if (!fBoardSelectionListenerEnabled) {
                    return;
                }

                BspBoard board = getBoardSelection();
                if (board != null) {
                    // A chosen board loads its configuration fragments into the model and
                    // publishes the board settings, then switches to the board's default device
                    // when it names one.
                    selectBoard(board.getId(), true, true);

                    String deviceName = board.getDefaultDeviceId();
                    if (deviceName != null) {
                        setSelectedDeviceName(deviceName);
                    }

                    // Update board description
                    String boardDescription = board.getDescription();
                    if (boardDescription == null) {
                        setBoardDescription(""); //$NON-NLS-1$
                    } else {
                        setBoardDescription(boardDescription);
                    }
                } else {
                    // Fallback (if board is null)
                    String boardId = event.getSelection().toString();
                    settingsProvider.putSetting("#Board#", boardId); //$NON-NLS-1$
                    
                    if (null != boardId && mapBoardIdToComponentKey != null) {
                        settingsProvider.putSetting("#BSPKey#", //$NON-NLS-1$
                                mapBoardIdToComponentKey.get(event.getSelection().toString().toLowerCase()));
                    }
                        
                    setDirty(true);
                }

                // In the file editor, the project's device build options follow every board
                // change.
                if (pageMode == PageMode.FILE_EDITOR) {
                    updateToolchainDeviceOptions();
                }
            }
        });

        // The filter starts without CPU families; applyTextMenuDeviceContent supplies them, so
        // that call must come after this line.
        filterBoardViewer = new BoardViewerFilter(settingsProvider, null, Adapters.adapt(getProject(), IProject.class));
        viewerBoard.setFilters(new ViewerFilter[] { filterBoardViewer });

        final GridData gd_btnImportBoardPack = new GridData(SWT.LEFT, SWT.CENTER, false, false);
        if (!PageMode.GENERATORS.contains(pageMode)) {
            // The import-pack button exists in editor modes only.
            Button btnImportBoardPack = new Button(compositeBoard, SWT.NONE);
            btnImportBoardPack.setLayoutData(gd_btnImportBoardPack);
            btnImportBoardPack.setImage(imageImportPack);
            btnImportBoardPack.setToolTipText(TOOLTIP_IMPORT_PACK);
            btnImportBoardPack.addListener(SWT.Selection, e -> {
                openPackImportWizard();
            });
        }

        // Select Device
        Label lblDevice = CommonUiUtils.createAdaptedLabel(getToolkit(), parentDeviceSelection, "", SWT.NONE); //$NON-NLS-1$
        GridData gd_lblDevice = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
        lblDevice.setLayoutData(gd_lblDevice);
        lblDevice.setText(LABEL_DEVICE);
        textmenuDevice = new CommonFilteredTextMenu(parentDeviceSelection, SWT.NONE);
        GridData gd_textDevice = new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1);
        textmenuDevice.setLayoutData(gd_textDevice);
        textmenuDevice.setContentProvider(new RZCPUSeriesTreeContentProvider());
        textmenuDevice.getTextViewer().getTextWidget().addTraverseListener(new TraverseListener() {
            @Override
            public void keyTraversed(TraverseEvent e) {
                // Tab and shift-tab move focus out of the device text field instead of being
                // consumed by it.
                if (e.detail == SWT.TRAVERSE_TAB_NEXT || e.detail == SWT.TRAVERSE_TAB_PREVIOUS) {
                    e.doit = true;
                }
            }
        });
        textmenuDevice.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent event) {
                // Publishes the device settings first, because the custom-board step reads the CPU
                // value and "#TargetName#" that deviceSelected has just written.
                deviceSelected(event);

                updateBoardFromDeviceSelectionSimple();

                if (pageMode == PageMode.FILE_EDITOR) {
                    updateToolchainDeviceOptions();
                }
            }

        });
        textmenuDevice.setLabelProvider(new LabelProvider() {
            @Override
            public String getText(Object element) {
                // Every level of the device tree is labelled by its short name; any other object
                // gets an empty label.
                if (element instanceof Identifier) {
                    return ((Identifier) element).getShortName();
                } else {
                    return ""; //$NON-NLS-1$
                }
            }
        });

        if (!PageMode.GENERATORS.contains(pageMode)) {
            textmenuDevice.getMenuButton().addListener(SWT.Resize, new Listener() {
                @Override
                public void handleEvent(Event event) {
                    // Keeps the import button's width equal to the device menu button's, so both
                    // right-hand buttons line up; the layout data is the one shared with the
                    // button created above.
                    gd_btnImportBoardPack.widthHint = textmenuDevice.getMenuButton().getSize().x;
                }
            });
        }

        // Needs both textmenuDevice and filterBoardViewer, so it must come after both are created.
        applyTextMenuDeviceContent();
        // add a decorator for a warning against a changed device
        decoratorDevice = new ControlDecoration(textmenuDevice.getMenuButton(), SWT.RIGHT);
        decoratorDevice.hide();
        decoratorDevice.setMarginWidth(3);
        decoratorDevice.setImage(imageWarning);

        // Select Endianness
        if (pageMode == PageMode.PROJECT_GENERATOR && isEndianSelectionAllowed) {
            // Endian row, built only in project-generator mode when endian selection is allowed;
            // the combo spans two columns.
            Label lblEndian = CommonUiUtils.createAdaptedLabel(getToolkit(), parentDeviceSelection, "", SWT.NONE); //$NON-NLS-1$
            lblEndian.setText(LABEL_ENDIAN);
            comboEndian = new Combo(parentDeviceSelection, SWT.DROP_DOWN | SWT.READ_ONLY);
            GridData gd_comboEndian = new GridData(SWT.LEFT, SWT.CENTER, false, false, 2, 1);
            comboEndian.setLayoutData(gd_comboEndian);
            comboEndian.addSelectionListener(new SelectionAdapter() {
                @Override
                public void widgetSelected(SelectionEvent e) {
                    // The chosen text, for example "Little-endian", is stored as "#Endian#".
                    settingsProvider.putSetting("#Endian#", comboEndian.getText()); //$NON-NLS-1$
                    setDirty(true);
                }
            });

        }

        // Three empty labels pad the two-column grid after the last row of controls.
        new Label(parentDeviceSelection, SWT.NONE); // Filler
        new Label(parentDeviceSelection, SWT.NONE); // Filler
        new Label(parentDeviceSelection, SWT.NONE); // Filler
    }

    private void addDeviceGroupSummary(Composite parent) {
        Group groupDeviceSummary = CommonUiUtils.createAdaptedGroup(getToolkit(), parent, SWT.NONE);
        groupDeviceSummary.setText(LABEL_DEVICE_SUMMARY);

        // A vertical fill layout with 5-pixel margins makes the tree fill the whole group.
        FillLayout fl_groupDeviceSummary = new FillLayout(SWT.VERTICAL);
        fl_groupDeviceSummary.marginHeight = 5;
        fl_groupDeviceSummary.marginWidth = 5;
        groupDeviceSummary.setLayout(fl_groupDeviceSummary);


        treeDeviceSummary = new Tree(groupDeviceSummary, SWT.BORDER);
    }

    private void addToolsGroup(Composite parent) {
        // The left composite takes the extra space for the selection group, while the right one
        // keeps its preferred size for the available-tools tree.
        Composite compositeToolSelection = CommonUiUtils.createAdaptedComposite(getToolkit(), parent, SWT.NONE);
        compositeToolSelection.setLayout(new FillLayout(SWT.HORIZONTAL));
        compositeToolSelection.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));

        addToolsGroupSelection(compositeToolSelection);

        Composite compositeAvailableTools = CommonUiUtils.createAdaptedComposite(getToolkit(), parent, SWT.NONE);
        GridData gd_compositeAvailableTools = new GridData(SWT.FILL, SWT.FILL, false, false, 1, 1);
        compositeAvailableTools.setLayoutData(gd_compositeAvailableTools);
        compositeAvailableTools.setLayout(new FillLayout(SWT.HORIZONTAL));

        addToolsGroupAvailableTools(compositeAvailableTools);
    }

    private void addToolsGroupSelection(Composite parent) {
        Group groupToolSelection = CommonUiUtils.createAdaptedGroup(getToolkit(), parent, SWT.NONE);
        groupToolSelection.setText(LABEL_TOOLS_SELECTION);

        // Two columns: the labelled controls, and a second composite that gets no children here.
        GridLayout gl_groupToolSelection = new GridLayout(2, false);
        groupToolSelection.setLayout(gl_groupToolSelection);

        Composite compositeToolSelectionInner1 =
                CommonUiUtils.createAdaptedComposite(getToolkit(), groupToolSelection, SWT.NONE);
        compositeToolSelectionInner1.setLayout(new GridLayout(2, false));
        compositeToolSelectionInner1.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));

        Label lblToolchain = CommonUiUtils.createAdaptedLabel(getToolkit(), compositeToolSelectionInner1, "", SWT.NONE); //$NON-NLS-1$
        lblToolchain.setText(LABEL_TOOLCHAIN);

        // Shows the "ToolchainType" setting as read-only text; fillToolsGroupToolchainSelection
        // sets it.
        labelToolchainName =
                CommonUiUtils.createAdaptedLabel(getToolkit(), compositeToolSelectionInner1, "", SWT.SHADOW_NONE); //$NON-NLS-1$
        labelToolchainName.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));

        Label lblToolchainVersion =
                CommonUiUtils.createAdaptedLabel(getToolkit(), compositeToolSelectionInner1, "", SWT.NONE); //$NON-NLS-1$
        lblToolchainVersion.setText(LABEL_TOOLCHAIN_VER);

        comboToolchainVersion = new Combo(compositeToolSelectionInner1, SWT.DROP_DOWN | SWT.READ_ONLY);
        GridData gd_comboToolchainVersion = new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1);
        comboToolchainVersion.setLayoutData(gd_comboToolchainVersion);
        comboToolchainVersion.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                // A new version is published as "TC_VERSION", then CPU families and devices are
                // refetched and reapplied through updateDevicesFromVersionSelection.
                settingsProvider.putSetting("TC_VERSION", comboToolchainVersion.getText()); //$NON-NLS-1$

                updateDevicesFromVersionSelection();

                setDirty(true);
            }
        });
        // add a decorator for warnings against toolchain version
        decoratorToolchainVersion = new ControlDecoration(comboToolchainVersion, SWT.RIGHT);
        // Stays blank and hidden; updateToolchainVersionStatus clears and hides it.
        decoratorToolchainVersion.hide();
        decoratorToolchainVersion.setMarginWidth(3);
        decoratorToolchainVersion.setDescriptionText(""); //$NON-NLS-1$
        decoratorToolchainVersion.setImage(imageWarning);

        Label lblDebugger = CommonUiUtils.createAdaptedLabel(getToolkit(), compositeToolSelectionInner1, "", SWT.NONE); //$NON-NLS-1$
        lblDebugger.setText(LABEL_DEBUGGER);

        comboDebugger = new Combo(compositeToolSelectionInner1, SWT.DROP_DOWN | SWT.READ_ONLY);
        GridData gd_comboDebugger = new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1);
        comboDebugger.setLayoutData(gd_comboDebugger);
        comboDebugger.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                String debugger = comboDebugger.getText();
                // Choosing "None" stores an empty "#Device#" setting.
                if (debugger.equals(NONE_KEYWORD))
                    debugger = ""; //$NON-NLS-1$
                settingsProvider.putSetting("#Device#", debugger); //$NON-NLS-1$
                setDirty(true);
            }
        });

        // Second column of the selection group: an empty, margin-free composite aligned left.
        Composite compositeToolSelectionInner2 =
                CommonUiUtils.createAdaptedComposite(getToolkit(), groupToolSelection, SWT.NONE);
        GridLayout gl_compositeToolSelectionInner2 = new GridLayout(1, false);
        gl_compositeToolSelectionInner2.marginWidth = 0;
        gl_compositeToolSelectionInner2.marginHeight = 0;
        compositeToolSelectionInner2.setLayout(gl_compositeToolSelectionInner2);
        GridData gd_compositeToolSelectionInner2 = new GridData(SWT.LEFT, SWT.FILL, false, false, 1, 1);
        compositeToolSelectionInner2.setLayoutData(gd_compositeToolSelectionInner2);
    }

    private void addToolsGroupAvailableTools(Composite parent) {
        Group groupAvailableTools = CommonUiUtils.createAdaptedGroup(getToolkit(), parent, SWT.NONE);
        groupAvailableTools.setText(LABEL_TOOLS_AVAILABLE);

        FillLayout fl_groupAvailableTools = new FillLayout(SWT.VERTICAL);
        fl_groupAvailableTools.marginHeight = 5;
        fl_groupAvailableTools.marginWidth = 5;
        groupAvailableTools.setLayout(fl_groupAvailableTools);

        treeAvailableTools = new Tree(groupAvailableTools, SWT.BORDER);
        // The tree-node images are disposed together with this tree; fillDeviceGroupSummary
        // registers the same disposal on the summary tree.
        treeAvailableTools.addDisposeListener(new DisposeListener() {
            @Override
            public void widgetDisposed(DisposeEvent e) {
                if (imageTreeNodeSymbol != null)
                    imageTreeNodeSymbol.dispose();
                if (imageTreeNodeEndSymbol != null)
                    imageTreeNodeEndSymbol.dispose();
            }
        });
    }

    private void addConfiguratorClientToolbar(Composite parent) {
        Composite compositeToobar = CommonUiUtils.createAdaptedComposite(getToolkit(), parent, SWT.NONE);
        compositeToobar.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false, 1, 1));
        GridLayout compositeToobarLayout = new GridLayout(1, false);
        compositeToobarLayout.marginHeight = 0;
        compositeToobarLayout.marginWidth = 0;
        compositeToobar.setLayout(compositeToobarLayout);

        // Flat toolbar aligned to the right edge of the page, holding the restore-defaults item.
        final ToolBar bar = new ToolBar(compositeToobar, SWT.FLAT | SWT.HORIZONTAL | SWT.RIGHT);
        bar.setBackground(compositeToobar.getBackground());

        GridData barData = new GridData(SWT.RIGHT, SWT.CENTER, true, false);
        barData.verticalIndent = 2; // standard toolbar insets
        bar.setLayoutData(barData);
        ToolItem item = new ToolItem(bar, SWT.PUSH);
        // Reuses the constructor's image and recreates it only when it is missing.
        if (imageRestoreDefaults == null)
            imageRestoreDefaults = Activator.getImageDescriptor("icons/defaults_ps.gif").createImage(); //$NON-NLS-1$
        item.setImage(imageRestoreDefaults);
        item.setText(LABEL_RESTORE_DEFAULTS);
        item.setToolTipText(TOOLTIP_BSP_RESTORE_DEFAULTS);
        item.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                // Resets only after the user confirms in the dialog.
                if (MessageDialog.openConfirm(bar.getShell(), RESTORE_CONF_TITLE, RESTORE_CONF_MESSAGE)) {
                    resetBoardProperties();
                }
            }
        });
    }

    /**
     * Updates Content Provider of Board viewer if necessary and sets selected board.
     */
    private void updateBoardsViewer() {
        // Does nothing before the viewer exists. The input is rebuilt from fBoardsList, then the
        // index to select is found by model object when a BSP model exists, or by the
        // selectedBoard id otherwise; with no match, index 0, the first sorted entry, is selected.
        if (viewerBoard != null) {
            viewerBoard.setInput(fBoardsList.toArray(new BspBoard[fBoardsList.size()]));
            int boardIndex = 0;
            if (fConfig != null) {
                for (int n = 0; n < viewerBoard.getCombo().getItemCount(); n++) {
                    Object element = viewerBoard.getElementAt(n);
                    if (element instanceof BoardPropertySource) {
                        // Compared with equals against the model's selected board object, not by
                        // id.
                        if (((BoardPropertySource) element).getContainer().equals(fConfig.getSelectedBoard())) {
                            boardIndex = n;
                            break;
                        }
                    }
                }
            } else {
                // Set the board which is selected in settings, if available
                if (selectedBoard != null && !selectedBoard.isEmpty()) {
                    for (int n = 0; n < viewerBoard.getCombo().getItemCount(); n++) {
                        Object element = viewerBoard.getElementAt(n);
                        if (element instanceof BoardPropertySource) {
                            BoardPropertySource bps = (BoardPropertySource) element;
                            if (bps.getContainer().getId().equals(selectedBoard)) {
                                boardIndex = n;
                                break;
                            }
                        }
                    }

                }
            }
            // Combo.select sends no selection event, so the viewer listener does not run, and the
            // board settings and description are published directly below.
            viewerBoard.getCombo().select(boardIndex);
            BspBoard board = getBoardSelection();
            if (board != null) {
                settingsProvider.putSetting("#Board#", board.getId()); //$NON-NLS-1$
                // A board without a map entry publishes a null "#BSPKey#".
                if (null != mapBoardIdToComponentKey)
                    settingsProvider.putSetting("#BSPKey#", //$NON-NLS-1$
                            mapBoardIdToComponentKey.get(board.getId().toLowerCase()));

                // Update board description
                String boardDescription = board.getDescription();
                if (boardDescription == null) {
                    setBoardDescription(""); //$NON-NLS-1$
                } else {
                    setBoardDescription(boardDescription);
                }
            }
        }
    }

    private boolean fillDeviceGroupSelection() {
        boolean projectDirty = false;

        // The SSP helper fills the combo and reports whether that made the project dirty; this
        // becomes the method's return value.
        projectDirty = sspHelper.fillSSPVersionCombo(comboSSPVersion);

        // Boards and devices are refreshed for the filled version before any listener exists, so
        // filling does not run the listener's steps.
        updateBoardFromVersionSelection(false);
        updateDevicesFromVersionSelection();

        // Register selection listener exclusively after all fill operations and default selections
        // done to prevent unwanted triggering of SSP dependent operations and dirty project
        ModifyListener listenerSSPVersion = new ModifyListener() {
            // In the file editor, if showManualSSPVersionChangeMessage returns false, the combo is
            // set back to the stored version. The listener removes itself around setText so that
            // restoring the text does not re-enter it.
            @Override
            public void modifyText(ModifyEvent event) {
                // SSP change check
                if (pageMode == PageMode.FILE_EDITOR && !SSPVersionHelper.showManualSSPVersionChangeMessage()) {
                    // revert combo box and return
                    String previousSSPVersion = settingsProvider.getSettingString("#SSPVersion#"); //$NON-NLS-1$
                    ((Combo) event.widget).removeModifyListener(this);
                    ((Combo) event.widget).setText(previousSSPVersion);
                    ((Combo) event.widget).addModifyListener(this);
                    return;
                }

                if (settingsProvider != null) {
                    // The stored setting still holds the previous version at this point.
                    String selectedSSPVersion = comboSSPVersion.getText();

                    // remove the previously unavailable version automatically (even if SSP version page does not emit a notification)
                    String previousSSPVersion = settingsProvider.getSettingString("#SSPVersion#"); //$NON-NLS-1$
                    // Once the user moves to another version, the previous entry is removed if it
                    // has no data stored under its own text; the helper decides which entries
                    // carry data.
                    if (!previousSSPVersion.equals(selectedSSPVersion) &&
                            comboSSPVersion.getData(previousSSPVersion) == null) {
                        comboSSPVersion.remove(previousSSPVersion);
                    }

                    // Publishes the new version before boards and devices are refetched, because
                    // both fetches read "#SSPVersion#".
                    settingsProvider.putSetting("#SSPVersion#", selectedSSPVersion); //$NON-NLS-1$
                }

                if (fConfig != null) {
                    // Re-registers this page as the model's change listener.
                    fConfig.setConfigListener(AbstractPageSelectDeviceTools.this);
                }

                // Boards are refreshed without loading fragments, then the CPU families and
                // devices for the new version.
                updateBoardFromVersionSelection(false);
                updateDevicesFromVersionSelection();

                if (selectionProvider != null) {
                    // Points selection consumers at the board viewer again after its input
                    // changed.
                    selectionProvider.setSelectionProviderDelegate(viewerBoard);
                }

                setDirty(true);
            }
        };

        comboSSPVersion.addModifyListener(listenerSSPVersion);

        // Select Device
        textmenuDevice.setText(null);
        String previousDevice = null;
        if (settingsProvider != null) {
            previousDevice = settingsProvider.getSettingString("#TargetName#"); //$NON-NLS-1$
        }

        // Restores the device stored in the settings when the picker contains it.
        if (previousDevice != null && !previousDevice.isEmpty()) {
            setSelectedDeviceName(previousDevice);
        }

        // Select Board
        int boardIndex = 0;
        // With a model, the combo index of the model's selected board is found; otherwise index 0,
        // the first sorted entry, is used.
        if (fConfig != null) {
            for (int n = 0; n < viewerBoard.getCombo().getItemCount(); n++) {
                Object element = viewerBoard.getElementAt(n);
                if (element instanceof BoardPropertySource) {
                    if (((BoardPropertySource) element).getContainer().equals(fConfig.getSelectedBoard())) {
                        boardIndex = n;
                        break;
                    }
                }
            }
        }
        // Combo.select sends no selection event, so the board settings are written directly below.
        viewerBoard.getCombo().select(boardIndex);
        BspBoard defaultBoard = getBoardSelection();
        if (defaultBoard != null) {
            settingsProvider.putSetting("#Board#", defaultBoard.getId()); //$NON-NLS-1$
            // The key lookup uses the lower-cased board id; a missing entry stores null.
            settingsProvider.putSetting("#BSPKey#", mapBoardIdToComponentKey.get(defaultBoard.getId().toLowerCase())); //$NON-NLS-1$
            // Without a model, the board's default device replaces the restored one when the board
            // names one.
            if (fConfig == null) {
                String relatedDevice = defaultBoard.getDefaultDeviceId();
                if (relatedDevice != null && !relatedDevice.isEmpty()) {
                    setSelectedDeviceName(relatedDevice);
                }
            }
        }

        // Select Endianness
        if (pageMode == PageMode.PROJECT_GENERATOR && isEndianSelectionAllowed) {
            // Fills the two endian options and stores the first, "Little-endian", as the default.
            comboEndian.removeAll();
            comboEndian.add("Little-endian"); //$NON-NLS-1$
            comboEndian.add("Big-endian"); //$NON-NLS-1$
            comboEndian.select(0); // default little-endian
            settingsProvider.putSetting("#Endian#", comboEndian.getText()); //$NON-NLS-1$
        }

        return projectDirty;
    }

    private void fillDeviceGroupSummary() {
        if (treeDeviceSummary != null) {
            // Rebuilt from scratch on each call, with one device node and the three fixed captions
            // beneath it.
            treeDeviceSummary.removeAll();

            TreeItem tiDevice = new TreeItem(treeDeviceSummary, SWT.NONE);
            // Disposes the shared tree-node images along with this tree.
            treeDeviceSummary.addDisposeListener(new DisposeListener() {
                @Override
                public void widgetDisposed(DisposeEvent e) {
                    if (imageTreeNodeSymbol != null)
                        imageTreeNodeSymbol.dispose();
                    if (imageTreeNodeEndSymbol != null)
                        imageTreeNodeEndSymbol.dispose();
                }
            });
            tiDevice.setText(LABEL_DEVICESUMMARY_NAME);

            TreeItem tiSubItem = new TreeItem(tiDevice, SWT.NONE);
            tiSubItem.setText(LABEL_DEVICESUMMARY_SPEED);
            tiSubItem.setImage(imageTreeNodeSymbol);
            tiSubItem = new TreeItem(tiDevice, SWT.NONE);
            tiSubItem.setText(LABEL_DEVICESUMMARY_MEMORY);
            tiSubItem.setImage(imageTreeNodeSymbol);
            tiSubItem = new TreeItem(tiDevice, SWT.NONE);
            tiSubItem.setText(LABEL_DEVICESUMMARY_FLASH);
            tiSubItem.setImage(imageTreeNodeSymbol);

            tiDevice.setExpanded(true);
        }
    }

    private void fillToolsGroupSelection() {
        // Fill toolchain together with debugger
        fillToolsGroupToolchainSelection();

        comboDebugger.removeAll();
        // The first item is "None" with no data; each matching debugger follows, with its
        // contribution stored under its name.
        comboDebugger.add(NONE_KEYWORD);
        comboDebugger.setData(NONE_KEYWORD, null);
        if (debuggersList.size() > 0) {
            Iterator<GDBServerContribution> iterDebuggers = debuggersList.iterator();
            while (iterDebuggers.hasNext()) {
                GDBServerContribution debugger = iterDebuggers.next();
                // The prefix is read again here, so debuggers fetched for an earlier toolchain are
                // filtered by the current one.
                if (debugger.getServerId().startsWith(getToolchainPrefix())) {
                    comboDebugger.add(debugger.getServerName());
                    comboDebugger.setData(debugger.getServerName(), debugger);
                }

            }
            // Selects the first real debugger when one was added, else "None". Example: items
            // None, A and B make 3 items, so index 1 (A) is chosen and its name is stored as
            // "#Device#".
            comboDebugger.select((comboDebugger.getItemCount() >= 2) ? 1 : 0);

            String debugger = comboDebugger.getText();
            if (debugger.equals(NONE_KEYWORD))
                debugger = ""; //$NON-NLS-1$
            settingsProvider.putSetting("#Device#", debugger); //$NON-NLS-1$
        } else {
            // With no fetched debuggers, "None" is selected and "#Device#" is emptied.
            comboDebugger.select(0);
            settingsProvider.putSetting("#Device#", ""); //$NON-NLS-1$ //$NON-NLS-2$
        }
    }

    private void fillToolsGroupToolchainSelection() {
        // Container of available toolchain versions filled before

        // Toolchain name
        String toolchainName = settingsProvider.getSettingString("ToolchainType"); //$NON-NLS-1$
        // A missing toolchain type shows as an empty label.
        if (toolchainName == null) {
            toolchainName = ""; //$NON-NLS-1$
        }
        labelToolchainName.setText(toolchainName);

        // Toolchain versions
        String selectedVersion = ""; //$NON-NLS-1$
        comboToolchainVersion.removeAll();
        // With versions available, the combo is enabled and the first, newest version is selected;
        // with none, the combo is disabled and "TC_VERSION" is stored as an empty string.
        if (availableToolchainVersions.size() > 0) {
            for (String tcVersion : availableToolchainVersions) {
                comboToolchainVersion.add(tcVersion);
            }
            comboToolchainVersion.setEnabled(true);
            comboToolchainVersion.select(0);
            selectedVersion = comboToolchainVersion.getText();
        } else {
            comboToolchainVersion.setEnabled(false);
        }
        settingsProvider.putSetting("TC_VERSION", selectedVersion); //$NON-NLS-1$
    }

    private void fillToolsGroupAvailableTools() {
        // Rebuilt on each call with four expanded top-level nodes: toolchain, debuggers, RTOS and
        // manuals. Each gets a "<None>" child when its list is empty.
        treeAvailableTools.removeAll();

        // Toolchain
        TreeItem tiToolchain = new TreeItem(treeAvailableTools, SWT.NONE);
        String toolchainName = settingsProvider.getSettingString("ToolchainType"); //$NON-NLS-1$
        if (toolchainName == null || toolchainName.isEmpty()) {
            toolchainName = NONE_AVAILABLE;
        }
        tiToolchain.setText(toolchainName);
        if (availableToolchainVersions.size() > 0) {
            for (String tcVersion : availableToolchainVersions) {
                TreeItem tiSubItem = new TreeItem(tiToolchain, SWT.NONE);
                tiSubItem.setText(tcVersion);
                tiSubItem.setImage(imageTreeNodeSymbol);
            }
        } else {
            TreeItem tiSubItem = new TreeItem(tiToolchain, SWT.NONE);
            tiSubItem.setText(NONE_AVAILABLE);
        }

        tiToolchain.setExpanded(true);

        // Debuggers
        TreeItem tiDebuggers = new TreeItem(treeAvailableTools, SWT.NONE);
        tiDebuggers.setText(LABEL_AVAILABLETOOLS_DEBUGGERS);
        if (debuggersList.size() > 0) {
            Iterator<GDBServerContribution> iterDebuggers = debuggersList.iterator();
            while (iterDebuggers.hasNext()) {
                GDBServerContribution debugger = iterDebuggers.next();
                // Same prefix filter as the debugger combo, so both list the same servers.
                if (debugger.getServerId().startsWith(getToolchainPrefix())) {
                    TreeItem tiSubItem = new TreeItem(tiDebuggers, SWT.NONE);
                    tiSubItem.setText(debugger.getServerName());
                    tiSubItem.setImage(imageTreeNodeSymbol);
                }
            }
        } else {
            TreeItem tiSubItem = new TreeItem(tiDebuggers, SWT.NONE);
            tiSubItem.setText(NONE_AVAILABLE);
        }
        tiDebuggers.setExpanded(true);

        // RTOS
        TreeItem tiRTOS = new TreeItem(treeAvailableTools, SWT.NONE);
        tiRTOS.setText(LABEL_AVAILABLETOOLS_RTOS);
        if (RTOSList != null && RTOSList.size() > 0) {
            for (String nameRTOS : RTOSList) {
                TreeItem tiSubItem = new TreeItem(tiRTOS, SWT.NONE);
                tiSubItem.setText(nameRTOS);
                tiSubItem.setImage(imageTreeNodeSymbol);
            }
        } else {
            TreeItem tiSubItem = new TreeItem(tiRTOS, SWT.NONE);
            tiSubItem.setText(NONE_AVAILABLE);
        }
        tiRTOS.setExpanded(true);

        // Smart Manuals
        TreeItem tiSmartManual = new TreeItem(treeAvailableTools, SWT.NONE);
        tiSmartManual.setText(LABEL_AVAILABLETOOLS_MANUALS);
        if (manualsList != null && manualsList.size() > 0) {
            for (String nameManual : manualsList) {
                TreeItem tiSubItem = new TreeItem(tiSmartManual, SWT.NONE);
                tiSubItem.setText(nameManual);
                tiSubItem.setImage(imageTreeNodeSymbol);
            }
        } else {
            TreeItem tiSubItem = new TreeItem(tiSmartManual, SWT.NONE);
            tiSubItem.setText(NONE_AVAILABLE);
        }
        tiSmartManual.setExpanded(true);
    }

    private void fetchAvailableToolchainVersions() {
        // Starts from a new empty list, so the result stays empty when no toolchain manager is
        // available.
        availableToolchainVersions = new ArrayList<String>();

        String toolchainId =
                settingsProvider.getSettingString("#SELECTED_TOOLCHAIN#"); //$NON-NLS-1$
        ToolchainManager tcManager = ToolchainManager.getInstance();
        if (tcManager != null) {
            // Only enabled instances of the selected toolchain type are considered.
            IToolchainInstance[] toolchainInstances = tcManager.getEnabledInstancesByType(toolchainId);
            List<IToolchainVersion> listTCVersions = new ArrayList<IToolchainVersion>();
            for (IToolchainInstance tcInstance : toolchainInstances) {
                listTCVersions.add(tcInstance.getVersion());
            }
            // Sorted by IToolchainVersion's own ordering and then reversed, so the highest-ordered
            // version comes first and becomes the default selection.
            Collections.sort(listTCVersions);
            Collections.reverse(listTCVersions); // reverse list for getting newest toolchain versions first
            for (IToolchainVersion tcVersion : listTCVersions) {
                availableToolchainVersions.add(tcVersion.getVersionString());
            }
        }
    }

    private void fetchDebuggersList() {
        // An unknown or missing toolchain id yields an empty prefix; every server id starts with
        // the empty string, so all servers are then kept.
        String toolchainIdPrefix = getToolchainPrefix();
        GDBServerContribution[] availableServers =
                GDBServerContributionFactory.getInstance().getGDBServerContribution();
        debuggersList = new ArrayList<GDBServerContribution>();
        for (GDBServerContribution gdbServerContribution : availableServers) {
            String serverId = gdbServerContribution.getServerId();
            if (serverId.startsWith(toolchainIdPrefix)) {
                debuggersList.add(gdbServerContribution);
            }
        }
        
    }

    private void fetchTarget(){
        // Every CPU family is visited, and each overwrites the settings, so the values left are
        // those of the last family. They are its short name, its first CPU, that CPU's first pin
        // count, and that pin count's first device, whose name becomes "#TargetName#".
        if (listCpuTypes != null) {
            for (CpuType cpuType : listCpuTypes) {
                valueCPUTYPE = cpuType.getShortName();
                settingsProvider.putSetting("CPUType", valueCPUTYPE); //$NON-NLS-1$

                EList<Cpu> cpus = cpuType.getCpu();
                if (cpus.size() > 0) {
                    Cpu cpuFirst = cpus.get(0);
                    valueCPU = cpuFirst.getShortName();
                    settingsProvider.putSetting("CPU", valueCPU); //$NON-NLS-1$

                    // CPUType and CPU stay written even when the CPU has no pin counts; in that
                    // case "#TargetName#" is not touched.
                    EList<PinCountRZTC> pincounts = cpus.get(0).getPinCountRZTC();
                    if (pincounts.size() > 0) {
                        PinCountRZTC pinCountFirst = pincounts.get(0);
                        valuePinCount = pinCountFirst.getShortName();
                        settingsProvider.putSetting("pincount", valuePinCount); //$NON-NLS-1$

                        EList<Device> devices = pinCountFirst.getDevice();
                        Device targetFirst = devices.get(0);
                        settingsProvider.putSetting("#TargetName#", targetFirst.getShortName()); //$NON-NLS-1$
                    }
                }
            }
        }
    }

    private void fetchCPUObject() {
        listCpuTypes = null;

        // Families for the stored SSP version come from the device support provider; the fallback
        // below runs only when that yields none.
        String sspVersion = settingsProvider.getSettingString("#SSPVersion#"); //$NON-NLS-1$

        SynergyVersion synergySSPVersion = SynergyVersion.getValidatedVersion(sspVersion);
        
        // Device families available for the selected SSP version
        SynergyPGDeviceSupportProvider pgDeviceProvider = new SynergyPGDeviceSupportProvider();
        listCpuTypes = pgDeviceProvider.getToolchainFamilies(synergySSPVersion);
        
        if (listCpuTypes == null || listCpuTypes.isEmpty()) { 
            
        	try {

            // Fall back to the SYNERGY target of the project generator
            String tcKey = "SYNERGY"; //$NON-NLS-1$

            // First of all collect target-specific elements that are defined in the plugin
            EList<CpuType> wsListCpuTypes = new BasicEList<CpuType>();
            // First come the CPU families defined under the working-sample plugin path for the
            // target key.
            wsListCpuTypes = PGUtilities.getDefault().getWSCpuTypesFromWSPlugin(workingSamplePath, tcKey, wsListCpuTypes);
            
            listCpuTypes = null;
            // Then come the families of the project generator's target with the same key, when its
            // resource and target exist.
            Resource resource = XMLGenerator.getDefault().getResource();
            if (resource != null) {
                Target target = PGUtilities.getDefault().getTarget(resource, tcKey);
                if (target != null) {
                    // If Synergy target is defined, obtain its cpu types list
                    listCpuTypes = target.getCpuType();
                }
            }
           
            // Three outcomes. With no target list, the plugin families are used. With both lists
            // non-empty, plugin families missing from the target list are appended. Otherwise, the
            // target list is kept as it is, possibly null or empty.
            if (listCpuTypes == null && wsListCpuTypes != null && !wsListCpuTypes.isEmpty()) {
                // No target defined, use what the plugin provides
                listCpuTypes = wsListCpuTypes;
            } else if (listCpuTypes != null && !listCpuTypes.isEmpty() && wsListCpuTypes != null && !wsListCpuTypes.isEmpty()) {
                // Compare all cpu types in plugins with main target list and add from plugins those which are missing in the main array
                for (Iterator<CpuType> iter = wsListCpuTypes.iterator(); iter.hasNext();) {
                    boolean match = false;
                    CpuType type = iter.next();
                    String wsCpuType = type.getShortName();
                    for (int i = 0; i < listCpuTypes.size(); i++) {
                        String mainCpuList = listCpuTypes.get(i).getShortName();
                        // The target family's short name is used as a regular expression, and a
                        // plugin family counts as present when its name matches it; for example,
                        // plugin "A1" matches target "A1".
                        if (wsCpuType.matches(mainCpuList)) {
                            match = true; 
                        }
                    }
                    if (match == false)
                        listCpuTypes.add(type); // add from plugins to the main array
                }
            }
        } catch (Exception e) { 
            // Failures are logged; listCpuTypes keeps whatever value it had when the exception was
            // thrown.
            Activator.logException(e);
        }
        }
    }

    /**
     * @return true if both versions have the same major and minor version (bugfix part ignored)
     */
    private boolean isSSPBugfixCompatible(SynergyVersion v1, String v2) {
        // Compares the major and minor parts only: "2.0.1" against "2.0.3" is compatible, while
        // "2.1.0" against "2.0.3" is not.
        return SynergyVersion.isMajorMinorVersionEqual(v1, SynergyVersion.getValidatedVersion(v2));
    }

    private void fetchBoardsList() {
    	// Without a model, boards are gathered from the pack module descriptions compatible with
    	// the stored SSP version; with a model, the model's boards are used.
    	if (fConfig == null) {
    		// Cleared in place, so in this branch the list object seen elsewhere stays the same.
    		fBoardsList.clear();

	        String sspVersion = settingsProvider
	        		.getSettingString("#SSPVersion#"); //$NON-NLS-1$
	        if (fXmlUriCache == null) {
	        	fXmlUriCache = PackUtils.getModuleDescriptionUris(null, true);
	        }
    
            // Parsed SynergyVersion object for comparing the targeted SSP with the
            // versions of the packs containing the module descriptions.
	        if (fXmlUriCache != null) {
		        // Boards are keyed by id in insertion order; a later pack with the same board id
		        // replaces the board but keeps its first position.
		        Map<String, BspBoard> boards = new LinkedHashMap<>();
		        SynergyVersion selectedVersion = SynergyVersion.getValidatedVersion(sspVersion);
		        // The key map is rebuilt together with the board list.
		        mapBoardIdToComponentKey.clear();
		        
		        for (URI xmlUri : fXmlUriCache) {
		        	try {
		        		URL xmlUrl = xmlUri.toURL();
		                // Each URI points at an entry inside a pack archive; the jar connection
		                // gives both the archive's file name and the entry path.
		                JarURLConnection connection = ((JarURLConnection) xmlUrl.openConnection());
		                try (JarFile jarFile = connection.getJarFile()) {
		                String packFilePath = jarFile.getName();
		                String packFileName = Paths.get(packFilePath).getFileName().toString();
		                // The pack's version is taken from its file name and must share major and
		                // minor parts with the selected SSP version.
		                String packSSPVersion = PackUtils.getPackVersionPart(packFileName);

		                if (isSSPBugfixCompatible(selectedVersion, packSSPVersion)) { 
		                	String xmlFilePath = connection.getEntryName();
		                	
		                	for (BspBoard board : BspConfiguration.getAvailableBoards(xmlUrl)) {
		                		boards.put(board.getId(), board);

		                        // The kept key for a board is replaced when none exists yet, when
		                        // the new key's version equals the selected SSP version, or when
		                        // it is at least as high as the kept one and the kept one is not
		                        // an exact match. Example with SSP 2.0.1 and keys at 2.0.0, 2.0.1
		                        // and 2.0.3 in that order: 2.0.0 is kept first, 2.0.1 replaces it
		                        // as an exact match, and 2.0.3 does not replace the exact match.
		                        String previousKey = mapBoardIdToComponentKey.get(board.getId().toLowerCase());
		                		// The key is the description's file name without ".xml"; its
		                		// version part feeds the comparison below.
		                		String componentKey = extractComponentKeyFromModuleDescriptionFilename(xmlFilePath);
		                		
		                		SynergyVersion componentKeyVersion = 
		                			SynergyVersion.getValidatedVersion(ModuleUtils.getVersionPartOfModuleKey(componentKey));

		                		SynergyVersion previousKeyVersion = 
		                			(null != previousKey) ? SynergyVersion.getValidatedVersion(ModuleUtils.getVersionPartOfModuleKey(previousKey)) : null;

		        		        // Always select any exact match for the currently working with SSP pack version
		        		        if ((null == previousKeyVersion) ||
		        		        	 SynergyVersion.isVersionEqual(componentKeyVersion, selectedVersion) ||
		        		        	     ((SynergyVersion.isVersionEqualOrHigher(componentKeyVersion, previousKeyVersion) && 
		        		        	       (SynergyVersion.isVersionEqual(previousKeyVersion, selectedVersion) == false)))) {
			                		mapBoardIdToComponentKey.put(board.getId().toLowerCase(), componentKey);	
		        		        }
		                	}
		                }
		        		// The jar is closed when this block is left, also when an exception is
		        		// thrown, and the loop then moves on to the next URI.
		                }
		            } catch (CoreException e) {
		                Activator.logException(e);
		            } catch (IOException e) {
		                Activator.logException(e);
		            }
		        }
		        // Each board id appears once, in the order it was first found.
		        fBoardsList.addAll(boards.values());
	        }
    		// Availability is decided before the filler entry is added, so validate still sees no
    		// BSP even though the combo is not empty.
    		isBspAvailable = !fBoardsList.isEmpty();
    		// Empty board filler to show editor page
    		if (fBoardsList.isEmpty()) {
    			// A board with id "_none" is added so the editor page has an entry;
    			// updateBoardFromDeviceSelectionSimple recognises this id and skips its board
    			// change.
    			fBoardsList.add(new BspBoard("_none", NO_BSP_MODULE_ENTRY, null, null, null)); //$NON-NLS-1$
    		}
    	} else {
            // Uses the model's board list directly, replacing null with an empty list;
            // isBspAvailable is not updated in this branch.
            fBoardsList = fConfig.getBoards();
            if (fBoardsList == null) {
            	fBoardsList = new ArrayList<>();
            }
    	}
    }

    private void fetchManualsList() {
        // Two fixed entries, displayed only in the available-tools tree.
        manualsList = new ArrayList<String>();

        // TODO determine mechanism for getting manuals
        manualsList.add("IO Registers Supported"); //$NON-NLS-1$
        manualsList.add("Software Manual Supported"); //$NON-NLS-1$
    }

    private void fetchRTOSList() {
        // A single fixed entry; createContents publishes it as "#RTOS#" in generator modes.
        RTOSList = new ArrayList<String>();
        // TODO determine mechanism for RTOS
        RTOSList.add("Express Logic ThreadX"); //$NON-NLS-1$
    }

    private String getToolchainPrefix() {
        // Maps the selected toolchain id to a debug server id prefix. Two of the three known ids
        // share the same prefix, and any other id gives the empty prefix, which matches every
        // server.
        String prefix = ""; //$NON-NLS-1$
        String toolchainId =
                settingsProvider.getSettingString("#SELECTED_TOOLCHAIN#"); //$NON-NLS-1$
        if (toolchainId != null) {
            if (toolchainId.equals("gcc-arm-embedded")) { //$NON-NLS-1$
                prefix = "com.velrator.hardwaredebug.rz"; //$NON-NLS-1$
            } else if (toolchainId.equals("IAR ARM Toolchain")) { //$NON-NLS-1$
                prefix = "com.velrator.hardwaredebug.iar"; //$NON-NLS-1$
            } else if (toolchainId.equals("ARM Compiler")) { //$NON-NLS-1$
                prefix = "com.velrator.hardwaredebug.rz"; //$NON-NLS-1$
            }
        }
        return prefix;
    }

    private String getSelectedDeviceName() {
        // Returns null when the picker has no value. Returns an empty string when the picker does
        // not exist or holds something other than a Device. validate treats both results as no
        // device.
        String selectedDeviceName = ""; //$NON-NLS-1$
        if (textmenuDevice != null) {
            Object selectedTarget = textmenuDevice.getValue();
            if (selectedTarget == null)
                return null;
            if (selectedTarget instanceof Device) {
                Device device = (Device) selectedTarget;
                if (device != null)
                    selectedDeviceName = device.getShortName();
            }
        }
        return selectedDeviceName;
    }

    /**
     * Selects device in textmenu and updates the device related settings.
     * 
     * @param deviceNameToSelect device to select
     * @return true if deviceNameToSelect could be selected, false otherwise
     */
    private boolean setSelectedDeviceName(String deviceNameToSelect) {
        if (textmenuDevice != null) {
            // Looks the name up in the picker's current content; a name that is not present
            // returns false and changes nothing.
            DeviceImpl device = textmenuDevice.findDevice(deviceNameToSelect);
            if (device != null) {
                textmenuDevice.setValue(device, false);
                // deviceSelected is called directly with a null event to publish the device
                // settings.
                deviceSelected(null);

                setDirty(true);
                return true;
            }
        }
        return false;
    }

    private void selectBoard(String boardId, boolean loadFragments, boolean notify) {
        // A change is counted as dirty only when a board was selected before.
        if (!selectedBoard.isEmpty()) {
            // consider as change in board selection, so dirty
            setDirty(true);
        }
        selectedBoard = boardId;

        if (fConfig != null) {
            // The model returns the components that the board change brings in; their fragments
            // are loaded into both the configuration and the clocks only when asked to.
            List<AvailableSynergyComponent> newBoardComponents = fConfig.selectBoard(boardId);
            if (loadFragments) {
	            for (AvailableSynergyComponent newBoardComponent : newBoardComponents) {
	                if (newBoardComponent.getConfigurationFragment() != null) {
	                    fConfig.load(newBoardComponent.getConfigurationFragment());
	                    fConfig.loadClocks(newBoardComponent.getConfigurationFragment());
	                }
	            }
            }
        }
        if (notify) {
	        // When notifying, the board id, the BSP key looked up by the lower-cased id, and the
	        // model itself are published.
	        settingsProvider.putSetting("#Board#", boardId); //$NON-NLS-1$
	        settingsProvider.putSetting("#BSPKey#", mapBoardIdToComponentKey.get(boardId.toLowerCase())); //$NON-NLS-1$
        		
	        settingsProvider.putSetting("bspConfig", fConfig); //$NON-NLS-1$
        }
    }

    private void selectDevice(String deviceId, boolean loadFragments) {
        if (fConfig != null) {
            // Same fragment handling as selectBoard, for the components that the device change
            // brings in.
            List<AvailableSynergyComponent> newDeviceComponents = fConfig.selectDevice(deviceId);
            if (loadFragments) {
	            for (AvailableSynergyComponent newDeviceComponent : newDeviceComponents) {
	                if (newDeviceComponent.getConfigurationFragment() != null) {
	                    fConfig.load(newDeviceComponent.getConfigurationFragment());
	                    fConfig.loadClocks(newDeviceComponent.getConfigurationFragment());
	                }
	            }
            }
        }
        // Unlike selectBoard, this always publishes the model, which is null when no document was
        // opened.
        settingsProvider.putSetting("bspConfig", fConfig); //$NON-NLS-1$
    }

    private void deviceSelected(SelectionEvent event) {
        // Walks the EMF containment chain upwards: Device inside PinCountRZTC inside Cpu inside
        // CpuType. Each step continues only when the container has the expected type, so missing
        // levels leave their values empty. The Cpu's compiler CPU type becomes the architecture.
        Object data = textmenuDevice.getValue();
        if (data instanceof DeviceImpl) {
            DeviceImpl deviceImpl = (DeviceImpl) data;
            valueCPUTYPE = ""; //$NON-NLS-1$
            valueCPU = ""; //$NON-NLS-1$
            valuePinCount = ""; //$NON-NLS-1$
            valueCpuArch = ""; //$NON-NLS-1$

            Object container = deviceImpl.eContainer();
            if (container != null && container instanceof PinCountRZTCImpl) {
                valuePinCount = ((PinCountRZTCImpl) container).getShortName();
                container = ((PinCountRZTCImpl) container).eContainer();
                if (container != null && container instanceof CpuImpl) {
                    valueCPU = ((CpuImpl) container).getShortName();
                    valueCpuArch = ((CpuImpl) container).getCompilerCpuType();
                    container = ((CpuImpl) container).eContainer();
                    if (container != null && container instanceof CpuTypeImpl) {
                        valueCPUTYPE = ((CpuTypeImpl) container).getShortName();
                    }
                }
            }

            // Old device from settings provider
            String oldDeviceName = (String) settingsProvider.getSetting("#TargetName#"); //$NON-NLS-1$

            // Check for device changes in FE (compared to stored project settings)
            String newDeviceName = deviceImpl.getShortName();
            // Only the file editor shows the device-changed warning.
            if (pageMode == PageMode.FILE_EDITOR) {
                if (!newDeviceName.equals(oldDeviceName)) {
                    showDeviceChangedWarning();
                }
            }

            // Generators: always set device name, editors: only if changed
            if (PageMode.GENERATORS.contains(pageMode) || !newDeviceName.equals(oldDeviceName)) {
                // Generators store the name on every call; editors store it only on a change, so
                // reselecting the same device leaves the stored setting untouched.
                settingsProvider.putSetting("#TargetName#", deviceImpl.getShortName()); //$NON-NLS-1$
            }
            // The device command and the derived family, CPU, pin count and architecture are
            // written on every call that has a device.
            settingsProvider.putSetting("#DeviceCommand#", //$NON-NLS-1$
                    deviceImpl.getDeviceCommand());

            settingsProvider.putSetting("CPUType", valueCPUTYPE); //$NON-NLS-1$
            settingsProvider.putSetting("CPU", valueCPU); //$NON-NLS-1$
            settingsProvider.putSetting("pincount", valuePinCount); //$NON-NLS-1$
            settingsProvider.putSetting("#TargetARCHITECTURE#", valueCpuArch); //$NON-NLS-1$

        } else {
            // With no device, the target name, device command and the three family values are
            // cleared; the architecture is left as it was.
            valueCPUTYPE = ""; //$NON-NLS-1$
            valueCPU = ""; //$NON-NLS-1$
            valuePinCount = ""; //$NON-NLS-1$
            settingsProvider.putSetting("#TargetName#", ""); //$NON-NLS-1$ //$NON-NLS-2$
            settingsProvider.putSetting("#DeviceCommand#", ""); //$NON-NLS-1$ //$NON-NLS-2$

            settingsProvider.putSetting("CPUType", valueCPUTYPE); //$NON-NLS-1$
            settingsProvider.putSetting("CPU", valueCPU); //$NON-NLS-1$
            settingsProvider.putSetting("pincount", valuePinCount); //$NON-NLS-1$
        }
        // Any device event, with or without a device, marks the page dirty.
        setDirty(true);
    }
    /**
     * Selects the custom board (if available) and the currently selected device in the BSP configuration,
     * unless "&lt;No BSP module&gt;" is selected.
     */
    private void updateBoardFromDeviceSelectionSimple() {
    	// Runs only when deviceSelected resolved a CPU, and not when the "_none" board is
    	// selected.
    	if (valueCPU != null && !valueCPU.isEmpty()) {
	        Object sel = ((IStructuredSelection) viewerBoard.getSelection()).getFirstElement();
	        BspBoard selectedBoard = (sel != null ? ((BoardPropertySource) sel).getContainer() : null);
            String selectedDevice = settingsProvider.getSettingString("#TargetName#"); //$NON-NLS-1$
	        if (selectedBoard == null || !selectedBoard.getId().equals("_none")) { //$NON-NLS-1$
	            // The first board with id "board.custom" is selected, loading its fragments but
	            // publishing nothing; updateBoardsViewer below publishes the settings.
	            for (BspBoard board : fBoardsList) {
	                try {
	                    if (board.getId().equals("board.custom")) { //$NON-NLS-1$
	                        selectBoard(board.getId(), true, false);
	                        break;
	                    }
	                } catch (PatternSyntaxException ex) {
	                    Activator.logException(ex);
	                }
	            }
	            
	            // Applies the stored device to the model, then rebuilds the board combo so it
	            // shows the model's board.
	            selectDevice(selectedDevice, true);
	            updateBoardsViewer();
	            if (selectionProvider != null) {
	                selectionProvider.setSelectionProviderDelegate(viewerBoard);
	            }
	            setDirty(true);
	        }
    	}
    }
    
    /**
     * Apply latest filter set and content of {@link #listCpuTypes} to {@link #textmenuDevice}
     * control if initialised.
     */
    protected void applyTextMenuDeviceContent() {
        if (textmenuDevice != null) {
            // The current device is remembered before the content changes; when the picker holds
            // none, the stored "#TargetName#" is used instead.
            String currentValue = getSelectedDeviceName();
            if (currentValue == null) {
                currentValue = (String) settingsProvider.getSetting("#TargetName#"); //$NON-NLS-1$
            }

            IProject project = null;
            ISynergyProject synergyProject = getProject();
            if (null != synergyProject) {
                project = Adapters.adapt(synergyProject, IProject.class);
            }

            // Only the toolchain filter is applied; it reads the settings and the project.
            ITextMenuDevicesFilter[] filtersDevices = new ITextMenuDevicesFilter[] {
                new TextMenuFilterDevicesByToolchain(settingsProvider, project)
            };

            textmenuDevice.setInput(listCpuTypes, filtersDevices);
            // The board filter gets the same CPU families as the device picker.
            filterBoardViewer.setCpuFamilies(listCpuTypes);

            // Re-select previously selected device if present in new content
            boolean deviceReselected = false;
            if (currentValue != null) {
                deviceReselected = setSelectedDeviceName(currentValue);
            }

            if (!deviceReselected) {
                // Device could not be re-selected, so fetch the default target and select it if available
                fetchTarget();

                String selectedDeviceName = (String) settingsProvider.getSetting("#TargetName#"); //$NON-NLS-1$
                if (selectedDeviceName != null && !selectedDeviceName.isEmpty()) {
                    setSelectedDeviceName(selectedDeviceName);
                }
            }

            // When the device survived, only the board combo is refreshed; otherwise the
            // custom-board logic runs for the new device.
            if (deviceReselected) {
                viewerBoard.refresh();
                updateBoardsViewer();
            } else {
                updateBoardFromDeviceSelectionSimple();
            }

            // Every applied content change marks the page dirty.
            setDirty(true);
        }
    }
    

    private void showDeviceChangedWarning() {
        if (decoratorDevice != null && !decoratorDevice.getControl().isDisposed()) {
            decoratorDevice.show();
        }
    }

    private void hideDeviceChangedWarning() {
        if (decoratorDevice != null && !decoratorDevice.getControl().isDisposed()) {
            decoratorDevice.hide();
        }
    }

    private void updateBoardFromVersionSelection(boolean loadFragments) {
        // Refetches the board list first. With a model, its selected board and the stored device
        // are applied again without notification, and then the combo is rebuilt.
        fetchBoardsList();
        //Editor.
        if (fConfig != null) {
            selectBoard(fConfig.getSelectedBoard().getId(), loadFragments, false);
            String previousDevice = (String) settingsProvider.getSetting("#TargetName#"); //$NON-NLS-1$
            selectDevice(previousDevice, loadFragments);
        }
        updateBoardsViewer();

        setDirty(true);
    }

    private void updateDevicesFromVersionSelection() {
        // Refetches the CPU families for the stored SSP version and reapplies the device picker.
        fetchCPUObject();
        applyTextMenuDeviceContent();
        setDirty(true);
    }

    private BspConfiguration createBspConfig() {
        // Components stored in the settings initialise the model; without them it starts
        // uninitialised. The SSP version at creation is recorded for upgrade detection.
        @SuppressWarnings("unchecked")
        List<AvailableSynergyComponent> components = (List<AvailableSynergyComponent>) settingsProvider
                .getSetting("#AvailableSynergyComponents#"); //$NON-NLS-1$
        fSSPVersion = (String) settingsProvider.getSetting("#SSPVersion#"); //$NON-NLS-1$
        BspConfiguration config = new BspConfiguration("BspConfiguration"); //$NON-NLS-1$
        if (components != null) {
            config.init(components);
        }
        return config;
    }

    private BspBoard getBoardSelection() {
        // Returns null without a viewer, or when the first selected element is not a
        // BoardPropertySource.
        BspBoard selectedBspBoard = null;
        if (viewerBoard != null) {
            ISelection sel = viewerBoard.getSelection();
            if (sel instanceof IStructuredSelection) {
                Object selection = ((IStructuredSelection) sel).getFirstElement();
                if (selection instanceof BoardPropertySource) {
                    selectedBspBoard = ((BoardPropertySource) selection).getContainer();
                }
            }
        }
        return selectedBspBoard;
    }

    @Override
    public void openContent(Document document) {
        // Open content in deferred mode, here is just cache the input document
        fDocument = document;
    }

    @Override
    public void openContentDeferred() {
        // The model is created from the settings, then loaded from the document and from each
        // queued fragment in arrival order; the clocks are loaded last, from the document.
        fConfig = createBspConfig();

        fConfig.load(fDocument);
        for (Document document : fImportFragments) {
            fConfig.load(document);
        }

        // If a valid board exists in settings, select it and device
        if (settingsProvider != null) {
            String previousBoard = settingsProvider.getSettingString("#Board#"); //$NON-NLS-1$
            String previousDevice = settingsProvider.getSettingString("#TargetName#"); //$NON-NLS-1$
            // Board and device are applied only when both are stored, and then without fragments
            // or notification; otherwise the model is just published.
            if (previousBoard != null && !previousBoard.isEmpty() && previousDevice != null && !previousDevice.isEmpty()) {
                selectBoard(previousBoard, false, false);
                selectDevice(previousDevice, false);
            } else {
                settingsProvider.putSetting("bspConfig", fConfig); //$NON-NLS-1$
            }
        }

        fConfig.loadClocks(fDocument);
    }

    @Override
    public void openPagesCompleted() {
        ISynergyProject project = getProject();

        // Recorded before the availability check, so saveContent compares against the version
        // stored when the pages opened.
        fInitialSspVersion = settingsProvider.getSettingString("#SSPVersion#"); //$NON-NLS-1$

        // Validate that the SSP version is present on the system
        sspHelper.checkSelectedSSPVersionAvailability(comboSSPVersion, project);
        updateSSPVersionStatus(fComponents);
    }

    @Override
    public void openPagesCompletedDeferred() {
        // Nothing to perform
    }

    @Override
    public boolean canBeHidden() {
        return false;
    }

    @Override
    public void saveContent(Document document, SynergyReportRecord report) {
        String sspVersion = settingsProvider.getSettingString("#SSPVersion#"); //$NON-NLS-1$
        // On a change from 1.1.x to 1.2.x, the old linker script folder is renamed to "script-1.1"
        // before the new script is installed.
        if (fInitialSspVersion.startsWith("1.1.") && sspVersion.startsWith("1.2.")) { //$NON-NLS-1$ //$NON-NLS-2$
            LinkerScriptUtils.renameLinkerScriptsFolder(getProject(), "script-1.1"); //$NON-NLS-1$
            Activator.logInfo("Backed up legacy linker script(s) to folder 'script-1.1' for project '" + getProject().getName() + "'"); //$NON-NLS-1$ //$NON-NLS-2$
        }

        // Installs the script chosen from the settings. The project and "#DefaultLinkerScript#"
        // are updated only when its file name differs from the stored one, which includes the case
        // where none was stored.
        IPath linkerScript = LinkerScriptUtils.installLinkerScript(getProject(), settingsProvider);
        if (linkerScript != null) {
            if (fInitialSspVersion.startsWith("1.1.") && sspVersion.startsWith("1.2.")) { //$NON-NLS-1$ //$NON-NLS-2$
                Activator.logInfo("Installed new linker script '" + linkerScript.lastSegment() + "' for project '" + getProject().getName() + "'"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            }
            Object oldLinkerScript = settingsProvider.getSetting("#DefaultLinkerScript#"); //$NON-NLS-1$
            if (!linkerScript.lastSegment().equals(oldLinkerScript)) {
                if (getProject() != null) {
                    settingsProvider.putSetting("#DefaultLinkerScript#", linkerScript.lastSegment()); //$NON-NLS-1$
                    getProject().setLinkerScript(linkerScript);
                }
            }
        }

        // The model is saved and reported after the linker handling; the device name is written to
        // the project properties last, and then the page becomes clean.
        fConfig.save(document);
        fConfig.generateReport(report);

        saveProjectDeviceName();

        setDirty(false);
    }

    private void saveProjectDeviceName() {
        // Skipped when no device is selected or no project can be reached through the parent
        // callback.
        String deviceName = getSelectedDeviceName();
        if (deviceName != null && !deviceName.isEmpty() && parentCallback != null && parentCallback.getSynergyProject() != null) {
            IProject project = Adapters.adapt(parentCallback.getSynergyProject(), IProject.class);
            if (project != null) {
                CommonProjectUtils.setProjectDeviceName(project, deviceName);
            }
        }
    }

    @Override
    public void notifyPageActivated(boolean active) {
        // Activation moves focus to the device button, routes selection consumers to the board
        // viewer and registers for model changes; deactivation only hides the device warning.
        if (active) {
            setFocus();
            selectionProvider.setSelectionProviderDelegate(viewerBoard);
            fConfig.setConfigListener(this);
        } else {
            hideDeviceChangedWarning();
        }
    }

    @Override
    public IEditorPart getPageEditor() {
        // No editors a part of this page
        return null;
    }

    @Override
    public boolean isDirty() {
        return isDirty;
    }

    protected void setDirty(boolean dirty) {
        // The parent is notified on every call, even when the flag does not change.
        this.isDirty = dirty;
        if (parentCallback != null)
            parentCallback.notifyDirtyChanged(this);
    }

    protected FormToolkit getToolkit() {
        // Null outside a form editor; the creation code then builds plain SWT groups instead of
        // form sections.
        if (parentEditor != null) {
            return parentEditor.getToolkit();
        } else {
            return null;
        }
    }

    @Override
    public void configurationChanged(Object source) {
        // Any model change marks the page dirty. Board property edits republish the model, and a
        // list source republishes the stored component list as the selection.
        setDirty(true);

        if (source instanceof BoardPropertySource) {
            settingsProvider.putSetting("bspConfig", fConfig); //$NON-NLS-1$
        } else if (source instanceof List<?>) {
            settingsProvider.putSetting("#AvailableSynergyComponentSelections#", //$NON-NLS-1$
                    fComponents);
        }
    }

    private void updateForToolchainSelection() {
        // The version list comes first, because both the combo and the available-tools tree are
        // filled from it.
        fetchAvailableToolchainVersions();
        fillToolsGroupToolchainSelection();
        fillToolsGroupAvailableTools();

        if (pageMode == PageMode.PROJECT_GENERATOR)
            updateToolchainVersionStatus();
    }

    @Override
    public String getPageSummaryDescription() {
        StringBuilder summary = new StringBuilder();

        summary.append(pageSummaryDescription1).append(System.lineSeparator());
        summary.append(pageSummaryDescription2).append(System.lineSeparator());
        summary.append(pageSummaryDescription3);

        return summary.toString();
    }

    @Override
    public int getPageSummaryPriority() {
        return SUMMARY_PAGE_ORDER_PRIORITY;
    }

    @Override
    public String getPageSummaryStatus(boolean allowsHTML) {
        // Builds parallel label and value lists, rendered either as an HTML table or as plain text
        // lines.
        ArrayList<String> arrDescriptions = new ArrayList<String>();
        ArrayList<String> arrValues = new ArrayList<String>();

        // Board name: the model's display name, else the selected board id, else "<None>".
        String selectedBoardName = NONE_AVAILABLE; // default
        if (fConfig != null && fConfig.getSelectedBoard() != null) {
            selectedBoardName = fConfig.getSelectedBoard().getDisplay();
        } else if (selectedBoard != null) {
            selectedBoardName = selectedBoard;
        }
        if (selectedBoardName == null || selectedBoardName.isEmpty()) {
            selectedBoardName = NONE_AVAILABLE;
        }
        arrDescriptions.add(PAGE_SUMMARY_BOARD);
        arrValues.add(selectedBoardName);

        // Selected device
        String selectedDeviceName = getSelectedDeviceName();
        if (selectedDeviceName == null || selectedDeviceName.isEmpty()) {
            selectedDeviceName = NONE_AVAILABLE;
        }
        arrDescriptions.add(PAGE_SUMMARY_DEVICE);
        arrValues.add(selectedDeviceName);

        // Toolchain
        String toolchainName = settingsProvider.getSettingString("ToolchainType"); //$NON-NLS-1$
        // Toolchain name and version fall back to the project's values; when still empty, their
        // rows are left out rather than shown as "<None>".
        if (toolchainName == null || toolchainName.isEmpty()) {
            if (parentCallback != null) {
                ISynergyProject project = getProject();
                if (project != null) {
                    toolchainName = project.getToolchainName();
                }
            }

            if (toolchainName == null)
                toolchainName = ""; //$NON-NLS-1$
        }

        if (!toolchainName.isEmpty()) {
            arrDescriptions.add(PAGE_SUMMARY_TOOLCHAIN);
            arrValues.add(toolchainName);
        }

        // Toolchain version
        String toolchainVersion = settingsProvider.getSettingString("TC_VERSION"); //$NON-NLS-1$
        if (toolchainVersion == null || toolchainVersion.isEmpty()) {
            if (parentCallback != null) {
                ISynergyProject project = getProject();
                if (project != null) {
                    toolchainVersion = project.getToolchainVersion();
                }
            }

            if (toolchainVersion == null)
                toolchainVersion = ""; //$NON-NLS-1$
        }

        if (!toolchainVersion.isEmpty()) {
            arrDescriptions.add(PAGE_SUMMARY_TCVER);
            arrValues.add(toolchainVersion);
        }

        // SSP version
        String sspVersion = settingsProvider.getSettingString("#SSPVersion#"); //$NON-NLS-1$
        if (sspVersion == null || sspVersion.isEmpty()) {
            sspVersion = NONE_AVAILABLE;
        }
        arrDescriptions.add(PAGE_SUMMARY_SSPVER);
        arrValues.add(sspVersion);

        if (allowsHTML)
            return CommonHTMLUtils.getTwoColumnFilledTable(arrDescriptions, arrValues, false, true, false);
        else
            return getTextualProjectStatus(arrDescriptions, arrValues);
    }

    public static String getTextualProjectStatus(ArrayList<String> column1values,
                                                  ArrayList<String> column2values) {
        // Returns null for a missing list or unequal sizes. Example: labels Board and Device with
        // values X and Y give "Board:  X\nDevice:  Y\n".
        if (column1values == null ||
            column2values == null ||
            column1values.size() != column2values.size())
            return null;

        StringBuilder status = new StringBuilder();

        Iterator<String> itCol1 = column1values.iterator();
        Iterator<String> itCol2 = column2values.iterator();
        while (itCol1.hasNext() && itCol2.hasNext()) {
            String entryCol1 = itCol1.next();
            String entryCol2 = itCol2.next();
            status.append(entryCol1).append(":  ").append(entryCol2).append("\n"); //$NON-NLS-1$ //$NON-NLS-2$
        }

        return status.toString();
    }

    @Override
    public void applyChanges() {
        // Nothing to apply
    }

    @Override
    public void notifyParentEditorClosed() {
        // Nothing to do
    }

    @Override
    public String getMessage() {
        return message;
    }

    @Override
    public int getMessageType() {
        return messageType;
    }

    /**
     * Returns the component key of a module description given its file path, i.e. the file name without
     * its <code>.xml</code> extension.
     *
     * @param moduleDescriptionFilename path of the module description file
     * @return the component key, or <code>null</code> if the file is not an <code>.xml</code> file
     */
    private String extractComponentKeyFromModuleDescriptionFilename(String moduleDescriptionFilename) {
        String cmsisComponentKey = null;
        if (moduleDescriptionFilename != null) {
            // Only the final path segment counts; a name that does not end in ".xml" yields null.
            String shortFilename = Paths.get(moduleDescriptionFilename).getFileName().toString();
            if (shortFilename != null && shortFilename.endsWith(".xml")) { //$NON-NLS-1$
                // Four characters are removed for ".xml". For example, "Velrator##BSP##Board##.xml"
                // becomes "Velrator##BSP##Board##".
                cmsisComponentKey = shortFilename.substring(0, shortFilename.length() - 4); 
            }
        }
        return cmsisComponentKey;
    }

    /**
     * Updates the SSP version warning decoration from the given components.
     *
     * @param availableComponentsList available components
     */
    private void updateSSPVersionStatus(List<AvailableSynergyComponent> availableComponentsList) {
        // Skipped before the UI is initialised, or when the list or the decoration is missing.
        if (availableComponentsList == null || decoratorSSPVersion == null || initialisedUI == false)
            return;

        int countSelectedBSPs = 0;
        boolean allSelectedModulesMatchSSPVer = true;
        boolean selectedPackMissing = false;
        boolean noSSPPacksAvailable = false;
        boolean deprecatedSSPVersion = false;

        // Get the selected SSP version
        String sspVersion = settingsProvider.getSettingString("#SSPVersion#"); //$NON-NLS-1$

        SynergyVersion synergySSPVersion = SynergyVersion.getValidatedVersion(sspVersion);

        // Check if an available BSP is selected
        // Check if an all selected modules match the SSP version (via packName)
        for (AvailableSynergyComponent component : availableComponentsList) {
            // Only selected components count; a component is a BSP when the class part of its key
            // equals "BSP", ignoring case.
            if (component.isSelected()) {
                String componentKey = component.getKey();
                SynergyVersion parentPackVersion = SynergyVersion.getValidatedVersion(component.getPackVersion());

                // class part of module
                if (ModuleUtils.getClassPartOfModuleKey(componentKey).equalsIgnoreCase("BSP")) { //$NON-NLS-1$
                    countSelectedBSPs++;
                }

                // Check — Match between SSP version and SSP pack versions
                if (allSelectedModulesMatchSSPVer) {
                    // Only components from packs that PackUtils.isSynergyPack accepts are
                    // compared, and the check stops at the first mismatch.
                    if (PackUtils.isSynergyPack(component.getPackName()) && synergySSPVersion != null) {
                        if (!SynergyVersion.isVersionEqual(parentPackVersion, synergySSPVersion)) {
                            allSelectedModulesMatchSSPVer = false;
                        }
                    }
                }
            }
        }

        // Check — If the selected SSP pack version is available (using the SSP version combo)
        if (comboSSPVersion != null && sspHelper != null) {
            // An empty combo means no packs are installed; otherwise the selected text is checked
            // for availability.
            if (comboSSPVersion.getItemCount() == 0) {
                noSSPPacksAvailable = true;
            } else if (!comboSSPVersion.getText().isEmpty()) {
                selectedPackMissing = !sspHelper.isSelectedSSPVersionAvailable(comboSSPVersion);
            }
        }

        // Deprecation notice
        if (!SynergyVersion.isVersionEqualOrHigher(synergySSPVersion, SSP_VERSION_MIN_SUPPORTED)) {
            // Same limit as in validate, reported here as a warning.
            deprecatedSSPVersion = true;
        }

        // Evaluate the found potential issues
        if (countSelectedBSPs == 0 || !allSelectedModulesMatchSSPVer || selectedPackMissing || deprecatedSSPVersion) {
            // Example: SSP 2.1.0 with one selected BSP from a pack at 2.0.0 gives a count of 1 and
            // a mismatch, so only the component-mismatch line appears. The no-packs line is
            // appended only when one of the four conditions above also holds.
            StringBuilder message = new StringBuilder();

            if (countSelectedBSPs == 0) {
                message.append(WARNING_SSPVER_NO_BSP_SELECTED);
            }
            if (!allSelectedModulesMatchSSPVer) {
                if (message.length() > 0)
                    message.append("\n"); //$NON-NLS-1$
                message.append(WARNING_SSPVER_NOT_ALL_COMPONENTS_MATCH_SSPVER);
            }
            if (selectedPackMissing) {
                if (message.length() > 0)
                    message.append("\n"); //$NON-NLS-1$
                message.append(WARNING_SSPVER_PACK_MISSING);
            }
            if (noSSPPacksAvailable) {
                if (message.length() > 0)
                    message.append("\n"); //$NON-NLS-1$
                message.append(WARNING_SSPVER_NO_PACKS);
            }
            if (deprecatedSSPVersion) {
                if (message.length() > 0)
                    message.append("\n"); //$NON-NLS-1$
                message.append(WARNING_SSPVER_1X_DEPRECATION);
            }

            // The description is set together with show and cleared together with hide below;
            // updateToolchainVersionStatus reads the text to tell whether the warning is on.
            decoratorSSPVersion.setDescriptionText(message.toString());
            decoratorSSPVersion.show();
            setProblem(true);
        } else {
            decoratorSSPVersion.setDescriptionText(""); //$NON-NLS-1$
            decoratorSSPVersion.hide();
            setProblem(false);
        }
    }

    private void updateToolchainVersionStatus() {
        if (decoratorToolchainVersion == null || initialisedUI == false) {
            return;
        } else {
            // The toolchain warning is cleared, so the page's problem flag then follows the SSP
            // warning alone.
            decoratorToolchainVersion.setDescriptionText(""); //$NON-NLS-1$
            decoratorToolchainVersion.hide();
            // The SSP warning's text is set exactly while it is shown; isVisible() would also
            // report false whenever the page is not on screen.
            setProblem(decoratorSSPVersion != null && !decoratorSSPVersion.getDescriptionText().isEmpty());
        }
    }

    private void setProblem(boolean problem) {
        // Only a real change of the flag refreshes the page images.
        if (problem != fHasProblem) {
            fHasProblem = problem;
            if (parentCallback != null) {
                parentCallback.updatePageImages();
            }
        }
    }

    @Override
    public Image getPageImage() {
        // The shared warning image while a problem is flagged, and no image otherwise.
        return fHasProblem ? WARNING_IMAGE : null;
    }

    /**
     * @return project associated with the current invocation context (wizard/editor)
     */
    protected ISynergyProject getProject() {
        // Null until initialize supplies a parent callback.
        if (null != parentCallback)
            return parentCallback.getSynergyProject();
        else
            return null;
    }

    /**
     * @param content sets the contents to be displayed
     */
    private void setBoardDescription(final String content) {

        // Tags are parsed only if the trimmed content is surrounded by a <form> or <HTML> tag.
        final String description = content.trim();
        // Checks the trimmed text for <form>...</form> or <HTML>...</HTML>, each pair matched
        // either exactly or fully lower-case: "<html>x</html>" is parsed, while "<Html>x</Html>"
        // is shown as plain text.
        final boolean parseTags = isSurroundedBy(description, FORM_OPEN, FORM_CLOSE)
                || isSurroundedBy(description, HTML_OPEN, HTML_CLOSE);

        // Applied asynchronously on the UI thread. Whitespace is normalised and tags are parsed
        // only for markup; URLs are turned into links in both cases. The form is then laid out and
        // its scroll size recomputed.
        Display.getDefault().asyncExec(new Runnable() {
            @Override
            public void run() {
                // Whitespace is normalized only for tagged content
                if (parseTags) {
                    boardDescriptionText.setWhitespaceNormalized(true);
                } else {
                    boardDescriptionText.setWhitespaceNormalized(false);
                }
                boardDescriptionText.setText(description, parseTags, true);

                scrolledFormBD.layout(true, true);
                boardDescriptionScrollResize();
            }
        });
    }

    private void boardDescriptionScrollResize() {
        // The minimum height is computed at the current client width, so wrapped text sets the
        // vertical scroll range.
        scrolledFormBD.setMinSize(scrolledFormBD.getContent().computeSize(scrolledFormBD.getClientArea().width, SWT.DEFAULT));
    }

    /**
     * Update the device attributes of the project for the selected CPU core and device. Used in FE only.
     */
    private void updateToolchainDeviceOptions() {
        // Needs a project and a non-empty architecture from deviceSelected; otherwise a message is
        // logged and the project keeps its options. The builder options are looked up for the
        // stored SSP version and device.
        ISynergyProject synergyProject = getProject();
        if (null == synergyProject)
            return;

        String cpuCore = (String) settingsProvider.getSetting("#TargetARCHITECTURE#"); //$NON-NLS-1$
        if (cpuCore != null && !cpuCore.isEmpty()) {
            SynergyVersion sspVersion = SynergyVersion.getValidatedVersion((String) settingsProvider.getSetting("#SSPVersion#")); //$NON-NLS-1$
            String device = (String) settingsProvider.getSetting("#TargetName#"); //$NON-NLS-1$
            List<StringPair> deviceAttributes = SynergyDeviceInfoUtils.getInstance().getDeviceBuilderOptions(sspVersion, device);
            synergyProject.setDeviceAttributes(cpuCore, deviceAttributes);
        } else {
            Activator.log("Failed to set toolchain options, invalid toolchain or cpu-core."); //$NON-NLS-1$
        }
    }

    /**
     * Opens CMSIS Pack Import Wizard.
     */
    private void openPackImportWizard() {
        // Opens the import wizard as a dialog; the board list is not refetched here.
        WizardImportCMSISPack  wizardImportPack = new WizardImportCMSISPack();
        WizardDialog dlgWizard = new WizardDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
                                                  wizardImportPack);
        dlgWizard.open();
    }

    private void resetBoardProperties() {
        // Reset the selected board to factory default
        BspBoard bspBoard = getBoardSelection();
        if (bspBoard != null) {
            // Resets the selected board's properties; without a selected board nothing happens.
            bspBoard.resetAllProperties();

            // Force trigger property source change (via ComboViewer sel. refresh)
            if (selectionProvider != null) {
                // Clearing and then restoring the same selection makes selection consumers reread
                // the board's properties; the board listener is switched off meanwhile.
                ISelection selection = viewerBoard.getSelection();
                fBoardSelectionListenerEnabled = false;
                viewerBoard.setSelection(null);
                viewerBoard.setSelection(selection);
                fBoardSelectionListenerEnabled = true;
            }
            setDirty(true);
        }
    }

    /**
     * @param content
     * @param startTag
     * @param endTag
     * @return true if content starts with startTag and ends with endTag
     */
    private boolean isSurroundedBy(String content, String startTag, String endTag) {
        // Both comparisons must be done seperately to avoid false positives.
        if ((content.startsWith(startTag) && content.endsWith(endTag)) ||
            content.startsWith(startTag.toLowerCase()) && content.endsWith(endTag.toLowerCase()))
            return true;
        // Reached when neither the exact pair nor the all-lower-case pair encloses the text.
        return false;
    }
    
    @Override
    public void dispose() {
        // Releases the three images created in the constructor; the tree-node images are released
        // by the tree dispose listeners.
        if (imageImportPack != null) {
            imageImportPack.dispose();
        }
        
        if (imageWarning != null) {
            imageWarning.dispose();
        }
        
        if (imageRestoreDefaults != null) {
            imageRestoreDefaults.dispose();
        }
    }
}
