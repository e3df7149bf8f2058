package com.velrator.cdt.ddsc.ddsccore.internal.devicesupport;

import com.velrator.cdt.core.ui.devicesupport.api.IDeviceSupportTypeExtension;
import com.velrator.cdt.ddsc.ddsccore.internal.deviceinfosupport.DDSCDeviceInfoUtils;
import com.velrator.cdt.ddsc.devicefamilycontext.context.interfaces.IDeviceFamilyContext;
import com.velrator.cdt.ddsc.devicefamilycontext.manager.DeviceFamilyContextManager;
import com.velrator.common.utils.DeviceNameUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Device support type extension for device families supported in DDSC.
 */
public class DDSCDeviceSupportTypeExtension implements IDeviceSupportTypeExtension {
    /** List of contexts supported by the type */
    private List<IDeviceFamilyContext> contexts = new ArrayList<>();

    /** Cached devices for each context */
    private Map<String, Set<String>> devicesCache;

    /**
     * Default constructor
     */
    public DDSCDeviceSupportTypeExtension() {
        // Contexts are resolved once, at construction; families registered later are not seen by
        // this instance.
        Set<String> familyIds = DeviceFamilyContextManager.getInstance().getFamilies();
        for (String familyId : familyIds) {
            contexts.add(DeviceFamilyContextManager.getInstance().getFamilyContext(familyId));
        }

        // Keyed by family id; each family's debug device set is computed at most once per
        // instance.
        this.devicesCache = new HashMap<>();
    }

    @Override
    public boolean isSupported(String deviceName) {
        // A null family means the device is checked against every context rather than just the
        // matching one.
        String deviceFamily = DeviceNameUtils.getDeviceFamily(deviceName);

        for (IDeviceFamilyContext context : contexts) {
            // If family is not null check that it matches the device support type family
            if (deviceFamily != null && !context.getFamilyDisplayName().split("/")[0].equals(deviceFamily)) { //$NON-NLS-1$
                continue;
            }

            // Create also the device info utils to list the debug device names
            Set<String> debugDevices = this.devicesCache.get(context.getFamilyId());

            // Building the device info utils is deferred until a family is actually consulted,
            // then reused from the cache.
            if (debugDevices == null) {
                debugDevices = new DDSCDeviceInfoUtils(context).getDebugDevices();
                this.devicesCache.put(context.getFamilyId(), debugDevices);
            }

            // Exact, case-sensitive name match against the debug device names.
            if (debugDevices.contains(deviceName)) {
                return true;
            }
        }

        return false;
    }
}
