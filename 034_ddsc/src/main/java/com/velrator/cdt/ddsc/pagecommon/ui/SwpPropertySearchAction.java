package com.velrator.cdt.ddsc.pagecommon.ui;

import com.velrator.cdt.ddsc.pagecommon.properties.epl.PropertySheetAction;
import com.velrator.cdt.ddsc.pagecommon.properties.epl.SwpPropertySheetViewer;

import org.eclipse.jface.viewers.IStructuredSelection;

/**
 * This action opens the <code>SwpPropertySearchDialog</code>.
 */
public class SwpPropertySearchAction extends PropertySheetAction {

	/**
	 * May be null if setSelection was never called; it is passed as-is to the dialog.
	 */
	private IStructuredSelection moduleSelection;

	/**
	 * @param viewer the viewer in which this instance works.
	 * @param text the text to display
	 */
	public SwpPropertySearchAction(SwpPropertySheetViewer viewer, String text) {
		super(viewer, text);
	}

	/**
	 * @see org.eclipse.jface.action.Action#run()
	 */
	public void run() {
	  // A new dialog is made on each run, using the selection last given to setSelection.
	  SwpPropertySearchDialog swpPropertySearchDialog = new SwpPropertySearchDialog(viewer, moduleSelection);
	  swpPropertySearchDialog.open();
	}

	public void setSelection(IStructuredSelection moduleSelection) {
	  this.moduleSelection = moduleSelection;
	}

}  /* End of class */
