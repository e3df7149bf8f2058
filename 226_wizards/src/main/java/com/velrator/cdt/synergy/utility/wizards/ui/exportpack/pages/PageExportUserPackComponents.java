/*
 * Builds a wizard page where the user picks which project components go into a user pack and, for
 * one highlighted component, which BSP threads go with it. createControl lays out two checkbox
 * tables in a vertical sash and adds their toolbars. It then calls applyWizardData, which builds a
 * modules model from the project's selected third-party modules plus the components saved in the
 * wizard data, and a threads model from the helper's BSP threads. Listeners on both tables write
 * check changes into these two models, then re-run updateControlStates and validate. When the page
 * is hidden, saveWizardData writes the components and their thread choices back into the shared
 * wizard data object.
 */
package com.velrator.cdt.synergy.utility.wizards.ui.exportpack.pages;

import com.velrator.cdt.synergy.configurator.model.threads.SwpThread;
import com.velrator.cdt.synergy.packs.model.ConditionSet;
import com.velrator.cdt.synergy.packs.model.ModuleDetails;
import com.velrator.cdt.synergy.packs.model.ModuleUtils;
import com.velrator.cdt.synergy.packs.model.ModulesModel;
import com.velrator.cdt.synergy.packs.model.interfaces.IModuleDetails;
import com.velrator.cdt.synergy.project.ISynergyProject;
import com.velrator.cdt.synergy.synergycommon.ui.resources.SynergySharedImages;
import com.velrator.cdt.synergy.utility.wizards.UtilityWizardsPlugin;
import com.velrator.cdt.synergy.utility.wizards.exportpack.persist.SynergyUserPackExportData;
import com.velrator.cdt.synergy.utility.wizards.ui.common.ViewerPreventSPPModulesFilter;
import com.velrator.cdt.synergy.utility.wizards.ui.exportpack.AbstractSynergyExportUserPackWizard;
import com.velrator.cdt.synergy.utility.wizards.ui.exportpack.SynergyProjectConfigurationHelper;
import com.velrator.cdt.synergy.utility.wizards.ui.exportpack.dialogs.DlgExportUserPackAddComponent;
import com.velrator.cdt.synergy.utility.wizards.ui.exportpack.dialogs.DlgExportUserPackAddComponentFiles;
import com.velrator.cdt.synergy.utility.wizards.ui.exportpack.ui.BspThreadsContentProvider;
import com.velrator.cdt.synergy.utility.wizards.ui.exportpack.ui.BspThreadsLabelProvider;
import com.velrator.cdt.synergy.utility.wizards.ui.exportpack.ui.BspThreadsModel;
import com.velrator.cdt.synergy.utility.wizards.ui.exportpack.ui.UserComponentsContentProvider;
import com.velrator.cdt.synergy.utility.wizards.ui.exportpack.ui.UserComponentsLabelProvider;
import com.velrator.cdt.synergy.workbenchui.ISynergyWorkbenchUISupport;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.viewers.ColumnViewerToolTipSupport;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.ICheckStateListener;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.osgi.framework.Version;

/**
 * Builds on PageExportUserPackBase, whose createControl supplies the container composite this page
 * fills. The two model fields below are replaced as a pair by applyWizardData.
 */
public class PageExportUserPackComponents extends PageExportUserPackBase {

	/**
	 * Shown under the title as the page description; the constructor sets it.
	 */
	private final static String WIZARD_DESCRIPTION = "Select components and/or settings to export"; //$NON-NLS-1$
	
	// wizard data storage
	private SynergyUserPackExportData wizardData;
	
	// current selected project
	private ISynergyProject project;
	
	// models
	private ModulesModel modelModules = null;
	/**
	 * Thread check states are read and written by component key (see getSelectedThreads,
	 * renameComponentKey and removeComponents), so one instance serves every component in the
	 * table.
	 */
	private BspThreadsModel modelThreads = null;
	
	// helper for configuration connection
	private SynergyProjectConfigurationHelper projectConfigHelper;

	// passed on to the component files dialog
	private ISynergyWorkbenchUISupport synergyWorkbenchUISupport;

