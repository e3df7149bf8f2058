/*
 * Forwards each message to the IADM given at construction. Responses passed to receiveResponse are
 * dropped, and subclasses reach the same IADM through getADM.
 */
package com.velrator.cdt.debug.adm;

import com.velrator.cdt.debug.adm.messages.IMessage;

public class MessageSender implements IMessageSender {

	private IADM aDM = null;

	public MessageSender(final IADM aDM) {
		this.aDM = aDM;
	}

	@Override
	public void sendMessage(final IMessage message) {
		aDM.sendMessage(message);
	}

	@Override
	public void receiveResponse(final String returnMessage) throws MessageFormatException {
	}

	protected IADM getADM() {
		return aDM;
	}

}
