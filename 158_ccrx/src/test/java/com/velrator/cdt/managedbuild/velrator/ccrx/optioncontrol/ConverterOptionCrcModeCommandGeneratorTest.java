/*
 * Checks the converter's CRC mode command generator. From the mode, the CRC output address and the
 * CRC target list it writes one -crc argument; it leaves out the address when that is empty and
 * writes nothing when the mode is none. The options are built in memory under one converter tool,
 * and the generator is called with the mode option and a build-file substitutor for that tool.
 */
package com.velrator.cdt.managedbuild.velrator.ccrx.optioncontrol;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.internal.core.Option;
import org.eclipse.cdt.managedbuilder.internal.core.Tool;
import org.eclipse.cdt.managedbuilder.internal.macros.BuildfileMacroSubstitutor;
import org.eclipse.cdt.managedbuilder.internal.macros.DefaultMacroContextInfo;
import org.eclipse.cdt.managedbuilder.internal.macros.FileContextData;
import org.eclipse.cdt.managedbuilder.macros.IBuildMacroProvider;
import org.eclipse.cdt.utils.cdtvariables.IVariableSubstitutor;
import org.eclipse.core.runtime.Path;
import org.junit.jupiter.api.Test;

class ConverterOptionCrcModeCommandGeneratorTest {

	/**
	 * Option ids are this prefix plus the option name, and enumerated values add a dot and the
	 * choice name.
	 */
	private static final String PREFIX = "com.velrator.cdt.managedbuild.velrator.ccrx.converter.option."; //$NON-NLS-1$

	private final Tool converter = new Tool(null, null, "converter", "Converter", false); //$NON-NLS-1$ //$NON-NLS-2$

	private Option option(String name, int valueType) {
		Option option = new Option(converter, null, PREFIX + name, name, false);
		option.setValueType(valueType);
		return option;
	}

	/** The substitutor the build hands a command generator while it writes the converter's rule. */
	private IVariableSubstitutor context(IOption option) {
		// The context is a file context for a.abs that names the option and the converter.
		return new BuildfileMacroSubstitutor(new DefaultMacroContextInfo(IBuildMacroProvider.CONTEXT_FILE,
				new FileContextData(new Path("a.abs"), null, option, converter)), "", " "); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	@Test
	void crcArgumentJoinsAddressAndTargets() throws Exception {
		Option mode = option("crcMode", IOption.ENUMERATED); //$NON-NLS-1$
		Option address = option("crcOutput", IOption.STRING); //$NON-NLS-1$
		Option targets = option("crcTarget", IOption.STRING_LIST); //$NON-NLS-1$
		mode.setValue(PREFIX + "crcMode.default"); //$NON-NLS-1$
		address.setValue("1FFC"); //$NON-NLS-1$
		targets.setValue(new String[] { "0-FF", "200-2FF" }); //$NON-NLS-1$ //$NON-NLS-2$
		ConverterOptionCrcModeCommandGenerator generator = new ConverterOptionCrcModeCommandGenerator();

		// Address 1FFC and targets 0-FF and 200-2FF give -crc=1FFC=0-FF,200-2FF, with the targets
		// joined by commas.
		assertEquals("-crc=1FFC=0-FF,200-2FF", generator.generateCommand(mode, context(mode))); //$NON-NLS-1$

		address.setValue(""); //$NON-NLS-1$
		assertEquals("-crc=0-FF,200-2FF", generator.generateCommand(mode, context(mode))); //$NON-NLS-1$

		mode.setValue(PREFIX + "crcMode.none"); //$NON-NLS-1$
		assertEquals("", generator.generateCommand(mode, context(mode))); //$NON-NLS-1$
	}
}
