package com.velrator.cdt.managedbuild.llvm.core.utils;

import com.velrator.cdt.managedbuild.llvm.core.internal.LlvmPluginUtils;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.cdt.managedbuilder.core.IToolChain;

/**
 * Static helpers that read LLVM toolchain option values and join them into command line fragments.
 */
public class Options {
	protected Options() {
	}

	/**
	 * Returns the value of objcopy user defined options option
	 * 
	 * @param config
	 * @return
	 */
	public static String getObjcopyUserDefined(final IConfiguration config) {
		final StringBuilder sReturn = new StringBuilder();

		// Get a list of all the user defined options and form the string
		final String[] sValue = Options.getOptionStringListValueFromTool(config.getToolChain(),
				"com.velrator.cdt.managedbuild.llvm.core.option.objcopy.general.userDefinedOptions"); //$NON-NLS-1$
		// A null list, which is what a failed read returns, gives an empty string just like an
		// empty list.
		if ((sValue != null) && (sValue.length > 0)) {
			for (final String value : sValue) {
				sReturn.append(" "); //$NON-NLS-1$
				sReturn.append(value);
			}
		} // end if ((sValue != null) && (sValue.length >0))

		// Each value was added with a leading space, so trimming drops only the first one; a
		// single trim call would do the same.
		return sReturn.toString().trim().trim();
	}

	/**
	 * Returns the value of Library generator user defined compiler options option
	 * 
	 * @param config
	 * @return
	 */
	public static String getLibgenCompilerOtherFlags(final IConfiguration config) {
		final StringBuilder sReturn = new StringBuilder();

		// Get a list of all the user defined options and form the string
		final String[] sValue = Options.getOptionStringListValueFromTool(config.getToolChain(),
				"com.velrator.cdt.managedbuild.llvm.core.option.librarygenerator.settings.userDefinedCompiler"); //$NON-NLS-1$
		// A null or empty list gives an empty string.
		if ((sValue != null) && (sValue.length > 0)) {
			for (final String value : sValue) {
				sReturn.append(" "); //$NON-NLS-1$
				sReturn.append(value);
			}
		} // end if ((sValue != null) && (sValue.length >0))

		return sReturn.toString().trim().trim();
	}

	/**
	 * Returns the value of Library generator user defined assembler options option
	 * 
	 * @param toolchain
	 * @return
	 */
	public static String getLibgenAssemblerOtherFlags(final IToolChain toolchain) {
		final StringBuilder sReturn = new StringBuilder();

		// Get a list of all the user defined options and form the string
		final String[] sValue = Options.getOptionStringListValueFromTool(toolchain,
				"com.velrator.cdt.managedbuild.llvm.core.option.librarygenerator.settings.userDefinedAssembler"); //$NON-NLS-1$
		// A null or empty list gives an empty string.
		if ((sValue != null) && (sValue.length > 0)) {
			for (final String value : sValue) {
				sReturn.append(" "); //$NON-NLS-1$
				sReturn.append(value);
			}
		} // end if ((sValue != null) && (sValue.length >0))

		return sReturn.toString().trim().trim();
	}

	/**
	 * Returns the LLVM library generator StringList value for the specified option Id
	 * 
	 * @param toolchain
	 * @param sOptionId
	 * @return
	 */
	public static String[] getOptionStringListValueFromTool(final IToolChain toolchain, final String sOptionId) {
		// Stays null when reading the list throws BuildException, so callers must allow for null.
		String[] sReturn = null;
		// The option is always read from the first libgen tool; if the toolchain has no such tool,
		// indexing [0] throws ArrayIndexOutOfBoundsException.
		final ITool[] libgen = toolchain.getToolsBySuperClassId("com.velrator.cdt.managedbuild.llvm.core.tool.libgen"); //$NON-NLS-1$

		// Return the list value of the option
		final IOption option = libgen[0].getOptionBySuperClassId(sOptionId);

		try {
			sReturn = option.getStringListValue();
		} catch (BuildException e) {
			LlvmPluginUtils.logException("Unable to find option", e); //$NON-NLS-1$
		}
		return sReturn;
	}

