/*
 * Tests device capability descriptors. A descriptor is built from the semicolon-separated
 * Capabilities option found on a device or its containing CPU. The tests also check the
 * compatibility evaluator's rules for two descriptors, with and without trustzone required.
 */
package com.velrator.cdt.ddsc.ddsccore.internal.deviceinfosupport;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import projgen.BuilderOptions;
import projgen.Cpu;
import projgen.Device;
import projgen.PinCountRZTC;
import projgen.ProjgenFactory;
import projgen.ProjgenPackage;

class DDSCDeviceCapabilityDescriptorTest {

	private static final ProjgenFactory F = ProjgenFactory.eINSTANCE;

	private static BuilderOptions option(String name, String value) {
		BuilderOptions option = F.createBuilderOptions();
		option.eSet(ProjgenPackage.Literals.BUILDER_OPTIONS__OPTION_NAME, name);
		option.eSet(ProjgenPackage.Literals.BUILDER_OPTIONS__VALUE, value);
		return option;
	}

	@Test
	void capabilitiesComeFromTheDeviceOrItsContainers() {
		Cpu cpu = F.createCpu();
		// Capabilities are separated by semicolons; trustzone and support_pincfgRef set the two
		// flags checked below.
		cpu.getBuilderOptions().add(option("Capabilities", "trustzone;support_pincfgRef;renesaspincfg"));
		PinCountRZTC pinCount = F.createPinCountRZTC();
		Device device = F.createDevice();
		// an empty value on the device is skipped, so the CPU's descriptor is used
		device.getBuilderOptions().add(option("Capabilities", ""));
		pinCount.getDevice().add(device);
		cpu.getPinCountRZTC().add(pinCount);

		IDDSCDeviceCapabilityDescriptor cap = DDSCDeviceCapabilityDescriptor.createCapabilityDescriptor(device);

		assertTrue(cap.getTrustZoneSupport());
		assertTrue(cap.isSupportPincfgRef());
		assertFalse(cap.isTrustZoneFlatOnly());
		// A device with no options at all gives a descriptor with no capabilities.
		assertFalse(DDSCDeviceCapabilityDescriptor.createCapabilityDescriptor(F.createDevice()).hasCapabilities());
	}

	@Test
	void trustZoneProjectsNeedFullTrustZoneOnBothDevices() {
		DDSCDeviceCompatibilityEvaluator evaluator = new DDSCDeviceCompatibilityEvaluator();
		IDDSCDeviceCapabilityDescriptor tz = new DDSCDeviceCapabilityDescriptor("trustzone");
		IDDSCDeviceCapabilityDescriptor tzCore = new DDSCDeviceCapabilityDescriptor("trustzone;nocorechange");
		IDDSCDeviceCapabilityDescriptor flat = new DDSCDeviceCapabilityDescriptor("trustzone;trustzone_flatonly");

		// With the flag true, a flat-only device fails against a full trustzone device; with it
		// false the same pair passes, and a null second descriptor fails even then.
		assertTrue(evaluator.isDeviceCompatible(tz, tzCore, true));
		assertFalse(evaluator.isDeviceCompatible(tz, flat, true));
		assertTrue(evaluator.isDeviceCompatible(tz, flat, false));
		assertFalse(evaluator.isDeviceCompatible(tz, null, false));
	}
}
