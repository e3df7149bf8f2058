/*
 * Holds one set of coverage counters (byte count, fetches, reads, writes and a count), fixed by
 * the constructor and read through the ICoverageData getters, with no setters.
 */
package com.velrator.cdt.debug.adm;

/**
 * Implementation of ICoverageData
 *
 */
public class CoverageData implements IAnalysisData.ICoverageData {

    @Override
    public long getNumBytes() {
        return numBytes;
    }

    @Override
    public long getFetches() {
        return fetches;
    }

    @Override
    public long getReads() {
        return reads;
    }

    @Override
    public long getWrites() {
        return writes;
    }

    @Override
    public long getCount() {
        return count;
    }

    public CoverageData(long numBytes, long fetches, long reads, long writes,
            long count) {
        super();
        this.numBytes = numBytes;
        this.fetches = fetches;
        this.reads = reads;
        this.writes = writes;
        this.count = count;
    }

    /**
     * The zero initializers run before the constructor body, which then overwrites every field, so
     * they never show.
     */
    private long numBytes = 0;
    private long fetches = 0;
    private long reads = 0;
    private long writes = 0;
    private long count = 0;
}
