/*
 * JAXB binding of an interrupt, with name, optional description and value kept as text in that
 * order.
 */
package com.velrator.cdt.debug.svdreader.element;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for interruptType complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "interruptType", propOrder = { "name", "description", "value" })
public class InterruptType {

	@XmlElement(required = true)
	protected String name;
	protected String description;
	// The interrupt number stays text and is not parsed here; without validation, a missing value
	// element leaves it null.
	@XmlElement(required = true)
	protected String value;

	public String getName() {
		return name;
	}

	public void setName(String value) {
		this.name = value;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String value) {
		this.description = value;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

}
