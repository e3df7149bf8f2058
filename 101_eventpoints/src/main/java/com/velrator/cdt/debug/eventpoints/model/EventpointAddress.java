package com.velrator.cdt.debug.eventpoints.model;

import com.velrator.cdt.debug.adm.Address;
import com.velrator.cdt.debug.adm.IAddress;
import com.velrator.cdt.debug.adm.IEvent;
import com.velrator.cdt.debug.adm.IEventAddress;
import com.velrator.cdt.debug.adm.IEventCombination;
import com.velrator.cdt.debug.adm.messages.Message;
import com.velrator.cdt.debug.eventpoints.EventpointsPlugin;
import com.velrator.cdt.debug.eventpoints.utils.EventpointUtils;

import java.util.Map;

import javax.xml.stream.FactoryConfigurationError;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.runtime.CoreException;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This is a address based event. It will handle a single address event of the types
 * OA/PC/AE and access. It currently does not support data access events, they must
 * just use a String object
 *
 */
public class EventpointAddress extends EventpointEvent implements IEventAddress
{
    // IEvent resources //

    /**
     * Address Plug-In Attribute Name
     */
    public static final String ADDRESS_ATTRIBUTE_ID = "com.velrator.cdt.debug.eventpoints.eventpointAddress";
    /**
     * The Eclipse Project on which to recalculate the expression
     */
    public static final String PROJECT_ATTRIBUTE_ID = "com.velrator.cdt.debug.eventpoints.eventpointProject";
    /**
     * The expression for the previous address
     */
    public static final String EXPRESSION_ATTRIBUTE_ID =
        "com.velrator.cdt.debug.eventpoints.eventpointExpression";
    /**
     * Enable Attribute Name
     */
    public static final String ENABLE_ATTRIBUTE_ID = "com.velrator.cdt.debug.eventpoints.eventpointEnable";
    /**
     * The user comment related to this eventpoint, can be blank
     */
    public static final String COMMENT_ATTRIBUTE_ID = "com.velrator.cdt.debug.eventpoints.eventpointComment";
    /**
     * The number of times a program must reach this eventpoint before
     * generating a break.
     */
    public static final String COUNT_ATTRIBUTE_ID = "com.velrator.cdt.debug.eventpoints.eventpointCount";
    /**
     * The id of the timestamp channel which is associated to this eventpoint
     */
    public static final String TIMER_ID_ATTRIBUTE_ID =
        "com.velrator.cdt.debug.eventpoints.eventpointTimerID";
    
    /**
     * True if any pass counting is enabled for this eventpoint
     */
    public static final String COUNTENABLE_ATTRIBUTE_ID = "com.velrator.cdt.debug.eventpoints.eventpointCountEnable";
    
    /**
     * The name for an EventpointAddress object in an XML File
     */
    public static final String EventpointAddress_XML_NAME = "bpcEventpoint";
    /**
     * The name for a address POJO in an XML File
     */
    private static final String Address_XML_NAME = "address"; //$NON-NLS-1$
    
    /**
     * Null until an address is set; getAddressInfo, getPackedString and hasAddressError handle
     * null, but updateAddresses and getAddressLabels dereference it directly.
     */
    protected IAddress address = null;
    private boolean moduleEnable = false;
    /**
     * Optional backing marker. When present, each setter writes the value to the marker before
     * updating the in-memory state; when null, only the in-memory state changes.
     */
    protected IMarker fMarker;
    private static final String typeID = "EventAddress"; //$NON-NLS-1$

    /**
     * Creates a new Eventpoint object with an existing IEvent object
     *
     * @param existing The IEvent object to use
     * @param actionType The actionType slot to use for the EventpointAddress
     */
    public EventpointAddress(IEventAddress existing, EventpointCombination parent, IEventCombination.EventActionType actionType)
    {
        super(existing, parent, actionType);
        eventAccessType = IEvent.EventAccessType.EV_ADDR_PC;
        address = existing.getAddress();
        moduleEnable = existing.isModuleEnable();
        // Runs after address is set, so that a backing marker, if any, also receives the enable
        // flag taken from the existing event.
        setEnabled(moduleEnable);
    }

