/*
 * Shows a modal JFace dialog in which the user picks one or several ConditionSet entries from a
 * three-column table that a keyword box filters. The constructor copies the candidate list, and
 * createDialogArea builds the filter row and then either a checkbox table or a plain table,
 * according to the multi-select flag. createModelConditions wraps the list in a ConditionsUIModel
 * and sets it as the viewer input. Check or selection listeners re-evaluate the OK button, and
 * okPressed copies the model's selection into selectedConditions, which getSelectedConditions
 * exposes afterwards. Initial selections count only if setInitialSelections runs before the dialog
 * area is built.
 */
package com.velrator.cdt.synergy.utility.wizards.ui.exportpack.dialogs;

import com.velrator.cdt.synergy.packs.model.ConditionSet;
import com.velrator.cdt.synergy.utility.wizards.ui.exportpack.ui.ConditionsContentProvider;
import com.velrator.cdt.synergy.utility.wizards.ui.exportpack.ui.ConditionsKeywordFilter;
import com.velrator.cdt.synergy.utility.wizards.ui.exportpack.ui.ConditionsLabelProvider;
import com.velrator.cdt.synergy.utility.wizards.ui.exportpack.ui.ConditionsUIModel;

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

public class DlgConditionSelector extends Dialog {

	private static final String DIALOG_TITLE = "Select condition";
	private static final String FILTER_TOOLTIP = "Filter conditions by keyword";
	private static final String FILTER_HINT = "<Filter>";

	/**
	 * Fixed at construction; it decides the viewer type, the label text, and which model accessor
	 * drives saving and OK enablement.
	 */
	private boolean allowMultiSelection = false;
	/**
	 * Stays null when there are no conditions; updateOKButton then keeps OK disabled.
	 */
	private ConditionsUIModel modelConditions;
	private Text textFilter;
	private TableViewer tableViewerConditions;

	/**
	 * Holds the caller's elements in this dialog's own list, so later changes to the caller's list
	 * do not change the table.
	 */
	private List<ConditionSet> conditions = new ArrayList<>();
	/**
	 * Filled only by okPressed, so it stays empty after Cancel.
	 */
	private List<ConditionSet> selectedConditions = new ArrayList<>();
	/**
	 * Read once, in createModelConditions, and only in multi-select mode.
	 */
	private List<ConditionSet> initialSelectedions = new ArrayList<>();

	/**
	 * Create the dialog.
	 * @param parentShell Dialog parent
	 * @param conditions	Conditions to select
	 * @param multiSelect Allow multi selection (using check boxes)
	 */
	public DlgConditionSelector(Shell parentShell, List<ConditionSet> conditions, boolean multiSelect) {
		super(parentShell);
		setShellStyle(SWT.CLOSE | SWT.RESIZE | SWT.TITLE | SWT.APPLICATION_MODAL);
		allowMultiSelection = multiSelect;
		this.conditions.addAll(conditions);
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.window.Window#configureShell(org.eclipse.swt.widgets.Shell)
	 */
	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText(DIALOG_TITLE);
	}

