/*
 * Holds one debug event in one of two shapes: a counting event with access type, count, timer,
 * comment and channel, or a shader event with cluster, core, thread, comment and optional
 * coordinates. Each shape has a packed form joined by Message.getParameterSeparator() and a static
 * decoder that reads the same fields from a String array at an offset, adds the new Event to a
 * list and returns the offset after its last field. EventAddress builds on the counting shape.
 */
package com.velrator.cdt.debug.adm;

import com.velrator.cdt.debug.adm.messages.Message;

import java.util.List;

public class Event implements IEvent {

	public Event(EventAccessType eventAccessType, boolean countEnable, int count, int timerNo, String comment) {
		// Leaves channel and error null; the int overload below boxes the channel.
		this(eventAccessType, countEnable, count, timerNo, comment, null, null);
	}

	public Event(EventAccessType eventAccessType, boolean countEnable, int count, int timerNo, String comment, int channel) {
		this(eventAccessType, countEnable, count, timerNo, comment, channel, null);
	}

	public Event(EventAccessType eventAccessType, boolean countEnable, int count, int timerNo, String comment, Integer channel, String error) {
		this.eventAccessType = eventAccessType;
		this.countEnable = countEnable;
		this.count = count;
		this.timerNo = timerNo;
		this.comment = comment;
		this.channel = channel;
		this.error = error;
	}

	protected Event() {
	}

	/**
	 * Fields not set here keep their defaults: count 0, countEnable false, timerNo -1 and channel
	 * null.
	 */
	public Event(EventAccessType eventAccessType, String cluster, String core, String thread, String comment, boolean coordinates, String xCoord, String yCoord) {
		this.eventAccessType = eventAccessType;
		this.cluster = cluster;
		this.core = core;
		this.thread = thread;
		this.comment = comment;
		this.coordinates = coordinates;
		this.xCoord = xCoord;
		this.yCoord = yCoord;
	}

	protected String error = null;
	protected Integer channel = null;
	protected String comment;
	protected int count = 0;
	protected boolean countEnable;
	protected int timerNo = -1;
	/**
	 * timerID is never assigned in this class, so getTimerID returns "" unless a subclass sets it.
	 */
	protected String timerID = "";
	/**
	 * EV_ALL is kept only by the protected constructor; every public constructor sets the access
	 * type.
	 */
	protected EventAccessType eventAccessType = EventAccessType.EV_ALL;
	protected String cluster;
	/**
	 * Counting events keep "0", since only the shader constructor sets core.
	 */
	protected String core = "0";
	protected String thread;
	protected boolean coordinates;
	protected String xCoord;
	protected String yCoord;

	@Override
	public Integer getChannel() {
		return channel;
	}

	@Override
	public String getComment() {
		return comment;
	}

	@Override
	public int getCount() {
		return count;
	}

	@Override
	public boolean isCountEnable() {
		return countEnable;
	}

	@Override
	public EventAccessType getEventAccessType() {
		return eventAccessType;
	}

	@Override
	public IMessageData Create(String packedString) throws EventFormatException {
		return null;
	}

	@Override
	public boolean compare(IEvent event) {
		return false;
	}

	/**
	 * Writes the fields separated by Message.getParameterSeparator(), in the order
	 * decodeEventParameters reads them.
	 */
	@Override
	public String getPackedString() {
		// A null channel is written as the text "null", as StringBuilder.append does for null
		// references.
		StringBuilder packedString = new StringBuilder();
		packedString.append(new String());
		packedString.append(getEventAccessType());
		packedString.append(Message.getParameterSeparator());
		packedString.append(isCountEnable());
		packedString.append(Message.getParameterSeparator());
		packedString.append(getCount());
		packedString.append(Message.getParameterSeparator());
		packedString.append(getTimerNo());
		packedString.append(Message.getParameterSeparator());
		packedString.append(getComment());
		packedString.append(Message.getParameterSeparator());
		packedString.append(getChannel());
		return packedString.toString();
	}

