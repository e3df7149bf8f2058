package com.velrator.cdt.synergy.threads.configurator.internal.pages;

import com.velrator.cdt.synergy.configurator.model.bsp.BspConfiguration;
import com.velrator.cdt.synergy.configurator.model.bsp.BspDevice;
import com.velrator.cdt.synergy.configurator.model.icu.IcuConfiguration;
import com.velrator.cdt.synergy.configurator.model.icu.IcuNode;
import com.velrator.cdt.synergy.configurator.model.pins.PinConfiguration;
import com.velrator.cdt.synergy.configurator.model.properties.AbstractSwpContainer;
import com.velrator.cdt.synergy.configurator.model.properties.ISwpConfigurationChangeListener;
import com.velrator.cdt.synergy.configurator.model.threads.AbstractSwpFactory;
import com.velrator.cdt.synergy.configurator.model.threads.AbstractSwpModuleContainer;
import com.velrator.cdt.synergy.configurator.model.threads.SwpConfiguration;
import com.velrator.cdt.synergy.configurator.model.threads.SwpInterface;
import com.velrator.cdt.synergy.configurator.model.threads.SwpModule;
import com.velrator.cdt.synergy.configurator.model.threads.SwpModuleFactory;
import com.velrator.cdt.synergy.configurator.model.threads.SwpModuleReference;
import com.velrator.cdt.synergy.configurator.model.threads.SwpObject;
import com.velrator.cdt.synergy.configurator.model.threads.SwpThread;
import com.velrator.cdt.synergy.configurator.model.threads.SwpThreadFactory;
import com.velrator.cdt.synergy.pagecommon.pages.IConfigurationPageSession;
import com.velrator.cdt.synergy.pagecommon.pages.IEditorPageSupport;
import com.velrator.cdt.synergy.pagecommon.pages.IWizardPageSupport;
import com.velrator.cdt.synergy.pagecommon.settings.IConfigurationSettingsProvider;
import com.velrator.cdt.synergy.pagecommon.settings.SynergyReportRecord;
import com.velrator.cdt.synergy.pagecommon.ui.ISelectionProviderIntermediate;
import com.velrator.cdt.synergy.pagecommon.ui.SelectionProviderIntermediate;
import com.velrator.cdt.synergy.pagecommon.utils.AvailableSynergyComponent;
import com.velrator.cdt.synergy.pagecommon.utils.CommonUiUtils;
import com.velrator.cdt.synergy.pagecommon.utils.CommonWorkspaceUtils;
import com.velrator.cdt.synergy.project.ISynergyProject;
import com.velrator.cdt.synergy.synergycommon.version.SynergyVersion;
import com.velrator.cdt.synergy.threads.configurator.Activator;
import com.velrator.cdt.synergy.threads.configurator.internal.pages.summary.SummaryPageHandler;
import com.velrator.tools.pinconfigurator.api.IAltInfo;
import com.velrator.tools.pinconfigurator.api.IPinInfo;
import com.velrator.tools.pinconfigurator.api.IPinInfoProvider;
import com.velrator.tools.pinconfigurator.api.PinConfiguratorFacade;

import java.beans.PropertyChangeEvent;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.io.FileUtils;
import org.eclipse.cdt.ui.CDTSharedImages;
import org.eclipse.cdt.ui.text.ICHelpInvocationContext;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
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
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.IPartListener;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.contexts.IContextActivation;
import org.eclipse.ui.contexts.IContextService;
import org.eclipse.ui.forms.editor.FormEditor;
import org.eclipse.ui.forms.widgets.ExpandableComposite;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;
import org.eclipse.ui.part.PageBook;
import org.eclipse.ui.services.ISourceProviderService;
import org.osgi.service.prefs.BackingStoreException;
import org.w3c.dom.Document;

/**
 * Editor page that holds the thread, stack and object configuration of a Synergy project. It keeps
 * one SwpConfiguration built at deferred open, follows settings changes from other pages through
 * propertyChangeNotication, and mirrors the configuration's problem set as workspace markers.
 */
public class PageSWPConfigurator implements IConfigurationPageSession, ISwpConfigurationChangeListener {
	private static final int SUMMARY_PAGE_ORDER_PRIORITY = 7;
	private static final String pageId = "SWPConfigurator";
	private static final String pageName = "Threads Configuration";
	private static final String PAGE_SHORT_NAME = "Threads";
	private static final String pageDescription = "Select and configure Synergy modules.";
	private static final String pageIdPrecedingThis = "PinConfiguration";

	private static final String pageSummaryDescription1 = "  + Allows configuring of threads within a Synergy project";
	private static final String pageSummaryDescription2 = "  + Synergy modules and objects can be added to individual threads";
	private static final String pageSummaryDescription3 = "  + Properties of each thread, module and object can be modified in the Properties view";
	
	private static final String SYNERGY_CONFIGURATION_PROBLEM_MARKER = "com.velrator.cdt.synergy.configproblemmarker";
	private static final String PAGE_CONTEXT_ID = "com.velrator.cdt.synergy.threads.configurator.PageContext";
	private static final String SYNERGY_GEN_FOLDER = "synergy_gen";
	private static final String SYNERGY_GEN_SOURCE_FOLDER = "src/" + SYNERGY_GEN_FOLDER;

	private static final String NO_RTOS_COMPONENT = "Enable thread configuration by selecting an RTOS component on the Components page of this editor"; 

	private static final Image ERROR_IMAGE = PlatformUI.getWorkbench().getSharedImages().getImageDescriptor(ISharedImages.IMG_OBJS_ERROR_TSK).createImage();

	private static final Image NEW_IMAGE = CDTSharedImages.getImage("icons/elcl16/list-add.gif"); 
	private static final Image REMOVE_IMAGE = CDTSharedImages.getImage("icons/elcl16/list-delete.gif");
	private static final Image EXTEND_STACK_IMAGE = Activator.getImageDescriptor("icons/extend_stack.gif").createImage();
	private static final Image COLLAPSE_ALL_IMAGE = PlatformUI.getWorkbench().getSharedImages().getImage(ISharedImages.IMG_ELCL_COLLAPSEALL);
	private static final String COLLAPSE_ALL_TOOL_TIP = "Collapse All";

	// preferences
	private static final String PREFERENCE_QUALIFIER = "com.velrator.cdt.synergy.threads.configurator";
	private static final String PREFERENCE_KEY_SASH_WEIGHTS_HORIZONTAL = "sash_weights_horiz";
	private static final String PREFERENCE_VALUE_SASH_WEIGHTS_HORIZONTAL_DEFAULT = "1,2";
	private static final String PREFERENCE_KEY_SASH_WEIGHTS_VERTICAL = "sash_weights_vert";
	private static final String PREFERENCE_VALUE_SASH_WEIGHTS_VERTICAL_DEFAULT = "2,1";
	
	private static final String BUTTON_TEXT_NEW_THREAD = "New Thread";
	private static final String BUTTON_TEXT_NEW_THREAD_NOT_SUPPORTED = "New Thread: not supported on device %s";

	private static final String BUTTON_TEXT_NEW_STACK = "New Stack >";
	private static final String BUTTON_TOOLTIP_NEW_STACK = "Create new stack alongside any existing stacks";

	private static final String BUTTON_TEXT_EXTEND_STACK = "Extend Stack >";
	private static final String BUTTON_TOOLTIP_EXTEND_STACK = "Extend stack upwards from selected stack element";

	private static final String BUTTON_TEXT_NEW_OBJECT = "New Object >";

	private static final String BUTTON_TEXT_REMOVE = "Remove";
	private static final String BUTTON_TOOLTIP_REMOVE_STACK = "Remove selected stack element and lower-level elements";
	
	private static final String REMOVE_CONF_NAME_THREAD = "Thread";
	private static final String REMOVE_CONF_NAME_THREAD_STACK = "Stack Element";
	private static final String REMOVE_CONF_NAME_THREAD_OBJECT = "Object";
	
	private static final String ADD_STACKS_PROMPT = "Add Synergy stacks to the selected thread by using the 'New Stack >' toolbar button (above), or by pasting here from the clipboard.";
	
	private IEditorPageSupport fEditorSupport = null;
	FormEditor fEditor = null;
	private IPartListener fEditorPartListener = null;
	private IWizardPageSupport wizardPageCallback = null;
	private String fInitialSspVersion = null;

	boolean isDirty = false;
	IConfigurationSettingsProvider fSettingsProvider;
	private ISelectionProviderIntermediate fSelectionProviderIntermediate;
	private ISelectionProvider fSelectionProvider;
	private SwpConfiguration fConfig;
	private BspConfiguration fBspConfig = null;
	private IcuConfiguration fIcuConfig = null;
	private PinConfiguration fPinConfig = null;
	private Object fPinsConfig = null;
	private Document fDocument = null;
	
	private SwpRefactorHelper fRefactorHelper;
	
	private Composite fComposite;
	private Composite fPageDisabledComposite;
	private TreeViewer fThreadViewer;
	private SwpModuleStackViewer fModuleStackViewer;
	private TableViewer fObjectViewer;
	private ToolItem fNewThreadToolItem;
	private PageBook fPageBook;
	private Section fModuleSection;
	private Section fObjectSection;
	private SashForm fSashFormHoriz;
	private SashForm fSashFormVert;

	private Set<String> fSavedProblems; // problems when we last saved the file (at save time we hook these and restore them)
	private Set<String> fProblems; // updated problems
	
	private ICHelpInvocationContext fHelpContext;
	private List<AvailableSynergyComponent> fComponents;
	private List<Document> fImportFragments = new ArrayList<Document>();

	private String fSSPVersion;
	private IContextService fContextService;
	private IContextActivation fPageContextActivation;
	
	@Override
	public boolean canFlipToNextPage() {
		return true;
	}
	
	@Override
	public void validate() {		
		// no validation for SWP
	}
	
	@Override
	public void setConfigurationSettingsProvider(IConfigurationSettingsProvider settingsProvider) {
		this.fSettingsProvider = settingsProvider;
		fInitialSspVersion = fSettingsProvider.getSettingString( "#SSPVersion#" ); 
	}

	@Override
	public void setConfigurationPageSupport(IWizardPageSupport wizardPageSupport) {
		this.wizardPageCallback = wizardPageSupport;
	}
	
	@Override
	public void initialize(SelectionProviderIntermediate selectionProvider, IEditorPageSupport parentCallback, FormEditor parentEditor) {
		fSelectionProviderIntermediate = selectionProvider;
		fEditorSupport = parentCallback;
		fEditor = parentEditor;
		
		fContextService = PlatformUI.getWorkbench().getService(IContextService.class);
		
		// now we can initialize helper for help context
		final IEditorInput input = fEditor.getEditorInput();
		if (input instanceof IFileEditorInput) {
			this.fHelpContext = new SwpPropertyHelpInvocationContext(((IFileEditorInput)input).getFile().getProject());
		}
		
		// initialize refactoring helper
		fRefactorHelper = new SwpRefactorHelper(fEditorSupport.getSynergyProject());
		
		// monitor for editor closure and deactivation
		this.fEditorPartListener = new IPartListener() {		
			@Override
			public void partActivated(IWorkbenchPart part) {
			}
			
			@Override
			public void partBroughtToTop(IWorkbenchPart part) {
			}
			
			@Override
			public void partClosed(IWorkbenchPart part) {
				if (part.equals(fEditor)) {
					// when page is closed restore the marker problems
					restoreProblems();
				}
			}
			
			@Override
			public void partDeactivated(IWorkbenchPart part) {
				if (part.equals(fEditor)) {
					// when editor is deactivated deactivate the page context, preventing 'cut', 'copy' and 'paste' from being processed when
					// focus is in another editor page
					deactivatePageContext();
				}
			}
			
			@Override
			public void partOpened(IWorkbenchPart part) {
			}
		};
		
		parentEditor.getSite().getPage().addPartListener(this.fEditorPartListener);
	}

	@Override
	public void openContent(Document document) {
		// store off document for deferred loading
		fDocument = document;
	}

	/**
	 * Loading is deferred from openContent so that the BSP, pin, ICU and pins settings sent by
	 * other pages can be attached first. The BSP and pin configurations are set before load, and
	 * ICU and pins after load. Problems are evaluated only once BSP, ICU and pins are all known.
	 */
	@Override
	public void openContentDeferred() {
		try {
			fConfig = createSwpConfig();
			if (this.fBspConfig != null) {
				fConfig.setBspConfiguration(this.fBspConfig);
			}
			if (this.fPinConfig != null) {
				fConfig.setPinConfiguration(this.fPinConfig);
			}

			// get synergy project preferences
			final IEclipsePreferences preferences = fEditorSupport.getSynergyProject().getPreferenceScope().getNode(PREFERENCE_QUALIFIER);

			// Import fragments received before fConfig existed are queued in fImportFragments and
			// applied here, after the main document.
			fConfig.load(fDocument, preferences);
			for(Document fragment: fImportFragments) {
				fConfig.load(fragment);
			}
			if (this.fIcuConfig != null) {
				fConfig.setIcuConfiguration(this.fIcuConfig);
			}
			if (this.fPinsConfig != null) {
				fConfig.setPinsConfiguration(this.fPinsConfig);
			}
			if (this.fBspConfig != null && this.fIcuConfig != null && this.fPinsConfig != null) {
				updateProblems();
			}
		} catch (Exception e) {
			Activator.logException(e);
		}
		fRefactorHelper.reset(fConfig);
	}

	@Override
	public void openPagesCompleted() {
		fConfig.addConfigListener(this);
		// detect change in SSP version, add legacy stacks if version updated
		if (!fSSPVersion.equals(fInitialSspVersion)) {
			fConfig.addLegacyStackModules();
		}
	}

	@Override
	public void openPagesCompletedDeferred() {
		// nothing to do here
	}

	@Override
	public boolean canBeHidden() {
		// we cannot be hidden
		return false;
	}

