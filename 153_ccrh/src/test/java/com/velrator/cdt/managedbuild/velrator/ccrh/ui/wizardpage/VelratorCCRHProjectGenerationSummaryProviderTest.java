/*
 * Checks the summary text the new-project wizard shows for a CC-RH library model: the toolchain
 * line, the version line and the sample sources, each path written with backslashes, a tab in
 * front and a newline after it.
 */
package com.velrator.cdt.managedbuild.velrator.ccrh.ui.wizardpage;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.velrator.cdt.managedbuild.core.projectgenerator.IManagedBuildProjectGenerationModel.Endian;
import com.velrator.cdt.managedbuild.velrator.ccrh.generator.VelratorCCRHProjectGenerationModel;
import com.velrator.cdt.managedbuild.velrator.ccrh.internal.toolchainmanagement.CCRHToolchainType;

import java.util.Map;

import org.eclipse.core.runtime.Path;
import org.junit.jupiter.api.Test;

class VelratorCCRHProjectGenerationSummaryProviderTest {

	@Test
	void librarySummaryNamesToolchainAndSampleSourcesWithTheAssemblerSample() {
		VelratorCCRHProjectGenerationModel model = new VelratorCCRHProjectGenerationModel(Endian.LITTLE, true);
		// The version given as v2.5.0 appears in the summary as v2.05.00, with the minor and patch
		// parts padded to two digits.
		model.setToolchainInstance(new CCRHToolchainType().createInstance(new Path("/opt/ccrh"), "v2.5.0", Map.of()));

		assertEquals("Toolchain: " + model.getToolchainInstance().getName() + "\nToolchain version: v2.05.00\n"
				+ "Files to be generated:\n\t\\src\\sample1.c\n\t\\src\\sample2.c\n\t\\src\\sample3.asm\n",
				new VelratorCCRHProjectGenerationSummaryProvider(model).getSummary(model));
	}
}
