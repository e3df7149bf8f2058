/*
 * Provides an editor page that lists pack components in a categorised, filterable tree and keeps
 * the user's ticked components in a ModulesModel. initialize builds the model and looks up the
 * pack manager. setConfigurationSettingsProvider then attaches a ConditionsEvaluator, and
 * createContents needs that evaluator, so the three must run in this order. A click or space key
 * toggles a component in the model, re-evaluates conditions and refreshes the tree; the selections
 * are written to the settings provider later, when the page is deactivated or applyChanges runs.
 * Property events for target, board and FSP version, plus pack list changes, trigger
 * re-evaluation, deselection, a reload prompt or an editor reopen.
 */
package com.velrator.cdt.ddsc.module.selection.internal.pages;

import com.velrator.cdt.ddsc.coreutils.version.SemVersion;
import com.velrator.cdt.ddsc.ddsccommon.settings.IConfigurationSettingsProvider;
import com.velrator.cdt.ddsc.ddsccore.internal.ddsccoreutils.DDSCProjectInfoProvider;
import com.velrator.cdt.ddsc.devicefamilycontext.context.interfaces.IDeviceFamilyContext;
import com.velrator.cdt.ddsc.internal.ddsccommon.core.settings.DDSCReportRecord;
import com.velrator.cdt.ddsc.internal.ddsccommon.core.utils.AvailableDDSCComponent;
import com.velrator.cdt.ddsc.internal.ddsccommon.ui.resources.DDSCSharedImages;
import com.velrator.cdt.ddsc.internal.ddsccommon.ui.utils.FSPMessageConsole;
import com.velrator.cdt.ddsc.internal.ddsccommon.ui.utils.MessageStreamWriter;
import com.velrator.cdt.ddsc.internal.ddsccommon.utils.CommonHTMLUtils;
import com.velrator.cdt.ddsc.internal.packs.io.FSPComponentVersionResolver;
import com.velrator.cdt.ddsc.internal.packs.model.ModuleUtils;
import com.velrator.cdt.ddsc.internal.packs.model.ModulesModel;
import com.velrator.cdt.ddsc.internal.packscore.model.ModuleDetails;
import com.velrator.cdt.ddsc.module.selection.Activator;
import com.velrator.cdt.ddsc.module.selection.internal.ui.IModulesUserFilterListener;
import com.velrator.cdt.ddsc.module.selection.internal.ui.IModulesUserViewerFilter;
import com.velrator.cdt.ddsc.module.selection.internal.ui.ModuleColumnLabelProvider;
import com.velrator.cdt.ddsc.module.selection.internal.ui.ModuleContentProvider;
import com.velrator.cdt.ddsc.module.selection.internal.ui.ModuleOwnerDrawLabelProvider;
import com.velrator.cdt.ddsc.module.selection.internal.ui.ModulesCategorizationComposite;
import com.velrator.cdt.ddsc.module.selection.internal.ui.ModulesUserFilterComposite;
import com.velrator.cdt.ddsc.module.selection.internal.ui.ViewerFilterModulesUserAll;
import com.velrator.cdt.ddsc.module.selection.internal.ui.ViewerFilterModulesUserFSP;
import com.velrator.cdt.ddsc.module.selection.internal.ui.ViewerFilterModulesUserNonFSP;
import com.velrator.cdt.ddsc.module.selection.internal.ui.ViewerFilterModulesUserSearchText;
import com.velrator.cdt.ddsc.module.selection.internal.ui.ViewerFilterWrapper;
import com.velrator.cdt.ddsc.module.selection.model.IComponentsFilterCallback;
import com.velrator.cdt.ddsc.module.selection.model.ModuleNode;
import com.velrator.cdt.ddsc.module.selection.model.ModulesTreeModel;
import com.velrator.cdt.ddsc.module.selection.model.ViewerModulesConditionFilter;
import com.velrator.cdt.ddsc.module.selection.model.ViewerModulesFPPVersionFilter;
import com.velrator.cdt.ddsc.packs.io.IPackIOManager;
import com.velrator.cdt.ddsc.packs.io.IPackListChangedListener;
import com.velrator.cdt.ddsc.packs.io.PackIOManagerFactory;
import com.velrator.cdt.ddsc.packscore.conditions.ConditionSet;
import com.velrator.cdt.ddsc.packscore.conditions.ConditionsEvaluator;
import com.velrator.cdt.ddsc.packscore.model.interfaces.IModuleDetails;
import com.velrator.cdt.ddsc.pagecommon.pages.IConfigurationPageSession;
import com.velrator.cdt.ddsc.pagecommon.pages.IEditorPageSupport;
import com.velrator.cdt.ddsc.pagecommon.ui.SelectionProviderIntermediate;
import com.velrator.cdt.ddsc.pagecommon.ui.utils.CommonUiUtils;
import com.velrator.cdt.ddsc.project.IDDSCProject;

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
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.layout.TreeColumnLayout;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ColumnViewerToolTipSupport;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.ITreeSelection;
import org.eclipse.jface.viewers.StructuredSelection;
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
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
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
 * Serves as the editor page session, as a listener on the pack manager's list of pack files, and
 * as the callback that the condition and FSP version viewer filters query for the evaluator and
 * the selected FSP version.
 */
public class PageModuleSelection implements IConfigurationPageSession, IPackListChangedListener, IComponentsFilterCallback

{
    /** Order of the components page inside the summary page */
    private static final int SUMMARY_PAGE_ORDER_PRIORITY      = 5;

	// page constants
	private static final String pageId = "ModuleSelection";
    private static final String pageName = Messages.PageModuleSelection_PageName;
    private static final String PAGE_SHORT_NAME = Messages.PageModuleSelection_PageShortName;
	private static final String pageDescription = Messages.PageModuleSelection_PageDescription;
	/**
	 * Returned by getPageIdPreceding to name the page this one follows.
	 */
	private static final String PAGE_ID_PRECEDING = "SWPConfigurator";
	private static final String pageSummaryDescription1 = Messages.PageModuleSelection_SummaryDescription1;
	private static final String pageSummaryDescription2 = Messages.PageModuleSelection_SummaryDescription2;
	
	// constant names for tree columns
	private final String COLUMN_NAME_MODULE = Messages.PageModuleSelection_ColumnNameComponent;
	private final String COLUMN_NAME_VERSION = Messages.PageModuleSelection_ColumnNameVersion;
	private final String COLUMN_NAME_DESCRIPTION = Messages.PageModuleSelection_ColumnNameDescription;
	private final String COLUMN_NAME_VARIANT = Messages.PageModuleSelection_ColumnNameVariant;
	
