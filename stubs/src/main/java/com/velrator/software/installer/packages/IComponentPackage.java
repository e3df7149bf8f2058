/* Stand-in for the maker's software installer (com.velrator.software.installer): an installable package of a catalog. Only the members that are called. */
package com.velrator.software.installer.packages;

public interface IComponentPackage {
	String getCategoryId();

	String getDisplayName();

	String getVersionString();

	String getDescription();

	/** A value the catalog gives the package under the name; null if none. */
	String getAttributeValue(String name);

	/** True when the package is chosen for installation. */
	boolean isInstall();

	void setInstall(boolean install);
}
