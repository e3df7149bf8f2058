package com.velrator.cdt.debug.adm.messages;

import com.velrator.cdt.debug.adm.IMessageSender;

/**
 * Base message for the ISimulatedIO interface. This class does not declare a
 * result member.
 *
 */
public abstract class SimulatedIOMessage extends Message {
	/**
	 * Constructor
	 *
	 * @param messageSender
	 *            used to send the message after it has been formatted
	 * @param functionName
	 *            used to send the message after it has been formatted
	 * @param setGet
	 *            boolean value to indicate if the message is a set message
	 */
	SimulatedIOMessage(IMessageSender messageSender, String functionName, boolean setGet) {
		// The interface name is passed to Message so every subclass is addressed to ISimulatedIO.
		super(messageSender, m_interfaceName, functionName, setGet);
	}

	@Override
	public String getInterfaceName() {
		return m_interfaceName;
	}

	private static String m_interfaceName = "ISimulatedIO"; //$NON-NLS-1$
}
