package com.velrator.cdt.managedbuild.gcc.core.legacy;

import com.velrator.cdt.managedbuild.gcc.core.internal.RGccMBPluginUtils;
import com.velrator.cdt.newtoolchainmanagement.IToolchainInstance;
import com.velrator.cdt.newtoolchainmanagement.ToolchainManager;
import com.velrator.projgen.model.Activator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Retrieves toolchain attributes using the legacy toolchain names, for
 * backward compatibility.
 */
public class LegacyCompatUtils {

	/**
	 * Holds the singleton instance of the utility class
	 */
	private static LegacyCompatUtils instance = null;

	/**
	 * The method to return the instance of the class or create one if
	 * it does not exist.
	 * @return The singleton instance of the class.
	 */
	public static synchronized LegacyCompatUtils getDefault() {
		if (instance == null) {
			instance = new LegacyCompatUtils();
		}
		return instance;
	}

	/**
	 * Looks up an enabled toolchain instance (including alternate toolchain
	 * types) matching the <b>legacy</b> toolchain name and the given version.
	 *
	 * @param tcName the legacy toolchain name
	 * @param tcVersion the toolchain version string
	 * @return the last matching toolchain instance, or null
	 */
	public static IToolchainInstance getInstance(String tcName, String tcVersion) {
		// When several enabled instances share the version, the last one in list order wins, so
		// alternate types override the primary type.
		IToolchainInstance found = null;
		String typeId = getToolchainTypeIdFromName(tcName);

		if (typeId != null) {
			ArrayList<IToolchainInstance> instances = new ArrayList<>(
					Arrays.asList(ToolchainManager.getInstance().getEnabledInstancesByType(typeId)));

			// RX and RL78 instances may come from a second plugin type, so those instances are
			// searched too.
			for (String altId : getAlternateToolchains(typeId)) {
				instances.addAll(Arrays.asList(ToolchainManager.getInstance().getEnabledInstancesByType(altId)));
			}

			for (IToolchainInstance instance : instances) {
				String version = instance.getVersion().getVersionString();
				// Matching is exact string equality; a null tcVersion never matches, so the result
				// is null.
				if (version.equals(tcVersion))
					found = instance;
			}

		}
		return found;
	}

	/**
	 * Some toolchain types are covered by more then one toolchain plugin, those alternate toolchain type IDs are
	 * contained in this list
	 *
	 * @param tcId
	 * @return the alternate toolchain type IDs, or an empty array
	 */
	private static String[] getAlternateToolchains(String tcId) {
		// Types other than GNU_RX and GNU_RL78 have no alternates and get an empty array.
		switch (tcId) {
		case ILegacyConstants.GNU_RX:
			return new String[] { "VELRATOR_GCC_RX" };
		case ILegacyConstants.GNU_RL78:
			return new String[] { "VELRATOR_GCC_RL78" };
		default:
			return new String[0];
		}
	}


	/**
	 * Returns the versions of the enabled toolchain instances of the given type,
	 * including alternate toolchain types, sorted by version.
	 *
	 * @param tcType the toolchain type or name
	 * @return A list of versions as string objects
	 */
	public List<String> getIntegratedToolchainList(String tcType) {
		return getIntegratedToolchainList(tcType, true);
	}

	/**
	 * Returns the versions of the enabled toolchain instances of the given type,
	 * sorted by version.
	 *
	 * @param tcType the toolchain type or name
	 * @param includeAlternates whether alternate toolchain types are included
	 * @return A list of versions as string objects
	 */
	public List<String> getIntegratedToolchainList(String tcType, boolean includeAlternates) {
		// The type or name is first normalised to a short name, so both legacy names such as
		// "GNU_RX" and short names such as "RX" resolve to one type ID.
		String shortName = LegacyManagedBuildUtilities.getDefault().getToolchainShortName(tcType);
		String typeId = getToolchainTypeIdFromShortName(shortName);

		if (typeId != null) {
			ArrayList<IToolchainInstance> instances = new ArrayList<>(
					Arrays.asList(ToolchainManager.getInstance().getEnabledInstancesByType(typeId)));
					
			if (includeAlternates) {
				for (String altId : getAlternateToolchains(typeId)) {
					instances.addAll(Arrays.asList(ToolchainManager.getInstance().getEnabledInstancesByType(altId)));
				}
			}

			// sort the instances by version
			Collections.sort(instances, (o1, o2) -> o1.getVersion().compareTo(o2.getVersion()));

			List<String> versions = new ArrayList<>();
			for (IToolchainInstance tempInstance : instances) {
				versions.add(tempInstance.getVersion().getVersionString());
			}

			return versions;
		}

		// An unknown type gives an immutable empty list, not null.
		return Collections.emptyList();
	}

