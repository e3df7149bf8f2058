/*
 * Creates an RZ library project through the FreeMarker-based managed-build generator. After the
 * base toolchain setup, it applies RZ options, strips includes according to language, records the
 * chosen toolchain instance on the configuration and defines the project type as a preprocessor
 * macro. Project info is logged once the contents have been generated.
 */
package com.velrator.cdt.managedbuild.gcc.rz.projectgenerator;

import com.velrator.cdt.managedbuild.core.projectgenerator.AbstractManagedBuildFMGenerator;
import com.velrator.cdt.managedbuild.core.projectgenerator.IManagedBuildProjectGenerationModelAdapterFactory;
import com.velrator.cdt.managedbuild.core.toolchain.ToolchainInfoStore;
import com.velrator.cdt.managedbuild.gcc.core.utils.PluginUtils;
import com.velrator.cdt.managedbuild.gcc.rz.utils.RZUtils;
import com.velrator.cdt.newtoolchainmanagement.IToolchainInstance;

import java.text.MessageFormat;
import java.util.Locale;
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
import org.eclipse.core.runtime.Status;
import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;
import org.osgi.framework.Bundle;
import org.osgi.framework.FrameworkUtil;

@SuppressWarnings("restriction")
public class RzLibraryProjectGenerator extends AbstractManagedBuildFMGenerator<RzProjectGenerationModel> {
	public static final String LIBRARY_PROJECT_MANIFEST="bundle:templates/ExampleCLibraryProject/manifest.xml"; //$NON-NLS-1$
	
	public RzLibraryProjectGenerator(String templateDescriptionLocation, @NonNull RzProjectGenerationModel pgModel,
			@NonNull IManagedBuildProjectGenerationModelAdapterFactory<RzProjectGenerationModel> adapterFactory) {
		// Hands the fixed project type id string to the base generator, together with the template
		// location and the factory.
		super(templateDescriptionLocation, pgModel, "com.velrator.cdt.managedbuild.gcc.rz.projectType.lib.update",
				adapterFactory);
	}

	 /**
	  * Resolves the OSGi bundle that loaded this class.
	  */
	 protected Bundle getSourceBundle() {
		 return FrameworkUtil.getBundle(RzLibraryProjectGenerator.class);
	 }


	@Override
	protected void setupToolchain(IConfiguration config) throws CoreException {
		// The base setup runs first, and the RZ steps below then change the configuration it
		// produced.
		super.setupToolchain(config);
		try {
			 RZUtils.setOptionsForToolchain(config);
			 // Which includes are removed depends on whether the project is C or C++.
			 RZUtils.removeIncludes(config, fPgModel.isCppProject());
			 IToolchainInstance toolchainInstance = fPgModel.getToolchainInstance();
			 // Assert.isNotNull throws a runtime assertion failure when no toolchain instance is
			 // set, and the BuildException handler below does not catch it.
			 Assert.isNotNull(toolchainInstance);
			 ToolchainInfoStore.putToolchainInfo(config, toolchainInstance);			 
			 addMacro(config);
		} catch (BuildException e) {
			// Only BuildException is wrapped; it becomes an ERROR CoreException whose message
			// names the configuration id.
			throw new CoreException(
					new Status(Status.ERROR, "unknown", MessageFormat.format("Error settign up toolchain on {0}", config.getId()), e)); //$NON-NLS-1$
		}
		
	}
	
	/**
	 * Writes the project type into the compiler's preprocessor defines option, picking the C++ or
	 * C compiler tool by project language. Only the first tool derived from that id is used, so
	 * the toolchain must contain at least one.
	 */
	private void addMacro(@NonNull IConfiguration config) {
		 IToolChain toolchain = config.getToolChain();
		 ITool compiler[];
		 if (fPgModel.isCppProject()) {
			 compiler = toolchain.getToolsBySuperClassId("com.velrator.cdt.managedbuild.gcc.rz.tool.compiler.cpp");
		 }
		 else {
			 compiler = toolchain.getToolsBySuperClassId("com.velrator.cdt.managedbuild.gcc.rz.tool.compiler.c"); //$NON-NLS-1$
		 }
		 
		 // define the project type, upper-cased with spaces as underscores, as a macro
		 IOption macroDefine = compiler[0].getOptionBySuperClassId(
				 "ilg.gnumcueclipse.managedbuild.cross.option.base.preprocessor.defs"); //$NON-NLS-1$
		 String projectType = fPgModel.getProjectType();
		 // A one-element list; when the type is null or empty, nothing is set and the existing
		 // defines stay as they were.
		 String[] macros = new String[1];
		 if (projectType != null && !projectType.isEmpty()) {
			 // Uppercasing uses the English locale so the result does not vary with the user's
			 // locale; the text is then trimmed and its spaces replaced, e.g. " Library Project"
			 // becomes "LIBRARY_PROJECT".
			 macros[0] = projectType.toUpperCase(Locale.ENGLISH).trim().replace(" ", "_");  //$NON-NLS-1$
			 ManagedBuildManager.setOption(config, compiler[0], macroDefine, macros);
		 }
	 }
	 
	@Override
	public void generateProjectContents(@NonNull IProject project, @NonNull Map<String, Object> model,
			@Nullable IProgressMonitor pMonitor) throws CoreException {
		// Project info is logged only after the base generator returns without throwing.
		super.generateProjectContents(project, model, pMonitor);
		PluginUtils.logProjectInfo(project, false);
	}

}
