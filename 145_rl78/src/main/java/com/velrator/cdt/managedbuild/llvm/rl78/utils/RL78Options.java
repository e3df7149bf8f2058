/*
 * Builds RL78 command-line flag strings for a CDT managed-build configuration by reading option
 * values through helpers inherited from Options and joining each non-empty result with single
 * spaces. getToolChainFlags and getCompilerFlags both call getOptimizationRL78Flags and
 * getRL78Flags, so a change in either helper reaches both strings. getAssemblerFlags reads only
 * the 64-bit double option. Each builder starts from an empty string, puts a space before every
 * appended value and trims at the end, so a configuration with nothing set yields "" rather than
 * null. getOptionBooleanValueFromTool stands apart, reading one boolean from the first matching
 * tool.
 */
package com.velrator.cdt.managedbuild.llvm.rl78.utils;

import com.velrator.cdt.managedbuild.llvm.core.utils.Options;
import com.velrator.cdt.managedbuild.llvm.rl78.internal.RL78LlvmMBPluginUtils;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.cdt.managedbuilder.core.IToolChain;

/**
 * This class has tools to manage RL78 MBS features
 * 
 * 
 */
public class RL78Options extends Options {

    /**
     * Returns the tool chain flags for the given configuration.
     * 
     * @param configuration
     * @return String
     */
    public static String getToolChainFlags(final IConfiguration configuration) {
        // Each piece is appended as " " + value, so the result carries one leading space until the
        // final trim.
        String sReturn = "";
        String sValue = null;

        // add the optimization flags
        sValue = getOptimizationRL78Flags(configuration);
        // Null or empty results are skipped, which keeps doubled spaces out of the joined flags.
        if (sValue != null && sValue.length() > 0) {
            sReturn = sReturn + " " + sValue;
        }

        // add the warning flags
        sValue = getWarningFlags(configuration);
        if (sValue != null && sValue.length() > 0) {
            sReturn = sReturn + " " + sValue;
        }

        // add the debugging flags
        sValue = getDebuggingFlags(configuration);
        if (sValue != null && sValue.length() > 0) {
            sReturn = sReturn + " " + sValue;
        }

        // add any special RL78 flags
        sValue = getRL78Flags(configuration);
        if (sValue != null && sValue.length() > 0) {
            sReturn = sReturn + " " + sValue;
        }

        // The order is optimization, warnings, debugging, then RL78 flags; for example, pieces "A"
        // from the first step and "B" from the last give " A B", which is trimmed to "A B".
        return sReturn.trim();
    }

    /**
     * Returns the compiler flags for the given configuration.
     * 
     * @param configuration
     * @return String
     */
    public static String getCompilerFlags(final IConfiguration configuration) {
        // Works like the tool chain string but leaves out the warning and debugging flags.
        String sReturn = "";
        String sValue = null;

        // add the optimization flags
        sValue = getOptimizationRL78Flags(configuration);
        if (sValue != null && sValue.length() > 0) {
            sReturn = sReturn + " " + sValue;
        }

        // add any special RL78 flags
        sValue = getRL78Flags(configuration);
        if (sValue != null && sValue.length() > 0) {
            sReturn = sReturn + " " + sValue;
        }

        return sReturn.trim();
    }

