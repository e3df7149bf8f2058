/*
 * Eclipse wizard for new RZ executable projects. It supplies the base wizard with RZ pages,
 * toolchain type IDs, a generator, an RTOS provider, a summary provider and code-assist tools.
 * addToolchainSpecificPages adds the peripheral, CPU and library pages in that order. getNextPage
 * skips the peripheral page unless the CPU type of the device chosen on the common page contains
 * "A2M". The same project-type ID string appears in the RTOS provider, the code-assist page and
 * the MBS project type, so changing one means changing all three.
 */
package com.velrator.cdt.managedbuild.gcc.rz.ui.wizardpages;

import com.velrator.cdt.build.core.projectgenerator.IProjectGenerator;
import com.velrator.cdt.build.core.projectgenerator.targetxmi.XmiPGDevice;
import com.velrator.cdt.managedbuild.core.projectgenerator.IManagedBuildProjectGenerationModel;
import com.velrator.cdt.managedbuild.core.projectgenerator.codeassist.ICodeAssistToolAttributeProvider;
import com.velrator.cdt.managedbuild.core.rtos.GenericExtensibleRtosProvider;
import com.velrator.cdt.managedbuild.core.rtos.IRtosProvider;
import com.velrator.cdt.managedbuild.gcc.rz.cg.RzCodeAssistToolProvider;
import com.velrator.cdt.managedbuild.gcc.rz.projectgenerator.RzPGModelAdapterFactory;
import com.velrator.cdt.managedbuild.gcc.rz.projectgenerator.RzProjectGenerationModel;
import com.velrator.cdt.managedbuild.gcc.rz.projectgenerator.RzProjectGenerator;
import com.velrator.cdt.managedbuild.gcc.rz.utils.RZUtils;
import com.velrator.cdt.managedbuild.gcc.ui.projectgenerator.pages.LibraryGeneratorSettingsPage;
import com.velrator.cdt.managedbuild.ui.projectgenerator.AbstractVelratorMBProjectWizard;
import com.velrator.cdt.managedbuild.ui.projectgenerator.IPGBuildConfigMappingFactory;
import com.velrator.cdt.managedbuild.ui.projectgenerator.IProjectGenerationSummaryProvider;
import com.velrator.cdt.managedbuild.ui.projectgenerator.pages.AbstractCodeAssistPage;
import com.velrator.cdt.managedbuild.ui.projectgenerator.pages.CommonProjectSettingsPage;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;
import org.eclipse.jface.wizard.IWizardPage;

/**
 * @see AbstractVelratorMBProjectWizard
 */
@SuppressWarnings("restriction")
public class RzProjectWizard extends AbstractVelratorMBProjectWizard<RzProjectGenerationModel> {
    /**
     * Created once in the constructor and handed to every generator that getProjectGenerator
     * builds.
     */
    private @NonNull RzPGModelAdapterFactory fModelAdapterFactory;
    
    /**
     * Instantiates a new RZ project wizard.
     */
    public RzProjectWizard() {
        fModelAdapterFactory = new RzPGModelAdapterFactory();
    }
    
    /**
     * The addPage order sets the page order that getNextPage walks. Because the CPU page follows
     * the peripheral page, skipping two indices from before the peripheral page stays in range.
     */
    protected void addToolchainSpecificPages() {
        {
            PeripheralUsageSettingsWizardPage fPeripheralPage = createPeripheralPage();
            addPage(fPeripheralPage);
        }
        {
            RzCpuOptionsPage fcpuPage = createCpuPage();
            addPage(fcpuPage);
        }
        {
            LibraryGeneratorSettingsPage fLibraryPage = createLibraryPage();
            addPage(fLibraryPage);
        }
    }

    private PeripheralUsageSettingsWizardPage createPeripheralPage() {
        final PeripheralUsageSettingsWizardPage fPeripheralPage = new PeripheralUsageSettingsWizardPage(
                "projectPeripheralSettingsPage"); //$NON-NLS-1$
        fPeripheralPage.setTitle(getWizardName());
        return fPeripheralPage;
    }

