/*
 * Generates a managed-build project for the ASSP toolchain on top of the base Freemarker
 * generator. It passes the base class the manifest path, the model, a fixed toolchain target ID
 * and the adapter factory. After the base toolchain setup it applies ASSP toolchain options,
 * records the model's toolchain instance against the configuration, and adds a boot macro chosen
 * by project type. It then disables every help book for the project. After the base generates the
 * project contents, it logs information about the project.
 */
package com.velrator.cdt.managedbuild.re.projectgenerator;

import com.velrator.cdt.managedbuild.core.projectgenerator.AbstractManagedBuildFMGenerator;
import com.velrator.cdt.managedbuild.core.projectgenerator.IManagedBuildProjectGenerationModelAdapterFactory;
import com.velrator.cdt.managedbuild.core.toolchain.ToolchainInfoStore;
import com.velrator.cdt.managedbuild.gcc.core.helpbook.CHelpBookManager;
import com.velrator.cdt.managedbuild.re.utils.AsspUtils;
import com.velrator.cdt.managedbuild.re.utils.VelratorToolUtilities;
import com.velrator.cdt.newtoolchainmanagement.IToolchainInstance;

import java.text.MessageFormat;
import java.util.Map;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.cdt.managedbuilder.core.IToolChain;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;
import org.osgi.framework.Bundle;
import org.osgi.framework.FrameworkUtil;

/**
 * Project generator Gcc implementation.
 */
@SuppressWarnings("nls")
public class AsspGccProjectGenerator extends AbstractManagedBuildFMGenerator<AsspProjectGenerationModel> {
    public static final String EXECUTABLE_PROJECT_MANIFEST = "bundle:templates/ExampleCProject/manifest.xml";
    /*
     * The target ID of the gcc tool chain.
     */
    private static final String ASSP_TOOLCHAIN_DEF_ID = "com.velrator.cdt.managedbuild.assp.target.elf";

    /**
     * Callers choose only the manifest and the adapter factory. The toolchain target ID is always
     * ASSP_TOOLCHAIN_DEF_ID.
     */
    public AsspGccProjectGenerator(String manifestPath,
            @NonNull AsspProjectGenerationModel pgModel,
            @NonNull IManagedBuildProjectGenerationModelAdapterFactory<AsspProjectGenerationModel> adapterFactory) {
        super(manifestPath, pgModel, ASSP_TOOLCHAIN_DEF_ID, adapterFactory);
    }

    /**
     * Returns the OSGi bundle that loaded this class.
     */
    protected Bundle getSourceBundle() {
        return FrameworkUtil.getBundle(AsspGccProjectGenerator.class);
    }

    @Override
    protected void setupToolchain(IConfiguration config) throws CoreException {
        // The base setup runs first, so the configuration's toolchain is in place before the ASSP
        // options, toolchain info and macros are applied to it.
        super.setupToolchain(config);
        // A BuildException from option handling is rethrown as a CoreException with ERROR
        // severity. Its message names the configuration's ID.
        try {
            AsspUtils.setOptionsForToolchain(config);

            // All help books are disabled for the generated project
            CHelpBookManager helpBook = new CHelpBookManager(config.getOwner().getProject());

            IToolchainInstance toolchainInstance = fPgModel.getToolchainInstance();
            // A null instance fails this assertion before anything is stored, so the model must
            // already carry a toolchain instance when setup runs.
            Assert.isNotNull(toolchainInstance);
            ToolchainInfoStore.putToolchainInfo(config, toolchainInstance);
            /* Add the macros based on Project type */
            addMacro(config);
            // The help book manager was created for the configuration owner's project above, and
            // it disables all books only after the macros are set.
            helpBook.setDisabledAllHelpBooks();
        } catch (BuildException e) {
            throw new CoreException(new Status(IStatus.ERROR, "unknown", MessageFormat.format(
                    "Error settign up toolchain on {0}", config.getId()), e));
        }
    }

    /**
     * Function to add macro based on Project type
     *
     * @param config
     */
    private void addMacro(@NonNull IConfiguration config) {

        // Reads the preprocessor-definition options of the first compiler tool and the first
        // assembler tool matching the given superclass IDs. It writes the boot macro into both
        // only for a known project type.
        IToolChain toolchain = config.getToolChain();
        ITool[] compiler;
        IOption macroDefine;
        // C++ projects use the C++ compiler tool and C projects use the C compiler tool. Both look
        // up the same preprocessor-definition option ID.
        if (fPgModel.isCppProject()) {
            compiler = toolchain
                    .getToolsBySuperClassId("com.velrator.cdt.managedbuild.assp.tool.compiler.cpp");
            macroDefine = compiler[0].getOptionBySuperClassId("ilg.gnumcueclipse.managedbuild.cross.option.base.preprocessor.defs");
        } else {
            compiler = toolchain
                    .getToolsBySuperClassId("com.velrator.cdt.managedbuild.assp.tool.compiler.c");
            macroDefine = compiler[0].getOptionBySuperClassId("ilg.gnumcueclipse.managedbuild.cross.option.base.preprocessor.defs");
        }

        // Add Macro to assembler option
        ITool[] assembler = toolchain.getToolsBySuperClassId("com.velrator.cdt.managedbuild.assp.tool.assembler");
        IOption assMacroDefine = assembler[0]
                .getOptionBySuperClassId("ilg.gnuarmeclipse.managedbuild.cross.option.assembler.defs");
        String projectType = fPgModel.getProjectType();
        String[] macros = new String[1];

        /* add the macro based on project type */
        if (projectType == null || projectType.isEmpty() || "QSPI".equals(projectType)) {
            // A null or empty project type, or "QSPI", leaves both option lists untouched.
            return;
        } else if ("NOR".equals(projectType)) {
            // The match is case-sensitive. For example, "NOR" gives NOR_BOOT, while "nor" falls to
            // the final branch and adds nothing.
            macros[0] = "NOR_BOOT";
        } else if ("ram_boot".equals(projectType)) {
            macros[0] = "RAM_BOOT";
        } else {
            // Any project type not listed above also returns without writing an option.
            return;
        }

        // The same one-entry list goes to both the compiler and the assembler, so C and assembly
        // sources see the same boot macro.
        ManagedBuildManager.setOption(config, compiler[0], macroDefine, macros);
        ManagedBuildManager.setOption(config, assembler[0], assMacroDefine, macros);

    }

    @Override
    public void generateProjectContents(@NonNull IProject project, @NonNull Map<String, Object> model,
            @Nullable IProgressMonitor pMonitor) throws CoreException {
        // Project information is logged only after the base class has generated the contents.
        super.generateProjectContents(project, model, pMonitor);
        VelratorToolUtilities.logProjectInfo(project, false);

    }

}
