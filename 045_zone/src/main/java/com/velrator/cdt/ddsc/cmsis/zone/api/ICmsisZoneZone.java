package com.velrator.cdt.ddsc.cmsis.zone.api;

import java.util.List;

import com.velrator.cdt.ddsc.cmsis.zone.api.ICmsisZoneAssignments.Security;

/**
 * An isolation unit for a subset of memory resources and peripherals.
 */
public interface ICmsisZoneZone {
	/**
	 * Get the core the zone belongs to.
	 * 
	 * @return The zone's core.
	 */
	String getCore();

	/**
	 * Get the name of the zone.
	 * 
	 * @return The zone's name.
	 */
	default String getName() {
		// The default name is null. CmsisZoneZone always sets a name, derived from the core when
		// none is given.
		return null;
	}
	
	/**
	 * Get the security state of the zone.
	 * 
	 * @return The zone's security state.
	 */
	Security getSecurity();
	
	/**
	 * Get the memory partitions of the zone.
	 * 
	 * @return The memory partitions of the zone.
	 */
	List<ICmsisZoneMemoryPartition> getMemoryPartitions();
	
	/**
	 * Get the peripheral partitions of the zone.
	 * 
	 * @return The peripheral partitions of the zone.
	 */
	List<ICmsisZonePeripheralPartition> getPeripheralPartitions();
	
	/**
	 * Add a memory partition to this zone.
	 * 
	 * @param memoryPartition The memory partition's configuration.
	 */
	void addMemoryPartition(ICmsisZoneMemoryPartition memoryPartition);

	/**
	 * Add a peripheral partition to this zone.
	 * 
	 * @param peripheralPartition The peripheral partition's configuration.
	 */
	void addPeripheralPartition(ICmsisZonePeripheralPartition peripheralPartition);
}
