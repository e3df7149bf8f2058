package com.velrator.cdt.ddsc.cmsis.zone.api;

import java.util.Collections;
import java.util.Map;
import java.util.Optional;

/**
 * Definition of a memory region from the default CMSIS file. 
 * Note that other sources of memory definition could be possible.
 */
public interface ICmsisZoneMemoryResource {
	
	/**
	 * Get the name of the memory.
	 * 
	 * @return Name of the memory.
	 */
	public String getName();
	
	/**
	 * Get the start of the memory as defined originally in the CMSIS XML file.
	 * 
	 * @return Start of the memory resource.
	 */
	public long getStart();
	
	
	/**
	 * Get the size of the memory.
	 * 
	 * @return Size of the memory.
	 */
	public long getSize();
	
	
	/**
	 * Get the physical address if one is available.
	 * 
	 * @return The physical address or empty.
	 */
	default public Optional<Long> getPhysical() {
		// Resources without a physical address return empty, so callers need a fallback such as
		// getStart.
		return Optional.empty();
	}

	/**
	 * Get the security state of the memory resource.
	 * 
	 * @return Security state.
	 */
	default public ICmsisZoneAssignments.Security getSecurity() {
		// The default means no security attribute was given.
		return ICmsisZoneAssignments.Security.UNDEFINED;
	};
	
	
	/**
	 * Get the user provided information for the memory region. The information is provided with
	 * the "info" attribute in the memory region.
	 * 
	 * @return The info attribute string.
	 */
	default public Optional<String> getInfo() {
		// The info text from the memory region. CmsisZoneMemoryResource returns it with its
		// "@key:value" tokens removed.
		return Optional.empty();
	}
	
	/**
	 * Get the core the memory region belongs to. The information is provided with
	 * the "core" attribute in the memory region.
	 * 
	 * @return The core attribute string.
	 */
	default public Optional<String> getCore() {
		return Optional.empty();
	}
	
	
	/**
	 * Get the user provided information attributes for the memory region, as key/value.
	 * The attributes are provided in the info text as "@key:value".
	 * 
	 * @return The info attribute value.
	 */
	default public Map<String,String> getInfoAttributes() {
		// An empty map by default. Keys follow the "@key:value" form, and a value may be empty.
		return Collections.emptyMap();
	}
}
