package com.velrator.cdt.ddsc.internal.configurator.model.elc;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.velrator.cdt.ddsc.cmsis.zone.api.ICmsisZoneAssignments;
import com.velrator.cdt.ddsc.cmsis.zone.api.ICmsisZonePeripheralPartition;
import com.velrator.cdt.ddsc.cmsis.zone.api.ICmsisZonePeripheralPartitionSlot;
import com.velrator.cdt.ddsc.cmsis.zone.api.ICmsisZoneZone;
import com.velrator.cdt.ddsc.configurator.model.Activator;
import com.velrator.cdt.ddsc.configurator.model.Messages;
import com.velrator.cdt.ddsc.internal.configurator.model.bsp.BspConfiguration;
import com.velrator.cdt.ddsc.internal.configurator.model.properties.SwpConstraint;
import com.velrator.cdt.ddsc.internal.configurator.model.properties.SwpEvent;
import com.velrator.cdt.ddsc.internal.configurator.model.properties.SwpEventLink;
import com.velrator.cdt.ddsc.internal.configurator.model.properties.SwpEventLinkAllocation;
import com.velrator.cdt.ddsc.internal.configurator.model.properties.SwpEventScope;
import com.velrator.cdt.ddsc.internal.configurator.model.properties.SwpLink;
import com.velrator.cdt.ddsc.internal.configurator.model.properties.SwpProperty;
import com.velrator.cdt.ddsc.internal.configurator.model.utils.EventLinkAllocator;
import com.velrator.cdt.ddsc.internal.ddsccommon.core.settings.DDSCReportRecord;
import com.velrator.cdt.ddsc.internal.ddsccommon.core.utils.DocumentUtilsCore;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.ListIterator;
import java.util.Optional;
import java.util.Set;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Class to contain all the Event Link Controller configuration configured by
 * the user.
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
public class ElcConfiguration {
	private static final String CONFIG_ELEMENT_NAME = "raElcConfiguration"; //$NON-NLS-1$
	private static final String EVENT_LINK_ELEMENT_NAME = "eventConsumed"; //$NON-NLS-1$
	private static final String EVENT_ATTRIBUTE_NAME = "event"; //$NON-NLS-1$
	private static final String LINK_ATTRIBUTE_NAME = "link"; //$NON-NLS-1$
	private static final String EVENT_ELEMENT_NAME = "eventProduced"; //$NON-NLS-1$
	private static final String ELC_PERIPHERAL_NAME = "ELC"; //$NON-NLS-1$
	private static final String SECURE_ALLOCATION = String.format("%s %s", Messages.ELC_Secure, Messages.ELC_Allocation); //$NON-NLS-1$
	private static final SwpEvent SECURE_EVENT = new SwpEvent("", SECURE_ALLOCATION, "NONE", ""); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	private static final SwpEventLink SECURE_EVENT_LINK = new SwpEventLink(SECURE_EVENT, null, null);
	private static final boolean MULTICORE_ENABLED =  Boolean.TRUE.toString().equals(System.getProperty("com.velrator.cdt.ddsc.enableMulticore", Boolean.TRUE.toString())); //$NON-NLS-1$

	/** The BSP event links */
	private List<SwpEventLink> fAllEventLinks = new ArrayList<>();

	/** The user selected events */
	private List<SwpEvent> fUserEvents = new ArrayList<>();
	/** The user selected link allocations */
	private List<SwpEventLinkAllocation> fUserEventLinkAllocations;
	/** The calculated allocated event link list */
	private List<SwpEventLinkAllocation> fEventLinkAllocations;
	/** Allocations already reserved through the zone assignments */
	private List<SwpEventLinkAllocation> fSecureAllocations;
	/** The BSP configuration */
	private BspConfiguration fBspConfig;
	/** The event link allocator */
	private EventLinkAllocator fEventLinkAllocator;
	/** Any unallocated event IDs */
	private Set<String> fUnallocatedEventIds;

	public ElcConfiguration() {
		fUserEventLinkAllocations = new ArrayList<>();
		fUnallocatedEventIds = new HashSet<>();
		fEventLinkAllocations = new ArrayList<>();
		fSecureAllocations = new ArrayList<>();
	}

	public void setAllEventLinks(List<SwpEventLink> eventLinks) {
		fAllEventLinks = new ArrayList<>(eventLinks);
	}

	public List<SwpEventLink> getAllEventLinks() {
		return fAllEventLinks;
	}

