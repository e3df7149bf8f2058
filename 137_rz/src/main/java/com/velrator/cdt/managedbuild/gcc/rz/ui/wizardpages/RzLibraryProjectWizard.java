/*
 * Provides the model, pages, summary and generator for RZ library projects. It creates an
 * RzProjectGenerationModel and a common settings page built from this class's toolchain ids,
 * mapping factory and XMI id. It also adds one CPU options page, a summary provider, and an
 * RzLibraryProjectGenerator that expands the example library template using the adapter factory
 * created in the constructor.
 */
package com.velrator.cdt.managedbuild.gcc.rz.ui.wizardpages;

import com.velrator.cdt.build.core.projectgenerator.IProjectGenerator;
import com.velrator.cdt.managedbuild.core.projectgenerator.IManagedBuildProjectGenerationModel;
import com.velrator.cdt.managedbuild.gcc.rz.projectgenerator.RzLibraryPGModelAdapterFactory;
import com.velrator.cdt.managedbuild.gcc.rz.projectgenerator.RzLibraryProjectGenerator;
import com.velrator.cdt.managedbuild.gcc.rz.projectgenerator.RzProjectGenerationModel;
import com.velrator.cdt.managedbuild.ui.projectgenerator.AbstractVelratorMBProjectWizard;
import com.velrator.cdt.managedbuild.ui.projectgenerator.IPGBuildConfigMappingFactory;
import com.velrator.cdt.managedbuild.ui.projectgenerator.IProjectGenerationSummaryProvider;

import org.eclipse.jdt.annotation.NonNull;

/**
 * New Project Wizard for RZ library projects.
 */
@SuppressWarnings("restriction")
public class RzLibraryProjectWizard extends AbstractVelratorMBProjectWizard<RzProjectGenerationModel>
{
	
	/**
	 * One adapter factory per wizard, shared by every generator this wizard creates.
	 */
	private @NonNull RzLibraryPGModelAdapterFactory adapterFactory;
	
	public RzLibraryProjectWizard() {
		super();
		adapterFactory = new RzLibraryPGModelAdapterFactory();
	}
    
	/**
	 * Adds only the CPU options page; no peripheral page is added here.
	 */
	protected void addToolchainSpecificPages() {
		RzCpuOptionsPage fcpuPage = createCpuPage();
		addPage(fcpuPage);
	}


    protected RzCpuOptionsPage createCpuPage() {
        RzCpuOptionsPage cpuPage = new RzCpuOptionsPage("projectCpuSettingsPage");
        cpuPage.setTitle(getWizardName());
        return cpuPage;
    }
    
    /**
     * The page titles and the wizard description both return the library description string.
     */
    protected String getWizardName() {
        return Messages.RzLibraryProjectWizardTcDescLib;
    }

    protected String getWizardDescription() {
        return Messages.RzLibraryProjectWizardTcDescLib;
    }
	
	@Override
	protected @NonNull IProjectGenerator getProjectGenerator(RzProjectGenerationModel pgModel) {
		// The template manifest is read from the bundle path, and the adapter factory field is
		// passed along with the model.
		return new RzLibraryProjectGenerator("bundle:templates/ExampleCLibraryProject/manifest.xml", pgModel, adapterFactory);
	}
	

	@Override
	protected RzProjectGenerationModel createProjectGenerationModel() {
		// Library models are always created little endian.
		return new RzProjectGenerationModel(IManagedBuildProjectGenerationModel.Endian.LITTLE);
	}
	
	@Override
    protected RzCommonProjectSettingsPage createCommonPage() {
		// Uses the constructor that also takes the selectable code assist tools.
		RzCommonProjectSettingsPage commonPage =
                new RzCommonProjectSettingsPage("projectCommonPage",
                        getToolchainTypeIds(),
                        getRtosProvider(),
                        getXmiToolchainId(),
                        getBuildConfigMappingFactory(),
                        getSelectableCodeAssistTools());
        commonPage.setTitle(getWizardName());
        return commonPage;
    }
	
    protected @NonNull String @NonNull [] getToolchainTypeIds () {
    	// Order matters: getToolchainTypeId takes the first entry, so gcc-arm-embedded is the
    	// default and ARM_NONE is the second accepted type.
    	return new String[] {"gcc-arm-embedded", "ARM_NONE"};
    }
    
    protected String getToolchainTypeId () {
    	return this.getToolchainTypeIds()[0];
    }
    
    protected IPGBuildConfigMappingFactory getBuildConfigMappingFactory() {
        return new RzLibraryPGConfigMappingFactory();
    }
    
    protected String getXmiToolchainId() {
        return "ARM_RZ";
    }
    
    /* (non-Javadoc)
     * @see com.velrator.cdt.managedbuild.ui.projectgenerator.AbstractVelratorMBProjectWizard#getSummaryProvider(com.velrator.cdt.managedbuild.core.projectgenerator.IManagedBuildProjectGenerationModel)
     */
    @Override
    protected IProjectGenerationSummaryProvider<RzProjectGenerationModel> getSummaryProvider(RzProjectGenerationModel pgModel) {
    	// Returns a new provider on each call; the model argument is not used here.
    	return new RzLibraryProjectGenerationSummaryProvider();
    }
    
}
