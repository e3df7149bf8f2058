/*
 * Shows the components from installed packs in a four-column tree and lets the user tick them by
 * clicking a row's checkbox area or pressing space. It keeps a ModulesModel and its
 * ConditionsEvaluator in step with project settings. openContent loads the saved selection from
 * XML and merges in the pack components. createContents builds the viewer and its chain of
 * filters. Property-change events re-evaluate conditions and move selections to another SSP
 * version, and generateProjectContent copies the selected components, include paths and libraries
 * into the project. The methods share the model, the selectionModified flag and fSSPVersion.
 * initialize must run before setConfigurationSettingsProvider, and openContentDeferred must record
 * fSSPVersion before any SSP version change arrives.
 */
package com.velrator.cdt.synergy.module.selection.internal.pages;

import com.velrator.cdt.synergy.module.selection.Activator;
import com.velrator.cdt.synergy.module.selection.internal.ui.IModulesUserFilterListener;
import com.velrator.cdt.synergy.module.selection.internal.ui.IModulesUserViewerFilter;
import com.velrator.cdt.synergy.module.selection.internal.ui.ModuleColumnLabelProvider;
import com.velrator.cdt.synergy.module.selection.internal.ui.ModuleContentProvider;
import com.velrator.cdt.synergy.module.selection.internal.ui.ModuleOwnerDrawLabelProvider;
import com.velrator.cdt.synergy.module.selection.internal.ui.ModulesUserFilterComposite;
import com.velrator.cdt.synergy.module.selection.internal.ui.ModulesUserFilterComposite.FilterStyles;
import com.velrator.cdt.synergy.module.selection.internal.ui.ViewerFilterModulesUserAll;
import com.velrator.cdt.synergy.module.selection.internal.ui.ViewerFilterModulesUserNonSSP;
import com.velrator.cdt.synergy.module.selection.internal.ui.ViewerFilterModulesUserSSP;
import com.velrator.cdt.synergy.module.selection.internal.ui.ViewerFilterModulesUserSearchText;
import com.velrator.cdt.synergy.module.selection.internal.ui.ViewerFilterWrapper;
import com.velrator.cdt.synergy.module.selection.model.IComponentsFilterCallback;
import com.velrator.cdt.synergy.module.selection.model.ModuleNode;
import com.velrator.cdt.synergy.module.selection.model.ModuleNode.NodeType;
import com.velrator.cdt.synergy.module.selection.model.ModulesTreeModel;
import com.velrator.cdt.synergy.module.selection.model.ViewerModulesConditionFilter;
import com.velrator.cdt.synergy.module.selection.model.ViewerModulesSPPVersionFilter;
import com.velrator.cdt.synergy.packs.conditions.ConditionsEvaluator;
import com.velrator.cdt.synergy.packs.io.IPackListChangedListener;
import com.velrator.cdt.synergy.packs.io.PackIOManager;
import com.velrator.cdt.synergy.packs.model.ConditionSet;
import com.velrator.cdt.synergy.packs.model.ConditionSet.ConditionResultType;
import com.velrator.cdt.synergy.packs.model.ModuleDetails;
import com.velrator.cdt.synergy.packs.model.ModuleUtils;
import com.velrator.cdt.synergy.packs.model.ModulesModel;
import com.velrator.cdt.synergy.packs.model.interfaces.IModuleDetails;
import com.velrator.cdt.synergy.packs.utils.PackUtils;
import com.velrator.cdt.synergy.pagecommon.pages.IConfigurationPageSession;
import com.velrator.cdt.synergy.pagecommon.pages.IEditorPageSupport;
import com.velrator.cdt.synergy.pagecommon.pages.IWizardPageSupport;
import com.velrator.cdt.synergy.pagecommon.settings.IConfigurationSettingsProvider;
import com.velrator.cdt.synergy.pagecommon.settings.SynergyReportRecord;
import com.velrator.cdt.synergy.pagecommon.ui.SelectionProviderIntermediate;
import com.velrator.cdt.synergy.pagecommon.utils.AvailableSynergyComponent;
import com.velrator.cdt.synergy.pagecommon.utils.CommonHTMLUtils;
import com.velrator.cdt.synergy.pagecommon.utils.CommonProjectUtils;
import com.velrator.cdt.synergy.pagecommon.utils.CommonUiUtils;
import com.velrator.cdt.synergy.project.ISynergyProject;
import com.velrator.cdt.synergy.synergycommon.simpleutils.SynergyMessageConsole;
import com.velrator.cdt.synergy.synergycommon.version.SynergyVersion;

import java.beans.PropertyChangeEvent;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.layout.TreeColumnLayout;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ColumnViewerToolTipSupport;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.TreeViewerColumn;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.jface.window.ToolTip;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeColumn;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.console.MessageConsoleStream;
import org.eclipse.ui.forms.editor.FormEditor;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.w3c.dom.Document;

/**
 * Plays three roles: a configuration page session, a listener for pack-folder changes, and the
 * IComponentsFilterCallback that the condition and version filters query.
 */
public class PageModuleSelection implements IConfigurationPageSession, IPackListChangedListener, IComponentsFilterCallback {

	/**
	 * Returned by getPageSummaryPriority.
	 */
	private static final int SUMMARY_PAGE_ORDER_PRIORITY = 5;
	
	private static final String pageId = "ModuleSelection";
	private static final String pageName = "Components Configuration";
	private static final String PAGE_SHORT_NAME = "Components";
	private static final String pageDescription = "Select the Software Components you wish to add to your project.";
	/**
	 * Page id returned by getPageIdPreceding.
	 */
	private static final String pageIdPrecedingThis = "ICUConfigurator";

	private static final String pageSummaryDescription1 = "  + Synergy components can be selected on this page";
	private static final String pageSummaryDescription2 = "  + Only those components suited to your selected board and device will be displayed";

	/**
	 * Column header texts; the three columns after the first use ModuleColumnLabelProvider with
	 * indexes 1, 2 and 3 in the same order as these names.
	 */
	private final String COLUMN_NAME_MODULE = "Component";
	private final String COLUMN_NAME_VERSION = "Version";
	private final String COLUMN_NAME_DESCRIPTION = "Description";
	private final String COLUMN_NAME_VARIANT = "Variant";

	private final String PROMPT_PACKSCHANGED_PROMPTRELOAD_MESSAGE_TITLE = "Project Configuration";
	/**
	 * Shown by notifyPacksListChanged when pack files are modified or removed, but not when pack
	 * files are only added.
	 */
	private final String PROMPT_PACKSCHANGED_PROMPTRELOAD_MESSAGE = 
			"Changes to the CMSIS Packs folder have been detected." + System.lineSeparator() + System.lineSeparator() +
			"Would you like to save and re-open this editor see these changes reflected?";

