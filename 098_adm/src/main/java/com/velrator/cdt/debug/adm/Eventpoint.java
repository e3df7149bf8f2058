package com.velrator.cdt.debug.adm;

import com.velrator.cdt.debug.adm.eventpoints.EventCombinationSupportInfo;
import com.velrator.cdt.debug.adm.messages.AddRemoveEventsMessage;
import com.velrator.cdt.debug.adm.messages.EventCombinationSupportMessage;
import com.velrator.cdt.debug.adm.messages.EventpointsFeatureSupportedMessage;
import com.velrator.cdt.debug.adm.messages.GetAddressBitSizeMessage;
import com.velrator.cdt.debug.adm.messages.GetAddressRangeTypeMessage;
import com.velrator.cdt.debug.adm.messages.GetDataAccessSizeMessage;
import com.velrator.cdt.debug.adm.messages.GetDataComparisonTypeMessage;
import com.velrator.cdt.debug.adm.messages.GetEventMessage;
import com.velrator.cdt.debug.adm.messages.GetEventsMessage;
import com.velrator.cdt.debug.adm.messages.QuerySupportMessage;
import com.velrator.cdt.debug.adm.messages.QuerySupportVectorCatchEventMessage;
import com.velrator.cdt.debug.adm.messages.SetVectorCatchEventMessage;

import java.util.List;

import org.osgi.framework.Version;

public class Eventpoint extends AdmUtils implements IEventpoint {
	
	Eventpoint( IADM aDM, IAdmHelper admHelper, String sessionId)
	{
		super( aDM, admHelper, sessionId);
		// The base class reads this name when checking whether eventpoints are available for a
		// core and session, so it must match the name the ADM expects.
		isSupportedFunctionName = "isAvailableForCoreAndSessionEventpoints";
	}
	
	/**
	 * Responses arrive through the message objects built in each method, so this callback has
	 * nothing to handle.
	 */
	public void receiveResponse(String returnMessage) throws MessageFormatException {
		
	}
	/**
	 * Add analysis events to the ADM. If the event is already registered then it is overwritten.
	 * <p>
	 * Event numbers can range from 0 to the number of events supported by the target and debug hardware.
	 * The suggested numbering is incremental (no holes) and if adding fewer than the supported number of
	 * events then events all unsupported events must be disabled.
	 * <p>
	 * If you add events with a timer number then ADM will assign an internal timer number to them.
	 * 
	 * @param List of event groups to set.
	 * @throws EventSetException 
	 * @throws TargetTimeoutException
	 * @throws NotReadyException 
	 */
	@Override
	public void addEvents( List<IEventGroup> groups ) 
			throws NotReadyException, EventSetException, TargetTimeoutException
	{
		// The same message class serves add and remove, and the function name alone tells the ADM
		// which operation to run.
		String functionName = "addEvents";
		AddRemoveEventsMessage call = new AddRemoveEventsMessage(this, functionName, groups);
		call.send();	
	}
	

