/*
 * Represents a named, typed group of event combinations and converts it to and from the
 * separator-joined text used in messages. The group is itself the list of its combinations, so
 * combinations are added with the inherited list methods after construction. getPackedString
 * writes the combination count, the type and the name, then each combination's packed block.
 * decodeParameters reads that layout back, handing each combination to EventCombination and
 * passing a running offset through one shared parameter array. getEvents flattens matching events
 * across all combinations.
 */
package com.velrator.cdt.debug.adm;

import com.velrator.cdt.debug.adm.messages.Message;

import java.util.ArrayList;
import java.util.List;

import org.osgi.framework.Version;

/**
 * Because the group is an ArrayList, insertion order of combinations is the order that packing and
 * getEvents follow.
 */
public class EventGroup extends ArrayList<IEventCombination> implements IEventGroup
{

    /**
     * Fixed because ArrayList is Serializable; it keeps the serialized form stable across
     * recompiles.
     */
    private final static long serialVersionUID = 2998280766436744783L;
    

    /**
     * Only type and name are set; the group starts empty, and the decoders and factories fill it
     * with add or addAll.
     */
    public EventGroup(EventGroupType _eventGroupType, String _groupName)
    {
        this.eventGroupType = _eventGroupType;
        this.groupName = _groupName;
    }




    @Override
    public List<IEvent> getEvents(IEvent _event)
    {
        // Asks each combination in list order for its events matching the argument and
        // concatenates the results into a fresh list; an empty group yields an empty list, and
        // duplicates from different combinations are kept.
        ArrayList<IEvent> _events = new ArrayList<IEvent>();
        for (int i = 0 ; i < this.size() ; i++)
        {
            IEventCombination _comb = this.get(i);
            List<IEvent> _eventsC = _comb.getEvents(_event);
            _events.addAll(_eventsC);
        }
        return _events;
    }
    
    @Override
    public EventGroupType getEventGroupType()
    {
        return this.eventGroupType;
    }

    @Override
    public String getEventGroupName()
    {
        return this.groupName;
    }

    
    @Override
    public String getPackedString()
    {
        String _packedString = new String();        
        // The count comes first so the decoder knows how many combination blocks follow; two
        // combinations pack as "2<sep>EG_ALL<sep>test group<sep><comb1><sep><comb2>".
        _packedString += this.size();
        _packedString += Message.getParameterSeparator();
        _packedString += this.eventGroupType;
        _packedString += Message.getParameterSeparator();
        _packedString += this.groupName;
        for (IEventCombination _event : this)
        {       
            // The string already holds the count here, so this check always passes and every
            // combination block is preceded by a separator.
            if (_packedString.length() != 0)
            {
                _packedString += Message.getParameterSeparator();
            }
            _packedString += _event.getPackedString();
        }
        return _packedString;
    }
    	
    @Override
    public IMessageData Create(String packedString) throws EventFormatException 
    {
		return null;
	}
    
    
    /**
     * Decodes a list of groups: the first field is the number of groups, followed by that many
     * group blocks, using the unversioned combination decoder.
     */
    @Deprecated
    public static List<IEventGroup> decodeParameters(String _packedString) throws MessageFormatException
    {
        List<IEventGroup> _eventgroup = new ArrayList<IEventGroup>();
        // The -1 limit keeps trailing empty fields, so an empty last value still takes its slot
        // and offsets stay aligned.
        String[] parameters = _packedString.split(String.valueOf(Message.getParameterSeparator()), -1);
        int offset = 0;
        if (offset + 1 <= parameters.length)
        {
            // A non-numeric count raises NumberFormatException from Integer.parseInt, not
            // MessageFormatException.
            int _setCount = Integer.parseInt(parameters[offset++]);
            for (int i = 0; i < _setCount; i++)
            {
                // Each call consumes one group block and returns the offset just past it, which is
                // where the next group starts.
                offset = decodeParameters(parameters, offset, _eventgroup);
            }
            return _eventgroup;
        }
        throw new MessageFormatException("EventGroup object");
    }
    
    
    
