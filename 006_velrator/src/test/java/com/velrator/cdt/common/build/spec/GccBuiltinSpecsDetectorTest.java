/*
 * Tests the GCC builtin specs detector on lines of verbose compiler output: include search
 * sections, define lines and detection of changed compiler options. Detector is the smallest
 * concrete subclass, with a fixed toolchain id and options a test can change. The entry helper
 * runs a line through parseOptions and then through the option parsers. parseOptions remembers
 * which output section it is in, so the lines are fed in the order the compiler prints them.
 */
package com.velrator.cdt.common.build.spec;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.eclipse.cdt.core.settings.model.ICSettingEntry;
import org.junit.jupiter.api.Test;

class GccBuiltinSpecsDetectorTest {

	/**
	 * Supplies the two values the abstract detector asks of subclasses; options starts empty, and
	 * a test changes it to stand for new compiler flags.
	 */
	private static class Detector extends RAbstractGCCBuiltinSpecsDetector {
		String options = "";

		@Override
		protected String getToolchainId() {
			return "gcc.toolchain"; //$NON-NLS-1$
		}

		@Override
		protected String getCompilerOptions() {
			return options;
		}
	}

	private final Detector detector = new Detector();

	/**
	 * Only the first parsed option is tried, and the first parser that returns an entry wins; null
	 * when none do. parseOptions must return a list for the line.
	 */
	private ICSettingEntry entry(String line) {
		List<String> options = detector.parseOptions(line);
		for (var parser : detector.getOptionParsers()) {
			ICSettingEntry e = parser.parse(options.get(0));
			if (e != null) {
				return e;
			}
		}
		return null;
	}

	@Test
	void verboseOutputSectionsBecomeIncludeEntries() {
		// The quoted-include header yields no options but opens a section whose paths are LOCAL
		// include entries, with the surrounding spaces trimmed.
		assertNull(detector.parseOptions("#include \"...\" search starts here:"));
		ICSettingEntry local = entry(" /work/inc ");
		assertEquals(ICSettingEntry.INCLUDE_PATH, local.getKind());
		assertEquals("/work/inc", local.getName());
		assertTrue((local.getFlags() & ICSettingEntry.LOCAL) != 0);

		// The angle-bracket header opens the system section: its paths have no LOCAL flag, and a
		// trailing "(framework directory)" is cut off and sets FRAMEWORKS_MAC.
		detector.parseOptions("#include <...> search starts here:");
		ICSettingEntry system = entry("/usr/lib/gcc/include");
		assertEquals("/usr/lib/gcc/include", system.getName());
		assertEquals(0, system.getFlags() & ICSettingEntry.LOCAL);

		ICSettingEntry framework = entry("/Library/Frameworks (framework directory)");
		assertEquals("/Library/Frameworks", framework.getName());
		assertTrue((framework.getFlags() & ICSettingEntry.FRAMEWORKS_MAC) != 0);

		// After the end line the section is closed, so a path-like line is no longer parsed.
		assertNull(detector.parseOptions("End of search list."));
		assertNull(detector.parseOptions("/after/the/list"));
	}

	@Test
	void definesKeepFunctionLikeMacroNames() {
		ICSettingEntry simple = entry("#define SIMPLE 123");
		assertEquals(ICSettingEntry.MACRO, simple.getKind());
		assertEquals("SIMPLE", simple.getName());
		assertEquals("123", simple.getValue());

		// The parameter list stays part of the macro name, and the rest of the line, inner spaces
		// included, is the value.
		ICSettingEntry funcLike = entry("#define FUNC_LIKE(a) ( a )");
		assertEquals("FUNC_LIKE(a)", funcLike.getName());
		assertEquals("( a )", funcLike.getValue());
	}

	@Test
	void changedCompilerOptionsInvalidateDetectedSettings() {
		// The first check fails because nothing has been recorded yet, the second passes with the
		// same options, and new options make it fail again.
		assertFalse(detector.validateEnvironment());
		assertTrue(detector.validateEnvironment());
		detector.options = " -m64";
		assertFalse(detector.validateEnvironment());
	}
}
