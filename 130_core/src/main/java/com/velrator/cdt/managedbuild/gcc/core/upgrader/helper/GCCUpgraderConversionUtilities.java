package com.velrator.cdt.managedbuild.gcc.core.upgrader.helper;

/**
 * The Class GCCUpgraderConversionUtilities.
 */
public class GCCUpgraderConversionUtilities {
	
	/**
	 * Instantiates a new GCC upgrader conversion utilities.
	 */
	private GCCUpgraderConversionUtilities(){
		
	}
	
	/**
	 * Removes a trailing numeric session ID segment from the option ID.
	 * 
	 * @param option_id the option id
	 * @return the string
	 */
	public static String removeSessionID(String option_id){
		
		
		// If there is no '.', lastIndexOf gives -1 and the whole ID is tested.
		String temp_str = option_id.substring(option_id.lastIndexOf('.') + 1);
		String modifiedID = option_id;
		
		// Only an all-digit last segment is stripped, so "a.b.12345" becomes "a.b" and "a.b.c" is
		// unchanged.
		if (temp_str.matches("[0-9]+")) {
			modifiedID = option_id.substring(0, option_id.lastIndexOf('.'));

			return modifiedID;
		}
		else{
			return modifiedID;
		}
			
		
	}

}
