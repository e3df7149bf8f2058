package com.velrator.cdt.ddsc.internal.commonutils.supportlocations;

import com.velrator.cdt.ddsc.coreutils.simple.StringFilePair;
import com.velrator.cdt.ddsc.coreutils.version.SemVersion;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import org.eclipse.core.runtime.IPath;

/**
 * Convenience methods to search the file for patterns
 *
 * The WS debug device methods - Make sure you know
 *             what you are doing if you use these
 */
public class DDSCSupportLocationsHelper {

    /**
     * Used to find the file names of the pg.xmi files
     */
    private static final Pattern PATTERN_PGMAIN_DEVICES_FILENAME = Pattern.compile("pg(?!ws)\\S*.xmi");

    /**
     * Use to find the file names of the pgws.xmi files
     *
     * Should probably not be used - only
     *             provided here as a convenience but if the pack
     *             changes not re-cached
     */
    private static final Pattern PATTERN_PGWS_DEVICES_FILENAME = Pattern.compile("pgws\\S*.xmi");


    /**
     * Use to find the file names of the pg memory.xmi files
     *
     * Should probably not be used - only provided here as a convenience
     *   but if the pack changes not re-cached
     */
    private static final Pattern PATTERN_PGDEVICES_MEMORY_FILENAME = Pattern.compile("memory(?!ws)\\S*.xmi");


    /**
     * Used to find the file names of the dbg*.xml files that are not dbgws
     */
    private static final Pattern PATTERN_DEBUGGERMAIN_DEVICES_FILENAME = Pattern.compile("dbg(?!ws)\\S*.xml");

    /**
     * Used to find the file names of the dbgws*.xml files that are not dbg
     *
     * Make sure you know what you are doing if you use these
     */
    private static final Pattern PATTERN_DEBUGGERWS_DEVICES_FILENAME = Pattern.compile("dbgws\\S*.xml");


    /**
     * Used to find the file names of the PinMapping index files
     */
    private static final Pattern PATTERN_PINMAPPING_INDEX_FILENAME = Pattern.compile("(?!PinCfg)\\S*.xml");

    /**
     * Used to find GDB file
     */
    private static final Pattern PATTERN_GDB_SUPPORT_FILENAME = Pattern.compile("[^\\s.]+(\\.\\d+){3}(-[0-9a-zA-Z.\\-]+)?(\\+[0-9a-zA-Z.\\-]+)?\\.xml");

    /**
     * Locations to be used to find SD files
     */
    private IDDSCSupportLocations fspSupportLocations = null;


    /**
     * Public Constructor to allow creating this object.
     *
     * @param fspSupportLocations
     */
    public DDSCSupportLocationsHelper(IDDSCSupportLocations fspSupportLocations) {
        // A null locations object is allowed; every lookup then returns an empty array.
        this.fspSupportLocations = fspSupportLocations;
    }


    /*
     * Versioned - usual caching
     */
    /**
     * Return the list of the pg.xmi files (FSP Device information for the configurator
     *
     * @version for which the files should be retrieved
     * @return The device files for that version.
     */
    public File[] getVersionedPGDeviceSupportFiles(SemVersion version) {
        return getVersionedPGDeviceSupportFiles(version, PATTERN_PGMAIN_DEVICES_FILENAME);
    }

    /**
     * Return the list of the memory*.xmi files (FSP Device information for the configurator
     *
     * @version for which the files should be retrieved
     * @return The memory files for that version.
     */
    public File[] getVersionedDeviceMemorySupportFiles(SemVersion version) {
        return getVersionedPGDeviceSupportFiles(version, PATTERN_PGDEVICES_MEMORY_FILENAME);
    }

    /**
     * Files of the PGDevice folder of the given version which match the pattern
     *
     * @param version
     * @param pattern
     * @return the matching files, empty if the folder is not found
     */
    private File[] getVersionedPGDeviceSupportFiles(SemVersion version, Pattern pattern) {
        // Callers always get an array here and never null, whether the version is missing or no
        // locations were given.
        if (version == null || fspSupportLocations == null) {
            // Not a fault
            return new File[0];
        }

        IPath pathFolder = fspSupportLocations.getVersionedPGDeviceLocation(version);

        // An empty path would resolve against the working directory, so it is treated like a
        // missing folder.
        if (pathFolder == null || pathFolder.isEmpty()) {
            // Not a fault
            return new File[0];
        }

        File fileFolder = new File(pathFolder.toString());

        if ((!fileFolder.exists()) || (!fileFolder.isDirectory())) {

            // Not a fault
            return new File[0];
        }

        // listFiles may still return null on an I/O error, even though the folder was just
        // checked.
        return fileFolder.listFiles(getFilenameFilterRegex(pattern));
    }


