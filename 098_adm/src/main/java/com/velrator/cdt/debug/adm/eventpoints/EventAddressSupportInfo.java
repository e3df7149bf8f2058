/*
 * Describes how many address events the server supports. decodeParameters reads this from a
 * message parameter array and combine merges two descriptions, keeping the tighter limit.
 * decodeParameters reads a type ID followed by two integers, but size() counts only the two
 * integers, so callers must skip the ID themselves.
 */
package com.velrator.cdt.debug.adm.eventpoints;

import com.velrator.cdt.debug.adm.MessageFormatException;

public class EventAddressSupportInfo extends EventSupportInfo {

    private static final int SIZE = 2;
    private static final String typeID = "EventAddress"; //$NON-NLS-1$
    
    public static int size() {
        return SIZE;
    }
    public EventAddressSupportInfo(int maxSupported) {
        super(maxSupported);
    }

    private EventAddressSupportInfo() {
        super(0);
    }

    @Override
    public String getTypeID() {
        return typeID;
    }

    /**
     * @param params Message.getParams()
     * @param offset the offset of the str[] parameter to start at
     * @return EventAddressSupportInfo decoded parameters
     * @throws MessageFormatException in case of mismatch
     */
    static public EventAddressSupportInfo decodeParameters(final String []params, int offset) throws MessageFormatException {
        EventAddressSupportInfo decoded = new EventAddressSupportInfo();
        // The entry at offset must be this type's ID. The offset is advanced only locally and is
        // not returned, so the caller must move past the three entries it read.
        if (!typeID.equals(params[offset])) {
            throw new MessageFormatException("Event Type Mismatch");
        }
        offset++;
        decoded.maxSupported = Integer.parseInt(params[offset]);
        offset++;
        decoded.supportedPassCount = Integer.parseInt(params[offset]);
        offset++;
        return decoded;
    }

    public EventAddressSupportInfo combine(EventAddressSupportInfo combineWith) {
        int maxBpc = getMaxSupported();

        // NO_LIMIT (-2) counts as unbounded. For example, 4 with 2 gives 2, NO_LIMIT with 5 gives
        // 5, 4 with NO_LIMIT stays 4, and two NO_LIMIT values give NO_LIMIT.
        if(!hasLimit() || (combineWith.hasLimit() && combineWith.getMaxSupported() < maxBpc)) {
            maxBpc = combineWith.getMaxSupported();
        }
        return new EventAddressSupportInfo(maxBpc);
    }
}
