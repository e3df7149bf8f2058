/*
 * Checks the wizard summary for a CC-RL library project marked as C++: toolchain name, version and
 * the sample files to be generated.
 */
package com.velrator.cdt.managedbuild.velrator.ccrl.ui.wizardpage;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.velrator.cdt.managedbuild.core.projectgenerator.IManagedBuildProjectGenerationModel.Endian;
import com.velrator.cdt.managedbuild.velrator.ccrl.generator.VelratorCCRLProjectGenerationModel;
import com.velrator.cdt.managedbuild.velrator.ccrl.internal.toolchainmanagement.CCRLToolchainType;

import java.util.Map;

import org.eclipse.core.runtime.Path;
import org.junit.jupiter.api.Test;

class VelratorCCRLProjectGenerationSummaryProviderTest {

	@Test
	void librarySummaryNamesToolchainAndSampleSourcesInTheProjectsLanguage() {
		VelratorCCRLProjectGenerationModel model = new VelratorCCRLProjectGenerationModel(Endian.LITTLE, true);
		// The C++ flag turns the first two samples into .cpp files, while the assembler sample
		// stays .s.
		model.setCppProject(true);
		// Given as v1.12.0, the version is shown as v1.12.00.
		model.setToolchainInstance(new CCRLToolchainType().createInstance(new Path("/opt/ccrl"), "v1.12.0", Map.of()));

		assertEquals("Toolchain: Velrator CC-RL\nToolchain version: v1.12.00\nFiles to be generated:\n"
				+ "\t\\src\\sample1.cpp\n\t\\src\\sample2.cpp\n\t\\src\\sample3.s\n",
				new VelratorCCRLProjectGenerationSummaryProvider(model).getSummary(model));
	}
}
