/*
 * JAXB binding that names the indices of a dimensioned element through an optional header enum
 * name and a list of enumerated values.
 */
package com.velrator.cdt.debug.svdreader.element;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for dimArrayIndexType complex type: names the indices of a
 * dimensioned element.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "dimArrayIndexType", propOrder = { "headerEnumName",
		"enumeratedValue" })
public class DimArrayIndexType {

	protected String headerEnumName;
	@XmlElement(required = true)
	protected List<EnumeratedValueType> enumeratedValue;

	public String getHeaderEnumName() {
		return headerEnumName;
	}

	public void setHeaderEnumName(String value) {
		this.headerEnumName = value;
	}

	// Never returns null: the list is created on first call, and since there is no setter, callers
	// add to this returned list.
	public List<EnumeratedValueType> getEnumeratedValue() {
		if (enumeratedValue == null) {
			enumeratedValue = new ArrayList<EnumeratedValueType>();
		}
		return this.enumeratedValue;
	}

}
