/* Stand-in for the maker's software installer (com.velrator.software.installer): the service that reads a package catalog. Only the members that are called. */
package com.velrator.software.installer;

import java.net.URI;

import com.velrator.software.installer.packages.IComponentPackageCatalog;

import org.eclipse.core.runtime.IProgressMonitor;

public interface ISoftwareCatalogService {
	IComponentPackageCatalog loadCatalog(URI uri, IProgressMonitor monitor);
}
