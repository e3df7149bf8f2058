package com.velrator.cdt.debug.mmu.model;

import org.eclipse.debug.core.model.MemoryByte;

/**
 * Represent Second level page table entry(just 1 entry, 4byte)
 *<p>
 * Class for each of the 256 entries of a second level page table. 
 *<p>
 */
public class SecondaryPageTableEntry extends AbstractPageTableEntry
{
	public static final int FAULT_ENTRY = 0x00;
	public static final int LARGEPAGE_ENTRY = 0x01;
	public static final int SMALLPAGE_ENTRY = 0x02;
	public static final int SMALLPAGE_ENTRY2 = 0x03;
		
	/**
	 * Constructor
	 * @param number Entry number
	 * @param addr Memory address of this entry
	 * @param value Data for this entry
	 * @param parent First level page table entry owning this entry
	 */
	public SecondaryPageTableEntry(int number, int addr, int value, AbstractPageTableEntry parent)
	{
		super(number, addr, value);
		this.parent = parent;
	}
	
	/**
	 * Entry type of this page table entry data
	 * @return PageTableEntyType
	 */
	public PageTableEntryType getEntryType()
	{
		int typeValue = this.data & MASK_FOR_ENTRYTYPE;
		PageTableEntryType entryType = null;
		
		switch (typeValue) {
		case FAULT_ENTRY:
			entryType = PageTableEntryType.FAULT;
			break;
			
		case LARGEPAGE_ENTRY:
			entryType = PageTableEntryType.LARGEPAGE;
			break;
			
		case SMALLPAGE_ENTRY:
			entryType = PageTableEntryType.SMALLPAGE;
			break;

		// Type values 2 and 3 both mean a small page; bit 0 is not part of the type in that case.
		case SMALLPAGE_ENTRY2:
			entryType = PageTableEntryType.SMALLPAGE;
			break;

		default:
			entryType = PageTableEntryType.FAULT;
			break;			
		}
		
		return entryType;
	}
	
	/**
	 * Set hex data to this entry
	 * @param data memory bytes of the 32 bit page table entry (little endian)
	 */
	protected void setMemoryData(MemoryByte[] data) {
		
		// Unlike the first level entry, this sets the value directly because a second level entry
		// has no children to rebuild.
		this.data = (data[0].getValue()&0xff) + ((data[1].getValue()&0xff) << 8) + ((data[2].getValue()&0xff) << 16) + ((data[3].getValue()&0xff) << 24);
	}
	
	/**
	 * Common method to get memory type value
	 * For each entry type get the bit info its type
	 * @return PageTableMemoryType
	 */
	public PageTableMemoryType getMemoryType()
	{		
		final PageTableEntryType entryType = getEntryType();
		
		// Fault entries carry no attribute bits.
		if (entryType == PageTableEntryType.FAULT)
		{
			return PageTableMemoryType.NOTYPE;
		}
		
		if (entryType == PageTableEntryType.LARGEPAGE)
		{
			return getMemoryTypeForSectionOrSuperSectionOrLargePage();
		}
			
		if (entryType == PageTableEntryType.SMALLPAGE)
		{
			return getMemoryTypeForSmallPage();
		}
		
		return PageTableMemoryType.NOTYPE;
	}
	
	/**
	 * Get type of small page entry
	 * @return the result memory type of small page
	 */
	private PageTableMemoryType getMemoryTypeForSmallPage () {
		// Bits 3:2 give the low two bits of the result and bits 8:6 the next three; for example
		// 0x1CC gives 3 | (7 << 2) = 31.
		int bitData1 = (data & 0x0C) >> 2;
		int bitData2  = (data & 0x01C0) >> 6;
		int memoryType = bitData1 | (bitData2 << 2);
		
		return getMemoryTypeFromData(memoryType);
	}
	
	/**
	 * Compare self and other page table entry by parent number or number
	 * @param entry
	 * @return compare result, which bigger value -greater value
	 */
	public int compareTo(AbstractPageTableEntry entry) {
		// A first level entry sorts before its own secondary entries; otherwise entries are
		// ordered by first level number, then by their own number.
		if (!entry.hasParentNode()) {
			// Other entry is a first level entry: compare with own parent number
			if (this.parent.number == entry.number)
				return 1;
			else
				return this.parent.number-entry.number;
		}
		else {
			// If same parent, compare entry number
			if (this.parent.number == entry.parent.number)
				return this.number-entry.number;
			else
				// Return the number comparing between its parent page table
				return this.parent.number-entry.parent.number;
		}	
	}
}
