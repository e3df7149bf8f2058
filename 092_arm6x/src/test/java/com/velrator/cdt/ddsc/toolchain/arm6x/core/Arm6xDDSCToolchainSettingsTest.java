/*
 * Tests the Arm 6 toolchain settings without a running workspace: comparing versions, and adding
 * and removing libraries on the linker's libraries option. Projects and build configurations are
 * dynamic proxies that answer only a few calls. A managed project with a Debug configuration, a
 * tool chain and a linker tool is built by hand and registered as the project's build info, so
 * that the settings can reach the option from the configuration.
 */
package com.velrator.cdt.ddsc.toolchain.arm6x.core;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Proxy;

import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;
import org.eclipse.cdt.managedbuilder.internal.core.Configuration;
import org.eclipse.cdt.managedbuilder.internal.core.ManagedProject;
import org.eclipse.cdt.managedbuilder.internal.core.Option;
import org.eclipse.cdt.managedbuilder.internal.core.Tool;
import org.eclipse.cdt.managedbuilder.internal.core.ToolChain;
import org.eclipse.core.resources.IBuildConfiguration;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.Path;
import org.junit.jupiter.api.Test;

class Arm6xDDSCToolchainSettingsTest {

	@Test
	void versionsCompareByTheirSharedNumericParts() {
		// The parts are compared as numbers: 9 is less than 18, even though "9" sorts after "18"
		// as text.
		assertEquals(-1, Arm6xDDSCToolchainSettings.compareDotSeparatedToolchainVersion("6.9", "6.18"));
		assertEquals(1, Arm6xDDSCToolchainSettings.compareDotSeparatedToolchainVersion("6.23", "6.19"));
		// Only the first two parts exist in both versions, and they are equal, so the extra .1 is
		// ignored.
		assertEquals(0, Arm6xDDSCToolchainSettings.compareDotSeparatedToolchainVersion("6.19", "6.19.1"));
		// A part that is not a whole number, such as 19b, makes the comparison throw.
		assertThrows(NumberFormatException.class,
				() -> Arm6xDDSCToolchainSettings.compareDotSeparatedToolchainVersion("6.19b", "6.19"));
	}

	/** A workspace-free project or build configuration answering only name, project and location. */
	@SuppressWarnings("unchecked")
	private static <T> T handle(Class<T> type, String name, IProject project) {
		return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (proxy, method, args) -> {
			switch (method.getName()) {
			case "getName": return name;
			// A project proxy answers with itself; a configuration proxy answers with the project
			// it was created for.
			case "getProject": return project == null ? proxy : project;
			// Identity hashing and identity equality mean that each proxy equals only itself.
			case "hashCode": return System.identityHashCode(proxy);
			case "equals": return proxy == args[0];
			case "toString": return name;
			// Every location points into a folder that does not exist, so a search on disk finds
			// no files.
			case "getLocation": return new Path("/nonexistent/" + name);
			// Any other call fails with the method's name, which shows what the code under test
			// needed.
			default: throw new UnsupportedOperationException(method.getName());
			}
		});
	}

	/** The libraries option of the linker of the project's Debug configuration. */
	private static Option librariesOption(IProject project) {
		ManagedProject managedProject = new ManagedProject(project, null);
		// The managed project becomes the build info of the proxy project, and that is where the
		// settings look for the configuration.
		ManagedBuildManager.createBuildInfo(project).setManagedProject(managedProject);
		ToolChain toolChain = new ToolChain(null, null, "tc", "tc", false);
		// The configuration is not kept in a variable. Its name Debug matches the name of the
		// proxy build configuration that the tests pass to the settings.
		new Configuration(managedProject, toolChain, "cfg.debug", "Debug");
		Tool linker = new Tool(toolChain, null, "linker", "Linker", false);
		Option libraries = new Option(linker, null, "linker.libs", "libs", false);
		libraries.setValueType(IOption.LIBRARIES);
		return libraries;
	}

	@Test
	void librariesAreRemovedByFileName() throws Exception {
		IProject project = handle(IProject.class, "demo", null);
		Option libraries = librariesOption(project);
		// The entries mix a quoted path, a bare name and the same file name in another folder.
		libraries.setValue(new String[] { "\"lib/foo.a\"", "bar.a", "other/foo.a" });
		IBuildConfiguration debug = handle(IBuildConfiguration.class, "Debug", project);

		Arm6xDDSCToolchainSettings settings = new Arm6xDDSCToolchainSettings();
		// Matching uses the whole file name: foo finds nothing, while foo.a removes both lib/foo.a
		// and other/foo.a, which leaves only bar.a.
		assertFalse(settings.removeLibrary2(debug, "foo"));
		assertTrue(settings.removeLibrary2(debug, "foo.a"));

		assertArrayEquals(new String[] { "bar.a" }, libraries.getLibraries());
	}

	@Test
	void aLibraryInNoSearchPathIsNotAdded() throws Exception {
		IProject project = handle(IProject.class, "demo", null);
		Option libraries = librariesOption(project);
		libraries.setValue(new String[] { "bar.a" });
		IBuildConfiguration debug = handle(IBuildConfiguration.class, "Debug", project);

		// foo.a cannot be found in any search path, so the call returns false and the list stays
		// as it was.
		assertFalse(new Arm6xDDSCToolchainSettings().addLibraryFile(debug, "foo.a", false));
		assertArrayEquals(new String[] { "bar.a" }, libraries.getLibraries());
	}
}
