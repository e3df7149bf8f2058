package com.velrator.cdt.synergy.pagecommon.ui;

import com.velrator.cdt.build.core.internal.utils.TargetXmiHelper;
import com.velrator.cdt.managedbuild.internal.gnuarm.ToolchainInfoStorage;
import com.velrator.cdt.synergy.pagecommon.Activator;
import com.velrator.cdt.synergy.pagecommon.settings.IConfigurationSettingsProvider;
import com.velrator.cdt.synergy.synergycommon.simpleutils.StringPair;
import com.velrator.cdt.synergy.synergycommon.version.SynergyVersion;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IManagedBuildInfo;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;
import org.eclipse.core.resources.IProject;

import projgen.BuilderOptions;
import projgen.Cpu;
import projgen.CpuType;
import projgen.Device;
import projgen.PinCountRZTC;

/***
 * Allows for filtering of certain texts (titles of menu entries) that represent devices on the basis of the active SSP version AND
 * the active toolchain ID and version. 
 */
public class TextMenuFilterDevicesByToolchain implements ITextMenuDevicesFilter 
    {
    private static final String PG_DEVICE_TC_RESTRICT = "TC_RESTRICT";
    private static final String PG_DEVICE_TC_ALLOW_MINVER_INCL = "TC_ALLOW_MINVER_INCLUSIVE";
    private static final String PG_DEVICE_TC_ALLOW_MAXVER_EXCL = "TC_ALLOW_MAXVER_EXCLUSIVE";
    private static final String PG_DEVICE_SSP_MINVER_INCL = "SSP_MINVER_INCLUSIVE";
    private static final String PG_DEVICE_SSP_MAXVER_EXCL = "SSP_MAXVER_EXCLUSIVE";
    
    public static final int DEVICE_NOT_RESTRICTED = 0;
    public static final int DEVICE_RESTRICTED = 1;
    public static final int DEVICE_NOT_FOUND = 2;

    // Well formed toolchain version: digits separated by dots only, e.g. 1.2.3
    private static final String DEFAULT_TOOLCHAIN_VERSION_REGEX = "[0-9]+(\\.[0-9]+)*";
    
    // Extracts the first run of consecutive digits and dots from a version string,
    // e.g. v1.2.3-rc1 yields 1.2.3
    public static final Pattern TOOLCHAIN_VERSION_EXTRACTION_PATTERN = Pattern.compile("^[^0-9]*([0-9]+(?:\\.[0-9]+)*).*");
    
    // Struct holding data from the settings page of the current build configuration
    // Determines what is turned on/off.
    private IConfigurationSettingsProvider settingsProvider;
    // Project for which the configuration data is pertinent.
    private IProject project;
    
    public TextMenuFilterDevicesByToolchain(IConfigurationSettingsProvider settingsProvider, IProject project)
        {
        this.settingsProvider = settingsProvider;
        this.project = project;
        }
    

    @Override
    @SuppressWarnings("rawtypes")
    public Object getFilteredDevices(Object object)
        {
        Object filteredList = object;
        String toolchainID = null;
        String toolchainVersion = null;
        SynergyVersion sspVersion = null;

        if (settingsProvider != null)
            {
            // Could have been edited by the user on the Configuration tab (pre-configuration)
            toolchainID = settingsProvider.getSettingString("#SELECTED_TOOLCHAIN#");
            String version = settingsProvider.getSettingString("#SSPVersion#");
            sspVersion = SynergyVersion.getValidatedVersion(version);
            }
        // Will check if the tools already installed. Hence this call.
        toolchainVersion = getCurrentToolchainVersion(settingsProvider, project);
        
        // Without an active toolchain ID or a valid SSP version nothing is filtered and the input
        // is returned unchanged.
        if ((object instanceof Collection)
            && (toolchainID != null)
            && (sspVersion != null))
            {
            // The cast is unchecked; elements that are not CpuType fail only when they are read.
            Collection<CpuType> families = (Collection<CpuType>)object;
            
            // Range over the CPU families and device series
            Iterator<CpuType> itCpuType = families.iterator();
            while (itCpuType.hasNext())
                {
                CpuType cpuType = itCpuType.next();
                Iterator<Cpu> itCpu = cpuType.getCpu().listIterator();
                while (itCpu.hasNext())
                    {
                    Cpu cpu = itCpu.next();
                    Iterator<PinCountRZTC> itPinCount = cpu.getPinCountRZTC().listIterator();
                    while (itPinCount.hasNext())
                        {
                        PinCountRZTC pinCount = itPinCount.next();
                        Iterator<Device> itDevice = pinCount.getDevice().listIterator();
                        while (itDevice.hasNext())
                            {
                            Device device = itDevice.next();
                            if (isDeviceRestricted(device, toolchainID, toolchainVersion, sspVersion))
                                {
                                // Devices are removed through the iterators, so the caller's lists
                                // are changed in place; the backing lists must support remove.
                                itDevice.remove();
                                }
                            }
                        // If pincount is devoid of devices, remove the pin-count
                        if (pinCount.getDevice().isEmpty())
                            {
                            itPinCount.remove();
                            }
                        }
                    // If cpu is devoid of pin-counts, remove the cpu
                    if (cpu.getPinCountRZTC().isEmpty())
                        {
                        itCpu.remove();
                        }
                    }
                // If cputype is devoid of cpus, remove the CPU family
                if (cpuType.getCpu().isEmpty())
                    {
                    itCpuType.remove();
                    }
                }
            // The elements within the collection are modified in-situ, so the same collection is returned
            filteredList = families;
            return filteredList;
            }
        return filteredList;
        }

    
    /**
     * If the supplied restricted toolchain ids specified in the NPD file correspond to 
     * the currently active tool chain, and the version is within the allowed range, and
     * the SSP is within the minimum/maximum SSP versions as defined by the NPD for
     * a particular device, then the device will be deemed an allowed choice and will return false.
     * Otherwise return true, can't use device.
     * 
     * @param device          the NPD description of the device (with its restrictions)
     * @param toolchainID     the ID of the active toolchain (e.g. IAR, ArmCC, GCC)
     * @param toolchainVersion the version of the active toolchain (e.g. 10.4, 5.06, 4.6.3)
     * @param sspVersion        the version of the SSP (e.g. 1.2.1)
     * @return true if the device is restricted, false otherwise
     */
    protected static boolean isDeviceRestricted(Device device, String toolchainID, String toolchainVersion, SynergyVersion sspVersion) 
        {
        // Options are read once per device on every pass; the map comes from the device's NPD
        // data.
        Map <String,BuilderOptions> mapElementOptions = TargetXmiHelper.getBuilderOptionsMapForDevice(device);
        
        // A device without builder options has no restrictions
        if (!mapElementOptions.isEmpty())
                {
                for (Map.Entry<String, BuilderOptions> entryBuilderOption : mapElementOptions.entrySet()) 
                    {
                    // Builder option names are expressed either as "tctype" or as "tctype|toolchainID"
                    // where the 'tctype' is one of the TC_* or SSP_* restriction types
                    
                    BuilderOptions options = entryBuilderOption.getValue();
                    
                    // Get the two components of the name delimited by pipe char
                    StringPair pairTcTypeAndId = splitToolchainTypeAndIdPair(options.getOptionName());
                    
                    // An empty or null option name gives a null key, and equals on it throws
                    // NullPointerException.
                    String optionName = pairTcTypeAndId.getKey();
                    // Restrictions are checked in map order and the first failing one returns at
                    // once; a device is allowed only when no entry restricts it.
                    if (optionName.equals(PG_DEVICE_TC_RESTRICT))
                        {
                        // Value is the toolchainid(s) not to be used
                        if (checkMatchToolchainId(toolchainID, options.getValue()))
                            {
                            return true;
                            }
                        }
                    // This is an if rather than else-if, so a TC_RESTRICT entry that did not match
                    // falls through to the chain below; the name cannot match both, so only one
                    // branch ever runs.
                    if (optionName.equals(PG_DEVICE_TC_ALLOW_MINVER_INCL))
                        {
                        // Examine the toolchain ID first, so only relevant TC_ALLOW_MINVER_INCLUSIVE will be used on this device
                        if (checkMatchToolchainId(toolchainID, pairTcTypeAndId.getValue()))
                            {
                            if (!checkValidMinToolchainVersion(toolchainVersion, options.getValue()))
                                {
                                // return true if result of call is false, i.e. true if min tc version specified in NPD not met
                                return true;
                                }
                            }
                        }
                    else if (optionName.equals(PG_DEVICE_TC_ALLOW_MAXVER_EXCL))
                        {
                        // Examine the toolchain ID first, so only relevant TC_ALLOW_MAXVER_EXCLUSIVE will be used on this device
                        if (checkMatchToolchainId(toolchainID, pairTcTypeAndId.getValue()))
                            {
                            if (!checkValidMaxToolchainVersion(toolchainVersion, options.getValue()))
                                {
                                // return true if result of call is false, i.e. true if max tc version specified in NPD not met
                                return true;
                                }
                            }
                        }
                    else if (optionName.equals(PG_DEVICE_SSP_MINVER_INCL))
                        {
                        // Unlike the TC_ALLOW_MINVER_INCLUSIVE (above) this has no toolchainID in the optionName, thus,
                        // it can't be filtered by active toolchainid.
                        SynergyVersion minVersion = SynergyVersion.getValidatedVersion(options.getValue());
                        // An invalid NPD version string does not restrict the device
                        if (!checkValidMinSSPVersion(sspVersion, minVersion))
                            {
                            return true;
                            }
                        }
                    else if (optionName.equals(PG_DEVICE_SSP_MAXVER_EXCL))
                        {
                        // Unlike the TC_ALLOW_MAXVER_EXCLUSIVE (above) this has no toolchainID in the optionName, thus,
                        // it can't be filtered by active toolchainid.
                        SynergyVersion maxVersion = SynergyVersion.getValidatedVersion(options.getValue());

                        // An invalid NPD version string does not restrict the device
                        if (!checkValidMaxSSPVersion(sspVersion, maxVersion))
                            {
                            return true;
                            }
                        }
                   }
                }

        return false;
        }


    /**
     * Tells whether the device, specified by its short name, is allowed to be 
     * selected using the current toolchain ID/version and SSP version. 
     *
     * @param deviceShortName      e.g. R7FS124473CFP
     * @param cpuFamilies          usually represents either g_families or g_families_original.
     * @param settingsProvider     settings holding the active toolchain and SSP version
     * @param project              the project used to look up the toolchain version
     * @return                     DEVICE_NOT_RESTRICTED Device not restricted for the current toolchain;
     *                             DEVICE_RESTRICTED     Device restricted for the current toolchain;
     *                             DEVICE_NOT_FOUND      Device not found in NPD known list.
     */    
    public static int getDeviceRestricted(String deviceShortName, Object cpuFamilies, IConfigurationSettingsProvider settingsProvider, IProject project)
        {
    String toolchainID = null;
        SynergyVersion sspVersion = null;
        
        if (settingsProvider != null)
            {
            // Could have been edited by the user on the Configuration tab (pre-configuration)
            toolchainID = settingsProvider.getSettingString("#SELECTED_TOOLCHAIN#");
            String version = settingsProvider.getSettingString("#SSPVersion#");
            sspVersion = SynergyVersion.getValidatedVersion(version);
            }
        
        // Will check if the tools already installed.
        String toolchainVersion = getCurrentToolchainVersion(settingsProvider, project);
        
        if ((cpuFamilies instanceof Collection)
            && (toolchainID != null)
            && (sspVersion != null))
            {
            Collection<CpuType> families = (Collection<CpuType>)cpuFamilies;
            
            // Range over the CPU families and device series
            Iterator<CpuType> itCpuType = families.iterator();
            while (itCpuType.hasNext())
                {
                CpuType cpuType = itCpuType.next();
                Iterator<Cpu> itCpu = cpuType.getCpu().listIterator();
                while (itCpu.hasNext())
                    {
                    Cpu cpu = itCpu.next();
                    Iterator<PinCountRZTC> itPinCount = cpu.getPinCountRZTC().listIterator();


                    while (itPinCount.hasNext())
                        {
                        PinCountRZTC pinCount = itPinCount.next();
                        Iterator<Device> itDevice = pinCount.getDevice().listIterator();
                        while (itDevice.hasNext())
                            {
                            Device device = itDevice.next();
                            // Found the device passed into this function?
                            if (device.getShortName().equals(deviceShortName))
                                {
                                return isDeviceRestricted(device, toolchainID, toolchainVersion, sspVersion) ? DEVICE_RESTRICTED : DEVICE_NOT_RESTRICTED;
                                }
                            }
                        }
                    }
                }
            // Device not found
            return DEVICE_NOT_FOUND;
            }
        // Params invalid (null/empty values)
        return DEVICE_NOT_FOUND;
        }



    /**
     * Check the toolchain IDs are equal.
     * 
     * @param toolchainID
     * @param restrictedToolchainId
     * @return true if the toolchainID satisfies the restrictions as expressed
     * by the restrictedToolchainId. (uses regular expressions for the
     * same)
     */
    
    private static boolean checkMatchToolchainId(String toolchainID, String restrictedToolchainId)
        {
        if (restrictedToolchainId != null)
            {
            if (restrictedToolchainId.equals(toolchainID))
                {
                return true;
                }
            else
                {
                // Check for regular expressions (because some NPD options have this format)
                // METHOD:     Tries find for the non-equal case.
                Pattern patternToolchainId = Pattern.compile(restrictedToolchainId);
                // The caller only gets here when toolchainID is not null; a null would make
                // matcher() throw.
                Matcher matcher = patternToolchainId.matcher(toolchainID);
                if (matcher.find())
                    {
                    return true;
                    }
                }
            }
        return false;
        }
    
    
    // Toolchain version checks if the tools are already installed
    private static boolean checkValidMinToolchainVersion(String toolchainVersion, String minVersionInclusive)
        {
        if (minVersionInclusive != null)
            {
            // A missing or malformed installed version, e.g. "unknown", skips the check and the
            // device stays allowed.
            if (toolchainVersion != null && isExpectedToolchainVersionFormat(toolchainVersion, DEFAULT_TOOLCHAIN_VERSION_REGEX))
                {
                // The NPD version string may not parse as integers; treat it as valid in that case
                try
                    {
                    // Inclusive minimum: 5.06 passes when the minimum is 5.06 and fails when it is
                    // 5.10, since 6 < 10.
                    if (compareDotSeparatedToolchainVersion(toolchainVersion, minVersionInclusive) < 0)
                        {
                        return false;
                        }
                    }
                catch (NumberFormatException e)
                    {
                    Activator.logException(e);
                    return true;
                    }
                } 
            }
        return true;
        }

    
    // Toolchain version
    private static boolean checkValidMaxToolchainVersion(String toolchainVersion, String maxVersionExclusive)
        {
        if (maxVersionExclusive != null)
            {
            if (toolchainVersion != null && isExpectedToolchainVersionFormat(toolchainVersion, DEFAULT_TOOLCHAIN_VERSION_REGEX))
                {
                // The NPD version string may not parse as integers; treat it as valid in that case
                try
                    {
                    // Exclusive maximum: a toolchain at exactly the maximum version is rejected,
                    // e.g. 10.4 against a maximum of 10.4.
                    if (compareDotSeparatedToolchainVersion(toolchainVersion, maxVersionExclusive) >= 0)
                        {
                        return false;
                        }
                    }
                catch (NumberFormatException e)
                    {
                    Activator.logException(e);
                    return true;
                    }
                } 
            }
        return true;
        }

    
    // SSP Version - uses SynergyVersion Utility
    protected static boolean checkValidMinSSPVersion(SynergyVersion sspVersion, SynergyVersion minVersionInclusive)
        {
        if (minVersionInclusive != null)
            {
            if (sspVersion != null)
                {
                // A missing minimum or SSP version leaves the device allowed; only an SSP version
                // below the minimum restricts it.
                if (!SynergyVersion.isVersionEqualOrHigher(sspVersion, minVersionInclusive))
                    {
                    return false;
                    }
                }
            }
        return true;
        }

    
    // SSP Version - uses SynergyVersion Utility
    protected static boolean checkValidMaxSSPVersion(SynergyVersion sspVersion, SynergyVersion maxVersionExclusive)
        {
        if (maxVersionExclusive != null)
            {
            if (sspVersion != null)
                {
                // Exclusive maximum: an SSP version equal to the maximum restricts the device.
                if (SynergyVersion.isVersionEqualOrHigher(sspVersion, maxVersionExclusive))
                    {
                    return false;
                    }
                }
            }
        return true;
        }
     

    /**
     * This routine determines whether the supplied toolchain version matches
     * an expected regular expression format specified. Returns true if the
     * version string matches the format of the regex.
     * 
     * @param tcVersion
     *            Toolchain version e.g. 1.2.3
     * @param regexVersionFormat
     *            Regular expression for the version format
     *            used to determine whether the tcVersion is well formed.
     * @return true if the whole version string matches the format
     */
    protected static boolean isExpectedToolchainVersionFormat(String tcVersion, String regexVersionFormat)
        {
        // The pattern is compiled on every call; matches() needs the whole string to fit, unlike
        // the find() used for toolchain IDs.
        final Pattern patternExpected = Pattern.compile(regexVersionFormat);
        
        final Matcher matcher = patternExpected.matcher(tcVersion);
        return matcher.matches();
        }


    /**
     * Returns 1 if version1 is greater than version2<br>
     * Returns -1 if version1 is less than version2<br>
     * Returns 0 if the versions are equal. A part missing in one version
     * counts as zero, so 1.2 and 1.2.0 are equal.
     * 
     * @param version1 a version number delimited by dots (.)
     * @param version2 a version number delimited by dots (.)
     * @return -1, 0 or +1<br>
     * @throws NumberFormatException
     */
    protected static final int compareDotSeparatedToolchainVersion(final String version1, final String version2) throws NumberFormatException
        {
        // Asserts run only when enabled; with them off, empty or null input reaches split and
        // parseInt instead of failing here.
        assert version1 != null && !version1.isEmpty();
        assert version2 != null && !version2.isEmpty();

        // The dot must be escaped, as split takes a regular expression
        final String[] verParts1 = version1.split("\\.");
        final String[] verParts2 = version2.split("\\.");

        // The longer length is compared and missing parts count as zero, so 1.2 is below 1.2.5; a
        // minimum of 1.2.5 then excludes 1.2, and a maximum of 1.2.5 lets it pass.
        for (int index = 0; index < Math.max(verParts1.length, verParts2.length); index++)
            {
            // Any non-numeric part, e.g. the "06a" in 5.06a, throws NumberFormatException to the
            // caller, which logs it and treats the version as valid. Leading zeros are dropped, so
            // 5.06 compares as 5.6.
            final Integer value1 = index < verParts1.length ? Integer.parseInt(verParts1[index]) : 0;
            final Integer value2 = index < verParts2.length ? Integer.parseInt(verParts2[index]) : 0;
            if (value1 > value2)
                {
                return 1;
                }

            if (value1 < value2)
                {
                return -1;
                }
            }
        return 0;
        }

    
    /**
     * Get the version of the supplied or active toolchain.
     * 
     * @param settingsProvider  struct in which is stored the active toolchain version (e.g. 5.06)
     * @param project           the project for which we need an answer for a particular configuration
     * @return                  the version of the active toolchain or the version 
     *                          currently installed for it.
     */
    private static String getCurrentToolchainVersion(IConfigurationSettingsProvider settingsProvider, IProject project)
        {
        String toolchainVersion = null;

        if (settingsProvider != null)
            {
            // A version set on the settings page takes priority over the one stored for the
            // project's toolchain.
            toolchainVersion = settingsProvider.getSettingString("TC_VERSION");
            }
        
        // Fall back when not set on the page
        if (toolchainVersion == null)
            {
            toolchainVersion = getToolchainVersionFromProject(project);
            }
        
        // The result is reduced to digits and dots, so the format check later works on values like
        // v1.2.3-rc1, which become 1.2.3; null here means no version checks apply.
        return getStrippedToolchainVersion(toolchainVersion);
        }
    
    
    /**
     * Take unusual versions (containing text and numbers) to reduce them to a simple 
     * form of consecutive dots and numbers to be compatible with the 
     * compareDotSeparatedToolchainVersion function.  
     * 
     * @param currentTcVersion e.g. v1.2.3rc1
     * @return the extracted version (see TOOLCHAIN_VERSION_EXTRACTION_PATTERN), or null
     */
    protected static final String getStrippedToolchainVersion(String currentTcVersion)
        {
        if (currentTcVersion != null)
            {
            if (!currentTcVersion.isEmpty())
                {
                Matcher matcher = TOOLCHAIN_VERSION_EXTRACTION_PATTERN.matcher(currentTcVersion);
                
                // Fall back to null if mismatch found (toolchainVersion)
                if (matcher.matches() && matcher.groupCount() == 1)
                    {
                    return matcher.group(1);
                    }
                }
            }
        return null;
        }
        


    /**
     * The purpose of this function is used when splitting the builder option name 
     * (which is a combination of the tc restriction type and toolchain ID)
     * Splits the two parts of an option name delimited by pipe char
     * 
     * @param potentialCombinedTcPair
     * @return the restriction type and the toolchain ID (null if absent)
     */
    private static StringPair splitToolchainTypeAndIdPair(String potentialCombinedTcPair)
        {
        if (potentialCombinedTcPair != null)
            {
            if (!potentialCombinedTcPair.isEmpty())
                {
                String restrictionType = potentialCombinedTcPair;
                String toolchainId = null;
    
                int index = potentialCombinedTcPair.indexOf("|");
                // A leading pipe, index 0, is not split, so the whole string such as "|GCC" stays
                // the restriction type and matches none of the known types.
                if ((index != -1) && (index > 0))
                    {
                    restrictionType = potentialCombinedTcPair.substring(0,index);
                    // Only the first pipe splits, so "A|B|C" gives type A and ID "B|C".
                    toolchainId = potentialCombinedTcPair.substring(index+1);
                    }
                return new StringPair(restrictionType, toolchainId);
                }
            }
        // Callers compare the key with equals, so this pair with a null key leads to a
        // NullPointerException there.
        return new StringPair(null,null);
        }
        
        
    /**
     * Get the version of the toolchain currently being used to build the project. 
     * @param project
     * @return the toolchain version, or null if unavailable
     */
    private static String getToolchainVersionFromProject(IProject project)
        {
        String tcVersion = null;

        if (project != null)
            {
            IConfiguration config = getCurrentConfiguration(project);
            if (config != null)
                {
                tcVersion = ToolchainInfoStorage.getToolchainVersion(config);
                }
            }
        return tcVersion;
        }


    /**
     * Get the current build configuration for the supplied project
     * 
     * @param project
     * @return the default configuration, or null if there is no build info
     */
    private static IConfiguration getCurrentConfiguration(IProject project)
        {
        IManagedBuildInfo mbInfo = ManagedBuildManager.getBuildInfo(project);
        if (mbInfo != null)
            {
            // The default configuration is used, which may not be the one being edited on the
            // page.
            return mbInfo.getDefaultConfiguration();
            }
        return null;
        }
    
    }
