/*
 * Supplies the pin configuration part of a generated project. setInitialPgConfig loads the board
 * pin configuration and, for a secure project, turns off its code generation. It saves that
 * configuration into the configuration document, or only preprocesses the document when there is
 * nothing to save. It then converts the device's default legacy configuration file and appends it
 * under the raPinConfiguration element. addProjectContents later generates the pin files through a
 * pins provider picked by project kind.
 */
package com.velrator.cdt.ddsc.internal.contentgen.pins;

import com.velrator.cdt.ddsc.cmsis.zone.api.ICmsisZoneAssignments;
import com.velrator.cdt.ddsc.commonutils.settings.ConfigurationSettings;
import com.velrator.cdt.ddsc.contentgen.internal.config.IPinsProvider;
import com.velrator.cdt.ddsc.devicefamilycontext.context.interfaces.IDeviceFamilyContext;
import com.velrator.cdt.ddsc.internal.ddsccommon.core.utils.AvailableDDSCComponent;
import com.velrator.cdt.ddsc.internal.pagecommon.genassist.IDDSCProjectGeneratorContentAssist;
import com.velrator.cdt.ddsc.project.IDDSCProject;
import com.velrator.tools.pinconfigurator.api.PinLegacySupport;

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.Random;

import org.eclipse.core.runtime.IProgressMonitor;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This class is responsible for the pin configuration content of a generated
 * project.
 */
public class PinConfigContentAssist implements IDDSCProjectGeneratorContentAssist {
	private static final String PINS_TASK = "Pins"; //$NON-NLS-1$

	/**
	 * Generates the pin files of the project using the pin provider.
	 */
	@Override
	public void addProjectContents(IDDSCProject ddscProject, ConfigurationSettings projGenData, Document configDoc,
			Document secureDoc, Document coreDoc, ICmsisZoneAssignments azone, IProgressMonitor monitor, boolean isProjectGenerator) throws Exception {
		monitor.subTask(PINS_TASK);

		IPinsProvider provider = getPinProvider(ddscProject);
		provider.generateFiles(ddscProject, configDoc, secureDoc, azone, projGenData, null, null, isProjectGenerator);
	}

	@Override
	public List<AvailableDDSCComponent> setInitialPgConfig(IDeviceFamilyContext context, Document configDoc,
			Document smartDoc, Document referencedDoc, ConfigurationSettings settings) {
		Node pinConfigNode = PinConfigFactory.createLoader(context, settings).getConfigNode();
		// A project counts as secure only when the property equals "SECURE"; a missing property
		// means not secure.
		boolean secureProject = "SECURE" //$NON-NLS-1$
				.equals(settings.getPropertyValue("#TrustZoneSecurity#")); //$NON-NLS-1$
		if (secureProject) {
			disableCodeGen(pinConfigNode);
		}

		// The saver receives the referenced document, so pins equal to the configSetting entries
		// under that document's first pincfg element are dropped from a copy before saving.
		IPinConfigSaver saver = PinConfigFactory.createSaver(referencedDoc);

		// Without a board configuration the document is still preprocessed, so its pin structure
		// is prepared either way.
		if (pinConfigNode != null) {
			saver.save(pinConfigNode, configDoc);
		} else {
			saver.preProcess(configDoc);
		}

		String device = (String) settings.getPropertyValue("#TargetName#"); //$NON-NLS-1$
		String fspVersion = (String) settings.getPropertyValue("#FSPVersion#"); //$NON-NLS-1$
		File defaultConfigFile = PinConfigurationUtil.getDefaultConfigurationFile(context, device, fspVersion);
		LegacyPinConfigInfo info = new LegacyPinConfigInfo();
		info.setName(defaultConfigFile.getName());

		// The converted default configuration becomes active with symbol g_bsp_pin_cfg when the
		// board configuration is missing or its code generation was switched off. Otherwise it
		// keeps the inactive state with an empty symbol.
		if (secureProject || pinConfigNode == null) {
			info.setActive(true);
			info.setSymbol("g_bsp_pin_cfg"); //$NON-NLS-1$
		}

		Node raPinConfigNode = configDoc.getElementsByTagName("raPinConfiguration").item(0); //$NON-NLS-1$
		Node defaultConfigNode = PinLegacySupport.toNewConfiguration(defaultConfigFile, configDoc,
				info);
		// The default configuration is appended only when both the raPinConfiguration element and
		// the converted node exist; otherwise it is quietly dropped.
		if (raPinConfigNode != null && defaultConfigNode != null) {
			raPinConfigNode.appendChild(defaultConfigNode);
		}

		// No extra components are requested, so the result is always empty.
		return Collections.emptyList();
	}

	private IPinsProvider getPinProvider(IDDSCProject ddscProject) {
		// A random suffix gives each generation its own key, for example "demo.projectgen.-42".
		String key = ddscProject.getName() + ".projectgen." + new Random().nextLong(); //$NON-NLS-1$
		if (ddscProject.isSolutionProject()) {
			return new VelratorDDSCSolutionPinsProvider(key);
		}
		return new VelratorDDSCPinsProvider(key);
	}

	/**
	 * Only direct pincfg children are changed: active becomes false, symbol becomes empty, and
	 * selected becomes false when that attribute exists.
	 */
	private void disableCodeGen(Node raPinConfig) {
		if (raPinConfig == null) {
			return;
		}
		NodeList childNodes = raPinConfig.getChildNodes();
		for (int i = 0; i < childNodes.getLength(); i++) {
			Node child = childNodes.item(i);
			// Text and whitespace nodes between elements are skipped along with any element that
			// is not pincfg.
			if (child.getNodeType() != Node.ELEMENT_NODE || !child.getNodeName().equals("pincfg")) { //$NON-NLS-1$
				continue;
			}
			child.getAttributes().getNamedItem("active") //$NON-NLS-1$
					.setNodeValue(Boolean.FALSE.toString());
			child.getAttributes().getNamedItem("symbol") //$NON-NLS-1$
					.setNodeValue(""); //$NON-NLS-1$
			Optional.ofNullable(child.getAttributes().getNamedItem("selected")) //$NON-NLS-1$
					.ifPresent(node -> node.setNodeValue(Boolean.FALSE.toString()));
		}
	}
}
