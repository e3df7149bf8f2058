package com.velrator.cdt.synergy.packs.io.mcusupport.internal;

import com.velrator.cdt.synergy.packs.io.IPackInfo;
import com.velrator.cdt.synergy.packs.io.mcusupport.utils.SynergyMCUSupportFileUtils;
import com.velrator.cdt.synergy.packs.utils.PackUtils;
import com.velrator.cdt.synergy.pagecommon.utils.CommonFileUtils;
import com.velrator.cdt.synergy.pagecommon.utils.CommonUnzipUtils;
import com.velrator.cdt.synergy.synergycommon.simpleutils.StringExceptionPair;

import java.io.File;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * The high level utility class to extract all required MCU support files from the PG and/or Synergy SSP packs.
 * The extraction is done with CommonUnzipUtils.
 *
 */
public class SynergyMCUSupportFileInstallation {

	// PG pack related definition
	private static final String SYNERGY_MCUSUPPORT_MCU_FOLDERNAME = ".mcu";
	private static final String SYNERGY_MCUSUPPORT_IOFILES_FOLDERNAME = ".iofiles";
	private static final String SYNERGY_MCUSUPPORT_LINKERSCRIPTS_FOLDERNAME = ".linkerscripts";
	private static final String SYNERGY_MCUSUPPORT_PINCONFIG_FOLDERNAME = ".pinconfig";
	private static final String SYNERGY_MCUSUPPORT_PINMAPPING_FOLDERNAME = ".pinmapping";
	private static final String SYNERGY_MCUSUPPORT_TEMPLATES_FOLDERNAME = ".templates";
	private static final String SYNERGY_MCUSUPPORT_DEVICES_FOLDERNAME = ".devices";
	/**
	 * These patterns are matched against entry paths inside the pack archive; the unescaped dot
	 * before the extension matches any single character.
	 */
	private static final String SYNERGY_MCUSUPPORT_PG_DEVICES_REGEX_FILENAME = "pg\\S*.xmi";
	private static final String SYNERGY_MCUSUPPORT_MEMORY_DEVICES_REGEX_FILENAME = "memory\\S*.xmi";
	private static final String SYNERGY_MCUSUPPORT_DEBUGGER_DEVICES_REGEX_FILENAME = "dbg\\S*.xml";

	// The GDBserver's device filename is "<short device ID>" + <version> + <debug_only> + <ejuuid>.xml" +
	// E.g.: R7FA6M30018GBG.4.0.6-debugonly+7de93f48fd7f688e156e1631ed9b7cfa.xml
	private static final String SYNERGY_MCUSUPPORT_GDBDEVICE_REGEX_FILENAME =
			"[^\\s.]+(\\.\\d+){3}(-[0-9a-zA-Z.\\-]+)?(\\+[0-9a-zA-Z.\\-]+)?\\.xml";
	/**
	 * For example, "R7FA6M30018GBG.4.0.6-debugonly+7de93f48fd7f688e156e1631ed9b7cfa.xml" matches
	 * as the device ID "R7FA6M30018GBG", three numeric parts, the "-debugonly" suffix and the
	 * "+..." suffix before ".xml".
	 */
	private static final String SYNERGY_MCUSUPPORT_PG_FOLDERNAME = "pg";

	// SSP pack related definition
	private static final String SYNERGY_MCUSUPPORT_DBG_FOLDERNAME = "dbg";
	// The GDB server related folder name
	private static final String SYNERGY_MCUSUPPORT_GDB_FOLDERNAME = "gdb";
	// The ARM related folder name
	private static final String SYNERGY_MCUSUPPORT_ARM_FOLDERNAME = "ARM";

