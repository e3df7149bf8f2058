/*
 * Builds space-separated command-line flag strings for the build tools from option values stored
 * in a managed-build configuration. Each builder reads options through the inherited Options
 * helpers and appends each non-empty result after a space, so an unset option leaves no gap once
 * the string is trimmed. getToolChainFlags combines optimization, warning, debugging and CPU
 * flags. getCompilerFlags uses only the optimization and CPU groups, and getAssemblerFlags reads
 * its own two options. The CPU type command is rewritten by getLegacyValue when isLegacyToolchain
 * reports the legacy toolchain instance type. No state is kept, and every call reads the
 * configuration afresh.
 */
package com.velrator.cdt.managedbuild.gcc.rl78.utils;

import com.velrator.cdt.managedbuild.core.toolchain.ToolchainInfoStore;
import com.velrator.cdt.managedbuild.gcc.core.utils.Options;
import com.velrator.cdt.managedbuild.gcc.rl78.toolchain.management.KpitGnuRL78ToolchainType;
import com.velrator.cdt.newtoolchainmanagement.IToolchainInstance;

import org.eclipse.cdt.managedbuilder.core.IConfiguration;

public class RL78Options extends Options {

    /**
     * The order of the groups fixes their order on the command line. For example, optimization
     * "-O2" and CPU "-mcpu=s2" with the other groups empty give "-O2 -mcpu=s2".
     */
    public static String getToolChainFlags(IConfiguration configuration) {
        String sReturn = "";
        String sValue = null;

        sValue = getOptimizationRL78Flags(configuration);
        // The null and empty check skips a group entirely, and the final trim removes the leading
        // space of the first appended group.
        if (sValue != null && sValue.length() > 0)
            sReturn += " " + sValue;

        // get warnings flags
        sValue = Options.getWarningFlags(configuration);
        if (sValue != null && sValue.length() > 0)
            sReturn += " " + sValue;

        // get Debugging flags
        sValue = Options.getDebuggingFlags(configuration);
        if (sValue != null && sValue.length() > 0)
            sReturn += " " + sValue;

        sValue = getRL78Flags(configuration);
        if (sValue != null && sValue.length() > 0)
            sReturn += " " + sValue;

        return sReturn.trim();
    }


    /**
     * Works like getToolChainFlags but leaves out the warning and debugging groups.
     */
    public static String getCompilerFlags(IConfiguration configuration) {
        String sReturn = "";
        String sValue = null;

        sValue = getOptimizationRL78Flags(configuration);
        if (sValue != null && sValue.length() > 0)
            sReturn += " " + sValue;

        sValue = getRL78Flags(configuration);
        if (sValue != null && sValue.length() > 0)
            sReturn += " " + sValue;

        return sReturn.trim();
    }

    /**
     * Collects the CPU type, the multiply option and the 64-bit double switch, in that order.
     */
    private static String getRL78Flags(IConfiguration configuration) {
        String sReturn = "";
        String sValue = null;
        sValue = Options.getOptionEnumCommand(configuration,"com.velrator.cdt.managedbuild.gcc.core.option.cpu.cpuTyperl78");
        if (sValue != null && sValue.length() > 0) {
            // On the legacy toolchain the CPU command is translated, so "-mcpu=s3" becomes
            // "-mg14". An unmapped value appends only a space, and because the CPU entry comes
            // first, the trim removes that space.
            if (isLegacyToolchain(configuration)) {
                sReturn += " " + getLegacyValue(sValue);
            }
            else {
                sReturn += " " + sValue;
            }
        }

        sValue = Options.getOptionEnumCommand(configuration,"com.velrator.cdt.managedbuild.gcc.core.option.cpu.mmul");
        if (sValue != null && sValue.length() > 0)
            sReturn += " " + sValue;

        sValue = Options.getOptionBooleanCommand(configuration,"com.velrator.cdt.managedbuild.gcc.core.option.cpu.64bitdouble");
        if (sValue != null && sValue.length() > 0)
            sReturn += " " + sValue;

        sReturn = sReturn.trim();
        return sReturn.trim();
    }

    // Maps the CPU type command to the option understood by the legacy toolchain
    private static String getLegacyValue(String sValue) {
        switch (sValue) {
            case "-mcpu=s1":
                return "-mg10";
            case "-mcpu=s2":
                return "-mg13";
            case "-mcpu=s3":
                return "-mg14";
            default:
                return "";
        }
    }

