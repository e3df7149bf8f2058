/*
 * Describes the server's limits for OA events: the maximum count, the pass count, and how many
 * ranges, address masks, data compares and data masks it supports. decodeParameters builds one
 * from a message parameter array that starts with the type ID. getPackedString writes the six
 * values in the same order but without the ID. combine merges two descriptions field by field,
 * keeping the tighter of each limit, with NO_LIMIT treated as unbounded.
 */
package com.velrator.cdt.debug.adm.eventpoints;

import com.velrator.cdt.debug.adm.MessageFormatException;
import com.velrator.cdt.debug.adm.messages.Message;

//Message Format (offset from ":EventOA"):
//	1 oa max
//	1 passcount max
//	1 NR of Ranges
//	1 NR of in-range Masks
//  1 Data Compares
//  1 data in-range masks.
public class EventOaSupportInfo extends EventSupportInfo{

	/**
	 * decodeParameters compares this marker against params[offset] before reading any values.
	 */
	private static final String typeID = "EventOA";

	/**
	 * Counts only the six numeric values, so decodeParameters consumes SIZE + 1 entries once the
	 * type ID is included.
	 */
	private static final int SIZE = 6;

	// Supported max count/number of Range events
	private int supportedRanges;

	// Supported max count of range masks
	private int supportedAddressMasks;

	// Supported max number of datas can be compared with one event.
	private int supportedDataCompares;

	// Supported max number of data mask.
	private int supportedDataMasks;

	/**
	 * The values are joined by the message parameter separator with no leading ID or trailing
	 * separator, for example "4,2,1,1,0,0" if the separator is a comma.
	 */
	public String getPackedString() {
        StringBuilder packedString = new StringBuilder();
        packedString.append(maxSupported);
        packedString.append(Message.getParameterSeparator());
        packedString.append(supportedPassCount);
        packedString.append(Message.getParameterSeparator());
        packedString.append(supportedRanges);
        packedString.append(Message.getParameterSeparator());
        packedString.append(supportedAddressMasks);
        packedString.append(Message.getParameterSeparator());
        packedString.append(supportedDataCompares);
        packedString.append(Message.getParameterSeparator());
        packedString.append(supportedDataMasks);
        return packedString.toString();
	}

	/**
	 * params must hold at least offset + 7 entries, or the array access fails. A value that is not
	 * an integer raises NumberFormatException from Integer.parseInt, not MessageFormatException.
	 */
	static public EventOaSupportInfo decodeParameters(final String []params, int offset) throws MessageFormatException {
	    EventOaSupportInfo decoded = new EventOaSupportInfo();
	    if (!typeID.equals(params[offset])) {
	        throw new MessageFormatException("Event Type Mismatch");
	    }
	    offset++;
	    decoded.maxSupported = Integer.parseInt(params[offset]);
	    offset++;
	    decoded.supportedPassCount = Integer.parseInt(params[offset]);
	    offset++;
	    decoded.supportedRanges = Integer.parseInt(params[offset]);
	    offset++;
	    decoded.supportedAddressMasks = Integer.parseInt(params[offset]);
	    offset++;
	    decoded.supportedDataCompares = Integer.parseInt(params[offset]);
	    offset++;
	    decoded.supportedDataMasks = Integer.parseInt(params[offset]);
	    offset++;
	    return decoded;
	}
	/**
	 * Used only by decodeParameters, which overwrites every field right after construction.
	 */
	private EventOaSupportInfo() {
		super(0);
		supportedRanges = 0;
		supportedAddressMasks = 0;
		supportedDataCompares = 0;
		supportedDataMasks = 0;
	}

	/**
	 * The pass count is not a parameter here, so it stays at the base class default of 0.
	 */
	public EventOaSupportInfo(int maxSupported, int supportedRanges, int supportedAddressMasks, int supportedDataCompares, int supportedDataMasks) {
		super(maxSupported);
		this.supportedRanges = supportedRanges;
		this.supportedAddressMasks = supportedAddressMasks;
		this.supportedDataCompares = supportedDataCompares;
		this.supportedDataMasks = supportedDataMasks;
	}

	static public int size() {
		return SIZE;
	}

	@Override
	public String getTypeID() {
		return typeID;
	}

	/**
	 * Each of the four has…Limit checks compares against the inherited NO_LIMIT sentinel (-2),
	 * which means no limit is known.
	 */
	public boolean hasRangeLimit() {
		return (supportedRanges != NO_LIMIT);
	}

	public boolean hasAddressMaskLimit() {
		return (supportedAddressMasks != NO_LIMIT);
	}

	public boolean hasDataCompareLimit() {
		return (supportedDataCompares != NO_LIMIT);
	}

	public boolean hasDataMaskLimit() {
	    return (supportedDataMasks != NO_LIMIT);
	}

	public int getMaxRangeSupported() {
		return supportedRanges;
	}

	public int getAddressMaskLimit() {
		return supportedAddressMasks;
	}

	public int getDataComapreLimit() {
	    return supportedDataCompares;
	}

	public int getDataMaskLimit() {
	    return supportedDataMasks;
	}

    /**
     * Each of the five limits is merged on its own, so the result can take some limits from this
     * object and others from combineWith. The result is built through the public constructor, so
     * its pass count is 0.
     */
    public EventOaSupportInfo combine(EventOaSupportInfo combineWith) {
        int maxOa = getMaxSupported();
        int maxRanges = getMaxRangeSupported();
        int maxAddrssMasks = getAddressMaskLimit();
        int maxDataCompares = getDataComapreLimit();
        int maxDataMasks = getDataMaskLimit();

        // For example, with this = 8 and combineWith = 3 the result is 3, with this = NO_LIMIT and
        // combineWith = 6 it is 6, and with this = 8 and combineWith = NO_LIMIT it stays 8. The
        // same rule applies in each of the four checks that follow.
        if(!hasLimit() || (combineWith.hasLimit() && combineWith.getMaxSupported() < maxOa)) {
            maxOa = combineWith.getMaxSupported();
        }
        if(!hasRangeLimit() || (combineWith.hasRangeLimit() && combineWith.getMaxRangeSupported() < maxRanges)) {
            maxRanges = combineWith.getMaxRangeSupported();
        }
        if(!hasAddressMaskLimit() || (combineWith.hasAddressMaskLimit() && combineWith.getAddressMaskLimit() < maxAddrssMasks)) {
            maxAddrssMasks = combineWith.getAddressMaskLimit();
        }
        if(!hasDataCompareLimit() || (combineWith.hasDataCompareLimit() && combineWith.getDataComapreLimit() < maxDataCompares)) {
            maxDataCompares = combineWith.getDataComapreLimit();
        }
        if(!hasDataMaskLimit() || (combineWith.hasDataMaskLimit() && combineWith.getDataMaskLimit() < maxDataMasks)) {
            maxDataMasks = combineWith.getDataMaskLimit();
        }
        return new EventOaSupportInfo(maxOa, maxRanges, maxAddrssMasks, maxDataCompares, maxDataMasks);
    }
}