	/**
	 * Returns the value of a toolchain attribute for backwards compatibility
	 *
	 * @param key The tool key to return
	 * @return the string value, or an empty string if not found
	 */
	@SuppressWarnings("nls")
	public String getValueByKey(String tcName, String tcVersion, String key) {
		try {

			// Only these five keys are answered; any other key yields an empty string without
			// looking up the instance.
			if (!( "TC_INSTALL".equals(key) 
					|| "default".equals(key) 
					|| "registered".equals(key)
					|| "GCC_STRING".equals(key) 
					|| "VERSION".equals(key))) {
				return "";
			}

			IToolchainInstance localInstance = getInstance(tcName, tcVersion);

			if (localInstance == null) {
				return "";
			}

			if ("TC_INSTALL".equals(key)) {
				return localInstance.getPath().toOSString();
			} else if ("VERSION".equals(key)) {
				return localInstance.getVersion().getVersionString();
			// fixed value for these keys
			} else if ("registered".equals(key) || "default".equals(key)) {
				// These keys are always "true" once an instance exists, whatever the instance
				// holds.
				return "true";
			} else {
				// The check below compares against lower-case "shc" and "rxc" without regard to
				// case, because the short name comes back upper-cased, e.g. "SHC".
				String tcShortName = LegacyManagedBuildUtilities.getDefault().getToolchainShortName(tcName);
				
				// GCC STRING attribute removed for rxc/shc toolchains
				if ( ("shc".equalsIgnoreCase(tcShortName) || "rxc".equalsIgnoreCase(tcShortName)) 
						&& "GCC_STRING".equals(key)) {
					return "";
				}
				String tcAttrib = localInstance.getAttribute(key);
				
				if (tcAttrib != null) {
					return tcAttrib;
				} else {
					return "";
				}
				
			}

		} catch (Exception e) { // event handler needs to catch exceptions
			// Any failure is logged and ends in an empty string, so callers never see an
			// exception.
			Activator.logException(e);
		}

		return "";
	}

	/**
	 * A helper method to map the name of a toolchain to the old toolchain type
	 * names.
	 *
	 * @param toolchainName
	 * @return String - null if no match
	 */
	@SuppressWarnings("nls")
	public static String getToolchainTypeIdFromName(String toolchainName) {
		// Library variants are reduced to the base name before matching, so a name with "_LIB_"
		// maps to the same type as the plain name.
		String tempToolchainName = stripLib(toolchainName);

		if (ILegacyConstants.RX_TOOLCHAIN.equals(tempToolchainName))
			return ILegacyConstants.GNU_RX;
		if (ILegacyConstants.SH_TOOLCHAIN.equals(tempToolchainName))
			return ILegacyConstants.GNU_SH;
		if (ILegacyConstants.V850_TOOLCHAIN.equals(tempToolchainName))
			return ILegacyConstants.GNU_V850;
		if (ILegacyConstants.RL78_TOOLCHAIN.equals(tempToolchainName))
			return ILegacyConstants.GNU_RL78;
		if (ILegacyConstants.RXC_TOOLCHAIN.equals(tempToolchainName))
			return ILegacyConstants.VELRATOR_RXC;
		if (ILegacyConstants.SHC_TOOLCHAIN.equals(tempToolchainName))
			return ILegacyConstants.VELRATOR_SHC;
		if (ILegacyConstants.ARM_NONE_TOOLCHAIN.equals(tempToolchainName))
			return ILegacyConstants.ARM_NONE;
		if (ILegacyConstants.CCRL_TOOLCHAIN.equals(tempToolchainName))
			return ILegacyConstants.VELRATOR_CCRL;
		if (ILegacyConstants.SHADER_TOOLCHAIN.equals(tempToolchainName))
			return ILegacyConstants.VELRATOR_SHADER;

		// Falling through to here means the toolchainName probably is of the new short type
		// (e.g. RX, SH) which can be converted into the legacy type
		String shortName = LegacyManagedBuildUtilities.getDefault().getToolchainShortName(tempToolchainName);
		return getToolchainTypeIdFromShortName(shortName);
	}

