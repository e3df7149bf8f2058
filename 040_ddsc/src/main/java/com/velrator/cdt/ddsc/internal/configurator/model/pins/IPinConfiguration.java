package com.velrator.cdt.ddsc.internal.configurator.model.pins;

import com.velrator.cdt.ddsc.internal.configurator.model.properties.SwpEnumeration;

/**
 * Provides a simple interface to gather data from components that support
 * Board Support Package pin configuration.
 *
 */
public interface IPinConfiguration {

	/**
	 * @return the pin enumeration of this component.
	 */
	SwpEnumeration getEnumeration();
}
