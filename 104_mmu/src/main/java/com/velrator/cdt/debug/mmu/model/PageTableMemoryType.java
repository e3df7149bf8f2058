/*
 * Memory attribute kinds for page table entries, each shown by toString as a localized string from
 * MmuViewMessages, except NOTYPE, which shows a dash.
 */
package com.velrator.cdt.debug.mmu.model;

import com.velrator.cdt.debug.mmu.ui.MmuViewMessages;

/**
 * Page Table Memory Types.
 * 
 */
public enum PageTableMemoryType {
	/**
	 * AbstractPageTableEntry.PTMTList maps each 5-bit type value to one of these and uses every
	 * constant except NOTYPE; for example, data bits [3:2]=0b00 and [14:12]=0b001 give 0b00100,
	 * which is NORMAL_NOCASH.
	 */
	STRONGLYORDER,
	SHAREDDEVICE,
	IMPLEMENTATIONDDEFINITION,
	UNSHAREDDEVICE,
	RESERVED,
	NORMAL_NOCASH,		//Normal, No cachable
	NORMAL_L1,			//Normal, Cachable, L1 only
	NORMAL_L2,			//Normal, Cachable, L2 only
	NORMAL_L1L2,		//Normal, Cachable, L1 and L2
	/**
	 * NOTYPE has no slot in PTMTList, so getMemoryTypeFromData never returns it.
	 */
	NOTYPE;

	@Override
	public String toString() {
		String result = ""; //$NON-NLS-1$
		switch (this) {
		case STRONGLYORDER:
			result = MmuViewMessages.PageTableMemoryType_STRONGLY_ORDER;
			break;
		
		case SHAREDDEVICE:
			result = MmuViewMessages.PageTableMemoryType_SHARED_DEVICE;
			break;
			
		case IMPLEMENTATIONDDEFINITION:
			result = MmuViewMessages.PageTableMemoryType_IMPLEMENTATION_DEFINITION;
			break;
			
		case UNSHAREDDEVICE:
			result = MmuViewMessages.PageTableMemoryType_UNSHARED_DEVICE;
			break;
			
		case RESERVED:
			result = MmuViewMessages.PageTableMemoryType_RESERVED;
			break;
			
		case NORMAL_NOCASH:
			result = MmuViewMessages.PageTableMemoryType_NORMAL_NOCASH;
			break;
			
		case NORMAL_L1:
			result = MmuViewMessages.PageTableMemoryType_NORMAL_L1;
			break;
			
		case NORMAL_L2:
			result = MmuViewMessages.PageTableMemoryType_NORMAL_L2;
			break;
			
		case NORMAL_L1L2:
			result = MmuViewMessages.PageTableMemoryType_NORMAL_L1L2;
			break;
			
		case NOTYPE:
			result = "-";
			
		default:
			break;
		}
		return result;
	}

}
