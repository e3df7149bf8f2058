/*
 * Checks how CommonDeviceUtils maps device id strings to toolchain processor and floating-point
 * options.
 */
package com.velrator.cdt.synergy.project.workspace.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.velrator.cdt.synergy.toolchain.core.ISynergyToolchainSettings.FloatingPointOption;
import com.velrator.cdt.synergy.toolchain.core.ISynergyToolchainSettings.ProcessorOption;

import org.junit.jupiter.api.Test;

class CommonDeviceUtilsTest {

	@Test
	void deviceIdsMapToToolchainOptions() {
		ProcessorOption cpu = CommonDeviceUtils.getProcessorOption("cortex-m33");
		assertEquals(ProcessorOption.CORTEX_M33, cpu);
		// A Cortex-M33 defaults to single-precision FPv5.
		assertEquals(FloatingPointOption.FPV5_SP, CommonDeviceUtils.getDefaultFloatingPointOption(cpu));
		assertEquals(FloatingPointOption.FPV4_SP, CommonDeviceUtils.getFloatingPointOption("fpv4-sp"));
	}

	@Test
	void unknownOrDifferentlyCasedIdsFindNoOption() {
		// Lookup matches the exact lower-case id: a capitalised id, null and fpv5-dp each give
		// null rather than an error.
		assertNull(CommonDeviceUtils.getProcessorOption("Cortex-M33"));
		assertNull(CommonDeviceUtils.getProcessorOption(null));
		assertNull(CommonDeviceUtils.getFloatingPointOption("fpv5-dp"));
	}
}
