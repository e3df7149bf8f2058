/*
 * Tests FilterExtension.parse and matches on fake configuration elements and projects. A filter
 * with projectNature and managedBuildProjectType children is expected to need one of the listed
 * natures and the listed managed-build project type. A failing nature check is passed over, and
 * children without an id or of another kind add no condition.
 */
package com.velrator.cdt.build.ui.internal.devicemigration.extension;

import static com.velrator.cdt.build.ui.internal.FakeWorkspace.element;
import static com.velrator.cdt.build.ui.internal.FakeWorkspace.project;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Proxy;
import java.util.Map;
import java.util.Set;

import org.eclipse.cdt.managedbuilder.core.IProjectType;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;
import org.eclipse.cdt.managedbuilder.internal.core.ManagedBuildInfo;
import org.eclipse.cdt.managedbuilder.internal.core.ManagedProject;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IConfigurationElement;
import org.junit.jupiter.api.Test;

class FilterExtensionTest {

	/**
	 * Registers real managed-build info for the fake project through CDT internals, with a proxy
	 * project type that answers only getId.
	 */
	private static void giveProjectType(IProject project, String typeId) {
		IProjectType type = (IProjectType) Proxy.newProxyInstance(IProjectType.class.getClassLoader(),
				new Class<?>[] { IProjectType.class }, (p, method, args) -> "getId".equals(method.getName()) ? typeId : null);
		ManagedBuildInfo info = ManagedBuildManager.createBuildInfo(project);
		info.setManagedProject(new ManagedProject(project, type));
	}

	@Test
	void filterNeedsBothANatureAndTheProjectType() throws Exception {
		FilterExtension filter = FilterExtension.parse(element("filter", Map.of(),
				element("projectNature", Map.of("id", "nature.rx")),
				element("managedBuildProjectType", Map.of("id", "type.rx"))));

		IProject typed = project("typed", true, Set.of("nature.rx"));
		giveProjectType(typed, "type.rx");
		IProject otherType = project("otherType", true, Set.of("nature.rx"));
		giveProjectType(otherType, "type.rl78");
		// Has the right nature but no build info, so there is no project type to compare.
		IProject untyped = project("untyped", true, Set.of("nature.rx"));
		IProject wrongNature = project("wrongNature", true, Set.of("nature.arm"));
		giveProjectType(wrongNature, "type.rx");

		// Only typed passes: the right type alone or the right nature alone is not enough.
		assertTrue(filter.matches(typed));
		assertFalse(filter.matches(otherType));
		assertFalse(filter.matches(untyped));
		assertFalse(filter.matches(wrongNature));
	}

	@Test
	void anyListedNatureMatchesEvenWhenAnotherNatureCheckFails() throws Exception {
		// The fake throws CoreException for 'broken'; matching must not stop there but go on to
		// try 'nature.b'.
		FilterExtension filter = FilterExtension.parse(element("filter", Map.of(),
				element("projectNature", Map.of("id", "broken")),
				element("projectNature", Map.of("id", "nature.b"))));

		assertTrue(filter.matches(project("p", true, Set.of("nature.b"))));
		assertFalse(filter.matches(project("q", true, Set.of("nature.c"))));
	}

	@Test
	void childrenWithoutIdOrOfUnknownKindAddNoConstraint() throws Exception {
		FilterExtension filter = FilterExtension.parse(element("filter", Map.of(),
				element("projectNature", Map.of()),
				element("somethingElse", Map.of("id", "x"))));

		// A project with no natures and no build info matches, so neither child became a
		// constraint.
		assertTrue(filter.matches(project("any", true, Set.of())));
	}
}
