/*
 * A modal SWT dialog that lets the user tick rule numbers in a checkbox list and hands back the
 * ticked ones as a comma-joined string. The constructor builds every widget at once;
 * setRuleNumbers must then fill the list and pre-check entries before open() runs the event loop
 * until the shell is disposed. When the shell closes, a listener records the pressed button and
 * the checked items in a PickerDialogResult, which open() returns. The OK and Cancel handlers set
 * the result field before closing, so the listener sees their choice.
 */
package com.velrator.cdt.managedbuild.velrator.ui.common;

import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import java.util.LinkedHashSet;
import java.util.Set;

import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.ShellAdapter;
import org.eclipse.swt.events.ShellEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;

public class VelratorMisraRuleNumberPickerDialog extends Dialog {
	/**
	 * Written by the OK and Cancel handlers just before closing; its default of 0 equals
	 * CANCEL_SELECTION, so closing through the window frame reports cancel.
	 */
	protected int								result;
	/**
	 * Stays null until the shellClosed listener builds it.
	 */
	private PickerDialogResult					dialogResult;
	protected Shell								shell;
	private Set<String>							ruleNumbers;
	private Composite							pnlRuleNumbers;
	private CheckboxTableViewer					checkboxTableViewer;
	private Table								tbl;
	/**
	 * Comma-separated numbers to pre-check, matched exactly against ruleNumbers.
	 */
	private String								selectedNumbers;

	/**
	 * Non-static inner class pairing the pressed button code with the comma-joined checked
	 * numbers.
	 */
	public class PickerDialogResult{
		public static final int CANCEL_SELECTION = 0;
		public static final int OK_SELECTION = 1;
		
		private String					selectedRuleNumbers;
		private int						selectedButton;
		
		public String getSelectedRuleNumbers() {
			return selectedRuleNumbers;
		}
		public void setSelectedRuleNumbers(String selectedRuleNumbers) {
			this.selectedRuleNumbers = selectedRuleNumbers;
		}
		public int getSelectedButton() {
			return selectedButton;
		}
		public void setSelectedButton(int selectedButton) {
			this.selectedButton = selectedButton;
		}
	}


	/**
	 * Widgets are created here, so the viewer already exists when setRuleNumbers is called.
	 */
	public VelratorMisraRuleNumberPickerDialog(Shell parent, int style) {
		super(parent, style);
		setText(com.velrator.cdt.managedbuild.velrator.ui.section.Messages.misraRulePickerDialog);
		createContents();
	}

	/**
	 * Blocks by pumping display events until the shell is disposed, then returns what the close
	 * listener stored.
	 */
	public PickerDialogResult open() {
		shell.open();
		shell.layout();
		Display display = getParent().getDisplay();
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}

