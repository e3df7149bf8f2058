/*
 * Produces one pin configuration node for the selected board and device. It rebuilds a BSP
 * configuration from the generator settings, gathers the raPinConfiguration element from each
 * selected component's configuration fragment, and merges them into one node. Nothing is cached,
 * so each call repeats all of this work.
 */
package com.velrator.cdt.ddsc.internal.configurator.model.pins;

import com.velrator.cdt.ddsc.commonutils.settings.ConfigurationSettings;
import com.velrator.cdt.ddsc.devicefamilycontext.context.interfaces.IDeviceFamilyContext;
import com.velrator.cdt.ddsc.internal.configurator.model.bsp.BspConfiguration;
import com.velrator.cdt.ddsc.internal.ddsccommon.core.utils.AvailableDDSCComponent;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IPath;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Load configurator for a BSP
 * 
 * This just aggregates the configurations of the individual components from the 
 * configuration sets of all the BSPs components.
 */
public class PinBSPConfigLoader implements IPinConfigLoader
{
	private static final String BSP = "bsp";
	private ConfigurationSettings projGenData;
	private IDeviceFamilyContext deviceFamilyContext;

	/**
	 * Constructor for a BSP
	 * 
	 * @param projGenData settings for the project generator
	 */
	public PinBSPConfigLoader(IDeviceFamilyContext deviceFamilyContext, ConfigurationSettings projGenData)
	{
		this.projGenData = projGenData;
		this.deviceFamilyContext = deviceFamilyContext;
	}

	@Override
	public Node getConfigNode()
	{
		String boardId = (String) projGenData.getPropertyValue("#Board#");
		String deviceName = (String) projGenData.getPropertyValue("#TargetName#");
		String core = (String) projGenData.getPropertyValue("Core");
		// The pin config path depends on the FSP version setting. Every fragment is transformed
		// against this one path before merging.
		IPath configPath = PinConfigurationUtil.getPinConfigPath(deviceFamilyContext,
				(String) projGenData.getPropertyValue("#FSPVersion#")); //$NON-NLS-1$

		@SuppressWarnings("unchecked")
		List<AvailableDDSCComponent> components = (List<AvailableDDSCComponent>) projGenData
				.getPropertyValue("#AvailableDDSCComponents#");

		// The same init, selectBoard, selectDevice order as the BSP generator is used here. The
		// components returned by selectDevice are the ones whose fragments are searched.
		BspConfiguration bspConfig = new BspConfiguration(BSP);
		bspConfig.init(components);
		bspConfig.selectBoard(boardId);
		List<AvailableDDSCComponent> boardComponents =  bspConfig.selectDevice(deviceName, core);

		List<Node> raPinConfigs = new ArrayList<Node>();

		for (AvailableDDSCComponent boardComponent : boardComponents)
		{
			Document fragment = boardComponent.getConfigurationFragment();
			// PinConfigXMLLoader returns a transformed clone, so merging does not change the
			// component fragments. It returns null when a fragment is missing or has no
			// raPinConfiguration.
			Node raPinConfig = new PinConfigXMLLoader(fragment, configPath).getConfigNode();
			if (raPinConfig != null)
			{
				raPinConfigs.add(raPinConfig);
			}
		}

		// The merge receives only the non-null nodes, and the list may be empty when no component
		// has pin settings.
		return PinConfigurationUtil.mergeConfigurations(raPinConfigs);
	}
}
