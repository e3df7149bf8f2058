package com.velrator.cdt.managedbuild.gcc.core.upgrader.helper;

import com.velrator.cdt.core.RCCorePlugin;
import com.velrator.linkerSection.model.LinkerSection.LinkerSectionPackage;
import com.velrator.linkerSection.model.LinkerSection.SectionContainer;

import java.io.File;
import java.io.IOException;

import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IManagedProject;
import org.eclipse.core.resources.IProject;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;

/**
 * The Class GCCUpgraderLinkerParser. It loads the legacy linker file and gives
 * it to the linker section model that will generate the new upgraded ld file.
 */
public class GCCUpgraderLinkerParser {

	/** The Constant WHITESPACE. */
	public static final String WHITESPACE = " ";

	/** The Constant LINKER. */
	public static final String LINKER = "linker";

	/** The linker name. */
	public static final String LINKER_NAME = "linker_script";//$NON-NLS-1$

	/** The linker extension. */
	public static final String LINKER_EXTENSION = ".ld";//$NON-NLS-1$

	/**
	 * Instantiates a new GCC upgrader linker parser.
	 */
	public GCCUpgraderLinkerParser() {

	}

	

	/**
	 * Generate Linker script.
	 * @param config the build configuration
	 */
	public void generateLinkerScript(IConfiguration config) {

		String configName = config.getName();
		String path = "";
		IProject project = null;
		IManagedProject mprj = config.getManagedProject();
		if (mprj != null) {
			// The owner is cast to IProject without a check.
			project = (IProject) mprj.getOwner();
		}
		if (project != null) {
			// If there is no project, path stays empty and the files resolve against the file
			// system root.
			path = project.getLocation().toString();
		}

		// The legacy file name drops spaces from the configuration name; "Debug HW" gives
		// ".DebugHWlinker".
		String legacyLinkerPath = path + File.separator + "." + configName.replace(WHITESPACE, "") + LINKER;
		// Unlike the legacy name, the upgraded name keeps spaces: src/linker_scriptDebug HW.ld.
		String upgradedLinkerFilePath = path + File.separator + "src" + File.separator + LINKER_NAME + configName
				+ LINKER_EXTENSION;

		File linkerFile = new File(legacyLinkerPath);
		if (!linkerFile.exists()) {
			// Configurations without a legacy linker file are skipped quietly.
			return;
		} else {
			GCCUpgraderLinkerParserModel parseModel = new GCCUpgraderLinkerParserModel();
			SectionContainer loadModel = loadModel(legacyLinkerPath);
			try {
				parseModel.parse(loadModel, upgradedLinkerFilePath);
			} catch (IOException e) {
				RCCorePlugin.logException(e);
			}

		}

	}
	/**
	 * Load the legacy ld file and pass to Linker explorer model.
	 *
	 * @param legacyLinkerFilePatht the legacy linker file patht
	 * @return the section container
	 */
	public SectionContainer loadModel(String legacyLinkerFilePatht) {
		// Initialize the model
		LinkerSectionPackage.eINSTANCE.eClass();

		ResourceSet resSet = new ResourceSetImpl();
		// EMF has to resolve the file through a registered resource factory. The eClass() call
		// above registers the package first.
		Resource resource = resSet.getResource(URI.createFileURI(legacyLinkerFilePatht), true);
		// Get the first model element and cast it to the right type
		return (SectionContainer) resource.getContents().get(0);
	}

}
