/*
 * Maps a device element to its vendor, name and info attributes plus one ordered list that mixes
 * package and processor child elements. JAXB fills the fields directly during unmarshalling, and
 * the nested Package and Processor classes each bind their own attributes. Program code reaches
 * the children through getPackageOrProcessor and tells them apart by runtime type, since the list
 * holds plain Objects.
 */
package com.velrator.cdt.ddsc.cmsis.zone.jaxb.rzone;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlElements;
import jakarta.xml.bind.annotation.XmlSchemaType;
import jakarta.xml.bind.annotation.XmlType;
import jakarta.xml.bind.annotation.adapters.CollapsedStringAdapter;
import jakarta.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Device information in JAXB bean format.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DeviceType", propOrder = {
    "packageOrProcessor"
})
public class DeviceType {

    // Both child kinds share one list, so their document order survives a round trip. Each entry
    // is a Package or a Processor instance, chosen by element name, and callers need an instanceof
    // check before casting.
    @XmlElements({
        @XmlElement(name = "package", type = Package.class),
        @XmlElement(name = "processor", type = Processor.class)
    })
    protected List<Object> packageOrProcessor;

    // required = true marks Dvendor and Dname as mandatory in the schema mapping. The fields are
    // still plain strings and hold null if a document lacking them is unmarshalled anyway.
    @XmlAttribute(name = "Dvendor", required = true)
    protected String dvendor;
    @XmlAttribute(name = "Dname", required = true)
    protected String dname;
    @XmlAttribute(name = "info")
    protected String info;

	// Creates the list on the first call and returns the live list rather than a copy, so adding
	// or removing entries changes what is marshalled. There is no setter for this field, so this
	// is the only way to change it.
	public List<Object> getPackageOrProcessor() {
		if (packageOrProcessor == null) {
			packageOrProcessor = new ArrayList<Object>();
		}
		return packageOrProcessor;
	}
	public String getDvendor() {
		return dvendor;
	}
	public void setDvendor(String value) {
		this.dvendor = value;
	}
	public String getDname() {
		return dname;
	}
	public void setDname(String value) {
		this.dname = value;
	}
	public String getInfo() {
		return info;
	}
	public void setInfo(String value) {
		this.info = value;
	}


    /**
     * &lt;package&gt;
     * 
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class Package {

        @XmlAttribute(name = "vendor", required = true)
        protected String vendor;
        @XmlAttribute(name = "name", required = true)
        protected String name;
        @XmlAttribute(name = "info")
        protected String info;
        /**
         * anyURI only shapes the schema type; the value is kept as an unchecked string.
         */
        @XmlAttribute(name = "url")
        @XmlSchemaType(name = "anyURI")
        protected String url;
        @XmlAttribute(name = "version")
        protected String version;

		public String getVendor() {
			return vendor;
		}
		public void setVendor(String value) {
			this.vendor = value;
		}
		public String getName() {
			return name;
		}
		public void setName(String value) {
			this.name = value;
		}
		public String getInfo() {
			return info;
		}
		public void setInfo(String value) {
			this.info = value;
		}
		public String getUrl() {
			return url;
		}
		public void setUrl(String value) {
			this.url = value;
		}
		public String getVersion() {
			return version;
		}
		public void setVersion(String value) {
			this.version = value;
		}
    }

    /**
     * &lt;processor&gt;
     *
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class Processor {


        @XmlAttribute(name = "Pname")
        protected String pname;
        /**
         * Punits is a Long, so an absent attribute reads as null, unlike Dclock.
         */
        @XmlAttribute(name = "Punits")
        protected Long punits;
        @XmlAttribute(name = "Dcore", required = true)
        protected String dcore;
        /**
         * These attributes pass through CollapsedStringAdapter, so whitespace is trimmed and
         * collapsed before the value is stored.
         */
        @XmlAttribute(name = "Dfpu", required = true)
        @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
        protected String dfpu;
        @XmlAttribute(name = "Dmpu", required = true)
        @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
        protected String dmpu;
        @XmlAttribute(name = "Dtz")
        @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
        protected String dtz;
        @XmlAttribute(name = "Ddsp", required = true)
        @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
        protected String ddsp;
        @XmlAttribute(name = "Dendian", required = true)
        @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
        protected String dendian;
        /**
         * Dclock is a primitive long, so a missing attribute leaves 0 rather than null. A long
         * also holds the full unsignedInt range up to 4294967295, which an int could not.
         */
        @XmlAttribute(name = "Dclock", required = true)
        @XmlSchemaType(name = "unsignedInt")
        protected long dclock;
        @XmlAttribute(name = "DcoreVersion", required = true)
        protected String dcoreVersion;
        /**
         * The interrupt and region counts stay as text, and nothing here parses them into numbers.
         */
        @XmlAttribute(name = "DnumInterrupts")
        protected String dnumInterrupts;
        @XmlAttribute(name = "DnumMpuRegions")
        protected String dnumMpuRegions;
        @XmlAttribute(name = "DnumSauRegions")
        protected String dnumSauRegions;
        @XmlAttribute(name = "info")
        protected String info;

		public String getPname() {
			return pname;
		}
		public void setPname(String value) {
			this.pname = value;
		}
		/**
		 * Returns null when Punits was not given, so unboxing the result to long without a check
		 * throws NullPointerException.
		 */
		public Long getPunits() {
			return punits;
		}
		public void setPunits(Long value) {
			this.punits = value;
		}
		public String getDcore() {
			return dcore;
		}
		public void setDcore(String value) {
			this.dcore = value;
		}
		public String getDfpu() {
			return dfpu;
		}
		public void setDfpu(String value) {
			this.dfpu = value;
		}
		public String getDmpu() {
			return dmpu;
		}
		public void setDmpu(String value) {
			this.dmpu = value;
		}
		public String getDtz() {
			return dtz;
		}
		public void setDtz(String value) {
			this.dtz = value;
		}
		public String getDdsp() {
			return ddsp;
		}
		public void setDdsp(String value) {
			this.ddsp = value;
		}
		public String getDendian() {
			return dendian;
		}
		public void setDendian(String value) {
			this.dendian = value;
		}
		public long getDclock() {
			return dclock;
		}
		public void setDclock(long value) {
			this.dclock = value;
		}
		public String getDcoreVersion() {
			return dcoreVersion;
		}
		public void setDcoreVersion(String value) {
			this.dcoreVersion = value;
		}
		public String getDnumInterrupts() {
			return dnumInterrupts;
		}
		public void setDnumInterrupts(String value) {
			this.dnumInterrupts = value;
		}
		public String getDnumMpuRegions() {
			return dnumMpuRegions;
		}
		public void setDnumMpuRegions(String value) {
			this.dnumMpuRegions = value;
		}
		public String getDnumSauRegions() {
			return dnumSauRegions;
		}
		public void setDnumSauRegions(String value) {
			this.dnumSauRegions = value;
		}
		public String getInfo() {
			return info;
		}
		public void setInfo(String value) {
			this.info = value;
		}
    }

}
