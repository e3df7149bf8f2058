package com.velrator.cdt.ddsc.internal.utility.wizards.ui.exportpack.pages;

import com.velrator.cdt.ddsc.devicefamilycontext.context.interfaces.IDeviceFamilyContext;
import com.velrator.cdt.ddsc.internal.configurator.model.threads.SwpThread;
import com.velrator.cdt.ddsc.internal.ddsccommon.ui.resources.DDSCSharedImages;
import com.velrator.cdt.ddsc.internal.packs.model.ModuleUtils;
import com.velrator.cdt.ddsc.internal.packs.model.ModulesModel;
import com.velrator.cdt.ddsc.internal.packscore.model.ModuleDetails;
import com.velrator.cdt.ddsc.internal.utility.wizards.UtilityWizardsPlugin;
import com.velrator.cdt.ddsc.internal.utility.wizards.exportpack.persist.DDSCUserPackExportData;
import com.velrator.cdt.ddsc.internal.utility.wizards.ui.exportpack.AbstractDDSCExportUserPackWizard;
import com.velrator.cdt.ddsc.internal.utility.wizards.ui.exportpack.DDSCProjectConfigurationHelper;
import com.velrator.cdt.ddsc.internal.utility.wizards.ui.exportpack.dialogs.DlgExportUserPackAddComponent;
import com.velrator.cdt.ddsc.internal.utility.wizards.ui.exportpack.dialogs.DlgExportUserPackAddComponentFiles;
import com.velrator.cdt.ddsc.internal.utility.wizards.ui.exportpack.ui.BspThreadsContentProvider;
import com.velrator.cdt.ddsc.internal.utility.wizards.ui.exportpack.ui.BspThreadsLabelProvider;
import com.velrator.cdt.ddsc.internal.utility.wizards.ui.exportpack.ui.BspThreadsModel;
import com.velrator.cdt.ddsc.internal.utility.wizards.ui.exportpack.ui.UserComponentsContentProvider;
import com.velrator.cdt.ddsc.internal.utility.wizards.ui.exportpack.ui.UserComponentsLabelProvider;
import com.velrator.cdt.ddsc.internal.workbenchui.IDDSCWorkbenchUISupport;
import com.velrator.cdt.ddsc.packscore.common.utils.CommonModuleUtils;
import com.velrator.cdt.ddsc.packscore.conditions.ConditionSet;
import com.velrator.cdt.ddsc.packscore.model.interfaces.IModuleDetails;
import com.velrator.cdt.ddsc.project.IDDSCProject;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.viewers.ColumnViewerToolTipSupport;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.ICheckStateListener;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.window.Window;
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

public class PageExportUserPackComponents extends PageExportUserPackBase
{
	private final static String WIZARD_DESCRIPTION = Messages.PageExportUserPackComponents_Title;

	/* Images (from resource manager) */
	private final Image imageTBAddComponent;
	private final Image imageTBEditComponent;
	private final Image imageTBRemoveComponent;
	private final Image imageTBEditFiles;
	private final Image imageTBSelectAll;

	/* Resources */
	private final static String VALIDATION_ERROR_NO_COMPONENTS_SELECTED =
		Messages.PageExportUserPackComponents_Error_NoComponentsSelected;
	private final static String USER_COMPONENTS_TB_ADD = Messages.PageExportUserPackComponents_AddComponent_Tooltip;
	private final static String USER_COMPONENTS_TB_EDIT = Messages.PageExportUserPackComponents_EditComponent_Tooltip;
	private final static String USER_COMPONENTS_TB_REMOVE = Messages.PageExportUserPackComponents_RemoveComponent_Tooltip;
	private final static String USER_COMPONENTS_TB_EDITFILES =
		Messages.PageExportUserPackComponents_EditFilesAndIncludes_Tooltip;
	private final static String USER_COMPONENTS_TB_SELECTALL =
		Messages.PageExportUserPackComponents_SelectAll_Tooltip;

	/* Data */
	private DDSCUserPackExportData wizardData;
	private final IDDSCProject project;
	private final DDSCProjectConfigurationHelper projectConfigHelper;
	private final IDDSCWorkbenchUISupport ddscWorkbenchUISupport;
	private final IDeviceFamilyContext familyContext;

