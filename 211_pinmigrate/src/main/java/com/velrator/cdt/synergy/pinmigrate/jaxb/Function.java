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
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "description", "model", "behavior", "_import",
		"export" })
@XmlRootElement(name = "function")
public class Function {

	// The root element "function" lets a document whose top element is function be unmarshalled
	// straight into this class. Each description element read adds one entry here.
	protected List<Description> description;
	// model, behavior, import and export are single optional children, and each is null when its
	// element is absent.
	protected ModelType model;
	protected Behavior behavior;
	// import is a Java keyword, so the field is _import and the element name is set explicitly.
	// propOrder refers to the field name "_import", not the element.
	@XmlElement(name = "import")
	protected Import _import;
	protected Export export;
	@XmlAttribute(name = "name", required = true)
	protected String name;
	// xs:unsignedInt spans 0 to 4294967295, past the int maximum of 2147483647, hence long. Being
	// primitive, it reads 0 when the attribute is absent, so absent and an explicit 0 look the
	// same. It is always written on marshal.
	@XmlAttribute(name = "value", required = true)
	@XmlSchemaType(name = "unsignedInt")
	protected long value;
	// These attributes are optional. Each stays null when absent and is then left out on marshal.
	@XmlAttribute(name = "mutexChildren")
	protected String mutexChildren;
	@XmlAttribute(name = "mergeChildren")
	protected String mergeChildren;
	@XmlAttribute(name = "groupName")
	protected String groupName;
	@XmlAttribute(name = "parentFunction")
	protected String parentFunction;

	/**
	 * Gets the value of the description property.
	 *
	 * This accessor method returns a reference to the live list, not a
	 * snapshot. Therefore any modification you make to the returned list will
	 * be present inside the JAXB object. This is why there is not a
	 * <CODE>set</CODE> method for the description property.
	 *
	 * <p>
	 * For example, to add a new item, do as follows:
	 *
	 * <pre>
	 * getDescription().add(newItem);
	 * </pre>
	 *
	 *
	 * <p>
	 * Objects of the following type(s) are allowed in the list
	 * {@link Description }
	 * 
	 *
	 */
	public List<Description> getDescription() {
		// The list is created on the first call, so this never returns null. An empty list
		// marshals to no description elements.
		if (description == null) {
			description = new ArrayList<>();
		}
		return this.description;
	}

	/**
	 * Gets the value of the model property.
	 * 
	 * @return possible object is {@link ModelType }
	 * 
	 */
	public ModelType getModel() {
		return model;
	}

	/**
	 * Sets the value of the model property.
	 * 
	 * @param value
	 *            allowed object is {@link ModelType }
	 * 
	 */
	public void setModel(ModelType value) {
		this.model = value;
	}

	/**
	 * Gets the value of the behavior property.
	 * 
	 * @return possible object is {@link Behavior }
	 * 
	 */
	public Behavior getBehavior() {
		return behavior;
	}

	/**
	 * Sets the value of the behavior property.
	 * 
	 * @param value
	 *            allowed object is {@link Behavior }
	 * 
	 */
	public void setBehavior(Behavior value) {
		this.behavior = value;
	}

	/**
	 * Gets the value of the import property.
	 * 
	 * @return possible object is {@link Import }
	 * 
	 */
	public Import getImport() {
		return _import;
	}

	/**
	 * Sets the value of the import property.
	 * 
	 * @param value
	 *            allowed object is {@link Import }
	 * 
	 */
	public void setImport(Import value) {
		this._import = value;
	}

	/**
	 * Gets the value of the export property.
	 * 
	 * @return possible object is {@link Export }
	 * 
	 */
	public Export getExport() {
		return export;
	}

	/**
	 * Sets the value of the export property.
	 * 
	 * @param value
	 *            allowed object is {@link Export }
	 * 
	 */
	public void setExport(Export value) {
		this.export = value;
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
	 * Gets the value of the value property.
	 * 
	 */
	public long getValue() {
		return value;
	}

	/**
	 * Sets the value of the value property.
	 * 
	 */
	public void setValue(long value) {
		// No range check is made here. A value outside 0 to 4294967295 is kept and marshalled as
		// written, so the caller keeps it in range.
		this.value = value;
	}

	/**
	 * Gets the value of the mutexChildren property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getMutexChildren() {
		return mutexChildren;
	}

	/**
	 * Sets the value of the mutexChildren property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setMutexChildren(String value) {
		this.mutexChildren = value;
	}

	/**
	 * Gets the value of the mergeChildren property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getMergeChildren() {
		return mergeChildren;
	}

	/**
	 * Sets the value of the mergeChildren property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setMergeChildren(String value) {
		this.mergeChildren = value;
	}

	/**
	 * Gets the value of the groupName property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getGroupName() {
		return groupName;
	}

	/**
	 * Sets the value of the groupName property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setGroupName(String value) {
		this.groupName = value;
	}

	/**
	 * Gets the value of the parentFunction property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getParentFunction() {
		return parentFunction;
	}

	/**
	 * Sets the value of the parentFunction property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setParentFunction(String value) {
		this.parentFunction = value;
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
	 *         &lt;element name="modes" minOccurs="0">
	 *           &lt;complexType>
	 *             &lt;complexContent>
	 *               &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
	 *                 &lt;sequence>
	 *                   &lt;element name="minimum" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
	 *                   &lt;element name="mode" maxOccurs="unbounded" minOccurs="0">
	 *                     &lt;complexType>
	 *                       &lt;simpleContent>
	 *                         &lt;extension base="&lt;http://www.w3.org/2001/XMLSchema>string">
	 *                           &lt;attribute name="name" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
	 *                           &lt;attribute name="displayName" type="{http://www.w3.org/2001/XMLSchema}string" />
	 *                         &lt;/extension>
	 *                       &lt;/simpleContent>
	 *                     &lt;/complexType>
	 *                   &lt;/element>
	 *                 &lt;/sequence>
	 *                 &lt;attribute name="freedefault" type="{http://www.w3.org/2001/XMLSchema}boolean" />
	 *                 &lt;attribute name="splitpairings" type="{http://www.w3.org/2001/XMLSchema}boolean" />
	 *                 &lt;attribute name="custom" type="{http://www.w3.org/2001/XMLSchema}boolean" />
	 *               &lt;/restriction>
	 *             &lt;/complexContent>
	 *           &lt;/complexType>
	 *         &lt;/element>
	 *         &lt;element name="signals" minOccurs="0">
	 *           &lt;complexType>
	 *             &lt;complexContent>
	 *               &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
	 *                 &lt;sequence>
	 *                   &lt;element ref="{}signal" maxOccurs="unbounded" minOccurs="0"/>
	 *                 &lt;/sequence>
	 *               &lt;/restriction>
	 *             &lt;/complexContent>
	 *           &lt;/complexType>
	 *         &lt;/element>
	 *       &lt;/sequence>
	 *     &lt;/restriction>
	 *   &lt;/complexContent>
	 * &lt;/complexType>
	 * </pre>
	 * 
	 * 
	 */
	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "", propOrder = { "modes", "signals" })
	public static class Behavior {

