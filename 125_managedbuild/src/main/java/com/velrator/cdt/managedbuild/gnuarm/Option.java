package com.velrator.cdt.managedbuild.gnuarm;

/**
 * Ids of the cross tool chain's options in the managed build definitions, as matched by super
 * class id; enumerated value ids are the option id followed by the value.
 */
public class Option {

	public static final String OPTION_PREFIX = GnuArmBuildPlugin.getIdPrefix() + ".option"; //$NON-NLS-1$

	public static final String OPTION_TOOLCHAIN_NAME = OPTION_PREFIX + ".toolchain.name"; //$NON-NLS-1$
	public static final String OPTION_ARCHITECTURE = OPTION_PREFIX + ".architecture"; //$NON-NLS-1$

	public static final String OPTION_ARM_TARGET_FAMILY = OPTION_PREFIX + ".arm.target.family"; //$NON-NLS-1$
	public static final String OPTION_ARM_TARGET_INSTRUCTIONSET = OPTION_PREFIX + ".arm.target.instructionset"; //$NON-NLS-1$

	public static final String OPTION_AARCH64_TARGET_FAMILY = OPTION_PREFIX + ".aarch64.target.family"; //$NON-NLS-1$
	public static final String OPTION_AARCH64_MCPU_GENERIC = OPTION_PREFIX + ".aarch64.target.mcpu.generic"; //$NON-NLS-1$
	public static final String OPTION_AARCH64_FEATURE_SIMD = OPTION_PREFIX + ".aarch64.target.feature.simd"; //$NON-NLS-1$
	public static final String OPTION_AARCH64_FEATURE_SIMD_ENABLED = OPTION_AARCH64_FEATURE_SIMD + ".enabled"; //$NON-NLS-1$
	public static final String OPTION_AARCH64_CMODEL = OPTION_PREFIX + ".aarch64.target.cmodel"; //$NON-NLS-1$
	public static final String OPTION_AARCH64_CMODEL_SMALL = OPTION_AARCH64_CMODEL + ".small"; //$NON-NLS-1$

	public static final String OPTION_COMMAND_PREFIX = OPTION_PREFIX + ".command.prefix"; //$NON-NLS-1$
	public static final String OPTION_COMMAND_SUFFIX = OPTION_PREFIX + ".command.suffix"; //$NON-NLS-1$
	public static final String OPTION_COMMAND_C = OPTION_PREFIX + ".command.c"; //$NON-NLS-1$
	public static final String OPTION_COMMAND_CPP = OPTION_PREFIX + ".command.cpp"; //$NON-NLS-1$
	public static final String OPTION_COMMAND_AR = OPTION_PREFIX + ".command.ar"; //$NON-NLS-1$
	public static final String OPTION_COMMAND_OBJCOPY = OPTION_PREFIX + ".command.objcopy"; //$NON-NLS-1$
	public static final String OPTION_COMMAND_OBJDUMP = OPTION_PREFIX + ".command.objdump"; //$NON-NLS-1$
	public static final String OPTION_COMMAND_SIZE = OPTION_PREFIX + ".command.size"; //$NON-NLS-1$
	public static final String OPTION_COMMAND_MAKE = OPTION_PREFIX + ".command.make"; //$NON-NLS-1$
	public static final String OPTION_COMMAND_RM = OPTION_PREFIX + ".command.rm"; //$NON-NLS-1$

	public static final String OPTION_ADDTOOLS_CREATEFLASH = OPTION_PREFIX + ".addtools.createflash"; //$NON-NLS-1$
	public static final String OPTION_ADDTOOLS_CREATELISTING = OPTION_PREFIX + ".addtools.createlisting"; //$NON-NLS-1$
	public static final String OPTION_ADDTOOLS_PRINTSIZE = OPTION_PREFIX + ".addtools.printsize"; //$NON-NLS-1$
}
