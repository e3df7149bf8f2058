package com.velrator.cdt.ddsc.internal.utility.wizards.ui.exportpack.dialogs;

import com.velrator.cdt.ddsc.internal.ddsccommon.ui.resources.DDSCSharedImages;
import com.velrator.cdt.ddsc.internal.utility.wizards.ui.common.IDecoratorValidationCallback;
import com.velrator.cdt.ddsc.internal.utility.wizards.ui.common.ValidatedTextControlDecorator;
import com.velrator.cdt.ddsc.internal.utility.wizards.ui.common.ValidatedTextControlDecorator.eDecoratorIconType;
import com.velrator.cdt.ddsc.internal.utility.wizards.ui.common.ValidatedTextControlDecoratorMessages;
import com.velrator.cdt.ddsc.internal.utility.wizards.ui.exportpack.DDSCUserPackExportUtils;
import com.velrator.cdt.ddsc.packscore.conditions.ConditionSet;
import com.velrator.cdt.ddsc.packscore.conditions.ConditionSet.ConditionItem;
import com.velrator.cdt.ddsc.pagecommon.ui.utils.CommonUiUtils;

import java.text.Collator;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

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

/**
 * Dialog to allow creating or editing an export pack condition set
 */
public class DlgAddEditCondition extends Dialog implements IDecoratorValidationCallback {

	/**
	 * Dialog title when adding a new condition
	 */
	private final static String DIALOG_TITLE_ADD = Messages.DlgAddEditCondition_Title_Add;
	/**
	 * Dialog title when editing an existing condition
	 */
	private final static String DIALOG_TITLE_EDIT = Messages.DlgAddEditCondition_Title_Edit;

	/**
	 * Image for add button in toolbar
	 */
	private Image imageTBAdd;
	/**
	 * Image for edit button in toolbar
	 */
	private Image imageTBEdit;
	/**
	 * Image for remove button in toolbar
	 */
	private Image imageTBRemove;

	/**
	 * Condition ID Tooltip
	 */
	private static final String CONDITION_TOOLTIP = Messages.DlgAddEditCondition_ConditionId_Tooltip;
	/**
	 * Description Tooltip
	 */
	private static final String DESCRIPTION_TOOLTIP = Messages.DlgAddEditCondition_Description_Tooltip;
	/**
	 * Add Condition Element Tooltip
	 */
	private final static String CONDITION_ITEM_TB_ADD = Messages.DlgAddEditCondition_Condition_Add_Tooltip;
	/**
	 * Edit Condition Element Tooltip
	 */
	private final static String CONDITION_ITEM_TB_EDIT = Messages.DlgAddEditCondition_Condition_Edit_Tooltip;
	/**
	 * Remove Condition Element Tooltip
	 */
	private final static String CONDITION_ITEM_TB_REMOVE = Messages.DlgAddEditCondition_Condition_Remove_Tooltip;

	/**
	 * Error message when a condition id already exists
	 */
	private final static String ERROR_CONDITION_ID_EXISTS = Messages.DlgAddEditCondition_Error_AlreadyExists;

	/**
	 * List of decorators
	 */
	private List<ValidatedTextControlDecorator> listDecorators = new ArrayList<>();

	/**
	 * String containing the title for the dialog, depending if adding or editing a condition
	 */
	private String dialogTitle;
	/**
	 * The condition being edited (null when adding a new condition)
	 */
	private ConditionSet condition = null;
	/**
	 * Set of all existing conditions. Used to prevent user adding the same condition ID twice.
	 */
	private Set<String> userConditionIds = new HashSet<>();
	/**
	 * The combined condition key for the existing condition
	 */
	private String existingConditionCombinedkey = null;
	/**
	 * text control for the condition id
	 */
	private Text textCondition;
	/**
	 * text control for the condition description
	 */
	private Text textDescription;
	/**
	 * table for the list of conditions
	 */
	private Table tableConditionElements;
	/**
	 * Tool bar for add, edit and remove pushbuttons
	 */
	private ToolBar toolBarConditionElements;
	/**
	 * Add tool bar item
	 */
	private ToolItem tbItemAdd;
	/**
	 * Edit tool bar item
	 */
	private ToolItem tbItemEdit;
	/**
	 * Remove tool bar item
	 */
	private ToolItem tbItemRemove;

