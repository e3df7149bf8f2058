/*
 * Turns an interrupt array into FreeMarker data. "allocations" holds one wrapped entry per
 * non-null slot, carrying its slot number, and "isrs" holds the distinct ISR names in order of
 * first appearance.
 */
package com.velrator.cdt.ddsc.internal.configurator.model.freemarker;

import com.velrator.cdt.ddsc.internal.configurator.model.properties.SwpInterrupt;
import com.velrator.cdt.ddsc.internal.configurator.model.properties.SwpInterruptAllocation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FreeMarkerInterruptAllocations
{
	private static final String DATA_ALLOCATIONS	= "allocations";
	private static final String DATA_ISRS			= "isrs";
	
	public static class AllocationData extends SwpInterruptAllocation
	{
		public AllocationData(int number, SwpInterrupt interrupt)
		{
			super(number, interrupt);
		}
		public String getDisplay()
		{
			String display = getInterrupt().getEvent().getDisplay();
			// Keeps the text after the last '|', so "X|Y" gives "Y". Without a '|' the whole
			// string is kept.
			return display.substring(display.lastIndexOf('|') + 1);
		}
		public String getValue()
		{
			return getInterrupt().getEvent().getValue();
		}
		public String getIsr()
		{
			return getInterrupt().getIsr();
		}
	}
	
	public static Map<String, Object>getData(SwpInterrupt[] interrupts)
	{
			
		Map<String, Object> map = new HashMap<String, Object>();
		List<Object> allocations = new ArrayList<Object>();
		// The LinkedHashSet drops repeated ISR names but keeps the order in which they first
		// appear.
		Set<Object> isrs = new LinkedHashSet<Object>();

		int number = 0;
		for (SwpInterrupt interrupt : interrupts)
		{
			if (interrupt != null)
			{
				allocations.add(new AllocationData(number, interrupt));
				isrs.add(interrupt.getIsr());
			}
			// The counter advances for null slots too, so each number equals the array index. For
			// [a, null, b], a gets 0 and b gets 2.
			number++;
		}
		map.put(DATA_ALLOCATIONS, allocations);
		map.put(DATA_ISRS, isrs);
		return map;
	}

}
