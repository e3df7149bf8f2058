/*
 * A list of events plus an action type and a function type, packed as event count, action,
 * function and then each event's own packed string. The decoders read that header, then for each
 * event a type tag that picks the decoder of EventOA, EventAddress, ShaderEventAddress or
 * ShaderEventOA; an unknown tag throws MessageFormatException. The combination is added to the
 * caller's list only after every event decodes, so a failure adds nothing to it.
 */
package com.velrator.cdt.debug.adm;

import com.velrator.cdt.debug.adm.messages.Message;

import java.util.ArrayList;
import java.util.List;

import org.osgi.framework.Version;

public class EventCombination extends ArrayList<IEvent> implements IEventCombination {

	private static final long serialVersionUID = -3116676868613438704L;

	public EventCombination(EventActionType eventActionType, EventFunctionType eventFunctionType) {
		super();
		this.eventActionType = eventActionType;
		this.eventFunctionType = eventFunctionType;
	}

	public EventCombination(){
	}

	/**
	 * NotDefined is kept by the no-argument constructor.
	 */
	protected EventActionType eventActionType = EventActionType.NotDefined;
	protected EventFunctionType eventFunctionType = EventFunctionType.NotDefined;

	@Override
	public EventActionType getEventActionType() {
		return eventActionType;
	}

	@Override
	public EventFunctionType getEventFunctionType() {
		return eventFunctionType;
	}

	@Override
	public List<IEvent> getSequence() throws NotSupportedException {
		// Returns the combination itself, not a copy, so changes to the returned list change it.
		return this;
	}

	@Override
	public List<IEvent> getEvents(IEvent event) {
		ArrayList<IEvent> events = new ArrayList<IEvent>();
		for (int i = 0; i < this.size(); i++) {
			IEvent ev = this.get(i);
			if (ev.compare(event)) {
				events.add(ev);
			}
		}
		return events;
	}

	@Override
	public String getPackedString() {
		String packedString = new String();
		packedString += this.size(); // Number of events in this combination

		packedString += Message.getParameterSeparator();  
		packedString += eventActionType; 
		packedString += Message.getParameterSeparator(); 
		packedString += eventFunctionType;

		for (IEvent event : this) {
			// The header is written first, so every event is preceded by a separator.
			if (packedString.length() != 0) {
				packedString += Message.getParameterSeparator(); 
			}
			packedString += event.getPackedString();
		}
		return packedString;
	}

	@Deprecated
	public static int decodeParameters(String[] parameters, int offset, List<IEventCombination> combinations) throws MessageFormatException {
		int offsetL = offset;

		// The count, action and function fields come first; e.g. a count of 2 then needs two
		// tagged events after them.
		if (offsetL + 3 <= parameters.length) {

			// Number of events
			String param = parameters[offsetL++];
			int eventCount = Integer.parseInt(param);

			EventActionType eventActionType = EventActionType.valueOf(parameters[offsetL++]);
			EventFunctionType eventFunctionType = EventFunctionType.valueOf(parameters[offsetL++]);

			List<IEvent> events = new ArrayList<IEvent>();			

			for (int i = 0; i < eventCount; i++) {
				// Only the tag is checked here; each event decoder checks its own fields.
				if (offsetL + 1 <= parameters.length) {
					String type = parameters[offsetL++];

					if(type.equals(EventOA.getTypeID())){
						offsetL = EventOA.decodeParameters(parameters, offsetL, events);
					} else if(type.equals(EventAddress.getTypeID())) {
						offsetL = EventAddress.decodeParameters(parameters, offsetL, events);
					} else if(type.equals(ShaderEventAddress.getTypeID())) {
						offsetL = ShaderEventAddress.decodeParameters(parameters, offsetL, events);
					} else if(type.equals(ShaderEventOA.getTypeID())) {
						offsetL = ShaderEventOA.decodeParameters(parameters, offsetL, events);
					} else {
						throw new MessageFormatException("EventCombination object");
					}
				} else {
					throw new MessageFormatException("EventCombination object");
				}
			}
			EventCombination ec = new EventCombination(eventActionType, eventFunctionType);
			ec.addAll(events);
			combinations.add(ec);
			
			return offsetL;
		} else {
			throw new MessageFormatException("EventCombination object");
		}
	}

	/**
	 * Unlike the overload above, passes the version on to the EventOA and EventAddress decoders,
	 * so EventAddress also reads its error field from IADMVersions.V8_1_0 on.
	 */
	public static int decodeParameters(String[] parameters, int offset, List<IEventCombination> combinations, Version currentADMVersion) throws MessageFormatException {
		int offsetL = offset;

		if (offsetL + 3 <= parameters.length) {

			int eventCount = Integer.parseInt(parameters[offsetL++]);
			EventActionType eventActionType = EventActionType.valueOf(parameters[offsetL++]);
			EventFunctionType eventFunctionType = EventFunctionType.valueOf(parameters[offsetL++]);

			List<IEvent> events = new ArrayList<IEvent>();			

			offsetL = decodeEventCombination(parameters, offsetL, eventCount, events, currentADMVersion);
			
			EventCombination ec = new EventCombination(eventActionType, eventFunctionType);
			ec.addAll(events);
			combinations.add(ec);
			
			return offsetL;
		} else {
			throw new MessageFormatException("EventCombination object");
		}
	}

	protected static int decodeEventCombination(String[] parameters, int offset, int evcount, List<IEvent> events, Version currentADMVersion) throws MessageFormatException {
		int offsetL = offset;
		
		for (int i = 0; i < evcount; i++) {
			// Requires the tag plus at least one more field; e.g. with 10 parameters, offset 9
			// throws even though the tag alone would fit.
			if (offsetL + 1 >= parameters.length) {
				throw new MessageFormatException("EventCombination object");
			}
			
			String type = parameters[offsetL++];				
			if(type.equals(EventOA.getTypeID())){
				offsetL = EventOA.decodeParameters(parameters, offsetL, events, currentADMVersion);
			} else if(type.equals(EventAddress.getTypeID())) {
				offsetL = EventAddress.decodeParameters(parameters, offsetL, events, currentADMVersion);
			} else if(type.equals(ShaderEventAddress.getTypeID())) {
				// The shader decoders take no version.
				offsetL = ShaderEventAddress.decodeParameters(parameters, offsetL, events);
			} else if(type.equals(ShaderEventOA.getTypeID())) {
				offsetL = ShaderEventOA.decodeParameters(parameters, offsetL, events);
			} else {
				// Events decoded before the bad tag stay in the caller's events list.
				throw new MessageFormatException("EventCombination object");
			}
		}		
		
		return offsetL;
	}

	@Override
	public IMessageData Create(String packedString)
			throws EventFormatException {
		return null;
	}
}
