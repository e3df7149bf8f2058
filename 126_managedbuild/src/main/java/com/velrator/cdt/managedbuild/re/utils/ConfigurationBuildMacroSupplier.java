package com.velrator.cdt.managedbuild.re.utils;

import com.velrator.cdt.managedbuild.gnuarm.Option;
import com.velrator.cdt.managedbuild.re.internal.AsspMBPluginUtils;

import java.util.ArrayList;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IToolChain;
import org.eclipse.cdt.managedbuilder.internal.macros.BuildMacro;
import org.eclipse.cdt.managedbuilder.macros.IBuildMacro;
import org.eclipse.cdt.managedbuilder.macros.IBuildMacroProvider;
import org.eclipse.cdt.managedbuilder.macros.IConfigurationBuildMacroSupplier;

/**
 * Builds the cross_* build macros from the current toolchain option values.
 */
public class ConfigurationBuildMacroSupplier implements IConfigurationBuildMacroSupplier {

    /**
     * Each name maps to an option id by dropping "cross_", so "cross_objcopy" reads
     * "ilg.gnuarmeclipse.managedbuild.cross.option.command.objcopy". These names must stay in step
     * with the command options set in AsspUtils.
     */
    private String[] fCmds = { "cross_prefix", "cross_suffix", "cross_c", "cross_cpp", "cross_ar", "cross_objcopy", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
            "cross_objdump", "cross_size", "cross_make", "cross_rm" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
    private static final String CROSS_FLAGS = "cross_toolchain_flags"; //$NON-NLS-1$
    private static final String GNU_TOOL_PREFIX = "gnu_tool_prefix"; //$NON-NLS-1$

    @Override
    public IBuildMacro getMacro(String macroName, IConfiguration configuration, IBuildMacroProvider provider) {

        for (String sCmd : fCmds) {
            // A command name returns here even when its option is missing, so the later checks
            // never see it.
            if (sCmd.equals(macroName)) {
                IToolChain toolchain = configuration.getToolChain();
                String sId = "ilg.gnuarmeclipse.managedbuild.cross.option" + ".command." + sCmd.replace("cross_", "");
                IOption option = toolchain.getOptionBySuperClassId(sId);
                if (option != null) {
                    // The command value is used untrimmed, unlike the gnu_tool_prefix value.
                    String sVal = (String) option.getValue();
                    return new BuildMacro(macroName, IBuildMacro.VALUE_TEXT, sVal);
                }

                return null;
            }
        }

        // additional flags for any tool
        if (CROSS_FLAGS.equals(macroName)) {
            String sValue = AsspOption.getToolChainFlags(configuration);
            // Empty or null flags produce no macro at all, rather than an empty one.
            if (sValue != null && sValue.length() > 0) {
                return new BuildMacro(macroName, IBuildMacro.VALUE_TEXT, sValue);
            }
        }

        // tool prefix as one macro
        if (GNU_TOOL_PREFIX.equals(macroName)) {
            // The prefix is read trimmed. An empty prefix yields no macro.
            String sValue = getOptionForStringValue(configuration, Option.OPTION_PREFIX + ".command.prefix");
            if (sValue != null && sValue.length() > 0) {
                return new BuildMacro(GNU_TOOL_PREFIX, IBuildMacro.VALUE_TEXT, sValue);
            }
        }

        // return null if no matching macro found
        return null;
    }

    @Override
    public IBuildMacro[] getMacros(IConfiguration configuration, IBuildMacroProvider provider) {
        IToolChain toolchain = configuration.getToolChain();
        ArrayList<IBuildMacro> oMacrosList = new ArrayList<IBuildMacro>();

        // get commands list
        for (String cmd : fCmds) {
            String sId = "ilg.gnuarmeclipse.managedbuild.cross.option" + ".command." + cmd.replace("cross_", "");
            IOption option = toolchain.getOptionBySuperClassId(sId);
            // Missing command options are skipped, so the array can be shorter than fCmds.
            if (option != null) {
                String sValue = (String) option.getValue();
                oMacrosList.add(new BuildMacro(cmd, IBuildMacro.VALUE_TEXT, sValue));
            }
        }

        // additional flags for any tool
        String sValue = AsspOption.getToolChainFlags(configuration);
        if (sValue != null && sValue.length() > 0) {
            oMacrosList.add(new BuildMacro(CROSS_FLAGS, IBuildMacro.VALUE_TEXT, sValue));
        }

        // Reuses getMacro so the prefix follows the same trimming and empty-value rule.
        IBuildMacro gnuToolPrefixMacro = getMacro(GNU_TOOL_PREFIX, configuration, provider);
        if (gnuToolPrefixMacro != null) {
            oMacrosList.add(gnuToolPrefixMacro);
        }

        // return the converted array
        return oMacrosList.toArray(new IBuildMacro[0]);
    }

    /**
     * Gets the trimmed string value of the toolchain option with the specified superclass ID.
     *
     * @param config instance of <code>IConfiguration</code> used to locate the option value
     * @param sOptionId id of a <code>String</code> option to get
     * @return the trimmed option value, null if the option is not found or cannot be read
     */
    public static String getOptionForStringValue(IConfiguration config, String sOptionId) {
        // Returns null when the option is missing or unreadable, and otherwise the trimmed value.
        IOption option = config.getToolChain().getOptionBySuperClassId(
                sOptionId);
        String sReturn = null;
        if (option != null) {
            try {
                sReturn = option.getStringValue().trim();
            } catch (BuildException e) {
                AsspMBPluginUtils.logException("Option not found", e); //$NON-NLS-1$
            }
        }

        return sReturn;
    }

}
