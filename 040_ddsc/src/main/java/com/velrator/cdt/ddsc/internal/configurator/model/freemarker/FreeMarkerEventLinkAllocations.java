/*
 * Turns event link allocations into a map for a FreeMarker template. The list sits under the key
 * "allocations", and each entry is wrapped so the template can read link, display and value as
 * bean properties.
 */
package com.velrator.cdt.ddsc.internal.configurator.model.freemarker;

import com.velrator.cdt.ddsc.internal.configurator.model.bsp.BspConfiguration;
import com.velrator.cdt.ddsc.internal.configurator.model.properties.SwpEventLinkAllocation;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FreeMarkerEventLinkAllocations
{
	private static final String DATA_ALLOCATIONS	= "allocations";
	
	public static class AllocationData extends SwpEventLinkAllocation
	{
		public AllocationData(SwpEventLinkAllocation allocation, BspConfiguration fBspConfig)
		{
			// The stored link id is replaced by the value of the link that the BSP configuration
			// finds for it. findLink must find that id, or the chained getValue call throws.
			super(fBspConfig.findLink(allocation.getLinkId()).getValue(), allocation.getFirstEventLink());
		}
		public String getLink()
		{
			return getLinkId();
		}
		public String getDisplay()
		{
			String display = getFirstEventLink().getEvent().getDisplay();
			// Keeps the text after the last '|': "A|B|C" gives "C". Text with no '|' is returned
			// whole, because lastIndexOf gives -1 and substring(0) is used.
			return display.substring(display.lastIndexOf('|') + 1);
		}
		public String getValue()
		{
			return getFirstEventLink().getEvent().getValue();
		}
	}
	
	public static Map<String, Object>getData(BspConfiguration fBspConfig, Collection<SwpEventLinkAllocation> eventLinks)
	{
			
		Map<String, Object> map = new HashMap<String, Object>();
		List<Object> allocations = new ArrayList<Object>();
		
		for (SwpEventLinkAllocation eventLink : eventLinks)
		{
			// Null entries are skipped, so the list can be shorter than the collection.
			if (eventLink != null)
			{
				allocations.add(new AllocationData(eventLink, fBspConfig));
			}
		}
		map.put(DATA_ALLOCATIONS, allocations);
		return map;
	}

}
