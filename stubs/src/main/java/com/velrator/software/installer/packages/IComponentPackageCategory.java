/* Stand-in for the maker's software installer (com.velrator.software.installer): a category of installable packages. Only the members that are called. */
package com.velrator.software.installer.packages;

public interface IComponentPackageCategory {
	String getId();

	String getName();

	String getDescription();
}