	private final String PROMPT_PACKSCHANGED_PROMPTRELOAD_MESSAGE_TITLE = Messages.PageModuleSelection_PromptPacksChangedReload_Title;
	/**
	 * The message format gets two arguments, and both are the platform line separator, so any line
	 * breaks it inserts match the running platform.
	 */
	private final String PROMPT_PACKSCHANGED_PROMPTRELOAD_MESSAGE = String.format(Messages.PageModuleSelection_PromptPacksChangedReload_Message,System.lineSeparator(),System.lineSeparator());
	
    private static final String PAGE_SUMMARY_START         = Messages.PageModuleSelection_ComponentsSummaryHeading;
    private static final String PAGE_SUMMARY_NO_MODULES    = Messages.PageModuleSelection_ComponentsSummaryNone;
    /**
     * Static, so it is created once when the class loads and shared by every page instance;
     * loading the class therefore needs a running workbench.
     */
    private static final Image WARNING_IMAGE = PlatformUI.getWorkbench().getSharedImages().getImageDescriptor(ISharedImages.IMG_OBJS_WARN_TSK).createImage();
	
	private final Image imageExpandAll = DDSCSharedImages.getImageExpandAll();
	private final Image imageCollapseAll = DDSCSharedImages.getImageCollapseAll();
	/**
	 * The only image this class creates itself, and the only one dispose releases; the expand and
	 * collapse images come from the shared image registry.
	 */
	private final Image imageExpandSelected= Activator.getImageDescriptor("icons/impl_co.gif").createImage();
	
    /**
     * Column count for both the client bar and the filters bar. The client bar holds the tool bar
     * and the filters bar, and the filters bar holds the categorisation and user filter
     * composites.
     */
    private static final int FILTER_BAR_ELEMENTS           = 2;
    
	private TreeViewer treeViewer;
	private ModuleContentProvider contentProvider;
	private ModulesModel model;
	private ConditionsEvaluator conditionsEvaluator;
    /**
     * Source of the FormToolkit; while it is null, getToolkit returns null and the bars are left
     * unadapted.
     */
    FormEditor parentEditor = null;
    private IEditorPageSupport parentCallback = null;
    private SelectionProviderIntermediate selectionProvider;
    
    /**
     * Stays null until setConfigurationSettingsProvider runs; until then getSelectedFSPVersion
     * returns null.
     */
    private IConfigurationSettingsProvider settingsProvider = null;
    private IDeviceFamilyContext familyContext = null;
    private IPackIOManager packManager = null;

    
    // filters
    private ModulesCategorizationComposite modulesCategorizationComposite;
	private ModulesUserFilterComposite modulesUserFilterComposite;

	//viewer filters
	private ViewerModulesConditionFilter viewerFilterCmsisConditions;
	private ViewerModulesFPPVersionFilter viewerFilterFSPVersion;
	private ViewerFilterModulesUserSearchText viewerFilterSearchText;
	/**
	 * Wraps whichever user filter is chosen in the filter combo, so the viewer's filter array
	 * never has to be replaced when the user picks another filter.
	 */
	private ViewerFilterWrapper viewerFilterUser;
	
	Composite content = null;
	
	/**
	 * Set by each checkbox or space toggle and cleared when the selections are published, so a run
	 * of toggles leads to one settings write.
	 */
	private boolean selectionModified = false;
	/**
	 * Stops a second reload question while one is open. It is cleared only when the user declines,
	 * so after an accepted reload no further prompts are raised.
	 */
	private boolean promptingReload = false;
	  
	/**
	 * Draws the component column, including its checkbox, and the mouse listener asks it whether a
	 * click fell inside that checkbox.
	 */
	ModuleOwnerDrawLabelProvider mainColumnLabelProvider = null;
	Rectangle checkboxRectangle;
	
	/**
	 * Rejects a missing callback or project before any field is set, because the model is built
	 * from the project's device family context. It also fails when the family has no pack manager,
	 * since createContents and the pack loading rely on one.
	 */
	@Override
	public void initialize(SelectionProviderIntermediate selectionProvider, IEditorPageSupport parentCallback,FormEditor parentEditor) 
	{
		if (parentCallback == null || parentCallback.getDDSCProject() == null) 
		{
			throw new IllegalArgumentException("Null project parameter");
		}
		
		this.selectionProvider = selectionProvider;
		this.parentCallback = parentCallback;
		this.parentEditor = parentEditor;
		
		familyContext = parentCallback.getDDSCProject().getDeviceFamilyContext();
		model = new ModulesModel(familyContext);
        
		packManager = PackIOManagerFactory.getInstance().getPackManager(familyContext);
		if (packManager == null) 
		{
			throw new IllegalArgumentException("Invalid family context for Pack Management");
		}
	}