	private static final String TITLE_SSP_VERSION_CHANGE = "e2 studio";
	/**
	 * The first %s gets the requested version that is not installed, and the second gets the
	 * highest installed version chosen in openContent.
	 */
	private static final String MESSAGE_SSP_VERSION_CHANGE = "SSP version %s is not installed. Version %s will be selected.";

    private static final String PAGE_SUMMARY_START = "Selected software components";
    private static final String PAGE_SUMMARY_NO_MODULES = "None selected";
    /**
     * Created when the class is loaded, so the workbench must already be running. getPageImage
     * returns it whenever hasWarnings is true.
     */
    private static final Image WARNING_IMAGE = 
    PlatformUI.getWorkbench().getSharedImages().getImageDescriptor(ISharedImages.IMG_OBJS_WARN_TSK).createImage();
    
    /**
     * Non-versioned component keys that doSelectCoreComponents forces on when the SSP version
     * moves from a 1.1.x release to a 1.2.x release.
     */
    private static final List<String> SSP_1_2_CORE_COMPONENT_KEYS = Arrays.asList(new String[] { 
    		"Velrator##HAL Drivers##all##r_fmi##", "Renesas##Common##all##ssp_common##" });

    private TreeViewer treeViewer;
	private ModuleContentProvider contentProvider;

	/**
	 * Created in initialize. Most methods null-check it so that calls made before initialize do
	 * nothing instead of throwing.
	 */
	private ModulesModel model;
	/**
	 * Built in setConfigurationSettingsProvider, so getConditionsEvaluator returns null until that
	 * call.
	 */
	private ConditionsEvaluator conditionsEvaluator;

	FormEditor parentEditor = null;
	private IEditorPageSupport parentCallback = null;

	private SelectionProviderIntermediate selectionProvider;
	private IConfigurationSettingsProvider settingsProvider = null;

	private ModulesUserFilterComposite modulesUserFilterComposite;

	/**
	 * JFace shows an element only when every filter set on the viewer accepts it, so the
	 * condition, version, search-text and user filters narrow the tree together.
	 */
	private ViewerModulesConditionFilter viewerFilterCmsisConditions;
	private ViewerModulesSPPVersionFilter viewerFilterSSPVersion;
	private ViewerFilterModulesUserSearchText viewerFilterSearchText;
	/**
	 * Wraps whichever user filter is chosen in the filter composite; populateUserFilters resets it
	 * to the "all" filter.
	 */
	private ViewerFilterWrapper viewerFilterUser;

	Composite content = null;

    /**
     * Set by toggleModuleSelection and cleared by notifyPageActivated or applyChanges. Either of
     * those then publishes the available-components setting.
     */
    private boolean selectionModified = false;
    /**
     * Keeps notifyPacksListChanged to one open reload prompt at a time. It is reset only when the
     * user declines to reload.
     */
    private boolean promptingReload = false;
    
	/**
	 * Draws the main column and also hit-tests the checkbox area for the mouse listener in
	 * createContents.
	 */
	ModuleOwnerDrawLabelProvider mainColumnLabelProvider = null;
    
    /**
     * Rectangle representing the checkbox bounds for a row
     */
    Rectangle checkboxRectangle; 
	
    // Save the SSP version to detect when it is updated
    private String fSSPVersion;

	@Override
	public void initialize(SelectionProviderIntermediate selectionProvider, IEditorPageSupport parentCallback, FormEditor parentEditor) {
		this.selectionProvider = selectionProvider;
		this.parentCallback = parentCallback;
		this.parentEditor = parentEditor;
		model = new ModulesModel();
	}

	@Override
	public void setConfigurationSettingsProvider(IConfigurationSettingsProvider settingsProvider) {
		this.settingsProvider = settingsProvider;
		// The evaluator works on this page's model, the project and the settings, and the model is
		// then given the same evaluator so both evaluate the same way.
		conditionsEvaluator = new ConditionsEvaluator(model, parentCallback.getSynergyProject(), settingsProvider);
		
		// pass the conditions evaluator and settings to the model
		model.setConditionsEvaluator(conditionsEvaluator);
		model.setConfigurationSettingsProvider(this.settingsProvider);
	}

