/*
 * Holds the settings of one address-based event: a start address, an optional end address or
 * address mask, the access type and size, the data bus, and an optional data compare value with
 * mask. Events are read from XML through readFromXmlNode, which builds a default instance and then
 * fills it with loadFromXmlNode. The superclass then reads its own part of the same node.
 * saveToXml writes the same layout back, and getPackedString flattens the fields into a
 * separator-delimited string. updateAddresses resolves labelled addresses against a symbol map and
 * marks unresolved ones with the value -1, which hasAddressError and isAddressRangeValid then
 * detect.
 */
package com.velrator.cdt.debug.eventpoints.model;

import com.velrator.cdt.debug.adm.Address;
import com.velrator.cdt.debug.adm.IAddress;
import com.velrator.cdt.debug.adm.IEvent;
import com.velrator.cdt.debug.adm.IEventCombination;
import com.velrator.cdt.debug.adm.IEventOA;
import com.velrator.cdt.debug.adm.messages.Message;
import com.velrator.cdt.debug.eventpoints.EventpointsPlugin;
import com.velrator.cdt.debug.eventpoints.utils.EventpointUtils;

import java.util.ArrayList;
import java.util.Map;

import javax.xml.stream.FactoryConfigurationError;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Adds address and data conditions to the common event state of EventpointEvent; each constructor
 * sets eventAccessType to EV_OA.
 */
public class EventpointOA extends EventpointEvent implements IEventOA {

	/**
	 * Element name that readFromXmlNode requires before it reads a node, and that saveToXml opens
	 * when writeStartEnd is true.
	 */
	public static final String EventpointOA_XML_NAME = "oaEventpoint";
	private static final String StartAddress_XML_NAME = "startAddress";
	private static final String EndAddress_XML_NAME = "endAddress";
	private static final String AddressMask_XML_NAME = "addressMask";
	private static final String DataCompare_XML_NAME = "dataCompare";
	private static final String DataMask_XML_NAME = "mask";
	/**
	 * The same "type" attribute name is used on both the addressMask and the dataCompare elements.
	 */
	private static final String DataConditionType_ATTRIB_NAME = "type";
	private static final String DataBusType_ATTRIB_NAME = "bus";
	private static final String AccessType_ATTRIB_NAME = "accessType";
	private static final String AccessSize_ATTRIB_NAME = "accessSize";

	/**
	 * A value of -1 marks a label that could not be resolved; updateAddresses and cleanCopy set
	 * it, and the validity checks test for it.
	 */
	private IAddress address1 = null;
	/**
	 * Null means there is no end address; hasAddressRange, the display strings and the packed
	 * string all branch on this.
	 */
	private IAddress address2 = null;
	private boolean addressConditionEnabled;
	private long addressMask;
	private long data;
	private IEventOA.EventDataAccessSize dataAccessSize;
	private IEventOA.EventDataAccessType dataAccessType;
	private boolean dataConditionEnable;
	private boolean dataConditionType;
	private long dataMask;
	private boolean dataMaskEnabled;
	private boolean rangeType;
	private boolean addressMaskType;
	private IEventOA.EventDataBusType dataBusType;
	private static final String typeID = "EventOA";

	/**
	 * Copies every condition field from any IEventOA. The two addresses are assigned by reference,
	 * so the copy shares the same IAddress objects until they are replaced.
	 */
	public EventpointOA(IEventOA addressEventToClone, EventpointCombination parentCombination,
			IEventCombination.EventActionType isBreakOnEvent) {
		super(addressEventToClone, parentCombination, isBreakOnEvent);
		this.address1 = addressEventToClone.getAddress1();
		this.address2 = addressEventToClone.getAddress2();
		this.addressConditionEnabled = addressEventToClone.isAddressConditionEnabled();
		this.addressMask = addressEventToClone.getAddressMask();
		this.data = addressEventToClone.getData();
		this.dataAccessSize = addressEventToClone.getDataAccessSize();
		this.dataAccessType = addressEventToClone.getDataAccessType();
		this.dataConditionEnable = addressEventToClone.isDataConditionEnable();
		this.dataConditionType = addressEventToClone.isDataConditionType();
		this.dataMask = addressEventToClone.getDataMask();
		this.dataMaskEnabled = addressEventToClone.isDataMaskEnabled();
		this.rangeType = addressEventToClone.isRangeType();
		this.eventAccessType = IEvent.EventAccessType.EV_OA;
		this.addressMaskType = addressEventToClone.getAddressMaskType();
		this.dataBusType = addressEventToClone.getDataBusType();
	}