	/**
	 * Get a list of currently registered analysis events
	 * @return the list of Event IDs that are currently in use.
	 * @throws NotSupportedException 
	 * @throws TargetTimeoutException
	 * @throws NotReadyException 
	 */
	@Override
	public List<IEventGroup> getEvents( List<IEventGroup> eventGroups ) throws NotSupportedException, NotReadyException, TargetTimeoutException 
	{
		// A null version means the ADM has not reported one, and that case takes the older
		// function name.
		Version currentAdmVersion = getADM().getAdmVersion();
		
		String functionName;
		// From ADM 8.1.0 the variant that reports a per-event error is used; the version is also
		// passed to the message so it can parse the matching reply format.
		if ( currentAdmVersion != null && currentAdmVersion.compareTo( IADMVersions.V8_1_0 ) >= 0 )
			functionName = "getEventsWithErr";
		else
			functionName = "getEvents";
	
		GetEventsMessage call = new GetEventsMessage(this, functionName, eventGroups, currentAdmVersion);
		call.send();
		return call.getResult();
	}
	
	
	/**
	 * Get the number of Events currently in use by the particular class of event supported by the target.
	 * 
	 * @param event Parameter representing the type of event this value is requested for.
	 * @return the count of Event IDs that are currently in use for the event type given.
	 * @throws NotSupportedException 
	 * @throws TargetTimeoutException
	 * @throws NotReadyException 
	 */
	@Override
	public int getEventsInUse( IEvent event ) throws NotSupportedException, NotReadyException, TargetTimeoutException 
	{
		// The same GetEventMessage serves both count queries, and only the function name selects
		// which count the ADM returns.
		String functionName = "getEventsInUse";
		
		GetEventMessage call = new GetEventMessage(this, functionName, event);
		call.send();
		return call.getResult();
	}	
	
	
	/**
	 * Get the number of simple Events (i.e address break events) supported by the target and debug hardware.
	 * @return the maximum number of event IDs that may be registered with the ADM for this event type.
	 * @throws TargetTimeoutException 
	 * @throws NotSupportedException 
	 * @throws NotReadyException 
	 */
	@Override
	public int getMaximumEventsSupported( IEvent event ) throws NotSupportedException, NotReadyException, TargetTimeoutException 
	{
		String functionName = "getMaximumEventsSupported";
		
		GetEventMessage call = new GetEventMessage(this, functionName, event);
		call.send();
		return call.getResult();
	}	
	
	
	/**
	 * Get information about the advanced combination events available on a particular target. 
	 * 
	 * @param eventType Parameter representing the type of event this value is requested for.
	 * @return an EventCombinationSupportInfo object containing the relevant information for the
	 *          specified eventType.
	 * @throws NotSupportedException 
	 * @throws TargetTimeoutException
	 * @throws NotReadyException 
	 */
	@Override
	public EventCombinationSupportInfo getEventCombinationSupportInfo ( IEventCombination.EventActionType eventType ) throws NotSupportedException, NotReadyException, TargetTimeoutException 
	{
		EventCombinationSupportMessage call = new EventCombinationSupportMessage(this, eventType);
		call.send();
		return call.getResult();
	}
	
	
	/**
	 * Remove analysis events from the ADM.
	 * <p>
	 * Only the event ID is required to un-register an event, all other parameters and properties are ignored.
	 * <p>
	 * If any remove event has the clear all option set to true then all analysis events must be removed.
	 * 
	 * @param List of event groups to remove.
	 * @throws EventEOFException 
	 * @throws EventSetException 
	 * @throws TargetTimeoutException
	 * @throws NotReadyException 
	 */
	@Override
	public void removeEvents( List<IEventGroup> groups ) 
		throws NotReadyException, EventEOFException, TargetTimeoutException, EventSetException 
	{
		String functionName = "removeEvents";
		
		AddRemoveEventsMessage call = new AddRemoveEventsMessage(this, functionName, groups);
		call.send();
	}
	
	
	/**
	 * Returned by getInterfaceName to name this interface to the ADM; the capitalisation differs
	 * from the Java interface name.
	 */
	private final String m_interfaceName = "IEventPoint";
	
	/**
	 * @return the adm interface name
	 */
	public String getInterfaceName()
	{
		return m_interfaceName;
	}
	
	
	/* (non-Javadoc)
	 * @see com.velrator.cdt.debug.adm.IEventpoint#isFeatureSupported(java.lang.String)
	 */
	@Override
	public boolean isFeatureSupported(String featureName) throws EventEOFException, NotSupportedException, TargetTimeoutException, NotReadyException {
		// Defaults to false, so a send error reports the feature as unsupported instead of
		// throwing.
		boolean supports = false;
		EventpointsFeatureSupportedMessage call = new EventpointsFeatureSupportedMessage(this, featureName);
		call.send();
		// A nonzero send error means the call did not complete, so any result from the message is
		// ignored.
		if ( call.getSendError() == 0 )
			supports = call.getResult();
		return supports;
	}
	
	/* (non-Javadoc)
	 * @see com.velrator.cdt.debug.adm.IEventpoint#isDMABusSupported()
	 */
	@Override
	public boolean isDMABusSupported() throws EventEOFException, NotSupportedException, TargetTimeoutException, NotReadyException {
		// Defaults to false so a failed query reads as no DMA bus support.
		boolean supports = false;
		String functionName = "querySupport";
		// DMA bus support is asked through the generic querySupport function using the DMA trace
		// feature name.
		String featureName = ITraceData.TargetTraceFeature4.TF4_DMA_TRACE.toString();
		QuerySupportMessage call = new QuerySupportMessage(this, functionName, featureName);
		call.send();
		if ( call.getSendError() == 0 )
			supports = call.getResult();
		return supports;
	}
	
