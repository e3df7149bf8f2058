/*
 * Wraps a zone memory resource for the UI and passes most getters straight through to it. It also
 * reads per-security alignment values from the resource's info attributes, which MemoryAssignments
 * uses when it moves partitions across a security boundary.
 */
package com.velrator.cdt.ddsc.internal.configurator.model.partition;

import com.velrator.cdt.ddsc.cmsis.zone.api.ICmsisZoneAssignments;
import com.velrator.cdt.ddsc.cmsis.zone.api.ICmsisZoneAssignments.Security;
import com.velrator.cdt.ddsc.cmsis.zone.api.ICmsisZoneMemoryResource;

import java.util.Optional;

import org.eclipse.core.runtime.ILog;

/**
 * Holds the data from the {@link ICmsisZoneMemoryResource} model for the UI.
 */
public class MemoryResource
{
    /**
     * Info attribute keys that hold the alignment for non-secure and non-secure-callable
     * partitions. Secure partitions have no key here.
     */
    private static final String ALIGNMENT_KEY_NS = "nsAlign";
    private static final String ALIGNMENT_KEY_NSC = "nscAlign";

    private ICmsisZoneMemoryResource fResource;

    /**
     * Creates a new instance.
     * @param resource
     */
    public MemoryResource(ICmsisZoneMemoryResource resource)
    {
        fResource = resource;
    }

    public ICmsisZoneMemoryResource getResource()
    {
        return fResource;
    }

    public String getName()
    {
        return fResource.getName();
    }

    public long getStart()
    {
        return fResource.getStart();
    }

    public long getSize()
    {
        return fResource.getSize();
    }

    public Optional<Long> getPhysical()
    {
        return fResource.getPhysical();
    }

    public Optional<String> getCore()
    {
        return fResource.getCore();
    }

    public ICmsisZoneAssignments.Security getSecurity()
    {
        return fResource.getSecurity();
    }

    public long getAlignment(ICmsisZoneAssignments.Security security)
    {
        String alignmentKey = null;

        if (Security.NON_SECURE.equals(security))
        {
            alignmentKey = ALIGNMENT_KEY_NS;
        }
        else if (Security.NON_SECURE_CALLABLE.equals(security))
        {
            alignmentKey = ALIGNMENT_KEY_NSC;
        }

        // Only NON_SECURE and NON_SECURE_CALLABLE map to a key. Any other security, or a missing
        // attribute, falls through to 0, which getAlignedPartitionOffset treats as no alignment.
        if (alignmentKey != null && fResource.getInfoAttributes().containsKey(alignmentKey))
        {
            String alignmentValue = fResource.getInfoAttributes().get(alignmentKey);

            try
            {
                // Long.decode accepts decimal, hex with 0x or #, and octal with a leading zero, so
                // "0x1000" gives 4096. An unparsable value is logged and 0 is returned.
                return Long.decode(alignmentValue);
            }
            catch (NumberFormatException e)
            {
                ILog.get().error("Error parsing alignment value '%s'".formatted(alignmentValue), e);
            }
        }
        return 0;
    }
}
