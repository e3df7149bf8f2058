/*
 * A device picker built on a filtered text menu whose candidate list is a list of CPU types. A
 * selected device is replaced by the DeviceImpl found under the same short name in the current
 * input, so the selection follows the input when it is rebuilt. setInputDevices rebuilds only when
 * the CPU short names differ, and then reapplies the previous value.
 */
package com.velrator.cdt.ddsc.projectwizard.pages.ui.devices;

import com.velrator.cdt.ddsc.pagecommon.ui.CommonFilteredTextMenu;
import com.velrator.cdt.ddsc.pagecommon.ui.ITextMenuDevicesFilter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.eclipse.swt.widgets.Composite;

import projgen.CpuType;
import projgen.Device;
import projgen.impl.DeviceImpl;

public class DevicesTextMenu extends CommonFilteredTextMenu {
    private Set<ITextMenuDevicesFilter> filters = Collections.emptySet();

    private List<CpuType> input = Collections.emptyList();

    public DevicesTextMenu(Composite parent, int style) {
        super(parent, style);
    }

    /**
     * A device that is not found by short name is kept as given. A null device clears both the
     * value and the shown text.
     */
    public void setDeviceValue(Device device) {
        Object val = device;
        if (val != null) {
            DeviceImpl found = findDevice(device.getShortName());
            if (found != null) {
                val = found;
            }
        }
        setValue(val);
        if (val == null) {
            setText(""); //$NON-NLS-1$
        }
    }

    public void setInputDevices(List<CpuType> types) {
        // Lists with the same short names in the same order count as unchanged, so the menu is not
        // reset and its filters are not reapplied.
        if (!compareCpuTypeList(types, input)) {
            input = new ArrayList<>(types);
            final Object val = getValue();
            setInput(input, filters.toArray(new ITextMenuDevicesFilter[0]));
            if (val instanceof Device) {
                setDeviceValue((Device) val);
            } else {
                setValue(val);
            }
        }
    }

    /**
     * Compares short names pairwise by position.
     */
    private boolean compareCpuTypeList(List<CpuType> a, List<CpuType> b) {
        if (a.size() != b.size()) {
            return false;
        }
        for (int i = 0; i < a.size(); i++) {
            final CpuType cpuA = a.get(i);
            final CpuType cpuB = b.get(i);
            if (!cpuA.getShortName().equals(cpuB.getShortName())) {
                return false;
            }
        }
        return true;
    }

    public List<CpuType> getInputDevices() {
        return new ArrayList<>(input);
    }

}