	/**
	 * Defaults: start address 0 with no label, no end address, no address or data condition,
	 * read/write of any size on the CPU bus.
	 */
	public EventpointOA(IEventCombination.EventActionType isBreakOnEvent) {
		super(isBreakOnEvent);
		address1 = new Address(0, null, 0, null);
		address2 = null;
		this.addressConditionEnabled = false;
		this.addressMask = 0;
		this.addressMaskType = false; // Default
		this.data = 0;
		this.dataAccessSize = IEventOA.EventDataAccessSize.EV_DATA_SIZE_NONE;
		this.dataAccessType = IEventOA.EventDataAccessType.EV_DATA_RW;
		this.dataConditionEnable = false;
		this.dataConditionType = false;
		this.dataMaskEnabled = false;
		this.dataMask = 0;
		this.rangeType = false; // Default
		this.eventAccessType = IEvent.EventAccessType.EV_OA;
		this.dataBusType = EventDataBusType.EV_DATABUS_CPU;
	}

	/**
	 * Used by readFromXmlNode before loading. It sets the same defaults as the constructor above,
	 * but the superclass is built by its no-argument constructor.
	 */
	public EventpointOA() {
		address1 = new Address(0, null, 0, null);
		address2 = null;
		this.addressConditionEnabled = false;
		this.addressMask = 0;
		this.addressMaskType = false; // Default
		this.data = 0;
		this.dataAccessSize = IEventOA.EventDataAccessSize.EV_DATA_SIZE_NONE;
		this.dataAccessType = IEventOA.EventDataAccessType.EV_DATA_RW;
		this.dataConditionEnable = false;
		this.dataConditionType = false;
		this.dataMaskEnabled = false;
		this.dataMask = 0;
		this.rangeType = false; // Default
		this.eventAccessType = IEvent.EventAccessType.EV_OA;
		this.dataBusType = EventDataBusType.EV_DATABUS_CPU;
	}

	/**
	 * A range needs both the enabled flag and an end address. An end address with the flag off
	 * counts as neither a range nor a mask, so saveToXml writes neither element.
	 */
	public boolean hasAddressRange() {
		if (isAddressConditionEnabled() && address2 != null) {
			return true;
		}

		return false;
	}

	public IAddress getAddress1() {
		return address1;
	}

	public IAddress getAddress2() {
		return address2;
	}

	public boolean isAddressConditionEnabled() {
		return addressConditionEnabled;
	}

	public long getAddressMask() {
		return addressMask;
	}

	@Override
	public boolean getAddressMaskType() {
		return addressMaskType;
	}

	public long getData() {
		return data;
	}

	public IEventOA.EventDataAccessSize getDataAccessSize() {
		return dataAccessSize;
	}

	public IEventOA.EventDataAccessType getDataAccessType() {
		return dataAccessType;
	}

	public boolean isDataConditionEnable() {
		return dataConditionEnable;
	}

	public boolean isDataConditionType() {
		return dataConditionType;
	}

	public long getDataMask() {
		return dataMask;
	}

	/**
	 * The result comes from the mask value, not from the flag stored by setDataMaskEnabled. For
	 * example, a mask of 0xFF gives true and a mask of 0 gives false.
	 */
	public boolean isDataMaskEnabled() {
		if (dataMask != 0) {
			return true;
		}
		return false;
	}

	public boolean isRangeType() {
		return rangeType;
	}

	/**
	 * A non-empty label is preferred so that saved XML keeps the symbol; otherwise the value is
	 * written in hex, e.g. 4096 gives "0x1000".
	 */
	@Override
	public String getAddressInfo() {
		if (address1.getLabel() != null && !address1.getLabel().isEmpty()) {
			return address1.getLabel();
		}

		return "0x" + Long.toHexString(getAddress1().getValue());
	}

