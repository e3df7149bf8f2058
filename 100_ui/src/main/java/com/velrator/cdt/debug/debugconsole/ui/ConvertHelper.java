/*
 * Converts between byte arrays, boxed byte lists and strings. The string helpers use the named
 * charset and fall back to the platform default charset when that call throws, for example on an
 * unknown charset name.
 */
package com.velrator.cdt.debug.debugconsole.ui;

import java.util.ArrayList;
import java.util.List;

public class ConvertHelper {
	
	public static byte[] convertToByteArray(List<Byte> input) {
		byte[] output = null;
		
		// A null or empty list yields null, not an empty array, and a null element becomes 0, so
		// [65, null] gives {65, 0}.
		if (input != null && input.size() > 0) {
			output = new byte[input.size()];
			
			for (int i = 0; i < input.size(); i++) {
				if (input.get(i) != null) {
					output[i] = (byte) input.get(i);
				}
				else
				{
					output[i] = 0;
				}
			}
		}
		
		return output;
	}
	
	public static List<Byte> convertToByteList(byte[] input) {
		List<Byte> output = null;
		
		if (input != null && input.length > 0) {
			output = new ArrayList<>();
			
			for (int i = 0; i < input.length; i++) {
				output.add(input[i]);
			}
		}
		
		return output;
	}
	
	public static String getStringFromByteList(List<Byte> input, String encoding) {
		byte[] bytes = convertToByteArray(input);
		// convertToByteArray returns null for a null or empty list, so this turns that case into
		// an empty string instead of failing.
		if (bytes == null) {
			bytes = new byte[0];
		}
		try {
			return new String(bytes, encoding);
		} catch (Throwable t) {
			return new String(bytes);
		}
	}
	
	public static String getStringFromByteArray(byte[] input, String encoding) {
		try {
			return new String(input, encoding);
		} catch (Throwable t) {
			return new String(input);
		}
	}
	
	public static byte[] getBytesFromString(String input, String encoding) {
		byte[] bytes = null;
		
		try {
			bytes = input.getBytes(encoding);
		} catch (Throwable t) {
			bytes = input.getBytes();
		}
		
		return bytes;
	}
}
