/*
 * Exposes optional descriptive properties of a device, package or configuration; each getter
 * returns an Optional that is empty when the value is unknown.
 */
package com.velrator.cdt.devicesupport.devicedb;

import java.util.Optional;

import org.eclipse.jdt.annotation.NonNull;

public interface ICommonDeviceProperties {

    @NonNull
    Optional<@NonNull String> getSeries();

    @NonNull
    Optional<@NonNull String> getGroup();

    @NonNull
    Optional<@NonNull Integer> getPinCount();

    @NonNull
    Optional<@NonNull String> getArchitecture();

    @NonNull
    Optional<@NonNull String> getLegacyDebugDeviceName();
}
