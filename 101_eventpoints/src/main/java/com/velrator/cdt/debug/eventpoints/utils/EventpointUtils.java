/*
 * Converts between text and the debugger's eventpoint types. It parses hex and decimal strings
 * into numbers and turns strings into IAddress values. It maps data access type, size and bus
 * values, and action and function types, to and from short string tokens. It also tests whether a
 * string looks like a gdb source location or function expression. All methods are static and share
 * only the string constants below; the string-to-enum lookups return a default for an unknown
 * token, while the numeric parsers throw.
 */
package com.velrator.cdt.debug.eventpoints.utils;

import com.velrator.cdt.debug.adm.Address;
import com.velrator.cdt.debug.adm.IAddress;
import com.velrator.cdt.debug.adm.IEventCombination.EventActionType;
import com.velrator.cdt.debug.adm.IEventCombination.EventFunctionType;
import com.velrator.cdt.debug.adm.IEventOA.EventDataAccessSize;
import com.velrator.cdt.debug.adm.IEventOA.EventDataAccessType;
import com.velrator.cdt.debug.adm.IEventOA.EventDataBusType;
import com.velrator.cdt.debug.eventpoints.EventpointsPlugin;
import com.velrator.cdt.debug.ui.eventpoints.IEventpointTarget.DataAccessType;

import java.math.BigInteger;
import java.util.regex.Pattern;

/**
 * Utility class specific for the Eventpoints implementation.
 */
public final class EventpointUtils
{
	private static final String			SIZE_BYTE			=	"BYTE"; 				//$NON-NLS-1$
	private static final String			SIZE_WORD			=	"WORD"; 				//$NON-NLS-1$
	private static final String			SIZE_LONG			=	"LONG"; 				//$NON-NLS-1$

	private static final String			BUS_CPU				=	"CPU"; 					//$NON-NLS-1$
	private static final String			BUS_DMAC			=	"DMAC"; 				//$NON-NLS-1$

	/**
	 * The digit run may be empty, so a bare "0x" passes the hex check and then fails in the parse
	 * with NumberFormatException.
	 */
	private static final String			HEX_REGEX			=	"(0x)?([0-9|a-f|A-F]*)";//$NON-NLS-1$
	private static final String			INT_REGEX			=	"([0-9]*)";				//$NON-NLS-1$

	private static final int			HEX_RADIX			=	16;

	/**
	 * The empty string is rejected explicitly because the pattern alone would match it; a plain
	 * decimal such as "123" also counts as hex here.
	 */
	public static boolean isStringHex(String toTest) {
		Pattern hexPattern = Pattern.compile(HEX_REGEX);
		if (!toTest.isEmpty() && hexPattern.matcher(toTest).matches()) {
			return true;
		}
		return false;
	}
	
	/**
	 * Unlike isStringHex, the empty string returns true here, and a leading sign is rejected.
	 */
	public static boolean isStringInt(String toTest) {
		Pattern hexPattern = Pattern.compile(INT_REGEX);
		return hexPattern.matcher(toTest).matches();
	}

	/**
	 * Strips only a lowercase "0x" prefix and parses the rest in base 16, e.g. "0x1F" becomes "1F"
	 * and then 31; values above 7FFFFFFF make Integer.parseInt throw NumberFormatException.
	 */
	public static int hexStringToInt(String hexString) {
		if (isStringHex(hexString)) {
			if (hexString.startsWith("0x")) //$NON-NLS-1$
			{
				hexString = hexString.substring(2);
			}
			return Integer.parseInt(hexString, HEX_RADIX);
		}
		else {
			throw new IllegalArgumentException("Input string is not hex"); //$NON-NLS-1$
		}
	}

	/**
	 * Same steps as hexStringToInt but with a 64-bit result, e.g. "0xFFFFFFFF" gives 4294967295.
	 */
	public static long hexStringToLong(String hexString) {
		if (isStringHex(hexString)) {
			if (hexString.startsWith("0x")) //$NON-NLS-1$
			{
				hexString = hexString.substring(2);
			}
			return Long.parseLong(hexString, HEX_RADIX);
		}
		else {
			throw new IllegalArgumentException("Input string is not hex"); //$NON-NLS-1$
		}
	}

