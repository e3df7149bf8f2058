package com.velrator.cdt.debug.adm;

/**
 * An IAddressRange2 is a range of addresses within a single program.
 */
public interface IAddressRange2
{
	/**
	 * Describes a range as a start address plus a count, not a start and finish pair.
	 */
	public long getAddress();

	public long getCount();
}