	// the config related (not ordered)
	// the pin configuration file naming is according to a fix pattern
	private static final String SYNERGY_MCUSUPPORT_PINCONFIG_REGEX_FILENAME = "PinCfg\\S+.xml";
	// the pin configuration index file name pattern
	private static final String SYNERGY_MCUSUPPORT_PINCONFIG_INDEX_REGEX_FILENAME = "plugin\\S*.xml";
	// use precompiled patterns for filename matching
	private static final Pattern PATTERN_GBD_SUPPORT_FILENAME =
			Pattern.compile(SYNERGY_MCUSUPPORT_GDBDEVICE_REGEX_FILENAME);

	/**
	 * Extracts one of possible linker scripts from pack.
	 * In order to reuse the linker script, it is necessary to specify its name (use <b>possibleLinkerScriptFiles</b> parameter)
	 * 
	 * @param packFileShortName - The short filename of the pack to extract the scripts from
	 * @param possibleLinkerScriptFiles - An due to the pack naming optional set of possible linker script file names to search and extract e.g. {
	 *            "linker_script_cortex-m33.ld" ,
	 *            "linker_script.ld"
	 * @param fullDestPath - The target folder to store the specific linker script file
	 * @return The name of the found linker script file e.g. "linker_script.ld"
	 */
	public static String extractLinkerScriptFile(String packFileShortName, Set<String> possibleLinkerScriptFiles,
			File fullDestPath) {
		// check if the pack is valid candidate
		if (!PackUtils.isPackFileExist(packFileShortName)) {
			// A missing pack yields null, the same result as a pack that contains none of the
			// candidate names.
			return null;
		}
		String packFilePathname = PackUtils.resolvePackFilePath(packFileShortName);
		// Set iteration order decides which name is tried first, so with a HashSet the chosen
		// script is not predictable when several candidates are present.
		String linkerScriptResult = null;
		// try each item of the possible names
		for (String linkerScriptFile : possibleLinkerScriptFiles) {
			// will extract a single file from the zip to the destination path (not overwriting)
			int count = CommonUnzipUtils.unzipSpecificFiles(packFilePathname, fullDestPath,
					new HashSet<String>(Arrays.asList(linkerScriptFile)), false,
					EnumSet.of(CommonUnzipUtils.UnzipOverwriteFlags.OVERWRITE_NONE),
					null, null, null, null);
			// The first name that extracts at least one file wins. Because nothing is overwritten,
			// a script already present at the destination may count as zero and cause the next
			// candidate to be tried.
			if (count > 0) {
				linkerScriptResult = linkerScriptFile;
				break;
			}
		}
		return linkerScriptResult;
	}

	/**
	 * A high level filter method to check if a pack contains a valid .mcu folder zip entry.
	 * 
	 * @param packFilePathName - The full path of the pack file to be checked if the .mcu exists
	 * @return A flag whether the .mcu zip entry exists or not
	 */
	public static boolean hasMCUSupportFolder(String packFilePathName) {
		// This only reports whether the ".mcu" directory entry exists; it extracts nothing.
		return CommonUnzipUtils.existFileOrFolder(packFilePathName, SYNERGY_MCUSUPPORT_MCU_FOLDERNAME,
				CommonUnzipUtils.UnzipFileTypeFlags.FILETYPE_DIRECTORY);
	}

	/**
	 * Extracts the IO files folder of .mcu folder.
	 * Also stores the operation error code and message for further error handling.
	 * 
	 * @param packInfo - The pack info related with the pack to extract io files
	 * @return The count of the extracted files (negative value if error)
	 */
	public static int extractIOFilesFolder(IPackInfo packInfo) {
		// The IO files destination does not depend on the pack version, unlike the other
		// extraction targets.
		String destFolder = getInstallationFolderIOFiles();
		// need the output of the last operation status for error processing
		StringExceptionPair exceptionPair = new StringExceptionPair();
		// this will allow recursive extraction
		int result = CommonUnzipUtils.unzipSpecificFolder(packInfo.getFilename(), destFolder,
				SYNERGY_MCUSUPPORT_MCU_FOLDERNAME + "/" + SYNERGY_MCUSUPPORT_IOFILES_FOLDERNAME, false,
				EnumSet.of(CommonUnzipUtils.UnzipOverwriteFlags.OVERWRITE_EXISTINGFILE_DATETIME_OLDER), exceptionPair);
		// A negative result records the error on the pack info and is still passed back to the
		// caller unchanged.
		if (result < 0) {
			// if failed or cancelled a negative value is returned and add the error code and error
			packInfo.addPackError(exceptionPair.getString(), exceptionPair.getValue());
		}
		return result;
	}

