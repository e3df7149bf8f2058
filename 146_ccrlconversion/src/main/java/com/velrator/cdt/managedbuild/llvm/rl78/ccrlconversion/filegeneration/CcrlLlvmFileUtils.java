/*
 * Turns user hex strings for option bytes and security IDs into fixed-length byte lists like
 * "0x00, 0xA1", converting both once in the constructor so the getters return finished strings.
 */
package com.velrator.cdt.managedbuild.llvm.rl78.ccrlconversion.filegeneration;

import java.util.Map;

import org.apache.commons.codec.DecoderException;
import org.apache.commons.codec.binary.Hex;

public class CcrlLlvmFileUtils {
	
	private String IDs;
	private String optionBytes;

	/**
	 * Reads "optionBytes" as 4 bytes and "securityID" as 10 bytes; both values must be non-null
	 * because getValueArray calls length() on them first.
	 */
	public CcrlLlvmFileUtils(Map<String, String> options) {
		setOptionBytes(getOptionBytesFromUser(options.get("optionBytes")));
		setSecurityIDs(getIDsFromUser(options.get("securityID")));

	}

	private String getIDsFromUser(String id) {
		return getValueArray(id, 10);
	}

	/**
	 * Right-aligns the input in exactly length bytes and pads the leading gap with 0x00, so length
	 * 4 and "a1b2" give "0x00, 0x00, 0xA1, 0xB2"; input longer than length*2 digits is cut first.
	 */
	private String getValueArray(String id, int length) {
		StringBuffer IDs = new StringBuffer();
		byte[] decoded;
		try {
			// Truncating the user input, avoiding exceed
			if (id.length() > length * 2)
				id = id.substring(0, length * 2);
			
			// An odd digit count or a non-hex character throws here, and the catch block then
			// yields length zero bytes; an empty string decodes to no bytes and also gives all
			// zeros.
			decoded = Hex.decodeHex(id);
			// Fill the empty ids with 0x00
			for (int i = 0; i < length - decoded.length; i++) {
				IDs.append("0x00, ");
			}
			// Adding the user input to the array
			for (int i = length - decoded.length; i < length; i++) {
				// Formating the array into: 0x12, 0x34, etc.
				IDs.append("0x" + String.format("%02x", decoded[i - (length - decoded.length)]).toUpperCase() + ", ");
			}

			// trim drops the last space, and the bound taken from the untrimmed length then cuts
			// the trailing comma.
			return IDs.toString().trim().substring(0, IDs.length() - 2);
		} catch (DecoderException e) {
			// Fill with 0x00 value
			for (int i = 0; i < length; i++) {
				IDs.append("0x00, ");
			}
			return IDs.toString().trim().substring(0, IDs.length() - 2);
		}
	}

	private String getOptionBytesFromUser(String bytes) {
		return getValueArray(bytes, 4);
	}

	public String getSecurityIDs() {
		return IDs;
	}

	public void setSecurityIDs(String iDs) {
		this.IDs = iDs;
	}

	public String getOptionBytes() {
		return optionBytes;
	}

	public void setOptionBytes(String optionBytes) {
		this.optionBytes = optionBytes;
	}
}