	/**
	 * Order matters here. Problems are snapshotted first so that restoreProblems puts back the
	 * saved state. The "collapse" node is cleared before save so that stale collapse entries do
	 * not outlive removed modules. The preferences are flushed after fConfig.save has written
	 * them.
	 */
	@Override
	public void saveContent(Document document, SynergyReportRecord report) {
		// do any config related saving here
		saveProblems();
		final IEclipsePreferences preferences = fEditorSupport.getSynergyProject().getPreferenceScope().getNode(PREFERENCE_QUALIFIER);
		try {
			preferences.node("collapse").clear();
		} catch (BackingStoreException e) {
			Activator.logException(e);
		}
		fConfig.save(document, preferences);
		try {
			preferences.flush();
		} catch (BackingStoreException e) {
			Activator.logException(e);
		}
		fConfig.generateReport(report);
		setDirty(false);
		savePresentation();
		
		// Check for SF Message queue enablement
		final String sspVersion = fSettingsProvider.getSettingString("#SSPVersion#");
		// The SF_MESSAGE_CLASS macro is defined only when the project moved from 1.1.x to 1.2.x
		// since opening, and only if a selected component key contains "##sf_message##". The loop
		// stops at the first match.
		if (fInitialSspVersion.startsWith("1.1.") && sspVersion.startsWith("1.2.")) { 	
			List<AvailableSynergyComponent> components = (List<AvailableSynergyComponent>)fSettingsProvider.getSetting("#AvailableSynergyComponents#");				
			for (AvailableSynergyComponent availComponent : components) {
				if (availComponent.isSelected()) { 
					// Check for SF Message component
					if (availComponent.getKey().contains("##sf_message##")) {
						// Define the preprocessor 'SF_MESSAGE_CLASS' in project symbols 					
						fEditorSupport.getSynergyProject().setPreprocessorMacro("SF_MESSAGE_CLASS", true);
						break;
					}
				}
			}
		}
				
		// Refactoring runs last, after the model and preferences are saved. Its failures are
		// logged and do not fail the save.
		try {
			fRefactorHelper.refactor(fConfig);
		} catch (InvocationTargetException | CoreException | InterruptedException | IOException e) {
			Activator.logException(e);
		}
	}
	
	public void refresh() {
		// Any of these is null until createContents has run.
		if (fThreadViewer == null || fModuleStackViewer == null || fObjectViewer == null || fNewThreadToolItem == null) {
			// page not initialized yet
			return;
		}

		fThreadViewer.refresh();
		fThreadViewer.expandAll();
		// Selecting the first thread when nothing is selected keeps the Stacks and Objects
		// sections filled.
		if (fThreadViewer.getSelection().isEmpty() && fThreadViewer.getTree().getItemCount() > 0) {
			// nothing is selected, select first
			fThreadViewer.setSelection(new StructuredSelection(fThreadViewer.getTree().getItem(0).getData()), true);
		}
		fModuleStackViewer.refresh();
		fObjectViewer.refresh();
		updateNewThreadEnablement();
	}

	/**
	 * Returns the module factories offered by New Stack for an RTOS thread. Factories that require
	 * the "_hal" interface are excluded, and so are hidden ones (unless developer mode is on),
	 * deprecated ones (unless they are shown) and common factories already used up to their limit.
	 */
	private AbstractSwpFactory[] findThreadModuleFactories() {
		// check pre-requisites
		boolean developerMode = CommonWorkspaceUtils.getSynergyModuleDeveloperModeOption();
		boolean showDeprecated = CommonWorkspaceUtils.getSynergyShowDeprecatedModulesOption();
		
		// filter out factories that aren't available to the user at this time
		List<AbstractSwpFactory> factories = new ArrayList<AbstractSwpFactory>();
		for (SwpModuleFactory factory : this.fConfig.getModuleFactories()) {
			if (!developerMode && !factory.isVisible()) {
				continue;
			}
			if (!showDeprecated && factory.isDeprecated()) {
				continue;
			}
			if (factory.doesRequireInterface("_hal")) {
				continue;
			}
			// A getCommonMax of 0 means no limit. For example, with commonMax 1 and one existing
			// reference, the factory is no longer offered.
			if (factory.getCommonMax() != 0 && this.fConfig.findModuleReferences(factory).size() >= factory.getCommonMax()) {
				continue;
			}
			
			factories.add(factory);
		}
		
		// all done
		return (factories.toArray(new AbstractSwpFactory[factories.size()]));
	}

	/**
	 * Counterpart of findThreadModuleFactories for the HAL stack: factories that require "_rtos"
	 * are excluded instead of "_hal". It returns an empty array while fConfig is null.
	 */
	private AbstractSwpFactory[] findHalModuleFactories() {
		// check pre-requisites
		boolean developerMode = CommonWorkspaceUtils.getSynergyModuleDeveloperModeOption();
		boolean showDeprecated = CommonWorkspaceUtils.getSynergyShowDeprecatedModulesOption();
		
		// filter out factories that aren't available to the user at this time
		List<AbstractSwpFactory> factories = new ArrayList<AbstractSwpFactory>();
		if (this.fConfig != null) {
			for (SwpModuleFactory factory : this.fConfig.getModuleFactories()) {
				if (!developerMode && !factory.isVisible()) {				
					continue;
				}
				if (!showDeprecated && factory.isDeprecated()) {
					continue;
				}
				if (factory.doesRequireInterface("_rtos")) {
					continue;
				}
				if (factory.getCommonMax() != 0 && this.fConfig.findModuleReferences(factory).size() >= factory.getCommonMax()) {
					continue;
				}

				factories.add(factory);
			}
		}
		
		// all done
		return (factories.toArray(new AbstractSwpFactory[factories.size()]));
	}
	
	/**
	 * Returns the factories that can provide the given interface below an interface node.
	 * Visibility is not filtered here, only deprecation and the common limit.
	 */
	private AbstractSwpFactory[] findProvidingFactories(SwpInterface iface) {
		boolean showDeprecated = CommonWorkspaceUtils.getSynergyShowDeprecatedModulesOption();
		List<AbstractSwpFactory> factories = new ArrayList<AbstractSwpFactory>();
		if (this.fConfig != null) {
			for (SwpModuleFactory factory : this.fConfig.getModuleFactories()) {
				if (!showDeprecated && factory.isDeprecated()) {
					continue;
				}
				if (!factory.getProvidedInterfaces().contains(iface.getId())) {
					continue;
				}
				if (factory.getCommonMax() != 0 && this.fConfig.findModuleReferences(factory).size() >= factory.getCommonMax()) {
					continue;
				}
				factories.add(factory);
			}
		}
		return (factories.toArray(new AbstractSwpFactory[factories.size()]));
	}
	
	/**
	 * Returns the factories that could sit directly or transitively above the given module when
	 * extending its stack. Each factory maps to the path of factory ids between it and the module,
	 * for example "b/" when factory b sits between them. Factories reachable in more than one way
	 * are dropped so that a suggestion always has a single path.
	 */
	private Map<AbstractSwpFactory,String> findRequiringFactories(SwpModule module, boolean halStack) {
		boolean showDeprecated = CommonWorkspaceUtils.getSynergyShowDeprecatedModulesOption();

		// traverse graph to find possible upper-level factories
		Map<AbstractSwpFactory,String> factories = new HashMap<AbstractSwpFactory,String>();
		Set<AbstractSwpFactory> duplicatedFactories = new HashSet<AbstractSwpFactory>();
		findRequiringFactories(module, module.getProvidedInterfaces(), new HashSet<String>(), factories, duplicatedFactories, "", showDeprecated, halStack);
		
		// prevent suggesting factories that aren't unambiguous
		for (AbstractSwpFactory duplicatedFactory : duplicatedFactories) {
			factories.remove(duplicatedFactory);
		}

		// prevent suggesting factories that the user is not interested in
		if (CommonWorkspaceUtils.getSynergyModuleDeveloperModeOption() == false) {
			Iterator<Map.Entry<AbstractSwpFactory,String>> iter = factories.entrySet().iterator();
			while (iter.hasNext()) {
				AbstractSwpFactory factory = iter.next().getKey();
				if (factory instanceof SwpModuleFactory && ((SwpModuleFactory)factory).isVisible() == false) {
					iter.remove();
				}
			}
		}

		// return available factories
		return (factories);
	}
	
	/**
	 * Recursive search upwards through the factory graph. usedInterfaces holds the interface ids
	 * already consumed on this path; a factory that needs one of them again is skipped, which also
	 * ends the recursion. searchPath is built as "parentId/" + path, so deeper levels prepend ids.
	 */
	private void findRequiringFactories(SwpModule module, Set<String> providedInterfaces, Set<String> usedInterfaces, Map<AbstractSwpFactory,String> factories, Set<AbstractSwpFactory> duplicatedFactories, String searchPath, boolean showDeprecated, boolean halStack) {
		for (SwpModuleFactory factory : this.fConfig.getModuleFactories()) {
			// skip over disabled factories (note standard deprecation check)
			if (factory.isDeprecated() && showDeprecated == false) {
				continue;
			}
			// skip over unsupported factories (to allow stacks and modules to follow the proper structure)
			if (factory.doesRequireInterface("_rtos") && halStack) {
				continue;
			}
			if (factory.doesRequireInterface("_hal") && !halStack) {
				continue;
			}
			
			// skip over factories that require interfaces that aren't unambiguous (needs to be met for any level check)
			boolean factoryInterfacesUnambiguous = true;
			for (SwpInterface requiredInterface : factory.getRequiredInterfaces()) {
				// Only instanced interfaces, those with both a display and an instance id, take
				// part in automatic selection.
				if (requiredInterface.getDisplay() != null && requiredInterface.getInstanceId() != null && usedInterfaces.contains(requiredInterface.getId())) {
					factoryInterfacesUnambiguous = false;
					break;
				}
			}
			if (factoryInterfacesUnambiguous == false) {
				continue;
			}
					
			// track factories with multiple required interfaces
			Set<String> factoryUsedInterfaces = new HashSet<String>(usedInterfaces);
			int providedInterfaceCount = 0;
			for (SwpInterface requiredInterface : factory.getRequiredInterfaces()) {
				// skip over interfaces that do not support automatic selection
				if (requiredInterface.getDisplay() == null || requiredInterface.getInstanceId() == null) {
					continue;
				}
				
				// add factory if it requires an interface provided by the module
				if (providedInterfaces.contains(requiredInterface.getId())) {
					// handle common modules
					if (factory.getCommonMax() != 0 && this.fConfig.findModuleReferences(factory).size() >= factory.getCommonMax()) {
						continue;
					}
					
					// handle any possible ambiguity in stack structure
					if (factories.containsKey(factory)) {
						if (providedInterfaceCount == 0) {
							duplicatedFactories.add(factory);
						}
					}
					else {
						// factory not present, check whether another required interface could also be satisfied by the lower level module
						boolean otherInterfaceMatch = false;
						for (SwpInterface iface : factory.getRequiredInterfaces()) {
							if (iface.getId().equals(requiredInterface.getId())) {
								continue; // skip this one. no point in trying to match
							}
							if (isPossibleLowerLevelModule(iface.getId(), module, new HashSet<String>())) {
								otherInterfaceMatch = true;
								break;
							}
						}
						if (otherInterfaceMatch == false) {
							factories.put(factory, searchPath); // record first found only
						}
					}

					// update interfaces used up the stack here
					factoryUsedInterfaces.add(requiredInterface.getId());
					providedInterfaceCount++;
				}
			}
			
			// apply restrictions
			if (1 == providedInterfaceCount) {
				// include factories that are still unambiguous
				findRequiringFactories(module, factory.getProvidedInterfaces(), factoryUsedInterfaces, factories, duplicatedFactories, factory.getId() + "/" + searchPath, showDeprecated, halStack);
			}
		}
	}
	
	/**
	 * Tells whether the interface could eventually be provided by the module's own factory,
	 * following instanced required interfaces downwards. visited stops cycles and repeated work;
	 * it is shared across the whole search, so an interface is examined at most once per call
	 * tree.
	 */
	private boolean isPossibleLowerLevelModule(String requiredInterfaceId, SwpModule module, Set<String> visited) {
		// check if we've run this search already
		if (visited.contains(requiredInterfaceId)) {
			return (false);
		}
		visited.add(requiredInterfaceId);
		
		// look for a provider for the given interface
		for (SwpModuleFactory factory : this.fConfig.getModuleFactories()) {
			if (factory.getProvidedInterfaces().contains(requiredInterfaceId)) {
				// that's a match, determine if we've found the expected lower level factory
				if (factory.getId().equals(module.getFactory().getId())) {
					return (true);
				}
				
				// not an exact match. if there is an instanced required interface traverse these to see if they match.
				for (SwpInterface requiredInterface : factory.getRequiredInterfaces()) {
					// skip over interfaces that do not support automatic selection
					if (requiredInterface.getDisplay() == null || requiredInterface.getInstanceId() == null) {
						continue;
					}

					if (isPossibleLowerLevelModule(requiredInterface.getId(), module, visited)) {
						return (true);
					}
				}
			}
		}
		return (false);
	}

	/**
	 * Lists existing modules that could be attached to the given interface: common modules
	 * (commonMax > 0) from the whole configuration, plus local modules (commonMax == 0) of the
	 * given thread when thread is not null. Modules that already contain the container are
	 * skipped, since attaching them would create a cycle.
	 */
	private List<SwpModule> findProvidingModules(SwpThread thread, AbstractSwpModuleContainer container, SwpInterface iface) {
		// check common modules
		List<SwpModule> modules = new ArrayList<SwpModule>();
		if (this.fConfig != null) {
			for (SwpModule module : this.fConfig.getModules()) {
				SwpModuleFactory factory = module.getFactory();
				if (factory.getCommonMax() <= 0) {
					continue; // not a common module
				}
				if (factory.getProvidedInterfaces().contains(iface.getId()) == false) {
					continue; // not providing the given interface
				}
				
				// check if this is an ancestor of the given module, reject cyclic graph
				if (isAncestor(module, container)) {
					continue;
				}
				
				modules.add(module);
			}

			// also check local modules
			if (thread != null) {
				for (SwpModuleReference moduleReference : thread.getModuleReferences()) {
					SwpModule module = moduleReference.getModule();
					SwpModuleFactory factory = module.getFactory();
					if (factory.getCommonMax() != 0) {
						continue; // not a local module
					}
					if (factory.getProvidedInterfaces().contains(iface.getId()) == false) {
						continue; // not providing the given interface
					}
					
					// check if this is an ancestor of the given module, reject cyclic graph
					if (isAncestor(module, container)) {
						continue;
					}

					modules.add(module);
				}
			}
		}
		return (modules);
	}

