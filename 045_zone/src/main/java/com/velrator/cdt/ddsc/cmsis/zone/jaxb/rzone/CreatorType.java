/*
 * Maps the six attributes of a CreatorType XML element onto string fields. Field access is chosen,
 * so JAXB reads and writes the fields directly and the getters and setters serve only program
 * code. Every field stays null when its attribute is absent from the document.
 */
package com.velrator.cdt.ddsc.cmsis.zone.jaxb.rzone;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;
import jakarta.xml.bind.annotation.adapters.CollapsedStringAdapter;
import jakarta.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * Creator information in JAXB bean format.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CreatorType")
public class CreatorType {

	@XmlAttribute(name = "tool")
	protected String tool;
	@XmlAttribute(name = "rzone")
	protected String rzone;
	@XmlAttribute(name = "azone")
	protected String azone;
	@XmlAttribute(name = "zone")
	protected String zone;
	@XmlAttribute(name = "zone_info")
	protected String zoneInfo;
	/**
	 * On unmarshalling, CollapsedStringAdapter trims the value and folds each inner run of
	 * whitespace to one space, so "  a   b " is stored as "a b". The other attributes keep their
	 * text as written.
	 */
	@XmlAttribute(name = "security")
	@XmlJavaTypeAdapter(CollapsedStringAdapter.class)
	protected String security;

	public String getTool() {
		return tool;
	}
	public void setTool(String value) {
		this.tool = value;
	}
	public String getRzone() {
		return rzone;
	}
	public void setRzone(String value) {
		this.rzone = value;
	}
	public String getAzone() {
		return azone;
	}
	public void setAzone(String value) {
		this.azone = value;
	}
	public String getZone() {
		return zone;
	}
	public void setZone(String value) {
		this.zone = value;
	}
	public String getZoneInfo() {
		return zoneInfo;
	}
	public void setZoneInfo(String value) {
		this.zoneInfo = value;
	}
	public String getSecurity() {
		return security;
	}
	public void setSecurity(String value) {
		this.security = value;
	}

}
