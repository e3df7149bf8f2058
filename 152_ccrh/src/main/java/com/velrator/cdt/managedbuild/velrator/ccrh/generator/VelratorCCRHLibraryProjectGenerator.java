package com.velrator.cdt.managedbuild.velrator.ccrh.generator;

import com.velrator.cdt.managedbuild.core.projectgenerator.AbstractManagedBuildFMGenerator;
import com.velrator.cdt.managedbuild.core.projectgenerator.IManagedBuildProjectGenerationModelAdapterFactory;
import com.velrator.cdt.managedbuild.velrator.ccrh.internal.CCRHUtilities;
import com.velrator.cdt.managedbuild.velrator.core.VelratorMisraUtilities;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;
import org.osgi.framework.Bundle;
import org.osgi.framework.FrameworkUtil;

/**
 * Velrator CCRH library project generator
 *
 */
public class VelratorCCRHLibraryProjectGenerator
		extends AbstractManagedBuildFMGenerator<VelratorCCRHProjectGenerationModel> {

	/** Library Project ID */
	public static final String LIBRARY_PROJECT_TYPE_ID = "com.velrator.cdt.managedbuild.velrator.ccrh.projectType.lib"; //$NON-NLS-1$

    /**
    * Velrator CCRH Library Project manifest file
    */
    public static final String LIBRARY_PROJECT_MANIFEST = "bundle:templates/configuration/manifestLibraryRH.xml"; //$NON-NLS-1$

	/**
	 * Construction
	 * 
	 * @param manifestPath manifest file path
	 * @param pgModel project model
	 * @param adapterFactory Adapter Provider for Velrator CCRH project generation
	 */
	public VelratorCCRHLibraryProjectGenerator(String manifestPath,
			@NonNull VelratorCCRHProjectGenerationModel pgModel,
			@NonNull IManagedBuildProjectGenerationModelAdapterFactory<VelratorCCRHProjectGenerationModel> adapterFactory) {
		// The project type ID is fixed to the library type whatever manifest path is passed in.
		super(manifestPath, pgModel, LIBRARY_PROJECT_TYPE_ID, adapterFactory);
	}

	/**
	 * Gets the bundle of this generator
	 *
	 * @return the bundle containing this class
	 */
	protected Bundle getSourceBundle() {
		// Templates and manifests such as the "bundle:" manifest path are resolved against the
		// bundle returned here.
		return FrameworkUtil.getBundle(VelratorCCRHLibraryProjectGenerator.class);
	}

	/**
	 * {@inheritDoc}
	 *
	 * @see com.velrator.cdt.managedbuild.core.projectgenerator.AbstractManagedBuildProjectGenerator#setupToolchain(org.eclipse.cdt.managedbuilder.core.IConfiguration)
	 */
    @Override
    protected void setupToolchain(@NonNull IConfiguration config) throws CoreException {
        // Base toolchain setup runs first so the dependency mode set next is not overwritten by
        // it.
        super.setupToolchain(config);

		// scanner discovery related
		VelratorToolUtilities.configDependencyMode("ScanBuildDep", config);
    }

	/**
	 * {@inheritDoc}
	 *
	 * @see com.velrator.cdt.managedbuild.core.projectgenerator.AbstractManagedBuildProjectGenerator#generateProjectContents(org.eclipse.core.resources.IProject,
	 *      java.util.Map, org.eclipse.core.runtime.IProgressMonitor)
	 */
	@Override
	public void generateProjectContents(@NonNull IProject project, @NonNull Map<String, Object> model,
			@Nullable IProgressMonitor pMonitor) throws CoreException {
		// Base content generation must finish before logging and builder registration act on the
		// project.
		super.generateProjectContents(project, model, pMonitor);

		// create project log information
		VelratorToolUtilities.logProjectInfo(project, CCRHUtilities.getProjectLogData(project, null), false);

		// register MISRA Checking builder for project
		VelratorMisraUtilities.registerCustomBuilder(project);

		// configure the C/CPP extended language mapping
		final Map<String, String> extLangsMap = new HashMap<>();
		// Maps C/C++ source and header content types onto the extended Velrator languages; C
		// headers use the C mapping and C++ headers the C++ one.
		extLangsMap.put("org.eclipse.cdt.core.cSource", "com.velrator.cdt.managedbuild.velrator.core.extendc");
		extLangsMap.put("org.eclipse.cdt.core.cxxSource", "com.velrator.cdt.managedbuild.velrator.core.extendcpp");
		extLangsMap.put("org.eclipse.cdt.core.cHeader", "com.velrator.cdt.managedbuild.velrator.core.extendc");
		extLangsMap.put("org.eclipse.cdt.core.cxxHeader", "com.velrator.cdt.managedbuild.velrator.core.extendcpp");
		VelratorToolUtilities.addExtendedLanguageMappingToProject(project, extLangsMap);
	}
}
