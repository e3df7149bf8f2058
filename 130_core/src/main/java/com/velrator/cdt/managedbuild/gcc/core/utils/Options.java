/*
 * Reads option values from a managed-build configuration's tool chain and turns them into
 * command-line fragments for the compiler, assembler and related tools. Options are looked up by
 * superclass id, either on the tool chain or on the first tool found by superclass id. The debug,
 * warning and optimization builders call the single-option readers in a fixed order, put a leading
 * space before each non-empty result and trim the joined text. A BuildException from an option
 * read is logged and the reader returns null or an empty string instead. No state is kept between
 * calls.
 */
package com.velrator.cdt.managedbuild.gcc.core.utils;

import com.velrator.cdt.managedbuild.gcc.core.internal.RGccMBPluginUtils;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.cdt.managedbuilder.core.IToolChain;

public class Options {
	/**
	 * The trailing space in MAKE_DOUBLE_64, PROJECT_BUILD and PREBUILD is part of the value, so an
	 * exact comparison against these labels must include it.
	 */
	public final static String MAKE_DOUBLE_64 = "Make the double data type 64-bits wide ";
	public final static String MMUL_DEFAULT = "Default";
	public final static String MMUL_G14 = "Use RL78 native multiply for G14";
	public final static String MMUL_G13 = "Use RL78 hardware multiply instructions for G13";
	public final static String MMUL_G10 = "Use emulation for multiplication";

	public final static String OPTIMIZED = "Library type: Optimized";
	public final static String NEWLIB = "Library type: Newlib";
	public final static String PROJECT_BUILD = "Project type: Project build ";
	public final static String PREBUILD = "Project type: Pre-built ";

	public final static String CTYPE = "Header file : ctype.h";
	public final static String MATH = "Header file : math.h";
	public final static String STDIO = "Header file : stdio.h";
	public final static String STDLIB = "Header file : stdlib.h";
	public final static String STRING = "Header file : string.h";

	/**
	 * Public option ids, so callers can pass them to the generic readers below.
	 */
	public static final String OPTION_CREATE_OBJCOPY = "com.velrator.cdt.managedbuild.gcc.core.option.cpu.createObjcopy";
	public static final String OPTION_CREATE_LIBGEN = "com.velrator.cdt.managedbuild.gcc.rz.option.common.createlibgen";

	/**
	 * Being protected, the constructor allows construction only from this package or a subclass;
	 * every member is static.
	 */
	protected Options() {
		// Currently, there is no state. This class is used exclusively for its
		// functionality through a set of operations on data passed in to them.
	}

	/**
	 * Reads the option from the first libgen tool of the configuration's tool chain and joins its
	 * entries, each with a leading space. For example, ["-O", "binary"] becomes " -O binary" and
	 * then "-O binary" after trimming. A null or empty list gives "".
	 */
	public static String getObjcopyUserDefined(IConfiguration config) {
		StringBuilder sReturn = new StringBuilder();

		String[] sValue = getOptionStringListValueFromTool(config.getToolChain(),
				"com.velrator.cdt.managedbuild.gcc.core.option.objcopy.general.userDefinedOptions");
		// A null here means the option read failed and was logged by the helper.
		if (sValue != null && sValue.length > 0) {
			for (String value : sValue) {
				sReturn.append(" ");
				sReturn.append(value);
			}
		}

		return sReturn.toString().trim().trim();
	}

	/**
	 * Same join as getObjcopyUserDefined, applied to the compiler list of the library generator.
	 */
	public static String getLibgenCompilerOtherFlags(IConfiguration config) {
		StringBuilder sReturn = new StringBuilder();

		String[] sValue = getOptionStringListValueFromTool(config.getToolChain(),
				"com.velrator.cdt.managedbuild.gcc.core.option.librarygenerator.settings.userDefinedCompiler");
		if (sValue != null && sValue.length > 0) {
			for (String value : sValue) {
				sReturn.append(" ");
				sReturn.append(value);
			}
		}

		return sReturn.toString().trim().trim();
	}

