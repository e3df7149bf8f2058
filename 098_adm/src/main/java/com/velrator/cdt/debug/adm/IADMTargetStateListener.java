/*
 * Listener told of a target state change from one string to another; the constants name the state
 * strings.
 */
package com.velrator.cdt.debug.adm;

public interface IADMTargetStateListener
{
	public static final String SLEEPING = "sleep";
	public static final String AWAKE = "awake";
	
	public static final String STANDBY = "standby";
	public static final String DEEPSTANDBY = "deepstandby";
	public static final String RESET = "reset";
	public static final String POWEROFF = "poweroff";
	
	public void targetStateChanged(String oldState, String newState);
}
