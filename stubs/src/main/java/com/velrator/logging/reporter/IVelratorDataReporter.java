/* Stand-in for the maker's usage-data reporter service (com.velrator.logging.reporter): only the
 * agreement kinds that callers name. */
package com.velrator.logging.reporter;

public interface IVelratorDataReporter {

	/** Kind of user agreement under which a usage record is collected. */
	enum AgreementType {
		Information
	}
}
