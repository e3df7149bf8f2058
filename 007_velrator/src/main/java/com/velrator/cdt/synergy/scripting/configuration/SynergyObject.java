/*
 * Wraps a model object so scripts reach its properties through inherited container methods.
 */
package com.velrator.cdt.synergy.scripting.configuration;

import com.velrator.cdt.synergy.configurator.model.threads.SwpObject;

public class SynergyObject extends AbstractSynergyPropertyContainer {

	public SynergyObject(SwpObject object) {
		super(object);
	}
	
}
