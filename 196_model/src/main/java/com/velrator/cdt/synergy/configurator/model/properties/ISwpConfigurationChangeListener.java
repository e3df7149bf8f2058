/*
 * Callback that receives the object where a configuration change originated.
 */
package com.velrator.cdt.synergy.configurator.model.properties;

public interface ISwpConfigurationChangeListener
{
	public void configurationChanged(Object source);
}
