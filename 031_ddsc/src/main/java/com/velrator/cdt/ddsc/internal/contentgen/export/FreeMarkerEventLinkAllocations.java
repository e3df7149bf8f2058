/*
 * Builds FreeMarker template data from event link allocations. The map holds one key,
 * "allocations", whose list contains an AllocationData wrapper for each non-null allocation in
 * iteration order. Each wrapper reports the value of the link that BspConfiguration finds for the
 * allocation's link id, instead of the id itself.
 */
package com.velrator.cdt.ddsc.internal.contentgen.export;

import com.velrator.cdt.ddsc.internal.configurator.model.bsp.BspConfiguration;
import com.velrator.cdt.ddsc.internal.configurator.model.properties.SwpEventLinkAllocation;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * freemarker data for allocations based on the BspConfiguration properties. 
 */
public class FreeMarkerEventLinkAllocations {

	private static final String DATA_ALLOCATIONS = "allocations"; //$NON-NLS-1$

	public static class AllocationData extends SwpEventLinkAllocation {

		public AllocationData (SwpEventLinkAllocation eventLink, BspConfiguration fBspConfig) {
			// The superclass receives the found link's value as its link id, so getLink returns
			// that value.
			super (
					fBspConfig.findLink (eventLink.getLinkId()).getValue(),
					eventLink.getFirstEventLink());
		}

		/**
		 * @return the link id
		 */
		public String getLink() {
			return getLinkId();
		}
		
		/**
		 * @return the display
		 */
		public String getDisplay() {
			String display = getFirstEventLink().getEvent().getDisplay();
			// Keeps the text after the last '|'. For example, "A|B|C" gives "C". Without a '|',
			// lastIndexOf returns -1, so the start is 0 and the whole display is returned.
			return display.substring (display.lastIndexOf ('|') + 1);
		}
		
		/**
		 * @return the value
		 */
		public String getValue() {
			return getFirstEventLink().getEvent().getValue();
		}
	}

	public static Map<String, Object> getData (BspConfiguration fBspConfig, Collection <SwpEventLinkAllocation> eventLinks) {
		Map<String, Object> map = new HashMap<>();

		List<Object> allocations = new ArrayList<> ();
		
		for (SwpEventLinkAllocation eventLink: eventLinks) {
        	// Null entries in the collection are skipped instead of wrapped.
        	if (eventLink != null) {
        		allocations.add (new AllocationData (eventLink, fBspConfig));
        	}
		}
		//store the allocations
		map.put (DATA_ALLOCATIONS, allocations);

		return map;
	}
}
