package com.velrator.cdt.ddsc.internal.configurator.model.partition;

import com.velrator.cdt.ddsc.cmsis.zone.api.CmsisZoneException;
import com.velrator.cdt.ddsc.cmsis.zone.api.CmsisZoneMemoryPartition;
import com.velrator.cdt.ddsc.cmsis.zone.api.ICmsisZoneAssignments;
import com.velrator.cdt.ddsc.cmsis.zone.api.ICmsisZoneAssignments.Security;
import com.velrator.cdt.ddsc.cmsis.zone.api.ICmsisZoneDeviceCore;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.ILog;

/**
 * Holds the data from the {@link ICmsisZoneAssignments}.
 */
public class MemoryAssignments
{
    private ICmsisZoneAssignments fAzone;

    private List<MemoryResource> fMemoryResources = new ArrayList<>();

    private List<MemoryPartition> fMemoryPartitions = new ArrayList<>();

    public MemoryAssignments() {}

    /**
     * Get the underlying azone model.
     *
     * @return azone model.
     */
    public ICmsisZoneAssignments getAzone()
    {
        return fAzone;
    }

    /**
     * Sets the underlying azone model and imports the memory assignments and partitions.
     *
     * If the azone model does not contain any memory partitions then a default assignment will be made.
     *
     * @param azone the azone model.
     * @param containPartitions true if azone model contains memory assignments else false.
     */
    public void setAzone(ICmsisZoneAssignments azone, boolean containPartitions)
    {
        // The previous model is kept so the default partitions created for the new model can be
        // applied against it.
        ICmsisZoneAssignments oldAzone = fAzone;
        fAzone = azone;

        if (fAzone != null)
        {
            DdscPartitionProcessor processor = new DdscPartitionProcessor(fAzone);

            // Resources are rebuilt from the new model on every call, so wrappers obtained earlier
            // no longer belong to this list.
            fMemoryResources = fAzone.getMemoryResources().stream().map(MemoryResource::new).toList();

            // Default partitions are created and applied before the partition list below is read,
            // so the list reflects them.
            if (!containPartitions)
            {
                try
                {
                    // Create the default partitions.
                    processor.createDefaultPartitions();
                    // Apply memory partitions on current zone model.
                    if (oldAzone != null)
                    {
                        processor.applyMemoryPartitions(oldAzone);
                    }
                }
                catch (CmsisZoneException e)
                {
                    // A failure here is only logged; the partitions the model already holds are
                    // still loaded below.
                    ILog.get().error(e.getMessage(), e);
                }
            }
            // Copied into an ArrayList because add, remove and move change this list in place.
            fMemoryPartitions = new ArrayList<>(fAzone.getMemories().stream().map(MemoryPartition::new).toList());
        }
        else
        {
            // Partitions are left as they were; getMemoryPartitions() then hides them because no
            // resource names match.
            fMemoryResources = List.of();
        }
    }

    public MemoryResource getMemoryResource(String resourceName)
    {
        return fMemoryResources.stream().filter(r -> r.getName().equals(resourceName)).findFirst().orElse(null);
    }

    public List<MemoryResource> getAliasMemoryResources(String resourceName)
    {
        // A resource is an alias when its physical address equals the base resource's start and it
        // has the same core.
        MemoryResource baseResource = fMemoryResources.stream().filter(r -> r.getName().equals(resourceName)).findFirst().orElse(null);

        if (baseResource != null)
        {
            // The base resource itself is included only if its own physical address equals its own
            // start.
            return fMemoryResources.stream()
                .filter(r -> r.getPhysical().filter(p -> p.equals(baseResource.getStart())).isPresent() &&
                    r.getCore().equals(baseResource.getCore()))
                .toList();
        }
        return List.of();
    }

    public List<MemoryResource> getMemoryResources()
    {
        // A copy, so callers cannot change the internal list.
        return new ArrayList<>(fMemoryResources);
    }

    public List<MemoryPartition> getMemoryPartitions(String resourceName)
    {
        return fMemoryPartitions.stream().filter(m -> m.getParent().equals(resourceName)).toList();
    }

    public List<MemoryPartition> getMemoryPartitions()
    {
        List<String> currentResources = fMemoryResources.stream().map(MemoryResource::getName).toList();

        // get memory partitions with existing parent
        return fMemoryPartitions.stream().filter(m -> currentResources.contains(m.getParent())).toList();
    }


