/*
 * Checks two helpers for option lists: a space-separated command line and a comma-separated list.
 * New options are added at the front. Removal takes a regular expression that must match a whole
 * option and removes every match. hasChanges compares the current text with the starting text.
 */
package com.velrator.cdt.ddsc.toolchain.arm.core.settings;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velrator.cdt.ddsc.toolchain.arm.core.settings.ArmDdscToolchainSettingsUtils.CommaSeparatedOptions;
import com.velrator.cdt.ddsc.toolchain.arm.core.settings.ArmDdscToolchainSettingsUtils.CommandLineOptions;

import org.junit.jupiter.api.Test;

class ArmDdscToolchainSettingsUtilsTest {

	@Test
	void commandLineOptionsAreAddedInFrontAndRemovedByPattern() {
		// The double space shows that empty pieces between options are dropped from the output.
		CommandLineOptions options = new CommandLineOptions("-x  -O2 -y");

		assertTrue(options.removeMatchingOptions("-O\\S*"));
		// -x is already present, so adding it changes nothing and returns false.
		assertFalse(options.addOption("-x"));
		assertTrue(options.addOption("-g"));

		assertEquals("-g -x -y", options.toString());
		assertTrue(options.hasChanges());
	}

	@Test
	void removalMatchesWholeOptionsOnlyAndEveryRepeat() {
		CommandLineOptions options = new CommandLineOptions("-O2 -a -a -a");

		// -O does not match the whole of -O2, so nothing is removed, while -a removes all three
		// copies.
		assertFalse(options.removeMatchingOptions("-O"));
		assertTrue(options.removeMatchingOptions("-a"));
		assertEquals("-O2", options.toString());

		// An empty starting line yields no empty option, so the result is just -g, with no leading
		// space.
		CommandLineOptions empty = new CommandLineOptions("");
		assertTrue(empty.addOption("-g"));
		assertEquals("-g", empty.toString());
	}

	@Test
	void commaSeparatedOptionsReportNoChangeWhenRestored() {
		CommaSeparatedOptions options = new CommaSeparatedOptions("a,b,c");

		assertTrue(options.removeMatchingOptions("b"));
		assertEquals("a,c", options.toString());
		assertTrue(options.addOption("b"));
		assertEquals("b,a,c", options.toString());
		assertTrue(options.hasChanges());

		CommaSeparatedOptions same = new CommaSeparatedOptions("a,b");
		same.addOption("c");
		same.removeMatchingOptions("c");
		// Adding and then removing c restores a,b, so no change is reported even though two edits
		// were made.
		assertFalse(same.hasChanges());
	}
}
