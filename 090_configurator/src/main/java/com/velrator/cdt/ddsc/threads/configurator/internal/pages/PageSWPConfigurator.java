/*
 * Builds and runs the editor page for a configuration of threads, module stacks and objects held
 * in one SwpConfiguration. The parent editor drives a fixed order of calls:
 * setConfigurationSettingsProvider and initialize, then the documents through openContent and
 * openSecureContent, then openContentDeferred to build and load fConfig, createContents to build
 * the viewers, and saveContent to write the configuration back. Selection in the thread tree
 * chooses what the stack viewer shows and which toolbar items are enabled. Edits flow into
 * configurationChanged, which publishes derived data (interrupts, event links, used pins) through
 * the shared settings provider and evaluates problems again. Problems decorate the viewers and are
 * written to workspace markers in background jobs, and other pages reach this one through
 * propertyChangeNotication events.
 */
package com.velrator.cdt.ddsc.threads.configurator.internal.pages;

import com.velrator.cdt.ddsc.cmsis.zone.api.ICmsisZoneAssignments;
import com.velrator.cdt.ddsc.contentgen.internal.config.IPinsProvider;
import com.velrator.cdt.ddsc.ddsccommon.settings.IConfigurationSettingsProvider;
import com.velrator.cdt.ddsc.devicefamilycontext.context.interfaces.IDeviceFamilyContext;
import com.velrator.cdt.ddsc.internal.configurator.controller.SwpConfigurationController;
import com.velrator.cdt.ddsc.internal.configurator.model.bsp.BspConfiguration;
import com.velrator.cdt.ddsc.internal.configurator.model.elc.ElcConfiguration;
import com.velrator.cdt.ddsc.internal.configurator.model.icu.IcuConfiguration;
import com.velrator.cdt.ddsc.internal.configurator.model.pins.IPinConfiguration;
import com.velrator.cdt.ddsc.internal.configurator.model.properties.AbstractSwpContainer;
import com.velrator.cdt.ddsc.internal.configurator.model.properties.ISwpConfigurationChangeListener;
import com.velrator.cdt.ddsc.internal.configurator.model.properties.SwpPeripheral;
import com.velrator.cdt.ddsc.internal.configurator.model.properties.SwpProperty;
import com.velrator.cdt.ddsc.internal.configurator.model.threads.AbstractSwpFactory;
import com.velrator.cdt.ddsc.internal.configurator.model.threads.AbstractSwpModuleContainer;
import com.velrator.cdt.ddsc.internal.configurator.model.threads.IModulePropertyIdProvider;
import com.velrator.cdt.ddsc.internal.configurator.model.threads.NewRequiredInterfaceDetector;
import com.velrator.cdt.ddsc.internal.configurator.model.threads.SwpConfiguration;
import com.velrator.cdt.ddsc.internal.configurator.model.threads.SwpInterface;
import com.velrator.cdt.ddsc.internal.configurator.model.threads.SwpModule;
import com.velrator.cdt.ddsc.internal.configurator.model.threads.SwpModuleFactory;
import com.velrator.cdt.ddsc.internal.configurator.model.threads.SwpModuleReference;
import com.velrator.cdt.ddsc.internal.configurator.model.threads.SwpObject;
import com.velrator.cdt.ddsc.internal.configurator.model.threads.SwpProblemReference;
import com.velrator.cdt.ddsc.internal.configurator.model.threads.SwpThread;
import com.velrator.cdt.ddsc.internal.configurator.model.threads.SwpThreadFactory;
import com.velrator.cdt.ddsc.internal.configurator.model.utils.DDSCConstraintResolutionManager;
import com.velrator.cdt.ddsc.internal.contentgen.utils.BootloaderUtils;
import com.velrator.cdt.ddsc.internal.ddsccommon.core.settings.DDSCReportRecord;
import com.velrator.cdt.ddsc.internal.ddsccommon.core.utils.AvailableDDSCComponent;
import com.velrator.cdt.ddsc.internal.ddsccommon.utils.CommonDocUtils;
import com.velrator.cdt.ddsc.internal.packs.migration.assistant.FSPComponentMigrationAssistant;
import com.velrator.cdt.ddsc.pagecommon.pages.IConfigurationPageSession;
import com.velrator.cdt.ddsc.pagecommon.pages.IEditorPageSupport;
import com.velrator.cdt.ddsc.pagecommon.ui.ISelectionProviderIntermediate;
import com.velrator.cdt.ddsc.pagecommon.ui.SelectionProviderIntermediate;
import com.velrator.cdt.ddsc.pagecommon.ui.utils.CommonUiUtils;
import com.velrator.cdt.ddsc.pagecommon.ui.utils.CommonWorkspaceUtils;
import com.velrator.cdt.ddsc.project.IDDSCProject;
import com.velrator.cdt.ddsc.project.enums.CompilerType;
import com.velrator.cdt.ddsc.threads.configurator.Activator;
import com.velrator.cdt.ddsc.threads.configurator.internal.pages.summary.SummaryPageHandler;
import com.velrator.cdt.ddsc.threads.configurator.utils.SwpUtils;

import java.beans.PropertyChangeEvent;
import java.lang.reflect.InvocationTargetException;
import java.net.URI;
import java.net.URISyntaxException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.eclipse.cdt.ui.CDTSharedImages;
import org.eclipse.cdt.ui.text.ICHelpInvocationContext;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.DelegatingStyledCellLabelProvider;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.IPartListener;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.ICommandService;
import org.eclipse.ui.contexts.IContextActivation;
import org.eclipse.ui.contexts.IContextService;
import org.eclipse.ui.forms.editor.FormEditor;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;
import org.eclipse.ui.part.PageBook;
import org.eclipse.ui.services.ISourceProviderService;
import org.osgi.service.prefs.BackingStoreException;
import org.osgi.service.prefs.Preferences;
import org.w3c.dom.Document;

public class PageSWPConfigurator  implements IConfigurationPageSession, ISwpConfigurationChangeListener {
	// Order value - preceded by SummaryPage
	private static final int SUMMARY_PAGE_ORDER_PRIORITY = 7;

	private static final String PAGEID = "SWPConfigurator"; //$NON-NLS-1$
	private static final String PAGENAME = Messages.PageSWPConfigurator_PageName;
	private static final String PAGE_SHORT_NAME = Messages.PageSWPConfigurator_PageShortName;
	private static final String PAGEDESCRIPTION = Messages.PageSWPConfigurator_PageDescription;
	/**
	 * Id of the page this one follows, returned unchanged by getPageIdPreceding.
	 */
	private static final String PAGEID_PRECEDINGTHIS = "LinkMapConfigurator"; //$NON-NLS-1$

	private static final String PAGE_SUMMARY_DESCRIPTION1 = Messages.PageSWPConfigurator_PageDescription1;
	private static final String PAGE_SUMMARY_DESCRIPTION2 = Messages.PageSWPConfigurator_PageDescription2;
	private static final String PAGE_SUMMARY_DESCRIPTION3 = Messages.PageSWPConfigurator_PageDescription3;

	/**
	 * Marker type that doUpdateProblemMarkersInner both searches for and creates; only markers of
	 * this type on the target resource are matched against the current problem map.
	 */
	private static final String DDSC_CONFIGURATION_PROBLEM_MARKER = "com.velrator.cdt.ddsc.configproblemmarker"; //$NON-NLS-1$

	/**
	 * Activated by activatePageContext when the page takes focus and deactivated when the editor
	 * part is deactivated or the page is hidden, so key bindings scoped to this context apply only
	 * while the page is in use.
	 */
	private static final String PAGE_CONTEXT_ID = "com.velrator.cdt.ddsc.threads.configurator.PageContext"; //$NON-NLS-1$
	/**
	 * Command whose toggle state the stack selection listener sets to the NSC flag of the selected
	 * module, and to false when an interface is selected.
	 */
	private static final String NSC_COMMAND_ID = "com.velrator.cdt.ddsc.threads.configurator.stack.nsc"; //$NON-NLS-1$

	private static final String NO_RTOS_COMPONENT = Messages.PageSWPConfigurator_NoRtosComponent;

	/**
	 * Returned by getPageImage whenever the latest evaluation holds at least one problem.
	 */
	private static final Image ERROR_IMAGE = PlatformUI.getWorkbench().getSharedImages().getImageDescriptor("IMG_OBJS_ERROR_TSK").createImage(); //$NON-NLS-1$
	private static final Image NEW_IMAGE = CDTSharedImages.getImage("icons/elcl16/list-add.gif"); //$NON-NLS-1$
	private static final Image REMOVE_IMAGE = CDTSharedImages.getImage("icons/elcl16/list-delete.gif"); //$NON-NLS-1$
	private static final Image EXTEND_STACK_IMAGE = Activator.getImageDescriptor("icons/extend_stack.gif").createImage(); //$NON-NLS-1$
	private static final Image COLLAPSE_ALL_IMAGE = PlatformUI.getWorkbench().getSharedImages().getImage("IMG_ELCL_COLLAPSEALL"); //$NON-NLS-1$
	private static final String COLLAPSE_ALL_TOOL_TIP = Messages.PageSWPConfigurator_CollapseAll_Tooltip;

	/**
	 * Serves as the preference node name in two scopes (the project scope in openContentDeferred
	 * and saveContent, the instance scope for sash weights) and as the plug-in id of the warning
	 * statuses built in logPeriperalErrors.
	 */
	private static final String PREFERENCE_QUALIFIER = "com.velrator.cdt.ddsc.threads.configurator";  //$NON-NLS-1$
	private static final String PREFERENCE_KEY_SASH_WEIGHTS_HORIZONTAL = "sash_weights_horiz";  //$NON-NLS-1$
	/**
	 * Comma-separated weights parsed by getSashWeights when nothing is stored; "1,2" gives the
	 * left column one third of the width and the stack area on the right two thirds.
	 */
	private static final String PREFERENCE_VALUE_SASH_WEIGHTS_HORIZONTAL_DEFAULT = "1,2";   //$NON-NLS-1$
	private static final String PREFERENCE_KEY_SASH_WEIGHTS_VERTICAL = "sash_weights_vert";  //$NON-NLS-1$
	/**
	 * Default for the left column's vertical sash: "2,1" gives the thread tree two thirds of the
	 * height and the object table one third.
	 */
	private static final String PREFERENCE_VALUE_SASH_WEIGHTS_VERTICAL_DEFAULT = "2,1";   //$NON-NLS-1$
	/**
	 * Workbench theme preferences read in createContents; only when theming is on and the dark
	 * theme id is selected does the stack viewer get the darker selection colour.
	 */
	private static final String PREFERENCE_RENDERERS = "org.eclipse.e4.ui.workbench.renderers.swt"; //$NON-NLS-1$
	private static final String PREFERENCE_THEME = "org.eclipse.e4.ui.css.swt.theme"; //$NON-NLS-1$
	private static final String PREFERENCE_THEME_ENABLED_KEY = "themeEnabled"; //$NON-NLS-1$

	private static final String PREFERENCE_THEME_ID_KEY = "themeid"; //$NON-NLS-1$
	private static final String PREFERENCE_THEME_ID_DARK = "org.eclipse.e4.ui.css.theme.e4_dark"; //$NON-NLS-1$

	private static final String BUTTON_TEXT_NEW_THREAD = Messages.PageSWPConfigurator_Button_NewThread;
	/**
	 * Used as a format pattern: updateNewThreadEnablement passes it to String.format with the
	 * selected device name, so the message must hold a matching placeholder.
	 */
	private static final String BUTTON_TEXT_NEW_THREAD_NOT_SUPPORTED = BUTTON_TEXT_NEW_THREAD + Messages.PageSWPConfigurator_Button_NewThreadNotSupported;

	private static final String BUTTON_TEXT_NEW_STACK = Messages.PageSWPConfigurator_Button_NewStack;
	private static final String BUTTON_TOOLTIP_NEW_STACK = Messages.PageSWPConfigurator_Button_NewStack_Tooltip;

	private static final String BUTTON_TEXT_EXTEND_STACK = Messages.PageSWPConfigurator_Button_ExtendStack;
	private static final String BUTTON_TOOLTIP_EXTEND_STACK = Messages.PageSWPConfigurator_Button_ExtendStack_Tooltip;

	private static final String BUTTON_TEXT_NEW_OBJECT = Messages.PageSWPConfigurator_Button_NewObject;
	private static final String BUTTON_TOOLTIP_NEW_OBJECT = Messages.PageSWPConfigurator_Button_NewObject_Tooltip;

	private static final String BUTTON_TEXT_REMOVE = Messages.PageSWPConfigurator_Button_Remove;
	private static final String BUTTON_TOOLTIP_REMOVE_STACK = Messages.PageSWPConfigurator_Button_RemoveStack_Tooltip;

	private static final String REMOVE_CONF_NAME_THREAD = Messages.PageSWPConfigurator_Confirm_RemoveThread;
	private static final String REMOVE_CONF_NAME_THREAD_STACK = Messages.PageSWPConfigurator_Confirm_RemoveStackElement;
	private static final String REMOVE_CONF_NAME_THREAD_OBJECT = Messages.PageSWPConfigurator_Confirm_RemoveThreadObject;

	/**
	 * Formatted once when the class loads and handed to the stack viewer as its prompt text.
	 */
	private static final String ADD_STACKS_PROMPT = MessageFormat.format(Messages.PageSWPConfigurator_Prompt_AddStacks, Messages.PageSWPConfigurator_Text_NewStack);

	/**
	 * Keys read from the map given to setSelection; a value that is not a String counts as absent.
	 */
	private static final String SELECTION_CONFIG_ID = "configId"; //$NON-NLS-1$
	private static final String SELECTION_MODULE_ID = "moduleId"; //$NON-NLS-1$
	private static final String SELECTION_PROPERTY_ID = "propertyId"; //$NON-NLS-1$

	private IEditorPageSupport fEditorSupport = null;
	FormEditor fEditor = null;
	private IPartListener fEditorPartListener = null;
	/**
	 * Value of the "#FSPVersion#" setting at the moment the settings provider was attached.
	 */
	private String fInitialSspVersion = null;
	/**
	 * Returned by isDirty(); change it through setDirty so the parent editor is told about the
	 * change.
	 */
	boolean isDirty = false;

	private IConfigurationSettingsProvider fSettingsProvider;

	private ISelectionProviderIntermediate fSelectionProviderIntermediate;
	private ISelectionProvider fSelectionProvider;

	/**
	 * Built by openContentDeferred; most later methods dereference it without a check, so they
	 * assume that method has already run and succeeded.
	 */
	SwpConfiguration fConfig;

	/**
	 * These configurations come from other pages through propertyChangeNotication and may arrive
	 * before fConfig exists, so they are cached here and applied in openContentDeferred.
	 */
	private BspConfiguration fBspConfig = null;
	private IcuConfiguration fIcuConfig = null;
	private ElcConfiguration fEventLinkConfig = null;
	private IPinConfiguration fPinConfig = null;
	private IPinsProvider fPinsConfig = null;
	/**
	 * fDocument holds the normal configuration, and the two documents from openSecureContent are
	 * loaded before it.
	 */
	private Document fDocument = null;
	private Document fSecureDocument = null;
	private Document fCoreDocument = null;
	private ICmsisZoneAssignments fAzone = null;
	private SwpRefactorHelper fRefactorHelper;
	/**
	 * Copied from the project in initialize; they feed the SwpConfiguration constructor, and
	 * fIsSecure also gates NSC enablement in the stack selection listener.
	 */
	private boolean fIsSecure = false;
	private boolean fIsNonSecure = false;
	private CompilerType fCompilerType;

	private Composite fComposite;
	private Composite fPageDisabledComposite;
	TreeViewer fThreadViewer;
	SwpModuleStackViewer fModuleStackViewer;
	TableViewer fObjectViewer;

	private ToolItem fNewThreadToolItem;
	private ToolItem fRemoveItemsInThreadToolItem;

	private ToolItem fNewModuleToolItem;
	private ToolItem fExtendModuleToolItem;
	private ToolItem fRemoveModuleToolItem;

	private ToolItem fNewObjectToolItem;
	private ToolItem fRemoveObjectToolItem;

	private PageBook fPageBook;

	private Section fModuleSection;
	private Section fObjectSection;

	private SashForm fSashFormHoriz;
	private SashForm fSashFormVert;

	/**
	 * fProblems holds the latest evaluation, keyed by problem message; fSavedProblems is a
	 * snapshot taken at save time or by updateProblems(true), and it is restored to the markers
	 * when the editor closes.
	 */
	private Map<String, SwpProblemReference> fSavedProblems;
	private Map<String, SwpProblemReference> fProblems;
	ICHelpInvocationContext fHelpContext;
	/**
	 * Last component list received through the "#AvailableDDSCComponents#" event; it is published
	 * again when a component is toggled.
	 */
	private List<AvailableDDSCComponent> fComponents;
	/**
	 * Fragments that arrive before fConfig exists; openContentDeferred loads them after the main
	 * document.
	 */
	private List<Document> fImportFragments;
	private IContextService fContextService;
	/**
	 * Non-null only while the page context is active, which keeps activatePageContext and
	 * deactivatePageContext from acting twice in a row.
	 */
	private IContextActivation fPageContextActivation;

	private IDeviceFamilyContext fFamilyContext = null;

	/**
	 * Thread whose stacks the stack viewer shows, set from a single selection in the thread tree
	 * and cleared otherwise.
	 */
	private AbstractSwpContainer selectedSwpContainer;
	/**
	 * Key under which fConfig is registered with the constraint resolution manager; it is used
	 * again to unregister in notifyParentEditorClosed.
	 */
	private IPath configPath;

	/**
	 * Peripheral ids whose pin lookup has already failed, so each failure is logged only once for
	 * the life of the page.
	 */
	private final Map<String, AssertionError> peripheralErrors = new HashMap<>();
	