		// Both children are optional and stay null when absent, so callers check each one before
		// descending.
		protected Modes modes;
		protected Signals signals;

		/**
		 * Gets the value of the modes property.
		 * 
		 * @return possible object is {@link Modes }
		 * 
		 */
		public Modes getModes() {
			return modes;
		}

		/**
		 * Sets the value of the modes property.
		 * 
		 * @param value
		 *            allowed object is {@link Modes }
		 * 
		 */
		public void setModes(Modes value) {
			this.modes = value;
		}

		/**
		 * Gets the value of the signals property.
		 * 
		 * @return possible object is {@link Signals }
		 * 
		 */
		public Signals getSignals() {
			return signals;
		}

		/**
		 * Sets the value of the signals property.
		 * 
		 * @param value
		 *            allowed object is {@link Signals }
		 * 
		 */
		public void setSignals(Signals value) {
			this.signals = value;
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
		 *         &lt;element name="minimum" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
		 *         &lt;element name="mode" maxOccurs="unbounded" minOccurs="0">
		 *           &lt;complexType>
		 *             &lt;simpleContent>
		 *               &lt;extension base="&lt;http://www.w3.org/2001/XMLSchema>string">
		 *                 &lt;attribute name="name" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
		 *                 &lt;attribute name="displayName" type="{http://www.w3.org/2001/XMLSchema}string" />
		 *               &lt;/extension>
		 *             &lt;/simpleContent>
		 *           &lt;/complexType>
		 *         &lt;/element>
		 *       &lt;/sequence>
		 *       &lt;attribute name="freedefault" type="{http://www.w3.org/2001/XMLSchema}boolean" />
		 *       &lt;attribute name="splitpairings" type="{http://www.w3.org/2001/XMLSchema}boolean" />
		 *       &lt;attribute name="custom" type="{http://www.w3.org/2001/XMLSchema}boolean" />
		 *     &lt;/restriction>
		 *   &lt;/complexContent>
		 * &lt;/complexType>
		 * </pre>
		 * 
		 * 
		 */
		@XmlAccessorType(XmlAccessType.FIELD)
		@XmlType(name = "", propOrder = { "minimum", "mode" })
		public static class Modes {

			// minimum is kept as text and is not parsed. The three flags below are wrappers, so an
			// absent attribute reads null, which is distinct from false.
			protected String minimum;
			protected List<Mode> mode;
			// These are Boolean, not boolean. Unboxing isFreedefault() directly in a condition
			// throws NullPointerException when the attribute was absent, so compare with
			// Boolean.TRUE or check for null first.
			@XmlAttribute(name = "freedefault")
			protected Boolean freedefault;
			@XmlAttribute(name = "splitpairings")
			protected Boolean splitpairings;
			@XmlAttribute(name = "custom")
			protected Boolean custom;

			/**
			 * Gets the value of the minimum property.
			 * 
			 * @return possible object is {@link String }
			 * 
			 */
			public String getMinimum() {
				return minimum;
			}

			/**
			 * Sets the value of the minimum property.
			 * 
			 * @param value
			 *            allowed object is {@link String }
			 * 
			 */
			public void setMinimum(String value) {
				this.minimum = value;
			}

			/**
			 * Gets the value of the mode property.
			 *
			 * This accessor method returns a reference to the live list, not a
			 * snapshot. Therefore any modification you make to the returned
			 * list will be present inside the JAXB object. This is why there is
			 * not a <CODE>set</CODE> method for the mode property.
			 *
			 * <p>
			 * For example, to add a new item, do as follows:
			 *
			 * <pre>
			 * getMode().add(newItem);
			 * </pre>
			 *
			 *
			 * <p>
			 * Objects of the following type(s) are allowed in the list
			 * {@link Mode }
			 * 
			 *
			 */
			public List<Mode> getMode() {
				// The list is created lazily, so this never returns null. Each mode element
				// becomes one entry, in document order.
				if (mode == null) {
					mode = new ArrayList<>();
				}
				return this.mode;
			}

			/**
			 * Gets the value of the freedefault property.
			 * 
			 * @return possible object is {@link Boolean }
			 * 
			 */
			public Boolean isFreedefault() {
				return freedefault;
			}

			/**
			 * Sets the value of the freedefault property.
			 * 
			 * @param value
			 *            allowed object is {@link Boolean }
			 * 
			 */
			public void setFreedefault(Boolean value) {
				this.freedefault = value;
			}

			/**
			 * Gets the value of the splitpairings property.
			 * 
			 * @return possible object is {@link Boolean }
			 * 
			 */
			public Boolean isSplitpairings() {
				return splitpairings;
			}

			/**
			 * Sets the value of the splitpairings property.
			 * 
			 * @param value
			 *            allowed object is {@link Boolean }
			 * 
			 */
			public void setSplitpairings(Boolean value) {
				this.splitpairings = value;
			}

			/**
			 * Gets the value of the custom property.
			 * 
			 * @return possible object is {@link Boolean }
			 * 
			 */
			public Boolean isCustom() {
				return custom;
			}

			/**
			 * Sets the value of the custom property.
			 * 
			 * @param value
			 *            allowed object is {@link Boolean }
			 * 
			 */
			public void setCustom(Boolean value) {
				this.custom = value;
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
			 *       &lt;attribute name="name" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
			 *       &lt;attribute name="displayName" type="{http://www.w3.org/2001/XMLSchema}string" />
			 *     &lt;/extension>
			 *   &lt;/simpleContent>
			 * &lt;/complexType>
			 * </pre>
			 * 
			 * 
			 */
			@XmlAccessorType(XmlAccessType.FIELD)
			@XmlType(name = "", propOrder = { "value" })
			public static class Mode {

				// The element's text content is held in value, while name and displayName come
				// from its attributes.
				@XmlValue
				protected String value;
				// name is required only in the generated schema, and without validation it stays
				// null when absent. displayName is optional.
				@XmlAttribute(name = "name", required = true)
				protected String name;
				@XmlAttribute(name = "displayName")
				protected String displayName;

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
				 * Gets the value of the displayName property.
				 * 
				 * @return possible object is {@link String }
				 * 
				 */
				public String getDisplayName() {
					return displayName;
				}

				/**
				 * Sets the value of the displayName property.
				 * 
				 * @param value
				 *            allowed object is {@link String }
				 * 
				 */
				public void setDisplayName(String value) {
					this.displayName = value;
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
		 *         &lt;element ref="{}signal" maxOccurs="unbounded" minOccurs="0"/>
		 *       &lt;/sequence>
		 *     &lt;/restriction>
		 *   &lt;/complexContent>
		 * &lt;/complexType>
		 * </pre>
		 * 
		 * 
		 */
		@XmlAccessorType(XmlAccessType.FIELD)
		@XmlType(name = "", propOrder = { "signal" })
		public static class Signals {

			// Each signal child element becomes one list entry, in document order.
			protected List<Signal> signal;

			/**
			 * Gets the value of the signal property.
			 *
			 * This accessor method returns a reference to the live list, not a
			 * snapshot. Therefore any modification you make to the returned
			 * list will be present inside the JAXB object. This is why there is
			 * not a <CODE>set</CODE> method for the signal property.
			 *
			 * <p>
			 * For example, to add a new item, do as follows:
			 *
			 * <pre>
			 * getSignal().add(newItem);
			 * </pre>
			 *
			 *
			 * <p>
			 * Objects of the following type(s) are allowed in the list
			 * {@link Signal }
			 * 
			 *
			 */
			public List<Signal> getSignal() {
				// The list is created lazily and is never null. Edits go straight into this
				// object, since there is no setter.
				if (signal == null) {
					signal = new ArrayList<>();
				}
				return this.signal;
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
			 *       &lt;attribute name="signalRef" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
			 *       &lt;attribute name="drive" type="{http://www.w3.org/2001/XMLSchema}string" />
			 *       &lt;attribute name="strength" type="{http://www.w3.org/2001/XMLSchema}string" />
			 *     &lt;/restriction>
			 *   &lt;/complexContent>
			 * &lt;/complexType>
			 * </pre>
			 * 
			 * 
			 */
			@XmlAccessorType(XmlAccessType.FIELD)
			@XmlType(name = "")
			public static class Signal {

				/**
				 * signalRef is required by the schema, and drive and strength are optional text.
				 * None of them is checked here, so all may be null after unmarshal.
				 */
				@XmlAttribute(name = "signalRef", required = true)
				protected String signalRef;
				@XmlAttribute(name = "drive")
				protected String drive;
				@XmlAttribute(name = "strength")
				protected String strength;

				/**
				 * Gets the value of the signalRef property.
				 * 
				 * @return possible object is {@link String }
				 * 
				 */
				public String getSignalRef() {
					return signalRef;
				}

				/**
				 * Sets the value of the signalRef property.
				 * 
				 * @param value
				 *            allowed object is {@link String }
				 * 
				 */
				public void setSignalRef(String value) {
					this.signalRef = value;
				}

				/**
				 * Gets the value of the drive property.
				 * 
				 * @return possible object is {@link String }
				 * 
				 */
				public String getDrive() {
					return drive;
				}

				/**
				 * Sets the value of the drive property.
				 * 
				 * @param value
				 *            allowed object is {@link String }
				 * 
				 */
				public void setDrive(String value) {
					this.drive = value;
				}

				/**
				 * Gets the value of the strength property.
				 * 
				 * @return possible object is {@link String }
				 * 
				 */
				public String getStrength() {
					return strength;
				}

				/**
				 * Sets the value of the strength property.
				 * 
				 * @param value
				 *            allowed object is {@link String }
				 * 
				 */
				public void setStrength(String value) {
					this.strength = value;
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
	 *         &lt;element ref="{}pinmapping" minOccurs="0"/>
	 *         &lt;element ref="{}factoryFlash" minOccurs="0"/>
	 *         &lt;element ref="{}sspModule" minOccurs="0"/>
	 *         &lt;element ref="{}e2DBG" minOccurs="0"/>
	 *         &lt;element ref="{}PSELIdentity" maxOccurs="unbounded" minOccurs="0"/>
	 *       &lt;/sequence>
	 *     &lt;/restriction>
	 *   &lt;/complexContent>
	 * &lt;/complexType>
	 * </pre>
	 * 
	 * 
	 */
	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "", propOrder = { "pinmapping", "factoryFlash", "sspModule",
			"e2DBG", "pselIdentity" })
	public static class Export {

		// pinmapping and factoryFlash are typed optional children, and each is null when absent.
		protected Pinmapping pinmapping;
		protected FactoryFlash factoryFlash;
		// sspModule and e2DBG are declared Object, so this class does not fix the runtime type of
		// what unmarshal stores here. Check the type before casting.
		protected Object sspModule;
		protected Object e2DBG;
		// The element is PSELIdentity, and the field name differs in case, so the element name is
		// set explicitly. propOrder uses the field name "pselIdentity".
		@XmlElement(name = "PSELIdentity")
		protected List<PSELIdentity> pselIdentity;

		/**
		 * Gets the value of the pinmapping property.
		 * 
		 * @return possible object is {@link Pinmapping }
		 * 
		 */
		public Pinmapping getPinmapping() {
			return pinmapping;
		}

		/**
		 * Sets the value of the pinmapping property.
		 * 
		 * @param value
		 *            allowed object is {@link Pinmapping }
		 * 
		 */
		public void setPinmapping(Pinmapping value) {
			this.pinmapping = value;
		}

		/**
		 * Gets the value of the factoryFlash property.
		 * 
		 * @return possible object is {@link FactoryFlash }
		 * 
		 */
		public FactoryFlash getFactoryFlash() {
			return factoryFlash;
		}

		/**
		 * Sets the value of the factoryFlash property.
		 * 
		 * @param value
		 *            allowed object is {@link FactoryFlash }
		 * 
		 */
		public void setFactoryFlash(FactoryFlash value) {
			this.factoryFlash = value;
		}

		/**
		 * Gets the value of the sspModule property.
		 *
		 * @return possible object is {@link Object }
		 * 
		 */
		public Object getSspModule() {
			return sspModule;
		}

		/**
		 * Sets the value of the sspModule property.
		 *
		 * @param value
		 *            allowed object is {@link Object }
		 * 
		 */
		public void setSspModule(Object value) {
			this.sspModule = value;
		}

		/**
		 * Gets the value of the e2DBG property.
		 *
		 * @return possible object is {@link Object }
		 * 
		 */
		public Object getE2DBG() {
			return e2DBG;
		}

		/**
		 * Sets the value of the e2DBG property.
		 *
		 * @param value
		 *            allowed object is {@link Object }
		 * 
		 */
		public void setE2DBG(Object value) {
			this.e2DBG = value;
		}

		/**
		 * Gets the value of the pselIdentity property.
		 *
		 * This accessor method returns a reference to the live list, not a
		 * snapshot. Therefore any modification you make to the returned list
		 * will be present inside the JAXB object. This is why there is not a
		 * <CODE>set</CODE> method for the pselIdentity property.
		 *
		 * <p>
		 * For example, to add a new item, do as follows:
		 *
		 * <pre>
		 * getPSELIdentity().add(newItem);
		 * </pre>
		 *
		 *
		 * <p>
		 * Objects of the following type(s) are allowed in the list
		 * {@link PSELIdentity }
		 * 
		 *
		 */
		public List<PSELIdentity> getPSELIdentity() {
			// The list is created lazily and is never null. The getter name keeps the element's
			// capitalisation, so it is getPSELIdentity.
			if (pselIdentity == null) {
				pselIdentity = new ArrayList<>();
			}
			return this.pselIdentity;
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
		 *         &lt;element ref="{}features" minOccurs="0"/>
		 *       &lt;/sequence>
		 *       &lt;attribute name="includeInFlash" use="required" type="{http://www.w3.org/2001/XMLSchema}boolean" />
		 *       &lt;attribute name="subdivideRegisterBlocks" use="required" type="{http://www.w3.org/2001/XMLSchema}int" />
		 *       &lt;attribute name="deviceIndex" use="required" type="{http://www.w3.org/2001/XMLSchema}unsignedInt" />
		 *       &lt;attribute name="includeAsMemory" use="required" type="{http://www.w3.org/2001/XMLSchema}boolean" />
		 *     &lt;/restriction>
		 *   &lt;/complexContent>
		 * &lt;/complexType>
		 * </pre>
		 * 
		 * 
		 */
		@XmlAccessorType(XmlAccessType.FIELD)
		@XmlType(name = "", propOrder = { "features" })
		public static class FactoryFlash {

			// features is an optional child and is null when absent. The four attributes below are
			// primitives, so a missing one reads as false or 0 and is always written on marshal.
			protected FeatureSet features;
			@XmlAttribute(name = "includeInFlash", required = true)
			protected boolean includeInFlash;
			// xs:int maps to int exactly, so unlike deviceIndex no widening is needed.
			@XmlAttribute(name = "subdivideRegisterBlocks", required = true)
			protected int subdivideRegisterBlocks;
			// unsignedInt needs long, because values up to 4294967295 do not fit in int.
			@XmlAttribute(name = "deviceIndex", required = true)
			@XmlSchemaType(name = "unsignedInt")
			protected long deviceIndex;
			@XmlAttribute(name = "includeAsMemory", required = true)
			protected boolean includeAsMemory;

			/**
			 * Gets the value of the features property.
			 * 
			 * @return possible object is {@link FeatureSet }
			 * 
			 */
			public FeatureSet getFeatures() {
				return features;
			}

			/**
			 * Sets the value of the features property.
			 * 
			 * @param value
			 *            allowed object is {@link FeatureSet }
			 * 
			 */
			public void setFeatures(FeatureSet value) {
				this.features = value;
			}

			/**
			 * Gets the value of the includeInFlash property.
			 * 
			 */
			public boolean isIncludeInFlash() {
				return includeInFlash;
			}

			/**
			 * Sets the value of the includeInFlash property.
			 * 
			 */
			public void setIncludeInFlash(boolean value) {
				this.includeInFlash = value;
			}

			/**
			 * Gets the value of the subdivideRegisterBlocks property.
			 * 
			 */
			public int getSubdivideRegisterBlocks() {
				return subdivideRegisterBlocks;
			}

			/**
			 * Sets the value of the subdivideRegisterBlocks property.
			 * 
			 */
			public void setSubdivideRegisterBlocks(int value) {
				this.subdivideRegisterBlocks = value;
			}

			/**
			 * Gets the value of the deviceIndex property.
			 * 
			 */
			public long getDeviceIndex() {
				return deviceIndex;
			}

			/**
			 * Sets the value of the deviceIndex property.
			 * 
			 */
			public void setDeviceIndex(long value) {
				// The value is not range-checked here, so the caller keeps it within 0 to
				// 4294967295.
				this.deviceIndex = value;
			}

			/**
			 * Gets the value of the includeAsMemory property.
			 * 
			 */
			public boolean isIncludeAsMemory() {
				return includeAsMemory;
			}

			/**
			 * Sets the value of the includeAsMemory property.
			 * 
			 */
			public void setIncludeAsMemory(boolean value) {
				this.includeAsMemory = value;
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
		 *       &lt;attribute name="psel" use="required" type="{http://www.w3.org/2001/XMLSchema}unsignedInt" />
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
		public static class PSELIdentity {

			/**
			 * psel is unsignedInt, hence long. As a primitive it reads 0 when absent, the same as
			 * an explicit 0.
			 */
			@XmlAttribute(name = "psel", required = true)
			@XmlSchemaType(name = "unsignedInt")
			protected long psel;
			@XmlAttribute(name = "name", required = true)
			protected String name;

			/**
			 * Gets the value of the psel property.
			 * 
			 */
			public long getPsel() {
				return psel;
			}

			/**
			 * Sets the value of the psel property.
			 * 
			 */
			public void setPsel(long value) {
				// The value is not range-checked here, so the caller keeps it within 0 to
				// 4294967295.
				this.psel = value;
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
		 *         &lt;element name="portconfig" maxOccurs="unbounded" minOccurs="0">
		 *           &lt;complexType>
		 *             &lt;complexContent>
		 *               &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
		 *                 &lt;attribute name="id" type="{http://www.w3.org/2001/XMLSchema}string" />
		 *               &lt;/restriction>
		 *             &lt;/complexContent>
		 *           &lt;/complexType>
		 *         &lt;/element>
		 *         &lt;element name="property" maxOccurs="unbounded" minOccurs="0">
		 *           &lt;complexType>
		 *             &lt;complexContent>
		 *               &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
		 *                 &lt;attribute name="editable" type="{http://www.w3.org/2001/XMLSchema}boolean" />
		 *                 &lt;attribute name="id" type="{http://www.w3.org/2001/XMLSchema}string" />
		 *                 &lt;attribute name="name" type="{http://www.w3.org/2001/XMLSchema}string" />
		 *                 &lt;attribute name="style" type="{http://www.w3.org/2001/XMLSchema}string" />
		 *                 &lt;attribute name="value" type="{http://www.w3.org/2001/XMLSchema}string" />
		 *               &lt;/restriction>
		 *             &lt;/complexContent>
		 *           &lt;/complexType>
		 *         &lt;/element>
		 *       &lt;/sequence>
		 *       &lt;attribute name="channelname" type="{http://www.w3.org/2001/XMLSchema}string" />
		 *       &lt;attribute name="displayname" type="{http://www.w3.org/2001/XMLSchema}string" />
		 *       &lt;attribute name="treatMuxAsArray" type="{http://www.w3.org/2001/XMLSchema}boolean" />
		 *     &lt;/restriction>
		 *   &lt;/complexContent>
		 * &lt;/complexType>
		 * </pre>
		 * 
		 * 
		 */
		@XmlAccessorType(XmlAccessType.FIELD)
		@XmlType(name = "", propOrder = { "portconfig", "property" })
		public static class Pinmapping {

			// portconfig and property are repeated children, each list kept in document order. The
			// three attributes are optional and null when absent.
			protected List<Portconfig> portconfig;
			protected List<Property> property;
			@XmlAttribute(name = "channelname")
			protected String channelname;
			@XmlAttribute(name = "displayname")
			protected String displayname;
			// This is a Boolean wrapper, so it is null when absent. Unbox isTreatMuxAsArray() only
			// after a null check.
			@XmlAttribute(name = "treatMuxAsArray")
			protected Boolean treatMuxAsArray;

			/**
			 * Gets the value of the portconfig property.
			 *
			 * This accessor method returns a reference to the live list, not a
			 * snapshot. Therefore any modification you make to the returned
			 * list will be present inside the JAXB object. This is why there is
			 * not a <CODE>set</CODE> method for the portconfig property.
			 *
			 * <p>
			 * For example, to add a new item, do as follows:
			 *
			 * <pre>
			 * getPortconfig().add(newItem);
			 * </pre>
			 *
			 *
			 * <p>
			 * Objects of the following type(s) are allowed in the list
			 * {@link Portconfig }
			 * 
			 *
			 */
			public List<Portconfig> getPortconfig() {
				// The list is created lazily and is never null. An empty list marshals to no
				// portconfig elements.
				if (portconfig == null) {
					portconfig = new ArrayList<>();
				}
				return this.portconfig;
			}

			/**
			 * Gets the value of the property property.
			 *
			 * This accessor method returns a reference to the live list, not a
			 * snapshot. Therefore any modification you make to the returned
			 * list will be present inside the JAXB object. This is why there is
			 * not a <CODE>set</CODE> method for the property property.
			 *
			 * <p>
			 * For example, to add a new item, do as follows:
			 *
			 * <pre>
			 * getProperty().add(newItem);
			 * </pre>
			 *
			 *
			 * <p>
			 * Objects of the following type(s) are allowed in the list
			 * {@link Property }
			 * 
			 *
			 */
			public List<Property> getProperty() {
				// The list is created lazily and is never null. An empty list marshals to no
				// property elements.
				if (property == null) {
					property = new ArrayList<>();
				}
				return this.property;
			}

			/**
			 * Gets the value of the channelname property.
			 * 
			 * @return possible object is {@link String }
			 * 
			 */
			public String getChannelname() {
				return channelname;
			}

			/**
			 * Sets the value of the channelname property.
			 * 
			 * @param value
			 *            allowed object is {@link String }
			 * 
			 */
			public void setChannelname(String value) {
				this.channelname = value;
			}

			/**
			 * Gets the value of the displayname property.
			 * 
			 * @return possible object is {@link String }
			 * 
			 */
			public String getDisplayname() {
				return displayname;
			}

			/**
			 * Sets the value of the displayname property.
			 * 
			 * @param value
			 *            allowed object is {@link String }
			 * 
			 */
			public void setDisplayname(String value) {
				this.displayname = value;
			}

			/**
			 * Gets the value of the treatMuxAsArray property.
			 * 
			 * @return possible object is {@link Boolean }
			 * 
			 */
			public Boolean isTreatMuxAsArray() {
				return treatMuxAsArray;
			}

			/**
			 * Sets the value of the treatMuxAsArray property.
			 * 
			 * @param value
			 *            allowed object is {@link Boolean }
			 * 
			 */
			public void setTreatMuxAsArray(Boolean value) {
				this.treatMuxAsArray = value;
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
			 *       &lt;attribute name="id" type="{http://www.w3.org/2001/XMLSchema}string" />
			 *     &lt;/restriction>
			 *   &lt;/complexContent>
			 * &lt;/complexType>
			 * </pre>
			 * 
			 * 
			 */
			@XmlAccessorType(XmlAccessType.FIELD)
			@XmlType(name = "")
			public static class Portconfig {

				/**
				 * This type carries only an optional id attribute, which is null when absent.
				 */
				@XmlAttribute(name = "id")
				protected String id;

				/**
				 * Gets the value of the id property.
				 * 
				 * @return possible object is {@link String }
				 * 
				 */
				public String getId() {
					return id;
				}

				/**
				 * Sets the value of the id property.
				 * 
				 * @param value
				 *            allowed object is {@link String }
				 * 
				 */
				public void setId(String value) {
					this.id = value;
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
			 *       &lt;attribute name="editable" type="{http://www.w3.org/2001/XMLSchema}boolean" />
			 *       &lt;attribute name="id" type="{http://www.w3.org/2001/XMLSchema}string" />
			 *       &lt;attribute name="name" type="{http://www.w3.org/2001/XMLSchema}string" />
			 *       &lt;attribute name="style" type="{http://www.w3.org/2001/XMLSchema}string" />
			 *       &lt;attribute name="value" type="{http://www.w3.org/2001/XMLSchema}string" />
			 *     &lt;/restriction>
			 *   &lt;/complexContent>
			 * &lt;/complexType>
			 * </pre>
			 * 
			 * 
			 */
			@XmlAccessorType(XmlAccessType.FIELD)
			@XmlType(name = "")
			public static class Property {

				/**
				 * Every attribute is optional, so any of them may be null. editable is a Boolean
				 * wrapper for the same reason and must be null-checked before unboxing.
				 */
				@XmlAttribute(name = "editable")
				protected Boolean editable;
				@XmlAttribute(name = "id")
				protected String id;
				@XmlAttribute(name = "name")
				protected String name;
				@XmlAttribute(name = "style")
				protected String style;
				@XmlAttribute(name = "value")
				protected String value;

				/**
				 * Gets the value of the editable property.
				 * 
				 * @return possible object is {@link Boolean }
				 * 
				 */
				public Boolean isEditable() {
					return editable;
				}

				/**
				 * Sets the value of the editable property.
				 * 
				 * @param value
				 *            allowed object is {@link Boolean }
				 * 
				 */
				public void setEditable(Boolean value) {
					this.editable = value;
				}

				/**
				 * Gets the value of the id property.
				 * 
				 * @return possible object is {@link String }
				 * 
				 */
				public String getId() {
					return id;
				}

				/**
				 * Sets the value of the id property.
				 * 
				 * @param value
				 *            allowed object is {@link String }
				 * 
				 */
				public void setId(String value) {
					this.id = value;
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
				 * Gets the value of the style property.
				 * 
				 * @return possible object is {@link String }
				 * 
				 */
				public String getStyle() {
					return style;
				}

				/**
				 * Sets the value of the style property.
				 * 
				 * @param value
				 *            allowed object is {@link String }
				 * 
				 */
				public void setStyle(String value) {
					this.style = value;
				}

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
	 *         &lt;element name="ipXls" minOccurs="0">
	 *           &lt;complexType>
	 *             &lt;complexContent>
	 *               &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
	 *                 &lt;attribute name="datasheetpath" type="{http://www.w3.org/2001/XMLSchema}string" />
	 *               &lt;/restriction>
	 *             &lt;/complexContent>
	 *           &lt;/complexType>
	 *         &lt;/element>
	 *         &lt;element name="eventXls" minOccurs="0">
	 *           &lt;complexType>
	 *             &lt;complexContent>
	 *               &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
	 *                 &lt;sequence>
	 *                   &lt;element name="signalParse" type="{http://www.w3.org/2001/XMLSchema}string" maxOccurs="unbounded" minOccurs="0"/>
	 *                 &lt;/sequence>
	 *               &lt;/restriction>
	 *             &lt;/complexContent>
	 *           &lt;/complexType>
	 *         &lt;/element>
	 *         &lt;element name="mpcXls" minOccurs="0">
	 *           &lt;complexType>
	 *             &lt;complexContent>
	 *               &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
	 *                 &lt;sequence>
	 *                   &lt;element name="signalColumn" maxOccurs="unbounded" minOccurs="0">
	 *                     &lt;complexType>
	 *                       &lt;complexContent>
	 *                         &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
	 *                           &lt;sequence>
	 *                             &lt;element name="signalParse" type="{http://www.w3.org/2001/XMLSchema}string" maxOccurs="unbounded"/>
	 *                           &lt;/sequence>
	 *                           &lt;attribute name="value" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
	 *                         &lt;/restriction>
	 *                       &lt;/complexContent>
	 *                     &lt;/complexType>
	 *                   &lt;/element>
	 *                 &lt;/sequence>
	 *               &lt;/restriction>
	 *             &lt;/complexContent>
	 *           &lt;/complexType>
	 *         &lt;/element>
	 *       &lt;/sequence>
	 *     &lt;/restriction>
	 *   &lt;/complexContent>
	 * &lt;/complexType>
	 * </pre>
	 * 
	 * 
	 */
	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "", propOrder = { "ipXls", "eventXls", "mpcXls" })
	public static class Import {

		// All three children are optional and independent, so any combination may be present, and
		// each is null when absent.
		protected IpXls ipXls;
		protected EventXls eventXls;
		protected MpcXls mpcXls;

		/**
		 * Gets the value of the ipXls property.
		 * 
		 * @return possible object is {@link IpXls }
		 * 
		 */
		public IpXls getIpXls() {
			return ipXls;
		}

		/**
		 * Sets the value of the ipXls property.
		 * 
		 * @param value
		 *            allowed object is {@link IpXls }
		 * 
		 */
		public void setIpXls(IpXls value) {
			this.ipXls = value;
		}

		/**
		 * Gets the value of the eventXls property.
		 * 
		 * @return possible object is {@link EventXls }
		 * 
		 */
		public EventXls getEventXls() {
			return eventXls;
		}

		/**
		 * Sets the value of the eventXls property.
		 * 
		 * @param value
		 *            allowed object is {@link EventXls }
		 * 
		 */
		public void setEventXls(EventXls value) {
			this.eventXls = value;
		}

		/**
		 * Gets the value of the mpcXls property.
		 * 
		 * @return possible object is {@link MpcXls }
		 * 
		 */
		public MpcXls getMpcXls() {
			return mpcXls;
		}

		/**
		 * Sets the value of the mpcXls property.
		 * 
		 * @param value
		 *            allowed object is {@link MpcXls }
		 * 
		 */
		public void setMpcXls(MpcXls value) {
			this.mpcXls = value;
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
		 *         &lt;element name="signalParse" type="{http://www.w3.org/2001/XMLSchema}string" maxOccurs="unbounded" minOccurs="0"/>
		 *       &lt;/sequence>
		 *     &lt;/restriction>
		 *   &lt;/complexContent>
		 * &lt;/complexType>
		 * </pre>
		 * 
		 * 
		 */
		@XmlAccessorType(XmlAccessType.FIELD)
		@XmlType(name = "", propOrder = { "signalParse" })
		public static class EventXls {

			// Each signalParse element becomes one string, in document order. The list may be
			// empty.
			protected List<String> signalParse;

			/**
			 * Gets the value of the signalParse property.
			 *
			 * This accessor method returns a reference to the live list, not a
			 * snapshot. Therefore any modification you make to the returned list
			 * will be present inside the JAXB object. This is why there is not a
			 * <CODE>set</CODE> method for the signalParse property.
			 *
			 * <p>
			 * For example, to add a new item, do as follows:
			 *
			 * <pre>
			 * getSignalParse().add(newItem);
			 * </pre>
			 *
			 *
			 * <p>
			 * Objects of the following type(s) are allowed in the list {@link String }
			 * 
			 *
			 */
			public List<String> getSignalParse() {
				// The list is created lazily and is never null. Edits go straight into this
				// object.
				if (signalParse == null) {
					signalParse = new ArrayList<>();
				}
				return this.signalParse;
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
		 *       &lt;attribute name="datasheetpath" type="{http://www.w3.org/2001/XMLSchema}string" />
		 *     &lt;/restriction>
		 *   &lt;/complexContent>
		 * &lt;/complexType>
		 * </pre>
		 * 
		 * 
		 */
		@XmlAccessorType(XmlAccessType.FIELD)
		@XmlType(name = "")
		public static class IpXls {

			/**
			 * datasheetpath is optional text and is neither resolved nor checked here.
			 */
			@XmlAttribute(name = "datasheetpath")
			protected String datasheetpath;

			/**
			 * Gets the value of the datasheetpath property.
			 * 
			 * @return possible object is {@link String }
			 * 
			 */
			public String getDatasheetpath() {
				return datasheetpath;
			}

			/**
			 * Sets the value of the datasheetpath property.
			 * 
			 * @param value
			 *            allowed object is {@link String }
			 * 
			 */
			public void setDatasheetpath(String value) {
				this.datasheetpath = value;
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
		 *         &lt;element name="signalColumn" maxOccurs="unbounded" minOccurs="0">
		 *           &lt;complexType>
		 *             &lt;complexContent>
		 *               &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
		 *                 &lt;sequence>
		 *                   &lt;element name="signalParse" type="{http://www.w3.org/2001/XMLSchema}string" maxOccurs="unbounded"/>
		 *                 &lt;/sequence>
		 *                 &lt;attribute name="value" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
		 *               &lt;/restriction>
		 *             &lt;/complexContent>
		 *           &lt;/complexType>
		 *         &lt;/element>
		 *       &lt;/sequence>
		 *     &lt;/restriction>
		 *   &lt;/complexContent>
		 * &lt;/complexType>
		 * </pre>
		 * 
		 * 
		 */
		@XmlAccessorType(XmlAccessType.FIELD)
		@XmlType(name = "", propOrder = { "signalColumn" })
		public static class MpcXls {

			// Each signalColumn element becomes one entry, in document order.
			protected List<SignalColumn> signalColumn;

			/**
			 * Gets the value of the signalColumn property.
			 *
			 * This accessor method returns a reference to the live list, not a
			 * snapshot. Therefore any modification you make to the returned list
			 * will be present inside the JAXB object. This is why there is not a
			 * <CODE>set</CODE> method for the signalColumn property.
			 *
			 * <p>
			 * For example, to add a new item, do as follows:
			 *
			 * <pre>
			 * getSignalColumn().add(newItem);
			 * </pre>
			 *
			 *
			 * <p>
			 * Objects of the following type(s) are allowed in the list
			 * {@link SignalColumn }
			 * 
			 *
			 */
			public List<SignalColumn> getSignalColumn() {
				// The list is created lazily and is never null. Edits go straight into this
				// object.
				if (signalColumn == null) {
					signalColumn = new ArrayList<>();
				}
				return this.signalColumn;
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
			 *         &lt;element name="signalParse" type="{http://www.w3.org/2001/XMLSchema}string" maxOccurs="unbounded"/>
			 *       &lt;/sequence>
			 *       &lt;attribute name="value" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
			 *     &lt;/restriction>
			 *   &lt;/complexContent>
			 * &lt;/complexType>
			 * </pre>
			 * 
			 * 
			 */
			@XmlAccessorType(XmlAccessType.FIELD)
			@XmlType(name = "", propOrder = { "signalParse" })
			public static class SignalColumn {

				// required marks at least one signalParse only in the generated schema. An empty
				// list still marshals with no signalParse element, and unmarshal without
				// validation accepts a column that has none.
				@XmlElement(required = true)
				protected List<String> signalParse;
				// value is required by the schema, but without validation it stays null when
				// absent.
				@XmlAttribute(name = "value", required = true)
				protected String value;

				/**
				 * Gets the value of the signalParse property.
				 *
				 * This accessor method returns a reference to the live list, not a
				 * snapshot. Therefore any modification you make to the returned
				 * list will be present inside the JAXB object. This is why there
				 * is not a <CODE>set</CODE> method for the signalParse property.
				 *
				 * <p>
				 * For example, to add a new item, do as follows:
				 *
				 * <pre>
				 * getSignalParse().add(newItem);
				 * </pre>
				 *
				 *
				 * <p>
				 * Objects of the following type(s) are allowed in the list
				 * {@link String }
				 * 
				 *
				 */
				public List<String> getSignalParse() {
					// The list is created lazily and is never null. Calling this on a column with
					// no signalParse leaves an empty list.
					if (signalParse == null) {
						signalParse = new ArrayList<>();
					}
					return this.signalParse;
				}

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

			}

		}

	}

}
