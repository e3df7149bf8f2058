/*
 * Holds coverage bits for one 4096-address block, one bit per address, and counts the set bits in
 * an address range. getCount(long,long) maps the address to a byte and bit, then reads bytes
 * through getCount(byte,int,int), handing on the addresses still unread as remainder. A block made
 * without data reports no hits.
 */
package com.velrator.cdt.debug.adm;

class CoverageDataBlock {

	private long startAddress = 0;
	private byte[] data = null;
	private int dataCount = 0;
	private static final int BlockSizeAddressRange = 4096;
	private String rawData = null;

	CoverageDataBlock(long startAddress, String data) {
		this.startAddress = startAddress;
		rawData = data;
		convertData(data);			
	}

	CoverageDataBlock(long startAddress) {
		this.startAddress = startAddress;
	}

	/**
	 * Each two characters make one byte, so 2n characters give n bytes and dataCount is n.
	 */
	void convertData(String dataC) {
		int charCount = dataC.length();
		int byteCount = (charCount/2);
		dataCount = byteCount;
		data = new byte[dataCount];

		byte[] bytes;
		byte lower, higher, b;

		bytes = dataC.getBytes();
		int count = 0;
		for (int n = 0; n < bytes.length;  n++, n++) {
			lower = bytes[n];
			higher = bytes[n + 1];
			b = com.velrator.cdt.debug.adm.HexCodec.hexCharsToByte(lower, higher);
			data[count] = b;
			count++;
		}		
	}

	class GetCountResult {
		public GetCountResult(int resultCount, int resultRemainder) {
			count = resultCount;
			remainder = resultRemainder;
		}
		int count = 0;
		int remainder = 0;
	}


	/**
	 * Reads bits from offset upward, lowest first; e.g. 0x0D with offset 2 and length 3 checks
	 * bits 2 to 4 and gives count 2, remainder 0.
	 */
	GetCountResult getCount(byte data, int offset, int length) {
		int count = 0;
		int remainder = length;
		int pos = offset;
		while (pos < 8 && remainder > 0) {			
			boolean boolValue = (data & (1 << pos)) != 0;
			if (boolValue){
				count++;
			}
			pos++;
			remainder--;
		}
		return new GetCountResult(count, remainder);
	}	

	GetCountResult getCount(long startAddress, long length) {		
		long start = startAddress - this.startAddress;
		int firstByte = (int)(start / 8);
		int offset = (int)(start%8);
		
		if (data != null) {
			GetCountResult result1 = getCount(data[firstByte], offset, (int) length);
			if (result1.remainder != 0) {
				int count = result1.count;
				int remainder = result1.remainder;				
				
				// Addresses past the last byte of data come back as remainder.
				for (int n = firstByte + 1; n < dataCount && remainder > 0; n++) {
					GetCountResult result2 = getCount(data[n], 0, remainder);
					count += result2.count;
					remainder = result2.remainder;
				}
				return new GetCountResult(count, remainder);
			} else {
				return result1;
			}
		} else {
			// E.g. a block at 4096 and a request from 8000 of length 300 ends at 8299, past 8191,
			// so remainder is 108.
			long endAddressBlock = this.startAddress + getBlockSizeAddressRange() - 1;
			long endAddress = startAddress + length - 1;
			int remainder = (int)(endAddress - endAddressBlock);
			if (remainder < 0) {
				remainder = 0;
			}
			return new GetCountResult(0, remainder);
		}
	}

	public static int getBlockSizeAddressRange() {		
		return BlockSizeAddressRange;
	}

	public String getRawData() {		
		return (rawData == null) ? "" : rawData;
	}


}
