package com.velrator.cdt.ddsc.internal.contentgen.utils;

import com.velrator.cdt.ddsc.cmsis.zone.api.CmsisZoneAssignments;
import com.velrator.cdt.ddsc.cmsis.zone.api.CmsisZoneException;
import com.velrator.cdt.ddsc.cmsis.zone.api.ICmsisZoneAssignments;
import com.velrator.cdt.ddsc.cmsis.zone.api.ICmsisZoneAssignments.Security;
import com.velrator.cdt.ddsc.cmsis.zone.api.ICmsisZoneMemoryPartition;
import com.velrator.cdt.ddsc.cmsis.zone.api.ICmsisZoneMemoryResource;
import com.velrator.cdt.ddsc.internal.contentgen.bundle.DDSCInterlockBundleReader;
import com.velrator.cdt.ddsc.internal.project.extension.IDDSCProjectSmartBundleProvider;
import com.velrator.cdt.ddsc.internal.trustzone.api.FreeMarkerLinkerRegions.RegionData;
import com.velrator.cdt.ddsc.project.IDDSCProject;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.eclipse.core.runtime.Adapters;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Status;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@SuppressWarnings("SpellCheckingInspection")
public class SecureBundleUtils {

    private static final Logger logger = LoggerFactory.getLogger(SecureBundleUtils.class);

    private SecureBundleUtils() {
    }

    /**
     * Get the regions for a project.
     * @param ddscProject the project to retrieve the regions for
     * @return the information about regions in a secure bundle, or an empty map if no
     *         secure bundle has been associated with the project.
     * @throws CoreException if an error occurs.
     */
    public static Map<String, RegionData> getMemRegions(IDDSCProject ddscProject) throws CoreException {
        IPath smartBundlePath = null;
        if (ddscProject != null) {
            smartBundlePath = ddscProject.getSecureBundlePath(null);
            if (smartBundlePath == null) {
                // check legacy smart bundle provider
                IDDSCProjectSmartBundleProvider smartBundleProvider = Adapters.adapt(ddscProject, IDDSCProjectSmartBundleProvider.class);
                if (smartBundleProvider != null) {
                    smartBundlePath = smartBundleProvider.getSmartBundle();
                    if (smartBundlePath != null && !smartBundlePath.isAbsolute()) {
                        smartBundlePath = ddscProject.getLocation().append(smartBundlePath);
                    }
                }
            }
        }
        return getMemRegions(smartBundlePath);
    }

    /**
     * Get the regions for a smart-bundle.
     * @param secureBundlePath absolute path to the secure bundle file.
     * @return the information about regions in a secure bundle, or an empty map if the
     *         secure bundle is not available.
     * @throws CoreException if an error occurs.
     */
    private static Map<String, RegionData> getMemRegions(IPath secureBundlePath) throws CoreException {

        Map<String, RegionData> memRegions = new HashMap<>();
        if (secureBundlePath != null) {
            try (DDSCInterlockBundleReader reader = new DDSCInterlockBundleReader(
                    secureBundlePath)) {
                CmsisZoneAssignments azone = reader.getCmsisZoneAssignments();
                memRegions = getMemRegionsFromAzone(azone);
            } catch (IOException | CmsisZoneException e1) {
                throw new CoreException(Status.error("Error reading CMSIS-Zone resource file", e1));
            }
        }
        return memRegions;
    }

