package com.velrator.cdt.debug.adm.messages.tc;

import com.velrator.cdt.debug.adm.IMessageSender;
import com.velrator.cdt.debug.adm.messages.Message;

/**
 * Base class for trace messages sent on the ETM or DTA trace interface.
 */
public abstract class AbstractT32TraceMessage extends Message {
	/**
	 * Interface names for ETM and DTA trace type
	 */
	final static protected String ETM_INTERFACE_NAME = "IEtmTrace";
	/**
	 * Interface name to pass as interfaceName for the DTA trace type; ETM_INTERFACE_NAME serves
	 * the ETM type.
	 */
	final static protected String DTA_INTERFACE_NAME = "IDtaTrace";
	
	/**
	 * Constructor.
	 * 
	 * @param messageSender, the target for the message.
	 * @param interfaceName, the interface on which the message should be sent
	 * @param functionName, the name of the function to be called on the target
	 * @param isSetGetMessage, the kind of message (false is SET).
	 */
	public AbstractT32TraceMessage(IMessageSender messageSender, String interfaceName,
									      String functionName, boolean isSetGetMessage) {
		// The interface name is passed through to Message, which routes the call by interface and
		// function name.
		super (messageSender, interfaceName, functionName, isSetGetMessage);
	}
}
