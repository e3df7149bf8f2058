/*
 * Reports whether an eventpoint is supported, which is true only for the Supported status type;
 * the object it exposes is never set and stays null.
 */
package com.velrator.cdt.debug.eventpoints.model;

public class EventpointLimitStatus implements IEventpointLimitStatus 
{
	private EventpointSupportStatusType statusType;
	private Object              obj;
	
	public EventpointLimitStatus(EventpointSupportStatusType Type)
	{
		statusType = Type;
		obj = null;
	}
	
	/**
	 * The counts are not stored, so this behaves exactly like the one-argument form.
	 */
	public EventpointLimitStatus(EventpointSupportStatusType Type, EventpointCountInfo currentCounts)
	{
	    this(Type);
	}

	@Override
	public EventpointSupportStatusType getType() 
	{
		return statusType;
	}

	@Override
	public Object getObject() 
	{
		return obj;
	}

	@Override
	public boolean isSupported() 
	{
		if (statusType == EventpointSupportStatusType.Supported)
			return true;
		return false;
	}

}
