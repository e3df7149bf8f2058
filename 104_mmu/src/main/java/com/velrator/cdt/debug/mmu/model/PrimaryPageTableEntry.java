package com.velrator.cdt.debug.mmu.model;

import org.eclipse.cdt.core.IAddress;
import org.eclipse.cdt.dsf.concurrent.DataRequestMonitor;
import org.eclipse.cdt.dsf.concurrent.DsfExecutor;
import org.eclipse.cdt.dsf.concurrent.DsfRunnable;
import org.eclipse.cdt.dsf.concurrent.RequestMonitor;
import org.eclipse.cdt.dsf.debug.service.IMemory;
import org.eclipse.cdt.dsf.service.DsfServicesTracker;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.cdt.utils.Addr64;
import org.eclipse.debug.core.model.MemoryByte;

/**
 * Represent First level page table entry(4bytes)
 *<p>
 * Class for each entry of the first level page table. 
 *<p>
 */
public class PrimaryPageTableEntry extends AbstractPageTableEntry
{
	public static final int FAULT_ENTRY = 0x00;
	public static final int PAGETABLE_ENTRY = 0x01;
	public static final int SECTION_ENTRY = 0x02;
	public static final int RESERVED = 0x03;
	
	/**
	 * For Cache mode  
	 * Number of bytes read for one secondary page table:
	 * 256 entries of 4 bytes each.
	 */
	private static final int CACHE_MEMORY_SIZE = 1024;
	
	/**
	 * Constructor
	 * @param number Entry number
	 * @param addr Memory address of this entry
	 * @param value Data for this entry
	 **/
	public PrimaryPageTableEntry(int number, int addr, int value)
	{
		super(number, addr, value);
	}
	
