/*
 * JAXB binding of one named value of an enumeration, with name, description, value and default
 * flag in propOrder order and all values except the flag kept as text.
 */
package com.velrator.cdt.debug.svdreader.element;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for enumeratedValueType complex type: one named value of an
 * enumeration; either value or isDefault is given.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "enumeratedValueType", propOrder = { "name", "description",
		"value", "isDefault" })
public class EnumeratedValueType {

	protected String name;
	protected String description;
	// Raw text, such as "0x0" or "#10"; it is not parsed here, and it is null for an entry that
	// only carries isDefault.
	protected String value;
	protected Boolean isDefault;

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

	// Returns the Boolean object, which is null when the element is absent, so unboxing it
	// directly would throw NullPointerException.
	public Boolean isIsDefault() {
		return isDefault;
	}

	public void setIsDefault(Boolean value) {
		this.isDefault = value;
	}

}
