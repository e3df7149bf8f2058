/*
 * Builds the pin configuration node for a new project from its board selection. getConfigNode
 * reads the board, target device, core, version and available components from the project
 * generation settings. It narrows the components to those for the chosen board and device through
 * a BspConfiguration. It then loads each component's configuration fragment at the
 * version-dependent pin config path and merges the resulting nodes into one.
 */
package com.velrator.cdt.ddsc.internal.contentgen.pins;

import com.velrator.cdt.ddsc.devicefamilycontext.context.interfaces.IDeviceFamilyContext;
import com.velrator.cdt.ddsc.internal.configurator.model.bsp.BspConfiguration;
import com.velrator.cdt.ddsc.internal.configurator.model.pins.IPinConfigLoader;
import com.velrator.cdt.ddsc.internal.ddsccommon.core.settings.ConfigurationSettingsCore;
import com.velrator.cdt.ddsc.internal.ddsccommon.core.utils.AvailableDDSCComponent;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IPath;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * This class is responsible for loading the BSP pin configuration based on
 * provided configuration settings.
 */
public class PinBSPConfigLoader implements IPinConfigLoader {

	private static final String BSP = "bsp"; //$NON-NLS-1$

	private ConfigurationSettingsCore projGenData;
	private IDeviceFamilyContext deviceFamilyContext;

	/**
	 * Default constructor.
	 *
	 * @param deviceFamilyContext
	 *            device family context
	 * @param projGenData
	 *            project generation data
	 */
	public PinBSPConfigLoader(IDeviceFamilyContext deviceFamilyContext, ConfigurationSettingsCore projGenData) {
		this.projGenData = projGenData;
		this.deviceFamilyContext = deviceFamilyContext;
	}

	@Override
	public Node getConfigNode() {
		// These settings are cast directly, so a value of another type makes the cast throw
		// ClassCastException, while a missing value simply becomes null.
		String boardId = (String) projGenData.getPropertyValue("#Board#"); //$NON-NLS-1$
		String deviceName = (String) projGenData.getPropertyValue("#TargetName#"); //$NON-NLS-1$
		String core = (String) projGenData.getPropertyValue("Core"); //$NON-NLS-1$
		IPath configPath = PinConfigurationUtil.getPinConfigPath(deviceFamilyContext,
				(String) projGenData.getPropertyValue("#FSPVersion#")); //$NON-NLS-1$
		@SuppressWarnings("unchecked")
		List<AvailableDDSCComponent> components = (List<AvailableDDSCComponent>) projGenData
				.getPropertyValue("#AvailableDDSCComponents#"); //$NON-NLS-1$

		// Read only board configuration
		BspConfiguration bspConfig = new BspConfiguration(BSP);
		// The calls run in this order: the components are loaded, then the board is chosen, then
		// the device and core are chosen. Only that last step returns the board's components.
		bspConfig.init(components);
		bspConfig.selectBoard(boardId);
		List<AvailableDDSCComponent> boardComponents = bspConfig.selectDevice(deviceName, core);

		// Read pin configurations from all applied tools
		List<Node> raPinConfigs = new ArrayList<>();
		for (AvailableDDSCComponent boardComponent : boardComponents) {
			Document fragment = boardComponent.getConfigurationFragment();
			// Each component's fragment is read at the same pin config path, and components that
			// yield no node are left out of the merge.
			Node raPinConfig = new PinConfigXMLLoader(fragment, configPath).getConfigNode();
			if (raPinConfig != null) {
				raPinConfigs.add(raPinConfig);
			}
		}

		// Only the nodes collected above are merged, so an empty list is passed when no component
		// provides a pin configuration.
		return PinConfigurationUtil.mergeConfigurations(raPinConfigs);
	}

}
