/*
 * Holds an ordered list of debug events that share one action type and one function type, and
 * checks them against hardware resource limits. Events from another combination are rebuilt as
 * local event types whose parent is the new combination, and XML load and save go through the same
 * event types. Resource use is summed per event with EventpointCountInfo.addCurrentNums and
 * compared first against this combination's support info. Unless the combination has its own pool,
 * it is then compared against the global support info. enforceConstraints disables events that do
 * not fit and stores the resulting global counts in globalCountInfo.
 */
package com.velrator.cdt.debug.eventpoints.model;

import com.velrator.cdt.debug.adm.EventCombination;
import com.velrator.cdt.debug.adm.IEvent;
import com.velrator.cdt.debug.adm.IEventAddress;
import com.velrator.cdt.debug.adm.IEventCombination;
import com.velrator.cdt.debug.adm.IEventOA;
import com.velrator.cdt.debug.adm.eventpoints.EventCombinationSupportInfo;
import com.velrator.cdt.debug.eventpoints.EventpointsMessages;
import com.velrator.cdt.debug.eventpoints.EventpointsPlugin;
import com.velrator.cdt.debug.eventpoints.utils.EventpointUtils;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

import javax.xml.stream.FactoryConfigurationError;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Several methods cast every child to EventpointEvent without checking, so only such events may be
 * added to the inherited list.
 */
public class EventpointCombination extends EventCombination implements Observer {
	private final static long serialVersionUID = -7938555403151772621L;
	public static final String XML_NODE_NAME = "eventCombination";
	private static final String ACTIONTYPE_ATTRIB_NAME = "action";
	private static final String FUNCTYPE_ATTRIB_NAME = "function";



	/**
	 * Limits for this combination. When null, checkCanAdd reports Supported, isSupported is true,
	 * hasOwnPool is true and supportsComplexChaining is false.
	 */
	private EventCombinationSupportInfo combiInfo;
	/**
	 * Written only by enforceConstraints: the global counts after this combination's surviving
	 * enabled events were added.
	 */
	private EventpointCountInfo globalCountInfo;

	protected EventpointCountInfo getGlobalCountInfo() {
		return globalCountInfo;
	}

	/**
	 * Constructor for converting ADM event combination to local eventpoint combination types
	 * @param existing ADM event combination to be used.
	 */
	public EventpointCombination(IEventCombination existing) {
		super();
		// The types are copied first because each converted event below is built with
		// eventActionType.
		eventActionType = existing.getEventActionType();
		eventFunctionType = existing.getEventFunctionType();
		// Support info is shared only when the source is an EventpointCombination; any other
		// IEventCombination leaves this copy without limits.
		if(existing instanceof EventpointCombination) {
			combiInfo = ((EventpointCombination)existing).getSupportInfo();
		}
		else {
			combiInfo = null;
		}

		// Specific local classes are tested before the generic interfaces, so an event matching
		// both is rebuilt as its specific type. Events matching none of the checks are dropped.
		for(IEvent event : existing) {
			if(event instanceof EventpointSourceLine) {
				add(new EventpointSourceLine((EventpointSourceLine)event, this,
						eventActionType));
			}
			else if (event instanceof ShaderEventpointAddress) {
				add(new ShaderEventpointAddress((ShaderEventpointAddress) event, this, eventActionType));
			}
			else if (event instanceof ShaderEventpointOA) {
				add(new ShaderEventpointOA((ShaderEventpointOA)event, this, eventActionType));
			}
			else if (event instanceof IEventAddress) {
				// Only an EventpointAddress carries a marker; other implementations of the
				// interface are converted without one.
				if(event instanceof EventpointAddress && ((EventpointAddress)event).getMarker() != null) {
					add(new EventpointAddress(((EventpointAddress)event).getMarker(), (IEventAddress)event, this,
							eventActionType));
				}
				else {
					add(new EventpointAddress((IEventAddress)event, this,
							eventActionType));
				}
			}
			else if (event instanceof IEventOA) {
				add(new EventpointOA((IEventOA)event, this,
						eventActionType));
			}

		}
	}

