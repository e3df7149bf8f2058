package com.velrator.cdt.debug.adm.messages;

import com.velrator.cdt.debug.adm.IMessageSender;
import com.velrator.cdt.debug.adm.ITargetData;
import com.velrator.cdt.debug.adm.MessageFormatException;

/**
 * Get UnsupportReason Message Class.
 */
public class GetUnsupportReasonMessage extends AnalysisMessage {

    /**
     * The function name is fixed here rather than passed in by the caller.
     */
    private static final String FUNTION_NAME = "getUnsupportReasonMessage"; //$NON-NLS-1$
    private static final int PARAMETER_LENGTH = 2;
    private String messageId;
    private String messgae;

    /**
     * Constructor.
     *
     * @param messageSender Message Sender
     * @param featureName this parameter use tell the application which's UnsupportReasonMessage need to get
     * @param coreName Select core.
     */
    public GetUnsupportReasonMessage(IMessageSender messageSender, ITargetData.DebugFeature featureName, String coreName) {
        super(messageSender, FUNTION_NAME, false);
        // Out message is "<feature><separator><core>", the feature taken from its toString form.
        setOutMessage(featureName.toString());
        setOutMessage(getOutMessage() + Message.getParameterSeparator());
        setOutMessage(getOutMessage() + coreName);
    }

    /* (Non Javadoc)
     * @see com.velrator.cdt.debug.adm.messages.Message#decodeParameters(java.lang.String)
     */
    @Override
    protected MessageError decodeParameters(String response) throws MessageFormatException {
        // With no limit, trailing empty fields are dropped, so a reply with an empty message text
        // yields one field and is rejected.
        String[] parameters = response.split(String.valueOf(Message.getParameterSeparator()));

        // Exactly two fields: the message ID first, then the message text.
        if (parameters.length == PARAMETER_LENGTH) {
            messageId = parameters[0];
            messgae = parameters[1];
            return MessageError.ME_SUCCESS;
        }
        String error = String.format("parameter string contains '%d' parameters, not 2", parameters.length); //$NON-NLS-1$
        throw new MessageFormatException(error);
    }

    /**
     * get Message ID.
     * @return  messageId.
     */
    public String getMessageId() {
        return messageId;
    }

    /**
     * get Message Content.
     * @return  Message string.
     */
    public String getMessgae() {
        return messgae;
    }

}
