package com.velrator.cdt.debug.adm.messages;

import com.velrator.cdt.debug.adm.FindResult;
import com.velrator.cdt.debug.adm.IMessageSender;
import com.velrator.cdt.debug.adm.ITraceData;
import com.velrator.cdt.debug.adm.MessageFormatException;

/**
 * This is TraceMessage subclass for Find Disassemble instructions. It
 * searches the trace data.
 */
public class FindDisasmMessage extends TraceMessage {

    /**
     * calls FindDisasmMessage
     * @param target trigger 
     * @param startLineNum : Indicates search starting line number
     * @param reverse : This specifies the trace direction.
     */
    public FindDisasmMessage(IMessageSender target, String strFun, 
        long startLineNum, ITraceData.TargetTraceDirection reverse) {
        super(target, strFun, false);
        setOutMessage(new String());
        // The request is "<startLineNum><separator><direction>", with the direction written by its
        // toString().
        setOutMessage(getOutMessage() + startLineNum);
        setOutMessage(getOutMessage() + getParameterSeparator());
        setOutMessage(getOutMessage() + reverse.toString());
    }

    /**
     * This is FindDisasm method's result getter.
     * @return The result of the FindDisasm method.
     */
    public FindResult getResult() {
        return findResult;
    }

    @Override
    public MessageError decodeParameters(String strParameters)
        throws MessageFormatException {

        // Separate string by the parameter separator.
        String[] parameters = strParameters.split(
            String.valueOf(getParameterSeparator()));

        // Exactly two values, "found" and "index", must come back even when nothing is found.
        if (2 == parameters.length) {
            boolean resultFound = Boolean.parseBoolean(parameters[0]);
            int disasmAdrIndex = -1;
            // The index is parsed only when found; otherwise it stays -1 and the second field is
            // ignored, so it may hold any text.
            if (resultFound) {
                // Integer.parseInt throws NumberFormatException on a bad index, not
                // MessageFormatException.
                disasmAdrIndex = Integer.parseInt(parameters[1]);
            }
            this.findResult = new FindResult(resultFound, disasmAdrIndex);

            return MessageError.ME_SUCCESS;
        } else {
            final String sErrformat = "parameter string contains '%d' parameters, not 2";
            String sError = String.format(sErrformat, parameters.length);
            throw new MessageFormatException(sError);
        }
    }

    private FindResult findResult = null;
}
