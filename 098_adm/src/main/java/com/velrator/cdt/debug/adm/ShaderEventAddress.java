/*
 * A shader event that adds an address to the shared shader fields of Event and converts to and
 * from a separator-joined parameter form. getPackedString writes TYPE_ID, the shader packed string
 * and the address. decodeParameters first reads the shader fields via decodeShaderEventParameters,
 * then takes the next parameter as the address. It appends a new event to the caller's list and
 * returns the advanced offset. getChannel always returns 0.
 */
package com.velrator.cdt.debug.adm;

import com.velrator.cdt.debug.adm.messages.Message;

import java.util.ArrayList;
import java.util.List;

public class ShaderEventAddress extends Event {
	
	public ShaderEventAddress(EventAccessType eventAccessType, String cluster, String core, String thread, String comment, String address, boolean coordinates, String xcoord, String ycoord) {
		super(eventAccessType, cluster, core, thread, comment, coordinates, xcoord, ycoord);
		this.address = address;
	}
	
	public String getAddress() {
		return address;
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.velrator.cdt.debug.adm.IEvent#getPackedString()
	 */
	@Override
	public String getPackedString() {
		StringBuilder packedString = new StringBuilder();
		packedString.append(TYPE_ID);
		packedString.append(Character.toString(Message.getParameterSeparator()));
		packedString.append(getShaderPackedString());
		packedString.append(Character.toString(Message.getParameterSeparator()));
		// The address goes last, matching decodeParameters, which reads it right after the shader
		// fields.
		packedString.append(address);
		return packedString.toString();
	}

	/**
	 * @return the TYPE_ID
	 */
	public static String getTypeID() {
		return TYPE_ID;
	}

	/**
	 * Decode an array of strings constructing a ShaderEventAddress
	 * object.
	 * 
	 * @param parameters
	 * @param offset
	 * @param events
	 * @return the number of parameters decoded plus the offset value.
	 * @throws MessageFormatException 
	 */
	public static int decodeParameters(String[] parameters, int offset, List<IEvent> events) throws MessageFormatException {
		int offsetL = offset;
		
		List<Event> eventList = new ArrayList<Event>();
		offsetL = decodeShaderEventParameters(parameters, offsetL, eventList);
		// eventList is a scratch list: the base Event only supplies fields copied into the new
		// ShaderEventAddress and is never added to events.
		Event eventBase = eventList.get(0);
		
		// A missing address throws MessageFormatException and adds nothing to events; for example,
		// if the shader fields end with offsetL at 6 and the array has 7 elements, parameters[6]
		// becomes the address and 7 is returned.
		if (offsetL < parameters.length) {
			String address = parameters[offsetL++];
			ShaderEventAddress event = new ShaderEventAddress(eventBase.getEventAccessType(),
									eventBase.getCluster(), 
									eventBase.getCore(),
									eventBase.getThread(),
									eventBase.getComment(),
									address,
									eventBase.hasCoordinates(), 
									eventBase.getXcoord(),
									eventBase.getYcoord());
			events.add(event);
		} else
			throw new MessageFormatException("ShaderEventAddress object");

		// The returned offset is the index of the first parameter not yet consumed.
		return offsetL;
	}

	private String address;
	private static final String TYPE_ID = "ShaderEventAddress";

	/* (non-Javadoc)
	 * @see com.velrator.cdt.debug.adm.Event#getChannel()
	 */
	@Override
	public Integer getChannel() {
		return Integer.valueOf(0);
	}

	
}
