/*
 * Declares capability queries for a device: TrustZone support and flat-only mode, sub-core start,
 * and whether any capabilities exist. The two default methods answer false unless overridden.
 */
package com.velrator.cdt.ddsc.ddsccore.internal.deviceinfosupport;

public interface IDDSCDeviceCapabilityDescriptor {

    public boolean getTrustZoneSupport();

    public boolean isTrustZoneFlatOnly();

    public boolean getSubCoreStartSupport();

    default boolean isSupportPincfgRef() {
        return false;
    }

    public boolean hasCapabilities();

    default boolean isCoreChangeDisabled() {
        return false;
    }

}
