package com.velrator.cdt.ddsc.internal.utility.wizards.ui.exportpack;

import com.velrator.cdt.ddsc.devicefamilycontext.constants.DeviceFamilyConstants;
import com.velrator.cdt.ddsc.devicefamilycontext.context.interfaces.IDeviceFamilyContext;
import com.velrator.cdt.ddsc.internal.commonutils.utility.CommonProjectUtils;

import java.util.HashSet;
import java.util.Set;

/**
 * Utility class for the user pack export activities.
 * For device family sensitive elements, it uses the configured targeted device family context,
 * and through it the associate device family constants.
 *
 */
public class DDSCUserPackExportUtils {

	/**
	 * Both folder names are read once from the device family constants at construction time, so
	 * each instance is tied to a single device family.
	 */
	private final String cfgFolder;
	private final String genFolder;


	/**
	 * Constructor
	 * @param deviceFamilyContext - user configured device family context
	 */
	public DDSCUserPackExportUtils(IDeviceFamilyContext deviceFamilyContext) {
		// The context is checked up front because the constants below are built from it.
		if (deviceFamilyContext == null) {
			throw new IllegalArgumentException("Device family context is null");
		}

		DeviceFamilyConstants constants = new DeviceFamilyConstants(deviceFamilyContext);
		this.cfgFolder = constants.getConfigFolderName();
		this.genFolder = constants.getGeneratedFolderName();
	}

	/**
	 * Populate a set with selected folders that should be filtered out from the FSP project
	 * source folder files' extraction
	 * @return the set.
	 */
	public Set<String> getFSPExcludedFolders() {
		// A new set is returned on every call, so callers can change it freely.
		Set<String> excludeFolders = new HashSet<>();
		excludeFolders.add(this.cfgFolder);
		excludeFolders.add(this.genFolder);
		return excludeFolders;
	}


	/**
	 * Populate a set with selected files that should be filtered out from the FSP project
	 * source files extraction when exporting a user pack
	 * @return the set.
	 */
	public Set<String> getExcludedPackExportFiles() {
		Set<String> excludeFiles = new HashSet<>();
		// The name is lower-cased, so lookups must lower-case the file name first for the match to
		// work.
		excludeFiles.add(CommonProjectUtils.getProjectConfigurationFileName().toLowerCase());
		return excludeFiles;
	}

	/**
	 * Obtain a combined string key from a specified parent pack short name and the current condition id
	 * @param parentPackShortName
	 * @param conditionId
	 * @return the 'conditionKey'
	 */
	public static String getCombinedConditionIdKey(String parentPackShortName, String conditionId) {
		// Example: the short name P and the condition id C give the key P|C; an id that itself
		// contains | can produce the same key as a different pair.
		return parentPackShortName + ExportUserPackConstants.CONDITION_KEY_SEPARATOR + conditionId;
	}


}
