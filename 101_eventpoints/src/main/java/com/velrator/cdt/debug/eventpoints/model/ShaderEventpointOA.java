/*
 * Models a shader eventpoint on a register, identified by a register name and value kept as plain
 * strings beside the cluster, core, thread and coordinate settings handled by the base class.
 * Objects are built directly, copied, or created empty and filled by readFromXmlNode from the
 * element saveToXml writes. With no address, updateAddresses does nothing, getAddressLabels is
 * empty and hasAddressError is always false.
 */
package com.velrator.cdt.debug.eventpoints.model;

import com.velrator.cdt.debug.adm.IEvent.EventAccessType;
import com.velrator.cdt.debug.adm.IEventCombination.EventActionType;
import com.velrator.cdt.debug.adm.messages.Message;
import com.velrator.cdt.debug.eventpoints.EventpointsPlugin;

import java.util.Map;

import javax.xml.stream.FactoryConfigurationError;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/* This class extends AbstractShaderEventpointEvent. Includes all the information to reconstruct a shader register (OA) event point.*/ 

public class ShaderEventpointOA extends AbstractShaderEventpointEvent {

	
	/**XML identifiers to use for reading and writing. */
	static final String SHADER_EVENTPOINTOA_XML_NAME = "shaderregistereventpoint";	
	private final static String SHADER_REGISTER_NAME_XML_NAME = "registername";
	/**
	 * Element name holding the register value text, written right after the register name element.
	 */
	private final static String SHADER_REGISTER_NAME_XML_VALUE = "registervalue"; 
	
	/**
	 * Leading token of getPackedString, naming this eventpoint kind.
	 */
	private static final String typeID = "ShaderEventOA";
	
	private String registerName;
	
	private String registerValue;	
	
	/** Creates a register eventpoint with the given register name and value */
	public ShaderEventpointOA (String registerName, String registerValue, EventActionType actionType,EventAccessType eventAccessType) {
		super(actionType, eventAccessType);
		this.registerName = registerName;
		this.registerValue = registerValue;
	}
	
	/** Initialize for copy constructor, copies base fields and sets the shader type*/
	public ShaderEventpointOA (ShaderEventpointOA toCopy, EventpointCombination parent, EventActionType actionType) {
		// The access type is fixed to shader OA, not taken from the copied object.
		super(toCopy, parent, actionType, EventAccessType.EV_SHADER_OA);
		this.registerName = toCopy.getRegisterName();
		this.registerValue = toCopy.getRegisterValue();
	}
	
	public String getRegisterValue() {
		return registerValue;
	}
	
	public String getRegisterName() {
		return registerName;
	}

	/** Creates an OAEventpoint object without a valid register or value and without a valid action but sets the type to OA*/
	public ShaderEventpointOA () {
		// Name and value stay null until readFromXmlNode or the setters fill them.
		super(EventAccessType.EV_SHADER_OA);
	}

	public static EventpointEvent readFromXmlNode(Node toRead)
	{
		ShaderEventpointOA read = new ShaderEventpointOA();
		// Any other element name yields null. Children are matched by name, so unknown ones are
		// skipped and a repeated one overwrites the earlier value.
		if (toRead.getNodeName().equals(SHADER_EVENTPOINTOA_XML_NAME)) {
			NodeList childElements = toRead.getChildNodes();
			for (int i = 0; i < childElements.getLength();i++)
			{
				Node current = childElements.item(i);
				if (current.getNodeName().equals(SHADER_REGISTER_NAME_XML_NAME))
				{
					read.setRegisterName((current.getTextContent()));
				}
				if (current.getNodeName().equals(SHADER_REGISTER_NAME_XML_VALUE))
				{
					read.setRegisterValue((current.getTextContent()));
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
					// Only the text true in any letter case turns coordinates on; any other text
					// turns them off.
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
	
	
	public void setRegisterName(String registerName) {
		this.registerName = registerName;
		
	}

	@Override
	public void updateAddresses(Map<String,Long> addressMap) {
		//Register eventpoints have no address to update
	}

	@Override
	public void saveToXml(XMLStreamWriter writer, boolean writeStartEnd) {
		try{
			// With writeStartEnd false no wrapping element is opened, so the register elements go
			// into whichever element the writer has open.
			if (writeStartEnd)
			{
				writer.writeStartElement(SHADER_EVENTPOINTOA_XML_NAME);
			}
			if (DEBUG_SAVE) System.out.println("Starting to write EventpointAddress");
			writer.writeStartElement(SHADER_REGISTER_NAME_XML_NAME);
			writer.writeCharacters(registerName);
			writer.writeEndElement();
			// The name is written before the value, and both come before whatever the base class
			// writes.
			writer.writeStartElement(SHADER_REGISTER_NAME_XML_VALUE);
			writer.writeCharacters(registerValue);
			writer.writeEndElement();
			super.saveToXml(writer, writeStartEnd);
		} catch (XMLStreamException | FactoryConfigurationError e) {
			EventpointsPlugin.logError("Unable to write Address Eventpoint to file: " + e.getMessage(), e);
		}
	}

	@Override
	public String getPackedString(){
		StringBuilder packedString = new StringBuilder();
		packedString.append(getTypeID());
		packedString.append(Character.toString(Message.getParameterSeparator()));
		packedString.append(super.getPackedString());
		packedString.append(Character.toString(Message.getParameterSeparator()));
		// Name and value are appended as given, each after a separator; for register r1 with value
		// 5 the tail is r1, separator, 5.
		packedString.append(registerName);
		packedString.append(Character.toString(Message.getParameterSeparator()));
		packedString.append(registerValue);
		return packedString.toString();
	}
	
	public static String getTypeID(){
		return typeID;
	}

	@Override
	public String[] getAddressLabels() {
		//Register eventpoints have no address labels
		return new String[]{};
	}
	
	@Override
	public String getAddressInfo() {
		// A fixed hint text is shown in place of an address.
		return "Contains Register value, double click on event point to see details";
	}

	@Override
	public boolean hasAddressError() {
		//Register eventpoints have no address that could fail to resolve
		return false;
	}

	@Override
	public EventpointEvent cleanCopy(EventpointCombination parent) {
		ShaderEventpointOA copy = new ShaderEventpointOA(this,parent,this.getEventActionType());
		// Only resetGuid follows the copy here, as a register eventpoint has no resolved address
		// value to clear.
		copy.resetGuid();
		return copy;
	}

	@Override
	public EventpointCountInfo getEventpointCountInfo() {
		int passCounts = 0;
		// The last argument is 1 only when counting is enabled; the others are fixed at 1, 0 and
		// 0, as in the address eventpoint.
		if (isCountEnable())
		{
			passCounts = 1;
		}
		return new EventpointCountInfo(1,0,0,passCounts);
	}

	public void setRegisterValue(String registerValue)
	{
		this.registerValue = registerValue;
	}
	
}
