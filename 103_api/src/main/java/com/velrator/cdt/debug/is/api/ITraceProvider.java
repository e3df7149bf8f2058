package com.velrator.cdt.debug.is.api;

/**
 * The interface Trace provider.
 */
public interface ITraceProvider {

	/**
	 * Get registered module name.
	 * 
	 * @return The name of trace module. Just CS+, Returns "Trace". Just
	 *         e2Studio, Returns "RPTrace". Both CS+ and e2Studio, Returns
	 *         "ComPort".
	 */
	public String getProviderName();

	/**
	 * Initialize Trace settings and return trace session. If the debug session
	 * is not initialized, return null.
	 * 
	 * @param libraryName The name of trace library. When the trace module is
	 *                    DSU, specify the name of emulator.
	 * @return The Trace Session object. Whether the trace libraries can be used
	 *         by this method depends on specified strings for this method:
	 *         <ul>
	 *         <li>CS+ ("Trace") "Trace-Emulator" cannot use for this method
	 *         since it does not support J-Trace. "Trace-SIM(RL78)" cannot use
	 *         for this method because it does not support operation of this
	 *         interface. </li>
	 *         <li>e2Studio ("RPTrace") This method does not have
	 *         ways to change trace target dynamically, so these modules cannot
	 *         cooperate in e2Studio. Only name of module should be specified
	 *         for simulator and emulator, and their library names will not be
	 *         used. SIM: "RL78-SIM", "RX-SIM", "CSPlus-SIM", "SH-SIM" E2E:
	 *         "RL78-E2E", "RX-E2E", "SH-E2E", "DSU-E2E" JTrace: "JTrace"</li>
	 *         <li>CS+ and e2Studio ("ComPort") If you use this module, you
	 *         should specify "EXT" if the trace module is NEXUS or specify the
	 *         emulator name if the trace module is SIM(SIO) </li>
	 *         </ul>
	 */
	public ITraceSession initializeTraceSession(String libraryName);
}
