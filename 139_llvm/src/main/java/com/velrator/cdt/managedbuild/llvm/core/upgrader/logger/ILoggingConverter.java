package com.velrator.cdt.managedbuild.llvm.core.upgrader.logger;

/**
 * The interface for logging messages sent by the project converter.
 */

public interface ILoggingConverter {
	/**
	 * @param msg message which should be logged
	 */
	public void logMessage(String msg);
}
