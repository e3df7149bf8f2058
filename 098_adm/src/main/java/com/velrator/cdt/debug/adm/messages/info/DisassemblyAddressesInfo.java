/*
 * Holds one disassembly window: the address range, the index of the top line and how many
 * instructions to show, all fixed at construction with no setters.
 */
package com.velrator.cdt.debug.adm.messages.info;

public class DisassemblyAddressesInfo implements IDisassemblyAddressesInfo {

	public DisassemblyAddressesInfo(Long beginAddress, Long endAddress, int nextLineIndex,
			int instructionsTobeDisplayed) {
		super();
		// The Long arguments are unboxed into long fields here, so passing null throws a
		// NullPointerException.
		this.beginAddress = beginAddress;
		this.endAddress = endAddress;
		this.nextLineIndex = nextLineIndex;
		this.instructionsTobeDisplayed = instructionsTobeDisplayed;
	}
	
	@Override
	public long getBeginAddress() {
		return beginAddress;
	}

	@Override
	public long getEndAddress() {
		return endAddress;
	}

	@Override
	public int getNextLine () {
		return nextLineIndex;
	}

	@Override
	public int getInstructionsToBeDisplayed() {
		return instructionsTobeDisplayed;
	}
	

	private long		beginAddress = 0L;
	private long		endAddress = 0L;
	private int			nextLineIndex = -1;
	private int			instructionsTobeDisplayed = 0;

}
