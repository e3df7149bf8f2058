package com.velrator.cdt.debug.memoryusage.mapfile.utils;

import com.velrator.cdt.debug.memoryusage.mapfile.models.MemoryRange;
import com.velrator.cdt.memorymap.manager.IMemoryMap;
import com.velrator.cdt.memorymap.manager.IMemoryRange;

import java.math.BigInteger;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import org.eclipse.core.runtime.ILog;

public final class Utils {
	/**
	 * Shared state written by getOutRangeType: the matched device range, or the clipped overlap
	 * for a partly outside section, or null when nothing overlaps.
	 */
	private static MemoryRange currentSectionMemoryRange;

	private Utils() {
		// Hide this constructor
	}

	/**
	 * <p>
	 * This method converts address to number
	 * </p>
	 *
	 * @param hex the address of the memory map
	 * @return a number represents a memory map
	 */
	public static long convertAddressToNumber(String hex) {
		// Accepts only "0x" followed by exactly eight hex digits, for example "0x0000FF00" gives
		// 65280; any other form, including null, returns -1.
		try {
			String h;
			hex = hex.toLowerCase(Locale.ENGLISH);
			if (hex.matches("0x[0-9a-f]{8}")) { //$NON-NLS-1$
				h = hex.substring(2);
				return Long.parseLong(h, 16);
			}
		} catch (Exception ex) {
			ILog.of(Utils.class).error("Error converting Address to Number", ex); //$NON-NLS-1$
		}
		return -1;
	}

	/**
	 * <p>
	 * Compare 2 hex number in string format. Support 0x format only
	 * </p>
	 *
	 * @param hex1 The first number in hex
	 * @param hex2 The second number in hex
	 * @return 0 if equal, 1 if hex1 > hex2, -1 if hex2 > hex1
	 */
	public static int compareHex(String hex1, String hex2) {
		long h1 = convertAddressToNumber(hex1);
		long h2 = convertAddressToNumber(hex2);

		// Unparseable inputs both become -1 and compare as equal to each other and below every
		// valid address.
		return (h1 > h2) ? 1 : ((h1 == h2) ? 0 : -1);
	}

	/**
	 * <p>
	 * Compare 2 hex number in string format. Only support number without 0x format
	 * </p>
	 *
	 * @param hex1 The first number in hex
	 * @param hex2 The second number in hex
	 * @return 0 if equal, 1 if hex1 > hex2, -1 if hex2 > hex1
	 */
	public static int compareHexStringWithout0x(String hex1, String hex2) {
		// Invalid strings count as -1 before subtracting; for example "ff" against "zz" gives 255
		// - (-1) = 256, so the result is 1.
		long difference = convertHexToDec(hex1) - convertHexToDec(hex2);
		if (difference > 0)
			return 1;
		return (difference == 0) ? 0 : -1;
	}

	/**
	 * <p>
	 * This method converts from hex value to decimal
	 * </p>
	 *
	 * @param hex the hex to be converted
	 * @return the decimal
	 */
	private static long convertHexToDec(String hex) {
		long result = -1;
		hex = hex.toLowerCase(Locale.ENGLISH);
		// More than 16 digits, or a value above Long.MAX_VALUE, fails parsing and also yields -1.
		if (hex.matches("[0-9a-f]+")) { //$NON-NLS-1$
			try {
				result = Long.parseLong(hex, 16);
			} catch (NumberFormatException ex) {
				result = -1;
				ILog.of(Utils.class).error("Error converting Hex to Decimal", ex); //$NON-NLS-1$
			}
		}
		return result;
	}

	/**
	 * <p>
	 * Compare 2 number.
	 * </p>
	 *
	 * @param number1 The first number
	 * @param number2 The second number
	 * @return 0 if number1 equals number2, 1 if number1 > number2, -1 if number2 >
	 *         number1
	 */
	public static int compareNumber(long number1, long number2) {
		return (number1 > number2) ? 1 : ((number1 == number2) ? 0 : -1);

	}

	/**
	 * <p>
	 * Compare 2 number. Returns -1 if either value cannot be parsed
	 * </p>
	 *
	 * @param number1 The first number
	 * @param number2 The second number
	 * @return 0 if number1 equals number2, 1 if number1 > number2, -1 if number2 >
	 *         number1
	 */
	public static int compareNumber(String number1, String number2) {
		try {
			long num1 = Long.parseLong(number1);
			long num2 = Long.parseLong(number2);
			return Utils.compareNumber(num1, num2);
		} catch (Exception e) {
			ILog.of(Utils.class).error("Error comparing numbers", e); //$NON-NLS-1$
			return -1;
		}
	}

	/**
	 * Start to count times
	 *
	 * @return start system time
	 */
	public static long startCount() {
		return System.currentTimeMillis();
	}

	/**
	 * Finish to count times in Millisecond
	 *
	 * @param start The times that the start time of count
	 * @return spend times
	 */
	public static long endCount(long start) {
		long timeNow = System.currentTimeMillis();

		return timeNow - start;
	}

	/**
	 * Generate a random value.
	 *
	 * @param min Minimum value.
	 * @param max Maximum value.
	 *
	 * @return Random value.
	 */
	public static int randInt(int min, int max) {

		if (min > max) {
			int tmp = max;
			max = min;
			min = tmp;
		}
		Random rand = new Random();

		// Overflows if max - min + 1 exceeds Integer.MAX_VALUE; for min 3 and max 5 it returns 3,
		// 4 or 5.
		return rand.nextInt((max - min) + 1) + min;
	}

