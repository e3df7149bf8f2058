/*
 * Tests the GNU Arm toolchain settings without a workspace: comparing a version that has a release
 * tag, and adding and removing a library as a whole archive. A managed project with a Debug
 * configuration and a linker that holds an other-flags string option and a libraries option is
 * built by hand and registered as the project's build info. Projects and configurations are
 * dynamic proxies.
 */
package com.velrator.cdt.ddsc.toolchain.gnuarmeclipse.core;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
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
import org.junit.jupiter.api.Test;

class GnuArmDDSCToolchainSettingsTest {

	@Test
	void versionsCompareUpToAReleaseTag() {
		// The parts before the tag, 13.2, are equal, and the expected result is 0 rather than an
		// exception.
		assertEquals(0, GnuArmDDSCToolchainSettings.compareDotSeparatedToolchainVersion("13.2.rel1", "13.2.1"));
	}

	/** A workspace-free project or build configuration answering only name and project. */
	@SuppressWarnings("unchecked")
	private static <T> T handle(Class<T> type, String name, IProject project) {
		return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (proxy, method, args) -> {
			switch (method.getName()) {
			case "getName": return name;
			// A project proxy answers with itself; a configuration proxy answers with the project
			// it was created for.
			case "getProject": return project == null ? proxy : project;
			case "hashCode": return System.identityHashCode(proxy);
			case "equals": return proxy == args[0];
			case "toString": return name;
			// Any other call fails with the method's name.
			default: throw new UnsupportedOperationException(method.getName());
			}
		});
	}

	@Test
	void wholeArchiveLibrariesAreWrappedInLinkerFlagsAndUnwrapped() throws Exception {
		IProject project = handle(IProject.class, "demo", null);
		ManagedProject managedProject = new ManagedProject(project, null);
		ManagedBuildManager.createBuildInfo(project).setManagedProject(managedProject);
		ToolChain toolChain = new ToolChain(null, null, "tc", "tc", false);
		new Configuration(managedProject, toolChain, "cfg.debug", "Debug");
		Tool linker = new Tool(toolChain, null, "linker", "Linker", false);
		// The settings use this full id to find the option that holds the extra linker flags.
		Option flags = new Option(linker, null, "ilg.gnumcueclipse.managedbuild.cross.option.base.linker.other", "other", false);
		flags.setValueType(IOption.STRING);
		flags.setValue("-v");
		Option libraries = new Option(linker, null, "linker.libs", "libs", false);
		libraries.setValueType(IOption.LIBRARIES);
		// The libraries are listed by short name, without the lib prefix or the .a suffix.
		libraries.setValue(new String[] { "m", "foo" });
		IBuildConfiguration debug = handle(IBuildConfiguration.class, "Debug", project);
		GnuArmDDSCToolchainSettings settings = new GnuArmDDSCToolchainSettings();

		// The first call adds the library and returns true; the second finds it already present
		// and returns false.
		assertTrue(settings.addLibraryFile(debug, "libfoo.a", true));
		assertFalse(settings.addLibraryFile(debug, "libfoo.a", true));
		// The file libfoo.a becomes -lfoo between the whole-archive and no-whole-archive flags,
		// which are appended after the existing -v.
		assertEquals("-v -Wl,--whole-archive -lfoo -Wl,--no-whole-archive", flags.getStringValue());

		// Removing takes the wrapped flags back out and also drops foo from the libraries list,
		// which leaves -v and m.
		assertTrue(settings.removeLibrary2(debug, "libfoo.a"));
		assertEquals("-v", flags.getStringValue());
		assertArrayEquals(new String[] { "m" }, libraries.getLibraries());
	}
}
