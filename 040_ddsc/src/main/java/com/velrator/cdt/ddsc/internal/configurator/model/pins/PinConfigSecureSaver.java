/*
 * Runs the document through the inherited preProcess, then hands it to the facade's secure save.
 */
package com.velrator.cdt.ddsc.internal.configurator.model.pins;

import com.velrator.tools.pinconfigurator.api.PinConfiguratorFacade;

import org.w3c.dom.Document;

public class PinConfigSecureSaver implements IPinConfigSaver
{

	@Override
	public void save(Object doc, Document secureDoc)
	{
		PinConfiguratorFacade.doSaveSecure(doc, preProcess(secureDoc));
		
	}

}
