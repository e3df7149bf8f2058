package com.velrator.cdt.managedbuild.gcc.core.upgrader.logger;

/**
 * A class for use when logging events in upgrading GCC Eclipse projects to
 * Velrator.
 */
public class GCCUpgraderLogger {
	/**
	 * Private Constructor
	 */
	private GCCUpgraderLogger() {

	}

	/**
	 * Log a message to the standard output.
	 * 
	 * @param message
	 *            - the message.
	 */
	public static void logMessage(String message) {
		// Goes to standard output only, not to the plug-in log.
		System.out.println(message);
	}
}
