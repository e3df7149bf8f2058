package com.velrator.cdt.managedbuild.internal.gnuarm;

import com.velrator.cdt.managedbuild.gnuarm.GnuArmBuildPlugin;
import com.velrator.cdt.managedbuild.gnuarm.Option;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.internal.macros.BuildMacro;
import org.eclipse.cdt.managedbuilder.macros.IBuildMacro;
import org.eclipse.cdt.managedbuilder.macros.IBuildMacroProvider;
import org.eclipse.cdt.managedbuilder.macros.IConfigurationBuildMacroSupplier;

/**
 * The cross tool chain's build macros, which its tools' commands and command lines name: each
 * cross_* command macro is the value of the tool chain's command option of the same name (set by
 * GnuArmUtils from the toolchain definition), cross_toolchain_flags the flags of its target and
 * optimization options.
 */
public class ConfigurationBuildMacroSupplier implements IConfigurationBuildMacroSupplier {

	private static final String CROSS = "cross_"; //$NON-NLS-1$
	private static final String CROSS_FLAGS = "cross_toolchain_flags"; //$NON-NLS-1$

	/** The command macros; "cross_c" reads the option Option.OPTION_PREFIX + ".command.c". */
	private static final String[] COMMANDS = { "cross_prefix", "cross_suffix", "cross_c", "cross_cpp", "cross_ar", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
			"cross_objcopy", "cross_objdump", "cross_size", "cross_make", "cross_rm" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$

	/** The Arm target options, in the order their commands join the flags. */
	private static final String[] ARM_TARGET_OPTIONS = { Option.OPTION_ARM_TARGET_FAMILY, Option.OPTION_PREFIX + ".arm.target.architecture", //$NON-NLS-1$
			Option.OPTION_ARM_TARGET_INSTRUCTIONSET, Option.OPTION_PREFIX + ".arm.target.endianness", //$NON-NLS-1$
			Option.OPTION_PREFIX + ".arm.target.fpu.abi", Option.OPTION_PREFIX + ".arm.target.fpu.unit" }; //$NON-NLS-1$ //$NON-NLS-2$

	/** The switches that follow the optimization level. */
	private static final String[] OPTIMIZATION_SWITCHES = { Option.OPTION_PREFIX + ".optimization.signedchar", //$NON-NLS-1$
			Option.OPTION_PREFIX + ".optimization.messagelength", Option.OPTION_PREFIX + ".optimization.nostrictaliasing" }; //$NON-NLS-1$ //$NON-NLS-2$

	@Override
	public IBuildMacro getMacro(String macroName, IConfiguration configuration, IBuildMacroProvider provider) {
		String value = null;
		if (CROSS_FLAGS.equals(macroName)) {
			value = getToolChainFlags(configuration);
		} else if (List.of(COMMANDS).contains(macroName)) {
			IOption option = configuration.getToolChain()
					.getOptionBySuperClassId(Option.OPTION_PREFIX + ".command." + macroName.substring(CROSS.length())); //$NON-NLS-1$
			value = option == null ? null : (String) option.getValue();
		}
		return value == null ? null : new BuildMacro(macroName, IBuildMacro.VALUE_TEXT, value);
	}

	@Override
	public IBuildMacro[] getMacros(IConfiguration configuration, IBuildMacroProvider provider) {
		List<IBuildMacro> macros = new ArrayList<>();
		for (String name : COMMANDS) {
			IBuildMacro macro = getMacro(name, configuration, provider);
			if (macro != null) {
				macros.add(macro);
			}
		}
		macros.add(getMacro(CROSS_FLAGS, configuration, provider));
		return macros.toArray(new IBuildMacro[0]);
	}

	/**
	 * The flags every tool receives: for the Arm architecture its target options' commands and the
	 * other target flags, for AArch64 its family with the features joined to it and its code model;
	 * then the optimization level and the set optimization switches, one space apart.
	 */
	public static String getToolChainFlags(IConfiguration configuration) {
		StringBuilder flags = new StringBuilder();
		if ((Option.OPTION_ARCHITECTURE + ".aarch64").equals(selected(configuration, Option.OPTION_ARCHITECTURE))) { //$NON-NLS-1$
			append(flags, enumCommand(configuration, Option.OPTION_AARCH64_TARGET_FAMILY)
					+ enumCommand(configuration, Option.OPTION_AARCH64_FEATURE_SIMD));
			append(flags, enumCommand(configuration, Option.OPTION_AARCH64_CMODEL));
		} else {
			for (String id : ARM_TARGET_OPTIONS) {
				append(flags, enumCommand(configuration, id));
			}
			IOption other = configuration.getToolChain().getOptionBySuperClassId(Option.OPTION_PREFIX + ".target.other"); //$NON-NLS-1$
			append(flags, other == null ? null : (String) other.getValue());
		}
		append(flags, enumCommand(configuration, Option.OPTION_PREFIX + ".optimization.level")); //$NON-NLS-1$
		for (String id : OPTIMIZATION_SWITCHES) {
			IOption option = configuration.getToolChain().getOptionBySuperClassId(id);
			if (option != null && Boolean.TRUE.equals(option.getValue())) {
				append(flags, option.getCommand());
			}
		}
		return flags.toString().trim();
	}

	/** The id of the enumerated tool chain option's selected value; null when the tool chain lacks it. */
	private static String selected(IConfiguration configuration, String id) {
		IOption option = configuration.getToolChain().getOptionBySuperClassId(id);
		try {
			return option == null ? null : option.getSelectedEnum();
		} catch (BuildException e) {
			GnuArmBuildPlugin.log(e);
			return null;
		}
	}

	/** The command of the enumerated tool chain option's selected value; "" when it has none. */
	private static String enumCommand(IConfiguration configuration, String id) {
		String value = selected(configuration, id);
		try {
			String command = value == null ? null : configuration.getToolChain().getOptionBySuperClassId(id).getEnumCommand(value);
			return command == null ? "" : command.trim(); //$NON-NLS-1$
		} catch (BuildException e) {
			GnuArmBuildPlugin.log(e);
			return ""; //$NON-NLS-1$
		}
	}

	private static void append(StringBuilder flags, String flag) {
		if (flag != null && !flag.isBlank()) {
			flags.append(' ').append(flag.trim());
		}
	}
}
