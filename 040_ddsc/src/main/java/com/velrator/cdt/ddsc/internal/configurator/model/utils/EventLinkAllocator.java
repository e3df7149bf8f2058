/*
 * Assigns requested event links to link ids, keeping one allocation per link id, and builds
 * per-property export values from the chosen links' values. calculateAllocations first fills the
 * allocations with the pre-allocated entries, then overrides them with copies of the user
 * allocations. It then places each requested event link. It first tries an existing allocation
 * whose first event has the same event id. Otherwise it uses the first link that has no allocation
 * yet, as long as the property's link constraint passes in the cached evaluator. Afterwards each
 * unassigned link gets a placeholder, and the result is ordered by the given links. The getters
 * return the state of the last calculation.
 */
package com.velrator.cdt.ddsc.internal.configurator.model.utils;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.velrator.cdt.ddsc.internal.configurator.model.properties.AbstractSwpContainer;
import com.velrator.cdt.ddsc.internal.configurator.model.properties.CachedConstraintEvaluator;
import com.velrator.cdt.ddsc.internal.configurator.model.properties.SwpConstraint;
import com.velrator.cdt.ddsc.internal.configurator.model.properties.SwpEvent;
import com.velrator.cdt.ddsc.internal.configurator.model.properties.SwpEventLink;
import com.velrator.cdt.ddsc.internal.configurator.model.properties.SwpEventLinkAllocation;
import com.velrator.cdt.ddsc.internal.configurator.model.properties.SwpLink;
import com.velrator.cdt.ddsc.internal.configurator.model.properties.SwpProperty;
import com.velrator.cdt.ddsc.internal.configurator.model.properties.SwpPropertyKeyDeserializer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

/**
 * Allocates event links to links according to the link constraints of the properties
 * and the user's allocation preferences.
 */
@JsonAutoDetect(fieldVisibility = Visibility.ANY)
public class EventLinkAllocator {

	/**
	 * Quoted so that replaceAll treats the token as literal text rather than as a regex.
	 */
	private static final String LINK_TOKEN = Pattern.quote("${_link}");

	/**
	 * Placeholder allocation for links that nothing was assigned to.
	 */
	private static final SwpEventLink NO_EVENT = new SwpEventLink( //
			new SwpEvent("",
					Messages.EventLinkAllocator_NoAllocation, "NONE", ""), null, null);

	@JsonDeserialize(keyUsing = SwpPropertyKeyDeserializer.class)
	private Map<SwpProperty, String> fPropertyExportValues = new HashMap<>();

	private Collection<SwpEventLinkAllocation> fEventLinkAllocations = new ArrayList<>();

	@JsonIgnore
	private final CachedConstraintEvaluator fEventLinkConstraintEvaluator = new CachedConstraintEvaluator(100);