	/**
	 * Builds the evaluator from the model and the project info, then hands the evaluator and the
	 * provider back to the model. It reads model and parentCallback, so initialize must already
	 * have run; createContents in turn needs the evaluator made here.
	 */
	@Override
	public void setConfigurationSettingsProvider(IConfigurationSettingsProvider settingsProvider) 
	{
		this.settingsProvider = settingsProvider;
		DDSCProjectInfoProvider rapInfoProvider = new DDSCProjectInfoProvider(settingsProvider,parentCallback.getDDSCProject());
		conditionsEvaluator = new ConditionsEvaluator(model,rapInfoProvider);
		model.setConditionsEvaluator(conditionsEvaluator);
		model.setConfigurationSettingsProvider(this.settingsProvider);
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
	public String getPageIdPreceding() 
	{
		return PAGE_ID_PRECEDING;
	}

	@Override
	public void setFocus() 
	{
		if (treeViewer != null && treeViewer.getControl() != null) 
		{
			treeViewer.getControl().setFocus();
		}
	}

	@Override
	public Control createContents(Composite parent) 
	{
		// Layout nesting: parent (FillLayout), then the page composite (GridLayout), holding the
		// client bar with tool bar and filters above the wrapper that holds the tree.
		parent.setLayout(new FillLayout());
		
		
		Composite pageComposite = CommonUiUtils.createAdaptedComposite(getToolkit(), parent, SWT.NONE);
		
		GridLayout pageLayout = new GridLayout();
		pageLayout.marginWidth = 0;
		pageLayout.marginHeight = 0;
		pageComposite.setLayout(pageLayout);

		Composite clientBar = createClientBar(pageComposite);
		ToolBar toolBar = createToolBar(clientBar);
		addToolBarItems(toolBar);
		
		Composite filtersBar = createFiltersBar(clientBar);
		
		// The tree starts grouped by vendor; the categorisation listener below changes the
		// grouping.
		modulesCategorizationComposite = new ModulesCategorizationComposite(filtersBar, SWT.RIGHT, getToolkit(), SWT.RIGHT, ModulesTreeModel.SortCategory.VENDOR);
		// Both filters take this page as their callback, so they read the current evaluator and
		// FSP version each time they filter.
		viewerFilterCmsisConditions = new ViewerModulesConditionFilter(this);
		viewerFilterFSPVersion = new ViewerModulesFPPVersionFilter(familyContext,this);
		viewerFilterSearchText = new ViewerFilterModulesUserSearchText();
		viewerFilterUser = new ViewerFilterWrapper();
		
		
		modulesUserFilterComposite = new ModulesUserFilterComposite(filtersBar, SWT.RIGHT,new HashSet<ModulesUserFilterComposite.FilterStyles>(Arrays.asList(ModulesUserFilterComposite.FilterStyles.FILTERS,ModulesUserFilterComposite.FilterStyles.SEARCH)), getToolkit(), SWT.RIGHT);
		// setup the tree user filters
		populateUserFilters();
		
		modulesUserFilterComposite.addFilterChangeListener(new IModulesUserFilterListener() 
		{
			
			@Override
			public void filterChanged(String fiterName, Object data) 
			{
				// Expanded nodes are saved before the refresh and restored after it, so a filter
				// change does not collapse the user's view. A null filter object is ignored.
				if (treeViewer != null && data!=null)
				{
					Object[] expandedItems = treeViewer.getExpandedElements();
					IModulesUserViewerFilter selectedUserFilter = (IModulesUserViewerFilter) data;
					viewerFilterUser.setViewerFilter((ViewerFilter) selectedUserFilter);
					treeViewer.refresh();
					treeViewer.setExpandedElements(expandedItems);
				}
			}

			@Override
			public void searchTextChanged(String searchText) 
			{
				viewerFilterSearchText.setSearchText(searchText);
				if (treeViewer != null)
				{
					// Same expand-state save and restore as for a filter change; the search text
					// is stored first so the refresh already uses it.
					Object[] expandedItems = treeViewer.getExpandedElements();
					treeViewer.refresh();
					treeViewer.setExpandedElements(expandedItems);
				}
			}
		});
		
		modulesCategorizationComposite.addSortCategoryChangeListener(category -> 
		{
			if (treeViewer != null && category != null) 
			{
				// Re-categorising rebuilds the tree nodes, so the old selected node no longer
				// appears in the tree. Its IModuleDetails is used to find the node for the same
				// component under its new parent, which is then selected and revealed. Focus goes
				// back to the tree after the category control was used.
				ITreeSelection selection = treeViewer.getStructuredSelection();
				ModulesTreeModel treeModel = (ModulesTreeModel) treeViewer.getInput();
				treeModel.setCategorization((ModulesTreeModel.SortCategory) category);
				
				// refresh the tree nodes, then see if we need to reselect a new node
				// that is "identical" to the current selected node (same component, different tree parent)
				if (!selection.isEmpty()) 
				{
					ModuleNode moduleNodeCurrent = (ModuleNode) selection.getFirstElement();
					if (moduleNodeCurrent != null && moduleNodeCurrent.getData() instanceof IModuleDetails) 
					{
						ModuleNode moduleNodeNew = treeModel.findComponentNode((IModuleDetails) moduleNodeCurrent.getData());
						if (moduleNodeNew != null) 
						{
							treeViewer.setSelection(new StructuredSelection(moduleNodeNew), true);
						}
					}
				}
				treeViewer.getTree().forceFocus();
			}
		});

		Composite wrapper = CommonUiUtils.createAdaptedComposite(getToolkit(), pageComposite, SWT.NONE);
		TreeColumnLayout treeColumnLayout = new TreeColumnLayout();
		wrapper.setLayout(treeColumnLayout);
	    // Zero size hints stop the tree's preferred size from enlarging the page, so the grid
	    // gives the wrapper only the space that is left after the bars.
	    GridData wrapperData = new GridData(SWT.FILL, SWT.FILL, true, true);
        wrapperData.widthHint = 0;
        wrapperData.heightHint = 0;
        wrapper.setLayoutData(wrapperData);
        
	    this.treeViewer = new TreeViewer(wrapper, SWT.FULL_SELECTION | SWT.V_SCROLL);
		this.treeViewer.getTree().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		contentProvider = new ModuleContentProvider();
		this.treeViewer.setContentProvider(contentProvider);		
		// Filter order is condition, FSP version, search text, then the user's chosen filter.
		this.treeViewer.setFilters(new ViewerFilter[] {viewerFilterCmsisConditions,viewerFilterFSPVersion, viewerFilterSearchText,viewerFilterUser});  

		// Routes the editor's selection provider to the tree, so outside listeners see the tree's
		// selection.
		selectionProvider.setSelectionProviderDelegate(treeViewer); 
		ColumnViewerToolTipSupport.enableFor(treeViewer,	ToolTip.NO_RECREATE);
		
		final Tree tree = this.treeViewer.getTree();
		tree.setSortDirection(SWT.DOWN);
		tree.setLinesVisible(true);
		tree.setHeaderVisible(true);
		
		tree.addMouseListener(new MouseAdapter() 
		{
			@Override
			public void mouseDown(MouseEvent e) 
			{
				// Only a single left-button press toggles, and only when the press lands inside
				// the checkbox the main label provider draws. A press elsewhere on the row just
				// selects it, and the second press of a double click is ignored.
				if (1 == e.button && 1 == e.count) 
				{
					TreeItem item = treeViewer.getTree().getItem(new Point(e.x, e.y));
					if (item != null && mainColumnLabelProvider != null && mainColumnLabelProvider.isMouseEvenWithinCheckbox(e, item)) 
					{
						toggleModuleSelection((ModuleNode) item.getData());
					}
				}
			}
		});
		
		tree.addKeyListener(new KeyAdapter() 
		{
			@Override
			public void keyPressed(KeyEvent e) 
			{
				// Space toggles only when exactly one row is selected; with several or none
				// selected the key does nothing.
				if (e.character == ' ') 
				{
					TreeItem[] selection = tree.getSelection();
					if (selection.length == 1) 
					{
						toggleModuleSelection((ModuleNode) selection[0].getData());
					}
				}
			}
		});	
		
		
		// getConditionsEvaluator must already return the evaluator built in
		// setConfigurationSettingsProvider.
		mainColumnLabelProvider = new ModuleOwnerDrawLabelProvider(getConditionsEvaluator());
		TreeViewerColumn treeViewerColumn = new TreeViewerColumn(treeViewer, SWT.NONE);
		TreeColumn treeColumn = treeViewerColumn.getColumn();
		treeColumn.setText(COLUMN_NAME_MODULE);
        treeViewerColumn.setLabelProvider(mainColumnLabelProvider);
		// The column weights are 3, 1, 3, 1, so the width splits in eighths; for 800 pixels the
		// columns get 300, 100, 300 and 100.
		treeColumnLayout.setColumnData(treeViewerColumn.getColumn(), new ColumnWeightData(3));
		
		treeViewerColumn = new TreeViewerColumn(treeViewer, SWT.NONE);
		treeColumn = treeViewerColumn.getColumn();
		treeColumn.setText(COLUMN_NAME_VERSION);
        // The argument matches the column's position: 1 for version, 2 for description, 3 for
        // variant.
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
		
		treeViewer.setSorter(new ViewerSorter());
		// The input is a ModulesTreeModel over the modules model; the categorisation listener and
		// expandSelectedModules cast getInput back to this type.
		treeViewer.setInput(new ModulesTreeModel(model));
        // asyncExec moves each model dirty change onto the UI thread before the parent is told
        // about it.
        model.addDirtyListener(() -> Display.getDefault().asyncExec(() -> setDirty(model.getDirty())));
        // The first refresh expands the paths to modules that are already selected and scrolls
        // back to the top row.
        refreshUIFromModelUpdate(true);
        
        
        /** Add listener for packs list changes */
		packManager.addListener(this);

		// Returns the parent passed in, not the page composite built inside it.
		return parent;
	}
	
	/**
	 * Only component nodes toggle; category nodes are ignored. After the flip, every other
	 * selected version of the same component is cleared, so a toggle never leaves two versions
	 * ticked. All conditions are then re-evaluated, because one selection can change the result
	 * for other modules; publishing waits until the page is left.
	 */
	private void toggleModuleSelection(ModuleNode node) {
		if (node != null && node.isComponent()) 
		{
			node.setSelected(!node.getSelected());
			// The cast expects a component node to carry a ModuleDetails as its data.
			ModuleDetails module = (ModuleDetails) node.getData();
			// Clear all selections matching component key (sans version).
			deselectRelatedModuleVersions(module);
			selectionModified = true;
			refreshModuleConditions(false);
			treeViewer.refresh();
		}
	}

	/**
	 * Publishes the current selections to the settings provider; notifyPageActivated and
	 * applyChanges call it with a null event.
	 */
	private void applyNewSelections(SelectionEvent e) 
	{
		sendEventAvailableModulesNotification();
	}

	@Override
	public boolean canFlipToNextPage() 
	{
		return true;
	}

	@Override
	public void validate() 
	{
	}

	/**
	 * Loads the saved selections from the document, merges the components and conditions from the
	 * installed packs into the model, and publishes the result. checkKnownPacksChanges then runs
	 * as well, and when it returns true the selections are published again.
	 */
	@Override
	public void openContent(Document document) 
	{
		if (model != null)
		{
			model.loadFromXML(document);
			loadPacksIntoComponentsModel();
			sendEventAvailableModulesNotification();
		}
		
		// Ensure that all packs are version checked.
		if (ModuleUtils.checkKnownPacksChanges(familyContext, model)) 
			sendEventAvailableModulesNotification();
    }
		

	@Override
	public void openContentDeferred() 
	{
	}

	@Override
	public void openPagesCompleted() 
	{
	}

	/**
	 * Runs once all pages are open: clears selections that the current FSP version no longer
	 * offers, then publishes the remaining ones.
	 */
	@Override
	public void openPagesCompletedDeferred() {
		// Update selections with respect to the chosen FSP version / modules availability.
		deselectUnavailableModules(false);
		return;
	}

	@Override
	public ImageDescriptor getIcon() 
	{
		return null;
	}

	@Override
	public boolean canBeHidden() 
	{
		return false;
	}

	@Override
	public void generateProjectContent(IDDSCProject project, Document configDoc) 
	{
	}

	/**
	 * Only the main document is written; the secure and core fragments and the report are left as
	 * they are. The parent is then asked to re-read the dirty state.
	 */
	@Override
	public void saveContent(Document document, Document secureFragment, Document coreFragment, DDSCReportRecord report) 
	{
		if (document != null) 
		{
			model.saveToXML(document);
			setDirty(false);
		}
	}

	/**
	 * Deferred publishing happens on deactivation, so toggles made while the page is shown reach
	 * the settings only when the user leaves it.
	 */
	@Override
	public void notifyPageActivated(boolean active) 
	{
		if (active)
		{
			this.setFocus();
		}
		
		if (selectionModified && !active) {
			selectionModified = false;
			applyNewSelections(null);
		}

	}

	@Override
	public IEditorPart getPageEditor() 
	{
		return null;
	}

	/**
	 * Joins the two summary description messages with the platform line separator.
	 */
	@Override
	public String getPageSummaryDescription() 
	{
		StringBuilder summary = new StringBuilder();
		summary.append(pageSummaryDescription1).append(System.lineSeparator());
		summary.append(pageSummaryDescription2);
		return summary.toString();
	}

	/**
	 * Builds the bold heading, then either a two-column list of selected components or an italic
	 * "none" placeholder. In text mode a module described as Foo, at version 1.2.0, whose pack is
	 * missing, gives the line "    Foo :  v1.2.0 - " followed by the missing-pack tooltip text.
	 */
	@Override
	public String getPageSummaryStatus(boolean allowsHTML) 
	{
		// set the strings that depend on html status
        String lineSeparator   = allowsHTML ? "<br>" : "\n"; //$NON-NLS-1$ //$NON-NLS-2$
        String spaceChar       = allowsHTML ? "&nbsp;" : " "; //$NON-NLS-1$ //$NON-NLS-2$
        String fontBoldStart   = allowsHTML ? "<b>"  : ""; //$NON-NLS-1$ //$NON-NLS-2$
        String fontBoldEnd     = allowsHTML ? "</b>" : ""; //$NON-NLS-1$ //$NON-NLS-2$

        String selectedComponentsTable = "";
        StringBuilder status = new StringBuilder();
        status.append(fontBoldStart);
        status.append(PAGE_SUMMARY_START);
        status.append(fontBoldEnd);
		
		// Get the selected components...
		ArrayList<String> listModuleDescriptions = new ArrayList<String>();
		ArrayList<String> listModuleInfo = new ArrayList<String>();
		

		List<IModuleDetails> selectedModules = getSelectedTreeModules();
		if (!selectedModules.isEmpty()) 
		{
			// sort alphabetically by unique component key
			Collections.sort(selectedModules, (m1, m2) -> m1.getUniqueComponentKey().compareTo(m2.getUniqueComponentKey()));
			
			status.append(lineSeparator);
			status.append(lineSeparator);
			
			for (IModuleDetails details : selectedModules)
			{
				StringBuilder modDescrip = new StringBuilder(spaceChar);
				String description = getModuleSummaryString(details);
				modDescrip.append(spaceChar);modDescrip.append(spaceChar);modDescrip.append(spaceChar);
				modDescrip.append(description);modDescrip.append(spaceChar);
				listModuleDescriptions.add(modDescrip.toString());
				
                StringBuilder modInfo = new StringBuilder("v"); //$NON-NLS-1$
                modInfo.append(details.getComponentVersionString());
                if (!details.getParentPackAvailable())
                {
                    modInfo.append(spaceChar).append("-").append(spaceChar);
                    modInfo.append(ModuleOwnerDrawLabelProvider.TOOLTIP_PACK_MISSING);
                }
				listModuleInfo.add(modInfo.toString());
			}
			
			if (allowsHTML)
			{
				// HTML output uses a two-column table; plain text uses getTextualComponentStatus,
				// which returns null only if the two lists differ in length, and here they are
				// filled in step.
				selectedComponentsTable =  CommonHTMLUtils.getTwoColumnFilledTable(listModuleDescriptions, listModuleInfo, false, false, false);
			}
			else
			{
				selectedComponentsTable = getTextualComponentStatus(listModuleDescriptions,listModuleInfo);
			}
			status.append(selectedComponentsTable);
		}
		else
		{
			status.append(lineSeparator);
			status.append(spaceChar);status.append(spaceChar);status.append(spaceChar);
			// The angle brackets around the placeholder are escaped so HTML shows them literally.
			if (allowsHTML) status.append("<i>&lt;"); //$NON-NLS-1$
			status.append(PAGE_SUMMARY_NO_MODULES);
            if (allowsHTML) status.append("&gt;</i>"); //$NON-NLS-1$
		}
		return status.toString();
	}

	/**
	 * Returns the component description, or one built from class, group, subgroup and variant if it is empty.
	 */
	protected static String getModuleSummaryString(IModuleDetails module) 
	{
		// Example with an empty description: class "Drivers", group "UART", no subgroup or variant
		// gives "Drivers-UART-", and the trailing dash is dropped, leaving "Drivers-UART". With
		// variant "V" the text is "Drivers-UART-(V) ", which ends in a space, so its dash stays.
		String description = module.getComponentDescription();
		if (description.isEmpty()) 
		{
			StringBuilder componentDisplay = new StringBuilder();
			if (!module.getComponentClass().isEmpty()) 
				componentDisplay.append(module.getComponentClass() + "-");
			if (!module.getComponentGroup().isEmpty()) 
				componentDisplay.append(module.getComponentGroup() + "-");
			if (!module.getComponentSubgroup().isEmpty()) 
				componentDisplay.append(module.getComponentSubgroup() + "-");
			if (!module.getComponentVariant().isEmpty()) 
				componentDisplay.append("(" + module.getComponentVariant() + ") ");
			
			description = componentDisplay.toString();
			// drop a trailing separator
			if (description.endsWith("-")) 
				description = description.substring(0, description.length() - 1);
		}
		return description;
	}

	/**
	 * Builds a plain text two column listing, one line per entry. Returns null if the columns do not match in size.
	 */
	public static String getTextualComponentStatus(List<String> column1values, List<String> column2values) 
	{
		// The lists are walked in step, one "col1:  col2" line per pair. For ["a","b"] and
		// ["1","2"] the result is "a:  1\nb:  2\n"; empty lists give an empty string, and a null
		// list or a size mismatch gives null.
		if (column1values != null && column2values != null && column1values.size() == column2values.size()) 
		{
			StringBuilder status = new StringBuilder();
			Iterator<String> itCol1 = column1values.iterator();
			Iterator<String> itCol2 = column2values.iterator();
			while (itCol1.hasNext() && itCol2.hasNext()) 
			{
				String entryCol1 = itCol1.next();
				String entryCol2 = itCol2.next();
				status.append(entryCol1);
				status.append(":  ");
				status.append(entryCol2);
				status.append("\n");
			}
			return status.toString();
		}
		return null;
	}

	@Override
	public int getPageSummaryPriority() 
	{
	    return SUMMARY_PAGE_ORDER_PRIORITY;
	}

	/**
	 * Reads the model's dirty flag; there is no separate page flag. False before initialize has
	 * built the model.
	 */
	@Override
	public boolean isDirty() 
	{
		if (model != null)
		{
			return model.getDirty();
		}
		return false;
	}

	/**
	 * Only tells the parent that the dirty state may have changed; the parent then calls isDirty,
	 * which reads the model.
	 */
	protected void setDirty(boolean dirty) 
	{
		parentCallback.notifyDirtyChanged(this);
	}

	private IDeviceFamilyContext getFamilyContext() 
	{
		return familyContext;
	}

	@Override
	public String getMessage() 
	{
		return null;
	}

	@Override
	public int getMessageType() 
	{
		return 0;
	}

	
	/**
	 * Stops at the first selected module that has any of three problems: its parent pack is
	 * unavailable, its condition evaluates to RESULT_FALSE_WARNING, or another selected version
	 * conflicts with it on the non-versioned key. Condition checks are skipped when the module has
	 * no condition or no evaluator exists yet.
	 */
	private boolean hasWarnings() 
	{
		for (IModuleDetails module : model.getSelectedModules()) 
		{
			if (!module.getParentPackAvailable()) 
			{
				return true;
			} 
			else 
			{
				if (!module.getComponentCondition().isEmpty()) 
				{
					if (getConditionsEvaluator() != null) 
					{
						ConditionSet.ConditionResultType result = getConditionsEvaluator().getConditionResult(module.getParentPackName(),module.getComponentCondition());
						if (ConditionSet.ConditionResultType.RESULT_FALSE_WARNING == result) 
						{
							return true;
						}
					}
				}
				if (getConditionsEvaluator() != null) 
				{
					if (getConditionsEvaluator().hasModuleMultiplSelectionConflict(module.getNonVersionedComponentKey())) 
						return true;
				}
			}
		}
		return false;
	}

	@Override
	public Image getPageImage() 
	{
        // if warnings, return warning image, else nothing
	    // to indicate warnings either during the initial load (file not there, etc) or 
	    // obvious violations (condition validation failed, etc).
        return hasWarnings()
                ? WARNING_IMAGE
                : null;
	}

	/**
	 * Removes this page from the pack manager's listeners and disposes the one image this class
	 * created; the shared images are left alone.
	 */
	@Override
	public void dispose() 
	{
	    if (packManager != null) 
	    {
	        packManager.removeListener(this);
	    }
	    
	    if (imageExpandSelected != null && !imageExpandSelected.isDisposed())
	        imageExpandSelected.dispose();
	}

	/**
	 * A target or board change re-evaluates conditions and refreshes the tree, and only a target
	 * change also publishes the selections. An FSP version change passes the event source along so
	 * updateSelectionsForFSPVersion can tell where the change came from.
	 */
	@Override
	public void propertyChangeNotication(PropertyChangeEvent evt) 
	{
		/** Target or board changed */
		if (evt.getPropertyName().equals("#TargetName#") || evt.getPropertyName().equals("#Board#")) 
		{
			refreshModuleConditions(false);
			if (treeViewer != null)
				treeViewer.refresh();
			if (evt.getPropertyName().equals("#TargetName#"))
				sendEventAvailableModulesNotification();
		}

		/** FSP version changed */
		else if (evt.getPropertyName().equals("#FSPVersion#")) 
		{
	        updateSelectionsForFSPVersion((String) evt.getNewValue(), evt.getSource());
		} 
		/** Received an available components notification */ 
		else if (evt.getPropertyName().equals("#AvailableDDSCComponentSelections#")) 
		{
	        // Guards the unchecked cast below; only the list type is checked, not the type of its
	        // elements.
	        if(!(evt.getNewValue() instanceof List<?>))
	        {
	            return;
	        }
	        
			@SuppressWarnings("unchecked")
			List<AvailableDDSCComponent> listEventComponents = (List<AvailableDDSCComponent>) evt.getNewValue();
			receiveEventAvailableComponentsEvent(listEventComponents);
		}
		
	}

	/**
	 * Ignores null or empty versions. It opens a console stream for resolver messages and builds a
	 * resolver over the model.
	 */
	private void updateSelectionsForFSPVersion(String newFSPVersion,Object notificationSource) 
	{
		// Deselect any component selections that are not available under the
		// requested FSPVersion.
		if( newFSPVersion == null || newFSPVersion.isEmpty() )
			return;
		
		MessageConsoleStream messageConsole = FSPMessageConsole.getInstance(parentCallback.getDDSCProject().getDeviceFamilyContext().getFamilyId()).getNewConsoleStream();
		FSPComponentVersionResolver fspVersionResolver = FSPComponentVersionResolver.createResolver(model, familyContext, MessageStreamWriter.adapt(messageConsole));
		
		// Only a Combo source counts as a change made on the BSP page. If that change needs
		// component migrations, the editor is reopened with the new version and nothing below
		// runs.
		boolean fspChangedOnBspPage = (notificationSource instanceof Combo) ? true: false;
		if (fspChangedOnBspPage) 
		{
			if (fspVersionResolver.isComponentMigrationsRequired(newFSPVersion))
			{
				closeConsoleStream(messageConsole);
				parentCallback.reopen(newFSPVersion);
				return;
			}
		}
		
		/** Let the resolver process the existing selections for the new FSP version. */
	    
	    final ProgressMonitorDialog dialog = new ProgressMonitorDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell());
	    dialog.setCancelable(false);
	    try 
	    {
			// Runs in a forked, non-cancellable progress dialog. Any failure is logged and the
			// method carries on, and the console stream is closed in the finally block on every
			// path.
			dialog.run(true, false, (monitor) -> 
			{
				monitor.beginTask(Messages.PageModuleSelection_Task_SelectingComponents, IProgressMonitor.UNKNOWN);
			    if( fspVersionResolver != null )
			    {
			        fspVersionResolver.processFSPVersionChange(newFSPVersion);
			        return;
			    }
			    
			    throw new IllegalArgumentException("Null parameter for FSPComponentVersionResolver");
			});
		    
		} 
	    catch (InvocationTargetException | InterruptedException | IllegalArgumentException e) 
		{
			Activator.logException(e);
		}
	    finally
	    {
	        closeConsoleStream(messageConsole);
	    }
		
		// Update the UI for the new selections...
		deselectUnavailableModules(true);
		refreshModuleConditions(false);
		// tidy up
		if (model != null) model.removeDeselectedComponentsWherePackUnavailable();
	    Display.getDefault().asyncExec(() -> setDirty(true));
	    // Rebuilding the user filters matters because the patch-version entries depend on the
	    // newly selected FSP version; it also resets the filter to "all".
	    populateUserFilters();
	    if (this.treeViewer != null)
	    {
	        treeViewer.refresh();
	        expandSelectedModules();
	    }
	    
	    // Update summary page status area for any changes (components, warnings, errors, etc).
	    if (parentCallback != null) parentCallback.notifySummaryRefreshRequired();
    
	    if (this.parentCallback == null || parentCallback.getDDSCProject() == null) 
	        return;
	    
	    sendEventAvailableModulesNotification();
	   
	}
	
	
	private static void closeConsoleStream(MessageConsoleStream stream)
	{
		try
		{
			stream.close();
		}
		catch (IOException e)
		{
			Activator.logException(e);
		}
	}

