/*
 * Sets up RL78 managed-build projects on top of the shared generator base, which holds the RL78
 * model as fPgModel. The constructor hands the base the manifest path, the model, a fixed project
 * type id and the model adapter factory. When a configuration's toolchain is set up,
 * setupToolchain applies the toolchain options and the C/C++ and assembler macros, then enables
 * help books for the owning project. Last, it stores the model's toolchain instance in the
 * configuration. After the base generates the project contents, generateProjectContents adds the
 * compile-commands nature and logs the project details.
 */
package com.velrator.cdt.managedbuild.gcc.rl78.projectgenerator;

import com.velrator.cdt.build.core.codeassist.CodeAssistToolManager;
import com.velrator.cdt.build.core.codeassist.ICodeAssistToolExtension;
import com.velrator.cdt.managedbuild.core.projectgenerator.AbstractManagedBuildFMGenerator;
import com.velrator.cdt.managedbuild.core.projectgenerator.IManagedBuildProjectGenerationModelAdapterFactory;
import com.velrator.cdt.managedbuild.core.toolchain.ToolchainInfoStore;
import com.velrator.cdt.managedbuild.gcc.core.helpbook.CHelpBookManager;
import com.velrator.cdt.managedbuild.gcc.core.utils.PluginUtils;
import com.velrator.cdt.managedbuild.gcc.rl78.internal.Rl78GccMBPluginUtils;
import com.velrator.cdt.managedbuild.jsoncdb.api.CompileCommandsNature;
import com.velrator.cdt.newtoolchainmanagement.IToolchainInstance;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;
import org.osgi.framework.Bundle;
import org.osgi.framework.FrameworkUtil;

/**
 * GCC Managed Build build project generator.
 */
public class RL78ProjectGenerator extends AbstractManagedBuildFMGenerator<RL78ProjectGenerationModel> {

    public static final String EXECUTABLE_PROJECT_MANIFEST_RL78 = "bundle:templates/ExampleCProject/manifest.xml";

    /**
     * Extension id that each resolved code-assist tool's id is compared with to decide whether the
     * code generator help books apply.
     */
    private static final String TOOL_CG = "com.velrator.cg.tool";
    /**
     * Help book titles passed to the help book manager; the default locale's language picks one of
     * them.
     */
    private static final String RL78_CG_JA = "rl78_cg_ja";
    private static final String RL78_CG_EN = "rl78_cg_en";

    /**
     * Constructs a new project generator instance.
     *
     * @param manifestFilePath
     *            The URI to the project manifest file.
     * @param rl78Model
     *            The RL78 configuration model instance.
     * @param modelFactory
     *            The configuration model adapter for managed build generators.
     */
    public RL78ProjectGenerator(final String manifestFilePath, @NonNull final RL78ProjectGenerationModel rl78Model,
            @NonNull final IManagedBuildProjectGenerationModelAdapterFactory<RL78ProjectGenerationModel> modelFactory) {
        // The project type id is fixed, so every project made by this generator uses the same RL78
        // project type.
        super(manifestFilePath, rl78Model, "com.velrator.cdt.managedbuild.gcc.rl78.projectType.update", modelFactory);
    }

    /**
     * Returns the OSGi bundle that loaded this class.
     */
    protected Bundle getSourceBundle() {
        return FrameworkUtil.getBundle(RL78ProjectGenerator.class);
    }

    @Override
    protected void setupToolchain(IConfiguration rl78Config) throws CoreException {
        // The base setup runs first, so the options and macros below are applied on top of it.
        super.setupToolchain(rl78Config);

        try {
            // A BuildException from any call in this block is logged and the rest of the block is
            // skipped, so help books may stay untouched, but the toolchain info below is still
            // stored.
            PluginUtils.setOptionsForToolchain(rl78Config);
            PluginUtils.addMacro(rl78Config, fPgModel.isCppProject());
            PluginUtils.addMacroForAssembler(rl78Config, fPgModel.isCppProject());
            // If the configuration's owner has no project, help book setup is skipped.
            IProject project = rl78Config.getOwner().getProject();
            if (project != null) {
                enableHelpBooks(project);
            }
        } catch (BuildException e) {
            Rl78GccMBPluginUtils.logException("Unable to find option", e);
        }

        // Put information about the toolchain into the config.
        IToolchainInstance ti = fPgModel.getToolchainInstance();
        // Throws an assertion failure when the model has no toolchain instance, so one must be set
        // before setup runs.
        Assert.isNotNull(ti);
        ToolchainInfoStore.putToolchainInfo(rl78Config, ti);
    }

    /**
     * Disables every help book first, so only a matching code generator book can end up enabled.
     */
    private void enableHelpBooks(@NonNull final IProject project) {
        CHelpBookManager hm = new CHelpBookManager(project);
        hm.setDisabledAllHelpBooks();
        if (checkCodeGeneratorExists()) {
            List<String> useHelpTitles = new ArrayList<>();
            Locale locale = Locale.getDefault();
            // Matching ignores case, so a ja_JP locale gives "ja" and enables RL78_CG_JA. A
            // language other than Japanese or English adds no title, and an empty list is passed.
            if (Locale.JAPANESE.getLanguage().equalsIgnoreCase(locale.getLanguage())) {
                useHelpTitles.add(RL78_CG_JA);
            } else if (Locale.ENGLISH.getLanguage().equalsIgnoreCase(locale.getLanguage())) {
                useHelpTitles.add(RL78_CG_EN);
            }
            hm.setEnabledHelpBooksFromTitles(useHelpTitles);
        }
    }

    /**
     * Skips a null array, null ids and ids that resolve to no tool, and returns true on the first
     * tool whose id equals TOOL_CG.
     */
    private boolean checkCodeGeneratorExists() {
        String[] toolIds = fPgModel.getCodeAssistTools();
        if (toolIds != null) {
            for (String s : toolIds) {
                if (s != null) {
                    CodeAssistToolManager manager = CodeAssistToolManager.getInstance();
                    ICodeAssistToolExtension extn = manager.getTool(s);
                    if (extn != null) {
                        if (TOOL_CG.equals(extn.getId())) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    @Override
    public void generateProjectContents(@NonNull final IProject project, @NonNull final Map<String, Object> rl78Model,
            @Nullable final IProgressMonitor krl78Monitor) throws CoreException {
        // The base generation runs before the nature is added and the project details are logged.
        super.generateProjectContents(project, rl78Model, krl78Monitor);

        // The caller's monitor, which may be null, is passed on unchanged.
        CompileCommandsNature.addCdbNature(project, krl78Monitor);

        // log the project details
        PluginUtils.logProjectInfo(project, false);
    }
}