    /**
     * The assembler gets only the 64-bit double switch and a relax switch, not the optimization or
     * CPU groups.
     */
    public static String getAssemblerFlags(IConfiguration configuration) {
        String sReturn = "";
        String sValue = null;
        sValue = Options.getOptionBooleanCommand(configuration,"com.velrator.cdt.managedbuild.gcc.core.option.cpu.64bitdouble");
        if (sValue != null && sValue.length() > 0)
            sReturn += " " + sValue;

        // get relax flags
        String temp = "com.velrator.cdt.managedbuild.gcc.core.option.optimization.mrelax";
        // This only checks whether the mrelax option yields a command. The command text itself is
        // dropped, and the literal "--relax" is appended in its place.
        sValue = Options.getOptionBooleanCommand(configuration,temp);
        if (sValue != null && sValue.length() > 0)
            sReturn += " " + "--relax";
        sReturn = sReturn.trim();
        return sReturn.trim();
    }

    /**
     * Reads the optimization level and eight boolean options in a fixed order, then appends the
     * user-defined list.
     */
    protected static String getOptimizationRL78Flags(IConfiguration config) {
        String sValue = null;
        StringBuilder sReturn = new StringBuilder();
        String sOptionID = null;

        sValue = Options.getOptionEnumCommand(config,"com.velrator.cdt.managedbuild.gcc.core.option.optimization.optimizationLevel" );
        if (sValue != null && sValue.length() > 0) {
            sReturn.append(" ");
            sReturn.append(sValue);
        }

        sValue = Options.getOptionBooleanCommand(config,"com.velrator.cdt.managedbuild.gcc.core.option.optimization.functionsections" );
        if (sValue != null && sValue.length() > 0) {
            sReturn.append(" ");
            sReturn.append(sValue);
        }

        sValue = Options.getOptionBooleanCommand(config,"com.velrator.cdt.managedbuild.gcc.core.option.optimization.fdatasections" );
        if (sValue != null && sValue.length() > 0) {
            sReturn.append(" ");
            sReturn.append(sValue);
        }

        sValue = Options.getOptionBooleanCommand(config,"com.velrator.cdt.managedbuild.gcc.core.option.optimization.nocommon" );
        if (sValue != null && sValue.length() > 0) {
            sReturn.append(" ");
            sReturn.append(sValue);
        }

        sValue = Options.getOptionBooleanCommand(config,"com.velrator.cdt.managedbuild.gcc.core.option.optimization.flto" );
        if (sValue != null && sValue.length() > 0) {
            sReturn.append(" ");
            sReturn.append(sValue);
        }

        // mrelax is read here as well, so the toolchain and compiler strings carry the option's
        // own command, while getAssemblerFlags emits "--relax" for the same setting.
        sValue = Options.getOptionBooleanCommand(config,"com.velrator.cdt.managedbuild.gcc.core.option.optimization.mrelax" );
        if (sValue != null && sValue.length() > 0) {
            sReturn.append(" ");
            sReturn.append(sValue);
        }

        sValue = Options.getOptionBooleanCommand(config,"com.velrator.cdt.managedbuild.gcc.core.option.optimization.fnoinline" );
        if (sValue != null && sValue.length() > 0) {
            sReturn.append(" ");
            sReturn.append(sValue);
        }

        sValue = Options.getOptionBooleanCommand(config,"com.velrator.cdt.managedbuild.gcc.core.option.optimization.funrollLoops" );
        if (sValue != null && sValue.length() > 0) {
            sReturn.append(" ");
            sReturn.append(sValue);
        }

        sValue = Options.getOptionBooleanCommand(config,"com.velrator.cdt.managedbuild.gcc.core.option.optimization.fnoaliasing" );
        if (sValue != null && sValue.length() > 0) {
            sReturn.append(" ");
            sReturn.append(sValue);
        }

        sOptionID = "com.velrator.cdt.managedbuild.gcc.core.option.optimization.userDefinedOptions";
        // Each user-defined entry is appended verbatim after the built-in options, so user options
        // always come last.
        String sValues[] = Options.getOptionStringListValue(config,sOptionID);
        for (String sValue2 : sValues) {
            sReturn.append(" ");
            sReturn.append(sValue2);
        }

        return sReturn.toString().trim().trim();
    }


    /**
     * Returns true only when the configuration is non-null, a toolchain instance is registered for
     * it, and that instance belongs to the nested instance class imported above. Every other case
     * returns false, including a null configuration.
     */
    public static boolean isLegacyToolchain(IConfiguration configuration) {
        IToolchainInstance toolchain = null;
        if (configuration != null) {
            toolchain = ToolchainInfoStore.getToolchainInfo(configuration);
            if (toolchain != null) {
                if (toolchain instanceof KpitGnuRL78ToolchainType.KpitGnuRL78ToolchainInstance) {
                    return true;
                }
            }
        }
        return false;
    }
}
