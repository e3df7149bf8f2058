/*
 * Builds and drives the editor page where the user picks the FSP version, board, device, core and
 * RTOS for a project, and keeps the shared configuration settings and the board configuration
 * fConfig in step with those choices. The host first calls initialize and
 * setConfigurationSettingsProvider, then hands over saved documents through openContent and
 * openSecureContent, which openContentDeferred loads into a new fConfig; createContents reads
 * fConfig through fetchBoardsList, so it must already exist by then. Widget listeners turn choices
 * into settings keys such as "#FSPVersion#", "#TargetName#", "Core", "#Board#" and "#BSPKey#" and
 * call selectBoard or selectDevice on fConfig. A version change refreshes boards, devices, cores
 * and RTOS in that order, each step reading what the step before wrote. openPagesCompleted
 * reconciles loaded state, saveContent writes fConfig back, and dirty state and a warning page
 * image are reported to the parent callback.
 */
package com.velrator.cdt.ddsc.pagescore.internal.pages;

import com.velrator.cdt.core.common.RZCPUSeriesTreeContentProvider;
import com.velrator.cdt.ddsc.cmsis.zone.api.CmsisZoneAssignments;
import com.velrator.cdt.ddsc.cmsis.zone.api.CmsisZoneException;
import com.velrator.cdt.ddsc.cmsis.zone.api.ICmsisZoneAssignments;
import com.velrator.cdt.ddsc.cmsis.zone.api.ICmsisZoneDeviceCore;
import com.velrator.cdt.ddsc.commonutils.settings.ConfigurationSettings;
import com.velrator.cdt.ddsc.contentgen.projectsettings.ToolchainSettingsContributorFactory;
import com.velrator.cdt.ddsc.coreutils.version.SemVersion;
import com.velrator.cdt.ddsc.ddsccommon.settings.IConfigurationSettingsProvider;
import com.velrator.cdt.ddsc.ddsccore.internal.ddsccoreutils.DDSCCoreUtils;
import com.velrator.cdt.ddsc.ddsccore.internal.ddsccoreutils.IDeviceFilterPredicate;
import com.velrator.cdt.ddsc.ddsccore.internal.deviceinfosupport.DDSCDeviceCapabilityDescriptor;
import com.velrator.cdt.ddsc.ddsccore.internal.deviceinfosupport.IDDSCDeviceCapabilityDescriptor;
import com.velrator.cdt.ddsc.devicefamilycontext.context.interfaces.IDeviceFamilyContext;
import com.velrator.cdt.ddsc.external.utils.LaunchUtils;
import com.velrator.cdt.ddsc.internal.commonutils.supportlocations.DDSCSupportLocationsFactory;
import com.velrator.cdt.ddsc.internal.commonutils.supportlocations.IDDSCSupportLocations;
import com.velrator.cdt.ddsc.internal.configurator.model.bsp.BspBoard;
import com.velrator.cdt.ddsc.internal.configurator.model.bsp.BspConfiguration;
import com.velrator.cdt.ddsc.internal.configurator.model.properties.ISwpConfigurationChangeListener;
import com.velrator.cdt.ddsc.internal.configurator.model.threads.SwpRtos;
import com.velrator.cdt.ddsc.internal.contentgen.utils.ToolchainSettingUtils;
import com.velrator.cdt.ddsc.internal.ddsccommon.core.settings.DDSCReportRecord;
import com.velrator.cdt.ddsc.internal.ddsccommon.core.utils.AvailableDDSCComponent;
import com.velrator.cdt.ddsc.internal.ddsccommon.utils.CommonHTMLUtils;
import com.velrator.cdt.ddsc.internal.packs.migration.assistant.FSPComponentMigrationAssistant;
import com.velrator.cdt.ddsc.internal.packs.model.ModuleUtils;
import com.velrator.cdt.ddsc.internal.utility.wizards.ui.importpack.WizardImportCMSISPack;
import com.velrator.cdt.ddsc.packs.utils.FSPPackUtils;
import com.velrator.cdt.ddsc.pagecommon.pages.IConfigurationPageSession;
import com.velrator.cdt.ddsc.pagecommon.pages.IEditorPageSupport;
import com.velrator.cdt.ddsc.pagecommon.ui.CommonFilteredTextMenu;
import com.velrator.cdt.ddsc.pagecommon.ui.CompatibleDeviceFilterPredicate;
import com.velrator.cdt.ddsc.pagecommon.ui.DeviceNameFilterPredicate;
import com.velrator.cdt.ddsc.pagecommon.ui.ITextMenuDevicesFilter;
import com.velrator.cdt.ddsc.pagecommon.ui.SelectionProviderIntermediate;
import com.velrator.cdt.ddsc.pagecommon.ui.TextMenuDeviceFilter;
import com.velrator.cdt.ddsc.pagecommon.ui.ToolchainDeviceFilterPredicate;
import com.velrator.cdt.ddsc.pagecommon.ui.utils.CommonUiUtils;
import com.velrator.cdt.ddsc.pagescore.Activator;
import com.velrator.cdt.ddsc.pagescore.internal.ui.bsp.BoardPropertySource;
import com.velrator.cdt.ddsc.pagescore.internal.ui.bsp.BoardSelectionControl;
import com.velrator.cdt.ddsc.pagescore.internal.ui.bsp.BoardViewerComparer;
import com.velrator.cdt.ddsc.pagescore.internal.ui.bsp.BoardViewerContentProvider;
import com.velrator.cdt.ddsc.pagescore.internal.ui.bsp.BoardViewerFilter;
import com.velrator.cdt.ddsc.pagescore.internal.ui.bsp.BoardViewerLabelProvider;
import com.velrator.cdt.ddsc.pagescore.internal.ui.ssp.FSPVersionHelper;
import com.velrator.cdt.ddsc.project.Adapters;
import com.velrator.cdt.ddsc.project.IDDSCProject;
import com.velrator.cdt.synergy.pagescore.internal.ui.bsp.BoardPropertyHelpInvocationContext;

import java.beans.PropertyChangeEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Supplier;
import java.util.regex.PatternSyntaxException;

import org.eclipse.cdt.ui.text.ICHelpInvocationContext;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.fieldassist.ControlDecoration;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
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
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.forms.editor.FormEditor;
import org.eclipse.ui.forms.events.HyperlinkAdapter;
import org.eclipse.ui.forms.events.HyperlinkEvent;
import org.eclipse.ui.forms.widgets.FormText;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ScrolledForm;
import org.eclipse.ui.forms.widgets.Section;
import org.osgi.framework.FrameworkUtil;
import org.w3c.dom.Document;

import projgen.Cpu;
import projgen.CpuType;
import projgen.Device;
import projgen.Identifier;
import projgen.PinCountRZTC;
import projgen.impl.CpuImpl;
import projgen.impl.CpuTypeImpl;
import projgen.impl.DeviceImpl;
import projgen.impl.PinCountRZTCImpl;

/**
 * Abstract so subclasses supply isCppProject; it is both a page session and the board
 * configuration's change listener, and it registers itself through fConfig.setConfigListener at
 * several points so configurationChanged fires when board properties or component selections
 * change.
 */
