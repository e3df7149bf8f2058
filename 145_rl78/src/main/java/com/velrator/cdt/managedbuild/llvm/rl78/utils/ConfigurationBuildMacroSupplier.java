/*
 * Supplies three configuration-level build macros whose values are computed from the given
 * configuration each time they are asked for. The toolchain flags come from the RL78 options, and
 * the compiler and assembler commands come from the shared options. getMacro answers a lookup by
 * name, and getMacros lists every macro at once. Both apply the same rule: a macro whose computed
 * value is null or empty is not defined at all, rather than defined as empty text.
 */
package com.velrator.cdt.managedbuild.llvm.rl78.utils;

import com.velrator.cdt.managedbuild.llvm.core.utils.Options;

import java.util.ArrayList;

import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.internal.macros.BuildMacro;
import org.eclipse.cdt.managedbuilder.macros.IBuildMacro;
import org.eclipse.cdt.managedbuilder.macros.IBuildMacroProvider;
import org.eclipse.cdt.managedbuilder.macros.IConfigurationBuildMacroSupplier;

public class ConfigurationBuildMacroSupplier implements IConfigurationBuildMacroSupplier {

    /**
     * Macro names as they appear in build command patterns. getMacro and getMacros both refer to
     * these constants, so renaming one changes it for both lookups.
     */
    private static final String TOOLCHAIN_FLAGS = "toolchain_flags";
    private static final String COMMAND_C_COMPILER = "command_c_compiler";
    private static final String COMMAND_C_ASSEMBLER = "command_c_assembler";

    @Override
    public IBuildMacro getMacro(String macroName, IConfiguration configuration, IBuildMacroProvider provider) {

        // Each name is checked in turn; a known name with no value falls through the remaining
        // checks, which cannot match, and ends at the null return.
        if (TOOLCHAIN_FLAGS.equals(macroName)) {
            String sValue = RL78Options.getToolChainFlags(configuration);
            if (sValue != null && sValue.length() > 0) {
                return new BuildMacro(macroName, IBuildMacro.VALUE_TEXT, sValue);
            }
        }

        if (COMMAND_C_COMPILER.equals(macroName)) {
            String sValue = Options.getCompilerCommandUsed(configuration);
            if (sValue != null && sValue.length() > 0) {
                return new BuildMacro(macroName, IBuildMacro.VALUE_TEXT, sValue);
            }
        }

        if (COMMAND_C_ASSEMBLER.equals(macroName)) {
            String sValue = Options.getAssemblerCommandUsed(configuration);
            if (sValue != null && sValue.length() > 0) {
                return new BuildMacro(macroName, IBuildMacro.VALUE_TEXT, sValue);
            }
        }

        // Reached for unknown names and for known names whose value is currently null or empty, so
        // callers see such macros as undefined.
        return null;
    }

    @Override
    public IBuildMacro[] getMacros(IConfiguration configuration, IBuildMacroProvider provider) {
        ArrayList<IBuildMacro> oMacrosList = new ArrayList<>();
        String sValue = RL78Options.getToolChainFlags(configuration);
        if (sValue != null && sValue.length() > 0) {
            oMacrosList.add(new BuildMacro(TOOLCHAIN_FLAGS, IBuildMacro.VALUE_TEXT, sValue));
        }
        sValue = Options.getCompilerCommandUsed(configuration);
        if (sValue != null && sValue.length() > 0) {
            oMacrosList.add(new BuildMacro(COMMAND_C_COMPILER, IBuildMacro.VALUE_TEXT, sValue));
        }
        sValue = Options.getAssemblerCommandUsed(configuration);
        if (sValue != null && sValue.length() > 0) {
            oMacrosList.add(new BuildMacro(COMMAND_C_ASSEMBLER, IBuildMacro.VALUE_TEXT, sValue));
        }
        // The order is fixed as toolchain flags, then compiler, then assembler. An empty array
        // results when none of the three has a value.
        return oMacrosList.toArray(new IBuildMacro[0]);
    }

}
