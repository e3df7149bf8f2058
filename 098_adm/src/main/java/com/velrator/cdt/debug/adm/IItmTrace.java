/*
 * Queries the target for the ITM timestamp counter frequency.
 */
package com.velrator.cdt.debug.adm;

public interface IItmTrace extends IAdmUtils{
	public long queryITMTimestampCountFrequency() throws TargetTimeoutException, NotReadyException;

}
