/*
 * Tests the device restriction rules. Each test builds device and CPU model objects through the
 * generated factory and attaches builder options given as tool, option name and value triples. It
 * then checks whether a device counts as restricted for a toolchain id, a toolchain version and an
 * FSP version. It also checks how a device tree is pruned by a predicate.
 */
package com.velrator.cdt.ddsc.ddsccore.internal.ddsccoreutils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velrator.cdt.ddsc.coreutils.version.SemVersion;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import projgen.BuilderOptions;
import projgen.Cpu;
import projgen.CpuType;
import projgen.Device;
import projgen.IHoldsPGOptions;
import projgen.PinCountRZTC;
import projgen.ProjgenFactory;
import projgen.ProjgenPackage;

class DeviceRestrictionUtilsTest {

	private static final ProjgenFactory F = ProjgenFactory.eINSTANCE;

	/**
	 * Creates a device with the given short name; any further strings are read in groups of three
	 * as tool, option name and value.
	 */
	private static Device device(String name, String... toolOptionValue) {
		Device device = F.createDevice();
		device.eSet(ProjgenPackage.Literals.IDENTIFIER__SHORT_NAME, name);
		addOptions(device, toolOptionValue);
		return device;
	}

	private static void addOptions(IHoldsPGOptions holder, String... toolOptionValue) {
		// Each pass consumes one triple, so the number of strings must be a multiple of three.
		for (int i = 0; i < toolOptionValue.length; i += 3) {
			BuilderOptions option = F.createBuilderOptions();
			option.eSet(ProjgenPackage.Literals.BUILDER_OPTIONS__TOOL_NAME, toolOptionValue[i]);
			option.eSet(ProjgenPackage.Literals.BUILDER_OPTIONS__OPTION_NAME, toolOptionValue[i + 1]);
			option.eSet(ProjgenPackage.Literals.BUILDER_OPTIONS__VALUE, toolOptionValue[i + 2]);
			holder.getBuilderOptions().add(option);
		}
	}

	/**
	 * Puts the devices under one pin count entry of a new CPU, so each device has that CPU as its
	 * container.
	 */
	private static Cpu cpuWith(Device... devices) {
		Cpu cpu = F.createCpu();
		PinCountRZTC pinCount = F.createPinCountRZTC();
		pinCount.getDevice().addAll(List.of(devices));
		cpu.getPinCountRZTC().add(pinCount);
		return cpu;
	}

	@Test
	void minimumToolchainVersionRestrictsOnlyMatchingOlderToolchains() {
		// The part after the bar names the toolchain the rule applies to; arm-gcc matches it,
		// while llvm below does not.
		Device dev = device("D1", "pg", "TC_ALLOW_MINVER_INCLUSIVE|gcc", "9.2");
		SemVersion fsp = SemVersion.getValidatedVersion("5.0.0");

		// "v" prefix and build suffix are stripped before comparing
		assertTrue(DeviceRestrictionUtils.isDeviceRestricted(dev, "arm-gcc", "v9.1.0.20200101", fsp));
		// After the v is stripped, 9.2 equals the minimum, and because the minimum is inclusive
		// the device is not restricted.
		assertFalse(DeviceRestrictionUtils.isDeviceRestricted(dev, "arm-gcc", "v9.2", fsp));
		// a version with fewer parts than the bound: 9.2 is below 9.2.1, so it fails the minimum
		// and passes the exclusive maximum
		assertTrue(DeviceRestrictionUtils.isDeviceRestricted(device("D2", "pg", "TC_ALLOW_MINVER_INCLUSIVE|gcc", "9.2.1"), "arm-gcc", "9.2", fsp));
		assertFalse(DeviceRestrictionUtils.isDeviceRestricted(device("D3", "pg", "TC_ALLOW_MAXVER_EXCLUSIVE|gcc", "9.2.1"), "arm-gcc", "9.2", fsp));
		assertFalse(DeviceRestrictionUtils.isDeviceRestricted(dev, "llvm", "1.0", fsp));
	}

	@Test
	void toolchainAndFspRules() {
		SemVersion fsp5 = SemVersion.getValidatedVersion("5.0.0");
		// TC_RESTRICT takes the toolchain id pattern from the value
		assertTrue(DeviceRestrictionUtils.isDeviceRestricted(device("D", "pg", "TC_RESTRICT", "iar.*"), "iar-arm", "9.0", fsp5));
		// maximum versions are exclusive
		assertTrue(DeviceRestrictionUtils.isDeviceRestricted(device("D", "pg", "TC_ALLOW_MAXVER_EXCLUSIVE|gcc", "10.3"), "gcc", "10.3.1", fsp5));
		// An FSP version equal to an exclusive maximum falls outside the allowed range.
		assertTrue(DeviceRestrictionUtils.isDeviceRestricted(device("D", "pg", "FSP_MAXVER_EXCLUSIVE", "5.0.0"), "gcc", "10", fsp5));
		// 5.0.0 is below the inclusive minimum 5.1.0.
		assertTrue(DeviceRestrictionUtils.isDeviceRestricted(device("D", "pg", "FSP_MINVER_INCLUSIVE", "5.1.0"), "gcc", "10", fsp5));
		// an unknown FSP version does not restrict
		assertFalse(DeviceRestrictionUtils.isDeviceRestricted(device("D", "pg", "FSP_MINVER_INCLUSIVE", "5.1.0"), "gcc", "10", null));
	}

	@Test
	void deviceOptionOverridesTheSameOptionOfItsCpu() {
		Device dev = device("D1", "pg", "FSP_MINVER_INCLUSIVE", "4.0.0");
		Cpu cpu = cpuWith(dev);
		addOptions(cpu, "pg", "FSP_MINVER_INCLUSIVE", "6.0.0");

		// The CPU sets the same option to 6.0.0, but the device's own 4.0.0 takes precedence, so
		// FSP 5.0.0 is allowed.
		assertFalse(DeviceRestrictionUtils.isDeviceRestricted(dev, "gcc", "10", SemVersion.getValidatedVersion("5.0.0")));
	}

	@Test
	void filterDevicesPrunesLevelsLeftEmpty() {
		CpuType keep = F.createCpuType();
		keep.getCpu().add(cpuWith(device("A1"), device("B1")));
		CpuType drop = F.createCpuType();
		drop.getCpu().add(cpuWith(device("B2")));
		List<CpuType> types = new ArrayList<>(List.of(keep, drop));

		// Only A1 passes the predicate. B1 is removed from its pin count, and the CPU type that
		// held only B2 is left empty and dropped from the list.
		DeviceRestrictionUtils.filterDevices(types, d -> d.getShortName().startsWith("A"));

		assertEquals(List.of(keep), types);
		assertEquals(1, keep.getCpu().get(0).getPinCountRZTC().get(0).getDevice().size());
		assertEquals("A1", keep.getCpu().get(0).getPinCountRZTC().get(0).getDevice().get(0).getShortName());
	}
}
