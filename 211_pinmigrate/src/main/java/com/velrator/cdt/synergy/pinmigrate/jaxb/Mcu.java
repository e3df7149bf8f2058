package com.velrator.cdt.synergy.pinmigrate.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

/**
 * <p>
 * Java class for anonymous complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{}die"/>
 *         &lt;element ref="{}partNumbers"/>
 *         &lt;element ref="{}pinMap"/>
 *         &lt;element ref="{}strings" minOccurs="0"/>
 *       &lt;/sequence>
 *       &lt;attribute name="nppName" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "die", "partNumbers", "pinMap", "strings" })
@XmlRootElement(name = "mcu")
public class Mcu {
	// Field access binds JAXB straight to these fields, not to the getters and setters. Renaming a
	// field therefore also means updating the matching propOrder entry, or the JAXB context fails
	// to build.
	@XmlElement(required = true)
	protected Mcu.Die die;
	// required = true is used when a schema is generated and when marshalling. With no Schema set
	// on the unmarshaller, a document without this element still unmarshals, and the field stays
	// null.
	@XmlElement(required = true)
	protected Mcu.PartNumbers partNumbers;
	@XmlElement(required = true)
	protected Mcu.PinMap pinMap;
	// Optional in the schema (minOccurs="0"), so this field is null whenever the document has no
	// strings element.
	protected Mcu.Strings strings;
	// Optional attribute: it stays null when the attribute is absent, and it is left out of the
	// output when null.
	@XmlAttribute(name = "nppName")
	protected String nppName;

	/**
	 * Gets the value of the die property.
	 * 
	 * @return possible object is {@link Die }
	 * 
	 */
	public Mcu.Die getDie() {
		// Returns the live child object with no copy, so changes made through it show up when the
		// tree is marshalled.
		return die;
	}

	/**
	 * Sets the value of the die property.
	 * 
	 * @param value
	 *            allowed object is {@link Die }
	 * 
	 */
	public void setDie(Mcu.Die value) {
		// Stores the reference as given. Passing null removes the element from marshalled output,
		// even though the schema requires it.
		this.die = value;
	}

	/**
	 * Gets the value of the partNumbers property.
	 * 
	 * @return possible object is {@link Mcu.PartNumbers }
	 * 
	 */
	public Mcu.PartNumbers getPartNumbers() {
		return partNumbers;
	}

	/**
	 * Sets the value of the partNumbers property.
	 * 
	 * @param value
	 *            allowed object is {@link Mcu.PartNumbers }
	 * 
	 */
	public void setPartNumbers(Mcu.PartNumbers value) {
		this.partNumbers = value;
	}

	/**
	 * Gets the value of the pinMap property.
	 * 
	 * @return possible object is {@link Mcu.PinMap }
	 * 
	 */
	public Mcu.PinMap getPinMap() {
		return pinMap;
	}

	/**
	 * Sets the value of the pinMap property.
	 * 
	 * @param value
	 *            allowed object is {@link Mcu.PinMap }
	 * 
	 */
	public void setPinMap(Mcu.PinMap value) {
		this.pinMap = value;
	}

	/**
	 * Gets the value of the strings property.
	 * 
	 * @return possible object is {@link Mcu.Strings }
	 * 
	 */
	public Mcu.Strings getStrings() {
		// May return null, because this element is optional.
		return strings;
	}

	/**
	 * Sets the value of the strings property.
	 * 
	 * @param value
	 *            allowed object is {@link Mcu.Strings }
	 * 
	 */
	public void setStrings(Mcu.Strings value) {
		// Setting null drops the strings element from marshalled output. The schema allows that.
		this.strings = value;
	}

	/**
	 * Gets the value of the nppName property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getNppName() {
		// Null when the attribute was absent from the source document.
		return nppName;
	}

	/**
	 * Sets the value of the nppName property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setNppName(String value) {
		this.nppName = value;
	}

	/**
	 * <p>
	 * Java class for anonymous complex type.
	 * 
	 * <p>
	 * The following schema fragment specifies the expected content contained
	 * within this class.
	 * 
	 * <pre>
	 * &lt;complexType>
	 *   &lt;complexContent>
	 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
	 *       &lt;sequence>
	 *         &lt;element ref="{}cores"/>
	 *         &lt;element ref="{}addressSpace"/>
	 *         &lt;element ref="{}clocks"/>
	 *         &lt;element ref="{}function" maxOccurs="unbounded"/>
	 *         &lt;element ref="{}pads"/>
	 *         &lt;element ref="{}lowPower" minOccurs="0"/>
	 *       &lt;/sequence>
	 *     &lt;/restriction>
	 *   &lt;/complexContent>
	 * &lt;/complexType>
	 * </pre>
	 * 
	 * 
	 */
	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "", propOrder = { "cores", "addressSpace", "clocks", "function", "pads", "lowPower" })
	public static class Die {
		// propOrder fixes this element order when marshalling: cores, addressSpace, clocks,
		// function, pads, lowPower. Reordering the fields does not change it; only propOrder does.
		@XmlElement(required = true)
		protected Mcu.Die.Cores cores;
		// Declared as Object, so its content is not bound to a generated class. Callers must check
		// the runtime type before using it.
		@XmlElement(required = true)
		protected Object addressSpace;
		@XmlElement(required = true)
		protected Mcu.Die.Clocks clocks;
		// The schema makes this repeating (maxOccurs="unbounded", at least one). JAXB appends each
		// function element here in document order.
		@XmlElement(required = true)
		protected List<FunctionType> function;
		@XmlElement(required = true)
		protected Mcu.Die.Pads pads;
		// Optional and untyped, like addressSpace. It is null when the element is missing, and
		// callers must check its runtime type.
		protected Object lowPower;

		/**
		 * Gets the value of the cores property.
		 * 
		 * @return possible object is {@link Mcu.Die.Cores }
		 * 
		 */
		public Mcu.Die.Cores getCores() {
			return cores;
		}

		/**
		 * Sets the value of the cores property.
		 * 
		 * @param value
		 *            allowed object is {@link Mcu.Die.Cores }
		 * 
		 */
		public void setCores(Mcu.Die.Cores value) {
			this.cores = value;
		}

		/**
		 * Gets the value of the addressSpace property.
		 * 
		 * @return possible object is {@link Object }
		 * 
		 */
		public Object getAddressSpace() {
			// Gives back whatever object JAXB produced for the untyped content, or null. There is
			// no conversion to a typed model.
			return addressSpace;
		}

		/**
		 * Sets the value of the addressSpace property.
		 * 
		 * @param value
		 *            allowed object is {@link Object }
		 * 
		 */
		public void setAddressSpace(Object value) {
			this.addressSpace = value;
		}

		/**
		 * Gets the value of the clocks property.
		 * 
		 * @return possible object is {@link Die.Clocks }
		 * 
		 */
		public Mcu.Die.Clocks getClocks() {
			return clocks;
		}

		/**
		 * Sets the value of the clocks property.
		 * 
		 * @param value
		 *            allowed object is {@link Die.Clocks }
		 * 
		 */
		public void setClocks(Mcu.Die.Clocks value) {
			this.clocks = value;
		}

		/**
		 * Gets the value of the function property.
		 * 
		 * <p>
		 * This accessor method returns a reference to the live list, not a
		 * snapshot. Therefore any modification you make to the returned list
		 * will be present inside the JAXB object. This is why there is not a
		 * <CODE>set</CODE> method for the function property.
		 * 
		 * <p>
		 * For example, to add a new item, do as follows:
		 * 
		 * <pre>
		 * getFunction().add(newItem);
		 * </pre>
		 * 
		 * 
		 * <p>
		 * Objects of the following type(s) are allowed in the list
		 * {@link FunctionType }
		 * 
		 * 
		 */
		public List<FunctionType> getFunction() {
			// The list is created on first access. After that this getter never returns null, and
			// an absent element reads as an empty list.
			if (function == null) {
				// The list is created here rather than where the field is declared. Until a caller
				// touches it, the field can stay null, and a null list is left out of the
				// marshalled output.
				function = new ArrayList<FunctionType>();
			}
			// Returns the live list, so add and remove calls change this object directly. Callers
			// that need a stable snapshot must copy it themselves.
			return this.function;
		}

		/**
		 * Gets the value of the pads property.
		 * 
		 * @return possible object is {@link Die.Pads }
		 * 
		 */
		public Mcu.Die.Pads getPads() {
			return pads;
		}

		/**
		 * Sets the value of the pads property.
		 * 
		 * @param value
		 *            allowed object is {@link Die.Pads }
		 * 
		 */
		public void setPads(Mcu.Die.Pads value) {
			this.pads = value;
		}

		/**
		 * Gets the value of the lowPower property.
		 * 
		 * @return possible object is {@link Object }
		 * 
		 */
		public Object getLowPower() {
			// May return null, because the lowPower element is optional.
			return lowPower;
		}

		/**
		 * Sets the value of the lowPower property.
		 * 
		 * @param value
		 *            allowed object is {@link Object }
		 * 
		 */
		public void setLowPower(Object value) {
			this.lowPower = value;
		}

		/**
		 * <p>
		 * Java class for anonymous complex type.
		 * 
		 * <p>
		 * The following schema fragment specifies the expected content
		 * contained within this class.
		 * 
		 * <pre>
		 * &lt;complexType>
		 *   &lt;complexContent>
		 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
		 *       &lt;sequence>
		 *         &lt;element ref="{}oscillators" maxOccurs="unbounded" minOccurs="0"/>
		 *         &lt;element ref="{}plls" maxOccurs="unbounded" minOccurs="0"/>
		 *         &lt;element ref="{}selectors" maxOccurs="unbounded" minOccurs="0"/>
		 *         &lt;element ref="{}divisors" maxOccurs="unbounded" minOccurs="0"/>
		 *       &lt;/sequence>
		 *     &lt;/restriction>
		 *   &lt;/complexContent>
		 * &lt;/complexType>
		 * </pre>
		 * 
		 * 
		 */
		@XmlAccessorType(XmlAccessType.FIELD)
		@XmlType(name = "", propOrder = { "oscillators", "plls", "selectors", "divisors" })
		public static class Clocks {
			// All four clock lists are optional and repeating. None carries required = true, so
			// any of them may be empty, and each getter returns an empty list instead of null.
			protected List<ClockOscillatorType> oscillators;
			protected List<ClockPllInstanceType> plls;
			protected List<ClockSelectorType> selectors;
			protected List<ClockDivisorType> divisors;

			/**
			 * Gets the value of the oscillators property.
			 * 
			 * <p>
			 * This accessor method returns a reference to the live list, not a
			 * snapshot. Therefore any modification you make to the returned
			 * list will be present inside the JAXB object. This is why there is
			 * not a <CODE>set</CODE> method for the oscillators property.
			 * 
			 * <p>
			 * For example, to add a new item, do as follows:
			 * 
			 * <pre>
			 * getOscillators().add(newItem);
			 * </pre>
			 * 
			 * 
			 * <p>
			 * Objects of the following type(s) are allowed in the list
			 * {@link ClockOscillatorType }
			 * 
			 * 
			 */
			public List<ClockOscillatorType> getOscillators() {
				// Lazily created here, so a Clocks with no oscillator elements gives an empty,
				// modifiable list.
				if (oscillators == null) {
					oscillators = new ArrayList<ClockOscillatorType>();
				}
				return this.oscillators;
			}

			/**
			 * Gets the value of the plls property.
			 * 
			 * <p>
			 * This accessor method returns a reference to the live list, not a
			 * snapshot. Therefore any modification you make to the returned
			 * list will be present inside the JAXB object. This is why there is
			 * not a <CODE>set</CODE> method for the plls property.
			 * 
			 * <p>
			 * For example, to add a new item, do as follows:
			 * 
			 * <pre>
			 * getPlls().add(newItem);
			 * </pre>
			 * 
			 * 
			 * <p>
			 * Objects of the following type(s) are allowed in the list
			 * {@link ClockPllInstanceType }
			 * 
			 * 
			 */
			public List<ClockPllInstanceType> getPlls() {
				// Lazily created here. An empty result means no plls elements were present.
				if (plls == null) {
					plls = new ArrayList<ClockPllInstanceType>();
				}
				return this.plls;
			}

			/**
			 * Gets the value of the selectors property.
			 * 
			 * <p>
			 * This accessor method returns a reference to the live list, not a
			 * snapshot. Therefore any modification you make to the returned
			 * list will be present inside the JAXB object. This is why there is
			 * not a <CODE>set</CODE> method for the selectors property.
			 * 
			 * <p>
			 * For example, to add a new item, do as follows:
			 * 
			 * <pre>
			 * getSelectors().add(newItem);
			 * </pre>
			 * 
			 * 
			 * <p>
			 * Objects of the following type(s) are allowed in the list
			 * {@link ClockSelectorType }
			 * 
			 * 
			 */
			public List<ClockSelectorType> getSelectors() {
				// Lazily created here. An empty result means no selectors elements were present.
				if (selectors == null) {
					selectors = new ArrayList<ClockSelectorType>();
				}
				return this.selectors;
			}

			/**
			 * Gets the value of the divisors property.
			 * 
			 * <p>
			 * This accessor method returns a reference to the live list, not a
			 * snapshot. Therefore any modification you make to the returned
			 * list will be present inside the JAXB object. This is why there is
			 * not a <CODE>set</CODE> method for the divisors property.
			 * 
			 * <p>
			 * For example, to add a new item, do as follows:
			 * 
			 * <pre>
			 * getDivisors().add(newItem);
			 * </pre>
			 * 
			 * 
			 * <p>
			 * Objects of the following type(s) are allowed in the list
			 * {@link ClockDivisorType }
			 * 
			 * 
			 */
			public List<ClockDivisorType> getDivisors() {
				// Lazily created here. An empty result means no divisors elements were present.
				if (divisors == null) {
					divisors = new ArrayList<ClockDivisorType>();
				}
				return this.divisors;
			}

		}

		/**
		 * <p>
		 * Java class for anonymous complex type.
		 * 
		 * <p>
		 * The following schema fragment specifies the expected content
		 * contained within this class.
		 * 
		 * <pre>
		 * &lt;complexType>
		 *   &lt;complexContent>
		 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
		 *       &lt;sequence>
		 *         &lt;element ref="{}core" maxOccurs="unbounded"/>
		 *       &lt;/sequence>
		 *     &lt;/restriction>
		 *   &lt;/complexContent>
		 * &lt;/complexType>
		 * </pre>
		 * 
		 * 
		 */
		@XmlAccessorType(XmlAccessType.FIELD)
		@XmlType(name = "", propOrder = { "core" })
		public static class Cores {
			// The schema requires at least one core element. That is not checked unless a Schema
			// is attached, so this list can still come back empty.
			@XmlElement(required = true)
			protected List<Cores.Core> core;

			/**
			 * Gets the value of the core property.
			 * 
			 * <p>
			 * This accessor method returns a reference to the live list, not a
			 * snapshot. Therefore any modification you make to the returned
			 * list will be present inside the JAXB object. This is why there is
			 * not a <CODE>set</CODE> method for the core property.
			 * 
			 * <p>
			 * For example, to add a new item, do as follows:
			 * 
			 * <pre>
			 * getCore().add(newItem);
			 * </pre>
			 * 
			 * 
			 * <p>
			 * Objects of the following type(s) are allowed in the list
			 * {@link Cores.Core }
			 * 
			 * 
			 */
			public List<Mcu.Die.Cores.Core> getCore() {
				// Created on first access, so callers can iterate without a null check even when
				// no core was read.
				if (core == null) {
					core = new ArrayList<Mcu.Die.Cores.Core>();
				}
				return this.core;
			}

			/**
			 * <p>
			 * Java class for anonymous complex type.
			 * 
			 * <p>
			 * The following schema fragment specifies the expected content
			 * contained within this class.
			 * 
			 * <pre>
			 * &lt;complexType>
			 *   &lt;complexContent>
			 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
			 *       &lt;sequence>
			 *         &lt;element ref="{}cpu"/>
			 *       &lt;/sequence>
			 *       &lt;attribute name="name" type="{http://www.w3.org/2001/XMLSchema}string" />
			 *       &lt;attribute name="maxFrequency" type="{http://www.w3.org/2001/XMLSchema}string" />
			 *     &lt;/restriction>
			 *   &lt;/complexContent>
			 * &lt;/complexType>
			 * </pre>
			 * 
			 * 
			 */
			@XmlAccessorType(XmlAccessType.FIELD)
			@XmlType(name = "", propOrder = { "cpu" })
			public static class Core {
				// Required by the schema, but it stays null if the cpu element is missing and no
				// validation is done.
				@XmlElement(required = true)
				protected CpuType cpu;
				@XmlAttribute(name = "name")
				protected String name;
				// Kept as a String exactly as written in the document. No number is parsed here,
				// so any unit or format in the text is passed through unchanged.
				@XmlAttribute(name = "maxFrequency")
				protected String maxFrequency;

				/**
				 * Gets the value of the cpu property.
				 * 
				 * @return possible object is {@link CpuType }
				 * 
				 */
				public CpuType getCpu() {
					// May be null when the source document left out cpu and was not validated.
					return cpu;
				}

				/**
				 * Sets the value of the cpu property.
				 * 
				 * @param value
				 *            allowed object is {@link CpuType }
				 * 
				 */
				public void setCpu(CpuType value) {
					this.cpu = value;
				}

				/**
				 * Gets the value of the name property.
				 * 
				 * @return possible object is {@link String }
				 * 
				 */
				public String getName() {
					return name;
				}

				/**
				 * Sets the value of the name property.
				 * 
				 * @param value
				 *            allowed object is {@link String }
				 * 
				 */
				public void setName(String value) {
					this.name = value;
				}

				/**
				 * Gets the value of the maxFrequency property.
				 * 
				 * @return possible object is {@link String }
				 * 
				 */
				public String getMaxFrequency() {
					// The raw attribute text, or null if absent. Callers that need a number must
					// parse it and handle failure themselves.
					return maxFrequency;
				}

				/**
				 * Sets the value of the maxFrequency property.
				 * 
				 * @param value
				 *            allowed object is {@link String }
				 * 
				 */
				public void setMaxFrequency(String value) {
					this.maxFrequency = value;
				}

			}

		}

		/**
		 * <p>
		 * Java class for anonymous complex type.
		 * 
		 * <p>
		 * The following schema fragment specifies the expected content
		 * contained within this class.
		 * 
		 * <pre>
		 * &lt;complexType>
		 *   &lt;complexContent>
		 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
		 *       &lt;sequence>
		 *         &lt;element ref="{}pad" maxOccurs="unbounded"/>
		 *       &lt;/sequence>
		 *     &lt;/restriction>
		 *   &lt;/complexContent>
		 * &lt;/complexType>
		 * </pre>
		 * 
		 * 
		 */
		@XmlAccessorType(XmlAccessType.FIELD)
		@XmlType(name = "", propOrder = { "pad" })
		public static class Pads {
			// The schema requires at least one pad. Without validation this list may be empty.
			@XmlElement(required = true)
			protected List<Pads.Pad> pad;

			/**
			 * Gets the value of the pad property.
			 * 
			 * <p>
			 * This accessor method returns a reference to the live list, not a
			 * snapshot. Therefore any modification you make to the returned
			 * list will be present inside the JAXB object. This is why there is
			 * not a <CODE>set</CODE> method for the pad property.
			 * 
			 * <p>
			 * For example, to add a new item, do as follows:
			 * 
			 * <pre>
			 * getPad().add(newItem);
			 * </pre>
			 * 
			 * 
			 * <p>
			 * Objects of the following type(s) are allowed in the list
			 * {@link Pads.Pad }
			 * 
			 * 
			 */
			public List<Mcu.Die.Pads.Pad> getPad() {
				// Lazily created, so this getter never returns null.
				if (pad == null) {
					pad = new ArrayList<Mcu.Die.Pads.Pad>();
				}
				return this.pad;
			}

			/**
			 * <p>
			 * Java class for anonymous complex type.
			 * 
			 * <p>
			 * The following schema fragment specifies the expected content
			 * contained within this class.
			 * 
			 * <pre>
			 * &lt;complexType>
			 *   &lt;complexContent>
			 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
			 *       &lt;sequence>
			 *         &lt;element ref="{}power" minOccurs="0"/>
			 *         &lt;element ref="{}phy" minOccurs="0"/>
			 *         &lt;element ref="{}port" minOccurs="0"/>
			 *       &lt;/sequence>
			 *       &lt;attribute name="name" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
			 *       &lt;attribute name="location" type="{http://www.w3.org/2001/XMLSchema}string" />
			 *       &lt;attribute name="cell" type="{http://www.w3.org/2001/XMLSchema}string" />
			 *     &lt;/restriction>
			 *   &lt;/complexContent>
			 * &lt;/complexType>
			 * </pre>
			 * 
			 * 
			 */
			@XmlAccessorType(XmlAccessType.FIELD)
			@XmlType(name = "", propOrder = { "power", "phy", "port" })
			public static class Pad {
				// Each of power, phy and port is optional, so any of these fields may be null for
				// a given pad.
				protected Mcu.Die.Pads.Pad.Power power;
				protected Mcu.Die.Pads.Pad.Phy phy;
				protected Mcu.Die.Pads.Pad.Port port;
				// The only required attribute of a pad. It is not enforced at unmarshal time
				// without a Schema, so it may still be null.
				@XmlAttribute(name = "name", required = true)
				protected String name;
				@XmlAttribute(name = "location")
				protected String location;
				@XmlAttribute(name = "cell")
				protected String cell;

				/**
				 * Gets the value of the power property.
				 * 
				 * @return possible object is {@link Pad.Power }
				 * 
				 */
				public Mcu.Die.Pads.Pad.Power getPower() {
					// May be null, because the power element is optional.
					return power;
				}

				/**
				 * Sets the value of the power property.
				 * 
				 * @param value
				 *            allowed object is {@link Pad.Power }
				 * 
				 */
				public void setPower(Mcu.Die.Pads.Pad.Power value) {
					this.power = value;
				}

				/**
				 * Gets the value of the phy property.
				 * 
				 * @return possible object is {@link Pad.Phy }
				 * 
				 */
				public Mcu.Die.Pads.Pad.Phy getPhy() {
					// May be null, because the phy element is optional.
					return phy;
				}

				/**
				 * Sets the value of the phy property.
				 * 
				 * @param value
				 *            allowed object is {@link Pad.Phy }
				 * 
				 */
				public void setPhy(Mcu.Die.Pads.Pad.Phy value) {
					this.phy = value;
				}

				/**
				 * Gets the value of the port property.
				 * 
				 * @return possible object is {@link Pad.Port }
				 * 
				 */
				public Mcu.Die.Pads.Pad.Port getPort() {
					// May be null, because the port element is optional.
					return port;
				}

				/**
				 * Sets the value of the port property.
				 * 
				 * @param value
				 *            allowed object is {@link Pad.Port }
				 * 
				 */
				public void setPort(Mcu.Die.Pads.Pad.Port value) {
					this.port = value;
				}

				/**
				 * Gets the value of the name property.
				 * 
				 * @return possible object is {@link String }
				 * 
				 */
				public String getName() {
					// Null only if the document broke the schema and was not validated.
					return name;
				}

				/**
				 * Sets the value of the name property.
				 * 
				 * @param value
				 *            allowed object is {@link String }
				 * 
				 */
				public void setName(String value) {
					this.name = value;
				}

				/**
				 * Gets the value of the location property.
				 * 
				 * @return possible object is {@link String }
				 * 
				 */
				public String getLocation() {
					// Optional attribute, so this is null when it is absent.
					return location;
				}

				/**
				 * Sets the value of the location property.
				 * 
				 * @param value
				 *            allowed object is {@link String }
				 * 
				 */
				public void setLocation(String value) {
					this.location = value;
				}

				/**
				 * Gets the value of the cell property.
				 * 
				 * @return possible object is {@link String }
				 * 
				 */
				public String getCell() {
					// Optional attribute, so this is null when it is absent.
					return cell;
				}

				/**
				 * Sets the value of the cell property.
				 * 
				 * @param value
				 *            allowed object is {@link String }
				 * 
				 */
				public void setCell(String value) {
					this.cell = value;
				}

				/**
				 * <p>
				 * Java class for anonymous complex type.
				 * 
				 * <p>
				 * The following schema fragment specifies the expected content
				 * contained within this class.
				 * 
				 * <pre>
				 * &lt;complexType>
				 *   &lt;complexContent>
				 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
				 *       &lt;attribute name="name" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
				 *     &lt;/restriction>
				 *   &lt;/complexContent>
				 * &lt;/complexType>
				 * </pre>
				 * 
				 * 
				 */
				@XmlAccessorType(XmlAccessType.FIELD)
				@XmlType(name = "")
				public static class Phy {
					/**
					 * Required by the schema, but it stays null if missing and no validation is
					 * done.
					 */
					@XmlAttribute(name = "name", required = true)
					protected String name;

					/**
					 * Gets the value of the name property.
					 * 
					 * @return possible object is {@link String }
					 * 
					 */
					public String getName() {
						return name;
					}

					/**
					 * Sets the value of the name property.
					 * 
					 * @param value
					 *            allowed object is {@link String }
					 * 
					 */
					public void setName(String value) {
						this.name = value;
					}

				}

				/**
				 * <p>
				 * Java class for anonymous complex type.
				 * 
				 * <p>
				 * The following schema fragment specifies the expected content
				 * contained within this class.
				 * 
				 * <pre>
				 * &lt;complexType>
				 *   &lt;complexContent>
				 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
				 *       &lt;attribute name="name" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
				 *       &lt;attribute name="channel" use="required" type="{http://www.w3.org/2001/XMLSchema}unsignedInt" />
				 *       &lt;attribute name="index" use="required" type="{http://www.w3.org/2001/XMLSchema}unsignedInt" />
				 *       &lt;attribute name="pcr" type="{http://www.w3.org/2001/XMLSchema}boolean" />
				 *       &lt;attribute name="ncodr" type="{http://www.w3.org/2001/XMLSchema}boolean" />
				 *       &lt;attribute name="pcodr" type="{http://www.w3.org/2001/XMLSchema}boolean" />
				 *       &lt;attribute name="pim" type="{http://www.w3.org/2001/XMLSchema}boolean" />
				 *       &lt;attribute name="dscr" type="{http://www.w3.org/2001/XMLSchema}string" />
				 *       &lt;attribute name="inputOnly" type="{http://www.w3.org/2001/XMLSchema}boolean" />
				 *       &lt;attribute name="_5vTol" type="{http://www.w3.org/2001/XMLSchema}boolean" />
				 *       &lt;attribute name="_20mA" type="{http://www.w3.org/2001/XMLSchema}boolean" />
				 *     &lt;/restriction>
				 *   &lt;/complexContent>
				 * &lt;/complexType>
				 * </pre>
				 * 
				 * 
				 */
				@XmlAccessorType(XmlAccessType.FIELD)
				@XmlType(name = "")
				public static class Port {
					/**
					 * Required by the schema. Without validation it stays null when absent.
					 */
					@XmlAttribute(name = "name", required = true)
					protected String name;
					/**
					 * The schema type is unsignedInt, whose range is 0 to 4294967295. That does
					 * not fit in a Java int, so a long is used. A setter value outside that range
					 * would marshal as text the schema does not accept.
					 */
					@XmlAttribute(name = "channel", required = true)
					@XmlSchemaType(name = "unsignedInt")
					protected long channel;
					/**
					 * Also unsignedInt, so it uses a long for the same range reason as channel.
					 */
					@XmlAttribute(name = "index", required = true)
					@XmlSchemaType(name = "unsignedInt")
					protected long index;
					/**
					 * The Boolean wrapper keeps three states: null when the attribute is absent,
					 * and TRUE or FALSE when it is present.
					 */
					@XmlAttribute(name = "pcr")
					protected Boolean pcr;
					@XmlAttribute(name = "ncodr")
					protected Boolean ncodr;
					@XmlAttribute(name = "pcodr")
					protected Boolean pcodr;
					@XmlAttribute(name = "pim")
					protected Boolean pim;
					/**
					 * A plain String with no parsing. It is null when absent.
					 */
					@XmlAttribute(name = "dscr")
					protected String dscr;
					/**
					 * Null when absent. This is not the same as false, and callers must choose a
					 * default.
					 */
					@XmlAttribute(name = "inputOnly")
					protected Boolean inputOnly;
					/**
					 * The XML name comes from the annotation, not the field. Java identifiers
					 * cannot start with a digit, hence the leading underscore. The field spelling
					 * "_5VTol" differs in case from the attribute "_5vTol", and only the
					 * annotation value decides what is read and written.
					 */
					@XmlAttribute(name = "_5vTol")
					protected Boolean _5VTol;
					/**
					 * As with _5VTol, the annotation name "_20mA" is what matches the document.
					 * The field's case differs from it and does not matter to JAXB.
					 */
					@XmlAttribute(name = "_20mA")
					protected Boolean _20MA;

					/**
					 * Gets the value of the name property.
					 * 
					 * @return possible object is {@link String }
					 * 
					 */
					public String getName() {
						// Null only if the required attribute was missing and no validation was
						// done.
						return name;
					}

					/**
					 * Sets the value of the name property.
					 * 
					 * @param value
					 *            allowed object is {@link String }
					 * 
					 */
					public void setName(String value) {
						this.name = value;
					}

					/**
					 * Gets the value of the channel property.
					 * 
					 */
					public long getChannel() {
						// Always a value from 0 upward when read from a valid document. 0 is also
						// what an absent attribute gives.
						return channel;
					}

					/**
					 * Sets the value of the channel property.
					 * 
					 */
					public void setChannel(long value) {
						// No range check happens here. Negative values, or values above
						// 4294967295, are stored as given.
						this.channel = value;
					}

					/**
					 * Gets the value of the index property.
					 * 
					 */
					public long getIndex() {
						// 0 when the attribute was absent, because the field is primitive.
						return index;
					}

					/**
					 * Sets the value of the index property.
					 * 
					 */
					public void setIndex(long value) {
						// No range check happens here, the same as setChannel.
						this.index = value;
					}

					/**
					 * Gets the value of the pcr property.
					 * 
					 * @return possible object is {@link Boolean }
					 * 
					 */
					public Boolean isPcr() {
						// Returns Boolean, not boolean. Unboxing the result directly, for example
						// in an if condition, throws NullPointerException when the attribute was
						// absent.
						return pcr;
					}

					/**
					 * Sets the value of the pcr property.
					 * 
					 * @param value
					 *            allowed object is {@link Boolean }
					 * 
					 */
					public void setPcr(Boolean value) {
						// Passing null removes the attribute from marshalled output.
						this.pcr = value;
					}

					/**
					 * Gets the value of the ncodr property.
					 * 
					 * @return possible object is {@link Boolean }
					 * 
					 */
					public Boolean isNcodr() {
						// Can be null. Unboxing it without a null check throws
						// NullPointerException.
						return ncodr;
					}

					/**
					 * Sets the value of the ncodr property.
					 * 
					 * @param value
					 *            allowed object is {@link Boolean }
					 * 
					 */
					public void setNcodr(Boolean value) {
						// Null drops the attribute on marshal.
						this.ncodr = value;
					}

					/**
					 * Gets the value of the pcodr property.
					 * 
					 * @return possible object is {@link Boolean }
					 * 
					 */
					public Boolean isPcodr() {
						// Can be null. Unboxing it without a null check throws
						// NullPointerException.
						return pcodr;
					}

					/**
					 * Sets the value of the pcodr property.
					 * 
					 * @param value
					 *            allowed object is {@link Boolean }
					 * 
					 */
					public void setPcodr(Boolean value) {
						// Null drops the attribute on marshal.
						this.pcodr = value;
					}

					/**
					 * Gets the value of the pim property.
					 * 
					 * @return possible object is {@link Boolean }
					 * 
					 */
					public Boolean isPim() {
						// Can be null. Unboxing it without a null check throws
						// NullPointerException.
						return pim;
					}

					/**
					 * Sets the value of the pim property.
					 * 
					 * @param value
					 *            allowed object is {@link Boolean }
					 * 
					 */
					public void setPim(Boolean value) {
						// Null drops the attribute on marshal.
						this.pim = value;
					}

					/**
					 * Gets the value of the dscr property.
					 * 
					 * @return possible object is {@link String }
					 * 
					 */
					public String getDscr() {
						// The raw text or null. No interpretation is applied.
						return dscr;
					}

					/**
					 * Sets the value of the dscr property.
					 * 
					 * @param value
					 *            allowed object is {@link String }
					 * 
					 */
					public void setDscr(String value) {
						this.dscr = value;
					}

					/**
					 * Gets the value of the inputOnly property.
					 * 
					 * @return possible object is {@link Boolean }
					 * 
					 */
					public Boolean isInputOnly() {
						// Can be null, so compare with Boolean.TRUE.equals(...) if absent should
						// count as false.
						return inputOnly;
					}

					/**
					 * Sets the value of the inputOnly property.
					 * 
					 * @param value
					 *            allowed object is {@link Boolean }
					 * 
					 */
					public void setInputOnly(Boolean value) {
						this.inputOnly = value;
					}

					/**
					 * Gets the value of the 5VTol property.
					 * 
					 * @return possible object is {@link Boolean }
					 * 
					 */
					public Boolean is5VTol() {
						// The method name drops the underscore, but it reads the same field that
						// is bound to the attribute "_5vTol". Can be null.
						return _5VTol;
					}

					/**
					 * Sets the value of the 5VTol property.
					 * 
					 * @param value
					 *            allowed object is {@link Boolean }
					 * 
					 */
					public void set5VTol(Boolean value) {
						// Stores into the field bound to "_5vTol". Null drops the attribute on
						// marshal.
						this._5VTol = value;
					}

					/**
					 * Gets the value of the 20MA property.
					 * 
					 * @return possible object is {@link Boolean }
					 * 
					 */
					public Boolean is20MA() {
						// Reads the field bound to the attribute "_20mA". Can be null.
						return _20MA;
					}

					/**
					 * Sets the value of the 20MA property.
					 * 
					 * @param value
					 *            allowed object is {@link Boolean }
					 * 
					 */
					public void set20MA(Boolean value) {
						// Null drops the "_20mA" attribute on marshal.
						this._20MA = value;
					}

				}

				/**
				 * <p>
				 * Java class for anonymous complex type.
				 * 
				 * <p>
				 * The following schema fragment specifies the expected content
				 * contained within this class.
				 * 
				 * <pre>
				 * &lt;complexType>
				 *   &lt;complexContent>
				 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
				 *       &lt;attribute name="name" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
				 *     &lt;/restriction>
				 *   &lt;/complexContent>
				 * &lt;/complexType>
				 * </pre>
				 * 
				 * 
				 */
				@XmlAccessorType(XmlAccessType.FIELD)
				@XmlType(name = "")
				public static class Power {
					/**
					 * Required by the schema, but it stays null if missing and no validation is
					 * done.
					 */
					@XmlAttribute(name = "name", required = true)
					protected String name;

					/**
					 * Gets the value of the name property.
					 * 
					 * @return possible object is {@link String }
					 * 
					 */
					public String getName() {
						return name;
					}

					/**
					 * Sets the value of the name property.
					 * 
					 * @param value
					 *            allowed object is {@link String }
					 * 
					 */
					public void setName(String value) {
						this.name = value;
					}

				}

			}

		}

	}

	/**
	 * <p>
	 * Java class for anonymous complex type.
	 * 
	 * <p>
	 * The following schema fragment specifies the expected content contained
	 * within this class.
	 * 
	 * <pre>
	 * &lt;complexType>
	 *   &lt;complexContent>
	 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
	 *       &lt;sequence>
	 *         &lt;element ref="{}partNumber" maxOccurs="unbounded"/>
	 *       &lt;/sequence>
	 *     &lt;/restriction>
	 *   &lt;/complexContent>
	 * &lt;/complexType>
	 * </pre>
	 * 
	 * 
	 */
	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "", propOrder = { "partNumber" })
	public static class PartNumbers {
		// The schema requires at least one partNumber. Without validation this list may be empty.
		@XmlElement(required = true)
		protected List<Mcu.PartNumbers.PartNumber> partNumber;

		/**
		 * Gets the value of the partNumber property.
		 * 
		 * <p>
		 * This accessor method returns a reference to the live list, not a
		 * snapshot. Therefore any modification you make to the returned list
		 * will be present inside the JAXB object. This is why there is not a
		 * <CODE>set</CODE> method for the partNumber property.
		 * 
		 * <p>
		 * For example, to add a new item, do as follows:
		 * 
		 * <pre>
		 * getPartNumber().add(newItem);
		 * </pre>
		 * 
		 * 
		 * <p>
		 * Objects of the following type(s) are allowed in the list
		 * {@link Mcu.PartNumbers.PartNumber }
		 * 
		 * 
		 */
		public List<Mcu.PartNumbers.PartNumber> getPartNumber() {
			// Lazily created, so callers can always iterate over the result.
			if (partNumber == null) {
				partNumber = new ArrayList<Mcu.PartNumbers.PartNumber>();
			}
			return this.partNumber;
		}

		/**
		 * <p>
		 * Java class for anonymous complex type.
		 * 
		 * <p>
		 * The following schema fragment specifies the expected content
		 * contained within this class.
		 * 
		 * <pre>
		 * &lt;complexType>
		 *   &lt;complexContent>
		 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
		 *       &lt;sequence>
		 *         &lt;element ref="{}memorySize"/>
		 *         &lt;element ref="{}operatingTemperature"/>
		 *         &lt;element ref="{}packageType"/>
		 *       &lt;/sequence>
		 *       &lt;attribute name="name" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
		 *     &lt;/restriction>
		 *   &lt;/complexContent>
		 * &lt;/complexType>
		 * </pre>
		 * 
		 * 
		 */
		@XmlAccessorType(XmlAccessType.FIELD)
		@XmlType(name = "", propOrder = { "memorySize", "operatingTemperature", "packageType" })
		public static class PartNumber {
			// The three child elements are required and are marshalled in propOrder order:
			// memorySize, operatingTemperature, packageType.
			@XmlElement(required = true)
			protected Mcu.PartNumbers.PartNumber.MemorySize memorySize;
			@XmlElement(required = true)
			protected Mcu.PartNumbers.PartNumber.OperatingTemperature operatingTemperature;
			@XmlElement(required = true)
			protected Mcu.PartNumbers.PartNumber.PackageType packageType;
			// The required name attribute. It may still be null if the document was not validated.
			@XmlAttribute(name = "name", required = true)
			protected String name;

			/**
			 * Gets the value of the memorySize property.
			 * 
			 * @return possible object is {@link PartNumber.MemorySize }
			 * 
			 */
			public Mcu.PartNumbers.PartNumber.MemorySize getMemorySize() {
				// May be null only if the document did not follow the schema.
				return memorySize;
			}

			/**
			 * Sets the value of the memorySize property.
			 * 
			 * @param value
			 *            allowed object is {@link PartNumber.MemorySize }
			 * 
			 */
			public void setMemorySize(Mcu.PartNumbers.PartNumber.MemorySize value) {
				this.memorySize = value;
			}

			/**
			 * Gets the value of the operatingTemperature property.
			 * 
			 * @return possible object is {@link PartNumber.OperatingTemperature
			 *         }
			 * 
			 */
			public Mcu.PartNumbers.PartNumber.OperatingTemperature getOperatingTemperature() {
				// May be null only if the document did not follow the schema.
				return operatingTemperature;
			}

			/**
			 * Sets the value of the operatingTemperature property.
			 * 
			 * @param value
			 *            allowed object is
			 *            {@link PartNumber.OperatingTemperature }
			 * 
			 */
			public void setOperatingTemperature(Mcu.PartNumbers.PartNumber.OperatingTemperature value) {
				this.operatingTemperature = value;
			}

			/**
			 * Gets the value of the packageType property.
			 * 
			 * @return possible object is {@link PartNumber.PackageType }
			 * 
			 */
			public Mcu.PartNumbers.PartNumber.PackageType getPackageType() {
				// May be null only if the document did not follow the schema.
				return packageType;
			}

			/**
			 * Sets the value of the packageType property.
			 * 
			 * @param value
			 *            allowed object is {@link PartNumber.PackageType }
			 * 
			 */
			public void setPackageType(Mcu.PartNumbers.PartNumber.PackageType value) {
				this.packageType = value;
			}

			/**
			 * Gets the value of the name property.
			 * 
			 * @return possible object is {@link String }
			 * 
			 */
			public String getName() {
				return name;
			}

			/**
			 * Sets the value of the name property.
			 * 
			 * @param value
			 *            allowed object is {@link String }
			 * 
			 */
			public void setName(String value) {
				this.name = value;
			}

			/**
			 * <p>
			 * Java class for anonymous complex type.
			 * 
			 * <p>
			 * The following schema fragment specifies the expected content
			 * contained within this class.
			 * 
			 * <pre>
			 * &lt;complexType>
			 *   &lt;simpleContent>
			 *     &lt;extension base="&lt;http://www.w3.org/2001/XMLSchema>string">
			 *       &lt;attribute name="codeFlashSize" type="{http://www.w3.org/2001/XMLSchema}string" />
			 *       &lt;attribute name="dataFlashSize" type="{http://www.w3.org/2001/XMLSchema}string" />
			 *       &lt;attribute name="ramSize" type="{http://www.w3.org/2001/XMLSchema}string" />
			 *     &lt;/extension>
			 *   &lt;/simpleContent>
			 * &lt;/complexType>
			 * </pre>
			 * 
			 * 
			 */
			@XmlAccessorType(XmlAccessType.FIELD)
			@XmlType(name = "", propOrder = { "value" })
			public static class MemorySize {
				// @XmlValue binds the element's text content. JAXB does not allow a class with an
				// @XmlValue field to declare @XmlElement fields, so only attributes may be added
				// beside it.
				@XmlValue
				protected String value;
				// Sizes are kept as raw attribute strings with no numeric parsing. Each one is
				// null when absent.
				@XmlAttribute(name = "codeFlashSize")
				protected String codeFlashSize;
				@XmlAttribute(name = "dataFlashSize")
				protected String dataFlashSize;
				@XmlAttribute(name = "ramSize")
				protected String ramSize;

				/**
				 * Gets the value of the value property.
				 * 
				 * @return possible object is {@link String }
				 * 
				 */
				public String getValue() {
					// The element's text, or an empty string for an empty element. No trimming is
					// done here.
					return value;
				}

				/**
				 * Sets the value of the value property.
				 * 
				 * @param value
				 *            allowed object is {@link String }
				 * 
				 */
				public void setValue(String value) {
					this.value = value;
				}

				/**
				 * Gets the value of the codeFlashSize property.
				 * 
				 * @return possible object is {@link String }
				 * 
				 */
				public String getCodeFlashSize() {
					// Raw text, or null. Any unit in the text is passed through unchanged.
					return codeFlashSize;
				}

				/**
				 * Sets the value of the codeFlashSize property.
				 * 
				 * @param value
				 *            allowed object is {@link String }
				 * 
				 */
				public void setCodeFlashSize(String value) {
					this.codeFlashSize = value;
				}

				/**
				 * Gets the value of the dataFlashSize property.
				 * 
				 * @return possible object is {@link String }
				 * 
				 */
				public String getDataFlashSize() {
					return dataFlashSize;
				}

				/**
				 * Sets the value of the dataFlashSize property.
				 * 
				 * @param value
				 *            allowed object is {@link String }
				 * 
				 */
				public void setDataFlashSize(String value) {
					this.dataFlashSize = value;
				}

				/**
				 * Gets the value of the ramSize property.
				 * 
				 * @return possible object is {@link String }
				 * 
				 */
				public String getRamSize() {
					return ramSize;
				}

				/**
				 * Sets the value of the ramSize property.
				 * 
				 * @param value
				 *            allowed object is {@link String }
				 * 
				 */
				public void setRamSize(String value) {
					this.ramSize = value;
				}

			}

			/**
			 * <p>
			 * Java class for anonymous complex type.
			 * 
			 * <p>
			 * The following schema fragment specifies the expected content
			 * contained within this class.
			 * 
			 * <pre>
			 * &lt;complexType>
			 *   &lt;simpleContent>
			 *     &lt;extension base="&lt;http://www.w3.org/2001/XMLSchema>string">
			 *       &lt;attribute name="tempMin" type="{http://www.w3.org/2001/XMLSchema}int" />
			 *       &lt;attribute name="tempMax" type="{http://www.w3.org/2001/XMLSchema}int" />
			 *     &lt;/extension>
			 *   &lt;/simpleContent>
			 * &lt;/complexType>
			 * </pre>
			 * 
			 * 
			 */
			@XmlAccessorType(XmlAccessType.FIELD)
			@XmlType(name = "", propOrder = { "value" })
			public static class OperatingTemperature {
				// The element's text content. The numeric range is carried separately in the
				// tempMin and tempMax attributes.
				@XmlValue
				protected String value;
				// Integer rather than int, so a missing attribute gives null instead of a false 0.
				// The schema type is xs:int, so text that is not an integer cannot be mapped to
				// this field.
				@XmlAttribute(name = "tempMin")
				protected Integer tempMin;
				// Null when absent. Nothing here checks that tempMin is not greater than tempMax.
				@XmlAttribute(name = "tempMax")
				protected Integer tempMax;

				/**
				 * Gets the value of the value property.
				 * 
				 * @return possible object is {@link String }
				 * 
				 */
				public String getValue() {
					return value;
				}

				/**
				 * Sets the value of the value property.
				 * 
				 * @param value
				 *            allowed object is {@link String }
				 * 
				 */
				public void setValue(String value) {
					this.value = value;
				}

				/**
				 * Gets the value of the tempMin property.
				 * 
				 * @return possible object is {@link Integer }
				 * 
				 */
				public Integer getTempMin() {
					// Can be null. Unboxing it into an int throws NullPointerException when the
					// attribute is absent.
					return tempMin;
				}

				/**
				 * Sets the value of the tempMin property.
				 * 
				 * @param value
				 *            allowed object is {@link Integer }
				 * 
				 */
				public void setTempMin(Integer value) {
					this.tempMin = value;
				}

				/**
				 * Gets the value of the tempMax property.
				 * 
				 * @return possible object is {@link Integer }
				 * 
				 */
				public Integer getTempMax() {
					// Can be null. Unboxing it into an int throws NullPointerException when the
					// attribute is absent.
					return tempMax;
				}

				/**
				 * Sets the value of the tempMax property.
				 * 
				 * @param value
				 *            allowed object is {@link Integer }
				 * 
				 */
				public void setTempMax(Integer value) {
					this.tempMax = value;
				}

			}

			/**
			 * <p>
			 * Java class for anonymous complex type.
			 * 
			 * <p>
			 * The following schema fragment specifies the expected content
			 * contained within this class.
			 * 
			 * <pre>
			 * &lt;complexType>
			 *   &lt;simpleContent>
			 *     &lt;extension base="&lt;http://www.w3.org/2001/XMLSchema>string">
			 *       &lt;attribute name="packageVelrator" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
			 *       &lt;attribute name="packageStyle" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
			 *       &lt;attribute name="pinCount" use="required" type="{http://www.w3.org/2001/XMLSchema}int" />
			 *     &lt;/extension>
			 *   &lt;/simpleContent>
			 * &lt;/complexType>
			 * </pre>
			 * 
			 * 
			 */
			@XmlAccessorType(XmlAccessType.FIELD)
			@XmlType(name = "", propOrder = { "value" })
			public static class PackageType {
				// The element's text content. It sits alongside the three required attributes
				// below.
				@XmlValue
				protected String value;
				@XmlAttribute(name = "packageVelrator", required = true)
				protected String packageVelrator;
				@XmlAttribute(name = "packageStyle", required = true)
				protected String packageStyle;
				// The attribute is required and the field is a primitive int, so a missing
				// pinCount reads as 0 instead of null.
				@XmlAttribute(name = "pinCount", required = true)
				protected int pinCount;

				/**
				 * Gets the value of the value property.
				 * 
				 * @return possible object is {@link String }
				 * 
				 */
				public String getValue() {
					return value;
				}

				/**
				 * Sets the value of the value property.
				 * 
				 * @param value
				 *            allowed object is {@link String }
				 * 
				 */
				public void setValue(String value) {
					this.value = value;
				}

				/**
				 * Gets the value of the packageVelrator property.
				 * 
				 * @return possible object is {@link String }
				 * 
				 */
				public String getPackageVelrator() {
					return packageVelrator;
				}

				/**
				 * Sets the value of the packageVelrator property.
				 * 
				 * @param value
				 *            allowed object is {@link String }
				 * 
				 */
				public void setPackageVelrator(String value) {
					this.packageVelrator = value;
				}

				/**
				 * Gets the value of the packageStyle property.
				 * 
				 * @return possible object is {@link String }
				 * 
				 */
				public String getPackageStyle() {
					return packageStyle;
				}

				/**
				 * Sets the value of the packageStyle property.
				 * 
				 * @param value
				 *            allowed object is {@link String }
				 * 
				 */
				public void setPackageStyle(String value) {
					this.packageStyle = value;
				}

				/**
				 * Gets the value of the pinCount property.
				 * 
				 */
				public int getPinCount() {
					// Returns 0 both for an absent attribute and for pinCount="0".
					return pinCount;
				}

				/**
				 * Sets the value of the pinCount property.
				 * 
				 */
				public void setPinCount(int value) {
					this.pinCount = value;
				}

			}

		}

	}

	/**
	 * <p>
	 * Java class for anonymous complex type.
	 * 
	 * <p>
	 * The following schema fragment specifies the expected content contained
	 * within this class.
	 * 
	 * <pre>
	 * &lt;complexType>
	 *   &lt;complexContent>
	 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
	 *       &lt;sequence>
	 *         &lt;element ref="{}alias" maxOccurs="unbounded" minOccurs="0"/>
	 *         &lt;element ref="{}pin" maxOccurs="unbounded"/>
	 *       &lt;/sequence>
	 *     &lt;/restriction>
	 *   &lt;/complexContent>
	 * &lt;/complexType>
	 * </pre>
	 * 
	 * 
	 */
	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "", propOrder = { "alias", "pin" })
	public static class PinMap {
		// The alias list is optional, so an empty list is normal. propOrder writes all alias
		// elements before any pin element.
		protected List<Mcu.PinMap.Alias> alias;
		// The schema requires at least one pin. Without validation this list may be empty.
		@XmlElement(required = true)
		protected List<Mcu.PinMap.Pin> pin;

		/**
		 * Gets the value of the alias property.
		 * 
		 * <p>
		 * This accessor method returns a reference to the live list, not a
		 * snapshot. Therefore any modification you make to the returned list
		 * will be present inside the JAXB object. This is why there is not a
		 * <CODE>set</CODE> method for the alias property.
		 * 
		 * <p>
		 * For example, to add a new item, do as follows:
		 * 
		 * <pre>
		 * getAlias().add(newItem);
		 * </pre>
		 * 
		 * 
		 * <p>
		 * Objects of the following type(s) are allowed in the list
		 * {@link PinMap.Alias }
		 * 
		 * 
		 */
		public List<Mcu.PinMap.Alias> getAlias() {
			// Lazily created, so a map with no aliases gives an empty, modifiable list.
			if (alias == null) {
				alias = new ArrayList<Mcu.PinMap.Alias>();
			}
			return this.alias;
		}

		/**
		 * Gets the value of the pin property.
		 * 
		 * <p>
		 * This accessor method returns a reference to the live list, not a
		 * snapshot. Therefore any modification you make to the returned list
		 * will be present inside the JAXB object. This is why there is not a
		 * <CODE>set</CODE> method for the pin property.
		 * 
		 * <p>
		 * For example, to add a new item, do as follows:
		 * 
		 * <pre>
		 * getPin().add(newItem);
		 * </pre>
		 * 
		 * 
		 * <p>
		 * Objects of the following type(s) are allowed in the list
		 * {@link PinMap.Pin }
		 * 
		 * 
		 */
		public List<Mcu.PinMap.Pin> getPin() {
			// Lazily created, so this getter never returns null.
			if (pin == null) {
				pin = new ArrayList<Mcu.PinMap.Pin>();
			}
			return this.pin;
		}

		/**
		 * <p>
		 * Java class for anonymous complex type.
		 * 
		 * <p>
		 * The following schema fragment specifies the expected content
		 * contained within this class.
		 * 
		 * <pre>
		 * &lt;complexType>
		 *   &lt;complexContent>
		 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
		 *       &lt;attribute name="src" type="{http://www.w3.org/2001/XMLSchema}string" />
		 *       &lt;attribute name="dest" type="{http://www.w3.org/2001/XMLSchema}string" />
		 *     &lt;/restriction>
		 *   &lt;/complexContent>
		 * &lt;/complexType>
		 * </pre>
		 * 
		 * 
		 */
		@XmlAccessorType(XmlAccessType.FIELD)
		@XmlType(name = "")
		public static class Alias {
			/**
			 * Both attributes are optional, so either src or dest may be null on any alias.
			 */
			@XmlAttribute(name = "src")
			protected String src;
			@XmlAttribute(name = "dest")
			protected String dest;

			/**
			 * Gets the value of the src property.
			 * 
			 * @return possible object is {@link String }
			 * 
			 */
			public String getSrc() {
				// May be null. Nothing here checks that it matches a pin or a pad.
				return src;
			}

			/**
			 * Sets the value of the src property.
			 * 
			 * @param value
			 *            allowed object is {@link String }
			 * 
			 */
			public void setSrc(String value) {
				this.src = value;
			}

			/**
			 * Gets the value of the dest property.
			 * 
			 * @return possible object is {@link String }
			 * 
			 */
			public String getDest() {
				// May be null. Nothing here checks that it matches a pin or a pad.
				return dest;
			}

			/**
			 * Sets the value of the dest property.
			 * 
			 * @param value
			 *            allowed object is {@link String }
			 * 
			 */
			public void setDest(String value) {
				this.dest = value;
			}

		}

		/**
		 * <p>
		 * Java class for anonymous complex type.
		 * 
		 * <p>
		 * The following schema fragment specifies the expected content
		 * contained within this class.
		 * 
		 * <pre>
		 * &lt;complexType>
		 *   &lt;complexContent>
		 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
		 *       &lt;attribute name="padRef" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
		 *       &lt;attribute name="BJ" type="{http://www.w3.org/2001/XMLSchema}string" />
		 *       &lt;attribute name="BG" type="{http://www.w3.org/2001/XMLSchema}string" />
		 *       &lt;attribute name="BD" type="{http://www.w3.org/2001/XMLSchema}string" />
		 *       &lt;attribute name="BR" type="{http://www.w3.org/2001/XMLSchema}string" />
		 *       &lt;attribute name="BT" type="{http://www.w3.org/2001/XMLSchema}string" />
		 *       &lt;attribute name="FJ" type="{http://www.w3.org/2001/XMLSchema}string" />
		 *       &lt;attribute name="FL" type="{http://www.w3.org/2001/XMLSchema}string" />
		 *       &lt;attribute name="FM" type="{http://www.w3.org/2001/XMLSchema}string" />
		 *       &lt;attribute name="FP" type="{http://www.w3.org/2001/XMLSchema}string" />
		 *       &lt;attribute name="FB" type="{http://www.w3.org/2001/XMLSchema}string" />
		 *       &lt;attribute name="FC" type="{http://www.w3.org/2001/XMLSchema}string" />
		 *       &lt;attribute name="LM" type="{http://www.w3.org/2001/XMLSchema}string" />
		 *       &lt;attribute name="LA" type="{http://www.w3.org/2001/XMLSchema}string" />
		 *       &lt;attribute name="LJ" type="{http://www.w3.org/2001/XMLSchema}string" />
		 *       &lt;attribute name="LK" type="{http://www.w3.org/2001/XMLSchema}string" />
		 *       &lt;attribute name="NF" type="{http://www.w3.org/2001/XMLSchema}string" />
		 *       &lt;attribute name="NE" type="{http://www.w3.org/2001/XMLSchema}string" />
		 *       &lt;attribute name="NB" type="{http://www.w3.org/2001/XMLSchema}string" />
		 *       &lt;attribute name="NG" type="{http://www.w3.org/2001/XMLSchema}string" />
		 *     &lt;/restriction>
		 *   &lt;/complexContent>
		 * &lt;/complexType>
		 * </pre>
		 * 
		 * 
		 */
		@XmlAccessorType(XmlAccessType.FIELD)
		@XmlType(name = "")
		public static class Pin {
			/**
			 * The required key for a pin. Nothing in this class checks that it matches the name of
			 * any pad in Die.Pads.
			 */
			@XmlAttribute(name = "padRef", required = true)
			protected String padRef;
			/**
			 * The Java field is lower case, while the XML attribute is the upper-case name given
			 * in the annotation. The remaining attributes follow the same pattern, and each is an
			 * optional String that is null when absent.
			 */
			@XmlAttribute(name = "BJ")
			protected String bj;
			@XmlAttribute(name = "BG")
			protected String bg;
			@XmlAttribute(name = "BD")
			protected String bd;
			@XmlAttribute(name = "BR")
			protected String br;
			@XmlAttribute(name = "BT")
			protected String bt;
			@XmlAttribute(name = "FJ")
			protected String fj;
			@XmlAttribute(name = "FL")
			protected String fl;
			@XmlAttribute(name = "FM")
			protected String fm;
			@XmlAttribute(name = "FP")
			protected String fp;
			@XmlAttribute(name = "FB")
			protected String fb;
			@XmlAttribute(name = "FC")
			protected String fc;
			@XmlAttribute(name = "LM")
			protected String lm;
			@XmlAttribute(name = "LA")
			protected String la;
			@XmlAttribute(name = "LJ")
			protected String lj;
			@XmlAttribute(name = "LK")
			protected String lk;
			@XmlAttribute(name = "NF")
			protected String nf;
			@XmlAttribute(name = "NE")
			protected String ne;
			@XmlAttribute(name = "NB")
			protected String nb;
			@XmlAttribute(name = "NG")
			protected String ng;

			/**
			 * Gets the value of the padRef property.
			 * 
			 * @return possible object is {@link String }
			 * 
			 */
			public String getPadRef() {
				// Null only if the required attribute was missing and the document was not
				// validated.
				return padRef;
			}

			/**
			 * Sets the value of the padRef property.
			 * 
			 * @param value
			 *            allowed object is {@link String }
			 * 
			 */
			public void setPadRef(String value) {
				this.padRef = value;
			}

			/**
			 * Gets the value of the bj property.
			 * 
			 * @return possible object is {@link String }
			 * 
			 */
			public String getBJ() {
				// Null when the attribute is absent. The other upper-case getters below behave the
				// same way.
				return bj;
			}

			/**
			 * Sets the value of the bj property.
			 * 
			 * @param value
			 *            allowed object is {@link String }
			 * 
			 */
			public void setBJ(String value) {
				// Null drops the attribute on marshal. The other upper-case setters behave the
				// same way.
				this.bj = value;
			}

			/**
			 * Gets the value of the bg property.
			 * 
			 * @return possible object is {@link String }
			 * 
			 */
			public String getBG() {
				return bg;
			}

			/**
			 * Sets the value of the bg property.
			 * 
			 * @param value
			 *            allowed object is {@link String }
			 * 
			 */
			public void setBG(String value) {
				this.bg = value;
			}

			/**
			 * Gets the value of the bd property.
			 * 
			 * @return possible object is {@link String }
			 * 
			 */
			public String getBD() {
				return bd;
			}

			/**
			 * Sets the value of the bd property.
			 * 
			 * @param value
			 *            allowed object is {@link String }
			 * 
			 */
			public void setBD(String value) {
				this.bd = value;
			}

			/**
			 * Gets the value of the br property.
			 * 
			 * @return possible object is {@link String }
			 * 
			 */
			public String getBR() {
				return br;
			}

			/**
			 * Sets the value of the br property.
			 * 
			 * @param value
			 *            allowed object is {@link String }
			 * 
			 */
			public void setBR(String value) {
				this.br = value;
			}

			/**
			 * Gets the value of the bt property.
			 * 
			 * @return possible object is {@link String }
			 * 
			 */
			public String getBT() {
				return bt;
			}

			/**
			 * Sets the value of the bt property.
			 * 
			 * @param value
			 *            allowed object is {@link String }
			 * 
			 */
			public void setBT(String value) {
				this.bt = value;
			}

			/**
			 * Gets the value of the fj property.
			 * 
			 * @return possible object is {@link String }
			 * 
			 */
			public String getFJ() {
				return fj;
			}

			/**
			 * Sets the value of the fj property.
			 * 
			 * @param value
			 *            allowed object is {@link String }
			 * 
			 */
			public void setFJ(String value) {
				this.fj = value;
			}

			/**
			 * Gets the value of the fl property.
			 * 
			 * @return possible object is {@link String }
			 * 
			 */
			public String getFL() {
				return fl;
			}

			/**
			 * Sets the value of the fl property.
			 * 
			 * @param value
			 *            allowed object is {@link String }
			 * 
			 */
			public void setFL(String value) {
				this.fl = value;
			}

			/**
			 * Gets the value of the fm property.
			 * 
			 * @return possible object is {@link String }
			 * 
			 */
			public String getFM() {
				return fm;
			}

			/**
			 * Sets the value of the fm property.
			 * 
			 * @param value
			 *            allowed object is {@link String }
			 * 
			 */
			public void setFM(String value) {
				this.fm = value;
			}

			/**
			 * Gets the value of the fp property.
			 * 
			 * @return possible object is {@link String }
			 * 
			 */
			public String getFP() {
				return fp;
			}

			/**
			 * Sets the value of the fp property.
			 * 
			 * @param value
			 *            allowed object is {@link String }
			 * 
			 */
			public void setFP(String value) {
				this.fp = value;
			}

			/**
			 * Gets the value of the fb property.
			 * 
			 * @return possible object is {@link String }
			 * 
			 */
			public String getFB() {
				return fb;
			}

			/**
			 * Sets the value of the fb property.
			 * 
			 * @param value
			 *            allowed object is {@link String }
			 * 
			 */
			public void setFB(String value) {
				this.fb = value;
			}

			/**
			 * Gets the value of the fc property.
			 * 
			 * @return possible object is {@link String }
			 * 
			 */
			public String getFC() {
				return fc;
			}

			/**
			 * Sets the value of the fc property.
			 * 
			 * @param value
			 *            allowed object is {@link String }
			 * 
			 */
			public void setFC(String value) {
				this.fc = value;
			}

			/**
			 * Gets the value of the lm property.
			 * 
			 * @return possible object is {@link String }
			 * 
			 */
			public String getLM() {
				return lm;
			}

			/**
			 * Sets the value of the lm property.
			 * 
			 * @param value
			 *            allowed object is {@link String }
			 * 
			 */
			public void setLM(String value) {
				this.lm = value;
			}

			/**
			 * Gets the value of the la property.
			 * 
			 * @return possible object is {@link String }
			 * 
			 */
			public String getLA() {
				return la;
			}

			/**
			 * Sets the value of the la property.
			 * 
			 * @param value
			 *            allowed object is {@link String }
			 * 
			 */
			public void setLA(String value) {
				this.la = value;
			}

			/**
			 * Gets the value of the lj property.
			 * 
			 * @return possible object is {@link String }
			 * 
			 */
			public String getLJ() {
				return lj;
			}

			/**
			 * Sets the value of the lj property.
			 * 
			 * @param value
			 *            allowed object is {@link String }
			 * 
			 */
			public void setLJ(String value) {
				this.lj = value;
			}

			/**
			 * Gets the value of the lk property.
			 * 
			 * @return possible object is {@link String }
			 * 
			 */
			public String getLK() {
				return lk;
			}

			/**
			 * Sets the value of the lk property.
			 * 
			 * @param value
			 *            allowed object is {@link String }
			 * 
			 */
			public void setLK(String value) {
				this.lk = value;
			}

			/**
			 * Gets the value of the nf property.
			 * 
			 * @return possible object is {@link String }
			 * 
			 */
			public String getNF() {
				return nf;
			}

			/**
			 * Sets the value of the nf property.
			 * 
			 * @param value
			 *            allowed object is {@link String }
			 * 
			 */
			public void setNF(String value) {
				this.nf = value;
			}

			/**
			 * Gets the value of the ne property.
			 * 
			 * @return possible object is {@link String }
			 * 
			 */
			public String getNE() {
				return ne;
			}

			/**
			 * Sets the value of the ne property.
			 * 
			 * @param value
			 *            allowed object is {@link String }
			 * 
			 */
			public void setNE(String value) {
				this.ne = value;
			}

			/**
			 * Gets the value of the nb property.
			 * 
			 * @return possible object is {@link String }
			 * 
			 */
			public String getNB() {
				return nb;
			}

			/**
			 * Sets the value of the nb property.
			 * 
			 * @param value
			 *            allowed object is {@link String }
			 * 
			 */
			public void setNB(String value) {
				this.nb = value;
			}

			/**
			 * Gets the value of the ng property.
			 * 
			 * @return possible object is {@link String }
			 * 
			 */
			public String getNG() {
				return ng;
			}

			/**
			 * Sets the value of the ng property.
			 * 
			 * @param value
			 *            allowed object is {@link String }
			 * 
			 */
			public void setNG(String value) {
				this.ng = value;
			}

		}

	}

	/**
	 * <p>
	 * Java class for anonymous complex type.
	 * 
	 * <p>
	 * The following schema fragment specifies the expected content contained
	 * within this class.
	 * 
	 * <pre>
	 * &lt;complexType>
	 *   &lt;complexContent>
	 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
	 *       &lt;sequence>
	 *         &lt;element ref="{}SWProvisioning"/>
	 *       &lt;/sequence>
	 *     &lt;/restriction>
	 *   &lt;/complexContent>
	 * &lt;/complexType>
	 * </pre>
	 * 
	 * 
	 */
	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "", propOrder = { "swProvisioning" })
	public static class Strings {
		// The explicit name is needed because the XML element "SWProvisioning" differs in case
		// from the field. Without it JAXB would look for an element named "swProvisioning".
		@XmlElement(name = "SWProvisioning", required = true)
		protected String swProvisioning;

		/**
		 * Gets the value of the swProvisioning property.
		 * 
		 * @return possible object is {@link String }
		 * 
		 */
		public String getSWProvisioning() {
			// Can be null only if a Strings element exists but has no SWProvisioning child and was
			// not validated.
			return swProvisioning;
		}

		/**
		 * Sets the value of the swProvisioning property.
		 * 
		 * @param value
		 *            allowed object is {@link String }
		 * 
		 */
		public void setSWProvisioning(String value) {
			this.swProvisioning = value;
		}

	}

}
