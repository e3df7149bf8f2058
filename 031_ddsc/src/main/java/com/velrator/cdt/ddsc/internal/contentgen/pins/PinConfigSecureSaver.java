/*
 * Hands the document, after passing it through preProcess, to the pin configurator's secure save
 * together with the target file.
 */
package com.velrator.cdt.ddsc.internal.contentgen.pins;

import com.velrator.tools.pinconfigurator.api.PinConfiguratorFacade;

import org.w3c.dom.Document;

/**
 * Pin configuration saver performing secure save
 *
 */
public class PinConfigSecureSaver implements IPinConfigSaver{
	
	@Override
	public void save(Object file, Document doc) {
		PinConfiguratorFacade.doSaveSecure(file, preProcess(doc));
	}
}