	@Override
	public void setConfigurationPageSupport(IWizardPageSupport wizardPageSupport) {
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
	
	@Override
	public void setFocus() {
		if (treeViewer != null && treeViewer.getControl() != null) {
			treeViewer.getControl().setFocus();
		}
	}

	@Override
	public Control createContents(Composite parent) {
		// Set the layout for this page
		parent.setLayout(new FillLayout());

		// getToolkit returns null when no parent editor was given.
		Composite pageComposite = CommonUiUtils.createAdaptedComposite(getToolkit(), parent, SWT.NONE);

		GridLayout pageLayout = new GridLayout();
		pageLayout.marginWidth = 0;
		pageLayout.marginHeight = 0;
		pageComposite.setLayout(pageLayout);

		// Both filters receive this page as their callback; the page supplies the conditions
		// evaluator and the selected SSP version through the interface methods below.
		viewerFilterCmsisConditions = new ViewerModulesConditionFilter(this);
		viewerFilterSSPVersion = new ViewerModulesSPPVersionFilter(this);
		viewerFilterSearchText = new ViewerFilterModulesUserSearchText();
		viewerFilterUser = new ViewerFilterWrapper();

		modulesUserFilterComposite = new ModulesUserFilterComposite(pageComposite, SWT.NONE, 
				new HashSet<FilterStyles>(Arrays.asList(FilterStyles.FILTERS, FilterStyles.SEARCH)),
				getToolkit(), SWT.RIGHT);
		// Must come after viewerFilterUser is created above, because populateUserFilters points
		// that wrapper at the new "all" filter.
		populateUserFilters();
		modulesUserFilterComposite.addFilterChangeListener(new IModulesUserFilterListener() {
			@Override
			public void filterChanged(String fiterName, Object data) {
				// Events that carry no filter object are ignored, as are events that arrive before
				// the viewer exists.
				if (treeViewer != null && data != null) {
					// Expanded nodes are captured before refresh and restored afterwards so that
					// switching filters does not collapse the tree.
					Object[] expandedItems = treeViewer.getExpandedElements();
					IModulesUserViewerFilter selectedUserFilter = (IModulesUserViewerFilter) data;
					viewerFilterUser.setViewerFilter((ViewerFilter) selectedUserFilter);
					treeViewer.refresh();
					treeViewer.setExpandedElements(expandedItems);
				}
			}

			@Override
			public void searchTextChanged(String searchText) {
				// The search text is stored even before the viewer exists, so the filter already
				// holds it when the tree is first built.
				viewerFilterSearchText.setSearchText(searchText);
				if (treeViewer != null) {
					Object[] expandedElements = treeViewer.getExpandedElements();
					treeViewer.refresh();
					treeViewer.setExpandedElements(expandedElements);
				}
			}
		});

		Composite wrapper = CommonUiUtils.createAdaptedComposite(getToolkit(), pageComposite, SWT.NONE); 
		
		// Create a layout and set it as the layout for the wrapper composite
		TreeColumnLayout treeColumnLayout = new TreeColumnLayout();
		wrapper.setLayout(treeColumnLayout);

		// Allow the wrapper composite to block resizing based on its contents
		GridData wrapperData = new GridData(SWT.FILL, SWT.FILL, true, true);
		wrapperData.widthHint = 0;  // Do this to block the resize to the width of the widest child element
		wrapperData.heightHint = 0;
		wrapper.setLayoutData(wrapperData);

		// Create a viewer so we can lay out the contents of the editor.
		treeViewer = new TreeViewer(wrapper, SWT.V_SCROLL | SWT.FULL_SELECTION);

		treeViewer.getTree().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		contentProvider = new ModuleContentProvider();
		treeViewer.setContentProvider(contentProvider);
		// Order of the filter chain: pack conditions, SSP version, search text, then the user's
		// chosen filter.
		treeViewer.setFilters(new ViewerFilter[] { viewerFilterCmsisConditions, viewerFilterSSPVersion, viewerFilterSearchText, viewerFilterUser });

		// The page's selection provider forwards the tree's selection, so listeners on the editor
		// see the rows chosen here.
		selectionProvider.setSelectionProviderDelegate(treeViewer);
		// NO_RECREATE keeps an open tooltip instead of rebuilding it for every mouse move within
		// the same cell.
		ColumnViewerToolTipSupport.enableFor(treeViewer, ToolTip.NO_RECREATE);

		final Tree tree = treeViewer.getTree();

		tree.setSortDirection(SWT.DOWN);
		tree.setLinesVisible(true); 
		tree.setHeaderVisible(true);  
		
		// Add mouse listener for selecting and de-selecting modules
		tree.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseDown(MouseEvent e) {
				// Only the first click of the left button counts; the second click of a
				// double-click has count 2 and does not toggle the row back.
				if (e.button == 1 && e.count == 1) {
					TreeItem item = treeViewer.getTree().getItem(new Point(e.x, e.y));
					// A click toggles the module only when it lands inside the checkbox drawn by
					// the owner-draw provider; clicks elsewhere just select the row.
					if (item != null && mainColumnLabelProvider != null && mainColumnLabelProvider.isMouseEvenWithinCheckbox(e, item)) {
						toggleModuleSelection((ModuleNode) item.getData());
					}
				}
			}
		});

