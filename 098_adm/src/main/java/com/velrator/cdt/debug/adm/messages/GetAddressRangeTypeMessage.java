/*
 * Asks the target, through IEventPoints, which address range types it supports and turns the
 * integer reply into a list of type names. The reply is read as a bit mask: each bit that matches
 * the inclusive or exclusive EventAddressRangeType value adds that type's string. getResult
 * returns a copy, so callers cannot change the stored list.
 */
package com.velrator.cdt.debug.adm.messages;

import com.velrator.cdt.debug.adm.IEventOA;
import com.velrator.cdt.debug.adm.IMessageSender;
import com.velrator.cdt.debug.adm.MessageFormatException;

import java.util.ArrayList;
import java.util.List;

/**
 * GetAddressRangeTypeMessage method message class
 */
public class GetAddressRangeTypeMessage extends EventpointsMessage {
    /**
     * Constructor
     * @param target Message Sender for trigger
     */
    public GetAddressRangeTypeMessage(IMessageSender target) {
        super(target, "getAddressRangeTypes", false);

        setOutMessage("");
        setOutMessage(getOutMessage());
    }

    /**
     * GetAddressRangeTypeMessage's result getter.
     * @return the result of the GetAddressRangeTypeMessage method.
     */
    public List<String> getResult() {
        return new ArrayList<String>(listTypes);
    }

    @Override
    protected MessageError decodeParameters(String strParameters)
        throws MessageFormatException {
        if (!isReplyOK()) {
            return MessageError.ME_FAIL;
        }

        try {
            int value = Integer.parseInt(strParameters);
            // When the value has both the inclusive and exclusive bits set, both names are added,
            // inclusive first. When neither bit is set, decoding still succeeds and the list stays
            // empty.
            if ((value & IEventOA.EventAddressRangeType.EV_ADDRESS_RANGE_INCLUSIVE
                .getValue()) != 0) {
                listTypes.add(IEventOA.EventAddressRangeType.EV_ADDRESS_RANGE_INCLUSIVE
                    .getString());
            }
            if ((value & IEventOA.EventAddressRangeType.EV_ADDRESS_RANGE_EXCLUSIVE
                .getValue()) != 0) {
                listTypes.add(IEventOA.EventAddressRangeType.EV_ADDRESS_RANGE_EXCLUSIVE
                    .getString());
            }    
            
            return MessageError.ME_SUCCESS;
            
        } catch (NumberFormatException nfe) {
            // A non-numeric reply, including an empty one, ends up here. No names are added in
            // that case, because parsing happens before any list change.
            throw new MessageFormatException(NON_NUMBER_EXCEPTION);
        }

    }

    private List<String> listTypes = new ArrayList<String>();
    private static final String NON_NUMBER_EXCEPTION = "Parameter string contains NotANumber value.";
}
