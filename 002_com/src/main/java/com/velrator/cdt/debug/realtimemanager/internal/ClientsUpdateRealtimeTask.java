package com.velrator.cdt.debug.realtimemanager.internal;

import com.velrator.cdt.debug.realtimemanager.extension.RealtimeTaskExtensionManager;

/**
 * A real-time task implementation that updates the clients added
 * to the extension point
 * com.velrator.cdt.debug.realtimemanager.extension.realtimeupdatelistener
 *
 */
public class ClientsUpdateRealtimeTask extends AbstractRealtimeTask {
	private static final String TASK_FAMILY_NAME = "ClientsUpdate";

	public ClientsUpdateRealtimeTask() {
		// Its class name is also the preference key that RealtimeTaskExtensionManager watches for
		// the clients' interval, so renaming this class breaks that link.
		super(RealtimeTaskExtensionManager.getInstance(), TASK_FAMILY_NAME);
	}

}
