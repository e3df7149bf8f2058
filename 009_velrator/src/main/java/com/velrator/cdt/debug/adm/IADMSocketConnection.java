package com.velrator.cdt.debug.adm;

import com.velrator.cdt.debug.adm.messages.IMessage;

public interface IADMSocketConnection {

	/**
	 * Send message to the target via the socket interface
	 *
	 * @param message The message object to send
	 */
	void sendMessage(IMessage message);

	/**
	 * Sync pass message back from target. If all is well, pass the reply back to
	 * whoever sent the message @Async lets flag this up for the unwary.
	 *
	 * @param message The message object that was sent to the target
	 */
	void receiveMessage(String message);

}
