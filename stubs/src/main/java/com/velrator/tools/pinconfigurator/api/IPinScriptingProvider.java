/* Stand-in for the maker's pin configurator API (com.velrator.tools.pinconfigurator.api.IPinScriptingProvider): the pin configurations of an instance, as scripts see them. Only the members that are called. */
package com.velrator.tools.pinconfigurator.api;

import com.velrator.tools.pinconfigurator.scripting.IGenericPinConfiguration;

public interface IPinScriptingProvider {
	IGenericPinConfiguration[] getPinConfigurations();
}
