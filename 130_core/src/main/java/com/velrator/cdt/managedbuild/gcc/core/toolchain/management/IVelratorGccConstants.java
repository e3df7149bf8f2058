package com.velrator.cdt.managedbuild.gcc.core.toolchain.management;

/**
 * Define the constants that are used by the Velrator GCC Management.
 * 
 */
public interface IVelratorGccConstants {
	/**
	 * String that is used as a prefix to identify the toolchain ID of the Velrator GCCs.
	 */
	public String TC_ID_PREFIX = "VELRATOR_GCC";

	/**
	 * The RX chip's GCC Toolchain ID.
	 */
	public String TC_ID_RX = TC_ID_PREFIX + "_RX";

	/**
	 * The RL78 chip's GCC Toolchain ID.
	 */
	public String TC_ID_RL78 = TC_ID_PREFIX + "_RL78";

	/**
	 * String that is used as a suffix for the CDT's Toolchain ID.
	 */
	public static final String CDT_TC_ID_SUFFIX = ".velratorGcc";//$NON-NLS-1$

	/**
	 * Prefix for the TC Name
	 */
	public static final String TC_NAME_PREFIX = "GCC for Velrator ";

	/**
	 * Toolchain Name for the RX chip's toolchain
	 */
	public static final String TC_NAME_RX = TC_NAME_PREFIX + "RX";

	/**
	 * Toolchain Name for the RL78 chip's toolchain
	 */
	public static final String TC_NAME_RL78 = TC_NAME_PREFIX + "RL78";
}