	/**
	 * Returns the tool option value of boolean type
	 * 
	 * @param config
	 * @param sOptionId
	 * @return
	 */
	public static Boolean getOptionBooleanValue(final IConfiguration config, final String sOptionId) {
		// The result is null both when the option is missing and when reading it fails, so null
		// does not mean false.
		Boolean bReturn = null;

		final IOption option = config.getToolChain().getOptionBySuperClassId(sOptionId);
		if (null != option) {
			try {
				bReturn = option.getBooleanValue();
			} catch (BuildException e) {
				LlvmPluginUtils.logException("Unable to find option", e); //$NON-NLS-1$
			}
		} else {
			System.out.println("Option not found"); //$NON-NLS-1$
		}
		return bReturn;
	}

	/**
	 * Returns the tool option value of string type
	 * 
	 * @param config
	 * @param sOptionId
	 * @return
	 */
	public static String getOptionStringValue(final IConfiguration config, final String sOptionId) {
		// The result is null when reading fails; a missing option leads to NullPointerException,
		// not null.
		String sReturn = null;

		final IOption option = config.getToolChain().getOptionBySuperClassId(sOptionId);
		try {
			sReturn = option.getStringValue().trim();
		} catch (BuildException e) {
			LlvmPluginUtils.logException("Unable to find option", e); //$NON-NLS-1$
		}
		return sReturn;
	}

	/**
	 * Returns the tool option value of stringliststype
	 * 
	 * @param config
	 * @param sOptionId
	 * @return
	 */
	public static String[] getOptionStringListValue(final IConfiguration config, final String sOptionId) {
		// The result is null when reading fails, and callers that loop over the returned array
		// then throw NullPointerException.
		String[] sReturn = null;

		final IOption option = config.getToolChain().getOptionBySuperClassId(sOptionId);
		try {
			sReturn = option.getStringListValue();
		} catch (BuildException e) {
			LlvmPluginUtils.logException("Unable to find option", e); //$NON-NLS-1$
		}
		return sReturn;
	}

	/**
	 * This method will be used to form the debug holding flags. This will be retrieved from the
	 * "com.velrator.cdt.managedbuild.llvm.core.option.debug.*" options of the tool chain
	 * 
	 * @param config
	 * @return
	 */
	protected static String getDebuggingFlags(final IConfiguration config) {
		final StringBuilder sReturn = new StringBuilder();
		final String SPACE = " "; //$NON-NLS-1$
		String sValue;

		// For debug level
		sValue = getOptionBooleanCommand(config, "com.velrator.cdt.managedbuild.llvm.core.option.debug.debugLevel");
		// A null here means either the boolean option is off or it could not be read; both are
		// skipped.
		if ((null != sValue) && (sValue.length() > 0)) {
			sReturn.append(SPACE);
			sReturn.append(sValue);
		}

		// For debug format
		sValue = getOptionEnumCommand(config, "com.velrator.cdt.managedbuild.llvm.core.option.debug.debugFormat");
		if ((null != sValue) && (sValue.length() > 0)) {
			sReturn.append(SPACE);
			sReturn.append(sValue);
		}

		// For debug stack size
		sValue = getOptionBooleanCommand(config, "com.velrator.cdt.managedbuild.llvm.core.option.debug.warnStackSize");
		if ((null != sValue) && (sValue.length() > 0)) {
			sReturn.append(SPACE);
			sReturn.append(sValue);
		}

		// for other flags
		final String[] sValues = getOptionStringListValue(config,
				"com.velrator.cdt.managedbuild.llvm.core.option.debug.otherFlags");
		// This loop assumes the list read succeeded; a null result throws NullPointerException.
		for (final String sValue2 : sValues) {
			sReturn.append(SPACE);
			sReturn.append(sValue2);
		}

		return sReturn.toString().trim();
	}

