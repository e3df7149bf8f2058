package com.velrator.cdt.debug.adm.eventpoints;

import com.velrator.cdt.debug.adm.IEventCombination.EventActionType;
import com.velrator.cdt.debug.adm.MessageFormatException;
import com.velrator.cdt.debug.adm.messages.Message;

import java.util.Arrays;

/**
 * Server support for one event action type, including the nested address and OA parts and the
 * types that may not share with it.
 */
public class EventCombinationSupportInfo {

    private static final int SIZE = 6;
    /**
     * Same sentinel value as EventSupportInfo.NO_LIMIT, which the limit checks below compare
     * against.
     */
    public final static int NO_LIMIT = -2;

    // the event type for which the support info is provided
    private EventActionType evActionType = EventActionType.NotDefined;
    
    // the maximum number of events of those types that is supported by the server
    private int maxEventsSupported = 0;
    // total passcount
    private int supportedPassCounts = 0;

    // indicates if the server supports complex chaining
    private boolean supportsComplexChaining = false;

    // if true, it is not allowed to have other types in same pool
    // if false, it is allowed to combine this type with other types in same pool
    private boolean useOwnPool = false;

    // the parts of support info which are specific to Address event types
    private EventAddressSupportInfo eaSupport = null;

    // the parts of support info which are specific to OA event types
    private EventOaSupportInfo oaSupport = null;

    // a list of Event types that are disallowed with this type
    private EventActionType [] disallowedTypes = new EventActionType[0];
    
    public int getMaxEventsSupported() {
        return maxEventsSupported;
    }

    public boolean doesSupportsComplexChaining() {
        return supportsComplexChaining;
    }

    private EventCombinationSupportInfo() {
    }

    public EventCombinationSupportInfo(EventActionType evActionType,
										int maxEventsSupported, 
	                                    int supportedPassCounts,
	                                    boolean supportsComplexChaining,
	                                    boolean useOwnPool, 
	                                    EventAddressSupportInfo eaSupport,
	                                    EventOaSupportInfo oaSupport) {
    	 this.evActionType = evActionType;
    	 this.maxEventsSupported = maxEventsSupported;
    	 this.supportedPassCounts = supportedPassCounts;
    	 this.supportsComplexChaining = supportsComplexChaining;
    	 this.useOwnPool = useOwnPool;
    	 this.eaSupport = eaSupport;
    	 this.oaSupport = oaSupport;
    }
    public EventCombinationSupportInfo(EventActionType evActionType,
    									int maxEventsSupported, 
    									int supportedPassCounts,
    									boolean supportsComplexChaining,
    									boolean useOwnPool, 
    									EventAddressSupportInfo eaSupport,
    									EventOaSupportInfo oaSupport,
                                        EventActionType [] disallowedTypes) {
        this.evActionType = evActionType;
        this.maxEventsSupported = maxEventsSupported;
        this.supportedPassCounts = supportedPassCounts;
        this.supportsComplexChaining = supportsComplexChaining;
        this.useOwnPool = useOwnPool;
        this.eaSupport = eaSupport;
        this.oaSupport = oaSupport;
        this.disallowedTypes = disallowedTypes;
    }

    /**
     * Packs only action type, max events and complex chaining; decodeParameters expects far more
     * fields, so this output cannot be decoded back.
     */
    public String getPackedString() {
        StringBuilder packedString = new StringBuilder();
        packedString.append(evActionType);
        packedString.append(Message.getParameterSeparator());
        packedString.append(maxEventsSupported);
        packedString.append(Message.getParameterSeparator());
        packedString.append(supportsComplexChaining);
        return packedString.toString();
    }

