/*
 * Makes a read-only combo cell editor open its drop-down once it gains focus, and end editing once
 * a choice closes the list. One listener, added for several event types when the control is
 * created, compares the list visibility it last saw in fListVisible with the current one. A
 * selection that turns an open list closed calls focusLost to end the edit, while a focus-in with
 * the list closed schedules the list to open.
 */
package com.velrator.cdt.synergy.pagecommon.ui;

import org.eclipse.jface.viewers.ComboBoxCellEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * Subclass that forces the selection of an item.
 * 
 *
 */
public class ImmediateComboBoxCellEditor extends ComboBoxCellEditor {
	private class ComboBoxEventsListener implements Listener {
		
		@Override
		public void handleEvent(Event event) {
			CCombo comboBox = (CCombo) getControl();
			
			// Events from other widgets, or after disposal, are ignored and leave fListVisible as
			// it was.
			if(comboBox != event.widget || comboBox.isDisposed()) {
				return;
			}
			
			boolean prevListVisible = fListVisible;
			
			fListVisible = comboBox.getListVisible();
			
			// Editing ends only if the list was open before and is closed now; a selection made
			// while the list stays closed does not finish the edit.
			if(event.type == SWT.Selection && !fListVisible && prevListVisible) {
				//The list was visible and a selection closed it, editing is finished
				focusLost();
			} else if(event.type == SWT.FocusIn && !fListVisible) {
				//Make it easier to get the list opened
				
				comboBox.getDisplay().asyncExec(() -> {
					// Checked again because the runnable runs later, when the editor may already
					// be disposed.
					if(!comboBox.isDisposed()) {
						comboBox.setListVisible(true);	
					}
				});
				
				// Recorded as open before the async call runs, so the next event sees
				// prevListVisible as true.
				fListVisible = true;
			}
		}
	}
	
	private static final int[] EVENT_TYPES = { SWT.FocusIn, SWT.MouseDown, SWT.MouseUp,
		SWT.MouseWheel, SWT.KeyDown, SWT.KeyUp, SWT.Selection, SWT.DefaultSelection
	};
	
	private boolean fListVisible;

	public ImmediateComboBoxCellEditor(Composite parent, String[] items, int style) {
		// READ_ONLY is always added to whatever style the caller passes.
		super(parent, items, style | SWT.READ_ONLY);
	}
		
	@Override
	protected Control createControl(Composite parent) {
		CCombo comboBox = (CCombo)super.createControl(parent);
		
		// Seeded from the new control so the first event compares against its real state.
		fListVisible = comboBox.getListVisible();
		
		ComboBoxEventsListener eventListener = new ComboBoxEventsListener();
		
		for(int eventType : EVENT_TYPES ) {
			comboBox.addListener(eventType, eventListener);
		}
		
		return comboBox;
	}
}
