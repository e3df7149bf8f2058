/*
 * Provides the wizard page where the user chooses the library source and library type for an ASSP
 * library project, using two shared composites. updateFromModel checks whether a library generator
 * is integrated with the model's toolchain. Without one, it resets the composites to their newlib
 * and prebuilt settings. With one, it enables selection in both composites. It records the result
 * in a flag, which validateStatus turns into the page message. saveSettings copies the two
 * composite choices back into the model. createControl must run before either method, because it
 * creates both composites they use.
 */
package com.velrator.cdt.managedbuild.re.ui.wizardpages;

import com.velrator.cdt.managedbuild.gcc.core.projectgenerator.IManagedBuildLibraryProjectGenerationModel;
import com.velrator.cdt.managedbuild.gcc.core.utils.PluginUtils;
import com.velrator.cdt.managedbuild.gcc.ui.internal.projectgenerator.pages.LibrarySourceComposite;
import com.velrator.cdt.managedbuild.gcc.ui.internal.projectgenerator.pages.LibraryTypeComposite;
import com.velrator.cdt.managedbuild.gcc.ui.projectgenerator.pages.LibraryGeneratorSettingsPage;
import com.velrator.cdt.managedbuild.gcc.ui.projectgenerator.pages.Messages;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;

 /*
 * Implementation of the library settings page
 */

public class AsspLibrarySettingsPage extends LibraryGeneratorSettingsPage  {

	private LibrarySourceComposite librarySourceComposite;
	private LibraryTypeComposite libraryTypeComposite;
	/**
	 * Becomes true only when updateFromModel finds an integrated library generator. It starts
	 * false, so the page warns until a model with such a toolchain is applied.
	 */
	private boolean libgen;

	public AsspLibrarySettingsPage(String pageName) {
		super(pageName);
		libgen = false;
	}

	/**
	 * Only WARNING or OK is ever returned, so validateStatus never marks this page incomplete or
	 * shows an error. A missing generator appears only as a warning message.
	 */
	public IStatus validate() {
		if (!isLibgen()) {
			return new Status(Status.WARNING, "unknown", "Library Generator is not installed for the selected toolchain!"); //$NON-NLS-1$
		}
		return Status.OK_STATUS;
	}

	/**
	 * Maps the status onto the page: an ERROR blocks completion and becomes the error message, a
	 * WARNING becomes the warning message, and each message is cleared with null otherwise.
	 */
	protected void validateStatus() {
		IStatus status = validate();
		setPageComplete(status.getSeverity() != IStatus.ERROR);
		if (status.getSeverity() == IStatus.ERROR) {
			setErrorMessage(status.getMessage());
		}
		else {
			setErrorMessage(null);
		}
		if (status.getSeverity() == IStatus.WARNING) {
			setMessage(status.getMessage(), IMessageProvider.WARNING);
		}
		else {
			setMessage(null, IMessageProvider.WARNING);
		}
	}

	/* Create and update the GUI for the library settings page */

	public void createControl(Composite parent) {
		Composite container = new Composite(parent, SWT.NONE);
		setControl(container);
		container.setLayout(new GridLayout());
		Group librarySource = new Group(container, SWT.NONE);
		librarySource.setLayout(new FillLayout(SWT.HORIZONTAL));
		GridData gridData = new GridData(SWT.FILL, SWT.CENTER, false, false );
		librarySource.setLayoutData(gridData);
		// The width hint is set after setLayoutData on the same GridData object. It still applies,
		// because the grid layout reads that object when it lays out the group.
		gridData.widthHint = 450;
		librarySource.setText(Messages.LibraryGeneratorSettingsPage_source);

		librarySourceComposite = new LibrarySourceComposite(librarySource);

		Group libraryType = new Group(container, SWT.NONE);
		libraryType.setLayout(new FillLayout(SWT.HORIZONTAL));
		libraryType.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false ));
		libraryType.setText(Messages.LibraryGeneratorSettingsPage_type);

		libraryTypeComposite = new LibraryTypeComposite(libraryType);
	}

	public void saveSettings(@NonNull IManagedBuildLibraryProjectGenerationModel model) {
		model.setLibrarySourceOptimized(librarySourceComposite.getOptimized());
		model.setLibraryTypePBuild(libraryTypeComposite.getProjectBuild());
	}

	public void updateFromModel(@NonNull IManagedBuildLibraryProjectGenerationModel model) {
		// With no toolchain instance, the composites and the flag keep their previous state, but
		// the status is still recomputed below.
		if (model.getToolchainInstance() != null) {
			if (!PluginUtils.isLibgenIntegrated(model)) {
				// Without an integrated generator, the source composite is initialised for newlib
				// and the type composite for a prebuilt library, and the page then shows the
				// warning.
				librarySourceComposite.initNewlib(true);
				libraryTypeComposite.initPrebuild();
				setLibgen(false);
			}
			else {
				libraryTypeComposite.setEnableSelection(true);
				librarySourceComposite.setEnableSelection(true);
				setLibgen(true);
			}
		}
		validateStatus();
	}

	private boolean isLibgen() {
		return libgen;
	}

	private void setLibgen(boolean libgen) {
		this.libgen = libgen;
	}

}
