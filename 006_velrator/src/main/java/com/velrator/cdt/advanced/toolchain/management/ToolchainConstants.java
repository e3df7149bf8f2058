/*
 * Shared string keys and values for toolchain management: keys such as toolchain-management,
 * toolchain-node, name, TC_INSTALL, VERSION and GCC_STRING, the labels GNU and Velrator, the bin
 * folder name, an ARM GCC executable file name and three supported-version integers. It holds only
 * constants, which are implicitly public static final as interface fields.
 */
package com.velrator.cdt.advanced.toolchain.management;

public interface ToolchainConstants {

	public static final String TOOLCHAIN_MANAGEMENT = "toolchain-management"; //$NON-NLS-1$
	public static final String TOOLCHAIN_CATEGORY = "toolchain-category"; //$NON-NLS-1$
	public static final String TOOLCHAIN_TYPE = "type"; //$NON-NLS-1$
	public static final String TOOL_CHAIN = "toolchain"; //$NON-NLS-1$
	public static final String TOOLCHAIN_NODE = "toolchain-node"; //$NON-NLS-1$
	public static final String NAME_ATTRIBUTE="name"; //$NON-NLS-1$
	/**
	 * The install path key is the upper-case TC_INSTALL rather than a lower-case word, so lookups
	 * must use it exactly as written.
	 */
	public static final String PATH_ATTRIBUTE="TC_INSTALL"; //$NON-NLS-1$
	public static final String VERSION_ATTRIBUTE = "VERSION"; //$NON-NLS-1$
	public static final String DEFAULT_ATTRIBUTE="default"; //$NON-NLS-1$
	public static final String REGISTERED_ATTRIBUTE="registered"; //$NON-NLS-1$
	public static final String GCC_ATTRIBUTE = "GCC_STRING"; //$NON-NLS-1$
	public static final String GNU = "GNU"; //$NON-NLS-1$
	public static final String VELRATOR = "Velrator"; //$NON-NLS-1$
	public static final String BIN = "bin"; //$NON-NLS-1$
	public static final int SUPPORTED_GNU_VERSION = 1101;
	public static final int SUPPORTED_RXC_VERSION = 1000;
	public static final int SUPPORTED_SHC_VERSION = 9010;
	public static final String ARM_GCC = "arm-none-eabi-gcc.exe";
	
	

}
