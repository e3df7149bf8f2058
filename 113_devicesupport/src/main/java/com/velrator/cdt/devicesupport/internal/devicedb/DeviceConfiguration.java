/*
 * Combines a device with an optional package and at most one mode, and derives ids, a full name
 * and merged properties from that combination. The constructors chain down to the three-argument
 * one. All fields are final, so with builds a new object instead of changing this one. A
 * DeviceConfigurationProperties object is created over this configuration so that property lookups
 * prefer package values and fall back to the device's.
 */
package com.velrator.cdt.devicesupport.internal.devicedb;

import com.velrator.cdt.devicesupport.devicedb.ICommonDeviceProperties;
import com.velrator.cdt.devicesupport.devicedb.IDevice;
import com.velrator.cdt.devicesupport.devicedb.IDeviceConfiguration;
import com.velrator.cdt.devicesupport.devicedb.IDeviceCore;
import com.velrator.cdt.devicesupport.devicedb.IDeviceMode;
import com.velrator.cdt.devicesupport.devicedb.IDevicePackage;

import java.util.Collections;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;

import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;

public class DeviceConfiguration implements IDeviceConfiguration {

    private final @NonNull String family;
    private final @NonNull IDevice device;
    private final @Nullable IDevicePackage devPackage;
    private final @Nullable IDeviceMode mode;
    private final @NonNull DeviceConfigurationProperties properties;

    public DeviceConfiguration(@NonNull IDevice device) {
        this(device, null);
    }

    public DeviceConfiguration(@NonNull IDevice device, @Nullable IDevicePackage devPackage) {
        this(device, devPackage, null);
    }

    public DeviceConfiguration(@NonNull IDevice device, @Nullable IDevicePackage devPackage,
            @Nullable IDeviceMode mode) {
        // The family is copied once here; equals and hashCode use this stored value, not a fresh
        // device lookup.
        this.family = device.getFamily();
        this.device = device;
        this.devPackage = devPackage;
        this.mode = mode;
        // Passing this before construction ends works because the properties object only stores
        // the reference and reads it on later calls.
        this.properties = new DeviceConfigurationProperties(this);
    }

    @Override
    public String getFamily() {
        return family;
    }

    @Override
    public String getDeviceName() {
        return device.getDeviceName();
    }

    @Override
    public @NonNull Optional<@NonNull String> getPackageId() {
        if (devPackage != null) {
            return Optional.of(devPackage.getPackageName());
        }
        return Optional.empty();
    }

    @Override
    public @NonNull Set<@NonNull String> getModeIds() {
        if (mode != null) {
            // At most one mode id is returned, so idsMatch fails against ids that list two or more
            // modes.
            return Set.of(mode.getId());
        }
        return Collections.emptySet();
    }

    /**
     * No core is ever kept, so idsMatch succeeds only against ids without a core id.
     */
    @Override
    public Optional<String> getCoreId() {
        return Optional.empty();
    }

    @Override
    public IDevice getDevice() {
        return device;
    }

    @Override
    public @NonNull Optional<@NonNull IDevicePackage> getPackage() {
        if (devPackage != null) {
            return Optional.of(devPackage);
        }
        return Optional.empty();
    }

    @Override
    public Set<@NonNull IDeviceMode> getModes() {
        if (mode != null) {
            return Set.of(mode);
        }
        return Collections.emptySet();
    }

    @Override
    public @NonNull Optional<@NonNull IDeviceCore> getCore() {
        return Optional.empty();
    }

    @Override
    public @NonNull String getFullName() {
        // The package name is appended with no separator and the mode suffix after an underscore,
        // e.g. device AB12, package LFQFP64, suffix L gives AB12LFQFP64_L; a mode without a suffix
        // adds nothing.
        StringBuilder nameBuilder = new StringBuilder(getDeviceName());
        getPackageId().ifPresent(nameBuilder::append);
        if (mode != null) {
            mode.getDeviceNameSuffix().ifPresent(ns -> nameBuilder.append("_" + ns));
        }
        return nameBuilder.toString();
    }

    @Override
    public @NonNull IDeviceConfiguration with(@NonNull IDeviceMode mode) {
        // The check compares references, so a mode from an equal but distinct device object is
        // rejected. The result keeps the package and replaces any earlier mode, since only one is
        // held.
        if (mode.getDevice() != device) {
            throw new IllegalArgumentException("Mode does not belong to this device");
        }
        return new DeviceConfiguration(device, devPackage, mode);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof DeviceConfiguration) {
            DeviceConfiguration devRef = (DeviceConfiguration) obj;
            // Device, package and mode are compared by identity, so configurations over separately
            // loaded but equal objects are unequal; hashCode stays consistent because identical
            // objects give equal hashes.
            if (family.equals(devRef.family)
                    && device == devRef.device
                    && devPackage == devRef.devPackage
                    && mode == devRef.mode) {
                return true;
            }
            return false;
        }
        return false;
    }

    @Override
    public int hashCode() {
        return Objects.hash(family, device, devPackage, mode);
    }

    @Override
    public @NonNull ICommonDeviceProperties getProperties() {
        return properties;
    }

}
