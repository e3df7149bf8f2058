/*
 * Exercises the managed-build settings base class on a CDT build model assembled in memory. The
 * model has a proxied project registered with ManagedBuildManager, one "Debug" configuration, a
 * compiler tool with include-path and symbol options, and a linker tool with symbol and
 * library-path options. setUp rebuilds the model before each test, so every test starts from the
 * same option values. The tests cover symbol add and remove, library-path order, errors and path
 * helpers.
 */
package com.velrator.cdt.ddsc.toolchain.settings;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Proxy;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;
import org.eclipse.cdt.managedbuilder.internal.core.Configuration;
import org.eclipse.cdt.managedbuilder.internal.core.ManagedProject;
import org.eclipse.cdt.managedbuilder.internal.core.Option;
import org.eclipse.cdt.managedbuilder.internal.core.Tool;
import org.eclipse.cdt.managedbuilder.internal.core.ToolChain;
import org.eclipse.core.resources.IBuildConfiguration;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class AbstractDdscManagedBuildToolchainSettingsTest {

	/**
	 * The anonymous subclass overrides nothing, so every result comes from the base class.
	 */
	private final AbstractDdscManagedBuildToolchainSettings settings = new AbstractDdscManagedBuildToolchainSettings() {
	};

	private IProject project;
	/**
	 * The options are kept so that tests can read their values back after each call.
	 */
	private Option compilerSymbols;
	private Option linkerSymbols;
	private Option linkerPaths;

	/** A workspace-free project (and build configuration) answering only name and project. */
	@SuppressWarnings("unchecked")
	private static <T> T handle(Class<T> type, String name, IProject project) {
		// Any method not handled below throws UnsupportedOperationException, so a test fails at
		// once if the code under test needs more of the workspace than a name and a project.
		return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (proxy, method, args) -> {
			switch (method.getName()) {
			case "getName": return name;
			// A handle made without a project is its own project, which is how the project handle
			// is created.
			case "getProject": return project == null ? proxy : project;
			// hashCode and equals follow identity, so a handle equals only itself and can serve as
			// a map key.
			case "hashCode": return System.identityHashCode(proxy);
			case "equals": return proxy == args[0];
			case "toString": return name;
			default: throw new UnsupportedOperationException(method.getName());
			}
		});
	}

	/**
	 * The varargs values become the option's string list, and the value type is set before them.
	 */
	private static Option option(Tool tool, String id, int type, String... value) throws Exception {
		Option option = new Option(tool, null, id, id, false);
		option.setValueType(type);
		option.setValue(value);
		return option;
	}

	@BeforeEach
	void setUp() throws Exception {
		project = handle(IProject.class, "demo", null);
		ManagedProject managedProject = new ManagedProject(project, null);
		// Registers build info for this project handle; configurations whose getProject returns
		// this handle reach the managed project through it.
		ManagedBuildManager.createBuildInfo(project).setManagedProject(managedProject);
		ToolChain toolChain = new ToolChain(null, null, "tc", "tc", false);
		// The only configuration is named "Debug", so lookups by the name "Release" in the error
		// test have nothing to find.
		new Configuration(managedProject, toolChain, "cfg.debug", "Debug");
		Tool compiler = new Tool(toolChain, null, "compiler", "Compiler", false);
		option(compiler, "compiler.inc", IOption.INCLUDE_PATH);
		compilerSymbols = option(compiler, "compiler.defs", IOption.PREPROCESSOR_SYMBOLS, "DEBUG=1", "KEEP");
		Tool linker = new Tool(toolChain, null, "linker", "Linker", false);
		linkerSymbols = option(linker, "linker.defs", IOption.PREPROCESSOR_SYMBOLS, "DEBUG=1");
		// Library paths are stored already quoted, in the order a, p, b.
		linkerPaths = option(linker, "linker.paths", IOption.LIBRARY_PATHS, "\"a\"", "\"p\"", "\"b\"");
	}

	private IBuildConfiguration debug() {
		// Each call makes a new configuration handle, but all of them return the same project.
		return handle(IBuildConfiguration.class, "Debug", project);
	}

	@Test
	void addDefinedSymbolReplacesSameNameOnCompilersOnly() throws Exception {
		// Trace: the compiler's symbols "DEBUG=1" and "KEEP" lose "DEBUG=1", which has the same
		// name, and gain "DEBUG=2" at the end. The linker keeps its symbols, and a second
		// identical add returns false.
		assertTrue(settings.addDefinedSymbol(debug(), "DEBUG=2"));

		assertArrayEquals(new String[] { "KEEP", "DEBUG=2" }, compilerSymbols.getDefinedSymbols());
		assertArrayEquals(new String[] { "DEBUG=1" }, linkerSymbols.getDefinedSymbols());
		assertFalse(settings.addDefinedSymbol(debug(), "DEBUG=2"));
	}

	@Test
	void removeDefinedSymbolNeedsTheExactEntry() throws Exception {
		// "DEBUG" does not equal the entry "DEBUG=1", so nothing is removed. The exact entry is
		// then removed from both the compiler and the linker options.
		assertFalse(settings.removeDefinedSymbol(debug(), "DEBUG"));
		assertTrue(settings.removeDefinedSymbol(debug(), "DEBUG=1"));

		assertArrayEquals(new String[] { "KEEP" }, compilerSymbols.getDefinedSymbols());
		assertArrayEquals(new String[0], linkerSymbols.getDefinedSymbols());
	}

	@Test
	void libraryPathsAreQuotedAndMovedOnlyWhenAsked() throws Exception {
		// "p" is already present in quoted form, so appending it changes nothing and returns
		// false.
		assertFalse(settings.appendLibraryPath(debug(), new Path("p")));
		// With the last argument true, the existing "p" is moved to the front: a, p, b becomes p,
		// a, b.
		assertTrue(settings.addLibraryPath(debug(), new Path("p"), false, true));
		assertArrayEquals(new String[] { "\"p\"", "\"a\"", "\"b\"" }, linkerPaths.getLibraryPaths());

		// Removal is given the unquoted path and still finds the quoted entry.
		assertTrue(settings.removeLibraryPath(debug(), new Path("a")));
		assertArrayEquals(new String[] { "\"p\"", "\"b\"" }, linkerPaths.getLibraryPaths());
	}

	@Test
	void errorsAreReported() {
		IBuildConfiguration release = handle(IBuildConfiguration.class, "Release", project);
		assertThrows(DdscToolchainSettingsException.class, () -> settings.appendIncludePath(release, new Path("inc")));

		IProject unmanaged = handle(IProject.class, "plain", null);
		// The "plain" project never had build info registered, so it too is expected to raise the
		// settings exception.
		assertThrows(DdscToolchainSettingsException.class,
				() -> settings.appendIncludePath(handle(IBuildConfiguration.class, "Debug", unmanaged), new Path("inc")));

		DdscToolchainSettingsException e = assertThrows(DdscToolchainSettingsException.class,
				() -> settings.addLibraryFile(debug(), "m", true));
		// The base class does not support adding library files and reports this through the
		// exception's status message.
		assertEquals("addLibraryFile method not supported by toolchain", e.getStatus().getMessage());
	}

	@Test
	void pathHelpers() {
		assertEquals(new Path("a/b"), settings.getPathFromString("\"a/b\""));
		// A string that is already quoted is not quoted a second time.
		assertEquals("\"a/b\"", settings.doubleQuoteString("\"a/b\""));

		Map<IPath, Boolean> map = new LinkedHashMap<>();
		map.put(new Path("a/b/c"), Boolean.FALSE);
		map.put(new Path("a/b"), Boolean.TRUE);
		map.put(new Path("a/x"), Boolean.FALSE);
		// The expected order puts fewer path segments first: both two-segment paths, "a/x" ahead
		// of "a/b", come before "a/b/c".
		assertEquals(List.of(new Path("a/x"), new Path("a/b"), new Path("a/b/c")),
				List.copyOf(settings.sortMapByPathSegments(map).keySet()));
	}
}