	/**
	 * Extracts the linker scripts folder of .mcu folder.
	 * Also stores the operation error code and message for further error handling.
	 * 
	 * @param packInfo - The pack info related with the pack to extract linker scripts
	 * @return The count of the extracted files (negative value if error)
	 */
	public static int extractLinkerScriptsFolders(IPackInfo packInfo) {
		String destFolder = getInstallationFolderLinkerScripts(packInfo);
		// need the output of the last operation status for error processing
		StringExceptionPair exceptionPair = new StringExceptionPair();
		// this will allow recursive extraction
		int result = CommonUnzipUtils.unzipSpecificFolder(packInfo.getFilename(), destFolder,
				SYNERGY_MCUSUPPORT_MCU_FOLDERNAME + "/" + SYNERGY_MCUSUPPORT_LINKERSCRIPTS_FOLDERNAME, false,
				EnumSet.of(CommonUnzipUtils.UnzipOverwriteFlags.OVERWRITE_EXISTINGFILE_DATETIME_OLDER), exceptionPair);
		if (result < 0) {
			// if failed or cancelled a negative value is returned and add the error code and error
			packInfo.addPackError(exceptionPair.getString(), exceptionPair.getValue());
		}
		return result;
	}

	/**
	 * Extracts the pin configuration folder of .mcu folder.
	 * Also stores the operation error code and message for further error handling.
	 * 
	 * @param packInfo - The pack info related with the pack to extract pin configuration folder (i.e. pack candidate for the .mcu)
	 * @return The count of the extracted files (negative value if error)
	 */
	public static int extractPinConfigFolder(IPackInfo packInfo) {
		String destFolder = getInstallationFolderPinConfig(packInfo);
		// need the output of the last operation status for error processing
		StringExceptionPair exceptionPair = new StringExceptionPair();
		// this will allow folder extraction
		int result = CommonUnzipUtils.unzipSpecificFolder(packInfo.getFilename(), destFolder,
				SYNERGY_MCUSUPPORT_MCU_FOLDERNAME + "/" + SYNERGY_MCUSUPPORT_PINCONFIG_FOLDERNAME, false,
				EnumSet.of(CommonUnzipUtils.UnzipOverwriteFlags.OVERWRITE_EXISTINGFILE_DATETIME_OLDER), exceptionPair);
		if (result < 0) {
			// if failed or cancelled a negative value is returned and add the error code and error
			packInfo.addPackError(exceptionPair.getString(), exceptionPair.getValue());
		}
		return result;
	}