	/** Call immediately after a new FSP Version selection.
	 *  De-select any modules that are not allowed in the selected FSP Version,
	 *  then update the UI for the new selections.
 	*/
	private void deselectUnavailableModules(boolean suppressAvailableModulesNotification) 
	{
		// See what components are now unavailable due to new FSP version and remove their selections
		if (model != null) 
		{
			List<IModuleDetails> prevSelectedModules = getSelectedTreeModules();
			List<IModuleDetails> listAvailableModules = model.getFilteredModules(true, true);
			Map<String, IModuleDetails> mapAvailableModules = ModuleUtils.convertModulesListToModulesMap(listAvailableModules); 
	
			for (IModuleDetails modulePrev : prevSelectedModules) 
			{
				if (!mapAvailableModules.containsKey(modulePrev.getUniqueComponentKey())) 
				{
					modulePrev.setSelected(false);
				}
			}
		}
		
		// Update the UI for the new selections...
		refreshModuleConditions(false);
	    if (parentCallback != null) parentCallback.notifySummaryRefreshRequired();
    
		if (!suppressAvailableModulesNotification)
			sendEventAvailableModulesNotification();
	}
	
	/** Send the settings provider with the module selections */
	private void sendEventAvailableModulesNotification() 
	{
	    // Writes the model's component selections through the settings provider as the available
	    // components setting, with no progress reporting. It needs
	    // setConfigurationSettingsProvider and initialize to have run.
	    ModuleUtils.saveAvailableComponentsSetting(model, settingsProvider, parentCallback.getDDSCProject(), new NullProgressMonitor());
	}

