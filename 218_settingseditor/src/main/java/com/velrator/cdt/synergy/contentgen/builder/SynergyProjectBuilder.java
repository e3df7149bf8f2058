/*
 * Reads the project's configuration file into settings and builds a components model from it and
 * the installed packs. It stores the available components, then runs the generators between the
 * project's startGeneration and doneGeneration calls. Every generator gets the same
 * ConfigurationSettings object and parsed document. A read failure stops before any generator
 * runs, while generator failures are gathered into one MultiStatus.
 */
package com.velrator.cdt.synergy.contentgen.builder;

import com.velrator.cdt.synergy.packs.conditions.ConditionsEvaluator;
import com.velrator.cdt.synergy.packs.io.IPackIOManager;
import com.velrator.cdt.synergy.packs.io.PackIOManager;
import com.velrator.cdt.synergy.packs.model.ModuleUtils;
import com.velrator.cdt.synergy.packs.model.ModulesModel;
import com.velrator.cdt.synergy.pagecommon.pages.ISynergyProjectGeneratorContentAssist;
import com.velrator.cdt.synergy.pagecommon.pages.SynergyProjectGeneratorContentAssistManager;
import com.velrator.cdt.synergy.pagecommon.settings.ConfigurationSettings;
import com.velrator.cdt.synergy.pagecommon.settings.ConfigurationSettingsProviderAdapter;
import com.velrator.cdt.synergy.pagecommon.utils.SynergyConfigurationUtils;
import com.velrator.cdt.synergy.project.ISynergyProject;

import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.SubMonitor;
import org.w3c.dom.Document;
import org.xml.sax.SAXException;

/**
 * Generates the content of a project from its saved configuration: the configuration file and the
 * components the installed packs make available to it are handed to every registered project
 * content generator (contributions to the pagecommon synergyProjectGenContentClient extension
 * point).
 */
public class SynergyProjectBuilder {

	private static final String PLUGIN_ID = "com.velrator.cdt.synergy.settingseditor"; //$NON-NLS-1$
	private static final String TASK_GENERATE = "Generating project content"; //$NON-NLS-1$
	private static final String ERROR_READING_CONFIGURATION = "Error reading project configuration file "; //$NON-NLS-1$
	private static final String ERROR_GENERATING = "Error generating project content"; //$NON-NLS-1$

	/**
	 * Regenerates the content of the given project. Every content generator runs even when an
	 * earlier one fails; the failures are then thrown together.
	 */
	public void generateContent(ISynergyProject synergyProject, IProgressMonitor monitor) throws CoreException {
		List<ISynergyProjectGeneratorContentAssist> contentGenerators =
				SynergyProjectGeneratorContentAssistManager.getRegisteredExtensionPointPages();
		// The generators are fetched first because their count sizes the monitor. It gets one tick
		// for pack initialisation, one for saving the components and one per generator, so three
		// generators give five ticks.
		SubMonitor subMonitor = SubMonitor.convert(monitor, TASK_GENERATE, 2 + contentGenerators.size());

		Document configDocument;
		try {
			configDocument = SynergyConfigurationUtils.parseDocument(synergyProject.getConfigurationFile());
		} catch (SAXException e) {
			throw new CoreException(new Status(IStatus.ERROR, PLUGIN_ID,
					ERROR_READING_CONFIGURATION + synergyProject.getConfigurationFile(), e));
		}
		// A null document is reported like a parse failure, only without a cause.
		if (configDocument == null) {
			throw new CoreException(new Status(IStatus.ERROR, PLUGIN_ID,
					ERROR_READING_CONFIGURATION + synergyProject.getConfigurationFile()));
		}
		ConfigurationSettings configSettings = new ConfigurationSettings();
		configSettings.load(configDocument);

		// The generators read the components available to the project from the settings.
		IPackIOManager packsManager = PackIOManager.getInstance();
		packsManager.forcePacksInitialisation(subMonitor.split(1));
		ConfigurationSettingsProviderAdapter settingsProvider = new ConfigurationSettingsProviderAdapter(configSettings);
		ModulesModel componentsModel = new ModulesModel();
		// Pack conditions are added to the evaluator. The evaluator and settings provider are set
		// on the model before components are loaded from the document and the packs.
		ConditionsEvaluator conditionsEvaluator = new ConditionsEvaluator(componentsModel, synergyProject, settingsProvider);
		conditionsEvaluator.addPacksConditions(packsManager.getPackConditionsList());
		componentsModel.setConditionsEvaluator(conditionsEvaluator);
		componentsModel.setConfigurationSettingsProvider(settingsProvider);
		componentsModel.loadFromXML(configDocument);
		componentsModel.addPackModules(packsManager.getPackComponentsList());
		ModuleUtils.saveAvailableComponentsSetting(componentsModel, settingsProvider, synergyProject, subMonitor.split(1));

		// Starts OK; any added status that is not OK, a warning included, makes the check at the
		// end fail.
		MultiStatus result = new MultiStatus(PLUGIN_ID, IStatus.OK, ERROR_GENERATING, null);
		synergyProject.startGeneration();
		// The finally block calls doneGeneration even when an Error escapes a generator, since the
		// loop catches only Exceptions.
		try {
			for (ISynergyProjectGeneratorContentAssist contentGenerator : contentGenerators) {
				try {
					contentGenerator.addProjectContents(synergyProject, configSettings, configDocument, subMonitor.split(1), false);
				} catch (CoreException e) {
					result.add(e.getStatus());
				} catch (Exception e) {
					// String.valueOf turns a null message into the text null, so the status always
					// has a message.
					result.add(new Status(IStatus.ERROR, PLUGIN_ID, String.valueOf(e.getMessage()), e));
				}
			}
		} finally {
			synergyProject.doneGeneration();
		}
		if (!result.isOK()) {
			// One CoreException carries every gathered failure as a child of the MultiStatus.
			throw new CoreException(result);
		}
	}
}
