/*
 * Builds two radio buttons that choose between a pre-built and a project-built library, with a
 * wrapped description label below them, and reports which one is selected.
 */
package com.velrator.cdt.managedbuild.llvm.ui.internal.projectgenerator.pages;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class LlvmLibraryTypeComposite {
    
    private Button projectBuild;
    private Button prebuild;
    private Label textInfo;
    private Composite labelComposite;
    private static final String INFO_TYPE = Messages.LibraryTypeComposite_desc;
    
    public LlvmLibraryTypeComposite(Composite parent) {
        // Replaces any layout the caller set on the parent with a two-column, equal-width grid;
        // the two buttons fill the first row and the description composite starts the second.
        parent.setLayout(new GridLayout(2, true));
        parent.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));

        prebuild = new Button(parent, SWT.RADIO);
        prebuild.setText("Pre-Built");
        prebuild.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, true, true, 1, 1));

        projectBuild = new Button(parent, SWT.RADIO);
        projectBuild.setText("Project-Built");
        projectBuild.setLayoutData(new GridData(SWT.BEGINNING, SWT.BEGINNING, true, true, 1, 1));
        // Selects Pre-Built by default; both radios share one parent, so SWT keeps only one
        // selected when the user clicks.
        init();

        labelComposite = new Composite(parent, SWT.NONE);
        labelComposite.setLayout(new GridLayout());
        labelComposite.setLayoutData(new GridData(SWT.BEGINNING, SWT.BEGINNING, true, true, 1, 1));

        textInfo = new Label(labelComposite, SWT.WRAP);
        textInfo.setText(LlvmLibraryTypeComposite.INFO_TYPE);
    }
    
    public void init() {
        init(false);
    }
    
    /**
     * true selects Project-Built and false selects Pre-Built; both buttons are set explicitly so
     * exactly one stays selected.
     */
    public void init(boolean enablement) {
        projectBuild.setSelection(enablement);
        prebuild.setSelection(!enablement);
    }
    
    public boolean getProjectBuild() {
        return projectBuild.getSelection();
    }
    
    public boolean getPrebuild() {
        return prebuild.getSelection();
    }
}
