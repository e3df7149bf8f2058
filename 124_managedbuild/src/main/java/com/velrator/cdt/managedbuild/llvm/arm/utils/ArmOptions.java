/*
 * Builds ARM command-line flag strings for a build configuration from its option values.
 * getARMFlags collects the architecture options in a fixed order, and getOptimizationArmFlags
 * collects the optimization options. The public methods join these with the inherited warning and
 * debugging flags: toolchain flags use all four groups, compiler flags use the first two, and
 * assembler flags use only the first. Each checked piece is added after one space only when it is
 * non-null and non-empty, and the final trim removes the leading space.
 */
package com.velrator.cdt.managedbuild.llvm.arm.utils;

import com.velrator.cdt.managedbuild.llvm.core.utils.Options;

import org.eclipse.cdt.managedbuilder.core.IConfiguration;

public class ArmOptions extends Options {
	/**
	 * Groups are added in this order: architecture, optimization, warning, debugging. For example,
	 * "A" and "B" from the first two groups, with empty warning and debugging pieces, give "A B".
	 */
	public static String getToolChainFlags(IConfiguration configuration) {

		StringBuilder sReturn = new StringBuilder();

		// Get architecture options
		String sValue = getARMFlags(configuration);
		if (sValue != null && sValue.length() > 0) {
			sReturn.append(" ").append(sValue);
		}

		// Get optimizations options
		sValue = getOptimizationArmFlags(configuration);
		if (sValue != null && sValue.length() > 0) {
			sReturn.append(" ").append(sValue);
		}

		// Get warning options
		sValue = getWarningFlags(configuration);
		if (sValue != null && sValue.length() > 0) {
			sReturn.append(" ").append(sValue);
		}

		// Get debugging options
		sValue = getDebuggingFlags(configuration);
		if (sValue != null && sValue.length() > 0) {
			sReturn.append(" ").append(sValue);
		}

		return sReturn.toString().trim();
	}

	/**
	 * This is getToolChainFlags without the warning and debugging groups, so for an unchanged
	 * configuration its result is a prefix of that method's result.
	 */
	public static String getCompilerFlags(IConfiguration configuration) {
		StringBuilder sReturn = new StringBuilder();

		// Get architecture options
		String sValue = getARMFlags(configuration);
		if (sValue != null && sValue.length() > 0) {
			sReturn.append(" ").append(sValue);
		}

		// Get optimizations options
		sValue = getOptimizationArmFlags(configuration);
		if (sValue != null && sValue.length() > 0) {
			sReturn.append(" ").append(sValue);
		}

		return sReturn.toString().trim();
	}

	

	/**
	 * Pieces are added in this order: family, architecture, instruction set, interwork, endian,
	 * float ABI, FPU, unaligned, TrustZone, then the user-defined entries. Reordering these calls
	 * reorders the flags on the command line.
	 */
	private static String getARMFlags(IConfiguration configuration) {
		StringBuilder sReturn = new StringBuilder();
		String arch = "";
		String sValue = getOptionEnumCommand(configuration, ArmOptionsID.FAMILY);
		if (sValue != null && sValue.length() > 0) {
			sReturn.append(" ").append(sValue);
		}
		sValue = getOptionEnumCommand(configuration, ArmOptionsID.ARCH);
		if (sValue != null && sValue.length() > 0) {
			sReturn.append(" ").append(sValue);
		}
		sValue = getOptionEnumCommand(configuration, ArmOptionsID.INSTR_SET);
		if (sValue != null && sValue.length() > 0) {
			sReturn.append(" ").append(sValue);
		}
		sValue = getOptionBooleanCommand(configuration, ArmOptionsID.INTERWORK);
		if (sValue != null && sValue.length() > 0) {
			sReturn.append(" ").append(sValue);
		}
		sValue = getOptionEnumCommand(configuration, ArmOptionsID.ENDIAN);
		if (sValue != null && sValue.length() > 0) {
			sReturn.append(" ").append(sValue);
		}
		sValue = getOptionEnumCommand(configuration, ArmOptionsID.FLOAT_ABI);
		if (sValue != null && sValue.length() > 0) {
			sReturn.append(" ").append(sValue);
		}
		sValue = getOptionEnumCommand(configuration, ArmOptionsID.FPU);
		if (sValue != null && sValue.length() > 0) {
			sReturn.append(" ").append(sValue);
		}
		sValue = getOptionEnumCommand(configuration, ArmOptionsID.UNALIGNED);
		if (sValue != null && sValue.length() > 0) {
			sReturn.append(" ").append(sValue);
		}
		sValue = getOptionBooleanCommand(configuration, ArmOptionsID.TRUST_ZONE);
		if (sValue != null && sValue.length() > 0) {
			sReturn.append(" ").append(sValue);
		}
		// User-defined entries skip the empty check, so each list element is appended after one
		// space exactly as stored.
		String[] sValues = getOptionStringListValue(configuration, ArmOptionsID.CPU_USER_DEFINED);
		for (String sValue2 : sValues) {
			sReturn.append(" ");
			sReturn.append(sValue2);
		}

		sReturn.append(" ").append(arch);

		return sReturn.toString().trim().trim();
	}
	
