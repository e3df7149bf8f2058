/* Stand-in for the maker's software installer (com.velrator.software.installer): the service that downloads and installs the chosen packages of a catalog. Only the members that are called. */
package com.velrator.software.installer;

import com.velrator.software.installer.packages.IComponentPackageCatalog;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;

public interface IPackageInstallerService {
	IStatus performPackageInstallation(IComponentPackageCatalog catalog, IProgressMonitor monitor);
}
