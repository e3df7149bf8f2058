/*
 * Checks the wizard summary for a CC-RX library project: toolchain name, version and the C and
 * assembler sample files.
 */
package com.velrator.cdt.managedbuild.velrator.ccrx.ui.wizardpage;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.velrator.cdt.managedbuild.core.projectgenerator.IManagedBuildProjectGenerationModel.Endian;
import com.velrator.cdt.managedbuild.velrator.ccrx.generator.CCRXProjectGenerationModel;
import com.velrator.cdt.managedbuild.velrator.ccrx.internal.toolchainmanagement.CCRXToolchainType;

import java.util.Map;

import org.eclipse.core.runtime.Path;
import org.junit.jupiter.api.Test;

class CCRXProjectGenerationSummaryProviderTest {

	@Test
	void librarySummaryNamesToolchainAndCSampleSources() {
		CCRXProjectGenerationModel model = new CCRXProjectGenerationModel(Endian.LITTLE, true);
		// v3.6.0 is shown as v3.06.00, with the minor and patch parts padded to two digits.
		model.setToolchainInstance(new CCRXToolchainType().createInstance(new Path("/opt/ccrx"), "v3.6.0", Map.of()));

		// Without a C++ flag the samples are .c files and the assembler sample is .s.
		assertEquals("Toolchain: Velrator CC-RX\nToolchain version: v3.06.00\nFiles to be generated:\n"
				+ "\t\\src\\sample1.c\n\t\\src\\sample2.c\n\t\\src\\sample3.s\n",
				new CCRXProjectGenerationSummaryProvider(model).getSummary(model));
	}
}