	/**
	 * Create contents of the dialog.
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
		// Three equal-width columns (label, empty spacer, filter box), so the filter box always
		// takes the right third of the row.
		GridLayout gl_compositeFilter = new GridLayout(3, true);
		gl_compositeFilter.marginHeight = 0;
		compositeFilter.setLayout(gl_compositeFilter);

		Label lblSelectConditions = new Label(compositeFilter, SWT.NONE);
		lblSelectConditions.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));

		if (allowMultiSelection) {
			lblSelectConditions.setText("Select conditions: ");
		} else {
			lblSelectConditions.setText("Select condition: ");
		}

		Label labelDummy = new Label(compositeFilter, SWT.NONE);
		labelDummy.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));

		textFilter = new Text(compositeFilter, SWT.BORDER);
		textFilter.setToolTipText(FILTER_TOOLTIP);
		textFilter.setMessage(FILTER_HINT);
		textFilter.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));

		Composite compositeTable = new Composite(compositeConditions, SWT.NONE);
		compositeTable.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));

		// Later casts to CheckboxTableViewer depend on this branch, and they are reached only when
		// allowMultiSelection is true.
		if (allowMultiSelection) {
			tableViewerConditions = CheckboxTableViewer.newCheckList(compositeTable, SWT.BORDER | SWT.FULL_SELECTION);
		} else {
			tableViewerConditions = new TableViewer(compositeTable, SWT.BORDER | SWT.FULL_SELECTION);
		}

		tableViewerConditions.getTable().setHeaderVisible(true);
		tableViewerConditions.getTable().setLinesVisible(true);

		TableColumn tblclmnExistingConditionId = new TableColumn(tableViewerConditions.getTable(), SWT.NONE);
		tblclmnExistingConditionId.setText("Condition ID");

		TableColumn tblclmnExistingDescription = new TableColumn(tableViewerConditions.getTable(), SWT.NONE);
		tblclmnExistingDescription.setText("Description");

		TableColumn tblclmnParentPack = new TableColumn(tableViewerConditions.getTable(), SWT.NONE);
		tblclmnParentPack.setText("Parent Pack");

		// The weights 30/50/20 share out the table width; at 400 pixels the ID column gets about
		// 120, Description 200 and Parent Pack 80, and each column stays user-resizable.
		TableColumnLayout tableLayoutExisting = new TableColumnLayout();
		tableLayoutExisting.setColumnData(tblclmnExistingConditionId, new ColumnWeightData(30, true));
		tableLayoutExisting.setColumnData(tblclmnExistingDescription, new ColumnWeightData(50, true));
		tableLayoutExisting.setColumnData(tblclmnParentPack, new ColumnWeightData(20, true));
		compositeTable.setLayout(tableLayoutExisting);

		// Must run after the columns exist, because the label provider fills them, and before the
		// listeners are added.
		createModelConditions();

		if (allowMultiSelection) {
			((CheckboxTableViewer) tableViewerConditions).addCheckStateListener(new ICheckStateListener() {
				public void checkStateChanged(CheckStateChangedEvent event) {
					DlgConditionSelector.this.updateOKButton();
				}
			});
		} else {
			// Track the single selected entry; anything other than exactly one selection clears it.
			tableViewerConditions.addSelectionChangedListener(new ISelectionChangedListener() {
				@Override
				public void selectionChanged(SelectionChangedEvent event) {
					// getData returns the element the viewer bound to that row, which is why the
					// cast to ConditionSet holds.
					if (DlgConditionSelector.this.tableViewerConditions.getTable().getSelectionCount() == 1) {
						ConditionSet condition = (ConditionSet) DlgConditionSelector.this.tableViewerConditions
								.getTable().getSelection()[0].getData();
						DlgConditionSelector.this.modelConditions.setSelectedCondition(condition);
					} else {
						DlgConditionSelector.this.modelConditions.setSelectedCondition(null);
					}
					DlgConditionSelector.this.updateOKButton();
				}
			});
		}

		tableViewerConditions.getTable().setFocus();

		return container;
	}

	private void createModelConditions() {
		if ((conditions != null) && !conditions.isEmpty()) {
			modelConditions = new ConditionsUIModel();
			modelConditions.init(conditions);

			// See if there's initial selection of conditions
			if (!initialSelectedions.isEmpty() && allowMultiSelection) {
				modelConditions.restoreSelectionStates(initialSelectedions);
			}

			// Declared final so that the modify listener below can capture it.
			final ConditionsKeywordFilter keywordFilter = new ConditionsKeywordFilter();
			ConditionsContentProvider contentProvider = new ConditionsContentProvider();
			tableViewerConditions.setContentProvider(contentProvider);
			tableViewerConditions.setLabelProvider(new ConditionsLabelProvider());
			tableViewerConditions.setFilters(new ViewerFilter[] { keywordFilter });
			
			if (allowMultiSelection) {
				// Attach check provider.  Not used with single-selection mode.
				((CheckboxTableViewer) tableViewerConditions).setCheckStateProvider(contentProvider);
			}
			
			tableViewerConditions.setInput(modelConditions);

			// Each keystroke replaces the keyword and refreshes the viewer, which reruns the
			// filter over every row; with an empty list this listener is never attached and typing
			// does nothing.
			textFilter.addModifyListener(new ModifyListener() {
				public void modifyText(ModifyEvent e) {
					String keyword = textFilter.getText();
					keywordFilter.setKeyword(keyword);
					tableViewerConditions.refresh();
				}
			});

		}
	}

	/**
	 * Go through models and save selections.
	 */
	private void saveSelections() {
		if (allowMultiSelection) {
			selectedConditions.addAll(modelConditions.getConditionSelections());
		} else {
			// OK is enabled in single mode only when this value is non-null, so the list receives
			// one real condition.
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
		// getButton returns null until this method creates the button, and JFace runs it after
		// createDialogArea, hence the null guard in updateOKButton; this call sets OK's first
		// state, for example enabled when restored checks exist.
		updateOKButton();
	}

	@Override
	protected void okPressed() {
		// Copies the selection before the superclass closes the dialog with the OK return code.
		saveSelections();
		super.okPressed();
	}

	/**
	 * Multi mode needs at least one selected entry in the model; single mode needs a non-null
	 * selected condition.
	 */
	private void updateOKButton() {
		Button btnOK = getButton(IDialogConstants.OK_ID);
		if (btnOK != null) {
			boolean enabled;
			if (allowMultiSelection) {
				enabled = ((modelConditions != null) && !modelConditions.getConditionSelections().isEmpty());
			} else {
				enabled = ((modelConditions != null) && (modelConditions.getSelectedCondition() != null));
			}
			btnOK.setEnabled(enabled);
		}
		
	}

	/**
	 * Return the initial size of the dialog.
	 */
	@Override
	protected Point getInitialSize() {
		// Opens at 450 by 300 pixels; the RESIZE style lets the user enlarge it afterwards.
		return new Point(450, 300);
	}

	/**
	 * Appends rather than replaces, and it must be called before open, because
	 * createModelConditions reads the list only once.
	 */
	public void setInitialSelections(List<ConditionSet> conditions) {
		this.initialSelectedions.addAll(conditions);
	}

	public List<ConditionSet> getSelectedConditions() {
		// Returns a read-only view of the internal list rather than a copy, so it reflects
		// whatever okPressed added.
		return Collections.unmodifiableList(selectedConditions);
	}
}
