package com.velrator.cdt.debug.ioview.dsf.model;

import com.velrator.cdt.debug.ioview.dsf.Activator;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Map;

import org.eclipse.cdt.dsf.concurrent.RequestMonitor;
import org.eclipse.cdt.dsf.datamodel.IDMContext;
import org.eclipse.cdt.dsf.debug.service.command.CommandCache;
import org.eclipse.debug.core.model.MemoryByte;

public class BitFieldNode extends IORegisterModelNode {
	private int offset;
	private String stringValue;
	private ModelDataState state;
	private Map<Integer, String> enumeratedValueDescription;
	private Object stateLock = new Object();
	private static final int HEX_RADIX = 16;
	private static final int BIN_RADIX = 2;
	private static final int HEX_TO_BIN_NUM = 4;
	private static final String PADDING_ZERO_STRING = "0";

	protected BitFieldNode(String nodeName, int dataSize, RegisterNode parentRegister, int startOffset) {
		this(nodeName, dataSize, parentRegister, startOffset, null);
	}

	protected BitFieldNode(String nodeName, int dataSize, RegisterNode parentRegister, int startOffset,
			String bitFieldDescription) {
		super(nodeName, dataSize, null, null, bitFieldDescription);
		this.parent = parentRegister;
		this.offset = startOffset;
		this.state = ModelDataState.Stale;
		this.stringValue = "";
	}

	@Override
	public ArrayList<IORegisterModelNode> getSelectedChildNodes() {
		return null;
	}

	@Override
	public ModelDataState getState() {
		return this.state;
	}

	@Override
	public boolean hasChildNodes() {
		return false;
	}

	@Override
	public void markAsStale() {
		this.state = ModelDataState.Stale;

	}

	@Override
	public void updateStaleData(CommandCache commandCache, IDMContext iDmc, RequestMonitor requestMonitor) {
		return; // No-op, because parent is holding the Data.
	}

	@Override
	public String getValue() {
		return this.stringValue;
	}

	@Override
	public IORegisterModelNode getParent() {
		return this.parent;
	}

	/**
	 * To update the new value of the bit field register node
	 * 
	 * @param data
	 */
	protected void updateValue(MemoryByte[] data, ModelDataState parentState) {
		try {
			String registerHexString = formatMemoryByteAsHex(data);
			// Bits are counted from the least significant end. For data "0x1234", offset 4 and
			// size 4, the result is "3".
			String newValue = convertInBinaryStringAndCalculateBitFieldValue(registerHexString, this.size, offset);

			// An error in the parent wins over any value comparison; the stored value is kept as
			// it was.
			if (parentState == ModelDataState.Error) {
				this.state = ModelDataState.Error;
			} else if (this.stringValue.compareToIgnoreCase(newValue) == 0) {
				this.state = ModelDataState.Unchanged;
			} else {
				synchronized (this.stateLock) {
					// The first value after construction is reported as Unchanged, so a register's
					// initial read is not highlighted as a change.
					if (!this.stringValue.equals("")) {
						this.state = ModelDataState.Changed;
					} else {
						this.state = ModelDataState.Unchanged;
					}
					this.stringValue = newValue;
				}
			}
		} catch (Exception e) {
			this.state = ModelDataState.Error;
			Activator.logError("Error setting BitField value: " + e.getMessage()); //$NON-NLS-1$

		}
	}

	/**
	 * conversion of Hex String to normal order of binary string and Calculation of
	 * Bit field value
	 * 
	 * @param hexString
	 * @param length
	 * @param bitposition
	 * @return BigInteger in hex string format
	 */
	private static String convertInBinaryStringAndCalculateBitFieldValue(String hexString, int length,
			int bitposition) {
		// Each hex digit expands to exactly four bits, so leading zero digits keep their width and
		// the bit positions stay aligned with the register.
		if (hexString.startsWith("0x")) {
			hexString = hexString.substring(2);
		}

		StringBuilder hex = new StringBuilder();

		for (int i = 0; i < hexString.length(); i++) {

			// step 1: hex to binary conversion
			String str = Integer.toBinaryString(Character.digit(hexString.charAt(i), HEX_RADIX));

			// step 2: Padding of zeros for 4 digit binary string
			int missingLen = HEX_TO_BIN_NUM - str.length();
			for (int j = 0; j < missingLen; j++) {
				hex.append('0');
			}

			// step 3: appending the binary converted string / 4 digit binary string in a
			// stringBuilder to get final converted binary string/
			hex.append(str);
		}

		// step 4: reversing the string result
		String hexexpansion = hex.reverse().toString();

		// step 5: converting the reversed binary string in character array
		char[] str = hexexpansion.toCharArray();

		// step 6: get substring of actual bit field bits;
		StringBuilder bit = new StringBuilder();
		// Requires offset plus length to be no more than four times the number of hex digits,
		// otherwise the index runs past the array.
		for (int i = bitposition; i < length + bitposition; i++) {
			bit.append(str[i]);
		}

		// step 7: revert back to get the string in correct order of binary bit field
		// value string
		String hexbit = bit.reverse().toString();

		// step 8: create BigInteger for given binary bit field string with radix 2
		BigInteger bi = new BigInteger(hexbit, BIN_RADIX);

		// step 9: convert BigInteger in string of hex number
		return bi.toString(HEX_RADIX);
	}

