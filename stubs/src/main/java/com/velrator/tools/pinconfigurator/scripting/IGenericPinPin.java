/* Stand-in for the maker's pin configurator scripting API (com.velrator.tools.pinconfigurator.scripting.IGenericPinPin): one pin setting of a pin component, with the options it may take, as scripts see it. Only the members that are called. */
package com.velrator.tools.pinconfigurator.scripting;

import org.eclipse.core.runtime.CoreException;

public interface IGenericPinPin {

	String getId();

	String[] getOptions();

	String getValue();

	void setValue(String option) throws CoreException;
}
