package com.velrator.common.utilities;

import com.velrator.cdt.core.internal.legacy.LegacyCompatUtils;

import java.util.Collections;
import java.util.List;

/**
 * Deprecated: This class should not be used to code APIs.
 *
 */
@Deprecated(forRemoval = true)
/**
 * @brief This class will interface with core to get information about
 * installed toolchains and their versions. Also based on toolchain name various
 * information will be returned from this class.
 *
 */
public final class ToolchainUtilities {

	/**
	 * @brief Gets integrated versions of specified toolchain.
	 *
	 * @param - string toolchain type.
	 *
	 */
	public static String[] getIntegratedVersions(String tcType) {

		return getIntegratedVersions(tcType, true);
	}

	/**
	 * @brief Gets integrated versions of specified toolchain.
	 *
	 * @param - string toolchain type.
	 * @param - boolean flag.
	 *
	 */
	public static String[] getIntegratedVersions(String tcType, boolean includeAlternates) {

		// An empty type returns null rather than an empty array, and a null type is passed
		// straight to the lookup.
		if ("".equals(tcType)) //$NON-NLS-1$
		{
			return null;
		}
		List<String> versionList = LegacyCompatUtils.getDefault().getIntegratedToolchainList(tcType, includeAlternates);
		// The list is reversed in place, so its last entry becomes index 0, which is the entry
		// getFirstToolchainIntegrated returns.
		Collections.reverse(versionList);
		return versionList.toArray(new String[versionList.size()]);
	}

	/**
	 * @brief Gets first toolchain integrated for specified toolchain.
	 *
	 * @param - string toolchain type.
	 *
	 */
	public static String getFirstToolchainIntegrated(String tcType)
	{
		return getFirstToolchainIntegrated(tcType, true);
	}

	/**
	 * @brief Gets first toolchain integrated for specified toolchain.
	 *
	 * @param - string toolchain type.
	 * @param - boolean flag.
	 *
	 */
	public static String getFirstToolchainIntegrated(String tcType, boolean includeAlternates)
	{
		String[] strVersions = getIntegratedVersions(tcType, includeAlternates);
		// Both a null result and an empty array map to "".
		if (strVersions == null || strVersions.length==0)
			{
				return "";
			}
		return strVersions[0];
	}

	/**
	 * @brief Returns toolchain type of specified toolchain name.
	 *
	 * @param - string toolchain name.
	 *
	 */
	public static String getToolchainTypeFromName(String toolchainName)
	{
	    // Several display names, old and new, map to one type key; an unknown name gives "".
	    if("KPIT GNURX-ELF Toolchain".equals(toolchainName) || "Velrator GCC for RX".equals(toolchainName))//$NON-NLS-1$//$NON-NLS-2$
	    {
	        return "GNU_RX";//$NON-NLS-1$
	    }
	    else if("KPIT GNUSH-ELF Toolchain".equals(toolchainName))//$NON-NLS-1$
	    {
	        return "GNU_SH";//$NON-NLS-1$
	    }
	    else if("KPIT GNUV850-ELF Toolchain".equals(toolchainName))//$NON-NLS-1$
	    {
	        return "GNU_V850";//$NON-NLS-1$
	    }
	    else if("KPIT GNURL78-ELF Toolchain".equals(toolchainName) || "Velrator GCC for RL78".equals(toolchainName))//$NON-NLS-1$//$NON-NLS-2$
	    {
	        return "GNU_RL78";//$NON-NLS-1$
	    }
	    else if("Velrator RXC Toolchain".equals(toolchainName))//$NON-NLS-1$
	    {
	        return "Velrator_RXC";//$NON-NLS-1$
	    }
	     else if("Velrator SHC Toolchain".equals(toolchainName))//$NON-NLS-1$
	    {
	        return "Velrator_SHC";//$NON-NLS-1$
	    }
	    else if("KPIT GNUARM-NONE-EABI Toolchain".equals(toolchainName))//$NON-NLS-1$
	    {
	        return "ARM_NONE";//$NON-NLS-1$
	    }
	    else if("Velrator CCRL Toolchain".equals(toolchainName))//$NON-NLS-1$
	    {
	        return "Velrator_CCRL";//$NON-NLS-1$
	    }
	    else if ("Velrator Shader Toolchain".equals(toolchainName)) {
	    	return "Velrator_Shader";//$NON-NLS-1$
	    }
	    return "";//$NON-NLS-1$
	}

	/**
	 * @brief Returns flag which specifies integration of specified toolchain.
	 *
	 * @param - string toolchain name.
	 *
	 */
	public static boolean isToolchainAvailable(String toolchainName)
	{
		return isToolchainAvailable(toolchainName, true);
	}

	/**
	 * @brief Returns flag which specifies integration of specified toolchain.
	 *
	 * @param - string toolchain name.
	 * @param - boolean flag.
	 *
	 */
	public static boolean isToolchainAvailable(String toolchainName, boolean includeAlternates)
	{
		if ("".equals(toolchainName)) //$NON-NLS-1$
		{
			return false;
		}

		String tcType = ToolchainUtilities.getToolchainTypeFromName(toolchainName);

		if (!"".equals(tcType)) //$NON-NLS-1$
		{
			// Only reached with a non-empty type, so getIntegratedVersions does not return null
			// here through its empty-type check.
			String[] strVersions = (String[])getIntegratedVersions(tcType, includeAlternates);
			// Available only if at least one version is integrated
			if (strVersions.length > 0) {
				return true;
			}
		}
		return false;
	}


	/**
	 * Maps newer display names to the older names still checked in getToolchainTypeFromName; any
	 * other name, and null, is returned as given.
	 */
	public static String getLegacyToolchainName(String tcName) {
	    if (tcName == null)
	        return tcName;
	    switch (tcName) {
	        case "Velrator GCC for RX": //$NON-NLS-1$
	            return "KPIT GNURX-ELF Toolchain"; //$NON-NLS-1$
            case "Velrator GCC for RL78": //$NON-NLS-1$
                return "KPIT GNURL78-ELF Toolchain"; //$NON-NLS-1$
	    }
	    return tcName;
	}
}
