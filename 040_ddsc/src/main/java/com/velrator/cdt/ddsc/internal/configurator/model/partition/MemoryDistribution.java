/*
 * Keeps two lists of partition settings, default and additional, and copies each list into an
 * unmodifiable one both when it is set and when it is read, so callers never share or change the
 * stored lists.
 */
package com.velrator.cdt.ddsc.internal.configurator.model.partition;

import java.util.ArrayList;
import java.util.List;

/**
 * Represents a list of default and additional partition configurations for memory allocation.
 */
public class MemoryDistribution
{
    private List<DefaultPartitionInfo> fDefault = new ArrayList<>();
    private List<AdditionalPartitionInfo> fAdditional = new ArrayList<>();

    public MemoryDistribution() {}

    public List<DefaultPartitionInfo> getDefault()
    {
        return List.copyOf(fDefault);
    }

    public void setDefault(List<DefaultPartitionInfo> defaultInfo)
    {
        // List.copyOf throws NullPointerException if the list or any element is null.
        this.fDefault = List.copyOf(defaultInfo);
    }

    public List<AdditionalPartitionInfo> getAdditional()
    {
        return List.copyOf(fAdditional);
    }

    public void setAdditional(List<AdditionalPartitionInfo> additional)
    {
        this.fAdditional = List.copyOf(additional);
    }

}