		return dialogResult;
	}

	private void createContents() {
		shell = new Shell(getParent(), getStyle());
		shell.addShellListener(new ShellAdapter() {
			@Override
			public void shellClosed(ShellEvent e) {
				// The close event fires before disposal, so the checked items can still be read
				// from the table here.
				dialogResult = new PickerDialogResult();
				dialogResult.setSelectedButton(result);
				dialogResult.setSelectedRuleNumbers(getSelectedRuleNumbers());
			}
		});
		shell.setSize(450, 600);
		Point point = getParent().getLocation();
		// Offsets the dialog 20 right and 40 down from the parent, clamped to at least x=10 and
		// y=0; a parent at (-50, -100) gives (10, 0).
		shell.setLocation(Math.max(point.x + 20, 10), Math.max(point.y + 40, 0));
		shell.setText(getText());
		shell.setLayout(new FillLayout());

		pnlRuleNumbers = new Composite(shell, SWT.NONE);
		pnlRuleNumbers.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		pnlRuleNumbers.setLayout(new GridLayout());

		Composite compositeRuleNumbers = new Composite(pnlRuleNumbers, SWT.NONE);
		compositeRuleNumbers.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		compositeRuleNumbers.setLayout(new GridLayout());
		
		checkboxTableViewer = CheckboxTableViewer.newCheckList(compositeRuleNumbers, SWT.FULL_SELECTION | SWT.BORDER);
		tbl = checkboxTableViewer.getTable();
		tbl.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		// The shell's FillLayout is horizontal by default, so the list panel and this button panel
		// get equal-width columns.
		Composite pnlButtons = new Composite(shell, SWT.NONE);
		pnlButtons.setLayout(new FillLayout());
		FillLayout fdpnlButtons = new FillLayout();
		pnlButtons.setLayoutData(fdpnlButtons);

		Composite composite = new Composite(pnlButtons, SWT.NONE);
		FillLayout fdComposite = new FillLayout();
		composite.setLayoutData(fdComposite);
		composite.setLayout(new FormLayout());
		
		Button btnSelectAll = new Button(composite, SWT.NONE);
		btnSelectAll.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				checkboxTableViewer.setAllChecked(true);
			}
		});
		FormData fdBtnSelectAll = new FormData();
		// Each action button stretches from 3 pixels off the left edge to 10 off the right, and
		// they stack downward with 6-pixel gaps.
		fdBtnSelectAll.right = new FormAttachment(100, -10);
		fdBtnSelectAll.left = new FormAttachment(0, 3);
		fdBtnSelectAll.top = new FormAttachment(0, 10);
		btnSelectAll.setLayoutData(fdBtnSelectAll);
		btnSelectAll.setText(com.velrator.cdt.managedbuild.velrator.ui.section.Messages.misraSelectAll);

		Button btnDeselectAll = new Button(composite, SWT.NONE);
		btnDeselectAll.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				checkboxTableViewer.setAllChecked(false);
			}
		});
		FormData fdBtnDeselectAll = new FormData();
		fdBtnDeselectAll.right = new FormAttachment(100, -10);
		fdBtnDeselectAll.left = new FormAttachment(0, 3);
		fdBtnDeselectAll.top = new FormAttachment(btnSelectAll, 6);
		btnDeselectAll.setLayoutData(fdBtnDeselectAll);
		btnDeselectAll.setText(com.velrator.cdt.managedbuild.velrator.ui.section.Messages.misraDeselectAll);
		
		Button btnInvertSelection = new Button(composite, SWT.NONE);
		btnInvertSelection.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				invertChecking();
			}
		});
		FormData fdBtnInvertSelection = new FormData();
		fdBtnInvertSelection.right = new FormAttachment(100, -10);
		fdBtnInvertSelection.left = new FormAttachment(0, 3);
		fdBtnInvertSelection.top = new FormAttachment(btnDeselectAll, 6);
		btnInvertSelection.setLayoutData(fdBtnInvertSelection);
		btnInvertSelection.setText(com.velrator.cdt.managedbuild.velrator.ui.section.Messages.misraInvertSelection);
		
		Button btnOK = new Button(composite, SWT.NONE);
		FormData fdBtnOK = new FormData();
		// OK takes Select All's horizontal edges; its vertical place is set below, once Cancel
		// exists to attach to.
		fdBtnOK.right = new FormAttachment(btnSelectAll, 0, SWT.RIGHT);
		fdBtnOK.left = new FormAttachment(btnSelectAll, 0, SWT.LEFT);
		btnOK.setLayoutData(fdBtnOK);
		btnOK.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				result = PickerDialogResult.OK_SELECTION;
				shell.close();
			}
		});
		btnOK.setText("OK");

		Button btnCancel = new Button(composite, SWT.NONE);
		// Anchors OK 6 pixels above Cancel, which itself is pinned 10 pixels above the bottom
		// edge.
		fdBtnOK.bottom = new FormAttachment(btnCancel, -6);
		FormData fdBtnCancel = new FormData();
		fdBtnCancel.right = new FormAttachment(btnSelectAll, 0, SWT.RIGHT);
		fdBtnCancel.bottom = new FormAttachment(100, -10);
		fdBtnCancel.left = new FormAttachment(btnSelectAll, 0, SWT.LEFT);
		btnCancel.setLayoutData(fdBtnCancel);
		btnCancel.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				result = PickerDialogResult.CANCEL_SELECTION;
				shell.close();
			}
		});
		btnCancel.setText(com.velrator.cdt.managedbuild.velrator.ui.section.Messages.misraCancel);
	}

	/**
	 * Walks rows by index and flips each element's check state, so checked and unchecked rows swap
	 * in one pass.
	 */
	private void invertChecking() {
		for(int i=0; i<checkboxTableViewer.getTable().getItemCount();i++){
			Object checkedItem = checkboxTableViewer.getElementAt(i);
			checkboxTableViewer.setChecked(checkedItem,
					!checkboxTableViewer.getChecked(checkedItem));
		}
	}
	
	/**
	 * Copies into a LinkedHashSet to keep the caller's iteration order for the rows; rows are
	 * appended without clearing, so each call adds the set again.
	 */
	public void setRuleNumbers(Set<String> ruleNumbers, String selectedNumbers){
		this.ruleNumbers = new LinkedHashSet<>(ruleNumbers);
		this.selectedNumbers = selectedNumbers;
		layoutPickerDialog();
	}

	private void layoutPickerDialog() {
		// With no rules nothing is added and nothing can be checked.
		if(ruleNumbers == null || ruleNumbers.isEmpty()){
			return;
		}		
		checkboxTableViewer.add(ruleNumbers.toArray());

		if(VelratorToolUtilities.isStringNullOrEmpty(selectedNumbers)){ return; }
		
		// Tokens are not trimmed, so only exact matches are checked; with rules {1.1, 1.2},
		// "1.1,9.9" checks only 1.1 and " 1.2" matches nothing.
		String[] tokens = selectedNumbers.split(",");
		Set<String> checkedElements = new LinkedHashSet<>();
		for(String item : tokens){
			if(ruleNumbers.contains(item)){
				checkedElements.add(item);
			}
		}
		
		checkboxTableViewer.setCheckedElements(checkedElements.toArray());
        
	}

	/**
	 * Joins checked elements with commas and no trailing separator, giving an empty string when
	 * none are checked; checking 1.1 and 2.3 yields "1.1,2.3".
	 */
	private String getSelectedRuleNumbers() {
		StringBuilder selectedNumber = new StringBuilder();
		Object[] checkedElements = checkboxTableViewer.getCheckedElements();
		
		if(checkedElements.length > 0 ){
			selectedNumber.append(checkedElements[0]);
		}

		for (int i = 1; i < checkedElements.length; i++) {
        	selectedNumber.append(",").append(checkedElements[i]);
		}
		
		return selectedNumber.toString();
	}

}
