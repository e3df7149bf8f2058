/*
 * Copies the name, offset, size, core and security of a zone memory partition into editable
 * fields, while the parent and the user-defined flag are always read from the wrapped partition.
 * Setters change only these local copies, so the source partition keeps its values until they are
 * read back out. A MultiStatus collects validation results for the partition and is replaced
 * whenever the status is cleared.
 */
package com.velrator.cdt.ddsc.internal.configurator.model.partition;

import com.velrator.cdt.ddsc.cmsis.zone.api.ICmsisZoneAssignments;
import com.velrator.cdt.ddsc.cmsis.zone.api.ICmsisZoneMemoryPartition;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;

/**
 * Holds the data from the {@link ICmsisZoneMemoryPartition} model for the UI.
 */
public class MemoryPartition
{
    private ICmsisZoneMemoryPartition fPartition;

    private String fName;
    private long fOffset;
    private long fSize;
    private String fCore;
    private ICmsisZoneAssignments.Security fSecurity;

    /**
     * Set by the constructor through clearStatus. addStatus appends children, and clearStatus
     * swaps in a new object, so an IStatus returned earlier by getStatus keeps its old children.
     */
    private MultiStatus fStatus;

    /**
     * Creates a new instance.
     * @param partition
     */

    public MemoryPartition(ICmsisZoneMemoryPartition partition)
    {
        fPartition = partition;

        fName = partition.getName();
        fOffset = partition.getOffset();
        fSize = partition.getSize();
        fCore = partition.getPname();
        fSecurity = partition.getSecurity();
        clearStatus();
    }

    public String getParent()
    {
        return fPartition.getParent();
    }

    public String getName()
    {
        return fName;
    }

    public void setName(String name)
    {
        // The equals call on the current name throws NullPointerException if the source partition
        // gave a null name.
        if (!fName.equals(name))
        {
            fName = name;
        }
    }

    public long getOffset()
    {
        return fOffset;
    }

    public void setOffset(long offset)
    {
        if (fOffset != offset)
        {
            fOffset = offset;
        }
    }

    public long getSize()
    {
        return fSize;
    }

    public void setSize(long size)
    {
        if (fSize != size)
        {
            fSize = size;
        }
    }

    public String getCore()
    {
        return fCore;
    }

    public void setCore(String core)
    {
        if (!fCore.equals(core))
        {
            fCore = core;
        }
    }

    public ICmsisZoneAssignments.Security getSecurity()
    {
        return fSecurity;
    }

    public void setSecurity(ICmsisZoneAssignments.Security security)
    {
        if (!fSecurity.equals(security))
        {
            fSecurity = security;
        }
    }


    public boolean isUserDefined()
    {
        return fPartition.isUserDefined();
    }


    public IStatus getStatus()
    {
        return fStatus;
    }

    public void addStatus(IStatus status)
    {
        fStatus.add(status);
    }

    public void clearStatus()
    {
        // A MultiStatus with code 0 and an empty message starts with OK severity and rises to the
        // worst severity among the children added to it.
        fStatus = new MultiStatus(MemoryPartition.class, 0, "");
    }

}