    /**
     * Creates a new Eventpoint object with an existing IEvent object and a backing marker
     *
     * @param marker Existing Marker to use as backing
     * @param existing The IEvent object to use
     * @param actionType The actionType slot to use for the EventpointAddress
     */
    public EventpointAddress(IMarker marker, IEventAddress existing, EventpointCombination parent, IEventCombination.EventActionType actionType)
    {
        super(existing, parent, actionType);
        // The marker must be assigned before setEnabled below, otherwise the enable state copied
        // from the existing event would not be written to it.
        fMarker = marker;
        eventAccessType = IEvent.EventAccessType.EV_ADDR_PC;
        address = existing.getAddress();
        moduleEnable = existing.isModuleEnable();
        setEnabled(moduleEnable);
    }

    /**
     * Creates a new Eventpoint object with the passed in values
     *
     * @param actionType The actionType slot to use for the EventpointAddress
     */
    public EventpointAddress(IEventCombination.EventActionType actionType)
    {
        super(actionType);
        eventAccessType = IEvent.EventAccessType.EV_ADDR_PC;
    }

    /**
     * Creates a new Eventpoint object with the passed in values
     * @param address The address to break on
     * @param actionType The actionType slot to use for the EventpointAddress
     */
    public EventpointAddress(IAddress address, IEventCombination.EventActionType actionType)
    {
        super(actionType);
        eventAccessType = IEvent.EventAccessType.EV_ADDR_PC;
        setAddress(address);
    }

    /**
     * Constructor for Eventpoint, it will use marker attributes to populate the Address most
     * of the rest of the data
     *
     * @param marker Marker holding eventpoint definition
     * @param actionType The actionType slot to use for the EventpointAddress
     */
    public EventpointAddress(IMarker marker, IEventCombination.EventActionType actionType)
    {
        super(actionType);
        fMarker = marker;
        // Calls the superclass directly because fMarker already holds this value, so writing it
        // back would be redundant. A missing attribute defaults to enabled.
        super.setEnabled(marker.getAttribute(ENABLE_ATTRIBUTE_ID, true));
        eventAccessType = IEvent.EventAccessType.EV_ADDR_PC;
    
    	// For performance eventpoints we need the timerID attribute value, which be default has no value
    	// since not all events correspond to performance eventpoints.
    	if((actionType == IEventCombination.EventActionType.PerfStart) || (actionType == IEventCombination.EventActionType.PerfStop))
    	{
    		// Only the PerfStart and PerfStop actions read a timer channel. For other actions
    		// timerID keeps whatever the superclass set.
    		timerID = marker.getAttribute(TIMER_ID_ATTRIBUTE_ID, ""); //$NON-NLS-1$
    	}
    	count = marker.getAttribute(COUNT_ATTRIBUTE_ID, 0);
    	countEnable = marker.getAttribute(COUNTENABLE_ATTRIBUTE_ID, false);
        comment = marker.getAttribute(COMMENT_ATTRIBUTE_ID, ""); //$NON-NLS-1$
        // The returned value is discarded; this call has no effect on the object's state.
        marker.getAttribute(ADDRESS_ATTRIBUTE_ID, null);
        String expression = marker.getAttribute(EXPRESSION_ATTRIBUTE_ID, null);
        // A stored expression takes precedence over the marker's own location. The marker location
        // is used only when no expression was saved.
        if(expression == null)
        {
            setAddress(AddressLocation.fromMarker(marker));
        }
        else
        {
            setAddress(EventpointUtils.addressFromString(expression));
        }
    }
    
    public EventpointAddress()
    {
        eventAccessType = IEvent.EventAccessType.EV_ADDR_PC;
    }

    @Override
    public IAddress getAddress()
    {
        return address;
    }

