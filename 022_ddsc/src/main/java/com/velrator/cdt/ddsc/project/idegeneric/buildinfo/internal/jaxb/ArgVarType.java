/*
 * JAXB binding for one name/value argument variable; field access maps both strings straight to
 * child elements, written name first, then value.
 */
package com.velrator.cdt.ddsc.project.idegeneric.buildinfo.internal.jaxb;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * One custom argument variable of an argVarGroup: its name and its value.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "argVarType", propOrder = { "name", "value" })
public class ArgVarType {

	// Marked required for the schema; the setters still accept null, and nothing here checks the
	// value.
	@XmlElement(required = true)
	protected String name;
	@XmlElement(required = true)
	protected String value;

	public String getName() {
		return name;
	}

	public void setName(String value) {
		this.name = value;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

}
