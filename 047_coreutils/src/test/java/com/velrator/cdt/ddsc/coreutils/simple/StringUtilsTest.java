/*
 * Tests two string helpers: converting paths to their string forms, where a null list gives an
 * empty list, and joining the top stack frames of an exception into one string.
 */
package com.velrator.cdt.ddsc.coreutils.simple;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.junit.jupiter.api.Test;

class StringUtilsTest {

	@Test
	void convertsPathsAndToleratesNull() {
		List<IPath> paths = List.of(new Path("a/b"), new Path("/c/d.txt"));
		assertEquals(List.of("a/b", "/c/d.txt"), StringUtils.convertIPathsToStrings(paths, false));
		assertTrue(StringUtils.convertIPathsToStrings(null, true).isEmpty());
	}

	@Test
	void stackTraceKeepsMaxLevelPlusOneFrames() {
		Exception e = new Exception("x");
		StackTraceElement[] frames = e.getStackTrace();
		assertEquals(frames[0].toString() + frames[1].toString(), StringUtils.getStackTrace(e, 1));
		// A negative level gives the empty string rather than any frames.
		assertEquals("", StringUtils.getStackTrace(e, -1));
	}
}
