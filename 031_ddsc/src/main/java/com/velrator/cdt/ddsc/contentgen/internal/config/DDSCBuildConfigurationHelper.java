package com.velrator.cdt.ddsc.contentgen.internal.config;

import com.velrator.cdt.ddsc.devicefamilycontext.constants.DeviceFamilyConstants;
import com.velrator.cdt.ddsc.internal.configurator.model.threads.SwpModule;
import com.velrator.cdt.ddsc.internal.configurator.model.threads.SwpModuleFactory;
import com.velrator.cdt.ddsc.internal.contentgen.export.NscApiExportHelper;
import com.velrator.cdt.ddsc.internal.ddsccommon.constants.DDSCGlobalConstants;
import com.velrator.cdt.ddsc.internal.ddsccommon.simpleutils.DocumentUtils;
import com.velrator.cdt.ddsc.internal.trustzone.api.DDSCApiProcessor;
import com.velrator.cdt.ddsc.project.IDDSCProject;
import com.velrator.tools.pinconfigurator.api.IInteroperator;
import com.velrator.tools.pinconfigurator.api.PinConfiguratorFacade;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.xml.sax.SAXException;

/**
 * Configuration helper to allow invocation of methods in build.  One helper per project.
 */
public class DDSCBuildConfigurationHelper extends DDSCConfigurationHelper {

	/** Logger */
	private static final Logger logger =
	    LoggerFactory.getLogger(DDSCBuildConfigurationHelper.class);

	/**
	 * Secure-side configuration document given at construction; may be null, in which case
	 * generateSecureConfig skips copying clocks from it.
	 */
	private Document secureDoc;

	/**
	 * Key identifying this helper's pin configurator instance.
	 */
	private String key;

	/**
	 * Constructor.
	 *
	 * @param secureDoc
	 *        The secure XML document.
	 * @throws CoreException
	 */
	public DDSCBuildConfigurationHelper(IDDSCProject project, Document secureDoc) throws CoreException {
		super(project, null);
		this.secureDoc = secureDoc;
		// A random long is appended so that several build helpers for the same project get
		// distinct pin configurator instances; generateSecureConfig removes the instance under
		// this key when done.
		key = project.getName() + ".projectbuild." + new Random().nextLong();
	}

	/*
	 * @see com.velrator.cdt.ddsc.contentgen.internal.config.DDSCConfigurationHelper#initializePinModel()
	 */
	@Override
	protected void initializePinModel() {
		fPinConfiguration.init();
		// Loads pins from both the working document and the secure document into the instance
		// registered under this helper's key.
		fPinConfiguration.load(fDocument, secureDoc, key);
	}

	/*
	 * @see com.velrator.cdt.ddsc.contentgen.internal.config.DDSCConfigurationHelper#initPinScriptingProvider()
	 */
	@Override
	protected void initPinScriptingProvider() {
		// no-op
	}

	/*
	 * @see com.velrator.cdt.ddsc.contentgen.internal.config.DDSCConfigurationHelper#notifyPinUsageChanged()
	 */
	@Override
	protected void notifyPinUsageChanged() {
		// Looks up this helper's own instance by key; after generateSecureConfig has removed the
		// instance, nothing is found and the notification is skipped.
		IInteroperator interoperator = PinConfiguratorFacade.getInteroperator(key);
		if (interoperator != null) {
			interoperator.notifyPinUsageChanged(getUsedPins());
		}
	}

	/**
	 * Delegates to the superclass; the key and secure document take no part in equality.
	 */
	@Override
	public boolean equals(Object obj) {
		return super.equals(obj);
	}

	@Override
	public int hashCode() {
		return super.hashCode();
	}

	/**
	 * Generate a DDSC secure configuration XML document.
	 *
	 * @return DDSC configuration XML document.
	 * @throws CoreException On error.
	 */
	public Document generateSecureConfig() throws CoreException {
		// Construct the project configuration document
		// 1. Replace the working document with an empty one
		fDocument = newDocument(fDocument.getDocumentElement().getNodeName());
		// The fresh working document must carry the configuration document version, like every
		// document built here.
		fDocument.getDocumentElement().setAttribute("version", DDSCGlobalConstants.DDSC_CONFIGURATION_DOCUMENT_VER);

		// 2. Read the default configuration file
		String secureXmlPath = (String) fConfigSettings.getPropertyValue("SECURE_XML_TEMPLATE_PATH");
		Document defaultSecureDoc = null;
		// A null or empty template path leaves defaultSecureDoc null, so the empty-document
		// fallback below is used.
		if ((secureXmlPath != null) && !secureXmlPath.isEmpty()) {
			File secureXmlFile = new File(secureXmlPath);
			try {
				defaultSecureDoc = DocumentUtils.parseDocument(secureXmlFile);
			} catch (SAXException e) {
				// A parse failure of the template is reported as a CoreException with the SAX
				// exception as its cause.
				throw new CoreException(Status.error(
				    com.velrator.cdt.ddsc.internal.contentgen.builder.Messages.DDSCInterlockBundleGenerator_ErrorReadingNSCAPIDescription,
				    e));
			}
		}
		// 3. Fall back to an empty document and save the secure pin configuration into it
		if (defaultSecureDoc == null) {
			// The empty fallback takes the same root element name as the working document.
			defaultSecureDoc = newDocument(fDocument.getDocumentElement().getNodeName());
		}
		defaultSecureDoc.getDocumentElement().setAttribute("version", DDSCGlobalConstants.DDSC_CONFIGURATION_DOCUMENT_VER);
		// Must run before removeInstance below, since it saves from the instance registered under
		// the key.
		fPinConfiguration.saveSecure(defaultSecureDoc, key);

		// Save configuration settings.
		fConfigSettings.save(defaultSecureDoc);

		// Copy clock configuration settings from the secure document.
		if (secureDoc != null) {
			// Clocks are loaded before the BSP save so the secure document carries the clock
			// settings from the document given at construction.
			fBspConfiguration.loadClocks(secureDoc);
		}
		fBspConfiguration.save(fDocument, defaultSecureDoc, true);
		// remove instance
		PinConfiguratorFacade.removeInstance(key);
		// After this call the key's pin instance is gone, so this helper should not be used for
		// further pin work.
		return defaultSecureDoc;
	}