	private void receiveEventAvailableComponentsEvent(List<AvailableDDSCComponent> listAvailableComponents) 
	{
		// Keys the model does not know are skipped, and a module is written only when its
		// selection flag differs. Conditions are re-evaluated and the tree refreshed even for a
		// null list.
		if (listAvailableComponents != null) 
		{
			for (AvailableDDSCComponent availComponent : listAvailableComponents) 
			{
				IModuleDetails module = model.findModule(availComponent.getKey());
				if (module != null && (module.getSelected() != availComponent.isSelected())) 
				{
					module.setSelected(availComponent.isSelected());
				}
			}
		}
		refreshModuleConditions(false);
		if (treeViewer != null) 
			treeViewer.refresh();
	}

	@Override
	public ConditionsEvaluator getConditionsEvaluator() {
		return conditionsEvaluator;
	}

	@Override
	public String getSelectedFSPVersion() 
	{
		String selectedFSPVersion = null;
		// Reads the "#FSPVersion#" setting, the same name propertyChangeNotication uses for FSP
		// version events; null before a settings provider is set.
		if (settingsProvider != null) 
		{
	    	selectedFSPVersion = settingsProvider.getSettingString("#FSPVersion#");
		}
		return selectedFSPVersion;
	}


	private void refreshUIFromModelUpdate(boolean autoExpandSelectedModules) 
	{
		// Re-evaluates every module's conditions; when asked, it expands the paths to selected
		// modules and scrolls back to the top, then requests a summary refresh.
		if (model != null) 
		{
			refreshModuleConditions(false);
			if (autoExpandSelectedModules) 
			{
				expandSelectedModules();
				scrollTreeToTop();
			}
			// Update summary page status area for any changes (components, warnings,
			// errors, etc).
			if (parentCallback != null)
				parentCallback.notifySummaryRefreshRequired();
		}
	}