	/* Content providers */
	private ModulesModel modelModules = null;
	private BspThreadsModel modelThreads = null;

	/* UI controls */
	private ToolBar toolBarUC;
	private ToolItem tbUCEditFiles;
	private ToolItem tbUCAddComponent;
	private ToolItem tbUCEditComponent;
	private ToolItem tbUCRemoveComponent;
	private ToolBar toolBarThreads;
	private ToolItem tbThreadsSelectAll;

	/* Table viewers */
	private CheckboxTableViewer checkboxTableViewerUC;
	private CheckboxTableViewer checkboxTableViewerThreads;



	public PageExportUserPackComponents(DDSCUserPackExportData wizardData, IDDSCProject selectedProject,
		IDDSCWorkbenchUISupport ddscWorkbenchUISupport, DDSCProjectConfigurationHelper projectConfigHelper)
	{
		/* Initialisation. */
		super("wizardPage");
		setTitle(AbstractDDSCExportUserPackWizard.WIZARD_TITLE);
		setDescription(WIZARD_DESCRIPTION);


		/* Store the data. */
		this.wizardData = wizardData;
		this.project = selectedProject;
		this.projectConfigHelper = projectConfigHelper;
		this.ddscWorkbenchUISupport = ddscWorkbenchUISupport;
		this.familyContext = project.getDeviceFamilyContext();

		/* Get resources. */
		imageTBAddComponent = DDSCSharedImages.getImageSymbolAdd();
		imageTBEditComponent = DDSCSharedImages.getImageEdit();
		imageTBRemoveComponent = DDSCSharedImages.getImageSymbolRemove();
		imageTBEditFiles = DDSCSharedImages.getImageFilesAdd();
		imageTBSelectAll = DDSCSharedImages.getImageSelectAll();

		// The page starts incomplete until validate() finds at least one checked component.
		setPageComplete(false);
	}

