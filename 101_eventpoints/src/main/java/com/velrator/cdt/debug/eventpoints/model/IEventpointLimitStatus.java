package com.velrator.cdt.debug.eventpoints.model;

/** Simple interface which describes limit information about a eventpoint in a channel */
public interface IEventpointLimitStatus
{
	/**
	 * isSupported is expected to agree with the type being Supported.
	 */
	public EventpointSupportStatusType getType();
	public Object getObject();
	public boolean isSupported();
}
