package com.velrator.cdt.synergy.pagecommon.utils;

import com.velrator.cdt.synergy.pagecommon.Activator;
import com.velrator.cdt.synergy.project.ISynergyProject;
import com.velrator.cdt.synergy.synergycommon.version.SynergyVersion;
import com.velrator.common.utilities.CoreUtilities;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.filesystem.IFileInfo;
import org.eclipse.core.filesystem.IFileStore;
import org.eclipse.core.internal.localstore.FileSystemResourceManager;
import org.eclipse.core.internal.localstore.IHistoryStore;
import org.eclipse.core.internal.resources.Workspace;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.variables.IStringVariableManager;
import org.eclipse.core.variables.VariablesPlugin;

/**
 * Generic file utility functions for use with the page related classes. 
 */
public class CommonFileUtils {

    private static final String INTERNAL_FOLDER = "internal"; //$NON-NLS-1$
    private static final String PROJECTGEN_FOLDER = "projectgen"; //$NON-NLS-1$
    private static final String ARM_FOLDER = "arm"; //$NON-NLS-1$
    private static final String DEBUG_COMP_FOLDER = "DebugComp/Synergy"; //$NON-NLS-1$
	private static final String SYNERGY_PROJECT_DEVICEINFO_FOLDER = "devices"; //$NON-NLS-1$
	private static final String SYNERGY_IOFILES_FOLDER = "IoFiles"; //$NON-NLS-1$
	private static final String SOFTWARE_PACKS_FOLDER = "packs"; //$NON-NLS-1$
	private static final String SYNERGY_PROJECT_TEMPLATES_FOLDER = "templates";//$NON-NLS-1$
	private static final String SYNERGY_MODULE_DESCRIPTIONS_FOLDER = "modules";//$NON-NLS-1$
	private static final String SYNERGY_PACK_PROJECT_TEMPLATES_FOLDER = ".templates";//$NON-NLS-1$
	private static final String SYNERGY_PROJECT_TEMPLATES_SYNERGY_SUBFOLDER = "synergy";//$NON-NLS-1$
	private static final String SYNERGY_PROJECT_TEMPLATES_USER_SUBFOLDER = "user";//$NON-NLS-1$
	private static final String SYNERGY_PROJECT_PINCONFIGS_FOLDER = "pinconfig";//$NON-NLS-1$
	private static final String SYNERGY_PROJECT_PINMAPPING_FOLDER = "pinmapping";//$NON-NLS-1$
	private static final String SYNERGY_PROJECT_LINKERSCRIPTS_FOLDER = "linkerscripts";//$NON-NLS-1$
	private static final String SYNERGY_LINKERSCRIPTS_GCC_SUBFOLDER = "gcc";//$NON-NLS-1$
	private static final String SYNERGY_LINKERSCRIPTS_IAR_SUBFOLDER = "iar";//$NON-NLS-1$
	private static final String SYNERGY_LINKERSCRIPTS_ARM6_SUBFOLDER = ARM_FOLDER;
	private static final String SYNERGY_ISDEBUILDTOOL_BASENAME = "isdebuild"; //$NON-NLS-1$
	
	 // If we have been set up to use a specific Projectgen version (i.e. if this system property has been set), then we will use that otherwise we will use the original semantics
	private static final String PROJECTGEN_FOLDER_PROPERTY_VALUE = System.getProperty("com.velrator.cdt.projectgenFolder");
	// If we have been set up to use a specific Synergy packs folder (i.e. if this system property has been set), then we will use that otherwise we will use the original
	// semantics of putting it under ProjectGenFolder
	private static final String SYNERGY_PACKS_FOLDER_PROPERTY_VALUE = System.getProperty("com.velrator.synergyPacksFolder");
	
