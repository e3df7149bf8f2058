/*
 * Counts covered addresses in a range by caching 4096-address blocks, keyed by their aligned start
 * address, and fetching any missing block through iAnalysis. Once a block fetch fails,
 * getCoverageData uses the simple request for every later call until reset.
 */
package com.velrator.cdt.debug.adm;

import com.velrator.cdt.debug.adm.messages.info.CoverageDataInfo;

import java.util.HashMap;

public class CoverageDataManager extends HashMap<Long, CoverageDataBlock> {

	private static final long serialVersionUID = -4453601151908173600L;
	private IAnalysis iAnalysis = null;
	/**
	 * Cleared by the first failed block fetch; reset sets it back.
	 */
	private boolean blockSupported = true;


	public CoverageDataManager(IAnalysis iAnalysis) {
		this.iAnalysis = iAnalysis;		
	}

	public IAnalysisData.ICoverageData getCoverageData(long startAddress, long endAddress, IAnalysisData.CoverageDataType coverageDataRequestType, IAnalysisData.CoverageByteSize byteSize)
			throws NotSupportedException, TargetTimeoutException, NotReadyException {
			
		if (blockSupported) {
			// A negative count means a block could not be fetched.
			int count = GetCoverageCount(startAddress, endAddress);
			if (count >= 0) {								
				return new CoverageData(0, count, 0, 0, 0);													
			} else {
				// simple getting block only supported
				blockSupported = false;
				return iAnalysis.getCoverageDataSimple(startAddress, endAddress, coverageDataRequestType, byteSize); 
			}
		} else {
			// simple getting block only supported
			return iAnalysis.getCoverageDataSimple(startAddress, endAddress, coverageDataRequestType, byteSize);
		}
	}

	public int GetCoverageCount(long startAddress, long endAddress) {
		int count = 0;
		int remainder = (int) (endAddress - startAddress + 1);        	
		long sAddress = startAddress;			
		// Integer division then multiplication aligns down; e.g. 5000 gives block 4096.
		long addressBlockStart = (sAddress / CoverageDataBlock.getBlockSizeAddressRange());
		addressBlockStart *= CoverageDataBlock.getBlockSizeAddressRange();
			
		while (remainder > 0) {
			CoverageDataBlock block = get(addressBlockStart);          
			if (block == null) {
				// On success the block is now in the map, so the next pass reads it; on failure
				// the whole count is -1.
				int rV = getDataBlock(addressBlockStart);
				if (rV != 0)
					return -1;				
			} else {
				CoverageDataBlock.GetCountResult result = block.getCount(sAddress, remainder);
				count += result.count;
				remainder = result.remainder;
				if (remainder != 0) {
					// The next block is then read from its first address.
					addressBlockStart += CoverageDataBlock.getBlockSizeAddressRange();
					sAddress = addressBlockStart;
				}
			}
		}
		return count;
	}

	int getDataBlock(long addressBlockStart) {
		CoverageDataInfo coverageData = null;
		CoverageDataBlock block = null;
		// A thrown exception leaves coverageData null, which returns 1.
		try {
			coverageData = iAnalysis.getCoverageDataBlock(addressBlockStart, addressBlockStart + CoverageDataBlock.getBlockSizeAddressRange() -1);
		} catch (NotSupportedException | TargetTimeoutException | NotReadyException e) {			
			e.printStackTrace();
		}
		if (coverageData != null) {
			if (!coverageData.isNotSupported() && !coverageData.isNoData()) {
				block = new CoverageDataBlock(addressBlockStart, coverageData.getData());
				put(addressBlockStart, block);
				return 0;
			} else if (!coverageData.isNotSupported() && coverageData.isNoData()) {
				// A block with no data is cached too, so it counts as zero hits.
				block = new CoverageDataBlock(addressBlockStart);
				put(addressBlockStart, block);
				return 0;
			} else if (coverageData.isNotSupported()){
				return 1; // block related request shall be avoided in the future
			}
		}		
		return 1;		
	}

	public void reset() {
		clear();
		blockSupported = true;
	}

}