	/**
	 * Lowercase digits with no padding, e.g. 255 gives "0xff"; a negative value gives "0x-ff"
	 * because BigInteger puts the sign before the digits.
	 */
	public static String getHexAddress(BigInteger address)
	{
		return "0x" + address.toString(HEX_RADIX); //$NON-NLS-1$
	}

	public static long getDecimalAddress(String address)
	{
		long decAddress = 0;

		// Only a lowercase "0x" prefix is treated as hex. On a decimal parse failure the error is
		// logged and an IllegalArgumentException is thrown.
		if (address.startsWith("0x")) //$NON-NLS-1$
		{
			// Failures on this path come from hexStringToLong and are not logged here.
			decAddress = hexStringToLong(address);
		}
		else
		{
			try
			{
				// Long.parseLong accepts a leading sign, so "-5" gives -5, while "0X10" comes here
				// and fails.
				decAddress = Long.parseLong(address, 10);
			}
			catch (Exception e)
			{
				EventpointsPlugin.logError("Input string is not decimal", e); //$NON-NLS-1$
				throw new IllegalArgumentException("Input string is not decimal", e); //$NON-NLS-1$
			}
		}
		return decAddress;
	}

	/**
	 * Long.decode accepts 0x, 0X and # hex prefixes, a leading zero for octal and a sign, e.g.
	 * "010" gives 8 and "#ff" gives 255.
	 */
	public static long stringToLong(String string) {
		try {
			return Long.decode(string);
		} catch (NumberFormatException e) {
			throw new IllegalArgumentException("Input string is not numeric"); //$NON-NLS-1$
		}
	}
	
	/**
	 * A numeric string becomes an address with that value, e.g. "0x1000" gives 4096. Other
	 * non-empty text becomes a label address with value -1, but only after checkNumericConstants
	 * rejects text that looks like a malformed number, e.g. "0x1g". An empty string throws.
	 */
	public static IAddress addressFromString(String str) {
		try {
			return new Address(Long.decode(str), null, 0, null);
		} catch (NumberFormatException e) {
			if (!str.isEmpty()) {
				checkNumericConstants(str);
				return new Address(-1, null, 0, str);
			} else { 
				throw new NumberFormatException();
			}
		}
	}

	/**
	 * EV_DATA_RW and any other value give the empty string, which dataAccessTypeFromString reads
	 * back as EV_DATA_RW.
	 */
	public static String dataAccessTypeToString(EventDataAccessType type) {
		switch(type) {
			case EV_DATA_READ:
				return "R"; //$NON-NLS-1$

			case EV_DATA_WRITE:
				return "W"; //$NON-NLS-1$

			default:
				return ""; //$NON-NLS-1$
		}
	}

	/**
	 * Matching is exact and case-sensitive, so "r" or "" yields EV_DATA_RW.
	 */
	public static EventDataAccessType dataAccessTypeFromString(String str) {
		if (str.equals("R")) //$NON-NLS-1$
		{
			return EventDataAccessType.EV_DATA_READ;
		}
		else if (str.equals("W")) //$NON-NLS-1$
		{
			return EventDataAccessType.EV_DATA_WRITE;
		}
		return EventDataAccessType.EV_DATA_RW;
	}

	/**
	 * Only READ_ONLY and WRITE_ONLY map to one direction; every other DataAccessType maps to
	 * read-write.
	 */
	public static EventDataAccessType convertToEventDataAccessType(DataAccessType accessType)
	{
		if (accessType.equals(DataAccessType.READ_ONLY))
		{
			return EventDataAccessType.EV_DATA_READ;
		}
		else if (accessType.equals(DataAccessType.WRITE_ONLY))
		{
			return EventDataAccessType.EV_DATA_WRITE;
		}
		return EventDataAccessType.EV_DATA_RW;
	}

