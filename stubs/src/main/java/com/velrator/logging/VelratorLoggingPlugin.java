/* Stand-in for the maker's logging component (com.velrator.logging)'s plug-in: it hands out the usage logger. The stand-in logger keeps each event, written as one line of text (plug-in id, type id, then name=value pairs), in memory; nothing leaves the machine. Only the members that are called. */
package com.velrator.logging;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.velrator.logging.logger.AbstractVelratorLogCustomEvent;
import com.velrator.logging.logger.IVelratorLogEventObject;
import com.velrator.logging.logger.IVelratorLogEventWriter;
import com.velrator.logging.logger.IVelratorLogger;
import com.velrator.logging.logger.VelratorLogEventWriterException;

public class VelratorLoggingPlugin {
	private static final VelratorLoggingPlugin INSTANCE = new VelratorLoggingPlugin();

	private final List<String> events = Collections.synchronizedList(new ArrayList<>());

	private final IVelratorLogger logger = (pluginId, event) -> {
		StringBuilder line = new StringBuilder(pluginId).append(' ').append(event.getTypeId());
		IVelratorLogEventWriter writer = new IVelratorLogEventWriter() {
			@Override
			public void writeAttribute(String name, String value) {
				line.append(' ').append(name).append('=').append(value);
			}

			@Override
			public void writeAttribute(String name, int value) {
				writeAttribute(name, Integer.toString(value));
			}

			@Override
			public void writeAttribute(String name, IVelratorLogEventObject value) {
				writeAttribute(name, String.valueOf(value.getAttributes()));
			}

			@Override
			public void writeArray(String name, IVelratorLogEventObject[] values) {
				List<Object> list = new ArrayList<>();
				for (IVelratorLogEventObject value : values) {
					list.add(value.getAttributes());
				}
				writeAttribute(name, list.toString());
			}
		};
		try {
			event.writeEventData(writer);
			events.add(line.toString());
		} catch (VelratorLogEventWriterException e) {
			events.add(line.append(" error=").append(e.getMessage()).toString()); //$NON-NLS-1$
		}
	};

	public static VelratorLoggingPlugin getDefault() {
		return INSTANCE;
	}

	public IVelratorLogger getVelratorLogger() {
		return logger;
	}

	/** The usage-data reporter: each record is kept as one line with the logged events. */
	public com.velrator.logging.reporter.IVelratorDataReporter getVelratorDataReporter() {
		return (pluginId, agreement, project, category, group, key, value) -> events.add(pluginId + ' ' + agreement
				+ ' ' + (project == null ? "" : project.getName()) + ' ' + category + ' ' + group + ' ' + key + '=' + value); //$NON-NLS-1$
	}
}
