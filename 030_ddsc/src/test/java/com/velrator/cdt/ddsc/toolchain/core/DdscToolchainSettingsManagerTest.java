/*
 * Checks how the settings manager picks toolchain settings from an extension registry built from
 * proxies. An exact toolchain id is preferred over keys read as patterns, and only elements named
 * "settings" count. It also checks how the settings base class turns the other-linker-flags string
 * into a list.
 */
package com.velrator.cdt.ddsc.toolchain.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.velrator.cdt.ddsc.toolchain.settings.AbstractDdscManagedBuildToolchainSettings;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.junit.jupiter.api.Test;

class DdscToolchainSettingsManagerTest {

	/** A registry object answering the named methods with the given values. */
	@SuppressWarnings("unchecked")
	static <T> T fake(Class<T> type, Map<String, Object> answers) {
		// Every method, Object's included, is answered by its name from the map, and unlisted
		// methods answer null. A fake therefore cannot be hashed, since a null hashCode cannot be
		// unboxed.
		return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type },
				(proxy, method, args) -> answers.get(method.getName()));
	}

	/** A registry with one extension holding the given "settings"/"tcinfo" elements. */
	static IExtensionRegistry registry(String point, IConfigurationElement... elements) {
		IExtension extension = fake(IExtension.class, Map.of("getConfigurationElements", elements));
		IExtensionPoint extensionPoint = fake(IExtensionPoint.class, Map.of("getExtensions", new IExtension[] { extension }));
		// The registry returns the point only when the lookup's second argument equals the given
		// point id, and null for any other.
		return (IExtensionRegistry) Proxy.newProxyInstance(IExtensionRegistry.class.getClassLoader(),
				new Class<?>[] { IExtensionRegistry.class },
				(proxy, method, args) -> point.equals(args[1]) ? extensionPoint : null);
	}

	static IConfigurationElement element(String name, String toolchain, Object instance) {
		// getAttribute returns the toolchain value whatever attribute name is asked for.
		return fake(IConfigurationElement.class, Map.of("getName", name, "getAttribute", toolchain,
				"createExecutableExtension", instance));
	}

	@Test
	void exactIdFirstThenKeysAsPatterns() {
		IDdscToolchainSettings exact = new AbstractDdscManagedBuildToolchainSettings() {
		};
		IDdscToolchainSettings pattern = new AbstractDdscManagedBuildToolchainSettings() {
		};
		DdscToolchainSettingsManager manager = new DdscToolchainSettingsManager(registry("ddsctoolchainsettings",
				element("settings", "gcc.arm", exact), element("settings", "gcc\\..*", pattern),
				element("other", "clang", exact)));

		// "gcc.arm" matches both the exact key and the pattern "gcc\\..*", and the exact entry is
		// expected to win.
		assertSame(exact, manager.getToolchainSettings("gcc.arm"));
		// "gcc.riscv" has no exact key, so only the pattern can supply it.
		assertSame(pattern, manager.getToolchainSettings("gcc.riscv"));
		// "clang" is registered only on an "other" element, which is expected to be ignored.
		assertNull(manager.getToolchainSettings("clang"));
	}

	@Test
	void otherLinkerFlagListKeepsTheFlagsAsOneEntry() throws Exception {
		IDdscToolchainSettings settings = new AbstractDdscManagedBuildToolchainSettings() {
			@Override
			public String getOtherLinkerFlags(org.eclipse.core.resources.IBuildConfiguration buildConfig, boolean isCpp) {
				// The C++ case returns two flags in one string, and the C case returns a single
				// space.
				return isCpp ? "-a -b" : " ";
			}
		};
		// The flags are not split on spaces, and a string that is only whitespace gives an empty
		// list.
		assertEquals(List.of("-a -b"), settings.getOtherLinkerFlagList(null, true));
		assertEquals(List.of(), settings.getOtherLinkerFlagList(null, false));
	}
}
