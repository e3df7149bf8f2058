/*
 * Reads the MISRA C checking settings of a CDT project's default build configuration and answers
 * whether checking, or saving a report, is turned on anywhere in it. The project constructor runs
 * three steps in order. It picks toolchain-specific option ids, then fills the "no" enum ids only
 * when all three options exist, then copies the three option values for the project and for each
 * resource configuration into a map keyed by a backslash path. isCheckByMisraC and isSaveFile scan
 * that map for any entry that differs from the "no" id. The three-argument constructor only stores
 * its arguments, leaving the map empty, so both scans return false.
 */
package com.velrator.cdt.managedbuild.velrator.misrachecker.log;

import com.velrator.cdt.managedbuild.core.toolchain.ToolchainInfoStore;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IManagedBuildInfo;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IResourceConfiguration;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.QualifiedName;

public class SettingMisraCBuilder {
	@Deprecated
	public static final String ONE_FILE = "ONE_FILE"; //$NON-NLS-1$
	@Deprecated
	public static final String EACH_SOURCE_FILE = "EACH_SOURCE_FILE"; //$NON-NLS-1$
	@Deprecated
	public static final String NO_SAVE = "NO_SAVE"; //$NON-NLS-1$
	@Deprecated
	public static final String TXT_FORMAT = "TXT_FORMAT"; //$NON-NLS-1$
	@Deprecated
	public static final String CSV_FORMAT = "CSV_FORMAT"; //$NON-NLS-1$

	/**
	 * Set only by the three-argument constructor; the project constructor leaves this and
	 * outputFormat as the empty string.
	 */
	private String saveFile = ""; //$NON-NLS-1$
	private String outputFormat = ""; //$NON-NLS-1$

	@Deprecated
	public static final QualifiedName SAVE_FILE_MISRAC_PROPERTY = new QualifiedName("com.velrator.cdt.managedbuild.velrator.misrachecker", "saveFileMisraCSetting"); //$NON-NLS-1$ //$NON-NLS-2$

	private boolean isCheckByMisraC = false;

	private static final String VELRATOR_CCRX_TOOLCHAIN_ID = "Velrator_RXC"; //$NON-NLS-1$
	private static final String VELRATOR_CCRL_TOOLCHAIN_ID = "Velrator_CCRL"; //$NON-NLS-1$
	private static final String VELRATOR_CCRH_TOOLCHAIN_ID = "Velrator_CCRH"; //$NON-NLS-1$

	/**
	 * Keys are "\" for the project level or "\" plus the resource path with backslashes; each
	 * value maps an option id to its string value, and an option not found at that level has no
	 * entry.
	 */
	protected Map<String, Map<String, String>> allMISRAoutputFileOptionsMap = new HashMap<String, Map<String, String>>();

	/**
	 * These three option ids are chosen by storeSettingValue and stay empty when the toolchain
	 * type matches none of its cases.
	 */
	protected String checkByMisraCOptId = ""; //$NON-NLS-1$
	protected String saveFileOptId = ""; //$NON-NLS-1$
	protected String outputFormatOptId = ""; //$NON-NLS-1$

	/**
	 * Filled by updateMISRAOptionValueID, which runs only when all three options were found;
	 * otherwise these stay empty.
	 */
	protected String checkByMisraCNoEnumId = ""; //$NON-NLS-1$
	protected String saveFileNOEnumId = ""; //$NON-NLS-1$
	protected String saveFileONEEnumId = ""; //$NON-NLS-1$
	protected String saveFileEACHEnumId = ""; //$NON-NLS-1$
	protected String outputFormatTXTEnumId = ""; //$NON-NLS-1$

	public SettingMisraCBuilder(String saveFile, String outputFormat, boolean isCheckByMisraC) {
		this.saveFile = saveFile;
		this.outputFormat = outputFormat;
		this.isCheckByMisraC = isCheckByMisraC;
	}

	/**
	 * Returns early when there is no build info or default configuration, leaving the map empty so
	 * both queries report false.
	 */
	public SettingMisraCBuilder(IProject project) {
		IManagedBuildInfo info = ManagedBuildManager.getBuildInfo(project);
		IConfiguration configuration = (info != null) ? info.getDefaultConfiguration() : null;
		
		if (configuration == null) {
			return;
		}
		// storeSettingValue switches on this string, so it must not be null, and it must run
		// before collectProjectMISRAOutputFileOtions because that method looks options up by the
		// ids it sets.
		String toolchainType = ToolchainInfoStore.getToolchainType(configuration);
		storeSettingValue(configuration, toolchainType);
		collectProjectMISRAOutputFileOtions(configuration);
	}