	// widgets
	private ToolBar toolBarUC;
	/**
	 * The enabled state of these four items is recomputed by updateControlStates from how many
	 * rows are highlighted in the components table.
	 */
	private ToolItem tbUCEditFiles;
	private ToolItem tbUCAddComponent;
	private ToolItem tbUCEditComponent;
	private ToolItem tbUCRemoveComponent;
	
	private ToolBar toolBarThreads;
	/**
	 * The threads toolbar holds only this item, which toggles thread selections through
	 * modelThreads.
	 */
	private ToolItem tbThreadsSelectAll;
	
	/**
	 * Components table. Its check marks come from the content provider acting as check state
	 * provider, so after a refresh they reflect modelModules rather than state kept in the viewer.
	 */
	private CheckboxTableViewer checkboxTableViewerUC;
	/**
	 * Threads table. Its input is set to null whenever there is not exactly one highlighted
	 * component row.
	 */
	private CheckboxTableViewer checkboxTableViewerThreads;

	// images
	private Image imageTBAddComponent;
	/**
	 * Like imageTBAddComponent, each of these images is fetched in the constructor and disposed
	 * together with the page.
	 */
	private Image imageTBEditComponent;
	private Image imageTBRemoveComponent;
	private Image imageTBEditFiles;
	private Image imageTBSelectAll;
	
	/**
	 * Shown through setMessage by validate when no module in modelModules is selected.
	 */
	private final static String VALIDATION_ERROR_NO_COMPONENTS_SELECTED = "At least one component is required.";

	// tool tips
	private final static String USER_COMPONENTS_TB_ADD = "Create a new component";
	private final static String USER_COMPONENTS_TB_EDIT = "Edit the selected component";
	private final static String USER_COMPONENTS_TB_REMOVE = "Remove the selected component(s)";
	private final static String USER_COMPONENTS_TB_EDITFILES = "Edit the files and include paths for the selected component";
	/**
	 * Tool tip for the single threads toolbar item, which toggles rather than only selects.
	 */
	private final static String USER_COMPONENTS_TB_SELECTALL = "Select/unselect all";
	
	/**
	 * Create the wizard page.
	 * 
	 * @param wizardData The wizard data
	 * @param selectedProject The currently selected project
	 * @param synergyWorkbenchUISupport Service to retrieve required information
	 * @param projectConfigHelper Helper to retrieve configurator settings
	 */
	public PageExportUserPackComponents(SynergyUserPackExportData wizardData,
			                            ISynergyProject selectedProject,
			                            ISynergyWorkbenchUISupport synergyWorkbenchUISupport,
			                            SynergyProjectConfigurationHelper projectConfigHelper) {

		// The page name is a fixed key; the visible title and description are set next.
		super("wizardPage"); //$NON-NLS-1$

		setTitle( "Export Synergy User Pack" );
		setDescription(WIZARD_DESCRIPTION);

		// Kept as given. applyWizardData later replaces it with whatever object it receives, and
		// saveWizardData writes into it.
		this.wizardData = wizardData;
		
		this.project = selectedProject;
		
		// May be null: createComponentsModel and getAvailableConditions check for that and then
		// contribute no project modules or pack conditions.
		this.projectConfigHelper = projectConfigHelper;
		
		// Only forwarded to the component files dialog opened from the edit-files tool item.
		this.synergyWorkbenchUISupport = synergyWorkbenchUISupport;
		
		// images
		imageTBAddComponent= SynergySharedImages.getImageSymbolAdd();
		imageTBEditComponent = SynergySharedImages.getImageEdit();
		imageTBRemoveComponent = SynergySharedImages.getImageSymbolRemove();
		imageTBEditFiles = SynergySharedImages.getImageFilesAdd();
		imageTBSelectAll = SynergySharedImages.getImageSelectAll();

		// Starts incomplete; validate marks the page complete once a component is checked.
		setPageComplete(false);
	}

	/**
	 * Disposes of resources.
	 */
	@Override
	public void dispose() {

		// Base disposal runs first, then each toolbar image is released.
		super.dispose();
		
		// Each image is disposed only when non-null, so an image that was never obtained does not
		// raise a NullPointerException here.
		if (imageTBAddComponent != null) {
		  imageTBAddComponent.dispose();	
		}
		if (imageTBEditComponent != null) {
		  imageTBEditComponent.dispose();	
		}
		if (imageTBRemoveComponent != null) {
		  imageTBRemoveComponent.dispose();	
		}
		if (imageTBEditFiles != null) {
		  imageTBEditFiles.dispose();	
		}
		if (imageTBSelectAll != null) {
		  imageTBSelectAll.dispose();	
		}
	}

