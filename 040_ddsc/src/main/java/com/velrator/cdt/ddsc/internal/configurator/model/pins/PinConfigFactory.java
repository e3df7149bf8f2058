/*
 * Gathers object creation for pin configuration loading and saving behind static overloads, so
 * callers never name the concrete classes. Loaders come from generator settings, from an XML
 * document, or by wrapping another loader for upgrade. Savers are the regular saver, with or
 * without a secure document, or the secure saver.
 */
package com.velrator.cdt.ddsc.internal.configurator.model.pins;

import com.velrator.cdt.ddsc.commonutils.settings.ConfigurationSettings;
import com.velrator.cdt.ddsc.devicefamilycontext.context.interfaces.IDeviceFamilyContext;

import org.eclipse.core.runtime.IPath;
import org.w3c.dom.Document;

public class PinConfigFactory 
{	
	private PinConfigFactory()
	{
		
	}
	
	public static IPinConfigLoader createLoader(IDeviceFamilyContext context, ConfigurationSettings projGenData)
	{
		return new PinBSPConfigLoader(context, projGenData);
	}
	
	public static IPinConfigLoader createLoader(Document configurationXML, IPath pinConfigPath)
	{
		return new PinConfigXMLLoader(configurationXML, pinConfigPath);
	}
	
	public static IPinConfigLoader createLoader(IPinConfigLoader loader, IPath pinConfigPath)
	{
		// The wrapped loader is read once, when the upgrader is built.
		return new PinConfigLoaderUpgrader(loader, pinConfigPath);
	}

	public static IPinConfigSaver createSaver()
	{
		// With a null secure document, PinConfigSaver saves the node unchanged and does not search
		// for duplicate secure pin settings.
		return new PinConfigSaver(null);
	}

	public static IPinConfigSaver createSaver(Document secureDoc)
	{
		return new PinConfigSaver(secureDoc);
	}
	
	public static IPinConfigSaver createSecureSaver()
	{
		return new PinConfigSecureSaver();
	}
}