	/**
	 * Searches the given folder for files matching the required file extension (if any). Optionally, given folder can be searched
	 * recursively (i.e. subfolders within the folder structure can also be searched). If no extension is provided then <b>all</b> files are matched and
	 * their path is returned as an <code>absolute</code> file path/name/extension
	 * @param searchFolderName Folder (absolute file path) which should be searched for files
	 * @param includeSubfolders Is sub-folder searching enabled ?
	 * @param fileExtension The extension for any files that match the search (will be compared in lower case)
	 * @return A <code>List</code> containing the absolute paths of the matching files. If no files match then the list will be empty,
	 * not null.
	 */
	public static List<String> searchFiles(String searchFolderName, boolean includeSubfolders, String fileExtension) {
		
        // The list is returned even when the root is missing or not a directory, so callers always
        // get an empty list rather than null.
        List<String> matchesList = new ArrayList<>();
        File root = new File(searchFolderName);
        if(root.exists() && root.isDirectory()) {
        	
        	// A null extension throws here; pass an empty string to match every file.
        	String extensionToMatch = fileExtension.trim().toLowerCase();
        	if (!extensionToMatch.isEmpty()) {
        		// Extension should start with a '.' to make it file extension
        		if (extensionToMatch.startsWith("*")){ //$NON-NLS-1$
        			extensionToMatch = extensionToMatch.substring(1);
        		}
        		if (!extensionToMatch.startsWith(".")){//$NON-NLS-1$
        			extensionToMatch = "." + extensionToMatch; //$NON-NLS-1$
        		}
        	}
    		searchFilesRecursive(searchFolderName, extensionToMatch, matchesList, includeSubfolders);
        }
        return matchesList;
	}
	
	/**
	 * Matching files are collected by the filter as a side effect, while only directories pass the
	 * filter and come back for recursion.
	 */
	private static void searchFilesRecursive(String folder, String extension, List<String> matchesList, boolean includeSubFolders) {
        // Filter, used to get files and sub-folders
        FileFilter filter = new FileFilter() {
            public boolean accept(File pathname) {

                if (pathname.isDirectory()) {
                    return true;
                }

                if (pathname.isFile()) {
                	// An empty extension matches every file, since the caller leaves it empty only
                	// when no extension was given.
                	if (extension.isEmpty()) {
                        matchesList.add(pathname.getAbsolutePath());
                        return false;
                	}
                	else if (pathname.getName().toLowerCase().endsWith(extension)) {
                        matchesList.add(pathname.getAbsolutePath());
                        return false;
                	}
                }
                return false;
            }
        };
        
        // Filter for files in this directory
        File root = new File(folder);
        // listFiles returns null for an unreadable folder, which the check below treats as having
        // no subfolders.
        File[] subFolders = root.listFiles(filter);
            
        if(includeSubFolders && subFolders != null && subFolders.length > 0) {
            //iterate through the sub-folders, recursively searching each
            for (File subFolder : subFolders) {
            	// Deeper levels always pass true, because the top-level call has already decided
            	// whether to descend.
            	searchFilesRecursive(subFolder.getAbsolutePath(), extension, matchesList, true);
            }
        }
	}

    /**
     * Common method to see if a given file exists
     * @return <code>true</code> if the file exists, otherwise <code>false</code>
     * @deprecated
     */
    @Deprecated
	public static boolean getFileExist(String fullPathName){
        File dir = new File(fullPathName);
        if(dir.exists()){
            return true;
        }
        return false;
    }

    /**
     * Checks whether the given file path exists.
     * @param fullPath
     * @return <code>true</code> if the file specified by the given path exists or <code>false</code> if the file does not exist
     */
    public static boolean getFileExist(IPath fullPath) {
    	// A null path counts as not existing instead of throwing.
    	if (fullPath == null) {
    		return false;
    	}
        File dir = fullPath.toFile();
        if(dir.exists()){
            return true;
        }
        return false;
    }

    /**
     *  Checks whether the given project based path name exists.
     * 
     * @param synergyProject  project of interest or null
     * @param projectBasedPathName the object of interest (absolute or relative)
     * @return <code>true</code> if the path exists, otherwise <code>false</code>
     */
    public static boolean getProjectFileExist(ISynergyProject synergyProject, String projectBasedPathName) {
    	// Without a project the name is checked as a plain file path, relative to the working
    	// directory if not absolute.
    	if (synergyProject == null) {
    		return getFileExist(projectBasedPathName);
    	}
		// A null or empty name is reported as missing rather than resolving to the project root
		// itself.
		if (projectBasedPathName != null && !projectBasedPathName.isEmpty()) {
			File temp = synergyProject.getLocation().append(projectBasedPathName).toFile();
			if (temp.exists()) {
				return true;
			}
		}
		return false;
	}

