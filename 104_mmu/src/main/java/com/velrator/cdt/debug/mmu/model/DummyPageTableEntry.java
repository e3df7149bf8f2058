/*
 * A placeholder entry whose number, address and data are all zero; it has no entry or memory type,
 * ignores bytes read for it and orders equal to any entry.
 */
package com.velrator.cdt.debug.mmu.model;

import org.eclipse.debug.core.model.MemoryByte;

/**
 * Dummy Page Table Entry
 *
 */
public class DummyPageTableEntry extends AbstractPageTableEntry{

	//Constructor 
	private DummyPageTableEntry(int number, int addr, int data){
		super(number, addr, data);
	}

	/**
	 * Constructor 
	 */
	public DummyPageTableEntry(){
		this(0, 0, 0);
	}
	
	/**
	 * Returns null.
	 */
	@Override
	public PageTableEntryType getEntryType() {
		// A null type never equals PAGETABLE, so BasePageTable skips a dummy when walking
		// secondary tables.
		return null;
	}

	/**
	 * Returns null.
	 */
	@Override
	public PageTableMemoryType getMemoryType() {
		return null;
	}

	/**
	 * Does nothing
	 */
	@Override
	protected void setMemoryData(MemoryByte[] data) {
	}
	
	/**
	 * Does nothing
	 */
	@Override
	public int compareTo(AbstractPageTableEntry other) {			
		return 0;
	}

}
