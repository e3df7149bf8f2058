/*
 * Wizard page that stacks two titled groups, library source and library type, each holding its own
 * composite. createControl must run before updateFromModel or saveSettings, because both use the
 * composite fields it assigns. updateFromModel sets the source composite's state from the model's
 * toolchain. saveSettings copies the two composites' current selections back into the model.
 */
package com.velrator.cdt.managedbuild.gcc.rx.ui.wizardpages;

import com.velrator.cdt.managedbuild.gcc.core.projectgenerator.IManagedBuildLibraryProjectGenerationModel;
import com.velrator.cdt.managedbuild.gcc.core.toolchain.management.AbstractKpitGnuToolchainType;
import com.velrator.cdt.managedbuild.gcc.ui.internal.projectgenerator.pages.LibrarySourceComposite;
import com.velrator.cdt.managedbuild.gcc.ui.internal.projectgenerator.pages.LibraryTypeComposite;
import com.velrator.cdt.managedbuild.gcc.ui.projectgenerator.pages.LibraryGeneratorSettingsPage;

import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;

public class RxLibrarySettingsPage extends LibraryGeneratorSettingsPage {
	
	private LibrarySourceComposite librarySourceComposite;
	private LibraryTypeComposite libraryTypeComposite;

	public RxLibrarySettingsPage(String pageName) {
		super(pageName);
	}

	public void createControl(Composite parent) {
		 // Create a page container.
		 final Composite container = new Composite(parent, SWT.NONE);
		
		 // Set the main control (container) for the page.
		 setControl(container);
		
		 GridLayout layout = new GridLayout();
		 container.setLayout(layout);
		
		 Group librarySource = new Group(container, SWT.NONE);
		 FillLayout fillLayout = new FillLayout(SWT.HORIZONTAL);
		 librarySource.setLayout(fillLayout);
		 // Only this first group gets a width hint; the type group below gets a fresh GridData
		 // with none.
		 GridData gridData = new GridData(SWT.FILL, SWT.CENTER, false, false);
		 librarySource.setLayoutData(gridData);
		
		 // Set the sample page size to fixed width.
		 gridData.widthHint = 450; // pixels
		
		 librarySource.setText(com.velrator.cdt.managedbuild.gcc.ui.projectgenerator.pages.Messages.LibraryGeneratorSettingsPage_source);
		 librarySourceComposite = new LibrarySourceComposite(librarySource);
		
		 Group libraryType = new Group(container, SWT.NONE);
		 fillLayout = new FillLayout(SWT.HORIZONTAL);
		 libraryType.setLayout(fillLayout);
		 gridData = new GridData(SWT.FILL, SWT.CENTER, false, false);
		 libraryType.setLayoutData(gridData);
		
		 libraryType.setText(com.velrator.cdt.managedbuild.gcc.ui.projectgenerator.pages.Messages.LibraryGeneratorSettingsPage_type);
		 libraryTypeComposite = new LibraryTypeComposite(libraryType);
	}

	public void updateFromModel(@NonNull IManagedBuildLibraryProjectGenerationModel model) {
		// The version strings are compared character by character: "8.3.0.202104" counts as at or
		// above "8.3.0.202102", while "10.1" counts as below it because '1' sorts before '8'.
		if ((0 <= model.getToolchainInstance().getVersion().getVersionString().compareTo("8.3.0.202102"))
				|| model.getToolchainInstance() instanceof AbstractKpitGnuToolchainType.AbstractKpitGnuToolchainInstance) {
			// Reached when either the version test or the toolchain-instance type test holds.
			librarySourceComposite.enableOptimized(false);
		}
		else {
			librarySourceComposite.setEnableSelection(true);
		}
	}

	public void saveSettings(@NonNull IManagedBuildLibraryProjectGenerationModel model) {
		 // Reads the composites' current selections, so this requires createControl to have run
		 // first.
		 model.setLibrarySourceOptimized(librarySourceComposite.getOptimized());
		 
		 model.setLibraryTypePBuild(libraryTypeComposite.getProjectBuild());

	}

}
