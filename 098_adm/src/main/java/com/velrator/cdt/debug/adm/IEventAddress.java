package com.velrator.cdt.debug.adm;

/**
 * The IEventAddress interface is a minimal interface for a basic address break event i.e. one based on the simple address break hardware.
 * The interface for these messages is a sub set of the full event interface.
 */
public interface IEventAddress extends IEvent
{
	/**
	 * @return the address associated with an event.
	 * @see IAddress
	 */
	public IAddress getAddress();
	
	/**
	 * Reports whether the module setting is enabled for this address event.
	 */
	public boolean isModuleEnable();
}