public abstract class AbstractPageSelectDeviceTools
		implements IConfigurationPageSession, ISwpConfigurationChangeListener {

	/**
	 * Multicore is on unless the system property holds something other than the exact string
	 * "true"; the compare is case-sensitive, so "TRUE" turns it off just as "false" does. It only
	 * gates the core row of the summary.
	 */
	private static final boolean MULTICORE_ENABLED = Boolean.TRUE.toString().equals(
	        System.getProperty("com.velrator.cdt.ddsc.enableMulticore", Boolean.TRUE.toString()));

	private static final int SUMMARY_PAGE_ORDER_PRIORITY = 10;
	/**
	 * Longest project path shown in the summary before getLocationText cuts out its middle.
	 */
	private static final int LOCATION_TEXT_MAX_LEN = 70;

	/**
	 * Return values of the device-change dialog, matching the order of the button label array
	 * built in showChangeBoardDialog.
	 */
	private static final int SAVE_PROMPT_SAVE = 0;
	private static final int SAVE_PROMPT_CONTINUE = 1;
	private static final int SAVE_PROMPT_CANCEL = 2;

	private static final String pageId = "DeviceAndToolSelection";
	private static final String pageName = Messages.AbstractPageSelectDeviceTools_PageName;
	private static final String PAGE_SHORT_NAME = Messages.AbstractPageSelectDeviceTools_PageShortName;
	private static final String pageDescription = Messages.AbstractPageSelectDeviceTools_PageDescription;
	private static final String pageIdPrecedingThis = "Summary";

	private static final String PROGRESS_INIT_TASKNAME = Messages.AbstractPageSelectDeviceTools_Task_IniWizard;
	private static final String PROGRESS_INIT_TASK_CPUS = Messages.AbstractPageSelectDeviceTools_Task_FetchCPUs;
	private static final String PROGRESS_INIT_TASK_PACKS = Messages.AbstractPageSelectDeviceTools_Task_ExtractingPacks;

	private static final String pageSummaryDescription1 = Messages.AbstractPageSelectDeviceTools_PageSummary_Description1;
	private static final String pageSummaryDescription2 = Messages.AbstractPageSelectDeviceTools_PageSummary_Description2;
	private static final String pageSummaryDescription3 = Messages.AbstractPageSelectDeviceTools_PageSummary_Description3;
	private static final String PAGE_SUMMARY_BOARD = Messages.AbstractPageSelectDeviceTools_PageSummary_Board;
	private static final String PAGE_SUMMARY_CORE = Messages.AbstractPageSelectDeviceTools_PageSummary_Core;
	private static final String PAGE_SUMMARY_DEVICE = Messages.AbstractPageSelectDeviceTools_PageSummary_Device;
	private static final String PAGE_SUMMARY_TOOLCHAIN = Messages.AbstractPageSelectDeviceTools_PageSummary_Toolchain;
	private static final String PAGE_SUMMARY_TCVER = Messages.AbstractPageSelectDeviceTools_PageSummary_ToolchainVersion;
	private static final String PAGE_SUMMARY_FSPVER = Messages.AbstractPageSelectDeviceTools_PageSummary_FSPVersion;
	private static final String PAGE_SUMMARY_PROJECT_TYPE = Messages.AbstractPageSelectDeviceTools_PageSummary_ProjectType;
	private static final String PAGE_SUMMARY_PROJECT_TYPE_SECURE = Messages.AbstractPageSelectDeviceTools_PageSummary_ProjectTypeSecure;
	private static final String PAGE_SUMMARY_PROJECT_TYPE_NONSECURE = Messages.AbstractPageSelectDeviceTools_PageSummary_ProjectTypeNonSecure;
	private static final String PAGE_SUMMARY_PROJECT_TYPE_FLAT = Messages.AbstractPageSelectDeviceTools_PageSummary_ProjectTypeFlat;
	private static final String PAGE_SUMMARY_PROJECT_TYPE_SOLUTION = Messages.AbstractPageSelectDeviceTools_PageSummary_ProjectTypeSolution;
	private static final String PAGE_SUMMARY_SECURE_BUNDLE = Messages.AbstractPageSelectDeviceTools_PageSummary_SecureBundle;
	private static final String PAGE_SUMMARY_SECURE_BUNDLE_ERR = Messages.AbstractPageSelectDeviceTools_PageSummary_SecureBundleError;
	private static final String PAGE_SUMMARY_NON_FSP_PROJECT_ERR = Messages.AbstractPageSelectDeviceTools_PageSummary_NonFSPProjectError;
	private static final String PAGE_SUMMARY_PROJECT_LOCATION = Messages.AbstractPageSelectDeviceTools_PageSummary_ProjectLocation;
	/**
	 * Placeholder put inside angle brackets for summary values that are missing.
	 */
	private static final String NONE = Messages.AbstractPageSelectDeviceTools_None;

	private static final String LABEL_DEVICE_SELECTION = Messages.AbstractPageSelectDeviceTools_Label_DeviceSelection;
	private static final String LABEL_FSP_VER = Messages.AbstractPageSelectDeviceTools_Label_FSPVersion;
	private static final String LABEL_DEVICE = Messages.AbstractPageSelectDeviceTools_Label_Device;
	private static final String LABEL_BOARD = Messages.AbstractPageSelectDeviceTools_Label_Board;
	private static final String LABEL_CORE = Messages.AbstractPageSelectDeviceTools_Label_Core;
	private static final String LABEL_BOARD_DETAILS = Messages.AbstractPageSelectDeviceTools_Label_BoardDetails;
	private static final String LABEL_RTOS = Messages.AbstractPageSelectDeviceTools_Label_RTOS;
	private static final String LABEL_RESTORE_DEFAULTS = Messages.AbstractPageSelectDeviceTools_Label_RestoreDefaults;
	private static final String TOOLTIP_IMPORT_PACK = Messages.AbstractPageSelectDeviceTools_ImportPack_ToolTip;
	private static final String TOOLTIP_BSP_RESTORE_DEFAULTS = Messages.AbstractPageSelectDeviceTools_BspRestoreDefaults_ToolTip;

	/**
	 * Wrappers that make setBoardDescription parse a board description as markup instead of plain
	 * text.
	 */
	private static final String FORM_OPEN = "<form>";
	private static final String FORM_CLOSE = "</form>";
	private static final String HTML_OPEN = "<HTML>";
	private static final String HTML_CLOSE = "</HTML>";

	/**
	 * File extension of the per-device zone files read by fetchCores.
	 */
	private static final String RZONE_FILE_SUFFIX = "rzone";

	private static final String ERROR_INVALID_DEVICE_SELECTED = Messages.AbstractPageSelectDeviceTools_ErrorInvalidDevice;
	private static final String ERROR_INVALID_FSP_VERSION_SELECTED = Messages.AbstractPageSelectDeviceTools_ErrorInvalidFSPVersion;
	private static final String WARNING_FSPVER_NO_BSP_SELECTED = Messages.AbstractPageSelectDeviceTools_WarningNoBSPComponentSelected;
	private static final String WARNING_FSPVER_NOT_ALL_COMPONENTS_MATCH_FSPVER = Messages.AbstractPageSelectDeviceTools_WarningComponentsNotMatchingFSPVersion;
	private static final String WARNING_FSPVER_PACK_MISSING = Messages.AbstractPageSelectDeviceTools_WarningFSPPackMissing;
	private static final String WARNING_FSPVER_NO_PACKS = Messages.AbstractPageSelectDeviceTools_WarningNoPackFiles;
	private static final String WARNING_DEVICE_CHANGED = Messages.AbstractPageSelectDeviceTools_WarningSelectedDeviceHasChanged;
	private static final String WARNING_NO_BSP_MODULE_AVAILABLE = Messages.AbstractPageSelectDeviceTools_WarningNoBspModuleAvailable;

	private static final String RESTORE_CONF_TITLE = Messages.AbstractPageSelectDeviceTools_RestoreBspSettings_Title;
	private static final String RESTORE_CONF_MESSAGE = Messages.AbstractPageSelectDeviceTools_RestoreBspSettings_Message;

	private static final String DEVICE_CHANGE_QUESTION = Messages.AbstractPageSelectDeviceTools_Label_DeviceChange_Question;
	private static final String DEVICE_CHANGE_MESSAGE = Messages.AbstractPageSelectDeviceTools_Label_DeviceChange_Message;
	private static final String DEVICE_CHANGE_SAVE = Messages.AbstractPageSelectDeviceTools_Label_DeviceChange_SaveContinue;
	private static final String DEVICE_CHANGE_CONTINUE = Messages.AbstractPageSelectDeviceTools_Label_DeviceChange_Continue;
	private static final String DEVICE_CHANGE_CANCEL = Messages.AbstractPageSelectDeviceTools_Label_DeviceChange_Cancel;

	/**
	 * Keys passed to logUsage so the selected FSP version is filed under a project, FSP and
	 * version entry.
	 */
	private static final String USAGE_LOG_DDSC_PROJECT_MAIN_KEY = "Proj";
	private static final String USAGE_LOG_FSP_SUB_KEY = "FSP";
	private static final String USAGE_LOG_VERSION_ITEM_KEY = "Ver";

	/**
	 * Device picker; its value is a projgen device whose EMF containers give the pin count, CPU
	 * and CPU type that deviceSelected reads.
	 */
	private CommonFilteredTextMenu textmenuDevice;
	private BoardSelectionControl boardControl;
	private ComboViewer fComboCore;
	private Label fLabelCore;
	private ComboViewer fComboRtos;
	private Combo comboFSPVersion;
	/**
	 * Id of the board last chosen through selectBoard; it starts empty so the first selection does
	 * not mark the page dirty, and it is the fallback used to restore the board viewer when
	 * fConfig does not pick a board.
	 */
	private String selectedBoard;

	private Image imageWarning = null;
	private Image imageImportPack = null;
	private Image imageDefault = null;

	/**
	 * Warning decorations on the FSP version combo and the device menu button; both start hidden.
	 */
	private ControlDecoration decoratorFSPVersion;
	private ControlDecoration decoratorDevice;

	/**
	 * CPU type tree for the current FSP version, reloaded by fetchCPUObject; it is the input of
	 * the device picker and of the board viewer filter.
	 */
	private List<CpuType> listCpuTypes;
	/**
	 * RTOS entries shown in the RTOS combo; each rtosDisplay event replaces the whole list with
	 * one entry.
	 */
	private List<SwpRtos> RTOSList;
	/**
	 * Cores of the current device read from its zone file; empty when no file is found.
	 */
	private List<ICmsisZoneDeviceCore> fCoreList;

	/**
	 * Hierarchy of the last applied device, filled by deviceSelected or setDefaultDevice and
	 * written to the CPUType, CPU, pincount and #TargetARCHITECTURE# settings.
	 */
	private String valueCPUTYPE = "";
	private String valueCPU = "";
	private String valuePinCount = "";
	private String valueCpuArch = "";

	/**
	 * Board configuration built by openContentDeferred; most selection helpers skip their fConfig
	 * work while it is null.
	 */
	private BspConfiguration fConfig;
	private List<BspBoard> fBoardsList;
	/**
	 * Looked up with a lower-cased board id to produce the #BSPKey# setting; an id without an
	 * entry stores null.
	 */
	private Map<String, String> mapBoardIdToComponentKey;
	/**
	 * Saved documents handed over by openContent and openSecureContent and loaded into fConfig
	 * only in openContentDeferred; a non-null secure fragment also locks the FSP version, board
	 * and device controls when they are built.
	 */
	private Document fDocument;
	private Document fSecureFragment;
	/**
	 * Set at the end of createContents; updateFSPVersionStatus does nothing before then.
	 */
	private boolean initialisedUI = false;
	/**
	 * Fragments imported before fConfig exists; openContentDeferred loads them after the project
	 * document.
	 */
	private List<Document> fImportFragments;
	private ICmsisZoneAssignments fAzone;

	protected IConfigurationSettingsProvider settingsProvider = null;
	private SelectionProviderIntermediate selectionProvider = null;
	private FormEditor parentEditor = null;
	protected IEditorPageSupport parentCallback = null;
	private IDeviceFamilyContext familyContext = null;

	private Composite content = null;
	boolean isDirty = false;
	/**
	 * Set while createContents fills the controls so updateBoardsViewer only selects a board and
	 * does not write #Board# or #BSPKey# back to the settings.
	 */
	private boolean fSuppressBoardViewerEvents = false;
	private FSPVersionHelper fspHelper = null;

	/**
	 * When false, validate reports the no-BSP warning, unless the device itself is missing.
	 */
	private boolean isBspAvailable = true;

	/**
	 * Result of the last validate call, read back through getMessage and getMessageType.
	 */
	private String message = null;
	private int messageType = IMessageProvider.NONE;

	private ICHelpInvocationContext fHelpContext;
	private List<AvailableDDSCComponent> fComponents;

	/**
	 * Cleared by resetBoardProperties while it re-applies the same board, so the selection
	 * listener does not treat that as a user change.
	 */
	private boolean fBoardSelectionListenerEnabled;
	/**
	 * Whether the FSP version warning is active; it decides getPageImage and is changed only
	 * through setProblem.
	 */
	private boolean fHasProblem = false;
	private boolean fIsNonSecure = false;

	/**
	 * Created once when the class loads, from the workbench's shared warning image, so the
	 * workbench must be running by then; it is the page image while fHasProblem is set.
	 */
	private static final Image WARNING_IMAGE = PlatformUI.getWorkbench().getSharedImages()
			.getImageDescriptor("IMG_OBJS_WARN_TSK").createImage();

	private FormText boardDescriptionText;
	private ScrolledForm scrolledFormBD;

	/**
	 * Cleared only while openPagesCompleted sets the version from the secure fragment, so the
	 * version listener skips the manual version-change confirmation.
	 */
	private boolean fPromptOnFSPVersionChange;
	/**
	 * True when the saved device could not be selected during the first fill and no alternate was
	 * chosen; openPagesCompleted then retries with alternates allowed.
	 */
	private boolean fDeviceChangeIsPending;

	abstract boolean isCppProject();

	/**
	 * Prepares only empty collections, icons and flags; project, settings and device family arrive
	 * later through initialize and setConfigurationSettingsProvider. The three icons loaded here
	 * are released in dispose.
	 */
	protected AbstractPageSelectDeviceTools() {
		selectedBoard = new String();
		fBoardsList = new ArrayList<>();
		fCoreList = Collections.emptyList();
		RTOSList = new ArrayList<>();
		fImportFragments = new ArrayList<>();
		mapBoardIdToComponentKey = new HashMap<>();
		fspHelper = new FSPVersionHelper();
		imageWarning = CommonUiUtils.getPluginImage("icons/decorator_warning.png", "com.velrator.cdt.ddsc.pagescore");
		imageImportPack = CommonUiUtils.getPluginImage("icons/import_wiz.gif", "com.velrator.cdt.ddsc.pagescore");
		imageDefault = CommonUiUtils.getPluginImage("icons/defaults_ps.gif", "com.velrator.cdt.ddsc.pagescore");
		fBoardSelectionListenerEnabled = true;
		fPromptOnFSPVersionChange = true;
	}

	/**
	 * Rejects a callback without a project, because most later methods reach the project and
	 * settings through it. The device family comes from that project and is also pushed into the
	 * version helper; the help context needs the project to adapt to a workspace project.
	 */
	@Override
	public void initialize(SelectionProviderIntermediate selectionProvider, IEditorPageSupport parentCallback,
			FormEditor parentEditor) {
		if (parentCallback == null || parentCallback.getDDSCProject() == null)
			throw new IllegalArgumentException("Null project parameter");
		this.selectionProvider = selectionProvider;
		this.parentCallback = parentCallback;
		this.parentEditor = parentEditor;
		setDeviceFamilyContext(parentCallback.getDDSCProject().getDeviceFamilyContext());

		IDDSCProject ddscProject = getProject();
		IProject project = Adapters.adapt(ddscProject, IProject.class);
		if (project != null) {
		    this.fHelpContext = new BoardPropertyHelpInvocationContext(project);
		}

		if (ddscProject != null) {
		    fIsNonSecure = ddscProject.isNonSecureProject();
		}
	}

	/**
	 * The version helper keeps its own reference, so any later provider must also come through
	 * this method to keep both in step.
	 */
	@Override
	public void setConfigurationSettingsProvider(IConfigurationSettingsProvider settingsProvider) {
		this.settingsProvider = settingsProvider;
		fspHelper.setSettingsProvider(this.settingsProvider);
	}

	/**
	 * Throws on a null context; the version helper is only updated for a non-null one.
	 */
	protected void setDeviceFamilyContext(IDeviceFamilyContext deviceFamilyContext) {
		this.familyContext = deviceFamilyContext;
		if (this.familyContext == null)
			throw new IllegalArgumentException("Null device family context");
		fspHelper.setDeviceFamilyContext(familyContext);
	}

	@Override
	public String getPageId() {
		return pageId;
	}

	@Override
	public String getPageName() {
		return pageName;
	}

	@Override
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

	/**
	 * The board control becomes the selection delegate in a later UI event through asyncExec, so
	 * property views follow the board; the disposed check skips a page whose widgets are gone.
	 */
	@Override
	public void setFocus() {
		if (textmenuDevice != null) {
			textmenuDevice.getMenuButton().setFocus();
		}
		if (this.selectionProvider != null && this.boardControl != null && !boardControl.isDisposed()) {
			Display.getDefault().asyncExec(() -> selectionProvider.setSelectionProviderDelegate(boardControl));
		}
	}

	/**
	 * Loads the CPU tree and the board list inside a non-cancelable progress dialog. Any
	 * exception, including the one fetchBoardsList raises when fConfig has not been built, is
	 * logged and swallowed, leaving listCpuTypes or fBoardsList at their previous values.
	 */
	protected void initDefault() {
		ProgressMonitorDialog dialog = new ProgressMonitorDialog(
				PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell());
		dialog.setCancelable(false);
		try {
			// The first argument true runs the work on a background thread, so the two fetch
			// methods must not touch widgets.
			dialog.run(true, false, new IRunnableWithProgress() {
				@Override
				public void run(IProgressMonitor monitor) {
					try {
						monitor.beginTask(PROGRESS_INIT_TASKNAME, IProgressMonitor.UNKNOWN);
						monitor.subTask(PROGRESS_INIT_TASK_CPUS);
						fetchCPUObject();
						monitor.subTask(PROGRESS_INIT_TASK_PACKS);
						fetchBoardsList();
						monitor.done();
					} catch (Exception e) {
						Activator.logException(e);
					}
				}
			});
		} catch (Exception e) {
			Activator.logException(e);
		}
	}

	/**
	 * Loads data, builds the toolbar and device group, then fills them; building first matters
	 * because fillDeviceGroupSelection reads boardControl and textmenuDevice. The value returned
	 * by the fill becomes the dirty state, replacing the many setDirty(true) calls made while
	 * filling.
	 */
	@Override
	public Control createContents(Composite parent) {
		initDefault();

		content = CommonUiUtils.createAdaptedComposite(getToolkit(), parent, SWT.NONE);
		content.setLayout(new GridLayout(1, false));
		content.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		addConfiguratorClientToolbar(content);
		Composite compositeDeviceAndSummary = CommonUiUtils.createAdaptedComposite(getToolkit(), content, SWT.NONE);
		compositeDeviceAndSummary.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));
		GridLayout compositeDeviceAndSummaryLayout = new GridLayout(1, false);
		// Without a form toolkit the page uses a plain group, so the vertical margin is dropped;
		// with a toolkit the default margin stays.
		if (getToolkit() == null) {
			compositeDeviceAndSummaryLayout.marginHeight = 0;
		}
		compositeDeviceAndSummaryLayout.marginWidth = 0;
		compositeDeviceAndSummary.setLayout(compositeDeviceAndSummaryLayout);
		addDeviceGroup(compositeDeviceAndSummary);

		fSuppressBoardViewerEvents = true;

		boolean dirty = fillDeviceGroupSelection();
		fSuppressBoardViewerEvents = false;
		setDirty(dirty);


		initialisedUI = true;
		return content;
	}

	@Override
	public boolean canFlipToNextPage() {
		return true;
	}

	/**
	 * Checks in priority order and reports only the first hit: missing device is an error, then a
	 * missing BSP module a warning, then an empty FSP version an error. For example, with no
	 * device and an empty version only the device error appears.
	 */
	@Override
	public void validate() {
		String selectedDeviceName = getSelectedDeviceName();
		if (selectedDeviceName == null || selectedDeviceName.isEmpty()) {
			message = ERROR_INVALID_DEVICE_SELECTED;
			messageType = IMessageProvider.ERROR;
		} else if (!isBspAvailable) {
			message = WARNING_NO_BSP_MODULE_AVAILABLE;
			messageType = IMessageProvider.WARNING;
		} else if (comboFSPVersion != null && comboFSPVersion.getText().isEmpty()) {
			message = ERROR_INVALID_FSP_VERSION_SELECTED;
			messageType = IMessageProvider.ERROR;
		} else {
			message = null;
			messageType = IMessageProvider.NONE;
		}
	}

	@Override
	public ImageDescriptor getIcon() {
		return null;
	}

	@Override
	public void generateProjectContent(IDDSCProject ddscProject, Document configDoc) {
	}

	/**
	 * Dispatches on the property name. Updates that touch widgets go through syncExec, which runs
	 * them on the UI thread while the sender waits. The casts to component lists are unchecked;
	 * only the List type is tested.
	 */
	@Override
	public void propertyChangeNotication(PropertyChangeEvent evt) {
		if (evt.getPropertyName().equals("#AvailableDDSCComponents#")) {
			if (evt.getNewValue() instanceof List<?>) {
				fComponents = (List<AvailableDDSCComponent>) evt.getNewValue();

				// With fConfig present, the new components are fed to it with a migration
				// assistant for the stored FSP version; a true result means the module set changed
				// and the page turns dirty. The board list is then reloaded from fConfig and the
				// viewer reset.
				if (fConfig != null) {
					String fspVersion = settingsProvider.getSettingString("#FSPVersion#");
					if (fConfig.setModules(fComponents, new FSPComponentMigrationAssistant(familyContext, fspVersion))) {
						setDirty(true);
					}

					Display.getDefault().syncExec(new Runnable() {
						@Override
						public void run() {
							fetchBoardsList();
							updateBoardsViewer();
						}
					});
				}

				// The version warning is refreshed even without fConfig; updateFSPVersionStatus
				// returns early until the UI is built.
				Display.getDefault().syncExec(new Runnable() {
					@Override
					public void run() {
						updateFSPVersionStatus(fComponents);
					}
				});
			}
		} else if (evt.getPropertyName().equals("#AvailableDDSCComponentSelections#")) {
			if (evt.getNewValue() instanceof List<?>) {
				List<AvailableDDSCComponent> components = (List<AvailableDDSCComponent>) evt.getNewValue();

				Display.getDefault().syncExec(new Runnable() {
					@Override
					public void run() {
						updateFSPVersionStatus(components);
					}
				});
			}
		} else if (evt.getPropertyName().equals("ImportConfigurationFragment")) {
			if (evt.getNewValue() instanceof Document) {
				importConfigurationFragment((Document) evt.getNewValue());
			}
		} else if ("rtosDisplay".equals(evt.getPropertyName())) {
			RTOSList.clear();
			SwpRtos rtos = new SwpRtos((String) settingsProvider.getSetting("#RTOS#"),
					(String) evt.getNewValue());
			RTOSList.add(rtos);
		}
	}

	/**
	 * Queues the fragment while fConfig is not built; openContentDeferred loads the queue after
	 * the main document.
	 */
	private void importConfigurationFragment(Document document) {
		if (fConfig == null) {
			fImportFragments.add(document);
		} else {
			fConfig.load(document);
		}
	}

	private void addDeviceGroup(Composite parent) {
		Composite compositeDeviceSelection = CommonUiUtils.createAdaptedComposite(getToolkit(), parent, SWT.NONE);
		compositeDeviceSelection.setLayout(new GridLayout());
		compositeDeviceSelection.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));
		addDeviceGroupSelection(compositeDeviceSelection);
	}

	/**
	 * Lays out a two-column area: the left column holds label and control pairs for FSP version,
	 * board, device, core and RTOS, the right a board-details box. With a form toolkit the area is
	 * a titled section, otherwise a group. Each label must be created right before its control for
	 * the two-column grid to pair them.
	 */
	private void addDeviceGroupSelection(Composite parent) {
		Composite parentDeviceDetails = null;
		if (null == getToolkit()) {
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
		parentDeviceDetails.setLayout(new GridLayout(2, false));
		parentDeviceDetails.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false));

		Composite parentDeviceSelection = CommonUiUtils.createAdaptedComposite(getToolkit(), parentDeviceDetails, SWT.NONE);
		GridLayout layout = new GridLayout(2, false);
		layout.marginRight = 10;
		parentDeviceSelection.setLayout(layout);

		Group boardDetailsParent = CommonUiUtils.createAdaptedGroup(getToolkit(), parentDeviceDetails, SWT.NONE);
		boardDetailsParent.setText(LABEL_BOARD_DETAILS);
		boardDetailsParent.setLayout(new GridLayout());
		GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1);
		// Width and height hints keep the details box from growing with long board text; the
		// scrolled form inside handles overflow.
		gridData.widthHint = 300;
		gridData.heightHint = 80;
		boardDetailsParent.setLayoutData(gridData);

		scrolledFormBD = CommonUiUtils.createAdaptedScrolledForm(getToolkit(), boardDetailsParent, SWT.V_SCROLL);
		scrolledFormBD.getBody().setLayout(new FillLayout());
		scrolledFormBD.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		scrolledFormBD.setExpandHorizontal(true);
		scrolledFormBD.setExpandVertical(true);
		scrolledFormBD.setAlwaysShowScrollBars(false);
		// Recomputes the scrollable size whenever the box is resized.
		scrolledFormBD.addListener(SWT.Resize, e -> boardDescriptionScrollResize());

		boardDescriptionText = CommonUiUtils.createAdaptedFormText(getToolkit(), scrolledFormBD.getBody(),
				SWT.WRAP | SWT.READ_ONLY | SWT.NO_FOCUS);

		// Links in board descriptions open in the external browser; a malformed href or a browser
		// failure is only logged.
		boardDescriptionText.addHyperlinkListener(new HyperlinkAdapter() {

			@Override
			public void linkActivated(HyperlinkEvent event) {
				if (event.getHref() != null && event.getHref() instanceof String) {
					URL url;
					try {
						url = new URL((String) event.getHref());
						PlatformUI.getWorkbench().getBrowserSupport().getExternalBrowser().openURL(url);
					} catch (PartInitException | MalformedURLException e) {
						Activator.logException(e);
					}
				}
			}
		});

		Label lblFSPVer = CommonUiUtils.createAdaptedLabel(getToolkit(), parentDeviceSelection, "", SWT.NONE);
		lblFSPVer.setText(LABEL_FSP_VER);
		// Each lockable control sits in its own fill-layout composite so
		// setOverridableControlEnablement can put the lock tooltip on that parent.
		Composite overridableFspVersionComposite = createOverridableControlComposite(parentDeviceSelection);
		overridableFspVersionComposite.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
		comboFSPVersion = new Combo(overridableFspVersionComposite, SWT.DROP_DOWN | SWT.READ_ONLY);
		setOverridableControlEnablement(comboFSPVersion);
		// Starts hidden; updateFSPVersionStatus shows it with the combined warning text.
		decoratorFSPVersion = new ControlDecoration(comboFSPVersion, SWT.RIGHT);
		decoratorFSPVersion.hide();
		decoratorFSPVersion.setMarginWidth(3);
		decoratorFSPVersion.setDescriptionText("");
		decoratorFSPVersion.setImage(imageWarning);

		Label lblBoard = CommonUiUtils.createAdaptedLabel(getToolkit(), parentDeviceSelection, "", SWT.NONE);
		lblBoard.setText(LABEL_BOARD);
		Composite compositeBoard = CommonUiUtils.createAdaptedComposite(getToolkit(), parentDeviceSelection, SWT.NONE);
		compositeBoard.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
		GridLayout glCompositeBoard = new GridLayout(2, false);
		glCompositeBoard.marginWidth = 0;
		glCompositeBoard.marginHeight = 0;
		compositeBoard.setLayout(glCompositeBoard);

		Composite overridableBoardComposite = createOverridableControlComposite(compositeBoard);
		overridableBoardComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));
		boardControl = new BoardSelectionControl(overridableBoardComposite, SWT.NONE);
		setOverridableControlEnablement(boardControl);
		boardControl.setContentProvider(new BoardViewerContentProvider(fHelpContext));
		boardControl.setLabelProvider(new BoardViewerLabelProvider());
		boardControl.setElementComparer(new BoardViewerComparer());
		// Input is an array copy of fBoardsList; updateBoardsViewer resets it whenever that list
		// is reloaded.
		boardControl.setInput(fBoardsList.toArray(new BspBoard[fBoardsList.size()]));
		// Handles a user board pick. A board entry first asks to save a dirty editor, and cancel
		// puts the previous board back. Otherwise the board is selected in fConfig with its
		// fragments loaded and settings published, its default device, if any, is applied in the
		// device menu, and its description is shown.
		boardControl.addSelectionChangedListener(event -> {
			// Returns early while resetBoardProperties re-applies the same selection.
			if (!fBoardSelectionListenerEnabled) {
			    return;
			}

			BspBoard board = getBoardSelection();
			if (board != null) {
				if(!showChangeBoardDialog()) {
					revertPreviousBoard();
					return;
				}

				selectBoard(board.getId(), true, true);
				String deviceName = board.getDefaultDeviceId();
				if (deviceName != null) {
					setSelectedDeviceName(deviceName);
				}

				String boardDescription = board.getDescription();
				if (boardDescription == null) {
					setBoardDescription("");
				} else {
					setBoardDescription(boardDescription);
				}

			} else {
				// A selection that is not a board entry is recorded by its toString value, and the
				// #BSPKey# lookup uses that value lower-cased with the default locale.
				String boardId = event.getSelection().toString();
				settingsProvider.putSetting("#Board#", boardId);
				if (boardId != null && mapBoardIdToComponentKey != null) {
					settingsProvider.putSetting("#BSPKey#",
							mapBoardIdToComponentKey.get(event.getSelection().toString().toLowerCase()));
				}
				setDirty(true);
			}
		});

		GridData gd_btnImportBoardPack = new GridData(SWT.LEAD, SWT.CENTER, false, false);
		Button btnImportBoardPack = new Button(compositeBoard, SWT.NONE);
		btnImportBoardPack.setLayoutData(gd_btnImportBoardPack);
		btnImportBoardPack.setImage(imageImportPack);
		btnImportBoardPack.setToolTipText(TOOLTIP_IMPORT_PACK);
		// Opens the pack import wizard; the board viewer is not reloaded afterwards by this
		// handler.
		btnImportBoardPack.addListener(SWT.Selection, e -> openPackImportWizard());

		Label lblDevice = CommonUiUtils.createAdaptedLabel(getToolkit(), parentDeviceSelection, "", SWT.NONE);
		GridData gd_lblDevice = new GridData(SWT.LEAD, SWT.CENTER, false, false, 1, 1);
		lblDevice.setLayoutData(gd_lblDevice);
		lblDevice.setText(LABEL_DEVICE);
		textmenuDevice = new CommonFilteredTextMenu(parentDeviceSelection, SWT.NONE);
		GridData gd_textDevice = new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1);

		textmenuDevice.setLayoutData(gd_textDevice);
		setOverridableControlEnablement(textmenuDevice);
		textmenuDevice.setContentProvider(new RZCPUSeriesTreeContentProvider( ));

		// Lets Tab and Shift+Tab move focus out of the device text field instead of being consumed
		// by it.
		textmenuDevice.getTextViewer().getTextWidget().addTraverseListener(new TraverseListener() {
			@Override
			public void keyTraversed(TraverseEvent e) {
				if (e.detail == SWT.TRAVERSE_TAB_NEXT || e.detail == SWT.TRAVERSE_TAB_PREVIOUS)
					e.doit = true;
			}
		});
		// A user device pick gets the same save, continue or cancel prompt as a board pick; on
		// cancel the device stored in #TargetName# is reselected. After the device is applied, the
		// board may fall back to the custom board.
		textmenuDevice.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent event) {
				if (!showChangeBoardDialog()) {
					revertPreviousDevice();
					return;
				}

				deviceSelected();

				updateBoardFromDeviceSelectionSimple();
			}
		});

		// Shows the short name of Identifier elements and a blank for anything else.
		textmenuDevice.setLabelProvider(new LabelProvider() {

			@Override
			public String getText(Object element) {
				if (element instanceof Identifier) {
					return ((Identifier) element).getShortName();
				}
				return "";
			}
		});

		// Keeps the board control's button and the import button as wide as the device menu button
		// so the rows line up.
		textmenuDevice.getMenuButton().addListener(SWT.Resize, new Listener() {
			@Override
			public void handleEvent(Event event) {
				int width = textmenuDevice.getMenuButton().getSize().x;
				boardControl.setButtonWidthHint(width);
				gd_btnImportBoardPack.widthHint = width;
				compositeBoard.layout();
			}
		});

		// The first fill does not choose alternates; true here means the saved device was not
		// found and openPagesCompleted should retry.
		fDeviceChangeIsPending = applyTextMenuDeviceContent(false);

		// Created after the first fill, so a device warning raised during that fill has no
		// decoration yet; showDeviceChangedWarning skips a null decorator.
		decoratorDevice = new ControlDecoration(textmenuDevice.getMenuButton(), SWT.RIGHT);
		decoratorDevice.hide();
		decoratorDevice.setMarginWidth(3);
		decoratorDevice.setImage(imageWarning);

		addCoreSelection(parentDeviceSelection);
		addRtosSelection(parentDeviceSelection);
		// Two empty labels fill the two grid cells after the core and RTOS rows.
		new Label(parentDeviceSelection, 0);
		new Label(parentDeviceSelection, 0);
	}

	/**
	 * The core combo takes a List of cores as input and shows each core's display text, falling
	 * back to its name. Every selection change, including the programmatic ones from
	 * updateCoresList, goes through setCore.
	 */
	protected void addCoreSelection(Composite parent) {
		fLabelCore = CommonUiUtils.createAdaptedLabel(getToolkit(), parent, LABEL_CORE, SWT.NONE);
		fLabelCore.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
		fComboCore = new ComboViewer(parent, SWT.READ_ONLY);
		fComboCore.getCombo().setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

		fComboCore.addSelectionChangedListener(e -> setCore(e.getSelection()));
		fComboCore.setContentProvider(new IStructuredContentProvider() {
			@Override
			public Object[] getElements(Object inputElement) {
				if (inputElement instanceof List<?> cores) {
					return cores.toArray(new ICmsisZoneDeviceCore[cores.size()]);
				} else {
					return new Object[0];
				}
			}
		});
		fComboCore.setLabelProvider(new LabelProvider() {
			@Override
			public String getText(Object content) {
				if (content instanceof ICmsisZoneDeviceCore core) {
					String display = core.getDisplay();
					return (display == null) ? core.getName() : display;
				} else {
					return null;
				}
			}
		});
	}

	/**
	 * The content provider ignores its input and always reads RTOSList, so changing the list and
	 * resetting the input is enough to refresh the combo.
	 */
	protected void addRtosSelection(Composite parent) {
		Label labelRtos = CommonUiUtils.createAdaptedLabel(getToolkit(), parent, "", SWT.NONE);
		labelRtos.setText(LABEL_RTOS);
		fComboRtos = new ComboViewer(parent, SWT.DROP_DOWN | SWT.READ_ONLY);
		GridData dataRtos = new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1);
		fComboRtos.getCombo().setLayoutData(dataRtos);
		// Enabled only when no board configuration exists yet at creation time and the project is
		// not non-secure.
		fComboRtos.getCombo().setEnabled(fConfig == null && !fIsNonSecure);

		fComboRtos.addSelectionChangedListener(e -> setRtos(e.getSelection()));

		fComboRtos.setContentProvider(new IStructuredContentProvider() {
			@Override
			public Object[] getElements(Object inputElement) {
				return RTOSList.toArray(new SwpRtos[RTOSList.size()]);
			}
		});
		fComboRtos.setLabelProvider(new LabelProvider() {
			@Override
			public String getText(Object element) {
				return (element instanceof SwpRtos) ? ((SwpRtos) element).getDisplay() : null;
			}
		});
		fComboRtos.setInput(RTOSList);
	}

	/**
	 * Puts the board viewer back on the entry whose board id equals selectedBoard, or on the first
	 * entry when that id is empty or not found; nothing is selected if the viewer is empty. For
	 * example, with entries A, B, C and selectedBoard B, index 1 is selected.
	 */
	private void revertPreviousBoard() {
		int boardIndex = 0;
		List<Object> selectableBoards = boardControl.getBoards();
		if (selectedBoard != null && !selectedBoard.isEmpty()) {
			for(int n = 0; n < selectableBoards.size(); n++) {
				Object element = selectableBoards.get(n);
				if(element instanceof BoardPropertySource boardpropertysource &&
					boardpropertysource.getContainer().getId().equals(selectedBoard)) {
					boardIndex = n;
					break;
				}
			}
		}
		Object boardToSelect = !selectableBoards.isEmpty() ? selectableBoards.get(boardIndex) : null;
		boardControl.select(boardToSelect);
	}

	/**
	 * Restores the device named in #TargetName#; a null or empty value leaves the picker as it is.
	 * Goes through setSelectedDeviceName, so the device is applied again and the page turns dirty.
	 */
	private void revertPreviousDevice() {
		String previousDevice = null;
		if (settingsProvider != null) {
			previousDevice = settingsProvider.getSettingString("#TargetName#");
		}
		if (previousDevice != null && !previousDevice.isEmpty()) {
			setSelectedDeviceName(previousDevice);
		}
	}

	/**
	 * Asks only when the whole editor is dirty; a clean editor always allows the change. Save
	 * saves the editor and continues, Continue goes on without saving, and Cancel or any other
	 * return value, such as closing the dialog, stops the change. The sheet style attaches the
	 * dialog to the editor window where the platform supports it.
	 */
	private boolean showChangeBoardDialog() {
		if(!parentEditor.isDirty())
			return true;

		String[] buttons = new String[] { DEVICE_CHANGE_SAVE,  DEVICE_CHANGE_CONTINUE, DEVICE_CHANGE_CANCEL };
		MessageDialog dialog = new MessageDialog(parentEditor.getSite().getShell(),
				DEVICE_CHANGE_QUESTION, null, DEVICE_CHANGE_MESSAGE, 0, 0, buttons) {

					@Override
					protected int getShellStyle() {
						return SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL | SWT.SHEET | getDefaultOrientation();
					}

				};

		final int choice = dialog.open();
		switch(choice) {
			case SAVE_PROMPT_SAVE:
				doSave();
				return true;
			case SAVE_PROMPT_CONTINUE:
				return true;
			case SAVE_PROMPT_CANCEL:
			default:
				return false;
		}
	}

	/**
	 * Stores the id of the first selected RTOS; an empty selection leaves #RTOS# unchanged.
	 */
	private void setRtos(ISelection selection) {
		if (selection instanceof IStructuredSelection && !selection.isEmpty()) {
			settingsProvider.putSetting("#RTOS#",
					((SwpRtos) ((IStructuredSelection) selection).getFirstElement()).getId());
		}
	}

	/**
	 * Records the chosen core under "Core" and recomputes the architecture, looking cores up
	 * through the toolchain settings contributor rather than fCoreList. A change from one stored
	 * core to another on a device with two or more cores reloads the device in fConfig; the first
	 * core ever stored is only recorded. An empty selection clears a stored core and refreshes
	 * with none.
	 */
	private void setCore(ISelection selection) {
		List<ICmsisZoneDeviceCore> deviceCores = getCoresFromRzone(textmenuDevice.getValue());
		String oldCore = settingsProvider.getSettingString("Core");
		Object firstElement;
		if (selection instanceof IStructuredSelection structuredSelection
				&& (firstElement = structuredSelection.getFirstElement()) instanceof ICmsisZoneDeviceCore deviceCore) {
			String newCore = deviceCore.getName();
			if (!newCore.equals(oldCore)) {
				settingsProvider.putSetting("Core", newCore);
				if (oldCore != null && 1 < deviceCores.size()) {
					refreshOnCoreChange(deviceCore);
				}
			}
		} else {
			if (oldCore != null) {
				settingsProvider.putSetting("Core", null);
				refreshOnCoreChange(null);
			}
		}

		// The architecture is the matching core's value lower-cased; with no match valueCpuArch
		// keeps its previous value.
		String coreName = (String) settingsProvider.getSetting("Core");
		Optional<ICmsisZoneDeviceCore> deviceCore = deviceCores.stream()
				.filter(core -> core.getName().equals(coreName))
				.findAny();
		if (deviceCore.isPresent()) {
			valueCpuArch = deviceCore.get().getCore().toLowerCase(Locale.ENGLISH);
		}
	}

	/**
	 * Only a DeviceImpl value yields cores; anything else, including null, gives an empty list.
	 */
	private List<ICmsisZoneDeviceCore> getCoresFromRzone(Object data) {
		if (data instanceof DeviceImpl deviceImpl) {
			return ToolchainSettingsContributorFactory.getInstance()
					.getToolchainSettingsContributor(familyContext)
					.getDeviceCores(
						SemVersion.getValidatedVersion((String) settingsProvider.getSetting("#FSPVersion#")),
						deviceImpl.getShortName(),
						familyContext.getFamilyId());
		}

		return Collections.emptyList();
	}

	/**
	 * Picks the device's core whose name equals the stored "Core" setting, or null when none is
	 * stored or none matches.
	 */
	private ICmsisZoneDeviceCore getCoreFromRzone(Object data) {
		String coreName = (String) settingsProvider.getSetting("Core");
		return getCoresFromRzone(data).stream()
				.filter(core -> core.getName().equals(coreName))
				.findAny().orElse(null);
	}

	/**
	 * Re-selects the current device in fConfig with the new core and loads its component
	 * fragments. With a core given, the architecture setting is written only when it differs, then
	 * toolchain device options are refreshed; the board viewer and selection delegate are reset
	 * either way.
	 */
	private void refreshOnCoreChange(ICmsisZoneDeviceCore deviceCore) {
		String selectedDevice = settingsProvider.getSettingString("#TargetName#");
		String selectedCore = settingsProvider.getSettingString("Core");
		selectDevice(selectedDevice, selectedCore, true);
		if (deviceCore != null) {
			valueCpuArch = deviceCore.getCore().toLowerCase(Locale.ENGLISH);
			String oldCpuArch = (String) settingsProvider.getSetting("#TargetARCHITECTURE#");
			if (!valueCpuArch.equals(oldCpuArch)) {
				settingsProvider.putSetting("#TargetARCHITECTURE#", valueCpuArch);
			}
			ToolchainSettingUtils.updateToolchainDeviceOptions(getProject(), settingsProvider, fConfig);
		}
		updateBoardsViewer();

		if (selectionProvider != null) {
			selectionProvider.setSelectionProviderDelegate(boardControl);
		}
		setDirty(true);
	}

	/**
	 * Adds a right-aligned Restore Defaults button; after the user confirms, it resets the
	 * selected board's properties.
	 */
	protected void addConfiguratorClientToolbar(Composite parent) {
		Composite compositeToobar = CommonUiUtils.createAdaptedComposite(getToolkit(), parent, SWT.NONE);
		compositeToobar.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false, 1, 1));
		GridLayout compositeToobarLayout = new GridLayout(1, false);
		compositeToobarLayout.marginHeight = 0;
		compositeToobarLayout.marginWidth = 0;
		compositeToobar.setLayout(compositeToobarLayout);
		ToolBar bar = new ToolBar(compositeToobar, SWT.FLAT | SWT.RIGHT | SWT.HORIZONTAL);
		bar.setBackground(compositeToobar.getBackground());
		GridData barData = new GridData(SWT.RIGHT, SWT.CENTER, true, false);
		barData.verticalIndent = 2;
		bar.setLayoutData(barData);

		ToolItem item = new ToolItem(bar, SWT.PUSH);
		item.setImage(imageDefault);
		item.setText(LABEL_RESTORE_DEFAULTS);
		item.setToolTipText(TOOLTIP_BSP_RESTORE_DEFAULTS);
		item.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				if (MessageDialog.openConfirm(bar.getShell(), RESTORE_CONF_TITLE, RESTORE_CONF_MESSAGE)) {
					resetBoardProperties();
				}
			}
		});
	}

	/**
	 * Reloads the viewer from fBoardsList and picks the board to show: the one fConfig has
	 * selected, else the entry whose id equals selectedBoard, else the first entry. Unless
	 * suppressed during createContents, that board's id and BSP key are written to the settings;
	 * its description box is updated in every case.
	 */
	private void updateBoardsViewer() {
		if (boardControl != null) {
			boardControl.setInput(fBoardsList.toArray(new BspBoard[fBoardsList.size()]));
			List<Object> selectableBoards = boardControl.getBoards();

			Object boardToSelect = !selectableBoards.isEmpty() ? selectableBoards.get(0) : null;
			if (fConfig != null) {
				for(Object selectableBoard : selectableBoards) {
					if(selectableBoard instanceof BoardPropertySource boardElement &&
						boardElement.getContainer().equals(fConfig.getSelectedBoard())) {
						boardToSelect = selectableBoard;
						break;
					}
				}
			} else if (selectedBoard != null && !selectedBoard.isEmpty()) {
				for(Object selectableBoard : selectableBoards) {
					if(selectableBoard instanceof BoardPropertySource boardElement &&
						boardElement.getContainer().getId().equals(selectedBoard)) {
						boardToSelect = selectableBoard;
						break;
					}
				}
			}
			boardControl.select(boardToSelect);
			BspBoard board = getBoardSelection();
			if (board != null) {
				if (!fSuppressBoardViewerEvents) {
					settingsProvider.putSetting("#Board#", board.getId());
					if (mapBoardIdToComponentKey != null) {
						settingsProvider.putSetting("#BSPKey#",
								mapBoardIdToComponentKey.get(board.getId().toLowerCase(Locale.ENGLISH)));
					}
				}
				String boardDescription = board.getDescription();
				if (boardDescription == null) {
					setBoardDescription("");
				} else {
					setBoardDescription(boardDescription);
				}
			}
		}
	}

	/**
	 * Fills the controls for the stored FSP version, then wires the version listener, then
	 * restores device and board. The listener is added only after the fill so filling the combo is
	 * not taken as a user change. Returns the value of fillFSPVersionCombo, which createContents
	 * uses as the page's dirty state.
	 */
	private boolean fillDeviceGroupSelection() {
		boolean projectDirty = false;
		projectDirty = fspHelper.fillFSPVersionCombo(comboFSPVersion);
		updateBoardFromVersionSelection(false);
		updateDevicesFromVersionSelection(false);
		updateCoresList(settingsProvider.getSettingString("#TargetName#"));

		updateRTOSFromVersionSelection();

		ModifyListener listenerFSPVersion = new ModifyListener() {

			@Override
			public void modifyText(ModifyEvent e) {
				String selectedFSPVersion = comboFSPVersion.getText();
				String previousFSPVersion = (settingsProvider != null) ? settingsProvider.getSettingString("#FSPVersion#") : null;
				if (selectedFSPVersion.equals(previousFSPVersion)) {
					return;
				}

				if (parentEditor.isDirty()) {
					MessageDialog.openInformation(CommonUiUtils.getAvailableShell(), "e2 studio", Messages.AbstractPageSelectDeviceTools_FspVersion_SaveBeforeProceeding);
					restorePreviousFspVersionCombo(this);
					return;
				}

				if (fPromptOnFSPVersionChange) {
					if (!FSPVersionHelper.showManualFSPVersionChangeMessage()) {
						restorePreviousFspVersionCombo(this);
						return;
					}
				}
				if (settingsProvider != null) {
					// The previous version's item is dropped from the combo when it carries no
					// data under its own key.
					if (comboFSPVersion.getData(previousFSPVersion) == null) {
						comboFSPVersion.remove(previousFSPVersion);
					}
					settingsProvider.putSetting("#FSPVersion#", selectedFSPVersion, comboFSPVersion);

				    if (getProject() != null) {
						ModuleUtils.invalidateProjectCache(getProject().getName());
					}
				}

				if (fConfig != null) {
					fConfig.setConfigListener(AbstractPageSelectDeviceTools.this);
				}

				updateBoardFromVersionSelection(false);
				updateDevicesFromVersionSelection(true);

				updateCoresList(settingsProvider.getSettingString("#TargetName#"));
				updateRTOSFromVersionSelection();
				ToolchainSettingUtils.updateToolchainDeviceOptions(getProject(), settingsProvider, fConfig);

				if (selectionProvider != null) {
					selectionProvider.setSelectionProviderDelegate(boardControl);
				}

				setDirty(true);
			}
		};

		comboFSPVersion.addModifyListener(listenerFSPVersion);

		// Clears the device text and reselects the device stored in #TargetName#, which the fill
		// above may have changed.
		textmenuDevice.setText(null);
		revertPreviousDevice();

		// Selects fConfig's board when it is among the entries, else the first entry; when no
		// configuration exists yet, that board's default device is also applied.
		List<Object> selectableBoards = boardControl.getBoards();
		Object boardToSelect = !selectableBoards.isEmpty() ? selectableBoards.get(0) : null;

		if (fConfig != null) {
			for(Object selectableBoard : selectableBoards) {
				if(selectableBoard instanceof BoardPropertySource boardElement &&
					boardElement.getContainer().equals(fConfig.getSelectedBoard())) {
					boardToSelect = selectableBoard;
					break;
				}
			}
		}
		boardControl.select(boardToSelect);
		BspBoard defaultBoard = getBoardSelection();
		if (defaultBoard != null) {
			// The BSP key of the shown board is written here even while board events are
			// suppressed.
			settingsProvider.putSetting("#BSPKey#",
					mapBoardIdToComponentKey.get(defaultBoard.getId().toLowerCase()));

			if (fConfig == null) {
				String relatedDevice = defaultBoard.getDefaultDeviceId();
				if (relatedDevice != null && !relatedDevice.isEmpty()) {
					setSelectedDeviceName(relatedDevice);
				}
			}
		}
		return projectDirty;
	}

	/**
	 * Removes the listener while restoring the text, because setText on the combo fires modifyText
	 * again and would re-run every check; the listener is added back afterwards.
	 */
	private void restorePreviousFspVersionCombo(ModifyListener listenerFSPVersion) {
		String previousFSPVersion = settingsProvider.getSettingString("#FSPVersion#");
		comboFSPVersion.removeModifyListener(listenerFSPVersion);
		comboFSPVersion.setText(previousFSPVersion);
		comboFSPVersion.addModifyListener(listenerFSPVersion);
	}

	/**
	 * Combines all predicates with AND, starting from an always-true predicate, and walks CPU
	 * type, CPU, pin count and device in list order; the first device passing every predicate
	 * wins. Its hierarchy is stored in fields and settings and its name returned. Returns null,
	 * with the settings unchanged, when the CPU tree is not loaded or no device passes. Each
	 * supplier is invoked once per call, building new predicate objects.
	 */
	private String setDefaultDevice(List<Supplier<IDeviceFilterPredicate>> devNamePredicateSuppliers) {
		IDeviceFilterPredicate combinedPred = devNamePredicateSuppliers.stream()
				.map(Supplier::get)
				.reduce((IDeviceFilterPredicate) device -> true, IDeviceFilterPredicate::and);

		if (listCpuTypes != null) {
			for (CpuType cpuType : listCpuTypes) {
				for (Cpu cpu : cpuType.getCpu()) {
					for (PinCountRZTC pinCount : cpu.getPinCountRZTC()) {
						for (Device target : pinCount.getDevice()) {
							if (combinedPred.test(target)) {
								valueCPUTYPE = cpuType.getShortName();
								valueCPU = cpu.getShortName();
								valuePinCount = pinCount.getShortName();
								// The architecture here is the CPU's compiler CPU type;
								// deviceSelected later prefers the zone core when one matches.
								valueCpuArch = cpu.getCompilerCpuType();

								settingsProvider.putSetting("#TargetName#", target.getShortName());
								settingsProvider.putSetting("#DeviceCommand#", target.getDeviceCommand());
								settingsProvider.putSetting("CPUType", valueCPUTYPE);
								settingsProvider.putSetting("CPU", valueCPU);
								settingsProvider.putSetting("pincount", valuePinCount);
								settingsProvider.putSetting("#TargetARCHITECTURE#", valueCpuArch);

								return target.getShortName();
							}
						}
					}
				}
			}
		}
		return null;
	}

	/**
	 * Reloads the CPU tree for the stored FSP version; called on a background thread from
	 * initDefault and on the UI thread after version changes.
	 */
	private void fetchCPUObject() {

		listCpuTypes = new DDSCCoreUtils(getFamilyContext()).getCpuTypes(
				SemVersion.getValidatedVersion(settingsProvider.getSettingString("#FSPVersion#")));
	}
	/**
	 * Reads the board list from fConfig, which must already exist; a null list becomes empty so
	 * the viewer always gets an array.
	 */
	private void fetchBoardsList() {
		fBoardsList = fConfig.getBoards();
		if(fBoardsList == null) {
			fBoardsList = new ArrayList<BspBoard>();
		}
	}

	/**
	 * Three outcomes: null when the picker has no value, the short name for a Device value, and an
	 * empty string when the picker is not built yet or holds a value that is not a Device.
	 */
	private String getSelectedDeviceName() {
		Object selectedTarget;
		String selectedDeviceName = "";
		if (textmenuDevice != null) {
			selectedTarget = textmenuDevice.getValue();
			if (selectedTarget == null) {
				return null;
			}
			if (selectedTarget instanceof Device device) {
				selectedDeviceName = device.getShortName();
			}
		}
		return selectedDeviceName;
	}

	/**
	 * When the picker knows the name, sets it without firing the picker's listener and applies it
	 * through deviceSelected. Returns false when the name is unknown to the picker or the picker
	 * does not exist.
	 */
	private boolean setSelectedDeviceName(String deviceNameToSelect) {
		if (textmenuDevice != null) {
			DeviceImpl device = textmenuDevice.findDevice(deviceNameToSelect);
			if (device != null) {
				textmenuDevice.setValue(device, false);
				deviceSelected();
				setDirty(true);
				return true;
			}
		}
		return false;
	}

	/**
	 * Marks dirty only when replacing an earlier board, so the first selection after construction
	 * does not. With loadFragments, the configuration fragment of each component the board brings
	 * in is loaded along with its clocks. With notify, the board id, its BSP key and fConfig
	 * itself are published to the settings; callers restoring saved state pass false.
	 */
	private void selectBoard(String boardId, boolean loadFragments, boolean notify) {
		if(!selectedBoard.isEmpty())
			setDirty(true);
		selectedBoard = boardId;
		if (fConfig != null) {
			List<AvailableDDSCComponent> newBoardComponents = fConfig.selectBoard(boardId);

			if (loadFragments) {
				for(AvailableDDSCComponent newBoardComponent :  newBoardComponents) {
					if(newBoardComponent.getConfigurationFragment() != null) {
						fConfig.load(newBoardComponent.getConfigurationFragment());
						fConfig.loadClocks(newBoardComponent.getConfigurationFragment());
					}
				}
			}
		}
		if (notify) {
			settingsProvider.putSetting("#Board#", boardId);
			settingsProvider.putSetting("#BSPKey#", mapBoardIdToComponentKey.get(boardId.toLowerCase()));
			settingsProvider.putSetting("bspConfig", fConfig);
		}
	}

	/**
	 * Same pattern for device and core; unlike selectBoard, fConfig is published under bspConfig
	 * on every call, even when it is null.
	 */
	private void selectDevice(String deviceName, String core, boolean loadFragments) {
		if (fConfig != null) {
			List<AvailableDDSCComponent> newDeviceComponents = fConfig.selectDevice(deviceName, core);
			if (loadFragments) {
				for(AvailableDDSCComponent newDeviceComponent :  newDeviceComponents) {
					if(newDeviceComponent.getConfigurationFragment() != null) {
						fConfig.load(newDeviceComponent.getConfigurationFragment());
						fConfig.loadClocks(newDeviceComponent.getConfigurationFragment());
					}
				}
			}
		}
		settingsProvider.putSetting("bspConfig", fConfig);
	}
	/**
	 * Applies the picker's value to the settings. For a device it climbs the EMF containers, pin
	 * count then CPU then CPU type, to fill the hierarchy fields; a missing level leaves that
	 * level and those above it empty. On a real name change it shows the changed-device
	 * decoration, stores the name, reloads the core list and refreshes toolchain options. A
	 * non-device value clears name, command and hierarchy settings. Always marks dirty.
	 */
	private void deviceSelected() {
		Object data = textmenuDevice.getValue();

		if (data instanceof DeviceImpl deviceImpl) {
			valueCPUTYPE = "";
			valueCPU = "";
			valuePinCount = "";
			valueCpuArch = "";

			Object container = deviceImpl.eContainer();

			if (container instanceof PinCountRZTCImpl) {
				valuePinCount = ((PinCountRZTCImpl) container).getShortName();
				container = ((PinCountRZTCImpl) container).eContainer();

				if (container instanceof CpuImpl) {
					valueCPU = ((CpuImpl) container).getShortName();
					// The architecture prefers the zone core matching the stored Core setting,
					// lower-cased; without a match the CPU's compiler CPU type is used.
					ICmsisZoneDeviceCore deviceCore = getCoreFromRzone(deviceImpl);
					if (deviceCore != null) {
						valueCpuArch = deviceCore.getCore().toLowerCase(Locale.ENGLISH);
					} else {
						valueCpuArch = ((CpuImpl) container).getCompilerCpuType();
					}
					container = ((CpuImpl) container).eContainer();

					if (container instanceof CpuTypeImpl) {
						valueCPUTYPE = ((CpuTypeImpl) container).getShortName();
					}
				}
			}

			String oldDeviceName = (String) settingsProvider.getSetting("#TargetName#");
			String newDeviceName = deviceImpl.getShortName();
			if (!newDeviceName.equals(oldDeviceName)) {
				showDeviceChangedWarning(newDeviceName);
				// An extra notice is shown when the project's class name contains
				// StandaloneDDSCProject and the selected toolchain id equals the one tested here.
				String selectedTC = (String)settingsProvider.getSetting("#SELECTED_TOOLCHAIN#");
				if(getProject().getClass().getName().contains("StandaloneDDSCProject") &&
					"com.arm.toolchain".equals(selectedTC)) {
					MessageDialog.openInformation(textmenuDevice.getShell(),
						Messages.AbstractPageSelectDeviceTools_DeviceMenu_WarningSelectedDeviceNotAvailable_Title,
						Messages.AbstractPageSelectDeviceTools_WarningSelectedDeviceHasChangedForKeilProject);
				}
			}

			if (!newDeviceName.equals(oldDeviceName)) {
				settingsProvider.putSetting("#TargetName#", deviceImpl.getShortName());
			}
			settingsProvider.putSetting("#DeviceCommand#", deviceImpl.getDeviceCommand());
			settingsProvider.putSetting("CPUType", valueCPUTYPE);
			settingsProvider.putSetting("CPU", valueCPU);
			settingsProvider.putSetting("pincount", valuePinCount);

			// The architecture setting is rewritten only when the value actually differs.
			String oldCpuArch = (String) settingsProvider.getSetting("#TargetARCHITECTURE#");
			if (!valueCpuArch.equals(oldCpuArch)) {
				settingsProvider.putSetting("#TargetARCHITECTURE#", valueCpuArch);
			}

			// Cores depend on the device name, so they are reloaded only on a real change;
			// updateCoresList in turn fires setCore through the core combo's selection listener.
			if (!newDeviceName.equals(oldDeviceName)) {
				updateCoresList(newDeviceName);
				ToolchainSettingUtils.updateToolchainDeviceOptions(getProject(), settingsProvider, fConfig);
			}

		} else {
			valueCPUTYPE = "";
			valueCPU = "";
			valuePinCount = "";

			settingsProvider.putSetting("#TargetName#", "");
			settingsProvider.putSetting("#DeviceCommand#", "");
			settingsProvider.putSetting("CPUType", valueCPUTYPE);
			settingsProvider.putSetting("CPU", valueCPU);
			settingsProvider.putSetting("pincount", valuePinCount);
		}
		setDirty(true);
	}

	/**
	 * Runs only when the device has a CPU. If no board is selected, or the selected board names a
	 * default device, the board falls back to the one with id board.custom, loading its fragments
	 * without publishing settings, and the viewer is reloaded; a board with an empty default
	 * device id is kept. The stored device and core are then selected in fConfig with fragments
	 * loaded.
	 */
	private void updateBoardFromDeviceSelectionSimple() {
		if (valueCPU == null || valueCPU.isEmpty()) {
			return;
		}

		BspBoard selectedBoard = null;
		Object sel = ((IStructuredSelection) boardControl.getSelection()).getFirstElement();
		if (sel != null) {
			selectedBoard = (BspBoard)((BoardPropertySource) sel).getContainer();
		}
		String selectedDevice = settingsProvider.getSettingString("#TargetName#");
		String selectedCore = settingsProvider.getSettingString("Core");
		if (selectedBoard == null || !selectedBoard.getDefaultDeviceId().isEmpty()) {
			// Fall back to the custom board
			for (BspBoard board : fBoardsList) {
				try {
					if (board.getId().equals("board.custom")) {
						selectBoard(board.getId(), true, false);
						break;
					}
				} catch (PatternSyntaxException e) {
					Activator.logException(e);
				}
			}
			updateBoardsViewer();
		}

		selectDevice(selectedDevice, selectedCore, true);


		if (selectionProvider != null) {
			selectionProvider.setSelectionProviderDelegate(boardControl);
		}

		setDirty(true);
	}

	/**
	 * Reloads cores for the device and keeps the stored core when the device has it, else the
	 * first core, else nothing; each selection fires setCore. The combo is enabled only with two
	 * or more cores and when the capability descriptor allows core changes, so a single core
	 * leaves it disabled. The label stays enabled whenever at least one core exists.
	 */
	protected void updateCoresList(String deviceName) {
		String oldCoreId = settingsProvider.getSettingString("Core");
		fCoreList = fetchCores(deviceName);
		fComboCore.setInput(fCoreList);
		Optional<ICmsisZoneDeviceCore> oldCoreById = fCoreList.stream()
				.filter(c -> c.getName().equals(oldCoreId))
				.findFirst();
		if (oldCoreById.isPresent()) {
			fComboCore.setSelection(new StructuredSelection(oldCoreById.get()));
		} else if (!fCoreList.isEmpty()) {
			fComboCore.setSelection(new StructuredSelection(fCoreList.get(0)));
		} else {
			fComboCore.setSelection(StructuredSelection.EMPTY);
		}
		String fspVersion = (String)settingsProvider.getSetting("#FSPVersion#");
		SemVersion semVersion = SemVersion.getValidatedVersion(fspVersion);
		IDDSCDeviceCapabilityDescriptor dcd = DDSCDeviceCapabilityDescriptor.createCapabilityDescriptor(getFamilyContext(), semVersion, deviceName);
		boolean isCoreChangeDisabled = dcd.isCoreChangeDisabled();
		fComboCore.getCombo().setEnabled(!isCoreChangeDisabled && 1 < fCoreList.size());
		fLabelCore.setEnabled(!fCoreList.isEmpty());
	}

	/**
	 * Reads the device's zone file from the zone location for the stored FSP version. A missing
	 * location or file, or a parse or read error, which is logged, gives an empty list.
	 */
	private List<ICmsisZoneDeviceCore> fetchCores(String deviceName) {
		SemVersion fspVersion = SemVersion.getValidatedVersion((String) settingsProvider.getSetting("#FSPVersion#"));
		IDDSCSupportLocations supportLocations = DDSCSupportLocationsFactory.getInstance()
				.getSupportLocations(familyContext);
		IPath zonePath = supportLocations.getVersionedCMSISZoneResourceLocation(fspVersion);
		if (zonePath != null) {
			// Turns a device name D into the path of D.rzone inside the zone folder.
			File rzoneFile = zonePath.append(deviceName)
					.addFileExtension(RZONE_FILE_SUFFIX).toFile();
			if (rzoneFile.isFile()) {
				try (FileInputStream rzoneStream = new FileInputStream(rzoneFile)) {
					ICmsisZoneAssignments azone = new CmsisZoneAssignments(rzoneFile.getName(), rzoneStream);
					return azone.getDevice().getCores();
				} catch (CmsisZoneException | IOException e) {
					Activator.logException(e);
				}
			}
		}

		return Collections.emptyList();
	}

	/**
	 * Rebuilds the device picker and board filter for the current CPU tree, then tries to keep the
	 * current device. No current device: the first matching device is chosen, returns false.
	 * Current device still available: reselected and the board viewer refreshed, returns false.
	 * Not available without alternates: nothing changes, returns true as a pending change. Not
	 * available with alternates: the first matching device replaces it with a warning, or an error
	 * dialog appears when none matches, returns true.
	 */
	protected boolean applyTextMenuDeviceContent(boolean canSetAlternate) {
		if (textmenuDevice != null) {
			if (canSetAlternate) {
				fDeviceChangeIsPending = false;
			}
			// Falls back to the stored #TargetName# while the picker has no value, as on the first
			// fill.
			String currentValue = getSelectedDeviceName();
			if (currentValue == null) {
				currentValue = (String) settingsProvider.getSetting("#TargetName#");
			}

			IDDSCProject ddscProject = getProject();
		    IProject project;
		    if (ddscProject != null) {
	    		project = Adapters.adapt(ddscProject, IProject.class);
	    	} else {
	    		project = null;
	    	}

		    // The same suppliers go to both the device picker and the board viewer: toolchain
		    // support, the project's target-name tester when a project exists, and compatibility.
		    List<Supplier<IDeviceFilterPredicate>> predicateSuppliers = new ArrayList<>();
			predicateSuppliers.add(() -> new ToolchainDeviceFilterPredicate(settingsProvider, project));
			if(ddscProject != null) {
				predicateSuppliers.add(() -> new DeviceNameFilterPredicate(ddscProject.getTargetDeviceNameTester()));
			}

			predicateSuppliers.add(() -> new CompatibleDeviceFilterPredicate(settingsProvider, ddscProject));


			textmenuDevice.setInput(listCpuTypes, new ITextMenuDevicesFilter[] { new TextMenuDeviceFilter(predicateSuppliers)  });
			boardControl.setFilters(new BoardViewerFilter(listCpuTypes, predicateSuppliers));

			boolean deviceReselected = false;
			boolean newDeviceSelected = false;

			if (currentValue != null) {
				deviceReselected = setSelectedDeviceName(currentValue);
			}

			if (currentValue == null || (!deviceReselected && canSetAlternate)) {
				String selectedDeviceName = setDefaultDevice(predicateSuppliers);

				// Dialogs appear only when a previously chosen device was lost; a first-time
				// default pick is silent.
				if (currentValue != null) {
					if (selectedDeviceName == null) {
						showDeviceChangedWarning(currentValue);
						MessageDialog.open(MessageDialog.ERROR, textmenuDevice.getShell(),
							Messages.AbstractPageSelectDeviceTools_DeviceMenu_ErrorNoCompatibleDevices_Title,
							MessageFormat.format(Messages.AbstractPageSelectDeviceTools_DeviceMenu_ErrorNoCompatibleDevices, currentValue), SWT.NONE,
							new String[] { IDialogConstants.CLOSE_LABEL });
					} else {
						showDeviceChangedWarning(selectedDeviceName);
						MessageDialog.open(MessageDialog.WARNING, textmenuDevice.getShell(),
							Messages.AbstractPageSelectDeviceTools_DeviceMenu_WarningSelectedDeviceNotAvailable_Title,
							MessageFormat.format(Messages.AbstractPageSelectDeviceTools_DeviceMenu_WarningSelectedDeviceNotAvailable, currentValue, selectedDeviceName),
							SWT.NONE, new String[] { IDialogConstants.CLOSE_LABEL });
					}
				}

				if (selectedDeviceName != null) {
					newDeviceSelected = true;
					setSelectedDeviceName(selectedDeviceName);
				}
			}

			if (deviceReselected) {
				boardControl.refresh();
				updateBoardsViewer();

				setDirty(true);
			} else if (newDeviceSelected) {
				updateBoardFromDeviceSelectionSimple();

				setDirty(true);
			}
			// True means the stored device could not be kept.
			if (deviceReselected || currentValue == null ) {
				return false;
			} else {
				return true;
			}
		}
		return false;
	}

	/**
	 * Shows the device decoration with the changed-device text formatted with the name;
	 * notifyPageActivated hides it when the page is left.
	 */
	private void showDeviceChangedWarning(String deviceName) {
		if (decoratorDevice != null && !decoratorDevice.getControl().isDisposed()) {
			decoratorDevice.show();
			decoratorDevice.setDescriptionText(String.format(WARNING_DEVICE_CHANGED, deviceName));
		}
	}

	private void hideDeviceChangedWarning() {
		if (decoratorDevice != null && !decoratorDevice.getControl().isDisposed()) {
			decoratorDevice.hide();
		}
	}

	/**
	 * Reloads boards after a version change and, when fConfig exists, re-applies its selected
	 * board, which must be non-null, and the stored device and core without publishing board
	 * settings; then reloads the viewer. Marks dirty unconditionally.
	 */
	private void updateBoardFromVersionSelection(boolean loadFragments) {
		fetchBoardsList();
	    if (fConfig != null) {
	    	selectBoard(fConfig.getSelectedBoard().getId(), loadFragments, false);

	        String previousDevice = (String) settingsProvider.getSetting("#TargetName#");
	        String previousCore = (String) settingsProvider.getSetting("Core");
	        selectDevice(previousDevice, previousCore, loadFragments);
		}

		updateBoardsViewer();
		setDirty(true);
	}

	/**
	 * Keeps the stored RTOS id when listed, treating no setting as "_none"; otherwise falls back
	 * to the "_none" entry, or leaves the selection untouched if that is absent too. For example,
	 * a stored id missing from the list selects "_none".
	 */
	protected void updateRTOSFromVersionSelection() {
		String previousRtosSetting = (String) settingsProvider.getSetting("#RTOS#");
		String previousRtosId = (previousRtosSetting == null) ? "_none" : previousRtosSetting;
		Optional<SwpRtos> newRtos = RTOSList.stream().filter(r -> r.getId().equals(previousRtosId)).findFirst();
		if (!newRtos.isPresent()) {
			newRtos = RTOSList.stream().filter(r -> r.getId().equals("_none")).findFirst();
		}
		fComboRtos.setInput(RTOSList.toArray(new SwpRtos[RTOSList.size()]));
		if (newRtos.isPresent()) {
			fComboRtos.setSelection(new StructuredSelection(newRtos.get()));
		}
	}

	/**
	 * Reloads the CPU tree for the new version before rebuilding the device picker, since that
	 * tree is the picker's input.
	 */
	private boolean updateDevicesFromVersionSelection(boolean canSetAlternate) {
		fetchCPUObject();

		boolean deviceChanged =	applyTextMenuDeviceContent(canSetAlternate);
		setDirty(true);

		return deviceChanged;
	}

	/**
	 * Builds an empty configuration and, when the component list setting exists, initialises it
	 * with those components and a migration assistant for the stored version.
	 */
	private BspConfiguration createBspConfig() {
		String fspVersion = settingsProvider.getSettingString("#FSPVersion#");
		@SuppressWarnings("unchecked")
		List<AvailableDDSCComponent> components = (List<AvailableDDSCComponent>) settingsProvider.getSetting("#AvailableDDSCComponents#");
		BspConfiguration config = new BspConfiguration("BspConfiguration");
		if (components != null) {
            config.init(components, new FSPComponentMigrationAssistant(familyContext, fspVersion));
        }
		return config;
	}

	/**
	 * Returns the board behind the first selected viewer entry, or null when nothing or a
	 * non-board entry is selected.
	 */
	private BspBoard getBoardSelection() {
		BspBoard selectedBspBoard = null;
		if (boardControl != null) {
			ISelection sel = boardControl.getSelection();
			if (sel instanceof IStructuredSelection) {
				Object selection = ((IStructuredSelection) sel).getFirstElement();
				if (selection instanceof BoardPropertySource) {
					selectedBspBoard = (BspBoard) ((BoardPropertySource) selection).getContainer();
				}
			}
		}
		return selectedBspBoard;
	}

	/**
	 * Only stores the document; loading waits for openContentDeferred.
	 */
	@Override
	public void openContent(Document document) {
		fDocument = document;
	}


	/**
	 * Keeps the secure fragment and zone assignments; a non-null secure fragment locks the
	 * lockable controls that createContents builds later.
	 */
	@Override
	public void openSecureContent(Document secureFragment, Document coreFragment, ICmsisZoneAssignments azone) {
		fSecureFragment = secureFragment;
		fAzone = azone;
	}

	/**
	 * Builds fConfig and loads content in a fixed order: zone assignments, the secure fragment,
	 * the project document and then queued imports. Saved board and device are re-selected without
	 * loading component fragments; if either is missing, fConfig is just published. Clocks load
	 * last, from the secure fragment first.
	 */
	@Override
	public void openContentDeferred() {
		fConfig = createBspConfig();
		fConfig.setSecureContext(fAzone);
		if (fSecureFragment != null) {
			fConfig.load(fSecureFragment, false);
		}
		fConfig.load(fDocument, true);
		for(Document fragment : fImportFragments) {
			fConfig.load(fragment, true);
		}

		if (settingsProvider != null) {

			String previousBoard = settingsProvider.getSettingString("#Board#");
			String previousDevice = settingsProvider.getSettingString("#TargetName#");
			String previousCore = settingsProvider.getSettingString("Core");
			if (previousBoard == null || previousBoard.isEmpty() || previousDevice == null || previousDevice.isEmpty()) {
				settingsProvider.putSetting("bspConfig", fConfig);
			} else {
				selectBoard(previousBoard, false, false);
				selectDevice(previousDevice, previousCore, false);
			}
		}

		if (fSecureFragment != null) {
			fConfig.loadClocks(fSecureFragment);
		}
		fConfig.loadClocks(fDocument);

	}

	/**
	 * Reconciles state once all pages are open: checks the stored FSP version is installed,
	 * refreshes the version warning and retries a pending device change. For a project with a
	 * secure fragment, the fragment's version, board and device win over the project's. Then
	 * toolchain settings are synced and, for a new FSP version, the full board, device, core and
	 * RTOS refresh runs.
	 */
	@Override
	public void openPagesCompleted() {
		IDDSCProject project = getProject();
		final String initialFspVersion = settingsProvider.getSettingString("#FSPVersion#");
		fspHelper.checkSelectedFSPVersionAvailability(comboFSPVersion, project);
		updateFSPVersionStatus(fComponents);

		if (fDeviceChangeIsPending && fSecureFragment == null) {
			applyTextMenuDeviceContent(true);
		}
		if (fSecureFragment != null) {
			ConfigurationSettings secureConfigurationSettings = new ConfigurationSettings();
			secureConfigurationSettings.load(fSecureFragment);

			String secureFspVersion = (String)secureConfigurationSettings.getPropertyValue("#FSPVersion#");
			// Requires the secure fragment to hold #FSPVersion#, #Board# and #TargetName#, since
			// each is compared with equals on the fragment value.
			if (!secureFspVersion.equals(initialFspVersion)) {
				fPromptOnFSPVersionChange = false;
				// setText fires the version ModifyListener, so the full version change runs here,
				// only without the manual-change confirmation.
				comboFSPVersion.setText(secureFspVersion);
				fPromptOnFSPVersionChange = true;
			}

			String secureBoard = (String)secureConfigurationSettings.getPropertyValue("#Board#");
			String secureDevice = (String)secureConfigurationSettings.getPropertyValue("#TargetName#");

			String nonSecureBoard = (String)settingsProvider.getSetting("#Board#");
			String nonSecureDevice = (String)settingsProvider.getSetting("#TargetName#");
			String nonSecureCore = (String)settingsProvider.getSetting("Core");
			// A differing board re-selects board and device with fragments loaded; when only the
			// device differs, just the device is re-selected. The project's own core is kept in
			// both cases.
			if (!secureBoard.equals(nonSecureBoard)) {
				fConfig.setConfigListener(this);
				selectBoard(secureBoard, true, false);
				selectDevice(secureDevice, nonSecureCore, true);
				setSelectedDeviceName(secureDevice);
				updateBoardsViewer();
			} else if (!secureDevice.equals(nonSecureDevice)) {

				fConfig.setConfigListener(this);

				selectDevice(secureDevice, nonSecureCore, true);
				setSelectedDeviceName(secureDevice);
			}
		}

		updateToolSettings();

		// A new FSP version reported by the callback triggers the same refresh chain as a manual
		// version change, with alternates allowed for the device.
		if(parentCallback.isNewFspVersion()) {
			if (fConfig != null) {
				fConfig.setConfigListener(this);
				updateBoardFromVersionSelection(false);
				updateDevicesFromVersionSelection(true);
				updateCoresList(settingsProvider.getSettingString("#TargetName#"));
				updateRTOSFromVersionSelection();
			}
			ToolchainSettingUtils.updateToolchainDeviceOptions(getProject(), settingsProvider, fConfig);
		}

		if (settingsProvider != null) {
			String boardId = settingsProvider.getSettingString("#Board#");
			if (boardId != null && !boardId.isEmpty()) {
				settingsProvider.putSetting("#Board#", boardId);
			}
		}
	}

	@Override
	public void openPagesCompletedDeferred() {
	}

	@Override
	public boolean canBeHidden() {
		return false;
	}

	/**
	 * Writes fConfig into the project document and secure fragment, then launch configuration
	 * attributes for the selected board, logs usage and fills the report. A null document or
	 * missing project aborts before anything is written; a failure setting launch attributes is
	 * logged and the save goes on. Clears the dirty flag last.
	 */
	@Override
	public void saveContent(Document document, Document secureFragment, Document coreFragment,
			DDSCReportRecord report) {
		if (document == null)
			return;
		IDDSCProject ddscProject = getProject();
		if (ddscProject == null) {
			ILog.get().error("Unable to save project, ddscProject is null");
			return;
		}

		fConfig.save(document, secureFragment, ddscProject.isNonSecureProject());
		IProject project = Adapters.adapt(ddscProject, IProject.class);
		if (project != null) {
			try {
				LaunchUtils.setLaunchConfigurationAttributes(getBoardSelection(), project);
			} catch (CoreException e) {
				ILog.get().error("Unable to set launch configuration attributes", e);
			}
		}

		logUsage();

		fConfig.generateReport(report);
		setDirty(false);
	}

	private void logUsage() {
		IDDSCProject ddscProject = getProject();
		if (ddscProject != null) {
			ddscProject.logUsage("com.velrator.cdt.ddsc.pagescore", "Information", USAGE_LOG_DDSC_PROJECT_MAIN_KEY,
				USAGE_LOG_FSP_SUB_KEY, USAGE_LOG_VERSION_ITEM_KEY,
				settingsProvider.getSettingString("#FSPVersion#"));
		}
	}

	/**
	 * On activation the board control becomes the selection delegate and this page the
	 * configuration listener again, which needs fConfig to exist. On deactivation only the device
	 * warning is hidden.
	 */
	@Override
	public void notifyPageActivated(boolean active) {
		if (active) {
			setFocus();
			selectionProvider.setSelectionProviderDelegate(boardControl);

			fConfig.setConfigListener(this);

		} else {
			hideDeviceChangedWarning();
		}
	}

	@Override
	public IEditorPart getPageEditor() {
		return null;
	}

	@Override
	public boolean isDirty() {
		return isDirty;
	}

	/**
	 * Notifies the callback on every call, even when the flag does not change.
	 */
	protected void setDirty(boolean dirty) {
		this.isDirty = dirty;

		if (parentCallback != null) {
			parentCallback.notifyDirtyChanged(this);
		}
	}

	/**
	 * Null without an editor; callers then build plain groups and widgets instead of form
	 * sections.
	 */
	protected FormToolkit getToolkit() {
		if (parentEditor != null)
			return parentEditor.getToolkit();
		else
			return null;
	}

	/**
	 * Any change marks dirty. A board property change republishes fConfig, and a list source
	 * republishes the cached component list as the current selections.
	 */
	@Override
	public void configurationChanged(Object source) {
		setDirty(true);

		if (source instanceof BoardPropertySource) {
			settingsProvider.putSetting("bspConfig", fConfig);
		} else if (source instanceof List<?>) {
			settingsProvider.putSetting("#AvailableDDSCComponentSelections#", fComponents);
		}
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

	/**
	 * Builds parallel label and value lists and renders them as an HTML two-column table or as
	 * plain text. Missing board, device or FSP version show the NONE placeholder; toolchain rows
	 * appear only when a value is found; the core row needs multicore on, zone assignments and a
	 * stored core that matches a zone core. In HTML mode icons are embedded as base64 data with
	 * onclick handlers for the host page.
	 */
	@Override
	public String getPageSummaryStatus(boolean allowsHTML) {
		ArrayList<String> arrDescriptions = new ArrayList<>();
		ArrayList<String> arrValues = new ArrayList<>();

		IDDSCProject project = getProject();
		if (project == null) {
			return PAGE_SUMMARY_NON_FSP_PROJECT_ERR;
		}

		String selectedBoardName = "<" + NONE + ">";
		if (fConfig != null && fConfig.getSelectedBoard() != null) {
			selectedBoardName = fConfig.getSelectedBoard().getDisplay();
		} else if (selectedBoard != null) {
			selectedBoardName = selectedBoard;
		}
		if (selectedBoardName == null || selectedBoardName.isEmpty()) {
			selectedBoardName = "<" + NONE + ">";
		}
		// Board names may be pipe-separated; only the last part is shown, so "A|B|C" becomes "C"
		// and a name without a pipe stays whole.
		String[] boardNameParts = selectedBoardName.split("\\|");
		selectedBoardName = boardNameParts[boardNameParts.length - 1];
		arrDescriptions.add(PAGE_SUMMARY_BOARD);
		arrValues.add(selectedBoardName);

		String selectedDeviceName = getSelectedDeviceName();
		if (selectedDeviceName == null || selectedDeviceName.isEmpty()) {
			selectedDeviceName = "<" + NONE + ">";
		}
		arrDescriptions.add(PAGE_SUMMARY_DEVICE);
		arrValues.add(selectedDeviceName);

		if (MULTICORE_ENABLED && fAzone != null) {
			String selectedCore = settingsProvider.getSettingString("Core");
			if (selectedCore != null && !selectedCore.isEmpty()) {
				String coreDisplay = fAzone.getDevice().getCores().stream()
						.filter(c -> c.getName().equals(selectedCore))
						.findFirst()
						.map(c -> Optional.ofNullable(c.getDisplay()).orElse(c.getName()))
						.orElse(null);
				if (coreDisplay != null) {
					arrDescriptions.add(PAGE_SUMMARY_CORE);
					arrValues.add(coreDisplay);
				}
			}
		}

		// The toolchain name prefers the setting and falls back to the project, while the
		// toolchain version prefers the project and falls back to the setting.
		String toolchainName = settingsProvider.getSettingString("ToolchainType");
		if (toolchainName == null || toolchainName.isEmpty()) {
			toolchainName =  project.getToolchainName();
			if (toolchainName == null) {
				toolchainName = "";
			}
		}
		if (!toolchainName.isEmpty()) {
			arrDescriptions.add(PAGE_SUMMARY_TOOLCHAIN);
			arrValues.add(toolchainName);
		}

		String toolchainVersion = project.getToolchainVersion();
		if (toolchainVersion == null || toolchainVersion.isEmpty()) {
			toolchainVersion = settingsProvider.getSettingString("#ToolchainVersion#");
			if (toolchainVersion == null) {
				toolchainVersion = "";
			}
		}
		if (!toolchainVersion.isEmpty()) {
			arrDescriptions.add(PAGE_SUMMARY_TCVER);
			arrValues.add(toolchainVersion);
		}

		String fspVersion = settingsProvider.getSettingString("#FSPVersion#");
		if (fspVersion == null || fspVersion.isEmpty()) {
			fspVersion = "<" + NONE + ">";
		}
		arrDescriptions.add(PAGE_SUMMARY_FSPVER);
		arrValues.add(fspVersion);

		String projectType = getProjectType(project);
		arrDescriptions.add(PAGE_SUMMARY_PROJECT_TYPE);
		arrValues.add(projectType);

		// The secure bundle row appears for non-secure projects and for any project that has a
		// bundle path.
		if ((project.isNonSecureProject() || project.getSecureBundlePath(null) != null)) {
			arrDescriptions.add(PAGE_SUMMARY_SECURE_BUNDLE);
			arrValues.add(getSmartBundleText(project, allowsHTML));
		}

		arrDescriptions.add(PAGE_SUMMARY_PROJECT_LOCATION);
		String imageTag = "";
		if (allowsHTML) {
			String imageBase64 = getImageBase64("icons/gotoobj_tsk@2x.png");
			if (!imageBase64.isEmpty()) {
				imageTag = "&nbsp;<img src='data:image/png;base64," + imageBase64 + "' width='16px' title='" +
					Messages.AbstractPageSelectDeviceTools_PageSummary_ShowInSystemExplorer + "' style='vertical-align: bottom' onclick='showInSystemExplorer()'/>";
			}
		}
		arrValues.add(getLocationText(project) + imageTag);
		addSolutionInfoRow(project, arrDescriptions, arrValues);

		if (allowsHTML) {
			return CommonHTMLUtils.getTwoColumnFilledTable(arrDescriptions, arrValues, false, true, false);
		} else {
			return getTextualProjectStatus(arrDescriptions, arrValues);
		}
	}

	/**
	 * Adds a solution row only for a project with a secure bundle path whose IDE service provider
	 * names a solution configuration; the value is a button with the solution project's name and
	 * icon that calls openDdscProject(-1) in the host page.
	 */
	private void addSolutionInfoRow(IDDSCProject project, List<String> arrDescriptions, List<String> arrValues) {
		if (project.getSecureBundlePath(null) != null) {
			String solutionPath = project.getIdeServiceProvider().getSolutionConfiguration();
			if (solutionPath != null) {
				IDDSCProject solutionProject = getProject().getIdeServiceProvider().getDdscProject(solutionPath);
				String imageBase64 = getImageBase64("icons/solution_nav@2x.png");
				String image = CommonHTMLUtils.image(imageBase64, List.of(CommonHTMLUtils.attr("onclick", "openDdscProject(-1)")));
				String innerHtml = solutionProject.getName() + CommonHTMLUtils.space(1) + image;
				String solutionInfoAndLink = CommonHTMLUtils.button(innerHtml, List.of(
						CommonHTMLUtils.attr("title",
								Messages.AbstractPageSelectDeviceTools_PageSummary_OpenSolutionProject),
						CommonHTMLUtils.attr("onclick", "openDdscProject(-1)")));
				arrDescriptions.add(Messages.AbstractPageSelectDeviceTools_PageSummary_SolutionLabel);
				arrValues.add(solutionInfoAndLink);
			}
		}
	}

	/**
	 * Secure is tested before non-secure and solution, so a project reporting several kinds gets
	 * the first label; anything else is flat.
	 */
	private String getProjectType(IDDSCProject project) {
		String projectType;
		if (project.isSecureProject()) {
			projectType = PAGE_SUMMARY_PROJECT_TYPE_SECURE;
		} else if (project.isNonSecureProject()) {
			projectType = PAGE_SUMMARY_PROJECT_TYPE_NONSECURE;
		} else if (project.isSolutionProject()) {
			projectType = PAGE_SUMMARY_PROJECT_TYPE_SOLUTION;
		} else {
			projectType = PAGE_SUMMARY_PROJECT_TYPE_FLAT;
		}
		return projectType;
	}

	/**
	 * Value for the secure bundle row: the bundle file name, or an error text when no path is set.
	 * In HTML mode the name gets a hover with the path and an open-folder icon, or a disabled icon
	 * without a click handler when there is no path, plus a property-page icon when the project
	 * adapts to a workspace project. Icons whose base64 is blank are left out.
	 */
	private String getSmartBundleText(IDDSCProject project, boolean allowsHTML) {
		IPath secureBundlePath = project.getSecureBundlePath(null);
		String bundleName = secureBundlePath != null ? secureBundlePath.lastSegment() : PAGE_SUMMARY_SECURE_BUNDLE_ERR;
		String imageTags = "";
		if (allowsHTML) {
			String imageTagFormat = "&nbsp;<img src='data:image/png;base64,%s' width='16px' title='%s' style='vertical-align: bottom; cursor: pointer;' onclick='%s()'/>";
			if(secureBundlePath != null) {
				bundleName = String.format("<div onmouseover='title=getSbdFilePath()' style='display: inline;'>%s</div>", bundleName);
				String openFolderImageBase64 = getImageBase64("icons/gotoobj_tsk@2x.png");
				if(!openFolderImageBase64.isBlank()) {
					imageTags += String.format(imageTagFormat, openFolderImageBase64, Messages.AbstractPageSelectDeviceTools_PageSummary_ShowInSystemExplorer, "showSbdInSystemExplorer");
				}
			} else {
				String disabledOpenFolderImageBase64 = getImageBase64("icons/gotoobj_tsk_disabled@2x.png");
				if(!disabledOpenFolderImageBase64.isBlank()) {
					imageTags += String.format("&nbsp;<img src='data:image/png;base64,%s' width='16px' title='%s' style='vertical-align: bottom;'/>",
						disabledOpenFolderImageBase64, Messages.AbstractPageSelectDeviceTools_PageSummary_ShowInSystemExplorer);
				}
			}
			if (project.getAdapter(IProject.class) != null) {
				String openPropertyPageImageBase64 = getImageBase64("icons/goto_prop@2x.png");
				if(!openPropertyPageImageBase64.isBlank()) {
					imageTags += String.format(imageTagFormat, openPropertyPageImageBase64, Messages.AbstractPageSelectDeviceTools_PageSummary_ModifySmartBundlePath, "openBuildVariablesPropertyPage");
				}
			}
		}
		return bundleName + imageTags;
	}

	/**
	 * Saves the whole editor without asking for confirmation.
	 */
	private void doSave() {
		IWorkbenchPage page = parentEditor.getSite().getPage();
		page.saveEditor(parentEditor, false);
	}

	/**
	 * Shortens long paths by keeping both ends: charLimit is (70-3)/2 = 33, so a 100-character
	 * path becomes its first 33 characters, "..." and its last 33, 69 in all; paths of 70 or fewer
	 * come back whole.
	 */
	private String getLocationText(IDDSCProject project) {
		String text = project.getLocation().toPortableString();
		if (text.length() <= LOCATION_TEXT_MAX_LEN)
			return text;
		int charLimit = (LOCATION_TEXT_MAX_LEN - 3) / 2;
		return text.substring(0, charLimit) + "..." + text.substring(text.length() - charLimit);
	}

	/**
	 * Loads an image from this class's bundle as base64; callers treat an empty result as a
	 * missing image.
	 */
	private String getImageBase64(String relativeResourcePath) {
		return CommonUiUtils.getImageBase64(FrameworkUtil.getBundle(this.getClass()), relativeResourcePath);
	}

	/**
	 * Returns null for a null list or lists of different length; otherwise one "label:  value"
	 * line per pair, so [Board, Device] and [X, Y] give "Board:  X\nDevice:  Y\n".
	 */
	public static String getTextualProjectStatus(List<String> column1values, List<String> column2values) {
		if (column1values == null || column2values == null || column1values.size() != column2values.size())
			return null;
		StringBuilder status = new StringBuilder();
		Iterator<String> itCol1 = column1values.iterator();
		Iterator<String> itCol2 = column2values.iterator();
		while (itCol1.hasNext() && itCol2.hasNext()) {
			String entryCol1 = itCol1.next();
			String entryCol2 = itCol2.next();
			status.append(entryCol1).append(":  ").append(entryCol2).append("\n");
		}
		return status.toString();
	}

	@Override
	public void applyChanges() {
	}

	@Override
	public void notifyParentEditorClosed() {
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
	 * Computes the FSP version warning from the given components and the combo. It counts selected
	 * components whose key's class part is BSP, ignoring case, and checks that every selected
	 * component from an FSP pack has the stored version, a check skipped when that version does
	 * not parse. The decoration shows when no BSP is selected, a version mismatches or the
	 * selected pack is missing; the no-packs text is only added alongside one of those. Does
	 * nothing before createContents finishes or without a list.
	 */
	private void updateFSPVersionStatus(List<AvailableDDSCComponent> availableComponentsList) {
		if (availableComponentsList == null || decoratorFSPVersion == null || initialisedUI == false) {
			return;
		}
		int countSelectedBSPs = 0;
		boolean allSelectedModulesMatchFSPVer = true;
		boolean selectedPackMissing = false;
		boolean noFSPPacksAvailable = false;
		String fspVersion = settingsProvider.getSettingString("#FSPVersion#");
		SemVersion ddscFSPVersion = SemVersion.getValidatedVersion(fspVersion);
		for (AvailableDDSCComponent component : availableComponentsList) {
			if (component.isSelected()) {
				String componentKey = component.getKey();
				SemVersion parentPackVersion = SemVersion.getValidatedVersion(component.getPackVersion());
				if (ModuleUtils.getClassPartOfModuleKey(componentKey).equalsIgnoreCase("BSP")) {
					countSelectedBSPs++;
				}

				FSPPackUtils fspPackUtils = new FSPPackUtils(getFamilyContext());
				// Once a mismatch is found the pack test is skipped for the remaining components,
				// since the flag already decides the result.
				if (allSelectedModulesMatchFSPVer && fspPackUtils.isFSPPack(component.getPackName())) {
					if (ddscFSPVersion != null) {
						if (!SemVersion.isVersionEqual(parentPackVersion, ddscFSPVersion)) {
							allSelectedModulesMatchFSPVer = false;
						}
					}
				}
			}
		}

		if (comboFSPVersion != null && fspHelper != null) {
			// An empty combo means no packs at all; items with an empty text skip the availability
			// check.
			if (comboFSPVersion.getItemCount() == 0) {
				noFSPPacksAvailable = true;
			} else if (!comboFSPVersion.getText().isEmpty()) {
				selectedPackMissing = !fspHelper.isSelectedFSPVersionAvailable(comboFSPVersion);
			}
		}
		if (countSelectedBSPs == 0 || !allSelectedModulesMatchFSPVer || selectedPackMissing) {
			StringBuilder message = new StringBuilder();
			if (countSelectedBSPs == 0) {
				message.append(WARNING_FSPVER_NO_BSP_SELECTED);
			}
			if (!allSelectedModulesMatchFSPVer) {
				if (message.length() > 0) {
					message.append("\n");
				}
				message.append(WARNING_FSPVER_NOT_ALL_COMPONENTS_MATCH_FSPVER);
			}
			if (selectedPackMissing) {
				if (message.length() > 0) {
					message.append("\n");
				}
				message.append(WARNING_FSPVER_PACK_MISSING);
			}
			if (noFSPPacksAvailable) {
				if (message.length() > 0) {
					message.append("\n");
				}
				message.append(WARNING_FSPVER_NO_PACKS);
			}
			decoratorFSPVersion.setDescriptionText(message.toString());
			decoratorFSPVersion.show();
			setProblem(true);
		} else {
			decoratorFSPVersion.setDescriptionText("");
			decoratorFSPVersion.hide();
			setProblem(false);
		}
	}

	/**
	 * Calls updatePageImages only when the flag changes, so repeated status updates do not redraw
	 * page images.
	 */
	private void setProblem(boolean problem) {
		if (problem != fHasProblem) {
			fHasProblem = problem;
			if (parentCallback != null) {
				parentCallback.updatePageImages();
			}
		}
	}

	@Override
	public Image getPageImage() {
		return fHasProblem ? WARNING_IMAGE : null;
	}

	protected IDDSCProject getProject() {
		if(parentCallback != null)
			return parentCallback.getDDSCProject();
		else
			return null;
	}

	/**
	 * Trims the text and treats it as markup only when it is wrapped in form or HTML tags;
	 * whitespace normalisation follows the same choice. The update runs later on the UI thread,
	 * then the scroll area is laid out again and its minimum size recomputed.
	 */
	private void setBoardDescription(String content) {
		String description = content.trim();
		final boolean parseTags = isSurroundedBy(description, FORM_OPEN, FORM_CLOSE) || isSurroundedBy(description, HTML_OPEN, HTML_CLOSE);
		Display.getDefault().asyncExec(new Runnable() {

			@Override
			public void run() {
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

	/**
	 * Sets the minimum size to the content height at the current client width, so the vertical
	 * scrollbar appears only when the wrapped text is taller than the box.
	 */
	private void boardDescriptionScrollResize() {
		scrolledFormBD.setMinSize(scrolledFormBD.getContent().computeSize(scrolledFormBD.getClientArea().width, SWT.DEFAULT));
	}

	/**
	 * When both the project and the settings name a toolchain version and they differ, the
	 * project's version wins: it is stored, the page marked dirty, tool settings rebuilt from
	 * fConfig applied to the project, and an info entry logged. If either is null nothing happens.
	 */
	private void updateToolSettings() {
		IDDSCProject ddscProject = getProject();
		String configToolchainVersion = settingsProvider.getSettingString("#ToolchainVersion#");
		String projectToolchainVersion = ddscProject.getToolchainVersion();
		if (projectToolchainVersion != null && configToolchainVersion != null && !projectToolchainVersion.equals(configToolchainVersion)) {
			settingsProvider.putSetting("#ToolchainVersion#", projectToolchainVersion);
			setDirty(true);

			ddscProject.applyToolSettings(ToolchainSettingUtils.getToolSettings(ddscProject, fConfig));

			Platform.getLog(this.getClass()).info(MessageFormat.format(Messages.AbstractPageSelectDeviceTools_BuildSettingsUpdated, ddscProject.getName(), projectToolchainVersion));
		}
	}

	private boolean coreHasNoFpu(ICmsisZoneDeviceCore core) {
		return Set.of("0", "NO_FPU").contains(core.getFpu());
	}

	private void openPackImportWizard() {
		WizardImportCMSISPack wizardImportPack = new WizardImportCMSISPack(getFamilyContext().getFamilyId());
		WizardDialog dlgWizard = new WizardDialog(parentEditor.getSite().getShell(), wizardImportPack);
		dlgWizard.open();
	}

	/**
	 * Resets all properties of the selected board, then re-applies the same selection by clearing
	 * and restoring it with this page's listener disabled, so other selection listeners see the
	 * reset board without this page prompting or re-selecting. Does nothing without a selected
	 * board.
	 */
	private void resetBoardProperties() {
		BspBoard bspBoard = getBoardSelection();
		if (bspBoard != null) {
			bspBoard.resetAllProperties();

			if (selectionProvider != null) {
				ISelection selection = boardControl.getSelection();
				fBoardSelectionListenerEnabled = false;
				boardControl.setSelection(null);
				boardControl.setSelection(selection);
				fBoardSelectionListenerEnabled = true;
			}
			if (selectionProvider != null) {
				selectionProvider.setSelectionProviderDelegate(boardControl);
			}
			setDirty(true);
		}
	}

    /**
     * True when the text starts and ends with the tags either as given or all lower case;
     * "<html>x</html>" matches, "<Html>x</Html>" does not.
     */
    private boolean isSurroundedBy(String content, String startTag, String endTag) {
		if (content.startsWith(startTag) && content.endsWith(endTag) || content.startsWith(startTag.toLowerCase()) && content.endsWith(endTag.toLowerCase())) {
			return true;
		}
		return false;
	}

	protected IDeviceFamilyContext getFamilyContext() {
		return familyContext;
	}

	private Composite createOverridableControlComposite(Composite parent) {
		Composite composite = CommonUiUtils.createAdaptedComposite(getToolkit(), parent, SWT.NONE);
		composite.setLayout(new FillLayout());
		return composite;
	}

	/**
	 * Locks the control when a secure fragment was opened before the control was built, with the
	 * lock message on its parent composite; otherwise it stays enabled.
	 */
	private void setOverridableControlEnablement(Control control) {
		if (fSecureFragment != null) {
			control.setEnabled(false);
			control.getParent().setToolTipText(Messages.AbstractPageSelectDeviceTools_SettingIsLocked);
		}
	}

	/**
	 * Releases the three icons the constructor loaded.
	 */
	@Override
	public void dispose() {
		if (imageImportPack != null) {
			imageImportPack.dispose();
		}
		if (imageWarning != null) {
			imageWarning.dispose();
		}
		if (imageDefault != null) {
			imageDefault.dispose();
		}
	}
}
