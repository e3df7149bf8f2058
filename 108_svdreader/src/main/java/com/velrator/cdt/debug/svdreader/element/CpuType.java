package com.velrator.cdt.debug.svdreader.element;

import java.util.List;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlElementRefs;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for cpuType complex type: the processor of the device. Only the
 * name and the SAU region configuration are bound; other cpu elements are
 * skipped on unmarshalling.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "cpuType", propOrder = { "name", "sauRegionsConfig" })
public class CpuType {

	@XmlElement(required = true)
	protected String name;
	protected CpuType.SauRegionsConfig sauRegionsConfig;

	public String getName() {
		return name;
	}

	/**
	 * The sauRegionsConfig element: its region list and the enabled/protection
	 * attributes.
	 */
	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "", propOrder = { "region" })
	public static class SauRegionsConfig {

		protected List<CpuType.SauRegionsConfig.Region> region;
		@XmlAttribute(name = "enabled")
		protected Boolean enabled;
		@XmlAttribute(name = "protectionWhenDisabled")
		protected String protectionWhenDisabled;

		/**
		 * One SAU region: base, limit and access elements, kept in document
		 * order as elements declared in {@link ObjectFactory}.
		 */
		@XmlAccessorType(XmlAccessType.FIELD)
		@XmlType(name = "", propOrder = { "content" })
		public static class Region {

			@XmlElementRefs({
					@XmlElementRef(name = "base", type = JAXBElement.class, required = false),
					@XmlElementRef(name = "limit", type = JAXBElement.class, required = false),
					@XmlElementRef(name = "access", type = JAXBElement.class, required = false) })
			protected List<JAXBElement<String>> content;
			@XmlAttribute(name = "enabled")
			protected Boolean enabled;
			@XmlAttribute(name = "name")
			protected String name;

		}

	}

}
