package com.velrator.cdt.ddsc.internal.pagescore.filters;

import com.velrator.cdt.ddsc.ddsccore.internal.ddsccoreutils.IDeviceFilterPredicate;
import com.velrator.cdt.ddsc.internal.configurator.model.bsp.BspBoard;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import java.util.function.Supplier;

import projgen.Cpu;
import projgen.CpuType;
import projgen.Device;
import projgen.PinCountRZTC;

/**
 * Keeps the boards whose default device is one of the offered CPU families and passes every device
 * filter. A board without a default device, and every board while no families are known, is kept.
 */
public class BspBoardFilterPredicate implements Predicate<BspBoard> {

	private final List<CpuType> cpuFamilies;
	private final List<Supplier<IDeviceFilterPredicate>> predicateSuppliers;

	public BspBoardFilterPredicate(List<CpuType> cpuFamilies, List<Supplier<IDeviceFilterPredicate>> predicateSuppliers) {
		this.cpuFamilies = cpuFamilies;
		this.predicateSuppliers = predicateSuppliers == null ? List.of() : new ArrayList<>(predicateSuppliers);
	}

	@Override
	public boolean test(BspBoard board) {
		String deviceId = board.getDefaultDeviceId();
		if (cpuFamilies == null || deviceId == null || deviceId.isEmpty()) {
			return true;
		}
		Device device = findDevice(deviceId);
		// the device filters are created for each test, so they see the current settings
		return device != null && predicateSuppliers.stream().map(Supplier::get).allMatch(p -> p.test(device));
	}

	private Device findDevice(String deviceShortName) {
		for (CpuType cpuType : cpuFamilies) {
			for (Cpu cpu : cpuType.getCpu()) {
				for (PinCountRZTC pinCount : cpu.getPinCountRZTC()) {
					for (Device device : pinCount.getDevice()) {
						if (deviceShortName.equals(device.getShortName())) {
							return device;
						}
					}
				}
			}
		}
		return null;
	}
}
