package com.velrator.cdt.core.common.io.utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;

/**
 *
 * Util class for Parser
 *
 * @deprecated scheduled for removal
 */
@Deprecated(forRemoval = true)
public class ParserUtill {

	/**
	 * Register size
	 *
	 */
	public static final String STR_REG_SIZE_B = "B";
	public static final String STR_REG_SIZE_W = "W";
	public static final String STR_REG_SIZE_L = "L";

	/**
	 * Register absolute adress
	 *
	 */
	public static final String STR_REG_ABSOLUT = "A";

	/**
	 * Register formate
	 *
	 */
	public static final String STR_REG_FORMAT_H = "H";
	public static final String STR_REG_FORMAT_D = "D";
	public static final String STR_REG_FORMAT_B = "B";

	/**
	 * Register Access Type
	 */
	public static final String STR_REG_BIT_ACCESS_RW = "RW";
	public static final String STR_REG_BIT_ACCESS_RO = "RO";
	public static final String STR_REG_BIT_ACCESS_WO = "WO";

	/**
	 * this method returns the sorted keys whose value equals the given value,
	 * ignoring case
	 *
	 * @param hm
	 * @param value
	 * @return list of keys
	 */
	public static List<String> getKeysFromValue(Map<String, String> hm, String value) {
		List<String> list = new ArrayList<>();
		for (String o : hm.keySet()) {
			boolean equalsIgnoreCase = hm.get(o).equalsIgnoreCase(value);
			if (equalsIgnoreCase) {
				list.add(o.toString());
			}
		}
		Collections.sort(list);
		return list;
	}

