/*
 * Provides the RX resource-level option parser, a subclass that adds nothing and passes the given
 * option utilities to its GCC parent.
 */
package com.velrator.cdt.managedbuild.gcc.rx.upgrader.helper;

import com.velrator.cdt.managedbuild.gcc.core.upgrader.helper.GCCUpgraderOptionUtils;
import com.velrator.cdt.managedbuild.gcc.core.upgrader.helper.GCCUpgraderResourceOptionParser;

public class RXResourceOptionParser extends GCCUpgraderResourceOptionParser
{

	public RXResourceOptionParser(GCCUpgraderOptionUtils upgraderUtils)
	{
		super(upgraderUtils);
	}
	
}
