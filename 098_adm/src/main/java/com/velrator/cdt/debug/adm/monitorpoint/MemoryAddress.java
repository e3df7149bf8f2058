package com.velrator.cdt.debug.adm.monitorpoint;

import com.velrator.cdt.core.ReCorePlugin;
import com.velrator.commons.util.CommonUtil;

import java.math.BigInteger;

import org.eclipse.core.runtime.CoreException;

/**
 * Memory address, internally represented by an arbitrary-precision integer.
 */
public class MemoryAddress {
	protected final BigInteger memoryAddress;

	public MemoryAddress(BigInteger memoryAddress) {
		this.memoryAddress = CommonUtil.assertNotNull(memoryAddress);
	}

	public BigInteger getAddress() {
		return memoryAddress;
	}

	@Override
	public String toString() {
		return memoryAddress.toString();
	}

	/**
	 * Creates a new instance of {@link MemoryAddress} from a string representing a hex number.
	 * Accepts prefix "0x".
	 */
	public static MemoryAddress fromHexString(String hexString) throws CoreException {
		// Only a lowercase "0x" prefix is stripped; "0X" is left in place and parsing fails.
		String trimmedString = removePrefix(hexString.trim(), "0x");

		try {
			// Parsed in base 16, so "0x1F" gives 31; a leading "-" is accepted and gives a
			// negative address.
			BigInteger bigInteger = new BigInteger(trimmedString, 16);
			return new MemoryAddress(bigInteger);
		} catch (NumberFormatException e) {
			// An empty string after trimming, or one with a non-hex character, ends up here.
			throw ReCorePlugin.createErrorException("Cannot parse hex number from string `" + hexString + "` : ", e);
		}
	}

	protected static String removePrefix(String string, String prefix) {
		if(string.startsWith(prefix)) {
			return string.substring(prefix.length());
		} else {
			return string;
		}
	}
}
