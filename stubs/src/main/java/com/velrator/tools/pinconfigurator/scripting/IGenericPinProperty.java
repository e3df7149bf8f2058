/* Stand-in for the maker's pin configurator scripting API (com.velrator.tools.pinconfigurator.scripting.IGenericPinProperty): one free-text property of a pin component, as scripts see it. Only the members that are called. */
package com.velrator.tools.pinconfigurator.scripting;

import org.eclipse.core.runtime.CoreException;

public interface IGenericPinProperty {

	String getId();

	String getValue();

	void setValue(String value) throws CoreException;
}
