package com.velrator.cdt.debug.adm.messages;

import com.velrator.cdt.debug.adm.IAnalysisData;
import com.velrator.cdt.debug.adm.IMessageSender;
import com.velrator.cdt.debug.adm.MessageFormatException;

/**
 * This class provides the interface to send messages between ADM and CCS. The messages are organised according to the
 * IDL files. The call is to clearCoverageData on ADM.
 */
public class ClearCoverageDataMessage extends AnalysisMessage {

    public ClearCoverageDataMessage(IMessageSender messageSender, String functionName,
            IAnalysisData.CoverageClearMode coverageClearMode, long startAddress, long endAddress) {
        super(messageSender, functionName, false);

        setOutMessage(new String());

        // The parameters are sent in this order: mode, start address, end address, with addresses
        // as lowercase hex without a prefix. Example: start 4096 becomes "1000".
        setOutMessage(getOutMessage() + coverageClearMode.toString());
        setOutMessage(getOutMessage() + Message.getParameterSeparator());
        setOutMessage(getOutMessage() + Long.toHexString(startAddress));
        setOutMessage(getOutMessage() + Message.getParameterSeparator());
        setOutMessage(getOutMessage() + Long.toHexString(endAddress));
    }

    @Override
    public MessageError decodeParameters(String answer) throws MessageFormatException {

        String[] string = answer.split(String.valueOf(Message.getParameterSeparator()));
        // Only an empty reply succeeds. Any other reply raises a format error that reports the
        // number of split parameters.
        if ("".equals(answer)) { //$NON-NLS-1$
            return MessageError.ME_SUCCESS;
        }

        String error = String.format("parameter string contains '%d' parameters, not 0", new Object[] { string.length }); //$NON-NLS-1$

        throw new MessageFormatException(error);
    }
}
