package com.velrator.cdt.managedbuild.gcc.rl78.projectgenerator;

import com.velrator.cdt.managedbuild.core.projectgenerator.AbstractManagedBuildFMGenerator;
import com.velrator.cdt.managedbuild.core.projectgenerator.IManagedBuildProjectGenerationModelAdapterFactory;
import com.velrator.cdt.managedbuild.core.toolchain.ToolchainInfoStore;
import com.velrator.cdt.managedbuild.gcc.core.utils.PluginUtils;
import com.velrator.cdt.managedbuild.gcc.rl78.internal.Rl78GccMBPluginUtils;
import com.velrator.cdt.newtoolchainmanagement.IToolchainInstance;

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
 * Generates an RL78 library project from a FreeMarker template manifest, using the model and
 * adapter factory passed in. setupToolchain first lets the base class configure the toolchain. It
 * then adjusts includes, toolchain options and macros through PluginUtils and stores the selected
 * toolchain instance on the configuration. Once the base class has generated the contents, project
 * information is logged.
 */
public class RL78LibraryProjectGenerator extends AbstractManagedBuildFMGenerator<RL78ProjectGenerationModel> {

	/**
	 * Template manifest location, in bundle: form, for the example C library project.
	 */
	public static final String LIBRARY_PROJECT_MANIFEST = "bundle:templates/ExampleCLibraryProject/manifest.xml";

	public RL78LibraryProjectGenerator(String manifestLocation, @NonNull RL78ProjectGenerationModel pgModel,
			@NonNull IManagedBuildProjectGenerationModelAdapterFactory<RL78ProjectGenerationModel> modelAdapterFactory) {
		// The third argument is the fixed RL78 library project type identifier; callers choose
		// only the manifest, the model and the factory.
		super(manifestLocation, pgModel, "com.velrator.cdt.managedbuild.gcc.rl78.projectType.lib.update", //$NON-NLS-1$
				modelAdapterFactory);
	}

	/**
	 * Returns the OSGi bundle that loaded this class, or null if the class was not loaded by a
	 * bundle.
	 */
	protected Bundle getSourceBundle() {
		return FrameworkUtil.getBundle(RL78LibraryProjectGenerator.class);
	}

	@Override
	protected void setupToolchain(final IConfiguration config) throws CoreException {
		// The base setup runs first, so the PluginUtils adjustments below act on the configuration
		// as it leaves it.
		super.setupToolchain(config);

		// A BuildException is logged and setup continues, so the toolchain info below is still
		// stored.
		try {
			// Adjust include paths, toolchain options and macros
			PluginUtils.removeIncludes(config, fPgModel.isCppProject());
			PluginUtils.setOptionsForToolchain(config);
			PluginUtils.addMacro(config, fPgModel.isCppProject());
		} catch (BuildException e) {
			// A missing option is only logged
			Rl78GccMBPluginUtils.logException("Unable to find option", e); //$NON-NLS-1$
		}

		// A toolchain instance is required
		IToolchainInstance toolchainInstance = fPgModel.getToolchainInstance();
		// Fails with an Eclipse assertion when no toolchain instance was selected. This happens
		// after the include, option and macro changes above have already been applied.
		Assert.isNotNull(toolchainInstance);

		// Put the selected toolchain info onto the config
		ToolchainInfoStore.putToolchainInfo(config, toolchainInstance);
	}

	@Override
	public void generateProjectContents(@NonNull IProject project, @NonNull Map<String, Object> model,
			@Nullable IProgressMonitor pMonitor) throws CoreException {
		// Project info is logged only when base generation returns normally; a CoreException skips
		// the logging and propagates.
		super.generateProjectContents(project, model, pMonitor);

		// Log some information about the project if it was successful
		PluginUtils.logProjectInfo(project, false);
	}
}
