/*
 * Kinds of page table entry, each shown by toString through its localized string from
 * MmuViewMessages.
 */
package com.velrator.cdt.debug.mmu.model;

import com.velrator.cdt.debug.mmu.ui.MmuViewMessages;

/**
 * Page Table Entry Types.
 *
 */
public enum PageTableEntryType {
	/**
	 * DummyPageTableEntry reports null instead of any of these constants, so callers comparing
	 * entry types must allow for null.
	 */
	FAULT,			//Fault
	/**
	 * BasePageTable looks for PAGETABLE to find the entries that point to a secondary table, and
	 * casts them to PrimaryPageTableEntry.
	 */
	PAGETABLE,		//Page Table
	SECTION,		//Section
	SUPERSECTION,	//Super Section
	LARGEPAGE,		//Large Page
	SMALLPAGE,		//Small Page
	RESERVED;		//Reserved

	@Override
	public String toString() {
		String result = ""; //$NON-NLS-1$
		switch (this) {
		case FAULT:
			result = MmuViewMessages.PageTableEntryType_Fault;
			break;
		
		case PAGETABLE:
			result = MmuViewMessages.PageTableEntryType_PageTable;
			break;
			
		case SECTION:
			result = MmuViewMessages.PageTableEntryType_Section;
			break;
			
		case SUPERSECTION:
			result = MmuViewMessages.PageTableEntryType_SuperSection;
			break;
			
		case LARGEPAGE:
			result = MmuViewMessages.PageTableEntryType_LargePage;
			break;
			
		case SMALLPAGE:
			result = MmuViewMessages.PageTableEntryType_SmallPage;
			break;
			
		case RESERVED:
			result = MmuViewMessages.PageTableEntryType_Reserved;

		default:
			break;
		}
		
		return result;
	}
}
