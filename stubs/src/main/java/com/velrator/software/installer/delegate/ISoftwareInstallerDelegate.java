/* Stand-in for the maker's software installer (com.velrator.software.installer): installs the software a project needs. Only the members that are called. */
package com.velrator.software.installer.delegate;

import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;

public interface ISoftwareInstallerDelegate {
	/** The software the project needs and that is not installed. */
	List<IDelegatedSoftwareInfo> getApplicableSoftware();

	IStatus installSoftware(List<IDelegatedSoftwareInfo> softwares, IProgressMonitor monitor);
}