		// Add key listener for adding and remove modules
		tree.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				// Space toggles a module only when exactly one row is selected; with several rows
				// selected it does nothing.
				if (e.character == ' ') {
					TreeItem[] selection = tree.getSelection();
					if (selection.length == 1) {
						toggleModuleSelection((ModuleNode) selection[0].getData());
					}	
				}
			}
		});

		// The provider receives the evaluator, so this method must run after
		// setConfigurationSettingsProvider or the provider gets null.
		mainColumnLabelProvider = new ModuleOwnerDrawLabelProvider(getConditionsEvaluator());
		
		TreeViewerColumn treeViewerColumn = new TreeViewerColumn(treeViewer, SWT.NONE);
		TreeColumn treeColumn = treeViewerColumn.getColumn();
		treeColumn.setText(COLUMN_NAME_MODULE);
		treeViewerColumn.setLabelProvider(mainColumnLabelProvider);
		// Column weights 3:1:3:1 split the width; for example, an 800 px tree gives Component and
		// Description 300 px each and Version and Variant 100 px each.
		treeColumnLayout.setColumnData(treeViewerColumn.getColumn(), new ColumnWeightData(3));

		treeViewerColumn = new TreeViewerColumn(treeViewer, SWT.NONE);
		treeColumn = treeViewerColumn.getColumn();
		treeColumn.setText(COLUMN_NAME_VERSION);
		treeViewerColumn.setLabelProvider(new ModuleColumnLabelProvider(1));
		treeColumnLayout.setColumnData(treeViewerColumn.getColumn(), new ColumnWeightData(1));
		
		treeViewerColumn = new TreeViewerColumn(treeViewer, SWT.NONE);
		treeColumn = treeViewerColumn.getColumn();
		treeColumn.setText(COLUMN_NAME_DESCRIPTION);
		treeViewerColumn.setLabelProvider(new ModuleColumnLabelProvider(2));
		treeColumnLayout.setColumnData(treeViewerColumn.getColumn(), new ColumnWeightData(3));
		
		treeViewerColumn = new TreeViewerColumn(treeViewer, SWT.NONE);
		treeColumn = treeViewerColumn.getColumn();
		treeColumn.setText(COLUMN_NAME_VARIANT);
		treeViewerColumn.setLabelProvider(new ModuleColumnLabelProvider(3));
		treeColumnLayout.setColumnData(treeViewerColumn.getColumn(), new ColumnWeightData(1));

		// The default ViewerSorter orders sibling rows by their label text.
		treeViewer.setSorter(new ViewerSorter());
		// The tree input wraps the same model that the rest of the page edits, so selection
		// changes on the model show up after a refresh.
		treeViewer.setInput(new ModulesTreeModel(model));

		// The dirty listener may fire outside the UI thread, so the dirty notification is posted
		// to the display thread.
		model.addDirtyListener(() ->{
			Display.getDefault().asyncExec(() -> { 
				setDirty(model.getDirty());
			});
		});

		// Finally setup the images and text for selections
		refreshUIFromModelUpdate(true); // auto-expand the selected modules

		// Listen for changes to CMSISPacks folder (e.g. modified or removed pack files)
		PackIOManager.PackListChangedNotifier.addListener(this);

		// Returns the parent composite that was passed in, not the pageComposite built inside it.
		return parent;
	}
	
	/**
	 * Only MODULE nodes toggle; group rows and null are ignored. Other versions of the same
	 * component are cleared whether the node was switched on or off.
	 */
	private void toggleModuleSelection(ModuleNode node) {
		if (node != null && node.getNodeType() == NodeType.MODULE) {
			node.setSelected(!node.getSelected());
			ModuleDetails module = (ModuleDetails) node.getData();
			deselectRelatedModuleVersions(module);
			
			// Marks the change so it is published when the page is left or applyChanges runs.
			selectionModified = true;
			// Re-evaluates all conditions, because one module's selection can change the result of
			// another module's condition.
			refreshModuleConditions(false);
			treeViewer.refresh();
		}
	}

	@Override
	public boolean canFlipToNextPage() {
		return true;
	}

	@Override
	public void validate() {
	}

	@Override
	public ImageDescriptor getIcon() {
		return null;
	}
	
	@Override
	public void generateProjectContent(ISynergyProject project, Document configDoc) {

		// Selections are read once and the same list drives extraction, include paths, libraries
		// and source folders below.
		List<IModuleDetails> selectedModules = getSelectedTreeModules();

        // Obtain & use a console stream (which will create the console itself).
        MessageConsoleStream synergyConsole = SynergyMessageConsole.getInstance().getNewConsoleStream();

        // Files are extracted before include directories and libraries are added so that the paths
        // those steps add exist in the project.
        PackIOManager.getInstance().extractComponentsToProject(selectedModules, getConditionsEvaluator(), 
        		project, true, null,
				new NullProgressMonitor(), synergyConsole);

        // Flush & close the Synergy console stream.
        if (null != synergyConsole) {
                try {
                        synergyConsole.flush();
                        synergyConsole.close();
                } catch (IOException ioEx) {
                        // If we're closing the console stream down then we really
                        // don't care if there are problems.
                }
        }

        PackUtils.addModulesIncludeDirectoriesToProject(selectedModules, getConditionsEvaluator(), project);
        // Adding libraries returns the libraries that may be removed, and this list is passed to
        // deleteDeselectedComponentLibraries below.
        List<String> removableLibs = PackUtils.addModulesLibrariesToProject(selectedModules, 
        		getConditionsEvaluator(), project, true);
        PackUtils.addComponentSourceFoldersToProject(selectedModules, getConditionsEvaluator(), project);
        PackUtils.deleteDeselectedComponentLibraries(removableLibs, project);

		// Force now project refresh to ensure the components now exist within 'src' project folder
		parentCallback.getSynergyProject().refreshProject();
	}

	@Override
	public void propertyChangeNotication(PropertyChangeEvent evt) {

		// A change of target or board re-evaluates the conditions. Only a target change also
		// republishes the available components.
		if (evt.getPropertyName().equals("#TargetName#") ||
			evt.getPropertyName().equals("#Board#")) {
			
			// recalculate any element conditions
			refreshModuleConditions(false);  // this causes a refresh (see method)
			if (treeViewer != null) {
				treeViewer.refresh();
			}
			
			if (evt.getPropertyName().equals("#TargetName#")) {
				sendEventAvailableModulesNotification();
			}
			
		} else if (evt.getPropertyName().equals("#SSPVersion#")) {
			// Moves selected components to the matching versions for the new SSP version.
			updateSelectionsForSSPVersion((String)evt.getNewValue());
		} else if (evt.getPropertyName().equals("#AvailableSynergyComponentSelections#")) {

			// Any value that is not a List is ignored.
			if (evt.getNewValue() == null || !(evt.getNewValue() instanceof List)) {
				return;
			}

			// Apply changes to the viewer if it exists
			@SuppressWarnings("unchecked")
			List<AvailableSynergyComponent> listEventComponents = (List<AvailableSynergyComponent>)evt.getNewValue();
			receiveEventAvailableComponentsEvent(listEventComponents);
		}
	}

	/**
	 * For each previously selected module from an SSP pack, the method first looks for the same
	 * component keyed with the new version. Failing that, it selects the compatible version that
	 * ModuleUtils finds with the new version as the limit. Failing that, it keeps the old one if
	 * it is still available, and otherwise deselects it. A module from any other pack is
	 * deselected only if it no longer appears among the available modules.
	 */
	private void doUpdateSelectionsForSSPVersion(String newSSPVersion) {
		List<IModuleDetails> prevSelectedModules = getSelectedTreeModules();
		List<IModuleDetails> listAvailableModules = null;
		if (model != null) {
			listAvailableModules = model.getFilteredModules(true, true, false);
			// Maps each available module's unique key to the module so that the lookups below
			// avoid repeated list scans.
			Map<String, IModuleDetails> mapAvailableModules = 
					ModuleUtils.convertModulesListToModulesMap(listAvailableModules, parentCallback.getSynergyProject());
			for (IModuleDetails modulePrev : prevSelectedModules) {
				boolean isSynergySSPComponent = PackUtils.isSynergyPack(modulePrev.getParentPackName());
				if (isSynergySSPComponent) {
					String nonVersionedKey = modulePrev.getNonVersionedComponentKey();
					// For example, a component selected at 1.1.0 is first looked up under its
					// non-versioned key combined with the new version string.
					String sspVersionedKey = ModuleUtils.makeVersionedModuleKey(nonVersionedKey, newSSPVersion);
					if (mapAvailableModules.containsKey(sspVersionedKey)) {
						IModuleDetails moduleAvailable = mapAvailableModules.get(sspVersionedKey);
						moduleAvailable.setSelected(true);
						// Clears any other version of the same component so that only one version
						// stays selected.
						deselectRelatedModuleVersions(moduleAvailable);
					} else {
						SynergyVersion sspVersionMax = SynergyVersion.getValidatedVersion(newSSPVersion);
						IModuleDetails moduleHighestAvailable = 
								ModuleUtils.getCompatibleIModuleVersion(listAvailableModules, nonVersionedKey, sspVersionMax);
						if (moduleHighestAvailable != null) {
							moduleHighestAvailable.setSelected(true);
							deselectRelatedModuleVersions(moduleHighestAvailable);
						} else if (mapAvailableModules.containsKey(modulePrev.getUniqueComponentKey())) {
							modulePrev.setSelected(true);
							deselectRelatedModuleVersions(modulePrev);
						} else {
							modulePrev.setSelected(false);
							deselectRelatedModuleVersions(modulePrev);
						}
					}
				} else {
					// Components from other packs are not remapped to another version; they are
					// only dropped when their key has left the available set.
					if (!mapAvailableModules.containsKey(modulePrev.getUniqueComponentKey())) {
						modulePrev.setSelected(false);
					}
				}
			}
		}
	}

	/**
	 * Null or empty versions are ignored. The remapping runs in a progress dialog that cannot be
	 * cancelled. The rest of the method runs on the UI thread after the dialog returns: it
	 * deselects modules that are no longer available, re-evaluates conditions, and drops
	 * deselected components whose pack is gone. It then rebuilds the user filters, refreshes the
	 * tree, extracts default files and publishes the available components.
	 */
	private void updateSelectionsForSSPVersion(String newSSPVersion) {
		if (newSSPVersion != null && !newSSPVersion.isEmpty()) {
			ProgressMonitorDialog dialog = new ProgressMonitorDialog(PlatformUI
					.getWorkbench().getActiveWorkbenchWindow().getShell());
			dialog.setCancelable(false);
			try {
				// With fork set to true the runnable runs on a worker thread, which is why the
				// dirty flag in deselectRelatedModuleVersions is posted back to the display
				// thread.
				dialog.run(true, false, (monitor) -> {
					monitor.beginTask("Selecting components...", IProgressMonitor.UNKNOWN);

					doUpdateSelectionsForSSPVersion(newSSPVersion);
					doSelectCoreComponents(newSSPVersion);

					// Stored only after doSelectCoreComponents has compared the previous version
					// with the new one.
					this.fSSPVersion = newSSPVersion;
				});
			} catch (InvocationTargetException | InterruptedException e) {
				// The exception is logged and the UI updates below still run.
				Activator.logException(e);
			}

			// Passing true suppresses publishing here because the method publishes once at its
			// end.
			deselectUnavailableModules(true);
			refreshModuleConditions(false);
			if (model != null) {
				model.removeDeselectedComponentsWherePackUnavailable();
			}

			// The user filters are rebuilt because the list of patch versions depends on the newly
			// selected SSP version.
			populateUserFilters();
			if (treeViewer != null) {
				treeViewer.refresh();
				expandSelectedModules();
			}
			if (parentCallback != null) {
				parentCallback.notifySummaryRefreshRequired();
			}

			if ((parentCallback != null) && (parentCallback.getSynergyProject() != null)) {

				MessageConsoleStream synergyConsole = SynergyMessageConsole.getInstance().getNewConsoleStream();
				List<IModuleDetails> listMatchingSSPModules = model.getFilteredModules(false, true);
		        // Extracts the default files for the modules that match the new SSP version and
		        // writes the output to a fresh console stream.
		        PackUtils.extractComponentDefaultsFiles(listMatchingSSPModules, (Map<String, String>) null, null, synergyConsole);
		        if (null != synergyConsole) {
		                try {
		                        synergyConsole.flush();
		                        synergyConsole.close();
		                } catch (IOException ioEx) {
		                        // If we're closing the console stream down then we really
		                        // don't care if there are problems.
		                }
		        }

		        sendEventAvailableModulesNotification();
			}
		}
	}

	/**
	 * Acts only on a move from a 1.1.x version to a 1.2.x version; for example, "1.1.3" to "1.2.0"
	 * forces the listed keys on, while "1.2.0" to "1.2.1" changes nothing. Only modules that were
	 * not already selected are logged.
	 */
	private void doSelectCoreComponents(String newSSPVersion) {
		if (fSSPVersion.startsWith("1.1.") && newSSPVersion.startsWith("1.2.")) {
			List<IModuleDetails> modules = model.getFilteredModules(true, true);
			for (IModuleDetails module : modules) {
				if (SSP_1_2_CORE_COMPONENT_KEYS.contains(module.getNonVersionedComponentKey())) {
					if (!module.getSelected()) {
						Activator.logInfo("Selected Synergy component '" 
								+ module.getDisplayName() + "' in project '" 
								+ parentCallback.getSynergyProject().getName() + "'");
					}
					module.setSelected(true);
				}
			}
		}
	}

	/**
	 * Deselects every selected module whose unique key is no longer among the available modules.
	 * It then re-evaluates conditions, requests a summary refresh, and publishes the available
	 * components unless the caller suppresses that.
	 */
	private void deselectUnavailableModules(boolean suppressAvailableModulesNotification) {

		if (model != null) {
			List<IModuleDetails> prevSelectedModules = getSelectedTreeModules();
			List<IModuleDetails> listAvailableModules = model.getFilteredModules(true, true);
			Map<String, IModuleDetails> mapAvailableModules = 
					ModuleUtils.convertModulesListToModulesMap(listAvailableModules, parentCallback.getSynergyProject());
			for (IModuleDetails modulePrev : prevSelectedModules) {
				if (!mapAvailableModules.containsKey(modulePrev.getUniqueComponentKey())) {
					modulePrev.setSelected(false);
				}
			}
		}

		refreshModuleConditions(false);
		if (parentCallback != null) {
			parentCallback.notifySummaryRefreshRequired();
		}

		if (!suppressAvailableModulesNotification) {
			sendEventAvailableModulesNotification();
		}
	}

	/**
	 * Stores the model's available-components state in the settings provider, and in this way
	 * shares the current selections.
	 */
	private void sendEventAvailableModulesNotification() {
		ModuleUtils.saveAvailableComponentsSetting(this.model, 
				this.settingsProvider, parentCallback.getSynergyProject(), new NullProgressMonitor());
	}

	/**
	 * Applies selections sent with the settings event by component key. Keys the model cannot find
	 * are skipped, and a module is changed only when its state differs.
	 */
	private void receiveEventAvailableComponentsEvent(List<AvailableSynergyComponent> listAvailableComponents) {
		if (listAvailableComponents != null) {
			for (AvailableSynergyComponent availComponent : listAvailableComponents) {
				IModuleDetails module = model.findModule(availComponent.getKey());
				if (module != null) {
					if (module.getSelected() != availComponent.isSelected()) {
						module.setSelected(availComponent.isSelected());
					}
				}
			}
		}
		
		refreshModuleConditions(false);
		if (treeViewer != null) {
			treeViewer.refresh();
		}
	}

	/**
	 * Called with null by notifyPageActivated and applyChanges; both routes only publish the
	 * available components.
	 */
	private void applyNewSelections(SelectionEvent e) {
		sendEventAvailableModulesNotification();
	}

	@Override
	public ConditionsEvaluator getConditionsEvaluator() {
		return conditionsEvaluator;
	}
	
	/**
	 * Reads the "#SSPVersion#" setting, and returns null while no settings provider is set.
	 */
	@Override
	public String getSelectedSSPVersion() {
		String selectedSSPVersion = null;
		if (settingsProvider != null) {
			selectedSSPVersion = settingsProvider.getSettingString("#SSPVersion#");
		}
		return selectedSSPVersion;
	}

	/**
	 * Does nothing before initialize has created the model. Expanding the tree and scrolling to
	 * the top happen only when asked.
	 */
	private void refreshUIFromModelUpdate(boolean autoExpandSelectedModules) {
		if (model != null) {
			refreshModuleConditions(false);

			if (autoExpandSelectedModules) {
				expandSelectedModules();
				scrollTreeToTop();
			}

			if (parentCallback != null) {
				parentCallback.notifySummaryRefreshRequired();
			}
		}
	}

	/**
	 * Rebuilds the filter choices in this order: "all" as the default, one filter per installed
	 * patch version that shares the selected version's major and minor numbers (newest first),
	 * then non-SSP. The active user filter is reset to "all", so any earlier choice is dropped.
	 */
	private void populateUserFilters() {
		if (modulesUserFilterComposite != null) {
			modulesUserFilterComposite.clearUserFilters();
			IModulesUserViewerFilter viewerFilterAll = new ViewerFilterModulesUserAll();
			this.modulesUserFilterComposite.addUserFilter(viewerFilterAll, true);

			// add user set filters for each SSP versions
			for (String sspVersion : getAvailableSSPPatchVersions()) {
				this.modulesUserFilterComposite.addUserFilter(new ViewerFilterModulesUserSSP(sspVersion), false);
			}

			// add user set filter for non-SSP components
			this.modulesUserFilterComposite.addUserFilter(new ViewerFilterModulesUserNonSSP(), false);
			viewerFilterUser.setViewerFilter((ViewerFilter) viewerFilterAll);
		}
	}

	/**
	 * Pack conditions are registered with the evaluator before the modules are added, so the new
	 * modules' conditions can be resolved.
	 */
	private void loadPacksIntoComponentsModel() {
		List<ModuleDetails> modules = PackIOManager.getInstance().getPackComponentsList();

		// Ensure conditions set from CMSISPack are updated against the conditions evaluator
		Map<String, List<ConditionSet>> packsConditionsNew = PackIOManager.getInstance().getPackConditionsList();
		
		if (packsConditionsNew.size() > 0) {
			getConditionsEvaluator().addPacksConditions(packsConditionsNew);
		}

		if (!modules.isEmpty()) {
			model.addPackModules(modules);
		}
	}

	/**
	 * The true case evaluates only the selected modules, and the false case evaluates every
	 * module. Page images are updated afterwards because getPageImage depends on the results of
	 * the evaluation.
	 */
	public void refreshModuleConditions(boolean onlySelectedModules) {
		if (onlySelectedModules) {
			getConditionsEvaluator().evaluateModulesSelected();
		} else {
			getConditionsEvaluator().evaluateModulesAll();
		}
		if (treeViewer != null) {
			treeViewer.refresh();
		}
		// parentCallback must be set, since this line has no null check, unlike the viewer refresh
		// above.
		parentCallback.updatePageImages();
	}

	private List<String> getWarningsList() {
		return new ArrayList<>();
	}
	
	/**
	 * Initialises the packs first, then loads the saved selection from XML, merges in the pack
	 * components and publishes them. If the project has no module defaults file, a missing SSP
	 * version is replaced with the highest installed one and the user is warned. New pack
	 * components trigger a second publish.
	 */
	@Override
	public void openContent(Document document) {

		// Make sure the packs are initialised before loading
		PackIOManager.getInstance().forcePacksInitialisationWithProgress();

		if (model != null) {
			model.loadFromXML(document);

			// Populate modules from CMSIS packs
			loadPacksIntoComponentsModel();
			sendEventAvailableModulesNotification();
		}

		// The version check runs only when the module defaults path is not found in the project.
		if (parentCallback.getSynergyProject().findMember(CommonProjectUtils.getProjectModuleDefaultsShortPath()) == null) {
			String sspVersion = (String) settingsProvider.getSetting("#SSPVersion#");
			
			// if selected SSP version can't be found, find most recent SSP version and advise the user
			Map<String, String> sspVersions = PackIOManager.getInstance().getSSPPackFilesVersions();
			if (!sspVersions.containsValue(sspVersion)) {
				// Find the highest SSP version
				SynergyVersion highestVersion = null;
				// Keeps each version that compareVersions ranks above the current best. If none
				// ever beats the null starting value, highestVersion stays null, and no dialog is
				// shown and no setting is changed.
				for (String ver : sspVersions.values()) {
					SynergyVersion testVersion = SynergyVersion.getValidatedVersion(ver);
					if (SynergyVersion.compareVersions(testVersion, highestVersion, true) == 1) {
						highestVersion = testVersion;
					}
				}
				if (highestVersion != null) {
					String message = String.format(MESSAGE_SSP_VERSION_CHANGE, sspVersion, highestVersion.toString());
					MessageDialog.open(MessageDialog.WARNING, CommonUiUtils.getAvailableShell(), TITLE_SSP_VERSION_CHANGE, message, SWT.NONE);
					
					// Update the settings provider
					settingsProvider.putSetting("#SSPVersion#", highestVersion.toString());
				}
			}
		}

		// Detect new components in Pack files since this editor's configuration file was last updated
		// ie. since the project was first created or last opened.
		if (ModuleUtils.checkKnownPacksChanges(model)) {
			sendEventAvailableModulesNotification();
		}
	}

	@Override
	public void openContentDeferred() {
		// Records the starting version so that the first SSP version change can be compared
		// against it.
		this.fSSPVersion = (String) settingsProvider.getSetting("#SSPVersion#");
	}

	@Override
	public void openPagesCompleted() {
	}

	@Override
	public void openPagesCompletedDeferred() {
		//Doing this this here in order to report the deselection
		deselectUnavailableModules(false);
		// The defaults folder is refreshed so that files written outside the workspace become
		// visible.
		if ((parentCallback != null) && (parentCallback.getSynergyProject() != null)) {
			parentCallback.getSynergyProject().refreshFolder(new 
					Path(CommonProjectUtils.getProjectModuleDefaultsShortPath()));
		}
	}

	@Override
	public boolean canBeHidden() {
		return false;
	}

	@Override
	public void saveContent(Document document, SynergyReportRecord report) {
		// Writes the model to the document and then tells the parent that the dirty state changed.
		model.saveToXML(document);
		setDirty(false);
	}
	
	@Override
	public void notifyPageActivated(boolean active) {
		if (active) {
			setFocus();
		}
		// Leaving the page after a toggle publishes the new selections once and clears the flag.
		if (selectionModified && !active) {
			selectionModified = false;
			applyNewSelections(null);
		}
	}
	
	@Override
	public IEditorPart getPageEditor() {
		return null;
	}
	
	@Override
	public String getPageSummaryDescription() {
		StringBuilder summary = new StringBuilder();
		summary.append(pageSummaryDescription1).append(System.lineSeparator());
		summary.append(pageSummaryDescription2);
		return summary.toString();
	}

	@Override
	public int getPageSummaryPriority() {
		return SUMMARY_PAGE_ORDER_PRIORITY;
	}

	@Override
	public String getPageSummaryStatus(boolean allowsHTML) {
		
		// These pieces switch the output between HTML markup and plain text.
		String lineSeparator = allowsHTML ? "<br>" : "\n";
		String spaceChar = allowsHTML ? "&nbsp;" : " ";
		String fontBoldStart = allowsHTML ? "<b>" : "";
		String fontBoldEnd = allowsHTML ? "</b>" : "";
		
		StringBuilder status = new StringBuilder();
		status.append(fontBoldStart);
		status.append(PAGE_SUMMARY_START);
		status.append(fontBoldEnd);

		ArrayList<String> listModuleDescriptions = new ArrayList<String>();
		ArrayList<String> listModuleInfo = new ArrayList<String>();
		
		List<IModuleDetails> selectedModules = getSelectedTreeModules();
		
		if (!selectedModules.isEmpty()) {
			status.append(lineSeparator);
			status.append(lineSeparator);
			
			// Each row has a description indented by four spaces and an info cell such as
			// "v1.2.0", or "v1.2.0 - Pack missing" when the module's pack is unavailable.
			for (IModuleDetails details : selectedModules) {
				
				StringBuilder modDescrip = new StringBuilder(spaceChar);
				String description = getModuleSummaryString(details);

				modDescrip.append(spaceChar);
				modDescrip.append(spaceChar);
				modDescrip.append(spaceChar);
				modDescrip.append(description);
				modDescrip.append(spaceChar);
				listModuleDescriptions.add(modDescrip.toString());

				StringBuilder modInfo = new StringBuilder("v");
				modInfo.append(details.getComponentVersionString());
				if (!details.getParentPackAvailable()) {
					modInfo.append(spaceChar);
					modInfo.append("-");
					modInfo.append(spaceChar);
					modInfo.append("Pack missing");
				}
				listModuleInfo.add(modInfo.toString());
			}

			String selectedComponentsTable = "";
			if (allowsHTML) {
				// The two lists are index-aligned, so the Nth description pairs with the Nth info
				// cell.
				selectedComponentsTable = CommonHTMLUtils.getTwoColumnFilledTable(listModuleDescriptions, listModuleInfo, false, false, false);
			} else {
				selectedComponentsTable = getTextualComponentStatus(listModuleDescriptions, listModuleInfo);
			}
			status.append(selectedComponentsTable);
		} else {
			// With no selections the summary shows "None selected" indented by three spaces. In
			// HTML it is italic and wrapped in escaped angle brackets.
			status.append(lineSeparator);
			status.append(spaceChar);
			status.append(spaceChar);
			status.append(spaceChar);
			
			if (allowsHTML) {
				status.append("<i>&lt;");
			} 
			status.append(PAGE_SUMMARY_NO_MODULES);
			if (allowsHTML) {
				status.append("&gt;</i>");
			}
		}
		return status.toString();
	}
	
	/**
	 * Falls back to joining class, group and subgroup with "-", then adding any variant in
	 * parentheses. For example, class "A" and subgroup "B" give "A-B-", and the trailing dash is
	 * removed to give "A-B". With variant "V", class "A" gives "A-(V) ", which ends in a space, so
	 * the dash stays.
	 */
	protected static String getModuleSummaryString(IModuleDetails module) {
		String description = module.getComponentDescription();
		if (description.isEmpty()) {
			StringBuilder componentDisplay = new StringBuilder();
			if (!module.getComponentClass().isEmpty()) {
				componentDisplay.append(module.getComponentClass() + "-");
			}
			if (!module.getComponentGroup().isEmpty()) {
				componentDisplay.append(module.getComponentGroup() + "-");
			}
			if (!module.getComponentSubgroup().isEmpty()) {
				componentDisplay.append(module.getComponentSubgroup() + "-");
			}
			if (!module.getComponentVariant().isEmpty()) {
				componentDisplay.append("(" + module.getComponentVariant() + ") ");
			}
			description = componentDisplay.toString();
			if (description.endsWith("-")) {
				description = description.substring(0, description.length() - 1);
			}
		}
		return description;
	}

	/**
	 * Returns null when either list is null or the sizes differ. Otherwise each pair becomes one
	 * line, "first:  second", ended by a newline.
	 */
	public static String getTextualComponentStatus(List<String> column1values, List<String> column2values) {
		if (column1values == null || column2values == null || column1values.size() != column2values.size()) {
			return null;
		}
		
		StringBuilder status = new StringBuilder();
		Iterator<String> itCol1 = column1values.iterator();
		Iterator<String> itCol2 = column2values.iterator();
		while (itCol1.hasNext() && itCol2.hasNext()) {
			String entryCol1 = itCol1.next();
			String entryCol2 = itCol2.next();
			status.append(entryCol1);
			status.append(":  ");
			status.append(entryCol2);
			status.append("\n");
		}
		
		return status.toString();
	}

	@Override
	public boolean isDirty() {
		// Dirty state is read from the model, and is false before initialize.
		if (model != null) {
			return model.getDirty();
		}
		return false;
	}
	
	/**
	 * Only notifies the parent callback of the change.
	 */
	protected void setDirty(boolean dirty) {
		parentCallback.notifyDirtyChanged(this);
	}

	/**
	 * Returns an empty list instead of null, so callers can loop over the result without a null
	 * check.
	 */
	private List<IModuleDetails> getSelectedTreeModules() {
		if (model != null) {
			return model.getSelectedModules();
		}
		return new ArrayList<>();
	}
	
	/**
	 * Collapses the tree, then expands every ancestor of each selected node, walking up until the
	 * parent is null or has an empty name.
	 */
	private void expandSelectedModules() {
		if (treeViewer != null) {
			treeViewer.collapseAll();
			ModulesTreeModel treeModel = (ModulesTreeModel) treeViewer.getInput();
			List<ModuleNode> selectedTreeNodes = treeModel.getSelectedNodes();
			for (ModuleNode node : selectedTreeNodes) {
				ModuleNode nodeParent = node.getParent();
				while (nodeParent != null && !nodeParent.getNodeName().isEmpty()) {
					treeViewer.setExpandedState(nodeParent, true);
					nodeParent = nodeParent.getParent();
				}
			}
		}
	}
	
	/**
	 * Keeps one version per component. For example, if A at 1.1 and A at 1.2 are both selected,
	 * passing A at 1.2 deselects A at 1.1. The dirty notification is posted to the display thread
	 * because this can run on the progress dialog's worker thread.
	 */
	private void deselectRelatedModuleVersions(IModuleDetails selectedModule) {
		if (selectedModule != null) {
			boolean modified = false;
			String selectedComponentKey = selectedModule.getUniqueComponentKey();
			String nonVersionedComponentKey = selectedModule.getNonVersionedComponentKey();
			List<IModuleDetails> listSelectedModules = getSelectedTreeModules();
			for (IModuleDetails moduleNext : listSelectedModules) {
				// deselect any other selected version of the same component
				if (moduleNext.getNonVersionedComponentKey().equals(nonVersionedComponentKey)) {
					if (!moduleNext.getUniqueComponentKey().equals(selectedComponentKey)) {
						moduleNext.setSelected(false);
						modified = true;
					}
				}
			}
			if (modified) {
				Display.getDefault().asyncExec(() -> { 
					setDirty(true);
				});
			}
		}
	}

	/**
	 * Returns null when no parent editor was given.
	 */
	protected FormToolkit getToolkit() {
		FormToolkit toolkit = null;
		if (parentEditor != null) {
			toolkit = parentEditor.getToolkit();
		}
		return toolkit;
	}

	@Override
	public void applyChanges() {
		// Publishes the selections only if a toggle happened since the last publish, and clears
		// the flag so the next call does not publish again.
		if (selectionModified) {
			selectionModified = false;
			applyNewSelections(null);
		}
	}
	
	/**
	 * Does nothing while the tree has no rows.
	 */
	private void scrollTreeToTop() {
		if (treeViewer != null) {
			Tree treeControl = treeViewer.getTree();
			if (treeControl.getItemCount() > 0) {
				treeControl.setTopItem(treeControl.getItem(0));
			}
		}
	}

	@Override
	public void notifyPacksListChanged(List<String> listPackFilesAdded, List<String> listPackFilesModified,
			List<String> listPackFilesRemoved) {
		
		// Pack additions alone never prompt. syncExec blocks the notifying thread until the user
		// answers.
		if (!promptingReload && (!listPackFilesModified.isEmpty() || !listPackFilesRemoved.isEmpty())) {
			promptingReload = true;
			Display.getDefault().syncExec(new Runnable() {
				@Override
				public void run() {
					StringBuilder title = new StringBuilder(PROMPT_PACKSCHANGED_PROMPTRELOAD_MESSAGE_TITLE);
					if (parentCallback != null && parentCallback.getSynergyProject() != null) {
						title.append(" [").append(parentCallback.getSynergyProject().getName()).append("]");
					}
					boolean reloadEditor = MessageDialog.openQuestion(CommonUiUtils.getAvailableShell(), 
							title.toString(), PROMPT_PACKSCHANGED_PROMPTRELOAD_MESSAGE);
					if (reloadEditor) {
						if (parentCallback != null) {
							// After a reload request promptingReload stays true, so no further
							// prompts appear for this page.
							parentCallback.saveAndReopen();
						}
					} else {
						promptingReload = false;
					}
					// If no, forget about changes for now, may want to prompt again later
				}
			});
		}
	}

	@Override
	public void notifyParentEditorClosed() {
		PackIOManager.PackListChangedNotifier.removeListener(this);
	}

	@Override
	public String getMessage() {
		return null;
	}

	@Override
	public int getMessageType() {
		return 0;
	}

    /**
     * True if any selected module has a missing pack, has a condition that evaluates to
     * RESULT_FALSE_WARNING, or has a multiple-selection conflict on its non-versioned key.
     */
    private boolean hasWarnings() {
        for (IModuleDetails module : model.getSelectedModules()) {
        	if (!module.getParentPackAvailable()) {
        		return true;
        	} else if (!module.getComponentCondition().isEmpty()) {
        		if (getConditionsEvaluator() != null) {
        			if (getConditionsEvaluator().getConditionResult(module.getParentPackName(), 
        				module.getComponentCondition()) == ConditionResultType.RESULT_FALSE_WARNING) {
        				return true;
        			}
        		}
        	}
        	if (getConditionsEvaluator() != null) {
        		if (getConditionsEvaluator().hasModuleMultiplSelectionConflict(module.getNonVersionedComponentKey())) {
        			return true;
        		}
        	}
        }
        return false;
    }
	
	/**
	 * Collects the installed SSP versions that share the selected version's major and minor
	 * numbers, removes duplicates with a set, and sorts and then reverses the list. For example,
	 * with 1.2.0 selected and 1.2.0, 1.2.1 and 1.3.0 installed, the result holds 1.2.1 and 1.2.0
	 * in reversed comparator order. The list is empty when the selected version does not validate.
	 */
	private List<String> getAvailableSSPPatchVersions() {
		List<String> sortedList = new ArrayList<>();
		Map<String, String> mapSynergyPacksToVersions = PackIOManager.getInstance().getSSPPackFilesVersions();
		SynergyVersion versionSelectedSSP = SynergyVersion.getValidatedVersion(getSelectedSSPVersion());
		if (versionSelectedSSP != null) {
			Set<String> uniqueVersions = new HashSet<String>();
			for (String availableSSPVersion : mapSynergyPacksToVersions.values()) {
				if (SynergyVersion.isMajorMinorVersionEqual(versionSelectedSSP, 
						SynergyVersion.getValidatedVersion(availableSSPVersion))) {
					uniqueVersions.add(availableSSPVersion);
				}
			}
			sortedList.addAll(uniqueVersions);
			Collections.sort(sortedList, SynergyVersion.SynergyVersionStringComparator);
			Collections.reverse(sortedList);
			return sortedList;
		}
		return sortedList;
	}

    @Override
    public Image getPageImage() {
    	// Shows the warning image while any selected module has a warning; otherwise returns null.
    	if (hasWarnings()) {
            return WARNING_IMAGE;
    	} else {
            return null;
    	}
    }
	
	@Override
	public void dispose() {
		// Nothing to release here
	}

}