    /**
     * Gets the path to the internal area support folder
     * @return Path to the internal support area
     */
    public static IPath getInternalFolder() {
        return CoreUtilities.getSupportAreaPath().addTrailingSeparator().append(INTERNAL_FOLDER);
    }

    /**
     * Gets the path to the projectgen area of the Synergy internal folder
     * @return Path to the projectgen area
     */
    public static IPath getProjectGenFolder() {
    	// The system property is read once when the class loads, so changing it later has no
    	// effect on the returned path.
    	if (PROJECTGEN_FOLDER_PROPERTY_VALUE != null) {
    		return new Path(PROJECTGEN_FOLDER_PROPERTY_VALUE);
    	}
    	else {
    		return getInternalFolder().addTrailingSeparator().append(PROJECTGEN_FOLDER);
    	}
    }

    /* SOFTWARE PACK SUPPORT */
    /**
     * Gets the path to the ARM Synergy Software Packs root support folder
     * @return Path to the packs folder
     */
    public static IPath getSoftwarePacksFolder() {
    	// The property overrides the packs location entirely; otherwise packs sit under
    	// projectgen/arm/packs.
    	if (SYNERGY_PACKS_FOLDER_PROPERTY_VALUE != null) {
    		return new Path(SYNERGY_PACKS_FOLDER_PROPERTY_VALUE);
    	}
    	else {
    		return getLocalSoftwarePacksFolder();
    	}
    }

    /**
     * Gets the path to the local ARM Synergy Software Packs root support folder. <b>Note:</b> This path may or may not exist.
     * @return Path to the packs folder
     */
    public static IPath getLocalSoftwarePacksFolder() {
    	return getProjectGenFolder().addTrailingSeparator().append(ARM_FOLDER).addTrailingSeparator().append(SOFTWARE_PACKS_FOLDER);
    }

    /**
     * Gets the path to the Debugger component folder
     * @return Path to the debug component folder
     */
    public static IPath getDebugCompFolder() {
        return CoreUtilities.getSupportAreaPath().addTrailingSeparator().append(DEBUG_COMP_FOLDER);
    }

    /**
     * Gets the base name of the Synergy buildtool. 
     * Normally this is used to build the complete name of the buildtool executable by appending the platform specific
     * suffix for executables (e.g. .exe for Windows).
     * 
     * @return BaseName of buildtool executable
     */
    public static String getSynergyBuildToolBaseName() {
    	return SYNERGY_ISDEBUILDTOOL_BASENAME;
    }
    
    /**
     * Gets the folder where the Synergy buildtool is using variable substitution.
     * 
     * @return Absolute file path to the folder containing the Synergy build tool or null if the variable could not be substituted.
     */
    public static String getSynergyBuildToolFolder() {
    	String path = null;
    	try {
			IStringVariableManager variableManager = VariablesPlugin.getDefault().getStringVariableManager();
			// Builds the variable expression "${velrator.support.targetLoc:synergy-build}";
			// reporting undefined variables makes a missing variable raise an exception, logged
			// here, leaving null.
			final String expression = "${" + "velrator.support.targetLoc" + ":" + "synergy-build" + "}"; //$NON-NLS-1$  //$NON-NLS-2$  //$NON-NLS-3$ 
			path = variableManager.performStringSubstitution(expression, true);
		} catch (CoreException e) {
			Activator.logException(e);
		}
    	return path;
    }
    
    
    /**
     * Gets the path to the IO files folder.
     * @return Path to the IoFiles folder
     */
    public static IPath getSynergyIOFilesFolder() {
        return getDebugCompFolder().addTrailingSeparator().append(SYNERGY_IOFILES_FOLDER);
    }
    
