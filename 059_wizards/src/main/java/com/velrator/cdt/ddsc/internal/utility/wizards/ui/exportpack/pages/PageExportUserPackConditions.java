/*
 * Lets the user tick pack conditions already known to the project, and add, edit or remove custom
 * conditions of their own, for a user pack export. createControl builds two checkbox tables, one
 * for existing and one for new conditions, each backed by a ConditionsUIModel, plus a read-only
 * text preview of the highlighted condition. Table listeners write highlight and check state into
 * the models, and the toolbar edits only the new-conditions model. applyWizardData rebuilds both
 * models and sets them as viewer input, so it needs the viewers to exist already. saveWizardData
 * runs when the page is hidden and copies custom conditions, checked conditions and checked keys
 * into the export data.
 */
package com.velrator.cdt.ddsc.internal.utility.wizards.ui.exportpack.pages;

import com.velrator.cdt.ddsc.coreutils.simple.StringPair;
import com.velrator.cdt.ddsc.internal.ddsccommon.ui.resources.DDSCSharedImages;
import com.velrator.cdt.ddsc.internal.utility.wizards.exportpack.persist.DDSCUserPackExportData;
import com.velrator.cdt.ddsc.internal.utility.wizards.ui.exportpack.AbstractDDSCExportUserPackWizard;
import com.velrator.cdt.ddsc.internal.utility.wizards.ui.exportpack.DDSCProjectConfigurationHelper;
import com.velrator.cdt.ddsc.internal.utility.wizards.ui.exportpack.dialogs.DlgAddEditCondition;
import com.velrator.cdt.ddsc.internal.utility.wizards.ui.exportpack.ui.ConditionsContentProvider;
import com.velrator.cdt.ddsc.internal.utility.wizards.ui.exportpack.ui.ConditionsLabelProvider;
import com.velrator.cdt.ddsc.internal.utility.wizards.ui.exportpack.ui.ConditionsUIModel;
import com.velrator.cdt.ddsc.packscore.conditions.ConditionSet;
import com.velrator.cdt.ddsc.project.IDDSCProject;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.ICheckStateListener;
import org.eclipse.jface.window.Window;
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
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

/**
 * Add/Remove conditions
 *
 * <ul>
 *   <li>When the project was loaded, pass all pack conditions applied in this project
 *   <li>By default none is selected
 * </ul>
 *
 */
public class PageExportUserPackConditions extends PageExportUserPackBase {
	/**
	 * Localized texts used for the page description and the three toolbar tooltips.
	 */
	private static final String	WIZARD_DESCRIPTION			 = Messages.PageExportUserPackConditions_WizardDescription;
	private static final String	USER_CONDITION_TB_ADD		 = Messages.PageExportUserPackConditions_AddCondition_Tooltip;
	private static final String	USER_CONDITION_TB_EDIT		 = Messages.PageExportUserPackConditions_EditCondition_Tooltip;
	private static final String	USER_CONDITION_TB_REMOVE	 = Messages.PageExportUserPackConditions_RemoveCondition_Tooltip;
	/**
	 * Fetched once in the constructor and attached to the tool items in addToolBarItems.
	 */
	private Image				imageTBAdd;
	private Image				imageTBEdit;
	private Image				imageTBRemove;
	/**
	 * Created only in addToolBarItems; updateControlStates dereferences them, so it must not run
	 * before that method.
	 */
	private ToolItem			tbItemAdd;
	private ToolItem			tbItemEdit;
	private ToolItem			tbItemRemove;

	/**
	 * Export data shared with the wizard; applyWizardData reads it and may replace it, and
	 * saveWizardData writes into it when it is not null.
	 */
	private DDSCUserPackExportData			wizardData;
	private IDDSCProject					project;
	/**
	 * When null, the existing-conditions table stays empty.
	 */
	private DDSCProjectConfigurationHelper	projectConfigHelper;

	/**
	 * Both models are replaced on every applyWizardData call; the listeners read these fields at
	 * event time, so they always act on the current models.
	 */
	private ConditionsUIModel	modelExistingConditions;
	private ConditionsUIModel	modelNewConditions;
	private ToolBar				toolBarNewConditions;
	private CheckboxTableViewer	tableViewerExistingConditions;
	private CheckboxTableViewer	tableViewerNewConditions;
	/**
	 * Read-only; filled by refreshConditionPreview only.
	 */
	private Text				textConditionPreview;

