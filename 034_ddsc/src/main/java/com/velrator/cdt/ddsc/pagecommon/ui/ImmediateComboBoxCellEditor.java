/*
 * Read-only combo cell editor that opens its drop-down as soon as it gains focus and ends editing
 * once an item is selected. createControl attaches one shared listener to every event type in
 * EVENT_TYPES. On each event from the combo, the listener copies the list's visibility into
 * fListVisible. On FocusIn with the list closed, it schedules the list to open.
 */
package com.velrator.cdt.ddsc.pagecommon.ui;

import org.eclipse.jface.viewers.ComboBoxCellEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

public class ImmediateComboBoxCellEditor extends ComboBoxCellEditor {

	private static final int[] EVENT_TYPES = new int[] {
		SWT.FocusIn,
		SWT.MouseDown,
		SWT.MouseUp,
		SWT.MouseWheel,
		SWT.KeyDown,
		SWT.KeyUp,
		SWT.Selection,
		SWT.DefaultSelection
	};
	
	private class ComboBoxEventsListener implements Listener {
		@Override
		public void handleEvent(final Event event) {
			CCombo combo = (CCombo) getControl();
			if (combo == event.widget && !combo.isDisposed()) {
				fListVisible = combo.getListVisible();
				if (event.type == SWT.Selection) {
					// Selecting an item ends editing through the cell editor's focus-lost
					// handling.
					focusLost();
				} else if (event.type == SWT.FocusIn
						&& !fListVisible) {
					// open the drop-down list as soon as the editor gets the focus
					Display display = combo.getDisplay();
					// Deferred so the list opens after the focus event finishes; the dispose check
					// covers an editor closed in between.
					display.asyncExec(() -> {
						if (!combo.isDisposed()) {
							combo.setListVisible(true);
						}
					});
					fListVisible = true;
				}
			}
		}
	}
	
	private boolean fListVisible;

	public ImmediateComboBoxCellEditor(Composite parent, String[] choices, int style) {
		super(parent, choices, SWT.READ_ONLY | style);
	}

	@Override
	protected Control createControl(Composite parent) {
		CCombo control = (CCombo) super.createControl(parent);
		fListVisible = control.getListVisible();
		Listener listener = new ComboBoxEventsListener();
		for (int eventType : EVENT_TYPES) {
			control.addListener(eventType, listener);
		}
		return control;
	}

}
