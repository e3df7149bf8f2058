/*
 * Configures the project wizard for CCRL executable projects by supplying the parts the base
 * wizard asks for. It creates a little-endian project generation model, a generator built from a
 * bundled manifest template and a shared model adapter factory, and a summary provider. It also
 * supplies a build configuration mapping factory and the code assist page with its attribute
 * provider. The project type id and the two code assist tool ids are repeated in
 * createCodeAssistPage, getMbsProjectTypeId and getSelectableCodeAssistTools, as well as in the
 * code assist page, so they must be changed together.
 */
package com.velrator.cdt.managedbuild.velrator.ccrl.ui.wizardpage;

import com.velrator.cdt.build.core.projectgenerator.IProjectGenerator;
import com.velrator.cdt.managedbuild.core.projectgenerator.IManagedBuildProjectGenerationModel;
import com.velrator.cdt.managedbuild.core.projectgenerator.codeassist.ICodeAssistToolAttributeProvider;
import com.velrator.cdt.managedbuild.velrator.ccrl.generator.VelratorCCRLCodeAssistToolAttributeProvider;
import com.velrator.cdt.managedbuild.velrator.ccrl.generator.VelratorCCRLPGModelAdapterFactory;
import com.velrator.cdt.managedbuild.velrator.ccrl.generator.VelratorCCRLProjectGenerationModel;
import com.velrator.cdt.managedbuild.velrator.ccrl.generator.VelratorCCRLProjectGenerator;
import com.velrator.cdt.managedbuild.ui.projectgenerator.AbstractVelratorMBProjectWizard;
import com.velrator.cdt.managedbuild.ui.projectgenerator.IPGBuildConfigMappingFactory;
import com.velrator.cdt.managedbuild.ui.projectgenerator.IProjectGenerationSummaryProvider;
import com.velrator.cdt.managedbuild.ui.projectgenerator.pages.AbstractCodeAssistPage;
import com.velrator.cdt.managedbuild.ui.projectgenerator.pages.CommonProjectSettingsPage;

import java.util.LinkedHashSet;
import java.util.Set;

import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;

public class VelratorCCRLExecutableProjectWizard
        extends AbstractVelratorMBProjectWizard<VelratorCCRLProjectGenerationModel> {

    /**
     * One adapter factory instance is shared by every generator this wizard creates.
     */
    private @NonNull VelratorCCRLPGModelAdapterFactory fModelAdapterFactory = new VelratorCCRLPGModelAdapterFactory();

    /**
     * Empty, so no pages are added beyond those the base wizard builds.
     */
    protected void addToolchainSpecificPages() {
    }

    protected String getWizardName() {
        return "New Velrator CC-RL Executable Project"; //$NON-NLS-1$
    }

    protected String getWizardDescription() {
        return "New Velrator CC-RL Executable Project"; //$NON-NLS-1$
    }

    @Override
    protected @NonNull IProjectGenerator getProjectGenerator(
            VelratorCCRLProjectGenerationModel pgModel) {
        // A new generator is built on each call, around the given model and the shared adapter
        // factory.
        return new VelratorCCRLProjectGenerator(
                "bundle:templates/configuration/manifestExecutedRL.xml", pgModel, //$NON-NLS-1$
                fModelAdapterFactory);
    }

    @Override
    protected @NonNull VelratorCCRLProjectGenerationModel createProjectGenerationModel() {
        // New projects start as little-endian.
        return new VelratorCCRLProjectGenerationModel(
                IManagedBuildProjectGenerationModel.Endian.LITTLE, false);
    }
    
    protected String getToolchainTypeId() {
        return "Velrator_CCRL"; //$NON-NLS-1$
    }

    @Override
    protected IProjectGenerationSummaryProvider<VelratorCCRLProjectGenerationModel> getSummaryProvider(
            @NonNull VelratorCCRLProjectGenerationModel pgModel) {
        return new VelratorCCRLProjectGenerationSummaryProvider(pgModel);
    }

    @Override
    protected IPGBuildConfigMappingFactory getBuildConfigMappingFactory() {
        // A new factory on each call, mapping hardware debug, debug and release configurations.
        return new VelratorCCRLExecutePGConfigMappingFactory();
    }

    @Override
    protected @Nullable AbstractCodeAssistPage<VelratorCCRLProjectGenerationModel> createCodeAssistPage() {
        // Uses the same project type id as getMbsProjectTypeId, with its own attribute provider
        // instance, separate from the one getCodeAssistAttributeProvider returns.
        return new VelratorCCRLCodeAssistPage<VelratorCCRLProjectGenerationModel>("codeAssistPage", //$NON-NLS-1$
                "com.velrator.cdt.managedbuild.velrator.ccrl.projectType", //$NON-NLS-1$
                new VelratorCCRLCodeAssistToolAttributeProvider());
    }

    @Override
    protected @Nullable ICodeAssistToolAttributeProvider<VelratorCCRLProjectGenerationModel> getCodeAssistAttributeProvider(
            @NonNull VelratorCCRLProjectGenerationModel pgModel) {
        return new VelratorCCRLCodeAssistToolAttributeProvider();
    }
    
    protected CommonProjectSettingsPage createCommonPage() {
        // Passes the same toolchain ids, mapping factory and selectable tools the rest of the
        // wizard uses, and the wizard name becomes the page title.
        CommonProjectSettingsPage commonPage = new VelratorCCRLProjectSettingsPage("projectCommonPage", //$NON-NLS-1$
                getToolchainTypeIds(), getRtosProvider(), null, getXmiToolchainId(),
                getBuildConfigMappingFactory(), true, getSelectableCodeAssistTools());
        commonPage.setTitle(getWizardName());
        return commonPage;
    }
    /**
     * A LinkedHashSet keeps the tools in the order they are added. A new set is built on each
     * call, so a caller changing it does not affect later calls.
     */
    @Override
	protected @NonNull Set<@NonNull String> getSelectableCodeAssistTools() {				
		Set<@NonNull String> selectableCodeAssistTools = new LinkedHashSet<>();        		
		selectableCodeAssistTools.add("com.velrator.smc");//$NON-NLS-1$		
		selectableCodeAssistTools.add("com.velrator.cg.tool");//$NON-NLS-1$
		return selectableCodeAssistTools;
	}
    
    @Override
    protected @Nullable String getMbsProjectTypeId() {
        return "com.velrator.cdt.managedbuild.velrator.ccrl.projectType"; //$NON-NLS-1$
    }
}
