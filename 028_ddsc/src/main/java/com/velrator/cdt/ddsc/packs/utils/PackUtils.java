package com.velrator.cdt.ddsc.packs.utils;

import com.velrator.cdt.ddsc.coreutils.simple.StringIPathPair;
import com.velrator.cdt.ddsc.devicefamilycontext.context.interfaces.IDeviceFamilyContext;
import com.velrator.cdt.ddsc.internal.commonutils.supportlocations.DDSCSupportLocationsFactory;
import com.velrator.cdt.ddsc.internal.commonutils.supportlocations.IDDSCSupportLocations;
import com.velrator.cdt.ddsc.internal.packs.utils.Messages;
import com.velrator.cdt.ddsc.internal.packscore.model.ModuleDetails;
import com.velrator.cdt.ddsc.internal.packscore.model.ModuleFileDetails;
import com.velrator.cdt.ddsc.packs.io.IPackIOManager;
import com.velrator.cdt.ddsc.packs.io.IPackSupportFilesManager;
import com.velrator.cdt.ddsc.packs.io.PackIOManagerFactory;
import com.velrator.cdt.ddsc.packscore.common.utils.CommonModuleUtils;
import com.velrator.cdt.ddsc.packscore.conditions.ConditionSet;
import com.velrator.cdt.ddsc.packscore.conditions.ConditionsEvaluator;
import com.velrator.cdt.ddsc.packscore.manager.IPackInfo;
import com.velrator.cdt.ddsc.packscore.model.interfaces.IModuleDetails;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.nio.file.AccessDeniedException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Static helpers filter a module's library and linker script files by condition; the instance
 * methods work on the packs folder of one device family context.
 */
public class PackUtils {

	private static final Logger  logger = LoggerFactory.getLogger(PackUtils.class);
	
	public static final String PACK_FILE_EXTENSION = "pack"; //$NON-NLS-1$
	public static final String PACK_FILE_VENDOR_VELRATOR = "velrator"; //$NON-NLS-1$
	
	/** Component files preferences node */
	public static final String COMPONENT_FILES_ID = "com.velrator.cdt.ddsc.packs.componentfiles"; //$NON-NLS-1$
	public static final String COMPONENT_FILES_LEGACY_ID = "com.velrator.cdt.ra.packs.componentfiles"; //$NON-NLS-1$
	public static final String COMPONENT_FILES_SEP = "|"; //$NON-NLS-1$
	public static final String COMPONENT_FILES_SEP_REGEX = "\\|"; //$NON-NLS-1$
	public static final String COMPONENT_FILES_ALL_KEY = "all"; //$NON-NLS-1$
	public static final String COMPONENT_FILES_LIBS_KEY = "libraries"; //$NON-NLS-1$
	
	private static final String COMMON_COMPONENT_CLASS = "Common" ; //$NON-NLS-1$
	private static final String RTOS_COMPONENT_CLASS ="RTOS"; //$NON-NLS-1$
	
	private static final String IMPORT_PACK_ERROR_ACCESSDENIED = Messages.PackUtils_ImportPack_ErrorAccessDenied; 
	private static final String IMPORT_PACK_ERROR_IOERROR = Messages.PackUtils_ImportPack_ErrorFailedToCopyPack; 	
	private static final String IMPORT_PACK_ERROR_USERABORTED = Messages.PackUtils_ImportPack_ErrorUserAborted;
	
	private final IDeviceFamilyContext familyContext;
	private final IDDSCSupportLocations supportLocations;
	private final IPackIOManager packManager;
	
	/**
	 * The context must be non-null; support locations and the pack manager are both resolved from
	 * it once and kept for the life of this object.
	 */
	public PackUtils(IDeviceFamilyContext context) {
		if (context == null) {
			throw new IllegalArgumentException("Device family context is null"); //$NON-NLS-1$
		}
		familyContext = context;
		supportLocations = DDSCSupportLocationsFactory.getInstance().getSupportLocations(context);
		packManager = PackIOManagerFactory.getInstance().getPackManager(context);
	}

