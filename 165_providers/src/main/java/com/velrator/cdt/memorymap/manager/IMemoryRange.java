package com.velrator.cdt.memorymap.manager;

import java.math.BigInteger;

/**
 * An address range of a device's memory; the end address is inclusive.
 */
public interface IMemoryRange {

	BigInteger getStartAddress();

	BigInteger getEndAddress();

	/** The number of bytes from the start to the end address, both included. */
	long getSize();
}
