package com.velrator.cdt.debug.eventpoints.model;

import com.velrator.cdt.debug.adm.Address;
import com.velrator.cdt.debug.adm.IAddress;
import com.velrator.cdt.debug.adm.IEventCombination.EventActionType;

import java.util.Map;

import javax.xml.stream.XMLStreamWriter;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/* This class extends EventpointAddress. Includes all the information to reconstruct a source line event (i.e. instruction execution) point.*/ 

public class EventpointSourceLine extends EventpointAddress {
	private final static String Address_XML_NAME = "address";
	private IFile sourceFile;
	
	/**
	 * Copies base fields through the superclass, then shares the source marker so the copy keeps
	 * tracking the same marker position.
	 */
	public EventpointSourceLine (EventpointSourceLine toCopy, EventpointCombination parent, EventActionType actionType) {
		super(toCopy, parent, actionType);
		if (toCopy.fMarker != null)
		{
			this.fMarker = toCopy.fMarker;
		}
	}
	
	/** Creates a source line eventpoint with the given action type, file and line number and no resolved address value */
	public EventpointSourceLine (String actionFileName, int actionLineNum, EventActionType actionType){
		// The value -1 marks the address as not yet resolved; getAddressDisplayString and
		// updateAddresses rely on this sentinel.
		super(actionType);
		this.setAddress(new Address(-1, actionFileName, actionLineNum, ""));
	}
	
	/** Creates a source line eventpoint with the given action type and binds the marker associated with it.
	 *  Comment, count, count enable and enabled state are read from the marker attributes; the timer ID is
	 *  only read for perf start and perf stop actions.
	 *  
	 * @param toUse the marker to bind and read attributes from
	 * @param actionType the action type of this eventpoint
	 */
	public EventpointSourceLine (IMarker toUse,  EventActionType actionType) {
		super(actionType);
		this.fMarker = toUse;
		SourceLineLocation location = SourceLineLocation.fromMarker(toUse);
		this.comment = toUse.getAttribute("com.velrator.cdt.debug.eventpoints.eventpointComment","");
		this.count = toUse.getAttribute("com.velrator.cdt.debug.eventpoints.eventpointCount",0);
		// Timer ID is only meaningful for perf start and stop actions; for other actions it keeps
		// whatever the superclass set.
		if (actionType == EventActionType.PerfStart || actionType == EventActionType.PerfStop)
		{
			this.timerID = toUse.getAttribute("com.velrator.cdt.debug.eventpoints.eventpointTimerID","");
		}
		this.countEnable = toUse.getAttribute("com.velrator.cdt.debug.eventpoints.eventpointCountEnable", false);	
		this.setEnabled(toUse.getAttribute("com.velrator.cdt.debug.eventpoints.eventpointEnable", true));
		// Address stays unresolved (-1) until updateAddresses maps the file:line label to a value.
		this.setAddress(new Address(-1, location.getSourceFile(), location.getLineNumber(), ""));
	}
	
	
	/** Creates a source line eventpoint at the given location with the given action type and binds the given marker.*/
	public EventpointSourceLine (IMarker toUse, SourceLineLocation location,  EventActionType actionType){
		super(actionType);
		this.fMarker = toUse;
		this.setAddress(new Address(-1, location.getSourceFile(), location.getLineNumber(), ""));
	}
	
	/** Creates a source line eventpoint at the given location with the given action type and no marker.*/
	public EventpointSourceLine(SourceLineLocation location , EventActionType actionType) {
		super(actionType);
		this.setAddress(new Address(-1, location.getSourceFile(), location.getLineNumber(), ""));
	}
	
	/**
	 * Re-reads all marker attributes into this eventpoint and rebinds it to the given marker; the
	 * address is reset to unresolved.
	 */
	public void updateEventPointFromMarker(IMarker toUse, EventActionType actionType)
	{
		fMarker = toUse;
		SourceLineLocation location = SourceLineLocation.fromMarker(toUse);
		this.comment = toUse.getAttribute("com.velrator.cdt.debug.eventpoints.eventpointComment","");
		this.count = toUse.getAttribute("com.velrator.cdt.debug.eventpoints.eventpointCount",0);
		if (actionType == EventActionType.PerfStart || actionType == EventActionType.PerfStop)
		{
			this.timerID = toUse.getAttribute("com.velrator.cdt.debug.eventpoints.eventpointTimerID","");
		}
		this.countEnable = toUse.getAttribute("com.velrator.cdt.debug.eventpoints.eventpointCountEnable", false);	
		super.setEnabled(toUse.getAttribute("com.velrator.cdt.debug.eventpoints.eventpointEnable", true));
		this.setAddress(new Address(-1, location.getSourceFile(), location.getLineNumber(), ""));
	}
	
