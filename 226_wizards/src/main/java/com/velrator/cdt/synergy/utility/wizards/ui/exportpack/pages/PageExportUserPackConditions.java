/*
 * Wizard page that lists condition sets in two checkbox tables: one filled from the project
 * configuration helper and one with conditions the user creates, edits and removes through a
 * toolbar and dialog. A read-only text area shows the highlighted condition as require, accept and
 * deny lines. Each table has its own ConditionsUIModel that holds its conditions, the highlighted
 * condition and the check states; table listeners and toolbar actions write into these models, and
 * the viewers read them back through a shared content and check-state provider. applyWizardData
 * rebuilds both models from a settings object and binds them to the viewers, so it needs
 * createControl to have created the viewers first. saveWizardData copies the checked conditions,
 * their keys and the user-made conditions back into the settings whenever the page is hidden.
 */
package com.velrator.cdt.synergy.utility.wizards.ui.exportpack.pages;

import com.velrator.cdt.synergy.packs.model.ConditionSet;
import com.velrator.cdt.synergy.packs.model.ConditionSet.ConditionItem;
import com.velrator.cdt.synergy.packs.model.ConditionSet.ConditionRule;
import com.velrator.cdt.synergy.project.ISynergyProject;
import com.velrator.cdt.synergy.synergycommon.simpleutils.StringPair;
import com.velrator.cdt.synergy.synergycommon.ui.resources.SynergySharedImages;
import com.velrator.cdt.synergy.utility.wizards.exportpack.persist.SynergyUserPackExportData;
import com.velrator.cdt.synergy.utility.wizards.ui.exportpack.SynergyProjectConfigurationHelper;
import com.velrator.cdt.synergy.utility.wizards.ui.exportpack.dialogs.DlgAddEditCondition;
import com.velrator.cdt.synergy.utility.wizards.ui.exportpack.ui.ConditionsContentProvider;
import com.velrator.cdt.synergy.utility.wizards.ui.exportpack.ui.ConditionsLabelProvider;
import com.velrator.cdt.synergy.utility.wizards.ui.exportpack.ui.ConditionsUIModel;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.ICheckStateListener;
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
 * Wizard page for management of custom Synergy pack conditions that will be exported for building other Synergy projects. The
 * user is allowed to select existing pack conditions in addition to creating brand new conditions.
 */
public class PageExportUserPackConditions extends PageExportUserPackBase {

    /**
     * Shown as the page description under the title.
     */
    private static final String WIZARD_DESCRIPTION = "Select conditions to export";

    private static final String USER_CONDITION_TB_ADD = "Create new condition";
    private static final String USER_CONDITION_TB_EDIT = "Edit the selected condition";
    private static final String USER_CONDITION_TB_REMOVE = "Remove the selected conditions";

    /**
     * Toolbar icons for the new-conditions toolbar, fetched in the constructor and released in
     * dispose().
     */
    private Image imageTBAdd;
    private Image imageTBEdit;
    private Image imageTBRemove;

    /**
     * Created by addToolBarItems; updateControlStates dereferences all three, so the toolbar must
     * be built before that method runs.
     */
    private ToolItem tbItemAdd;
    private ToolItem tbItemEdit;
    private ToolItem tbItemRemove;

    /**
     * Shared settings object that applyWizardData reads and saveWizardData writes; it is replaced
     * whenever applyWizardData receives non-null data.
     */
    private SynergyUserPackExportData wizardData;
    private ISynergyProject project;
    private SynergyProjectConfigurationHelper projectConfigHelper;
    /**
     * Inputs of the two viewers; both are recreated on every applyWizardData call, so any
     * reference held from an earlier call becomes stale.
     */
    private ConditionsUIModel modelExistingConditions;
    private ConditionsUIModel modelNewConditions;

    private ToolBar toolBarNewConditions;
    private CheckboxTableViewer tableViewerExistingConditions;
    private CheckboxTableViewer tableViewerNewConditions;
    private Text textConditionPreview;

