/* Stand-in for the maker's pin configurator API (com.velrator.tools.pinconfigurator.api.IPinCoDesignProjectService): the service through which the pin configurator asks the host to open a project's configuration for co-design. Only the members that are called. */
package com.velrator.tools.pinconfigurator.api;

import org.eclipse.core.runtime.CoreException;

public interface IPinCoDesignProjectService {
	void openDDSCConfiguration(String projectId) throws CoreException;
}
