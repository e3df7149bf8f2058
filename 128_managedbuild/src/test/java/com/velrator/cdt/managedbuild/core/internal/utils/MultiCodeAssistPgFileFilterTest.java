/*
 * Checks that MultiCodeAssistPgFileFilter skips a generated file when any one of its added filters
 * skips it, and skips nothing before any filter is added.
 */
package com.velrator.cdt.managedbuild.core.internal.utils;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velrator.cdt.build.core.projectgenerator.IPGFile;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.junit.jupiter.api.Test;

class MultiCodeAssistPgFileFilterTest {

	/**
	 * Builds a file from a relative destination path; its loader string is that path under
	 * "bundle:templates/".
	 */
	private static IPGFile file(String dest) {
		return new IPGFile() {
			@Override
			public String getLoaderString() {
				return "bundle:templates/" + dest;
			}

			@Override
			public IPath getDestPath() {
				return new Path(dest);
			}
		};
	}

	@Test
	void skipsAFileWhenAnyFilterSkipsIt() {
		MultiCodeAssistPgFileFilter filter = new MultiCodeAssistPgFileFilter();
		assertFalse(filter.getSkipGeneration(file("src/main.c")));

		filter.addFilter(f -> f.getDestPath().getFileExtension().equals("h"));
		filter.addFilter(f -> f.getDestPath().segment(0).equals("generate"));

		assertTrue(filter.getSkipGeneration(file("generate/hw.c")));
		assertTrue(filter.getSkipGeneration(file("src/main.h")));
		// main.c has neither extension h nor first segment generate, so neither filter skips it.
		assertFalse(filter.getSkipGeneration(file("src/main.c")));
	}
}