	/**
	 * Produces "start - end" when an end address exists, even with the condition flag off.
	 * Otherwise it produces "start[0xmask]" when the address condition is on, e.g. mask 0xfff0
	 * gives "...[0xfff0]", and the start address alone in any other case.
	 */
	@Override
	public String getAddressDisplayString() {
		if (this.getAddress2() != null) {
			return EventpointUtils.admAddressToString(this.getAddress1()) + " - "
					+ EventpointUtils.admAddressToString(this.getAddress2());
		} else {
			if (this.addressConditionEnabled) {
				return EventpointUtils.admAddressToString(this.getAddress1()) + "[0x"
						+ Long.toHexString(this.addressMask) + "]";
			} else {
				return EventpointUtils.admAddressToString(this.getAddress1());
			}
		}
	}

	/**
	 * Returns an empty string when there is no end address; otherwise it uses the same
	 * label-or-hex rule as getAddressInfo.
	 */
	public String getAddress2Info() {
		if (address2 == null) {
			return "";
		}

		if (address2.getLabel() != null && !address2.getLabel().isEmpty()) {
			return address2.getLabel();
		}

		return "0x" + Long.toHexString(getAddress2().getValue());
	}

	/**
	 * Builds text such as "Write Byte Compare (0x1a[0xff])" from the access type, the size and an
	 * optional compare, where data 26 gives "1a". An enum value not listed in the switch adds
	 * nothing.
	 */
	@Override
	public String getDataInfo() {
		StringBuilder builder = new StringBuilder();

		switch (dataAccessType) {
		case EV_DATA_READ:
			builder.append("Read");
			break;
		case EV_DATA_WRITE:
			builder.append("Write");
			break;
		case EV_DATA_RW:
			builder.append("Read/Write");
			break;
		default:
			break;
		}

		// The separator is appended unconditionally, so an unmatched access type leaves a leading
		// space.
		builder.append(' ');

		switch (dataAccessSize) {
		case EV_DATA_SIZE_NONE:
			builder.append("All");
			break;
		case EV_DATA_SIZE_BYTE:
			builder.append("Byte");
			break;
		case EV_DATA_SIZE_WORD:
			builder.append("Word");
			break;
		case EV_DATA_SIZE_LONG:
			builder.append("Long");
			break;
		default:
			break;
		}

		// The bracketed mask appears only when the mask is nonzero, because isDataMaskEnabled
		// tests the mask value.
		if (isDataConditionEnable()) {
			builder.append(' ');
			builder.append("Compare");
			builder.append(" (0x");
			builder.append(Long.toHexString(data));

			if (isDataMaskEnabled()) {
				builder.append("[0x");
				builder.append(Long.toHexString(dataMask));
				builder.append(']');
			}

			builder.append(')');
		}

		return builder.toString();
	}

	public void setAddress1(IAddress address1) {
		this.address1 = address1;
	}

	public void setAddress2(IAddress address2) {
		this.address2 = address2;
	}

	public void setAddressConditionEnabled(boolean addressConditionEnabled) {
		this.addressConditionEnabled = addressConditionEnabled;
	}

	public void setAddressMask(long addressMask) {
		this.addressMask = addressMask;
	}

	public void setAddressMaskType(boolean type) {
		this.addressMaskType = type;
	}

	public void setData(long data) {
		this.data = data;
	}

	public void setDataAccessSize(IEventOA.EventDataAccessSize dataAccessSize) {
		this.dataAccessSize = dataAccessSize;
	}

	public void setDataAccessType(IEventOA.EventDataAccessType dataAccessType) {
		this.dataAccessType = dataAccessType;
	}

	public void setDataConditionEnable(boolean dataConditionEnable) {
		this.dataConditionEnable = dataConditionEnable;
	}

	public void setDataConditionType(boolean dataConditionType) {
		this.dataConditionType = dataConditionType;
	}

	public void setDataMask(long dataMask) {
		this.dataMask = dataMask;
	}

