/*
 * Groups event combinations into a named, typed list that packs into a message string.
 */
package com.velrator.cdt.debug.adm;

import java.util.List;

public interface IEventGroup extends List<IEventCombination>, IMessageData {

	public enum EventGroupType {
		EG_BREAK,
		EG_TRACE,
		EG_PERFORMANCE,
		EG_ALL,
	}
	
	EventGroupType getEventGroupType();
	String getEventGroupName();
	List<IEvent> getEvents(IEvent list);
}
