/*
 * Checks that the RISC-V option helper builds compiler and assembler flags from options created on
 * a real ToolChain. Enumerated options are built from proxy configuration elements with one
 * default value, while boolean, string and list options are built directly and given values. The
 * expected strings show the order of target, ABI, architecture, extensions and optimization.
 */
package com.velrator.cdt.managedbuild.llvm.riscv.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.lang.reflect.Proxy;
import java.util.Map;

import org.eclipse.cdt.managedbuilder.core.IManagedConfigElement;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.internal.core.Configuration;
import org.eclipse.cdt.managedbuilder.internal.core.ManagedProject;
import org.eclipse.cdt.managedbuilder.internal.core.Option;
import org.eclipse.cdt.managedbuilder.internal.core.ToolChain;
import org.eclipse.core.resources.IResource;
import org.junit.jupiter.api.Test;

class RiscVOptionsTest {

	private static final String OPT = "com.velrator.cdt.managedbuild.llvm.core.option."; //$NON-NLS-1$

	private final ToolChain toolChain = new ToolChain(null, null, "tc", "tc", false);
	private final Configuration config;

	RiscVOptionsTest() {
		IResource owner = (IResource) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { IResource.class },
				(proxy, method, args) -> "getName".equals(method.getName()) ? "demo" : null);
		config = new Configuration(new ManagedProject(owner, null), toolChain, "cfg", "Debug");
	}

	/**
	 * The proxy answers getAttribute from the map and getChildren with the given children; every
	 * other call returns null.
	 */
	private static IManagedConfigElement element(Map<String, String> attributes, IManagedConfigElement... children) {
		return (IManagedConfigElement) Proxy.newProxyInstance(RiscVOptionsTest.class.getClassLoader(),
				new Class<?>[] { IManagedConfigElement.class }, (proxy, method, args) -> switch (method.getName()) {
				case "getAttribute" -> attributes.get(args[0]);
				case "getChildren" -> children;
				default -> null;
				});
	}

	/** An enumerated option on the tool chain whose single value is selected. */
	private void enumOption(String id, String command) {
		// The option element carries the id and valueType, and its single child value is the
		// default, so its command is the selected one.
		new Option(toolChain, element(Map.of("id", id, "valueType", "enumerated"),
				element(Map.of("id", id + ".value", "command", command, "isDefault", "true"))));
	}

	private void booleanOption(String id, String command, boolean value) throws Exception {
		Option option = new Option(toolChain, null, id, id, false);
		option.setValueType(IOption.BOOLEAN);
		option.setCommand(command);
		option.setValue(value);
	}

	private void stringOption(String id, String value) throws Exception {
		Option option = new Option(toolChain, null, id, id, false);
		option.setValueType(IOption.STRING);
		option.setValue(value);
	}

	@Test
	void compilerFlagsJoinTargetAbiArchWithExtensionsAndOptimization() throws Exception {
		enumOption(RiscVOptionsID.TARGET, "--target=riscv32");
		enumOption(RiscVOptionsID.FLOATING_ABI, "-mabi=ilp32");
		enumOption(RiscVOptionsID.ARCH, "-march=rv32i");
		// m and f are on, a and d are off, so only "mf" joins the base architecture.
		booleanOption(RiscVOptionsID.MUL_DIV, "m", true);
		booleanOption(RiscVOptionsID.ATOMIC_INSTRUCTIONS, "a", false);
		booleanOption(RiscVOptionsID.SFP, "f", true);
		booleanOption(RiscVOptionsID.DFP, "d", false);
		// The standard user extension "_zicsr" is added after the letters. The three empty
		// extension strings add nothing.
		stringOption(RiscVOptionsID.STANDARD_USER, "_zicsr");
		stringOption(RiscVOptionsID.NONSTANDARD_USER, "");
		stringOption(RiscVOptionsID.STANDARD_SUPERVISOR, "");
		stringOption(RiscVOptionsID.NONSTANDARD_SUPERVISOR, "");
		enumOption(OPT + "optimization.optimizationLevel", "-O2");
		booleanOption(OPT + "optimization.functionsections", "-ffunction-sections", true);
		// Each optimization boolean switched off here must not show up in the flags.
		for (String off : new String[] { "optimization.fdatasections", "optimization.nocommon", "optimization.flto",
				"optimization.fnoinline", "optimization.funrollLoops", "fdiagnostics", "optimization.fnoaliasing" }) {
			booleanOption(OPT + off, "-" + off, false);
		}
		// The free list of other optimization flags comes last, after -ffunction-sections.
		Option other = new Option(toolChain, null, RiscVOptionsID.OPTIMIZATION_OTHER, "other", false);
		other.setValueType(IOption.STRING_LIST);
		other.setValue(new String[] { "-fno-plt" });

		// Gives "-march=rv32imf_zicsr" from "-march=rv32i" plus "mf" plus "_zicsr".
		assertEquals("--target=riscv32 -mabi=ilp32 -march=rv32imf_zicsr -O2 -ffunction-sections -fno-plt",
				RiscVOptions.getCompilerFlags(config));
		// The assembler flags stop after the architecture and leave out every optimization flag.
		assertEquals("--target=riscv32 -mabi=ilp32 -march=rv32imf_zicsr", RiscVOptions.getAssemblerFlags(config));
	}
}