	/**
	 * The controller reads both workspace options on every query, so a change to either option
	 * takes effect without rebuilding the controller; it gets fConfig in openContentDeferred.
	 */
	private SwpConfigurationController swpController = new SwpConfigurationController(new SwpConfigurationController.IPreferencesProvider() {
		@Override
		public boolean getDDSCShowDeprecatedModulesOption() {
			return CommonWorkspaceUtils.getDDSCShowDeprecatedModulesOption();
		}

		@Override
		public boolean getDDSCModuleDeveloperModeOption() {
			return CommonWorkspaceUtils.getDDSCModuleDeveloperModeOption();
		}
	});



	public PageSWPConfigurator() {
		// Created before any other state so that fragments can be queued by
		// importConfigurationFragment before the configuration exists.
		fImportFragments = new ArrayList<>();
	}

	@Override
	public boolean canFlipToNextPage() {
		return true;
	}

	@Override
	public void validate() {
		// Currently always valid
	}

	@Override
	public void setConfigurationSettingsProvider(IConfigurationSettingsProvider settingsProvider) {
		this.fSettingsProvider = settingsProvider;
		// Read once here, when the provider is attached, rather than each time the configuration
		// is built.
		fInitialSspVersion = fSettingsProvider.getSettingString("#FSPVersion#"); //$NON-NLS-1$
	}

	@SuppressWarnings("restriction")
	@Override
	public void initialize(SelectionProviderIntermediate selectionProvider, IEditorPageSupport parentCallback, FormEditor parentEditor) {
		// Nearly every later step reads project data through the callback, so a callback without a
		// project is rejected at once.
		if ((parentCallback == null) || (parentCallback.getDDSCProject() == null)) {
			throw new IllegalArgumentException("Null project parameter"); //$NON-NLS-1$
		}

		fSelectionProviderIntermediate = selectionProvider;
		fEditorSupport = parentCallback;

		fFamilyContext = parentCallback.getDDSCProject().getDeviceFamilyContext();
		fIsSecure = fEditorSupport.getDDSCProject().isSecureProject();
		fIsNonSecure = fEditorSupport.getDDSCProject().isNonSecureProject();
		fCompilerType = fEditorSupport.getDDSCProject().getCompilerType();

		fEditor = parentEditor;

		fContextService = PlatformUI.getWorkbench().getService(IContextService.class);

		IEditorInput input = fEditor.getEditorInput();

		// A help context exists only for file-backed input; otherwise fHelpContext stays null and
		// is passed to the content providers as null.
		if (input instanceof IFileEditorInput) {
			IFile file = ((IFileEditorInput) input).getFile();
			fHelpContext = new SwpPropertyHelpInvocationContext(file.getProject());
		}

		fRefactorHelper = new SwpRefactorHelper(fEditorSupport.getDDSCProject());

		/*
		 * Listen to editor parts so that we can restore problems if the editor closes
		 * and detect when Threads editor page context is deactivated
		 */

		fEditorPartListener = new IPartListener() {

			@Override
			public void partOpened(IWorkbenchPart part) {
				// Not needed
			}

			@Override
			public void partDeactivated(IWorkbenchPart part) {
				// The listener is page-wide, so each callback compares the part against this
				// page's own editor and ignores every other part.
				if (part.equals(fEditor)) {
					deactivatePageContext();
				}
			}

			@Override
			public void partClosed(IWorkbenchPart part) {
				if (part.equals(fEditor)) {
					// Restore saved problems once editor is closed
					restoreProblems();
				}
			}

			@Override
			public void partBroughtToTop(IWorkbenchPart part) {
				// Not needed
			}

			@Override
			public void partActivated(IWorkbenchPart part) {
				// Not needed
			}
		};

		fEditor.getSite().getPage().addPartListener(fEditorPartListener);
	}

	@Override
	public void openContent(Document doc) {
		this.fDocument = doc;
	}

	@Override
	public void openSecureContent(Document nonSecureConfigDoc, Document secureConfigDoc, ICmsisZoneAssignments azone) {
		// The non-secure document lands in fSecureDocument and the secure one in fCoreDocument;
		// openContentDeferred loads both with the flag true, before the main document.
		fSecureDocument = nonSecureConfigDoc;
		fCoreDocument = secureConfigDoc;
		fAzone = azone;
	}

	@SuppressWarnings("restriction")
	@Override
	public void openContentDeferred() {
		try {
			// The whole load sits in one try block, so a failure is logged instead of breaking the
			// editor; fConfig may then be null or only partly loaded.
			fConfig = createSwpConfig();
			// The controller must hold the new configuration before any menu or content provider
			// asks it for factories or modules.
			swpController.setConfig(fConfig);
			fConfig.setSecureContext(fAzone);

			// Set configurations
			if (fBspConfig != null) {
				// The BSP and pin configurations are applied before any document is loaded, while
				// the ICU, event link and pins providers are applied only after all documents are
				// loaded.
				fConfig.setBspConfiguration(fBspConfig);
			}
			if (fPinConfig != null) {
				fConfig.setPinConfiguration(fPinConfig);
			}

			// Load all configurations from files. Secure and normal
			// configs are loaded before ICU config
			IEclipsePreferences preferences = fEditorSupport.getDDSCProject().getPreferenceScope().getNode(PREFERENCE_QUALIFIER);
			if (fSecureDocument != null) {
				fConfig.load(fSecureDocument, preferences, true);
			}
			if (fCoreDocument != null) {
				fConfig.load(fCoreDocument, preferences, true);
			}
			// The main document is loaded with the flag false after the secure pair; queued
			// fragments follow through the overload that takes no preferences.
			fConfig.load(fDocument, preferences, false);
			for (Document document : fImportFragments) {
				fConfig.load(document);
			}
			// BSP already set
			if (fIcuConfig != null) {
				fConfig.setIcuConfiguration(fIcuConfig);
			}
			if (fEventLinkConfig != null) {
				fConfig.setEventLinkConfiguration(fEventLinkConfig);
			}
			if (fPinsConfig != null) {
				fConfig.setPinsConfiguration(fPinsConfig);
			}
			// Evaluate problems once BSP, ICU and pins configurations are set
			if ((fBspConfig != null) && (fIcuConfig != null) && (fPinsConfig != null)) {
				// If any of the three is still missing, the first evaluation happens later, when
				// the change event for the missing configuration arrives and calls updateProblems.
				updateProblems();
			}
			configPath = new Path(fEditorSupport.getDDSCProject().getConfigurationFile().getAbsolutePath());
			// Registration is keyed by the absolute path of the configuration file;
			// notifyParentEditorClosed removes it with the same key.
			DDSCConstraintResolutionManager.getInstance().addConfiguration(configPath, fConfig);
		} catch (Exception e) {
			// Problem loading
			Activator.logException(e);
		}

		// Runs even after a failed load, so the refactor helper starts from whatever configuration
		// now exists, possibly null.
		fRefactorHelper.reset(fConfig);
	}

	@Override
	public void openPagesCompleted() {
		// Register for configuration changes
		fConfig.addConfigListener(this);
	}

	@Override
	public void openPagesCompletedDeferred() {
		// Run on the UI thread
		Display.getDefault().syncExec(() -> {
			// Publish the used pins
			fSettingsProvider.putSetting("usedPinsConfig", getUsedPins()); //$NON-NLS-1$
		});

		fConfig.postLoadInitialization();
	}

	@Override
	public boolean canBeHidden() {
		return false;
	}

	@SuppressWarnings("restriction")
	@Override
	public void saveContent(Document nonSecureConfigDoc, Document secureConfigDoc, Document coreDoc, DDSCReportRecord ddscReportRecord) {
		// A null non-secure document means only the secure and core documents are written; the
		// snapshot, preferences, report, dirty flag, sash weights and refactoring are handled only
		// on a full save.
		if (nonSecureConfigDoc != null) {
			// Save problems so they can be captured by this save
			saveProblems();

			// Save configuration to normal configuration file
			IEclipsePreferences preferences = fEditorSupport.getDDSCProject().getPreferenceScope().getNode(PREFERENCE_QUALIFIER);
			try {
				// Remove dynamic collapsing information (from previous deleted objects)
				preferences.node("collapse").clear(); //$NON-NLS-1$
			} catch (BackingStoreException e) {
				// Problem clearing nodes
				Activator.logException(e);
			}
			fConfig.save(nonSecureConfigDoc, secureConfigDoc, coreDoc, preferences, fEditorSupport.getDDSCProject());

			// Flush peristence
			try {
				// sync writes the project-scope preferences to their backing store; a failure is
				// logged and the save goes on.
				preferences.sync();
			} catch (BackingStoreException e) {
				// Problem flushing
				Activator.logException(e);
			}

			// Generate the report
			fConfig.generateReport(ddscReportRecord);

			// No more updates since last save
			setDirty(false);

			// Save presentation details
			savePresentation();

			try {
				// Refactoring runs last and uses the configuration as it stands after the save;
				// its exceptions are logged and do not undo anything.
				fRefactorHelper.refactor(fConfig);
			} catch (InvocationTargetException | CoreException | InterruptedException e) {
				Activator.logException(e);
			}

		} else {
			// Save configuration to secure configuration file
			fConfig.save(null, secureConfigDoc, coreDoc, null, fEditorSupport.getDDSCProject());
		}

		// Both branches reach this step, so the project's bootloader flag always follows the
		// configuration just saved.
		BootloaderUtils.setBootloader(fEditorSupport.getDDSCProject(), fConfig.hasBootloader());
	}

	public void refresh() {
		// Refresh everything (on demand from the parent editor).
		// Return immediately if any of the UI fields have not been created.
		if (fThreadViewer == null || fModuleStackViewer == null || fObjectViewer == null || fNewThreadToolItem == null) {
			return;
		}

		fThreadViewer.refresh();
		fThreadViewer.expandAll();
		// When nothing is selected, the first tree item is selected, which through the thread
		// selection listener also gives the stack viewer its input.
		if (fThreadViewer.getSelection().isEmpty() && fThreadViewer.getTree().getItemCount() > 0) {
			fThreadViewer.setSelection(new StructuredSelection(fThreadViewer.getTree().getItem(0).getData()), true);
		}
		fModuleStackViewer.refresh();
		fObjectViewer.refresh();

		// The device or the thread factories may have changed, so the New Thread button is
		// re-evaluated on every refresh.
		updateNewThreadEnablement();
	}

	/**
	 * Find all module factories that can be chained from the specified module.
	 *
	 * @param module
	 *            SWP module.
	 * @return Map of module factories to their search path.
	 */
	private Map<AbstractSwpFactory, String> findRequiringFactories(SwpModule module, boolean halStack) {
		final boolean showDeprecated = CommonWorkspaceUtils.getDDSCShowDeprecatedModulesOption();
		final Map<AbstractSwpFactory, String> factories = new HashMap<>();
		final Set<AbstractSwpFactory> duplicatedFactories = new HashSet<>();
		// The workspace option is read once per call; the filter drops deprecated factories unless
		// they are shown, factories that need "_rtos" when a HAL stack is extended, and factories
		// that need "_hal" otherwise.
		Predicate<AbstractSwpFactory> factoryFilter = candidate -> !isSkippedFactory(candidate, showDeprecated, halStack);

		// Broad search to find all factories possibly providing interfaces to the specified module
		findRequiringFactories(module, module.getProvidedInterfaces(), new HashSet<>(), factories, duplicatedFactories, "", factoryFilter); //$NON-NLS-1$

	    // Remove duplicate instances and/or multiple providing interfaces
		for (AbstractSwpFactory duplicatedFactory : duplicatedFactories) {
			// A factory reached along two different paths is dropped altogether, not only one of
			// its paths.
			factories.remove(duplicatedFactory);
		}

		// Remove hidden factories if not in module developer mode
		if (!CommonWorkspaceUtils.getDDSCModuleDeveloperModeOption()) {
			final Iterator<Map.Entry<AbstractSwpFactory, String>> iterator = factories.entrySet().iterator();
			while (iterator.hasNext()) {
				final AbstractSwpFactory factory = iterator.next().getKey();
				// Only SwpModuleFactory instances can be hidden; other factory types pass through
				// this filter.
				if (factory instanceof SwpModuleFactory && !((SwpModuleFactory) factory).isVisible()) {
					iterator.remove();
				}
			}
		}

		return factories;
	}

