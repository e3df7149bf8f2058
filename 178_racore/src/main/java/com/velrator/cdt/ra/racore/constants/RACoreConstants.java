package com.velrator.cdt.ra.racore.constants;

/**
 * This class contains all project wide constants
 */
public class RACoreConstants {
	
	/**
	 * Key for looking up the RA family context, shared by every RA provider so they all resolve
	 * the same context.
	 */
	public static final String RA_FAMILY_CONTEXT_ID= "ra"; //$NON-NLS-1$
	
	public static final String RA_EXE_PROJECT_NATURE_ID= "com.velrator.cdt.ra.contentgen.raExecutableNature"; //$NON-NLS-1$
	
	/**
	 * Private so the class cannot be instantiated, since it only holds constants.
	 */
	private RACoreConstants() {
		
	}
}
