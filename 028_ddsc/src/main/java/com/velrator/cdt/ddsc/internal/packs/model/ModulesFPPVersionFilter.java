package com.velrator.cdt.ddsc.internal.packs.model;

import com.velrator.cdt.ddsc.coreutils.version.SemVersion;
import com.velrator.cdt.ddsc.devicefamilycontext.context.interfaces.IDeviceFamilyContext;
import com.velrator.cdt.ddsc.packs.utils.FSPPackUtils;
import com.velrator.cdt.ddsc.packscore.model.interfaces.IModuleDetails;

public class ModulesFPPVersionFilter {

    /**
     * Return whether a module is filtered in by the FPP version in context of the device family
     * context
     * 
     * @param context
     * @param module
     * @param sspVersion
     * @return true if module filtered in, else false if the FPP version of the module is not
     *         compatible and hence needs to be filtered out
     */
    public static boolean isFilteredIn(IDeviceFamilyContext context, IModuleDetails module, String sspVersion) {
        // Modules from non-FSP packs, a null module and a null version all pass unchanged.
        boolean isFilteredIn = true;
        if (module != null) {
            if (new FSPPackUtils(context).isFSPPack(module.getParentPackName())) {
                if (sspVersion != null) {
                    SemVersion ddscFSPVersion = SemVersion.getValidatedVersion(sspVersion);
                    // Only major and minor have to match. For example, pack 3.5.2 passes for FSP
                    // version 3.5.0 but not for 3.6.0.
                    isFilteredIn = SemVersion.isMajorMinorVersionEqual(module.getParentPackVersion(), ddscFSPVersion);
                }
            }
        }
        return isFilteredIn;
    }

}
