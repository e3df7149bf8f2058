/*
 * Defines the wizard that creates ASSP library projects by filling in the hooks of the shared ASSP
 * managed-build wizard base class. It creates a little-endian generation model and chooses an IAR
 * or GCC library project generator from the model's toolchain choice. It also supplies the library
 * summary provider, which lists a fixed set of files. The toolchain-specific page hook adds no
 * pages.
 */
package com.velrator.cdt.managedbuild.re.ui.wizardpages;

import com.velrator.cdt.build.core.projectgenerator.IProjectGenerator;
import com.velrator.cdt.managedbuild.core.projectgenerator.IManagedBuildProjectGenerationModel;
import com.velrator.cdt.managedbuild.core.projectgenerator.IManagedBuildProjectGenerationModelAdapterFactory;
import com.velrator.cdt.managedbuild.re.projectgenerator.AsspGccLibraryPGModelAdapterFactory;
import com.velrator.cdt.managedbuild.re.projectgenerator.AsspGccLibraryProjectGenerator;
import com.velrator.cdt.managedbuild.re.projectgenerator.AsspIarLibraryPGModelAdapterFactory;
import com.velrator.cdt.managedbuild.re.projectgenerator.AsspIarLibraryProjectGenerator;
import com.velrator.cdt.managedbuild.re.projectgenerator.AsspProjectGenerationModel;
import com.velrator.cdt.managedbuild.ui.projectgenerator.IProjectGenerationSummaryProvider;

import org.eclipse.jdt.annotation.NonNull;

public class AsspLibraryProjectWizard extends AsspAbstractVelratorMBProjectWizard<AsspProjectGenerationModel>{

	public AsspLibraryProjectWizard() {
		super(true);
	}

	@Override
	protected void addToolchainSpecificPages() {
	}

	@Override
	protected String getWizardName() {
		return Messages.AsspLibraryProjectWizardTcTitle;
	}

	@Override
	protected String getWizardDescription() {
		return Messages.AsspLibraryProjectWizardTcDescLib;
	}

	@Override
	protected @NonNull IProjectGenerator getProjectGenerator(AsspProjectGenerationModel pgModel) {
		// The IAR flag is read when the generator is requested, so the settings pages must already
		// have saved it into the model. The IAR case uses the IAR template manifest and adapter
		// factory, and every other case falls back to the GCC template and factory.
		if (pgModel.isIarToolchainSelected()) {
			return new AsspIarLibraryProjectGenerator("bundle:templates/ExampleCLibraryProjectIAR/manifest.xml", //$NON-NLS-1$

					pgModel,
					(IManagedBuildProjectGenerationModelAdapterFactory) new AsspIarLibraryPGModelAdapterFactory());
		}
		return new AsspGccLibraryProjectGenerator("bundle:templates/ExampleCLibraryProject/manifest.xml", //$NON-NLS-1$
								   				pgModel,
								   				(IManagedBuildProjectGenerationModelAdapterFactory) new AsspGccLibraryPGModelAdapterFactory());
	}

	@Override
	protected AsspProjectGenerationModel createProjectGenerationModel() {
		// Endianness is fixed to little for every library project created by this wizard, whatever
		// device is chosen later.
		return new AsspProjectGenerationModel(IManagedBuildProjectGenerationModel.Endian.LITTLE);
	}

	@Override
	protected IProjectGenerationSummaryProvider<AsspProjectGenerationModel> getSummaryProvider(
			AsspProjectGenerationModel pgModel) {
		// The model argument is unused: one provider serves both toolchains and branches on the
		// model itself when the summary is built.
		return new AsspLibraryProjectGenerationSummaryProvider();
	}

}
