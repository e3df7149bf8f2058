package com.velrator.cdt.synergy.packs.io.mcusupport.utils;

import com.velrator.cdt.synergy.pagecommon.utils.CommonFileUtils;
import com.velrator.cdt.synergy.synergycommon.simpleutils.StringFilePair;
import com.velrator.cdt.synergy.synergycommon.version.SynergyVersion;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * This helper class provides means to obtain the versioned device support and pin mapping
 * files installed for a given SSP version.
 *
 * It centralizes the folder names and filename patterns of these file resources, avoiding
 * "hard-coded" string literals spread over the code.
 */
public class SynergyMCUSupportFileUtils {

    //Installation subfolder names for installation of additional device support files.
    private static final String SYNERGY_MCUSUPPORT_PG_FOLDERNAME = "pg";
    private static final String SYNERGY_MCUSUPPORT_DBG_FOLDERNAME = "dbg";

    //Regex filename patterns for supported package files
    private static final String SYNERGY_MCUSUPPORT_PGMAIN_DEVICES_REGEX_FILENAME = "pg(?!ws)\\S*.xmi";        //pg*.xmi
    /**
     * Shares the PG folder with the PG patterns; the lookahead rejects names beginning "memoryws".
     */
    private static final String SYNERGY_MCUSUPPORT_DEVICES_MEMORY_REGEX_FILENAME = "memory(?!ws)\\S*.xmi";    //memory*.xmi
    private static final String SYNERGY_MCUSUPPORT_PGWS_DEVICES_REGEX_FILENAME = "pgws\\S*.xmi";
    /**
     * As with the PG pattern, "dbgws..." files are excluded here and returned only by the DBGWS
     * lookup.
     */
    private static final String SYNERGY_MCUSUPPORT_DEBUGGERMAIN_DEVICES_REGEX_FILENAME = "dbg(?!ws)\\S*.xml";   //dbg*.xml
    private static final String SYNERGY_MCUSUPPORT_DEBUGGERWS_DEVICES_REGEX_FILENAME = "dbgws\\S*.xml";   
    /**
     * The lookahead only rejects names that begin with "PinCfg"; any other name of non-space
     * characters ending in "xml" is accepted, since matches() must consume the whole name.
     */
    private static final String SYNERGY_MCUSUPPORT_PINMAPPING_INDEX_REGEX_FILENAME = "(?!PinCfg)\\S*.xml" ;

    /**
     * Get all XMI files available for Synergy device support for PG
     * 
     * @return File[] see also {@link SynergyVersion}
     */
    public static File[] getVersionedPGDeviceSupportFiles(SynergyVersion detectedSSPVersion) 
    {
        // Both the PG and memory lookups scan the same "pg" folder and differ only in the filename
        // pattern.
        return getVersionedPGDeviceSupportFiles(detectedSSPVersion, SYNERGY_MCUSUPPORT_PGMAIN_DEVICES_REGEX_FILENAME);
    }
    
    /**
     * Get all XMI files available for Synergy device support for memory devices
     * 
     * @return File[] see also {@link SynergyVersion}
     */
    public static File[] getVersionedDeviceMemorySupportFiles(SynergyVersion detectedSSPVersion) 
    {
        return getVersionedPGDeviceSupportFiles(detectedSSPVersion, SYNERGY_MCUSUPPORT_DEVICES_MEMORY_REGEX_FILENAME);
    }
    
    
    
    /**
     * Get all PG XMI files for Synergy device support under given regex pattern
     * 
     * @return File[] see also {@link SynergyVersion}
     */
    private static File[] getVersionedPGDeviceSupportFiles(SynergyVersion detectedSSPVersion, String regex) 
    {
        // A null version yields a null folder path, which falls through to the empty-array result
        // below.
        String fInstalled = getInstallationFolderDeviceInfoPG(detectedSSPVersion);
        
        if (fInstalled != null && !fInstalled.isEmpty())
        {
            File fileFolder = new File(fInstalled);
            
            if (fileFolder != null 
                && fileFolder.exists() 
                && fileFolder.isDirectory())
            {
                File[] filesPGDeviceInfo;
                
                Pattern regexPattern = Pattern.compile(regex);
                // listFiles can still return null if the folder cannot be read, even after the
                // directory checks pass.
                filesPGDeviceInfo = fileFolder.listFiles(getFilenameFilterRegex(regexPattern));

                return filesPGDeviceInfo;
            }
        }
        
        // Unlike the other lookups, this one returns an empty array rather than null when the
        // folder is missing, so callers of the PG and memory variants need not null-check.
        return new File[0];
    }
    
