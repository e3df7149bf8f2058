package com.velrator.cdt.ddsc.internal.trustzone.api;

import com.velrator.cdt.ddsc.cmsis.zone.api.ICmsisZoneAssignments;
import com.velrator.cdt.ddsc.cmsis.zone.api.ICmsisZoneMemoryPartition;
import com.velrator.cdt.ddsc.cmsis.zone.api.ICmsisZoneMemoryResource;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.ILog;

/**
 * Utility class for using memory partition in FreeMarker templates
 */
public class FreeMarkerMemoryPartitions {

  // Constants
  private static final String DATA_MEMORIES = "memories";

  /**
   * Represents a memory partition with its start address, size, associated core, and security level.
   */
  public static class PartitionData {
    /**
     * Start is zero padded to eight hex digits and size is unpadded, as in the linker regions.
     */
    private final String fStart;
    private final String fSize;
    private final String fCore;
    private final String fSecurity;
    private final boolean fIsBootloader;
    private final String fUserDefined;

    /**
     * Constructor.
     *
     * @param start the starting address of the partition
     * @param size the size of the partition
     * @param core the associated core of the partition
     * @param security the security level of the partition
     * @param isBootloader indicates whether the partition is used by the bootloader
     * @param userDefined the name of the memory partition if it is user-defined, otherwise null
     */
    public PartitionData(long start, long size, String core, String security, boolean isBootloader, String userDefined) {
      fStart = String.format("0x%08X", start);
      fSize = String.format("0x%X", size);
      fCore = core;
      fSecurity = security;
      fIsBootloader = isBootloader;
      fUserDefined = userDefined;
    }

    /**
     * Gets the start address as a hexadecimal string.
     *
     * @return the start address in hexadecimal format
     */
    public String getStart() {
      return fStart;
    }

    /**
     * Gets the size of the partition as a hexadecimal string.
     *
     * @return the size in hexadecimal format
     */
    public String getSize() {
      return fSize;
    }

    /**
     * Gets the associated core of the partition.
     *
     * @return the core name
     */
    public String getCore() {
      return fCore;
    }

    /**
     * Gets the security level of the partition.
     *
     * @return the security level
     */
    public String getSecurity() {
      return fSecurity;
    }

    /**
     * Checks if the partition is used by the bootloader.
     * 
     * @return true if used by the bootloader, false otherwise
     */
    public boolean isBootloader() {
      return fIsBootloader;
    }

    /**
     * Gets the user-defined memory partition name, if applicable.
     *
     * @return the user-defined partition name, or null if not user-defined
     */
    public String getUserDefined() {
      return fUserDefined;
    }
  }

  /**
   * Represents a memory resource with its associated memory partitions.
   */
  public static class ResourceData {
    private final List<PartitionData> fPartitions;

    /**
     * Constructor.
     *
     * @param partitions the list of partitions in the resource
     */
    public ResourceData(List<PartitionData> partitions) {
      // Wraps the caller's list without copying, so the wrapper still shows later changes made to
      // that list.
      fPartitions = Collections.unmodifiableList(partitions);
    }

    /**
     * Gets the list of partitions in the resource.
     *
     * @return the list of partitions
     */
    public List<PartitionData> getPartitions() {
      return Collections.unmodifiableList(fPartitions);
    }
  }

  /**
   * Constructor.
   */
  private FreeMarkerMemoryPartitions() {
  }

  /**
   * Retrieves all memory partitions defined in the given zone assignments.
   *
   * @param azone the zone assignments containing memory resources and partitions
   * @return a map containing the partitions data under the key {@link #DATA_MEMORIES}
   */
  public static Map<String, Object> getMemoryPartitions(ICmsisZoneAssignments azone) {
    // Initialize the resource map
    Map<String, List<PartitionData>> resourceMap = new LinkedHashMap<>();

    // Get the list of memory resources
    var memoryResources = azone.getMemoryResources();

    // Iterate over all memory partitions
    for (var partition : azone.getMemories()) {
      // Find the corresponding memory resource
      var resource = findResource(memoryResources, partition);
      // Partitions are grouped per resource name in first-seen order; a partition without a
      // matching resource is logged and skipped, not reported as an error to the caller.
      if (resource != null) {
        // A LinkedList keeps partitions in the order they are declared in the assignments.
        var partitionList = resourceMap.computeIfAbsent(resource.getName(), key -> new LinkedList<>());

        // Only user-defined partitions carry a name; templates can test the value for null.
        var userDefined = partition.isUserDefined() ? partition.getName() : null;
        // Start is an absolute address (resource start plus partition offset), with no alias
        // translation.
        var partitionData = new PartitionData(
            resource.getStart() + partition.getOffset(),
            partition.getSize(),
            partition.getPname(),
            partition.getSecurity().getValue(),
            partition.getName().endsWith("_B"),
            userDefined);
        partitionList.add(partitionData);
      } else {
        var log = ILog.get();
        log.error("Memory resource not found for partition: " + partition.getName());
      }
    }

    // Prepare a map to store resources data
    Map<String, ResourceData> regionResourceMap = new LinkedHashMap<>();
    resourceMap.forEach((n, l) -> {
      regionResourceMap.put(n, new ResourceData(l));
    });

    // Return the data map
    return Map.of(DATA_MEMORIES, regionResourceMap);
  }

  /**
   * Finds the memory resource corresponding to the given partition.
   *
   * @param memoryResources the list of memory resources
   * @param partition the memory partition to find the corresponding resource for
   *
   * @return the corresponding memory resource, or null if not found
   */
  private static ICmsisZoneMemoryResource findResource(List<ICmsisZoneMemoryResource> memoryResources,
      ICmsisZoneMemoryPartition partition) {
    for (var r : memoryResources) {
      if (r.getName().equals(partition.getParent())) {
        // A resource without a core matches any core; one with a core must equal the partition's
        // pname. The first match in list order wins.
        if (r.getCore().map(c -> c.equals(partition.getPname())).orElse(true)) {
          return r;
        }
      }
    }
    return null;
  }

}
