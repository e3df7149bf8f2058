package com.velrator.cdt.debug.adm;

/**
 * Interface that is the wrapper for the notification when connected to the
 * ADM (enables other components to be notified when connected).
 */
public interface IADMConnectionNotify
{
	/**
	 * Notify registered classes that the connection with the ADM is established.
	 */
	public void connectedNotify( ADMDebugger adm ); 

	/**
	 * Notify registered classes that the connection with the ADM is lost.
	 */
	public void disconnectedNotify(); 
	
	
	/**
	 * Notify registered classes that give up to connect to the ADM.
	 */
	public void connectionFailedNotify(); 
}