	/**
	 * Starts empty, and the support info stays null until updateSupportInfo is called.
	 */
	public EventpointCombination(EventActionType action, EventFunctionType function) {
		super();
		eventActionType = action;
		eventFunctionType = function;
	}

	protected void updateSupportInfo(EventCombinationSupportInfo support) {
		combiInfo = support;
	}

	public EventCombinationSupportInfo getSupportInfo() {
		return combiInfo;
	}

	/**
	 * Returns a new combination with the same types holding copies of only the enabled events,
	 * each parented to the copy; the copy has no support info. Returns null instead of an empty
	 * combination when nothing is enabled, so callers must handle null.
	 */
	public EventpointCombination copyEnabled() {
		EventpointCombination evComp = new EventpointCombination(eventActionType, eventFunctionType);
		for(IEvent ev : this) {
			if(ev instanceof EventpointEvent) {
				if(((EventpointEvent)ev).isEnabled()) {
					if(ev instanceof EventpointSourceLine) {
						evComp.add(new EventpointSourceLine((EventpointSourceLine)ev, evComp,
								eventActionType));
					}
					else if (ev instanceof IEventAddress) {
						evComp.add(new EventpointAddress((IEventAddress)ev, evComp,
								eventActionType));
					}
					else if (ev instanceof IEventOA) {
						evComp.add(new EventpointOA((IEventOA)ev, evComp,
								eventActionType));
					}
					else if (ev instanceof ShaderEventpointAddress) {
						evComp.add(new ShaderEventpointAddress((ShaderEventpointAddress) ev, evComp, eventActionType));
					}
					else if (ev instanceof ShaderEventpointOA) {
						evComp.add(new ShaderEventpointOA((ShaderEventpointOA)ev, evComp, eventActionType));
					}
				}
			}
		}
		if(evComp.size() > 0) {
			return evComp;
		}
		else {
			return null;
		}
	}

	/**
	 * Like copyEnabled, but also skips events whose channel is set, and copies only events matched
	 * by the source-line, address or OA checks. Returns null when nothing qualifies.
	 */
	public EventpointCombination copyNonsetEnabled() {
		EventpointCombination evComp = new EventpointCombination(eventActionType, eventFunctionType);
		for(IEvent ev : this) {
			if(ev instanceof EventpointEvent) {
				if(((EventpointEvent)ev).isEnabled()) {
					if(((EventpointEvent)ev).getChannel() == null) {
						if(ev instanceof EventpointSourceLine) {
							evComp.add(new EventpointSourceLine((EventpointSourceLine)ev, evComp,
									eventActionType));
						}
						else if (ev instanceof IEventAddress) {
							evComp.add(new EventpointAddress((IEventAddress)ev, evComp,
									eventActionType));
						}
						else if (ev instanceof IEventOA) {
							evComp.add(new EventpointOA((IEventOA)ev, evComp,
									eventActionType));
						}
					}
				}
			}
		}
		if(evComp.size() > 0) {
			return evComp;
		}
		else {
			return null;
		}
	}

	/**
	 * Used by createFromXmlNode. EventBreak and EV_FUNC_ALL are the values kept when the XML lacks
	 * the matching attributes.
	 */
	public EventpointCombination() {
		super();
		eventActionType = EventActionType.EventBreak;
		eventFunctionType = EventFunctionType.EV_FUNC_ALL;
	}

	public String getEventActionTypeDisplayString() {
		EventActionType eat = getEventActionType();
		String typeinfo = "";
		// Any action type not listed maps to the Unknown message.
		switch(eat) {
		case EventBreak:
			typeinfo = EventpointsMessages.EventpointCombination_EB;
			break;
		case TraceStart:
			typeinfo = EventpointsMessages.EventpointCombination_TStart;
			break;
		case TraceStop:
			typeinfo = EventpointsMessages.EventpointCombination_TStop;
			break;
		case TraceRecord:
			typeinfo = EventpointsMessages.EventpointCombination_TRecord;
			break;
		case PerfEvMatch:
			typeinfo = EventpointsMessages.EventpointCombination_PM;
			break;
		case PerfStart:
			typeinfo = EventpointsMessages.EventpointCombination_PStart;
			break;
		case PerfStop:
			typeinfo = EventpointsMessages.EventpointCombination_PStop;
			break;
		default:
			typeinfo = EventpointsMessages.EventpointCombination_Unknown;
			break;
		}
		return typeinfo;
	}


