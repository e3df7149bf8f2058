/*
 * Models one messaging event as a container holding two validated properties, a C symbol and a
 * display name. The getters read the current values back by property id, so edits made through the
 * property set show in getDisplay and getValue.
 */
package com.velrator.cdt.synergy.configurator.model.messaging;

import com.velrator.cdt.synergy.configurator.model.properties.SwpProperty;

public class MessagingEvent extends MessagingContainer
{
	private static final String VALUE_PROPERTY_ID   = "value";
	private static final String DISPLAY_PROPERTY_ID = "display";
	
	public MessagingEvent (String id, String value, String display, boolean userDefined, MessagingConfiguration parent)
	{
		super(id, userDefined, parent);
		
		SwpProperty valueProperty = new SwpProperty("Symbol", value);
		// The ${value} placeholder is spelled like the id this property is added under, so the two
		// must stay matching.
		valueProperty.createConstraint("Symbol must be a valid C symbol", "testSymbol(\"${value}\")");
		addProperty(VALUE_PROPERTY_ID, valueProperty);
		
		SwpProperty displayProperty = new SwpProperty("Name", display);
		displayProperty.createConstraint("Name must be specified", "\"${display}\".length > 0");
		addProperty(DISPLAY_PROPERTY_ID, displayProperty);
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
}
