/*
 * Wraps one `IDdscSdmThread` as a change-set context, using the thread's display text as its
 * label.
 */
package com.velrator.cdt.ddsc.r365.sdm.core;

import com.velrator.cdt.ddsc.r365.sdm.api.IDdscSdmThread;
import com.velrator.tools.sc.common.sdm.core.api.ISdmChangeSetContext;

public class DdscSdmChangeSetContext implements ISdmChangeSetContext {

	private IDdscSdmThread fThread;

	public DdscSdmChangeSetContext(IDdscSdmThread thread) {
		super();
		this.fThread = thread;
	}

	@Override
	public String getDisplay() {
		return fThread.getDisplay();
	}

	public IDdscSdmThread getThread() {
		return fThread;
	}

}
