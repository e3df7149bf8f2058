/*
 * Writes an evaluation's expression and result to the plug-in log, but only for ids listed in a
 * comma-separated system property that is read once, when the single shared instance is created.
 * Each logged entry is a multi-status. Its message names the id and the instance id, and it has
 * two child statuses for the expression and the result.
 */
package com.velrator.cdt.ddsc.internal.configurator.model.utils;

import com.velrator.cdt.ddsc.configurator.model.Activator;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Pattern;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.Status;

public class EvaluationLogger {
	/**
	 * Matches a newline together with any whitespace around it, so each line break becomes a
	 * newline with a two-space indent.
	 */
	private static final Pattern CONTINUATION_LINE_PATTERN = Pattern.compile("\\s*\\n\\s*");
	private static final String CONTINUATION_LINE_REPLACEMENT = "\n  ";


	private static final String LOG_MESSAGE_FORMAT = "Evaluating '%s' for '%s'";
	private static final String LOG_EXPRESSION_FORMAT = "Expression: %s";
	private static final String LOG_RESULT_FORMAT = "Result: %s";

	private static final String LOG_IDS_PROPERTY = "com.velrator.cdt.ddsc.evaluationLogIds";

	private static final String PLUGIN_ID = "com.velrator.cdt.ddsc.configurator.model";

	private static EvaluationLogger fInstance;

	private final Set<String> fIds = new HashSet<>();

	private EvaluationLogger() {
		String ids = System.getProperty(LOG_IDS_PROPERTY);
		if (ids != null) {
			// Entries are split on commas without trimming, so "a, b" registers " b" with its
			// leading space.
			fIds.addAll(Arrays.asList(ids.split(",")));//$NON-NLS-1$
		}
	}

	public static synchronized EvaluationLogger getInstance() {
		if (fInstance == null) {
			fInstance = new EvaluationLogger();
		}
		return fInstance;
	}

	public void log(String instanceId, String id, String expression, String result) {
		if (fIds.contains(id)) {
			MultiStatus status = new MultiStatus(PLUGIN_ID, IStatus.INFO,
					String.format(LOG_MESSAGE_FORMAT, id, instanceId));
			status.merge(new Status(IStatus.INFO, PLUGIN_ID, String.format(LOG_EXPRESSION_FORMAT, formatLines(expression))));
			status.merge(new Status(IStatus.INFO, PLUGIN_ID, String.format(LOG_RESULT_FORMAT, formatLines(result))));
			Activator.getDefault().getLog().log(status);
		}
	}

	private String formatLines(String lines) {
		// For example, "x &&\n    y" becomes "x &&\n  y".
		return CONTINUATION_LINE_PATTERN.matcher(lines).replaceAll(CONTINUATION_LINE_REPLACEMENT);
	}

}
