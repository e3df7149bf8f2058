/*
 * Reports one hardware time measurement for a DSF debug session as a single formatted string under
 * one fixed timer name. Each read looks the session up again, checks the launch configuration's
 * enable attribute, reads the result for the stored core, converts it to nanoseconds or cycles,
 * maps the accuracy code to a method label, and formats the fields. The settings methods return
 * empty maps or false, and saving returns null.
 */
package com.velrator.cdt.is.dsf.scripting;

import com.velrator.cdt.debug.adm.ITimeMeasurement;
import com.velrator.cdt.debug.adm.ITimerResult;
import com.velrator.cdt.debug.adm.NotReadyException;
import com.velrator.cdt.debug.adm.NotSupportedException;
import com.velrator.cdt.debug.adm.TargetTimeoutException;
import com.velrator.cdt.debug.is.api.ITimerSession;
import com.velrator.cdt.is.dsf.Activator;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfiguration;

public class DebugStatusTimerSession implements ITimerSession {

	private static final int ACCURACY_EMULATOR = 1;
	private static final int ACCURACY_DEBUG_CPU_CLOCK = 2;
	private static final int ACCURACY_SYSTEM_TIME = 3;
	private static final int ACCURACY_PMU = 4;
	private static final int ACCURACY_CYCLE_COUNT_NOT_AVAILABLE = 6;
	private static final int ACCURACY_DWT = 10;
	private static final int ACCURACY_SIMULATION = 12; /* Simulator */

	/**
	 * Fields are time, unit, method label and overflow flag, separated by '|', for example
	 * "1000|ns|DWT|false".
	 */
	private static final String TIME_MEASUREMENT_RESULT_FORMAT = "%d|%s|%s|%s"; //$NON-NLS-1$

	/**
	 * Only the id is held, so a session that no longer exists makes each later read return null.
	 */
	private String sessionId;
	private ITimeMeasurement timeMeasurement;
	private String coreName;

	public DebugStatusTimerSession(String sessionId, ITimeMeasurement timeMeasurement, String coreName) {
		this.sessionId = sessionId;
		this.timeMeasurement = timeMeasurement;
		this.coreName = coreName;
	}

	@Override
	public List<String> getTimers() {
		return Arrays.asList("Debug Status Timer"); //$NON-NLS-1$
	}

	/**
	 * No settings are exposed: each call returns a new empty map, whatever name or keys are given.
	 */
	public Map<String, String> getTimerSettings(String timerName) {
		return new HashMap<String, String>();
	}

	public Map<String, String> getTimerSettings(String timerName, Set<String> settings) {
		return new HashMap<String, String>();
	}

	/**
	 * Settings can't be changed; every call reports false.
	 */
	public Boolean setTimerSettings(String timerName, Map<String, String> settings) {
		return false;
	}

	@Override
	public List<String> getTimeMeasurementResult(String timerName) {
		try {
			DsfSession dsfSession = DsfSession.getSession(sessionId);
			// A null anywhere in the session, launch and configuration chain returns null. A
			// missing attribute defaults to true, so measurement stays on unless it is set to
			// false.
			ILaunch launch = (dsfSession != null) ? dsfSession.getModelAdapter(ILaunch.class) : null;
			ILaunchConfiguration launchConfig = (launch != null) ? launch.getLaunchConfiguration() : null;
			if (launchConfig == null
					|| !launchConfig.getAttribute("com.velrator.hardwaredebug.timemeasurement", true)) { //$NON-NLS-1$
				return null;
			}

			ITimerResult timeMeasurementResult = timeMeasurement.getTimeMeasurementResult(0, coreName);
			// A null result or accuracy code 6 gives null instead of a formatted string.
			if (timeMeasurementResult == null || timeMeasurementResult.getAccuracy() == ACCURACY_CYCLE_COUNT_NOT_AVAILABLE) {
				return null;
			}

			long time = 0;
			String timeUnit = ""; //$NON-NLS-1$
			// With a known frequency, counts become nanoseconds: 48 counts at 48000000 Hz give
			// round(48 * 1E09 / 48000000) = 1000 ns. With frequency 0 the raw count is reported
			// in cycles.
			if (timeMeasurementResult.getFreq() != 0) {
				time = Math.round(timeMeasurementResult.getTotalCount() * 1E09 / timeMeasurementResult.getFreq());
				timeUnit = "ns"; //$NON-NLS-1$
			} else {
				time = timeMeasurementResult.getTotalCount();
				timeUnit = "cycle"; //$NON-NLS-1$
			}

			String timeMeasurementMethod = "Unknown"; //$NON-NLS-1$
			// Accuracy codes without a case here, such as 5 or 11, keep the label "Unknown".
			switch (timeMeasurementResult.getAccuracy()) {
			case ACCURACY_EMULATOR:
				timeMeasurementMethod = "Emulator"; //$NON-NLS-1$
				break;
			case ACCURACY_DEBUG_CPU_CLOCK:
				timeMeasurementMethod = "Debug/CPU clock"; //$NON-NLS-1$
				break;
			case ACCURACY_SYSTEM_TIME:
				timeMeasurementMethod = "System Time"; //$NON-NLS-1$
				break;
			case ACCURACY_PMU:
				timeMeasurementMethod = "PMU"; //$NON-NLS-1$
				break;
			case ACCURACY_DWT:
				timeMeasurementMethod = "DWT"; //$NON-NLS-1$
				break;
			case ACCURACY_SIMULATION:
				timeMeasurementMethod = "Simulation"; //$NON-NLS-1$
				break;
			}

			// The result is a one-element list, and the overflow flag is written as "true" or
			// "false".
			return Arrays.asList(String.format(TIME_MEASUREMENT_RESULT_FORMAT, time, timeUnit, timeMeasurementMethod,
					String.valueOf(timeMeasurementResult.isOverFlow())));
		} catch (NotSupportedException | NotReadyException | TargetTimeoutException | CoreException e) {
			Activator.logException(e.getMessage(), e);
		}

		return null;
	}

	/**
	 * Nothing is written, and null is returned whatever the path or append flag.
	 */
	public Boolean saveTimeMeasurementResult(String timerName, IPath filePath, boolean append) {
		// Do nothing
		return null;
	}
}