	/**
	 * Takes a tool chain rather than a configuration, so it can be used where only the tool chain
	 * is at hand.
	 */
	public static String getLibgenAssemblerOtherFlags(IToolChain toolchain) {
		StringBuilder sReturn = new StringBuilder();

		String[] sValue = getOptionStringListValueFromTool(toolchain,
				"com.velrator.cdt.managedbuild.gcc.core.option.librarygenerator.settings.userDefinedAssembler");
		if (sValue != null && sValue.length > 0) {
			for (String value : sValue) {
				sReturn.append(" ");
				sReturn.append(value);
			}
		}

		return sReturn.toString().trim().trim();
	}

	/**
	 * Looks up the option on the first tool of the tool chain whose superclass id is the libgen
	 * tool id. Precondition: at least one such tool exists and it has the option. Returns null
	 * after logging when the value cannot be read as a string list.
	 */
	public static String[] getOptionStringListValueFromTool(IToolChain toolchain, String sOptionId) {
		ITool[] libgen = toolchain.getToolsBySuperClassId("com.velrator.cdt.managedbuild.gcc.core.tool.libgen");
		IOption option = libgen[0].getOptionBySuperClassId(sOptionId);
		String[] sReturn = null;
		try {
			sReturn = option.getStringListValue();
		} catch (BuildException e) {
			RGccMBPluginUtils.logException("Unable to find option", e);
		}
		return sReturn;
	}

	/**
	 * Returns a boxed Boolean with three outcomes: the option's value, or null when the option is
	 * absent (a message goes to standard output) or its read fails (the failure is logged).
	 */
	public static Boolean getOptionBooleanValue(IConfiguration config, String sOptionId) {
		IOption option = config.getToolChain().getOptionBySuperClassId(sOptionId);

		Boolean bReturn = null;
		if (option != null) {
			try {
				bReturn = option.getBooleanValue();
			} catch (BuildException e) {
				RGccMBPluginUtils.logException("Unable to find option", e);
			}
		} else
			System.out.println("Option not found");

		return bReturn;
	}

	/**
	 * Returns the value trimmed, or null when the option is absent or unreadable. An empty value
	 * comes back as "", which the callers skip.
	 */
	public static String getOptionStringValue(IConfiguration config, String sOptionId) {
		IOption option = config.getToolChain().getOptionBySuperClassId(sOptionId);
		String sReturn = null;
		if (option != null) {
			try {
				sReturn = option.getStringValue().trim();
			} catch (BuildException e) {
				RGccMBPluginUtils.logException("Unable to find option", e);
			}
		}
		return sReturn;
	}

	/**
	 * Returns null when the option is absent or its read fails; otherwise returns the list as the
	 * option gives it.
	 */
	public static String[] getOptionStringListValue(IConfiguration config, String sOptionId) {
		IOption option = config.getToolChain().getOptionBySuperClassId(sOptionId);
		String[] sReturn = null;

		if (option != null) {
			try {
				sReturn = option.getStringListValue();
			} catch (BuildException e) {
				RGccMBPluginUtils.logException("Unable to find option", e);
			}
		}

		return sReturn;
	}

	/**
	 * The debug format is added only when the debug level yields a non-empty command, while the
	 * other flags are added in every case. For example, level "-g", format "-gdwarf" and others
	 * ["-fvar-tracking"] give "-g -gdwarf -fvar-tracking". Any exception is logged, and the flags
	 * gathered before it are still returned.
	 */
	protected static String getDebuggingFlags(IConfiguration config) {
		StringBuilder sReturn = new StringBuilder();

		try {
			String sValue = getOptionEnumCommand(config,
					"com.velrator.cdt.managedbuild.gcc.core.option.debug.debugLevel");
			if (sValue != null && sValue.length() > 0) {
				sReturn.append(" ");
				sReturn.append(sValue);

				sValue = getOptionEnumCommand(config,
						"com.velrator.cdt.managedbuild.gcc.core.option.debug.debugFormat");
				if (sValue != null && sValue.length() > 0) {
					sReturn.append(" ");
					sReturn.append(sValue);
				}
			}

			String[] sValues = getOptionStringListValue(config,
					"com.velrator.cdt.managedbuild.gcc.core.option.debug.otherFlags");
			if (sValues != null) {
				for (String sValue2 : sValues) {
					sReturn.append(" ");
					sReturn.append(sValue2);
				}
			}
		} catch (Exception e) {
			RGccMBPluginUtils.logException("Unable to find option", e);
		}

		return sReturn.toString().trim();
	}

