/* Stand-in for the maker's software installer (com.velrator.software.installer): a catalog of installable packages. Only the members that are called. */
package com.velrator.software.installer.packages;

import java.util.Collection;
import java.util.List;

public interface IComponentPackageCatalog {
	List<IComponentPackageCategory> getCategories();

	List<IComponentPackage> getAllPackages();

	/** The packages meant for any of the device families. */
	List<IComponentPackage> getFilteredPackages(String[] families);

	/** The packages the given ones need, found in this catalog. */
	List<IComponentPackage> resolveRequired(Collection<IComponentPackage> packages);
}