    /**
     * Field order on the wire: action type, max events, pass counts, complex chaining, own pool,
     * disallowed count, that many type names, then the address block and the OA block, each led by
     * its type ID.
     */
    static public EventCombinationSupportInfo decodeParameters(final String packedString) throws MessageFormatException {
        String [] params = packedString.split(String.valueOf(Message.getParameterSeparator()));
        // Only a minimum length check; with disallowed types or the two type IDs the actual count
        // is larger, so a short reply can still run past the array end.
        if(params.length < SIZE + EventOaSupportInfo.size() + EventAddressSupportInfo.size()) {
            throw new MessageFormatException("Reply is too short"); //$NON-NLS-1$
        }
        EventCombinationSupportInfo decoded = new EventCombinationSupportInfo();
        int offset = 0;
        // valueOf throws IllegalArgumentException for an unknown name; only the disallowed type
        // loop wraps that into MessageFormatException.
        decoded.evActionType = EventActionType.valueOf(params[offset]);
        offset++;
        decoded.maxEventsSupported = Integer.parseInt(params[offset]);
        offset++;
        decoded.supportedPassCounts = Integer.parseInt(params[offset]);
        offset++;
        decoded.supportsComplexChaining = Boolean.parseBoolean(params[offset]);
        offset++;
        decoded.useOwnPool = Boolean.parseBoolean(params[offset]);
        offset++;
        // A negative count makes the array allocation throw NegativeArraySizeException.
        int disallowedCount = Integer.parseInt(params[offset]);
        offset++;
        decoded.disallowedTypes =  new EventActionType[disallowedCount];
        for(int i  =0;i<disallowedCount; i++) {
            try {
                decoded.disallowedTypes[i] = EventActionType.valueOf(params[offset]);
                offset++;
            }
            catch(Exception e) {
                throw new MessageFormatException(e.getMessage());
            }
        }
        //size of EventCombinationSupportInfo is 6 = SIZE

        /// start decoding of EventAddressSupportInfo
        decoded.eaSupport = EventAddressSupportInfo.decodeParameters(params, offset);
        //size of EventAddressInfo is 2 = EventAddressSupportInfo.size()
        offset += EventAddressSupportInfo.size();
        
        // the type ID of the address info is not counted in its size
        offset++;
        
        // start decoding of EventOaSupportInfo
        decoded.oaSupport = EventOaSupportInfo.decodeParameters(params, offset);
        // The OA decode read seven entries (type ID plus six), so this offset is one short; it is
        // not used afterwards.
        offset+=EventOaSupportInfo.size();
        return decoded;
    }

    public EventAddressSupportInfo getAddressSupport() {
        return eaSupport;
    }

    public EventOaSupportInfo getOaSupport() {
        return oaSupport;
    }
    
    public boolean isUseOwnPool() {
        return useOwnPool;
    }
    
    public int getSupportedPassCounts() {
        return supportedPassCounts;
    }
    
    /**
     * Compared against EventSupportInfo.NO_LIMIT; both sentinels are -2.
     */
    public boolean hasPassCountLimit() {
        return (supportedPassCounts != EventSupportInfo.NO_LIMIT);
    }
    
    public EventActionType getActionType() {
        return evActionType;
    }
    
    /**
     * Zero when no address part is present, so callers see no address events rather than a null.
     */
    public int getMaxEa() {
        if(eaSupport == null) {
            return 0;
        }
        return eaSupport.getMaxSupported();
    }
    
    /**
     * Zero when no OA part is present, as for address events.
     */
    public int getMaxOa() {
        if(oaSupport == null) {
            return 0;
        }
        return oaSupport.getMaxSupported();
    }
    
    public boolean hasEventpointLimit() {
        return (maxEventsSupported != EventOaSupportInfo.NO_LIMIT);
    }

    /**
     * Returns a copy so callers cannot change the stored array.
     */
    public EventActionType [] getDisallowedTypes() {
        return Arrays.copyOf(disallowedTypes, disallowedTypes.length);
    }

    /**
     * Combine all values of two entries into one single entry.
     * @param combineWith the EventCombinationSupportInfo that should be combined with
     * @return EventCombinationSupportInfo the combined entry.
     */
    public EventCombinationSupportInfo combine(EventCombinationSupportInfo combineWith) {
        // Pass counts are taken from this side only and not combined with the other entry.
        int max = getMaxEventsSupported();
        int maxPasscounts = getSupportedPassCounts();

        // Tighter limit wins; if this side has no limit the other side's value is used even if it
        // is also NO_LIMIT.
        if(!hasEventpointLimit() || (combineWith.hasEventpointLimit() && combineWith.getMaxEventsSupported() < max)) {
            max = combineWith.getMaxEventsSupported();
        }
        // Chaining and own pool stay true only if both sides allow them. Both address and OA parts
        // must be non-null or this throws; disallowed types are not carried into the result.
        return new EventCombinationSupportInfo(this.evActionType, max, maxPasscounts, supportsComplexChaining && combineWith.supportsComplexChaining, 
                                                useOwnPool && combineWith.useOwnPool, eaSupport.combine(combineWith.getAddressSupport()), 
                                                oaSupport.combine(combineWith.getOaSupport()));
    }
}
