/*
 * Writes the initial pin configuration into the configuration document during project generation,
 * then generates pin code files from that document. addProjectContents first calls
 * setInitialPgConfig. That method saves the loaded pin config node, or pre-processes the document
 * when there is none, and then appends a default configuration converted from the legacy pin file
 * for the target and SSP version. Only then is a pins provider created, so generation reads the
 * updated document.
 */
package com.velrator.cdt.synergy.pinconfigurator.model;

import com.velrator.cdt.synergy.configurator.model.pins.IPinConfigSaver;
import com.velrator.cdt.synergy.configurator.model.pins.IPinsProvider;
import com.velrator.cdt.synergy.configurator.model.pins.LegacyPinConfigInfo;
import com.velrator.cdt.synergy.configurator.model.pins.PinConfigFactory;
import com.velrator.cdt.synergy.configurator.model.pins.PinConfigurationUtil;
import com.velrator.cdt.synergy.pagecommon.pages.ISynergyProjectGeneratorContentAssist;
import com.velrator.cdt.synergy.pagecommon.settings.ConfigurationSettings;
import com.velrator.cdt.synergy.pagecommon.utils.AvailableSynergyComponent;
import com.velrator.cdt.synergy.project.ISynergyProject;
import com.velrator.tools.pinconfigurator.api.PinLegacySupport;

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import org.eclipse.core.runtime.IProgressMonitor;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Adds the initial pin configuration to the configuration document and generates the pin files
 * for a newly generated project.
 */
public class PinConfigContentAssist implements ISynergyProjectGeneratorContentAssist {

	private static final String PINS_TASK = "Pins"; //$NON-NLS-1$

	@Override
	public void addProjectContents(ISynergyProject synergyPproject, ConfigurationSettings projGenData,
			Document configDoc, IProgressMonitor monitor, boolean isProjectGenerator) throws Exception {
		monitor.subTask(PINS_TASK);

		setInitialPgConfig(configDoc, projGenData);

		// For example, the key is the project name, then ".projectgen.", then a random long. It
		// therefore differs from the bare project name, which the package view uses as a key.
		String pinCfgKey = synergyPproject.getName() + ".projectgen." + new Random().nextLong(); //$NON-NLS-1$
		IPinsProvider pinsProvider = new VelratorSynergyPinsProvider(pinCfgKey);
		// The null input files and output paths are passed through as given; generateFiles in
		// VelratorSynergyPinsProvider reads neither.
		pinsProvider.generateFiles(synergyPproject, configDoc, projGenData, null, null, null);
	}

	private List<AvailableSynergyComponent> setInitialPgConfig(Document configDoc,
			ConfigurationSettings configurationSettings) {
		Node node = PinConfigFactory.createLoader(configurationSettings).getConfigNode();
		IPinConfigSaver pinSaver = PinConfigFactory.createSaver();

		if (node != null) {
			pinSaver.save(node, configDoc);
		} else {
			pinSaver.preProcess(configDoc);
		}

		String target = (String) configurationSettings.getPropertyValue("#TargetName#"); //$NON-NLS-1$
		String sspVersion = (String) configurationSettings.getPropertyValue("#SSPVersion#"); //$NON-NLS-1$
		File defaultPinConfigFile = PinConfigurationUtil.getDefaultConfigurationFile(target, sspVersion);
		LegacyPinConfigInfo legacyPinConfigInfo = new LegacyPinConfigInfo();
		legacyPinConfigInfo.setName(defaultPinConfigFile.getName());
		// With no existing config node, the default configuration is marked active and bound to
		// the symbol g_bsp_pin_cfg. Otherwise neither is set here.
		if (node == null) {
			legacyPinConfigInfo.setActive(true);
			legacyPinConfigInfo.setSymbol("g_bsp_pin_cfg");
		}

		Node destParentNode = configDoc.getElementsByTagName("raPinConfiguration").item(0);
		node = PinLegacySupport.toNewConfiguration(defaultPinConfigFile, configDoc, legacyPinConfigInfo);
		// The converted node is appended under the first raPinConfiguration element only when both
		// exist; otherwise it is dropped.
		if (destParentNode != null && node != null) {
			destParentNode.appendChild(node);
		}

		// Always an empty list, and addProjectContents ignores it.
		return Collections.emptyList();
	}
}
