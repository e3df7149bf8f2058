/*
 * Builds the RISC-V command-line flag strings for a build configuration by reading option values
 * through the inherited Options helpers. getRISCFlags produces the target, ABI and architecture
 * part, and getOptimizationRISCFlags the optimization part. getCompilerFlags joins those two,
 * getToolChainFlags adds the inherited warning and debugging flags, and getAssemblerFlags uses the
 * RISC-V part alone. Each part is joined with a single leading space and the result trimmed, so
 * empty parts vanish and the result is an empty string, never null.
 */
package com.velrator.cdt.managedbuild.llvm.riscv.utils;

import com.velrator.cdt.managedbuild.llvm.core.utils.Options;

import org.eclipse.cdt.managedbuilder.core.IConfiguration;

/**
 * Miscellaneous methods for handling options.
 */
public class RiscVOptions extends Options {

	/**
	 * Get all tool-chain specific flags: RISC-V flags, optimization flags,
	 * warning flags and debugging flags.
	 * 
	 * @param configuration
	 *        - the active configuration
	 * 
	 * @return the tool-chain flags
	 */
	@SuppressWarnings("restriction")
	public static String getToolChainFlags(IConfiguration configuration) {
		// riscv specific flags
		StringBuilder sReturn = new StringBuilder();
		String sValue = getRISCFlags(configuration);

		// Every part is prefixed with a space and skipped when null or empty, and the final trim
		// drops the leading space. For example, parts A, empty, B and C give 'A B C', and
		// all-empty parts give the empty string.
		if ((sValue != null) && (sValue.length() > 0)) {
			sReturn.append(" ").append(sValue); //$NON-NLS-1$
		}

		sValue = getOptimizationRISCFlags(configuration);

		if ((sValue != null) && (sValue.length() > 0)) {
			sReturn.append(" ").append(sValue); //$NON-NLS-1$
		}

		// generic warning flags
		sValue = getWarningFlags(configuration);

		// Warning and debugging flags come from the inherited Options helpers, not from RISC-V
		// options.
		if ((sValue != null) && (sValue.length() > 0)) {
			sReturn.append(" ").append(sValue); //$NON-NLS-1$
		}

		// generic debugging flags
		sValue = getDebuggingFlags(configuration);

		if ((sValue != null) && (sValue.length() > 0)) {
			sReturn.append(" ").append(sValue); //$NON-NLS-1$
		}

		return sReturn.toString().trim();
	}

	/**
	 * Assemble the compiler options: RISC-V flags followed by the optimization
	 * flags.
	 * 
	 * @param configuration
	 *        - the configuration
	 * @return the compiler options, if any
	 */
	public static String getCompilerFlags(IConfiguration configuration) {
		StringBuilder sReturn = new StringBuilder();
		// Same order as the first two parts of getToolChainFlags, without warning or debugging
		// flags.
		String sValue = getRISCFlags(configuration);

		if ((sValue != null) && (sValue.length() > 0)) {
			sReturn.append(" ").append(sValue); //$NON-NLS-1$
		}

		sValue = getOptimizationRISCFlags(configuration);

		if ((sValue != null) && (sValue.length() > 0)) {
			sReturn.append(" ").append(sValue); //$NON-NLS-1$
		}

		return sReturn.toString().trim();
	}

	private static String getRISCFlags(IConfiguration configuration) {
		StringBuilder sReturn = new StringBuilder();
		// Target, ABI, then the architecture string built from the ISA extensions
		String arch = "";
		// Target and ABI come from enum options whose selected value maps to a command string;
		// each is added as its own space-separated token.
		String sValue = RiscVOptions.getOptionEnumCommand(configuration,
			RiscVOptionsID.TARGET);

		if ((sValue != null) && (sValue.length() > 0)) {
			sReturn.append(" ").append(sValue); //$NON-NLS-1$
		}

		sValue = RiscVOptions.getOptionEnumCommand(configuration,
			RiscVOptionsID.FLOATING_ABI);

		if ((sValue != null) && (sValue.length() > 0)) {
				sReturn.append(" ").append(sValue); //$NON-NLS-1$
		}

		sValue = RiscVOptions.getOptionEnumCommand(configuration,
			RiscVOptionsID.ARCH);
		// The extension options are only read when ARCH yields a command; without it the whole
		// architecture token, extensions included, is left out.
		if ((sValue != null) && (sValue.length() > 0)) {
			arch = sValue;
			sValue = RiscVOptions.getOptionBooleanCommand(configuration,
				RiscVOptionsID.MUL_DIV);
			if ((sValue != null) && (sValue.length() > 0)) {
				// Extensions are glued on with no separator in a fixed order: MUL_DIV,
				// ATOMIC_INSTRUCTIONS, SFP, DFP, then the four user and supervisor strings. So if
				// ARCH gives X and MUL_DIV and ATOMIC_INSTRUCTIONS give m and a, the token becomes
				// Xma.
				arch += sValue;
			}
			sValue = RiscVOptions.getOptionBooleanCommand(configuration,
				RiscVOptionsID.ATOMIC_INSTRUCTIONS);
			if ((sValue != null) && (sValue.length() > 0)) {
				arch += sValue;
			}
			sValue = RiscVOptions.getOptionBooleanCommand(configuration,
				RiscVOptionsID.SFP);
			if ((sValue != null) && (sValue.length() > 0)) {
				arch += sValue;
			}
			sValue = RiscVOptions.getOptionBooleanCommand(configuration,
				RiscVOptionsID.DFP);
			if ((sValue != null) && (sValue.length() > 0)) {
				arch += sValue;
			}
			// These four are free string values rather than boolean or enum commands, and are
			// appended exactly as returned.
			sValue = RiscVOptions.getOptionStringValue(configuration,
				RiscVOptionsID.STANDARD_USER);
			if ((sValue != null) && (sValue.length() > 0)) {
				arch += sValue;
			}
			sValue = RiscVOptions.getOptionStringValue(configuration,
				RiscVOptionsID.NONSTANDARD_USER);
			if ((sValue != null) && (sValue.length() > 0)) {
				arch += sValue;
			}
			sValue = RiscVOptions.getOptionStringValue(configuration,
				RiscVOptionsID.STANDARD_SUPERVISOR);
			if ((sValue != null) && (sValue.length() > 0)) {
				arch += sValue;
			}
			sValue = RiscVOptions.getOptionStringValue(configuration,
				RiscVOptionsID.NONSTANDARD_SUPERVISOR);
			if ((sValue != null) && (sValue.length() > 0)) {
				arch += sValue;
			}
			sReturn.append(" ").append(arch);
		}
		return sReturn.toString().trim().trim();
	}
	