    /**
     * Changes the address of this eventpoint object, it changes not the address in the file!
     *
     * @param value New address to set
     */
    public void setAddress(IAddress value)
    {
        address = value;
    }

    @Override
    public void setComment(String comment)
    {
        // A marker write failure is logged and does not stop the call, so the in-memory comment is
        // updated even when the marker keeps its old value.
        try
        {
            if(fMarker != null)
            {
                fMarker.setAttribute(COMMENT_ATTRIBUTE_ID, comment);
            }
        }
        catch(CoreException e)
        {
            EventpointsPlugin.logError("Cannot set comment", e); //$NON-NLS-1$
        }
        super.setComment(comment);
    }

    /* (non-Javadoc)
     * @see com.velrator.cdt.debug.eventpoints.model.EventpointEvent#setCount(int)
     */
    @Override
    public void setCount(int count) {
        try
        {
            if(fMarker != null)
            {
                fMarker.setAttribute(COUNT_ATTRIBUTE_ID, count);
            }
        }
        catch(CoreException e)
        {
            EventpointsPlugin.logError("Error setting eventpoint count", e); //$NON-NLS-1$
        }
        super.setCount(count);
    }

    /* (non-Javadoc)
     * @see com.velrator.cdt.debug.eventpoints.model.EventpointEvent#setTimerID(java.lang.String)
     */
    @Override
    public void setTimerID(String timerID) {
        try
        {
            if(fMarker != null)
            {
                fMarker.setAttribute(TIMER_ID_ATTRIBUTE_ID, timerID);
            }
        }
        catch(CoreException e)
        {
            // This message says "count" even though the failure is in writing the timer ID, so it
            // can be confused with setCount errors in the log.
            EventpointsPlugin.logError("Error setting eventpoint count", e); //$NON-NLS-1$
        }
        super.setTimerID(timerID);
    }

    /* (non-Javadoc)
     * @see com.velrator.cdt.debug.eventpoints.model.EventpointEvent#setCountEnable(boolean)
     */
    @Override
    public void setCountEnable(boolean countEnable) {
        try
        {
            if(fMarker != null)
            {
                fMarker.setAttribute(COUNTENABLE_ATTRIBUTE_ID, countEnable);
            }
        }
        catch(CoreException e)
        {
            EventpointsPlugin.logError("Error setting eventpoint CountEnable", e); //$NON-NLS-1$
        }
        super.setCountEnable(countEnable);
    }
    
    public void delete()
    {
        if(fMarker != null)
        {
            try
            {
                fMarker.delete();
            }
            catch(CoreException e)
            {
                EventpointsPlugin.logError("Error deleting eventpoint marker", e); //$NON-NLS-1$
            }
        }
    }
    
    public void setMarker(IMarker marker)
    {
        // Replacing a live marker would leave it orphaned with stale attributes, so the old one
        // must already be null or deleted.
        assert(fMarker == null || !fMarker.exists()) : "Existing Marker must be Null or Deleted"; //$NON-NLS-1$
        fMarker = marker;
    }
    
    public IMarker getMarker()
    {
        return fMarker;
    }
    
    @Override
    public boolean isModuleEnable()
    {
        // Module enable is the same flag as the enabled state and is not kept separately; the
        // moduleEnable field is only used by the copy constructors.
        return isEnabled();
    }

    @Override
    public String getAddressInfo()
    {
        // Priority is file:line, then label, then hex value. For example, a file "main.c" at line
        // 42 gives "main.c:42", and a value of 4096 with no file or label gives "0x1000".
        if(getAddress() != null)
        {
            if(getAddress().getFile() != null && !getAddress().getFile().isEmpty())
            {
                return getAddress().getFile()+":"+String.valueOf(getAddress().getLine()); //$NON-NLS-1$
            }
            else if(getAddress().getLabel() != null && !getAddress().getLabel().isEmpty())
            {
                return getAddress().getLabel();
            }
            else
            {
                return "0x"+Long.toHexString(getAddress().getValue()); //$NON-NLS-1$
            }
        }
        else
        {
            // This literal text is what saveToXml writes when there is no address.
            return "null"; //$NON-NLS-1$
        }
    }

