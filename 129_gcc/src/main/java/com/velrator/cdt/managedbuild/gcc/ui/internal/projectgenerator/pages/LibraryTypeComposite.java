/*
 * Fills a given parent with two radio buttons, Project-Built and Pre-Built, plus a wrapping
 * description label, and offers calls to preset, force, lock or read that choice. Pre-Built is
 * selected at construction, and each setter writes both buttons so one stays selected.
 */
package com.velrator.cdt.managedbuild.gcc.ui.internal.projectgenerator.pages;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class LibraryTypeComposite {
	private Button projectBuild;
	private Button prebuild;
	private Label	   textInfo;
	private Composite labelComposite;
	
	private static final String INFO_TYPE = Messages.LibraryTypeComposite_desc;
	
	public LibraryTypeComposite(Composite parent) {
		parent.setLayout(new GridLayout(2,true));
		parent.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		
		projectBuild = new Button(parent, SWT.RADIO);
		projectBuild.setText("Project-Built");
		projectBuild.setLayoutData(new GridData(SWT.BEGINNING, SWT.BEGINNING, true, true, 1, 1));
		
		prebuild	   = new Button(parent, SWT.RADIO);
		prebuild.setText("Pre-Built");
		prebuild.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, true, true, 1, 1));
		
		// init() only touches the two buttons, so calling it before the label exists is fine.
		init();
		
		labelComposite = new Composite(parent,SWT.NONE);
		labelComposite.setLayout(new GridLayout());
		labelComposite.setLayoutData(new GridData(SWT.BEGINNING, SWT.BEGINNING, true, true, 1, 1));
		
	
		textInfo = new Label(labelComposite, SWT.WRAP);
		textInfo.setText(INFO_TYPE);
	}
	
	/**
	 * Without an argument the default choice is Pre-Built.
	 */
	public void init() {
		init(false);
	}
	
	public void init(boolean enablement) {
		// Set Prebuild to true if enablement is false and vice versa
		projectBuild.setSelection(enablement);
		prebuild.setSelection(!enablement);
	}

	/**
	 * Forces Pre-Built, gives it focus, then disables both buttons so the user can't change the
	 * choice.
	 */
	public void initPrebuild() {
		projectBuild.setSelection(false);
		prebuild.setFocus();
		prebuild.setSelection(true);
		setEnableSelection(false);
	}
	
	/**
	 * Like initPrebuild but forcing Project-Built; focus is set before both buttons are disabled.
	 */
	public void initProjectBuild() {
		prebuild.setSelection(false);
		projectBuild.setFocus();
		projectBuild.setSelection(true);
		setEnableSelection(false);
	}

	public void setEnableSelection(boolean enablement) {
		projectBuild.setEnabled(enablement);
		prebuild.setEnabled(enablement);
	}
	
	public boolean getProjectBuild() {
		return projectBuild.getSelection();
	}
	
	public boolean getPrebuild() {
		return prebuild.getSelection();
	}
}