    protected RzCpuOptionsPage createCpuPage() {
        final RzCpuOptionsPage cpuPage = new RzCpuOptionsPage("projectCpuSettingsPage"); //$NON-NLS-1$
        cpuPage.setTitle(getWizardName());
        return cpuPage;
    }

    /**
     * @see com.velrator.cdt.managedbuild.ui.projectgenerator.AbstractVelratorMBProjectWizard#getWizardName()
     */
    @Override
    protected String getWizardName() {
        return Messages.RzProjectWizardTcDescExe;
    }

    /**
     * @see com.velrator.cdt.managedbuild.ui.projectgenerator.AbstractVelratorMBProjectWizard#getWizardDescription()
     */
    @Override
    protected String getWizardDescription() {
        // Returns the same message as getWizardName, so title and description match.
        return Messages.RzProjectWizardTcDescExe;
    }

    /**
     * Creates the project generation model associated with this wizard.
     *
     * @return RzProjectGenerationModel
     */
    @Override
    protected @NonNull RzProjectGenerationModel createProjectGenerationModel() {
        // The model starts as LITTLE endian, so RzLibrarySettingsPage reports the big-endian error
        // only if the model later reports BIG.
        return new RzProjectGenerationModel(IManagedBuildProjectGenerationModel.Endian.LITTLE);
    }

    /**
     * 
     * @see com.velrator.cdt.managedbuild.ui.projectgenerator.AbstractVelratorMBProjectWizard#getToolchainTypeIds()
     */
    @Override
    protected @NonNull String @NonNull [] getToolchainTypeIds() {
        // The first entry also serves as the single ID that getToolchainTypeId returns.
        return new String[] { "gcc-arm-embedded", "ARM_NONE" }; //$NON-NLS-1$ //$NON-NLS-2$
    }

    protected String getToolchainTypeId() {
        return getToolchainTypeIds()[0];
    }

    @Override
    protected @NonNull IProjectGenerator getProjectGenerator(RzProjectGenerationModel pgModel) {
        // Each call builds a new generator from the bundled manifest template, sharing the
        // wizard's one adapter factory.
        return new RzProjectGenerator("bundle:templates/ExampleCProject/manifest.xml", pgModel, fModelAdapterFactory); //$NON-NLS-1$
    }

    /**
     * @return LibraryGeneratorSettingsPage
     */
    protected LibraryGeneratorSettingsPage createLibraryPage() {
        final RzLibrarySettingsPage libraryPage = new RzLibrarySettingsPage("projectLibraryPage"); //$NON-NLS-1$
        libraryPage.setTitle(getWizardName());
        return libraryPage;
    }

    /**
     * 
     * @see com.velrator.cdt.managedbuild.ui.projectgenerator.AbstractVelratorMBProjectWizard#getXmiToolchainId()
     */
    @Override
    protected String getXmiToolchainId() {
        return "ARM_RZ"; //$NON-NLS-1$
    }

    /**
     * 
     * @see com.velrator.cdt.managedbuild.ui.projectgenerator.AbstractVelratorMBProjectWizard#getRtosProvider()
     */
    @Override
    protected IRtosProvider getRtosProvider() {
        return new GenericExtensibleRtosProvider("com.velrator.cdt.managedbuild.gcc.rz.projectType.update", true); //$NON-NLS-1$
    }

    /**
     * 
     * @see com.velrator.cdt.managedbuild.ui.projectgenerator.AbstractVelratorMBProjectWizard#getBuildConfigMappingFactory()
     */
    @Override
    protected IPGBuildConfigMappingFactory getBuildConfigMappingFactory() {
        return new RzExecutablePGConfigMappingFactory();
    }

    /**
     * 
     * @see com.velrator.cdt.managedbuild.ui.projectgenerator.AbstractVelratorMBProjectWizard#getSummaryProvider(com.velrator.cdt.managedbuild.core.projectgenerator.IManagedBuildProjectGenerationModel)
     */
    @Override
    protected IProjectGenerationSummaryProvider<RzProjectGenerationModel> getSummaryProvider(RzProjectGenerationModel generationModel) {
        return new RzProjectGenerationSummaryProvider();
    }