    /**
     * Gets the internal folder path containing the Synergy support files related to a specific version of SSP.
     * This path is architecture independent i.e. the same folder will contain the files for both Synergy M/D and H/G class.
     * 
     * <p>Note that this is returning a path to a <code>local</code> folder, not the resolved path to the selected software pack
     * version
     * 
     * @param sspVersion Version of SSP for which the files are required. If <code>null</code> the path determined
     * will be null.
     * @return Path to the expected folder location or <code>null</code> if sspVersion is not supplied.
     */
    public static IPath getSynergyVersionedSupportFolder(SynergyVersion sspVersion) {
    	
    	if (sspVersion != null) {
    		// The folder is named by the major/minor version only, so releases that differ in
    		// later version parts share one folder.
    		return getProjectGenFolder().addTrailingSeparator().append(ARM_FOLDER).addTrailingSeparator().append(sspVersion.getMajorMinorVersion());
    	}
    	else {
    		return null;
    	}
    }

    /**
     * Returns the name of the folder holding the project templates file in software packs.
     */
    public static String getPackFileProjectTemplatesFolder() {
    	return SYNERGY_PACK_PROJECT_TEMPLATES_FOLDER;
    }

    /**
     * Gets the internal Synergy support folder path containing the project templates and their manifest file
     * related to a specific version of SSP. This is the <b>internal</b> installed location, not the original folder location within 
     * an installed Software Pack.
     * This path is architecture independent, i.e. the same folder will contain the templates for both Synergy M/D and H/G class
     * @param sspVersion Version of SSP for which the files are required. Must not be <code>null</code>.
     * @return Path to the expected folder location
     */
    public static IPath getSynergyProjectTemplatesFolder(SynergyVersion sspVersion) {
    	// A null version makes the versioned folder null and this call throw, hence the non-null
    	// precondition.
    	return getSynergyVersionedSupportFolder(sspVersion).addTrailingSeparator().append(SYNERGY_PROJECT_TEMPLATES_FOLDER).addTrailingSeparator().append(SYNERGY_PROJECT_TEMPLATES_SYNERGY_SUBFOLDER);
    }

    /**
     * Returns the folder for Synergy project templates that have no SSP version dependency.
     * @return Path to the expected folder location
     */
    public static IPath getSupplementarySynergyProjectTemplatesFolder() {
    	return getProjectGenFolder().addTrailingSeparator().append(ARM_FOLDER).addTrailingSeparator().append(SYNERGY_PROJECT_TEMPLATES_FOLDER).addTrailingSeparator().append(SYNERGY_PROJECT_TEMPLATES_SYNERGY_SUBFOLDER);
    }

    /**
     * Returns the folder for project templates that are constructed by the user.
     * @return Path to the expected folder location
     */
    public static IPath getSynergyProjectTemplatesUserFolder() {
    	return getProjectGenFolder().addTrailingSeparator().append(ARM_FOLDER).addTrailingSeparator().append(SYNERGY_PROJECT_TEMPLATES_FOLDER).addTrailingSeparator().append(SYNERGY_PROJECT_TEMPLATES_USER_SUBFOLDER);
    }

	/**
	 * Gets the internal Synergy support folder path containing the module description files (manifest files for software packs)
	 * without any version dependency.
	 * @return Path to the expected folder location
	 */
	public static IPath getSynergyModuleDescriptionsFolder() {
		return getProjectGenFolder().addTrailingSeparator().append(ARM_FOLDER).addTrailingSeparator().append(SYNERGY_MODULE_DESCRIPTIONS_FOLDER);
	}

    /**
     * Gets the internal Synergy support folder path containing the pin configuration files related to a specific version of SSP.
     * This path is architecture independent, i.e. the same folder will contain the files for both Synergy M/D and H/G class
     * @param sspVersion Version of SSP for which the files are required. If <code>null</code> the legacy folder is returned.
     * @param fallbackToLegacyFolder flag to indicate whether we should be prepared to return the legacy Synergy pin configurations folder as a last
     * resort. Use <code>true</code> to return the legacy folder if the versioned one does not exists.
     * @return Path to the expected folder location
     */
    public static IPath getSynergyPinConfigurationsFolder(SynergyVersion sspVersion, boolean fallbackToLegacyFolder) {
    	IPath pathToReturn = null;
    	
    	// With a version and fallback enabled, the legacy folder is used only when the versioned
    	// folder is missing on disk; without fallback the versioned path is returned even if
    	// absent.
    	if (sspVersion != null) {
    		pathToReturn = getSynergyVersionedSupportFolder(sspVersion).addTrailingSeparator().append(SYNERGY_PROJECT_PINCONFIGS_FOLDER);
    		if (fallbackToLegacyFolder && !pathToReturn.toFile().exists()) {
    			pathToReturn = getLegacySynergyPinConfigurationsFolder();
    		}
    	}
    	else {
    		pathToReturn = getLegacySynergyPinConfigurationsFolder();
    	}
    	return pathToReturn;
    }

