package com.velrator.cdt.synergy.configurator.model.pins;

import com.velrator.cdt.synergy.pagecommon.settings.ConfigurationSettings;

import org.eclipse.core.runtime.IPath;
import org.w3c.dom.Document;

public class PinConfigFactory
{
	/**
	 * Private constructor; only the static factory methods are used.
	 */
	private PinConfigFactory()
	{
		
	}
	
	/**
	 * Creates a loader for pin configuration that will load configuration from Synergy 
	 * project.
	 * 
	 * @return Configuration loader.
	 */
	public static IPinConfigLoader createLoader(ConfigurationSettings projGenData)
	{
		return new PinBSPConfigLoader(projGenData);
	}
	
	/**
	 * Creates a loader for pin configuration that will load configuration from given
	 * configuration xml document.
	 * @param configurationXML configuration xml document
	 * @return Configuration loader
	 */
	public static IPinConfigLoader createLoader(Document configurationXML, IPath pinConfigPath)
	{
		return new PinConfigXMLLoader(configurationXML, pinConfigPath);
	}
	
	public static IPinConfigSaver createSaver()
	{
		return new PinConfigSaver();
	}
}
