package com.velrator.cdt.ddsc.pagecommon.ui;

import com.velrator.cdt.core.common.CommonTextMenu;

import java.util.Collection;

import org.eclipse.emf.common.util.BasicEList;
import org.eclipse.emf.common.util.ECollections;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.swt.widgets.Composite;

import projgen.Cpu;
import projgen.CpuType;
import projgen.Device;
import projgen.PinCountRZTC;

/**
 * Makes the textmenu (CommonTextMenu) with capability of filtering the device set. The filter can be
 * provided as (collections of) <code>ITextMenuDevicesFilter</code>s and applied always before passing
 * the input object to CommonTextMenu's setInput().
 * 
 * Also the CPU types, CPUs, pin counts and devices within the pin counts are sorted.
 * 
 * @see com.velrator.cdt.core.common.CommonTextMenu
 */
public class CommonFilteredTextMenu extends CommonTextMenu {

    /**
     * @see com.velrator.cdt.core.common.CommonTextMenu#CommonTextMenu(org.eclipse.swt.widgets.Composite, int)
     */
    public CommonFilteredTextMenu(Composite parent, int style) {
        super(parent, style);
    }

    /**
     * First applies the given list of filters intregrating their logical results by AND. 
     * 
     * Afterwards calls: <code>CommonTextMenu.setInput()</code>
     * 
     * @param input devices to be filtered and shown
     * @param filters list of <code>ITextMenuDevicesFilter</code>s
     * 
     * @see com.velrator.cdt.core.common.CommonTextMenu#setInput(java.lang.Object)
     */
    public void setInput(Object input, ITextMenuDevicesFilter ... filters) {
        Object filterdInput = input;
        if (input instanceof Collection<?> && filters != null && filters.length > 0) {
            // The input is deep-copied before filtering, so filters may prune or change the copy
            // without touching the caller's model objects.
            filterdInput = getFilteredElements(EcoreUtil.copyAll((Collection<?>) input), filters);
        }
        // Only the first element is checked; a mixed collection whose first element is a CpuType
        // is still treated as all CpuTypes.
        if (filterdInput instanceof Collection<?> && !((Collection<?>) filterdInput).isEmpty() &&
            ((Collection<?>) filterdInput).iterator().next() instanceof CpuType) {
            // sorts given CPU types and their CPUs
            EList<CpuType> sortedInputTypes = new BasicEList<CpuType>((Collection<CpuType>) filterdInput);
            // Sorting works in place on the model lists, so child lists inside the filtered copy
            // are reordered, while the caller's originals are left alone whenever filters were
            // given.
            sortCpuTypes(sortedInputTypes);
            filterdInput = sortedInputTypes;
        }
        // Falls through to the single-argument setInput with the filtered and sorted value; a null
        // or non-collection input reaches it unchanged.
        setInput(filterdInput);
    }

    /**
     * Applies the given list of filters intregrating their logical results by AND!!! 
     * 
     * @param input devices to be filtered and shown
     * @param filters list of <code>ITextMenuDevicesFilter</code>s
     */
    protected static Object getFilteredElements(Object input, ITextMenuDevicesFilter[] filters) {
        // With no filters or a null input, the same object comes back unchanged.
        Object result = input;
        if (input != null && filters != null && filters.length > 0) {
            for (ITextMenuDevicesFilter filter : filters) {
                // Each filter gets the previous filter's output, so the filters chain, and a
                // device survives only if every filter keeps it.
                result = filter.getFilteredDevices(result);
            }
        }
        return result;
    }

    /**
     * Sorts CpuTypes by short name, then recurses into CPUs, pin counts and devices.
     */
    private void sortCpuTypes(EList<CpuType> cpuTypes) {
        // sort types
        ECollections.sort(cpuTypes, (c1, c2) -> c1.getShortName().compareTo(c2.getShortName()));

        // sort cpus within the types
        for (CpuType cpuType : cpuTypes) {
            EList<Cpu> cpus = cpuType.getCpu();
            sortCpus(cpus);
        }
    }

    private void sortCpus(EList<@NonNull Cpu> cpus) {
        // sort cpus
        ECollections.sort(cpus, (c1, c2) -> c1.getShortName().compareTo(c2.getShortName()));

        // sort pins within the cpus
        for (Cpu cpu : cpus) {
            EList<PinCountRZTC> cpuPinRZs = cpu.getPinCountRZTC();
            sortCpuPins(cpuPinRZs);
        }
    }

    /**
     * Pin counts compare numerically when both pin numbers parse, so "64" sorts before "100". If
     * either fails to parse, that pair falls back to comparing short names.
     */
    private void sortCpuPins(EList<@NonNull PinCountRZTC> cpuPinRZs) {
        // sort pins
        ECollections.sort(cpuPinRZs, (PinCountRZTC p1, PinCountRZTC p2) -> {
            try {
                // sort pins by pin number
                return Integer.compare(Integer.parseUnsignedInt(p1.getPinNumber()), Integer.parseUnsignedInt(p2.getPinNumber()));
            }
            catch (NumberFormatException e) {
                // sort pins by name
                return p1.getShortName().compareTo(p2.getShortName());
            }
        });

        // sort devices within the pins
        for (PinCountRZTC pinCountRZ : cpuPinRZs) {
            EList<Device> rzDevices = pinCountRZ.getDevice();
            ECollections.sort(rzDevices, (d1, d2) -> d1.getShortName().compareTo(d2.getShortName()));
        }
    }
}