	/**
	 * Create contents of the wizard.
	 * @param parent
	 */
	@Override
	public void createControl(Composite parent) {

		// The base class creates the page control, which is then cast to Composite and used as the
		// parent of everything below, so this call must come first.
		super.createControl(parent);
		
		final Composite container = (Composite) getControl();
		
		// Vertical sash with the components table on top and the threads table below; both get
		// equal weight further down.
		SashForm sashForm = new SashForm(container, SWT.VERTICAL);
		sashForm.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		
		// pack supplementary
		Composite compositePackSupplementary = new Composite(sashForm, SWT.NONE);
		compositePackSupplementary.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		compositePackSupplementary.setLayout(new GridLayout(1, false));

		// user components
		Group groupUserComponents = new Group(compositePackSupplementary, SWT.NONE);
		groupUserComponents.setText("Select project components to export:");

		groupUserComponents.setLayoutData( new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		groupUserComponents.setLayout(new GridLayout(1, false));

		// Right-aligned above the table. Its items are added later by addToolBarItems, which
		// checks this field for null.
		toolBarUC = new ToolBar(groupUserComponents, SWT.FLAT | SWT.RIGHT);
		
		toolBarUC.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));

		Composite compositeUCTable = new Composite(groupUserComponents, SWT.NONE);
		compositeUCTable.setLayoutData( new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		
		// TableColumnLayout sizes columns by weight, which is why the table sits in its own
		// composite with this layout rather than directly in the group.
		TableColumnLayout tableLayout = new TableColumnLayout();
		compositeUCTable.setLayout(tableLayout);
		
		// label provider
        UserComponentsLabelProvider labelProviderUC = new UserComponentsLabelProvider();

		// user components table
		checkboxTableViewerUC = CheckboxTableViewer.newCheckList(compositeUCTable, SWT.MULTI | SWT.BORDER | SWT.FULL_SELECTION);

		// The same provider object supplies both rows and check states, so check marks follow the
		// model on every refresh.
		UserComponentsContentProvider componentsContentProvider = new UserComponentsContentProvider();
		checkboxTableViewerUC.setContentProvider(componentsContentProvider);
		checkboxTableViewerUC.setCheckStateProvider(componentsContentProvider);
        checkboxTableViewerUC.setLabelProvider(labelProviderUC);
        // Rows that ViewerPreventSPPModulesFilter rejects never appear, so they cannot be checked
        // or highlighted here.
        checkboxTableViewerUC.setFilters(new ViewerFilter[] { new ViewerPreventSPPModulesFilter() });
        // Turns on per-cell tool tips for this viewer.
        ColumnViewerToolTipSupport.enableFor(checkboxTableViewerUC);
        
		Table tableUC = checkboxTableViewerUC.getTable();
		tableUC.setHeaderVisible(true);
		tableUC.setLinesVisible(true);
		
		GridData compositeUCTableLayoutData = new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1);
		// Height hint of five rows. With 20-pixel rows, for example, the table asks for 100 pixels
		// before the sash divides the extra space.
		compositeUCTableLayoutData.heightHint = tableUC.getItemHeight() * 5;
		compositeUCTable.setLayoutData(compositeUCTableLayoutData);
		
		TableColumn tblclmnUC = new TableColumn(checkboxTableViewerUC.getTable(), SWT.NONE);
		tblclmnUC.setText("Component");
		tblclmnUC.setResizable(true);
		// Weights 60/20/20 split the spare width across the three columns. The second argument is
		// the minimum pixel width, and true keeps the column resizable.
		tableLayout.setColumnData(tblclmnUC, new ColumnWeightData(60, 20, true));
		
		TableColumn tblclmnUCVersion = new TableColumn(checkboxTableViewerUC.getTable(), SWT.NONE);
		tblclmnUCVersion.setText("Version");
		tblclmnUCVersion.setResizable(true);
	    tableLayout.setColumnData(tblclmnUCVersion, new ColumnWeightData(20, 10, true));
		
