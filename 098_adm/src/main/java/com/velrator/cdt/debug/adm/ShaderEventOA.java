package com.velrator.cdt.debug.adm;

import com.velrator.cdt.debug.adm.messages.Message;

import java.util.ArrayList;
import java.util.List;

public class ShaderEventOA extends Event {

	public ShaderEventOA(EventAccessType eventAccessType, String cluster, String core, String thread, String comment, String registerName, String registerValue, boolean coordinates, String xcoord, String ycoord) {
		super(eventAccessType, cluster, core, thread, comment, coordinates, xcoord, ycoord);
		this.registerName = registerName;
		this.registerValue = registerValue;
	}

	/**
	 * @return the registerName
	 */
	public String getRegisterName() {
		return registerName;
	}

	/**
	 * @return the registerValue
	 */
	public String getRegisterValue() {
		return registerValue;
	}


	/* (non-Javadoc)
	 * @see com.velrator.cdt.debug.adm.IEvent#getPackedString()
	 */
	@Override
	public String getPackedString() {
		// Like ShaderEventAddress: TYPE_ID, the shader base fields, then the register name and
		// value, in the order decodeParameters reads them.
		StringBuilder packedString = new StringBuilder();
		packedString.append(TYPE_ID);
		packedString.append(Character.toString(Message.getParameterSeparator()));
		packedString.append(getShaderPackedString());
		packedString.append(Character.toString(Message.getParameterSeparator()));
		packedString.append(registerName);
		packedString.append(Character.toString(Message.getParameterSeparator()));
		packedString.append(registerValue);
		return packedString.toString();
	}

	/**
	 * @return the TYPE_ID
	 */
	public static String getTypeID() {
		return TYPE_ID;
	}

	
	/**
	 * Decode an array of strings constructing a ShaderEventOA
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
		// Reads the base fields with the same helper as ShaderEventAddress.
		Event eventBase = eventList.get(0);
	
		// Requires two more parameters, name then value; for example, an offset of 5 needs a
		// length of at least 7.
		if (offsetL+1 < parameters.length) {
			String registerName = parameters[offsetL++];
			String registerValue = parameters[offsetL++];
			ShaderEventOA event = new ShaderEventOA(eventBase.getEventAccessType(),
												eventBase.getCluster(), 
												eventBase.getCore(), 
												eventBase.getThread(), 
												eventBase.getComment(),
												registerName,
												registerValue,
												eventBase.hasCoordinates(), 
												eventBase.getXcoord(),
												eventBase.getYcoord());
			events.add(event);
		} else
			throw new MessageFormatException("ShaderEventOA object");
		// The returned offset points past the register value.
		return offsetL;
	}

	private String registerName;
	private String registerValue;

	private static final String TYPE_ID = "ShaderEventOA";

	/* (non-Javadoc)
	 * @see com.velrator.cdt.debug.adm.Event#getChannel()
	 */
	@Override
	public Integer getChannel() {
		// Shader events always report channel 0.
		return Integer.valueOf(0);
	}

	
}
