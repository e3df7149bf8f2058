/*
 * An address event: a counting Event fixed to EV_ADDR_PC plus an Address and a module-enable flag.
 * The packed form is its type ID, the six base fields, the address in hex and the flag;
 * decodeParameters starts reading after the type ID, and the versioned overload also reads a
 * trailing error field.
 */
package com.velrator.cdt.debug.adm;

import com.velrator.cdt.debug.adm.messages.Message;

import java.util.ArrayList;
import java.util.List;

import org.osgi.framework.Version;

public class EventAddress extends Event implements IEventAddress {	

	public EventAddress(Address address, boolean moduleEnable, boolean countEnable, int count, int timerNo, String comment) {
		this(address, moduleEnable, countEnable, count, timerNo, comment, null, null);
	}

	public EventAddress(Address address, boolean moduleEnable, boolean countEnable, int count, int timerNo, String comment, int channelNum) {
		this(address, moduleEnable, countEnable, count, timerNo, comment, channelNum, null);
	}
	
	public EventAddress(Address address, boolean moduleEnable, boolean countEnable, int count, int timerNo, String comment, Integer channelNum, String error) {
		// The access type is fixed here, so the type that decodeParameters reads among the base
		// fields is discarded.
		super(EventAccessType.EV_ADDR_PC, countEnable, count, timerNo, comment, channelNum, error);
		this.address = address;
		this.moduleEnable = moduleEnable;
	}

	@Override
	public IAddress getAddress() {
		return address;
	}

	@Override
	public boolean isModuleEnable() {
		return moduleEnable;
	}

	@Override
	public boolean compare(IEvent event) {
			return false;
	}

	@Override
	public String getPackedString() {
		StringBuilder packedString = new StringBuilder();
		packedString.append(new String());
		packedString.append(getTypeID());		
		packedString.append(Message.getParameterSeparator());
		packedString.append(super.getPackedString());
		packedString.append(Message.getParameterSeparator());
		// Long.toHexString writes lowercase digits with no prefix, and a negative value as 16
		// digits of two's complement.
		packedString.append(Long.toHexString(address.getValue()));
		packedString.append(Message.getParameterSeparator());
		packedString.append(isModuleEnable());
		
		return packedString.toString();	}

	@Override
	public IMessageData Create(String packedString)
			throws EventFormatException {
		return null;
	}

	public static int decodeParameters(String[] parameters, int offset, List<IEvent> events ) throws MessageFormatException {

		int offsetL = offset;

		List<Event> eventList = new ArrayList<Event>();
		offsetL = Event.decodeEventParameters(parameters, offsetL, eventList);
		// The temporary list lets the shared base decoder be reused; only its single entry is
		// needed.
		Event eventBase = eventList.get(0);

		List<Address> addressList = new ArrayList<Address>();
		offsetL = Address.decodeParameters(parameters, offsetL, addressList);
		Address address = addressList.get(0);

		if (offsetL + 1 <= parameters.length) {

			boolean moduleEnable = Boolean.parseBoolean(parameters[offsetL++]);

			// getChannel is never null here, since decodeEventParameters builds the event from an
			// int channel.
			EventAddress event = new EventAddress(address, moduleEnable, eventBase.isCountEnable() ,eventBase.getCount(),eventBase.getTimerNo(),eventBase.getComment(), eventBase.getChannel().intValue());
			events.add(event);

			return offsetL;
		} else {
			throw new MessageFormatException("EventAddress object");
		}
	}

	public static int decodeParameters(String[] parameters, int offset, List<IEvent> events, Version currentADMVersion) throws MessageFormatException {

		int offsetL = decodeParameters(parameters, offset, events);
		
		// A null version, or one older than IADMVersions.V8_1_0, means no error field follows.
		if (currentADMVersion != null && currentADMVersion.compareTo(IADMVersions.V8_1_0) >= 0) {
			if (offsetL >= parameters.length) {
				throw new MessageFormatException("EventAddress object");
			}
			// An empty field means no error and becomes null before decoding.
			String err = parameters[offsetL].isEmpty() ? null : parameters[offsetL]; 
			// The last element is the event just added by the call above.
			events.get(events.size() - 1).setError(AdmUtils.decodeUTF8(err));	
			offsetL++;
		}
		
		return offsetL;
	}


	private Address address = null;
	private boolean moduleEnable = false;
	private static final String typeID = "EventAddress";

	public static String getTypeID() {
		return typeID;
	}

}
