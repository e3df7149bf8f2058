/*
 * Saves a pin configuration by passing the result object and the preprocessed document to
 * PinConfiguratorFacade. The Node overload keeps the interface's default behaviour.
 */
package com.velrator.cdt.synergy.configurator.model.pins;

import com.velrator.tools.pinconfigurator.api.PinConfiguratorFacade;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class PinConfigSaver implements IPinConfigSaver
{
	@Override
	public void save(Object result, Document configuration)
	{
		PinConfiguratorFacade.doSave(result, preProcess(configuration));
	}
	
	@Override
	public void save(Node configuration, Document provider)
	{
		IPinConfigSaver.super.save(configuration, provider);
	}
}