	public void setBspConfiguration(BspConfiguration bspConfig) {
		fBspConfig = bspConfig;
		if (fBspConfig != null) {
			/* Replace all of the event links with their associated SwpEvent */
			for (ListIterator<SwpEventLink> iterator = fAllEventLinks.listIterator(); iterator.hasNext();) {
				SwpEventLink eventLink = iterator.next();
				/* find the event */
				SwpEvent event = fBspConfig.findEvent(eventLink.getEvent().getId());
				/*
				 * remove any events that don't exist in the new configuration.
				 */
				if (event == null) {
					// Links whose event is absent from the new BSP are dropped and logged as a
					// warning rather than kept with a stale event.
					iterator.remove();
					/* Allocated a user event which doesn't exist */
					String display = eventLink.getEvent().getDisplay();
					Activator.getDefault().getLog().log(new Status(IStatus.WARNING, "com.velrator.cdt.ddsc.configurator.model", //$NON-NLS-1$
							String.format("User event '%s' discarded for device '%s'", display.substring(display.lastIndexOf('|') + 1), bspConfig.getSelectedDevice().getId()))); //$NON-NLS-1$
				} else
					iterator.set(new SwpEventLink(event, eventLink.getContainer(), eventLink.getProperty()));
			}
		}
	}

	/**
	 * Calculate the allocated event links, including the pre-allocated ones.
	 */
	public void calculateAllocatedEventLinks() {
		// The list is replaced before the BSP check, so with no BSP configuration the result is
		// empty rather than left over from an earlier calculation.
		fEventLinkAllocations = new ArrayList<>();
		if (fBspConfig != null) {
			EventLinkAllocator allocator = createEventLinkAllocator(fAllEventLinks, true);
			Collection<SwpEventLinkAllocation> allocations = allocator.getEventLinkAllocations();
			/* Remove the null allocations */
			for (SwpEventLinkAllocation allocation : allocations) {
				// The allocator's collection may hold null entries, and they are left out here.
				if (allocation != null)
					fEventLinkAllocations.add(allocation);
			}
		}
	}

	/**
	 * Create an EventLinkAllocator and calculate the allocations.
	 * 
	 * @param requestedEventLinks
	 *            List of target links to allocate
	 * @param includePreAllocatedEventLinks
	 *            True to include the pre-allocated event links, false otherwise.
	 * @return an EventLinkAllocator, or null if there is no BSP configuration
	 */
	public EventLinkAllocator createEventLinkAllocator(Collection<SwpEventLink> requestedEventLinks, boolean includePreAllocatedEventLinks) {
		EventLinkAllocator allocator = null;
		if (fBspConfig != null) {
			// The allocator is created once and reused on every call, so each calculation runs on
			// the same instance.
			allocator = getEventLinkAllocator();
			// The user allocations and the zone reservations are passed in alongside the requested
			// links, so one allocator accounts for all three.
			allocator.calculateAllocations(fBspConfig.getLinks(), requestedEventLinks, fUserEventLinkAllocations, fSecureAllocations, includePreAllocatedEventLinks);
		}
		return allocator;
	}

	/**
	 * Add a new user event
	 * 
	 * @param eventId
	 *            ID of the event to add
	 */
	public void addUserEventProduced(String eventId) {
		if (fBspConfig != null) {
			/* find the event */
			SwpEvent event = fBspConfig.findEvent(eventId);
			// findEvent may return null and it is added unchecked, so the list can hold nulls
			// while load only adds events that were found.
			fUserEvents.add(event);

		}
	}

	/**
	 * Add a new user event's allocation
	 * 
	 * @param eventId
	 *            Event ID
	 * @param link
	 *            the link to allocate the event to
	 */
	public void createUserEventLinkAllocation(String eventId, SwpLink link) {
		if (fBspConfig != null) {
			/* find the event */
			SwpEvent event = fBspConfig.findEvent(eventId);
			SwpProperty swpProperty = new SwpProperty("", "", "");
			
			// An empty link constraint on the property is how a user-added allocation is marked.
			swpProperty.setLinkConstraint(new SwpConstraint()); // this is to mark
			// this as user-added
			SwpEventLink swpEventLink = new SwpEventLink(event, null, swpProperty);
			// The link must not be null, because its ID is read here.
			SwpEventLinkAllocation userEventAllocation = new SwpEventLinkAllocation(link.getId(), swpEventLink);

			fUserEventLinkAllocations.add(userEventAllocation);
		}
	}

