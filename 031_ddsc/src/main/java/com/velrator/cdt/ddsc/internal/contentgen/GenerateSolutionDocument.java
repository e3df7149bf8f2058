package com.velrator.cdt.ddsc.internal.contentgen;

import com.velrator.cdt.ddsc.commonutils.settings.ConfigurationSettings;
import com.velrator.cdt.ddsc.coreutils.version.SemVersion;
import com.velrator.cdt.ddsc.devicefamilycontext.context.interfaces.IDeviceFamilyContext;
import com.velrator.cdt.ddsc.internal.contentgen.utils.ContentGenerationUtils;
import com.velrator.cdt.ddsc.internal.ddsccommon.simpleutils.DocumentUtils;
import com.velrator.cdt.ddsc.internal.pagecommon.genassist.DDSCProjectGeneratorContentAssistManager;
import com.velrator.cdt.ddsc.internal.pagecommon.genassist.IDDSCProjectGeneratorContentAssist;
import com.velrator.cdt.ddsc.project.IDDSCProject;

import java.io.File;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

import javax.xml.transform.TransformerFactoryConfigurationError;
import javax.xml.transform.stream.StreamResult;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;

/**
 * Writes the solution configuration document and a hidden secure document, filled in by the
 * fragment and pin configuration content generators.
 */
public class GenerateSolutionDocument {
	
	private static final Logger logger = LoggerFactory.getLogger(GenerateSolutionDocument.class);

	private static final String FRAGMENT_LOADER_NAME = "SwpProjectGenAssist"; //$NON-NLS-1$
	private static final String PINS_LOADER_NAME = "PinConfigContentAssist"; //$NON-NLS-1$
	private static final Set<String> LOADER_NAMES = Set.of(
			FRAGMENT_LOADER_NAME, PINS_LOADER_NAME);
	
	private IDDSCProject ddscProject;

	private ConfigurationSettings wizardPageData;
	
	private Document document;
	
	/**
	 * Constructor
	 * @param ddscProject The project
	 * @param document The configuration document
	 * @param wizardPageData The wizard page data
	 */
	public GenerateSolutionDocument(IDDSCProject ddscProject, Document document, ConfigurationSettings wizardPageData) {
		this.ddscProject = ddscProject;
		this.document = document;
		this.wizardPageData = wizardPageData;
	}

	/**
	 * Main processing. The fragment and pin configuration content generators are activated.
	 * @param solutionFile Solution configuration file
	 * @param monitor Progress monitor
	 */
	public void mainProcess(File solutionFile, IProgressMonitor monitor) throws CoreException {
	    
	    IDeviceFamilyContext familyContext = ddscProject.getDeviceFamilyContext();
	    
	    Document smartDoc = ContentGenerationUtils.createConfigurationDocument(
				document.getDocumentElement().getNodeName());
	
		// Fragment loader first, then the pin configuration loader
		List<IDDSCProjectGeneratorContentAssist> generators =
	            getContentGenerators(familyContext, wizardPageData).stream()
		            .filter(c->LOADER_NAMES.contains(c.getClass().getSimpleName()))
		            .sorted(Comparator.comparing((IDDSCProjectGeneratorContentAssist c)->
		                    c.getClass().getSimpleName().equals(FRAGMENT_LOADER_NAME)).reversed())
		            .toList();
		
		// Every selected generator fills both documents before anything is written, so both
		// written files hold the combined result.
		for (IDDSCProjectGeneratorContentAssist generator : generators) {
			generator.setInitialPgConfig(familyContext, document, smartDoc, null, wizardPageData);
		}
		
		// Save the configuration to the smart wizard document.
		wizardPageData.save(smartDoc);
		
		// Hide the secure document
		File newSecureFile = new File(solutionFile.getParentFile(), ".secure_xml"); //$NON-NLS-1$
		
		// Create file
		try {
			DocumentUtils.writeDocument(document, new StreamResult(solutionFile));
			DocumentUtils.writeDocument(smartDoc, new StreamResult(newSecureFile));
		} catch (TransformerFactoryConfigurationError | CoreException e) {
		    logger.error("Error generating secure configuration file", e); 
		    throw e;
		}
		
		// Add project contents from the pin configuration generator
		for (IDDSCProjectGeneratorContentAssist generator : generators) {
			// Only the pin configuration generator adds project contents; each generator error is
			// logged and does not stop the loop.
			if (PINS_LOADER_NAME.endsWith(generator.getClass().getSimpleName())) {
				try {
					generator.addProjectContents(ddscProject, wizardPageData, document, smartDoc, null, null, monitor, true);
				} catch (Exception e) {
					logger.error("Error generating project content", e);
				}
			}
		}
	}

	/**
	 * Return the extension contributions content generators for the given device/version
	 * @return Content generators from DDSC extensions
	 */
	private static List<IDDSCProjectGeneratorContentAssist> getContentGenerators(IDeviceFamilyContext context, ConfigurationSettings settings) {
		String deviceName = (String)settings.getPropertyValue("#TargetName#");
		// The FSP version from the settings is validated before it is used to choose the
		// registered generators for the device.
		SemVersion fspVersion = SemVersion.getValidatedVersion((String)settings.getPropertyValue("#FSPVersion#"));
		
		return DDSCProjectGeneratorContentAssistManager.getRegisteredExtensionPointPages(context, deviceName, fspVersion);
	}
}
