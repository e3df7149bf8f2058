/*
 * Checks that generating the type-specific resources of a CDT managed project rewrites the
 * linker's command-line pattern only for the gcc-arm-embedded toolchain. Each test builds an
 * in-memory managed project whose linker and compiler share one pattern. It then runs the
 * generator and reads both tools' patterns back through the fields set while building.
 */
package com.velrator.cdt.synergy.projgeneration.processes;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.velrator.cdt.synergy.pagecommon.settings.ConfigurationSettings;
import com.velrator.cdt.synergy.project.ISynergyProject;

import java.lang.reflect.Proxy;

import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;
import org.eclipse.cdt.managedbuilder.internal.core.Configuration;
import org.eclipse.cdt.managedbuilder.internal.core.ManagedBuildInfo;
import org.eclipse.cdt.managedbuilder.internal.core.ManagedProject;
import org.eclipse.cdt.managedbuilder.internal.core.Tool;
import org.eclipse.cdt.managedbuilder.internal.core.ToolChain;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.junit.jupiter.api.Test;

class GenerateSynergyCdtManagedProjectTest {

	private static final String PATTERN = "${COMMAND} ${FLAGS} -o ${OUTPUT} ${inputs}";

	/**
	 * Set by managedProject on every call, so each test reads the tools of the project it just
	 * built.
	 */
	private Tool linker;
	private Tool compiler;

	private ISynergyProject managedProject(String name) {
		// Proxy project that answers its name, returns itself as its project and compares by
		// identity; every other call returns null.
		IProject project = (IProject) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { IProject.class }, (proxy, method, args) -> {
					switch (method.getName()) {
					case "getName":
						return name;
					case "getProject":
						return proxy;
					case "hashCode":
						return System.identityHashCode(proxy);
					case "equals":
						return proxy == args[0];
					default:
						return null;
					}
				});
		// The build info, managed project, toolchain and both tools are made directly, with no
		// workspace or files behind them.
		ManagedBuildInfo info = ManagedBuildManager.createBuildInfo(project);
		ManagedProject mProj = new ManagedProject(project, null);
		info.setManagedProject(mProj);
		ToolChain toolChain = new ToolChain(null, null, "tc", "tc", false);
		linker = new Tool(toolChain, null, "gnu.c.linker", "Linker", false);
		linker.setCommandLinePattern(PATTERN);
		compiler = new Tool(toolChain, null, "gnu.c.compiler", "Compiler", false);
		compiler.setCommandLinePattern(PATTERN);
		new Configuration(mProj, toolChain, "cfg.debug", "Debug");
		// The Synergy project only adapts to the platform project and every other call returns
		// null, so the tests call createProjectTypeSpecificResources directly.
		return (ISynergyProject) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { ISynergyProject.class },
				(proxy, method, args) -> "getAdapter".equals(method.getName()) && args[0] == IProject.class ? project : null);
	}

	@Test
	void gnuArmProjectWrapsLinkerInputsInAGroup() throws Exception {
		ISynergyProject synergyProject = managedProject("blinky");
		new GenerateSynergyCdtManagedProject(new ConfigurationSettings(), "gcc-arm-embedded", "", "")
				.createProjectTypeSpecificResources(synergyProject, new NullProgressMonitor());

		// The inputs are wrapped between --start-group and --end-group, each passed through -Wl,
		// while the compiler keeps its pattern unchanged.
		assertEquals("${COMMAND} ${FLAGS} -o ${OUTPUT} -Wl,--start-group ${inputs} -Wl,--end-group",
				linker.getCommandLinePattern());
		assertEquals(PATTERN, compiler.getCommandLinePattern());
	}

	@Test
	void otherToolchainKeepsLinkerPattern() throws Exception {
		ISynergyProject synergyProject = managedProject("lib");
		new GenerateSynergyCdtManagedProject(new ConfigurationSettings(), "iar-arm", "", "")
				.createProjectTypeSpecificResources(synergyProject, new NullProgressMonitor());

		// With iar-arm the linker pattern is left exactly as it was built.
		assertEquals(PATTERN, linker.getCommandLinePattern());
	}
}
