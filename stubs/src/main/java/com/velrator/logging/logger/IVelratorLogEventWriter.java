/* Stand-in for the maker's logging component (com.velrator.logging): writes the data of one usage event. Only the members that are called. */
package com.velrator.logging.logger;

public interface IVelratorLogEventWriter {
	void writeAttribute(String name, String value) throws VelratorLogEventWriterException;

	void writeAttribute(String name, int value) throws VelratorLogEventWriterException;

	void writeAttribute(String name, IVelratorLogEventObject value) throws VelratorLogEventWriterException;

	void writeArray(String name, IVelratorLogEventObject[] values) throws VelratorLogEventWriterException;

	/** Writes the strings as one attribute, "[a, b]". */
	default void writeArray(String name, String[] values) throws VelratorLogEventWriterException {
		writeAttribute(name, java.util.Arrays.toString(values));
	}
}
