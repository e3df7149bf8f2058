/*
 * Checks the command text that two DSP assembler command generators produce for options on a
 * parentless tool, each call given a file-context substitutor for src/a.asm.
 */
package com.velrator.cdt.managedbuild.velrator.core.valuehandler;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.internal.core.Option;
import org.eclipse.cdt.managedbuilder.internal.core.Tool;
import org.eclipse.cdt.managedbuilder.internal.macros.BuildfileMacroSubstitutor;
import org.eclipse.cdt.managedbuilder.internal.macros.DefaultMacroContextInfo;
import org.eclipse.cdt.managedbuilder.internal.macros.FileContextData;
import org.eclipse.cdt.managedbuilder.macros.IBuildMacroProvider;
import org.eclipse.cdt.utils.cdtvariables.IVariableSubstitutor;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.junit.jupiter.api.Test;

class DspAssemblerCommandGeneratorTest {

	private final Tool tool = new Tool(null, null, "dsp.tool", "DSP Assembler", false);

	/**
	 * Makes an option on the shared tool with the given value type and command text.
	 */
	private Option option(int valueType, String command) {
		Option option = new Option(tool, null, "dsp.option", "option", false);
		option.setValueType(valueType);
		option.setCommand(command);
		return option;
	}

	/** The substitutor the build hands a command generator while it writes one file's rule. */
	private IVariableSubstitutor fileContext(IPath output, IOption option) {
		// The output may be null, which the E-flag test uses as the no-output case.
		return new BuildfileMacroSubstitutor(new DefaultMacroContextInfo(IBuildMacroProvider.CONTEXT_FILE,
				new FileContextData(new Path("src/a.asm"), output, option, tool)), "", " ");
	}

	@Test
	void defineListGivesOneFlagPerEntry() throws Exception {
		Option option = option(IOption.STRING_LIST, "-define=");
		option.setValue(new String[] { "A", "B=1" });

		// Each list entry becomes the command, a space and the entry, followed by a space, so A
		// and B=1 give two -define= flags.
		assertEquals("-define= A -define= B=1 ",
				new DspAssemblerOptionDefineCommandGenerator().generateCommand(option, fileContext(null, option)));
	}

	@Test
	void eFlagOnlyForEcommandOutputOrNoOutput() throws Exception {
		Option option = option(IOption.BOOLEAN, "");
		option.setValue(true);
		DspAssemblerOptionECommandGenerator generator = new DspAssemblerOptionECommandGenerator();

		// The flag comes from the generator, since the option's command is empty. It appears for a
		// .ecommand output or no output, but not for a .obj output.
		assertEquals("-E", generator.generateCommand(option, fileContext(new Path("out/a.ecommand"), option)));
		assertEquals("-E", generator.generateCommand(option, fileContext(null, option)));
		assertEquals("", generator.generateCommand(option, fileContext(new Path("out/a.obj"), option)));

		option.setValue(false);
		// A false value gives no flag, even with no output.
		assertEquals("", generator.generateCommand(option, fileContext(null, option)));
	}
}
