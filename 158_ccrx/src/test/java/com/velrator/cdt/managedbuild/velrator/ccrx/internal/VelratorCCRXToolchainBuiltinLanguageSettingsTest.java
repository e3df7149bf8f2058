/*
 * Checks two macro lists of the CC-RX built-in settings provider: the scandep undefines and the
 * C++ macro.
 */
package com.velrator.cdt.managedbuild.velrator.ccrx.internal;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.cdt.core.settings.model.ICLanguageSettingEntry;
import org.eclipse.cdt.core.settings.model.ICSettingEntry;
import org.junit.jupiter.api.Test;

class VelratorCCRXToolchainBuiltinLanguageSettingsTest {

	private final VelratorCCRXToolchainBuiltinLanguageSettings provider = new VelratorCCRXToolchainBuiltinLanguageSettings();

	@Test
	void scandepMacrosAreUndefinesWithoutValue() {
		List<ICLanguageSettingEntry> entries = new ArrayList<>();
		provider.getCompilerScandepPredefinedMacros(entries);

		// Seven macro entries, each named with its -U prefix and holding an empty value, from
		// -U_STDC_HOSTED_ first to -U_GNUC_PATCHLEVEL_ last.
		assertEquals(7, entries.size());
		ICLanguageSettingEntry first = entries.get(0);
		assertEquals(ICSettingEntry.MACRO, first.getKind());
		assertEquals("-U_STDC_HOSTED_", first.getName());
		assertEquals("", first.getValue());
		assertEquals("-U_GNUC_PATCHLEVEL_", entries.get(6).getName());
	}

	@Test
	void cppMacroIsSplitIntoNameAndValue() {
		List<ICLanguageSettingEntry> entries = new ArrayList<>();
		provider.addPredefineMacroForCPP(entries);

		// One entry, __cplusplus, whose value 1 is held apart from its name.
		assertEquals(1, entries.size());
		assertEquals("__cplusplus", entries.get(0).getName());
		assertEquals("1", entries.get(0).getValue());
	}
}
