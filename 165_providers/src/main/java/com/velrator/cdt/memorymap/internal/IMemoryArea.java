package com.velrator.cdt.memorymap.internal;

import com.velrator.cdt.memorymap.manager.IMemoryRange;

/**
 * One memory area of a device with its kind.
 */
public interface IMemoryArea extends IMemoryRange {

	MemoryAreaType getBasicType();

	/** The finer kind the map gives the area (e.g. a family specific name); may be empty. */
	String getDetailedType();
}
