/*
 * Offers an optional usage-logging hook that implementers may override.
 */
package com.velrator.cdt.ddsc.project;

import com.velrator.logging.reporter.IVelratorDataReporter;

public interface IDDSCUsageLogging {

	/**
	 * The default body ignores every argument, so calling it does nothing.
	 */
	public default void logUsage(String pluginId, IVelratorDataReporter.AgreementType agreementType,
			String mainKey, String subKey, String itemKey, String data) {

	}

}
