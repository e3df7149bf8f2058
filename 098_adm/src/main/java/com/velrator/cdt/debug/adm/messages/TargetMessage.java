/*
 * Base for ITarget messages: subclasses pass a function name and set flag, and "ITarget" is
 * supplied as interface name.
 */
package com.velrator.cdt.debug.adm.messages;

import com.velrator.cdt.debug.adm.IMessageSender;

/**
 * Base message for ITarget interface
 *
 */
public abstract class TargetMessage extends Message {

	TargetMessage(IMessageSender messageSender, String functionName, boolean setGet) {
		super(messageSender, m_interfaceName, functionName, setGet);
	}

	@Override
	public String getInterfaceName() {
		return m_interfaceName;
	}

	/**
	 * Static, so it is initialised before any constructor reads it.
	 */
	private static String m_interfaceName = "ITarget"; //$NON-NLS-1$
}
