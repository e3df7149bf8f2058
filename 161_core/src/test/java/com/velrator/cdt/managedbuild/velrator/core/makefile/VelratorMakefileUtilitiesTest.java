/*
 * Checks the string helpers used when writing makefiles.
 */
package com.velrator.cdt.managedbuild.velrator.core.makefile;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class VelratorMakefileUtilitiesTest {

	@Test
	void buildVariablesAreWrappedOnce() {
		// OBJS is wrapped as $(OBJS), the already wrapped $(LIBS) stays as it is, the double space
		// collapses, and each variable is followed by one space.
		assertEquals("$(OBJS) $(LIBS) ", VelratorMakefileUtilities.wrapBuildVariable("OBJS  $(LIBS)"));
	}

	@Test
	void pathsAreEscapedForMake() {
		// Space, # and * get a backslash but slashes do not; the second call closes a lone opening
		// quote.
		assertEquals("my\\ dir/a\\#b\\*.c", VelratorMakefileUtilities.escapeSpaceForPath("my dir/a#b*.c"));
		assertEquals("\"a b\"", VelratorMakefileUtilities.wrapDoubleQuoteForPath("\"a b"));
	}

	@Test
	void everyMacroOptionLeavesTheSubcommandFlags() {
		List<String> flags = new ArrayList<>(List.of("ccrx", "-define=$(A)", "-include=$(B)", "-optimize=2"));
		List<String> specialFlags = new ArrayList<>();

		VelratorMakefileUtilities.separateOptionCommand(flags, specialFlags);

		assertEquals(List.of("ccrx", "-optimize=2"), flags);
		assertEquals(List.of("-define=$(A)", "-include=$(B)"), specialFlags);
	}
}
