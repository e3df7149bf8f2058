/*
 * Supplies three configuration build macros, toolchain_flags, command_c_compiler and
 * command_c_assembler, computing each value from the configuration on every request. The flags
 * come through RiscVOptions and the two commands through Options. A macro whose value is null or
 * empty is not supplied, so getMacro returns null for it and getMacros leaves it out of the array.
 */
package com.velrator.cdt.managedbuild.llvm.riscv.utils;

import com.velrator.cdt.managedbuild.llvm.core.utils.Options;

import java.util.ArrayList;

import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.internal.macros.BuildMacro;
import org.eclipse.cdt.managedbuilder.macros.IBuildMacro;
import org.eclipse.cdt.managedbuilder.macros.IBuildMacroProvider;
import org.eclipse.cdt.managedbuilder.macros.IConfigurationBuildMacroSupplier;

public class ConfigurationBuildMacroSupplier implements IConfigurationBuildMacroSupplier {

	private static final String TOOLCHAIN_FLAGS = "toolchain_flags"; //$NON-NLS-1$

	private static final String COMMAND_C_COMPILER = "command_c_compiler"; //$NON-NLS-1$

	private static final String COMMAND_C_ASSEMBLER = "command_c_assembler"; //$NON-NLS-1$

	@SuppressWarnings("restriction")
	@Override
	public IBuildMacro getMacro(String macroName, IConfiguration configuration, IBuildMacroProvider provider) {

		// The names are distinct, so at most one of these three branches can return; an unknown
		// name or an empty value falls through to null.
		if (TOOLCHAIN_FLAGS.equals(macroName)) {
			String sValue = RiscVOptions.getToolChainFlags(configuration);

			if ((sValue != null) && (sValue.length() > 0)) {
				return new BuildMacro(macroName, IBuildMacro.VALUE_TEXT, sValue);
			}
		}

		if (COMMAND_C_COMPILER.equals(macroName)) {
			String sValue = Options.getCompilerCommandUsed(configuration);

			if ((sValue != null) && (sValue.length() > 0)) {
				return new BuildMacro(macroName, IBuildMacro.VALUE_TEXT, sValue);
			}
		}

		if (COMMAND_C_ASSEMBLER.equals(macroName)) {
			String sValue = Options.getAssemblerCommandUsed(configuration);

			if ((sValue != null) && (sValue.length() > 0)) {
				return new BuildMacro(macroName, IBuildMacro.VALUE_TEXT, sValue);
			}
		}

		return null;
	}

	@SuppressWarnings("restriction")
	@Override
	public IBuildMacro[] getMacros(IConfiguration configuration, IBuildMacroProvider provider) {
		// Builds the same three macros as getMacro from the same sources, so the two methods must
		// be kept in step when a macro is added. The resulting array has between zero and three
		// entries.
		ArrayList<IBuildMacro> oMacrosList = new ArrayList<>();
		String sValue = RiscVOptions.getToolChainFlags(configuration);

		if ((sValue != null) && (sValue.length() > 0)) {
			oMacrosList.add(new BuildMacro(TOOLCHAIN_FLAGS, IBuildMacro.VALUE_TEXT, sValue));
		}

		sValue = Options.getCompilerCommandUsed(configuration);

		if ((sValue != null) && (sValue.length() > 0)) {
			oMacrosList.add(new BuildMacro(COMMAND_C_COMPILER, IBuildMacro.VALUE_TEXT, sValue));
		}

		sValue = Options.getAssemblerCommandUsed(configuration);

		if ((sValue != null) && (sValue.length() > 0)) {
			oMacrosList.add(new BuildMacro(COMMAND_C_ASSEMBLER, IBuildMacro.VALUE_TEXT, sValue));
		}

		return oMacrosList.toArray(new IBuildMacro[0]);
	}

}
