package com.velrator.cdt.debug.adm.messages;

import com.velrator.cdt.debug.adm.MessageFormatException;

import org.osgi.framework.Version;

/**
 * Common interface of all messages to and from the target
 */
public interface IMessage {

	/**
	 * Action a reply from the target, send result to caller
	 * 
	 * @param messageFromReply
	 *            This reply from the target
	 * @throws MessageFormatException
	 */
	void decodeReply(String messageFromReply) throws MessageFormatException;

	/**
	 * gdbserver returns an "E" message to indicate an error
	 * 
	 * @param messageFromTarget
	 *            This reply from the target
	 * @throws MessageFormatException
	 */
	void replyMessageError(String messageFromTarget)
			throws MessageFormatException;

	/**
	 * Returns concatenation of header strings, parameters and checksum
	 * 
	 * @return Complete message to send
	 */
	String getMessageToSend();

	/**
	 * Stays ME_NOTHING until a reply or an error reply has been processed.
	 */
	Message.MessageError getMessageError();
	
	/**
	 * to report a more specific detailed error message to the user
	 */
	String getMessageErrorString();

	/**
	 * Defaults to 4096 in Message.
	 */
	int getReceiveBufferSize();
	void setReceiveBufferSize(int size);

	
	/**
	 * @return the minimum ADM version of targets this command can be sent to. It is assumed that the command 
	 * can be sent to the targets with newer ADM version because of backward compatibility or forward compatibility
	 */
	Version getMinimumADMVersion();

}
