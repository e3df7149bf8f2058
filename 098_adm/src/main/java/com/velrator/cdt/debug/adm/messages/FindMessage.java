package com.velrator.cdt.debug.adm.messages;

import com.velrator.cdt.debug.adm.FindResult;
import com.velrator.cdt.debug.adm.IMessageSender;
import com.velrator.cdt.debug.adm.ITraceData;
import com.velrator.cdt.debug.adm.MessageFormatException;

/**
 * This is TraceMessage subclass for finding index. It searches the trace
 * data.
 */
public class FindMessage extends TraceMessage {

    /**
     * Constructor
     * @param target Message Sender for Trace service
     * @param strFun : Function name
     * @param startLineNum : Indicates search starting line number
     * @param reverse : This specifies the trace direction.
     */
    public FindMessage(IMessageSender target, String strFun, 
        long startLineNum, ITraceData.TargetTraceDirection reverse) {
        super(target, strFun, false);
        setOutMessage(new String());
        // The request is "<startLineNum><separator><direction>", e.g. "120" then the separator
        // then the direction text.
        setOutMessage(getOutMessage() + startLineNum);
        setOutMessage(getOutMessage() + getParameterSeparator());
        setOutMessage(getOutMessage() + reverse.toString());
    }

    /**
     * This is find method's result getter.
     * @return The result of the find method.
     */
    public FindResult getResult() {
        return findResult;
    }

    @Override
    public MessageError decodeParameters(String strParameters)
        throws MessageFormatException {

        String[] parameters = strParameters.split(String
            .valueOf(getParameterSeparator()));

        // Two values are always required; split drops trailing empty fields, so "false," fails the
        // count.
        if (2 == parameters.length) {
        	
            boolean flag = Boolean.parseBoolean(parameters[0]);
            
            int index = -1;
            
            // The index is read only on a hit; a miss gives index -1 and the second value is not
            // checked.
            if (flag)
            {
            	// A non-numeric index throws NumberFormatException rather than
            	// MessageFormatException.
            	index = Integer.parseInt(parameters[1]);
            }
            
            this.findResult = new FindResult(flag, index);
            
            return MessageError.ME_SUCCESS;
        } else {
            String sErrformat = "parameter string contains '%d' parameters, not 2";
            String sError = String.format(sErrformat, parameters.length);

            throw new MessageFormatException(sError);
        }
    }

    private FindResult findResult = null;
}
