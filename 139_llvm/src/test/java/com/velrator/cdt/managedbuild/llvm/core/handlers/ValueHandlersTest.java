/*
 * Checks the LLVM value handlers and applicability calculators against real CDT model objects: a
 * ToolChain, a Configuration owned by a proxy resource named "demo", and Tools and Options built
 * under them. The tool and option helpers give each instance a super class whose id starts with
 * PREFIX, so handlers that search by super class id find them. Each test sets values on the
 * objects, runs one handler or calculator, and reads the changed option values or the rebuild flag
 * back.
 */
package com.velrator.cdt.managedbuild.llvm.core.handlers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Proxy;

import org.eclipse.cdt.managedbuilder.core.IManagedOptionValueHandler;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.internal.core.Configuration;
import org.eclipse.cdt.managedbuilder.internal.core.ManagedProject;
import org.eclipse.cdt.managedbuilder.internal.core.Option;
import org.eclipse.cdt.managedbuilder.internal.core.Tool;
import org.eclipse.cdt.managedbuilder.internal.core.ToolChain;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IPath;
import org.junit.jupiter.api.Test;

class ValueHandlersTest {

	private static final String PREFIX = "com.velrator.cdt.managedbuild.llvm.core."; //$NON-NLS-1$

	private final ToolChain toolChain = new ToolChain(null, null, "tc", "tc", false);
	private final Configuration config;