    /**
     * 
     * @see com.velrator.cdt.managedbuild.ui.projectgenerator.AbstractVelratorMBProjectWizard#createCodeAssistPage()
     */
    @Override
    protected @Nullable AbstractCodeAssistPage<RzProjectGenerationModel> createCodeAssistPage() {
        return new RzCodeAssistToolPage<RzProjectGenerationModel>("codeAssistPage", "com.velrator.cdt.managedbuild.gcc.rz.projectType.update", new RzCodeAssistToolProvider()); //$NON-NLS-1$ //$NON-NLS-2$
    }

    /**
     * 
     * @see com.velrator.cdt.managedbuild.ui.projectgenerator.AbstractVelratorMBProjectWizard#getCodeAssistAttributeProvider(com.velrator.cdt.managedbuild.core.projectgenerator.IManagedBuildProjectGenerationModel)
     */
    @Override
    protected @Nullable ICodeAssistToolAttributeProvider<RzProjectGenerationModel> getCodeAssistAttributeProvider(@NonNull RzProjectGenerationModel generationModel) {
        return new RzCodeAssistToolProvider();
    }

    /**
     * 
     * @see com.velrator.cdt.managedbuild.ui.projectgenerator.AbstractVelratorMBProjectWizard#createCommonPage()
     */
    @Override
    protected RzCommonProjectSettingsPage createCommonPage() {
        // The common page gets fresh results of this wizard's getters, including new RTOS provider
        // and mapping factory instances.
        final RzCommonProjectSettingsPage commonPage = new RzCommonProjectSettingsPage("projectCommonPage", //$NON-NLS-1$
                getToolchainTypeIds(), getRtosProvider(), getXmiToolchainId(), getBuildConfigMappingFactory(),
                getSelectableCodeAssistTools());
        commonPage.setTitle(getWizardName());
        return commonPage;
    }

    @Override
    public IWizardPage getNextPage(IWizardPage page) {
        List<IWizardPage> pages = Arrays.asList(getPages());
        int index = pages.indexOf(page);
        // Returns null both on the last page and for a page that does not belong to this wizard.
        if (index == pages.size() - 1 || index == -1) {
            // Last page or page not part of this wizard
            return null;
        }
        // Looks one page ahead; when the next page is the peripheral page and no A2 device is
        // chosen, it jumps two pages. Example: from index 3 with the peripheral page at 4, it
        // returns the CPU page at 5. The page at index 1 must be a CommonProjectSettingsPage, or
        // the cast fails.
        if (pages.get(index + 1) instanceof PeripheralUsageSettingsWizardPage) {
            if (!isRZA2DeviceSelected((CommonProjectSettingsPage) pages.get(1))) {
                return pages.get(index + 2);
            }
        }
        return super.getNextPage(page);
    }

    private boolean isRZA2DeviceSelected(CommonProjectSettingsPage page) {
        // Settings are saved into a throwaway model, so the check reads the user's current choice
        // without writing to any other model. The device must be an XmiPGDevice for the cast.
        RzProjectGenerationModel pgModel = new RzProjectGenerationModel();
        page.saveSettings(pgModel);
        return (RZUtils.getCpuType((XmiPGDevice) pgModel.getDevice()).contains("A2M")); //$NON-NLS-1$
    }

    @Override
    protected @NonNull Set<@NonNull String> getSelectableCodeAssistTools() {
        // Insertion order is kept, so the SMC tool comes before the CG tool.
        final LinkedHashSet<@NonNull String> selectableCodeAssistTools = new LinkedHashSet<>();
        selectableCodeAssistTools.add("com.velrator.smc"); //$NON-NLS-1$
        selectableCodeAssistTools.add("com.velrator.cg.tool"); //$NON-NLS-1$
        return selectableCodeAssistTools;
    }

    /**
     * 
     * @see com.velrator.cdt.managedbuild.ui.projectgenerator.AbstractVelratorMBProjectWizard#getMbsProjectTypeId()
     */
    @Override
    protected @Nullable String getMbsProjectTypeId() {
        // Same ID as the summary provider's project type and the RTOS provider, which keeps
        // project type, RTOS lookup and code-assist tools consistent.
        return "com.velrator.cdt.managedbuild.gcc.rz.projectType.update"; //$NON-NLS-1$
    }

}
