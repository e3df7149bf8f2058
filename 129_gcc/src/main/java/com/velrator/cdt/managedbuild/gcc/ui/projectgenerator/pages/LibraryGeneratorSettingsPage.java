/*
 * A wizard page that hosts the library source and library type choice groups, adjusts them from
 * the generation model and writes the user's choices back to it. createControl must run before
 * updateFromModel or saveSettings, since both use the composites it creates. Each group keeps one
 * radio button selected, so each saved boolean also tells which of the two options is chosen.
 */
package com.velrator.cdt.managedbuild.gcc.ui.projectgenerator.pages;

import com.velrator.cdt.managedbuild.gcc.core.projectgenerator.IManagedBuildLibraryProjectGenerationModel;
import com.velrator.cdt.managedbuild.gcc.core.toolchain.management.AbstractKpitGnuToolchainType;
import com.velrator.cdt.managedbuild.gcc.ui.internal.projectgenerator.pages.LibrarySourceComposite;
import com.velrator.cdt.managedbuild.gcc.ui.internal.projectgenerator.pages.LibraryTypeComposite;
import com.velrator.cdt.managedbuild.ui.projectgenerator.IVelratorMBWizardPage;

import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;

/**
 * Page to allow the user to make a library specific choices..
 */
public class LibraryGeneratorSettingsPage extends WizardPage implements IVelratorMBWizardPage<IManagedBuildLibraryProjectGenerationModel> {

	private LibrarySourceComposite librarySourceComposite;
	private LibraryTypeComposite libraryTypeComposite;

	public LibraryGeneratorSettingsPage(String pageName) {
		super(pageName);
		// The page description comes from the localized messages bundle.
		setDescription(Messages.LibraryGeneratorSettingsPage_title);
	}

	@Override
	public void createControl(Composite parent) {
		Composite container = new Composite(parent, SWT.NONE);
		setControl(container);
		container.setLayout(new GridLayout());

		Group librarySource = new Group(container, SWT.NONE);
		librarySource.setLayout(new FillLayout(SWT.HORIZONTAL));
		GridData gridData = new GridData(SWT.FILL, SWT.CENTER, false, false);
		librarySource.setLayoutData(gridData);
		gridData.widthHint = 450;
		librarySource.setText(Messages.LibraryGeneratorSettingsPage_source);
		// The composite places its buttons and label directly in the group and also sets the
		// group's layout and layout data.
		librarySourceComposite = new LibrarySourceComposite(librarySource);

		Group libraryType = new Group(container, SWT.NONE);
		libraryType.setLayout(new FillLayout(SWT.HORIZONTAL));
		libraryType.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
		libraryType.setText(Messages.LibraryGeneratorSettingsPage_type);
		// Built the same way as the source group, holding the Project-Built or Pre-Built choice.
		libraryTypeComposite = new LibraryTypeComposite(libraryType);
	}

	@Override
	public void updateFromModel(@NonNull IManagedBuildLibraryProjectGenerationModel model) {
		// Only for this toolchain instance type is Optimized disabled and Newlib selected; for any
		// other toolchain the current choice is kept.
		if( model.getToolchainInstance() instanceof AbstractKpitGnuToolchainType.AbstractKpitGnuToolchainInstance)
			librarySourceComposite.enableOptimized(false);
	}

	@Override
	public void saveSettings(@NonNull IManagedBuildLibraryProjectGenerationModel model) {
		// A false value here means Newlib was chosen; a false project-build flag means Pre-Built.
		model.setLibrarySourceOptimized(librarySourceComposite.getOptimized());
		model.setLibraryTypePBuild(libraryTypeComposite.getProjectBuild());
	}

	/** Shows the page's state as its message and completion; the plain page has nothing to check. */
	protected void validateStatus() {
		// nothing to check here
	}

}