	private boolean isSkippedFactory(AbstractSwpFactory factory, boolean showDeprecated, boolean halStack) {
		// The cast is unconditional, so only module factories may be passed. Example: a factory
		// that needs "_hal", checked with halStack false, is skipped even when it is not
		// deprecated.
		final boolean deprecated = ((SwpModuleFactory) factory).isDeprecated() && !showDeprecated;
		final boolean rtosInHalStack = factory.doesRequireInterface("_rtos") && halStack; //$NON-NLS-1$
		final boolean halInNonHalStack = factory.doesRequireInterface("_hal") && !halStack; //$NON-NLS-1$
		if (deprecated || rtosInHalStack || halInNonHalStack) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Find factories that require one or more of the provided interfaces. The path to the factories is also found. The path only follows
	 * downward if the new factory has only one new interface.
	 *
	 * @param module
	 *            SWP module.
	 * @param providedInterfaces
	 *            Interfaces provided by the module or by the parent factories.
	 * @param usedInterfaces
	 *            Interfaces used in the current recursive call.
	 * @param searchPath
	 *            The current search path used in the current recursive call.
	 * @param factories
	 *            Discovered module factories.
	 * @param duplicatedFactories
	 *            Module factories found at different search paths in the stack.
	 * @param factoryFilter
	 *            A predicate to filter valid factories.
	 */
	private void findRequiringFactories(SwpModule module, Set<String> providedInterfaces, Set<String> usedInterfaces, Map<AbstractSwpFactory, String> factories,
			Set<AbstractSwpFactory> duplicatedFactories, String searchPath, Predicate<AbstractSwpFactory> factoryFilter) {
		// Each factory is checked against the interfaces reachable at this depth, and
		// providedInterfaceCount counts how many of its required interfaces match. Example: a
		// factory needing A and B where only A is provided gets a count of 1, is recorded with the
		// current path, and the search continues from its own provided interfaces; with both
		// matched the count is 2 and the search stops there.
		fConfig.getModuleFactories().stream().filter(factoryFilter).forEach(factory -> {
			// Check to see if interfaces are uniquely configured
			if (!isFactoryInterfacesUnambiguous(factory, usedInterfaces)) {
				return;
			}

			// Copied for each factory so that interfaces consumed on one branch do not block
			// sibling branches.
			final Set<String> factoryUsedInterfaces = new HashSet<>(usedInterfaces);
			int providedInterfaceCount = 0;
			for (SwpInterface requiredInterface : factory.getRequiredInterfaces()) {
				if (!isValidFactoryInterface(factory, requiredInterface, providedInterfaces)) {
					continue;
				}

				if (!factories.containsKey(factory)) {
					// A newly found factory is recorded only if none of its other required
					// interfaces could also lead back down to the starting module's factory, as
					// checked by isPossibleLowerLevelModule.
					boolean otherInterfaceMatch = false;
					for (SwpInterface iface : factory.getRequiredInterfaces()) {
						if (!iface.getId().equals(requiredInterface.getId()) && isPossibleLowerLevelModule(iface.getId(), module, new HashSet<>())) {
							otherInterfaceMatch = true;
						}
					}

					if (!otherInterfaceMatch) {
						factories.put(factory, searchPath);
					}
				} else {
					// If factory has already been discovered and it has multiple providing interfaces,
					// then it has to be an illegal duplicate instance and removed from list.
					if (providedInterfaceCount == 0) {
						duplicatedFactories.add(factory);
					}
				}

				factoryUsedInterfaces.add(requiredInterface.getId());
				providedInterfaceCount++;
			}

			// Recursively search the stack tree if only one new interface so
			// that stacks can be traversed.
			if (1 == providedInterfaceCount) {
				findRequiringFactories(module, factory.getProvidedInterfaces(), factoryUsedInterfaces, factories, duplicatedFactories,
						factory.getId() + '/' + searchPath, factoryFilter);
			}
		});
	}

	private boolean isFactoryInterfacesUnambiguous(SwpModuleFactory factory, Set<String> usedInterfaces) {
		// Only configured interfaces, with both a display and an instance id, count. The factory
		// is rejected if any of them was already consumed on the current path, so a path never
		// uses the same interface twice.
		for (SwpInterface requiredInterface : factory.getRequiredInterfaces()) {
			if (requiredInterface.getDisplay() == null || requiredInterface.getInstanceId() == null) {
				// Interfaces that are not configured are skipped
				continue;
			}

			if (usedInterfaces.contains(requiredInterface.getId())) {
				// Ambiguous if interface is duplicate and already provided
				return false;
			}
		}
		return true;
	}

	private boolean isValidFactoryInterface(SwpModuleFactory factory, SwpInterface requiredInterface, Set<String> providedInterfaces) {
		final boolean validInterface = requiredInterface.getDisplay() != null  && //
				requiredInterface.getInstanceId() != null && //
				providedInterfaces.contains(requiredInterface.getId());

		// A common max of 0 means no sharing limit. Otherwise the factory stays valid only while
		// its existing references are fewer than the max: with a max of 2 and 2 references already
		// present, it is rejected.
		final boolean validFactory = factory.getCommonMax() == 0 || //
				fConfig.findModuleReferences(factory).size() < factory.getCommonMax();

		if (validInterface && validFactory) {
			return true;
		}

		return false;
	}

	private boolean isPossibleLowerLevelModule(String requiredInterfaceId, SwpModule module, Set<String> visited) {
		// Walks down from an interface id through every factory that provides it and through their
		// configured required interfaces, and returns true on reaching the module's own factory
		// id. The visited set is shared across the whole walk, so each interface id is expanded at
		// most once and cycles end.
		if (visited.contains(requiredInterfaceId)) {
			return false;
		}

		visited.add(requiredInterfaceId);

		for (SwpModuleFactory factory : fConfig.getModuleFactories()) {
			if (factory.getProvidedInterfaces().contains(requiredInterfaceId)) {
				if (factory.getId().equals(module.getFactory().getId())) {
					return true;
				}

				for (SwpInterface requiredInterface : factory.getRequiredInterfaces()) {
					if (requiredInterface.getDisplay() != null && requiredInterface.getInstanceId() != null && //
							isPossibleLowerLevelModule(requiredInterface.getId(), module, visited)) {
						return true;
					}
				}
			}
		}

		return false;
	}

	/**
	 * Finds all modules that provide the specified interface.
	 *
	 * @param thread
	 *            Thread of the module.
	 * @param container
	 *            Module to not return.
	 * @param iface
	 *            Interface to be provided.
	 * @return List of providing modules.
	 */
	private List<SwpModule> findProvidingModules(SwpThread thread, AbstractSwpModuleContainer container, SwpInterface iface) {
		// Shared modules (common max above 0) come from the whole configuration and
		// single-instance modules only from the given thread. Either kind is left out when the
		// container lies inside it, so a module is never offered beneath itself.
		final List<SwpModule> modules = new ArrayList<>();

		// Add multiple instance modules
		if (fConfig == null) {
			return modules;
		}
		for (SwpModule module : fConfig.getModules()) {
			final SwpModuleFactory factory = module.getFactory();
			if (factory.getCommonMax() > 0 && factory.getProvidedInterfaces().contains(iface.getId()) && !isAncestor(module, container)) {
				modules.add(module);
			}
		}

		// Add single instance modules in the selected thread
		if (thread == null) {
			return modules;
		}
		for (SwpModuleReference moduleReference : thread.getModuleReferences()) {
			SwpModule module = moduleReference.getModule();
			SwpModuleFactory factory = module.getFactory();
			if (factory.getCommonMax() == 0 && factory.getProvidedInterfaces().contains(iface.getId()) &&
					!isAncestor(module, container)) {

				modules.add(module);
			}
		}

		return modules;
	}

	private boolean isAncestor(AbstractSwpModuleContainer ancestor, AbstractSwpModuleContainer descendent) {
		// Ids are compared, not object identity; the result is true when descendent is ancestor
		// itself or sits anywhere beneath it, found depth-first through module references.
		if (ancestor.getId().equals(descendent.getId())) {
			return true;
		}

		for (SwpModuleReference ref : ancestor.getModuleReferences()) {
			if (isAncestor(ref.getModule(), descendent)) {
				return true;
			}
		}

		return false;
	}

	@SuppressWarnings("unchecked")
	@Override
	public Control createContents(Composite parent) {
		// Now that configuration has been established, make properties available to any of
		// the configuration pages that need it.
		fSettingsProvider.putSetting("swpConfig", fConfig); //$NON-NLS-1$

		final FillLayout fParentLayout = new FillLayout();
		fParentLayout.marginHeight = 0;
		fParentLayout.marginWidth = 0;
		parent.setLayout(fParentLayout);

		// The page book holds the notice page and the main composite; this method shows the main
		// composite at its end.
		fPageBook = new PageBook(parent, SWT.NONE);
		fPageDisabledComposite = CommonUiUtils.createAdaptedComposite(getToolkit(), fPageBook, SWT.NONE);
		GridLayout pageDisabledGridLayout = new GridLayout(2, false);
		pageDisabledGridLayout.marginTop = 5;
		pageDisabledGridLayout.marginWidth = 5;
		pageDisabledGridLayout.horizontalSpacing = 10;
		fPageDisabledComposite.setLayout(pageDisabledGridLayout);
		Label iconLabel = CommonUiUtils.createAdaptedLabel(getToolkit(), fPageDisabledComposite, "", SWT.NONE); //$NON-NLS-1$
		iconLabel.setLayoutData(new GridData(SWT.FILL, SWT.TOP, false, true));
		iconLabel.setImage(iconLabel.getDisplay().getSystemImage(SWT.ICON_INFORMATION));
		Label disabledLabel = CommonUiUtils.createAdaptedLabel(getToolkit(), fPageDisabledComposite, NO_RTOS_COMPONENT, SWT.WRAP);
		// Zero hints and minimums let the wrapping label take its size from the layout instead of
		// from the full length of its text.
		GridData disabledLabelGridData = new GridData(SWT.FILL, SWT.FILL, true, true);
		disabledLabelGridData.minimumWidth = 0;
		disabledLabelGridData.widthHint = 0;
		disabledLabelGridData.minimumHeight = 0;
		disabledLabelGridData.heightHint = 0;
		disabledLabel.setLayoutData(disabledLabelGridData);

		fComposite = CommonUiUtils.createAdaptedComposite(getToolkit(), fPageBook, SWT.NONE);
		final GridLayout fLayout = new GridLayout();
		fLayout.marginWidth = 2;
		fComposite.setLayout(fLayout);

		// The horizontal sash holds the left column (a vertical sash with threads above objects)
		// and, on the right, the stack section; loadPresentation sets the weights of these two
		// sashes.
		fSashFormHoriz = new SashForm(fComposite, SWT.HORIZONTAL);
		fSashFormHoriz.setBackground(fComposite.getBackground());

		GridData sashData = new GridData(SWT.FILL, SWT.FILL, true, true);
		fSashFormHoriz.setLayoutData(sashData);

		fSashFormVert = new SashForm(fSashFormHoriz, SWT.VERTICAL);
		fSashFormVert.setBackground(fComposite.getBackground());

		GridData sashVertData = new GridData(SWT.FILL, SWT.FILL, true, true);
		fSashFormVert.setLayoutData(sashVertData);

		Composite upperLeftComposite = CommonUiUtils.createAdaptedComposite(getToolkit(), fSashFormVert, SWT.NONE);
		GridData upperLeftLayoutData = new GridData(SWT.FILL, SWT.FILL, true, true);
		upperLeftLayoutData.horizontalSpan = 2;
		upperLeftComposite.setLayoutData(upperLeftLayoutData);

		GridLayout upperLeftCompositeLayout = new GridLayout(1, true);
		upperLeftCompositeLayout.marginHeight = 5;
		upperLeftCompositeLayout.marginWidth = 3;
		upperLeftCompositeLayout.marginRight = 1;
		upperLeftCompositeLayout.verticalSpacing = 10;
		upperLeftComposite.setLayout(upperLeftCompositeLayout);

		Composite lowerLeftComposite = CommonUiUtils.createAdaptedComposite(getToolkit(), fSashFormVert, SWT.NONE);
		GridData lowerLeftLayoutData = new GridData(SWT.FILL, SWT.FILL, true, true);
		lowerLeftLayoutData.horizontalSpan = 2;
		lowerLeftComposite.setLayoutData(lowerLeftLayoutData);

		GridLayout lowerLeftCompositeLayout = new GridLayout(1, true);
		lowerLeftCompositeLayout.marginHeight = 5;
		lowerLeftCompositeLayout.marginWidth = 3;
		lowerLeftCompositeLayout.marginRight = 1;
		lowerLeftCompositeLayout.verticalSpacing = 10;
		lowerLeftComposite.setLayout(lowerLeftCompositeLayout);

		// Zero hints and minimums let each section shrink with its sash instead of holding the
		// sash at the section's preferred size; the same pattern repeats for the other sections
		// and viewers.
		GridData threadSectionLayoutData = new GridData(SWT.FILL, SWT.FILL, true, true);
		threadSectionLayoutData.minimumHeight = 0;
		threadSectionLayoutData.minimumWidth = 0;
		threadSectionLayoutData.heightHint = 0;
		threadSectionLayoutData.widthHint = 0;
		Section threadSection = getToolkit().createSection(upperLeftComposite, Section.TITLE_BAR);
		threadSection.setLayoutData(threadSectionLayoutData);
		threadSection.setLayout(new GridLayout());
		threadSection.setText(Messages.PageSWPConfigurator_Section_Threads);

		ToolBar threadToolBar = new ToolBar(threadSection, SWT.FLAT | SWT.RIGHT | SWT.WRAP);
		threadSection.setTextClient(threadToolBar);

		fThreadViewer = new TreeViewer(getToolkit().createTree(threadSection, SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL));
		GridData threadViewerLayoutData = new GridData(SWT.FILL, SWT.FILL, true, true);
		threadViewerLayoutData.minimumHeight = 0;
		threadViewerLayoutData.minimumWidth = 0;
		threadViewerLayoutData.heightHint = 0;
		threadViewerLayoutData.widthHint = 0;
		fThreadViewer.getTree().setLayoutData(threadViewerLayoutData);
		threadSection.setClient(fThreadViewer.getTree());

		fNewThreadToolItem = createNewThreadToolItem(threadToolBar);
		fRemoveItemsInThreadToolItem = createRemoveItemsInThreadToolItem(threadToolBar);
		createCollapseAllModulesToolItem(threadToolBar);

		Composite rightComposite = CommonUiUtils.createAdaptedComposite(getToolkit(), fSashFormHoriz, SWT.NONE);
		GridData rightLayoutData = new GridData(SWT.FILL, SWT.FILL, true, true);
		rightLayoutData.horizontalSpan = 2;
		rightComposite.setLayoutData(rightLayoutData);

		GridLayout rightCompositeLayout = new GridLayout(1, true);
		rightCompositeLayout.marginHeight = 5;
		rightCompositeLayout.marginWidth = 3;
		rightCompositeLayout.verticalSpacing = 10;
		rightComposite.setLayout(rightCompositeLayout);

		fModuleSection = getToolkit().createSection(rightComposite, Section.TITLE_BAR);
		GridData moduleSectionLayoutData = new GridData(SWT.FILL, SWT.FILL, true, true);
		moduleSectionLayoutData.heightHint = 0;
		moduleSectionLayoutData.widthHint = 0;
		moduleSectionLayoutData.minimumHeight = 0;
		moduleSectionLayoutData.minimumWidth = 0;
		moduleSectionLayoutData.horizontalSpan = 4;
		fModuleSection.setLayoutData(moduleSectionLayoutData);
		fModuleSection.setLayout(new GridLayout());
		fModuleSection.setText(Messages.PageSWPConfigurator_Section_Stacks);

		final ToolBar moduleToolBar = new ToolBar(fModuleSection, SWT.FLAT | SWT.RIGHT | SWT.WRAP);
		fModuleSection.setTextClient(moduleToolBar);

		final Composite moduleComposite = CommonUiUtils.createAdaptedComposite(getToolkit(), fModuleSection, SWT.NONE);
		GridData moduleCompositeLayoutData = new GridData(SWT.FILL, SWT.FILL, true, true);
		moduleCompositeLayoutData.heightHint = 0;
		moduleCompositeLayoutData.widthHint = 0;
		moduleComposite.setLayoutData(moduleCompositeLayoutData);
		GridLayout moduleCompositeLayout = new GridLayout(1, true);
		moduleCompositeLayout.marginHeight = 0;
		moduleCompositeLayout.marginWidth = 0;
		moduleCompositeLayout.verticalSpacing = 10;
		moduleComposite.setLayout(moduleCompositeLayout);
		fModuleSection.setClient(moduleComposite);

		// Default selection colour; it is replaced with the dark shadow colour only when the dark
		// theme is active.
		Color selectionColor = Display.getCurrent().getSystemColor(SWT.COLOR_WIDGET_NORMAL_SHADOW);
		boolean isThemeEnabled = Boolean.parseBoolean(getPreferenceValue(PREFERENCE_RENDERERS, PREFERENCE_THEME_ENABLED_KEY));
		String themeId = getPreferenceValue(PREFERENCE_THEME, PREFERENCE_THEME_ID_KEY);
		if (isThemeEnabled && themeId != null && themeId.equals(PREFERENCE_THEME_ID_DARK)) {
			selectionColor = Display.getCurrent().getSystemColor(SWT.COLOR_WIDGET_DARK_SHADOW);
		}
		// The stack viewer gets this page as a back reference; its input is not set here but comes
		// from the thread tree selection.
		fModuleStackViewer = new SwpModuleStackViewer(moduleComposite, SWT.NONE, this, fSettingsProvider, fFamilyContext, ADD_STACKS_PROMPT, selectionColor);

		MenuManager menuManager = new MenuManager();
		// The menu is emptied each time it is shown, so what it holds is decided by the
		// contributions registered on the editor site.
		menuManager.setRemoveAllWhenShown(true);
		fEditor.getSite().registerContextMenu(menuManager, fModuleStackViewer);
		fModuleStackViewer.setMenuManager(menuManager);

		fNewModuleToolItem = createNewModuleToolItem(moduleToolBar);
		fExtendModuleToolItem = createExtendModuleToolItem(moduleToolBar);
		fRemoveModuleToolItem = createRemoveModuleToolItem(moduleToolBar);

		fObjectSection = getToolkit().createSection(lowerLeftComposite, Section.TITLE_BAR);
		GridData objectSectionLayoutData = new GridData(SWT.FILL, SWT.FILL, true, true);
		objectSectionLayoutData.minimumHeight = 0;
		objectSectionLayoutData.minimumWidth = 0;
		objectSectionLayoutData.heightHint = 0;
		objectSectionLayoutData.widthHint = 0;
		fObjectSection.setLayoutData(objectSectionLayoutData);
		fObjectSection.setLayout(new GridLayout());
		fObjectSection.setText(Messages.PageSWPConfigurator_Section_Objects);

		final ToolBar objectToolBar = new ToolBar(fObjectSection, SWT.FLAT | SWT.RIGHT | SWT.WRAP);
		fObjectSection.setTextClient(objectToolBar);

		fObjectViewer = new TableViewer(getToolkit().createTable(fObjectSection, SWT.BORDER | SWT.MULTI | SWT.V_SCROLL | SWT.H_SCROLL));
		GridData objectViewerLayoutData = new GridData(SWT.FILL, SWT.FILL, true, true);
		objectViewerLayoutData.minimumHeight = 0;
		objectViewerLayoutData.minimumWidth = 0;
		objectViewerLayoutData.heightHint = 0;
		objectViewerLayoutData.widthHint = 0;
		fObjectViewer.getTable().setLayoutData(objectViewerLayoutData);
		fObjectSection.setClient(fObjectViewer.getControl());

		fNewObjectToolItem = createNewObjectToolItem(objectToolBar);
		fRemoveObjectToolItem = createRemoveObjectToolItem(objectToolBar);

		// Listeners are attached before the providers and inputs, so they are in place for every
		// selection the viewers report.
		addThreadViewerListeners();
		addObjectViewerListeners();
		addModuleStackViewerListeners();

		fThreadViewer.setContentProvider(new SwpThreadContentProvider(fHelpContext, fFamilyContext));
		fThreadViewer.setLabelProvider(new DelegatingStyledCellLabelProvider(new SwpThreadLabelProvider()));
		// The flag handed to the module content provider is true whenever openSecureContent
		// supplied a non-secure document.
		fModuleStackViewer.setContentProvider(new SwpModuleContentProvider(fHelpContext, fFamilyContext, (fSecureDocument != null), swpController));
		fModuleStackViewer.setLabelProvider(new SwpModuleLabelProvider());
		fObjectViewer.setContentProvider(new SwpObjectContentProvider(fHelpContext));
		fObjectViewer.setLabelProvider(new SwpObjectLabelProvider());

		// Add tooltips
		SingleColumnViewerNativeToolTipSupport.enableFor(fThreadViewer);
		SingleColumnViewerNativeToolTipSupport.enableFor(fObjectViewer);

		// Populate the viewers
		fThreadViewer.setInput(fConfig);
		fObjectViewer.setInput(fConfig);

		// Restore UI presentation information since UI is now all created
		loadPresentation();

		fPageBook.showPage(fComposite);
		return fComposite;
	}

	private ToolItem createNewThreadToolItem(ToolBar threadToolBar) {
		ToolItem newThreadToolItem = new ToolItem(threadToolBar, SWT.PUSH);
		newThreadToolItem.setText(BUTTON_TEXT_NEW_THREAD);
		newThreadToolItem.setToolTipText(BUTTON_TEXT_NEW_THREAD);
		newThreadToolItem.setImage(NEW_IMAGE);
		// Initial state only; updateNewThreadEnablement later also checks the thread that the
		// selected device requires.
		newThreadToolItem.setEnabled(!fConfig.getThreadFactories().isEmpty());
		newThreadToolItem.addListener(SWT.Selection, event -> {

      // The first thread factory is used; there is no choice menu for several.
      if (fConfig.getThreadFactories().size() >= 1) {
        final SwpThread newThread = fConfig.createThread(fConfig.getThreadFactories().get(0).getId());
        if (newThread != null) {
          SwpThreadPropertySource newThreadPropertySource = new SwpThreadPropertySource(newThread, fHelpContext);
          fThreadViewer.add(fConfig, newThreadPropertySource);
          fThreadViewer.getTree().setFocus();
          fThreadViewer.setSelection(new StructuredSelection(newThreadPropertySource), true);
          // A null source matches no branch in configurationChanged, so it only re-evaluates
          // problems and marks the page dirty.
          configurationChanged(null);
        }

      }

		});

		return newThreadToolItem;
	}

	private ToolItem createRemoveItemsInThreadToolItem(ToolBar threadToolBar) {
		ToolItem removeItemsInThreadToolItem = new ToolItem(threadToolBar, SWT.PUSH);
		removeItemsInThreadToolItem.setText(BUTTON_TEXT_REMOVE);
		removeItemsInThreadToolItem.setToolTipText(BUTTON_TEXT_REMOVE);
		removeItemsInThreadToolItem.setImage(REMOVE_IMAGE);
		removeItemsInThreadToolItem.setEnabled(false);
		removeItemsInThreadToolItem.addListener(SWT.Selection, event -> {
			ISelection sel = fThreadViewer.getSelection();
			if (sel instanceof IStructuredSelection) {
				Object firstElement = ((IStructuredSelection) sel).getFirstElement();
				if (firstElement instanceof SwpPropertySource) {
					SwpPropertySource swpPropertySource = (SwpPropertySource) firstElement;
					AbstractSwpContainer container = swpPropertySource.getContainer();
					if (container instanceof SwpThread) {
						SwpThread thread = (SwpThread) container;
						// Only the first selected element is handled, even when several are
						// selected.
						if (CommonUiUtils.confirmRemoveDialog(threadToolBar.getShell(), REMOVE_CONF_NAME_THREAD, 1)) {
							fConfig.removeThread(thread);
							// The index is read before the item is removed, so index - 1 selects
							// the previous sibling; removing the first top-level item leaves
							// nothing selected.
							int index = fThreadViewer.getTree().indexOf(fThreadViewer.getTree().getSelection()[0]);
							fThreadViewer.remove(swpPropertySource);
							if (index > 0) {
								fThreadViewer.setSelection(new StructuredSelection(fThreadViewer.getTree().getItem(index - 1).getData()));
							}
						}
					} else if (container instanceof SwpModuleReference) {
						SwpModuleReference moduleReference = (SwpModuleReference) container;
						if (CommonUiUtils.confirmRemoveDialog(threadToolBar.getShell(), REMOVE_CONF_NAME_THREAD_STACK, 1)) {
							// A module reference in the tree is taken to sit directly under its
							// thread item, so the parent item supplies the owning container.
							SwpPropertySource parentThreadSource = (SwpPropertySource) fThreadViewer.getTree().getSelection()[0].getParentItem().getData();
							AbstractSwpModuleContainer parentThread = (AbstractSwpModuleContainer) parentThreadSource.getContainer();
							fConfig.removeModuleReference(parentThread, moduleReference);
							fConfig.notifyPropertyChange(moduleReference);
							fModuleStackViewer.refresh();
							// The stack viewer is refreshed and cleared before the tree is
							// re-selected on the parent thread.
							fModuleStackViewer.setSelectedModuleReference(null);
							fThreadViewer.refresh(parentThreadSource);
							fThreadViewer.setSelection(new StructuredSelection(parentThreadSource));
						}
					}
				}
			}
		});

		return removeItemsInThreadToolItem;
	}

	private ToolItem createCollapseAllModulesToolItem(ToolBar threadToolBar) {
		ToolItem collapseAllModulesToolItem = new ToolItem(threadToolBar, SWT.PUSH);
		collapseAllModulesToolItem.setToolTipText(COLLAPSE_ALL_TOOL_TIP);
		collapseAllModulesToolItem.setImage(COLLAPSE_ALL_IMAGE);
		collapseAllModulesToolItem.addListener(SWT.Selection, event -> {
			fThreadViewer.collapseAll();
		});

		return collapseAllModulesToolItem;
	}

	private ToolItem createNewModuleToolItem(ToolBar moduleToolBar) {
		ToolItem newModuleToolItem = new ToolItem(moduleToolBar, SWT.PUSH);
		newModuleToolItem.setText(BUTTON_TEXT_NEW_STACK);
		newModuleToolItem.setToolTipText(BUTTON_TOOLTIP_NEW_STACK);
		newModuleToolItem.setImage(NEW_IMAGE);
		newModuleToolItem.setEnabled(false);
		newModuleToolItem.addListener(SWT.Selection, event -> {
			ISelection selection;
			if (!((selection = fThreadViewer.getSelection()) instanceof IStructuredSelection)) {
				return;
			}
			IStructuredSelection threadSelection = (IStructuredSelection) selection;
			SwpPropertySource threadSource = (SwpPropertySource) threadSelection.getFirstElement();
			SwpFactoryMenu menu = new SwpFactoryMenu(((ToolItem) event.widget).getParent(), false, swpController);
			menu.setSelectionListener(new SelectionAdapter() {

				@Override
				public void widgetSelected(SelectionEvent e) {
					// Each menu item carries the factory id as its widget data.
					String factoryId = (String) e.widget.getData();
					boolean showDeprecated = CommonWorkspaceUtils.getDDSCShowDeprecatedModulesOption();
					SwpModule newModule = fConfig.createModule(factoryId, showDeprecated);
					SwpModuleReference moduleReference = new SwpModuleReference(newModule, null);
					AbstractSwpContainer container;
					SwpThread threadContext;
					if ((container = threadSource.getContainer()) instanceof SwpThread) {
						SwpThread swpThread = (SwpThread) container;
						threadContext = swpThread;
					} else {
						// When a module item is selected in the tree, the owning thread is taken
						// from its parent item.
						threadContext = getParentThreadFromTree(fThreadViewer.getTree().getSelection()[0]);
					}

					assert threadContext != null;

					threadContext.addModuleReference(moduleReference);

					// If it is now a duplicate instance of an existing module that does not allow it,
					// remove the prior instance.
					if (newModule.getFactory().getCommonMax() == 0) {
						for (final Iterator<SwpModuleReference> iterator = threadContext.getModuleReferences().iterator(); iterator.hasNext();) {
							final SwpModuleReference existingReference = iterator.next();
							// The check uses reference identity, so the new reference stays while
							// every other reference to an equal module at the top of this thread
							// is removed.
							if (existingReference != moduleReference && existingReference.getModule().equals(newModule)) {
								iterator.remove();
							}
						}
					}

					fConfig.notifyPropertyChange(moduleReference);

					fModuleStackViewer.refresh();
					fModuleStackViewer.setSelectedModuleReference(moduleReference);
					configurationChanged(moduleReference); // Must follow creating module
				}

			});
			AbstractSwpContainer container;
			SwpThread threadContext;
			if ((container = threadSource.getContainer()) instanceof SwpThread) {
				SwpThread swpThread = (SwpThread) container;
				threadContext = swpThread;
			} else {
				threadContext = getParentThreadFromTree(fThreadViewer.getTree().getSelection()[0]);
			}
			// The HAL thread is offered HAL module factories and any other thread is offered
			// thread module factories; unused NSC modules, queried with a null interface, are
			// offered in both cases.
			menu.showMenu(fConfig, swpController.findUnusedNscModules(null), ((fConfig.getHal().equals(threadContext)) ? swpController.findHalModuleFactories() : swpController.findThreadModuleFactories()), true);
		});

		return newModuleToolItem;
	}

	private ToolItem createExtendModuleToolItem(ToolBar moduleToolBar) {
		ToolItem extendModuleToolItem = new ToolItem(moduleToolBar, SWT.PUSH);
		extendModuleToolItem.setText(BUTTON_TEXT_EXTEND_STACK);
		extendModuleToolItem.setToolTipText(BUTTON_TOOLTIP_EXTEND_STACK);
		extendModuleToolItem.setImage(EXTEND_STACK_IMAGE);
		extendModuleToolItem.setEnabled(false);
		extendModuleToolItem.addListener(SWT.Selection, event -> {
			ISelection selection;
			if (!((selection = fModuleStackViewer.getSelection()) instanceof IStructuredSelection)) {
				return;
			}
			IStructuredSelection moduleSelection = (IStructuredSelection) selection;

			ISelection threadSelectionValue;
			if (!((threadSelectionValue = fThreadViewer.getSelection()) instanceof IStructuredSelection)) {
				return;
			}
			IStructuredSelection threadSelection = (IStructuredSelection) threadSelectionValue;

			SwpPropertySource threadSource = (SwpPropertySource) threadSelection.getFirstElement();
			SwpModulePropertySource moduleSource = (SwpModulePropertySource) moduleSelection.getFirstElement();

			SwpFactoryMenu menu = new SwpFactoryMenu(((ToolItem) event.widget).getParent(), false, swpController);
			boolean halStack = threadSource.getContainer().equals(fConfig.getHal());
			// The factory-to-path map is computed once when the menu opens and is captured by the
			// listener, so a selection is looked up in the same map the menu was built from.
			Map<AbstractSwpFactory, String> factories = findRequiringFactories(((SwpModuleReference) moduleSource.getContainer()).getModule(), halStack);
			menu.setSelectionListener(new SelectionAdapter() {

				@Override
				public void widgetSelected(SelectionEvent e) {
					extendModuleMenuSelected(e, factories, moduleSource, threadSource);
				}

			});
			menu.showExtendMenu(fConfig, factories.keySet().toArray(new AbstractSwpFactory[factories.keySet().size()]), true,
					(SwpModuleReference) moduleSource.getContainer());
		});

		return extendModuleToolItem;
	}

	final void extendModuleMenuSelected(SelectionEvent e, Map<AbstractSwpFactory, String> factories,
			SwpModulePropertySource moduleSource, SwpPropertySource threadSource) {

		// Widget data is "factoryId" or "factoryId::instanceId": "F2::1" gives factory F2 with
		// instance "1", and a plain "F2" gives a null instance id.
		String[] data = ((String) e.widget.getData()).split("::"); //$NON-NLS-1$
		String newFactoryId = data[0];
		String instanceId = (data.length < 2) ? null : data[1];

		String factoryPath = null;
		// The path prefixes the chosen id to the stored search path: F2 stored with "F1/" becomes
		// "F2/F1/", the chain that createModule builds on top of the extended reference.
		for (Map.Entry<AbstractSwpFactory, String> entry : factories.entrySet()) {
			if (entry.getKey().getId().equals(newFactoryId)) {
				factoryPath = newFactoryId + '/' + entry.getValue();
				break;
			}
		}

		if (factoryPath == null) {
			// An id that is not in the map creates nothing.
			return;
		}

		boolean showDeprecated = CommonWorkspaceUtils.getDDSCShowDeprecatedModulesOption();
		SwpModule module = fConfig.createModule(factoryPath, (SwpModuleReference) moduleSource.getContainer(), instanceId, showDeprecated);
		SwpModuleReference moduleReference = new SwpModuleReference(module, null);

		TreeItem selectedThreadTreeItem = fThreadViewer.getTree().getSelection()[0];
		SwpThread selectedThread;
		TreeItem threadItem;
		AbstractSwpContainer container;
		if ((container = threadSource.getContainer()) instanceof SwpThread) {
			SwpThread swpThread = (SwpThread) container;
			selectedThread = swpThread;
			threadItem = selectedThreadTreeItem;
		} else {
			selectedThread = getParentThreadFromTree(selectedThreadTreeItem);
			threadItem = selectedThreadTreeItem.getParentItem();
		}

		if (selectedThread != null) {
			// The new reference replaces the extended one at the same position in the thread's
			// list; only the thread's top-level references are searched.
			ListIterator<SwpModuleReference> iterator = selectedThread.getModuleReferences().listIterator();
			while (iterator.hasNext()) {
				SwpModuleReference existingModuleReference = iterator.next();
				if (existingModuleReference.equals(moduleSource.getContainer())) {
					iterator.set(moduleReference);
				}
			}
		}
		fConfig.notifyPropertyChange(moduleReference);

		fThreadViewer.refresh(threadItem.getData());
		// When the tree selection was a module item, the item that now holds the new reference is
		// selected among the thread's children.
		if (threadSource.getContainer() instanceof SwpModuleReference) {
			for (TreeItem item : selectedThreadTreeItem.getParentItem().getItems()) {
				if (moduleReference.equals(((SwpModulePropertySource) item.getData()).getContainer())) {
					fThreadViewer.setSelection(new StructuredSelection(item.getData()));
					break;
				}
			}
		}

		fModuleStackViewer.refresh();

		// The extended module now sits somewhere inside the new stack; it is found depth-first and
		// selected in the stack viewer.
		SwpModule extendedModule = ((SwpModuleReference) moduleSource.getContainer()).getModule();
		SwpModuleReference extendedModuleReference = findModuleInStack(moduleReference, extendedModule);
		fModuleStackViewer.setSelectedModuleReference(extendedModuleReference);
	}

	private ToolItem createRemoveModuleToolItem(ToolBar moduleToolBar) {
		ToolItem removeModuleToolItem = new ToolItem(moduleToolBar, SWT.PUSH);
		removeModuleToolItem.setToolTipText(BUTTON_TOOLTIP_REMOVE_STACK);
		removeModuleToolItem.setText(BUTTON_TEXT_REMOVE);
		removeModuleToolItem.setImage(REMOVE_IMAGE);
		removeModuleToolItem.setEnabled(false);
		removeModuleToolItem.addListener(SWT.Selection, event -> {
			// cutEvent with isRemove true asks for confirmation before removing the selected
			// modules.
			cutEvent(null, true);
		});

		return removeModuleToolItem;
	}

	private ToolItem createNewObjectToolItem(ToolBar objectToolBar) {
		ToolItem newObjectToolItem = new ToolItem(objectToolBar, SWT.PUSH);
		newObjectToolItem.setText(BUTTON_TEXT_NEW_OBJECT);
		newObjectToolItem.setToolTipText(BUTTON_TOOLTIP_NEW_OBJECT);
		newObjectToolItem.setImage(NEW_IMAGE);
		newObjectToolItem.setEnabled(false);
		newObjectToolItem.addListener(SWT.Selection, event -> {
			ISelection threadSelection = fThreadViewer.getSelection();
			if (threadSelection instanceof IStructuredSelection) {
				SwpFactoryMenu menu = new SwpFactoryMenu(((ToolItem) event.widget).getParent(), false, swpController);
				menu.setSelectionListener(new SelectionAdapter() {

					@Override
					public void widgetSelected(SelectionEvent e) {
						String factoryId = (String) e.widget.getData();
						SwpObject newObject = fConfig.createObject(factoryId);
						if (newObject != null) {
							SwpObjectPropertySource newObjectPropertySource = new SwpObjectPropertySource(newObject);
							fObjectViewer.add(newObjectPropertySource);
							fObjectViewer.getTable().setFocus();
							// The new row is taken to be the last one in the table, so the last
							// element is selected.
							fObjectViewer.setSelection(new StructuredSelection(fObjectViewer.getElementAt(fObjectViewer.getTable().getItemCount() - 1)), true);
							configurationChanged(newObjectPropertySource);
						}
					}

				});
				// No existing modules are offered here, only object factories.
				menu.showMenu(fConfig, null, fConfig.getObjectFactories()
						.toArray(new AbstractSwpFactory[fConfig.getObjectFactories().size()]), false);
			}
		});

		return newObjectToolItem;
	}

	private ToolItem createRemoveObjectToolItem(ToolBar objectToolBar) {
		ToolItem removeObjectToolItem = new ToolItem(objectToolBar, SWT.PUSH);
		removeObjectToolItem.setText(BUTTON_TEXT_REMOVE);
		removeObjectToolItem.setToolTipText(BUTTON_TEXT_REMOVE);
		removeObjectToolItem.setImage(REMOVE_IMAGE);
		removeObjectToolItem.setEnabled(false);
		removeObjectToolItem.addListener(SWT.Selection, event -> {
			ISelection sel = fObjectViewer.getSelection();
	      if (sel instanceof IStructuredSelection ssel) {
				List<SwpPropertySource> threadObjectSources = new ArrayList<>();
				for (Object obj : ssel.toList()) {
					if (obj instanceof SwpPropertySource) {
						SwpPropertySource propertySource = (SwpPropertySource) obj;
						AbstractSwpContainer container = propertySource.getContainer();
						if (container instanceof SwpObject) {
							threadObjectSources.add(propertySource);
						}
					}
				}
				if (!threadObjectSources.isEmpty()) {
					if (CommonUiUtils.confirmRemoveDialog(objectToolBar.getShell(), REMOVE_CONF_NAME_THREAD_OBJECT, threadObjectSources.size())) {
						for (SwpPropertySource threadObjectSource : threadObjectSources) {
							AbstractSwpContainer container = threadObjectSource.getContainer();
							// The owning configuration comes from each object's parent, so objects
							// are removed from whatever configuration holds them.
							SwpConfiguration threadObjectSourceConfig = (SwpConfiguration) ((SwpObject) container).getParent();
							threadObjectSourceConfig.removeObject((SwpObject) container);
							fObjectViewer.remove(threadObjectSource);
							// Called once per removed object, so problems are evaluated again for
							// each one.
							configurationChanged(threadObjectSource);
						}
	            }
	         }
	      }
		});

		return removeObjectToolItem;
	}

	private void addThreadViewerListeners() {
		fThreadViewer.addSelectionChangedListener(event -> {
			// The section title is updated before enablement, on every selection change.
			updateLabels();
			ISelection sel = event.getSelection();
			if (sel instanceof IStructuredSelection) {
				IStructuredSelection ssel = (IStructuredSelection) sel;
				boolean halSelected = false;
				Iterator<?> elementIterator = ssel.iterator();
				while (elementIterator.hasNext()) {
					Object element = elementIterator.next();
					// The HAL entry cannot be removed; if it is anywhere in the selection, Remove
					// stays disabled.
					if (element instanceof SwpPropertySource && ((SwpPropertySource) element).getContainer().equals(fConfig.getHal())) {
						halSelected = true;
						break;
					}
				}
				fRemoveItemsInThreadToolItem.setEnabled(!ssel.isEmpty() && !halSelected);
				if (ssel.size() == 1 && ssel.getFirstElement() instanceof SwpPropertySource) {
					// A single selection makes the chosen thread, or the thread that owns the
					// chosen module, the input of the stack viewer.
					selectedSwpContainer = updateModuleVisibility(fThreadViewer.getTree().getSelection()[0]);
					fModuleStackViewer.setInput(selectedSwpContainer);
					// New Stack needs at least one module factory.
					fNewModuleToolItem.setEnabled(fConfig.getModuleFactories().size() > 0);
					// Extend and Remove wait for a module selection in the stack viewer, which
					// enables them in its own listener.
					fExtendModuleToolItem.setEnabled(false);
					fRemoveModuleToolItem.setEnabled(false);
					fNewObjectToolItem.setEnabled(!fConfig.getObjectFactories().isEmpty());
					return;
				}
			} else {
				fRemoveItemsInThreadToolItem.setEnabled(false);
			}

			// Any other selection (empty, several items, or a foreign element) clears the stack
			// viewer and disables every stack and object action.
			selectedSwpContainer = null;
			fModuleStackViewer.setInput(null);
			fNewModuleToolItem.setEnabled(false);
			fExtendModuleToolItem.setEnabled(false);
			fRemoveModuleToolItem.setEnabled(false);
			fNewObjectToolItem.setEnabled(false);
		});

		fThreadViewer.getTree().addFocusListener(new FocusListener() {

			@Override
			public void focusLost(FocusEvent e) {
				// Each viewer points the editor's selection provider at itself on focus and clears
				// it when focus leaves, so the workbench sees the focused viewer's selection.
				if (fSelectionProviderIntermediate != null) {
					setSelectionProvider(null);
				}
			}

			@Override
			public void focusGained(FocusEvent e) {
				if (fSelectionProviderIntermediate != null) {
					setSelectionProvider(fThreadViewer);
				}
			}
		});
	}

	private void addObjectViewerListeners() {
		fObjectViewer.addSelectionChangedListener(event -> {
			ISelection sel = event.getSelection();
			if (sel instanceof IStructuredSelection) {
				IStructuredSelection ssel = (IStructuredSelection) sel;
				// Remove applies to every selected row, so any non-empty selection enables it.
				fRemoveObjectToolItem.setEnabled(!ssel.isEmpty());
			} else {
				fRemoveObjectToolItem.setEnabled(false);
			}
		});

		fObjectViewer.getTable().addFocusListener(new FocusListener() {

			@Override
			public void focusLost(FocusEvent e) {
				if (fSelectionProviderIntermediate != null) {
					setSelectionProvider(null);
				}
			}

			@Override
			public void focusGained(FocusEvent e) {
				if (fSelectionProviderIntermediate != null) {
					setSelectionProvider(fObjectViewer);
				}
			}
		});
	}

	private void addModuleStackViewerListeners() {
		fModuleStackViewer.addSelectionChangedListener(event -> {
			SwpUtils.debugLog(() -> "Stack viewer selection changed: " + event.getSelection()); //$NON-NLS-1$

			// The shared paste handler is pointed at whichever page last changed its stack
			// selection.
			SwpModuleStackPasteHandler.setActivePage(this);

			ISourceProviderService sps = PlatformUI.getWorkbench().getService(ISourceProviderService.class);
			// Enablement variables are looked up by name on each selection change and set here,
			// which drives the enabled state of the copy, paste, NSC and visit-URL commands.
			SwpModuleStackSourceProvider copySourceProvider = (SwpModuleStackSourceProvider) sps.getSourceProvider("com.velrator.cdt.ddsc.threads.configurator.ModuleStackCopyEnabledVariable"); //$NON-NLS-1$
			SwpModuleStackSourceProvider pasteSourceProvider = (SwpModuleStackSourceProvider) sps.getSourceProvider("com.velrator.cdt.ddsc.threads.configurator.ModuleStackPasteEnabledVariable"); //$NON-NLS-1$
			SwpModuleStackSourceProvider nscSourceProvider = (SwpModuleStackSourceProvider) sps.getSourceProvider("com.velrator.cdt.ddsc.threads.configurator.ModuleStackNscEnabledVariable"); //$NON-NLS-1$
			SwpModuleStackSourceProvider visitUrlSourceProvider = (SwpModuleStackSourceProvider) sps.getSourceProvider("com.velrator.cdt.ddsc.threads.configurator.ModuleVisitUrlEnabledVariable"); //$NON-NLS-1$
			ISelection moduleSelectionValue;
			if (!((moduleSelectionValue = fModuleStackViewer.getSelection()) instanceof IStructuredSelection)) {
				return;
			}
			IStructuredSelection moduleSelection = (IStructuredSelection) moduleSelectionValue;

			ISelection threadSelectionValue;
			if (!((threadSelectionValue = fThreadViewer.getSelection()) instanceof IStructuredSelection)) {
				return;
			}
			IStructuredSelection threadTreeSelection = (IStructuredSelection) threadSelectionValue;

			ICommandService service = fEditor.getSite().getService(ICommandService.class);
			// The copied element comes from the paste handler; without one nothing can be pasted.
			Object pasteSelection = (SwpModuleStackPasteHandler.hasSelection()) ? ((IStructuredSelection) SwpModuleStackPasteHandler.getSelection()).getFirstElement()
					: null;
			SwpInterfacePropertySource interfaceSource;
			Object firstElement = moduleSelection.getFirstElement();
      if (firstElement instanceof SwpInterfacePropertySource) {
				interfaceSource = (SwpInterfacePropertySource) firstElement;

				// Interface selection
				fExtendModuleToolItem.setEnabled(false);
				fRemoveModuleToolItem.setEnabled(false);
				copySourceProvider.setCopyEnabled(false);
				nscSourceProvider.setNscEnabled(false);
				service.getCommand(NSC_COMMAND_ID).getState("org.eclipse.ui.commands.toggleState").setValue(Boolean.FALSE); //$NON-NLS-1$
				pasteSourceProvider.setPasteEnabled(isPasteEnabled(pasteSelection, interfaceSource));
				pasteSourceProvider.setImportEnabled(true);
				visitUrlSourceProvider.setVisitUrlEnabled(false);

				SwpPropertySource selectionSource = (SwpPropertySource) threadTreeSelection.getFirstElement();
				showInterfaceSelectionMenu(interfaceSource, selectionSource, event.getSource());
			} else {
				SwpModulePropertySource selectedModule = (firstElement instanceof SwpModulePropertySource) ?
						(SwpModulePropertySource) firstElement : null;
				boolean hasModuleSelection = selectedModule != null;
				Object threadFirstElement = threadTreeSelection.getFirstElement();
				SwpPropertySource selectionSource = threadFirstElement instanceof SwpPropertySource ? (SwpPropertySource) threadFirstElement : null;
				AbstractSwpContainer selectionContainer;
				SwpThread selectedThread;
				// The owning thread comes from the tree selection if it is a thread, otherwise
				// from the parent of the selected item, and with no selection it falls back to the
				// HAL.
				if ((selectionSource != null && (selectionContainer = selectionSource.getContainer()) instanceof SwpThread)) {
					SwpThread thread = (SwpThread) selectionContainer;
					selectedThread = thread;
				} else if (fThreadViewer.getTree().getSelectionCount() > 0) {
					selectedThread = getParentThreadFromTree(fThreadViewer.getTree().getSelection()[0]);
				} else {
					selectedThread = fConfig.getHal();
				}
				boolean halStack = (selectedThread != null && fConfig.getHal().equals(selectedThread));

				// Module selection
				fExtendModuleToolItem
						.setEnabled(hasModuleSelection && isExtendableModule((SwpModuleReference) selectedModule.getContainer(), halStack));
				fRemoveModuleToolItem.setEnabled(hasModuleSelection);
				copySourceProvider.setCopyEnabled(hasModuleSelection);
				// NSC can be toggled only for a HAL-stack module in a secure project whose factory
				// has a guard template.
				nscSourceProvider.setNscEnabled(halStack && hasModuleSelection && fIsSecure
						&& ((SwpModuleReference) selectedModule.getContainer()).getModule().getFactory().getGuardTemplate().isPresent());
				boolean isNsc = hasModuleSelection && ((SwpModuleReference) selectedModule.getContainer()).getModule().isNSC();
				service.getCommand(NSC_COMMAND_ID).getState("org.eclipse.ui.commands.toggleState").setValue(isNsc); //$NON-NLS-1$

				// With a module selected, paste is disabled and import is off; with nothing
				// selected, a copied module from this configuration can be pasted as a new stack.
				pasteSourceProvider.setPasteEnabled(isPasteEnabled(pasteSelection, hasModuleSelection));
				pasteSourceProvider.setImportEnabled(!hasModuleSelection);

				visitUrlSourceProvider
						.setVisitUrlEnabled(hasModuleSelection && ((SwpModuleReference) selectedModule.getContainer()).getModule().getFactory().getUrl() != null);
			}
		});

		fModuleStackViewer.getControl().addFocusListener(new FocusListener() {

			@Override
			public void focusLost(FocusEvent e) {
				if (fSelectionProviderIntermediate != null) {
					setSelectionProvider(null);
				}
			}

			@Override
			public void focusGained(FocusEvent e) {
				if (fSelectionProviderIntermediate != null) {
					setSelectionProvider(fModuleStackViewer);
				}
			}
		});
	}

	private boolean isPasteEnabled(Object pasteSelection, SwpInterfacePropertySource interfaceSource) {
		if (pasteSelection instanceof SwpModulePropertySource) {
			SwpModulePropertySource modulePropertySource = (SwpModulePropertySource) pasteSelection;
			SwpModule pasteModule = ((SwpModuleReference) modulePropertySource.getContainer()).getModule();
			// A copied module from another configuration is never pasted; otherwise it must
			// provide the id of the selected interface.
			if (!pasteModule.getRoot().equals(fConfig)) {
				return false;
			}

			for (String iface : pasteModule.getProvidedInterfaces()) {
				if (iface.equals(interfaceSource.getInterface().getId())) {
					return true;
				}
			}
		}

		return false;
	}

	private void showInterfaceSelectionMenu(SwpInterfacePropertySource interfaceSource, SwpPropertySource selectionSource, Object eventSource) {
		SwpPropertySource moduleSource = (SwpPropertySource) interfaceSource.getData();
		AbstractSwpContainer selectionContainer;
		SwpThread selectedThread;
		if ((selectionContainer = selectionSource.getContainer()) instanceof SwpThread) {
			SwpThread thread = (SwpThread) selectionContainer;
			selectedThread = thread;
		} else {
			selectedThread = getParentThreadFromTree(fThreadViewer.getTree().getSelection()[0]);
		}
		// The interface belongs to a module when the source carries module data; with null data it
		// belongs directly to the thread.
		AbstractSwpModuleContainer container2 = (moduleSource == null) ? selectedThread : ((SwpModuleReference) moduleSource.getContainer()).getModule();
		// The menu opens only when the stack viewer reports that the selection is for adding.
		if (container2 != null && eventSource instanceof SwpModuleStackViewer && ((SwpModuleStackViewer) eventSource).selectionForAdd()) {
			SwpInterfaceProviderMenu menu = new SwpInterfaceProviderMenu(((SwpModuleStackViewer) eventSource).getControl(), true, swpController);
			menu.setSelectionListener(new SelectionAdapter() {

				@Override
				public void widgetSelected(SelectionEvent e) {
					interfaceSelectionMenuSelected(e, interfaceSource, container2, selectedThread);
				}

			});
			List<SwpModule> providingModules = new ArrayList<>();
			if (selectionSource.getContainer() instanceof SwpThread) {
				providingModules.addAll(findProvidingModules(selectedThread, container2, interfaceSource.getInterface()));
			} else {
				providingModules.addAll(findProvidingModules(null, container2, interfaceSource.getInterface()));
			}
			// Unused NSC modules that provide this interface are offered after the existing
			// providing modules.
			providingModules.addAll(swpController.findUnusedNscModules(interfaceSource.getInterface()));
			menu.showMenu(fConfig, providingModules, swpController.findProvidingFactories(interfaceSource.getInterface()));
		}
	}

	private void interfaceSelectionMenuSelected(SelectionEvent e, SwpInterfacePropertySource interfaceSource, AbstractSwpModuleContainer container,
			SwpThread selectedThread) {
		boolean showDeprecated = CommonWorkspaceUtils.getDDSCShowDeprecatedModulesOption();
		Object data = e.widget.getData();
		// Widget data is either an existing module, which is linked again, or a factory id, from
		// which a new module is created.
		SwpModule module = (data instanceof SwpModule) ? (SwpModule) data : fConfig.createModule((String) data, showDeprecated);
		// The reference carries the interface's instance id, which binds it to that interface slot
		// of the container.
		SwpModuleReference moduleReference = new SwpModuleReference(module, interfaceSource.getInterface().getInstanceId());
		container.addModuleReference(moduleReference);

		// If it is now a duplicate instance of an existing module that does not allow it,
		// remove the prior instance.
		if (module.getFactory().getCommonMax() == 0) {
			// Only the thread's top-level references are scanned, so a single-instance module that
			// also stood at the top of this thread is taken out of that position.
			for (final Iterator<SwpModuleReference> iterator = selectedThread.getModuleReferences().iterator(); iterator.hasNext();) {
				if (iterator.next().getModule().equals(module)) {
					iterator.remove();
				}
			}
		}

		fConfig.notifyPropertyChange(moduleReference);
		fModuleStackViewer.refresh();
		fModuleStackViewer.setSelectedModuleReference(moduleReference);
		configurationChanged(moduleReference); // Must follow creating module
	}

	private boolean isPasteEnabled(Object pasteSelection, boolean hasModuleSelection) {
		if (pasteSelection instanceof SwpModulePropertySource) {
			SwpModulePropertySource modulePropertySource = (SwpModulePropertySource) pasteSelection;
			SwpModule pasteModule = ((SwpModuleReference) modulePropertySource.getContainer()).getModule();
			// Paste as a new stack needs a module copied from this configuration and no module
			// selected.
			if (pasteModule.getRoot().equals(fConfig) && !hasModuleSelection) {
				return true;
			}
			return false;
		}

		return false;
	}

	/**
	 * Make only modules in the selected thread visible.
	 *
	 * @param treeItem
	 *            Item selected in thread viewer.
	 * @return Selected thread.
	 */
	private AbstractSwpContainer updateModuleVisibility(TreeItem treeItem) {

		Object data;
		// Returns null when the item carries no property source, or when a module item has no
		// thread as its parent.
		if ((data = treeItem.getData()) instanceof SwpPropertySource) {
			SwpPropertySource propertySource = (SwpPropertySource) data;
			AbstractSwpContainer item = propertySource.getContainer();
			if (item instanceof SwpThread) {
				// Make sure all modules in thread are visible
				((SwpThread) item).getModuleReferences().forEach(p -> p.setHidden(false));
				return ((SwpThread) item);
			} else {
				// Show module selected and hide other using same parent
				SwpThread parentThread = getParentThreadFromTree(treeItem);
				if (parentThread != null) {
					for (SwpModuleReference module : parentThread.getModuleReferences()) {
						// Exactly the selected reference stays visible and its sibling stacks in
						// the thread are hidden.
						module.setHidden(!module.equals(item));
					}
					return parentThread;
				}
			}
		}

		return null;
	}

	final SwpThread getParentThreadFromTree(TreeItem treeItem) {

		Object data;
		// Looks only one level up: top-level items, or items whose parent is not a thread, give
		// null.
		if ((treeItem.getParentItem() != null) && (data = treeItem.getParentItem().getData()) instanceof SwpPropertySource) {
			SwpPropertySource propertySource = (SwpPropertySource) data;
			AbstractSwpContainer parent = propertySource.getContainer();
			if (parent instanceof SwpThread) {
				return (SwpThread) parent;
			}
		}

		return null;
	}

	private void updateLabels() {
		ISelection sel = fThreadViewer.getSelection();
		if (sel instanceof IStructuredSelection) {
			IStructuredSelection ssel = (IStructuredSelection) sel;
			if (ssel.size() == 1) {
				// The cast assumes a single selection is always a SwpPropertySource; the title
				// becomes the container's display name followed by the single-stack suffix.
				fModuleSection.setText((((SwpPropertySource) ssel.getFirstElement()).getContainer().getDisplay() + Messages.PageSWPConfigurator_Selection_OneStack));
			} else {
				fModuleSection.setText(Messages.PageSWPConfigurator_Selection_Stacks);
			}
		}
	}

	private SwpConfiguration createSwpConfig() {
		// Version, component list and "#RTOS#" all come from the settings provider; init runs only
		// when a component list is present.
		String fspVersion = (String) fSettingsProvider.getSetting("#FSPVersion#"); //$NON-NLS-1$
		@SuppressWarnings("unchecked")
		List<AvailableDDSCComponent> componentsList = (List<AvailableDDSCComponent>) fSettingsProvider
				.getSetting("#AvailableDDSCComponents#"); //$NON-NLS-1$

		SwpConfiguration config = new SwpConfiguration(fEditorSupport.getDDSCProject().getName(), fFamilyContext, fIsSecure, fIsNonSecure, fCompilerType.name());
		config.setIdeServiceData(fEditorSupport.getDDSCProject().getIdeServiceProvider());
		config.setRtos((String) fSettingsProvider.getSetting("#RTOS#")); //$NON-NLS-1$
		if (componentsList != null) {
			config.init(componentsList, new FSPComponentMigrationAssistant(fFamilyContext, fspVersion));
		}
		// The display name of the chosen RTOS is published back under "rtosDisplay".
		fSettingsProvider.putSetting("rtosDisplay", config.getRtosDisplay()); //$NON-NLS-1$

		return config;
	}

	@Override
	public void generateProjectContent(IDDSCProject project, Document configDoc) {
		// Not currently implemented
	}

	@Override
	public void propertyChangeNotication(PropertyChangeEvent evt) {
		SwpUtils.debugLog(() -> "PropertyChangeEvent " + evt); //$NON-NLS-1$

		// Dispatches on the property name; names not listed are ignored, and each handler checks
		// the type of the new value itself.
		if ("#AvailableDDSCComponents#".equals(evt.getPropertyName())) { //$NON-NLS-1$
			availableDDSCComponentsChanged(evt.getNewValue());
		} else if ("bspConfig".equals(evt.getPropertyName())) { //$NON-NLS-1$
			bspConfigChanged(evt.getNewValue());
		} else if ("icuConfig".equals(evt.getPropertyName())) { //$NON-NLS-1$
			icuConfigChanged(evt.getNewValue());
		} else if ("eventLinkConfig".equals(evt.getPropertyName())) { //$NON-NLS-1$
			eventLinkConfigChanged(evt.getNewValue());
		} else if ("pinsConfig".equals(evt.getPropertyName())) { //$NON-NLS-1$
			pinsConfigChanged(evt.getNewValue());
		} else if ("pinConfig".equals(evt.getPropertyName())) { //$NON-NLS-1$
			pinConfigChanged(evt.getNewValue());
		} else if ("stackNavigate".equals(evt.getPropertyName())) { //$NON-NLS-1$
			Object newValue;
			if ((newValue = evt.getNewValue()) instanceof String) {
				String pin = (String) newValue;
				SwpUtils.debugLog(() -> "Stack navigate event"); //$NON-NLS-1$
				// The editor switches to this page before the module that owns the pin is
				// selected.
				fEditor.setActivePage(getPageId());
				selectModuleForPin(pin);
			}
		} else if ("ImportConfigurationFragment".equals(evt.getPropertyName())) { //$NON-NLS-1$
			Object newValue;
			if ((newValue = evt.getNewValue()) instanceof Document) {
				Document document = (Document) newValue;
				importConfigurationFragment(document);
			}
		}
	}

	@SuppressWarnings("unchecked")
	private void availableDDSCComponentsChanged(Object newValue) {
		if (newValue instanceof List) {
			// Components have changed since page creation so need to update factories
			fComponents = (List<AvailableDDSCComponent>) newValue;

			SwpUtils.debugLog(() -> "component list changed event"); //$NON-NLS-1$

			if (fConfig != null) {
				String fspVersion = (String) fSettingsProvider.getSetting("#FSPVersion#"); //$NON-NLS-1$
				// setModules reports whether the modules changed, and only then is the page marked
				// dirty.
				if (fConfig.setModules(fComponents, new FSPComponentMigrationAssistant(fFamilyContext, fspVersion))) {
					setDirty(true);
				}

				Job detectJob = new Job("Detecting new required dependencies") { //$NON-NLS-1$
					@Override
					protected IStatus run(IProgressMonitor monitor) {
						// Detection runs in a background job; its results are applied with
						// asyncExec because the dialog, refresh and viewer updates must run on the
						// UI thread.
						NewRequiredInterfaceDetector detector = new NewRequiredInterfaceDetector(fConfig);
						List<NewRequiredInterfaceDetector.PendingRequiredInterface> pending = detector.detectNewNonOptionalRequiredInterfaces();

						Display.getDefault().asyncExec(() -> {
							if (!pending.isEmpty()) {
								promptAndApplyNewDependencies(pending);
							}
							refresh();
							// The true flag also snapshots the problems, so the viewers and
							// markers are updated even before the first save.
							updateProblems(true);
						});

						return Status.OK_STATUS;
					}
				};
				// A system job is hidden from the progress UI; short priority asks for it to be
				// scheduled ahead of longer jobs.
				detectJob.setSystem(true);
				detectJob.setPriority(Job.SHORT);
				detectJob.schedule();
			}
		}
	}

	private void bspConfigChanged(Object newValue) {
		if (newValue instanceof BspConfiguration) {
			fBspConfig = (BspConfiguration) newValue;

			if (fConfig != null) {
				SwpUtils.debugLog(() -> "BSP config changed event"); //$NON-NLS-1$

				fConfig.setBspConfiguration(fBspConfig);
				// The new BSP may name a device that requires a particular thread factory, so the
				// New Thread button is re-evaluated.
				updateNewThreadEnablement();

				// New BSP may change available symbols
				updateProblems();
			}
		}
	}

	private void icuConfigChanged(Object newValue) {
		if (newValue instanceof IcuConfiguration) {
			fIcuConfig = (IcuConfiguration) newValue;

			if (fConfig != null) {
				SwpUtils.debugLog(() -> "ICU config changed event"); //$NON-NLS-1$

				fConfig.setIcuConfiguration(fIcuConfig);

				// Provide updated list of available ICU events
				fSettingsProvider.putSetting("eventUpdate", fConfig.getAllInterrupts()); //$NON-NLS-1$

				// New ICU interrupt configuration may change available symbols
				updateProblems();
			}
		}
	}

	private void eventLinkConfigChanged(Object newValue) {
		if (newValue instanceof ElcConfiguration) {
			fEventLinkConfig = (ElcConfiguration) newValue;

			if (fConfig != null) {
				SwpUtils.debugLog(() -> "EventLink config changed event"); //$NON-NLS-1$

				fConfig.setEventLinkConfiguration(fEventLinkConfig);

				// Provide updated list of available ICU event links
				fSettingsProvider.putSetting("eventLinkUpdate", fConfig.getAllEventLinks()); //$NON-NLS-1$

				// New Event Links may change available symbols
				updateProblems();
			}
		}
	}

	private void pinsConfigChanged(Object newValue) {
		if (newValue instanceof IPinsProvider) {
			fPinsConfig = (IPinsProvider) newValue;

			if (fConfig != null) {
				SwpUtils.debugLog(() -> "Pins config changed event"); //$NON-NLS-1$

				// The pins provider is always stored, even when problems cannot be evaluated on
				// the current thread.
				fConfig.setPinsConfiguration(fPinsConfig);

				// Only evaluate problems when on the UI thread
				if ( Display.getCurrent() != null )
				{
					updateProblems();
				}
			}
		}
	}

	private void pinConfigChanged(Object newValue) {
		if (newValue instanceof IPinConfiguration) {
			fPinConfig = (IPinConfiguration) newValue;

			if (fConfig != null) {
				SwpUtils.debugLog(() -> "Pin config changed event"); //$NON-NLS-1$

				// Unlike the pins provider, this change evaluates problems without checking the
				// current thread.
				fConfig.setPinConfiguration(fPinConfig);

				// New pin configuration may change available values
				updateProblems();
			}
		}
	}

	@Override
	public String getPageId() {
		return PAGEID;
	}

	@Override
	public String getPageName() {
		return PAGENAME;
	}

	@Override
	public String getPageShortName() {
		return PAGE_SHORT_NAME;
	}

	@Override
	public String getPageDescription() {
		return PAGEDESCRIPTION;
	}

	@Override
	public String getPageIdPreceding() {
		return PAGEID_PRECEDINGTHIS;
	}

	@Override
	public ImageDescriptor getIcon() {
		return null;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void setFocus() {
		if ((fComposite != null) ) {

			// Ensure these keys are bound to this page instead of all static actions
			activatePageContext();
			fComposite.setFocus();
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void notifyPageActivated(boolean active) {
		if (active) {
			setFocus();
			@SuppressWarnings("rawtypes")
			ISelectionProviderIntermediate selectionProviderIntermediate = fSelectionProviderIntermediate;
			// Points the editor's intermediate provider back at the viewer that last had focus,
			// and registers the config listener again.
			selectionProviderIntermediate.setSelectionProviderDelegate(fSelectionProvider);
			fConfig.addConfigListener(this);
		} else {
			deactivatePageContext();
		}
	}

	@SuppressWarnings("unchecked")
	public void setSelectionProvider(ISelectionProvider provider) {
		// Remembered so that notifyPageActivated can restore the same provider when the page
		// becomes active again.
		fSelectionProvider = provider;
		@SuppressWarnings("rawtypes")
		ISelectionProviderIntermediate selectionProviderIntermediate = fSelectionProviderIntermediate;
		selectionProviderIntermediate.setSelectionProviderDelegate(provider);
	}

	protected FormToolkit getToolkit() {
		// Null until initialize has supplied the parent editor.
		if (fEditor != null) {
			return fEditor.getToolkit();
		}
		return null;
	}

	protected void setDirty(boolean dirty) {
		this.isDirty = dirty;
		// The editor is notified even when the value does not change.
		fEditorSupport.notifyDirtyChanged(this);
	}

	@Override
	public IEditorPart getPageEditor() {
		return null;
	}

	@Override
	public String getPageSummaryDescription() {
		StringBuilder summary = new StringBuilder();
		// The three description parts are joined with the platform line separator.
		summary.append(PAGE_SUMMARY_DESCRIPTION1).append(System.lineSeparator());
		summary.append(PAGE_SUMMARY_DESCRIPTION2).append(System.lineSeparator());
		summary.append(PAGE_SUMMARY_DESCRIPTION3);
		return summary.toString();
	}

	@Override
	public int getPageSummaryPriority() {
		return SUMMARY_PAGE_ORDER_PRIORITY;
	}

	@Override
	public String getPageSummaryStatus(boolean allowsHTML) {
		List<SwpThread> threads = new ArrayList<>();

		// The HAL comes first when present, followed by the ordinary threads in configuration
		// order.
		SwpThread threadHal = fConfig.getHal();
		if (threadHal != null) {
			threads.add(threadHal);
		}

		threads.addAll(fConfig.getThreads());

		// The identity map only widens the element type to AbstractSwpModuleContainer for the
		// summary handler.
		List<AbstractSwpModuleContainer> moduleContainers = threads.stream().<AbstractSwpModuleContainer>map(p -> p).toList();

		SummaryPageHandler summaryHandler = new SummaryPageHandler(fConfig.getSwpPropertyCategories(), moduleContainers);
		return summaryHandler.getThreadSummaryInfo(allowsHTML);
	}

	@Override
	public boolean isDirty() {
		return isDirty;
	}

	@Override
	public void configurationChanged(Object source) {
		SwpUtils.debugLog(() -> "Config change: " + source); //$NON-NLS-1$

		Object nodeValue;
		// The first matching branch wins. The SwpPinInfoReference and SwpProperty branches return
		// early, skipping problem evaluation and the dirty flag, while every other source, null
		// included, ends with updateProblems and setDirty(true).
		if (source instanceof SwpPropertySource) {
			propertySourceChanged((SwpPropertySource) source);
		} else if (source instanceof AvailableDDSCComponent) {
			// A component in the DMU tree has been selected or deselected.
			// Update the DDSCSets page with the new selection list.
			fSettingsProvider.putSetting("#AvailableDDSCComponentSelections#", fComponents); //$NON-NLS-1$
		} else if (source instanceof SwpThread) {
			// Notify component page about deleted threads
			fSettingsProvider.putSetting("threadDelete", source); //$NON-NLS-1$
		} else if (source instanceof SwpInterfacePropertySource) {
			// Module links have changed
			fModuleStackViewer.refresh();
		} else if (source instanceof SwpModuleReference) {
			// A changed reference can affect overrides, enumerations, interrupts, event links and
			// used pins, so all of them are refreshed and published.
			fConfig.updatePropertyOverrides();

			// Update lists of known events and links to be included in constraint problem evaluations.
			fConfig.updateEnumerations();
			// Update listing of ICU interrupts to the ICU page
			fSettingsProvider.putSetting("eventUpdate", fConfig.getAllInterrupts()); //$NON-NLS-1$

			// Update listing of event links to the ICU page
			fSettingsProvider.putSetting("eventLinkUpdate", fConfig.getAllEventLinks()); //$NON-NLS-1$

	        // Update listing of used pins
	        fSettingsProvider.putSetting("usedPinsConfig", getUsedPins()); //$NON-NLS-1$

			// Publish selected pins to the Pins Editor page for highlighting
			if (fConfig.getModules().contains( ((SwpModuleReference) source).getModule()) ) {

				List<SwpPeripheral> periphs = getPropertyAssociatedPeripherals((SwpModuleReference) source);

				if (periphs.isEmpty() == false ) {
					fSettingsProvider.putSetting("selectedPinConfigs", periphs); //$NON-NLS-1$
				}
			}
		} else if (source instanceof SwpPinInfoReference) {
			// Notify pins page about navigation
			nodeValue = ((SwpPinInfoReference) source).getId();
			fSettingsProvider.putSetting("pinNavigate", nodeValue); //$NON-NLS-1$
			return; // don't get updateProblems() for this
												// operation.
		} else if (source instanceof SwpProperty) {
			SwpProperty swpProperty = (SwpProperty)source;
			// Publish selected pins to the Pins Editor page for highlighting
			List<SwpPeripheral> periphs = getPropertyAssociatedPeripherals().get( swpProperty );

			if ( ( periphs != null ) && (periphs.isEmpty() == false )) {
				fSettingsProvider.putSetting("selectedPinConfigs", periphs); //$NON-NLS-1$
			}
			return; // don't get updateProblems() or setDirty(true) for this operation
		}

		updateProblems();
		setDirty(true);
	}

	private void propertySourceChanged(SwpPropertySource propertySource) {
		// Dispatches on the container type: a thread updates its tree item and labels, a module
		// reference starts the wider update below, and an object updates its row and the selected
		// tree item.
		AbstractSwpContainer container = propertySource.getContainer();
		SwpUtils.debugLog(() -> "change container " + container.getId()); //$NON-NLS-1$

		if (container instanceof SwpThread) {
			fThreadViewer.update(propertySource, null);
			updateLabels();
		} else if (container instanceof SwpModuleReference) {

			propertySourceInModuleReferenceChanged((SwpModuleReference) container);
		} else if (container instanceof SwpObject) {
			fObjectViewer.update(propertySource, null);
			// Objects are childern of threads, must update the thread in the tree
			ISelection sel = fThreadViewer.getSelection();
	      if (sel instanceof IStructuredSelection ssel ) {
				fThreadViewer.update(ssel.getFirstElement(), null);
	      }
		}
	}

	private void propertySourceInModuleReferenceChanged(SwpModuleReference moduleReference) {
		// A null module marks a reference that was removed.
		Optional<SwpModule> module = Optional.ofNullable(moduleReference.getModule());

		fModuleStackViewer.updateAll(); // New value may make error decoration appear or disappear

		// Update properties of thread hierarchy
		ISelection selection;
		if ((selection = fThreadViewer.getSelection()) instanceof IStructuredSelection) {
			IStructuredSelection ssel = (IStructuredSelection) selection;
			SwpPropertySource threadSource = (SwpPropertySource) ssel.getFirstElement();

			if (!module.isPresent()) {
				if (threadSource.getContainer() instanceof SwpModuleReference) {
					// Was removed
					TreeItem treeItem = fThreadViewer.getTree().getSelection()[0];
					SwpPropertySource selectedThreadItemSource;
					Object data;
					if ((treeItem.getParentItem() != null) && (data = treeItem.getParentItem().getData()) instanceof SwpPropertySource) {
						selectedThreadItemSource = (SwpPropertySource) data;
						fThreadViewer.setSelection(new StructuredSelection(selectedThreadItemSource));
					}
				}
			} else {
				fThreadViewer.update(threadSource, null);
			}
		}

		// True only when a module exists but is no longer referenced anywhere in the
		// configuration; with a null module, every flag below is false.
		boolean moduleRemoved = module.map(swpModule -> fConfig.getModuleReferences().stream().map(SwpModuleReference::getModule)
				.noneMatch(m -> m.equals(swpModule))).orElse(false);
		boolean hasSignals = module.map(AbstractSwpContainer::hasSignals).orElse(false);
		boolean hasEvents = module.map(AbstractSwpContainer::hasEvents).orElse(false);
		boolean hasLinkConstraint = module.map(AbstractSwpContainer::hasLinkConstraint).orElse(false);
		boolean hasInterruptDestination = module.map(AbstractSwpContainer::hasInterruptDestination).orElse(false);
		boolean hasPeripherals = module.map(swpModule -> !swpModule.getPeripherals().isEmpty()).orElse(false);

		// Update the enumeration in the configuration when any modules are updated
		// since list of hardware resources may have changed or when a module
		// is removed since the change might affect symbol value lookups in
		// other modules.
		if (moduleRemoved || hasSignals || hasEvents) {
			fConfig.updateEnumerations();
		}

		// Also do an entire page scan for events when a module is removed
		// since any event could have been affected and when a module with
		// events is updated.
		if (moduleRemoved || hasEvents || hasInterruptDestination) {
			fSettingsProvider.putSetting("eventUpdate", fConfig.getAllInterrupts()); //$NON-NLS-1$
		}

		// When an event link changes notify the ICU config component
		// of the new links.
		if (moduleRemoved || hasSignals || hasLinkConstraint) {
			fSettingsProvider.putSetting("eventLinkUpdate", fConfig.getAllEventLinks()); //$NON-NLS-1$
		}

		// When an peripheral changes notify the Pins Configuration Provider
		// of the new pins.
		if (moduleRemoved || hasPeripherals) {
			fSettingsProvider.putSetting("usedPinsConfig", getUsedPins()); //$NON-NLS-1$
		}

		// Runs on every change, whatever the flags say.
		fConfig.updatePropertyOverrides();

		// When an event link changes refresh the property view to verify
		// that the link endpoints are valid.
		if (moduleRemoved || hasEvents) {
			fModuleStackViewer.refresh();
			fSettingsProvider.putSetting("eventLinkUpdate", fConfig.getAllEventLinks()); //$NON-NLS-1$
		}
	}

	public void saveProblems() {
		if (fProblems != null) {
			// A copy, so later evaluations replace fProblems without changing the snapshot.
			fSavedProblems = new HashMap<>(fProblems);
		}
	}

	public void restoreProblems() {
		if (fSavedProblems != null) {
			SwpUtils.debugLog(() -> "restoring problems, count = " + fSavedProblems.size()); //$NON-NLS-1$
			// Writes markers from the snapshot, undoing markers written for unsaved changes.
			updateProblemMarkers(fSavedProblems);
		}
	}

	private void updateTreeViewerElements(TreeViewer viewer) {
		if (viewer == null) {
			return;
		}

		for (Object element : getTreeViewerElements(viewer)) { // Brute force update all items
			viewer.update(element, null); // Null causes a refresh
		}

		// If there was previous selection, ensure all nodes exapnded
		ISelection selection;
		if (!viewer.getSelection().isEmpty() && (selection = viewer.getSelection()) instanceof StructuredSelection) {
			StructuredSelection structured = (StructuredSelection) selection;
			viewer.refresh(structured.getFirstElement());
			viewer.expandToLevel(structured.getFirstElement(), TreeViewer.ALL_LEVELS);
		}
	}

	private void updateTableViewerElements(TableViewer viewer) {
		if (viewer == null) {
			return;
		}

		for (int n = 0; n < viewer.getTable().getItemCount(); n++) {
			viewer.update(viewer.getElementAt(n), null); // Null causes a refresh
		}
	}

	private Object[] getTreeViewerElements(TreeViewer viewer) {
		// Collects the data of every tree item depth-first, parents before children; items without
		// data are skipped but their children are still visited.
		List<Object> elements = new ArrayList<>();
		for (TreeItem item : viewer.getTree().getItems()) {
			if (item.getData() != null) {
				elements.add(item.getData());
			}
			getTreeElements(item, elements);
		}

		return elements.toArray();
	}

	private void getTreeElements(TreeItem item, List<Object> elements) {
		TreeItem[] items = item.getItems();
		for (int n = 0; n < items.length; n++) {
			if (items[n].getData() != null) {
				elements.add(items[n].getData());
			}
			getTreeElements(items[n], elements);
		}
	}

	private Map<String, String> getPinInfoValues() {
		// Builds a map from pin id to option id for every peripheral of every module reference;
		// failures are collected for peripheral ids not logged before and are logged together.
		final Map<String, AssertionError> newPeripheralErrors = new HashMap<>();
		Map<String, String> values = new HashMap<>();

		if (fPinsConfig != null) {
			// Build list of all enabled peripherals and put values in map
			for (SwpModuleReference reference : fConfig.getModuleReferences()) {
				for (SwpPeripheral peripheral : reference.getModule().getPeripherals()) {
					String peripheralId = peripheral.getComponent();
					try {
						List<String> pins = fPinsConfig.getPinIds(peripheralId);
						putPinValues(values, pins);
					} catch (AssertionError e) {
						if (!peripheralErrors.containsKey(peripheralId) ) {
							newPeripheralErrors.put(peripheralId, e);
						}
					}

				}
			}
		}

		logPeriperalErrors(newPeripheralErrors);

		return values;
	}

	private void putPinValues(Map<String, String> values, List<String> pins) {
		// A null list is ignored, pins without an option are skipped, and a pin that appears under
		// several peripherals keeps the value written last.
		if (pins != null) {
			for (String pin : pins) {
				String value = fPinsConfig.getPinOptionId(pin);
				if (value != null) {
					values.put(pin, value);
				}
			}
		}
	}

	private void logPeriperalErrors(Map<String, AssertionError> newPeripheralErrors) {
		if (! newPeripheralErrors.isEmpty()) {
			// The ids are added to peripheralErrors first, so later failures for the same ids stay
			// silent.
			peripheralErrors.putAll(newPeripheralErrors);
			List<Status> childStatuses = new ArrayList<>(newPeripheralErrors.size());
			for (Map.Entry<String, AssertionError> entry : newPeripheralErrors.entrySet()) {
				childStatuses.add(new Status(IStatus.WARNING, PREFERENCE_QUALIFIER, IStatus.WARNING, Messages.PageSWPConfigurator_Warning_PinInfoFailed_Components + entry.getKey(), entry.getValue()));
			}
			MultiStatus multiStatus = new MultiStatus(PREFERENCE_QUALIFIER, IStatus.WARNING, childStatuses.toArray(new Status[] {}), Messages.PageSWPConfigurator_Warning_Error_PinInfoFailed, null);
			Activator.getDefault().getLog().log(multiStatus);
		}
	}

	public void updateProblems() {
		updateProblems(false);
	}

	private void updateProblems(boolean withSave) {
		// Example: before any save, fSavedProblems is null, so only fProblems changes, with no
		// viewer refresh and no markers; updateProblems(true) takes the snapshot first, so the
		// refresh goes ahead.
		Map<String, String> pinInfoValues = getPinInfoValues();
		fProblems = fConfig.evaluateProblems(pinInfoValues);
		if (withSave) {
			saveProblems();
		}

		// Only update the viewers once problems have been saved
		if (fSavedProblems != null) {
			updateTreeViewerElements(fThreadViewer);
			if (fModuleStackViewer != null) {
				fModuleStackViewer.refresh(true);
			}
			updateTableViewerElements(fObjectViewer);
			fEditorSupport.updatePageImages();

			// Post the problems to a job that updates the problem markers later
			updateProblemMarkers(fProblems);
		}
	}

	private void updateProblemMarkers(Map<String, SwpProblemReference> problems) {
		Job job = new Job(Messages.PageSWPConfigurator_Job_UpdateMarkers) {

			@Override
			public IStatus run(IProgressMonitor monitor) {
				try {
					doUpdateProblemMarkers(problems);
				} catch (CoreException e) {
					Activator.logException(e);
				}
				return Status.OK_STATUS;
			}

		};
		// Marker updates touch workspace resources, so they run in a low-priority background job
		// instead of on the UI thread. The jobs share the workspace root rule, so they run one at
		// a time.
		job.setPriority(Job.DECORATE);
		job.setSystem(true);
		// The job runs with the workspace root as its rule, so marker updates never overlap each
		// other or other jobs holding that rule.
		job.setRule(ResourcesPlugin.getWorkspace().getRoot());
		job.schedule();
	}

	private void importConfigurationFragment(Document document) {
		// When loading of main document not yet complete, defer load to later
		if (fConfig == null) {
			this.fImportFragments.add(document);
		} else {
			this.fConfig.load(document);
		}
	}

	private void doUpdateProblemMarkers(Map<String, SwpProblemReference> problems) throws CoreException {
		if (problems == null) {
			return;
		}

		IResource resource = null;
		String location = null;

		// Markers go on the configuration file itself with an empty location when the input is an
		// existing file; otherwise they go on the workspace root, tagged with the configuration
		// file's path.
		IEditorInput input = fEditor.getEditorInput();
		if (input instanceof IFileEditorInput) {

			// This is used when editing the contents of a file
			IFile configFile = ((IFileEditorInput) input).getFile();
			if (configFile.exists()) {
				resource = configFile;
				location = ""; //$NON-NLS-1$
			}
		}

		if (resource == null) {

			// Otherwise mark the workspace root with the configuration file location
			IDDSCProject ddscProject = input.getAdapter(IDDSCProject.class);
			if (ddscProject != null) {
				resource = ResourcesPlugin.getWorkspace().getRoot();
				location = ddscProject.getConfigurationFile().toString();
			}
		}

		if (resource == null) {
			return;
		}

		doUpdateProblemMarkersInner(problems, resource, location);
	}

	private void doUpdateProblemMarkersInner(Map<String, SwpProblemReference> problems, IResource resource, String location) throws CoreException {
		if (problems == null || resource == null) {
			return;
		}

		List<IMarker> oldMarkers = new ArrayList<>();
		// Depth zero covers only the resource itself, and the location check keeps markers that
		// belong to other configurations on the workspace root out of the set.
		for (IMarker marker : resource.findMarkers(DDSC_CONFIGURATION_PROBLEM_MARKER, true, IResource.DEPTH_ZERO)) {
			Object oldLocation = marker.getAttribute("location"); //$NON-NLS-1$
			if ((location == null && oldLocation == null) ||
					(location != null && location.equals(oldLocation))) {

				oldMarkers.add(marker);
			}
		}

		Set<String> newProblems = new HashSet<>(problems.keySet());
		for (IMarker oldMarker : oldMarkers) {
			String oldMarkerMessage = oldMarker.getAttribute(IMarker.MESSAGE, null);
			if (oldMarkerMessage == null) {
				continue;
			}

			// Reconciled by message text. Example: old markers {A, B} against problems {B, C}
			// delete A, keep B and create C; markers without a message are neither deleted nor
			// matched.
			if (!newProblems.remove(oldMarkerMessage)) {
				oldMarker.delete();
			}
		}

		for (String problem : newProblems) {
			IMarker marker = resource.createMarker(DDSC_CONFIGURATION_PROBLEM_MARKER);
			marker.setAttribute(IMarker.MESSAGE, problem);
			marker.setAttribute(IMarker.SEVERITY, IMarker.SEVERITY_ERROR);
			marker.setAttribute("location", location); //$NON-NLS-1$

			SwpProblemReference reference = problems.get(problem);
			// Module and constraint ids are added only when the map holds a reference for the
			// message.
			if (reference != null) {
				marker.setAttribute("module", reference.getModule().getId()); //$NON-NLS-1$
				marker.setAttribute("constraint", reference.getConstraint().getId()); //$NON-NLS-1$
			}
		}
	}

	@Override
	public void applyChanges() {
		// Not used
	}

	@Override
	public void notifyParentEditorClosed() {
		// Parent editor closed
		if (configPath != null) {
			// Undoes the registration made in openContentDeferred, using the same path key.
			DDSCConstraintResolutionManager.getInstance().removeConfiguration(configPath);
		}
	}

	@Override
	public String getMessage() {
		return null;
	}

	@Override
	public int getMessageType() {
		return IMessageProvider.NONE;
	}

	@Override
	public Image getPageImage() {
		// The error image appears only while the latest evaluation holds at least one problem.
		return fProblems != null && fProblems.size() != 0 ? ERROR_IMAGE : null;
	}

	@Override
	public void dispose() {
		if (fConfig != null) {
			// Removes the config and part listeners that openPagesCompleted, notifyPageActivated
			// and initialize registered.
			fConfig.removeConfigListener(this);
		}
		if (fEditor != null && fEditorPartListener != null) {
			fEditor.getSite().getPage().removePartListener(fEditorPartListener);
		}
	}

	private void putSashWeights(SashForm sashForm, IEclipsePreferences node, String key) {
		int[] weights = sashForm.getWeights();
		StringBuilder valueBuffer = new StringBuilder();
		for (int n = 0; n < weights.length; n++) {
			valueBuffer.append(Integer.toString(weights[n]));
			valueBuffer.append(',');
		}
		// Example: weights {300, 600} give "300,600,", and shortening the buffer by one character
		// drops the trailing comma.
		valueBuffer.setLength(valueBuffer.length() - 1);
		node.put(key, valueBuffer.toString());
	}

	private void getSashWeights(SashForm sashForm, IEclipsePreferences node, String key, String defaultWeights) {
		String[] values = node.get(key, defaultWeights).split(","); //$NON-NLS-1$
		int[] weights = new int[values.length];
		for (int n = 0; n < weights.length; n++) {
			// Integer.decode also accepts hex with "0x" and octal with a leading zero. Example:
			// the default "1,2" gives {1, 2}.
			weights[n] = Integer.decode(values[n]);
		}
		sashForm.setWeights(weights);
	}

	private void savePresentation() {
		// Instance scope, so the sash weights are shared by every project rather than stored per
		// project; the flush writes them out at once.
		IEclipsePreferences node = InstanceScope.INSTANCE.getNode(PREFERENCE_QUALIFIER);
		if (node != null) {
			putSashWeights(fSashFormHoriz, node, PREFERENCE_KEY_SASH_WEIGHTS_HORIZONTAL);
			putSashWeights(fSashFormVert, node, PREFERENCE_KEY_SASH_WEIGHTS_VERTICAL);

			try {
				node.flush();
			} catch (BackingStoreException e) {
				// Failed to write changes to preferences
				Activator.logException(e);
			}
		}
	}

	private void loadPresentation() {
		IEclipsePreferences node = InstanceScope.INSTANCE.getNode(PREFERENCE_QUALIFIER);
		if (node != null) {
			getSashWeights(fSashFormHoriz, node, PREFERENCE_KEY_SASH_WEIGHTS_HORIZONTAL, PREFERENCE_VALUE_SASH_WEIGHTS_HORIZONTAL_DEFAULT);
			getSashWeights(fSashFormVert, node, PREFERENCE_KEY_SASH_WEIGHTS_VERTICAL, PREFERENCE_VALUE_SASH_WEIGHTS_VERTICAL_DEFAULT);
		}
	}

	private void activatePageContext() {
		// The guard makes repeated activation harmless; the static find and visit-URL handlers are
		// pointed at this page while its context is active.
		if (fPageContextActivation == null) {
			fPageContextActivation = fContextService.activateContext(PAGE_CONTEXT_ID);
			PageSWPConfiguratorFindHandler.setActivePage(this);
			SwpModuleVisitUrlHandler.setActivePage(this);
		}
	}

	private void deactivatePageContext() {
		if (fPageContextActivation != null) {
			// The handlers are cleared together with the context, so they never point at an
			// inactive page.
			fContextService.deactivateContext(fPageContextActivation);
			fPageContextActivation = null;
			PageSWPConfiguratorFindHandler.setActivePage(null);
			SwpModuleVisitUrlHandler.setActivePage(null);
		}
	}

	public void toggleNscEvent(ISelection selection) {
		Object firstElement;
		if (selection instanceof IStructuredSelection) {
			IStructuredSelection ssel = (IStructuredSelection) selection;
			if ((firstElement = ssel.getFirstElement()) instanceof SwpModulePropertySource) {
				SwpModulePropertySource modulePropertySource = (SwpModulePropertySource) firstElement;
				SwpModuleReference moduleReference = (SwpModuleReference) modulePropertySource.getContainer();
				SwpModule module = moduleReference.getModule();
				// Flips the flag and marks the page dirty directly, without passing through
				// configurationChanged, so problems are not evaluated again.
				module.setNSC(! module.isNSC());

				setDirty(true);
				fModuleStackViewer.update(modulePropertySource, null);

				Object threadSelectionElement = fThreadViewer.getStructuredSelection().getFirstElement();
				// A module item selected in the tree is updated directly; with a thread selected,
				// the module's item is searched among the thread's children.
				if ( threadSelectionElement instanceof SwpModulePropertySource ) {
					fThreadViewer.update(threadSelectionElement, null);
				} else if ( threadSelectionElement instanceof SwpThreadPropertySource ) {
					updateModuleIcon(moduleReference);
				}

			}
		}
	}

	private void updateModuleIcon(SwpModuleReference moduleReference) {

		// Only the direct children of top-level items are checked.
		for (TreeItem threadItem : fThreadViewer.getTree().getItems()) {
			for (TreeItem moduleItem : threadItem.getItems()) {
				Object data;
				if ( (data = moduleItem.getData()) instanceof SwpModulePropertySource ) {
					SwpModulePropertySource source = (SwpModulePropertySource) data;
					if (source.getContainer().equals(moduleReference)) {
						fThreadViewer.update(source, null);
					}
				}
			}
		}
	}

	public void cutEvent(ISelection selection, boolean isRemove) {
		ISelection selection1;
		// Works on the current selections of the stack viewer and the thread tree; isRemove true
		// asks for confirmation, while false removes without asking.
		if (!((selection1 = fModuleStackViewer.getSelection()) instanceof IStructuredSelection)) {
			return;
		}
		IStructuredSelection moduleSelection = (IStructuredSelection) selection1;

		ISelection selection2;
		if (!((selection2 = fThreadViewer.getSelection()) instanceof IStructuredSelection)) {
			return;
		}

		List<SwpPropertySource> moduleSources = new ArrayList<>();
		for (Object obj : moduleSelection.toList()) {
			if (obj instanceof SwpPropertySource) {
				SwpPropertySource propertySource = (SwpPropertySource) obj;
				if (propertySource.getContainer() instanceof SwpModuleReference) {
					moduleSources.add(propertySource);
				}
			}
		}

		if (!moduleSources.isEmpty()) {
			if (!isRemove || CommonUiUtils.confirmRemoveDialog(CommonUiUtils.getAvailableShell(), REMOVE_CONF_NAME_THREAD_STACK, moduleSources.size())) {
				for (final SwpPropertySource moduleSource : moduleSources) {
					removeSelectedModule(moduleSource);
				}
			}
		}
	}

	private void removeSelectedModule(SwpPropertySource moduleSource) {
		AbstractSwpContainer container = moduleSource.getContainer();
		SwpModuleReference moduleReference = (SwpModuleReference) container;
		// The property source's data is the parent module's source; null means the reference sits
		// at the top level of the thread.
		SwpPropertySource parentModuleSource =(SwpPropertySource) ((SwpModulePropertySource) moduleSource).getData();

		SwpPropertySource selectedThreadItemSource = (SwpPropertySource) ((IStructuredSelection) fThreadViewer.getSelection()).getFirstElement();
		AbstractSwpContainer selectedContainer;
		SwpThread selectedThread;
		if ((selectedContainer = selectedThreadItemSource.getContainer()) instanceof SwpThread) {
			SwpThread thread = (SwpThread) selectedContainer;
			selectedThread = thread;
		} else {
			// With a module item selected in the tree, the owning thread and its item come from
			// the parent item, so the thread can be re-selected after the refresh.
			TreeItem treeItem = fThreadViewer.getTree().getSelection()[0];
			selectedThread = getParentThreadFromTree(treeItem);
			Object data;
			if ((treeItem.getParentItem() != null) && (data = treeItem.getParentItem().getData()) instanceof SwpPropertySource) {
				SwpPropertySource propertySource = (SwpPropertySource) data;
				selectedThreadItemSource = propertySource;
			}
		}
		AbstractSwpModuleContainer parent = (parentModuleSource == null) ? selectedThread : ((SwpModuleReference) parentModuleSource.getContainer()).getModule();
		fConfig.removeModuleReference(parent, moduleReference);
		fConfig.notifyPropertyChange(moduleReference);

		fModuleStackViewer.refresh();
		fModuleStackViewer.setSelectedModuleReference(null);
		// A module removed from inside a stack only re-evaluates problems; a top-level removal
		// also refreshes the thread item and passes the source on for the viewer updates.
		if (parentModuleSource != null) {
			// Removed a module from a parent module
			configurationChanged(null);
		} else {
			// Removed a top-level module of the thread
			fThreadViewer.refresh(selectedThreadItemSource);
			fThreadViewer.setSelection(new StructuredSelection(selectedThreadItemSource));
			configurationChanged(moduleSource);
		}
	}

	public void pasteEvent(ISelection selection) {
		Object firstElement;
		if (selection instanceof IStructuredSelection) {
			IStructuredSelection ssel = (IStructuredSelection) selection;
			// The given selection is the copied element, and the paste target comes from the stack
			// viewer's own selection.
			if ((firstElement = ssel.getFirstElement()) instanceof SwpModulePropertySource) {
				SwpModulePropertySource modulePropertySource = (SwpModulePropertySource) firstElement;
				SwpModuleReference reference = (SwpModuleReference) modulePropertySource.getContainer();
				Object obj = ((IStructuredSelection) fModuleStackViewer.getSelection()).getFirstElement();
				SwpModuleReference moduleReference;
				if (obj instanceof SwpInterfacePropertySource) {
					// Interface selection in thread
					SwpInterfacePropertySource ifaceSource = ((SwpInterfacePropertySource) obj);
					// The interface's data is taken to be its module's property source; the copied
					// stack is attached under that module with the interface's instance id.
					AbstractSwpModuleContainer destContainer = ((SwpModuleReference) ((SwpPropertySource) ifaceSource.getData()).getContainer()).getModule();
					moduleReference = fConfig
							.copyModuleStack(new SwpModuleReference(reference.getModule(), ((SwpInterfacePropertySource) obj).getInterface().getInstanceId(),
									reference.isCollapsed()), destContainer);
				} else {
					// Module selection in thread
					moduleReference = pasteNewStack(reference);
				}

				fConfig.notifyPropertyChange(moduleReference);

				fModuleStackViewer.refresh();
				fModuleStackViewer.setSelectedModuleReference(moduleReference);
			}
		}
	}

	private SwpModuleReference pasteNewStack(SwpModuleReference reference) {
		// The cast assumes the stack viewer's input is a thread, which holds whenever a thread or
		// a module under a thread is selected in the tree.
		AbstractSwpModuleContainer destContainer = (SwpThread) fModuleStackViewer.getInput();
		SwpModuleReference newModuleReference = fConfig.copyModuleStack(new SwpModuleReference(reference.getModule(), null, reference.isCollapsed()), destContainer);

		ISelection selection;
		if ((selection = fThreadViewer.getSelection()) instanceof IStructuredSelection) {
			IStructuredSelection threadSelection = (IStructuredSelection) selection;
			SwpPropertySource threadSource = (SwpPropertySource) threadSelection.getFirstElement();
			// When a module item was selected in the tree, the parent thread is selected so focus
			// does not vanish after the tree changes.
			if (threadSource.getContainer() instanceof SwpModuleReference) {
				// Select parent item so focus does not disappear
				TreeItem treeItem = fThreadViewer.getTree().getSelection()[0];
				SwpPropertySource selectedThreadItemSource;
				Object data;
				if ((treeItem.getParentItem() != null) && (data = treeItem.getParentItem().getData()) instanceof SwpPropertySource) {
					selectedThreadItemSource = (SwpPropertySource) data;
					fThreadViewer.setSelection(new StructuredSelection(selectedThreadItemSource));
				}
			}
		}

		return newModuleReference;
	}

	private void updateNewThreadEnablement() {
		if (fNewThreadToolItem == null) {
			return;
		}

		boolean newThreadEnablement = false;
		// When the selected device requires a thread, the button is enabled only if a factory with
		// that id exists; otherwise any thread factory is enough. Example: required "X" with
		// factories {"Y"} disables it and names the device in the tooltip.
		String requiredThread = (fBspConfig.getSelectedDevice() == null) ? null : fBspConfig.getSelectedDevice().getThread();

		if (requiredThread != null) {
			for (SwpThreadFactory factory : fConfig.getThreadFactories()) {
				if (factory.getId().equals(requiredThread)) {
					newThreadEnablement = true;
					break;
				}
			}
		} else {
			newThreadEnablement = !fConfig.getThreadFactories().isEmpty();
		}

		fNewThreadToolItem.setEnabled(newThreadEnablement);
		String selectedDeviceName = (fBspConfig.getSelectedDevice() == null) ? "" : fBspConfig.getSelectedDevice().getDeviceName(); //$NON-NLS-1$
		fNewThreadToolItem.setToolTipText((newThreadEnablement) ? BUTTON_TEXT_NEW_THREAD : String.format(BUTTON_TEXT_NEW_THREAD_NOT_SUPPORTED, selectedDeviceName));
	}

	private void selectThread(AbstractSwpContainer thread) {
		// Matches top-level items by container id, and a later match overrides an earlier one.
		for (TreeItem item : fThreadViewer.getTree().getItems()) {
			Object itemData = item.getData();
			if (itemData instanceof SwpThreadPropertySource && thread.getId().equals(((SwpPropertySource) itemData).getContainer().getId())) {
				fThreadViewer.setSelection(new StructuredSelection(itemData), true);
			}
		}
	}

	private void selectObject(AbstractSwpContainer object) {
		// Matches by container equality, not by id as selectThread does.
		for (TableItem item : fObjectViewer.getTable().getItems()) {
			Object itemData = item.getData();
			if (itemData instanceof SwpPropertySource && object.equals(((SwpPropertySource) itemData).getContainer())) {
				fObjectViewer.setSelection(new StructuredSelection(itemData), true);
			}
		}
	}

	private boolean expandParentModuleReference(SwpModuleReference moduleReference, SwpModuleReference parent) {
		// Ancestors of the target are expanded on the way back up the recursion; the target itself
		// keeps its collapsed state.
		if (parent.equals(moduleReference)) {
			return true;
		}

		for (SwpModuleReference childReference : parent.getModule().getModuleReferences()) {
			if (expandParentModuleReference(moduleReference, childReference)) {
				parent.setCollapsed(false);
				return true;
			}
		}

		return false;
	}

	private SwpThread revealModuleReference(SwpModuleReference moduleReference) {
		List<SwpThread> threads = new ArrayList<>();
		// The HAL is searched first, then the threads in order, and the first thread holding the
		// reference is returned.
		threads.add(fConfig.getHal());
		threads.addAll(fConfig.getThreads());

		for (SwpThread thread : threads) {
			for (SwpModuleReference childReference : thread.getModuleReferences()) {
				if (expandParentModuleReference(moduleReference, childReference)) {
					return thread;
				}
			}
		}

		return null;
	}

	private SwpModuleReference findModuleInStack(SwpModuleReference stackReference, SwpModule module) {
		// Depth-first, pre-order; the stack's own root module is never matched, only modules
		// beneath it.
		for (SwpModuleReference reference : stackReference.getModule().getModuleReferences()) {
			if (reference.getModule().equals(module)) {
				return reference;
			}

			SwpModuleReference childReference = findModuleInStack(reference, module);
			if (childReference != null) {
				return childReference;
			}
		}

		return null;
	}

	private List<String> getUsedPins() {
		// A peripheral that lists no pins contributes every pin of its component; otherwise only
		// the listed ones. Example: component pins {P1, P2, P3} with listed pins {P2} add just P2,
		// and the set removes duplicates across peripherals.
		Set<String> usedPins = new HashSet<>();
		if (fConfig != null && fPinsConfig != null) {
			for ( SwpPeripheral peripheral : fConfig.getAllPeripherals() ) {
				List<String> pinIds = fPinsConfig.getPinIds(peripheral.getComponent());
				if (peripheral.getPins().isEmpty()) {
					usedPins.addAll(pinIds);
				} else {
					Set<String> filteredPinIds = pinIds.stream().filter(p -> peripheral.getPins().contains(p)).collect(Collectors.toSet());
					usedPins.addAll(filteredPinIds);
				}
			}
		}

		return new ArrayList<>(usedPins);
	}

	private void selectModuleForPin(String pin) {
		// Selects the first reference in the first container that uses the module found for the
		// pin.
		SwpModule module = findUsedPin(pin);
		if (module != null) {
			List<AbstractSwpModuleContainer> containers = fConfig.findModuleContainers(module);
			if (!containers.isEmpty()) {
				List<SwpModuleReference> moduleReferences = containers.get(0).findModuleReferences(module);
				if (!moduleReferences.isEmpty()) {
					selectModuleReference(moduleReferences.get(0));
				}
			}
		}
	}

	private SwpModule findUsedPin(String pin) {
		// Returns the first module whose peripheral covers the pin; a peripheral without listed
		// pins is checked against its component's pins from fPinsConfig.
		for (SwpModule module : fConfig.getModules()) {
			for (SwpPeripheral peripheral : module.getPeripherals()) {
				Collection<String> modulePins = peripheral.getPins();
				if (modulePins.isEmpty()) {
					if (fPinsConfig.getPinIds(peripheral.getComponent()).contains(pin)) {
						return module;
					}
				} else {
					if (modulePins.contains(pin)) {
						return module;
					}
				}
			}
		}

		return null;
	}

	private Map<SwpProperty, List<SwpPeripheral>> getPropertyAssociatedPeripherals() {
		Map<SwpProperty, List<SwpPeripheral>> propertyPeripherals = new HashMap<>();
		for (SwpModule module : fConfig.getModules()) {
			// If two modules report the same property, the module read later wins.
			propertyPeripherals.putAll(module.getPropertyAssociatedPeripherals());
		}
		return propertyPeripherals;
	}

	private List<SwpPeripheral> getPropertyAssociatedPeripherals(SwpModuleReference moduleReference) {
		// Gathers the peripherals of the module and, recursively, of every module stacked under
		// it; duplicates are kept.
		List<SwpPeripheral> peripherals = new ArrayList<>(
				moduleReference.getModule().getPropertyAssociatedPeripherals().values().stream().flatMap(Collection::stream).toList());
		for (SwpModuleReference childModuleReference : moduleReference.getModule().getModuleReferences()) {
			peripherals.addAll(getPropertyAssociatedPeripherals(childModuleReference));
		}
		return peripherals;
	}

	private boolean isExtendableModule(SwpModuleReference moduleReference, boolean halStack) {
		// A reference bound to an interface cannot be extended; otherwise the full
		// findRequiringFactories search runs on every stack selection change.
		if (moduleReference.getInterfaceId() != null) {
			return false;
		}

		return ! findRequiringFactories(moduleReference.getModule(), halStack).isEmpty();
	}



	public void findEvent() {
		// An object selection first selects its parent thread and then the object's row.
		PageSwpConfiguratorFindDialog dialog = new PageSwpConfiguratorFindDialog(fComposite.getShell(), fConfig);
		if (dialog.open() == Window.OK) {
			AbstractSwpContainer selection = dialog.getSelection();
			if (selection instanceof SwpThread) {
				SwpThread thread = (SwpThread) selection;
				selectThread(thread);
				fThreadViewer.getTree().setFocus();
			} else if (selection instanceof SwpObject) {
				SwpObject object = (SwpObject) selection;
				selectThread(object.getParent());
				selectObject(selection);
				fObjectViewer.getTable().setFocus();
			} else if (selection instanceof SwpModuleReference) {
				SwpModuleReference moduleReference = (SwpModuleReference) selection;
				selectModuleReference(moduleReference);
			}
		}
	}


	public void visitUrlEvent(ISelection selection) {
		Object firstElement;
		if (selection instanceof IStructuredSelection) {
			IStructuredSelection ssel = (IStructuredSelection) selection;
			if ((firstElement = ssel.getFirstElement()) instanceof SwpModulePropertySource) {
				SwpModulePropertySource modulePropertySource = (SwpModulePropertySource) firstElement;
				SwpModuleReference reference = (SwpModuleReference) modulePropertySource.getContainer();
				// Nothing is launched when the factory has no URL or when it cannot be resolved.
				String url = reference.getModule().getFactory().getUrl();
				if (url != null) {
					URI launchUri = getLaunchUri(url);
					if (launchUri != null) {
						Program.launch(launchUri.toString());
					}
				}
			}
		}
	}


	private URI getLaunchUri(String url) {
		try {
			String fspVersion = (String) fSettingsProvider.getSetting("#FSPVersion#"); //$NON-NLS-1$
			// A malformed URL is logged and gives null, so visitUrlEvent launches nothing.
			return CommonDocUtils.resolveFspDocumentationUri(new URI(url), fFamilyContext, fspVersion);
		} catch (URISyntaxException e) {
			Activator.logException(e);
		}

		return null;
	}

	private void selectModuleReference(SwpModuleReference moduleReference) {
		// Revealing expands the collapsed ancestors before the thread and the stack reference are
		// selected.
		SwpThread thread = revealModuleReference(moduleReference);
		if (thread != null) {
			selectThread(thread);
			fModuleStackViewer.refresh();
			fModuleStackViewer.setSelectedModuleReference(moduleReference);
		}
	}

	public void setSelectedModuleReference(final SwpModuleReference swpModuleReference) {
		if (fSelectionProviderIntermediate != null) {
			setSelectionProvider(fModuleStackViewer);
		}

		AbstractSwpContainer selectedSwpContainer;
	      // The reference is found by id inside the currently selected container; asyncExec defers
	      // the selection until after the current event, and Display.getCurrent requires the UI
	      // thread.
	      if ((selectedSwpContainer = this.selectedSwpContainer) instanceof AbstractSwpModuleContainer) {
			final AbstractSwpModuleContainer container = (AbstractSwpModuleContainer) selectedSwpContainer;
			final SwpModuleReference reference = findModuleReference(container, swpModuleReference);
			if (reference != null) {
				Display.getCurrent().asyncExec(() -> selectModuleReference(reference));
			}
		}
	}

	public AbstractSwpContainer getSelectedSwpContainer() {
		return selectedSwpContainer;
	}

	private SwpModuleReference findModuleReference(AbstractSwpModuleContainer container, SwpModuleReference reference) {
		// Ids are compared depth-first, so a copy of a reference with the same id finds the live
		// instance.
		for (SwpModuleReference child : container.getModuleReferences()) {
			if (child.getId().equals(reference.getId())) {
				return child;
			}
			SwpModuleReference foundReference = findModuleReference(child.getModule(), reference);
			if (foundReference != null) {
				return foundReference;
			}
		}

		return null;
	}

	private String getPreferenceValue(String pref, String key) {
		String result = null;
		// Returns null when the node or the key is missing.
		Preferences prefs = InstanceScope.INSTANCE.getNode(pref);

		if (null != prefs) {
			result = prefs.get(key, null);
		}

		return result;
	}

	@Override
	public void setSelection(Map<String, Object> selectionProperties) {

		Object configIdValue = selectionProperties.getOrDefault(SELECTION_CONFIG_ID, null);
		// A value that is not a String is treated as absent.
		String configId = (configIdValue instanceof String configIdString) ? configIdString : null;

		Object moduleIdValue = selectionProperties.getOrDefault(SELECTION_MODULE_ID, null);
		String moduleId = (moduleIdValue instanceof String moduleIdString) ? moduleIdString : null;

		Object propertyIdValue = selectionProperties.getOrDefault(SELECTION_PROPERTY_ID, null);
		String propertyId = (propertyIdValue instanceof String propertyIdString) ? propertyIdString : null;

		// Nothing happens without a property id; a config id, when given, takes precedence over a
		// module id, and either match is the first one found.
		if (propertyId != null) {
			SwpModuleReference moduleReference = null;
			if (configId != null) {

				// Select first instance with the matching config id.
				moduleReference = fConfig.getModuleReferences().stream()
						.filter(reference -> reference.getModule().getFactory().getModuleConfigId().equals(configId)).findFirst().orElse(null);

			} else if (moduleId != null) {
				// Select first instance with the matching instance or factory id.
				moduleReference = fConfig.getModuleReferences().stream()
						.filter(reference -> reference.getId().equals(moduleId) || reference.getModule().getFactory().getId().equals(moduleId)).findFirst()
						.orElse(null);
			}
			if (moduleReference != null) {
				AbstractSwpModuleContainer threadContainer = moduleReference.getModule().getThread(moduleReference);
				// Falls back to the HAL when the module cannot name its thread.
				selectThread(threadContainer != null ? threadContainer : fConfig.getHal());
				fModuleStackViewer.getControl().forceFocus();
				setSelectedModuleReference(moduleReference);

				final String moduleReferenceId = moduleReference.getId();
				// A minimal provider whose selection carries only the property id and the module
				// reference id; it ignores listeners and setSelection.
				setSelectionProvider(new ISelectionProvider() {

					@Override
					public void setSelection(ISelection selection) {
					}

					@Override
					public void removeSelectionChangedListener(ISelectionChangedListener listener) {
					}

					@Override
					public ISelection getSelection() {
						return new StructuredSelection(new IModulePropertyIdProvider() {

							@Override
							public String getId() {
								return propertyId;
							}

							@Override
							public String getModuleId() {
								return moduleReferenceId;
							}
						});
					}

					@Override
					public void addSelectionChangedListener(ISelectionChangedListener listener) {
					}
				});
				setSelectedModuleReference(moduleReference);
			}
		}
	}

	private void promptAndApplyNewDependencies(List<NewRequiredInterfaceDetector.PendingRequiredInterface> pending) {
		// The dialog items are built in the same order as pending, so the index i maps an accepted
		// item back to its detected interface.
		List<NewRequiredDependenciesDialog.PendingDependency> dialogItems = new ArrayList<>(pending.size());
		for (NewRequiredInterfaceDetector.PendingRequiredInterface item : pending) {
			dialogItems.add(new NewRequiredDependenciesDialog.PendingDependency(
					item.getParentModule().getDisplay(),
					item.getRequiredInterface().getDisplay(),
					item.getProvidingFactory().getFactoryDisplay()));
		}

		Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
		NewRequiredDependenciesDialog dialog = new NewRequiredDependenciesDialog(shell, dialogItems);
		// Cancelling, or accepting nothing, leaves the configuration untouched.
		if (dialog.open() != Window.OK) {
			return;
		}

		List<NewRequiredDependenciesDialog.PendingDependency> accepted = dialog.getAcceptedDependencies();
		if (accepted == null || accepted.isEmpty()) {
			return;
		}

		boolean anyAdded = false;
		for (int i = 0; i < dialogItems.size(); i++) {
			if (!accepted.contains(dialogItems.get(i))) {
				continue;
			}
			NewRequiredInterfaceDetector.PendingRequiredInterface item = pending.get(i);
			// The page is marked dirty only when at least one interface was actually filled.
			if (fConfig.fillRequiredInterface(item.getParentModule(), item.getRequiredInterface(), item.getProvidingFactory())) {
				anyAdded = true;
			}
		}

		if (anyAdded) {
			setDirty(true);
		}
	}
}