	/**
	 *  @return The maximum size addressable on the MCU
	 *  @throws NotSupportedException
	 *  @throws TargetTimeoutException
	 *  @throws NotReadyException
	 */
	@Override
	public int getMaxAddressBitSize() 
			throws NotSupportedException, NotReadyException, TargetTimeoutException 
	{
		
		GetAddressBitSizeMessage call = new GetAddressBitSizeMessage(this);
		call.send();
		return call.getResult();
	}
	
	
	/**
	 * Get a list of data access sizes supported by the target.
	 * 
	 * @return Returns an array of sizes as strings (in bits) from the set 
	 *         of possible values, {"8", "16", "32", ...).
	 * @throws NotSupportedException
	 * @throws TargetTimeoutException
	 * @throws NotReadyException
	 */
	@Override
	public List<String> getDataAccessSizes() 
			throws NotSupportedException, NotReadyException, TargetTimeoutException 
	{
		GetDataAccessSizeMessage call = new GetDataAccessSizeMessage(this);
		call.send();
		return call.getResult();
	}
	
	
	/**
	 * @return the list of data comparison types supported for events.
	 * @throws TargetTimeoutException
	 * @see DataComparisonType
	 */
	@Override
	public List<String> getDataComparisonTypes() 
			throws NotSupportedException, NotReadyException, TargetTimeoutException 
	{
		GetDataComparisonTypeMessage call = new GetDataComparisonTypeMessage(this);
		call.send();
		return call.getResult();
	}	
	
	
	/**
	 * @return the list of address range break types supported for events.
	 * @throws TargetTimeoutException
	 * @see AddressRangeBreakType
	 */
	@Override
	public List<String> getAddressRangeTypes() 
			throws NotSupportedException, NotReadyException, TargetTimeoutException 
	{
		GetAddressRangeTypeMessage call = new GetAddressRangeTypeMessage(this);
		call.send();
		return call.getResult();
	}
	
    /**
     * Get a list of vector catch type supported by the target.
     * <p> 
     * ADM version must be >= 9.0.0.</p>
     * 
     * @param coreName the name of core for vector catch type.
     * @return an List of vector catch types.
     * @throws NotSupportedException
	 * @throws NotReadyException 
     * @throws TargetTimeoutException
     */
	@Override
	public List<VectorCatchType> querySupportVectorCatchEvent ( String coreName ) throws NotSupportedException, NotReadyException, TargetTimeoutException 
	{
		// Vector catch messages exist only from ADM 9.0.0, and an unknown version is refused as
		// well as an older one.
		Version currentAdmVersion = getADM().getAdmVersion();
		
		if ( currentAdmVersion == null || currentAdmVersion.compareTo(IADMVersions.V9_0_0) < 0 )
		{
			throw new NotSupportedException("The ADM version doesn't support the message");
		}
		
		QuerySupportVectorCatchEventMessage call = new QuerySupportVectorCatchEventMessage(this, coreName);
		call.send();
		return call.getResult();
	}
	
    /**
     * Specify the list of vector catch type.
     * <p> 
     * ADM version must be >= 9.0.0.</p>
     * 
     * @param vectorCatch List of vector catch types.<br>
     *                    1st column: event foltering condition.<br>
     *                      Any value supported by querySupportVectorCatch() can be specified.<br>
	 *                    2nd column: event action.<br>
	 *                      Any value supported by querySupportVectorCatch() can be specified.<br>
	 *                    3rd column: comment to use for each event<br>
	 *                      The factor is optional.
	 *                      If no comment is required, specify an empty string ("").
	 * @param coreName  the name of core for vector catch type.
     * @return an string of name of vector catch type specified to vectorCatch,
     *         and blank line if not existing;If the same vector catch type is specified to functionCodes, 
     *         it returns list all of them, according to same sequence as functionCodes.
     * @throws NotReadyException 
     * @throws TargetTimeoutException 
     * @throws NotSupportedException 
     */
	@Override
	public String setVectorCatchEvent( List<VectorCatchType> vectorCatch, String coreName ) throws NotSupportedException, NotReadyException, TargetTimeoutException
	{
		// Same version gate as querySupportVectorCatchEvent; nothing is sent to an ADM older than
		// 9.0.0 or of unknown version.
		Version currentAdmVersion = getADM().getAdmVersion();
		
		if ( currentAdmVersion == null || currentAdmVersion.compareTo(IADMVersions.V9_0_0) < 0 )
		{
			throw new NotSupportedException("The ADM version doesn't support the message");
		}
		
		SetVectorCatchEventMessage call = new SetVectorCatchEventMessage(this, vectorCatch, coreName);
		call.send();
		return call.getResult();
	}
}
