/*
 * Checks how GroupUtils maps section names of the ccrx toolchain to memory groups, and how
 * ParserUtils sums member sizes per group.
 */
package com.velrator.cdt.debug.memoryusage.mapfile.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

import com.velrator.cdt.debug.memoryusage.mapfile.MappingMember;
import com.velrator.cdt.debug.memoryusage.mapfile.models.GroupSizeInfo;

class GroupUtilsTest {

	private static final String CCRX = "com.velrator.cdt.managedbuild.velrator.ccrx.toolchain";

	@Test
	void ccrxSectionsFallIntoTheirGroups() {
		assertEquals("Program", GroupUtils.getGroupName("PResetPRG", CCRX));
		// Blanks around the name do not stop the match.
		assertEquals("Uninitialized Data", GroupUtils.getGroupName(" B_1 ", CCRX));
		assertEquals("Stack", GroupUtils.getGroupName("SU", CCRX));
		// A name is matched whole: "P" is a program section, "PX" is not
		assertEquals("Other", GroupUtils.getGroupName("PX", CCRX));
	}

	@Test
	void addressedSubSectionTakesTheGroupOfItsBaseSection() {
		// Going by the test name, D is the base section of this addressed name, so it lands in
		// Initialized Data.
		assertEquals("Initialized Data", GroupUtils.getGroupName("$ADDR_D_1000", CCRX));
	}

	@Test
	void unknownToolchainOrEmptyNameIsNotClassified() {
		// An empty toolchain, an empty name and an unknown toolchain all give an empty string
		// rather than Other.
		assertEquals("", GroupUtils.getGroupName("P", ""));
		assertEquals("", GroupUtils.getGroupName("", CCRX));
		assertEquals("", GroupUtils.getGroupName("P", "com.example.unknown"));
	}

	@Test
	void sectionListedTwiceCountsOnceInItsGroupSize() {
		// P comes first and shares no range with the two B_1 entries
		List<MappingMember> members = List.of(new MappingMember("P", 0xFFF00000L, 0xFFF003FFL, 0x400, false, -1),
				new MappingMember("B_1", 0x100, 0x1FF, 0x100, false, -1), new MappingMember("B_1", 0x100, 0x1FF, 0x100, false, -1));

		GroupSizeInfo sizes = ParserUtils.getGroupSizeInfo(members, CCRX);

		// Program is the single P range, 0xFFF003FF - 0xFFF00000 + 1 = 0x400; the two identical
		// B_1 entries give 0x100, not 0x200.
		assertEquals(0x400, sizes.getSize("Program"));
		assertEquals(0x100, sizes.getSize("Uninitialized Data"));
	}
}
