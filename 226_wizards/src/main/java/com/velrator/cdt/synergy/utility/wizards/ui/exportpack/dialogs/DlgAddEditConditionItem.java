/*
 * Shows a modal JFace dialog that creates or edits one CMSIS condition element: a rule type chosen
 * from a read-only combo, plus a two-column table of attribute name/value pairs. In edit mode, the
 * constructor stores the existing item and applyInitialValues copies it into the widgets. Toolbar
 * buttons add and remove rows. A single TableEditor opens a name or value combo over the clicked
 * cell. Each row's attribute name may appear only once; getUnusedAttributeNames enforces this and
 * also drives the Add button's state. Pressing OK rebuilds a new ConditionItem from the widgets,
 * and getConditionItem returns it to the caller.
 */
package com.velrator.cdt.synergy.utility.wizards.ui.exportpack.dialogs;

import com.velrator.cdt.synergy.packs.io.CMSISConstants;
import com.velrator.cdt.synergy.packs.model.ConditionSet;
import com.velrator.cdt.synergy.synergycommon.simpleutils.StringPair;
import com.velrator.cdt.synergy.synergycommon.ui.resources.SynergySharedImages;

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

public class DlgAddEditConditionItem extends Dialog
{
    // dialog UI
    private static final String DIALOG_TITLE_ADD = "Create new condition element";
    /**
     * The title is chosen in configureShell: this one when an existing item was passed, the "add"
     * title otherwise.
     */
    private static final String DIALOG_TITLE_EDIT = "Edit condition element";
    private static final String CONDITION_ELEMENT_TYPE_TOOLTIP = 
        "The type of CMSIS condition element.\n" + 
        "Accept: at least ONE 'Accept' attribute must evaluate to true\n" + 
        "Require: all attributes must evaluate to true\n" + 
        "Deny: all attributes must evaluate to false\n";
    private static final String CONDITION_ELEMENT_ATTRIB_TOOLTIP = "An element attribute for checking against";
    private static final String CONDITION_ELEMENT_ATTRIB_VALUE_TOOLTIP = "The attribute value to compare with";
    private static final String CONDITION_ITEM_TB_ADD = "Add new element attribute";
    private static final String CONDITION_ITEM_TB_REMOVE = "Remove element attribute";
    
    /**
     * Column indices into tableAttributes; the third column (index 2) has no constant, and clicks
     * in it open no editor.
     */
    private static final int COLUMN_INDEX_ATTRIB_NAME = 0;
    private static final int COLUMN_INDEX_ATTRIB_VALUE = 1;
    
    // dialog data
    private Image imageTBAdd;
    private Image imageTBRemove;
    private ToolItem tbItemAdd;
    private ToolItem tbItemRemove;
    
    private ConditionSet     parentCondition = null;
    /**
     * Holds the item passed to the constructor (null in add mode) until OK is pressed;
     * saveConditionElement then replaces it with a newly built item.
     */
    private ConditionSet.ConditionItem   conditionItem = null;   // existing OR new condition item

    private Combo   comboConditionType;
    private Table   tableAttributes;
    private ToolBar toolBarAttributes;
    private Composite compositeTable;

    /**
     * Create the dialog.
     * 
     * @param parentShell
     * @param parentCondition
     */
    public DlgAddEditConditionItem(Shell parentShell, ConditionSet parentCondition)
    {
        // Add mode: with no existing item, configureShell uses the "add" title and
        // applyInitialValues leaves the widgets at their defaults.
        this(parentShell, parentCondition, null);
    }

    /**
     * Create the dialog.
     * 
     * @param parentShell
     * @param parentCondition
     */
    public DlgAddEditConditionItem(Shell parentShell, ConditionSet parentCondition, ConditionSet.ConditionItem existingConditionItem)
    {
        super(parentShell);
        setShellStyle(SWT.CLOSE | SWT.TITLE | SWT.RESIZE | SWT.APPLICATION_MODAL);
        
        this.parentCondition = parentCondition;
        this.conditionItem = existingConditionItem;
        
        // The images are fetched once here and disposed in close(), after the toolbar that shows
        // them is gone.
        imageTBAdd = SynergySharedImages.getImageSymbolAdd();
        imageTBRemove = SynergySharedImages.getImageSymbolRemove();
    }

    @Override
    protected void configureShell(final Shell newShell)
    {
        super.configureShell(newShell);
        // The test runs against the constructor argument, so it reflects add vs. edit mode and not
        // anything typed later.
        if (conditionItem == null)
            newShell.setText(DIALOG_TITLE_ADD);
        else
            newShell.setText(DIALOG_TITLE_EDIT);
    }
    
