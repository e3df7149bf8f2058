/*
 * Tests that saving the suppressed third-party build warning paths leaves the toolchain version,
 * stored in the same project preferences, untouched. It also checks that the paths read back in
 * sorted order. The project is a proxy that answers only getPreferenceScope and throws for every
 * other call.
 */
package com.velrator.cdt.ddsc.internal.contentgen.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.velrator.cdt.ddsc.project.IDDSCProject;

import java.lang.reflect.Proxy;
import java.util.List;

import org.eclipse.core.internal.preferences.EclipsePreferences;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.core.runtime.preferences.IScopeContext;
import org.junit.jupiter.api.Test;

class ContentGenPreferenceUtilsTest {

	/** A project whose preference scope is kept in memory. */
	private static IDDSCProject project() {
		// Every node asked for is a child of one in-memory root held by this scope. Values written
		// through one utils call are therefore seen by later reads.
		IScopeContext scope = new IScopeContext() {
			private final EclipsePreferences root = new EclipsePreferences();

			@Override
			public String getName() {
				return "project"; //$NON-NLS-1$
			}

			@Override
			public IEclipsePreferences getNode(String qualifier) {
				return (IEclipsePreferences) root.node(qualifier);
			}

			@Override
			public IPath getLocation() {
				return null;
			}
		};
		return (IDDSCProject) Proxy.newProxyInstance(ContentGenPreferenceUtilsTest.class.getClassLoader(),
				new Class<?>[] { IDDSCProject.class }, (proxy, method, args) -> {
					if ("getPreferenceScope".equals(method.getName())) {
						return scope;
					}
					throw new UnsupportedOperationException(method.getName());
				});
	}

	@Test
	void savingSuppressedPathsKeepsTheStoredToolchainVersion() {
		ContentGenPreferenceUtils utils = new ContentGenPreferenceUtils(project());
		utils.setToolchainVersion("13.2.1");

		// The paths are given as b then a. The assertion below expects a then b, so the list comes
		// back sorted.
		utils.saveSuppressedThirdPartyBuildWarningPaths(List.of(IPath.fromOSString("b"), IPath.fromOSString("a")));

		assertEquals("13.2.1", utils.getToolchainVersion());
		assertEquals(List.of(IPath.fromOSString("a"), IPath.fromOSString("b")), utils.getSuppressedThirdPartyBuildWarningPaths());
	}
}