    /**
     * Adds the provided memory partition to the internal list.  The partition is added based on the offset of the partition.
     * Succeeding partitions are moved and/or resized if they overlap with the added partition.
     *
     * @param partition memory partition
     */
    public void addMemoryPartition(MemoryPartition partition)
    {
        // The new partition goes before the first partition of the same parent whose offset is
        // equal or greater, or at the end if none is found. Partitions of other parents do not
        // stop the scan.
        int insertionIndex = 0;

        for (MemoryPartition existing : fMemoryPartitions)
        {
            if (existing.getParent().equals(partition.getParent()) && existing.getOffset() >= partition.getOffset())
            {
                break;
            }
            insertionIndex++;
        }
        fMemoryPartitions.add(insertionIndex, partition);

        // Resize/Move partition
        adjustSucceedingPartitions(partition);
    }


    /**
     * Moves and/or resizes succeeding partitions based on the given partition.  All succeeding partitions will be affected based on the given partition.
     *
     * @param changedPartition memory partition used as reference for offset and size.
     */
    public void adjustSucceedingPartitions(MemoryPartition changedPartition)
    {
        // Resize/Move partitions
        boolean isSucceedingPartition = false;
        // Tracks where the last visited partition ends. A following partition that starts at or
        // after this offset ends the pass.
        long previousPartitionEndOffset = 0;
        ICmsisZoneAssignments.Security previousSecurity = Security.UNDEFINED;

        List<MemoryPartition> resourcePartitions;

        // Resources carrying the "sAlign" info attribute list alias partitions before physical
        // ones. This expects the partition's parent to be a known resource, otherwise this line
        // fails.
        boolean isReversedSecurityOrder = getMemoryResource(changedPartition.getParent()).getResource().getInfoAttributes().containsKey("sAlign");

        if (isReversedSecurityOrder)
        {
            resourcePartitions = getReversedPhysicalAndAliasPartitions(changedPartition);
        }
        else
        {
            resourcePartitions = getPhysicalAndAliasPartitions(changedPartition);
        }

        for (MemoryPartition partition : resourcePartitions)
        {
            if (isSucceedingPartition)
            {
                MemoryResource resource = getMemoryResource(partition.getParent());

                // No overlap here, so nothing after this partition is moved either.
                if (partition.getOffset() >= previousPartitionEndOffset)
                {
                    break;
                }

                if (requireAlignedPartitionOffset(previousSecurity, partition.getSecurity()))
                {
                    // Moving to a security boundary rounds the start up, e.g. end 0x1234 with
                    // alignment 0x1000 becomes 0x2000.
                    previousPartitionEndOffset = getAlignedPartitionOffset(partition, previousPartitionEndOffset);
                }

                long oldOffset = partition.getOffset();

                partition.setOffset(previousPartitionEndOffset);

                // A move past the end of the resource shrinks the partition to fit, e.g. resource
                // 0x10000, new offset 0xF000, size 0x2000 gives size 0x1000.
                if (partition.getOffset() + partition.getSize() > resource.getSize())
                {
                    // This partition is out of memory region, resize it.
                    partition.setSize(resource.getSize() - partition.getOffset());
                }
                else if (!Security.NON_SECURE_CALLABLE.equals(partition.getSecurity()) && !partition.isUserDefined())
                {
                    if (previousPartitionEndOffset < oldOffset + partition.getSize())
                    {
                        // This partition needs to be resized because it overlaps with another partition.
                        partition.setSize(partition.getSize() - (partition.getOffset() - oldOffset));
                    }
                }
            }
            // Matched by name, so partitions before the changed one only set the running end and
            // security and are never moved.
            isSucceedingPartition |= partition.getName().equals(changedPartition.getName());
            previousPartitionEndOffset = partition.getOffset() + partition.getSize();
            previousSecurity = partition.getSecurity();
        }
    }

    /**
     * Gets a sorted list of all physical and alias partitions based on the given partition.
     *
     * @param partition memory partition
     * @return list of all physical and alias partitions depending on the given memory partition.
     */
    private List<MemoryPartition> getPhysicalAndAliasPartitions(MemoryPartition partition)
    {
        List<MemoryPartition> partitions = new ArrayList<>();

        // Add physical partitions
        partitions.addAll(getMemoryPartitions(partition.getParent()));
        // Add alias partitions
        for (MemoryResource resource : getAliasMemoryResources(partition.getParent()))
        {
            partitions.addAll(getMemoryPartitions(resource.getName()));
        }

        return partitions;
    }