	public void setDataMaskEnabled(boolean dataMaskEnabled) {
		this.dataMaskEnabled = dataMaskEnabled;
	}

	public void setRangeType(boolean rangeType) {
		this.rangeType = rangeType;
	}

	/** ----------------- XML Related Methods ----------------- */

	@Override
	protected void loadFromXmlNode(Node toRead) {
		// Reads the attributes first and then the child elements. An absent attribute leaves the
		// constructor default, which matches saveToXml omitting the RW and NONE defaults.
		NodeList childElements;
		childElements = toRead.getChildNodes();

		// Only the first endAddress or addressMask element found in document order is used. For
		// example, an addressMask followed by an endAddress keeps the mask, and address2 stays
		// null.
		boolean hasReadAddrType = false;

		// Reading access size and data access type
		NamedNodeMap attributes = toRead.getAttributes();
		if (attributes.getNamedItem(AccessSize_ATTRIB_NAME) != null) {
			setDataAccessSize(EventpointUtils
					.dataAccessSizeFromString(attributes.getNamedItem(AccessSize_ATTRIB_NAME).getNodeValue()));
		}

		if (attributes.getNamedItem(AccessType_ATTRIB_NAME) != null) {
			setDataAccessType(EventpointUtils
					.dataAccessTypeFromString(attributes.getNamedItem(AccessType_ATTRIB_NAME).getNodeValue()));
		}

		// Reading bus type from xml, if present
		if (attributes.getNamedItem(DataBusType_ATTRIB_NAME) != null) {
			setDataBusType(EventpointUtils.dataBusTypeFromString(attributes.getNamedItem(DataBusType_ATTRIB_NAME)
					.getNodeValue()));
		}

		for (int i = 0; i < childElements.getLength(); i++) {
			Node current = childElements.item(i);
			if (current.getNodeName().equals(StartAddress_XML_NAME)) {
				String addressString = current.getTextContent();
				setAddress1(EventpointUtils.addressFromString(addressString));

			} else if (current.getNodeName().equals(EndAddress_XML_NAME)) {
				if (!hasReadAddrType) {
					// A missing rangeType attribute means false.
					Node rTypeNode = current.getAttributes().getNamedItem("rangeType");
					boolean rType = false;
					if (rTypeNode != null) {
						rType = Boolean.parseBoolean(rTypeNode.getNodeValue());
					}
					setAddressConditionEnabled(true);
					setRangeType(rType);
					hasReadAddrType = true;
					String addressString = current.getTextContent();
					setAddress2(EventpointUtils.addressFromString(addressString));
				}
			} else if (current.getNodeName().equals(AddressMask_XML_NAME)) {
				if (!hasReadAddrType) {
					setAddressConditionEnabled(true);

					hasReadAddrType = true;
					String addressString = current.getTextContent();
					// The mask text is parsed as hex without a prefix, matching
					// Long.toString(mask, 16) in saveToXml; "fff0" gives 65520. A malformed value
					// throws NumberFormatException out of this method, because it lies outside the
					// try block.
					setAddressMask(Long.valueOf(addressString, 16));

					NamedNodeMap addrMaskAttributes = current.getAttributes();
					if (addrMaskAttributes.getNamedItem(DataConditionType_ATTRIB_NAME) != null) {
						boolean type = Boolean.valueOf(addrMaskAttributes.getNamedItem(DataConditionType_ATTRIB_NAME)
								.getNodeValue());
						setAddressMaskType(type);
					} else {
						setAddressMaskType(false);
					}
				}
			} else if (current.getNodeName().equals(DataCompare_XML_NAME)) {
				// The compare condition is enabled before parsing starts. If the mask fails to
				// convert, the data keeps its previous value while the condition stays enabled.
				setDataConditionEnable(true);
				NamedNodeMap compareAttributes = current.getAttributes();

				boolean type = Boolean.valueOf(compareAttributes.getNamedItem(DataConditionType_ATTRIB_NAME)
						.getNodeValue());
				setDataConditionType(type);

				try {
					setDataMask(EventpointUtils.hexStringToLong(compareAttributes.getNamedItem(DataMask_XML_NAME)
							.getNodeValue()));
					setData(EventpointUtils.hexStringToLong(current.getTextContent()));
				} catch (IllegalArgumentException ex) {
					// The error is logged and loading continues with the remaining children and
					// the superclass data.
					EventpointsPlugin.logError("Error converting address", ex);
				}
			}
		}

		// The superclass reads its own state from the same node after the address and data fields.
		super.loadFromXmlNode(toRead);
	}

