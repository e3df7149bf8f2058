/*
 * Holds the devices of one family, offering lookup of a single device by name and filtering of all
 * devices through a predicate.
 */
package com.velrator.cdt.devicesupport.devicedb;

import java.util.List;
import java.util.Optional;
import java.util.function.Predicate;

import org.eclipse.jdt.annotation.NonNull;

public interface IDeviceList {

    public @NonNull String getFamily();

    public @NonNull Optional<@NonNull IDevice> getDevice(@NonNull String name);

    public List<@NonNull IDevice> getMatching(@NonNull Predicate<IDevice> selector);

}