	public void setFunctionType(EventFunctionType value) {
		eventFunctionType = value;
	}

	public String getEventFunctionTypeDisplayString() {
		EventFunctionType eft = getEventFunctionType();
		String typeinfo = "";
		// Variants share a label; for example, all four OR function types show the OR message.
		// Types not listed, including EV_FUNC_ALL, show the NDef message.
		switch(eft) {
		case EV_FUNC_B_OR:
		case EV_FUNC_T_STOP_OR:
		case EV_FUNC_T_START_OR:
		case EV_FUNC_T_RECORD_OR:
			typeinfo = EventpointsMessages.EventpointCombination_OR;
			break;
		case EV_FUNC_B_PC:
		case EV_FUNC_B_PC_SUB:
			typeinfo = EventpointsMessages.EventpointCombination_14;
			break;
		case EV_FUNC_B_SEQ:
		case EV_FUNC_T_START_SEQ:
			typeinfo = EventpointsMessages.EventpointCombination_SEQ;
			break;
		case EV_FUNC_B_AND:
		case EV_FUNC_T_START_AND:
			typeinfo = EventpointsMessages.EventpointCombination_AND;
			break;
		default:
			typeinfo = EventpointsMessages.EventpointCombination_NDef;
		}
		return typeinfo;
	}

	public String getTypeInfo() {
		return getEventActionTypeDisplayString();
	}

	public String getAddressDisplayString() {
		return "";
	}

	public String getAddressInfo() {
		return "";
	}

	public String getDataInfo() {
		return "";
	}

	public String getCountInfo() {
		return "";
	}

	public String getTimerInfo() {
		return "";
	}

	public String getChannelInfo() {
		return "";
	}

	public String getCommentInfo() {
		return "";
	}

	@Override
	public EventActionType getEventActionType() {
		return eventActionType;
	}

	@Override
	public EventFunctionType getEventFunctionType() {
		return eventFunctionType;
	}

	/**
	 * The assertions run only with assertions enabled; otherwise a bad index fails in get or set.
	 * The first element is saved before its slot is overwritten.
	 */
	public void swap(int firstIndex, int secondIndex) {
		assert (firstIndex > -1 && secondIndex > -1) : "Indexes must be > -1";
		assert (firstIndex < size() && secondIndex < size()) : "Indexes must be < size"; //$NON-NLS-1$
	    IEvent first = get(firstIndex);
	    set(firstIndex, get(secondIndex));
	    set(secondIndex, first);
	 }

	/**
	 * An attribute that is missing leaves the current value in place. Read events are appended
	 * after any existing ones.
	 */
	protected void loadFromXmlNode(Node toRead) {
		NamedNodeMap attributes = toRead.getAttributes();
		if(attributes.getNamedItem(ACTIONTYPE_ATTRIB_NAME) != null) {
			eventActionType = EventpointUtils.getEventActionFromXmlString(attributes.getNamedItem(ACTIONTYPE_ATTRIB_NAME).getNodeValue());
		}
		if(attributes.getNamedItem(FUNCTYPE_ATTRIB_NAME) != null) {
			eventFunctionType = EventpointUtils.getEventFunctionFromXmlString(attributes.getNamedItem(FUNCTYPE_ATTRIB_NAME).getNodeValue());
		}

		NodeList childElements = toRead.getChildNodes();
		for(int i = 0; i < childElements.getLength(); i++) {
			// Children with any other name, such as whitespace text nodes, leave toAdd null and
			// are skipped.
			Node current = childElements.item(i);
			EventpointEvent toAdd = null;
			if(current.getNodeName().equals("bpcEventpoint")) {
				// A bpcEventpoint node is tried as an address first and read as a source line only
				// if the address reader returns null.
				toAdd = EventpointAddress.readFromXmlNode(current);
				if(toAdd == null) {
					toAdd = EventpointSourceLine.readFromXmlNode(current);

				}
			}
			else if(current.getNodeName().equals("oaEventpoint")) {
				toAdd = EventpointOA.readFromXmlNode(current);
			}
			else if(current.getNodeName().equals("shaderbpceventpoint")) {
				toAdd = ShaderEventpointAddress.readFromXmlNode(current);
			}
			else if(current.getNodeName().equals("shaderregistereventpoint")) {
				toAdd = ShaderEventpointOA.readFromXmlNode(current);
			}
			if(toAdd != null) {
				// The parent is set before adding so the event points at this combination.
				toAdd.setParent(this);
				add(toAdd);
			}
		}
	}

