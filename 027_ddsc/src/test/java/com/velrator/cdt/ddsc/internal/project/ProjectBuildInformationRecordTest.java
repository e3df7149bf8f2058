/*
 * Checks that ProjectBuildInformationRecord keeps one entry per macro name and one entry per
 * include path.
 */
package com.velrator.cdt.ddsc.internal.project;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.eclipse.core.runtime.Path;
import org.junit.jupiter.api.Test;

class ProjectBuildInformationRecordTest {

	@Test
	void laterDefinitionOfASymbolReplacesTheEarlierOne() {
		ProjectBuildInformationRecord info = new ProjectBuildInformationRecord();
		info.addDefinedMacro("DEBUG");
		info.addDefinedMacro("BOARD=A=1");
		info.addDefinedMacro("NDEBUG");
		info.addDefinedMacro("BOARD=B");
		// An exact repeat of "NDEBUG" leaves the list unchanged. "BOARD=B" shares the name before
		// the first "=" with "BOARD=A=1", so it drops that entry and is placed last.
		info.addDefinedMacro("NDEBUG");

		assertEquals(List.of("DEBUG", "NDEBUG", "BOARD=B"), info.getDefinedMacros());
	}

	@Test
	void includePathsAreKeptOnceWithoutTrailingSeparator() {
		ProjectBuildInformationRecord info = new ProjectBuildInformationRecord();
		info.addIncludePath(new Path("src/inc/"));
		info.addIncludePath(new Path("src/inc"));
		info.addIncludePath(new Path("ra/fsp/inc"));
		// A trailing separator makes no difference: "src/inc/" and "src/inc" are kept once, and
		// removing "ra/fsp/inc/" removes "ra/fsp/inc".
		info.removeIncludePath(new Path("ra/fsp/inc/"));

		assertEquals(List.of("src/inc"), info.getIncludePaths());
	}
}
