package com.velrator.cdt.managedbuild.gcc.rz.utils;

import com.velrator.cdt.managedbuild.gcc.core.utils.Options;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.ITool;

/**
 * The flags of the RZ (GNU Arm) tool chain options: the ones every tool receives through the
 * cross_toolchain_flags build macro, the ones the library generator passes on to the compiler and
 * the assembler, and the compile step the compiler and assembler run.
 */
public class RzOption extends Options {

	/** The enumerated target options, in the order their commands join the flags. */
	private static final String[] TARGET_OPTIONS = { RzOptionsID.FAMILY, RzOptionsID.ARCHITECTURE,
			RzOptionsID.ILG_ID + "arm.target.instructionset", RzOptionsID.ENDIAN, RzOptionsID.FPU_ABI, //$NON-NLS-1$
			RzOptionsID.FPU_UNIT };

	/** The boolean optimization options that follow the optimization level. */
	private static final String[] OPTIMIZATION_OPTIONS = { RzOptionsID.SIGNED_CHAR, RzOptionsID.MESSAGE_LENGHT };

	/** The target flags, then the optimization flags, one space apart. */
	public static String getToolChainFlags(IConfiguration configuration) {
		StringBuilder sReturn = new StringBuilder();
		append(sReturn, getAssemblerFlags(configuration));
		append(sReturn, getOptimizationFlagsRz(configuration));
		return sReturn.toString().trim();
	}

	/** The flags the library generator hands to the compiler: the same as the tool chain's. */
	public static String getCompilerFlags(IConfiguration configuration) {
		return getToolChainFlags(configuration);
	}

	/**
	 * The target flags (family, architecture, instruction set, endianness, float ABI, FPU) that the
	 * assembler receives. Missing options and empty commands are left out.
	 */
	public static String getAssemblerFlags(IConfiguration configuration) {
		StringBuilder sReturn = new StringBuilder();
		for (String sOptionId : TARGET_OPTIONS) {
			append(sReturn, getOptionEnumCommand(configuration, sOptionId));
		}
		return sReturn.toString().trim();
	}

	/**
	 * "-E" when preprocess-only is set on a C or C++ compiler tool of the configuration, else
	 * "-c".
	 */
	public static String getCompilerCommandUsed(IConfiguration configuration) {
		if (isSet(configuration.getToolsBySuperClassId(RzOptionsID.COMPILER_RZ_C),
				RzOptionsID.USE_PREPROCESSOR_COMPILER_C)
				|| isSet(configuration.getToolsBySuperClassId(RzOptionsID.COMPILER_RZ_CPP),
						RzOptionsID.USE_PREPROCESSOR_COMPILER_CPP)) {
			return "-E"; //$NON-NLS-1$
		}
		return "-c"; //$NON-NLS-1$
	}

	/** "-E" when preprocess-only is set on the assembler, else "-c". */
	public static String getAssemblerCommandUsed(IConfiguration configuration) {
		return isSet(configuration.getToolsBySuperClassId(RzOptionsID.ASSEMBLER), RzOptionsID.USE_PREPROCESSOR_ASSEMBLER)
				? "-E" //$NON-NLS-1$
				: "-c"; //$NON-NLS-1$
	}

	/** The string value of the tool chain's option, or null when the configuration lacks it. */
	public static String getOptionForStringValue(IConfiguration configuration, String sOptionId) {
		return getOptionStringValue(configuration, sOptionId);
	}

	private static String getOptimizationFlagsRz(IConfiguration configuration) {
		StringBuilder sReturn = new StringBuilder();
		append(sReturn, getOptionEnumCommand(configuration, RzOptionsID.OPTIMIZATION_LEVEL));
		for (String sOptionId : OPTIMIZATION_OPTIONS) {
			append(sReturn, getOptionBooleanCommand(configuration, sOptionId));
		}
		return sReturn.toString().trim();
	}

	/** True when one of the tools holds the boolean option set to true; unreadable counts as false. */
	private static boolean isSet(ITool[] tools, String sOptionId) {
		if (tools == null) {
			return false;
		}
		for (ITool tool : tools) {
			IOption option = tool.getOptionBySuperClassId(sOptionId);
			try {
				if (option != null && option.getBooleanValue()) {
					return true;
				}
			} catch (BuildException e) {
				// not readable: not set
			}
		}
		return false;
	}

	private static void append(StringBuilder sReturn, String sValue) {
		if (sValue != null && sValue.length() > 0) {
			sReturn.append(" ").append(sValue); //$NON-NLS-1$
		}
	}
}
