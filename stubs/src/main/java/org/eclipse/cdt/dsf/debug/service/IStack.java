/* Stand-in for Eclipse CDT's DSF/GDB-MI (org.eclipse.cdt.dsf.debug.service): IStack. Only the members that are called. */
package org.eclipse.cdt.dsf.debug.service;

import org.eclipse.cdt.dsf.datamodel.IDMContext;
import org.eclipse.cdt.dsf.service.IDsfService;

public interface IStack extends IDsfService {
	/** One frame of a thread's stack. */
	interface IFrameDMContext extends IDMContext {
		int getLevel();
	}

	/** What is known of a frame. */
	interface IFrameDMData {
		org.eclipse.cdt.core.IAddress getAddress();
	}

	/** The innermost frame of the execution context. */
	void getTopFrame(IDMContext execContext, org.eclipse.cdt.dsf.concurrent.DataRequestMonitor<IFrameDMContext> rm);

	/** The data of the frame. */
	void getFrameData(IFrameDMContext frameDmc, org.eclipse.cdt.dsf.concurrent.DataRequestMonitor<IFrameDMData> rm);
}

