package com.velrator.cdt.stackanalysis.model.sni;

import com.velrator.cdt.stackanalysis.model.common.StackAnalysisUtilities;

import java.util.Locale;

/**
 * This class contains constructors and methods to write the all commands to let
 * Core GUI know how to execute the commands
 */
public class SymbolRightInfo {
	/**
	 * Constructor
	 */
	public SymbolRightInfo(){
		// no thing to do
	}
	
	/**
	 * Get All Symbols key in the treedata
	 * 
	 * @return String[] - All item keys.
	 */
	public String[] getAllItemKeys(){
		return StackAnalysisUtilities.getCallerInstance().getAllKeys();
	}
	
	/**
	 * Get address by key
	 * 
	 * @param key String
	 * @return The address is assigned for the item
	 */
	public long getAddress(String key){
		return StackAnalysisUtilities.getCallerInstance().getAddressByKey(key);
	}
	
	/**
	 * Get source by key
	 * 
	 * @param key String
	 * @return String
	 */
	public String getSource(String key){
		return StackAnalysisUtilities.getCallerInstance().getSourceByKey(key);
	}
	
	/**
	 * Get function name by key
	 * 
	 * @param key String
	 * @return String
	 */
	public String getFunctionName(String key){
		return StackAnalysisUtilities.getCallerInstance().getFunctionNameByKey(key);
	}
	
	/**
	 * Get Item Image by key
	 * 
	 * @param key String
	 * @return int
	 */
	public int getImage(String key){
		return StackAnalysisUtilities.getCallerInstance().getImageByKey(key);
	}
	
	/**
	 * Get attributes by key
	 * @param  key String
	 * @return String
	 */
	public String getAttribute(String key){
		return StackAnalysisUtilities.getCallerInstance().getAttributeByKey(key);
	}
	
	/**
	 * Get size by key
	 * @param key String
	 * @return Symbol size
	 */
	public long getSize(String key){
		return StackAnalysisUtilities.getCallerInstance().getSizeByKey(key);
	}
	
	/**
	 * Get Stack size
	 * 
	 * @param key String
	 * @return long
	 */
	public long getStackSize(String key){
		long stackSize = StackAnalysisUtilities.getCallerInstance().getStackSizeByKey(key);
		// Formats the value as hex so that exactly 0xffffffff, which is all ones in the low 32
		// bits, can be recognised and turned into -1. Wider values print more digits and are
		// returned unchanged.
		String hexStringOfStackSize = String.format("0x%08x", stackSize); //$NON-NLS-1$
		if (hexStringOfStackSize != null) {
			//Stack Size is 0xffffffff -> StackSize = -1
			if (hexStringOfStackSize.toLowerCase(Locale.ENGLISH).equals("0xffffffff")) { //$NON-NLS-1$
				stackSize = -1;
			}
		}
		return stackSize;
	}
}