	/**
	 * Extracts the pin mapping folders of the .mcu folder.
	 * Also stores the operation error code and message for further error handling.
	 * 
	 * @param packInfo - The pack info related with the pack to extract pin configuration folder (i.e. pack candidate for the .mcu)
	 * @return 1 if both the pin mapping files and the index file were extracted, 0 otherwise (-1 if error)
	 */
	public static int extractPinMappingFolder(IPackInfo packInfo) {
		int resultMappings;
		int resultIndexFile;
		// Pin mappings and the index file go to the same version-specific folder.
		String destFolderPinMappings = getInstallationFolderPinMapping(packInfo); // get the relative unzip folder from SSP
		// first extract the pin mappings files
		String regexPinMappingsFilename = SYNERGY_MCUSUPPORT_MCU_FOLDERNAME + "/" +
				SYNERGY_MCUSUPPORT_PINMAPPING_FOLDERNAME + "/" + SYNERGY_MCUSUPPORT_PINCONFIG_REGEX_FILENAME;
		File destFolderMappings = new File(destFolderPinMappings);
		// need the output of the last operation status for error processing
		StringExceptionPair exceptionPair = new StringExceptionPair();
		// The "PinCfg\S+.xml" pattern needs at least one character after "PinCfg", so a file named
		// exactly "PinCfg.xml" is skipped.
		resultMappings = CommonUnzipUtils.unzipFilesRegEx(packInfo.getFilename(), destFolderMappings,
				new HashSet<String>(Arrays.asList(regexPinMappingsFilename)), false,
				EnumSet.of(CommonUnzipUtils.UnzipOverwriteFlags.OVERWRITE_EXISTINGFILE_DATETIME_OLDER),
				null, null, null, exceptionPair);
		if (resultMappings < 0) {
			// if failed or cancelled a negative value is returned and add the error code and error
			packInfo.addPackError(exceptionPair.getString(), exceptionPair.getValue());
			// A failure in the first step returns early, so the index file is not attempted.
			return -1;
		}

		// the second extract the pin mapping index file
		String pinMappingIndexPathName = SYNERGY_MCUSUPPORT_MCU_FOLDERNAME + "/" +
				SYNERGY_MCUSUPPORT_PINMAPPING_FOLDERNAME + "/" + SYNERGY_MCUSUPPORT_PINCONFIG_INDEX_REGEX_FILENAME;
		// A fresh pair is used so that a failure in the second step is not mixed with the first
		// step's status.
		exceptionPair = new StringExceptionPair();
		resultIndexFile = CommonUnzipUtils.unzipFilesRegEx(packInfo.getFilename(), destFolderMappings,
				new HashSet<String>(Arrays.asList(pinMappingIndexPathName)), false,
				EnumSet.of(CommonUnzipUtils.UnzipOverwriteFlags.OVERWRITE_EXISTINGFILE_DATETIME_OLDER),
				null, null, null, exceptionPair);
		if (resultIndexFile < 0) {
			// if failed or cancelled a negative value is returned and add the error code and error
			packInfo.addPackError(exceptionPair.getString(), exceptionPair.getValue());
			return -1;
		}
		// The result is 1 only when both steps extracted something; a mapping set without an index
		// file, or the reverse, gives 0.
		return (resultMappings > 0 && resultIndexFile > 0) ? 1 : 0;
	}

	/**
	 * Extracts the project templates related files from the .mcu folder.
	 * Also stores the operation error code and message for further error handling.
	 * 
	 * @param packInfo - The pack info related with the pack to extract templates folder (i.e. pack candidate for the .mcu)
	 * @return The count of the extracted files (negative value if error)
	 */
	public static int extractProjectTemplatesFolder(IPackInfo packInfo) {
		String destFolder = getInstallationFolderProjectTemplates(packInfo);
		// need the output of the last operation status for error processing
		StringExceptionPair exceptionPair = new StringExceptionPair();
		// this will allow recursive extraction
		int result = CommonUnzipUtils.unzipSpecificFolder(packInfo.getFilename(), destFolder,
				SYNERGY_MCUSUPPORT_MCU_FOLDERNAME + "/" + SYNERGY_MCUSUPPORT_TEMPLATES_FOLDERNAME, false,
				EnumSet.of(CommonUnzipUtils.UnzipOverwriteFlags.OVERWRITE_EXISTINGFILE_DATETIME_OLDER), exceptionPair);
		if (result < 0) {
			// if failed or cancelled a negative value is returned and add the error code and error
			packInfo.addPackError(exceptionPair.getString(), exceptionPair.getValue());
		}
		return result;
	}