	/**
	 * The result has no support info, so it reports no limits until updateSupportInfo is called.
	 */
	public static EventpointCombination createFromXmlNode(Node node) {
		EventpointCombination comb = new EventpointCombination();
		comb.loadFromXmlNode(node);
		return comb;
	}


	public void saveToXml(XMLStreamWriter writer) {
		// An empty combination writes nothing, so it does not survive a save and reload.
		if(size() > 0) {
			try {
				// XMLStreamWriter accepts attributes only directly after the start element, so
				// they must be written before any child.
				writer.writeStartElement(XML_NODE_NAME);
				//Attributes first
				writer.writeAttribute(ACTIONTYPE_ATTRIB_NAME, EventpointUtils.getEventActionTypeXmlString(eventActionType));
				writer.writeAttribute(FUNCTYPE_ATTRIB_NAME, EventpointUtils.getEventFunctionTypeXmlString(eventFunctionType));

				//Then children
				for(IEvent event : this) {
					((EventpointEvent) event).saveToXml(writer, true);
				}

				//Finally, close the tag
				writer.writeEndElement();
			} catch (XMLStreamException | FactoryConfigurationError e) {
				// Errors are logged, not thrown, and the element may be left partly written.
				EventpointsPlugin.logError("Unable to write Address Eventpoint to file: " + e.getMessage(), e);
			}
		}
	}



	/**
	 * Returns the events contained within this combination.
	 * @return Array of Events in this combination.
	 */
	public Object[] getChildren() {
		// The array is a snapshot: changing it does not change the combination.
		ArrayList<IEvent>sublist = new ArrayList<>();
		if(size() > 0) {
			sublist.addAll(this);
		}
		return sublist.toArray();
	}

	/**
	 * Returns true for an empty combination. Children that are not EventpointEvent are ignored,
	 * and the loop stops at the first disabled child.
	 */
	public boolean areAllChildrenEnabled() {
		boolean anyDisabled = false;
		for(int i = 0; (i < size()) && (!anyDisabled); i++) {
			if(get(i) instanceof EventpointEvent) {
				if(!((EventpointEvent)get(i)).isEnabled()) {
					anyDisabled = true;
				}
			}
		}
		return !anyDisabled;
	}

	/**
	 * Returns false for an empty combination and stops at the first enabled child.
	 */
	public boolean areAnyChildrenEnabled() {
		boolean anyEnabled = false;
		for(int i = 0; (i < size()) && (!anyEnabled); i++) {
			if(get(i) instanceof EventpointEvent) {
				if(((EventpointEvent)get(i)).isEnabled()) {
					anyEnabled = true;
				}
			}
		}
		return anyEnabled;
	}

	/**
	 * True when any action type disallowed by this combination's support info is already among the
	 * given global counts' action types. For example, if TraceStart is disallowed and the global
	 * counts contain TraceStart, callers report LimitExceeded_ExclusiveUse.
	 */
	public boolean isIncompatible(EventpointCountInfo globalCountInfo) {
		EventActionType[] disallowedTypes = combiInfo.getDisallowedTypes();
		boolean isDisallowed = false;

		for(EventActionType disallowed : disallowedTypes) {
			if(globalCountInfo.getActionTypes().contains(disallowed)) {
				isDisallowed = true;
			}
		}

		return isDisallowed;
	}