    /**
   	 * Gets the internal Synergy support folder path containing the pin-mapping files related to a specific version of SSP.
     * This path is architecture independent, i.e. the same folder will contain the files for both Synergy M/D and H/G class
     * @param sspVersion Version of SSP for which the files are required. If <code>null</code> the legacy folder is returned.
     * @param fallbackToLegacyFolder flag to indicate whether we should be prepared to return the legacy Synergy pin mapping folder as a last
     * resort. Use <code>true</code> to return the legacy folder if the versioned one does not exists.
     * @return Path to the expected folder location
     */
    public static IPath getSynergyPinMappingFolder(SynergyVersion sspVersion, boolean fallbackToLegacyFolder) {
    	IPath pathToReturn = null;
    	
    	if (sspVersion != null) {
	    	pathToReturn = getSynergyVersionedSupportFolder(sspVersion).addTrailingSeparator().append(SYNERGY_PROJECT_PINMAPPING_FOLDER);
	    	if (fallbackToLegacyFolder && !pathToReturn.toFile().exists()) {
	    		pathToReturn = getLegacySynergyPinMappingFolder();
	    	}
    	}
    	else {
    		pathToReturn = getLegacySynergyPinMappingFolder();
    	}
    	return pathToReturn;
    }

    /**
     * Gets folder location where device information (one XML file per device) can be found that describes the characteristics of a device.
     * The <code>sspVersion</code> parameter indicates which version of Synergy Software Platform device info files will be returned 
     * @param sspVersion The version details (<code>SynergyVersion</code>) of SSP for which the device info is required. Specifying a version 
     * can ensure that only the devices supported in that version of SSP (and their characteristics) are returned.
     * @return A valid location to the device info folder or <code>null</code> if no suitable location could be determined. Note that the
     * folder may need to be created.
     */
    public static IPath getSynergyDeviceInfoFolder(SynergyVersion sspVersion) {

    	// Unlike the pin and linker lookups there is no legacy fallback: a null version yields
    	// null.
    	if (sspVersion == null) {
    		return null;
    	}

   		return getSynergyVersionedSupportFolder(sspVersion).addTrailingSeparator().append(SYNERGY_PROJECT_DEVICEINFO_FOLDER);
    }
    
    /**
     * Gets the internal Synergy support folder path containing linker scripts (one for each deviceGroup) suitable for use with
     * any device from the device group representative.
     * The folder has subfolders separating the toolchains which have their own syntax and format.
  	 *
     * @param sspVersion Version of SSP for which the files are required. If <code>null</code> then the legacy folder is returned.
     * @param fallbackToLegacyFolder flag to indicate whether we should be prepared to return the legacy Synergy linker scripts folder as a last
     * resort. Use <code>true</code> to return the legacy folder if the versioned one does not exists.
     * @return Path to the expected folder location
     */
    public static IPath getSynergyLinkerScriptsFolder(SynergyVersion sspVersion, boolean fallbackToLegacyFolder) {
    	IPath pathToReturn = null;
    	
    	if (sspVersion != null) {
    		pathToReturn = getSynergyVersionedSupportFolder(sspVersion).addTrailingSeparator().append(SYNERGY_PROJECT_LINKERSCRIPTS_FOLDER);
	    	if (fallbackToLegacyFolder && !pathToReturn.toFile().exists()) {
	    		pathToReturn = getLegacySynergyLinkerScriptsFolder();
	    	}
    	}
    	else {
    		pathToReturn = getLegacySynergyLinkerScriptsFolder();
    	}
    	return pathToReturn;
    }
        