	/**
	 * Extracts the PG device files from the PG pack.
	 * Also stores the operation error code and message for further error handling.
	 * 
	 * @param packInfo - The pack info related with the pack to extract devices from PG folder (i.e. pack candidate for the .mcu)
	 * @return 1 if files were extracted, 0 if none (-1 if error)
	 */
	public static int extractPGDevices(IPackInfo packInfo) {
		// The PG device files and memory maps share one source folder and one destination and
		// differ only by file name pattern.
		return extractDevicesInPG(packInfo, SYNERGY_MCUSUPPORT_PG_DEVICES_REGEX_FILENAME);
	}

	/**
	 * Extracts the PG memory map files from the PG pack.
	 * Also stores the operation error code and message for further error handling.
	 * 
	 * @param packInfo - The pack info related with the pack to extract devices from PG folder (i.e. pack candidate for the .mcu)
	 * @return 1 if files were extracted, 0 if none (-1 if error)
	 */
	public static int extractPGMemoryMaps(IPackInfo packInfo) {
		return extractDevicesInPG(packInfo, SYNERGY_MCUSUPPORT_MEMORY_DEVICES_REGEX_FILENAME);
	}

	/**
	 * Helper method for PG related device files.
	 * 
	 * @param packInfo - The pack info for the pack to extract devices from PG folder (i.e. pack candidate for the .mcu)
	 * @param pattern - The device file name pattern to extract e.g. "pg\\S*.xmi"
	 * @return 1 if files were extracted, 0 if none (-1 if error)
	 */
	private static int extractDevicesInPG(IPackInfo packInfo, String pattern) {
		String destFolder = getInstallationFolderDeviceInfoPG(packInfo);
		// usually should be only pg devices
		String pgFolder = SYNERGY_MCUSUPPORT_MCU_FOLDERNAME + "/" + SYNERGY_MCUSUPPORT_DEVICES_FOLDERNAME + "/" +
				SYNERGY_MCUSUPPORT_PG_FOLDERNAME;
		// A pack without the "pg" subfolder gives 0 without any unzip attempt or logged error, the
		// same as finding no matching files.
		if (!CommonUnzipUtils.existFileOrFolder(packInfo.getFilename(), pgFolder,
				CommonUnzipUtils.UnzipFileTypeFlags.FILETYPE_DIRECTORY)) {
			return 0;
		}
		String pgDeviceRegexFileName = pgFolder + "/" + pattern;
		File fileDestFolder = new File(destFolder);
		StringExceptionPair exceptionPair = new StringExceptionPair();
		int count = CommonUnzipUtils.unzipFilesRegEx(packInfo.getFilename(), fileDestFolder,
				new HashSet<String>(Arrays.asList(pgDeviceRegexFileName)), false,
				EnumSet.of(CommonUnzipUtils.UnzipOverwriteFlags.OVERWRITE_EXISTINGFILE_DATETIME_OLDER),
				null, null, null, exceptionPair);
		if (count < 0) {
			// if failed or cancelled a negative value is returned and add the error code and error
			packInfo.addPackError(exceptionPair.getString(), exceptionPair.getValue());
			return -1;
		}
		// The file count is folded to 1 or 0, so callers cannot tell how many files were
		// extracted.
		return (count > 0) ? 1 : 0;
	}

