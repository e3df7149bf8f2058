/*
 * Shows four check boxes in one column that the user ticks to select the USB0, USB1, RTC0 and RTC1
 * peripherals for a generated RZ project. Nothing is cached: each getter reads the current check
 * state from its widget.
 */
package com.velrator.cdt.managedbuild.gcc.rz.ui.projectgenerator.internal;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

@SuppressWarnings("restriction")
public class RzPeripheralComposite extends Composite {
	private Button checkboxUSB0;
	private Button checkboxUSB1;
	private Button checkboxRTC0;
	private Button checkboxRTC1;

	/**
	 * Create the composite.
	 * 
	 * @param parent the parent
	 * 
	 * @param style  the style
	 */
	public RzPeripheralComposite(Composite parent, int style) {
		super(parent, style);
		// A single column stacks the boxes vertically in creation order, with USB0 first.
		GridLayout headerLayout = new GridLayout();
		headerLayout.numColumns = 1;
		setLayout(headerLayout);

		// The first check box uses this GridData instance; every other box gets its own with the same alignment.
		GridData gridData = new GridData();
		gridData.verticalAlignment = GridData.BEGINNING;
		gridData.horizontalAlignment = GridData.BEGINNING;

		checkboxUSB0 = new Button(this, SWT.CHECK | SWT.LEFT);
		checkboxUSB0.setText(Messages.RzUseUSB0);
		checkboxUSB0.setLayoutData(gridData);

		checkboxUSB1 = new Button(this, SWT.CHECK | SWT.LEFT);
		checkboxUSB1.setText(Messages.RzUseUSB1);
		checkboxUSB1.setLayoutData(new GridData(SWT.BEGINNING, SWT.BEGINNING, false, false));

		checkboxRTC0 = new Button(this, SWT.CHECK | SWT.LEFT);
		checkboxRTC0.setText(Messages.RzUseRTC0);
		checkboxRTC0.setLayoutData(new GridData(SWT.BEGINNING, SWT.BEGINNING, false, false));

		checkboxRTC1 = new Button(this, SWT.CHECK | SWT.LEFT);
		checkboxRTC1.setText(Messages.RzUseRTC1);
		checkboxRTC1.setLayoutData(new GridData(SWT.BEGINNING, SWT.BEGINNING, false, false));
		
		initDefault();

	}

	/**
	 * Clears every box explicitly, so all four getters return false until the user ticks one.
	 */
	private void initDefault() {
		checkboxUSB0.setSelection(false);
		checkboxUSB1.setSelection(false);
		checkboxRTC0.setSelection(false);
		checkboxRTC1.setSelection(false);
	}

	/**
	 * Reads the live widget, so this must be called before the composite is disposed; SWT throws
	 * on access to a disposed widget.
	 */
	public boolean getUsb0() {
		return checkboxUSB0.getSelection();
	}

	public boolean getUsb1() {
		return checkboxUSB1.getSelection();
	}
	
	public boolean getRtc0() {
		return checkboxRTC0.getSelection();
	}

	public boolean getRtc1() {
		return checkboxRTC1.getSelection();
	}
}
