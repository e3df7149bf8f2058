/*
 * Wizard that builds an RL78 LLVM library project. It adds the common settings page and a CPU
 * options page, and creates a little-endian generation model. That model is handed to a library
 * generator fed by a bundled template manifest, and to a summary provider with a fixed file list.
 * Toolchain ids, the XMI toolchain id and the page titles all come from the methods below.
 */
package com.velrator.cdt.managedbuild.llvm.rl78.ui.wizardpages;

import com.velrator.cdt.build.core.projectgenerator.IProjectGenerator;
import com.velrator.cdt.managedbuild.core.projectgenerator.IManagedBuildProjectGenerationModel;
import com.velrator.cdt.managedbuild.llvm.rl78.projectgenerator.RL78LlvmLibraryPGModelAdapterFactory;
import com.velrator.cdt.managedbuild.llvm.rl78.projectgenerator.RL78LlvmLibraryProjectGenerator;
import com.velrator.cdt.managedbuild.llvm.rl78.projectgenerator.RL78LlvmProjectGenerationModel;
import com.velrator.cdt.managedbuild.ui.projectgenerator.AbstractVelratorMBProjectWizard;
import com.velrator.cdt.managedbuild.ui.projectgenerator.IProjectGenerationSummaryProvider;
import com.velrator.cdt.managedbuild.ui.projectgenerator.pages.CommonProjectSettingsPage;

import org.eclipse.jdt.annotation.NonNull;

public class RL78LlvmLibraryProjectWizard extends AbstractVelratorMBProjectWizard<RL78LlvmProjectGenerationModel> {

    /**
     * A single adapter factory per wizard, passed to every generator this wizard creates.
     */
    private @NonNull RL78LlvmLibraryPGModelAdapterFactory adapterFactory = new RL78LlvmLibraryPGModelAdapterFactory();

    /**
     * The CPU options page is the only toolchain-specific page added.
     */
    protected void addToolchainSpecificPages() {
        RL78LlvmCpuOptionsPage fcpuPage = createCpuPage();
        addPage(fcpuPage);
    }

    /**
     * Uses the constructor that also takes the selectable code assist tools, so C++ support is
     * passed as enabled.
     */
    protected CommonProjectSettingsPage createCommonPage() {
        RL78LlvmCommonProjectSettingsPage commonPage = new RL78LlvmCommonProjectSettingsPage("projectCommonPage", getToolchainTypeIds(), getRtosProvider(), getXmiToolchainId(),
                getBuildConfigMappingFactory(), getSelectableCodeAssistTools());
        commonPage.setTitle(getWizardName());
        return commonPage;
    }

    protected RL78LlvmCpuOptionsPage createCpuPage() {
        RL78LlvmCpuOptionsPage cpuPage = new RL78LlvmCpuOptionsPage(
                "projectCpuSettingsPage");
        cpuPage.setTitle(getWizardName());
        return cpuPage;

    }

    protected String getWizardName() {
        return Messages.RL78LibraryProjectWizardTcTitle;
    }

    protected String getWizardDescription() {
        return Messages.RL78LibraryProjectWizardTcDesclib;
    }

    @Override
    protected @NonNull IProjectGenerator getProjectGenerator(RL78LlvmProjectGenerationModel pgModel) {
        // The template manifest is loaded from the plugin bundle and fills the files listed by the
        // library summary provider.
        return new RL78LlvmLibraryProjectGenerator("bundle:templates/ExampleCLibraryProject/manifest.xml", pgModel, adapterFactory);
    }

    @Override
    protected RL78LlvmProjectGenerationModel createProjectGenerationModel() {
        // RL78 projects are always generated little-endian.
        return new RL78LlvmProjectGenerationModel(IManagedBuildProjectGenerationModel.Endian.LITTLE);
    }

    /**
     * Builds a new one-element array on each call.
     */
    protected @NonNull String @NonNull [] getToolchainTypeIds() {
        return new String[] { "clang_rl78" };
    }

    /**
     * Takes the first and only id, "clang_rl78".
     */
    protected String getToolchainTypeId() {
        return getToolchainTypeIds()[0];
    }

    protected String getXmiToolchainId() {
        return "LLVM_RL78";
    }

    @Override
    protected IProjectGenerationSummaryProvider<RL78LlvmProjectGenerationModel> getSummaryProvider(
            RL78LlvmProjectGenerationModel pgModel) {
        return new RL78LlvmLibraryProjectGenerationSummaryProvider();

    }

}
