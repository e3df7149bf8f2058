package com.velrator.cdt.devicesupport.devicedb;

import java.util.Optional;
import java.util.Set;

import org.eclipse.jdt.annotation.NonNull;

/**
 * Is used to describe the overall configuration context for a device obtained from a tool chain.
 *
 */
public interface IDeviceConfigurationIds {

    /**
     * Family and device name are mandatory; the other IDs are optional and empty when unspecified.
     */
    public @NonNull String getFamily();

    public @NonNull String getDeviceName();

    public @NonNull Optional<@NonNull String> getPackageId();

    public @NonNull Set<@NonNull String> getModeIds();

    public @NonNull Optional<@NonNull String> getCoreId();

    /**
     * All five IDs must be equal, and an empty Optional matches only another empty one, so a
     * package-less ID set never matches a configuration that has a package. Mode IDs are compared
     * as sets, so their order is irrelevant.
     */
    default boolean idsMatch(@NonNull IDeviceConfigurationIds toMatch) {
        // deviceName and family are always mandatory - so we don't need to check for null
        if (!(getFamily().equals(toMatch.getFamily()) &&
              getDeviceName().equals(toMatch.getDeviceName()) &&
              getPackageId().equals(toMatch.getPackageId()) &&
              getCoreId().equals(toMatch.getCoreId()) &&
              getModeIds().equals(toMatch.getModeIds()))) {
            return false;
        }
        return true;
    }

}
