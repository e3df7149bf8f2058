package com.velrator.cdt.debug.adm;

/**
 * The IEvent interface is a minimal interface for a basic event i.e. one based on the simple address break hardware.
 * The interface for these messages is a sub set of the full event interface.
 */
public interface IEvent extends IMessageData
{
	/**
	 * The interface provides the following static constants for standard address only event types.
	 */
	public enum EventAccessType
	{
		/**
		 * EV_ALL stands for every access type at once.
		 */
		EV_ADDR_PC,
		EV_OA,
		EV_SHADER_ADDR_PC,
		EV_SHADER_OA,
		EV_ALL,
	}
	
	
	/**
	 * @return the event type of an event (the type of analysis the event refers to).
	 * @see EventAccessType
	 */
	EventAccessType getEventAccessType();
	
	
	/**
	 * @return the event number associated with an event.
	 */
	public int getCount();
	
	
	/**
	 * @return the timer number associated with an event.
	 */
	public int getTimerNo();
	
	
	/**
	 * @return the timer id associated with an event.
	 */
	public String getTimerID();
	
	
	/**
	 * @return is count enable associated with an event.
	 */
	public boolean isCountEnable();
	
	
	/**
	 * @return the event comment associated with an event.
	 */
	public String getComment();
	
	
	/**
	 * @return the event channel associated with an event.
	 */
	public Integer getChannel();
	
	
	/**
	 * Compare two IEvents to see if they are the same object when trying to match events.
	 * 
	 * @param event
	 * @return true if they are the same.
	 */
	public boolean compare( IEvent event );
	
	
	/**
	 * @return the error message associated with an event.
	 */
	public String getError();


	/**
	 * At adding event, this method is only for setting error message of a message returned from ADM
	 * to a parameter of addEvents API, so that API user can notice fail.
	 * @param error message.
	 */
	public void setError( String error );
}
