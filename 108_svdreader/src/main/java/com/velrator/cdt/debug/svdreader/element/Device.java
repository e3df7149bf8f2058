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
@XmlType(name = "", propOrder = { "name", "description", "cpu", "size", "peripherals",
		"vendorExtensions" })
public class Device {

	@XmlElement(required = true)
	protected String name;
	protected String description;
	protected CpuType cpu;
	protected String size;
	@XmlElement(required = true)
	protected Device.Peripherals peripherals;
	protected Device.VendorExtensions vendorExtensions;
	@XmlAttribute(name = "schemaVersion")
	protected String schemaVersion;

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public CpuType getCpu() {
		return cpu;
	}

	public String getSize() {
		return size;
	}

	public Device.Peripherals getPeripherals() {
		return peripherals;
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

	}

}
