/*
 * Builds a new managed-build project for the RZ GCC toolchain from a template manifest, then
 * finishes each configuration's toolchain. setupToolchain runs the base setup first. It then
 * applies RZ toolchain options and records the model's toolchain instance for the configuration.
 * Next it writes a boot macro, chosen from the model's project type, into both the compiler and
 * the assembler, and turns off every help book. generateProjectContents lets the base class create
 * the contents, then adds the compile-commands nature and logs the project. The generation model
 * fPgModel is inherited state that both the toolchain setup and the macro step read.
 */
package com.velrator.cdt.managedbuild.gcc.rz.projectgenerator;

import com.velrator.cdt.managedbuild.core.projectgenerator.AbstractManagedBuildFMGenerator;
import com.velrator.cdt.managedbuild.core.projectgenerator.IManagedBuildProjectGenerationModelAdapterFactory;
import com.velrator.cdt.managedbuild.core.toolchain.ToolchainInfoStore;
import com.velrator.cdt.managedbuild.gcc.core.helpbook.CHelpBookManager;
import com.velrator.cdt.managedbuild.gcc.core.utils.PluginUtils;
import com.velrator.cdt.managedbuild.gcc.rz.utils.RZUtils;
import com.velrator.cdt.managedbuild.jsoncdb.api.CompileCommandsNature;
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

public class RzProjectGenerator
    extends AbstractManagedBuildFMGenerator<RzProjectGenerationModel>
{
    public static final String EXECUTABLE_PROJECT_MANIFEST =
        "bundle:templates/ExampleCProject/manifest.xml"; //$NON-NLS-1$

    /**
     * Project type id handed to the base generator; RzConverter also passes it as the target type
     * when it converts legacy projects.
     */
    public static final String GCC_RZ_PROJECT_TYPE_ID =
        "com.velrator.cdt.managedbuild.gcc.rz.projectType.update"; //$NON-NLS-1$

    public static final String CG_TOOL_ID = "com.velrator.cg.tool"; //$NON-NLS-1$
    public static final String SMC_TOOL_ID = "com.velrator.smc"; //$NON-NLS-1$
    
    /**
     * The manifest path, model and adapter factory are passed through unchanged, with the project
     * type fixed to the RZ id.
     */
    public RzProjectGenerator(String manifestPath,
        @NonNull RzProjectGenerationModel pgModel,
        @NonNull IManagedBuildProjectGenerationModelAdapterFactory<RzProjectGenerationModel> adapterFactory)
    {
        super(manifestPath, pgModel, GCC_RZ_PROJECT_TYPE_ID, adapterFactory);
    }

    /**
     * Returns the OSGi bundle that contains this class, so the base generator works with this
     * plugin's bundle.
     */
    @Override
    protected Bundle getSourceBundle()
    {
        return FrameworkUtil.getBundle(RzProjectGenerator.class);
    }

    @Override
    protected void setupToolchain(IConfiguration config) throws CoreException
    {
        // The base setup must run first so the configuration's toolchain and tools exist before
        // their options are changed.
        super.setupToolchain(config);
        try
        {
        	RZUtils.setOptionsForToolchain(config);
            CHelpBookManager helpBook =
            		new CHelpBookManager(config.getOwner().getProject());
            IToolchainInstance toolchainInstance =
            		fPgModel.getToolchainInstance();
            // If the model carries no toolchain instance, this fails with an assertion error and
            // nothing is stored for the configuration.
            Assert.isNotNull(toolchainInstance);
            ToolchainInfoStore.putToolchainInfo(config, toolchainInstance);
            addMacro(config);
            helpBook.setDisabledAllHelpBooks();
        }
        catch (BuildException e)
        {
            // A BuildException from option setting is rethrown as a CoreException with ERROR
            // severity and a message that names the configuration id.
            throw new CoreException(new Status(IStatus.ERROR, "unknown", MessageFormat
                .format("Error settign up toolchain on {0}", new Object[] {
                    config.getId() }), e)); //$NON-NLS-1$
        }
    }

	/**
	 * Picks the C++ or C compiler tool by the model's language and finds the preprocessor-defines
	 * option on the first such tool and the defines option on the first assembler tool. Both tool
	 * lookups must find at least one tool, or indexing [0] throws.
	 */
	private void addMacro(@NonNull IConfiguration config) {
		IToolChain toolchain = config.getToolChain();
    	
    	ITool[] compiler;
    	if (fPgModel.isCppProject()){
    		compiler = toolchain.getToolsBySuperClassId("com.velrator.cdt.managedbuild.gcc.rz.tool.compiler.cpp"); //$NON-NLS-1$
    	}else{
    		compiler = toolchain.getToolsBySuperClassId("com.velrator.cdt.managedbuild.gcc.rz.tool.compiler.c"); //$NON-NLS-1$
    	}
    	IOption macroDefine = compiler[0].getOptionBySuperClassId("ilg.gnumcueclipse.managedbuild.cross.option.base.preprocessor.defs"); //$NON-NLS-1$
    	
    	ITool[] assembler = toolchain.getToolsBySuperClassId("com.velrator.cdt.managedbuild.gcc.rz.tool.assembler"); //$NON-NLS-1$
    	IOption assMacroDefine = assembler[0].getOptionBySuperClassId("ilg.gnuarmeclipse.managedbuild.cross.option.assembler.defs"); //$NON-NLS-1$
    	
    	String projectType = fPgModel.getProjectType();
    	// A one-slot array, so it can be given directly as a string-list option value; it stays
    	// null unless the project type is recognised.
    	String[] macros = new String[1];
    	// QSPI projects get no boot macro
    	if(projectType != null && !projectType.isEmpty() && !"QSPI".equals(projectType)){ //$NON-NLS-1$
	        if("NOR".equals(projectType)){ //$NON-NLS-1$
	        	macros[0] = "NOR_BOOT"; //$NON-NLS-1$
	        }else if("ram_boot".equals(projectType)){ //$NON-NLS-1$
	        	macros[0] = "RAM_BOOT"; //$NON-NLS-1$
	        }
	        // Any other non-empty type leaves the slot null, and the method returns without
	        // touching either option.
	        if(macros[0] == null){
	        	return;
	        }
    	
			// The compiler and the assembler get the same one-element list, so C and assembly
			// sources see the same boot macro. The list becomes the whole value of each option.
			ManagedBuildManager.setOption(config,
					compiler[0],
					macroDefine,
					macros);
			ManagedBuildManager.setOption(config,
					assembler[0],
					assMacroDefine,
					macros);
    	}
	}
    
    @Override
    public void generateProjectContents(@NonNull IProject project,
        @NonNull Map<String, Object> model,
        @Nullable IProgressMonitor pMonitor) throws CoreException
    {
        super.generateProjectContents(project, model, pMonitor);
        // Runs after the base generation, so the project and its contents already exist when the
        // compile-commands database nature is added.
        CompileCommandsNature.addCdbNature(project, pMonitor);
        PluginUtils.logProjectInfo(project, false);
    }
}
