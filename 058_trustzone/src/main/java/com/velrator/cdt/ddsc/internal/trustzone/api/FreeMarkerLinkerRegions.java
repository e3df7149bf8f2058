package com.velrator.cdt.ddsc.internal.trustzone.api;

import com.velrator.cdt.ddsc.cmsis.zone.api.ICmsisZoneAssignments;
import com.velrator.cdt.ddsc.cmsis.zone.api.ICmsisZoneAssignments.Security;
import com.velrator.cdt.ddsc.cmsis.zone.api.ICmsisZoneMemoryPartition;
import com.velrator.cdt.ddsc.cmsis.zone.api.ICmsisZoneMemoryResource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.BiFunction;
import java.util.stream.Collectors;

/**
 * Utility class for managing linker regions used by FreeMarker templates. It provides methods for retrieving memory
 * regions based on a given zone configuration and a specified core.
 */
public class FreeMarkerLinkerRegions implements IFreeMarkerLinkerRegions {

  // Constants
  private static final String BOOTLOADER_PARTITION_SUFFIX = "_B";

  /**
   * Represents a linker memory region with its name, base address and size.
   */
  public static class RegionData {
    private final String fName;
    private final String fBase;
    private final String fSize;

    /**
     * Constructor.
     *
     * @param name the name of the memory region
     * @param base the base address of the memory region
     * @param size the size of the memory region
     */
    public RegionData(String name, long base, long size) {
      fName = name;
      // Base is zero padded to eight hex digits, e.g. 0x20000000; size is unpadded, e.g. 0x8000
      // for 32768.
      fBase = String.format("0x%08X", base);
      fSize = String.format("0x%X", size);
    }

    /**
     * Retrieves the name of the memory region.
     *
     * @return the name of the region
     */
    public String getName() {
      return fName;
    }

    /**
     * Retrieves the base address of the memory region as a hexadecimal string.
     *
     * @return the base address of the region in hexadecimal format
     */
    public String getBase() {
      return fBase;
    }

    /**
     * Retrieves the size of the memory region as a hexadecimal string.
     *
     * @return the size of the region in hexadecimal format
     */
    public String getSize() {
      return fSize;
    }
  }

  /**
   * Constructor.
   */
  private FreeMarkerLinkerRegions() {
  }

