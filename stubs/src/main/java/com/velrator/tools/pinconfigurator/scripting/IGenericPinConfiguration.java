/* Stand-in for the maker's pin configurator scripting API (com.velrator.tools.pinconfigurator.scripting.IGenericPinConfiguration): one pin configuration as scripts see it. Only the members that are called. */
package com.velrator.tools.pinconfigurator.scripting;

public interface IGenericPinConfiguration {
	String getName();

	IGenericPinComponent[] getComponents();

	IGenericPinComponent getComponent(String id) throws org.eclipse.core.runtime.CoreException;
}
