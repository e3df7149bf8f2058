/*
 * An SWT composite that holds check buttons for configurations and keeps an ordered list of the
 * keys that are checked. Each button stores its key as widget data. Toggling a button updates
 * selectedValues, reorders that list to match button order, then sends an SWT.Selection Event to
 * listeners registered through addListener. setSelectedValues seeds the list and the check states,
 * and getSelectedValues returns the live list itself.
 */
package com.velrator.cdt.core.common;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;

public class CheckboxComposite extends Composite implements SelectionListener {

	private static final String HARDWARE_DEBUG_LABEL = Messages.CheckboxComposite_HardwareDebug;
	private static final String HARDWARE_DEBUG_DESC = Messages.CheckboxComposite_DebugHardware;

	private static final String DEBUG_LABEL = Messages.CheckboxComposite_GDB_Sim;
	private static final String RELEASE_DEBUG_LABEL = Messages.CheckboxComposite_Release;

	private static final String DEBUG_DESC = Messages.CheckboxComposite_GDB_Sim_Desc;

	private static final String RELEASE_DESC = Messages.CheckboxComposite_Release_Desc;

	/**
	 * Selection listeners kept here instead of being passed to the Composite superclass, since
	 * addListener is overridden; the list is created on the first addListener call.
	 */
	private List<Listener> listners;

	public CheckboxComposite(Composite parent, int style) {
		super(parent, style);
	}

	public CheckboxComposite(Composite parent) {
		super(parent, SWT.BORDER);
	}

	/**
	 * Buttons in the order they were added; this order decides the order of selectedValues.
	 */
	List<Button> checkboxButtons = new ArrayList();

	public void addCheckbox(Button _button) throws IllegalStateException {

		// Only check-style buttons are accepted; any other style throws before the button is
		// tracked or listened to.
		if ((_button.getStyle() & SWT.CHECK) != 0) {
			_button.addSelectionListener(this);
			checkboxButtons.add(_button);
		} else {
			throw new IllegalStateException(Messages.CheckboxComposite_NotButtonErrorMsg);
		}
	}

	public void addCheckbox(String _buttonText) throws IllegalStateException {
		Button _button = new Button(this, SWT.CHECK);
		_button.setData(_buttonText);
		Label separator = new Label(this, SWT.NONE);
		separator.setText(Messages.CheckboxComposite_Separator);
		GridData lblData = new GridData(SWT.FILL, SWT.BEGINNING, true, false, 1, 0);
		Label lblComment = new Label(this, SWT.WRAP);
		// Known keys get localized text and a description; any other key leaves both empty but
		// still stores the key as data.
		if ("HardwareDebug".equals(_buttonText)) {
			_button.setText(HARDWARE_DEBUG_LABEL);
			lblComment.setText(HARDWARE_DEBUG_DESC);
		} else if ("Debug".equals(_buttonText)) {
			_button.setText(DEBUG_LABEL);
			lblComment.setText(DEBUG_DESC);
		} else if ("Release".equals(_buttonText)) {
			_button.setText(RELEASE_DEBUG_LABEL);
			lblComment.setText(RELEASE_DESC);
		}
		_button.setLayoutData(new GridData(SWT.BEGINNING, SWT.FILL, false, true, 1, 1));
		addCheckbox(_button);
		lblComment.setLayoutData(lblData);
	}

	public void addCheckbox(List<String> checkboxList) throws IllegalStateException {
		for (String _buttonText : checkboxList) {
			addCheckbox(_buttonText);
		}
	}

	public void addListener(int eventType, Listener listener) {
		if (listners == null) {
			listners = new ArrayList();
		}
		// Other event types are dropped, though the list is still created.
		if (eventType == SWT.Selection) {
			listners.add(listener);
		}
	}

	public void removeListener(int eventType, Listener listener) {
		if (listners != null) {
			if (eventType == SWT.Selection) {
				listners.remove(listener);
			}
		}
	}

	public List<Button> getAvailableCheckbox() {
		return checkboxButtons;
	}

	private void fireSelectionChange(SelectionEvent e) {
		if (e.getSource() instanceof Button) {
			Button eventButton = (Button) e.getSource();
			if (eventButton.getSelection()) {
				// The button's data is the configuration key added to or removed from the list.
				selectedValues.add((String) eventButton.getData());
			} else {
				selectedValues.remove(eventButton.getData());
			}
			// With buttons HardwareDebug, Debug, Release, checking Release and then Debug first
			// gives [Release, Debug], which is rewritten to [Debug, Release].
			arrangeConfigList();
		}
		if (listners != null) {
			Event evnt = new Event();

			evnt.item = this;
			// widget and data both come from the toggled button, so a listener can read the key
			// from event.data.
			evnt.widget = (Button) e.getSource();
			evnt.data = ((Button) e.getSource()).getData();
			evnt.type = SWT.Selection;
			for (Listener listener : listners) {
				listener.handleEvent(evnt);
			}
		}
	}

	private void arrangeConfigList() {
		List<String> sortedConfig = new ArrayList();
		List<Button> availableCheckbox = getAvailableCheckbox();
		for (Button button : availableCheckbox) {
			Object config = button.getData();
			// Selected keys with no matching button are dropped by this pass.
			if (selectedValues.contains(config)) {
				sortedConfig.add(config.toString());
			}
		}
		selectedValues.clear();
		selectedValues.addAll(sortedConfig);
	}

	List<String> selectedValues = new ArrayList();

	public List<String> getSelectedValues() {
		return selectedValues;
	}

	/**
	 * This is used to set the values of selected checkboxes initially.
	 * 
	 * @param selectedButtons
	 */
	public void setSelectedValues(List<String> selectedButtons) {
		// The list is cleared in place, so a list obtained earlier from getSelectedValues shows
		// the new contents.
		selectedValues.removeAll(selectedValues);
		// The keys keep the caller's order, not button order, until the next toggle reorders them.
		selectedValues.addAll(selectedButtons);

		{
			for (Button btn : checkboxButtons) {
				if (selectedButtons.contains(btn.getData())) {
					// A programmatic setSelection raises no selection event, so listeners are not
					// notified here.
					btn.setSelection(true);
				} else {
					btn.setSelection(false);
				}
			}
		}
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		fireSelectionChange(e);
	}

	@Override
	public void widgetDefaultSelected(SelectionEvent e) {

	}

}
