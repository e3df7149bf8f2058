/*
 * Checks the summary text the RL78 provider builds from a model that has a project name, a device
 * and a GCC for RL78 toolchain.
 */
package com.velrator.cdt.managedbuild.gcc.rl78.ui.wizardpages;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.velrator.cdt.build.core.projectgenerator.IPGDevice;
import com.velrator.cdt.managedbuild.core.projectgenerator.IManagedBuildProjectGenerationModel.Endian;
import com.velrator.cdt.managedbuild.gcc.core.toolchain.management.AbstractVelratorGccToolchainType.VelratorGccToolchainVersion;
import com.velrator.cdt.managedbuild.gcc.rl78.projectgenerator.RL78ProjectGenerationModel;
import com.velrator.cdt.managedbuild.gcc.rl78.toolchain.management.VelratorGccRL78ToolchainType.VelratorGccRL78ToolchainInstance;

import java.util.Map;

import org.eclipse.core.runtime.Path;
import org.junit.jupiter.api.Test;

class RL78ProjectGenerationSummaryProviderTest {

	@Test
	void summaryNamesDeviceToolchainAndTheProjectsSourceFile() {
		RL78ProjectGenerationModel model = new RL78ProjectGenerationModel(Endian.LITTLE);
		model.setProjectName("blinky");
		// A bare device that only gives names. Both names are equal, so the test does not show
		// which one the Device line uses.
		model.setDevice(new IPGDevice() {
			@Override
			public String getBuilderDeviceName() {
				return "R5F100LE";
			}

			@Override
			public String getDebuggerDeviceName() {
				return "R5F100LE";
			}
		});
		model.setToolchainInstance(new VelratorGccRL78ToolchainInstance(new Path("/opt/rl78"),
				new VelratorGccToolchainVersion("4.9.2.202201"), Map.of("GCC_STRING", "rl78-elf-gcc")));

		// Every line ends in a newline and the version string appears exactly as given. The one
		// listed file is the project name under src with .c appended, tab-indented, so the project
		// blinky gives src/blinky.c.
		assertEquals("Device: R5F100LE\nToolchain Version: 4.9.2.202201\nFiles added:\n\tsrc/blinky.c\n",
				new RL78ProjectGenerationSummaryProvider().getSummary(model));
	}
}