	/**
	 * Entry type of this page table entry data
	 * @return PageTableEntyType
	 */
	public PageTableEntryType getEntryType()
	{
		// The low two bits select the entry kind, so the value is always 0 to 3 and the default
		// branch is never reached.
		int typeValue = data & MASK_FOR_ENTRYTYPE;
		PageTableEntryType entryType;
		
		switch (typeValue) {
		case FAULT_ENTRY:
			entryType = PageTableEntryType.FAULT;
			break;
			
		case PAGETABLE_ENTRY:
			entryType = PageTableEntryType.PAGETABLE;
			break;
			
		case SECTION_ENTRY:
			// Bit 18 separates a supersection from a plain section; both share type value 2.
			if ((data & MASK_FOR_BIT18) == MASK_FOR_BIT18) {
				entryType = PageTableEntryType.SUPERSECTION;
			}else {
				entryType = PageTableEntryType.SECTION;
			}
			break;

		case RESERVED:
			entryType = PageTableEntryType.RESERVED;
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
		
		// Bytes are assembled little endian; each is masked with 0xff so a negative byte value
		// does not sign-extend into the higher bits.
		int currentData = (data[0].getValue()&0xff) + ((data[1].getValue()&0xff) << 8) + ((data[2].getValue()&0xff) << 16) + ((data[3].getValue()&0xff) << 24);
		prepareSecondaryPageTableEntries(currentData);
	}
	
	/**
	 * Set entry value from uncache
	 * @param data entry hex data
	 */
	public void setData(int data) {
		// Must run before super.setData, because prepareSecondaryPageTableEntries compares against
		// the old this.data and does nothing when the value is unchanged.
		prepareSecondaryPageTableEntries(data);
		super.setData(data);
	}
	
	/**
	 * Prepare secondary page table
	 * @param newData
	 */
	private void prepareSecondaryPageTableEntries(final int newData) {
		// Children are rebuilt only when the value changes, so repeated writes of the same value
		// keep the existing secondary entries and their data.
		if (this.data != newData)
		{
			// create second level pagetable entries
			this.data = newData;
			this.children.clear();
	
			if (getEntryType() == PageTableEntryType.PAGETABLE)
			{
				// Clearing the low 10 bits gives the 1KB aligned table base; for example
				// 0x80001C01 becomes 0x80001C00, and the children then sit at 0x80001C00,
				// 0x80001C04 and onward.
				int entryAddress = this.data & ~0x03FF;
				// 256 entries of 4 bytes each cover the 1024 bytes read in cache mode.
				for (int i = 0; i < SPTE_TOTAL_NUMBER; i++) {
					children.add(new SecondaryPageTableEntry(i, entryAddress, 0, this));
					entryAddress += PTE_SIZE;
				}
			}
		}
	}
	
	/**
	 * Update page table data under SpecifiedSecondaryPageTable from cache
	 * @param serviceTracker  Used to get the service used to get memory from cache   
	 * @param context  Memory context used to get memory from cache   
	 * @param rm Request monitor used to when getting memory from cache for asynchronous call
	 */
	public void updateSecondaryPageTableEntriesByCache(DsfServicesTracker serviceTracker, final IMemory.IMemoryDMContext context, final RequestMonitor rm) {
		
		// Only coarse page table entries have children, so other entry types neither read memory
		// nor call rm.done().
		if (getEntryType() == PageTableEntryType.PAGETABLE)
		{
			// Get service to get memory from cache
			final IMemory memoryService = serviceTracker.getService(IMemory.class);
			
			// data & 0xFFFFFC00: keep bits 31 to 10, the 1KB aligned address of the secondary page table
			int startAddress = (data & 0xFFFFFC00);
			final IAddress newAddress = new Addr64(startAddress);
			
			DataRequestMonitor<MemoryByte[]> drm = new DataRequestMonitor<MemoryByte[]>(memoryService.getExecutor(), rm){
				@Override
				public void handleCompleted() {
					// Set the data to page table entries; a failed read brings no data and leaves
					// them as they are.
					if (getData() != null) {
						setMemoryDataToEachSecondaryPageTableEntries(getData());
					}
					rm.done();
				}
			};
			
			// Get secondary page table entry memory by cache
			DsfExecutor exec = DsfSession.getSession(context.getSessionId()).getExecutor();
			// The memory service must be called on the session executor thread.
			exec.execute (new DsfRunnable() {
				public void run() {
					// Use service to get memory from cache
					memoryService.getMemory(context,newAddress, 0, 1, CACHE_MEMORY_SIZE, drm);
				}
			});					
		}		
	}	
	
	/**
	 * Set uncache memory data to secondary page table entries
	 * @param data
	 */
	private void setMemoryDataToEachSecondaryPageTableEntries(MemoryByte[] data) {
		
		int value = 0;
		int entryOffset = 0;
		// Four bytes are consumed per step, so data.length is expected to be a multiple of 4 and
		// at most 1024, matching the 256 children.
		for (int i = 0; i<data.length; i+=PTE_SIZE) {
			value = (data[i].getValue()&0xff) + ((data[i+1].getValue()&0xff) << 8) + ((data[i+2].getValue()&0xff) << 16) + ((data[i+3].getValue()&0xff) << 24);
			entryOffset = i/PTE_SIZE;
			children.get(entryOffset).setData(value);
		}
	}

	/**
	 * Common method to get memory type value
	 * For each entry type get the bit info its type
	 * @return PageTableMemoryType
	 */
	public PageTableMemoryType getMemoryType()
	{		
		final PageTableEntryType entryType = getEntryType();
		
		// Only section and supersection entries carry memory attribute bits.
		if (entryType != PageTableEntryType.FAULT && entryType != PageTableEntryType.PAGETABLE && entryType != PageTableEntryType.RESERVED )
		{
			return getMemoryTypeForSectionOrSuperSectionOrLargePage();
		}
		return PageTableMemoryType.NOTYPE;
	}
	
	/**
	 * Compare self and other page table entry by number
	 * @param entry
	 * @return compare result, which bigger value -greater value
	 */
	public int compareTo(AbstractPageTableEntry entry) {
		// A secondary entry sorts after its own parent and ordering otherwise follows the parent's
		// number, keeping children grouped under their first level entry.
		if(entry.hasParentNode())
		{
			if(this.number == entry.parent.number)
				return -1;
			else
				// Return number comparison between this page table and other's parent page table
				return this.number-entry.parent.number;
		}
		else
		{
			// Compare number of this entry and other entry
			return this.number-entry.number;
		}
	}
}
