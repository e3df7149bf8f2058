package com.velrator.cdt.build.memoryusage.api;

/**
 * One section read from a linker map file. Addresses are kept as strings in the map file's own
 * notation rather than parsed numbers, so callers compare or convert them themselves. Size is in
 * bytes and held as a long, so large sections do not overflow an int.
 */
public interface ISectionEntry {
	/**
	 * Get name of section
	 *
	 * @return section name as {@link String}.
	 */
	String getName();

	/**
	 * Get size of section (bytes)
	 *
	 * @return section size as long.
	 */
	long getSize();

	/**
	 * Get the group which the section belongs to
	 *
	 * @return the group of section as {@link String}
	 */
	String getGroup();

	/**
	 * Get the start address of section
	 *
	 * @return the start address of section as {@link String}.
	 */
	String getStartAddress();

	/**
	 * Get the end address of section
	 *
	 * @return the end address of section as {@link String}.
	 */
	String getEndAddress();

	/**
	 * Get the "ALIGN" information of section
	 *
	 * @return align information of section as int.
	 */
	int getAlign();

	/**
	 * Get the attribute information of section
	 *
	 * @return attribute information of section as {@link String}.
	 */
	String getAttribute();

	/**
	 * Get the load address information of section
	 *
	 * @return load address information of section as {@link String}.
	 */
	String getLoadAddress();

	/**
	 * Get the out-of-range code of section
	 *
	 * @return out-of-range code of section as int.
	 */
	int getOutRangeCode();
}
