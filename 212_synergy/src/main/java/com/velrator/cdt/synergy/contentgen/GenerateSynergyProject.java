package com.velrator.cdt.synergy.contentgen;

import com.velrator.cdt.synergy.contentgen.builder.SynergyProjectBuilder;
import com.velrator.cdt.synergy.packs.io.PackIOManager;
import com.velrator.cdt.synergy.pagecommon.settings.ConfigurationSettings;
import com.velrator.cdt.synergy.project.ISynergyProject;

import java.io.File;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.SubMonitor;
import org.w3c.dom.Document;

/**
 * Generates a Synergy project from the settings collected by the wizard pages: the settings are
 * written into the project's configuration file, the project type adds its own resources, and the
 * registered content generators then fill the project from that configuration.
 */
public abstract class GenerateSynergyProject {

	/** The root element of a Synergy configuration file. */
	private static final String DOCUMENT_ELEMENT_NAME = "synergyConfiguration"; //$NON-NLS-1$
	private static final String PLUGIN_ID = "com.velrator.cdt.synergy.projectwizard"; //$NON-NLS-1$

	/** Wizard/Project Properties Page Data */
	private final ConfigurationSettings wizardPageData;

	/**
	 * @param wizardPageData
	 *            - Wizard/Project Properties Page Data
	 */
	protected GenerateSynergyProject(ConfigurationSettings wizardPageData) {
		if (wizardPageData == null) {
			throw new IllegalArgumentException("Invalid argument for GenerateSynergyProject"); //$NON-NLS-1$
		}
		this.wizardPageData = wizardPageData;
	}

	/**
	 * @return - wizard/Project Properties Page Data/Settings
	 */
	protected ConfigurationSettings getWizardPageData() {
		return wizardPageData;
	}

	/**
	 * Loads the installed packs, whose components the content generation offers to the project.
	 */
	public void init(IProgressMonitor monitor) {
		PackIOManager.getInstance().forcePacksInitialisation(monitor);
	}

	/**
	 * Main process of generating the project.
	 *
	 * @param synergyProject
	 *            - project for file content generation
	 * @param monitor
	 *            - project generation monitor
	 * @return IStatus - OK if generation was successful
	 * @throws GenerateSynergyException
	 *             - errors generating the project content
	 */
	public IStatus mainProcess(ISynergyProject synergyProject, IProgressMonitor monitor)
			throws GenerateSynergyException {
		if (synergyProject == null) {
			throw new GenerateSynergyException("Error: The project is not a Synergy project."); //$NON-NLS-1$
		}
		SubMonitor subMon = SubMonitor.convert(monitor, 3);

		saveProjectConfigurationFile(synergyProject.getConfigurationFile(), subMon.split(1));

		createProjectTypeSpecificResources(synergyProject, subMon.split(1));

		try {
			new SynergyProjectBuilder().generateContent(synergyProject, subMon.split(1));
		} catch (CoreException e) {
			throw new GenerateSynergyException("Error: Failed to generate the project content.", e); //$NON-NLS-1$
		}
		return new Status(IStatus.OK, PLUGIN_ID, ""); //$NON-NLS-1$
	}

	/**
	 * Creates the resources that only this type of project needs.
	 */
	protected abstract void createProjectTypeSpecificResources(ISynergyProject synergyProject,
			IProgressMonitor monitor) throws GenerateSynergyException;

	/**
	 * Writes the wizard settings into a new configuration file.
	 */
	private void saveProjectConfigurationFile(File configFile, IProgressMonitor monitor)
			throws GenerateSynergyException {
		monitor.subTask("Saving configuration file"); //$NON-NLS-1$
		try {
			Document configDoc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			configDoc.appendChild(configDoc.createElement(DOCUMENT_ELEMENT_NAME));
			wizardPageData.save(configDoc);

			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.INDENT, "yes"); //$NON-NLS-1$
			transformer.transform(new DOMSource(configDoc), new StreamResult(configFile));
		} catch (ParserConfigurationException | TransformerException e) {
			throw new GenerateSynergyException("Error: Failed to create project configuration settings file. (" //$NON-NLS-1$
					+ configFile.getName() + ")", e); //$NON-NLS-1$
		}
	}
}
