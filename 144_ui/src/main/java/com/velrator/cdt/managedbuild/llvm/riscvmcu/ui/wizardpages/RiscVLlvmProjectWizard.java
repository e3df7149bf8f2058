/*
 * Sets up a managed-build project wizard for RISC-V LLVM targets. It works by overriding hooks
 * that supply a little-endian generation model, a build-config mapping factory, an RTOS provider,
 * a summary provider, wizard pages and the project generator. Three string constants tie these
 * pieces together. The project type id feeds the RTOS provider, the MBS project type and the code
 * assist page, while the toolchain type and XMI ids go to the common settings page. Most hooks
 * build a new object on each call, so pieces that look shared are separate instances; the adapter
 * factory field is the exception and is reused by every generator created.
 */
package com.velrator.cdt.managedbuild.llvm.riscvmcu.ui.wizardpages;

import com.velrator.cdt.build.core.projectgenerator.IProjectGenerator;
import com.velrator.cdt.managedbuild.core.projectgenerator.IManagedBuildProjectGenerationModel;
import com.velrator.cdt.managedbuild.core.projectgenerator.codeassist.ICodeAssistToolAttributeProvider;
import com.velrator.cdt.managedbuild.core.rtos.GenericExtensibleRtosProvider;
import com.velrator.cdt.managedbuild.core.rtos.IRtosProvider;
import com.velrator.cdt.managedbuild.llvm.riscvmcu.cg.RiscVLlvmCodeAssistToolProvider;
import com.velrator.cdt.managedbuild.llvm.riscvmcu.projectgenerator.RiscVLlvmPGModelAdapterFactory;
import com.velrator.cdt.managedbuild.llvm.riscvmcu.projectgenerator.RiscVLlvmProjectGenerationModel;
import com.velrator.cdt.managedbuild.llvm.riscvmcu.projectgenerator.RiscVLlvmProjectGenerator;
import com.velrator.cdt.managedbuild.llvm.ui.projectgenerator.pages.LlvmLibraryGeneratorSettingsPage;
import com.velrator.cdt.managedbuild.ui.projectgenerator.AbstractVelratorMBProjectWizard;
import com.velrator.cdt.managedbuild.ui.projectgenerator.IPGBuildConfigMappingFactory;
import com.velrator.cdt.managedbuild.ui.projectgenerator.IProjectGenerationSummaryProvider;
import com.velrator.cdt.managedbuild.ui.projectgenerator.pages.AbstractCodeAssistPage;
import com.velrator.cdt.managedbuild.ui.projectgenerator.pages.CommonProjectSettingsPage;

import java.util.LinkedHashSet;
import java.util.Set;

import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;

/**
 * LLVM RISC-V project generation wizard
 */
public class RiscVLlvmProjectWizard extends AbstractVelratorMBProjectWizard<RiscVLlvmProjectGenerationModel>
{
    /**
     * Used by getRtosProvider, getMbsProjectTypeId and createCodeAssistPage, so changing it moves
     * all three to another project type together.
     */
    private static final String RISCV_PROJECT_TYPE_ID = "com.velrator.cdt.managedbuild.llvm.riscvmcu.projectType.Id"; //$NON-NLS-1$
    /**
     * Returned by getXmiToolchainId and so handed to the common settings page.
     */
    private static final String RISCV_TOOLCHAIN_XMI_ID = "LLVM_RISCV_ASSP"; //$NON-NLS-1$
    /**
     * The only entry in getToolchainTypeIds, which is why getToolchainTypeId can read index 0.
     */
    private static final String RISCV_TOOLCHAIN_TYPE_ID = "clang_riscv"; //$NON-NLS-1$

    // Adapter factory passed into the project generator together with the PG model.
    private @NonNull RiscVLlvmPGModelAdapterFactory adapterFactory = new RiscVLlvmPGModelAdapterFactory();

    @Override
    protected RiscVLlvmProjectGenerationModel createProjectGenerationModel()
    {
        // The generation model is created for little endian targets.
        return new RiscVLlvmProjectGenerationModel(IManagedBuildProjectGenerationModel.Endian.LITTLE);
    }

    @Override
    protected IPGBuildConfigMappingFactory getBuildConfigMappingFactory()
    {
        // A fresh factory on every call, so createCommonPage gets an instance separate from any
        // other caller's.
        return new RiscVLlvmExecutablePGConfigMappingFactory();
    }

    @Override
    protected IRtosProvider getRtosProvider()
    {
        // A new provider per call, keyed by the RISC-V project type id.
        return (new GenericExtensibleRtosProvider(RISCV_PROJECT_TYPE_ID, true));
    }

    /**
     * Single-element array; getToolchainTypeId relies on it being non-empty.
     */
    protected @NonNull String[] getToolchainTypeIds()
    {
        return (new @NonNull String[] { RISCV_TOOLCHAIN_TYPE_ID });
    }

