/*
 * Holds one code address as a 64-bit value with an optional source file, line and label, and
 * converts it to and from message parameters. getPackedString joins the value, file, line and
 * label with the message parameter separator. The offset form of decodeParameters reads those four
 * fields in the same order, parsing the value as hexadecimal, and advances the caller's offset.
 * The other decodeParameters builds bare addresses from decimal values alone.
 */
package com.velrator.cdt.debug.adm;

import com.velrator.cdt.debug.adm.messages.Message;

import java.util.ArrayList;
import java.util.List;

public class Address implements IAddress, IMessageData {

	private String fileName = null;
	private String label = null;
	private Integer lineNumber = null;
	private Long value = null;
	/**
	 * Number of parameters one address takes up in a message: value, file, line and label.
	 */
	private static final int PARAMCOUNT = 4;

	/**
	 * The int value is widened with sign extension, so -1 becomes the long -1, not 4294967295.
	 */
	public Address(int value, String fileName, int lineNumber, String label) {
		this.fileName = fileName;
		this.label = label;
		this.lineNumber = lineNumber;
		this.value = (long) value;
	}

	public Address(long value, String fileName, int lineNumber, String label) {
		this.fileName = fileName;
		this.label = label;
		this.lineNumber = lineNumber;
		this.value = value;
	}

	@Override
	public String getFile() {
		return fileName;
	}

	@Override
	public String getLabel() {
		return label;
	}

	@Override
	public void setLine(int lineNumber) {
		this.lineNumber = lineNumber;
	}

	@Override
	public Integer getLine() {
		return lineNumber;
	}

	@Override
	public String getString() {
		if (value != null)
			return String.valueOf(value);
		return null;
	}

	@Override
	public long getValue() {
		// Unboxes value; both constructors set it, so it is not null here.
		return value;
	}

	public static int getParamCount() {
		return PARAMCOUNT;
	}

	@Override
	public String getPackedString() {
		StringBuilder packedString = new StringBuilder();
		packedString.append(new String());
		packedString.append(this.getValue());
		packedString.append(Message.getParameterSeparator());
		packedString.append(this.getFile());
		packedString.append(Message.getParameterSeparator());
		packedString.append(this.getLine());
		packedString.append(Message.getParameterSeparator());
		packedString.append(this.getLabel());
		return packedString.toString();
	}

	@Override
	public IMessageData Create(String packedString) throws EventFormatException {
		return null;
	}

	/**
	 * Decode addresses, each parameter holding a decimal address value only.
	 * 
	 * @param parameters
	 *            - parameters to decode
	 * @return decoded list of addresses
	 * @throws MessageFormatException
	 */
	public static List<IAddress> decodeParameters(String[] parameters) throws MessageFormatException {
		List<IAddress> addressList = new ArrayList<IAddress>();

		String fileName = null;
		String label = null;
		int lineNumber = 0;

		// An empty array gives an empty list; a non-numeric parameter stops the loop with a
		// NumberFormatException from Long.parseLong.
		for (String parameter : parameters) {
			// Parsed as a signed decimal long; each parameter yields one address with no file,
			// label or line (zero).
			long value = Long.parseLong(parameter);
			addressList.add(new Address(value, fileName, lineNumber, label));
		}

		return addressList;
	}

	public static int decodeParameters(String[] parameters, int offset, List<Address> addressList)
			throws MessageFormatException {
		int offsetL = offset;
		// Needs four parameters starting at offset: with six parameters, offset 2 reads indices 2
		// to 5 and returns 6, while offset 3 throws MessageFormatException.
		if (offsetL + PARAMCOUNT <= parameters.length) {
			// The value is hexadecimal, so "1F" gives 31; the line is decimal, and the file and
			// label are taken as given.
			long value = Long.parseLong(parameters[offsetL++], 16);
			String fileName = String.valueOf(parameters[offsetL++]);
			int lineNumber = Integer.parseInt(parameters[offsetL++]);
			String label = String.valueOf(parameters[offsetL++]);
			Address address = new Address(value, fileName, lineNumber, label);
			addressList.add(address);
			return offsetL;
		} else
			throw new MessageFormatException("Address object");
	}

}