	/**
	 * Writes the field by splicing its bits into the parent's raw data and writing the whole
	 * register. For a 4-bit field at offset 4, parent "1234" and value "f", the write is "12f4".
	 * Throws IllegalArgumentException when the value needs more bits than the field has.
	 */
	public void setDataValue(String newValue, CommandCache commandCache, IDMContext iDmc, RequestMonitor requestMonitor)
			throws IllegalArgumentException {

		StringBuilder binBuilder = new StringBuilder();
		String binString = convertHexToBinary(newValue, false);
		// A negative difference is the count of leading zeros needed, so the spliced string is
		// exactly size bits long.
		int extraLength = binString.length() - this.size;

		// Padding with zeros up to the bit field size
		for (int j = extraLength; j < 0; j++) {
			binBuilder.append('0');
		}

		// Value must fit into the bit field
		if (extraLength > 0) {
			throw new IllegalArgumentException("Value longer than bitfield");
		}

		// normal order of binary string
		binBuilder.append(binString);

		// reverse string in order to adjust string at bit field location
		binString = binBuilder.reverse().toString();

		// raw data in hex
		String parentHex = formatMemoryByteAsHex(((RegisterNode) this.parent).getRawData());

		// Hex to binary
		StringBuilder valueBuilder = new StringBuilder();

		// Padding keeps leading zero nibbles, so the offsets count from the true least significant
		// bit of the full register.
		valueBuilder.append(convertHexToBinary(parentHex, true));

		// Reversing in order to calculate the position of binary string from right
		valueBuilder = valueBuilder.reverse();

		// Adjust binary string at bit field location
		valueBuilder.replace(offset, offset + size, binString);
		// Reversing the mobdified binary string
		String finalBinary = valueBuilder.reverse().toString();

		// create a BigInteger from binary with radix 2
		BigInteger bi = new BigInteger(finalBinary, BIN_RADIX);

		// create a string of hex value from BigInteger with radix 16
		String previewHex = bi.toString(HEX_RADIX);
		StringBuilder finalBuilder = new StringBuilder();

		// Checking whether value in previewHex is even or not for byte parsing
		if (previewHex.length() % 2 != 0) {
			previewHex = PADDING_ZERO_STRING + previewHex;
		}

		// Calculate missing bytes
		int missingLength = this.parent.size - (previewHex.length() / 2);

		// adding "00" for missing memory bytes
		for (int i = 0; i < missingLength; i++) {
			finalBuilder.append("00");

		}

		// Adding the created string for missing memory bytes with calculated hex for
		// new value
		finalBuilder.append(previewHex);
		MemoryByte[] dataBlock = parseToMemoryByte(finalBuilder.toString());

		// Updating the value
		((RegisterNode) this.parent).setDataValue(dataBlock, commandCache, iDmc, requestMonitor);

	}

	/**
	 * An empty or blank string gives an empty result. When padded, the length is four bits per hex
	 * digit; when unpadded, it is the minimal binary form.
	 */
	private static String convertHexToBinary(String hexString, boolean isPadding) {

		StringBuilder strBinaryBuilder = new StringBuilder();
		if (!hexString.isBlank()) {
			BigInteger bi = new BigInteger(hexString, HEX_RADIX);
			String strBinary = bi.toString(BIN_RADIX);
			if (isPadding) {
				int paddingLen = (HEX_TO_BIN_NUM * hexString.length()) - strBinary.length();

				for (int j = 0; j < paddingLen; j++) {
					strBinaryBuilder.append(PADDING_ZERO_STRING);
				}

			}
			strBinaryBuilder.append(strBinary);

		}
		return strBinaryBuilder.toString();

	}

	@Override
	public void setSelectedState(boolean state) {
		this.selected = state;
	}

	@Override
	public boolean isSelected() {
		return this.selected;
	}

	public int getOffset() {
		return this.offset;
	}

	@Override
	public boolean isWritable() {
		return parent.isWritable();
	}

	@Override
	public IORegisterModelNode weakCopy(IORegisterModelNode copyOfParent) {
		BitFieldNode copied = new BitFieldNode(name, size, (RegisterNode) copyOfParent, offset, getDescription());
		if (this.children != null) {
			for (IORegisterModelNode n : this.children) {
				copied.children.add(n.weakCopy(copied));
			}
			return copied;
		}
		return copied;

	}

	public Map<Integer, String> getEnumeratedValueDescription() {
		return enumeratedValueDescription;
	}

	public String getDescriptionFromEnumeratedValue(String bitStrValue) {
		String description = "";

		if (enumeratedValueDescription == null || enumeratedValueDescription.isEmpty()) {
			return description;
		}

		// The value is parsed as hex, matching the format that updateValue produces.
		int bitIntValue = Integer.parseInt(bitStrValue, HEX_RADIX);

		for (Map.Entry<Integer, String> entry : enumeratedValueDescription.entrySet()) {
			if (entry.getKey() == bitIntValue) {
				description = entry.getValue();
				return description;
			}
		}

		return description;
	}

	public void setEnumeratedValueDescription(Map<Integer, String> enumeratedValueDescription) {
		this.enumeratedValueDescription = enumeratedValueDescription;
	}

	public String getDisplayBitPosition() {
		String displayBitPosition;

		if (size == 1) {
			displayBitPosition = String.format("[%d]", offset);
		} else {
			// Shows the high bit first; size 3 at offset 4 gives "[6:4]".
			displayBitPosition = String.format("[%d:%d]", offset + size - 1, offset);
		}

		return displayBitPosition;
	}

}
