/*
 * A JFace dialog that lists the captions of the supplied table columns as entries of a check list,
 * with a heading label above the list and a right-aligned Select All / Deselect All button row
 * below it. The constructor keeps the column array, and createDialogArea reads it when JFace
 * builds the dialog contents, after configureShell has set the title. The list is filled with
 * plain caption strings, so an entry's position matches the position of its column in the array.
 */
package com.velrator.cdt.debug.profile.dialog;

import com.velrator.cdt.debug.profile.ProfileMessages;
import com.velrator.cdt.debug.profile.ui.ProfileView;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TableColumn;

public class ConfigureColumnsDialog extends Dialog {
    private CheckboxTableViewer ctv;
    private TableColumn[] tableColumns;

    /**
     * Create the dialog.
     * @param parentShell
     */
    public ConfigureColumnsDialog(Shell parentShell, ProfileView profileView, TableColumn[] tableColumns) {
        super(parentShell);
        // Read only in createDialogArea, so it must be set (non-null) before the dialog opens; an
        // empty array gives an empty list.
        this.tableColumns = tableColumns;
    }
    
    /**
	 * Configure the shell
	 */
	@Override
	protected void configureShell(final Shell newShell) {
		super.configureShell(newShell);
        newShell.setText(ProfileMessages.ConfigureColumnsDialog_Title);
	}

	/**
	 * Create contents of the dialog.
	 * @param parent
	 */
	@Override
	protected Control createDialogArea(Composite parent) {
		Composite container = (Composite) super.createDialogArea(parent);
		GridLayout gridLayout = (GridLayout) container.getLayout();
				
		{
			Composite composite = new Composite(container, SWT.NONE);
			composite.setLayout(new GridLayout(4, false));
			GridData gd_composite = new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1);
			// Preferred height of 45 pixels; the FILL/grab flags still let the area grow with the
			// dialog.
			gd_composite.heightHint = 45;
			composite.setLayoutData(gd_composite);
			{
				Label lblNewLabel = new Label(composite, SWT.NONE);
				// Spanning all four grid columns puts the label on its own row above the list.
				lblNewLabel.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false, 4, 1));
				lblNewLabel.setText(ProfileMessages.ConfigureColumnsDialog_SelectColumns_Label);
			}

			{
                ctv = CheckboxTableViewer.newCheckList(composite,
                        SWT.BORDER | SWT.SINGLE);
				// Spans four columns and four rows of the grid and grabs spare space, so the list
				// takes most of the dialog.
				ctv.getTable().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 4, 4));
			
				// One entry per column in array order, taken from the column caption; no entry is
				// checked here.
				for(TableColumn tableColumn: tableColumns) {
				    ctv.add(tableColumn.getText());
				}
			}

			
            // Buttons
			{
				// Child of the outer container rather than the list composite, so the button row
				// sits below the whole list area.
				Composite composite_1 = new Composite(container, SWT.NONE);
				composite_1.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
				// Three equal-width cells; the empty label below fills the first, leaving the two
				// buttons in the right two thirds.
				composite_1.setLayout(new GridLayout(3, true));
				
				new Label(composite_1, SWT.NONE);
				
				Button btnNewButton_1 = new Button(composite_1, SWT.NONE);
				btnNewButton_1.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));
				btnNewButton_1.setText(ProfileMessages.ConfigureColumnsDialog_SelectAll_Button);
				
				Button btnNewButton = new Button(composite_1, SWT.NONE);
				btnNewButton.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
				btnNewButton.setText(ProfileMessages.ConfigureColumnsDialog_DeselectAll_Button);
			}
		
		}
		return container;
	}

	/**
	 * Create contents of the button bar.
	 * @param parent
	 */
	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		super.createButtonsForButtonBar(parent);
	}

	/**
	 * Sets to action to take when the ok button is pushed on the dialog.
	 */
	@Override
	protected void okPressed() {
		super.okPressed();
	}

	/**
	 * Return the initial size of the dialog.
	 */
	@Override
	protected Point getInitialSize() {
		// Fixed 340 by 390 pixel start size instead of one computed from the contents.
		return new Point(340, 390);
	}
}
