/* Stand-in for the maker's pin configurator API (com.velrator.tools.pinconfigurator.api.IProjectInfoProvider): what the pin configurator is told about the project. Only the members that are called. */
package com.velrator.tools.pinconfigurator.api;

public interface IProjectInfoProvider {
	boolean isSynergy();
}
