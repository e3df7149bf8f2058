/*
 * Holds the string keys that every provider below passes to the family context manager to select
 * its device family.
 */
package com.velrator.cdt.rz.ddsc.core.constants;

public class RZCoreConstants
{
	public static final String RZV_FAMILY_CONTEXT_ID="rzv";
	public static final String RZN_FAMILY_CONTEXT_ID="rzn";
	public static final String RZG_FAMILY_CONTEXT_ID="rzg";
	public static final String RZA_FAMILY_CONTEXT_ID="rza";
	public static final String RZT_FAMILY_CONTEXT_ID="rzt";
	
	/**
	 * Private, so this holder of constants is never instantiated.
	 */
	private RZCoreConstants() 
	{
	}
}