	/**
	 * Returns null for any node with a different name; otherwise it returns a fresh default
	 * instance loaded from the node.
	 */
	public static EventpointOA readFromXmlNode(Node toRead) {
		if (toRead.getNodeName().equals(EventpointOA_XML_NAME)) {
			EventpointOA read = new EventpointOA();

			read.loadFromXmlNode(toRead);

			return read;
		}

		return null;
	}

	@Override
	public void saveToXml(XMLStreamWriter writer, boolean writeStartEnd) {
		try {

			// When this is false, the caller has already opened the element, and the attributes
			// below go onto that open element.
			if (writeStartEnd) {
				writer.writeStartElement(EventpointOA_XML_NAME);
			}

			if (DEBUG_SAVE)
				System.out.println("Staring to write EventpointOA");

			if (getDataAccessType() != IEventOA.EventDataAccessType.EV_DATA_RW) {
				writer.writeAttribute(AccessType_ATTRIB_NAME,
						EventpointUtils.dataAccessTypeToString(getDataAccessType()));
				if (DEBUG_SAVE)
					System.out.println("DataAccessType attribute written");
			}

			if (getDataAccessSize() != IEventOA.EventDataAccessSize.EV_DATA_SIZE_NONE) {
				writer.writeAttribute(AccessSize_ATTRIB_NAME,
						EventpointUtils.dataAccessSizeToString(getDataAccessSize()));
				if (DEBUG_SAVE)
					System.out.println("DataAccessSize attribute written");
			}

			// All attributes must come before the first child element, because XMLStreamWriter
			// accepts attributes only directly after a start element. That is why the bus, type
			// and size are written here.
			writer.writeAttribute(DataBusType_ATTRIB_NAME, EventpointUtils.dataBusTypeToString(getDataBusType()));
			writer.writeStartElement(StartAddress_XML_NAME);

			// Writes the label when one exists, so a symbolic address is saved by name rather than
			// by value.
			writer.writeCharacters(getAddressInfo());

			writer.writeEndElement();

			if (DEBUG_SAVE)
				System.out.println("Written start address");

			// A range takes precedence over a mask. This mirrors the loader, which keeps only the
			// first of the two elements.
			if (hasAddressRange()) {
				writer.writeStartElement(EndAddress_XML_NAME);
				writer.writeAttribute("rangeType", Boolean.toString(isRangeType()));
				writer.writeCharacters(getAddress2Info());
				writer.writeEndElement();

				if (DEBUG_SAVE)
					System.out.println("Written end address");
			} else if (isAddressConditionEnabled()) {
				writer.writeStartElement(AddressMask_XML_NAME);
				writer.writeAttribute(DataConditionType_ATTRIB_NAME, Boolean.toString(getAddressMaskType()));
				// Written in hex without "0x" so that the loader's Long.valueOf(text, 16) reads it
				// back; a mask of -1 round-trips as "-1".
				writer.writeCharacters(Long.toString(getAddressMask(), 16));
				writer.writeEndElement();

				if (DEBUG_SAVE)
					System.out.println("Written address mask");
			}

			if (isDataConditionEnable()) {
				writer.writeStartElement(DataCompare_XML_NAME);
				writer.writeAttribute("type", Boolean.toString(isDataConditionType()));
				// The data mask is written as an attribute here, and the loader reads it back
				// through hexStringToLong on that attribute.
				writer.writeAttribute(DataMask_XML_NAME, Long.toHexString(getDataMask()));
				writer.writeCharacters(Long.toHexString(getData()));
				writer.writeEndElement();

				if (DEBUG_SAVE)
					System.out.println("Written data conditions");
			}

			// Saving superclass data

			super.saveToXml(writer, false);

			// The element is closed only after the superclass has written its data, so those
			// children nest inside this element.
			if (writeStartEnd) {
				writer.writeEndElement();
			}

			if (DEBUG_SAVE)
				System.out.println("Finished to writing EventpointOA");

		} catch (XMLStreamException | FactoryConfigurationError e) {
			// Errors are only logged, so the writer may be left with a partly written element.
			EventpointsPlugin.logError("Unable to write Address Eventpoint to file: " + e.getMessage(), e);
		}
	}

