/*
 * Tests DataDrivenToolchainSettings.applyToolSettingsAllConfigs on an in-memory managed build: a
 * proxy project, a managed project with one Debug configuration on tool chain "tc", and a compiler
 * tool with a plain string option and a string-list option. Each DdscToolSettings2 carries a
 * version pattern, and only settings whose pattern matches the version passed in are applied. The
 * tests check that enabled flags are added once and disabled flags are stripped, including through
 * an option's command template.
 */
package com.velrator.cdt.ddsc.internal.project.workspace;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.velrator.cdt.ddsc.internal.ddsccommon.core.toolsettings.DdscToolSettings2;

import java.lang.reflect.Proxy;
import java.util.List;

import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;
import org.eclipse.cdt.managedbuilder.internal.core.Configuration;
import org.eclipse.cdt.managedbuilder.internal.core.ManagedProject;
import org.eclipse.cdt.managedbuilder.internal.core.Option;
import org.eclipse.cdt.managedbuilder.internal.core.Tool;
import org.eclipse.cdt.managedbuilder.internal.core.ToolChain;
import org.eclipse.core.resources.IProject;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class DataDrivenToolchainSettingsTest {

	private IProject project;
	private Option otherFlags;
	private Option includes;

	/** A workspace-free project answering only its name and itself. */
	private static IProject project(String name) {
		// Equality and hashing are by identity, so the proxy can serve as a map key for build
		// info. Any call other than getName, getProject, hashCode or equals throws, so the test
		// fails if the code under test needs more of the workspace.
		return (IProject) Proxy.newProxyInstance(IProject.class.getClassLoader(), new Class<?>[] { IProject.class },
				(proxy, method, args) -> {
					switch (method.getName()) {
					case "getName": return name;
					case "getProject": return proxy;
					case "hashCode": return System.identityHashCode(proxy);
					case "equals": return proxy == args[0];
					default: throw new UnsupportedOperationException(method.getName());
					}
				});
	}

	/**
	 * The id is used as both the id and the name of the option.
	 */
	private static Option option(Tool tool, String id, int type, String command) {
		Option option = new Option(tool, null, id, id, false);
		option.setValueType(type);
		option.setCommand(command);
		return option;
	}

	@BeforeEach
	void setUp() throws Exception {
		project = project("demo");
		ManagedProject managedProject = new ManagedProject(project, null);
		// Registers build info for the proxy project, so that lookups by project reach this
		// managed project.
		ManagedBuildManager.createBuildInfo(project).setManagedProject(managedProject);
		ToolChain toolChain = new ToolChain(null, null, "tc", "tc", false);
		// Not kept in a field; the code under test has to reach the configuration through the
		// project.
		new Configuration(managedProject, toolChain, "cfg.debug", "Debug");
		Tool compiler = new Tool(toolChain, null, "compiler", "Compiler", false);
		otherFlags = option(compiler, "compiler.other", IOption.STRING, "");
		otherFlags.setValue("-Wall -g");
		// The list option's command is a template, and its single stored value "a" stands for the
		// flag "-Ia/inc".
		includes = option(compiler, "compiler.inc", IOption.STRING_LIST, "-I${VALUE}/inc");
		includes.setValue(new String[] { "a" });
	}

	/**
	 * The tool name "compiler" equals the compiler tool's id.
	 */
	private static DdscToolSettings2 settings(String version) {
		DdscToolSettings2 settings = new DdscToolSettings2("gcc", "compiler");
		settings.setTool("compiler");
		settings.setVersion(version);
		return settings;
	}

	@Test
	void flagsOfMatchingVersionsAreAddedAndStripped() throws Exception {
		// Version "1.5" matches "1\\..*" but not "2\\..*", so only v1 applies:
		// "-ffunction-sections" is appended, "-g" is removed, and "-Wall" is already present. The
		// result is "-Wall -ffunction-sections", and v2's "-fno-common" is never added.
		DdscToolSettings2 v1 = settings("1\\..*");
		v1.createOption2("compiler.other", "-ffunction-sections", true);
		v1.createOption2("compiler.other", "-g", false);
		v1.createOption2("compiler.other", "-Wall", true);
		DdscToolSettings2 v2 = settings("2\\..*");
		v2.createOption2("compiler.other", "-fno-common", true);

		new DataDrivenToolchainSettings().applyToolSettingsAllConfigs(project, List.of(v1, v2), "1.5");

		assertEquals("-Wall -ffunction-sections", otherFlags.getStringValue());
	}

	@Test
	void listEntriesGoThroughTheCommandTemplate() throws Exception {
		DdscToolSettings2 s = settings(".*");
		// "-Ib/inc" fits the template "-I${VALUE}/inc" with value "b", and giving it twice still
		// yields one entry. The disabled pattern "-Ia/.*" matches "-Ia/inc", so "a" is removed,
		// leaving ["b"].
		s.createOption2("compiler.inc", "-Ib/inc", true);
		s.createOption2("compiler.inc", "-Ib/inc", true);
		s.createOption2("compiler.inc", "-Ia/.*", false);

		new DataDrivenToolchainSettings().applyToolSettingsAllConfigs(project, List.of(s), "1.0");

		assertEquals(List.of("b"), includes.getValue());
	}

	@Test
	void disabledFlagIsStrippedThroughThePrefixTemplate() throws Exception {
		// A second option on the same compiler tool, whose command "-D" acts as a prefix.
		// Disabling "-DBAR" strips "BAR" from "FOO BAR", leaving "FOO".
		Option defines = option((Tool) otherFlags.getOptionHolder(), "compiler.def", IOption.STRING, "-D");
		defines.setValue("FOO BAR");
		DdscToolSettings2 s = settings(".*");
		s.createOption2("compiler.def", "-DBAR", false);

		new DataDrivenToolchainSettings().applyToolSettingsAllConfigs(project, List.of(s), "1.0");

		assertEquals("FOO", defines.getStringValue());
	}
}
