package com.velrator.cdt.managedbuild.velrator.core;

/**
 * The last three strings are preference keys from the older dependency scan settings.
 * upgradeValueDependencyScanPreferences reads them, so their text must stay unchanged.
 */
public interface ICommonConstants {

	/**
	 * Interface constants
	 */
	/** IDE name: "e2 studio" */
	String E2STUDIO = "e2 studio";
	String BUILD_WITHOUT_DEPENDENCIES = "BuildNoDep";
	String SCAN_DEPENDENCIES_AND_BUILD_PROJECT = "ScanBuildDep";
	String BUILD_WITH_EXISTING_DENPENDENCIES = "BuildExistDep";


	/** Key of the dependency mode in the preference store. */
	String BUILD_DEPENDENCY_KEY	= "DependecyMode";


	/**
	 * This macro mean: ${TCINSTALL}: Velrator toolchain installation path.
	 */
	String TC_MACRO	= "${TCINSTALL}";


	/** Nature for CPP. */
	String CPP_NATURE_ID = "org.eclipse.cdt.core.ccnature";

	/**
	 * Dependency scan preferences.
	 */
	String	DEP_SCAN_PREF                                            = "Dependency_Scan_Preferences";
	String	ONLY_BUILD                                               = "Build project excluding the dependencies";
	String	SCAN_AND_BUILD                                           = "Re-generate and use dependencies during project build";
	String	USE_EXISTING_D_FILES                                     = "Use existing dependencies during project build";
}
