/*
 * Accepts items whose SSP version range contains the pack version of the component installed for a
 * module in a configuration. The pack version is looked up once in the constructor, and subclasses
 * can turn the check off by overriding sspVersionIsSignificant, which test consults on each call.
 */
package com.velrator.cdt.synergy.devassist.registry;

import com.velrator.cdt.synergy.configurator.model.proxy.ISwpConfiguration;
import com.velrator.cdt.synergy.configurator.model.threads.SwpModule;
import com.velrator.cdt.synergy.devassist.apidescription.ISspVersionRange;
import com.velrator.cdt.synergy.pagecommon.utils.AvailableSynergyComponent;
import com.velrator.cdt.synergy.synergycommon.version.SynergyVersion;

public class SspVersionRangeFilter<T extends ISspVersionRange> implements ISspVersionFilter<T>
{
    /**
     * Null when the module, the configuration or its component is missing; the range check then
     * accepts everything.
     */
    private final SynergyVersion fSspVersion;

    public SspVersionRangeFilter(
            final ISwpConfiguration swpConfig,
            final SwpModule       swpModule)
    {
        if(swpModule == null)
        {
            fSspVersion = null;
        }
        else
        {
            if (swpConfig == null)
            {
                fSspVersion = null;
            }
            else
            {
                AvailableSynergyComponent availableSynergyComponent = swpConfig.getComponent(swpModule.getFactory());
                if (availableSynergyComponent == null)
                {
                    fSspVersion = null;
                }
                else
                {
                    fSspVersion = SynergyVersion.getValidatedVersion(availableSynergyComponent.getPackVersion());
                }
            }
        }
    }

    public boolean test(T range) 
    {
        if (sspVersionIsSignificant())
        {
            if (!sspWithinRange(range))
                return false;
        }

        // If any derived classes need to be even more restrictive than this
        //  filter, then they can add more rules here.
        return true;
    }

    /**
     * Subclasses override this, and test dispatches to the override, so returning false there
     * skips the range check.
     */
    public boolean sspVersionIsSignificant() { return true; }

    private boolean sspWithinRange(T range)
    {
        if (fSspVersion == null)
            return true;

        SynergyVersion min = range.getMinSspVersion();
        SynergyVersion max = range.getMaxSspVersion();
        // By isVersionEqualOrHigher, an item is rejected when the pack version does not reach the
        // minimum or does reach the maximum, so the minimum is inclusive and the maximum
        // exclusive; a null bound leaves that side open.
        if (min != null && 
            !SynergyVersion.isVersionEqualOrHigher(fSspVersion, min) ||
            max != null && 
            SynergyVersion.isVersionEqualOrHigher(fSspVersion, max))
        {
            return false;
        }

        return true;
    }
}
