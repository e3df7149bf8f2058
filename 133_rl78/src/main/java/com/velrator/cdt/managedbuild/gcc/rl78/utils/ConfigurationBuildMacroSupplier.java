/*
 * Supplies configuration-level build macros for RL78 projects: toolchain flags, the C compiler and
 * assembler commands, and the GNU tool prefix. The values come from option helpers that read the
 * configuration, and a macro whose value is null or empty is not published. getMacro answers one
 * name at a time. getMacros gathers the same four macros in a fixed order and reuses getMacro for
 * the prefix, so both paths give the same prefix text.
 */
package com.velrator.cdt.managedbuild.gcc.rl78.utils;

import com.velrator.cdt.managedbuild.gcc.core.utils.Options;

import java.util.ArrayList;

import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.internal.macros.BuildMacro;
import org.eclipse.cdt.managedbuilder.macros.IBuildMacro;
import org.eclipse.cdt.managedbuilder.macros.IBuildMacroProvider;
import org.eclipse.cdt.managedbuilder.macros.IConfigurationBuildMacroSupplier;

public class ConfigurationBuildMacroSupplier implements IConfigurationBuildMacroSupplier
{

    private static final String TOOLCHAIN_FLAGS = "toolchain_flags"; //$NON-NLS-1$

    private static final String COMMAND_C_COMPILER              = "command_c_compiler";               //$NON-NLS-1$

    private static final String COMMAND_C_ASSEMBLER              = "command_c_assembler";               //$NON-NLS-1$

    private static final String GNU_TOOL_PREFIX = "gnu_tool_prefix";

    @Override
    public IBuildMacro getMacro(String macroName, IConfiguration configuration, IBuildMacroProvider provider)
    {
        // Each name check falls through when its value is null or empty, so an unset option makes
        // the method return null instead of an empty macro.
        if (TOOLCHAIN_FLAGS.equals(macroName))
        {
            String sValue = RL78Options.getToolChainFlags(configuration);
            if (null != sValue && sValue.length() > 0)
            {
                return new BuildMacro(macroName, IBuildMacro.VALUE_TEXT, sValue);
            }
        }

        if (COMMAND_C_COMPILER.equals(macroName))
        {
            String sValue = Options.getCompilerCommandUsed(configuration);
            if (null != sValue && sValue.length() > 0)
            {
                return new BuildMacro(macroName, IBuildMacro.VALUE_TEXT, sValue);
            }
        }
        if (COMMAND_C_ASSEMBLER.equals(macroName))
        {
            String sValue = Options.getAssemblerCommandUsed(configuration);
            if (null != sValue && sValue.length() > 0)
            {
                return new BuildMacro(macroName, IBuildMacro.VALUE_TEXT, sValue);
            }
        }

        if (GNU_TOOL_PREFIX.equals(macroName))
        {
            // The prefix is a constant that does not depend on the configuration, so this name
            // always resolves.
            return new BuildMacro(GNU_TOOL_PREFIX, IBuildMacro.VALUE_TEXT, "rl78-elf-");
        }
        // Any other name is unknown to this supplier.
        return null;
    }

    @Override
    public IBuildMacro[] getMacros(IConfiguration configuration, IBuildMacroProvider provider)
    {
        ArrayList<IBuildMacro> oMacrosList = new ArrayList<>();
        // The list order is toolchain flags, compiler, assembler, then prefix; empty values are
        // skipped, so the array holds between one and four entries.
        String sValue = RL78Options.getToolChainFlags(configuration);
        if (null != sValue && sValue.length() > 0)
        {
            oMacrosList.add(new BuildMacro(TOOLCHAIN_FLAGS, IBuildMacro.VALUE_TEXT, sValue));
        }
        sValue = Options.getCompilerCommandUsed(configuration);
        if (null != sValue && sValue.length() > 0)
        {
            oMacrosList.add(new BuildMacro(COMMAND_C_COMPILER, IBuildMacro.VALUE_TEXT, sValue));
        }
        sValue = Options.getAssemblerCommandUsed(configuration);
        if (null != sValue && sValue.length() > 0)
        {
            oMacrosList.add(new BuildMacro(COMMAND_C_ASSEMBLER, IBuildMacro.VALUE_TEXT, sValue));
        }
        IBuildMacro gnuToolPrefixMacro = getMacro(GNU_TOOL_PREFIX, configuration, provider);
        // Always true here, because getMacro never returns null for the prefix name.
        if (null != gnuToolPrefixMacro)
        {
            oMacrosList.add(gnuToolPrefixMacro);
        }
        return oMacrosList.toArray(new IBuildMacro[0]);
    }
}