	/**
	 * Delete an existing user link allocation.
	 * 
	 * @param userEventLinkAllocationToRemove
	 *            Event Link to remove.
	 */
	public void deleteUserEventLinkAllocation(SwpEventLinkAllocation userEventLinkAllocationToRemove) {
		/* remove all allocations of the specified event to the specified link. */
		for (ListIterator<SwpEventLinkAllocation> iterator = fUserEventLinkAllocations.listIterator(); iterator.hasNext();) {
			SwpEventLinkAllocation userEventLinkAllocation = iterator.next();
			// Allocations match on event ID and link ID, not identity, and every match is removed,
			// duplicates included.
			if (userEventLinkAllocationToRemove.getFirstEventLink().getEvent().getId().equals(userEventLinkAllocation.getFirstEventLink().getEvent().getId())
			    && userEventLinkAllocationToRemove.getLinkId().equals(userEventLinkAllocation.getLinkId()))
				iterator.remove();
		}
	}

	/**
	 * The list of all user events
	 * 
	 * @return List of events
	 */
	public List<SwpEvent> getUserEvents() {
		return fUserEvents;
	}

	/**
	 * The list of all user events
	 * 
	 * @return Array of events
	 */
	public Object[] getUserEventsArray() {
		return fUserEvents.toArray(new SwpEvent[fUserEvents.size()]);
	}

	/**
	 * Delete an existing user event.
	 * 
	 * @param eventId
	 *            the ID of the event to delete.
	 */
	public void deleteUserEvent(String eventId) {
		for (ListIterator<SwpEvent> iterator = fUserEvents.listIterator(); iterator.hasNext();) {
			// The event ID must not be null; matching user events are all removed.
			if (eventId.equals(iterator.next().getId()))
				iterator.remove();
		}
	}

	/**
	 * The list of all allocated event links
	 * 
	 * @return Event links
	 */
	public SwpEventLinkAllocation[] getAllocatedEventLinks() {
		return fEventLinkAllocations.toArray(new SwpEventLinkAllocation[fEventLinkAllocations.size()]);
	}

	/**
	 * Find all the events that are defined in the XML but
	 * haven't been used for configuration by the user.
	 * @return List of events
	 */
	public List<SwpEvent> getUnusedEvents() {
		Set<String> usedEventIds = new HashSet<>();
		/* Create a list of the used event IDs */
		for (SwpEvent event : fUserEvents)
			usedEventIds.add(event.getId());
		List<SwpEvent> unusedEvents = new ArrayList<>();
		if (fBspConfig != null) {
			/* Gather any unused events. */
			/* Interrupt events are allocated by the interrupt controller so
			 * they can never be configured by the user.
			 */
			for (SwpEvent event : fBspConfig.getEvents()) {
				// Interrupt-scope events are left out; a null scope counts as in scope.
				if (!usedEventIds.contains(event.getId()) && isEventInScope(event))
					unusedEvents.add(event);
			}
		}
		return unusedEvents;
	}

	/**
	 * Returns whether the event is in the scope of this controller.
	 * @param swpEvent - the CMSIS SWP event
	 * @return true if this is not an interrupt event.
	 */
	private boolean isEventInScope(SwpEvent swpEvent)
	{
		String scope = swpEvent.getScope();
		if (scope != null && SwpEventScope.INTERRUPT.value().equals(scope))
			return false;
		return true;
	}

	/**
	 * The list of all user allocated event links
	 * 
	 * @return Array of event links
	 */
	public SwpEventLinkAllocation[] getUserAllocatedEventLinksArray() {
		return fUserEventLinkAllocations.toArray(new SwpEventLinkAllocation[fUserEventLinkAllocations.size()]);
	}

	/**
	 * The list of all user allocated event links
	 * 
	 * @return List of event links
	 */
	public List<SwpEventLinkAllocation> getUserAllocatedEventLinks() {
		return fUserEventLinkAllocations;
	}

	/**
	 * Find all the links that are defined in the XML but
	 * haven't been used for configuration by the user.
	 * @return List of EventLink objects
	 */
	public List<SwpLink> getUnusedLinks() {
		Set<String> userEventLinkIds = new HashSet<>();
		Set<String> secureLinkIds = new HashSet<>();
		/* Create a list of the reserved link IDs */
		for (SwpEventLinkAllocation secureEventLinkAllocation : fSecureAllocations)
			secureLinkIds.add(secureEventLinkAllocation.getLinkId());
		/* Create a list of the allocated event IDs */
		for (SwpEventLinkAllocation userEventLinkAllocation : fUserEventLinkAllocations)
			userEventLinkIds.add(userEventLinkAllocation.getFirstEventLink().getEvent().getId());
		List<SwpLink> unusedLinks = new ArrayList<>();

		if (fBspConfig != null) {
			/* Gather any unused links. */
			for (SwpEventLinkAllocation eventLinkAllocation : fEventLinkAllocations) {
				// A link is reported as unused when its allocated event was not placed by the user
				// and its link is not reserved by a zone.
				if (!userEventLinkIds.contains(eventLinkAllocation.getFirstEventLink().getEvent().getId())) {
					if (!secureLinkIds.contains(eventLinkAllocation.getLinkId())) {
						/* get the link from the configuration */
						if (null != fBspConfig.findLink(eventLinkAllocation.getLinkId()))
							unusedLinks.add(fBspConfig.findLink(eventLinkAllocation.getLinkId()));
					}
				}
			}
		}
		return unusedLinks;
	}

