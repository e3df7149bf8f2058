/*
 * Checks that the target XMI searcher finds devices by short name across CPU types. Some types
 * hold devices under pin counts, and others hold them directly under CPUs.
 */
package com.velrator.cdt.managedbuild.ui.internal.projectgenerator.targetxmi;

import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.List;

import org.junit.jupiter.api.Test;

import projgen.Cpu;
import projgen.CpuType;
import projgen.Device;
import projgen.PinCount;
import projgen.ProjgenFactory;
import projgen.ProjgenPackage;

class TargetXmiSearcherTest {

	private static Device device(String shortName) {
		Device device = ProjgenFactory.eINSTANCE.createDevice();
		// The short name is set through the reflective eSet with the identifier feature literal.
		device.eSet(ProjgenPackage.Literals.IDENTIFIER__SHORT_NAME, shortName);
		return device;
	}

	@Test
	void findsDevicesThroughPinCountsAndCpusOfEveryCpuType() {
		Device a = device("A");
		Device b = device("B");
		Device c = device("C");

		// first type: pin count -> cpu -> devices
		CpuType withPins = ProjgenFactory.eINSTANCE.createCpuType();
		PinCount pins = ProjgenFactory.eINSTANCE.createPinCount();
		Cpu pinCpu = ProjgenFactory.eINSTANCE.createCpu();
		pinCpu.getDevice().add(a);
		pinCpu.getDevice().add(b);
		pins.getCpu().add(pinCpu);
		withPins.getPinCount().add(pins);

		// second type: cpu -> device
		CpuType plain = ProjgenFactory.eINSTANCE.createCpuType();
		Cpu cpu = ProjgenFactory.eINSTANCE.createCpu();
		cpu.getDevice().add(c);
		plain.getCpu().add(cpu);

		// The types are searched in list order, so the first device overall is a, the first device
		// under the first type's pin count.
		TargetXmiSearcher searcher = new TargetXmiSearcher(List.of(withPins, plain));
		assertSame(b, searcher.findFirstDevice("B"));
		assertSame(c, searcher.findFirstDevice("C"));
		// An unknown short name gives null, not an exception.
		assertNull(searcher.findFirstDevice("Z"));
		assertSame(a, searcher.findFirstDevice());
	}

	@Test
	void noDeviceInEmptyTypes() {
		// A CPU type with no pin counts and no CPUs yields no device.
		TargetXmiSearcher searcher = new TargetXmiSearcher(List.of(ProjgenFactory.eINSTANCE.createCpuType()));
		assertNull(searcher.findFirstDevice());
	}
}
