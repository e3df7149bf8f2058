/*
 * Binds an interrupt element's name, irqn, info and security attributes to string fields that JAXB
 * fills directly.
 */
package com.velrator.cdt.ddsc.cmsis.zone.jaxb.rzone;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;
import jakarta.xml.bind.annotation.adapters.CollapsedStringAdapter;
import jakarta.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * Interrupt information in JAXB bean format.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "InterruptType")
public class InterruptType {

	@XmlAttribute(name = "name", required = true)
	protected String name;
	/**
	 * irqn stays a string, so any numeric use must parse it and handle text that is not a number.
	 */
	@XmlAttribute(name = "irqn", required = true)
	protected String irqn;
	@XmlAttribute(name = "info")
	protected String info;
	/**
	 * Only security is whitespace-collapsed on unmarshalling; name and irqn keep their text
	 * exactly as given.
	 */
	@XmlAttribute(name = "security")
	@XmlJavaTypeAdapter(CollapsedStringAdapter.class)
	protected String security;

	public String getName() {
		return name;
	}

	public void setName(String value) {
		this.name = value;
	}

	public String getIrqn() {
		return irqn;
	}

	public void setIrqn(String value) {
		this.irqn = value;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String value) {
		this.info = value;
	}

	public String getSecurity() {
		return security;
	}

	public void setSecurity(String value) {
		this.security = value;
	}

}
