package com.velrator.cdt.debug.mmu.model;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.cdt.core.IAddress;
import org.eclipse.cdt.dsf.concurrent.CountingRequestMonitor;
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
 * Page Table base Class
 * 
 */
public class BasePageTable {	

	/**
	 * One read covers 4096 bytes, which is 1024 four-byte entries; four such reads cover the whole
	 * 4096-entry primary table.
	 */
	private static final int CACHE_MEMORY_SIZE = 0x1000; //4K

	protected ArrayList<AbstractPageTableEntry> tableEntries = new ArrayList<AbstractPageTableEntry>();					//page table entries data
	protected ArrayList<AbstractPageTableEntry> hitEntries = new ArrayList<AbstractPageTableEntry>();						//hit page table entries
	protected int address;																								//page table start address

	//page table start address
	public BasePageTable(int addr){
		this.address = addr;
	}

	/**
	 * Returns all page table entries
	 * @return tableEntries
	 */
	public List<AbstractPageTableEntry> getAllEntries(){
		return tableEntries;
	}
	
	/**
	 * Returns the hit entry specified by the parameter 
	 * @param i index of content
	 * @return tableEntries
	 */
	public AbstractPageTableEntry getHitEntry(int i){
		return hitEntries.get(i);
	}
	
	/**
	 * Returns the count of hit entries
	 * @return hitEntries size
	 */
	public int getHitEntriesCount(){
		return hitEntries.size();
	}

	/**
	 * Update all entries
	 * @param serviceTracker
	 * @param context
	 * @param rm
	 */
	public void updateAllEntries(DsfServicesTracker serviceTracker, IMemory.IMemoryDMContext context, RequestMonitor rm) {
		
		// An empty table never completes rm, so callers must not wait on it in that case.
		if( ! tableEntries.isEmpty()){
			
			final CountingRequestMonitor crm = new CountingRequestMonitor(DsfSession
					.getSession(context.getSessionId()).getExecutor(), rm) {
				@Override
				public void handleCompleted() {
					rm.done();
				}
			};
			// The counting monitor finishes only after every entry's single read has called done
			// once.
			crm.setDoneCount(tableEntries.size());

			for(AbstractPageTableEntry entry : tableEntries){
				entry.updateEntry(serviceTracker,context,crm);
			}
		}
	}
	
	/**
	 * Get data for all entries with cache memory size 
	 * @param serviceTracker
	 * @param context
	 * @param rm
	 */
	public void updateAllEntriesByCache(DsfServicesTracker serviceTracker, IMemory.IMemoryDMContext context, RequestMonitor rm) {

		// This path also leaves rm pending when the table is empty.
		if( ! tableEntries.isEmpty()){			
			final CountingRequestMonitor crm = new CountingRequestMonitor(DsfSession
					.getSession(context.getSessionId()).getExecutor(), rm) {
				@Override
				public void handleCompleted() {
					rm.done();
				}
			};
			
			//4K x 4 times
			crm.setDoneCount(4);								
			// Assumes a primary table of exactly 4096 entries; the chunk for i = 2 starts at
			// address + 0x2000 and fills entries 2048 to 3071.
			for(int i = 0; i < 4; i++){
				final int startAddress = address + CACHE_MEMORY_SIZE * i;	//address (physical address in main memory)
				// Each 4K chunk holds 1024 entries of 4 bytes, so chunk i starts at entry 1024 *
				// i.
				final int startEntryNumber = 1024 * i;						//PPTE_SIZE = 4
				
				updateSpecifiedEntriesByAddress(serviceTracker,startAddress,startEntryNumber,context,crm);
			}
		}
	}	

	/**
	 * Update for all secondary page table entries
	 * @param serviceTracker
	 * @param context
	 * @param rm
	 */
	public void updateAllSecondaryPageTableEntriesByCache(DsfServicesTracker serviceTracker, IMemory.IMemoryDMContext context,
			RequestMonitor rm) {

		//Create crm
		DsfExecutor exec = DsfSession.getSession(context.getSessionId()).getExecutor();
		final CountingRequestMonitor crm = new CountingRequestMonitor(exec, rm) {
			@Override
			public void handleCompleted() {
				rm.done();
			}
		};

		//Update for all secondary page table entries
		int pageTableCount = 0;
		for(AbstractPageTableEntry entry : tableEntries){
			if(entry.getEntryType() == PageTableEntryType.PAGETABLE){
				((PrimaryPageTableEntry)entry).updateSecondaryPageTableEntriesByCache(serviceTracker,context,crm);
				// The done count is set after the calls because DSF delivers completions on the
				// executor, so it is assigned before any of them is counted; a count of zero
				// completes rm straight away.
				pageTableCount ++;
			}
		}
		
		//Set the crm count equals to page table count
		crm.setDoneCount(pageTableCount);
	}
	
	/**
	 * Update specified table-entries by address
	 * @param tracker
	 * @param address
	 * @param startEntryNumber
	 * @param context
	 * @param rm
	 */
	private void updateSpecifiedEntriesByAddress(DsfServicesTracker tracker, int address, int startEntryNumber, 
			IMemory.IMemoryDMContext context, RequestMonitor rm) {

		//Get memory service
		final IMemory memoryService = tracker.getService(IMemory.class);

		//Set parameters 
		final IAddress newAddress = new Addr64(address);

		//Set request monitor		
		final DataRequestMonitor<MemoryByte[]> drm =
				new DataRequestMonitor<MemoryByte[]>(memoryService.getExecutor(), rm) {
			@Override
			public void handleCompleted() {
				// Reads the entries for this chunk from the returned bytes; a failed read arrives
				// here too, with no data, and leaves the entries as they are.
				if (getData() != null) {
					setMemoryDataToEachEntries(getData(),startEntryNumber);
				}
				rm.done();
			}
		};

		//Get memory data 
		DsfExecutor exec = DsfSession.getSession(context.getSessionId()).getExecutor();
		exec.execute(new DsfRunnable() {
			@Override
			public void run() {
				memoryService.getMemory(context,newAddress, 0, 1, CACHE_MEMORY_SIZE, drm);
			}
		});
	}
	
	/**
	 * Sets memory data to each entry
	 * @param data
	 * @param startEntryNumber
	 */
	private void setMemoryDataToEachEntries(MemoryByte[] data, int startEntryNumber){
			
		int value = 0;
		int entryOffset = 0;
		
		// The data length must be a multiple of 4 and must not run past the end of tableEntries
		// from startEntryNumber.
		for (int i = 0; i < data.length; i += 4) {		
			//Get little endian data			
			value =
					((data[i].getValue() & 0xFF) <<  0) |
					((data[i + 1].getValue() & 0xFF) <<  8) |
					((data[i + 2].getValue() & 0xFF) << 16) |
					((data[i + 3].getValue() & 0xFF) << 24);
			
			// The byte offset divided by four gives the entry index inside the chunk, for example
			// byte 8 is entry 2.
			entryOffset = i/4;
			tableEntries.get(startEntryNumber + entryOffset).setData(value);
		}		
	}
}
