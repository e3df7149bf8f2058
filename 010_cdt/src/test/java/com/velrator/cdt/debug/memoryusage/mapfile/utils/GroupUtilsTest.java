package com.velrator.cdt.debug.memoryusage.mapfile.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class GroupUtilsTest {

	private static final String CCRX = "com.velrator.cdt.managedbuild.velrator.ccrx.toolchain";

	@Test
	void ccrxSectionsFallIntoTheirGroups() {
		assertEquals("Program", GroupUtils.getGroupName("PResetPRG", CCRX));
		assertEquals("Uninitialized Data", GroupUtils.getGroupName(" B_1 ", CCRX));
		assertEquals("Stack", GroupUtils.getGroupName("SU", CCRX));
		// A name is matched whole: "P" is a program section, "PX" is not
		assertEquals("Other", GroupUtils.getGroupName("PX", CCRX));
	}

	@Test
	void addressedSubSectionTakesTheGroupOfItsBaseSection() {
		assertEquals("Initialized Data", GroupUtils.getGroupName("$ADDR_D_1000", CCRX));
	}

	@Test
	void unknownToolchainOrEmptyNameIsNotClassified() {
		assertEquals("", GroupUtils.getGroupName("P", ""));
		assertEquals("", GroupUtils.getGroupName("", CCRX));
		assertEquals("", GroupUtils.getGroupName("P", "com.example.unknown"));
	}
}
