package com.velrator.cdt.debug.adm.messages;

import com.velrator.adm.core.AdmCoreBundle;
import com.velrator.cdt.debug.adm.IADMVersions;
import com.velrator.cdt.debug.adm.IMessageSender;
import com.velrator.cdt.debug.adm.MessageFormatException;
import com.velrator.cdt.debug.adm.NotReadyException;
import com.velrator.cdt.debug.adm.TargetTimeoutException;

import java.io.UnsupportedEncodingException;

import org.osgi.framework.Version;

/**
 * Base of every request: builds "$" + header [+ "," + parameters] + "#" + checksum, sends it, and
 * blocks the caller until a reply thread clears the waiting flag or the timeout runs out.
 */
public abstract class Message implements IMessage {
	
	public enum MessageError {
		ME_SUCCESS,
		ME_FAIL,
		ME_FUNCTION_NAME_FORMAT,
		ME_PARAMETER_FORMAT,
		/**
		 * this means that ADM has not replied to this command, no sense to send any other ADM commands
		 */
		ME_TIMEOUT,
		ME_CHECKSUM,
		ME_GDBSERVER_NACK,
		ME_NOTHING
	}

	private String outMessage = null;
	private boolean replyOK = false;
	private IMessageSender messageSender = null;
	private String interfaceName = null;
	private String functionName = null;
	private boolean setGet = false;
	private Boolean waitingForResponse = false;
	private final String GENERAL_SOC_START = "$";
	private final String GENERAL_SOC_END = "#";

	/**
	 * 100000 ms, so a call to send can block for up to 100 seconds.
	 */
	private final int standardMessageTimeoutMS = 100000;
	private MessageError messageError = MessageError.ME_NOTHING;
	private String messageErrorString = null;

	private String message = null;

	
	/**
	 * Leaves every field at its default; no sender or function name is set, so getMessageToSend
	 * and decode cannot be used on such an instance.
	 */
	Message(String messageStr) throws MessageFormatException {
	}

	protected Message(IMessageSender aMessageSender, String aInterfaceName,
			String aFunctionName, boolean aSetGet) {
		super();
		setInterfaceName(aInterfaceName);
		setFunctionName(aFunctionName);
		setSetGet(aSetGet);
		setMessageSender(aMessageSender);

	}

	/**
	 * Can only be called from a client Must be called after the parameter list
	 * has been added;
	 */
	public String getMessageToSend() {

		// For example a get on "IADMTarget" with function "getAdmVersion" gives
		// "qrenesas.IADMTarget:getAdmVersion".
		String message = getHeader();

		// if no parameter list,do not add parameter separator
		if (getOutMessage() != null && getOutMessage().length() != 0) {
			message += getParameterSeparator();
			message += getOutMessage();
		}
		String checksumString = CalculateCheckSum(message); // add begin and end
															// message chars $
															// and #
		return GENERAL_SOC_START + message + GENERAL_SOC_END
				+ checksumString;
	}

	/**
	 * Can only be called from a client
	 * 
	 * @return
	 * @throws NotReadyException
	 */
	public int getSendError() throws NotReadyException {
		// ME_NOTHING counts as no error, so a message that never got a reply also returns 0.
		if (messageError == MessageError.ME_SUCCESS
				|| messageError == MessageError.ME_NOTHING) {
			return 0;
		} else {
			return 1;
		}
	}

	/**
	 * Can only be called from a client
	 * 
	 * @throws TargetTimeoutException
	 */
	public void send() throws TargetTimeoutException {
		try {
			// The flag is set before sending because the sender may answer synchronously; setting
			// it afterwards would overwrite the cleared flag and the wait would run into the
			// timeout.
			setWaitingForResponse(true); // must call before send, as source may
											// be virtual
			getMessageSender().sendMessage(this);
			waitForResponse(getMessageTimeoutMS());
		} catch (MessageFormatException e) {
			messageError = MessageError.ME_FAIL;
			setWaitingForResponse(false);
			AdmCoreBundle.logError("Message format error", e);
		}
	}

	/**
	 * gdbserver returns an "E" message to indicate an error, the message is
	 * marked as failed
	 * 
	 * @param messageFromTarget
	 * @throws MessageFormatException
	 */
	public void replyMessageError(String messageFromTarget)
			throws MessageFormatException {
		messageError = MessageError.ME_FAIL;
		setWaitingForResponse(false);
	}

	/**
	 * decode a reply from the target, send result to caller, process a reply
	 * from the target
	 * 
	 * @throws MessageFormatException
	 */
	public void decodeReply(String fullMessage) throws MessageFormatException {
		try {
			message = removeAndCheckCheckSum(fullMessage);
			// The 'E' check is done on the text without checksum, but the split below uses the
			// full message including the "#" suffix.
			if (message.length() > 0 && message.charAt(0) == 'E') {
				// E 0; this message is not sent to the target, it is a
				// response from the rsp server
				messageError = MessageError.ME_FAIL;
				String[] parameters = fullMessage.split(
						String.valueOf(getParameterSeparator()), 3);
				if (parameters.length == 3) {
					String errorNo = parameters[0];
					String interfaceFunction = parameters[1];
					String s = parameters[2];
				}
			} else {
				messageError = decode(message);
			}
		} catch (MessageFormatException e1) {
			// Any format failure here, not only a checksum mismatch, is reported as ME_CHECKSUM.
			messageError = MessageError.ME_CHECKSUM;
			AdmCoreBundle.logError("Message format error", e1);
		}
		// Always cleared, even on error, so the waiting sender is released instead of timing out.
		setWaitingForResponse(false);
	}

