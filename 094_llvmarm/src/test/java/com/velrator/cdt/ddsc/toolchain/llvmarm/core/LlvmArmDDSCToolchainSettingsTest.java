/*
 * Tests the LLVM Arm toolchain settings on a managed project built by hand without a workspace. It
 * covers setting the linker script, which also reorders the archive search directories, and
 * setting the floating point option and reading it back. Options are created on the linker tool or
 * on the tool chain under the full ids the settings look up, and projects and configurations are
 * dynamic proxies.
 */
package com.velrator.cdt.ddsc.toolchain.llvmarm.core;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velrator.cdt.ddsc.toolchain.arm.core.settings.IArmDdscToolchainSettings.FloatingPointOption;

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

class LlvmArmDDSCToolchainSettingsTest {

	/** A workspace-free project or build configuration answering only name and project. */
	@SuppressWarnings("unchecked")
	private static <T> T handle(Class<T> type, String name, IProject project) {
		return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (proxy, method, args) -> {
			switch (method.getName()) {
			case "getName": return name;
			case "getProject": return project == null ? proxy : project;
			case "hashCode": return System.identityHashCode(proxy);
			case "equals": return proxy == args[0];
			case "toString": return name;
			default: throw new UnsupportedOperationException(method.getName());
			}
		});
	}

	/**
	 * Creates an option of the given value type under the tool and sets the value from the string
	 * array, the form the list options here take.
	 */
	private static Option option(Tool tool, String id, int type, String... value) throws Exception {
		Option option = new Option(tool, null, id, id, false);
		option.setValueType(type);
		option.setValue(value);
		return option;
	}

	@Test
	void linkerScriptIsSetByNameAndItsFolderSearchedFirst() throws Exception {
		IProject project = handle(IProject.class, "demo", null);
		ManagedProject managedProject = new ManagedProject(project, null);
		ManagedBuildManager.createBuildInfo(project).setManagedProject(managedProject);
		ToolChain toolChain = new ToolChain(null, null, "tc", "tc", false);
		new Configuration(managedProject, toolChain, "cfg.debug", "Debug");
		Tool linker = new Tool(toolChain, null, "com.velrator.cdt.managedbuild.llvm.arm.tool.linker", "Linker", false);
		// String list values are stored with their quotes, the same form the assertions below
		// expect.
		Option script = option(linker, "com.velrator.cdt.managedbuild.llvm.core.option.linker.source.linkerScript",
				IOption.STRING_LIST, "\"user.ld\"");
		Option dirs = option(linker, "com.velrator.cdt.managedbuild.llvm.arm.option.linker.archiveSearchDirectories",
				IOption.STRING_LIST, "\"lib\"", "\"script\"");
		IBuildConfiguration debug = handle(IBuildConfiguration.class, "Debug", project);
		LlvmArmDDSCToolchainSettings settings = new LlvmArmDDSCToolchainSettings();

		// A script the user chose stays unless overwriting is allowed; the folder moves first anyway.
		assertTrue(settings.setLinkerScriptPath(debug, new Path("script"), "fsp.ld", false));
		assertArrayEquals(new String[] { "\"user.ld\"" }, script.getStringListValue());
		// The script folder moves to the front and lib keeps its place after it, so no directory
		// is lost or duplicated.
		assertArrayEquals(new String[] { "\"script\"", "\"lib\"" }, dirs.getStringListValue());

		// With overwriting allowed, the user's script is replaced by fsp.ld, quoted like the other
		// entries.
		assertTrue(settings.setLinkerScriptPath(debug, new Path("script"), "fsp.ld", true));
		assertArrayEquals(new String[] { "\"fsp.ld\"" }, script.getStringListValue());
	}

	@Test
	void heliumSetOnACortexM85IsReadBack() throws Exception {
		IProject project = handle(IProject.class, "demo", null);
		ManagedProject managedProject = new ManagedProject(project, null);
		ManagedBuildManager.createBuildInfo(project).setManagedProject(managedProject);
		ToolChain toolChain = new ToolChain(null, null, "tc", "tc", false);
		new Configuration(managedProject, toolChain, "cfg.debug", "Debug");
		// This is the common prefix of both the option ids and their enumerated values.
		String arm = "com.velrator.cdt.managedbuild.llvm.arm.option.";
		for (String[] idAndValue : new String[][] { { "cpu.family", "armspecific.family.cortex-m85" },
				{ "cpu.fpuType", "armspecific.fpu.unit.fpv5spd16" }, { "cpu.fpu", "armspecific.fpu.default" } }) {
			// These options belong to the tool chain itself rather than to a tool.
			Option option = new Option(toolChain, null, arm + idAndValue[0], idAndValue[0], false);
			option.setValueType(IOption.ENUMERATED);
			// An enumerated value is a full id, the prefix followed by the value's suffix.
			option.setValue(arm + idAndValue[1]);
		}
		IBuildConfiguration debug = handle(IBuildConfiguration.class, "Debug", project);
		LlvmArmDDSCToolchainSettings settings = new LlvmArmDDSCToolchainSettings();

		// Setting double-precision Helium MVE on a Cortex-M85 with an FPv5 unit must write options
		// that the getter maps back to the same choice.
		assertTrue(settings.setFloatingPoint(debug, FloatingPointOption.HELIUM_MVE_DP));
		assertEquals(FloatingPointOption.HELIUM_MVE_DP, settings.getFloatingPoint(debug));
	}
}
