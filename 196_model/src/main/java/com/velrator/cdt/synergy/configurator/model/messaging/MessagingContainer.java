/*
 * Abstract base for messaging containers that adds one flag, fixed at construction, telling
 * whether the user defined the container.
 */
package com.velrator.cdt.synergy.configurator.model.messaging;

import com.velrator.cdt.synergy.configurator.model.properties.AbstractSwpContainer;

public abstract class MessagingContainer extends AbstractSwpContainer
{
	private boolean fUserDefined;
	
	public MessagingContainer (String id, boolean userDefined, AbstractSwpContainer parent)
	{
		super(id, parent);
		
		fUserDefined = userDefined;
	}
	
	public boolean isUserDefined()
	{
		return fUserDefined;
	}
}
