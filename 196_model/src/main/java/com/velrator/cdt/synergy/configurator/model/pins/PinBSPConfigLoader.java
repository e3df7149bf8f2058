/*
 * Builds the starting pin configuration from the project's board support package. getConfigNode
 * reads the board, device, software package version and available components from the settings. It
 * then selects the board and device in a new BspConfiguration, extracts a pin configuration node
 * from each selected component, and merges the nodes.
 */
package com.velrator.cdt.synergy.configurator.model.pins;

import com.velrator.cdt.synergy.configurator.model.bsp.BspConfiguration;
import com.velrator.cdt.synergy.pagecommon.settings.ConfigurationSettings;
import com.velrator.cdt.synergy.pagecommon.utils.AvailableSynergyComponent;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IPath;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class PinBSPConfigLoader implements IPinConfigLoader
{
	private static final String BSP = "bsp";
	private ConfigurationSettings projGenData;
	
	public PinBSPConfigLoader(ConfigurationSettings projGenData)
	{
		this.projGenData = projGenData;
	}
	
	@Override
	public Node getConfigNode()
	{	
		// The settings values are looked up under these fixed keys and cast, so a key that holds
		// another type throws a ClassCastException here.
		String boardId = (String) projGenData.getPropertyValue("#Board#");
		String deviceName = (String) projGenData.getPropertyValue("#TargetName#");
		IPath configPath = PinConfigurationUtil.getPinConfigPath((String) projGenData.getPropertyValue("#SSPVersion#"));
		@SuppressWarnings("unchecked")
		List<AvailableSynergyComponent> components = (List<AvailableSynergyComponent>) projGenData.getPropertyValue("#AvailableSynergyComponents#");
		BspConfiguration bspConfig = new BspConfiguration(BSP);
		bspConfig.init(components);
		bspConfig.selectBoard(boardId);
		List<AvailableSynergyComponent> boardComponents = bspConfig.selectDevice(deviceName);
		Node elementPinConfig;
		List<Node> elementPinConfigs = new ArrayList<Node>();
		for (AvailableSynergyComponent boardComponent : boardComponents)
		{
			Document fragment = boardComponent.getConfigurationFragment();
			elementPinConfig = new PinConfigXMLLoader(fragment, configPath).getConfigNode();
			
			// A component whose fragment is null or has no pin configuration element yields null
			// and is left out of the merge.
			if(elementPinConfig != null)
			{
				elementPinConfigs.add(elementPinConfig);
			}
		}
		
		return PinConfigurationUtil.mergeConfigurations(elementPinConfigs);
	}
}
