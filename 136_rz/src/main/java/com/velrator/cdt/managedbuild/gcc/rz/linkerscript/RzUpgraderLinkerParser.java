/*
 * Converts a legacy linker-section model stored in the project folder into a GNU linker script.
 * generateLinkerScript builds both file paths from the project location and configuration name,
 * and returns early when the legacy file is absent. Otherwise it loads the file's root
 * SectionContainer through EMF with loadModel and passes it to RzUpgraderLinkerParserModel.parse,
 * which writes the .ld file under src.
 */
package com.velrator.cdt.managedbuild.gcc.rz.linkerscript;

import com.velrator.cdt.managedbuild.gcc.rz.internal.RzGccMBPluginUtils;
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

public class RzUpgraderLinkerParser {
	
	public static final String WHITESPACE = " ";
	public static final String LINKER = "linker";
	public static final String LINKER_NAME = "linker_script";
	public static final String LINKER_EXTENSION = ".ld";
	
		
	public void generateLinkerScript(IConfiguration config) {
		
		String configName = config.getName();
		String path = "";
		IProject project = null;
		IManagedProject mprj = config.getManagedProject();
		if( mprj != null ) {
			project = (IProject)mprj.getOwner();
		}

		// Without an owning project, path stays empty and both paths start with the separator.
		if (project != null) {
			path = project.getLocation().toString();
		}
			
		// Spaces are removed only from the legacy name: configuration "Debug Build" in /ws/p reads
		// /ws/p/.DebugBuildlinker but writes /ws/p/src/linker_scriptDebug Build.ld.
		String legacyLinkerPath = path + File.separator + "." + configName.replace(WHITESPACE, "") + LINKER; 	
		String upgradedLinkerFilePath = path + File.separator + "src" +File.separator + LINKER_NAME + configName + LINKER_EXTENSION; 	
		
		File linkerFile = new File(legacyLinkerPath);
		if(!linkerFile.exists()) {
			return;
		}
		
		RzUpgraderLinkerParserModel parseModel = new RzUpgraderLinkerParserModel();
		SectionContainer loadModel = loadModel(legacyLinkerPath);
		try {
			parseModel.parse(loadModel , upgradedLinkerFilePath);
		} catch (IOException e) {
			RzGccMBPluginUtils.logException( "Unable to find option", e);
		}
	}
	
	
	
	public SectionContainer loadModel(String legacyLinkerFilePatht) {	
		// Accessing eINSTANCE registers the LinkerSection package so the resource set can resolve
		// the file's model types.
		LinkerSectionPackage.eINSTANCE.eClass();
		ResourceSet resSet = new ResourceSetImpl();
		Resource resource = resSet.getResource(URI.createFileURI(legacyLinkerFilePatht), true);
		// Only the first root object of the resource is used, and it must be a SectionContainer.
		return (SectionContainer) resource.getContents().get(0);	

	}
}
