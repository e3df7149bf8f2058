/*
 * Tests GnuArmEclipseSynergyToolchainSettings against an in-memory CDT model shaped like a GNU ARM
 * cross tool chain. The model has a proxy project with one Debug configuration and
 * tool-chain-level enumerated options for target family, FPU unit and FPU ABI. It also has a
 * compiler tool with an optimization option and a linker tool with script, extra-flags and
 * libraries options. setUp rebuilds this state before each test: Cortex-M4, default FPU, no
 * optimization, an empty script list, -lfoobar as extra linker flags, and the libraries foo and m.
 */
package com.velrator.cdt.synergy.toolchain.gnuarmeclipse.core;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velrator.cdt.synergy.toolchain.core.ISynergyToolchainSettings.FloatingPointOption;
import com.velrator.cdt.synergy.toolchain.core.ISynergyToolchainSettings.OptimizationOption;
import com.velrator.cdt.synergy.toolchain.core.ISynergyToolchainSettings.ProcessorOption;
import com.velrator.cdt.synergy.toolchain.core.SynergyBuildConfiguration;

import java.lang.reflect.Proxy;

import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;
import org.eclipse.cdt.managedbuilder.internal.core.Configuration;
import org.eclipse.cdt.managedbuilder.internal.core.ManagedProject;
import org.eclipse.cdt.managedbuilder.internal.core.Option;
import org.eclipse.cdt.managedbuilder.internal.core.Tool;
import org.eclipse.cdt.managedbuilder.internal.core.ToolChain;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.Path;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class GnuArmEclipseSynergyToolchainSettingsTest {

	/**
	 * Common prefix of the option ids and enum value ids used in setUp and in the assertions.
	 */
	private static final String OPT = "ilg.gnuarmeclipse.managedbuild.cross.option.";

	private final GnuArmEclipseSynergyToolchainSettings settings = new GnuArmEclipseSynergyToolchainSettings();

	private IProject project;
	private Tool compiler;
	private Option family;
	private Option fpuUnit;
	private Option fpuAbi;
	private Option optimization;
	private Option script;
	private Option misc;
	private Option libs;

	/** A workspace-free project answering only its name and itself as its project. */
	private static IProject project(String name) {
		return (IProject) Proxy.newProxyInstance(IProject.class.getClassLoader(), new Class<?>[] { IProject.class },
				(proxy, method, args) -> switch (method.getName()) {
				case "getName" -> name;
				case "getProject" -> proxy;
				case "hashCode" -> System.identityHashCode(proxy);
				case "equals" -> proxy == args[0];
				default -> throw new UnsupportedOperationException(method.getName());
				});
	}

	/**
	 * Sets a single string value through setValue(String), for enumerated and string options.
	 */
	private static Option option(IHoldsOptions holder, String id, int type, String value) throws Exception {
		Option option = new Option(holder, null, id, id, false);
		option.setValueType(type);
		option.setValue(value);
		return option;
	}

	/**
	 * Same as option but uses the varargs setValue(String[]), for list-typed options such as the
	 * script and library lists.
	 */
	private static Option listOption(IHoldsOptions holder, String id, int type, String... value) throws Exception {
		Option option = new Option(holder, null, id, id, false);
		option.setValueType(type);
		option.setValue(value);
		return option;
	}

	@BeforeEach
	void setUp() throws Exception {
		project = project("blinky");
		ManagedProject managedProject = new ManagedProject(project, null);
		ManagedBuildManager.createBuildInfo(project).setManagedProject(managedProject);
		ToolChain toolChain = new ToolChain(null, null, "tc", "tc", false);
		new Configuration(managedProject, toolChain, "cfg.debug", "Debug");
		family = option(toolChain, OPT + "base.arm.target.family", IOption.ENUMERATED,
				OPT + "arm.target.mcpu.cortex-m4");
		fpuUnit = option(toolChain, OPT + "base.arm.target.fpu.unit", IOption.ENUMERATED,
				OPT + "arm.target.fpu.unit.default");
		fpuAbi = option(toolChain, OPT + "base.arm.target.fpu.abi", IOption.ENUMERATED,
				OPT + "arm.target.fpu.abi.default");

		// The compiler is created as a child of a superclass tool that carries the GNU ARM C
		// compiler id, and the linker is created the same way below.
		Tool cCompiler = new Tool(null, null, "ilg.gnuarmeclipse.managedbuild.cross.tool.c.compiler", "C", true);
		compiler = new Tool(toolChain, cCompiler, "compiler.1", "Compiler", false);
		compiler.setCommandLinePattern("${COMMAND} ${FLAGS} ${INPUTS}");
		optimization = option(compiler, OPT + "base.optimization.level", IOption.ENUMERATED,
				OPT + "optimization.level.none");

		Tool cLinker = new Tool(null, null, "ilg.gnuarmeclipse.managedbuild.cross.tool.c.linker", "Linker", true);
		Tool linker = new Tool(toolChain, cLinker, "linker.1", "Linker", false);
		// The script and extra-flags option ids start with a different prefix than OPT.
		script = listOption(linker, "ilg.gnumcueclipse.managedbuild.cross.option.base.linker.scriptfile",
				IOption.STRING_LIST);
		misc = option(linker, "ilg.gnumcueclipse.managedbuild.cross.option.base.linker.other", IOption.STRING,
				"-lfoobar");
		libs = listOption(linker, "linker.libs", IOption.LIBRARIES, "foo", "m");
	}

	private SynergyBuildConfiguration debug() {
		return new SynergyBuildConfiguration(project, "Debug");
	}

	@Test
	void linkerScriptIsSetWhenNoneOrWhenOverwriting() throws Exception {
		// With no script set, a non-overwriting set succeeds and the path reads back unchanged.
		assertTrue(settings.setLinkerScriptPath(debug(), new Path("script/a.ld"), false));
		assertEquals(new Path("script/a.ld"), settings.getLinkerScriptPath(debug()));

		// Without overwrite an existing script is kept; with overwrite, setting the same path
		// reports no change, while a new path leaves a single quoted entry in the list.
		assertFalse(settings.setLinkerScriptPath(debug(), new Path("script/b.ld"), false));
		assertFalse(settings.setLinkerScriptPath(debug(), new Path("script/a.ld"), true));
		assertTrue(settings.setLinkerScriptPath(debug(), new Path("script/b.ld"), true));
		assertArrayEquals(new String[] { "\"script/b.ld\"" }, script.getStringListValue());
	}

	@Test
	void processorAndFloatingPointGoToTheToolchainEnums() throws Exception {
		// The family value ending in cortex-m4 reads as CORTEX_M4; setting CORTEX_M33 twice
		// returns false the second time.
		assertEquals(ProcessorOption.CORTEX_M4, settings.getProcessor(debug()));
		assertTrue(settings.setProcessor(debug(), ProcessorOption.CORTEX_M33));
		assertFalse(settings.setProcessor(debug(), ProcessorOption.CORTEX_M33));
		assertEquals(OPT + "arm.target.mcpu.cortex-m33", family.getSelectedEnum());

		// One floating-point choice sets two tool chain enums, FPU unit and ABI, and reads back
		// from them as the same option.
		assertTrue(settings.setFloatingPoint(debug(), FloatingPointOption.FPV5_SP));
		assertEquals(OPT + "arm.target.fpu.unit.fpv5spd16", fpuUnit.getSelectedEnum());
		assertEquals(OPT + "arm.target.fpu.abi.hard", fpuAbi.getSelectedEnum());
		assertEquals(FloatingPointOption.FPV5_SP, settings.getFloatingPoint(debug()));
	}

	@Test
	void compilerOptimizationAndLanguageAreSetOnTheCompilers() throws Exception {
		// RELEASE maps to the optimization level ending in more; repeating it reports no change.
		assertTrue(settings.setOptimization(debug(), OptimizationOption.RELEASE));
		assertFalse(settings.setOptimization(debug(), OptimizationOption.RELEASE));
		assertEquals(OPT + "optimization.level.more", optimization.getSelectedEnum());

		// The language switch -x c is inserted just before ${INPUTS} in the compiler pattern.
		assertTrue(settings.setLanguageByFileSuffix(debug()));
		assertEquals("${COMMAND} ${FLAGS} -x c ${INPUTS}", compiler.getCommandLinePattern());
	}

	@Test
	void wholeArchiveLibraryIsAddedOnceAndRemovedWithItsSwitches() throws Exception {
		// The file name libfoo.a becomes -lfoo, wrapped in the whole-archive switches and appended
		// after the existing flags; adding it a second time changes nothing.
		assertTrue(settings.addLibraryFile(debug(), "libfoo.a", true));
		assertFalse(settings.addLibraryFile(debug(), "libfoo.a", true));
		assertEquals("-lfoobar -Wl,--whole-archive -lfoo -Wl,--no-whole-archive", misc.getStringValue());

		// Removal strips the switches with the library from the flags and also drops foo from the
		// libraries list, leaving m.
		assertTrue(settings.removeLibrary(debug(), "libfoo.a"));
		assertEquals("-lfoobar", misc.getStringValue());
		assertArrayEquals(new String[] { "m" }, libs.getLibraries());
	}
}
