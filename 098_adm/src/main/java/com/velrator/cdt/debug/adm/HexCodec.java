package com.velrator.cdt.debug.adm;

import java.nio.charset.StandardCharsets;

import org.apache.commons.codec.DecoderException;
import org.apache.commons.codec.binary.Hex;

/**
 * Hex encoding of the data that ADM messages carry: two hex characters per byte.
 */
public final class HexCodec {

	private HexCodec() {
	}

	/**
	 * One byte from two hex characters, the first giving the low nibble and the second the high
	 * nibble.
	 */
	public static byte hexCharsToByte(byte lower, byte higher) {
		return (byte) ((digit(higher) << 4) | digit(lower));
	}

	/** The bytes as hex characters, two per byte. */
	public static String bytesToHexString(byte[] data) {
		return Hex.encodeHexString(data);
	}

	/**
	 * The bytes that the hex string encodes.
	 *
	 * @throws IllegalArgumentException
	 *             if the string has an odd length or a character that is no hex digit
	 */
	public static byte[] hexToBytes(String hex) {
		try {
			return Hex.decodeHex(hex);
		} catch (DecoderException e) {
			throw new IllegalArgumentException(e.getMessage(), e);
		}
	}

	/** The text whose ASCII characters the hex string encodes. */
	public static String hexStringToAsciiString(String hex) {
		return new String(hexToBytes(hex), StandardCharsets.US_ASCII);
	}

	private static int digit(byte hexChar) {
		int value = Character.digit((char) hexChar, 16);
		if (value < 0) {
			throw new IllegalArgumentException("Not a hex digit: " + (char) hexChar); //$NON-NLS-1$
		}
		return value;
	}
}
