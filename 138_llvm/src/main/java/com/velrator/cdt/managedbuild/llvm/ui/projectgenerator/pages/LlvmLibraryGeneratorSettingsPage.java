/*
 * Wizard page that asks, inside a labeled group, whether the generated library is pre-built or
 * built by the project, and copies the answer into the generation model. createControl must run
 * before saveSettings, because it creates the composite that saveSettings reads.
 */
package com.velrator.cdt.managedbuild.llvm.ui.projectgenerator.pages;

import com.velrator.cdt.managedbuild.llvm.core.projectgenerator.IManagedBuildLlvmLibraryProjectGenerationModel;
import com.velrator.cdt.managedbuild.llvm.ui.internal.projectgenerator.pages.LlvmLibraryTypeComposite;
import com.velrator.cdt.managedbuild.ui.projectgenerator.IVelratorMBWizardPage;

import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;

public class LlvmLibraryGeneratorSettingsPage extends WizardPage implements IVelratorMBWizardPage<IManagedBuildLlvmLibraryProjectGenerationModel> {
    
    private LlvmLibraryTypeComposite libraryTypeComposite;
    
    public LlvmLibraryGeneratorSettingsPage(String pageName) {
        super(pageName);
        setDescription(Messages.LibraryGeneratorSettingsPage_title);
    }

    @Override
    public void createControl(Composite parent) {
        final Composite container = new Composite(parent, SWT.NONE);
        setControl(container);
        container.setLayout(new GridLayout());
        
        // 1 Start - Library type group
        final Group libraryType = new Group(container, SWT.NONE);
        // The LlvmLibraryTypeComposite constructor later replaces this FillLayout and the GridData
        // below with its own two-column grid and fill data for the group.
        libraryType.setLayout(new FillLayout(SWT.HORIZONTAL));
        libraryType.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
        libraryType.setText(Messages.LibraryGeneratorSettingsPage_type);
        // 1.1 Library type composite
        libraryTypeComposite = new LlvmLibraryTypeComposite(libraryType);
        // 1 End - Library type group
    }

    @Override
    public void saveSettings(@NonNull IManagedBuildLlvmLibraryProjectGenerationModel model) {
        // Only the project-built flag is stored; Pre-Built is implied when the flag is false.
        model.setLibraryTypePBuild(libraryTypeComposite.getProjectBuild());
    }
}
