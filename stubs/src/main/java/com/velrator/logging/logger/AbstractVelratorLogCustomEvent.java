/* Stand-in for the maker's logging component (com.velrator.logging): a usage event of a type that writes its own data. Only the members that are called. */
package com.velrator.logging.logger;

public abstract class AbstractVelratorLogCustomEvent {
	/** The id of the kind of event, e.g. "product.feature.action". */
	public abstract String getTypeId();

	public abstract void writeEventData(IVelratorLogEventWriter writer) throws VelratorLogEventWriterException;
}