	/**
	 * Compares by id and walks down module references. This returns true when ancestor is the
	 * descendent itself as well as when it contains it.
	 */
	private boolean isAncestor(AbstractSwpModuleContainer ancestor, AbstractSwpModuleContainer descendent) {
		// check if we found match
		if (ancestor.getId().equals(descendent.getId())) {
			return (true);
		}
		
		// traverse descendents
		for (SwpModuleReference ref : ancestor.getModuleReferences()) {
			if (isAncestor(ref.getModule(), descendent)) {
				return (true);
			}
		}
			
		// all done
		return (false);
	}
	
	/**
	 * Builds the page: a PageBook holding a disabled-notice composite and the main composite. The
	 * main composite has the thread tree at the upper left, the objects table at the lower left
	 * and the stack viewer on the right. This needs fConfig, so openContentDeferred must run
	 * first.
	 */
	@Override
	public Control createContents(Composite parent) {
		
		// make config item available to other pages
		this.fSettingsProvider.putSetting("swpConfig", this.fConfig); 
		
		// page selection controlled by page book
		final FillLayout fParentLayout = new FillLayout();
		fParentLayout.marginHeight = 0;
		fParentLayout.marginWidth = 0;
		parent.setLayout(fParentLayout);
		
		fPageBook = new PageBook(parent, SWT.NONE);

		// create the page disabled composite
		this.fPageDisabledComposite = CommonUiUtils.createAdaptedComposite(getToolkit(), this.fPageBook, SWT.NONE);
		final GridLayout pageDisabledGridLayout = new GridLayout(2, false);
		pageDisabledGridLayout.marginTop = 5;
		pageDisabledGridLayout.marginWidth = 5;
		pageDisabledGridLayout.horizontalSpacing = 10;
		this.fPageDisabledComposite.setLayout(pageDisabledGridLayout);
		final Label iconLabel = CommonUiUtils.createAdaptedLabel(getToolkit(), this.fPageDisabledComposite, "", SWT.NONE);
		iconLabel.setLayoutData(new GridData(SWT.FILL, SWT.TOP, false, true));
		iconLabel.setImage(iconLabel.getDisplay().getSystemImage(SWT.ICON_INFORMATION));
		
		final Label disabledLabel = CommonUiUtils.createAdaptedLabel(getToolkit(), this.fPageDisabledComposite, NO_RTOS_COMPONENT, SWT.WRAP);
		final GridData disabledLabelGridData = new GridData(SWT.FILL, SWT.FILL, true, true);
		// Zero hints and minimums let the label wrap to the available width instead of widening
		// the page.
		disabledLabelGridData.minimumWidth = 0;
		disabledLabelGridData.widthHint = 0;
		disabledLabelGridData.minimumHeight = 0;
		disabledLabelGridData.heightHint = 0;
		disabledLabel.setLayoutData(disabledLabelGridData);
		
		fComposite = CommonUiUtils.createAdaptedComposite(getToolkit(), fPageBook, SWT.NONE);
		final GridLayout compositeLayout = new GridLayout();
		compositeLayout.marginWidth = 2;  // to keep the composite content from clipping on the right side
		fComposite.setLayout(compositeLayout);
		
		fSashFormHoriz = new SashForm(fComposite, SWT.HORIZONTAL);
		fSashFormHoriz.setBackground(fComposite.getBackground());
		fSashFormHoriz.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		fSashFormVert = new SashForm(fSashFormHoriz, SWT.VERTICAL);
		fSashFormVert.setBackground(fComposite.getBackground());
		fSashFormVert.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		final Composite upperLeftComposite = CommonUiUtils.createAdaptedComposite(getToolkit(), fSashFormVert, SWT.NONE);
		final GridData upperLeftLayoutData = new GridData(SWT.FILL, SWT.FILL, true, true);
		upperLeftLayoutData.horizontalSpan = 2;
		upperLeftComposite.setLayoutData(upperLeftLayoutData);
		final GridLayout upperLeftCompositeLayout = new GridLayout(1, true);
		upperLeftCompositeLayout.marginHeight = 5;
		upperLeftCompositeLayout.marginWidth = 3;
		upperLeftCompositeLayout.marginRight = 1;
		upperLeftCompositeLayout.verticalSpacing = 10;
		upperLeftComposite.setLayout(upperLeftCompositeLayout);
		final Composite lowerLeftComposite = CommonUiUtils.createAdaptedComposite(getToolkit(), fSashFormVert, SWT.NONE);
		final GridData lowerLeftLayoutData = new GridData(SWT.FILL, SWT.FILL, true, true);
		lowerLeftLayoutData.horizontalSpan = 2;
		lowerLeftComposite.setLayoutData(lowerLeftLayoutData);
		final GridLayout lowerLeftCompositeLayout = new GridLayout(1, true);
		lowerLeftCompositeLayout.marginHeight = 5;
		lowerLeftCompositeLayout.marginWidth = 3;
		lowerLeftCompositeLayout.marginRight = 1;
		lowerLeftCompositeLayout.verticalSpacing = 10;
		lowerLeftComposite.setLayout(lowerLeftCompositeLayout);
		final GridData threadSectionLayoutData = new GridData(SWT.FILL, SWT.FILL, true, true);
		threadSectionLayoutData.minimumHeight = 0;
		threadSectionLayoutData.minimumWidth = 0;
		threadSectionLayoutData.heightHint = 0;
		threadSectionLayoutData.widthHint = 0;
		final Section threadSection = getToolkit().createSection(upperLeftComposite, ExpandableComposite.TITLE_BAR);
		threadSection.setLayoutData(threadSectionLayoutData);
		threadSection.setLayout(new GridLayout());
		threadSection.setText("Threads");
		final ToolBar threadToolBar = new ToolBar(threadSection, SWT.FLAT | SWT.WRAP | SWT.RIGHT);
		threadSection.setTextClient(threadToolBar);
		fThreadViewer = new TreeViewer(getToolkit().createTree(threadSection, SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER));
		final GridData threadViewerLayoutData = new GridData(SWT.FILL, SWT.FILL, true, true);
		threadViewerLayoutData.minimumHeight = 0;
		threadViewerLayoutData.minimumWidth = 0;
		threadViewerLayoutData.heightHint = 0;
		threadViewerLayoutData.widthHint = 0;
		fThreadViewer.getTree().setLayoutData(threadViewerLayoutData);
		fNewThreadToolItem = new ToolItem(threadToolBar, SWT.PUSH); // capture for later reference.
		fNewThreadToolItem.setText(BUTTON_TEXT_NEW_THREAD);
		fNewThreadToolItem.setToolTipText(BUTTON_TEXT_NEW_THREAD);
		fNewThreadToolItem.setImage(NEW_IMAGE);
		fNewThreadToolItem.setEnabled(this.fConfig.getThreadFactories().isEmpty() == false);
		threadSection.setClient(fThreadViewer.getTree());
		fNewThreadToolItem.addSelectionListener(new SelectionListener() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// The first thread factory is used; there is no choice menu for several.
				if (fConfig.getThreadFactories().size() >= 1) {
					final SwpThread newThread = fConfig.createThread(fConfig.getThreadFactories().get(0).getId()); // simply take first factory
					if (newThread != null) {
						final SwpThreadPropertySource newThreadPropertySource = new SwpThreadPropertySource(newThread, fHelpContext);
						fThreadViewer.add(fConfig, newThreadPropertySource);
						fThreadViewer.getTree().setFocus();
						fThreadViewer.setSelection(new StructuredSelection(newThreadPropertySource), true);

						// changing the configuration of the property source
						// needed because of icon change on page changes after
						// thread creation
						configurationChanged(null);
					}
				}
			}
			
			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});
		
		final ToolItem removeItemsInThreadToolItem = new ToolItem(threadToolBar, SWT.PUSH);
		removeItemsInThreadToolItem.setText(BUTTON_TEXT_REMOVE);
		removeItemsInThreadToolItem.setToolTipText(BUTTON_TEXT_REMOVE);
		removeItemsInThreadToolItem.setImage(REMOVE_IMAGE);
		removeItemsInThreadToolItem.setEnabled(false);
		removeItemsInThreadToolItem.addSelectionListener(new SelectionListener() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				final ISelection sel = fThreadViewer.getSelection();
				if (sel instanceof IStructuredSelection && !sel.isEmpty()) {
					final Object obj = ((IStructuredSelection)sel).getFirstElement();
					if (obj instanceof SwpPropertySource) {
						final SwpPropertySource swpPropertySource = (SwpPropertySource) obj;
						final AbstractSwpContainer container = swpPropertySource.getContainer();
						
						// is it a thread selection or a module selection (needed because thread view now guides more than just top level threads)
						if (container instanceof SwpThread && CommonUiUtils.confirmRemoveDialog(threadToolBar.getShell(), REMOVE_CONF_NAME_THREAD, 1)) {
							// thread selection
							fConfig.removeThread((SwpThread)container);
							// The index must be read while the item is still in the tree. After
							// removal the previous sibling is selected; removing the first item
							// leaves nothing selected.
							int index = fThreadViewer.getTree().indexOf(fThreadViewer.getTree().getSelection()[0]);  //save viewer positional index before remove changes it
							fThreadViewer.remove(swpPropertySource);
							if(index > 0) {
								fThreadViewer.setSelection(new StructuredSelection(fThreadViewer.getTree().getItem(index-1).getData()));
							}
						} else if (container instanceof SwpModuleReference && CommonUiUtils.confirmRemoveDialog(threadToolBar.getShell(), REMOVE_CONF_NAME_THREAD_STACK, 1)) {							
							// stack selection.
							SwpPropertySource parentThreadSource = (SwpPropertySource)fThreadViewer.getTree().getSelection()[0].getParentItem().getData();
							final AbstractSwpModuleContainer parentThread = (AbstractSwpModuleContainer)parentThreadSource.getContainer();
							final SwpModuleReference moduleReference = (SwpModuleReference)container;
							fConfig.removeModuleReference(parentThread, moduleReference);
							fModuleStackViewer.refresh();
							fModuleStackViewer.setSelectedModuleReference(null);  // to disable the 'Remove' button
							fThreadViewer.refresh(parentThreadSource);
							fThreadViewer.setSelection(new StructuredSelection(parentThreadSource));  // to refresh the 'Stacks' region
						}
					}
				}
			}
			
			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});
		
		// Add any additional needed buttons to the bar
		createThreadButtons(threadToolBar);
		
		final Composite rightComposite = CommonUiUtils.createAdaptedComposite(getToolkit(), fSashFormHoriz, SWT.NONE);
		final GridData rightLayoutData = new GridData(SWT.FILL, SWT.FILL, true, true);
		rightLayoutData.horizontalSpan = 2;
		rightComposite.setLayoutData(rightLayoutData);
		final GridLayout rightCompositeLayout = new GridLayout(1, true);
		rightCompositeLayout.marginHeight = 5;
		rightCompositeLayout.marginWidth = 3;
		rightCompositeLayout.verticalSpacing = 10;
		rightComposite.setLayout(rightCompositeLayout);
		fModuleSection = getToolkit().createSection(rightComposite, ExpandableComposite.TITLE_BAR);
		final GridData moduleSectionLayoutData = new GridData(SWT.FILL, SWT.FILL, true, true);
		moduleSectionLayoutData.heightHint = 0;
		moduleSectionLayoutData.widthHint = 0;
		moduleSectionLayoutData.minimumHeight = 0;
		moduleSectionLayoutData.minimumWidth = 0;
		moduleSectionLayoutData.horizontalSpan = 4;
		fModuleSection.setLayoutData(moduleSectionLayoutData);
		fModuleSection.setLayout(new GridLayout());
		fModuleSection.setText("Stacks");
		final ToolBar moduleToolBar = new ToolBar(fModuleSection, SWT.FLAT | SWT.WRAP | SWT.RIGHT);
		fModuleSection.setTextClient(moduleToolBar);
		final Composite moduleComposite = CommonUiUtils.createAdaptedComposite(getToolkit(), fModuleSection, SWT.NONE);
		final GridData moduleCompositeLayoutData = new GridData(SWT.FILL, SWT.FILL, true, true);
		moduleCompositeLayoutData.heightHint = 0;
		moduleCompositeLayoutData.widthHint = 0;
		moduleComposite.setLayoutData(moduleCompositeLayoutData);
		final GridLayout moduleCompositeLayout = new GridLayout(1, true);
		moduleCompositeLayout.marginHeight = 0;
		moduleCompositeLayout.marginWidth = 0;
		moduleCompositeLayout.verticalSpacing = 10;
		moduleComposite.setLayout(moduleCompositeLayout);
		fModuleSection.setClient(moduleComposite);
		fModuleStackViewer = new SwpModuleStackViewer(moduleComposite, SWT.NONE, this, ADD_STACKS_PROMPT, fModuleSection.getTitleBarGradientBackground());		
		// Set Module Stack Viewer's context menu
		final MenuManager menuManager = new MenuManager();
		menuManager.setRemoveAllWhenShown(true);
		
		// register context menu, causing it to be updated prior to menu display
		fEditor.getSite().registerContextMenu(menuManager, fModuleStackViewer);
		
		fModuleStackViewer.setMenuManager(menuManager);
		final ToolItem newModuleToolItem = new ToolItem(moduleToolBar, SWT.PUSH);
		newModuleToolItem.setText(BUTTON_TEXT_NEW_STACK);
		newModuleToolItem.setToolTipText(BUTTON_TOOLTIP_NEW_STACK);
		newModuleToolItem.setImage(NEW_IMAGE);
		newModuleToolItem.setEnabled(false);
		newModuleToolItem.addSelectionListener(new SelectionListener() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				final ISelection threadSelection = fThreadViewer.getSelection();
				if (threadSelection instanceof IStructuredSelection) {
					// The first element is assumed to be an SwpPropertySource. An empty selection
					// gives null here.
					final SwpPropertySource threadSource = (SwpPropertySource)((IStructuredSelection)threadSelection).getFirstElement();
					// show menu of available module factories
					final SwpFactoryMenu menu = new SwpFactoryMenu(((ToolItem)e.widget).getParent(), false);
					menu.setSelectionListener(new SelectionListener() {
						@Override
						public void widgetSelected(SelectionEvent e) {
							final boolean showDeprecated = CommonWorkspaceUtils.getSynergyShowDeprecatedModulesOption();
							final SwpModuleReference moduleReference = new SwpModuleReference(fConfig.createModule((String)e.widget.getData(), showDeprecated), null);
							
							// new stacks are added at the top level of the thread
							SwpThread selectedThread;
							TreeItem selectedThreadTreeItem = fThreadViewer.getTree().getSelection()[0];  //save selectedTreeItem for later use
							TreeItem selectedThreadItem;
							// When a stack element is selected in the tree, the new stack is still
							// added to its owning thread.
							if(threadSource.getContainer() instanceof SwpThread) {
								selectedThread = (SwpThread)threadSource.getContainer();
								selectedThreadItem = selectedThreadTreeItem;
							} else {
								//get parent Thread instead
								selectedThread = getParentThreadFromTree(selectedThreadTreeItem);
								selectedThreadItem = selectedThreadTreeItem.getParentItem();
							}
							
							if (selectedThread != null) {
								// add reference to new module
								selectedThread.addModuleReference(moduleReference);
							}
							fConfig.updatePropertyOverrides();
							if(threadSource.getContainer() instanceof SwpModuleReference) {								
								fThreadViewer.setSelection(new StructuredSelection(selectedThreadItem.getData()));
							}
							fThreadViewer.refresh(selectedThreadItem.getData());
							fModuleStackViewer.refresh();  // to show/hide the 'NEW' button
							fModuleStackViewer.setSelectedModuleReference(moduleReference);
							configurationChanged(moduleReference);							
						}
						
						@Override
						public void widgetDefaultSelected(SelectionEvent e) {
						}
					});					
					
					// The HAL gets HAL factories, and every other thread gets RTOS-side factories.
					menu.showMenu(fConfig, threadSource.getContainer().equals(fConfig.getHal()) ? findHalModuleFactories() : findThreadModuleFactories(), true);
				}
			}
			
			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});
		
		final ToolItem extendModuleToolItem = new ToolItem(moduleToolBar, SWT.PUSH);
		extendModuleToolItem.setText(BUTTON_TEXT_EXTEND_STACK);
		extendModuleToolItem.setToolTipText(BUTTON_TOOLTIP_EXTEND_STACK);
		extendModuleToolItem.setImage(EXTEND_STACK_IMAGE);
		extendModuleToolItem.setEnabled(false);
		extendModuleToolItem.addSelectionListener(new SelectionListener() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				final ISelection moduleSelection = fModuleStackViewer.getSelection();
				ISelection threadSelection = fThreadViewer.getSelection();
				if (moduleSelection instanceof IStructuredSelection && threadSelection instanceof IStructuredSelection) {
					final SwpPropertySource threadSource = (SwpPropertySource)((IStructuredSelection)threadSelection).getFirstElement();
					final SwpModulePropertySource moduleSource = (SwpModulePropertySource)((IStructuredSelection)moduleSelection).getFirstElement();
					
					// show menu of available module factories
					final SwpFactoryMenu menu = new SwpFactoryMenu(((ToolItem)e.widget).getParent(), false);
					final boolean halStack = threadSource.getContainer().equals(fConfig.getHal());
					final Map<AbstractSwpFactory,String> factories = findRequiringFactories(((SwpModuleReference)moduleSource.getContainer()).getModule(), halStack);
					menu.setSelectionListener(new SelectionListener() {
						@Override
						public void widgetSelected(SelectionEvent e) {
							// menu data holds the factory identifier and an optional instance identifier
							final String[] data = ((String)e.widget.getData()).split("::");
							final String newFactoryId = data[0];
							final String instanceId = data.length < 2 ? null : data[1];
							
							// lookup factory identifier in our map
							String factoryPath = null;
							for (Map.Entry<AbstractSwpFactory,String> entry : factories.entrySet()) {
								if (entry.getKey().getId().equals(newFactoryId)) {
									// The full creation path is the chosen id followed by the
									// recorded intermediate path, for example "c/b/", so the
									// intermediate modules are created as well.
									factoryPath = newFactoryId + "/" + entry.getValue();
									break;
								}
							}

							if (factoryPath != null) { // prevent selection of 'other'
								// create the new module
								final boolean showDeprecated = CommonWorkspaceUtils.getSynergyShowDeprecatedModulesOption();
								final SwpModule module = fConfig.createModule(factoryPath, (SwpModuleReference)moduleSource.getContainer(), instanceId, showDeprecated);
								final SwpModuleReference moduleReference = new SwpModuleReference(module, null);

								SwpThread selectedThread;
								TreeItem selectedThreadTreeItem = fThreadViewer.getTree().getSelection()[0];  //save selectedTreeItem for later use
								TreeItem selectedThreadItem; //use to refresh the StackViewer
								if(threadSource.getContainer() instanceof SwpThread) {  //if the selection in the Thread viewer is the Thread
									selectedThread = (SwpThread)threadSource.getContainer();
									selectedThreadItem = selectedThreadTreeItem; //for type fidelity
								} else {
									//get parentThread instead
									selectedThread = getParentThreadFromTree(selectedThreadTreeItem);
									selectedThreadItem = selectedThreadTreeItem.getParentItem(); //referring to the thread treeItem
								}

								if (selectedThread != null) {
									// replace the extended stack reference with the new top-level reference
									ListIterator<SwpModuleReference> iter = selectedThread.getModuleReferences().listIterator();
									while (iter.hasNext()) {
										final SwpModuleReference existingModuleReference = iter.next();
										if (existingModuleReference.equals((SwpModuleReference)moduleSource.getContainer())) {
											iter.set(moduleReference);
										}
									}
								}

								fConfig.updatePropertyOverrides();
								fThreadViewer.refresh(selectedThreadItem.getData());
								if(threadSource.getContainer() instanceof SwpModuleReference) {
									// tree may contain identical subtrees (i.e. ...icu/timer/icu/timer...), don't play around with it, just select first match
									for (TreeItem item : selectedThreadTreeItem.getParentItem().getItems()) { //parentItem to retrieve all modules in stack
										if (moduleReference.equals(((SwpModulePropertySource)item.getData()).getContainer())) {
											fThreadViewer.setSelection(new StructuredSelection(item.getData()));
											break;
										}
									}
								}

								fModuleStackViewer.refresh();
								
								// select the newly extended module in view. extended module remains selected
								final SwpModule extendedModule = ((SwpModuleReference)moduleSource.getContainer()).getModule();
								final SwpModuleReference extendedModuleReference = findModuleInStack(moduleReference, extendedModule);
								fModuleStackViewer.setSelectedModuleReference(extendedModuleReference);
								configurationChanged(moduleReference);
								
							}
						}
						
						@Override
						public void widgetDefaultSelected(SelectionEvent e) {
						}
					});
					
					
					menu.showExtendMenu(fConfig, factories.keySet().toArray(new AbstractSwpFactory[factories.keySet().size()]), true, (SwpModuleReference)moduleSource.getContainer());
				}
			}
			
			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});

		final ToolItem removeModuleToolItem = new ToolItem(moduleToolBar, SWT.PUSH);
		removeModuleToolItem.setToolTipText(BUTTON_TOOLTIP_REMOVE_STACK);
		removeModuleToolItem.setText(BUTTON_TEXT_REMOVE);
		removeModuleToolItem.setImage(REMOVE_IMAGE);
		removeModuleToolItem.setEnabled(false);
		removeModuleToolItem.addSelectionListener(new SelectionListener() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				final ISelection moduleSelection = fModuleStackViewer.getSelection();  
				final ISelection threadSelection = fThreadViewer.getSelection();
				if (moduleSelection instanceof IStructuredSelection && threadSelection instanceof IStructuredSelection) {
					
					// get list of selected modules to remove
					List<SwpPropertySource> moduleSources = new ArrayList<SwpPropertySource>();
					for(Object obj: ((IStructuredSelection)moduleSelection).toList()) {
						if(obj instanceof SwpPropertySource) {
							final SwpPropertySource propertySource = (SwpPropertySource)obj;
							final AbstractSwpContainer container = propertySource.getContainer();
							if (container instanceof SwpModuleReference) {
								moduleSources.add(propertySource);
							}							
						}
					}
					
					if(moduleSources.isEmpty()) {
						return;
					}
					
					if(CommonUiUtils.confirmRemoveDialog(moduleToolBar.getShell(), REMOVE_CONF_NAME_THREAD_STACK, moduleSources.size())) {
						for (SwpPropertySource moduleSource: moduleSources) {
							final AbstractSwpContainer container = moduleSource.getContainer();
							final SwpModuleReference moduleReference = (SwpModuleReference)container;

							// getData holds the parent module's source, or null for a top-level
							// stack. Null means removal from the thread itself.
							final SwpPropertySource parentModuleSource = (SwpPropertySource)((SwpModulePropertySource)moduleSource).getData();
							SwpPropertySource selectedThreadItemSource = (SwpPropertySource)((IStructuredSelection)fThreadViewer.getSelection()).getFirstElement(); //Added to get the threadSource...can select Object OR Thread
							SwpThread selectedThread;

							if(selectedThreadItemSource.getContainer() instanceof SwpThread) {
								selectedThread = (SwpThread)selectedThreadItemSource.getContainer();
							} else { //if it's the ObjectSource switch to parentThreadSource
								TreeItem treeItem = fThreadViewer.getTree().getSelection()[0];
								selectedThread = getParentThreadFromTree(treeItem);
								if (treeItem.getParentItem() != null && treeItem.getParentItem().getData() instanceof SwpPropertySource) {
									selectedThreadItemSource = (SwpPropertySource)treeItem.getParentItem().getData();
								}
							}
							
							// Each removal refreshes the viewer, so later entries in moduleSources
							// refer to items captured before the loop began.
							final AbstractSwpModuleContainer parent = (parentModuleSource == null ? selectedThread : ((SwpModuleReference) parentModuleSource.getContainer()).getModule());
							fConfig.removeModuleReference(parent, moduleReference);
							fModuleStackViewer.refresh();
							fModuleStackViewer.setSelectedModuleReference(null);
							if (parentModuleSource != null) {
								configurationChanged(null);
							}
							else {
								fThreadViewer.refresh(selectedThreadItemSource);
								fThreadViewer.setSelection(new StructuredSelection(selectedThreadItemSource)); // to refresh the 'Stacks' region
								configurationChanged(moduleSource);
							}
							
						}
					}
				}
			}
			
			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});
		
		fObjectSection = getToolkit().createSection(lowerLeftComposite, ExpandableComposite.TITLE_BAR);
		final GridData objectSectionLayoutData = new GridData(SWT.FILL, SWT.FILL, true, true);
		objectSectionLayoutData.minimumHeight = 0;
		objectSectionLayoutData.minimumWidth = 0;
		objectSectionLayoutData.heightHint = 0;
		objectSectionLayoutData.widthHint = 0;
		fObjectSection.setLayoutData(objectSectionLayoutData);
		fObjectSection.setLayout(new GridLayout());
		fObjectSection.setText("Objects");
		final ToolBar objectToolBar = new ToolBar(fObjectSection, SWT.FLAT | SWT.WRAP | SWT.RIGHT);
		fObjectSection.setTextClient(objectToolBar);
		fObjectViewer = new TableViewer(getToolkit().createTable(fObjectSection, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER));
		final GridData objectViewerLayoutData = new GridData(SWT.FILL, SWT.FILL, true, true);
		objectViewerLayoutData.minimumHeight = 0;
		objectViewerLayoutData.minimumWidth = 0;
		objectViewerLayoutData.heightHint = 0;
		objectViewerLayoutData.widthHint = 0;
		fObjectViewer.getTable().setLayoutData(objectViewerLayoutData);
		fObjectSection.setClient(fObjectViewer.getControl());
		final ToolItem newObjectToolItem = new ToolItem(objectToolBar, SWT.PUSH);
		newObjectToolItem.setText(BUTTON_TEXT_NEW_OBJECT);
		newObjectToolItem.setToolTipText(BUTTON_TEXT_NEW_OBJECT);
		newObjectToolItem.setImage(NEW_IMAGE);
		newObjectToolItem.setEnabled(false);
		newObjectToolItem.addSelectionListener(new SelectionListener() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				final ISelection threadSelection = fThreadViewer.getSelection();
				if (threadSelection instanceof IStructuredSelection) {
					// Enablement ensures that a thread and not a stack element is selected. This
					// cast otherwise fails.
					final SwpThread thread = (SwpThread)((SwpPropertySource)((IStructuredSelection)threadSelection).getFirstElement()).getContainer();
					// show menu of available object factories
					final SwpFactoryMenu menu = new SwpFactoryMenu(((ToolItem)e.widget).getParent(), false);
					menu.setSelectionListener(new SelectionListener() {
						@Override
						public void widgetSelected(SelectionEvent e) {
							final SwpObject newObject = fConfig.createObject(thread, (String)e.widget.getData());
							final SwpPropertySource newObjectPropertySource = new SwpPropertySource(newObject, fHelpContext);
							fObjectViewer.add(newObjectPropertySource);
							fObjectViewer.getTable().setFocus();
							fObjectViewer.setSelection(new StructuredSelection(newObjectPropertySource), true);
							configurationChanged(newObjectPropertySource);
						}
						
						@Override
						public void widgetDefaultSelected(SelectionEvent e) {
						}
					});
					menu.showMenu(fConfig, fConfig.getObjectFactories().toArray(new AbstractSwpFactory[fConfig.getObjectFactories().size()]), false);
				}
			}
			
			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});
		final ToolItem removeObjectToolItem = new ToolItem(objectToolBar, SWT.PUSH);
		removeObjectToolItem.setText(BUTTON_TEXT_REMOVE);
		removeObjectToolItem.setToolTipText(BUTTON_TEXT_REMOVE);
		removeObjectToolItem.setImage(REMOVE_IMAGE);
		removeObjectToolItem.setEnabled(false);
		removeObjectToolItem.addSelectionListener(new SelectionListener() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				final ISelection sel = fObjectViewer.getSelection();
				if (sel instanceof IStructuredSelection) {
					
					// get a list of object sources to remove as part of this remove event
					List<SwpPropertySource> threadObjectSources = new ArrayList<SwpPropertySource>();		
					
					// collect the selected thread objects
					for(Object obj: ((IStructuredSelection)sel).toList()) {
						if(obj instanceof SwpPropertySource) {
							final SwpPropertySource propertySource = (SwpPropertySource)obj;
							final AbstractSwpContainer container = propertySource.getContainer();
							if (container instanceof SwpObject) {
								threadObjectSources.add(propertySource);
							}							
						}
					}
					
					// skip object removal if no configuration objects were selected
					if(threadObjectSources.isEmpty()) {
						return;
					}
					
					if(CommonUiUtils.confirmRemoveDialog(objectToolBar.getShell(), REMOVE_CONF_NAME_THREAD_OBJECT, threadObjectSources.size())) {
						for(SwpPropertySource threadObjectSource: threadObjectSources) {
							final AbstractSwpContainer container = threadObjectSource.getContainer();
							((SwpThread)((SwpObject)container).getParent()).removeObject((SwpObject)container);
							fObjectViewer.remove(threadObjectSource);
							configurationChanged(threadObjectSource);
						}
					}
				}
			}
			
			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});

		// set up listeners
		
		fThreadViewer.addSelectionChangedListener(new ISelectionChangedListener() {
			@Override
			public void selectionChanged(SelectionChangedEvent event) {
				// update labels related that are contextual, prevents silly things like node or stack having same label
				
				updateLabels();
				ISelection sel = event.getSelection();
				if (sel instanceof IStructuredSelection) {
					IStructuredSelection ssel = (IStructuredSelection)sel;
					
					// prevent removal of the HAL item
					boolean halSelected = false;
					for (Iterator<?> iter = ssel.iterator(); iter.hasNext(); ) {
						Object element = iter.next();
						if (element instanceof SwpPropertySource) {
							if (((SwpPropertySource)element).getContainer().equals(fConfig.getHal())) {
								halSelected = true;
								break;
							}
						}
					}

					removeItemsInThreadToolItem.setEnabled(ssel.size() > 0 && !halSelected);
					if (ssel.size() == 1 && ssel.getFirstElement() instanceof SwpPropertySource) {
						final AbstractSwpContainer container = ((SwpPropertySource)ssel.getFirstElement()).getContainer();
						// filter stack items
						AbstractSwpContainer input = updateModuleVisibility(fThreadViewer.getTree().getSelection()[0]);
						fModuleStackViewer.setInput(input);
						if (!container.equals(fObjectViewer.getInput())) {
							fObjectViewer.setInput(container);
						}	
						boolean threadSelected = false;
						if (!fThreadViewer.getSelection().isEmpty()) {
							if (fThreadViewer.getSelection() instanceof StructuredSelection) {
								StructuredSelection selection = (StructuredSelection) fThreadViewer.getSelection();
								threadSelected = ((selection.size() == 1) && selection.getFirstElement() instanceof SwpThreadPropertySource);
							}
						}
						// At least one module factory is required for New Stack to be enabled.
						newModuleToolItem.setEnabled(fConfig.getModuleFactories().size() > 0);
						extendModuleToolItem.setEnabled(false);
						removeModuleToolItem.setEnabled(false);
						newObjectToolItem.setEnabled(threadSelected && fConfig.getObjectFactories().size() > 0 && !container.equals(fConfig.getHal()));
					}
					else {						
						fModuleStackViewer.setInput(null);
						fObjectViewer.setInput(null);
						newModuleToolItem.setEnabled(false);
						extendModuleToolItem.setEnabled(false);
						removeModuleToolItem.setEnabled(false);
						newObjectToolItem.setEnabled(false);
					}
				}
				else {						
					removeItemsInThreadToolItem.setEnabled(false);
					fModuleStackViewer.setInput(null);
					fObjectViewer.setInput(null);
					newModuleToolItem.setEnabled(false);
					extendModuleToolItem.setEnabled(false);
					removeModuleToolItem.setEnabled(false);
					newObjectToolItem.setEnabled(false);
				}
			}
		});
		
		fThreadViewer.getTree().addFocusListener(new FocusListener() {
			@Override
			public void focusGained(FocusEvent e) {
				if (fSelectionProviderIntermediate != null) {
					// set thread viewer as selection delegate
					setSelectionProvider(fThreadViewer);
				}
			}
			
			@Override
			public void focusLost(FocusEvent e) {
				if (fSelectionProviderIntermediate != null) {
					// clear out any selection delegate for this viewer
					setSelectionProvider(null);
				}
			}
		});
				
		fObjectViewer.addSelectionChangedListener(new ISelectionChangedListener() {
			@Override
			public void selectionChanged(SelectionChangedEvent event) {
				final ISelection sel = event.getSelection();
				if (sel instanceof IStructuredSelection) {
					removeObjectToolItem.setEnabled(((IStructuredSelection)sel).size() > 0);
				}
				else {
					removeObjectToolItem.setEnabled(false);
				}
			}
		});
		
		fObjectViewer.getTable().addFocusListener(new FocusListener() {
			@Override
			public void focusGained(FocusEvent e) {
				if (fSelectionProviderIntermediate != null) {
					// set object viewer as selection delegate
					setSelectionProvider(fObjectViewer);
				}
			}
			
			@Override
			public void focusLost(FocusEvent e) {
				if (fSelectionProviderIntermediate != null) {
					// clear out any selection delegate for this viewer
					setSelectionProvider(null);
				}
			}
		});
		
		fModuleStackViewer.addSelectionChangedListener(new ISelectionChangedListener() {
			@Override
			public void selectionChanged(SelectionChangedEvent event) {
				// set module stack view in case user performed copy and wants to paste
				SwpModuleStackPasteHandler.setActivePage(PageSWPConfigurator.this);
				// hack to get copy/paste enabled for command handling in Synergy model view (views and editors work differently in Eclipse)
				final ISourceProviderService sps = PlatformUI.getWorkbench().getService(ISourceProviderService.class);
				final SwpModuleStackSourceProvider moduleStackCopySourceProvider = (SwpModuleStackSourceProvider)sps.getSourceProvider("com.velrator.cdt.synergy.threads.configurator.ModuleStackCopyEnabledVariable");
				final SwpModuleStackSourceProvider moduleStackPasteSourceProvider = (SwpModuleStackSourceProvider)sps.getSourceProvider("com.velrator.cdt.synergy.threads.configurator.ModuleStackPasteEnabledVariable");
				final SwpModuleStackSourceProvider moduleVisitUrlSourceProvider = (SwpModuleStackSourceProvider)sps.getSourceProvider("com.velrator.cdt.synergy.threads.configurator.ModuleVisitUrlEnabledVariable");

				final ISelection moduleSelection = fModuleStackViewer.getSelection();
				final ISelection threadSelection = fThreadViewer.getSelection();
				if (moduleSelection instanceof IStructuredSelection && threadSelection instanceof IStructuredSelection) {
					// a couple of cases here. need to control New Stack.. / Extend / Remove buttons and dynamically add menu items and attach selection listeners
					
					// get user selection of module item (if there is a selection)
					final Object firstElement = ((IStructuredSelection)moduleSelection).getFirstElement();
					final SwpInterfacePropertySource interfaceSource = firstElement instanceof SwpInterfacePropertySource ? (SwpInterfacePropertySource)((IStructuredSelection)moduleSelection).getFirstElement() : null;
					
					// current clipboard content for pasting a module stack
					Object pasteSelection = SwpModuleStackPasteHandler.hasSelection() ? ((IStructuredSelection)SwpModuleStackPasteHandler.getSelection()).getFirstElement() : null;

					// dispatch handling based on selection type
					if (interfaceSource == null) {
						// selecting top level of module stack
						
						// manage extend button based on selection of a concrete module
						final boolean hasModuleSelection = (firstElement instanceof SwpModulePropertySource);

						// and thread hierarchy
						final SwpPropertySource selectionSource = (SwpPropertySource)((IStructuredSelection)threadSelection).getFirstElement();
						final SwpThread selectedThread = selectionSource.getContainer() instanceof SwpThread ? (SwpThread)selectionSource.getContainer() : getParentThreadFromTree(fThreadViewer.getTree().getSelection()[0]);
						final boolean halStack = fConfig.getHal().equals(selectedThread);
						extendModuleToolItem.setEnabled(hasModuleSelection && isExtendableModule(((SwpModuleReference)((SwpModulePropertySource)firstElement).getContainer()), halStack));
						
						// remove button enablement based on module selection
						removeModuleToolItem.setEnabled(hasModuleSelection);

						// element is selected so copy should be enabled
						moduleStackCopySourceProvider.setCopyEnabled(hasModuleSelection);

						// SwpModuleStackPasteHandler interacts with context menu, we just need to enable/disable whichever
						if (pasteSelection instanceof SwpModulePropertySource) {
							// permit paste operation if module in clipboard belongs to our configuration instance and an interface path is not currently selected
							SwpModule pasteModule = ((SwpModuleReference)((SwpModulePropertySource)pasteSelection).getContainer()).getModule();
							// Pasting at the top level is allowed only for modules of this same
							// configuration, and only when no module is selected.
							moduleStackPasteSourceProvider.setPasteEnabled(pasteModule.getRoot().equals(fConfig) && !hasModuleSelection);
						}
						else {
							// selection not possible
							moduleStackPasteSourceProvider.setPasteEnabled(false);
						}
						
						// Import is constrained to top level. Prevent event on a stack element.
						moduleStackPasteSourceProvider.setImportEnabled(!hasModuleSelection);

						// url selection only for modules providing one
						moduleVisitUrlSourceProvider.setVisitUrlEnabled(hasModuleSelection && ((SwpModuleReference)((SwpModulePropertySource)firstElement).getContainer()).getModule().getFactory().getUrl() != null);
					}
					else {
						// selecting interface path
						
						// prevent interaction with the extend and remove buttons
						extendModuleToolItem.setEnabled(false);
						removeModuleToolItem.setEnabled(false);
						
						moduleStackCopySourceProvider.setCopyEnabled(false);
						// permit paste operation if module in clipboard actually provides the selected path interface
						boolean enablePaste = false;
						// Pasting onto an interface node requires that the clipboard module
						// provides that interface.
						if (pasteSelection instanceof SwpModulePropertySource) {
							SwpModule pasteModule = ((SwpModuleReference)((SwpModulePropertySource)pasteSelection).getContainer()).getModule();
							if (pasteModule.getRoot().equals(fConfig)) {
								for (String iface : pasteModule.getProvidedInterfaces()) {
									if (iface.equals(interfaceSource.getInterface().getId())) {
										enablePaste = true; // module provides the given interface
										break;
									}
								}
							}
						}
						moduleStackPasteSourceProvider.setPasteEnabled(enablePaste);

						// Import is also permitted here
						moduleStackPasteSourceProvider.setImportEnabled(true);

						// prevent url selection
						moduleVisitUrlSourceProvider.setVisitUrlEnabled(false);
						
						final SwpPropertySource moduleSource = (SwpPropertySource)interfaceSource.getData();

						// determine the thread of the current selection
						final SwpThread selectedThread;
						SwpPropertySource selectionSource = (SwpPropertySource)((IStructuredSelection)fThreadViewer.getSelection()).getFirstElement(); //Added to get the threadSource...can select Object OR Thread
						if(selectionSource.getContainer() instanceof SwpThread) {
							selectedThread = (SwpThread)selectionSource.getContainer();
						} else { //if it's the ObjectSource switch to parentThreadSource
							final TreeItem treeItem = fThreadViewer.getTree().getSelection()[0];
							selectedThread = getParentThreadFromTree(treeItem);
						}

						final AbstractSwpModuleContainer container = moduleSource == null ? selectedThread : ((SwpModuleReference)moduleSource.getContainer()).getModule();
						if (container != null) {
							// get source for this request
							if (event.getSource() instanceof SwpModuleStackViewer && ((SwpModuleStackViewer)event.getSource()).selectionForAdd()) {
								// show menu of available providing module factories and modules
								final SwpInterfaceProviderMenu menu = new SwpInterfaceProviderMenu(((Viewer)event.getSource()).getControl(), true);
								menu.setSelectionListener(new SelectionListener() {
									@Override
									public void widgetSelected(SelectionEvent e) {
										
										final boolean showDeprecated = CommonWorkspaceUtils.getSynergyShowDeprecatedModulesOption(); // obtain value of preference
										
										final Object data = e.widget.getData();
										final SwpModule module = data instanceof SwpModule ? (SwpModule)data : fConfig.createModule((String)data, showDeprecated);
										
										final SwpModuleReference moduleReference = new SwpModuleReference(module, interfaceSource.getInterface().getInstanceId());
										container.addModuleReference(moduleReference);

										// a local module is now referenced in the stack, remove its top-level references from the thread
										if(module.getFactory().getCommonMax() == 0) {
											Iterator<SwpModuleReference> iter = selectedThread.getModuleReferences().iterator();
											while (iter.hasNext()) {
												if (iter.next().getModule().equals(module)) {
													iter.remove();
												}
											}
										}

										fConfig.updatePropertyOverrides();
										fModuleStackViewer.refresh();
										fModuleStackViewer.setSelectedModuleReference(moduleReference);
										configurationChanged(moduleReference);
									}
									
									@Override
									public void widgetDefaultSelected(SelectionEvent e) {
									}
								});
								
								// search the local and common module list
								List<SwpModule> providingModules = new ArrayList<SwpModule>();
								// A nested stack view offers only common modules, because local
								// modules belong to the thread's top level.
								if(selectionSource.getContainer() instanceof SwpThread) {    //for thread stacks
									providingModules.addAll(findProvidingModules(selectedThread, container, interfaceSource.getInterface()));
								} else {															//if nested stack
									providingModules.addAll(findProvidingModules(null, container, interfaceSource.getInterface()));  //only common modules
								}
								menu.showMenu(fConfig, providingModules, findProvidingFactories(interfaceSource.getInterface()));
							}
						}
					}
				}
			}
		});

		fModuleStackViewer.getControl().addFocusListener(new FocusListener() {
			@Override
			public void focusGained(FocusEvent e) {
				if (fSelectionProviderIntermediate != null) {
					// set module stack viewer as selection delegate
					setSelectionProvider(fModuleStackViewer);
				}
			}
			
			@Override
			public void focusLost(FocusEvent e) {
				if (fSelectionProviderIntermediate != null) {
					// clear out any selection delegate for this viewer
					setSelectionProvider(null);
				}
			}
		});
		
		fThreadViewer.setContentProvider(new SwpThreadContentProvider(fHelpContext));
		fThreadViewer.setLabelProvider(new DelegatingStyledCellLabelProvider(new SwpThreadLabelProvider()));
		fModuleStackViewer.setContentProvider(new SwpModuleContentProvider(fHelpContext));
		fModuleStackViewer.setLabelProvider(new SwpModuleLabelProvider());
		fObjectViewer.setContentProvider(new SwpObjectContentProvider(fHelpContext));
		fObjectViewer.setLabelProvider(new SwpObjectLabelProvider());
		SingleColumnViewerNativeToolTipSupport.enableFor(fThreadViewer);
		SingleColumnViewerNativeToolTipSupport.enableFor(fObjectViewer);

		// input is set after the viewer content provider is set
		fThreadViewer.setInput(fConfig);
		
		// setup user preferences
		loadPresentation();

		fPageBook.showPage(fComposite);
				
		// done
		return fComposite;
	}

	/**
	 * Adds the additional buttons to the thread tool bar.
	 * @param threadToolBar tool bar of the thread section
	 */
	private void createThreadButtons(ToolBar threadToolBar) {
		// Collapse All Button
		final ToolItem collapseAllModulesToolItem = new ToolItem(threadToolBar, SWT.PUSH);
		collapseAllModulesToolItem.setToolTipText(COLLAPSE_ALL_TOOL_TIP);
		collapseAllModulesToolItem.setImage(COLLAPSE_ALL_IMAGE);

		collapseAllModulesToolItem.addListener(SWT.Selection, new Listener(){
			@Override
			public void handleEvent(Event event) {
				fThreadViewer.collapseAll();
			}
		});			
	}

	/**
	 * Sets hidden flags on the thread's references and returns the thread to use as stack viewer
	 * input. For a thread all references are shown; for a stack element only that reference is
	 * shown. It returns null for other items.
	 */
	private AbstractSwpContainer updateModuleVisibility(TreeItem treeItem) {
		// filter non-thread and non-module items
		if (treeItem.getData() instanceof SwpPropertySource) {
			AbstractSwpContainer item = ((SwpPropertySource)treeItem.getData()).getContainer();
			if (item instanceof SwpThread) {
				// show all modules for a thread
				final SwpThread thread = (SwpThread)item;
				thread.getModuleReferences().forEach(p -> p.setHidden(false));
				return (thread);
			}
			
			// determine parent thread, return input stack element
			final SwpThread thread = getParentThreadFromTree(treeItem);
			if (thread != null) {
				for (SwpModuleReference module : thread.getModuleReferences()) {
					module.setHidden(module.equals(item) == false);
				}
				return (thread);
			}
		}
		return (null);
	}
	
	/**
	 * Returns the thread owning a tree item, or null if the parent is not a thread.
	 */
	private SwpThread getParentThreadFromTree(TreeItem treeItem) {
		// determine parent thread, return input stack element
		if (treeItem.getParentItem() != null && treeItem.getParentItem().getData() instanceof SwpPropertySource) {
			final AbstractSwpContainer parent = ((SwpPropertySource)treeItem.getParentItem().getData()).getContainer();
			if (parent instanceof SwpThread) {
				return (SwpThread)parent;
			}
		}
		return (null);
	}
	
	private void updateLabels() {
		final ISelection sel = fThreadViewer.getSelection();
		if (sel instanceof IStructuredSelection) {
			IStructuredSelection ssel = (IStructuredSelection)sel;
			if (ssel.size() == 1) {
				// correctly identify the type of selection in labels
				fModuleSection.setText(((SwpPropertySource)ssel.getFirstElement()).getContainer().getDisplay() + " Stacks");
				fObjectSection.setText(((SwpPropertySource)ssel.getFirstElement()).getContainer().getDisplay() + " Objects");
			}
			else {
				// no selection or other item selected
				fModuleSection.setText("Stacks");
				fObjectSection.setText("Objects");
			}
		}
	}

	/**
	 * Also records fSSPVersion. When no component list is available, the configuration stays
	 * uninitialized.
	 */
	private SwpConfiguration createSwpConfig() {
		// initialize the SWP configuration from the component selections
		List<AvailableSynergyComponent> componentsList = (List<AvailableSynergyComponent>)fSettingsProvider.getSetting("#AvailableSynergyComponents#");
    	fSSPVersion = (String)fSettingsProvider.getSetting("#SSPVersion#");
		SwpConfiguration config = new SwpConfiguration("SwpConfiguration");
		if (componentsList != null) {
			config.init(componentsList);
		}
		// all done
		return (config);
	}
	
	/**
	 * Exports the generated source files into the project and removes stale
	 * generated files and legacy folders.
	 */	
	public void generateProjectContent(ISynergyProject project, Document configDoc) {
		
		Path exportPath = new Path(SYNERGY_GEN_SOURCE_FOLDER);
		File srcFolder = project.getLocation().append(exportPath).toFile();
		// mkdirs creates the folder if it is missing. When that fails, nothing is exported or
		// deleted.
		if (srcFolder.isDirectory() || srcFolder.mkdirs()) {
			try {
				List<File> exportedFiles = fConfig.exportSourceFiles(exportPath, project);
				if (srcFolder.isDirectory()) {
					for (String filename : srcFolder.list()) {
						if (filename.endsWith(".c") || filename.endsWith(".h")) {
							File file = new File(srcFolder, filename);
							// Remove file only if it was not exported and is not pin_data.c or message_data.c
							if (!exportedFiles.contains(file) && !file.getName().equals("pin_data.c") && !file.getName().equals("message_data.c")) {
								file.delete();
							}
						}
					}
				}
				/*
				 * Delete module header files that were previously included and
				 * were not exported this time through.
				 */
				for (File file : fConfig.getAllModuleConfigHeaderFiles(project)) {
					// Only writable files are deleted, so read-only headers survive.
					if (file.canWrite() && !exportedFiles.contains(file)) {
						file.delete();
					}
				}
				/*
				 * Remove BSP module header files that were not exported.
				 */
				for(File file: fBspConfig.getAllModuleConfigHeaderFiles(project)) {
					if(file.canWrite() && !exportedFiles.contains(file)) {
						file.delete();
					}
				}
				/*
				 * Remove the legacy src/ssp_gen and ssp_cfg folders.
				 */
				File srcFolderLegacy = project.getLocation().append("src/ssp_gen").toFile();
				if (srcFolderLegacy.exists()) {
					FileUtils.deleteDirectory(srcFolderLegacy);
				}
				File cfgFolderLegacy = project.getLocation().append("ssp_cfg").toFile();
				if (cfgFolderLegacy.exists()) {
					FileUtils.deleteDirectory(cfgFolderLegacy);
				}

			} catch (IOException e) {
				Activator.logException(e);
			}
		}
	}

	/**
	 * Settings arrive in any order and may come before openContentDeferred has built fConfig. Each
	 * branch therefore keeps the value in a field first and applies it to fConfig only when
	 * fConfig exists; openContentDeferred applies the kept values later.
	 */
	public void propertyChangeNotication(PropertyChangeEvent evt) {
		if (evt.getPropertyName().equals("#AvailableSynergyComponents#")) {
			// new configuration
			if (evt.getNewValue() instanceof List) {
				fComponents = (List<AvailableSynergyComponent>)evt.getNewValue();
				if (fConfig != null) {
					if (fConfig.setModules(fComponents)) {
						// notify editor that new content has been added
						setDirty(true);
					}
					// The refresh is posted to the UI thread because this notification may arrive
					// while another page is still being updated, or off the display thread.
					Display.getDefault().asyncExec(new Runnable() {
						@Override
						public void run() {
							refresh();
							updateProblems();
						}
					});
				}
			}
		}
		else if (evt.getPropertyName().equals("#SSPVersion#")) {
			// check if version change requiring configuration update
			final String newVersion = (String)evt.getNewValue();
			// fSSPVersion is null until createSwpConfig has run, so no upgrade step is attempted
			// before then. The version is still recorded below, so a later change is compared
			// against the newest value.
			if (fSSPVersion != null) {
				// The upgrade branches are exclusive and are checked in order. Going from 1.0.x to
				// 1.1.x and from 1.1.x to 1.2.x each have their own step, and only other increases
				// (compareVersions > 0) take the generic step. A downgrade or an equal version
				// takes no step.
				if (fSSPVersion.startsWith("1.0.") && newVersion.startsWith("1.1.")) {
					fConfig.setupStackUpgrade();
				}
				else if (fSSPVersion.startsWith("1.1.") && newVersion.startsWith("1.2.")) {
					fConfig.setupSsp11ToSsp12Upgrade(fEditorSupport.getSynergyProject().getName());
				}
				else if (SynergyVersion.compareVersions(SynergyVersion.getValidatedVersion(newVersion), SynergyVersion.getValidatedVersion(fSSPVersion), false) > 0) {
					// handle generic SSP version updates
					fConfig.setupSspVersionUpgrade(fEditorSupport.getSynergyProject().getName());
				}
			}
			fSSPVersion = newVersion;
		}
		else if (evt.getPropertyName().equals("bspConfig")) {
			if (evt.getNewValue() instanceof BspConfiguration) {
				// BSP configuration changed, pass it on to the entire configuration set
				this.fBspConfig = (BspConfiguration)evt.getNewValue();
				if (fConfig != null) { // may be called before initialization
					this.fConfig.setBspConfiguration(this.fBspConfig);
					
					// 'New Thread' enablement
					updateNewThreadEnablement();
					
					updateProblems();
				}
			}
		}
		else if (evt.getPropertyName().equals("icuConfig")) {
			if (evt.getNewValue() instanceof IcuConfiguration) {
				// ICU configuration changed, pass it on to the entire configuration set
				this.fIcuConfig = (IcuConfiguration)evt.getNewValue();
				if (fConfig != null) { // may be called before initialization
					this.fConfig.setIcuConfiguration(this.fIcuConfig);
					updateProblems();
				}
			}
		}
		else if (evt.getPropertyName().equals("pinsConfig")) {
			this.fPinsConfig = evt.getNewValue();
			if (fConfig != null) { // may be called before initialization
				this.fConfig.setPinsConfiguration(fPinsConfig);
				updateProblems();
			}
		}
		else if (evt.getPropertyName().equals("pinConfig")) {
			if (evt.getNewValue() instanceof PinConfiguration) {
				// pin configuration changed, pass it on to the entire configuration set
				this.fPinConfig = (PinConfiguration)evt.getNewValue();
				if (fConfig != null) { // may be called before initialization
					this.fConfig.setPinConfiguration(this.fPinConfig);
					updateProblems();
				}
			}
		}
		else if (evt.getPropertyName().equals("ImportConfigurationFragment")) {
			if (evt.getNewValue() instanceof Document) {
				importConfigurationFragment((Document)evt.getNewValue());
			}
		}
	}

	public String getPageId() {		
		return pageId;
	}

	public String getPageName() {
		return pageName;
	}

	public String getPageShortName() {
		return PAGE_SHORT_NAME;
	}

	public String getPageDescription() {
		return pageDescription;
	}

	public String getPageIdPreceding() {
		return pageIdPrecedingThis;
	}

	public ImageDescriptor getIcon() {
		// no icon is indicated
		return null;
	}
	
	@Override
	public void setFocus() {
		if (fComposite != null) {
			activatePageContext();
			fComposite.setFocus();
		}
	}
	
	@Override
	public void notifyPageActivated(boolean active) {
		if (active) {
			// set focus when activating the page
			setFocus();
			fSelectionProviderIntermediate.setSelectionProviderDelegate(fSelectionProvider);
			fConfig.addConfigListener(this);
		}
		else {
			// when page becomes inactive, deactivate its context
			deactivatePageContext();
		}
	}
	
	public void setSelectionProvider(ISelectionProvider provider) {
		fSelectionProvider = provider;
		fSelectionProviderIntermediate.setSelectionProviderDelegate(provider);
	}

	/**
	 * Gets FormToolkit used to create form controls
	 * @return the editor's toolkit, or null if there is no editor
	 */
	protected FormToolkit getToolkit() {
		if (fEditor != null) {
			return (fEditor.getToolkit()); //comes from fEditor
		}
		return (null);
	}
	
	/**
	 * Sets the dirty state for this page and notifies the editor
	 * that dirty state has changed. Use this method instead of
	 * directly setting the page dirty state variable.
	 * @param dirty
	 */
	protected void setDirty(boolean dirty) {
		isDirty = dirty;
		fEditorSupport.notifyDirtyChanged(this);
	}

	@Override
	public IEditorPart getPageEditor() {
		// we don't have a special editor for this page so return null
		return null;
	}

	@Override
	public String getPageSummaryDescription() {
		StringBuilder description = new StringBuilder();
		description.append(pageSummaryDescription1).append(System.lineSeparator());
		description.append(pageSummaryDescription2).append(System.lineSeparator());
		description.append(pageSummaryDescription3);
		return (description.toString());
	}
	
	@Override
	public int getPageSummaryPriority() {
		return (PageSWPConfigurator.SUMMARY_PAGE_ORDER_PRIORITY);
	}
	
	@Override
	public String getPageSummaryStatus(boolean allowsHTML) {
		// summarize the HAL and all listed threads
		final List<SwpThread> threads = new ArrayList<SwpThread>();
		threads.add(fConfig.getHal());
		threads.addAll(this.fConfig.getThreads());
		
		final List<AbstractSwpModuleContainer> moduleContainers = threads.stream().map(p -> p).collect(Collectors.toList());
		final SummaryPageHandler summaryHandler = new SummaryPageHandler(fConfig.getSwpPropertyCategories(), moduleContainers);
		return (summaryHandler.getThreadSummaryInfo(allowsHTML));
	}
	
	@Override
	public boolean isDirty() {
		return this.isDirty;
	}

	/**
	 * Refreshes the viewers that show the changed source. For plain model objects it forwards the
	 * change to other pages through settings. Every call marks the page dirty and re-evaluates
	 * problems.
	 */
	@Override
	public void configurationChanged(Object source) {
		if (source instanceof SwpPropertySource) {
			final AbstractSwpContainer container = ((SwpPropertySource)source).getContainer();
			if (container instanceof SwpThread) {
				fThreadViewer.update(source, null);
				updateLabels();
			} else if (container instanceof SwpModuleReference) {
				fModuleStackViewer.updateAll();
				
				ISelection sel = fThreadViewer.getSelection();
				if (sel instanceof IStructuredSelection) {
					// handle update for top-level thread views involving updates to stacks
					SwpPropertySource threadSource = (SwpPropertySource)((IStructuredSelection)sel).getFirstElement();
					// A reference without a module means the stack element was deleted, so the
					// selection moves to the parent thread.
					if (((SwpModuleReference)container).getModule() == null) {
						// reselect the parent thread if a stack element is selected
						if (threadSource.getContainer() instanceof SwpModuleReference) {
							TreeItem treeItem = fThreadViewer.getTree().getSelection()[0];
							if (treeItem.getParentItem() != null && treeItem.getParentItem().getData() instanceof SwpPropertySource) {// handle parent check
								SwpPropertySource selectedThreadItemSource = (SwpPropertySource)treeItem.getParentItem().getData();
								fThreadViewer.setSelection(new StructuredSelection(selectedThreadItemSource));
							}
						}
					}
					else {
						fThreadViewer.update(threadSource, null);
					}
				}
			}
			else if (container instanceof SwpObject) {
				fObjectViewer.update(source, null);
				
				ISelection sel = fThreadViewer.getSelection();
				if (sel instanceof IStructuredSelection) {
					// some object name changes will affect thread labels
					fThreadViewer.update(((IStructuredSelection)sel).getFirstElement(), null);					
				}
			}
		}
		else if (source instanceof IcuNode) {
			fSettingsProvider.putSetting("icuNodeUpdate", (IcuNode)source);
		}
		else if (source instanceof AvailableSynergyComponent) {
			fSettingsProvider.putSetting("#AvailableSynergyComponentSelections#", fComponents);
		}
		else if (source instanceof SwpThread) {
			fSettingsProvider.putSetting("threadDelete", (SwpThread)source);
		}
		else if (source instanceof SwpInterfacePropertySource) {
			// update filtered module label
			fModuleStackViewer.refresh();
		}
		
		setDirty(true);
		
		// update problems in case the change was a delete and we need to clean out now-stale markers
		updateProblems();
	}
	
	/**
	 * The snapshot taken at save or first evaluation is what restoreProblems puts back when the
	 * editor closes.
	 */
	public void saveProblems() {
		if (fProblems != null) {
			fSavedProblems = new HashSet<String>(fProblems);
		}
	}
	
	public void restoreProblems() {
		if (fSavedProblems != null) {
			updateProblemMarkers(fSavedProblems);
		}
	}
	
	private void updateTreeViewerElements(TreeViewer viewer) {
		if (viewer != null) {
			for (Object o : getTreeViewerElements(viewer)) {
				viewer.update(o, null);
			}
			
			if (viewer.getSelection().isEmpty() == false && viewer.getSelection() instanceof StructuredSelection) {
				final StructuredSelection selection = (StructuredSelection)viewer.getSelection();
			
				viewer.refresh(selection.getFirstElement());
				viewer.expandToLevel(selection.getFirstElement(), TreeViewer.ALL_LEVELS);
			}
		}
	}
	
	private void updateTableViewerElements(TableViewer viewer) {
		if (viewer != null) {
			// get child items from a SWP table viewer
			for (int n=0; n<viewer.getTable().getItemCount(); n++) {
				viewer.update(viewer.getElementAt(n), null);
			}
		}
	}

	private Object[] getTreeViewerElements(TreeViewer viewer) {
		// get child items from a SWT tree viewer
		List<Object> elements = new ArrayList<Object>();
		for (TreeItem item : viewer.getTree().getItems()) {
			if (item.getData() != null) {
				elements.add(item.getData());
			}
			getTreeElements(item, elements);
		}
		return (elements.toArray());
	}
	
	private void getTreeElements(TreeItem item, List<Object> elements) {
		TreeItem[] items = item.getItems();
		for (int n=0; n<items.length; n++) {
			if (items[n].getData() != null) {
				elements.add(items[n].getData());
			}
			getTreeElements(items[n], elements);
		}
	}

	/**
	 * Builds a map from pin id to alt id for every peripheral of every referenced module. Pins
	 * without alt info are skipped. A later peripheral overwrites an earlier entry for the same
	 * pin.
	 */
	private Map<String, String> getPinInfoValues() {
		// returns PIN -> ALT mapping of user-selected Peripheral Pins from PinsConfiguration
		final Map<String, String> values = new HashMap<>();
		// For each peripheral of the referenced modules get the pin_info and add to values map
		for(SwpModuleReference reference : this.fConfig.getModuleReferences())
		{		    
			for(String peripheralId: reference.getModule().getPeripherals()) 
			{
				try
				{
					addPinsForPeripheral(values, peripheralId);
				}
				catch (AssertionError e)
				{
					// the pin configurator may raise an assertion error for unknown peripherals
					Activator.getDefault().getLog().log(new Status(Status.WARNING,
							"com.velrator.cdt.synergy.threads.configurator", Status.WARNING,
							"Error retrieving pin information for peripheral component '" + peripheralId + "'", e));
					
				}
			}
		}
		return (values);
	}

	private void addPinsForPeripheral(Map<String, String> values, String peripheralId) {
		// fPinsConfig may still be null when this is called.
		final IPinInfoProvider provider = PinConfiguratorFacade.getPinInfoProvider(fPinsConfig);
		final List<IPinInfo> pinInfoList = provider.getPinInfo(peripheralId);
		for(IPinInfo pin : pinInfoList) 
		{
			final IAltInfo alt = provider.getAltInfo(pin.getId());
			if (null != alt)
			{
				values.put(pin.getId(), alt.getId());
			}
		}
	}
	
	/*
	 * update problems, viewers and problem markers
	 * note: a frequently called method which should be kept as streamlined as possible 
	 */
	public void updateProblems() {
		final Map<String, String> pinInfoValues = getPinInfoValues();
		
		fProblems = this.fConfig.evaluateProblems(pinInfoValues);
		
		// The first evaluation after pins are known becomes the baseline. Until a baseline exists,
		// viewers and markers are left untouched.
		if (fSavedProblems == null && fPinsConfig != null) {
			// save the initial marker problems for restore later
			saveProblems();
		}
		if (fSavedProblems != null) {
			updateTreeViewerElements(fThreadViewer);
			if (fModuleStackViewer != null) {
				// it is possible for the module stack viewer to be null here
				fModuleStackViewer.refresh(true);
			}
			updateTableViewerElements(fObjectViewer);
			fEditorSupport.updatePageImages();
			updateProblemMarkers(fProblems);
		}
	}
	
	private void updateProblemMarkers(Set<String> problems) {
		// Markers are changed in a background system job at low priority. The jobs share the
		// workspace root rule, so they run one at a time.
		Job job = new Job("Update markers") {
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
		job.setPriority(Job.DECORATE);
		job.setSystem(true);
		job.setRule(ResourcesPlugin.getWorkspace().getRoot());
		job.schedule();		
	}

	/**
	 * Before fConfig exists, fragments are queued and applied by openContentDeferred. After that
	 * they are loaded at once.
	 */
	private void importConfigurationFragment(Document document) {
		// if fConfig is null we save off the Document for processing later, done
		if(fConfig == null) {
			fImportFragments.add(document);
		} else {
			fConfig.load(document);
		}		
	}
	
	/*
	 * Updates the problem markers of the configuration resource.
	 */
	private void doUpdateProblemMarkers(Set<String> problems) throws CoreException {
		if (problems == null) {
			return;
		}
		
		// get any resource we can to associate with marker problems
		// preference is for configuration file resource and then location. second choice is the workspace root (will target location independent problems)
		final IEditorInput input = fEditor.getEditorInput();
		IResource resource = null;
		String location = null;
		if (input instanceof IFileEditorInput) {
			final IFile configFile = ((IFileEditorInput)input).getFile();
			if (configFile.exists()) {
				resource = configFile;
				location = "";
			}
		}
		if (resource == null) {
			final ISynergyProject synergyProject = input.getAdapter(ISynergyProject.class);
			if (synergyProject != null) {
				resource = ResourcesPlugin.getWorkspace().getRoot();
				location = synergyProject.getConfigurationFile().toString();			
			}
		}
		if (resource == null) {
			// no useful resource to associate with our markers
			return;
		}
		
		// handle the work
		doUpdateProblemMarkersInner(problems, resource, location);
	}
	
	/**
	 * Reconciles markers with the problem set using the message text as key. Matching markers
	 * stay, markers with stale messages are deleted, and markers are created for new messages
	 * only. Markers without a message are left alone. Duplicate messages collapse into one, since
	 * the problems are a set.
	 */
	private void doUpdateProblemMarkersInner(Set<String> problems, IResource resource, String location) throws CoreException {
		if (problems == null || resource == null) {
			return;
		}
		
		// find all markers at the same location
		List<IMarker> oldMarkers = new ArrayList<IMarker>();
		for (IMarker marker : resource.findMarkers(SYNERGY_CONFIGURATION_PROBLEM_MARKER, true, IResource.DEPTH_ZERO)) {
			Object oldLocation = marker.getAttribute(IMarker.LOCATION);
			if ((location == null && oldLocation == null)
					|| (location != null && location.equals(oldLocation))) {
				oldMarkers.add(marker);
			}
		}
		
		// delete old markers which have changed
		Set<String> newProblems = new HashSet<String>(problems);
		for (IMarker oldMarker : oldMarkers) {
			String oldMarkerMessage = oldMarker.getAttribute(IMarker.MESSAGE, null);
			if (oldMarkerMessage != null
					&& !newProblems.remove(oldMarkerMessage)) { // note: delete
				oldMarker.delete();
			}
		}
		
		// create new markers that do not already exist
		for (String problem : newProblems) {
			// create new problem marker
			IMarker marker = resource.createMarker(SYNERGY_CONFIGURATION_PROBLEM_MARKER);
			marker.setAttribute(IMarker.MESSAGE, problem);
			marker.setAttribute(IMarker.SEVERITY, IMarker.SEVERITY_ERROR);
			marker.setAttribute(IMarker.LOCATION, location);
		}
	}

	
	@Override
	public void applyChanges() {
		// we do our apply at the time of save, so we are not using this method
	}

	
	@Override
	public void notifyParentEditorClosed() {
		// nothing to do here
	}
	
	@Override
	public String getMessage() {
		return (null);
	}

	@Override
	public int getMessageType() {
		return (IMessageProvider.NONE);
	}

	@Override
	public Image getPageImage() {
		// check problem state
		if (fProblems != null && fProblems.size() != 0) {
			return (ERROR_IMAGE);
		}
		return (null);
	}

	@Override
	public void dispose() {
		// remove all trackers
		if (fConfig != null) {
			fConfig.removeConfigListener(this);
		}
		if (fEditor != null && fEditorPartListener != null) {
			fEditor.getSite().getPage().removePartListener(fEditorPartListener);
		}
	}
	
	/**
	 * Stores the weights as a comma list, for example [1,2] becomes "1,2". The trailing comma is
	 * cut off, which assumes at least one weight.
	 */
	private void putSashWeights(SashForm sashForm, IEclipsePreferences node, String key) {
		// store weights of sash form
		final int[] weights = sashForm.getWeights();
		final StringBuilder valueBuffer = new StringBuilder();
		for (int n=0; n<weights.length; n++) {
			valueBuffer.append(Integer.toString(weights[n]));
			valueBuffer.append(',');
		}
		valueBuffer.setLength(valueBuffer.length() - 1); // delete last comma
		node.put(key, valueBuffer.toString());
	}
	
	/**
	 * Integer.decode also accepts hex or octal forms. A malformed stored value throws here.
	 */
	private void getSashWeights(SashForm sashForm, IEclipsePreferences node, String key, String defaultWeights) {
		// set weights of sash form
		final String[] values = node.get(key, defaultWeights).split(",");
		final int[] weights = new int[values.length];
		for (int n=0; n<weights.length; n++) {
			weights[n] = Integer.decode(values[n]);
		}
		sashForm.setWeights(weights);
	}
	
	private void savePresentation() {
		// store sash weights in the view preferences
		final IEclipsePreferences node = InstanceScope.INSTANCE.getNode(PREFERENCE_QUALIFIER);
		if (node != null) {
			putSashWeights(fSashFormHoriz, node, PREFERENCE_KEY_SASH_WEIGHTS_HORIZONTAL);
			putSashWeights(fSashFormVert, node, PREFERENCE_KEY_SASH_WEIGHTS_VERTICAL);
			try {
				node.flush();
			} catch (BackingStoreException e) {
				Activator.logException(e);
			}
		}
	}
	
	private void loadPresentation() {
		// restore sash weights from the view preferences
		final IEclipsePreferences node = InstanceScope.INSTANCE.getNode(PREFERENCE_QUALIFIER);
		if (node != null) {
			getSashWeights(fSashFormHoriz, node, PREFERENCE_KEY_SASH_WEIGHTS_HORIZONTAL, PREFERENCE_VALUE_SASH_WEIGHTS_HORIZONTAL_DEFAULT);
			getSashWeights(fSashFormVert, node, PREFERENCE_KEY_SASH_WEIGHTS_VERTICAL, PREFERENCE_VALUE_SASH_WEIGHTS_VERTICAL_DEFAULT);
		}
	}
	
	private void activatePageContext() {
		// Activation is guarded so that repeated focus calls do not stack activations;
		// deactivation clears the field.
		if (this.fPageContextActivation == null) {
			// activate the page context, which enables command handlers
			this.fPageContextActivation = this.fContextService.activateContext(PAGE_CONTEXT_ID);
			
			// register for 'find' event so we can handle this specially
			PageSWPConfiguratorFindHandler.setActivePage(this);
		}
	}

	private void deactivatePageContext() {
		if (this.fPageContextActivation != null) {
			this.fContextService.deactivateContext(this.fPageContextActivation);
			this.fPageContextActivation = null;

			// unregister for 'find' event
			PageSWPConfiguratorFindHandler.setActivePage(null);
		}
	}

	/**
	 * Shared by cut and delete. Only a remove asks for confirmation, and a cut removes without
	 * asking, since the copy has already been made. Interface paths in the selection are ignored.
	 */
	public void cutEvent(ISelection selection, boolean isRemove) {
		final ISelection moduleSelection = fModuleStackViewer.getSelection();  
		final ISelection threadSelection = fThreadViewer.getSelection();
		if (moduleSelection instanceof IStructuredSelection && threadSelection instanceof IStructuredSelection) {
			
			// get list of selected modules to remove
			List<SwpPropertySource> moduleSources = new ArrayList<SwpPropertySource>();
			for(Object obj: ((IStructuredSelection)moduleSelection).toList()) {
				if(obj instanceof SwpPropertySource) {
					final SwpPropertySource propertySource = (SwpPropertySource)obj;
					final AbstractSwpContainer container = propertySource.getContainer();
					if (container instanceof SwpModuleReference) {
						moduleSources.add(propertySource);
					}							
				}
			}
			
			if(moduleSources.isEmpty()) {  // e.g. you selected an interface path
				return;
			}
				
			if(!isRemove || CommonUiUtils.confirmRemoveDialog(CommonUiUtils.getAvailableShell(), REMOVE_CONF_NAME_THREAD_STACK, moduleSources.size())) {
				for (SwpPropertySource moduleSource: moduleSources) {
					final AbstractSwpContainer container = moduleSource.getContainer();
					final SwpModuleReference moduleReference = (SwpModuleReference)container;
					// Context: is the selection on the parentTree branch or mainTree branch?
					final SwpPropertySource parentModuleSource = (SwpPropertySource)((SwpModulePropertySource)moduleSource).getData();
					SwpPropertySource selectedThreadItemSource = (SwpPropertySource)((IStructuredSelection)fThreadViewer.getSelection()).getFirstElement(); //Added to get the threadSource...can select Object OR Thread
					SwpThread selectedThread;

					if(selectedThreadItemSource.getContainer() instanceof SwpThread) {
						selectedThread = (SwpThread)selectedThreadItemSource.getContainer();
					} else { //if it's the ObjectSource switch to parentThreadSource
						final TreeItem treeItem = fThreadViewer.getTree().getSelection()[0];
						selectedThread = getParentThreadFromTree(treeItem);
						if (treeItem.getParentItem() != null && treeItem.getParentItem().getData() instanceof SwpPropertySource) {
							selectedThreadItemSource = (SwpPropertySource)treeItem.getParentItem().getData();
						}
					}
					
					final AbstractSwpModuleContainer parent = (parentModuleSource == null ? selectedThread : ((SwpModuleReference) parentModuleSource.getContainer()).getModule());
					fConfig.removeModuleReference(parent, moduleReference);
					fConfig.updatePropertyOverrides();
					fModuleStackViewer.refresh();
					fModuleStackViewer.setSelectedModuleReference(null);
					if (parentModuleSource != null) {
						configurationChanged(null);
					}
					else {
						fThreadViewer.refresh(selectedThreadItemSource);
						fThreadViewer.setSelection(new StructuredSelection(selectedThreadItemSource)); // to refresh the 'Stacks' region
						configurationChanged(moduleSource);
					}
					
				}
			}
		}
	}

	/**
	 * The clipboard item is always treated as a module reference. Pasting on an interface node
	 * attaches a copy under that interface's module with the interface's instance id. Otherwise
	 * the copy goes at the top level of the thread shown in the stack viewer.
	 */
	public void pasteEvent(ISelection selection) {
		if (selection instanceof IStructuredSelection) {
			final IStructuredSelection ssel = (IStructuredSelection)selection;
			if (!ssel.isEmpty()) {
				// a module reference is passed as the selected item
				SwpModuleReference reference = (SwpModuleReference)((SwpModulePropertySource)ssel.getFirstElement()).getContainer();
				// check current selection to identify whether we are pasting to the interface node or top-level 
				final Object obj = ((IStructuredSelection)fModuleStackViewer.getSelection()).getFirstElement();
				final SwpModuleReference moduleReference;
				if (obj instanceof SwpInterfacePropertySource) {
					// take interface path
					final SwpInterfacePropertySource ifaceSource = (SwpInterfacePropertySource)obj;
					final AbstractSwpModuleContainer destContainer = ((SwpModuleReference)((SwpPropertySource)ifaceSource.getData()).getContainer()).getModule();
					moduleReference = fConfig.copyModuleStack(new SwpModuleReference(reference.getModule(), ifaceSource.getInterface().getInstanceId(), reference.isCollapsed()), destContainer);
				}
				else {				
					// paste at the top level of the thread shown in the module stack viewer
					final AbstractSwpModuleContainer destContainer = (SwpThread)fModuleStackViewer.getInput(); 
					moduleReference = fConfig.copyModuleStack(new SwpModuleReference(reference.getModule(), null, reference.isCollapsed()), destContainer);
					ISelection threadSelection = fThreadViewer.getSelection();
					if (threadSelection instanceof IStructuredSelection) {
						SwpPropertySource threadSource = (SwpPropertySource)((IStructuredSelection)threadSelection).getFirstElement();
						if(threadSource.getContainer() instanceof SwpModuleReference) {
							TreeItem treeItem = fThreadViewer.getTree().getSelection()[0];
							if (treeItem.getParentItem() != null && treeItem.getParentItem().getData() instanceof SwpPropertySource) {// handle parent check
								SwpPropertySource selectedThreadItemSource = (SwpPropertySource)treeItem.getParentItem().getData();
								fThreadViewer.setSelection(new StructuredSelection(selectedThreadItemSource));
							}
						}						
					}
				}
				fConfig.updatePropertyOverrides();
				fModuleStackViewer.refresh();
				fModuleStackViewer.setSelectedModuleReference(moduleReference);
				configurationChanged(moduleReference);
			}
		}
	}

	/**
	 * New Thread is enabled when the device requires no thread type and factories exist, or when a
	 * factory with the required id exists. This expects fBspConfig to be set.
	 */
	private void updateNewThreadEnablement() {
		// decide whether New button should be enabled on threads page,
		// sanity check on exposed instance
		if (fNewThreadToolItem == null) {
			return;
		}
		
		// determine currently selected device in the BSP
		final BspDevice selectedDevice = this.fBspConfig.getSelectedDevice();
		final String requiredThread = selectedDevice == null ? null : selectedDevice.getThread();
		
		// enable new thread button when no thread type is required by the device and thread factories exist
		boolean newThreadEnablement = requiredThread == null && fConfig.getThreadFactories().isEmpty() == false; 
		
		// otherwise enable it when a factory for the required thread type exists
		if (newThreadEnablement == false) {
			for (SwpThreadFactory factory : fConfig.getThreadFactories()) {
				if (factory.getId().equals(requiredThread)) {
					newThreadEnablement = true;
					break;
				}
			}
		}
		
		// set state for controls
		fNewThreadToolItem.setEnabled(newThreadEnablement);
		String selectedDeviceId = selectedDevice == null ? "" : selectedDevice.getId();
		fNewThreadToolItem.setToolTipText(newThreadEnablement ? BUTTON_TEXT_NEW_THREAD : String.format(BUTTON_TEXT_NEW_THREAD_NOT_SUPPORTED, selectedDeviceId));
	}

	/**
	 * Only top-level tree items are searched, and threads are matched by id.
	 */
	private void selectThread(final AbstractSwpContainer thread) {
		// look for thread item and set selection appropriately
		for (TreeItem item : fThreadViewer.getTree().getItems()) {
			Object itemData = item.getData();
			if (itemData instanceof SwpThreadPropertySource && thread.getId().equals(((SwpThreadPropertySource)itemData).getContainer().getId())) {
				fThreadViewer.setSelection(new StructuredSelection(itemData), true);
			}
		}
	}
	
	private void selectObject(final AbstractSwpContainer object) {
		for (TableItem item : fObjectViewer.getTable().getItems()) {
			Object itemData = item.getData();
			if (itemData instanceof SwpPropertySource && object.equals(((SwpPropertySource)itemData).getContainer())) {
				fObjectViewer.setSelection(new StructuredSelection(itemData), true);
			}
		}
	}
	
	/**
	 * Returns true if the reference is found at or below parent. On the way back up it
	 * un-collapses every ancestor so that the target becomes visible.
	 */
	private boolean expandParentModuleReference(SwpModuleReference moduleReference, SwpModuleReference parent) {
		if (parent.equals(moduleReference) == true) {
			return (true);
		}

		for (SwpModuleReference childReference : parent.getModule().getModuleReferences()) {
			if (expandParentModuleReference(moduleReference, childReference)) {
				// un-collapse ancestor node
				parent.setCollapsed(false);
				return (true);
			}
		}

		// not found
		return (false);
	}
	
	/**
	 * Searches the HAL first and then the threads. It returns the first thread whose stacks
	 * contain the reference, or null.
	 */
	private SwpThread revealModuleReference(SwpModuleReference moduleReference) {
		// un-collapse elements in proper binary-descending hierarchy
		List<SwpThread> threads = new ArrayList<SwpThread>();
		threads.add(fConfig.getHal());
		threads.addAll(fConfig.getThreads());
		for (SwpThread thread : threads) {
			for (SwpModuleReference childReference : thread.getModuleReferences()) {
				if (expandParentModuleReference(moduleReference, childReference) == true) {
					return (thread);
				}
			}
		}
		return (null);
	}
	
	/**
	 * Depth-first search below the given reference. The reference itself is never matched.
	 */
	private SwpModuleReference findModuleInStack(SwpModuleReference stackReference, SwpModule module) {
		// return null if not found
		
		// check immediate children for a match
		for (SwpModuleReference reference : stackReference.getModule().getModuleReferences()) {
			if (reference.getModule().equals(module)) {
				return (reference);
			}

			// no match. keep searching deeper in the stack
			SwpModuleReference match = findModuleInStack(reference, module);
			if (match != null) {
				return (match);
			}
		}
		return (null);
	}
	
	/**
	 * Extend is offered only for top-level references, those without an interface id, and only
	 * when some allowed factory has an instanced required interface that this module provides and
	 * the factory is still under its common limit.
	 */
	private boolean isExtendableModule(SwpModuleReference moduleReference, boolean halStack) {
		// determine list of next level up modules, if any
		
		// modules connected through an interface are not extended
		if (moduleReference.getInterfaceId() != null) {
			return (false);
		}
		
		// collect information needed to apply filters. to collect details for interface matching we have to iterate over the entire module list
		boolean showDeprecated = CommonWorkspaceUtils.getSynergyShowDeprecatedModulesOption();
		Set<String> providedInterfaces = moduleReference.getModule().getProvidedInterfaces();
		for (SwpModuleFactory factory : fConfig.getModuleFactories()) {
			// skip over disabled factories
			if (factory.isDeprecated() && showDeprecated == false) {
				continue;
			}
			
			// skip over unsupported factories (to allow stacks and modules to follow the proper structure)
			if (halStack == false && factory.doesRequireInterface("_hal")) {
				continue;
			}
			if (halStack == true && factory.doesRequireInterface("_rtos")) {
				continue;
			}
			
			// find first factory where we can apply to this module
			for (SwpInterface requiredInterface : factory.getRequiredInterfaces()) {
				// factory only makes sense if it needs an interface path
				if (requiredInterface.getInstanceId() == null || requiredInterface.getDisplay() == null) {
					continue;
				}
				
				// factory has instanced required interface. need it to match stack item
				if (providedInterfaces.contains(requiredInterface.getId()) == true) {
					// we have a match
					
					// do one final sanity check
					if (factory.getCommonMax() != 0 && fConfig.findModuleReferences(factory).size() >= factory.getCommonMax()) {
						continue;
					}
					
					// check passed, there are one (or more) suitable factories
					return (true);
				}
			}
		}
		return (false);
	}
	

	/**
	 * Thread results are searched only among top-level tree items. A stack result un-collapses its
	 * ancestors first, so that the stack viewer can show and select it.
	 */
	public void findEvent() {
		// show find dialog
		final PageSwpConfiguratorFindDialog dialog = new PageSwpConfiguratorFindDialog(fComposite.getShell(), fConfig);
		if (dialog.open() == Window.OK) {
			AbstractSwpContainer selection = dialog.getSelection();
			if (selection instanceof SwpThread) {
				// expand tree to show thread
				selectThread((SwpThread)selection);
				fThreadViewer.getTree().setFocus();
			}
			else if (selection instanceof SwpObject) {
				// expand tree to show parent thread and show object
				selectThread(((SwpObject)selection).getParent());
				selectObject(selection);
				fObjectViewer.getTable().setFocus();
			}
			else if (selection instanceof SwpModuleReference) {
				// expand tree hierarchy and select stack item
				final SwpModuleReference moduleReference = (SwpModuleReference)selection;

				// un-collapse elements in proper binary-descending hierarchy
				final SwpThread thread = revealModuleReference(moduleReference);
				if (thread != null) {
					// associated with thread
					selectThread(thread);
					fModuleStackViewer.refresh();
					fModuleStackViewer.setSelectedModuleReference(moduleReference);
				}
			}
		}
	}
}