    /**
     * Constructor
     * 
     * @param wizardData
     *            - wizard persisted settings
     * @param selectedProject
     *            - selected project for user-pack
     */
    public PageExportUserPackConditions(SynergyUserPackExportData wizardData, ISynergyProject selectedProject,
            SynergyProjectConfigurationHelper projectConfigHelper) {
        // Page name passed unchanged to the base page.
        super("wizardPage");

        setTitle("Export Synergy User Pack");
        setDescription(WIZARD_DESCRIPTION);

        // reference values
        this.wizardData = wizardData;
        this.project = selectedProject;
        this.projectConfigHelper = projectConfigHelper;

        imageTBAdd = SynergySharedImages.getImageSymbolAdd();
        imageTBEdit = SynergySharedImages.getImageEdit();
        imageTBRemove = SynergySharedImages.getImageSymbolRemove();

        // Marked complete from the start because validate() never blocks the page.
        setPageComplete(true);
    }

    /**
     * Cleanup/dispose of SWT resources
     */
    @Override
    public void dispose() {
        // The base class releases its button images first, then this page releases its three
        // toolbar images.
        super.dispose();
        if (imageTBAdd != null)
            imageTBAdd.dispose();
        if (imageTBEdit != null)
            imageTBEdit.dispose();
        if (imageTBRemove != null)
            imageTBRemove.dispose();
    }