	private void populateUserFilters() 
	{
		// Rebuilds the combo in this order: "all" (preselected), one entry per patch version of
		// the selected major.minor FSP version (newest first), then non-FSP. The wrapper is reset
		// to "all" so the tree matches the combo; before createContents, nothing happens.
		if (modulesUserFilterComposite != null)
		{
			modulesUserFilterComposite.clearUserFilters();
			
			IModulesUserViewerFilter viewerFilterAll = new ViewerFilterModulesUserAll();
			modulesUserFilterComposite.addUserFilter(viewerFilterAll,true);

			for (String fspVersion : getAvailableFSPPatchVersions() ) 
			{
				modulesUserFilterComposite.addUserFilter(new ViewerFilterModulesUserFSP(familyContext,fspVersion), false);
			}
			
			modulesUserFilterComposite.addUserFilter(new ViewerFilterModulesUserNonFSP(familyContext), false);	
			viewerFilterUser.setViewerFilter((ViewerFilter) viewerFilterAll);
			
		}
	}

	private void loadPacksIntoComponentsModel() 
	{
		// Conditions are registered with the evaluator before the modules join the model, and an
		// empty map or list is skipped.
		List<ModuleDetails> modules = packManager.getPackComponentsList();
		Map<String, List<ConditionSet>> packsConditionsNew = packManager.getPackConditionsList(); 
		
		if (packsConditionsNew.size() > 0) 
			getConditionsEvaluator().addPacksConditions(packsConditionsNew);
		
		if (!modules.isEmpty()) {
			model.addPackModules(modules);
		}
	}
	
	
	/**
	 * This will force a state update of all condition evaluation nodes and then
	 * synchronously force a redraw on the parts requiring updating.
	 * 
	 * @param onlySelectedModules
	 *            - true to only evaluate conditions on selected modules only
	 */
	public void refreshModuleConditions(boolean onlySelectedModules) 
	{
		// syncExec blocks the calling thread until the UI thread has refreshed the tree and the
		// page images; on the UI thread it runs at once.
		if (onlySelectedModules)
			getConditionsEvaluator().evaluateModulesSelected();
		else
			getConditionsEvaluator().evaluateModulesAll();

		if (treeViewer != null) 
		{
			Display.getDefault().syncExec(() -> 
			{
				treeViewer.refresh();
	            // And ask for parent to update page images 
	            parentCallback.updatePageImages();
			});
		}
	}

