package com.velrator.cdt.managedbuild.gcc.core.legacy;

import com.velrator.common.utilities.ToolchainUtilities;

import java.util.Locale;

import org.eclipse.core.resources.IProject;

/**
 * Prepares toolchain information for legacy code.
 */
@SuppressWarnings("nls")
public class LegacyManagedBuildUtilities {
	/**
	 * This is the singleton object for this utility class
	 */
	private static LegacyManagedBuildUtilities instance = new LegacyManagedBuildUtilities();

	/**
	 * This is a project refernce to find out it's current toolchain
	 */
	private static IProject iProject = null;
	
	/**
	 * Returns the singleton instance, creating it if needed
	 */
	public static LegacyManagedBuildUtilities getDefault() {
		// The instance is built eagerly in the field initializer, so this branch only runs if the
		// field is null.
		if (instance == null) {
			instance = new LegacyManagedBuildUtilities();
		}
		return instance;
	}
	
	/**
	 * This is a helper method to return a short version of the name of the
	 * toolchain to aid in the backward compatibility with legacy code. For
	 * supported toolchains, this will be the legacy names, which's are still
	 * being used in tool attributes for many toolchains
	 * 
	 * @param tcName
	 * 
	 * @return The legacy short name, or the long name if this is not a supported
	 *         toolchian
	 */	
	public  String getToolchainShortName(String tcName) {
		// The name is first passed through ToolchainUtilities, and the result is matched against
		// every spelling below: the tool name, the toolchain string, the old tool-ID prefix, the
		// type ID and the lower-case short name.
		String name = ToolchainUtilities.getLegacyToolchainName(tcName);
		// For backward compatibility in UI, returning values
		if ("KPIT GNUH8-ELF".equals(name) 
				|| "GNUH8".equals(name)
				|| "GNU_H8".equals(name)
				|| "KPIT GNUH8-ELF Toolchain".equals(name)
				|| "h8".equals(name)) {
			
			return "H8";
		} else if ("KPIT GNUSH-ELF".equals(name) 
				|| "GNUSH".equals(name)
				|| "GNU_SH".equals(name)
				|| "KPIT GNUSH-ELF Toolchain".equals(name)
				|| "sh".equals(name)) {
			
			return "SH";
		} else if ("KPIT GNURX-ELF".equals(name) 
				|| "GNURX".equals(name)
				|| "GNU_RX".equals(name)
				|| "KPIT GNURX-ELF Toolchain".equals(name)
				|| "rx".equals(name)) {
			
			return "RX";
		} else if ("KPIT GNURL78-ELF".equals(name) 
				|| "GNURL78".equals(name)
				|| "GNU_RL78".equals(name)
				|| "KPIT GNURL78-ELF Toolchain".equals(name)
				|| "rl78".equals(name)
				|| name.equals(ILegacyConstants.RL78_DEBUGONLY_TOOLCHAIN)) {
			
			// name must not be null here, since the equals call on it would throw.
			return "RL78";
		} else if ("KPIT GNUV850-ELF".equals(name) 
				|| "GNUV850".equals(name)
				|| "GNU_V850".equals(name)
				|| "KPIT GNUV850-ELF Toolchain".equals(name)
				|| "v850".equals(name)) {
			
			return "V850";
		} else if ("Velrator_RXC".equalsIgnoreCase(name) 
				|| "Velrator RXC Toolchain".equals(name)
				|| "Velrator RXC".equals(name)) {			
			
			// Velrator compilers come back upper-cased, e.g. "RXC", "CCRL", "SHC", "SHADER".
			return "rxc".toUpperCase(Locale.ENGLISH);
		} else if ("Velrator_CCRL".equalsIgnoreCase(name) 
				|| "Velrator CCRL Toolchain".equals(name)
				|| "Velrator CCRL".equals(name)) {

			return "ccrl".toUpperCase(Locale.ENGLISH);
		} else if ("Velrator_SHC".equalsIgnoreCase(name)
				|| "Velrator SHC Toolchain".equals(name)
				|| "Velrator SHC".equals(name)) {

			return "shc".toUpperCase(Locale.ENGLISH);
		} else if ("KPIT GNUARM-NONE-EABI".equals(name) 
				|| "NONE".equals(name)
				|| "ARM_NONE".equals(name)
				|| "KPIT GNUARM-NONE-EABI Toolchain".equals(name)
				|| "GNUARM-NONE".equals(name)
				|| "arm_none".equals(name)
				|| "KPIT GNUARM-RZ-EABI Toolchain".equals(name)) {
			// The RZ toolchain name maps to the ARM NONE short name as well.
			return "ARM-NONE";
		} else if ("Velrator_Shader".equals(name)
				|| "Velrator Shader Toolchain".equals(name)
				|| "Velrator Shader".equals(name)) {
			
			return "shader".toUpperCase(Locale.ENGLISH);
		}

		// Unrecognised names come back unchanged, so callers must handle a value that is not a
		// short name.
		return name;
	}

	public static void setProjectName(IProject project) {
		iProject = project;
	}
}
