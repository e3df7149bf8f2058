package com.velrator.cdt.debug.adm.messages;

import com.velrator.cdt.debug.adm.IMessageSender;
import com.velrator.cdt.debug.adm.MessageFormatException;

/**
 * This is EventpointsMessage subclass. This calls the
 * IsEventpointsFeatureSupported method of the IEventPoints to the target, the
 * target would report the result of the query to the listener by second
 * parameter.
 */
public class EventpointsFeatureSupportedMessage extends EventpointsMessage {

    // This is the result of the method.
    private boolean featureSupported;

    /**
     * Constructor.
     * @param target ADM trigger.
     * @param strFun is the message header.
     */
    public EventpointsFeatureSupportedMessage(IMessageSender target,
        String strFun) {
        super(target, strFun, false);
        // No parameters are sent with this query.
        setOutMessage(new String());
    }

    @Override
    protected MessageError decodeParameters(String strParameters)
        throws MessageFormatException {

        // The reply is never decoded: featureSupported keeps its default false and callers get
        // null rather than a MessageError.
        return null;
    }

    /**
     * This is the IsEventpointsFeatureSupported method's result getter.
     * @return The result of the IsEventpointsFeatureSupported method.
     */
    public boolean getResult() {
        return featureSupported;
    }

}