	/**
	 * Extracts the DBG device files from the SSPSC pack.
	 * Also stores the operation error code and message for further error handling.
	 * 
	 * @param packInfo - The pack info related with the pack to extract devices from DBG folder (i.e. pack candidate for the .mcu)
	 * @return 1 if files were extracted, 0 if none (-1 if error)
	 */
	public static int extractDebuggerDevices(IPackInfo packInfo) {
		String destFolder = getInstallationFolderDeviceInfoDBG(packInfo);
		String dbgFolder = SYNERGY_MCUSUPPORT_MCU_FOLDERNAME + "/" + SYNERGY_MCUSUPPORT_DEVICES_FOLDERNAME + "/" +
				SYNERGY_MCUSUPPORT_DBG_FOLDERNAME;
		// A missing "dbg" folder is not an error; it just means this pack has no debugger device
		// files.
		if (!CommonUnzipUtils.existFileOrFolder(packInfo.getFilename(), dbgFolder,
				CommonUnzipUtils.UnzipFileTypeFlags.FILETYPE_DIRECTORY)) {
			return 0;
		}
		String debuggerDeviceRegexFileName = dbgFolder + "/" + SYNERGY_MCUSUPPORT_DEBUGGER_DEVICES_REGEX_FILENAME;
		File fileDestFolder = new File(destFolder);
		StringExceptionPair exceptionPair = new StringExceptionPair();
		int count = CommonUnzipUtils.unzipFilesRegEx(packInfo.getFilename(), fileDestFolder,
				new HashSet<String>(Arrays.asList(debuggerDeviceRegexFileName)), false,
				EnumSet.of(CommonUnzipUtils.UnzipOverwriteFlags.OVERWRITE_EXISTINGFILE_DATETIME_OLDER),
				null, null, null, exceptionPair);
		if (count < 0) {
			// if failed or cancelled a negative value is returned and add the error code and error
			packInfo.addPackError(exceptionPair.getString(), exceptionPair.getValue());
			return -1;
		}
		return (count > 0) ? 1 : 0;
	}

	/**
	 * Extracts the GDB server device information XML file supported by a DBG pack.
	 * Also stores the operation error code and message for further error handling.
	 * 
	 * @param packInfo - The pack info related with the DBG pack to extract devices from gdb folder
	 * @return 1 if files were extracted, 0 if none (-1 if error)
	 */
	public static int extractGDBServerDevices(IPackInfo packInfo) {
		// This destination ignores the pack version and is shared with the ARM Segger files, so
		// packs can overwrite each other's files here when theirs are newer.
		String destFolder = getInstallationFolderGdbServerDeviceInfo(packInfo);
		String gdbSupportFolder = SYNERGY_MCUSUPPORT_MCU_FOLDERNAME + "/" + SYNERGY_MCUSUPPORT_DEVICES_FOLDERNAME +
				"/" + SYNERGY_MCUSUPPORT_GDB_FOLDERNAME;
		if (!CommonUnzipUtils.existFileOrFolder(packInfo.getFilename(), gdbSupportFolder,
				CommonUnzipUtils.UnzipFileTypeFlags.FILETYPE_DIRECTORY)) {
			return 0;
		}

		// The regex is applied only under ".mcu/.devices/gdb"; other ".xml" files in that folder
		// are left out unless they follow the versioned naming.
		String regexFilename = gdbSupportFolder + "/" + SYNERGY_MCUSUPPORT_GDBDEVICE_REGEX_FILENAME;
		File fileDestFolder = new File(destFolder);
		StringExceptionPair exceptionPair = new StringExceptionPair();
		int count = CommonUnzipUtils.unzipFilesRegEx(packInfo.getFilename(), fileDestFolder,
				new HashSet<String>(Arrays.asList(regexFilename)), false,
				EnumSet.of(CommonUnzipUtils.UnzipOverwriteFlags.OVERWRITE_EXISTINGFILE_DATETIME_OLDER),
				null, null, null, exceptionPair);
		if (count < 0) {
			// if failed or cancelled a negative value is returned and add the error code and error
			packInfo.addPackError(exceptionPair.getString(), exceptionPair.getValue());
			return -1;
		}
		return (count > 0) ? 1 : 0;
	}

