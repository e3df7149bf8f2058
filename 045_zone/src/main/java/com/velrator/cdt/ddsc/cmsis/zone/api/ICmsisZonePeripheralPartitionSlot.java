package com.velrator.cdt.ddsc.cmsis.zone.api;

import com.velrator.cdt.ddsc.cmsis.zone.api.ICmsisZoneAssignments.Security;

/**
 * A slot in the partitioning of a peripheral with a name and security state assigned. 
 */
public interface ICmsisZonePeripheralPartitionSlot {
	/**
	 * Get the slot's name.
	 * 
	 * @return The slot's name.
	 */
	String getName();
	
	
	/**
	 * Get the slots's security state.
	 * 
	 * @return The security state.
	 */
	Security getSecurity();


	/**
	 * Get the alternative partitioning slot name.
	 * 
	 * @return The alternative name.
	 */
	public default String getPname() {
		// Null means the slot has no alternative name.
		return null;
	}
}
