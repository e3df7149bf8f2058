/*
 * Converts a configuration's legacy linker description into a GNU linker script. The legacy file
 * is found in the project's root folder, and its name is built from the configuration name. It is
 * loaded through EMF as a SectionContainer and handed to GCCUpgraderLinkerParserModel.parse, which
 * writes src/<projectName>.ld. If the legacy file is absent, nothing happens.
 */
package com.velrator.cdt.projectconverter.ds5rz.armnone.upgrader.helper;

import com.velrator.cdt.core.RCCorePlugin;
import com.velrator.cdt.managedbuild.gcc.core.upgrader.helper.GCCUpgraderLinkerParserModel;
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

public class DS5UpgraderLinkerParser {
	public static final String WHITESPACE = " "; //$NON-NLS-1$
	public static final String LINKER = "linker"; //$NON-NLS-1$
	public static final String LINKER_EXTENSION = ".ld"; //$NON-NLS-1$

	/**
	 * this method parses linker script file and is used in project conversion
	 *
	 * @param config
	 *            new configuration
	 */
	public void generateLinkerScript(IConfiguration config) {
		String configName = config.getName();
		String upgradedLinkerFilePath = null;
		String path = ""; //$NON-NLS-1$
		IProject project = null;
		IManagedProject mprj = config.getManagedProject();
		if (mprj != null) {
			project = (IProject) mprj.getOwner();
		}
		if (project != null) {
			path = project.getLocation().toString();
			// The output path is only built when the managed project has an owner. Otherwise it
			// stays null.
			upgradedLinkerFilePath = path + File.separator + "src" + File.separator + project.getName()
					+ LINKER_EXTENSION;
		}
		// Spaces are stripped from the configuration name. For example, a configuration "Debug
		// Build" in project location /ws/p gives /ws/p/.DebugBuildlinker.
		String legacyLinkerPath = path + File.separator + "." + configName.replace(" ", "") + LINKER; //$NON-NLS-1$ //$NON-NLS-2$
		File linkerFile = new File(legacyLinkerPath);
		// A missing legacy file is a silent no-op, and no script is produced.
		if (!linkerFile.exists()) {
			return;
		}

		GCCUpgraderLinkerParserModel parseModel = new GCCUpgraderLinkerParserModel();
		SectionContainer loadModel = loadModel(legacyLinkerPath);
		try {
			// An IOException from writing is only logged, so callers get no failure signal.
			parseModel.parse(loadModel, upgradedLinkerFilePath);
		} catch (IOException e) {
			RCCorePlugin.logException(e);
		}
	}

	public SectionContainer loadModel(String legacyLinkerFilePatht) {
		// Touching eINSTANCE initialises and registers the package before loading.
		LinkerSectionPackage.eINSTANCE.eClass();
		ResourceSet resSet = new ResourceSetImpl();
		Resource resource = resSet.getResource(URI.createFileURI(legacyLinkerFilePatht), true);
		// The first root object is assumed to be a SectionContainer. An empty resource throws
		// IndexOutOfBoundsException, and any other type throws ClassCastException.
		return (SectionContainer) resource.getContents().get(0);
	}

}