	/**
	 * Constructor for adding a new condition
	 * @param parentShell the parent shell
	 * @param existingUserConditions list of existing user conditions (so as to prevent user adding duplicate ID's)
	 */
	public DlgAddEditCondition(Shell parentShell, List<ConditionSet> existingUserConditions) {
		this(parentShell, null, existingUserConditions);
	}
	
	/**
	 * Constructor for editing an existing condition
	 * @param parentShell the parent shell
	 * @param existingCondition the condition to edit
	 * @param existingUserConditions list of existing user conditions
	 */
	public DlgAddEditCondition(Shell parentShell, ConditionSet existingCondition, List<ConditionSet> existingUserConditions) {
		super(parentShell);
		setShellStyle(SWT.TITLE | SWT.CLOSE | SWT.RESIZE | SWT.APPLICATION_MODAL);
		this.condition = existingCondition;
		
		// Save the combined key for the existing condition (if any)
		if (this.condition != null) {
			// The pack-name part is always "" here and in okPressed. An unchanged ID on an edited
			// condition therefore matches this key and skips the duplicate check.
			this.existingConditionCombinedkey = DDSCUserPackExportUtils.getCombinedConditionIdKey("", this.condition.getConditionId());
		}
		
		// Only save the combined keys (user pack name + condition id) to prevent adding duplicates
		if (existingUserConditions != null) {
			for (ConditionSet userCondition : existingUserConditions) {
				// These keys include each condition's parent pack name, while okPressed builds its
				// key with an empty pack name. A typed ID only matches an entry here if the keys
				// line up under that rule.
				this.userConditionIds.add(DDSCUserPackExportUtils.getCombinedConditionIdKey(userCondition.getParentPackName(), userCondition.getConditionId()));
			}
		}
		
		// Get the images required for the tool bar buttons
		imageTBAdd =  DDSCSharedImages.getImageSymbolAdd();
		imageTBEdit = DDSCSharedImages.getImageEdit();
		imageTBRemove = DDSCSharedImages.getImageSymbolRemove();
	}
	