	/**
	 * The empty string from the default case is read back as EV_DATA_SIZE_NONE by
	 * dataAccessSizeFromString.
	 */
	public static String dataAccessSizeToString(EventDataAccessSize size)
	{
		switch (size) {
			case EV_DATA_SIZE_BYTE:
				return SIZE_BYTE;

			case EV_DATA_SIZE_WORD:
				return SIZE_WORD;

			case EV_DATA_SIZE_LONG:
				return SIZE_LONG;

			default:
				return ""; //$NON-NLS-1$
		}
	}

	public static EventDataAccessSize dataAccessSizeFromString(String str)
	{
		if (str.equals(SIZE_BYTE)) {
			return EventDataAccessSize.EV_DATA_SIZE_BYTE;
		}
		else if (str.equals(SIZE_WORD)) {
			return EventDataAccessSize.EV_DATA_SIZE_WORD;
		}
		else if (str.equals(SIZE_LONG)) {
			return EventDataAccessSize.EV_DATA_SIZE_LONG;
		}
		return EventDataAccessSize.EV_DATA_SIZE_NONE;
	}

	/**
	 * Maps a byte count to a size, e.g. 2 gives WORD, while 0, 3 or 8 give EV_DATA_SIZE_NONE.
	 */
	public static EventDataAccessSize dataAccessSizeFromNumber(int accessSize)
	{
		switch (accessSize) {
			case 1:
				return EventDataAccessSize.EV_DATA_SIZE_BYTE;

			case 2:
				return EventDataAccessSize.EV_DATA_SIZE_WORD;

			case 4:
				return EventDataAccessSize.EV_DATA_SIZE_LONG;

			default:
				return EventDataAccessSize.EV_DATA_SIZE_NONE;
		}
	}

	public static String dataBusTypeToString(EventDataBusType type) {
		switch (type) {
			case EV_DATABUS_CPU:
				return BUS_CPU;

			case EV_DATABUS_DMAC:
				return BUS_DMAC;

			default:
				return ""; //$NON-NLS-1$
		}
	}

	/**
	 * Unknown text, including the empty string from dataBusTypeToString's default case, maps to
	 * EV_DATABUS_CPU.
	 */
	public static EventDataBusType dataBusTypeFromString(String str) {
		if (str.equals(BUS_CPU)) {
			return EventDataBusType.EV_DATABUS_CPU;
		}
		else if (str.equals(BUS_DMAC)) {
			return EventDataBusType.EV_DATABUS_DMAC;
		}
		return EventDataBusType.EV_DATABUS_CPU;
	}

	/* convert from xml containing string to event action type */
	public static EventActionType getEventActionFromXmlString(String type)
	{
		// Exact, case-sensitive matching; "Undefined", written for NotDefined by
		// getEventActionTypeXmlString, falls through to NotDefined, so each action type survives a
		// write and read.
		if (type.equals("TrStart")) { //$NON-NLS-1$
			return EventActionType.TraceStart;
		} else if (type.equals("TrStop")) { //$NON-NLS-1$
			return EventActionType.TraceStop;
		} else if (type.equals("TrRec")) { //$NON-NLS-1$
			return EventActionType.TraceRecord;
		} else if (type.equals("EB")) { //$NON-NLS-1$
			return EventActionType.EventBreak;
		} else if (type.equals("PerfMatch")) //$NON-NLS-1$
		{
			return EventActionType.PerfEvMatch;
		} else if (type.equals("PerfStart")) { //$NON-NLS-1$
			return EventActionType.PerfStart;
		} else if (type.equals("PerfStop")) //$NON-NLS-1$
		{
			return EventActionType.PerfStop;
		}
		return EventActionType.NotDefined;
	}

	/**
	 * Return the string that will define the action type in the Event xml file.
	 */
	public static String getEventActionTypeXmlString(EventActionType type) {
		// The initial empty value is always replaced, since the default case writes "Undefined".
		String typeinfo = ""; //$NON-NLS-1$

		switch (type) {
			case EventBreak:
				typeinfo = "EB"; //$NON-NLS-1$
				break;

			case TraceStart:
				typeinfo = "TrStart"; //$NON-NLS-1$
				break;

			case TraceStop:
				typeinfo = "TrStop"; //$NON-NLS-1$
				break;

			case TraceRecord:
				typeinfo = "TrRec"; //$NON-NLS-1$
				break;

			case PerfEvMatch:
				typeinfo = "PerfMatch"; //$NON-NLS-1$
				break;

			case PerfStart:
				typeinfo = "PerfStart"; //$NON-NLS-1$
				break;

			case PerfStop:
				typeinfo = "PerfStop"; //$NON-NLS-1$
				break;

			case NotDefined:
			default:
				typeinfo = "Undefined"; //$NON-NLS-1$
				break;
		}
		return typeinfo;
	}

