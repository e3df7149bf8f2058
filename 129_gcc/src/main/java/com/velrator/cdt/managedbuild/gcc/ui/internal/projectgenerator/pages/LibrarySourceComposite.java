/*
 * Fills a given parent with two radio buttons, Optimized and Newlib, plus a wrapping description
 * label, and offers calls to preset, lock or read that choice. Each setter writes both buttons
 * together so exactly one stays selected, and construction ends with Newlib selected.
 */
package com.velrator.cdt.managedbuild.gcc.ui.internal.projectgenerator.pages;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class LibrarySourceComposite {
	private Button optimized;
	private Button newlib;
	private Label textInfo;
	private Composite labelComposite;

	private static final String INFO_SOURCE = Messages.LibrarySourceComposite_desc;
	
	public LibrarySourceComposite(Composite parent) {
		// The parent's own layout and layout data are replaced here, so the caller's composite
		// becomes a two-column grid of equal columns.
		parent.setLayout(new GridLayout(2,true));
		parent.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		
		optimized = new Button(parent, SWT.RADIO);
		optimized.setText("Optimized");
		optimized.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, true, true, 1, 1));
		
		newlib	   = new Button(parent, SWT.RADIO);
		newlib.setText("Newlib");
		newlib.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, true, true, 1, 1));
		
		// As the third child in a two-column grid, the label holder starts a second row under the
		// Optimized button.
		labelComposite = new Composite(parent,SWT.NONE);
		labelComposite.setLayout(new GridLayout());
		labelComposite.setLayoutData(new GridData(SWT.BEGINNING, SWT.BEGINNING, true, true, 1, 1));
		
	
		textInfo = new Label(labelComposite, SWT.WRAP);
		textInfo.setText(INFO_SOURCE);
		
		init(false);
	}
	
	public void init(boolean enablement) {
		// Sets Newlib as default if enablement is false
		optimized.setSelection(enablement);
		newlib.setSelection(!enablement);
	}

	public boolean getOptimized() {
		return optimized.getSelection();
	}
	
	public boolean getNewlib() {
		return newlib.getSelection();
	}

	/**
	 * Same result as initNewlib(true): Newlib is selected and both buttons are locked.
	 */
	@Deprecated
	public void initNewlib() {
		newlib.setSelection(true);
		optimized.setSelection(false);
		setEnableSelection(false);
	}
	
	/**
	 * initNewlib(true) selects Newlib and disables both buttons; initNewlib(false) selects
	 * Optimized and leaves both enabled.
	 */
	public void initNewlib(boolean enable) {
		newlib.setSelection(enable);
		optimized.setSelection(!enable);
		setEnableSelection(!enable);
	}

	public void setEnableSelection(boolean enablement) {
		newlib.setEnabled(enablement);
		optimized.setEnabled(enablement);
	}
	
	/**
	 * enableOptimized(false) greys out only Optimized and moves the selection to Newlib, while
	 * Newlib stays enabled.
	 */
	public void enableOptimized(boolean value) {
		optimized.setEnabled(value);
		optimized.setSelection(value);
		newlib.setSelection(!value);
	}
}
