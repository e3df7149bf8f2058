/*
 * Checks that ProjectNameAndLocationChecker rejects a missing project name, and names holding a
 * space or hyphen, with the page's messages.
 */
package com.velrator.cdt.ddsc.standalone.wizard.internal;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class ProjectNameAndLocationCheckerTest {

	/**
	 * Only the message of the returned result is compared.
	 */
	private static String check(String name, String location) {
		return ProjectNameAndLocationChecker.checkProjectNameAndLocation(name, location).getMessage();
	}

	@Test
	void nameMustBeGivenAndHoldOnlyAllowedCharacters() {
		assertEquals(Messages.StandaloneImportProjectPage_ProjNameMustBeSpecified, check(null, "/ws/app"));
		assertEquals(Messages.StandaloneImportProjectPage_InvalidChars, check("my app", "/ws/app"));
		assertEquals(Messages.StandaloneImportProjectPage_InvalidChars, check("my-app", "/ws/app"));
	}
}