	/**
	 * Creates the conditions page.
	 */
	public PageExportUserPackConditions(DDSCUserPackExportData wizardData, IDDSCProject selectedProject, DDSCProjectConfigurationHelper projectConfigHelper) {
		super("wizardPage"); //$NON-NLS-1$
		setTitle(AbstractDDSCExportUserPackWizard.WIZARD_TITLE);
		setDescription(WIZARD_DESCRIPTION);

		this.wizardData			= wizardData;
		this.project			= selectedProject;
		this.projectConfigHelper = projectConfigHelper;

		imageTBAdd		= DDSCSharedImages.getImageSymbolAdd();
		imageTBEdit		= DDSCSharedImages.getImageEdit();
		imageTBRemove	= DDSCSharedImages.getImageSymbolRemove();

		// The page starts complete, so the wizard can move past it without any condition chosen.
		setPageComplete(true);
	}

	/**
	 * Create the page controls.
	 *
	 * @param parent
	 */
	@Override
	public void createControl(Composite parent) {
		// The base class is expected to have set a Composite as this page's control; the cast
		// below throws otherwise.
		super.createControl(parent);

		Composite container = (Composite) getControl();

		// Outer vertical sash: both tables on top, preview below, weighted 3:1 further down.
		SashForm sashFormPage = new SashForm(container, SWT.VERTICAL);
		sashFormPage.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));

		// Inner vertical sash: existing conditions above new conditions, weighted 1:1.
		SashForm sashFormMain = new SashForm(sashFormPage, SWT.VERTICAL);
		sashFormMain.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));

		Composite compositeConditionsExisting = new Composite(sashFormMain, SWT.NONE);
		compositeConditionsExisting.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));
		compositeConditionsExisting.setLayout(new GridLayout(1, false));

		Group groupExistingPackConditions = new Group(compositeConditionsExisting, SWT.NONE);
		groupExistingPackConditions.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		groupExistingPackConditions.setText(Messages.PageExportUserPackConditions_Group_SelectConditions);
		groupExistingPackConditions.setLayout(new GridLayout(1, false));

		Composite compositeTableExisting = new Composite(groupExistingPackConditions, SWT.NONE);
		GridData compositeTableExistingLayoutData = new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1);
		// A height hint of 0 keeps the table's preferred height from growing the composite, so the
		// sash weights decide its share of the space.
		compositeTableExistingLayoutData.heightHint = 0;
		compositeTableExisting.setLayoutData(compositeTableExistingLayoutData);

		tableViewerExistingConditions = CheckboxTableViewer.newCheckList(compositeTableExisting, SWT.BORDER | SWT.FULL_SELECTION | SWT.MULTI);
		tableViewerExistingConditions.getTable().setHeaderVisible(true);
		tableViewerExistingConditions.getTable().setLinesVisible(true);

		TableColumn tblclmnExistingConditionId = new TableColumn(tableViewerExistingConditions.getTable(), SWT.NONE);
		tblclmnExistingConditionId.setText(Messages.PageExportUserPackConditions_ExistingConditions_Column_ConditionId);

		TableColumn tblclmnExistingDescription = new TableColumn(tableViewerExistingConditions.getTable(), SWT.NONE);
		tblclmnExistingDescription.setText(Messages.PageExportUserPackConditions_ExistingConditions_Column_Description);

		TableColumn tblclmnParentPack = new TableColumn(tableViewerExistingConditions.getTable(), SWT.NONE);
		tblclmnParentPack.setText(Messages.PageExportUserPackConditions_ExistingConditions_Column_ParentPack);

		// Column widths are split by weight 30/50/20 of the table width, and each column stays
		// user-resizable.
		TableColumnLayout tableLayoutExisting = new TableColumnLayout();
		tableLayoutExisting.setColumnData(tblclmnExistingConditionId, new ColumnWeightData(30, true));
		tableLayoutExisting.setColumnData(tblclmnExistingDescription, new ColumnWeightData(50, true));
		tableLayoutExisting.setColumnData(tblclmnParentPack, new ColumnWeightData(20, true));
		compositeTableExisting.setLayout(tableLayoutExisting);

		Composite compositeConditionsNew = new Composite(sashFormMain, SWT.NONE);
		GridData gd_compositeConditionsNew = new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1);
		compositeConditionsNew.setLayoutData(gd_compositeConditionsNew);
		compositeConditionsNew.setLayout(new GridLayout(1, false));

		Group groupNewUserConditions = new Group(compositeConditionsNew, SWT.NONE);
		groupNewUserConditions.setText(Messages.PageExportUserPackConditions_Group_AddConditions);
		groupNewUserConditions.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		groupNewUserConditions.setLayout(new GridLayout(1, false));

		toolBarNewConditions = new ToolBar(groupNewUserConditions, SWT.FLAT | SWT.RIGHT);
		toolBarNewConditions.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));

		Composite compositeTableNew = new Composite(groupNewUserConditions, SWT.NONE);
		compositeTableNew.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));

		tableViewerNewConditions = CheckboxTableViewer.newCheckList(compositeTableNew, SWT.BORDER | SWT.FULL_SELECTION | SWT.MULTI);
		tableViewerNewConditions.getTable().setHeaderVisible(true);
		tableViewerNewConditions.getTable().setLinesVisible(true);

		TableColumn tblclmnNewConditionId = new TableColumn(tableViewerNewConditions.getTable(), SWT.NONE);
		tblclmnNewConditionId.setText(Messages.PageExportUserPackConditions_NewConditions_Column_ConditionId);

		TableColumn tblclmnNewDescription = new TableColumn(tableViewerNewConditions.getTable(), SWT.NONE);
		tblclmnNewDescription.setText(Messages.PageExportUserPackConditions_NewConditions_Column_Description);

		// Two columns only, split 30/70, since new conditions have no parent pack.
		TableColumnLayout tableLayouteNew = new TableColumnLayout();
		tableLayouteNew.setColumnData(tblclmnNewConditionId, new ColumnWeightData(30, true));
		tableLayouteNew.setColumnData(tblclmnNewDescription, new ColumnWeightData(70, true));
		compositeTableNew.setLayout(tableLayouteNew);

		Composite compositeConditionPreview = new Composite(sashFormPage, SWT.NONE);
		compositeConditionPreview.setLayout(new GridLayout(1, false));
		GridData gd_compositeConditionPreview = new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1);
		compositeConditionPreview.setLayoutData(gd_compositeConditionPreview);

		Group grpSelectedConditionPreview = new Group(compositeConditionPreview, SWT.NONE);
		grpSelectedConditionPreview.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		grpSelectedConditionPreview.setText(Messages.PageExportUserPackConditions_Group_PreviewCondition);
		grpSelectedConditionPreview.setLayout(new GridLayout(1, false));

		textConditionPreview = new Text(grpSelectedConditionPreview, SWT.BORDER | SWT.MULTI | SWT.V_SCROLL);
		textConditionPreview.setEditable(false);
		textConditionPreview.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));

		// Set after all children exist, because SashForm needs one weight per child; 3 and 1 give
		// the tables three quarters of the height.
		sashFormPage.setWeights(new int[] { 3, 1 });
		sashFormMain.setWeights(new int[] { 1, 1 });

		// TABLE LISTENER EXISTING CONDITIONS
		//
		this.tableViewerExistingConditions.getTable().addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				// Only a single highlighted row is previewed and stored as the model's selected
				// condition; with zero or several rows the preview is cleared but the model keeps
				// its previous selected condition.
				Table table = (Table) e.widget;
				if (table.getSelectionCount() == 1) {
					ConditionSet condition = (ConditionSet) table.getSelection()[0].getData();
					refreshConditionPreview(condition);
					modelExistingConditions.setSelectedCondition(condition);
				} else {
					refreshConditionPreview(null);
				}
				updateControlStates();
			}
		});
		this.tableViewerExistingConditions.addCheckStateListener(new ICheckStateListener() {

			@Override
			public void checkStateChanged(CheckStateChangedEvent event) {
				// The check is written into the model first; the refresh then redraws the row from
				// the check state provider, which reads back from that model.
				if (event.getElement() instanceof ConditionSet){

					ConditionSet condition = (ConditionSet) event.getElement();
					modelExistingConditions.setConditionSelectionState(condition, event.getChecked());
					tableViewerExistingConditions.refresh(event.getElement());
				}
				updateControlStates();
				validate();
			}
		});

		// TABLE LISTENER NEW CONDITIONS
		//
		this.tableViewerNewConditions.getTable().addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				Table table = (Table) e.widget;
				if (table.getSelectionCount() == 1) {
					ConditionSet condition = (ConditionSet) table.getSelection()[0].getData();
					refreshConditionPreview(condition);
					modelNewConditions.setSelectedCondition(condition);
				} else {
					refreshConditionPreview(null);
				}
				updateControlStates();
			}
		});
		// Same pattern as the existing table: the model, not the viewer, holds the checked state
		// that saveWizardData later collects.
		this.tableViewerNewConditions.addCheckStateListener(new ICheckStateListener() {

			@Override
			public void checkStateChanged(CheckStateChangedEvent event) {
				if (event.getElement() instanceof ConditionSet) {

					ConditionSet condition = (ConditionSet) event.getElement();
					modelNewConditions.setConditionSelectionState(condition, event.getChecked());
					tableViewerNewConditions.refresh(event.getElement());
				}
				updateControlStates();
				validate();
			}
		});

		// Tool items must exist before the updateControlStates call at the end of this method.
		addToolBarItems();

		ConditionsContentProvider contentProviderExistingConditions = new ConditionsContentProvider();
		tableViewerExistingConditions.setContentProvider(contentProviderExistingConditions);
		// The same provider object supplies both rows and checkmarks, so check marks shown always
		// come from the model.
		tableViewerExistingConditions.setCheckStateProvider(contentProviderExistingConditions);
		tableViewerExistingConditions.setLabelProvider(new ConditionsLabelProvider());

		ConditionsContentProvider contentProviderNewConditions = new ConditionsContentProvider();
		tableViewerNewConditions.setContentProvider(contentProviderNewConditions);
		tableViewerNewConditions.setCheckStateProvider(contentProviderNewConditions);
		tableViewerNewConditions.setLabelProvider(new ConditionsLabelProvider());

		// Called only after content providers are set, because JFace's setInput requires a content
		// provider.
		applyWizardData(this.wizardData);

		refreshConditionPreview(null);
		updateControlStates();
		validate();
	}

	/**
	 * Get an UI model from all pack conditions from the connected project parent pack
	 */
	private ConditionsUIModel createModelExistingConditions() {
		// Without a configuration helper the model stays empty and the existing table shows no
		// rows.
		ConditionsUIModel modelConditions = new ConditionsUIModel();
		if (this.projectConfigHelper != null) {
			List<ConditionSet> existingConditions = this.projectConfigHelper.getAllPackConditions();
			modelConditions.init(existingConditions);
		}
		return modelConditions;
	}

	/**
	 * Create an empty UI model for the new conditions
	 */
	private ConditionsUIModel createModelNewConditions() {
		return new ConditionsUIModel();
	}

	/**
	 * Saves the page data when the page is hidden
	 */
	@Override
	public void setVisible(boolean visible) {

		// Page is left
		if (!visible) {
			// Saving before the base call stores the page state whenever the page is left, whether
			// by Next or Back.
			saveWizardData();
		}

		super.setVisible(visible);
	}

	private void addToolBarItems() {

		// The toolbar is created in createControl just before this call.
		if (this.toolBarNewConditions != null) {

			// ADD
			//
			this.tbItemAdd = new ToolItem(this.toolBarNewConditions, SWT.PUSH);
			this.tbItemAdd.setImage(imageTBAdd);
			this.tbItemAdd.setToolTipText(USER_CONDITION_TB_ADD);

			this.tbItemAdd.addSelectionListener(new SelectionAdapter() {

				@Override
				public void widgetSelected(SelectionEvent e) {
					// The dialog also receives the current custom conditions list; the new
					// condition reaches the model only on OK.
					DlgAddEditCondition dlgAddCondition = new DlgAddEditCondition(getShell(), modelNewConditions.getConditions());
					// Cancel leaves the model, preview and control states untouched.
					if (dlgAddCondition.open() == Window.OK) {
						modelNewConditions.addCondition(dlgAddCondition.getCondition());
						// show new condition in the preview
						refreshConditionPreview(dlgAddCondition.getCondition());
						updateControlStates();
						validate();
					}
				}
			});
			// Edit
			//
			this.tbItemEdit = new ToolItem(this.toolBarNewConditions, SWT.PUSH);
			this.tbItemEdit.setImage(imageTBEdit);
			this.tbItemEdit.setToolTipText(USER_CONDITION_TB_EDIT);

			this.tbItemEdit.addSelectionListener(new SelectionAdapter() {

				@Override
				public void widgetSelected(SelectionEvent e) {

					// Only for one selected
					if (tableViewerNewConditions.getTable().getSelectionCount() == 1) {
						TableItem ti = tableViewerNewConditions.getTable().getSelection()[0];
						ConditionSet condition = (ConditionSet) ti.getData();
						// The id is read before the dialog opens, so the model can locate the
						// entry even if the returned condition carries a different id.
						String conditionOldId = condition.getConditionId();

						DlgAddEditCondition dlgEditCondition = new DlgAddEditCondition(getShell(), condition, modelNewConditions.getConditions());
						if (dlgEditCondition.open() == Window.OK) {
							// Store or update edited condition
							// and pass the old condition id as reference
							modelNewConditions.editedCondition(dlgEditCondition.getCondition(), conditionOldId);
							// show edited condition in the preview
							refreshConditionPreview(dlgEditCondition.getCondition());
							updateControlStates();
							validate();
						}
					}
				}
			});

			// REMOVE
			//
			this.tbItemRemove = new ToolItem(this.toolBarNewConditions, SWT.PUSH);
			this.tbItemRemove.setImage(imageTBRemove);
			this.tbItemRemove.setToolTipText(USER_CONDITION_TB_REMOVE);

			this.tbItemRemove.addSelectionListener(new SelectionAdapter() {

				@Override
				public void widgetSelected(SelectionEvent e) {

					// Nothing to remove from an empty table; with rows but none highlighted, the
					// loop yields an empty list for removeConditions.
					if (tableViewerNewConditions.getTable().getItemCount() < 1) {
						return;
					}
					// Collects every highlighted row, since the table allows multiple selection.
					List<ConditionSet> conditionsRemove = new ArrayList<ConditionSet>();
					// get highlighted conditions
					// can be more than one
					for (TableItem ti : tableViewerNewConditions.getTable().getSelection()) {
						ConditionSet condition = (ConditionSet) ti.getData();
						conditionsRemove.add(condition);
					}

					// Remove item from model
					modelNewConditions.removeConditions(conditionsRemove);

					// remove text from preview
					refreshConditionPreview(null);
					updateControlStates();
					validate();

				}
			});
		}
	}

	/**
	 * Refresh the preview for the passed condition item
	 *
	 * @param condition
	 */
	private void refreshConditionPreview(ConditionSet condition) {

		// Builds the preview as the formatted id line, then one line per sub-condition grouped as
		// require, accept and deny in that order. Each line is a tab, the rule keyword, and "
		// key=value" for each attribute; for example a require item with attributes a=1 and b=2
		// gives "\trequire a=1 b=2" followed by a newline.
		if (condition != null) {
			StringBuilder sbCondition = new StringBuilder();

			// condition id
			sbCondition.append(MessageFormat.format(Messages.PageExportUserPackConditions_Preview_ConditionId, condition.getConditionId()));
			List<ConditionSet.ConditionItem> subConditions;

			// Req Tag
			//
			subConditions = condition.getConditionsByType(ConditionSet.ConditionRule.REQUIRE);
			for (ConditionSet.ConditionItem ci : subConditions) {
				sbCondition.append("\t"); //$NON-NLS-1$
				sbCondition.append("require"); //$NON-NLS-1$
				for (StringPair ciAttrib : ci.getConditionAttributes()) {
					sbCondition.append(" "); //$NON-NLS-1$
					sbCondition.append(ciAttrib.getKey());
					sbCondition.append("="); //$NON-NLS-1$
					sbCondition.append(ciAttrib.getValue());
				}
				sbCondition.append("\n"); //$NON-NLS-1$
			}

			// Accept Tag
			//
			subConditions = condition.getConditionsByType(ConditionSet.ConditionRule.ACCEPT);
			for (ConditionSet.ConditionItem ci : subConditions) {
				sbCondition.append("\t"); //$NON-NLS-1$
				sbCondition.append("accept"); //$NON-NLS-1$
				for (StringPair ciAttrib : ci.getConditionAttributes()) {
					sbCondition.append(" "); //$NON-NLS-1$
					sbCondition.append(ciAttrib.getKey());
					sbCondition.append("="); //$NON-NLS-1$
					sbCondition.append(ciAttrib.getValue());
				}
				sbCondition.append("\n"); //$NON-NLS-1$
			}

			// Deny Tag
			//
			subConditions = condition.getConditionsByType(ConditionSet.ConditionRule.DENY);
			for (ConditionSet.ConditionItem ci : subConditions) {
				sbCondition.append("\t"); //$NON-NLS-1$
				sbCondition.append("deny"); //$NON-NLS-1$
				for (StringPair ciAttrib : ci.getConditionAttributes()) {
					sbCondition.append(" "); //$NON-NLS-1$
					sbCondition.append(ciAttrib.getKey());
					sbCondition.append("="); //$NON-NLS-1$
					sbCondition.append(ciAttrib.getValue());
				}
				sbCondition.append("\n"); //$NON-NLS-1$
			}
			this.textConditionPreview.setText(sbCondition.toString());
		} else {
			// A null condition clears the preview; callers pass null when zero or several rows are
			// highlighted or after removal.
			this.textConditionPreview.setText(""); //$NON-NLS-1$
		}
	}

	private void updateControlStates() {

		// Only the new-conditions table drives the toolbar; highlights in the existing table do
		// not change it.
		int countHighlighted	= this.tableViewerNewConditions.getTable().getSelectionCount();

		// Add is always available; Edit needs exactly one highlighted row and Remove at least one,
		// so two highlighted rows enable Remove but not Edit.
		this.tbItemAdd.setEnabled(true);
		this.tbItemEdit.setEnabled(countHighlighted == 1);
		this.tbItemRemove.setEnabled(countHighlighted >= 1);
	}

	public void saveWizardData() {

		// With no export data nothing is saved and the page state is lost when the page is left.
		if (this.wizardData != null) {
			List<ConditionSet> checkedConditions    = new ArrayList<ConditionSet>();
			// Keys from both models go into one set, so a key present in both is stored once.
			Set<String> checkedConditionStates      = new HashSet<String>();

			checkedConditions.addAll(this.modelExistingConditions.getConditionSelections());
			checkedConditions.addAll(this.modelNewConditions.getConditionSelections());

			checkedConditionStates.addAll(this.modelExistingConditions.getConditionSelectionStates());
			checkedConditionStates.addAll(this.modelNewConditions.getConditionSelectionStates());

			// The full custom list is saved, checked or not, so applyWizardData can rebuild the
			// new-conditions table from it.
			this.wizardData.setCustomConditions(this.modelNewConditions.getConditions());
			this.wizardData.setSelectedConditions(checkedConditions);
			this.wizardData.setSelectedConditionKeys(checkedConditionStates);
		}
	}

	public void applyWizardData(DDSCUserPackExportData wizardDataLoad) {

		// Fresh models are built on every call, discarding any unsaved page state.
		this.modelExistingConditions	= createModelExistingConditions();
		this.modelNewConditions			= createModelNewConditions();

		if (wizardDataLoad != null) {

			// new conditions
			List<ConditionSet> userConditions = wizardDataLoad.getCustomConditions();

			// The loaded list must not be null; an empty list leaves the new-conditions model
			// empty.
			if (!userConditions.isEmpty()) {
				this.modelNewConditions.init(userConditions);
			}

			// selection states
			this.modelExistingConditions.restoreSelectionStates(wizardDataLoad.getSelectedConditionKeys());
			this.modelNewConditions.restoreSelectionStates(wizardDataLoad.getSelectedConditionKeys());

			// Later saves then write into the loaded object instead of the one given to the
			// constructor.
			this.wizardData					= wizardDataLoad;
		}

		// New inputs are set, then both viewers refresh to redraw rows and checkmarks.
		this.tableViewerExistingConditions.setInput(this.modelExistingConditions);
		this.tableViewerNewConditions.setInput(this.modelNewConditions);

		this.tableViewerExistingConditions.refresh();
		this.tableViewerNewConditions.refresh();
	}

	private boolean validate() {
		// No checks are made: the message is cleared and the page always reports complete, so this
		// page never blocks the wizard.
		setMessage(null);
		setPageComplete(true);
		return true;
	}
}