    @Override
    protected IProjectGenerationSummaryProvider<RiscVLlvmProjectGenerationModel> getSummaryProvider(RiscVLlvmProjectGenerationModel pgModel)
    {
        // A new summary provider is built on each call.
        return new RiscVLlvmProjectGenerationSummaryProvider();
    }

    protected @Nullable String getMbsProjectTypeId()
    {
        return (RISCV_PROJECT_TYPE_ID);
    }

    protected CommonProjectSettingsPage createCommonPage()
    {
        // Gathers its constructor arguments by calling the other hooks, so a subclass overriding
        // any of them changes what this page receives. The RTOS provider and mapping factory
        // passed here are new instances, distinct from those obtained elsewhere.
        RiscVLlvmCommonProjectSettingsPage commonPage = new RiscVLlvmCommonProjectSettingsPage("projectCommonPage", //$NON-NLS-1$
                                                                                               getToolchainTypeIds(),
                                                                                               getRtosProvider(),
                                                                                               getXmiToolchainId(),
                                                                                               getBuildConfigMappingFactory(), getSelectableCodeAssistTools());
        // Titled with the wizard name, the same as the CPU and library pages.
        commonPage.setTitle(getWizardName());

        return commonPage;
    }

    protected LlvmLibraryGeneratorSettingsPage createLibraryPage()
    {
        LlvmLibraryGeneratorSettingsPage libraryPage = new LlvmLibraryGeneratorSettingsPage("projectLibraryPage"); //$NON-NLS-1$
        libraryPage.setTitle(getWizardName());

        return libraryPage;
    }

    @Override
    // Provide the ids of the code assist tools that can be selected.
    protected @NonNull Set<@NonNull String> getSelectableCodeAssistTools()
    {
        // LinkedHashSet keeps insertion order, so any ids added later keep the order in which they
        // were added.
        LinkedHashSet<String> selectableCodeAssistTools = new LinkedHashSet<>();
        selectableCodeAssistTools.add("com.velrator.smc"); //$NON-NLS-1$
        return (selectableCodeAssistTools);
    }

    @Override
    protected IProjectGenerator getProjectGenerator(RiscVLlvmProjectGenerationModel pgModel)
    {
        // The template manifest is addressed with a bundle: prefix. The generator receives the
        // model together with the single adapterFactory field, so all generators share that
        // factory.
        return (new RiscVLlvmProjectGenerator("bundle:templates/ExampleCProject/manifest.xml", //$NON-NLS-1$
                                              pgModel, adapterFactory));
    }

    protected RiscVLlvmCpuOptionsPage createCpuPage()
    {
        RiscVLlvmCpuOptionsPage cpuPage = new RiscVLlvmCpuOptionsPage("projectCpuSettingsPage"); //$NON-NLS-1$
        cpuPage.setTitle(getWizardName());

        return cpuPage;
    }

    protected void addToolchainSpecificPages()
    {
        // Adds the CPU options page and the library generator settings page.
        RiscVLlvmCpuOptionsPage fcpuPage = createCpuPage();
        // The CPU options page is added before the library page.
        addPage(fcpuPage);
        LlvmLibraryGeneratorSettingsPage fLibraryPage = createLibraryPage();
        addPage(fLibraryPage);
    }

    protected String getWizardName()
    {
        return (Messages.RiscProjectWizardTcTitle);
    }

    protected String getWizardDescription()
    {
        return (Messages.RiscProjectWizardTcDescExe);
    }

    /* Return the Toolchain xmi id passed to the common project settings page. */
    protected String getXmiToolchainId()
    {
        return (RISCV_TOOLCHAIN_XMI_ID);
    }

    protected @NonNull String getToolchainTypeId()
    {
        // Takes the first and only id from a freshly built array.
        return (getToolchainTypeIds()[0]);
    }

    protected @Nullable AbstractCodeAssistPage<RiscVLlvmProjectGenerationModel> createCodeAssistPage()
    {
        // Built with the shared project type id and its own new code assist tool provider.
        return (new RiscVLlvmCodeAssistToolPage<RiscVLlvmProjectGenerationModel>(
            "codeAssistPage", RISCV_PROJECT_TYPE_ID, new RiscVLlvmCodeAssistToolProvider())); //$NON-NLS-1$
    }

    @Override
    protected @Nullable ICodeAssistToolAttributeProvider<RiscVLlvmProjectGenerationModel> getCodeAssistAttributeProvider(
                                                                                                                        @NonNull RiscVLlvmProjectGenerationModel pgModel)
    {
        // Another new RiscVLlvmCodeAssistToolProvider, separate from the one given to the code
        // assist page.
        return ((new RiscVLlvmCodeAssistToolProvider()));
    }
}