	ValueHandlersTest() {
		// The resource proxy answers only getName; every other call returns null.
		IResource owner = (IResource) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { IResource.class },
				(proxy, method, args) -> "getName".equals(method.getName()) ? "demo" : null);
		config = new Configuration(new ManagedProject(owner, null), toolChain, "cfg", "Debug");
	}

	private Tool tool(String superId) {
		// tool("libgen") gets a super class with id PREFIX + "tool.libgen" and instance id
		// "libgen.1", and is created in toolChain.
		return new Tool(toolChain, new Tool(null, null, PREFIX + "tool." + superId, superId, true), superId + ".1", superId, false);
	}

	/**
	 * The holder is taken as Object and cast, so both a Tool and the ToolChain can own the option.
	 * The value type is set afterwards because the constructor does not take it.
	 */
	private static Option option(Object holder, String superId, int type) {
		Option option = new Option((org.eclipse.cdt.managedbuilder.core.IHoldsOptions) holder,
				new Option(null, null, PREFIX + "option." + superId, superId, true), superId + ".1", superId, false);
		option.setValueType(type);
		return option;
	}

	@Test
	void appliedOptimizationLevelGoesToEveryCompilerAndLibrariesAreRebuilt() throws Exception {
		Tool compiler = tool("compiler");
		Option compilerLevel = option(compiler, "compiler.source.optimizationLevel", IOption.ENUMERATED);
		Option level = option(toolChain, "optimization.optimizationLevel", IOption.ENUMERATED);
		level.setValue("level.O2");
		Tool libgen = tool("libgen");

		// On EVENT_APPLY the tool chain level "level.O2" is expected on the compiler's level
		// option, and the libgen tool is marked for rebuild.
		new GcSectionValueHandler().handleValue(config, toolChain, level, null, IManagedOptionValueHandler.EVENT_APPLY);

		assertEquals("level.O2", compilerLevel.getSelectedEnum());
		assertTrue(libgen.needsRebuild());
	}

	@Test
	void otherEventsChangeNothing() throws Exception {
		Tool compiler = tool("compiler");
		Option compilerLevel = option(compiler, "compiler.source.optimizationLevel", IOption.ENUMERATED);
		compilerLevel.setValue("level.O0");
		Option level = option(toolChain, "optimization.optimizationLevel", IOption.ENUMERATED);
		level.setValue("level.O2");
		Tool libgen = tool("libgen");

		// EVENT_OPEN is expected to leave the compiler at "level.O0" and libgen without a rebuild.
		new GcSectionValueHandler().handleValue(config, toolChain, level, null, IManagedOptionValueHandler.EVENT_OPEN);

		assertEquals("level.O0", compilerLevel.getSelectedEnum());
		assertFalse(libgen.needsRebuild());
	}

	@Test
	void warnStackSizeSwitchesTheReadelfStackOption() throws Exception {
		Tool readelf = tool("readelf");
		Option stack = option(readelf, "readelf.stack", IOption.BOOLEAN);
		Option warn = option(toolChain, "debug.warnStackSize", IOption.BOOLEAN);
		warn.setValue(true);

		// The readelf stack option is expected to follow the warn value, true here.
		new WarnStackValueHandler().handleValue(config, toolChain, warn, null, IManagedOptionValueHandler.EVENT_APPLY);

		assertTrue(stack.getBooleanValue());
	}

	@Test
	void compileOnlyIsSwitchedOffAndDisabledWhileItsCompilerOnlyPreprocesses() throws Exception {
		Tool compiler = tool("compiler");
		option(compiler, "compiler.source.preprocessonly", IOption.BOOLEAN).setValue(true);
		Option compileOnly = option(compiler, "compiler.source.assembly", IOption.BOOLEAN);
		compileOnly.setValue(true);
		// A second tool with the same super id, whose own preprocess-only option is false.
		Tool other = tool("compiler");
		option(other, "compiler.source.preprocessonly", IOption.BOOLEAN).setValue(false);
		Option otherCompileOnly = option(other, "compiler.source.assembly", IOption.BOOLEAN);
		otherCompileOnly.setValue(true);
		// No super class, so this tool is not found as a compiler by super id.
		Tool assembler = new Tool(toolChain, null, "asm", "asm", false);

		DisableCompileOnlyApplicabilityCalculator calculator = new DisableCompileOnlyApplicabilityCalculator();
		// Its own compiler preprocesses only, so compile-only is expected to be disabled and also
		// switched off in value.
		assertFalse(calculator.isOptionEnabled(config, compiler, compileOnly));
		assertFalse(compileOnly.getBooleanValue());
		// For the other option, enabled and value kept at true.
		assertTrue(calculator.isOptionEnabled(config, assembler, otherCompileOnly));
		assertTrue(otherCompileOnly.getBooleanValue());
	}

	@Test
	void mapFileFlagIsDroppedOnceTheMapOptionIsSwitchedOff() throws Exception {
		Tool linker = tool("Linker");
		// With the command file override at "none", the map option's use on the command line is
		// expected to follow its value.
		option(linker, "linker.other.commandFileOverride", IOption.ENUMERATED).setValue("none");
		Option map = option(linker, "linker.other.generateMap", IOption.BOOLEAN);
		map.setValue(true);
		GenerateMapFileApplicabilityCalculator calculator = new GenerateMapFileApplicabilityCalculator();
		assertTrue(calculator.isOptionUsedInCommandLine(config, linker, map));

		map.setValue(false);
		assertFalse(calculator.isOptionUsedInCommandLine(config, linker, map));
	}

	@Test
	void objcopyOutputIsNamedAfterTheChosenFormat() {
		Tool objcopy = tool("objcopy");
		Option format = option(objcopy, "objcopy.general.outformat", IOption.ENUMERATED);
		IPath[] none = new ObjcopyNameProvider().getOutputNames(objcopy, new IPath[0]);
		// With no format chosen the extension is "unknown".
		assertEquals("${BuildArtifactFileBaseName}.unknown", none[0].toString());
		try {
			// setValue declares a checked exception, and the lambda-free test turns it into an
			// AssertionError.
			format.setValue(PREFIX + "option.objcopy.general.outformat.intelHex");
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		assertEquals("${BuildArtifactFileBaseName}.hex", new ObjcopyNameProvider().getOutputNames(objcopy, new IPath[0])[0].toString());
	}
}