    @Override
    public String getAddressDisplayString() {
        return EventpointUtils.admAddressToString(getAddress());
    }

    @Override
    protected void loadFromXmlNode(Node toRead)
    {
        super.loadFromXmlNode(toRead);
    }

    /**
     * Creates a new Eventpoint object from the passed in XML node element
     *
     * @param toRead The node to read information from
     * @return An EventpointAddress based on the passed in Node. Null in the case of an error
     */
    public static EventpointAddress readFromXmlNode(Node toRead)
    {
        if(toRead.getNodeName().equals(EventpointAddress_XML_NAME)) //$NON-NLS-1$
        {
            NodeList childElements = toRead.getChildNodes();
            String addressString = ""; //$NON-NLS-1$
            // If several address children exist, the last one wins; if there are none, the string
            // stays empty.
            for(int i = 0; i < childElements.getLength(); i++)
            {
                Node current = childElements.item(i);
                if(current.getNodeName().equals(Address_XML_NAME))
                {
                    addressString = current.getTextContent();
                }
            }
            // Address strings containing ':' are rejected, and that includes the "file:line" form
            // that getAddressInfo and saveToXml write. Such a saved eventpoint reads back as null.
            if(addressString.indexOf(':') != -1)
            {
                // Currently not supporting non-address eventpoints
                // Previous ADPC version supported access events
                // That or it could be a Eventpoint without an address to be set later
                // Or it has a invalid address
                return null;
            }
            else
            {
                // The no-argument constructor attaches no marker, so events read from XML are not
                // backed by a marker until setMarker is called.
                EventpointAddress read = new EventpointAddress();
                read.setAddress(EventpointUtils.addressFromString(addressString));
                // The base fields are loaded after the address is set. Reordering these two calls
                // is fine only if the superclass loader does not touch the address.
                read.loadFromXmlNode(toRead);
                return read;
            }
        }
        return null;
    }

    @Override
    public void setEnabled(boolean enable)
    {
        try
        {
            if(fMarker != null)
            {
                fMarker.setAttribute(ENABLE_ATTRIBUTE_ID, enable);
            }
        }
        catch(CoreException e)
        {
            EventpointsPlugin.logError("Error setting eventpoint Enabled", e); //$NON-NLS-1$
        }
        super.setEnabled(enable);
    }

    @Override
    public void saveToXml(XMLStreamWriter writer, boolean writeStartEnd)
    {
        try
        {
            if(writeStartEnd)
            {
                writer.writeStartElement(EventpointAddress_XML_NAME); //$NON-NLS-1$
            }
            if(DEBUG_SAVE)
            {
                System.out.println("Starting to write EventpointAddress");
            }

            writer.writeStartElement(Address_XML_NAME); //$NON-NLS-1$
            // getAddressInfo chooses the representation (file:line, label or hex), so the saved
            // form depends on which address fields are filled in.
            writer.writeCharacters(getAddressInfo());
            writer.writeEndElement();
            if(DEBUG_SAVE)
            {
                System.out.println("Written eventpoint address: "+getAddressInfo());
            }
            // Passing false makes the superclass write its fields inside the bpcEventpoint element
            // already opened here, instead of opening its own.
            super.saveToXml(writer, false);

            if(writeStartEnd)
            {
                writer.writeEndElement();
            }

            if(DEBUG_SAVE)
            {
                System.out.println("Finished to writing EventpointAddress"); //$NON-NLS-1$
            }
        }
        catch(XMLStreamException | FactoryConfigurationError e)
        {
            EventpointsPlugin.logError("Unable to write Address Eventpoint to file: "+e.getMessage(), e); //$NON-NLS-1$
        }
    }
    
