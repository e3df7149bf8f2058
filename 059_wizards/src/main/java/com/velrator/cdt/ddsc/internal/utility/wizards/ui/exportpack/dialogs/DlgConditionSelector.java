/*
 * Modal dialog that lets the user pick one or more ConditionSet entries from a copied list, shown
 * in a three-column table with a keyword filter above it. In multi-select mode the table is a
 * checkbox list whose check states come from the content provider. In single-select mode a
 * selection listener writes the chosen row into the ConditionsUIModel. After each change the OK
 * button is re-evaluated, and it stays disabled until something is chosen. Pressing OK copies the
 * model's choice into the list that getSelectedConditions returns.
 */
package com.velrator.cdt.ddsc.internal.utility.wizards.ui.exportpack.dialogs;

import com.velrator.cdt.ddsc.internal.utility.wizards.ui.exportpack.ui.ConditionsContentProvider;
import com.velrator.cdt.ddsc.internal.utility.wizards.ui.exportpack.ui.ConditionsKeywordFilter;
import com.velrator.cdt.ddsc.internal.utility.wizards.ui.exportpack.ui.ConditionsLabelProvider;
import com.velrator.cdt.ddsc.internal.utility.wizards.ui.exportpack.ui.ConditionsUIModel;
import com.velrator.cdt.ddsc.packscore.conditions.ConditionSet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.ICheckStateListener;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.Text;

/**
 * Dialog to select a Condition.
 *
 */
public class DlgConditionSelector extends Dialog {
	private static final String DIALOG_TITLE = Messages.DlgConditionSelector_Title;
	private static final String FILTER_TOOLTIP =  Messages.DlgConditionSelector_Filter_Tooltip;
	private static final String FILTER_HINT =  Messages.DlgConditionSelector_Filter_Hint;
	/**
	 * Fixed at construction. It decides the viewer type, the label text, which listener is
	 * attached and which model accessor OK reads.
	 */
	private boolean allowMultiSelection = false;
	/**
	 * Stays null when the condition list is empty, which is why updateOKButton checks for null
	 * before reading it.
	 */
	private ConditionsUIModel modelConditions;
	private Text textFilter;
	private TableViewer tableViewerConditions;
	/**
	 * Private copy of the constructor argument, so later changes to the caller's list do not reach
	 * the table.
	 */
	private List<ConditionSet> conditions = new ArrayList<>();
	/**
	 * Filled only by okPressed, so it is still empty after Cancel or closing the shell.
	 */
	private List<ConditionSet> selectedConditions = new ArrayList<>();
	/**
	 * Conditions to show as already checked. They are read once, when the dialog area is built, so
	 * they must be set before open().
	 */
	private List<ConditionSet> initialSelectedions = new ArrayList<>();

	/**
	 * Create the dialog.
	 *
	 * @param parentShell The Parent Shell
	 * @param conditions List of {@link ConditionSet}s to select from.
	 * @param multiSelect Whether more than one condition may be selected.
	 */
	public DlgConditionSelector(Shell parentShell, List<ConditionSet> conditions, boolean multiSelect) {
		super(parentShell);
		setShellStyle(SWT.CLOSE | SWT.TITLE | SWT.RESIZE | SWT.APPLICATION_MODAL);
		this.allowMultiSelection = multiSelect;
		// The argument must not be null, because ArrayList.addAll throws NullPointerException. An
		// empty list is accepted but leaves the dialog with no model and an empty table.
		this.conditions.addAll(conditions);
	}