  /**
   * Retrieves memory regions for linker configuration based on the provided zone assignments, core, and security level.
   *
   * @param azone The zone assignments configuration containing memory partitions and resources.
   * @param core The name of the core for which memory regions are requested. Can be null.
   * @param security The security level for which the memory regions are requested.
   * @param isBootloader Whether bootloader partitions are preferred as pre-allocated partitions.
   * @return A map containing the linker regions data, where the key is "regions" and the value is a list of
   *         {@link RegionData} objects.
   */
  public static Map<String, Object> getLinkerRegions(ICmsisZoneAssignments azone, String core,
      Security security, boolean isBootloader) {
    // Initialize the list to store region data
    var regionDataList = new ArrayList<RegionData>();

    // Map the core memory resources by name
    MemoryResourceProcessor mrp = new MemoryResourceProcessor(azone, core, security);
    // Collectors.toMap throws IllegalStateException if two core resources share a name.
    var resourceMap = mrp.getCoreMemoryResources().stream()
        .collect(Collectors.toMap(ICmsisZoneMemoryResource::getName, i -> i));

    // Iterate over memory partitions to fill memory stacks
    Map<String, ICmsisZoneMemoryPartition> lastPartitionMap = new LinkedHashMap<>();
    for (var partition : azone.getMemories()) {
      // Partitions whose parent is not a resource of this core are ignored.
      Optional.ofNullable(resourceMap.get(partition.getParent())).ifPresent(resource -> {
        // Check if it's a new partition, we take the most offset partition
        var physicalResource = mrp.getPhysicalMemoryResource(resource.getName());
        var lastPartition = lastPartitionMap.get(physicalResource.getName());
        // Keeps the partition whose end (offset plus size) is highest; on an equal end the later
        // partition wins, since the test is less-or-equal.
        if (lastPartition == null || lastPartition.getOffset() + lastPartition.getSize() <= partition.getOffset()
            + partition.getSize()) {
          // Keyed by the physical name rather than the resource's own name, so partitions on a
          // virtual alias and on its physical memory compete for the same slot.
          lastPartitionMap.put(physicalResource.getName(), partition);
        }
      });
    }

    // Helper function to create a RegionData object
    BiFunction<ICmsisZoneMemoryResource, ICmsisZoneMemoryResource, RegionData> f = (resource, physicalResource) -> {
      // Get the last items for the config file
      var lastPartition = lastPartitionMap.get(physicalResource.getName());

      // No partitions defined for this resource
      if (lastPartition == null) {
        // With no partitions, the whole resource becomes the region.
        return new RegionData(physicalResource.getName(), resource.getStart(), resource.getSize());
      }

      // Handle remapped resources (region mapping)
      long lastPhysicalOffset = 0;
      if (resource.getPhysical().isPresent()) {
        // Alias offset of the partition's resource: for start 0x10000000 mapped to physical
        // 0x00000000 it is 0x10000000.
        lastPhysicalOffset = resource.getStart() - resource.getPhysical().get();
      }
      // Offset of the first active resource sharing this physical memory, so the base is expressed
      // in the active view's address space.
      var newPhysicalOffset = mrp.getActiveMemoryResources().stream()
          .filter(r -> mrp.getPhysicalMemoryResource(r.getName()).equals(physicalResource))
          .findFirst()
          .map(r -> {
            if (r.getPhysical().isPresent()) {
              return r.getStart() - r.getPhysical().get();
            }
            return 0L;
          }).orElse(0L);

      // Region starts right after the last partition: start 0x20000000, last partition at offset
      // 0x1000 of size 0x2000 gives 0x20003000 when both offsets are equal.
      var base = resource.getStart() + newPhysicalOffset - lastPhysicalOffset
          + lastPartition.getOffset() + lastPartition.getSize();
      // Remaining space after the last partition; it goes negative if partitions run past the
      // resource end.
      var size = resource.getSize() - lastPartition.getOffset() - lastPartition.getSize();

      return new RegionData(physicalResource.getName(), base, size);
    };

    // Process the active memories to create region data
    for (var resource : mrp.getActiveMemoryResources()) {
      // Get the objects
      var physicalResource = mrp.getPhysicalMemoryResource(resource.getName());
      // Resources with no physical mapping are left out of the regions.
      if (physicalResource == null) {
        continue;
      }

      // Check if we have a pre-allocated set of partition
      var preAllocatedPartition = findPreAllocatedMemoryPartition(azone, resource.getName(), core,
          security, isBootloader);
      if (preAllocatedPartition != null) {
        var size = preAllocatedPartition.getSize();

        // Also include the NSC partition if it exists
        if (Security.SECURE.equals(security)) {
          var nscPartition = findPreAllocatedMemoryPartition(azone, resource.getName(), core,
              Security.NON_SECURE_CALLABLE, isBootloader);
          if (nscPartition != null) {
            // Extends the secure region through the NSC partition: secure at offset 0x0, NSC at
            // offset 0x7000 of size 0x1000 gives size 0x8000.
            size = nscPartition.getOffset() - preAllocatedPartition.getOffset() + nscPartition.getSize();
          }
        }

        // A pre-allocated partition takes priority over the free space computed after the last
        // partition.
        regionDataList.add(
            new RegionData(physicalResource.getName(), resource.getStart() + preAllocatedPartition.getOffset(), size));
      } else {
        regionDataList.add(f.apply(resource, physicalResource));
      }
    }

    // Prepare the data model for FreeMarker
    var data = new HashMap<String, Object>();
    data.put(DATA_REGIONS, regionDataList);
    return data;
  }

  /**
   * Finds a pre-allocated memory partition for the specified resource, core, and security level.
   *
   * @param azone The zone assignments that include all partitions.
   * @param resourceName The name of the parent resource.
   * @param core The name of the core to filter partitions.
   * @param security The required security level.
   * @param isBootloader Whether a bootloader partition is looked up first.
   * @return The pre-allocated memory partition or null if not found.
   */
  private static ICmsisZoneMemoryPartition findPreAllocatedMemoryPartition(ICmsisZoneAssignments azone,
      String resourceName, String core, Security security, boolean isBootloader) {
    // Start with a special bootloader partition
    if (isBootloader) {
      // Bootloader partitions are found by the name suffix alone, with no check on security.
      var preAllocatedPartition = azone.getMemories().stream()
          .filter(m -> !m.isUserDefined())
          .filter(m -> m.getParent().equals(resourceName))
          .filter(m -> m.getPname().equals(core))
          .filter(m -> m.getName().endsWith(BOOTLOADER_PARTITION_SUFFIX))
          .findFirst();
      // Falls back to the normal lookup when no bootloader partition matches.
      if (preAllocatedPartition.isPresent()) {
        return preAllocatedPartition.get();
      }
    }

    // Return the pre-allocated partition or null
    return azone.getMemories().stream()
        .filter(m -> !m.isUserDefined())
        .filter(m -> m.getParent().equals(resourceName))
        .filter(m -> m.getPname().equals(core))
        .filter(m -> !m.getName().endsWith(BOOTLOADER_PARTITION_SUFFIX))
        .filter(m -> m.getSecurity().equals(security) || (Security.UNDEFINED.equals(security) && m.getSecurity().equals(Security.SECURE)))
        .findFirst()
        .orElse(null);
  }

}
