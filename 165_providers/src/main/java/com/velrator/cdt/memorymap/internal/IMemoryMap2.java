package com.velrator.cdt.memorymap.internal;

import com.velrator.cdt.memorymap.manager.IMemoryMap;

/**
 * A memory map that also lists its areas.
 */
public interface IMemoryMap2 extends IMemoryMap {

	/** All areas in the order of the map. */
	IMemoryArea[] getAllAreas();

	/** The internal ROM and RAM areas. */
	IMemoryArea[] getInternalAreas();

	IMemoryArea[] getSfrAreas();
}
