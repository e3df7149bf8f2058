/*
 * Answers whether a project location has a configuration, and builds a config object for that
 * location. Subclasses supply the project lookup. Both hasConfig and getConfig call that lookup
 * themselves, so each call looks the project up again and no result is cached.
 */
package com.velrator.cdt.ddsc.sdm.data;

import com.velrator.cdt.ddsc.contentgen.internal.config.DDSCProjectConfigurationLoader;
import com.velrator.cdt.ddsc.project.IDDSCProject;
import com.velrator.cdt.ddsc.r365.sdm.api.IDdscSdmConfig;
import com.velrator.cdt.ddsc.r365.sdm.api.IDdscSdmConfigProvider;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Status;

public abstract class AbstractDdscSdmConfigProvider implements IDdscSdmConfigProvider {

	@Override
	public boolean hasConfig(IPath location) {
		if (getDdscProject(location) != null)
			return true;
		return false;
	}

	@Override
	public IDdscSdmConfig getConfig(IPath location) throws CoreException {
		IDDSCProject ddscProject = getDdscProject(location);
		if (ddscProject != null) {
			// A new loader is created and initialized on every getConfig call, and this must
			// happen before its software configuration is read.
			DDSCProjectConfigurationLoader loader = new DDSCProjectConfigurationLoader(ddscProject);
			loader.init(new NullProgressMonitor());
			// Without a software configuration the DdscSdmConfig constructor could not read module
			// factories, so the call fails here with a CoreException instead.
			if (loader.getSwpConfiguration() == null)
				throw new CoreException(Status.error("No device selected in BSP Configuration, check that FSP is installed"));
			return new DdscSdmConfig(loader);
		}
		// No project means no config; this matches hasConfig returning false for the same
		// location.
		return null;
	}

	/**
	 * Implementations return null when the path maps to no project.
	 */
	protected abstract IDDSCProject getDdscProject(IPath projectPath);
	
}
