package com.velrator.cdt.managedbuild.gnuarm;

/**
 * A cross tool chain as the managed build definitions know it: its name, architecture, command
 * prefix and suffix and the tool commands. The index is the one GnuArmUtils selects: 0 for the ARM
 * ELF tool chain, 7 for the AArch64 one.
 */
public class ToolchainDefinition {

	private static final ToolchainDefinition[] TOOLCHAINS = new ToolchainDefinition[8];

	static {
		TOOLCHAINS[0] = new ToolchainDefinition("GNU Tools for ARM Embedded Processors", "arm", "arm-none-eabi-"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		TOOLCHAINS[7] = new ToolchainDefinition("GNU AArch64 ELF", "aarch64", "aarch64-none-elf-"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	private final String name;
	private final String architecture;
	private final String prefix;

	private ToolchainDefinition(String name, String architecture, String prefix) {
		this.name = name;
		this.architecture = architecture;
		this.prefix = prefix;
	}

	/** The definition with the index; IndexOutOfBoundsException when there is none. */
	public static ToolchainDefinition getToolchain(int index) {
		if (index < 0 || index >= TOOLCHAINS.length || TOOLCHAINS[index] == null) {
			throw new IndexOutOfBoundsException("No toolchain definition " + index); //$NON-NLS-1$
		}
		return TOOLCHAINS[index];
	}

	public String getName() {
		return name;
	}

	public String getArchitecture() {
		return architecture;
	}

	public String getPrefix() {
		return prefix;
	}

	public String getSuffix() {
		return ""; //$NON-NLS-1$
	}

	public String getCmdC() {
		return "gcc"; //$NON-NLS-1$
	}

	public String getCmdCpp() {
		return "g++"; //$NON-NLS-1$
	}

	public String getCmdAr() {
		return "ar"; //$NON-NLS-1$
	}

	public String getCmdObjcopy() {
		return "objcopy"; //$NON-NLS-1$
	}

	public String getCmdObjdump() {
		return "objdump"; //$NON-NLS-1$
	}

	public String getCmdSize() {
		return "size"; //$NON-NLS-1$
	}

	public String getCmdMake() {
		return "make"; //$NON-NLS-1$
	}

	public String getCmdRm() {
		return "rm"; //$NON-NLS-1$
	}
}
