/* Stand-in for Eclipse CDT's DSF/GDB-MI (org.eclipse.cdt.dsf.debug.service): ISourceLookup. Only the members that are called. */
package org.eclipse.cdt.dsf.debug.service;

import org.eclipse.cdt.dsf.concurrent.DataRequestMonitor;
import org.eclipse.cdt.dsf.datamodel.IDMContext;
import org.eclipse.cdt.dsf.service.IDsfService;

public interface ISourceLookup extends IDsfService {
	/** Context that source lookup is done in. */
	interface ISourceLookupDMContext extends IDMContext {
	}

	/** Finds the source element (e.g. the file) for a debugger path. */
	void getSource(ISourceLookupDMContext ctx, String debuggerPath, DataRequestMonitor<Object> rm);
}
