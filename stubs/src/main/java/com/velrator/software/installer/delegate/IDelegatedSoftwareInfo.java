/* Stand-in for the maker's software installer (com.velrator.software.installer): a piece of software a delegate can install. Only the members that are called. */
package com.velrator.software.installer.delegate;

public interface IDelegatedSoftwareInfo {
	String getId();

	String getName();

	String getVersion();
}
