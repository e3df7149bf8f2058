/*
 * A modal JFace dialog for creating or editing a condition item, which is a rule type chosen in a
 * read-only combo plus a table of attribute name and value rows. createDialogArea builds the
 * controls and fills the type combo. It then adds the toolbar add and remove items, attaches
 * in-place cell editors and copies any existing item into the table. The add button and the name
 * editor offer only category names that no other row already uses. The conditionItem field is both
 * the input and the result: null means add mode, and on OK saveConditionElement replaces it with a
 * newly built item that getConditionItem returns.
 */
package com.velrator.cdt.ddsc.internal.utility.wizards.ui.exportpack.dialogs;

import com.velrator.cdt.ddsc.coreutils.simple.StringPair;
import com.velrator.cdt.ddsc.internal.ddsccommon.ui.resources.DDSCSharedImages;
import com.velrator.cdt.ddsc.packscore.conditions.ConditionSet;
import com.velrator.cdt.ddsc.packscore.conditions.ConditionSet.ConditionItem;
import com.velrator.cdt.ddsc.packscore.conditions.ConditionSet.ConditionRule;
import com.velrator.cdt.ddsc.packscore.constants.CMSISConstants;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.custom.TableEditor;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

/**
 * Dialog to create/edit a Condition Item
 *
 */
public class DlgAddEditConditionItem extends Dialog {
	/**
	 * configureShell picks one of these two titles, depending on whether an existing item was
	 * passed to the constructor.
	 */
	private static final String DIALOG_TITLE_ADD = Messages.DlgAddEditConditionItem_Title_Add;
	private static final String DIALOG_TITLE_EDIT = Messages.DlgAddEditConditionItem_Title_Edit;
	private static final String CONDITION_ELEMENT_TYPE_TOOLTIP = Messages.DlgAddEditConditionItem_ConditionElementType_Tooltip;
	private static final String CONDITION_ELEMENT_ATTRIB_TOOLTIP = Messages.DlgAddEditConditionItem_ConditionElementAttribute_Tooltip;
	private static final String CONDITION_ELEMENT_ATTRIB_VALUE_TOOLTIP = Messages.DlgAddEditConditionItem_ConditionElementAttributeValue_Tooltip;
	
	private final static String CONDITION_ITEM_TB_ADD = Messages.DlgAddEditConditionItem_ConditionItem_Add_Tooltip;
	private final static String CONDITION_ITEM_TB_REMOVE = Messages.DlgAddEditConditionItem_ConditionItem_Remove_Tooltip;
	/**
	 * Obtained once in the constructor and set on the two tool items in addToolBarItems.
	 */
	private Image imageTBAdd;
	private Image imageTBRemove;
	private ToolItem tbItemAdd;
	private ToolItem tbItemRemove;
	
	/**
	 * Passed unchanged into the new ConditionItem that saveConditionElement builds.
	 */
	private ConditionSet parentCondition = null;
	/**
	 * A null value selects the add title and makes applyInitialValues do nothing; after OK it
	 * holds the newly saved item.
	 */
	private ConditionItem conditionItem = null;
	
	/**
	 * The table also has a narrow third column with index 2 and no header text; the mouse listener
	 * ignores clicks on it.
	 */
	private static final int COLUMN_INDEX_ATTRIB_NAME = 0;
	private static final int COLUMN_INDEX_ATTRIB_VALUE = 1;
	private Combo comboConditionType;
	private Table tableAttributes;
	private ToolBar toolBarAttributes;
	private Composite compositeTable;

	/**
	 * Create dialog.
	 * @param parentShell
	 */
	public DlgAddEditConditionItem(Shell parentShell, ConditionSet parentCondition) {
		// Passing null as the existing item opens the dialog in add mode with an empty attribute
		// table.
		this(parentShell, parentCondition, null);
	}