	@Override
	public void createControl(Composite parent)
	{
		super.createControl(parent);

		/* Create composite for page controls and setup grid layout. */
		Composite container = (Composite)getControl();

		SashForm sashForm = new SashForm(container, SWT.VERTICAL);
		sashForm.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));

		/* Create composite to hold components to be included in the user pack. */
		Composite compositePackSupplementary = new Composite(sashForm, SWT.NONE);
		compositePackSupplementary.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		compositePackSupplementary.setLayout(new GridLayout(1, false));


		/* Create the group box for the user components. */
		Group groupUserComponents = new Group(compositePackSupplementary, SWT.NONE);
		groupUserComponents.setText(Messages.PageExportUserPackComponents_Goup_SelectComponents);
		groupUserComponents.setLayoutData(new GridData(4, 4, true, true, 1, 1));
		groupUserComponents.setLayout(new GridLayout(1, false));

		/* User Components Toolbar */
		toolBarUC = new ToolBar(groupUserComponents, SWT.FLAT | SWT.RIGHT);
		toolBarUC.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));

		/* Composite holding the user components table and its column layout. */
		Composite compositeUCTable = new Composite(groupUserComponents, SWT.NONE);
		compositeUCTable.setLayoutData(new GridData(SWT.FILL, 4, true, true, 1, 1));
		TableColumnLayout tableLayout = new TableColumnLayout();
		compositeUCTable.setLayout(tableLayout);

		/* User Components Table */
		final UserComponentsLabelProvider labelProviderUC = new UserComponentsLabelProvider();
		checkboxTableViewerUC =
			CheckboxTableViewer.newCheckList(compositeUCTable, SWT.MULTI | SWT.BORDER | SWT.FULL_SELECTION);
		UserComponentsContentProvider componentsContentProvider = new UserComponentsContentProvider();
		checkboxTableViewerUC.setContentProvider(componentsContentProvider);
		checkboxTableViewerUC.setCheckStateProvider(componentsContentProvider);
		checkboxTableViewerUC.setLabelProvider(labelProviderUC);
		ColumnViewerToolTipSupport.enableFor(checkboxTableViewerUC);

		/* Set table properties. */
		Table tableUC = checkboxTableViewerUC.getTable();
		tableUC.setHeaderVisible(true);
		tableUC.setLinesVisible(true);
		GridData compositeUCTableLayoutData = new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1);
		// A height hint of five rows gives each table a usable minimum height inside the sash
		// form.
		compositeUCTableLayoutData.heightHint = tableUC.getItemHeight() * 5;
		compositeUCTable.setLayoutData(compositeUCTableLayoutData);

		TableColumn tblclmnUC = new TableColumn(checkboxTableViewerUC.getTable(), SWT.NONE);
		tblclmnUC.setText(Messages.PageExportUserPackComponents_Column_Component);
		tblclmnUC.setResizable(true);
		tableLayout.setColumnData(tblclmnUC, new ColumnWeightData(60, 20, true));

		TableColumn tblclmnUCVersion = new TableColumn(checkboxTableViewerUC.getTable(), SWT.NONE);
		tblclmnUCVersion.setText(Messages.PageExportUserPackComponents_Column_Version);
		tblclmnUCVersion.setResizable(true);
		tableLayout.setColumnData(tblclmnUCVersion, new ColumnWeightData(20, 10, true));

		TableViewerColumn tblvwclmnUCDDSCModule = new TableViewerColumn(checkboxTableViewerUC, SWT.NONE);
		tblvwclmnUCDDSCModule.setLabelProvider(labelProviderUC);
		tblvwclmnUCDDSCModule.getColumn().setText(Messages.PageExportUserPackComponents_Column_FSP);
		tblvwclmnUCDDSCModule.getColumn().setResizable(true);
		tableLayout.setColumnData(tblvwclmnUCDDSCModule.getColumn(), new ColumnWeightData(20, 10, true));

		/* Add composite for the BSP threads. */
		Composite compositePackType = new Composite(sashForm, SWT.NONE);
		compositePackType.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		compositePackType.setLayout(new GridLayout(1, false));

		/* Create the group box to select the BSP threads. */
		Group groupThreads = new Group(compositePackType, SWT.NONE);
		GridData gd_groupThreads = new GridData(SWT.FILL, 4, true, true, 1, 1);
		groupThreads.setLayoutData(gd_groupThreads);
		groupThreads.setText(Messages.PageExportUserPackComponents_Group_Threads);
		groupThreads.setLayout(new GridLayout(1, false));

		/* Threads Toolbar */
		toolBarThreads = new ToolBar(groupThreads, SWT.FLAT | SWT.RIGHT);
		toolBarThreads.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));

		/* Composite holding the threads table and its column layout. */
		Composite compositeThreadsTable = new Composite(groupThreads, SWT.NONE);
		compositeThreadsTable.setLayoutData(new GridData(SWT.FILL, 4, true, true, 1, 1));
		tableLayout = new TableColumnLayout();
		compositeThreadsTable.setLayout(tableLayout);

		/* Threads Table */
		checkboxTableViewerThreads =
			CheckboxTableViewer.newCheckList(compositeThreadsTable, SWT.MULTI | SWT.BORDER | SWT.FULL_SELECTION);
		BspThreadsContentProvider threadsContentProvider = new BspThreadsContentProvider();
		checkboxTableViewerThreads.setContentProvider(threadsContentProvider);
		checkboxTableViewerThreads.setCheckStateProvider(threadsContentProvider);
		checkboxTableViewerThreads.setLabelProvider(new BspThreadsLabelProvider());

		/* Set table properties. */
		Table tableThreads = checkboxTableViewerThreads.getTable();
		tableThreads.setHeaderVisible(true);
		tableThreads.setLinesVisible(true);
		GridData compositeThreadsTableLayoutData = new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1);
		compositeThreadsTableLayoutData.heightHint = tableThreads.getItemHeight() * 5;
		compositeThreadsTable.setLayoutData(compositeThreadsTableLayoutData);

		TableColumn tblclmnThreadName = new TableColumn(checkboxTableViewerThreads.getTable(), SWT.NONE);
		tblclmnThreadName.setText(Messages.PageExportUserPackComponents_Column_ThreadName);
		tblclmnThreadName.setResizable(true);
		tableLayout.setColumnData(tblclmnThreadName, new ColumnWeightData(50, 10, true));

		TableColumn tblclmnThreadId = new TableColumn(checkboxTableViewerThreads.getTable(), SWT.NONE);
		tblclmnThreadId.setText(Messages.PageExportUserPackComponents_Column_ThreadId);
		tblclmnThreadId.setResizable(true);
		tableLayout.setColumnData(tblclmnThreadId, new ColumnWeightData(50, 10, true));

		/* Set both sides of the sash form to have equal weights. */
		sashForm.setWeights(new int[] { 1, 1 });

		/* Add toolbar items. */
		addToolBarItems();

		/* Apply the user pack data */
		applyWizardData(wizardData);

		/* Add listeners. */
		checkboxTableViewerUC.addCheckStateListener(new ICheckStateListener()
		{
			@Override
			public void checkStateChanged(CheckStateChangedEvent event)
			{
				/* Update the selection state in the model. */
				IModuleDetails component = (IModuleDetails)event.getElement();
				if (component != null)
				{
					// The new state is taken from the model's current flag rather than from the
					// event, so the model and the check box stay in step only as long as each
					// click flips the flag once.
					modelModules.setSelected(component.getUniqueComponentKey(), !component.getSelected());
					checkboxTableViewerUC.refresh(event.getElement());
				}

				updateControlStates();
				validate();
			}
		});

		checkboxTableViewerUC.getTable().addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent e)
			{
				updateThreadSelectionsForComponent();
				updateControlStates();
				validate();
			}
		});

		checkboxTableViewerThreads.addCheckStateListener(new ICheckStateListener()
		{
			@Override
			public void checkStateChanged(CheckStateChangedEvent event)
			{
				/* Update the state. */
				SwpThread thread = (SwpThread)event.getElement();
				if (thread != null)
					modelThreads.setThreadSelectionState(thread.getId(), event.getChecked());

				updateControlStates();
				validate();
			}
		});
	}

	/**
	 * Creates a model for the components, but does NOT store the model. The caller is responsible for assigning and
	 * using the model.
	 */
	private ModulesModel createComponentsModel()
	{
		ModulesModel modelComponentsTemp = new ModulesModel(familyContext);

		if (projectConfigHelper != null)
		{
			/*
			 * The user components should be displayed in the Export User wizard with all components unselected. Only
			 * the components that are selected in the currently loaded configuration are displayed.
			 */
			List<ModuleDetails> components = new ArrayList<ModuleDetails>();

			for (IModuleDetails module : projectConfigHelper.getComponentsModel().getFilteredModules(true, true, false))
			{
				if (module.getSelected())
				{
					ModuleDetails moduleCopy = module.getMutableCopy();
					moduleCopy.setSelected(false);
					components.add(moduleCopy);
				}
			}

			if (!components.isEmpty())
				modelComponentsTemp.addPackModules(components);

			return modelComponentsTemp;
		}
		else
			return modelComponentsTemp;
	}

	/**
	 * Creates an initialised model for managing BSP threads, but does NOT store the model. The caller is responsible for
	 * assigning and using the model.
	 */
	private BspThreadsModel createThreadsModel()
	{
		/* Get the list of BSP threads. */
		List<SwpThread> bspThreads = projectConfigHelper.getBSPThreads();

		/* Create the threads model and initialise with the threads. */
		BspThreadsModel modelThreadsTemp = new BspThreadsModel();
		modelThreadsTemp.init(bspThreads);

		return modelThreadsTemp;
	}

	@Override
	public boolean isPageComplete()
	{
		/* Page only applies to Standard packs */
		boolean isPageIncluded = wizardData != null
			&& wizardData.getPackType() == DDSCUserPackExportData.eUserPackType.PACKTYPE_STANDARD;

		if (!isPageIncluded)
			return true;

		return super.isPageComplete();
	}

	@Override
	public IWizardPage getNextPage()
	{
		return ((AbstractDDSCExportUserPackWizard)getWizard()).getConditionsPage();
	}

	@Override
	public void setVisible(boolean visible)
	{
		// Data is saved whenever the page is hidden, both on Next and on Back, so the wizard data
		// always reflects the last state of this page before another page reads it.
		if (!visible)
			saveWizardData();

		super.setVisible(visible);
	}

	private void addToolBarItems()
	{
		if (toolBarUC != null)
		{
			/* Add component */
			tbUCAddComponent = new ToolItem(toolBarUC, SWT.PUSH);
			tbUCAddComponent.setImage(imageTBAddComponent);
			tbUCAddComponent.setToolTipText(USER_COMPONENTS_TB_ADD);
			tbUCAddComponent.addSelectionListener(new SelectionAdapter()
			{
				@Override
				public void widgetSelected(SelectionEvent e)
				{
					/* Create and open the dialog to add a new component to the user pack. */
					DlgExportUserPackAddComponent dlgNewComponent =
						new DlgExportUserPackAddComponent(getShell(), getAvailableConditions());

					if (dlgNewComponent.open() == Window.OK)
					{
						/* Add the new component and mark it as a new user component. */
						ModuleDetails newModule = dlgNewComponent.getComponentDetails();
						modelModules.addPackModules(Arrays.asList(newModule));
						// The marker is what saveWizardData uses to keep a newly added component
						// even while it is unchecked; without it, an added but unchecked component
						// would be dropped on save.
						newModule.setData("NEW_USER_COMPONENT", new Object());

						updateControlStates();
					}
				}
			});

			/* Edit component */
			tbUCEditComponent = new ToolItem(toolBarUC, SWT.PUSH);
			tbUCEditComponent.setImage(imageTBEditComponent);
			tbUCEditComponent.setToolTipText(USER_COMPONENTS_TB_EDIT);
			tbUCEditComponent.addSelectionListener(new SelectionAdapter()
			{
				@Override
				public void widgetSelected(SelectionEvent e)
				{
					/* Get the selection details. */
					int[] selections = checkboxTableViewerUC.getTable().getSelectionIndices();
					if (selections.length == 1)
					{
						TableItem ti = checkboxTableViewerUC.getTable().getSelection()[0];
						ModuleDetails module = (ModuleDetails)ti.getData();
						String previousComponentKey = module.getUniqueComponentKey();

						/* Open the dialog to edit the user component. */
						DlgExportUserPackAddComponent dlgNewComponent =
							new DlgExportUserPackAddComponent(getShell(), module, getAvailableConditions());
						if (dlgNewComponent.open() == Window.OK)
						{
							/* Did the component key also change? If so we'll need to update other reference data. */
							if (!previousComponentKey.equals(module.getUniqueComponentKey()))
							{
								/* Rename the key on the Threads model. */
								modelThreads.renameComponentKey(previousComponentKey, module.getUniqueComponentKey());

								/* Make sure the owner of the threads is still the currently selected component. */
								modelThreads.setSelectedComponent(module.getUniqueComponentKey());
							}

							/* Refresh the user components selection and control states. */
							checkboxTableViewerUC.refresh(module);
							updateControlStates();
						}
					}
				}
			});

			/* Remove component */
			tbUCRemoveComponent = new ToolItem(toolBarUC, SWT.PUSH);
			tbUCRemoveComponent.setImage(imageTBRemoveComponent);
			tbUCRemoveComponent.setToolTipText(USER_COMPONENTS_TB_REMOVE);
			tbUCRemoveComponent.addSelectionListener(new SelectionAdapter()
			{
				@Override
				public void widgetSelected(SelectionEvent e)
				{
					/* Get the selected components. */
					TableItem[] selectedTableItems = checkboxTableViewerUC.getTable().getSelection();
					// Nothing is done when no row is highlighted; thread data is removed with the
					// same keys so no orphan selections remain.
					if (selectedTableItems.length > 0)
					{
						/* For each selected component... extract the component details. */
						List<String> removeComponentIds = new ArrayList<String>();

						for (TableItem tiSelected : selectedTableItems)
						{
							ModuleDetails module = (ModuleDetails)tiSelected.getData();
							if (module != null)
								removeComponentIds.add(module.getUniqueComponentKey());
						}

						/* Remove the selected modules from the model. */
						modelModules.removeModules(removeComponentIds);

						/* Remove the thread data of the removed components. */
						modelThreads.removeComponents(removeComponentIds);

						/* Refresh the threads table and control states. */
						checkboxTableViewerThreads.refresh();
						updateControlStates();
						validate();
					}
				}
			});

			/* Separator */
			new ToolItem(toolBarUC, SWT.SEPARATOR);

			/* Edit component/code files */
			tbUCEditFiles = new ToolItem(toolBarUC, SWT.PUSH);
			tbUCEditFiles.setImage(imageTBEditFiles);
			tbUCEditFiles.setToolTipText(USER_COMPONENTS_TB_EDITFILES);
			tbUCEditFiles.addSelectionListener(new SelectionAdapter()
			{
				@Override
				public void widgetSelected(SelectionEvent e)
				{
					// Only the first highlighted row is used; the button is enabled just when
					// exactly one row is highlighted.
					TableItem ti = checkboxTableViewerUC.getTable().getSelection()[0];
					ModuleDetails module = (ModuleDetails)ti.getData();
					if (module != null)
					{
						DlgExportUserPackAddComponentFiles dlgAddSrc =
							new DlgExportUserPackAddComponentFiles(getShell(), project, ddscWorkbenchUISupport, module,
								getAvailableConditions());
						dlgAddSrc.open();
					}
				}
			});
		}

		if (toolBarThreads != null)
		{
			/* Toggle the thread selection state */
			tbThreadsSelectAll = new ToolItem(toolBarThreads, SWT.PUSH);
			tbThreadsSelectAll.setImage(imageTBSelectAll);
			tbThreadsSelectAll.setToolTipText(USER_COMPONENTS_TB_SELECTALL);
			tbThreadsSelectAll.addSelectionListener(new SelectionAdapter()
			{
				@Override
				public void widgetSelected(SelectionEvent e)
				{
					/* Toggle the selection state. */
					modelThreads.toggleThreadSelections();

					/* Refresh, including for changes to enabled / disabled state. */
					checkboxTableViewerThreads.refresh();
					validate();
				}
			});

		}
	}

	/**
	 * Updates the state of the tool bar buttons based on the current state of the page.
	 */
	private void updateControlStates()
	{
		int countHighlightedUC = checkboxTableViewerUC.getTable().getSelectionCount();

		/* Update UC tool bar. */
		tbUCAddComponent.setEnabled(true);
		// Edit and Edit Files act on one component, so they need exactly one highlighted row;
		// Remove works on any number of rows.
		tbUCEditComponent.setEnabled(countHighlightedUC == 1);
		tbUCRemoveComponent.setEnabled(countHighlightedUC >= 1);
		tbUCEditFiles.setEnabled(countHighlightedUC == 1);
	}

	/**
	 * Ensures that the table plus check boxes displaying the list of available threads is up-to-date for the currently
	 * selected component.
	 */
	private void updateThreadSelectionsForComponent()
	{
		int countHighlightedUC = checkboxTableViewerUC.getTable().getSelectionCount();

		/* Display the threads/components for the selected component (if exactly one selected). */
		if (countHighlightedUC != 1)
		{
			/* Not a single component is shown as selected, so do not display the threads. */
			checkboxTableViewerThreads.setInput(null);
		}
		else
		{
			TableItem ti = checkboxTableViewerUC.getTable().getSelection()[0];
			// The cast assumes every row holds a ModuleDetails, which is what the components model
			// supplies; the threads model is keyed by the component's unique key, not by the row.
			ModuleDetails selectedModule = (ModuleDetails)ti.getData();
			modelThreads.setSelectedComponent(selectedModule.getUniqueComponentKey());

			if (checkboxTableViewerThreads.getInput() == null)
				checkboxTableViewerThreads.setInput(modelThreads);

			checkboxTableViewerThreads.refresh();
		}
	}

	public void applyWizardData(DDSCUserPackExportData wizardDataLoad)
	{
		/* Create new models for the components and threads. */
		ModulesModel modelModulesTemp = createComponentsModel();
		BspThreadsModel modelThreadsTemp = createThreadsModel();

		if (wizardDataLoad != null)
		{
			/* Add all the available components details from the wizard data. */
			List<IModuleDetails> loadComponents = wizardDataLoad.getComponentsUserAll();
			if (!loadComponents.isEmpty())
			{
				List<ModuleDetails> mutableComponents = new ArrayList<ModuleDetails>();
				for (IModuleDetails component : loadComponents)
					mutableComponents.add(component.getMutableCopy());

				modelModulesTemp.addPackModules(mutableComponents);
			}

			/* Restore the threads selections. */
			modelThreadsTemp.restoreThreadSelectionStates(wizardDataLoad);
		}

		/* Find all possible module description files for all components. */
		discoverModuleDescriptionFiles(modelModulesTemp);

		/* Now update to the new models. */
		modelModules = modelModulesTemp;
		modelThreads = modelThreadsTemp;
		wizardData = wizardDataLoad;

		checkboxTableViewerUC.setInput(modelModules);
		checkboxTableViewerThreads.setInput(modelThreads);
		// Called after setting the input because the threads table must be cleared or pointed at a
		// single selected component; right after loading nothing is highlighted, so the table
		// starts empty.
		updateThreadSelectionsForComponent();

		/* Update the wizard state. */
		validate();
		updateControlStates();
		checkboxTableViewerUC.refresh();
		checkboxTableViewerThreads.refresh();
	}

	public void saveWizardData()
	{
		/* Save the components and thread data, if we have something to save! */
		if (wizardData != null)
		{
			List<IModuleDetails> componentsDetails = new ArrayList<IModuleDetails>();

			/* Record all new components that were added, plus all components that were selected. */
			for (IModuleDetails component : modelModules.getAllModules())
			{
				// Components taken from the project configuration are saved only when checked,
				// while user-added ones are always kept so they reappear if the page is shown
				// again.
				if (component.getData("NEW_USER_COMPONENT") != null
					|| component.getSelected())
				{
					componentsDetails.add(component);

					/* Also record the selection of threads for this component. */
					if (component.getSelected())
					{
						Set<String> selectedThreads = modelThreads.getSelectedThreads(component.getUniqueComponentKey());
						wizardData.setComponentsUserSelectedThreads(component.getUniqueComponentKey(), selectedThreads);
					}
				}
			}

			wizardData.setUserComponents(componentsDetails);
		}
	}

	/**
	 * Check if the page can be completed. This method also sets the message, page-complete and error state.
	 *
	 * @return true if the page is complete (no validation errors).
	 */
	private boolean validate()
	{
		// The page is marked incomplete first so every early return leaves it incomplete.
		setPageComplete(false);

		/* Validate user component selection. */
		if (modelModules.getSelectedModules().isEmpty())
		{
			setMessage(VALIDATION_ERROR_NO_COMPONENTS_SELECTED);
			return false;
		}

		/* Everything is OK. */
		setMessage(null);
		setPageComplete(true);

		return true;
	}

	/**
	 * Returns the list of conditions available to the user-pack export configuration. This is essentially the union of
	 * all configuration-time conditions as well as any custom conditions that have been added as part of the current
	 * user pack export.
	 *
	 * @return an empty list if no conditions are available.
	 */
	private List<ConditionSet> getAvailableConditions()
	{
		// Project conditions come first and custom conditions follow; an empty list is returned
		// when neither source is available.
		List<ConditionSet> conditions = new ArrayList<ConditionSet>();

		/* Add conditions from the project configuration. */
		if (projectConfigHelper != null)
			conditions.addAll(projectConfigHelper.getAllPackConditions());

		/* Add custom conditions (if any). */
		if (wizardData != null)
			conditions.addAll(wizardData.getCustomConditions());

		return conditions;
	}

	/**
	 * Detects the module descriptions file path for all components in the given list.
	 *
	 * @param model
	 *            the Modules Model that holds all the new component data.
	 */
	private void discoverModuleDescriptionFiles(ModulesModel model)
	{
		if (model == null)
			return;

		for (IModuleDetails component : model.getAllModules())
		{
			/* Build the name of the module description file. */
			try
			{
				String mdFileName = CommonModuleUtils.getModuleDefaultsXMLFilename(component);
				File xmlFile =
					ModuleUtils.getPossibleModuleDescriptionFile(component, project, familyContext, mdFileName);

				// The path is stored only if the file really exists; components without one keep
				// no description entry.
				if (xmlFile != null && xmlFile.exists())
					component.setData("MODULE_DESCRIPTION", xmlFile.getAbsolutePath());
			}
			catch (Exception e)
			{
				UtilityWizardsPlugin.logException(e);
			}
		}
	}
}