	/**
	 * Unmapped values give "??", which getEventFunctionFromXmlString reads back as NotDefined.
	 */
	public static String getEventFunctionTypeXmlString(EventFunctionType type) {
		String typeinfo = ""; //$NON-NLS-1$

		switch (type) {
			case EV_FUNC_B_PC:
				typeinfo = "BPC"; //$NON-NLS-1$
				break;

			case EV_FUNC_B_OR:
				typeinfo = "B_OR"; //$NON-NLS-1$
				break;

			case EV_FUNC_B_AND:
				typeinfo = "B_AND"; //$NON-NLS-1$
				break;

			case EV_FUNC_B_SEQ:
				typeinfo = "B_SEQ"; //$NON-NLS-1$
				break;

			case EV_FUNC_T_START_OR:
				typeinfo = "T_START_OR"; //$NON-NLS-1$
				break;

			case EV_FUNC_T_START_AND:
				typeinfo = "T_START_AND"; //$NON-NLS-1$
				break;

			case EV_FUNC_T_START_SEQ:
				typeinfo = "T_START_SEQ"; //$NON-NLS-1$
				break;

			case EV_FUNC_T_STOP_OR:
				typeinfo = "T_STOP_OR"; //$NON-NLS-1$
				break;

			case EV_FUNC_T_RECORD_OR:
				typeinfo = "T_RECORD_OR"; //$NON-NLS-1$
				break;

			case EV_FUNC_P_EM:
				typeinfo = "P_EM"; //$NON-NLS-1$
				break;

			case EV_FUNC_P1:
				typeinfo = "P1"; //$NON-NLS-1$
				break;

			case EV_FUNC_P2:
				typeinfo = "P2"; //$NON-NLS-1$
				break;

			case EV_FUNC_B_PC_SUB:
				typeinfo = "BPC_SUB"; //$NON-NLS-1$
				break;

			case NotDefined:
			default:
				typeinfo = "??"; //$NON-NLS-1$
				break;
		}

		return typeinfo;
	}

	public static EventFunctionType getEventFunctionFromXmlString(String type) {

		// Checks use exact equality, so their order does not affect the result.
		if (type.equals("BPC")) { //$NON-NLS-1$
			return EventFunctionType.EV_FUNC_B_PC;
		} else if (type.equals("BPC_SUB")) { //$NON-NLS-1$
			return EventFunctionType.EV_FUNC_B_PC_SUB;
		} else if (type.equals("B_OR")) //$NON-NLS-1$
		{
			return EventFunctionType.EV_FUNC_B_OR;
		} else if (type.equals("T_START_OR")) //$NON-NLS-1$
		{
			return EventFunctionType.EV_FUNC_T_START_OR;
		} else if (type.equals("T_STOP_OR")) //$NON-NLS-1$
		{
			return EventFunctionType.EV_FUNC_T_STOP_OR;
		} else if (type.equals("T_RECORD_OR")) //$NON-NLS-1$
		{
			return EventFunctionType.EV_FUNC_T_RECORD_OR;
		} else if (type.equals("B_AND")) //$NON-NLS-1$
		{
			return EventFunctionType.EV_FUNC_B_AND;
		} else if (type.equals("T_START_AND")) //$NON-NLS-1$
		{
			return EventFunctionType.EV_FUNC_T_START_AND;
		} else if (type.equals("B_SEQ")) //$NON-NLS-1$
		{
			return EventFunctionType.EV_FUNC_B_SEQ;
		} else if (type.equals("T_START_SEQ")) //$NON-NLS-1$
		{
			return EventFunctionType.EV_FUNC_T_START_SEQ;
		} else if (type.equals("P_EM")) //$NON-NLS-1$
		{
			return EventFunctionType.EV_FUNC_P_EM;
		} else if (type.equals("P1")) //$NON-NLS-1$
		{
			return EventFunctionType.EV_FUNC_P1;
		} else if (type.equals("P2")) //$NON-NLS-1$
		{
			return EventFunctionType.EV_FUNC_P2;
		} else { //should we notify the user?
			return EventFunctionType.NotDefined;
		}
	}