	/**
	 * Returns the option's command, trimmed, only when the option is set to true. It returns ""
	 * when the option is false, absent or unreadable, and never returns null.
	 */
	public static String getOptionBooleanCommand(IConfiguration config, String sOptionId) {
		IOption option = config.getToolChain().getOptionBySuperClassId(sOptionId);
		String sReturn = "";
		if (option != null) {
			try {
				if (option.getBooleanValue()) {
					sReturn = option.getCommand().trim();
				}
			} catch (BuildException e) {
				RGccMBPluginUtils.logException("Unable to find option", e);
			}
		}
		return sReturn;
	}

	/**
	 * The option's string value is the id of the selected enum entry, and getEnumCommand maps that
	 * id to its command-line text. Returns null when the option is absent or the read fails.
	 */
	public static String getOptionEnumCommand(IConfiguration config, String sOptionId) {
		IOption option = config.getToolChain().getOptionBySuperClassId(sOptionId);
		String sReturn = null;
		if (option != null) {
			try {
				String sEnumId = option.getStringValue();
				sReturn = option.getEnumCommand(sEnumId).trim();
			} catch (BuildException e) {
				RGccMBPluginUtils.logException("Unable to find option", e);
			}
		}
		return sReturn;
	}

	/**
	 * Adds boolean warning switches in a fixed order, then the free-form warning flags, then the
	 * stack-usage limit. If an exception stops the sequence, it is logged and the flags gathered
	 * so far are returned trimmed.
	 */
	protected static String getWarningFlags(IConfiguration config) {
		StringBuilder sReturn = new StringBuilder();

		try {
			String sValue = getOptionBooleanCommand(config,
					"com.velrator.cdt.managedbuild.gcc.core.option.warnings.nowarn");
			if (sValue != null && sValue.length() > 0) {
				sReturn.append(" ");
				sReturn.append(sValue);
			}

			sValue = getOptionBooleanCommand(config, "com.velrator.cdt.managedbuild.gcc.core.option.warnings.toerrors");
			if (sValue != null && sValue.length() > 0) {
				sReturn.append(" ");
				sReturn.append(sValue);
			}

			sValue = getOptionBooleanCommand(config, "com.velrator.cdt.managedbuild.gcc.core.option.warnings.unused");
			if (sValue != null && sValue.length() > 0) {
				sReturn.append(" ");
				sReturn.append(sValue);
			}

			sValue = getOptionBooleanCommand(config,
					"com.velrator.cdt.managedbuild.gcc.core.option.warnings.uninitialized");
			if (sValue != null && sValue.length() > 0) {
				sReturn.append(" ");
				sReturn.append(sValue);
			}

			sValue = getOptionBooleanCommand(config, "com.velrator.cdt.managedbuild.gcc.core.option.warnings.allwarn");
			if (sValue != null && sValue.length() > 0) {
				sReturn.append(" ");
				sReturn.append(sValue);
			}

			sValue = getOptionBooleanCommand(config, "com.velrator.cdt.managedbuild.gcc.core.option.warnings.extrawarn");
			if (sValue != null && sValue.length() > 0) {
				sReturn.append(" ");
				sReturn.append(sValue);
			}

			sValue = getOptionBooleanCommand(config,
					"com.velrator.cdt.managedbuild.gcc.core.option.warnings.missingdeclaration");
			if (sValue != null && sValue.length() > 0) {
				sReturn.append(" ");
				sReturn.append(sValue);
			}

			sValue = getOptionBooleanCommand(config, "com.velrator.cdt.managedbuild.gcc.core.option.warnings.conversion");
			if (sValue != null && sValue.length() > 0) {
				sReturn.append(" ");
				sReturn.append(sValue);
			}

			sValue = getOptionBooleanCommand(config,
					"com.velrator.cdt.managedbuild.gcc.core.option.warnings.pointerarith");
			if (sValue != null && sValue.length() > 0) {
				sReturn.append(" ");
				sReturn.append(sValue);
			}

			sValue = getOptionBooleanCommand(config,
					"com.velrator.cdt.managedbuild.gcc.core.option.warnings.badfunctioncast");
			if (sValue != null && sValue.length() > 0) {
				sReturn.append(" ");
				sReturn.append(sValue);
			}

			sValue = getOptionBooleanCommand(config, "com.velrator.cdt.managedbuild.gcc.core.option.warnings.shadow");
			if (sValue != null && sValue.length() > 0) {
				sReturn.append(" ");
				sReturn.append(sValue);
			}

			sValue = getOptionBooleanCommand(config,
					"com.velrator.cdt.managedbuild.gcc.core.option.warnings.strictprototypes");
			if (sValue != null && sValue.length() > 0) {
				sReturn.append(" ");
				sReturn.append(sValue);
			}

			sValue = getOptionBooleanCommand(config,
					"com.velrator.cdt.managedbuild.gcc.core.option.warnings.agreggatereturn");
			if (sValue != null && sValue.length() > 0) {
				sReturn.append(" ");
				sReturn.append(sValue);
			}

			sValue = getOptionBooleanCommand(config,
					"com.velrator.cdt.managedbuild.gcc.core.option.warnings.missingprototypes");
			if (sValue != null && sValue.length() > 0) {
				sReturn.append(" ");
				sReturn.append(sValue);
			}

			// Free-form warning flags follow the boolean switches, so each one appears after any
			// switch it may override.
			String[] sValues = getOptionStringListValue(config,
					"com.velrator.cdt.managedbuild.gcc.core.option.warnings.otherFlags");
			if (sValues != null) {
				for (String sValue2 : sValues) {
					sReturn.append(" ");
					sReturn.append(sValue2);
				}
			}

			// The stack-size value is read from an id under the debug group and is already
			// trimmed. For example, "256" adds "-Wstack-usage=256", and an empty value adds
			// nothing.
			sValue = getOptionStringValue(config, "com.velrator.cdt.managedbuild.gcc.core.option.debug.warnStackSize");
			if (sValue != null && sValue.length() > 0) {
				sReturn.append(" -Wstack-usage=");
				sReturn.append(sValue);
			}
		} catch (Exception e) {
			RGccMBPluginUtils.logException("Error getting Warning flags", e);
		}

		return sReturn.toString().trim();
	}

