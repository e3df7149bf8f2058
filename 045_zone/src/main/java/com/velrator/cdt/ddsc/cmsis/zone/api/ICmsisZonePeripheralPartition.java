package com.velrator.cdt.ddsc.cmsis.zone.api;

import java.util.Collection;
import java.util.Optional;

import com.velrator.cdt.ddsc.cmsis.zone.api.ICmsisZoneAssignments.Security;

/**
 * The partitioning of a single peripheral.
 */
public interface ICmsisZonePeripheralPartition {
	/**
	 * Get the peripheral's name.
	 * 
	 * @return The peripheral's name.
	 */
	String getName();
	
	
	/**
	 * Get the peripheral's security state. This is to simplify the definition of peripherals with only one state.
	 * 
	 * @return The state (undefined if more than one available).
	 */
	Optional<Security> getSecurity();

	
	/**
	 * Get the group the peripheral belongs to.
	 * 
	 * @return The group this peripheral belongs to.
	 */
	Optional<String> getGroup();
	
	
	/**
	 * Get the alternative name of the peripheral.
	 * 
	 * @return The alternative name of the peripheral.
	 */
	default String getPname() {
		// Without an alternative name this returns null, not an empty Optional, unlike getGroup.
		return null;
	}
	
	
	/**
	 * Get the peripheral's slots.
	 * 
	 * @return The peripheral's slots.
	 */
	Collection<ICmsisZonePeripheralPartitionSlot> getSlots();	


	/**
	 * Add a slot to the peripheral's definition.
	 * 
	 * @param name The name of slot.
	 * @param security The security state of the slot.
	 * 
	 * @deprecated Use {@link #setSlot(String, String, Security)}. Replaced with version 1.19.
	 */
	@Deprecated(since="1.19", forRemoval=true)
	void setSlot(String name, Security security);
	
	/**
	 * Add a slot to the peripheral's definition.
	 * 
	 * @param pname The alternative name of slot.
	 * @param name The name of slot.
	 * @param security The security state of the slot.
	 */
	void setSlot(String pname, String name, Security security);
	
	
	/**
	 * Get the security state of individual slots.
	 * 
	 * @param name Slot name (ASCII).
	 * @return Slot security state if slot exists, otherwise empty.
	 */
	Optional<Security> getSecurity(String name);
	
	/**
	 * Get the peripheral is coupled with an other peripheral.
	 * 
	 * @return If the peripheral is coupled with an other peripheral.
	 */
	default boolean isCoupled() {
		// Peripherals are not coupled unless an implementation says so.
		return false;
	}
}