    /**
     * Return the list of the pgws.xmi files (FSP Device information for the configurator
     *
     * @version for which the files should be retrieved
     * @return The device files for that version.
     */
    public File[] getVersionedPGWSDeviceSupportFiles(SemVersion version) {
        if (version == null || fspSupportLocations == null) {
            // Not a fault
            return new File[0];
        }

        IPath pathFolder = fspSupportLocations.getVersionedPGDeviceLocation(version);

        if (pathFolder == null || pathFolder.isEmpty()) {
            // Not a fault
            return new File[0];
        }

        File fileFolder = new File(pathFolder.toString());

        if ((!fileFolder.exists()) || (!fileFolder.isDirectory())) {
            return new File[0];
        }

        return fileFolder.listFiles(getFilenameFilterRegex(PATTERN_PGWS_DEVICES_FILENAME));
    }


    /**
     * Return the list of dbg*.xml files (FSP Device debugging information)
     *
     * Note: JLink only. E2 and E2Lite have separate providers, see below
     *
     * @returns the list of debugger devices files (empty in case of folder
     *          not found or no xml files were found)
     * @version for which the files should be retrieved
     */
    public File[] getVersionedDebugDeviceJLinkSupportFiles(SemVersion version) {

        // Default returned value
        File[] rval = new File[0];

        if (version == null || fspSupportLocations == null) {
            return rval;
        }

        // Get path of the SUPPORTTYPE
        IPath pathFolder = fspSupportLocations.getVersionedDebugDeviceJLinkLocation(version);

        // Uses the "dbg" pattern, whose negative lookahead leaves out files whose names start with
        // "dbgws".
        return getDebugDeviceFiles(pathFolder, PATTERN_DEBUGGERMAIN_DEVICES_FILENAME);
    }


    /**
     * Return the list of dbgws*.xml files (FSP Device debugging information)
     *
     * These are very rarely used. It may be best to
     * not use these at all, or only if you know what you're doing
     *
     * Note: JLink only - E2 and E2Lite have separate providers, see below
     *
     * @version for which the files should be retrieved
     * @return The debugger devices file list
     */
    public File[] getVersionedWSDebugDeviceJLinkSupportFiles(SemVersion version) {
        // Default returned value
        File[] rval = new File[0];

        if (version == null || fspSupportLocations == null) {
            return rval;
        }

        // Get path of the SUPPORTTYPE
        IPath pathFolder = fspSupportLocations.getVersionedDebugDeviceJLinkLocation(version);

        // Same JLink folder as the main files; only the name pattern changes.
        return getDebugDeviceFiles(pathFolder, PATTERN_DEBUGGERWS_DEVICES_FILENAME);
    }


    /**
     * Similar to getVersionedDebugDeviceJLinkSupportFiles
     *
     * Note: E2 only
     *
     * @version for which the files should be retrieved
     */
    public File[] getVersionedDebugDeviceE2SupportFiles(SemVersion version) {
        // Default returned value
        File[] rval = new File[0];

        if (version == null || fspSupportLocations == null) {
            return rval;
        }

        // Get path of the SUPPORTTYPE
        IPath pathFolder = fspSupportLocations.getVersionedDebugDeviceE2Location(version);

        return getDebugDeviceFiles(pathFolder, PATTERN_DEBUGGERMAIN_DEVICES_FILENAME);
    }

    /**
     * Similar to getVersionedWSDebugDeviceJLinkSupportFiles
     *
     * Note: E2 only
     *
     * Make sure you know what you are doing if you use these
     * @version for which the files should be retrieved
     */
    public File[] getVersionedWSDebugDeviceE2SupportFiles(SemVersion version) {
        // Default returned value
        File[] rval = new File[0];

        if (version == null || fspSupportLocations == null) {
            return rval;
        }

        // Get path of the SUPPORTTYPE
        IPath pathFolder = fspSupportLocations.getVersionedDebugDeviceE2Location(version);

        return getDebugDeviceFiles(pathFolder, PATTERN_DEBUGGERWS_DEVICES_FILENAME);
    }


    /**
     * Similar to getVersionedDebugDeviceJLinkSupportFiles
     *
     * Note: E2Lite only
     *
     * @version for which the files should be retrieved
     */
    public File[] getVersionedDebugDeviceE2LiteSupportFiles(SemVersion version) {
        // Default returned value
        File[] rval = new File[0];

        if (version == null || fspSupportLocations == null) {
            return rval;
        }

        // Get path of the SUPPORTTYPE
        IPath pathFolder = fspSupportLocations.getVersionedDebugDeviceE2LiteLocation(version);

        return getDebugDeviceFiles(pathFolder, PATTERN_DEBUGGERMAIN_DEVICES_FILENAME);
    }

    /**
     * Similar to getVersionedWSDebugDeviceJLinkSupportFiles
     *
     * Note: E2Lite only
     *
     * Make sure you know what you are doing if you use these
     * @version for which the files should be retrieved
     */
    public File[] getVersionedWSDebugDeviceE2LiteSupportFiles(SemVersion version) {
        // Default returned value
        File[] rval = new File[0];

        if (version == null || fspSupportLocations == null) {
            return rval;
        }

        // Get path of the SUPPORTTYPE
        IPath pathFolder = fspSupportLocations.getVersionedDebugDeviceE2LiteLocation(version);

        return getDebugDeviceFiles(pathFolder, PATTERN_DEBUGGERWS_DEVICES_FILENAME);
    }


