/*
 * Generates RL78 LLVM library projects from a FreeMarker manifest. The base generator does the
 * work, and this class fixes the project type id to the library type. It adds to the base flow in
 * two places: after the base toolchain setup it stores the model's toolchain instance for the
 * configuration, and after the base content generation it logs project information.
 */
package com.velrator.cdt.managedbuild.llvm.rl78.projectgenerator;

import com.velrator.cdt.managedbuild.core.projectgenerator.AbstractManagedBuildFMGenerator;
import com.velrator.cdt.managedbuild.core.projectgenerator.IManagedBuildProjectGenerationModelAdapterFactory;
import com.velrator.cdt.managedbuild.core.toolchain.ToolchainInfoStore;
import com.velrator.cdt.managedbuild.llvm.core.utils.PluginUtils;
import com.velrator.cdt.newtoolchainmanagement.IToolchainInstance;

import java.util.Map;

import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;
import org.osgi.framework.Bundle;
import org.osgi.framework.FrameworkUtil;

public class RL78LlvmLibraryProjectGenerator extends AbstractManagedBuildFMGenerator<RL78LlvmProjectGenerationModel> {
	/**
	 * This is a bundle-prefixed path to the example C library manifest. The constructor takes the
	 * manifest as an argument, so callers pass this path or another one.
	 */
	public static final String LIBRARY_PROJECT_MANIFEST = "bundle:templates/ExampleCLibraryProject/manifest.xml";

	public RL78LlvmLibraryProjectGenerator(String manifest, @NonNull RL78LlvmProjectGenerationModel pgModel,
			@NonNull IManagedBuildProjectGenerationModelAdapterFactory<RL78LlvmProjectGenerationModel> modelAdapterFactory) {
		super(manifest, pgModel, "com.velrator.cdt.managedbuild.llvm.rl78.projectType.lib", modelAdapterFactory);
	}

	/**
	 * Resolves to the bundle that contains this class, not to the bundle of the base generator.
	 */
	protected Bundle getSourceBundle() {
		return FrameworkUtil.getBundle(RL78LlvmLibraryProjectGenerator.class);
	}

	@Override
	protected void setupToolchain(IConfiguration config) throws CoreException {
		super.setupToolchain(config);
		IToolchainInstance toolchainInstance = fPgModel.getToolchainInstance();
		// The model must carry a toolchain instance by this point; a null fails the assertion
		// before anything is stored for the configuration.
		Assert.isNotNull(toolchainInstance);
		ToolchainInfoStore.putToolchainInfo(config, toolchainInstance);
	}

	@Override
	public void generateProjectContents(@NonNull IProject project, @NonNull Map<String, Object> setupElements,
			@Nullable IProgressMonitor monitor) throws CoreException {
		super.generateProjectContents(project, setupElements, monitor);

		// Logging happens only after the base generation returns normally; an exception thrown
		// there skips the log.
		PluginUtils.logProjectInfo(project, false);
	}
}
