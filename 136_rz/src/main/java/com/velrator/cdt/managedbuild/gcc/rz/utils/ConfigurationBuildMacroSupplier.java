/*
 * Supplies build macros for a configuration: ten cross_* names each map to a toolchain command
 * option whose text becomes the macro value, and four more names take their values from RzOption
 * helpers. getMacro resolves one name and returns null when there is no value, while getMacros
 * collects every macro that currently has one, reusing getMacro for gnu_tool_prefix.
 */
package com.velrator.cdt.managedbuild.gcc.rz.utils;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IToolChain;
import org.eclipse.cdt.managedbuilder.internal.macros.BuildMacro;
import org.eclipse.cdt.managedbuilder.macros.IBuildMacro;
import org.eclipse.cdt.managedbuilder.macros.IBuildMacroProvider;
import org.eclipse.cdt.managedbuilder.macros.IConfigurationBuildMacroSupplier;

public class ConfigurationBuildMacroSupplier implements IConfigurationBuildMacroSupplier {
	/**
	 * Each entry is both a macro name and, with the cross_ prefix removed, the tail of its option
	 * id, e.g. cross_objcopy reads the option ending in command.objcopy.
	 */
	private String[] fCmds = {"cross_prefix", "cross_suffix", "cross_c", "cross_cpp",
			"cross_ar", "cross_objcopy", "cross_objdump", "cross_size", "cross_make", "cross_rm"};
	private static final String CROSS_FLAGS = "cross_toolchain_flags";
	private static final String COMMAND_C_COMPILER = "command_c_compiler";
	private static final String COMMAND_C_ASSEMBLER = "command_c_assembler";
	private static final String GNU_TOOL_PREFIX = "gnu_tool_prefix";

	@Override
	public IBuildMacro getMacro(String macroName, IConfiguration configuration, IBuildMacroProvider provider) {
		// The cross_* names are checked first and end the lookup either way: a matching name whose
		// option the toolchain lacks yields null without trying the other names.
		for (String sCmd : fCmds) {
			if (sCmd.equals(macroName)) {
				IToolChain toolchain = configuration.getToolChain();

				String sId = "ilg.gnuarmeclipse.managedbuild.cross.option.command."
						+ sCmd.replace("cross_", ""); // Strip prefix
				IOption option = toolchain.getOptionBySuperClassId(sId);
				if (null != option) {
					// The option value is wrapped as text without the non-empty check the other
					// macros get, so an empty command string still produces a macro.
					String sVal = (String) option.getValue();
					return new BuildMacro(macroName,
							IBuildMacro.VALUE_TEXT, sVal);
				} else {
					return null;
				}
			}
		}
		// These macros exist only when the helper returns a non-empty string; null or empty falls
		// through and the method ends by returning null.
		if (CROSS_FLAGS.equals(macroName)) {
			String sValue = RzOption.getToolChainFlags(configuration);
			if(null != sValue && sValue.length() > 0) {
				return new BuildMacro(macroName, IBuildMacro.VALUE_TEXT, sValue);
			}
		}
		if (COMMAND_C_COMPILER.equals(macroName)) {
			String sValue = RzOption.getCompilerCommandUsed(configuration);
			if(null != sValue && sValue.length() > 0) {
				return new BuildMacro(macroName, IBuildMacro.VALUE_TEXT, sValue);
			}
		}
		if (COMMAND_C_ASSEMBLER.equals(macroName)) {
			String sValue = RzOption.getAssemblerCommandUsed(configuration);
			if(null != sValue && sValue.length() > 0) {
				return new BuildMacro(macroName, IBuildMacro.VALUE_TEXT, sValue);
			}
		}

		if (GNU_TOOL_PREFIX.equals(macroName)) {
			// Reads the same command.prefix option id that backs cross_prefix, but through
			// RzOption and only when the value is non-empty.
			String sValue = RzOption.getOptionForStringValue(configuration, "ilg.gnuarmeclipse.managedbuild.cross.option.command.prefix");
			if(null != sValue && sValue.length() > 0) {
				return new BuildMacro(GNU_TOOL_PREFIX, IBuildMacro.VALUE_TEXT, sValue);
			}
		}

		return null;
	}

	@Override
	public IBuildMacro[] getMacros(IConfiguration configuration, IBuildMacroProvider provider) {
		IToolChain toolchain = configuration.getToolChain();
		List<IBuildMacro> oMacrosList = new ArrayList<>();
		// Unlike getMacro, a missing option here is skipped and the loop goes on, so the array
		// holds only the commands the toolchain defines.
		for (String cmd : fCmds) {
			String sId = "ilg.gnuarmeclipse.managedbuild.cross.option.command."
					+ cmd.replace("cross_", "");
			IOption option = toolchain.getOptionBySuperClassId(sId);
			if (null != option) {
				String sValue = (String) option.getValue();
				oMacrosList.add(new BuildMacro(cmd, IBuildMacro.VALUE_TEXT,
						sValue));
			}

		}
		String sValue = RzOption.getToolChainFlags(configuration);
		if(null != sValue && sValue.length() > 0) {
			oMacrosList.add(new BuildMacro(CROSS_FLAGS, IBuildMacro.VALUE_TEXT, sValue));
		}
		sValue = RzOption.getCompilerCommandUsed(configuration);
		if(null != sValue && sValue.length() > 0) {
			oMacrosList.add(new BuildMacro(COMMAND_C_COMPILER, IBuildMacro.VALUE_TEXT, sValue));
		}
		sValue = RzOption.getAssemblerCommandUsed(configuration);
		if(null != sValue && sValue.length() > 0) {
			oMacrosList.add(new BuildMacro(COMMAND_C_ASSEMBLER, IBuildMacro.VALUE_TEXT, sValue));
		}
		// Delegating keeps the gnu_tool_prefix rules in one place; null means no usable prefix
		// value, and nothing is added.
		IBuildMacro gnuToolPrefixMacro = getMacro(GNU_TOOL_PREFIX, configuration, provider);
		if (null != gnuToolPrefixMacro) {
			oMacrosList.add(gnuToolPrefixMacro);
		}
			

		return oMacrosList.toArray(new IBuildMacro[0]);
	}

}