	/**
	 * Assembler flags are the architecture flags alone, so an empty result from getARMFlags gives
	 * an empty string.
	 */
	public static String getAssemblerFlags(IConfiguration configuration) {
		String sReturn = "";
		// Get architecture options
		String sValue = getARMFlags(configuration);
		if (sValue != null && sValue.length() > 0) {
			sReturn += " " + sValue;
		}
		return sReturn.trim().trim();
	}

	/**
	 * Reads the core ids optimizationLevel, functionsections, fdatasections, nocommon, flto,
	 * fnoinline, funrollLoops, fdiagnostics and fnoaliasing in that order. It then appends each
	 * OPTIMIZATION_OTHER entry.
	 */
	protected static String getOptimizationArmFlags(IConfiguration config) {
		StringBuilder sReturn = new StringBuilder();

		// check optimization level;
		String sValue = getOptionEnumCommand(config,
				"com.velrator.cdt.managedbuild.llvm.core.option.optimization.optimizationLevel");
		if (sValue != null && sValue.length() > 0) {
			sReturn.append(" ");
			sReturn.append(sValue);
		}

		sValue = getOptionBooleanCommand(config,
				"com.velrator.cdt.managedbuild.llvm.core.option.optimization.functionsections");
		if (sValue != null && sValue.length() > 0) {
			sReturn.append(" ");
			sReturn.append(sValue);
		}

		sValue = getOptionBooleanCommand(config,
				"com.velrator.cdt.managedbuild.llvm.core.option.optimization.fdatasections");
		if (sValue != null && sValue.length() > 0) {
			sReturn.append(" ");
			sReturn.append(sValue);
		}

		sValue = getOptionBooleanCommand(config,
				"com.velrator.cdt.managedbuild.llvm.core.option.optimization.nocommon");
		if (sValue != null && sValue.length() > 0) {
			sReturn.append(" ");
			sReturn.append(sValue);
		}

		// check link time optimization (LTO)
		sValue = getOptionBooleanCommand(config,
				"com.velrator.cdt.managedbuild.llvm.core.option.optimization.flto");
		if (sValue != null && sValue.length() > 0) {
			sReturn.append(" ");
			sReturn.append(sValue);
		}

		sValue = getOptionBooleanCommand(config,
				"com.velrator.cdt.managedbuild.llvm.core.option.optimization.fnoinline");
		if (sValue != null && sValue.length() > 0) {
			sReturn.append(" ");
			sReturn.append(sValue);
		}

		sValue = getOptionBooleanCommand(config,
				"com.velrator.cdt.managedbuild.llvm.core.option.optimization.funrollLoops");
		if (sValue != null && sValue.length() > 0) {
			sReturn.append(" ");
			sReturn.append(sValue);
		}

		// Unlike its neighbours, this id has no optimization segment after option.
		sValue = getOptionBooleanCommand(config, "com.velrator.cdt.managedbuild.llvm.core.option.fdiagnostics");
		if (sValue != null && sValue.length() > 0) {
			sReturn.append(" ");
			sReturn.append(sValue);
		}

		sValue = getOptionBooleanCommand(config,
				"com.velrator.cdt.managedbuild.llvm.core.option.optimization.fnoaliasing");
		if (sValue != null && sValue.length() > 0) {
			sReturn.append(" ");
			sReturn.append(sValue);
		}

		// other optimization flags
		String[] sValues = getOptionStringListValue(config, ArmOptionsID.OPTIMIZATION_OTHER);
		for (String sValue2 : sValues) {
			sReturn.append(" ");
			sReturn.append(sValue2);
		}
		return sReturn.toString().trim().trim();
	}

}