	private List<String> getWarningsList() 
	{
		return new ArrayList<>();
	}
	
	private ToolBar createToolBar (Composite clientBar)
	{
		Composite bar = new Composite(clientBar,  SWT.NONE);
		bar.setLayout(new GridLayout(1, false));
		// Left-aligned and grabbing spare width, so the filters bar is pushed to the right edge of
		// the two-column client bar.
		GridData gdComposite = new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1);
		bar.setLayoutData(gdComposite);
		
		ToolBar toolBar = new ToolBar(bar,  SWT.FLAT | SWT.LEFT | SWT.HORIZONTAL);
        FormToolkit toolkit = getToolkit();
        // Adapting to the form toolkit gives the bar the editor's colours; without a toolkit,
        // default widget colours remain.
        if (toolkit != null) 
        {
            toolkit.adapt(bar);
            toolkit.adapt(toolBar);
		}
		
		return toolBar;
	}
	
	private Composite createFiltersBar (Composite clientBar)
	{
		Composite bar = new Composite(clientBar,  4);
		bar.setLayout(new GridLayout(FILTER_BAR_ELEMENTS, false));
		// Right-aligned in the client bar's second column.
		GridData gdComposite = new GridData(SWT.RIGHT, SWT.NONE, true, false, 1, 1);
		bar.setLayoutData(gdComposite);
		
        FormToolkit toolkit = getToolkit();
        if (toolkit != null) 
        {
            toolkit.adapt(bar);
		}
        
        return bar;
	}
	
	private Composite createClientBar (Composite clientArea)
	{
		Composite bar = new Composite(clientArea,  4);
		bar.setLayout(new GridLayout(FILTER_BAR_ELEMENTS, false));
		// Spans the full page width above the tree.
		GridData gdComposite = new GridData(SWT.FILL, SWT.NONE, true, false, 1, 1);
		bar.setLayoutData(gdComposite);
		
        FormToolkit toolkit = getToolkit();
        if (toolkit != null) 
        {
            toolkit.adapt(bar);
		}
        
        return bar;
	}

	private void addToolBarItems(ToolBar toolBar) 
	{
		// The listeners read treeViewer when clicked; it is assigned later in createContents,
		// before the page is shown.
		ToolItem tiCollapseAll = new ToolItem(toolBar, SWT.PUSH);
		tiCollapseAll.setImage(imageCollapseAll);
		tiCollapseAll.setToolTipText(Messages.PageModuleSelection_ToolItem_CollapseAll);
		tiCollapseAll.addSelectionListener(SelectionListener.widgetSelectedAdapter(event -> treeViewer.collapseAll()));

		ToolItem tiExpandAll = new ToolItem(toolBar, SWT.PUSH);
		tiExpandAll.setImage(imageExpandAll);
		tiExpandAll.setToolTipText(Messages.PageModuleSelection_ToolItem_ExpandAll);
		tiExpandAll.addSelectionListener(SelectionListener.widgetSelectedAdapter(event -> treeViewer.expandAll()));
		
		ToolItem tiExpandSelected = new ToolItem(toolBar, SWT.PUSH);
		tiExpandSelected.setImage(imageExpandSelected);
		tiExpandSelected.setToolTipText(Messages.PageModuleSelection_ToolItem_ExpandSelected);
		tiExpandSelected.addSelectionListener(SelectionListener.widgetSelectedAdapter(event -> expandSelectedModules()));
	}
	
	private List<IModuleDetails> getSelectedTreeModules()
	{
		// Returns an empty list instead of null when no model exists, so callers can iterate
		// without checks.
		if (model != null)
			return model.getSelectedModules();
		return new ArrayList<IModuleDetails>();
	}

	/**
	 * Expands the tree to show all modules that are selected.
	 */

	private void expandSelectedModules()
	{
		// Everything is collapsed first, so only the paths to selected modules stay open. For each
		// selected node, parents are collected up to the first one with an empty name, then
		// reversed and expanded top-down. For a module under Vendor > Group, the walk collects
		// Group then Vendor, and Vendor is expanded before Group.
		if (treeViewer != null)
		{
			// collapse all folders first
			treeViewer.collapseAll();
			ModulesTreeModel treeModel = (ModulesTreeModel) treeViewer.getInput();
			
			List<ModuleNode> selectedTreeNodes = treeModel.getSelectedNodes();
			for (ModuleNode node : selectedTreeNodes)
			{
				List<ModuleNode> expandList = new ArrayList<>();
				ModuleNode nodeParent = node.getParent();
				while (nodeParent != null && !nodeParent.getNodeName().isEmpty()) 
				{
					expandList.add(nodeParent);
					nodeParent = nodeParent.getParent();
				}
				Collections.reverse(expandList);
				for (ModuleNode expandNode : expandList) 
				{
					treeViewer.setExpandedState(expandNode, true);
				}
			}
		}
	}

	/** Deselects every other selected version of the given module,
	 * i.e. selected modules with the same component key (sans version) but a different unique key.
	 */
	private void deselectRelatedModuleVersions(IModuleDetails selectedModule) 
	{
		// Example: if K@1 and K@2 share the non-versioned key K and K@2 was just toggled, K@1 is
		// deselected and K@2 is kept. The dirty notice is posted to the UI thread only when at
		// least one module was cleared.
		if (selectedModule != null) 
		{
			boolean modified = false;
			String selectedComponentKey = selectedModule.getUniqueComponentKey();
			String nonVersionedComponentKey = selectedModule.getNonVersionedComponentKey();
	
			List<IModuleDetails> listSelectedModules = getSelectedTreeModules();
			for (IModuleDetails moduleNext : listSelectedModules) 
			{
				if (moduleNext.getNonVersionedComponentKey().equals(nonVersionedComponentKey)) 
				{
					if ((moduleNext.getUniqueComponentKey().equals(selectedComponentKey))) 
					{
						// do not want to deselect the "new" module
						continue;
					}
					moduleNext.setSelected(false);
					modified = true;
				}
			}
			if (modified) 
			{
				Display.getDefault().asyncExec(() -> { setDirty(true); });
			}
		}
	}
	
	
	/**
	 * scrolls the tree to the top
	 */
	private void scrollTreeToTop() 
	{
		// Does nothing for an empty tree; otherwise the first root item becomes the top visible
		// row.
		if (treeViewer != null) 
		{
			Tree treeControl = treeViewer.getTree();
			if (treeControl.getItemCount() > 0) 
			{
				treeControl.setTopItem(treeControl.getItem(0));
			}
		}
	}
	
	/**
	 * Publishes pending toggles on request, the same way leaving the page does; nothing is sent if
	 * nothing changed.
	 */
	public void applyChanges() 
	{
		// Publish any pending selection changes.
		if (selectionModified) 
		{
			selectionModified = false;
			applyNewSelections(null);
		}
	}

	protected FormToolkit getToolkit() 
	{
		// Null when the page has no parent editor; createToolBar, createFiltersBar and
		// createClientBar skip adaptation in that case.
		if (this.parentEditor == null) 
		{
			return null;
		} 
		else 
		{
			return parentEditor.getToolkit();
		}
	}


    @Override
    public void notifyPacksListChanged(List<String> listPackFilesAdded, List<String> listPackFilesModified, List<String> listPackFilesRemoved) 
    {
        // Added packs alone never prompt; only modified or removed pack files do, and never while
        // a question is already open. syncExec makes the caller wait until the user answers.
        if (!(promptingReload) && (!(listPackFilesModified.isEmpty()) || !(listPackFilesRemoved.isEmpty())))
        {
            promptingReload = true;
            Display.getDefault().syncExec(new Runnable() 
            {
                @Override
                public void run() 
                {
                    // The project name is appended in brackets so the user can tell which editor
                    // is asking when several are open.
                    StringBuilder title = new StringBuilder(PROMPT_PACKSCHANGED_PROMPTRELOAD_MESSAGE_TITLE);
                    if (parentCallback != null && parentCallback.getDDSCProject() != null)
                        title.append(" [").append(parentCallback.getDDSCProject().getName()).append("]");
                    
                    boolean reloadEditor = MessageDialog.openQuestion(CommonUiUtils.getAvailableShell(), title.toString(), PROMPT_PACKSCHANGED_PROMPTRELOAD_MESSAGE);
                    if (reloadEditor) 
                    {
                        if (parentCallback != null)
                            parentCallback.saveAndReopen();
                    } 
                    else 
                    {
                        // Declining clears the guard so the next modification or removal asks
                        // again; accepting leaves it set while the editor saves and reopens.
                        promptingReload = false;
                    }
                }
            });
        }
    }	
	private List<String> getAvailableFSPPatchVersions() 
	{
        List<String> sortedList = new ArrayList<String>();
		Map<String, String> mapDDSCPacksToVersions = packManager.getFSPPackFilesVersions();
		// Example: with 3.1.0 selected and packs at 3.1.0, 3.1.2, 3.1.2 and 3.2.0, the set keeps
		// 3.1.0 and 3.1.2. Sorting ascending and then reversing gives [3.1.2, 3.1.0]. If the
		// selected version is missing or fails validation, the list is empty.
		SemVersion versionSelectedFSP = SemVersion.getValidatedVersion(getSelectedFSPVersion());
		if (versionSelectedFSP != null) 
		{
			// use a set to eliminate duplicate version entries
			Set<String> uniqueVersions = new HashSet<String>();
			for (String availableFSPVersion : mapDDSCPacksToVersions.values()) 
			{
				if (SemVersion.isMajorMinorVersionEqual(versionSelectedFSP, SemVersion.getValidatedVersion(availableFSPVersion))) 
				{
					uniqueVersions.add(availableFSPVersion);
				}
			}
			sortedList.addAll(uniqueVersions);
			Collections.sort(sortedList, SemVersion.SemVersionStringComparator);
			Collections.reverse(sortedList);
		}
		return sortedList;
	}

	/**
	 * Stops this page receiving pack list changes after its editor closes.
	 */
	@Override
	public void notifyParentEditorClosed()
	{
		// Remove this editor as a listener from Pack structure changes.    
		packManager.removeListener(this);
	}
}
