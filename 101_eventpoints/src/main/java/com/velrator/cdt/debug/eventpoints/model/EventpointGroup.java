/*
 * Collects EventpointCombination items as an event group. Every constructor except the one taking
 * a type uses EG_ALL, and only the list constructor preloads members, through addAll, with a null
 * name.
 */
package com.velrator.cdt.debug.eventpoints.model;

import com.velrator.cdt.debug.adm.IEventGroup;

import java.util.ArrayList;

public class EventpointGroup extends com.velrator.cdt.debug.adm.EventGroup
{
	private static final long serialVersionUID = 6077680757885334105L;

	public EventpointGroup(ArrayList<EventpointCombination> eventpoints)
	{
		super(IEventGroup.EventGroupType.EG_ALL, null);
		addAll(eventpoints);
	}
	
	public EventpointGroup(String name)
	{
		super(IEventGroup.EventGroupType.EG_ALL, name);
	}

	public EventpointGroup()
	{
		super(IEventGroup.EventGroupType.EG_ALL, null);
	}
	
	public EventpointGroup(IEventGroup.EventGroupType groupType)
	{
		super(groupType, null);
	}
	
}
