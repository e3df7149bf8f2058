package com.velrator.cdt.debug.adm.messages.info;

/**
 * Describes which address range a disassembly view shows and how many instructions fit.
 */
public interface IDisassemblyAddressesInfo {

	/**
	 * @return begin address
	 */
	public long getBeginAddress();
	
	/**
	 * @return end address
	 */
	public long getEndAddress();
	
	
	/**
	 * @return line displayed at top of window
	 */
	public int getNextLine ();
	
	/**
	 * @return number of lines to be displayed
	 */
	public int getInstructionsToBeDisplayed();
	

	
}