	/**
	 * Writes the shader location fields in the order decodeShaderEventParameters reads them: type,
	 * cluster, core, thread, comment and coordinates flag, then the two coordinates when it is true.
	 */
	protected String getShaderPackedString() {
		char separator = Message.getParameterSeparator();
		StringBuilder packedString = new StringBuilder();
		packedString.append(getEventAccessType()).append(separator).append(cluster).append(separator).append(core)
				.append(separator).append(thread).append(separator).append(comment).append(separator).append(coordinates);
		if (coordinates) {
			packedString.append(separator).append(xCoord).append(separator).append(yCoord);
		}
		return packedString.toString();
	}

	/**
	 * Reads six fields in order: type, count enable, count, timer, comment and channel. It checks
	 * for all six, so a short array throws MessageFormatException. Returns the offset after the channel.
	 */
	protected static int decodeEventParameters(String[] parameters, int offset, List<Event> eventList) throws MessageFormatException {

		int offsetL = offset;

		// With 8 parameters, offset 2 passes and returns 8 while offset 3 throws; an unknown type
		// name or a non-numeric count, timer or channel throws the unchecked exceptions of valueOf
		// and parseInt instead.
		if (offsetL + 6 <= parameters.length) {

			EventAccessType eventAccessType = EventAccessType.valueOf(parameters[offsetL++]);
			boolean countEnable = Boolean.parseBoolean(parameters[offsetL++]);
			int count = Integer.parseInt(parameters[offsetL++]);
			int timerNo = Integer.parseInt(parameters[offsetL++]);
			String comment = parameters[offsetL++];
			// Parsed as an int, so decoded events never have a null channel.
			int channel = Integer.parseInt(parameters[offsetL++]);

			// The error field is not part of this layout and stays null.
			Event event = new Event(eventAccessType, countEnable, count, timerNo, comment, channel);
			eventList.add(event);
			return offsetL;
		} else {
			throw new MessageFormatException("Event object");
		}
	}

	/**
	 * The two coordinate fields are read only when the coordinates flag is true. Their length is
	 * checked separately.
	 */
	public static int decodeShaderEventParameters(String[] parameters, int offset, List<Event> eventList) throws MessageFormatException {

		int offsetL = offset;

		if (offsetL + 6 <= parameters.length) {
			EventAccessType eventAccessType = EventAccessType.valueOf(parameters[offsetL++]);
			String cluster = parameters[offsetL++];
			String core = parameters[offsetL++];
			String thread = parameters[offsetL++];
			String comment = parameters[offsetL++];
			// Left empty, not null, when the flag is false.
			String xCoord = "";
			String yCoord = "";
			// Boolean.parseBoolean treats anything but "true", in any case, as false, so the
			// coordinate fields are then not consumed.
			boolean coordinates = Boolean.parseBoolean(parameters[offsetL++]);
			if (coordinates) {
				// E.g. offset 0 in a 7-element array: the flag is at index 5, offsetL is 6, and 6
				// + 2 > 7 throws.
				if (offsetL + 2 > parameters.length) {
					throw new MessageFormatException("Event object");
				}
				xCoord = parameters[offsetL++];
				yCoord = parameters[offsetL++];
			}

			Event event = new Event(eventAccessType, cluster, core, thread, comment, coordinates, xCoord, yCoord);
			eventList.add(event);
			return offsetL;
		} else {
			throw new MessageFormatException("Event object");
		}
	}

	@Override
	public int getTimerNo() {
		return timerNo;
	}

	@Override
	public String getTimerID() {
		return timerID;
	}

	public String getCluster() {
		return cluster;
	}

	public String getCore() {
		return core;
	}

	public String getThread() {
		return thread;
	}

	public boolean hasCoordinates() {
		return coordinates;
	}
    
	public String getXcoord() {
		return xCoord;
	}

	public String getYcoord() {
		return yCoord;
	}

	@Override
	public String getError() {
		return error;
	}
	@Override
	public void setError(String error) {
		this.error = error;		
	}	
}
