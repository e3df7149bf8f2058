/*
 * Builds the library settings wizard page from two grouped composites, one for the library source
 * and one for the library type, and moves their state to and from the library generation model.
 * updateFromModel enables or disables the optimized source choice depending on the RL78 toolchain
 * instance and its version. saveSettings copies both choices back into the model. createControl
 * must run before either of those, because it creates the composites they use.
 */
package com.velrator.cdt.managedbuild.gcc.rl78.ui.wizardpages;

import com.velrator.cdt.managedbuild.gcc.core.projectgenerator.IManagedBuildLibraryProjectGenerationModel;
import com.velrator.cdt.managedbuild.gcc.core.toolchain.management.AbstractVelratorGccToolchainType;
import com.velrator.cdt.managedbuild.gcc.rl78.toolchain.management.VelratorGccRL78ToolchainType;
import com.velrator.cdt.managedbuild.gcc.ui.internal.projectgenerator.pages.LibrarySourceComposite;
import com.velrator.cdt.managedbuild.gcc.ui.internal.projectgenerator.pages.LibraryTypeComposite;
import com.velrator.cdt.managedbuild.gcc.ui.projectgenerator.pages.LibraryGeneratorSettingsPage;
import com.velrator.cdt.newtoolchainmanagement.IToolchainInstance;
import com.velrator.cdt.newtoolchainmanagement.IToolchainVersion;

import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;

/**
 * Options for a library (sub)project.
 */
@SuppressWarnings("restriction")
public class RL78LibrarySettingsPage extends LibraryGeneratorSettingsPage {
	/**
	 * Both composites stay null until createControl runs.
	 */
	private LibrarySourceComposite librarySourceComposite;
	private LibraryTypeComposite libraryTypeComposite;

	/**
	 * Constructor.
	 */
	public RL78LibrarySettingsPage(String pageName) {
		super(pageName);
	}

    /**
     * Creates the top level control for this dialog page under the given parent
     * composite.
     * @param parent the parent composite
     */
	public void createControl(Composite parent) {
		// the head component for the wizard page
		Composite container = new Composite(parent, SWT.NULL);

		setControl(container);
		container.setLayout(new GridLayout());

		Group librarySource = new Group(container, SWT.NONE);
		librarySource.setLayout(new FillLayout(SWT.HORIZONTAL));
		// The GridData is kept in a local so that the width hint set below still reaches the
		// group, since the group holds this same object after setLayoutData.
		GridData gridData = new GridData(SWT.FILL, SWT.CENTER, false, false);
		librarySource.setLayoutData(gridData);
		// set size of this group bounding box
		gridData.widthHint = 450;
		librarySource.setText(com.velrator.cdt.managedbuild.gcc.ui.projectgenerator.pages.Messages.LibraryGeneratorSettingsPage_source);

		// add composite
		librarySourceComposite = new LibrarySourceComposite(librarySource);

		// The type group fills horizontally like the source group but has no width hint, so it
		// takes its width from the grid column.
		Group libraryType = new Group(container, SWT.NONE);
		libraryType.setLayout(new FillLayout(SWT.HORIZONTAL));
		libraryType.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
		libraryType.setText(com.velrator.cdt.managedbuild.gcc.ui.projectgenerator.pages.Messages.LibraryGeneratorSettingsPage_type);

		// add composite
		libraryTypeComposite = new LibraryTypeComposite(libraryType);
	}

	@Override
	public void updateFromModel(@NonNull IManagedBuildLibraryProjectGenerationModel model) {
		IToolchainInstance instance = model.getToolchainInstance();
		// Only an RL78 toolchain instance gets the version check; a null instance or any other
		// instance type falls to the else branch and disables the optimized choice.
		if (instance != null && (instance instanceof VelratorGccRL78ToolchainType.VelratorGccRL78ToolchainInstance)) {
		    IToolchainVersion version = instance.getVersion();
		    // A version that compares equal to or above the literal version turns the optimized
		    // choice off, while a version that sorts below it keeps the selection enabled instead.
		    if (version.compareTo(new AbstractVelratorGccToolchainType.VelratorGccToolchainVersion("4.9.2.202103")) >= 0) {
		        librarySourceComposite.enableOptimized(false);
		    } else {
		        // Older versions get setEnableSelection(true) rather than enableOptimized, so the
		        // two branches call different composite methods.
		        librarySourceComposite.setEnableSelection(true);
		    }
		} else {
		    librarySourceComposite.enableOptimized(false);
		}
	}

	@Override
	public void saveSettings(@NonNull IManagedBuildLibraryProjectGenerationModel model) {
		// Reads the current widget state, so the values saved are whatever the user left selected
		// on this page.
		model.setLibrarySourceOptimized(librarySourceComposite.getOptimized());
		model.setLibraryTypePBuild(libraryTypeComposite.getProjectBuild());
	}
}
