package com.velrator.cdt.debug.eventpoints.model;

import com.velrator.cdt.debug.adm.IEvent;
import com.velrator.cdt.debug.adm.IEventCombination;
import com.velrator.cdt.debug.adm.messages.Message;
import com.velrator.cdt.debug.eventpoints.EventpointsPlugin;

import java.util.Map;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import org.w3c.dom.Node;

/**
 * Shader eventpoint specific behaviour for the event implementation
 * 
 */
public abstract class AbstractShaderEventpointEvent extends EventpointEvent
{

    /** String representing cluster in XML */
    protected static final String SHADER_CLUSTER_XML_NAME = "cluster";

    /** String representing core in XML */
    protected static final String SHADER_CORE_XML_NAME = "core";

    /** String representing thread in XML */
    protected static final String SHADER_THREAD_XML_NAME = "thread";

    /** String representing if the shader eventpoint is a thread coordinate or register value in XML */
    protected static final String SHADER_COORDINATES_XML_NAME = "hasCoordinates";

    /** String representing the displayed name of the x coordinate in XML */
    protected static final String SHADER_XCOORD_XML_NAME = "xcoord";

    /** String representing the displayed name of the y coordinate in XML */
    protected static final String SHADER_YCOORD_XML_NAME = "ycoord";

    /**
     * @param actionType
     *            The type of the remapped event to use
     * @param eventAccessType
     *            The access type of the remapped event
     */
    public AbstractShaderEventpointEvent(IEventCombination.EventActionType actionType,
            IEvent.EventAccessType eventAccessType)
    {
        // The access type is set by the subclass, and getPackedString dereferences it, so it must
        // not be null.
        super(actionType);
        this.eventAccessType = eventAccessType;
    }

    /**
     * @param existing
     *            Existing event to copy
     * @param parent
     *            Parent eventpoint that this belongs to
     * @param actionType
     *            The type of the remapped event to use
     * @param eventAccessType
     *            The access type of the remapped event
     */
    public AbstractShaderEventpointEvent(AbstractShaderEventpointEvent existing, EventpointCombination parent,
            IEventCombination.EventActionType actionType, IEvent.EventAccessType eventAccessType)
    {
        // The access type is taken from the arguments, not from the existing event, so a copy can
        // be remapped to a different access type.
        super(existing, parent, actionType);
        this.eventAccessType = eventAccessType;

        this.cluster = existing.getCluster();
        this.core = existing.getCore();
        this.thread = existing.getThread();
        this.comment = existing.getComment();

        coordinates = existing.hasCoordinates();
        // Coordinates are only copied when the flag is set; otherwise xCoord and yCoord keep their
        // defaults.
        if (coordinates)
        {
            xCoord = existing.getXcoord();
            yCoord = existing.getYcoord();
        } // if

    }

