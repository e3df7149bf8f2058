/* Stand-in for the maker's software installer (com.velrator.software.installer): a piece of software a delegate can install. Only the members that are called. */
package com.velrator.software.installer.delegate;

public interface IDelegatedSoftwareInfo {
	/** The software's id; software that has none of its own is known by its name. */
	default String getId() {
		return getName();
	}

	String getName();

	String getVersion();
}
