/*
 * Models a shader eventpoint that fires at a program address, keeping one IAddress beside the
 * cluster, core, thread and coordinate settings handled by the base class. Instances come from an
 * address, from a copy, or from an empty object that readFromXmlNode fills from the element
 * saveToXml writes. updateAddresses resolves a label to a value or to -1, and hasAddressError
 * reports that -1.
 */
package com.velrator.cdt.debug.eventpoints.model;

import com.velrator.cdt.debug.adm.Address;
import com.velrator.cdt.debug.adm.IAddress;
import com.velrator.cdt.debug.adm.IEvent.EventAccessType;
import com.velrator.cdt.debug.adm.IEventCombination.EventActionType;
import com.velrator.cdt.debug.adm.messages.Message;
import com.velrator.cdt.debug.eventpoints.EventpointsPlugin;
import com.velrator.cdt.debug.eventpoints.utils.EventpointUtils;

import java.util.Map;

import javax.xml.stream.FactoryConfigurationError;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/* This class extends AbstractShaderEventpointEvent. Includes all the information to reconstruct a shader address event (i.e. instruction execution) point.*/ 


public class ShaderEventpointAddress extends AbstractShaderEventpointEvent {
	/** Text identifier for this eventpoint, the name associated with this tag in the xml file*/
	static final String SHADER_EVENTPOINTADDRESS_XML_NAME = "shaderbpceventpoint";	
	
	/** Text identifier for this event's address, the name associated with this tag in the xml file*/
	private final static String SHADER_ADDRESS_XML_NAME="address";
		
	private static final String typeID = "ShaderEventAddress";
	
	/**
	 * Null after the no-argument constructor until readFromXmlNode or setAddress supplies one.
	 */
	private IAddress address;
	
	public ShaderEventpointAddress (IAddress address, EventActionType actionType,EventAccessType eventAccessType) {
		super(actionType, eventAccessType);
		this.setAddress(address);
	}
	
	/** Copy constructor, copies base fields and sets the address*/
	public ShaderEventpointAddress ( ShaderEventpointAddress toCopy, EventpointCombination parent, EventActionType actionType) {
		// The access type is fixed to shader PC address, not taken from the copied object, and the
		// copy shares the original's IAddress instance.
		super(toCopy, parent, actionType, EventAccessType.EV_SHADER_ADDR_PC);
		this.address = toCopy.getAddress();
	}
	
	/** Creates a ShaderEventpointAddress object without a valid address and without a valid action*/
	public ShaderEventpointAddress () {
		super(EventAccessType.EV_SHADER_ADDR_PC);
	}
	
	public static EventpointEvent readFromXmlNode(Node toRead)
	{
		ShaderEventpointAddress read = new ShaderEventpointAddress();
		// Any other element name yields null. Children are matched by name, so unknown ones are
		// skipped and a repeated one overwrites the earlier value.
		if (toRead.getNodeName().equals(ShaderEventpointAddress.SHADER_EVENTPOINTADDRESS_XML_NAME)) {
			NodeList childElements = toRead.getChildNodes();
			for (int i = 0; i < childElements.getLength();i++)
			{
				Node current = childElements.item(i);
				if (current.getNodeName().equals(SHADER_ADDRESS_XML_NAME))
				{
					read.setAddress(EventpointUtils.addressFromString(current.getTextContent()));
				}
				if (current.getNodeName().equals("cluster"))
				{
					read.setCluster(current.getTextContent());
				}
				if (current.getNodeName().equals("core"))
				{
					read.setCore(current.getTextContent());
				}
				if (current.getNodeName().equals("thread"))
				{
					read.setThread(current.getTextContent());
				}
				if (current.getNodeName().equals("hasCoordinates"))
				{
					// Boolean.valueOf gives true only for the text true in any letter case; any
					// other text gives false.
					read.setCoordinates(Boolean.valueOf(current.getTextContent()));
				}
				if (current.getNodeName().equals("xcoord"))
				{
					read.setXCoord((current.getTextContent()));
				}
				if (current.getNodeName().equals("ycoord"))
				{
					read.setYCoord((current.getTextContent()));
				}
			}
			return read;
		}
		return null;
	}
	
