/*
 * Gives the manager an extension registry built from proxies, holding one "tcinfo" element whose
 * toolchain attribute is the pattern "llvm\\.arm". It then checks the lookups: a derived toolchain
 * gets the info matched by its base toolchain, while a toolchain with no matching id and a null
 * toolchain both get null.
 */
package com.velrator.cdt.ddsc.internal.toolchain.info;

import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.velrator.cdt.ddsc.toolchain.info.IDdscToolchainInfo;

import java.lang.reflect.Proxy;

import org.eclipse.cdt.managedbuilder.core.IToolChain;
import org.eclipse.cdt.managedbuilder.internal.core.ToolChain;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.junit.jupiter.api.Test;

class DdscToolchainInfoManagerTest {

	@Test
	void derivedToolchainGetsTheInfoOfItsAncestor() {
		IDdscToolchainInfo info = new IDdscToolchainInfo() {
		};
		// The element answers getName with "tcinfo" and any getAttribute with the pattern, and
		// every other method, createExecutableExtension included, returns the info object.
		IConfigurationElement element = (IConfigurationElement) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { IConfigurationElement.class }, (proxy, method, args) -> switch (method.getName()) {
				case "getName" -> "tcinfo";
				case "getAttribute" -> "llvm\\.arm";
				default -> info;
				});
		IExtension extension = (IExtension) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { IExtension.class }, (proxy, method, args) -> new IConfigurationElement[] { element });
		IExtensionPoint point = (IExtensionPoint) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { IExtensionPoint.class }, (proxy, method, args) -> new IExtension[] { extension });
		// The registry hands out the extension point only when the lookup's second argument is
		// "ddsctoolchaininfo"; any other lookup gets null.
		IExtensionRegistry registry = (IExtensionRegistry) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { IExtensionRegistry.class }, (proxy, method, args) -> "ddsctoolchaininfo".equals(args[1]) ? point : null);
		DdscToolchainInfoManager manager = new DdscToolchainInfoManager(registry);

		IToolChain base = new ToolChain(null, null, "llvm.arm", "base", true);
		// The escaped dot makes the pattern match only the exact text "llvm.arm", so
		// "llvm.arm.debug.123" cannot match as a whole. The asserted info can only come through
		// the base toolchain.
		IToolChain derived = new ToolChain(null, base, "llvm.arm.debug.123", "derived", false);

		assertSame(info, manager.getToolchainInfo(derived));
		// "gcc" has no base toolchain and does not match the pattern.
		assertNull(manager.getToolchainInfo(new ToolChain(null, null, "gcc", "gcc", true)));
		assertNull(manager.getToolchainInfo(null));
	}
}
