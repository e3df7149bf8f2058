/*
 * Configures the new-project wizard for an RL78 C library by overriding the hooks of its
 * managed-build base wizard. These hooks supply the common settings page, a CPU options page, the
 * toolchain identifiers, a little-endian generation model, a build-configuration mapping factory,
 * a summary provider and a generator bound to the library template. The base wizard decides when
 * each hook runs, and the pages, model and generator meet only through those calls. The single
 * adapter factory field is shared by every generator this wizard creates.
 */
package com.velrator.cdt.managedbuild.gcc.rl78.ui.wizardpages;

import com.velrator.cdt.build.core.projectgenerator.IProjectGenerator;
import com.velrator.cdt.managedbuild.core.projectgenerator.IManagedBuildProjectGenerationModel;
import com.velrator.cdt.managedbuild.core.projectgenerator.IManagedBuildProjectGenerationModelAdapterFactory;
import com.velrator.cdt.managedbuild.gcc.rl78.projectgenerator.RL78LibraryPGModelAdapterFactory;
import com.velrator.cdt.managedbuild.gcc.rl78.projectgenerator.RL78LibraryProjectGenerator;
import com.velrator.cdt.managedbuild.gcc.rl78.projectgenerator.RL78ProjectGenerationModel;
import com.velrator.cdt.managedbuild.ui.projectgenerator.AbstractVelratorMBProjectWizard;
import com.velrator.cdt.managedbuild.ui.projectgenerator.IPGBuildConfigMappingFactory;
import com.velrator.cdt.managedbuild.ui.projectgenerator.IProjectGenerationSummaryProvider;
import com.velrator.cdt.managedbuild.ui.projectgenerator.pages.CommonProjectSettingsPage;

import org.eclipse.jdt.annotation.NonNull;

/**
 * Wizard to generate a new C Library project.
 */
@SuppressWarnings("restriction")
public class RL78LibraryProjectWizard extends AbstractVelratorMBProjectWizard<RL78ProjectGenerationModel> {

    /**
     * Created once per wizard and handed to each generator in getProjectGenerator, so all of them
     * share one instance; it is passed there under the generic adapter factory interface.
     */
    @NonNull
    private RL78LibraryPGModelAdapterFactory adapterFactory = new RL78LibraryPGModelAdapterFactory();

    @Override
    protected void addToolchainSpecificPages() {
        // Only the CPU page is added here; unlike the executable wizard, this wizard has no
        // library settings page.
        RL78CpuOptionsPage fcpuPage = createCpuPage();
        addPage(fcpuPage);
    }

    /**
     * Creates and returns the common project settings page to instantiate.
     * Provides the settings parameters to the constructor. Override to pass
     * instead a reference to a sub-classed {@link CommonProjectSettingsPage}.
     * @return a {@link RL78CommonProjectSettingsPage} object.
     */
    @Override
    protected CommonProjectSettingsPage createCommonPage() {
        // The id array, XMI id and mapping factory come from this class's own overrides, so the
        // page gets "VELRATOR_GCC_RL78" and "GNU_RL78" and a fresh
        // RL78LibraryPGConfigMappingFactory.
        RL78CommonProjectSettingsPage commonPage = new RL78CommonProjectSettingsPage(
                "projectCommonPage", //$NON-NLS-1$
                getToolchainTypeIds(),
                getRtosProvider(),
                getXmiToolchainId(),
                getBuildConfigMappingFactory());
        // Reusing the wizard name gives this page the same heading as the CPU page.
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
        return Messages.RL78LibraryProjectWizardTcTitle;
    }

    @Override
    protected String getWizardDescription() {
        return Messages.RL78LibraryProjectWizardTcDesclib;
    }

    @Override
    @NonNull
    protected IProjectGenerator getProjectGenerator(RL78ProjectGenerationModel pgModel) {
        // The template is fixed to the library example manifest; the generator receives the
        // caller's model and the shared adapter factory.
        return new RL78LibraryProjectGenerator(
                "bundle:templates/ExampleCLibraryProject/manifest.xml",
                pgModel, (IManagedBuildProjectGenerationModelAdapterFactory) adapterFactory);
    }

    @Override
    protected RL78ProjectGenerationModel createProjectGenerationModel() {
        // Every model this wizard creates starts little-endian.
        return new RL78ProjectGenerationModel(IManagedBuildProjectGenerationModel.Endian.LITTLE);
    }

    @Override
    protected @NonNull String[] getToolchainTypeIds() {
        // A new array is built on each call, and the order matters because getToolchainTypeId
        // takes element 0.
        return new String[] {"VELRATOR_GCC_RL78", "GNU_RL78"}; //$NON-NLS-1$ //$NON-NLS-2$
    }

    @Override
    protected String getToolchainTypeId() {
        // Yields "VELRATOR_GCC_RL78", the first entry.
        return getToolchainTypeIds()[0];
    }

    @Override
    protected String getXmiToolchainId() {
        // Kept as a separate literal equal to the second entry of getToolchainTypeIds, so change
        // both together.
        return "GNU_RL78"; //$NON-NLS-1$
    }

    @Override
    protected IPGBuildConfigMappingFactory getBuildConfigMappingFactory() {
        return new RL78LibraryPGConfigMappingFactory();
    }

    @Override
    protected IProjectGenerationSummaryProvider<RL78ProjectGenerationModel> getSummaryProvider(
            RL78ProjectGenerationModel pgModel) {
        return new RL78LibraryProjectGenerationSummaryProvider();
    }
}