	/**
	 * Generate a DDSC Core configuration XML document.
	 *
	 * @param secureDoc
	 *        The secure document.
	 * @param coreName
	 *        The core to select the device for, or null.
	 *
	 * @return DDSC configuration XML document.
	 * @throws CoreException On error.
	 */
	public Document generateCoreConfig(Document secureDoc, String coreName) throws CoreException {

		// Construct the core configuration document
		Document defaultCoreDoc = newDocument(fDocument.getDocumentElement().getNodeName());
		defaultCoreDoc.getDocumentElement().setAttribute("version", DDSCGlobalConstants.DDSC_CONFIGURATION_DOCUMENT_VER);

		// Copy clock configuration settings from secure to main.
		if (secureDoc != null) {
			// The secure document passed here is the parameter, not the field given at
			// construction.
			fBspConfiguration.loadClocks(secureDoc);
		}

		// Select the device for the given core.
		if (coreName != null) {
			// The device name comes from the "#TargetName#" setting; the core is only selected
			// when a core name is given.
			String deviceName = (String) fConfigSettings.getPropertyValue("#TargetName#");
			fBspConfiguration.selectDevice(deviceName, coreName);
		}

		// Save the software configuration into the core document.
		fSwpConfiguration.save(null, null, defaultCoreDoc, null, fDDSCProject);

		// Unlike generateSecureConfig, this leaves the working document and the pin instance
		// untouched.
		return defaultCoreDoc;
	}

	/**
	 * Obtain the NSC API data for a project.
	 *
	 * @param list
	 *        Additional user specified files to copy to the result.
	 *
	 * @return DDSCApiProcessor object.
	 */
	public DDSCApiProcessor getApiData(List<IPath> list) {
		NscApiExportHelper util = new NscApiExportHelper(fDDSCProject, fSwpConfiguration);
		Map<SwpModule, Set<SwpModuleFactory>> moduleMap = util.collectNscStackFactories();

		DDSCApiProcessor processor = new DDSCApiProcessor();
		// Files are exported only when modules with NSC stack factories exist; user files are
		// still added when the map is empty.
		if (!moduleMap.isEmpty()) {

			DeviceFamilyConstants deviceFamilyConstants = new DeviceFamilyConstants(fDDSCProject.getDeviceFamilyContext());
			IPath nscFolderName = new Path(deviceFamilyConstants.getConfigFolderName());

			Map<String, List<String>> prefList = util.getComponentHeaders();
			for (Map.Entry<SwpModule, Set<SwpModuleFactory>> entry : moduleMap.entrySet()) {
				SwpModule swpModule = entry.getKey();
				Set<SwpModuleFactory> factories = entry.getValue();
				util.exportNscApiFiles(processor, swpModule, factories, prefList, nscFolderName);
			}
		}

		// Add any additional files to copy.
		// IMPORTANT: exclude files outside of the project
		addUserNscApiPaths(processor, list);
		// Returned even when nothing was exported, as an empty processor.
		return processor;
	}

	/**
	 * Adds only paths under the project location, relative to it; the rest are dropped with a
	 * single warning for the whole list.
	 */
	private void addUserNscApiPaths(DDSCApiProcessor processor, List<IPath> list) {
		boolean foundNonProjectNscApiPath = false;
		IPath projectPath = fDDSCProject.getLocation();
		for (IPath userNscApiPath : list) {
			if (projectPath.isPrefixOf(userNscApiPath)) {
				processor.addUserFile(
						userNscApiPath.makeRelativeTo(projectPath).toString());
			} else {
				foundNonProjectNscApiPath = true;
			}
		}
		if (foundNonProjectNscApiPath) {
			logger.warn(String.format(
					"Ignoring files external to project '%s' in build variable '%s'",
					fDDSCProject.getName(), "UserNscApiFiles"));
		}
	}
}
