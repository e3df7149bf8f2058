/* Stand-in for the maker's pin configurator scripting API (com.velrator.tools.pinconfigurator.scripting.IGenericPinComponent): one component (peripheral) of a pin configuration with its configs, pins and properties, as scripts see it. Only the members that are called. */
package com.velrator.tools.pinconfigurator.scripting;

import org.eclipse.core.runtime.CoreException;

public interface IGenericPinComponent {

	String getId();

	IGenericPinConfig[] getConfigs();

	IGenericPinConfig getConfig(String id) throws CoreException;

	IGenericPinPin[] getPins();

	IGenericPinPin getPin(String id) throws CoreException;

	IGenericPinProperty[] getProperties();

	IGenericPinProperty getProperty(String id) throws CoreException;
}