    /**
     * Same layout as the unversioned list decoder, but the version is passed down so event
     * decoders read fields present only from some version on, such as the EventOA error text from
     * V8_1_0.
     */
    public static List<IEventGroup> decodeParameters(String _packedString, Version currentADMVersion) throws MessageFormatException
    {
        List<IEventGroup> _eventgroup = new ArrayList<IEventGroup>();
        String[] parameters = _packedString.split(String.valueOf(Message.getParameterSeparator()), -1);
        int offset = 0;
        if (offset + 1 <= parameters.length)
        {
            int _setCount = Integer.parseInt(parameters[offset++]);
            for (int i = 0; i < _setCount; i++)
            {
                offset = decodeParameters(parameters, offset, _eventgroup, currentADMVersion);
            }
            return _eventgroup;
        }
        throw new MessageFormatException("EventGroup object");
    }
    

    /**
     * Decodes one group at offset, appends it to events and returns the offset after its last
     * combination; fewer than three remaining fields (count, type, name) throws
     * MessageFormatException.
     */
    @Deprecated
    public static int decodeParameters(String[] parameters, int offset, List<IEventGroup> events) throws MessageFormatException
    {
        int offsetL = offset;
        if (offsetL + 3 <= parameters.length)
        {
            int _combinationCount = Integer.parseInt(parameters[offsetL++]);
            EventGroupType _eventGroupType = EventGroupType.valueOf(parameters[offsetL++]);
            String _name = parameters[offsetL++];
            List<IEventCombination> _combinations = new ArrayList<IEventCombination>();
            // Combinations go into a local list and the group is built only after all of them
            // decode, so a failing combination appends nothing to events.
            for (int i = 0; i < _combinationCount; ++i)
            {
                offsetL = EventCombination.decodeParameters(parameters, offsetL, _combinations);
            }
            EventGroup eg = new EventGroup(_eventGroupType, _name);
            eg.addAll(_combinations);
            events.add(eg);
            return offsetL;
        }
        throw new MessageFormatException("EventGroup object");
    }
    
    /**
     * Versioned counterpart of the single-group decoder; decoding each combination with the
     * version keeps the offset in step with version-dependent event fields.
     */
    public static int decodeParameters(String[] parameters, int offset, List<IEventGroup> events, Version currentADMVersion) throws MessageFormatException
    {
        int offsetL = offset;
        if (offsetL + 3 <= parameters.length)
        {
            int _combinationCount = Integer.parseInt(parameters[offsetL++]);
            EventGroupType _eventGroupType = EventGroupType.valueOf(parameters[offsetL++]);
            String _name = parameters[offsetL++];
            List<IEventCombination> _combinations = new ArrayList<IEventCombination>();
            for (int i = 0; i < _combinationCount; ++i)
            {
                offsetL = EventCombination.decodeParameters(parameters, offsetL, _combinations, currentADMVersion);
            }
            EventGroup eg = new EventGroup(_eventGroupType, _name);
            eg.addAll(_combinations);
            events.add(eg);
            return offsetL;
        }
        throw new MessageFormatException("EventGroup object");
    }
    

    protected EventGroupType       eventGroupType = EventGroupType.EG_ALL;

    
    protected String                groupName = null;
    
