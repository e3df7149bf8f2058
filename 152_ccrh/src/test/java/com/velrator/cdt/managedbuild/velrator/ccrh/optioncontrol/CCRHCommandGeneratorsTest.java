/*
 * Calls several CCRH option command generators on options created on bare tools of a test
 * configuration. Each generator gets the option together with either a file-context substitutor,
 * like the one the build passes, or null. The expected strings show how each generator trims,
 * quotes, joins or leaves out values. Options that a generator reads besides the one it is called
 * with are created on the same tool, under the superclass ids it looks for.
 */
package com.velrator.cdt.managedbuild.velrator.ccrh.optioncontrol;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.lang.reflect.Proxy;

import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.internal.core.Configuration;
import org.eclipse.cdt.managedbuilder.internal.core.ManagedProject;
import org.eclipse.cdt.managedbuilder.internal.core.Option;
import org.eclipse.cdt.managedbuilder.internal.core.Tool;
import org.eclipse.cdt.managedbuilder.internal.core.ToolChain;
import org.eclipse.cdt.managedbuilder.internal.macros.BuildfileMacroSubstitutor;
import org.eclipse.cdt.managedbuilder.internal.macros.DefaultMacroContextInfo;
import org.eclipse.cdt.managedbuilder.internal.macros.FileContextData;
import org.eclipse.cdt.managedbuilder.macros.IBuildMacroProvider;
import org.eclipse.cdt.utils.cdtvariables.IVariableSubstitutor;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.Path;
import org.junit.jupiter.api.Test;

class CCRHCommandGeneratorsTest {

	private static final String CCRH = "com.velrator.cdt.managedbuild.velrator.ccrh."; //$NON-NLS-1$

	private final ToolChain toolChain = new ToolChain(null, null, "tc", "tc", false);
	private final Configuration config;

