/*
 * Configures a project-creation wizard for a little-endian generation model. It adds one library
 * settings page, supplies the wizard title and description, and chooses an IAR or GCC project
 * generator from the model's toolchain flag. Page navigation asks the page named
 * "projectSettingsPage" whether IAR is selected. When it is, the library page is skipped and the
 * wizard goes to the page named "summaryPage".
 */
package com.velrator.cdt.managedbuild.re.ui.wizardpages;

import com.velrator.cdt.build.core.projectgenerator.IProjectGenerator;
import com.velrator.cdt.managedbuild.core.projectgenerator.IManagedBuildProjectGenerationModel;
import com.velrator.cdt.managedbuild.gcc.ui.projectgenerator.pages.LibraryGeneratorSettingsPage;
import com.velrator.cdt.managedbuild.re.projectgenerator.AsspGccPGModelAdapterFactory;
import com.velrator.cdt.managedbuild.re.projectgenerator.AsspGccProjectGenerator;
import com.velrator.cdt.managedbuild.re.projectgenerator.AsspIarPGModelAdapterFactory;
import com.velrator.cdt.managedbuild.re.projectgenerator.AsspIarProjectGenerator;
import com.velrator.cdt.managedbuild.re.projectgenerator.AsspProjectGenerationModel;
import com.velrator.cdt.managedbuild.ui.projectgenerator.IPGBuildConfigMappingFactory;
import com.velrator.cdt.managedbuild.ui.projectgenerator.IProjectGenerationSummaryProvider;

import java.util.Arrays;
import java.util.List;

import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jface.wizard.IWizardPage;

public class AsspProjectWizard extends AsspAbstractVelratorMBProjectWizard<AsspProjectGenerationModel> {


	/**
	 * Constructor
	 */
	public AsspProjectWizard()
	{
		super( false );
	}

	@Override
	protected void addToolchainSpecificPages()
	{
		// This is the only page this wizard adds, and getNextPage skips it by name when IAR is
		// selected.
		LibraryGeneratorSettingsPage fLibraryPage = createLibraryPage();
		addPage(fLibraryPage);
	}

	@Override
	protected String getWizardName() {
		return Messages.AsspProjectWizardTcTitle;
	}

	@Override
	protected String getWizardDescription() {
		return Messages.AsspProjectWizardTcDescExe;
	}

	@Override
	protected @NonNull IProjectGenerator getProjectGenerator(AsspProjectGenerationModel pgModel) {
		// Both generators read the same template manifest and differ only in generator class and
		// adapter factory; any model without IAR selected falls back to GCC.
		if(pgModel.isIarToolchainSelected()){
			return new AsspIarProjectGenerator("bundle:templates/ExampleCProject/manifest.xml", pgModel, new AsspIarPGModelAdapterFactory()); //$NON-NLS-1$
		}
		//default GCC
		return  new AsspGccProjectGenerator("bundle:templates/ExampleCProject/manifest.xml", pgModel, new AsspGccPGModelAdapterFactory()); //$NON-NLS-1$
	}

	@Override
	protected @NonNull AsspProjectGenerationModel createProjectGenerationModel() {
		return new AsspProjectGenerationModel(IManagedBuildProjectGenerationModel.Endian.LITTLE);
	}

	protected LibraryGeneratorSettingsPage createLibraryPage() {
		// The name "projectLibraryPage" must match the literal compared in getNextPage; if they
		// diverge, the IAR skip stops working.
		AsspLibrarySettingsPage libraryPage =  new AsspLibrarySettingsPage("projectLibraryPage");
		libraryPage.setTitle(getWizardName());
		return libraryPage;
	}

	@Override
	protected IPGBuildConfigMappingFactory getBuildConfigMappingFactory() {
		// Returns the GCC executable mapping factory with no toolchain check, so IAR projects get
		// the same mapping factory.
		return new AsspGccExecutablePGConfigMappingFactory();
	}

	@Override
	protected IProjectGenerationSummaryProvider<AsspProjectGenerationModel> getSummaryProvider(AsspProjectGenerationModel pgModel) {
		return new AsspProjectGenerationSummaryProvider();
	}

	@Override
	public IWizardPage getNextPage(IWizardPage page) {
		List<IWizardPage> pages = Arrays.asList(getPages());
		// indexOf yields -1 for a page not in this wizard, so both an unknown page and the last
		// page end navigation with null.
		int index = pages.indexOf(page);
		if (index != pages.size() - 1 && index != -1) {
			IWizardPage nextPage = super.getNextPage(page);
			if (isIarToolchainSelected()) {
				// Example: with IAR selected on the settings page, super returns the library page,
				// which is replaced by the summary page.
				if ("projectLibraryPage".equals(nextPage.getName())) { //$NON-NLS-1$
					nextPage = getPage("summaryPage"); //$NON-NLS-1$
				}
			}
			return nextPage;
		}
		return null;
	}

	private boolean isIarToolchainSelected() {
		boolean retVal = false;
		// If the page is missing or not an AsspProjectSettingsPage, the result stays false and
		// navigation behaves as for GCC.
		IWizardPage page = getPage("projectSettingsPage"); //$NON-NLS-1$
		if (page instanceof AsspProjectSettingsPage) {
			AsspProjectSettingsPage settingPage = (AsspProjectSettingsPage) page;
			retVal = settingPage.isIarToolchainSelected();
		}
		return retVal;
	}
}
