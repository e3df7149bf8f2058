/*
 * Supplies three text build macros, toolchain_flags, command_c_compiler and command_c_assembler,
 * whose values are computed from the configuration on every request. getMacro resolves one name
 * and getMacros lists all three. Both draw on ArmOptions.getToolChainFlags and the inherited
 * Options command lookups. Both leave out a macro whose value is null or empty.
 */
package com.velrator.cdt.managedbuild.llvm.arm.utils;

import com.velrator.cdt.managedbuild.llvm.core.utils.Options;

import java.util.ArrayList;

import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.internal.macros.BuildMacro;
import org.eclipse.cdt.managedbuilder.macros.IBuildMacro;
import org.eclipse.cdt.managedbuilder.macros.IBuildMacroProvider;
import org.eclipse.cdt.managedbuilder.macros.IConfigurationBuildMacroSupplier;

public class ConfigurationBuildMacroSupplier implements IConfigurationBuildMacroSupplier {

	private static final String TOOLCHAIN_FLAGS = "toolchain_flags"; //$NON-NLS-1$
	private static final String COMMAND_C_COMPILER = "command_c_compiler";
	private static final String COMMAND_C_ASSEMBLER = "command_c_assembler";
	
	@Override
	public IBuildMacro getMacro(String macroName, IConfiguration configuration, IBuildMacroProvider provider) {

		// Names are compared case-sensitively. An unknown name, or a known name whose value is
		// empty, falls through to the final return null.
		if (TOOLCHAIN_FLAGS.equals(macroName)) {
			String sValue = ArmOptions.getToolChainFlags(configuration);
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
		return null;	
	}

	@Override
	public IBuildMacro[] getMacros(IConfiguration configuration, IBuildMacroProvider provider) {
		// Macros are added in this order: toolchain flags, compiler command, assembler command. If
		// the toolchain flags are empty, the array holds only the two commands, and it can be
		// empty.
		ArrayList<IBuildMacro> oMacrosList = new ArrayList<IBuildMacro>();

		String sValue = ArmOptions.getToolChainFlags(configuration);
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
		return oMacrosList.toArray(new IBuildMacro[0]);
	}

}
