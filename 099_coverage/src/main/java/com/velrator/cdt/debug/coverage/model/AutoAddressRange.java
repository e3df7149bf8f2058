package com.velrator.cdt.debug.coverage.model;

/**
 * One 4MB block of target memory that the coverage hardware measures ("auto range"): its first and
 * last address as hex text, and whether it is among the blocks enabled on the target.
 */
public class AutoAddressRange {

    private final String startAddress;

    private final String endAddress;

    private final boolean enabled;

    public AutoAddressRange(String startAddress, String endAddress, Boolean enabled) {
        this.startAddress = startAddress;
        this.endAddress = endAddress;
        this.enabled = Boolean.TRUE.equals(enabled);
    }

    public String getStartAddress() {
        return startAddress;
    }

    public String getEndAddress() {
        return endAddress;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