	/**
	 * Replies are error; OK, implemented in each receiver
	 * 
	 * @param concatenatedParameters
	 * @return ME_SUCCESS for no error
	 * @throws MessageFormatException
	 */
	protected abstract MessageError decodeParameters(
			String concatenatedParameters) throws MessageFormatException;

	private MessageError decode(final String reply) {
		MessageError returnV = MessageError.ME_NOTHING;
		// check for not supported response from gdbserver
		if (reply.length() >= GBD_NOT_SUPPORTED_MESSAGE.length()
				&& GBD_NOT_SUPPORTED_MESSAGE
						.equals(reply.substring(
								reply.length()
										- GBD_NOT_SUPPORTED_MESSAGE.length(),
								reply.length()))) {
			return MessageError.ME_GDBSERVER_NACK;
		}

		// Expected reply form is "header:function,parameters"; only the first ':' and the first
		// ',' split, so parameters may contain more of both.
		String[] header = reply.split(":", 2);
		// format messageHeader:messageParameters
		if (header.length == 2) {
			String pre = header[0];
			String[] mess = header[1].split(",", 2);
			if (mess.length > 0) {

				String functionName = mess[0];
				if (functionName.compareTo(getFunctionName()) != 0) {
					String.format("function name incorrect='%s'", functionName);
					returnV = MessageError.ME_FUNCTION_NAME_FORMAT;
				} else {
					// A reply with the right function name but no ',' leaves the result
					// ME_NOTHING, which getSendError treats as no error.
					if (mess.length == 2) {
						setReplyOK(true);
						String parameters = mess[1];
						try {
							// The value returned by decodeParameters is not used; success depends
							// only on it not throwing.
							decodeParameters(parameters);
							returnV = MessageError.ME_SUCCESS;
						} catch (MessageFormatException e) {
							returnV = MessageError.ME_PARAMETER_FORMAT;
							AdmCoreBundle.logError("Message format error", e);
						}
					} else if (mess.length > 2) {

						returnV = MessageError.ME_FAIL;
					}
				}
			} else {
				returnV = MessageError.ME_FAIL;
			}
		} else {
			returnV = MessageError.ME_FAIL;
		}

		return returnV;

	}

	private String getHeader() {

		StringBuilder header = new StringBuilder()
				.append(isSetGet() ? 'Q' : 'q');
		header.append(getCompanyHeader());
		header.append(getQueryHeaderSeparator());
		header.append(getInterfaceName());
		header.append(getFunctionSeparator());
		header.append(getFunctionName());
		return header.toString();
	}

	/**
	 * Bytes are signed in Java, so negative values are folded back into 0..255; for example "ab"
	 * gives 0x61 + 0x62 = 0xc3, returned as "c3".
	 */
	private static String CalculateCheckSum(String message) {
		// sum of the UTF-8 bytes modulo 256, as two hex digits
		int checkSumValue = 0;
		try {
			for (byte element : message.getBytes("UTF8")) {
				checkSumValue += element;
				if (checkSumValue > 0xff)
					checkSumValue -= 0x0100;
				else if (checkSumValue < 0)
					checkSumValue += 0x100;
			}
		} catch (UnsupportedEncodingException e) {
			AdmCoreBundle.logError("Unsupported encoding error", e);
		}

		// Hex digits are lower case, so a reply carrying upper-case checksum digits does not
		// compare equal and is rejected.
		String checkSumString = Integer.toHexString(checkSumValue);
		if (checkSumString.length() == 1) {
			return "0" + checkSumString;
		} else {
			return new String(checkSumString.toCharArray(), 0, 2);
		}
	}

	/**
	 * return the message without checksum
	 * 
	 * @param inMessage
	 * @return
	 * @throws MessageFormatException
	 */
	private static String removeAndCheckCheckSum(String inMessage)
			throws MessageFormatException {
		String[] parameters = new String[2];
		// The last '#' is used so that '#' inside the payload does not split the checksum off
		// early.
		int checksumIndex = inMessage.lastIndexOf("#");
		if (-1 != checksumIndex) {
			parameters[0] = inMessage.substring(0, checksumIndex);
			parameters[1] = inMessage.substring(checksumIndex + 1,
					inMessage.length());
			if (parameters.length == 2) {
				// Only a two-character checksum is checked; any other length falls through to the
				// "no checksum" error.
				if (parameters[1].length() == 2) {

					String checksumString = CalculateCheckSum(parameters[0]);
					if (checksumString.equals(parameters[1])) {
						return parameters[0];
					} else {
						String error = String.format(
								"checksum error, expected '%s', received  '%s'",
								checksumString, parameters[1]);
						throw new MessageFormatException(error);
					}
				}
			}
		}
		String error = "message format error, no checksum";
		throw new MessageFormatException(error);
	}