    /**
     * Return the list of the GDB support xml files
     *
     * @param The version for which to get the GDB support files
     */
    public File[] getVersionedGdbDebugDeviceLocationSupportFiles(SemVersion version) {

        // Default returned value
        File[] rval = new File[0];

        if (version == null || fspSupportLocations == null) {
            return rval;
        }

        // Get path of the SUPPORTTYPE
        IPath pathFolder = fspSupportLocations.getVersionedGdbDebugDeviceLocation(version);

        // Example: "device.1.2.3.xml" and "device.1.2.3-beta+build.xml" match; the base name must
        // be followed by exactly three numeric parts.
        return getDebugDeviceFiles(pathFolder, PATTERN_GDB_SUPPORT_FILENAME);
    }


    /**
     * Lists the files of the folder which match the pattern
     *
     * @param pathFolder
     * @param patternFileName
     * @return the matching files, empty if the folder is not found
     */
    private File[] getDebugDeviceFiles(IPath pathFolder, Pattern patternFileName) {

        // Default returned value
        if (pathFolder == null || pathFolder.isEmpty()) {
            // Shared by every debug getter, so a missing or empty folder always gives an empty
            // array rather than null.
            return new File[0];
        }

        File fileFolder = new File(pathFolder.toString());
        if ((!fileFolder.exists()) || (!fileFolder.isDirectory())) {
            return new File[0];
        }

        // The filter is applied to bare file names, not full paths.
        return fileFolder.listFiles(getFilenameFilterRegex(patternFileName));
    }


    /*
     * Retrieve PinMapping files
     */
    /**
     * Returns the PinMapping index files of the given version
     *
     * @return The PinMapping index files of the given version
     */
    private File[] getVersionedPinMappingIndexSupportFiles(SemVersion version) {

        // Default returned value
        File[] filesRetrieved = new File[0];

        if (version == null || fspSupportLocations == null) {
            return filesRetrieved;
        }

        // Get path of the SUPPORTTYPE
        IPath pathFolder = fspSupportLocations.getVersionedPinMappingLocation(version);

        if (pathFolder == null || pathFolder.isEmpty()) {
            return filesRetrieved;
        }

        File fileFolder = new File(pathFolder.toString());

        if ((!fileFolder.exists()) || (!fileFolder.isDirectory())) {
            return filesRetrieved;
        }

        // The name must fully match, so ".xml" has to be at the end; "." in the pattern is any
        // character, so a name like "PinCfgAxml" also matches.
        return fileFolder.listFiles(getFilenameFilterRegex(PATTERN_PINMAPPING_INDEX_FILENAME));
    }


    /**
     * For every version provided
     *   extract the index description (inside PinMapping).
     *
     * Note: This overwrites the entries, primarily because no use case has been thought of as where this would be required.
     * However, if one comes up, for core index files, the key could be versioned (ex RA4@4.1.0-PinMapping)
     * That way far fewer files would be overwritten.
     *
     * @return the List of StringFilePair{indexversion, indexFile}
     */
    public List<StringFilePair> getAvailablePinMappingIndexFiles(Set<SemVersion> versions) {

        List<StringFilePair> rval = new ArrayList<>();

        // Using a hash to overwrite duplicates safely
        Map<String /* filename */, StringFilePair> mapFilenameToPair = new HashMap<>();

        // Iterate the provided pack versions at first..
        if (versions != null) {

            for (SemVersion version : versions) {

                File[] files = getVersionedPinMappingIndexSupportFiles(version);
                // A null array from listFiles is skipped and the version is ignored.
                if (files == null || version == null) {
                    continue;
                }

                // Iterate the files retrieved and get unique hashes for them..
                for (File filePMI : files) {
                    // The key is the full path, so only files at the same path overwrite each
                    // other, and the last version iterated wins.
                    String key = filePMI.toString();
                    // Only major.minor is kept, so for example 4.1.0 and 4.1.2 give the same
                    // value.
                    String versionMajorMinor = version.getMajorMinorVersion();
                    StringFilePair pair = new StringFilePair(versionMajorMinor, filePMI);
                    mapFilenameToPair.put(key, pair);
                }
            }

            // Fill the List with the Hash..
            for (Map.Entry<String, StringFilePair> entry : mapFilenameToPair.entrySet()) {
                // HashMap order is not defined, so the list order is arbitrary.
                rval.add(entry.getValue());
            }
        }

        // A null versions set gives an empty list, not null.
        return rval;
    }


    /**
     * Returns a regex filename filter
     *
     * @param regexPattern
     * @return a filter accepting the names which fully match the pattern
     */
    private FilenameFilter getFilenameFilterRegex(Pattern regexPattern) {
        return (dir, name) -> {
            boolean value;
            // matches() needs the whole name to fit the pattern, not just a part of it.
            value = regexPattern.matcher(name).matches();
            return value;
        };
    }


    /**
     * Uses the same pattern as the GDB file listing, so names it accepts are the ones that listing
     * returns.
     */
    public static boolean isValidGDBFileName(String fileName) {
        // A null fileName throws NullPointerException.
        return PATTERN_GDB_SUPPORT_FILENAME.matcher(fileName).matches();
    }

}
