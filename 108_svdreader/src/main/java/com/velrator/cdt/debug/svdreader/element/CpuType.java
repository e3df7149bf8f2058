package com.velrator.cdt.debug.svdreader.element;

import java.util.ArrayList;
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

	public void setName(String value) {
		this.name = value;
	}

	public CpuType.SauRegionsConfig getSauRegionsConfig() {
		return sauRegionsConfig;
	}

	public void setSauRegionsConfig(CpuType.SauRegionsConfig value) {
		this.sauRegionsConfig = value;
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

		public List<CpuType.SauRegionsConfig.Region> getRegion() {
			if (region == null) {
				region = new ArrayList<CpuType.SauRegionsConfig.Region>();
			}
			return this.region;
		}

		public Boolean isEnabled() {
			return enabled;
		}

		public void setEnabled(Boolean value) {
			this.enabled = value;
		}

		public String getProtectionWhenDisabled() {
			return protectionWhenDisabled;
		}

		public void setProtectionWhenDisabled(String value) {
			this.protectionWhenDisabled = value;
		}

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

			public List<JAXBElement<String>> getContent() {
				if (content == null) {
					content = new ArrayList<JAXBElement<String>>();
				}
				return this.content;
			}

			public Boolean isEnabled() {
				return enabled;
			}

			public void setEnabled(Boolean value) {
				this.enabled = value;
			}

			public String getName() {
				return name;
			}

			public void setName(String value) {
				this.name = value;
			}

		}

	}

}