	boolean stringtoBoolean(String s) throws MessageFormatException {
		// Only exactly "1" or "0" is accepted; "true", an empty string or padded text throws.
		if (s.length() == 1 && (s.charAt(0) == '1' || s.charAt(0) == '0')) {
			if (s.charAt(0) == '1') {
				return true;
			} else {
				return false;
			}

		} else {
			String error = String.format("boolean value incorrect format '%s'",s);
			throw new MessageFormatException(error);
		}

	}

	public void setOutMessage(String outMessage) {
		this.outMessage = outMessage;
	}

	protected String getOutMessage() {
		return outMessage;
	}

	public void setReplyOK(boolean replyOK) {
		this.replyOK = replyOK;
	}

	public boolean isReplyOK() {
		return replyOK;
	}

	public void setMessageSender(IMessageSender messageSender) {
		this.messageSender = messageSender;
	}

	public IMessageSender getMessageSender() {
		return messageSender;
	}

	public void setInterfaceName(String interfaceName) {
		this.interfaceName = interfaceName;
	}

	public String getInterfaceName() {
		return interfaceName;
	}

	public void setFunctionName(String functionName) {
		this.functionName = functionName;
	}

	public String getFunctionName() {
		return functionName;
	}

	public void setSetGet(boolean setGet) {
		this.setGet = setGet;
	}

	public boolean isSetGet() {
		return setGet;
	}

	/**
	 * wait for response, when complete, return, if timeout, throw
	 * 
	 * @param waitTimeOutMS
	 * @throws TargetTimeoutException
	 */
	public void waitForResponse(int waitTimeOutMS)
			throws TargetTimeoutException {
		synchronized (this) {
			try {
				// The remaining time is recomputed after each wakeup, so spurious or unrelated
				// notifies do not extend the total wait.
				long timeout = System.currentTimeMillis() + waitTimeOutMS;
				long wait = waitTimeOutMS;
				while (isWaitingForResponse() && wait > 0) {
					this.wait(wait);
					wait = timeout - System.currentTimeMillis();
				}

			} catch (InterruptedException e) {
				// The interrupt status is restored; the wait then ends and the timeout check below
				// still runs.
				Thread.currentThread().interrupt();
				AdmCoreBundle.logError("Thread Interrupted", e);
			}
			// Still waiting after the loop means no reply arrived in time; the whole outgoing
			// message is put in the exception text.
			if (isWaitingForResponse()) {
				String error = String.format("target time out on message:'%s'",
						getMessageToSend());
				throw new TargetTimeoutException(error);
			}
		}
	}

	/**
	 * set whether still waiting for a response and wake up waiting threads
	 * 
	 * @param waitingForResponse
	 */
	public void setWaitingForResponse(boolean waitingForResponse) {
		synchronized (this) {
			this.waitingForResponse = waitingForResponse;
			// Wakes the thread blocked in waitForResponse; both run under the same monitor, so the
			// flag change is seen.
			this.notifyAll();
		}
	}

	private boolean isWaitingForResponse() {
		synchronized (this) {
			return waitingForResponse;
		}

	}

	public static char getFunctionSeparator() {
		return functionSeparator;
	}

	public static char getQueryHeaderSeparator() {
		return queryHeaderSeparator;
	}

	public static char getParameterSeparator() {
		return parameterSeparator;
	}

	public static String getCompanyHeader() {
		return companyHeader;
	}

	/**
	 * @return the delay time before an error occurs
	 */
	public int getMessageTimeoutMS() {
		return standardMessageTimeoutMS;
	}

	@Override
	public MessageError getMessageError() {
		return messageError;
	}
	
	public String getMessageErrorString() {
		if (messageErrorString == null) {
			messageErrorString = "";
		}
		return messageErrorString;
	}
	
	public void setMessageErrorString(String error) {
		messageErrorString = error;
	}

	@Override
	public int getReceiveBufferSize() {
		return receiveBufferSize;
	}

	@Override
	public void setReceiveBufferSize(int receiveBufferSize) {
		this.receiveBufferSize = receiveBufferSize;
	}

	/**
	 * return true if unsupported message
	 */
	public boolean isNotSupported() {
		return notSupported;
	}

	/**
	 * set true if unsupported message
	 */
	public void setNotSupported(boolean notSupported) {
		this.notSupported = notSupported;
	}

	private static final char queryHeaderSeparator = '.';
	private static final char functionSeparator = ':';
	private static final char parameterSeparator = ',';
	private static final String companyHeader = "velrator";
	private int receiveBufferSize = 4096;
	private boolean notSupported = false;
	private static final String GBD_NOT_SUPPORTED_MESSAGE = "not supported";

	@Override
	public Version getMinimumADMVersion() {
		// By default a message is assumed to work with any target at or above
		// IADMVersions.DEFAULT.
		return IADMVersions.DEFAULT;
	}

}