	public DlgAddEditConditionItem(Shell parentShell, ConditionSet parentCondition, ConditionItem existingConditionItem) {
		super(parentShell);
		// The style makes the dialog application modal, resizable and closable from the title bar.
		setShellStyle(SWT.CLOSE | SWT.TITLE | SWT.RESIZE | SWT.APPLICATION_MODAL);
		this.parentCondition = parentCondition;
		this.conditionItem = existingConditionItem;
		
		imageTBAdd = DDSCSharedImages.getImageSymbolAdd();
		imageTBRemove = DDSCSharedImages.getImageSymbolRemove();
	}

	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		// The framework calls this while it creates the shell, after the constructor has stored
		// conditionItem, so the title matches the mode.
		if (this.conditionItem == null) {
			newShell.setText(DIALOG_TITLE_ADD);
		} else {
			newShell.setText(DIALOG_TITLE_EDIT);
		}
	}

	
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
		
		Composite compositeConditionItem = new Composite(container, SWT.NONE);
		compositeConditionItem.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		// The layout uses two columns of label and control pairs, and empty labels fill the second
		// cell so the next control starts on a new row.
		GridLayout gl_compositeConditionItem = new GridLayout(2, false);
		gl_compositeConditionItem.marginRight = 5;
		compositeConditionItem.setLayout(gl_compositeConditionItem);

		
		Label lblCondition = new Label(compositeConditionItem, SWT.NONE);
		lblCondition.setText(Messages.DlgAddEditConditionItem_ConditionElementType);

		new Label(compositeConditionItem, SWT.NONE);	// empty label
		
		comboConditionType = new Combo(compositeConditionItem, SWT.READ_ONLY);
		GridData gd_combo = new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1);
		gd_combo.minimumWidth = 100;
		comboConditionType.setLayoutData(gd_combo);
		comboConditionType.setToolTipText(CONDITION_ELEMENT_TYPE_TOOLTIP);	
		
		new Label(compositeConditionItem, SWT.NONE);
		
		Label lblElementSubconditions = new Label(compositeConditionItem, SWT.NONE);
		lblElementSubconditions.setText(Messages.DlgAddEditConditionItem_ElementAttributes);
		
		toolBarAttributes = new ToolBar(compositeConditionItem, SWT.FLAT | SWT.RIGHT);
		toolBarAttributes.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		
		// The table sits in its own composite because a TableColumnLayout must be the layout of
		// the table's parent; the composite spans both grid columns.
		compositeTable = new Composite(compositeConditionItem, SWT.NONE);
		TableColumnLayout tableLayout = new TableColumnLayout();
		compositeTable.setLayout(tableLayout);
		compositeTable.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1));
		
		tableAttributes = new Table(compositeTable, SWT.FULL_SELECTION | SWT.BORDER);
		tableAttributes.setHeaderVisible(true);
		tableAttributes.setLinesVisible(true);
		
		TableColumn tblclmnAttributeName = new TableColumn(tableAttributes, SWT.NONE);
		tblclmnAttributeName.setText(Messages.DlgAddEditConditionItem_Column_AttributeName);
		tblclmnAttributeName.setToolTipText(CONDITION_ELEMENT_ATTRIB_TOOLTIP);
		
		TableColumn tblclmnAttributeValue = new TableColumn(tableAttributes, SWT.NONE);
		tblclmnAttributeValue.setText(Messages.DlgAddEditConditionItem_Column_RequiredValue);
		tblclmnAttributeValue.setToolTipText(CONDITION_ELEMENT_ATTRIB_VALUE_TOOLTIP);
		
		TableColumn tblclmnAttributeSelection = new TableColumn(tableAttributes, SWT.NONE);
		tblclmnAttributeSelection.setWidth(10);
		tblclmnAttributeSelection.setText(""); //$NON-NLS-1$
		// These weights split the table width 45:45:10 between the name, value and spare columns,
		// and resizing is allowed.
		tableLayout.setColumnData(tblclmnAttributeName, new ColumnWeightData(45, true));
		tableLayout.setColumnData(tblclmnAttributeValue, new ColumnWeightData(45, true));
		tableLayout.setColumnData(tblclmnAttributeSelection, new ColumnWeightData(10,true));
		
		// fill values
		comboConditionType.setItems(CMSISConstants.getConditionTypes());
		// The first condition type is the default; in edit mode applyInitialValues later sets the
		// stored type text.
		comboConditionType.select(0);
		
		// add toolbar items to the table header
		addToolBarItems();
		
		// add the table controls
		addTableEditors(tableAttributes);
		
		// apply initial values
		applyInitialValues();
		
		// This call must come after addToolBarItems, because it dereferences tbItemAdd and
		// tbItemRemove.
		updateControlStates();
		
		return container;
	}

	/**
	 * Appends a row holding the first unused attribute name and an empty value; for example, with
	 * categories A, B and C and a row already holding A, the new row gets B. When every name is
	 * taken it adds nothing and returns null.
	 */
	private TableItem addTableAttribute() {
		String[] attributeNames = getUnusedAttributeNames(null);
		if (attributeNames.length > 0) {
			TableItem ti = new TableItem(tableAttributes, SWT.NONE);
			ti.setText(COLUMN_INDEX_ATTRIB_NAME, attributeNames[0]);
			return ti;
		}
		return null;
	}
	
	/**
	 * Known attribute names map to predefined value lists, and any other name gets an empty list,
	 * so the value must then be typed into the editable combo.
	 */
	private void fillComboValuesForAttribute(String attributeName, CCombo comboAttributeValues) {
		if (attributeName == null || attributeName.isEmpty()) {
			comboAttributeValues.setItems(new String[0]);
		} else if ("Dcore".equals(attributeName)) { //$NON-NLS-1$
			comboAttributeValues.setItems(CMSISConstants.getConditionDeviceCoreValues());
		} else if ("Dfpu".equals(attributeName)) { //$NON-NLS-1$
			comboAttributeValues.setItems(CMSISConstants.getConditionFPUValues());
		} else if ("Dmpu".equals(attributeName)) { //$NON-NLS-1$
			comboAttributeValues.setItems(CMSISConstants.getConditionMPUValues());
		} else if ("Dendian".equals(attributeName)) { //$NON-NLS-1$
			comboAttributeValues.setItems(CMSISConstants.getConditionEndianValues());
		} else if ("Tcompiler".equals(attributeName)) { //$NON-NLS-1$
			comboAttributeValues.setItems(CMSISConstants.getConditionTCompilerValues());
		} else {
			comboAttributeValues.setItems(new String[0]);
		}
	}
	
	/**
	 * Get the attribute names for combo box, excluding the ones already in use
	 * @param tiSelectionToKeep row whose attribute name stays in the list, may be null
	 * @return the attribute names not used by any other row
	 */
	private String[] getUnusedAttributeNames(TableItem tiSelectionToKeep) {
		// The list is copied into an ArrayList because the list from Arrays.asList is fixed-size,
		// and the remove below would throw UnsupportedOperationException on it.
		List<String> attributeNames = new ArrayList<String>(Arrays.asList(CMSISConstants.getConditionCategoriesAll()));		
		if (tableAttributes.getItemCount() > 0) {
			TableItem[] tiItems = tableAttributes.getItems();
			for (int i = 0; i < tiItems.length; i++) {
				TableItem ti = tiItems[i];
				// Rows whose name is not a known category are skipped, and remove drops only the
				// first match.
				if (attributeNames.contains(ti.getText(COLUMN_INDEX_ATTRIB_NAME))) {
					// The row being edited keeps its own name in the list so its combo can show
					// the current choice; for example, with rows A and B and row B being edited,
					// A, B, C becomes B, C.
					if (tiSelectionToKeep == null || ti != tiSelectionToKeep) {
						attributeNames.remove(ti.getText(COLUMN_INDEX_ATTRIB_NAME));
					}
				}
			}
		}
		return attributeNames.toArray(new String[attributeNames.size()]);
	}
	
	// if OK Pressed then save the condition item
	@Override
	protected void okPressed() {
		// Saving must happen before super.okPressed closes the dialog, because
		// saveConditionElement reads the combo and table widgets.
		saveConditionElement();
		super.okPressed();
	}

	private void updateOKButton() {
		Button btnOK = getButton(IDialogConstants.OK_ID);
		if (btnOK != null) {
			// The OK button is always enabled with no validation, so rows with empty values are
			// saved as they are.
			btnOK.setEnabled(true);
		}
	}
	
	
	/**
	 * Create contents of the button bar.
	 * @param parent
	 */
	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL,
				true);
		createButton(parent, IDialogConstants.CANCEL_ID,
				IDialogConstants.CANCEL_LABEL, false);
		updateOKButton();
	}

	/**
	 * Return the initial size of the dialog.
	 */
	@Override
	protected Point getInitialSize() {
		// This is a fixed initial width and height in pixels, and the shell stays resizable.
		return new Point(333, 375);
	}

	private void applyInitialValues() {
		if (this.conditionItem == null) {
			return;	// nothing to do
		}
		comboConditionType.setText(this.conditionItem.getConditionTypeAsString());
		for (StringPair attribute : this.conditionItem.getConditionAttributes()) {
			// Each row is created through addTableAttribute and then overwritten with the stored
			// key and value. If no name is left unused it returns null and that attribute is not
			// shown.
			TableItem ti = addTableAttribute();
			if (ti!= null) {
				ti.setText(COLUMN_INDEX_ATTRIB_NAME, attribute.getKey());
				ti.setText(COLUMN_INDEX_ATTRIB_VALUE, attribute.getValue());
			}
		}
	}

	private void addToolBarItems() {
		if (toolBarAttributes != null) {
			// The add item appends one row using the next unused name, and the remove item deletes
			// every selected row; both then refresh the button states.
			tbItemAdd = new ToolItem(toolBarAttributes, SWT.PUSH);
			tbItemAdd.setImage(imageTBAdd);
			tbItemAdd.setToolTipText(CONDITION_ITEM_TB_ADD);
			tbItemAdd.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent e) {
					addTableAttribute();
					updateControlStates();
				}
			});
			
			tbItemRemove = new ToolItem(toolBarAttributes, SWT.PUSH);
			tbItemRemove.setImage(imageTBRemove);
			tbItemRemove.setToolTipText(CONDITION_ITEM_TB_REMOVE);
			tbItemRemove.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent e) {
					// After removal the selection is empty, so the following updateControlStates
					// call disables the remove button.
					tableAttributes.remove(tableAttributes.getSelectionIndices());
					updateControlStates();
				}
			});
		}
	}
	
	/**
	 * Update the enabled states of the controls
	 */
	private void updateControlStates() {
		// Add is enabled only while at least one category name is unused, and remove only while a
		// row is selected. This runs after every add, remove and selection change.
		tbItemAdd.setEnabled(getUnusedAttributeNames(null).length > 0);
		tbItemRemove.setEnabled(tableAttributes.getSelectionIndices().length > 0);
	}

	/**
	 * Get the edited Condition Item
	 * @return the condition item, or null if none was given or saved
	 */
	public ConditionItem getConditionItem() {
		// Before OK this returns the item passed in, or null in add mode. After OK it returns the
		// newly built item, and after cancel it returns the original value.
		return this.conditionItem;
	}

	private void saveConditionElement() {
		// ACCEPT is also the result for any combo text other than the three matched strings.
		ConditionRule conditionType = ConditionRule.ACCEPT;
		if (comboConditionType.getText().equals("accept")) //$NON-NLS-1$
			conditionType = ConditionRule.ACCEPT;
		else if (comboConditionType.getText().equals("require")) //$NON-NLS-1$
			conditionType = ConditionRule.REQUIRE;
		else if (comboConditionType.getText().equals("deny")) { //$NON-NLS-1$
			conditionType = ConditionRule.DENY;
		}
		
		List<StringPair> conditionItemAttributes = new ArrayList<StringPair>();
		// Every row becomes one name and value pair in table order, including rows whose value is
		// empty.
		for (int index = 0; index < tableAttributes.getItemCount(); index++) {
			TableItem ti = tableAttributes.getItem(index);
			conditionItemAttributes.add(new StringPair(ti.getText(COLUMN_INDEX_ATTRIB_NAME), ti.getText(COLUMN_INDEX_ATTRIB_VALUE)));
		}

		// A new object is built rather than changing the existing item, so callers must fetch the
		// result through getConditionItem.
		this.conditionItem = new ConditionItem(this.parentCondition, conditionType, conditionItemAttributes);
	}


	/**
	 * Add table editors
	 * @param table
	 */
	private void addTableEditors(final Table table) {
		// One TableEditor is shared by every cell, and each mouse-down disposes the previous
		// editor control before it creates a new one.
		final TableEditor editor = new TableEditor(table);
		editor.horizontalAlignment = SWT.LEFT;
		editor.grabHorizontal = true;
		table.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseDown(MouseEvent event) {
				// Clean up any previous editor control
				Control old = editor.getEditor();
				if (old != null) {
					old.dispose();
				}

				// Identify the selected row
				Point pt = new Point(event.x, event.y);
				// A click below the last row hits no item, so no editor opens.
				final TableItem item = table.getItem(pt);
				if (item == null) {
					return;
				}

				// The control that will be the editor must be a child of the Table
				int column = -1;
				int n = table.getColumnCount();
				// The column is found by testing the click point against each cell's bounds. It
				// stays -1 when no cell contains the point, and that case falls through to the
				// final else.
				for (int i = 0; i < n; i++) {
					Rectangle rect = item.getBounds(i);
					if (rect.contains(pt)) {
						// This is the selected column
						column = i;
						break;
					}
				}

				if (column == COLUMN_INDEX_ATTRIB_NAME) {
					// The read-only combo limits the choice to names unused by other rows plus
					// this row's current name.
					final CCombo comboAttributeNames = new CCombo(table, SWT.READ_ONLY);
					
					// fill values
					comboAttributeNames.setItems(getUnusedAttributeNames(item));
					comboAttributeNames.select(comboAttributeNames.indexOf(item.getText(column)));
					// Compute the width for the editor
					editor.minimumWidth = comboAttributeNames.computeSize(SWT.DEFAULT,
							SWT.DEFAULT).x;
					// The column is widened when it is narrower than the combo's preferred width,
					// so the editor is not clipped.
					if (table.getColumn(column).getWidth() < editor.minimumWidth) {
						table.getColumn(column).setWidth(editor.minimumWidth);
					}
					// Set the focus on the editor
					comboAttributeNames.setFocus();
					// Attach the editor to the cell
					editor.setEditor(comboAttributeNames, item, column);
					// add the save logic
					final int col = column;
					// The old name is captured before editing, so choosing a different name clears
					// the value, which may not fit the new attribute.
					final String previousSelection = item.getText(COLUMN_INDEX_ATTRIB_NAME);
					comboAttributeNames.addSelectionListener(new SelectionAdapter() {
						@Override
						public void widgetSelected(SelectionEvent event) {
							if (!comboAttributeNames.getText().equals(previousSelection)) {
								/* Clear the value */
								item.setText(COLUMN_INDEX_ATTRIB_VALUE, ""); //$NON-NLS-1$
							}							
							// Writing the choice and then disposing the combo commits the edit and
							// closes the editor.
							item.setText(col, comboAttributeNames.getText());
							comboAttributeNames.dispose();
						};
					});

					// This keeps the cell text in step with the combo while it is open, even if a
					// later click disposes the combo without a selection event.
					comboAttributeNames.addModifyListener(new ModifyListener() {
						
						@Override
						public void modifyText(ModifyEvent e) {
							item.setText(col, comboAttributeNames.getText());
						}
					});
					
				} else if (column == COLUMN_INDEX_ATTRIB_VALUE) {
					// SWT.NONE makes this combo editable, so values outside the predefined list
					// can be typed.
					final CCombo comboAttributeValues = new CCombo(table, SWT.NONE);
					// fill values
					fillComboValuesForAttribute(item.getText(COLUMN_INDEX_ATTRIB_NAME), comboAttributeValues);
					// The text is set first so a value that is not in the list still shows, and an
					// item is selected only when indexOf finds a match.
					comboAttributeValues.setText(item.getText(column));
					int indexSelected =comboAttributeValues.indexOf(item.getText(column));
					if (indexSelected != -1) {
						comboAttributeValues.select(indexSelected);
					}
					// Compute the width for the editor
					editor.minimumWidth = comboAttributeValues.computeSize(SWT.DEFAULT,
							SWT.DEFAULT).x;
					if (table.getColumn(column).getWidth() < editor.minimumWidth) {
						table.getColumn(column).setWidth(editor.minimumWidth);
					}
					// Set the focus on the editor
					comboAttributeValues.setFocus();
					// Attach the editor to the cell
					editor.setEditor(comboAttributeValues, item, column);
					// add the save logic
					final int col = column;
					// Picking an item from the list commits it and closes the editor.
					comboAttributeValues.addSelectionListener(new SelectionAdapter() {
						@Override
						public void widgetSelected(SelectionEvent event) {
							item.setText(col, comboAttributeValues.getText());
							comboAttributeValues.dispose();
						};
					});
					// Losing focus commits any typed text and disposes the combo, which covers
					// typing a value and then clicking elsewhere.
					comboAttributeValues.addFocusListener(new FocusAdapter() {
						@Override
						public void focusLost(FocusEvent e) {
							item.setText(col, comboAttributeValues.getText());
							comboAttributeValues.dispose();
						}
					});

				} else {
					// Clicks on the third column, or outside any cell, open no editor.
					return;
				}
				
			}
		});
		
		// add the selection listener
		table.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent e) {
					// Selection changes only affect whether the remove button is enabled.
					updateControlStates();
				}
			});


	}
}
