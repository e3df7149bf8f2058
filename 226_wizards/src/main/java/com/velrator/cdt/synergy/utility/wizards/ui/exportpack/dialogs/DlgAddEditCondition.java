package com.velrator.cdt.synergy.utility.wizards.ui.exportpack.dialogs;

import com.velrator.cdt.synergy.packs.model.ConditionSet;
import com.velrator.cdt.synergy.packs.model.ConditionSet.ConditionItem;
import com.velrator.cdt.synergy.pagecommon.utils.CommonUiUtils;
import com.velrator.cdt.synergy.synergycommon.ui.resources.SynergySharedImages;
import com.velrator.cdt.synergy.utility.wizards.ui.common.IDecoratorValidationCallback;
import com.velrator.cdt.synergy.utility.wizards.ui.common.ValidatedTextControlDecorator;
import com.velrator.cdt.synergy.utility.wizards.ui.exportpack.SynergyUserPackExportUtils;

import java.text.Collator;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Pattern;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.fieldassist.ControlDecoration;
import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

public class DlgAddEditCondition extends Dialog
                                 implements IDecoratorValidationCallback {

	/* Dialog title */
	private static final String DIALOG_TITLE_ADD = "Create new condition";
	private static final String DIALOG_TITLE_EDIT = "Edit condition";

	// Images for toolbar buttons
	private Image imageTBAdd;
	private Image imageTBEdit;
	private Image imageTBRemove;

	// Tool tips
	private static final String CONDITION_TOOLTIP = "The unique ID or name of the CMSIS condition";
	private static final String DESCRIPTION_TOOLTIP = "A brief description of the condition. (Optional)";

	// Tool bar control tool tips
	private static final String CONDITION_ITEM_TB_ADD = "Add condition element";
	private static final String CONDITION_ITEM_TB_EDIT = "Edit condition element";
	private static final String CONDITION_ITEM_TB_REMOVE = "Remove selected condition elements";

	// Error messages
	private static final String ERROR_CONDITION_ID_EXISTS = "The given condition ID already exists.\n\nPlease specify a unique ID.";

	// Validation components
	private List<ValidatedTextControlDecorator> listDecorators = new ArrayList<ValidatedTextControlDecorator>();

	private String dialogTitle;

	private ConditionSet condition = null;

	private Set<String> userConditionIds = new HashSet<>();

	private String existingConditionCombinedkey = null;

	private Text textCondition;
	private Text textDescription;
	private Table tableConditionElements;
	private ToolBar toolBarConditionElements;
	private ToolItem tbItemAdd;
	private ToolItem tbItemEdit;
	private ToolItem tbItemRemove;


	public DlgAddEditCondition(Shell parentShell, List<ConditionSet> existingUserConditions) {
		this(parentShell, null, existingUserConditions);
	}

	public DlgAddEditCondition(Shell parentShell, ConditionSet existingCondition,
	                           List<ConditionSet> existingUserConditions) {

		// Application-modal, so the caller's shell stays blocked until this dialog returns and
		// getCondition() can be read.
		super(parentShell);
		setShellStyle(
		    SWT.CLOSE | SWT.TITLE | SWT.RESIZE | SWT.APPLICATION_MODAL);

		this.condition = existingCondition;

		if (this.condition != null) {
			// Keyed the same way okPressed keys the typed ID, so that when an unchanged ID is
			// saved the edited condition is not reported as its own duplicate.
			this.existingConditionCombinedkey =
			    SynergyUserPackExportUtils.getCombinedConditionIdKey("", condition.getConditionId());
		}

		// Create set of existing user condition combined keys
		if (existingUserConditions != null) {
			// Each key combines the condition's parent pack name with its ID. Only keys equal to
			// the one okPressed builds count as duplicates.
			for (ConditionSet userCondition : existingUserConditions) {
				userConditionIds.add(SynergyUserPackExportUtils.getCombinedConditionIdKey(
				    userCondition.getParentPackName(), userCondition.getConditionId()));

			}
		}

		// These images are disposed in close(), so this dialog treats them as its own.
		imageTBAdd = SynergySharedImages.getImageSymbolAdd();
		imageTBEdit = SynergySharedImages.getImageEdit();
		imageTBRemove = SynergySharedImages.getImageSymbolRemove();
	}

	/**
	 * Configure shell.
	 *
	 * @see org.eclipse.jface.dialogs.Dialog#configureShell(org.eclipse.swt.widgets.Shell)
	 */
	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);

		// Set the dialog title based on whether we are creating a new
		// condition or editing one.
		if (this.condition == null) {
			this.dialogTitle = DIALOG_TITLE_ADD;
		} else {
			this.dialogTitle = DIALOG_TITLE_EDIT;
		}
		// The title is also reused as the caption of the duplicate-ID error box.
		newShell.setText(this.dialogTitle);
	}

	/**
	 * Dispose of all images when the dialog is closed.
	 *
	 * @see org.eclipse.jface.window.Window#close()
	 */
	@Override
	public boolean close() {

		// Runs on both OK and Cancel, because both end in close().
		if (this.imageTBAdd != null) {
			this.imageTBAdd.dispose();
		}

		if (this.imageTBEdit != null) {
			this.imageTBEdit.dispose();
		}

		if (this.imageTBRemove != null) {
			this.imageTBRemove.dispose();
		}

		return super.close();
	}

	/**
	 * Create contents of the dialog.
	 */
	@Override
	protected Control createDialogArea(Composite parent) {
		Composite container = (Composite) super.createDialogArea(parent);
		GridLayout gl_container = new GridLayout(1, false);
		gl_container.marginLeft = 5;
		gl_container.marginRight = 5;
		gl_container.marginBottom = 5;
		gl_container.marginTop = 5;
		gl_container.verticalSpacing = 10;
		container.setLayout(gl_container);

		Composite compositeCondition = new Composite(container, SWT.NONE);
		compositeCondition.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		GridLayout gl_compositeCondition = new GridLayout(2, false);
		gl_compositeCondition.marginRight = 5;
		compositeCondition.setLayout(gl_compositeCondition);

		Label lblCondition = new Label(compositeCondition, SWT.NONE);
		lblCondition.setText("Condition ID: ");

		textCondition = new Text(compositeCondition, SWT.BORDER);
		textCondition.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		// IDs and descriptions are capped at 64 characters. The decorator below also restricts the
		// ID to alphanumerics and underscore.
		textCondition.setTextLimit(64);
        textCondition.setToolTipText(CONDITION_TOOLTIP);

        Pattern alphaNumericPattern = ValidatedTextControlDecorator.patternAlphaNumericUnderscore;
        String conditionScopeInvalidMessage = "Only alphanumeric and underscore characters can be used in this field.";
        ValidatedTextControlDecorator decorator =
            new ValidatedTextControlDecorator(textCondition, alphaNumericPattern,
                                              ValidatedTextControlDecorator.eDecoratorIconType.DECTYPE_ERROR,
                                              conditionScopeInvalidMessage,
                                              SWT.RIGHT,
                                              this);
        // Every decorator added here is checked by updateOKButton, and any invalid one disables
        // OK.
        this.listDecorators.add(decorator);

		Label lblDescription = new Label(compositeCondition, SWT.NONE);
		lblDescription.setText("Description: ");

		textDescription = new Text(compositeCondition, SWT.BORDER);
		textDescription.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		textDescription.setTextLimit(64);
		textDescription.setToolTipText(DESCRIPTION_TOOLTIP);
		textDescription.setMessage("<Optional>");

		Label labelConditionItems = new Label(compositeCondition, SWT.NONE);
		labelConditionItems.setText("Condition elements:");

		this.toolBarConditionElements = new ToolBar(compositeCondition, SWT.FLAT | SWT.RIGHT);
		this.toolBarConditionElements.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));

		// Condition elements table within its own composite. This composite
		// holds the table column layout.
		final Composite compositeTableConditionElements = new Composite(compositeCondition, SWT.NONE);
		final TableColumnLayout tableLayout = new TableColumnLayout();
		compositeTableConditionElements.setLayout(tableLayout);
		compositeTableConditionElements.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1));

		// MULTI allows several rows to be selected for Remove. Edit uses only the first selected
		// row.
		tableConditionElements = new Table(compositeTableConditionElements, SWT.BORDER | SWT.MULTI | SWT.FULL_SELECTION);
		tableConditionElements.setHeaderVisible(true);
		tableConditionElements.setLinesVisible(true);

		TableColumn tblclmnConditionType = new TableColumn(tableConditionElements, SWT.NONE);
		tblclmnConditionType.setText("Element Type");
		tblclmnConditionType.setResizable(true);
		tableLayout.setColumnData(tblclmnConditionType, new ColumnWeightData(1, 20, true));

		TableColumn tblclmnConditionAttributes = new TableColumn(tableConditionElements, SWT.NONE);
		tblclmnConditionAttributes.setText("Element sub-conditions");
		tblclmnConditionAttributes.setResizable(true);
		tableLayout.setColumnData(tblclmnConditionAttributes, new ColumnWeightData(2, 20, true));

		// Store the logic for column sorting as an interface which can be used
		// by all columns. Use java8 lambda to implement the interface. Performs
		// an in-place insertion sort by moving each row before the first row
		// that sorts after it.
		Listener sortListener = e -> {
			// Insertion sort over the table rows. Each row i is compared with rows 0..i-1 and
			// moved in front of the first one that sorts after it. For example, B, C, A becomes A,
			// B, C when row A is reinserted at 0.
			TableItem[] items = tableConditionElements.getItems();
			// Collator orders the text by the default locale's rules, not by raw char codes.
			Collator collator = Collator.getInstance(Locale.getDefault());
			TableColumn column = (TableColumn) e.widget;

			// Any column other than the type column sorts by the sub-conditions text.
			int index = column == tblclmnConditionType ? 0 : 1;

			for (int i = 1; i < items.length; i++) {
				String value1 = items[i].getText(index);
				for (int j = 0; j < i; j++) {
					String value2 = items[j].getText(index);
					if (collator.compare(value1, value2) < 0) {
						// An SWT row cannot be moved. It is copied into a new row at position j
						// and the old row is disposed. Only the two texts and the data object are
						// carried over, so the ConditionItem stays attached to its row.
						String[] values = {items[i].getText(0), items[i].getText(1)};
						Object data = items[i].getData();
						items[i].dispose();
						TableItem item = new TableItem(tableConditionElements, SWT.NONE, j);
						item.setText(values);
						item.setData(data);
						// The old array still holds the disposed item, so it is fetched again.
						// After the move, items[i] is the row that was displaced into position i.
						items = tableConditionElements.getItems();
						break;
					}
				}
			}
		};

		// Add the sort listener to the columns which we want this functionality for
		tblclmnConditionType.addListener(SWT.Selection, sortListener);

		// Sort items in ascending order
		tableConditionElements.setSortColumn(tblclmnConditionType);
		// This only sets the header indicator. Rows are not reordered until the column header is
		// clicked.
		tableConditionElements.setSortDirection(SWT.UP);

		// Listen for item selection changes in the table
		tableConditionElements.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				updateControlStates();
			}
		});

		// Add items to the tool bars
		addToolBarItems();

		// Set the default values in the dialog controls
		applyInitialValues();

		// Populate table of condition elements
		fillConditionElementsTable();

		return container;
	}

	/**
	 * Each row stores its ConditionItem as data, and saveCondition reads the model back from these
	 * rows.
	 */
	private void fillConditionElementsTable() {

		if (this.condition != null) {
			// Populate table of condition elements
			for (ConditionItem ci : this.condition.getAllConditions()) {
				TableItem ti = new TableItem(tableConditionElements, SWT.NONE);
				ti.setText(new String[] { ci.getConditionTypeAsString(),
										  ci.getConditionAttributesAsString() });
				ti.setData(ci);
			}
		}
	}

	/**
	 * Called when user clicks OK. Ensures valid data has been entered by the
	 * user.
	 *
	 * @see org.eclipse.jface.dialogs.Dialog#okPressed()
	 */
	@Override
	protected void okPressed() {
		// Check for a duplicate condition ID before saving.
		String conditionId = SynergyUserPackExportUtils.getCombinedConditionIdKey("", textCondition.getText());

		// Skip the check for the existing condition that is being edited.
		if (!conditionId.equals(this.existingConditionCombinedkey)
		    && this.userConditionIds.contains(conditionId)) {
			// The dialog stays open so the user can change the ID.
			CommonUiUtils.showMessageDialog(ERROR_CONDITION_ID_EXISTS, this.dialogTitle, SWT.ICON_ERROR);
		} else {
			// Save before super.okPressed(), because that call closes the dialog and disposes the
			// text widgets whose values are read here.
			saveCondition();
			super.okPressed();
		}
	}

	/**
	 * Updates the OK button state based on whether the all fields have been validated.
	 */
	private void updateOKButton() {
		// Null until createButtonsForButtonBar has run. Decorator callbacks can arrive before
		// then.
		Button btnOK = getButton(IDialogConstants.OK_ID);

		if (btnOK != null) {
			boolean valid = true;

			// Check the state of all decorator controls
			Iterator<ValidatedTextControlDecorator> itDecorators =
			    this.listDecorators.iterator();
			// Stops at the first invalid decorator. Null entries are ignored and count as valid.
			while (itDecorators.hasNext() && valid) {
				ValidatedTextControlDecorator dec = itDecorators.next();

				if (dec != null) {
					if (!dec.isTextValid()) {
						valid = false;
					}
				}
			}

			btnOK.setEnabled(valid);
		}
	}

	/**
	 * Called when a component has been validated. Implemented from the
	 * {@link IDecoratorValidationCallback} interface.
	 *
	 * @see com.velrator.cdt.synergy.utility.wizards.ui.common.IDecoratorValidationCallback#notifyDecoratorValidated(org.eclipse.jface.fieldassist.ControlDecoration,
	 *      org.eclipse.swt.widgets.Control)
	 */
	@Override
	public void notifyDecoratorValidated(ControlDecoration decoration, Control control) {
		updateOKButton();
	}

	/**
	 * Create contents of the button bar.
	 */
	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
		createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);

		// The button bar is created after the dialog area, so this applies the decorators' initial
		// validity to the new OK button.
		updateOKButton();
	}

	/**
	 * Return the initial size of the dialog.
	 */
	@Override
	protected Point getInitialSize() {
		// Fixed starting size in pixels. The shell is resizable afterwards.
		return new Point(432, 464);
	}

	private void applyInitialValues() {
		// Populate labels with any existing values
		if (this.condition != null) {
			// Setting the ID text fires validation, so an existing ID that breaks the pattern
			// disables OK.
			this.textCondition.setText(this.condition.getConditionId());
			this.textDescription.setText(this.condition.getConditionDescription());
		}
	}

	/**
	 * Add entries to the conditions toolbar.
	 */
	private void addToolBarItems() {

		if (this.toolBarConditionElements != null) {

			// Add
			this.tbItemAdd = new ToolItem(this.toolBarConditionElements, SWT.PUSH);
			this.tbItemAdd.setImage(this.imageTBAdd);
			this.tbItemAdd.setToolTipText(CONDITION_ITEM_TB_ADD);
			this.tbItemAdd.addSelectionListener(new SelectionAdapter() {

				@Override
				public void widgetSelected(SelectionEvent e) {

					// Launch dialog to add a new condition element to the
					// list of elements
					DlgAddEditConditionItem dlgConditionItem =
					    new DlgAddEditConditionItem(getShell(), condition);

					// The new element is appended at the end of the table and is not re-sorted.
					if (dlgConditionItem.open() == Window.OK) {
						ConditionItem ci = dlgConditionItem.getConditionItem();
						TableItem ti = new TableItem(tableConditionElements, SWT.NONE);
						ti.setText(
						    new String[] { ci.getConditionTypeAsString(), ci.getConditionAttributesAsString() });
						ti.setData(ci);
					}
				}
			});

			// Edit
			this.tbItemEdit = new ToolItem(this.toolBarConditionElements, SWT.PUSH);
			this.tbItemEdit.setImage(this.imageTBEdit);
			this.tbItemEdit.setToolTipText(CONDITION_ITEM_TB_EDIT);
			this.tbItemEdit.addSelectionListener(new SelectionAdapter() {

				@Override
				public void widgetSelected(SelectionEvent e) {

					// Nothing to edit without a selected element
					if (tableConditionElements.getSelectionCount() == 0) {
						return;
					}

					// Launch dialog to edit an existing condition element
					TableItem ti = tableConditionElements.getSelection()[0];
					// Passing the current item lets the item dialog start with its values.
					ConditionItem ci = (ConditionItem) ti.getData();
					DlgAddEditConditionItem dlgConditionItem =
					    new DlgAddEditConditionItem(getShell(), condition, ci);

					if (dlgConditionItem.open() == Window.OK) {
						ConditionItem ci2 = dlgConditionItem.getConditionItem();
						// The row's text and data are both replaced with the item the dialog
						// returned.
						ti.setText(
						    new String[] { ci2.getConditionTypeAsString(), ci2.getConditionAttributesAsString() });
						ti.setData(ci2);
					}
				}
			});

			// Remove
			this.tbItemRemove = new ToolItem(this.toolBarConditionElements, SWT.PUSH);
			this.tbItemRemove.setImage(this.imageTBRemove);
			this.tbItemRemove.setToolTipText(CONDITION_ITEM_TB_REMOVE);
			this.tbItemRemove.addSelectionListener(new SelectionAdapter() {

				@Override
				public void widgetSelected(SelectionEvent e) {
					// Removes every selected row. The model is updated only on OK, through
					// saveCondition.
					tableConditionElements.remove(tableConditionElements.getSelectionIndices());
				}
			});
		}
	}

	private void updateControlStates() {

		int countHighlightedUC = this.tableConditionElements.getSelectionCount();
		// Add is always enabled. Edit needs exactly one selected row, and Remove needs at least
		// one.
		this.tbItemAdd.setEnabled(true);
		this.tbItemEdit.setEnabled(countHighlightedUC == 1);
		this.tbItemRemove.setEnabled(countHighlightedUC >= 1);
	}

	/**
	 * Returns the added or edited condition.
	 *
	 * @return The added or edited condition
	 */
	public ConditionSet getCondition() {
		return this.condition;
	}

	/**
	 * Saves the dialog values to the added or edited condition.
	 */
	private void saveCondition() {

		// A new condition is created with an empty parent pack name.
		if (this.condition == null) {
			// Creating a new condition
			this.condition = new ConditionSet("", textCondition.getText(), textDescription.getText());
		} else {
			// Editing an existing condition
			this.condition.setConditionId(this.textCondition.getText());
			this.condition.setConditionDescription(this.textDescription.getText());
		}

		// Store the conditions items for the selected condition in lists
		List<ConditionItem> acceptConditions = new ArrayList<ConditionItem>();
		List<ConditionItem> requireConditions = new ArrayList<ConditionItem>();
		List<ConditionItem> denyConditions = new ArrayList<ConditionItem>();

		// The three lists are rebuilt from the table in row order. Rows that were removed
		// therefore vanish from the model, and each type keeps the table's current order.
		for (int index = 0; index < this.tableConditionElements.getItemCount(); index++) {
			ConditionItem ci = (ConditionItem) this.tableConditionElements.getItem(index).getData();

			// Rows without a ConditionItem are skipped.
			if (ci != null) {
				// Each item is reparented to this condition, including items that came from the
				// item dialog.
				ci.setParent(condition);
				switch (ci.getConditionType()) {
				case ACCEPT:
					acceptConditions.add(ci);
					break;
				case DENY:
					denyConditions.add(ci);
					break;
				case REQUIRE:
					requireConditions.add(ci);
					break;
				// Types other than ACCEPT, DENY and REQUIRE are not stored.
				default:
					break;
				}
			}
		}

		// Save the condition items to the model
		condition.setAcceptConditions(acceptConditions);
		condition.setRequireConditions(requireConditions);
		condition.setDenyConditions(denyConditions);
	}


}
