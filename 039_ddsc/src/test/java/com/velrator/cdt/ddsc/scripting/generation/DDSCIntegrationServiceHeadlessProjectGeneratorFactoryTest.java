/*
 * Expects createGenerator to throw IllegalArgumentException both for the kind "solution" and for a
 * null kind, since only executable and library projects are generated.
 */
package com.velrator.cdt.ddsc.scripting.generation;

import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

class DDSCIntegrationServiceHeadlessProjectGeneratorFactoryTest {

	@Test
	void onlyExecutableAndLibraryProjectsAreGenerated() {
		DDSCIntegrationServiceHeadlessProjectGeneratorFactory factory = new DDSCIntegrationServiceHeadlessProjectGeneratorFactory();
		assertThrows(IllegalArgumentException.class, () -> factory.createGenerator("proj", "solution"));
		assertThrows(IllegalArgumentException.class, () -> factory.createGenerator("proj", null));
	}
}
