package com.velrator.cdt.debug.adm;

public interface IConnectionNotify {
	/**
	 * Inform the callee that the connection has been established
	 */
	public void connectedNotify();

	/**
	 * Inform the callee that the connection was not established
	 */
	public void connectionFailedNotify();

	/**
	 * Inform the callee that the connection was lost (previously established)
	 */
	public void disconnectedNotify();

}