	/**
	 * Check if the Boolean option is set or not and returns the command at option
	 * 
	 * @param config
	 * @param sOptionId
	 * @return
	 */
	public static String getOptionBooleanCommand(final IConfiguration config, final String sOptionId) {
		// The result is null when the option is false, so callers must check for null before
		// appending.
		String sReturn = null;
		final IOption option = config.getToolChain().getOptionBySuperClassId(sOptionId);
		try {
			if (option.getBooleanValue()) {
				sReturn = option.getCommand().trim();
			}
		} catch (BuildException e) {
			LlvmPluginUtils.logException("Unable to find option", e); //$NON-NLS-1$
		}
		return sReturn;
	}

	public static String getOptionEnumCommand(final IConfiguration config, final String sOptionId) {
		String sReturn = null;
		final IOption option = config.getToolChain().getOptionBySuperClassId(sOptionId);
		try {
			// An enum option stores the selected value's id, and that id is mapped to its
			// command-line text.
			final String sEnumId = option.getStringValue();
			sReturn = option.getEnumCommand(sEnumId).trim();
		} catch (BuildException e) {
			LlvmPluginUtils.logException("Unable to find option", e); //$NON-NLS-1$
		}
		return sReturn;
	}

	/**
	 * This method will be used to form the warning holding flags
	 * 
	 * @param config
	 * @return
	 */
	protected static String getWarningFlags(final IConfiguration config) {

		final StringBuilder sReturn = new StringBuilder();

		final String SPACE = " "; //$NON-NLS-1$
		String sValue;

		// for no warning
		sValue = getOptionBooleanCommand(config, "com.velrator.cdt.managedbuild.llvm.core.option.warnings.nowarn");
		// Unset or empty option commands are skipped so no extra spaces are added.
		if ((null != sValue) && (sValue.length() > 0)) {
			sReturn.append(SPACE);
			sReturn.append(sValue);
		}

		// for warning in to errors
		sValue = getOptionBooleanCommand(config, "com.velrator.cdt.managedbuild.llvm.core.option.warnings.toerrors");
		if ((null != sValue) && (sValue.length() > 0)) {
			sReturn.append(SPACE);
			sReturn.append(sValue);
		}

		// for non-used variables
		sValue = getOptionBooleanCommand(config, "com.velrator.cdt.managedbuild.llvm.core.option.warnings.unused");
		if ((null != sValue) && (sValue.length() > 0)) {
			sReturn.append(SPACE);
			sReturn.append(sValue);
		}

		// for unintialized variables
		sValue = getOptionBooleanCommand(config, "com.velrator.cdt.managedbuild.llvm.core.option.warnings.uninitialized");
		if ((null != sValue) && (sValue.length() > 0)) {
			sReturn.append(SPACE);
			sReturn.append(sValue);
		}

		// for all warnings
		sValue = getOptionBooleanCommand(config, "com.velrator.cdt.managedbuild.llvm.core.option.warnings.allwarn");
		if ((null != sValue) && (sValue.length() > 0)) {
			sReturn.append(SPACE);
			sReturn.append(sValue);
		}

		// for extra warnings
		sValue = getOptionBooleanCommand(config, "com.velrator.cdt.managedbuild.llvm.core.option.warnings.extrawarn");
		if ((null != sValue) && (sValue.length() > 0)) {
			sReturn.append(SPACE);
			sReturn.append(sValue);
		}

		// for missing variable declaration
		sValue = getOptionBooleanCommand(config,
				"com.velrator.cdt.managedbuild.llvm.core.option.warnings.missingdeclaration");
		if ((null != sValue) && (sValue.length() > 0)) {
			sReturn.append(SPACE);
			sReturn.append(sValue);
		}

		// for conversion warnings
		sValue = getOptionBooleanCommand(config, "com.velrator.cdt.managedbuild.llvm.core.option.warnings.conversion");
		if ((null != sValue) && (sValue.length() > 0)) {
			sReturn.append(SPACE);
			sReturn.append(sValue);
		}

		// for pointer arithmetic warnings
		sValue = getOptionBooleanCommand(config, "com.velrator.cdt.managedbuild.llvm.core.option.warnings.pointerarith");
		if ((null != sValue) && (sValue.length() > 0)) {
			sReturn.append(SPACE);
			sReturn.append(sValue);
		}

		// for bad Function Cast
		sValue = getOptionBooleanCommand(config, "com.velrator.cdt.managedbuild.llvm.core.option.warnings.badfunctioncast");
		if ((null != sValue) && (sValue.length() > 0)) {
			sReturn.append(SPACE);
			sReturn.append(sValue);
		}

		// for shadow warnings
		sValue = getOptionBooleanCommand(config, "com.velrator.cdt.managedbuild.llvm.core.option.warnings.shadow");
		if ((null != sValue) && (sValue.length() > 0)) {
			sReturn.append(SPACE);
			sReturn.append(sValue);
		}

		// for strict prot warnings
		sValue = getOptionBooleanCommand(config,
				"com.velrator.cdt.managedbuild.llvm.core.option.warnings.strictprototypes");
		if ((null != sValue) && (sValue.length() > 0)) {
			sReturn.append(SPACE);
			sReturn.append(sValue);
		}

		// for aggregate return warnings
		sValue = getOptionBooleanCommand(config,
				"com.velrator.cdt.managedbuild.llvm.core.option.warnings.agreggatereturn");
		if ((null != sValue) && (sValue.length() > 0)) {
			sReturn.append(SPACE);
			sReturn.append(sValue);
		}

		// for missing prototypes warnings
		sValue = getOptionBooleanCommand(config,
				"com.velrator.cdt.managedbuild.llvm.core.option.warnings.missingprototypes");
		if ((null != sValue) && (sValue.length() > 0)) {
			sReturn.append(SPACE);
			sReturn.append(sValue);
		}

		// for other flags
		final String[] sValues = getOptionStringListValue(config,
				"com.velrator.cdt.managedbuild.llvm.core.option.warnings.otherFlags");
		// This loop assumes the list read succeeded; a null result throws NullPointerException.
		for (final String sValue2 : sValues) {
			sReturn.append(SPACE);
			sReturn.append(sValue2);
		}

		return sReturn.toString().trim();
	}
	
