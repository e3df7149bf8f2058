package com.velrator.cdt.ddsc.internal.configurator.model.partition;

import java.util.ArrayList;
import java.util.List;

/**
 * How the memory resources whose name matches a pattern are shared between the cores, and per
 * core between the secure, non-secure callable and non-secure partitions.
 */
public class DefaultPartitionInfo
{
    /**
     * Share of a resource: a weight against the other weights, plus a fixed number of bytes.
     */
    public static class Size
    {
        private int fWeight;
        private long fExtend;

        public Size() {}

        public int getWeight()
        {
            return fWeight;
        }

        public void setWeight(int weight)
        {
            this.fWeight = weight;
        }

        public long getExtend()
        {
            return fExtend;
        }

        public void setExtend(long extend)
        {
            this.fExtend = extend;
        }
    }

    /**
     * Shares of a core's part: secure (s), non-secure callable (c, may be absent) and non-secure
     * (n).
     */
    public static class TrustZoneDistribution
    {
        private Size fS;
        private Size fC;
        private Size fN;

        public TrustZoneDistribution() {}

        public Size getS()
        {
            return fS;
        }

        public void setS(Size s)
        {
            this.fS = s;
        }

        public Size getC()
        {
            return fC;
        }

        public void setC(Size c)
        {
            this.fC = c;
        }

        public Size getN()
        {
            return fN;
        }

        public void setN(Size n)
        {
            this.fN = n;
        }
    }

    /**
     * Share of one core, the core given by its index in the device's core list.
     */
    public static class CoreDistribution
    {
        private int fCore;
        private Size fSize;
        private TrustZoneDistribution fTrustZoneDistribution;

        public CoreDistribution() {}

        public int getCore()
        {
            return fCore;
        }

        public void setCore(int core)
        {
            this.fCore = core;
        }

        public Size getSize()
        {
            return fSize;
        }

        public void setSize(Size size)
        {
            this.fSize = size;
        }

        public TrustZoneDistribution getTrustZoneDistribution()
        {
            return fTrustZoneDistribution;
        }

        public void setTrustZoneDistribution(TrustZoneDistribution trustZoneDistribution)
        {
            this.fTrustZoneDistribution = trustZoneDistribution;
        }
    }

    private String fMemoryResource;
    private List<CoreDistribution> fCoreDistributions = new ArrayList<>();

    public DefaultPartitionInfo() {}

    /**
     * @return a regular expression matched against the memory resource names
     */
    public String getMemoryResource()
    {
        return fMemoryResource;
    }

    public void setMemoryResource(String memoryResource)
    {
        this.fMemoryResource = memoryResource;
    }

    public List<CoreDistribution> getCoreDistributions()
    {
        return List.copyOf(fCoreDistributions);
    }

    public void setCoreDistributions(List<CoreDistribution> coreDistributions)
    {
        this.fCoreDistributions = List.copyOf(coreDistributions);
    }
}
