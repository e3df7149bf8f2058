/*
 * Decides whether a module passes the SSP version filter: only modules from packs PackUtils
 * recognises as Synergy packs are checked, and they pass when their parent pack version shares
 * major and minor parts with the given SSP version.
 */
package com.velrator.cdt.synergy.packs.model;

import com.velrator.cdt.synergy.packs.model.interfaces.IModuleDetails;
import com.velrator.cdt.synergy.packs.utils.PackUtils;
import com.velrator.cdt.synergy.synergycommon.version.SynergyVersion;

public class ModulesSPPVersionFilter
{

    public static boolean isFilteredIn(IModuleDetails module, String sspVersion)
    {
        // A null module, a non-Synergy pack or a null version leaves this true, so the module is
        // kept.
        boolean isFilteredIn = true;
        
        if ( (module != null) &&
                (PackUtils.isSynergyPack(module.getParentPackName())) &&
                (sspVersion != null) )
        {
            SynergyVersion synergySSPVersion = SynergyVersion.getValidatedVersion(sspVersion);
                            
            isFilteredIn = SynergyVersion.isMajorMinorVersionEqual(module.getParentPackVersion(), 
                    synergySSPVersion);
        }
        
        return isFilteredIn;
    }
    
}