    /**
     * Gets folder location where linker scripts compatible with the GCC tool-sets can be found in the internal Synergy support area.
     * This method requires a version of SSP as the linker scripts may vary over versions.
     * 
     * @param sspVersion Version of SSP for which the files are required. If <code>null</code> then the legacy folder is used.
     * @param fallbackToLegacyFolder flag to indicate whether we should be prepared to return the legacy Synergy linker scripts folder as a last
     * resort. Use <code>true</code> to return the legacy folder if the versioned one does not exists.
     * @return A <code>IPath</code> with the location of the folder.
     */
    public static IPath getSynergyLinkerScriptsGCCFolder(SynergyVersion sspVersion, boolean fallbackToLegacyFolder) {
    	// The fallback choice is made on the parent linker scripts folder, so the returned
    	// toolchain subfolder itself may still not exist.
    	return getSynergyLinkerScriptsFolder(sspVersion, fallbackToLegacyFolder).addTrailingSeparator().append(SYNERGY_LINKERSCRIPTS_GCC_SUBFOLDER);
    }    
    
    /**
     * Gets folder location where linker scripts compatible with the IAR tool-sets can be found in the internal Synergy support area.
     * This method requires a version of SSP as the linker scripts may vary over versions.
     * 
	 * @param sspVersion Version of SSP for which the files are required. If <code>null</code> then the legacy folder is used.
     * @param fallbackToLegacyFolder flag to indicate whether we should be prepared to return the legacy Synergy linker scripts folder as a last
     * resort. Use <code>true</code> to return the legacy folder if the versioned one does not exists.
     * @return A <code>IPath</code> with the location of the folder.
     */
    public static IPath getSynergyLinkerScriptsIARFolder(SynergyVersion sspVersion, boolean fallbackToLegacyFolder) {
    	return getSynergyLinkerScriptsFolder(sspVersion, fallbackToLegacyFolder).addTrailingSeparator().append(SYNERGY_LINKERSCRIPTS_IAR_SUBFOLDER);
    }

    /**
     * Gets folder location where linker scripts compatible with the ArmCC6 (Keil) tool-chain can be found in the internal Synergy support folder.
     * This method requires a version of SSP as the linker scripts may vary over versions.
     * @param sspVersion  Version of SSP for which the files are required. If <code>null</code> then the legacy folder is used.
     * @param fallbackToLegacyFolder flag to indicate whether we should be prepared to return the legacy Synergy linker scripts folder as a last
     * resort. Use <code>true</code> to return the legacy folder if the versioned one does not exists.
     * @return A <code>IPath</code> with the location of the folder.
     */
    public static IPath getSynergyLinkerScriptsARM6Folder(SynergyVersion sspVersion, boolean fallbackToLegacyFolder) {
    	return getSynergyLinkerScriptsFolder(sspVersion, fallbackToLegacyFolder).addTrailingSeparator().append(SYNERGY_LINKERSCRIPTS_ARM6_SUBFOLDER);
    }

    /**
     * Use only for backwards compatibility.
     * @return The legacy pin configuration folder
     */
    private static IPath getLegacySynergyPinConfigurationsFolder() {
    	return getProjectGenFolder().addTrailingSeparator().append(ARM_FOLDER).addTrailingSeparator().append(SYNERGY_PROJECT_PINCONFIGS_FOLDER);
    }

    /**
     * Use only for backwards compatibility. 
     * @return The legacy pin mapping folder
     */
    private static IPath getLegacySynergyPinMappingFolder() {
    	return getProjectGenFolder().addTrailingSeparator().append(ARM_FOLDER).addTrailingSeparator().append(SYNERGY_PROJECT_PINMAPPING_FOLDER);
    }

    /**
     * Use only for backwards compatibility.
     * @return The legacy linker scripts folder - this is the top level linker scripts folder that had no SSP version dependencies.
     */
    private static IPath getLegacySynergyLinkerScriptsFolder() {
    	return getProjectGenFolder().addTrailingSeparator().append(ARM_FOLDER).addTrailingSeparator().append(SYNERGY_PROJECT_LINKERSCRIPTS_FOLDER);
    }

