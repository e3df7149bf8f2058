package com.velrator.cdt.ddsc.pagecommon.ui;

import com.velrator.cdt.ddsc.ddsccore.internal.ddsccoreutils.IDeviceFilterPredicate;

import java.util.function.Predicate;

import projgen.Device;

/**
 * Keeps a device when the wrapped predicate accepts its short name.
 */
public class DeviceNameFilterPredicate implements IDeviceFilterPredicate {


    /**
     * @param predicate test applied to the device short name
     */
    public DeviceNameFilterPredicate(Predicate<String> predicate) {
        // use predicate that allow all devices if filter is null
        this.fPredicate = predicate != null ? predicate : x -> true;
    }

    private final Predicate<String> fPredicate;

    @Override
    public boolean test(Device t) {
        return fPredicate.test(t.getShortName());
    }

}