	/**
	 * this method return boolean true or false if String found in
	 * List<String>
	 *
	 * @param list
	 * @param str
	 * @return true or false
	 */
	public static boolean containsIgnoreCase(List<String> list, String str) {
		for (String elm : list) {
			if (elm.equalsIgnoreCase(str)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * this method remove Duplicate in the list
	 *
	 * @param arlList
	 * @return arlList
	 */
	public static List<String> removeDuplicate(List<String> arlList) {
		HashSet<String> h = new HashSet<>(arlList);
		arlList.clear();
		arlList.addAll(h);
		return arlList;
	}

	/**
	 * this method removes duplicates from the list while keeping the order
	 *
	 * @param arlList
	 * @return list without duplicates
	 */
	public static List<String> removeDuplicateWithOrder(List<String> arlList) {
		Set<String> set = new HashSet<String>();
		List<String> newList = new ArrayList<String>();
		for (Iterator<String> iter = arlList.iterator(); iter.hasNext();) {
			Object element = iter.next();
			if (set.add((String) element))
				newList.add((String) element);
		}
		arlList.clear();
		arlList.addAll(newList);
		return newList;
	}

	/**
	 * this method execute with input of string which represent file name with
	 * extension and return only the extension
	 *
	 * @param fileName
	 * @return fileNamesubstring(lastIndexOf(.) + 1)
	 */
	public static String getFileExrtention(String fileName) {
		// With no dot, lastIndexOf gives -1, so the whole name is returned. For "a.b.c" the result
		// is "c".
		return (fileName.substring(fileName.lastIndexOf(".") + 1));
	}

	/**
	 * this method checks whether the text is a hexadecimal address value other
	 * than empty, "0" or "x"
	 *
	 * @param text
	 * @return true if the text is a valid hexadecimal value
	 */
	public static boolean validateAddressValueUpdate(String text) {
		// The empty, "0" and "x" checks use the trimmed text, but the pattern is matched against
		// the untrimmed text. Surrounding spaces therefore make the result false, and so does a
		// "0x" prefix.
		if (text.trim() != null && !"".equals(text.trim()) && !"0".equals(text.trim()) && !"x".equals(text.trim())) {
			String hexa_pattern = "[0-9a-fA-F]+$";
			java.util.regex.Pattern pattern = java.util.regex.Pattern.compile(hexa_pattern);
			Matcher matcher = pattern.matcher(text);
			return matcher.matches();
		}
		return false;
	}

	/**
	 * @param wert
	 * @param bits
	 * @param size
	 * @return hex string with reversed byte order for the given size
	 */
	public static String longtoHexString(long wert, int bits, String size) {
		// Mindestlänge ermitteln,
		// hex kommt direkt aus Java
		int hexdigits = bits / 4; // durch 4 da 2^4 = 16(hex) die zahl
									// stelle
									// in binary representation
		if ((bits % 4) != 0) {
			hexdigits++;

		}
		StringBuilder hex = new StringBuilder();
		String x = Long.toHexString(wert);
		for (int i = hexdigits - x.length(); 0 < i; i--)
			hex.append('0');
		hex.append(x.toUpperCase(Locale.ENGLISH));
		return converIntoRealHexString(hex.toString(), size);
	}

	/**
	 * expands the hex string to binary, reverses it and returns the bit field
	 * at the given position as hex
	 *
	 * @return bit field value as hex string
	 */
	public static String convertInBinaryStringAndCalculateBitFieldValue(String hexString, int length,
			int bitposition) {

		StringBuilder hex = new StringBuilder();
		// Each hex digit is expanded to exactly 4 bits so that bit positions line up with nibbles.
		for (int i = 0; i < hexString.length(); i++) {
			String str = "" + Integer.toBinaryString(Character.digit(hexString.charAt(i), 16));
			for (int j = 4 - str.length(); 0 < j; j--) {
				hex.append('0');
			}
			hex.append(str);
		}
		// After the reversal, index 0 is the least significant bit, so bitposition counts from the
		// LSB. Example: "0C", length 2, bitposition 2 gives "00110000", then "11", then "3". The
		// field's bits are read lowest first, so an asymmetric field comes out mirrored.
		// bitposition+length must not exceed 4 times the digit count.
		String hexexpansion = hex.reverse().toString();
		char[] str = hexexpansion.toCharArray();
		StringBuilder bit = new StringBuilder();
		for (int i = bitposition; i < length + bitposition; i++) {
			bit.append("" + str[i]);
		}
		String hexbit = bit.toString();
		int strint = Integer.parseInt(hexbit, 2);
		return Integer.toHexString(strint);
	}

	/**
	 * copies the bits of the hex string into a local binary copy of the
	 * register string; the result is not returned
	 */
	public static void getBinaryOfHexString(String regString, String hexString, int length, int bitposition) {
		char[] regCharArray = getBinary(regString).toCharArray();
		char[] bitCharArray = getBinary(hexString).toCharArray();
		int count = 0;
		for (int i = bitposition; i < bitposition + length; i++) {
			regCharArray[i] = bitCharArray[count];
			count++;
		}
	}

	/**
	 * Same nibble expansion as above, but without the reversal, so index 0 is the most significant
	 * bit.
	 */
	private static String getBinary(String hexString) {

		StringBuilder hex = new StringBuilder();
		for (int i = 0; i < hexString.length(); i++) {
			String str = "" + Integer.toBinaryString(Character.digit(hexString.charAt(i), 16));
			for (int j = 4 - str.length(); 0 < j; j--) {
				hex.append('0');
			}
			hex.append(str);
		}
		return hex.toString();
	}

	/**
	 * @param string
	 * @param size
	 * @return the last 1, 2 or 4 bytes of the string, each reversed
	 */
	private static String converIntoRealHexString(String string, String size) {
		char[] arr = string.toCharArray();
		int arraysize = arr.length;
		String str = null;
		if (STR_REG_SIZE_B.equalsIgnoreCase(size.trim())) {
			str = getReverse("" + arr[arraysize - 1] + arr[arraysize - 2]);
		}
		if (STR_REG_SIZE_W.equalsIgnoreCase(size.trim())) {
			str = getReverse("" + arr[arraysize - 1] + arr[arraysize - 2])
					+ getReverse("" + arr[arraysize - 3] + arr[arraysize - 4]);
		}
		// The format code "D" is treated as a 4-byte size here, the same as in getIntSize.
		if (STR_REG_SIZE_L.equalsIgnoreCase(size.trim()) || STR_REG_FORMAT_D.equalsIgnoreCase(size.trim())) {
			str = getReverse("" + arr[arraysize - 1] + arr[arraysize - 2])
					+ getReverse("" + arr[arraysize - 3] + arr[arraysize - 4])
					+ getReverse("" + arr[arraysize - 5] + arr[arraysize - 6])
					+ getReverse("" + arr[arraysize - 7] + arr[arraysize - 8]);

		}

		return str;
	}

	/**
	 * @param string
	 * @return reversed string
	 */
	private static String getReverse(String string) {
		return new StringBuilder(string).reverse().toString();
	}

	/**
	 * @param size
	 * @return size in bytes, 0 if unknown
	 */

	public static int getIntSize(String size) {
		if (STR_REG_SIZE_B.equalsIgnoreCase(size.trim())) {
			return 1;
		} else if (STR_REG_SIZE_W.equalsIgnoreCase(size.trim())) {
			return 2;
		} else if (STR_REG_SIZE_L.equalsIgnoreCase(size.trim()) || STR_REG_FORMAT_D.equalsIgnoreCase(size.trim())) {
			return 4;
		}
		return 0;
	}

	/**
	 * @param size
	 * @return String
	 */
	public static String getBitVal(String size) {
		// The result is the hex mask of size one-bits. Example: "4" gives "1111", which gives "F".
		// "0" gives an empty string, so "" is returned. A size above 63 overflows parseLong and is
		// caught, giving "". Non-numeric input throws from the first parseInt, which is outside
		// the try.
		if (size != null && !"".equals(size) && !size.isEmpty()) {
			String binarty = getMeBynay(Integer.parseInt(size));
			if (!binarty.isEmpty() && !"".equals(binarty)) {
				try {
					long count = Long.parseLong(binarty, 2);
					String hexString = Long.toHexString(count);
					return hexString.toUpperCase(Locale.ENGLISH);
				} catch (Exception e) {
					// nothing
				}
			}
		}
		return "";
	}

	/**
	 * @param parseInt
	 * @return String
	 */
	private static String getMeBynay(int parseInt) {
		StringBuilder sb = new StringBuilder();
		// A negative count produces an empty string.
		for (int i = 0; i < parseInt; i++) {
			sb.append("1");
		}
		return sb.toString();
	}

}
