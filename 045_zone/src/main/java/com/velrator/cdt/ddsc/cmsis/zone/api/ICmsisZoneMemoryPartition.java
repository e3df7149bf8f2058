package com.velrator.cdt.ddsc.cmsis.zone.api;

/**
 * Definition of a memory partition. The partition is a subset of a memory resource and is assigned to a zone.
 */
public interface ICmsisZoneMemoryPartition {
	
	/**
	 * Get the name of the memory resource the partition belongs to.
	 * 
	 * @return Name of the parent.
	 */
	public String getParent();
	
	
	/**
	 * Get the name of the memory partition.
	 * 
	 * @return Name of the memory partition.
	 * 
	 */
	public String getName();

	
	/**
	 * Get the start address of the partition within the memory resource.
	 * 
	 * @return Start of the partition.
	 */
	public long getOffset();
	
	
	/**
	 * Get the size of the partition.
	 * 
	 * @return Size of the partition.
	 */
	public long getSize();
	
	
	/**
	 * Get the security state of the memory partition.
	 * 
	 * @return Security state of memory partition.
	 */
	public ICmsisZoneAssignments.Security getSecurity();


	/**
	 * Get the alternative partition name.
	 * 
	 * @return The alternative name.
	 */
	public default String getPname() {
		// Implementations that do not provide an alternative name return null, not an empty
		// string.
		return null;
	}

	
	/**
	 * Get if this memory partition is defined by the user.
	 * 
	 * @return True if the partition is defined by the user else false.
	 */
	default public boolean isUserDefined() {
		// By default a partition is treated as not defined by the user.
		return false;
	}
}