	/**
	 * Joins the optimization enum option with the enabled boolean flags, in this fixed order,
	 * separated by single spaces.
	 */
	protected static String getOptimizationFlags(final IConfiguration config) {
		final StringBuilder sReturn = new StringBuilder();
		// For optimization level
		String sValue = Options.getOptionEnumCommand(config,
				"com.velrator.cdt.managedbuild.llvm.core.option.optimization.optimizationLevel"); //$NON-NLS-1$
		if ((null != sValue) && (sValue.length() > 0)) {
			sReturn.append(" "); //$NON-NLS-1$
			sReturn.append(sValue);
		}
		
		sValue = Options.getOptionBooleanCommand(config, 
				"com.velrator.cdt.managedbuild.llvm.core.option.optimization.functionsections"); //$NON-NLS-1$
		if ((null != sValue) && (sValue.length() > 0)) {
			sReturn.append(" "); //$NON-NLS-1$
			sReturn.append(sValue);
		}
		
		sValue = Options.getOptionBooleanCommand(config, 
				"com.velrator.cdt.managedbuild.llvm.core.option.optimization.fdatasections"); //$NON-NLS-1$
		if ((null != sValue) && (sValue.length() > 0)) {
			sReturn.append(" "); //$NON-NLS-1$
			sReturn.append(sValue);
		}
		
		sValue = Options.getOptionBooleanCommand(config, 
				"com.velrator.cdt.managedbuild.llvm.core.option.optimization.nocommon"); //$NON-NLS-1$
		if ((null != sValue) && (sValue.length() > 0)) {
			sReturn.append(" "); //$NON-NLS-1$
			sReturn.append(sValue);
		}
		
		sValue = Options.getOptionBooleanCommand(config, 
				"com.velrator.cdt.managedbuild.llvm.core.option.optimization.flto"); //$NON-NLS-1$
		if ((null != sValue) && (sValue.length() > 0)) {
			sReturn.append(" "); //$NON-NLS-1$
			sReturn.append(sValue);
		}
		
		sValue = Options.getOptionBooleanCommand(config, 
				"com.velrator.cdt.managedbuild.llvm.core.option.optimization.fnoinline"); //$NON-NLS-1$
		if ((null != sValue) && (sValue.length() > 0)) {
			sReturn.append(" "); //$NON-NLS-1$
			sReturn.append(sValue);
		}
		
		sValue = Options.getOptionBooleanCommand(config, 
				"com.velrator.cdt.managedbuild.llvm.core.option.optimization.funrollLoops"); //$NON-NLS-1$
		if ((null != sValue) && (sValue.length() > 0)) {
			sReturn.append(" "); //$NON-NLS-1$
			sReturn.append(sValue);
		}
		
		sValue = Options.getOptionBooleanCommand(config, 
				"com.velrator.cdt.managedbuild.llvm.core.option.optimization.fnoaliasing"); //$NON-NLS-1$
		if ((null != sValue) && (sValue.length() > 0)) {
			sReturn.append(" "); //$NON-NLS-1$
			sReturn.append(sValue);
		}
		
		sValue = Options.getOptionBooleanCommand(config, 
				"com.velrator.cdt.managedbuild.llvm.core.option.fdiagnostics"); //$NON-NLS-1$
		if ((null != sValue) && (sValue.length() > 0)) {
			sReturn.append(" "); //$NON-NLS-1$
			sReturn.append(sValue);
		}

		return sReturn.toString().trim().trim();
	}
	
	
	/**
	 * This method will be used to detect what command line parameter is used while compiling c or cpp file
	 * 
	 * @param configuration
	 * @return
	 */
	public static String getCompilerCommandUsed(final IConfiguration configuration) {
		/* default value is -c (get compiled file) */
		String command = "-c"; //$NON-NLS-1$
		final ITool[] compiler = configuration
				.getToolsBySuperClassId("com.velrator.cdt.managedbuild.llvm.core.tool.compiler"); //$NON-NLS-1$

		// Every compiler tool is checked and the last one decides the result. Within one tool,
		// assembly output (-S) takes priority over preprocess-only (-E).
		for (final ITool tool : compiler) {
			final IOption usePreprocessor = tool.getOptionBySuperClassId(
					"com.velrator.cdt.managedbuild.llvm.core.option.compiler.source.preprocessonly");   //$NON-NLS-1$
			final IOption useAssembly = tool.getOptionBySuperClassId(
					"com.velrator.cdt.managedbuild.llvm.core.option.compiler.source.assembly"); //$NON-NLS-1$

			try {
				if (usePreprocessor.getBooleanValue()) {
					command = "-E"; //$NON-NLS-1$
				}
				if (useAssembly.getBooleanValue()) {
					command = "-S"; //$NON-NLS-1$
				}
			} catch (BuildException e) {
				// A read failure on a later tool resets the result to -c, even if an earlier tool
				// had set it to something else.
				command = "-c"; //$NON-NLS-1$
			}
		}
		return command;
	}

	/**
	 * Only the first assembler tool is checked; -E is returned when preprocess-only is set,
	 * otherwise -c, and -c is also returned on a read failure.
	 */
	public static String getAssemblerCommandUsed(final IConfiguration configuration) {
		final ITool[] assembler = configuration.getToolsBySuperClassId("com.velrator.cdt.managedbuild.llvm.core.tool.Assembler");
		final IOption usePreprocessor = assembler[0].getOptionBySuperClassId(
				"com.velrator.cdt.managedbuild.llvm.core.option.assembler.source.preprocessonly"); //$NON-NLS-1$
		try {
			if (!usePreprocessor.getBooleanValue()) {
				return "-c"; //$NON-NLS-1$
			} else {
				return "-E"; //$NON-NLS-1$
			}
		} catch (BuildException e) {
			return "-c"; //$NON-NLS-1$
		}
	}
}