	/**
	 * <p>
	 * This method determines a section is out of range
	 * </p>
	 *
	 * @param range      range of the section
	 * @param memoryMap Memory map of the device
	 * @return value shows the status of memory section
	 */
	public static int checkOutRange(MemoryRange range, IMemoryMap memoryMap) {
		if (memoryMap == null) {
			return 4;
		}
		// An empty section, where start equals end, always counts as in range.
		if (range.getStartAddress().compareTo(range.getEndAddress()) == 0) {
			return 0;
		}
		IMemoryRange[] romRanges = memoryMap.getDeviceRomRanges();
		IMemoryRange[] ramRanges = memoryMap.getDeviceRamRanges();
		synchronized (Utils.class) {
			int outCode = getOutRangeType(ramRanges, range);
			// RAM is checked first; ROM is checked only when the section had no overlap with any RAM
			// range, and its result replaces the RAM code.
			if (currentSectionMemoryRange == null)
				outCode = getOutRangeType(romRanges, range);
			return outCode;
		}
	}
	/**
	 * <p>
	 * This method determines a section is out of range
	 * </p>
	 *
	 * @param range       range of the section
	 * @param memoryAreas Memory areas to check against
	 * @return value shows the status of memory section
	 */
	public static int checkOutRangeAllMemory(MemoryRange range, List<MemoryRange> memoryAreas) {
		if (memoryAreas == null) {
			return 4;
		}
		if (range.getStartAddress().equals(range.getEndAddress())) {
			return 0;
		}
		return getOutRangeType(memoryAreas.toArray(new IMemoryRange[memoryAreas.size()]), range);
	}

	/**
	 * <p>
	 * This method gets the range type
	 * </p>
	 *
	 * @param deviceRanges the memory ranges of device
	 * @param range        the memory ranges of section
	 * @return 0 if inside a device range, 1 if partly out of range, 3 if fully out
	 *         of range, 4 on invalid input
	 */
	private static synchronized int getOutRangeType(IMemoryRange[] deviceRanges, MemoryRange range) {

		BigInteger startAddress = range.getStartAddress(), endAddress = range.getEndAddress();
		// Codes: 0 inside, 1 partly outside, 3 fully outside, 4 invalid. Ranges are inclusive at
		// both ends.
		if ((deviceRanges == null) || (startAddress.compareTo(endAddress) > 0))
			return 4;
		currentSectionMemoryRange = range;
		for (IMemoryRange deviceRange : deviceRanges) {
			if ((startAddress.compareTo(deviceRange.getStartAddress()) > -1)
					&& (endAddress.compareTo(deviceRange.getEndAddress()) < 1))
				return 0;
		}
		// If several device ranges overlap, the last one checked sets the clipped range, while the
		// code stays 1.
		currentSectionMemoryRange = null;
		int outCode = 3;
		for (IMemoryRange deviceRange : deviceRanges) {
			if ((startAddress.compareTo(deviceRange.getStartAddress()) < 0)
					&& (endAddress.compareTo(deviceRange.getEndAddress()) < 1)
					&& (endAddress.compareTo(deviceRange.getStartAddress()) > -1)) {
				currentSectionMemoryRange = new MemoryRange(deviceRange.getStartAddress(), endAddress);
				outCode = 1;
			} else if ((startAddress.compareTo(deviceRange.getStartAddress()) > -1)
					&& (startAddress.compareTo(deviceRange.getEndAddress()) < 1)
					&& (endAddress.compareTo(deviceRange.getEndAddress()) > 0)) {
				currentSectionMemoryRange = new MemoryRange(startAddress, deviceRange.getEndAddress());
				outCode = 1;
			} else if ((startAddress.compareTo(deviceRange.getStartAddress()) < 0)
					&& (endAddress.compareTo(deviceRange.getEndAddress()) > 0)) {
				// The section covers the whole device range, so the overlap is clipped to that
				// device range.
				currentSectionMemoryRange = new MemoryRange(deviceRange.getStartAddress(), deviceRange.getEndAddress());
				outCode = 1;
			}
		}
		return outCode;

	}

	/**
	 * <p>
	 * This method converts from address to string
	 * </p>
	 *
	 * @param lAddress the address
	 * @return the generated string
	 */
	public static String longToAddress(long lAddress) {
		// Pads to at least eight upper-case hex digits; negative values print as sixteen digits.
		return String.format("0x%08X", lAddress); //$NON-NLS-1$
	}

	/**
	 * <p>
	 * This method gets hex string, zero-padded to 8 digits with a 0x prefix
	 * </p>
	 *
	 * @param address the address
	 * @return the address string
	 */
	public static String getAddressString(String address) {
		if (address == null)
			address = ""; //$NON-NLS-1$
		// Input that is not plain hex, including "" and input with a "0x" prefix, is returned
		// unchanged; longer input is not truncated.
		if (address.matches("[A-Fa-f0-9]+")) { //$NON-NLS-1$
			address = address.toUpperCase(Locale.ENGLISH);
			int len = address.length();
			for (int i = 0; i < 8 - len; i++) {
				address = "0" + address; //$NON-NLS-1$
			}
			return "0x" + address; //$NON-NLS-1$
		} else
			return address;
	}
}
