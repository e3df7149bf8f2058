/*
 * Keeps the find dialog given at construction and closes it on each plain selection event.
 * Default-selection events are left empty, so they never close anything.
 */
package com.velrator.cdt.debug.trace.ui.dialogs;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

/**
 * Closes the trace find dialog when its close button is selected.
 *
 */
public class CloseButtonSelectionListener implements SelectionListener {
	TraceFindDialog findTraceDialog;
	
	
	public CloseButtonSelectionListener(TraceFindDialog findTraceDialog) {
		
		this.findTraceDialog=findTraceDialog;
		
	}
	
	@Override
	public void widgetSelected(SelectionEvent e) {
			
		findTraceDialog.close();
	
	}

	@Override
	public void widgetDefaultSelected(SelectionEvent e) {
		
	}

}
