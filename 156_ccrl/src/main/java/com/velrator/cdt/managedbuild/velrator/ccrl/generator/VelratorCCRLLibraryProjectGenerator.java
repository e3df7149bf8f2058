package com.velrator.cdt.managedbuild.velrator.ccrl.generator;

import com.velrator.cdt.managedbuild.core.projectgenerator.AbstractManagedBuildFMGenerator;
import com.velrator.cdt.managedbuild.core.projectgenerator.IManagedBuildProjectGenerationModelAdapterFactory;
import com.velrator.cdt.managedbuild.velrator.ccrl.internal.CCRLUtilities;
import com.velrator.cdt.managedbuild.velrator.core.VelratorBuildUtilities;
import com.velrator.cdt.managedbuild.velrator.core.VelratorMisraUtilities;
import com.velrator.cdt.managedbuild.velrator.core.VelratorProjectLogObject;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;
import com.velrator.cdt.managedbuild.velrator.core.helpbook.CHelpBookManager;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.cdt.core.CCorePlugin;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;
import org.osgi.framework.Bundle;
import org.osgi.framework.FrameworkUtil;

/**
 * The creator of the library project.
 *
 *
 */
public class VelratorCCRLLibraryProjectGenerator extends AbstractManagedBuildFMGenerator<VelratorCCRLProjectGenerationModel> {

	/** The manifest.xml defines all relationships between template's files and generated project */
	public static final String LIBRARY_PROJECT_MANIFEST = "bundle:templates/configuration/manifestLibraryRL.xml"; //$NON-NLS-1$

	/**
	 * Created a new instance of {@code VelratorCCRLLibraryProjectGenerator}.
	 * @param manifestUri The manifest.xml defines all relationships between template's files and generated project
	 * @param fPgModel The project generation model
	 * @param adapterFactory The factory that creates the adapters for the project generation model.
	 */
	public VelratorCCRLLibraryProjectGenerator(String manifestUri,
			@NonNull VelratorCCRLProjectGenerationModel fPgModel,
			@NonNull IManagedBuildProjectGenerationModelAdapterFactory<VelratorCCRLProjectGenerationModel> adapterFactory) {
		// The library generator uses the executable project type id, so both generators share one
		// project type.
		super(manifestUri, fPgModel,
				VelratorCCRLProjectGenerator.PROJECT_TYPE_ID, adapterFactory);
	}

	/**
	 * Returns the bundle for library projects generation resources.
	 *
	 * @return the bundle for this project.
	 */
	protected Bundle getSourceBundle() {
		return FrameworkUtil.getBundle(VelratorCCRLLibraryProjectGenerator.class);
	}

	/**
	 * Sets up the tool chain of the project configuration.
	 *
	 * @param configuration The configuration.
	 * @throws CoreException
	 */
	@Override
	protected void setupToolchain(@NonNull IConfiguration configuration)
			throws CoreException {
		// The base tool chain setup runs first, and the CC-RL settings below are applied to that
		// configuration.
		super.setupToolchain(configuration);
		/* Set the dependency mode of the CC-RL tool chain. */
		VelratorToolUtilities.configDependencyMode("ScanBuildDep", configuration); //$NON-NLS-1$

		/* Create initialize information for the project */
		VelratorBuildUtilities.createMainPGNode(configuration.getOwner().getProject(), "com.velrator.cdt.managedbuild.velrator.ccrl"); //$NON-NLS-1$

		// Library projects have every help book disabled, and none is turned back on afterwards.
		CHelpBookManager helpBook = new CHelpBookManager(configuration.getOwner().getProject());
		helpBook.setDisabledAllHelpBooks();
	}

	@Override
	public void generateProjectContents(@NonNull IProject project,
			@NonNull Map<String, Object> model, @Nullable IProgressMonitor pMonitor)
			throws CoreException {
		// The log data, MISRA builder and language mapping below need the project contents the
		// base call generates.
		super.generateProjectContents(project, model, pMonitor);

		/* Log the project status information. */
		VelratorProjectLogObject settingInfo = CCRLUtilities.getProjectLogData(project, null);
		VelratorToolUtilities.logProjectInfo(project, settingInfo, false);

		/* Register the MISRA custom builder for the project */
		VelratorMisraUtilities.registerCustomBuilder(project);

		// C sources and headers map to the extended C language, and C++ sources and headers map to
		// the extended C++ language.
		Map<String, String> extLangsMap = new HashMap<> ();
		extLangsMap.put(CCorePlugin.CONTENT_TYPE_CSOURCE, "com.velrator.cdt.managedbuild.velrator.core.extendc"); //$NON-NLS-1$
		extLangsMap.put(CCorePlugin.CONTENT_TYPE_CXXSOURCE, "com.velrator.cdt.managedbuild.velrator.core.extendcpp"); //$NON-NLS-1$
		extLangsMap.put(CCorePlugin.CONTENT_TYPE_CHEADER, "com.velrator.cdt.managedbuild.velrator.core.extendc"); //$NON-NLS-1$
		extLangsMap.put(CCorePlugin.CONTENT_TYPE_CXXHEADER, "com.velrator.cdt.managedbuild.velrator.core.extendcpp"); //$NON-NLS-1$

		VelratorToolUtilities.addExtendedLanguageMappingToProject(project, extLangsMap);
	}
}