    /**
     * Use only for backwards compatibility.
     * @return The legacy GCC linker scripts folder.
     */
    public static IPath getLegacySynergyLinkerScriptsGCCFolder() {
    	return getLegacySynergyLinkerScriptsFolder().addTrailingSeparator().append(SYNERGY_LINKERSCRIPTS_GCC_SUBFOLDER);
    }

    /**
     * Use only for backwards compatibility
     * @return The legacy IAR linker scripts folder.
     */
    public static IPath getLegacySynergyLinkerScriptsIARFolder() {
    	return getLegacySynergyLinkerScriptsFolder().addTrailingSeparator().append(SYNERGY_LINKERSCRIPTS_IAR_SUBFOLDER);
    }

    
	/**
	 * Creates a new, unique temporary <b>file</b> for the specified prefix/suffix combination and returns it.
	 * prefix and suffix are used to construct the unique file name. If suffix is null ".tmp" is used.
	 * The prefix must be at least three characters long
	 * @return A <code>File</code> object for the created file or null
	 * if there were problems creating it.
	 */
	public static File getTemporaryUniqueFile(String prefix, String suffix) {
		File tempFile = null;
		
		try {
			// A prefix shorter than three characters makes createTempFile throw
			// IllegalArgumentException, which is not caught here.
			tempFile = File.createTempFile(prefix, suffix);
		} catch (IOException e) {
			// Not unique or system problems - return <code>null</code>
			tempFile = null;
		}

		return tempFile;
	}
 
	/**
	 * Creates a new, unique temporary <b>directory</b> whose name starts with the prefix provided and returns its path.
	 * @return A <code>Path</code> object for the created directory or null
	 * if there were problems creating it.
	 */
	public static java.nio.file.Path getTemporaryUniqueDirectory(String prefix) {
		java.nio.file.Path tempPath = null;
		try {
			tempPath = Files.createTempDirectory(prefix);
		} catch (IOException e) {
			// Not unique or system problem - return <code>null</code>
			tempPath = null;
		}
		return tempPath;
	}

	/**
	 * Creates a new, unique temporary <b>directory</b> whose name starts with the prefix provided and returns its path. 
	 * The directory that is specified by <code>basePath</code> will be used as the base directory where the new one is created.
	 * @return A <code>Path</code> object for the created directory or null
	 * if there were problems creating it.
	 */
	public static java.nio.file.Path getTemporaryUniqueDirectory(String basePath, String prefix) {
		java.nio.file.Path tempPath = null;
		try {
			
			// A base path that does not exist or is not a directory causes an IOException,
			// reported as a null return.
			java.nio.file.Path baseDir = FileSystems.getDefault().getPath(basePath);
			tempPath = Files.createTempDirectory(baseDir, prefix);
		} catch (IOException e) {
			// Not unique or system problem - return <code>null</code>
			tempPath = null;
		}
		return tempPath;
	}

    /**
     * Performs a "local" backup of the given file name which is a path within the workspace, by adding its current
     * state to the workspace local history.
     * @param filename Filename path of the file to be backed up.
     */
    public static void performFileLocalBackup(final IProject project, final String filename) {
		
    	// Resolve the file resource in the workspace
	    final IFile fileResource = ResourcesPlugin.getWorkspace().getRoot().getFileForLocation(new Path(filename));
	 
	    if (fileResource != null && fileResource.exists()) {
			// Create a reference to the workspace
		    IWorkspace workspace = ResourcesPlugin.getWorkspace();
	
		    // Access the Workspace internal details of the history store
		    FileSystemResourceManager fsrManager = ((Workspace) workspace).getFileSystemManager();
	
		    if (fsrManager != null) {
		    	IHistoryStore historyStore = fsrManager.getHistoryStore();
		    	IFileStore fileStore  = fsrManager.getStore(fileResource);
		    	IFileInfo info = fileStore.fetchInfo();
		        // Records the file's current on-disk contents as a new local history state under
		        // its workspace path.
		        historyStore.addState(fileResource.getFullPath(), fileStore, info, false);
		    }
	    }
	}
}
