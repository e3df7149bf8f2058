/*
 * Lets the user choose which pending dependencies to add. The list is copied at construction and
 * shown one row per entry in a checkbox table, with each row's text taken from
 * PendingDependency.toString through a plain LabelProvider. Pressing the add button copies the
 * checked rows into the accepted list before the dialog closes, and getAcceptedDependencies hands
 * out a copy of that list.
 */
package com.velrator.cdt.ddsc.threads.configurator.internal.pages;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * Dialog listing pending required dependencies in a checkbox table, with
 * every item pre-checked. The user can uncheck individual items before
 * pressing the add button, or cancel the dialog.
 */
public class NewRequiredDependenciesDialog extends Dialog {

	/** Visible row count before scrolling kicks in. */
	private static final int TABLE_HEIGHT_ROWS = 8;
	/** Width hint expressed in average-character units. */
	private static final int TABLE_WIDTH_CHARS = 90;
	
	/**
	 * Represents a pending dependency shown in the dialog.
	 */
	public static class PendingDependency {
		
		/**
		 * Holds only display strings fixed at construction; within this dialog they are read only
		 * to build the row text.
		 */
		private final String parentModuleDisplay;
		private final String dependencyDisplay;
		private final String providingFactoryDisplay;
		
		public PendingDependency(String parentModuleDisplay, String dependencyDisplay,
				String providingFactoryDisplay) {
			this.parentModuleDisplay = parentModuleDisplay;
			this.dependencyDisplay   = dependencyDisplay;
			this.providingFactoryDisplay = providingFactoryDisplay;
		}
		
		public String getParentModuleDisplay() {
			return parentModuleDisplay;
		}
		
		public String getDependencyDisplay() {
			return dependencyDisplay;
		}
		
		public String getProvidingFactoryDisplay() {
			return providingFactoryDisplay;
		}
		
		@Override
		public String toString() {
			// This string is the row label, because the plain LabelProvider shows toString. For
			// example, parent "A", dependency "B" and factory "C" give "A  →  B  (provided by:
			// C)", with two spaces on each side of the arrow. A null part prints as "null".
			return String.format("%s  \u2192  %s  (provided by: %s)", 
				parentModuleDisplay, dependencyDisplay, providingFactoryDisplay);
		}
	}
	
	// ----------------------------------------------------------------------- //
	
	private static final String SHELL_TITLE  = Messages.NewRequiredDependenciesDialog_Title;
	/**
	 * These constants are copied when the dialog class initializes; reading a Messages field first
	 * runs that class's static block, so they receive the loaded bundle text.
	 */
	private static final String DESCRIPTION  = Messages.NewRequiredDependenciesDialog_Description;
	private static final String TABLE_HEADER = Messages.NewRequiredDependenciesDialog_TableHeader;
	private static final String BTN_ADD      = Messages.NewRequiredDependenciesDialog_ButtonAdd;

	/**
	 * fPendingDependencies is a private copy, so later changes to the caller's list do not alter
	 * the table; fAcceptedDependencies stays unset until okPressed runs.
	 */
	private final List<PendingDependency>      fPendingDependencies;
	private       List<PendingDependency>      fAcceptedDependencies;
	private       CheckboxTableViewer          fTableViewer;


	/**
	 * Constructor.
	 *
	 * @param parent   parent shell
	 * @param pendingDeps list of dependencies to show
	 */
	public NewRequiredDependenciesDialog(Shell parent, List<PendingDependency> pendingDeps) {
		super(parent);
		// Because the list is copied here, a null argument fails with an exception at construction
		// rather than when the table is built.
		fPendingDependencies = new ArrayList<>(pendingDeps);
	}
	
	
	// ======================================================================= //
	//  Dialog lifecycle
	// ======================================================================= //
	
	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText(SHELL_TITLE);
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite composite = (Composite) super.createDialogArea(parent);
		// A single column stacks the description, the header label and the table from top to
		// bottom.
		composite.setLayout(new GridLayout(1, false));
		
		// Description at top
		Label descLabel = new Label(composite, SWT.WRAP);
		descLabel.setText(DESCRIPTION);
		GridData descData = new GridData(SWT.FILL, SWT.TOP, true, false);
		descLabel.setLayoutData(descData);
		
		// Table header
		Label tableHeader = new Label(composite, SWT.NONE);
		tableHeader.setText(TABLE_HEADER);
		tableHeader.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
		
		fTableViewer = CheckboxTableViewer.newCheckList(composite,
				SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL | SWT.FULL_SELECTION);
		
		GridData tableData = new GridData(SWT.FILL, SWT.FILL, true, true);
		// initializeDialogUnits must be called before convertWidthInCharsToPixels
		initializeDialogUnits(composite);
		// The width follows the dialog font at 90 average characters. The height is 8 row heights,
		// so rows of 20 pixels give a 160-pixel hint before the table scrolls.
		tableData.widthHint  = convertWidthInCharsToPixels(TABLE_WIDTH_CHARS);
		tableData.heightHint = fTableViewer.getTable().getItemHeight() * TABLE_HEIGHT_ROWS;
		fTableViewer.getTable().setLayoutData(tableData);
		
		fTableViewer.setContentProvider(ArrayContentProvider.getInstance());
		fTableViewer.setLabelProvider(new LabelProvider());
		fTableViewer.setInput(fPendingDependencies);
		// This must come after setInput, because it checks only the rows that exist at that
		// moment.
		fTableViewer.setAllChecked(true);
		
		return composite;
	}
	
	/**
	 * Shows the "Add" button as the default button, plus "Cancel".
	 */
	protected void createButtonsForButtonBar(Composite parent) {
		// Using OK_ID routes the add button through okPressed, where the checked rows are
		// collected.
		createButton(parent, IDialogConstants.OK_ID, BTN_ADD, true);
		createButton(parent, IDialogConstants.CANCEL_ID,
				IDialogConstants.CANCEL_LABEL, false);
	}
	
	@Override
	protected void okPressed() {
		// Snapshot which items the user has checked
		Object[] checked = fTableViewer.getCheckedElements();
		fAcceptedDependencies = new ArrayList<>(checked.length);
		for (Object obj : checked) {
			if (obj instanceof PendingDependency) {
				fAcceptedDependencies.add((PendingDependency) obj);
			}
		}
		// The checked rows are read before super.okPressed, because that call closes the dialog
		// and disposes the table.
		super.okPressed();
	}
	
	
	// ======================================================================= //
	//  Results
	// ======================================================================= //
	
	/**
	 * @return the dependencies the user checked when pressing the add button.
	 */
	public List<PendingDependency> getAcceptedDependencies() {
		// Returns a fresh copy on each call, so callers cannot change the stored result.
		return new ArrayList<>(fAcceptedDependencies);
	}
}
