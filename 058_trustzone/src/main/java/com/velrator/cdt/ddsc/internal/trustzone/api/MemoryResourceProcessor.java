package com.velrator.cdt.ddsc.internal.trustzone.api;

import com.velrator.cdt.ddsc.cmsis.zone.api.ICmsisZoneAssignments;
import com.velrator.cdt.ddsc.cmsis.zone.api.ICmsisZoneAssignments.Security;
import com.velrator.cdt.ddsc.cmsis.zone.api.ICmsisZoneMemoryResource;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Processor for memory resources with active memory resolution based on physical mappings and security.
 *
 */
public class MemoryResourceProcessor {

  /**
   * Maps each core resource name, virtual or physical, to its physical resource.
   */
  private Map<String, ICmsisZoneMemoryResource> fPhysicalMemoryResourceMap;
  /**
   * Insertion-ordered, so virtual resources of the requested security come first, then the
   * physical ones not covered by them.
   */
  private Map<String, ICmsisZoneMemoryResource> fActiveMemoryResourceMap;
  /**
   * Includes resources that have no core when a core filter is given, and all resources when core
   * is null.
   */
  private List<ICmsisZoneMemoryResource> fCoreMemoryResources;

  /**
   * Constructs a MemoryResourceProcessor with the provided assignments, core, and security level.
   *
   * @param azone The assignments containing memory resources.
   * @param core   The core to filter resources.
   * @param security The security level to filter resources.
   */
  public MemoryResourceProcessor(ICmsisZoneAssignments azone, String core, Security security) {
    // Initialize the list and map of memory resources for the specified core
    fCoreMemoryResources = azone.getMemoryResources().stream()
        .filter(r -> isCoreResource(r, core)).toList();

    fPhysicalMemoryResourceMap = new HashMap<>();
    fActiveMemoryResourceMap = new LinkedHashMap<>();

    // Map to store physical resources using a unique key
    Map<String, ICmsisZoneMemoryResource> physicalResourceMap = new HashMap<>();

    // Resolve physical memory resources and map them by a unique key
    for (var resource : azone.getMemoryResources()) {
      // Only physical resources can be targets of a virtual resource.
      if (resource.getPhysical().isPresent()) {
        // Virtual resources contain a reference to their physical resource
        continue;
      }

      // Create a unique key for each physical memory resource
      String key = getResourceKey(resource.getStart(), resource.getCore().orElse(""));
      // Two physical resources with the same start and core collide here, and the later one wins.
      physicalResourceMap.put(key, resource);
    }

    // Resolve all virtual memory resources to their physical counterparts
    var inactiveMemories = new HashSet<String>();
    for (var resource : fCoreMemoryResources) {
      // A virtual resource whose physical address and core match no physical resource is left out
      // of both maps.
      resource.getPhysical()
          .map(p -> physicalResourceMap.get(getResourceKey(p, resource.getCore().orElse(""))))
          .ifPresent(physical -> {
            // Always map the active resource for the core
            fPhysicalMemoryResourceMap.put(resource.getName(), physical);

            // Active resource is for the requested security
            if (resource.getSecurity().equals(security)) {
              // Marks the physical memory as covered, so the later loop does not list it as active
              // a second time.
              fActiveMemoryResourceMap.put(resource.getName(), resource);
              inactiveMemories.add(physical.getName());
            }
          });
    }

    // Resolve all non-virtual memory resources
    for (var resource : fCoreMemoryResources) {
      // Runs after the virtual loop so inactiveMemories is complete before physical resources are
      // checked.
      if (resource.getPhysical().isPresent()) {
        // Already resolved while looping virtual resources
        continue;
      }

      // Always map the active resource for the core
      fPhysicalMemoryResourceMap.put(resource.getName(), resource);

      // Physical resource is active unless a virtual resource already covers it
      if (!inactiveMemories.contains(resource.getName())) {
        // Physical resources are not filtered by security, only by whether an active alias covers
        // them.
        fActiveMemoryResourceMap.put(resource.getName(), resource);
      }
    }
  }

  /**
   * Returns the physical memory resource for the specified resource name.
   *
   * @param resourceName The name of the resource.
   * @return The corresponding physical memory resource.
   */
  public ICmsisZoneMemoryResource getPhysicalMemoryResource(String resourceName) {
    // Returns null for names that are not core resources or whose virtual mapping did not resolve.
    return fPhysicalMemoryResourceMap.get(resourceName);
  }

  /**
   * Returns a collection of active memory resources for the specified core and security.
   *
   * @return Collection of active memory resources.
   */
  public Collection<ICmsisZoneMemoryResource> getActiveMemoryResources() {
    // Live view of the map's values in insertion order.
    return fActiveMemoryResourceMap.values();
  }

  /**
   * Returns an unmodifiable list of all memory resources for the specified core.
   *
   * @return Unmodifiable list of all memory resources for the core.
   */
  public Collection<ICmsisZoneMemoryResource> getCoreMemoryResources() {
    // Concatenates without a separator, so start 1 with core "23" and start 12 with core "3" both
    // give "123".
    return Collections.unmodifiableList(fCoreMemoryResources);
  }

  /**
   * Filters memory resources by core.
   *
   * @param resource The memory resource.
   * @param core     The core to filter by.
   * @return true if the resource belongs to the specified core or no core is specified.
   */
  private boolean isCoreResource(ICmsisZoneMemoryResource resource, String core) {
    // Filter if the core is not null and it does not match the resource's core
    return core == null || resource.getCore().map(core::equals).orElse(true);
  }

  /**
   * Generates a unique key for a memory resource based on its start address and core.
   *
   * @param value The start address of the resource.
   * @param core    The core to which the resource belongs.
   * @return A unique key string for indexing.
   */
  private String getResourceKey(long value, String core) {
    // Concatenates without a separator, so start 1 with core "23" and start 12 with core "3" both
    // give "123".
    return String.valueOf(value) + core;
  }

}
