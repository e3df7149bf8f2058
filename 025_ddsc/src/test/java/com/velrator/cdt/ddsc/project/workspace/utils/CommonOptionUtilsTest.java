/*
 * Tests CommonOptionUtils.removeCompilerMacroDefineAllConfigs on two in-memory managed build
 * configurations, Debug first and Release second. Beforehand a DdscToolchainSettingsManager is
 * installed, built on a fake extension registry that returns one point, one extension and one
 * element offering settings for tool chain "tc". The manager singleton is replaced by writing its
 * fInstance field through reflection, and it is set back to null after each test so the fake does
 * not carry over into other tests.
 */
package com.velrator.cdt.ddsc.project.workspace.utils;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import com.velrator.cdt.ddsc.toolchain.core.DdscToolchainSettingsManager;
import com.velrator.cdt.ddsc.toolchain.settings.AbstractDdscManagedBuildToolchainSettings;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.Map;

import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;
import org.eclipse.cdt.managedbuilder.internal.core.Configuration;
import org.eclipse.cdt.managedbuilder.internal.core.ManagedProject;
import org.eclipse.cdt.managedbuilder.internal.core.Option;
import org.eclipse.cdt.managedbuilder.internal.core.Tool;
import org.eclipse.cdt.managedbuilder.internal.core.ToolChain;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class CommonOptionUtilsTest {

	/**
	 * hashCode and equals work by identity and getProject returns the proxy itself. Any other
	 * method returns the map entry for its name whatever its arguments, or null when there is
	 * none.
	 */
	@SuppressWarnings("unchecked")
	private static <T> T fake(Class<T> type, Map<String, Object> answers) {
		return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type },
				(proxy, method, args) -> "hashCode".equals(method.getName()) ? System.identityHashCode(proxy)
						: "equals".equals(method.getName()) ? proxy == args[0]
						: "getProject".equals(method.getName()) ? proxy : answers.get(method.getName()));
	}

	/** Registers managed build settings for the tool chain "tc" as the settings manager's instance. */
	private static void registerSettings() throws Exception {
		// Because arguments are ignored, every getAttribute call on this element returns "tc", and
		// createExecutableExtension returns an empty subclass of the abstract settings.
		IConfigurationElement element = fake(IConfigurationElement.class, Map.of("getName", "settings",
				"getAttribute", "tc", "createExecutableExtension", new AbstractDdscManagedBuildToolchainSettings() {
				}));
		IExtension extension = fake(IExtension.class,
				Map.of("getConfigurationElements", new IConfigurationElement[] { element }));
		IExtensionPoint point = fake(IExtensionPoint.class, Map.of("getExtensions", new IExtension[] { extension }));
		IExtensionRegistry registry = fake(IExtensionRegistry.class, Map.of("getExtensionPoint", point));
		// The anonymous subclass is built on the fake registry and then made the shared instance.
		setInstance(new DdscToolchainSettingsManager(registry) {
		});
	}

	/**
	 * A static field is set by passing null as the target object; setAccessible lets the private
	 * field be written.
	 */
	private static void setInstance(DdscToolchainSettingsManager manager) throws Exception {
		Field instance = DdscToolchainSettingsManager.class.getDeclaredField("fInstance");
		instance.setAccessible(true);
		instance.set(null, manager);
	}

	@AfterEach
	void tearDown() throws Exception {
		// Clears the singleton so later tests start without the fake manager.
		setInstance(null);
	}

	/** A configuration whose compiler defines the given symbols. */
	private static Option defines(ManagedProject managedProject, String name, String... symbols) throws Exception {
		// Each configuration gets its own tool chain with id "tc", which the registered settings
		// cover. The name suffix keeps the configuration, tool and option ids distinct.
		ToolChain toolChain = new ToolChain(null, null, "tc", "tc", false);
		new Configuration(managedProject, toolChain, "cfg." + name, name);
		Tool compiler = new Tool(toolChain, null, "compiler." + name, "Compiler", false);
		Option option = new Option(compiler, null, "compiler.defs." + name, "Defines", false);
		// This value type is what makes getDefinedSymbols return the stored symbols.
		option.setValueType(IOption.PREPROCESSOR_SYMBOLS);
		option.setValue(symbols);
		return option;
	}

	@Test
	void macroIsRemovedFromLaterConfigurationsWhenTheFirstLacksIt() throws Exception {
		// Must run before the configurations are built and before the call under test.
		registerSettings();
		IProject project = fake(IProject.class, Map.of("getName", "demo"));
		ManagedProject managedProject = new ManagedProject(project, null);
		ManagedBuildManager.createBuildInfo(project).setManagedProject(managedProject);
		// The first configuration lacks FOO, so removal must go on to the later ones instead of
		// stopping at the first.
		Option debug = defines(managedProject, "Debug", "BAR");
		Option release = defines(managedProject, "Release", "FOO", "BAR");

		// Expected result: FOO is gone from Release, BAR stays in both, and Debug is left as it
		// was.
		CommonOptionUtils.removeCompilerMacroDefineAllConfigs(project, List.of("FOO"));

		assertArrayEquals(new String[] { "BAR" }, debug.getDefinedSymbols());
		assertArrayEquals(new String[] { "BAR" }, release.getDefinedSymbols());
	}
}
