package com.velrator.cdt.debug.mmu.model;

import java.util.ArrayList;
import java.util.List;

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
 * Abstract Page Table Entry class
 * 
 */
public abstract class AbstractPageTableEntry implements
		Comparable<AbstractPageTableEntry> {

	//Bit1:Bit0
	public static final int MASK_FOR_ENTRYTYPE = 0x03;	
	//Bit3:Bit2
	public static final int MASK_FOR_BIT3_BIT2 = 0xC;				
	//Bit8:Bit6
	public static final int MASK_FOR_BIT8_BIT6 = 0x1C0;			
	//Bit14:Bit12
	public static final int MASK_FOR_BIT14_BIT12 = 0x7000;		
	//Bit18
	public static final int MASK_FOR_BIT18 = 0x40000;				

	//All entries number for secondary page table
	protected static final int SPTE_TOTAL_NUMBER = 256;	

	//Page Table Memory type info, indexed by the 5-bit memory type value
	protected static final PageTableMemoryType[] PTMTList = {
		PageTableMemoryType.STRONGLYORDER,
		PageTableMemoryType.SHAREDDEVICE,
		PageTableMemoryType.NORMAL_L1L2,
		PageTableMemoryType.NORMAL_L1L2,
		PageTableMemoryType.NORMAL_NOCASH,//0b00100
		PageTableMemoryType.RESERVED,
		PageTableMemoryType.IMPLEMENTATIONDDEFINITION,
		PageTableMemoryType.NORMAL_L1L2,
		PageTableMemoryType.UNSHAREDDEVICE,
		PageTableMemoryType.RESERVED,//0b01001
		PageTableMemoryType.RESERVED,
		PageTableMemoryType.RESERVED,
		PageTableMemoryType.RESERVED,
		PageTableMemoryType.RESERVED,
		PageTableMemoryType.RESERVED,
		PageTableMemoryType.RESERVED,//0b01111
		PageTableMemoryType.NORMAL_NOCASH,
		PageTableMemoryType.NORMAL_L1,
		PageTableMemoryType.NORMAL_L1,
		PageTableMemoryType.NORMAL_L1,
		PageTableMemoryType.NORMAL_L2,
		PageTableMemoryType.NORMAL_L1L2,
		PageTableMemoryType.NORMAL_L1L2,
		PageTableMemoryType.NORMAL_L1L2,//0b10111
		PageTableMemoryType.NORMAL_L2,
		PageTableMemoryType.NORMAL_L1L2,
		PageTableMemoryType.NORMAL_L1L2,
		PageTableMemoryType.NORMAL_L1L2,
		PageTableMemoryType.NORMAL_L2,
		PageTableMemoryType.NORMAL_L1L2,
		PageTableMemoryType.NORMAL_L1L2,
		PageTableMemoryType.NORMAL_L1L2,//0b11111
	};

	/**
	 * Each entry is one 32-bit word, so a single memory read of this many bytes fetches exactly
	 * one entry.
	 */
	protected static final int PTE_SIZE = 4;			
		
	protected int number;			//entry number(index)
	protected int data;				//page table entry value
	protected int address;			//page table entry address (physical address in main memory)
	protected AbstractPageTableEntry parent;	//parent node
	protected ArrayList<AbstractPageTableEntry> children;	//children nodes list

	//Constructor
	public AbstractPageTableEntry (int number, int addr, int data) {
		this.number = number;
		this.data = data;
		this.address = addr;
		children = new ArrayList<AbstractPageTableEntry>();
	}

	/**
	 * Sets page table entry value
	 * @param data
	 */
	public void setData(int data) {
		this.data = data;
	}

	/**
	 * Gets page table entry value
	 * @return data
	 */
	public int getData() {
		return this.data;
	}

	/**
	 * Sets page table entry address(offset)
	 * @param value
	 */
	public void setAddress(int value) {
		this.address = value;
	}

	/**
	 * Gets page table entry number(index)
	 * @return number
	 */
	public int getNumber() {
		return this.number;
	}

	/**
	 * Sets page table entry number(index)
	 * @param value
	 */
	public void setNumber(int value) {
		this.number = value;
	}

	/**
	 * Gets page table entry address(offset)
	 * @return address
	 */
	public int getAddress() {
		return address;
	}
	
	/**
	 * Returns true if parent node is existed
	 * @return boolean
	 */
	public boolean hasParentNode(){
		if(parent != null){
			return true;
		}
		return false;
	}

	/**
	 * Returns true if child node is existed.
	 * @return boolean
	 */
	public boolean hasChildNodes(){
		if(children == null)
		{
			return false;
		}
		return children.isEmpty() ? false:true;
	}
	
	/**
	 * Returns the page table entry type.
	 * @return PageTableEntryType object
	 */
	public abstract PageTableEntryType getEntryType();

	/**
	 * Gets page table memory type.
	 * @return PageTableMemoryType object
	 */
	public abstract PageTableMemoryType getMemoryType();

	/**
	 * Gets parent node
	 * @return parent
	 */
	public AbstractPageTableEntry getParent() {
		return parent;
	}

	/**
	 * Gets children nodes list
	 * @return children
	 */
	public List<AbstractPageTableEntry> getChildList() {
		return children;
	}
		
	/**
	 * Search the entry data by using serviceTracker
	 * @param serviceTracker
	 * @param context
	 * @param rm
	 */
	public void updateEntry(DsfServicesTracker serviceTracker,final IMemory.IMemoryDMContext context, RequestMonitor rm) {

		//Get memory service
		IMemory memoryService = serviceTracker.getService(IMemory.class);

		// Runs on the memory service's executor; a failed read brings no data and leaves the entry
		// data as it is.
		final DataRequestMonitor<MemoryByte[]> drm =
				new DataRequestMonitor<MemoryByte[]>(memoryService.getExecutor(), rm) {
			@Override
			public void handleCompleted() {
				if (getData() != null) {
					setMemoryData(getData());
				}
				rm.done();
			}
		};

		//Set parameters
		final IAddress newAddress = new Addr64(address);

		//Get Memory
		DsfExecutor exec = DsfSession.getSession(context.getSessionId()).getExecutor();
		// The read is posted to the session executor because DSF services expect to be called only
		// from their own dispatch thread.
		exec.execute(new DsfRunnable() {
			@Override
			public void run() {
				// Word size 1 with a count of 4 reads the four raw bytes of the entry starting at
				// its physical address.
				memoryService.getMemory(context, newAddress, 0, 1, PTE_SIZE, drm);
			}
		});
	}
	
	/**
	 * Sets the memory data.
	 * @param data MemoryByte[] 
	 */
	protected abstract void setMemoryData(MemoryByte[] data);
	
	/**
	 * Gets memory type for section or super section or large page
	 * @return PageTableMemoryType
	 */
	protected PageTableMemoryType getMemoryTypeForSectionOrSuperSectionOrLargePage(){
		//Data bit[14:12][3:2]
		int bitData1 = (data & MASK_FOR_BIT3_BIT2) >> 2; //data[3:2]
		// Bits 14:12 form the upper three bits of the 5-bit index and bits 3:2 the lower two, for
		// example data 0x500C gives 0b101 and 0b11, so the index is 0b10111 = 23.
		int bitData2 = (data & MASK_FOR_BIT14_BIT12) >> 12; //data[14:12]
		int memoryType = bitData1 | (bitData2 << 2);		
		return getMemoryTypeFromData(memoryType);
	}
	
	/**
	 * Gets memory type from data
	 * @param memoryType
	 * @return PageTableMemoryType
	 */
	protected PageTableMemoryType getMemoryTypeFromData(int memoryType){
		// Masking to 5 bits keeps any input inside the 32-entry PTMTList table, so no value can
		// index out of range.
		return PTMTList[memoryType & 0x1f];
	}

}
