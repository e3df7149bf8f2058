package com.velrator.cdt.memorymap.internal;

/**
 * The basic kinds of memory area, named as in the memory map files.
 */
public enum MemoryAreaType {
	InternalRom, ExternalRom, InternalRam, ExternalRam, DataFlash, Sfr;

	/** The type with the given name, ignoring case; null when there is none. */
	public static MemoryAreaType parse(String name) {
		for (MemoryAreaType type : values()) {
			if (type.name().equalsIgnoreCase(name)) {
				return type;
			}
		}
		return null;
	}
}