	@Override
	public String getPackedString() {

		// The field order is fixed: type id, superclass part, then this event's fields. Any reader
		// must split on the separator in exactly this order. The radixes are mixed: the addresses
		// are hex while the mask and data are decimal. For example, address1 0x1000 packs as
		// "1000" and mask 255 as "255".
		String packedString = new String();

		packedString += getTypeID();
		packedString += Message.getParameterSeparator();

		packedString += super.getPackedString();
		packedString += Message.getParameterSeparator();

		// A null start address packs as "0", which cannot be told apart from a real address 0.
		if (address1 != null) {
			packedString += Long.toHexString(address1.getValue());
		} else {
			packedString += Long.toHexString(0);
		}

		packedString += Message.getParameterSeparator();

		if (address2 == null) {
			packedString += Long.toHexString(0);
		} else {
			packedString += Long.toHexString(address2.getValue());
		}

		packedString += Message.getParameterSeparator();

		packedString += this.isAddressConditionEnabled();

		packedString += Message.getParameterSeparator();

		packedString += this.getAddressMask();

		packedString += Message.getParameterSeparator();

		packedString += this.getAddressMaskType();

		packedString += Message.getParameterSeparator();

		packedString += this.getData();

		packedString += Message.getParameterSeparator();

		// Enum values are appended through their toString form.
		packedString += this.getDataAccessSize();

		packedString += Message.getParameterSeparator();

		packedString += this.getDataAccessType();

		packedString += Message.getParameterSeparator();

		packedString += this.isDataConditionEnable();

		packedString += Message.getParameterSeparator();

		packedString += this.isDataConditionType();

		packedString += Message.getParameterSeparator();

		packedString += this.getDataMask();

		packedString += Message.getParameterSeparator();

		// This reflects whether the mask is nonzero, not the stored dataMaskEnabled field.
		packedString += this.isDataMaskEnabled();

		packedString += Message.getParameterSeparator();

		packedString += this.isRangeType();

		packedString += Message.getParameterSeparator();

		// The bus type comes last, also through its enum toString form.
		packedString += this.getDataBusType();

		return packedString;
	}

	public static String getTypeID() {
		return typeID;
	}

	@Override
	public void updateAddresses(Map<String, Long> addressMap) {
		// address1 must not be null here. Only labelled addresses are re-resolved: for example,
		// with a map of {"main"→0x400}, the label "main" becomes value 0x400. A label missing from
		// the map becomes value -1 and disables the event. Unlabelled numeric addresses are left
		// unchanged.
		String currentAddress1Label = address1.getLabel();

		if (currentAddress1Label != null && !currentAddress1Label.isEmpty()) {
			if (addressMap.containsKey(currentAddress1Label)) {
				// A new Address is built rather than mutated, keeping the label so that later
				// updates can resolve it again.
				address1 = new Address(addressMap.get(currentAddress1Label), null, 0, currentAddress1Label);
			} else {
				if (this.isEnabled()) {
					this.setEnabled(false);
				}
				// The -1 value is read later by hasAddressError and isAddressRangeValid.
				address1 = new Address(-1, null, 0, currentAddress1Label);
			}
		}

		String currentAddress2Label = null;
		if (address2 != null) {
			currentAddress2Label = address2.getLabel();
		}

		if (currentAddress2Label != null && !currentAddress2Label.isEmpty()) {
			if (addressMap.containsKey(currentAddress2Label)) {
				address2 = new Address(addressMap.get(currentAddress2Label), null, 0, currentAddress2Label);
			} else {
				// The same rule as the start address: an unresolved end label gives -1 and the
				// event is disabled.
				address2 = new Address(-1, null, 0, currentAddress2Label);
				if (this.isEnabled()) {
					this.setEnabled(false);
				}
			}
		}
	}