	/**
	 * Configure the shell (i.e. set the title) 
	 */
	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		if (this.condition == null) {
			dialogTitle = DIALOG_TITLE_ADD;
		} else {
			dialogTitle = DIALOG_TITLE_EDIT;
		}
		newShell.setText(dialogTitle);
	}

	/**
	 * Create the dialog area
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
		lblCondition.setText(Messages.DlgAddEditCondition_ConditionId);
		textCondition = new Text(compositeCondition, SWT.BORDER);
		textCondition.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		// The ID and description are each limited to 64 characters.
		textCondition.setTextLimit(64);
		textCondition.setToolTipText(CONDITION_TOOLTIP);
		// Only allow alphanumeric characters and underscores
		ValidatedTextControlDecorator decorator = new ValidatedTextControlDecorator(textCondition, ValidatedTextControlDecorator.patternAlphaNumericUnderscore, 
				eDecoratorIconType.DECTYPE_ERROR, ValidatedTextControlDecoratorMessages.ErrorAlphaNumericUnderscoreOnly, SWT.RIGHT, this);
		listDecorators.add(decorator);
		
		Label lblDescription = new Label(compositeCondition, SWT.NONE);
		lblDescription.setText(Messages.DlgAddEditCondition_Description);
		textDescription = new Text(compositeCondition, SWT.BORDER);
		textDescription.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		textDescription.setTextLimit(64);
		textDescription.setToolTipText(DESCRIPTION_TOOLTIP);
		textDescription.setMessage("<Optional>"); //$NON-NLS-1$
		
		Label labelConditionItems = new Label(compositeCondition, SWT.NONE);
		labelConditionItems.setText(Messages.DlgAddEditCondition_ConditionElements);
		
		toolBarConditionElements = new ToolBar(compositeCondition, SWT.FLAT | SWT.RIGHT);
		toolBarConditionElements.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		
		Composite compositeTableConditionElements = new Composite(compositeCondition, SWT.NONE);
		TableColumnLayout tableLayout = new TableColumnLayout();
		compositeTableConditionElements.setLayout(tableLayout);
		compositeTableConditionElements.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1));
		tableConditionElements = new Table(compositeTableConditionElements, SWT.BORDER | SWT.FULL_SELECTION | SWT.MULTI);
		tableConditionElements.setHeaderVisible(true);
		tableConditionElements.setLinesVisible(true);
		TableColumn tblclmnConditionType = new TableColumn(tableConditionElements, SWT.NONE);
		tblclmnConditionType.setText(Messages.DlgAddEditCondition_ElementType);
		tblclmnConditionType.setResizable(true);
		tableLayout.setColumnData(tblclmnConditionType, new ColumnWeightData(1, 20, true));
		TableColumn tblclmnConditionAttributes = new TableColumn(tableConditionElements, SWT.NONE);
		tblclmnConditionAttributes.setText(Messages.DlgAddEditCondition_ElementSubCondition);
		tblclmnConditionAttributes.setResizable(true);
		tableLayout.setColumnData(tblclmnConditionAttributes, new ColumnWeightData(2, 20, true));
		// Sorts by the clicked column with an insertion pass: each row that collates before an
		// earlier row is recreated at that earlier index, keeping its text and ConditionItem data.
		// The array is re-read after each move because disposing and inserting shifts the indices.
		// Rows that already compare equal or greater stay where they are, so the sort is ascending
		// only.
		Listener sortListener = e -> {
			TableItem[] items = tableConditionElements.getItems();
			Collator collator = Collator.getInstance(Locale.getDefault());
			TableColumn column = (TableColumn) e.widget;
			// Any column other than the type column sorts on the second column. Only the type
			// column registers this listener.
			int index = column == tblclmnConditionType ? 0: 1;
			for (int i = 1; i < items.length; i++) {
				String value1 = items[i].getText(index);
				for (int j = 0; j < i; j++) {
					String value2 = items[j].getText(index);
					if (collator.compare(value1, value2) < 0) {
						String[] values = {items[i].getText(0), items[i].getText(1)};
						Object data = items[i].getData();
						// A TableItem cannot be moved, so the row is disposed and recreated at
						// index j. Its text and data are read first, because they are gone after
						// dispose.
						items[i].dispose();
						TableItem item1 = new TableItem(tableConditionElements, SWT.NONE, j);
						item1.setText(values);
						item1.setData(data);
						items = tableConditionElements.getItems();
						break;
					}
				}
			}
		};
		tblclmnConditionType.addListener(SWT.Selection, sortListener);
		// Shows the sort indicator on the type column only. The rows are not sorted until the
		// header is clicked.
		tableConditionElements.setSortColumn(tblclmnConditionType);
		tableConditionElements.setSortDirection(SWT.UP);
		tableConditionElements.addSelectionListener(new SelectionAdapter()	{
			@Override
			public void widgetSelected(SelectionEvent e) {
				updateControlStates();
			}
		});
		addToolBarItems();
		// Initial values are set after the decorator is attached, so an invalid existing ID is
		// flagged right away.
		applyInitialValues();
		fillConditionElementsTable();
		return container;
	}
	
	/**
	 * Fill the list of condition elements
	 */
	private void fillConditionElementsTable() {
		if (this.condition != null) {
			// Rows follow the order returned by getAllConditions. Each row keeps its ConditionItem
			// as data, which edit and save read back.
			for (ConditionItem ci : this.condition.getAllConditions()) {
				TableItem ti = new TableItem(tableConditionElements, SWT.None);
				ti.setText(new String[] {ci.getConditionTypeAsString(), ci.getConditionAttributesAsString()});
				ti.setData(ci);
			}
		}
	}
	
	/**
	 * Method called when the OK button is pressed.
	 * We check that the condition ID entered does not already exist (when editing an existing condition,
	 * We ignore the condition ID if it hasn't been changed). If it isn't a duplicate, save the condition
	 */
	@Override
	protected void okPressed() {

		// Calculate the combined key for this condition
		String conditionId = DDSCUserPackExportUtils.getCombinedConditionIdKey("", textCondition.getText());  //$NON-NLS-1$

		// If we have a new condition ID, check that it doesn't already exist (ignore when editing a condition if ID hasn't changed)
		if (!conditionId.equals(existingConditionCombinedkey)) {
			// New ID, so check if already exists
			if (userConditionIds.contains(conditionId)) {
				// ID already exists
				CommonUiUtils.showMessageDialog(ERROR_CONDITION_ID_EXISTS, dialogTitle, SWT.ICON_ERROR);
				// Returning without calling super.okPressed() keeps the dialog open so the user
				// can change the ID. Nothing is saved.
				return;
			}
		}
		
		// Get the data from the UI and save it
		saveCondition();
		super.okPressed();
	}

	/**
	 * Update the state of the OK button depending on whether controls have errors
	 */
	private void updateOKButton() {
		// The button is null before createButtonsForButtonBar runs. Decorator callbacks that
		// arrive during createDialogArea are ignored, and the state is set again once the buttons
		// exist.
		Button btnOK = getButton(IDialogConstants.OK_ID);
		if (btnOK != null) {
			boolean valid = true;
			Iterator<ValidatedTextControlDecorator> itDecorators = listDecorators.iterator();
			// OK is enabled only when every non-null decorator reports valid text. The loop stops
			// at the first invalid one.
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
	 * Notification from decorator when control is validated
	 */
	@Override
	public void notifyDecoratorValidated(ControlDecoration decoration, Control control) {
		updateOKButton();
	}

	/**
	 * Create buttons for dialog. In this case, OK and Cancel.
	 */
	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
		createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);
		// Sets the initial OK state from the decorators. Initial values were applied in
		// createDialogArea, which runs before the button bar is created.
		updateOKButton();
	}

	/**
	 * Getter method for the initial size of the dialog
	 */
	@Override
	protected Point getInitialSize() {
		return new Point(432, 464);
	}

	/**
	 * Populate the controls with the appropriate initial values
	 */
	private void applyInitialValues() {
		if (this.condition != null) {
			this.textCondition.setText(this.condition.getConditionId());
			// The description is passed straight to setText. SWT Text rejects null, so the
			// condition must have a non-null description.
			this.textDescription.setText(this.condition.getConditionDescription());
		}
	}
	
	/**
	 * Add the buttons to the toolbar
	 */
	private void addToolBarItems() {
		
		if (toolBarConditionElements != null) {
			// Add the toolbar button to show the Add Condition Item dialog
			this.tbItemAdd = new ToolItem(toolBarConditionElements, SWT.PUSH);
			tbItemAdd.setImage(imageTBAdd);
			tbItemAdd.setToolTipText(CONDITION_ITEM_TB_ADD);
			tbItemAdd.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent e) {
					// condition is null when adding a new set, so the item dialog receives null as
					// its parent in that case.
					DlgAddEditConditionItem dlgConditionItem = new DlgAddEditConditionItem(DlgAddEditCondition.this.getShell(), condition);
					if (dlgConditionItem.open() == Window.OK) {
						ConditionItem ci = dlgConditionItem.getConditionItem();
						// Add the condition to the table
						TableItem ti = new TableItem(tableConditionElements, SWT.None);
						ti.setText(new String[] {ci.getConditionTypeAsString(), ci.getConditionAttributesAsString()});
						ti.setData(ci);
					}
				}
			});

			// Add the toolbar button to show the Edit Condition Item dialog
			this.tbItemEdit = new ToolItem(toolBarConditionElements, SWT.PUSH);
			tbItemEdit.setImage(imageTBEdit);
			tbItemEdit.setToolTipText(CONDITION_ITEM_TB_EDIT);
			tbItemEdit.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent e) {
					// Only the first selected row is edited, even if more than one row is
					// selected.
					TableItem[] selection = tableConditionElements.getSelection();
					if (selection.length == 0) {
						return;
					}
					TableItem ti = selection[0];
					ConditionItem ci = (ConditionItem) ti.getData();
					DlgAddEditConditionItem dlgConditionItem = new DlgAddEditConditionItem(DlgAddEditCondition.this.getShell(), condition, ci);
					if (dlgConditionItem.open() == Window.OK) {
						ConditionItem ci2 = dlgConditionItem.getConditionItem();
						// Update the condition in the list
						ti.setText(new String[] {ci2.getConditionTypeAsString(), ci2.getConditionAttributesAsString()});
						// The row's data is replaced with the item the dialog returns.
						// saveCondition reads the data, not the row text, so both are updated.
						ti.setData(ci2);
					}
				}
			});

			// Add the toolbar button to remove the selected condition elements
			this.tbItemRemove = new ToolItem(toolBarConditionElements, SWT.PUSH);
			tbItemRemove.setImage(imageTBRemove);
			tbItemRemove.setToolTipText(CONDITION_ITEM_TB_REMOVE);
			tbItemRemove.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent e) {
					// Remove the selected condition elements
					tableConditionElements.remove(tableConditionElements.getSelectionIndices());
				}
			});
		}
	}

	/**
	 * Function to update the controls states after changing the current selection
	 */
	private void updateControlStates() {
		// Edit needs exactly one selected row and Remove needs at least one. This runs only on
		// table selection events, so the buttons keep their default enabled state until the first
		// selection.
		int countHighlightedUC = tableConditionElements.getSelectionCount();
		tbItemAdd.setEnabled(true);
		tbItemEdit.setEnabled(countHighlightedUC == 1);
		tbItemRemove.setEnabled(countHighlightedUC >= 1);
	}

	/**
	 * Gets the condition entered in the dialog
	 * @return condition
	 */
	public ConditionSet getCondition() {
		// Returns null when adding and the dialog was cancelled. Otherwise it returns the created
		// or edited condition.
		return condition;
	}
	
	/**
	 * Save the condition
	 */
	private void saveCondition() {
		// When adding, a new ConditionSet is created here with an empty parent pack name. When
		// editing, the object passed in is changed in place, so the caller sees the change even
		// through its own reference.
		if (this.condition == null) {
			this.condition = new ConditionSet("", textCondition.getText(), textDescription.getText()); //$NON-NLS-1$
		} else {
			this.condition.setConditionId(textCondition.getText());
			this.condition.setConditionDescription(textDescription.getText());
		}
		List<ConditionItem> acceptConditions = new ArrayList<>();
		List<ConditionItem> requireConditions = new ArrayList<>();
		List<ConditionItem> denyConditions = new ArrayList<>();
		// The three lists are rebuilt from the table rows in their current order, so a column sort
		// changes the saved order within each list. Rows without data and types other than ACCEPT,
		// DENY and REQUIRE are dropped.
		for (int index=0; index<tableConditionElements.getItemCount(); index++) {
			ConditionItem ci = (ConditionItem) tableConditionElements.getItem(index).getData();
			if (ci != null) {
				// Each item is reparented to the condition being saved. This matters for items
				// created while adding, since condition was still null when their dialog was
				// opened.
				ci.setParent(this.condition);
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
				default:
					break;
				}
			}
		}
		this.condition.setAcceptConditions(acceptConditions);
		this.condition.setRequireConditions(requireConditions);
		this.condition.setDenyConditions(denyConditions);
	}
}
