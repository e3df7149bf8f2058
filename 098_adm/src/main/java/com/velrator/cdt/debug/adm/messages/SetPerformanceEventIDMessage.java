package com.velrator.cdt.debug.adm.messages;

import com.velrator.cdt.debug.adm.IMessageSender;
import com.velrator.cdt.debug.adm.ITimerDetails;
import com.velrator.cdt.debug.adm.MessageFormatException;

/**
 * Method "setPerformanceEventID" is a function that sets up the event ID for the
 * measurement to use for the specified timer.
 * Message:
 * setPerformanceEventID:<core>,<timer>,<event-id>
 *
 */
public class SetPerformanceEventIDMessage extends AnalysisMessage {

	private static final String SET_PERFORMANCE_EVENT_ID_FUNC_NAME = "setPerformanceEventID"; //$NON-NLS-1$
	
    /**
     * Contructor.
     * 
     * @param messageSender
     * @param coreName
     * @param timerDetails
     */
    public SetPerformanceEventIDMessage(IMessageSender messageSender, String coreName, ITimerDetails timerDetails) {
        // The false flag is passed to the base constructor unchanged; the parameters follow the
        // order core, timer, event ID given in the class comment.
        super(messageSender, SET_PERFORMANCE_EVENT_ID_FUNC_NAME, false);
        StringBuilder message = new StringBuilder();
        // The parameter separator goes between fields but not after the last one, so a core "c0",
        // timer 2 and event 5 give "c0" + sep + "2" + sep + "5".
        message.append(coreName).append(Message.getParameterSeparator());
        message.append(timerDetails.getTimerNo()).append(Message.getParameterSeparator());
        message.append(timerDetails.getEventID());
        setOutMessage(message.toString());        
    }    

    @Override
    protected MessageError decodeParameters(String parameters) throws MessageFormatException {
        
        // if there were no errors reported just assume that it worked
        if (isReplyOK()) {
            return MessageError.ME_SUCCESS;
        } else {
            return MessageError.ME_FAIL;
        }
    }
}