    /**
     * Get all PGWS XMI files available for Synergy device support
     * 
     * @return File[] see also {@link SynergyVersion}
     */
    public static File[] getVersionedPGWSDeviceSupportFiles(SynergyVersion detectedSSPVersion) 
    {
        String fInstalled = getInstallationFolderDeviceInfoPG(detectedSSPVersion);
        
        if (fInstalled != null && !fInstalled.isEmpty())
        {
            File fileFolder = new File(fInstalled);
            
            if (fileFolder != null 
                && fileFolder.exists() 
                && fileFolder.isDirectory())
            {
                File[] filesPGDeviceInfo;
                
                Pattern regexPattern = Pattern.compile(SYNERGY_MCUSUPPORT_PGWS_DEVICES_REGEX_FILENAME);
                filesPGDeviceInfo = fileFolder.listFiles(getFilenameFilterRegex(regexPattern));

                return filesPGDeviceInfo;
            }
        }
        
        // Returns null when the version is null or the folder is absent; callers must null-check.
        return null;
    }
    
    /**
     * Get all XML files available for Synergy device support for DBG
     * 
     * @return File[] see also {@link SynergyVersion}
     */
    public static File[] getVersionedDBGDeviceSupportFiles(SynergyVersion detectedSSPVersion) 
    {
        String fInstalled = getInstallationFolderDeviceInfoDBG(detectedSSPVersion);
        
        if (fInstalled != null && !fInstalled.isEmpty())
        {
            File fileFolder = new File(fInstalled);
            
            if (fileFolder != null 
                && fileFolder.exists() 
                && fileFolder.isDirectory())
            {
                File[] filesDBGDeviceInfo;
                
                Pattern regexPattern = Pattern.compile(SYNERGY_MCUSUPPORT_DEBUGGERMAIN_DEVICES_REGEX_FILENAME);
                filesDBGDeviceInfo = fileFolder.listFiles(getFilenameFilterRegex(regexPattern));
                return filesDBGDeviceInfo;
            }
        }
        
        // Returns null when the version is null or the folder is absent; callers must null-check.
        return null;
    }
    /**
     * Get all DBGWS XML files available for Synergy device support
     * 
     * @return File[] see also {@link SynergyVersion}
     */
    public static File[] getVersionedDBGWSDeviceSupportFiles(SynergyVersion detectedSSPVersion) 
    {
        String fInstalled = getInstallationFolderDeviceInfoDBG(detectedSSPVersion);
        
        if (fInstalled != null && !fInstalled.isEmpty())
        {
            File fileFolder = new File(fInstalled);
            
            if (fileFolder != null 
                && fileFolder.exists() 
                && fileFolder.isDirectory())
            {
                File[] filesDBGDeviceInfo;
                
                Pattern regexPattern = Pattern.compile(SYNERGY_MCUSUPPORT_DEBUGGERWS_DEVICES_REGEX_FILENAME);
                filesDBGDeviceInfo = fileFolder.listFiles(getFilenameFilterRegex(regexPattern));
                return filesDBGDeviceInfo;
            }
        }
        
        // Returns null when the version is null or the folder is absent; callers must null-check.
        return null;
    }
    
    /**
     * Return the Pin Mapping Index support files (XML files not starting with "PinCfg").
     * 
     * @param detectedSSPVersion
     * @return File[] see also {@link SynergyVersion}
     */
    public static File[] getVersionedPinMappingIndexSupportFiles(SynergyVersion detectedSSPVersion) {
        
        String fInstalledPinMapping = getInstallationFolderPinMapping(detectedSSPVersion);
        
        if (fInstalledPinMapping != null && !fInstalledPinMapping.isEmpty() )
        {
            File fileFolder = new File(fInstalledPinMapping);
            
            if (fileFolder != null 
                && fileFolder.exists() 
                && fileFolder.isDirectory())
            {
                File[] filesPinMappingIndex;
                 
                Pattern regexPattern = Pattern.compile(SYNERGY_MCUSUPPORT_PINMAPPING_INDEX_REGEX_FILENAME);
                filesPinMappingIndex = fileFolder.listFiles(getFilenameFilterRegex(regexPattern));
                 
                return filesPinMappingIndex;
            }
        }
        
        // Returns null when there is no folder; getAvailablePinMappingIndexFiles relies on this
        // null check.
        return null;
    }
    