    /**
     * @param eventAccessType
     *            The access type
     */
    public AbstractShaderEventpointEvent(IEvent.EventAccessType eventAccessType)
    {
        this.eventAccessType = eventAccessType;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.velrator.cdt.debug.eventpoints.model.EventpointEvent#loadFromXmlNode(org.w3c.dom.Node)
     */
    @Override
    protected void loadFromXmlNode(Node toRead)
    {
        // nothing is loaded from XML for shader eventpoints
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.velrator.cdt.debug.eventpoints.model.EventpointEvent#getAddressInfo()
     */
    @Override
    public String getAddressInfo()
    {
        // we don't have an address in Shader eventpoints
        return null;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.velrator.cdt.debug.eventpoints.model.EventpointEvent#updateAddresses(java.util.Map)
     */
    @Override
    public void updateAddresses(Map<String, Long> addressMap)
    {
        // we don't have an address in Shader eventpoints
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.velrator.cdt.debug.eventpoints.model.EventpointEvent#getAddressLabels()
     */
    @Override
    public String[] getAddressLabels()
    {
        // we don't have an address in Shader eventpoints
        return null;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.velrator.cdt.debug.eventpoints.model.EventpointEvent#hasAddressError()
     */
    @Override
    public boolean hasAddressError()
    {
        // we don't have an address in Shader eventpoints
        return false;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.velrator.cdt.debug.eventpoints.model.EventpointEvent#cleanCopy(com.velrator.cdt.debug.eventpoints.model.
     * EventpointCombination)
     */
    @Override
    public EventpointEvent cleanCopy(EventpointCombination parent)
    {
        // not supported for shader eventpoints
        return null;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.velrator.cdt.debug.eventpoints.model.EventpointEvent#getEventpointCountInfo()
     */
    @Override
    public EventpointCountInfo getEventpointCountInfo()
    {
        // not supported for shader eventpoints
        return null;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.velrator.cdt.debug.eventpoints.model.EventpointEvent#getPackedString()
     */
    @Override
    public String getPackedString()
    {
        // Field order is access type, cluster, core, thread, guid, coordinates flag, then x and y
        // only when the flag is true; a reader must expect either 6 or 8 fields. For example, with
        // the flag false and ',' as the separator this gives "TYPE,c,k,t,guid,false".
        StringBuilder packedString = new StringBuilder();
        packedString.append(this.eventAccessType.toString());
        packedString.append(Character.toString(Message.getParameterSeparator()));

        packedString.append(this.cluster);
        packedString.append(Character.toString(Message.getParameterSeparator()));
        packedString.append(core);
        packedString.append(Character.toString(Message.getParameterSeparator()));
        packedString.append(thread);
        packedString.append(Character.toString(Message.getParameterSeparator()));
        // guid is dereferenced, so it must be set before packing.
        packedString.append(guid.toString());
        packedString.append(Character.toString(Message.getParameterSeparator()));
        packedString.append(coordinates);
        if (coordinates)
        {
            packedString.append(Character.toString(Message.getParameterSeparator()));

            packedString.append(xCoord);
            packedString.append(Character.toString(Message.getParameterSeparator()));
            packedString.append(yCoord);
        } // if

        return packedString.toString();
    }

    /**
     * @param writer
     *            XML stream to write to
     * @param writeStartEnd
     *            Indicator if the start and end tags should be written
     */
    @Override
    public void saveToXml(XMLStreamWriter writer, boolean writeStartEnd)
    {
        try
        {
            // These child elements are written into whatever element is open at this point; this
            // method never opens the start tag, even when writeStartEnd is true.
            writer.writeStartElement(SHADER_CLUSTER_XML_NAME);
            // A null cluster, core or thread is handed to the writer as is; what follows depends
            // on the XMLStreamWriter implementation.
            writer.writeCharacters(cluster);
            writer.writeEndElement();

            writer.writeStartElement(SHADER_CORE_XML_NAME);
            writer.writeCharacters(core);
            writer.writeEndElement();

            writer.writeStartElement(SHADER_THREAD_XML_NAME);
            writer.writeCharacters(thread);
            writer.writeEndElement();

            writer.writeStartElement(SHADER_COORDINATES_XML_NAME);
            writer.writeCharacters(Boolean.toString(coordinates));
            writer.writeEndElement();

            if (coordinates)
            {
                writer.writeStartElement(SHADER_XCOORD_XML_NAME);
                writer.writeCharacters(xCoord);
                writer.writeEndElement();

                writer.writeStartElement(SHADER_YCOORD_XML_NAME);
                writer.writeCharacters(yCoord);
                writer.writeEndElement();
            } // if

            if (DEBUG_SAVE)
            {
                // For shader events getAddressInfo is always null, so this debug output prints
                // "null".
                System.out.println("Written eventpoint address: " + getAddressInfo());
            } // if

            // When writeStartEnd is true this closes the element the caller opened, so the caller
            // must not close it again.
            if (writeStartEnd)
            {
                writer.writeEndElement();
            } // if
            if (DEBUG_SAVE)
            {
                System.out.println("Finished to writing EventpointAddress");
            } // if

        } catch (XMLStreamException e)
        {
            // Write errors are logged and not rethrown, so the caller cannot tell that the output
            // may be incomplete.
            EventpointsPlugin.logError("Unable to write to file: " + e.getMessage()); //$NON-NLS-1$
        } // catch

    }
}
