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
 * Keeps the boards whose default device is among the offered CPU families and passes every device
 * filter predicate. Boards without a default device, and every board while no families are known,
 * are kept.
 */
public class BspBoardFilterPredicate implements Predicate<BspBoard> {

	private final List<CpuType> cpuFamilies;
	private final List<Supplier<IDeviceFilterPredicate>> predicateSuppliers;

	public BspBoardFilterPredicate(final List<CpuType> cpuFamilies,
			final List<Supplier<IDeviceFilterPredicate>> predicateSuppliers) {
		this.cpuFamilies = cpuFamilies;
		this.predicateSuppliers = predicateSuppliers != null ? new ArrayList<>(predicateSuppliers) : new ArrayList<>();
	}

	@Override
	public boolean test(final BspBoard board) {
		String deviceId = board.getDefaultDeviceId();
		if (cpuFamilies == null || deviceId == null || deviceId.isEmpty()) {
			return true;
		}
		Device device = findDevice(deviceId);
		if (device == null) {
			return false;
		}
		// Suppliers are called for each test, so every check gets fresh predicates.
		IDeviceFilterPredicate combined = predicateSuppliers.stream().map(Supplier::get)
				.reduce((IDeviceFilterPredicate) d -> true, IDeviceFilterPredicate::and);
		return combined.test(device);
	}

	private Device findDevice(final String deviceShortName) {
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