	/**
	 * This method tests whether the given string corresponds with a source line
	 * location as used by gdb.
	 * <p>
	 * A gdb source line location is of the following form: [filename:]linenumber.
	 * So we consider the given string corresponds to a source line offset when it
	 * contains a separator (':') and whose last part is a number
	 */
	public static boolean isGdbSourceLocation(String toTest)
	{
		// Only the first colon counts, so "a:b:12" fails because "b:12" is not an integer. The
		// bounds require at least one character before the colon and one after it. For "main.c:42"
		// the index is 6 and 42 parses, giving true. ":42" and a bare "42" give false.
		int index = toTest.indexOf(":"); //$NON-NLS-1$
		if (index >= 1 && index <= toTest.length() - 2)
		{
			try
			{
				Integer.parseInt(toTest.substring(index + 1, toTest.length()));
				return true;
			} catch (NumberFormatException e) { /* Do nothing */
			}
		}
		return false;
	}

	public static boolean isGdbFunctionExpression(String toTest)
	{
		// An ampersand followed by a C-style identifier, e.g. "&main" matches, while "main" and
		// "&1x" do not.
		return toTest.matches("^\\&[A-Za-z_][A-Za-z0-9_]*$"); //$NON-NLS-1$
	}

	/**
	 * A label is shown with its hex value in parentheses unless the value is -1, e.g. "start
	 * (0x1000)". Without a label only the hex value is shown, so value -1 prints as
	 * "0xffffffffffffffff".
	 */
	public static String admAddressToString(IAddress addr) {
		String toReturn =""; //$NON-NLS-1$
		if (addr.getLabel() != null && !addr.getLabel().isEmpty()) {
			toReturn = addr.getLabel();
			if (addr.getValue() != -1) {
				toReturn += " (0x" + Long.toHexString(addr.getValue()) + ")"; //$NON-NLS-1$ //$NON-NLS-2$
			}
		} else {
			toReturn = "0x" + Long.toHexString(addr.getValue()); //$NON-NLS-1$
		}
		return toReturn;
	}

	/**
	 * Each pattern requires the number to begin the string or follow a non-identifier character,
	 * so text like "a0x" is not flagged. The checks run in order: "0x" or "0xz" is truncated hex,
	 * "0x1g" has a bad hex digit, "09" a bad octal digit and "12ab" a bad decimal digit.
	 */
	private static void checkNumericConstants(String label) throws NumberFormatException
	{
		// Check for truncated number like "0x"
		if (label.matches("(.*[^a-zA-Z0-9_])?0[xX]([^a-fA-F0-9].*)?")) //$NON-NLS-1$
		{
			throw new NumberFormatException("Input string contains truncated hex value"); //$NON-NLS-1$
		}
		//Check for hexadecimal containing invalid digit
		if (label.matches("(.*[^a-zA-Z0-9_])?0[xX][a-fA-F0-9]*[g-zG-Z_].*")) //$NON-NLS-1$
		{
			throw new NumberFormatException("Input string contains invalid hex digits"); //$NON-NLS-1$
		}
		//Check for octal containing invalid digit
		if (label.matches("(.*[^a-zA-Z0-9_])?0(?!x)[0-7]*[a-zA-Z8-9_].*")) //$NON-NLS-1$
		{
			throw new NumberFormatException("Input string contains invalid octal digits"); //$NON-NLS-1$
		}
		//Check for decimal containing invalid digit
		if (label.matches("(.*[^a-zA-Z0-9_])?[1-9][0-9]*[a-zA-Z_].*")) //$NON-NLS-1$
		{
			throw new NumberFormatException("Input string contains invalid decimal digits"); //$NON-NLS-1$
		}
	}
}
