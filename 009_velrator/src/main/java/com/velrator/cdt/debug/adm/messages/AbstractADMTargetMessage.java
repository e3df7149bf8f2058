/*
 * Base for messages to the IADMTarget interface, which it fixes for both the Message constructor
 * and getInterfaceName.
 */
package com.velrator.cdt.debug.adm.messages;

import com.velrator.cdt.debug.adm.IMessageSender;

public abstract class AbstractADMTargetMessage extends Message {

	/**
	 * A setGet of true makes the sent header start with 'Q', and false makes it start with 'q'.
	 */
	protected AbstractADMTargetMessage(IMessageSender messageSender,
			String functionName, boolean setGet) {
		super(messageSender, INTERFACE_NAME, functionName, setGet);
	}
	
	@Override
	public String getInterfaceName() {
		return INTERFACE_NAME;
	}
	
	private static final String INTERFACE_NAME = "IADMTarget";

}