	/**
	 * Configure the Shell
	 */
	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText(DIALOG_TITLE);
	}

	/**
	 * Create contents of the dialog area.
	 * @param parent
	 */
	@Override
	protected Control createDialogArea(Composite parent) {
		Composite container = (Composite) super.createDialogArea(parent);
		container.setLayout(new GridLayout(1, false));
		container.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));

		Composite compositeConditions = new Composite(container, SWT.NONE);
		compositeConditions.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		compositeConditions.setLayout(new GridLayout(1, false));

		Composite compositeFilter = new Composite(compositeConditions, SWT.NONE);
		compositeFilter.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false, 1, 1));
		// Three equal-width columns (label, spacer, filter text), so the filter box takes the
		// right third of the row.
		GridLayout gl_compositeFilter = new GridLayout(3, true);
		gl_compositeFilter.marginHeight = 0;
		compositeFilter.setLayout(gl_compositeFilter);

		Label lblSelectConditions = new Label(compositeFilter, SWT.NONE);
		lblSelectConditions.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		if (allowMultiSelection) {
			lblSelectConditions.setText(Messages.DlgConditionSelector_SelectConditions);
		} else {
			lblSelectConditions.setText(Messages.DlgConditionSelector_SelectCondition);
		}

		// Empty label that fills the middle grid column.
		Label labelDummy = new Label(compositeFilter, SWT.NONE);
		labelDummy.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));

		textFilter = new Text(compositeFilter, SWT.BORDER);
		textFilter.setToolTipText(FILTER_TOOLTIP);
		textFilter.setMessage(FILTER_HINT);
		textFilter.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));

		Composite compositeTable = new Composite(compositeConditions, SWT.NONE);
		compositeTable.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		// A checkbox viewer is created only here. The later casts to CheckboxTableViewer are valid
		// only because they sit under the same flag.
		if (allowMultiSelection) {
			tableViewerConditions = CheckboxTableViewer.newCheckList(compositeTable, SWT.BORDER | SWT.FULL_SELECTION);
		} else {
			tableViewerConditions = new TableViewer(compositeTable, SWT.BORDER | SWT.FULL_SELECTION);
		}
		tableViewerConditions.getTable().setHeaderVisible(true);
		tableViewerConditions.getTable().setLinesVisible(true);

		TableColumn tblclmnExistingConditionId = new TableColumn(tableViewerConditions.getTable(), SWT.NONE);
		tblclmnExistingConditionId.setText(Messages.DlgConditionSelector_ConditionId);

		TableColumn tblclmnExistingDescription = new TableColumn(tableViewerConditions.getTable(), SWT.NONE);
		tblclmnExistingDescription.setText(Messages.DlgConditionSelector_ConditionDescription);

		TableColumn tblclmnParentPack = new TableColumn(tableViewerConditions.getTable(), SWT.NONE);
		tblclmnParentPack.setText(Messages.DlgConditionSelector_ConditionParentPack);

		// The column weights 30/50/20 share the table width. For example, a 400 px table gives
		// about 120, 200 and 80 px.
		TableColumnLayout tableLayoutExisting = new TableColumnLayout();
		tableLayoutExisting.setColumnData(tblclmnExistingConditionId, new ColumnWeightData(30, true));
		tableLayoutExisting.setColumnData(tblclmnExistingDescription, new ColumnWeightData(50, true));
		tableLayoutExisting.setColumnData(tblclmnParentPack, new ColumnWeightData(20, true));
		compositeTable.setLayout(tableLayoutExisting);

		// Create the model and set the content provider, label provider, filters
		createModelConditions();
		// Listeners are attached after createModelConditions, so the model they read is already
		// set up whenever the list was non-empty.
		if (allowMultiSelection) {
			((CheckboxTableViewer)tableViewerConditions).addCheckStateListener(new ICheckStateListener() {
				@Override
				public void checkStateChanged(CheckStateChangedEvent event) {
					// Checked items are read back from the model, so this listener only refreshes
					// the OK button.
					updateOKButton();
				}
			});
		} else {
			tableViewerConditions.addSelectionChangedListener(new ISelectionChangedListener() {
				@Override
				public void selectionChanged(SelectionChangedEvent event) {
					// Single select only
					if (tableViewerConditions.getTable().getSelectionCount() == 1) {
						// The row's data is the element the viewer placed there, which is one of
						// the ConditionSet objects from the model input.
						ConditionSet condition = (ConditionSet)tableViewerConditions.getTable().getSelection()[0].getData();
						modelConditions.setSelectedCondition(condition);
					} else {
						// Any count other than one clears the model's choice, which disables OK.
						modelConditions.setSelectedCondition(null);
					}
					updateOKButton();
				}
			});
		}

		tableViewerConditions.getTable().setFocus();
		return container;
	}

	/**
	 * Create the Model and set the content provider, label provider, and filters
	 */
	private void createModelConditions() {
		// With an empty list, no model, providers, filter or filter listener are set up, so typing
		// in the filter box has no effect.
		if ( (conditions != null) && !conditions.isEmpty() ) {
			modelConditions = new ConditionsUIModel();
			modelConditions.init(conditions);

			// Initial selections are applied only in multi-select mode and are ignored for single
			// selection.
			if (!initialSelectedions.isEmpty() && allowMultiSelection) {
				modelConditions.restoreSelectionStates(initialSelectedions);
			}

			final ConditionsKeywordFilter keywordFilter = new ConditionsKeywordFilter();
			ConditionsContentProvider contentProvider = new ConditionsContentProvider();
			tableViewerConditions.setContentProvider(contentProvider);
			tableViewerConditions.setLabelProvider(new ConditionsLabelProvider());
			// The same filter instance is captured by the modify listener below, which changes its
			// keyword.
			tableViewerConditions.setFilters(new ViewerFilter[] {keywordFilter});

			if (allowMultiSelection) {
				((CheckboxTableViewer)tableViewerConditions).setCheckStateProvider(contentProvider);
			}

			// Set after the content and label providers, so the viewer builds its rows with them.
			tableViewerConditions.setInput(modelConditions);

			textFilter.addModifyListener(new ModifyListener() {
				@Override
				public void modifyText(ModifyEvent e) {
					// Each keystroke replaces the keyword, and refresh() re-runs the filter over
					// all rows. For example, clearing the text shows everything again.
					String keyword = textFilter.getText();
					keywordFilter.setKeyword(keyword);
					tableViewerConditions.refresh();
				}
			});
		}
	}

	/**
	 * Save the selections.
	 */
	private void saveSelections() {
		// Appends to the list, and is called only from okPressed.
		if (allowMultiSelection) {
			selectedConditions.addAll(modelConditions.getConditionSelections());
		} else {
			selectedConditions.add(modelConditions.getSelectedCondition());
		}
	}

	/**
	 * Create contents of the button bar.
	 * @param parent
	 */
	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
		createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);
		// Dialog builds its dialog area before the button bar, so this call already sees the model
		// and sets OK's starting state.
		updateOKButton();
	}

	@Override
	protected void okPressed() {
		// Copies the choice before super.okPressed closes the dialog.
		saveSelections();
		super.okPressed();
	}

	/**
	 * getButton returns null until the button bar exists, so the null check makes early calls do
	 * nothing.
	 */
	private void updateOKButton() {
		Button btnOK = getButton(IDialogConstants.OK_ID );
		if (btnOK != null) {
			boolean enabled;
			if (allowMultiSelection) {
				enabled = (modelConditions != null) && !modelConditions.getConditionSelections().isEmpty();
			} else {
				enabled = (modelConditions != null) && (modelConditions.getSelectedCondition() != null);
			}
			btnOK.setEnabled(enabled);
		}
	}

	/**
	 * Return the initial size of the dialog.
	 */
	@Override
	protected Point getInitialSize() {
		// Fixed starting size of 450 by 300 pixels. The shell can still be resized.
		return new Point(450, 300);
	}

	/**
	 * The Condition(s) currently selected (prior to editing)
	 *
	 * @param conditions The initial {@link ConditionSet} selection(s).
	 */
	public void setInitialSelections(List<ConditionSet> conditions) {
		// Repeated calls accumulate, and duplicates are kept. Entries take effect only if added
		// before the dialog area is created.
		initialSelectedions.addAll(conditions);
	}

	public List<ConditionSet> getSelectedConditions() {
		// Read-only view of the saved choice. It is empty if the dialog was cancelled, and holds
		// one element in single-select mode.
		return Collections.unmodifiableList(selectedConditions);
	}
}