	/**
	 * Find out whether there are any user link allocations
	 * that couldn't be allocated.
	 * @return true if there are unallocated user link allocations
	 */
	public boolean hasUnallocatedUserEventLinks() {
		/* Iterate the event links to see if any aren't allocated. */
		for (SwpEventLink eventLink : fAllEventLinks) {
			// This set is only created empty here and nothing in this class adds to it, so from
			// this class alone the method returns false.
			if (fUnallocatedEventIds.contains(eventLink.getEvent().getId()))
				return true;
		}
		return false;
	}

	public void save(Document document) {
		/* 
		 * Replace the configuration element with a new clean element. 
		 * This ensures the order of attributes and old configuration stuff is ditched.
		 */
		Node configNode = DocumentUtilsCore.replaceChildElement(document, CONFIG_ELEMENT_NAME);

		/* Save all the user events */
		for (SwpEvent event : fUserEvents) {
			Element eventElement = configNode.getOwnerDocument().createElement(EVENT_ELEMENT_NAME);
			eventElement.setAttribute(EVENT_ATTRIBUTE_NAME, event.getId());
			configNode.appendChild(eventElement);
		}
		/* Save all the user link allocations */
		for (SwpEventLinkAllocation eventLinkAllocation : fUserEventLinkAllocations) {
			Element eventLinkElement = configNode.getOwnerDocument().createElement(EVENT_LINK_ELEMENT_NAME);
			eventLinkElement.setAttribute(EVENT_ATTRIBUTE_NAME, eventLinkAllocation.getFirstEventLink().getEvent().getId());
			eventLinkElement.setAttribute(LINK_ATTRIBUTE_NAME, eventLinkAllocation.getLinkId());
			configNode.appendChild(eventLinkElement);
		}
	}

	public void load(Document document, ICmsisZoneAssignments azone) {
		// Without a BSP configuration the document and zones are ignored, because stored IDs
		// cannot be resolved.
		if (fBspConfig == null)
			return;
		/* Iterate the children of the root to find the configuration elements */
		Element documentElement = document.getDocumentElement();
		for (Node docChild : DocumentUtilsCore.iterableChildNodes(documentElement)) {
			/* If this is the configuration element .. */
			if (docChild.getNodeName().equals(CONFIG_ELEMENT_NAME)) {
				/* Iterate the children of the ELC configuration element */
				for (Node configChild : DocumentUtilsCore.iterableChildNodes(docChild)) {
					/* Get the node event id and find the corresponding event */
					if (configChild.getNodeName().equals(EVENT_ELEMENT_NAME)) {
						// The attribute is read without a presence check; an element that lacks it
						// makes getNamedItem return null.
						String eventId = configChild.getAttributes().getNamedItem(EVENT_ATTRIBUTE_NAME).getNodeValue();
						SwpEvent event = fBspConfig.findEvent(eventId);
						// Unknown event IDs are dropped silently, so saving afterwards removes
						// them from the document.
						if (event != null)
							fUserEvents.add(event);
					}
					/* Get the node event id and find the corresponding event link */
					if (configChild.getNodeName().equals(EVENT_LINK_ELEMENT_NAME)) {
						String eventId = configChild.getAttributes().getNamedItem(EVENT_ATTRIBUTE_NAME).getNodeValue();
						String linkId = configChild.getAttributes().getNamedItem(LINK_ATTRIBUTE_NAME).getNodeValue();
						SwpEvent event = fBspConfig.findEvent(eventId);
						SwpLink link = fBspConfig.findLink(linkId);
						/* if the event and link are valid, create a link allocation for them */
						if (event != null && link != null)
							createUserEventLinkAllocation(eventId, link);
					}
				}
			}
		}

		if (azone != null) {
			// Only zone peripherals named exactly "ELC" are read; each slot of such a partition is
			// matched to a BSP link by the link's value, not its ID.
			List<ICmsisZonePeripheralPartition> partitions = azone.getPeripherals().stream().filter(x->x.getName().equals(ELC_PERIPHERAL_NAME)).toList();
			for (ICmsisZonePeripheralPartition partition : partitions) {
				for (ICmsisZonePeripheralPartitionSlot slot : partition.getSlots()) {
					// The multicore flag is read once when the class loads; with the system
					// property unset it defaults to true.
					if (MULTICORE_ENABLED) {
						// the default allocated event
						Optional<SwpEventLink> allocatedEvent = createAllocatedEventLink(azone, slot.getName());
						allocatedEvent.ifPresent(eventLink -> {
							// see IF the link is available
							Optional<SwpLink> link = getEventLink(slot);
							// A slot whose name matches no BSP link reserves nothing.
							link.ifPresent(l -> fSecureAllocations.add(new SwpEventLinkAllocation(l.getId(), eventLink)));
						});
					} else {
						// check the zone for secure partition
						if (slot.getSecurity().equals(ICmsisZoneAssignments.Security.SECURE))
						{
							// Someone else is controlling this resource. 
							Optional<SwpLink> link = getEventLink(slot);
							// Without multicore only secure slots are reserved, and all of them
							// share the single static secure placeholder link.
							link.ifPresent(l -> fSecureAllocations.add(new SwpEventLinkAllocation(l.getId(), SECURE_EVENT_LINK)));
						}
					}
				}
			}
		}
	}
	