	public IEventpointLimitStatus canEnableAll(EventCombinationSupportInfo globalSupportInfo, EventpointCountInfo globalCountInfo) {
		// Only disabled events are summed here, because enabled ones are already in
		// getCurrentCounts.
		EventpointCountInfo toEnable = new EventpointCountInfo(0, 0, 0, 0);
		EventpointCountInfo combiCounts = getCurrentCounts();
		EventpointCountInfo newGlobalCounts = globalCountInfo;
		IEventpointLimitStatus status = new EventpointLimitStatus(EventpointSupportStatusType.Unsupported);
		if(!isIncompatible(globalCountInfo)) {
			for(IEvent ep : this) {
				if(!((EventpointEvent)ep).isEnabled()) {
					toEnable = toEnable.addCurrentNums(((EventpointEvent)ep).getEventpointCountInfo());
				}
			}

			// The same delta is added to both the combination totals and the global totals.
			combiCounts = combiCounts.addCurrentNums(toEnable);
			newGlobalCounts = newGlobalCounts.addCurrentNums(toEnable);

			status = combiCounts.isWithinCombinationLimits(combiInfo);
			// A combination with its own pool is judged only against its own limits.
			if(status.isSupported() && !hasOwnPool()) {
				status = newGlobalCounts.isWithinCombinationLimits(globalSupportInfo);
			}

			return status;
		}
		else {
			status = new EventpointLimitStatus(EventpointSupportStatusType.LimitExceeded_ExclusiveUse);
			return status;
		}
	}

	/**
	 * Checks only this combination's limits and ignores global counts. With no support info the
	 * event is accepted, and with a maximum of zero events the result is Unsupported_ActionType.
	 */
	public IEventpointLimitStatus checkCanAdd(EventpointEvent toCheck) {
		IEventpointLimitStatus toReturn;
		if(combiInfo == null) {
			toReturn = new EventpointLimitStatus(EventpointSupportStatusType.Supported);
		}
		else {
			if(isSupported()) {
				EventpointCountInfo combiCountInfo = getCurrentCounts();
				EventpointCountInfo newCountInfo = combiCountInfo.addCurrentNums(toCheck.getEventpointCountInfo());
				toReturn = newCountInfo.isWithinCombinationLimits(combiInfo);
			}
			else {
				toReturn =  new EventpointLimitStatus(EventpointSupportStatusType.Unsupported_ActionType);
			}
		}
		return toReturn;
	}

	public IEventpointLimitStatus canAddEvent(EventpointEvent toCheck, EventCombinationSupportInfo globalSupportInfo, EventpointCountInfo globalCountInfo) {
			// The global total adds this combination's whole count, including the new event, and
			// not only the event's own count.
			EventpointCountInfo currentCounts = getCurrentCounts().addCurrentNums(toCheck.getEventpointCountInfo());
			EventpointCountInfo newGlobalCounts = globalCountInfo.addCurrentNums(currentCounts);
			IEventpointLimitStatus status = null;
			if(!isIncompatible(globalCountInfo)) {
				status = currentCounts.isWithinCombinationLimits(combiInfo);
				// Any result other than Supported is returned at once, and an own-pool combination
				// skips the global check.
				if(status.getType() !=  EventpointSupportStatusType.Supported || hasOwnPool()) {
					return status;
				}

				return newGlobalCounts.isWithinCombinationLimits(globalSupportInfo);
			}
			else {
				status = new EventpointLimitStatus(EventpointSupportStatusType.LimitExceeded_ExclusiveUse);
				return status;
			}
	}

