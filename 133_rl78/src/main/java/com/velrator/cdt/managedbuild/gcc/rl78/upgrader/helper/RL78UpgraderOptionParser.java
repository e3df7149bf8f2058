/*
 * Gives the RL78 upgrader a parser for configuration-level options by reusing the GCC option
 * parser as it is.
 */
package com.velrator.cdt.managedbuild.gcc.rl78.upgrader.helper;

import com.velrator.cdt.managedbuild.gcc.core.upgrader.helper.GCCUpgraderOptionParser;
import com.velrator.cdt.managedbuild.gcc.core.upgrader.helper.GCCUpgraderOptionUtils;

public class RL78UpgraderOptionParser extends GCCUpgraderOptionParser
{

    /**
     * @param upgraderUtils
     *
     */
    public RL78UpgraderOptionParser(GCCUpgraderOptionUtils upgraderUtils)
    {
        // Hands the utils object to the base parser and adds no RL78-specific behaviour.
        super(upgraderUtils);
    }

}
