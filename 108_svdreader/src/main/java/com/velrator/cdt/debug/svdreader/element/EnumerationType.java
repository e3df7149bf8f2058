/*
 * JAXB binding of a field's enumeratedValues element: an optional name, header enum name and
 * usage, the list of values, and a derivedFrom attribute naming another enumeration.
 */
package com.velrator.cdt.debug.svdreader.element;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for enumerationType complex type: the enumeratedValues element of
 * a field.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "enumerationType", propOrder = { "name", "headerEnumName",
		"usage", "enumeratedValue" })
public class EnumerationType {

	protected String name;
	protected String headerEnumName;
	protected String usage;
	// required is only a schema mapping, so an enumeration without values unmarshals with this
	// field null, and the getter turns that into an empty list.
	@XmlElement(required = true)
	protected List<EnumeratedValueType> enumeratedValue;
	// Read from the attribute of the enumeratedValues element and kept as the name text; nothing
	// is resolved here.
	@XmlAttribute(name = "derivedFrom")
	protected String derivedFrom;

	public String getName() {
		return name;
	}

	public void setName(String value) {
		this.name = value;
	}

	public String getHeaderEnumName() {
		return headerEnumName;
	}

	public void setHeaderEnumName(String value) {
		this.headerEnumName = value;
	}

	public String getUsage() {
		return usage;
	}

	public void setUsage(String value) {
		this.usage = value;
	}

	// Never returns null; the list is created on first call, and because there is no setter,
	// changes go through the returned list.
	public List<EnumeratedValueType> getEnumeratedValue() {
		if (enumeratedValue == null) {
			enumeratedValue = new ArrayList<EnumeratedValueType>();
		}
		return this.enumeratedValue;
	}

	public String getDerivedFrom() {
		return derivedFrom;
	}

	public void setDerivedFrom(String value) {
		this.derivedFrom = value;
	}

}