	/**
	 * Reads a string list from the tool chain by id. Unlike getOptionStringListValue, it has no
	 * check for an absent option, so the caller must pass an id the tool chain defines.
	 */
	public static String[] getUserDefinedCompiler(IConfiguration config, String sOptionId) {
		IOption option = config.getToolChain().getOptionBySuperClassId(sOptionId);
		String[] sReturn = null;
		try {
			sReturn = option.getStringListValue();
		} catch (BuildException e) {
			RGccMBPluginUtils.logException("Unable to find option", e);
		}

		return sReturn;
	}

	/**
	 * Adds the optimization level first, then the boolean switches, then the user-defined options,
	 * and finally the no-aliasing switch. The user options can therefore follow the level on the
	 * command line, and the no-aliasing switch comes after the user options.
	 */
	protected static String getOptimizationFlags(IConfiguration config) {
		StringBuilder sReturn = new StringBuilder();

		try {
			String sValue = getOptionEnumCommand(config,
					"com.velrator.cdt.managedbuild.gcc.core.option.optimization.optimizationLevel");
			if (sValue != null && sValue.length() > 0) {
				sReturn.append(" ");
				sReturn.append(sValue);
			}

			sValue = getOptionBooleanCommand(config,
					"com.velrator.cdt.managedbuild.gcc.core.option.optimization.functionsections");
			if (sValue != null && sValue.length() > 0) {
				sReturn.append(" ");
				sReturn.append(sValue);
			}

			sValue = getOptionBooleanCommand(config,
					"com.velrator.cdt.managedbuild.gcc.core.option.optimization.fdatasections");
			if (sValue != null && sValue.length() > 0) {
				sReturn.append(" ");
				sReturn.append(sValue);
			}

			sValue = getOptionBooleanCommand(config,
					"com.velrator.cdt.managedbuild.gcc.core.option.optimization.nocommon");
			if (sValue != null && sValue.length() > 0) {
				sReturn.append(" ");
				sReturn.append(sValue);
			}

			sValue = getOptionBooleanCommand(config, "com.velrator.cdt.managedbuild.gcc.core.option.optimization.flto");
			if (sValue != null && sValue.length() > 0) {
				sReturn.append(" ");
				sReturn.append(sValue);
			}

			sValue = getOptionBooleanCommand(config,
					"com.velrator.cdt.managedbuild.gcc.core.option.optimization.sectionanchors");
			if (sValue != null && sValue.length() > 0) {
				sReturn.append(" ");
				sReturn.append(sValue);
			}

			sValue = getOptionBooleanCommand(config, "com.velrator.cdt.managedbuild.gcc.core.option.optimization.mrelax");
			if (sValue != null && sValue.length() > 0) {
				sReturn.append(" ");
				sReturn.append(sValue);
			}

			sValue = getOptionBooleanCommand(config, "com.velrator.cdt.managedbuild.gcc.core.option.optimization.fnoinline");
			if (sValue != null && sValue.length() > 0) {
				sReturn.append(" ");
				sReturn.append(sValue);
			}

			sValue = getOptionBooleanCommand(config, "com.velrator.cdt.managedbuild.gcc.core.option.optimization.funrollLoops");
			if (sValue != null && sValue.length() > 0) {
				sReturn.append(" ");
				sReturn.append(sValue);
			}

			String[] sValues = getOptionStringListValue(config,
					"com.velrator.cdt.managedbuild.gcc.core.option.optimization.userDefinedOptions");
			if (sValues != null) {
				for (String sValue2 : sValues) {
					sReturn.append(" ");
					sReturn.append(sValue2);
				}
			}

			sValue = getOptionBooleanCommand(config, "com.velrator.cdt.managedbuild.gcc.core.option.optimization.fnoaliasing");
			if (sValue != null && sValue.length() > 0) {
				sReturn.append(" ");
				sReturn.append(sValue);
			}

		} catch (Exception e) {
			RGccMBPluginUtils.logException("Unable to find option", e);
		}

		return sReturn.toString().trim().trim();
	}

