package com.velrator.cdt.debug.is.api;

/**
 * The interface Timer provider
 */
public interface ITimerProvider {
	/**
	 * Get registered module Name. 
	 * @return Return registered module name.
	 * <br>Trace(CS+) or RPTrace(e2studio) or ComPort.
	 */
	public String getProviderName();
	
	/**
	 *  Initialize Instruction Step timer module.
	 * @param connectionName The name of connection name.
	 * <br>Only the following strings can be specified:
	 * <ul>
	 *   <li>BSP
	 *   <li>J-TAG
	 *   <li>O-TAG
	 *   <li>E2
	 *   <li>E2Lite
	 *   <li>E1
	 *   <li>Other
	 * </ul>
	 * @return The Timer session object.
	 */
	public ITimerSession initializeTimerSession(String connectionName);
}
