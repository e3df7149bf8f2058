/*
 * Base for ITrace messages: subclasses pass a function name and set flag, and "ITrace" is supplied
 * as interface name.
 */
package com.velrator.cdt.debug.adm.messages;

import com.velrator.cdt.debug.adm.IMessageSender;

/**
 * Base message for ITrace interface
 *
 */
public abstract class TraceMessage extends Message {

	TraceMessage(IMessageSender messageSender, String functionName, boolean setGet) {
		super(messageSender, m_interfaceName, functionName, setGet);
	}

	@Override
	public String getInterfaceName() {
		return m_interfaceName;
	}

	/**
	 * Static, so it is initialised before any constructor reads it.
	 */
	private static String m_interfaceName = "ITrace"; //$NON-NLS-1$
}
