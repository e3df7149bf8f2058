package com.velrator.cdt.ddsc.internal.configurator.model.partition;

/**
 * A partition added to a memory resource after the default partitions are made: its place is
 * given relative to a reference partition (before, after) or to the resource (start, end).
 */
public class AdditionalPartitionInfo
{
    private String fName;
    private String fParent;
    private int fCore;
    private String fLocation;
    private String fReference;
    private String fSecurity;
    private long fSize;

    public AdditionalPartitionInfo() {}

    public String getName()
    {
        return fName;
    }

    public void setName(String name)
    {
        this.fName = name;
    }

    /**
     * @return the name of the memory resource the partition lies in
     */
    public String getParent()
    {
        return fParent;
    }

    public void setParent(String parent)
    {
        this.fParent = parent;
    }

    /**
     * @return the index of the owning core in the device's core list
     */
    public int getCore()
    {
        return fCore;
    }

    public void setCore(int core)
    {
        this.fCore = core;
    }

    public String getLocation()
    {
        return fLocation;
    }

    public void setLocation(String location)
    {
        this.fLocation = location;
    }

    /**
     * @return the name of the partition that a before/after location refers to
     */
    public String getReference()
    {
        return fReference;
    }

    public void setReference(String reference)
    {
        this.fReference = reference;
    }

    public String getSecurity()
    {
        return fSecurity;
    }

    public void setSecurity(String security)
    {
        this.fSecurity = security;
    }

    public long getSize()
    {
        return fSize;
    }

    public void setSize(long size)
    {
        this.fSize = size;
    }
}
