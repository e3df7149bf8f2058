/*
 * Provides the RX configuration-level option parser, a subclass that adds nothing and passes the
 * given option utilities to its GCC parent.
 */
package com.velrator.cdt.managedbuild.gcc.rx.upgrader.helper;

import com.velrator.cdt.managedbuild.gcc.core.upgrader.helper.GCCUpgraderOptionParser;
import com.velrator.cdt.managedbuild.gcc.core.upgrader.helper.GCCUpgraderOptionUtils;

public class RXUpgraderOptionParser extends GCCUpgraderOptionParser
{

	public RXUpgraderOptionParser(GCCUpgraderOptionUtils upgraderUtils)
	{
		super(upgraderUtils);
	}
	
}