	CCRHCommandGeneratorsTest() {
		IResource owner = (IResource) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { IResource.class },
				(proxy, method, args) -> "getName".equals(method.getName()) ? "demo" : null);
		config = new Configuration(new ManagedProject(owner, null), toolChain, "cfg", "Debug");
	}

	private Tool tool(String superId) {
		return new Tool(toolChain, new Tool(null, null, superId, superId, true), superId + ".1", superId, false);
	}

	private static Option option(IHoldsOptions holder, String superId, int type, String command) {
		// Each option gets an extension superclass with the id superId, so it can be found by
		// superclass id, while its command is set on the option itself.
		Option option = new Option(holder, new Option(null, null, superId, superId, true), superId + ".1", superId, false);
		option.setValueType(type);
		option.setCommand(command);
		return option;
	}

	/** The substitutor the build hands a command generator for an option of the given parent. */
	private static IVariableSubstitutor context(IOption option, IBuildObject parent) {
		// The file context pairs the source src/a.c with the output a.obj for the given option and
		// its parent.
		return new BuildfileMacroSubstitutor(new DefaultMacroContextInfo(IBuildMacroProvider.CONTEXT_FILE,
				new FileContextData(new Path("src/a.c"), new Path("a.obj"), option, parent)), "", " "); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	@Test
	void changeMessageAddsTheTrimmedValueOfItsValueOption() throws Exception {
		Tool linker = tool(CCRH + "base.linker");
		Option change = option(linker, CCRH + "linker.option.changeMsgError", IOption.BOOLEAN, "-change_message=error");
		Option value = option(linker, CCRH + "linker.option.changeMsgErrorValue", IOption.STRING, "");
		LinkerOptionChangeMsgErrorCommandGenerator generator = new LinkerOptionChangeMsgErrorCommandGenerator();

		change.setValue(false);
		value.setValue(" 0511 "); //$NON-NLS-1$
		// While the flag is cleared the command is empty, whatever the value option holds.
		assertEquals("", generator.generateCommand(change, context(change, config)));

		change.setValue(true);
		// The value " 0511 " is trimmed and appended after a second "=" to the flag's own command.
		assertEquals("-change_message=error=0511", generator.generateCommand(change, context(change, config)));

		value.setValue("  "); //$NON-NLS-1$
		// A value of only spaces leaves just the flag's command, with no trailing "=".
		assertEquals("-change_message=error", generator.generateCommand(change, context(change, config)));
	}

	@Test
	void crcRangeFoldsAddressAndInitialValueIntoOneArgument() throws Exception {
		Tool converter = tool(CCRH + "base.converter");
		Option range = option(converter, CCRH + "converter.option.crcOperationRange", IOption.STRING_LIST, "");
		// The address is trimmed: " 1000 " appears as 1000 directly after "-crc=".
		option(converter, CCRH + "converter.option.crcOutputAddress", IOption.STRING, "").setValue(" 1000 "); //$NON-NLS-1$
		option(converter, CCRH + "converter.option.crcOperationMethod", IOption.ENUMERATED, "")
				.setValue(CCRH + "converter.option.crcOperationMethod.32Ethernet"); //$NON-NLS-1$
		option(converter, CCRH + "converter.option.crcInitialValue", IOption.STRING, "").setValue("0"); //$NON-NLS-1$
		option(converter, CCRH + "converter.option.crcEndian", IOption.ENUMERATED, "")
				.setValue(CCRH + "converter.option.crcEndian.little"); //$NON-NLS-1$
		ConverterOptionCrcOperationRangeCommandGenerator generator = new ConverterOptionCrcOperationRangeCommandGenerator();

		range.setValue(new String[] { "0-FFF", " ", "2000-2FFF" }); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		// The blank range entry is dropped and the others are joined with commas; the address
		// comes before "=" and the initial value goes in parentheses, while the method and endian
		// do not appear in this argument.
		assertEquals("-crc=1000=0-FFF,2000-2FFF(0)", generator.generateCommand(range, context(range, config)));

		range.setValue(new String[0]);
		// An empty range list gives no -crc argument at all, even though the other CRC options are
		// set.
		assertEquals("", generator.generateCommand(range, context(range, config)));
	}

	@Test
	void farJumpFileIsQuotedOnce() throws Exception {
		Option file = option(tool(CCRH + "base.compiler"), CCRH + "compiler.option.Xfarjump", IOption.STRING, "");
		CompilerOptionXfarjumpCommandGenerator generator = new CompilerOptionXfarjumpCommandGenerator();

		file.setValue("\" far.txt \""); //$NON-NLS-1$
		// The surrounding quotes and inner spaces are stripped, and the name is then quoted once:
		// "\" far.txt \"" becomes far.txt in a single pair of quotes, with a null context.
		assertEquals("-Xfar_jump=\"far.txt\"", generator.generateCommand(file, null));

		file.setValue(""); //$NON-NLS-1$
		// An empty file name produces no option.
		assertEquals("", generator.generateCommand(file, null));
	}

	@Test
	void misraIntermoduleIsOmittedWithoutAFileContext() throws Exception {
		Option intermodule = option(tool(CCRH + "base.compiler"), CCRH + "compiler.option.misraIntermodule", IOption.BOOLEAN, "");
		intermodule.setValue(true);
		CompilerOptionIgnoreMisraIntermoduleCommandGenerator generator = new CompilerOptionIgnoreMisraIntermoduleCommandGenerator();

		// With a file context, the .mi file is named after the project resource, "demo" from the
		// proxy's getName.
		assertEquals("-misra_intermodule=demo.mi", generator.generateCommand(intermodule, context(intermodule, config)));
		// Without a context nothing is generated, even though the option is set.
		assertEquals("", generator.generateCommand(intermodule, null));
	}

	@Test
	void particularIsOmittedWithoutAFileContext() {
		Option particular = option(tool(CCRH + "base.assembler"), CCRH + "assembler.option.particular", IOption.BOOLEAN, "");
		// With a null context the generator returns an empty string; this option's value is never
		// set.
		assertEquals("", new AssemblerOptionParticularCommandGenerator().generateCommand(particular, null));
	}
}
