/*
 * Checks the predefined macros the CC-RL provider adds for a toolchain version string, for C++ and
 * for C, and how far it gets when the version cannot be parsed.
 */
package com.velrator.cdt.managedbuild.velrator.ccrl.internal;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.cdt.core.settings.model.CMacroEntry;
import org.eclipse.cdt.core.settings.model.ICLanguageSettingEntry;
import org.junit.jupiter.api.Test;

class VelratorCCRLToolchainBuiltinLanguageSettingsTest {

	/**
	 * The flags value given to each expected CMacroEntry in the contains checks.
	 */
	private static final int BUILTIN_FLAGS = 4;

	@Test
	void cppMacrosHoldToolchainVersionAndIntrinsics() {
		List<ICLanguageSettingEntry> entries = new ArrayList<>();
		new VelratorCCRLToolchainBuiltinLanguageSettings().getCompilerPredefinedMacrosForCpp(entries, null,
				"V1.12.00");

		assertTrue(entries.contains(new CMacroEntry("__CCRL__", "1", BUILTIN_FLAGS)));
		// the version parts are printed as two decimal digits each
		assertTrue(entries.contains(new CMacroEntry("__VELRATOR_VERSION__", "0x01120000", BUILTIN_FLAGS)));
		assertTrue(entries.contains(new CMacroEntry("__cplusplus", "201402L", BUILTIN_FLAGS)));
		// an intrinsic with a value expands to it, one without to nothing
		assertTrue(entries.contains(new CMacroEntry("__get_psw()", "0", BUILTIN_FLAGS)));
		assertTrue(entries.contains(new CMacroEntry("__DI()", "", BUILTIN_FLAGS)));
	}

	@Test
	void malformedVersionKeepsTheMacrosBeforeIt() {
		List<ICLanguageSettingEntry> entries = new ArrayList<>();
		// In V1.x the minor part is not a number, so __RL78__ is still added while the version
		// macro is missing.
		new VelratorCCRLToolchainBuiltinLanguageSettings().getCompilerPredefinedMacros(entries, null, "V1.x");

		assertTrue(entries.contains(new CMacroEntry("__RL78__", "1", BUILTIN_FLAGS)));
		// The check goes by name only, since no version macro of any value should be present.
		assertTrue(entries.stream().noneMatch(e -> e.getName().equals("__VELRATOR_VERSION__")));
	}
}
