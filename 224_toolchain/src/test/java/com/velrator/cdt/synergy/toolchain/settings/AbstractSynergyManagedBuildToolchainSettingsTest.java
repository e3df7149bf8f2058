/*
 * Tests the default managed-build operations of UnimplementedToolchainSettings against an
 * in-memory CDT model. The model has a proxy project, a managed project with one Debug
 * configuration, and a tool chain holding a compiler tool and a linker tool. setUp rebuilds this
 * model before each test. Each test therefore starts from the compiler pattern ${COMMAND}
 * ${FLAGS}, symbol A on both tools and the quoted library path "lib" on the linker. Each operation
 * is reached through a SynergyBuildConfiguration that names the project and the configuration.
 */
package com.velrator.cdt.synergy.toolchain.settings;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velrator.cdt.synergy.toolchain.core.SynergyBuildConfiguration;
import com.velrator.cdt.synergy.toolchain.internal.settings.UnimplementedToolchainSettings;

import java.lang.reflect.Proxy;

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

class AbstractSynergyManagedBuildToolchainSettingsTest {

	private final UnimplementedToolchainSettings settings = new UnimplementedToolchainSettings();

	private IProject project;
	private Tool compiler;
	private Tool linker;
	private Option compilerSymbols;
	private Option linkerSymbols;
	private Option linkerPaths;

	/** A workspace-free project answering only its name and itself as its project. */
	private static IProject project(String name) {
		// The proxy needs no workspace; any call other than the four handled ones throws
		// UnsupportedOperationException, so a test fails at once if the code under test asks the
		// project for more.
		return (IProject) Proxy.newProxyInstance(IProject.class.getClassLoader(), new Class<?>[] { IProject.class },
				(proxy, method, args) -> switch (method.getName()) {
				case "getName" -> name;
				case "getProject" -> proxy;
				// hashCode and equals follow object identity, so the proxy behaves consistently
				// wherever it is compared or hashed.
				case "hashCode" -> System.identityHashCode(proxy);
				case "equals" -> proxy == args[0];
				default -> throw new UnsupportedOperationException(method.getName());
				});
	}

	private static Option option(Tool tool, String id, int type, String... value) throws Exception {
		// The option is attached to the given tool, and the value array fills its list, e.g.
		// symbols or paths, according to the type set just before.
		Option option = new Option(tool, null, id, id, false);
		option.setValueType(type);
		option.setValue(value);
		return option;
	}

	@BeforeEach
	void setUp() throws Exception {
		project = project("blinky");
		ManagedProject managedProject = new ManagedProject(project, null);
		// Registering build info for the proxy project attaches the managed project, so the
		// settings code can reach the configuration from the project alone.
		ManagedBuildManager.createBuildInfo(project).setManagedProject(managedProject);
		ToolChain toolChain = new ToolChain(null, null, "tc", "tc", false);
		// Only a configuration named Debug exists; errorsAreReported relies on Release being
		// absent.
		new Configuration(managedProject, toolChain, "cfg.debug", "Debug");
		compiler = new Tool(toolChain, null, "compiler", "Compiler", false);
		compiler.setCommandLinePattern("${COMMAND} ${FLAGS}");
		// The compiler's include path option starts with an empty list.
		option(compiler, "compiler.inc", IOption.INCLUDE_PATH);
		compilerSymbols = option(compiler, "compiler.defs", IOption.PREPROCESSOR_SYMBOLS, "A");
		linker = new Tool(toolChain, null, "linker", "Linker", false);
		linker.setCommandLinePattern("${COMMAND}");
		linkerSymbols = option(linker, "linker.defs", IOption.PREPROCESSOR_SYMBOLS, "A");
		linkerPaths = option(linker, "linker.paths", IOption.LIBRARY_PATHS, "\"lib\"");
	}

	private SynergyBuildConfiguration debug() {
		return new SynergyBuildConfiguration(project, "Debug");
	}

	@Test
	void commandLinePrefixGoesOnCompilersOnceAndComesOffLiterally() throws Exception {
		// The first add changes the pattern and returns true; the second finds the prefix already
		// there and returns false, and the linker pattern stays unchanged.
		assertTrue(settings.addCommandLinePrefix(debug(), "ccache+ "));
		assertFalse(settings.addCommandLinePrefix(debug(), "ccache+ "));
		assertEquals("ccache+ ${COMMAND} ${FLAGS}", compiler.getCommandLinePattern());
		assertEquals("${COMMAND}", linker.getCommandLinePattern());

		// Removal strips the exact prefix text, restoring the original pattern.
		assertTrue(settings.removeCommandLinePrefix(debug(), "ccache+ "));
		assertEquals("${COMMAND} ${FLAGS}", compiler.getCommandLinePattern());
	}

	@Test
	void symbolsAreAddedToCompilersButRemovedFromAllTools() throws Exception {
		// Adding B touches only the compiler's symbol option, so the linker keeps just A.
		assertTrue(settings.addDefinedSymbol(debug(), "B"));
		assertArrayEquals(new String[] { "A", "B" }, compilerSymbols.getDefinedSymbols());
		assertArrayEquals(new String[] { "A" }, linkerSymbols.getDefinedSymbols());

		// Removing A clears it from both tools, leaving the linker's list empty.
		assertTrue(settings.removeDefinedSymbol(debug(), "A"));
		assertArrayEquals(new String[] { "B" }, compilerSymbols.getDefinedSymbols());
		assertArrayEquals(new String[0], linkerSymbols.getDefinedSymbols());
	}

	@Test
	void libraryPathsAreKeptQuoted() throws Exception {
		// Paths are kept quoted, so lib matches the existing "lib" entry and is not added again;
		// the new path x/lib is appended in quotes.
		assertFalse(settings.appendLibraryPath(debug(), new Path("lib")));
		assertTrue(settings.appendLibraryPath(debug(), new Path("x/lib")));
		assertArrayEquals(new String[] { "\"lib\"", "\"x/lib\"" }, linkerPaths.getLibraryPaths());
		assertTrue(settings.removeLibraryPath(debug(), new Path("lib")));
		assertArrayEquals(new String[] { "\"x/lib\"" }, linkerPaths.getLibraryPaths());
	}

	@Test
	void errorsAreReported() throws Exception {
		// A configuration name that does not exist, a project without build info and an
		// unsupported getter each raise SynergyToolchainSettingsException.
		assertThrows(SynergyToolchainSettingsException.class,
				() -> settings.appendIncludePath(new SynergyBuildConfiguration(project, "Release"), new Path("inc")));
		IProject unmanaged = project("plain");
		assertThrows(SynergyToolchainSettingsException.class,
				() -> settings.save(new SynergyBuildConfiguration(unmanaged, "Debug")));

		SynergyToolchainSettingsException e = assertThrows(SynergyToolchainSettingsException.class,
				() -> settings.getProcessor(debug()));
		// The status message names the unsupported method.
		assertEquals("getProcessor method not supported by toolchain", e.getStatus().getMessage());
	}
}
