package com.velrator.cdt.debug.svdreader.element;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAnyElement;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

import org.w3c.dom.Element;

/**
 * <p>
 * Java class for the device element, the root of an SVD file (declared as root
 * element in {@link ObjectFactory}). Only the members read by the reader are
 * bound; other device elements are skipped on unmarshalling.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "name", "description", "cpu", "peripherals",
		"vendorExtensions" })
public class Device {

	@XmlElement(required = true)
	protected String name;
	protected String description;
	protected CpuType cpu;
	@XmlElement(required = true)
	protected Device.Peripherals peripherals;
	protected Device.VendorExtensions vendorExtensions;
	@XmlAttribute(name = "schemaVersion")
	protected String schemaVersion;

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

	public CpuType getCpu() {
		return cpu;
	}

	public void setCpu(CpuType value) {
		this.cpu = value;
	}

	public Device.Peripherals getPeripherals() {
		return peripherals;
	}

	public void setPeripherals(Device.Peripherals value) {
		this.peripherals = value;
	}

	public Device.VendorExtensions getVendorExtensions() {
		return vendorExtensions;
	}

	public void setVendorExtensions(Device.VendorExtensions value) {
		this.vendorExtensions = value;
	}

	public String getSchemaVersion() {
		return schemaVersion;
	}

	public void setSchemaVersion(String value) {
		this.schemaVersion = value;
	}

	/**
	 * The peripherals element: the live list of peripherals in document order.
	 */
	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "", propOrder = { "peripheral" })
	public static class Peripherals {

		@XmlElement(required = true)
		protected List<PeripheralType> peripheral;

		public List<PeripheralType> getPeripheral() {
			if (peripheral == null) {
				peripheral = new ArrayList<PeripheralType>();
			}
			return this.peripheral;
		}

	}

	/**
	 * The vendorExtensions element: any vendor-specific content, kept as DOM
	 * elements.
	 */
	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "", propOrder = { "any" })
	public static class VendorExtensions {

		@XmlAnyElement
		protected List<Element> any;

		public List<Element> getAny() {
			if (any == null) {
				any = new ArrayList<Element>();
			}
			return this.any;
		}

	}

}
