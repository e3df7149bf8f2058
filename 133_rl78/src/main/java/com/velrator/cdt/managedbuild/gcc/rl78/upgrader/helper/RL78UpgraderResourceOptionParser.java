/*
 * Gives the RL78 upgrader a parser for resource-level options by reusing the GCC resource option
 * parser as it is.
 */
package com.velrator.cdt.managedbuild.gcc.rl78.upgrader.helper;

import com.velrator.cdt.managedbuild.gcc.core.upgrader.helper.GCCUpgraderOptionUtils;
import com.velrator.cdt.managedbuild.gcc.core.upgrader.helper.GCCUpgraderResourceOptionParser;

public class RL78UpgraderResourceOptionParser extends GCCUpgraderResourceOptionParser
{

    /**
     * @param upgraderUtils
     *
     */
    public RL78UpgraderResourceOptionParser(GCCUpgraderOptionUtils upgraderUtils)
    {
        // Only forwards the utils object to the base constructor.
        super(upgraderUtils);
    }

}
