/*
 * Usage-logging contract whose logUsage has an empty default body, so implementations need not
 * override it.
 */
package com.velrator.cdt.ddsc.internal.ddsccommon.core.utils;

public interface IDDSCUsageLogging {
	String TYPE_INFORMATION = "Information";
	String TYPE_IMPROVE_TOOL = "ImproveTool";

	default void logUsage(String pluginId, String agreementType, String mainKey, String subKey, String itemKey,
			String data) {
	}
}