	@Override
	public String[] getAddressLabels() {
		// Returns zero, one or two labels, with the start address first. Null and empty labels are
		// skipped.
		ArrayList<String> labels = new ArrayList<String>();
		String currentAddress1Label = address1.getLabel();

		if (currentAddress1Label != null && !currentAddress1Label.isEmpty()) {
			labels.add(currentAddress1Label);
		}

		String currentAddress2Label = null;
		if (address2 != null) {
			currentAddress2Label = address2.getLabel();
		}

		if (currentAddress2Label != null && !currentAddress2Label.isEmpty()) {
			labels.add(currentAddress2Label);
		}

		return labels.toArray(new String[0]);
	}

	@Override
	public boolean hasAddressError() {
		// Reports only unresolved labels marked with -1. Ordering between the start and end
		// addresses is checked by isAddressRangeValid instead.
		if (address1.getValue() == -1) {
			return true;
		}
		if (address2 != null) {
			if (address2.getValue() == -1) {
				return true;
			}
		}

		return false;
	}

	public EventpointEvent.addressStatus isAddressRangeValid() {
		// The start address is checked first, so when both addresses are -1 only
		// INVALID_START_ADDR is reported. The values are compared as signed longs: a start of
		// 0x2000 and an end of 0x1000 give END_ADDR_SMALLER_START_ADDR.
		EventpointEvent.addressStatus status = EventpointEvent.addressStatus.VALID_ADDR;// stays valid

		if (address1.getValue() == -1) {
			status = EventpointEvent.addressStatus.INVALID_START_ADDR;
		} else {
			if (address2 != null) {
				if (address2.getValue() == -1) {
					status = EventpointEvent.addressStatus.INVALID_END_ADDR;
				} else {
					if (address2.getValue() < address1.getValue()) {
						status = EventpointEvent.addressStatus.END_ADDR_SMALLER_START_ADDR;
					}
				}
			}
		}

		return status;
	}

	@Override
	public EventpointEvent cleanCopy(EventpointCombination parent) {
		// The copy gets a new GUID and a cleared channel. Labelled addresses are reset to -1 with
		// their labels kept, so they must be resolved through updateAddresses before use.
		// Unlabelled addresses stay as shared references.
		EventpointOA copy = new EventpointOA(this, parent, this.getEventActionType());
		copy.resetGuid();

		if (copy.address1.getLabel() != null && !copy.address1.getLabel().isEmpty()) {
			copy.setAddress1(new Address(-1, null, -1, copy.getAddress1().getLabel()));
		}

		if (copy.address2 != null && copy.address2.getLabel() != null && !copy.address2.getLabel().isEmpty()) {
			copy.setAddress2(new Address(-1, null, -1, copy.getAddress2().getLabel()));
		}

		copy.setChannel(null);
		return copy;
	}

	@Override
	public EventpointCountInfo getEventpointCountInfo() {
		// Reports a pass count of 1 when counting is enabled and an address range of 1 when
		// hasAddressRange holds. The first two constructor arguments are fixed at 0 and 1.
		int passCounts = 0;
		int addressRanges = 0;
		int addressMasks = 0;
		int dataCompares = 0;
		int dataMasks = 0;

		if (this.isCountEnable()) {
			passCounts = 1;
		}

		if (this.hasAddressRange()) {
			addressRanges = 1;
		} else {
			if (this.isAddressConditionEnabled()) {
				addressMasks = 1;
			}
		}
		if (this.isDataConditionEnable()) {
			dataMasks = 1;

			dataCompares = 1;
		}

		return new EventpointCountInfo(0, 1, addressRanges, passCounts);
	}

	@Override
	public EventDataBusType getDataBusType() {
		// Defaults to the CPU bus. saveToXml always writes it as an attribute, even when it has
		// the default value.
		return dataBusType;
	}

	public void setDataBusType(EventDataBusType eventDataBusType) {
		this.dataBusType = eventDataBusType;
	}

}