    @Override
    public boolean close()
    {
        // Null checks guard close() when an image getter returned nothing.
        if (imageTBAdd != null)
            imageTBAdd.dispose();
        if (imageTBRemove != null)
            imageTBRemove.dispose();

        return super.close();
    }
    
    @Override
    protected Control createDialogArea(Composite parent)
    {
        Composite container = (Composite) super.createDialogArea(parent);
        GridLayout gl_container = new GridLayout(1, false);
        gl_container.marginLeft = 5;
        gl_container.marginRight = 5;
        gl_container.marginBottom = 5;
        gl_container.marginTop = 5;
        gl_container.verticalSpacing = 10;
        container.setLayout(gl_container);

        // A two-column grid: the label/combo rows use empty Labels as fillers in column two, the
        // toolbar sits beside its label, and the table spans both columns.
        Composite compositeConditionItem = new Composite(container, SWT.NONE);
        compositeConditionItem.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
        GridLayout gl_compositeConditionItem = new GridLayout(2, false);
        gl_compositeConditionItem.marginRight = 5;
        compositeConditionItem.setLayout(gl_compositeConditionItem);
        
        Label lblCondition = new Label(compositeConditionItem, SWT.NONE);
        lblCondition.setText("Condition element type:");
        new Label(compositeConditionItem, SWT.NONE);
        
        comboConditionType = new Combo(compositeConditionItem, SWT.READ_ONLY);
        GridData gd_combo = new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1);
        gd_combo.minimumWidth = 100;
        comboConditionType.setLayoutData(gd_combo);
        comboConditionType.setToolTipText(CONDITION_ELEMENT_TYPE_TOOLTIP);
        new Label(compositeConditionItem, SWT.NONE);

        Label lblElementSubconditions = new Label(compositeConditionItem, SWT.NONE);
        lblElementSubconditions.setText("Element attributes: ");
        toolBarAttributes = new ToolBar(compositeConditionItem, SWT.FLAT | SWT.RIGHT);
        toolBarAttributes.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
        