	public static String getAssemblerFlags(IConfiguration configuration) {
		String sReturn = "";
		// Assembler flags are exactly the RISC-V target, ABI and architecture flags, without
		// optimization options, and are empty when none are set.
		String sValue = RiscVOptions.getRISCFlags(configuration);
		if ((sValue != null) && (sValue.length() > 0)) {
			sReturn += " " + sValue;
		}
		return sReturn.trim().trim();
	}
	
	/**
	 * Build the RISC-V optimization flags.
	 * 
	 * @param config
	 *        - the configuration
	 * @return the optimization flags for the RISC-V
	 */
	protected static String getOptimizationRISCFlags(IConfiguration config) {
		StringBuilder sReturn = new StringBuilder();

		// Optimization Level
		String sValue = Options.getOptionEnumCommand(config,
			"com.velrator.cdt.managedbuild.llvm.core.option.optimization.optimizationLevel"); //$NON-NLS-1$

		// Each option below is read by its full core option id and appended with a leading space
		// only when it yields a non-empty command, in the fixed order shown.
		if ((sValue != null) && (sValue.length() > 0)) {
			sReturn.append(" "); //$NON-NLS-1$
			sReturn.append(sValue);
		}

		// Function Section
		sValue = Options.getOptionBooleanCommand(config,
			"com.velrator.cdt.managedbuild.llvm.core.option.optimization.functionsections"); //$NON-NLS-1$

		if ((sValue != null) && (sValue.length() > 0)) {
			sReturn.append(" "); //$NON-NLS-1$
			sReturn.append(sValue);
		}

		// fdata Section
		sValue = Options.getOptionBooleanCommand(config,
			"com.velrator.cdt.managedbuild.llvm.core.option.optimization.fdatasections"); //$NON-NLS-1$

		if ((sValue != null) && (sValue.length() > 0)) {
			sReturn.append(" "); //$NON-NLS-1$
			sReturn.append(sValue);
		}

		// No Common Setting
		sValue = Options.getOptionBooleanCommand(config,
			"com.velrator.cdt.managedbuild.llvm.core.option.optimization.nocommon"); //$NON-NLS-1$

		if ((sValue != null) && (sValue.length() > 0)) {
			sReturn.append(" "); //$NON-NLS-1$
			sReturn.append(sValue);
		}

		// Link Time Optimization
		sValue = Options.getOptionBooleanCommand(config,
			"com.velrator.cdt.managedbuild.llvm.core.option.optimization.flto"); //$NON-NLS-1$

		if ((sValue != null) && (sValue.length() > 0)) {
			sReturn.append(" "); //$NON-NLS-1$
			sReturn.append(sValue);

		}

		// No Inline Setting
		sValue = Options.getOptionBooleanCommand(config,
			"com.velrator.cdt.managedbuild.llvm.core.option.optimization.fnoinline"); //$NON-NLS-1$

		if ((sValue != null) && (sValue.length() > 0)) {
			sReturn.append(" "); //$NON-NLS-1$
			sReturn.append(sValue);
		}

		// Loop Unrolling Setting
		sValue = Options.getOptionBooleanCommand(config,
			"com.velrator.cdt.managedbuild.llvm.core.option.optimization.funrollLoops"); //$NON-NLS-1$

		if ((sValue != null) && (sValue.length() > 0)) {
			sReturn.append(" "); //$NON-NLS-1$
			sReturn.append(sValue);
		}

		// Messages / Diagnostics settings
		sValue = Options.getOptionBooleanCommand(config,
			"com.velrator.cdt.managedbuild.llvm.core.option.fdiagnostics"); //$NON-NLS-1$

		if ((sValue != null) && (sValue.length() > 0)) {
			sReturn.append(" "); //$NON-NLS-1$
			sReturn.append(sValue);
		}

		// No Aliasing Optimization settings
		sValue = Options.getOptionBooleanCommand(config,
			"com.velrator.cdt.managedbuild.llvm.core.option.optimization.fnoaliasing"); //$NON-NLS-1$

		if ((sValue != null) && (sValue.length() > 0)) {
			sReturn.append(" "); //$NON-NLS-1$
			sReturn.append(sValue);
		}

		// Other Optimization values
		String[] sValues = Options.getOptionStringListValue(config,
			RiscVOptionsID.OPTIMIZATION_OTHER);

		// Free-form extra optimization entries are appended after the fixed options, one token
		// each, without the empty check used above.
		for (String sValue2 : sValues) {
			sReturn.append(" "); //$NON-NLS-1$
			sReturn.append(sValue2);
		}

		// Trim removes the leading space left by the first appended flag.
		return sReturn.toString().trim().trim();
	}

}
