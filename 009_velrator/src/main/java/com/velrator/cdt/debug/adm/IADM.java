package com.velrator.cdt.debug.adm;

import com.velrator.cdt.debug.adm.messages.IMessage;

import org.osgi.framework.Version;

public interface IADM {

	/**
	 * Send a message directly to the ADM
	 *
	 * @param message The message object to send
	 */
	void sendMessage(IMessage message);

	/**
	 * Send a message to the ADM triggering a specific sender
	 *
	 * @param name The sender name
	 * @param message The message to send
	 */
	void sendMessage(String name, IMessage message);

	/**
	 * @return The version of the ADM if connected or the default version if not.
	 */
	Version getAdmVersion();
}