	private void storeSettingValue(IConfiguration configuration, String toolchainType) {
		switch (toolchainType) {
		case VELRATOR_CCRX_TOOLCHAIN_ID:
			checkByMisraCOptId = "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.checkSourceByMisraC"; //$NON-NLS-1$
			saveFileOptId = "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.saveFileMisraC"; //$NON-NLS-1$
			outputFormatOptId = "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.outputFormatMisraC"; //$NON-NLS-1$
			break;
		case VELRATOR_CCRL_TOOLCHAIN_ID:
			checkByMisraCOptId = "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.checkSourceByMisraC"; //$NON-NLS-1$
			saveFileOptId = "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.saveFileMisraC"; //$NON-NLS-1$
			outputFormatOptId = "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.outputFormatMisraC"; //$NON-NLS-1$
			break;
		case VELRATOR_CCRH_TOOLCHAIN_ID:
			checkByMisraCOptId = "com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.checkSourceByMisraC"; //$NON-NLS-1$
			saveFileOptId = "com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.saveFileMisraC"; //$NON-NLS-1$
			outputFormatOptId = "com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.outputFormatMisraC"; //$NON-NLS-1$
			break;
		default:
			break;
		}

		IOption checkByMisraCOpt = VelratorToolUtilities.getOptionById(configuration, checkByMisraCOptId);
		IOption saveFileOpt = VelratorToolUtilities.getOptionById(configuration, saveFileOptId);
		IOption outputFormatOpt = VelratorToolUtilities.getOptionById(configuration, outputFormatOptId);

		// If any option is missing the "no" ids stay empty, so a present check value counts as
		// enabled unless it equals the empty string.
		if (checkByMisraCOpt == null || saveFileOpt == null || outputFormatOpt == null) {
			return;
		}

		updateMISRAOptionValueID(toolchainType);
	}

	public String getSaveFile() {
		return saveFile;
	}

	public String getOutputFormat() {
		return outputFormat;
	}

	/**
	 * Sets the option-value ids, the enumerated choices the scans compare against, for the same
	 * three toolchains as storeSettingValue; an unknown type changes nothing.
	 */
	private void updateMISRAOptionValueID(String toolchainType) {
		switch (toolchainType) {
		case VELRATOR_CCRX_TOOLCHAIN_ID:
			checkByMisraCNoEnumId = "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.checkSourceByMisraC.no"; //$NON-NLS-1$
			saveFileONEEnumId = "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.saveFileMisraC.oneFile"; //$NON-NLS-1$
			saveFileEACHEnumId = "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.saveFileMisraC.eachFile"; //$NON-NLS-1$
			saveFileNOEnumId = "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.saveFileMisraC.no"; //$NON-NLS-1$
			outputFormatTXTEnumId = "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.outputFormatMisraC.txt"; //$NON-NLS-1$
			break;
		case VELRATOR_CCRL_TOOLCHAIN_ID:
			checkByMisraCNoEnumId = "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.checkSourceByMisraC.no"; //$NON-NLS-1$
			saveFileONEEnumId = "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.saveFileMisraC.oneFile"; //$NON-NLS-1$
			saveFileEACHEnumId = "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.saveFileMisraC.eachFile"; //$NON-NLS-1$
			saveFileNOEnumId = "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.saveFileMisraC.no"; //$NON-NLS-1$
			outputFormatTXTEnumId = "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.outputFormatMisraC.txt"; //$NON-NLS-1$
			break;
		case VELRATOR_CCRH_TOOLCHAIN_ID:
			checkByMisraCNoEnumId = "com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.checkSourceByMisraC.no"; //$NON-NLS-1$
			saveFileONEEnumId = "com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.saveFileMisraC.oneFile"; //$NON-NLS-1$
			saveFileEACHEnumId = "com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.saveFileMisraC.eachFile"; //$NON-NLS-1$
			saveFileNOEnumId = "com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.saveFileMisraC.no"; //$NON-NLS-1$
			outputFormatTXTEnumId = "com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.outputFormatMisraC.txt"; //$NON-NLS-1$
			break;
		default:
			break;
		}
	}

