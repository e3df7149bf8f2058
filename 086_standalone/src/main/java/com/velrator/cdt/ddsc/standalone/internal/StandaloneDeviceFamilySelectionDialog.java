/*
 * Lets the user pick one device family from a read-only drop-down. The choice is written straight
 * into the StandaloneDeviceFamilyHolder singleton, both when the list is built and on every
 * change. Families are shown by display names taken from the device family context manager and are
 * mapped back to family names on selection. An empty collection shows an error message instead of
 * the drop-down, and only an OK button is offered.
 */
package com.velrator.cdt.ddsc.standalone.internal;

import com.velrator.cdt.ddsc.devicefamilycontext.manager.DeviceFamilyContextManager;
import com.velrator.cdt.ddsc.standalone.nonui.StandaloneDeviceFamilyHolder;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.stream.Collectors;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

final class StandaloneDeviceFamilySelectionDialog extends TitleAreaDialog {
	private ArrayList<String> deviceFamilies;
	private String[] deviceFamilyDisplayNames;
	private Map<String, String> displayNameToFamily;

	/**
	 * Create the dialog.
	 * 
	 * @param parentShell    the parent shell
	 * @param deviceFamilies the device families to choose from
	 */
	public StandaloneDeviceFamilySelectionDialog(Shell parentShell, Collection<String> deviceFamilies) {
		super(parentShell);

		// The copy keeps the caller's iteration order, the same order the display-name array is
		// built from, so combo index 0 matches deviceFamilies.get(0).
		this.deviceFamilies = new ArrayList<>(deviceFamilies);
		this.deviceFamilyDisplayNames = deviceFamilies.stream().map(this::toDisplayName).toArray(String[]::new);
		// Display names must be distinct: Collectors.toMap throws IllegalStateException on a
		// duplicate key, here in the constructor.
		this.displayNameToFamily = this.deviceFamilies.stream()
				.collect(Collectors.toMap(this::toDisplayName, s -> s));
	}

	@Override
	public void create() {
		super.create();
		setTitle(Messages.StandaloneApplication_DeviceFamilySelectionDialogTitle);
		// super.create already ran createDialogArea, so for an empty list the error message set
		// there stays in place.
		if (!deviceFamilies.isEmpty()) {
			setMessage(Messages.StandaloneApplication_DeviceFamilySelectionDialogMessage, IMessageProvider.INFORMATION);
		}
	}

	/**
	 * Create contents of the dialog.
	 * 
	 * @param parent the parent composite
	 */
	@Override
	protected Control createDialogArea(Composite parent) {
		Composite area = (Composite) super.createDialogArea(parent);
		Composite container = new Composite(area, SWT.NONE);
		container.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		GridLayout gl_container = new GridLayout(1, false);
		container.setLayout(gl_container);

		if (!deviceFamilies.isEmpty()) {
			Combo comboDeviceFamily = new Combo(container, SWT.DROP_DOWN | SWT.READ_ONLY);
			comboDeviceFamily.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
			comboDeviceFamily.setItems(deviceFamilyDisplayNames);
			// Selecting index 0 in code raises no selection event, so the first family is stored
			// in the holder directly. Pressing OK without touching the combo keeps that choice.
			comboDeviceFamily.select(0);
			StandaloneDeviceFamilyHolder.getInstance().setUserDeviceFamilySelection(deviceFamilies.get(0));
			comboDeviceFamily.addSelectionListener(new SelectionAdapter() {

				@Override
				public void widgetSelected(SelectionEvent e) {
					// The combo text is a display name; the map turns it back into the family
					// name.
					StandaloneDeviceFamilyHolder.getInstance()
							.setUserDeviceFamilySelection(displayNameToFamily.get(comboDeviceFamily.getText()));
				}
			});
		} else {
			// With no families nothing is stored in the holder; the error message is shown instead
			// of the info text, which create then leaves unset.
			setMessage(Messages.StandaloneApplication_NoDeviceFamilyFound, IMessageProvider.ERROR);
		}

		return area;
	}

	private String toDisplayName(String familyName) {
		// The family's display name from its context is put into the VelratorFamily message
		// pattern.
		return MessageFormat.format(Messages.VelratorFamily, DeviceFamilyContextManager.getInstance()
				.getFamilyContext(familyName).getFamilyDisplayName());
	}

	/**
	 * The dialog can be resized.
	 */
	@Override
	protected boolean isResizable() {
		return true;
	}

	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		// Only OK is created, as the default button, so Enter closes the dialog and no Cancel
		// button is shown.
		createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
	}
}