	/**
	 * Files with an empty path are skipped, and an empty condition counts as always true. Each
	 * kept file is split into leaf name and folder, e.g. "lib/gcc/libx.a" gives ("libx.a",
	 * "lib/gcc"), and "libx.a" alone gives ("libx.a", empty path).
	 */
	public static List<StringIPathPair> getFilteredModuleLibraries(IModuleDetails module, ConditionsEvaluator conditionEvaluator) {
		List<StringIPathPair> listLibNameAndPath = new ArrayList<>();
		
		List<ModuleFileDetails> moduleLibraries = module.getLibraryFiles();
		for (ModuleFileDetails moduleLib : moduleLibraries) {
			if (!moduleLib.getFilePathName().isEmpty()) {					
				if (moduleLib.getCondition().isEmpty() || 
				    (conditionEvaluator.evaluateCondition(module.getParentPackName(), moduleLib.getCondition()) ==
				    ConditionSet.ConditionResultType.RESULT_TRUE)) {

					// TODO : we need to expand macros in the path here
					
					Path libPathname = new Path(moduleLib.getFilePathName());
					String libraryNameLeaf = libPathname.toFile().getName();
					IPath libraryPathOnly = new Path(""); //$NON-NLS-1$
					// A single-segment path has no folder part, so the empty path is kept and
					// callers can test it with isEmpty().
					if (libPathname.segmentCount() > 1) {
						// We have a folder portion to this library path
						libraryPathOnly = libPathname.removeLastSegments(1).removeTrailingSeparator();
					}
					listLibNameAndPath.add(new StringIPathPair(libraryNameLeaf, libraryPathOnly));
					
				}
			}
		}
		return listLibNameAndPath;
	}
	
	/**
	 * Same filtering and splitting as getFilteredModuleLibraries, applied to the linker script
	 * files of a component.
	 */
	public static List<StringIPathPair> getFilteredComponentLinkerScripts(IModuleDetails component,
																		  ConditionsEvaluator conditionEvaluator) {
		List<StringIPathPair> listLinkerScriptNameAndPath = new ArrayList<>();
	
		List<ModuleFileDetails> componentLinkerScripts = component.getLinkerScriptFiles();
		for (ModuleFileDetails componentLinkerScript : componentLinkerScripts) {
			if (!componentLinkerScript.getFilePathName().isEmpty()) {					
				if (componentLinkerScript.getCondition().isEmpty() || 
				    (conditionEvaluator.evaluateCondition(component.getParentPackName(), componentLinkerScript.getCondition())
				    		== ConditionSet.ConditionResultType.RESULT_TRUE)) {

					// TODO : we need to expand macros in the path here
					
					Path linkerScriptPathname = new Path(componentLinkerScript.getFilePathName());
					String linkerScriptNameLeaf = linkerScriptPathname.toFile().getName();
					IPath linkerScriptPathOnly = new Path(""); //$NON-NLS-1$
					if (linkerScriptPathname.segmentCount() > 1) {
						// We have a folder portion to this linker script path
						linkerScriptPathOnly = linkerScriptPathname.removeLastSegments(1).removeTrailingSeparator();
					}
					listLinkerScriptNameAndPath.add(new StringIPathPair(linkerScriptNameLeaf, linkerScriptPathOnly));
					
				}
			}
		}
		return listLinkerScriptNameAndPath;
	}
	
	@Deprecated
	public List<URI> getModuleDescriptionUris(IProgressMonitor monitor, boolean wizardOnly) {
		// With assertions disabled this returns null, so callers must not depend on a list.
		assert false; // This 'should' no longer be used
		return null;
	}
		
