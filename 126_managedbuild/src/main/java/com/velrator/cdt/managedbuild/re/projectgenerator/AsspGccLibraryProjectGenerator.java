/*
 * Generates an ASSP GCC library project from a FreeMarker manifest through the shared
 * managed-build generator base class. The constructor fixes the build target id to the ASSP
 * library target, and the templates come from this class's own bundle. During configuration setup,
 * the base toolchain setup runs first. This class then applies ASSP option values, calls
 * removeIncludes with the C++ flag, records the selected toolchain instance against the
 * configuration, and defines the project type as a compiler macro. After the contents are
 * generated, project information is logged.
 */
package com.velrator.cdt.managedbuild.re.projectgenerator;

import com.velrator.cdt.managedbuild.core.projectgenerator.AbstractManagedBuildFMGenerator;
import com.velrator.cdt.managedbuild.core.projectgenerator.IManagedBuildProjectGenerationModelAdapterFactory;
import com.velrator.cdt.managedbuild.core.toolchain.ToolchainInfoStore;
import com.velrator.cdt.managedbuild.re.utils.AsspUtils;
import com.velrator.cdt.managedbuild.re.utils.VelratorToolUtilities;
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
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;
import org.osgi.framework.Bundle;
import org.osgi.framework.FrameworkUtil;

public class AsspGccLibraryProjectGenerator extends AbstractManagedBuildFMGenerator<AsspProjectGenerationModel> {

	public static final String LIBRARY_PROJECT_MANIFEST = "bundle:" + "templates/ExampleCLibraryProject/manifest.xml";

	public AsspGccLibraryProjectGenerator(String manifestLoc, @NonNull AsspProjectGenerationModel pgModel,
			@NonNull IManagedBuildProjectGenerationModelAdapterFactory<AsspProjectGenerationModel> toolchainFactory) {
		super(manifestLoc, pgModel, "com.velrator.cdt.managedbuild.assp.target.lib", toolchainFactory);
	}

	@Override
	protected Bundle getSourceBundle() {
		return FrameworkUtil.getBundle(AsspGccLibraryProjectGenerator.class);
	}

	@Override
	protected void setupToolchain(IConfiguration config) throws CoreException {
		// The base setup runs first so the ASSP-specific values below are applied on top of what
		// it configured.
		super.setupToolchain(config);
		try {
			AsspUtils.setOptionsForToolchain(config);
			AsspUtils.removeIncludes(config, fPgModel.isCppProject());

			IToolchainInstance toolchainInstance = fPgModel.getToolchainInstance();
			// A missing toolchain instance fails here with a runtime assertion error, which the
			// BuildException handler below does not catch.
			Assert.isNotNull(toolchainInstance);
			ToolchainInfoStore.putToolchainInfo(config, toolchainInstance);
			addMacro(config);
		} catch (BuildException e) {
			// A BuildException from any step is rethrown as an ERROR CoreException that names the
			// configuration id.
			throw new CoreException(new Status(IStatus.ERROR, "unknown",
					MessageFormat.format("Error settign up toolchain on {0}", config.getId()),
					e));
		}
	}

	// Defines the project type as an upper-case preprocessor macro on the compiler
	private void addMacro(@NonNull IConfiguration cfg) {
		IToolChain toolchain = cfg.getToolChain();

		// The compiler tool is chosen by the superclass id that matches the project language, and
		// only the first match is used.
		ITool[] compiler = null;
		if (fPgModel.isCppProject()) {
			compiler = toolchain.getToolsBySuperClassId("com.velrator.cdt.managedbuild.assp.tool.compiler.cpp");
		} else {
			compiler = toolchain.getToolsBySuperClassId("com.velrator.cdt.managedbuild.assp.tool.compiler.c");
		}

		IOption macroDefine = compiler[0].getOptionBySuperClassId("ilg.gnumcueclipse.managedbuild.cross.option.base.preprocessor.defs");

		String projectType = fPgModel.getProjectType();
		String[] macros = new String[1];
		// With a null or empty project type, no macro is set and the option keeps its value.
		if (projectType != null && !projectType.isEmpty()) {
			// Upper-cases, trims and turns each inner space into an underscore, e.g. " Sample App
			// " becomes "SAMPLE APP" after trimming and then "SAMPLE_APP".
			macros[0] = projectType.toUpperCase(Locale.ENGLISH).trim().replace(" ", "_");
			// The definitions option is set to this one-element list.
			ManagedBuildManager.setOption(cfg, compiler[0], macroDefine, macros);
		}
	}

	@Override
	public void generateProjectContents(@NonNull IProject project, @NonNull Map<String, Object> templateDataModel,
			@Nullable IProgressMonitor monitor) throws CoreException {
		super.generateProjectContents(project, templateDataModel, monitor);
		// Logging runs only after the base class has finished writing the project contents.
		VelratorToolUtilities.logProjectInfo(project, false);
	}

}
