package com.velrator.cdt.synergy.export.project.utils;

import java.util.HashSet;
import java.util.Set;

/**
 * Utility class for exporting a synergy project within CDT
 *
 */
public class SynergyExportUtils
{
	private static final String CFG_LEAF = "_cfg";
	private static final String GEN_LEAF = "_gen";
	private static final String SRC_NAME = "src";

	/**
	 * Get the name of the top level folder under project root where synergy stuff is held
	 */
	public static String getSynergyTopLevelFolder()
	{
		return "synergy";
	}

	/**
	 * Get the name of the top level folder under project root for synergy config
	 */
	public static String getSynergyCfgTopLevelFolder()
	{
		return "synergy_cfg";
	}

	/**
	 * Get the name of the top level folder under project root for setting ssp config
	 */
	public static String getSSPCfgTopLevelFolder()
	{
		// Yields "synergy_cfg/ssp_cfg", a path nested inside the config folder, not a separate
		// top-level folder.
		return getSynergyCfgTopLevelFolder() + "/ssp_cfg";
	}

	/**
	 * Get the name of the folder under src folder for synergy source files
	 */
	public static String getSynergyGenSrcFolder()
	{
		// Yields the project-relative path "src/synergy_gen", built from the src folder, the
		// top-level name and the generated leaf.
		return SRC_NAME + "/" + getSynergyTopLevelFolder() + GEN_LEAF;
	}

	/**
	 * Get the set of folders (lower case) which should NOT be exported for ssp project
	 */
	public static Set<String> getSSPExportExcludeFolders()
	{
		// A fresh set is built on each call, so callers may modify it without affecting later
		// calls.
		Set<String> excludeFolders = new HashSet<String>();

		// Entries are lower-cased, so lookups should lower-case the candidate path too.
		excludeFolders.add(getSynergyTopLevelFolder().toLowerCase());
		excludeFolders.add(getSynergyCfgTopLevelFolder().toLowerCase());
		excludeFolders.add(getSynergyGenSrcFolder().toLowerCase());

		return excludeFolders;
	}
}
