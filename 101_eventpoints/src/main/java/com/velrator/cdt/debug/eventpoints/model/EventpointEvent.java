/*
 * Models one eventpoint event inside an EventpointCombination parent. It holds the count, channel,
 * timer, comment and enabled state, saves them as XML child elements, and packs them into a string
 * of separated fields. Each constructor gives the event a random UUID, or keeps the UUID of a
 * copied EventpointEvent. Each constructor also queues an asynchronous read of the debugger's
 * selected context. That context later lets getTimerNo turn a timer ID into a number through the
 * session's IEventpointManager, which is looked up only from the DSF executor thread. Subclasses
 * supply address handling, copying and count info.
 */
package com.velrator.cdt.debug.eventpoints.model;

import com.velrator.cdt.debug.adm.Event;
import com.velrator.cdt.debug.adm.IEvent;
import com.velrator.cdt.debug.adm.IEventCombination;
import com.velrator.cdt.debug.adm.ITimerDetails;
import com.velrator.cdt.debug.adm.messages.Message;
import com.velrator.cdt.debug.eventpoints.EventpointsPlugin;
import com.velrator.cdt.debug.eventpoints.core.IEventpointManager;
import com.velrator.cdt.debug.eventpoints.views.EventpointsView;

import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.xml.stream.FactoryConfigurationError;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import org.eclipse.cdt.dsf.datamodel.IDMContext;
import org.eclipse.cdt.dsf.service.DsfServicesTracker;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.cdt.dsf.ui.viewmodel.datamodel.IDMVMContext;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.Platform;
import org.eclipse.debug.ui.DebugUITools;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public abstract class EventpointEvent extends Event
{
	/**
	 * Outcomes of checking an event's start and end addresses, including an end address that lies
	 * below the start address.
	 */
	public static enum addressStatus
	{
		VALID_ADDR,
		INVALID_START_ADDR,
		INVALID_END_ADDR,
		END_ADDR_SMALLER_START_ADDR,
	}

	/**
	 * True only when the plugin is debugging and the save debug option equals "true" in any case;
	 * it gates the console echo in saveToXml.
	 */
	protected static final boolean 	DEBUG_SAVE = EventpointsPlugin.isDebugging() && "true".equalsIgnoreCase(Platform.getDebugOption("com.velrator.cdt.debug.eventpoints/debug/save"));  //$NON-NLS-1$//$NON-NLS-2$

	private final static String TRIGGER_XML_NAME = "triggerCount"; //$NON-NLS-1$
	private final static String COMMENT_XML_NAME = "comment"; 		//$NON-NLS-1$
    private final static String ENABLED_XML_NAME = "enabled";           //$NON-NLS-1$
    private final static String TIMER_ID_XML_NAME = "timerID";           //$NON-NLS-1$

	private EventpointEvent                perfMatchEventpointEvent;
	   
	/**
	 * Identity of the event, written into getPackedString; resetGuid replaces it with a fresh
	 * random value.
	 */
	protected UUID guid;
	
	/**
	 * Set asynchronously by updateDebugContext and overwritten from EventpointsView whenever that
	 * view exists; null means no DSF element is known.
	 */
	private IDMContext debugContext;

	private boolean             isAdding=false;
	
	public void resetGuid()
	{
		guid = UUID.randomUUID();
	}
	
    private boolean enabled;
    public boolean isEnabled() { return enabled; }
    public void setEnabled(boolean enable)
    {
        this.enabled = enable;
    }

    public void setChannel(Integer channel)
    {
        this.channel = channel;
    }
    public void setComment(String comment)
    {
        this.comment = comment;
    }
    /**
     * Changing the count clears the channel, so getChannelInfo shows nothing until a channel is
     * set again.
     */
    public void setCount(int count)
    {
        this.count = count;
        this.channel = null;
    }

    public void setTimerID(String timerID) { this.timerID = timerID;}
    
    /**
     * Walks the manager, the model and the timer list, any of which may be null. On a match it
     * overwrites the stored timerNo and returns it; otherwise it returns the last stored timerNo
     * unchanged, which is what happens off the DSF executor thread.
     */
    public int getTimerNo(String timerID)
    {
    	IEventpointManager eventpointManager = getEventpointManager();
    	if(eventpointManager != null)
    	{
	    	EventpointsModel model = eventpointManager.getModel();
	    	if(model != null)
	    	{
		    	List<ITimerDetails> listTimers = model.getTimers();
		    	if(listTimers != null)
		    	{
		    		for(ITimerDetails timerDetails : listTimers)
		    		{
		    			if(timerID.equals(timerDetails.getTimerID()))
		    			{
		    				timerNo = timerDetails.getTimerNo();
				    		break;
		    			}
		    		}
		    	}
	    	}
    	}
    	return timerNo;
    }
    
    @Override
    public int getTimerNo() { return getTimerNo(this.timerID); }

    public void setCountEnable(boolean enable)
    {
        this.countEnable = enable;
        this.channel = null;
    }
    public boolean getCountEnable() { return this.countEnable; }
    
    public void setEventAccessType(IEvent.EventAccessType eventAccessType)
    {
        this.eventAccessType = eventAccessType;
    }
    
    public void setParent(EventpointCombination parent)
    {
        this.parent = parent;
    }

	private EventpointCombination parent = null;
	private IEventCombination.EventActionType           actionType;

	/**
	 * Copies the channel, comment, count, timer and access-type values from any IEvent. The UUID
	 * and enabled flag carry over only from another EventpointEvent; otherwise it uses a new UUID
	 * and sets enabled to true.
	 */
	public EventpointEvent(IEvent existing, EventpointCombination parent, IEventCombination.EventActionType actionType)
	{
		this(actionType);
		if (existing instanceof EventpointEvent)
		{
			this.guid = ((EventpointEvent)existing).getUuid();
		}
		else
		{
			this.guid = UUID.randomUUID();
		}
		this.channel = existing.getChannel();
		this.comment = existing.getComment();
        this.count = existing.getCount();
        this.timerNo = existing.getTimerNo();
        this.timerID = existing.getTimerID();
		this.countEnable = existing.isCountEnable();
        this.eventAccessType = existing.getEventAccessType();
        this.parent = parent;
        if(existing instanceof EventpointEvent)
        {
        	this.enabled = ((EventpointEvent)existing).isEnabled();
        }
        else
        {
            this.enabled = true;
        }
        getNewDebugContext();
	}
	public UUID getUuid()
	{
	    return guid;
	}
	
	public EventpointEvent(IEventCombination.EventActionType actionType)
	{
		this.enabled = true;
		this.countEnable = false;
        this.comment = ""; //$NON-NLS-1$
        this.guid = UUID.randomUUID();
        this.actionType = actionType;
        getNewDebugContext();
	}
	
	public IEventCombination.EventActionType getEventActionType()
	{
	    return this.actionType;
	}

    /**
     * Leaves the action type null, so getEventActionType returns null.
     */
    public EventpointEvent()
    {
        this.enabled = true;
        this.countEnable = false;
        this.comment = ""; //$NON-NLS-1$
        this.guid = UUID.randomUUID();
        getNewDebugContext();
    }

	public EventpointCombination getParent()
	{
		return this.parent;
	}

    /**
     * Requires a parent; with none set this throws NullPointerException.
     */
    public String getTypeInfo()
    {
        return parent.getEventFunctionTypeDisplayString();
    }

	public abstract String getAddressInfo();

	public String getDataInfo()
	{
		return ""; //$NON-NLS-1$
	}
	
	/**
	 * Empty when counting is off, even if a count is stored; with counting on and count 5 it
	 * returns "5".
	 */
	public String getCountInfo()
	{
		if (isCountEnable())
		{
			return Integer.toString(this.getCount());
		}
		else
		{
			return ""; //$NON-NLS-1$
		}
	}
    public String getTimerInfo()
    {
        return this.getTimerID();
    }

	/**
	 * A channel of null or -1 both mean no channel and show as an empty string; channel 3 shows as
	 * "3".
	 */
	public String getChannelInfo()
	{
		if (this.getChannel() == null || this.getChannel().intValue() == -1)
		{
			return ""; //$NON-NLS-1$
		}
		else
		{
			return this.getChannel().toString();
		}
	}

	public String getCommentInfo()
	{
		return this.getComment();
	}

    public String getAddressDisplayString()
    {
        return getAddressInfo();
    }

	protected void loadFromXmlNode(Node toRead)
	{
		NodeList childElements = toRead.getChildNodes();

        // Counting starts disabled, so a node with no triggerCount child loads as not counting;
        // other settings keep their current values when their child is missing.
        this.setCountEnable(false);
		for (int i = 0; i < childElements.getLength(); i++)
		{
			Node current = childElements.item(i);
			if (current.getNodeName().equals(TRIGGER_XML_NAME))
			{
				this.setCountEnable(true);
                String countString = current.getTextContent();
				// A non-numeric count throws NumberFormatException out of this method; setCount
				// also clears the channel.
				this.setCount(Integer.valueOf(countString));
			}
			else if (current.getNodeName().equals(TIMER_ID_XML_NAME))
            {
                String timerIDString = current.getTextContent();
                this.setTimerID(timerIDString);
            }
			else if (current.getNodeName().equals(COMMENT_XML_NAME))
			{
				String commentString = current.getTextContent();
				this.setComment(commentString);
			}
            else if (current.getNodeName().equals(ENABLED_XML_NAME))
            {
                String commentString = current.getTextContent();
                // Boolean.valueOf gives true only for "true" in any case; any other text disables
                // the event.
                this.setEnabled(Boolean.valueOf(commentString));
            }
		}
	}

	/**
	 * Writes the Eventpoint wrapper only when writeStartEnd is true, so callers can nest these
	 * children in their own element. Stream errors are logged rather than thrown, which can leave
	 * the output partly written.
	 */
	public void saveToXml(XMLStreamWriter writer, boolean writeStartEnd)
	{
		try
		{
			if (writeStartEnd)
			{
				writer.writeStartElement("Eventpoint"); //$NON-NLS-1$
			}
			// Leaves out triggerCount when counting is off; loadFromXmlNode reads that back as
			// counting disabled.
			if (this.getCountEnable())
			{
			    writer.writeStartElement(TRIGGER_XML_NAME);
	            writer.writeCharacters(this.getCountInfo());
	            writer.writeEndElement();
	            if (DEBUG_SAVE)
	            {
	                System.out.println("Written eventpoint trigger count: " + this.getCountInfo()); //$NON-NLS-1$
	            }

			}

			writer.writeStartElement(TIMER_ID_XML_NAME);
            // The timer ID is written as CDATA, while the comment is written as escaped
            // characters.
            writer.writeCData(this.getTimerInfo());
            writer.writeEndElement();

            writer.writeStartElement(COMMENT_XML_NAME);
            writer.writeCharacters(this.comment);
            writer.writeEndElement();
            if (DEBUG_SAVE)
            {
                System.out.println("Written eventpoint comment: " + this.comment); //$NON-NLS-1$
            }

            writer.writeStartElement(ENABLED_XML_NAME);
            writer.writeCharacters(Boolean.toString(this.enabled));
            writer.writeEndElement();

            if (writeStartEnd)
			{
				writer.writeEndElement();
			}
		}
		catch (XMLStreamException | FactoryConfigurationError e)
		{
			EventpointsPlugin.logError("Unable to write Eventpoint to file: " + e.getMessage(), e); //$NON-NLS-1$
		}
	}

	/**
	 * Fields run in this order: access type, count flag, count, timer number, UUID, channel,
	 * joined by Message.getParameterSeparator(). For example, counting on with count 5 and no
	 * channel gives "...<sep>true<sep>5<sep>...<sep>null", because String.valueOf prints a null
	 * channel as "null".
	 */
	public String getPackedString()
	{
		String packedString = new String();
		packedString += String.valueOf(this.getEventAccessType());
		packedString += Message.getParameterSeparator();
		packedString += this.isCountEnable();
		packedString += Message.getParameterSeparator();
		packedString += this.getCount();
        packedString += Message.getParameterSeparator();
        packedString += this.getTimerNo();
		packedString += Message.getParameterSeparator();
		packedString += this.guid.toString();
		packedString += Message.getParameterSeparator();
		packedString += String.valueOf(this.getChannel());

		return packedString;
	}

	public abstract void updateAddresses(Map<String, Long> addressMap);

	public abstract String[] getAddressLabels();

	public abstract boolean hasAddressError();

	public abstract EventpointEvent cleanCopy(EventpointCombination parent);

	public abstract EventpointCountInfo getEventpointCountInfo();

			public EventpointEvent getPerfMatchEventpointEvent() { return perfMatchEventpointEvent; }
			public void setPerfMatchEventpointEvent(EventpointEvent value) { perfMatchEventpointEvent = value;}

	/**
	 * True only when the workbench display is alive, a workbench window is active, and the caller
	 * runs on that display's thread.
	 */
	private boolean IsUIThread()
	{
    	IWorkbench workbench 	= PlatformUI.getWorkbench();
    	Display display 		= workbench.getDisplay();
    	if(display == null || display.isDisposed())
    		return false;
    	IWorkbenchWindow window = workbench.getActiveWorkbenchWindow();
    	if(window == null) {
    		return false;
    	}
    	if (!(display.getThread() == Thread.currentThread())) return false;
    	return true;
	}
	
	/**
	 * Queues updateDebugContext on the default display and returns at once, so right after
	 * construction the context may still be null.
	 */
	void getNewDebugContext()
	{
		Display.getDefault().asyncExec(new  Runnable() {
			@Override
			public void run()
			{
			updateDebugContext();
			}
		});
	}
	
	 /**
	  * Prefers the context held by EventpointsView and stores it whenever that view instance
	  * exists; otherwise returns the last asynchronously captured context.
	  */
	 private IDMContext getDebugContext()
	 {
		 if ( null != EventpointsView.getInstance())
		 {
			 setDebugContext(EventpointsView.getInstance().getDsfDMContext());
		 }
		 return debugContext;
	 }
	 private void setDebugContext(IDMContext dC)
	 {
		 debugContext = dC;
	 }
	 
	
	 /**
	  * Returns null in four cases: on the UI thread, with no context, with no session for the
	  * context's ID, or off that session's executor thread. Otherwise a short-lived
	  * DsfServicesTracker finds the service and is disposed before returning.
	  */
	 protected IEventpointManager getEventpointManager() 
	 {
		 IDMContext dmContext = null;
		 IEventpointManager manager = null;
		 if(IsUIThread())
			return null;
		 dmContext = getDebugContext();
			
		 if (dmContext==null)
			return null;
	    
		 DsfSession session = DsfSession.getSession(dmContext.getSessionId());
	     if (session == null)
			return null;
	    	
	     if (!session.getExecutor().isInExecutorThread())
			return null;
	    	
	     DsfServicesTracker tracker = new DsfServicesTracker(EventpointsPlugin.getBundleContext(), session.getId());
	     manager = tracker.getService(IEventpointManager.class);
	        
	     tracker.dispose();
	     session = null;
	    								
		return manager;
	 }
	 
	 /**
	  * Only an IDMVMContext selection yields a DSF context; any other selection, or none, clears
	  * the stored context to null.
	  */
	 protected void updateDebugContext() 
	 {
		 IAdaptable context = DebugUITools.getDebugContext();
			
		 if(context instanceof IDMVMContext)
		 {
			 setDebugContext(((IDMVMContext)context).getDMContext());
		 } else
		 {
			 setDebugContext(null);
		 }
	 }

    public void setCluster(String cluster)
    {
        this.cluster = cluster;
    }

    public void setThread(String thread)
    {
        this.thread = thread;
    }

    public void setCoordinates(boolean coordinates)
    {
        this.coordinates = coordinates;
    }

    public void setXCoord(String xcoord)
    {
        this.xCoord = xcoord;
    }

    public void setYCoord(String ycoord)
    {
        this.yCoord = ycoord;
    }

    protected void setCore(String core)
    {
        this.core = core;
    }

    public boolean isAdding()
    {
        return isAdding;
    }

    public void setIsAdding(boolean isAdding)
    {
        this.isAdding = isAdding;
    }

}