	/**
	 * Re-reads file and line from the bound marker, which can move as the source is edited; the
	 * channel is cleared so the eventpoint is assigned again. Does nothing without a marker.
	 */
	public void updateAddressFromMarker(){
		if (fMarker!=null)
		{
			SourceLineLocation location = SourceLineLocation.fromMarker(fMarker);
			this.setAddress(new Address(-1, location.getSourceFile(), location.getLineNumber(), ""));
			this.setChannel(null);
		}
	}
	
	/**
	 * A bound marker wins over the stored address, since the marker follows edits to the file.
	 */
	public SourceLineLocation getLocation(){
		if (fMarker == null){
			return new SourceLineLocation(this.getAddress().getFile(), this.getAddress().getLine());
		}
		return SourceLineLocation.fromMarker(fMarker);
	}
	
	@Override
	public String getAddressDisplayString(){
		String addInfo;
		IAddress add=this.getAddress();
		addInfo=add.getFile()+":"+String.valueOf(add.getLine());
		// Only a resolved address shows the hex value, e.g. main.c:42 (0x1000).
		if (getAddress().getValue() != -1){
			return addInfo+" (0x"+Long.toHexString(getAddress().getValue())+")";
		}
		else
			return addInfo;
	}
	
	@Override
	protected void loadFromXmlNode(Node toRead) {
		super.loadFromXmlNode(toRead);
	}
	
	/**
	 * Returns null for any other node name or when no address child holds a colon. The address
	 * text is file:line, e.g. main.c:42 gives file main.c and line 42; a non-numeric line throws
	 * NumberFormatException. The action type is passed as null and is expected to be filled by
	 * loadFromXmlNode.
	 */
	public static EventpointSourceLine readFromXmlNode(Node toRead) {
		if (toRead.getNodeName().equals("bpcEventpoint")) {
			NodeList childElements = toRead.getChildNodes();
			String addressString = "";
			for (int i = 0; i < childElements.getLength();i++)
			{
				Node current = childElements.item(i);
				if (current.getNodeName().equals(Address_XML_NAME))
				{
					addressString = current.getTextContent();					
				}
				
			}
			if (addressString.indexOf(':')!=-1)
			{
				String [] addressStringResults = addressString.split(":");
				EventpointSourceLine read = new EventpointSourceLine(addressStringResults[0],Integer.parseInt(addressStringResults[1]),null);
				read.loadFromXmlNode(toRead);
				return read;
			}
			return null;				
		}
		else
		{
			return null;
		}
	}
	
	@Override
	public void saveToXml(XMLStreamWriter writer, boolean writeStartEnd) {
		// Marker-backed eventpoints are not written; only eventpoints without a marker are saved
		// here.
		if (fMarker == null)
		{
			super.saveToXml(writer, writeStartEnd);
		}
	}

	@Override
	public void updateAddresses(Map<String,Long> addressMap) {
		SourceLineLocation currentLocation = getLocation();
		String currentLabel = currentLocation.toString();
		// The label is the location's string form and is the key looked up in the address map.
		if (currentLabel != null && !currentLabel.isEmpty())
		{
			if (addressMap.containsKey(currentLabel))
			{
				this.address = new Address(addressMap.get(currentLabel), currentLocation.getSourceFile(),currentLocation.getLineNumber(),null);
			}
			else
			{
				this.address = new Address(-1, currentLocation.getSourceFile(),currentLocation.getLineNumber(),null);
				// An unresolvable label disables the eventpoint so it is not set at an unknown
				// address.
				if (this.isEnabled())
				{
					this.setEnabled(false);
				}
			}			
		}
	}

	@Override
	public String[] getAddressLabels() {
		SourceLineLocation currentLocation = getLocation();
		String currentLabel = currentLocation.toString();
		return new String[]{currentLabel};
	}
	
	@Override
	public EventpointEvent cleanCopy (EventpointCombination parent) {
		EventpointSourceLine copy = new EventpointSourceLine(this, parent, this.getEventActionType());
		copy.fMarker = null;
		copy.resetGuid();
		if (copy.address != null)
		{
			copy.setAddress(new Address(-1,copy.address.getFile(), copy.address.getLine(),null));
		}
		copy.setChannel(null);
		return copy;
	}

	public IFile getSourceFile() {
		return sourceFile;
	}

	public void setSourceFile(IFile sourceFile) {
		this.sourceFile = sourceFile;
	}
}