    /**
     * Builds two sample groups: a break group whose before-PC combination holds one address event,
     * and an EG_ALL group with trace start and trace stop combinations, each holding one EventOA
     * whose second address is a zero dummy.
     */
    public static ArrayList<IEventGroup> createTestEventsPB()
    {  
        ArrayList<IEventGroup> eventGroups = new ArrayList<IEventGroup>();
        
        Address addressbpc = new Address(0xFFFC061D, "C:\\test1.c", 111, "label1");
        EventAddress evabpc = new EventAddress(addressbpc, true, false, 0, 0, "trace start event 1");
        
        IEventCombination combbpc = new EventCombination(IEventCombination.EventActionType.BeforePC, IEventCombination.EventFunctionType.EV_FUNC_B_PC);
        combbpc.add(evabpc);
        EventGroup groupbpc = new EventGroup(EventGroupType.EG_BREAK,"bpc group");
        groupbpc.add(combbpc);
        eventGroups.add(groupbpc);

        Address address1 = new Address(0xFFFC0616, "C:\\test1.c", 111, "label1");
        Address dummy = new Address(0x0, "", 0, "");
        // Access size and type are null here, which EventOA packs as the text "null" and decodes
        // back to null.
        EventOA evoa1 = new EventOA(address1, dummy, false, 0, 0, null, null, false, false, 0, false, false, false, 0, 0, "");
        IEventCombination comb1 = new EventCombination(IEventCombination.EventActionType.TraceStart, IEventCombination.EventFunctionType.EV_FUNC_T_START_OR);
        comb1.add(evoa1);
        
        Address address2 = new Address(0x16B4, "", 0, "");
        EventOA evoa2 = new EventOA(address2, dummy, false, 0, 3, IEventOA.EventDataAccessSize.EV_DATA_SIZE_LONG, IEventOA.EventDataAccessType.EV_DATA_WRITE, true, false, 0, false, false, false, 0, 0, "");
        IEventCombination comb2 = new EventCombination(IEventCombination.EventActionType.TraceStop, IEventCombination.EventFunctionType.EV_FUNC_T_STOP_OR);
        comb2.add(evoa2);
        
        EventGroup group = new EventGroup(EventGroupType.EG_ALL, "test group");
        group.add(comb1);
        group.add(comb2);
        
        eventGroups.add(group);
        return eventGroups;
    }
    
    
    
    /**
     * Builds a single EG_ALL group with one combination of type EV_FUNC_ALL that holds no events.
     */
    public static ArrayList<IEventGroup> createTestEventsPB2()
    {      
        ArrayList<IEventGroup> eventGroups = new ArrayList<IEventGroup>();
        
        IEventCombination combbpc = new EventCombination(IEventCombination.EventActionType.BeforePC, IEventCombination.EventFunctionType.EV_FUNC_ALL);
        EventGroup groupbpc = new EventGroup(EventGroupType.EG_ALL,"all request");
        groupbpc.add(combbpc);        
        eventGroups.add(groupbpc);
        
        return eventGroups;
    }
    
    
    /**
     * Builds one EG_TRACE group with three combinations in order: trace start with two address
     * events, trace record with one EventOA, trace stop with one address event.
     */
    public static ArrayList<IEventGroup> createTestEvents()
    {
        Address address1 = new Address(0x100, "C:\\test1.c", 111, "label1");
        EventAddress eva1 = new EventAddress(address1, true, true, 10, 0, "trace start event 1");
        Address address2 = new Address(0x200, "C:\\test1.c", 222, "label2");
        EventAddress eva2 = new EventAddress(address2, true, true, 10, 0, "trace start event 2");
        IEventCombination comb1 = new EventCombination(IEventCombination.EventActionType.TraceStart, IEventCombination.EventFunctionType.EV_FUNC_T_START_OR);
        comb1.add(eva1);
        comb1.add(eva2);

        Address address3 = new Address(0x300, "C:\\test3.c", 333, "label3");
        Address address4 = new Address(0x400, "C:\\test4.c", 444, "label4");
        EventOA evOA1 = new EventOA(address3, address4, true, -1, 0x88, 
                IEventOA.EventDataAccessSize.EV_DATA_SIZE_BYTE, IEventOA.EventDataAccessType.EV_DATA_READ, true, true, 0xFF, true, true, true, 2, 0, "trace record event 3");
        IEventCombination comb2 = new EventCombination(IEventCombination.EventActionType.TraceRecord, IEventCombination.EventFunctionType.EV_FUNC_T_RECORD_OR);
        comb2.add(evOA1);

        Address address5 = new Address(0x500, "C:\\test5.c", 555, "label5");
        EventAddress eva3 = new EventAddress(address5, true, true, 10, 0, "trace stop event 4");
        IEventCombination comb3 = new EventCombination(IEventCombination.EventActionType.TraceStop, IEventCombination.EventFunctionType.EV_FUNC_T_STOP_OR);
        comb3.add(eva3);
        
        ArrayList<IEventGroup> groups = new ArrayList<IEventGroup>();
        EventGroup group = new EventGroup(EventGroupType.EG_TRACE, "test group");
        group.add(comb1);
        group.add(comb2);
        group.add(comb3);
        groups.add(group);
        return groups;
    }
    

}
