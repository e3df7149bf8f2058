/* Stand-in for the maker's software installer (com.velrator.software.installer): makes installer delegates for projects of one software category (an OSGi service). Only the members that are called. */
package com.velrator.software.installer.delegate;

import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IProgressMonitor;

public interface ISoftwareInstallerDelegateFactory {
	/** The software of this category that is installed. */
	List<IDelegatedSoftwareInfo> getAvailableSoftware(IProgressMonitor monitor);

	boolean isApplicable(IProject project);

	ISoftwareInstallerDelegate create(IProject project);
}
