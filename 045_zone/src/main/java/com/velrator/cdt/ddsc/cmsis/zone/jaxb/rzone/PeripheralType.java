/*
 * Binds a peripheral element to several kinds of field: string attributes for its name, addresses,
 * size and access settings; three optional Boolean flags; a slot type enum; and one ordered list
 * mixing slot, interrupt and setup children. JAXB sets the fields directly. Program code reaches
 * the children through getSlotOrInterruptOrSetup and separates them by runtime type.
 */
package com.velrator.cdt.ddsc.cmsis.zone.jaxb.rzone;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlElements;
import jakarta.xml.bind.annotation.XmlType;
import jakarta.xml.bind.annotation.adapters.CollapsedStringAdapter;
import jakarta.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Peripheral information in JAXB bean format.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PeripheralType", propOrder = {
	    "slotOrInterruptOrSetup"
	})
public class PeripheralType {

	// One list keeps the slot, interrupt and setup children in document order. Each entry is a
	// SlotType, InterruptType or SetupType, picked by element name.
	@XmlElements({
		@XmlElement(name = "slot", type = SlotType.class),
        @XmlElement(name = "interrupt", type = InterruptType.class),
        @XmlElement(name = "setup", type = SetupType.class)
	})
	protected List<Object> slotOrInterruptOrSetup;
	@XmlAttribute(name = "name", required = true)
	protected String name;
	// Addresses, offset and size are kept as unparsed text, so the caller must convert them before
	// comparing or adding. start, start_ns and start_s are independent attributes, and none is
	// filled from another.
	@XmlAttribute(name = "start")
	protected String start;
	@XmlAttribute(name = "start_ns")
	protected String startNs;
	@XmlAttribute(name = "start_s")
	protected String startS;
	@XmlAttribute(name = "physical")
	protected String physical;
	@XmlAttribute(name = "offset")
	protected String offset;
	@XmlAttribute(name = "size", required = true)
	protected String size;
	// The flags are Boolean objects, so an absent attribute reads as null, which differs from an
	// explicit false.
	@XmlAttribute(name = "shared")
	protected Boolean shared;
	@XmlAttribute(name = "dma")
	protected Boolean dma;
	@XmlAttribute(name = "external")
	protected Boolean external;
	@XmlAttribute(name = "Pname")
	protected String pname;
	@XmlAttribute(name = "access")
	protected String access;
	// security and privilege are whitespace-collapsed on unmarshalling; access and the other
	// strings are not.
	@XmlAttribute(name = "security")
	@XmlJavaTypeAdapter(CollapsedStringAdapter.class)
	protected String security;
	@XmlAttribute(name = "privilege")
	@XmlJavaTypeAdapter(CollapsedStringAdapter.class)
	protected String privilege;
	@XmlAttribute(name = "info")
	protected String info;
	@XmlAttribute(name = "slot_name")
	protected String slotName;
	// slot_type is converted to SlotTypeEnum rather than kept as text.
	@XmlAttribute(name = "slot_type")
	protected SlotTypeEnum slotType;

	// Lazily creates the list and returns the live instance, so callers add children through it. A
	// peripheral without children yields an empty list, never null.
	public List<Object> getSlotOrInterruptOrSetup() {
		if (slotOrInterruptOrSetup == null) {
			slotOrInterruptOrSetup = new ArrayList<Object>();
		}
		return slotOrInterruptOrSetup;
	}

	public String getName() {
		return name;
	}
	public void setName(String value) {
		this.name = value;
	}
	public String getStart() {
		return start;
	}
	public void setStart(String value) {
		this.start = value;
	}
	public String getStartNs() {
		return startNs;
	}
	public void setStartNs(String value) {
		this.startNs = value;
	}
	public String getStartS() {
		return startS;
	}
	public void setStartS(String value) {
		this.startS = value;
	}
	public String getPhysical() {
		return physical;
	}
	public void setPhysical(String value) {
		this.physical = value;
	}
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
	// Returns the raw Boolean. Using it directly in a condition unboxes it and throws
	// NullPointerException when the attribute was absent, so compare it with Boolean.TRUE instead.
	public Boolean isShared() {
		return shared;
	}
	public void setShared(Boolean value) {
		this.shared = value;
	}
	public Boolean isDma() {
		return dma;
	}
	public void setDma(Boolean value) {
		this.dma = value;
	}
	public Boolean isExternal() {
		return external;
	}
	public void setExternal(Boolean value) {
		this.external = value;
	}
	public String getPname() {
		return pname;
	}
	public void setPname(String value) {
		this.pname = value;
	}
	public String getAccess() {
		return access;
	}
	public void setAccess(String value) {
		this.access = value;
	}

	public String getSecurity() {
		return security;
	}

	public void setSecurity(String value) {
		this.security = value;
	}

	public String getPrivilege() {
		return privilege;
	}

	public void setPrivilege(String value) {
		this.privilege = value;
	}

	public String getInfo() {
		return info;
	}
	public void setInfo(String value) {
		this.info = value;
	}
	public String getSlotName() {
		return slotName;
	}
	public void setSlotName(String value) {
		this.slotName = value;
	}
	public SlotTypeEnum getSlotType() {
		return slotType;
	}
	public void setSlotType(SlotTypeEnum value) {
		this.slotType = value;
	}
}
