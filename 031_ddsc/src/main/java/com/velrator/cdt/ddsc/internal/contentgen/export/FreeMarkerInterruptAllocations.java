/*
 * Turns an array of interrupt collections, where the array index is the slot number, into
 * FreeMarker template data. Each interrupt becomes an AllocationData that exposes display, value
 * and ISR for the template. The map holds "allocations", a flat list of every wrapper;
 * "slotAllocations", mapping slot to its list for non-empty slots only; and "isrs", the ISR names
 * without duplicates in first-seen order.
 */
package com.velrator.cdt.ddsc.internal.contentgen.export;

import com.velrator.cdt.ddsc.internal.configurator.model.properties.SwpInterrupt;
import com.velrator.cdt.ddsc.internal.configurator.model.properties.SwpInterruptAllocation;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FreeMarkerInterruptAllocations {

	private static final String DATA_ALLOCATIONS = "allocations"; //$NON-NLS-1$
	private static final String DATA_SLOT_ALLOCATIONS = "slotAllocations"; //$NON-NLS-1$
	private static final String DATA_ISRS = "isrs"; //$NON-NLS-1$
	
	public static class AllocationData extends SwpInterruptAllocation {

		public AllocationData (int slot, SwpInterrupt interrupt) {
			super (slot, interrupt);
		}
		
		/**
		 * @return the display
		 */
		public String getDisplay() {
			String display = getInterrupt().getEvent().getDisplay();
			// Keeps the text after the last '|'. With no '|', the whole display is returned.
			return display.substring (display.lastIndexOf ('|') + 1);
		}
		
		/**
		 * @return the value
		 */
		public String getValue() {
			return getInterrupt().getEvent().getValue();
		}
		
		/**
		 * @return the isr
		 */
		public String getIsr() {
			return getInterrupt().getIsr();
		}
	}

	public static Map<String, Object> getData (Collection <SwpInterrupt> [] interrupts) {
		Map<String, Object> map = new HashMap<>();

		List<Object> allocations = new ArrayList<>();
        // The LinkedHashSet drops repeated ISR names while keeping the order in which they first
        // appear.
        Set<Object> isrs = new LinkedHashSet<> ();
        // The LinkedHashMap keeps slots in insertion order, which is ascending because slots are
        // added by increasing index.
        HashMap<Integer, List<Object>> slotAllocations  = new LinkedHashMap<> ();

        // slot increases once per array element, including empty ones, so it always equals the
        // array index. For example, [{a}, {}, {b, c}] gives slotAllocations {0: [a], 2: [b, c]}
        // and allocations [a, b, c].
        int slot = 0;
		for (Collection <SwpInterrupt> interruptSet : interrupts) {
			List <Object> slotAllocs = new ArrayList <> ();
			for (SwpInterrupt interrupt : interruptSet) {
				AllocationData data = new AllocationData (slot, interrupt);
				slotAllocs.add (data);
				allocations.add (data);
				isrs.add (interrupt.getIsr());
			}
			// Empty slots get no map entry, so templates see only slots that hold interrupts.
			if (!slotAllocs.isEmpty()) {
				slotAllocations.put (slot, slotAllocs);
			}
			slot++;
		}

        map.put (DATA_SLOT_ALLOCATIONS, slotAllocations);
        map.put (DATA_ALLOCATIONS, allocations);
        map.put (DATA_ISRS, isrs);

		return map;
	}
}