    /**
     * Obtain the list of available Pin Mapping Index files from all given versions.
     * @param detectedSSPVersions
     * @return
     */
    public static List<StringFilePair> getAvailablePinMappingIndexFiles(Set<SynergyVersion> detectedSSPVersions) {

        // Stays empty, never null, when the version set is null or no files are found.
        ArrayList<StringFilePair> listSelected = new ArrayList<>();
        
        //Obtain unique list keyed by file path
        Map<String, StringFilePair> mapFilenameToPair = new HashMap<String, StringFilePair>();
        
        //Collect pin mapping index files from each version.
        if (detectedSSPVersions != null)
        {
            File[] files;
            
            for (SynergyVersion version:detectedSSPVersions)
            {
                files = getVersionedPinMappingIndexSupportFiles(version);
                
                if (files != null)
                {
                    for (File filePMI : files) {
                        // Keyed by full path, so the same file found under two versions appears
                        // once; the later version visited wins, and HashSet order is unspecified.
                        String key = filePMI.toString();
                        String versionMajorMinor = version.getMajorMinorVersion();
                        StringFilePair pair = new StringFilePair(versionMajorMinor, filePMI);
                        mapFilenameToPair.put(key, pair);
                    }
                }
            }
            
            // The HashMap gives no ordering, so the returned list order is arbitrary.
            for(Map.Entry<String, StringFilePair> entry : mapFilenameToPair.entrySet()) {
                listSelected.add(entry.getValue());
            }
        }
        
        return listSelected;
    }

    /****************************************************************************************
     * Synergy-wide definitions for locations of the supporting files
     ****************************************************************************************/
    
    /**
     * Obtain the location of where all the "IO" files are found
     */
    public static String getInstallationFolderIOFiles() {
        return CommonFileUtils.getSynergyIOFilesFolder().toString();
    }

    /**
     * Obtain the installation folder for where all the "Linker Scripts" files are found
     */
    public static String getInstallationFolderLinkerScripts(SynergyVersion sspVersion) {
        // Every folder getter returns null for a null version rather than throwing.
        if (sspVersion == null)
            return null;
        
        return CommonFileUtils.getSynergyLinkerScriptsFolder(sspVersion, false).toString();
    }
    
    
    /**
     * Obtain the installation folder for where all the "Pin Configuration" files are found
     */
    public static String getInstallationFolderPinConfig(SynergyVersion sspVersion) {
        if (sspVersion == null)
            return null;
        
        return CommonFileUtils.getSynergyPinConfigurationsFolder(sspVersion, false).toString();
    }
    
    /**
     * Obtain the installation folder for where all the "Project Templates" files are found
     */
    public static String getInstallationFolderProjectTemplates(SynergyVersion sspVersion) {
        if (sspVersion == null)
            return null;
        
        return CommonFileUtils.getSynergyProjectTemplatesFolder(sspVersion).toString();
    }
    
    /**
     * Obtain the installation folder for where all the "Pin-mapping" files are found
     */
    public static String getInstallationFolderPinMapping(SynergyVersion sspVersion) {
        if (sspVersion == null)
            return null;
        
        return CommonFileUtils.getSynergyPinMappingFolder(sspVersion, false).toString();
    }
    
    /**
     * Obtain the installation folder for where the PG device info files are found
     * (device info folder + "pg")
     */
    public static String getInstallationFolderDeviceInfoPG(SynergyVersion sspVersion) {
        if (sspVersion == null)
            return null;
        
        // Appends the "pg" subfolder to the per-version device info folder; the PG, PGWS and
        // memory files all live there.
        return
            CommonFileUtils.getSynergyDeviceInfoFolder(sspVersion).
            append(SYNERGY_MCUSUPPORT_PG_FOLDERNAME).toString();
    }
    
    /**
     * Obtain the installation folder for where the DBG device info files are found
     * (device info folder + "dbg")
     */
    public static String getInstallationFolderDeviceInfoDBG(SynergyVersion sspVersion) {
        if (sspVersion == null)
            return null;
        
        return 
            CommonFileUtils.getSynergyDeviceInfoFolder(sspVersion).
            append(SYNERGY_MCUSUPPORT_DBG_FOLDERNAME).toString();
    }
    
    
    /**
     * Returns a filename matcher based on a regex pattern.
     * @see Pattern#compile(String)
     * @param regexPattern A regex pattern constructed with Pattern.compile
     * @return FileNameFilter
     */
    private static FilenameFilter getFilenameFilterRegex(final Pattern regexPattern) {
        return 
            new FilenameFilter() {
                @Override public boolean accept(File dir, String name) {
                    // matches() requires the whole filename to match the pattern, not just a
                    // prefix.
                    return regexPattern.matcher(name).matches();
            }
        };
    }
}
