/*
 * Checks how TreeCheckedStateProvider shows a toolchain type that has one enabled and one disabled
 * compiler. The type row is both checked and grayed. Each compiler row is checked exactly when its
 * node is enabled, and a compiler row is never grayed.
 */
package com.velrator.cdt.newtoolchainmanagement.ui.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velrator.cdt.newtoolchainmanagement.IToolchainInstance;
import com.velrator.cdt.newtoolchainmanagement.ToolchainManager;

import java.lang.reflect.Proxy;

import org.junit.jupiter.api.Test;

class TreeCheckedStateProviderTest {

	/**
	 * Each proxy returns null from every method; the test tells the instances apart only by
	 * identity.
	 */
	private static IToolchainInstance instance() {
		return (IToolchainInstance) Proxy.newProxyInstance(IToolchainInstance.class.getClassLoader(),
				new Class<?>[] { IToolchainInstance.class }, (proxy, method, args) -> null);
	}

	@Test
	void compilerRowsUnderAPartlyEnabledTypeAreNotGrayed() {
		IToolchainInstance enabled = instance();
		IToolchainInstance disabled = instance();
		// Only the first instance is reported as enabled.
		ToolchainManager manager = new ToolchainManager() {
			@Override
			public boolean isInstanceEnabled(IToolchainInstance instance) {
				return instance == enabled;
			}
		};
		ToolchainPreferencesModelTypeNode type = new ToolchainPreferencesModelTypeNode(manager, null,
				new IToolchainInstance[] { enabled, disabled });
		TreeCheckedStateProvider provider = new TreeCheckedStateProvider();

		// the tree asks for the type's row, then for the rows of its compilers
		assertTrue(provider.isChecked(type));
		assertTrue(provider.isGrayed(type));
		// Each compiler row's check state follows its own node, even though the parent row is
		// grayed.
		for (ToolchainPreferencesModelInstanceNode node : type.getChildren()) {
			assertEquals(node.isEnabled(), provider.isChecked(node));
			assertFalse(provider.isGrayed(node));
		}
	}
}
