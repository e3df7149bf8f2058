/*
 * Configures the new-project wizard for an RL78 C executable by overriding the hooks of its
 * managed-build base wizard. Compared with the library wizard, it adds a library settings page
 * after the CPU page and uses the executable template. It also uses the executable
 * build-configuration mapping factory and the file-listing summary provider, and supplies a code
 * assist page bound to an RL78 project type. The pages, the little-endian model and the generator
 * are all created through these hooks, and one adapter factory field is shared by every generator
 * it builds.
 */
package com.velrator.cdt.managedbuild.gcc.rl78.ui.wizardpages;

import com.velrator.cdt.build.core.projectgenerator.IProjectGenerator;
import com.velrator.cdt.managedbuild.core.projectgenerator.IManagedBuildProjectGenerationModel;
import com.velrator.cdt.managedbuild.core.projectgenerator.IManagedBuildProjectGenerationModelAdapterFactory;
import com.velrator.cdt.managedbuild.gcc.rl78.projectgenerator.RL78PGModelAdapterFactory;
import com.velrator.cdt.managedbuild.gcc.rl78.projectgenerator.RL78ProjectGenerationModel;
import com.velrator.cdt.managedbuild.gcc.rl78.projectgenerator.RL78ProjectGenerator;
import com.velrator.cdt.managedbuild.gcc.ui.projectgenerator.pages.LibraryGeneratorSettingsPage;
import com.velrator.cdt.managedbuild.ui.projectgenerator.AbstractVelratorMBProjectWizard;
import com.velrator.cdt.managedbuild.ui.projectgenerator.IPGBuildConfigMappingFactory;
import com.velrator.cdt.managedbuild.ui.projectgenerator.IProjectGenerationSummaryProvider;
import com.velrator.cdt.managedbuild.ui.projectgenerator.pages.AbstractCodeAssistPage;
import com.velrator.cdt.managedbuild.ui.projectgenerator.pages.CommonProjectSettingsPage;

import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;

/**
 * Wizard to generate a new C Executable project.
 */
@SuppressWarnings("restriction")
public class RL78ProjectWizard extends AbstractVelratorMBProjectWizard<RL78ProjectGenerationModel> {

    /**
     * One instance per wizard, passed to each generator from getProjectGenerator.
     */
    @NonNull
    private RL78PGModelAdapterFactory adapterFactory = new RL78PGModelAdapterFactory();

    @Override
    protected void addToolchainSpecificPages() {
        // Pages are added in call order, so the CPU page comes before the library page.
        RL78CpuOptionsPage fcpuPage = createCpuPage();
        addPage(fcpuPage);

        // RL78LibrarySettingsPage's updateFromModel and saveSettings use widgets made in its
        // createControl, so those calls must come after the page has built its control.
        LibraryGeneratorSettingsPage fLibraryPage = createLibraryPage();
        addPage(fLibraryPage);
    }

    /**
     * Creates and returns the common project settings page to instantiate.
     * Provides the settings parameters to the constructor. Override to pass
     * instead a reference to a sub-classed {@link CommonProjectSettingsPage}.
     * @return a {@link RL78CommonProjectSettingsPage} object.
     */
    @Override
    protected CommonProjectSettingsPage createCommonPage() {
        // Same arguments as the library wizard, except that getBuildConfigMappingFactory here
        // returns an executable mapping factory.
        RL78CommonProjectSettingsPage commonPage = new RL78CommonProjectSettingsPage(
                "projectCommonPage", //$NON-NLS-1$
                getToolchainTypeIds(),
                getRtosProvider(),
                getXmiToolchainId(),
                getBuildConfigMappingFactory());
        commonPage.setTitle(getWizardName());
        return commonPage;
    }

    /**
     * Creates and returns the CPU settings page to instantiate.
     * @return the CPU page to be instantiated while running the wizard.
     */
    protected RL78CpuOptionsPage createCpuPage() {
        RL78CpuOptionsPage cpuPage = new RL78CpuOptionsPage("projectCpuSettingsPage"); //$NON-NLS-1$
        cpuPage.setTitle(getWizardName());
        return cpuPage;
    }

    @Override
    protected String getWizardName() {
        return Messages.RL78ProjectWizardTcTitle;
    }

    @Override
    protected String getWizardDescription() {
        return Messages.RL78ProjectWizardTcDescExe;
    }

    @Override
    protected IProjectGenerator getProjectGenerator(RL78ProjectGenerationModel pgModel) {
        // The template is the executable example manifest; the model and the shared adapter
        // factory go to the generator as given.
        return new RL78ProjectGenerator("bundle:templates/ExampleCProject/manifest.xml", pgModel,
                (IManagedBuildProjectGenerationModelAdapterFactory) adapterFactory);
    }

    @Override
    protected RL78ProjectGenerationModel createProjectGenerationModel() {
        // Every model this wizard creates starts little-endian.
        return new RL78ProjectGenerationModel(IManagedBuildProjectGenerationModel.Endian.LITTLE);
    }

    @Override
    protected @NonNull String[] getToolchainTypeIds() {
        // The order matters, because getToolchainTypeId returns element 0, "VELRATOR_GCC_RL78".
        return new String[] {"VELRATOR_GCC_RL78", "GNU_RL78"};
    }

    @Override
    protected @NonNull String getToolchainTypeId() {
        return getToolchainTypeIds()[0];
    }

    /**
     * Creates and returns the library settings page to instantiate.
     * @return the library page to be instantiated while running the wizard.
     */
    protected LibraryGeneratorSettingsPage createLibraryPage() {
        // Built as the RL78 subclass so that its updateFromModel applies the RL78 toolchain
        // version check, but returned as the base page type.
        RL78LibrarySettingsPage libraryPage = new RL78LibrarySettingsPage("projectLibraryPage"); //$NON-NLS-1$
        libraryPage.setTitle(getWizardName());
        return libraryPage;
    }

    @Override
    protected String getXmiToolchainId() {
        // Equal to the second entry of getToolchainTypeIds, so keep the two in step.
        return "GNU_RL78"; //$NON-NLS-1$
    }

    @Override
    protected IPGBuildConfigMappingFactory getBuildConfigMappingFactory() {
        return new RL78ExecutablePGConfigMappingFactory();
    }

    @Override
    protected IProjectGenerationSummaryProvider<RL78ProjectGenerationModel> getSummaryProvider(
            RL78ProjectGenerationModel pgModel) {
        // Unlike the library wizard, this uses RL78ProjectGenerationSummaryProvider, which lists
        // the files to be generated unless a code assist tool asks to skip them.
        return new RL78ProjectGenerationSummaryProvider();
    }

    @Override
    protected @Nullable AbstractCodeAssistPage<RL78ProjectGenerationModel> createCodeAssistPage() {
        // Uses the base helper with the model class, the CODEASSIST_CG_ONLY option and the RL78
        // project type id string; the library wizard does not override this hook.
        return createStandardCodeAssistPage(RL78ProjectGenerationModel.class, CODEASSIST_CG_ONLY,
                "com.velrator.cdt.managedbuild.gcc.rl78.projectType.update"); //$NON-NLS-1$
    }
}
