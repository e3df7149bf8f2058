package com.velrator.cdt.managedbuild.gcc.core.legacy;

/**
 *  Legacy toolchain names and type constants, kept for backward compatibility.
 */
public interface ILegacyConstants {

	/**
	 * This string is legacy toolchain (tool) name attribute on nodes &lt;tool&gt; in .cproject file
	 */
	public static final String GNU_RL78 = "GNU_RL78";

	/**
	 * This string is legacy toolchain (tool) name attribute on nodes &lt;tool&gt; in .cproject file
	 */
	public static final String SH_TOOLCHAIN = "KPIT GNUSH-ELF Toolchain";

	/**
	 * This string is legacy toolchain (tool) name attribute on nodes &lt;tool&gt; in .cproject file
	 */
	public static final String GNU_RX = "GNU_RX";

	/**
	 * This string is legacy toolchain (tool) name attribute on nodes &lt;tool&gt; in .cproject file
	 */
	public static final String RXC_TOOLCHAIN = "Velrator RXC Toolchain";

	/**
	 * This string is legacy toolchain (tool) name attribute on nodes &lt;tool&gt; in .cproject file
	 */
	public static final String RX_TOOLCHAIN = "KPIT GNURX-ELF Toolchain";

	/**
	 * This string is legacy toolchain (tool) name attribute on nodes &lt;tool&gt; in .cproject file
	 */
	public static final String GNU_SH = "GNU_SH";

	/**
	 * This string is legacy toolchain (tool) name attribute on nodes &lt;tool&gt; in .cproject file
	 */
	public static final String RL78_TOOLCHAIN = "KPIT GNURL78-ELF Toolchain";

	/**
	 * This string is legacy toolchain (tool) name attribute on nodes &lt;tool&gt; in .cproject file
	 */
	public static final String V850_TOOLCHAIN = "KPIT GNUV850-ELF Toolchain";

	/**
	 * This string is legacy toolchain (tool) name attribute on nodes &lt;tool&gt; in .cproject file
	 */
	public static final String SHC_TOOLCHAIN = "Velrator SHC Toolchain";

	/**
	 * This string is legacy toolchain (tool) name attribute on nodes &lt;tool&gt; in .cproject file
	 */
	public static final String ARM_NONE_TOOLCHAIN = "KPIT GNUARM-NONE-EABI Toolchain";

	/**
	 * This string is legacy toolchain (tool) name attribute on nodes &lt;tool&gt; in .cproject file
	 */
	public static final String GNU_V850 = "GNU_V850";

	/**
	 * Legacy toolchain type ID of the Velrator RXC toolchain
	 */
	public static final String VELRATOR_RXC = "Velrator_RXC";

	/**
	 * Legacy toolchain type ID of the Velrator SHC toolchain
	 */
	public static final String VELRATOR_SHC = "Velrator_SHC";

	/**
	 * Legacy toolchain type ID of the ARM NONE toolchain
	 */
	public static final String ARM_NONE = "ARM_NONE";

	/**
	 * Legacy name of the Velrator CCRL toolchain
	 */
	public static final String CCRL_TOOLCHAIN = "Velrator CCRL Toolchain";

	/**
	 * Legacy name of the Velrator Shader toolchain
	 */
	public static final String SHADER_TOOLCHAIN = "Velrator Shader Toolchain";

	/**
	 * Short name of the RX toolchain type
	 */
	public static final String RX = "RX";

	/**
	 * Short name of the SH toolchain type
	 */
	public static final String SH = "SH";

	/**
	 * Short name of the V850 toolchain type
	 */
	public static final String V850 = "V850";

	/**
	 * Short name of the RL78 toolchain type
	 */
	public static final String RL78 = "RL78";

	/**
	 * Short name of the ARM NONE toolchain type
	 */
	public static final String ARMNONE = "ARM-NONE";

	/**
	 * Name of the RZ toolchain type, mapped to the ARM NONE type
	 */
	public static final String GNU_RZ = "GNU_RZ";

	/**
	 * Short name of the CCRL toolchain type
	 */
	public static final String CCRL = "ccrl";

	/**
	 * Short name of the Shader toolchain type
	 */
	public static final String SHADER = "shader";