		// Created as a viewer column so that it gets labelProviderUC as its own cell label
		// provider, unlike the two plain columns above.
		TableViewerColumn tblvwclmnUCSynergyModule = new TableViewerColumn(checkboxTableViewerUC, SWT.NONE);
		tblvwclmnUCSynergyModule.setLabelProvider(labelProviderUC);
		tblvwclmnUCSynergyModule.getColumn().setText("Synergy");
		tblvwclmnUCSynergyModule.getColumn().setResizable(true);
		tableLayout.setColumnData(tblvwclmnUCSynergyModule.getColumn(), new ColumnWeightData(20, 10, true));
		
		//
		// threads
		//
		Composite compositePackType = new Composite(sashForm, SWT.NONE);
		compositePackType.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		GridLayout gl_compositeAdvanced = new GridLayout(1, false);
		compositePackType.setLayout(gl_compositeAdvanced);
		
		Group groupThreads = new Group(compositePackType, SWT.NONE);
		GridData gd_groupThreads = new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1);
		groupThreads.setLayoutData(gd_groupThreads);
		groupThreads.setText("Select thread configurations to export for component: ");
		groupThreads.setLayout(new GridLayout(1, false));

		toolBarThreads = new ToolBar(groupThreads, SWT.FLAT | SWT.RIGHT);
		toolBarThreads.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		
		Composite compositeThreadsTable = new Composite(groupThreads, SWT.NONE);
		compositeThreadsTable.setLayoutData( new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));

		// A new TableColumnLayout is needed because each layout manages the columns of one table
		// composite.
		tableLayout = new TableColumnLayout();
		compositeThreadsTable.setLayout(tableLayout);
		
		// threads table
		checkboxTableViewerThreads = CheckboxTableViewer.newCheckList(compositeThreadsTable, SWT.MULTI | SWT.BORDER | SWT.FULL_SELECTION);

		BspThreadsContentProvider threadsContentProvider = new BspThreadsContentProvider();
		checkboxTableViewerThreads.setContentProvider(threadsContentProvider);
		checkboxTableViewerThreads.setCheckStateProvider(threadsContentProvider);
		checkboxTableViewerThreads.setLabelProvider( new BspThreadsLabelProvider());
		
		Table tableThreads = checkboxTableViewerThreads.getTable();
		tableThreads.setHeaderVisible(true);
		tableThreads.setLinesVisible(true);
		
		GridData compositeThreadsTableLayoutData = new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1);
		// Same five-row height hint as the components table.
		compositeThreadsTableLayoutData.heightHint = tableThreads.getItemHeight() * 5;
		compositeThreadsTable.setLayoutData(compositeThreadsTableLayoutData);
		
		TableColumn tblclmnThreadName = new TableColumn(checkboxTableViewerThreads.getTable(), SWT.NONE);
		tblclmnThreadName.setText("Name");
		tblclmnThreadName.setResizable(true);
		// Equal 50/50 weights for name and ID, each with a minimum width of 10 pixels.
		tableLayout.setColumnData(tblclmnThreadName, new ColumnWeightData(50, 10, true));
		
		TableColumn tblclmnThreadId = new TableColumn(checkboxTableViewerThreads.getTable(), SWT.NONE);
		tblclmnThreadId.setText("ID");
		tblclmnThreadId.setResizable(true);
        tableLayout.setColumnData(tblclmnThreadId, new ColumnWeightData(50, 10, true));
		
		// set the sash widths 
		sashForm.setWeights(new int[] { 1, 1 });

		// add the toolbars items
		addToolBarItems();

		// Must run after both viewers and the tool items exist: it sets the viewer inputs and
		// calls updateControlStates, which enables the tool items directly.
		applyWizardData( wizardData );
		
		//
		// listeners
		//
		checkboxTableViewerUC.addCheckStateListener( new ICheckStateListener() {
			
			@Override
			public void checkStateChanged(CheckStateChangedEvent event) {
				// the model is updated here because the threads update depends on the component content
				IModuleDetails component = (IModuleDetails) event.getElement();
				if ( component != null ) {
					// Toggles from the model's current flag rather than from event.getChecked(),
					// then refreshes that element so the check state provider redraws the box from
					// the updated model.
					modelModules.setSelected( component.getUniqueComponentKey(), !component.getSelected());
					checkboxTableViewerUC.refresh(event.getElement());
				}
				// The model change comes first so that validate sees the new set of selected
				// modules.
				updateControlStates(); 
				validate();
			}
		});
		
		// Row highlighting, not checking, decides which component's threads are shown and which
		// tool items are enabled.
		checkboxTableViewerUC.getTable().addSelectionListener( new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				updateThreadSelectionsForComponent(); 
				updateControlStates();
				validate();
			}
		});
		
		checkboxTableViewerThreads.addCheckStateListener( new ICheckStateListener() {
			
			@Override
			public void checkStateChanged(CheckStateChangedEvent event) {
				SwpThread thread = (SwpThread) event.getElement();
				if ( thread != null ) {
					// The event's checked flag is stored directly, keyed by thread ID only. No
					// component key is passed; the component context comes from the earlier
					// setSelectedComponent call.
					modelThreads.setThreadSelectionState( thread.getId(), event.getChecked());
				}
				updateControlStates(); 
				validate();
			}
		});
	
	}

	/**
	 * Creates and populates the module selections model.
	 * Only includes third party components that have been selected in the project.
	 * 
	 */
	private ModulesModel createComponentsModel() {
		
		// Returns an empty model when the helper is null or no third-party module is selected in
		// the project.
		ModulesModel modelComponentsTemp = new ModulesModel();
		if (projectConfigHelper != null) {
			List<ModuleDetails> thirdPartComponents = new ArrayList<ModuleDetails>();
			for (IModuleDetails module : projectConfigHelper.getComponentsModel().getThirdPartyModules() ) {
				// Only modules already selected in the project configuration are offered. For
				// example, of three third-party modules with one selected, the table starts with
				// one unchecked row.
				if (module.getSelected()) {
					// copies start out unselected
					ModuleDetails moduleCopy = module.getMutableCopy();
					moduleCopy.setSelected(false);
					thirdPartComponents.add(moduleCopy);
				}
			}
			// addPackModules is skipped when the list is empty.
			if ( !thirdPartComponents.isEmpty() ) {
				modelComponentsTemp.addPackModules(thirdPartComponents);
			}
		}
		return modelComponentsTemp;
	}
	
	private BspThreadsModel createThreadsModel() {
		
		// Every BSP thread from the helper seeds the model; per-component selections are layered
		// on later by restoreThreadSelectionStates.
		List<SwpThread> bspThreads = projectConfigHelper.getBSPThreads();
		
		BspThreadsModel modelThreadsTemp = new BspThreadsModel();
		modelThreadsTemp.init(bspThreads);
		return modelThreadsTemp;
	}
	
	/**
	 * Checks if this page is complete.
	 */
	@Override
	public boolean isPageComplete() {
		
		// The page counts toward completion only for the standard pack type. For any other type,
		// or with no wizard data, it reports complete so it does not hold the wizard back.
		boolean isPageIncluded = (this.wizardData != null && this.wizardData.getPackType() == SynergyUserPackExportData.eUserPackType.PACKTYPE_STANDARD);
		if (!isPageIncluded) {
			return true;
		}
		// Otherwise the flag set by validate decides.
		return super.isPageComplete();
	}

	/**
	 * Returns the next page.
	 */
	@Override
	public IWizardPage getNextPage() {
		// Always leads to the conditions page of the owning wizard, which must be an
		// AbstractSynergyExportUserPackWizard or the cast fails.
		return ((AbstractSynergyExportUserPackWizard) getWizard()).getConditionsPage();
	}

	/**
	 * Shows or hides this page; saves the wizard data when hidden.
	 * 
	 * @param visible is visible
	 */
	@Override
	public void setVisible( boolean visible ) {
		
		// Saving happens before the base call hides the page, so wizardData holds the current
		// choices once the page is left.
		if ( !visible ) {
			saveWizardData();	
		}
		
		super.setVisible(visible);
	}
	
	/**
	 * Add the toolbars items and listeners.
	 */
	private void addToolBarItems() {
		
		//
		// toolbar 1 user components
		//
		if (toolBarUC != null) {
			
			tbUCAddComponent = new ToolItem(toolBarUC, SWT.PUSH);
			tbUCAddComponent.setImage(imageTBAddComponent);
			tbUCAddComponent.setToolTipText(USER_COMPONENTS_TB_ADD);
			tbUCAddComponent.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent e) {
					
					// The dialog receives the project's pack conditions followed by the custom
					// conditions from the wizard data.
					DlgExportUserPackAddComponent dlgNewComponent = new DlgExportUserPackAddComponent(getShell(), getAvailableConditions());
					
					if ( dlgNewComponent.open() == Dialog.OK ) {
						
						// add new component to the model
						ModuleDetails newModule =  dlgNewComponent.getComponentDetails();
						// Wrapped in a one-element list because addPackModules takes a list.
						modelModules.addPackModules( Arrays.asList(new ModuleDetails[] { newModule }));
						// This marker makes saveWizardData keep the component even when it is
						// unchecked. Project components without the marker are saved only when
						// checked.
						newModule.setData("NEW_USER_COMPONENT", new Object()); // non-null value
						updateControlStates();
					}
				}
			});
			
			tbUCEditComponent = new ToolItem(toolBarUC, SWT.PUSH);
			tbUCEditComponent.setImage(imageTBEditComponent);
			tbUCEditComponent.setToolTipText(USER_COMPONENTS_TB_EDIT);
			tbUCEditComponent.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent e) {

					int[] selections = checkboxTableViewerUC.getTable().getSelectionIndices();
					// Editing needs exactly one highlighted row, matching the enablement rule in
					// updateControlStates.
					if ( selections.length == 1 ) {
						
						TableItem ti = checkboxTableViewerUC.getTable().getSelection()[0];
						ModuleDetails module = (ModuleDetails) ti.getData();
						// The key is captured before the dialog opens because the dialog is given
						// this same module object.
						String previousComponentKey = module.getUniqueComponentKey();
						
						DlgExportUserPackAddComponent dlgNewComponent = new DlgExportUserPackAddComponent(getShell(), module, getAvailableConditions());
						if ( dlgNewComponent.open() == Dialog.OK ) {
							// If the key changed, thread selections stored under the old key move
							// to the new one. For example, renaming key A to B keeps A's checked
							// threads under B.
							if ( !previousComponentKey.equals(module.getUniqueComponentKey() ) ) {
								
								// set the selected thread components to the updated component
								modelThreads.renameComponentKey( previousComponentKey, module.getUniqueComponentKey() );
								modelThreads.setSelectedComponent( module.getUniqueComponentKey() );
							}
							checkboxTableViewerUC.refresh(module);
							updateControlStates();
						}
					}
				}
			});
			
			tbUCRemoveComponent = new ToolItem(toolBarUC, SWT.PUSH);
			tbUCRemoveComponent .setImage(imageTBRemoveComponent);
			tbUCRemoveComponent.setToolTipText(USER_COMPONENTS_TB_REMOVE);
			tbUCRemoveComponent.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent e) {
					
					TableItem[] selectedTableItems = checkboxTableViewerUC.getTable().getSelection();
					if ( selectedTableItems.length > 0 ) {
						
						// Keys from all highlighted rows are collected and removed together; rows
						// with no data are skipped.
						List<String> removeComponentIds = new ArrayList<String>();
						for ( TableItem tiSelected : selectedTableItems ) {
							ModuleDetails module = (ModuleDetails) tiSelected.getData();
							if ( module != null ) {
								removeComponentIds.add(module.getUniqueComponentKey());
							}
						}
						
						// Both models drop the same keys, so no thread selections are left behind
						// for removed components.
						modelModules.removeModules(removeComponentIds);
						modelThreads.removeComponents(removeComponentIds);
						checkboxTableViewerThreads.refresh();
						// validate runs because the removal may leave no checked component.
						updateControlStates();
						validate();
					}
				}
			});

			// Separates the component actions from the files action.
			new ToolItem(toolBarUC, SWT.SEPARATOR);
			
			tbUCEditFiles = new ToolItem(toolBarUC, SWT.PUSH);
			tbUCEditFiles.setImage(imageTBEditFiles);
			tbUCEditFiles.setToolTipText(USER_COMPONENTS_TB_EDITFILES); 
			tbUCEditFiles.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent e) {
					
					// Relies on updateControlStates enabling this item only when exactly one row
					// is highlighted.
					TableItem ti = checkboxTableViewerUC.getTable().getSelection()[0];
					ModuleDetails module = (ModuleDetails) ti.getData();
					if ( module != null ) {
						DlgExportUserPackAddComponentFiles dlgAddSrc = new DlgExportUserPackAddComponentFiles(getShell(),
								                                                                              project,
								                                                                              synergyWorkbenchUISupport,
								                                                                              module,
								                                                                              getAvailableConditions());

						// The return value of open is ignored, so nothing here depends on whether
						// the user pressed OK or Cancel.
						dlgAddSrc.open();
					}
				}
			});
		}

		//
		// toolbar 2 threads
		//
		if (toolBarThreads != null) {
			
			tbThreadsSelectAll = new ToolItem(toolBarThreads, SWT.PUSH);
			tbThreadsSelectAll.setImage(imageTBSelectAll);
			tbThreadsSelectAll.setToolTipText(USER_COMPONENTS_TB_SELECTALL);
			tbThreadsSelectAll.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent e) {
					// Toggles all thread selections in the model, then refreshes so the check
					// marks follow. Tool item states do not change because they depend only on
					// component highlighting.
					modelThreads.toggleThreadSelections();
					checkboxTableViewerThreads.refresh();
					validate();
				}
			});
		}
	}

	/**
	 * Updates current wizard data with user settings
	 */
	public void saveWizardData() {
		
		// With no wizard data there is nowhere to save, so nothing is written.
		if ( wizardData == null ) {
			return;
		}
		
		List<IModuleDetails> componentsDetails = new ArrayList<IModuleDetails>();
		for ( IModuleDetails component : modelModules.getAllModules() ) {
			// A component is saved when it is checked or was created on this page. For example, an
			// unchecked project module is dropped, while an unchecked new one is kept.
			if (component.getData("NEW_USER_COMPONENT") != null || component.getSelected()) {
				componentsDetails.add(component);

				// Thread selections are recorded only for checked components, stored under the
				// component's key.
				if ( component.getSelected() ) {
					Set<String> selectedThreads = modelThreads.getSelectedThreads(component.getUniqueComponentKey());
					wizardData.setComponentsUserSelectedThreads(component.getUniqueComponentKey(), selectedThreads);
				}
			}
		}

		// Replaces the whole component list in the wizard data.
		wizardData.setUserComponents(componentsDetails);
	}
	
	/**
	 * Re-apply persisted data
	 * @param wizardDataLoad
	 */
	public void applyWizardData(SynergyUserPackExportData wizardDataLoad) {
		
		// application logic:
		// restore persisted contents which may have a different configuration than the current project settings
		
		ModulesModel modelModulesTemp = createComponentsModel();
		// Both models are built fresh into locals and swapped into the fields together further
		// down.
		BspThreadsModel modelThreadsTemp = createThreadsModel();
		
		if ( wizardDataLoad != null ) {
			
			List<IModuleDetails> loadComponents = wizardDataLoad.getComponentsUserAll();
			// Saved components are added as getMutableCopy results on top of the project's
			// modules.
			if ( !loadComponents.isEmpty()) {

				List<ModuleDetails> mutableComponents = new ArrayList<ModuleDetails>();
				
				for ( IModuleDetails component : loadComponents ) {
					mutableComponents.add( component.getMutableCopy());
				}
				modelModulesTemp.addPackModules( mutableComponents );
			}
			// Thread selections are restored from the saved data whether or not any components
			// were saved.
			modelThreadsTemp.restoreThreadSelectionStates(wizardDataLoad);
			
			// Version 1.1 is the cut-off. Files older than it, such as 1.0, have their checked
			// components restored from the separate set of selected keys.
			if ( wizardDataLoad.getDataFileVersion().compareTo(new Version("1.1")) < 0) {
				// data files older than 1.1: restore previously selected components
				Set<String> checkedUserComponents = wizardDataLoad.getSelectedComponentKeysUser();
				if ( !checkedUserComponents.isEmpty() ) {
					modelModulesTemp.selectComponents(new ArrayList<String>( checkedUserComponents ) );
				}
			}
		}
		
		// Runs on the combined model, so both project and restored components get a description
		// path.
		discoverModuleDescriptionFiles(modelModulesTemp);
		
		modelModules = modelModulesTemp;
		modelThreads = modelThreadsTemp;
		// Assigned even when null, which turns later saveWizardData calls into no-ops.
		wizardData = wizardDataLoad;
		
		// Inputs are set before updateThreadSelectionsForComponent, which may clear the threads
		// input again if there is not exactly one highlighted row.
		checkboxTableViewerUC.setInput(modelModules);
		checkboxTableViewerThreads.setInput(modelThreads);
	
		updateThreadSelectionsForComponent();
		
		validate();
		updateControlStates();
		
		// Final refresh so both tables redraw rows and check marks from the newly installed
		// models.
		checkboxTableViewerUC.refresh();
		checkboxTableViewerThreads.refresh();
	}

	/**
	 * Sets the threads table to the component.
	 */
	private void updateThreadSelectionsForComponent() {
		
		int countHighlightedUC = checkboxTableViewerUC.getTable().getSelectionCount();
		// With zero or several highlighted rows, the threads table is emptied by clearing its
		// input.
		if ( countHighlightedUC != 1 ) {
			checkboxTableViewerThreads.setInput(null);
		} else {
			TableItem ti = checkboxTableViewerUC.getTable().getSelection()[0];
			ModuleDetails selectedModule = (ModuleDetails) ti.getData();
			modelThreads.setSelectedComponent(selectedModule.getUniqueComponentKey());
			// The input is restored only if an earlier call cleared it, so a highlight change does
			// not reset the input every time.
			if (checkboxTableViewerThreads.getInput() == null) {
				checkboxTableViewerThreads.setInput(modelThreads);
			}
			checkboxTableViewerThreads.refresh();
		}
	}

	/**
	 * Enable and disable component actions depending on selection
	 */
	private void updateControlStates() {
		
		int countHighlightedUC = checkboxTableViewerUC.getTable().getSelectionCount();
		
		// user components
		tbUCAddComponent.setEnabled(true);
		// Edit and edit-files need exactly one row, while remove accepts one or more. For example,
		// three highlighted rows enable only add and remove.
		tbUCEditComponent.setEnabled( countHighlightedUC == 1 );
		tbUCRemoveComponent.setEnabled( countHighlightedUC >= 1 );
		tbUCEditFiles.setEnabled( countHighlightedUC == 1 );
	}
	
	/**
	 * Update page for display
	 */
	private boolean validate() {
		
		// Starts incomplete and sets complete only after the check passes.
		setPageComplete(false);
		
		// Completion depends only on checked components, not on any threads being checked.
		if ( modelModules.getSelectedModules().isEmpty() ) {
			setMessage(VALIDATION_ERROR_NO_COMPONENTS_SELECTED);
			return false;
		}
		
		// clear
		setMessage(null);
		// Message cleared and page marked complete, so the wizard's navigation can proceed.
		setPageComplete(true);
		return true;
	}

    /**
     * Gets list of pack conditions including custom
     * 
     * @return the list of conditions
     */
    private List<ConditionSet> getAvailableConditions() {
    	
    	// Project conditions come first, then custom ones. Either source is skipped when null, so
    	// the list may be empty.
    	List<ConditionSet> conditions = new ArrayList<ConditionSet>();
    	if (projectConfigHelper != null) {
    		conditions.addAll(projectConfigHelper.getAllPackConditions());
		}
    	if ( wizardData != null ) {
    	    conditions.addAll(wizardData.getCustomConditions());
		}

    	return conditions;    	
    }

    /**
     * Locates the module description file of each component in the model and stores
     * its absolute path as component data.
     * 
     * @param model
     */
	private void discoverModuleDescriptionFiles(ModulesModel model) {
		
		// A null model is ignored.
		if (model != null) {
			for (IModuleDetails component : model.getAllModules()) {
				try {

					String mdFileName = component.getModuleDefaultsXMLFilename();
					
					// try to locate the module description file for the component
					File xmlFile = ModuleUtils.getPossibleModuleDescriptionFile(component, project, mdFileName);
						    
					// The path is stored only for a file that exists; other components get no
					// MODULE_DESCRIPTION data.
					if (xmlFile != null && xmlFile.exists()) {
						component.setData("MODULE_DESCRIPTION", xmlFile.getAbsolutePath());
					}
				} catch (Exception e) {
					// Failures are logged per component, so one failing component does not stop
					// discovery for the rest.
					UtilityWizardsPlugin.logException(e);
				}
			}
		}
	}
}
