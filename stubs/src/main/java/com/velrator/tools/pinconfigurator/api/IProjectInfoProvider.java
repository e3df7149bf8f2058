/* Stand-in for the maker's pin configurator API (com.velrator.tools.pinconfigurator.api.IProjectInfoProvider): what the pin configurator is told about the project. Only the members that are called. */
package com.velrator.tools.pinconfigurator.api;

public interface IProjectInfoProvider {
	boolean isSynergy();

	/* The members below have defaults for providers that tell only the project kind. */

	default boolean isFirstProject() {
		return true;
	}

	default String getCoreDisplayName() {
		return ""; //$NON-NLS-1$
	}

	default java.util.Map<String, String> getCoreNames() {
		return java.util.Collections.emptyMap();
	}

	default boolean isSecureProject() {
		return false;
	}

	default boolean isNonSecureProject() {
		return false;
	}

	default boolean isSupportPincfgRef() {
		return false;
	}
}
