package com.velrator.cdt.debug.profile.listener;

import com.velrator.cdt.debug.profile.dialog.FilterProfileDialog;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

/**
 * Closes the filter profile dialog when the cancel button is selected, without applying any filter
 * changes; only a normal selection closes it, since a default selection does nothing.
 */
public class CancelButtonSelectionListener implements SelectionListener {
	/**
	 * Instance of Filter profiles dialog
	 */
	private FilterProfileDialog filterProfileDialog;

	/**
	 * Constructor for CancelButtonSelectionListener class
	 * 
	 * @param filterProfileDialog
	 */
	public CancelButtonSelectionListener(FilterProfileDialog filterProfileDialog) {
		this.filterProfileDialog = filterProfileDialog;
	}

	/**
	 * This function execute close function of filter profile dialog
	 * 
	 * @param e
	 *            the SelectionEvent
	 */
	@Override
	public void widgetSelected(SelectionEvent e) {
		// Closing directly discards whatever the user edited, because nothing is written back to
		// the dialog's filter objects first.
		this.filterProfileDialog.close();
	}

	/**
	 * This function get called when default selection event performed on
	 * CancelButton
	 * 
	 * @param e
	 *            the SelectionEvent
	 */

	@Override
	public void widgetDefaultSelected(SelectionEvent e) {
		// Method kept empty
	}
}
