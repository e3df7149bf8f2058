/*
 * JAXB binding of a peripheral's address block, with offset, size, usage and protection kept as
 * text in the order set by propOrder, so no number is parsed here.
 */
package com.velrator.cdt.debug.svdreader.element;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for addressBlockType complex type: a memory range used by a
 * peripheral, values kept as raw text.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "addressBlockType", propOrder = { "offset", "size", "usage",
		"protection" })
public class AddressBlockType {

	// required marks the element in the schema mapping; unmarshalling without schema validation
	// does not reject a missing element, and the field just stays null.
	@XmlElement(required = true)
	protected String offset;
	@XmlElement(required = true)
	protected String size;
	@XmlElement(required = true)
	protected String usage;
	protected String protection;

	public String getOffset() {
		return offset;
	}

	public void setOffset(String value) {
		this.offset = value;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String value) {
		this.size = value;
	}

	public String getUsage() {
		return usage;
	}

	public void setUsage(String value) {
		this.usage = value;
	}

	public String getProtection() {
		return protection;
	}

	public void setProtection(String value) {
		this.protection = value;
	}

}
