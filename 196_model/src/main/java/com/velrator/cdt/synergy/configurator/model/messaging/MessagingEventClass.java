/*
 * Models a messaging event class as a container with five validated properties (symbol, display
 * name, payload header file, payload symbol and payload type) plus a list of subscribers. The
 * getters read property values back by id, and subscribers are kept in a list owned by this
 * object.
 */
package com.velrator.cdt.synergy.configurator.model.messaging;

import com.velrator.cdt.synergy.configurator.model.properties.SwpProperty;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class MessagingEventClass extends MessagingContainer
{
	private static final Random RANDOM = new Random();
	
	private static final String VALUE_PROPERTY_ID          = "value";
	private static final String DISPLAY_PROPERTY_ID        = "display";
	private static final String PAYLOAD_HEADER_PROPERTY_ID = "payloadHeader";
	private static final String PAYLOAD_PROPERTY_ID        = "payload";
	private static final String PAYLOAD_TYPE_PROPERTY_ID   = "payloadType";
		
	private List<MessagingSubscriber> fSubscribers;
	
	public MessagingEventClass (String id, String value, String display, String payloadHeader, String payload, String payloadType, boolean userDefined, MessagingConfiguration parent)
	{
		// A null id becomes "eventClass." plus a random int from 0 to Integer.MAX_VALUE minus one,
		// for example "eventClass.48213". The expression sits inside the super call because Java
		// requires that call to be the first statement.
		super ((id == null ? "eventClass." + RANDOM.nextInt(Integer.MAX_VALUE) : id), userDefined, parent);
		
		SwpProperty valueProperty = new SwpProperty("Symbol", value);
		// Each constraint expression uses a ${...} placeholder spelled like the id its property is
		// added under, such as ${value} for VALUE_PROPERTY_ID.
		valueProperty.createConstraint("Symbol must be a valid C symbol", "testSymbol(\"${value}\")");
		addProperty(VALUE_PROPERTY_ID, valueProperty);
		
		SwpProperty displayProperty = new SwpProperty("Name", display);
		displayProperty.createConstraint("Name must be specified", "\"${display}\".length > 0");
		addProperty(DISPLAY_PROPERTY_ID, displayProperty);

		SwpProperty payloadHeaderProperty = new SwpProperty("Payload header file", payloadHeader);
		payloadHeaderProperty.createConstraint("Payload header file must be specified", "\"${payloadHeader}\".length > 0");
		addProperty(PAYLOAD_HEADER_PROPERTY_ID, payloadHeaderProperty);
		
		SwpProperty payloadProperty = new SwpProperty("Payload", payload);
		payloadProperty.createConstraint("Payload must be a valid C symbol", "testSymbol(\"${payload}\")");
		addProperty(PAYLOAD_PROPERTY_ID, payloadProperty);
		
		SwpProperty payloadTypeProperty = new SwpProperty("Payload type", payloadType);
		payloadTypeProperty.createConstraint("Payload type must be a valid C symbol", "testSymbol(\"${payloadType}\")");
		addProperty(PAYLOAD_TYPE_PROPERTY_ID, payloadTypeProperty);
		
		// The list starts empty and allows duplicates. removeSubscriber drops only the first entry
		// equal to the argument, and since MessagingSubscriber does not override equals, that
		// means the same object.
		fSubscribers = new ArrayList<MessagingSubscriber>();
	}

	@Override
	public String getDisplay()
	{
		return getProperty(DISPLAY_PROPERTY_ID).getValue();
	}
	
	public String getValue()
	{
		return getProperty(VALUE_PROPERTY_ID).getValue();
	}
	
	public String getPayloadHeader()
	{
		return getProperty(PAYLOAD_HEADER_PROPERTY_ID).getValue();
	}
	
	public String getPayload()
	{
		return getProperty(PAYLOAD_PROPERTY_ID).getValue();
	}
	
	public String getPayloadType()
	{
		return getProperty(PAYLOAD_TYPE_PROPERTY_ID).getValue();
	}
	
	public void addSubscriber(MessagingSubscriber subscriber)
	{
		fSubscribers.add(subscriber);
	}
	
	public void removeSubscriber(MessagingSubscriber subscriber)
	{
		fSubscribers.remove(subscriber);
	}
	
	public List<MessagingSubscriber> getSubscribers()
	{
		// Returns the live list, not a copy, so a caller that modifies it changes this event
		// class's subscribers.
		return fSubscribers;
	}
}
