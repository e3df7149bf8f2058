/* Stand-in for the maker's usage-data reporter service (com.velrator.logging.reporter): only the
 * agreement kinds that callers name. */
package com.velrator.logging.reporter;

public interface IVelratorDataReporter {

	/** Kind of user agreement under which a usage record is collected. */
	enum AgreementType {
		Information
	}

	/** Records one usage value (plug-in, agreement, project, category, group, key, value). */
	void setUserSettings(String pluginId, AgreementType agreement, org.eclipse.core.resources.IProject project,
			String category, String group, String key, String value);
}
