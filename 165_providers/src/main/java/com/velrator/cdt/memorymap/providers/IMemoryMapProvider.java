/*
 * Lists device names, tells whether a map exists for one, and returns that map.
 */
package com.velrator.cdt.memorymap.providers;

import com.velrator.cdt.memorymap.internal.IMemoryMap2;

public interface IMemoryMapProvider
{
	IMemoryMap2 getMapForDevice(String deviceName);
	boolean hasMapForDevice(String deviceName);
	String[] getDeviceNames();
}