	@Override
	public String getPackedString(){
		StringBuilder packedString = new StringBuilder();
		packedString.append(getTypeID());
		packedString.append(Character.toString(Message.getParameterSeparator()));
		packedString.append(super.getPackedString());
		packedString.append(Character.toString(Message.getParameterSeparator()));
		// Only the value is packed, as hex without a prefix: 4096 packs as 1000 and an unresolved
		// -1 packs as ffffffffffffffff.
		packedString.append(Long.toHexString(address.getValue()));
		return packedString.toString();
	}
	
	public static String getTypeID(){
		return typeID;
	}
	
	@Override
	public void saveToXml(XMLStreamWriter writer, boolean writeStartEnd) {
		try{
			// With writeStartEnd false no wrapping element is opened here, so the address goes
			// into whichever element the writer has open.
			if (writeStartEnd)
			{
				writer.writeStartElement(SHADER_EVENTPOINTADDRESS_XML_NAME);
			}
			if (DEBUG_SAVE) System.out.println("Starting to write EventpointAddress");
			writer.writeStartElement(SHADER_ADDRESS_XML_NAME);
			writer.writeCharacters(getAddressInfo());
			writer.writeEndElement();
			// The base class gets the writer and the same flag only after the address element is
			// closed, so the address comes first.
			super.saveToXml(writer, writeStartEnd);
		} catch (XMLStreamException | FactoryConfigurationError e) {
			EventpointsPlugin.logError("Unable to write Address Eventpoint to file: " + e.getMessage(), e);
		}
	}

	public IAddress getAddress() {
		return address;
	}

	@Override
	public String getAddressInfo() {
		if (getAddress() != null )
		{
			if (getAddress().getFile() != null && (!getAddress().getFile().isEmpty()) ) {
				return getAddress().getFile() + ":" + String.valueOf(getAddress().getLine());
			} else if (getAddress().getLabel()!=null && !getAddress().getLabel().isEmpty()) {
				return getAddress().getLabel();
			}
			return "0x" +Long.toHexString(getAddress().getValue());
		}
		return "null";
	}


	@Override
	public void updateAddresses(Map<String,Long> addressMap) {
		// An address without a label is left unchanged.
		String currentLabel = address.getLabel();
		if (currentLabel != null && !currentLabel.isEmpty())
		{
			if (addressMap.containsKey(currentLabel))
			{
				// The file is dropped and the line set to 0; a map entry of start to 1024 gives
				// value 1024 with label start.
				this.address = new Address (addressMap.get(currentLabel),null,0,currentLabel);
				
			}
			else
			{
				// An unknown label stores -1 and switches an enabled eventpoint off; a later
				// successful lookup does not switch it back on.
				this.address = new Address (-1,null,0,currentLabel);
				if (this.isEnabled())
				{
					this.setEnabled(false);
				}
			}			
		}
	}

	@Override
	public String[] getAddressLabels() {
		// This label is the key updateAddresses looks up in its map; with no label the array is
		// empty.
		String currentLabel = address.getLabel();
		if (currentLabel != null && !currentLabel.isEmpty())
		{
			return new String[]{currentLabel};			
		}
		return new String[0];
	}
	
	@Override
	public boolean hasAddressError() {
		
		if (address != null)
		{
			if (address.getValue() == -1)
			{
				return true;
			}
		}
		return false;
	}

	@Override
	public EventpointEvent cleanCopy(EventpointCombination parent) {
		ShaderEventpointAddress copy = new ShaderEventpointAddress(this,parent,this.getEventActionType());
		copy.resetGuid();
		//drop the resolved address value, as a clean copy should basically be a new eventpoint...
		//only the label is kept so the address can be resolved again
		if (copy.address.getLabel() != null && !copy.address.getLabel().isEmpty())
		{
			// The line becomes -1 here, unlike the 0 set by updateAddresses; an unlabelled address
			// stays the same object the original holds.
			copy.setAddress(new Address(-1,null, -1, copy.getAddress().getLabel()));
		}
		return copy;
	}

	public void setAddress(IAddress address) {
		this.address = address;
	}
	
	@Override
	public EventpointCountInfo getEventpointCountInfo()
	{
		int passCounts = 0;
		// The last argument is 1 only when counting is enabled; the others are fixed at 1, 0 and
		// 0.
		if (this.isCountEnable())
		{
			passCounts = 1;
		}
		return new EventpointCountInfo(1,0,0,passCounts);
	}


}