    /***
     * This method collects any special flags given through the MBS for
     * CPU, MMUL, MAKE_DOUBLE_64, MFAR and FAR_ROM options.
     * 
     * @param configuration
     *            The given configuration
     * @return A string containing any special RL78 flags.
     */
    private static String getRL78Flags(final IConfiguration configuration) {
        String sReturn = "";
        String sValue = null;

        // The CPU value is read as an enum command, while the other four options are read as
        // boolean commands. They are appended in the order CPU, MMUL, MAKE_DOUBLE_64, MFAR,
        // FAR_ROM.
        sValue = getOptionEnumCommand(configuration,
                RL78OptionsID.CPU);
        if (sValue != null && sValue.length() > 0) {
            sReturn = sReturn + " " + sValue;
        }

        sValue = getOptionBooleanCommand(configuration,
                RL78OptionsID.MMUL);
        if (sValue != null && sValue.length() > 0) {
            sReturn = sReturn + " " + sValue;
        }

        sValue = getOptionBooleanCommand(configuration,
                RL78OptionsID.MAKE_DOUBLE_64);
        if (sValue != null && sValue.length() > 0) {
            sReturn = sReturn + " " + sValue;
        }

        sValue = getOptionBooleanCommand(configuration,
                RL78OptionsID.MFAR);
        if (sValue != null && sValue.length() > 0) {
            sReturn = sReturn + " " + sValue;
        }

        sValue = getOptionBooleanCommand(configuration, RL78OptionsID.FAR_ROM);
        if (sValue != null && sValue.length() > 0) {
            sReturn = sReturn + " " + sValue;
        }

        // Trimming drops the leading space of the first appended value; with no options set the
        // result is "".
        return sReturn.trim().trim();
    }

    /**
     * Returns the assembler flags for the given configuration.
     * 
     * @param configuration
     * @return String
     */

    public static String getAssemblerFlags(final IConfiguration configuration) {
        String sReturn = "";
        String sValue = null;

        // Only the MAKE_DOUBLE_64 command reaches the assembler, the same command that
        // getRL78Flags adds to the compiler and tool chain strings.
        sValue = getOptionBooleanCommand(configuration,
                RL78OptionsID.MAKE_DOUBLE_64);
        if (sValue != null && sValue.length() > 0) {
            sReturn = sReturn + " " + sValue;
        }

        return sReturn.trim().trim();
    }

    /**
     *
     * @param config
     *            Configuration
     * @return String the Optimization flags
     */
    protected static String getOptimizationRL78Flags(
            final IConfiguration config) {
        // A StringBuilder is used here instead of the string concatenation in the other builders,
        // but the output format is the same: space-separated and trimmed.
        final StringBuilder sReturn = new StringBuilder();
        String sValue = null;

        // These llvm.core options are looked up by literal id rather than through RL78OptionsID
        // constants.
        sValue = getOptionEnumCommand(config,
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

        // This diagnostics id lacks the optimization segment that the neighbouring ids carry, yet
        // its command still goes into the optimization string.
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

       

        // Free-form entries from the OPTIMIZATION_OTHER list are appended last, each as its own
        // space-separated token and in list order.
        String[] sValues = getOptionStringListValue(config,
                RL78OptionsID.OPTIMIZATION_OTHER);
        for (String value : sValues) {
            sReturn.append(" ");
            sReturn.append(value);
        }

        return sReturn.toString().trim().trim();
    }

    /**
     * Returns the boolean value of the given option on the first tool of the
     * tool chain matching the given superclass id, or null if it cannot be
     * read.
     */
    public static Boolean getOptionBooleanValueFromTool(
            IConfiguration config, String tool, String sOptionId) {
        // Tools are matched by superclass id, and only the first match is consulted; any further
        // matches are ignored.
        IToolChain toolchain = config.getToolChain();
        ITool[] tools = toolchain.getToolsBySuperClassId(tool);

        Boolean bReturn = null;

        // When no tool matches, the method returns null without logging anything.
        if (tools != null && tools.length > 0) {
            IOption option = tools[0].getOptionBySuperClassId(sOptionId);

            if (option != null) {
                try {
                    // A BuildException from reading the value is logged through the plugin
                    // utilities and leaves the result null.
                    bReturn = option.getBooleanValue();

                } catch (BuildException e) {
                    RL78LlvmMBPluginUtils.logException(
                            "Unable to find option", e);

                }
            } else {
                // A missing option is reported only on standard output, and null is returned.
                System.out.println("Option not found");
            }
        }

        return bReturn;
    }

}
