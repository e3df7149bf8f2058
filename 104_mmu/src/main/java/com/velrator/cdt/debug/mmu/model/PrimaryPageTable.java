package com.velrator.cdt.debug.mmu.model;

/**
 * Primary page table class
 * 
 */
public class PrimaryPageTable extends BasePageTable{

	/**
	 * 4096 entries of 4 bytes each make a 16K table; the four 4K reads in updateAllEntriesByCache
	 * rely on this size.
	 */
	public static final int PPTE_TOTAL_NUMBER = 0x1000;//page table numbers (4096)
	private static final int PPTE_SIZE = 4; //size of each page entry (4bytes)
	
	/**
	 * Constructor
	 * @param addr
	 */
	public PrimaryPageTable(int addr){
		super(addr);
		
		//set tableEntries
		int entryAddress = this.address;	//start address
		// Entry i sits at address + 4*i; data starts at zero until the entries are read from the
		// target.
		for (int i = 0; i < PPTE_TOTAL_NUMBER; i ++){
			tableEntries.add(new PrimaryPageTableEntry(i,entryAddress,0));
			entryAddress += PPTE_SIZE;
		}
	}
}