        compositeTable = new Composite(compositeConditionItem, SWT.NONE);
        // TableColumnLayout sizes the columns by weight on the table's parent, so compositeTable
        // must contain only the table.
        TableColumnLayout tableLayout = new TableColumnLayout();
        compositeTable.setLayout(tableLayout);
        compositeTable.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1));
        
        tableAttributes = new Table(compositeTable, SWT.BORDER | SWT.FULL_SELECTION);
        tableAttributes.setHeaderVisible(true);
        tableAttributes.setLinesVisible(true);

        TableColumn   tblclmnAttributeName = new TableColumn(tableAttributes, SWT.NONE);
        tblclmnAttributeName.setText("Attribute name");
        tblclmnAttributeName.setToolTipText(CONDITION_ELEMENT_ATTRIB_TOOLTIP);
        TableColumn   tblclmnAttributeValue = new TableColumn(tableAttributes, SWT.NONE);
        tblclmnAttributeValue.setText("Required value");
        tblclmnAttributeValue.setToolTipText(CONDITION_ELEMENT_ATTRIB_VALUE_TOOLTIP);
        TableColumn   tblclmnAttributeSelection = new TableColumn(tableAttributes, SWT.NONE);
        tblclmnAttributeSelection.setWidth(10);
        tblclmnAttributeSelection.setText("");

        // Weights 45/45/10 split the available width, so the fixed width of 10 set on the third
        // column is overridden by the layout.
        tableLayout.setColumnData(tblclmnAttributeName, new ColumnWeightData(45, true));
        tableLayout.setColumnData(tblclmnAttributeValue, new ColumnWeightData(45, true));
        tableLayout.setColumnData(tblclmnAttributeSelection, new ColumnWeightData(10, true));
        
        // The combo is filled and set to its first entry before applyInitialValues, so an add-mode
        // dialog starts on the first type and edit mode can overwrite it with setText.
        comboConditionType.setItems(CMSISConstants.getConditionTypes());
        comboConditionType.select(0);

        // Order matters: updateControlStates dereferences tbItemAdd and tbItemRemove, so the
        // toolbar items must exist first, and the initial rows must be in the table for the
        // enablement to be right.
        addToolBarItems();
        addTableEditors(tableAttributes);
        applyInitialValues();
        updateControlStates();

        return container;
    }
    
    /**
     * Appends a row holding the first attribute name not yet used, with an empty value, and
     * returns it; returns null and adds nothing once every name is taken.
     */
    private TableItem addTableAttribute()
    {
        String[] attributeNames = getUnusedAttributeNames(null);
        
        if (attributeNames.length > 0)
        {
            TableItem   ti = new TableItem(tableAttributes, SWT.NONE);
            
            ti.setText(COLUMN_INDEX_ATTRIB_NAME, attributeNames[0]);
            return ti;
        }
        
        return null;
    }
    
    /**
     * Chooses the value suggestions by exact, case-sensitive match on the row's attribute name; an
     * empty, null or unlisted name gives an empty list, though the value combo stays editable for
     * free text.
     */
    private void fillComboValuesForAttribute(String attributeName, CCombo comboAttributeValues)
    {
        if ((attributeName == null) || (attributeName.isEmpty()))
            comboAttributeValues.setItems(new String[0]);           // no attribute name set
        else if ("Dcore".equals(attributeName))
            comboAttributeValues.setItems(CMSISConstants.getConditionDeviceCoreValues());
        else if ("Dfpu".equals(attributeName))
            comboAttributeValues.setItems(CMSISConstants.getConditionFPUValues());
        else if ("Dmpu".equals(attributeName))
            comboAttributeValues.setItems(CMSISConstants.getConditionMPUValues());
        else if ("Dendian".equals(attributeName))
            comboAttributeValues.setItems(CMSISConstants.getConditionEndianValues());
        else if ("Tcompiler".equals(attributeName))
            comboAttributeValues.setItems(CMSISConstants.getConditionTCompilerValues());
        else
            comboAttributeValues.setItems(new String[0]);           // unknown attribute name
    }
    
    /**
     * Builds the list of attribute names that no row uses yet, leaving out tiSelectionToKeep's own
     * name so that its editor can still show it. For example, if the full list were Dcore, Dfpu
     * and Dmpu and the rows held Dcore and Dmpu, passing null yields [Dfpu], while passing the
     * Dcore row yields [Dcore, Dfpu].
     */
    private String[] getUnusedAttributeNames(TableItem tiSelectionToKeep)
    {
        // Copied into an ArrayList because the list from Arrays.asList is fixed-size and would
        // throw UnsupportedOperationException on remove.
        List<String> attributeNames = new ArrayList<String>(Arrays.asList(CMSISConstants.getConditionCategoriesAll()));
        
        // remove already used attribute names
        if (tableAttributes.getItemCount() > 0)
        {
            TableItem[] tiItems = tableAttributes.getItems();
            
            for (int i = 0; i < tiItems.length; i++)
            {
                TableItem ti = tiItems[i];
                
                // A row whose name is not in the list is skipped, and remove(Object) drops only
                // the first matching entry.
                if ((attributeNames.contains(ti.getText(COLUMN_INDEX_ATTRIB_NAME))) &&
                    ((tiSelectionToKeep == null) || (ti != tiSelectionToKeep)))
                {
                    attributeNames.remove(ti.getText(COLUMN_INDEX_ATTRIB_NAME));
                }
            }
        }
            
        return attributeNames.toArray(new String[attributeNames.size()]);
    }
    
    @Override
    protected void okPressed()
    {
        // The table and combo must be read before super.okPressed closes the dialog and disposes
        // its widgets.
        saveConditionElement();
        super.okPressed();
    }

    /**
     * Update OK button enabled state
     * 
     */
    private void updateOKButton()
    {
        // getButton returns null until createButtonsForButtonBar has created the buttons, so the
        // call is guarded.
        Button btnOK = getButton(IDialogConstants.OK_ID);
        
        if (btnOK != null)
            btnOK.setEnabled(true);
    }

    /**
     * Create contents of the button bar.
     * 
     * @param parent
     */

    @Override
    protected void createButtonsForButtonBar(Composite parent)
    {
        createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
        createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);
        // Called only after both buttons exist, so that getButton can find OK.
        updateOKButton();
    }

    /**
     * Return the initial size of the dialog.
     */

    @Override
    protected Point getInitialSize()
    {
        // Fixed starting size in pixels; the shell style includes SWT.RESIZE, so the user can
        // still resize it.
        return new Point(333, 375);
    }

    /**
     * Apply initial field values from existing condition item (passed via constructor)
     */
    private void applyInitialValues()
    {
        if (conditionItem != null)
        {
            // On a read-only Combo, setText takes effect only when the text matches one of its
            // items; otherwise the first type selected earlier stays.
            comboConditionType.setText(conditionItem.getConditionTypeAsString());
            for (StringPair attribute: conditionItem.getConditionAttributes())
            {
                // addTableAttribute creates the row with a placeholder name, and the stored name
                // and value then overwrite it. The row is skipped once every name from the
                // category list has been used.
                TableItem   ti = addTableAttribute();
                
                if (ti != null)
                {
                    ti.setText(COLUMN_INDEX_ATTRIB_NAME, attribute.getKey());
                    ti.setText(COLUMN_INDEX_ATTRIB_VALUE, attribute.getValue());
                }
            }
        }
    }

    private void addToolBarItems()
    {
        if (toolBarAttributes != null)
        {
            // Add appends one row per click, and updateControlStates then disables the button once
            // no unused name remains.
            tbItemAdd = new ToolItem(toolBarAttributes, SWT.PUSH);
            tbItemAdd.setImage(imageTBAdd);
            tbItemAdd.setToolTipText(CONDITION_ITEM_TB_ADD);
            tbItemAdd.addSelectionListener(new SelectionAdapter() 
            {
                public void widgetSelected(SelectionEvent e)
                {
                    addTableAttribute();
                    updateControlStates();
                }
              });

            tbItemRemove = new ToolItem(toolBarAttributes, SWT.PUSH);
            tbItemRemove.setImage(imageTBRemove);
            tbItemRemove.setToolTipText(CONDITION_ITEM_TB_REMOVE);
            tbItemRemove.addSelectionListener(new SelectionAdapter() 
            {
                public void widgetSelected(SelectionEvent e)
                {
                    // Removes every selected row at once. Because the table lost rows, the
                    // enablement is refreshed: Remove turns off with no selection left, and Add
                    // may turn back on.
                    tableAttributes.remove(tableAttributes.getSelectionIndices());
                    updateControlStates();
                }
              });
        }
    }
    
    /**
     * Add is enabled only while some attribute name is unused, Remove only while at least one row
     * is selected.
     */
    private void updateControlStates()
    {
        tbItemAdd.setEnabled(getUnusedAttributeNames(null).length > 0);
        tbItemRemove.setEnabled(tableAttributes.getSelectionIndices().length > 0);
    }
    
    /**
     * Return user-entered page information (condition item)
     * 
     * @return
     */
    public ConditionSet.ConditionItem getConditionItem()
    {
        return conditionItem;
    }
    
    private void saveConditionElement()
    {
        // Defaults to ACCEPT, so combo text matching none of the three lowercase literals below
        // still produces an ACCEPT item.
        ConditionSet.ConditionRule   conditionType = ConditionSet.ConditionRule.ACCEPT;
        
        if (comboConditionType.getText().equals("accept"))
            conditionType = ConditionSet.ConditionRule.ACCEPT;
        else if (comboConditionType.getText().equals("require"))
            conditionType = ConditionSet.ConditionRule.REQUIRE;
        else if (comboConditionType.getText().equals("deny"))
            conditionType = ConditionSet.ConditionRule.DENY;

        List<StringPair>  conditionItemAttributes = new ArrayList<StringPair>();
        
        // copy all condition attribute to a pair list
        for (int index = 0; index < tableAttributes.getItemCount(); index++)
        {
            TableItem ti = tableAttributes.getItem(index);
            
            conditionItemAttributes.add(new StringPair(ti.getText(COLUMN_INDEX_ATTRIB_NAME), ti.getText(COLUMN_INDEX_ATTRIB_VALUE)));
        }
        
        // create the condition item
        conditionItem = new ConditionSet.ConditionItem(parentCondition, conditionType, conditionItemAttributes);
    }
    
    private void addTableEditors(Table table)
    {
        // One editor is shared by the whole table, so only one cell combo is open at a time.
        final TableEditor editor = new TableEditor(table);
        
        editor.horizontalAlignment = SWT.LEFT;
        editor.grabHorizontal = true;
        table.addMouseListener(new MouseAdapter()
        {
          public void mouseDown(MouseEvent event)
          {
              // dispose any existing editor
              Control old = editor.getEditor();
              
              if (old != null) 
                  old.dispose();

              // determine where the mouse was clicked
              Point pt = new Point(event.x, event.y);

              // determine which row was selected
              final TableItem item = table.getItem(pt);
              
              if (item == null) 
                  return;

              // determine the selected column
              int column = -1;
              
              // Finds the column by testing the click point against each cell's bounds; if it
              // falls in no cell, column stays -1 and neither branch below runs.
              for (int i = 0, n = table.getColumnCount(); i < n; i++)
              {
                  Rectangle rect = item.getBounds(i);
                  
                  if (rect.contains(pt))
                  {
                      column = i;
                      break;
                  }
              }

              if (column == COLUMN_INDEX_ATTRIB_NAME)
              {
                  // offer only attribute names not used by other rows (this row's name stays available)
                  final CCombo comboAttributeNames = new CCombo(table, SWT.READ_ONLY);
                  
                  // Offers the names no other row uses, keeping this row's own name in the list so
                  // it can be reselected.
                  comboAttributeNames.setItems(getUnusedAttributeNames(item));
                  comboAttributeNames.select(comboAttributeNames.indexOf(item.getText(column)));
                  // The editor is at least as wide as the combo's preferred size, and the column
                  // is widened to match if it is narrower.
                  editor.minimumWidth = comboAttributeNames.computeSize(SWT.DEFAULT, SWT.DEFAULT).x;

                  // adjust the column width to the new combo size
                  if (table.getColumn(column).getWidth() < editor.minimumWidth)
                      table.getColumn(column).setWidth(editor.minimumWidth);
                  
                  comboAttributeNames.setFocus();
                  editor.setEditor(comboAttributeNames, item, column);

                  // 'column' is reassigned above, so copy it for use in the anonymous listeners
                  final int col = column;
                  // Captured before any listener can change the row, so it holds the name the row
                  // had when the editor opened.
                  final String previousSelection = item.getText(0);
                   
                  comboAttributeNames.addSelectionListener(new SelectionAdapter()
                  {
                      public void widgetSelected(SelectionEvent event)
                      {
                          // clear selected attribute value when changing attribute name
                          if (!(comboAttributeNames.getText().equals(previousSelection)))
                              item.setText(COLUMN_INDEX_ATTRIB_VALUE, "");
                          
                          item.setText(col, comboAttributeNames.getText());
                          comboAttributeNames.dispose();
                      }
                  });

                  // Writes every text change into the cell as it happens, even before a selection
                  // closes the combo.
                  comboAttributeNames.addModifyListener(new ModifyListener()
                  {
                      public void modifyText(ModifyEvent e)
                      {
                          item.setText(col, comboAttributeNames.getText());
                      }
                  });
              }
              else if (column == COLUMN_INDEX_ATTRIB_VALUE)
              {
                  // Unlike the name combo, this one is editable, so values outside the suggestion
                  // list can be typed.
                  final CCombo comboAttributeValues = new CCombo(table, SWT.NONE);
                  
                  fillComboValuesForAttribute(item.getText(0), comboAttributeValues);
                  // setText shows the current value even when it is not among the suggestions; a
                  // matching suggestion is then also selected so the list highlights it.
                  comboAttributeValues.setText(item.getText(column));
                  
                  int indexSelected = comboAttributeValues.indexOf(item.getText(column));
                  
                  if (indexSelected != -1)
                      comboAttributeValues.select(indexSelected);
                  
                  editor.minimumWidth = comboAttributeValues.computeSize(SWT.DEFAULT, SWT.DEFAULT).x;

                  // adjust the column width to the new combo size
                  if (table.getColumn(column).getWidth() < editor.minimumWidth)
                      table.getColumn(column).setWidth(editor.minimumWidth);
                  
                  comboAttributeValues.setFocus();
                  editor.setEditor(comboAttributeValues, item, column);

                  final int col = column;
                  
                  comboAttributeValues.addSelectionListener(new SelectionAdapter()
                  {
                      public void widgetSelected(SelectionEvent event)
                      {
                          // Picking a suggestion commits it and closes the editor at once.
                          item.setText(col, comboAttributeValues.getText());
                          comboAttributeValues.dispose();
                      }
                  });

                  // commit the entered value and close the editor when it loses focus
                  comboAttributeValues.addFocusListener(new FocusAdapter()
                  {
                      public void focusLost(FocusEvent e)
                      {
                          // Typed text is committed only here or on selection; there is no modify
                          // listener as in the name editor.
                          item.setText(col, comboAttributeValues.getText());
                          comboAttributeValues.dispose();
                      }
                  });
              }
          }
        });
        
        // Row selection changes which rows Remove would act on, so the toolbar enablement is
        // refreshed on every selection.
        table.addSelectionListener(new SelectionAdapter()
        {
            @Override
            public void widgetSelected(SelectionEvent e)
            {
                // update Add/Remove toolbar enablement
                updateControlStates();
            }
        });
    }
}
