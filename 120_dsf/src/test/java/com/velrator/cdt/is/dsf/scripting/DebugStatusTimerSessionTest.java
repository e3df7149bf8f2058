/*
 * Tests how DebugStatusTimerSession turns a timer result into the line
 * "value|unit|method|overflow". Each test starts a DSF session whose ILaunch adapter answers the
 * time measurement attribute, and a measurement proxy returns a fixed result. The session field
 * holds the latest session, and the after-each hook ends it.
 */
package com.velrator.cdt.is.dsf.scripting;

import static com.velrator.cdt.is.dsf.Fakes.answer;
import static com.velrator.cdt.is.dsf.Fakes.value;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.velrator.cdt.debug.adm.ITimeMeasurement;
import com.velrator.cdt.debug.adm.ITimerResult;
import com.velrator.cdt.is.dsf.Fakes;

import java.util.List;

import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class DebugStatusTimerSessionTest {

	private DsfSession session;

	/** A timer session of a launch whose time measurement is on or off, reading the result. */
	private DebugStatusTimerSession timerSession(boolean measurementOn, ITimerResult result) {
		ILaunchConfiguration config = Fakes.of(ILaunchConfiguration.class, "getAttribute",
				answer(args -> "com.velrator.hardwaredebug.timemeasurement".equals(args[0]) ? measurementOn : args[1]));
		ILaunch launch = Fakes.of(ILaunch.class, "getLaunchConfiguration", value(config));
		session = DsfSession.startSession("test");
		// The launch is registered as the session's ILaunch model adapter; the timer session
		// itself gets only the session id, the measurement and "0".
		session.registerModelAdapter(ILaunch.class, launch);
		ITimeMeasurement measurement = Fakes.of(ITimeMeasurement.class, "getTimeMeasurementResult", value(result));
		return new DebugStatusTimerSession(session.getId(), measurement, "0");
	}

	private static ITimerResult result(long totalCount, long freq, int accuracy, boolean overflow) {
		return Fakes.of(ITimerResult.class, "getTotalCount", value(totalCount), "getFreq", value(freq),
				"getAccuracy", value(accuracy), "isOverFlow", value(overflow));
	}

	@AfterEach
	void endSession() {
		DsfSession.endSession(session);
	}

	@Test
	void countsBecomeNanosecondsAtTheClockFrequency() {
		// 48 counts at 48,000,000 Hz is one microsecond, so 1000 ns; accuracy 10 shows as DWT and
		// no overflow as false.
		assertEquals(List.of("1000|ns|DWT|false"),
				timerSession(true, result(48, 48000000, 10, false)).getTimeMeasurementResult("Debug Status Timer"));
	}

	@Test
	void withoutAFrequencyTheCyclesAreReportedAndUnknownMethodsNamedSo() {
		// A frequency of 0 leaves the raw 123 counts as cycles; accuracy 5 shows as Unknown and
		// the overflow as true.
		assertEquals(List.of("123|cycle|Unknown|true"),
				timerSession(true, result(123, 0, 5, true)).getTimeMeasurementResult("Debug Status Timer"));
	}

	@Test
	void noResultWhenMeasurementIsOffOrNoCycleCountIsAvailable() {
		assertNull(timerSession(false, result(1, 1, 10, false)).getTimeMeasurementResult("Debug Status Timer"));
		// timerSession starts a new session and overwrites the field, so the first session is
		// ended here; the after-each hook ends only the second.
		DsfSession.endSession(session);
		// With measurement on, accuracy 6 also gives null.
		assertNull(timerSession(true, result(1, 1, 6, false)).getTimeMeasurementResult("Debug Status Timer"));
	}
}
