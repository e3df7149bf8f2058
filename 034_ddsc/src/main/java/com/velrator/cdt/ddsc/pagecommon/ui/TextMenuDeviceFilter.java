package com.velrator.cdt.ddsc.pagecommon.ui;

import com.velrator.cdt.ddsc.ddsccore.internal.ddsccoreutils.DeviceRestrictionUtils;
import com.velrator.cdt.ddsc.ddsccore.internal.ddsccoreutils.IDeviceFilterPredicate;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.Supplier;

import projgen.CpuType;
import projgen.Device;

/**
 * Implementation of Filter that will filter all the Devices in the Input collection based on the
 * list of Supplier for IDeviceFilterPredicate for Filtering devices.
 * 
 */
public class TextMenuDeviceFilter implements ITextMenuDevicesFilter
{
    private final List<Supplier<IDeviceFilterPredicate>> fPredicateSuppliers;

    /**
     * TextMenuDeviceFilter constructor for TextMenuDeviceFilter.
     * 
     * @param suppliers the list of Supplier of IDeviceFilterPredicate for filtering the devices.
     */
    public TextMenuDeviceFilter(List<Supplier<IDeviceFilterPredicate>> suppliers)
    {
        super();
        // The list is copied, so later changes to the caller's list do not alter this filter.
        fPredicateSuppliers = new ArrayList<>(suppliers);
    }

    @Override
    public Object getFilteredDevices(Object object)
    {
        // Only a non-empty collection whose first element is a CpuType is filtered; anything else,
        // including an empty collection, is returned unchanged. Only the first element is checked
        // before the cast.
        if (object instanceof Collection && !((Collection<?>)object).isEmpty()
                && ((Collection<?>)object).iterator().next() instanceof CpuType)
        {
            // Filtering happens in place on the passed collection, which is then returned as the
            // same object.
            filterDevices((Collection<CpuType>)object);
        }
        return object;
    }

    /**
     * Filter the device collection by calling filter devices of DeviceRestrictionUtils.
     * 
     * @param devices is the collection of Devices.
     */
    private void filterDevices(Collection<CpuType> devices)
    {
        // Suppliers are invoked on every call, so each filtering pass gets fresh predicates. With
        // no suppliers the result is the always-true identity, which keeps every device.
        IDeviceFilterPredicate combinedPred =
                fPredicateSuppliers.stream().map(Supplier::get).reduce((IDeviceFilterPredicate)(Device t) -> true, IDeviceFilterPredicate::and);
        DeviceRestrictionUtils.filterDevices(devices, combinedPred);
    }

}
