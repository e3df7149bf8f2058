/*
 * Builds a request carrying one timer's settings as six parameters, in the order timer number,
 * timer type, link, break on overflow, wrap on overflow and run once only.
 */
package com.velrator.cdt.debug.adm.messages;

import com.velrator.cdt.debug.adm.IMessageSender;
import com.velrator.cdt.debug.adm.ITimerDetails;
import com.velrator.cdt.debug.adm.MessageFormatException;

/**
 * Method "setTimerDetails" is a function that sets up various timer details for the
 * measurement to use for the specified timer.
 * Message:
 * setTimerDetails:<no>,<type>,<link>,<brk-oflow>,<wrp-oflow>,<run-once>
 * 
 */
public class SetTimerDetailsMessage extends AnalysisMessage {

	/**
     * Contructor.
     * 
     * @param messageSender
     * @param functionName
     * @param timerDetails
     */
    public SetTimerDetailsMessage(IMessageSender messageSender, String functionName, ITimerDetails timerDetails) {
        super(messageSender, functionName, false);
        
        // Each value is appended after the previous one with a separator between them, so this
        // order must match the parameter order the receiver reads.
        setOutMessage(new String());
        setOutMessage(getOutMessage() + String.valueOf(timerDetails.getTimerNo()));
        setOutMessage(getOutMessage() + Message.getParameterSeparator());
        setOutMessage(getOutMessage() + timerDetails.getTimerType().toString());
        setOutMessage(getOutMessage() + Message.getParameterSeparator());
        // Booleans become "true" or "false": timer 3, linked, breaking on overflow, not wrapping,
        // not run once gives "3", the type text, "true", "true", "false", "false", joined by the
        // separator.
        setOutMessage(getOutMessage() + String.valueOf(timerDetails.isLinkTimer()));
        setOutMessage(getOutMessage() + Message.getParameterSeparator());
        setOutMessage(getOutMessage() + String.valueOf(timerDetails.isBrkOnOFlow()));
        setOutMessage(getOutMessage() + Message.getParameterSeparator());
        setOutMessage(getOutMessage() + String.valueOf(timerDetails.isWrpOnOFlow()));
        setOutMessage(getOutMessage() + Message.getParameterSeparator());
        setOutMessage(getOutMessage() + String.valueOf(timerDetails.isRunOnceOnly()));      
    }

	@Override
	protected MessageError decodeParameters(String parameters)
			throws MessageFormatException {
		return null;
	}

}
