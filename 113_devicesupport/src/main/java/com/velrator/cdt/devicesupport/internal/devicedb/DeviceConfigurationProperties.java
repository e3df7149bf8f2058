/*
 * Answers property queries for a configuration by preferring the package's value and falling back
 * to the device's. Each getter reads the configuration again on every call, so nothing is cached
 * and later changes in the underlying data show up.
 */
package com.velrator.cdt.devicesupport.internal.devicedb;

import com.velrator.cdt.devicesupport.devicedb.ICommonDeviceProperties;
import com.velrator.cdt.devicesupport.devicedb.IDeviceConfiguration;

import java.util.Optional;
import java.util.concurrent.atomic.AtomicReference;

import org.eclipse.jdt.annotation.NonNull;

public class DeviceConfigurationProperties implements ICommonDeviceProperties {

    private final @NonNull IDeviceConfiguration deviceConfig;

    public DeviceConfigurationProperties(@NonNull IDeviceConfiguration deviceConfig) {
        this.deviceConfig = deviceConfig;
    }

    @Override
    public @NonNull Optional<@NonNull String> getSeries() {
        // The AtomicReference acts as a holder the lambda can write to, since a lambda may only
        // capture effectively final locals.
        AtomicReference<String> series = new AtomicReference<String>();
        deviceConfig.getPackage().ifPresent(p -> {
            p.getProperties().getSeries().ifPresent(series::set);
        });
        // The device is asked only when there is no package or the package has no series.
        if (series.get() == null) {
            deviceConfig.getDevice().getProperties().getSeries().ifPresent(series::set);
        }
        return Optional.ofNullable(series.get());
    }

    @Override
    public @NonNull Optional<@NonNull String> getGroup() {
        AtomicReference<String> group = new AtomicReference<String>();
        deviceConfig.getPackage().ifPresent(p -> {
            p.getProperties().getGroup().ifPresent(group::set);
        });
        if (group.get() == null) {
            deviceConfig.getDevice().getProperties().getGroup().ifPresent(group::set);
        }
        return Optional.ofNullable(group.get());
    }

    @Override
    public @NonNull Optional<@NonNull Integer> getPinCount() {
        AtomicReference<Integer> pinCount = new AtomicReference<Integer>();
        // For example, a package reporting 64 pins hides a device value of 100; with no package
        // the device's 100 is returned.
        deviceConfig.getPackage().ifPresent(p -> {
            p.getProperties().getPinCount().ifPresent(pinCount::set);
        });
        if (pinCount.get() == null) {
            deviceConfig.getDevice().getProperties().getPinCount().ifPresent(pinCount::set);
        }
        return Optional.ofNullable(pinCount.get());
    }

    @Override
    public @NonNull Optional<@NonNull String> getArchitecture() {
        // Architecture comes only from the device, so any value on the package is ignored.
        return deviceConfig.getDevice().getProperties().getArchitecture();
    }

    @Override
    public @NonNull Optional<@NonNull String> getLegacyDebugDeviceName() {
        AtomicReference<String> debugName = new AtomicReference<String>();
        deviceConfig.getPackage().ifPresent(p -> {
            p.getProperties().getLegacyDebugDeviceName().ifPresent(debugName::set);
        });
        // Same precedence as the other getters: a package value wins, otherwise the device's value
        // or empty.
        if (debugName.get() == null) {
            deviceConfig.getDevice().getProperties().getLegacyDebugDeviceName().ifPresent(debugName::set);
        }
        return Optional.ofNullable(debugName.get());
    }

}