    /**
     * Format: typeID, separator, superclass fields, separator, hex address, separator, enabled
     * flag.
     */
    @Override
    public String getPackedString()
    {
        String packedString = new String();
        // Unique Type ID for Address IEvent objects
        packedString += getTypeID();
        packedString += Message.getParameterSeparator();
        packedString += super.getPackedString();
        packedString += Message.getParameterSeparator();
        
        // Address property
        if(address != null)
        {
            packedString += Long.toHexString(address.getValue());
        }
        else
        {
            // Long.toHexString(-1) gives "ffffffffffffffff", the same sentinel that
            // hasAddressError checks for.
            packedString += Long.toHexString(-1);
        }
        packedString += Message.getParameterSeparator();
        packedString += isModuleEnable();
        return packedString;
    }

    /**
     * Gets the typeID for an IEvent based address, typically used in packing/unpacking.
     *
     * @return The name of the typeID for unique identification
     */
    public static String getTypeID()
    {
        return typeID;
    }

    /**
     * Normalizes the address based on th address mapping, will change labels to their address component and if missing from map
     * the address will be set to -1. If the the address could not be found then the Eventpoint is also disabled
     *
     * @param addressMap Map to use to resolve the Label addresses. Can not be null
     */
    @Override
    public void updateAddresses(Map<String, Long> addressMap)
    {
        // Throws if address is null. Addresses without a label are left unchanged.
        String currentLabel = address.getLabel();
        if(currentLabel != null && !currentLabel.isEmpty())
        {
            if(addressMap.containsKey(currentLabel))
            {
                // The resolved address drops the file and line, keeping only the value and the
                // label.
                address = new Address(addressMap.get(currentLabel), null, 0, currentLabel);
            }
            else
            {
                // -1 marks an unresolved label, which hasAddressError reports. The event is
                // disabled, and through setEnabled its marker is updated too.
                address = new Address(-1, null, 0, currentLabel);
                if(isEnabled())
                {
                    setEnabled(false);
                }
            }
        }
    }

    @Override
    public String[] getAddressLabels()
    {
        String current = address.getLabel();
        if(current != null && !current.isEmpty())
        {
            return new String[] {current};
        }
        else
        {
            return new String[0];
        }
    }

    @Override
    public boolean hasAddressError()
    {
        // Checking Address object first and then value given negative checks quickly
        if(address != null && address.getValue() == -1)
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    @Override
    public EventpointEvent cleanCopy(EventpointCombination parent) {
        // The copy constructor attaches no marker, so changes to the copy never write to this
        // eventpoint's marker.
        EventpointAddress copy = new EventpointAddress(this, parent, getEventActionType());
        copy.resetGuid();
        // A labelled address is reset to the -1 sentinel, forcing the copy to be resolved again
        // through updateAddresses.
        if(copy.address != null && copy.address.getLabel() != null && !copy.address.getLabel().isEmpty())
        {
            copy.setAddress(new Address(-1, null, -1, copy.getAddress().getLabel()));
        }
        // The copy starts unassigned to any channel.
        copy.setChannel(null);
        return copy;
    }
    
    @Override
    public EventpointCountInfo getEventpointCountInfo()
    {
    	int passCounts = 0;
    	if(isCountEnable())
    	{
    		passCounts = 1;
    	}
        // Each address event counts as one AE (Bpc) slot, with no OA or ranges, and one trigger
        // count only if pass counting is enabled.
        return new EventpointCountInfo(1, 0, 0, passCounts);
    }
    
    /**
     * Determines if the passed in marker is for a EventpointAddress
     *
     * @param marker Marker potentially representing a EventpointAddress. Must not be null
     * @return True if the passed Marker is holding Address information
     */
    public static boolean isEventpointAddressMarker(IMarker marker)
    {
        String address = marker.getAttribute(ADDRESS_ATTRIBUTE_ID, null);
        String expression = marker.getAttribute(EXPRESSION_ATTRIBUTE_ID, null);

        // A marker counts as an address marker if it has either attribute; the expression alone is
        // enough.
        if(address == null && expression == null)
        {
            return false;
        }
        else
        {
            return true;
        }
    }

}