    /**
     * Determine the regions defined in a zone assignment.
     * @param azone the assignments read from the secure bundle
     * @return a map of region name-keys to the region definitions suitable for a linker template
     */
    private static Map<String, RegionData> getMemRegionsFromAzone(CmsisZoneAssignments azone) {
        Map<String, RegionData> memRegions = new HashMap<>();

        // Resources are keyed by name so partitions can look up their parent; a duplicate resource
        // name makes toMap throw IllegalStateException.
        Map<String, ICmsisZoneMemoryResource> resources = azone.getMemoryResources().stream()
                .collect(Collectors.toMap(ICmsisZoneMemoryResource::getName, Function.identity()));

        // The data may be partitioned according to Core. Determine
        // which core has the last data partition
        String lastCoreWithPartitionData = azone.getMemories().stream() //
                .<String> map(ICmsisZoneMemoryPartition::getPname).distinct() //
                .<String> reduce((a, b) -> b) //
                .orElse(null);

        // With SAU, a secure partition followed by a non-secure-callable partition of the
        // same core is extended to cover the aligned non-secure-callable partition.
        // Without SAU, both partitions get their own regions.
        boolean hasSau = hasSau(azone);

        // Tracks the last handled partition per resource, so the secure and non-secure-callable
        // pairing only looks at neighbours within the same resource.
        Map<ICmsisZoneMemoryResource, ICmsisZoneMemoryPartition> precedingPartitions = new HashMap<>();
        for (ICmsisZoneMemoryPartition partition : azone.getMemories()) {
            ICmsisZoneMemoryResource resource = resources.get(partition.getParent());
            // Partitions with UNDEFINED security, or whose parent resource is not listed, get no
            // region and do not become the preceding partition.
            if (!partition.getSecurity().equals(ICmsisZoneAssignments.Security.UNDEFINED) && resource != null) {
                // in certain cases we must add information, in some cases we'll be removing
                // previously-assigned data from this partition to do so.
                ICmsisZoneMemoryPartition precedingPartition = precedingPartitions.get(resource);
                if (hasSau && precedingPartition != null //
                        && Security.SECURE.equals(precedingPartition.getSecurity()) //
                        && Security.NON_SECURE_CALLABLE.equals(partition.getSecurity()) //
                        && partition.getPname().equals(precedingPartition.getPname())) {
                    // The nscAlign attribute applies to every core except the one owning the last
                    // partition; that core aligns by nsAlign.
                    boolean nscAlign = !partition.getPname().equals(lastCoreWithPartitionData);
                    long endAddress = resource.getStart() + partition.getOffset() + partition.getSize();
                    // For example, with start 0x1000, offset 0x200, size 0x30 and alignment 0x100,
                    // the end 0x1230 rounds to 0x1300 and size becomes 0x100.
                    long size = doAlignEndAddress(azone, resource, endAddress, nscAlign) - resource.getStart()
                            - partition.getOffset();

                    // The secure region is replaced so it spans from its own offset through the
                    // aligned end of the callable partition; the callable partition gets no entry
                    // of its own.
                    memRegions.put(precedingPartition.getName(),
                            new RegionData(resource.getName(),
                                    resource.getStart() + precedingPartition.getOffset(),
                                    partition.getOffset() - precedingPartition.getOffset() + size));
                } else if (!hasSau && precedingPartition != null //
                        && Security.SECURE.equals(precedingPartition.getSecurity()) //
                        && Security.NON_SECURE_CALLABLE.equals(partition.getSecurity()) //
                        && partition.getPname().equals(precedingPartition.getPname())) {
                    long endAddress = resource.getStart() + partition.getOffset() + partition.getSize();
                    long size = doAlignEndAddress(azone, resource, endAddress) - resource.getStart() - partition.getOffset();

                    // Without SAU the secure region is cut to end exactly where the callable
                    // partition starts, and the callable partition gets its aligned size as a
                    // separate region.
                    memRegions.put(precedingPartition.getName(),
                            new RegionData(resource.getName(),
                                    resource.getStart() + precedingPartition.getOffset(),
                                    partition.getOffset() - precedingPartition.getOffset()));
                    memRegions.put(partition.getName(),
                            new RegionData(resource.getName(),
                                    resource.getStart() + partition.getOffset(), size));
                } else {
                    // add some data to the memRegions var
                    long endAddress = resource.getStart() + partition.getOffset() + partition.getSize();
                    long size = doAlignEndAddress(azone, resource, endAddress) - resource.getStart() - partition.getOffset();
                    memRegions.put(partition.getName(),
                            new RegionData(resource.getName(),
                                    resource.getStart() + partition.getOffset(), size));
                }
                // save previous partition data so we can compute proper limit addresses
                precedingPartitions.put(resource, partition);
            }
        }

        return memRegions;
    }

    /**
     * Establishes if there are any resources in the assignment which are aliases of a physical resource.
     * Such mappings use the aliased resource data for alignments.
     *
     * @param azone the CMSIS assignment to validate.
     * @return true if any resource in the assignments has a physical address.
     */
    public static boolean hasSau(ICmsisZoneAssignments azone) {
        // Any resource that carries a physical address counts as SAU being present.
        return azone.getMemoryResources().stream().anyMatch(r -> r.getPhysical().isPresent());
    }

    /**
     * Round the endAddress up to the non-secure alignment of the resource.
     *
     * @param azone the CMSIS assignment to validate.  Required to access resource aliases if present.
     * @param resource The resource by which the supplied address needs alignment.
     * @param endAddress the pre-rounded ending address.
     * @return the rounded address.
     */
    public static long doAlignEndAddress(ICmsisZoneAssignments azone, ICmsisZoneMemoryResource resource, long endAddress) {
        return doAlignEndAddress(azone, resource, endAddress, false);
    }

    /**
     * Round the endAddress up to the alignment of the resource.
     *
     * @param azone the CMSIS assignment to validate.  Required to access resource aliases if present.
     * @param resource The resource by which the supplied address needs alignment.
     * @param endAddress the pre-rounded ending address.
     * @param nscAlign if true use the non-secure-callable minimum alignment, else use the non-secure value.
     * @return the rounded address.
     */
    public static long doAlignEndAddress(ICmsisZoneAssignments azone, ICmsisZoneMemoryResource resource, long endAddress, boolean nscAlign) {
        // A missing or undecodable attribute gives zero alignment, which leaves the address
        // unchanged.
        long alignment = getAlignment(azone, resource, nscAlign).orElse(0L);
        if (0 != alignment) {
            // Already aligned addresses are returned as they are; otherwise, for example, 0x1230
            // with alignment 0x400 becomes 0x1400. The remainder is only meaningful for a positive
            // alignment.
            long rem = endAddress % alignment;
            if (0 != rem) {
                endAddress += alignment - rem;
            }
        }
        return endAddress;
    }

    private static Optional<Long> getAlignment(ICmsisZoneAssignments azone, ICmsisZoneMemoryResource resource, boolean nscAlign) {
        // Alignment comes from the alias resource whose physical address equals this resource's
        // start, so an alias and its physical memory share alignment.
        String align = getAliasResource(azone, resource).getInfoAttributes().get(nscAlign ? "nscAlign" : "nsAlign");

        if (align != null) {
            try {
                // Long.decode accepts decimal, 0x or # hex, and leading-zero octal forms.
                return Optional.of(Long.decode(align));
            } catch (NumberFormatException e2) {
                logger.error("Error decoding alignment attribute for " + resource.getName(), e2); //$NON-NLS-1$
            }
        }
        return Optional.empty();
    }

    private static ICmsisZoneMemoryResource getAliasResource(ICmsisZoneAssignments azone, ICmsisZoneMemoryResource resource) {
        Long address = resource.getStart();
        // Falls back to the resource itself when no alias points at its start address; the first
        // match wins when several do.
        return azone.getMemoryResources().stream() //
                .filter(r -> Boolean.TRUE.equals(r.getPhysical().map(address::equals).orElse(Boolean.FALSE))).findFirst()//
                .orElse(resource);
    }
}
