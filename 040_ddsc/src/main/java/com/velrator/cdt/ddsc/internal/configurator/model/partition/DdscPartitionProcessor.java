/*
 * Moves memory partitions between an XML document and an AZone assignments model, and computes
 * default partition layouts for memory resources. load and merge parse "memory" children of
 * "raPartitions" elements into partition objects and push them into the model held in fAzone. save
 * writes the model's partitions back as elements with hex offsets and sizes. applyMemoryPartitions
 * rebuilds this model's partitions from another model, adding source partitions only when their
 * resource and core exist here. createInitialPartitions splits each physical resource among cores
 * and security levels, lays the slices out with alignment taken from resource info attributes,
 * then carves extra partitions before or after reference partitions; every step reads and mutates
 * the one model passed to the constructor.
 */
package com.velrator.cdt.ddsc.internal.configurator.model.partition;

import com.velrator.cdt.ddsc.cmsis.zone.api.CmsisZoneException;
import com.velrator.cdt.ddsc.cmsis.zone.api.CmsisZoneMemoryPartition;
import com.velrator.cdt.ddsc.cmsis.zone.api.ICmsisZoneAssignments;
import com.velrator.cdt.ddsc.cmsis.zone.api.ICmsisZoneAssignments.Security;
import com.velrator.cdt.ddsc.cmsis.zone.api.ICmsisZoneDeviceCore;
import com.velrator.cdt.ddsc.cmsis.zone.api.ICmsisZoneMemoryPartition;
import com.velrator.cdt.ddsc.cmsis.zone.api.ICmsisZoneMemoryResource;
import com.velrator.cdt.ddsc.internal.configurator.model.partition.DefaultPartitionInfo.CoreDistribution;
import com.velrator.cdt.ddsc.internal.configurator.model.partition.DefaultPartitionInfo.Size;
import com.velrator.cdt.ddsc.internal.configurator.model.partition.DefaultPartitionInfo.TrustZoneDistribution;
import com.velrator.cdt.ddsc.internal.ddsccommon.core.utils.DocumentUtilsCore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.eclipse.core.runtime.ILog;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class DdscPartitionProcessor {

    /**
     * Element and attribute names shared by loading and saving, so a document written by save is
     * read back by load only while both sides use the same names.
     */
    private static final String PARTITION_ELEMENT_NAME = "raPartitions";
    private static final String MEMORY_ELEMENT_NAME = "memory";
    private static final String PARENT_ATTRIBUTE_NAME = "parent";
    private static final String NAME_ATTRIBUTE_NAME = "name";
    private static final String SIZE_ATTRIBUTE_NAME = "size";
    private static final String OFFSET_ATTRIBUTE_NAME = "offset";
    private static final String SECURITY_ATTRIBUTE_NAME = "security";
    private static final String PNAME_ATTRIBUTE_NAME = "Pname";
    private static final String USER_DEFINED_ATTRIBUTE_NAME = "userDefined";
    /**
     * Keys looked up in a resource's info attributes. getResourceAlignment parses their values
     * with Long.decode, so "0x" hex, leading-zero octal and plain decimal all parse.
     */
    private static final String ALIGNMENT_KEY_NS = "nsAlign";
    private static final String ALIGNMENT_KEY_NSC = "nscAlign";
    public static final String ALIGNMENT_KEY_S = "sAlign";
    /**
     * Values of AdditionalPartitionInfo location, compared in createAdditionalPartitions and used
     * as switch labels in getReferencePartition, which needs them to be compile-time constants.
     */
    private static final String PARTITION_LOCATION_START = "start";
    private static final String PARTITION_LOCATION_BEFORE = "before";
    private static final String PARTITION_LOCATION_AFTER = "after";
    private static final String PARTITION_LOCATION_END = "end";
    /**
     * Lower bound in bytes for a non-secure callable slice when TrustZone is used; a larger
     * nscAlign value replaces it.
     */
    private static final long NSC_MINIMUM = 128;

    /**
     * The model that every public method reads from and writes into; the constructor keeps the
     * reference, so changes are visible to whoever else holds it.
     */
    private ICmsisZoneAssignments fAzone;

    /**
     * One planned slice of a resource for a core at one security level. The size is mutable
     * because the layout methods move bytes between neighbouring slices to meet alignment, and
     * those changes must be seen by later steps using the same object.
     */
    private class PartitionData {
        private ICmsisZoneDeviceCore fCore;
        private Security fSecurity;
        private long fSize;

        public PartitionData(ICmsisZoneDeviceCore core, Security security, long size) {
            fCore = core;
            fSecurity = security;
            fSize = size;
        }

        public ICmsisZoneDeviceCore getCore() {
            return fCore;
        }

        public Security getSecurity() {
            return fSecurity;
        }

        public long getSize() {
            return fSize;
        }

        public void setSize(long size) {
            fSize = size;
        }
    }

    public DdscPartitionProcessor(ICmsisZoneAssignments azone) {
        fAzone = azone;
    }

    /**
     * Load the memory partitions into the internal AZone model.
     * 
     * Merging with any existing memory partitions in the model is not performed. 
     * 
     * @param document memory partitions document
     */
    public void load(Document document) {
        // Partitions are pushed one at a time, so a model error on one is logged and the remaining
        // partitions still load.
        List<CmsisZoneMemoryPartition> partitions = loadPartitions(document);

        for (CmsisZoneMemoryPartition partition : partitions) {
            try {
                fAzone.setMemory(partition);
            } catch (CmsisZoneException e) {
                ILog.get().error("Error loading memory partition '%s'".formatted(partition.getName()), e);
            }
        }
    }

    /**
     * Merge the memory partitions in the given configuration with those already present in the model.
     * 
     * @param document memory partition document
     */
    public void merge(Document document) {
        // An empty or partition-free document leaves the model untouched rather than clearing it.
        List<CmsisZoneMemoryPartition> newPartitions = loadPartitions(document);

        if (!newPartitions.isEmpty()) {
            // Copies the model's partitions into concrete objects so they can be collected, sorted
            // and handed back to setMemories with the new ones.
            List<CmsisZoneMemoryPartition> existingPartitions = fAzone.getMemories().stream()
                    .map(partition -> new CmsisZoneMemoryPartition(partition.getParent(), partition.getPname(), partition.getName(), partition.getOffset(),
                            partition.getSize(), partition.getSecurity(), partition.isUserDefined()))
                    .toList();

            // Cycle through all memory resources and store their ordered partitions merged with the new values
            List<CmsisZoneMemoryPartition> mergedPartitions = new ArrayList<>();

            // Only partitions whose parent matches a resource of the model survive the merge.
            // Partitions for unknown resources, existing or new, are dropped from the result.
            for (ICmsisZoneMemoryResource resource : fAzone.getMemoryResources()) {
                // Get all existing partitions and the new ones for this resource
                List<CmsisZoneMemoryPartition> existingResourcePartitions = existingPartitions.stream()
                        .filter(partition -> partition.getParent().equals(resource.getName()))
                        .toList();

                List<CmsisZoneMemoryPartition> newResourcePartitions = newPartitions.stream()
                        .filter(partition -> partition.getParent().equals(resource.getName()))
                        .toList();

                // Replace existing partitions with the new ones for the same elements
                List<String> newResourcePartitionNames = newResourcePartitions.stream()
                        .map(CmsisZoneMemoryPartition::getName)
                        .toList();

                List<CmsisZoneMemoryPartition> resourcePartitions = new ArrayList<>();
                resourcePartitions.addAll(existingResourcePartitions);
                // Replacement is by name within the resource. For example, existing A at 0x0 and B
                // at 0x100, merged with a new B at 0x200, give A and the new B.
                resourcePartitions.removeIf(partition -> newResourcePartitionNames.contains(partition.getName()));
                resourcePartitions.addAll(newResourcePartitions);

                // Each resource's partitions are ordered by offset, while resources follow the
                // order returned by getMemoryResources.
                resourcePartitions.sort(Comparator.comparing(CmsisZoneMemoryPartition::getOffset));
                mergedPartitions.addAll(resourcePartitions);
            }

            try {
                // The whole list is replaced in one call. A failure is only logged, so callers get
                // no exception from merge.
                fAzone.setMemories(mergedPartitions);
            } catch (CmsisZoneException e) {
                ILog.get().error("Error merging memory partitions", e);
            }
        }
    }

    /**
     * Only direct children of the root named raPartitions are scanned; the partitions of several
     * such elements are concatenated in document order.
     */
    private List<CmsisZoneMemoryPartition> loadPartitions(Document document) {
        Element documentElement = document.getDocumentElement();

        List<CmsisZoneMemoryPartition> partitions = new ArrayList<>();

        for (Node docChild : DocumentUtilsCore.iterableChildNodes(documentElement)) {
            if (docChild.getNodeName().equals(PARTITION_ELEMENT_NAME)) {
                partitions.addAll(loadMemoryPartitions(docChild));
            }
        }

        return partitions;
    }

    private List<CmsisZoneMemoryPartition> loadMemoryPartitions(Node partitionsNode) {
        List<CmsisZoneMemoryPartition> partitions = new ArrayList<>();

        // Each "memory" child becomes one partition. Missing attributes fall back to null parent,
        // name and Pname, offset and size 0, UNDEFINED security and not user-defined.
        for (Node partitionsChild : DocumentUtilsCore.iterableChildNodes(partitionsNode)) {
            if (partitionsChild.getNodeName().equals(MEMORY_ELEMENT_NAME)) {
                Node parentNode = partitionsChild.getAttributes().getNamedItem(PARENT_ATTRIBUTE_NAME);
                String parent = Optional.ofNullable(parentNode)
                        .map(Node::getNodeValue)
                        .orElse(null);

                Node nameNode = partitionsChild.getAttributes().getNamedItem(NAME_ATTRIBUTE_NAME);
                String name = Optional.ofNullable(nameNode)
                        .map(Node::getNodeValue)
                        .orElse(null);

                Node offsetNode = partitionsChild.getAttributes().getNamedItem(OFFSET_ATTRIBUTE_NAME);
                // Long.decode reads the "0x" hex form written by asHexString as well as decimal. A
                // malformed value throws NumberFormatException, which is not caught here or in
                // load or merge.
                long offset = Optional.ofNullable(offsetNode)
                        .map((node) -> Long.decode(node.getNodeValue())).orElse(0L);

                Node sizeNode = partitionsChild.getAttributes().getNamedItem(SIZE_ATTRIBUTE_NAME);
                long size = Optional.ofNullable(sizeNode)
                        .map((node) -> Long.decode(node.getNodeValue())).orElse(0L);

                Node pnameNode = partitionsChild.getAttributes().getNamedItem(PNAME_ATTRIBUTE_NAME);
                String pname = Optional.ofNullable(pnameNode)
                        .map(Node::getNodeValue)
                        .orElse(null);

                Node securityNode = partitionsChild.getAttributes().getNamedItem(SECURITY_ATTRIBUTE_NAME);
                // A present but unknown security string also ends as UNDEFINED, through
                // findSecurity.
                Security security = Optional.ofNullable(securityNode)
                        .map((node) -> findSecurity(node.getNodeValue())).orElse(Security.UNDEFINED);

                Node userDefinedNode = partitionsChild.getAttributes().getNamedItem(USER_DEFINED_ATTRIBUTE_NAME);
                boolean userDefined = Optional.ofNullable(userDefinedNode)
                        .map((node) -> Boolean.parseBoolean(node.getNodeValue())).orElse(false);

                partitions.add(new CmsisZoneMemoryPartition(parent, pname, name, offset, size, security, userDefined));
            }
        }

        return partitions;
    }

    /**
     * Exact, case-sensitive match against each constant's string value; when nothing matches, the
     * result is UNDEFINED rather than an exception.
     */
    public Security findSecurity(String value) {
        return Arrays.stream(Security.values())
                .filter((s) -> s.getValue().equals(value))
                .findFirst().orElse(Security.UNDEFINED);
    }

    /**
     * Save the memory partitions of the internal AZone model to the provided document.
     * 
     * Any existing memory partition elements will be removed. 
     * 
     * @param document target document
     */
    public void save(Document document) {
        // Clear existing memory partition elements, if they exist
        Element partitionsNode = DocumentUtilsCore.replaceChildElement(document, PARTITION_ELEMENT_NAME);
        // The element returned by replaceChildElement starts empty, and one memory element per
        // model partition is appended to it in model order.
        saveMemoryPartitions(document, partitionsNode);
    }

    /**
     * Writes attributes in the form loadMemoryPartitions reads back: hex size and offset, the
     * security's string value, and userDefined only when true.
     */
    public void saveMemoryPartitions(Document document, Element partitionsNode) {
        for (ICmsisZoneMemoryPartition partition : fAzone.getMemories()) {
            Element memoryElement = document.createElement(MEMORY_ELEMENT_NAME);
            memoryElement.setAttribute(PARENT_ATTRIBUTE_NAME, partition.getParent());
            memoryElement.setAttribute(NAME_ATTRIBUTE_NAME, partition.getName());
            memoryElement.setAttribute(SIZE_ATTRIBUTE_NAME, asHexString(partition.getSize()));
            memoryElement.setAttribute(OFFSET_ATTRIBUTE_NAME, asHexString(partition.getOffset()));
            memoryElement.setAttribute(SECURITY_ATTRIBUTE_NAME, partition.getSecurity().getValue());
            memoryElement.setAttribute(PNAME_ATTRIBUTE_NAME, partition.getPname());

            // The attribute is left out otherwise; loading treats a missing attribute as false, so
            // the flag survives a save and load round trip.
            if (partition.isUserDefined()) {
                memoryElement.setAttribute(USER_DEFINED_ATTRIBUTE_NAME, "true");
            }

            partitionsNode.appendChild(memoryElement);
        }
    }

    /**
     * Offset of a partition with that name, or 0 when none exists, which looks the same as a
     * partition that really starts at offset 0.
     */
    public long getMemoryOffsetFor(String partitionName) {
        return fAzone.getMemories().stream()
                .filter(partition -> partition.getName().equals(partitionName))
                .map(partition -> partition.getOffset())
                .findAny()
                .orElse(0L);
    }

    /**
     * Uppercase hex with a 0x prefix, for example 4096 becomes "0x1000". A negative value prints
     * in two's complement, so -1 becomes sixteen F digits.
     */
    private static String asHexString(long n) {
        return String.format("0x%X", n);
    }

    /**
     * Apply the contents of the given AZone model to the current memory partitions in the internal AZone model.
     * 
     * Any memory partitions in {@code sourceAzone} which do not correspond to memory resources in this AZone model,
     * or whose core is not present in this AZone model, will not be included in the final model.
     * 
     * @param sourceAzone the source AZone model, used to populate the internal AZone model
     * @throws CmsisZoneException if an error is thrown when loading the new partition data into the internal AZone model
     */
    public void applyMemoryPartitions(ICmsisZoneAssignments sourceAzone) throws CmsisZoneException {
        // Collectors.toMap throws IllegalStateException if two source partitions share a name.
        Map<String, ICmsisZoneMemoryPartition> sourcePartitions = sourceAzone.getMemories().stream().collect(Collectors.toMap(p -> p.getName(),
                Function.identity()));

        // Names of this model's partitions, resources and device cores, used below as filters on
        // the source data.
        Set<String> partitionNames = fAzone.getMemories().stream().map(memoryPartition -> memoryPartition.getName()).collect(Collectors.toSet());
        Set<String> resourceNames = fAzone.getMemoryResources().stream().map(memoryResource -> memoryResource.getName()).collect(Collectors.toSet());
        Set<String> coreNames = fAzone.getDevice().getCores().stream().map(core -> core.getName()).collect(Collectors.toSet());

        List<CmsisZoneMemoryPartition> partitions = new LinkedList<>();

        // Find the resources which have non-empty default partitions in the source model
        Set<String> resourcesWithSourcePartition = new HashSet<>();

        // A resource is recalculated when the source holds a non-empty, non-user-defined partition
        // whose name also exists in this model and whose parent is a resource of this model.
        for (ICmsisZoneMemoryPartition partition : sourceAzone.getMemories()) {
            if (partition.getSize() != 0 && partitionNames.contains(partition.getName()) && !partition.isUserDefined()) {
                // Assume that any existing partition with a non-zero size was set by the user.
                // If it is defined in a resource that exists in the model, mark the resource for separate calculation.
                String resourceName = partition.getParent();
                if (resourceNames.contains(resourceName)) {
                    resourcesWithSourcePartition.add(resourceName);
                }
            }
        }

        // Recalculate the default partition values for modified resources
        // Keep track of the current default offset for each memory resource
        Map<String, Long> defaultPartitionOffsets = new HashMap<>();

        // Walks this model's partitions in model order. defaultPartitionOffsets holds, per
        // resource, the running end of partitions already taken from the source.
        for (ICmsisZoneMemoryPartition partition : fAzone.getMemories()) {
            long offset = partition.getOffset();
            long size = partition.getSize();

            boolean resourceHasSourcePartition = resourcesWithSourcePartition.contains(partition.getParent());

            // Partitions of resources not marked above, and all user-defined partitions, keep
            // their current offset and size unchanged.
            if (resourceHasSourcePartition && !partition.isUserDefined()) {
                // With no source data for this name, the partition collapses to size 0 at the
                // running end of its resource.
                offset = defaultPartitionOffsets.getOrDefault(partition.getParent(), 0L);
                size = 0;

                // Add new partition data
                ICmsisZoneMemoryPartition sourcePartition = sourcePartitions.get(partition.getName());

                // resourceHasSourcePartition is already true here, so in effect only the source
                // lookup decides this branch.
                if (resourceHasSourcePartition && sourcePartition != null) {
                    offset = sourcePartition.getOffset();
                    size = sourcePartition.getSize();

                    if (size == 0) {
                        // The source partition size is zero, so it was not set in the 'old' AZone model. 
                        // Try to position it after the last defined partition.
                        long currentDefault = defaultPartitionOffsets.getOrDefault(partition.getParent(), 0l);
                        // For example, source offset 0 and size 0 with a running end of 0x800
                        // place the empty partition at 0x800, after the partitions already placed.
                        offset = Math.max(offset, currentDefault);
                    }

                    // The running end moves only when source data exists; partitions collapsed
                    // above do not advance it.
                    defaultPartitionOffsets.put(partition.getParent(), offset + size);
                }
            }

            partitions.add(new CmsisZoneMemoryPartition(partition.getParent(), partition.getPname(), partition.getName(),
                    offset, size, partition.getSecurity(), partition.isUserDefined()));
        }

        // Add all user-defined partitions
        for (ICmsisZoneMemoryPartition partition : sourceAzone.getMemories()) {
            // User-defined source partitions are taken as they are, provided their parent is a
            // resource here and their Pname names a core of this device.
            if (partition.isUserDefined() && resourceNames.contains(partition.getParent()) && coreNames.contains(partition.getPname())) {
                partitions.add(new CmsisZoneMemoryPartition(partition.getParent(), partition.getPname(), partition.getName(), partition.getOffset(),
                        partition.getSize(), partition.getSecurity(), partition.isUserDefined()));
            }
        }

        // Add all solution-defined partitions which were not added yet
        Set<String> addedPartitionNames = partitions.stream()
                .map(CmsisZoneMemoryPartition::getName)
                .collect(Collectors.toSet());

        // Solution-defined means not user-defined, named differently from every partition of this
        // model, not yet added, and not shaped like a name built by getPartitionName.
        for (ICmsisZoneMemoryPartition partition : sourceAzone.getMemories()) {
            if (isSolutionDefinedPartition(partition, partitionNames, addedPartitionNames)) {
                // Try to apply only to existing resources and cores.
                if (resourceNames.contains(partition.getParent()) && coreNames.contains(partition.getPname())) {
                    partitions.add(new CmsisZoneMemoryPartition(partition.getParent(), partition.getPname(), partition.getName(), partition.getOffset(),
                            partition.getSize(), partition.getSecurity(), partition.isUserDefined()));
                }
            }
        }

        // Sort partitions for resources and load them into model
        List<CmsisZoneMemoryPartition> sortedPartitions = new LinkedList<>();

        // Builds the final list grouped by resource in getMemoryResources order, each group sorted
        // by offset. Partitions whose parent is not a resource here are left out; equal offsets
        // keep insertion order because the sort is stable.
        for (ICmsisZoneMemoryResource resource : fAzone.getMemoryResources()) {
            String resourceName = resource.getName();
            partitions.stream()
                    .filter(p -> resourceName.equals(p.getParent()))
                    .sorted(Comparator.comparing(CmsisZoneMemoryPartition::getOffset))
                    .forEach(sortedPartitions::add);
        }

        // Replaces the model's whole partition list; unlike merge, a CmsisZoneException here
        // reaches the caller.
        fAzone.setMemories(sortedPartitions);
    }

    /**
     * Create default memory partitions for each memory resource, using default automatic distribution settings.
     * @throws CmsisZoneException if errors occur when updating AZone model data
     */
    public void createDefaultPartitions() throws CmsisZoneException {
        // A null distribution and an empty core map mean an even split over all device cores, none
        // of them using TrustZone.
        createInitialPartitions(null, Map.of());
    }

    /**
     * Create initial memory partitions for loading AZone data.
     * 
     * This method should only be used when <b>no</b> memory partitions are present. It will distribute the 
     * available resource sizes between all memory partitions for a given resource and core.
     * 
     * @param memoryDistribution custom memory distribution
     * @param coresSecurity security features for cores
     * @throws CmsisZoneException if errors occur when updating AZone model data
     */
    public void createInitialPartitions(MemoryDistribution memoryDistribution, Map<Integer, Boolean> coresSecurity)
            throws CmsisZoneException {
        // Slices are keyed by the name of the resource they were computed for, which is always one
        // without a physical attribute.
        Map<String, List<PartitionData>> resourceMemoryDistributions = calculateDefaultPartitions(memoryDistribution, coresSecurity);

        // Generate partitions for each resource and core pair, ordering partitions by
        // increasing access requirement (Secure -> Non-secure Callable -> Non-secure)
        for (ICmsisZoneMemoryResource resource : fAzone.getMemoryResources()) {
            // An alias resolves to the resource it mirrors and gets the same list of PartitionData
            // objects, so sizes changed with setSize while laying out one resource are seen when
            // the other is laid out.
            List<PartitionData> resourcePartitions = resourceMemoryDistributions.get(getPhysicalResource(resource).getName());

            if (resourcePartitions != null) {
                // With sAlign present the non-secure slices go first from offset 0 and the NSC and
                // S slices follow; otherwise S and NSC come first and the non-secure slices
                // follow.
                boolean hasSAlign = resource.getInfoAttributes().containsKey(ALIGNMENT_KEY_S);

                // Resources with a secure alignment key get reversed partitions:
                // non-secure partitions first, followed by the primary partitions
                if (hasSAlign) {
                    // Non-secure slices go on a non-secure resource, or on an undefined-security
                    // resource that is not itself an alias and has no non-secure alias. When such
                    // an alias exists, it receives the non-secure slices through the first
                    // condition instead.
                    if (resource.getSecurity() == Security.NON_SECURE || (resource.getSecurity() == Security.UNDEFINED && resource.getPhysical().isEmpty()
                            && getNonSecureAliasResource(fAzone, resource) == null)) {
                        createReversedNonSecurePartitions(fAzone, resource, resourcePartitions);
                    }

                    // Secure and NSC slices go on every resource that is not marked non-secure,
                    // including undefined-security ones.
                    if (resource.getSecurity() != Security.NON_SECURE) {
                        createReversedPrimaryPartitions(fAzone, resource, resourcePartitions);
                    }
                } else {
                    if (resource.getSecurity() != Security.NON_SECURE) {
                        createPrimaryPartitions(fAzone, resource, resourcePartitions);
                    }

                    if (resource.getSecurity() == Security.NON_SECURE || (resource.getSecurity() == Security.UNDEFINED && resource.getPhysical().isEmpty()
                            && getNonSecureAliasResource(fAzone, resource) == null)) {
                        createNonSecurePartitions(fAzone, resource, resourcePartitions);
                    }
                }
            }
        }

        // Additional partitions are placed last because they are positioned relative to the
        // default partitions created above.
        if (memoryDistribution != null) {
            createAdditionalPartitions(memoryDistribution);
        }
    }

    /**
     * Finds the resource whose start address equals this resource's physical address on the same
     * core. Without a physical address, or when no such resource exists, the resource itself is
     * returned.
     */
    private ICmsisZoneMemoryResource getPhysicalResource(ICmsisZoneMemoryResource resource) {
        if (resource.getPhysical().isPresent()) {
            return fAzone.getMemoryResources().stream()
                    .filter((res) -> res.getStart() == resource.getPhysical().get() && res.getCore().equals(resource.getCore()))
                    .findFirst()
                    .orElse(resource);
        }

        return resource;
    }

    private Map<String, List<PartitionData>> calculateDefaultPartitions(MemoryDistribution memoryDistribution, Map<Integer, Boolean> coresSecurity) {
        Map<String, List<PartitionData>> resourceMemoryDistributions = new HashMap<>();

        // Filter out resources with physical property set, as this represents a reserved memory mirror within a secondary resource. 
        // This should not be taken into account when calculating the default partition distribution.
        for (ICmsisZoneMemoryResource resource : fAzone.getMemoryResources().stream().filter((res) -> res.getPhysical().isEmpty()).toList()) {
            // Picks the first DefaultPartitionInfo whose pattern matches this resource's name, or
            // null when none does.
            DefaultPartitionInfo defaultPartitionInfo = findDefaultPartitionInfo(resource, memoryDistribution);
            Map<String, CoreDistribution> coreDistributions = getCoreDistributions(fAzone, defaultPartitionInfo);
            // Recomputed for each resource, with the same result every time, since it depends only
            // on the model and coresSecurity.
            Map<ICmsisZoneDeviceCore, Boolean> coresInSolution = getCoresTrustZoneUsage(fAzone, coresSecurity);
            // A resource without a core attribute is shared by all cores in the solution.
            // Otherwise only the named core applies, and the list is empty if that core is not in
            // coresInSolution.
            List<ICmsisZoneDeviceCore> resourceApplicableCores = resource.getCore().isEmpty() ? List.copyOf(coresInSolution.keySet())
                    : coresInSolution.keySet().stream().filter(core -> core.getName().equals(resource.getCore().get())).toList();

            // Only calculate default distribution if there is a core assigned to the resource
            if (!resourceApplicableCores.isEmpty()) {
                List<PartitionData> resourcePartitions = new ArrayList<>();

                for (ICmsisZoneDeviceCore core : resourceApplicableCores) {
                    // Each applicable core gets its share of the resource, then that share is
                    // split by security. The slices of all cores are appended in core order.
                    long coreSize = calculateCoreSize(resource, core, resourceApplicableCores, coreDistributions);
                    List<PartitionData> corePartitions = calculateCorePartitions(resource, core, coreSize, coreDistributions.get(core.getName()),
                            coresInSolution.get(core));

                    resourcePartitions.addAll(corePartitions);
                }

                resourceMemoryDistributions.put(resource.getName(), resourcePartitions);
            }
        }

        return resourceMemoryDistributions;
    }

    /**
     * String.matches needs the pattern to match the whole resource name, and the first matching
     * entry wins, so entry order in getDefault decides overlaps.
     */
    private DefaultPartitionInfo findDefaultPartitionInfo(ICmsisZoneMemoryResource resource, MemoryDistribution memoryDistribution) {
        if (memoryDistribution != null) {
            for (DefaultPartitionInfo info : memoryDistribution.getDefault()) {
                if (resource.getName().matches(info.getMemoryResource())) {
                    return info;
                }
            }
        }
        
        return null;
    }

    /**
     * Turns core indexes from the distribution into core names through the device core list; an
     * index outside that list throws IndexOutOfBoundsException.
     */
    private Map<String, CoreDistribution> getCoreDistributions(ICmsisZoneAssignments azone, DefaultPartitionInfo memoryDistribution) {
        Map<String, CoreDistribution> coreDistributions = new HashMap<>();

        if (memoryDistribution != null) {
            List<ICmsisZoneDeviceCore> allCores = azone.getDevice().getCores();

            for (CoreDistribution coreDistribution : memoryDistribution.getCoreDistributions()) {
                coreDistributions.put(allCores.get(coreDistribution.getCore()).getName(), coreDistribution);
            }

            return coreDistributions;
        }

        return coreDistributions;
    }

    /**
     * Starts from an even split with integer division, for example 0x10000 across 3 cores gives
     * 0x5555 each, leaving the remainder unassigned.
     */
    private long calculateCoreSize(ICmsisZoneMemoryResource resource, ICmsisZoneDeviceCore core, List<ICmsisZoneDeviceCore> resourceApplicableCores,
            Map<String, CoreDistribution> coreDistributions) {
        long coreSize = resource.getSize() / resourceApplicableCores.size();
        CoreDistribution coreDistribution = coreDistributions.get(core.getName());

        // A core without its own CoreDistribution keeps the even share even when other cores are
        // weighted.
        if (coreDistribution != null) {
            // The total covers every configured core, including cores that do not apply to this
            // resource.
            int totalWeight = coreDistributions.values().stream()
                    .map(CoreDistribution::getSize)
                    .mapToInt(Size::getWeight)
                    .sum();

            if (totalWeight > 0) {
                // For example, weight 3 out of a total of 4 on a 0x10000 resource gives 0xC000
                // before any extend is applied.
                coreSize = coreDistribution.getSize().getWeight() * resource.getSize() / totalWeight;

                // A positive extend adds bytes to this core. Otherwise the extends of the other
                // applicable cores are taken from it. For example, with weights 1 and 1 on 0x10000
                // and core A extend 0x1000, A gets 0x9000 and B gets 0x7000, so the total stays
                // 0x10000.
                if (coreDistribution.getSize().getExtend() > 0) {
                    // Distribute the resource according to this core's specific extend value
                    coreSize += coreDistribution.getSize().getExtend();
                } else {
                    // Distribute the resource by removing all extend values from all other cores from it
                    List<ICmsisZoneDeviceCore> otherCores = new ArrayList<>(resourceApplicableCores);
                    otherCores.remove(core);

                    coreSize -= otherCores.stream()
                            .map(ICmsisZoneDeviceCore::getName)
                            .map(coreDistributions::get)
                            .filter(Objects::nonNull)
                            .map(CoreDistribution::getSize)
                            .mapToLong(Size::getExtend)
                            .sum();
                }
            }
        }

        return coreSize;
    }

    private List<PartitionData> calculateCorePartitions(ICmsisZoneMemoryResource resource, ICmsisZoneDeviceCore core, long coreSize,
            CoreDistribution coreDistribution, boolean isTrustZoneRequired) {
        // A core without TrustZone gets one UNDEFINED slice covering its whole share.
        if (!core.getHasTrustZone()) {
            return List.of(new PartitionData(core, Security.UNDEFINED, coreSize));
        } else if (resource.getSecurity() != Security.UNDEFINED && getNonSecureAliasResource(fAzone, resource) == null) {
            return List.of(new PartitionData(core, resource.getSecurity(),
                    resource.getSecurity() == Security.NON_SECURE && !isTrustZoneRequired ? 0L : coreSize));
        } else {
            // When TrustZone is used the share is halved, for example 0x8000 gives S 0x4000 and NS
            // 0x4000, and an odd byte goes to NS. Otherwise S takes everything and NS gets 0.
            long sSize = isTrustZoneRequired ? coreSize / 2 : coreSize;
            long nsSize = coreSize - sSize;
            long nscSize = 0;

            // An NSC slice is emitted whenever the resource has the nscAlign key, even without
            // TrustZone, in which case its size stays 0.
            boolean hasNonSecureCallable = resource.getInfoAttributes().containsKey(ALIGNMENT_KEY_NSC);

            if (isTrustZoneRequired) {
                if (hasNonSecureCallable) {
                    long nscAlign = getResourceAlignment(resource, ALIGNMENT_KEY_NSC);
                    // The NSC size is taken from the secure half. For example, nscAlign 0x20 gives
                    // 128 bytes, while nscAlign 0x400 gives 0x400.
                    nscSize = Math.max(nscAlign, NSC_MINIMUM);
                    sSize -= nscSize;
                }

                // A TrustZone distribution replaces the halving above with a weighted split of the
                // whole core share.
                if (coreDistribution != null && coreDistribution.getTrustZoneDistribution() != null) {
                    TrustZoneDistribution trustZoneDistribution = coreDistribution.getTrustZoneDistribution();
                    int totalWeight = trustZoneDistribution.getS().getWeight() +
                            (trustZoneDistribution.getC() != null ? trustZoneDistribution.getC().getWeight() : 0) + trustZoneDistribution.getN()
                                    .getWeight();

                    if (totalWeight > 0) {
                        // For example, coreSize 0x10000 with weights S 2, C 0 and N 2 gives S
                        // 0x8000 and NS 0x8000. A C extend moves bytes from S to NSC.
                        sSize = trustZoneDistribution.getS().getWeight() * coreSize / totalWeight;

                        if (trustZoneDistribution.getC() != null) {
                            nscSize = trustZoneDistribution.getC().getWeight() * coreSize / totalWeight;
                            nscSize += trustZoneDistribution.getC().getExtend();
                            sSize -= trustZoneDistribution.getC().getExtend();
                        } else {
                            // Without a C weight, the NSC size set from alignment above, or 0, is
                            // still taken from S.
                            sSize -= nscSize;
                        }

                        nsSize = trustZoneDistribution.getN().getWeight() * coreSize / totalWeight;
                        // The net difference of the S and N extends moves bytes from NS to S, or
                        // back when it is negative, so their sum does not change.
                        long extend = trustZoneDistribution.getS().getExtend() - trustZoneDistribution.getN().getExtend();
                        sSize += extend;
                        nsSize -= extend;
                    }
                }
            }

            List<PartitionData> corePartitions = new ArrayList<>();
            // The order S, then NSC, then NS matters: createPrimaryPartitions peeks at the slice
            // after S to find an NSC slice.
            corePartitions.add(new PartitionData(core, Security.SECURE, sSize));

            if (hasNonSecureCallable) {
                corePartitions.add(new PartitionData(core, Security.NON_SECURE_CALLABLE, nscSize));
            }

            corePartitions.add(new PartitionData(core, Security.NON_SECURE, nsSize));
            return corePartitions;
        }
    }

    /**
     * Lays the non-NS slices of all cores back to back from offset 0, in list order, and registers
     * one model partition per slice.
     */
    private void createPrimaryPartitions(ICmsisZoneAssignments azone, ICmsisZoneMemoryResource resource, List<PartitionData> resourcePartitions)
            throws CmsisZoneException {
        long partitionOffset = 0L;
        long nscAlign = getResourceAlignment(resource, ALIGNMENT_KEY_NSC);

        List<PartitionData> primaryPartitionsData = resourcePartitions.stream().filter(partition -> partition.getSecurity() != Security.NON_SECURE)
                .toList();

        // A fair ArrayBlockingQueue is used as a FIFO that allows peeking at the next slice; its
        // capacity equals the number of slices.
        ArrayBlockingQueue<PartitionData> partitionsQueue = new ArrayBlockingQueue<>(primaryPartitionsData.size(), true, primaryPartitionsData);

        while (!partitionsQueue.isEmpty()) {
            PartitionData partitionData = partitionsQueue.poll();
            PartitionData nextPartitionData = partitionsQueue.peek();

            // Check if the current partition is followed by a non-empty NSC partition
            if (nextPartitionData != null && nextPartitionData.getSecurity() == Security.NON_SECURE_CALLABLE && nextPartitionData.getSize() > 0) {
                // Absolute address where the following NSC slice would begin, since offsets are
                // relative to the resource start.
                long nscPartitionStart = resource.getStart() + partitionOffset + partitionData.getSize();

                // If the NSC partition start address is not aligned and the alignment value
                // is nonzero, adjust the NSC partition size to comply with alignment.
                if (nscAlign > 0 && nscPartitionStart % nscAlign != 0) {
                    // For example, with start 0x10000000, S size 0x3F80 and nscAlign 0x400, the
                    // remainder is 0x380. S shrinks to 0x3C00 and NSC grows by 0x380, so NSC
                    // starts on a 0x400 boundary and its end does not move.
                    long nscAdjustment = nscPartitionStart % nscAlign;

                    partitionData.setSize(partitionData.getSize() - nscAdjustment);
                    nextPartitionData.setSize(nextPartitionData.getSize() + nscAdjustment);
                }
            }

            String partitionName = getPartitionName(resource.getName(), partitionData.getCore().getName(), partitionData.getSecurity());

            CmsisZoneMemoryPartition partition = new CmsisZoneMemoryPartition(resource.getName(), partitionData.getCore().getName(),
                    partitionName, partitionOffset, partitionData.getSize(), partitionData.getSecurity());
            azone.setMemory(partition);

            // Offsets stay contiguous, so the sum of the slice sizes decides where the non-secure
            // part begins.
            partitionOffset += partitionData.getSize();
        }
    }

    /**
     * Places the NS slices after the space used by all non-NS slices in the list, even when no
     * primary partitions were created for this resource.
     */
    private void createNonSecurePartitions(ICmsisZoneAssignments azone, ICmsisZoneMemoryResource resource, List<PartitionData> resourcePartitions)
            throws CmsisZoneException {
        List<PartitionData> nonSecurePartitionsData = resourcePartitions.stream()
                .filter((partition) -> partition.getSecurity() == Security.NON_SECURE)
                .toList();

        if (nonSecurePartitionsData.isEmpty()) {
            return;
        }

        // Sums the non-NS sizes after createPrimaryPartitions may have adjusted them; moving bytes
        // between S and NSC keeps that sum unchanged.
        long partitionOffset = resourcePartitions.stream()
                .filter((partitionData) -> partitionData.getSecurity() != Security.NON_SECURE)
                .mapToLong(PartitionData::getSize)
                .sum();

        long partitionStart = resource.getStart() + partitionOffset;
        long nsAlign = getResourceAlignment(resource, ALIGNMENT_KEY_NS);

        if (nsAlign > 0 && partitionStart % nsAlign != 0) {
            // Rounds the start up to the next boundary and shrinks the first NS slice by the same
            // amount, so its end does not move. For example, start 0x20004100 with nsAlign 0x1000
            // gives an adjustment of 0xF00.
            long nsAdjustment = nsAlign - partitionStart % nsAlign;
            partitionOffset += nsAdjustment;
            nonSecurePartitionsData.get(0)
                    .setSize(nonSecurePartitionsData.get(0).getSize() - nsAdjustment);
        }

        // NS slices of several cores follow each other with no alignment between them.
        for (PartitionData partitionData : nonSecurePartitionsData) {
            String nsPartitionName = getPartitionName(resource.getName(), partitionData.getCore().getName(), Security.NON_SECURE);

            CmsisZoneMemoryPartition nsPartition = new CmsisZoneMemoryPartition(resource.getName(), partitionData.getCore().getName(),
                    nsPartitionName, partitionOffset, partitionData.getSize(), Security.NON_SECURE);
            azone.setMemory(nsPartition);

            partitionOffset += partitionData.getSize();
        }
    }

    /**
     * Reversed layout: NS slices start at offset 0 with no alignment step, ahead of the secure
     * part.
     */
    private void createReversedNonSecurePartitions(ICmsisZoneAssignments azone, ICmsisZoneMemoryResource resource, List<PartitionData> resourcePartitions)
            throws CmsisZoneException {
        List<PartitionData> nonSecurePartitionsData = resourcePartitions.stream()
                .filter((partition) -> partition.getSecurity() == Security.NON_SECURE)
                .toList();

        if (nonSecurePartitionsData.isEmpty()) {
            return;
        }

        long partitionOffset = 0L;

        for (PartitionData partitionData : nonSecurePartitionsData) {
            String nsPartitionName = getPartitionName(resource.getName(), partitionData.getCore().getName(), Security.NON_SECURE);

            CmsisZoneMemoryPartition nsPartition = new CmsisZoneMemoryPartition(resource.getName(), partitionData.getCore().getName(),
                    nsPartitionName, partitionOffset, partitionData.getSize(), Security.NON_SECURE);
            azone.setMemory(nsPartition);

            partitionOffset += partitionData.getSize();
        }
    }

    private void createReversedPrimaryPartitions(ICmsisZoneAssignments azone, ICmsisZoneMemoryResource resource, List<PartitionData> resourcePartitions)
            throws CmsisZoneException {
        List<PartitionData> primaryPartitionsData = resourcePartitions.stream().filter(partition -> partition.getSecurity() != Security.NON_SECURE)
                .toList();

        List<PartitionData> nonSecurePartitionsData = resourcePartitions.stream().filter(partition -> partition.getSecurity() == Security.NON_SECURE)
                .toList();

        if (primaryPartitionsData.isEmpty()) {
            return;
        }

        // Reorders the slices per core to NSC then S, so the secure part begins with the callable
        // region.
        List<PartitionData> securePartitionsDataReversed = buildReversedPrimaryPartitionData(primaryPartitionsData);

        // Start partition definitions after the non-secure partition list
        long partitionOffset = nonSecurePartitionsData.stream()
                .mapToLong(PartitionData::getSize)
                .sum();

        // Same FIFO-with-peek pattern as createPrimaryPartitions, which lets the NSC step resize
        // the S slice that follows it.
        ArrayBlockingQueue<PartitionData> partitionsQueue = new ArrayBlockingQueue<>(securePartitionsDataReversed.size(), true,
                securePartitionsDataReversed);

        while (!partitionsQueue.isEmpty()) {
            PartitionData partitionData = partitionsQueue.poll();
            PartitionData nextPartitionData = partitionsQueue.peek();
            // 0 when the resource has no usable sAlign value, which turns off the S alignment
            // checks below.
            long sAlign = getResourceAlignment(resource, ALIGNMENT_KEY_S);

            // Check if the current partition is a non-empty NSC partition
            if (partitionData.getSecurity() == Security.NON_SECURE_CALLABLE && partitionData.getSize() > 0) {
                long nscAlign = getResourceAlignment(resource, ALIGNMENT_KEY_NSC);
                long nscOffset = partitionOffset;
                long nscStart = resource.getStart() + nscOffset;

                // If the NSC partition start address is not aligned and the alignment value
                // is nonzero, align the NSC offset used for the following S partition start.
                if (nscAlign > 0 && nscStart % nscAlign != 0) {
                    // Rounds up to the next NSC boundary. For example, start 0x8100 with nscAlign
                    // 0x400 gives an adjustment of 0x300 and nscOffset 0x8400.
                    long nscAdjustment = nscAlign - (nscStart % nscAlign);
                    nscOffset += nscAdjustment;
                }

                long nscSize = partitionData.getSize();

                if (nextPartitionData != null && nextPartitionData.getSecurity() == Security.SECURE) {
                    long sStart = resource.getStart() + nscOffset + nscSize;

                    // If the S partition start address is not aligned and the alignment value
                    // is nonzero, adjust the NSC partition size to comply with alignment.
                    if (sAlign > 0 && sStart % sAlign != 0) {
                        // The NSC slice grows until the next S slice starts on an sAlign boundary,
                        // and S shrinks by the same amount. For example, NSC at 0x8000 of size
                        // 0x400 with sAlign 0x2000 leaves S at 0x8400, so NSC grows by 0x1C00 and
                        // S then starts at 0xA000.
                        long sAdjustment = sAlign - (sStart % sAlign);
                        nscSize += sAdjustment;
                        nextPartitionData.setSize(nextPartitionData.getSize() - sAdjustment);
                    }
                }

                partitionData.setSize(nscSize);
            }

            // An S slice still not on a boundary is moved up and shrunk, and partitionOffset jumps
            // with it, leaving a gap in front of the slice.
            if (partitionData.getSecurity() == Security.SECURE) {
                long sOffset = partitionOffset;
                long sStart = resource.getStart() + sOffset;

                // If the S partition start address is not aligned and the alignment value
                // is nonzero, reduce the S partition size by the alignment adjustment.
                if (sAlign > 0 && sStart % sAlign != 0) {
                    // For example, start 0x9000 with sAlign 0x2000 gives an adjustment of 0x1000,
                    // so S starts at 0xA000 and is 0x1000 smaller.
                    long sAdjustment = sAlign - (sStart % sAlign);
                    sOffset += sAdjustment;
                    partitionData.setSize(partitionData.getSize() - sAdjustment);
                    partitionOffset = sOffset;
                }
            }

            String partitionName = getPartitionName(resource.getName(), partitionData.getCore().getName(), partitionData.getSecurity());

            CmsisZoneMemoryPartition partition = new CmsisZoneMemoryPartition(resource.getName(), partitionData.getCore().getName(),
                    partitionName, partitionOffset, partitionData.getSize(), partitionData.getSecurity());
            azone.setMemory(partition);

            // The next slice starts right after this one, using the size as possibly adjusted
            // above.
            partitionOffset += partitionData.getSize();
        }
    }

    /**
     * Groups the slices by core in first-seen order and emits NSC then S for each core. Only the
     * first S and the first NSC slice of each core are kept.
     */
    private List<PartitionData> buildReversedPrimaryPartitionData(List<PartitionData> primaryPartitionsData) {
        Map<ICmsisZoneDeviceCore, List<PartitionData>> partitionsByCore = new LinkedHashMap<>();
        for (PartitionData partitionData : primaryPartitionsData) {
            partitionsByCore
                    .computeIfAbsent(partitionData.getCore(), (key) -> new ArrayList<>())
                    .add(partitionData);
        }

        List<PartitionData> reversedPrimaryPartitionsData = new ArrayList<>();

        for (List<PartitionData> corePartitions : partitionsByCore.values()) {
            PartitionData sPartitionData = corePartitions.stream()
                    .filter((partition) -> partition.getSecurity() == Security.SECURE)
                    .findFirst()
                    .orElse(null);

            PartitionData nscPartitionData = corePartitions.stream()
                    .filter((partition) -> partition.getSecurity() == Security.NON_SECURE_CALLABLE)
                    .findFirst()
                    .orElse(null);

            if (nscPartitionData != null) {
                reversedPrimaryPartitionsData.add(nscPartitionData);
            }

            if (sPartitionData != null) {
                reversedPrimaryPartitionsData.add(sPartitionData);
            }
        }

        return reversedPrimaryPartitionsData;
    }

    /**
     * Get a list of all cores, where each core has a boolean flag indicating if TrustZone is used in the current solution
     * 
     * @param azone AZone memory model
     * @param coresSecurity selected security values for cores, indexed by core number
     * @return map of cores with security values
     */
    private Map<ICmsisZoneDeviceCore, Boolean> getCoresTrustZoneUsage(ICmsisZoneAssignments azone, Map<Integer, Boolean> coresSecurity) {
        // Keys of coresSecurity are indexes into the device core list. When the map is not empty,
        // only the listed cores take part.
        List<ICmsisZoneDeviceCore> allCores = azone.getDevice().getCores();

        // Without given core security values, default to all cores not using TrustZone.
        Map<ICmsisZoneDeviceCore, Boolean> usedCores = new LinkedHashMap<>();

        if (coresSecurity.isEmpty()) {
            for (ICmsisZoneDeviceCore core : allCores) {
                usedCores.put(core, false);
            }
        } else {
            for (Entry<Integer, Boolean> coreEntry : coresSecurity.entrySet()) {
                usedCores.put(allCores.get(coreEntry.getKey()), coreEntry.getValue());
            }
        }

        return usedCores;
    }

    /**
     * Return a non-secure alias resource which encompasses the same range as the given primary resource on the same core,
     * null if none exists
     * 
     * @param azone current AZone memory model
     * @param resource resource to search alias for
     * @return alias resource, null if it does not exist in the model
     */
    private ICmsisZoneMemoryResource getNonSecureAliasResource(ICmsisZoneAssignments azone, ICmsisZoneMemoryResource resource) {
        // The first non-secure resource whose physical address equals this resource's start and
        // whose core value equals this one's.
        for (ICmsisZoneMemoryResource res : azone.getMemoryResources()) {
            if (res.getSecurity() == Security.NON_SECURE
                    && res.getPhysical().map((addr) -> addr == resource.getStart()).orElse(false)
                    && res.getCore().equals(resource.getCore())) {
                return res;
            }
        }

        return null;
    }

    /**
     * Create additional memory partitions which are not subject to the standard default distribution.
     * 
     * @param memoryDistribution memory distribution
     * @throws CmsisZoneException if errors occur when creating the model partitions
     */
    private void createAdditionalPartitions(MemoryDistribution memoryDistribution) throws CmsisZoneException {
        // Entries are handled in order. The model's partitions are copied again on each pass, so
        // each entry sees the partitions added by the entries before it.
        for (AdditionalPartitionInfo newPartitionInfo : memoryDistribution.getAdditional()) {
            ICmsisZoneMemoryResource resource = fAzone.getMemoryResources().stream()
                    .filter((res) -> res.getName().equals(newPartitionInfo.getParent()))
                    .findFirst()
                    .orElse(null);

            // A mutable copy, so the new partition can be inserted next to its reference by index.
            List<CmsisZoneMemoryPartition> existingPartitions = new ArrayList<>(fAzone.getMemories().stream()
                    .map(partition -> new CmsisZoneMemoryPartition(partition.getParent(), partition.getPname(), partition.getName(),
                            partition.getOffset(), partition.getSize(), partition.getSecurity(), partition.isUserDefined()))
                    .toList());

            CmsisZoneMemoryPartition referencePartition = getReferencePartition(existingPartitions, newPartitionInfo);

            // An entry is skipped silently when its parent resource or reference partition is not
            // found, or when its location is not one of the four known values.
            if (resource != null && referencePartition != null) {
                String partitionLocation = newPartitionInfo.getLocation();

                // "start" is "before" applied to the first partition of the parent, and "end" is
                // "after" applied to its last.
                if (PARTITION_LOCATION_START.equals(partitionLocation) || PARTITION_LOCATION_BEFORE.equals(partitionLocation)) {
                    createAdditionalPartitionBefore(newPartitionInfo, resource, referencePartition, existingPartitions);
                } else if (PARTITION_LOCATION_AFTER.equals(partitionLocation) || PARTITION_LOCATION_END.equals(partitionLocation)) {
                    createAdditionalPartitionAfter(newPartitionInfo, resource, referencePartition, existingPartitions);
                }
            }
        }
    }

    /**
     * The new partition takes the front of the reference partition, which then starts later and
     * shrinks, while its end stays where it was.
     */
    private void createAdditionalPartitionBefore(AdditionalPartitionInfo newPartitionInfo, ICmsisZoneMemoryResource resource,
            CmsisZoneMemoryPartition referencePartition, List<CmsisZoneMemoryPartition> existingPartitions) throws CmsisZoneException {
        long newPartitionOffset = referencePartition.getOffset();
        long newPartitionStart = resource.getStart() + newPartitionOffset;

        // Fix new partition's start and end offsets if fixes are required
        Security newPartitionSecurity = findSecurity(newPartitionInfo.getSecurity());

        // The new NS partition's start is aligned only when no NS partition comes before the
        // reference in the same resource.
        if (newPartitionSecurity == Security.NON_SECURE && !hasPrecedingNonSecurePartition(existingPartitions, referencePartition, false)) {
            long nsAlign = getResourceAlignment(resource, ALIGNMENT_KEY_NS);

            if (nsAlign > 0 && newPartitionStart % nsAlign != 0) {
                // Rounds the start up to the next boundary, which moves the new partition later
                // within the reference.
                long nsAdjustment = nsAlign - (newPartitionStart % nsAlign);
                newPartitionOffset += nsAdjustment;
            }
        } else if (newPartitionSecurity == Security.NON_SECURE_CALLABLE) {
            long nscAlign = getResourceAlignment(resource, ALIGNMENT_KEY_NSC);

            if (nscAlign > 0 && newPartitionStart % nscAlign != 0) {
                long nscAdjustment = nscAlign - (newPartitionStart % nscAlign);
                newPartitionOffset += nscAdjustment;
            }

        }

        // The new partition ends where the reference will start from now on.
        long newPartitionSize = newPartitionInfo.getSize();
        long newReferencePartitionOffset = newPartitionOffset + newPartitionSize;
        long newReferencePartitionStart = resource.getStart() + newReferencePartitionOffset;

        // The reference's new start is aligned when it is the first NS partition of the resource
        // and the new one is not NS, or when it is an NSC partition, by growing the new partition.
        if (referencePartition.getSecurity() == Security.NON_SECURE && newPartitionSecurity != Security.NON_SECURE
                && !hasPrecedingNonSecurePartition(existingPartitions, referencePartition, false)) {
            long nsAlign = getResourceAlignment(resource, ALIGNMENT_KEY_NS);

            if (nsAlign > 0 && newReferencePartitionStart % nsAlign != 0) {
                long nsAdjustment = nsAlign - (newReferencePartitionStart % nsAlign);
                newPartitionSize += nsAdjustment;
                newReferencePartitionOffset += nsAdjustment;
            }
        } else if (referencePartition.getSecurity() == Security.NON_SECURE_CALLABLE) {
            long nscAlign = getResourceAlignment(resource, ALIGNMENT_KEY_NSC);

            if (nscAlign > 0 && newReferencePartitionStart % nscAlign != 0) {
                long nscAdjustment = nscAlign - (newReferencePartitionStart % nscAlign);
                newPartitionSize += nscAdjustment;
                newReferencePartitionOffset += nscAdjustment;
            }
        }

        // The reference's current end; both the new partition and the moved reference must end by
        // this point.
        long originalReferencePartitionEnd = referencePartition.getOffset() + referencePartition.getSize();

        // Do not change existing partitions if new partition will exceed the reference partition's end
        if (originalReferencePartitionEnd >= newPartitionOffset + newPartitionSize && originalReferencePartitionEnd >= newReferencePartitionOffset) {
            // The core is chosen by index into the device core list, and the partition is marked
            // user-defined.
            CmsisZoneMemoryPartition newPartition = new CmsisZoneMemoryPartition(newPartitionInfo.getParent(),
                    fAzone.getDevice().getCores().get(newPartitionInfo.getCore()).getName(), newPartitionInfo.getName(), newPartitionOffset,
                    newPartitionSize, findSecurity(newPartitionInfo.getSecurity()), true);

            // Inserted just before the reference, so list order matches address order within the
            // resource.
            existingPartitions.add(existingPartitions.indexOf(referencePartition), newPartition);
            fAzone.setMemories(existingPartitions);

            // The reference in the list still holds its old offset and size, so this call moves
            // and shrinks it in the model. For example, a reference at 0x0 of size 0x8000 and a
            // new size of 0x1000 give a new partition at 0x0 and a reference at 0x1000 of size
            // 0x7000.
            fAzone.setMemory(referencePartition.getName(), referencePartition.getPname(), asHexString(newReferencePartitionOffset),
                    asHexString(originalReferencePartitionEnd - newReferencePartitionOffset));
        }
    }

    /**
     * The new partition takes the tail of the reference partition; the reference keeps its offset
     * and shrinks.
     */
    private void createAdditionalPartitionAfter(AdditionalPartitionInfo newPartitionInfo, ICmsisZoneMemoryResource resource,
            CmsisZoneMemoryPartition referencePartition, List<CmsisZoneMemoryPartition> existingPartitions) throws CmsisZoneException {
        long newPartitionSize = newPartitionInfo.getSize();
        // For example, a reference at 0x4000 of size 0x4000 and a new size of 0x1000 give a new
        // partition at 0x7000.
        long newPartitionOffset = referencePartition.getOffset() + referencePartition.getSize() - newPartitionSize;
        long newPartitionStart = resource.getStart() + newPartitionOffset;

        // Fix the new and reference partition sizes if fixes are required
        Security newPartitionSecurity = findSecurity(newPartitionInfo.getSecurity());

        if (newPartitionSecurity == Security.NON_SECURE && !hasPrecedingNonSecurePartition(existingPartitions, referencePartition, true)) {
            long nsAlign = getResourceAlignment(resource, ALIGNMENT_KEY_NS);

            if (nsAlign > 0 && newPartitionStart % nsAlign != 0) {
                // Rounds the start down to a boundary and grows the size by the same amount, so
                // the new partition still ends at the reference's end.
                long nsAdjustment = newPartitionStart % nsAlign;
                newPartitionOffset -= nsAdjustment;
                newPartitionSize += nsAdjustment;
            }
        } else if (newPartitionSecurity == Security.NON_SECURE_CALLABLE) {
            long nscAlign = getResourceAlignment(resource, ALIGNMENT_KEY_NSC);

            if (nscAlign > 0 && newPartitionStart % nscAlign != 0) {
                long nscAdjustment = newPartitionStart % nscAlign;
                newPartitionOffset -= nscAdjustment;
                newPartitionSize += nscAdjustment;
            }
        }

        // Only the size is checked; when the aligned partition would not fit inside the reference,
        // the entry is dropped.
        if (referencePartition.getSize() >= newPartitionSize) {
            CmsisZoneMemoryPartition newPartition = new CmsisZoneMemoryPartition(newPartitionInfo.getParent(),
                    fAzone.getDevice().getCores().get(newPartitionInfo.getCore()).getName(), newPartitionInfo.getName(), newPartitionOffset,
                    newPartitionSize, findSecurity(newPartitionInfo.getSecurity()), true);

            // Inserted right after the reference in list order.
            existingPartitions.add(existingPartitions.indexOf(referencePartition) + 1, newPartition);
            fAzone.setMemories(existingPartitions);

            // The reference keeps its offset and loses the new partition's size, for example
            // 0x4000 minus 0x1000 leaves 0x3000.
            fAzone.setMemory(referencePartition.getName(), referencePartition.getPname(),
                    asHexString(referencePartition.getOffset()),
                    asHexString(referencePartition.getSize() - newPartitionSize));
        }
    }

    /**
     * "before" and "after" look the reference up by name across all resources. "start" and "end"
     * take the first or last partition of the parent in list order. Any other location leaves
     * null.
     */
    private CmsisZoneMemoryPartition getReferencePartition(List<CmsisZoneMemoryPartition> memoryPartitions, AdditionalPartitionInfo newPartitionInfo) {
        CmsisZoneMemoryPartition referencePartition = null;

        switch (newPartitionInfo.getLocation()) {
            case PARTITION_LOCATION_BEFORE:
            case PARTITION_LOCATION_AFTER:
                referencePartition = memoryPartitions.stream().filter(partition -> partition.getName().equals(newPartitionInfo.getReference()))
                        .findFirst()
                        .orElse(null);
                break;

            case PARTITION_LOCATION_START:
                referencePartition = memoryPartitions.stream().filter(partition -> partition.getParent().equals(newPartitionInfo.getParent()))
                        .findFirst()
                        .orElse(null);
                break;

            case PARTITION_LOCATION_END:
                referencePartition = memoryPartitions.stream().filter(partition -> partition.getParent().equals(newPartitionInfo.getParent()))
                        .reduce((first, second) -> second)
                        .orElse(null);
                break;
        }

        return referencePartition;
    }

    /**
     * Scans the partitions of the reference's resource in list order, up to the reference itself.
     * It returns true if an earlier one is NS, and with checkReferencePartition the reference's
     * own security decides when it is reached. Identity comparison means the reference must be the
     * same object held in the list.
     */
    private boolean hasPrecedingNonSecurePartition(List<CmsisZoneMemoryPartition> memoryPartitions, CmsisZoneMemoryPartition referencePartition,
            boolean checkReferencePartition) {
        for (CmsisZoneMemoryPartition partition : memoryPartitions.stream()
                .filter((partition2) -> partition2.getParent().equals(referencePartition.getParent()))
                .toList()) {
            if (partition != referencePartition) {
                if (partition.getSecurity() == Security.NON_SECURE) {
                    return true;
                }
            } else if (checkReferencePartition) {
                if (partition.getSecurity() == Security.NON_SECURE) {
                    return true;
                } else {
                    return false;
                }
            } else {
                break;
            }
        }

        return false;
    }

    /**
     * Obtain the specified alignment key value for a given resource, decoded as a long number.
     *
     * @param resource target resource
     * @param alignmentKey target alignment key
     * @return alignment value for given resource and alignment, 0 if the resource does not have this alignment
     */
    private long getResourceAlignment(ICmsisZoneMemoryResource resource, String alignmentKey) {
        // An unparsable value is logged and treated as 0, meaning no alignment, so every alignment
        // step for that key is skipped.
        if (resource.getInfoAttributes().containsKey(alignmentKey)) {
            String alignmentValue = resource.getInfoAttributes().get(alignmentKey);

            try {
                return Long.decode(alignmentValue);
            } catch (NumberFormatException e) {
                ILog.get().error("Error parsing alignment value '%s'".formatted(alignmentValue), e);
            }
        }

        return 0;
    }

    /**
     * fspPartitionNames holds the names of this model's partitions, so only partitions unknown to
     * this model qualify.
     */
    private boolean isSolutionDefinedPartition(ICmsisZoneMemoryPartition partition, Set<String> fspPartitionNames, Set<String> alreadyAddedNames) {
        return !partition.isUserDefined() && !fspPartitionNames.contains(partition.getName()) && !alreadyAddedNames.contains(partition.getName())
                && !isFspGeneratedPartitionName(partition);
    }

    /**
     * Tries every security value, including UNDEFINED, which stands for the name with no security
     * suffix.
     */
    private boolean isFspGeneratedPartitionName(ICmsisZoneMemoryPartition partition) {
        for (Security security : Security.values()) {
            if (partition.getName().equals(getPartitionName(partition.getParent(), partition.getPname(), security))) {
                return true;
            }
        }

        return false;
    }

    /**
     * Joins resource, core and uppercased security value with underscores. For example, resource
     * "RAM", core "core0" and a security whose value is "s" give "RAM_core0_S", and UNDEFINED
     * gives "RAM_core0".
     */
    private String getPartitionName(String resourceName, String core, Security security) {
        List<String> partitionNameParts = new ArrayList<>();
        partitionNameParts.add(resourceName);

        // A null core name is left out, so the name starts with the resource followed directly by
        // the security part.
        if (core != null) {
            partitionNameParts.add(core);
        }

        if (!Security.UNDEFINED.equals(security)) {
            // Locale.ROOT keeps the uppercasing the same on every system locale, so generated
            // names stay comparable.
            partitionNameParts.add(security.getValue().toUpperCase(Locale.ROOT));
        }

        return String.join("_", partitionNameParts);
    }

}
