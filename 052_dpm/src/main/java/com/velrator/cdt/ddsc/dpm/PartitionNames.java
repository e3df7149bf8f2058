package com.velrator.cdt.ddsc.dpm;

/**
 * This enumerator names the flash, data flash and RAM partitions.
 */
public enum PartitionNames
{
	/**
	 * Reordering these constants changes their ordinal() values and values() order.
	 */
	DATA_FLASH_S, FLASH_S, FLASH_C, RAM_S, RAM_C;
}