	/**
	 * Removes those extra strings when toolchain is library and likes.
	 * @param toolchainName
	 * @return the name without the library marker
	 */
	private static String stripLib(String toolchainName) {
		// Only names containing "_LIB_" are changed; then every "_LIB" is removed, e.g. "X_LIB_Y"
		// becomes "X_Y".
		if (toolchainName.contains("_LIB_")) {
			return toolchainName.replace("_LIB", "");
		}

		return toolchainName;
	}

	/**
	 * A helper method to map the short name of a toolchain to the old toolchain type
	 * names.
	 *
	 * @param toolchainName
	 * @return String - null if no match
	 */
	private static String getToolchainTypeIdFromShortName(String toolchainName) {
		// Plain GCC types match case-sensitively, while rxc, shc, ccrl and shader match in any
		// case.
		String newToolchainName = stripLib(toolchainName);
		
		if ("RX".equals(newToolchainName))
			return ILegacyConstants.GNU_RX;
		if ("SH".equals(newToolchainName))
			return ILegacyConstants.GNU_SH;
		if ("V850".equals(newToolchainName))
			return ILegacyConstants.GNU_V850;
		if ("RL78".equals(newToolchainName))
			return ILegacyConstants.GNU_RL78;
		if ("rxc".equalsIgnoreCase(newToolchainName))
			return ILegacyConstants.VELRATOR_RXC;
		if ("shc".equalsIgnoreCase(newToolchainName))
			return ILegacyConstants.VELRATOR_SHC;
		if (ILegacyConstants.ARM_NONE_TOOLCHAIN.equals(newToolchainName)
				|| ILegacyConstants.ARMNONE.equals(newToolchainName)
				|| ILegacyConstants.GNU_RZ.equals(newToolchainName))
			return ILegacyConstants.ARM_NONE;
		if ("ccrl".equalsIgnoreCase(newToolchainName))
			return ILegacyConstants.VELRATOR_CCRL;
		if ("shader".equalsIgnoreCase(newToolchainName))
			return ILegacyConstants.VELRATOR_SHADER;
		if ("GCC for Velrator RX".equals(newToolchainName) || "VELRATOR_GCC_RX".equals(newToolchainName))
			return "VELRATOR_GCC_RX";
		if ("GCC for Velrator RL78".equals(newToolchainName) || "VELRATOR_GCC_RL78".equals(newToolchainName))
			return "VELRATOR_GCC_RL78";
		return null;
	}

	/**
	 * Returns the path to a toolchain instance identified by the legacy (old)
	 * toolchain name and the version.
	 *
	 * @param tcName the legacy (old) toolchain name
	 * @param tcVersion the toolchain version string
	 * @return the path, or an empty string (to mimic legacy code)
	 */
	@SuppressWarnings("nls")
	public String getPath(String tcName, String tcVersion) {
		try {
			IToolchainInstance localInstance = getInstance(tcName, tcVersion);

			if (localInstance == null) {
				return "";
			} else {
				// A missing instance or any failure gives an empty string, as the legacy code did.
				return localInstance.getPath().toOSString();
			}
		} catch (Exception e) {
			RGccMBPluginUtils.logException("Error on on getting toolchain instance", e); //$NON-NLS-1$
		}
		return "";
	}
}
