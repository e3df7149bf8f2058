package com.velrator.cdt.ddsc.internal.configurator.model.utils;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.velrator.cdt.ddsc.internal.configurator.model.properties.CachedConstraintEvaluator;
import com.velrator.cdt.ddsc.internal.configurator.model.properties.SwpConstraint;
import com.velrator.cdt.ddsc.internal.configurator.model.properties.SwpEvent;
import com.velrator.cdt.ddsc.internal.configurator.model.properties.SwpInterrupt;
import com.velrator.cdt.ddsc.internal.configurator.model.properties.SwpInterruptAllocation;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

/**
 * Allocates the interrupts of the requested events to IRQ slots, taking the
 * pre-allocated interrupts and the event constraints into account.
 */
@JsonAutoDetect(fieldVisibility = Visibility.ANY)
public class EventManager {
	/**
	 * Quoted because replaceAll takes a regex.
	 */
	private static final String DESTINATIONS_TOKEN = Pattern.quote("${_destinations}"); //$NON-NLS-1$

	//this is the resulting mapping from slot index to interrupt
	private Collection<SwpInterrupt>[] fAllocatedEvents;

	//this is used for evaluating internally which event is preferred for which slot
	private Set<SwpInterrupt>[] fUnallocatedEvents = new LinkedHashSet[0];

	//contains the number of allocated interrupts
	private int fAllocatedCount;
	//contains the total number of irq
	private int fIrqCount;

	@JsonIgnore
	private CachedConstraintEvaluator fEventConstraintEvaluator = new CachedConstraintEvaluator(100);

	/**
	 * Slots are 0..irqCount-1; a pre-allocated or fixed slot outside that range throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public synchronized Collection<SwpInterrupt>[] getEventAllocations(int irqCount,
			Collection<SwpInterrupt> requestedEvents, Collection<SwpInterruptAllocation> preAllocatedEvents,
			boolean includePreAllocatedEvents, boolean overwritePreAllocatedEvents) {
		fIrqCount = irqCount;
		resetAllocations(requestedEvents);

		// When not overwriting, pre-allocations are placed first so requested events only fill
		// remaining slots.
		if (!overwritePreAllocatedEvents) {
			for (SwpInterruptAllocation preAllocatedEvent : preAllocatedEvents) {
				fAllocatedEvents[preAllocatedEvent.getSlot()].add(preAllocatedEvent.getInterrupt());
				fAllocatedCount++;
			}
		}

		int allocatedCountInLoop = 0;

		//try first all single allocations from fUnallocatedEvents
		do {
			allocatedCountInLoop = fAllocatedCount;
			for (int slot = 0; slot < fIrqCount; slot++) {
				Set<SwpInterrupt> unallocatedEvents = fUnallocatedEvents[slot];
				//a single allocation for a slot
				if (1 == unallocatedEvents.size()) {
					SwpInterrupt interrupt = unallocatedEvents.stream().findFirst().get();

					tryAllocation(slot, interrupt);
				}
			}
		} while (fAllocatedCount > allocatedCountInLoop);

		//while allocation is attempted		
		do {
			allocatedCountInLoop = fAllocatedCount;
			//check how "often" every event is referenced (appears in multiple slots)
			Map<SwpInterrupt, Integer> slotCountPerEvent = new HashMap<>();
			for (int slot = 0; slot < fIrqCount; slot++) {
				//for all slots that are not yet allocated 
				if (fAllocatedEvents[slot].isEmpty()) {
					Set<SwpInterrupt> unallocatedEvents = fUnallocatedEvents[slot];
					for (SwpInterrupt swpInterrupt : unallocatedEvents) {
						Integer slotCount = slotCountPerEvent.get(swpInterrupt);
						slotCountPerEvent.put(swpInterrupt, slotCount == null ? 1 : slotCount + 1);
					}
				}
			}

			// No candidates remain in any empty slot, so further rounds cannot allocate.
			if (slotCountPerEvent.isEmpty()) {
				break;
			}

			//find the minimum references for an event
			int minSlotCountInLoop = Collections.min(slotCountPerEvent.values());
			for (int slot = 0; slot < fIrqCount; slot++) {
				// Iterates a copy because tryAllocation removes the event from every slot set.
				Set<SwpInterrupt> unallocatedEvents = new LinkedHashSet<>(fUnallocatedEvents[slot]);
				for (SwpInterrupt event : unallocatedEvents) {
					Integer slotCount = slotCountPerEvent.get(event);
					//try the allocation only for those events that are referenced min
					if (slotCount != null && minSlotCountInLoop == slotCount) {
						tryAllocation(slot, event);
					}
				}
			}
		} while (fAllocatedCount > allocatedCountInLoop);

		// Final pass takes any remaining candidate for a slot that is still empty.
		for (int slot = 0; slot < fIrqCount; slot++) {
			Set<SwpInterrupt> unallocatedEvents = new LinkedHashSet<>(fUnallocatedEvents[slot]);
			for (SwpInterrupt swpEvent : unallocatedEvents) {
				tryAllocation(slot, swpEvent);
			}
		}

		// When overwriting, pre-allocations only fill slots requested events left empty.
		if (overwritePreAllocatedEvents) {
			for (SwpInterruptAllocation preAllocatedEvent : preAllocatedEvents) {
				//put the pre-allocated interrupt only into slots that are still empty
				if (fAllocatedEvents[preAllocatedEvent.getSlot()].isEmpty()) {
					fAllocatedEvents[preAllocatedEvent.getSlot()].add(preAllocatedEvent.getInterrupt());
					fAllocatedCount++;
				}
			}
		}

		if (!includePreAllocatedEvents) {
			for (SwpInterruptAllocation preAllocatedEvent : preAllocatedEvents) {
				// Hides pre-allocated interrupts from the result while they still blocked their
				// slots during allocation.
				fAllocatedEvents[preAllocatedEvent.getSlot()].remove(preAllocatedEvent.getInterrupt());
			}
		}

		return fAllocatedEvents;
	}

	/**
	 * Get the allocated interrupts of the slots in which the given event is
	 * still unallocated.
	 */
	public List<SwpInterrupt> getBlockingAllocations(SwpEvent event) {
		List<SwpInterrupt> blockingEvents = new ArrayList<>();
		for (int slot = 0; slot < fUnallocatedEvents.length; slot++) {
			if (fUnallocatedEvents[slot].stream().map(SwpInterrupt::getEvent).anyMatch(e -> e.equals(event))) {
				blockingEvents.addAll(fAllocatedEvents[slot]);
			}
		}
		return blockingEvents;
	}