	public IEventpointLimitStatus canReplaceEvent(EventpointEvent toAdd, EventpointEvent toReplace, EventCombinationSupportInfo globalSupportInfo, EventpointCountInfo globalCountInfo) {
		// The counts are taken without toReplace, which is compared by identity, and toAdd's
		// counts are then added. If toReplace was enabled, its share is freed before the check.
		EventpointCountInfo currentCounts = getCurrentCounts(toReplace).addCurrentNums(toAdd.getEventpointCountInfo());
		EventpointCountInfo newGlobalCounts = globalCountInfo.addCurrentNums(currentCounts);
		IEventpointLimitStatus status;

		status = currentCounts.isWithinCombinationLimits(combiInfo);
		if(status.getType() !=  EventpointSupportStatusType.Supported || hasOwnPool()) {
			return status;
		}

		return newGlobalCounts.isWithinCombinationLimits(globalSupportInfo);
	}

	public boolean canAdd(EventpointEvent toCheck, EventCombinationSupportInfo globalSupportInfo, EventpointCountInfo globalCountInfo) {
		IEventpointLimitStatus status = canAddEvent(toCheck, globalSupportInfo, globalCountInfo);
		// Only an exact Supported status counts as true.
		if(status.getType() == EventpointSupportStatusType.Supported) {
			return true;
		}
		else {
			return false;
		}
	}

	/**
	 * Disables enabled events that have address errors or exceed the combination or global limits.
	 * @return Resulting status, with the counts currently used by enabled events
	 */
	protected IEventpointLimitStatus enforceConstraints(EventCombinationSupportInfo globalSupportInfo, EventpointCountInfo globalCountInfo) {
		EventpointCountInfo currentCounts = new EventpointCountInfo();
		IEventpointLimitStatus currentStatus = new EventpointLimitStatus(EventpointSupportStatusType.Supported);
		// The object's lock is held while events are walked and their enabled flags change.
		synchronized(this) {
			if(!isIncompatible(globalCountInfo)) {
				// Events are handled in list order, so earlier events keep their place and later
				// ones are disabled once limits run out.
				for(IEvent ep : this) {
					IEventpointLimitStatus currentModified = new EventpointLimitStatus(EventpointSupportStatusType.Supported);
					if(ep instanceof EventpointEvent) {
						EventpointEvent evnt = (EventpointEvent) ep;
						if(evnt.hasAddressError() && evnt.isEnabled()) {
							((EventpointEvent)ep).setEnabled(false);
							currentModified = new EventpointLimitStatus(EventpointSupportStatusType.Unsupported);
						}
						else if(evnt.isEnabled()){
							// Each enabled event is added to both running totals on trial. The
							// totals are kept only if both the combination limits and the global
							// limits hold; otherwise the event is disabled and the totals stay as
							// they were.
							EventpointCountInfo tempCounts = currentCounts.addCurrentNums(evnt.getEventpointCountInfo());
							EventpointCountInfo tempGlobalCounts = globalCountInfo.addCurrentNums(evnt.getEventpointCountInfo());
							if(tempCounts.isWithinCombinationLimits(combiInfo).isSupported()) {
								if(!tempGlobalCounts.isWithinCombinationLimits(globalSupportInfo).isSupported()) {
									((EventpointEvent)ep).setEnabled(false);
									currentModified = new EventpointLimitStatus(EventpointSupportStatusType.Unsupported);
								}
								else {
									currentCounts = tempCounts;
									globalCountInfo = tempGlobalCounts;
								}
							}
							else {
								((EventpointEvent)ep).setEnabled(false);
								currentModified = new EventpointLimitStatus(EventpointSupportStatusType.Unsupported);
							}
						}
					}
					// The first status other than Supported is kept for the rest of the walk.
					if(currentStatus.getType() == EventpointSupportStatusType.Supported) {
						currentStatus = currentModified;
					}
				}
				// The global count, advanced by the kept events, is stored for later use through
				// getGlobalCountInfo.
				this.globalCountInfo = globalCountInfo;
			}
			else {
				currentStatus = new EventpointLimitStatus(EventpointSupportStatusType.LimitExceeded_ExclusiveUse);
			}
		}

		if(hasOwnPool()) {
			return new EventpointLimitStatus(currentStatus.getType(), new EventpointCountInfo(eventActionType));
		}
		// Returns the counts used by the enabled events of this combination. A combination with
		// its own pool instead reports just the action-type count.
		return new EventpointLimitStatus(currentStatus.getType(), currentCounts);
	}