	/**
	 * Returns the SWP link associated with the slot.
	 * @param slot - the allocation slot
	 * @return the link if found
	 */
	private Optional<SwpLink> getEventLink(ICmsisZonePeripheralPartitionSlot slot)
	{
		if (fBspConfig != null)
		{
			// The first link whose value equals the slot name wins.
			return fBspConfig.getLinks().stream().filter(l->l.getValue().equals(slot.getName())).findFirst();
		}
		return Optional.empty();
	}

	/**
	 * Generate a user link allocation report.
	 * @param report the report record.
	 */
	public void generateReport(DDSCReportRecord report) {
		if (fBspConfig != null && report != null) {
			DDSCReportRecord eventLinkRecords = report.createRecord("User Event Links"); //$NON-NLS-1$
			for (SwpEventLinkAllocation eventLinkAllocation : fUserEventLinkAllocations) {
				String eventDisplay = eventLinkAllocation.getFirstEventLink().getEvent().getDisplay();
				eventDisplay = eventDisplay.substring(eventDisplay.lastIndexOf('|') + 1);
				// findLink is not checked for null here, so every user allocation is expected to
				// point at a link the BSP knows; load only creates allocations whose link was
				// found.
				String linkDisplay = fBspConfig.findLink(eventLinkAllocation.getLinkId()).getDisplay();
				linkDisplay = linkDisplay.substring(linkDisplay.lastIndexOf('|') + 1);
				eventLinkRecords.createRecord(String.format("%s: %s", eventDisplay, linkDisplay)); //$NON-NLS-1$
			}
			// An empty record follows the entries as a spacer, and it is written even when there
			// are none.
			eventLinkRecords.createRecord(); // just white space
		}
	}

	private Optional<SwpEventLink> createAllocatedEventLink(ICmsisZoneAssignments azone, String slotName) {
		Optional<ICmsisZoneZone> zone = azone.getPeripheralZone(slotName);
		if (zone.isEmpty())
			return Optional.empty();
		// Example description: the core display (or core name when the display is null), then the
		// secure text if the zone is secure, then a space and the allocation text.
		StringBuilder description = new StringBuilder();
		{
			// append the core name to the description
			String coreId = zone.get().getCore();
			azone.getDevice().getCores().stream().filter(c->c.getName().equals(coreId))
			.findFirst()
			.map(c->Optional.ofNullable(c.getDisplay()).orElse(c.getName()))
			.ifPresent(description::append);
		}
		if (zone.get().getSecurity().equals(ICmsisZoneAssignments.Security.SECURE)) {
			// The space is added only when a core name is already present, so it never leads the
			// description.
			if (description.length() > 0)
				description.append(' ');
			description.append(Messages.ELC_Secure);
		}
		// This space is always added, so with no core found and no secure text the description
		// begins with a space.
		description.append(' ');
		description.append(Messages.ELC_Allocation);
		// The placeholder event has an empty ID and is not one of the BSP events.
		SwpEvent event = new SwpEvent("", description.toString(), "NONE", ""); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		SwpEventLink link = new SwpEventLink(event, null, null);
		return Optional.of(link);
	}

	/**
	 * Synchronized so that concurrent callers share one lazily created allocator.
	 */
	private synchronized EventLinkAllocator getEventLinkAllocator() {
		if (fEventLinkAllocator == null)
			fEventLinkAllocator = new EventLinkAllocator();
		return fEventLinkAllocator;
	}
}