	private void tryAllocation(int slot, SwpInterrupt event) {
		// An event with a fixed IRQ slot is added even if the slot is occupied, so a slot can hold
		// several interrupts.
		if (fAllocatedEvents[slot].isEmpty() || event.getEvent().getIrqSlot().isPresent()) {
			fAllocatedEvents[slot].add(event);
			fAllocatedCount++;
			for (Set<SwpInterrupt> unallocated : fUnallocatedEvents) {
				unallocated.remove(event);
			}
		}
	}

	/**
	 * resets all allocation data
	 * note the constraints are evaluated already inside the fUnallocatedEvents!
	 */
	private void resetAllocations(Collection<SwpInterrupt> requestedEvents) {
		// Sets are linked so candidate order, and with it allocation order, follows the order of
		// requested events.
		fUnallocatedEvents = new LinkedHashSet[fIrqCount];
		fAllocatedEvents = new LinkedHashSet[fIrqCount];
		for (int i = 0; i < fIrqCount; i++) {
			fUnallocatedEvents[i] = new LinkedHashSet<>();
			fAllocatedEvents[i] = new LinkedHashSet<>();
		}

		for (SwpInterrupt requestedInterrupt : requestedEvents) {
			// Null requests are skipped.
			if (requestedInterrupt != null) {
				Optional<Integer> irqSlot = requestedInterrupt.getEvent().getIrqSlot();
				if (irqSlot.isPresent()) {
					// A fixed slot bypasses constraint evaluation and makes the event a candidate
					// only there.
					fUnallocatedEvents[irqSlot.get()].add(requestedInterrupt);
				} else {
					//evaluates the constraint for each event
					evaluateUnallocatedEvent(requestedInterrupt);
				}
			}
		}

		fAllocatedCount = 0;
	}

	//adds the valid destinations for the event
	private void evaluateUnallocatedEvent(SwpInterrupt requestedInterrupt) {
		SwpConstraint constraint = requestedInterrupt.getEvent().getConstraint();
		if (constraint == null) {
			// Without a constraint the event is a candidate for every slot.
			for (int slot = 0; slot < fIrqCount; slot++) {
				fUnallocatedEvents[slot].add(requestedInterrupt);
			}
		} else {
			String eventId = requestedInterrupt.getEvent().getId();
			// Quoted so the event id is matched literally in the regex.
			String eventIdToken = Pattern.quote("${" + eventId + "}");
			// Destinations become a quoted list, e.g. a and b give ["a","b"].
			String destinations = requestedInterrupt.getDestinations().stream()
					.map(d -> MessageFormat.format("\"{0}\"", d))
					.collect(Collectors.joining(",", "[", "]"));

			String constraintExpression = constraint.getExpression().replaceAll(DESTINATIONS_TOKEN, destinations);

			for (int slot = 0; slot < fIrqCount; slot++) {
				// The event's own token is replaced by the candidate slot number, so the
				// constraint is checked once per slot.
				String expression = constraintExpression.replaceAll(eventIdToken, Integer.toString(slot));
				if (fEventConstraintEvaluator.isSatisfied(expression, eventId, constraint.getId())) {
					fUnallocatedEvents[slot].add(requestedInterrupt);
				}
			}
		}
	}
}
