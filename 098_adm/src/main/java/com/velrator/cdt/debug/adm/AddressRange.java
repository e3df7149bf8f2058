/*
 * Stores a start address and a count, set once in the constructor and returned through
 * IAddressRange2.
 */
package com.velrator.cdt.debug.adm;

public class AddressRange implements IAddressRange2 {

	private long address = 0;
	private long count = 0;

	public AddressRange(long address, long count) {
		this.address = address;
		this.count = count;
	}

	@Override
	public long getAddress() {
		return address;
	}

	@Override
	public long getCount() {
		return count;
	}

}