	/**
	 * Builds allMISRAoutputFileOptionsMap from the project-level options first and then from each
	 * resource configuration, using the option ids already chosen for the toolchain.
	 */
	private void collectProjectMISRAOutputFileOtions(IConfiguration configuration) {
		IResourceConfiguration resourceConfigurations[];
		// "\" is the key for the project-level settings
		String detailConfig = "\\"; //$NON-NLS-1$

		Map<String, String> mISRAOptionMap = new HashMap<String, String>();
		IOption checkByMisraCOptPrjLevel = VelratorToolUtilities.getOptionById(configuration, this.checkByMisraCOptId);
		if (checkByMisraCOptPrjLevel != null) {
			// The value is cast to String, so an option whose value is another type would throw
			// ClassCastException here.
			mISRAOptionMap.put(checkByMisraCOptId, (String) checkByMisraCOptPrjLevel.getValue());
		}

		IOption saveFileOptPrjLevel = VelratorToolUtilities.getOptionById(configuration, this.saveFileOptId);
		if (saveFileOptPrjLevel != null) {
			mISRAOptionMap.put(saveFileOptId, (String) saveFileOptPrjLevel.getValue());
		}

		IOption outputFormatOptPrjLevel = VelratorToolUtilities.getOptionById(configuration, this.outputFormatOptId);
		if (outputFormatOptPrjLevel != null) {
			mISRAOptionMap.put(outputFormatOptId, (String) outputFormatOptPrjLevel.getValue());
		}
		// The project entry is stored even when none of the three options was found, in which case
		// its map is empty.
		allMISRAoutputFileOptionsMap.put(detailConfig, mISRAOptionMap);

		resourceConfigurations = configuration.getResourceConfigurations();
		for (IResourceConfiguration resourceConfig : resourceConfigurations) {
			// A path string such as a/b.c yields the key \a\b.c; two resources giving the same key
			// leave only the later one's map.
			detailConfig = "\\" + resourceConfig.getPath().toString().replace("/", "\\");

			Map<String, String> mISRAIndiOptionMap = new HashMap<String, String>();
			IOption checkByMisraCOpt = VelratorToolUtilities.getOptionById(resourceConfig, this.checkByMisraCOptId);
			if (checkByMisraCOpt != null) {
				mISRAIndiOptionMap.put(checkByMisraCOptId, (String) checkByMisraCOpt.getValue());
			}

			IOption saveFileOpt = VelratorToolUtilities.getOptionById(resourceConfig, this.saveFileOptId);
			if (saveFileOpt != null) {
				mISRAIndiOptionMap.put(saveFileOptId, (String) saveFileOpt.getValue());
			}

			IOption outputFormatOpt = VelratorToolUtilities.getOptionById(resourceConfig, this.outputFormatOptId);
			if (outputFormatOpt != null) {
				mISRAIndiOptionMap.put(outputFormatOptId, (String) outputFormatOpt.getValue());
			}
			allMISRAoutputFileOptionsMap.put(detailConfig, mISRAIndiOptionMap);
		}
	}

	/**
	 * Reports whether any level, project or resource, has MISRA C checking on. For example,
	 * project value ".no" and one file with another value gives true.
	 */
	public boolean isCheckByMisraC() {
		boolean result = false;
		// Iterates over a copy of the keys; order does not matter because one match is enough.
		Set<String> keySet = new HashSet<String>(allMISRAoutputFileOptionsMap.keySet());
		for (String key : keySet) {
			// Any entry whose check option is present and differs from the "no" enum id counts as
			// enabled; an entry where the option was absent (null) counts as not enabled.
			String checkValue = allMISRAoutputFileOptionsMap.get(key).get(this.checkByMisraCOptId);
			// The OR keeps result true once set, and the break below then stops the scan at the
			// first enabled entry.
			result |= checkValue != null && !checkByMisraCNoEnumId.equals(checkValue);
			if (result) {
				break;
			}
		}

		return result;
	}

	/**
	 * Reports whether any level asks to save MISRA output; for example a project value equal to
	 * saveFileNOEnumId and one file set to the oneFile id gives true.
	 */
	public boolean isSaveFile() {
		boolean result = false;
		Set<String> keySet = new HashSet<String>(allMISRAoutputFileOptionsMap.keySet());
		for (String key : keySet) {
			// Same rule as isCheckByMisraC: a missing save-file value counts as not saving.
			String saveValue = allMISRAoutputFileOptionsMap.get(key).get(this.saveFileOptId);
			// Only the "no" id is compared, so the one-file and each-file ids both count as
			// saving.
			result |= saveValue != null && !saveFileNOEnumId.equals(saveValue);
			if (result) {
				break;
			}
		}

		return result;
	}
}