    /**
     * Create main page controls.
     */
    @Override
    public void createControl(Composite parent) {
        // The base class creates the container and button row; the sections below are added to
        // that same container.
        super.createControl(parent);

        Composite container = (Composite) getControl();

        // The outer vertical sash splits the two tables from the preview area; its weights are set
        // after both children exist.
        SashForm sashFormPage = new SashForm(container, SWT.VERTICAL);
        sashFormPage.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));

        // The inner vertical sash stacks the existing-conditions section above the new-conditions
        // section.
        SashForm sashFormMain = new SashForm(sashFormPage, SWT.VERTICAL);
        sashFormMain.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));

        // /////////////////////////////////////////////////
        // Section 1: Existing Pack Conditions
        // /////////////////////////////////////////////////

        Composite compositeConditionsExisting = new Composite(sashFormMain, SWT.NONE);
        compositeConditionsExisting.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));
        compositeConditionsExisting.setLayout(new GridLayout(1, false));

        Group groupExistingPackConditions = new Group(compositeConditionsExisting, SWT.NONE);
        groupExistingPackConditions.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
        groupExistingPackConditions.setText("Select existing pack conditions to export: ");
        groupExistingPackConditions.setLayout(new GridLayout(1, false));

        Composite compositeTableExisting = new Composite(groupExistingPackConditions, SWT.NONE);
        GridData compositeTableExistingLayoutData = new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1);
        // A zero height hint stops the table's preferred height from driving the layout, so the
        // sash weights decide how tall this section is.
        compositeTableExistingLayoutData.heightHint = 0;
        compositeTableExisting.setLayoutData(compositeTableExistingLayoutData);

        // Conditions table
        tableViewerExistingConditions = CheckboxTableViewer.newCheckList(compositeTableExisting,
                SWT.BORDER | SWT.FULL_SELECTION | SWT.MULTI);
        tableViewerExistingConditions.getTable().setHeaderVisible(true);
        tableViewerExistingConditions.getTable().setLinesVisible(true);

        TableColumn tblclmnExistingConditionId = new TableColumn(tableViewerExistingConditions.getTable(), SWT.NONE);
        tblclmnExistingConditionId.setText("Condition ID");

        TableColumn tblclmnExistingDescription = new TableColumn(tableViewerExistingConditions.getTable(), SWT.NONE);
        tblclmnExistingDescription.setText("Description");

        TableColumn tblclmnParentPack = new TableColumn(tableViewerExistingConditions.getTable(), SWT.NONE);
        tblclmnParentPack.setText("Parent Pack");

        // Column widths are given as relative weights 30/50/20 and stay user-resizable;
        // TableColumnLayout expects the composite to hold only the table.
        TableColumnLayout tableLayoutExisting = new TableColumnLayout();
        tableLayoutExisting.setColumnData(tblclmnExistingConditionId, new ColumnWeightData(30, true));
        tableLayoutExisting.setColumnData(tblclmnExistingDescription, new ColumnWeightData(50, true));
        tableLayoutExisting.setColumnData(tblclmnParentPack, new ColumnWeightData(20, true));

        compositeTableExisting.setLayout(tableLayoutExisting);

        // /////////////////////////////////////////////////
        // Section 2: New user pack conditions
        // /////////////////////////////////////////////////

        Composite compositeConditionsNew = new Composite(sashFormMain, SWT.NONE);
        GridData gd_compositeConditionsNew = new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1);
        compositeConditionsNew.setLayoutData(gd_compositeConditionsNew);
        compositeConditionsNew.setLayout(new GridLayout(1, false));

        Group groupNewUserConditions = new Group(compositeConditionsNew, SWT.NONE);
        groupNewUserConditions.setText("Add new conditions to export: ");
        groupNewUserConditions.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
        groupNewUserConditions.setLayout(new GridLayout(1, false));

        // New condition toolbar
        toolBarNewConditions = new ToolBar(groupNewUserConditions, SWT.FLAT | SWT.RIGHT);
        toolBarNewConditions.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));

        // New condition table
        Composite compositeTableNew = new Composite(groupNewUserConditions, SWT.NONE);
        compositeTableNew.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));

        tableViewerNewConditions = CheckboxTableViewer.newCheckList(compositeTableNew,
                SWT.BORDER | SWT.FULL_SELECTION | SWT.MULTI);
        tableViewerNewConditions.getTable().setHeaderVisible(true);
        tableViewerNewConditions.getTable().setLinesVisible(true);

        TableColumn tblclmnNewConditionId = new TableColumn(tableViewerNewConditions.getTable(), SWT.NONE);
        tblclmnNewConditionId.setText("Condition ID");

        TableColumn tblclmnNewDescription = new TableColumn(tableViewerNewConditions.getTable(), SWT.NONE);
        tblclmnNewDescription.setText("Description");

        // The new-conditions table has no parent-pack column, so its two columns share the width
        // 30/70.
        TableColumnLayout tableLayouteNew = new TableColumnLayout();
        tableLayouteNew.setColumnData(tblclmnNewConditionId, new ColumnWeightData(30, true));
        tableLayouteNew.setColumnData(tblclmnNewDescription, new ColumnWeightData(70, true));

        compositeTableNew.setLayout(tableLayouteNew);

        // /////////////////////////////////////////////////
        // Section 3: Selected condition preview text
        // /////////////////////////////////////////////////

        Composite compositeConditionPreview = new Composite(sashFormPage, SWT.NONE);
        compositeConditionPreview.setLayout(new GridLayout(1, false));
        GridData gd_compositeConditionPreview = new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1);
        compositeConditionPreview.setLayoutData(gd_compositeConditionPreview);

        Group grpSelectedConditionPreview = new Group(compositeConditionPreview, SWT.NONE);
        grpSelectedConditionPreview.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
        grpSelectedConditionPreview.setText("Selected condition preview: ");
        grpSelectedConditionPreview.setLayout(new GridLayout(1, false));

        // Read-only and scrollable so long condition listings can be viewed but not changed.
        textConditionPreview = new Text(grpSelectedConditionPreview, SWT.BORDER | SWT.MULTI | SWT.V_SCROLL);
        textConditionPreview.setEditable(false);
        textConditionPreview.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));

        // Must be called after all sash children exist, since the number of weights has to match
        // the number of children (two each); the outer split gives tables three parts and preview
        // one.
        sashFormPage.setWeights(new int[] { 3, 1 });
        sashFormMain.setWeights(new int[] { 1, 1 });

        // /////////////////////////////////////////////////
        // Register listeners
        // /////////////////////////////////////////////////

        tableViewerExistingConditions.getTable().addSelectionListener(new SelectionAdapter() {
            // With exactly one row highlighted, the preview shows that condition and the model
            // records it as selected; with none or several highlighted, the preview is cleared but
            // the model keeps its previously selected condition.
            public void widgetSelected(SelectionEvent e) {
                Table table = (Table) e.widget;
                if (table.getSelectionCount() == 1) {
                    // Each table item's data is the ConditionSet element the viewer bound to that
                    // row.
                    ConditionSet condition = (ConditionSet) table.getSelection()[0].getData();
                    refreshConditionPreview(condition);
                    modelExistingConditions.setSelectedCondition(condition);
                } else {
                    refreshConditionPreview(null);
                }

                updateControlStates();
            }
        });
        tableViewerExistingConditions.addCheckStateListener(new ICheckStateListener() {
            // A check toggle is written into the model first, then the row is refreshed so the
            // check-state provider redraws it from the model.
            public void checkStateChanged(CheckStateChangedEvent event) {
                if (event.getElement() instanceof ConditionSet) {
                    ConditionSet condition = (ConditionSet) event.getElement();
                    modelExistingConditions.setConditionSelectionState(condition, event.getChecked());
                    tableViewerExistingConditions.refresh(event.getElement());
                }
                updateControlStates();
                validate();
            }
        });

        // Same highlight handling as the existing-conditions table, recorded in the new-conditions
        // model.
        tableViewerNewConditions.getTable().addSelectionListener(new SelectionAdapter() {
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
        // Same check handling as the existing-conditions table, written to the new-conditions
        // model.
        tableViewerNewConditions.addCheckStateListener(new ICheckStateListener() {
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

        // /////////////////////////////////////////////////

        addToolBarItems();

        // Each viewer gets its own provider, and the same object serves as both content and
        // check-state provider, so checkmarks come from the model rather than being kept by the
        // table.
        ConditionsContentProvider contentProviderExistingConditions = new ConditionsContentProvider();
        tableViewerExistingConditions.setContentProvider(contentProviderExistingConditions);
        tableViewerExistingConditions.setCheckStateProvider(contentProviderExistingConditions);
        tableViewerExistingConditions.setLabelProvider(new ConditionsLabelProvider());

        ConditionsContentProvider contentProviderNewConditions = new ConditionsContentProvider();
        tableViewerNewConditions.setContentProvider(contentProviderNewConditions);
        tableViewerNewConditions.setCheckStateProvider(contentProviderNewConditions);
        tableViewerNewConditions.setLabelProvider(new ConditionsLabelProvider());

        // Placed after the providers are set, because setInput on a viewer needs its content
        // provider.
        applyWizardData(wizardData);
        // Starts with an empty preview because no row is highlighted yet.
        refreshConditionPreview(null);

        updateControlStates();
        validate();
    }

    /**
     * Initialize conditions model (existing project conditions).
     */
    private ConditionsUIModel createModelExistingConditions() {
        // Without a configuration helper the model stays empty and the existing-conditions table
        // shows no rows.
        ConditionsUIModel modelConditions = new ConditionsUIModel();

        if (projectConfigHelper != null) {
            List<ConditionSet> existingConditions = projectConfigHelper.getAllPackConditions();
            modelConditions.init(existingConditions);
        }

        return modelConditions;
    }

    /**
     * Initialize conditions model (empty)
     */
    private ConditionsUIModel createModelNewConditions() {
        return new ConditionsUIModel();
    }

    /**
     * Hiding the page, for example when moving to another wizard page, copies the table state into
     * the settings before the page leaves view.
     */
    @Override
    public void setVisible(boolean visible) {
        // transfer UI to data model
        if (!visible) {
            saveWizardData();
        }

        super.setVisible(visible);
    }

    /**
     * Add toolbar items to the table item section panel
     */
    private void addToolBarItems() {

        if (toolBarNewConditions != null) {

            // Add condition
            tbItemAdd = new ToolItem(toolBarNewConditions, SWT.PUSH);
            tbItemAdd.setImage(imageTBAdd);
            tbItemAdd.setToolTipText(USER_CONDITION_TB_ADD);
            tbItemAdd.addSelectionListener(new SelectionAdapter() {
                public void widgetSelected(SelectionEvent e) {
                    // The dialog receives the current list of new conditions along with the shell.
                    DlgAddEditCondition dlgAddCondition = new DlgAddEditCondition(getShell(), modelNewConditions
                            .getConditions());
                    // Cancelling the dialog leaves the model and preview untouched.
                    if (dlgAddCondition.open() == Dialog.OK) {

                        // model update
                        modelNewConditions.addCondition(dlgAddCondition.getCondition());

                        // UI update
                        refreshConditionPreview(dlgAddCondition.getCondition());
                        updateControlStates();
                        validate();
                    }
                }
            });

            // Edit condition
            tbItemEdit = new ToolItem(toolBarNewConditions, SWT.PUSH);
            tbItemEdit.setImage(imageTBEdit);
            tbItemEdit.setToolTipText(USER_CONDITION_TB_EDIT);
            tbItemEdit.addSelectionListener(new SelectionAdapter() {
                public void widgetSelected(SelectionEvent e) {
                    // Edit acts only when exactly one row is highlighted, matching the enablement
                    // set in updateControlStates.
                    if (tableViewerNewConditions.getTable().getSelectionCount() == 1) {
                        TableItem ti = tableViewerNewConditions.getTable().getSelection()[0];
                        ConditionSet condition = (ConditionSet) ti.getData();

                        // The id is read before the dialog opens, so the model receives the id the
                        // entry had before editing even if the dialog changes it.
                        String conditionOldId = condition.getConditionId();
                        DlgAddEditCondition dlgEditCondition = new DlgAddEditCondition(getShell(), condition,
                                modelNewConditions.getConditions());
                        if (dlgEditCondition.open() == Dialog.OK) {
                            // model update
                            modelNewConditions.editedCondition(dlgEditCondition.getCondition(), conditionOldId);

                            // UI update
                            refreshConditionPreview(dlgEditCondition.getCondition());
                            updateControlStates();
                            validate();
                        }
                    }
                }
            });

            // Remove conditions
            tbItemRemove = new ToolItem(toolBarNewConditions, SWT.PUSH);
            tbItemRemove.setImage(imageTBRemove);
            tbItemRemove.setToolTipText(USER_CONDITION_TB_REMOVE);
            tbItemRemove.addSelectionListener(new SelectionAdapter() {
                public void widgetSelected(SelectionEvent e) {
                    // An empty table returns at once; a non-empty table with no highlighted rows
                    // passes an empty list to removeConditions.
                    if (tableViewerNewConditions.getTable().getItemCount() < 1)
                        return;

                    List<ConditionSet> conditionsRemove = new ArrayList<ConditionSet>();
                    TableItem[] tiList = tableViewerNewConditions.getTable().getSelection();
                    for (TableItem ti : tiList) {
                        ConditionSet condition = (ConditionSet) ti.getData();
                        conditionsRemove.add(condition);
                    }
                    modelNewConditions.removeConditions(conditionsRemove);

                    refreshConditionPreview(null);
                    updateControlStates();
                    validate();
                }
            });
        }
    }

    /**
     * Builds a header line followed by one tab-indented line per condition item, grouped as
     * require, then accept, then deny, whatever the items' order inside the set. For example, id
     * c1 with one require item holding the attribute os=linux gives "[Condition id=c1]\n\trequire
     * os=linux\n". A null condition clears the text.
     */
    private void refreshConditionPreview(ConditionSet condition) {
        if (condition != null) {
            // Format condition lines
            StringBuilder sbCondition = new StringBuilder();
            sbCondition.append("[Condition id=");
            sbCondition.append(condition.getConditionId());
            sbCondition.append("]\n");

            // Every item of a rule type becomes one line: the rule keyword, then each attribute as
            // a space-prefixed key=value pair.
            List<ConditionItem> subConditions = condition.getConditionsByType(ConditionRule.REQUIRE);
            for (ConditionItem ci : subConditions) {
                sbCondition.append("\t");
                sbCondition.append("require");
                for (StringPair ciAttrib : ci.getConditionAttributes()) {
                    sbCondition.append(" ");
                    sbCondition.append(ciAttrib.getKey());
                    sbCondition.append("=");
                    sbCondition.append(ciAttrib.getValue());
                }
                sbCondition.append("\n");
            }

            subConditions = condition.getConditionsByType(ConditionRule.ACCEPT);
            for (ConditionItem ci : subConditions) {
                sbCondition.append("\t");
                sbCondition.append("accept");
                for (StringPair ciAttrib : ci.getConditionAttributes()) {
                    sbCondition.append(" ");
                    sbCondition.append(ciAttrib.getKey());
                    sbCondition.append("=");
                    sbCondition.append(ciAttrib.getValue());
                }
                sbCondition.append("\n");
            }

            subConditions = condition.getConditionsByType(ConditionRule.DENY);
            for (ConditionItem ci : subConditions) {
                sbCondition.append("\t");
                sbCondition.append("deny");
                for (StringPair ciAttrib : ci.getConditionAttributes()) {
                    sbCondition.append(" ");
                    sbCondition.append(ciAttrib.getKey());
                    sbCondition.append("=");
                    sbCondition.append(ciAttrib.getValue());
                }
                sbCondition.append("\n");
            }

            textConditionPreview.setText(sbCondition.toString());
        } else {
            textConditionPreview.setText("");
        }
    }

    /**
     * Update control button states based on current selection state.
     */
    private void updateControlStates() {
        // Only highlighting in the new-conditions table counts here. For example, three
        // highlighted rows disable Edit and enable Remove, and zero rows disable both; Add is
        // always enabled.
        int countHighlighted = tableViewerNewConditions.getTable().getSelectionCount();

        tbItemAdd.setEnabled(true);
        tbItemEdit.setEnabled(countHighlighted == 1);
        tbItemRemove.setEnabled(countHighlighted >= 1);
    }

    /**
     * Save page data to wizard data storage.
     */
    public void saveWizardData() {
        // Does nothing when no settings object is held.
        if (wizardData != null) {
            // Checked conditions from both models go into one list, while their keys go into a
            // set, so a key reported by both models is stored once.
            List<ConditionSet> checkedConditions = new ArrayList<>();
            Set<String> checkedConditionStates = new HashSet<>();

            checkedConditions.addAll(modelExistingConditions.getConditionSelections());
            checkedConditions.addAll(modelNewConditions.getConditionSelections());

            checkedConditionStates.addAll(modelExistingConditions.getConditionSelectionStates());
            checkedConditionStates.addAll(modelNewConditions.getConditionSelectionStates());

            // Every user-made condition is stored, checked or not; only checked ones go into the
            // selection list.
            wizardData.setCustomConditions(modelNewConditions.getConditions());
            wizardData.setSelectedConditions(checkedConditions);
            wizardData.setSelectedConditionKeys(checkedConditionStates);
        }
    }

    /**
     * Initialize page controls with wizard data.
     * 
     * @param wizardDataLoad
     */
    public void applyWizardData(SynergyUserPackExportData wizardDataLoad) {
        // Both models are rebuilt from scratch, dropping all current checks and highlights before
        // the loaded state is applied.
        modelExistingConditions = createModelExistingConditions();
        modelNewConditions = createModelNewConditions();

        // Set page state from data
        if (wizardDataLoad != null) {

            // Expects a non-null list, since isEmpty() is called on it directly.
            List<ConditionSet> userConditions = wizardDataLoad.getCustomConditions();
            if (!userConditions.isEmpty()) {
                modelNewConditions.init(userConditions);
            }

            // update conditions object selection
            modelExistingConditions.restoreSelectionStates(wizardDataLoad.getSelectedConditionKeys());
            modelNewConditions.restoreSelectionStates(wizardDataLoad.getSelectedConditionKeys());

            // Keeping the loaded object means the next saveWizardData writes into it rather than
            // into the earlier settings.
            this.wizardData = wizardDataLoad; // retain reference in memory
        }

        // Rebinding the viewers to the new models is needed because the previous model objects
        // were replaced above.
        tableViewerExistingConditions.setInput(modelExistingConditions);
        tableViewerNewConditions.setInput(modelNewConditions);

        tableViewerExistingConditions.refresh();
        tableViewerNewConditions.refresh();
    }

    /**
     * Validate page data.
     */
    private boolean validate() {
        // Clears any message and marks the page complete; every model change calls this, and the
        // result is always true.
        setMessage(null);
        setPageComplete(true);
        return true;
    }
}
