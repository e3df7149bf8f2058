package com.velrator.cdt.memorymap.manager;

/**
 * The ROM and RAM of one device.
 */
public interface IMemoryMap {

	long getDeviceRomSize();

	long getDeviceRamSize();

	IMemoryRange[] getDeviceRomRanges();

	IMemoryRange[] getDeviceRamRanges();
}
