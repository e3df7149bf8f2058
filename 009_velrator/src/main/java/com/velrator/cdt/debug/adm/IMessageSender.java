package com.velrator.cdt.debug.adm;

import com.velrator.cdt.debug.adm.messages.IMessage;

public interface IMessageSender {
	/**
	 * Send the message to the ADM via this connection. The MessageSender is
	 * expected to route the message via the ADM in the format we can decipher at
	 * the socket.
	 *
	 * @param message The message object to send
	 *
	 * @throws MessageFormatException if not formed correctly
	 */
	void sendMessage(IMessage message) throws MessageFormatException;

	/**
	 * Receives the raw reply text for this sender.
	 */
	void receiveResponse(String returnMessage) throws MessageFormatException;
}
