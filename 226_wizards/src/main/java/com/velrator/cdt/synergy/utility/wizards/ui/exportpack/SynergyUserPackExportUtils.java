/*
 * Static helpers for pack export: fixed project-relative folder names, lowercased sets of folders
 * and files to exclude from the pack, and a key that joins a pack short name with a condition id.
 */
package com.velrator.cdt.synergy.utility.wizards.ui.exportpack;

import com.velrator.cdt.synergy.pagecommon.utils.CommonProjectUtils;

import java.util.HashSet;
import java.util.Set;

public class SynergyUserPackExportUtils {

	private static final String CFG_LEAF = "_cfg";
	private static final String GEN_LEAF = "_gen";
	private static final String SRC_NAME = "src";

	private SynergyUserPackExportUtils() {
	}

	public static String getSynergySSPTopLevelFolder() {
		return "synergy/ssp";
	}

	public static String getSynergyCfgTopLevelFolder() {
		return "synergy_cfg";
	}

	public static String getSSPCfgTopLevelFolder() {
		return "synergy_cfg/ssp_cfg";
	}

	public static String getSynergyGenSrcFolder() {
		return "src/synergy_gen";
	}

	/**
	 * Names are lowercased so callers can match them against lowercased paths; a new set is built
	 * on each call.
	 */
	public static Set<String> getSSPExcludedFolders() {
		Set<String> excludeFolders = new HashSet<>();
		excludeFolders.add(getSynergySSPTopLevelFolder().toLowerCase());
		excludeFolders.add(getSynergyCfgTopLevelFolder().toLowerCase());
		excludeFolders.add(getSynergyGenSrcFolder().toLowerCase());
		return excludeFolders;
	}

	public static Set<String> getExcludedPackExportFiles() {
		Set<String> excludeFiles = new HashSet<>();
		excludeFiles.add(CommonProjectUtils.getProjectConfigurationFileName().toLowerCase());
		return excludeFiles;
	}

	/**
	 * For example, ("MyPack", "c1") gives "MyPack|c1"; String.valueOf turns a null short name into
	 * "null".
	 */
	public static String getCombinedConditionIdKey (String parentPackShortName, String conditionId) {
		return new StringBuilder(String.valueOf(parentPackShortName)).append ("|").append(conditionId).toString();
	}
	
}