	/**
	 * Limits are not checked here; canEnableAll reports whether enabling every event fits.
	 */
	public void setAllEnabled(boolean enabled) {
		for(IEvent event : this) {
			((EventpointEvent)event).setEnabled(enabled);
		}
	}


	/**
	 * True for the AND and SEQ function types of both break and trace-start, and false for all
	 * others. The result feeds the chaining count in getCurrentCounts.
	 */
	public boolean isComplexChainingAssigned() {
		if(getEventFunctionType() == EventFunctionType.EV_FUNC_B_AND ||
				getEventFunctionType() == EventFunctionType.EV_FUNC_B_SEQ) {
			return true;
		}
		else if(getEventFunctionType() == EventFunctionType.EV_FUNC_T_START_AND ||
				getEventFunctionType() == EventFunctionType.EV_FUNC_T_START_SEQ) {
			return true;
		}
		else {
			return false;
		}
	}


	public boolean supportsComplexChaining() {
		if(combiInfo != null) {
			return combiInfo.doesSupportsComplexChaining();
		}
		else {
			return false;
		}
	}

	/**
	 * Disabled events are counted too, unlike getCurrentCounts, and the chaining count is not
	 * added.
	 */
	public EventpointCountInfo getAllEventCounts() {
		EventpointCountInfo currentCounts = new EventpointCountInfo();
		for(IEvent ep : this) {
				currentCounts = currentCounts.addCurrentNums(((EventpointEvent)ep).getEventpointCountInfo());
		}
		// The action-type count is part of the returned total.
		currentCounts = currentCounts.addCurrentNums(new EventpointCountInfo(eventActionType));
		return currentCounts;

	}

	/**
	 * Sums the enabled events other than exclude, which is compared by identity; null excludes
	 * nothing. The chaining count is always added. The action-type count is added only if at least
	 * one event was counted. Example: with two enabled events, excluding one still adds the
	 * action-type count; excluding the only enabled event does not.
	 */
	public EventpointCountInfo getCurrentCounts(EventpointEvent exclude) {
		EventpointCountInfo currentCounts = new EventpointCountInfo();
		boolean anyEnabled = false;
		for(IEvent ep : this) {
			if(ep != exclude){
				if(((EventpointEvent)ep).isEnabled()) {
					currentCounts = currentCounts.addCurrentNums(((EventpointEvent)ep).getEventpointCountInfo());
					anyEnabled = true;
				}
			}
		}
		currentCounts = currentCounts.addCurrentNums(new EventpointCountInfo(isComplexChainingAssigned()));
		if(anyEnabled == true) {
			currentCounts = currentCounts.addCurrentNums(new EventpointCountInfo(eventActionType));
		}
		return currentCounts;

	}

	public EventpointCountInfo getCurrentCounts() {
		return getCurrentCounts(null);
	}

	private synchronized void updateCountData() {
	}

	/**
	 * False only when support info exists and allows zero events.
	 */
	public boolean isSupported() {
		if(combiInfo != null) {
			if(combiInfo.getMaxEventsSupported() == 0) {
				return false;
			}
		}
		return true;
	}

	/**
	 * A combination without support info is treated as having its own pool, so callers skip the
	 * global limit check.
	 */
	public boolean hasOwnPool() {
		if(combiInfo != null) {
			return combiInfo.isUseOwnPool();
		}
		else {
			return true;
		}
	}


	@Override
	public void update(Observable o, Object arg) {
	}

	/**
	 * An own-pool combination adds only its action-type and chaining counts to the global total,
	 * and only while at least one eventpoint is in use; otherwise it adds nothing. Other
	 * combinations add their full current counts.
	 */
	public EventpointCountInfo getCurrentGlobalCount() {
		if(hasOwnPool()) {
			if(getCurrentCounts().getCurrentEventpoints() > 0) {
				return new EventpointCountInfo(eventActionType).addCurrentNums(new EventpointCountInfo(isComplexChainingAssigned()));
			}
			return new EventpointCountInfo();
		}
		return getCurrentCounts();
	}


}