	/**
	 * String used by legacy code as a tool attribute for the name of the toolchain
	 */
	public static final String H8_TOOLCHAIN = "KPIT GNUH8-ELF Toolchain"; //$NON-NLS-1$

	/**
	 * String used by legacy code as a string value for the GCC STRING attribute
	 */
	public static final String H8_TOOLCHAIN_STR = "KPIT GNUH8-ELF"; //$NON-NLS-1$

	/**
	 * Used by older version of plugin, as a 1st field of the tool ID
	 */
	public static final String GNUH8 = "GNUH8"; //$NON-NLS-1$

	/**
	 * This string is legacy toolchain (tool) name attribute on nodes &lt;tool&gt; in .cproject file
	 */
	public static final String GNU_H8 = "GNU_H8";

	/**
	 * Used by legacy code as the default name when creating a GNU RX project
	 */
	public static final String RX_TOOLCHAIN_STR = "KPIT GNURX-ELF"; //$NON-NLS-1$

	/**
	 * Used by older version of plugin, as a 1st field of tool ID
	 */
	public static final String GNURX = "GNURX"; //$NON-NLS-1$

	/**
	 * Used by legacy code as the default name when creating a GNU RL78 project
	 */
	public static final String RL78_TOOLCHAIN_STR = "KPIT GNURL78-ELF"; //$NON-NLS-1$

	/**
	 * Used by older version of plugin, as a 1st field of tool ID
	 */
	public static final String GNURL78 = "GNURL78"; //$NON-NLS-1$

	/**
	 * Debug-only RL78 toolchain name; not set
	 */
	public static final String RL78_DEBUGONLY_TOOLCHAIN = null;

	/**
	 * Used by older version of plugin, as a 1st field of tool ID
	 */
	public static final String GNUV850 = "GNUV850"; //$NON-NLS-1$

	/**
	 * The value for APM_TOOL_CHAIN_TYPE
	 */
	public static final String VELRATOR_SPACE_SHC = "Velrator SHC"; //$NON-NLS-1$

	/**
	 * The value for APM_TOOL_CHAIN_TYPE
	 */
	public static final String VELRATOR_SPACE_RXC = "Velrator RXC"; //$NON-NLS-1$

	/**
	 * The value for APM_TOOL_CHAIN_TYPE
	 */
	public static final String VELRATOR_SPACE_CCRL = "Velrator CCRL"; //$NON-NLS-1$

	/**
	 * Used by legacy code as the default name when creating a GNU ARM project
	 */
	public static final String ARM_TOOLCHAIN_STR = "KPIT GNUARM-NONE-EABI"; //$NON-NLS-1$

	/**
	 * Used by older version of plugin, as a 1st field of tools ID
	 */
	public static final String GNUARM_NONE = "GNUARM-NONE"; //$NON-NLS-1$

	/**
	 * Used by legcay code as the name of the toolchain
	 */
	public static final String RZ_TOOLCHAIN = "KPIT GNUARM-RZ-EABI Toolchain";

	/**
	 * Used by legacy code as the GCC_STR for the toolchain
	 */
	public static final String ARM_DASH_NONE = "ARM-NONE"; //$NON-NLS-1$

	/**
	 * The value for APM_TOOL_CHAIN_TYPE
	 */
	public static final String VELRATOR_SPACE_SHADER = "Velrator Shader"; //$NON-NLS-1$

	/**
	 * Short name of the H8 toolchain type
	 */
	public static final String H8 = "H8";

	/**
	 * Legacy toolchain type ID of the Velrator CCRL toolchain
	 */
	public static final String VELRATOR_CCRL = "Velrator_CCRL"; //$NON-NLS-1$

	/**
	 * Legacy toolchain type ID of the Velrator Shader toolchain
	 */
	public static final String VELRATOR_SHADER = "Velrator_Shader"; //$NON-NLS-1$

	/**
	 * Used by legacy code as the value for toolchain name string
	 */
	public static final String SH_TOOLCHAIN_STR = "KPIT GNUSH-ELF"; //$NON-NLS-1$

	/**
	 * Used by legacy code as the default name when creating a GNU V850 field to denote the toolchain
	 */
	public static final String V850_TOOLCHAIN_STR = "KPIT GNUV850-ELF"; //$NON-NLS-1$
}
