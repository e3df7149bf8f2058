/*
 * Contract for a pin configuration that exposes its choices as an SwpEnumeration.
 */
package com.velrator.cdt.synergy.configurator.model.pins;

import com.velrator.cdt.synergy.configurator.model.properties.SwpEnumeration;

public interface IPinConfiguration
{	
	public SwpEnumeration getEnumeration();
}
