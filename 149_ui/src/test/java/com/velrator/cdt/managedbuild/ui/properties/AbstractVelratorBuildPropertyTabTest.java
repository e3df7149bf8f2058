/*
 * Checks that a Velrator build property tab applies only to toolchains whose base id extends the
 * contributing bundle's symbolic name. The three cases show that a dot after the name counts,
 * another letter does not, and the bare name does not either. The tab is an anonymous subclass
 * with empty hooks and a proxy bundle, and the configuration and toolchain are proxies as well.
 */
package com.velrator.cdt.managedbuild.ui.properties;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Proxy;

import org.eclipse.cdt.core.settings.model.ICResourceDescription;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IToolChain;
import org.junit.jupiter.api.Test;
import org.osgi.framework.Bundle;

class AbstractVelratorBuildPropertyTabTest {

	@SuppressWarnings("unchecked")
	private static <T> T proxy(Class<T> type, String method, Object value) {
		// Any method other than the named one throws UnsupportedOperationException, so the test
		// fails if the tab calls anything beyond getSymbolicName, getToolChain and getBaseId.
		return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (p, m, a) -> {
			if (m.getName().equals(method)) {
				return value;
			}
			throw new UnsupportedOperationException(m.getName());
		});
	}

	private static AbstractVelratorBuildPropertyTab tabOf(String bundleName) {
		Bundle bundle = proxy(Bundle.class, "getSymbolicName", bundleName);
		// The overrides only fill in the abstract methods; getSourceBundle is the only one that
		// returns data.
		return new AbstractVelratorBuildPropertyTab() {
			@Override
			protected void performApply(IConfiguration src, IConfiguration dst) {
			}

			@Override
			protected Bundle getSourceBundle() {
				return bundle;
			}

			@Override
			protected void performDefaults() {
			}

			@Override
			protected void updateData(ICResourceDescription cfg) {
			}

			@Override
			protected void updateButtons() {
			}
		};
	}

	private static IConfiguration configWithToolchain(String baseId) {
		// The configuration answers getToolChain, and that toolchain answers getBaseId with the
		// given id.
		return proxy(IConfiguration.class, "getToolChain", proxy(IToolChain.class, "getBaseId", baseId));
	}

	@Test
	void applicableOnlyToToolchainsOfTheContributingBundle() {
		AbstractVelratorBuildPropertyTab tab = tabOf("com.velrator.cdt.managedbuild.gcc.rx");
		assertTrue(tab.isApplicableToToolchain(configWithToolchain("com.velrator.cdt.managedbuild.gcc.rx.toolChain.exe")));
		// a bundle name that is only a prefix of another bundle's name does not match
		assertFalse(tab.isApplicableToToolchain(configWithToolchain("com.velrator.cdt.managedbuild.gcc.rxv2.toolChain")));
		// The bundle name alone, with nothing after it, does not match.
		assertFalse(tab.isApplicableToToolchain(configWithToolchain("com.velrator.cdt.managedbuild.gcc.rx")));
	}
}
