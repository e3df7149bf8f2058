package com.velrator.cdt.managedbuild.velrator.core.makefile;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class VelratorMakefileUtilitiesTest {

	@Test
	void buildVariablesAreWrappedOnce() {
		assertEquals("$(OBJS) $(LIBS) ", VelratorMakefileUtilities.wrapBuildVariable("OBJS  $(LIBS)"));
	}

	@Test
	void pathsAreEscapedForMake() {
		assertEquals("my\\ dir/a\\#b\\*.c", VelratorMakefileUtilities.escapeSpaceForPath("my dir/a#b*.c"));
		assertEquals("\"a b\"", VelratorMakefileUtilities.wrapDoubleQuoteForPath("\"a b"));
	}
}
