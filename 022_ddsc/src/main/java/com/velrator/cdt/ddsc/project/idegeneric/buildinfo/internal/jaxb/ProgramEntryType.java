package com.velrator.cdt.ddsc.project.idegeneric.buildinfo.internal.jaxb;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <complexType name="programEntryType">
    <sequence>
      <element name="symbol" type="string"/>
    </sequence>
  </complexType> 
  
 */

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "programEntryType", propOrder = { "symbol" })
public class ProgramEntryType {
	// required only marks the element as mandatory in the schema; a missing symbol during
	// unmarshalling still leaves the field null.
	@XmlElement(required = true)
	protected String symbol;

	/**
	 * Gets the value of the symbol property.
	 * 
	 */
	public String getSymbol() {
		return symbol;
	}

	/**
	 * Sets the value of the symbol property.
	 * 
	 */
	public void setSymbol(String value) {
		this.symbol = value;
	}

}