	public void calculateAllocations(Collection<SwpLink> links,
	        Collection<SwpEventLink> requestedEventLinks,
	        List<SwpEventLinkAllocation> fUserEventLinkAllocations,
	        Collection<SwpEventLinkAllocation> preAllocatedEventLinks,
	        boolean includePreAllocatedEventLinks) {
		// Both results are reset, so each call fully replaces the state of the previous
		// calculation.
		fEventLinkAllocations.clear();
		fPropertyExportValues.clear();
		Map<String, SwpEventLinkAllocation> allocations = new LinkedHashMap<>();

		for (SwpEventLinkAllocation allocation : preAllocatedEventLinks) {
			allocations.put(allocation.getLinkId(), allocation);
		}

		// copy the user allocations
		for (SwpEventLinkAllocation userEventLinkAllocation : fUserEventLinkAllocations) {
			SwpEventLinkAllocation allocation = new SwpEventLinkAllocation(userEventLinkAllocation.getLinkId(),
			        userEventLinkAllocation.getFirstEventLink());
			// User allocations are put after the pre-allocations, so for the same link id the
			// user's choice replaces the pre-allocated one. The copy keeps only the first event
			// link.
			allocations.put(allocation.getLinkId(), allocation);
		}

		for (SwpEventLink eventLink : requestedEventLinks) {
			SwpProperty property = eventLink.getProperty();
			SwpConstraint linkConstraint = property.getLinkConstraint();

			// Event links whose property has no link constraint are not allocated at all.
			if (linkConstraint == null) {
				continue;
			}

			boolean allocated = false;

			for (Map.Entry<String, SwpEventLinkAllocation> entry : allocations.entrySet()) {
				if (entry.getValue().getFirstEventLink().getEvent().getId().equals(eventLink.getEvent().getId())) {
					String expression = linkConstraint.getExpression().replaceAll(LINK_TOKEN, entry.getKey());
					AbstractSwpContainer container = eventLink.getContainer();
					// Without a container the constraint is not evaluated, and the first
					// allocation with a matching event id is accepted.
					if (container == null) {
						entry.getValue().addEventLink(eventLink);
						setExportPropertyValue(property, findLinkValue(entry.getValue().getLinkId(), links));
						allocated = true;
						break;
					}

					expression = container.withPropertyValues(expression);
					if (fEventLinkConstraintEvaluator.isSatisfied(expression, eventLink.getEvent().getId(),
					        linkConstraint.getId())) {
						entry.getValue().addEventLink(eventLink);
						setExportPropertyValue(property, findLinkValue(entry.getValue().getLinkId(), links));
						allocated = true;
						break;
					}
				}
			}

			if (!allocated) {
				for (SwpLink link : links) {
					// Only links absent from the map count as free, so links already holding a
					// user, pre-allocated or earlier allocation are skipped.
					if (!allocations.containsKey(link.getId())) {
						String expression = linkConstraint.getExpression().replaceAll(LINK_TOKEN, link.getId());
						AbstractSwpContainer container = eventLink.getContainer();
						if (container != null) {
							expression = container.withPropertyValues(expression);
							if (fEventLinkConstraintEvaluator.isSatisfied(expression, eventLink.getEvent().getId(),
							        linkConstraint.getId())) {
								createSwpEventLinkAllocation(allocations, eventLink, property, link);
								break;
							}
						} else {
							createSwpEventLinkAllocation(allocations, eventLink, property, link);
							break;
						}
					}
				}
			}
		}

		for (SwpLink link : links) {
			// putIfAbsent keeps existing allocations, so only links with nothing assigned show
			// NO_EVENT.
			allocations.putIfAbsent(link.getId(), new SwpEventLinkAllocation(link.getId(), NO_EVENT));
		}

		if (!includePreAllocatedEventLinks) {
			for (SwpEventLinkAllocation allocation : preAllocatedEventLinks) {
				// The identity comparison removes only pre-allocations that no user allocation
				// replaced. The link then has no entry, so the result holds null at that link's
				// position.
				if (allocations.get(allocation.getLinkId()) == allocation) {
					allocations.remove(allocation.getLinkId());
				}
			}
		}

		fEventLinkAllocations = links.stream().map(l -> allocations.get(l.getId())).collect(Collectors.toList());
	}

	private String findLinkValue(String linkId, Collection<SwpLink> links) {
		// Requires linkId to be among links; otherwise get() throws NoSuchElementException.
		return links.stream().filter(l -> l.getId().equals(linkId)).findFirst().map(l -> l.getValue()).get();
	}

	private void createSwpEventLinkAllocation(Map<String, SwpEventLinkAllocation> allocations,
	        SwpEventLink eventLink,
	        SwpProperty property,
	        SwpLink link) {
		allocations.put(link.getId(), new SwpEventLinkAllocation(link.getId(), eventLink));
		setExportPropertyValue(property, link.getValue());
	}

	private void setExportPropertyValue(SwpProperty property, String linkValue) {
		// Without a bitmap prefix, the latest link value replaces the previous one. With a prefix,
		// each value is appended as prefix + value + " | ". For example, prefix "B_" with link
		// values "1" then "2" gives "B_1 | B_2 | ".
		if (property.getBitmapPrefix() == null) {
			fPropertyExportValues.put(property, linkValue);
		} else {
			fPropertyExportValues.put(property,
			        fPropertyExportValues.getOrDefault(property, "") + property.getBitmapPrefix() + linkValue
			                + " | ");
		}
	}

	/**
	 * Returns the event link allocations, in the order of the links.
	 */
	public Collection<SwpEventLinkAllocation> getEventLinkAllocations() {
		return new ArrayList<>(fEventLinkAllocations);
	}

	/**
	 * Returns the export value for the property - either as a bitmap expression,
	 * a property value or null.
	 * 
	 * @param property the property
	 */
	public String getPropertyExportValue(SwpProperty property) {
		String eventsValue = fPropertyExportValues.get(property);
		if (eventsValue != null && property.getBitmapPrefix() != null) {
			// The property's export value is appended after the trailing " | ", so the example
			// above ends as "B_1 | B_2 | " followed by that value.
			eventsValue = eventsValue + property.getExportValue();
		}
		return eventsValue;
	}
}