	/**
	 * Keys are module description XML paths in the module descriptions location; a second module
	 * with the same XML filename replaces the first in the map.
	 */
	public Map<String, IModuleDetails> getModuleDescriptionPaths(IProgressMonitor monitor, boolean wizardOnly) {
		List<ModuleDetails> packsModulesList = packManager.getPackComponentsList();
		
		Map<String, IModuleDetails> mapXmlFilePaths = new HashMap<>();

		for (ModuleDetails module : packsModulesList ) {
			// In wizard mode only BSP, RTOS and Common components are included
			if (wizardOnly &&
			   (!((module.getComponentClass().equals("BSP")) ||
			      (module.getComponentClass().equals(RTOS_COMPONENT_CLASS)) ||
			      (module.getComponentClass().equals(COMMON_COMPONENT_CLASS))))) {
				continue;
			}
			// Module description xml path in the module descriptions location
			IPath moduleDescripionsFolder = supportLocations.getModuleDescriptionsLocation();
			IPath xmlFilePathName = moduleDescripionsFolder.append(CommonModuleUtils.getModuleDefaultsXMLFilename(module));
			mapXmlFilePaths.put(xmlFilePathName.toString(), module);		
		}

		return mapXmlFilePaths;
	}
	

	
	/**
	 * The path is built the same way as resolvePackFilePath, so this checks the file that method
	 * would return.
	 */
	private boolean isPackFileExist(String packFileShortName) {
		String packFilesFolder = supportLocations.getCMSISPacksSupportLocation().toString();							
		
		String packFilePathName = packFilesFolder + "/" + packFileShortName;	 //$NON-NLS-1$
		File file = new File(packFilePathName);
		
		return file.exists();
	}

	
	/** Calculate an absolute path for the supplied pack file short name (without the path portion)
	 *  The path to search will be the CMSISPacksSupportLocation.
	 * @param packFileShortName pack file short name
	 * @return absolute path of the pack file
	 */
	public String resolvePackFilePath(String packFileShortName) {
		StringBuilder resolvedPath = new StringBuilder(supportLocations.getCMSISPacksSupportLocation().toString());
		resolvedPath.append('/');
		resolvedPath.append(packFileShortName);
		return resolvedPath.toString();
	}

	
	/** Check if pack given software platform
	 * @param packShortName pack file short name e.g. ArmCMSIS-FreeRTOS.1.2.3.pack
	 * @param platformId Platform Id e.g. com.arm.pdsc.cmsis.freertos
	 * @return true if software platform of pack matches the given platform id
	 */
	public boolean isSoftwarePlatform(String packShortName, String platformId) {
		IPackInfo packInfo = packManager.getPackInfo(packShortName);
		if (null != packInfo) {
			return platformId.equals(packInfo.getSoftwarePlatform());
		} 
		// Fallback to cached data
		String platform = getCachedPackSoftwarePlatform(packShortName);
		return platformId.equals(platform);
	}
	
	private String getCachedPackSoftwarePlatform(String packShortName) {
		IPackSupportFilesManager psfManager = packManager.getPackSupportFileManager();
		if (psfManager != null) {
			return psfManager.getSoftwarePlatform(packShortName);
		} else {
			return null;
		}
	} 


	/**
	 * @param packFilePathName pack file full path name e.g. D:\xxx\yyy\RA_DeviceFamilyName.pack
	 * @param errorMsg set error message if there are errors (may be null if error message not required)
	 * @param canOverwriteExisting user callback function to check if an existing pack file can be overwritten
	 * @return true if success
	 */
	public boolean importToPackFile(String packFilePathName, StringBuilder errorMsg, Supplier<Boolean> canOverwriteExisting) {
		boolean success = false;

		if ((packFilePathName != null) &&
		   (!packFilePathName.isEmpty())) {
	        // Update the target pack position
			IPath packsPath = supportLocations.getCMSISPacksSupportLocation();
			if (packsPath == null) {
				throw new IllegalArgumentException("Unknown device family packs support folder");  //$NON-NLS-1$
			}
			// Creates the packs folder when it is missing, so the copy does not fail on a first
			// import.
			packsPath.toFile().mkdirs();
			String packFilesFolder = packsPath.toString();
			String packShortFilename = Paths.get(packFilePathName).getFileName().toString();
			String destPathName = packFilesFolder + "/" + packShortFilename;				 //$NON-NLS-1$

			// Check if pack file exist
			if (isPackFileExist(packShortFilename)) {
				// File already exist lets get user permission to overwrite or abort
				boolean overWrite = canOverwriteExisting.get();
				if (!overWrite) {
					if (errorMsg != null) {
						errorMsg.append(IMPORT_PACK_ERROR_USERABORTED);
					}
					return false;
				}
			}
			
			try {
				// REPLACE_EXISTING is required because overwriting was either approved above or
				// the file is absent.
				Files.copy(Paths.get(packFilePathName), Paths.get(destPathName), StandardCopyOption.REPLACE_EXISTING);
				success = true;
			} catch (IOException e) {
				logger.error("File copy error", e);
				if (errorMsg != null) {
					// Choose an error message based upon if this is an AccessDeniedException or not
					if (e instanceof AccessDeniedException) {
						errorMsg.append(IMPORT_PACK_ERROR_ACCESSDENIED);
					} else {
						errorMsg.append(IMPORT_PACK_ERROR_IOERROR + " " + "("+ e.getMessage() + ")");						 //$NON-NLS-1$
					}
				}
			}
			
		}
		
		return success;
	}


}
