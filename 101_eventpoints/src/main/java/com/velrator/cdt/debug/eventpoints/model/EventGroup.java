/*
 * A list of event combinations that also acts as an IEventGroup. It is filled from eventpoint
 * combinations at construction, reports group type EG_ALL with no name, and flattens its
 * combinations into one event list on request. Both packing methods return null.
 */
package com.velrator.cdt.debug.eventpoints.model;

import com.velrator.cdt.debug.adm.EventFormatException;
import com.velrator.cdt.debug.adm.IEvent;
import com.velrator.cdt.debug.adm.IEventCombination;
import com.velrator.cdt.debug.adm.IEventGroup;
import com.velrator.cdt.debug.adm.IMessageData;

import java.util.ArrayList;
import java.util.List;

/**
 * Container for a set of EventCombination objects
 * 
 *
 */
public class EventGroup extends ArrayList<IEventCombination> implements IEventGroup
{

    /**
     * Neither private field is assigned outside its initializer, so each group reports EG_ALL and
     * a null name.
     */
    private EventGroupType eventGroupType = EventGroupType.EG_ALL;
    private String groupName = null;
    
    /**
     * Constructor
     * 
     * @param arrayList Eventpoints to add to the container
     */
    public EventGroup(ArrayList<EventpointCombination> arrayList)
    {
        // Elements are added in the given list's order; a null list makes addAll throw
        // NullPointerException.
        addAll(arrayList);
    }

    /* (non-Javadoc)
     * @see com.velrator.cdt.debug.adm.IMessageData#getPackedString()
     */
    @Override
    public String getPackedString()
    {
        // not implemented
        return null;
    }

    /* (non-Javadoc)
     * @see com.velrator.cdt.debug.adm.IMessageData#Create(java.lang.String)
     */
    @Override
    public IMessageData Create(String packedString) throws EventFormatException
    {
        // not implemented
        return null;
    }

    /* (non-Javadoc)
     * @see com.velrator.cdt.debug.adm.IEventGroup#getEventGroupType()
     */
    @Override
    public EventGroupType getEventGroupType()
    {
        return eventGroupType;
    }

    /* (non-Javadoc)
     * @see com.velrator.cdt.debug.adm.IEventGroup#getEventGroupName()
     */
    @Override
    public String getEventGroupName()
    {
        return groupName;
    }

    /* (non-Javadoc)
     * @see com.velrator.cdt.debug.adm.IEventGroup#getEvents(com.velrator.cdt.debug.adm.IEvent)
     */
    @Override
    public List<IEvent> getEvents(IEvent filter)
    {
        // The filter argument is never read, so every event of every combination is returned.
        ArrayList<IEvent> events = new ArrayList<IEvent>();
        
        for (IEventCombination evGroup: this) {
            // Each combination is itself a collection of events, appended in list order with
            // duplicates kept. For example, combinations of 2 and 3 events give a list of 5.
            events.addAll(evGroup);
        } 
        
        // A new list is built on each call, so callers may change it without affecting this group.
        return events;
    }

}