	/**
	 * Extracts the ARM Segger related device files from the SSP pack.
	 * 
	 * @param packInfo - The pack info related with the pack to extract devices from ARM Segger folder (i.e. pack candidate for the .mcu)
	 * @return 1 if files were extracted, 0 if none (-1 if error)
	 */
	public static int extractARMSeggerFolder(IPackInfo packInfo) {
		String destFolder = getInstallationFolderARMSeggerFiles(packInfo);
		String folderPathName = SYNERGY_MCUSUPPORT_MCU_FOLDERNAME + "/" + SYNERGY_MCUSUPPORT_DEVICES_FOLDERNAME + "/" +
				SYNERGY_MCUSUPPORT_ARM_FOLDERNAME;
		if (!CommonUnzipUtils.existFileOrFolder(packInfo.getFilename(), folderPathName,
				CommonUnzipUtils.UnzipFileTypeFlags.FILETYPE_DIRECTORY)) {
			return 0;
		}
		StringExceptionPair exceptionPair = new StringExceptionPair();
		// The whole ARM folder is extracted, not a file pattern as with the other device folders.
		int count = CommonUnzipUtils.unzipSpecificFolder(packInfo.getFilename(), destFolder,
				folderPathName, false,
				EnumSet.of(CommonUnzipUtils.UnzipOverwriteFlags.OVERWRITE_EXISTINGFILE_DATETIME_OLDER), exceptionPair);
		if (count < 0) {
			// if failed or cancelled a negative value is returned and add the error code and error
			packInfo.addPackError(exceptionPair.getString(), exceptionPair.getValue());
			return -1;
		}
		return (count > 0) ? 1 : 0;
	}

	private static String getInstallationFolderIOFiles() {
		return SynergyMCUSupportFileUtils.getInstallationFolderIOFiles();
	}

	private static String getInstallationFolderLinkerScripts(IPackInfo packInfo) {
		return SynergyMCUSupportFileUtils.getInstallationFolderLinkerScripts(packInfo.getPackVersion());
	}

	private static String getInstallationFolderPinConfig(IPackInfo packInfo) {
		return SynergyMCUSupportFileUtils.getInstallationFolderPinConfig(packInfo.getPackVersion());
	}

	private static String getInstallationFolderProjectTemplates(IPackInfo packInfo) {
		return SynergyMCUSupportFileUtils.getInstallationFolderProjectTemplates(packInfo.getPackVersion());
	}

	private static String getInstallationFolderPinMapping(IPackInfo packInfo) {
		return SynergyMCUSupportFileUtils.getInstallationFolderPinMapping(packInfo.getPackVersion());
	}

	private static String getInstallationFolderDeviceInfoPG(IPackInfo packInfo) {
		return SynergyMCUSupportFileUtils.getInstallationFolderDeviceInfoPG(packInfo.getPackVersion());
	}

	private static String getInstallationFolderDeviceInfoDBG(IPackInfo packInfo) {
		return SynergyMCUSupportFileUtils.getInstallationFolderDeviceInfoDBG(packInfo.getPackVersion());
	}

	private static String getInstallationFolderGdbServerDeviceInfo(IPackInfo packInfo) {
		// The pack info parameter is not used; the path depends only on the debug component
		// folder.
		return CommonFileUtils.getDebugCompFolder().append(SYNERGY_MCUSUPPORT_ARM_FOLDERNAME).toString();
	}

	private static String getInstallationFolderARMSeggerFiles(IPackInfo packInfo) {
		return CommonFileUtils.getDebugCompFolder().append(SYNERGY_MCUSUPPORT_ARM_FOLDERNAME).toString();
	}

	/**
	 * Checks whether a filename(as String) fulfills the semver naming convention used in EJ uuid.
	 * Appropriate for GDBserver's device filename (this is a part in the .mcu)
	 *
	 * @param fileName - The <b>short</b> file filename to test
	 * @return The result of the match
	 */
	public static boolean isValidGDBFileName(String fileName) {
		// matches() requires the whole name to fit, so a full path with folders fails because the
		// first part allows no dots or whitespace and the name must end in ".xml".
		return PATTERN_GBD_SUPPORT_FILENAME.matcher(fileName).matches();
	}

}
