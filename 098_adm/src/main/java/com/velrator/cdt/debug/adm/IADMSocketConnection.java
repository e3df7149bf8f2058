/*
 * Deprecated contract for sending a message object and receiving a reply as a JSON string.
 */
package com.velrator.cdt.debug.adm;

import com.velrator.cdt.debug.adm.messages.IMessage;

@Deprecated
public interface IADMSocketConnection {
	public void sendMessage( IMessage message );
	public void receiveMessage( String jsonString );
}
