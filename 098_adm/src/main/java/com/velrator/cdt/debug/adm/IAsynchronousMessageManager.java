package com.velrator.cdt.debug.adm;

import com.velrator.cdt.debug.adm.messages.IMessage;

/**
 * Responses are routed by messageID to the handler of a message registered earlier.
 */
public interface IAsynchronousMessageManager
{
	/**
	 * Register an message, the handler will be call later.
	 * 
	 * @param message message asynchronously with the type.
	 */
	public void registerMessage(IMessage message);
	
	
	/**
	 * Reciever message from the ADM, check the messageID and call
	 * the handler.
	 * 
	 * @param message response message.
	 * @return the fact that message transmission has succeeded(no dependence on executied result).
	 */
	public int handleMessage(String message);
}
