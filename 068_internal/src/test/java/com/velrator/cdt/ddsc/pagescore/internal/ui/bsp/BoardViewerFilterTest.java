/*
 * Checks that the board filter shows a board only when its default device is among the offered
 * device families and passes every device filter, and that it keeps elements it has no data to
 * judge.
 */
package com.velrator.cdt.ddsc.pagescore.internal.ui.bsp;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velrator.cdt.ddsc.ddsccore.internal.ddsccoreutils.IDeviceFilterPredicate;
import com.velrator.cdt.ddsc.internal.configurator.model.bsp.BspBoard;

import java.util.List;
import java.util.function.Supplier;

import org.junit.jupiter.api.Test;

import projgen.Cpu;
import projgen.CpuType;
import projgen.Device;
import projgen.PinCountRZTC;
import projgen.ProjgenFactory;
import projgen.ProjgenPackage;

class BoardViewerFilterTest {

	/**
	 * Builds one CpuType holding one Cpu and one PinCountRZTC with a Device per given name, the
	 * smallest tree in which the filter can look up devices.
	 */
	private static List<CpuType> families(String... deviceNames) {
		ProjgenFactory factory = ProjgenFactory.eINSTANCE;
		PinCountRZTC pinCount = factory.createPinCountRZTC();
		for (String name : deviceNames) {
			Device device = factory.createDevice();
			device.eSet(ProjgenPackage.Literals.IDENTIFIER__SHORT_NAME, name);
			pinCount.getDevice().add(device);
		}
		Cpu cpu = factory.createCpu();
		cpu.getPinCountRZTC().add(pinCount);
		CpuType type = factory.createCpuType();
		type.getCpu().add(cpu);
		return List.of(type);
	}

	private static BspBoard board(String defaultDevice) {
		// The display follows the Group|Board form, and both id and display are derived from the
		// default device.
		return new BspBoard("board." + defaultDevice, "Kits|" + defaultDevice, defaultDevice, "1.0.0", null);
	}

	@Test
	void showsBoardsWhoseDefaultDeviceIsOfferedAndPassesTheDeviceFilters() {
		// The supplied predicate rejects names ending in X, so R7FA6M5BX is offered by the family
		// yet must still be hidden.
		List<Supplier<IDeviceFilterPredicate>> filters = List.of(() -> d -> !d.getShortName().endsWith("X"));
		BoardViewerFilter filter = new BoardViewerFilter(families("R7FA6M5BH", "R7FA6M5BX"), filters);

		assertTrue(filter.select(null, null, board("R7FA6M5BH")));
		assertFalse(filter.select(null, null, board("R7FA2L1AB")), "device of another family");
		assertFalse(filter.select(null, null, board("R7FA6M5BX")), "device rejected by a filter");
	}

	@Test
	void keepsWhatItCannotCheck() {
		BoardViewerFilter filter = new BoardViewerFilter(families("R7FA6M5BH"), List.of());

		// A null default device, a non-board element and null families each make the filter pass.
		assertTrue(filter.select(null, null, board(null)), "board without a default device");
		assertTrue(filter.select(null, null, "not a board"));
		assertTrue(new BoardViewerFilter(null, List.of()).select(null, null, board("R7FA2L1AB")), "no families known yet");
	}
}
