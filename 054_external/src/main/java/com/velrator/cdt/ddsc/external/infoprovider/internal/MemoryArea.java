/*
 * JAXB binding for one memory area read from XML attributes, exposed through IMemoryArea. The type
 * and the hexadecimal start and end address strings are kept as read, and only turned into
 * BigInteger addresses, an inclusive size and a basic area type when those methods are called.
 */
package com.velrator.cdt.ddsc.external.infoprovider.internal;

import com.velrator.cdt.memorymap.internal.IMemoryArea;
import com.velrator.cdt.memorymap.internal.MemoryAreaType;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;

import java.math.BigInteger;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
public class MemoryArea implements IMemoryArea {

	@XmlAttribute(name = "type")
	protected MemoryType type;
	@XmlAttribute(name = "startAddress")
	protected String startAddressStr;
	@XmlAttribute(name = "endAddress")
	protected String endAddressStr;
	@XmlAttribute(name = "wordWidth")
	protected Integer wordWidth;

	public MemoryType getType() {
		return type;
	}

	public void setType(MemoryType value) {
		this.type = value;
	}

	public String getStartAddressStr() {
		return startAddressStr;
	}

	public void setStartAddressStr(String value) {
		this.startAddressStr = value;
	}

	public String getEndAddressStr() {
		return endAddressStr;
	}

	public void setEndAddress(String value) {
		this.endAddressStr = value;
	}

	public Integer getWordWidth() {
		return wordWidth;
	}

	public void setWordWidth(Integer value) {
		this.wordWidth = value;
	}

	@Override
	public BigInteger getStartAddress() {
		// Parses the text as base 16 after dropping a leading "0x", so "0x1000" and "1000" both
		// give 4096; a null string makes removePrefix throw a NullPointerException.
		return new BigInteger(removePrefix(startAddressStr), 16);
	}

	@Override
	public BigInteger getEndAddress() {
		return new BigInteger(removePrefix(endAddressStr), 16);
	}

	private String removePrefix(String hexStr) {
		// Only a lowercase "0x" is stripped, so "0X10" reaches BigInteger with the X still in it
		// and is rejected with a NumberFormatException.
		return hexStr.startsWith("0x") ? hexStr.substring(2) : hexStr;
	}

	@Override
	public long getSize() {
		// The end address is inclusive, so start 0x0 and end 0xFF give 255 + 1 - 0 = 256; a
		// difference wider than 64 bits keeps only its low-order bits through longValue.
		return getEndAddress().add(BigInteger.valueOf(1)).subtract(getStartAddress()).longValue();
	}

	@Override
	public MemoryAreaType getBasicType() {
		// Needs the type attribute to be set, otherwise type.value() throws a
		// NullPointerException.
		return MemoryAreaType.parse(type.value());
	}

	@Override
	public String getDetailedType() {
		// non-used attribute
		return "";
	}

}
