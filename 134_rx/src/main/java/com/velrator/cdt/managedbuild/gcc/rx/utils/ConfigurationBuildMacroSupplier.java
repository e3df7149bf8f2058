/*
 * Supplies RX build macros for a configuration to the CDT managed build system. getMacro resolves
 * one macro by name, taking toolchain flags from RXOptions and the compiler and assembler commands
 * from Options, while the tool prefix is the fixed text rx-elf-. getMacros builds the same set
 * into one array, leaving out any macro whose value is null or empty.
 */
package com.velrator.cdt.managedbuild.gcc.rx.utils;

import com.velrator.cdt.managedbuild.gcc.core.utils.Options;

import java.util.ArrayList;

import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.internal.macros.BuildMacro;
import org.eclipse.cdt.managedbuilder.macros.IBuildMacro;
import org.eclipse.cdt.managedbuilder.macros.IBuildMacroProvider;
import org.eclipse.cdt.managedbuilder.macros.IConfigurationBuildMacroSupplier;

public class ConfigurationBuildMacroSupplier implements IConfigurationBuildMacroSupplier
{
    private static final String TOOLCHAIN_FLAGS         = "toolchain_flags";
    private static final String COMMAND_C_COMPILER      = "command_c_compiler";
    private static final String COMMAND_C_ASSEMBLER     = "command_c_assembler";
    private static final String GNU_TOOL_PREFIX         = "gnu_tool_prefix"; //$NON-NLS-1$

    /**
     * Returns null for an unknown name and also for a known one whose value is null or empty,
     * since each matched branch then falls through to the final return.
     */
    @Override
    public IBuildMacro getMacro (String macroName, IConfiguration configuration, IBuildMacroProvider provider)
    {
        if (TOOLCHAIN_FLAGS.equals (macroName))
        {
            String sValue = RXOptions.getToolChainFlags (configuration);
            
            if (sValue != null && sValue.length() > 0)
                return new BuildMacro (macroName, IBuildMacro.VALUE_TEXT, sValue);
        }
        if (COMMAND_C_COMPILER.equals (macroName))
        {
            String sValue = Options.getCompilerCommandUsed (configuration);
            if (sValue != null && sValue.length() > 0)
                return new BuildMacro (macroName, IBuildMacro.VALUE_TEXT, sValue);
        }
        if (COMMAND_C_ASSEMBLER.equals (macroName))
        {
            String sValue = Options.getAssemblerCommandUsed (configuration);
            if (sValue != null && sValue.length() > 0)
                return new BuildMacro (macroName, IBuildMacro.VALUE_TEXT, sValue);
        }
        if (GNU_TOOL_PREFIX.equals (macroName))
        {
            // Unlike the other macros this one has no condition, so a request for it always yields
            // a macro.
            return new BuildMacro (GNU_TOOL_PREFIX, IBuildMacro.VALUE_TEXT, "rx-elf-"); //$NON-NLS-1$
        }
        return null;
    }

    /**
     * The array order is toolchain flags, compiler command, assembler command, tool prefix; for
     * example, a configuration with no toolchain flags gives an array of at most three entries.
     */
    @Override
    public IBuildMacro[] getMacros (IConfiguration configuration, IBuildMacroProvider provider)
    {
        ArrayList<IBuildMacro> oMacrosList = new ArrayList<IBuildMacro>();
        
        String sValue = RXOptions.getToolChainFlags (configuration);
        
        if (sValue != null && sValue.length() > 0)
            oMacrosList.add (new BuildMacro (TOOLCHAIN_FLAGS, IBuildMacro.VALUE_TEXT, sValue));
        
        sValue = Options.getCompilerCommandUsed (configuration);
        if (sValue != null && sValue.length() > 0)
            oMacrosList.add (new BuildMacro (COMMAND_C_COMPILER, IBuildMacro.VALUE_TEXT, sValue));
        
        sValue = Options.getAssemblerCommandUsed (configuration);
        if (sValue != null && sValue.length() > 0)
            oMacrosList.add (new BuildMacro (COMMAND_C_ASSEMBLER, IBuildMacro.VALUE_TEXT, sValue));
        
        // Reuses getMacro so the prefix text lives in one place; the shown getMacro always returns
        // a macro for this name.
        IBuildMacro gnuToolPrefixMacro = this.getMacro (GNU_TOOL_PREFIX, configuration, provider);
        
        if (gnuToolPrefixMacro != null)
            oMacrosList.add (gnuToolPrefixMacro);
        
        return  oMacrosList.toArray (new IBuildMacro[0]);
    }
}