	/**
	 * Picks the compiler's mode flag, which defaults to "-c". For each compiler tool,
	 * preprocess-only sets "-E" and then assembly sets "-S", so "-S" wins when both are true. A
	 * later tool with both options false keeps the flag an earlier tool set. No matching tools
	 * gives "-c".
	 */
	public static String getCompilerCommandUsed(IConfiguration configuration) {
		String command = "-c";

		ITool[] compiler = configuration.getToolsBySuperClassId("com.velrator.cdt.managedbuild.gcc.core.tool.compiler");

		// Tools are processed in array order, so the last tool that sets a flag decides the
		// result.
		for (ITool tool : compiler) {
			IOption usePreprocessor = tool.getOptionBySuperClassId(
					"com.velrator.cdt.managedbuild.gcc.core.option.compiler.source.preprocessonly");
			IOption useAssembly = tool.getOptionBySuperClassId(
					"com.velrator.cdt.managedbuild.gcc.core.option.compiler.source.assembly");

			try {
				if (usePreprocessor.getBooleanValue()) {
					command = "-E";
				}
				if (useAssembly.getBooleanValue()) {
					command = "-S";
				}
			} catch (BuildException e) {
				// A read failure on any tool resets the result to "-c", even if an earlier tool
				// had set "-E" or "-S".
				command = "-c";
			}
		}

		return command;
	}

	/**
	 * Only the first assembler tool is consulted. It returns "-E" when preprocess-only is true,
	 * and "-c" when it is false or the read fails. Precondition: the configuration has at least
	 * one tool with this superclass id and that tool has the option.
	 */
	public static String getAssemblerCommandUsed(IConfiguration configuration) {
		ITool[] assembler = configuration
				.getToolsBySuperClassId("com.velrator.cdt.managedbuild.gcc.core.tool.Assembler");

		IOption usePreprocessor = assembler[0].getOptionBySuperClassId(
				"com.velrator.cdt.managedbuild.gcc.core.option.assembler.source.preprocessonly");

		try {
			if (!usePreprocessor.getBooleanValue()) {
				return "-c";
			} else {
				return "-E";
			}
		} catch (BuildException e) {
			return "-c";
		}
	}

}
