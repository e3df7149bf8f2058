/*
 * Checks the summary text the RX provider builds for a KPIT toolchain and a plain device with a
 * project name.
 */
package com.velrator.cdt.managedbuild.gcc.rx.ui.wizardpages;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.velrator.cdt.build.core.projectgenerator.IPGDevice;
import com.velrator.cdt.managedbuild.core.projectgenerator.IManagedBuildProjectGenerationModel.Endian;
import com.velrator.cdt.managedbuild.gcc.core.toolchain.management.AbstractKpitGnuToolchainType.KpitGnuToolchainVersion;
import com.velrator.cdt.managedbuild.gcc.rx.projectgenerator.RXProjectGenerationModel;
import com.velrator.cdt.managedbuild.gcc.rx.toolchain.management.KpitGnuRXToolchainType.KpitGnuRXToolchainInstance;

import java.util.HashMap;

import org.eclipse.core.runtime.Path;
import org.junit.jupiter.api.Test;

class RXProjectGenerationSummaryProviderTest {

	@Test
	void summaryNamesDeviceAndToolchainAndListsNoFilesForADeviceWithoutDatabaseEntry() {
		RXProjectGenerationModel model = new RXProjectGenerationModel(Endian.LITTLE);
		model.setProjectName("blinky");
		// A bare device that gives only its two names and carries no device database data.
		model.setDevice(new IPGDevice() {
			@Override
			public String getBuilderDeviceName() {
				return "R5F565NE";
			}

			@Override
			public String getDebuggerDeviceName() {
				return "R5F565NE";
			}
		});
		model.setToolchainInstance(new KpitGnuRXToolchainInstance(new Path("/opt/kpit"),
				new KpitGnuToolchainVersion("v16.01"), new HashMap<>()));

		// The version appears exactly as given, v16.01. The Files added line ends the text with
		// nothing after it, whereas the RL78 summary lists src/blinky.c for the same project name.
		assertEquals("Device: R5F565NE\nToolchain Version: v16.01\nFiles added:\n",
				new RXProjectGenerationSummaryProvider().getSummary(model));
	}
}