    /**
     * Gets a sorted list of all physical and alias partitions based on the given partition.
     * For devices where the non-secure partitions come first.
     *
     * @param partition memory partition
     * @return list of all physical and alias partitions depending on the given memory partition.
     */
    private List<MemoryPartition> getReversedPhysicalAndAliasPartitions(MemoryPartition partition)
    {
        List<MemoryPartition> partitions = new ArrayList<>();

        // Add alias partitions
        for (MemoryResource resource : getAliasMemoryResources(partition.getParent()))
        {
            partitions.addAll(getMemoryPartitions(resource.getName()));
        }
        // Add physical partitions
        partitions.addAll(getMemoryPartitions(partition.getParent()));

        return partitions;
    }

    /**
     * Determines if the partition requires an aligned offset based on the security types.
     * @param previousSecurity the security of the previous partition.
     * @param security the security of the current partition
     * @return true if offset needs to be aligned, false not required
     */
    private boolean requireAlignedPartitionOffset(ICmsisZoneAssignments.Security previousSecurity, ICmsisZoneAssignments.Security security)
    {
        // Alignment is needed at each non-secure-callable partition, at secure directly after
        // non-secure-callable, and at non-secure after any other security.
        if (Security.NON_SECURE_CALLABLE.equals(security) ||
            Security.SECURE.equals(security) && Security.NON_SECURE_CALLABLE.equals(previousSecurity) ||
            Security.NON_SECURE.equals(security) && !Security.NON_SECURE.equals(previousSecurity))
        {
            return true;
        }
        return false;
    }

    /**
     * Gets the aligned offset of the given parameter.
     * @param partition memory partition
     * @param unalignedOffset the unaligned offset
     * @return the aligned offset.
     */
    private long getAlignedPartitionOffset(MemoryPartition partition, long unalignedOffset)
    {
        MemoryResource resource = getMemoryResource(partition.getParent());

        long alignment = resource.getAlignment(partition.getSecurity());

        // An alignment of 0 means no alignment attribute was found or it could not be parsed, so
        // the offset stays unchanged.
        if (alignment > 0)
        {
            long remainder = unalignedOffset % alignment;

            if (remainder != 0)
            {
                return unalignedOffset + alignment - remainder;
            }
        }
        return unalignedOffset;
    }


    /**
     * Removes the provided memory partition from the internal list.
     * @param partition memory partition
     */
    public void removeMemoryPartition(MemoryPartition partition)
    {
        // indexOf uses equals, which MemoryPartition does not override, so this needs the same
        // instance. A partition not in the list gives -1 and the remove call throws.
        fMemoryPartitions.remove(fMemoryPartitions.indexOf(partition));
    }

    /**
     * Moves the provided memory partition behind the given precedingPartition in the internal list.
     *
     * @param targetPartition partition which will be moved to new position.
     * @param precedingPartition partition which will be placed before the moved partition.
     */
    public void moveMemoryPartition(MemoryPartition targetPartition, MemoryPartition precedingPartition)
    {
        fMemoryPartitions.remove(fMemoryPartitions.indexOf(targetPartition));
        if (precedingPartition != null)
        {
            // The precedingPartition index is looked up after the removal, so the target ends up
            // directly behind it.
            fMemoryPartitions.add(fMemoryPartitions.indexOf(precedingPartition) + 1, targetPartition);
        }
        else
        {
            fMemoryPartitions.add(0, targetPartition);
        }
    }


    public List<String> getCores()
    {
        return fAzone != null ? fAzone.getDevice().getCores().stream().map(ICmsisZoneDeviceCore::getName).toList() : List.of();
    }

    public boolean hasTrustZone()
    {
        if (fAzone != null && fAzone.getDevice().getHasTrustZone())
        {
            return true;
        }
        return false;
    }

    /**
     * Applies the current memory data to the azone.
     */
    public void applyChanges() throws CmsisZoneException
    {
        if (fAzone != null)
        {
            List<String> currentResources = fMemoryResources.stream().map(MemoryResource::getName).toList();

            // Remove all partitions without parent
            fMemoryPartitions.removeIf(m -> !currentResources.contains(m.getParent()));

            // The list order here, not the offsets, is the order written into the model.
            fAzone.setMemories(fMemoryPartitions.stream()
                .map(m -> new CmsisZoneMemoryPartition(
                    m.getParent(),
                    m.getCore(),
                    m.getName(),
                    m.getOffset(),
                    m.getSize(),
                    m.getSecurity(),
                    m.isUserDefined()))
            .toList());
        }
    }

}
